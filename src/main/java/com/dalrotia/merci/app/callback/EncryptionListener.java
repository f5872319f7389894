/*
 * Receives, by tag, either the encrypted bytes or an error message.
 */
package com.dalrotia.merci.app.callback;

public interface EncryptionListener {
    void onEncrypted(String tag, byte[] cipherText);

    void onEncryptionError(String tag, String message);
}
