/*
 * Starts the pending-report job when the connectivity action from Constants arrives, and ignores
 * every other action.
 */
package com.zalvoLor.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.zalvoLor.util.Constants

class MyReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent) {
        if(intent.action==Constants.BROADCAST_CONNECTIVITY_ACTION){
            PendingReportService.enqueueWork(context!!, Intent(context, PendingReportService::class.java))
        }
    }
}
