/*
 * Gson model holding the CustomerInfo list and the strings under the "_xmlns:xsd" and "_xmlns:xsi"
 * keys.
 */
package com.zalvoLor.model

import com.google.gson.annotations.SerializedName

data class Customer(
    @SerializedName("CustomerInfo")
    val customerInfoList: List<CustomerInfo>,
    @SerializedName("_xmlns:xsd")
    val _xmlns_xsd: String,
    @SerializedName("_xmlns:xsi")
    val _xmlns_xsi: String
)
