/*
 * A background job that finishes a paid chat purchase for one recipient. doWork copies the
 * recipient's profile, preferences and payment details from the input data into fields, opens the
 * SqlHelper singleton, and then calls startSession. startSession sends "paidStartChat", plus
 * media-request details when chatType is 1. When the server returns success 1, it removes any
 * existing local chat with that recipient through deleteChat, inserts a fresh chat row from the
 * fields, and sets that row's session id, status 2 and a refund timeout. It then posts success and
 * refresh notifications on the UI thread. Any other outcome shows a payment-failed toast and posts
 * paidStartChatRequestFailed, with one exception: the outer catch posts the failure without a
 * toast.
 */
package com.jalravio.jobs;

import android.app.NotificationManager;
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
import com.jalravio.media.imageloader.ImageLoader;
import com.jalravio.objects.ChatMessageObject;
import com.jalravio.objects.ChatObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.server.request;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.FileUtil;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONObject;

public class PaidStartChatService extends Worker {

    /**
     * The recipient account id and charge details are sent to the server. The account id is also
     * the key for every local database update and NotificationCenter post.
     */
    private int mRecipientAccountId;
    private int mAmount;
    private String mChargeId;

    /**
     * This is a snapshot of the recipient's profile, taken from the input data and written into
     * the new chat row unchanged.
     */
    private String mChatId;
    private int mChatProfileType;
    private String mChatName;
    private int mChatAge;
    private int mChatShowAge;
    private int mChatGender;
    private int mChatBodyType;
    private int mChatBodyHeight;
    private int mChatRelationShip;
    private String mChatWork;
    private int mChatPersonality;
    private String mChatCountry;

    /**
     * These are the recipient's image references. Each IsNSFW int travels with its matching image
     * set and is stored as given.
     */
    private String mChatIconSmall;
    private String mChatIconSmallBlur;
    private String mChatIconMedium;
    private String mChatIconLarge;
    private String mChatIconNSFW;
    private int mChatIconIsNSFW;


    private String mChatIconExtra1Medium;
    private String mChatIconExtra1;
    private String mChatIconExtra1NSFW;
    private int mChatIconExtra1IsNSFW;

    private String mChatIconExtra2Medium;
    private String mChatIconExtra2;
    private String mChatIconExtra2NSFW;
    private int mChatIconExtra2IsNSFW;

    private String mChatIconExtra3Medium;
    private String mChatIconExtra3;
    private String mChatIconExtra3NSFW;
    private int mChatIconExtra3IsNSFW;

    /**
     * These are the recipient's settings, limits and pricing values. They are passed straight
     * through to insertChatObject after the fixed values.
     */
    private int mReceiveChats;
    private int mReceiveTords;
    private int mIsVerified;
    private String mPreferenceGender;
    private String mPreferencePersonalities;
    private int mChatSexualOrientation;
    private int mChatTimeLastActive;
    private int mPreferenceMinimumAge;
    private int mPreferenceMaximumAge;
    private int mDailyChatsLimit;
    private int mDailyChats;
    private int mDailyTordLimit;
    private int mDailyTord;
    private int mShowCountry;
    private int mTordReputation;
    private int mTordActivityStatus;
    private int mUserPaidChatDuration;
    private float mUserPaidChat;
    private float mUserPaidTord;
    private float mUserPaidMedia;
    private int mUserPaidReputation;
    private String mUserLimits;
    private String mUserLikes;


    /**
     * These are sent to the server only when mChatType is 1.
     */
    private int mUserMediaPhotoAmount;
    private int mUserMediaVideoAmount;
    private String mUserMediaDescription;

    /**
     * A value of 1 marks a media request. It adds the media fields to the request and sets the
     * chat request type to 1 after the insert. It defaults to 0 when the input does not set it.
     */
    private int mChatType;

    /**
     * Every database call here goes through this field. It is assigned in doWork before
     * startSession, because the callbacks would otherwise fail with a NullPointerException.
     */
    private SqlHelper mHelper;


