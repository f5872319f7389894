/*
 * Shared helpers that screens call directly: most are static, while the asset, country, language
 * and programme lookups go through the single shared instance. Settings and labels are read first
 * from the loaded site parameters and labels through Localizer, then from the app's string
 * resources, so a loaded value wins over a shipped one and a missing one gives "". The bundled
 * lists are JSON arrays searched by findEntry, whose first case-insensitive match feeds
 * findCountry, findLanguage and the two lookup methods. initialize fills AppController's
 * parameters and labels from AppDataStore when they are empty, for starts other than the launch.
 */
package com.dalrotia.merci.app.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.BuildConfig;
import com.dalrotia.merci.app.Localizer;
import com.dalrotia.merci.app.cache.AppDataStore;
import com.dalrotia.merci.app.cache.JsonParser;
import com.dalrotia.merci.app.model2.Country;
import com.dalrotia.merci.app.model2.FrequentFlyerProgram;
import com.dalrotia.merci.app.model2.TextStyle;
import com.dalrotia.merci.app.model2.UserProfile;
import com.dalrotia.merci.app.search.model.SearchPageObject;
import com.dalrotia.merci.app.trip.button.FlightInfo;
import com.dalrotia.merci.app.ui.MainActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import logging.core.AppLogger;

/**
 * The app's shared helpers: assets, flags, numbers, dates and lookups in the bundled lists.
 */
public class AppUtils {
    /**
     * getInstance and instance both return this one object.
     */
    private static final AppUtils instance = new AppUtils();
    /**
     * Matches a sign, two digits, an optional colon and two digits at the very end of the text,
     * e.g. "10:00+02:00" gives the groups "+02" and "00".
     */
    private static final Pattern ZONE_OFFSET = Pattern.compile("([+-]\\d{2}):?(\\d{2})$");

    public static AppUtils getInstance() {
        return instance;
    }

    public static AppUtils instance() {
        return instance;
    }

    /**
     * The asset's text, or null when it cannot be read.
     */
    public String loadAssetFile(Context context, String path) {
        // try-with-resources closes the asset stream on both the success and the error path.
        try (InputStream in = context.getAssets().open(path)) {
            // The buffer is sized from available(), and the loop keeps reading until it is full,
            // because a single read may return fewer bytes.
            byte[] buffer = new byte[in.available()];
            int read = 0;
            while (read < buffer.length) {
                read += in.read(buffer, read, buffer.length - read);
            }
            return new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException e) {
            // The error is logged with the asset path, and the method then returns null, which
            // callers must check for.
            AppLogger.logError(e, path);
            return null;
        }
    }

    /**
     * The airports of a routes document ({"SOF": ["LHR", ...], ...}) as {"array":[{"code":...}]},
     * each airport once, sorted by code. Unreadable routes give "".
     */
    public static String extractAirportList(String routes) {
        try {
            JSONObject routeMap = new JSONObject(routes);
            // A TreeSet drops repeated codes and keeps them sorted, e.g.
            // {"SOF":["LHR"],"LHR":["SOF","CDG"]} gives CDG, LHR, SOF.
            TreeSet<String> codes = new TreeSet<>();
            JSONArray origins = routeMap.names();
            // names() is null for an empty object, so the loop is skipped and the result is
            // {"array":[]}.
            for (int i = 0; origins != null && i < origins.length(); i++) {
                codes.add(origins.getString(i));
                // An origin whose value is not an array throws here, and the whole result becomes
                // "".
                JSONArray destinations = routeMap.getJSONArray(origins.getString(i));
                for (int j = 0; j < destinations.length(); j++) {
                    codes.add(destinations.getString(j));
                }
            }
            JSONArray airports = new JSONArray();
            for (String code : codes) {
                airports.put(new JSONObject().put("code", code));
            }
            return new JSONObject().put("array", airports).toString();
        } catch (JSONException e) {
            AppLogger.logError(e, String.valueOf(e));
            return "";
        }
    }

    public static boolean isEnabled(String flag) {
        // Only "true", in any case, counts; null and every other text give false.
        return "true".equalsIgnoreCase(flag);
    }

    public static boolean hasValue(String value) {
        return !TextUtils.isEmpty(value);
    }

    public static String getAppVersion() {
        return BuildConfig.VERSION_NAME;
    }

    /**
     * Whether the site's country is one of a setting's "|"-separated countries, e.g. "BG|GB".
     */
    public static boolean isConfigEnabled(Context context, String countries) {
        // The pipe is escaped because split takes a regex; with "BG|GB" and the default country
        // "GB" the result is true. The match is exact and case-sensitive, and countries must not
        // be null.
        return Arrays.asList(countries.split("\\|")).contains(AppController.defaultCountryCode);
    }

