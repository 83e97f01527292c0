/*
 * Drives the tag profile, the two-screen harvest report and the pending-report service against one
 * WebApiServer that lives for the whole class. Most tests first run SplashActivity to store the
 * control tables, then open TagProfileActivity with a customer passed as JSON. The report tests go
 * on through TagDetailsActivity (county, land type, tag) and VerifyTagDetails (age, time, confirm
 * dialog). Results are checked in three places: the lists and dialogs on screen, the CUSTOMER_TAGS
 * rows in the local database, and the server's own tag XML. The server's data object is shared,
 * and harvest reports change it.
 */
package com.zalvoLor

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.sc.game.check.R
import com.white.easysp.EasySP
import com.zalvoLor.AppTestSupport.awaitStarted
import com.zalvoLor.AppTestSupport.context
import com.zalvoLor.AppTestSupport.mary
import com.zalvoLor.AppTestSupport.robert
import com.zalvoLor.AppTestSupport.smith
import com.zalvoLor.AppTestSupport.dialogText
import com.zalvoLor.AppTestSupport.latestDialog
import com.zalvoLor.AppTestSupport.nextStarted
import com.zalvoLor.AppTestSupport.rowTexts
import com.zalvoLor.AppTestSupport.setOnline
import com.zalvoLor.AppTestSupport.waitUntil
import com.zalvoLor.adapter.TagListAdapter
import com.zalvoLor.database.DatabaseHelper
import com.zalvoLor.model.CustomerInfo
import com.zalvoLor.model.Tag
import com.zalvoLor.service.PendingReportService
import com.zalvoLor.ui.DashboardActivity
import com.zalvoLor.ui.SplashActivity
import com.zalvoLor.ui.TagDetailsActivity
import com.zalvoLor.ui.TagProfileActivity
import com.zalvoLor.ui.VerifyTagDetails
import com.zalvoLor.util.ConstantEasySP
import com.zalvoLor.util.ConstantMethods
import com.zalvoLor.util.Constants
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowPopupMenu
import webapi.WebApiServer
import java.net.URL

/** A profile's tags, the harvest report online and offline, pending reports resent. */
@RunWith(RobolectricTestRunner::class)
class TagAndReportTest {
    companion object {
        private lateinit var server: WebApiServer
        /**
         * The JSON that the server reads and rewrites: a harvest report marks the tag REPORTED in
         * it, so server state carries over from one test to the next within the class.
         */
        private val data = AppTestSupport.seasonAroundToday()

        // The data file's season and tag restrictions moved around today
        @BeforeClass @JvmStatic fun startServer() { server = AppTestSupport.startServer(data) }
        @AfterClass @JvmStatic fun stopServer() { server.stop() }
    }

    /**
     * A new DatabaseHelper is made on each access rather than one held for the whole test.
     */
    private val db get() = DatabaseHelper(context)

    // The launch's sync stores the control tables, as on the device
    private fun syncControlTables() {
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        // FY_INDICATOR reaching the current year shows that the sync has stored its tables;
        // reading them earlier would race the download.
        waitUntil { EasySP.init(context).getInt(ConstantEasySP.FY_INDICATOR) == ConstantMethods.currentYear }
    }

    private fun openTagProfile(customer: CustomerInfo): TagProfileActivity {
        // The profile takes its customer as Gson JSON under "customerInfoObject"; the report
        // screens use the key "CUSTOMER_INFO_OBJECT" instead.
        val intent = Intent(context, TagProfileActivity::class.java).putExtra("customerInfoObject", Gson().toJson(customer))
        return Robolectric.buildActivity(TagProfileActivity::class.java, intent).setup().get()
    }

    /**
     * Gives an empty list until the download has set an adapter, so waitUntil can poll it from the
     * start.
     */
    private fun listedTags(activity: TagProfileActivity): List<Tag> =
        (activity.findViewById<RecyclerView>(R.id.rv_for_tags).adapter as TagListAdapter?)?.tagList ?: emptyList()

