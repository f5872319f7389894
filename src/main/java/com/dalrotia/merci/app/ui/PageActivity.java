/*
 * Reads the requested page id from AppController's pending request and shows it as the whole
 * screen.
 */
package com.dalrotia.merci.app.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.dalrotia.merci.app.AppController;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * A plain placeholder for the airline's web pages (check-in, flight status, timetable...), which
 * this project does not hold: it shows the id of the page that it was asked for, the one that
 * AppController's pending request names under "homePageId".
 */
public class PageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String pageId = null;
        // A pending request that is not JSON or has no homePageId is logged and leaves pageId
        // null, which the TextView shows as empty text.
        try {
            pageId = new JSONObject(AppController.getInstance().getPendingRequest()).getString("homePageId");
        } catch (JSONException e) {
            Timber.e(e);
        }
        TextView page = new TextView(this);
        page.setText(pageId);
        setContentView(page);
    }
}
