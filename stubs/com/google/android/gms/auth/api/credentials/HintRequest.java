// Stand-in for the Google credentials hint request: which kinds of identifier the hint picker may offer.
package com.google.android.gms.auth.api.credentials;

public final class HintRequest {

    private final boolean mPhoneNumber;
    private final boolean mEmailAddress;
    private final String[] mAccountTypes;

    private HintRequest(boolean phoneNumber, boolean emailAddress, String[] accountTypes) {
        mPhoneNumber = phoneNumber;
        mEmailAddress = emailAddress;
        mAccountTypes = accountTypes;
    }

    public static final class Builder {

        private boolean mPhoneNumber;
        private boolean mEmailAddress;
        private String[] mAccountTypes = new String[0];

        public Builder setPhoneNumberIdentifierSupported(boolean supported) {
            mPhoneNumber = supported;
            return this;
        }

        public Builder setEmailAddressIdentifierSupported(boolean supported) {
            mEmailAddress = supported;
            return this;
        }

        public Builder setAccountTypes(String... accountTypes) {
            mAccountTypes = accountTypes;
            return this;
        }

        /**
         * Builds even with no identifier kind or account type set, where the Play services builder
         * throws IllegalStateException.
         */
        public HintRequest build() {
            return new HintRequest(mPhoneNumber, mEmailAddress, mAccountTypes);
        }
    }
}