    /**
     * Clicks a button inside the most recent dialog and fails with a NullPointerException when no
     * dialog is shown.
     */
    private fun click(dialogButton: Int) = latestDialog()!!.findViewById<Button>(dialogButton).performClick()

    /**
     * The message of the most recent AlertDialog; the validation alerts of both report screens are
     * read through it.
     */
    private fun alertMessage() = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()

    // The harvest report's first screen, up to the intent for VerifyTagDetails: Abbeville (zone 1), private land
    private fun pickTagOnPrivateLandInAbbeville(): Intent {
        // The profile's download stores Smith's tags (customer 1001) locally, and the details
        // screen is opened only after checkTagsIfExistsAlready sees them.
        syncControlTables()
        db.addCustomer(smith)
        openTagProfile(smith)
        waitUntil { db.checkTagsIfExistsAlready("1001") }
        val intent = Intent(context, TagDetailsActivity::class.java).putExtra("CUSTOMER_INFO_OBJECT", Gson().toJson(smith))
        val details = Robolectric.buildActivity(TagDetailsActivity::class.java, intent).setup().get()
        // Show is pressed after each missing choice, so the alerts check their order: county
        // first, then land type.
        details.findViewById<Button>(R.id.btn_show).performClick()
        assertEquals("Please select harvest county to find available tags", alertMessage())
        details.findViewById<Button>(R.id.btn_harvest_county).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        // The county menu lists three names; item 0, Abbeville, is chosen through the popup's own
        // listener, just as a tap would choose it.
        assertEquals(listOf("Abbeville", "Aiken", "Charleston"), (0 until popup.menu.size()).map { popup.menu.getItem(it).title.toString() })
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.getItem(0))
        details.findViewById<Button>(R.id.btn_show).performClick()
        // The expected text ends with a space and must match exactly.
        assertEquals("Please select land type ", alertMessage())
        details.findViewById<RadioButton>(R.id.rb_private_land).isChecked = true
        details.findViewById<Button>(R.id.btn_show).performClick()
        val list = details.findViewById<RecyclerView>(R.id.rv_for_tags_found)
        // Tag Y is restricted to public land in zone 2, so only O and P are usable here
        assertEquals(listOf("TAG O", "TAG P"), rowTexts(list, R.id.tv_tag_name))
        // Selecting is refused until a row is tapped; row 0 is TAG O.
        details.findViewById<Button>(R.id.btn_select_tag).performClick()
        assertEquals("Please select tag first", alertMessage())
        list.getChildAt(0).performClick()
        details.findViewById<Button>(R.id.btn_select_tag).performClick()
        // The intent that TagDetailsActivity started for VerifyTagDetails; null here would mean no
        // next screen was opened.
        return nextStarted(details)!!
    }

    // The harvest report's second screen: age, time and the confirm dialog
    private fun confirmReport(intent: Intent, online: Boolean): Tag {
        val verify = Robolectric.buildActivity(VerifyTagDetails::class.java, intent).setup().get()
        // The chosen tag arrives as JSON under CUSTOMER_SELECTED_TAG; its color is checked here,
        // and callers use its primary key.
        val tag = Gson().fromJson(intent.getStringExtra("CUSTOMER_SELECTED_TAG"), Tag::class.java)
        // The summary repeats the first screen's choices and shows today's date in the month-name
        // format.
        assertEquals(listOf("Abbeville", tag.tagColor, "Private", ConstantMethods.getCurrentDateWithMonthName()),
            listOf(R.id.tv_county, R.id.tv_tag_color, R.id.tv_land_type, R.id.tv_reported_date)
                .map { verify.findViewById<TextView>(it).text.toString() })
        // Submit checks age first, then time; once both are set it opens the confirm dialog.
        verify.findViewById<Button>(R.id.btn_submit_report).performClick()
        assertEquals("Please select Age of turkey", alertMessage())
        verify.findViewById<RadioButton>(R.id.rb_turkey_age_adult).isChecked = true
        verify.findViewById<Button>(R.id.btn_submit_report).performClick()
        assertEquals("Please select harvest time", alertMessage())
        verify.findViewById<RadioButton>(R.id.rb_time_before).isChecked = true
        verify.findViewById<Button>(R.id.btn_submit_report).performClick()
        // Connectivity is set only after the screens are built and just before confirming, so the
        // same path ends in either a server number or PENDING.
        setOnline(online)
        click(R.id.dialog_action_btn)
        // Both paths end in a dialog containing "Confirmation Number"; waitUntil covers the online
        // round trip.
        waitUntil { dialogText().contains("Confirmation Number") }
        return tag
    }

    // The work that the job scheduler hands to the service
    private fun runPendingReportService() {
        val service = Robolectric.buildService(PendingReportService::class.java).create().get()
        // onHandleWork runs on the test thread; getDeclaredMethod finds it only because
        // PendingReportService declares it itself, and isAccessible lifts its visibility check.
        PendingReportService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java)
            .apply { isAccessible = true }.invoke(service, Intent())
    }

    private fun storedTag(key: String): Map<String, String?> =
        db.readableDatabase.rawQuery("SELECT * FROM CUSTOMER_TAGS WHERE TAG_PRIMARY_KEY_ID = ?", arrayOf(key)).use { c ->
            c.moveToFirst()
            // Every column of the tag's first matching row as a string, keyed by column name.
            c.columnNames.associateWith { c.getString(c.getColumnIndexOrThrow(it)) }
        }

    /**
     * Fetches the server's tag XML directly rather than through the app, using the app's own
     * APP_ID so that the call is answered.
     */
    private fun serverTags(customer: CustomerInfo): String =
        URL(System.getProperty("gamecheck.baseUrl") + "GameHarvestWEBAPI/getTagsForCustomer?AppID=${ConstantEasySP.APP_ID}" +
            "&LastName=${customer.lastName}&Birth_Year=${customer.birthYear}&Customer_ID=${customer.customerId}").readText()

    @Test fun inSeasonOnlineDownloadsStoresAndListsReportedTags() {
        syncControlTables()
        val activity = openTagProfile(robert)
        // The list fills only after the download, so the test polls the adapter before reading any
        // rows.
        waitUntil { listedTags(activity).isNotEmpty() }
        // Robert (customer 1003) has one tag on the server, already reported; it must be stored
        // locally and shown with its harvest number, status and reported date.
        assertTrue(db.checkTagsIfExistsAlready("1003"))
        val list = activity.findViewById<RecyclerView>(R.id.rv_for_tags)
        assertEquals(listOf("TAG O"), rowTexts(list, R.id.tv_tag_name))
        assertEquals(listOf("# 900001"), rowTexts(list, R.id.tv_tag_harvest_number))
        assertEquals(listOf("REPORTED"), rowTexts(list, R.id.tv_tag_status))
        assertEquals(listOf("02 Apr 2026"), rowTexts(list, R.id.tv_tag_reported_date))
    }

    @Test fun inSeasonWithNoneReportedOffersReportHarvest() {
        syncControlTables()
        val activity = openTagProfile(mary)
        // Mary (1002) has stored tags but none reported, so instead of a list the profile offers
        // reporting through a dialog.
        waitUntil { dialogText().contains("No Turkey Tags reported yet!") }
        assertTrue(db.checkTagsIfExistsAlready("1002"))
        // The dialog's action opens TagDetailsActivity for the same customer.
        click(R.id.dialog_action_btn)
        val next = nextStarted(activity)!!
        assertEquals(TagDetailsActivity::class.java.name, next.component!!.className)
        assertEquals("1002", Gson().fromJson(next.getStringExtra("CUSTOMER_INFO_OBJECT"), CustomerInfo::class.java).customerId)
    }

    @Test fun outOfSeasonListsStoredTagsOrSaysNoSeason() {
        syncControlTables()
        // Moving the season end far into the past puts today out of season for every TAG_CONTROL
        // row.
        db.writableDatabase.execSQL("UPDATE TAG_CONTROL SET SEASON_END_DATE = ?", arrayOf("2000-01-01"))
        openTagProfile(smith)
        // No waitUntil: the out-of-season dialog is already up when setup returns.
        assertTrue(dialogText().contains("No Turkey season!"))

        // A PENDING tag for 1001 written straight into the database, with no server call.
        db.storeCustomerTags(listOf(Tag("1001", "5001", "1", "300", "Turkey tag O", "11", "ORANGE", "range",
            "PENDING", ConstantMethods.getCurrentDate(), "PENDING", null, null)))
        val activity = openTagProfile(smith)
        // Out of season, the profile still lists the stored tag by its primary key, 5001.
        assertEquals(listOf("5001"), listedTags(activity).map { it.tagPrimaryKeyId })
        activity.findViewById<Button>(R.id.btn_report_harvest).performClick()
        assertTrue(dialogText().contains("No Turkey season!"))
        // The report button shows the same dialog and starts no activity.
        assertEquals(null, nextStarted(activity))
    }

    @Test fun offlineInSeasonWithoutStoredTagsShowsNoConnection() {
        syncControlTables()
        // Offline with no stored tags for Smith, the profile has nothing to list and shows
        // dialog_no_valid_turkey_tag.
        setOnline(false)
        openTagProfile(smith)
        assertTrue(dialogText().contains(context.getString(R.string.dialog_no_valid_turkey_tag)))
    }

    @Test fun harvestReportOnlineStoresReportedWithServerNumber() {
        val tag = confirmReport(pickTagOnPrivateLandInAbbeville(), online = true)
        // The number the app stored must be the one the server issued: it appears both in the
        // confirmation and in the server's record of the tag.
        val stored = storedTag(tag.tagPrimaryKeyId)
        assertEquals("REPORTED", stored["TAG_STATUS"])
        val number = stored["HARVEST_REPORT_REFERENCE_NUMBER"]!!
        assertTrue(dialogText().contains("Confirmation Number: $number"))
        // These substrings depend on element order, which follows the order of the tag's members
        // in the server data; the second one also checks that today's date was sent.
        assertTrue(serverTags(smith).contains("<TAG_PRIMARY_KEY_ID>${tag.tagPrimaryKeyId}</TAG_PRIMARY_KEY_ID>" +
            "<TAG_SPECIES_ID>1</TAG_SPECIES_ID>"))
        assertTrue(serverTags(smith).contains("<TAG_STATUS>REPORTED</TAG_STATUS><HARVEST_REPORTED_DATE>" +
            "${ConstantMethods.getCurrentDate()}</HARVEST_REPORTED_DATE><HARVEST_REPORT_REFERENCE_NUMBER>$number<"))
    }

    @Test fun harvestReportOfflineStoresPending() {
        val tag = confirmReport(pickTagOnPrivateLandInAbbeville(), online = false)
        // Offline, the report is kept only locally: status and reference number are both PENDING,
        // with the ids expected for Abbeville, an adult bird, before time and private land, plus
        // today's date.
        val stored = storedTag(tag.tagPrimaryKeyId)
        assertEquals(listOf("PENDING", "PENDING", "1", "1", "1", "1", ConstantMethods.getCurrentDate()),
            listOf("TAG_STATUS", "HARVEST_REPORT_REFERENCE_NUMBER", "HARVEST_COUNTY_ID", "HARVEST_GAME_AGE_ID",
                "HARVEST_TIME_TYPE_ID", "HARVEST_REPORT_LAND_TYPE", "HARVEST_REPORTED_DATE").map { stored[it] })
        assertTrue(dialogText().contains("Confirmation Number: PENDING"))
    }

    @Test fun pendingReportOfARemovedProfileStaysPending() {
        db.storeCustomerTags(listOf(Tag("1001", "5001", "1", "300", "Turkey tag O", "11", "ORANGE", "range",
            "PENDING", ConstantMethods.getCurrentDate(), "PENDING", null, null)))
        // Only the tag is stored here, not customer 1001, and the service run leaves the tag
        // PENDING.
        runPendingReportService()
        assertEquals("PENDING", storedTag("5001")["TAG_STATUS"])
    }

    // Tag Y and a second one, which the Abbeville tests never list: each is sent once and marked with its own number
    @Test fun pendingReportIsSentWhenConnectionReturns() {
        val serverTagList = data.getAsJsonArray("tags")
        // Copies tag 5003 on the server as 5006 for the same customer; the lock is the one the
        // server takes in handle, so its thread never reads the tags array while it changes.
        synchronized(data) { serverTagList.add(serverTagList.first { it.asJsonObject["TAG_PRIMARY_KEY_ID"].asString == "5003" }.deepCopy().asJsonObject
            .apply { addProperty("TAG_PRIMARY_KEY_ID", "5006") }) }
        syncControlTables()
        db.addCustomer(smith)
        openTagProfile(smith)
        waitUntil { db.checkTagsIfExistsAlready("1001") }
        // Both tags are marked PENDING locally with different report values, as if they had been
        // reported offline.
        db.updateTagStatus("5006", "PENDING", "PENDING", "1", "1", "1", ConstantMethods.getCurrentDate(), "1")
        db.updateTagStatus("5003", "PENDING", "PENDING", "2", "1", "2", ConstantMethods.getCurrentDate(), "1")
        setOnline(false)
        // Opened offline, the profile shows 5003 from the database as PENDING; this same activity
        // is checked again at the end.
        val tags = openTagProfile(smith)
        assertTrue(listedTags(tags).any { it.tagPrimaryKeyId == "5003" && it.tagStatus == "PENDING" })

        Robolectric.buildActivity(DashboardActivity::class.java).setup()
        setOnline(true)
        context.sendBroadcast(Intent(Constants.BROADCAST_CONNECTIVITY_ACTION))
        // The dashboard exists before the broadcast is sent; idling the main looper delivers the
        // broadcast before the scheduler is read.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val scheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as android.app.job.JobScheduler
        // Exactly one pending job is expected, with PendingReportService.JOB_ID, even though two
        // tags are waiting.
        assertEquals(listOf(PendingReportService.JOB_ID), scheduler.allPendingJobs.map { it.id })

        // The job's work is run directly, as the scheduler would run it.
        runPendingReportService()
        waitUntil { listOf("5003", "5006").all { storedTag(it)["TAG_STATUS"] == "REPORTED" } }
        AppTestSupport.awaitCalls()
        // After awaitCalls, two reportGameHarvest answers mean each tag was sent once.
        assertEquals(2, server.answered.count { it == "reportGameHarvest" })
        listOf("5003", "5006").forEach {
            // The negative lookahead stops the match at the end of this tag's element, so the
            // reference number must sit in the same Tag element as the key.
            assertTrue(Regex("<TAG_PRIMARY_KEY_ID>$it</TAG_PRIMARY_KEY_ID>(?:(?!</Tag>).)*<HARVEST_REPORT_REFERENCE_NUMBER>" +
                "${storedTag(it)["HARVEST_REPORT_REFERENCE_NUMBER"]}<").containsMatchIn(serverTags(smith)))
        }
        // The profile opened earlier now shows 5003 as REPORTED and its list as visible, without
        // being reopened.
        assertTrue(listedTags(tags).any { it.tagPrimaryKeyId == "5003" && it.tagStatus == "REPORTED" })
        assertEquals(View.VISIBLE, tags.findViewById<View>(R.id.rv_for_tags).visibility)
    }
}