    public PaidStartChatService(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }


    /**
     * All of the work depends on the fields that doWork has filled. Only a reply with success 1
     * changes local data, and every failure path ends in a paidStartChatRequestFailed post for the
     * recipient.
     */
    private void startSession() {

        try {

            RequestParams requestParams = new RequestParams();
            requestParams.add("action", "paidStartChat");
            requestParams.add("userKey", Prefs.getString("userKey", null));
            requestParams.add("appKey", "YOUR_APP_KEY");
            requestParams.add("recipientAccountId", String.valueOf(mRecipientAccountId));
            requestParams.add("amount", String.valueOf(mAmount));
            requestParams.add("chargeId", mChargeId);

            // A media request adds the photo count, video count and description. Any other chat
            // type omits them from the request entirely.
            if (mChatType == 1) {

                requestParams.add("photoAmount", String.valueOf(mUserMediaPhotoAmount));
                requestParams.add("videoAmount", String.valueOf(mUserMediaVideoAmount));
                requestParams.add("mediaDescription", mUserMediaDescription);
            }

            request.executeSync(requestParams, new request.getResponseListener() {
                @Override
                public void onSuccess(JSONObject response) {

                    try {

                        int success = response.getInt("success");
                        if (success == 1) {

                            // A missing gcmSuccess field, or an empty gcmParams string, schedules
                            // no resend.
                            if (response.has("gcmSuccess") && response.getInt("gcmSuccess") == 0) {
                                String gcmParams = response.getString("gcmParams");
                                if (!TextUtils.isEmpty(gcmParams)) {
                                    WorkLauncher.scheduleResendGcmService(gcmParams);
                                }
                            }

                            // Any chat already stored for this recipient is removed first, along
                            // with its media and messages, so that the insert below starts from a
                            // single clean row.
                            ChatObject chatObject = mHelper.getChatObject(mRecipientAccountId);
                            if (chatObject != null) {
                                deleteChat(chatObject);
                            }

                            // If chatSessionId is absent, getString throws and the catch below
                            // runs. By then the earlier chat has already been deleted, and no new
                            // row is inserted.
                            String chatSessionId = response.getString("chatSessionId");
                            // Between mChatIconExtra3IsNSFW and mReceiveChats, the arguments are
                            // fixed values: zeros, an empty string, the localized chatEmpty text,
                            // and the current time in whole seconds. For example,
                            // 1,700,000,123,456 ms divided by 1000 gives 1,700,000,123.
                            mHelper.insertChatObject(mChatId,
                                    mRecipientAccountId,
                                    0,
                                    mChatProfileType,
                                    mChatName,
                                    mChatAge,
                                    mChatShowAge,
                                    mChatGender,
                                    mChatBodyType,
                                    mChatBodyHeight,
                                    mChatRelationShip,
                                    mChatWork,
                                    mChatPersonality,
                                    mChatCountry,

                                    mChatIconSmall,
                                    mChatIconSmallBlur,
                                    mChatIconMedium,
                                    mChatIconLarge,

                                    mChatIconNSFW,
                                    mChatIconIsNSFW,

                                    mChatIconExtra1Medium,
                                    mChatIconExtra1,
                                    mChatIconExtra1NSFW,
                                    mChatIconExtra1IsNSFW,

                                    mChatIconExtra2Medium,
                                    mChatIconExtra2,
                                    mChatIconExtra2NSFW,
                                    mChatIconExtra2IsNSFW,

                                    mChatIconExtra3Medium,
                                    mChatIconExtra3,
                                    mChatIconExtra3NSFW,
                                    mChatIconExtra3IsNSFW,

                                    0,
                                    "",
                                    getApplicationContext().getString(R.string.chatEmpty),
                                    (int) (AndroidUtilities.getCurrentTime() / 1000),
                                    0,
                                    0,
                                    0,
                                    0,
                                    0,
                                    mReceiveChats,
                                    mReceiveTords,
                                    0,
                                    0,
                                    mIsVerified,
                                    0,
                                    0,
                                    mPreferenceGender,
                                    mPreferencePersonalities,
                                    mChatSexualOrientation,
                                    mChatTimeLastActive,
                                    mPreferenceMinimumAge,
                                    mPreferenceMaximumAge,
                                    mDailyChatsLimit,
                                    mDailyChats,
                                    mDailyTordLimit,
                                    mDailyTord,
                                    mShowCountry,
                                    mTordReputation,
                                    mTordActivityStatus,
                                    mUserPaidChatDuration,
                                    mUserPaidChat,
                                    mUserPaidTord,
                                    mUserPaidMedia,
                                    mUserPaidReputation,
                                    mUserLimits,
                                    mUserLikes);

                            // The row is flagged as a media request so that it matches the extra
                            // fields sent to the server.
                            if (mChatType == 1) {

                                mHelper.updateChatRequestType(mRecipientAccountId, 1);
                            }

                            // These updates locate the chat by recipient account id, so they must
                            // run after insertChatObject has created the row.
                            mHelper.deleteMediasRequestSession(mRecipientAccountId);
                            mHelper.updateNewChatReceivedStatus(mRecipientAccountId, 0);
                            mHelper.updateChatSessionId(mRecipientAccountId, chatSessionId);
                            mHelper.updateChatSessionStatus(mRecipientAccountId, 2);
                            // The current time in milliseconds plus 7 × 86,400,000 gives a point
                            // 604,800,000 ms, or seven days, later. For example, 1,000,000 becomes
                            // 605,800,000.
                            mHelper.updateChatRefundTimeOut(mRecipientAccountId, AndroidUtilities.getCurrentTime() + (86400000 * 7));

                            // The posts are moved to the main thread because the worker runs on a
                            // background thread. Listeners then learn of the success first and
                            // refresh their list second.
                            AndroidUtilities.runOnUIThread(() -> {

                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.paidStartChatRequestSuccess, mRecipientAccountId);
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, mRecipientAccountId);
                            });

                        } else {

                            // A reply whose success is not 1 writes nothing locally, even when
                            // gcmSuccess is present. Toasts need a looper thread, so the toast is
                            // shown from the UI thread.
                            AndroidUtilities.runOnUIThread(() -> {

                                Toast.makeText(getApplicationContext(), R.string.into_toast_payment_failed2, Toast.LENGTH_SHORT).show();
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.paidStartChatRequestFailed, mRecipientAccountId);
                            });
                        }

                    } catch (Exception e) {

                        // Any JSON or database exception raised after the reply arrived ends here.
                        // Rows changed before the throw stay changed.
                        FirebaseCrashlytics.getInstance().recordException(e);

                        AndroidUtilities.runOnUIThread(() -> {

                            Toast.makeText(getApplicationContext(), R.string.into_toast_payment_failed2, Toast.LENGTH_SHORT).show();
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.paidStartChatRequestFailed, mRecipientAccountId);
                        });
                    }

                }

