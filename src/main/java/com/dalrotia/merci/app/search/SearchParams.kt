/*
 * Gathers the search flow's small helpers. SearchStateHelper answers yes/no questions about a
 * search and about the stored search management JSON. Three HashMap subclasses preset the URL,
 * method and tag entries of a RequestParam map, and DialogParams only carries dialog texts.
 */
package com.dalrotia.merci.app.search

import android.content.Context
import com.dalrotia.merci.app.service.LoginRequestFactory
import com.dalrotia.merci.app.service.ServiceRequest.RequestParam
import com.dalrotia.merci.app.search.model.SearchPageObject
import com.dalrotia.merci.app.utilities.AppUtils
import org.json.JSONException
import org.json.JSONObject

/**
 * The rules that the search flow asks about its inputs and its configuration.
 */
object SearchStateHelper {
    /** The companion fare needs at least two adults, as RequestBuilder's pax types show. */
    fun isCompanionFlowAvailable(searchPageObject: SearchPageObject): Boolean {
        // The counts of every ADT entry are added together, so two entries of "1" pass just as one
        // entry of "2" does; a total of 1 returns false.
        return searchPageObject.paxTypeObjects.filter { it.paxType == "ADT" }
                .sumOf { AppUtils.toInt(it.paxTypeCount) } > 1
    }

    /** Search management data is valid when it is a JSON object with some content. */
    fun isSearchDataValid(data: String?): Boolean {
        return try {
            // "{}" parses but has length 0, so it counts as invalid; text that is not a JSON
            // object, such as an array, throws and returns false.
            data != null && JSONObject(data).length() > 0
        } catch (e: JSONException) {
            false
        }
    }

    /** Whether the stored data's "version" (0 when it has none) differs from the configured one. */
    fun hasVersionChanged(configuredVersion: Int, data: String?): Boolean {
        return try {
            // Null becomes "", which JSONObject rejects, so missing or unparsable data counts as
            // changed. {"version":3} against 3 returns false; {} against 3 returns true.
            JSONObject(data ?: "").optInt("version", 0) != configuredVersion
        } catch (e: JSONException) {
            true
        }
    }
}

/** The DX market request: RequestBuilder's REQ_URL, posted; the body is set by the caller. */
class MarketRequestParams(request: Map<String, Any>) : HashMap<RequestParam, Any?>() {
    init {
        // A request map without REQ_URL leaves the URL entry null, since HashMap keeps null
        // values.
        put(RequestParam.URL, request["REQ_URL"])
        put(RequestParam.METHOD, "POST")
        put(RequestParam.REQ_TAG, "DX_MKT_SERVICE_REQ")
    }
}

/** The request for the DX search configuration. */
class DxConfigParams(context: Context) : HashMap<RequestParam, Any?>() {
    init {
        put(RequestParam.URL, LoginRequestFactory.getInstance().getServiceUrl(context, "dxconfig"))
        put(RequestParam.METHOD, "GET")
        put(RequestParam.REQ_TAG, "DX_SEARCH_REQ")
    }
}

/** The request for the search management data. */
class SearchManagementParams(url: String) : HashMap<RequestParam, Any?>() {
    init {
        put(RequestParam.URL, url)
        put(RequestParam.METHOD, "GET")
        put(RequestParam.REQ_TAG, "SEARCH_MANAGEMENT_REQ")
    }
}

/** What a confirmation dialog shows. */
class DialogParams(val title: String, val msg: String, val positiveButton: String, val negativeButton: String)
