/*
 * Top-level helpers that keep the rule engine's stored values in step with the trip list and
 * recent searches, and that back the home cards. syncTripStorage is the main path: it stores or
 * blanks the next upcoming trip, compares the last trip with the latest search through
 * markSearchBooked and the per-type matchers, and then refreshes the rule engine. The check-in
 * helpers work in order: resetCheckin clears the schedule and may reschedule, and
 * hasPendingCheckin then reads the result, with isWithinCheckinWindow as the outer gate. Dismissed
 * cards live in one preference string list shared by addDismissedCard and isCardDismissed.
 */
package com.dalrotia.merci.app.home2

import android.content.Context
import android.text.TextUtils
import timber.log.Timber
import com.dalrotia.merci.app.AppController
import com.dalrotia.merci.app.Localizer
import com.dalrotia.merci.app.analytics.CardJsonBuilder
import com.dalrotia.merci.app.cache.AppDataStore
import com.dalrotia.merci.app.cache.JsonParser
import com.dalrotia.merci.app.cache.PreferenceStore
import com.dalrotia.merci.app.dashboard.model.Data
import com.dalrotia.merci.app.dashboard.model.Datum
import com.dalrotia.merci.app.model2.FlightOption
import com.dalrotia.merci.app.ruleengine.RuleEngine
import com.dalrotia.merci.app.search.model.SearchObject
import com.dalrotia.merci.app.search.model.SearchPageObject
import com.dalrotia.merci.app.trip.button.FlightInfo
import com.dalrotia.merci.app.utilities.AppUtils
import com.dalrotia.merci.app.utilities.CheckinScheduler
import com.dalrotia.merci.app.DateFormatter
import com.dalrotia.mobile.plugins.exception.PluginException
import com.android.a.f
import com.google.gson.Gson
import com.google.gson.JsonParseException
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/**
 * Index 0 of the recent searches is taken as the latest one, as getLatestSearch also assumes.
 */
fun syncTripStorage(context: Context, tripList: String) {
    val store = AppDataStore.create(context)
    val upcomingList = AppUtils.parseTripList(tripList, false)
    // A null list and an empty list both take the else branch, which writes the same values
    // storeFutureTrips writes in its own empty case.
    if (upcomingList != null && upcomingList.size > 0) {
        storeFutureTrips(store, upcomingList)
    } else {
        store.saveRuleEngineValue("futureTrip", "false")
        clearUpcomingTrip(store)
    }
    val searchList = AppDataStore.getRecentSearches(context)
    // A second parse of the same string, separate from upcomingList. Its last element is the trip
    // compared below.
    val allTrips = JsonParser.parseTrips(tripList)
    // Only the last trip of the full list and the latest search are compared, and only when the
    // "recentSearch" rule value is set.
    if (!searchList.isEmpty()) {
        if (!allTrips.isEmpty() && AppUtils.hasValue(store
                        .getRuleEngineValue("recentSearch"))) {
            val lastTrip = allTrips[allTrips.size - 1]
            val lastSearch = searchList[0]
            // The Boolean result is dropped. A match is recorded only through the two rule values
            // that markSearchBooked writes.
            markSearchBooked(lastTrip, lastSearch, store)
        }
    }
    // Runs after every rule value above is written, so the refresh reads the updated state.
    RuleEngine.refresh(context)
}

/**
 * A failed match writes nothing, so once the two booking flags are true, this function never sets
 * them back to false.
 */
fun markSearchBooked(tripObject: FlightInfo,
        searchPageObject: SearchPageObject, storageManager: AppDataStore): Boolean {
    // A trip type other than "O", "R" or "M" never counts as a match, even when both sides agree.
    var match = tripObject.getTripType() == searchPageObject.getTripType()
    if (match) {
        if (searchPageObject.getTripType() == "O") {
            match = matchesOneWay(searchPageObject, tripObject)
        } else if (searchPageObject.getTripType() == "R") {
            match = matchesRoundTrip(searchPageObject, tripObject)
        } else if (searchPageObject.getTripType() == "M") {
            // Unlike the one-way and round-trip checks, a JSON error here is not caught, so it
            // propagates out of markSearchBooked and syncTripStorage.
            match = matchesMultiCity(searchPageObject.getMultiCityObjects(), tripObject.getAllTripJson())
        } else {
            match = false
        }
    }
    if (match) {
        storageManager.saveRuleEngineValue("searchResultedInBooking", "true")
        storageManager.saveRuleEngineValue("recentSearchResultedInBooking", "true")
    }
    return match
}

