/*
 * Builds the request descriptions the app sends to a booking web site. Each map-returning builder
 * gives back the map from wrapRequest, with a URL under "REQ_URL" and a string-to-string parameter
 * map under "REQ_PARAMS". Most builders start from makeBaseUri's Override.action address, which a
 * caller-supplied JSON "url" can replace. They then fill the parameter map in a fixed order:
 * default and common keys, then flow-specific fields, then the JSON "site" value and merged
 * parameter groups. Each step writes with plain map puts, so a later step overwrites any key an
 * earlier one set, and the call order decides precedence.
 */
package com.dalrotia.merci.app.service

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import bg.air.mobile.R
import timber.log.Timber
import com.dalrotia.merci.app.AppController
import com.dalrotia.merci.app.BuildConfig
import com.dalrotia.merci.app.Localizer
import com.dalrotia.merci.app.cache.JsonParser
import com.dalrotia.merci.app.cache.AppDataStore
import com.dalrotia.merci.app.search.model.SearchObject
import com.dalrotia.merci.app.search.model.SearchPageObject
import com.dalrotia.merci.app.utilities.AppUtils
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject

/**
 * Has no fields of its own; every builder creates fresh maps per call and reads its configuration
 * through Localizer, AppUtils, AppController and AppDataStore.
 */
class RequestBuilder {

  /**
   * Builds the flight availability request. The JSON may supply a replacement base URL, a SITE
   * value and three parameter groups. Those groups are merged last, so they can override anything
   * computed here, including the pax and trip fields.
   */
  @Suppress("LongMethod", "CyclomaticComplexMethod")
    fun buildSearchParams(
        context: Context, searchPageObject: SearchPageObject,
        searchJson: JSONObject?
    ): HashMap<String, Any> {
        var baseUri = makeBaseUri(context)
        // getString throws JSONException when "url" is missing; the catch logs it and keeps the
        // default Override.action address, so a JSON without a url is not treated as a failure.
        try {
            if (searchJson != null) {
                if (!TextUtils.isEmpty(searchJson.getString("url"))) {
                    baseUri = parseUri(searchJson.getString("url"))
                }
            }
        } catch (e: JSONException) {
            Timber.e(e)
        }
        val requestMap = HashMap<String, String>()
        // Default parameters go in first, so any key also written by a later step takes that later
        // value.
        AppUtils.addDefaultParams(requestMap, context)
        addCommonParams(context, requestMap)
        addNoParams(requestMap)
        addTripDates(searchPageObject, requestMap)
        addDateRangeQualifiers(searchPageObject, requestMap)
        addLoginParams(context, requestMap)

      addCabinClass(requestMap, searchPageObject)
        addCardType(context, searchPageObject, requestMap)
        // The raw trip type is sent; "M" in any case also selects the multi-city legs in
        // addTripDates and the multi-city branch in addCabinClass.
        requestMap["TRIP_TYPE"] = searchPageObject.tripType
        // An EXTERNAL_ID missing from the external parameters is sent as an empty string rather
        // than left out.
        requestMap["EXTERNAL_ID"] =
            AppUtils.instance().getExternalParams(context)["EXTERNAL_ID"] ?: ""
        // With flex dates, all three range keys take the same dateRangeChkboxValue site parameter;
        // without flex dates, each is "0".
        if (searchPageObject.isFlexDateEnabled) {
            requestMap["DATE_RANGE_VALUE_FLEX"] =
                Localizer.getSiteParameter("dateRangeChkboxValue")
            requestMap["DATE_RANGE_VALUE_1"] = Localizer.getSiteParameter("dateRangeChkboxValue")
            requestMap["DATE_RANGE_VALUE_2"] = Localizer.getSiteParameter("dateRangeChkboxValue")
        } else {
            requestMap["DATE_RANGE_VALUE_FLEX"] = "0"
            requestMap["DATE_RANGE_VALUE_1"] = "0"
            requestMap["DATE_RANGE_VALUE_2"] = "0"
        }

        // Site parameters override the defaults when they are set
        val pricingType = Localizer.getSiteParameter("dxPricingType")
        // PRICING_TYPE and DISPLAY_TYPE always get a value, falling back to "O" and "2", while
        // ARRANGE_BY is only sent when its site parameter is non-empty.
        if (!TextUtils.isEmpty(pricingType)) {
            requestMap["PRICING_TYPE"] = pricingType
        } else {
            requestMap["PRICING_TYPE"] = "O"
        }
        val displayType = Localizer.getSiteParameter("dxDisplayType")
        if (!TextUtils.isEmpty(displayType)) {
            requestMap["DISPLAY_TYPE"] = displayType
        } else {
            requestMap["DISPLAY_TYPE"] = "2"
        }
        val arrangeBy = Localizer.getSiteParameter("dxArrangeBy")
        if (!TextUtils.isEmpty(arrangeBy)) {
            requestMap["ARRANGE_BY"] = arrangeBy
        }
        // putAll overwrites same-named keys, so a pax key here replaces any value left by the
        // login profile merge above.
        requestMap.putAll(buildPaxParams(searchPageObject, context))
        addCorporateCode(searchPageObject, requestMap)
        addPromoCode(searchPageObject, requestMap)
        // has() guards getString here, so a missing "site" leaves the SITE from addCommonParams in
        // place, and only a non-empty one replaces it.
        if (searchJson != null && searchJson.has("site") && !TextUtils.isEmpty(searchJson.getString("site"))) {
            requestMap["SITE"] = searchJson.getString("site")
        }
        // In this order, requestParameters wins over backendParameters, which wins over
        // siteParameters, and all three win over every key set above.
        mergeJsonParams(requestMap, searchJson, "siteParameters")
        mergeJsonParams(requestMap, searchJson, "backendParameters")
        mergeJsonParams(requestMap, searchJson, "requestParameters")

        val url = baseUri.toString()
        return wrapRequest(url, requestMap)
    }

