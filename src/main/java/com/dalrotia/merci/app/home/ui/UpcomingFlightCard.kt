/*
 * Fills a flight card with a trip's route, times, status and check-in or boarding-pass buttons,
 * and logs analytics when those buttons are tapped. setTripDetails sets the trip, the countdown
 * and, for the SSCI check-in type, the button state. It reads stored boarding passes before it
 * decides which button to show. setFlightData binds route and times from a flight JSON object.
 * updateFlightStatus applies a delayed, canceled or on-time status and sets isDelayed, which stops
 * the other two setters from overwriting the delay-shifted countdown. flightId must be set before
 * setTripDetails for passes to match. A delayed status reads currentTrip, so setTripDetails must
 * run first.
 */
package com.dalrotia.merci.app.home.ui

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import bg.air.mobile.R
import com.dalrotia.merci.app.AppController
import com.dalrotia.merci.app.DateFormatter
import com.dalrotia.merci.app.FragmentNavigator
import com.dalrotia.merci.app.Localizer
import com.dalrotia.merci.app.analytics.AnalyticsTracker
import com.dalrotia.merci.app.analytics.CardJsonBuilder
import com.dalrotia.merci.app.cache.AppDataStore
import com.dalrotia.merci.app.common.compareVersionFlag
import com.dalrotia.merci.app.common.isActiveTrip
import com.dalrotia.merci.app.dialog.error.ErrorDialogs
import com.dalrotia.merci.app.flightStatus.model.FlightStatus
import com.dalrotia.merci.app.flightStatus.model.FlightStatus.RequestParam
import com.dalrotia.merci.app.network.ServiceCallback
import com.dalrotia.merci.app.service.LoginRequestFactory
import com.dalrotia.merci.app.service.ServiceRequest
import com.dalrotia.merci.app.trip.button.FlightInfo
import com.dalrotia.merci.app.utilities.AppUtils
import com.dalrotia.merci.app.utilities.CheckinLauncher
import com.dalrotia.merci.app.utilities.RequestParamsBuilder
import com.dalrotia.merci.app.view.hide
import com.dalrotia.merci.app.view.show
import logging.core.AppLogger
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class UpcomingFlightCard(context: Context, activity: AppCompatActivity) : UpcomingTripCard(context, activity) {

    /**
     * Written as the content type into locatedCardJson when the check-in button is tapped.
     */
    private val checkInLabel = "Check In"
    /**
     * Written as the content type into locatedCardJson when the boarding-pass button is tapped.
     */
    private val boardingPassLabel = "Boarding Pass"

    /**
     * Set only by applyStatusText. While true, setTripDetails and setFlightData leave the
     * countdown that showDelay shifted by the delay.
     */
    private var isDelayed: Boolean = false
    /**
     * Assigned in setTripDetails and read by showDelay to recompute the countdown from the
     * scheduled departure.
     */
    private lateinit var currentTrip: FlightInfo

    /**
     * Passed as both name arguments to the analytics card builders.
     */
    private val cardType = "UPCOMINGFLIGHT"
    /**
     * Compared in matchPassenger with each pass's flight code. While null it never matches, so
     * flightMatched stays false.
     */
    var flightId: String?=null
    /**
     * Only ever assigned true, in matchPassenger, so one matching pass keeps it true for this card
     * instance.
     */
    private var flightMatched: Boolean = false

    init {
        cardTypeKey = "cardTypeUpcomingFlight"
    }

    override fun setTripDetails(newTripObject: FlightInfo) {
        super.setTripDetails(newTripObject)

        // Skipped after a delay, so the countdown that showDelay shifted is not reset to the
        // scheduled time.
        if (!isDelayed) showDepartingIn(newTripObject.getDepartureTime())

        currentTrip = newTripObject
        upcomingTripText.text = Localizer.getText("tx_merci_yourflight")
        hide(this.flightLegs)
        referenceLabel.text = String.format("%s:", Localizer.getText("tx_merci_text_fifo_date"))
        hide(departureDate)
        hide(arrivalDate)
       var checkinType = Localizer.getSetting("checkinType")
        // Buttons change only when the setting is exactly SSCI; an empty or other type leaves them
        // as they were. Matching must run before updateCheckinVisibility, because it sets the
        // flags that method reads.
        if(!TextUtils.isEmpty(checkinType)) {
              if(checkinType.equals("SSCI")){
                   showCheckinButtonFor(newTripObject)
                  updateCheckinVisibility(newTripObject)
              }
        }
        // Rebuilt on each call; the button listeners later write a content type into
        // locatedCardJson before logging it.
        cardJson = CardJsonBuilder.buildCard(cardType, cardType, "DHP Standard Card")
        locatedCardJson = CardJsonBuilder.buildLocatedCard(cardType, cardType, "DHP Standard Card", "Card", locationId)
    }

    /**
     * Active trips always get the check-in button. A pass that matched flightId gives the
     * boarding-pass button if the flight is unflown and check-in is open. No match with check-in
     * open gives the check-in button. Any other case, such as a matched but flown trip, leaves the
     * layouts unchanged.
     */
    private fun updateCheckinVisibility(flightInfo: FlightInfo) {
        if (isActiveTrip(flightInfo)) {
            showCheckinButton(flightInfo)
        } else if (!flightInfo.isFlown() && flightInfo.isCheckinOpen() && flightMatched) {
            hide(checkinLayout)
            show(checkinAndBoardingPassLayout)

            hide(checkinButton)
            show(boardingPassButton)

            val rowLabel: String?=Localizer.getText("tx_merciapps_mytrip_bp")
            AppUtils.setStyledText(CardStyles.styleFor("dhCardNotificationText"),rowLabel, null,boardingPassButton)

            // Logs the card action with the boarding-pass content type before opening the pass for
            // this trip.
            boardingPassButton.setOnClickListener{
                CardJsonBuilder.putContentType(locatedCardJson, boardingPassLabel)
                AnalyticsTracker.getInstance().logEvent("CARD_ACTION", locatedCardJson)
                upcomingTripFragment.openBoardingPass(flightInfo)
            }
        }else if(!flightMatched && flightInfo.isCheckinOpen()){
            showCheckinButton(flightInfo)
        }
    }

    /**
     * Swaps the plain check-in layout for the button layout, shows only the check-in button and
     * attaches its listener.
     */
    private fun showCheckinButton(flightInfo: FlightInfo) {
        hide(checkinLayout)
        show(checkinAndBoardingPassLayout)
        show(checkinButton)
        hide(boardingPassButton)
        val rowLabel: String? = Localizer.getText("tx_merciapps_mytrip_checkin")
        AppUtils.setStyledText(CardStyles.styleFor("dhCardNotificationText"), rowLabel, null, checkinButton)

        setCheckinClickListener(flightInfo)
    }

    fun setFlightData(flightData: JSONObject) {
        if (!isDelayed) {
            // The returned departure time, in milliseconds, drives the countdown. It stays 0 when
            // the fallback dates cannot be parsed.
            val time = bindFlightTimes(flightData)
            showDepartingIn(time)
        }

        // For example "XX" and "100" give "XX100". Missing keys give empty strings through
        // optString, and showFlightNumber then leaves the field untouched.
        val flightNumber = flightData.optString("airlineCode") + flightData.optString("flightNumber")
        showFlightNumber(flightNumber)

        // Empty airport names and terminals are skipped by their show methods rather than hiding
        // the labels.
        var airportName = flightData.optString("departureAirportName")
        showAirportName(airportName)
        var terminal = flightData.optString("departureTerminal")

        showTerminal(terminal)
        departingLocation.text = flightData.optString("departureCityName")
        // Upper-casing uses the default locale.
        departingLocationIATA.text = flightData.optString("departureCityCode").toUpperCase()
        arrivalLocation.text = flightData.optString("arrivalCityName")
        arrivalLocationIATA.text = flightData.optString("arrivalCityCode").toUpperCase()


        classValue.text = flightData.optString("cabinClass")
    }

    /**
     * Shows the localized terminal label, a space, then the value. An empty value leaves the
     * label's previous text and visibility.
     */
    private fun showTerminal(terminalNo: String) {
        if (terminalNo.isNotEmpty()) {
            val terminalLabel = Localizer.getText("tx_merciapps_terminal")
            val label = terminalInfo
            AppUtils.applyStyle(CardStyles.styleFor("dhCardMsgNormal"), label)
            label.text = "$terminalLabel $terminalNo"
            show(label)
        }
    }

    private fun showAirportName(airportName: String) {
        if (airportName.length > 0) {
            val label = airportInfo
            AppUtils.applyStyle(CardStyles.styleFor("dhCardTinyText"), label)
            label.text = airportName
            show(label)
        }
    }

    /**
     * Takes one of two JSON shapes: four numeric epoch-millisecond strings, or two date strings in
     * the Date.toString pattern. Returns the departure instant from the GMT fields, or 0 when the
     * fallback parse fails.
     */
    private fun bindFlightTimes(flight: JSONObject): Long {
        var departingTime: Long = 0
        var arrivalTime: Long = 0

        // apiutcdt formats in UTC, while ymdtf keeps the device's default zone. Each epoch value
        // goes to minute-precision text and is parsed back, so seconds and milliseconds are
        // dropped.
        val apiutcdt = SimpleDateFormat("yyyyMMddHHmm", Locale.getDefault())
        val ymdtf = SimpleDateFormat("yyyyMMddHHmm", Locale.getDefault())
        val hmf = DateFormatter("HH:mm", Locale.getDefault())
        val ddMMMf = DateFormatter("EEE, dd MMM", Locale.getDefault())

        apiutcdt.timeZone = TimeZone.getTimeZone("UTC")
        // The shown HH:mm is the UTC clock reading of the departureDateTime and arrivalDateTime
        // values, with no conversion to the device zone.
        hmf.setTimeZone("UTC")

        // All four keys are needed for the numeric path. A present but non-numeric value makes
        // parseLong throw NumberFormatException out of this method.
        if (flight.has("arrivalDateTime") && flight.has("departureDateTime") && flight.has("arrivalDateTimeGMT") && flight.has("departureDateTimeGMT")) {

            val depAPIDate = apiutcdt.format(Date(java.lang.Long.parseLong(flight.getString("departureDateTime"))))
            val arrAPIDate = apiutcdt.format(Date(java.lang.Long.parseLong(flight.getString("arrivalDateTime"))))

            val depDate = hmf.format(Date(java.lang.Long.parseLong(flight.getString("departureDateTime"))))
            val arrDate = hmf.format(Date(java.lang.Long.parseLong(flight.getString("arrivalDateTime"))))

            val depDateGMT = ymdtf.format(Date(java.lang.Long.parseLong(flight.getString("departureDateTimeGMT"))))
            val arrDateGMT = ymdtf.format(Date(java.lang.Long.parseLong(flight.getString("arrivalDateTimeGMT"))))

            val depLocal = AppUtils.parseDate("yyyyMMddHHmm", depAPIDate, Locale.getDefault())
            val arrLocal = AppUtils.parseDate("yyyyMMddHHmm", arrAPIDate, Locale.getDefault())
            val depGMT = AppUtils.parseDate("yyyyMMddHHmm", depDateGMT, Locale.getDefault())
            val arrGMT = AppUtils.parseDate("yyyyMMddHHmm", arrDateGMT, Locale.getDefault())

            departingTime = depGMT.time
            arrivalTime = arrGMT.time

           referenceValue.text = ddMMMf.format(depLocal)

            // Duration is the GMT arrival minus the GMT departure in milliseconds, passed as text.
            // For example, 1000000 and 8200000 give "7200000", which is two hours.
            duration.text = AppUtils.formatDuration((arrivalTime - departingTime).toString())

            // When a delay has made the status time fields visible, the new times go there and the
            // main fields keep the delay text.
            if (statusDepartingTime.visibility == VISIBLE)
                statusDepartingTime.text = depDate
            else
                this.departingTime.text = depDate

            if (statusArrivalTime.visibility == VISIBLE)
                statusArrivalTime.text = arrDate
            else
                this.arrivalTime.text = arrDate
        } else {

            // optString gives an empty string for a missing key, which the parse cannot turn into
            // a date.
            val depGMT = AppUtils.parseDate("EEE MMM dd HH:mm:ss z yyyy", flight.optString("depGMTDateTime"), Locale.getDefault())
            val arrGMT = AppUtils.parseDate("EEE MMM dd HH:mm:ss z yyyy", flight.optString("arrGMTDateTime"), Locale.getDefault())
           
            // Both parses must succeed for the times to show.
            if (depGMT == null || arrGMT == null) {
                referenceValue.text = "-"
            } else {
                departingTime = depGMT.time
                arrivalTime = arrGMT.time

                // The fallback path takes the preformatted time strings as they are and always
                // writes them to the main fields.
                this.departingTime.text = flight.optString("depTime")
                referenceValue.text = ddMMMf.format(depGMT)
                duration.text = AppUtils.formatDuration((arrivalTime - departingTime).toString())
                this.arrivalTime.text = flight.optString("arrivalTime")
            }
        }
        return departingTime
    }
    /**
     * Marks the trip departed when its GMT departure is already past, for example 1000 ms before
     * now gives a diff of -1000. It then matches every passenger entry of every stored pass. With
     * no stored passes it returns before any matching, so the flags keep their earlier values.
     */
    private fun showCheckinButtonFor(newTripObject: FlightInfo) {
        val appdatastore = AppDataStore.create(context)
        val ssciList= appdatastore.getSsciBoardingPass()
        if (TextUtils.isEmpty(ssciList)) return

        val departureTimeLocal = newTripObject.geteDatetimeGMT()
        val diff = departureTimeLocal.toLong() - Date().time

        if (diff < 0) newTripObject.setDeparted(true)

        try {
            val boardingPassList = JSONArray(ssciList)
            for (i in 0 until boardingPassList.length()) {
                // Each pass stores its passenger list as a JSON string, which is parsed a second
                // time here.
                val paxIDSList = JSONArray(boardingPassList.getJSONObject(i).getString("paxIDs"))
                for (j in 0 until paxIDSList.length()) {
                    matchPassenger(paxIDSList, j, newTripObject)
                }
            }
        } catch (e: JSONException) {
            // A malformed entry stops the scan, but matches found before it keep their effects.
            AppLogger.error(e)
        }
    }
    /**
     * Runs two independent checks on one passenger entry, and both need the PNR to match
     * case-insensitively. A flight code equal to the trip's first flight marks the trip as having
     * a boarding pass. A flight code equal to flightId sets flightMatched.
     */
    private fun matchPassenger(paxIDSList: JSONArray, j: Int, newTripObject: FlightInfo) {
        val pnr = paxIDSList.getJSONObject(j).getString("PNR")
        val flightCode = paxIDSList.getJSONObject(j).getString("FlightID")
        var passFlightCode = ""
        // The flight code is the part of the flight id before the first dash
        if (flightCode.contains("-", ignoreCase = true)) {
            // For example "XX100-1" gives "XX100". Without a dash passFlightCode stays "" and equals
            // only an empty code.
            val splitcode = flightCode.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            passFlightCode = splitcode[0]
        }
        // Rebuilt from the trip's flights JSON for each passenger entry.
        var tripFlightCode=buildFlightCode(newTripObject)

        if (pnr.equals(newTripObject.getPnr(), ignoreCase = true)  && passFlightCode.equals(tripFlightCode, ignoreCase = true) ) {
            newTripObject.setHasBoardingPass(true)
        }
        if(pnr.equals(newTripObject.getPnr(), ignoreCase = true) && passFlightCode.equals(flightId, ignoreCase = true)) {
            flightMatched=true
        }
    }

    /**
     * Uses only the first element of the flights array. For example
     * {"airlineCode":"XX","flightNumber":"100"} gives "XX100", and empty flights text gives "".
     */
    private fun buildFlightCode(newTripObject: FlightInfo): String {
        var flightCode=""
        if (!TextUtils.isEmpty(newTripObject.getFlightsJson())) {
            val flightObject = JSONArray(newTripObject.getFlightsJson()).getJSONObject(0)
            flightCode = flightObject.optString("airlineCode") + flightObject.optString("flightNumber")
        }
        return flightCode
    }

    /**
     * The check-in type is read again at tap time, so a changed setting takes effect without
     * rebinding. MCI sends a check-in request only when the parameter builder returns non-null.
     * SSCI launches a check-in record. The tap is logged in every case, even when neither branch
     * ran.
     */
    private fun setCheckinClickListener(newTripObject: FlightInfo) {
        checkinButton.setOnClickListener {

            var checkinType=Localizer.getSetting("checkinType")

            if (checkinType == "MCI") {
                val filtersMap = LoginRequestFactory.getInstance().buildCheckinParams(newTripObject.getPnr(), newTripObject.getLastName(), context)
                if (filtersMap != null) {
                    val requestParams = RequestParamsBuilder.build(filtersMap, "CHECKIN_REQUEST", "FORM")
                    loadingDialog.show(Localizer.getText("tx_ssci_loading_retrieving_trip"), null)
                    ServiceRequest().send(requestParams, object : ServiceCallback {
                        // Success stores the response for the check-in flow, then navigates with a
                        // slide-up transition. Both outcomes dismiss the loading dialog first.
                        override fun onSuccess(reqTag: String, data:String) {
                            this@UpcomingFlightCard.loadingDialog.dismiss()
                            AppController.getInstance().setCheckinData(data)
                            FragmentNavigator.navigate(null, null, context)
                            activity.overridePendingTransition(R.anim.slide_up, R.anim.no_change)
                        }

                        override fun onError(reqTag: String, error: String) {
                            this@UpcomingFlightCard.loadingDialog.dismiss()
                            ErrorDialogs.show(this@UpcomingFlightCard.errorContext, ArrayList(listOf(Localizer.getText("tx_merciapps_error_server_failure"))))
                        }
                    })
                }
            }
            if((checkinType=="SSCI")){
                val checkinRecord= upcomingTripFragment.createCheckinRecord(newTripObject)
                CheckinLauncher.launch(checkinRecord,context,"type_my_trips")
            }
            CardJsonBuilder.putContentType(locatedCardJson, checkInLabel)
            AnalyticsTracker.getInstance().logEvent("CARD_ACTION", locatedCardJson)
        }
    }

    /**
     * Applies location, flight number, day offset and status label in turn. applyStatusText runs
     * last and sets isDelayed for the following setter calls.
     */
    fun updateFlightStatus(statusResultObject:FlightStatus) {
        var requestParam = statusResultObject.getRequestParam()
        var status = requestParam.getStatus()
        var statusText = requestParam.getStatusText()

        showLocationDetails(requestParam)
        showFlightNumber(requestParam.getFlightNumber())
        showArrivalDay(statusResultObject)
        this.applyStatusCode(status, statusText, statusResultObject)
        this.applyStatusText(requestParam, status)
    }

    /**
     * Any status but "delayed", including null, clears isDelayed and writes the scheduled begin
     * and end times and dates into the main fields.
     */
    private fun applyStatusText(requestParam: RequestParam, status: String) {
        if ("delayed" == status) {
            val operationalInfo = requestParam.getOperationalInfo()
            showDelay(operationalInfo)
            isDelayed = true
        } else {
            isDelayed = false
            departingTime.text = AppUtils.formatDate("HH:mm", requestParam.getOperationalInfo().getBeginDate()).toString()
            departureDate.text = AppUtils.formatDate("EEE, dd MMM", requestParam.getOperationalInfo().getBeginDate()).toString()
            arrivalTime.text = AppUtils.formatDate("HH:mm", requestParam.getOperationalInfo().getEndDate()).toString()
            arrivalDate.text = AppUtils.formatDate("EEE, dd MMM", requestParam.getOperationalInfo().getEndDate()).toString()
        }
    }

    /**
     * Joins terminal and gate. For example, terminal "2" and gate text G give "2 | G". With only
     * one of them, that one is used; with neither, the text is empty and showTerminal leaves the
     * label unchanged.
     */
    private fun showLocationDetails(requestParam: RequestParam) {
        var gateInfo = ""
        var terminalInfo = ""
        if (!TextUtils.isEmpty(requestParam.getLocationDetails().getDepartureName()))
            showAirportName(requestParam.getLocationDetails().getDepartureName())
        if (!TextUtils.isEmpty(requestParam.getDepartureTerminal()))
            terminalInfo = requestParam.getDepartureTerminal()

        if (!TextUtils.isEmpty(requestParam.getGate())) {
            gateInfo = Localizer.getText("tx_merci_fs_gate") + requestParam.getGate()
        }
        var info = terminalInfo
        if (terminalInfo.isNotEmpty() && gateInfo.isNotEmpty()) {
            info += " | $gateInfo"
        } else if (terminalInfo.isEmpty()) {
            info = gateInfo
        }
        showTerminal(info)
    }

    /**
     * Null or empty input leaves the current flight number text and visibility unchanged.
     */
    private fun showFlightNumber(flightNumber: String?) {
        if (!TextUtils.isEmpty(flightNumber)) {
            val flightNumberText = flightNumberText
            AppUtils.applyStyle(CardStyles.styleFor("dhCardMediumText"), flightNumberText)
            flightNumberText.text = flightNumber
            show(flightNumberText)
        }
    }

    /**
     * Canceled and on-time fall back to the raw code when the status text is empty; for example,
     * "" with "ontime" shows "ontime". Any other non-empty code still styles and shows tripStatus
     * with its current text.
     */
    private fun applyStatusCode(statusCode: String?, statusText: String?, statusResultObject: FlightStatus) {
        if (!TextUtils.isEmpty(statusCode)) {
            when (statusCode) {
                "delayed" -> {
                    val operationalInfo = statusResultObject.getRequestParam().getOperationalInfo()
                    showDelay(operationalInfo)
                }
                "canceled" -> {
                    val canceledStatusText = if (!TextUtils.isEmpty(statusText)) statusText else statusCode
                    showCanceled(canceledStatusText)
                }
                "ontime" -> {
                    val ontimeStatusText = if (!TextUtils.isEmpty(statusText)) statusText else statusCode
                    showOnTime(ontimeStatusText)
                }
            }
            AppUtils.applyStyle(CardStyles.styleFor("dhCardMediumText"), tripStatus)
            show(tripStatus)
        }
    }

    /**
     * Resets the main time colors that a delay had turned orange, and hides the separate status
     * times.
     */
    private fun showOnTime(status: String?) {
        val statusTextField = tripStatus
        statusTextField.text = status
        statusTextField.setTextColor(ContextCompat.getColor(statusTextField.context, R.color.green))
        hide(statusDepartingTime)
        hide(statusArrivalTime)
        departingTime.setTextColor(ContextCompat.getColor(context, R.color.dhCardMediumText))
        arrivalTime.setTextColor(ContextCompat.getColor(context, R.color.dhCardMediumText))
    }

    /**
     * The status fields show the scheduled begin and end as HH:mm, and the main fields show the
     * operational time texts in orange. For example, a begin of 10:00 revised to 10:45 gives a
     * delay of 2700000 ms added to the countdown.
     */
    private fun showDelay(operationalInfo: RequestParam.OperationalInfo) {
        show(statusDepartingTime)
        show(statusArrivalTime)

        val arrivalText = operationalInfo.getArrivalTimeText()
        val departureText = operationalInfo.getDepartureTimeText()
        val delayedDay = compareVersionFlag(arrivalText, departureText)

        if (delayedDay.isNotEmpty()) {
            val label = arrivalDay
            AppUtils.applyStyle(CardStyles.styleFor("dhCardTitleText"), label)
            val day = Localizer.getText("tx_merci_text_tt_day_btn")
            // When the comparison returns "1", the label reads "+1" followed by a space and the
            // localized day word, all in lower case.
            label.text = String.format("%s%s %s", "+", delayedDay, day).toLowerCase()

            show(label)
        }

        statusDepartingTime.text = AppUtils.formatDate("HH:mm", operationalInfo.getBeginDate()).toString()
        statusArrivalTime.text = AppUtils.formatDate("HH:mm", operationalInfo.getEndDate()).toString()
        departingTime.text = operationalInfo.getDepartureTimeText()
        arrivalTime.text = operationalInfo.getArrivalTimeText()
        if (currentTrip != null) {
            // Shift the departing-in countdown by the delay
            val delay = operationalInfo.getRevisedBeginDate() - operationalInfo.getBeginDate()
            showDepartingIn(currentTrip.getDepartureTime() + delay)
        }

        departingTime.setTextColor(ContextCompat.getColor(context, R.color.orange))
        arrivalDay.setTextColor(ContextCompat.getColor(context, R.color.orange))
        arrivalTime.setTextColor(ContextCompat.getColor(context, R.color.orange))

        val statusTextField = tripStatus
        statusTextField.text = Localizer.getText("tx_merciapps_delayed")
        statusTextField.setTextColor(ContextCompat.getColor(context, R.color.orange))
    }

    /**
     * An empty countdown text leaves the label as it was rather than hiding it.
     */
    private fun showDepartingIn(time: Long) {
        val label = departingInTime
        val value = getDepartingInText(time)
        if (value.isNotEmpty()) {
            AppUtils.setStyledText(CardStyles.styleFor("dhCardMsgNormal"), value, null, label)
            show(label)
        }
    }

    /**
     * Uses the same day-offset label logic as showDelay, but runs for every status.
     */
    private fun showArrivalDay(statusResultObject: FlightStatus) {
        val requestParam = statusResultObject.getRequestParam()

        val operationalInfo = requestParam.getOperationalInfo()
        val arrivalText = operationalInfo.getArrivalTimeText()
        val departureText = operationalInfo.getDepartureTimeText()
        val delayedDay = compareVersionFlag(arrivalText, departureText)

        if (delayedDay.isNotEmpty()) {
            val label = arrivalDay
            AppUtils.applyStyle(CardStyles.styleFor("dhCardTitleText"), label)

            val day = Localizer.getText("tx_merci_text_tt_day_btn")
            label.text = String.format("%s%s %s", "+", delayedDay, day).toLowerCase()
            show(label)
        }
    }

    /**
     * Hides the status times and colors the label pink, but leaves the main time colors as earlier
     * updates set them.
     */
    private fun showCanceled(cancelStatusText: String?) {
        statusDepartingTime.visibility = GONE
        statusArrivalTime.visibility = GONE
        AppUtils.setStyledText(CardStyles.styleFor("dhCardMsgNormal"), cancelStatusText, null, tripStatus)
        tripStatus.setTextColor(ContextCompat.getColor(context, R.color.pink))
    }
}
