// Stand-in for Firebase Auth: signs in with a phone credential only when its code is the one sent for its
// verification id (see PhoneAuthProvider); a wrong code fails with FirebaseAuthInvalidCredentialsException.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseAuth {

    private static final FirebaseAuth sInstance = new FirebaseAuth();

    /** verification id -> the code sent for it. */
    private final Map<String, String> mSentCodes = new ConcurrentHashMap<>();
    private volatile String mSignedInVerificationId;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return sInstance;
    }

    void keepSentCode(String verificationId, String code) {
        mSentCodes.put(verificationId, code);
    }

    public Task<Void> signInWithCredential(PhoneAuthCredential credential) {
        if (!credential.mSmsCode.equals(mSentCodes.get(credential.mVerificationId))) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException(
                    "The verification code from SMS is invalid."));
        }
        mSentCodes.remove(credential.mVerificationId);
        mSignedInVerificationId = credential.mVerificationId;
        return Tasks.forResult(null);
    }

    public void signOut() {
        mSignedInVerificationId = null;
    }
}
