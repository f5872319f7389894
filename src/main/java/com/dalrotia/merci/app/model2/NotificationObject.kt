/*
 * Pairs a card URL with the date when that card expires.
 */
package com.dalrotia.merci.app.model2

import java.util.Date

data class NotificationObject (
        val cardUrl: String,
        val cardExpiry: Date
)
