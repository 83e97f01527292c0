/*
 * Holds one land type row in memory and defines the SQL that creates its table; the companion
 * column-name constants are concatenated into CREATE_TABLE, so renaming one changes the schema
 * too.
 */
package com.zalvoLor.database.model

class GameHarvestLandType {

    var landTypeId = 0
    var landTypeDescription: String? = null
    var startDate: String? = null
    var stopDate: String? = null

    /**
     * The empty constructor leaves landTypeId at 0 and the text fields null.
     */
    constructor()

    constructor(landTypeId: Int, landTypeDescription: String?, startDate: String?, stopDate: String?) {
      this.landTypeId   =  landTypeId
      this.landTypeDescription    = landTypeDescription
      this.startDate      = startDate
      this.stopDate       = stopDate
    }

    companion object {
        const val TABLE_NAME = "GAME_HARVEST_LAND_TYPE"

        const val LAND_TYPE_ID = "LAND_TYPE_ID"
        const val LAND_TYPE_DESCRIPTION = "LAND_TYPE_DESCRIPTION"
        const val START_DATE = "START_DATE"
        const val STOP_DATE = "STOP_DATE"


        /**
         * No column is declared a key, so duplicate ids are accepted.
         */
        const val CREATE_TABLE = ("CREATE TABLE "
                    + TABLE_NAME
                    + "("
                    + LAND_TYPE_ID + " INTEGER,"
                    + LAND_TYPE_DESCRIPTION + " TEXT,"
                    + START_DATE + " TEXT,"
                    + STOP_DATE + " TEXT NULL)")

    }
}
