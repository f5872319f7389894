/*
 * Builds a filterable list of names from a JSON string passed in the intent and returns the tapped
 * entry with its code. The names back an ArrayAdapter whose filter follows the search field, while
 * a parallel list of codes, filled in the same order, supplies the code for the chosen name.
 */
package com.dalrotia.merci.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import bg.air.mobile.R;
import logging.core.AppLogger;

/**
 * A searchable list of coded items. The chosen one goes back as RESULT_OK with the extra
 * "airport" = "CODE#Name".
 */
public class SelectionListActivity extends Activity {
    public static final String EXTRA_LIST = "list";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_KEY = "key";
    public static final String EXTRA_HINT = "hint";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selection_list);
        setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        ArrayList<String> names = new ArrayList<>();
        ArrayList<String> codes = new ArrayList<>();
        try {
            // EXTRA_KEY names the array inside the EXTRA_LIST object, e.g.
            // {"airports":[{"code":"SOF","name":"Sofia"}]} with key "airports".
            JSONArray items = new JSONObject(getIntent().getStringExtra(EXTRA_LIST))
                    .getJSONArray(getIntent().getStringExtra(EXTRA_KEY));
            for (int i = 0; i < items.length(); i++) {
                names.add(items.getJSONObject(i).getString("name"));
                codes.add(items.getJSONObject(i).getString("code"));
            }
        } catch (JSONException | NullPointerException e) {
            // A missing extra or malformed JSON is logged, and the screen still opens with
            // whatever items were read before the failure.
            AppLogger.logError(e, String.valueOf(e));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        ListView list = findViewById(R.id.selectionList);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // position counts within the filtered rows, so the name comes from the adapter and is
            // looked up in the full list to find its code; duplicate names yield the first one's
            // code. Picking Sofia above returns "SOF#Sofia".
            String name = adapter.getItem(position);
            setResult(RESULT_OK, new Intent().putExtra("airport", codes.get(names.indexOf(name)) + "#" + name));
            finish();
        });
        EditText search = findViewById(R.id.selectionSearch);
        search.setHint(getIntent().getStringExtra(EXTRA_HINT));
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // ArrayAdapter's filter works off the main thread and keeps items whose text, or a
                // word in it, starts with the typed text, ignoring case.
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
}
