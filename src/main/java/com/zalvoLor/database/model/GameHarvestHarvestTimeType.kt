/*
 * Holds one harvest time type, tied to a tag species and dated by start and stop strings, and
 * defines the GAME_HARVEST_HARVEST_TIME_TYPE table it is stored in. It has the same shape as the
 * game age type: five columns, no primary key, and a stop date that may be null in both the field
 * and the schema.
 */
package com.zalvoLor.database.model

class GameHarvestHarvestTimeType {
    var harvestedTimeId : Int = 0
    var harvestedTimeDescription :String? = null
    var tagSpeciesId : Int = 0
    var startDate :String? = null
    var stopDate :String? = null

    companion object {
        const val TABLE_NAME = "GAME_HARVEST_HARVEST_TIME_TYPE"
        const val HARVESTED_TIME_ID = "HARVESTED_TIME_ID"
        const val TAG_SPECIES_ID = "TAG_SPECIES_ID"
        const val HARVESTED_TIME_DESCRIPTION = "HARVESTED_TIME_DESCRIPTION"
        const val START_DATE = "START_DATE"
        const val STOP_DATE = "STOP_DATE"

        const val CREATE_TABLE = ("CREATE TABLE "
                + TABLE_NAME + "("
                + HARVESTED_TIME_ID + " INTEGER,"
                + HARVESTED_TIME_DESCRIPTION + " TEXT,"
                + TAG_SPECIES_ID + " INTEGER,"
                + START_DATE + " TEXT,"
                + STOP_DATE + " TEXT NULL"
                + ")")
    }

    constructor(
        harvestedTimeId: Int,
        harvestedTimeDescription: String?,
        tagSpeciesId: Int,
        startDate: String?,
        stopDate: String?
    ) {
        this.harvestedTimeId = harvestedTimeId
        this.harvestedTimeDescription = harvestedTimeDescription
        this.tagSpeciesId = tagSpeciesId
        this.startDate = startDate
        this.stopDate = stopDate
    }

    /**
     * Leaves both ids at 0 and every string null until they are set.
     */
    constructor()
}
