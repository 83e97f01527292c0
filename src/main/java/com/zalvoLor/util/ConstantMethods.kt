package com.zalvoLor.util

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import java.io.InputStream
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Helpers shared by the screens: dates, connectivity, dialogs, permissions and reading a response.
 */
object ConstantMethods {
    // TAG_SPECIES_ID of turkeys in the control tables
    const val TURKEY_SPECIES_ID = 1

    // Dates stored and compared as text in SQL; this pattern sorts as time does
    private const val DATE_PATTERN = "yyyy-MM-dd"
    private const val REQUEST_STORAGE_PERMISSIONS = 1
    private val STORAGE_PERMISSIONS = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    private var progressDialog: Dialog? = null

    val currentYear: Int
        get() = Calendar.getInstance().get(Calendar.YEAR)

    // 1 for January
    fun currentMonth(): Int = Calendar.getInstance().get(Calendar.MONTH) + 1

    // The whole year, e.g. 2026: the fiscal year the control tables use
    fun getCurrentYearLastFourDigit(): Int = currentYear

    fun getCurrentDate(): String = SimpleDateFormat(DATE_PATTERN, Locale.US).format(Date())

    // e.g. "17 Dec 2026"
    fun getCurrentDateWithMonthName(): String = SimpleDateFormat("dd MMM yyyy", Locale.US).format(Date())

    // A stored yyyy-MM-dd date as "17 Dec 2026"; anything else is shown as it is, null as ""
    fun formatReportedDate(date: String?): String {
        if (date == null) return ""
        return try {
            SimpleDateFormat("dd MMM yyyy", Locale.US)
                .format(SimpleDateFormat(DATE_PATTERN, Locale.US).parse(date)!!)
        } catch (e: ParseException) {
            date
        }
    }

    @Suppress("DEPRECATION")
    fun checkForInternetConnection(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }

    // The whole body as text
    fun parseUrl(stream: InputStream): String? = stream.bufferedReader().use { it.readText() }

    fun showSimpleDialog(context: Context, message: String) {
        AlertDialog.Builder(context)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    fun showError(context: Context, title: String, message: String) {
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    fun cancelProgressDialog() {
        progressDialog?.cancel()
        progressDialog = null
    }

    fun verifyPermissions(activity: Activity): Boolean = STORAGE_PERMISSIONS.all {
        ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED
    }

    fun requestPermissions(activity: Activity) {
        ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, REQUEST_STORAGE_PERMISSIONS)
    }
}
