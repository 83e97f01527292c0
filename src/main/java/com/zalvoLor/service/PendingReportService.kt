package com.zalvoLor.service

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.app.JobIntentService
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.gson.Gson
import com.zalvoLor.api.AppApis
import com.zalvoLor.database.DatabaseHelper
import com.zalvoLor.interceptor.ApplicationController
import com.zalvoLor.model.CustomerInfo
import com.zalvoLor.model.HarvestReport
import com.zalvoLor.util.ConstantEasySP
import com.zalvoLor.util.ConstantMethods
import fr.arnaudguyon.xmltojsonlib.XmlToJson
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response
import java.util.Collections
import java.util.HashMap

/**
 * Background job that resends the saved pending harvest reports, one request for each report, and
 * marks each sent tag as reported.
 */
class PendingReportService : JobIntentService() {
    private var helper: DatabaseHelper? = null

    companion object{
        // Every enqueueWork call uses this same id, so all the work goes to one job.
        const val JOB_ID = 2
        // Keys of the tags whose report is sent and not answered yet: no pass sends them again
        private val reportsInFlight: MutableSet<String> = Collections.synchronizedSet(HashSet())
        fun enqueueWork(context: Context, intent: Intent)
        {
            JobIntentService.enqueueWork(context, PendingReportService::class.java, JOB_ID, intent)
        }
    }

    override fun onHandleWork(intent: Intent) {
        updateThePendingReports()
    }

    private fun updateThePendingReports() {
        // helper is created in onCreate, which runs before onHandleWork.
        val allPendingReports = helper!!.checkIfAnyPendingReports()

        // A row is sent only while a connection is available and its report is not already on its
        // way. Rows skipped here stay pending for a later pass.
        allPendingReports.forEach {
            // The report of a profile removed from the dashboard can't be sent, and stays pending
            if (!helper!!.checkIfCustomerAlreadyAdded(it["CUSTOMER_ID"].toString())) return@forEach
            val customer = helper!!.getCustomerDetails(it["CUSTOMER_ID"].toString())
            if (ConstantMethods.checkForInternetConnection(this) && reportsInFlight.add(it["TAG_PRIMARY_KEY_ID"].toString())) {
                sendRequest(customer, it)
            }
        }
    }

    private fun sendRequest(
        customer: CustomerInfo?,
        pendingReport: HashMap<String, String>
    ){
        // Each request has its own map, which its response hands on to saveHarvestReportIntoDatabase
        val queryMapData = HashMap<String, String>()
        queryMapData.put("AppId", ConstantEasySP.APP_ID)
        queryMapData.put("LastName", customer!!.lastName)
        queryMapData.put("Birth_Year", customer.birthYear)
        queryMapData.put("Customer_ID", customer.customerId)
        queryMapData.put("SSN_Last_Four", customer.ssnLastFour)
        queryMapData.put("Drivers_License_Last_Four", customer.driversLicenseLastFour)
        // A missing key still produces an entry, holding the string "null" from toString().
        queryMapData.put("TAG_PRIMARY_KEY_ID", pendingReport["TAG_PRIMARY_KEY_ID"].toString())
        queryMapData.put("HARVEST_REPORTED_DATE", pendingReport["HARVEST_REPORTED_DATE"].toString())
        queryMapData.put("HARVEST_COUNTY_ID", pendingReport["HARVEST_COUNTY_ID"].toString())
        queryMapData.put("HARVEST_GAME_AGE_ID", pendingReport["HARVEST_GAME_AGE_ID"].toString())
        queryMapData.put("HARVEST_TIME_TYPE_ID", pendingReport["HARVEST_TIME_TYPE_ID"].toString())
        queryMapData.put("HARVEST_LAND_TYPE_ID", pendingReport["HARVEST_LAND_TYPE_ID"].toString())


        val customerInfoApi = ApplicationController.retrofit.create(AppApis::class.java)
        val responseBodyCall = customerInfoApi.reportGameHarvest(queryMapData)

        responseBodyCall.enqueue(object : retrofit2.Callback<ResponseBody?> {
            override fun onResponse(
                call: Call<ResponseBody?>?,
                response: Response<ResponseBody?>?
            ) {
                reportsInFlight.remove(queryMapData["TAG_PRIMARY_KEY_ID"])
                try {

                    val stream = response!!.body()!!.byteStream()
                    val xml = ConstantMethods.parseUrl(stream)!!
                    // forceList makes /Customers/CustomerInfo a JSON array even when the XML holds
                    // one element, so Gson always sees the same shape.
                    val xmlToJson = XmlToJson.Builder(xml)
                        .forceList("/Customers/CustomerInfo")
                        .build()
                    val jsonString = xmlToJson.toString()
                    val gson = Gson()
                    getHarvestReport(gson.fromJson(jsonString, HarvestReport::class.java), queryMapData)

                } catch (ex: Exception) {
                    Log.e("PendingReportService", ex.toString())
                }
            }

            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                reportsInFlight.remove(queryMapData["TAG_PRIMARY_KEY_ID"])
            }
        })
    }

    private fun getHarvestReport(harvestReport: HarvestReport?, queryMapData: HashMap<String, String>) {

        harvestReport?.run {
            // Only the reference number comes from the response. The other tag fields come from
            // the request's queryMapData.
            saveHarvestReportIntoDatabase("REPORTED", harvestReport.report.harvestReportReferenceNumber, queryMapData)
        }

    }

    private fun saveHarvestReportIntoDatabase(tagStatus:String, harvestNumber:String, queryMapData: HashMap<String, String>)
    {
        helper!!.updateTagStatus(
            queryMapData["TAG_PRIMARY_KEY_ID"]!!,
            tagStatus,
            harvestNumber,
            queryMapData["HARVEST_GAME_AGE_ID"]!!,
            queryMapData["HARVEST_COUNTY_ID"]!!,
            queryMapData["HARVEST_TIME_TYPE_ID"]!!,
            queryMapData["HARVEST_REPORTED_DATE"]!!,
            queryMapData["HARVEST_LAND_TYPE_ID"]!!
        )

        // Notifies in-process listeners that tag statuses changed.
        val intent = Intent("UPDATE_TAGS")
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
        // Each successful report starts another pass over the pending reports that are not on
        // their way.
        updateThePendingReports()
    }

    override fun onCreate() {
        super.onCreate()
        helper = DatabaseHelper(this)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