  /**
   * For multi-city trips ("M", any case) the user's cabin code is always sent: as
   * COMMERCIAL_FARE_FAMILY_1 when appHideCabinClass is on, as CABIN otherwise. For other trips
   * both flags count. Hidden and shown sends defaultCabinClass as CABIN, and hidden but not shown
   * sends defaultCFF as the fare family. When not hidden, showCabinClass picks CABIN or the fare
   * family key for the user's own code.
   */
  private fun addCabinClass(
    requestMap: HashMap<String, String>,
    searchPageObject: SearchPageObject
  ) {
    if ("M".equals(searchPageObject.tripType, ignoreCase = true)) {
      if (AppUtils.isFlagEnabled(Localizer.getSiteParameter("appHideCabinClass"))) {
        requestMap["COMMERCIAL_FARE_FAMILY_1"] =
          searchPageObject.cabinClassObject.cabinCode
      } else {
        requestMap["CABIN"] = searchPageObject.cabinClassObject.cabinCode
      }
    } else {
      if (AppUtils.isFlagEnabled(Localizer.getSiteParameter("appHideCabinClass"))) {
        if (AppUtils.isFlagEnabled(Localizer.getSiteParameter("showCabinClass"))) {
          requestMap["CABIN"] = Localizer.getSiteParameter("defaultCabinClass")
        } else {
          requestMap["COMMERCIAL_FARE_FAMILY_1"] = Localizer.getSiteParameter("defaultCFF")
        }
      } else {

        if (AppUtils.isFlagEnabled(Localizer.getSiteParameter("showCabinClass"))) {
          requestMap["CABIN"] = searchPageObject.cabinClassObject.cabinCode
        } else {
          requestMap["COMMERCIAL_FARE_FAMILY_1"] =
            searchPageObject.cabinClassObject.cabinCode
        }
      }
    }
  }

  /**
   * Builds the booking retrieval request. A retrieveType of "TICKET" sends bookingRef as an
   * e-ticket number. Any other value, null included, sends it as REC_LOC.
   */
  @Suppress("ComplexMethod")
    fun buildRetrievePnrParams(
        bookingRef: String, lName: String, context: Context,
        tripJson: JSONObject?, retrieveType: String?
    ): MutableMap<String, Any> {
        // Apostrophes become spaces before encoding; for example "O'Neil" becomes "O Neil".
        val lastName = lName.replace("'", " ")
        var baseUri = makeBaseUri(context)
        try {
            if (tripJson != null) {
                if (!TextUtils.isEmpty(tripJson.getString("url"))) {
                    baseUri = parseUri(tripJson.getString("url"))
                }
            }
        } catch (e: JSONException) {
            Timber.e(e)
        }
        val requestMap = HashMap<String, String>()
        AppUtils.addDefaultParams(requestMap, context)
        addCommonParams(context, requestMap)
        addNoParams(requestMap)
        requestMap["EMBEDDED_TRANSACTION"] = "RetrievePNR"
        requestMap["DIRECT_RETRIEVE_LASTNAME"] = AppUtils.encodeLastName(lastName)
        requestMap["EXTERNAL_ID"] =
            AppUtils.instance().getExternalParams(context)["EXTERNAL_ID"] ?: ""
        requestMap["DIRECT_RETRIEVE"] = "TRUE"
        if (tripJson != null && tripJson.has("site") && !TextUtils.isEmpty(tripJson.getString("site"))) {
            requestMap["SITE"] = tripJson.getString("site")
        }
        mergeJsonParams(requestMap, tripJson, "siteParameters")
        mergeJsonParams(requestMap, tripJson, "backendParameters")
        mergeJsonParams(requestMap, tripJson, "requestParameters")
        // These keys are set after the JSON merges, so none of the merged groups can overwrite
        // E_TICKET_NUMBER or REC_LOC.
        if ("TICKET" == retrieveType) {
            var ticketNo = ""
            // The first three characters are split off with a hyphen, so "1234567890123" becomes
            // "123-4567890123"; a reference of three characters or fewer sends an empty number.
            if (bookingRef.length > 3) {
                ticketNo =
                    bookingRef.substring(0, 3) + "-" + bookingRef.substring(3, bookingRef.length)
            }
            requestMap["E_TICKET_NUMBER"] = ticketNo
        } else {
            // The record locator is uppercased by the root locale, whatever the device's language.
            requestMap["REC_LOC"] = bookingRef.uppercase(Locale.ROOT)
        }
        val url = baseUri.toString()
        return wrapRequest(url, requestMap)
    }

