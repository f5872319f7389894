/*
 * Gets either the answer body or an error, with the tag the request was sent under.
 */
package com.dalrotia.merci.app.callback;

/**
 * Receives the answer to a ServiceRequest, on the main thread, with the request's tag.
 */
public interface ServiceCallback {
    void onSuccess(String tag, String response);

    void onError(String tag, String error);
}
