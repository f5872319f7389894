/*
 * Helpers for custom cards: a check of the card's validity window, and a cache record of fetched
 * card data stored as JSON with its URL, basefacts and save time. buildStorageJson writes that
 * record and isStoredDataStale reads it back, reporting stale when it is old, unreadable, for
 * another URL or basefacts, or holds data JsonParser rejects. parseCustomCards turns raw JSON into
 * CardData, and buildCacheKey derives a storage key per card type and URL.
 */
package com.dalrotia.merci.app.utilities

import android.content.Context
import android.text.TextUtils
import timber.log.Timber
import com.dalrotia.merci.app.cache.JsonParser
import com.dalrotia.merci.app.model2.CardData
import org.json.JSONException
import org.json.JSONObject

fun isCardValid(customCardObject: CardData): Boolean  {
    // Custom Card Data
    val fromValue = customCardObject.validFrom
    val toValue = customCardObject.validUntil
    val current = System.currentTimeMillis()
    // A bound of -1 means open-ended and both bounds are inclusive; for example validFrom -1 and
    // validUntil 1000 is valid while the current time is 1000 or earlier.
    if ((fromValue == -1L || fromValue != -1L && current >= fromValue)
        && (toValue == -1L || toValue != -1L && current <= toValue)
    ) {
        return true
    }
    return false
}
fun buildStorageJson(url: String, basefacts: Map<String, String>?, data: String): String {
    val storedCustomCardObject = JSONObject().apply {
        put("url", url)
        if (basefacts != null) {
            put("basefacts", JSONObject(basefacts))
        }
        put("data", data)
        put("lastUpdated", System.currentTimeMillis())
    }
    return storedCustomCardObject.toString()
}
fun isStoredDataStale(
    storedCustomCardData: String,
    url: String,
    basefacts: Map<String, String>?,
    cardCacheDuration: Long
): Boolean  {
    if (TextUtils.isEmpty(storedCustomCardData)) return true
    try {
        val storedCustomCardObject = JSONObject(storedCustomCardData)
        val cachedTimeStamp = storedCustomCardObject.getLong("lastUpdated")

        // cardCacheDuration is in seconds; 3600 marks data stale once it is over 3,600,000 ms old.
        // A missing "lastUpdated" throws and also counts as stale.
        if (System.currentTimeMillis() - cachedTimeStamp > cardCacheDuration * 1000)
            return true

        val cachedUrl = storedCustomCardObject.getString("url")
        val cachedData = storedCustomCardObject.getString("data")
        return if (TextUtils.isEmpty(cachedUrl) ||
            TextUtils.isEmpty(cachedData) ||
            cachedUrl != url ||
            (basefactsDiffer(basefacts, storedCustomCardObject.optJSONObject("basefacts"))) ||
            !JsonParser.isValidCards(cachedData)
        ) true else false
    } catch (e: JSONException) {
        return true
    }
}
fun basefactsDiffer(basefacts: Map<String, String>?, storedBaseMap: JSONObject?): Boolean  {
    if (basefacts == null && storedBaseMap == null) return false
    // A map present on only one side counts as a difference.
    if (basefacts == null && storedBaseMap != null || basefacts != null && storedBaseMap == null) return true

    basefacts?.let nullSafe@{
        // Only keys in the current map are compared, so extra stored keys are ignored; a key
        // missing from storage reads as "" and differs from any non-empty value.
        for ((key, value) in it) {
            if (value != storedBaseMap?.optString(key)) return true
        }
    }
    return false
}
fun parseCustomCards(context: Context, json: String): List<CardData>?  {
    var parsedCards: List<CardData>? = null
    try {
        if (!TextUtils.isEmpty(json)) {
            // Empty input or a parse error gives null rather than an empty list.
            parsedCards = JsonParser.parseCards(context, json)
        }
    } catch (jsonException: JSONException) {
        Timber.e(jsonException)
    }
    return parsedCards
}
fun buildCacheKey(cardType: Int, cardUrl: String): String  {
    // Joins the card type with the URL's String hash, which may be negative, so type 3 gives "3_"
    // followed by that number.
    return "${cardType}_${cardUrl.hashCode()}"
}
