/*
 * Holds a fiscal year's sales start, season start and season end dates for one tag species, all
 * kept as unparsed Strings.
 */
package com.zalvoLor.model

import com.google.gson.annotations.SerializedName

data class TagControlList (
    @SerializedName("FISCAL_YEAR")
    val fiscalYear: String,
    @SerializedName("SALES_START_DATE")
    val salesStartDate: String,
    @SerializedName("SEASON_START_DATE")
    val seasonStartDate: String,
    @SerializedName("SEASON_END_DATE")
    val seasonEndDate: String,
    @SerializedName("TAG_SPECIES_ID")
    val tagSpeciesId: String
)
