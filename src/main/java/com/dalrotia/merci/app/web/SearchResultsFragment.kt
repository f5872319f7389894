/*
 * Hosts a WebView that sends a search or booking request and then lets the loaded pages drive the
 * native screen through a JavaScript bridge. onViewCreated reads the request URL and parameters
 * from the arguments and either posts them straight into the WebView, or, when the language code
 * is "AR" outside the DX flow, first fetches a token on a background task and loads the URL as a
 * GET with headers. In the DX flow the first intercepted request replays the POST natively so its
 * cookies can be copied into the WebView. Pages call JsBridge to set the toolbar, store trips,
 * navigate, print or scan cards. Stored trip changes are broadcast through DataTrickleUtilities,
 * which this fragment also listens to while resumed so it can refresh profiles and offer calendar
 * sync once.
 */
package com.dalrotia.merci.app.web

import android.Manifest
import android.accounts.AccountManager
import android.annotation.TargetApi
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintManager
import android.support.design.widget.Snackbar
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.JavascriptInterface
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout

import bg.air.mobile.R

import com.dalrotia.merci.app.AppController
import com.dalrotia.merci.app.DateFormatter
import com.dalrotia.merci.app.FragmentNavigator
import com.dalrotia.merci.app.Localizer
import com.dalrotia.merci.app.analytics.AnalyticsTracker
import com.dalrotia.merci.app.analytics.model.PaymentConfirmation
import com.dalrotia.merci.app.cache.JsonParser
import com.dalrotia.merci.app.cache.PreferenceStore
import com.dalrotia.merci.app.cache.AppDataStore
import com.dalrotia.merci.app.exception.TrickleException
import com.dalrotia.merci.app.home.ui.HomeFragment
import com.dalrotia.merci.app.home2.resetCheckin
import com.dalrotia.merci.app.home2.syncTripStorage
import com.dalrotia.merci.app.listener.DataTrickleListener
import com.dalrotia.merci.app.rating.AppRating
import com.dalrotia.merci.app.search.ui.SearchFragment
import com.dalrotia.merci.app.service.ServiceRequest
import com.dalrotia.merci.app.service.calendar.CalendarHelper
import com.dalrotia.merci.app.service.calendar.CalendarSyncListener
import com.dalrotia.merci.app.trip.retrieve.RetrieveFragment
import com.dalrotia.merci.app.ui.LoadingDialog
import com.dalrotia.merci.app.ui.MainActivity
import com.dalrotia.merci.app.user.UserStore
import com.dalrotia.merci.app.utilities.AppUtils
import com.dalrotia.merci.app.utilities.CheckinLauncher
import com.dalrotia.merci.app.utilities.DataTrickleUtilities
import com.dalrotia.merci.app.utilities.LocalizedStrings
import com.dalrotia.merci.app.utilities.PermissionUtils
import com.dalrotia.merci.app.view.hide
import com.dalrotia.merci.app.view.show

import com.google.android.gms.common.AccountPicker
import com.google.gson.Gson

import timber.log.Timber

import io.card.payment.CardIOActivity

