/*
 * Holds the CUSTOMER table's column names and the SQL that creates it, along with a small object
 * that has county fields. CREATE_TABLE joins the names into one statement that begins "CREATE
 * TABLE CUSTOMER(CUSTOMER_ID INTEGER,LASTNAME TEXT,FIRSTNAME TEXT,". It has no primary key, so the
 * same CUSTOMER_ID can be stored twice.
 */
package com.zalvoLor.database.model

class Customer {

    var countyName: String? = null
    var countyId: Int = 0
    var gameHarvestRegion: String? = null

    companion object {
        const val TABLE_NAME = "CUSTOMER"
        const val CUSTOMER_ID = "CUSTOMER_ID"
        const val FIRST_NAME = "FIRSTNAME"
        const val MIDDLE_NAME = "MIDDLENAME"
        const val LAST_NAME = "LASTNAME"
        const val SUFFIX = "SUFFIX"
        const val BIRTH_YEAR = "BIRTH_YEAR"
        const val SSN_LAST_FOUR = "SSN_LAST_FOUR"
        const val DRIVERS_LICENCE_LAST_FOUR = "DRIVERS_LICENCE_LAST_FOUR"
        const val SC_RESIDENT = "SC_RESIDENT"
        const val PROFILE_IMAGE = "PROFILE_IMAGE"

        const val CREATE_TABLE = ("CREATE TABLE "
                + TABLE_NAME + "("
                + CUSTOMER_ID + " INTEGER,"
                + LAST_NAME + " TEXT,"
                + FIRST_NAME + " TEXT,"
                + MIDDLE_NAME + " TEXT,"
                + SUFFIX + " TEXT,"
                + BIRTH_YEAR + " TEXT,"
                + SSN_LAST_FOUR + " TEXT,"
                + DRIVERS_LICENCE_LAST_FOUR + " TEXT,"
                + SC_RESIDENT + " TEXT,"
                + PROFILE_IMAGE
                + " TEXT"
                + ")")
    }

    /**
     * Sets the three county fields. The no-argument constructor below leaves both strings null and
     * countyId at 0.
     */
    constructor(
        countyId: Int,
        countyName: String?,
        gameHarvestRegion: String?
    ) {
        this.countyId = countyId
        this.countyName = countyName
        this.gameHarvestRegion = gameHarvestRegion
    }

    constructor(){

    }
}
