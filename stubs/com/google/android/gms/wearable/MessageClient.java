/*
 * Stand-in for Play services Wearable's MessageClient (see Wearable): it keeps every message it is
 * sent, oldest first, and answers with the message's number as its request id.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageClient {
    public final List<SentMessage> sent = new CopyOnWriteArrayList<>();

    /**
     * Only records the message and answers with the size of sent; Play services delivers it to the
     * node.
     */
    public Task<Integer> sendMessage(String nodeId, String path, byte[] data) {
        sent.add(new SentMessage(nodeId, path, data));
        return Tasks.forResult(sent.size());
    }

    public static final class SentMessage {
        public final String nodeId;
        public final String path;
        public final byte[] data;

        SentMessage(String nodeId, String path, byte[] data) {
            this.nodeId = nodeId;
            this.path = path;
            this.data = data;
        }
    }
}
