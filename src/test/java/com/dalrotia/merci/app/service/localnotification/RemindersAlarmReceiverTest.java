/*
 * Checks the check-in reminder. RemindersAlarmReceiver takes a destination from the intent, tests
 * the notifyCheckin flag and the stored notification setting, and posts notification 101. Its
 * title and text come from string labels: the destination fills {0}, and {1} gets the same value
 * that prefixes the title. The @Before fills the static AppController maps; one test empties them
 * to show the receiver reloads saved settings. The first test follows the notification tap through
 * LaunchActivity to MainActivity's trips screen.
 */
package com.dalrotia.merci.app.service.localnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.Screens;
import com.dalrotia.merci.app.cache.AppDataStore;
import com.dalrotia.merci.app.cache.PreferenceStore;
import com.dalrotia.merci.app.home2.TripHelperKt;
import com.dalrotia.merci.app.trip.button.FlightInfo;
import com.dalrotia.merci.app.trip.retrieve.RetrieveFragment;
import com.dalrotia.merci.app.ui.LaunchActivity;
import com.dalrotia.merci.app.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import bg.air.mobile.R;

@RunWith(RobolectricTestRunner.class)
public class RemindersAlarmReceiverTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void siteSettings() {
        AppController.siteParameters.put("notifyCheckin", "true");
        AppController.siteParameters.put("checkinType", "SSCI");
        AppController.siteParameters.put("checkinWindow", "24");
        AppController.stringLabels.put("tx_merciapps_mytrip_checkin", "Check-in");
        AppController.stringLabels.put("tx_merciapps_local_notification_checkin_open", "Check-in for {0} is open in {1}.");
    }

    private void alarm(String destination) {
        // Calls onReceive directly with only the destination extra, without going through the
        // alarm manager.
        new RemindersAlarmReceiver().onReceive(context, new Intent(context, RemindersAlarmReceiver.class)
                .putExtra("intent_key_destination", destination));
    }

    @Test
    public void aScheduledCheckinNotifiesAndOpensMyTrips() throws PendingIntent.CanceledException {
        FlightInfo trip = new FlightInfo();
        trip.setRecordLocator("ABC123");
        trip.setArrivalName("London");
        trip.setDepartureMillis(System.currentTimeMillis() + 2 * AlarmManager.INTERVAL_DAY);
        // resetCheckin schedules an alarm for this trip; the next line fires it at once by sending
        // its PendingIntent instead of waiting for its time.
        TripHelperKt.resetCheckin(trip);

        shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
        Screens.idleFor(100);
        Notification notification = shadowOf(notifications).getNotification(101);
        assertEquals("Air - Check-in", notification.extras.getString(Notification.EXTRA_TITLE));
        // {0} is the trip's arrival name, London.
        assertEquals("Check-in for London is open in Air.", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(LaunchActivity.class.getName(), tap.getComponent().getClassName());

        // The tap starts the app; past the login screen and the splash, it opens My trips.
        AppDataStore.create(context).setSelectionScreenShown();
        // Stored resources and a version code let the splash use the cache instead of loading, as
        // in SplashFragmentTest's cached case.
        AppDataStore.create(context).saveDynamicResources("1");
        new PreferenceStore(context).setIntPref("version_code", 7);
        Robolectric.buildActivity(LaunchActivity.class, tap).setup().get().findViewById(R.id.continueButton).performClick();
        // 2100 ms covers the splash delay, which SplashFragmentTest places between 1500 and 2100
        // ms.
        Screens.idleFor(2100);
        // MainActivity is built from the intent the launch actually started, so whatever the tap
        // carried reaches it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity()).setup().get();
        Screens.idleFor(100);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof RetrieveFragment);
    }

    @Test
    public void aColdStartReadsTheStoredSettings() {
        // The resources are saved before the maps are emptied, so the receiver can get its labels
        // and flags only from the store.
        AppDataStore.create(context).saveDynamicResources("1");
        AppController.siteParameters.clear();
        AppController.stringLabels.clear();
        alarm("Paris");
        assertEquals("Check-in for Paris is open in Air.",
                shadowOf(notifications).getNotification(101).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void remindersOffOrWithoutDestinationShowNothing() {
        // None of these three calls may post anything: an empty destination, reminders turned off,
        // and a notifyCheckin value other than true.
        alarm("");
        AppDataStore.create(context).setLocalNotificationEnabled(false);
        alarm("London");
        AppDataStore.create(context).setLocalNotificationEnabled(true);
        AppController.siteParameters.put("notifyCheckin", "no");
        alarm("London");
        assertNull(shadowOf(notifications).getNotification(101));
        // Uppercase TRUE enables it, so the flag is compared without regard to case.
        AppController.siteParameters.put("notifyCheckin", "TRUE");
        alarm("London");
        assertEquals("Air - Check-in", shadowOf(notifications).getNotification(101).extras.getString(Notification.EXTRA_TITLE));
    }
}
