/*
 * Shows a vertical list of customer records that arrive as a JSON string extra. onCreate binds the
 * views, makes the back button close the screen, and only then parses the extra, so the
 * RecyclerView exists before it gets an adapter. The customerInfoList inside the parsed
 * CustomerDetails is handed to SearchResultListAdapter.
 */
package com.zalvoLor.ui

import android.os.Bundle
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.sc.game.check.R
import com.zalvoLor.adapter.SearchResultListAdapter
import com.zalvoLor.model.CustomerDetails
import com.zalvoLor.util.Constants

class SearchResultActivity : AppCompatActivity() {
    lateinit var searchResultListAdapter: SearchResultListAdapter
    lateinit var toolbarTitle: TextView
    lateinit var rvSearchResultList: RecyclerView
    lateinit var gson: Gson
    lateinit var btnBack: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_search_result)
        initViews()
        initListeners()
        initData()
    }

    private fun initViews() {
        toolbarTitle = findViewById(R.id.tv_toolbar_title)
        toolbarTitle.text = "SEARCH PROFILE"
        rvSearchResultList = findViewById(R.id.rv_search_result_list)
        // The list needs a layout manager before it can lay out the adapter's rows.
        rvSearchResultList.layoutManager = LinearLayoutManager(this@SearchResultActivity, LinearLayoutManager.VERTICAL, false)
        btnBack = findViewById(R.id.btn_back)
    }

    private fun initListeners() {
        btnBack.setOnClickListener { finish() }
    }

    private fun initData() {
        gson = Gson()

        if (intent != null) {
            val jsonString = intent.getStringExtra(Constants.CUSTOMER_DETAILS)
            // Gson returns null for a null string, so a missing extra skips the block below and
            // leaves the list without an adapter.
            val customerDetails = Gson().fromJson(jsonString, CustomerDetails::class.java)
            if (customerDetails != null) {
                // Only the customerInfoList nested under customerObject is shown.
                searchResultListAdapter = SearchResultListAdapter(this, customerDetails.customerObject.customerInfoList)

                rvSearchResultList.adapter = searchResultListAdapter
                searchResultListAdapter.notifyDataSetChanged()
            }
        }

    }
}
