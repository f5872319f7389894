/*
 * Callback that reports a chosen name, which may be null.
 */
package com.dalrotia.merci.app.home.listener

interface SelectionListener {
    fun onSelected(name: String?)
}
