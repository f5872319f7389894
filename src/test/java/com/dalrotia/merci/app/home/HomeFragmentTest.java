/*
 * Drives MainActivity's home screen under Robolectric: the greeting header, the option-button grid
 * with its icons and backgrounds, and where each button, drawer row and social row leads.
 * freshHome clears AppController's cached data and site parameters, logs out and sets the welcome
 * labels. Each test therefore starts from the default options unless homeData puts a homeOptions
 * document in dataCache. That state must be in place before home() builds the activity, since the
 * screen reads it during setup. Navigation is checked through the fragment in R.id.container, the
 * back stack count and the last analytics event.
 */
package com.dalrotia.merci.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ScaleDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.Screens;
import com.dalrotia.merci.app.cache.AppDataStore;
import com.dalrotia.merci.app.home.ui.HomeFragment;
import com.dalrotia.merci.app.home.ui.ItemGridView;
import com.dalrotia.merci.app.search.ui.SearchFragment;
import com.dalrotia.merci.app.trip.retrieve.RetrieveFragment;
import com.dalrotia.merci.app.ui.MainActivity;
import com.dalrotia.merci.app.ui.PageActivity;
import com.dalrotia.merci.app.ui.SettingsFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import bg.air.mobile.R;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Before
    public void freshHome() {
        AppController.dataCache.clear();
        AppController.siteParameters.clear();
        AppController.loginCompleted = false;
        // The {0} slot takes the user's first name; for a guest it stays empty, giving "Hello ".
        AppController.stringLabels.put("tx_merciapps_welcome_header", "Hello {0}");
        AppController.stringLabels.put("tx_merci_welcome_msg", "Where to?");
        AppController.stringLabels.put("tx_merci_welcome_msg1", "Book and check in.");
    }

    /** The home document: a row for each code and details JSON pair, in this order, titled with its code. */
    private void homeData(String... codesAndDetails) {
        // Each code and details pair becomes a 12-field row. Its index i (0, 2, 4…) fills the
        // first, fifth and eighth fields, and the code fills the second and fourth.
        // JSONObject.quote turns the details into a quoted JSON string. For example,
        // homeData("SETTING-H", "{}") stores
        // [["0","SETTING-H","","SETTING-H","0","{}","","0","","","",""]].
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < codesAndDetails.length; i += 2) {
            // The first row opens the array with "[" and each later row adds a comma first; the
            // closing "]" is appended when the document is stored.
            rows.append(i == 0 ? "[" : ",").append(String.format("[\"%d\",\"%s\",\"\",\"%s\",\"%d\",%s,\"\",\"%d\",\"\",\"\",\"\",\"\"]",
                    i, codesAndDetails[i], codesAndDetails[i], i, JSONObject.quote(codesAndDetails[i + 1]), i));
        }
        AppController.dataCache.put("homeOptions", rows + "]");
    }

    private MainActivity home() {
        // setup() runs the activity through create, start and resume; the 100 ms idle then lets
        // work posted during setup run before views are read.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.idleFor(100);
        return main;
    }

    private Button button(MainActivity main, int position) {
        RecyclerView grid = main.findViewById(R.id.item_view);
        // Only rows already laid out have a view holder, so positions must be ones the grid shows.
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.modernButton);
    }

    private Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private int resourceOf(Drawable drawable) {
        // The shadow reports the resource id the drawable was loaded from, which lets images be
        // compared by resource.
        return shadowOf(drawable).getCreatedFromResId();
    }

    private Drawable icon(MainActivity main, int position) {
        // Index 1 of the compound drawables is the top one. It comes wrapped in a ScaleDrawable,
        // so the inner drawable is returned, or null when the button has no top icon.
        Drawable icon = button(main, position).getCompoundDrawables()[1];
        return icon == null ? null : ((ScaleDrawable) icon).getDrawable();
    }

    @Test
    public void aGuestSeesTheWelcomeAndTheOptionButtons() {
        MainActivity main = home();
        // A guest's header has nothing after "Hello ". The four option titles follow the two
        // welcome lines, and "Follow us" comes last.
        assertEquals(Arrays.asList("Hello ", "Where to?", "Book and check in.", "Book a flight", "My trips", "Settings", "Follow us"),
                Screens.texts(main.findViewById(R.id.container)));
        for (int i = 0; i < 4; i++) {
            assertEquals(R.drawable.img_home_bookaflight, resourceOf(icon(main, i)));
        }
        // In this default state the first button's background differs from the second's.
        assertEquals(R.drawable.round_button, resourceOf(button(main, 0).getBackground()));
        assertEquals(R.drawable.round_button_fill_small, resourceOf(button(main, 1).getBackground()));

        // Given its options again, a grid shows them once.
        ItemGridView grid = new ItemGridView(main, "TRIP_CARD");
        grid.setItems(new ArrayList<>());
        grid.setItems(new ArrayList<>());
        assertEquals(1, grid.getChildCount());
        assertEquals(1, ((RecyclerView) grid.findViewById(R.id.item_view)).getItemDecorationCount());
    }

    @Test
    public void theFirstButtonStandsOutOnlyWithoutATripAndWithDynamicButtons() {
        // With homeDynamicButton false, the first button gets the same small filled background as
        // the others.
        AppController.siteParameters.put("homeDynamicButton", "false");
        assertEquals(R.drawable.round_button_fill_small, resourceOf(button(home(), 0).getBackground()));

        // After the parameters are cleared, a stored trip list alone also removes the first
        // button's distinct background.
        AppController.siteParameters.clear();
        AppDataStore.create(RuntimeEnvironment.getApplication()).saveTripList("[{\"recordLocator\":\"ABC123\"}]");
        assertEquals(R.drawable.round_button_fill_small, resourceOf(button(home(), 0).getBackground()));
    }

    @Test
    public void anIconIsTheNamedImageElseTheDefaultOneAndNoneWithoutAnImageKey() {
        // One image name resolves to its drawable, one yields the default icon, and the third
        // option has no image key at all.
        homeData("BOOKFLIGHT-H", "{\"image\":\"img_question\"}", "RETRIEVE-H", "{\"image\":\"img_nothing\"}",
                "SETTING-H", "{}");
        MainActivity main = home();
        assertEquals(R.drawable.img_question, resourceOf(icon(main, 0)));
        assertEquals(R.drawable.img_home_bookaflight, resourceOf(icon(main, 1)));
        assertNull(icon(main, 2));
        // With no icon the button still shows its title, which is the code itself, since homeData
        // titles rows with their code.
        assertEquals("SETTING-H", Screens.texts(main.findViewById(R.id.item_view)).get(2));
    }

    /** What a login leaves: the stored profile and the logged-in flag. */
    private void loggedIn() {
        // Both the stored profile and the flag are set here, as a completed login leaves them.
        AppDataStore.create(RuntimeEnvironment.getApplication()).saveUserProfiles("{\"FIRST_NAME_1\":\"MARIA\"}");
        AppController.loginCompleted = true;
    }

    @Test
    public void aLoggedInUserIsGreetedByName() {
        loggedIn();
        // The first name stored in capitals appears in the greeting with only its first letter
        // capitalised.
        assertEquals("Hello Maria", Screens.texts(home().findViewById(R.id.container)).get(0));
    }

    @Test
    public void withoutASocialOptionALoggedInUserGetsTheGenericHeader() {
        loggedIn();
        // With this home document the logged-in greeting falls back to the header without a name.
        homeData("BOOKFLIGHT-H", "{}", "SOCIAL-N", "{}");
        assertEquals("Hello ", Screens.texts(home().findViewById(R.id.container)).get(0));
    }

    @Test
    public void bookAFlightOpensTheSearch() {
        MainActivity main = home();
        // Book a flight opens SearchFragment and logs a HomePageButton event with item_id
        // bookFlight. Going back returns to HomeFragment, which shows that the search was pushed
        // onto the back stack.
        button(main, 0).performClick();
        Screens.idleFor(100);
        assertTrue(shown(main) instanceof SearchFragment);
        assertEquals("HomePageButton", Screens.lastEvent().second.getString("content_type"));
        assertEquals("bookFlight", Screens.lastEvent().second.getString("item_id"));
        main.onBackPressed();
        Screens.idleFor(100);
        assertTrue(shown(main) instanceof HomeFragment);
    }

    @Test
    public void settingsMyTripsAndHomeOpenTheirScreens() {
        // Positions 0 to 2 hold Settings, My trips and Home. Tapping Home while it is already
        // shown keeps the same HomeFragment instance.
        homeData("SETTING-H", "{}", "RETRIEVE-H", "{}", "HOME-H", "{}");
        MainActivity main = home();
        HomeFragment home = (HomeFragment) shown(main);
        button(main, 2).performClick();
        Screens.idleFor(100);
        assertSame(home, shown(main));

        // The listener is called directly with a null view. Each call pushes a new screen, so two
        // calls leave two back stack entries.
        home.itemListener.onItemClick(null, 0);
        Screens.idleFor(100);
        assertTrue(shown(main) instanceof SettingsFragment);
        home.itemListener.onItemClick(null, 1);
        Screens.idleFor(100);
        assertTrue(shown(main) instanceof RetrieveFragment);
        assertEquals(2, main.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void aScreenAlreadyShownIsNotOpenedAgain() {
        MainActivity main = home();
        HomeFragment home = (HomeFragment) shown(main);
        // Asking again for the screen already on top leaves the same fragment and a single back
        // stack entry.
        button(main, 0).performClick();
        Screens.idleFor(100);
        Fragment search = shown(main);
        home.itemListener.onItemClick(null, 0);
        Screens.idleFor(100);
        assertSame(search, shown(main));
        assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void anotherCodeOpensItsPageAndADefaultCodeNothing() {
        // FLIFO-H sits at position 0 and DESKTOP-H at position 1; tapping DESKTOP-H starts no
        // activity and leaves the home in place.
        homeData("FLIFO-H", "{}", "DESKTOP-H", "{}");
        MainActivity main = home();
        button(main, 1).performClick();
        Screens.idleFor(100);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(shown(main) instanceof HomeFragment);

        // FLIFO-H starts PageActivity and leaves a pending request naming flightStatus, with a
        // slide-up enter animation. Building PageActivity from that intent shows the page id.
        button(main, 0).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(PageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("{\"homePageId\":\"flightStatus\"}", AppController.getInstance().getPendingRequest());
        assertEquals(R.anim.dialog_slide_up, shadowOf(main).getPendingTransitionEnterAnimationResourceId());
        PageActivity opened = Robolectric.buildActivity(PageActivity.class, page).setup().get();
        assertEquals(Arrays.asList("flightStatus"), Screens.texts(opened.getWindow().getDecorView()));
    }

    @Test
    public void aMenuRowClosesTheDrawerAndOpensItsOptionAndASocialRowItsLink() {
        // SETTING-N becomes row 0 of the drawer list, and SOCIAL-N becomes row 0 of the social
        // panel with its url from the details.
        homeData("SETTING-N", "{}", "SOCIAL-N", "{\"url\":\"https://social.example.com/air\"}");
        MainActivity main = home();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Opening without animation makes the drawer open at once, so the row is on screen to tap.
        drawer.openDrawer(GravityCompat.START, false);
        ((RecyclerView) main.findViewById(R.id.drawerList)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // A longer idle than elsewhere lets the work started by the row tap run before the drawer
        // and the fragment are checked.
        Screens.idleFor(1000);
        // As a drawn frame would, let the drawer slide to where it goes.
        drawer.computeScroll();
        Screens.idleFor(100);
        assertTrue(shown(main) instanceof SettingsFragment);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals("MenuButton", Screens.lastEvent().second.getString("content_type"));
        assertEquals("settings", Screens.lastEvent().second.getString("item_id"));

        ((RecyclerView) main.findViewById(R.id.social_panel)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // A social row starts an activity whose data is the url from that row's details.
        assertEquals("https://social.example.com/air", shadowOf(main).getNextStartedActivity().getDataString());
    }
}
