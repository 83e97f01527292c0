/*
 * Holds one harvest-time entry that Gson reads from JSON: an id, a description, a species tag id,
 * and start and stop dates.
 */
package com.zalvoLor.model

import com.google.gson.annotations.SerializedName

  /**
   * Dates stay strings as received, and this class runs no parsing or range checks on them.
   */
  data class GameHarvestHarvestTimeTypeList (
      @SerializedName("HARVESTED_TIME_ID")
      val harvestedTimeId: String,

      @SerializedName("HARVESTED_TIME_DESCRIPTION")
      val harvestedTimeDescription: String,

      @SerializedName("TAG_SPECIES_ID")
      val tagSpeciesId: String,

      @SerializedName("START_DATE")
      val startDate: String,

      @SerializedName("STOP_DATE")
      val stopDate: String
  )
