package com.jalravio.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.jalravio.app.DareApp;

/**
 * Connectivity check that answers through a Handler, so callers handle the result on the
 * handler's own thread.
 */
public class NetworkUtils {

    /**
     * Asks the ConnectivityManager whether the active network is connected and sends the handler an
     * empty message: what 1 when it is, what 0 when there is no connected network.
     */
    public static void isNetworkAvailable(Handler handler) {
        ConnectivityManager connectivityManager = (ConnectivityManager) DareApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        handler.sendEmptyMessage(networkInfo != null && networkInfo.isConnected() ? 1 : 0);
    }
}
