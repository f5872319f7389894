/*
 * Callback for a tagged request, which receives raw bytes on success or error text on failure.
 */
package com.dalrotia.merci.app.listener;

public interface DataTrickleListener {
    void onDataReceived(String reqTag, byte[] response);

    void onDataError(String reqTag, String error);
}
