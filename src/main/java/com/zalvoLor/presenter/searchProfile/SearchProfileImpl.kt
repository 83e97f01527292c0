/*
 * Fetches a customer's details from the server for a query map and hands them to the view.
 * onGetCustomerDetails passes the map to getCustomerData, which enqueues an asynchronous Retrofit
 * call. On response, the body is read as a stream, parsed by ConstantMethods.parseUrl, converted
 * from XML to JSON, and read by Gson into CustomerDetails for the view's getCustomerInfo. A bad
 * body or a network failure cancels the progress dialog and shows an error dialog instead.
 */
package com.zalvoLor.presenter.searchProfile

import android.content.Context
import com.google.gson.Gson
import com.sc.game.check.R
import com.zalvoLor.api.AppApis
import com.zalvoLor.interceptor.ApplicationController
import com.zalvoLor.model.CustomerDetails
import com.zalvoLor.util.ConstantMethods
import fr.arnaudguyon.xmltojsonlib.XmlToJson
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response

/*
The implementation class that will operate on the presenter interface as a medium between model and view
 */

class SearchProfileImpl(profile: SearchProfilePresenter.ISearchProfileView) :
    SearchProfilePresenter.ISearchProfilePresenter {

    var profiles: SearchProfilePresenter.ISearchProfileView? = null

    init {
        this.profiles = profile
    }

    /**
     * No connectivity check is made here, so the request is always attempted.
     */
    override fun onGetCustomerDetails(
        context: Context,
        data: Map<String, String>
    ) {
        getCustomerData(context, data)
    }


    // this method will perform network call via retrofit architecture to fetch the data
    private fun getCustomerData(
        context: Context,
        data: Map<String, String>
    ) {
        // An exception while building or enqueuing the call is swallowed, so neither the view nor
        // the error dialog is reached in that case.
        try {
            val customerInfoApi = ApplicationController.retrofit.create(AppApis::class.java)
            val responseBodyCall = customerInfoApi.getCustomerInfo(data)


            responseBodyCall.enqueue(object : retrofit2.Callback<ResponseBody?> {
                override fun onResponse(
                    call: Call<ResponseBody?>?,
                    response: Response<ResponseBody?>?
                ) {
                    try {

                        // An error status gives a null body, so the !! throws into the catch
                        // below; a null from parseUrl ends the same way.
                        val stream = response!!.body()!!.byteStream()
                        val xml = ConstantMethods.parseUrl(stream)!!
                        val xmlToJson = XmlToJson.Builder(xml).build()
                        val jsonString = xmlToJson.toString()

                        val gson = Gson()

                        // Gson fills only the CustomerDetails fields whose names match JSON keys,
                        // and ignores the other keys.
                        val customerDetails = gson.fromJson(
                            jsonString,
                            CustomerDetails::class.java
                        )
                        profiles!!.getCustomerInfo(context, customerDetails)

                    } catch (e: Exception) {

                        // The progress dialog is cancelled only on failure; on success this
                        // presenter leaves it open.
                        ConstantMethods.cancelProgressDialog()
                        ConstantMethods.showError(
                            context,
                            context.resources.getString(R.string.error_title),
                            context.resources.getString(R.string.error_message)
                        )
                    }

                }

                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    // A network failure or timeout ends like a bad response
                    ConstantMethods.cancelProgressDialog()
                    ConstantMethods.showError(
                        context,
                        context.resources.getString(R.string.error_title),
                        context.resources.getString(R.string.error_message)
                    )
                }
            })
        } catch (ex: Exception) {
        }
    }
}