  /**
   * Builds the request that reopens an on-hold booking for modification. recLoc and lastName are
   * sent as given, with no uppercasing, apostrophe replacement or encoding. Only siteParameters
   * and backendParameters are merged, so a requestParameters group in the JSON has no effect. The
   * fixed flags are written before the merges, so either group can override them.
   */
  @Suppress("ComplexMethod")
    fun buildModifyParams(
        recLoc: String, lastName: String, context: Context,
        tripJson: JSONObject?
    ): MutableMap<String, Any> {
        var baseUri = makeBaseUri(context)
        try {
            if (tripJson != null) {
                if (!TextUtils.isEmpty(tripJson.getString("url"))) {
                    baseUri = parseUri(tripJson.getString("url"))
                }
            }
        } catch (e: JSONException) {
            Timber.e(e)
        }
        val requestMap = HashMap<String, String>()
        AppUtils.addDefaultParams(requestMap, context)
        addCommonParams(context, requestMap)
        addNoParams(requestMap)

        requestMap["UI_EMBEDDED_TRANSACTION"] = "OnHoldModifyDispatcher"
        requestMap["REC_LOC"] = recLoc
        requestMap["DIRECT_RETRIEVE_LASTNAME"] = lastName
        requestMap["ACTION"] = "MODIFY"
        requestMap["REGISTER_START_OVER"] = "false"
        requestMap["IS_PAY_ON_HOLD"] = "IS_PAY_ON_HOLD"
        requestMap["IS_DOB_MANDATORY"] = "false"
        requestMap["SO_SITE_RTRV_BEFORE_MODIF"] = "TRUE"
        requestMap["EXTERNAL_ID"] =
            AppUtils.instance().getExternalParams(context)["EXTERNAL_ID"] ?: ""
        requestMap["DIRECT_RETRIEVE"] = "TRUE"
        if (tripJson != null && tripJson.has("site") && !TextUtils.isEmpty(tripJson.getString("site"))) {
            requestMap["SITE"] = tripJson.getString("site")
        }
        mergeJsonParams(requestMap, tripJson, "siteParameters")
        mergeJsonParams(requestMap, tripJson, "backendParameters")
        val url = baseUri.toString()
        return wrapRequest(url, requestMap)
    }

    /**
     * Sets the keys shared by the server requests: country, site code, language and app version.
     * Builders that later apply a JSON "site" overwrite the SITE written here.
     */
    private fun addCommonParams(context: Context?, requestMap: MutableMap<String, String>) {
        requestMap["COUNTRY_SITE"] = AppController.defaultCountryCode
        requestMap["SITE"] =
            AppUtils.instance().getSiteConstant(context, "DX_SITE_CODE")
        requestMap["LANGUAGE"] = AppController.defaultLanguageCode
        requestMap["MRCVA"] = AppUtils.getAppVersion()
    }

    // Adds no parameters
    private fun addNoParams(requestMap: MutableMap<String, String>) {
    }

    /**
     * Parses the value under key as a JSON object of strings and copies every pair into
     * requestMap, overwriting existing keys. Android's getString yields JSON text for a nested
     * object too, so the group may be an object or a string holding one. A missing or empty value,
     * or text Gson cannot parse, leaves the map unchanged and only logs the error.
     */
    private fun mergeJsonParams(
        requestMap: MutableMap<String, String>, json: JSONObject?,
        key: String
    ): Map<String, String> {
        if (json != null && json.has(key) && !TextUtils.isEmpty(json.getString(key))) {
            try {
                val mergeMap: Map<String, String> =
                    Gson().fromJson(json.getString(key), object : TypeToken<Map<String, String>>() {}.type)
                requestMap.putAll(mergeMap)
            } catch (e: JSONException) {
                Timber.e(e)
            } catch (e: JsonSyntaxException) {
                Timber.e(e)
            }
            return requestMap
        }
        return requestMap
    }

    /**
     * Copies the stored user profile into the request only when the enableLogin site flag is on
     * and AppController reports a completed login. The profile is stored as a JSON object of
     * strings and is merged whole, but only when it has a non-empty CONTACT_POINT_EMAIL_1, so a
     * profile without an email adds nothing. Every profile key overwrites an existing request key.
     * A malformed profile is logged and skipped.
     */
    private fun addLoginParams(context: Context?, requestMap: MutableMap<String, String>) {
        if (AppUtils.isFlagEnabled(Localizer.getSiteParameter("enableLogin"))) {
            if (AppController.loginCompleted) {
                val dataStore = AppDataStore.create(context)
                val profileString = dataStore.userProfilesResponse
                try {
                    val map: HashMap<String, String> = Gson().fromJson(
                        profileString,
                        object : TypeToken<HashMap<String, String>>() {}.type
                    )
                    if (!TextUtils.isEmpty(map["CONTACT_POINT_EMAIL_1"])) {
                        if (map["CONTACT_POINT_EMAIL_1"].toString() != "") {
                            requestMap.putAll(map)
                        }
                    }
                } catch (e: JsonSyntaxException) {
                    Timber.e(e)
                }
            }
        }
    }

