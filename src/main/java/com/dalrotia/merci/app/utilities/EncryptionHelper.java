/*
 * Seals bytes with AES-GCM and hands the nonce-prefixed result, or the error message, to the
 * listener under the caller's tag, so one listener can tell its calls apart. encrypt does the
 * cipher work on the calling thread and then posts the dialog dismissal and the listener call to
 * the main looper. key reads the AES key from the shared credentials preferences, or makes a
 * 256-bit one and stores it there on first use, so every later call seals under the same key.
 */
package com.dalrotia.merci.app.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.dalrotia.merci.app.callback.EncryptionListener;
import com.dalrotia.merci.app.ui.LoadingDialog;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts with AES-GCM under a key that the app makes once and keeps in its private
 * preferences; the listener is told on the main thread. The cipher text is the 12-byte nonce
 * followed by the sealed data.
 */
public final class EncryptionHelper {
    private static final String KEY = "encryption_key";

    private EncryptionHelper() {
    }

    public static void encrypt(Context context, String tag, byte[] data, EncryptionListener listener,
            boolean showLoading, String loadingTitle, String loadingMessage) {
        // The dialog is built even when showLoading is false, so both posted callbacks can dismiss
        // it without a check.
        LoadingDialog loading = new LoadingDialog(context);
        if (showLoading) {
            loading.show(loadingMessage, loadingTitle);
        }
        // The caller is told on the main thread's next turn, ahead of anything it queued meanwhile,
        // so that it finishes what it is doing first.
        Handler main = new Handler(Looper.getMainLooper());
        try {
            // Each call draws a fresh random nonce, because GCM must never reuse a nonce under one
            // key; 12 bytes is GCM's standard nonce size.
            byte[] nonce = new byte[12];
            new SecureRandom().nextBytes(nonce);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // 128 is the tag length in bits, and doFinal appends that 16-byte tag to the sealed
            // output.
            cipher.init(Cipher.ENCRYPT_MODE, key(context), new GCMParameterSpec(128, nonce));
            byte[] sealed = cipher.doFinal(data);
            // Example: 10 bytes of data seal to 26 bytes (10 plus the tag), so result is 38 bytes,
            // with the nonce in bytes 0 to 11.
            byte[] result = new byte[nonce.length + sealed.length];
            System.arraycopy(nonce, 0, result, 0, nonce.length);
            System.arraycopy(sealed, 0, result, nonce.length, sealed.length);
            main.postAtFrontOfQueue(() -> {
                loading.dismiss();
                listener.onEncrypted(tag, result);
            });
        } catch (GeneralSecurityException e) {
            main.postAtFrontOfQueue(() -> {
                loading.dismiss();
                listener.onEncryptionError(tag, e.getMessage());
            });
        }
    }

    private static SecretKey key(Context context) throws GeneralSecurityException {
        SharedPreferences preferences = PreferencesHelper.getPreferences(context);
        String stored = preferences.getString(KEY, null);
        if (stored != null) {
            return new SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES");
        }
        KeyGenerator generator = KeyGenerator.getInstance("AES");
        generator.init(256);
        SecretKey key = generator.generateKey();
        // apply writes in the background, but the in-memory preferences update at once, so a
        // second call still finds the key.
        preferences.edit().putString(KEY, Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP)).apply();
        return key;
    }
}
