/*
 * Wraps the JSON array under the key GameHarvestLandType, which Gson reads into land-type entries.
 */
package com.zalvoLor.model

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class GameHarvestLandType (
    @SerializedName("GameHarvestLandType")
    val gameHarvestLandTypeList: ArrayList<GameHarvestLandTypeList>
)
