package com.zalvoLor.presenter.controlTable

import android.content.Context
import com.google.gson.Gson
import com.zalvoLor.api.AppApis
import com.zalvoLor.interceptor.ApplicationController
import com.zalvoLor.model.Base
import com.zalvoLor.util.ConstantMethods
import fr.arnaudguyon.xmltojsonlib.XmlToJson
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response

/*
The implementation class that will operate on the presenter interface as a medium between model and view
 */

class ControlTableImpl(controlTable: ControlTablePresenter.IControlTableView) :
    ControlTablePresenter.IControlTablePresenter {

    var controlTableView: ControlTablePresenter.IControlTableView? = null

    init {
        this.controlTableView = controlTable
    }

    /**
     * Does nothing when there is no connection. The view is only called back after a response has
     * been parsed.
     */
    override fun onGetControlTable(context: Context) {
        try {
            if (ConstantMethods.checkForInternetConnection(context)) {
                getData(context)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    // it uses the retrofit to fetch the data from control tables
    private fun getData(context: Context) {
        try {
            val controlTableApi = ApplicationController.retrofit.create(AppApis::class.java)
            val responseBodyCall = controlTableApi.getControlTables()

            // The callback runs after this method returns. The surrounding try/catch covers only
            // creating and enqueueing the call, not the parsing inside onResponse.
            responseBodyCall.enqueue(object : retrofit2.Callback<ResponseBody?> {
                override fun onResponse(
                    call: Call<ResponseBody?>?,
                    response: Response<ResponseBody?>?
                ) {
                    // An error status (no body) or a body that does not parse is caught here,
                    // and the view is not called.
                    try {
                        // The body is XML. parseUrl yields a string, which is converted to JSON and
                        // then mapped onto Base by Gson.
                        val stream = response!!.body()!!.byteStream()
                        val xml = ConstantMethods.parseUrl(stream)!!
                        val xmlToJson = XmlToJson.Builder(xml).build()
                        val jsonString = xmlToJson.toString()

                        controlTableView!!.getControlTables(
                            context,
                            Gson().fromJson(jsonString, Base::class.java)
                        )
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }

                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {

                }
            })
        } catch (ex: Exception) {
        }
    }
}
