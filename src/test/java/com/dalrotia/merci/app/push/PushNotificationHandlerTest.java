/*
 * Checks PushNotificationHandler outside any real push delivery. createLaunchIntent targets
 * LaunchActivity with FLAG_ACTIVITY_CLEAR_TOP set. buildNotificationData copies a notification's
 * title and message into the keys PUSH_TITLE and PUSH_MESSAGE, leaves out a null title, and
 * returns an empty map for a message built from null.
 */
package com.dalrotia.merci.app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dalrotia.merci.app.ui.LaunchActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationHandlerTest {
    private final PushNotificationHandler handler = new PushNotificationHandler();

    @Test
    public void aNotificationOpensTheLaunchWithItsTitleAndMessage() {
        // The intent is built here with null as its first argument.
        Intent intent = handler.createLaunchIntent(null, RuntimeEnvironment.getApplication());
        assertEquals(LaunchActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        HashMap<String, Object> data = handler.buildNotificationData(new RemoteMessage(new RemoteMessage.Notification("Gate change", "Now B12")));
        assertEquals("Gate change", data.get("PUSH_TITLE"));
        assertEquals("Now B12", data.get("PUSH_MESSAGE"));
        // A null title leaves the PUSH_TITLE key out entirely rather than mapping it to null.
        data = handler.buildNotificationData(new RemoteMessage(new RemoteMessage.Notification(null, "Now B12")));
        assertFalse(data.containsKey("PUSH_TITLE"));
        assertTrue(handler.buildNotificationData(new RemoteMessage(null)).isEmpty());
    }
}
