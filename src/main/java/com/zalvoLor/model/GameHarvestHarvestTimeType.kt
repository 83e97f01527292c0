/*
 * Wraps the JSON array under the key GameHarvestHarvestTimeType, which Gson fills with
 * harvest-time entries.
 */
package com.zalvoLor.model

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class GameHarvestHarvestTimeType (
    @SerializedName("GameHarvestHarvestTimeType")
    val gameHarvestHarvestTimeTypeList: ArrayList<GameHarvestHarvestTimeTypeList>
)
