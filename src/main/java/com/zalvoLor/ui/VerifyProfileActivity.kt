/*
 * Shows a customer profile passed as JSON in the launching intent, lets the user attach a picture
 * through the system document picker, and stores the customer in the local database before opening
 * the dashboard. onCreate binds the views, wires the click listeners, then parses the intent extra
 * into customerInfo and fills the text fields. Tapping the edit area checks permissions and either
 * opens the picker or asks for them, and the permission callback opens the picker once access is
 * granted. onActivityResult keeps the picked URI in selectedImageUri, which saveDataToDB later
 * writes as the picture field.
 */
package com.zalvoLor.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.sc.game.check.R
import com.zalvoLor.database.DatabaseHelper
import com.zalvoLor.model.CustomerInfo
import com.zalvoLor.util.ConstantEasySP
import com.zalvoLor.util.ConstantMethods
import de.hdodenhof.circleimageview.CircleImageView

class VerifyProfileActivity : AppCompatActivity() {
    lateinit var tvToolbarTitle: TextView
    lateinit var tvCustomerName: TextView
    lateinit var tvBirthYear: TextView
    lateinit var tvCustomerId: TextView
    lateinit var imgProfile: ImageView
    lateinit var tvSsn: TextView
    lateinit var tvDL: TextView
    lateinit var cimgCircleImage: CircleImageView
    lateinit var btnAddProfile: Button
    lateinit var clEditProfile: ConstraintLayout
    lateinit var gson: Gson
    lateinit var btnBack: Button
    /**
     * Request code passed to startActivityForResult and matched again in onActivityResult to
     * recognise the picker's answer.
     */
    val REQUEST_ID_IMAGE = 10
    lateinit var databaseHelper: DatabaseHelper
    /**
     * Stays null until initData runs, and also when the intent carries no profile extra, since
     * Gson returns null for null input.
     */
    var customerInfo: CustomerInfo? = null
    /**
     * Set only by a successful picker result; if nothing is picked, the saved record gets an empty
     * string for the picture.
     */
    var selectedImageUri: Uri? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verify_profile)
        initViews()
        initListeners()
        // initData runs after the listeners are set, which works because the listeners use
        // databaseHelper and customerInfo only on later clicks, after both have been assigned.
        initData()
    }

    private fun initViews() {
        tvToolbarTitle = findViewById(R.id.tvToolbarTitle)
        tvToolbarTitle.setText("ADD PROFILE")
        tvCustomerName = findViewById(R.id.tvCustName)
        tvBirthYear = findViewById(R.id.tvBirthYear)
        tvCustomerId = findViewById(R.id.tvCustomerId)
        imgProfile = findViewById(R.id.imgProfile)
        tvSsn = findViewById(R.id.tvSsn)
        tvDL = findViewById(R.id.tvDL)
        // Bound to the same view id as imgProfile, so both fields refer to one view.
        cimgCircleImage = findViewById(R.id.imgProfile)
        btnAddProfile = findViewById(R.id.btnAddProfile)
        btnBack = findViewById(R.id.btnBack)

        clEditProfile = findViewById(R.id.clEditProfile)
    }

    private fun initListeners() {
        clEditProfile.setOnClickListener {
            if (ConstantMethods.verifyPermissions(this))
                getImageFromGallery()
            else
                ConstantMethods.requestPermissions(this)
        }
        btnAddProfile.setOnClickListener {
            // A customer whose id is already stored gets a dialog instead of a second insert, so
            // pressing the button twice cannot add two rows.
            if (!databaseHelper.checkIfCustomerAlreadyAdded(customerInfo!!.customerId))
                saveDataToDB()
            else
                showCustomerAlreadyAddedDialog()
        }

        btnBack.setOnClickListener {
            finish()
        }
    }

    private fun showCustomerAlreadyAddedDialog() {
        ConstantMethods.showSimpleDialog(
            this,
            "This customer is already added. Please add another customer"
        )
    }

    /**
     * Copies each profile field into a local string and replaces nulls with "". The name fields
     * also skip empty strings, which gives the same "" result. Any exception is caught and
     * ignored, so on failure nothing is saved and the screen stays open.
     */
    private fun saveDataToDB() {
        try {
            var firstname = ""
            var middleName = ""
            var lastname = ""
            var suffix = ""
            var customerId = ""
            var birthYear = ""
            var socialSecurityId = ""
            var drivingLicenseNo = ""
            var scResident = ""
            if (customerInfo != null) {
                if (customerInfo!!.firstName != null && customerInfo!!.firstName!!.length > 0)
                    firstname = customerInfo!!.firstName!!
                if (customerInfo!!.middleName != null && customerInfo!!.middleName!!.length > 0)
                    middleName = customerInfo!!.middleName!!
                if (customerInfo!!.lastName != null && customerInfo!!.lastName!!.length > 0)
                    lastname = customerInfo!!.lastName!!
                if (customerInfo!!.suffix != null && customerInfo!!.suffix!!.length > 0)
                    suffix = customerInfo!!.suffix!!
                if (customerInfo!!.customerId != null)
                    customerId = customerInfo!!.customerId!!
                if (customerInfo!!.birthYear != null)
                    birthYear = customerInfo!!.birthYear!!
                if (customerInfo!!.ssnLastFour != null)
                    socialSecurityId = customerInfo!!.ssnLastFour!!
                if (customerInfo!!.driversLicenseLastFour != null)
                    drivingLicenseNo = customerInfo!!.driversLicenseLastFour!!
                if (customerInfo!!.scResident != null)
                    scResident = customerInfo!!.scResident!!
                // The arguments are positional, so this order (id, last, first, middle, suffix,
                // birth year, SSN, licence, residency, picture) must match the CustomerInfo
                // constructor.
                val newCustomerInfo = CustomerInfo(
                    customerId,
                    lastname,
                    firstname,
                    middleName,
                    suffix,
                    birthYear,
                    socialSecurityId,
                    drivingLicenseNo,
                    scResident,
                    // "" when no picture was picked
                    selectedImageUri?.toString() ?: ""
                )
                databaseHelper.addCustomer(newCustomerInfo)
                showHomeScreen()
            }
        } catch (ex: Exception) {

        }
    }

    private fun showHomeScreen() {
        val intent = Intent(this, DashboardActivity::class.java)
        // Combining NEW_TASK with CLEAR_TASK empties the task's back stack, so pressing back on
        // the dashboard does not return to this screen or to the ones before it.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
    }


    private fun getImageFromGallery() {
        val intent = Intent()
        intent.type = "*/*"
        // Devices older than KitKat lack ACTION_OPEN_DOCUMENT and use ACTION_GET_CONTENT. Newer
        // ones open the document UI restricted to openable items, whose URIs can carry the
        // persistable grant that onActivityResult takes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent.action = Intent.ACTION_GET_CONTENT

        } else {
            intent.action = Intent.ACTION_OPEN_DOCUMENT
            intent.addCategory(Intent.CATEGORY_OPENABLE)
        }
        startActivityForResult(intent, REQUEST_ID_IMAGE)
    }

    private fun initData() {
        gson = Gson()
        databaseHelper = DatabaseHelper(this)
        if (intent != null) {
            val customerInfoJson = intent.getStringExtra(ConstantEasySP.PROFILE)
            // Parses the extra into a CustomerInfo; the rest of the method is skipped when this
            // yields null.
            customerInfo = gson.fromJson(customerInfoJson, CustomerInfo::class.java)
            if (customerInfo != null) {
                val firstName = customerInfo!!.firstName
                val lastName = customerInfo!!.lastName
                val suffix = customerInfo!!.suffix
                // With suffix "Jr", first "Ann" and last "Lee" this shows "Jr Ann Lee". The
                // one-name branches take a null or empty name as missing.
                if (suffix != null && suffix.length > 0) {
                    if (firstName != null && firstName.length > 0 && lastName != null && lastName.length > 0) {
                        tvCustomerName.setText(suffix + " " + firstName + " " + lastName)
                    } else if (firstName.isNullOrEmpty() && lastName != null && lastName.length > 0) {
                        tvCustomerName.setText(suffix + " " + lastName)
                    } else if (lastName.isNullOrEmpty() && firstName != null && firstName.length > 0) {
                        tvCustomerName.setText(suffix + " " + firstName)
                    }
                } else if (firstName != null && firstName.length > 0 && lastName != null && lastName.length > 0) {
                    tvCustomerName.setText(firstName + " " + lastName)
                } else if (firstName.isNullOrEmpty() && lastName != null && lastName.length > 0) {
                    tvCustomerName.setText(lastName)
                } else if (lastName.isNullOrEmpty() && firstName != null && firstName.length > 0) {
                    tvCustomerName.setText(firstName)
                }
                // The id is shown with a "C" prefix, so "123" appears as "C123"; the stored id
                // stays "123".
                val customerId = customerInfo!!.customerId
                if (customerId != null)
                    tvCustomerId.setText("C" + customerId)
                else
                    tvCustomerId.setText("-")

                val birthYear = customerInfo!!.birthYear
                // Only null shows "-"; an empty birth year, SSN or licence string is shown as an
                // empty field.
                if (birthYear != null)
                    tvBirthYear.setText(birthYear)
                else
                    tvBirthYear.setText("-")

                // ssnLastFour and driversLicenseLastFour are shown exactly as received, without
                // any masking.
                val ssnId = customerInfo!!.ssnLastFour

                if (ssnId != null)
                    tvSsn.setText(ssnId)
                else
                    tvSsn.setText("-")

                val dlNumber = customerInfo!!.driversLicenseLastFour

                if (dlNumber != null)
                    tvDL.setText(dlNumber)
                else
                    tvDL.setText("-")
            }


        }
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Checks the permission state again instead of reading grantResults, so the picker opens
        // whenever access is now present, whatever requestCode says.
        if (ConstantMethods.verifyPermissions(this))
            getImageFromGallery()
        else
            Toast.makeText(this, "We need access to write and read files in your phone", Toast.LENGTH_SHORT).show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_CANCELED) {
            if (requestCode == REQUEST_ID_IMAGE && resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // data.data is the URI of the chosen document.
                    selectedImageUri = data.data
                    // Keep the granted read/write access to the picked document across restarts
                    val takeFlags: Int = data.flags and (Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                    contentResolver.takePersistableUriPermission(selectedImageUri!!, takeFlags)
                    // Glide loads the picked image into the profile view without blocking the main
                    // thread, so the preview can appear after this method returns.
                    Glide.with(this).load(selectedImageUri).into(imgProfile)
                }
            }
        }
    }
}
