/*
 * Stand-in for Play services Wearable (the paired watch), which is not served. It reaches no
 * device: its node client answers with the nodes a test sets as connected, its message client
 * keeps what it is sent; both answer through the real Tasks API.
 */
package com.google.android.gms.wearable;

import android.content.Context;

public final class Wearable {
    private static final NodeClient nodeClient = new NodeClient();
    private static final MessageClient messageClient = new MessageClient();

    private Wearable() {
    }

    /**
     * Ignores the context and shares one client; Play services builds one per context.
     */
    public static NodeClient getNodeClient(Context context) {
        return nodeClient;
    }

    public static MessageClient getMessageClient(Context context) {
        return messageClient;
    }
}