    /**
     * Sends the corporate code only when enableCorporateCode is on and the code is non-null and
     * non-empty. The three keys are always written together, with corporate fare type "2" and
     * price-by-input TRUE.
     */
    private fun addCorporateCode(
        searchPageObject: SearchPageObject,
        requestMap: MutableMap<String, String>
    ) {
        val corporateCode = searchPageObject.corporateCode
        if (AppUtils.isFlagEnabled(Localizer.getSiteParameter("enableCorporateCode")) &&
            (corporateCode != null) && !corporateCode.equals("", ignoreCase = true)
        ) {
            requestMap["LIST_CORPORATE_NUMBER_1_1"] = corporateCode
            requestMap["TYPE_OF_CORPORATE_FARE_1"] = "2"
            requestMap["IS_PRICE_BY_INPUT_1"] = "TRUE"
        }
    }

    /**
     * A null or empty promo code leaves PROMOCODE out entirely rather than sending it blank.
     */
    private fun addPromoCode(
        searchPageObject: SearchPageObject,
        requestMap: MutableMap<String, String>
    ) {
        if (!TextUtils.isEmpty(searchPageObject.promoCode)) {
            requestMap["PROMOCODE"] = searchPageObject.promoCode
        }
    }

    /**
     * Turns the passenger-type list into numbered traveller slots and per-type totals.
     * travellerIndex carries across types, so slots follow list order: an adult entry of 2
     * followed by a child entry of 1 gives adults in TRAVELLER_TYPE_1 and _2 and CHD in
     * TRAVELLER_TYPE_3. Infants take no traveller slot; they get HAS_INFANT_n from a separate
     * counter starting at 1. Unrecognised pax types are skipped and add to no count.
     */
    @Suppress("ComplexMethod", "LongMethod")
    private fun buildPaxParams(
        searchPageObject: SearchPageObject,
        context: Context
    ): Map<String, String> {
        val paxParams = HashMap<String, String>()
        var adtCount = 0
        var chdCount = 0
        var infCount = 0
        var ycdCount = 0
        var stuCount = 0
        var b15Count = 0
        var ythCount = 0
        var milCount = 0
        var ofwCount = 0
        var travellerIndex = 1
        var infantIndex = 1
        for (paxTypeObject in searchPageObject.paxTypeObjects) {
            when (paxTypeObject.paxType) {
                "ADT" -> {
                    adtCount += paxTypeObject.paxTypeCount.toInt()
                    travellerIndex = addTravellerTypes(
                        searchPageObject,
                        adtCount,
                        paxParams,
                        travellerIndex
                    )
                }
                "CHD" -> {
                    chdCount += paxTypeObject.paxTypeCount.toInt()
                    for (i in 0 until chdCount) {
                        paxParams["TRAVELLER_TYPE_$travellerIndex"] = "CHD"
                        travellerIndex++
                    }
                }
                "INF" -> {
                    infCount += paxTypeObject.paxTypeCount.toInt()
                    for (i in 0 until infCount) {
                        paxParams["HAS_INFANT_$infantIndex"] = "TRUE"
                        infantIndex++
                    }
                }
                "YCD" -> {
                    ycdCount += paxTypeObject.paxTypeCount.toInt()
                    for (i in 0 until ycdCount) {
                        paxParams["TRAVELLER_TYPE_$travellerIndex"] = "YCD"
                        travellerIndex++
                    }
                }
                "STU" -> {
                    stuCount += paxTypeObject.paxTypeCount.toInt()
                    for (i in 0 until stuCount) {
                        paxParams["TRAVELLER_TYPE_$travellerIndex"] = "STU"
                        travellerIndex++
                    }
                }
                "B15" -> {
                    b15Count += paxTypeObject.paxTypeCount.toInt()
                    for (i in 0 until b15Count) {
                        paxParams["TRAVELLER_TYPE_$travellerIndex"] = "B15"
                        travellerIndex++
                    }
                }
                "YTH" -> {
                    ythCount += paxTypeObject.paxTypeCount.toInt()
                    for (i in 0 until ythCount) {
                        paxParams["TRAVELLER_TYPE_$travellerIndex"] = "YTH"
                        travellerIndex++
                    }
                }
                "MIL" -> {
                    milCount += paxTypeObject.paxTypeCount.toInt()
                    for (i in 0 until milCount) {
                        paxParams["TRAVELLER_TYPE_$travellerIndex"] = "MIL"
                        travellerIndex++
                    }
                }
                "OFW" -> {
                    ofwCount += paxTypeObject.paxTypeCount.toInt()
                    for (i in 0 until ofwCount) {
                        paxParams["TRAVELLER_TYPE_$travellerIndex"] = "OFW"
                        travellerIndex++
                    }
                }
            }
        }
        // The totals go into the FIELD_*_NUMBER keys only after the whole list has been walked.
        addPaxCounts(
            paxParams, adtCount, chdCount, infCount, ycdCount, stuCount, b15Count, ythCount,
            milCount, ofwCount, context
        )
        return paxParams
    }