    /**
     * A constant of the site, shipped as the string resource of that name.
     */
    public String getSiteConstant(Context context, String key) {
        return stringResource(key, context);
    }

    /**
     * The parameters that tell the booking site which app is calling.
     */
    public Map<String, String> getExternalParams(Context context) {
        // A one-entry map that cannot be changed; its value is "" when the resource is missing.
        return Collections.singletonMap("EXTERNAL_ID", getSiteConstant(context, "EXTERNAL_ID"));
    }

    /**
     * Adds the site's default request fields: site parameter "defaultRequestParams", a JSON object
     * of strings.
     */
    public static void addDefaultParams(Map<String, String> params, Context context) {
        String defaults = Localizer.getValue("defaultRequestParams");
        if (!TextUtils.isEmpty(defaults)) {
            // Gson reads the JSON into a string map, and putAll overwrites any entries of the
            // caller already under the same keys.
            params.putAll(new Gson().<Map<String, String>>fromJson(defaults,
                    new TypeToken<Map<String, String>>() {}.getType()));
        }
    }

    public static String encodeLastName(String lastName) {
        // Percent-encodes the name for use in a URL, e.g. a space becomes "%20".
        return Uri.encode(lastName);
    }

    /**
     * Service calls keep the booking site's session cookies.
     */
    public static void prepareServiceCall() {
        // A CookieManager is installed only once, so later calls keep the same store and the
        // session cookies already in it.
        if (CookieHandler.getDefault() == null) {
            CookieHandler.setDefault(new CookieManager());
        }
    }

    /**
     * The trips of a trip list (JsonParser.parseTrips), soonest departure first; flown trips only
     * when asked for.
     */
    public static ArrayList<FlightInfo> parseTripList(String tripList, boolean includeFlown) {
        ArrayList<FlightInfo> trips = new ArrayList<>();
        for (FlightInfo trip : JsonParser.parseTrips(tripList)) {
            if (includeFlown || !trip.isFlown()) {
                trips.add(trip);
            }
        }
        // Trips are filtered first, then sorted by departure time in ascending order.
        trips.sort(Comparator.comparingLong(FlightInfo::getDepartureMillis));
        return trips;
    }

    /**
     * A "major.minor.patch" version as one number that orders as the versions do, e.g. "2.10.1"
     * gives 2010001. Missing or non-numeric parts count as 0.
     */
    public static int parseVersion(String version) {
        // A null version is treated as empty, which gives 0.
        String[] parts = (version == null ? "" : version).split("\\.");
        int value = 0;
        for (int i = 0; i < 3; i++) {
            // Each part takes three decimal places: "2.10.1" goes 2, then 2010, then 2010001.
            // Parts of 1000 or more would overlap the next part and break the ordering.
            value = value * 1000 + (i < parts.length ? toInt(parts[i]) : 0);
        }
        return value;
    }

