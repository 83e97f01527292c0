package com.zalvoLor.util

/**
 * Keys of the values kept through EasySP, the fiscal-year default, the app id sent to the web API
 * and the extra key of a profile passed as JSON.
 */
object ConstantEasySP {
    const val FY_INDICATOR = "FY_INDICATOR"
    // No sync has happened yet, so no year matches it
    const val DEFAULT_FISCAL_YEAR = 0
    const val SP_ACCESS_TOKEN = "SP_ACCESS_TOKEN"
    const val SP_IS_LOGIN = "SP_IS_LOGIN"
    const val APP_ID = "GameCheckAndroid"
    const val PROFILE = "PROFILE"
}
