/*
 * Gson model for one tag species row: upper-case JSON keys map to camelCase String properties,
 * including the last-update fields.
 */
package com.zalvoLor.model

import com.google.gson.annotations.SerializedName

data class TagSpeciesList (@SerializedName("TAG_SPECIES_ID") val tagSpeciesId : String,
                           @SerializedName("TAG_SPECIES_DESCRIPTION") val tagSpeciesDescription : String,
                           @SerializedName("LAST_UPDATED") val lastUpdated : String,
                           @SerializedName("UPDATED_BY") val updatedBy : String)
