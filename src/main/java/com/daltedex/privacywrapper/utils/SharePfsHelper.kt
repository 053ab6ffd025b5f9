/*
 * Keeps one private SharedPreferences file behind a lazily built process-wide singleton with typed
 * get and put pairs. Each put uses apply(), so getters see the value at once while the disk write
 * runs in the background.
 */
package com.daltedex.privacywrapper.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences

@SuppressLint("ApplySharedPref")
class SharePfsHelper private constructor(context: Context) {

    /**
     * Using the application context keeps the singleton from holding the caller's Activity.
     */
    private val sharedPreferences =
            context.applicationContext.getSharedPreferences(SDK_PREFERENCE, Context.MODE_PRIVATE)

    fun putBoolean(key: String, value: Boolean) {
        sharedPreferences.edit().putBoolean(key, value).apply()
    }

    fun getBoolean(key: String, defValue: Boolean): Boolean {
        return sharedPreferences.getBoolean(key, defValue)
    }

    fun putInt(key: String, value: Int) {
        sharedPreferences.edit().putInt(key, value).apply()
    }

    fun getInt(key: String, defValue: Int): Int {
        return sharedPreferences.getInt(key, defValue)
    }

    fun putLong(key: String, value: Long) {
        sharedPreferences.edit().putLong(key, value).apply()
    }

    fun getLong(key: String, defValue: Long): Long {
        return sharedPreferences.getLong(key, defValue)
    }

    fun putString(key: String, value: String) {
        sharedPreferences.edit().putString(key, value).apply()
    }

    fun getString(key: String, defValue: String): String? {
        return sharedPreferences.getString(key, defValue)
    }

    companion object {

        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var INSTANCE: SharePfsHelper? = null

        private const val SDK_PREFERENCE = "privacy_wrapper_sdk"

        /**
         * Only the context of the first call is used; later calls return the existing instance
         * whatever context they pass.
         */
        fun getInstance(context: Context): SharePfsHelper {
            // The inner check stops two threads that both passed the outer one from each building
            // an instance; @Volatile makes the stored instance visible across threads.
            if (INSTANCE == null) {
                synchronized(this) {
                    if (INSTANCE == null) {
                        INSTANCE = SharePfsHelper(context)
                    }
                }
            }
            return INSTANCE!!
        }
    }
}
