/*
 * Turns the loaded home model into welcome content for the view. It parses the flight options,
 * splits out social and booking or desktop subsets, and fills the header and welcome texts from
 * Localizer. The header is first formatted with an empty name and is reformatted with the
 * profile's first name only when login is done and at least one social option exists. The result
 * goes to the weakly held view that HomeScreenBinder sets.
 */
package com.dalrotia.merci.app.home;

import android.content.Context;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.Localizer;
import com.dalrotia.merci.app.cache.AppDataStore;
import com.dalrotia.merci.app.cache.JsonParser;
import com.dalrotia.merci.app.home.listener.HomeWelcomeContent;
import com.dalrotia.merci.app.home.listener.HomeWelcomeModel;
import com.dalrotia.merci.app.model2.FlightOption;
import com.dalrotia.merci.app.utilities.AppUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class HomePresenter implements HomeInteractorOutput
{
    public static String TAG = HomePresenter.class.getSimpleName();

    public WeakReference<HomeView> viewRef;

    @Override
    public void onHomeDataLoaded(HomeWelcomeModel model) {
        Context context = AppController.getInstance().getApplicationContext();

        HomeWelcomeContent content = new HomeWelcomeContent();
        content.setOptions(JsonParser.parseFlightOptionsH(
                model.getData()));

        content.setSocialOptions(filterSocial(content.getOptions()));
        content.setBookingOptions(filterBookingAndDesktop(content.getOptions()));
        content.setHeader(
                AppUtils.format(
                        Localizer.getString("tx_merciapps_welcome_header"),
                        new String[]{ "" }
                ));

        content.setWelcomeMessage(Localizer.getString("tx_merci_welcome_msg"));
        content.setWelcomeMessage1(Localizer.getString("tx_merci_welcome_msg1"));

        if (AppController.loginCompleted) {

            if (!content.getSocialOptions().isEmpty()) {
                // The name is read from the first user profile of a fresh AppDataStore built on
                // the application context.
                content.setUserName(AppDataStore.create(
                        context).getFirstUserProfile().getFirstName());

                content.setHeader(
                        AppUtils.format(
                                Localizer.getString("tx_merciapps_welcome_header"),
                                new String[]{
                                        AppUtils.formatName(content.getUserName()) }
                        ));
            }
        }

        viewRef.get().showWelcome(content);
    }

    /**
     * Keeps, in order, the options whose code contains SOCIAL anywhere; for example, FB_SOCIAL
     * matches. An empty input gives an empty list.
     */
    public ArrayList<FlightOption> filterSocial(
            ArrayList<FlightOption> vals) {

        ArrayList<FlightOption> socials = new ArrayList<>();
        for (FlightOption opt : vals)
        {
            if (opt.getCode().contains("SOCIAL")) {
                socials.add(opt);
            }
        }

        return socials;
    }

    /**
     * Matches BOOKBYPHONE or DESKTOP as substrings, independently of filterSocial, so a code like
     * SOCIAL_DESKTOP lands in both lists.
     */
    public ArrayList<FlightOption> filterBookingAndDesktop(ArrayList<FlightOption> vals) {

        ArrayList<FlightOption> bookingOptions = new ArrayList<>();
        for(FlightOption opt:vals)
        {
            if (opt.getCode().contains("BOOKBYPHONE") || opt.getCode().contains("DESKTOP")) {
                bookingOptions.add(opt);
            }
        }

        return bookingOptions;
    }
}
