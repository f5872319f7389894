/*
 * A callback taking the pressed button's position.
 */
package com.dalrotia.merci.app.home.listener;

/**
 * Told which of the home buttons was pressed, by its position.
 */
public interface HomeButtonListener {
    void onButtonClick(int position);
}
