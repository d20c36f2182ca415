package com.jalravio.utils.ads;

import android.app.Activity;

/**
 * Gathers the user's consent for ads. No consent form is shown: consent is not required where
 * the app runs, so gathering ends at once without an error, ads may be requested and no privacy
 * options entry is needed.
 */
public class GoogleMobileAdsConsentManager {

    public GoogleMobileAdsConsentManager(Activity activity) {
    }

    /**
     * Called when consent gathering or the privacy options form ends; error is null on success.
     */
    public interface OnConsentGatheringCompleteListener {
        void consentGatheringComplete(FormError error);
    }

    /**
     * Why gathering consent or showing the form failed.
     */
    public static class FormError {
        private final int mErrorCode;
        private final String mMessage;

        FormError(int errorCode, String message) {
            mErrorCode = errorCode;
            mMessage = message;
        }

        public int getErrorCode() {
            return mErrorCode;
        }

        public String getMessage() {
            return mMessage;
        }
    }

    public boolean canRequestAds() {
        return true;
    }

    public boolean isPrivacyOptionsRequired() {
        return false;
    }

    /**
     * Nothing to ask the user, so the listener is told at once that gathering has finished.
     */
    public void gatherConsent(OnConsentGatheringCompleteListener listener) {
        listener.consentGatheringComplete(null);
    }

    /**
     * The privacy options form is not required, so none is shown and the listener gets the reason.
     */
    public void showPrivacyOptionsForm(Activity activity, OnConsentGatheringCompleteListener listener) {
        listener.consentGatheringComplete(new FormError(0, "Privacy options form is not required."));
    }
}
