/*
 * Stand-in for Firebase Instance ID, which is not served: it hands out a local token and makes a
 * new one when asked. It talks to no server.
 */
package com.google.firebase.iid;

import java.io.IOException;
import java.util.UUID;

public final class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    private String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    /** getToken(): a new token, which is kept as the current one. */
    public synchronized String d() throws IOException {
        token = UUID.randomUUID().toString();
        return token;
    }

    /** deleteInstanceId() followed by a fresh token. */
    public synchronized void e() {
        token = UUID.randomUUID().toString();
    }
}
