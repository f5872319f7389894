/*
 * Static helpers that screens call to style themselves and talk to the user: backgrounds come from
 * drawables named after the page type, colours from resource ids resolved against a context, and
 * messages go out as a Toast or a Snackbar. openSelectionList starts SelectionListActivity for a
 * result, so the list's choice returns to the calling fragment. The apply and show variants pass
 * straight through to the matching method.
 */
package com.dalrotia.merci.app.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.dalrotia.merci.app.ui.SelectionListActivity;

/**
 * Screen helpers: page backgrounds, header and status bar colours, messages and the selection
 * list.
 */
public final class CheckinLauncher {
    private CheckinLauncher() {
    }

    /**
     * The page's background is the drawable named after its type, e.g. "launcher", if the app has
     * one.
     */
    public static void applyBackground(View view, String type, Context context) {
        // The drawable is looked up by name through AppUtils.getDrawableByName; with no match, the
        // view keeps its background.
        Drawable background = AppUtils.getDrawableByName(type, context);
        if (background != null) {
            view.setBackground(background);
        }
    }

    public static void applyTheme(View view, String type, Context context) {
        applyBackground(view, type, context);
    }

    public static void setHeaderColor(AppCompatActivity activity, int colorRes, Context context) {
        // The activity must have a support action bar, because getSupportActionBar is used
        // directly.
        activity.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, colorRes)));
    }

    public static void applyHeaderColor(AppCompatActivity activity, int colorRes, Context context) {
        setHeaderColor(activity, colorRes, context);
    }

    public static void setStatusBarColor(Window window, int colorRes) {
        // The colour resource is resolved against the window's context before it is set.
        window.setStatusBarColor(ContextCompat.getColor(window.getContext(), colorRes));
    }

    /**
     * The height of the toolbar, which content below it leaves free.
     */
    public static int getTopMargin(Context context) {
        TypedValue value = new TypedValue();
        // Reads the theme's action bar size, then converts the dimension into pixels for the
        // current display.
        context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true);
        return TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
    }

    /**
     * The drawable drawn in the colour, e.g. an icon in the icon tint.
     */
    public static Drawable tint(Drawable drawable, int color) {
        // mutate is called so the tint does not change other drawables that share the same state.
        Drawable tinted = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(tinted, color);
        return tinted;
    }

    public static void showMessage(Activity activity, String message, int duration) {
        Toast.makeText(activity, message, duration).show();
    }

    public static void showToast(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    public static void showSnackbar(View view, Context context, String message) {
        // The message stays up for Snackbar.LENGTH_LONG.
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    public static void showNetworkError(View view, Context context) {
        // The message text is the label "tx_merciapps_no_internet", or its resource.
        showSnackbar(view, context, AppUtils.getLocalizedText("tx_merciapps_no_internet", context));
    }

    /**
     * Readies the page for a check-in flow that may be reached without the app's launch.
     */
    public static void prepare(Context context) {
        // Fills the site parameters and labels when none are loaded.
        AppUtils.initialize(context);
    }

    /**
     * Shows the document in the app that views PDFs; throws ActivityNotFoundException without one.
     */
    public static void openPdf(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "application/pdf"));
    }

    /**
     * Opens the searchable list of the items under key in listJson; the choice comes back to the
     * fragment's onActivityResult with the request code.
     */
    public static void openSelectionList(String listJson, String title, int requestCode, boolean nearby,
            String key, String hint, Fragment target) {
        Intent intent = new Intent(target.getContext(), SelectionListActivity.class)
                .putExtra(SelectionListActivity.EXTRA_LIST, listJson)
                .putExtra(SelectionListActivity.EXTRA_TITLE, title)
                .putExtra(SelectionListActivity.EXTRA_KEY, key)
                .putExtra(SelectionListActivity.EXTRA_HINT, hint);
        // Starting through the fragment sends the result back to that fragment's onActivityResult.
        target.startActivityForResult(intent, requestCode);
    }
}
