/*
 * Background job that asks the server to open a paid chat session with a recipient, then mirrors
 * the result in the local database and UI. doWork reads the recipient id, amount, price and charge
 * id from the work input and passes them to startSession. startSession sends a paidStartChat
 * request flagged as coming from an invite. On a reply with success 1 it may schedule a push
 * resend, marks the local chat active with the returned session id and a refund deadline, inserts
 * a gift message, and posts refresh notifications on the UI thread. The other outcomes shown here
 * end in a payment-failed toast and paidStartChatRequestFailed.
 */
package com.jalravio.jobs;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.R;
import com.jalravio.database.SqlHelper;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.objects.ChatMessageObject;
import com.jalravio.objects.ChatObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.server.request;
import com.jalravio.utils.AndroidUtilities;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class PaidStartChatServiceFrom extends Worker {

    public PaidStartChatServiceFrom(Context context, WorkerParameters params) {
        super(context, params);
    }

    /**
     * Builds and sends the request, then handles the reply in the listener; an exception thrown
     * while building or sending lands in the outer catch, which records it in Crashlytics and
     * posts the failure notification without a toast.
     */
    private void startSession(int recipientAccountId, int amount, String price, String chargeId) {

        try {
            RequestParams params = new RequestParams();
            params.add("action", "paidStartChat");
            // userKey comes from preferences and is null when it has not been stored.
            params.add("userKey", Prefs.getString("userKey", null));
            params.add("appKey", "YOUR_APP_KEY");
            params.add("recipientAccountId", String.valueOf(recipientAccountId));
            params.add("amount", String.valueOf(amount));
            params.add("chargeId", chargeId);
            // fromInvite is sent as 1 here, while the direct-start tord job sends 0 under the same
            // key.
            params.add("fromInvite", String.valueOf(1));

            request.executeSync(params, new request.getResponseListener() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        // getInt throws JSONException when success is missing or not numeric, and
                        // the inner catch then handles the reply as a payment failure.
                        int success = response.getInt("success");
                        if (success == 1) {
                            // When the server reports gcmSuccess 0 and supplies non-empty
                            // gcmParams, those params are handed to
                            // WorkLauncher.scheduleResendGcmService; the session setup below
                            // continues either way.
                            if (response.has("gcmSuccess")) {
                                int gcmSuccess = response.getInt("gcmSuccess");
                                if (gcmSuccess == 0) {
                                    String gcmParams = response.getString("gcmParams");
                                    if (!TextUtils.isEmpty(gcmParams)) {
                                        WorkLauncher.scheduleResendGcmService(gcmParams);
                                    }
                                }
                            }

                            SqlHelper sqlHelper = SqlHelper.getInstance(getApplicationContext());
                            ChatObject chatObject = sqlHelper.getChatObject(recipientAccountId);
                            // The server has already accepted the request at this point, but with
                            // no local chat row there is nothing to update, so the job stops with
                            // the failure toast; this notification is posted without the recipient
                            // id that the other failure paths pass.
                            if (chatObject == null) {
                                AndroidUtilities.runOnUIThread(() -> {
                                    Toast.makeText(getApplicationContext(), R.string.into_toast_payment_failed2,
                                            Toast.LENGTH_SHORT).show();
                                    NotificationCenter.getInstance().postNotificationName(
                                            NotificationCenter.paidStartChatRequestFailed);
                                });
                                return;
                            }
                            // Read after the null check; a missing chatSessionId throws and is
                            // handled as a failure before any local row is changed.
                            String chatSessionId = response.getString("chatSessionId");

                            // Every update here is keyed on recipientAccountId except
                            // updateNewChatAdded, which uses the stored chat's own account id.
                            sqlHelper.deleteMediasRequestSession(recipientAccountId);
                            sqlHelper.updateNewChatReceivedStatus(recipientAccountId, 1);
                            sqlHelper.updateChatShowUnverifiedWarning(recipientAccountId, 1);
                            sqlHelper.updateChatSessionStatus(recipientAccountId, 2);
                            sqlHelper.updateNewChatAdded(chatObject.getAccountId(), 0);
                            sqlHelper.updateChatSessionId(recipientAccountId, chatSessionId);
                            // refund time out is one week from now
                            sqlHelper.updateChatRefundTimeOut(recipientAccountId, AndroidUtilities.getCurrentTime() + 604800000L);


                            // The id combines the current time, NotificationCenter.randomId,
                            // AndroidUtilities.getID() and a random value from 0 to 10000, and
                            // getMessageObject uses it below to fetch the row inserted here.
                            String messageId = String.valueOf(System.currentTimeMillis() + NotificationCenter.randomId + AndroidUtilities.getID() + Math.round(Math.random() * 10000));
                            int userAccountId = Prefs.getInt("accountId", 0);
                            // The stored time is getCurrentTime divided by 1000, and the same
                            // value feeds both the date label and the self-destruct deadline.
                            int time = (int) (AndroidUtilities.getCurrentTime() / 1000L);
                            String chatLabel = AndroidUtilities.formatDateChat(time);
                            int selfDestructTimer = 0;
                            // A positive per-chat timer becomes an absolute deadline, so with time
                            // 1000 and a timer of 30 the message expires at 1030; a timer of 0 or
                            // less leaves the value at 0.
                            if (chatObject.getSelfDestructTimer() > 0) {
                                selfDestructTimer = time + chatObject.getSelfDestructTimer();
                            }
                            sqlHelper.insertChatMessageObjectGift(
                                    recipientAccountId,
                                    price,
                                    14,
                                    amount,
                                    0,
                                    2,
                                    messageId,
                                    userAccountId,
                                    time,
                                    selfDestructTimer,
                                    chatLabel);

                            // Read back after the insert so the conversation screen receives the
                            // object as it was stored.
                            ChatMessageObject messageObject = sqlHelper.getMessageObject(messageId);
                            // Toasts and NotificationCenter posts go through runOnUIThread because
                            // this code does not run on the main thread; the notifications are
                            // posted in the order written.
                            AndroidUtilities.runOnUIThread(() -> {
                                NotificationCenter.getInstance().postNotificationName(
                                        NotificationCenter.paidChatFragmentRemoveChatFromList,
                                        chatObject.getAccountId());
                                NotificationCenter.getInstance().postNotificationName(
                                        NotificationCenter.conversationFragmentAddOwnChatMessageObject,
                                        messageObject);
                                NotificationCenter.getInstance().postNotificationName(
                                        NotificationCenter.paidChatFragmentRefreshChatListByAccountId,
                                        recipientAccountId);
                                NotificationCenter.getInstance().postNotificationName(
                                        NotificationCenter.paidStartChatRequestSuccess,
                                        recipientAccountId);

                                NotificationCenter.getInstance().postNotificationName(
                                        NotificationCenter.chatFragmentRefreshChatListByAccountId,
                                        chatObject.getAccountId());
                            });

                        } else {
                            // A reply whose success value is not 1 gets the same toast and failure
                            // notification as a network failure.
                            AndroidUtilities.runOnUIThread(() -> {
                                Toast.makeText(getApplicationContext(), R.string.into_toast_payment_failed2,
                                        Toast.LENGTH_SHORT).show();
                                NotificationCenter.getInstance().postNotificationName(
                                        NotificationCenter.paidStartChatRequestFailed,
                                        recipientAccountId);
                            });
                        }
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        AndroidUtilities.runOnUIThread(() -> {
                            Toast.makeText(getApplicationContext(), R.string.into_toast_payment_failed2,
                                    Toast.LENGTH_SHORT).show();
                            NotificationCenter.getInstance().postNotificationName(
                                    NotificationCenter.paidStartChatRequestFailed,
                                    recipientAccountId);
                        });
                    }
                }

                @Override
                public void onFailure(String error) {
                    // Network or server failures reach here and are reported the same way as a
                    // rejected reply.
                    AndroidUtilities.runOnUIThread(() -> {
                        Toast.makeText(getApplicationContext(), R.string.into_toast_payment_failed2,
                                Toast.LENGTH_SHORT).show();
                        NotificationCenter.getInstance().postNotificationName(
                                NotificationCenter.paidStartChatRequestFailed,
                                recipientAccountId);
                    });
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            AndroidUtilities.runOnUIThread(() -> {
                NotificationCenter.getInstance().postNotificationName(
                        NotificationCenter.paidStartChatRequestFailed,
                        recipientAccountId);
            });
        }
    }

    @NonNull
    @Override
    public Result doWork() {

        // Missing keys default to 0 for the ints and to null for price and chargeId.
        int recipientAccountId = getInputData().getInt("recipientAccountId", 0);
        int amount = getInputData().getInt("amount", 0);
        String price = getInputData().getString("price");
        String chargeId = getInputData().getString("chargeId");

        startSession(recipientAccountId, amount, price, chargeId);

        // Success is returned on every path, including failures, so WorkManager never retries this
        // job; the outcome reaches the app only through the toast and notifications.
        return Result.success();
    }
}
