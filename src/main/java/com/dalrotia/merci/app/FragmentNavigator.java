/*
 * Static helpers for moving between screens: replacing the fragment in an activity's container
 * with an optional fade and back-stack entry, clearing the back stack, and starting an activity or
 * an outside viewer for a link. Nothing is kept between calls.
 */
package com.dalrotia.merci.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.dalrotia.merci.app.ui.PageActivity;

/**
 * Moves between the app's screens: fragments inside an activity's container, activities, and
 * pages outside the app.
 */
public final class FragmentNavigator {
    private FragmentNavigator() {
    }

    public static void replaceFragment(AppCompatActivity activity, Fragment fragment, int containerId,
            boolean addToBackStack, boolean animate) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        if (animate) {
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        // replace removes every fragment in the container before adding the new one.
        transaction.replace(containerId, fragment);
        if (addToBackStack) {
            // With a null name the entry can only be popped in order, or all at once by
            // clearBackStack.
            transaction.addToBackStack(null);
        }
        // commit is asynchronous: the fragment is not attached yet when this returns, and
        // committing after the activity has saved its state throws IllegalStateException.
        transaction.commit();
    }

    public static void clearBackStack(AppCompatActivity activity) {
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, and popBackStackImmediate
        // does so before returning.
        activity.getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Starts the activity with the given extras and action, if any. With clearTask it becomes the
     * only activity of a new task.
     */
    public static void startActivity(Bundle extras, String action, Context context, Class<?> target,
            boolean clearTask) {
        Intent intent = new Intent(context, target);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // A null action leaves the intent with none.
        intent.setAction(action);
        if (clearTask) {
            // Both flags are needed: CLEAR_TASK only takes effect together with NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the page that AppController's pending request names.
     */
    public static void openPage(Bundle extras, String action, Context context) {
        startActivity(extras, action, context, PageActivity.class, false);
    }

    public static void openUrl(String url, Context context) {
        // Throws ActivityNotFoundException when no installed app handles the link.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
