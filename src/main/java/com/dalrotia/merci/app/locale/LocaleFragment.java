/*
 * Runs the country and language picker and saves the choice. onCreateView inflates and styles the
 * layout, binds the views and calls initPresenter. The presenter's data comes back through
 * onSelectionChanged, which stores the view model and fills the labels and flag. Tapping a
 * container opens a selection list with request code 10 for country or 11 for language. The result
 * comes back in onActivityResult and updates both the views and viewModel. The confirm button
 * saves the selection to AppDataStore and AppController, then replaces this fragment with login or
 * splash depending on configuration.
 */
package com.dalrotia.merci.app.locale;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bg.air.mobile.R;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.FragmentNavigator;
import com.dalrotia.merci.app.cache.AppDataStore;
import com.dalrotia.merci.app.splash.SplashFragment;
import com.dalrotia.merci.app.login.LoginFragment;
import com.dalrotia.merci.app.ui.LaunchActivity;
import com.dalrotia.merci.app.utilities.AppUtils;
import com.dalrotia.merci.app.utilities.CheckinLauncher;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import logging.core.AppLogger;

public class LocaleFragment extends Fragment implements View.OnClickListener, LocaleView {

    public static String TAG = LocaleFragment.class.getSimpleName();
    LaunchActivity launchActivity;
    LocalePresenter presenter;
    FragmentNavigator navigator;
    private TextView countryNameView;
    private TextView languageNameView;
    private ImageView flagView;
    RelativeLayout countryContainer;
    RelativeLayout languageContainer;
    RelativeLayout confirmButton;
    private TextView welcomeHeadingView;
    private TextView welcomeSubheadingView;
    private TextView countryLabelView;
    private TextView languageLabelView;
    private TextView confirmButtonTextView;
    private View dividerView;
    /**
     * Set only by onSelectionChanged. The click handlers and onActivityResult read and change it,
     * so it must be filled before they run.
     */
    LocaleViewModel viewModel;
    Context context;
    /**
     * The shared AppUtils instance, used for text styles and country lookup.
     */
    AppUtils styler;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_locale,container,false);
        // Runs before initPresenter, which uses presenter.
        LocaleComponent.INSTANCE.configure(this);
        context = getContext();
        styler = AppUtils.getInstance();
        applyStyle(view,"launcher",context);
        // Views are bound before applyTextStyles, because the styles are applied to these view
        // references.
        bindViews(view);
        applyTextStyles();
        // The cast throws unless getActivity() returns a LaunchActivity. openLogin and openLanding use it as
        // the navigation host.
        launchActivity = (LaunchActivity) getActivity();
        // Comes after context is set, because the request carries the context the presenter reads
        // lists and resources from.
        initPresenter();
        AppLogger.logMessage(Locale.getDefault().toString());

        return view;
    }


    /**
     *  Requests the locale data used to populate the view
     */
    private void initPresenter(){
        // Starts the load that ends in onSelectionChanged with a freshly built view model.
        final LocaleRequest request = new LocaleRequest();
        request.setContext(context);
        presenter.onLocaleRequested(request);
    }


    /**
     * This is used to initialize the view references
     *
     * @param view view used to find references
     */
    private void bindViews(final View view){

        countryContainer = view.findViewById(R.id.selectCountryContainer);
        languageContainer = view.findViewById(R.id.selectLanguageContainer);
        confirmButton = view.findViewById(R.id.confirmNowButton);
        countryNameView = view.findViewById(R.id.country_name);
        languageNameView = view.findViewById(R.id.language_name);
        flagView =view.findViewById(R.id.selectedFlag);
        welcomeHeadingView = view.findViewById(R.id.heading_1);
        // These labels come from getLocalizedText lookups. resetLabels later sets the same four
        // from string resources.
        welcomeHeadingView.setText(AppUtils.getLocalizedText("tx_merciapps_baseset_primelbl", context));
        welcomeSubheadingView = view.findViewById(R.id.heading_2);
        countryLabelView = view.findViewById(R.id.selectCountry);
        countryLabelView.setText(AppUtils.getLocalizedText("tx_merci_text_cont_country", context));
        languageLabelView = view.findViewById(R.id.selectLanguage);
        languageLabelView.setText(AppUtils.getLocalizedText("tx_merci_text_booking_home_language", context));
        confirmButtonTextView = view.findViewById(R.id.confirmNowButtonText);
        confirmButtonTextView.setText(AppUtils.getLocalizedText("tx_merciapps_confirm_now", context));
        dividerView =view.findViewById(R.id.countryLanguageDivider);
        // Runs after all lookups, because it changes the containers and the divider.
        applyVisibilityFlags();
        confirmButton.setOnClickListener(this);
        // The cast requires the host activity to be an AppCompatActivity.
        AppUtils.applyActivityStyle((AppCompatActivity) getActivity());


    }

    /**
     * Each picker is switched on or off by a string resource read through AppUtils.isTrue. Only a
     * shown picker gets a click listener. A hidden one is removed from the layout, and its default
     * from resources is written straight to AppDataStore, so a value is stored even though the
     * user cannot choose it. The divider is hidden if either picker is hidden.
     */
    private void applyVisibilityFlags() {
        if(AppUtils.isTrue((getString(R.string.showCountrySelection)))){
            countryContainer.setOnClickListener(this);
        }else{
            //dont show country selection
            countryContainer.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
            AppDataStore.setCountrySite(getString(R.string.defaultCountryCode),context);
        }

        if(AppUtils.isTrue((getString(R.string.showlanguageSelection)))){
            languageContainer.setOnClickListener(this);
        }else{
            //dont show language selection
            languageContainer.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
            AppDataStore.setLanguage(getString(R.string.defaultLanguage),context);
        }
    }

    private void applyTextStyles() {
        styler.applyTextStyle("welcomeText", welcomeHeadingView);
        styler.applyTextStyle("welcomeText", welcomeSubheadingView);

        styler.applyTextStyle("launchLabel",countryLabelView);
        styler.applyTextStyle("launchInputText",countryNameView);

        styler.applyTextStyle("launchLabel", languageLabelView);
        styler.applyTextStyle("launchInputText", languageNameView);

        styler.applyTextStyle("primaryButtonText", confirmButtonTextView);
    }

    /**
     * The language name comes straight from the language selection. The country name is found by
     * looking up the selected code in the country list's "array". The flag drawable is named
     * "flag_" plus the lowercased code: for example, code "FR" gives "flag_fr", and img_question
     * is used when no such drawable exists. A missing JSON key stops at that point and is only
     * logged, so the views after it keep their old content.
     */
    private void populateSelection(){
        try {
            languageNameView.setText(viewModel.getLanguageSelection().getString("languageName"));

            // The country list is a JSON object, and its "array" member is passed to findCountry
            // as a string.
            JSONObject countryJson = new JSONObject(viewModel.getCountryList());
            countryNameView.setText(styler.findCountry(countryJson.getJSONArray("array").toString(),viewModel.getCountrySelection().getString("countryCodeSelected")).getString("countryNameSelected"));

            Drawable drawable = AppUtils.getDrawableByName("flag_" + viewModel.getCountrySelection().getString("countryCodeSelected").toLowerCase(), context);
            if (drawable != null){
                flagView.setImageDrawable(drawable);}
            else{
                flagView.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.img_question));
            }
        } catch (JSONException e) {
            AppLogger.logError(e,e.getLocalizedMessage());
        }
    }

    @Override
    public void onSelectionChanged(LocaleViewModel viewModel) {
        AppLogger.logMessage("displaySelectionData() called with: viewModel = [" + viewModel + "]");
        // A country already chosen carries over into the new model, so the reload after a language
        // change (request 11) does not reset the country to the default. The language selection is
        // taken from the new model as delivered.
        if(this.viewModel != null) {
            viewModel.setCountrySelection(this.viewModel.getCountrySelection()==null? viewModel.getCountrySelection():this.viewModel.getCountrySelection());
        }
        this.viewModel = viewModel;
        populateSelection();
    }

    @Override
    public void onClick(View view) {
        // The request codes passed here, 10 for country and 11 for language, are the ones
        // onActivityResult switches on.
        switch (view.getId()){
            case R.id.selectCountryContainer:
                CheckinLauncher.openSelectionList(viewModel.getCountryList(),context.getString(R.string.tx_merci_text_do_select_country) , 10, false,getString(R.string.CountryCodesKey),getString(R.string.tx_merci_search_here),this);
                break;
            case R.id.confirmNowButton:
                saveSelection(viewModel.getLanguageSelection(),viewModel.getCountrySelection());
                break;
            case R.id.selectLanguageContainer:
                    CheckinLauncher.openSelectionList(viewModel.getLanguageList(), context.getString(R.string.tx_merci_text_booking_select) + " " + context.getString(R.string.tx_merci_text_booking_home_language),11,false,getString(R.string.CountryCodesKey),getString(R.string.tx_merci_search_here),this);
                break;
            default:
                break;
        }
    }

    /**
     * Writes the language and country codes to AppDataStore and to AppController's static fields,
     * applies the locale, marks the selection screen as shown, then navigates. A missing
     * "languageCode" or "countryCodeSelected" key throws partway through and is only logged.
     * Anything already written stays written, and no navigation happens.
     */
    private void saveSelection(JSONObject languageSelection, JSONObject countrySelection) {
        //Store locale preference
        AppDataStore dataStore = new AppDataStore(context);
        try {
            AppDataStore.setLanguage(languageSelection.getString("languageCode"),context);
            AppDataStore.setCountrySite(countrySelection.getString("countryCodeSelected"), context);

            AppController.languageCode = languageSelection.getString("languageCode");
            AppController.countryCode = countrySelection.getString("countryCodeSelected");
            AppController.locale = AppUtils.toLocale(languageSelection.getString("languageCode"));
            AppController.getInstance().setLocale(AppController.locale);

            // Marked as shown only after both codes are stored.
            dataStore.setSelectionScreenShown();

            // The config value "enableLoginOnAppLaunch" chooses between the login screen and the
            // splash screen.
            if (AppUtils.isTrue(AppUtils.getConfigValue("enableLoginOnAppLaunch", context))) {
                openLogin();
            } else {
                openLanding();
            }
        }catch (JSONException e){
            AppLogger.logError(e,e.getLocalizedMessage());
        }

    }

    // request code 10: country selection, 11: language selection
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Only RESULT_OK results are handled. A result carrying the "locationUpdating" extra is
        // ignored for both codes.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 10:
                    if (!data.hasExtra("locationUpdating")) {
                        handleSelectionResult(data, requestCode);
                    }
                    break;
                case 11:
                    if (!data.hasExtra("locationUpdating")) {
                        handleSelectionResult(data, requestCode);
                        // Runs after handleSelectionResult has updated AppController.languageCode,
                        // so the presenter reloads the lists for the newly chosen language.
                        initPresenter();
                    }
                    break;
            }
        }
        // The superclass is called for every result, handled or not.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The "airport" extra holds the code, then '#', then a comma-separated text whose first part
     * is the display name. For example, "de#Deutsch,German" gives code "de" and name "Deutsch".
     * The value must contain '#', or reading splitAirportCode[1] throws.
     */
    private void handleSelectionResult(Intent data, int requestCode) {
        JSONObject selection = new JSONObject();
        String airport = data.getExtras().getString("airport");
        String[] splitAirportCode = airport.split("#");
        String code = splitAirportCode[0];
        String selectedValue = splitAirportCode[1];
        String[] selectedNameText = selectedValue.split(",");
        String name = selectedNameText[0];
        // For a country result, the new selection object uses the same keys, "countryCodeSelected"
        // and "countryNameSelected", that populateSelection and saveSelection read.
        if (requestCode == 10) {

            AppUtils.setText(countryNameView,name);
            Drawable drawable = AppUtils.getDrawableByName("flag_" + (code.toLowerCase()), context);
            if (drawable != null) {
                flagView.setImageDrawable(drawable);
            }else{
                flagView.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.img_question));
            }

            try {
                selection.put("countryCodeSelected",code);
                selection.put("countryNameSelected", name);
            } catch (JSONException e) {
                AppLogger.logError(e,e.getLocalizedMessage());
            }
            viewModel.setCountrySelection(selection);

        } else if (requestCode == 11) {

            // For a language result, the global locale and language code change at once, before
            // the user confirms.
            AppController.locale= AppUtils.toLocale(code);
            AppController.languageCode = code;
            AppController.getInstance().setLocale(AppController.locale);

            // applyLocale is called only on API 26 and above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                AppUtils.applyLocale(AppController.locale,getContext());
            }
            AppUtils.setText(languageNameView,name);

            try {
                selection.put("languageName",name);
                selection.put("languageCode", code);
            } catch (JSONException e) {
                AppLogger.logError(e,e.getLocalizedMessage());
            }

            // Re-reads the four labels from string resources after the locale change. The
            // selection object uses the keys "languageName" and "languageCode" that
            // populateSelection and saveSelection read.
            resetLabels();
            viewModel.setLanguageSelection(selection);

        }
    }

    private void resetLabels() {
        welcomeHeadingView.setText(context.getString(R.string.tx_merciapps_baseset_primelbl));
        countryLabelView.setText(context.getString(R.string.tx_merci_text_cont_country));
        languageLabelView.setText(context.getString(R.string.tx_merci_text_booking_home_language));
        confirmButtonTextView.setText(context.getString(R.string.tx_merciapps_confirm_now));
    }

    public void openLanding(){
        // The replacement is skipped when isStateSaved() is true; openLogin has no such check.
        if(!isStateSaved()) {
            FragmentNavigator.replaceFragment(launchActivity, new SplashFragment(), R.id.launchContainer, false, true);
        }
    }

    /**
     * Uses the LaunchActivity cast in onCreateView as the navigation host, with launchContainer as
     * the target container.
     */
    public void openLogin(){
        FragmentNavigator.replaceFragment(launchActivity, new LoginFragment(), R.id.launchContainer, false, true);
    }

    /**
     * Sets the layout's background for the given style type through CheckinLauncher.
     */
    public void applyStyle(View view, String type, Context context) {
        CheckinLauncher.applyBackground(view, type, context);
    }
}
