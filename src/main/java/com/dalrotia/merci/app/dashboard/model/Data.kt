/*
 * Gson model that wraps the dashboard entries read from the JSON "data" array.
 */
package com.dalrotia.merci.app.dashboard.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Data(@Expose @SerializedName("data") val data: List<Datum>)
