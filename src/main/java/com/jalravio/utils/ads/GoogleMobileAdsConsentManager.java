package com.jalravio.utils.ads;

import android.app.Activity;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Gathers the user's consent for ads through the User Messaging Platform: the consent state is
 * brought up to date, then the consent form is shown if the user's region requires one.
 */
public class GoogleMobileAdsConsentManager {

    private final Activity mActivity;
    private final ConsentInformation mConsentInformation;

    public GoogleMobileAdsConsentManager(Activity activity) {
        mActivity = activity;
        mConsentInformation = UserMessagingPlatform.getConsentInformation(activity);
    }

    /**
     * Called when consent gathering or the privacy options form ends; error is null on success.
     */
    public interface OnConsentGatheringCompleteListener {
        void consentGatheringComplete(FormError error);
    }

    public boolean canRequestAds() {
        return mConsentInformation.canRequestAds();
    }

    public boolean isPrivacyOptionsRequired() {
        return mConsentInformation.getPrivacyOptionsRequirementStatus()
                == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    /**
     * The listener is told once the form has been dismissed or was not needed, or with the error
     * if the consent state could not be brought up to date.
     */
    public void gatherConsent(OnConsentGatheringCompleteListener listener) {
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();
        mConsentInformation.requestConsentInfoUpdate(mActivity, params,
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(mActivity,
                        listener::consentGatheringComplete),
                listener::consentGatheringComplete);
    }

    /**
     * Shows the privacy options form, from which the user can change their consent; the listener
     * is told when it is dismissed, or why it could not be shown.
     */
    public void showPrivacyOptionsForm(Activity activity, OnConsentGatheringCompleteListener listener) {
        UserMessagingPlatform.showPrivacyOptionsForm(activity, listener::consentGatheringComplete);
    }
}
