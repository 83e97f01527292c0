/*
 * Wraps the "TagControlDetails" JSON array so Gson yields TagControlDetailsList rows.
 */
package com.zalvoLor.model

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

data class TagControlDetails(
        @SerializedName("TagControlDetails")
        val tagControlDetailLists: ArrayList<TagControlDetailsList>


)
