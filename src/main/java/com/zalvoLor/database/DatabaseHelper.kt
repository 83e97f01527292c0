/*
 * Keeps a local SQLite store of reference tables, customer profiles and customer tags, and answers
 * the lookups that harvest reporting needs. The schema is made in onCreate and rebuilt from
 * scratch on a version change. Writes go through ContentValues with insert, update or delete, and
 * reads go through rawQuery cursors that are mapped row by row into model objects or maps. The
 * reference tables must be filled by storeControlTables before the county, age, time, season and
 * tag colour lookups can return anything. Tags move through storeCustomerTags, then
 * updateTagStatus, then checkIfAnyPendingReports. All methods share the one connection the helper
 * manages, and many close it, so the next writableDatabase or readableDatabase call opens it
 * again.
 */
package com.zalvoLor.database

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.os.Build
import android.util.Log

import com.zalvoLor.database.model.GameHarvestCounty
import com.zalvoLor.model.Base
import com.zalvoLor.model.ControlTables
import com.zalvoLor.model.CustomerInfo
import com.zalvoLor.model.GameHarvestCountyList
import com.zalvoLor.model.GameHarvestGameAgeType
import com.zalvoLor.model.GameHarvestGameAgeTypeList
import com.zalvoLor.model.GameHarvestHarvestTimeType
import com.zalvoLor.model.GameHarvestHarvestTimeTypeList
import com.zalvoLor.model.GameHarvestLandType
import com.zalvoLor.model.GameHarvestLandTypeList
import com.zalvoLor.model.Tag
import com.zalvoLor.model.TagControl
import com.zalvoLor.model.TagControlDetails
import com.zalvoLor.model.TagControlDetailsList
import com.zalvoLor.model.TagControlList
import com.zalvoLor.model.TagControlUseageRestrictions
import com.zalvoLor.model.TagControlUseageRestrictionsList
import com.zalvoLor.model.TagSpecies
import com.zalvoLor.model.TagSpeciesList
import com.zalvoLor.util.ConstantMethods

import java.util.ArrayList
import java.util.HashMap

/**
 * One instance owns the database file named below, and SQLiteOpenHelper opens or creates it lazily
 * on the first writableDatabase or readableDatabase call, not when the class is built.
 */
