// Stand-in for the EasySP library (com.white.easysp), which no registry here serves: a small
// helper over one SharedPreferences file, with just the members this app calls.
package com.white.easysp

import android.content.Context
import android.content.SharedPreferences

class EasySP private constructor(private val preferences: SharedPreferences) {

    companion object {
        private const val FILE_NAME = "EasySP"

        fun init(context: Context): EasySP =
            EasySP(context.applicationContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE))
    }

    fun getInt(key: String): Int = getInt(key, 0)

    fun getInt(key: String, defaultValue: Int): Int = preferences.getInt(key, defaultValue)

    fun getString(key: String, defaultValue: String): String =
        preferences.getString(key, defaultValue) ?: defaultValue

    fun putInt(key: String, value: Int): EasySP = apply { preferences.edit().putInt(key, value).apply() }

    fun putString(key: String, value: String): EasySP = apply { preferences.edit().putString(key, value).apply() }

    fun putBoolean(key: String, value: Boolean): EasySP = apply { preferences.edit().putBoolean(key, value).apply() }
}
