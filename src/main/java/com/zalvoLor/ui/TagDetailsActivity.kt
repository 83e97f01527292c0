/*
 * Shows one customer's profile and lets the user pick a harvest county from a popup and a land
 * type from radio buttons, then queries the local database for matching tags and lists them for
 * selection. onCreate binds views and wires listeners once, while onStart re-creates the
 * DatabaseHelper, decodes the customer from the intent's JSON extra and reloads the county list,
 * so every listener depends on initData having run first. The county choice stores harvestRegionId
 * and the radio group stores landType. The show button combines those two values with customerId
 * and the current year and date in getAllTagColors. The select button hands the chosen tag,
 * county, land type and customer to VerifyTagDetails as intent extras.
 */
package com.zalvoLor.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.PopupMenu
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.sc.game.check.R
import com.zalvoLor.adapter.TagSelectionAdapter
import com.zalvoLor.database.DatabaseHelper
import com.zalvoLor.database.model.GameHarvestCounty
import com.zalvoLor.model.CustomerInfo
import com.zalvoLor.model.Tag
import com.zalvoLor.util.ConstantMethods

import de.hdodenhof.circleimageview.CircleImageView

class TagDetailsActivity : AppCompatActivity() {

    private var tvToolbarTitle: TextView? = null
    private var btnShow: Button? = null
    private var btnHarvestCounty: Button? = null
    private var rlNoTagsFound: RelativeLayout? = null
    private var ivProfileImage: CircleImageView? = null
    private var tvProfileName: TextView? = null
    private var tvProfileId: TextView? = null
    private var radioGroup: RadioGroup? = null
    private var rbPrivateLand: RadioButton? = null
    private var rbPublicLand: RadioButton? = null
    /**
     * 0 means no land type is chosen yet; the radio listener sets 1 for private land and 2 for
     * public land, and that number goes straight into the tag query.
     */
    private var landType = 0
    private var customerInfoObject: CustomerInfo? = null
    private var listOfAvailableTags: ArrayList<Tag>? = null
    private var rvForTagsFound: RecyclerView? = null
    private var tagListAdapter: TagSelectionAdapter? = null
    var database: DatabaseHelper? = null
    var popupMenu: PopupMenu? = null
    var listOfCounty: ArrayList<GameHarvestCounty>? = null
    /**
     * Stays null until a county is picked from the popup; the show button treats null or any value
     * below 1 as no county chosen.
     */
    var harvestRegionId: Int? = null
    /**
     * Copied from landType only when a query returns tags, so the value forwarded to the next
     * screen matches the listed tags even if the radio choice changes afterwards.
     */
    var selectedLandType = ""
    private lateinit var tvTagText: TextView
    var selectedCounty: String? = null
    var customerId: String? = null

    private var btnSelectTag: Button? = null
    var customDialog: CustomDialog? = null

