package com.dalrotia.merci.app.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dalrotia.merci.app.analytics.AnalyticsTracker;
import com.dalrotia.merci.app.checkin.model.CheckinRecord;
import com.dalrotia.merci.app.search.model.SearchPageObject;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		AnalyticsTracker.getInstance().init(context, "x");
		FirebaseAnalytics.getInstance(context).userProperties.clear();
	}

	@Test
	public void settingsSearchesCheckinAndListsAreReadBack() {
		AppDataStore.setLanguage("bg", context);
		AppDataStore.setCountrySite("BG", context);
		assertEquals("bg", AppDataStore.getLanguage(context));
		assertEquals("BG", AppDataStore.getCountrySite(context));
		assertEquals("bg", FirebaseAnalytics.getInstance(context).userProperties.get("app_language"));
		assertEquals("BG", FirebaseAnalytics.getInstance(context).userProperties.get("app_country"));

		AppDataStore store = AppDataStore.create(context);
		store.setLocalNotificationEnabled(false);
		assertFalse(store.isLocalNotificationEnabled());

		SearchPageObject toLondon = new SearchPageObject();
		toLondon.setReturnAirportCode("LHR");
		SearchPageObject toParis = new SearchPageObject();
		toParis.setReturnAirportCode("CDG");
		AppDataStore.saveRecentSearches(new ArrayList<>(Arrays.asList(toLondon, toParis)), context);
		List<SearchPageObject> searches = AppDataStore.getRecentSearches(context);
		assertEquals(2, searches.size());
		assertEquals("LHR", searches.get(0).getReturnAirportCode());
		assertEquals("CDG", searches.get(1).getReturnAirportCode());

		store.saveRecentCheckin(new CheckinRecord());
		assertNotNull(store.getRecentCheckin());

		PreferenceStore preferences = new PreferenceStore(context);
		preferences.setStringList("CARDS", new ArrayList<>(Arrays.asList("a", "b c")));
		assertEquals(Arrays.asList("a", "b c"), new PreferenceStore(context).getStringList("CARDS"));
	}

	@Test
	public void unsetClearedOrEmptyValuesGiveTheirDefaults() {
		AppDataStore store = AppDataStore.create(context);
		assertNull(AppDataStore.getLanguage(context));
		assertNull(AppDataStore.getCountrySite(context));
		AppDataStore.saveEncData("", context);
		assertNull(AppDataStore.getEncData(context));
		assertTrue(AppDataStore.getRecentSearches(context).isEmpty());
		assertNull(store.getRecentCheckin());
		assertTrue(new PreferenceStore(context).getStringList("UNSET").isEmpty());

		assertTrue(store.isLocalNotificationEnabled());
		store.setLocalNotificationEnabled(false);
		store.clearLocalNotification();
		assertTrue(store.isLocalNotificationEnabled());

		store.saveRecentCheckin(new CheckinRecord());
		store.saveRecentCheckin(null);
		assertNull(store.getRecentCheckin());

		assertThrows(NullPointerException.class, () -> new PreferenceStore(context).setStringPref("LANGUAGE", null));
	}
}
