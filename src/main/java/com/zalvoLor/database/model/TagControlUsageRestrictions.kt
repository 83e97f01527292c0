/*
 * Carries a fiscal year, sales and season dates and a species id in its properties, while its
 * companion defines a table of per-tag usage restrictions by privilege, colour, land type, game
 * zone and date range.
 */
package com.zalvoLor.database.model

class TagControlUsageRestrictions {

    var fiscalYear = 0
    var salesStartDate: String? = null
    var seasonStartDate: String? = null
    var seasonEndDate: String? = null
    var tagSpeciesId = 0

    /**
     * The empty constructor leaves the ids at 0 and the dates null.
     */
    constructor()

    constructor(fiscalYear: Int, salesStartDate: String?, seasonStartDate: String?, seasonEndDate: String?, tagSpeciesId: Int) {
        this.fiscalYear     = fiscalYear
        this.salesStartDate      = salesStartDate 
        this.seasonStartDate      = seasonStartDate
        this.seasonEndDate      = seasonEndDate
        this.tagSpeciesId     = tagSpeciesId
    }

    companion object {
        const val TABLE_NAME = "TAG_CONTROL_USAGE_RESTRICTIONS"

        const val FISCAL_YEAR = "FISCAL_YEAR"
        const val PRIVILEGE_ID = "PRIVILEGE_ID"
        const val TAG_ID = "TAG_ID"
        const val TAG_COLOR = "TAG_COLOR"
        const val LAND_TYPE = "LAND_TYPE"
        const val GAME_ZONE_ID = "GAME_ZONE_ID"
        const val BEGIN_DATE = "BEGIN_DATE"
        const val END_DATE = "END_DATE"


        /**
         * Land type and game zone are stored as INTEGER ids and the date range as TEXT, with no
         * key, so several rows may share one tag.
         */
        const val CREATE_TABLE = ("CREATE TABLE "
                    + TABLE_NAME
                    + "("
                    + FISCAL_YEAR + " INTEGER,"
                    + PRIVILEGE_ID + " INTEGER,"
                    + TAG_ID + " INTEGER,"
                    + TAG_COLOR + " TEXT,"
                    + LAND_TYPE + " INTEGER,"
                    + GAME_ZONE_ID + " INTEGER,"
                    + BEGIN_DATE + " TEXT,"
                    + END_DATE + " TEXT)")

    }
}
