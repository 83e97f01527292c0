/*
 * Carries the customer fields used as lookup keys; ssnNumber and drivingLicenseNumber map to
 * last-four JSON keys, not full numbers.
 */
package com.zalvoLor.model

import com.google.gson.annotations.SerializedName

data class CustomerQueryInfo(
    @SerializedName("LASTNAME") val lastName: String,
    @SerializedName("BIRTH_YEAR") val birthYear: String,
    @SerializedName("CUSTOMER_ID") val customerId : String,
    @SerializedName("SSN_LAST_FOUR") val ssnNumber: String,
    @SerializedName("DRIVERS_LICENSE_LAST_FOUR") val drivingLicenseNumber: String
    )
