/*
 * Runs a flight search from a SearchPageObject: it records the search among recent searches, then
 * either opens the results fragment straight away with serialized request params, sends a custom
 * market request natively, or drives a hidden WebView page that performs the market call through a
 * JavaScript bridge. Network replies come back through onSuccess and onError, which switch on the
 * action string and start the next step. loadSearchData separately keeps the cached search
 * management config current and exposes isVersionChanged and isSearchDataValid. startSearch must
 * run before any flow step, because they all read the lateinit searchPageObject. Callbacks, extra
 * params and recent searches should be supplied before it, since the flows read them when they
 * run.
 */
package com.dalrotia.merci.app.search

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import bg.air.mobile.R
import timber.log.Timber
import com.dalrotia.merci.app.AppController
import com.dalrotia.merci.app.FragmentNavigator
import com.dalrotia.merci.app.Localizer
import com.dalrotia.merci.app.analytics.AnalyticsTracker
import com.dalrotia.merci.app.cache.AppDataStore
import com.dalrotia.merci.app.alert.error.ErrorDialogs
import com.dalrotia.merci.app.home2.storeRecentSearch
import com.dalrotia.merci.app.callback.ServiceCallback
import com.dalrotia.merci.app.model2.launch.LaunchParams
import com.dalrotia.merci.app.web.SearchResultsFragment
import com.dalrotia.merci.app.search.model.SearchPageObject
import com.dalrotia.merci.app.service.LoginRequestFactory
import com.dalrotia.merci.app.service.RequestBuilder
import com.dalrotia.merci.app.service.ServiceRequest
import com.dalrotia.merci.app.service.ServiceRequest.RequestParam
import com.dalrotia.merci.app.ui.ConfirmationDialog
import com.dalrotia.merci.app.ui.LoadingDialog
import com.dalrotia.merci.app.utilities.AppUtils
import com.dalrotia.merci.app.utilities.DxFlags
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import org.json.JSONException
import org.json.JSONObject
import java.util.Date

/**
 * Search page controller handles all the required service calls depending upon the configuration data.
 */

class SearchPageController : ServiceCallback {

    /* The search inputs */
    private lateinit var searchPageObject: SearchPageObject
    /* Cached recent searches*/
    private var recentSearches: ArrayList<SearchPageObject>? = null

    /**
     * Null until registerCallbacks is called; while null, login-required and config-updated
     * notifications are dropped.
     */
    private var callBacks: SearchCallbacks? = null
    /**
     * When true, recordSearch still sets the recentSearch rule flag but never adds the search to
     * the recent list.
     */
    var saveDisabled = false

    /* The keys for reading error message based on error code */
    private val messageKeys = ArrayList<String>()
    /* Cached error codes json, read only once for the error messages. */
    private var errorObject = JSONObject()
    /* The generic error code to be read and used across the search flow. */
    private val genericErrorCode = "7072"
    private val fallbackErrorCode = "2130404"
    /* Search extra params supplied to this class by the host*/
    private var extraParams = HashMap<String, String>()
    /**
     * Set only in the non-DX custom market branch of startSearch, before initWebView, because
     * MarketWebViewClient hands it to the page once the page has loaded.
     */
    private var marketUrl: String? = null
    /**
     * Off-screen page for the JS market flow; initWebView creates it and getMarketAvailability
     * replaces it after each search.
     */
    private var webView: WebView? = null
    /* The market code supplied to the market requests. */
    var marketCode = ""
    /**
     * Set by loadSearchData and read through isVersionChanged; a refresh that completes later does
     * not reset it.
     */
    private var versionChanged: Boolean = false
    /**
     * Set by loadSearchData and again after a successful SEARCH_MANAGEMENT_REQ reply.
     */
    private var searchDataValid: Boolean = false
    /**
     * May be null; most entry points then skip their UI work without reporting an error.
     */
    private val context: Context?
    private val activity: AppCompatActivity?
    private val rootView: View?
    private var loadingDialog: LoadingDialog? = null

    /**
     * Keeps the caller's map as is; prepareRequest passes it to getMarketParams, so set it before
     * startSearch.
     */
    fun setExtraParamsOf(extraParams: HashMap<String, String>) {
        this.extraParams = extraParams
    }

