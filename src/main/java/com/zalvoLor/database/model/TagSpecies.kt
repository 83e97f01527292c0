/*
 * Represents one tag species with its description and last-update details, and provides the SQL
 * that creates its four-column table from the companion name constants.
 */
package com.zalvoLor.database.model

class TagSpecies {

    var tagSpeciesId = 0
    var tagSpeciesDescription: String? = null
    /**
     * These audit fields are plain strings; nothing in this class sets them when other fields
     * change.
     */
    var lastUpdated: String? = null
    var updatedBy: String? = null

    constructor()

    constructor(tagSpeciesId: Int, tagSpeciesDescription: String?, lastUpdated: String?, updatedBy: String?) {
        this.tagSpeciesId    = tagSpeciesId
        this.tagSpeciesDescription     = tagSpeciesDescription
        this.lastUpdated      = lastUpdated
        this.updatedBy       = updatedBy
    }

    companion object {
        const val TABLE_NAME = "TAG_SPECIES"

        const val TAG_SPECIES_ID = "TAG_SPECIES_ID"
        const val TAG_SPECIES_DESCRIPTION = "TAG_SPECIES_DESCRIPTION"
        const val LAST_UPDATED = "LAST_UPDATED"
        const val UPDATED_BY = "UPDATED_BY"


        /**
         * The resulting table has no key, so TAG_SPECIES_ID is not enforced as unique.
         */
        const val CREATE_TABLE = ("CREATE TABLE "
                    + TABLE_NAME
                    + "("
                    + TAG_SPECIES_ID + " INTEGER,"
                    + TAG_SPECIES_DESCRIPTION + " TEXT,"
                    + LAST_UPDATED + " TEXT,"
                    + UPDATED_BY + " TEXT)")

    }
}
