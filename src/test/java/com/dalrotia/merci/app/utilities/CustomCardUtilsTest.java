/*
 * Checks the Kotlin helpers in CustomCardUtilsKt that cache and filter custom cards.
 * buildStorageJson wraps card data with its URL, base facts and a lastUpdated time.
 * isStoredDataStale decides whether that stored JSON can be reused for a given URL, base facts and
 * age limit. parseCustomCards turns cardContent into CardData, and isCardValid keeps only cards
 * inside their deal window. The card helper builds one card's JSON and appends optional deal
 * times.
 */
package com.dalrotia.merci.app.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dalrotia.merci.app.model2.CardData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CustomCardUtilsTest {
    static final String URL = "http://127.0.0.1/cards";
    private final Context context = RuntimeEnvironment.getApplication();

    static String card(String id, String times) {
        // A non-empty `times` must start with a comma, because it is pasted inside the display
        // object.
        return "{display:{title:'T" + id + "',cardId:'" + id + "',banner:'b.png',primaryMessage:'p',secondaryMessage:'s'"
                + times + "}}";
    }

    @Test
    public void cachedCardsStayFreshAndShowOnlyWithinTheirWindow() {
        // Windows: open spans now, later has not started, over has ended, and always has no bounds
        // at all. The title-only card lacks the other fields.
        String data = "{cardContent:[" + card("open", ",dealStartTime:'2020-01-01 0000 +0000',dealEndTime:'2099-12-31 2359 +0000'")
                + "," + card("later", ",dealStartTime:'2099-01-01 0000 +0000'") + ","
                + card("over", ",dealEndTime:'2020-01-01 0000 +0000'") + "," + card("always", "") + ","
                + "{display:{title:'incomplete'}}]}";
        Map<String, String> basefacts = Collections.singletonMap("country", "BG");
        String stored = CustomCardUtilsKt.buildStorageJson(URL, basefacts, data);
        // A freshly built entry for the same URL and base facts is fresh under a limit of 3600.
        assertFalse(CustomCardUtilsKt.isStoredDataStale(stored, URL, basefacts, 3600));

        StringBuilder shown = new StringBuilder();
        List<CardData> cards = CustomCardUtilsKt.parseCustomCards(context, data);
        for (CardData card : cards) {
            // Each card is written as its id, then + when isCardValid accepts it or - when it does
            // not.
            shown.append(card.getId()).append(CustomCardUtilsKt.isCardValid(card) ? "+ " : "- ");
        }
        // The incomplete card is dropped by the parser, and a card with no bounds counts as always
        // open.
        assertEquals("open+ later- over- always+ ", shown.toString());
        // The key is the number, an underscore, then String.hashCode of the URL.
        assertEquals("3_" + URL.hashCode(), CustomCardUtilsKt.buildCacheKey(3, URL));
    }

    @Test
    public void storedDataIsStaleWhenOldFromAnotherUrlOrBaseOrNotCards() throws Exception {
        Map<String, String> bg = Collections.singletonMap("country", "BG");
        String data = "{cardContent:[" + card("1", "") + "]}";
        JSONObject stored = new JSONObject(CustomCardUtilsKt.buildStorageJson(URL, bg, data));
        // An empty string counts as stale.
        assertTrue(CustomCardUtilsKt.isStoredDataStale("", URL, bg, 3600));
        // Moving lastUpdated back 7200000 ms makes it stale under a limit of 3600.
        assertTrue(CustomCardUtilsKt.isStoredDataStale(new JSONObject(stored.toString())
                .put("lastUpdated", System.currentTimeMillis() - 7200_000L).toString(), URL, bg, 3600));
        assertTrue(CustomCardUtilsKt.isStoredDataStale(stored.toString(), URL + "/2", bg, 3600));
        assertTrue(CustomCardUtilsKt.isStoredDataStale(stored.toString(), URL, Collections.singletonMap("country", "GB"), 3600));
        // Base facts must match both ways round: stored ones against none asked, and none stored
        // against some asked, are both stale.
        assertTrue(CustomCardUtilsKt.isStoredDataStale(stored.toString(), URL, null, 3600));
        assertTrue(CustomCardUtilsKt.isStoredDataStale(CustomCardUtilsKt.buildStorageJson(URL, null, data), URL, bg, 3600));
        // With no base facts on either side, the entry is fresh.
        assertFalse(CustomCardUtilsKt.isStoredDataStale(CustomCardUtilsKt.buildStorageJson(URL, null, data), URL, null, 3600));
        // Stored facts that include every asked fact plus extra ones still count as a match.
        assertFalse(CustomCardUtilsKt.isStoredDataStale(new JSONObject(stored.toString())
                .put("basefacts", new JSONObject("{country:'BG',extra:'x'}")).toString(), URL, bg, 3600));
        // Data without cardContent, or an entry with only lastUpdated, is stale even when recent.
        assertTrue(CustomCardUtilsKt.isStoredDataStale(CustomCardUtilsKt.buildStorageJson(URL, bg, "{cards:[]}"), URL, bg, 3600));
        assertTrue(CustomCardUtilsKt.isStoredDataStale("{lastUpdated:" + System.currentTimeMillis() + "}", URL, bg, 3600));
    }

    @Test
    public void unreadableCardDataParsesToNull() {
        // Empty or truncated data gives null, not an empty list.
        assertNull(CustomCardUtilsKt.parseCustomCards(context, ""));
        assertNull(CustomCardUtilsKt.parseCustomCards(context, "{cardContent:"));
    }
}
