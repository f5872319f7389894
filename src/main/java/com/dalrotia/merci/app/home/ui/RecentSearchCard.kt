/*
 * Dashboard home card that shows one recent flight search: airports, a trip-type icon, dates and
 * passenger count. It offers three actions: dismiss, tap to open the search screen, and search
 * again. Both constructors go through initViews, which inflates the layout, binds the child views
 * and builds the analytics events once. setRecentSearchDetails must be called next: it fills every
 * text and attaches the click listeners, so taps do nothing before it runs. Each handled click
 * writes a content type into the shared actionEvent and logs it. trackView stamps a 1-based
 * position into viewEvent.
 */
package com.dalrotia.merci.app.home.ui

import android.content.Context
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.CardView
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import bg.air.mobile.R

import com.dalrotia.merci.app.DateFormatter
import com.dalrotia.merci.app.FragmentNavigator
import com.dalrotia.merci.app.analytics.AnalyticsTracker
import com.dalrotia.merci.app.analytics.CardJsonBuilder
import com.dalrotia.merci.app.cards.HomeCard
import com.dalrotia.merci.app.dashboard.model.Datum
import com.dalrotia.merci.app.model2.TextStyle
import com.dalrotia.merci.app.search.SearchPageController
import com.dalrotia.merci.app.search.model.SearchPageObject
import com.dalrotia.merci.app.search.ui.SearchFragment
import com.dalrotia.merci.app.ui.LoadingDialog
import com.dalrotia.merci.app.utilities.AppUtils
import com.dalrotia.merci.app.utilities.LocalizedStrings
import com.dalrotia.merci.app.view.show

import java.util.Date
import java.util.Locale

import org.json.JSONObject

class RecentSearchCard : LinearLayout, View.OnClickListener, HomeCard {

    private lateinit var arrivalLoc: TextView
    private lateinit var dateLabel: TextView
    private lateinit var dateValue: TextView
    /**
     * Assigned only by the constructor that takes an activity.
     */
    lateinit var appCompatActivity: AppCompatActivity
    private lateinit var departureLoc: TextView
    private lateinit var dismissText: TextView
    /**
     * Built once in initViews and reused. Each click overwrites its content type before it is
     * logged.
     */
    private lateinit var actionEvent: JSONObject
    private var actionListener: ActionListener? = null
    /**
     * 1-based position set by trackView; it stays 0 until trackView is called.
     */
    private var cardPosition = 0
    /**
     * Used as both the category and the name of both analytics events.
     */
    private val category = "RECENTSEARCH"
    private var priority = 0
    private lateinit var recentSearchDesc: TextView
    private lateinit var recentSearchText: TextView
    /**
     * Stays null until setRecentSearchDetails runs. While it is null, search again starts no
     * search.
     */
    private var searchPageObject: SearchPageObject? = null
    /**
     * Content type logged for search-again clicks. It is fixed text, unlike the localized label
     * shown on screen.
     */
    private val searchAgainLabel = "Search Again"
    private lateinit var searchAgainText: TextView
    private lateinit var tripSegmentsLeft: TextView
    lateinit var mContext: Context
    lateinit var view: View
    private lateinit var paxCountText: TextView
    private lateinit var tripTypeImage: ImageView
    private lateinit var viewEvent: JSONObject
    lateinit var fontManager: LocalizedStrings
    private lateinit var recentSearchCard: CardView
    lateinit var loadingDialog: LoadingDialog


    /**
     * Set only by the Datum constructor and returned by getData. Otherwise it is null.
     */
    private var data: Datum? = null

    /**
     * Leaves data null and priority 0.
     */
    constructor(context: Context, activity: AppCompatActivity) : super(context) {
        this.appCompatActivity = activity
        initViews(context)
    }

    fun setRecentSearchActionListener(actionListener: ActionListener) {
        this.actionListener = actionListener
    }

    /**
     * Must run after inflateLayout assigns view. The non-null assertions make a missing id fail at
     * construction instead of at a later use.
     */
    private fun bindViews() {
        // Bind child views of the inflated layout
        arrivalLoc = view.findViewById<TextView>(R.id.arrivalLoc)!!
        dateLabel = view.findViewById<TextView>(R.id.dateLabel)!!
        dateValue = view.findViewById<TextView>(R.id.dateValue)!!
        departureLoc = view.findViewById<TextView>(R.id.departureLoc)!!
        dismissText = view.findViewById<TextView>(R.id.dismissText)!!
        paxCountText = view.findViewById<TextView>(R.id.paxCount)!!
        recentSearchDesc = view.findViewById<TextView>(R.id.recentSearchDesc)!!
        recentSearchText = view.findViewById<TextView>(R.id.recentSearchText)!!
        searchAgainText = view.findViewById<TextView>(R.id.searchAgainText)!!
        tripSegmentsLeft = view.findViewById<TextView>(R.id.tripSegmentsLeft)!!
        tripTypeImage = view.findViewById<ImageView>(R.id.tripTypeImage)!!
        recentSearchCard = view.findViewById<CardView>(R.id.recentSearchCard)!!
    }

