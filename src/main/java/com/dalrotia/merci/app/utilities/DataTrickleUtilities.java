/*
 * A static registry where listeners are kept under unique tags, each tag subscribes to event
 * names, and deliver hands an event's bytes to every subscribed listener. A tag must be registered
 * before it subscribes, and unregistering drops its subscriptions too.
 */
package com.dalrotia.merci.app.utilities;

import android.os.Handler;
import android.os.Looper;

import com.dalrotia.merci.app.exception.TrickleException;
import com.dalrotia.merci.app.listener.DataTrickleListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The app's data trickle: listeners registered under a tag subscribe to named events.
 */
public final class DataTrickleUtilities {
    /**
     * Both maps share the same keys: registerListener adds a tag to each and unregisterListener
     * removes it from each.
     */
    private static final Map<String, DataTrickleListener> listeners = new HashMap<>();
    private static final Map<String, Set<String>> subscriptions = new HashMap<>();

    private DataTrickleUtilities() {
    }

    public static boolean isListenerRegistered(String tag) {
        return listeners.containsKey(tag);
    }

    public static void registerListener(String tag, DataTrickleListener listener) throws TrickleException {
        if (listeners.containsKey(tag)) {
            // A tag that is already registered throws rather than replacing its listener.
            throw new TrickleException(tag + " is registered already");
        }
        listeners.put(tag, listener);
        // A new registration starts with no subscribed events.
        subscriptions.put(tag, new HashSet<>());
    }

    public static void subscribe(String tag, String event) throws TrickleException {
        if (!listeners.containsKey(tag)) {
            throw new TrickleException(tag + " is not registered");
        }
        // The events are kept in a set, so subscribing twice has no further effect.
        subscriptions.get(tag).add(event);
    }

    public static void unregisterListener(String tag) throws TrickleException {
        if (listeners.remove(tag) == null) {
            throw new TrickleException(tag + " is not registered");
        }
        subscriptions.remove(tag);
    }

    /**
     * Hands the event to each listener subscribed to it, on the main thread.
     */
    public static void deliver(String event, byte[] data) {
        // The subscriptions are read when the posted task runs, not when deliver is called, and
        // the same byte array is passed to every listener.
        new Handler(Looper.getMainLooper()).post(() -> {
            for (Map.Entry<String, Set<String>> subscription : subscriptions.entrySet()) {
                if (subscription.getValue().contains(event)) {
                    listeners.get(subscription.getKey()).onDataReceived(event, data);
                }
            }
        });
    }
}