/**
 * Needs at least two segments. With one, get(1) throws a JSONException, which is caught, and the
 * result is false.
 */
private fun matchesRoundTrip(search: SearchPageObject, trip: FlightInfo): Boolean {
    try {
        val allSegments = JSONArray(trip.getAllTripJson())
        // Segment 0 is taken as the outbound and segment 1 as the return, and any later segments
        // are ignored. A segment that is not a JSON object throws ClassCastException, which the
        // catch does not cover.
        val outSeg = allSegments.get(0) as JSONObject
        val retSeg = allSegments.get(1) as JSONObject
        // optLong gives 0 for a missing or non-numeric beginDateTime, and the day check then runs
        // against time 0.
        val outTime = outSeg.optLong("beginDateTime")
        val retTime = retSeg.optLong("beginDateTime")
        // The return segment is checked against getArrTime. The airports compared are the trip's
        // overall departure and return codes, not each segment's own codes.
        return isSameDay(search.getDepTime(), outTime)
                && isSameDay(search.getArrTime(), retTime)
                && trip.getDepartureAirportCode() == search.getDepartureAirportCode()
                && trip.getReturnAirportCode() == search.getReturnAirportCode()
    } catch (e: JSONException) {
        Timber.e(e)
    }
    return false
}

private fun matchesOneWay(search: SearchPageObject, trip: FlightInfo): Boolean {
    try {
        val all = JSONArray(trip.getAllTripJson())
        // Only the first segment's day is checked. An empty array makes get(0) throw
        // JSONException, and the result is false.
        val seg = all.get(0) as JSONObject
        val beginTime = seg.optLong("beginDateTime")
        return isSameDay(search.getDepTime(), beginTime)
                && trip.getDepartureAirportCode() == search.getDepartureAirportCode()
                && trip.getReturnAirportCode() == search.getReturnAirportCode()
    } catch (e: JSONException) {
        Timber.e(e)
    }
    return false
}

/**
 * An empty segment array returns true. If there are fewer search objects than segments, indexing
 * throws. Extra search objects are ignored. JSON errors are not caught here, so they reach the
 * caller.
 */
fun matchesMultiCity(searchObjects: List<SearchObject>, allTripJson: String): Boolean {
    val all = JSONArray(allTripJson)
    val legCount = all.length()
    var i = 0
    while (i < legCount) {
        val seg = all.get(i) as JSONObject
        // Search object i is paired with segment i by position, so both lists must be in the same
        // leg order.
        val search = searchObjects[i]
        // Upper-cased so that a lower-case code in the trip JSON still matches.
        val orig = seg.optString("blocCode").toUpperCase()
        val dest = seg.optString("elocCode").toUpperCase()
        val departureTime = seg.optLong("beginDateTime")
        // With two segments, each must match its search object on day, origin and destination. The
        // first mismatch returns false without reading any later segment.
        val matched = (isSameDay(search.getDepTime(), departureTime)
                && (orig == search.getDepartureAirportCode())
                && dest == search.getReturnAirportCode())
        if (!matched) {
            return false
        }
        i++
    }
    return true
}

// The first time is read in the device time zone, the second one in UTC.
fun isSameDay(d1: Long, d2: Long): Boolean {
    // For example, with the device zone at UTC+2, a d1 at 23:30 UTC falls on the next local day,
    // so it does not match a d2 at 12:00 UTC on the same UTC day.
    val date1 = Calendar.getInstance()
    val date2 = Calendar.getInstance()
    date1.setTime(Date(d1))
    date2.setTime(Date(d2))
    // setTimeZone keeps the instant set by setTime and changes only how the fields are computed,
    // so the order of these calls does not change the result.
    date1.setTimeZone(TimeZone.getDefault())
    date2.setTimeZone(TimeZone.getTimeZone("UTC"))
    // Both fields must agree, or the same day-of-year in different years would match.
    val sameYear = date1.get(Calendar.YEAR) == date2.get(Calendar.YEAR)
    val sameDay = date1.get(Calendar.DAY_OF_YEAR) == date2.get(Calendar.DAY_OF_YEAR)
    return (sameYear && sameDay)
}

