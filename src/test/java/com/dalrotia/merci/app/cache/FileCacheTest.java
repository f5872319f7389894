/*
 * Writes and reads through FileCache's companion, which serves only keys registered with a context
 * first. Reads answer through a callback. The read helper therefore blocks until the callback has
 * replaced its sentinel, and unregistered or unwritten keys come back as null.
 */
package com.dalrotia.merci.app.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.dalrotia.merci.app.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class FileCacheTest {

    /**
     * 'unread' serves as the sentinel because the callback may deliver null, so null cannot mean
     * "not yet read". Screens.waitFor waits until the value changes.
     */
    private String read(String key) throws InterruptedException {
        AtomicReference<String> content = new AtomicReference<>("unread");
        FileCache.Companion.readFile(key, value -> content.set(value));
        Screens.waitFor(() -> !"unread".equals(content.get()));
        return content.get();
    }

    @Test
    public void registeredKeyIsWrittenAndReadBack() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        FileCache.Companion.registerFiles(context, Collections.singletonList("DB_ROUTES_LIST"));
        FileCache.Companion.saveFile("DB_ROUTES_LIST", "{\"SOF\":[\"LHR\"]}");
        // Drains the main looper so work the save posted there has run before the read starts.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("{\"SOF\":[\"LHR\"]}", read("DB_ROUTES_LIST"));
        // An unregistered key also reports null through the callback instead of throwing.
        assertNull(read("NOT_REGISTERED"));
    }

    @Test
    public void registeredKeyNotYetWrittenReadsAsNull() throws InterruptedException {
        FileCache.Companion.registerFiles(RuntimeEnvironment.getApplication(), Collections.singletonList("NOT_WRITTEN"));

        assertNull(read("NOT_WRITTEN"));
    }
}
