/*
 * Checks the request maps that RequestBuilder's builders return. Each map holds a target URL under
 * REQ_URL and a string parameter map under REQ_PARAMS, and the params helper pulls out the second.
 * The builders read a search form that Gson parses from JSON. They also read the static
 * AppController.siteParameters and loginCompleted, which setUp resets before every test. Several
 * calls also pass a JSONObject whose url, site and parameter objects replace the defaults. Most
 * assertions join many parameters with spaces, so that one expected string checks a whole group of
 * parameters at once.
 */
package com.dalrotia.merci.app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.cache.AppDataStore;
import com.dalrotia.merci.app.search.model.SearchPageObject;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RequestBuilderTest {
    /**
     * The URL the builders use when the request JSON brings none; the timetable and flight-status
     * builders add their transaction to it as a query.
     */
    static final String OVERRIDE = "http://127.0.0.1/plnext/FBDX/Override.action";
    private final Context context = RuntimeEnvironment.getApplication();
    private final RequestBuilder builder = RequestBuilder.instance;

    /** Noon UTC on 10 and 17 March 2026, the same day in every zone the tests run in. */
    static SearchPageObject search(String tripType, String more) {
        // The JSON is built by concatenation, so a non-empty `more` must start with a comma.
        // Gson.fromJson reads leniently, which is why unquoted keys and single quotes parse. If
        // `more` repeats paxTypeObjects, the later list replaces these two adults, one child and
        // one infant; the companion test relies on that.
        return new Gson().fromJson("{tripType:'" + tripType + "',departureAirportCode:'SOF',returnAirportCode:'LHR',"
                + "depTime:1773144000000,arrTime:1773748800000,cabinClassObject:{cabinCode:'E'},"
                + "paxTypeObjects:[{paxType:'ADT',paxTypeCount:'2'},{paxType:'CHD',paxTypeCount:'1'},"
                + "{paxType:'INF',paxTypeCount:'1'}]" + more + "}", SearchPageObject.class);
    }

    @SuppressWarnings("unchecked")
    static Map<String, String> params(Map<String, ?> request) {
        // An unchecked cast of the map stored under REQ_PARAMS; if a builder left that key out,
        // the first p.get in a test would throw a NullPointerException.
        return (Map<String, String>) request.get("REQ_PARAMS");
    }

    @Before
    public void setUp() {
        // Both values are static and outlive a single test, so flags set in one test would
        // otherwise change the parameters built in the next.
        AppController.siteParameters.clear();
        AppController.loginCompleted = false;
    }

    @Test
    public void returnSearchCarriesTheFormAndTheSiteSettings() throws Exception {
        AppController.siteParameters.put("showCabinClass", "true");
        // A null JSON means no URL or parameter overrides, so every value below comes from the
        // form, siteParameters or the builder's own defaults.
        Map<String, Object> request = builder.buildSearchParams(context, search("R", ""), null);

        assertEquals(OVERRIDE, request.get("REQ_URL"));
        Map<String, String> p = params(request);
        assertEquals("FlexPricerAvailability", p.get("EMBEDDED_TRANSACTION"));
        // The second leg swaps the departure and return airports. Both dates print as twelve
        // digits ending in 0000, so the time of day in the epoch input is dropped.
        assertEquals("R SOF LHR 202603100000 LHR SOF 202603170000", p.get("TRIP_TYPE") + " " + p.get("B_LOCATION_1") + " "
                + p.get("E_LOCATION_1") + " " + p.get("B_DATE_1") + " " + p.get("B_LOCATION_2") + " "
                + p.get("E_LOCATION_2") + " " + p.get("B_DATE_2"));
        // Two adults and one child fill three traveller slots. The infant gets no slot; it only
        // sets HAS_INFANT_1 to TRUE on the first adult. The counts 2, 1 and 1 are sent separately.
        assertEquals("ADT ADT CHD TRUE 2 1 1", p.get("TRAVELLER_TYPE_1") + " " + p.get("TRAVELLER_TYPE_2") + " "
                + p.get("TRAVELLER_TYPE_3") + " " + p.get("HAS_INFANT_1") + " " + p.get("FIELD_ADT_NUMBER") + " "
                + p.get("FIELD_CHD_NUMBER") + " " + p.get("FIELD_INFANTS_NUMBER"));
        assertEquals("TRUE FALSE", p.get("ALLOW_PRIMARY_ADT") + " " + p.get("ALLOW_PRIMARY_CHD"));
        assertEquals("E", p.get("CABIN"));
        // None of these values is in the form or in siteParameters, which setUp emptied, so the
        // builder supplies them itself.
        assertEquals("BG FBDXFBDX en 2.1 MOBILEAPP", p.get("COUNTRY_SITE") + " " + p.get("SITE") + " "
                + p.get("LANGUAGE") + " " + p.get("MRCVA") + " " + p.get("EXTERNAL_ID"));
        // With neither dateRangeChkboxValue nor flexDateEnabled, both range qualifiers are C and
        // both range values are 0.
        assertEquals("C C 0 0 O 2", p.get("DATE_RANGE_QUALIFIER_1") + " " + p.get("DATE_RANGE_QUALIFIER_2") + " "
                + p.get("DATE_RANGE_VALUE_1") + " " + p.get("DATE_RANGE_VALUE_FLEX") + " " + p.get("PRICING_TYPE") + " "
                + p.get("DISPLAY_TYPE"));
        // Optional parameters are left out altogether, not sent empty, when their site flag or
        // form value is missing.
        assertFalse(p.containsKey("ARRANGE_BY") || p.containsKey("CARD_TYPE") || p.containsKey("PROMOCODE"));
    }

    @Test
    public void multiCityNumbersItsLegsAndSendsAHiddenCabinAsFareFamily() {
        // The uppercase TRUE still counts, so this flag is compared without regard to case.
        AppController.siteParameters.put("appHideCabinClass", "TRUE");
        // For trip type M, the legs come from multiCityObjects and not from the top-level airports
        // and dates.
        Map<String, String> p = params(builder.buildSearchParams(context, search("M",
                ",multiCityObjects:[{depTime:1773144000000,departureAirportCode:'SOF',returnAirportCode:'LHR'},"
                        + "{depTime:1774008000000,departureAirportCode:'LHR',returnAirportCode:'CDG'}]"), null));

        assertEquals("AirComplexAvailability", p.get("EMBEDDED_TRANSACTION"));
        assertEquals("SOF LHR 202603100000 LHR CDG 202603200000", p.get("B_LOCATION_1") + " " + p.get("E_LOCATION_1")
                + " " + p.get("B_DATE_1") + " " + p.get("B_LOCATION_2") + " " + p.get("E_LOCATION_2") + " "
                + p.get("B_DATE_2"));
        // With the cabin hidden, the cabin code is sent as the first commercial fare family
        // instead of as CABIN.
        assertEquals("E", p.get("COMMERCIAL_FARE_FAMILY_1"));
        // Only as many legs are numbered as multiCityObjects holds, and multi-city searches carry
        // no date range qualifiers.
        assertFalse(p.containsKey("CABIN") || p.containsKey("B_LOCATION_3") || p.containsKey("DATE_RANGE_QUALIFIER_1"));
    }

    @Test
    public void siteParametersFlagsAndTheSearchJsonOverrideTheDefaults() throws Exception {
        AppController.siteParameters.put("dateRangeChkboxValue", "3");
        AppController.siteParameters.put("dxPricingType", "C");
        AppController.siteParameters.put("dxArrangeBy", "D");
        AppController.siteParameters.put("enableCorporateCode", "true");
        AppController.siteParameters.put("countriesForCardSelection", "GB|BG");
        AppController.siteParameters.put("appHideCabinClass", "true");
        AppController.siteParameters.put("defaultCFF", "ECOLIGHT");
        // siteParameters is a string holding JSON, while backendParameters and requestParameters
        // are objects. Later layers win: A stays site, B becomes backend, and C becomes request.
        JSONObject json = new JSONObject("{url:'https://book.example/x?a=1',site:'SITEJSON',"
                + "siteParameters:'{\"A\":\"site\",\"B\":\"site\",\"C\":\"site\"}',"
                + "backendParameters:{B:'backend',C:'backend'},requestParameters:{C:'request'}}");
        // flexDateEnabled is what makes dateRangeChkboxValue reach the range values.
        Map<String, Object> request = builder.buildSearchParams(context, search("O",
                ",flexDateEnabled:true,corporateCode:'CORP1',promoCode:'SPRING',selectedCardType:'VI'"), json);

        // The url from the JSON replaces the default, query string included.
        assertEquals("https://book.example/x?a=1", request.get("REQ_URL"));
        Map<String, String> p = params(request);
        // The flex value 3 is copied into both per-leg range values. ARRANGE_BY appears only now,
        // because dxArrangeBy is set.
        assertEquals("3 3 3 C 2 D", p.get("DATE_RANGE_VALUE_FLEX") + " " + p.get("DATE_RANGE_VALUE_1") + " "
                + p.get("DATE_RANGE_VALUE_2") + " " + p.get("PRICING_TYPE") + " " + p.get("DISPLAY_TYPE") + " "
                + p.get("ARRANGE_BY"));
        // enableCorporateCode adds the corporate number with fare type 2 and price-by-input TRUE.
        // CARD_TYPE is sent here, with countriesForCardSelection set; the first test, without it,
        // sends none.
        assertEquals("CORP1 2 TRUE SPRING VI", p.get("LIST_CORPORATE_NUMBER_1_1") + " "
                + p.get("TYPE_OF_CORPORATE_FARE_1") + " " + p.get("IS_PRICE_BY_INPUT_1") + " " + p.get("PROMOCODE")
                + " " + p.get("CARD_TYPE"));
        // With the cabin hidden, defaultCFF fills the fare family slot instead of the cabin code
        // E.
        assertEquals("ECOLIGHT", p.get("COMMERCIAL_FARE_FAMILY_1"));
        assertEquals("SITEJSON site backend request", p.get("SITE") + " " + p.get("A") + " " + p.get("B") + " " + p.get("C"));
    }

    @Test
    public void companionFlowAlternatesAdultTypesFromTwoAdultsOn() {
        // Three adults in the companion flow alternate CMA, CMP, CMA, starting with CMA.
        Map<String, String> p = params(builder.buildSearchParams(context, search("R",
                ",companionFlowEnabled:true,paxTypeObjects:[{paxType:'ADT',paxTypeCount:'3'}]"), null));
        assertEquals("CMA CMP CMA", p.get("TRAVELLER_TYPE_1") + " " + p.get("TRAVELLER_TYPE_2") + " " + p.get("TRAVELLER_TYPE_3"));

        p = params(builder.buildSearchParams(context, search("R",
                ",companionFlowEnabled:true,paxTypeObjects:[{paxType:'ADT',paxTypeCount:'1'}]"), null));
        // A single adult keeps the plain ADT type, so the alternation needs at least two adults.
        assertEquals("ADT", p.get("TRAVELLER_TYPE_1"));
    }

    @Test
    public void aLoggedInProfileWithAnEmailIsMergedAndPaxFieldsWin() {
        // A profile is merged only when enableLogin is true and loginCompleted is set.
        AppController.siteParameters.put("enableLogin", "true");
        AppController.loginCompleted = true;
        AppDataStore.create(context).saveUserProfilesResponse(
                "{\"CONTACT_POINT_EMAIL_1\":\"ana@example.com\",\"FIRST_NAME_1\":\"Ana\",\"FIELD_ADT_NUMBER\":\"9\"}");
        Map<String, String> p = params(builder.buildSearchParams(context, search("R", ""), null));
        // The profile's fields join the parameters, but the form's adult count 2 overrides the
        // profile's 9.
        assertEquals("Ana 2", p.get("FIRST_NAME_1") + " " + p.get("FIELD_ADT_NUMBER"));

        // An empty contact email stops the whole profile from being merged.
        AppDataStore.create(context).saveUserProfilesResponse("{\"CONTACT_POINT_EMAIL_1\":\"\",\"FIRST_NAME_1\":\"Ana\"}");
        assertFalse(params(builder.buildSearchParams(context, search("R", ""), null)).containsKey("FIRST_NAME_1"));
    }

    @Test
    public void retrieveSplitsATicketNumberOrUppercasesTheLocator() throws Exception {
        Map<String, String> p = params(builder.buildRetrievePnrParams("1234567890123", "O'Neil Ruiz", context,
                new JSONObject("{requestParameters:{X:'1'}}"), "TICKET"));
        // The 13-digit ticket number is split after its first three digits with a hyphen. The
        // apostrophe and the space in the last name each become %20. X comes from
        // requestParameters.
        assertEquals("RetrievePNR TRUE 123-4567890123 O%20Neil%20Ruiz 1", p.get("EMBEDDED_TRANSACTION") + " "
                + p.get("DIRECT_RETRIEVE") + " " + p.get("E_TICKET_NUMBER") + " " + p.get("DIRECT_RETRIEVE_LASTNAME")
                + " " + p.get("X"));
        // A number too short to split gives an empty E_TICKET_NUMBER, not the raw input.
        assertEquals("", params(builder.buildRetrievePnrParams("123", "Ruiz", context, null, "TICKET")).get("E_TICKET_NUMBER"));
        // In PNR mode the locator goes to REC_LOC in uppercase.
        assertEquals("ABC123", params(builder.buildRetrievePnrParams("abc123", "Ruiz", context, null, "PNR")).get("REC_LOC"));
    }

    @Test
    public void modifyMergesSiteAndBackendParametersOnly() throws Exception {
        Map<String, Object> request = builder.buildModifyParams("ABC123", "Ruiz", context,
                new JSONObject("{siteParameters:{S:'1'},backendParameters:{B:'2'},requestParameters:{R:'3'}}"));
        Map<String, String> p = params(request);
        // requestParameters are not merged here, so R is missing and the string concatenation
        // prints null.
        assertEquals("OnHoldModifyDispatcher MODIFY ABC123 Ruiz 1 2 null", p.get("UI_EMBEDDED_TRANSACTION") + " "
                + p.get("ACTION") + " " + p.get("REC_LOC") + " " + p.get("DIRECT_RETRIEVE_LASTNAME") + " " + p.get("S")
                + " " + p.get("B") + " " + p.get("R"));
        assertEquals(OVERRIDE, request.get("REQ_URL"));
    }

    @Test
    public void dealFallsBackToTheSiteMarketUrlAndNeedsAContextForPax() {
        AppController.siteParameters.put("customMktMgrtURL", "http://127.0.0.1/market");
        AppController.siteParameters.put("showCabinClass", "true");
        // An empty URL and a null context: the URL falls back and the passenger fields are
        // skipped.
        Map<String, Object> request = builder.buildDealParams(search("R", ""), "", null);

        assertEquals("http://127.0.0.1/market", request.get("REQ_URL"));
        Map<String, String> p = params(request);
        // The deal builder sends the cabin code under both CABIN and CABIN_CLASS.
        assertEquals("R SOF LHR 202603100000 E E 2.1", p.get("TRIP_TYPE") + " " + p.get("B_LOCATION_1") + " "
                + p.get("E_LOCATION_1") + " " + p.get("B_DATE_1") + " " + p.get("CABIN") + " " + p.get("CABIN_CLASS")
                + " " + p.get("MRCVA"));
        assertNull(p.get("FIELD_ADT_NUMBER"));
        // With a context and a non-empty URL, the passenger counts return.
        assertEquals("2", params(builder.buildDealParams(search("R", ""), "http://x", context)).get("FIELD_ADT_NUMBER"));
    }

    @Test
    public void timetableAddsTheSiteDefaultsLastAndNoReturnDateOneWay() {
        // defaultRequestParams is a JSON string; the timetable builder applies it after its own
        // values.
        AppController.siteParameters.put("defaultRequestParams", "{\"LANGUAGE\":\"bg\",\"SO_SITE_X\":\"Y\"}");
        Map<String, Object> request = builder.buildTimeTableParams(context, search("O", ""));

        assertEquals(OVERRIDE + "?EMBEDDED_TRANSACTION=TimeTable", request.get("REQ_URL"));
        Map<String, String> p = params(request);
        // The applied defaults override LANGUAGE, en becomes bg, and they add SO_SITE_X. A one-way
        // trip sends 0 as its end date.
        assertEquals("bg Y O 202603100000 0", p.get("LANGUAGE") + " " + p.get("SO_SITE_X") + " " + p.get("TRIP_TYPE")
                + " " + p.get("B_DATE") + " " + p.get("E_DATE"));
        assertEquals("202603170000", params(builder.buildTimeTableParams(context, search("R", ""))).get("E_DATE"));
        // The search builder does not apply defaultRequestParams, so LANGUAGE stays en there.
        assertEquals("en", params(builder.buildSearchParams(context, search("R", ""), null)).get("LANGUAGE"));
    }

    @Test
    public void flightStatusAndPreloadUrls() {
        Map<String, Object> request = builder.buildFlightStatusParams(context, "FB", "471", new Date(1773144000000L));
        assertEquals(OVERRIDE + "?UI_EMBEDDED_TRANSACTION=FlightStatusPopUp", request.get("REQ_URL"));
        Map<String, String> p = params(request);
        assertEquals("FB 471 202603100000", p.get("AIRLINE_CODE") + " " + p.get("FLIGHT_NUMBER") + " " + p.get("B_DATE"));

        // The preload URL lies beside the Override action under the same path and carries the
        // language, country, site and version as a query.
        assertEquals("http://127.0.0.1/plnext/FBDX/Preload.action?LANGUAGE=en&COUNTRY_SITE=BG&SITE=FBDXFBDX&MRCVA=2.1",
                builder.buildPreloadUrl(context));
    }

    @Test
    public void requestJsonGetsTheDefaultUrlForANullOneAndNothingWithoutOne() {
        // A url present but null still gets the default URL. SO_SITE_ENABLE_ERR_REDIRECT is forced
        // to FALSE whatever the JSON says, and MRCVA is added.
        Map<String, Object> request = builder.parseRequestJson("{url:null,params:{SO_SITE_ENABLE_ERR_REDIRECT:'TRUE',K:'v'}}", context);
        assertEquals(OVERRIDE, request.get("REQ_URL"));
        Map<String, String> p = params(request);
        assertEquals("FALSE v 2.1", p.get("SO_SITE_ENABLE_ERR_REDIRECT") + " " + p.get("K") + " " + p.get("MRCVA"));
        // Without a url key at all, the parser returns null instead of a request.
        assertNull(builder.parseRequestJson("{params:{}}", context));
    }
}
