#!/usr/bin/env bash
# Build step run by Maven at generate-sources (see pom.xml): unpacks every AAR that
# copy-dependencies put in target/aars, puts its classes on the class path (target/classes),
# links the app's and the libraries' resources with Debian's aapt into R.java and a resources
# .ap_, and tells Robolectric where they are (test_config.properties).
# Arguments: the framework-res.apk to link against, the library packages that get an R class.
set -euo pipefail
framework=$1
packages=$2
target=$PWD/target
mkdir -p "$target/aar" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
res_dirs=(-S src/main/res)
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$target/aar/$name
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        (cd "$dir" && jar xf "$aar")
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && (cd "$target/classes" && jar xf "$jar")
        done
        rm -rf "$target/classes/META-INF"
    fi
    [ -d "$dir/res" ] && res_dirs+=(-S "$dir/res")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
    "${res_dirs[@]}" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    --extra-packages "$packages"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.sc.game.check
PROPS