    /**
     * Only one listener is held; a second registration replaces the first.
     */
    fun registerCallbacks(callBacks: SearchCallbacks) {
        this.callBacks = callBacks
    }

    /**
     * Stores the caller's list itself, so persistRecentSearches inserts and trims entries in that
     * same list before saving it.
     */
    fun updateRecentSearches(recentSearches: ArrayList<SearchPageObject>) {
        this.recentSearches = recentSearches
    }

    /**
     * Any argument may be null; a null activity disables the WebView flow and fragment navigation.
     */
    constructor(ctx: Context?, activity: AppCompatActivity?, rootView: View?) {
        this.context = ctx
        this.activity = activity
        this.rootView = rootView
    }

    /**
     * Start search flow based on configurations. These include : dx flow, custom mkt flow and normal flow with local mkt.
     *
     * @param searchPgObj input search page object/
     */

    fun startSearch(searchPgObj: SearchPageObject) {
        // Assigned first, because every later step in every flow reads this lateinit property.
        this.searchPageObject = searchPgObj
        AnalyticsTracker.getInstance().logEvent("NEW_SEARCH", searchPgObj)
        // Companion flow needs both the config switch and the helper's check; it is set before any
        // request builder receives the object.
        searchPageObject.isCompanionFlowEnabled = AppUtils.isTrue(AppUtils.getConfigValue("enableCompanionFlow", context)) && SearchStateHelper.isCompanionFlowAvailable(searchPageObject)
        /*
         * DX flow: the custom market request when allowed, else the DX search flow
         */
        if (DxFlags.isEnabled()) {

            // DX with custom market: the loading dialog opened by sendMarketRequest is dismissed
            // in both DX_MKT_SERVICE_REQ branches.
            if (Localizer.getConfigValue("allowCustomMkt") == "TRUE") {
                sendMarketRequest()
            } else {
                launchDxFlow()
            }
        } else {
            // Non-DX custom market: with enableJsMkt the page makes the request through
            // NativeBridge, otherwise prepareRequest posts it directly.
            if (Localizer.getConfigValue("allowCustomMkt") == "TRUE") {
                val requestFactory = LoginRequestFactory.getInstance()
                marketUrl = requestFactory.getMarketUrl(searchPageObject, context)
                if (AppUtils.isTrue(Localizer.getConfigValue("enableJsMkt"))) {
                    initWebView()
                } else {
                    prepareRequest()
                }
            } else {
                // Plain flow: the search is recorded, then results open synchronously; a null
                // params map opens nothing and shows no error.
                recordSearch()
                val requestFactory = LoginRequestFactory.getInstance()
                val postParams = requestFactory.getSearchParams(context, searchPageObject)
                if (postParams != null) {
                    val bundle = Bundle()
                    bundle.putString("LOADING_MSG", Localizer.getLocalizedText("tx_merci_flights_search"))
                    // Bundle needs a Serializable value, so the params must really be a HashMap or
                    // the cast throws.
                    bundle.putSerializable("PARAMS", postParams as HashMap<*, *>)
                    bundle.putBoolean("IS_DX_FLOW", DxFlags.isDxFlow())
                    val fragment = SearchResultsFragment()
                    fragment.arguments = bundle
                    FragmentNavigator.replaceFragment(activity, fragment, R.id.container, true, true)
                }
            }
        }
    }

    /**
     * The search is recorded after the params are built but before the request, so it is saved
     * even if the request fails.
     */
    private fun sendMarketRequest() {
        loadingDialog = LoadingDialog(context)
        loadingDialog?.show(Localizer.getLocalizedText("tx_ssci_loading_processing"), null)
        // Deal params are built before recordSearch clears the offer id, so this request still
        // carries it.
        val requestBuilderMap = RequestBuilder.instance.buildDealParams(searchPageObject, marketCode, context)
        val marketRequestParams = MarketRequestParams(requestBuilderMap)
        // The match ignores case; any other value, including a missing one, selects the
        // form-encoded request.
        if (Localizer.getConfigValue("customMarketRequestType").equals("json", ignoreCase = true)) {
            marketRequestParams.put(RequestParam.JSON_PARAM, JSONObject(requestBuilderMap["REQ_PARAMS"] as HashMap<*, *>))
            marketRequestParams.put(RequestParam.TYPE, "JSON")
        } else {
            marketRequestParams.put(RequestParam.TYPE, "FORM")
            marketRequestParams.put(RequestParam.POST_PARAM, requestBuilderMap["REQ_PARAMS"])
        }
        recordSearch()
        ServiceRequest().execute(marketRequestParams, this)
    }

