/*
 * Builds the drawer when its view is created: it reads the cached home options once, feeds the
 * menu rows to a vertical list and the social rows to a horizontal strip, and wires the login
 * link. showUser switches between the user block and the login link according to the stored
 * "login" preference, and runs again whenever setHomeSelected is called. A tap goes through open,
 * which either follows a social link or closes the drawer and hands the option's code to the home
 * screen's opener. ButterKnife binds the views in onCreateView and releases them in onDestroyView,
 * so setHomeSelected must only run while the view exists.
 */
package com.dalrotia.merci.app.navigation.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.FragmentNavigator;
import com.dalrotia.merci.app.analytics.AnalyticsTracker;
import com.dalrotia.merci.app.cache.AppDataStore;
import com.dalrotia.merci.app.cache.JsonParser;
import com.dalrotia.merci.app.cache.PreferenceStore;
import com.dalrotia.merci.app.home.HomeItemListener;
import com.dalrotia.merci.app.login.LoginFragment;
import com.dalrotia.merci.app.model2.FlightOption;
import com.dalrotia.merci.app.utilities.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import bg.air.mobile.R;
import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * The navigation drawer: the logged-in user's name, tier and miles, or the way to log in, then
 * the menu options and the social links.
 */
public class FragmentDrawer extends Fragment {
    RecyclerView listView, bottomPanel;
    ImageView logoView;
    LinearLayout userDetails, milesLayout, profileCard;
    TextView userFFTier, userFFMiles, userName, loginText, myProfileText, profileFreqAirline,
            profileFreqNumber, profileCardName, profileUserFFMiles;
    ProgressBar milesSpinner, progressBar;
    private Unbinder unbinder;
    /**
     * Read by OptionAdapter at bind time; a row is highlighted only when it is HOME-N and this
     * flag is true.
     */
    private boolean homeSelected;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_drawer, container, false);
        // The Unbinder is kept so onDestroyView can release the bindings.
        unbinder = ButterKnife.bind(this, view);
        // Both lists come from the same cached options text, which is parsed twice by different
        // parsers.
        String options = AppDataStore.getHomeData(AppController.dataCache, "homeOptions");
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        listView.setAdapter(new OptionAdapter(JsonParser.parseFlightOptionsN(options)));
        // Social rows sit side by side in a horizontal list below the menu.
        bottomPanel.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        bottomPanel.setAdapter(new OptionAdapter(JsonParser.parseSocialFlightOptions(options)));
        loginText.setText(AppUtils.getLocalizedText("tx_merci_dl_login", getContext()));
        loginText.setOnClickListener(v -> openLogin());
        // Runs on every view creation, so the drawer matches the stored login state after the
        // fragment is recreated.
        showUser();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Released after super.onDestroyView so no bound view is kept past the view's lifetime.
        unbinder.unbind();
    }

    /**
     * Marks the home entry as the current screen and shows the user as now stored.
     */
    public void setHomeSelected(boolean selected) {
        homeSelected = selected;
        // Rebinds every row so the HOME-N highlight follows the new flag; the adapter exists only
        // after onCreateView.
        listView.getAdapter().notifyDataSetChanged();
        // Also refreshes the user block, so a login or logout that happened elsewhere shows up
        // here.
        showUser();
    }

    private void showUser() {
        Context context = getContext();
        PreferenceStore preferences = new PreferenceStore(context);
        // Only the exact string "true" counts as logged in; null, "false" or any other value shows
        // the login link.
        boolean loggedIn = "true".equals(preferences.getStringPref("login"));
        // The user block and the login link are always shown one at a time, never both.
        userDetails.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
        loginText.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
        if (loggedIn) {
            // The greeting is the first stored profile's first name, via UserProfile.getName.
            userName.setText(AppDataStore.create(context).getFirstUserProfile().getName());
            // Tier and miles come from preferences, not from the profile object.
            userFFTier.setText(preferences.getStringPref("loyaltyTier"));
            String miles = preferences.getStringPref("miles");
            // A null or empty miles value hides the whole miles row instead of showing a blank.
            milesLayout.setVisibility(TextUtils.isEmpty(miles) ? View.GONE : View.VISIBLE);
            userFFMiles.setText(miles);
        }
    }

    private void openLogin() {
        // The drawer closes before the login screen replaces the container's content.
        closeDrawer();
        FragmentNavigator.replaceFragment((AppCompatActivity) getActivity(), new LoginFragment(), R.id.container, true, true);
    }

    private void closeDrawer() {
        ((DrawerLayout) getActivity().findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
    }

    /**
     * A social row opens the link under "url" of its details; a menu row closes the drawer and
     * opens what the home option of its code ("-H" for "-N") opens.
     */
    private void open(FlightOption option) {
        // Checked first: any code containing SOCIAL goes to a link and never reaches the analytics
        // event or the home opener.
        if (option.getCode().contains("SOCIAL")) {
            try {
                // The details must be a JSON object with a "url" string; bad JSON or a missing key
                // throws JSONException, which is caught below.
                FragmentNavigator.openUrl(new JSONObject(option.getDetailsJson()).getString("url"), getContext());
            } catch (JSONException e) {
                // Without a link the row opens nothing.
            }
            // Returns without closing the drawer, so the drawer stays open behind the opened link.
            return;
        }
        closeDrawer();
        // The event is logged with the option before any navigation happens.
        AnalyticsTracker.getInstance().logEvent("MENU_CLICK", option);
        // Turns a menu code into its home code: "FLIFO-N" becomes "FLIFO-H". replace changes every
        // "-N" in the code, not only a trailing one.
        HomeItemListener.open(option.getCode().replace("-N", "-H"), (AppCompatActivity) getActivity());
    }

    private class OptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The list is kept as given, not copied; rows are looked up by position.
         */
        private final List<FlightOption> options;

        OptionAdapter(List<FlightOption> options) {
            this.options = options;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.drawer_item, parent, false);
            // An anonymous subclass, because RecyclerView.ViewHolder is abstract and no extra
            // fields are needed.
            return new RecyclerView.ViewHolder(item) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            FlightOption option = options.get(position);
            ((TextView) holder.itemView).setText(option.getTitle());
            // The selection is recomputed on every bind, so a recycled row never keeps a stale
            // highlight.
            holder.itemView.setSelected(homeSelected && "HOME-N".equals(option.getCode()));
            // Each bind replaces the listener, tying the row to the option it currently shows.
            holder.itemView.setOnClickListener(v -> open(option));
        }

        @Override
        public int getItemCount() {
            return options.size();
        }
    }
}
