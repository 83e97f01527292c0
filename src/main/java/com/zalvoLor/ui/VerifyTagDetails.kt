/*
 * Lets the user confirm a harvest for a chosen tag. The launching intent carries customer and tag
 * JSON plus county and land-type strings; these fill the screen, and two radio groups collect
 * turkey age and harvest time. On submit, the choices become ids through the database helper and
 * go into a query map, and a confirmation dialog appears. The map is then sent to the
 * harvest-report API, or, with no connection, the tag is stored locally as PENDING. A successful
 * XML reply is turned into JSON and parsed, and its reference number is stored with status
 * REPORTED.
 */
package com.zalvoLor.ui

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.sc.game.check.R
import com.zalvoLor.api.AppApis
import com.zalvoLor.database.DatabaseHelper
import com.zalvoLor.interceptor.ApplicationController
import com.zalvoLor.model.CustomerInfo
import com.zalvoLor.model.HarvestReport
import com.zalvoLor.model.Tag
import com.zalvoLor.util.ConstantEasySP
import com.zalvoLor.util.ConstantMethods

import fr.arnaudguyon.xmltojsonlib.XmlToJson

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class VerifyTagDetails : AppCompatActivity() {

    private lateinit var tvToolbarTitle: TextView
    private lateinit var tvProfileName: TextView
    private lateinit var btnBack: Button
    private lateinit var ivProfile: ImageView
    /**
     * Both objects are parsed from intent extras in initData and later read with non-null
     * assertions, so the submit handler needs them to be present.
     */
    var customerInfo: CustomerInfo? = null
    var customerTag: Tag? = null
    private lateinit var tvProfileId: TextView
    private lateinit var tvReportedDate: TextView
    private lateinit var tvCounty: TextView
    private lateinit var tvTagColor: TextView
    private lateinit var tvLandType: TextView
    private lateinit var rbTurkeyAgeAdult: RadioButton
    private lateinit var rbTurkeyAgeJuvenile: RadioButton
    private lateinit var rbTimeBefore: RadioButton
    private lateinit var rbTimeAfter: RadioButton
    private lateinit var btnReportHarvest: Button
    private lateinit var rgTurkeyAge: RadioGroup
    private lateinit var rgHarvestTime: RadioGroup
    /**
     * Set in initData during onCreate and read in onStart to look up countyId, so it is filled
     * before the lookup runs.
     */
    var countyName: String? = null
    /**
     * Raw LAND_TYPE extra. It is sent unchanged as HARVEST_LAND_TYPE_ID and also parsed as an int
     * to choose the label on screen.
     */
    var landType: String? = ""
    /**
     * Both hold the label text of the checked radio button and stay empty until the user picks
     * one; the database helper turns this text into ids.
     */
    var selectedTurkeyAge: String? = ""
    var selectedHarvestTime: String? = ""
    /**
     * Built again on each submit click, then read by harvestReport and
     * saveHarvestReportIntoDatabase, so neither should run before a submit.
     */
    var queryMapData: HashMap<String, String>? = null
    /**
     * Shown while the API request is pending and dismissed on failure, on a parse error, or once a
     * parsed report arrives.
     */
    var myProgressBarDialog: Dialog? = null
    /**
     * Stays 0 until onStart resolves it from countyName.
     */
    var countyId: Int = 0
    /**
     * Created in onStart; the click handlers assume it exists by the time the user can tap.
     */
    private var databaseHelper: DatabaseHelper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verify_tag_details)
        // Views must be bound before the listeners and data setup touch these lateinit fields.
        initViews()
        initListeners()
        initData()
    }

    private fun initListeners() {
        btnReportHarvest!!.setOnClickListener {
            // Ids are looked up from the selected label text. A null id counts as no choice, and
            // age is checked before time, so one message shows at a time.
            val harvestGameAgeId = databaseHelper!!.getAgeIdForSelected(selectedTurkeyAge)
            val harvestTimeId = databaseHelper!!.getTimeIdForSelected(selectedHarvestTime)

            if (harvestGameAgeId == null) {
                ConstantMethods.showSimpleDialog(
                    this@VerifyTagDetails,
                    "Please select Age of turkey"
                )
            } else if (harvestTimeId == null) {
                ConstantMethods.showSimpleDialog(
                    this@VerifyTagDetails,
                    "Please select harvest time"
                )
            } else {

                queryMapData = HashMap()
                queryMapData!!["AppId"] = ConstantEasySP.APP_ID
                queryMapData!!["LastName"] = customerInfo!!.lastName
                queryMapData!!["Birth_Year"] = customerInfo!!.birthYear
                queryMapData!!["Customer_ID"] = customerInfo!!.customerId
                queryMapData!!["SSN_Last_Four"] = customerInfo!!.ssnLastFour
                queryMapData!!["Drivers_License_Last_Four"] =
                    customerInfo!!.driversLicenseLastFour
                queryMapData!!["TAG_PRIMARY_KEY_ID"] = customerTag!!.tagPrimaryKeyId
                // The date is taken at click time, and this same value is later stored locally.
                queryMapData!!["HARVEST_REPORTED_DATE"] = ConstantMethods.getCurrentDate()
                // Uses the id that onStart resolved for countyName.
                queryMapData!!["HARVEST_COUNTY_ID"] = countyId.toString()
                queryMapData!!["HARVEST_GAME_AGE_ID"] = harvestGameAgeId.toString()
                queryMapData!!["HARVEST_TIME_TYPE_ID"] = harvestTimeId.toString()
                queryMapData!!["HARVEST_LAND_TYPE_ID"] = landType!!

                // Only the Yes button goes on to harvestReport; No just closes the dialog and
                // keeps the map for a later submit.
                val dialog = Dialog(this@VerifyTagDetails)
                dialog.setContentView(R.layout.dialog_with_multiple_buttons)
                val btnYes = dialog.findViewById<Button>(R.id.dialog_action_btn)
                val btnNo = dialog.findViewById<Button>(R.id.dialog_cancel_btn)
                btnNo.setOnClickListener { dialog.dismiss() }
                btnYes.setOnClickListener {
                    dialog.dismiss()
                    harvestReport()
                }
                // setLayout is called after show so the window fills the screen.
                dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.parseColor("#434730")))
                dialog.setCancelable(false)
                dialog.show()
                val width = ViewGroup.LayoutParams.MATCH_PARENT
                val height = ViewGroup.LayoutParams.MATCH_PARENT
                dialog.window!!.setLayout(width, height)

            }
        }
        btnBack!!.setOnClickListener {
            finish()
        }


        // Each check change stores the checked button's text, which is what the database helper
        // matches on at submit.
        rgTurkeyAge.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_turkey_age_adult -> selectedTurkeyAge = rbTurkeyAgeAdult.text.toString()
                R.id.rb_turkey_age_juvenile -> selectedTurkeyAge =
                    rbTurkeyAgeJuvenile.text.toString()
            }
        }

        rgHarvestTime.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_time_before -> {
                    selectedHarvestTime = rbTimeBefore.text.toString()
                }
                R.id.rb_time_after -> {
                    selectedHarvestTime = rbTimeAfter.text.toString()
                }
            }
        }
    }

    private fun initViews() {
        tvToolbarTitle = findViewById(R.id.tv_toolbar_title)
        tvToolbarTitle!!.text="Harvest Details"
        tvProfileName = findViewById(R.id.tv_profile_name)
        ivProfile = findViewById(R.id.iv_profile)
        btnBack = findViewById(R.id.btnBack)
        tvProfileId = findViewById(R.id.tv_profile_id)
        tvReportedDate = findViewById(R.id.tv_reported_date)
        tvCounty = findViewById(R.id.tv_county)
        tvTagColor = findViewById(R.id.tv_tag_color)
        tvLandType = findViewById(R.id.tv_land_type)
        rbTurkeyAgeAdult = findViewById(R.id.rb_turkey_age_adult)
        rbTurkeyAgeJuvenile = findViewById(R.id.rb_turkey_age_juvenile)
        rbTimeBefore = findViewById(R.id.rb_time_before)
        rbTimeAfter = findViewById(R.id.rb_time_after)
        btnReportHarvest = findViewById(R.id.btn_submit_report)
        rgHarvestTime = findViewById(R.id.rg_harvest_time)
        rgTurkeyAge = findViewById(R.id.radio_group_for_age)
        btnBack = findViewById(R.id.btnBack)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every onStart, so countyId is looked up again each time the activity becomes
        // visible.
        databaseHelper = DatabaseHelper(this)
        countyId = databaseHelper!!.getCountyIdByName(countyName)
    }

    private fun initData() {
        myProgressBarDialog = CustomDialog(this)
        if (intent != null) {
            val customerString = intent.getStringExtra("CUSTOMER_INFO_OBJECT")
            val tagSelectedString = intent.getStringExtra("CUSTOMER_SELECTED_TAG")
            // Gson turns the JSON extras back into objects; the assertions that follow need both
            // extras to be present.
            customerInfo = Gson().fromJson(customerString, CustomerInfo::class.java)
            customerTag = Gson().fromJson(tagSelectedString, Tag::class.java)

            countyName = intent.getStringExtra("COUNTY_NAME")
            tvCounty!!.text = countyName
            landType = intent.getStringExtra("LAND_TYPE")

            tvProfileName!!.text =
                customerInfo!!.firstName + " " + customerInfo!!.middleName + " " + customerInfo!!.lastName
            tvProfileId!!.text = customerInfo!!.customerId.toString()

            // A null or empty path or the literal text "null" leaves the default image in place.
            if (!customerInfo!!.profileImage.isNullOrEmpty()) {
                if (customerInfo!!.profileImage != "null") {
                    Glide.with(this)
                        .load(Uri.parse(customerInfo!!.profileImage))
                        .into(ivProfile!!)
                }
            }
            tvTagColor!!.text = customerTag!!.tagColor

            tvReportedDate!!.text = ConstantMethods.getCurrentDateWithMonthName()

            // Example: LAND_TYPE "1" shows "Private"; "2" or any other number shows "Public".
            tvLandType.text = if (landType!!.toInt() == 1) "Private" else "Public"
        }
    }

    /**
     * Has two outcomes. With a connection it makes the API call, and the response handler stores
     * the result. Without one it writes a PENDING record straight to the database.
     */
    fun harvestReport() {
        if (ConstantMethods.checkForInternetConnection(this@VerifyTagDetails)) {
            // The progress dialog appears before the request is queued and is hidden on every path
            // through the callbacks below.
            myProgressBarDialog!!.show()
            val apiService = ApplicationController.retrofit.create(
                AppApis::class.java
            )
            val callStatusApi = apiService.reportGameHarvest(queryMapData!!)
            callStatusApi.enqueue(object : Callback<ResponseBody?> {
                // Anything thrown while reading the body, parsing the XML or mapping the JSON
                // falls into the catch, which hides the progress dialog and shows the generic
                // error.
                override fun onResponse(call: Call<ResponseBody?>?, response: Response<ResponseBody?>?) {
                    try {
                        val stream = response!!.body()!!
                            .byteStream()
                        val xml = ConstantMethods.parseUrl(stream)
                        // forceList makes each /Customers/CustomerInfo node a JSON array even when
                        // only one is present, giving Gson a fixed shape.
                        val xmlToJson = XmlToJson.Builder(xml!!)
                            .forceList("/Customers/CustomerInfo")
                            .build()
                        val jsonString = xmlToJson.toString()
                        getHarvestReport(Gson().fromJson(jsonString, HarvestReport::class.java))

                    } catch (e: Exception) {
                        myProgressBarDialog!!.dismiss()
                        showErrorDialog(
                            getString(R.string.error_title),
                            "Some problem with Harvest Report, please try after sometime",
                            R.drawable.error_icon
                        )
                    }
                }

                // Transport failures get the same message as parse failures, and its OK button
                // also closes the activity.
                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    myProgressBarDialog!!.dismiss()
                    showErrorDialog(
                        getString(R.string.error_title),
                        "Some problem with Harvest Report, please try after sometime",
                        R.drawable.error_icon
                    )
                }
            })

        } else {

            // Offline, PENDING is used both as the status and as the harvest number, so the
            // success dialog would show "Confirmation Number: PENDING".
            saveHarvestReportIntoDatabase(
                "PENDING",
                "PENDING"
            )
        }
    }

    /**
     * Reads six keys from queryMapData and asserts each is present, which holds only after the
     * submit handler has filled the map.
     */
    private fun saveHarvestReportIntoDatabase(tagStatus: String, harvestNumber: String) {
        val status = databaseHelper!!.updateTagStatus(
            queryMapData!!["TAG_PRIMARY_KEY_ID"]!!,
            tagStatus,
            harvestNumber,
            queryMapData!!["HARVEST_GAME_AGE_ID"]!!,
            queryMapData!!["HARVEST_COUNTY_ID"]!!,
            queryMapData!!["HARVEST_TIME_TYPE_ID"]!!,
            queryMapData!!["HARVEST_REPORTED_DATE"]!!,
            queryMapData!!["HARVEST_LAND_TYPE_ID"]!!
        )
        // The success dialog appears only if the update reports at least one changed row;
        // otherwise the user stays on this screen with no message.
        if (status > 0) {
            showReportSuccessDialog(harvestNumber)
        }
    }

    private fun getHarvestReport(harvestReport: HarvestReport?) {
        if (harvestReport != null) {
            // Dismissed before the database write, so the success dialog does not stack on the
            // progress dialog.
            myProgressBarDialog!!.dismiss()

            saveHarvestReportIntoDatabase(
                "REPORTED",
                harvestReport.report.harvestReportReferenceNumber
            )
        }
    }

    /**
     * Full-screen and not cancelable, so its button is the only way out, and it leads to the
     * dashboard.
     */
    private fun showReportSuccessDialog(confirmationNumber: String) {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.layout_dialog_success)
        val statusMsg = dialog.findViewById<TextView>(R.id.tv_dialog_status_msg)
        statusMsg.text = "Confirmation Number: " + confirmationNumber
        val btnYes = dialog.findViewById<Button>(R.id.dialog_action_btn)
        btnYes.setOnClickListener {
            dialog.dismiss()
            // Assigns the activity's own intent property. Clear-task plus new-task makes the
            // dashboard the only activity in a fresh task, and finish closes this screen.
            intent = Intent(this@VerifyTagDetails, DashboardActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            finish()
        }
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.parseColor("#434730")))
        dialog.setCancelable(false)
        dialog.show()
        val width = ViewGroup.LayoutParams.MATCH_PARENT
        val height = ViewGroup.LayoutParams.MATCH_PARENT
        dialog.window!!.setLayout(width, height)
    }

    /**
     * The button closes the dialog and finishes the activity, so after an error the user goes back
     * rather than retrying here.
     */
    private fun showErrorDialog(
        title: String,
        subTitle: String,
        icon: Int
    ) {
        val dialog = Dialog(this@VerifyTagDetails)
        // Inflated with no parent because the view becomes the dialog's content below.
        val view = layoutInflater.inflate(R.layout.dialog_with_single_button, null)
        val image = view.findViewById<ImageView>(R.id.alert_dialog_image_view)
        image.setBackgroundResource(icon)
        val dialogTitle = view.findViewById<TextView>(R.id.tv_dialog_title)
        dialogTitle.text = title
        val dialogSubTitle = view.findViewById<TextView>(R.id.tv_dialog_msg)
        dialogSubTitle.text = subTitle
        val btnBack = view.findViewById<Button>(R.id.dialog_action_btn)
        btnBack.setOnClickListener {
            dialog.dismiss()
            finish()
        }
        dialog.setContentView(view)
        // A transparent window background lets only the inflated layout's own background show.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCancelable(false)
        dialog.show()
        // Unlike the confirmation and success dialogs, this one wraps its content instead of
        // filling the screen.
        val width = ViewGroup.LayoutParams.WRAP_CONTENT
        val height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog.window!!.setLayout(width, height)
    }
}
