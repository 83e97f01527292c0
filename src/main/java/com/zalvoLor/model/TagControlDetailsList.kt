/*
 * Holds one tag detail row, which Gson fills by the upper-case JSON keys named in the annotations.
 */
package com.zalvoLor.model

import com.google.gson.annotations.SerializedName

/**
 * Every field, the dates and the extra-tag count included, stays a raw String exactly as it came
 * in the JSON.
 */
data class TagControlDetailsList (
    @SerializedName("PKUID")
    val pkuId: String,
    @SerializedName("FISCAL_YEAR")
    val fiscalYear: String,
    @SerializedName("PRIVILEGE_ID")
    val privilegeId: String,
    @SerializedName("TAG_ID")
    val tagId: String,
    @SerializedName("TAG_DESCRIPTION")
    val tagDescription: String,
    @SerializedName("VALID_DATE")
    val validDate: String,
    @SerializedName("TAG_IMAGE")
    val tagImage: String,
    @SerializedName("TAG_SPECIES_ID")
    val tagSpeciesId: String,
    @SerializedName("NUM_EXTRA_TAGS")
    val numExtraTags: String
)
