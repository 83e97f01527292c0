/*
 * Shows CustomerInfo records as rows with a round profile image and a formatted name, and opens a
 * detail screen when a row is tapped. The adapter keeps the very list it was given, so removeItem
 * changes the caller's list too. A tap sends the tapped record as JSON to TagProfileActivity when
 * the context is a DashboardActivity, and otherwise to VerifyProfileActivity under the PROFILE
 * key.
 */
package com.sc.game.check.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.sc.game.check.R
import com.zalvoLor.model.CustomerInfo
import com.zalvoLor.ui.DashboardActivity
import com.zalvoLor.ui.TagProfileActivity
import com.zalvoLor.ui.VerifyProfileActivity
import com.zalvoLor.util.ConstantEasySP
import de.hdodenhof.circleimageview.CircleImageView

class ProfileListAdapter(val context: Context,val alCustomerInfo: ArrayList<CustomerInfo>,) :
    RecyclerView.Adapter<ProfileListAdapter.ViewHolder>() {
    var activityContext: Context
    /**
     * Every inflated row view is added here and none is ever removed, so the list grows with each
     * holder RecyclerView creates.
     */
    var alViewList = ArrayList<View>()

    init {
        this.activityContext = context
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.rv_profile_list, parent, false)
        alViewList.add(v)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val customerInfo = alCustomerInfo[position]
        if (customerInfo != null) {
            val customerFName = customerInfo.firstName
            val customerMName = customerInfo.middleName
            val customerLName = customerInfo.lastName
            val customerSuffix = customerInfo.suffix
            // A null or empty string or the literal text "null" means there is no image, and no
            // load is started.
            val profileImage = customerInfo.profileImage
            if (!profileImage.isNullOrEmpty() && !profileImage.contentEquals("null")) {
                Glide.with(activityContext).load(Uri.parse(customerInfo.profileImage)).into(holder.profileImage)
            }
            // The suffix is shown only when all four parts are non-empty; in every other case it
            // is dropped. For example, suffix "Dr", first "Ann", middle "" and last "Lee" gives
            // "Ann Lee".
            if (customerSuffix.isNotEmpty() && customerFName.isNotEmpty() && customerMName.isNotEmpty() && customerLName.isNotEmpty()) {
                holder.tvCustomerName.text = "$customerSuffix $customerFName $customerMName $customerLName"
            } else {
                // An empty first name still leaves its separating space, so first "" with last
                // "Lee" shows " Lee".
                if (customerMName.isEmpty()) {
                    holder.tvCustomerName.text = "$customerFName $customerLName"
                } else {
                    holder.tvCustomerName.text = "$customerFName $customerMName $customerLName"
                }
            }
            // The listener captures this bind's customerInfo. A reused holder gets a new listener
            // on each bind, so a tap sends the record the row is currently showing.
            holder.profileLayout.setOnClickListener {
                if (activityContext is DashboardActivity) {
                    val intent = Intent(activityContext, TagProfileActivity::class.java)
                    val gson = Gson()
                    intent.putExtra("customerInfoObject", gson.toJson(customerInfo))
                    activityContext.startActivity(intent)
                    (activityContext as Activity).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
                } else {
                    val intent = Intent(activityContext, VerifyProfileActivity::class.java)
                    intent.putExtra(ConstantEasySP.PROFILE, Gson().toJson(customerInfo))
                    activityContext.startActivity(intent)
                    (activityContext as Activity).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return alCustomerInfo.size
    }

    fun removeItem(position: Int) {
        // removeAt throws IndexOutOfBoundsException for a position outside the list.
        // notifyDataSetChanged then rebinds every row instead of animating a single removal.
        alCustomerInfo.removeAt(position)
        notifyDataSetChanged()
    }

    /**
     * The views are looked up once, when the holder is created, and reused on every bind.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvCustomerName: TextView = itemView.findViewById(R.id.tvCustName)
        val profileImage: CircleImageView = itemView.findViewById(R.id.iv_profile)
        val profileLayout: RelativeLayout = itemView.findViewById(R.id.profileLayout)
    }
}
