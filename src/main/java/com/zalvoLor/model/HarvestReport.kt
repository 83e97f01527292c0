/*
 * Wraps the object under JSON key "GameHarvestReport" as report.
 */
package com.zalvoLor.model

import com.google.gson.annotations.SerializedName

data class HarvestReport(
    @SerializedName("GameHarvestReport")
    val report: GameHarvestReport
)
