/*
 * Root JSON shape with four region keys, each parsed into a nullable Region, so a missing key
 * gives null.
 */
package com.daltedex.privacywrapper.bean

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SupportConfig(
    @SerializedName("CHINA")
    val CHINA: Region?,
    @SerializedName("US")
    val US: Region?,
    @SerializedName("EEA")
    val EEA: Region?,
    @SerializedName("OTHER")
    val OTHER: Region?
) : Parcelable
