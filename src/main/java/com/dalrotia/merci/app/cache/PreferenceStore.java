/*
 * Wraps the app's default shared preferences with typed getters and setters, and adds list and
 * object storage on top of plain strings. A string list is kept as one string whose items are
 * joined by a fixed separator and split on it again when read, while search and check-in objects
 * go through Gson as JSON text. Setters reject a null key; most write with apply, which returns
 * before the write reaches disk, and setBooleanPrefNow uses commit instead.
 */
package com.dalrotia.merci.app.cache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.dalrotia.merci.app.checkin.model.CheckinRecord;
import com.dalrotia.merci.app.search.model.SearchPageObject;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

public class PreferenceStore {
	private SharedPreferences sharedPreferences;
	/**
	 * Missing string keys read as "" rather than null through getStringPref and getStringList.
	 */
	private String defaultValue = "";

	public PreferenceStore(Context context) {
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	// region getValues

	public int getIntPref(String key) {
		// A missing int reads as 0.
		return sharedPreferences.getInt(key, 0);
	}

	public long getLongPref(String key, long value) {
		return sharedPreferences.getLong(key, value);
	}

	public String getStringPref(String key) {
		return sharedPreferences.getString(key, defaultValue);
	}

	public ArrayList<String> getStringList(String key) {
		// An empty or missing value splits into an empty list, so a list saved holding only ""
		// reads back empty; an item containing the separator comes back as two items.
		return new ArrayList<>(Arrays.asList(TextUtils.split
				(sharedPreferences.getString(key, defaultValue), "\u201a\u2017\u201a")));
	}

	public boolean getBooleanPref(String key) {
		return sharedPreferences.getBoolean(key, false);
	}

	public boolean getBooleanPrefOr(String pKey, boolean pDefault) {
		return sharedPreferences.getBoolean(pKey, pDefault);
	}
	// endregion getValues

	// region getObjects/Object
	public ArrayList<SearchPageObject> getObjectList(String refKey, Class<?> referenceClass) {
		Gson gson = new Gson();
		ArrayList<String> listStrObj = getStringList(refKey);
		ArrayList<SearchPageObject> listObject = new ArrayList<SearchPageObject>();
		for (String item : listStrObj) {
			// Every item is cast to SearchPageObject, so referenceClass must be that class or a
			// subclass or the cast throws ClassCastException.
			listObject.add((SearchPageObject) gson.fromJson(item, referenceClass));
		}

		return listObject;
	}

	public CheckinRecord
	getCheckinObject(String refKey, Class<?> referenceClass) {
		Gson gson = new Gson();

		// A missing key reads as "", for which Gson returns null.
		return (CheckinRecord)
				(gson.fromJson(getStringPref(refKey), referenceClass));
	}

	// endregion getObjects/Object

	// region setValues
	public void setIntPref(String key, int value) {
		requireKey(key);

		sharedPreferences.edit().putInt(key, value).apply();
	}

	public void setLongPref(String key, long value) {
		requireKey(key);

		sharedPreferences.edit().putLong(key, value).apply();
	}

	public void setStringPref(String key, String value) {
		requireKey(key);
		requireValue(value);

		sharedPreferences.edit().putString(key, value).apply();
	}

	public void setStringList(String key, ArrayList<String> values) {
		requireKey(key);

		String[] stringArr = values.toArray(new String[values.size()]);

		// For example, ["a", "b"] is stored as a, the separator, then b, and getStringList splits
		// it back into the same two items.
		sharedPreferences.edit().putString(key, TextUtils.join("\u201a\u2017\u201a", stringArr)).apply();
	}

	public void setBooleanPref(String key, boolean value) {
		requireKey(key);

		sharedPreferences.edit().putBoolean(key, value).apply();
	}

	@SuppressLint("ApplySharedPref")
	public void setBooleanPrefNow(String key, boolean value) {
		requireKey(key);

		// commit writes synchronously, so the value is stored when this returns.
		sharedPreferences.edit().putBoolean(key, value).commit();
	}

	// endregion setValues

	// region setObjects
	public void setSearchPageObjects(String key, ArrayList<SearchPageObject> listObject) {
		requireKey(key);

		Gson gson = new Gson();
		ArrayList<String> listStrObj = new ArrayList<String>();
		for (SearchPageObject item : listObject) {
			// Each object becomes one JSON item of the joined list.
			listStrObj.add(gson.toJson(item));
		}

		setStringList(key, listStrObj);
	}

	public void setCheckinObject(String key, CheckinRecord
			objectValue) {
		requireKey(key);

		Gson gson = new Gson();
		// A null record is stored as the text "null", which getCheckinObject reads back as null.
		String value = gson.toJson(objectValue);

		setStringPref(key, value);
	}

	// endregion setObjects

	// region removeProps
	public void removePref(String key) {
		// Removing the key brings back whatever default the matching getter uses.
		sharedPreferences.edit().remove(key).apply();
	}

	// endregion removeProps

	public void requireKey(String key) {
		// Fails with NullPointerException before any edit is started.
		if (key == null) {
			throw new NullPointerException();
		}
	}

	public void requireValue(String value) {
		if (value == null) {
			throw new NullPointerException();
		}
	}

	public void setAllowAccessCalendar(boolean allow) {
		sharedPreferences.edit().putBoolean("allow_access_calendar", allow)
				.apply();
	}

	public boolean isAllowAccessCalendar() {
		// Reads false until allowed.
		return sharedPreferences.getBoolean("allow_access_calendar", false);
	}

	public void setLoginBackPressed(boolean pressed) {
		sharedPreferences.edit().putBoolean("pref_login_back_pressed", pressed)
				.apply();
	}

	public boolean isLoginBackPressed() {
		return sharedPreferences.getBoolean("pref_login_back_pressed", false);
	}
}
