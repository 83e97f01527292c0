/*
 * Holds one harvest report read by Gson, with each @SerializedName binding a property to its JSON
 * key, including "_xmlns:xsd" keys that are not valid Kotlin names.
 */
package com.zalvoLor.model

import com.google.gson.annotations.SerializedName

/**
 * Keys match case-sensitively, so "customerQueryinfo" fills customerQueryInfo and
 * HARVEST_TIME_TYPE_ID fills harvestTimeId.
 */
data class GameHarvestReport(
    @SerializedName("customerQueryinfo")
    val customerQueryInfo: CustomerQueryInfo,
    @SerializedName("_xmlns:xsd")
    val _xmlns_xsd: String,
    @SerializedName("_xmlns:xsi")
    val _xmlns_xsi: String,
    @SerializedName("TAG_PRIMARY_KEY_ID")
    val tagPrimaryKeyId: String,
    @SerializedName("HARVEST_REPORTED_DATE")
    val harvestReportedDate: String,
    @SerializedName("HARVEST_COUNTY_ID")
    val harvestCountyId: String,
    @SerializedName("HARVEST_GAME_AGE_ID")
    val harvestGameAgeId: String,
    @SerializedName("HARVEST_TIME_TYPE_ID")
    val harvestTimeId: String,
    @SerializedName("HARVEST_LAND_TYPE_ID")
    val harvestLandType: String,
    @SerializedName("HARVEST_REPORT_REFERENCE_NUMBER")
    val harvestReportReferenceNumber: String
)
