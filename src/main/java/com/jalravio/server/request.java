/*
 * Sends form parameters as an HTTP POST to one of two fixed endpoints and reports the JSON reply
 * through getResponseListener. The endpoint depends on the "testPhase" preference. Each call
 * builds a fresh client that shares a persistent cookie store and 300000 ms timeouts. execute runs
 * asynchronously, while executeSync and executeSyncLogout post a task to Utilities.globalQueue and
 * run a blocking SyncHttpClient there. Every failure path hands the listener the same localized
 * generic message on the UI thread. execute and executeSync divert replies that report an expired
 * key into a scheduled logout instead of calling the listener.
 */
package com.jalravio.server;

import com.jalravio.R;
import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.app.DareApp;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.Utilities;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"unused", "ResultOfMethodCallIgnored", "ConstantConditions", "deprecation"})
public abstract class request {

    // Failure callbacks are posted to the UI thread, but onSuccess is called directly from the
    // response handler without runOnUIThread.
    public static void execute(RequestParams params, getResponseListener listener) {

        AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();
        // The store is built on the application context, so cookies saved by one request are sent
        // by later requests even though each call creates a new client.
        PersistentCookieStore mPersistentCookieStore = new PersistentCookieStore(DareApp.getInstance());
        mAsyncHttpClient.setCookieStore(mPersistentCookieStore);

        // 300000 ms is five minutes, applied to both connecting and waiting for the response.
        int time = 300000;
        mAsyncHttpClient.setResponseTimeout(time);
        mAsyncHttpClient.setConnectTimeout(time);

        final String url;
        // A stored 0, or no stored value since the default is 0, selects the production URL; any
        // other value, such as 1, selects the test URL.
        if (Prefs.getInt("testPhase", 0) == 0) {
            url = "https://www.service.example/_process.php";
        } else {
            url = "https://www.service-test.example/_process.php";
        }

        mAsyncHttpClient.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                super.onFailure(statusCode, headers, res, t);
                // Every failure reaches the listener, including one reported with a 2xx code.
                AndroidUtilities.runOnUIThread(() -> listener.onFailure(DareApp.getInstance().getResources().getString(R.string.into_layout_msg_error_general)));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, t, errorResponse);
                AndroidUtilities.runOnUIThread(() -> listener.onFailure(DareApp.getInstance().getResources().getString(R.string.into_layout_msg_error_general)));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject object) {
                try {
                    // With no "keyExpired" field the value stays 0, so such a reply can never
                    // trigger a logout.
                    int keyExpired = 0;
                    if (object.has("keyExpired")) {
                        keyExpired = object.getInt("keyExpired");
                    }
                    // All three conditions must hold. For example, {"success":0,"keyExpired":1}
                    // with a stored userKey schedules a logout and the listener is never called.
                    // The same reply with no stored userKey goes to the listener. A missing or
                    // non-numeric "success" throws JSONException here.
                    if (object.getInt("success") == 0 && keyExpired == 1 && !TextUtils.isEmpty(Prefs.getString("userKey", null))) {
                        WorkLauncher.scheduleLogOut(false);
                    } else {

                        listener.onSuccess(object);
                    }
                } catch (JSONException e) {
                    // The parse error is reported to Crashlytics, and the unchanged object is
                    // still passed to onSuccess.
                    FirebaseCrashlytics.getInstance().recordException(e);
                    listener.onSuccess(object);
                }
            }
        });
    }

    // The whole request runs as a task on globalQueue. SyncHttpClient blocks that queue's thread
    // until the reply arrives, so the caller's thread never waits. Unlike execute, success results
    // are posted to the UI thread.
    public static void executeSync(RequestParams params, getResponseListener listener) {
        Utilities.globalQueue.postRunnable(() -> {


            // SyncHttpClient runs the handler callbacks on the thread that called post, which here
            // is the queue's thread. That is why each listener call below is wrapped in
            // runOnUIThread.
            AsyncHttpClient mSyncHttpClient = new SyncHttpClient();
            PersistentCookieStore mPersistentCookieStore = new PersistentCookieStore(DareApp.getInstance());
            mSyncHttpClient.setCookieStore(mPersistentCookieStore);

            int time = 300000;
            mSyncHttpClient.setResponseTimeout(time);
            mSyncHttpClient.setConnectTimeout(time);

            final String url;
            if (Prefs.getInt("testPhase", 0) == 0) {
                url = "https://www.service.example/_process.php";
            } else {
                url = "https://www.service-test.example/_process.php";
            }

            mSyncHttpClient.post(url, params, new JsonHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                    super.onFailure(statusCode, headers, res, t);
                    AndroidUtilities.runOnUIThread(() -> listener.onFailure(DareApp.getInstance().getResources().getString(R.string.into_layout_msg_error_general)));
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, t, errorResponse);
                    AndroidUtilities.runOnUIThread(() -> listener.onFailure(DareApp.getInstance().getResources().getString(R.string.into_layout_msg_error_general)));
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject object) {
                    try {

                        int keyExpired = 0;
                        if (object.has("keyExpired")) {
                            keyExpired = object.getInt("keyExpired");
                        }
                        // This is the same expired-key rule as in execute: a logout is scheduled
                        // and the listener is skipped.
                        if (object.getInt("success") == 0 && keyExpired == 1 && !TextUtils.isEmpty(Prefs.getString("userKey", null))) {
                            WorkLauncher.scheduleLogOut(false);
                        } else {
                            AndroidUtilities.runOnUIThread(() -> listener.onSuccess(object));
                        }
                    } catch (JSONException e) {
                        // In this variant, a reply without a readable "success" is logged and still
                        // handed to the listener as a success.
                        e.printStackTrace();
                        AndroidUtilities.runOnUIThread(() -> listener.onSuccess(object));

                    }
                }

                @Override
                public void onProgress(long bytesWritten, long totalSize) {
                    long percent = ((bytesWritten * 100) / totalSize);
                }
            });


        });
    }


    // This variant has no keyExpired check, so every JSON object reply, including one with success
    // 0, reaches onSuccess on the UI thread.
    public static void executeSyncLogout(RequestParams params, getResponseListener listener) {
        Utilities.globalQueue.postRunnable(() -> {


            AsyncHttpClient mSyncHttpClient = new SyncHttpClient();
            PersistentCookieStore mPersistentCookieStore = new PersistentCookieStore(DareApp.getInstance());
            mSyncHttpClient.setCookieStore(mPersistentCookieStore);

            int time = 300000;
            mSyncHttpClient.setResponseTimeout(time);
            mSyncHttpClient.setConnectTimeout(time);

            final String url;
            if (Prefs.getInt("testPhase", 0) == 0) {
                url = "https://www.service.example/_process.php";
            } else {
                url = "https://www.service-test.example/_process.php";
            }

            mSyncHttpClient.post(url, params, new JsonHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                    super.onFailure(statusCode, headers, res, t);
                    AndroidUtilities.runOnUIThread(() -> listener.onFailure(DareApp.getInstance().getResources().getString(R.string.into_layout_msg_error_general)));
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, t, errorResponse);
                    AndroidUtilities.runOnUIThread(() -> listener.onFailure(DareApp.getInstance().getResources().getString(R.string.into_layout_msg_error_general)));
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject object) {
                    AndroidUtilities.runOnUIThread(() -> listener.onSuccess(object));
                }


            });


        });

    }


    // onSuccess receives the raw server object, which can still report "success" 0. onFailure only
    // ever receives the generic localized string, never the server's error text.
    public interface getResponseListener {
        void onSuccess(JSONObject object);

        void onFailure(String res);
    }
}
