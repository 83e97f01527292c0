/*
 * Holds one tag record parsed by Gson, sharing the TAG_PRIMARY_KEY_ID, HARVEST_REPORTED_DATE and
 * HARVEST_REPORT_REFERENCE_NUMBER keys with GameHarvestReport.
 */
package com.zalvoLor.model

import com.google.gson.annotations.SerializedName

data class Tag(
    @SerializedName("CUSTOMER_ID")
    val customerId: String,
    @SerializedName("TAG_PRIMARY_KEY_ID")
    val tagPrimaryKeyId: String,
    @SerializedName("TAG_SPECIES_ID")
    val tagSpeciesId: String,
    @SerializedName("PRIVILEGE_ID")
    val tagPrivilegeId: String,
    @SerializedName("TAG_DESCRIPTION")
    val tagDescription: String,
    @SerializedName("TAG_ID")
    val tagId: String,
    @SerializedName("TAG_COLOR")
    val tagColor: String,
    @SerializedName("TAG_VALID_DATE_RANGE")
    val tagValidDateRange: String,
    @SerializedName("TAG_STATUS")
    val tagStatus: String,
    @SerializedName("HARVEST_REPORTED_DATE")
    val harvestReportedDate: String,
    @SerializedName("HARVEST_REPORT_REFERENCE_NUMBER")
    val harvestReportRefNum: String,
    val harvestGameZoneId: String?,
    val harvestLandType: String?
)