import java.io.DataOutputStream
import java.io.IOException
import java.net.CookieHandler
import java.net.HttpCookie
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class SearchResultsFragment : Fragment(), DataTrickleListener {

    /**
     * Text for the loading dialog, taken from the LOADING_MSG argument or, when that is empty,
     * from a localized fallback.
     */
    private var loadingMessage: String? = null
    /**
     * Header id reported by the page through sendHeaderData. When it equals DX_POPUP_ID (case
     * ignored), the close icon and back press ask the page to close instead of leaving. When it
     * contains "CONF", a payment confirmation is logged.
     */
    private var pageId: String? = null
    /**
     * Set after the first calendar prompt, so later trip-list broadcasts to this instance do not
     * prompt again.
     */
    private var calendarSyncPrompted = false
    /**
     * Read in setupActivity from the enableCalendarSync value. While false, trip broadcasts never
     * lead to calendar prompts.
     */
    private var calendarSyncEnabled = false
    /**
     * Taken from the IS_DX_FLOW argument. It picks the WebViewClient that intercepts requests to
     * hand over cookies, and it forces the direct POST path in onViewCreated.
     */
    private var isDxFlow = false

    /**
     * True while the toolbar icon acts as a back button and the drawer is locked. False while the
     * icon opens the drawer. Header actions and the close icon switch it.
     */
    private var backButtonForApp = false
    /**
     * Kept so onDestroyView can cancel a token fetch that is still running.
     */
    private var tokenTask: TokenTask? = null

    /**
     * Installed as the process default cookie handler in onCreate. fetchCookies fills its store
     * and copies its cookies into webCookieManager.
     */
    private lateinit var javaCookieManager: java.net.CookieManager
    private lateinit var webCookieManager: CookieManager
    private lateinit var webCookieSyncManager: CookieSyncManager

    private lateinit var mainActivity: MainActivity
    private lateinit var hostActivity: AppCompatActivity

    private lateinit var analyticsTracker: AnalyticsTracker
    private lateinit var drawerCallback: MainActivity.DrawerCallback

    private var localizedStrings: LocalizedStrings? = null
    private var loadingDialog: LoadingDialog? = null

    /**
     * Form-encoded body built once in onViewCreated. It is used both by postUrl and as the POST
     * body in fetchCookies.
     */
    private var requestParams = ""
    private var requestUrl = ""
    /**
     * Becomes true after the first fetchCookies call that gets HTTP 200. After that, intercepted
     * requests load normally.
     */
    private var cookiesSet = false

    private var pageData: JSONObject? = null
    /**
     * Set only by JsBridge.sendTripData as an array wrapping the page's trip array. applyPageData
     * reads it for confirmation pages, so trip data has to arrive before such a header.
     */
    private lateinit var tripDataJson: JSONArray
    /**
     * Comma-separated EXTERNAL_LINKS config value. Together with externalHosts, it decides which
     * URLs handleUrl sends out of the WebView.
     */
    private var externalLinks: Array<String>? = null

    companion object {
        private val TAG: String = SearchResultsFragment::class.java.simpleName
        /**
         * Lives in the companion, so every instance shares it, and each onCreate rebuilds it from
         * the stored external links JSON.
         */
        private lateinit var externalHosts: HashMap<String, String>
        private const val DX_POPUP_ID = "dxPopUp"
        /**
         * Shared by the account picker result and the permission request, so both come back to the
         * calendar handlers.
         */
        private const val CALENDAR_REQUEST_CODE = 100
        private const val CARD_SCAN_REQUEST_CODE = 101
    }

    /**
     * Reads link configuration and sets up both cookie stacks before the view exists, because
     * setupWebView and fetchCookies rely on them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val extLinks = AppUtils.getConfigValue("EXTERNAL_LINKS", context)
        this.externalLinks = extLinks?.split(',')?.toTypedArray()

        externalHosts = PageHelper.buildExternalHosts(
            context,
            AppDataStore.create(context).externalLinksJson
        )
        analyticsTracker = AnalyticsTracker.getInstance()
        // The sync manager is only used on pre-Lollipop devices, where fetchCookies calls sync()
        // instead of flush().
        webCookieSyncManager = CookieSyncManager.createInstance(context)
        webCookieManager = CookieManager.getInstance()
        webCookieManager.setAcceptCookie(true)
        javaCookieManager = java.net.CookieManager()
        // Makes the java.net manager the process-wide handler, so HttpURLConnection requests made
        // anywhere in the process read and store cookies through it.
        CookieHandler.setDefault(javaCookieManager)
        context?.let { PageHelper.preloadSession(it) }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.fragment_dx_web, container, false)
        setupActivity()
        return view
    }

    /**
     * Runs from onCreateView, when the fragment is attached. The host is cast to MainActivity, so
     * any other host activity fails here.
     */
    private fun setupActivity() {
        CheckinLauncher.prepare(context)
        localizedStrings = LocalizedStrings()
        loadingDialog = LoadingDialog(context)
        calendarSyncEnabled = AppUtils.isEnabled(Localizer.getValue("enableCalendarSync"))

        hostActivity = activity as AppCompatActivity
        // In back-button mode the WebView history is tried first, and the activity's back press
        // runs only when handleBackPress returns false. In drawer mode the icon opens the start
        // drawer.
        drawerCallback = object : MainActivity.DrawerCallback() {
            override fun onMenuPressed(drawerLayout: DrawerLayout) {
                if (backButtonForApp && !handleBackPress()) {
                    mainActivity.onBackPressed()
                }
                if (!backButtonForApp) {
                    drawerLayout.openDrawer(Gravity.START)
                }
            }
        }
        mainActivity = (hostActivity as MainActivity).apply {
            setDrawerCallback(drawerCallback)
        }

        val closeView = mainActivity.findViewById<RelativeLayout>(R.id.closeIcon)
        // On the popup page the close icon asks the page to close and resets the header color. On
        // any other page it opens login. Either way the toolbar then stays in back-button mode
        // with the drawer locked.
        closeView?.setOnClickListener {
            if (pageId != null && DX_POPUP_ID.equals(pageId, ignoreCase = true)) {
                val webView = mainActivity.findViewById<WebView>(R.id.customWebView)
                webView?.loadUrl("javascript:nativeAppCommunication.onCloseClicked()")
                CheckinLauncher.applyHeaderColor(hostActivity, R.color.pageHeaderBackground, context)
            } else context?.let { PageHelper.openLogin(it) }
            backButtonForApp = true
            mainActivity.setDrawerLocked(true)
        }
        mainActivity.toolbarLogo.hide()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // IS_DX_FLOW has to be read before setupWebView, because it decides which WebViewClient is
        // installed.
        arguments?.let {
            isDxFlow = it.containsKey("IS_DX_FLOW") &&
                it.getBoolean("IS_DX_FLOW")
        }

        setupWebView()
        arguments?.let {
            loadingMessage = it.getString("LOADING_MSG")
            if (TextUtils.isEmpty(loadingMessage)) {
                loadingMessage = Localizer.getString("tx_ssci_loading_processing")
            }

            // PARAMS must be a HashMap holding REQ_URL and a String-to-String REQ_PARAMS map.
            // Other types fail the unchecked casts here or in postRequest.
            val param = it.getSerializable("PARAMS") as HashMap<*, *>
            Timber.d(param.toString())
            requestUrl = param["REQ_URL"].toString()
            val mapReqParam = param["REQ_PARAMS"] as HashMap<String, String>
            // Any '+' in the built query string is sent as %2B so the server does not read it as a
            // space; for example a+b becomes a%2Bb.
            requestParams = PageHelper.buildQueryString(mapReqParam).replace("+", "%2B")
            Timber.d(requestParams)
            // The DX flow and every language code other than "AR" post the body directly. Only
            // "AR" outside the DX flow waits for a token and then loads through postRequest.
            if (isDxFlow || "AR".equals(AppController.languageCode, ignoreCase = true).not()) {
                view.findViewById<WebView>(R.id.customWebView)
                        ?.postUrl(requestUrl, requestParams.toByteArray(Charsets.UTF_8))
            } else {
                TokenTask().also { task ->
                    task.execute(object : TokenTask.Callback {
                        override fun onResult(token: String?) {
                            postRequest(param, token)
                        }
                    })
                    tokenTask = task
                }
            }

            // Shown after the load starts. sendHeaderData dismisses it once the page reports its
            // header.
            loadingDialog?.show(loadingMessage, null)
        }
    }

    /**
     * Builds a GET URL instead of posting. The base URL gets '&' if it already contains "action?",
     * otherwise '?'. Then each key=encoded value is appended with a trailing '&'. For example, {a:
     * "1 2"} gives base?a=1%202&. Keys are not encoded. The token header is added only when
     * non-empty.
     */
    private fun postRequest(param: HashMap<*, *>, token: String?) {
        val headers = HashMap<String, String>()
        headers["content-type"] = "application/x-www-form-urlencoded"
        headers["CHANNEL"] = "MRCVA"
        if (!token.isNullOrEmpty()) headers["X-D-Token"] = token

        val sbUrl = StringBuilder()
        var parameter = param["REQ_PARAMS"] as HashMap<String, String>
        var url: String
        sbUrl.append(requestUrl)
        if (requestUrl.contains("action?")) {
            sbUrl.append('&')
        } else {
            sbUrl.append('?')
        }

        url = sbUrl.toString()
        for ((key, value) in parameter) {
            url += "$key="
            url += "${Uri.encode(value)}&"
        }
        val webView = view?.findViewById<WebView>(R.id.customWebView)
        webView?.loadUrl(url, headers)
    }

    override fun onResume() {
        super.onResume()
        // On Android N and later, the app configuration is applied again on every resume.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            AppController.getInstance().applyConfig(AppController.CONFIG_KEY)
        try {
            // The listener is registered only once under TAG, but both tags are subscribed on
            // every resume. Registration errors are logged and do not stop the resume.
            if (!DataTrickleUtilities.isListenerRegistered(TAG)) {
                DataTrickleUtilities.registerListener(TAG, this)
            }
            DataTrickleUtilities.subscribe(TAG, "action_added_trip_list")
            DataTrickleUtilities.subscribe(TAG, "IS_DISCONNECTED")
        } catch (e: TrickleException) {
            Timber.e(e, Log.getStackTraceString(e))
        }
    }

    override fun onPause() {
        super.onPause()
        // Unregistering while paused keeps trip and disconnect broadcasts from reaching a fragment
        // that is not on screen.
        val isListenerRegistered = DataTrickleUtilities.isListenerRegistered(TAG)
        if (isListenerRegistered) {
            try {
                DataTrickleUtilities.unregisterListener(TAG)
            } catch (e: TrickleException) {
                Timber.e(e, Log.getStackTraceString(e))
            }
        }
        // Clears the shared retrieve flag, so onDataReceived in any instance refreshes user
        // profiles again.
        RetrieveFragment.retrieveInProgress = false
    }

    override fun onDestroyView() {
        mainActivity.restoreToolbar()
        val closeIcon = mainActivity.findViewById<RelativeLayout>(R.id.closeIcon)
        if (closeIcon != null)
            closeIcon.hide()
        // Cancelling a running AsyncTask stops onPostExecute, so postRequest never runs against a
        // destroyed view.
        if (tokenTask != null
                && !tokenTask!!.isCancelled
                && tokenTask!!.status == AsyncTask.Status.RUNNING) {
            tokenTask!!.cancel(true)
        }
        // This has to happen before super.onDestroyView, while the view still exists. It clears
        // the page's myTripsData from localStorage, using evaluateJavascript on KitKat and later
        // and a javascript: URL before that.
        val webTarget = view!!.findViewById<WebView>(R.id.customWebView)!!
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webTarget.evaluateJavascript("localStorage.removeItem('myTripsData');", null)
        } else {
            webTarget.loadUrl("javascript:localStorage.removeItem('myTripsData');")
        }
        super.onDestroyView()
    }

    private fun setupWebView() {
        // Both clients route navigation through handleUrl. Only the DX client also intercepts
        // resource requests to hand over the native session cookies.
        val webViewClient = if (isDxFlow) {
            object : WebViewClient() {
                override fun onPageFinished(webView: WebView, url: String) {
                    super.onPageFinished(webView, url)
                }

                override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
                    // Returning true means the app took the URL. Otherwise the default
                    // WebViewClient result lets the WebView load it.
                    return handleUrl(url) || super.shouldOverrideUrlLoading(webView, url)
                }

                override fun shouldOverrideUrlLoading(webView: WebView?, request: WebResourceRequest?): Boolean {
                    val url = request?.url.toString()
                    Timber.d(url)
                    return handleUrl(url) || super.shouldOverrideUrlLoading(webView, url)
                }

                /**
                 * This callback runs on a WebView background thread, so the blocking network call
                 * in fetchCookies is allowed. Until cookiesSet is true, each intercepted request
                 * retries it. A null result lets the WebView load the request itself.
                 */
                override fun shouldInterceptRequest(webView: WebView?, url: String?): WebResourceResponse? {
                    if (!cookiesSet) {
                        try {
                            return fetchCookies()
                        } catch (e: IOException) {
                            Timber.e(e)
                        }
                    }
                    return null
                }

                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                override fun shouldInterceptRequest(webView: WebView?, resourceRequest: WebResourceRequest?): WebResourceResponse? {
                    if (!cookiesSet) {
                        try {
                            return fetchCookies()
                        } catch (e: IOException) {
                            Timber.e(e)
                        }
                    }
                    return null
                }
            }
        } else {
            object : WebViewClient() {
                override fun onPageFinished(webView: WebView, url: String) {
                    super.onPageFinished(webView, url)
                }

                override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
                    return handleUrl(url) || super.shouldOverrideUrlLoading(webView, url)
                }

                override fun shouldOverrideUrlLoading(webView: WebView?, request: WebResourceRequest?): Boolean {
                    val url = request?.url.toString()
                    Timber.d(url)
                    return handleUrl(url) || super.shouldOverrideUrlLoading(webView, url)
                }
            }
        }

        val customWebView = view!!.findViewById<WebView>(R.id.customWebView)!!
        customWebView.apply {
            val webSettings = settings
            // JavaScript is needed for the bridge. DOM storage is needed for the localStorage
            // entry cleared in onDestroyView.
            webSettings.javaScriptEnabled = true
            webSettings.javaScriptCanOpenWindowsAutomatically = true
            webSettings.domStorageEnabled = true
            webSettings.loadWithOverviewMode = true
            webSettings.useWideViewPort = true

            setDownloadListener { url, _, _, _, _ ->
                Timber.d("Opening pdf : %s", url)
                // Only URLs ending in .pdf or containing dokumentTyp=PIB are opened, through
                // CheckinLauncher. Other downloads are ignored, and a missing viewer is only
                // logged.
                if (url.endsWith(".pdf") || url.contains("dokumentTyp=PIB"))
                    try {
                        CheckinLauncher.openPdf(context, url)
                    } catch (e: ActivityNotFoundException) {
                        Timber.e(e)
                    }
            }

            // The name matches the javascript: calls used for onCloseClicked and for the
            // window.print override.
            addJavascriptInterface(JsBridge(), "nativeAppCommunication")
            setWebViewClient(webViewClient)
        }
    }

    // Posts the request natively and hands its session cookies over to the WebView.
    @Throws(IOException::class)
    private fun fetchCookies(): WebResourceResponse? {
        // Posts the same body and headers that the WebView path uses. The token is fetched
        // synchronously on the intercepting thread.
        val url = URL(requestUrl)
        val httpURLConnection = url.openConnection() as HttpURLConnection
        httpURLConnection.doInput = true
        httpURLConnection.doOutput = true
        httpURLConnection.useCaches = false
        httpURLConnection.requestMethod = "POST"
        httpURLConnection.setRequestProperty("content-type", "application/x-www-form-urlencoded")
        httpURLConnection.setRequestProperty("CHANNEL", "MRCVA")
        val token = ServiceRequest.getDistilToken()
        if (!TextUtils.isEmpty(token)) {
            httpURLConnection.setRequestProperty("X-D-Token", token)
        }
        val dataOutputStream = DataOutputStream(httpURLConnection.outputStream)
        dataOutputStream.writeBytes(requestParams)
        dataOutputStream.flush()
        dataOutputStream.close()
        // Only HTTP 200 counts. Any other code returns null and leaves cookiesSet false, so the
        // next intercepted request tries again.
        if (httpURLConnection.responseCode == HttpURLConnection.HTTP_OK) {
            cookiesSet = true
            val cookiesHeader = httpURLConnection.headerFields["Set-Cookie"]
            val cookies = ArrayList<HttpCookie>()
            if (cookiesHeader != null) {
                for (cookie in cookiesHeader) {
                    // Only the first cookie parsed from each Set-Cookie value is kept, stored
                    // under this request's URI.
                    javaCookieManager.cookieStore.add(url.toURI(), HttpCookie.parse(cookie)[0])
                    cookies.add(HttpCookie.parse(cookie)[0])
                }
            }
            // WebView session cookies are cleared first. Then every cookie in the java.net store,
            // not only the new ones, is written for this URL.
            webCookieManager.removeSessionCookie()
            val cookieStore = javaCookieManager.cookieStore
            val cookieList = cookieStore.cookies

            for (c in cookieList) {
                // Each cookie is written as its own string plus domain and path, for example
                // SID=x; domain=host; path=/.
                val cookie = StringBuilder(c.toString()).append("; domain=")
                        .append(c.domain).append("; path=").append(c.path).toString()
                Timber.e("Adding cookie to web view ${c.name}")
                webCookieManager.setCookie(url.toString(), cookie)
            }

            // Persists the cookies before the WebView uses them: flush() on Lollipop and later,
            // the sync manager before that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webCookieManager.flush()
            } else {
                webCookieSyncManager.sync()
            }
            Timber.e("Cookies Added to WebView")
            // The native POST's response stream is served as text/html in place of the intercepted
            // request.
            return WebResourceResponse(
                    "text/html",
                    httpURLConnection.contentEncoding,
                    httpURLConnection.inputStream
            )
        }
        return null
    }

    /**
     * URLs matched by the configured links or hosts open outside this WebView and count as
     * handled. All others are decided by PageHelper.handleInternalUrl.
     */
    fun handleUrl(url: String): Boolean {
        return if (AppUtils.getInstance().isExternalUrl(url, externalLinks, externalHosts)) {
            FragmentNavigator.openUrl(url, hostActivity)
            true
        } else PageHelper.handleInternalUrl(url, hostActivity)
    }

    /**
     * Returns true when the press is consumed. Outside back-button mode it returns true without
     * acting. On the popup page it asks the page to close. Otherwise it steps back in WebView
     * history, or returns false when there is no history, so the caller falls back to the
     * activity.
     */
    fun handleBackPress(): Boolean {
        if (!backButtonForApp) {
            return true
        }
        if (pageId != null && DX_POPUP_ID.equals(pageId, ignoreCase = true)) {
            val webView = view?.findViewById<WebView>(R.id.customWebView)
            webView?.loadUrl("javascript:nativeAppCommunication.onCloseClicked()")
            CheckinLauncher.applyHeaderColor(hostActivity, R.color.pageHeaderBackground, context)
            return true
        } else {
            val webView = view?.findViewById<WebView>(R.id.customWebView)
            return webView != null && webView.canGoBack() && run {
                webView.goBack()
                true
            }
        }
    }

    /**
     * Starts MainActivity with the parsed offer as DEAL_OBJECT.
     */
    private fun openDeal(dealJson: JSONObject) {
        val offer = JsonParser.parseOffer(dealJson)
        val intent = Intent(context, MainActivity::class.java)
        intent.putExtra("DEAL_OBJECT", offer)
        startActivity(intent)
    }

    /**
     * Needs both data and checkinTimerData. The PNR and eligibility lookups sit outside the try,
     * so a missing key throws JSONException to getPageData, which logs it.
     */
    private fun handleCheckinTimer(jsonObject: JSONObject, jsonObjectString: String) {
        if (jsonObject.has("data") && jsonObject.has("checkinTimerData")) {
            val data = jsonObject.getJSONObject("data")

            val timer = jsonObject.getJSONObject("checkinTimerData")
            val pnr = timer.getString("PNR")
            val timerJsonObject = data
                    .getJSONObject("checkIn")
                    .getJSONObject("MAngularCheckinStatusDataBuilder")
            val requestParam = timerJsonObject.getJSONObject("requestParam")
            val checkinEligible = requestParam.getBoolean("isCheckinEligible")

            val tripData = AppDataStore.create(context).tripList

            try {
                // The merged trip list goes through saveTripList, so check-in resets and the trip
                // broadcast follow.
                val strUpdatedTripData = AppUtils.mergeCheckinTimer(jsonObjectString, pnr,
                        checkinEligible, tripData)
                saveTripList(strUpdatedTripData)
            } catch (e: JSONException) {
                Timber.e(e, e.toString())
            }
        }
    }

    // Stores the trips, then what follows from them: the rule values, the check-in reminders and
    // the listeners of added trips.
    private fun saveTripList(tripList: String) {
        // The list is stored before the broadcast, because onDataReceived and the calendar checks
        // read the stored list, not the argument.
        AppDataStore.create(context).saveTripList(tripList)
        syncTripStorage(requireContext(), tripList)
        AppUtils.parseTripList(tripList, false).forEach { resetCheckin(it) }
        DataTrickleUtilities.deliver("action_added_trip_list", null)
    }

    /**
     * Expiry is scanned but not required, and CVV is not asked for. The scanner language follows
     * the app language code.
     */
    fun openCardScanner() {
        val scanIntent = Intent(context, CardIOActivity::class.java)

        scanIntent.putExtra("io.card.payment.requireExpiry", false)
        scanIntent.putExtra("io.card.payment.scanExpiry", true)
        scanIntent.putExtra("io.card.payment.requireCVV", false)

        val preferredLocale = AppController.languageCode
        scanIntent.putExtra("io.card.payment.languageOrLocale", preferredLocale)
        scanIntent.putExtra("io.card.payment.useCardIOLogo", true)
        scanIntent.putExtra("io.card.payment.hideLogo", true)
        scanIntent.putExtra("io.card.payment.intentSenderIsPayPal", false)
        startActivityForResult(scanIntent, CARD_SCAN_REQUEST_CODE)
    }

    /**
     * Runs on the UI thread, posted by sendHeaderData. It expects a JSON object holding
     * pageData.header.
     */
    private fun applyPageData(pageDataStr: String) {
        try {
            val webView = view?.findViewById<WebView>(R.id.customWebView)
            // Redirects the page's window.print to the bridge's print method.
            webView?.loadUrl("javascript:window.print = function() {nativeAppCommunication.print();}")
            pageData = JSONObject(pageDataStr).getJSONObject("pageData")
            // A page without a header leaves the screen as it is.
            val header: JSONObject = if (pageData!!.has("header")) pageData!!.getJSONObject("header") else return
            if (header.has("id"))
                pageId = header.getString("id")
            // Confirmation pages log analytics built from tripDataJson.
            if (pageId != null && pageId!!.contains("CONF")) {
                analyticsTracker.logEvent("paymentConfirmation", buildPaymentConfirmation(tripDataJson))
            }
            if (header.has("title")) {
                val title = header.getString("title")
                val centerTextAppearance = localizedStrings?.getStyle("pageHeaderText")
                AppUtils.styleText(centerTextAppearance, title, title, mainActivity.toolbarTitle)
                mainActivity.toolbarTitle?.let { it.show() }
            }

            // bindAppAction is given two actions per header key. The backButtonForApp key's first
            // action enters back-button mode, and its second action enters drawer mode with the
            // title logo. The hamburgerForApp key's first action enters drawer mode with the menu
            // icon and no logo, and its second enters back-button mode with the close icon.
            var showTitleLogo = false
            PageHelper.bindAppAction(header, "backButtonForApp", {
                backButtonForApp = true
                mainActivity.setDrawerLocked(true)
            }, {
                backButtonForApp = false
                showTitleLogo = true
                mainActivity.setDrawerLocked(false)
            })
            PageHelper.bindAppAction(header, "hamburgerForApp", {
                backButtonForApp = false
                showTitleLogo = false
                mainActivity.setDrawerLocked(false)
                mainActivity.setNavigationIcon(context?.let { ContextCompat.getDrawable(it, R.drawable.img_menu_reversed) })
                mainActivity.findViewById<RelativeLayout>(R.id.closeIcon)?.let { it.hide() }
            }, {
                backButtonForApp = true
                mainActivity.setDrawerLocked(true)
                mainActivity.findViewById<RelativeLayout>(R.id.closeIcon)?.let { it.show() }
            })
            // The logo shows only if the second backButtonForApp action ran and the first
            // hamburgerForApp action did not clear it afterwards, so the call order matters.
            if (showTitleLogo) mainActivity.showTitleLogo()
            if (pageId != null && DX_POPUP_ID.equals(pageId, ignoreCase = true))
                CheckinLauncher.applyHeaderColor(hostActivity, R.color.dxPopupHeaderBackground, context)
            else CheckinLauncher.applyHeaderColor(hostActivity, R.color.pageHeaderBackground, context)

            // getString throws when the header has no id. The catch below then skips the rating
            // prompt.
            if (PageHelper.shouldShowRating(header.getString("id"), Localizer.getValue("siteAppRatingPopUp")))
                AppRating.Manager.getInstance(context).show()
        } catch (e: JSONException) {
            Timber.e(e)
        }

    }

    /**
     * Uses the first flight of the first trip array. For example, blocCityCode ABC and blocCode
     * XYZ give origin ABC.XYZ. A round trip ("R") takes its end date from the second flight. get()
     * throws for any missing key.
     */
    private fun buildPaymentConfirmation(tripList: JSONArray): PaymentConfirmation {
        return PaymentConfirmation().apply {
            val flightArray = tripList.getJSONArray(0)
            val flightObj = flightArray.getJSONObject(0)
            if (flightObj.get("blocCityCode").toString().isNotEmpty() && flightObj.get("blocCode").toString().isNotEmpty()) {
                origin = "${flightObj.get("blocCityCode")}.${flightObj.get("blocCode")}"
            }
            if (flightObj.get("elocCityCode").toString().isNotEmpty() && flightObj.get("elocCode").toString().isNotEmpty()) {
                destination = "${flightObj.get("elocCityCode")}.${flightObj.get("elocCode")}"
            }
            if (flightObj.get("beginDateTimeGMT").toString().isNotEmpty()) {
                startDate = formatDate(flightObj.get("beginDateTimeGMT"))
            }
            endDate = if (flightObj.get("tripType").toString() == "R") {
                formatDate(flightArray.getJSONObject(1).get("endDateTimeGMT"))
            } else {
                formatDate(flightObj.get("endDateTimeGMT"))
            }
            if (flightObj.get("currencyCodeOrSymbol").toString().isNotEmpty()) {
                currency = flightObj.get("currencyCodeOrSymbol").toString()
            }
            if (flightObj.get("totalAmount").toString().isNotEmpty()) {
                value = flightObj.get("totalAmount").toString().toDouble()
            }
            if (flightObj.get("numberOfTravellers").toString().isNotEmpty()) {
                numberOfPassengers = flightObj.get("numberOfTravellers").toString()
            }
            if (flightObj.get("recLoc").toString().isNotEmpty()) {
                transactionId = flightObj.get("recLoc").toString()
            }
            if (numberOfPassengers.isNotEmpty()) {
                // Total stops are the segment count times the passenger count. For example,
                // flights with 0 and 1 stops give 1+2=3 segments, and with 2 passengers that is 6.
                totalStops = (countStops(flightArray) * numberOfPassengers.toInt()).toString()
            }
            // These analytics fields are always sent empty.
            promoCode = ""
            channel = ""
            source = ""
        }
    }

    /**
     * Formats the raw date value as yyyy-MM-dd with DateFormatter in the default locale.
     */
    private fun formatDate(dateObject: Any): String {
        return dateObject.let {
            DateFormatter("yyyy-MM-dd", Locale.getDefault()).format(dateObject)
        }
    }

    /**
     * Adds numberOfStops+1 for each flight, which counts segments. Empty values are skipped, and
     * non-numeric ones throw NumberFormatException.
     */
    private fun countStops(flightArray: JSONArray): Int {
        var stops = 0
        for (i in 0 until flightArray.length()) {
            if (flightArray.getJSONObject(i).get("numberOfStops").toString().isNotEmpty()) stops += flightArray.getJSONObject(i).get("numberOfStops").toString().toInt() + 1
        }
        return stops
    }

    /**
     * Methods are called from the WebView's bridge thread, not the UI thread. That is why the ones
     * that touch views post their work to the WebView.
     */
    inner class JsBridge {
        @JavascriptInterface
        fun getProfileData(): String {
            // Returns the stored user profiles response. getLoginResponse returns the same value.
            return AppDataStore.create(context).userProfilesResponse
        }

        @JavascriptInterface
        fun sendTripData(strTripData: String) {
            try {
                Timber.d(strTripData)
                // Takes the array under the first key and wraps it, so {"trips":[f1,f2]} becomes
                // [[f1,f2]]. With no stored trips, the list is grouped by locator into a new
                // object. Otherwise it is merged into the stored object before saving.
                val jsonObject = JSONObject(strTripData)
                val names = jsonObject.names()
                if (names != null && names.length() > 0) {
                    val array = jsonObject.getJSONArray(names.getString(0))
                    val tripList = JSONArray()
                    tripList.put(array)
                    tripDataJson = tripList
                    val oldData = AppDataStore.create(context).tripList
                    val result: String
                    if (TextUtils.isEmpty(oldData)) {
                        val tripsObject = JSONObject()
                        JsonParser.groupTripsByLocator(tripList, tripsObject)
                        result = tripsObject.toString()
                    } else {
                        val tripsObject = JSONObject(oldData)
                        JsonParser.mergeTrips(tripList, tripsObject, false)
                        result = tripsObject.toString()
                    }
                    if (!TextUtils.isEmpty(result))
                        saveTripList(result)
                }
            } catch (e: JSONException) {
                Timber.e(e)
            }
        }

        @JavascriptInterface
        @Throws(JSONException::class)
        fun getDeviceAppInfo(): String {
            // Builds a JSON object with the app language, country, name, version, device model and
            // OS, and the install and instance ids.
            return JSONObject().apply {
                put("appLanguage", AppController.languageCode)
                put("appCountry", AppController.countryCode)
                put("appName", com.adobe.phonegap.push.FCMService.getAppName(context))
                put("appVersion", AppUtils.getAppVersion())
                put("deviceModel", Build.MODEL)
                put("deviceOSName", "android")
                put("deviceOSVersion", Build.VERSION.RELEASE)
                put("embeddedWeb", "fb")
                put("appInstallID", AppController.installId)
                put("appInstanceID", AppController.instanceId)
            }.toString()
        }

        @JavascriptInterface
        fun getDistilToken(): String {
            // Returns an empty string when no token exists, so the page never receives null.
            return ServiceRequest.getDistilToken() ?: ""
        }

        @JavascriptInterface
        fun sendHeaderData(strPageData: String) {
            // The dialog is dismissed right away. The header is applied on the UI thread through
            // post.
            if (loadingDialog != null) loadingDialog?.dismiss()
            view?.findViewById<WebView>(R.id.customWebView)?.post(object : Runnable {
                override fun run() {
                    Timber.d(strPageData)
                    applyPageData(strPageData)
                }
            })
        }

        @JavascriptInterface
        fun navigateTo(strNavigateData: String) {
            try {
                Timber.d(strNavigateData)
                val jsonObject = JSONObject(strNavigateData)
                if (jsonObject.has("pageId")) {
                    val destinationPage = jsonObject.getString("pageId")
                    // Known page ids map to their fragments, and any other id falls back to
                    // HomeFragment. An optional message is passed as NAVIGATION_KEY_MESSAGE.
                    val fragment: Fragment = when (destinationPage) {
                        "MYTRIPS" -> RetrieveFragment()
                        "SEARCH" -> SearchFragment()
                        "HOME" -> HomeFragment()
                        else -> HomeFragment()
                    }
                    if (jsonObject.has("message")) {
                        val b = Bundle()
                        b.putString("NAVIGATION_KEY_MESSAGE", jsonObject.getString("message"))
                        fragment.arguments = b
                    }
                    FragmentNavigator.replaceFragment(hostActivity, fragment, R.id.container, false, true)
                }
            } catch (e: JSONException) {
                Timber.e(e)
            }
        }

        @JavascriptInterface
        fun openHyperlink(strHyperlinkData: String) {
            Timber.d(strHyperlinkData)
            try {
                // Only the EXTERNAL target opens the URL outside. Other targets are ignored. A
                // missing url or target throws and is logged.
                if (!TextUtils.isEmpty(strHyperlinkData)) {
                    val jsonObject = JSONObject(strHyperlinkData)
                    val validUrl = jsonObject.getString("url")
                    val target = jsonObject.getString("target")
                    if (!TextUtils.isEmpty(target)) {
                        if (target.equals("EXTERNAL", ignoreCase = true)) {
                            FragmentNavigator.openUrl(validUrl, context)
                        }
                    }
                }

            } catch (e: JSONException) {
                Timber.e(e)
            }
        }

        @JavascriptInterface
        fun print() {
            val webView = view?.findViewById<WebView>(R.id.customWebView)
            // Printing runs on the UI thread and only on KitKat and later. Lollipop and later use
            // the named adapter, and older versions use the unnamed one.
            webView?.post {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    val printManager = activity?.getSystemService(Context.PRINT_SERVICE) as? PrintManager
                    printManager?.let { manager ->
                        val jobName = getString(R.string.app_name) + " Document"
                        val printAdapter: PrintDocumentAdapter? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            view?.findViewById<WebView>(R.id.customWebView)?.createPrintDocumentAdapter(jobName)
                        } else {
                            @Suppress("DEPRECATION")
                            view?.findViewById<WebView>(R.id.customWebView)?.createPrintDocumentAdapter()
                        }
                        printAdapter?.let {
                            val printJob = manager.print(jobName, it, PrintAttributes.Builder().build())
                            Timber.d(printJob.toString());
                        }
                    }
                }
            }

        }

        @JavascriptInterface
        fun getPageData(jsonObjectString: String) {
            // A single message can trigger several actions, checked in order: deal, check-in
            // timer, network error, card scan.
            view!!.findViewById<WebView>(R.id.customWebView)!!.post(object : Runnable {
                override fun run() {
                    try {
                        val jsonObject = JSONObject(jsonObjectString)
                        if (jsonObject.has("flow") &&
                                jsonObject["flow"] == "DEALS_AND_OFFER_FLOW") {
                            openDeal(jsonObject)
                        }
                        if (jsonObject.has("checkinTimerData")) {
                            Timber.d("Has checkindata $jsonObjectString")
                            handleCheckinTimer(jsonObject, jsonObjectString)
                        }
                        if (jsonObject.has("networkError") && AppUtils.isEnabled(jsonObject.getString("networkError"))) {
                            CheckinLauncher.showNetworkError(view, context)
                        }
                        if (jsonObject.has("scanCreditCard") && jsonObject.getBoolean("scanCreditCard")) {
                            openCardScanner()
                        }
                    } catch (e: JSONException) {
                        Timber.e(e, "JSON Parsing failed")
                    }
                }
            })

        }

        @JavascriptInterface
        fun getLoginResponse(): String {
            return AppDataStore.create(context).userProfilesResponse
        }

        @JavascriptInterface
        fun sendAnalyticsData(dataStr: String) {
            val gson = Gson()
            try {
                // Any parsing failure is logged and nothing is sent. A null result is skipped.
                val paymentConfirmation = gson.fromJson(dataStr, PaymentConfirmation::class.java)
                paymentConfirmation?.let {
                    analyticsTracker.logEvent("paymentConfirmation", paymentConfirmation)
                }
            } catch (e: Exception) {
                Timber.e(e)
            }

        }
    }

    /**
     * If the user already allowed access, missing permissions on Android M and later bring the
     * dialog back, and otherwise the trips are synced. Without that consent, the dialog appears
     * only while the store still allows showing it.
     */
    private fun onTripListAdded() {
        Timber.d("Trip list added")
        val prefStore = PreferenceStore(context)
        val isAllowAccessCalendar = prefStore.isAllowAccessCalendar()
        val store = AppDataStore.create(context)
        val displayCalendarAccess = store.shouldDisplayCalendarAccess()
        if (isAllowAccessCalendar) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    (!PermissionUtils.hasWriteCalendar(context) ||
                            !PermissionUtils.hasGetAccounts(context) ||
                            !PermissionUtils.hasWriteCalendar(context))) {
                showCalendarPermissionDialog()
            } else syncCalendarTrips()
        } else if (displayCalendarAccess) {
            showCalendarPermissionDialog()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The account chosen in the picker that syncCalendarTrips opens on Android O and later.
        if (requestCode == CALENDAR_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            syncCalendarTrips(data?.getStringExtra(AccountManager.KEY_ACCOUNT_NAME))
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Results come in the order requested by the dialog: WRITE_CALENDAR, GET_ACCOUNTS,
     * READ_CALENDAR. Fewer than three results are ignored. If all are granted, consent is
     * remembered and the trips are synced.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == CALENDAR_REQUEST_CODE && grantResults.size > 2) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                Timber.d("Permission Granted")
                PreferenceStore(context).setAllowAccessCalendar(true)
                syncCalendarTrips()
            } else if (shouldShowDeniedMessage(grantResults[0], grantResults[1], grantResults[2])) {
                Timber.d("Display Snackbar")
                CheckinLauncher.showSnackbar(view?.findViewById<WebView>(R.id.customWebView), context, AppUtils.getLocalizedText("tx_merciapps_calendar_access_denied", context))
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Checks each result against the permission at the same position in the request order.
     */
    private fun shouldShowDeniedMessage(vararg grantResults: Int): Boolean {
        return (PermissionUtils.permissionStatus(hostActivity,
                Manifest.permission.WRITE_CALENDAR, grantResults[0]) == PermissionUtils.DENIED_FOR_GOOD
                || PermissionUtils.permissionStatus(hostActivity,
                Manifest.permission.GET_ACCOUNTS, grantResults[1]) == PermissionUtils.DENIED_FOR_GOOD
                || PermissionUtils.permissionStatus(hostActivity,
                Manifest.permission.READ_CALENDAR, grantResults[2]) == PermissionUtils.DENIED_FOR_GOOD)

    }

    /**
     * Does nothing when every flight already has a calendar event. On Android O and later without
     * an account, it opens a picker limited to Google accounts, and onActivityResult calls back
     * here with the chosen name.
     */
    private fun syncCalendarTrips(account: String? = null) {
        if (hasUnsyncedTrips()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && account == null) {
                val intent = AccountPicker.newChooseAccountIntent(null, null, arrayOf("com.google"),
                        false, null, null, null, null)
                startActivityForResult(intent, CALENDAR_REQUEST_CODE)
            } else {
                CalendarHelper.syncTrips(hostActivity, object : CalendarSyncListener.Listener {
                    override fun onSuccess() {
                        Timber.d("on Sync success")
                        // A success snackbar is shown on the WebView.
                        Snackbar.make(view!!.findViewById<WebView>(R.id.customWebView)!!, AppUtils.getLocalizedText("tx_merciapps_calendar_your_trip_added", context), Snackbar.LENGTH_LONG).show()
                    }

                    override fun onFailure() {
                        Timber.d("on Sync failure")
                    }
                }, AppDataStore(context).tripList, account)
            }
        }
    }

    /**
     * Keys each flight by airline code plus flight number, for example XY plus 123 gives XY123,
     * and looks for an event within the trip's start and end times. One missing event makes the
     * result true. Trips with bad times or flight JSON are logged and skipped.
     */
    private fun hasUnsyncedTrips(): Boolean {
        var isUnsynced = false
        val trips = JsonParser.parseTripsByKey(AppDataStore(context).tripList)
        for (trip in trips) {
            try {
                val strFlights = trip.flightsJson
                if (!TextUtils.isEmpty(strFlights)) {
                    val flights = JSONArray(strFlights)
                    val count = flights.length()
                    for (i in 0 until count) {
                        val flight = flights.getJSONObject(i)
                        val b = StringBuilder()
                        b.append(flight.optString("airlineCode")).append(flight.optString("flightNumber"))
                        if (!CalendarHelper.eventExists(context, trip.startTime.toLong(), trip.endTime.toLong(), b.toString())) {
                            isUnsynced = true
                            break
                        }
                    }
                }
            } catch (e: NumberFormatException) {
                Timber.e(e)
            } catch (e: JSONException) {
                Timber.e(e)
            }
        }
        return isUnsynced
    }

    /**
     * The dialog cannot be cancelled. Allow syncs directly when the permissions are already held
     * or before Android M; otherwise it requests all three. Don't allow shows a snackbar and stops
     * later prompts.
     */
    private fun showCalendarPermissionDialog() {
        var builder: AlertDialog.Builder? = null
        if (context != null) builder = context?.let { AlertDialog.Builder(it) }
        builder?.apply {
            setTitle(AppUtils.format(Localizer.getString("tx_merciapps_calendar_access_title"),
                    arrayOf(Localizer.getString("tx_merciapps_company"))))
            setMessage(Localizer.getString("tx_merciapps_calendar_permission_description"))
            setCancelable(false)
            setPositiveButton(context.getString(R.string.tx_merciapps_allow)) { dialog, _ ->
                dialog.dismiss()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    val permissions = arrayOf(
                            Manifest.permission.WRITE_CALENDAR,
                            Manifest.permission.GET_ACCOUNTS,
                            Manifest.permission.READ_CALENDAR)
                    if (PermissionUtils.hasWriteCalendar(context) &&
                            PermissionUtils.hasGetAccounts(context)) {
                        syncCalendarTrips()
                        PreferenceStore(context).setAllowAccessCalendar(true)
                    } else {
                        requestPermissions(permissions, CALENDAR_REQUEST_CODE)
                    }
                } else {
                    syncCalendarTrips()
                    PreferenceStore(context).setAllowAccessCalendar(true)
                }
            }
            setNegativeButton(context.getString(R.string.tx_merciapps_dont_allow)) { dialog, _ ->
                dialog.dismiss()
                CheckinLauncher.showSnackbar(view?.findViewById<WebView>(R.id.customWebView), context, AppUtils.getLocalizedText("tx_merciapps_calendar_access_denied", context))
                AppDataStore.create(context).setCalendarAccessDisplay(false)
            }
        }
        builder?.create()?.show()
    }

    override fun onDataReceived(reqTag: String, response: ByteArray?) {
        when (reqTag) {
            "action_added_trip_list" -> {
                // User profiles are rebuilt from the stored trips unless a retrieve is in
                // progress.
                if (!RetrieveFragment.retrieveInProgress) {
                    val tripData = AppDataStore.create(context).tripList
                    val userStore = AppUtils.parseUserProfiles(tripData)
                    UserStore.save(userStore)
                }

                // The calendar prompt is offered only for the first trip broadcast this instance
                // receives.
                if (calendarSyncEnabled && !calendarSyncPrompted) {
                    onTripListAdded()
                    calendarSyncPrompted = true
                }
            }
            "IS_DISCONNECTED" -> CheckinLauncher.showNetworkError(view, context)
        }
    }

    override fun onDataError(reqTag: String, error: String) {

    }

    /**
     * The callback is passed to execute, kept on the background thread, and invoked in
     * onPostExecute on the main thread. Only the first callback is used.
     */
    class TokenTask : AsyncTask<TokenTask.Callback, Void, String>() {
        private var callback: Callback? = null

        override fun doInBackground(vararg args: Callback): String? {
            return fetchToken(*args)
        }

        override fun onPostExecute(token: String?) {
            handleResult(token)
        }

        /**
         * Invokes the stored callback with the token, which may be null.
         */
        protected fun handleResult(token: String?) {
            super.onPostExecute(token)
            callback?.onResult(token)
        }

        protected fun fetchToken(vararg args: Callback): String? {
            callback = args[0]
            return ServiceRequest.getDistilToken()
        }

        interface Callback {
            fun onResult(token: String?)
        }
    }
}
