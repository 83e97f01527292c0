/*
 * Gson wrapper for a customer's tags; @SerializedName maps the "_xmlns:" keys, whose colons Kotlin
 * property names cannot hold.
 */
package com.zalvoLor.model

import com.google.gson.annotations.SerializedName

data class TagsForCustomer (@SerializedName("Tag") val tagList: List<Tag>,
                            @SerializedName("_xmlns:xsd") val _xmlns_xsd: String,
                            @SerializedName("_xmlns:xsi") val _xmlns_xsi: String)
