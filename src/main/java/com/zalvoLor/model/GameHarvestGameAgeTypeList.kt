/*
 * Holds one game-age entry that Gson reads from JSON, matching each upper-case key to a property
 * through its SerializedName annotation.
 */
package com.zalvoLor.model

import com.google.gson.annotations.SerializedName

  /**
   * Start and stop dates stay raw strings, and nothing here parses or compares them.
   */
  data class GameHarvestGameAgeTypeList (
      @SerializedName("GAME_AGE_ID")
      val gameAgeId: String,

      @SerializedName("GAME_AGE_DESCRIPTION")
      val gameAgeDescription: String,

      @SerializedName("TAG_SPECIES_ID")
      val tagSpeciesId: String,

      @SerializedName("START_DATE")
      val startDate: String,

      @SerializedName("STOP_DATE")
      val stopDate: String
  )
