/*
 * Gson model for one dashboard entry. Every field except id is declared nullable, so callers must
 * handle a missing name, type, URL or list.
 */
package com.dalrotia.merci.app.dashboard.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Datum(
        @Expose @SerializedName("id") val id: Int,
        @Expose @SerializedName("name") val name: String?,
        @Expose @SerializedName("type") val type: String?,
        @Expose @SerializedName("homeButtonList") val homeButtonList: List<String>?,
        @Expose @SerializedName("dataUrl") val dataUrl: String?,
        @Expose @SerializedName("basefacts") val basefacts: List<String>?
)
