/*
 * Display contract; HomePresenter passes it the built welcome content.
 */
package com.dalrotia.merci.app.home;

import com.dalrotia.merci.app.home.listener.HomeWelcomeContent;

public interface HomeView
{
    void showWelcome(HomeWelcomeContent content);
}
