/*
 * Renders search results as tappable name rows and starts a profile screen for the chosen
 * customer. onBindViewHolder picks a name format from which of the suffix, first, middle and last
 * names are empty, then sets the row's click handler. From a DashboardActivity a tap passes only a
 * name and customerId to TagProfileActivity; from any other context it passes the whole record as
 * JSON to VerifyProfileActivity.
 */
package com.zalvoLor.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.sc.game.check.R
import com.zalvoLor.model.CustomerInfo
import com.zalvoLor.ui.DashboardActivity
import com.zalvoLor.ui.TagProfileActivity
import com.zalvoLor.ui.VerifyProfileActivity
import com.zalvoLor.util.ConstantEasySP

/**
 * The list is read-only here, and the item count always follows its current size.
 */
class SearchResultListAdapter(val context: Context, private val searchResultList: List<CustomerInfo>) :
    RecyclerView.Adapter<SearchResultListAdapter.ViewHolder>() {
    private val activityContext: Context = context
    var alViewList = ArrayList<View>()

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): ViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.row_view_search_result_list, parent, false)
        alViewList.add(v)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val customerInfo = searchResultList[position]
        if (customerInfo != null) {
            val customerFName = customerInfo.firstName
            val customerLName = customerInfo.lastName
            val customerMName = customerInfo.middleName
            val customerSuffix = customerInfo.suffix
            // The branches are tested in order and the first match wins. For example, suffix "",
            // first "", middle "Ray" and last "Ng" hits the second branch and shows "Ng Ray", with
            // the last name before the middle name.
            if (customerSuffix.isEmpty() && customerFName.isNotEmpty() && customerMName.isNotEmpty() && customerLName.isNotEmpty()) {
                holder.tvCustomerName.text = "$customerFName $customerMName $customerLName"
            } else if (customerSuffix.isEmpty() && customerFName.isEmpty() && customerMName.isNotEmpty() && customerLName.isNotEmpty()) {
                holder.tvCustomerName.text = "$customerLName $customerMName"
            } else if (customerSuffix.isNotEmpty() && customerFName.isNotEmpty() && customerMName.isNotEmpty() && customerLName.isNotEmpty()) {
                holder.tvCustomerName.text = "$customerSuffix $customerFName $customerMName $customerLName"
            } else if (customerSuffix.isNotEmpty() && customerMName.isEmpty()) {
                holder.tvCustomerName.text = "$customerSuffix $customerFName $customerLName"
            } else if (customerSuffix.isNotEmpty() && customerFName.isEmpty() && customerMName.isEmpty()) {
                holder.tvCustomerName.text = "$customerSuffix $customerLName"
            } else {
                // This is reached only when no earlier branch matched. It sets "First Last" when
                // both suffix and middle name are empty; other combinations show the parts that
                // are there, in the order "Suffix First Middle Last".
                if (customerSuffix.isEmpty() && customerMName.isEmpty()) {
                    holder.tvCustomerName.text = "$customerFName $customerLName"
                } else {
                    // Empty parts are filtered out before joining, so no doubled spaces appear.
                    // For example, suffix "", first "Ann", middle "Ray" and last "" shows "Ann
                    // Ray".
                    holder.tvCustomerName.text = listOf(customerSuffix, customerFName, customerMName, customerLName)
                        .filter { it.isNotEmpty() }.joinToString(" ")
                }
            }
            holder.mainLayout.setOnClickListener {
                var intent: Intent

                if (activityContext is DashboardActivity) {
                    intent = Intent(activityContext, TagProfileActivity::class.java)
                    // PROFILE_NAME leaves out the suffix and joins the other three parts with
                    // single spaces even when a part is empty.
                    intent.putExtra(
                        "PROFILE_NAME", customerInfo.firstName
                                + " " + customerInfo.middleName
                                + " " + customerInfo.lastName
                    )
                    intent.putExtra("PROFILE_ID", customerInfo.customerId)
                } else {
                    intent = Intent(activityContext, VerifyProfileActivity::class.java)
                    intent.putExtra(
                        ConstantEasySP.PROFILE,
                        Gson().toJson(customerInfo)
                    )
                }
                // Both branches share this start, and the context is cast to Activity so that the
                // slide transition can be set.
                activityContext.startActivity(intent)
                (activityContext as Activity).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
            }
        }
    }

    override fun getItemCount(): Int {
        return searchResultList.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvCustomerName: TextView = itemView.findViewById(R.id.tv_profile_name)
        val mainLayout: LinearLayout = itemView.findViewById(R.id.layout_search_result)

    }


}