                // A transport failure shows the same toast and failure post as a rejected reply,
                // and no local data is touched.
                @Override
                public void onFailure(String error) {

                    AndroidUtilities.runOnUIThread(() -> {

                        Toast.makeText(getApplicationContext(), R.string.into_toast_payment_failed2, Toast.LENGTH_SHORT).show();
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.paidStartChatRequestFailed, mRecipientAccountId);
                    });
                }
            });

        } catch (Exception e) {

            // An exception thrown while building or sending the request posts the failure without
            // a toast, unlike the failure paths inside the callback.
            FirebaseCrashlytics.getInstance().recordException(e);


            AndroidUtilities.runOnUIThread(() -> {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.paidStartChatRequestFailed, mRecipientAccountId);
            });
        }
    }

    /**
     * Clears everything stored locally for the chat's account. In order, it deletes media files
     * from storage, then push messages, messages, the chat row and the super-like record. It then
     * cancels the system notification and removes the notification channels, schedules the
     * delete-chat job, and finally posts a list-removal notification that matches the chat's
     * newChatAdded value. A null chat is ignored.
     */
    public void deleteChat(ChatObject chatObject) {

        if (chatObject == null) {
            return;
        }

        List<ChatMessageObject> recipientMediaObjects = mHelper.getRecipientMediaObjects(chatObject.getAccountId());
        // The image loader's memory cache is cleared only when at least one media message existed.
        if (recipientMediaObjects.size() > 0) {

            for (int i = 0; i < recipientMediaObjects.size(); i++) {

                ChatMessageObject messageObject = recipientMediaObjects.get(i);
                // Null entries in the list are skipped, and the remaining files are still deleted.
                if (messageObject != null) {

                    FileUtil.deleteFile(messageObject.getMessageMediaFileName());
                }
            }

            ImageLoader.getInstance().clearMemory();
        }

        mHelper.deletePushMessages(chatObject.getAccountId());
        mHelper.deleteAllChatMessages(chatObject.getAccountId());
        mHelper.deleteChatObject(chatObject.getAccountId());
        mHelper.deleteSuperLikedByYou(chatObject.getAccountId());

        // Only a chat whose newChatAdded is 2 and whose profile type is 1 schedules
        // scheduleAcceptNewChat with 0 for the account. This check reads the object, so it still
        // works after the row has been deleted above.
        if (chatObject.getNewChatAdded() == 2 && chatObject.getChatProfileType() == 1) {
            WorkLauncher.scheduleAcceptNewChat(0, chatObject.getAccountId());
        }

        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // The notification id used here is the account id, so only the notification posted
            // under that id is cancelled.
            notificationManager.cancel(chatObject.getAccountId());
        }

        AndroidUtilities.deleteAllNotificationChannel(chatObject.getAccountId());

        WorkLauncher.scheduleDeleteChat(chatObject.getAccountId());

        // Only values 0, 1 and 2 post a removal, each to a different list. Any other newChatAdded
        // value removes the data but notifies no list.
        if (chatObject.getNewChatAdded() == 0) {

            NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListRemoveByAccountId, chatObject.getAccountId());

        } else if (chatObject.getNewChatAdded() == 1) {

            NotificationCenter.getInstance().postNotificationName(NotificationCenter.newChatFragmentRemoveChatFromList, chatObject.getAccountId());

        } else if (chatObject.getNewChatAdded() == 2) {

            NotificationCenter.getInstance().postNotificationName(NotificationCenter.paidChatFragmentRemoveChatFromList, chatObject.getAccountId());
        }
    }

    @NonNull
    @Override
    public Result doWork() {

        // Missing int keys default to 0 and missing string keys become null. Those values are sent
        // and stored as they are, and a recipient id of 0 is not rejected.
        mRecipientAccountId = getInputData().getInt("recipientAccountId", 0);
        mAmount = getInputData().getInt("amount", 0);
        mChargeId = getInputData().getString("chargeId");


        mChatId = getInputData().getString("chatId");
        mChatProfileType = getInputData().getInt("chatProfileType", 0);
        mChatName = getInputData().getString("chatName");
        mChatAge = getInputData().getInt("chatAge", 0);
        mChatShowAge = getInputData().getInt("chatShowAge", 0);
        mChatGender = getInputData().getInt("chatGender", 0);
        mChatBodyType = getInputData().getInt("chatBodyType", 0);
        mChatBodyHeight = getInputData().getInt("chatBodyHeight", 0);
        mChatRelationShip = getInputData().getInt("chatRelationShip", 0);
        mChatWork = getInputData().getString("chatWork");
        mChatPersonality = getInputData().getInt("chatPersonality", 0);
        mChatCountry = getInputData().getString("chatCountry");

        mChatIconSmall = getInputData().getString("chatIconSmall");
        mChatIconSmallBlur = getInputData().getString("chatIconSmallBlur");
        mChatIconMedium = getInputData().getString("chatIconMedium");
        mChatIconLarge = getInputData().getString("chatIconLarge");
        mChatIconNSFW = getInputData().getString("chatIconNSFW");
        mChatIconIsNSFW = getInputData().getInt("chatIconIsNSFW", 0);

        mChatIconExtra1Medium = getInputData().getString("chatIconExtra1Medium");
        mChatIconExtra1 = getInputData().getString("chatIconExtra1");
        mChatIconExtra1NSFW = getInputData().getString("chatIconExtra1NSFW");
        mChatIconExtra1IsNSFW = getInputData().getInt("chatIconExtra1IsNSFW", 0);

        mChatIconExtra2Medium = getInputData().getString("chatIconExtra2Medium");
        mChatIconExtra2 = getInputData().getString("chatIconExtra2");
        mChatIconExtra2NSFW = getInputData().getString("chatIconExtra2NSFW");
        mChatIconExtra2IsNSFW = getInputData().getInt("chatIconExtra2IsNSFW", 0);

        mChatIconExtra3Medium = getInputData().getString("chatIconExtra3Medium");
        mChatIconExtra3 = getInputData().getString("chatIconExtra3");
        mChatIconExtra3NSFW = getInputData().getString("chatIconExtra3NSFW");
        mChatIconExtra3IsNSFW = getInputData().getInt("chatIconExtra3IsNSFW", 0);

        mReceiveChats = getInputData().getInt("receiveChats", 0);
        mReceiveTords = getInputData().getInt("receiveTords", 0);
        mIsVerified = getInputData().getInt("isVerified", 0);
        mPreferenceGender = getInputData().getString("preferenceGender");
        mPreferencePersonalities = getInputData().getString("preferencePersonalities");
        mChatSexualOrientation = getInputData().getInt("chatSexualOrientation", 0);
        mChatTimeLastActive = getInputData().getInt("chatTimeLastActive", 0);
        mPreferenceMinimumAge = getInputData().getInt("preferenceMinimumAge", 0);
        mPreferenceMaximumAge = getInputData().getInt("preferenceMaximumAge", 0);
        mDailyChatsLimit = getInputData().getInt("dailyChatsLimit", 0);
        mDailyChats = getInputData().getInt("dailyChats", 0);
        mDailyTordLimit = getInputData().getInt("dailyTordLimit", 0);
        mDailyTord = getInputData().getInt("dailyTord", 0);
        mShowCountry = getInputData().getInt("showCountry", 0);
        mTordReputation = getInputData().getInt("tordReputation", 0);
        mTordActivityStatus = getInputData().getInt("tordActivityStatus", 0);
        mUserPaidChatDuration = getInputData().getInt("userPaidChatDuration", 0);
        // The three price values are read as floats and default to 0.0 when absent.
        mUserPaidChat = getInputData().getFloat("userPaidChat", 0);
        mUserPaidTord = getInputData().getFloat("userPaidTord", 0);
        mUserPaidMedia = getInputData().getFloat("userPaidMedia", 0);
        mUserPaidReputation = getInputData().getInt("userPaidReputation", 0);

        mUserMediaPhotoAmount = getInputData().getInt("userMediaPhotoAmount", 0);
        mUserMediaVideoAmount = getInputData().getInt("userMediaVideoAmount", 0);
        mUserMediaDescription = getInputData().getString("userMediaDescription");

        // The default of 0 keeps the media fields out of the request unless the caller sets
        // chatType to 1.
        mChatType = getInputData().getInt("chatType", 0);

        // The input keys carry a "chat" prefix that the field names drop.
        mUserLimits = getInputData().getString("chatUserLimits");
        mUserLikes = getInputData().getString("chatUserLikes");

        // The helper must be set before startSession runs, because its callbacks use mHelper for
        // every database step.
        mHelper = SqlHelper.getInstance(getApplicationContext());
        startSession();
        // The result is success whether or not the purchase went through. Failures reach the UI
        // only through the toast and NotificationCenter posts, and WorkManager never retries the
        // job.
        return Result.success();
    }
}