    /**
     * Load search configuration data from local cache, check its validity and refresh it when its version changed.
     */

    fun loadSearchData() {
        // With no dynamic search value, nothing is loaded and both flags keep their previous
        // values.
        if (!TextUtils.isEmpty(getDynamicSearchValue())) {
            val appDataStore = AppDataStore.create(context)
            var searchManagementData = appDataStore.searchManagement
            // First run: the bundled JSON seeds the store, stamped with version "0"; a malformed
            // bundle makes JSONObject throw out of this method.
            if (TextUtils.isEmpty(searchManagementData)) {
                searchManagementData = AppDataStore.getSearchManagementJson(context)
                if (!TextUtils.isEmpty(searchManagementData)) {
                    val data = JSONObject(searchManagementData)
                    data.put("version", "0")
                    val store = AppDataStore.create(context)
                    store.saveSearchManagement(data.toString())
                }
            }
            searchDataValid = SearchStateHelper.isSearchDataValid(searchManagementData)
            // The stored version comes from the dynamic search value; when it differs from the
            // data, a refresh request starts and its reply is handled in onSuccess.
            val oldVersion = AppUtils.getIntValue(getDynamicSearchValue(), "version")
            versionChanged = SearchStateHelper.hasVersionChanged(oldVersion, searchManagementData)
            if (versionChanged) {
                fetchSearchManagement()
            }
        }
    }

    /**
     * Any previous page is destroyed first; the new WebView uses the application context, loads
     * the bundled page with JavaScript on and exposes NativeBridge under that name. On API 24 and
     * above, the app language is applied again after creation.
     */
    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
    fun initWebView() {
        if (activity != null) {
            destroyWebView()
            webView = WebView(activity.applicationContext)
            if (webView != null) {
                webView!!.loadUrl("file:///android_asset/www/native_index.html")
                val webSettings = webView!!.settings
                if (webSettings != null) {
                    webSettings.javaScriptEnabled = true
                }
                webView!!.addJavascriptInterface(NativeBridge(), "NativeBridge")
                webView!!.webViewClient = MarketWebViewClient()
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                AppController.getInstance().setLanguage(AppController.languageCode)
            }
        }
    }

    /**
     * Custom market flow: builds the market request from the search inputs and sends it.
     */
    private fun prepareRequest() {
        // The map must hold REQ_URL and REQ_PARAMS for sendRequest; extraParams and marketCode are
        // included by the factory.
        val requestFactory = LoginRequestFactory.getInstance()
        val map = requestFactory.getMarketParams(searchPageObject, extraParams, marketCode, context)
        sendRequest(map)
    }

    /**
     * Launch the SearchResults fragment with data. Notably [android.os.Bundle] is sent with  serializable object which is
     * a HashMap of the request params.
     * @param data the config response from dx.
     */

    private fun launchSearchResults(data: JSONObject?) {
        // The search is recorded before params are built, so the builder sees the offer id already
        // cleared.
        if (context != null) {
            recordSearch()
            // data is null when the configured DX version is -1; the builder then gets no DX
            // config.
            val paramsObj = RequestBuilder.instance.buildSearchParams(context, searchPageObject, data)
            val bundle = Bundle()
            bundle.putString("LOADING_MSG", Localizer.getLocalizedText("tx_merci_flights_search"))
            bundle.putSerializable("PARAMS", paramsObj as HashMap<*, *>)
            bundle.putBoolean("IS_DX_FLOW", DxFlags.isDxFlow())
            val fragment = SearchResultsFragment()
            fragment.arguments = bundle
            FragmentNavigator.replaceFragment(activity, fragment, R.id.container, true, true)
        }
    }

    /**
     * Make DX Config request.
     */
    private fun requestDxConfig() {
        // Without a context no request is made and the search silently stops.
        if (context != null) {
            ServiceRequest().execute(DxConfigParams(context), this)
        }
    }

