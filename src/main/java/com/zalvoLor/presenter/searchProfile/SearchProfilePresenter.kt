package com.zalvoLor.presenter.searchProfile

import android.content.Context
import com.zalvoLor.model.CustomerDetails

/*
//The interface class which will have the methods that we will perform on presenter in order to fetch data
 */


interface SearchProfilePresenter {
    /**
     * Receives the customer details after the response has been mapped.
     */
    interface ISearchProfileView {
        // methods to communicate with the Model
        fun getCustomerInfo(context: Context, customers: CustomerDetails)
    }

    /**
     * data holds the request parameters, forwarded as they are to the customer lookup.
     */
    interface ISearchProfilePresenter {
        //methods to communicate with the View
        fun onGetCustomerDetails(
            context: Context,
            data: Map<String, String>
        )
    }
}
