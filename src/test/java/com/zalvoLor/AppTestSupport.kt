package com.zalvoLor

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.zalvoLor.interceptor.ApplicationController
import com.zalvoLor.model.CustomerInfo
import okhttp3.OkHttpClient
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import webapi.WebApiServer
import java.time.LocalDate

/** Shared steps of the tests: the stand-in server, connectivity, the main looper, dialogs. */
object AppTestSupport {
    val context: Context get() = RuntimeEnvironment.getApplication()

    // Customers of the data file, which has no pictures
    val smith = CustomerInfo("1001", "Smith", "John", "A", "", "1980", "1234", "5678", "Y", null)
    val mary = CustomerInfo("1002", "Jones", "Mary", "", "", "1975", "4321", "8765", "Y", null)
    val robert = CustomerInfo("1003", "Jones", "Robert", "L", "Jr", "1975", "4321", "2468", "N", null)

    // Starts the stand-in and points the app's setting at it; the Application reads it on creation
    fun startServer(data: JsonObject = WebApiServer.loadData()): WebApiServer {
        val server = WebApiServer(data)
        System.setProperty("gamecheck.profile", "test")
        System.setProperty("gamecheck.baseUrl", server.start())
        return server
    }

    // The data file with the turkey season and the tag restrictions moved around today
    fun seasonAroundToday(): JsonObject {
        val data = WebApiServer.loadData()
        val today = LocalDate.now()
        val year = today.year.toString()
        val tables = data.getAsJsonObject("controlTables")
        tables.getAsJsonObject("TAG_CONTROL").getAsJsonArray("TagControl").map { it.asJsonObject }.forEach {
            it.addProperty("FISCAL_YEAR", year)
            it.addProperty("SEASON_START_DATE", today.minusDays(10).toString())
            it.addProperty("SEASON_END_DATE", today.plusDays(10).toString())
        }
        tables.getAsJsonObject("TAG_CONTROL_USAGE_RESTRICTIONS").getAsJsonArray("TagControlUseageRestrictions")
            .map { it.asJsonObject }.forEach {
                it.addProperty("FISCAL_YEAR", year)
                it.addProperty("BEGIN_DATE", today.minusDays(5).toString())
                it.addProperty("END_DATE", today.plusDays(5).toString())
            }
        return data
    }

    @Suppress("DEPRECATION")
    fun setOnline(online: Boolean) {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(manager).setActiveNetworkInfo(
            if (online) ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED
            ) else null
        )
    }

    // Runs the main looper until the condition holds: Retrofit's callbacks arrive there
    fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "condition not met in time" }
            Thread.sleep(20)
        }
    }

    // Waits until the app's requests are answered, then delivers their callbacks
    fun awaitCalls() {
        waitUntil { (ApplicationController.retrofit.callFactory() as OkHttpClient).dispatcher().runningCallsCount() == 0 }
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun nextStarted(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity

    fun awaitStarted(activity: Activity): Intent {
        var next: Intent? = null
        waitUntil { next = nextStarted(activity); next != null }
        return next!!
    }

    // The text of the view with this id in each row, once the list is laid out
    fun rowTexts(list: RecyclerView, id: Int): List<String> {
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(id).text.toString() }
    }

    // A small real PNG, as a picked picture
    fun pngStream(): java.io.InputStream {
        val out = java.io.ByteArrayOutputStream()
        javax.imageio.ImageIO.write(java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", out)
        return out.toByteArray().inputStream()
    }

    fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()

    // Every text shown in the dialog's views, joined
    fun dialogText(dialog: Dialog? = latestDialog()): String {
        val texts = ArrayList<String>()
        fun collect(view: View) {
            if (view is TextView && view.visibility == View.VISIBLE) texts.add(view.text.toString())
            if (view is ViewGroup) (0 until view.childCount).forEach { collect(view.getChildAt(it)) }
        }
        dialog?.window?.decorView?.let { collect(it) }
        return texts.joinToString("\n")
    }
}
