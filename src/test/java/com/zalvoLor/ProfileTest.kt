/*
 * Drives the profile screens through Robolectric against a local WebApiServer. A search on
 * SearchProfileActivity leads to VerifyProfileActivity for one match, to SearchResultActivity for
 * several, or to a "Profile not found" dialog for none, and the chosen customer travels as JSON
 * under PROFILE. VerifyProfileActivity asks for storage permission, takes a picked picture and
 * stores the customer once. DashboardActivity lists stored customers, deletes one on a left swipe,
 * keeps one MyReceiver registered, and opens the documents, the search and TagProfileActivity.
 * Checks read views, started intents, dialogs and the database.
 */
package com.zalvoLor

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.sc.game.check.R
import com.zalvoLor.AppTestSupport.context
import com.zalvoLor.AppTestSupport.mary
import com.zalvoLor.AppTestSupport.smith
import com.zalvoLor.AppTestSupport.dialogText
import com.zalvoLor.AppTestSupport.latestDialog
import com.zalvoLor.AppTestSupport.awaitStarted
import com.zalvoLor.AppTestSupport.nextStarted
import com.zalvoLor.AppTestSupport.rowTexts
import com.zalvoLor.AppTestSupport.waitUntil
import com.zalvoLor.database.DatabaseHelper
import com.zalvoLor.model.CustomerInfo
import com.zalvoLor.ui.DashboardActivity
import com.zalvoLor.ui.SearchProfileActivity
import com.zalvoLor.ui.SearchResultActivity
import com.zalvoLor.ui.TagProfileActivity
import com.zalvoLor.ui.VerifyProfileActivity
import com.zalvoLor.service.MyReceiver
import com.zalvoLor.util.ConstantEasySP
import com.zalvoLor.util.Constants
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import webapi.WebApiServer

