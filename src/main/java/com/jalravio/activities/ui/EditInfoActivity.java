package com.jalravio.activities.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.github.florent37.expansionpanel.ExpansionLayout;
import com.jalravio.activities.base.BaseSupportActivity;
import com.jalravio.database.SqlHelper;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.actionbar.BottomSheet;
import com.jalravio.media.camera.components.VideoEditedInfo;
import com.jalravio.media.imageloader.ImageLocation;
import com.jalravio.media.imageloader.ImageReceiver;
import com.jalravio.media.imageloader.MessageObject;
import com.jalravio.objects.ChatObject;
import com.jalravio.objects.TordObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Profile editing screen. The int fields hold the option currently chosen in each section, and the
 * views show those choices along with per-section percentages.
 */
public class EditInfoActivity extends BaseSupportActivity {

    private int mPlatformGoal;

    private int mGender;

    private int mSexualOrientation;

    private int mRelationShip;

    private int mPersonality;

    private int mBodyType;

    private int mBodyHeight;


    private AppCompatImageView mGoalIcon;
    private TextView mGoalSelect;
    private TextView mWorkSelect;
    private TextView mWorkPercent;
    private String mCurrentWork;
    private String mCurrentBio;
    private AppCompatImageView mMaskIcon;
    private TextView mMaskSelect;
    private ExpansionLayout mGenderExpansionLayout;
    private TextView mGenderText;
    private TextView mGenderMale;
    private TextView mGenderFemale;
    private TextView mGenderOther;
    private TextView mGenderTransMale;
    private TextView mGenderTransFemale;
    private ExpansionLayout mSexualOrientationExpansionLayout;
    private TextView mSexualOrientationText;
    private TextView mSexualOrientation0;
    private TextView mSexualOrientation1;
    private TextView mSexualOrientation2;
    private TextView mSexualOrientation3;
    private TextView mSexualOrientation4;
    private TextView mSexualOrientation5;
    private TextView mSexualOrientation6;
    private TextView mSexualOrientation7;
    private TextView mSexualOrientation8;
    private TextView mSexualOrientation9;
    private ExpansionLayout mRelationshipExpansionLayout;
    private TextView mRelationShipText;
    private TextView mRelationShip1;
    private TextView mRelationShip2;
    private TextView mRelationShip3;
    private TextView mRelationShip4;
    private TextView mRelationShip5;

    private TextView mBioDesc;

    private ExpansionLayout mBodyTypeExpansionLayout;
    private TextView mBodyTypeText;
    private TextView mBodyMuscular;
    private TextView mBodyAthletic;
    private TextView mBodyAverage;
    private TextView mBodySlim;
    private TextView mBodyBigAndBold;
    private TextView mBodyExtraPounds;


    private TextView mBodyHeightValue;

    private TextView mHeightPercent;

    private TextView mBodyTypePercent;
    private TextView mRelationShipPercent;
    /**
     * Every callback here is a no-op or returns null, false or zero, except canScrollAway, which
     * returns true. The viewer gets no places, thumbnails or selection from this screen, and
     * nothing can be sent from it.
     */
    private final WatchMediaViewer.PhotoViewerProvider provider = new WatchMediaViewer.PhotoViewerProvider() {
        @Override
        public WatchMediaViewer.PlaceProviderObject getPlaceForPhoto(MessageObject messageObject, ImageLocation fileLocation, int index, boolean needPreview) {
            return null;
        }

        @Override
        public HashMap getSelectedPhotos() {
            return null;
        }

        @Override
        public ArrayList getSelectedPhotosOrder() {
            return null;
        }

        @Override
        public void updatePhotoAtIndex(int index) {

        }

        @Override
        public boolean allowGroupPhotos() {
            return false;
        }

        @Override
        public boolean scaleToFill() {
            return false;
        }

        @Override
        public int getSelectedCount() {
            return 0;
        }

        @Override
        public boolean isPhotoChecked(int index) {
            return false;
        }

        @Override
        public int setPhotoChecked(int index, VideoEditedInfo videoEditedInfo) {
            return 0;
        }

        @Override
        public boolean cancelButtonPressed() {
            return false;
        }

        @Override
        public void sendButtonPressed(int index, VideoEditedInfo videoEditedInfo) {

        }

        @Override
        public boolean canCaptureMorePhotos() {
            return false;
        }

        @Override
        public ImageReceiver.BitmapHolder getThumbForPhoto(MessageObject messageObject, ImageLocation fileLocation, int index) {
            return null;
        }

        @Override
        public void willHidePhotoViewer() {

        }

        @Override
        public int setPhotoUnchecked(Object object) {
            return 0;
        }

        @Override
        public void toggleGroupPhotosEnabled() {

        }

        @Override
        public void needAddMorePhotos() {

        }

        @Override
        public void willSwitchFromPhoto(MessageObject messageObject, ImageLocation fileLocation, int index) {

        }

        @Override
        public boolean canScrollAway() {
            return true;
        }
    };

    /**
     * Static entry point that passes its arguments unchanged and in the same order to the instance
     * handler. Callers must supply the six layouts in the order guidance, business, dating,
     * just-for-money, trolling, other.
     */
    public static void onGoalOptionClicked(EditInfoActivity editInfoActivity, ConstraintLayout guidanceLayout, ConstraintLayout businessLayout, ConstraintLayout datingLayout, ConstraintLayout justForMoneyLayout, ConstraintLayout trollingLayout, ConstraintLayout otherLayout, BottomSheet bottomSheet, View view) {
        editInfoActivity._lambda$showGoalDialog$44(guidanceLayout, businessLayout, datingLayout, justForMoneyLayout, trollingLayout,  otherLayout, bottomSheet, view);
    }