private fun storeFutureTrips(store: AppDataStore, upcomingList: ArrayList<FlightInfo>) {
    if (upcomingList.size > 0) {
        // Only the first upcoming trip is stored.
        val trip: FlightInfo = upcomingList[0]
        try {
            // Serialization happens before any write, so if it fails, the only values written are
            // the catch's false flag and the blanked fields.
            val nextTrip = Gson().toJson(trip)
            store.saveRuleEngineValue("futureTrip", "true")
            store.saveRuleEngineValue("futureTripValue", nextTrip)
            storeUpcomingTrip(store, trip)
        } catch (t: Throwable) {
            // On any failure the flag is reset and the trip fields are blanked, so the flag never
            // reads "true" while the fields are half written.
            Timber.e(t)
            store.saveRuleEngineValue("futureTrip", "false")
            clearUpcomingTrip(store)
        }
    } else {
        store.saveRuleEngineValue("futureTrip", "false")
        clearUpcomingTrip(store)
    }
}

private fun storeUpcomingTrip(store: AppDataStore, trip: FlightInfo) {
    // The six keys written here must remain the same set that clearUpcomingTrip blanks, or a stale
    // value would outlive a clear.
    store.saveRuleEngineValue("upcomingTripOrigin", trip.getDepartureAirportCode())
    store.saveRuleEngineValue("upcomingTripDest", trip.getReturnAirportCode())
    // Uses the same yyyyMMddHHmm pattern as the recent-search dates in storeRecentSearch.
    store.saveRuleEngineValue("upcomingTripDepDate",
            DateFormatter.format("yyyyMMddHHmm", Date(trip.getDepartureMillis())))
    store.saveRuleEngineValue("upcomingTripDuration", trip.getDuration())
    store.saveRuleEngineValue("upcomingTripCabin", trip.getCabin())
    store.saveRuleEngineValue("upcomingTripPaxCount", trip.getPaxCount())
}

/**
 * Keys are overwritten with empty strings, not removed.
 */
fun clearUpcomingTrip(storageManager: AppDataStore) {
    storageManager.saveRuleEngineValue("upcomingTripOrigin", "")
    storageManager.saveRuleEngineValue("upcomingTripDest", "")
    storageManager.saveRuleEngineValue("upcomingTripDepDate", "")
    storageManager.saveRuleEngineValue("upcomingTripDuration", "")
    storageManager.saveRuleEngineValue("upcomingTripCabin", "")
    storageManager.saveRuleEngineValue("upcomingTripPaxCount", "")
}

fun storeRecentSearch(storageManager: AppDataStore, searchPageObject: SearchPageObject) {
    storageManager.saveRuleEngineValue("recentSearchOrigin", searchPageObject.getDepartureAirportCode())
    storageManager.saveRuleEngineValue("recentSearchDest", searchPageObject.getReturnAirportCode())
    storageManager.saveRuleEngineValue("recentSearchDepDate",
            DateFormatter.format("yyyyMMddHHmm", Date(searchPageObject.getDepTime())))
    storageManager.saveRuleEngineValue("recentSearchReturnDate",
            DateFormatter.format("yyyyMMddHHmm", Date(searchPageObject.getArrTime())))
    storageManager.saveRuleEngineValue("recentSearchDate",
            DateFormatter.format("yyyyMMddHHmm", Date(searchPageObject.getLastSearchTime())))
    val cabinClassObj = searchPageObject.getCabinClassObject()
    // The cabin class object is used directly, so the search must carry one.
    storageManager.saveRuleEngineValue("recentSearchCabin", cabinClassObj.getCabinCode())
    // The passenger count is stored as its decimal string.
    storageManager.saveRuleEngineValue("recentSearchPaxCount",
            CardJsonBuilder.countPassengers(searchPageObject).toString())
}

