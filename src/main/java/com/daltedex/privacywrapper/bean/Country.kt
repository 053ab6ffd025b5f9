/*
 * Gson fills these fields from the JSON keys named in @SerializedName, and @Parcelize makes a
 * Country a Parcelable.
 */
package com.daltedex.privacywrapper.bean

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Country(
    @SerializedName("locale")
    val locale: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("country_code")
    val countryCode: String,
    @SerializedName("country_mcc")
    val countryMcc: List<String>
) : Parcelable
