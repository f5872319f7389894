/*
 * Runs off the main thread to fold a freshly fetched trip JSON into the trip list kept in
 * AppDataStore, then hands the outcome to the listener on the main thread. doInBackground calls
 * mergeTrips, whose return value AsyncTask passes to onPostExecute, which forwards it through
 * deliverResult to SelectionListener.onSelected. The result is the merged JSON that was saved, or
 * null when the payload has no keys or cannot be parsed.
 */
package com.dalrotia.merci.app.service

import android.content.Context
import android.os.AsyncTask
import android.text.TextUtils
import timber.log.Timber
import com.dalrotia.merci.app.cache.AppDataStore
import com.dalrotia.merci.app.cache.JsonParser
import com.dalrotia.merci.app.home.listener.SelectionListener
import com.dalrotia.merci.app.user.UserStore
import com.dalrotia.merci.app.utilities.AppUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Async task that implements logic to merge new trips view json with existing trips from datastore
 */
class TripRefreshTask(
    private var tripRefreshJSON: String,
    private val tripRefreshListener: SelectionListener, private val context: Context,
    private var mergeFlag: Boolean
) : AsyncTask<Void, Void, String?>() {

    override fun doInBackground(vararg params: Void?): String? {
        return mergeTrips(*params)
    }

    override fun onPostExecute(result: String?) {
        deliverResult(result)
    }

    protected fun mergeTrips(vararg params: Void?): String? {
        try {
            val jsonObject = JSONObject(tripRefreshJSON)
            val names = jsonObject.names()
            if (names != null && names.length() > 0) {
                // Only the first key's value is read, and it must be a JSON array, otherwise
                // getJSONArray throws and the task yields null.
                val tripArray = jsonObject.getJSONArray(names.getString(0))
                val array = JSONArray()
                // The trip array goes in as the single element of a new array, which is what both
                // JsonParser calls receive.
                array.put(tripArray)



                val dataStore = AppDataStore.create(context)
                val tripsString = dataStore.getTripList()
                val tripResultJson: String
                // With nothing stored yet, the trips are grouped into a fresh object; otherwise
                // the stored JSON is parsed and merged in place, with mergeFlag passed through.
                if (TextUtils.isEmpty(tripsString)) {
                    tripResultJson = JSONObject().also {
                        JsonParser.groupTripsByLocator(
                            array,
                            it
                        ) }.toString()
                } else {
                    tripResultJson = JSONObject(tripsString).also {
                        JsonParser.mergeTrips(array, it,mergeFlag) }.toString()
                }
                if (!TextUtils.isEmpty(tripResultJson)) {
                    // UserStore gets only the newly fetched trips, while AppDataStore gets the
                    // full merged JSON.
                    UserStore.saveTrips(AppUtils.toList(tripArray))
                    AppDataStore.create(context).saveTripList(tripResultJson)
                    return tripResultJson
                }
            }
        } catch (e: JSONException) {
            // Parse errors are logged and fall through to the null return, so the listener is
            // still called, with null.
            Timber.e(e)
        }
        return null
    }

    protected fun deliverResult(result: String?) {
        super.onPostExecute(result)
        tripRefreshListener.onSelected(result)
    }
}
