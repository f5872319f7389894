/*
 * Converts JSON text from the server and from local storage into app model objects, and turns
 * passenger profiles and stored trips back into JSON. Most parsers build a fresh list, catch
 * JSONException (some also NullPointerException), log it through AppLogger and return what was
 * built before the failure, so a malformed payload gives a partial or empty result. Trips flow in
 * two directions: parseMyTrips merges a server trip list into a stored "newList" object keyed by
 * reservation locator, and parseTrips or parseTripsByKey read that object back into FlightInfo
 * rows through parseTrip and applyTripDates. Card parsing turns promotional cards into CardData,
 * and parseOfferFilters builds a SearchOffer from key/value filters, route airports and date
 * ranges. Most methods are static; the singleton instance is needed only for the instance methods
 * such as parsePassengers, parseMyTrips and parseFlightStatus.
 */
package com.dalrotia.merci.app.cache;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import logging.core.AppLogger;
import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.DateFormatter;
import com.dalrotia.merci.app.Localizer;
import com.dalrotia.merci.app.boardingpass.model.FlightID;
import com.dalrotia.merci.app.boardingpass.model.PaxID;
import com.dalrotia.merci.app.flightStatus.model.FlightStatus;
import com.dalrotia.merci.app.model2.CardData;
import com.dalrotia.merci.app.model2.CodeName;
import com.dalrotia.merci.app.model2.Country;
import com.dalrotia.merci.app.model2.FlightOption;
import com.dalrotia.merci.app.model2.FrequentFlyerProgram;
import com.dalrotia.merci.app.model2.SearchOffer;
import com.dalrotia.merci.app.model2.UserProfile;
import com.dalrotia.merci.app.search.model.CabinClassObject;
import com.dalrotia.merci.app.search.model.PaxTypeObject;
import com.dalrotia.merci.app.trip.button.FlightInfo;
import com.dalrotia.merci.app.utilities.AppUtils;
import com.dalrotia.mobile.autocompletelibrary.model.AirportSuggestion;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {
	/**
	 * Created eagerly when the class loads, so getInstance never returns null and needs no
	 * locking.
	 */
	private static JsonParser instance = new JsonParser();

	/**
	 * Private, so the eager instance above is the only one.
	 */
	private JsonParser() {
	}

	public static JsonParser getInstance() {
		return instance;
	}

	/**
	 * This method parse JSONArray and returns List<CodeName>.
	 * 
	 * @param str
	 *            :JSON data
	 */
	public static ArrayList<CodeName> parseCodeNameList(String str) {
		// Expects a JSON array of objects, each with string "code" and "name". A missing key or a
		// non-object entry throws inside the loop, so the list keeps only the entries read before
		// it. A NullPointerException raised while parsing is logged in the same way.
		ArrayList<CodeName> list = new ArrayList<CodeName>();
		try {
			JSONArray array = new JSONArray(str);
			for (int i = 0; i < array.length(); i++) {

				JSONObject jsnObject = array.getJSONObject(i);
				CodeName codeName = new CodeName();
				codeName.setCode(jsnObject.getString("code"));
				codeName.setName(jsnObject.getString("name"));
				list.add(codeName);

			}
		} catch (JSONException e) {
			AppLogger.logError(e, String.valueOf(e));
		} catch (NullPointerException e) {
			AppLogger.logError(e, String.valueOf(e));
		}

		return list;
	}

	/**
	 * This method parse JSONArray and returns List<Country>.
	 * 
	 * @param str
	 *            :JSON data
	 */
	public static ArrayList<Country> parseCountryList(String str) {
		// Same shape as parseCodeNameList but fills Country objects; each entry needs both keys,
		// or parsing stops there and the countries read before it are kept.
		ArrayList<Country> list = new ArrayList<Country>();
		try {
			JSONArray array = new JSONArray(str);
			for (int i = 0; i < array.length(); i++) {

				JSONObject jsnObject = array.getJSONObject(i);
				Country country = new Country();
				country.setCode(jsnObject.getString("code"));
				country.setName(jsnObject.getString("name"));
				list.add(country);

			}

		} catch (JSONException e) {
			AppLogger.logError(e, String.valueOf(e));
		} catch (NullPointerException e) {
			AppLogger.logError(e, String.valueOf(e));
		}

		return list;
	}

	/**
	 * 
	 * Parse JSON for H Type Flight Options.
	 */
	public static ArrayList<FlightOption> parseFlightOptionsH(String str) {

		// Each element of the outer array is itself a positional array: index 1 label, 3 code, 4
		// sort order as numeric text, 5 details JSON, 7 button id, and 9 and 11 extra columns.
		// Every kept row must have at least 12 elements, since getString(11) throws otherwise and
		// ends the loop.
		ArrayList<FlightOption> flightOptions = new ArrayList<FlightOption>();
		flightOptions.clear();
		try {
			JSONArray json = new JSONArray(str);
			for (int j = 0; j < json.length(); j++) {
				JSONArray array = json.getJSONArray(j);
				String flightCode = array.getString(3);
				// Only rows whose code contains "-H" are kept. Example: a code "X-H" passes, "X-N"
				// does not.
				if (flightCode.contains("-H")) {
					FlightOption flightOption = new FlightOption();

					flightOption.setLabel(array.getString(1));
					flightOption.setCode(array.getString(3));
					// Integer.parseInt throws NumberFormatException for non-numeric text, and
					// neither catch clause below handles that type, so it reaches the caller.
					flightOption.setSortOrder(Integer.parseInt(array.getString(4)));
					flightOption.setDetailsJson(array.getString(5));
					flightOption.setButtonId(array.getString(7));
					flightOption.setColumn9(array.getString(9));
					flightOption.setColumn11(array.getString(11));
					flightOptions.add(flightOption);
				}

			}
			// Sorts ascending by sort order. Ties compare as 0 and Collections.sort is stable, so
			// rows with equal orders keep their array order. Example: orders 3, 1, 3 become 1, 3,
			// 3 with the two 3s in their original relative order.
			Collections.sort(flightOptions, new Comparator() {

				@Override
				public int compare(Object arg0, Object arg1) {
					return compareFlights((FlightOption) arg0,
							(FlightOption) arg1);
				}

				// Returns -1, 0 or 1 by direct comparison instead of subtracting, so large sort
				// orders cannot overflow the result.
				public int compareFlights(FlightOption a, FlightOption b) {
					if (a.getSortOrder() < b.getSortOrder())
						return -1;
					return a.getSortOrder() == b.getSortOrder() ? 0 : 1;
				}

			});
		} catch (JSONException e) {
			AppLogger.logError(e, String.valueOf(e));
		} catch (NullPointerException e) {
			AppLogger.logError(e, String.valueOf(e));
		}
		return flightOptions;
	}

	/**
	 * 
	 * Parse JSON for N Type Flight Options.
	 */
	public static ArrayList<FlightOption> parseFlightOptionsN(String str) {

		// Same positional layout and sort as parseFlightOptionsH, with a different code filter.
		ArrayList<FlightOption> flightOptions = new ArrayList<FlightOption>();
		try {
			JSONArray json = new JSONArray(str);
			for (int j = 0; j < json.length(); j++) {
				JSONArray array = json.getJSONArray(j);
				String flightCode = array.getString(3);
				// Keeps codes containing "-N" but not "SOCIAL"; parseSocialFlightOptions takes
				// exactly the "-N" codes that also contain "SOCIAL", so the two methods split the
				// "-N" rows without overlap.
				if (flightCode.contains("-N")
						&& !flightCode.contains("SOCIAL")) {
					FlightOption flightOption = new FlightOption();

					flightOption.setLabel(array.getString(1));
					flightOption.setCode(array.getString(3));
					flightOption.setSortOrder(Integer.parseInt(array.getString(4)));
					flightOption.setDetailsJson(array.getString(5));
					flightOption.setButtonId(array.getString(7));
					flightOption.setColumn9(array.getString(9));
					flightOption.setColumn11(array.getString(11));
					flightOptions.add(flightOption);
				}

			}
			// Ascending by sort order, ties keep array order, as in parseFlightOptionsH.
			Collections.sort(flightOptions, new Comparator() {

				@Override
				public int compare(Object arg0, Object arg1) {
					return compareFlights((FlightOption) arg0,
							(FlightOption) arg1);
				}

				public int compareFlights(FlightOption a, FlightOption b) {
					if (a.getSortOrder() < b.getSortOrder())
						return -1;
					return a.getSortOrder() == b.getSortOrder() ? 0 : 1;
				}

			});
		} catch (JSONException e) {
			AppLogger.logError(e, String.valueOf(e));
		} catch (NullPointerException e) {
			AppLogger.logError(e, String.valueOf(e));
		}
		return flightOptions;
	}

	/**
	 * 
	 * Parse JSON for social N Type Flight Options.
	 */
	public static ArrayList<FlightOption> parseSocialFlightOptions(String str) {

		// Same positional layout and sort as the other two flight option parsers.
		ArrayList<FlightOption> flightOptions = new ArrayList<FlightOption>();

		try {
			JSONArray json = new JSONArray(str);
			for (int j = 0; j < json.length(); j++) {
				JSONArray array = json.getJSONArray(j);
				String flightCode = array.getString(3);
				// Complement of parseFlightOptionsN: a code with both "-N" and "SOCIAL" lands here
				// and nowhere else.
				if (flightCode.contains("-N")
						&& flightCode.contains("SOCIAL")) {
					FlightOption flightOption = new FlightOption();

					flightOption.setLabel(array.getString(1));
					flightOption.setCode(array.getString(3));
					flightOption.setSortOrder(Integer.parseInt(array.getString(4)));
					flightOption.setDetailsJson(array.getString(5));
					flightOption.setButtonId(array.getString(7));
					flightOption.setColumn9(array.getString(9));
					flightOption.setColumn11(array.getString(11));
					flightOptions.add(flightOption);
				}

			}
			Collections.sort(flightOptions, new Comparator() {

				@Override
				public int compare(Object arg0, Object arg1) {
					return compareFlights((FlightOption) arg0,
							(FlightOption) arg1);
				}

				public int compareFlights(FlightOption a, FlightOption b) {
					if (a.getSortOrder() < b.getSortOrder())
						return -1;
					return a.getSortOrder() == b.getSortOrder() ? 0 : 1;
				}

			});
		} catch (JSONException e) {
			AppLogger.logError(e, String.valueOf(e));
		} catch (NullPointerException e) {
			AppLogger.logError(e, String.valueOf(e));
		}
		return flightOptions;
	}

	/**
	 * This method parse JSOnArray and returns Map<String, AirportSuggestion>
	 * 
	 * @param jsonObj
	 *            : JSON data
	 */
	public static HashMap<String, AirportSuggestion> parseNearestAirports(
			JSONObject jsonObj, String entityType) throws JSONException {

		// Unlike the list parsers this one lets JSONException escape, so the caller must handle a
		// response missing any level of the path below.
		HashMap<String, AirportSuggestion> mAirportSuggestionMap = new HashMap<String, AirportSuggestion>();

		// Fixed path data.booking.airport.requestParam.nearestAirports; each getJSONObject step
		// throws if its key is absent.
		JSONArray nearestAirports = jsonObj.getJSONObject("data")
				.getJSONObject("booking").getJSONObject("airport")
				.getJSONObject("requestParam")
				.getJSONArray("nearestAirports");

		for (int nCount = 0; nCount < nearestAirports.length(); nCount++) {
			JSONObject jObject = nearestAirports.getJSONObject(nCount);
			AirportSuggestion suggestion = new AirportSuggestion();

			// The distance string is computed first so fillNearestAirport can set code, name and
			// distance together.
			String rangeString = formatDistance(jObject, entityType);

			fillNearestAirport(jObject, suggestion, rangeString);
			suggestion.setDistanceType(entityType);

			// entityType picks both the conversion in formatDistance and the unit label here. Any
			// value other than "kms" or "mi" (case ignored) leaves the unit unset and the distance
			// text "0", while distanceType still stores the value as given.
			if ("kms".equalsIgnoreCase(entityType)) {
				suggestion.setDistanceUnit("km");
			} else if ("mi".equalsIgnoreCase(entityType)) {
				suggestion.setDistanceUnit("mi");
			}

			// Keyed by airport code, so a repeated code replaces the earlier suggestion, and the
			// HashMap gives no ordering.
			mAirportSuggestionMap.put(suggestion.getCode(), suggestion);
		}

		return mAirportSuggestionMap;
	}

	private static void fillNearestAirport(JSONObject jObject,
			AirportSuggestion suggestion, String rangeString)
			throws JSONException {
		suggestion.setCode(jObject.getString("code"));
		suggestion.setName(jObject.getString("name"));
		suggestion.setDistance(rangeString);
	}

	private static String formatDistance(JSONObject jObject,
			String entityType) throws JSONException {
		// "0" is returned when entityType matches neither unit.
		String rangeString = "0";
		double mDistance;
		// The "distance" value is read as text and parsed as meters; Double.parseDouble throws
		// NumberFormatException on non-numeric text, which is not a JSONException.
		String mDistanceStr = jObject.getString("distance");
		mDistance = Double.parseDouble(mDistanceStr);
		// entityType is dereferenced here, so it must not be null.
		if (entityType.equalsIgnoreCase("mi")) {
			// The long cast truncates rather than rounds, so a converted 2.9 miles shows as "2".
			Long miles = (long)AppUtils.metersToMiles(mDistance);
			rangeString = String.valueOf(miles);
		} else if (entityType.equalsIgnoreCase("kms")) {
			// Example: 15750 meters / 1000 = 15.75, cast to 15, giving "15".
			Long kilometres = (long)(mDistance / 1000.0);
			rangeString = String.valueOf(kilometres);
		}
		return rangeString;
	}

	/**
	 * Parses the passenger types; unknown types are skipped.
	 * 
	 * @param str
	 *            : JSON data array
	 */
	public static ArrayList<PaxTypeObject> parsePaxTypes(String str) {
		// Each element is an array whose element 0 is the type code and element 1 the
		// allowed-for-primary value.
		ArrayList<PaxTypeObject> list = new ArrayList<PaxTypeObject>();
		try {
			JSONArray array = new JSONArray(str);
			for (int i = 0; i < array.length(); i++) {
				PaxTypeObject paxTypeObject = new PaxTypeObject();

				JSONArray paxTypesArray = array.getJSONArray(i);

				// Switch on the type code; only the listed codes build an object, and any other
				// code sets it to null so it is dropped at the check below.
				switch (paxTypesArray.getString(0)) {
				case "ADT":
					// "ADT" is the only type given an initial count of "1"; every other listed
					// type starts at "0".
					paxTypeObject
							.setPaxTypeCount("1");
					paxTypeObject.setPaxType("ADT");
					// getString returns element 1 as text whatever its JSON type, so a boolean
					// true arrives as "true".
					paxTypeObject.setAllowedForPrimary(paxTypesArray
							.getString(1));

					break;

				case "CHD":
					paxTypeObject
							.setPaxTypeCount("0");
					paxTypeObject.setPaxType("CHD");
					paxTypeObject.setAllowedForPrimary(paxTypesArray
							.getString(1));

					break;

				case "INF":
					paxTypeObject
							.setPaxTypeCount("0");
					paxTypeObject.setPaxType("INF");
					paxTypeObject.setAllowedForPrimary(paxTypesArray
							.getString(1));

					break;
				case "B15":
					paxTypeObject.setPaxTypeCount("0");
					paxTypeObject.setPaxType("B15");
					paxTypeObject.setAllowedForPrimary(paxTypesArray
							.getString(1));

					break;

				case "YCD":
					paxTypeObject.setPaxTypeCount("0");
					paxTypeObject.setPaxType("YCD");
					paxTypeObject.setAllowedForPrimary(paxTypesArray
							.getString(1));

					break;

				case "STU":
					paxTypeObject
							.setPaxTypeCount("0");
					paxTypeObject.setPaxType("STU");
					paxTypeObject.setAllowedForPrimary(paxTypesArray
							.getString(1));

					break;

				case "YTH":
					paxTypeObject.setPaxTypeCount("0");
					paxTypeObject.setPaxType("YTH");
					paxTypeObject.setAllowedForPrimary(paxTypesArray
							.getString(1));

					break;

				case "MIL":
					paxTypeObject
							.setPaxTypeCount("0");
					paxTypeObject.setPaxType("MIL");
					paxTypeObject.setAllowedForPrimary(paxTypesArray
							.getString(1));

					break;

				case "OFW":
					paxTypeObject.setPaxTypeCount("0");
					paxTypeObject.setPaxType("OFW");
					paxTypeObject.setAllowedForPrimary(paxTypesArray
							.getString(1));

					break;

				default:
					paxTypeObject = null;
				}
				// Unknown codes are skipped without breaking the loop.
				if (paxTypeObject != null) {
					list.add(paxTypeObject);
				}
			}

		} catch (JSONException e) {
			// Only JSONException is caught; an entry that is not an array ends the loop with the
			// types read before it kept.
			AppLogger.logException(e);
		}

		return list;

	}

	/**
	 * This method parses the cabin classes and returns the one with the given
	 * code, or the first one if the code is unknown.
	 * 
	 * @param mCabinClassJSONValues
	 *            : JSON data array
	 * 
	 * @Param mCabinClassCode : cabinClassCode
	 */
	public static CabinClassObject parseCabinClass(
			String mCabinClassJSONValues, String mCabinClassCode) {

		// Starts from the requested code so each row's element 0 can be compared against it.
		CabinClassObject mCabinClassObject = new CabinClassObject();

		mCabinClassObject.setCabinCode(mCabinClassCode);

		try {
			JSONArray cabinClassDetails = new JSONArray(
					mCabinClassJSONValues);

			for (int nCount = 0; nCount < cabinClassDetails.length(); nCount++) {
				JSONArray details = cabinClassDetails.getJSONArray(nCount);

				// Every row is checked; with duplicate codes the last matching row's name and
				// index win.
				if (mCabinClassObject.getCabinCode().equals(
						details.getString(0))) {
					mCabinClassObject.setCabinClassName(details.getString(1));
					// The row position is stored as the selected index.
					mCabinClassObject.setIndexOfSelected(nCount);
				}

			}

			// A null name means no row matched, so the first row's code and name are used instead;
			// the selected index is not set in that case. On an empty array the fallback throws
			// JSONException, which is logged, and the object returns with the requested code and
			// no name.
			if (mCabinClassObject.getCabinClassName() == null) {
				mCabinClassObject.setCabinCode(cabinClassDetails
						.getJSONArray(0).getString(0));
				mCabinClassObject.setCabinClassName(cabinClassDetails
						.getJSONArray(0).getString(1));
			}
		} catch (JSONException e) {
			AppLogger.logException(e);
		}

		return mCabinClassObject;

	}

	/**
	 * This method parses the cabin classes and returns them as a list.
	 * 
	 * @param mCabinClassJSONValues
	 *            : JSON data array
	 */
	public static ArrayList<CabinClassObject> parseCabinClasses(
			String mCabinClassJSONValues) {
		// Rows are [code, name] arrays; the list follows the JSON order with no removal of
		// duplicates, and a bad row ends the loop with earlier rows kept.
		ArrayList<CabinClassObject> mCabinClassObjectArrayList = new ArrayList<CabinClassObject>();

		try {
			JSONArray cabinClassDetails = new JSONArray(mCabinClassJSONValues);

			for (int nCount = 0; nCount < cabinClassDetails.length(); nCount++) {
				JSONArray cabinClassJSONObjectDetails = cabinClassDetails
						.getJSONArray(nCount);

				CabinClassObject mCabinClassObject = new CabinClassObject();

				mCabinClassObject.setCabinCode(cabinClassJSONObjectDetails
						.getString(0));

				mCabinClassObject.setCabinClassName(cabinClassJSONObjectDetails
						.getString(1));

				mCabinClassObjectArrayList.add(mCabinClassObject);

			}
		} catch (JSONException e) {
			AppLogger.logException(e);
		}

		return mCabinClassObjectArrayList;

	}

	/**
	 * This method parses the stored trips and returns one FlightInfo per trip.
	 * 
	 * @param jsnObj
	 *            :JSON object data
	 */
	public static ArrayList<FlightInfo> parseTrips(String jsnObj) {
		// The whole stored payload is logged before parsing.
		AppLogger.logPayload(jsnObj);

		JSONObject jObj, recLocObj;

		// tripsList is the result, one row per displayed trip.
		ArrayList<FlightInfo> tripsList = new ArrayList<FlightInfo>();
		// Groups legs whose tripType is neither "O" nor "R", keyed by locator; these groups are
		// resolved after all locators are read.
		HashMap<String,ArrayList<FlightInfo>> tripsListNEW = new HashMap<String, ArrayList<FlightInfo>>();
		// Locator to index in tripsList of the row that stands for that trip, so a later leg can
		// replace the row in place.
		HashMap<String,Integer> tripPositionMap = new HashMap<String,Integer>();
		// Null or empty input returns an empty list without parsing.
		if (!TextUtils.isEmpty(jsnObj)) {
			try {
				jObj = new JSONObject(jsnObj);

				// Expects the layout built by groupTripsByLocator: an object under "newList" whose
				// keys are locators and whose values are arrays of journey objects.
				recLocObj = jObj.getJSONObject("newList");
				JSONArray recLocObjArray = recLocObj.names();

				if (recLocObjArray != null) {
					int lengthRecLoc = recLocObjArray.length();

					for (int recLocNo = 0; recLocNo < lengthRecLoc; recLocNo++) {
						JSONArray journeysArray = recLocObj
								.getJSONArray(recLocObjArray
										.getString(recLocNo));
						// Reset for each locator key, so "R" legs are paired only within one
						// locator's array.
						HashMap<String,FlightInfo> returnTrips=new HashMap<String, FlightInfo>();
						for (int journeyNumber = 0; journeyNumber < journeysArray
								.length(); journeyNumber++) {

							Object object = journeysArray.get(journeyNumber);
							// Only JSONObject entries describe legs, other
							// entries are skipped

							if (object instanceof JSONObject) {

								JSONObject journeys = (JSONObject) object;

								// Only journeys with "watchData" become rows.
								if (journeys.has("watchData")) {

									FlightInfo flightInfo = parseTrip(journeys);

									// false selects the arrival-time flown test in applyTripDates.
									applyTripDates(journeys, flightInfo, false);

									// Every row carries the full journeys array of its locator,
									// not only its own leg.
									flightInfo.setJourneysJson(journeysArray.toString());

									// tripType decides grouping: "O" legs each become a row, two
									// "R" legs of one locator merge into one row, and any other
									// value is grouped in tripsListNEW. A journey with no tripType
									// becomes its own row.
									if (journeys.has("tripType")) {
										String tripType = journeys
												.getString("tripType");
										flightInfo.setTripType(tripType);
										if ("O".equals(tripType)) {
											// Always a new trip
											tripsList.add(flightInfo);
										} else if ("R".equals(tripType)) {
											// Second "R" leg of a locator. The first leg stays
											// displayed, unless it is flown and this one is not;
											// then this leg is displayed instead and marked partly
											// flown.
											if (returnTrips.containsKey(flightInfo
													.getRecordLocator())) {
												FlightInfo existingFlightInfo = returnTrips
														.get(flightInfo.getRecordLocator());
												FlightInfo displayedFlightInfo = existingFlightInfo;

												if (existingFlightInfo
														.isFlown()&&!flightInfo
														.isFlown()) {
													flightInfo.setPartlyFlown(true);
													displayedFlightInfo=flightInfo;
												}
												// existing trip found, update
												// returnDate as well

												displayedFlightInfo.setLegDate(
														existingFlightInfo
																.getLegDate()
																+ " - "
																+ flightInfo
																		.getLegDate());

												// The position recorded when the first leg arrived;
												// the size check keeps set from throwing if the
												// index is out of range.
												int position = tripPositionMap
														.get(flightInfo
																.getRecordLocator());
												if (position < tripsList.size()) {
													tripsList.set(position,
															displayedFlightInfo);
												}
											} else {
												// First "R" leg: remember it and its row index so
												// the matching leg can replace the row.
												returnTrips.put(flightInfo.getRecordLocator(), flightInfo);
												tripPositionMap.put(
														flightInfo.getRecordLocator(),
														tripsList.size());
												tripsList.add(flightInfo);
											}

										}
										else{
											// Other trip types: the first leg of a locator
											// reserves a row and an index, and later legs only
											// join the group; which leg is shown is chosen after
											// the loop.
											if (tripsListNEW
													.containsKey(flightInfo
															.getRecordLocator())) {
												tripsListNEW.get(
														flightInfo.getRecordLocator()).add(
														flightInfo);
											} else {
												ArrayList<FlightInfo> mFlightSegments=new ArrayList<FlightInfo>();
												mFlightSegments
														.add(flightInfo);
												
												tripsListNEW
														.put(flightInfo
																.getRecordLocator(), mFlightSegments);
												tripPositionMap.put(
														flightInfo.getRecordLocator(),
														tripsList.size());
												tripsList.add(flightInfo);
											}
										}

									} else {
										tripsList.add(flightInfo);
									}
								}

								else {
									// Journeys without "watchData" are passed on with the app
									// context, the locator ("" if absent) and the whole payload.
									AppUtils.handleTripWithoutWatchData(
											AppController.getAppContext(),
											journeys.optString("recLoc"),
											jsnObj);
								}

							}

						}

					}
					
					// Resolves each grouped trip: the row becomes the first leg not flown, and
					// remainingLegs counts the legs after it. Example: legs flown, flown, open,
					// open stop at legCount 2, giving remainingLegs 4 - 2 - 1 = 1.
					for(Map.Entry<String, ArrayList<FlightInfo>> flightKeyEntry : tripsListNEW
							.entrySet()){
						ArrayList<FlightInfo> flightsList=flightKeyEntry.getValue();
						FlightInfo mFlightInfo=null;
						int legCount=0;
						for(int j=0;j<flightsList.size();j++)
						{
							FlightInfo mFlightSegment=flightsList.get(j);
							if(!mFlightSegment.isFlown()){
								mFlightInfo=mFlightSegment;
								mFlightSegment.setRemainingLegs(flightsList.size()-legCount-1);
								break;
							}
							legCount=legCount+1;
						}
						// Every segment is flagged: fall back to the first one
						if(mFlightInfo==null){
							mFlightInfo=flightsList.get(0);
							mFlightInfo.setRemainingLegs(flightsList.size()-1);
						}
						
						// Whichever leg is shown, its legDate becomes the first leg's legDate, " -
						// ", and the last leg's arrivalLegDate.
						mFlightInfo.setLegDate(flightsList.get(0).getLegDate() + " - " + flightsList.get(flightsList.size()-1).getArrivalLegDate());
						// The locator was put in tripPositionMap when its group was created, so
						// the unboxing get finds a value.
						int position = tripPositionMap.get(flightKeyEntry.getKey());
						if (position < tripsList.size()) {
							tripsList.set(position, mFlightInfo);
						}
						
					}
				}
			} catch (JSONException e) {
				// A JSONException returns the rows built so far; if it happens in the first loop,
				// grouped trips still show their first leg because the resolving loop never runs.
				AppLogger.logException(e);
			}
		}

		return tripsList;
	}

	/**
	 * This method parses the stored trips and returns one FlightInfo per leg.
	 * 
	 * @param tripsJson
	 *            :JSON object data
	 */
	public static ArrayList<FlightInfo> parseTripsByKey(String tripsJson) {
		// Unlike parseTrips, this gives one row per watchData journey with no grouping by trip
		// type, and flown is judged by departure time (isFromCache true).
		ArrayList<FlightInfo> mArrayList = new ArrayList<FlightInfo>();
		try {
			JSONObject jObj = new JSONObject(tripsJson);
			JSONObject recLocObj = jObj.getJSONObject("newList");
			Iterator<?> recLocObjArray = recLocObj.keys();

			while (recLocObjArray.hasNext()) {
				String keyForFlightInfo = (String) recLocObjArray.next();
				JSONArray mJourneysArray = recLocObj
						.getJSONArray(keyForFlightInfo);

				for (int n = 0; n < mJourneysArray.length(); n++) {
					// Each entry is cast directly to JSONObject, whereas parseTrips skips entries
					// that are not objects.
					JSONObject journeys = (JSONObject) mJourneysArray.get(n);

					if (journeys.has("watchData")) {
						FlightInfo flightInfo = parseTrip(journeys);

						flightInfo
								.setJourneysJson(mJourneysArray.toString());

						// Dates are applied after the journeys JSON; the two steps set separate
						// fields.
						applyTripDates(journeys, flightInfo, true);

						mArrayList.add(flightInfo);
					} else {
						// Same handling of journeys without "watchData" as in parseTrips.
						AppUtils.handleTripWithoutWatchData(
								AppController.getAppContext(),
								journeys.optString("recLoc"), tripsJson);
					}

				}

			}
		} catch (JSONException e) {
			AppLogger.logException(e);
		}
		return mArrayList;
	}

	/**
	 * This method parses one journey and returns its FlightInfo.
	 * 
	 * @param flightJSON
	 *            :JSON object data
	 */
	private static FlightInfo parseTrip(JSONObject flightJSON)
			throws JSONException {
		// Builds the non-date fields of one journey; applyTripDates adds the dates afterwards.
		// Only "recLoc" is required, since getString throws when it is missing, while the other
		// keys are checked with has or read with optString, which gives "" when absent.
		FlightInfo flightInfo = new FlightInfo();

		// Names are cut at the first "(" only when both "bloc" and "eloc" contain one, so both
		// sides are trimmed the same way. Example: "Paris (CDG)" becomes "Paris".
		if (flightJSON.optString("bloc").contains("(")
				&& flightJSON.optString("eloc").contains("(")) {
			flightInfo.setDepartureName(flightJSON.getString("bloc")
					.split("\\(")[0].trim());
			flightInfo.setArrivalName(flightJSON.getString("eloc")
					.split("\\(")[0].trim());
		} else {
			flightInfo.setDepartureName(flightJSON.optString("bloc"));
			flightInfo.setArrivalName(flightJSON.optString("eloc"));
		}

		// optString gives "" for a missing code, so toUpperCase never sees null.
		flightInfo.setDepartureCode(flightJSON.optString("blocCode")
				.toUpperCase());
		flightInfo.setArrivalCode(flightJSON.optString("elocCode").toUpperCase());

		flightInfo.setRecordLocator(flightJSON.getString("recLoc"));

		flightInfo.setInitialOfficeId(flightJSON.optString("initialOfficeId"));
		flightInfo.setCurrency(flightJSON.optString("currencyCodeOrSymbol"));

		// Left at the FlightInfo default when absent; getBoolean throws if the value is neither a
		// boolean nor the text "true" or "false".
		if (flightJSON.has("onHold")) {
			flightInfo.setOnHold(flightJSON.getBoolean("onHold"));
		}
		
		// && binds tighter than ||, so the catalog is enabled when the "siteMerciServiceCatalog"
		// setting is on, or when the journey has addServiceCatalogue set true. This code never
		// switches it off.
		if (AppUtils.isEnabled(Localizer.getValue("siteMerciServiceCatalog"))
				|| flightJSON.has("addServiceCatalogue")
				&& flightJSON.getBoolean("addServiceCatalogue")) {
			flightInfo.setServiceCatalogEnabled(true);
		}

		if (flightJSON.has("enablePayNowBtn")) {
			flightInfo.setPayNowEnabled(flightJSON.getBoolean("enablePayNowBtn"));
		}

		// On hold expiry date

		if (flightJSON.has("onHoldLimitDate")
				&& 0 != flightJSON.optLong("onHoldLimitDate")) {

			// An absent or zero limit is ignored. The limit is epoch milliseconds compared with
			// the device clock at parse time, so a limit at or before now marks the hold expired;
			// nothing here updates the flag later.
			flightInfo.setOnHoldLimitDate(flightJSON.optLong("onHoldLimitDate"));

			if ((flightInfo.getOnHoldLimitDate() - System.currentTimeMillis()) <= 0)

			{
				flightInfo.setOnHoldExpired(true);
			}

		}

		// The fields below are copied only when present, so absent keys keep the FlightInfo
		// defaults.
		if (flightJSON.has("cabinClass")) {
			flightInfo
					.setCabinClass(flightJSON.getString("cabinClass"));
		}
		if(flightJSON.has("numberOfStops"))
		{
			flightInfo.setNumberOfStops(flightJSON.getString("numberOfStops"));
		}
		if(flightJSON.has("numberOfTravellers")){
			flightInfo.setNumberOfTravellers(flightJSON.getString("numberOfTravellers"));
		}
		if(flightJSON.has("checkInOpen")){
			flightInfo.setCheckInOpen(flightJSON.getBoolean("checkInOpen"));
		}
		if(flightJSON.has("checkInOpenCounter")){
			flightInfo.setCheckInOpenCounter(flightJSON.getLong("checkInOpenCounter"));
		}
		if(flightJSON.has("duration")){
			flightInfo.setDuration(flightJSON.getString("duration"));
		}
		if(flightJSON.has("blocCountryCode")){
			flightInfo.setDepartureCountryCode(flightJSON.getString("blocCountryCode"));
		}
		if(flightJSON.has("elocCountryCode")){
			flightInfo.setArrivalCountryCode(flightJSON.getString("elocCountryCode"));
		}
		if(flightJSON.has("blocCityCode")){
				flightInfo.setDepartureCityCode(flightJSON.getString("blocCityCode"));
		}
		if(flightJSON.has("elocCityCode")){
				flightInfo.setArrivalCityCode(flightJSON.getString("elocCityCode"));
		}
		// "bloc" and "eloc" are stored again unmodified as locations, so the part in parentheses
		// is cut only from the names above.
		if(flightJSON.has("bloc")){
				flightInfo.setDepartureLocation(flightJSON.getString("bloc"));
		}
		if(flightJSON.has("eloc")){
				flightInfo.setArrivalLocation(flightJSON.getString("eloc"));
		}
		if(flightJSON.has("eTicketNumber")){
				flightInfo.setETicketNumber(flightJSON.getString("eTicketNumber"));
		}
		if(flightJSON.has("ffNumber")){
				flightInfo.setFrequentFlyerNumber(flightJSON.getString("ffNumber"));
		}
		// applyTripDates runs after this and sets endDateTimeGmt in both of its branches,
		// overwriting this value.
		if(flightJSON.has("edatetimeGMT")){
			flightInfo.setEndDateTimeGmt(flightJSON.getString("edatetimeGMT"));
		}
		if(flightJSON.has("watchData")){
			// watchData is kept as its JSON text.
			flightInfo.setWatchData(flightJSON.getJSONArray("watchData").toString());
		}
		// lastName and totalAmount fall back to "" via optString.
		flightInfo.setLastName(flightJSON.optString("lastName"));
		flightInfo.setTotalAmount(flightJSON.optString("totalAmount"));
		return flightInfo;
	}

	private static void applyTripDates(JSONObject flightJSON,
			FlightInfo flightInfo, boolean isFromCache) throws JSONException {
		// The formatters are created on each call. They are set to UTC only inside the first
		// branch below; the fallback branch formats without setting a time zone.
		final DateFormatter mDateFormatterDMMM = new DateFormatter("d MMM", Locale.getDefault());
		final DateFormatter mDateFormatterYYYYMMDDHHMM = new DateFormatter("yyyyMMddHHmm", Locale.getDefault());

		final SimpleDateFormat mDateFormatterYYYYMMDD =
				new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

		final DateFormatter mDateFormatterEEEDDMMM =
				new DateFormatter("EEE, dd MMM", Locale.getDefault());

		final DateFormatter mDateFormatterMMM = new DateFormatter("MMM", Locale.getDefault());

		// The primary branch needs all four epoch-millisecond keys. beginDateTime and endDateTime
		// are formatted in UTC, so the digits shown are those of their millis read as UTC, while
		// the GMT pair drives time to departure, the flown test and departureMillis.
		if ( (flightJSON.has("beginDateTimeGMT") && flightJSON.has("endDateTimeGMT")) && (flightJSON.has("beginDateTime") && flightJSON.has("endDateTime")) ) {
			// optLong gives 0 for values that are not numbers.
			Long beginDateTime = flightJSON.optLong("beginDateTime");
			Long endDateTime = flightJSON.optLong("endDateTime");

			Long beginDateTimeGMT = flightJSON.optLong("beginDateTimeGMT");
			Long endDateTimeGMT = flightJSON.optLong("endDateTimeGMT");

			mDateFormatterYYYYMMDD.setTimeZone(TimeZone.getTimeZone("UTC"));

			Date beginDateTimeDate = new Date(beginDateTime);
			Date endDateTimeDate = new Date(endDateTime);

			mDateFormatterYYYYMMDDHHMM.setTimeZone("UTC");
			// Local begin and end are stored as yyyyMMddHHmm digit strings.
			final String beginDateTimeStr = mDateFormatterYYYYMMDDHHMM.format(beginDateTimeDate);
			final String endDateTimeStr = mDateFormatterYYYYMMDDHHMM.format(endDateTimeDate);

			mDateFormatterDMMM.setTimeZone("UTC");
			mDateFormatterEEEDDMMM.setTimeZone("UTC");

			final String mLegDate = mDateFormatterDMMM.format(new Date(beginDateTime));

			final DateFormatter mDateFormatterDD = new DateFormatter("dd", Locale.getDefault());
			mDateFormatterDD.setTimeZone("UTC");
			flightInfo.setDayOfMonth(mDateFormatterDD.format(beginDateTimeDate));

			mDateFormatterMMM.setTimeZone("UTC");
			flightInfo.setMonth(mDateFormatterMMM.format(beginDateTimeDate));
			flightInfo.setDepartureDayLabel(mDateFormatterEEEDDMMM.format(beginDateTimeDate));

			flightInfo.setArrivalDayLabel(mDateFormatterEEEDDMMM.format(endDateTimeDate));
			flightInfo.setArrivalLegDate(mDateFormatterDMMM.format(endDateTimeDate));
			flightInfo.setBeginDateTimeGmt(beginDateTimeGMT.toString());
			flightInfo.setEndDateTimeGmt(endDateTimeGMT.toString());
			flightInfo.setDepartureTime(formatTimeOfDay(flightJSON, "DEPARTURE_TIME"));
			flightInfo.setArrivalTime(formatTimeOfDay(flightJSON, "ARRIVAL_TIME"));
			// Time to departure is GMT departure minus now in milliseconds, stored as text and
			// negative once departed. Example: a departure one hour ahead gives "3600000".
			flightInfo.setTimeToDeparture(String.valueOf(beginDateTimeGMT - new Date().getTime()));
			flightInfo.setLocalBeginDateTime(beginDateTimeStr);
			flightInfo.setLocalEndDateTime(endDateTimeStr);
			flightInfo.setDepartureMillis(beginDateTimeGMT);
			flightInfo.setLegDate(mLegDate);

			// isFromCache true marks the leg flown once departure has passed, false only once
			// arrival has passed; a flight in the air counts as flown only in the cache path.
			if (isFromCache) {
				long mTimeLeft = Long.parseLong(flightInfo.getTimeToDeparture());
				if (mTimeLeft < 0) {
					flightInfo.setFlown(true);
				}
			} else {
				long mTimeLeft = endDateTimeGMT - new Date().getTime();
				if (mTimeLeft < 0) {
					flightInfo.setFlown(true);
				}
			}


			// Return here so the fallback below does not overwrite these fields.
			return;
		}

		// Fallback for journeys without the four epoch keys: calendar days come from "bdate" and
		// "edate" in yyyyMMdd form, and GMT times from "bdatetimeGMT" and "edatetimeGMT" as
		// millis.
		Date departureDate = AppUtils.parseDate("yyyyMMdd", flightJSON.optString("bdate"));
		String legDate = mDateFormatterDMMM.format(departureDate);
		DateFormatter mDateFormatterDD = new DateFormatter("dd", Locale.getDefault());
		flightInfo.setDayOfMonth(mDateFormatterDD.format(departureDate));
		flightInfo.setBeginDateTimeGmt(flightJSON.optString("bdatetimeGMT"));
		flightInfo.setEndDateTimeGmt(flightJSON.optString("edatetimeGMT"));

		// A missing bdatetimeGMT gives 0, so time to departure is a large negative number and the
		// leg counts as flown in the cache path.
		long legDateGMT = flightJSON.optLong("bdatetimeGMT");

		flightInfo.setMonth(mDateFormatterMMM.format(departureDate));
		flightInfo.setDepartureDayLabel(mDateFormatterEEEDDMMM.format(departureDate));

		Date arrivalDate = AppUtils.parseDate("yyyyMMdd", flightJSON.optString("edate"));
		flightInfo.setArrivalDayLabel(mDateFormatterEEEDDMMM.format(arrivalDate));
		flightInfo.setArrivalLegDate(mDateFormatterDMMM.format(arrivalDate));

		flightInfo.setDepartureTime(formatTimeOfDay(flightJSON, "DEPARTURE_TIME"));
		flightInfo.setArrivalTime(formatTimeOfDay(flightJSON, "ARRIVAL_TIME"));

		flightInfo.setTimeToDeparture(String.valueOf(legDateGMT - new Date().getTime()));

		// Local begin is taken verbatim from "localbdatetime"; this branch does not set the local
		// end.
		flightInfo.setLocalBeginDateTime(flightJSON.optString("localbdatetime"));
		flightInfo.setDepartureMillis(legDateGMT);
		flightInfo.setLegDate(legDate);
		if (isFromCache) {
			long mTimeLeft = Long.parseLong(flightInfo.getTimeToDeparture());
			if (mTimeLeft < 0) {
				flightInfo.setFlown(true);
			}
		} else {

			// A missing edatetimeGMT likewise gives 0 and marks the leg flown.
			long mTimeLeft = flightJSON.optLong("edatetimeGMT") - new Date().getTime();
			if (mTimeLeft < 0) {
				flightInfo.setFlown(true);
			}
		}

	}

	private static String formatTimeOfDay(JSONObject flightJSON,
			String timeTag) throws JSONException {
		// Returns "HH:mm" from the last four digits of a yyyyMMddHHmm number, or null for a
		// timeTag other than the two cases. Example: a value ending in 1405 gives "14:05".
		String mFormattedTime = null;
		// Locale.ENGLISH keeps the digits ASCII so Long.parseLong below can read them.
		SimpleDateFormat mDateTimeFormatterInUTC = new SimpleDateFormat("yyyyMMddHHmm", Locale.ENGLISH);
		mDateTimeFormatterInUTC.setTimeZone(TimeZone.getTimeZone("UTC"));
		switch (timeTag) {
		case "DEPARTURE_TIME":

			// Declared in the first case and reused in the second; both cases share the switch
			// block scope.
			Long dateTime;
			// With beginDateTime present its millis are formatted in UTC and read as a number;
			// otherwise "localbdatetime" must already be such a number, and getLong throws if it
			// is missing.
			if (flightJSON.has("beginDateTime")) {
				String dateTimeDigits = mDateTimeFormatterInUTC.format(new Date(
						flightJSON.getLong("beginDateTime")));

				dateTime = Long.parseLong(dateTimeDigits);
			} else {
				dateTime = flightJSON.getLong("localbdatetime");
			}

			mFormattedTime = dateTime.toString();

			// Works on the text form: the two characters before the last two are the hour and the
			// last two the minutes, so the number needs at least four digits.
			mFormattedTime = mFormattedTime.substring(
					mFormattedTime.length() - 4,
					mFormattedTime.length() - 2)
					+ ":"
					+ mFormattedTime.substring(mFormattedTime.length() - 2);

			break;

		case "ARRIVAL_TIME":
			// Same scheme for arrival, using "endDateTime" or else "localedatetime".
			if (flightJSON.has("endDateTime")) {
				String dateTimeDigits = mDateTimeFormatterInUTC.format(new Date(
						flightJSON.getLong("endDateTime")));

				dateTime = Long.parseLong(dateTimeDigits);
			} else {
				dateTime = flightJSON.getLong("localedatetime");
			}
			mFormattedTime = dateTime.toString();
			mFormattedTime = mFormattedTime.substring(
					mFormattedTime.length() - 4,
					mFormattedTime.length() - 2)
					+ ":"
					+ mFormattedTime.substring(mFormattedTime.length() - 2);

			break;
		}

		return mFormattedTime;
	}

	/**
	 * This method parses JSON data and make a list of UserProfile object.
	 * 
	 * @param jsnObj
	 *            :JSON object data
	 */
	public ArrayList<UserProfile> parsePassengers(String jsnObj,
			Context context) {
		// Returns at most one profile: the input is a single flat object with numbered keys, and
		// the profile is added only after every read succeeds.
		ArrayList<UserProfile> arrList = new ArrayList<UserProfile>();
		try {
			// The nested parts are inner-class instances, so they are created from userProfile
			// with the qualified new syntax.
			UserProfile userProfile = new UserProfile();
			UserProfile.ProfileName profileName = userProfile.new ProfileName();
			UserProfile.ProfileContact profileContact = userProfile.new ProfileContact();
			UserProfile.ProfileImage profileImage = userProfile.new ProfileImage();

			UserProfile.ProfileBadge profileBadge = userProfile.new ProfileBadge();

			JSONObject jObj = new JSONObject(jsnObj);
			// Set before the fields are read, but a JSONException later means the profile never
			// reaches the list.
			userProfile.setLoaded(true);
			if (jObj.has("TYPE_1")) {
				userProfile.setType(jObj.getString("TYPE_1"));
			}
			if (jObj.has("TITLE_1")) {
				userProfile.setTitle(jObj.getString("TITLE_1"));
			}
			if (jObj.has("FIRST_NAME_1")) {
				userProfile.setFirstName(jObj.getString("FIRST_NAME_1"));
			}
			if (jObj.has("LAST_NAME_1")) {
				userProfile.setLastName(jObj.getString("LAST_NAME_1"));
			}
			if (jObj.has("DATE_OF_BIRTH_1")) {
				userProfile.setDateOfBirth(jObj.getString("DATE_OF_BIRTH_1"));
			}
			if(jObj.has("NATIONALITY_1")){
				// The nationality code must resolve through lookupCountry, since the result's name
				// is read straight away; both the name and the Country object are stored.
				Country country=AppUtils.getInstance().lookupCountry(context, Country.CountryCodeType.COUNTRY_CODE, jObj.getString("NATIONALITY_1"));
				userProfile.setNationalityName(country.getName());
				userProfile.setNationality(country);
			}
			
			if (jObj.has("PREF_AIR_FREQ_AIRLINE_1_1")) {
				userProfile.setFrequentFlyerAirline(jObj.getString("PREF_AIR_FREQ_AIRLINE_1_1"));
			}
			if (jObj.has("PREF_AIR_FREQ_NUMBER_1_1")) {
				userProfile.setFrequentFlyerNumber(jObj.getString("PREF_AIR_FREQ_NUMBER_1_1"));
			}
			if (jObj.has("PREF_AIR_FREQ_PIN_1_1")) {
				userProfile.setFrequentFlyerPin(jObj.getString("PREF_AIR_FREQ_PIN_1_1"));
			}
			if (jObj.has("PREF_AIR_FREQ_LEVEL_1_1")) {
				userProfile.setFrequentFlyerLevel(jObj.getString("PREF_AIR_FREQ_LEVEL_1_1"));
			}

			if (jObj.has("PREF_AIR_FREQ_LEVEL_NAME_1_1")) {
				userProfile.setFrequentFlyerLevelName(jObj.getString("PREF_AIR_FREQ_LEVEL_NAME_1_1"));
			}
			if (jObj.has("PREF_AIR_FREQ_MILES_1_1")) {
				userProfile.setFrequentFlyerMiles(jObj.getString("PREF_AIR_FREQ_MILES_1_1"));
			}
			if (jObj.has("CONTACT_POINT_EMAIL_1")) {
				userProfile.setEmail(jObj.getString("CONTACT_POINT_EMAIL_1"));
			}

			if (jObj.has("PREF_AIR_MEAL_1")) {
				userProfile.setMealPreference(jObj.getString("PREF_AIR_MEAL_1"));
			}

			// Phone numbers go to ProfileName, document data to ProfileContact, the first address
			// block to ProfileImage and the AIR_CC address to ProfileBadge; buildPassengersJson
			// reads the same parts back under the same keys.
			if (jObj.has("CONTACT_POINT_MOBILE")) {
				profileName.setMobile(jObj.getString("CONTACT_POINT_MOBILE"));
			}

			// This key is spelled with two underscores here and in buildPassengersJson; both must
			// change together.
			if (jObj.has("CONTACT_POINT_HOME_PHONE__1")) {
				profileName.setHomePhone(jObj.getString("CONTACT_POINT_HOME_PHONE__1"));
			}
			if (jObj.has("CONTACT_POINT_BUSINESS_PHONE_1")) {
				profileName.setBusinessPhone(jObj.getString("CONTACT_POINT_BUSINESS_PHONE_1"));
			}
			if (jObj.has("CONTACT_POINT_MOBILE_PHONE_1")) {
				profileName.setMobilePhone(jObj.getString("CONTACT_POINT_MOBILE_PHONE_1"));
			}
			if (jObj.has("CONTACT_POINT_MOBILE_1_OC")) {
				profileName.setMobileOc(jObj.getString("CONTACT_POINT_MOBILE_1_OC"));
			}
			if (jObj.has("CONTACT_POINT_HOME_PHONE_OC")) {
				profileName.setHomePhoneOc(jObj.getString("CONTACT_POINT_HOME_PHONE_OC"));
			}
			if (jObj.has("IDENTITY_DOCUMENT_NUMBER_1_PSPT_BK_GLOBAL_DEFAULT_1")) {
				profileContact.setDocumentNumber(jObj
						.getString("IDENTITY_DOCUMENT_NUMBER_1_PSPT_BK_GLOBAL_DEFAULT_1"));
			}
			if (jObj.has("IDENTITY_DOCUMENT_TYPE_1_PSPT_BK_GLOBAL_DEFAULT_1")) {
				profileContact.setDocumentType(jObj
						.getString("IDENTITY_DOCUMENT_TYPE_1_PSPT_BK_GLOBAL_DEFAULT_1"));
			}
			if (jObj.has("IDENTITY_DOCUMENT_EXPIRY_DATE_1_PSPT_BK_GLOBAL_DEFAULT_1")) {
				profileContact.setExpiryDate(jObj
						.getString("IDENTITY_DOCUMENT_EXPIRY_DATE_1_PSPT_BK_GLOBAL_DEFAULT_1"));
			}
			if (jObj.has("IDENTITY_DOCUMENT_ISSUING_COUNTRY_1_PSPT_BK_GLOBAL_DEFAULT_1")) {
				// Issuing country and document nationality are stored as country names from the
				// lookup, and buildPassengersJson writes those stored values back under the same
				// keys.
				profileContact.setIssuingCountry(AppUtils.getInstance()
						.lookupCountry(context, Country.CountryCodeType.COUNTRY_CODE, jObj.getString("IDENTITY_DOCUMENT_ISSUING_COUNTRY_1_PSPT_BK_GLOBAL_DEFAULT_1"))
						.getName());
			}
			if (jObj.has("IDENTITY_DOCUMENT_ISSUE_DATE_1_PSPT_BK_GLOBAL_DEFAULT_1")) {
				profileContact.setIssueDate(jObj
						.getString("IDENTITY_DOCUMENT_ISSUE_DATE_1_PSPT_BK_GLOBAL_DEFAULT_1"));
			}
			if (jObj.has("IDENTITY_DOCUMENT_NATIONALITY_1_PSPT_BK_GLOBAL_DEFAULT_1")) {
				profileContact.setDocumentNationality(AppUtils.getInstance()
						.lookupCountry(context, Country.CountryCodeType.COUNTRY_CODE,
								jObj.getString("IDENTITY_DOCUMENT_NATIONALITY_1_PSPT_BK_GLOBAL_DEFAULT_1"))
						.getName());
			}
			if (jObj.has("CONTACT_POINT_SOS_PHONE")) {
				profileName.setSosPhone(jObj.getString("CONTACT_POINT_SOS_PHONE"));
			}
			if (jObj.has("CONTACT_POINT_SOS_NAME")) {
				userProfile.setSosName(jObj.getString("CONTACT_POINT_SOS_NAME"));
			}
			if (jObj.has("CONTACT_POINT_SOS_COUNTRY_CODE")) {
				// The SOS country is looked up with NUMBER_CODE and stored as the matching
				// country's code.
				profileName.setSosCountryCode(AppUtils.getInstance()
						.lookupCountry(context, Country.CountryCodeType.NUMBER_CODE,
								jObj.getString("CONTACT_POINT_SOS_COUNTRY_CODE"))
						.getCode());
			}

			if (jObj.has("CONTACT_1_ADDRESS_INFORMATION_CITY")) {
				profileImage.setCity(jObj.getString("CONTACT_1_ADDRESS_INFORMATION_CITY"));
			}
			if (jObj.has("CONTACT_1_ADDRESS_INFORMATION_ZIP_CODE")) {
				profileImage.setZipCode(jObj
						.getString("CONTACT_1_ADDRESS_INFORMATION_ZIP_CODE"));
			}
			if (jObj.has("CONTACT_1_ADDRESS_INFORMATION_EMAIL")) {
				profileImage.setEmail(jObj.getString("CONTACT_1_ADDRESS_INFORMATION_EMAIL"));
			}
			if (jObj.has("CONTACT_1_ADDRESS_INFORMATION_NAME")) {
				profileImage.setName(jObj.getString("CONTACT_1_ADDRESS_INFORMATION_NAME"));
			}
			if (jObj.has("CONTACT_1_ADDRESS_INFORMATION_FIRST_ADDRESS_LINE")) {
				profileImage.setFirstAddressLine(jObj
						.getString("CONTACT_1_ADDRESS_INFORMATION_FIRST_ADDRESS_LINE"));
			}
			if (jObj.has("CONTACT_1_ADDRESS_INFORMATION_SECOND_ADDRESS_LINE")) {
				profileImage.setSecondAddressLine(jObj
						.getString("CONTACT_1_ADDRESS_INFORMATION_SECOND_ADDRESS_LINE"));
			}
			if (jObj.has("CONTACT_1_ADDRESS_INFORMATION_COMPANY_NAME")) {
				profileImage.setCompanyName(jObj
						.getString("CONTACT_1_ADDRESS_INFORMATION_COMPANY_NAME"));
			}
			if (jObj.has("CONTACT_1_ADDRESS_INFORMATION_STATE")) {
				profileImage.setState(jObj.getString("CONTACT_1_ADDRESS_INFORMATION_STATE"));
			}
			if (jObj.has("CONTACT_1_ADDRESS_INFORMATION_COUNTRY")) {
				profileImage.setCountry(jObj.getString("CONTACT_1_ADDRESS_INFORMATION_COUNTRY"));
			}

			if (jObj.has("AIR_CC_ADDRESS_FIRSTLINE")) {
				if (jObj.getString("AIR_CC_ADDRESS_FIRSTLINE") != null) {
					profileBadge.setFirstLine(jObj.getString("AIR_CC_ADDRESS_FIRSTLINE"));
				}
			}
			if (jObj.has("AIR_CC_ADDRESS_SECONDLINE")) {
				profileBadge.setSecondLine(jObj.getString("AIR_CC_ADDRESS_SECONDLINE"));
			}
			if (jObj.has("AIR_CC_ADDRESS_CITY")) {
				profileBadge.setCity(jObj.getString("AIR_CC_ADDRESS_CITY"));
			}
			if (jObj.has("AIR_CC_ADDRESS_STATE")) {
				profileBadge.setState(jObj.getString("AIR_CC_ADDRESS_STATE"));
			}
			if (jObj.has("AIR_CC_ADDRESS_ZIPCODE")) {
				profileBadge.setZipCode(jObj.getString("AIR_CC_ADDRESS_ZIPCODE"));
			}
			if (jObj.has("AIR_CC_ADDRESS_COUNTRY")) {
				profileBadge.setCountry(jObj.getString("AIR_CC_ADDRESS_COUNTRY"));
			}

			// The parts are attached only after all fields are read, so a failure above leaves
			// nothing in the list.
			userProfile.setProfileImage(profileImage);
			userProfile.setProfileBadge(profileBadge);
			userProfile.setProfileName(profileName);
			userProfile.setProfileContact(profileContact);

			arrList.add(userProfile);

		} catch (JSONException e) {
			AppLogger.logException(e);
		}
		return arrList;
	}

	/**
	 * This method make JSON data from UserProfile object and return string.
	 * 
	 * @param arrList
	 *            :UserProfile list, only the first entry is used
	 */
	public String buildPassengersJson(ArrayList<UserProfile> arrList,
			Context context) {
		// arrList must hold at least one profile, since only get(0) is serialized. Null fields are
		// skipped, so absent values produce no key at all.
		JSONObject jObj = new JSONObject();
		try {
			UserProfile userProfile = arrList.get(0);

			// The four parts are used without null checks, so the profile must have them set, as
			// parsePassengers does.
			UserProfile.ProfileName mUserProfileName = userProfile.getProfileName();
			UserProfile.ProfileContact mUserProfileContact = userProfile.getProfileContact();
			UserProfile.ProfileImage mUserProfileImage = userProfile.getProfileImage();

			UserProfile.ProfileBadge mUserProfileBadge = userProfile.getProfileBadge();

			// Fixed login fields come first; NUMBER_OF_PROFILES is "1" to match the _1 suffixes
			// used on the profile keys.
			jObj.put("DIRECT_LOGIN", "YES");
			jObj.put("USER_ID", "PLACEHOLDER_CREDENTIAL");
			jObj.put("PASSWORD_1", "PLACEHOLDER_CREDENTIAL");
			jObj.put("PASSWORD_2", "PLACEHOLDER_CREDENTIAL");

			jObj.put("NUMBER_OF_PROFILES", "1");
			if (userProfile.getTitle() != null) {
				jObj.put("TITLE_1", userProfile.getTitle());
			}
			if (userProfile.getFirstName() != null) {
				jObj.put("FIRST_NAME_1", userProfile.getFirstName());
			}
			if (userProfile.getLastName() != null) {
				jObj.put("LAST_NAME_1", userProfile.getLastName());
			}
			if (userProfile.getDateOfBirth() != null) {
				jObj.put("DATE_OF_BIRTH_1", userProfile.getDateOfBirth());
			}
			if(userProfile.getNationality()!=null){
				// Written as the Country code, the inverse of the lookup in parsePassengers.
				jObj.put("NATIONALITY_1", userProfile.getNationality().getCode());
			}
			if (userProfile.getFrequentFlyerAirline() != null) {
				// The stored airline is looked up as a programme name and written as that
				// programme's code, so the lookup must find a match.
				jObj.put("PREF_AIR_FREQ_AIRLINE_1_1",
						AppUtils.getInstance()
								.lookupFrequentFlyerProgram(context,
										FrequentFlyerProgram.FrequentFlyerField.FF_PROGRAMME_NAME,
										userProfile.getFrequentFlyerAirline()).getCode());
			}
			if (userProfile.getFrequentFlyerNumber() != null) {
				jObj.put("PREF_AIR_FREQ_NUMBER_1_1", userProfile.getFrequentFlyerNumber());
			}
			if (userProfile.getFrequentFlyerPin() != null) {
				jObj.put("PREF_AIR_FREQ_PIN_1_1", userProfile.getFrequentFlyerPin());
			}
			if (userProfile.getFrequentFlyerLevel() != null) {
				jObj.put("PREF_AIR_FREQ_LEVEL_1_1", userProfile.getFrequentFlyerLevel());
			}
			if (userProfile.getFrequentFlyerLevelName() != null) {
				jObj.put("PREF_AIR_FREQ_LEVEL_NAME_1_1",
						userProfile.getFrequentFlyerLevelName());
			}
			if (userProfile.getFrequentFlyerMiles() != null) {
				jObj.put("PREF_AIR_FREQ_MILES_1_1", userProfile.getFrequentFlyerMiles());
			}
			if (userProfile.getEmail() != null) {
				jObj.put("CONTACT_POINT_EMAIL_1", userProfile.getEmail());
			}
			if (userProfile.getMealPreference() != null) {
				jObj.put("PREF_AIR_MEAL_1", userProfile.getMealPreference());
			}
			if (userProfile.getSosName() != null) {
				jObj.put("CONTACT_POINT_SOS_NAME", userProfile.getSosName());
			}
			if (mUserProfileName.getMobile() != null) {
				jObj.put("CONTACT_POINT_MOBILE",
						mUserProfileName.getMobile());
			}

			if (mUserProfileName.getHomePhone() != null) {
				jObj.put("CONTACT_POINT_HOME_PHONE__1",
						mUserProfileName.getHomePhone());
			}
			if (mUserProfileName.getBusinessPhone() != null) {
				jObj.put("CONTACT_POINT_BUSINESS_PHONE_1",
						mUserProfileName.getBusinessPhone());
			}
			if (mUserProfileName.getMobilePhone() != null) {
				jObj.put("CONTACT_POINT_MOBILE_PHONE_1",
						mUserProfileName.getMobilePhone());
			}
			if (mUserProfileName.getMobileOc() != null) {
				jObj.put("CONTACT_POINT_MOBILE_1_OC",
						mUserProfileName.getMobileOc());
			}
			if (mUserProfileName.getHomePhoneOc() != null) {
				jObj.put("CONTACT_POINT_HOME_PHONE_OC",
						mUserProfileName.getHomePhoneOc());
			}

			if (mUserProfileName.getSosPhone() != null) {
				jObj.put("CONTACT_POINT_SOS_PHONE",
						mUserProfileName.getSosPhone());
			}
			if (mUserProfileName.getSosCountryCode() != null) {
				jObj.put("CONTACT_POINT_SOS_COUNTRY_CODE",
						mUserProfileName.getSosCountryCode());
			}
			if (mUserProfileContact.getDocumentNumber() != null) {
				jObj.put("IDENTITY_DOCUMENT_NUMBER_1_PSPT_BK_GLOBAL_DEFAULT_1",
						mUserProfileContact.getDocumentNumber());
			}
			if (mUserProfileContact.getDocumentType() != null) {
				jObj.put("IDENTITY_DOCUMENT_TYPE_1_PSPT_BK_GLOBAL_DEFAULT_1",
						mUserProfileContact.getDocumentType());
			}
			if (mUserProfileContact.getExpiryDate() != null) {
				jObj.put("IDENTITY_DOCUMENT_EXPIRY_DATE_1_PSPT_BK_GLOBAL_DEFAULT_1",
						mUserProfileContact.getExpiryDate());
			}
			if (mUserProfileContact.getIssuingCountry() != null) {
				jObj.put("IDENTITY_DOCUMENT_ISSUING_COUNTRY_1_PSPT_BK_GLOBAL_DEFAULT_1",
						mUserProfileContact.getIssuingCountry());
			}
			if (mUserProfileContact.getIssueDate() != null) {
				jObj.put("IDENTITY_DOCUMENT_ISSUE_DATE_1_PSPT_BK_GLOBAL_DEFAULT_1",
						mUserProfileContact.getIssueDate());
			}
			if (mUserProfileContact.getDocumentNationality() != null) {
				jObj.put("IDENTITY_DOCUMENT_NATIONALITY_1_PSPT_BK_GLOBAL_DEFAULT_1",
						mUserProfileContact.getDocumentNationality());
			}
			if (mUserProfileImage.getCity() != null) {
				jObj.put("CONTACT_1_ADDRESS_INFORMATION_CITY",
						mUserProfileImage.getCity());
			}
			if (mUserProfileImage.getZipCode() != null) {
				jObj.put("CONTACT_1_ADDRESS_INFORMATION_ZIP_CODE",
						mUserProfileImage.getZipCode());
			}
			if (mUserProfileImage.getEmail() != null) {
				jObj.put("CONTACT_1_ADDRESS_INFORMATION_EMAIL",
						mUserProfileImage.getEmail());
			}
			if (mUserProfileImage.getName() != null) {
				jObj.put("CONTACT_1_ADDRESS_INFORMATION_NAME",
						mUserProfileImage.getName());
			}
			if (mUserProfileImage.getFirstAddressLine() != null) {
				jObj.put("CONTACT_1_ADDRESS_INFORMATION_FIRST_ADDRESS_LINE",
						mUserProfileImage.getFirstAddressLine());
			}
			if (mUserProfileImage.getSecondAddressLine() != null) {
				jObj.put("CONTACT_1_ADDRESS_INFORMATION_SECOND_ADDRESS_LINE",
						mUserProfileImage.getSecondAddressLine());
			}
			if (mUserProfileImage.getCompanyName() != null) {
				jObj.put("CONTACT_1_ADDRESS_INFORMATION_COMPANY_NAME",
						mUserProfileImage.getCompanyName());
			}
			if (mUserProfileImage.getState() != null) {
				jObj.put("CONTACT_1_ADDRESS_INFORMATION_STATE",
						mUserProfileImage.getState());
			}
			if (mUserProfileImage.getCountry() != null) {
				jObj.put("CONTACT_1_ADDRESS_INFORMATION_COUNTRY",
						mUserProfileImage.getCountry());
			}
			if (mUserProfileBadge.getFirstLine() != null) {
				jObj.put("AIR_CC_ADDRESS_FIRSTLINE",
						mUserProfileBadge.getFirstLine());
			}
			if (mUserProfileBadge.getSecondLine() != null) {
				jObj.put("AIR_CC_ADDRESS_SECONDLINE",
						mUserProfileBadge.getSecondLine());
			}
			if (mUserProfileBadge.getCity() != null) {
				jObj.put("AIR_CC_ADDRESS_CITY",
						mUserProfileBadge.getCity());
			}
			if (mUserProfileBadge.getState() != null) {
				jObj.put("AIR_CC_ADDRESS_STATE",
						mUserProfileBadge.getState());
			}
			if (mUserProfileBadge.getZipCode() != null) {
				jObj.put("AIR_CC_ADDRESS_ZIPCODE",
						mUserProfileBadge.getZipCode());
			}
			if (mUserProfileBadge.getCountry() != null) {
				jObj.put("AIR_CC_ADDRESS_COUNTRY",
						mUserProfileBadge.getCountry());
			}
		} catch (JSONException e) {
			AppLogger.logException(e);
		}
		// On a JSONException the object built so far is still returned as text.
		return jObj.toString();
	}

	public String parseMyTrips(String jsnObj, Context context) {
		// Stays "" if parsing fails.
		String strFlight = "";
		try {
			// Fixed path data.booking.mytrips.requestParam.newTripList; each element is an array
			// of journeys for one booking.
			JSONArray newTrips = new JSONObject(jsnObj)
					.getJSONObject("data")
					.getJSONObject("booking")
					.getJSONObject("mytrips")
					.getJSONObject("requestParam")
					.getJSONArray("newTripList");

			// With no stored trips the new list is grouped from scratch, otherwise it is merged
			// into the stored object. The merged text is returned; this method does not store it.
			AppDataStore appDataStore = AppDataStore.create(context);
			String oldTripsJSON = appDataStore.getTripList();
			if (TextUtils.isEmpty(oldTripsJSON)) {
				strFlight = serializeTrips(newTrips);
			} else {
				// false: each non-empty new journey array replaces the stored one for its locator,
				// after check-in fields are carried over.
				strFlight = mergeTripsJson(oldTripsJSON, newTrips,false);
			}

		} catch (JSONException e) {
			AppLogger.logException(e);
		}

		return strFlight;
	}
	
	private String mergeTripsJson(String oldTripsJSON, JSONArray newTrips, boolean setNotificationTimestamp) throws JSONException{
		// Parses the stored text, merges in place, then serializes the updated object.
		JSONObject jsnTotal = new JSONObject(oldTripsJSON);
		mergeTrips(newTrips, jsnTotal, setNotificationTimestamp);
		return String.valueOf(jsnTotal);
	}
	
	public static void mergeTrips(JSONArray newTrips,JSONObject jsnTotal, boolean setNotificationTimestamp ) throws JSONException{
		// Without an existing "newList" the new trips are simply grouped into jsnTotal.
		if (jsnTotal.has("newList")) {
			JSONObject data = jsnTotal.getJSONObject("newList");
			// Deep copy made by reserializing before any put, so check-in values are always read
			// from the stored journeys even after a locator is replaced in data.
			JSONObject dataCopy= new JSONObject(data.toString());
			for (int n = 0; n < newTrips.length(); n++) {
				JSONArray journeysArray = newTrips.getJSONArray(n);
				// Empty journey arrays are skipped.
				if (journeysArray.length() > 0) {
					// The first journey's recLoc keys the whole array.
					JSONObject journeys = (JSONObject) journeysArray.get(0);
					String key = journeys.getString("recLoc");
					// Keep check-in data of the stored journeys
                    mergeCheckInFields(dataCopy, journeysArray, key);
					// mergeCheckInFields above has already written carried-over check-in fields
					// into these journey objects, so the comparison and the stored array both
					// include them.
					JSONObject wrappedNewTrips = wrapTripByLocator(journeysArray, key);
					
					// With the flag set, a stored array is replaced only when the first parsed
					// row differs by FlightInfo.equals. An unchanged trip keeps its stored array.
					if(setNotificationTimestamp){
                    // Reads from jsnTotal, which already holds the puts made for earlier new trips
                    // in this loop. Both sides go through isSameFirstTrip, which parses them with
                    // parseTrips.
                    JSONObject wrappedPreviousTrip= findTripByLocator(key, jsnTotal.toString());
                    if (wrappedPreviousTrip == null || !isSameFirstTrip(wrappedNewTrips.toString(),wrappedPreviousTrip.toString())) {
                        // A locator with no stored trip, or one whose first row changed, is
                        // replaced.
                        data.put(key, journeysArray);
                    }
				} else{
                    // Without the flag every new array replaces the stored one.
                    data.put(key, journeysArray);
                }
				}
			}
		} else{
			groupTripsByLocator(newTrips, jsnTotal);
		}
	}
	
	private static void mergeCheckInFields(JSONObject data, JSONArray journeysArray, String key) {
		try {
				
				// A locator not yet stored makes getJSONArray throw; the exception is logged and
				// the new journeys stay unchanged.
				JSONArray legs =  data.getJSONArray(key);
				for(int k=0; k< legs.length(); k++){
					JSONObject oldJourney = (JSONObject)legs.get(k);
					for(int j=0;j<journeysArray.length();j++){
					JSONObject newJourney = (JSONObject)journeysArray.get(j);                       
					 // A new journey takes check-in fields from an old journey with the same
					 // locator and the same departure and arrival city codes, and only for fields
					 // it lacks. A journey missing either city code throws, ending the copy with
					 // what was already copied kept.
					 if(newJourney.get("recLoc").equals(key)){
					 	if(newJourney.get("elocCityCode").equals(oldJourney.get("elocCityCode"))){
					 		if(newJourney.get("blocCityCode").equals(oldJourney.get("blocCityCode"))){
					 			if(!newJourney.has("checkInOpen") && oldJourney.has("checkInOpen") ){
					 				// Copied as text; parseTrip's getBoolean and getLong still
					 				// accept the text forms "true" and numeric strings.
					 				newJourney.put("checkInOpen", oldJourney.getString("checkInOpen"));
					 			}
					 			if (!newJourney.has("checkInOpenCounter") && oldJourney.has("checkInOpenCounter")) {
					 				newJourney.put("checkInOpenCounter",oldJourney.getString("checkInOpenCounter"));
					 			}
					 			// Stops at the first new journey matching this old journey, so
					 			// each old journey copies into at most one new journey.
					 			break;
					 		}
					 	}
					 }
					}
				}
			
		} catch (JSONException e) {
			AppLogger.logException(e);
		}
	}

	/**
	 * This method groups the trips by reservation locator and returns them as
	 * a JSON string.
	 * 
	 * @param mTripJSON
	 *            :JSON array data
	 */
	private String serializeTrips(JSONArray mTripJSON) throws JSONException {
		JSONObject jsnTotal = new JSONObject();
		// No stored trips yet
		groupTripsByLocator(mTripJSON, jsnTotal);
		// The grouped result is logged before being returned.
		AppLogger.logMessage(String.valueOf(jsnTotal));

		return String.valueOf(jsnTotal);
	}
	
	/**
	 * Puts every non-empty journey array under "newList", keyed by the
	 * reservation locator of its first journey.
	 */
	public static void groupTripsByLocator(JSONArray updatedTrips,
			JSONObject jsnTotal) throws JSONException {
		// A later array with the same locator replaces an earlier one, and empty arrays are
		// skipped.
		for (int n = 0; n < updatedTrips.length(); n++) {
			JSONArray journeys = updatedTrips.getJSONArray(n);
			if (journeys.length() > 0) {
				JSONObject firstJourney = (JSONObject) journeys.get(0);
				// "newList" is created on the first non-empty array, so input with only empty
				// arrays leaves jsnTotal without it.
				if (jsnTotal.has("newList")) {
					JSONObject data = jsnTotal.getJSONObject("newList");
					data.put(firstJourney.getString("recLoc"),
							journeys);

				} else {
					JSONObject data = new JSONObject();
					jsnTotal.put("newList", data);
					data.put(firstJourney.getString("recLoc"),journeys);

				}
			}
		}
	}
	
	/**Finds the journeys with the given reservation locator 
	 * @return A JSON object in this form, or null if there is none:
	 * {"newList":{
	 * 		"<locator>":[{},{}...,{.....}]
	 * 	}
	 * 
	 * }
	 * */
	public static JSONObject findTripByLocator(String locator, String existingTrips){
		JSONObject data, journeys = null;
		JSONArray jArr = null;
		// Null or empty text returns null without parsing.
		if (!TextUtils.isEmpty(existingTrips)) {
			try {
				String key = null;
				data = new JSONObject(existingTrips).getJSONObject("newList");
				jArr = data.names();
				if (jArr != null) {
					int lengthRecLoc = jArr.length();

					for (int i = 0; i < lengthRecLoc; i++) {
						key = jArr.getString(i);
						// Locators are compared ignoring case, but the returned wrapper uses the
						// stored key's spelling.
						if(key.equalsIgnoreCase(locator)){
							JSONArray legs = data.getJSONArray(key);
							// The first matching key wins.
							return wrapTripByLocator(legs, key);
						}
					}
				}
			} catch (JSONException e) {
				AppLogger.logException(e);
			}
		}
		// Reached only when no key matched or parsing failed; journeys is still null here.
		return journeys;
	}
	
	/**@return The JSONObject -> {"newList":{"tripLocator": <Object>}} */
	public static JSONObject wrapTripByLocator(JSONArray journeys, String locator) throws JSONException{
		// Builds the same {"newList":{locator:[...]}} shape that parseTrips reads, so the result
		// can be passed to it as text.
		JSONObject data = new JSONObject();
		JSONObject updatedTrip = new JSONObject();
		data.put("newList", updatedTrip);
		updatedTrip.put(locator, journeys);
		return data;
	}
	
	public static boolean isSameFirstTrip(String one, String another){
		// Both strings go through parseTrips, so only watchData journeys count and trip-type
		// grouping applies before comparing. The result is FlightInfo.equals on the first rows; if
		// either side yields no rows the trips count as different.
		ArrayList<FlightInfo> oneArray = JsonParser.parseTrips(one);
		ArrayList<FlightInfo> anotherArray = JsonParser.parseTrips(another);
		if(oneArray.size() > 0 && anotherArray.size() > 0){
		if(oneArray.get(0).equals(anotherArray.get(0))){
			return true;
		}
		}
		return false;
	}

	/**
	 * This method Parses json for board pass .
	 * 
	 * @param jsnObj
	 *            :JSON string data
	 */
	public static ArrayList<FlightID> parseBoardingPasses(String jsnObj,
			Context context) {
		// Input is an object of flights keyed by flight id, each an object of passengers keyed by
		// passenger id.
		ArrayList<FlightID> flightsArrayList = new ArrayList<FlightID>();
		try {

			JSONObject fullObj = new JSONObject(jsnObj);
			Iterator<?> IDArray = fullObj.keys();

			while (IDArray.hasNext()) {
				String fID = (String) IDArray.next();

				JSONObject eachFlightOb = fullObj.getJSONObject(fID);

				FlightID flightID = new FlightID();

				flightID.setFlightID(fID);
				Iterator<?> paxArray = eachFlightOb.keys();
				
				// Flight-level fields such as airports, cities, departure, PNR and arrival codes
				// come only from the first passenger returned by keys(); later passengers fill
				// only their own PaxID.
				boolean isPaxFirst=true;
				ArrayList<PaxID> paxIDArray = new ArrayList<PaxID>();
				while (paxArray.hasNext()) {

					String ID = (String) paxArray.next();

					JSONObject eachPaxOb = eachFlightOb.getJSONObject(ID);

					PaxID paxID = new PaxID();

					if (eachPaxOb.has("FirstName"))
						paxID.setFirstName(eachPaxOb.getString("FirstName"));

					if (eachPaxOb.has("LastName"))
						paxID.setLastName(eachPaxOb.getString("LastName"));

					if (eachPaxOb.has("Boardingpass"))
						paxID.setBoardingPass(eachPaxOb
								.getString("Boardingpass"));

					if (eachPaxOb.has("Flight"))
						paxID.setFlight(eachPaxOb.getString("Flight"));

					if (eachPaxOb.has("PKPass"))
						paxID.setPKPass(eachPaxOb.getString("PKPass"));

					if (eachPaxOb.has("Seat"))
						paxID.setSeat(eachPaxOb.getString("Seat"));

					if (eachPaxOb.has("SequenceNumber"))
						paxID.setSeqNumber(eachPaxOb
								.getString("SequenceNumber"));

					if (eachPaxOb.has("BoardingDateTime"))
						paxID.setBoardingDateTime(eachPaxOb
								.getString("BoardingDateTime"));

					if (eachPaxOb.has("Priority"))
						paxID.setPriority(eachPaxOb.getString("Priority"));

					if (eachPaxOb.has("PriorityNumber"))
						paxID.setPriorityNumber(eachPaxOb
								.getString("PriorityNumber"));

					if (eachPaxOb.has("Source")){
						if(isPaxFirst)
							flightID.setDepartureLocationIATA(eachPaxOb.getString(
									"Source").toUpperCase());
						paxID.setSource(eachPaxOb.getString("Source"));
						}
					
					if (eachPaxOb.has("SourceCity")) {
						if(isPaxFirst)
								flightID.setDepartureLocation(eachPaxOb.getString(
										"SourceCity"));
						paxID.setSourceCity(eachPaxOb
								.getString("SourceCity"));
					}

					if (eachPaxOb.has("Destination")) {
						if (isPaxFirst)
							flightID.setArrivalLocationIATA(eachPaxOb.getString(
									"Destination"));
						paxID.setDestination(eachPaxOb
								.getString("Destination"));
					}

					if (eachPaxOb.has("DestinationCity"))	
					{
						if(isPaxFirst)
						flightID.setArrivalLocation(eachPaxOb
								.getString("DestinationCity"));
						paxID.setDestinationCity(eachPaxOb
								.getString("DestinationCity"));
					}

					if (eachPaxOb.has("DepartureTime")
							&& eachPaxOb.has("DepartureDate"))
					{
						if(isPaxFirst){
							String departure = eachPaxOb.getString("DepartureDate")
									+ " " + eachPaxOb.getString("DepartureTime");
							// Date and time are joined with a space and the offset derived from
							// BoardingDateTime is appended before parsing with "ddMMMyyyy HHmmZZ",
							// so BoardingDateTime has to be read earlier in this loop, as it is
							// above. A failed parse leaves departureInMillis unset, but the date
							// text is still stored uppercased.
							Date mDateDeparture = AppUtils.parseDate("ddMMMyyyy HHmmZZ",
									departure + AppUtils.getTimeZoneOffset(paxID.getBoardingDateTime()));
							if (mDateDeparture != null) {
								flightID.setDepartureInMillis(mDateDeparture.getTime());
							}
							
							
								flightID.setDate(departure.toUpperCase());
						}
						paxID.setDepartureDateTime(
										eachPaxOb.getString("DepartureDate")
												+ " "
												+ eachPaxOb
														.getString("DepartureTime"));
					}

					if (eachPaxOb.has("OperatedBy"))
						paxID.setOperatedBy(eachPaxOb.getString("OperatedBy"));

					if (eachPaxOb.has("OperatedAirlineCode"))
						paxID.setOperatedAirlineCode(eachPaxOb
								.getString("OperatedAirlineCode"));

					if (eachPaxOb.has("CabinComments"))
						paxID.setCabinClass(eachPaxOb.getString("CabinComments"));

					if (eachPaxOb.has("CabinCode"))
						paxID.setCabinCode(eachPaxOb.getString("CabinCode"));

					if (eachPaxOb.has("BaggageDropClosingTime"))
						paxID.setBaggageDropDateTime(eachPaxOb
								.getString("BaggageDropClosingTime"));

					if (eachPaxOb.has("SourceTerminal"))
						paxID.setTerminal(eachPaxOb.getString("SourceTerminal"));

					if (eachPaxOb.has("PNR")) {
						
						paxID.setPNR(eachPaxOb.getString("PNR"));
						if (isPaxFirst){
							flightID.setPnr(eachPaxOb.getString("PNR"));
						}
						}
						
					if (eachPaxOb.has("E-Ticket"))
						paxID.setEticket(eachPaxOb.getString("E-Ticket"));

					if (eachPaxOb.has("FrequentFlyerNumber"))
						paxID.setFrequentFlyerNumber(eachPaxOb
								.getString("FrequentFlyerNumber"));

					if (eachPaxOb.has("AdditionalTextString"))
						paxID.setAdditionalTextString(eachPaxOb
								.getString("AdditionalTextString"));

					if (eachPaxOb.has("FrequentFlyerAirlineCode"))
						paxID.setFrequentFlyerAirlineCode(eachPaxOb
								.getString("FrequentFlyerAirlineCode"));

					if (eachPaxOb.has("FrequentFlyerAllianceTierCode"))
						paxID.setFrequentFlyerAllianceTierCode(eachPaxOb
								.getString("FrequentFlyerAllianceTierCode"));

					if (eachPaxOb.has("FrequentFlyerTierName"))
						paxID.setFrequentFlyerTierName(eachPaxOb
								.getString("FrequentFlyerTierName"));

					if (eachPaxOb.has("FlightID"))
						paxID.setFlightID(eachPaxOb.getString("FlightID"));
					if (eachPaxOb.has("SourceCityCode"))
						paxID.setSourceCityCode(eachPaxOb
								.getString("SourceCityCode"));

					if (eachPaxOb.has("DestinationCityCode"))
						{
						if (isPaxFirst)
							flightID.setArrivalCityIATA(
									eachPaxOb.getString(
											"DestinationCityCode").toUpperCase());
						
						paxID.setDestinationCityCode(eachPaxOb
								.getString("DestinationCityCode"));
						}

					if (eachPaxOb.has("SourceCountryCode"))
						paxID.setSourceCountryCode(eachPaxOb
								.getString("SourceCountryCode"));

					if (eachPaxOb.has("Gate"))
						paxID.setGate(eachPaxOb.getString("Gate"));

					if (eachPaxOb.has("PaxID"))
						paxID.setPaxID(eachPaxOb.getString("PaxID"));

					if (eachPaxOb.has("DestinationCountryCode")) {
						if (isPaxFirst)
							flightID.setArrivalCountryIATA(eachPaxOb
									.getString("DestinationCountryCode").toUpperCase());
						paxID.setDestinationCountryCode(eachPaxOb
								.getString("DestinationCountryCode"));
					}

					paxIDArray.add(paxID);
					// Cleared after the first passenger so later passengers do not overwrite the
					// flight fields.
					isPaxFirst=false;

				}

				// The count and the list are set together from the same collection.
				flightID.setPaxIDLength(paxIDArray.size());
				flightID.setPaxID(paxIDArray);

				flightsArrayList.add(flightID);

			}

		} catch (JSONException e) {
			// A JSONException returns the flights completed before it; a flight cut off mid-loop
			// is not added.
			AppLogger.logError(e, String.valueOf(e));
		}

		return flightsArrayList;
	}
	
	/**
	 * @param jsnObj
	 * @return config JSONObject, or null if there is none
	 * @throws JSONException
	 */
	public static JSONObject getConfig(String jsnObj) throws JSONException {
			// Throws on invalid JSON instead of logging; a valid object without "config" gives
			// null.
			JSONObject json= new JSONObject(jsnObj);
			
			if(json.has("config")){
				
				return json.getJSONObject("config");
				
			}
			return null;
		
	}

	/**
	 * Throws if "cardContent" cannot be read. Entries are cast to JSONObject, and cards failing
	 * isCardComplete are skipped instead of failing the whole list.
	 */
	public static List<CardData> parseCards(Context context, String jsnStr) throws JSONException {
		JSONArray contents = getCardArray(jsnStr);
		List<CardData> cardFromDb = new ArrayList<CardData>();
		for (int i = 0; i < contents.length(); i++) {

			JSONObject obj = (JSONObject) contents.get(i);
			if(isCardComplete(obj)){
				cardFromDb.add(parseCard(context, obj));	
			}
			

		}
		return cardFromDb;
	}

	private static CardData parseCard(Context context, JSONObject obj)
			throws JSONException {
		// The five display strings are required because getString throws without them; the two
		// buttons fall back to "" via optString.
		JSONObject display = obj.getJSONObject("display");

		String title = display.getString("title");
		String cardId = display.getString("cardId");
		String bannerUrl = display.getString("banner");

		String primaryMessage = display.getString("primaryMessage");
		String secondaryMessage = display.getString("secondaryMessage");
		String primaryButton = display.optString("primaryButton");
		String dismissButton = display.optString("dismissButton");

		CardData cardData = new CardData(bannerUrl, primaryMessage,
				secondaryMessage, primaryButton, dismissButton, title);
		cardData.setCardId(cardId);
		
		// Deal times are parsed independently of the action block.
		applyDealTimes(display, cardData);
		if (obj.has("action")) {
			JSONObject action = obj.getJSONObject("action");
			if (action.has("pageId")) {

				String pageId = action.getString("pageId");
				cardData.setPageId(pageId);
				// "bookaflight" attaches a SearchOffer built from the params (null when there are
				// none); "webview" and "browser" attach customLink if present; any other pageId
				// stores only the id.
				if (pageId.equals("bookaflight")) {

					cardData.setSearchOffer(parseOfferFilters(context, action));

				} else if (pageId.equals("webview")
						|| pageId.equals("browser")) {
					if (action.has("customLink")) {
						cardData.setCustomLink(action.optString("customLink"));
					}
				}

			}

		}

		return cardData;
	}


	private static void applyDealTimes(JSONObject display, CardData cardData) {
		String startTimeStr = display.optString("dealStartTime");
		String endTimeStr = display.optString("dealEndTime");

		// The pattern needs an explicit numeric offset after the time, e.g. a time part like "1430
		// +0100"; Locale.ENGLISH keeps parsing independent of the device language.
		SimpleDateFormat dealDateFormat = new SimpleDateFormat("yyyy-MM-dd HHmm Z", Locale.ENGLISH);
		// -1 means no bound; an empty or unparseable time stays -1.
		long startTimeInMillis = -1;
		try {
			if (!TextUtils.isEmpty(startTimeStr)) {
				Date startTime = dealDateFormat.parse(startTimeStr);
				startTimeInMillis = startTime.getTime();
			}

		} catch (ParseException e) {
			AppLogger.logException(e);
		}

		long endTimeInMillis = -1;
		// Parsed in its own try block so a bad start time does not lose the end time.
		try {
			if (!TextUtils.isEmpty(endTimeStr)) {
				Date endTime = dealDateFormat.parse(endTimeStr);
				endTimeInMillis = endTime.getTime();
			}

		} catch (ParseException e) {
			AppLogger.logException(e);
		}

		cardData.setDealStartTime(startTimeInMillis);
		cardData.setDealEndTime(endTimeInMillis);
	}

	private static SearchOffer parseOfferFilters(Context context, JSONObject action) throws JSONException {
		// Null when "params" is absent, not an array or empty.
		SearchOffer searchOffer;
		if (action.has("params")) {
			JSONArray filters = action.optJSONArray("params");
			if (filters != null && filters.length() > 0) {
				searchOffer = new SearchOffer();
				Map<String, String> params = new HashMap<>();
				for (int filterNo = 0; filterNo < filters.length(); filterNo++) {
					JSONObject filter = filters.getJSONObject(filterNo);
					String key = filter.getString("key");
					// getString turns a non-string value into its JSON text, so an array value is
					// kept in params as array text while getStringList below reads it as an array.
					String value = filter.getString("value");
					
					params.put(key, value);
					if (key.equals("cabinClass")) {

						// An empty list means any cabin class is allowed.
						ArrayList<String> cabinClassList = getStringList(filter, "value");
						if (!cabinClassList.isEmpty()) {
							searchOffer.setCabinClasses(cabinClassList);
						} else {
							searchOffer.setAnyCabinClass(true);
						}
						
					}

					if (key.equals("tripTypes")) {
						searchOffer.setTripTypes(getStringList(filter, "value"));

					}

					if (key.equals("requestParams")) {

						// The value must be JSON object text; its entries become the offer's
						// request params.
						JSONObject requestParams = new JSONObject(value);
						searchOffer.setRequestParams(toStringMap(requestParams));

					}

					if (key.equals("marketManagementUrl")) {

						searchOffer.setMarketManagementUrl(value);

					}
					if (key.equals("minAdtPaxCount")) {
						searchOffer.setMinAdultPaxCount(AppUtils.toInt(value));
					}
					if (key.equals("maxTotalPaxCount")) {
						searchOffer.setMaxTotalPaxCount(AppUtils.toInt(value));
					}
				}

				// Route and date filters run once all params are collected, since each reads
				// several keys together.
				applyRouteFilters(context, params, searchOffer);

				applyDateFilters(searchOffer, params);
			} else {
				searchOffer = null;
			}
		} else {
			searchOffer = null;
		}

		return searchOffer;

	}

	public static ArrayList<String> getStringList(JSONObject json, String key) throws JSONException {
		ArrayList<String> stringList = new ArrayList<>();
		// Accepts an array, keeping non-empty entries, or a single string; any other type, such as
		// a number, gives an empty list, and a missing key throws. Example: ["Y","","J"] gives [Y,
		// J].
		Object obj = json.get(key);
		if (obj instanceof JSONArray) {
			JSONArray nestedArr = json.getJSONArray(key);
			for (int entryNo = 0; entryNo < nestedArr.length(); entryNo++) {
				String nestedValue = nestedArr.optString(entryNo);
				if (!nestedValue.isEmpty()) {
					stringList.add(nestedValue);
				}
			}
		} else if (obj instanceof String) {
			String nestedValue = (String) obj;
			if (!nestedValue.isEmpty()) {
				stringList.add(nestedValue);
			}

		}

		return stringList;
	}

	private static HashMap<String, String> toStringMap(JSONObject json) throws JSONException {
		HashMap<String, String> map = new HashMap<>();

		// names() returns null for an empty object, so the object needs at least one key; each
		// value is cast to String, so every value must be a JSON string.
		JSONArray keys = json.names();

		for (int keyNo = 0; keyNo < keys.length(); keyNo++) {
			String key = keys.getString(keyNo);
			String value = (String) json.get(key);
			map.put(key, value);
		}
		return map;
	}


	private static void applyDateFilters(SearchOffer searchOffer, Map<String, String> params)
			throws JSONException {
		// Params use "yyyy-MM-dd hh:mm:ss.S"; values not matching are retried by parseDate as
		// plain yyyy-MM-dd.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss.S", Locale.getDefault());
		
		Date departureStart = null, departureEnd = null, returnStart = null, returnEnd = null;
		
		if (params.containsKey("departureStart")) {
			departureStart = parseDate(dateFormat, params.get("departureStart"));
		}
		
		if (params.containsKey("departureEnd")) {
			departureEnd = parseDate(dateFormat, params.get("departureEnd"));
		}
		
		if (params.containsKey("returnStart")) {
			returnStart = parseDate(dateFormat, params.get("returnStart"));
		}
		
		if (params.containsKey("returnEnd")) {
			returnEnd = parseDate(dateFormat, params.get("returnEnd"));
		}
		
		// The travel period fills in missing departure and return bounds
		if((departureStart == null || returnStart ==null )&& params.containsKey("travelStart")){
			Date travelStart = parseDate(dateFormat, params.get("travelStart"));
			departureStart = departureStart==null ? travelStart : departureStart;
			returnStart = returnStart==null ? travelStart : returnStart;
		}
		
		if((departureEnd == null || returnEnd ==null )&& params.containsKey("travelEnd")){
			Date travelEnd = parseDate(dateFormat, params.get("travelEnd"));
			departureEnd = departureEnd==null ? travelEnd : departureEnd;
			returnEnd = returnEnd==null ? travelEnd : returnEnd;
		}
		
		// With departureStart and returnEnd known, a missing departureEnd becomes returnEnd and a
		// missing returnStart becomes departureStart. Example: only departureStart D and returnEnd
		// R give departure D to R and return D to R.
		if(departureStart!=null && returnEnd!=null){
			departureEnd = departureEnd ==null ? returnEnd : departureEnd;
			returnStart = returnStart ==null ? departureStart : returnStart;
		}
		
		if(departureStart != null && departureEnd != null && returnStart != null && returnEnd != null){
			// Runs only with all four bounds set; otherwise the offer is marked invalid below and
			// no blackout maps are built.
			applyDateRange(searchOffer, params, departureStart, departureEnd, returnStart, returnEnd, dateFormat);	
		} 
		else {
			//null dates are invalid
			searchOffer.setDepartureStart(null);
			searchOffer.setDatesValid(false);
		}
		
		
	}
	
	public static Date parseDate(SimpleDateFormat dateFormat, String dateStr){
		Date date = null;
		try {
			// Tries the full pattern first, then yyyy-MM-dd; null only when both fail.
			date = dateFormat.parse(dateStr);
		} catch (ParseException e) {
			SimpleDateFormat backUpDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
			try {
				date = backUpDateFormat.parse(dateStr);
			} catch (ParseException e1) {
				// Unparseable dates stay null
			}
			
		}
		return date;
	}

	private static void applyDateRange(SearchOffer searchOffer,
			Map<String, String> params, Date departureStart, Date departureEnd,
			Date returnStart, Date returnEnd, SimpleDateFormat dateFormat)
			throws JSONException {
		
		int returnWithinDays = 0;
		int returnAfterDays =0;
		HashMap<Long,Boolean> departureBlackoutDates, returnBlackoutDates;
		
		
		//Default is today
		Calendar calendar = Calendar.getInstance();
		// A departureStart in the past is moved to midnight today in the device time zone, and
		// that moved value is also used for returnWithinDays and the departure blackout range.
		if (departureStart.before(calendar.getTime())) {
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			departureStart = calendar.getTime();
			
			//Set departure to today
			searchOffer.setDepartureStart(departureStart);
		} else {
			searchOffer.setDepartureStart(departureStart);
		}
		
		// returnEnd is stored unchanged; only the departure start is ever moved.
		searchOffer.setReturnEnd(returnEnd);
		if (params.containsKey("returnWithinDays")) {
			returnWithinDays = AppUtils.toInt(params.get("returnWithinDays"));
			// A value of 0 is replaced by the whole days between departureStart and returnEnd,
			// truncated. Example: 10.5 days apart gives 10.
			returnWithinDays = (returnWithinDays==0&&returnEnd!=null)? (int)((returnEnd.getTime()-departureStart.getTime())/DateUtils.DAY_IN_MILLIS):returnWithinDays;
			searchOffer.setReturnWithinDays(returnWithinDays);
		}
		if (params.containsKey("returnAfterDays")) {
			returnAfterDays = AppUtils.toInt(params.get("returnAfterDays"));
			searchOffer.setReturnAfterDays(returnAfterDays);
		}
		
		// Departure days run from departureStart to departureEnd and return days from returnStart
		// to returnEnd, each checked against its own blackout key.
		departureBlackoutDates = buildBlackoutMap(departureStart, departureEnd, params, dateFormat, "departureBlackoutDates");
		returnBlackoutDates = buildBlackoutMap(returnStart, returnEnd, params, dateFormat, "returnBlackoutDates");
		
		searchOffer.setDepartureBlackoutDates(departureBlackoutDates);
		searchOffer.setReturnBlackoutDates(returnBlackoutDates);
	}
	
	// Maps each day in the range to true when it is not blacked out
	private static HashMap<Long,Boolean> buildBlackoutMap(Date startDate, Date endDate, Map<String, String> params, SimpleDateFormat dateFormat, String blackoutDateKey) throws JSONException{
		HashMap<Long,Boolean> blackoutDates = new HashMap<>();
		if(startDate != null && endDate != null){
			for(Date date : datesBetween(startDate, endDate)){
				// Keys are the noon millis from datesBetween; values are true for days outside
				// every blackout range and false for days inside one.
				boolean status = !isBlackedOut(date, dateFormat, params, blackoutDateKey) ;
				blackoutDates.put(date.getTime(), status);
			}
		}
		return blackoutDates;
	}
	
	private static boolean isBlackedOut(Date date, SimpleDateFormat dateFormat, Map<String, String> params, String blackoutDateKey) throws JSONException {
		boolean isBlackedOut = false;
		if (params.containsKey(blackoutDateKey)) {
			// The blackout list is JSON array text of objects with "from" and "to", parsed again
			// for each day checked; both ends are inclusive against the day's noon timestamp.
			JSONArray blackoutDates = new JSONArray(params.get(blackoutDateKey));
			for (int i = 0; i < blackoutDates.length(); ++i) {
				JSONObject json = blackoutDates.getJSONObject(i);

				Date fromDate = parseDate(dateFormat, json.getString("from"));
				Date toDate = parseDate(dateFormat, json.getString("to"));
				if (date.getTime() >= fromDate.getTime() && date.getTime() <= toDate.getTime()) {
					return true;
				}
			}
		}
		return isBlackedOut;
	}
	
	private static List<Date> datesBetween(Date startDate, Date endDate){
		List<Date> dates = new ArrayList<Date>();
		
		Calendar calendar =  Calendar.getInstance();
		// Starts at noon of the start day in the default calendar and steps one day at a time
		// until past endDate. Example: start at midnight of day 1 and end at midnight of day 3
		// give noon of days 1 and 2, since noon of day 3 is after the end. An end before noon of
		// the start day gives an empty list.
		calendar.setTime(startDate);
		calendar.set(Calendar.HOUR_OF_DAY, 12);
		
		while(calendar.getTime().getTime() <= endDate.getTime()){
			dates.add(calendar.getTime());
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		
		return dates;
	}
	
	

	public static void applyRouteFilters(Context context, Map<String, String> params, SearchOffer searchOffer)
			throws JSONException {
		// Load and parse all airports
		if (params.containsKey("originLocationCode") || params.containsKey("destinationLocationCode") || params.containsKey("originDestinationMap")) {
			// The airport list is loaded once and shared by all three route filters.
			HashMap<String, JSONObject> airportsMap = loadRouteAirports(context);
			applyOriginDestinationMap(params, searchOffer, airportsMap);
			
			// Single origin and destination codes are used only when the map produced no pairs.
			if(searchOffer.getOriginDestinations().isEmpty()){
				applyOriginFilter(params, searchOffer, airportsMap);
				applyDestinationFilter(params, searchOffer, airportsMap);
			}
		}
	}

	private static void applyOriginDestinationMap(Map<String, String> params,
			SearchOffer searchOffer, HashMap<String, JSONObject> airportsMap)
			throws JSONException {
		// Look for origin and destination marked on map
		if (params.containsKey("originDestinationMap")) {
			JSONArray originDestinationMap = new JSONArray(
					params.get("originDestinationMap"));
			Map<String, String> originDestinations = new LinkedHashMap<>();
			JSONObject originObj = new JSONObject();
			JSONArray originArr = new JSONArray();
			for (int orignNo = 0; orignNo < originDestinationMap.length(); orignNo++) {
				JSONObject originDestinationObj = originDestinationMap
						.getJSONObject(orignNo);
				// Only the first code of each entry's origin array is used.
				String origin = originDestinationObj.getJSONArray("origin")
						.getString(0);
				// Unknown origins and destinations are dropped, and an origin whose destinations
				// are all dropped is left out entirely.
				if (isKnownAirport(origin, airportsMap)) {
					JSONObject destinationsObj = new JSONObject();
					JSONArray destinationArr = new JSONArray();
					JSONArray destinations = originDestinationObj
							.getJSONArray("destination");
					for (int destNo = 0; destNo < destinations.length(); ++destNo) {
						String destination = destinations.getString(destNo);
						if (isKnownAirport(destination, airportsMap)) {
							destinationArr.put(airportsMap.get(destination));

						}
					}
					if (destinationArr.length() > 0) {
						destinationsObj.put("array", destinationArr);
						// LinkedHashMap keeps entry order; each value is JSON text
						// {"array":[airport objects]}. A repeated origin replaces its
						// destinations, but its airport is added to originArr again.
						originDestinations
								.put(origin, destinationsObj.toString());
						originArr.put(airportsMap.get(origin));
						originObj.put("array", originArr);
					}
				}
			}
			// originsJson is "{}" when no pair survived.
			searchOffer.setOriginsJson(originObj.toString());
			searchOffer.setOriginDestinations(originDestinations);
		}
	}

	private static void applyDestinationFilter(Map<String, String> params,
			SearchOffer searchOffer, HashMap<String, JSONObject> airportsMap) {
		//destination
		if (params.containsKey("destinationLocationCode")) {
			String destination = params.get("destinationLocationCode");
			// An unknown destination code leaves the offer's destination unchanged.
			if(isKnownAirport(destination, airportsMap)){
				searchOffer.setDestination(destination);
			}
		}
	}

	private static void applyOriginFilter(Map<String, String> params,
			SearchOffer searchOffer, HashMap<String, JSONObject> airportsMap) {
		//Origin
		if (params.containsKey("originLocationCode")) {
			String origin = params.get("originLocationCode");
			// An unknown origin code leaves the offer's origin unchanged.
			if(isKnownAirport(origin, airportsMap)){
				searchOffer.setOrigin(origin);
			}
		}
	}

	private static boolean isKnownAirport(String code,
			HashMap<String, JSONObject> airportsMap) {
		// Codes must be exactly three characters and present in the loaded list; a null code
		// throws.
		return code.length() == 3 && airportsMap.containsKey(code);
	}

	// Airports keyed by their code
	private static HashMap<String, JSONObject> loadRouteAirports(
			Context context) throws JSONException {
		HashMap<String, JSONObject> airports = new HashMap<>();
		String jsonStr = null;
		// The "routeRestriction" setting chooses between the stored airports list and the list
		// stored under AppController.airportListKey.
		if (AppUtils.isEnabled(Localizer.getValue("routeRestriction"))) {
			AppDataStore appDataStore  = AppDataStore.create(context);
			jsonStr= appDataStore.getAirportsList();
		} else {
			jsonStr= AppDataStore.getAirportListJson(AppController.airportListKey, context);
		}
		 // Either source must be an object holding the airports under "array".
		 JSONArray allAirports = new JSONObject(jsonStr).getJSONArray("array");
		
		 for(int airportNo=0; airportNo<allAirports.length(); ++airportNo){
			 JSONObject airport = allAirports.getJSONObject(airportNo);
			 // Keyed by the "code" value as text, so a repeated code keeps the last airport.
			 airports.put(airport.get("code").toString(), airport);
		 }
		 
			
		return airports;
	}
	
	private static JSONArray getCardArray(String jsonStr) throws JSONException {
		JSONObject jsnObj = new JSONObject(jsonStr);
		// "cardContent" is read with getString and parsed again, so either a nested array or a
		// string holding array text works.
		return new JSONArray(jsnObj.getString("cardContent"));
	}
	
	public static boolean isValidCards(String jsonStr){
		try {
			// False when the content cannot be read as an array; entries are checked only for
			// null.
			JSONArray contents = getCardArray(jsonStr);
			for (int i = 0; i < contents.length(); i++) {
				JSONObject obj = (JSONObject) contents.get(i);
				if(obj == null){
					return false;
				}
			}
			return true;
			
			
		} catch (JSONException e) {
			AppLogger.logException(e);
			return false;
		}
	}
	
	public static boolean isCardComplete(JSONObject obj){
		try{
			JSONObject display = obj.getJSONObject("display");
			String title = display.getString("title");
			String cardId = display.getString("cardId");
			String bannerUrl = display.getString("banner");
			String primaryMessage = display.getString("primaryMessage");
			String secondaryMessage = display.getString("secondaryMessage");

			// A missing key throws and gives false through the catch; present but empty values
			// give false through these checks. Buttons are not required.
			if(!TextUtils.isEmpty(title) && !TextUtils.isEmpty(bannerUrl) && !TextUtils.isEmpty(primaryMessage) && !TextUtils.isEmpty(secondaryMessage) &&  !TextUtils.isEmpty(cardId)){
				return true;
			}
			
			return false;
			
		}
		catch(JSONException e){
			AppLogger.logException(e);
			return false;
		}
	}

	public static boolean hasFirstName(String json) {
		boolean isPrefilled = false;
		
		try {
			JSONObject jObj = new JSONObject(json);
			// Only the presence of the key is checked, not its value; invalid JSON gives false.
			isPrefilled = jObj.has("FIRST_NAME_1");
		} catch (JSONException e) {
			AppLogger.logException(e);
		}
		
		return isPrefilled;
	}
	
	public static String[] splitPipes(String str){
		// Drops the last character, then splits on "|". Example: "A|B|" becomes "A|B", then [A,
		// B]. An empty string throws from substring.
		return str.substring(0, str.length()-1).split("\\|");
	}

	public static boolean containsBrace(String str){
		if(TextUtils.isEmpty(str)){
			return false;
		}
		try{
			// Splits at most once on "{". Reading index 1 throws when there is no brace, and that
			// exception is logged and turned into false. A trailing "{" still gives two parts, the
			// second empty, so it counts as found.
			String[] array = str.split("\\{",2);
			String ok = array[1];
			return true;		
		}
		catch(Exception e){
			AppLogger.logFailure(e);
			return false;
		}
	}
	/**
	 * Reads "result" as "name=ENCT&name=ENC" and the "encryption" flag.
	 */
	public static Map<String, String> parseEncryptionResult(String str) {
		// encryption defaults to false; ENCT and ENC stay null unless "result" has two non-empty
		// "&"-separated parts.
		Boolean encryptionFlag = false;
		String ENCT = null, ENC = null;
		try{
			JSONObject object = new JSONObject(str);
			String result = object.getString("result");
			// Read after "result", so a missing "result" leaves the flag false even when
			// "encryption" is present.
			encryptionFlag = object.getBoolean("encryption");
			String[] strArr = result.split("&");
			if(strArr.length >=2){
				String enctStr = strArr[0];
				String encStr = strArr[1];
				if(!TextUtils.isEmpty(enctStr) && !TextUtils.isEmpty(encStr)){
					// Keeps the text between the first and second "=" of each part. Example:
					// "a=X&b=Y" gives ENCT "X" and ENC "Y".
					ENCT = strArr[0].split("=")[1];
					ENC = strArr[1].split("=")[1];
				}
			}
			
		}catch (JSONException e){
			AppLogger.logFailure(e);
		}
		
		// The map always holds all three keys, with null values when not found and "encryption" as
		// "true" or "false".
		Map<String, String> result = new HashMap<>();
		result.put("ENC",ENC);
		result.put("ENCT",ENCT);
		result.put("encryption",encryptionFlag.toString());
		return result;
	}
	/**
	 * Parses "key:value" pairs separated by commas.
	 */
	public static Map<String, String> parseKeyValuePairs(String value) {
		Map<String, String> regexValueMap = new HashMap<>();
		// Example: "a: 1, b:2,c" gives {a=1, b=2}; "c" has no colon and is skipped, and so is any
		// pair with more than one colon, such as "t:10:30".
		String[] mapStrArr  = value.split(",");
		for(int i=0; i < mapStrArr.length; i++){
			String[] mapStr = mapStrArr[i].split(":");
			if(mapStr.length == 2 && !TextUtils.isEmpty(mapStr[0])){
				regexValueMap.put(mapStr[0].trim(), mapStr[1].trim());
			}
		}
		return regexValueMap;
	}
	
	public ArrayList<FlightStatus> parseFlightStatus(String jsnObj) {
		JSONArray arrayList;
		JSONObject recLocObj;
		FlightStatus flightStatus=null;
		FlightStatus.RequestParam requestParamObj=null;
		FlightStatus.RequestParam.OperationalInfo operationalInfoObj=null;
		FlightStatus.RequestParam.LocationDetails locationDetailsObj=null;
		ArrayList<FlightStatus> listFlightStatus=new ArrayList<FlightStatus>();
		
		try {
			
			// Input is a JSON array of objects, each with an optional "requestParam".
			arrayList = new JSONArray(jsnObj);
		    for(int all=0;all<arrayList.length();all++){
		    	
		    	// New objects for each entry, so the list items stay distinct
		    	flightStatus=new FlightStatus();
		    	requestParamObj=flightStatus.new RequestParam();
		    	operationalInfoObj=requestParamObj.new OperationalInfo();
		    	locationDetailsObj=requestParamObj.new LocationDetails();
		    	
		    	recLocObj = arrayList.getJSONObject(all);
		    	// The parts are filled before being attached; an entry without "requestParam"
		    	// still yields a FlightStatus with empty parts.
		    	parseFlightStatusParts(requestParamObj,operationalInfoObj,locationDetailsObj,recLocObj);
		    	flightStatus.setRequestParam(requestParamObj);
		    	flightStatus.getRequestParam().setOperationalInfo(operationalInfoObj);
		    	flightStatus.getRequestParam().setLocationDetails(locationDetailsObj);
			    listFlightStatus.add(flightStatus);
		    	
		    }
				
		} catch (JSONException e) {
			// A failure ends the loop and returns the statuses completed before it.
			AppLogger.logException(e);
		}
		return listFlightStatus;
	}
	
	public String extractFifores(String response) {
		JSONObject obj, jsonObj = null;
		JSONArray jArray =null;
		String fifores = "";
		try {
			obj = new JSONObject(response);
			// Wraps the single object at data.servicing.fifores in a one-element array and returns
			// its text; "" on any parse failure.
			jsonObj = obj.getJSONObject("data").getJSONObject("servicing")
					.getJSONObject("fifores");

			jArray = new JSONArray();
			jArray.put(jsonObj);
			fifores = jArray.toString();
			
		} catch (JSONException e) {
			AppLogger.logException(e);
		}
		return fifores;
	}
	
	private void parseFlightStatusParts(FlightStatus.RequestParam requestParamObj,FlightStatus.RequestParam.OperationalInfo operationalInfoObj ,FlightStatus.RequestParam.LocationDetails locationDetailsObj,JSONObject recLocObj) throws JSONException{
		JSONObject jsonRequestParamObj = null;
		// Without "requestParam" the three parts are left as created.
		if(recLocObj.has("requestParam")){
			jsonRequestParamObj = recLocObj.getJSONObject("requestParam");
			parseStatusFields(requestParamObj,jsonRequestParamObj);
			parseOperationalInfo(operationalInfoObj,jsonRequestParamObj);
			parseLocation(locationDetailsObj,jsonRequestParamObj);
		}
	}
	
	
	/*
	 * Operational Info follows
	 */
	public void parseOperationalInfo(FlightStatus.RequestParam.OperationalInfo operationalInfoObj, JSONObject jsonRequestParamObj) throws JSONException {
		JSONObject operationalInfo=null;
		if(jsonRequestParamObj.has("operationalInfo"))
		{
		 operationalInfo= jsonRequestParamObj.getJSONObject("operationalInfo");
			if(operationalInfo.has("eta")){
				operationalInfoObj.setEta(operationalInfo.getString("eta"));
			}
			if(operationalInfo.has("etd")){
				operationalInfoObj.setEtd(operationalInfo.getString("etd"));
			}
			if(operationalInfo.has("beginDate")){
				// Epoch fields are read with getLong, which throws for non-numeric values and ends
				// the whole parseFlightStatus loop.
				operationalInfoObj.setBeginDate(Long.valueOf(operationalInfo.getLong("beginDate")));
			}
			if(operationalInfo.has("endDate")){
				operationalInfoObj.setEndDate(Long.valueOf(operationalInfo.getLong("endDate")));
			}
			if(operationalInfo.has("etdInMillis")){
				operationalInfoObj.setEtdInMillis(Long.valueOf(operationalInfo.getLong("etdInMillis")));
			}
			if(operationalInfo.has("etaInMillis")){
				operationalInfoObj.setEtaInMillis(Long.valueOf(operationalInfo.getLong("etaInMillis")));
			}
			
		}
		
	}

	/**
	 * @param locationDetails
	 * @param jsonRequestParamObj
	 * @throws JSONException
	 */
	private void parseLocation(FlightStatus.RequestParam.LocationDetails locationDetails,JSONObject jsonRequestParamObj) throws JSONException {
		JSONObject locationObject=null;
		JSONObject departureObj=null;
		if(jsonRequestParamObj.has("location"))
		{
			locationObject=jsonRequestParamObj.getJSONObject("location");
			// Only the departure airport name is read from "location".
			if(locationObject.has("departure")){
				departureObj=locationObject.getJSONObject("departure");
				if(departureObj.has("airportName")){
					locationDetails.setDepartureAirportName(departureObj.getString("airportName"));
				}
			}
		}
		
	}
	
	private void parseStatusFields(FlightStatus.RequestParam requestParamObj,JSONObject jsonRequestParamObj) throws JSONException{
		// Each field is copied only when present.
		if(jsonRequestParamObj.has("text")){
			requestParamObj.setText(jsonRequestParamObj.getString("text"));
		}
		if(jsonRequestParamObj.has("status")){
			requestParamObj.setStatus(jsonRequestParamObj.getString("status"));
		}
		if(jsonRequestParamObj.has("departureTerminal")){
			requestParamObj.setDepartureTerminal(jsonRequestParamObj.getString("departureTerminal"));
		}
		if(jsonRequestParamObj.has("departureGate")){
			requestParamObj.setDepartureGate(jsonRequestParamObj.getString("departureGate"));
		}
		if(jsonRequestParamObj.has("flightNumber")){
			requestParamObj.setFlightNumber(jsonRequestParamObj.getString("flightNumber"));
		}
	}

	public static ArrayList<CabinClassObject> filterCabinClasses(
			ArrayList<String> cabinClasses,
			ArrayList<CabinClassObject> cabinClassObjectArrayList) {

		ArrayList<CabinClassObject> mCabinClassObjectArrayList = new ArrayList<>();

		// Output order follows cabinClasses, not the parsed list; a code repeated in cabinClasses
		// adds its object twice, and unmatched codes are dropped. Example: [J, Y] against parsed
		// [Y, J] gives [J, Y].
		for (String cabinClass : cabinClasses) {
			for (CabinClassObject cabinClassObj : cabinClassObjectArrayList) {
				if (cabinClassObj.getCabinCode().equals(cabinClass)) {
					mCabinClassObjectArrayList.add(cabinClassObj);
				}
			}
		}
		return mCabinClassObjectArrayList;
	}

	/**
	 * @param jsonObj
	 * @return the offer described by "selectedOfferBean"
	 * @throws JSONException
	 */
	public static SearchOffer parseOffer(JSONObject jsonObj) throws JSONException {

		// originLocationCode, destinationLocationCode and offerCode are required, and exceptions
		// go to the caller. Cabin classes come from "bookingClass", read with getStringList, which
		// also throws if the key is missing.
		JSONObject mSelectedOfferBean = jsonObj.getJSONObject("selectedOfferBean");
		String originAirport = mSelectedOfferBean.getString("originLocationCode");
		String destinationAirport = mSelectedOfferBean.getString("destinationLocationCode");
		String offerCode = mSelectedOfferBean.getString("offerCode");

		SearchOffer searchOffer = new SearchOffer();
		searchOffer.setOrigin(originAirport);
		searchOffer.setDestination(destinationAirport);
		searchOffer.setOfferCode(offerCode);
		searchOffer.setCabinClasses(getStringList(mSelectedOfferBean,"bookingClass"));
		searchOffer.setTripTypes(getStringList(mSelectedOfferBean,"tripTypes"));
		return searchOffer;
	}

	public static HashMap<String, String> parseCityImages(String responseCityImg) {
			HashMap<String, String> cityImages = new HashMap<>();
			try {
				// Fixed path data.booking.cityimg.requestParam.images, an object of image entries
				// keyed by city.
				JSONObject images = new JSONObject(responseCityImg).getJSONObject("data")
						.getJSONObject("booking").getJSONObject("cityimg")
						.getJSONObject("requestParam").getJSONObject("images");
				
				Iterator<?> imageKeys = images.keys();
				while (imageKeys.hasNext()) {
					String key = (String) imageKeys.next();
					JSONObject imageObj = images.getJSONObject(key);
					// Entries flagged default are skipped; getBoolean throws when "default" is
					// missing, which ends the loop and returns the images found so far.
					if(imageObj.getBoolean("default")){
						continue;
					}
					if(imageObj.has("urls")){
						JSONObject mUrlsObj= imageObj.getJSONObject("urls");
						Iterator<?> mIterator = mUrlsObj.keys();
						while (mIterator.hasNext()) {
							String mResolution = (String) mIterator.next();
							// Only the 900x600 size is kept, compared ignoring case, using the
							// first URL in its array.
							if(mResolution.equalsIgnoreCase("900x600")){
								cityImages.put(key, mUrlsObj.getJSONArray(mResolution).getString(0));
							}
						}
					}
				}
					
				
			} catch (JSONException e) {
				AppLogger.logException(e);
			}
			return cityImages;
		}
}