class DatabaseHelper(context: Context) :
    SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    companion object {
        /**
         * The file name is passed to SQLiteOpenHelper, so changing it points the app at a new,
         * empty database.
         */
        const val DATABASE_NAME = "control_tables"
        /**
         * Raising this makes SQLiteOpenHelper call onUpgrade on the next open, and onUpgrade drops
         * every table, customer data included.
         */
        private const val DATABASE_VERSION = 1
    }

    /**
     * Runs only when the database file does not yet exist. CUSTOMER_TAGS is the only table with a
     * primary key, so inserting the same rows twice into any other table stores them twice.
     */
    override fun onCreate(db: SQLiteDatabase) {
        // Read by getCountyHarvestList, getCountyHarvestId and getCountyIdByName, and filled only
        // by storeControlTables.
        db.execSQL("CREATE TABLE GAME_HARVEST_COUNTY(COUNTY_ID INTEGER,COUNTY_NAME TEXT,GAME_HARVEST_REGION INTEGER)")
        // getAgeIdForSelected looks up GAME_AGE_ID here by description, limited to the turkey
        // species id.
        db.execSQL("CREATE TABLE GAME_HARVEST_GAME_AGE_TYPE(GAME_AGE_ID INTEGER,GAME_AGE_DESCRIPTION TEXT,TAG_SPECIES_ID INTEGER,START_DATE TEXT,STOP_DATE TEXT NULL)")
        // getTimeIdForSelected looks up HARVESTED_TIME_ID here by description, limited to the
        // turkey species id.
        db.execSQL("CREATE TABLE GAME_HARVEST_HARVEST_TIME_TYPE(HARVESTED_TIME_ID INTEGER,HARVESTED_TIME_DESCRIPTION TEXT,TAG_SPECIES_ID INTEGER,START_DATE TEXT,STOP_DATE TEXT NULL)")
        db.execSQL("CREATE TABLE GAME_HARVEST_LAND_TYPE(LAND_TYPE_ID INTEGER,LAND_TYPE_DESCRIPTION TEXT,START_DATE TEXT,STOP_DATE TEXT NULL)")
        // isTurkeySeason checks a date against SEASON_START_DATE and SEASON_END_DATE as text, so
        // stored dates must sort as text in date order.
        db.execSQL("CREATE TABLE TAG_CONTROL(FISCAL_YEAR INTEGER,SALES_START_DATE TEXT,SEASON_START_DATE TEXT,SEASON_END_DATE TEXT,TAG_SPECIES_ID INTEGER)")
        db.execSQL("CREATE TABLE TAG_CONTROL_DETAILS(PKUID INTEGER,FISCAL_YEAR INTEGER,PRIVILEGE_ID INTEGER,TAG_ID INTEGER,TAG_DESCRIPTION TEXT,VALID_DATE TEXT,TAG_IMAGE TEXT,TAG_SPECIES_ID INTEGER,NUM_EXTRA_TAGS INTEGER)")
        // getAllTagColors joins this table to CUSTOMER_TAGS on both TAG_ID and TAG_COLOR, and
        // filters on zone, land type, fiscal year and the date range.
        db.execSQL("CREATE TABLE TAG_CONTROL_USAGE_RESTRICTIONS(FISCAL_YEAR INTEGER,PRIVILEGE_ID INTEGER,TAG_ID INTEGER,TAG_COLOR TEXT,LAND_TYPE INTEGER,GAME_ZONE_ID INTEGER,BEGIN_DATE TEXT,END_DATE TEXT)")
        db.execSQL("CREATE TABLE TAG_SPECIES(TAG_SPECIES_ID INTEGER,TAG_SPECIES_DESCRIPTION TEXT,LAST_UPDATED TEXT,UPDATED_BY TEXT)")
        // PROFILE_IMAGE is written only by addCustomer. addCustomers leaves it NULL.
        db.execSQL("CREATE TABLE CUSTOMER(CUSTOMER_ID INTEGER,LASTNAME TEXT,FIRSTNAME TEXT,MIDDLENAME TEXT,SUFFIX TEXT,BIRTH_YEAR TEXT,SSN_LAST_FOUR TEXT,DRIVERS_LICENCE_LAST_FOUR TEXT,SC_RESIDENT TEXT,PROFILE_IMAGE TEXT)")
        // TAG_PRIMARY_KEY_ID is an INTEGER PRIMARY KEY, so it is the rowid and duplicates are
        // rejected. The HARVEST_* columns are written only by updateTagStatus; storeCustomerTags
        // sets the rest.
        db.execSQL("CREATE TABLE CUSTOMER_TAGS (TAG_PRIMARY_KEY_ID INTEGER PRIMARY KEY, CUSTOMER_ID INTEGER, TAG_SPECIES_ID INTEGER, PRIVILEGE_ID INTEGER, TAG_DESCRIPTION TEXT, TAG_COLOR TEXT, TAG_ID INTEGER, TAG_VALID_DATE_RANGE TEXT, TAG_STATUS TEXT, HARVEST_REPORTED_DATE TEXT, HARVEST_REPORT_REFERENCE_NUMBER TEXT, HARVEST_GAME_AGE_ID INTEGER, HARVEST_COUNTY_ID INTEGER, HARVEST_TIME_TYPE_ID INTEGER, HARVEST_REPORT_LAND_TYPE INTEGER)")
    }

    /**
     * Runs on every open, after onCreate or onUpgrade when they apply.
     */
    override fun onOpen(db: SQLiteDatabase?) {
        super.onOpen(db)
        // disableWriteAheadLogging is only available from API 16, so older devices skip it and
        // keep their default journal mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            db?.disableWriteAheadLogging()
        }
    }

    /**
     * Any version change loses all stored rows, including customer profiles and their tags,
     * because nothing is copied before the drops.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Every table that onCreate makes is dropped, or onCreate would fail on the ones left
        listOf("GAME_HARVEST_COUNTY", "GAME_HARVEST_GAME_AGE_TYPE", "GAME_HARVEST_HARVEST_TIME_TYPE", "GAME_HARVEST_LAND_TYPE",
            "TAG_CONTROL", "TAG_CONTROL_DETAILS", "TAG_CONTROL_USAGE_RESTRICTIONS", "TAG_SPECIES", "CUSTOMER", "CUSTOMER_TAGS")
            .forEach { db.execSQL("DROP TABLE IF EXISTS $it") }
        // Must run after the drops, or its CREATE TABLE statements would fail on tables that
        // already exist.
        onCreate(db)
    }

    /**
     * Method is used for storing all control tables into the device
     */
    fun storeControlTables(base: Base): Boolean {
        // Holds the row id from the most recent insert in any table, or -1 when that insert
        // failed.
        var success: Long? = null

        // When the response has no control tables, nothing is written and the method returns
        // false.
        val controlTables: ControlTables? = base.controlTables

        if (controlTables != null) {
            // COUNTY TABLE STORING
            if (controlTables.gameHarvestCounty != null) {
                // Each table's block opens the connection and closes it after its loop, and the
                // next block's writableDatabase call reopens it.
                val db: SQLiteDatabase = this.writableDatabase
                // One ContentValues is reused for every row. Each put replaces that key's value,
                // and all three columns are set on every row, so nothing carries over from the row
                // before.
                val countyValues = ContentValues()
                val gameHarvestCountyList: ArrayList<GameHarvestCountyList>? =
                    controlTables.gameHarvestCounty.gameHarvestCountyList

                // Only the county list is checked for null and empty here. The other lists are
                // typed as non-null, and an empty one just inserts nothing.
                if (gameHarvestCountyList != null && gameHarvestCountyList.size > 0) {
                    gameHarvestCountyList.forEach {
                        countyValues.put("COUNTY_ID", it.countyId)
                        countyValues.put("COUNTY_NAME", it.countyName)
                        countyValues.put(
                            "GAME_HARVEST_REGION",
                            it.gameHarvestRegion
                        )
                        // insert returns -1 on a failed row instead of throwing, so the loop
                        // carries on with the next county.
                        success =
                            db.insert("GAME_HARVEST_COUNTY", null, countyValues)
                    }
                    db.close()
                }
            }
            // GAME_AGE TYPE TABLE STORING
            val gameHarvestGameAgeType: GameHarvestGameAgeType? =
                controlTables.gameHarvestGameAgeType
            if (gameHarvestGameAgeType != null) {
                val db: SQLiteDatabase = this.writableDatabase
                val gameAgeValues = ContentValues()
                val gameHarvestGameAgeTypeList: ArrayList<GameHarvestGameAgeTypeList> =
                    gameHarvestGameAgeType.gameHarvestGameAgeTypeList

                // Rows are appended without clearing the table first, so calling this again
                // without deleteAllTables stores each age type twice.
                gameHarvestGameAgeTypeList.forEach {
                    gameAgeValues.put("GAME_AGE_ID", it.gameAgeId)
                    gameAgeValues.put(
                        "GAME_AGE_DESCRIPTION",
                        it.gameAgeDescription
                    )
                    gameAgeValues.put("TAG_SPECIES_ID", it.tagSpeciesId)
                    gameAgeValues.put("START_DATE", it.startDate)
                    gameAgeValues.put("STOP_DATE", it.stopDate)
                    // A null stopDate is stored as SQL NULL, which the nullable STOP_DATE column
                    // allows.
                    success = db.insert("GAME_HARVEST_GAME_AGE_TYPE", null, gameAgeValues)
                }
                db.close()
            }
            // GAME HARVEST TIME TYPE TABLE STORING
            val gameHarvestGameTimeType: GameHarvestHarvestTimeType? =
                controlTables.gameHarvestHarvestTimeType
            if (gameHarvestGameTimeType != null) {
                val db: SQLiteDatabase = this.writableDatabase
                val timeValues = ContentValues()
                val gameHarvestGameTimeTypeList: ArrayList<GameHarvestHarvestTimeTypeList> =
                    gameHarvestGameTimeType.gameHarvestHarvestTimeTypeList

                // Same pattern as the age types: one reused ContentValues, all columns put on each
                // row, and one insert per row.
                gameHarvestGameTimeTypeList.forEach {
                    timeValues.put("HARVESTED_TIME_ID", it.harvestedTimeId)
                    timeValues.put("HARVESTED_TIME_DESCRIPTION", it.harvestedTimeDescription)
                    timeValues.put("TAG_SPECIES_ID", it.tagSpeciesId)
                    timeValues.put("START_DATE", it.startDate)
                    timeValues.put("STOP_DATE", it.stopDate)
                    success = db.insert("GAME_HARVEST_HARVEST_TIME_TYPE", null, timeValues)
                }
                db.close()
            }
            // GAME HARVEST LAND TYPE TABLE STORING
            val gameHarvestGameLandType: GameHarvestLandType? = controlTables.gameHarvestLandType
            if (gameHarvestGameLandType != null) {
                val db: SQLiteDatabase = this.writableDatabase
                val landValues = ContentValues()
                val gameHarvestLandTypeList: ArrayList<GameHarvestLandTypeList> =
                    gameHarvestGameLandType.gameHarvestLandTypeList

                // Land types carry no species id, unlike the age and time types.
                gameHarvestLandTypeList.forEach {
                    landValues.put("LAND_TYPE_ID", it.landTypeId)
                    landValues.put("LAND_TYPE_DESCRIPTION", it.landTypeDescription)
                    landValues.put("START_DATE", it.startDate)
                    landValues.put("STOP_DATE", it.stopDate)
                    success = db.insert("GAME_HARVEST_LAND_TYPE", null, landValues)
                }
                db.close()
            }
            // TAG CONTROL TABLE STORING
            val tagControl: TagControl? = controlTables.tagControl
            if (tagControl != null) {
                val db: SQLiteDatabase = this.writableDatabase
                val controlValues = ContentValues()
                val tagControlList: ArrayList<TagControlList> = tagControl.tagControlList

                // Each fiscal year and species pair becomes one row, and isTurkeySeason later
                // matches on both.
                tagControlList.forEach {
                    controlValues.put("FISCAL_YEAR", it.fiscalYear)
                    controlValues.put("SALES_START_DATE", it.salesStartDate)
                    controlValues.put("SEASON_START_DATE", it.seasonStartDate)
                    controlValues.put("SEASON_END_DATE", it.seasonEndDate)
                    controlValues.put("TAG_SPECIES_ID", it.tagSpeciesId)
                    success = db.insert("TAG_CONTROL", null, controlValues)
                }
                db.close()
            }
            // TAG CONTROL DETAILS TABLE STORING
            val tagControlDetails: TagControlDetails? = controlTables.tagControlDetails
            if (tagControlDetails != null) {
                val db: SQLiteDatabase = this.writableDatabase
                val controlDetailValues = ContentValues()
                val tagControlDetailsList: ArrayList<TagControlDetailsList> =
                    tagControlDetails.tagControlDetailLists

                // PKUID is stored as a plain column with no uniqueness, so a repeated PKUID adds
                // another row.
                tagControlDetailsList.forEach {
                    controlDetailValues.put("PKUID", it.pkuId)
                    controlDetailValues.put("FISCAL_YEAR", it.fiscalYear)
                    controlDetailValues.put("PRIVILEGE_ID", it.privilegeId)
                    controlDetailValues.put("TAG_ID", it.tagId)
                    controlDetailValues.put("TAG_DESCRIPTION", it.tagDescription)
                    controlDetailValues.put("VALID_DATE", it.validDate)
                    controlDetailValues.put("TAG_IMAGE", it.tagImage)
                    controlDetailValues.put("TAG_SPECIES_ID", it.tagSpeciesId)
                    controlDetailValues.put("NUM_EXTRA_TAGS", it.numExtraTags)
                    success = db.insert("TAG_CONTROL_DETAILS", null, controlDetailValues)
                }
                db.close()
            }
            // TAG CONTROL USAGE RESTRICTIONS TABLE STORING
            val tagControlUsageRestriction: TagControlUseageRestrictions? = controlTables.tagControlUseageRestrictions
            if (tagControlUsageRestriction != null) {
                val db: SQLiteDatabase = this.writableDatabase
                val controlUsageValues = ContentValues()
                val tagControlUsageRestrictionList: ArrayList<TagControlUseageRestrictionsList> =
                    tagControlUsageRestriction.tagControlUseageRestrictionLists

                // These rows are what getAllTagColors matches against when it picks the tags a
                // customer can use.
                tagControlUsageRestrictionList.forEach {
                    controlUsageValues.put("FISCAL_YEAR", it.fiscalYear)
                    controlUsageValues.put("PRIVILEGE_ID", it.privilegeId)
                    controlUsageValues.put("TAG_ID", it.tagId)
                    controlUsageValues.put("TAG_COLOR", it.tagColor)
                    controlUsageValues.put("LAND_TYPE", it.landType)
                    controlUsageValues.put("GAME_ZONE_ID", it.gameZoneId)
                    controlUsageValues.put("BEGIN_DATE", it.beginDate)
                    controlUsageValues.put("END_DATE", it.endDate)
                    success = db.insert("TAG_CONTROL_USAGE_RESTRICTIONS", null, controlUsageValues)
                }
                db.close()
            }
            // TAG SPECIES TABLE STORING
            val tagSpecies: TagSpecies? = controlTables.tagSpecies
            if (tagSpecies != null) {
                val db: SQLiteDatabase = this.writableDatabase
                val speciesValues = ContentValues()
                val tagSpeciesList: ArrayList<TagSpeciesList> = tagSpecies.tagSpeciesLists

                // The species list is stored last, so its last row decides the return value
                // whenever it is present and non-empty.
                tagSpeciesList.forEach {
                    speciesValues.put("TAG_SPECIES_ID", it.tagSpeciesId)
                    speciesValues.put("TAG_SPECIES_DESCRIPTION", it.tagSpeciesDescription)
                    speciesValues.put("LAST_UPDATED", it.lastUpdated)
                    speciesValues.put("UPDATED_BY", it.updatedBy)
                    success = db.insert("TAG_SPECIES", null, speciesValues)
                }
                db.close()
            }
        }
        // success is overwritten by every insert, so the result depends only on the last row
        // inserted. A failed insert earlier, in any table, does not make this return false. With
        // nothing inserted, success stays null and the result is false.
        return success != null && success != -1L
    }

    /**
     * Method is used for storing all customers into the device
     */
    fun addCustomers(alCustomerInfo: ArrayList<CustomerInfo>): Boolean {
        // Stays null when the list is empty, and the method then returns false.
        var success: Long? = null
        if (alCustomerInfo.size > 0) {
            val db: SQLiteDatabase = this.writableDatabase
            // Reused for each customer. PROFILE_IMAGE is never put, so those rows get NULL for it.
            val customerValues = ContentValues()

            alCustomerInfo.forEach {
                customerValues.put("CUSTOMER_ID", it.customerId)
                customerValues.put("FIRSTNAME", it.firstName)
                customerValues.put("LASTNAME", it.lastName)
                customerValues.put("MIDDLENAME", it.middleName)
                customerValues.put("SUFFIX", it.suffix)
                customerValues.put("BIRTH_YEAR", it.birthYear)
                customerValues.put("SSN_LAST_FOUR", it.ssnLastFour)
                customerValues.put("DRIVERS_LICENCE_LAST_FOUR", it.driversLicenseLastFour)
                customerValues.put("SC_RESIDENT", it.scResident)
                // CUSTOMER has no key, so a customer id that is already stored gets a second row
                // rather than an error.
                success = db.insert("CUSTOMER", null, customerValues)
            }
            // Closed once after all inserts. The return value reflects only the last customer's
            // insert.
            db.close()
        }
        // False when the list was empty and nothing was inserted
        return success != null && success != -1L
    }

    /**
     * Method is used for storing new added customer details into the device
     */
    fun addCustomer(customerInfo: CustomerInfo): Boolean {
        // Unlike addCustomers, this also stores PROFILE_IMAGE.
        val db: SQLiteDatabase = this.writableDatabase
        val customerValues = ContentValues()
        customerValues.put("CUSTOMER_ID", customerInfo.customerId)
        customerValues.put("FIRSTNAME", customerInfo.firstName)
        customerValues.put("LASTNAME", customerInfo.lastName)
        customerValues.put("MIDDLENAME", customerInfo.middleName)
        customerValues.put("SUFFIX", customerInfo.suffix)
        customerValues.put("BIRTH_YEAR", customerInfo.birthYear)
        customerValues.put("SSN_LAST_FOUR", customerInfo.ssnLastFour)
        customerValues.put("DRIVERS_LICENCE_LAST_FOUR", customerInfo.driversLicenseLastFour)
        customerValues.put("SC_RESIDENT", customerInfo.scResident)
        customerValues.put("PROFILE_IMAGE", customerInfo.profileImage)
        // Returns -1 on failure. Callers can use checkIfCustomerAlreadyAdded first, because a
        // repeated id would insert a second row.
        val success = db.insert("CUSTOMER", null, customerValues)
        db.close()
        // True when the row id is anything but -1.
        return success != -1L
    }

    /**
     * Method returns the stored customer list through returning the ArrayList<CustomerInfo> type
     */
    fun getCustomerList(): ArrayList<CustomerInfo> {
        val alCustomerInfo = ArrayList<CustomerInfo>()
        // Opened for writing though it only reads, and it is left open for later calls.
        val db: SQLiteDatabase = this.writableDatabase
        val selectQuery = "SELECT * FROM CUSTOMER"
        val cursor: Cursor? = db.rawQuery(selectQuery, null)
        if (cursor != null) {
            // An empty table gives moveToFirst false, so an empty list is returned.
            if (cursor.moveToFirst()) {
                do {
                    // getString turns the INTEGER column into its text form, because CustomerInfo
                    // is built from strings.
                    val customerId = cursor.getString(cursor.getColumnIndex("CUSTOMER_ID"))
                    val lastName = cursor.getString(cursor.getColumnIndex("LASTNAME"))
                    val firstName = cursor.getString(cursor.getColumnIndex("FIRSTNAME"))
                    val middle = cursor.getString(cursor.getColumnIndex("MIDDLENAME"))
                    val suffix = cursor.getString(cursor.getColumnIndex("SUFFIX"))
                    val birthYear = cursor.getString(cursor.getColumnIndex("BIRTH_YEAR"))
                    val ssn = cursor.getString(cursor.getColumnIndex("SSN_LAST_FOUR"))
                    val dl = cursor.getString(cursor.getColumnIndex("DRIVERS_LICENCE_LAST_FOUR"))
                    val scResident = cursor.getString(cursor.getColumnIndex("SC_RESIDENT"))
                    val profileImage = cursor.getString(cursor.getColumnIndex("PROFILE_IMAGE"))

                    // The constructor takes last name before first name, the same order as the
                    // CUSTOMER columns.
                    val customerInfo = CustomerInfo(customerId, lastName, firstName, middle, suffix, birthYear, ssn, dl, scResident, profileImage)
                    alCustomerInfo.add(customerInfo)

                } while (cursor.moveToNext())
            }
        }
        // Closes the cursor, not the database.
        cursor?.close()
        return alCustomerInfo
    }

    /**
     * Method removing the selected profile information
     */
    fun isRemovedSelectedProfile(profileId: String): Boolean {
        val db = writableDatabase
        val whereClause = " CUSTOMER_ID=? "
        val whereArg = arrayOf(profileId)
        // Returns the number of rows deleted, which can be above 1 when the id was stored more
        // than once. Tags in CUSTOMER_TAGS for that customer are left in place.
        val value = db.delete("CUSTOMER", whereClause, whereArg)
        // Writes the deleted count to standard output.
        println("Value is $value")
        // False when no row had that id.
        return value > 0
    }

    /**
     * Method is used for storing all customer tags into the device, updating the tags that are already stored
     */
    fun storeCustomerTags(customerAllTagsList: List<Tag>): Boolean {
        // Holds either a row count from update or a row id from insert narrowed to Int, whichever
        // ran last.
        var success: Int? = null
        if (customerAllTagsList.isNotEmpty()) {
            customerAllTagsList.forEach {
                // Fetched on each tag but never closed here, so the connection stays open after
                // the loop.
                val db: SQLiteDatabase = this.writableDatabase
                // A new ContentValues per tag, so no value leaks from one tag to the next.
                val customerTagValues = ContentValues()
                customerTagValues.put("TAG_PRIMARY_KEY_ID", it.tagPrimaryKeyId)
                customerTagValues.put("CUSTOMER_ID", it.customerId)
                customerTagValues.put("TAG_SPECIES_ID", it.tagSpeciesId)
                customerTagValues.put("PRIVILEGE_ID", it.tagPrivilegeId)
                customerTagValues.put("TAG_DESCRIPTION", it.tagDescription)
                customerTagValues.put("TAG_ID", it.tagId)
                customerTagValues.put("TAG_COLOR", it.tagColor)
                customerTagValues.put("TAG_VALID_DATE_RANGE", it.tagValidDateRange)
                customerTagValues.put("TAG_STATUS", it.tagStatus)
                customerTagValues.put("HARVEST_REPORTED_DATE", it.harvestReportedDate)
                // The HARVEST_* columns are not put, so updating a tag that was already stored
                // keeps any harvest data updateTagStatus wrote earlier.
                customerTagValues.put("HARVEST_REPORT_REFERENCE_NUMBER", it.harvestReportRefNum)

                // Update the record in the database if present else Insert the data
                val whereClause = "TAG_PRIMARY_KEY_ID = ?"
                // Bound as text. SQLite applies the column's integer affinity in the comparison,
                // so a numeric string matches the stored key.
                val whereClauseArgs = arrayOf(it.tagPrimaryKeyId)
                // Returns the number of rows changed: 1 for a tag that is already stored, 0 for a
                // new one.
                success = db.update("CUSTOMER_TAGS", customerTagValues, whereClause, whereClauseArgs)

                if (success == 0) {
                    // With CONFLICT_IGNORE, a clash on the primary key gives -1 instead of an
                    // exception. Otherwise the new rowid comes back, which equals the tag's key.
                    success = db.insertWithOnConflict("CUSTOMER_TAGS", null, customerTagValues, SQLiteDatabase.CONFLICT_IGNORE).toInt()
                }
            }
        }
        // Only the outcome for the last tag decides the result. A positive row count or row id
        // gives true, and -1 from an ignored insert or an empty list gives false.
        return success != null && success != -1
    }

    /**
     * Method returns the true when selected customer profile is already added on the device
     */
    fun checkIfCustomerAlreadyAdded(customerId: String): Boolean {
        // The customer id is bound as text and SQLite compares it numerically against the INTEGER
        // column, so "12" matches a stored 12.
        val db: SQLiteDatabase = this.writableDatabase
        val selectQuery = "SELECT * FROM CUSTOMER WHERE CUSTOMER_ID = ?"
        val cursor: Cursor? = db.rawQuery(selectQuery, arrayOf(customerId))
        // use closes the cursor even if count throws, and reading count is what makes the query
        // run.
        return cursor!!.use { it.count > 0 }
    }

    /**
     * Method returns the true and false depending upon the Customer tags exists or not in the database
     */
    fun checkTagsIfExistsAlready(customerId: String): Boolean {
        // Any tag row for the customer counts, whatever its status.
        val sqlQuery = "SELECT * FROM CUSTOMER_TAGS WHERE CUSTOMER_ID = ?"
        val db: SQLiteDatabase = this.writableDatabase
        val cursor: Cursor = db.rawQuery(sqlQuery, arrayOf(customerId))
        return cursor.use { it.count > 0 }
    }

    /**
     * Method is used to check the entered date meeting the turkey season criteria or not. This method will return
     * true when the date lies between the season start date and season end date of the entered year, False otherwise
     */
    fun isTurkeySeason(currentYear: Int, currentDate: String): Boolean {
        // The species id and year go straight into the SQL text, and the date is bound. BETWEEN
        // includes both ends, so the first and last season days return true.
        val sqlQuery = "SELECT * FROM TAG_CONTROL WHERE TAG_SPECIES_ID = " +
                "${ConstantMethods.TURKEY_SPECIES_ID}" +
                "  AND FISCAL_YEAR = " +
                "$currentYear" + "  AND ?" +
                "  BETWEEN SEASON_START_DATE AND SEASON_END_DATE"
        val db: SQLiteDatabase = this.writableDatabase
        val cursor: Cursor = db.rawQuery(sqlQuery, arrayOf(currentDate))
        // True when at least one TAG_CONTROL row for turkey and that fiscal year has a season
        // range that contains the date.
        return cursor.use { it.count > 0 }
    }

    // List of all Tags with Reported and Pending status of Customer
    fun getAllCustomersReportedOrPendingTags(customerId: String): ArrayList<Tag> {
        val cusTagsList: ArrayList<Tag> = ArrayList()
        // UPPER makes the exclusion ignore case, so "unreported" is dropped too. A NULL status
        // gives NULL from NOT IN, so those rows are also left out.
        val sqlQuery = "SELECT * FROM CUSTOMER_TAGS " +
                " WHERE " +
                "CUSTOMER_ID = ?" +
                "  AND " +
                "UPPER(TAG_STATUS)" +
                " NOT IN " +
                "('UNREPORTED')"
        // Closed at the end of the method, after the cursor.
        val db: SQLiteDatabase = this.writableDatabase
        val cursor: Cursor? = db.rawQuery(sqlQuery, arrayOf(customerId))

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    val tagPrimaryKeyId = cursor.getString(cursor.getColumnIndex("TAG_PRIMARY_KEY_ID"))
                    val customerId = cursor.getString(cursor.getColumnIndex("CUSTOMER_ID"))
                    val tagSpeciesId = cursor.getString(cursor.getColumnIndex("TAG_SPECIES_ID"))
                    val tagPrivilegeId = cursor.getString(cursor.getColumnIndex("PRIVILEGE_ID"))
                    val tagDescription = cursor.getString(cursor.getColumnIndex("TAG_DESCRIPTION"))
                    val tagId = cursor.getString(cursor.getColumnIndex("TAG_ID"))
                    val tagColor = cursor.getString(cursor.getColumnIndex("TAG_COLOR"))
                    val tagValidDateRange = cursor.getString(cursor.getColumnIndex("TAG_VALID_DATE_RANGE"))
                    val tagStatus = cursor.getString(cursor.getColumnIndex("TAG_STATUS"))
                    val harvestReportedDate = cursor.getString(cursor.getColumnIndex("HARVEST_REPORTED_DATE"))
                    val harvestReportRefNumber = cursor.getString(cursor.getColumnIndex("HARVEST_REPORT_REFERENCE_NUMBER"))
                    val harvestGameZoneId = cursor.getString(cursor.getColumnIndex("HARVEST_GAME_AGE_ID"))
                    // The land type comes from HARVEST_REPORT_LAND_TYPE, the column
                    // updateTagStatus writes.
                    val harvestLandType = cursor.getString(cursor.getColumnIndex("HARVEST_REPORT_LAND_TYPE"))

                    // Final list we are adding
                    val customerTag: Tag = Tag(customerId, tagPrimaryKeyId, tagSpeciesId, tagPrivilegeId, tagDescription,
                        tagId, tagColor, tagValidDateRange, tagStatus, harvestReportedDate,
                        harvestReportRefNumber, harvestGameZoneId, harvestLandType)
                    cusTagsList.add(customerTag)
                } while (cursor.moveToNext())
            }
            cursor.close()
        }
        // Closes the shared connection, and the next call reopens it.
        db.close()
        return cusTagsList
    }


    // Return the List of Counties information
    fun getCountyHarvestList(): ArrayList<GameHarvestCounty> {
        val countyList: ArrayList<GameHarvestCounty> = ArrayList()
        val sqlQuery = "SELECT * FROM GAME_HARVEST_COUNTY"
        // Opened through readableDatabase, then closed at the end through writableDatabase.
        val db: SQLiteDatabase = this.readableDatabase
        val cursor: Cursor? = db.rawQuery(sqlQuery, null)

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // parseInt throws NumberFormatException when COUNTY_ID is NULL, which stops
                    // the whole list from loading.
                    val countyId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("COUNTY_ID")))
                    val countyName = cursor.getString(cursor.getColumnIndex("COUNTY_NAME"))
                    // The region is kept as text, while getCountyHarvestId parses it into an Int.
                    val gameHarvestRegion = cursor.getString(cursor.getColumnIndex("GAME_HARVEST_REGION"))
                    countyList.add(GameHarvestCounty(countyId, countyName, gameHarvestRegion))
                } while (cursor.moveToNext())
            }
            cursor.close()
        }
        writableDatabase.close()
        return countyList
    }

    // Returns the game harvest region of the first county matching the given name
    fun getCountyHarvestId(title: String?): Int? {
        // LIKE with no wildcard still matches ASCII letters without regard to case, so "york"
        // finds "York". A % or _ in the title acts as a wildcard.
        val sqlQuery = "SELECT GAME_HARVEST_REGION FROM GAME_HARVEST_COUNTY" +
                " WHERE COUNTY_NAME like ?"
        val db: SQLiteDatabase = this.readableDatabase
        // A null title becomes the text "null", which normally matches no county, so the method
        // returns null.
        val cursor: Cursor? = db.rawQuery(sqlQuery, arrayOf(title.toString()))
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Only the first matching row is used. also closes the cursor and connection
                // before the parsed region is returned.
                return Integer.parseInt(cursor.getString(cursor.getColumnIndex("GAME_HARVEST_REGION")))
                    .also { cursor.close(); db.close() }
            }
            cursor.close()
        }
        db.close()
        // Null means no county name matched.
        return null
    }

    // Returns all available Tags for the customer based on conditions
    fun getAllTagColors(customerId: String, gameZoneId: Int, landType: Int, currentYear: Int, currentDate: String): ArrayList<Tag> {
        val db: SQLiteDatabase = this.writableDatabase
        val cusTagsList: ArrayList<Tag> = ArrayList()
        // DISTINCT collapses a tag that matches several restriction rows, such as two date ranges
        // in one year, into one result.
        val sqlQuery = "SELECT DISTINCT CT.* FROM CUSTOMER_TAGS CT " +
                "INNER JOIN TAG_CONTROL_USAGE_RESTRICTIONS TCUR " +
                "ON CT.TAG_ID = TCUR.TAG_ID " +
                " AND CT.TAG_COLOR = TCUR.TAG_COLOR " +
                " WHERE " +
                "CT.TAG_STATUS = " +
                "'UNREPORTED' " +
                " AND " +
                "CT.CUSTOMER_ID = " +
                "? " +
                " AND " +
                "TCUR.GAME_ZONE_ID = " +
                "'${gameZoneId}'" +
                "  AND " +
                "TCUR.LAND_TYPE = " +
                "'${landType}'" +
                "  AND " +
                "TCUR.FISCAL_YEAR = " +
                "'${currentYear}'" +
                "  AND " +
                "?" +
                " >= TCUR.BEGIN_DATE" +
                " AND " +
                "?" +
                " <= TCUR.END_DATE "
        // currentDate fills both placeholders, one for each end of the range.
        val cursor: Cursor? = db.rawQuery(sqlQuery, arrayOf(customerId, currentDate, currentDate))

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    val tagPrimaryKeyId = cursor.getString(cursor.getColumnIndex("TAG_PRIMARY_KEY_ID"))
                    val customerId = cursor.getString(cursor.getColumnIndex("CUSTOMER_ID"))
                    val tagSpeciesId = cursor.getString(cursor.getColumnIndex("TAG_SPECIES_ID"))
                    val tagPrivilegeId = cursor.getString(cursor.getColumnIndex("PRIVILEGE_ID"))
                    val tagDescription = cursor.getString(cursor.getColumnIndex("TAG_DESCRIPTION"))
                    val tagId = cursor.getString(cursor.getColumnIndex("TAG_ID"))
                    val tagColor = cursor.getString(cursor.getColumnIndex("TAG_COLOR"))
                    val tagValidDateRange = cursor.getString(cursor.getColumnIndex("TAG_VALID_DATE_RANGE"))
                    val tagStatus = cursor.getString(cursor.getColumnIndex("TAG_STATUS"))
                    val harvestReportedDate = cursor.getString(cursor.getColumnIndex("HARVEST_REPORTED_DATE"))
                    val harvestReportRefNumber = cursor.getString(cursor.getColumnIndex("HARVEST_REPORT_REFERENCE_NUMBER"))
                    // These two fields are filled from the arguments, not from stored columns, so
                    // each returned Tag carries the zone and land type that were searched for.
                    val harvestGameZoneId = gameZoneId.toString()
                    val harvestLandType = landType.toString()

                    // Final list we are adding
                    val customerTag: Tag = Tag(customerId, tagPrimaryKeyId, tagSpeciesId, tagPrivilegeId, tagDescription,
                        tagId, tagColor, tagValidDateRange, tagStatus, harvestReportedDate,
                        harvestReportRefNumber, harvestGameZoneId, harvestLandType)
                    cusTagsList.add(customerTag)
                } while (cursor.moveToNext())
            }
            cursor.close()
        }
        // Closes the shared connection after the cursor is done.
        db.close()
        return cusTagsList
    }


    // Return the boolean value as true when any customer profile is present in DB or False for otherwise
    fun checkIfDataPresent(): Boolean {
        val sqlQuery = "SELECT * FROM CUSTOMER"
        val db: SQLiteDatabase = this.writableDatabase
        val cursor: Cursor = db.rawQuery(sqlQuery, null)
        // use closes the cursor, and the database stays open.
        return cursor.use { it.count > 0 }
    }

    // Return the boolean value as true when any customer tag is present in DB or False for otherwise
    fun checkIfAnyPendingTagsPresent(): Boolean {
        // Counts every tag row, of any status, not only pending ones.
        val sqlQuery = "SELECT * FROM CUSTOMER_TAGS"
        val db: SQLiteDatabase = this.writableDatabase
        val cursor: Cursor = db.rawQuery(sqlQuery, null)
        return cursor.use { it.count > 0 }
    }


    // Return the Selected Age id
    fun getAgeIdForSelected(selectedTurkeyAge: String?): Int? {
        var selectedAgeId: Int? = null
        // Only turkey age types are searched, so a description from another species gives null.
        val sqlQuery = " SELECT * FROM GAME_HARVEST_GAME_AGE_TYPE WHERE GAME_AGE_DESCRIPTION = ?" +
                "  AND TAG_SPECIES_ID = ${ConstantMethods.TURKEY_SPECIES_ID} "

        val db: SQLiteDatabase = this.writableDatabase
        // A null description becomes the text "null" and usually matches nothing.
        val cursor: Cursor? = db.rawQuery(sqlQuery, arrayOf(selectedTurkeyAge.toString()))

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                   // getInt gives 0 for a NULL GAME_AGE_ID. When several rows match, the last one
                   // wins.
                   selectedAgeId = cursor.getInt(cursor.getColumnIndex("GAME_AGE_ID"))
                } while (cursor.moveToNext())
            }

            cursor.close()
        }
        db.close()
        // Null means no turkey age type has that exact description. Unlike LIKE, = here is
        // case-sensitive.
        return selectedAgeId
    }

    // Return the Selected Time id
    fun getTimeIdForSelected(selectedTime: String?): Int? {
        var selectedTimeId: Int? = null
        val sqlQuery = " SELECT * FROM GAME_HARVEST_HARVEST_TIME_TYPE WHERE HARVESTED_TIME_DESCRIPTION = " + "?" +
                " AND TAG_SPECIES_ID = ${ConstantMethods.TURKEY_SPECIES_ID} "

        val db: SQLiteDatabase = this.writableDatabase
        val cursor: Cursor? = db.rawQuery(sqlQuery, arrayOf(selectedTime.toString()))

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // Like the age lookup, the last match wins and NULL reads as 0.
                    selectedTimeId = cursor.getInt(cursor.getColumnIndex("HARVESTED_TIME_ID"))
                } while (cursor.moveToNext())
            }

            cursor.close()
        }
        db.close()
        return selectedTimeId
    }


    // Get County Id by CountyList based on County Name
    fun getCountyIdByName(countyName: String?): Int {
        // Returned unchanged when no county matches, so 0 stands for not found.
        var countyId: Int = 0
        val sqlQuery = "SELECT COUNTY_ID FROM GAME_HARVEST_COUNTY " +
                "WHERE COUNTY_NAME = ?"

        val db: SQLiteDatabase = this.writableDatabase
        // A null name throws NullPointerException here, before any query runs.
        val cursor: Cursor? = db.rawQuery(sqlQuery, arrayOf(countyName!!))

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // Exact, case-sensitive match. When names repeat, the last row's id is kept.
                    countyId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("COUNTY_ID")))
                } while (cursor.moveToNext())
            }

            cursor.close()
        }
        db.close()

        return countyId
    }

    // Update the submitted turkey entry in the database
    fun updateTagStatus(tagPrimaryKeyId: String, tagStatus: String, harvestRefNumber: String?, harvestGameAgeId: String?, harvestCountyId: String, harvestTimeId: String?, reportedDate: String, landType: String): Int {
        // A null argument is stored as SQL NULL, which clears that column.
        val args = ContentValues()
        args.put("TAG_STATUS", tagStatus)
        args.put("HARVEST_REPORT_REFERENCE_NUMBER", harvestRefNumber)
        args.put("HARVEST_GAME_AGE_ID", harvestGameAgeId)
        args.put("HARVEST_COUNTY_ID", harvestCountyId)
        args.put("HARVEST_TIME_TYPE_ID", harvestTimeId)
        args.put("HARVEST_REPORTED_DATE", reportedDate)
        args.put("HARVEST_REPORT_LAND_TYPE", landType)

        // Update the record in the database if present
        val whereClause = "TAG_PRIMARY_KEY_ID = ?"
        val whereClauseArgs = arrayOf(tagPrimaryKeyId)
        // The connection is not closed here, so later calls reuse it.
        return try {
            // Returns 0 when no tag has that key.
            writableDatabase.update("CUSTOMER_TAGS", args, whereClause, whereClauseArgs) // Returns updated row count

        } catch (exception: RuntimeException) {
            Log.e("Database Update", exception.toString())
            0
        }
    }

    // Return the Hashmap, contains the list of all the data available on the pending turkey report tags
    fun checkIfAnyPendingReports(): ArrayList<HashMap<String, String>>{
        val alReport = ArrayList<HashMap<String,String>>()
        // Exact-case match on 'PENDING', unlike the UPPER check in
        // getAllCustomersReportedOrPendingTags.
        val sqlQuery = "SELECT * FROM CUSTOMER_TAGS WHERE TAG_STATUS = 'PENDING'"
        val db: SQLiteDatabase = this.writableDatabase
        val cursor: Cursor? = db.rawQuery(sqlQuery, null)

        if (cursor != null) {
           if (cursor.moveToFirst()) {
                do {
                    // One new map per row, so each report keeps its own values.
                    val map = HashMap<String, String>()
                    val tagPrimaryKeyId = cursor.getString(cursor.getColumnIndex("TAG_PRIMARY_KEY_ID"))
                    val customerId = cursor.getString(cursor.getColumnIndex("CUSTOMER_ID"))
                    val reportedDate = cursor.getString(cursor.getColumnIndex("HARVEST_REPORTED_DATE"))
                    val selectedCountyHarvestId = cursor.getString(cursor.getColumnIndex("HARVEST_COUNTY_ID"))
                    val selectedGameAgeId = cursor.getString(cursor.getColumnIndex("HARVEST_GAME_AGE_ID"))
                    val selectedLandTypeId = cursor.getString(cursor.getColumnIndex("HARVEST_REPORT_LAND_TYPE"))
                    val selectedHarvestTimeId = cursor.getString(cursor.getColumnIndex("HARVEST_TIME_TYPE_ID"))

                    map["CUSTOMER_ID"] = customerId
                    map["TAG_PRIMARY_KEY_ID"] = tagPrimaryKeyId
                    map["HARVEST_REPORTED_DATE"] = reportedDate
                    map["HARVEST_COUNTY_ID"] = selectedCountyHarvestId
                    map["HARVEST_GAME_AGE_ID"] = selectedGameAgeId
                    map["HARVEST_TIME_TYPE_ID"] = selectedHarvestTimeId
                    // The map key is HARVEST_LAND_TYPE_ID, not the column name
                    // HARVEST_REPORT_LAND_TYPE, so readers of these maps must use this key.
                    map["HARVEST_LAND_TYPE_ID"] = selectedLandTypeId

                    alReport.add(map)
                } while (cursor.moveToNext())
            }

            cursor.close()
        }
        db.close()
       // Empty when no tag is pending.
       return alReport
    }

    // Returns the details of a selected customer
    fun getCustomerDetails(custId: String): CustomerInfo {
        var customerInfo: CustomerInfo? = null
        val sqlQuery = "SELECT * FROM CUSTOMER WHERE CUSTOMER_ID = ?"
        val db: SQLiteDatabase = this.writableDatabase
        val cursor: Cursor? = db.rawQuery(sqlQuery, arrayOf(custId))

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    val customerId = cursor.getString(cursor.getColumnIndex("CUSTOMER_ID"))
                    val lastName = cursor.getString(cursor.getColumnIndex("LASTNAME"))
                    val firstName = cursor.getString(cursor.getColumnIndex("FIRSTNAME"))
                    val middle = cursor.getString(cursor.getColumnIndex("MIDDLENAME"))
                    val suffix = cursor.getString(cursor.getColumnIndex("SUFFIX"))
                    val birthYear = cursor.getString(cursor.getColumnIndex("BIRTH_YEAR"))
                    val ssn = cursor.getString(cursor.getColumnIndex("SSN_LAST_FOUR"))
                    val dl = cursor.getString(cursor.getColumnIndex("DRIVERS_LICENCE_LAST_FOUR"))
                    val scResident = cursor.getString(cursor.getColumnIndex("SC_RESIDENT"))
                    val profileImage = cursor.getString(cursor.getColumnIndex("PROFILE_IMAGE"))

                    // When the id is stored more than once, the last row read wins.
                    customerInfo = CustomerInfo(customerId, lastName, firstName, middle, suffix, birthYear, ssn, dl, scResident, profileImage)

                } while (cursor.moveToNext())
            }
            cursor.close()
        }
        db.close()
        // Throws NullPointerException when no customer has that id, so callers should check with
        // checkIfCustomerAlreadyAdded first.
        return customerInfo!!
    }


    // Deleting all the tables
    fun deleteAllTables() {
        // Only rows are deleted, and the schema stays, so storeControlTables can refill right
        // after. CUSTOMER is not in this list, so stored profiles remain.
        writableDatabase.execSQL("DELETE FROM CUSTOMER_TAGS")
        writableDatabase.execSQL("DELETE FROM GAME_HARVEST_COUNTY")
        writableDatabase.execSQL("DELETE FROM GAME_HARVEST_GAME_AGE_TYPE")
        writableDatabase.execSQL("DELETE FROM GAME_HARVEST_LAND_TYPE")
        writableDatabase.execSQL("DELETE FROM GAME_HARVEST_HARVEST_TIME_TYPE")
        writableDatabase.execSQL("DELETE FROM TAG_CONTROL")
        writableDatabase.execSQL("DELETE FROM TAG_CONTROL_DETAILS")
        writableDatabase.execSQL("DELETE FROM TAG_CONTROL_USAGE_RESTRICTIONS")
        writableDatabase.execSQL("DELETE FROM TAG_SPECIES")
    }

}
