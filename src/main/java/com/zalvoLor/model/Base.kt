/*
 * Gson root model that maps the ControlTables JSON key onto controlTables.
 */
package com.zalvoLor.model

import com.google.gson.annotations.SerializedName

data class Base(
    @SerializedName("ControlTables")
    val controlTables: ControlTables
)
