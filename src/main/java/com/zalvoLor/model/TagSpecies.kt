/*
 * Gson wrapper that binds the JSON array under the "TagSpecies" key to a list of species rows.
 */
package com.zalvoLor.model

import com.google.gson.annotations.SerializedName

data class TagSpecies (@SerializedName("TagSpecies") val tagSpeciesLists : ArrayList<TagSpeciesList>)
