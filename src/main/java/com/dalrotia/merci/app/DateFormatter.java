package com.dalrotia.merci.app;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A SimpleDateFormat whose time zone can be given by its id, such as "UTC".
 */
public class DateFormatter extends SimpleDateFormat {
	public DateFormatter(String pattern, Locale locale) {
		super(pattern, locale);
	}

	public void setTimeZone(String zoneId) {
		setTimeZone(TimeZone.getTimeZone(zoneId));
	}
}
