/*
 * A non-cancelable dialog with no title that shows the progress_bar_dialog layout over a
 * transparent window background.
 */
package com.zalvoLor.ui

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window
import com.sc.game.check.R

class CustomDialog(context: Context) : Dialog(context) {
    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.progress_bar_dialog)
        // The back button and taps outside cannot close it, so the caller must call dismiss
        // itself.
        setCancelable(false)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
