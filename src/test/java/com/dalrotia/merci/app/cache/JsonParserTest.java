/*
 * Covers JsonParser's static and singleton helpers on small hand-built JSON. Home and menu option
 * rows are filtered by code suffix and sorted. Trips are grouped and merged by booking locator,
 * and passenger profiles are parsed and rebuilt. Boarding passes are flattened through the data
 * store, promotional cards are validated and parsed, and flight statuses are mapped to model
 * objects. Inputs mostly use single quotes and unquoted keys. Each parser is also fed 'not json'
 * to show it returns an empty result rather than throwing.
 */
package com.dalrotia.merci.app.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dalrotia.merci.app.flightStatus.model.FlightStatus;
import com.dalrotia.merci.app.model2.CardData;
import com.dalrotia.merci.app.model2.FlightOption;
import com.dalrotia.merci.app.model2.UserProfile;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JsonParserTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    /** A home options row: label at 1, code at 3, sort order at 4, columns 5, 7, 9 and 11. */
    private static String option(String label, String code, int sortOrder) {
        // Columns 0, 2, 6, 8 and 10 stay empty. As the assertions below read them, column 5 holds
        // the details JSON and column 7 the button id, 'btn-' plus the label.
        return "['','" + label + "','','" + code + "','" + sortOrder + "','{img}','','btn-" + label + "','','c9','','c11']";
    }

    @Test
    public void homeAndMenuOptionsAreFilteredBySuffixAndSorted() {
        // Two codes end in -H and three in -N. The suffix decides which list a row joins, and the
        // sort order decides its position there.
        String rows = "[" + option("Book", "BOOKFLIGHT-H", 2) + "," + option("Status", "FLIFO-H", 1) + ","
                + option("Menu", "BOOKFLIGHT-N", 3) + "," + option("Social", "SOCIAL_FB-N", 0) + ","
                + option("Trips", "RETRIEVE-N", 1) + "]";

        // Home keeps Status (order 1) ahead of Book (order 2).
        List<FlightOption> home = JsonParser.parseFlightOptionsH(rows);
        assertEquals(2, home.size());
        assertEquals("Status", home.get(0).getName());
        assertEquals("FLIFO-H", home.get(0).getCode());
        assertEquals("Book", home.get(1).getName());
        assertEquals("{img}", home.get(1).getDetailsJson());
        assertEquals("btn-Book", home.get(1).getButtonId());

        // The menu keeps RETRIEVE-N (1) and BOOKFLIGHT-N (3). SOCIAL_FB-N is left out despite its
        // order of 0, so the social code never enters the menu list.
        List<FlightOption> menu = JsonParser.parseFlightOptionsN(rows);
        assertEquals(2, menu.size());
        assertEquals("RETRIEVE-N", menu.get(0).getCode());
        assertEquals("BOOKFLIGHT-N", menu.get(1).getCode());

        // Unparseable input gives an empty list, not null.
        assertTrue(JsonParser.parseFlightOptionsH("not json").isEmpty());
    }

    @Test
    public void tripsAreGroupedMergedAndFoundByLocator() throws Exception {
        JSONObject stored = new JSONObject();
        // Four groups come in: ABC twice, an empty one and XYZ. The empty group adds nothing, and
        // the ABC leg at index 0 ends up being the later one, the one with checkInOpen, so newList
        // holds two locators.
        JsonParser.groupTripsByLocator(new JSONArray("[[{recLoc:'ABC',v:1}],[],[{recLoc:'XYZ'}],"
                + "[{recLoc:'ABC',blocCityCode:'SOF',elocCityCode:'LON',checkInOpen:true,checkInOpenCounter:5}]]"), stored);
        JSONObject list = stored.getJSONObject("newList");
        assertEquals(2, list.length());
        assertTrue(list.getJSONArray("ABC").getJSONObject(0).has("checkInOpen"));

        // With false the notification comparison is skipped. The incoming ABC leg brings gate A1,
        // the NEW locator is added, and the trailing empty group is ignored.
        JsonParser.mergeTrips(new JSONArray("[[{recLoc:'ABC',blocCityCode:'SOF',elocCityCode:'LON',gate:'A1'}],"
                + "[{recLoc:'NEW',blocCityCode:'SOF',elocCityCode:'LON'}],[]]"), stored, false);
        JSONObject merged = list.getJSONArray("ABC").getJSONObject(0);
        assertEquals("A1", merged.getString("gate"));
        // checkInOpen and checkInOpenCounter are carried over from the stored leg, but as strings:
        // true becomes "true" and 5 becomes "5".
        assertEquals("true", merged.get("checkInOpen"));
        assertEquals("5", merged.get("checkInOpenCounter"));
        assertTrue(list.has("NEW"));
        // Stored locators absent from the incoming array, such as XYZ, are kept.
        assertTrue(list.has("XYZ"));

        // Merging into an object that has no newList creates one.
        JSONObject fresh = new JSONObject();
        JsonParser.mergeTrips(new JSONArray("[[{recLoc:'QQQ'}]]"), fresh, false);
        assertTrue(fresh.getJSONObject("newList").has("QQQ"));

        // The lookup ignores case, so 'abc' finds ABC. The result is a new object whose single key
        // is newList, holding only the matching booking with its merged gate.
        JSONObject found = JsonParser.findTripByLocator("abc", stored.toString());
        assertEquals(1, found.length());
        assertEquals("A1", found.getJSONObject("newList").getJSONArray("ABC").getJSONObject(0).getString("gate"));
        // No matching locator and an empty stored string both give null.
        assertNull(JsonParser.findTripByLocator("NONE", stored.toString()));
        assertNull(JsonParser.findTripByLocator("ABC", ""));
    }

    /**
     * Builds one leg of booking ABC in which only the departure time and the seat vary. The local
     * and GMT begin times always get the same value.
     */
    private static String leg(long departureGmt, String seat) {
        return "{recLoc:'ABC',watchData:[],blocCode:'SOF',elocCode:'LHR',blocCityCode:'SOF',elocCityCode:'LON',seat:'"
                + seat + "',beginDateTime:" + departureGmt + ",endDateTime:1899000000000,beginDateTimeGMT:"
                + departureGmt + ",endDateTimeGMT:1899000000000}";
    }

    @Test
    public void mergeWithNotificationCheckReplacesOnlyChangedTrips() throws Exception {
        JSONObject stored = new JSONObject("{newList:{ABC:[" + leg(1898942400000L, "1A") + "]}}");

        // true turns on the change check. The departure time is the same and only the seat
        // differs, so the stored leg with 1A is kept.
        JsonParser.mergeTrips(new JSONArray("[[" + leg(1898942400000L, "2B") + "]]"), stored, true);
        assertEquals("1A", stored.getJSONObject("newList").getJSONArray("ABC").getJSONObject(0).getString("seat"));

        // This departure is 1800000 ms, 30 minutes, later than the stored one. That counts as a
        // change, so the incoming leg replaces the stored leg.
        JsonParser.mergeTrips(new JSONArray("[[" + leg(1898944200000L, "3C") + "]]"), stored, true);
        assertEquals("3C", stored.getJSONObject("newList").getJSONArray("ABC").getJSONObject(0).getString("seat"));

        // A booking not stored yet is added.
        JsonParser.mergeTrips(new JSONArray("[[" + leg(1898942400000L, "4D").replace("'ABC'", "'NEW'") + "]]"), stored, true);
        assertEquals("4D", stored.getJSONObject("newList").getJSONArray("NEW").getJSONObject(0).getString("seat"));
    }

    @Test
    public void passengersGiveOneProfileOrNone() {
        // Keys carry a _1 passenger index. Unindexed keys such as AIR_CC_ADDRESS_CITY still land
        // on this passenger, as the badge city.
        ArrayList<UserProfile> profiles = JsonParser.getInstance().parsePassengers("{TITLE_1:'MRS',FIRST_NAME_1:'Ana',"
                + "CONTACT_POINT_HOME_PHONE__1:'+359 2 1',NATIONALITY_1:'XX',AIR_CC_ADDRESS_CITY:'Sofia',"
                + "IDENTITY_DOCUMENT_NUMBER_1_PSPT_BK_GLOBAL_DEFAULT_1:'P123',CONTACT_1_ADDRESS_INFORMATION_STATE:'Sofia City',"
                + "CONTACT_1_ADDRESS_INFORMATION_SECOND_ADDRESS_LINE:'Floor 2'}", context);
        assertEquals(1, profiles.size());
        UserProfile profile = profiles.get(0);
        assertEquals("MRS", profile.getTitle());
        assertEquals("Ana", profile.getFirstName());
        // The home phone comes from the key that has a double underscore before the index.
        assertEquals("+359 2 1", profile.getProfileName().getHomePhone());
        assertEquals("XX", profile.getNationality().getCode());
        assertEquals("Sofia", profile.getProfileBadge().getCity());
        assertEquals("P123", profile.getProfileContact().getDocumentNumber());
        // buildPassengersJson and parsePassengers round-trip: the state and second address line
        // written out are read back into the profile image.
        UserProfile.ProfileImage address = JsonParser.getInstance().parsePassengers(
                JsonParser.getInstance().buildPassengersJson(profiles, context), context).get(0).getProfileImage();
        assertEquals("Sofia City Floor 2", address.getState() + " " + address.getSecondAddressLine());

        assertTrue(JsonParser.getInstance().parsePassengers("not json", context).isEmpty());
    }

    @Test
    public void boardingPassesTakeFlightFieldsFromTheFirstPassenger() throws Exception {
        // Boarding passes go through the data store. Saving parses the raw per-flight,
        // per-passenger map, and the getter returns the flattened flights as a JSON array string.
        AppDataStore store = AppDataStore.create(context);
        // One flight, FB431, has two passengers. Flight fields are taken from P1, so P2's Varna
        // source is ignored and P2 only adds a passenger entry.
        store.saveSsciBoardingPassList("{FB431:{P1:{Source:'sof',SourceCity:'Sofia',Destination:'LHR',"
                + "DestinationCity:'London',PNR:'ABC123',BoardingDateTime:'05MAR2030 1400 +0200',"
                + "DepartureDate:'05Mar2030',DepartureTime:'1430'},"
                + "P2:{Source:'var',SourceCity:'Varna',PNR:'XYZ789',FirstName:'Bo'}}}");

        JSONArray flights = new JSONArray(store.getSsciBoardingPass());
        assertEquals(1, flights.length());
        JSONObject flight = flights.getJSONObject(0);
        assertEquals("FB431", flight.getString("flightID"));
        // The source code is upper-cased, so 'sof' becomes SOF.
        assertEquals("SOF", flight.getString("departureLocationIATA"));
        assertEquals("Sofia", flight.getString("departureLocation"));
        assertEquals("London", flight.getString("arrivalLocation"));
        assertEquals("ABC123", flight.getString("pnr"));
        // The date is the upper-cased DepartureDate plus DepartureTime, not BoardingDateTime,
        // whose time is 1400.
        assertEquals("05MAR2030 1430", flight.getString("date"));
        assertEquals(1898944200000L, flight.getLong("departureInMillis"));
        // paxIDLength counts both passengers, and P2 sits at index 1 of paxID.
        assertEquals(2, flight.getInt("paxIDLength"));
        assertEquals("Bo", flight.getJSONArray("paxID").getJSONObject(1).getString("firstName"));

        store.saveSsciBoardingPassList("not json");
        // Unparseable input is stored as an empty array rather than keeping the previous list.
        assertEquals("[]", store.getSsciBoardingPass());
    }

    private static String card(String id, String title) {
        // Builds a complete card with title, id, banner, both messages and a start time under
        // display, plus an action. It has no end time.
        return "{display:{title:'" + title + "',cardId:'" + id + "',banner:'b.png',primaryMessage:'p',"
                + "secondaryMessage:'s',dealStartTime:'2030-01-01 1000 +0000'},action:{pageId:'webview',customLink:'https://x'}}";
    }

    @Test
    public void onlyCompleteCardsAreParsed() throws Exception {
        // c1 is complete, c2 has an empty title, and the third entry has only a title, so parsing
        // keeps only c1. isValidCards still accepts the list, because it checks the shape rather
        // than each card.
        String cards = "{cardContent:[" + card("c1", "Deal") + "," + card("c2", "") + ",{display:{title:'T'}}]}";
        assertTrue(JsonParser.isValidCards(cards));

        List<CardData> parsed = JsonParser.parseCards(context, cards);
        assertEquals(1, parsed.size());
        assertEquals("c1", parsed.get(0).getId());
        assertEquals("Deal", parsed.get(0).getTitle());
        // validFrom is the start time read with its +0000 offset. With no end time given,
        // validUntil is -1.
        assertEquals(1893492000000L, parsed.get(0).getValidFrom());
        assertEquals(-1L, parsed.get(0).getValidUntil());

        // "cardContent" may also be a string holding the array.
        assertTrue(JsonParser.isValidCards("{cardContent:'[{}]'}"));
        // Without cardContent, or with unparseable text, the cards are invalid.
        assertFalse(JsonParser.isValidCards("{}"));
        assertFalse(JsonParser.isValidCards("not json"));
    }

    @Test
    public void flightStatusesAreListedEvenWithoutRequestParam() {
        // The first status nests its data under requestParam. The second has no requestParam at
        // all, yet still yields an entry.
        ArrayList<FlightStatus> statuses = JsonParser.getInstance().parseFlightStatus("[{requestParam:{status:'DELAYED',"
                + "flightNumber:'FB431',operationalInfo:{etd:'10:30',etaInMillis:1898944200000},"
                + "location:{departure:{airportName:'Sofia'}}}},{other:1}]");
        assertEquals(2, statuses.size());
        // Serializing back with Gson shows the field names the model keeps:
        // location.departure.airportName comes out as locationDetails.departureAirportName.
        JsonObject first = new Gson().toJsonTree(statuses.get(0)).getAsJsonObject().getAsJsonObject("requestParam");
        assertEquals("DELAYED", first.get("status").getAsString());
        assertEquals("FB431", first.get("flightNumber").getAsString());
        assertEquals("10:30", first.getAsJsonObject("operationalInfo").get("etd").getAsString());
        assertEquals(1898944200000L, first.getAsJsonObject("operationalInfo").get("etaInMillis").getAsLong());
        assertEquals("Sofia", first.getAsJsonObject("locationDetails").get("departureAirportName").getAsString());
        // A status that lacked requestParam still gets a non-null one, so it can be read without a
        // null check.
        assertNotNull(statuses.get(1).getRequestParam());

        // Bad input gives an empty list rather than throwing.
        assertTrue(JsonParser.getInstance().parseFlightStatus("not json").isEmpty());
    }
}
