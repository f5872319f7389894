/*
 * Robolectric tests of the first-launch choice of country and language on LaunchActivity. The
 * first test starts with the default country and language, changes both through Screens.pick and
 * confirms. It then checks that the choice is stored in AppDataStore and AppController.locale,
 * that the login screen follows, and that a fresh launch goes straight to login. The second test
 * plays the selection list's part itself: it builds SelectionListActivity from the intent the
 * launch started for a result, and hands results back to the launch by hand.
 */
package com.dalrotia.merci.app.locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.Screens;
import com.dalrotia.merci.app.cache.AppDataStore;
import com.dalrotia.merci.app.login.LoginFragment;
import com.dalrotia.merci.app.ui.LaunchActivity;
import com.dalrotia.merci.app.ui.SelectionListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Locale;

import bg.air.mobile.R;

@RunWith(RobolectricTestRunner.class)
public class LocaleFragmentTest {

    /**
     * Screens.pick gets the container view found by id, not the id itself, together with the name
     * of the entry to choose.
     */
    private void pick(LaunchActivity launch, int container, String name) {
        Screens.pick(launch, launch.findViewById(container), name);
    }

    private String text(LaunchActivity launch, int id) {
        return ((TextView) launch.findViewById(id)).getText().toString();
    }

    @Test
    public void firstLaunchChoosesCountryAndLanguageThenLogsIn() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Each step that changes the screen is followed by Screens.idleFor before any text is
        // read, so the asserted texts are those of the settled screen.
        Screens.idleFor(100);
        assertEquals("Bulgaria", text(launch, R.id.country_name));
        assertEquals("English", text(launch, R.id.language_name));
        assertEquals("Welcome", text(launch, R.id.heading_1));

        pick(launch, R.id.selectCountryContainer, "Germany");
        assertEquals("Germany", text(launch, R.id.country_name));
        pick(launch, R.id.selectLanguageContainer, "Bulgarian");
        // Choosing Bulgarian reloads the screen in that language, so the language name and the
        // heading now appear in Bulgarian.
        assertEquals("Български", text(launch, R.id.language_name));
        assertEquals("Добре дошли", text(launch, R.id.heading_1));
        // The reload in the new language keeps the country chosen before it.
        assertEquals("Германия", text(launch, R.id.country_name));

        launch.findViewById(R.id.confirmNowButton).performClick();
        Screens.idleFor(500);
        // Confirming stores the language code in lower case and the country site in upper case,
        // and sets the app-wide locale to the same language.
        assertEquals("bg", AppDataStore.getLanguage(launch));
        assertEquals("DE", AppDataStore.getCountrySite(launch));
        assertEquals(new Locale("bg"), AppController.locale);
        assertTrue(launch.getSupportFragmentManager().findFragmentById(R.id.launchContainer) instanceof LoginFragment);

        // A second activity built after the confirmation opens on LoginFragment. The choice
        // therefore outlives the first activity and is read back at launch.
        LaunchActivity later = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Screens.idleFor(100);
        assertTrue(later.getSupportFragmentManager().findFragmentById(R.id.launchContainer) instanceof LoginFragment);
    }

    @Test
    public void searchNarrowsTheListAndACancelledPickChangesNothing() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Screens.idleFor(100);
        launch.findViewById(R.id.selectCountryContainer).performClick();
        // Clicking the country container starts an activity for a result; its intent is reused
        // both to build the list and to deliver results back to the launch.
        ShadowActivity.IntentForResult request = shadowOf(launch).getNextStartedActivityForResult();
        SelectionListActivity list = Robolectric.buildActivity(SelectionListActivity.class, request.intent).setup().get();
        ((TextView) list.findViewById(R.id.selectionSearch)).setText("Uni");
        Screens.idleFor(100);
        ListView rows = list.findViewById(R.id.selectionList);
        // The search text "Uni" leaves one row out of the country list.
        assertEquals(1, rows.getCount());
        shadowOf(rows).performItemClick(0);
        // The result extra is named "airport" even for a country, and its value joins code and
        // name with '#'.
        assertEquals("GB#United Kingdom", shadowOf(list).getResultIntent().getStringExtra("airport"));

        // Neither the cancelled result nor the OK result flagged with "locationUpdating" replaces
        // the default country, as the next assertion shows.
        shadowOf(launch).receiveResult(request.intent, Activity.RESULT_CANCELED, new Intent());
        shadowOf(launch).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra("airport", "DE#Germany").putExtra("locationUpdating", true));
        assertEquals("Bulgaria", text(launch, R.id.country_name));
    }
}
