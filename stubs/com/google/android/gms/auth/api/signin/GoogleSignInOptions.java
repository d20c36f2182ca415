// Stand-in for the Google sign-in options: which account details (email, id token) sign-in asks for.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false, null);

    private final boolean mEmail;
    private final String mServerClientId;

    private GoogleSignInOptions(boolean email, String serverClientId) {
        mEmail = email;
        mServerClientId = serverClientId;
    }

    public static final class Builder {

        private boolean mEmail;
        private String mServerClientId;

        public Builder(GoogleSignInOptions options) {
            mEmail = options.mEmail;
            mServerClientId = options.mServerClientId;
        }

        public Builder requestEmail() {
            mEmail = true;
            return this;
        }

        /**
         * Takes any server client id, even null or empty, where the real builder rejects an empty
         * one.
         */
        public Builder requestIdToken(String serverClientId) {
            mServerClientId = serverClientId;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(mEmail, mServerClientId);
        }
    }
}
