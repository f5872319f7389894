/*
 * Callback pair for loading a language's configuration: one method receives the map of maps, the
 * other an error message.
 */
package com.dalrotia.merci.app.listener;

import java.util.HashMap;

/**
 * Told when the site parameters and string labels of a language have loaded, keyed by the
 * R.string.siteParameterLabel and R.string.stringLabels names.
 */
public interface ConfigLoadListener {
    void onConfigLoaded(HashMap<String, HashMap<String, String>> responseMap);

    void onConfigLoadFailed(String errMsg);
}
