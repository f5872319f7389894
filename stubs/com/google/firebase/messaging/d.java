/*
 * Stand-in for Firebase Messaging's RemoteMessage (released as "d"), which is not served: a
 * received push message that may carry a notification.
 */
package com.google.firebase.messaging;

public class d {
    private final Notification notification;

    public d(Notification notification) {
        this.notification = notification;
    }

    /** getNotification(), or null. */
    public Notification b() {
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;

        public Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        /** getTitle() */
        public String a() {
            return title;
        }

        /** getBody() */
        public String b() {
            return body;
        }
    }
}
