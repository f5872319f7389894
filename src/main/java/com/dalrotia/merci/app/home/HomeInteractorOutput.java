/*
 * Receives the loaded home model; HomePresenter implements it to build welcome content.
 */
package com.dalrotia.merci.app.home;

import com.dalrotia.merci.app.home.listener.HomeWelcomeModel;

public interface HomeInteractorOutput
{
    public void onHomeDataLoaded(HomeWelcomeModel homeWelcomeModel);
}
