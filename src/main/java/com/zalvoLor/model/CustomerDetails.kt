/*
 * Gson wrapper that maps the Customers JSON key onto a Customer.
 */
package com.zalvoLor.model

import com.google.gson.annotations.SerializedName

data class CustomerDetails(

    @SerializedName("Customers")
    val customerObject: Customer
)
