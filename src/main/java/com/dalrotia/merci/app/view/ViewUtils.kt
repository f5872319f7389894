/*
 * View extensions: show makes a view visible, and hide removes it from layout space.
 */
package com.dalrotia.merci.app.view

import android.view.View

fun View.show() {
        visibility = View.VISIBLE
}

fun View.hide() {
        visibility = View.GONE
}
