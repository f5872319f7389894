/*
 * Chooses the first screen at launch and places it in the launch container.
 */
package com.dalrotia.merci.app.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.dalrotia.merci.app.FragmentNavigator;
import com.dalrotia.merci.app.cache.AppDataStore;
import com.dalrotia.merci.app.locale.LocaleFragment;
import com.dalrotia.merci.app.login.LoginFragment;
import com.dalrotia.merci.app.splash.SplashFragment;
import com.dalrotia.merci.app.utilities.AppUtils;

import bg.air.mobile.R;

/**
 * The launcher: the country and language choice on first launch, then log in or the splash.
 */
public class LaunchActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        // Only on a fresh start: after recreation the fragment manager restores the shown
        // fragment, and replacing it again would send the user back to the start.
        if (savedInstanceState == null) {
            Fragment first;
            // The locale choice comes first until AppDataStore records it as shown; after that the
            // enableLoginOnAppLaunch config value picks login over the splash.
            if (!AppDataStore.create(this).isSelectionScreenShown()) {
                first = new LocaleFragment();
            } else if (AppUtils.isTrue(AppUtils.getConfigValue("enableLoginOnAppLaunch", this))) {
                first = new LoginFragment();
            } else {
                first = SplashFragment.newInstance();
            }
            FragmentNavigator.replaceFragment(this, first, R.id.launchContainer, false, false);
        }
    }
}