    // True when any whitespace-separated word of the text is a web URL.
    public static boolean containsLink(String text) {
        boolean found = false;

        // An empty text yields one empty word, and leading whitespace yields an empty first word.
        // Neither matches, so both give false. A null text throws NullPointerException here.
        for (String word : text.split("\\s+")) {
            if (Patterns.WEB_URL.matcher(word).matches()) {
                found = true;
                // The first URL is enough, so the remaining words are not checked.
                break;
            }
        }

        return found;
    }

    // Removes premium-requested sessions and cancels pending work and notifications of all chats and games.
    private void deleteSessions() {
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        SqlHelper sqlHelper = SqlHelper.getInstance(getApplicationContext());
        // Each game session requested by a premium profile is removed locally, and a cancel job is
        // scheduled for it, both keyed by its game id. Null entries are skipped.
        List<TordObject> tordObjectList = SqlHelper.getInstance(getApplicationContext()).getTordObjectsRequestedByPremiumProfile();

        for (int i = 0; i < tordObjectList.size(); i++) {
            TordObject tordObject = tordObjectList.get(i);
            if (tordObject != null) {
                sqlHelper.deleteTordObject(tordObject.getGameId());
                WorkLauncher.scheduleCancelPaidTordSession(tordObject.getGameId());
            }
        }

        // Chats requested by a premium profile get the same treatment, keyed by account id instead
        // of game id.
        List<ChatObject> tempChatList = SqlHelper.getInstance(getApplicationContext()).getChatObjectsRequestedByPremiumProfile();
        for (int i = 0; i < tempChatList.size(); i++) {
            ChatObject chatObject = tempChatList.get(i);
            if (chatObject != null) {
                sqlHelper.deleteChatObject(tempChatList.get(i).getAccountId());
                WorkLauncher.scheduleCancelPaidChatSession(tempChatList.get(i).getAccountId());
            }
        }

        List<ChatObject> tempList = SqlHelper.getInstance(getApplicationContext()).getChatObjects(true);
        for (int i = 0; i < tempList.size(); i++) {
            ChatObject chatObject = tempList.get(i);
            if (chatObject != null) {
                // Only a chat with newChatAdded 2, a non-empty session id and profile type 1 gets
                // scheduleAcceptNewChat(0, …). That job is scheduled before the chat's delete job
                // below.
                if (chatObject.getNewChatAdded() == 2 && !TextUtils.isEmpty(chatObject.getChatSessionId()) && chatObject.getChatProfileType() == 1) {
                    WorkLauncher.scheduleAcceptNewChat(0, chatObject.getAccountId());
                }
                // The chat's notification id is its account id. Its notification, stored chat and
                // notification channel are all removed under that same id.
                notificationManager.cancel(chatObject.getAccountId());
                WorkLauncher.scheduleDeleteChat(chatObject.getAccountId());
                AndroidUtilities.deleteAllNotificationChannel(chatObject.getAccountId());
            }
        }

        List<TordObject> tordObjects = SqlHelper.getInstance(getApplicationContext()).getAllTordObjects();
        for (int i = 0; i < tordObjects.size(); i++) {
            TordObject tordObject = tordObjects.get(i);
            if (tordObject != null) {
                // The decline job is sent only for games with add state 2, and only while the
                // stored userProfileType is 1. If the preference is unset, it reads as 0 and no
                // decline is scheduled.
                if (tordObject.getGameTordAddNewGame() == 2 && Prefs.getInt("userProfileType", 0) == 1) {
                    WorkLauncher.schedulePaidDeclineTordService(tordObject.getTordSessionId());
                }
                // Each game stores a separate notification id for every event it can post, and all
                // of them are cancelled here. Cancelling an id with no notification showing does
                // nothing, so games that never posted some of these are fine.
                if (notificationManager != null) {
                    notificationManager.cancel(tordObject.getGiftPurchaseCompletedNotificationId());
                    notificationManager.cancel(tordObject.getInviteNotification());
                    notificationManager.cancel(tordObject.getChoiceResponseNotification());
                    notificationManager.cancel(tordObject.getGameTordRequestSkipSubmitNotification());
                    notificationManager.cancel(tordObject.getInviteResponseNotification());
                    notificationManager.cancel(tordObject.getPingNotification1());
                    notificationManager.cancel(tordObject.getPingNotification2());
                    notificationManager.cancel(tordObject.getPingNotification3());
                    notificationManager.cancel(tordObject.getGameAnswerRateNotification());
                    notificationManager.cancel(tordObject.getGameMirroredAnswerBgNotification());
                    notificationManager.cancel(tordObject.getGameTordAskTruthNotification());
                    notificationManager.cancel(tordObject.getGameTordAnswerTruthNotification());
                    notificationManager.cancel(tordObject.getGameTordGiveDareNotification());
                    notificationManager.cancel(tordObject.getGameTordPerformDareNotification());
                    notificationManager.cancel(tordObject.getGameTordSkipNotification());
                    notificationManager.cancel(tordObject.getGameTordRequestSkipNotification());
                    notificationManager.cancel(tordObject.getGameTordRequestSkipResultNotification());
                    notificationManager.cancel(tordObject.getGameTordForceSkipNotification());
                    notificationManager.cancel(tordObject.getGameTordChoiceNotification());
                    notificationManager.cancel(tordObject.getGameNextRoundNotification());
                    notificationManager.cancel(tordObject.getGameEndedNotification());
                    notificationManager.cancel(tordObject.getTordRefundingNotification());
                    notificationManager.cancel(tordObject.getTordRefundedNotification());
                }

            }

        }
    }

}
