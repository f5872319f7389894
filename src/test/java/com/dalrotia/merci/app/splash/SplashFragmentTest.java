/*
 * Drives SplashFragment inside LaunchActivity against a local BackEnd server, whose URL becomes
 * AppController.serviceUrl, and checks when MainActivity starts. With cached dynamic resources,
 * the splash restores site parameters and labels from the store and opens MainActivity after a
 * delay. Without a cache it first loads the config from the server. With the server down it stays
 * on the splash. One test also runs DynamicResourceService by hand and then shows a reminder
 * reading the settings it saved. The server is started before and stopped after every test.
 */
package com.dalrotia.merci.app.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.FragmentNavigator;
import com.dalrotia.merci.app.Screens;
import com.dalrotia.merci.app.cache.AppDataStore;
import com.dalrotia.merci.app.cache.PreferenceStore;
import com.dalrotia.merci.app.service.DynamicResourceService;
import com.dalrotia.merci.app.service.localnotification.RemindersAlarmReceiver;
import com.dalrotia.merci.app.ui.LaunchActivity;
import com.dalrotia.merci.app.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackEnd;
import bg.air.mobile.R;

@RunWith(RobolectricTestRunner.class)
public class SplashFragmentTest {
    private BackEnd backEnd;

    @Before
    public void startBackEnd() throws Exception {
        backEnd = BackEnd.start(0);
        AppController.serviceUrl = backEnd.url();
        new PreferenceStore(RuntimeEnvironment.getApplication()).setIntPref("version_code", 7);
    }

    @After
    public void stopBackEnd() {
        backEnd.stop();
    }

    private LaunchActivity splash() {
        // The splash is placed into the launch container by hand after setup, so each test decides
        // what the store holds before it starts.
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        FragmentNavigator.replaceFragment(launch, SplashFragment.newInstance(), R.id.launchContainer, false, false);
        return launch;
    }

    private Intent nextStarted() {
        // getNextStartedActivity removes the intent it returns, so an empty check does not consume
        // a later start.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void cachedConfigOpensMainAfterTheDelay() {
        AppController.siteParameters.put("routeRestriction", "false");
        AppController.stringLabels.put("tx_merci_dl_login", "Sign in");
        // Resources are saved while the maps are filled, then the maps are emptied, so anything
        // present later was restored from the store.
        AppDataStore.create(RuntimeEnvironment.getApplication()).saveDynamicResources("3");
        AppController.siteParameters.clear();
        AppController.stringLabels.clear();

        LaunchActivity launch = splash();
        // Nothing has started at 1500 ms but MainActivity has at 2100 ms, so the splash delay
        // falls between them.
        Screens.idleFor(1500);
        assertNull(nextStarted());
        Screens.idleFor(600);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("Sign in", AppController.stringLabels.get("tx_merci_dl_login"));
        // The launch activity finishes itself once it has handed over to MainActivity.
        assertTrue(launch.isFinishing());
    }

    @Test
    public void withoutCacheTheLoaderFillsTheConfigFirst() throws InterruptedException {
        splash();
        // Polls until the loader has filled the labels; the values then come from BackEnd, not
        // from the cache.
        Screens.waitFor(() -> !AppController.stringLabels.isEmpty());
        assertEquals("Log in", AppController.stringLabels.get("tx_merci_dl_login"));
        assertEquals("false", AppController.siteParameters.get("routeRestriction"));
        Screens.idleFor(2100);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aFirstStartStoresTheLaunchParamsAndTheSettingsThatAColdReminderReads() throws Exception {
        splash();
        Screens.waitFor(() -> !AppController.stringLabels.isEmpty());
        // The launch parameters are saved with dynamicSearch stored as an escaped JSON string.
        assertTrue(new PreferenceStore(RuntimeEnvironment.getApplication()).getStringPref("APP_LAUNCH_PARAMS")
                .contains("\"dynamicSearch\":\"{\\\"version\\\":2}\""));
        // The splash only queued DynamicResourceService; running handleIntent here does its work
        // synchronously.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildIntentService(DynamicResourceService.class, service).create().handleIntent();
        assertTrue(AppDataStore.create(RuntimeEnvironment.getApplication()).hasDynamicResources());

        // With the maps empty, the receiver must read the labels the service stored; this text
        // differs from the labels RemindersAlarmReceiverTest puts in by hand.
        AppController.siteParameters.clear();
        AppController.stringLabels.clear();
        new RemindersAlarmReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent().putExtra("intent_key_destination", "London"));
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Check-in for your flight to London is now open in the Air app.",
                shadowOf(notifications).getNotification(101).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void aFailedLoadStaysOnTheSplash() throws InterruptedException {
        // Stopping the server before the splash makes the config load fail.
        backEnd.stop();
        LaunchActivity launch = splash();
        // The sleeps give background work time to fail, and each idle lets the main looper handle
        // the result; thirty rounds give about 6 s of looper time, well past the delay.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(20);
            Screens.idleFor(200);
        }
        assertNull(nextStarted());
        assertTrue(launch.getSupportFragmentManager().findFragmentById(R.id.launchContainer) instanceof SplashFragment);
    }
}
