/*
 * Maps each kind of entry to a Timber priority: errors and exceptions to error, failures to
 * warning, messages to info and payloads to debug. With no tree planted, Timber drops them all.
 */
package logging.core;

import timber.log.Timber;

/**
 * The app's log: errors, failures and payloads go to Timber, whose trees decide where they end up.
 */
public final class AppLogger {
    private AppLogger() {
    }

    public static void logError(Throwable error, String message) {
        Timber.e(error, message);
    }

    public static void logException(Throwable error) {
        Timber.e(error);
    }

    public static void logFailure(Throwable error) {
        Timber.w(error);
    }

    public static void logMessage(String message) {
        Timber.i(message);
    }

    public static void logPayload(String payload) {
        Timber.d(payload);
    }
}
