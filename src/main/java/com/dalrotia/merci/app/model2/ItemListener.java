/*
 * Callback pair for taps and long presses, each given the pressed view and its list position.
 */
package com.dalrotia.merci.app.model2;

import android.view.View;

/**
 * Told which item of a list was pressed, by its position.
 */
public interface ItemListener {
    void onItemClick(View v, int position);

    void onItemLongClick(View v, int position);
}
