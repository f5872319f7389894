/*
 * Single-instance binder that wires a HomeFragment to its collaborators: the item listener and the
 * presenter hold the fragment weakly, and the interactor outputs to the presenter. An interactor
 * or listener already on the fragment is kept, so a repeat bind does not replace them.
 */
package com.dalrotia.merci.app.home;

import com.dalrotia.merci.app.home.ui.HomeFragment;

import java.lang.ref.WeakReference;

public enum HomeScreenBinder
{
    INSTANCE;

    public void bind(HomeFragment homeFragment) {
        HomeItemListener listener = new HomeItemListener();
        listener.fragmentRef = new WeakReference<HomeFragment>(homeFragment);

        HomePresenter homePresenter = new HomePresenter();
        homePresenter.viewRef = new WeakReference<HomeView>(homeFragment);


        HomeInteractorImpl interactor = new HomeInteractorImpl();
        interactor.output = homePresenter;

        if (homeFragment.interactor == null) {
            homeFragment.interactor = interactor;
        }

        if (homeFragment.itemListener == null) {
            homeFragment.itemListener = listener;
        }
    }
}
