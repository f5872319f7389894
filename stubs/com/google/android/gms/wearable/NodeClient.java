/*
 * Stand-in for Play services Wearable's NodeClient (see Wearable): the connected nodes are the
 * ones last set, none at first.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class NodeClient {
    private volatile List<Node> connected = new ArrayList<>();

    public void setConnectedNodes(List<Node> nodes) {
        connected = new ArrayList<>(nodes);
    }

    /**
     * Answers with the list last set; Play services asks the connected devices.
     */
    public Task<List<Node>> getConnectedNodes() {
        return Tasks.forResult(connected);
    }
}
