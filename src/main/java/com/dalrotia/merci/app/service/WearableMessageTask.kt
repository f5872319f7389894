/*
 * Sends the key string as a UTF-8 message on path "/trip" to each wearable node connected at that
 * moment, from a background thread. sendToAllNodes reads nodeIds once; that getter asks the node
 * client for connected nodes and waits at most 500 ms. sendMessage then blocks on each send in
 * turn. Failures are logged, never thrown, so one failing node does not stop the others.
 */
package com.dalrotia.merci.app.service

import android.content.Context
import android.os.AsyncTask
import timber.log.Timber
import com.google.android.gms.tasks.Tasks
import com.google.android.gms.wearable.Wearable
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class WearableMessageTask(private val key: String, private var context: Context) :
    AsyncTask<Void, Void, Void>() {

    override fun doInBackground(vararg params: Void?): Void? {
        return sendToAllNodes(*params)
    }

    private val nodeIds: Collection<String>
        get() {
            val results = HashSet<String>()
            val nodeListTask = Wearable.getNodeClient(context).connectedNodes
            try {
                // If this wait fails, times out or is interrupted, the set stays empty and no
                // message is sent; HashSet drops duplicate ids.
                val nodes = Tasks.await(nodeListTask, 500, TimeUnit.MILLISECONDS)
                for (node in nodes) {
                    results.add(node.id)
                }
            } catch (e: ExecutionException) {
                Timber.e("Task failed: $e")
            } catch (e: InterruptedException) {
                Timber.e("Interrupt occurred: $e")
            } catch (e: TimeoutException) {
                Timber.e("Failed after timeout $e")
            }
            return results
        }

    protected fun sendToAllNodes(vararg params: Void?): Void? {
        for (nodeId in nodeIds) {
            sendMessage(nodeId, "/trip", key)
        }
        return null
    }

    private fun sendMessage(nodeId: String, path: String, payload: String) {
        val sendTask = Wearable.getMessageClient(context)
            .sendMessage(nodeId, path, payload.toByteArray(Charsets.UTF_8))
        // Block on a task and get the result synchronously (because this is on a background
        // thread).
        try {
            // Unlike the node query, this wait has no timeout, so each send blocks until its task
            // completes.
            val result = Tasks.await(sendTask)
            Timber.e("Task result: ${result!!}")
        } catch (e: ExecutionException) {
            Timber.e("Task failed: $e")
        } catch (e: InterruptedException) {
            Timber.e("Interrupt occurred: $e")
        }
    }
}
