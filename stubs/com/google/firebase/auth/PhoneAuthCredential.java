// Stand-in for the Firebase Auth phone credential: a verification id with the code the user entered.
package com.google.firebase.auth;

public class PhoneAuthCredential {

    final String mVerificationId;
    final String mSmsCode;

    PhoneAuthCredential(String verificationId, String smsCode) {
        mVerificationId = verificationId;
        mSmsCode = smsCode;
    }
}
