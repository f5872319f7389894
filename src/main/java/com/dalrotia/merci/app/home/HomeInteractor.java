/*
 * Loads home data for a request; HomeInteractorImpl reads it by key.
 */
package com.dalrotia.merci.app.home;

import com.dalrotia.merci.app.home.listener.HomeRequest;

public interface HomeInteractor
{
    public void load(HomeRequest request);
}