    var buttonBack: Button? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tag_details)
        initViews()
        initListeners()
    }

    override fun onStart() {
        super.onStart()
        // Because this runs on every start, the customer, database helper and county list are
        // reloaded each time the activity returns to view, while the bound views keep their
        // current state.
        initData()
    }

    private fun initViews() {
        tvToolbarTitle = findViewById(R.id.tv_toolbar_title)
        tvToolbarTitle!!.setText("Harvest Details")

        ivProfileImage = findViewById(R.id.iv_profile)
        tvProfileName = findViewById(R.id.tv_profile_name)
        tvProfileId = findViewById(R.id.tv_profile_id)
        btnHarvestCounty = findViewById(R.id.btn_harvest_county)
        radioGroup = findViewById(R.id.radio_group)
        rbPrivateLand = findViewById(R.id.rb_private_land)
        rbPublicLand = findViewById(R.id.rb_public_land)
        btnShow = findViewById(R.id.btn_show)
        rlNoTagsFound = findViewById(R.id.rl_no_tags_found)
        btnSelectTag = findViewById(R.id.btn_select_tag)
        buttonBack = findViewById(R.id.btn_back)
        rvForTagsFound = findViewById(R.id.rv_for_tags_found)
        tvTagText = findViewById(R.id.tv_select_tag)

        rvForTagsFound!!.let {
            // set the color to the divider
            val dividerHorizontalDecoration = DividerItemDecoration(it.context, DividerItemDecoration.VERTICAL)
            val dividerHorizontalDrawable = ContextCompat.getDrawable(
                baseContext,
                R.drawable.shape_recycler_view_divider
            )
            // The assertion throws if the divider drawable resource cannot be loaded.
            dividerHorizontalDecoration.setDrawable(dividerHorizontalDrawable!!)
            rvForTagsFound!!.addItemDecoration(dividerHorizontalDecoration)

            rvForTagsFound!!.addItemDecoration(DividerItemDecoration(rvForTagsFound!!.context, DividerItemDecoration.VERTICAL))
            rvForTagsFound!!.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        }
    }

    private fun initListeners() {
        radioGroup!!.setOnCheckedChangeListener { _, checkedId ->

            when (checkedId) {
                // Any other checked id falls through to the empty branch and leaves landType
                // unchanged.
                R.id.rb_private_land -> {
                    landType = 1
                }

                R.id.rb_public_land -> {
                    landType = 2
                }

                else -> {
                }
            }
        }

        buttonBack!!.setOnClickListener {
            finish()
        }

        btnShow!!.setOnClickListener {
            println("Land type: $landType")
            // Relies on initData having created the list, and empties the previous result before
            // the checks below run.
            listOfAvailableTags!!.clear()

            // For example, harvestRegionId = 0 or null shows the county prompt, and a valid id
            // with landType 0 shows the land type prompt; only a valid id and a nonzero land type
            // reach the query.
            if (harvestRegionId != null && harvestRegionId!! >= 1) {
                if (landType == 0) {
                    ConstantMethods.showSimpleDialog(this, "Please select land type ")
                } else {
                    // The result replaces the list reference, so the query is filtered by
                    // customer, region, land type, the current four-digit year and today's date.
                    listOfAvailableTags = database!!.getAllTagColors(
                        customerId!!,
                        harvestRegionId!!,
                        landType,
                        ConstantMethods.getCurrentYearLastFourDigit(),
                        ConstantMethods.getCurrentDate()
                    )

                    // With results, the list, the select button and its label become visible; an
                    // empty result shows only the no-tags layout.
                    if (listOfAvailableTags!!.isNotEmpty()) {
                        rlNoTagsFound!!.visibility = View.GONE
                        rvForTagsFound!!.visibility = View.VISIBLE
                        btnSelectTag!!.visibility = View.VISIBLE
                        tvTagText.visibility = View.VISIBLE

                        selectedLandType = landType.toString()

                        // A new adapter is built on every successful query, so any tag selected in
                        // an earlier result is dropped.
                        tagListAdapter = TagSelectionAdapter(this, listOfAvailableTags!!)
                        rvForTagsFound!!.adapter = tagListAdapter
                        tagListAdapter!!.notifyDataSetChanged()
                    } else {
                        rlNoTagsFound!!.visibility = View.VISIBLE
                        rvForTagsFound!!.visibility = View.GONE
                        btnSelectTag!!.visibility = View.GONE
                        tvTagText.visibility = View.GONE
                    }
                }
            } else {
                ConstantMethods.showSimpleDialog(this, "Please select harvest county to find available tags")
            }
        }

        btnHarvestCounty!!.setOnClickListener {
            // Hides the previous results before a new county is chosen, so tags found for another
            // county cannot be selected.
            listOfAvailableTags!!.clear()

            rlNoTagsFound!!.visibility = View.GONE
            rvForTagsFound!!.visibility = View.GONE
            btnSelectTag!!.visibility = View.GONE
            tvTagText.visibility = View.GONE

            // setting the menu with all counties available in database
            popupMenu = PopupMenu(this@TagDetailsActivity, it)

            //adds county to the popup menu to show counties
            listOfCounty!!.forEach { county ->
                popupMenu!!.menu.add(county.countyName)
            }

            // Adding click listener for the selected county
            popupMenu!!.setOnMenuItemClickListener { item ->

                // setting the selected county id to the variable and will be used later for finding the
                // available tags for selected county.
                harvestRegionId = database!!.getCountyHarvestId(item.title.toString())
                // The region id above is looked up by the menu item's title, and the same title is
                // kept here for the intent and shown on the button.
                selectedCounty = item.title.toString()
                btnHarvestCounty!!.text = item.title.toString()
                true
            }

            // show popup
            popupMenu!!.show()
        }

        btnSelectTag!!.setOnClickListener {
            // tagListAdapter is assigned only after a query returns tags, and the select button is
            // only visible then; getSelectedData returning null leads to the prompt below.
            val tag = tagListAdapter!!.getSelectedData()
            if (tag != null) {
                val i = Intent(this@TagDetailsActivity, VerifyTagDetails::class.java)
                i.putExtra("LAND_TYPE", selectedLandType)
                i.putExtra("COUNTY_NAME", selectedCounty)
                // The customer and the tag are passed as Gson JSON strings, so the receiving
                // screen must decode them into matching model classes.
                i.putExtra("CUSTOMER_INFO_OBJECT", Gson().toJson(customerInfoObject!!))
                i.putExtra("CUSTOMER_SELECTED_TAG", Gson().toJson(tag))
                // Starts VerifyTagDetails with FLAG_ACTIVITY_NEW_TASK added, and this activity is
                // not finished.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(i)
            } else {
                ConstantMethods.showSimpleDialog(this, "Please select tag first")
            }
        }
    }

    // shows the customer passed in the intent and loads the counties from the database
    private fun initData() {
        database = DatabaseHelper(this)
        if (intent != null) {
            // The customer arrives as a JSON string under CUSTOMER_INFO_OBJECT; every later use of
            // customerInfoObject asserts it is not null, so the extra must be present.
            customerInfoObject =
                Gson().fromJson(
                    intent.getStringExtra("CUSTOMER_INFO_OBJECT"),
                    CustomerInfo::class.java
                )

            tvProfileName!!.text =
                customerInfoObject!!.firstName + " " + customerInfoObject!!.middleName + " " + customerInfoObject!!.lastName
            tvProfileId!!.text = customerInfoObject!!.customerId.toString()
            // Kept as a string because getAllTagColors takes customerId in that form.
            customerId = customerInfoObject!!.customerId.toString()

            // The image is skipped when the string is null, empty or the literal text "null".
            if (!customerInfoObject!!.profileImage.isNullOrEmpty() &&
                customerInfoObject!!.profileImage!! != "null"
            ) {
                Glide.with(this).load(Uri.parse(customerInfoObject!!.profileImage)).into(ivProfileImage!!)
            }
        }

        // Starts empty so that both buttons can call clear() before any query has run.
        listOfAvailableTags = ArrayList()
        // The popup menu is built from this list each time the county button is pressed.
        listOfCounty = database!!.getCountyHarvestList()
    }
}
