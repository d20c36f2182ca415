/*
 * Sends all queued profile-view records to the server in one viewedProfiles request. doWork reads
 * every row through SqlHelper.getAllViewObjects, collects their account ids, joins them with
 * commas and sends them with the user and app keys. Once the server answers success 1, the rows
 * for those ids are deleted from updateViewsContract. The worker returns success in every case, so
 * WorkManager does not retry it.
 */
package com.jalravio.jobs;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.database.SqlHelper;
import com.jalravio.objects.UpdateViewsObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.server.request;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateViewsService extends Worker {

    public UpdateViewsService(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        SqlHelper helper = SqlHelper.getInstance(getApplicationContext());

        List<UpdateViewsObject> updateViewsObjectList = helper.getAllViewObjects();
        // An empty queue returns before any request is built.
        if (updateViewsObjectList.size() == 0) {
            Log.d("intoUpdateViews", "updateViewsObjectList === 0");
            return Result.success();
        } else {
            Log.d("intoUpdateViews", "updateViewsObjectList === " + updateViewsObjectList.size());
        }

        List<Integer> listOfAccountIds = new ArrayList<>();
        for (int i = 0; i < updateViewsObjectList.size(); i++) {
            UpdateViewsObject updateViewsObject = updateViewsObjectList.get(i);
            // Null entries are skipped, so the id list can be shorter than the row list.
            if (updateViewsObject != null) {
                listOfAccountIds.add(updateViewsObject.getAccountId());
            }
        }

        StringBuilder strBuilder = new StringBuilder();

        // comma-separated list of account ids
        for (int i = 0; i < listOfAccountIds.size(); i++) {
            int accountId = listOfAccountIds.get(i);
            // Every id except the last gets a trailing comma. Example [5, 8, 9]: i=0 appends "5,",
            // i=1 appends "8,", i=2 is last and appends "9", giving "5,8,9"; a single id [5] gives
            // "5".
            if ((i == 0 && (listOfAccountIds.size() == 1)) || (i != 0 && (i == (listOfAccountIds.size() - 1)))) {
                strBuilder.append(accountId);
            } else {
                strBuilder.append(accountId);
                strBuilder.append(",");
            }
        }

        try {
            RequestParams params = new RequestParams();
            params.add("action", "viewedProfiles");
            params.add("appKey", "YOUR_APP_KEY");
            params.add("userKey", Prefs.getString("userKey", null));
            params.add("accountIds", strBuilder.toString());

            request.executeSync(params, new request.getResponseListener() {
                @Override
                public void onFailure(final String error) {
                    FirebaseCrashlytics.getInstance().log(error);
                }

                @Override
                public void onSuccess(JSONObject jsonObject) {
                    try {
                        if (jsonObject.getInt("success") == 1) {
                            // Only the account ids sent in this request are cleared, and only
                            // when success is 1. On failure the rows stay for the next run.
                            for (int accountId : listOfAccountIds) {
                                // Each id gets its own delete, which removes every row with that
                                // userAccountId; a repeated id just deletes nothing the second
                                // time.
                                helper.getWritableDatabase().delete("updateViewsContract", "userAccountId = ?",
                                        new String[]{String.valueOf(accountId)});
                            }
                        }
                    } catch (JSONException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            });
        } catch (Exception e) {
            // Exceptions while building or sending the request are recorded and the rows stay
            // queued.
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // Success is returned even when the request failed; the rows left in the table are sent on
        // a later run.
        return Result.success();
    }
}
