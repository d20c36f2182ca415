// Stand-in for the SecureBox secure storage: each value is encrypted with AES-GCM (javax.crypto) under a key the
// stand-in makes once, and kept as Base64 in SharedPreferences. The application calls init(context) at start.
package com.ptsiogas4.securebox;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SecureBoxHelper {

    public static final Companion Companion = new Companion();

    private static final SecureBoxHelper sInstance = new SecureBoxHelper();
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final String KEY_NAME = "secureBoxKey";
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;

    private SharedPreferences mValues;
    private SharedPreferences mKeys;

    private SecureBoxHelper() {
    }

    public static final class Companion {

        private Companion() {
        }

        public SecureBoxHelper getInstance() {
            return sInstance;
        }
    }

    public void init(Context context) {
        mValues = context.getApplicationContext().getSharedPreferences("secure_box", Context.MODE_PRIVATE);
        mKeys = context.getApplicationContext().getSharedPreferences("secure_box_key", Context.MODE_PRIVATE);
    }

    /** Stores value under key, encrypted: a fresh IV followed by the ciphertext. */
    public void encryptString(String key, String value) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey(), new GCMParameterSpec(TAG_BITS, iv));
            byte[] encrypted = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            byte[] stored = ByteBuffer.allocate(iv.length + encrypted.length).put(iv).put(encrypted).array();
            mValues.edit().putString(key, Base64.encodeToString(stored, Base64.NO_WRAP)).apply();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Cannot encrypt " + key, e);
        }
    }

    /** The value stored under key, or null when nothing is stored there. */
    public String decryptString(String key) {
        String stored = mValues.getString(key, null);
        if (stored == null) {
            return null;
        }
        try {
            byte[] bytes = Base64.decode(stored, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, secretKey(), new GCMParameterSpec(TAG_BITS, bytes, 0, IV_LENGTH));
            return new String(cipher.doFinal(bytes, IV_LENGTH, bytes.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Cannot decrypt " + key, e);
        }
    }

    private synchronized SecretKey secretKey() throws GeneralSecurityException {
        String encoded = mKeys.getString(KEY_NAME, null);
        if (encoded != null) {
            return new SecretKeySpec(Base64.decode(encoded, Base64.NO_WRAP), "AES");
        }
        KeyGenerator generator = KeyGenerator.getInstance("AES");
        generator.init(256);
        SecretKey secretKey = generator.generateKey();
        mKeys.edit().putString(KEY_NAME, Base64.encodeToString(secretKey.getEncoded(), Base64.NO_WRAP)).commit();
        return secretKey;
    }
}
