/*
 * Describes one tag held by a customer as a mutable object whose Int fields start at 0 and whose
 * String fields start at null. It also defines the CUSTOMER_TAGS table that stores such tags.
 * CREATE_TABLE is built from the column-name constants, so renaming a constant changes the table
 * the app creates.
 */
package com.zalvoLor.database.model

class CustomerTags {

    var customerId: Int = 0
    var tagPrimaryKeyId: Int = 0
    var tagSpeciesId: Int = 0
    var privilegeId: Int = 0
    var tagColor: String? = null
    var tagId: Int = 0
    var tagDescription: String? = null
    var tagValidDateRange: String? = null
    var tagStatus: String? = null
    var harvestReportedDate: String? = null
    var harvestRefNumber: String? = null
    var harvestLandType: Int = 0
    var harvestGameZoneId: Int = 0
    var harvestCountyId: Int = 0
    var harvestTimeId: Int = 0

    companion object {
        const val TABLE_NAME = "CUSTOMER_TAGS"
        const val TAG_PRIMARY_KEY_ID = "TAG_PRIMARY_KEY_ID"
        const val CUSTOMER_ID = "CUSTOMER_ID"
        const val TAG_SPECIES_ID = "TAG_SPECIES_ID"
        const val PRIVILEGE_ID = "PRIVILEGE_ID"
        const val TAG_DESCRIPTION = "TAG_DESCRIPTION"
        const val TAG_COLOR = "TAG_COLOR"
        const val TAG_VALID_DATE_RANGE = "TAG_VALID_DATE_RANGE"
        const val TAG_STATUS = "TAG_STATUS"
        const val TAG_ID = "TAG_ID"

        const val HARVEST_REPORTED_DATE = "HARVEST_REPORTED_DATE"
        const val HARVEST_REPORT_REFERENCE_NUMBER = "HARVEST_REPORT_REFERENCE_NUMBER"
        const val HARVEST_GAME_AGE_ID = "HARVEST_GAME_AGE_ID"
        const val HARVEST_COUNTY_ID = "HARVEST_COUNTY_ID"
        const val HARVEST_TIME_TYPE_ID = "HARVEST_TIME_TYPE_ID"
        const val HARVEST_REPORT_LAND_TYPE = "HARVEST_REPORT_LAND_TYPE"

        /**
         * The column order here differs from the order of the constants: TAG_ID comes after
         * TAG_COLOR, and the harvest columns follow TAG_STATUS.
         */
        const val CREATE_TABLE = ("CREATE TABLE "
                + TABLE_NAME + " ("
                + TAG_PRIMARY_KEY_ID + " INTEGER PRIMARY KEY, "
                + CUSTOMER_ID + " INTEGER, "
                + TAG_SPECIES_ID + " INTEGER, "
                + PRIVILEGE_ID + " INTEGER, "
                + TAG_DESCRIPTION + " TEXT, "
                + TAG_COLOR + " TEXT, "
                + TAG_ID + " INTEGER, "
                + TAG_VALID_DATE_RANGE + " TEXT, "
                + TAG_STATUS + " TEXT, "
                + HARVEST_REPORTED_DATE + " TEXT, "
                + HARVEST_REPORT_REFERENCE_NUMBER + " TEXT, "
                + HARVEST_GAME_AGE_ID + " INTEGER, "
                + HARVEST_COUNTY_ID + " INTEGER, "
                + HARVEST_TIME_TYPE_ID + " INTEGER, "
                + HARVEST_REPORT_LAND_TYPE + " INTEGER" + ")")
    }

}