    /**
     * Trip details are bound before texts on purpose. For multi-city trips, bindTripDetails
     * overwrites returnAirportCode on the caller's object, and bindTexts then shows that code in
     * arrivalLoc.
     */
    fun setRecentSearchDetails(searchPgObj: SearchPageObject) {
        searchPageObject = searchPgObj
        searchPageObject?.let { bindTripDetails(it) }
        searchPageObject?.let { bindTexts(it) }
        dismissText.setOnClickListener(this)
        recentSearchCard.setOnClickListener(this)
        searchAgainText.setOnClickListener(this)
    }

    /**
     * Each text is styled by a named style from fontManager. Labels are looked up by localization
     * key against this view's context.
     */
    private fun bindTexts(searchPageObject: SearchPageObject) {
        // departureLoc
        var textStyle: TextStyle = fontManager.getStyle("dhCardLargeText")
        AppUtils.setStyledText(textStyle, searchPageObject.departureAirportCode, null, departureLoc)
        // arrivalLoc
        textStyle = fontManager.getStyle("dhCardLargeText")
        AppUtils.setStyledText(textStyle, searchPageObject.returnAirportCode, null, arrivalLoc)
        // recentSearchText
        textStyle = fontManager.getStyle("dhCardTitleText")
        var titleTxt = AppUtils.getLocalizedString("tx_merciapps_recent_search", this.context)
        AppUtils.setStyledText(textStyle, titleTxt, null, recentSearchText)
        // dismissText
        textStyle = fontManager.getStyle("dhCardSmallText")
        titleTxt = AppUtils.getLocalizedString("tx_merciapps_dismiss", this.context)
        AppUtils.setStyledText(textStyle, titleTxt, null, dismissText)
        // searchAgainText
        textStyle = fontManager.getStyle("dhCardSmallText")
        titleTxt = AppUtils.getLocalizedString("tx_merciapps_searchagain", this.context)
        AppUtils.setStyledText(textStyle, titleTxt, null, searchAgainText)
        // dateLabel
        textStyle = fontManager.getStyle("dhCardTinyText")
        // The colon is appended here, so the localized value holds only the word.
        titleTxt = AppUtils.getLocalizedString("tx_merci_text_fifo_date", this.context) + ": "
        AppUtils.setStyledText(textStyle, titleTxt, null, dateLabel)
        //paxCount
        val paxTypeObjectList = searchPageObject.paxTypeObjects
        if (paxTypeObjectList != null) {
            var paxCount = 0
            for (paxTypeObject in paxTypeObjectList) {
                paxCount += Integer.parseInt(paxTypeObject.paxTypeCount)
            }
            paxCountText.show()
            textStyle = fontManager.getStyle("dhCardSmallText")
            AppUtils.setStyledText(textStyle, paxCount.toString(), null, paxCountText)
        }
    }

