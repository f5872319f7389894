/*
 * A checked exception that carries only a message, for trickle calls made out of turn.
 */
package com.dalrotia.merci.app.exception;

/**
 * A data trickle call made out of turn, e.g. a subscription by a listener that is not registered.
 */
public class TrickleException extends Exception {
    public TrickleException(String message) {
        super(message);
    }
}