// Keeps only the cached home items whose id matches one of the current results.
fun loadCachedResults(context: Context) : Data {
    val store = PreferenceStore(context)
    val jsonResult = store.getStringPref("DATA_JSON_STRNG")
    val controller = AppController.getInstance()
    val searchResults = controller.getSearchResults()
    // An empty stored string, null search results and a parse failure all end in an empty Data.
    if (!TextUtils.isEmpty(jsonResult) && searchResults != null) {
        try {
            // Only JsonParseException is caught here.
            val total = Gson().fromJson(jsonResult, Data::class.java)
            val currentVisibleItems = arrayListOf<Datum>()
            // Output follows the order of searchResults. An id that appears twice in the results
            // adds its items twice.
            for (result in searchResults) {
                val current = total.data.filter {
                    (result.a().toInt() == it.id)
                }
                currentVisibleItems.addAll(current)
            }
            return Data(currentVisibleItems)
        } catch (e: JsonParseException) {
            Timber.e(e)
        }
    }
    return Data(arrayListOf())
}


/**
 * Output follows the order of homeButtonList. Ids with no button are skipped, and repeated ids
 * repeat their buttons.
 */
fun filterButtonsByIds(
        allButtons: ArrayList<FlightOption>,
        homeButtonList: List<String>): ArrayList<FlightOption> {
    val result = arrayListOf<FlightOption>()
    for (id in homeButtonList) {
        // For ids ["b", "a", "b"] and buttons with ids a and b, the result is b, a, b. Each id
        // scans the whole button list.
        val data = allButtons.filter {
            (id == it.getButtonId())
        }
        result.addAll(data)
    }
    return result
}

// Expects the form "key=value|key=value"; anything else yields an empty map.
fun parseDynamicHomeCard(dynamicHomeCard: String): HashMap<String, String> {
    val result = HashMap<String, String>()
    // split keeps empty parts, so "a=1|" gives two parts, and the second part splits into a single
    // element, which fails the size check.
    val parts = dynamicHomeCard.split("|")
    // "a=1|b=2" gives {a=1, b=2}. A value containing "=" fails the size check. If both keys are
    // equal, the map keeps only the second pair.
    if (parts.size == 2) {
        val leftPart = parts[0].split("=")
        val rightPart = parts[1].split("=")
        if (leftPart.size == 2 && rightPart.size == 2) {
            return hashMapOf(leftPart[0] to leftPart[1], rightPart[0] to rightPart[1])
        }
    }
    return result
}

fun isVersionNewer(savedVersion: String, latestVersion: String?): Boolean {
    // An empty saved version always counts as older.
    return (savedVersion.length == 0
            || (AppUtils.parseVersion(latestVersion)
                    > AppUtils.parseVersion(savedVersion)))
}

fun filterAvailable(resultList: List<f>): List<f> {
    return resultList.filter { it.b() }
}

fun handleResponse(response: String, reqTag: String, listener: ResponseListener,
        returnParams: Array<Any?>) {
    // The status map is keyed by reqTag, so two requests that share a tag share one status entry.
    val controller = AppController.getInstance()
    // Marked finished before the listener runs, so the listener already sees the final status.
    controller.getRequestStatus().put(reqTag, "FINISHED")
    listener.onSuccess(reqTag, response, returnParams)
}

fun handleError(error: String, reqTag: String, listener: ResponseListener,
        returnParams: Array<Any?>) {
    val controller = AppController.getInstance()
    controller.getRequestStatus().put(reqTag, "FINISHED")
    // Marked finished before the listener runs, so the listener already sees the final status.
    listener.onError(reqTag, error, returnParams)
}

fun compareVersionFlag(cpVersion: String?, apVersion: String?): String {
    var canUpdate = ""
    if ((cpVersion != null) && (apVersion != null)){
        // Colons are dropped and the rest is read as one integer, so "1:2" becomes 12. Any other
        // non-digit throws NumberFormatException. Returns "1" only when cpVersion is lower,
        // otherwise "".
        val cpVersionInt = cpVersion.replace(":", "").toInt()
        val apVersionInt = apVersion.replace(":", "").toInt()
        // For example, "1:2" against "1:3" compares 12 with 13 and returns "1".
        if ((cpVersionInt < apVersionInt)) {
            canUpdate = "1"
        }
    }
    return canUpdate
}

fun daysBetween(smallerDate: Long, largerDate: Long): Long {
    val difference = largerDate - smallerDate
    // Truncating division, so 36 hours gives 1. Swapped arguments give a negative count.
    return difference / (24 * 60 * 60 * 1000)
}

