/*
 * Reads the home data stored under the request's key in AppController.dataCache, wraps it in a
 * HomeWelcomeModel and passes it synchronously to output. The public output field must be
 * assigned, as HomeScreenBinder does, before load is called.
 */
package com.dalrotia.merci.app.home;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.cache.AppDataStore;
import com.dalrotia.merci.app.home.listener.HomeRequest;
import com.dalrotia.merci.app.home.listener.HomeWelcomeModel;

public class HomeInteractorImpl implements HomeInteractor
{
    public static String TAG = HomeInteractorImpl.class.getSimpleName();

    public HomeInteractorOutput output;

    @Override
    public void load(HomeRequest request) {
        HomeWelcomeModel homeWelcomeModel = new HomeWelcomeModel();
        homeWelcomeModel.setData(AppDataStore.getHomeData(AppController.dataCache,
                request.getKey()));
        output.onHomeDataLoaded(homeWelcomeModel);
    }
}
