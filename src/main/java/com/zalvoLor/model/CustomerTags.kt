/*
 * Wraps the TagsForCustomer JSON object in a single Gson-mapped property.
 */
package com.zalvoLor.model

import com.google.gson.annotations.SerializedName

data class CustomerTags(
    @SerializedName("TagsForCustomer") val tagsForCustomer: TagsForCustomer
)
