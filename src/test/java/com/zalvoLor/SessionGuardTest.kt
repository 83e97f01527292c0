/*
 * Checks how the app behaves when the server refuses every call except the control-table refresh
 * with 401. One WebApiServer in the companion is started once before both tests and stopped after
 * them. The first test runs a customer search while a token and the login flag are stored, and
 * expects both to be cleared and an error dialog to appear. The second test syncs the control
 * tables, which still succeed, then opens a tag profile and expects the refused tag download to
 * show as an error dialog.
 */
package com.zalvoLor

import android.content.Context
import android.content.Intent
import com.google.gson.Gson
import android.widget.Button
import android.widget.EditText
import com.sc.game.check.R
import com.white.easysp.EasySP
import com.zalvoLor.ui.CustomDialog
import com.zalvoLor.ui.SearchProfileActivity
import com.zalvoLor.ui.SplashActivity
import com.zalvoLor.ui.TagProfileActivity
import com.zalvoLor.util.ConstantEasySP
import com.zalvoLor.util.ConstantMethods
import org.junit.AfterClass
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import webapi.WebApiServer

/** MyInterceptor ends the session when the server answers 401; the screens show their errors. */
@RunWith(RobolectricTestRunner::class)
class SessionGuardTest {
    companion object {
        private lateinit var server: WebApiServer

        // The stand-in expects another app id, so it answers the app's requests 401 (control tables aside)
        @BeforeClass @JvmStatic fun startServer() {
            server = AppTestSupport.startServer(AppTestSupport.seasonAroundToday().apply { addProperty("appId", "another-app") })
        }
        @AfterClass @JvmStatic fun stopServer() { server.stop() }
    }

    @Test fun unauthorizedAnswerClearsAccessTokenAndLoginFlag() {
        val context = AppTestSupport.context
        // Seeds a token and the login flag so the test can see them cleared; EasySP writes to the
        // same "EasySP" preferences file that the last assertion reads directly.
        EasySP.init(context).putString(ConstantEasySP.SP_ACCESS_TOKEN, "token").putBoolean(ConstantEasySP.SP_IS_LOGIN, true)
        val search = Robolectric.buildActivity(SearchProfileActivity::class.java).setup().get()
        search.findViewById<EditText>(R.id.etCustomerName).setText("Smith")
        search.findViewById<EditText>(R.id.etBirthYear).setText("1980")
        search.findViewById<EditText>(R.id.etCustomerId).setText("1001")
        // Name, birth year and customer id make a complete getCustomer query, which the server
        // refuses with 401 before it matches any customer.
        search.findViewById<Button>(R.id.btn_search).performClick()
        // The default "?" tells a missing key from one stored as empty; only an empty stored token
        // ends the wait.
        AppTestSupport.waitUntil { EasySP.init(context).getString(ConstantEasySP.SP_ACCESS_TOKEN, "?") == "" }
        AppTestSupport.waitUntil { AppTestSupport.dialogText().contains(context.getString(R.string.error_title)) }
        // With a default of true, the assertion passes only if false was actually stored, not if
        // the key was simply removed.
        assertFalse(context.getSharedPreferences("EasySP", Context.MODE_PRIVATE).getBoolean(ConstantEasySP.SP_IS_LOGIN, true))
    }

    @Test fun refusedTagDownloadInSeasonShowsItsError() {
        val context = AppTestSupport.context
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        // refreshControlTables skips the app id check, so the launch sync still stores the current
        // year.
        AppTestSupport.waitUntil { EasySP.init(context).getInt(ConstantEasySP.FY_INDICATOR) == ConstantMethods.currentYear }
        val intent = Intent(context, TagProfileActivity::class.java).putExtra("customerInfoObject", Gson().toJson(AppTestSupport.smith))
        Robolectric.buildActivity(TagProfileActivity::class.java, intent).setup()
        AppTestSupport.waitUntil { AppTestSupport.dialogText().contains("Error found") }
        // The refusal reaches the user as an "Error found" dialog, and no CustomDialog is left
        // showing beside it.
        assertFalse(ShadowDialog.getShownDialogs().any { it is CustomDialog && it.isShowing })
    }
}
