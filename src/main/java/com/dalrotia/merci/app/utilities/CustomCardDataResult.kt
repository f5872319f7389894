package com.dalrotia.merci.app.utilities

import com.dalrotia.merci.app.card.Card
import com.dalrotia.merci.app.model2.FlightOption

/**
 * Data class which holds the result of custom card data
 */
data class CustomCardDataResult(
    val card: Card,
    val basefactsMap: Map<String, String>?,
    val homeButtonList: ArrayList<FlightOption>
)
