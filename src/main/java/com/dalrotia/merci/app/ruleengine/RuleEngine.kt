/*
 * Turns stored rule-engine values into the app's search results. refresh reads the dashboard JSON
 * from the data cache and stores it, parses it with Gson into Data, and checks every item's
 * basefacts against the values that getStoredValues returns. It then hands the items through
 * filterAvailable to AppController.
 */
package com.dalrotia.merci.app.ruleengine

import android.content.Context
import com.android.a.f
import com.dalrotia.merci.app.AppController
import com.dalrotia.merci.app.cache.AppDataStore
import com.dalrotia.merci.app.cache.PreferenceStore
import com.dalrotia.merci.app.dashboard.model.Data
import com.dalrotia.merci.app.home2.filterAvailable
import com.dalrotia.merci.app.home2.getStoredValues
import com.google.gson.Gson

/**
 * Evaluates the dashboard rules over the rule-engine values that the app stores.
 */
object RuleEngine {
    /**
     * The dashboard is the document read this run, else the bundled home/dashboard.json; it is
     * kept under DATA_JSON_STRNG for TripHelperKt.loadCachedResults. An item's basefacts are its
     * rule: "futureTrip=true" holds when that value is stored, a value never stored reading as
     * "false"; a bare key ("upcomingTripDest") only names a value that the card hands on. The items
     * whose facts all hold become AppController's search results, in dashboard order.
     */
    @JvmStatic
    @JvmOverloads
    fun refresh(context: Context? = null) {
        // With no context given, as in the no-argument form that @JvmOverloads generates, the
        // application context from AppController is used.
        val appContext = context ?: AppController.getAppContext()
        val dashboard = AppDataStore.getHomeData(AppController.dataCache, "dashboard")
        PreferenceStore(appContext).setStringPref("DATA_JSON_STRNG", dashboard)
        val results = Gson().fromJson(dashboard, Data::class.java).data.map { item ->
            val facts = item.basefacts.orEmpty().map { it.split("=", limit = 2) }
            val values = getStoredValues(facts.map { it[0] }, appContext).orEmpty()
            // Example: with facts futureTrip=true and upcomingTripDest, a stored futureTrip of
            // "true" makes the item hold, and the bare key always passes; an empty or missing
            // value reads as "false". Splitting with limit 2 keeps any later "=" inside the value,
            // so "a=b=c" compares "b=c".
            f(item.id.toString(), facts.all { it.size < 2 || it[1] == values[it[0]].orEmpty().ifEmpty { "false" } })
        }
        AppController.getInstance().setSearchResults(filterAvailable(results))
    }
}
