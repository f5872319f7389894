/*
 * Checks that WearableMessageTask sends a record locator to each connected wearable node on the
 * /trip path. The test sets the node client's connected nodes, clears the message client's sent
 * list, runs the task and waits for it with get, then reads back what was sent.
 */
package com.dalrotia.merci.app.service;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.android.gms.wearable.MessageClient;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class WearableMessageTaskTest {

    @Test
    public void theTripKeyReachesEveryConnectedNodeOnceOnTheTripPath() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Each Node lambda supplies only the node id.
        Node watch = () -> "watch", band = () -> "band";
        // The watch is listed twice, so the task must skip the repeated node.
        Wearable.getNodeClient(context).setConnectedNodes(Arrays.asList(watch, band, watch));
        List<MessageClient.SentMessage> sent = Wearable.getMessageClient(context).sent;
        sent.clear();

        new WearableMessageTask("ABC123", context).execute().get();

        // The TreeSet makes the check independent of send order. A duplicate would be hidden by
        // the set, which is why the size is checked as well.
        TreeSet<String> received = new TreeSet<>();
        for (MessageClient.SentMessage message : sent) {
            received.add(message.nodeId + " " + message.path + " " + new String(message.data, StandardCharsets.UTF_8));
        }
        assertEquals("[band /trip ABC123, watch /trip ABC123]", received.toString());
        assertEquals(2, sent.size());
    }
}
