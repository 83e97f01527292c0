/*
 * Pairs a per-year record of sales and season dates for one tag species with the SQL that creates
 * its table, built at compile time from the companion column-name constants.
 */
package com.zalvoLor.database.model

class TagControl {

    /**
     * Dates are kept as plain strings, matching the TEXT columns, so this class does no date
     * parsing or checking.
     */
    var fiscalYear = 0
    var salesStartDate: String? = null
    var seasonStartDate: String? = null
    var seasonEndDate: String? = null
    var tagSpeciesId = 0

    constructor()

    constructor(fiscalYear: Int, salesStartDate: String?, seasonStartDate: String?, seasonEndDate: String?, tagSpeciesId: Int) {
        this.fiscalYear     = fiscalYear
        this.salesStartDate      = salesStartDate
        this.seasonStartDate      = seasonStartDate
        this.seasonEndDate      = seasonEndDate
        this.tagSpeciesId    = tagSpeciesId
    }

    companion object {
        const val TABLE_NAME = "TAG_CONTROL"

        const val FISCAL_YEAR = "FISCAL_YEAR"
        const val SALES_START_DATE = "SALES_START_DATE"
        const val SEASON_START_DATE = "SEASON_START_DATE"
        const val SEASON_END_DATE = "SEASON_END_DATE"
        const val TAG_SPECIES_ID = "TAG_SPECIES_ID"


        /**
         * Yields "CREATE TABLE TAG_CONTROL(FISCAL_YEAR INTEGER,...,TAG_SPECIES_ID INTEGER)" with
         * no key or NOT NULL constraint.
         */
        const val CREATE_TABLE = ("CREATE TABLE "
                    + TABLE_NAME
                    + "("
                    + FISCAL_YEAR + " INTEGER,"
                    + SALES_START_DATE + " TEXT,"
                    + SEASON_START_DATE + " TEXT,"
                    + SEASON_END_DATE + " TEXT,"
                    + TAG_SPECIES_ID + " INTEGER)")

    }
}
