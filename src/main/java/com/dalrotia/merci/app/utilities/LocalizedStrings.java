/*
 * Loads the fonts JSON once from AppDataStore at construction and turns each lookup into a
 * TextStyle of typeface, size and color. A missing or unparsable document leaves styles empty, so
 * every key then gets the default style.
 */
package com.dalrotia.merci.app.utilities;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.cache.AppDataStore;
import com.dalrotia.merci.app.model2.TextStyle;

import org.json.JSONException;
import org.json.JSONObject;

import logging.core.AppLogger;

/**
 * The app's text styles, from the bundled fonts/Fonts.json: {"key": {"font": family, "bold":
 * boolean, "size": sp, "color": "#RRGGBB"}}. A style it does not name is the default one.
 */
public class LocalizedStrings {
    private JSONObject styles = new JSONObject();

    public LocalizedStrings() {
        this(AppController.getAppContext());
    }

    public LocalizedStrings(Context context) {
        String json = new AppDataStore(context).getFontsJson();
        try {
            if (!TextUtils.isEmpty(json)) {
                styles = new JSONObject(json);
            }
        } catch (JSONException e) {
            AppLogger.logError(e, String.valueOf(e));
        }
    }

    public TextStyle getStyle(String key) {
        JSONObject style = styles.optJSONObject(key);
        if (style == null) {
            return new TextStyle(Typeface.DEFAULT, 0, 0);
        }
        // An absent or empty color gives 0; otherwise parseColor takes "#RRGGBB" or "#AARRGGBB".
        String color = style.optString("color");
        // A null family makes Typeface.create use the default family; an absent size gives 0 and
        // an absent bold gives NORMAL.
        return new TextStyle(Typeface.create(style.optString("font", null),
                style.optBoolean("bold") ? Typeface.BOLD : Typeface.NORMAL),
                (float) style.optDouble("size", 0), TextUtils.isEmpty(color) ? 0 : Color.parseColor(color));
    }

    public TextStyle get(String key) {
        return getStyle(key);
    }
}
