/*
 * Declares four Retrofit GET calls whose paths resolve against the base URL. Each QueryMap entry
 * becomes one query parameter, and each reply is a raw ResponseBody inside a Call that the caller
 * runs.
 */
package com.zalvoLor.api

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.QueryMap

interface AppApis {

    @GET("GameHarvestWEBAPI/getCustomer")
    fun getCustomerInfo(@QueryMap options: Map<String, String>): Call<ResponseBody>

    @GET("GameHarvestWEBAPI/getTagsForCustomer")
    fun getTagsForCustomer(@QueryMap data: Map<String, String>): Call<ResponseBody>

    @GET("GameHarvestWEBAPI/reportGameHarvest")
    fun reportGameHarvest(@QueryMap options: Map<String, String>): Call<ResponseBody>

    @GET("GameHarvestWEBAPI/refreshControlTables")
    fun getControlTables(): Call<ResponseBody>
}
