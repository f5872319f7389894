package com.dalrotia.merci.app.checkin.model;

/**
 * The most recent check-in, stored with Gson under "RECENT_CHECKIN" (see PreferenceStore).
 */
public class CheckinRecord {
}