    /**
     * Writes a count for each of the nine pax types, with "0" for absent ones. It then copies
     * allowedForPrimary for each type found in the cached pax-type JSON for the current language.
     * Types missing from that JSON get no ALLOW_PRIMARY key, and infants never get one.
     */
    private fun addPaxCounts(
        paxParams: MutableMap<String, String>,
        adtCount: Int,
        chdCount: Int,
        infCount: Int,
        ycdCount: Int,
        stuCount: Int,
        b15Count: Int,
        ythCount: Int,
        milCount: Int,
        ofwCount: Int,
        context: Context
    ) {
        paxParams["FIELD_ADT_NUMBER"] = adtCount.toString()
        paxParams["FIELD_CHD_NUMBER"] = chdCount.toString()
        paxParams["FIELD_INFANTS_NUMBER"] = infCount.toString()
        paxParams["FIELD_YCD_NUMBER"] = ycdCount.toString()
        paxParams["FIELD_STU_NUMBER"] = stuCount.toString()
        paxParams["FIELD_B15_NUMBER"] = b15Count.toString()
        paxParams["FIELD_YTH_NUMBER"] = ythCount.toString()
        paxParams["FIELD_MIL_NUMBER"] = milCount.toString()
        paxParams["FIELD_OFW_NUMBER"] = ofwCount.toString()
        paxParams["FIELD_INFANTS_NUMBER"] = infCount.toString()
        // The pax-type JSON is read from AppDataStore and parsed again on every call.
        val paxTypes = JsonParser.parsePaxTypes(
            AppDataStore.getPaxTypeJson(AppController.defaultLanguageCode, context)
        )
        for (paxTypeObject in paxTypes) {
            when (paxTypeObject.paxType) {
                "ADT" -> paxParams["ALLOW_PRIMARY_ADT"] =
                    paxTypeObject.allowedForPrimary
                "CHD" -> paxParams["ALLOW_PRIMARY_CHD"] =
                    paxTypeObject.allowedForPrimary
                "YCD" -> paxParams["ALLOW_PRIMARY_YCD"] =
                    paxTypeObject.allowedForPrimary
                "STU" -> paxParams["ALLOW_PRIMARY_STU"] =
                    paxTypeObject.allowedForPrimary
                "B15" -> paxParams["ALLOW_PRIMARY_B15"] =
                    paxTypeObject.allowedForPrimary
                "YTH" -> paxParams["ALLOW_PRIMARY_YTH"] =
                    paxTypeObject.allowedForPrimary
                "MIL" -> paxParams["ALLOW_PRIMARY_MIL"] =
                    paxTypeObject.allowedForPrimary
                "OFW" -> paxParams["ALLOW_PRIMARY_OFW"] =
                    paxTypeObject.allowedForPrimary
            }
        }
    }

    /**
     * Returns the next free traveller index so buildPaxParams can keep numbering. With the
     * companion flow on and more than one adult, adults alternate CMA and CMP, starting with CMA.
     * For example, three adults from index 1 fill slots 1 to 3 with CMA, CMP, CMA and return 4. A
     * single adult, or the flow off, gives plain ADT.
     */
    private fun addTravellerTypes(
        searchPageObject: SearchPageObject,
        adtCount: Int,
        paxParams: HashMap<String, String>,
        travellerIndex: Int
    ): Int {
        var index = travellerIndex
        if (searchPageObject.isCompanionFlowEnabled && adtCount > 1) {
            var i = 0
            while (i < adtCount) {
                paxParams["TRAVELLER_TYPE_$index"] = if (i % 2 == 0)
                    "CMA"
                else
                    "CMP"
                index++
                i++
            }
        } else {
            var i = 0
            while (i < adtCount) {
                paxParams["TRAVELLER_TYPE_$index"] = "ADT"
                index++
                i++
            }
        }
        return index
    }

    /**
     * Multi-city trips ("M", any case) use AirComplexAvailability with one set of keys per leg.
     * All other trips use FlexPricerAvailability with two fixed legs, the second reversing the
     * first's airports and starting on arrTime. Each date is an eight-digit yyyyMMdd day followed
     * by "0000", twelve characters in all.
     */
    @Suppress("ComplexMethod")
    private fun addTripDates(
        searchPageObject: SearchPageObject,
        requestMap: MutableMap<String, String>
    ) {
        // Locale.ENGLISH keeps the digits ASCII whatever the device's language; the formatter is
        // local, so no instance is shared between calls.
        val day = SimpleDateFormat("yyyyMMdd", Locale.ENGLISH)
        if (searchPageObject.tripType.equals("M", ignoreCase = true)) {
            val multiCityObjects = searchPageObject.multiCityObjects
            requestMap["EMBEDDED_TRANSACTION"] = "AirComplexAvailability"
            addMultiCityLegs(requestMap, multiCityObjects)
        } else {
            requestMap["EMBEDDED_TRANSACTION"] = "FlexPricerAvailability"
            requestMap["B_LOCATION_1"] = searchPageObject.departureAirportCode
            requestMap["E_LOCATION_1"] = searchPageObject.returnAirportCode
            requestMap["B_DATE_1"] =
                day.format(searchPageObject.depTime) + "0000"
            requestMap["B_DATE_2"] =
                day.format(searchPageObject.arrTime) + "0000"
            requestMap["B_LOCATION_2"] = searchPageObject.returnAirportCode
            requestMap["E_LOCATION_2"] = searchPageObject.departureAirportCode
        }
    }

