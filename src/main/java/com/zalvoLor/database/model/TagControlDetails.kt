/*
 * Describes one tag row for a fiscal year and privilege, with its species, validity date and image
 * text, and supplies the SQL for its nine-column table. The properties, the full constructor's
 * parameters and the companion constants list the same fields in the same order, but nothing here
 * maps a property to its column.
 */
package com.zalvoLor.database.model

class TagControlDetails {

    var pkuid = 0
    var fiscalYear = 0
    var privilegeId = 0
    var tagId = 0
    var tagDescription: String? = null
    var validDate: String? = null
    var tagImage : String? = null
    var tagSpeciesId = 0
    var numExtraTags: String? = null

    constructor()

    /**
     * The full constructor takes numExtraTags as a non-null String even though the property is
     * nullable, so a null count can come only from the empty constructor or a later assignment.
     */
    constructor(pkuid: Int, fiscalYear: Int, privilegeId: Int, tagId:Int, tagDescription: String?, validDate: String?, tagImage:String?, tagSpeciesId:Int, numExtraTags: String) {
        this.pkuid     = pkuid
        this.fiscalYear      = fiscalYear
        this.privilegeId   =  privilegeId
        this.tagId    = tagId
        this.tagDescription     = tagDescription
        this.validDate     =  validDate
        this.tagImage    = tagImage
        this.tagSpeciesId      = tagSpeciesId
        this.numExtraTags     =  numExtraTags
    }

    companion object {
        const val TABLE_NAME = "TAG_CONTROL_DETAILS"

        const val PKUID = "PKUID"
        const val FISCAL_YEAR = "FISCAL_YEAR"
        const val PRIVILEGE_ID = "PRIVILEGE_ID"
        const val TAG_ID = "TAG_ID"
        const val TAG_DESCRIPTION = "TAG_DESCRIPTION"
        const val VALID_DATE = "VALID_DATE"
        const val TAG_IMAGE = "TAG_IMAGE"
        const val TAG_SPECIES_ID = "TAG_SPECIES_ID"
        const val NUM_EXTRA_TAGS = "NUM_EXTRA_TAGS"

        const val CREATE_TABLE = ("CREATE TABLE "
                    + TABLE_NAME
                    + "("
                    + PKUID + " INTEGER,"
                    + FISCAL_YEAR + " INTEGER,"
                    + PRIVILEGE_ID + " INTEGER,"
                    + TAG_ID + " INTEGER,"
                    + TAG_DESCRIPTION + " TEXT,"
                    + VALID_DATE + " TEXT,"
                    + TAG_IMAGE + " TEXT,"
                    + TAG_SPECIES_ID + " INTEGER,"
                    + NUM_EXTRA_TAGS + " INTEGER)")

    }
}
