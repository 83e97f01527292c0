/*
 * Shows the stored customer profiles in a vertical list and hosts a navigation drawer with four
 * document entries. Views and click listeners are bound once in onCreate. Each onStart clears
 * profileList, refills it from the database helper, attaches swipe-to-delete and registers the
 * connectivity receiver. A swipe deletes the customer through the database helper first and only
 * then removes the row from the adapter. The empty-state layout is shown once the database reports
 * no customers left. Drawer entries close the drawer and open a full-screen dialog with a title
 * and body taken from string resources, and the add button opens the search screen.
 */
package com.zalvoLor.ui

import android.app.Dialog
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.google.gson.Gson
import com.sc.game.check.R
import com.sc.game.check.adapter.ProfileListAdapter
import com.zalvoLor.database.DatabaseHelper
import com.zalvoLor.model.CustomerInfo
import com.zalvoLor.service.MyReceiver
import com.zalvoLor.util.Constants
import com.zalvoLor.util.SwipeToDeleteCallback

class DashboardActivity : AppCompatActivity() {
    /**
     * Created in initViews during onCreate, so it is set before onStart uses it for reads and
     * swipe deletes.
     */
    var db: DatabaseHelper? = null
    /**
     * Created only when initData finds at least one customer, and stays null otherwise.
     */
    var profileListAdapter: ProfileListAdapter? = null
    var toolbar: Toolbar? = null
    var tvTitle: TextView? = null
    var tvToolbarTitle: TextView? = null
    var btnAddProfile: Button? = null
    var rvProfileList: RecyclerView? = null
    var drawerLayout: DrawerLayout? = null
    var layoutTnc: LinearLayout? = null
    var layoutPrivacyPolicy: LinearLayout? = null
    var layoutFaq: LinearLayout? = null
    var layoutContactUs: LinearLayout? = null
    var navView: NavigationView? = null
    /**
     * Empty-state view, made visible by the swipe handler once the last customer is deleted. It is
     * lateinit, so initViews must bind it before any swipe happens.
     */
    private lateinit var layoutNoProfile: LinearLayout
    /**
     * Serves as the registered flag for registerMyReceiver. onBackPressed sets it to null after
     * unregistering so that onDestroy skips a second unregister.
     */
    var myReceiver: MyReceiver? = null
    /**
     * Backing list handed to the adapter. It is cleared at every onStart before initData refills
     * it, so rows are not repeated when the screen restarts.
     */
    var profileList: ArrayList<CustomerInfo> = ArrayList<CustomerInfo>()
    var gson: Gson? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main_dashboard_activity)
        initViews()
        initListeners()
    }

    /**
     * The swiped row is looked up by its adapter position in alCustomerInfo, and its customerId is
     * deleted in the database. The adapter row is removed only when the helper returns true.
     */
    private fun initSwipeHandler() {
        val swipeHandler = object : SwipeToDeleteCallback(this) {
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                val adapter: ProfileListAdapter = rvProfileList!!.adapter as ProfileListAdapter
                val isDeleted: Boolean = db!!.isRemovedSelectedProfile(adapter.alCustomerInfo.get(viewHolder.adapterPosition).customerId)
                if (isDeleted) {
                    adapter.removeItem(viewHolder.getAdapterPosition())
                    // Checks the database count rather than the adapter, so the empty state
                    // follows what is stored. For example, deleting the one remaining profile
                    // gives size 0, which hides tvTitle and shows layoutNoProfile.
                    if (db!!.getCustomerList().size == 0) {
                        layoutNoProfile.visibility = View.VISIBLE
                        tvTitle!!.visibility = View.GONE
                    }
                }
            }
        }
        val itemTouchHelper = ItemTouchHelper(swipeHandler)
        itemTouchHelper.attachToRecyclerView(rvProfileList)
    }

    /**
     * Runs on every return to this screen, such as coming back from the search screen, so the list
     * is rebuilt from the database each time.
     */
    protected override fun onStart() {
        super.onStart()
        profileList.clear()
        initData()
        initSwipeHandler()
        registerMyReceiver()
    }

    private fun registerMyReceiver() {
        // One receiver is kept from the first onStart until onBackPressed or onDestroy
        if (myReceiver != null) return
        myReceiver = MyReceiver()
        val intentFilter = IntentFilter(Constants.BROADCAST_CONNECTIVITY_ACTION)
        registerReceiver(myReceiver, intentFilter)
    }

    /**
     * The home button carries the menu icon set in initViews. Tapping it opens the drawer from the
     * start edge and consumes the event by returning true.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        super.onOptionsItemSelected(item)
        val id = item.itemId
        if (id == android.R.id.home) {
            drawerLayout!!.openDrawer(Gravity.START)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Binds the views and wires the toolbar to the drawer. setSupportActionBar must run before the
     * supportActionBar calls, because supportActionBar refers to this toolbar only after that
     * call.
     */
    private fun initViews() {
        db = DatabaseHelper(this)
        toolbar = findViewById<Toolbar?>(R.id.toolbar)
        tvTitle = findViewById<TextView?>(R.id.tvTitle)
        tvToolbarTitle = findViewById<TextView?>(R.id.tvToolbarTitle)
        tvToolbarTitle!!.text = "Profile Listing"
        btnAddProfile = findViewById<Button?>(R.id.btnAddNewProfile)
        rvProfileList = findViewById<RecyclerView?>(R.id.rvProfileList)
        rvProfileList!!.setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false))
        drawerLayout = findViewById<DrawerLayout?>(R.id.drawer_layout)
        layoutTnc = findViewById<LinearLayout?>(R.id.layout_tnc)
        layoutPrivacyPolicy = findViewById<LinearLayout?>(R.id.layout_privacy)
        layoutFaq = findViewById<LinearLayout?>(R.id.layout_faq)
        layoutContactUs = findViewById<LinearLayout?>(R.id.layout_contact_us)
        navView = findViewById<NavigationView?>(R.id.navigation_view)
        layoutNoProfile = findViewById<LinearLayout>(R.id.layout_no_profile)
        setSupportActionBar(toolbar)
        val toggle = ActionBarDrawerToggle(this, drawerLayout, R.string.str_open, R.string.str_close)
        drawerLayout!!.addDrawerListener(toggle)
        // Matches the toggle's indicator to the drawer's current open or closed state;
        // setHomeAsUpIndicator then replaces the icon with menu_icon.
        toggle.syncState()
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.menu_icon)

        // Enlarge the navigation (drawer) icon inside the toolbar
        val childCount = toolbar!!.childCount
        for (i in 0 until childCount) {
            // Scales every ImageButton child of the toolbar, not only the navigation button.
            if (toolbar!!.getChildAt(i) is ImageButton) {
                toolbar!!.getChildAt(i).scaleX = 1.2f
                toolbar!!.getChildAt(i).scaleY = 1.2f
            }
        }
    }

    /**
     * The four drawer entries share one pattern: close the drawer if it is open, then show the
     * matching title and body strings in the document dialog.
     */
    private fun initListeners() {
        btnAddProfile!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@DashboardActivity, SearchProfileActivity::class.java)
                startActivity(intent)
                // Called right after startActivity so the slide animations apply to this
                // transition.
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
            }
        })

        layoutTnc!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (drawerLayout!!.isOpen) {
                    drawerLayout!!.close()
                }
                showDialogForAppDocuments(getString(R.string.title_tnc), getString(R.string.str_tnc))
            }
        })

        layoutPrivacyPolicy!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (drawerLayout!!.isOpen) {
                    drawerLayout!!.close()
                }
                showDialogForAppDocuments(getString(R.string.title_privacy), getString(R.string.str_privacy_policy))
            }
        })

        layoutFaq!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (drawerLayout!!.isOpen) {
                    drawerLayout!!.close()
                }
                showDialogForAppDocuments(getString(R.string.title_faq), getString(R.string.str_faq))
            }
        })

        layoutContactUs!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (drawerLayout!!.isOpen) {
                    drawerLayout!!.close()
                }
                showDialogForAppDocuments(getString(R.string.title_contact_us), getString(R.string.str_contact_us))
            }
        })
    }

    /**
     * Builds a new dialog from layout_document on every call, and the close icon dismisses it.
     */
    private fun showDialogForAppDocuments(docTitle: String, docText: String) {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.layout_document)
        val tvDocTitle = dialog.findViewById<TextView>(R.id.tv_doc_title)
        val ivClose = dialog.findViewById<ImageView>(R.id.iv_close)
        val tvDocument = dialog.findViewById<TextView>(R.id.tv_document)
        tvDocTitle.text = docTitle
        tvDocument.text = docText
        ivClose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
            }
        })
        dialog.show()
        // The size is set after show so the full-screen size applies to the window that is
        // actually shown.
        dialog.getWindow()!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    private fun initData() {
        gson = Gson()
        // Copies every stored customer into profileList and puts a new adapter on the list. When
        // there are no customers, the RecyclerView keeps whatever adapter it already had.
        if (db!!.getCustomerList() != null && db!!.getCustomerList().size > 0) {
            profileList.addAll(db!!.getCustomerList())
            profileListAdapter = ProfileListAdapter(this@DashboardActivity, profileList)
            rvProfileList!!.adapter = profileListAdapter
            profileListAdapter!!.notifyDataSetChanged()
        }
    }

    override fun onBackPressed() {
        // The receiver is unregistered and set to null before finishing, so the onDestroy that
        // follows finds nothing to unregister.
        unregisterReceiver(myReceiver)
        myReceiver = null
        finish()
        super.onBackPressed()
    }

    override fun onDestroy() {
        // Leaving other than by back press: the receiver goes with the activity
        myReceiver?.let { unregisterReceiver(it) }
        super.onDestroy()
    }
}
