/*
 * Groups countries under a GDPR flag; countryList is nullable because country_list may be missing.
 */
package com.daltedex.privacywrapper.bean

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Region(
    @SerializedName("support_gdpr")
    val supportGdpr: Boolean,
    @SerializedName("country_list")
    val countryList: List<Country>?
) : Parcelable
