/*
 * Collects a last name, a birth year and one identifying code, then looks up matching customers
 * over the network and opens the right next screen. initViews wires the search button to
 * getDataToSearchProfile, which checks the fields and fills queryMapData. getCustomerDetails then
 * sends that map through Retrofit, converts the XML reply to JSON and lets Gson build a
 * CustomerDetails. getCustomerInfo picks the next screen from how many records came back, or shows
 * a not-found dialog. The progress dialog made in onStart is shown before the request, and each
 * callback path dismisses or cancels it.
 */
package com.zalvoLor.ui

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.gson.Gson
import com.sc.game.check.R
import com.zalvoLor.api.AppApis
import com.zalvoLor.database.DatabaseHelper
import com.zalvoLor.interceptor.ApplicationController
import com.zalvoLor.model.CustomerDetails
import com.zalvoLor.model.CustomerInfo
import com.zalvoLor.presenter.searchProfile.SearchProfileImpl
import com.zalvoLor.util.ConstantEasySP
import com.zalvoLor.util.ConstantMethods
import com.zalvoLor.util.Constants
import fr.arnaudguyon.xmltojsonlib.XmlToJson
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.InputStream

class SearchProfileActivity : AppCompatActivity() {
    var profileImpl:SearchProfileImpl? = null
    var tvToolbarTitle: TextView? = null
    var btnSearchProfile: Button? = null
    var btnCancel:Button? = null
    var etCustomerName:EditText? = null
    var etBirthYear:EditText? = null
    var etCustomerId:EditText? = null
    var etSsn:EditText? = null
    var etDLNumber:EditText? = null
    var tvSsnHint:TextView? = null
    var tvDLHint:TextView? = null
    var clParent: ConstraintLayout? = null
    var myProgressBarDialog: Dialog? = null
    /**
     * Rebuilt on each search that passes validation, and read by getCustomerDetails as the
     * request's query parameters.
     */
    var queryMapData:HashMap<String,String>? = null
    var db:DatabaseHelper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_search_profile)
        initViews()
    }
    override fun onStart() {
        super.onStart()
        // Created in the first onStart and kept, so a response that arrives after the activity
        // returns to the foreground closes the dialog that is shown. getDataToSearchProfile and
        // the callbacks use it with !!, so they rely on onStart having run first.
        if (myProgressBarDialog == null) myProgressBarDialog = CustomDialog(this@SearchProfileActivity)
    }

    /**
     * Must run after setContentView, since every lookup here reads the inflated
     * activity_new_search_profile layout. The !! calls throw if the layout lacks one of these ids.
     */
    private fun initViews() {
        clParent = findViewById(R.id.clParent)
        etCustomerName=findViewById(R.id.etCustomerName)
        etBirthYear=findViewById(R.id.etBirthYear)
        etCustomerId=findViewById(R.id.etCustomerId)
        etSsn=findViewById(R.id.etSsn)
        etDLNumber=findViewById(R.id.etDLNumber)
        tvSsnHint=findViewById(R.id.tvSsnHint)
        tvDLHint=findViewById(R.id.tvDLHint)
        btnSearchProfile = findViewById(R.id.btn_search)
        btnCancel = findViewById(R.id.btn_cancel)
        tvToolbarTitle = findViewById(R.id.tv_toolbar_title)
        tvToolbarTitle!!.text = resources.getString(R.string.toolbar_title_search_profile)
        btnSearchProfile!!.setOnClickListener {
            getDataToSearchProfile()
        }
        btnCancel!!.setOnClickListener {
            finish()
        }
    }

    /**
     * Builds a dialog with one button from dialog_with_single_button and shows it. Because it is
     * not cancelable, back presses and outside taps leave it open and only its button dismisses
     * it.
     */
    private fun showErrorDialog(title: String, message: String, drawable: Int) {
        val dialog = Dialog(this)
        val view: View = layoutInflater.inflate(
                R.layout.dialog_with_single_button,
                null
        )
        val image = view.findViewById<ImageView>(R.id.alert_dialog_image_view)
        image.setBackgroundResource(drawable)
        val dialogTitle = view.findViewById<TextView>(R.id.tv_dialog_title)
        dialogTitle.text =title
        val dialogSubTitle = view.findViewById<TextView>(R.id.tv_dialog_msg)
        dialogSubTitle.text = message
        val btnBack = view.findViewById<Button>(R.id.dialog_action_btn)
        btnBack.setOnClickListener {
            dialog.dismiss()
        }
        dialog.setContentView(view)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCancelable(false)
        dialog.show()
        // The window size is set after show so the dialog wraps its content.
        dialog.window!!.setLayout(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * Fields are checked in order, and only the first failure gets an error, so no request is
     * sent. For example, name "Smith" with year "98" passes the name check, then fails the length
     * check and sets "Please fill correct birth year". A year longer than four characters is not
     * rejected here.
     */
    private fun getDataToSearchProfile() {
        var isCodeSelected:Boolean = false
        try {
            val lastName = etCustomerName!!.text.trim().toString()
            val birthYear = etBirthYear!!.text.trim().toString()
            val customerId = etCustomerId!!.text.trim().toString()
            val ssn = etSsn!!.text.trim().toString()
            val dlNumber = etDLNumber!!.text.trim().toString()
            if (lastName.isEmpty()){
                etCustomerName!!.error = "Please fill last name"
            } else if (birthYear.isEmpty()){
                etBirthYear!!.error = "Please fill birth year"
            }else if (birthYear.length <4){
                etBirthYear!!.error = "Please fill correct birth year"
            }else if (lastName.isNotEmpty() && birthYear.isNotEmpty()){
                queryMapData = HashMap()
                queryMapData!!["AppID"] = ConstantEasySP.APP_ID
                queryMapData!!["LastName"] = lastName
                queryMapData!!["Birth_Year"] = birthYear
                // Only one code is sent, with customer ID first, then SSN, then licence number.
                // The other two keys are still sent as empty strings, so every request carries all
                // three. For example, an empty ID, SSN "1234" and licence "5678" send
                // SSN_Last_Four=1234 with Customer_ID and Drivers_License_Last_Four empty.
                if (customerId.isNotEmpty()){
                    isCodeSelected = true
                    queryMapData!!["Customer_ID"] = customerId
                    queryMapData!!["SSN_Last_Four"] = ""
                    queryMapData!!["Drivers_License_Last_Four"] = ""
                } else if(ssn.isNotEmpty()) {
                    isCodeSelected = true
                    queryMapData!!["SSN_Last_Four"] = ssn
                    queryMapData!!["Customer_ID"] = ""
                    queryMapData!!["Drivers_License_Last_Four"] = ""
                } else if(dlNumber.isNotEmpty()) {
                    isCodeSelected = true
                    queryMapData!!["Drivers_License_Last_Four"] = dlNumber
                    queryMapData!!["Customer_ID"] = ""
                    queryMapData!!["SSN_Last_Four"] = ""
                } else{
                    // When no code is entered, isCodeSelected stays false, so this dialog is the
                    // only result and no request is made.
                    ConstantMethods.showSimpleDialog(this@SearchProfileActivity,"Please enter one of the following field \n1. Customer Id\n2. Last 4 digits of SSN\n3. Last 4 digit of driving license")
                }

                if (isCodeSelected){
                    // The connection is checked before the progress dialog is shown. Offline, only
                    // the error dialog appears and the progress dialog is never opened.
                    if (ConstantMethods.checkForInternetConnection(this@SearchProfileActivity)) {
                        myProgressBarDialog!!.show()
                        getCustomerDetails()

                    } else {
                        val title: String = getString(R.string.dialog_no_data_connection_title)
                        val subTitle: String = getString(R.string.dialog_no_data_connection_sub_title)
                        showErrorDialog(title, subTitle, R.drawable.ic_no_tag_no_connection)
                    }
                }
            }
        }catch (e:Exception){
           // Any exception here, such as a null field from a missing view, is only printed and the
           // user sees nothing.
           e.printStackTrace()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }

    /**
     * A new service is created from the shared Retrofit instance on each call. enqueue runs the
     * request in the background, and Retrofit delivers the callbacks on Android's main thread, so
     * they can touch dialogs directly.
     */
    private fun getCustomerDetails() {
        val customerInfoApi: AppApis = ApplicationController.retrofit.create(AppApis::class.java)
        val responseBodyCall: Call<ResponseBody> = customerInfoApi.getCustomerInfo(queryMapData!!)
        responseBodyCall.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
                try {
                    // A null response or body throws here, and the catch below turns that into the
                    // generic error dialog.
                    val inputStream: InputStream = response!!.body()!!.byteStream()
                    val responseOfCall = ConstantMethods.parseUrl(inputStream)!!
                    // Each CustomerInfo is kept as a list, even when only one comes back
                    val xmlToJson = XmlToJson.Builder(responseOfCall)
                        .forceList("/Customers/CustomerInfo").build()
                    // Gson maps the converted JSON onto CustomerDetails. A parse failure also ends
                    // in the generic error dialog.
                    val customerDetails: CustomerDetails = Gson().fromJson(xmlToJson.toString(), CustomerDetails::class.java)
                    getCustomerInfo(customerDetails)
                }catch (e:Exception){
                    myProgressBarDialog!!.dismiss()
                    showErrorDialog(
                        getString(R.string.error_title),
                        getString(R.string.error_message),
                        R.drawable.error_icon
                    )
                }
            }
            // Called for network or I/O failures, not for HTTP error statuses. Those reach
            // onResponse, where a missing body leads to the same error dialog.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                myProgressBarDialog!!.dismiss()
                showErrorDialog(
                    getString(R.string.error_title),
                    getString(R.string.error_message),
                    R.drawable.error_icon
                )
            }
        })
    }

    /**
     * Routes by record count. A null list means no profile was found. More than one record sends
     * the whole CustomerDetails, as JSON, to SearchResultActivity. Otherwise the first record
     * alone goes to VerifyProfileActivity.
     */
    fun getCustomerInfo(customerDetails: CustomerDetails){
        if (customerDetails.customerObject.customerInfoList!=null){
            // An empty list falls into the single-record branch, where get(0) throws. Called from
            // onResponse, that exception is caught there and shows the error dialog.
            if (customerDetails.customerObject.customerInfoList.size>1) {
               myProgressBarDialog!!.cancel()
                // The whole result is passed as a JSON string extra, so the receiving screen must
                // parse it back with the same model.
                val profileJson = Gson().toJson(customerDetails)
                val intent =
                    Intent(this@SearchProfileActivity, SearchResultActivity::class.java)
                intent.putExtra(Constants.CUSTOMER_DETAILS, profileJson)
                startActivity(intent)
                overridePendingTransition(
                    R.anim.slide_in_right,
                    R.anim.slide_out_left
                )
            } else{
                myProgressBarDialog!!.cancel()
                var profile:CustomerInfo = customerDetails.customerObject.customerInfoList.get(0)
                // This assigns the activity's own intent property rather than a local variable,
                // replacing the Intent this activity was started with before the new screen is
                // launched.
                intent = Intent(this@SearchProfileActivity, VerifyProfileActivity::class.java)
                intent.putExtra(ConstantEasySP.PROFILE, Gson().toJson(profile))
                startActivity(intent)
                overridePendingTransition(
                    R.anim.slide_in_right,
                    R.anim.slide_out_left
                )
            }
        } else{
            // This path uses dismiss, while the success paths use cancel. Either way the progress
            // dialog closes before the not-found dialog appears.
            myProgressBarDialog!!.dismiss()
            val title: String = getString(R.string.dialog_profile_not_found_title)
            val subTitle: String = getString(R.string.dialog_profile_not_found_sub_title)
            showErrorDialog(title, subTitle, R.drawable.ic_profile_not_found)
        }
    }

}
