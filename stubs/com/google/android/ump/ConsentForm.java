// Stand-in for the User Messaging Platform ConsentForm: only its dismissed listener, since no form is shown here.
package com.google.android.ump;

public interface ConsentForm {

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
