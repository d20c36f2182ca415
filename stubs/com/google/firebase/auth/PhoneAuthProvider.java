// Stand-in for Firebase Auth phone verification: no SMS can be sent here. Each request makes a six-digit code that
// the stand-in keeps (a test reads it with getLastSentCode) and reports through onCodeSent; only that code signs in.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.UUID;

public class PhoneAuthProvider {

    private static final SecureRandom sRandom = new SecureRandom();
    private static volatile String sLastSentCode;

    private PhoneAuthProvider() {
    }

    /** For tests: the code of the last verification request, as the user would read it in the SMS. */
    public static String getLastSentCode() {
        return sLastSentCode;
    }

    public static void verifyPhoneNumber(PhoneAuthOptions options) {
        OnVerificationStateChangedCallbacks callbacks = options.mCallbacks;
        Handler mainHandler = new Handler(Looper.getMainLooper());
        if (TextUtils.isEmpty(options.mPhoneNumber)) {
            mainHandler.post(() -> callbacks.onVerificationFailed(
                    new FirebaseAuthInvalidCredentialsException("The format of the phone number provided is incorrect.")));
            return;
        }
        String verificationId = UUID.randomUUID().toString();
        String code = String.format("%06d", sRandom.nextInt(1_000_000));
        options.mAuth.keepSentCode(verificationId, code);
        sLastSentCode = code;
        mainHandler.post(() -> callbacks.onCodeSent(verificationId, new ForceResendingToken()));
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        if (TextUtils.isEmpty(verificationId) || TextUtils.isEmpty(smsCode)) {
            throw new IllegalArgumentException("A verification id and an SMS code are both needed");
        }
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    public static class ForceResendingToken {

        ForceResendingToken() {
        }
    }

    public abstract static class OnVerificationStateChangedCallbacks {

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);
    }
}
