/*
 * Refreshes the stored profile details of favorite accounts. doWork gathers the distinct account
 * ids of the send objects returned by getSendObjects(true), asks the server for all of them in one
 * getProfiles request, and writes each returned profile back through updateFavoriteObject. Each
 * written profile also posts a favorites-list refresh event on the UI thread. The worker returns
 * success in every case, including when there is nothing to fetch.
 */
package com.jalravio.jobs;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.database.SqlHelper;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.objects.SendObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.server.request;
import com.jalravio.utils.AndroidUtilities;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateFavoriteProfileInformationService extends Worker {

    public UpdateFavoriteProfileInformationService(Context context, WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {

        // Collects unique ids in first-seen order; contains is a linear scan, so deduplication
        // takes time quadratic in the number of send objects.
        final List<Integer> integerList = new ArrayList<>();
        final SqlHelper databaseHandler = SqlHelper.getInstance(getApplicationContext());
        final List<SendObject> sendObjects = databaseHandler.getSendObjects(true);
        for (int i = 0; i < sendObjects.size(); i++) {
            SendObject sendObject = sendObjects.get(i);
            if (!integerList.contains(sendObject.getAccountId()))
                integerList.add(sendObject.getAccountId());
        }

        // With no stored send objects, no request is made.
        if (integerList.size() == 0) {
            return Result.success();
        }

        // Joins the ids with commas and no trailing comma, because the condition is true only at
        // the last index: [7, 9, 12] becomes "7,9,12" and [5] becomes "5".
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < integerList.size(); i++) {
            final int accountId = integerList.get(i);
            if ((i == 0 && integerList.size() == 1) || (i != 0 && i == integerList.size() - 1)) {
                stringBuilder.append(accountId);
            } else {
                stringBuilder.append(accountId).append(",");
            }
        }

        try {
            RequestParams requestParams = new RequestParams();
            requestParams.add("action", "getProfiles");
            requestParams.add("appKey", "YOUR_APP_KEY");
            requestParams.add("userKey", Prefs.getString("userKey", null));
            requestParams.add("accountIds", stringBuilder.toString());

            request.executeSync(requestParams, new request.getResponseListener() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        // The reply holds one object per requested id, keyed by the id as a
                        // string; ids the server did not return are skipped.
                        if (response.getInt("success") == 1) {
                            for (int j = 0; j < integerList.size(); j++) {
                                final int accountId = integerList.get(j);
                                if (response.has(String.valueOf(accountId))) {
                                    // getString and getInt throw JSONException for a missing
                                    // field. Because the catch sits outside the loop, one bad
                                    // profile stops the remaining ones, while profiles already
                                    // written stay updated.
                                    final JSONObject profileObject = response.getJSONObject(String.valueOf(accountId));
                                    final int favoriteAccountId = profileObject.getInt("accountId");
                                    final String favoriteAvatarUrl = profileObject.getString("userProfilePicture");
                                    // An empty picture name stores an empty avatar; otherwise the
                                    // name is wrapped in a fixed CDN prefix and a small-image
                                    // suffix.
                                    final String favoriteAvatar = !TextUtils.isEmpty(favoriteAvatarUrl) ? "https://cdn.example/file/avatars/" + favoriteAvatarUrl + "_small.jpg" : "";
                                    final String favoriteInfoCountry = profileObject.getString("infoCountry");
                                    final int userProfileType = profileObject.getInt("userProfileType");
                                    final int userAge = profileObject.getInt("userAge");
                                    final int userGender = profileObject.getInt("userGender");
                                    final int infoPersonality = profileObject.getInt("infoPersonality");
                                    final int userProfileVerified = profileObject.getInt("userProfileVerified");
                                    final int infoShowAge = profileObject.getInt("infoShowAge");
                                    final int infoShowCountry = profileObject.getInt("infoShowCountry");

                                    // Only accounts that still have a local send object are
                                    // updated; the lookup uses the accountId inside the profile,
                                    // not the response key.
                                    final SendObject sendObject = databaseHandler.getSendObject(favoriteAccountId);
                                    if (sendObject == null) {
                                        continue;
                                    }

                                    databaseHandler.updateFavoriteObject(favoriteAccountId, favoriteAvatar, "", 0, favoriteInfoCountry, infoShowCountry, userProfileVerified, userProfileType, userAge, infoShowAge, userGender, infoPersonality);
                                    // The refresh event is posted once per updated profile, so
                                    // several profiles trigger several list refreshes.
                                    Runnable runnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.favoriteFragmentRefreshList);
                                        }
                                    };
                                    AndroidUtilities.runOnUIThread(runnable);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }

                @Override
                public void onFailure(String errorString) {
                    // Transport failures are only logged to Crashlytics, and local data stays as
                    // it was.
                    FirebaseCrashlytics.getInstance().log(errorString);
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return Result.success();
    }
}
