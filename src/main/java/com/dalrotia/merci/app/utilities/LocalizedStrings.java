package com.dalrotia.merci.app.utilities;

import android.graphics.Color;
import android.graphics.Typeface;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.cache.AppDataStore;
import com.dalrotia.merci.app.model2.TextStyle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's text styles by name, from its fonts file (AppDataStore.getFontsJson), where each name
 * holds {"font": family, "size": sp, "color": "#rrggbb"}. A name the file lacks gives the default
 * typeface and leaves size and colour alone.
 */
public class LocalizedStrings {
	private JSONObject fonts;

	public LocalizedStrings() {
		try {
			fonts = new JSONObject(AppDataStore.create(AppController.getAppContext()).getFontsJson());
		} catch (JSONException e) {
			fonts = new JSONObject();
		}
	}

	public TextStyle get(String key) {
		JSONObject style = fonts.optJSONObject(key);
		if (style == null) {
			return new TextStyle(Typeface.DEFAULT, 0, 0);
		}
		String color = style.optString("color");
		return new TextStyle(Typeface.create(style.optString("font"), Typeface.NORMAL),
				(float) style.optDouble("size", 0), color.isEmpty() ? 0 : Color.parseColor(color));
	}
}
