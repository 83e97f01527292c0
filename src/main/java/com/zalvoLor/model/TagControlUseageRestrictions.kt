/*
 * Wraps the "TagControlUseageRestrictions" JSON array so Gson yields
 * TagControlUseageRestrictionsList rows; the key must match exactly.
 */
package com.zalvoLor.model

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

data class TagControlUseageRestrictions(
    @SerializedName("TagControlUseageRestrictions")
    val tagControlUseageRestrictionLists: ArrayList<TagControlUseageRestrictionsList>

)
