/*
 * Holds one game age type for a tag species, valid from a start date to an optional stop date, and
 * defines the table that stores it. The dates are plain TEXT, so no date format is checked here.
 * STOP_DATE is declared TEXT NULL to match the nullable stopDate field.
 */
package com.zalvoLor.database.model

class GameHarvestGameAgeType {

    var gameAgeId : Int = 0
    var gameAgeDescription :String? = null
    var tagSpeciesId : Int = 0
    var startDate :String? = null
    var stopDate :String? = null

    companion object {
        const val TABLE_NAME = "GAME_HARVEST_GAME_AGE_TYPE"
        const val GAME_AGE_ID = "GAME_AGE_ID"
        const val TAG_SPECIES_ID = "TAG_SPECIES_ID"
        const val GAME_AGE_DESCRIPTION = "GAME_AGE_DESCRIPTION"
        const val START_DATE = "START_DATE"
        const val STOP_DATE = "STOP_DATE"

        const val CREATE_TABLE = ("CREATE TABLE "
                + TABLE_NAME + "("
                + GAME_AGE_ID + " INTEGER,"
                + GAME_AGE_DESCRIPTION + " TEXT,"
                + TAG_SPECIES_ID + " INTEGER,"
                + START_DATE + " TEXT,"
                + STOP_DATE + " TEXT NULL"
                + ")")
    }

    /**
     * The parameters follow the table's column order (id, description, species, start, stop), not
     * the order in which the fields are declared.
     */
    constructor(
        gameAgeId: Int,
        gameAgeDescription: String?,
        tagSpeciesId: Int,
        startDate: String?,
        stopDate: String?
    ) {
        this.gameAgeId = gameAgeId
        this.tagSpeciesId = tagSpeciesId
        this.gameAgeDescription = gameAgeDescription
        this.startDate = startDate
        this.stopDate = stopDate
    }

    constructor()
}
