/*
 * Test helpers that drive the app under Robolectric as a person would. texts walks a view tree
 * depth-first for its visible text; show prints that text and renders the window's decor view into
 * a PNG; waitFor and idleFor advance the main looper; pick plays out a round trip through
 * SelectionListActivity; lastEvent reads the newest logged analytics event.
 */
package com.dalrotia.merci.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrotia.merci.app.ui.SelectionListActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import bg.air.mobile.R;

/**
 * What a person sees: the texts of a screen's shown views, a PNG of it, and waiting for the app.
 */
public final class Screens {
    private Screens() {
    }

    /** The texts of the shown TextViews (buttons and fields among them), top to bottom. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Hidden and gone views skip their whole subtree, since children of an invisible parent
        // are not seen either.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, so an empty field adds nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Prints the screen's texts and saves it as target/screens/NAME.png. */
    public static void show(String name, Activity activity) throws IOException {
        show(name, activity.getWindow());
    }

    /** The same for a window of its own, such as a dialog's. */
    public static void show(String name, Window window) throws IOException {
        View decor = window.getDecorView();
        System.out.println("[" + name + "] " + texts(decor));
        // The decor view must already be laid out, because a zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // mkdirs makes target/screens on first use; the path is relative to the test run's working
        // directory.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Runs the main looper, and the background work it waits on, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of a 10 ms sleep and an idle, about five seconds, before giving up.
        // The sleep lets real background threads finish, and idle then runs what they posted to
        // the main looper.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The condition is checked once more, so a condition met in the last round still passes.
        if (!condition.getAsBoolean()) {
            throw new AssertionError("The app did not get there in time");
        }
    }

    /**
     * Taps the view that opens the selection list, picks the row of that name in the list, and
     * hands the choice back to the host, as the list activity does.
     */
    public static void pick(Activity host, View opener, String name) {
        opener.performClick();
        // The click must have started an activity for result; otherwise request is null and the
        // next line throws.
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        SelectionListActivity list = Robolectric.buildActivity(SelectionListActivity.class, request.intent).setup().get();
        ListView rows = list.findViewById(R.id.selectionList);
        // Every matching row is clicked, not only the first; a name missing from the list clicks
        // nothing, and the host still gets the list's result.
        for (int i = 0; i < rows.getCount(); i++) {
            if (name.equals(rows.getItemAtPosition(i))) {
                shadowOf(rows).performItemClick(i);
            }
        }
        // Robolectric does not pass results between activities by itself, so the list's result
        // code and intent are handed to the host here.
        shadowOf(host).receiveResult(request.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        // 100 ms of looper time lets the host act on the result before the caller goes on.
        idleFor(100);
    }

    /** The latest event that reached the analytics stand-in, as (name, parameters). */
    public static Pair<String, Bundle> lastEvent() {
        List<Pair<String, Bundle>> events = FirebaseAnalytics.getInstance(null).events;
        // Throws when no event was logged, since index -1 is out of range.
        return events.get(events.size() - 1);
    }

    /** Lets the main looper's clock run on, e.g. past a splash delay. */
    public static void idleFor(long millis) {
        // Unlike idle, this also runs tasks posted with a delay that falls within the given time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
