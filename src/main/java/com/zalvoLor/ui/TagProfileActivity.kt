/*
 * Shows a customer's turkey tags and lets the user start a harvest report. The customer arrives as
 * JSON in the launching intent, and the local database answers two questions: whether the current
 * date falls in a turkey season, and whether this customer already has stored tags. onCreate
 * builds the views, listeners and broadcast receiver. Each onStart then refreshes the customer,
 * isTurkeySeason and areTagsPresent before displayTagList picks a path: fetch tags from the
 * server, store them and list them; list the stored tags; or show a non-cancelable dialog whose
 * button ends the activity.
 */
package com.zalvoLor.ui

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.sc.game.check.R
import com.zalvoLor.adapter.TagListAdapter
import com.zalvoLor.api.AppApis
import com.zalvoLor.database.DatabaseHelper
import com.zalvoLor.interceptor.ApplicationController
import com.zalvoLor.model.CustomerInfo
import com.zalvoLor.model.CustomerTags
import com.zalvoLor.model.Tag
import com.zalvoLor.util.ConstantEasySP
import com.zalvoLor.util.ConstantMethods
import de.hdodenhof.circleimageview.CircleImageView
import fr.arnaudguyon.xmltojsonlib.XmlToJson
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TagProfileActivity : AppCompatActivity() {
    /**
     * Set in each onStart from the database; clickedOnButtonHarvestReport and displayTagList
     * unwrap it with !!, so they rely on onStart having run first.
     */
    var isTurkeySeason: Boolean? = null
    /**
     * Reflects the database as it was at onStart; it is not refreshed after a fetch stores new
     * tags.
     */
    var areTagsPresent: Boolean? = null
    var tvProfileName: TextView? = null
    var tvProfileId: TextView? = null
    var tvTags: TextView? = null
    var btnReportHarvest: Button? = null
    var btnBack: Button? = null
    var tvToolbarTitle: TextView? = null
    var tvTitle: TextView? = null
    /**
     * Replaced by a fresh database query on each call to displayReportedOrPendingTags.
     */
    private var listOfTags: ArrayList<Tag>? = null
    var tagListAdapter: TagListAdapter? = null
    var rvForTags: RecyclerView? = null
    var customerInfoObject: CustomerInfo? = null
    var customDialog: CustomDialog? = null
    var database: DatabaseHelper? = null
    /**
     * The customer id as text, used as the key for the stored-tag query.
     */
    var customerId: String? = null
    var ivProfile: CircleImageView? = null
    /**
     * Created in onCreate and unregistered in onDestroy, so the two must stay paired.
     */
    private lateinit var receiver: BroadcastReceiver

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tag_profile)
        initViews()
        initListeners()
        // Any local "UPDATE_TAGS" broadcast empties the current list and rebuilds it from the
        // database, so another screen can refresh this one after tags change.
        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                listOfTags?.clear()
                displayReportedOrPendingTags()
            }
        }
        // LocalBroadcastManager delivers only broadcasts sent inside this app's process.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, IntentFilter("UPDATE_TAGS"))
    }

    /**
     * Must run after setContentView, because every lookup here reads the inflated layout.
     */
    private fun initViews() {
        tvToolbarTitle = findViewById(R.id.tv_toolbar_title)
        tvToolbarTitle!!.text = getString(R.string.my_tags)
        tvProfileName = findViewById(R.id.tv_profile_name)
        tvTags = findViewById(R.id.tv_tags)
        tvProfileId = findViewById(R.id.tv_profile_id)
        btnReportHarvest = findViewById(R.id.btn_report_harvest)
        btnBack = findViewById(R.id.btn_back)
        rvForTags = findViewById(R.id.rv_for_tags)
        val dividerItemDecoration = DividerItemDecoration(rvForTags!!.context, DividerItemDecoration.VERTICAL)
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(baseContext, R.drawable.shape_recycler_view_divider)!!)
        rvForTags!!.addItemDecoration(dividerItemDecoration)
        rvForTags!!.addItemDecoration(DividerItemDecoration(rvForTags!!.context, DividerItemDecoration.VERTICAL))
        rvForTags!!.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        ivProfile = findViewById(R.id.iv_profile)
        // The custom dialog serves as a busy indicator: it is shown before the tag request and
        // dismissed in each callback path.
        customDialog = CustomDialog(this)
        // This activity owns the helper, and onDestroy closes it.
        database = DatabaseHelper(this)
    }

    private fun initListeners() {
        btnReportHarvest!!.setOnClickListener {
            clickedOnButtonHarvestReport()
        }
        btnBack!!.setOnClickListener {
            finish()
        }
    }

    /**
     * In season, the customer is serialized back to JSON under the key "CUSTOMER_INFO_OBJECT" for
     * TagDetailsActivity. Out of season, the button only shows the no-season dialog, which
     * finishes this activity.
     */
    private fun clickedOnButtonHarvestReport() {
        if (isTurkeySeason!!) {
            val intent = Intent(this, TagDetailsActivity::class.java)
            intent.putExtra("CUSTOMER_INFO_OBJECT", Gson().toJson(customerInfoObject))
            startActivity(intent)
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)

        } else {
            showNoTurkeySeasonErrorMessage()
        }
    }

    /**
     * Runs on every onStart, so the customer is decoded again and the header views are reset each
     * time the screen returns. The intent must carry the JSON under "customerInfoObject", because
     * the lines below unwrap the decoded object with !!.
     */
    private fun initData() {
        if (intent != null) {
            val objectString = intent.getStringExtra("customerInfoObject")
            customerInfoObject = Gson().fromJson(objectString, CustomerInfo::class.java)
            // The name parts are joined with single spaces, so first "Ann", middle "B" and last
            // "Cole" show as "Ann B Cole".
            tvProfileName!!.text =
                "${customerInfoObject!!.firstName} ${customerInfoObject!!.middleName} ${customerInfoObject!!.lastName}"
            tvProfileId!!.text = "${customerInfoObject!!.customerId}"
            customerId = customerInfoObject!!.customerId.toString()
            // A profile image stored as the text "null" is skipped as well as a null or empty one.
            if (!customerInfoObject!!.profileImage.isNullOrEmpty() && customerInfoObject!!.profileImage != "null")
                Glide.with(this).load(Uri.parse("${customerInfoObject!!.profileImage}")).into(ivProfile!!)
            // The heading reuses the name already placed in tvProfileName.
            val txtTags = "TAGS PREVIOUSLY REPORTED THIS SEASON BY ${tvProfileName!!.text}"
            tvTags!!.text = txtTags
        }


    }

    override fun onStart() {
        super.onStart()
        // initData must run first, since the tag check below reads customerInfoObject.
        initData()
        // The database decides the season from the current year and date supplied by
        // ConstantMethods.
        isTurkeySeason = database!!.isTurkeySeason(
            ConstantMethods.getCurrentYearLastFourDigit(),
            ConstantMethods.getCurrentDate()
        )
        areTagsPresent = database!!.checkTagsIfExistsAlready(customerInfoObject!!.customerId)
        displayTagList()
    }

    /**
     * The choice depends on season and connection. In season and online, tags are always fetched.
     * In season and offline, stored tags are shown if any exist; otherwise a no-connection dialog
     * appears. Out of season, stored tags are shown if any exist; otherwise a no-season dialog
     * appears.
     */
    private fun displayTagList() {
        if (isTurkeySeason!!) {
            if (ConstantMethods.checkForInternetConnection(this)) {
                customDialog!!.show()
                getCustomerTags()
            } else {
                if (areTagsPresent!!) {
                    displayReportedOrPendingTags()
                } else {
                    showErrorDialogs(
                        getString(R.string.dialog_no_data_connection_title),
                        getString(R.string.dialog_no_valid_turkey_tag),
                        R.drawable.ic_no_tag_no_connection
                    )
                }
            }
        } else {
            if (areTagsPresent!!) {
                displayReportedOrPendingTags()
            } else {
                showErrorDialogs(
                    "No Turkey season!",
                    "Valid tags will be listed, when available for reporting during Turkey season.",
                    R.drawable.ic_no_turkey_season
                )
            }
        }
    }

    private fun showNoTurkeySeasonErrorMessage() {
        showNoTagDisplayedDialog(
            "No Turkey season!",
            "Valid tags will be listed, when available for reporting during Turkey season.",
            R.drawable.ic_no_turkey_season
        )
    }

    private fun showNoTagDisplayedDialog(title: String, subTitle: String, icon: Int) {
        showErrorDialogs(title, subTitle, icon)
    }

    /**
     * Sends the customer's identifying fields as a map to the tag service. The call is enqueued,
     * so the result arrives later in onResponse or onFailure. Each path dismisses the busy dialog
     * and either stores the tags or shows an error that finishes the activity.
     */
    private fun getCustomerTags() {
        val customerData = HashMap<String, String>()
        customerData["AppID"] = ConstantEasySP.APP_ID
        customerData["LastName"] = customerInfoObject!!.lastName
        // Numeric fields are sent as their toString text.
        customerData["Birth_Year"] = customerInfoObject!!.birthYear.toString()
        customerData["Customer_ID"] = customerInfoObject!!.customerId.toString()
        customerData["SSN_Last_Four"] = customerInfoObject!!.ssnLastFour.toString()
        customerData["Drivers_License_Last_Four"] =
            customerInfoObject!!.driversLicenseLastFour.toString()
        val appApi: AppApis =
            ApplicationController.retrofit.create(AppApis::class.java)
        val call: Call<ResponseBody> = appApi.getTagsForCustomer(customerData)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
                try {
                    // Reads the body as an XML string. A missing response, a missing body or a
                    // null parse result throws here, and the catch below handles it.
                    val xml = ConstantMethods.parseUrl(response!!.body()!!.byteStream())!!
                    // forceList keeps each Tag under TagsForCustomer a JSON array even when only
                    // one Tag is present, so Gson can always map it to a list.
                    val xmlToJson = XmlToJson.Builder(xml).forceList("/TagsForCustomer/Tag").build()
                    val jsonString = xmlToJson.toString()
                    val customerTags = Gson().fromJson(jsonString, CustomerTags::class.java)
                    customDialog!!.dismiss()

                    // The path mirrors the XML: root TagsForCustomer holding Tag elements.
                    val tagList = customerTags.tagsForCustomer.tagList
                    // A missing list and an empty list both count as "no tags".
                    if (tagList.isNullOrEmpty()) {
                        customDialog!!.dismiss()
                        showNoTagsErrorMessage(
                            "Error found",
                            "The Customer Profile selected currently has no valid Turkey Tags available for download.\n\n\nIf you feel this is an error, please contact Example Agency Office at (555) 010-0199",
                            R.drawable.ic_no_tag_reported
                        )
                    } else {
                        // Fetched tags are listed only after they have been written to the
                        // database, because the list is always read back from there.
                        addDataToDb(tagList)
                    }
                } catch (e: Exception) {
                    // A response that does not parse, or an error status with no body
                    customDialog!!.dismiss()
                    showNoTagsErrorMessage(
                        "Error found",
                        "The Customer Profile selected currently has no valid Turkey Tags available for download.\n\n\nIf you feel this is an error, please contact Example Agency Office at (555) 010-0199",
                        R.drawable.ic_no_tag_no_connection
                    )
                }
            }

            // Reached when the request itself fails, for example with no network, as opposed to a
            // reply that fails to parse.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                customDialog!!.dismiss()
                showNoTagsErrorMessage(
                    "Error found",
                    "The Customer Profile selected currently has no valid Turkey Tags available for download.\n\u000bIf you feel this is an error, please contact Example Agency Office at (555) 010-0199",
                    R.drawable.ic_no_tag_no_connection
                )
            }
        })
    }

    private fun showNoTagsErrorMessage(title: String, subTitle: String, icon: Int) {
        showErrorDialogs(title, subTitle, icon)
    }

    /**
     * If storeCustomerTags returns false, the visible list stays as it was.
     */
    private fun addDataToDb(tagList: List<Tag>) {
        if (database!!.storeCustomerTags(tagList)) {
            displayReportedOrPendingTags()
        }
    }

    /**
     * Queries this customer's reported or pending tags and binds a new adapter on each call. An
     * empty result opens the report-harvest prompt instead of showing an empty list.
     */
    private fun displayReportedOrPendingTags() {
        listOfTags = database!!.getAllCustomersReportedOrPendingTags(customerId!!)
        if (listOfTags!!.isNotEmpty()) {
            tagListAdapter = TagListAdapter(this, listOfTags!!)
            rvForTags!!.adapter = tagListAdapter
            tagListAdapter!!.notifyDataSetChanged()
        } else {
            showNoTagsReportedReportHarvestDialog()

        }
    }

    /**
     * A full-window prompt that cannot be dismissed by touch or back, so the user must pick Back,
     * which finishes the activity, or Report Harvest.
     */
    private fun showNoTagsReportedReportHarvestDialog() {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.dialog_with_multiple_buttons)
        val title = dialog.findViewById<TextView>(R.id.tv_dialog_title)
        val subTitle = dialog.findViewById<TextView>(R.id.tv_dialog_msg)
        title.text = "No Turkey Tags reported yet!"
        subTitle.text = "The customer profile selected currently has no Turkey Tags reported yet"
        val btnYes = dialog.findViewById<Button>(R.id.dialog_action_btn)
        btnYes.text = "Report Harvest"
        val btnNo = dialog.findViewById<Button>(R.id.dialog_cancel_btn)
        btnNo.text = "Back"
        btnNo.setOnClickListener {
            dialog.dismiss()
            finish()
        }
        btnYes.setOnClickListener {
            dialog.dismiss()
            // This goes through the same season check as the screen button, so out of season it
            // leads to the no-season dialog.
            clickedOnButtonHarvestReport()
        }
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.parseColor("#434730")))
        dialog.setCancelable(false)
        dialog.show()
        val window: Window = dialog.window!!
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /**
     * Shared by all error paths. The dialog is not cancelable, and its single button both
     * dismisses it and finishes the activity, so every error ends this screen.
     */
    private fun showErrorDialogs(title: String, subTitle: String, icon: Int) {
        val dialog = Dialog(this)
        val view: View = layoutInflater.inflate(R.layout.dialog_with_single_button, null)
        val ivError = view.findViewById<ImageView>(R.id.alert_dialog_image_view)
        ivError.setBackgroundResource(icon)
        val tvErrorTitle = view.findViewById<TextView>(R.id.tv_dialog_title)
        tvErrorTitle.text = title
        val tvErrorSubTitle = view.findViewById<TextView>(R.id.tv_dialog_msg)
        tvErrorSubTitle.text = subTitle
        val btnBack = view.findViewById<Button>(R.id.dialog_action_btn)
        btnBack.setOnClickListener {
            dialog.dismiss()
            finish()
        }
        dialog.setContentView(view)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCancelable(false)
        dialog.show()
        // The layout size is applied after show(), once the dialog's window is set up.
        val window: Window = dialog.window!!
        window.setLayout(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onDestroy() {
        // The receiver is unregistered before the database is closed, so no later broadcast can
        // trigger a query on the closed helper.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)
        if (database != null) {
            database!!.close()
            database = null
        }
        super.onDestroy()
    }
}
