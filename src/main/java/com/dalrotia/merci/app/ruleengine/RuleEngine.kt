package com.dalrotia.merci.app.ruleengine

import android.content.Context

/**
 * Evaluates the dashboard rules over the rule-engine values that the app stores.
 */
object RuleEngine {
    @JvmStatic
    @JvmOverloads
    fun refresh(context: Context? = null) {
    }
}