    private fun fetchSearchManagement() {
        // The reply is handled in the SEARCH_MANAGEMENT_REQ branches; a failure is ignored and
        // leaves the stored config as is.
        ServiceRequest().execute(SearchManagementParams(LoginRequestFactory.getInstance().getServiceUrl(context, "searchmanagement")), this)
    }

    /**
     * Two searches count as duplicates when their Gson JSON is identical with lastSearchTime
     * masked to -1 on both, so the same route searched yesterday and today matches. The times are
     * restored after each comparison.
     */
    private fun hasDuplicateRecentSearch(): Boolean {
        var isDuplicate = false
        if (recentSearches != null && recentSearches!!.size > 0) {
            for (recentSearch in recentSearches!!) {
                val currentSearchDate = recentSearch.lastSearchTime
                val newSearchDate = searchPageObject.lastSearchTime
                recentSearch.lastSearchTime = -1
                searchPageObject.lastSearchTime = -1
                // Every serialized field must match; stored entries have their offer id cleared,
                // so a new search that still carries an offer id does not match them.
                val cachedSearchString = Gson().toJson(recentSearch, SearchPageObject::class.java)
                val newSearchString = Gson().toJson(searchPageObject, SearchPageObject::class.java)
                recentSearch.lastSearchTime = currentSearchDate
                searchPageObject.lastSearchTime = newSearchDate
                if (cachedSearchString == newSearchString) {
                    isDuplicate = true
                }
            }
        }
        return isDuplicate
    }

    // The new search is added at the start of the list
    private fun persistRecentSearches(dataStore: AppDataStore) {
        // Trims only when the size exactly equals siteSearchCount: with "5" and five entries,
        // index 4 is dropped and the new one inserted at 0, keeping five. A larger list is not
        // trimmed, and a non-numeric count disables trimming.
        if (recentSearches != null) {
            val savedCount = Localizer.getConfigValue("siteSearchCount")
            if (AppUtils.isNumeric(savedCount) && recentSearches!!.size == Integer.parseInt(savedCount)) {
                recentSearches!!.removeAt(recentSearches!!.size - 1)
            }
            // Clears the offer id on the live search object, not just the copy, so request params
            // built after recordSearch carry no offer id.
            searchPageObject.setOfferId(null)

            // A copy is stored so later edits to searchPageObject do not change the saved entry;
            // only the copy gets the current time.
            val searchObject = AppUtils.copySearchObject(searchPageObject)
            searchObject.lastSearchTime = Date().time
            recentSearches!!.add(0, searchObject)
            // A fresh search resets the booking rule flags, because it has not yet led to a
            // booking.
            dataStore.saveRuleEngineValue("recentSearch", "true")
            dataStore.saveRuleEngineValue("searchResultedInBooking", "false")
            dataStore.saveRuleEngineValue("recentSearchResultedInBooking", "false")
            storeRecentSearch(dataStore, searchPageObject)
            // The whole list is written back, including any trimmed entry's removal.
            AppDataStore.saveRecentSearches(recentSearches, context)
        }
    }


    /**
     * An empty params map means the market reply produced nothing usable, so the generic error is
     * shown instead of results.
     */
    private fun showResultsFor(params: Map<String, Any>) {
        if (!params.isEmpty()) {
            recordSearch()
            val bundle = Bundle()
            bundle.putString("LOADING_MSG", Localizer.getLocalizedText("tx_merci_flights_search"))
            bundle.putSerializable("PARAMS", params as HashMap<*, *>)
            bundle.putBoolean("IS_DX_FLOW", DxFlags.isDxFlow())
            val fragment = SearchResultsFragment()
            fragment.arguments = bundle
            FragmentNavigator.replaceFragment(activity, fragment, R.id.container, true, true)
        } else {
            showErrorDialog(genericErrorCode)
        }
    }

    /**
     * Custom request callback implementation
     * @param act  act param sent while posting request
     * @param error The error message
     */

