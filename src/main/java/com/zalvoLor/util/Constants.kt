package com.zalvoLor.util

/**
 * Intent extra keys and broadcast actions shared between screens.
 */
object Constants {
    const val IS_DATA_EXISTS = "IS_DATA_EXISTS"
    const val CUSTOMER_DETAILS = "CUSTOMER_DETAILS"
    // The action DashboardActivity registers MyReceiver for
    const val BROADCAST_CONNECTIVITY_ACTION = "android.net.conn.CONNECTIVITY_CHANGE"
}
