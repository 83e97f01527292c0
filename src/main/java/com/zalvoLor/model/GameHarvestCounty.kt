/*
 * Wraps the GameHarvestCounty JSON array, with each element parsed into a GameHarvestCountyList
 * entry.
 */
package com.zalvoLor.model

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class GameHarvestCounty(
    @SerializedName("GameHarvestCounty") val gameHarvestCountyList: ArrayList<GameHarvestCountyList>
)
