/*
 * Builds a view intent for the store details page of the running app, using its package name as
 * the id parameter.
 */
package com.jalravio.utils.views.rate;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Intents that open the app's store page.
 */
public final class IntentHelper {

    private static final String GOOGLE_PLAY = "https://play.google.com/store/apps/details?id=";

    private IntentHelper() {
    }

    public static Intent createIntentForGooglePlay(Context context) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(GOOGLE_PLAY + context.getPackageName()));
    }
}