    /**
     * Numbers legs from 1 in list order. For example, three legs give B_LOCATION_1 to _3,
     * E_LOCATION_1 to _3 and B_DATE_1 to _3, with no end dates. An empty list adds no leg keys at
     * all.
     */
    private fun addMultiCityLegs(
        requestMap: MutableMap<String, String>,
        multiCityObjects: List<SearchObject>
    ) {
        val day = SimpleDateFormat("yyyyMMdd", Locale.ENGLISH)
        var index = 1
        for (searchObject in multiCityObjects) {
            val bLocation = "B_LOCATION_" + index.toString()
            val eLocation = "E_LOCATION_" + index.toString()
            val bDate = "B_DATE_" + index.toString()
            requestMap[bLocation] = searchObject.departureAirportCode
            requestMap[eLocation] = searchObject.returnAirportCode
            requestMap[bDate] = day.format(searchObject.depTime) + "0000"
            index++
        }
    }

    /**
     * Packs the URL and parameters into the shape every map-returning builder here gives back. The
     * parameter map is stored by reference, so later changes to it show in the request.
     */
    private fun wrapRequest(url: String, requestMap: Map<String, String>): HashMap<String, Any> {
        val request = HashMap<String, Any>()
        request["REQ_URL"] = url
        request["REQ_PARAMS"] = requestMap
        return request
    }

    /**
     * Adds CARD_TYPE only when AppUtils.isConfigEnabled accepts the countriesForCardSelection
     * config value and a card type was selected; otherwise the key is absent.
     */
    private fun addCardType(
        context: Context?, searchPageObject: SearchPageObject,
        requestMap: MutableMap<String, String>
    ) {
        if (AppUtils.isConfigEnabled(
                context,
                AppUtils.getConfigValue("countriesForCardSelection", context)
            )
        ) {
            if (!TextUtils.isEmpty(searchPageObject.selectedCardType)) {
                requestMap["CARD_TYPE"] = searchPageObject.selectedCardType
            }
        }
    }

  fun buildStaticCssUrl(context: Context, jsonKey: String): String {
        val host = context.getString(R.string.host)
        val siteName = context.getString(R.string.siteName)
        val protocol = context.getString(R.string.protocol)
        val dataStore = AppDataStore.create(context)
        var staticSkin = dataStore.staticSkin
        if (TextUtils.isEmpty(staticSkin)) {
            staticSkin = context.getString(R.string.staticSkin)
        }
        return (protocol + "://" + host + "/plnext/" + siteName + "/" + staticSkin
                + "/static/css/" + jsonKey + ".json")
    }

  /**
   * Builds a deals request with no base URI of its own: the URL is dealMarketManagementUrl, or the
   * customMktMgrtURL site parameter when that is empty. Search fields come from
   * LoginRequestFactory, and no default or common parameters are added. With a null context the
   * pax params are skipped, while addCardType still receives the null context.
   */
  @Suppress("ComplexMethod")
    fun buildDealParams(
        searchPageObject: SearchPageObject, dealMarketManagementUrl: String,
        context: Context?
    ): Map<String, Any> {
        val params = HashMap<String, String>()
        val loginRequestFactory = LoginRequestFactory.getInstance()
        loginRequestFactory.addSearchFields(searchPageObject, params)
        addCabinParams(searchPageObject, params)
        params["MRCVA"] = AppUtils.getAppVersion()
        addNoParams(params)
        addDateRangeQualifiers(searchPageObject, params)
        addCardType(context, searchPageObject, params)
        if (context != null) {
            params.putAll(buildPaxParams(searchPageObject, context))
        }
        var mktMgrtUrl = dealMarketManagementUrl
        if (!(mktMgrtUrl.isNotEmpty())) {
            mktMgrtUrl = Localizer.getSiteParameter("customMktMgrtURL")
        }
        return wrapRequest(mktMgrtUrl, params)
    }

    /**
     * Sets qualifier "C" for both legs on any trip type other than exactly "M"; multi-city
     * requests get no qualifiers.
     */
    private fun addDateRangeQualifiers(
        searchPageObject: SearchPageObject,
        params: HashMap<String, String>
    ) {
        if (searchPageObject.tripType != "M") {
            params["DATE_RANGE_QUALIFIER_1"] = "C"
            params["DATE_RANGE_QUALIFIER_2"] = "C"
        }
    }

