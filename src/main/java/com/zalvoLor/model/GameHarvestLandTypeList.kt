/*
 * Holds one land-type entry read from JSON; unlike the age and time entries, it has no species tag
 * id.
 */
package com.zalvoLor.model

import com.google.gson.annotations.SerializedName

/**
 * All four values stay strings, the dates included.
 */
data class GameHarvestLandTypeList (

    @SerializedName("LAND_TYPE_ID")
    val landTypeId: String,

    @SerializedName("LAND_TYPE_DESCRIPTION")
    val landTypeDescription: String,

    @SerializedName("START_DATE")
    val startDate: String,

    @SerializedName("STOP_DATE")
    val stopDate: String

)
