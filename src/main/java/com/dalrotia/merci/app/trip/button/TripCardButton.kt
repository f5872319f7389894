/*
 * Holds one trip-card button's settings, and only isEnabled can change after construction.
 */
package com.dalrotia.merci.app.trip.button

data class TripCardButton (
        val displayName: String,
        val isOverflowOnly: Boolean,
        var isEnabled: Boolean,
        val buttonType: ButtonType,
        val priority: Int
)
