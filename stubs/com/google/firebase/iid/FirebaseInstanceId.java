/*
 * Stand-in for Firebase Instance ID, which is not served: it hands out a local token, makes a new
 * one when asked, and counts the calls so that they can be checked. It talks to no server.
 */
package com.google.firebase.iid;

import java.io.IOException;
import java.util.UUID;

public final class FirebaseInstanceId {
	private static final FirebaseInstanceId instance = new FirebaseInstanceId();

	private String token = UUID.randomUUID().toString();
	public int refreshes;
	public int deletions;

	/** getInstance() */
	public static FirebaseInstanceId a() {
		return instance;
	}

	/** getToken(): the current token, made anew by each call. */
	public synchronized String d() throws IOException {
		refreshes++;
		token = UUID.randomUUID().toString();
		return token;
	}

	/** deleteInstanceId() followed by a fresh token. */
	public synchronized void e() {
		deletions++;
		token = UUID.randomUUID().toString();
	}

	public synchronized String getToken() {
		return token;
	}
}
