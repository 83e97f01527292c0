/*
 * Gson model for the ControlTables object that binds its eight upper-case JSON keys, such as
 * GAME_HARVEST_COUNTY and TAG_CONTROL, to properties of the matching types.
 */
package com.zalvoLor.model

import com.google.gson.annotations.SerializedName

/**
 * Gson fills these fields by reflection, so a key absent from the JSON leaves its property null
 * despite the non-null Kotlin type.
 */
data class ControlTables(
    @SerializedName("GAME_HARVEST_COUNTY")
    val gameHarvestCounty: GameHarvestCounty,
    @SerializedName("GAME_HARVEST_GAME_AGE_TYPE")
    val gameHarvestGameAgeType: GameHarvestGameAgeType,
    @SerializedName("GAME_HARVEST_HARVEST_TIME_TYPE")
    val gameHarvestHarvestTimeType: GameHarvestHarvestTimeType,
    @SerializedName("GAME_HARVEST_LAND_TYPE")
    val gameHarvestLandType: GameHarvestLandType,
    @SerializedName("TAG_CONTROL")
    val tagControl: TagControl,
    @SerializedName("TAG_CONTROL_DETAILS")
    val tagControlDetails: TagControlDetails,
    @SerializedName("TAG_CONTROL_USAGE_RESTRICTIONS")
    val tagControlUseageRestrictions: TagControlUseageRestrictions,
    @SerializedName("TAG_SPECIES")
    val tagSpecies: TagSpecies
)
