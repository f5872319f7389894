/*
 * Carries a message and its cause, so the underlying SQLite or JSON error stays in the stack
 * trace.
 */
package com.dalrotia.mobile.plugins.exception;

/**
 * Raised by the plug-in libraries when a storage call cannot be carried out. Unchecked, so callers
 * may catch it where they can recover and let it pass elsewhere.
 */
public class PluginException extends RuntimeException {
    public PluginException(String message, Throwable cause) {
        super(message, cause);
    }
}
