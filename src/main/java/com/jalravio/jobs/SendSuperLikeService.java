/*
 * Runs in the background to send a super like to the account given in the work input. When the
 * server reports both success and a match, the recipient is recorded with
 * SqlHelper.insertFreeAction and a match event is posted through NotificationCenter. The
 * fromViewProfile flag picks which event is posted. The job returns success whatever the response.
 */
package com.jalravio.jobs;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.database.SqlHelper;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.preferences.Prefs;
import com.jalravio.server.request;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class SendSuperLikeService extends Worker {

    public SendSuperLikeService(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {

        final int recipientAccountId = getInputData().getInt("recipientAccountId", 0);
        // The flag defaults to false, so missing input leads to the cards-matched event.
        final boolean fromViewProfile = getInputData().getBoolean("fromViewProfile", false);

        final RequestParams params = new RequestParams();
        params.add("action", "sendSuperLike");
        // A missing account id is sent as "0".
        params.add("recipientAccountId", String.valueOf(recipientAccountId));
        params.add("userKey", Prefs.getString("userKey", null));
        params.add("appKey", "APP_KEY_PLACEHOLDER");

        request.executeSync(params, new request.getResponseListener() {
            @Override
            public void onSuccess(JSONObject json) {

                try {
                    // Both fields must equal 1. Because && short-circuits, "match" is read only
                    // when success is 1, so a failed response without a "match" key does not
                    // throw.
                    if (json.getInt("success") == 1 && json.getInt("match") == 1) {

                        final SqlHelper sqlHelper = SqlHelper.getInstance(getApplicationContext());
                        sqlHelper.insertFreeAction(recipientAccountId, 1);

                        // The same match goes to the localSuperLikeMatched listeners when the like
                        // came from a profile view and to the localCardsMatched listeners
                        // otherwise. Either event carries the recipient id. The post is made
                        // directly from the callback, without runOnUIThread.
                        if(fromViewProfile) {
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.localSuperLikeMatched, recipientAccountId);
                        } else {
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.localCardsMatched, recipientAccountId);
                        }
                    }
                } catch (JSONException ex) {
                    FirebaseCrashlytics.getInstance().recordException(ex);
                }
            }

            @Override
            public void onFailure(String result) {
            }
        });

        // Success is returned whether the like was accepted or not, so WorkManager does not retry
        // it.
        return Result.success();
    }
}
