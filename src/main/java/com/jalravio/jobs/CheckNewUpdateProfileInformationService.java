/*
 * Background job that refreshes the stored profile type for the accounts behind the chats loaded
 * by getChatObjects(true). It collects their distinct account ids and sends them to the server in
 * one comma-separated getProfiles request. For each account the response carries, it updates the
 * stored profile type when it changed and asks the chat list to refresh that account. The
 * sqlHelper and the accountIds list are built in doWork and read again inside the response
 * callback. With no chats it returns at once without a request, and it reports success even when
 * the request fails.
 */
package com.jalravio.jobs;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.database.SqlHelper;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.objects.ChatObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.server.request;
import com.jalravio.utils.AndroidUtilities;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckNewUpdateProfileInformationService extends Worker {

    public CheckNewUpdateProfileInformationService(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {

        SqlHelper sqlHelper = SqlHelper.getInstance(getApplicationContext());
        List<ChatObject> chatObjects = sqlHelper.getChatObjects(true);
        List<Integer> accountIds = new ArrayList<>();
        StringBuilder accountIdsString = new StringBuilder();

        // Several chats can share one account id, so the contains check keeps each id once; the
        // list keeps the order in which the chats were returned.
        for (int i = 0; i < chatObjects.size(); i++) {
            ChatObject chatObject = chatObjects.get(i);
            if (!accountIds.contains(chatObject.getAccountId())) {
                accountIds.add(chatObject.getAccountId());
            }
        }


        if (accountIds.size() == 0) {
            //no accounts - nothing to do
            return Result.success();
        }


        // Builds the id list without a trailing comma. For example, [5, 9, 12] gives "5," then
        // "5,9," then "5,9,12", and a single id 7 gives just "7".
        for (int i = 0; i < accountIds.size(); i++) {
            int accountId = accountIds.get(i);
            if (i == 0 && accountIds.size() == 1) {
                accountIdsString.append(accountId);
            } else {
                if (i != 0) {
                    // not the first element in the array so add comma separated
                    if (i == accountIds.size() - 1) {
                        // last element in array so no comma
                        accountIdsString.append(accountId);
                    } else {
                        //add comma separator to the end
                        accountIdsString.append(accountId).append(",");
                    }
                } else {
                    accountIdsString.append(accountId).append(",");
                }
            }

        }

        try {

            RequestParams params = new RequestParams();
            params.add("action", "getProfiles");
            params.add("appKey", "YOUR_APP_KEY");
            params.add("userKey", Prefs.getString("userKey", null));
            params.add("accountIds", accountIdsString.toString());

            request.executeSync(params, new request.getResponseListener() {
                @Override
                public void onSuccess(JSONObject response) {

                    try {
                        int success = response.getInt("success");
                        if (success == 1) {
                            // The response is keyed by each account id as a string, and ids the
                            // server leaves out are skipped without error.
                            for (int i = 0; i < accountIds.size(); i++) {
                                int resultAccountId = accountIds.get(i);

                                if (response.has(String.valueOf(resultAccountId))) {
                                    JSONObject resultObject = response.getJSONObject(String.valueOf(resultAccountId));
                                    // The chat row is looked up by the accountId inside the
                                    // returned object, not by the key used to find that object.
                                    int accountId = resultObject.getInt("accountId");
                                    int userProfileType = resultObject.getInt("userProfileType");

                                    ChatObject chatObject = sqlHelper.getChatObject(accountId);
                                    if (chatObject != null) {

                                        //update the profile type if necessary
                                        int oldProfileType = chatObject.getChatProfileType();
                                        Log.d("a", "oldProfileType == " + oldProfileType);
                                        if (oldProfileType != userProfileType) {
                                            // Any type other than 1 is stored as 0. For example, a
                                            // server value of 2 against a stored 0 counts as a
                                            // change, so 0 is written again.
                                            int profileType = userProfileType == 1 ? 1 : 0;
                                            sqlHelper.updateChatProfileTypeStatus(chatObject.getAccountId(), profileType);
                                        }

                                        // refresh the chat list for this account
                                        AndroidUtilities.runOnUIThread(() -> {
                                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, accountId);
                                        });
                                    }
                                }
                            }

                        }
                    } catch (JSONException e) {
                        // A JSONException ends the loop, so accounts after the bad entry are not
                        // updated, while those before it keep their updates.
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                }

                @Override
                public void onFailure(String message) {
                    FirebaseCrashlytics.getInstance().log(message);
                }
            });

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return Result.success();
    }

}