    /**
     * Deal variant of the cabin choice, where trip type plays no part. showCabinClass is checked
     * first. When it is on, CABIN and CABIN_CLASS carry the same code: defaultCabinClass if
     * appHideCabinClass is on, else the user's. When it is off, the fare family key gets
     * defaultCFF or the user's code, chosen by the same hide flag.
     */
    private fun addCabinParams(
        searchPageObject: SearchPageObject,
        params: MutableMap<String, String>
    ) {
        if (AppUtils.isFlagEnabled(Localizer.getSiteParameter("showCabinClass"))) {
            if (AppUtils.isFlagEnabled(Localizer.getSiteParameter("appHideCabinClass"))) {
                params["CABIN"] = Localizer.getSiteParameter("defaultCabinClass")
                params["CABIN_CLASS"] = Localizer.getSiteParameter("defaultCabinClass")
            } else {
                params["CABIN"] = searchPageObject.cabinClassObject.cabinCode
                params["CABIN_CLASS"] = searchPageObject.cabinClassObject.cabinCode
            }
        } else if (AppUtils.isFlagEnabled(Localizer.getSiteParameter("appHideCabinClass"))) {
            params["COMMERCIAL_FARE_FAMILY_1"] =
                Localizer.getSiteParameter("defaultCFF")
        } else {
            params["COMMERCIAL_FARE_FAMILY_1"] =
                searchPageObject.cabinClassObject.cabinCode
        }
    }

  /**
   * Turns a server-sent request description into the REQ_URL/REQ_PARAMS shape, with "params" read
   * as an object of string values. Login profile keys then overwrite those params. A missing or
   * non-object "params" throws JSONException, which is logged and makes the method return null.
   */
  @Suppress("ComplexMethod")
    fun parseRequestJson(data: String, context: Context): HashMap<String, Any>? {
        var requestDataMap: HashMap<String, Any>? = null
        try {
            val resultJson = JSONObject(data)
            // getString throws when "url" is absent, which makes this method return null. A JSON
            // null value comes back as the text "null", which is why that string selects the
            // default base URI. The third comparison never holds in a release build.
            var overRideUrl = resultJson.getString("url")
            // The build type is fixed at compile time
            if (resultJson.getString("url") == null ||
                resultJson.getString("url") == "null" ||
                BuildConfig.BUILD_TYPE == "debug"
            ) {
                overRideUrl = makeBaseUri(context).toString()
            }
            val baseUri = parseUri(overRideUrl)
            val requestParamJson = resultJson.getJSONObject("params")
            val gson = Gson()
            val requestMap: HashMap<String, String> = gson.fromJson(
                requestParamJson.toString(), object : TypeToken<HashMap<String, String>>() {}.type
            )
            addLoginParams(context, requestMap)
            Timber.d(requestMap.toString())
            // Set after addLoginParams, so neither the server params nor the profile can change
            // these two keys.
            requestMap["SO_SITE_ENABLE_ERR_REDIRECT"] = "FALSE"
            requestMap["MRCVA"] = AppUtils.getAppVersion()
            val url = baseUri.toString()
            requestDataMap = wrapRequest(url, requestMap)
        } catch (e: JSONException) {
            Timber.d(e.toString())
        }
        return requestDataMap
    }

  /**
   * EMBEDDED_TRANSACTION goes into the URL query here, not the parameter map.
   * AppUtils.addDefaultParams runs last, after the common and trip fields, unlike in the other
   * builders, so any key it writes wins over them.
   */
  @Suppress("ComplexMethod")
    fun buildTimeTableParams(
        context: Context,
        searchPageObject: SearchPageObject
    ): MutableMap<String, Any> {
        val baseUri = makeBaseUri(context).buildUpon()
            .appendQueryParameter("EMBEDDED_TRANSACTION",  "TimeTable")
            .build()
        val requestMap: MutableMap<String, String> = HashMap()
        addCommonParams(context, requestMap)
        addTripFields(context, searchPageObject, requestMap)
        AppUtils.addDefaultParams(requestMap, context)
        val url = baseUri.toString()
        return wrapRequest(url, requestMap)
    }

  /**
   * Follows the timetable pattern: UI_EMBEDDED_TRANSACTION goes in the query, followed by the
   * common fields, the flight fields and finally the defaults. No JSON override is taken, so the
   * URL is always the Override.action address.
   */
  @Suppress("ComplexMethod")
    fun buildFlightStatusParams(
        context: Context, airlineCode: String, flightNumber: String,
        statusDate: Date
    ): MutableMap<String, Any> {
        val baseUri = makeBaseUri(context).buildUpon()
            .appendQueryParameter(
                "UI_EMBEDDED_TRANSACTION",
                "FlightStatusPopUp"
            )
            .build()
        val requestMap: MutableMap<String, String> = HashMap()
        addCommonParams(context, requestMap)
        addFlightStatusFields(context, airlineCode, flightNumber, statusDate, requestMap)
        AppUtils.addDefaultParams(requestMap, context)
        val url = baseUri.toString()
        return wrapRequest(url, requestMap)
    }

