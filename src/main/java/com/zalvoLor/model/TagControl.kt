/*
 * Wraps the "TagControl" JSON array as TagControlList rows for Gson.
 */
package com.zalvoLor.model

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

data class TagControl (
    @SerializedName("TagControl")
    val tagControlList: ArrayList<TagControlList>
)