    public static List<Object> toList(JSONArray array) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // opt keeps each element as it is, so nested arrays and objects stay JSON types rather
            // than being converted.
            list.add(array.opt(i));
        }
        return list;
    }

    public static boolean isTrue(String flag) {
        return isEnabled(flag);
    }

    public static boolean isFlagEnabled(String flag) {
        return isEnabled(flag);
    }

    /**
     * A setting: the loaded site parameter of that name, else the app's string resource, else "".
     */
    public static String getConfigValue(String key, Context context) {
        String value = Localizer.getValue(key);
        // An empty loaded value counts as missing, just like an absent one.
        return TextUtils.isEmpty(value) ? stringResource(key, context) : value;
    }

    public static String getString(String key, Context context) {
        return getLocalizedText(key, context);
    }

    public static String getLocalizedString(String key, Context context) {
        return getLocalizedText(key, context);
    }

    public static void applyStyle(TextStyle style, TextView view) {
        styleText(style, null, null, view);
    }

    /**
     * The time moved into [min, max]: one before min becomes min, one after max becomes max.
     */
    public static long toTimeInRange(long time, Date min, Date max) {
        // When min is after max, the result is always min; e.g. min 100, max 200 and time 250 give
        // 200.
        return Math.max(min.getTime(), Math.min(max.getTime(), time));
    }

    public static boolean isBetween(Date date, Date min, Date max) {
        // Both ends are inclusive, so a date equal to min or max counts as between.
        return !date.before(min) && !date.after(max);
    }

    public static boolean isSameDay(Date one, Date other) {
        // Days are compared by calendar day in the default time zone. A new formatter is made on
        // each call, so concurrent calls share no SimpleDateFormat state.
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
        return day.format(one).equals(day.format(other));
    }

    /**
     * The whole number under key in the JSON object, or -1 when there is none.
     */
    public static int getIntValue(String json, String key) {
        try {
            // optInt gives -1 for a missing or non-numeric key, and malformed JSON gives -1 as
            // well, so a stored -1 cannot be told apart from no value.
            return new JSONObject(json).optInt(key, -1);
        } catch (JSONException | NullPointerException e) {
            return -1;
        }
    }

    public static boolean isNumeric(String value) {
        // Only one or more digits 0 to 9 match; a sign, a decimal point, an empty string or null
        // give false.
        return value != null && value.matches("\\d+");
    }

    public static SearchPageObject copySearchObject(SearchPageObject search) {
        Gson gson = new Gson();
        // Makes a deep copy by a JSON round-trip, so changing the copy leaves the search
        // untouched; only the fields Gson serialises are carried over.
        return gson.fromJson(gson.toJson(search), SearchPageObject.class);
    }

    /**
     * Whether the URL leaves the app: its host is one of the external hosts, or it starts with
     * one of the external links.
     */
    public boolean isExternalUrl(String url, String[] externalLinks, HashMap<String, String> externalHosts) {
        // The parsed host is looked up in the host map first; externalHosts must not be null.
        if (externalHosts.containsKey(Uri.parse(url).getHost())) {
            return true;
        }
        for (String link : externalLinks == null ? new String[0] : externalLinks) {
            // Empty links are skipped, because every URL starts with "".
            if (!link.isEmpty() && url.startsWith(link)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The stored trips ({"newList": {locator: [journeys]}}) with the locator's journeys open for
     * check-in as the page says.
     */
    public static String mergeCheckinTimer(String pageJson, String recordLocator, boolean checkinEligible,
            String trips) throws JSONException {
        // The stored text must hold a "newList" object, or getJSONObject throws JSONException to
        // the caller.
        JSONObject stored = new JSONObject(trips);
        // A locator with no entry gives null, and the stored trips come back unchanged.
        JSONArray journeys = stored.getJSONObject("newList").optJSONArray(recordLocator);
        for (int i = 0; journeys != null && i < journeys.length(); i++) {
            journeys.getJSONObject(i).put("checkInOpen", checkinEligible);
        }
        return stored.toString();
    }

    public static ArrayList<UserProfile> parseUserProfiles(String json) {
        return JsonParser.getInstance().parsePassengers(json, AppController.getAppContext());
    }

    /**
     * A label: the loaded string label of that name, else the app's string resource, else "".
     */
    public static String getLocalizedText(String key, Context context) {
        String value = Localizer.getString(key);
        // A label falls back to the resource in the same way getConfigValue does, but reads
        // Localizer's labels instead of its parameters.
        return TextUtils.isEmpty(value) ? stringResource(key, context) : value;
    }

    /**
     * The app's string resource of that name; "" when there is none, or no context to read it.
     */
    private static String stringResource(String name, Context context) {
        // An id of 0 means there is no resource by that name; a null context also gives 0, and so
        // "".
        int id = context == null ? 0 : context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }

    /**
     * Sets the text, when given, then the style's typeface, size and colour, and the description.
     */
    public static void styleText(TextStyle style, String text, String description, TextView view) {
        // A null text or description leaves what the view already shows, so style can be applied
        // without touching the content.
        if (text != null) {
            view.setText(text);
        }
        if (style != null) {
            view.setTypeface(style.getTypeface());
            // A size of 0 or less keeps the view's size, and colour 0 keeps its colour, so a style
            // cannot set a fully transparent colour.
            if (style.getSize() > 0) {
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.getSize());
            }
            if (style.getColor() != 0) {
                view.setTextColor(style.getColor());
            }
        }
        if (description != null) {
            view.setContentDescription(description);
        }
    }

    public void applyTextStyle(String styleKey, TextView view) {
        // The style is resolved through LocalizedStrings using the view's own context.
        styleText(new LocalizedStrings(view.getContext()).getStyle(styleKey), null, null, view);
    }

    public static void setText(TextView view, String text) {
        view.setText(text);
    }

    public static void applyActivityStyle(AppCompatActivity activity) {
        // Every activity set up here gets the primary colour on its status bar.
        CheckinLauncher.setStatusBarColor(activity.getWindow(), bg.air.mobile.R.color.primaryColor);
    }

    public static void setupActivity(AppCompatActivity activity) {
        applyActivityStyle(activity);
    }

    public static Locale toLocale(String languageCode) {
        return new Locale(languageCode);
    }

    /**
     * Makes the context's resources speak the locale's language.
     */
    public static void applyLocale(Locale locale, Context context) {
        // Locale.setDefault changes the default for the whole process, which affects formatting as
        // well as resources.
        Locale.setDefault(locale);
        // The configuration is copied, changed and then applied, rather than edited in place.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
    }

    /**
     * Readies the app's settings when something other than its launch starts it, e.g. an alarm:
     * the stored site parameters and labels, when none are loaded.
     */
    public static void initialize(Context context) {
        AppDataStore store = AppDataStore.create(context);
        // Runs only when no site parameters are loaded and the store holds some, so values already
        // loaded are never overwritten.
        if (AppController.siteParameters.isEmpty() && store.hasDynamicResources()) {
            // Parameters and labels are stored as JSON object text and turned into maps here.
            AppController.siteParameters = Localizer.toMap(com.google.gson.JsonParser.parseString(store.getSiteParams()).getAsJsonObject());
            AppController.stringLabels = Localizer.toMap(com.google.gson.JsonParser.parseString(store.getStringLabels()).getAsJsonObject());
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /**
     * After the splash: MainActivity, handed the launch's extras and link, in place of the
     * launching activity.
     */
    public static void openNextScreen(Context context, Intent launchIntent, String data) {
        Intent intent = new Intent(context, MainActivity.class);
        // The launch's extras are copied so that what the launch carried reaches MainActivity.
        if (launchIntent != null && launchIntent.getExtras() != null) {
            intent.putExtras(launchIntent.getExtras());
        }
        if (data != null) {
            intent.setData(Uri.parse(data));
        }
        context.startActivity(intent);
        // Finishing the launching activity keeps the back button from returning to it.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * A bare list [...] becomes {"array":[...]}; anything else is kept.
     */
    public static String normalizeJson(String json) {
        try {
            // Leading spaces are trimmed before the check, e.g. " [1,2]" gives {"array":[1,2]}. A
            // malformed list, or null, is logged and returned unchanged.
            return json.trim().startsWith("[") ? new JSONObject().put("array", new JSONArray(json)).toString() : json;
        } catch (JSONException | NullPointerException e) {
            AppLogger.logError(e, String.valueOf(e));
            return json;
        }
    }

    /**
     * The listed country with that code as {"countryCodeSelected", "countryNameSelected"}, or null.
     */
    public JSONObject findCountry(String listJson, String code) {
        return selection(findEntry(listJson, "code", code), "countryCodeSelected", "countryNameSelected");
    }

    /**
     * The listed language with that code as {"languageCode", "languageName"}, or null.
     */
    public JSONObject findLanguage(String listJson, String code) {
        return selection(findEntry(listJson, "code", code), "languageCode", "languageName");
    }

    private static JSONObject selection(JSONObject entry, String codeKey, String nameKey) {
        try {
            // An entry without a "code" or "name" throws, and the result is null.
            return entry == null ? null : new JSONObject().put(codeKey, entry.getString("code"))
                    .put(nameKey, entry.getString("name"));
        } catch (JSONException e) {
            AppLogger.logError(e, String.valueOf(e));
            return null;
        }
    }

    /**
     * Whole days from the second date to the first, e.g. "3" for a departure three days ahead.
     */
    public static String getDateDifference(Date date, Date from) {
        // toDays truncates toward zero: 36 hours gives "1" and minus 36 hours gives "-1".
        return String.valueOf(TimeUnit.MILLISECONDS.toDays(date.getTime() - from.getTime()));
    }

    /**
     * The template with each {i} replaced by args[i], e.g. "Hello {0}" and {"Maria"} give
     * "Hello Maria".
     */
    public static String format(String template, String[] args) {
        String text = template;
        for (int i = 0; i < args.length; i++) {
            // Every occurrence of a placeholder is replaced, placeholders without an argument stay
            // as they are, and args must not contain null.
            text = text.replace("{" + i + "}", args[i]);
        }
        return text;
    }

    /**
     * The name as a greeting shows it, e.g. "MARIA" gives "Maria"; no name gives "".
     */
    public static String formatName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        // Locale.ROOT keeps the casing independent of the device language; "MARIA ANNA" gives
        // "Maria anna".
        return name.substring(0, 1).toUpperCase(Locale.ROOT) + name.substring(1).toLowerCase(Locale.ROOT);
    }

    /**
     * 0 when the text is no whole number.
     */
    public static int toInt(String value) {
        try {
            // Surrounding spaces are trimmed, so " 42 " gives 42; numbers outside the int range
            // also give 0.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    public static double metersToMiles(double meters) {
        // Divides by the metres in an international mile, e.g. 5000 m gives about 3.107.
        return meters / 1609.344;
    }

    /**
     * null when the value does not match the pattern.
     */
    public static Date parseDate(String pattern, String value) {
        try {
            // Month and day names are parsed in English, and a new formatter is made on each call.
            return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(value);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    /**
     * The zone offset that ends a date-time, as "+hhmm"; "+0000" when it has none.
     */
    public static String getTimeZoneOffset(String dateTime) {
        Matcher matcher = ZONE_OFFSET.matcher(dateTime == null ? "" : dateTime.trim());
        // "12:30-05:00" gives "-0500"; a time ending in "Z", or one with no offset, gives "+0000".
        return matcher.find() ? matcher.group(1) + matcher.group(2) : "+0000";
    }

    /**
     * The drawable named so in the app's resources, or null.
     */
    public static Drawable getDrawableByName(String name, Context context) {
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        // An id of 0 means no drawable has that name.
        return id == 0 ? null : ContextCompat.getDrawable(context, id);
    }

    public static Drawable getDrawable(String name, Context context) {
        return getDrawableByName(name, context);
    }

    public static int dpToPx(int dp, Context context) {
        // Rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, which gives 5.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The stored city images by route (JsonParser.parseCityImages); null when none are stored.
     */
    public static HashMap<String, String> getTranslations(Context context) {
        String images = AppDataStore.create(context).getImageMap();
        // An empty stored value gives null rather than an empty map.
        return TextUtils.isEmpty(images) ? null : JsonParser.parseCityImages(images);
    }

    public static void setStyledText(TextStyle style, String text, String desc, TextView view) {
        styleText(style, text, desc, view);
    }

    /**
     * How many of the home's option buttons show: at most two rows of three.
     */
    public static int getVisibleCount(int count) {
        // 8 buttons give 6, and 4 give 4.
        return Math.min(count, 6);
    }

    /**
     * A trip that came without its watch data cannot be shown; it is logged with its locator.
     */
    public static void handleTripWithoutWatchData(Context context, String recordLocator, String payload) {
        // Only the locator is written to the log.
        AppLogger.logMessage("Trip " + recordLocator + " has no watch data");
    }

    /**
     * The country of the bundled list whose code (or dialling code) is the value. One that is not
     * listed comes back under the value itself.
     */
    public Country lookupCountry(Context context, Country.CountryCodeType type, String value) {
        // Code and name start as the value, so an unlisted value comes back as given.
        Country country = new Country();
        country.setCode(value);
        country.setName(value);
        // The list is chosen by the current language; a NUMBER_CODE lookup matches the
        // "numberCode" field, and any other matches "code".
        JSONObject entry = findEntry(AppDataStore.create(context).getCountryCodeListJson(AppController.languageCode),
                type == Country.CountryCodeType.NUMBER_CODE ? "numberCode" : "code", value);
        if (entry != null) {
            // optString gives "" for a field the entry lacks.
            country.setCode(entry.optString("code"));
            country.setName(entry.optString("name"));
        }
        return country;
    }

    /**
     * The frequent flyer programme of the bundled list whose name is the value. One that is not
     * listed comes back under the value itself.
     */
    public FrequentFlyerProgram lookupFrequentFlyerProgram(Context context,
            FrequentFlyerProgram.FrequentFlyerField field, String value) {
        FrequentFlyerProgram program = new FrequentFlyerProgram();
        program.setCode(value);
        // The match is on the programme's "name", and the listed code then replaces the value.
        JSONObject entry = findEntry(AppDataStore.getFreqFlyerRestJson(AppController.languageCode, context), "name", value);
        if (entry != null) {
            program.setCode(entry.optString("code"));
        }
        return program;
    }

    private static JSONObject findEntry(String listJson, String key, String value) {
        try {
            JSONArray list = new JSONArray(listJson);
            for (int i = 0; i < list.length(); i++) {
                // The first entry whose field equals the value, ignoring case, wins; a null value
                // never matches.
                if (list.getJSONObject(i).optString(key).equalsIgnoreCase(value)) {
                    return list.getJSONObject(i);
                }
            }
        } catch (JSONException | NullPointerException e) {
            // An unreadable list is logged, and the result is null, as it is when nothing matches.
            AppLogger.logError(e, String.valueOf(e));
        }
        return null;
    }
}
