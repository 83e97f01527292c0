/*
 * Chooses at each start whether to refresh the locally stored control tables, open the dashboard,
 * or warn that the device is offline. initData reads three things once in onCreate: whether the
 * database already holds data, the current year, and the fiscal-year indicator saved in EasySP.
 * onStart then branches on these values. A refresh shows CustomDialog and asks ControlTableImpl
 * for the tables, and the answer comes back through getControlTables. That callback rewrites the
 * tables and updates the indicator. The add-profile button opens SearchProfileActivity, but only
 * while a connection is available.
 */
package com.zalvoLor.ui

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.sc.game.check.R
import com.zalvoLor.database.DatabaseHelper
import com.zalvoLor.model.Base
import com.zalvoLor.presenter.controlTable.ControlTableImpl
import com.zalvoLor.presenter.controlTable.ControlTablePresenter
import com.zalvoLor.util.ConstantEasySP
import com.zalvoLor.util.ConstantMethods
import com.zalvoLor.util.Constants
import com.white.easysp.EasySP

import java.util.HashMap

class SplashActivity : AppCompatActivity(), ControlTablePresenter.IControlTableView {

    lateinit var btnAddProfile: Button
    lateinit var queryMapData: HashMap<String, String>
    lateinit var customDialog: CustomDialog
    lateinit var controlTableImpl: ControlTableImpl
    /**
     * Set once in initData and never refreshed after a sync.
     */
    var isDataAlreadyPresent: Boolean = false
    var areTagsPresent: Boolean = false
    private var currentMonth: Int = 0
    private var currentYear: Int = 0
    /**
     * The indicator as it stood before any sync, kept so a failed store can put it back.
     */
    private var storedCurrentYear: Int = 0
    lateinit var databaseHelper: DatabaseHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // Views must be bound first because initListeners uses btnAddProfile.
        initViews()
        initListeners()
        initData()
    }

    private fun initData() {
        controlTableImpl = ControlTableImpl(this)
        queryMapData = HashMap()
        customDialog = CustomDialog(this)
        databaseHelper = DatabaseHelper(this)
        isDataAlreadyPresent = databaseHelper.checkIfDataPresent()

        currentYear = ConstantMethods.currentYear
        currentMonth = ConstantMethods.currentMonth()
        storedCurrentYear = EasySP.init(this).getInt(ConstantEasySP.FY_INDICATOR, ConstantEasySP.DEFAULT_FISCAL_YEAR)
    }

    override fun onStart() {
        super.onStart()
        checkDataConnection()
    }

    private fun checkDataConnection() {
        // Cases are tried in order. Online always goes to startSyncService. Offline with saved
        // data whose indicator equals currentYear goes straight to the dashboard. Offline with
        // data saved under an older indicator shows the offline dialog.
        when {
            ConstantMethods.checkForInternetConnection(this) -> startSyncService()
            isDataAlreadyPresent && currentYear == EasySP.init(this).getInt(ConstantEasySP.FY_INDICATOR) -> goToDashboard()

            else -> showNoInternetConnectionDialog()
        }
    }

    private fun goToDashboard() {
        var intent = Intent(this, DashboardActivity::class.java)
        intent.putExtra(Constants.IS_DATA_EXISTS, true)
        // finish() below removes the splash, so Back from the dashboard does not return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        finish()
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
    }

    private fun startSyncService() {
        when {
            // A mismatched indicator triggers a fetch, and navigation waits for getControlTables.
            // With a matching indicator and no saved data, neither case applies and the splash
            // stays up for the add-profile button.
            currentYear != EasySP.init(this).getInt(ConstantEasySP.FY_INDICATOR) -> {
                customDialog.show()
                controlTableImpl.onGetControlTable(this)
            }

            isDataAlreadyPresent -> goToDashboard()
        }
    }

    /**
     * SHOW DIALOG WHEN NO NETWORK CONNECTION AVAILABLE.
     * */
    private fun showNoInternetConnectionDialog() {
        val dialog = Dialog(this)
        val view: View = layoutInflater.inflate(R.layout.dialog_with_single_button, null)
        val image = view.findViewById<ImageView>(R.id.alert_dialog_image_view)
        val dialogTitle = view.findViewById<TextView>(R.id.tv_dialog_title)
        val btnBack = view.findViewById<Button>(R.id.dialog_action_btn)
        btnBack.text = "CONTINUE"
        val dialogSubTitle = view.findViewById<TextView>(R.id.tv_dialog_msg)
        dialogTitle.text = getString(R.string.dialog_no_data_connection_title)
        dialogSubTitle.text = getString(R.string.dialog_stand_alone_msg)
        image.setBackgroundResource(R.drawable.no_signal_icon)
        // Because the dialog is not cancelable, this button is the only way to close it. It leads
        // nowhere else.
        btnBack.setOnClickListener { dialog.dismiss() }
        dialog.setContentView(view)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCancelable(false)
        dialog.show()

        // Set the desired dimensions
        val window = dialog.window
        // The content size is applied to the window after show().
        window!!.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private fun initListeners() {

        btnAddProfile.setOnClickListener {
            // Connectivity is checked at click time, not reused from onStart.
            if (ConstantMethods.checkForInternetConnection(this)) {
                val intent = Intent(this, SearchProfileActivity::class.java)
                intent.putExtra(Constants.IS_DATA_EXISTS, false)
                startActivity(intent)

                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
            } else
                showNoInternetConnectionDialog()

        }
    }

    private fun initViews() {
        btnAddProfile = findViewById(R.id.btnAddNewProfile)
    }

    /**
     * This callback is invoked by ControlTableImpl after onGetControlTables. All tables are
     * deleted before the new ones are stored.
     */
    override fun getControlTables(context: Context, base: Base) {
        val db = DatabaseHelper(this)
        // UPDATING CONTROL TABLE
        db.deleteAllTables()
        val isUpdatedScs = db.storeControlTables(base)

         if (isUpdatedScs) { // IF TABLES GETTING SUCCESSFULLY INSERTED.
             customDialog.dismiss()
             // The indicator now equals currentYear, so the next online start skips the fetch.
             // With no data at create time, the screen stays here after the sync.
             EasySP.init(this).putInt(ConstantEasySP.FY_INDICATOR, currentYear)
             if(isDataAlreadyPresent) goToDashboard()
        } else {
            customDialog.dismiss()
            // Restoring the old indicator keeps it different from currentYear, so the next online
            // start requests the tables again.
            EasySP.init(this).putInt(ConstantEasySP.FY_INDICATOR, storedCurrentYear) // then reassign old value.
         }
    }
}
