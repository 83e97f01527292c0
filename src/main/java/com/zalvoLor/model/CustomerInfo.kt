/*
 * Holds one customer's identity record as parsed by Gson, with each property read from the
 * upper-case JSON key in its annotation.
 */
package com.zalvoLor.model

import com.google.gson.annotations.SerializedName

data class CustomerInfo(
    @SerializedName("CUSTOMER_ID") val customerId : String,
    @SerializedName("LASTNAME") val lastName : String,
    @SerializedName("FIRSTNAME") val firstName : String,
    @SerializedName("MIDDLENAME") val middleName : String,
    @SerializedName("SUFFIX") val suffix : String,
    @SerializedName("BIRTH_YEAR") val birthYear : String,
    @SerializedName("SSN_LAST_FOUR") val ssnLastFour : String,
    @SerializedName("DRIVERS_LICENSE_LAST_FOUR") val driversLicenseLastFour : String,
    @SerializedName("SC_RESIDENT") val scResident : String,
    @SerializedName("PROFILE_IMAGE") val profileImage : String?


)