/** Profile search, adding a profile, the dashboard. */
@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    companion object {
        /**
         * One server for the class, built on data, so that holding data's lock affects what the
         * server does.
         */
        private lateinit var server: WebApiServer
        private val data = WebApiServer.loadData()

        @BeforeClass @JvmStatic fun startServer() { server = AppTestSupport.startServer(data) }
        @AfterClass @JvmStatic fun stopServer() { server.stop() }
    }

    /**
     * Fills the five search fields, with empty strings for identifiers that aren't given, and
     * presses search. A caller can pass its own controller to keep driving the activity's
     * lifecycle afterwards.
     */
    private fun search(lastName: String, birthYear: String, customerId: String = "", ssn: String = "", licence: String = "",
                       controller: ActivityController<SearchProfileActivity> = Robolectric.buildActivity(SearchProfileActivity::class.java).setup()): SearchProfileActivity {
        val activity = controller.get()
        activity.findViewById<EditText>(R.id.etCustomerName).setText(lastName)
        activity.findViewById<EditText>(R.id.etBirthYear).setText(birthYear)
        activity.findViewById<EditText>(R.id.etCustomerId).setText(customerId)
        activity.findViewById<EditText>(R.id.etSsn).setText(ssn)
        activity.findViewById<EditText>(R.id.etDLNumber).setText(licence)
        activity.findViewById<Button>(R.id.btn_search).performClick()
        return activity
    }

    @Test fun searchMatchingOneCustomerOpensVerifyProfile() {
        // The last name is typed in lower case, and the search still reaches the single match,
        // customer 1001.
        val next = awaitStarted(search("smith", "1980", customerId = "1001"))
        assertEquals(VerifyProfileActivity::class.java.name, next.component!!.className)
        val profile = Gson().fromJson(next.getStringExtra(ConstantEasySP.PROFILE), CustomerInfo::class.java)
        assertEquals("1001", profile.customerId)
    }

    @Test fun searchAnsweredAfterLeavingAndReturningClosesItsProgressDialog() {
        val controller = Robolectric.buildActivity(SearchProfileActivity::class.java).setup()
        // The stand-in answers once the screen is back
        val progress = synchronized(data) {
            search("Smith", "1980", customerId = "1001", controller = controller)
            // The progress dialog the search opened is captured before the screen goes through
            // pause, stop, restart and resume.
            val shown = latestDialog()!!
            controller.pause().stop().restart().start().resume()
            shown
        }
        assertEquals(VerifyProfileActivity::class.java.name, awaitStarted(controller.get()).component!!.className)
        // The answer arriving on the resumed screen both starts VerifyProfileActivity and closes
        // the dialog captured earlier.
        assertFalse(progress.isShowing)
    }

    @Test fun searchMatchingSeveralListsThemAndTapOpensVerifyProfile() {
        // Last name Jones, birth year 1975 and SSN 4321 match both Mary (1002) and Robert (1003).
        val next = awaitStarted(search("Jones", "1975", ssn = "4321"))
        assertEquals(SearchResultActivity::class.java.name, next.component!!.className)
        val results = Robolectric.buildActivity(SearchResultActivity::class.java, next).setup().get()
        val list = results.findViewById<RecyclerView>(R.id.rv_search_result_list)
        // Each row joins suffix, first, middle and last name and skips the empty parts: Mary has
        // no middle name or suffix, while Robert gives "Jr Robert L Jones".
        assertEquals(listOf("Mary Jones", "Jr Robert L Jones"), rowTexts(list, R.id.tv_profile_name))
        // Tapping the second row passes Robert's JSON, customer 1003, on to VerifyProfileActivity.
        list.getChildAt(1).performClick()
        val verify = nextStarted(results)!!
        assertEquals(VerifyProfileActivity::class.java.name, verify.component!!.className)
        assertEquals("1003", Gson().fromJson(verify.getStringExtra(ConstantEasySP.PROFILE), CustomerInfo::class.java).customerId)

        // A customer with no suffix and no last name still gets a name in the list
        val noLastName = next.getStringExtra(Constants.CUSTOMER_DETAILS)!!.replace("\"Jones\"", "\"\"").replace("\"Jr\"", "\"\"")
        val unnamed = Robolectric.buildActivity(SearchResultActivity::class.java, Intent(next).putExtra(Constants.CUSTOMER_DETAILS, noLastName)).setup().get()
        assertEquals("Robert L", rowTexts(unnamed.findViewById(R.id.rv_search_result_list), R.id.tv_profile_name)[1])
    }

    @Test fun searchMatchingNobodyShowsProfileNotFound() {
        val activity = search("Smith", "1980", licence = "0000")
        // The dialog follows the server's answer, so the test waits for it.
        waitUntil { dialogText().contains("Profile not found") }
        assertNull(nextStarted(activity))
    }

    @Test fun searchValidatesEachFieldAndSendsNothing() {
        val activity = search("", "1980", customerId = "1001")
        assertEquals("Please fill last name", activity.findViewById<EditText>(R.id.etCustomerName).error)
        assertEquals("Please fill birth year", search("Smith", "", customerId = "1001").findViewById<EditText>(R.id.etBirthYear).error)
        assertEquals("Please fill correct birth year", search("Smith", "198", customerId = "1001").findViewById<EditText>(R.id.etBirthYear).error)
        val noIdentifier = search("Smith", "1980")
        // Without any of customer id, SSN or licence, an alert is shown before any request.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString().startsWith("Please enter one of"))
        // Leaves time for any request that was sent to be answered and its callback delivered, so
        // the null checks below mean that nothing was started.
        Thread.sleep(300)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertNull(nextStarted(noIdentifier))
        assertNull(nextStarted(activity))
    }

    @Test fun searchOfflineShowsNoConnection() {
        AppTestSupport.setOnline(false)
        // Offline, the dialog is shown at once and no search is sent.
        val activity = search("Smith", "1980", customerId = "1001")
        assertTrue(dialogText().contains("No data connection"))
        assertNull(nextStarted(activity))
    }

    @Test fun verifyProfileShowsItPicksPictureAndAddsOnce() {
        val intent = Intent(context, VerifyProfileActivity::class.java).putExtra(ConstantEasySP.PROFILE, Gson().toJson(smith))
        val activity = Robolectric.buildActivity(VerifyProfileActivity::class.java, intent).setup().get()
        // This screen shows first and last name without the middle initial, and the customer id
        // prefixed with C.
        assertEquals(listOf("John Smith", "C1001", "1980", "1234", "5678"),
            listOf(R.id.tvCustName, R.id.tvCustomerId, R.id.tvBirthYear, R.id.tvSsn, R.id.tvDL)
                .map { activity.findViewById<TextView>(it).text.toString() })

        activity.findViewById<android.view.View>(R.id.clEditProfile).performClick()
        // The first tap only requests storage permission.
        assertTrue(shadowOf(activity).lastRequestedPermission.requestedPermissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE))
        shadowOf(activity.application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Once permission is granted, the same tap opens the document picker.
        activity.findViewById<android.view.View>(R.id.clEditProfile).performClick()
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.action)
        val picture = Uri.parse("content://media/external/images/1")
        // Registers a readable PNG under the picked URI so the activity can load it.
        shadowOf(activity.contentResolver).registerInputStream(picture, AppTestSupport.pngStream())
        val shownBefore = activity.findViewById<ImageView>(R.id.imgProfile).drawable
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
            Intent().setData(picture).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION))
        // The picture loads asynchronously, so the test waits until the shown drawable is
        // replaced.
        waitUntil { activity.findViewById<ImageView>(R.id.imgProfile).drawable !== shownBefore }

        activity.findViewById<Button>(R.id.btnAddProfile).performClick()
        assertEquals(DashboardActivity::class.java.name, nextStarted(activity)!!.component!!.className)
        val stored = DatabaseHelper(context).getCustomerList()
        // The customer is stored with the picked URI as profileImage.
        assertEquals(listOf("1001" to picture.toString()), stored.map { it.customerId to it.profileImage })

        activity.findViewById<Button>(R.id.btnAddProfile).performClick()
        // A second add for the same customer is refused with this alert.
        assertEquals("This customer is already added. Please add another customer",
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
        // The refused add leaves the stored customer list at one entry.
        assertEquals(1, DatabaseHelper(context).getCustomerList().size)
    }

    @Test fun dashboardListsProfilesSwipeDeletesAndShowsEmptyState() {
        val picture = Uri.parse("content://media/external/images/2")
        shadowOf(context.contentResolver).registerInputStream(picture, AppTestSupport.pngStream())
        // Only Smith has a picture, and it is registered so that the list can load it.
        DatabaseHelper(context).addCustomer(smith.copy(profileImage = picture.toString()))
        DatabaseHelper(context).addCustomer(mary)
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        val list = dashboard.findViewById<RecyclerView>(R.id.rvProfileList)
        // The dashboard includes the middle initial, unlike the verify screen.
        assertEquals(listOf("John A Smith", "Mary Jones"), rowTexts(list, R.id.tvCustName))
        waitUntil { list.getChildAt(0).findViewById<ImageView>(R.id.iv_profile).drawable != null }
        // Mary has no picture, so her row's image stays empty.
        assertNull(list.getChildAt(1).findViewById<ImageView>(R.id.iv_profile).drawable)

        val helper = (0 until list.itemDecorationCount).map { list.getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>().first()
        // The swipe callback is read from ItemTouchHelper's private mCallback field and called
        // directly, instead of performing a drag.
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper) as ItemTouchHelper.Callback
        callback.onSwiped(list.findViewHolderForAdapterPosition(0)!!, ItemTouchHelper.LEFT)
        // The swipe deletes the customer from the database and from the shown list.
        assertEquals(listOf("1002"), DatabaseHelper(context).getCustomerList().map { it.customerId })
        assertEquals(listOf("Mary Jones"), rowTexts(list, R.id.tvCustName))
        // While one profile remains, the empty-state layout stays hidden.
        assertEquals(android.view.View.GONE, dashboard.findViewById<android.view.View>(R.id.layout_no_profile).visibility)

        callback.onSwiped(list.findViewHolderForAdapterPosition(0)!!, ItemTouchHelper.LEFT)
        assertTrue(DatabaseHelper(context).getCustomerList().isEmpty())
        // Removing the last profile shows the empty-state layout.
        assertEquals(android.view.View.VISIBLE, dashboard.findViewById<android.view.View>(R.id.layout_no_profile).visibility)
    }

    @Test fun dashboardKeepsOneConnectivityReceiverUntilDestroyed() {
        val controller = Robolectric.buildActivity(DashboardActivity::class.java).setup()
        val receivers = { shadowOf(context as android.app.Application).registeredReceivers.count { it.broadcastReceiver is MyReceiver } }
        controller.pause().stop().restart().start().resume()
        // A stop and restart leaves exactly one MyReceiver registered, not one for each start.
        assertEquals(1, receivers())
        controller.pause().stop().destroy()
        // Destroying the dashboard unregisters its receiver.
        assertEquals(0, receivers())
    }

    @Test fun dashboardOpensDocumentsSearchAndTagProfile() {
        DatabaseHelper(context).addCustomer(smith)
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        mapOf(R.id.layout_tnc to R.string.str_tnc, R.id.layout_privacy to R.string.str_privacy_policy,
            R.id.layout_faq to R.string.str_faq, R.id.layout_contact_us to R.string.str_contact_us).forEach { (item, text) ->
            dashboard.findViewById<android.view.View>(item).performClick()
            // Each menu item opens a dialog that shows its own string resource.
            assertTrue(dialogText().contains(dashboard.getString(text)))
        }
        dashboard.findViewById<Button>(R.id.btnAddNewProfile).performClick()
        assertEquals(SearchProfileActivity::class.java.name, nextStarted(dashboard)!!.component!!.className)

        val list = dashboard.findViewById<RecyclerView>(R.id.rvProfileList)
        // Called only to lay the list out, so that row 0 exists to be tapped.
        rowTexts(list, R.id.tvCustName)
        list.getChildAt(0).performClick()
        val tags = nextStarted(dashboard)!!
        assertEquals(TagProfileActivity::class.java.name, tags.component!!.className)
        // TagProfileActivity receives the customer as JSON under "customerInfoObject", not under
        // PROFILE.
        assertEquals("1001", Gson().fromJson(tags.getStringExtra("customerInfoObject"), CustomerInfo::class.java).customerId)
    }
}
