/*
 * Wraps the GameHarvestGameAgeType JSON array as a Gson-filled list of GameHarvestGameAgeTypeList
 * elements.
 */
package com.zalvoLor.model

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class GameHarvestGameAgeType(
    @SerializedName("GameHarvestGameAgeType") val gameHarvestGameAgeTypeList: ArrayList<GameHarvestGameAgeTypeList>
)
