/*
 * Launches SplashActivity against a local WebApiServer, started once for the whole class, and
 * checks the control-table sync and where the launch leads. When online, the splash downloads the
 * tables, stores them and saves the current year under FY_INDICATOR. It goes on to the dashboard
 * only when a customer is stored, and a table response it can't read leaves the year unset and the
 * splash in place. When offline, a stored year equal to the current one is enough to open the
 * dashboard. An older year brings up a "No data connection" dialog, which the add-profile button
 * also shows.
 */
package com.zalvoLor

import android.widget.Button
import com.sc.game.check.R
import com.white.easysp.EasySP
import com.zalvoLor.AppTestSupport.dialogText
import com.zalvoLor.AppTestSupport.nextStarted
import com.zalvoLor.AppTestSupport.setOnline
import com.zalvoLor.AppTestSupport.waitUntil
import com.zalvoLor.database.DatabaseHelper
import com.zalvoLor.interceptor.ApplicationController
import com.zalvoLor.ui.DashboardActivity
import com.zalvoLor.ui.SearchProfileActivity
import com.zalvoLor.ui.SplashActivity
import com.zalvoLor.util.ConstantEasySP
import com.zalvoLor.util.ConstantMethods
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import webapi.WebApiServer

/** The launch from the manifest and the control-table sync. */
@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    companion object {
        /**
         * Shared by all tests of the class; the server is built on data, so a test that changes
         * data changes what the server answers.
         */
        private lateinit var server: WebApiServer
        private val data = WebApiServer.loadData()

        /**
         * startServer sets the system properties that the application reads when it is created, so
         * they are in place before the first activity is built.
         */
        @BeforeClass @JvmStatic fun startServer() { server = AppTestSupport.startServer(data) }
        @AfterClass @JvmStatic fun stopServer() { server.stop() }
    }

    /**
     * The row count expected in each table after a sync of the unchanged data file.
     */
    private val tables = mapOf(
        "GAME_HARVEST_COUNTY" to 3, "GAME_HARVEST_GAME_AGE_TYPE" to 2, "GAME_HARVEST_HARVEST_TIME_TYPE" to 2,
        "GAME_HARVEST_LAND_TYPE" to 2, "TAG_CONTROL" to 2, "TAG_CONTROL_DETAILS" to 3,
        "TAG_CONTROL_USAGE_RESTRICTIONS" to 5, "TAG_SPECIES" to 2
    )

    /**
     * A stored customer is what makes the splash go on to the dashboard instead of waiting for a
     * new profile.
     */
    private fun storeProfile() {
        DatabaseHelper(AppTestSupport.context).addCustomer(AppTestSupport.smith)
    }

    @Test fun onlineLaunchSyncsControlTablesThenOpensDashboard() {
        assertTrue(AppTestSupport.context is ApplicationController)
        // onCreate built Retrofit from the profile's URL, which the setting points at the stand-in
        assertEquals(System.getProperty("gamecheck.baseUrl"), ApplicationController.retrofit.baseUrl().toString())
        storeProfile()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertEquals("Add new profile", splash.findViewById<Button>(R.id.btnAddNewProfile).text.toString())
        var next: android.content.Intent? = null
        // The sync runs asynchronously, so the started activity is polled while the main looper
        // runs.
        waitUntil { next = nextStarted(splash); next != null }
        assertEquals(DashboardActivity::class.java.name, next!!.component!!.className)
        val db = DatabaseHelper(splash).readableDatabase
        tables.forEach { (table, rows) ->
            db.rawQuery("SELECT * FROM $table", null).use { assertEquals(table, rows, it.count) }
        }
        // The current year saved under FY_INDICATOR marks the tables as synced for this year.
        assertEquals(ConstantMethods.currentYear, EasySP.init(splash).getInt(ConstantEasySP.FY_INDICATOR))
    }

    @Test fun onlineLaunchWithoutProfileStaysForAddingOne() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // With no profile nothing starts, so the end of the sync is detected through the stored
        // year instead.
        waitUntil { EasySP.init(splash).getInt(ConstantEasySP.FY_INDICATOR) == ConstantMethods.currentYear }
        assertNull(nextStarted(splash))
        splash.findViewById<Button>(R.id.btnAddNewProfile).performClick()
        assertEquals(SearchProfileActivity::class.java.name, nextStarted(splash)!!.component!!.className)
    }

    @Test fun onlineLaunchWithUnreadableControlTablesStaysUnsynced() {
        storeProfile()
        val tables = data.get("controlTables")
        // A string in place of the tables object makes the response unreadable as tables. The
        // change is made under data's lock and is undone in finally, because every test in the
        // class shares data.
        synchronized(data) { data.addProperty("controlTables", "unavailable") }
        try {
            val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            // Waits until the request is answered and its callbacks have run, so the next two
            // checks see the final state.
            AppTestSupport.awaitCalls()
            assertNull(nextStarted(splash))
            // FY_INDICATOR was never written, so reading it with DEFAULT_FISCAL_YEAR as the
            // fallback returns 0.
            assertEquals(ConstantEasySP.DEFAULT_FISCAL_YEAR, EasySP.init(splash).getInt(ConstantEasySP.FY_INDICATOR, ConstantEasySP.DEFAULT_FISCAL_YEAR))
        } finally {
            synchronized(data) { data.add("controlTables", tables) }
        }
    }

    @Test fun offlineLaunchWithCurrentDataOpensDashboard() {
        storeProfile()
        // A stored year equal to the current one counts as current data.
        EasySP.init(AppTestSupport.context).putInt(ConstantEasySP.FY_INDICATOR, ConstantMethods.currentYear)
        setOnline(false)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Offline, no request is made, so the dashboard has already started once setup() returns,
        // with no waiting.
        assertEquals(DashboardActivity::class.java.name, nextStarted(splash)!!.component!!.className)
    }

    @Test fun offlineLaunchWithoutCurrentDataShowsNoConnectionDialog() {
        storeProfile()
        // Last year's data is not current, and offline it can't be refreshed.
        EasySP.init(AppTestSupport.context).putInt(ConstantEasySP.FY_INDICATOR, ConstantMethods.currentYear - 1)
        setOnline(false)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertNull(nextStarted(splash))
        assertTrue(dialogText().contains("No data connection"))
        AppTestSupport.latestDialog()!!.dismiss()
        splash.findViewById<Button>(R.id.btnAddNewProfile).performClick()
        // The button starts nothing while the data is stale; it shows the dialog again instead.
        assertNull(nextStarted(splash))
        assertTrue(AppTestSupport.latestDialog()!!.isShowing)
        assertTrue(dialogText().contains("No data connection"))
    }
}