    /**
     * Picks the layout by tripType. "R" shows a departure-to-arrival date range and "O" shows only
     * the departure date. Any other value is handled as multi-city.
     */
    private fun bindTripDetails(searchPageObject: SearchPageObject) {
        val locale = Locale.getDefault()
        // Formats dates in the device's default locale with the pattern weekday, day, month.
        val dateFormatter = DateFormatter("EEE, d MMM", locale)
        var dateText = ""
        // Default city for the description. Multi-city trips with several segments replace it.
        var tripLocDetails = searchPageObject.returnAirportCity
        when {
            "R" == searchPageObject.tripType -> {
                tripTypeImage.setImageResource(R.drawable.img_roundtrip)
                dateText = dateFormatter.format(Date(searchPageObject.depTime)) + " - " + dateFormatter.format(Date(searchPageObject.arrTime))
            }
            "O" == searchPageObject.tripType -> {
                tripTypeImage.setImageResource(R.drawable.img_oneway)
                dateText = dateFormatter.format(Date(searchPageObject.depTime))
            }
            else -> {
                //Multi=MultiCity
                tripTypeImage.setImageResource(R.drawable.img_oneway)
                val multiCityObjectList = searchPageObject.multiCityObjects
                // Needs more than one segment. With a null list, or with zero or one segment,
                // dateText stays empty and the description uses returnAirportCity.
                if (multiCityObjectList != null && multiCityObjectList.size > 1) {
                    // For example, 3 segments give citiesLeft 2. The description then uses the
                    // first segment's city plus the template filled with "2".
                    val citiesLeft: Int = multiCityObjectList.size - 1
                    tripLocDetails = multiCityObjectList[0].returnAirportCity
                    // Mutates the shared search object so that arrivalLoc later shows the first
                    // segment's destination code.
                    searchPageObject.returnAirportCode = multiCityObjectList[0].returnAirportCode
                    val segmentsLeftTemplate = AppUtils.getLocalizedString("tx_merciapps_tripcard_multicity", this.context)
                    val segmentsLeftText = AppUtils.format(segmentsLeftTemplate, arrayOf(citiesLeft.toString()))
                    tripSegmentsLeft.show()
                    val hintStyle = fontManager.getStyle("hinterText")
                    AppUtils.setStyledText(hintStyle, segmentsLeftText, null, tripSegmentsLeft)
                    // The range runs from the overall departure to the last segment's departure
                    // time.
                    dateText = dateFormatter.format(Date(searchPageObject.depTime)) + " - " + dateFormatter.format(multiCityObjectList[multiCityObjectList.size - 1].depTime)
                    // Appended with no separator added here, so any spacing must come from the
                    // localized template.
                    tripLocDetails += segmentsLeftText
                }
            }
        }
        // The localized description template is filled with the city text chosen above.
        val messageTxt = AppUtils.getLocalizedString("tx_merciapps_recent_search_desc", this.context)
        val messageTxtFormatted = AppUtils.format(messageTxt, arrayOf(tripLocDetails))
        var textStyle = fontManager.getStyle("dhCardMsgNormal")
        AppUtils.setStyledText(textStyle, messageTxtFormatted, null, recentSearchDesc)
        textStyle = fontManager.getStyle("dhCardSmallText")
        AppUtils.setStyledText(textStyle, dateText, null, dateValue)
    }

    /**
     * Leaves appCompatActivity unassigned.
     */
    constructor(context: Context, data: Datum, priority: Int) : super(context) {
        this.data = data
        this.priority = priority
        initViews(context)
    }

    /**
     * Inflation must come before binding, because bindViews reads the view that inflateLayout
     * stores.
     */
    private fun initViews(context: Context) {
        mContext = context
        inflateLayout(context)
        bindViews()
        //Initialize View and Action tracking
        viewEvent = CardJsonBuilder.buildCard(category, category, "DHP Standard Card")
        // cardPosition is still 0 at this point, and trackView only updates viewEvent.
        actionEvent = CardJsonBuilder.buildLocatedCard(category, category, "DHP Standard Card", "Card", cardPosition)
    }

    /**
     * With attachToRoot true, inflate adds the layout to this card and returns the card itself.
     * fontManager and loadingDialog are created here too.
     */
    private fun inflateLayout(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        fontManager = LocalizedStrings()
        this.view = inflater.inflate(R.layout.recent_search_card, this, true)
        loadingDialog = LoadingDialog(context)
    }

    /**
     * CARD_ACTION is logged for every click, including a plain card tap, which logs the card's
     * own content type.
     */
    override fun onClick(view: View?) {
        // Dismiss goes to the registered listener and does nothing if none is set.
        if (view != null && R.id.dismissText == view.id) {
            CardJsonBuilder.putContentType(actionEvent, "Dismiss")
            actionListener?.onDismiss()
        } else if (view != null && R.id.recentSearchCard == view.id) {
            CardJsonBuilder.putContentType(actionEvent, "Card")
            // Requires the context to be an AppCompatActivity; otherwise this cast throws.
            val activity = context as AppCompatActivity
            FragmentNavigator.replaceFragment(activity, SearchFragment(), R.id.container, true, true)
        } else if (view != null && R.id.searchAgainText == view.id) {
            CardJsonBuilder.putContentType(actionEvent, searchAgainLabel)
            // If the context is not an activity, no search starts, but the click is still logged
            // below.
            if (context is AppCompatActivity) {
                val activity = context as AppCompatActivity
                val searchPageController = SearchPageController(context, activity, this.view)
                searchPageObject?.let { searchPageController.startSearch(it) }
            }
        }
        // Runs after any branch, so every handled click is logged with the content type just set.
        AnalyticsTracker.getInstance().logEvent("CARD_ACTION", actionEvent)
    }

    override fun getData(): Datum? {
        return data
    }

    /**
     * Implemented by the host to remove this card when it is dismissed.
     */
    interface ActionListener {
        fun onDismiss()
    }

    fun setPriority(priority: Int) {
        this.priority = priority
    }

    /**
     * Turns a 0-based index into a 1-based location; index 0 is stored as 1. The same viewEvent
     * object is updated and returned on every call.
     */
    override fun trackView(cardPosition: Int): JSONObject {
        this.cardPosition = cardPosition + 1
        CardJsonBuilder.putLocationId(viewEvent, this.cardPosition)
        return viewEvent
    }

    override fun getPriority(): Int {
        return priority
    }
}