    override fun onError(act: String?, error: String?) {
        // Errors are routed by action string; a SEARCH_MANAGEMENT_REQ failure is ignored so the
        // cached config stays in use.
        Timber.tag(act).e(error)
        if (context != null) {
            when (act) {

                "MKT_SERVICE_REQ" -> showErrorDialog(genericErrorCode)
                "LOGIN_REQ" -> {
                    // Login is left to the host, so no error dialog is shown for this action.
                    callBacks?.onLoginRequired()
                }
                "DX_MKT_SERVICE_REQ" -> {
                    loadingDialog?.dismiss()
                    showErrorDialog(genericErrorCode)
                }
                "SEARCH_MANAGEMENT_REQ" -> {

                }
                else -> showErrorDialog(genericErrorCode)
            }
        }
    }

    override fun onSuccess(act: String?, data: String) {
        // The raw response is stored in AppController before dispatch; unknown actions only get
        // logged.
        Timber.tag(act).d(act)
        val appController = AppController.getInstance()
        if (context != null) {
            appController.setLastResponse(data)
            when (act) {
                "DX_SEARCH_REQ" -> {
                    // An empty DX config reply cannot be parsed, so the generic error is shown.
                    if (TextUtils.isEmpty(data)) {
                        showErrorDialog(genericErrorCode)
                    } else {
                        try {
                            val dxObject = JSONObject(data)
                            // The configured version is written into the saved config: with SEARCH
                            // version 3, the next launchDxFlow reads 3 locally and reuses the
                            // cache without a request.
                            val version = AppUtils.getIntValue(Localizer.getConfigValue("dxJsonVersion"), "SEARCH")
                            dxObject.put("version", version)
                            val appDataStore = AppDataStore.create(context)
                            appDataStore.saveSearchDx(dxObject.toString())
                            launchSearchResults(dxObject)
                        } catch (err: JSONException) {
                            Timber.e(err)
                            showErrorDialog(genericErrorCode)
                        }

                    }
                }
                "DX_MKT_SERVICE_REQ" -> {
                    loadingDialog?.dismiss()
                    // If parsing yields null, the dialog is already closed and nothing is shown.
                    val params = RequestBuilder.instance.parseRequestJson(data, context)
                    if (params != null) {
                        val bundle = Bundle()
                        bundle.putString("LOADING_MSG", Localizer.getLocalizedText("tx_merci_flights_search"))
                        bundle.putSerializable("PARAMS", params)
                        bundle.putBoolean("IS_DX_FLOW", DxFlags.isDxFlow())
                        val fragment = SearchResultsFragment()
                        fragment.arguments = bundle
                        FragmentNavigator.replaceFragment(activity, fragment, R.id.container, true, true)
                    }

                }
                "SEARCH_MANAGEMENT_REQ" -> {
                    try {
                        // The refreshed config is stored with the dynamic search value's version,
                        // so the next loadSearchData compares against it; a malformed reply is
                        // only logged, and no callback fires.
                        val searchJson = JSONObject(data)
                        val oldVersion = AppUtils.getIntValue(getDynamicSearchValue(), "version")
                        searchJson.put("version", oldVersion)
                        val store = AppDataStore.create(context)
                        store.saveSearchManagement(searchJson.toString())
                        searchDataValid = SearchStateHelper.isSearchDataValid(searchJson.toString())
                        if (callBacks != null) {
                            callBacks!!.onSearchConfigUpdated()
                        }
                    } catch (err: JSONException) {
                        Timber.w(err)
                    }

                }
                "MKT_SERVICE_REQ" -> {
                    if (AppUtils.isTrue(Localizer.getConfigValue("enableJsMkt"))) {
                        if (webView != null) {
                            // The market response is handed to the page as a parsed JSON object;
                            // the page answers through getMarketAvailability.
                            webView!!.loadUrl("javascript:getMarketAvailability(JSON.parse(" + toJsStringLiteral(data) + "))")
                        }
                    } else {
                        // Native parsing path; showResultsFor turns an empty result into the
                        // generic error.
                        val paramsMap = LoginRequestFactory.getInstance().parseMarketAvailability(data, context)
                        showResultsFor(paramsMap)
                    }
                }
            }
        }
    }

