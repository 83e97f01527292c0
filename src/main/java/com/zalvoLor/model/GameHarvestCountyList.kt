/*
 * Holds a single county entry: id, name and game harvest region, each kept as a string.
 */
package com.zalvoLor.model

import com.google.gson.annotations.SerializedName

data class GameHarvestCountyList(
    @SerializedName("COUNTY_ID") val countyId: String,
    @SerializedName("COUNTY_NAME") val countyName: String,
    @SerializedName("GAME_HARVEST_REGION") val gameHarvestRegion: String
)
