/*
 * Converts a dp distance to pixels and plays a short sideways shake on the view.
 */
package com.dalrotia.merci.app.utilities;

import android.content.Context;
import android.view.View;
import android.view.animation.TranslateAnimation;

/**
 * Draws the user's eye to a view.
 */
public final class ViewEffects {
    private ViewEffects() {
    }

    /**
     * Shakes the view sideways by the given distance in dp.
     */
    public static void highlight(View view, int distance, Context context) {
        // Example: 10 dp at density 2 gives 20 px.
        float pixels = distance * context.getResources().getDisplayMetrics().density;
        TranslateAnimation shake = new TranslateAnimation(0, pixels, 0, 0);
        shake.setDuration(60);
        // Three repeats in reverse mode make four 60 ms legs (out, back, out, back), so the view
        // ends where it started after 240 ms.
        shake.setRepeatCount(3);
        shake.setRepeatMode(TranslateAnimation.REVERSE);
        view.startAnimation(shake);
    }
}
