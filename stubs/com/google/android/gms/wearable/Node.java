/*
 * Stand-in for Play services Wearable's Node (see Wearable): a connected device, by its id.
 */
package com.google.android.gms.wearable;

/**
 * Only getId here; the Play services Node also has getDisplayName and isNearby.
 */
public interface Node {
    String getId();
}
