package com.zalvoLor.presenter.controlTable

import android.content.Context
import com.zalvoLor.model.Base

/*
//The interface class which will have the methods that we will perform on presenter in order to fetch data
 */

interface ControlTablePresenter {
    /**
     * Implemented by the screen that receives the parsed control tables.
     */
    interface IControlTableView {
        // methods to communicate with the Model
        fun getControlTables(context: Context, base: Base)
    }

    /**
     * The view calls this to start the fetch. The result arrives later through IControlTableView.
     */
    interface IControlTablePresenter {
        //methods to communicate with the View
        fun onGetControlTable(context: Context)
    }
}