fun resetCheckin(newTripObject: FlightInfo) {
    // Cleared first, so a trip keeps no stale schedule when the check-in type is not "SSCI".
    newTripObject.setCheckinScheduled(false)
    newTripObject.setCheckinTime(0L)
    // A null or empty type, or any value other than "SSCI", leaves the trip with no schedule.
    val type = Localizer.get("checkinType")
    if (!TextUtils.isEmpty(type) && "SSCI" == type) {
        scheduleCheckin(newTripObject)
    }
}

private fun scheduleCheckin(tripObject: FlightInfo) {
    // Passes the current time as the reference and both settings as raw strings. How they are read
    // is left to CheckinScheduler.
    CheckinScheduler.schedule(tripObject, Date(),
            Localizer.get("checkinWindow"),
            Localizer.get("checkinCountDown"))
}

fun hasPendingCheckin(newTripObject: FlightInfo): Boolean {
    // A check-in time of 0 means nothing is scheduled, matching what resetCheckin sets.
    return (!newTripObject.isCheckedIn() && !newTripObject.isCheckinExpired()
            && newTripObject.getCheckinTime() != 0L)
}

// The first "|"-separated part of the check-in window setting is a number of hours.
fun isWithinCheckinWindow (departureTime: Long): Boolean {
    val checkinWindow = Localizer.get("checkinWindow")
    if (!TextUtils.isEmpty(checkinWindow)) {
        val checkinParts = Regex("\\|").split(checkinWindow, 0)
        if (!checkinParts.isEmpty()) {
            // For example, "24|..." gives 86,400,000 ms. A non-numeric first part throws
            // NumberFormatException.
            val millisFromHours = checkinParts[0].toDouble() * (3600 * 1000.0)
            val currentTime = Date().getTime()
            val millisToDept = departureTime - currentTime
            // A departure already in the past gives a negative gap and also returns true.
            if (millisToDept < millisFromHours) {
                return true
            }
        }
    }
    return false
}

fun isActiveTrip(newTripObject: FlightInfo): Boolean {
    // True only for a trip that is checked in, not completed and not expired. On the checked-in
    // flag it is the opposite of hasPendingCheckin.
    return (!newTripObject.isCheckinCompleted()
            && newTripObject.isCheckedIn() && !newTripObject.isCheckinExpired())
}

/**
 * The ids stored here are the strings HomeFragment builds: a data id, with a "@" and search-time
 * suffix for a recent-search card.
 */
fun addDismissedCard(context: Context, cardId: String) {
    val store = PreferenceStore(context)
    val dismissedCards = store.getStringList("DISMISSED_CARDS_LIST")
    // Appends without checking, so dismissing the same card twice stores it twice.
    dismissedCards.add(cardId)
    store.setStringList("DISMISSED_CARDS_LIST", dismissedCards)
}

fun isCardDismissed(context: Context, cardId: String): Boolean {
    val store = PreferenceStore(context)
    val dismissedCards = store.getStringList("DISMISSED_CARDS_LIST")
    // This is an exact string match, so a card whose suffix changes gets a new id and shows again.
    return dismissedCards.contains(cardId)
}

fun getLatestSearch(context: Context): SearchPageObject? {
    val recentSearchList = AppDataStore.getRecentSearches(context)
    if (!recentSearchList.isEmpty()) {
        // HomeFragment adds no search suffix to a card's id when this returns null.
        return recentSearchList[0]
    }
    return null
}

fun saveAppLocale(storageManager: AppDataStore) {
    storageManager.saveRuleEngineValue("appCountry", AppController.countryCode)
    storageManager.saveRuleEngineValue("appLanguage", AppController.languageCode)
}

fun getStoredValues(attributeKeys: List<String>?, context: Context): Map<String, String>? {
    // Stays null when no keys are given or the plugin call fails.
    var data: Map<String, String>? = null
    try {
        if (attributeKeys != null && !attributeKeys.isEmpty()) {
            data = AppDataStore.create(context).getRuleEngineValues(attributeKeys)
        }
    } catch (e: PluginException) {
        Timber.e(e)
    }
    return data
}
