package com.dalrotia.merci.app.home;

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
    public static String TAG = "g";

    public WeakReference<HomeFragment> fragmentRef;

    @Override
    public void onItemClick(View v, int position) {
        // Position indexes homeOptions' option list, so the clicked list must show the same
        // options in the same order.
        FlightOption flightOption = (FlightOption)
                fragmentRef.get().homeOptions.getOptions().get(position);
        AnalyticsTracker.getInstance().logEvent("HOME_CLICK", flightOption);

        JSONObject json = new JSONObject();

        // The page id is only used for codes not matched exactly below; DEFAULT means nothing
        // opens.
        String option = HomeItemCodes.getPageId(flightOption.getCode());

        // The fragment currently in the container, used to skip navigation when the target is
        // already shown.
        android.support.v4.app.Fragment fragment = fragmentRef.get().getFragmentManager().findFragmentById(R.id.container);

        if(flightOption.getCode().equals("BOOKFLIGHT-H")) {
            if (!(fragment instanceof SearchFragment))
                        FragmentNavigator.replaceFragment((AppCompatActivity) fragmentRef.get().getActivity(),
                                new SearchFragment(), R.id.container, true, true);
            } else if (flightOption.getCode().equals("HOME-H")) {
                if (!(fragment instanceof HomeFragment))
                    FragmentNavigator.replaceFragment((AppCompatActivity) fragmentRef.get().getActivity(),
                            new HomeFragment(), R.id.container, false, true);
            } else if (flightOption.getCode().equals("SETTING-H")) {
                if (!(fragment instanceof SettingsFragment))
                    FragmentNavigator.replaceFragment((AppCompatActivity) fragmentRef.get().getActivity(),
                            new SettingsFragment(), R.id.container, true, true);
            } else if (flightOption.getCode().equals("RETRIEVE-H")) {
                if (!(fragment instanceof RetrieveFragment))
                  FragmentNavigator.replaceFragment((AppCompatActivity) fragmentRef.get().getActivity(),
                          new RetrieveFragment(), R.id.container, true, true);
            } else if (!option.equals("DEFAULT")) {
                // JSONObject.put throws only for a null name or a non-finite number, so this catch
                // is not expected to run here.
                try {
                    json.put("homePageId", option);
                } catch (JSONException je) {
                    je.printStackTrace();
                }
                AppController.getInstance().setPendingRequest(String.valueOf(json));
                FragmentNavigator.openPage(null, null, fragmentRef.get().getContext());
                fragmentRef.get().getActivity().overridePendingTransition(R.anim.dialog_slide_up, R.anim.no_change);
            }
    }

    @Override
    public void onItemLongClick(View v, int position) {

    }
}
