/*
 * Reports a finished payment to the server in one blocking request and then applies its local
 * effects. doWork first copies every input value into fields and builds a chargeCreditcard
 * request. The success callback then picks one of five private handlers by mType, and each handler
 * reads those same fields, so they must be filled before the request is sent. The handlers change
 * the diamond balance in Prefs, write messages and statuses through SqlHelper, schedule follow-up
 * jobs through WorkLauncher and post NotificationCenter events on the UI thread. Types 2 and 3
 * send a subType and never show the user an error.
 */
package com.jalravio.jobs;

import android.content.Context;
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

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateTransactionDetails extends Worker {

    /**
     * Chooses both the request's subType and the success handler: 0 tip, 1 unlock media, 14 chat
     * session, 15 tord session, 16 paid promotion; types 2 and 3 send subType 3 and 4 and run no
     * handler.
     */
    private int mType;
    /**
     * When 1, the request carries wasPendingPayment=1 instead of the purchase token.
     */
    private int mWasPending;
    private int mRecipientAccountId;
    private String mDownloadUrl, mDownloadUrlThumb, mMessageStatusId, mPaymentPrice;
    /**
     * mSelfStarted 0 makes the chat and tord handlers start the session from the charge alone; any
     * other value passes the full session data read below.
     */
    private int mDownloadUrlType, mMessageId, mReactionPlaced, mSelfStarted, mPaymentAmount, mSelfDestructTimer;
    /**
     * Set at the start of doWork; the tip and unlock handlers depend on it, so it must be assigned
     * before the request runs.
     */
    private SqlHelper mHelper;
    private int mGameId;
    private String mChargeId;
    private String mChatId;
    private int mChatProfileType;
    private String mChatName;
    private int mChatAge;
    private int mShowAge;
    private int mChatGender;
    private int mChatBodyType;
    private int mChatBodyHeight;
    private int mChatRelationShip;
    private String mChatWork;
    private int mChatPersonality;
    private String mChatCountry;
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
    private String mChatLimits;
    private String mChatLikes;
    private int mUserPaidChatDuration;
    private float mUserPaidChat;
    private float mUserPaidTord;
    private float mUserPaidMedia;
    private int mUserPaidReputation;
    private int mGamePrivacy;
    private int mGameMode;
    private int mGamePlayStyle;
    private int mGameContent;
    private int mGameLives;
    private int mGameSkipping;
    private int mGameTimeLimit;
    private int mSubscriptionWeeks;
    private int mPurchaseCredits;

    public UpdateTransactionDetails(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        mHelper = SqlHelper.getInstance(getApplicationContext());

        // Data.getInt returns the default when the key is absent, so a job enqueued without "type"
        // is handled as a tip (0).
        mType = getInputData().getInt("type", 0);
        mWasPending = getInputData().getInt("wasPendingPayment", 0);
        mRecipientAccountId = getInputData().getInt("recipientAccountId", 0);
        // Data.getString returns null for an absent key; the tip and unlock handlers use this id
        // to look up and insert messages.
        mMessageStatusId = getInputData().getString("messageStatusId");
        mPaymentPrice = getInputData().getString("paymentPrice");
        mPaymentAmount = getInputData().getInt("paymentAmount", 0);
        mSelfDestructTimer = getInputData().getInt("selfDestructTimer", 0);
        mDownloadUrl = getInputData().getString("downloadUrl");
        mDownloadUrlThumb = getInputData().getString("downloadUrlThumb");
        mDownloadUrlType = getInputData().getInt("downloadUrlType", 0);
        mGameId = getInputData().getInt("gameId", 0);
        mMessageId = getInputData().getInt("messageId", 0);
        mReactionPlaced = getInputData().getInt("reactionPlaced", 0);
        mSelfStarted = getInputData().getInt("selfStarted", 0);

        // Chat session
        mChargeId = getInputData().getString("chargeId");
        mChatId = getInputData().getString("chatId");
        mChatProfileType = getInputData().getInt("chatProfileType", 0);
        mChatName = getInputData().getString("chatName");
        mChatAge = getInputData().getInt("chatAge", 0);
        mShowAge = getInputData().getInt("chatShowAge", 0);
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
        mSelfDestructTimer = getInputData().getInt("selfDestructTimer", 0);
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
        // The three paid amounts are floats, read with getFloat and defaulting to 0.
        mUserPaidChat = getInputData().getFloat("userPaidChat", 0);
        mUserPaidTord = getInputData().getFloat("userPaidTord", 0);
        mUserPaidMedia = getInputData().getFloat("userPaidMedia", 0);
        mUserPaidReputation = getInputData().getInt("userPaidReputation", 0);
        mChatLimits = getInputData().getString("userChatLimits");
        mChatLikes = getInputData().getString("userChatLikes");
        mGamePrivacy = getInputData().getInt("gamePrivacy", 0);
        mGameMode = getInputData().getInt("gameMode", 0);
        mGamePlayStyle = getInputData().getInt("gamePlayStyle", 0);
        mGameContent = getInputData().getInt("gameContent", 0);
        mGameLives = getInputData().getInt("gameLives", 0);
        mGameSkipping = getInputData().getInt("gameSkipping", 0);
        mGameTimeLimit = getInputData().getInt("gameTimeLimit", 0);
        mSubscriptionWeeks = getInputData().getInt("subscriptionWeeks", 0);
        mPurchaseCredits = getInputData().getInt("purchaseCoins", 0);

        // Kept local because only the request uses them; purchaseToken is sent only when the
        // payment was not pending.
        String purchaseToken = getInputData().getString("purchaseToken");
        String productId = getInputData().getString("productId");

        RequestParams requestParams = new RequestParams();
        requestParams.add("action", "chargeCreditcard");
        // Prefs returns null when no userKey is stored, and that null is added as the parameter
        // value.
        requestParams.add("userKey", Prefs.getString("userKey", null));
        requestParams.add("appKey", "YOUR_APP_KEY");
        requestParams.add("paymentAmount", String.valueOf(mPaymentAmount));
        requestParams.add("chargeId", mChargeId);
        requestParams.add("network", String.valueOf(2));
        requestParams.add("appVersionCode", String.valueOf(471));
        requestParams.add("appVersionName", "1.2.2");
        requestParams.add("productId", productId);

        // Exactly one of wasPendingPayment or purchaseToken is sent.
        if (mWasPending == 1) {
            requestParams.add("wasPendingPayment", String.valueOf(1));
        } else {
            requestParams.add("purchaseToken", purchaseToken);
        }
        // Example: mType 2 adds subType=3, mType 3 adds subType=4, and every other type sends no
        // subType.
        if (mType == 2) {
            requestParams.add("subType", String.valueOf(3));
        } else if (mType == 3) {
            requestParams.add("subType", String.valueOf(4));
        }

        // The failure callback logs the message and shows a toast for every type except 2 and 3.
        // The toast is posted through runOnUIThread because a Worker runs on a background thread
        // and a Toast must be shown on the main thread.
        request.executeSync(requestParams, new request.getResponseListener() {
            @Override
            public void onFailure(String message) {
                FirebaseCrashlytics.getInstance().log(message);
                if (mType != 2 && mType != 3) {
                    AndroidUtilities.runOnUIThread(() -> Toast.makeText(getApplicationContext(), R.string.into_alert_error_server, Toast.LENGTH_LONG).show());
                }
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // getInt throws JSONException when "success" is missing, so neither branch
                    // runs and the exception is only recorded below.
                    if (response.getInt("success") == 1) {
                        AndroidUtilities.runOnUIThread(() -> {
                            // The transactions list is refreshed for every successful charge,
                            // before the type-specific handler runs.
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.transactionsFragmentUpdated);
                        });
                        // Types with no branch here, such as 2 and 3, get only the refresh above.
                        if (mType == 1) {
                            successChatUnlockMedia();
                        } else if (mType == 0) {
                            successChatTip();
                        } else if (mType == 14) {
                            successChatSession();
                        } else if (mType == 15) {
                            successTordSession();
                        } else if (mType == 16) {
                            successPaidPromotion();
                        }
                    } else {
                        // Declined charges of types 2 and 3 end silently, matching the failure
                        // path.
                        if (mType == 2 || mType == 3) {
                            return;
                        }
                        // Tip and unlock failures are reported as events for their views instead
                        // of a toast, and return before the toast code.
                        if (mType == 0) {
                            AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.tipViewSendTipFailed));
                            return;
                        } else if (mType == 1) {
                            AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatActivityUnlockMediaFailed));
                            return;
                        }
                        // For the remaining types the toast shows the server's "error" text when
                        // the response has one, otherwise the generic string.
                        String errorMessage = getApplicationContext().getString(R.string.into_alert_error_success_0);
                        if (response.has("error")) {
                            errorMessage = response.getString("error");
                        }
                        // Copied into an effectively final local so the lambda can capture it.
                        String finalErrorMessage = errorMessage;
                        AndroidUtilities.runOnUIThread(() -> Toast.makeText(getApplicationContext(), finalErrorMessage, Toast.LENGTH_LONG).show());
                    }
                } catch (JSONException e) {
                    // A malformed response is only recorded; no failure event or toast is shown.
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        });

        // Always reports success, whether the server accepted, declined or failed, so WorkManager
        // never retries this job.
        return Result.success();
    }

    /**
     * A chat session has successfully been paid.
     * When mSelfStarted is 0 the chat is started from the charge;
     * otherwise it is started with the chat data passed to this worker.
     */
    private void successChatSession() {
        // With mSelfStarted 0 only the charge, price, amount and recipient are passed on;
        // otherwise every chat field read in doWork is forwarded along with the charge id and
        // amount.
        if (mSelfStarted == 0) {
            WorkLauncher.schedulePaidStartChatServiceFrom(mChargeId, mPaymentPrice, mPaymentAmount, mRecipientAccountId);
        } else {
            WorkLauncher.schedulePaidStartChatService(mChatId, mRecipientAccountId, mChatProfileType, mChatName, mChatAge, mShowAge, mChatGender, mChatBodyType, mChatBodyHeight, mChatRelationShip, mChatWork, mChatPersonality, mChatCountry, mChatIconSmall, mChatIconSmallBlur, mChatIconMedium, mChatIconLarge, mChatIconNSFW,
                    mChatIconIsNSFW, mChatIconExtra1Medium, mChatIconExtra1, mChatIconExtra1NSFW, mChatIconExtra1IsNSFW, mChatIconExtra2Medium, mChatIconExtra2, mChatIconExtra2NSFW, mChatIconExtra2IsNSFW, mChatIconExtra3Medium, mChatIconExtra3, mChatIconExtra3NSFW, mChatIconExtra3IsNSFW, mReceiveChats, mReceiveTords, mIsVerified,
                    mPreferenceGender, mPreferencePersonalities, mChatSexualOrientation, mChatTimeLastActive, mPreferenceMinimumAge, mPreferenceMaximumAge, mDailyChatsLimit, mDailyChats, mDailyTordLimit, mDailyTord, mShowCountry, mTordReputation, mTordActivityStatus,
                    mChatLimits, mChatLikes, mUserPaidChatDuration, mUserPaidChat, mUserPaidTord, mUserPaidMedia, mUserPaidReputation, mChargeId, mPaymentAmount);
        }
    }

    /**
     * Takes the tip out of the local balance, schedules the matching server deduction, stores the
     * tip as an own message in the recipient's chat and updates the chat views.
     */
    private void successChatTip() {
        // get current user diamond count and deduct current tip amount
        int currentDiamonds = Prefs.getInt("userDiamonds", 0);
        // Example: 100 stored diamonds and a tip of 30 leave 70; the result is written without a
        // lower bound.
        Prefs.putInt("userDiamonds", (currentDiamonds - mPaymentAmount));

        WorkLauncher.scheduleDeductDiamonds(mPaymentAmount);

        int accountId = Prefs.getInt("accountId", 0);
        // Milliseconds are truncated to whole seconds, e.g. 12,345,678 ms gives 12,345.
        int time = (int) (AndroidUtilities.getCurrentTime() / 1000);
        String readableDate = AndroidUtilities.formatDateChat(time);
        ChatObject chatObject = mHelper.getChatObject(mRecipientAccountId);
        // Without a local chat for the recipient the method stops here; the diamonds are already
        // deducted and the deduction scheduled, but no message is stored and tipViewSendTipSuccess
        // is not posted.
        if (chatObject == null) return;
        int destructDate;
        // The destruct time uses the chat's own timer, e.g. time 12,345 with a 60 second timer
        // gives 12,405; 0 means the message does not expire.
        if (chatObject.getSelfDestructTimer() > 0) {
            destructDate = time + chatObject.getSelfDestructTimer();
        } else {
            destructDate = 0;
        }
        // The row is stored under mMessageStatusId, which lets the next line read it back.
        mHelper.insertChatMessageObjectTipping(mRecipientAccountId, mPaymentPrice, 3, mPaymentAmount, 0, 2, mMessageStatusId, accountId, time, destructDate, readableDate);

        // Read on this thread so the UI lambda posts the stored row rather than querying it
        // itself.
        ChatMessageObject chatMessageObject = mHelper.getMessageObject(mMessageStatusId);
        AndroidUtilities.runOnUIThread(() -> {
            // A chat still flagged as new (1) or payment-started (2) is turned into a regular
            // chat; an accept request is scheduled only when its received status is 2, and the
            // event removes it from the paid list for 2 or the new-chat list for 1.
            if (chatObject.getNewChatAdded() == 1 || chatObject.getNewChatAdded() == 2) {
                // Set chat to old chat
                mHelper.updateNewChatAdded(chatObject.getAccountId(), 0);
                // send accept chat request
                if (chatObject.getNewChatReceivedStatus() == 2) {
                    WorkLauncher.scheduleAcceptNewChat(1, chatObject.getAccountId());
                    // update local chat
                    mHelper.updateNewChatReceivedStatus(chatObject.getAccountId(), 1);
                }
                if (chatObject.getNewChatAdded() == 2) { // chat that is initiated by a payment
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.paidChatFragmentRemoveChatFromList, mRecipientAccountId);
                } else { // new chat
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.newChatFragmentRemoveChatFromList, mRecipientAccountId);
                }
            }
            // These three events fire whether or not the chat was new.
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.conversationFragmentAddOwnChatMessageObject, chatMessageObject);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, mRecipientAccountId);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.tipViewSendTipSuccess);
        });
    }

    /**
     * Charges the local balance, marks the message as paid, starts the media downloads and then
     * records the payment as an own message in the chat.
     */
    private void successChatUnlockMedia() {
        // get current user diamond count and deduct the payment amount
        int currentDiamonds = Prefs.getInt("userDiamonds", 0);
        // Same deduction as the tip: 50 diamonds minus a price of 20 stores 30.
        Prefs.putInt("userDiamonds", (currentDiamonds - mPaymentAmount));

        WorkLauncher.scheduleDeductDiamonds(mPaymentAmount);

        // update message obj
        mHelper.updateChatMessagePaymentStatus(mMessageId, 1);
        // for download url type 1, also download the thumbnail
        if (mDownloadUrlType == 1) {
            // Download type 1 also fetches a thumbnail; its status is set to 0 right after
            // scheduling, as is done for the full media below.
            WorkLauncher.scheduleDownloadService(mDownloadUrlThumb, mMessageId, true);
            mHelper.updateDownloadMediaThumbStatus(mMessageId, 0);
        }
        // start downloading full media
        WorkLauncher.scheduleDownloadService(mDownloadUrl, mMessageId);
        mHelper.updateDownloadMediaStatus(mMessageId, 0);

        // notify view downloading started and update chatview
        AndroidUtilities.runOnUIThread(() -> {
            // Both the open chat screen and the conversation list are told that the message
            // unlocked, the latter keyed by mMessageStatusId.
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatActivityUnlockMediaSuccess);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.conversationFragmentUnlockMediaSuccess, mMessageStatusId);
        });

        // The unlocked message must exist under mMessageStatusId; otherwise getAccountId is called
        // on null and throws.
        int chatAccountId = mHelper.getMessageObject(mMessageStatusId).getAccountId();

        int accountId = Prefs.getInt("accountId", 0);
        // Unlike the tip, the seconds are rounded, e.g. 12,345,678 ms gives 12,346.
        int time = (int) Math.round(AndroidUtilities.getCurrentTime() / 1000.0);
        // A fresh key for the payment message, combining the clock, NotificationCenter.randomId,
        // AndroidUtilities.getID() and a random number from 0 to 10000, so it differs from the
        // unlocked message's id.
        String messageStatusId = (System.currentTimeMillis() + NotificationCenter.randomId + AndroidUtilities.getID() + Math.round((Math.random() * 10000)) + "");
        String readableDate = AndroidUtilities.formatDateChat(time);

        int destructDate;
        // Here the timer comes from the job input, not from the chat row as in the tip, e.g. time
        // 12,346 with 30 gives 12,376.
        if (mSelfDestructTimer > 0) {
            destructDate = time + mSelfDestructTimer;
        } else {
            destructDate = 0;
        }

        // Stored under the generated key so the UI step below can read it back.
        mHelper.insertChatMessageObject(mRecipientAccountId, String.valueOf(mPaymentAmount), 9, mPaymentAmount, 0, 0, messageStatusId, accountId, time, destructDate, readableDate);

        // Move a new chat to the regular chats and show the payment message
        AndroidUtilities.runOnUIThread(() -> {
            // Looked up on the UI thread by the account of the unlocked message; when no chat row
            // exists, no new-chat handling or list update happens.
            ChatObject chatObject = mHelper.getChatObject(chatAccountId);
            if (chatObject != null) {
                if (chatObject.getNewChatAdded() == 1 || chatObject.getNewChatAdded() == 2) {
                    // Set chat to old chat
                    mHelper.updateNewChatAdded(chatObject.getAccountId(), 0);
                    // send accept chat request
                    if (chatObject.getNewChatReceivedStatus() == 2) {
                        WorkLauncher.scheduleAcceptNewChat(1, chatObject.getAccountId());
                        // update local chat
                        mHelper.updateNewChatReceivedStatus(chatObject.getAccountId(), 1);
                    }
                    // Same list choice as in the tip: 2 removes from the paid list, 1 from the
                    // new-chat list.
                    if (chatObject.getNewChatAdded() == 2) { // chat that is initiated by a payment
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.paidChatFragmentRemoveChatFromList, chatObject.getAccountId());
                    } else { // new chat
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.newChatFragmentRemoveChatFromList, chatObject.getAccountId());
                    }
                }
                // Fetched by the generated key to show the payment message just inserted.
                ChatMessageObject chatMessageObject = mHelper.getMessageObject(messageStatusId);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.conversationFragmentAddOwnChatMessageObject, chatMessageObject);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, chatObject.getAccountId());
            }
        });
    }

    /**
     * Hands the paid tord session to a follow-up job, either with the stored game id (mSelfStarted
     * 0) or with the seven game settings read in doWork.
     */
    private void successTordSession() {
        if (mSelfStarted == 0) {
            WorkLauncher.schedulePaidStartTordServiceFrom(mChargeId, mPaymentAmount, mRecipientAccountId, mGameId);
        } else {
            WorkLauncher.schedulePaidStartTordService(mChargeId, mPaymentAmount, mRecipientAccountId, mGamePrivacy, mGameMode, mGamePlayStyle, mGameContent, mGameLives, mGameSkipping, mGameTimeLimit);
        }
    }

    /**
     * Schedules promotion activation and stores when the promotion times out.
     */
    private void successPaidPromotion() {
        WorkLauncher.scheduleActivatePromotion();
        // 86,400,000 ms is 24 hours, so a current time T stores T + 86,400,000.
        long time = AndroidUtilities.getCurrentTime() + 86400000L;
        Prefs.putLong("preferencePromotionLeftTimeOut", time);
        // The UI event is posted right away, without waiting for the scheduled activation.
        AndroidUtilities.runOnUIThread(() -> {
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.starFragmentPromotionSuccess);
        });
    }
}
