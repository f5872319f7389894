/*
 * Routes home options to screens. onItemClick finds the tapped FlightOption in the home fragment's
 * list, logs it and passes its code to open. open swaps the container fragment for the search,
 * home, settings or retrieve screen by fixed codes, and skips the swap when the container already
 * shows that screen type. Any other code whose page id is not DEFAULT goes to openPage, which
 * passes the id through AppController's pending request.
 */
package com.dalrotia.merci.app.home;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import bg.air.mobile.R;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.FragmentNavigator;
import com.dalrotia.merci.app.analytics.AnalyticsTracker;
import com.dalrotia.merci.app.home.ui.HomeFragment;
import com.dalrotia.merci.app.model2.FlightOption;
import com.dalrotia.merci.app.model2.HomeItemCodes;
import com.dalrotia.merci.app.model2.ItemListener;
import com.dalrotia.merci.app.search.ui.SearchFragment;
import com.dalrotia.merci.app.trip.retrieve.RetrieveFragment;
import com.dalrotia.merci.app.ui.SettingsFragment;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeItemListener implements ItemListener
{
    public static String TAG = HomeItemListener.class.getSimpleName();

    public WeakReference<HomeFragment> fragmentRef;

    @Override
    public void onItemClick(View v, int position) {
        // The adapter position is used directly as an index into homeOptions.
        FlightOption flightOption =
                fragmentRef.get().homeOptions.getOptions().get(position);
        AnalyticsTracker.getInstance().logEvent("HOME_CLICK", flightOption);
        open(flightOption.getCode(), (AppCompatActivity) fragmentRef.get().getActivity());
    }

    /**
     * Opens what the home option of this code opens; the drawer's menu rows open theirs here too.
     */
    public static void open(String code, AppCompatActivity activity) {
        // The page id is looked up before the branches but used only by the last one; codes that
        // map to DEFAULT open nothing.
        String option = HomeItemCodes.getPageId(code);

        android.support.v4.app.Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.container);

        if(code.equals("BOOKFLIGHT-H")) {
            if (!(fragment instanceof SearchFragment))
                        FragmentNavigator.replaceFragment(activity,
                                new SearchFragment(), R.id.container, true, true);
            } else if (code.equals("HOME-H")) {
                // Unlike the other screens, home passes false as the fourth replaceFragment
                // argument.
                if (!(fragment instanceof HomeFragment))
                    FragmentNavigator.replaceFragment(activity,
                            new HomeFragment(), R.id.container, false, true);
            } else if (code.equals("SETTING-H")) {
                if (!(fragment instanceof SettingsFragment))
                    FragmentNavigator.replaceFragment(activity,
                            new SettingsFragment(), R.id.container, true, true);
            } else if (code.equals("RETRIEVE-H")) {
                if (!(fragment instanceof RetrieveFragment))
                  FragmentNavigator.replaceFragment(activity,
                          new RetrieveFragment(), R.id.container, true, true);
            } else if (!option.equals("DEFAULT")) {
                openPage(option, activity);
            }
    }

    /**
     * Opens the page of this id, as the home's pages open; the custom cards' pages open here too.
     */
    public static void openPage(String pageId, Activity activity) {
        // FragmentNavigator.openPage gets no page id itself; the id reaches it only through the
        // pending request set here first, as a string such as {"homePageId":"OFFERS"} for page id
        // OFFERS.
        JSONObject json = new JSONObject();
        try {
            json.put("homePageId", pageId);
        } catch (JSONException je) {
            je.printStackTrace();
        }
        AppController.getInstance().setPendingRequest(String.valueOf(json));
        FragmentNavigator.openPage(null, null, activity);
        activity.overridePendingTransition(R.anim.dialog_slide_up, R.anim.no_change);
    }

    @Override
    public void onItemLongClick(View v, int position) {

    }
}