    /**
     * The recentSearch flag is always set; the search is stored only when it is new, saving is
     * enabled and a recent list was supplied.
     */
    private fun recordSearch() {
        val dataStore = AppDataStore.create(context)
        dataStore.saveRuleEngineValue("recentSearch", "true")
        if (!hasDuplicateRecentSearch() && !saveDisabled) {
            persistRecentSearches(dataStore)
        }
    }

    /**
     * After the bundled page loads, it calls the page's getMarketWebService with marketUrl as a
     * single-quoted JavaScript string.
     */
    inner class MarketWebViewClient : WebViewClient() {


        override fun onPageFinished(view: WebView, url: String) {
            view.loadUrl("javascript:getMarketWebService('$marketUrl')")
        }

    }

    inner class NativeBridge {
        var dialogResult = -1

        @JavascriptInterface
        fun showConfirmationDialog(title: String, msg: String, positiveButton: String, negativeButton: String) {
            showDialog(title, msg, positiveButton, negativeButton, "")
        }

        @JavascriptInterface
        fun showPopUp(title: String, msg: String, positiveButton: String, negativeButton: String, typeOfPopUp: String) {
            showDialog(title, msg, positiveButton, negativeButton, typeOfPopUp)
        }

        private fun showDialog(title: String, msg: String, positiveButton: String, negativeButton: String, typeOfPopUp: String) {
            // The page calls the bridge on a background thread; the dialog is made on the UI thread.
            activity?.runOnUiThread {
                ConfirmationDialog(context)
                        .show(DialogParams(title, msg, positiveButton, negativeButton)
                                , object : ConfirmationDialog.DialogListener {
                            override fun onPositiveClick(which: Int) {
                                dialogResult = 1
                                // The type check ignores case, so "senior" also reports 2.
                                if (typeOfPopUp.equals("SENIOR", ignoreCase = true)) {
                                    dialogResult = 2
                                }
                                activity?.runOnUiThread {
                                    if (webView != null) {
                                        webView!!.loadUrl("javascript:callbackConfirmationDialogButtonClicked('" + dialogResult + "')")
                                    }
                                }
                            }

                            override fun onNegativeClick(which: Int) {
                                dialogResult = 0
                                activity?.runOnUiThread {
                                    if (webView != null) {
                                        webView!!.loadUrl("javascript:callbackConfirmationDialogButtonClicked('" + dialogResult + "')")
                                    }
                                }
                            }
                        })
            }
        }

        @JavascriptInterface
        fun getMarketWebService(data: String) {
            val requestFactory = LoginRequestFactory.getInstance()
            val requestMap = requestFactory.parseMarketRequest(context, data)
            val reqUrl = requestMap["REQ_URL"] as String
            val reqType = requestMap["REQ_TYPE"] as String
            // The request's loading dialog is made on the UI thread.
            activity?.runOnUiThread {
                when (reqType) {
                    "GET" -> ServiceRequest.get(context, reqUrl, Localizer.getLocalizedText("tx_merci_flights_search"),
                            rootView, "MKT_SERVICE_REQ", this@SearchPageController)
                    "POST_BODY" -> {
                        val postBody = requestMap["BODY_DATA"] as String
                        ServiceRequest.postBody(context, reqUrl, postBody, Localizer.getLocalizedText("tx_merci_flights_search"),
                                rootView, "MKT_SERVICE_REQ", this@SearchPageController)
                    }
                    "POST" -> sendRequest(requestMap)
                }
            }
        }

        @JavascriptInterface
        fun getMarketAvailability(data: String) {
            val paramsMap = LoginRequestFactory.getInstance().parseMarketAvailability(data, context)
            // The results open on the UI thread; then the page is done, so its WebView is
            // destroyed and a new blank one created for the next search.
            activity?.runOnUiThread {
                showResultsFor(paramsMap)
                destroyWebView()
                webView = WebView(activity.applicationContext)
            }
        }

    }

    private fun toJsStringLiteral(value: String): String {
        return JSONObject.quote(value).replace("%", "\\u0025")
    }

    /**
     * The field keeps pointing at the destroyed instance, which is why both callers assign a new
     * WebView right after.
     */
    private fun destroyWebView() {
        if (webView != null) {
            webView!!.clearHistory()
            webView!!.removeAllViews()
            webView!!.destroy()
        }
    }

