/*
 * Hosts the toolbar, the navigation drawer and the content container, starting with the home
 * screen and opening a deal's search or My Trips over it when the launch intent asks. Fragments
 * change the toolbar through its getters and setters and may take over the navigation icon with a
 * DrawerCallback; restoreToolbar brings back the home look and drops that callback. Drawer and
 * home fragments are added only when there is no saved state.
 */
package com.dalrotia.merci.app.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.dalrotia.merci.app.FragmentNavigator;
import com.dalrotia.merci.app.home.ui.HomeFragment;
import com.dalrotia.merci.app.navigation.ui.FragmentDrawer;
import com.dalrotia.merci.app.search.ui.SearchFragment;
import com.dalrotia.merci.app.trip.retrieve.RetrieveFragment;

import java.io.Serializable;

import bg.air.mobile.R;

/**
 * The main screen: a toolbar, the content container with the home screen at its root, and the
 * navigation drawer.
 */
public class MainActivity extends AppCompatActivity {
    private DrawerLayout drawerLayout;
    private Toolbar toolbar;
    private View toolbarLogo;
    private TextView toolbarTitle;
    /** Told when the toolbar's navigation icon is pressed, in place of opening the drawer. */
    private DrawerCallback drawerCallback;

    /**
     * Told about the drawer layout; each method does nothing unless overridden.
     */
    public static class DrawerCallback {
        public void onDrawerReady(DrawerLayout layout) {
        }

        public void onMenuPressed(DrawerLayout layout) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawerLayout = findViewById(R.id.drawer_layout);
        toolbar = findViewById(R.id.toolbar);
        toolbarLogo = findViewById(R.id.toolbarLogo);
        toolbarTitle = findViewById(R.id.toolbarTitle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The callback is read at press time, so one set later takes effect without a new
        // listener.
        toolbar.setNavigationOnClickListener(v -> {
            if (drawerCallback != null) {
                drawerCallback.onMenuPressed(drawerLayout);
            } else {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });
        // Runs after the click listener is set and before any fragment is added, so every start
        // begins with the home look, an unlocked drawer and no callback.
        restoreToolbar();
        // After recreation the fragment manager has already restored the drawer and content
        // fragments; adding them again would duplicate them.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_navigation_drawer, new FragmentDrawer()).commit();
            FragmentNavigator.replaceFragment(this, new HomeFragment(), R.id.container, false, false);
            // A deal opened from the results page goes to the search, whose dates follow it.
            if (getIntent().hasExtra("DEAL_OBJECT")) {
                openDeal(this, getIntent().getSerializableExtra("DEAL_OBJECT"));
            }
            // The check-in reminder's tap opens My trips.
            if ("intent_value_destination_my_trips".equals(getIntent().getStringExtra("intent_key_destination"))) {
                // Runs after any deal, so with both extras present My Trips ends on top.
                FragmentNavigator.replaceFragment(this, new RetrieveFragment(), R.id.container, true, false);
            }
        }
    }

    /**
     * The search over the current screen, its dates following the deal; a custom card's deal
     * opens here too.
     */
    public static void openDeal(AppCompatActivity activity, Serializable deal) {
        SearchFragment search = new SearchFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("DEAL_OBJECT", deal);
        search.setArguments(arguments);
        FragmentNavigator.replaceFragment(activity, search, R.id.container, true, false);
    }

    /**
     * The next restoreToolbar puts the menu icon back.
     */
    public void setNavigationIcon(Drawable icon) {
        toolbar.setNavigationIcon(icon);
    }

    public View getToolbarLogo() {
        return toolbarLogo;
    }

    public TextView getToolbarTitle() {
        return toolbarTitle;
    }

    /**
     * Back to the home look: the logo instead of a title, the toolbar's own colour, and the
     * navigation icon opening the drawer.
     */
    public void restoreToolbar() {
        showTitleLogo();
        drawerCallback = null;
        setDrawerLocked(false);
        toolbar.setBackgroundResource(R.color.primaryColor);
        toolbar.setNavigationIcon(R.drawable.img_menu_reversed);
    }

    /**
     * The logo instead of a title, as on the home screen.
     */
    public void showTitleLogo() {
        toolbarLogo.setVisibility(View.VISIBLE);
        toolbarTitle.setVisibility(View.GONE);
    }

    /**
     * Replaces any earlier callback; restoreToolbar clears it, after which the icon opens the
     * drawer again.
     */
    public void setDrawerCallback(DrawerCallback callback) {
        drawerCallback = callback;
    }

    public void setDrawerLocked(boolean locked) {
        // LOCK_MODE_LOCKED_CLOSED keeps the drawer shut against swipes; restoreToolbar unlocks it.
        drawerLayout.setDrawerLockMode(locked ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    public void requestDrawer(DrawerCallback callback) {
        // Calls back at once, on the calling thread, with the layout that onCreate found.
        callback.onDrawerReady(drawerLayout);
    }
}