  /**
   * Builds the services retrieval for a booking. bookingRef goes to REC_LOC without uppercasing,
   * and lastName goes out unencoded, unlike in buildRetrievePnrParams.
   */
  @Suppress("ComplexMethod")
    fun buildRetrievePnrServicesParams(
        context: Context,
        bookingRef: String, lastName: String
    ): MutableMap<String, Any> {
        val baseUri = makeBaseUri(context).buildUpon()
            .appendQueryParameter("EMBEDDED_TRANSACTION", "RetrievePNRServices")
            .build()
        val requestMap: MutableMap<String, String> = HashMap()
        addCommonParams(context, requestMap)
        addRetrieveFields(context, bookingRef, lastName, requestMap)
        AppUtils.addDefaultParams(requestMap, context)
        val url = baseUri.toString()
        return wrapRequest(url, requestMap)
    }

    /**
     * The flight date uses the same twelve-character day-plus-"0000" form as the search legs.
     */
    private fun addFlightStatusFields(
        context: Context,
        carrierCode: String,
        flightNo: String,
        flightDate: Date,
        requestMap: MutableMap<String, String>
    ) {
        requestMap["EXTERNAL_ID"] =
            AppUtils.instance().getExternalParams(context)["EXTERNAL_ID"] ?: ""
        requestMap["AIRLINE_CODE"] = carrierCode
        requestMap["FLIGHT_NUMBER"] = flightNo
        val day = SimpleDateFormat("yyyyMMdd", Locale.ENGLISH)
        requestMap["B_DATE"] = day.format(flightDate) + "0000"
    }

    /**
     * Writes the same direct-retrieve and MODIFY action keys that buildModifyParams sets for an
     * on-hold booking.
     */
    private fun addRetrieveFields(
        context: Context, recLoc: String, lastName: String,
        requestMap: MutableMap<String, String>
    ) {
        requestMap["EXTERNAL_ID"] =
            AppUtils.instance().getExternalParams(context)["EXTERNAL_ID"] ?: ""
        requestMap["DIRECT_RETRIEVE_LASTNAME"] = lastName
        requestMap["DIRECT_RETRIEVE"] = "TRUE"
        requestMap["ACTION"] = "MODIFY"
        requestMap["REC_LOC"] = recLoc
    }

    /**
     * Uses unnumbered location and date keys, unlike addTripDates. E_DATE is "0" only when the
     * trip type is exactly "O"; any other type sends arrTime in the twelve-character form.
     */
    private fun addTripFields(
        context: Context,
        searchPageObject: SearchPageObject,
        requestMap: MutableMap<String, String>
    ) {
        requestMap["EXTERNAL_ID"] =
            AppUtils.instance().getExternalParams(context)["EXTERNAL_ID"] ?: ""
        requestMap["TRIP_TYPE"] = searchPageObject.tripType
        requestMap["B_LOCATION"] = searchPageObject.departureAirportCode
        requestMap["E_LOCATION"] = searchPageObject.returnAirportCode
        val day = SimpleDateFormat("yyyyMMdd", Locale.ENGLISH)
        requestMap["B_DATE"] = day.format(searchPageObject.depTime) + "0000"
        if ("O" == searchPageObject.tripType) {
            requestMap["E_DATE"] = "0"
        } else {
            requestMap["E_DATE"] = day.format(searchPageObject.arrTime) + "0000"
        }
    }

  /**
   * Builds the Preload.action address from the same protocol, host and DX_SITE_NAME constant as
   * makeBaseUri. Language, country, site code and app version are appended as encoded query
   * parameters.
   */
  fun buildPreloadUrl(context: Context): String {
        val host = context.getString(R.string.host)
        val siteName = AppUtils.instance().getSiteConstant(context,
          "DX_SITE_NAME"
        )
        val protocol = context.getString(R.string.protocol)
        val pageName = "Preload.action?"
        val url = "$protocol://$host/plnext/$siteName/$pageName"
        return Uri.parse(url).buildUpon()
            .appendQueryParameter("LANGUAGE", AppController.defaultLanguageCode)
            .appendQueryParameter("COUNTRY_SITE", AppController.defaultCountryCode)
            .appendQueryParameter(
                "SITE", AppUtils.instance()
                .getSiteConstant(context, "DX_SITE_CODE")
            )
            .appendQueryParameter("MRCVA", AppUtils.getAppVersion())
            .build().toString()
    }

    companion object UriFactory {
        @JvmField
        val instance = RequestBuilder()

    fun makeBaseUri(context: Context): Uri {
            val host = context.getString(R.string.host)
            val siteName = AppUtils.instance()
                .getSiteConstant(context, "DX_SITE_NAME")
            val protocol = context.getString(R.string.protocol)
            return parseUri(buildOverrideUrl(host, siteName, protocol))
        }

        /**
         * Uri.parse does not validate its input, so malformed text from a JSON "url" is not
         * rejected here.
         */
        private fun parseUri(baseUrl: String): Uri {
            return Uri.parse(baseUrl).buildUpon().build()
        }

        private fun buildOverrideUrl(host: String, siteName: String, protocol: String): String {
            val pageName = "Override.action?"
            return "$protocol://$host/plnext/$siteName/$pageName"
        }
    }
}