    /**
     * Nothing is shown without a context; a code with no message shows an empty string.
     */
    private fun showErrorDialog(errorCode: String) {
        if (context != null) {
            ErrorDialogs.showErrors(rootView, arrayListOf(getLocalizedMessage(errorCode, context)))
        }
    }

    /**
     * The error file is read on first use and cached; a missing code or malformed file is caught
     * and yields "". A file that parses to an empty object is read again on every call.
     */
    private fun getLocalizedMessage(errorCode: String, context: Context): String {
        var message = ""
        try {
            if (errorObject.length() == 0) {
                // the error codes are read only once
                errorObject = JSONObject(AppDataStore.readJson(AppController.errorMessagesFile, context))
            }
            message = errorObject.getJSONObject(errorCode).getString("localizedMessage")
        } catch (err: JSONException) {
            err.printStackTrace()
        }

        return message
    }


    /**
     * Stored launch params take precedence: if they exist but have no dynamicSearch, "" is
     * returned without falling back to the dynamicSearch config value.
     */
    private fun getDynamicSearchValue(): String {
        var dynamicSearch = ""

        val gson = GsonBuilder().create()
        val dataStore = AppDataStore.create(context)
        val appLaunchParams = gson.fromJson(dataStore.appLaunchParams, LaunchParams::class.java)
        if (appLaunchParams != null) {
            val jsonLaunch = appLaunchParams.siteParam
            if (jsonLaunch?.dynamicSearch != null) {
                dynamicSearch = jsonLaunch.dynamicSearch.toString()
            }
        } else {
            val searchKey = Localizer.getConfigValue("dynamicSearch")
            if (!TextUtils.isEmpty(searchKey)) {
                dynamicSearch = searchKey
            }
        }
        return dynamicSearch
    }

    fun isVersionChanged(): Boolean {
        return versionChanged
    }

    fun isSearchDataValid(): Boolean {
        return searchDataValid
    }

    /**
     * onLoginRequired follows a LOGIN_REQ error; onSearchConfigUpdated follows a stored search
     * management refresh.
     */
    interface SearchCallbacks {

        fun onLoginRequired()

        fun onSearchConfigUpdated()
    }

    /**
     * JSON mode sends REQ_PARAMS as a JSON body, otherwise as form params; either reply arrives
     * under MKT_SERVICE_REQ. Missing keys or other value types make the casts throw.
     */
    private fun sendRequest(params: Map<String, Any?>) {
        if (Localizer.getConfigValue("customMarketRequestType").equals("json", ignoreCase = true)) {
            ServiceRequest.postBody(context, params["REQ_URL"] as String, JSONObject(params["REQ_PARAMS"] as Map<*, *>).toString(),
                    Localizer.getLocalizedText("tx_merci_flights_search"), rootView, "MKT_SERVICE_REQ", this)
        } else {
            ServiceRequest.postParams(context, params["REQ_URL"] as String, params["REQ_PARAMS"] as HashMap<String, String>,
                    Localizer.getLocalizedText("tx_merci_flights_search"),
                    rootView, "MKT_SERVICE_REQ", this)
        }
    }

    /**
     * Launch DX flow depending upon the stored and the configured DX json versions
     */

    private fun launchDxFlow() {
        // Configured -1 skips DX config, and 0 always fetches it. Any other value fetches when it
        // differs from the stored version; a stored 2 with configured 3 fetches. Equal versions
        // reuse the cache.
        val appDataStore = AppDataStore.create(context)
        val dxData = appDataStore.searchDx
        var localDxData: JSONObject? = null
        var localVersion = -1
        try {
            if (!TextUtils.isEmpty(dxData)) {
                localDxData = JSONObject(dxData)
                localVersion = localDxData.optInt("version", -1)
            }
        } catch (err: JSONException) {
            // Corrupt stored data leaves localVersion at -1, so a positive configured version
            // triggers a fetch.
            Timber.e(err)
        }

        val configuredVersion = AppUtils.getIntValue(Localizer.getConfigValue("dxJsonVersion"), "SEARCH")
        if (configuredVersion == -1) {
            launchSearchResults(null)
        } else if (configuredVersion == 0 || localVersion != configuredVersion) {
            requestDxConfig()
        } else {
            launchSearchResults(localDxData)
        }
    }
}
