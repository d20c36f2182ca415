/*
 * Asks the server for the list of public games and stores small profile-picture URLs for up to
 * three distinct accounts from it, to be shown as a public-games preview. The accepted URLs are
 * written into three numbered preview slots, and the viewed flag is then reset to zero before the
 * games screen is notified. The request is synchronous and errors are only recorded, so doWork
 * always reports success.
 */
package com.jalravio.jobs;

import android.content.Context;
import android.text.TextUtils;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.database.SqlHelper;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.preferences.Prefs;
import com.jalravio.server.request;
import com.jalravio.utils.AndroidUtilities;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdatePublicGamesInfo extends Worker {

    public UpdatePublicGamesInfo(Context context, WorkerParameters params) {
        super(context, params);
    }

    private void updatePublicGamesInfo() {

        try {
            RequestParams params = new RequestParams();
            params.add("action", "tordGetPublicGames");
            params.add("userKey", Prefs.getString("userKey", null));
            params.add("appKey", "YOUR_APP_KEY");

            request.executeSync(params, new request.getResponseListener() {
                @Override
                public void onFailure(final String response) {
                    FirebaseCrashlytics.getInstance().log(response);
                }

                @Override
                public void onSuccess(final JSONObject response) {

                        try {
                            if (response.getInt("success") == 1) {

                                // A missing "list" key throws and is recorded by the catch below,
                                // leaving the stored preview unchanged.
                                JSONArray publicGamesList = response.getJSONArray("list");
                                //no public games, nothing to update
                                if (publicGamesList.length() == 0) {
                                    // An empty list keeps the old slots and viewed flag and posts
                                    // no notification.
                                    return;
                                }

                                SqlHelper mSqlHelper = SqlHelper.getInstance(getApplicationContext());
                                //collect up to three distinct accounts with a safe picture for the public games preview
                                List<Integer> accountIdsList = new ArrayList<>();
                                for (int i = 0; i < publicGamesList.length(); i++) {
                                    JSONObject jsonObject = publicGamesList.getJSONObject(i);
                                    if (jsonObject != null) {
                                        int accountId = jsonObject.getInt("accountId");
                                        // The size check runs after an entry's account id has been
                                        // read, so the loop ends at the first entry it sees once
                                        // three accounts are held.
                                        if (accountIdsList.size() == 3) {
                                            break;
                                        }

                                        // Repeat accounts are skipped, and so are entries with an
                                        // empty picture or an NSFW flag other than 0; a skipped
                                        // entry takes no slot.
                                        if (!accountIdsList.contains(accountId)) {
                                            String userProfilePicture = jsonObject.getString("userProfilePicture");
                                            int isNSFWPhoto = jsonObject.getInt("userProfilePictureIsNSFW");

                                            if (!TextUtils.isEmpty(userProfilePicture) && isNSFWPhoto == 0) { //valid image and not nsfw
                                                accountIdsList.add(accountId);
                                                String smallPhoto = "https://cdn.avatar-host.example/file/avatars/" + userProfilePicture + "_small.jpg";
                                                // The slot number follows the list size right after
                                                // adding. For example, if entries A (NSFW), B and C
                                                // are read, B fills slot 1 and C fills slot 2.
                                                if (accountIdsList.size() == 1) {
                                                    mSqlHelper.updateAddPublicTordSmallProfileUrl1(-1, smallPhoto);
                                                }
                                                else if (accountIdsList.size() == 2) {
                                                    mSqlHelper.updateAddPublicTordSmallProfileUrl2(-1, smallPhoto);
                                                }
                                                else if (accountIdsList.size() == 3) {
                                                    mSqlHelper.updateAddPublicTordSmallProfileUrl3(-1, smallPhoto);
                                                }

                                            }
                                        }
                                    }
                                }

                                // This runs for any non-empty list, even when fewer than three
                                // slots were filled; slots that were not filled keep their earlier
                                // URLs.
                                mSqlHelper.updateAddPublicTordGameViewed(-1, 0);
                                AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentUpdatePublicGames));
                            }
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public Result doWork() {
        // The result of the request is not checked here.
        updatePublicGamesInfo();
        return Result.success();
    }
}
