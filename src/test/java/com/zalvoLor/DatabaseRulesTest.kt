/*
 * Checks DatabaseHelper's rules directly against the app database in the Robolectric environment:
 * which dates count as turkey season, which tags a customer may use for a zone and land type on a
 * given day, what storing empty input returns, what an upgrade leaves, and how storing a tag again
 * combines with its harvest report. Rows go in either through the helper's store methods or
 * through raw SQL in the tables' column order. Dates are passed as yyyy-MM-dd text, so the
 * helper's comparisons are text comparisons that sort like dates.
 */
package com.zalvoLor

import android.content.ContentValues
import com.google.gson.Gson
import com.zalvoLor.database.DatabaseHelper
import com.zalvoLor.model.Base
import com.zalvoLor.model.Tag
import com.zalvoLor.util.ConstantMethods
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.LocalDate

/** The season and tag rules that the tag list and the harvest report rest on, with dates compared as text. */
@RunWith(RobolectricTestRunner::class)
class DatabaseRulesTest {
    /**
     * JUnit builds a new instance of the class for each test method, so each test gets its own
     * helper on the application context.
     */
    private val db = DatabaseHelper(AppTestSupport.context)
    private val today = LocalDate.now()
    /**
     * Each query gets the calendar year of today as its fiscal year, the same value
     * ConstantMethods.getCurrentYearLastFourDigit gives the app.
     */
    private val year = today.year

    /**
     * The status defaults to UNREPORTED. That is the only status that getAllTagColors returns in
     * the test below. The other arguments are the same for every tag.
     */
    private fun tag(key: String, customer: String, tagId: String, color: String, status: String = "UNREPORTED") =
        Tag(customer, key, "1", "300", "Turkey tag", tagId, color, "range", status, "", "", null, null)

    /**
     * Inserts positionally in the parameters' order, with the fixed 300 between year and tag id;
     * 300 is also the value that tag() puts in its fourth argument.
     */
    private fun restrict(tagId: Int, color: String, landType: Int, zone: Int, begin: LocalDate, end: LocalDate) =
        db.writableDatabase.execSQL(
            "INSERT INTO TAG_CONTROL_USAGE_RESTRICTIONS VALUES (?, 300, ?, ?, ?, ?, ?, ?)",
            arrayOf<Any>(year, tagId, color, landType, zone, begin.toString(), end.toString())
        )

    @Test fun turkeySeasonIncludesItsFirstAndLastDayOnlyInItsYear() {
        // The turkey season row runs from today through today plus 9 days of this year.
        db.writableDatabase.execSQL("INSERT INTO TAG_CONTROL VALUES (?, ?, ?, ?, ?)",
            arrayOf<Any>(year, "$year-01-01", today.toString(), today.plusDays(9).toString(), ConstantMethods.TURKEY_SPECIES_ID))
        assertTrue(db.isTurkeySeason(year, today.toString()))
        assertTrue(db.isTurkeySeason(year, today.plusDays(9).toString()))
        // One day past either end falls outside, so both ends of the season are inclusive.
        assertFalse(db.isTurkeySeason(year, today.plusDays(10).toString()))
        assertFalse(db.isTurkeySeason(year, today.minusDays(1).toString()))
        // The same day in the next fiscal year is not in season: the year has to match as well as
        // the date.
        assertFalse(db.isTurkeySeason(year + 1, today.toString()))
    }

    @Test fun usableTagsAreTheCustomersUnreportedOnesThatARestrictionAllowsToday() {
        restrict(11, "ORANGE", 1, 1, today.minusDays(1), today.plusDays(1))
        restrict(12, "PURPLE", 1, 1, today.minusDays(9), today.minusDays(1))
        restrict(13, "YELLOW", 2, 1, today, today)
        restrict(14, "RED", 1, 2, today, today)
        // Tag 2's restriction ended yesterday, tag 3 needs land type 2, tag 4 needs zone 2, tag 5
        // belongs to customer 1002, tag 6 is reported, and tag 7 is BLUE while tag id 11 is only
        // allowed in ORANGE.
        db.storeCustomerTags(listOf(
            tag("1", "1001", "11", "ORANGE"), tag("2", "1001", "12", "PURPLE"), tag("3", "1001", "13", "YELLOW"),
            tag("4", "1001", "14", "RED"), tag("5", "1002", "11", "ORANGE"), tag("6", "1001", "11", "ORANGE", "REPORTED"),
            tag("7", "1001", "11", "BLUE")
        ))
        // With zone 1 and land type 1, only tag 1 passes every rule above.
        assertEquals(listOf("1"), db.getAllTagColors("1001", 1, 1, year, today.toString()).map { it.tagPrimaryKeyId })
        // The tag carries the zone and the land type it was found for
        assertEquals(listOf(Triple("3", "1", "2")), db.getAllTagColors("1001", 1, 2, year, today.toString())
            .map { Triple(it.tagPrimaryKeyId, it.harvestGameZoneId, it.harvestLandType) })
        // No restriction exists for last year, so nothing is usable even on today's date.
        assertEquals(emptyList<String>(), db.getAllTagColors("1001", 1, 1, year - 1, today.toString()).map { it.tagPrimaryKeyId })
    }

    @Test fun storingNothingReportsFalse() {
        // An object parsed from {} carries no tables, and the helper reports false for it, just as
        // it does for the two empty lists.
        assertFalse(db.storeControlTables(Gson().fromJson("{}", Base::class.java)))
        assertFalse(db.addCustomers(ArrayList()))
        assertFalse(db.storeCustomerTags(emptyList()))
    }

    @Test fun upgradeRecreatesEveryTableWithAUniqueTagKey() {
        db.storeCustomerTags(listOf(tag("1", "1001", "11", "ORANGE")))
        db.onUpgrade(db.writableDatabase, 1, 2)
        assertFalse(db.checkIfAnyPendingTagsPresent())
        val row = ContentValues().apply { put("TAG_PRIMARY_KEY_ID", 1); put("CUSTOMER_ID", 1001) }
        // The table was recreated without the tag stored before the upgrade, which also had key 1,
        // so the first insert gets row id 1. Inserting the same TAG_PRIMARY_KEY_ID again returns
        // -1 from SQLiteDatabase.insert, which shows that the key is unique.
        assertEquals(1L, db.writableDatabase.insert("CUSTOMER_TAGS", null, row))
        assertEquals(-1L, db.writableDatabase.insert("CUSTOMER_TAGS", null, row))
    }

    @Test fun storingATagAgainUpdatesItAndKeepsTheHarvestReport() {
        db.storeCustomerTags(listOf(tag("1", "1001", "11", "ORANGE")))
        db.updateTagStatus("1", "PENDING", "PENDING", "2", "3", "1", today.toString(), "2")
        // The same key is stored a second time with a new status.
        db.storeCustomerTags(listOf(tag("1", "1001", "11", "ORANGE", "REPORTED")))
        db.readableDatabase.rawQuery("SELECT TAG_STATUS, HARVEST_COUNTY_ID, HARVEST_REPORT_LAND_TYPE FROM CUSTOMER_TAGS", null).use {
            // Storing again updated the existing row instead of adding a second one. The status
            // comes from the new tag, while the county and land type written by updateTagStatus
            // remain.
            assertEquals(1, it.count)
            it.moveToFirst()
            assertEquals(listOf("REPORTED", "3", "2"), (0..2).map { column -> it.getString(column) })
        }
    }
}
