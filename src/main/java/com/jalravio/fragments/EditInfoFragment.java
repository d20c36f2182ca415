package com.jalravio.fragments;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.github.florent37.expansionpanel.ExpansionLayout;
import com.hbb20.CountryCodePicker;
import com.jalravio.R$string;
import com.jalravio.activities.ui.WatchMediaViewer;
import com.jalravio.database.SqlHelper;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.BottomSheet;
import com.jalravio.media.camera.components.BackupImageView;
import com.jalravio.media.imageloader.ImageLocation;
import com.jalravio.media.imageloader.ImageReceiver;
import com.jalravio.media.imageloader.MessageObject;
import com.jalravio.objects.ChatObject;
import com.jalravio.objects.TordObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.FileUtil;
import com.jalravio.utils.NetworkUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings({"PMD.TooManyMethods", "FieldCanBeLocal"})
public class EditInfoFragment extends BaseBackFragment implements NotificationCenter.NotificationCenterDelegate{

    // Static, so one value is shared by every instance and outlives a recreated fragment. -1 until
    // assigned.
    public static int lastImageId = -1;
    // Mark which of the three image slots the current action targets. The upload path tests them
    // in order 1, 2, 3.
    private boolean mClicked1, mClicked2, mClicked3;
    private boolean mLongPressed1, mLongPressed2, mLongPressed3;

    private Handler mHandler, mNetworkHandler;
    private Button mBtnVerified;
    private ProgressDialog mProgressDialog;

    private String mCurrentBio, mCurrentWork;
    private ImageButton mSwitch, mCancel;
    private BackupImageView mImage1, mImage2, mImage3;
    private View mStroke1, mStroke2, mStroke3;

    private TextView mUrl1Percent, mUrl2Percent,
            mUrl3Percent, mVerifyPercent;

    private TextView mAnonymousText, mAnonymousInfoText;
    private SwitchCompat mSwitchAnonymous;

    private ExpansionLayout mSexualOrientationExpansionLayout;
    private String mCountryCode;
    private CountryCodePicker mCountryPicker;

    private TextView mSexualOrientationText, mSexualOrientation0, mSexualOrientation1, mSexualOrientation2,
            mSexualOrientation3, mSexualOrientation4, mSexualOrientation5,
            mSexualOrientation6, mSexualOrientation7, mSexualOrientation8, mSexualOrientation9;

    private ExpansionLayout mGenderExpansionLayout;
    private TextView mGenderText, mGenderMale, mGenderFemale, mGenderTransMale,
            mGenderTransFemale, mGenderOther;
    private String mFilenameBlurred1, mFilenameBlurred2, mFilenameBlurred3;
    private String mFileName1, mFileName2, mFileName3;
    private String mFileName1Medium, mFileName2Medium, mFileName3Medium;

    private ExpansionLayout mRelationshipExpansionLayout;

    private TextView mRelationShipPercent, mRelationShipText, mRelationShip1, mRelationShip2, mRelationShip3,
            mRelationShip4, mRelationShip5;

    private SwitchCompat mSwitchAge, mSwitchCountry, mSwitchLocation;

    private ExpansionLayout mBodyTypeExpansionLayout;
    private TextView mBodyTypePercent, mBodyTypeText, mBodySlim, mBodyAthletic, mBodyAverage,
            mBodyExtraPounds, mBodyMuscular, mBodyBigAndBold;


    private TextView mWorkPercent, mWorkSelect;

    private TextView mHeightPercent, mBodyHeightValue, mBioDesc;

    private AppCompatImageView mGoalIcon;
    private TextView mGoalSelect;
    private AppCompatImageView mMaskIcon;
    private TextView mMaskSelect;

    private int mBodyType, mRelationShip, mGender, mSexualOrientation, mShowCountry,
            mIsFileNameNsfw1, mIsFileNameNsfw2, mIsFileNameNsfw3,
         mVerified, mPlatformGoal, mBodyHeight, mShowNearby,
            mAnonymousBrowsing, mShowAge, mPersonality;

    private TextView mShowCountryText, mShowCountryInfoText;

    private TextView mShowLocationText, mShowLocationInfoText;

    private TextView mShowAgeInfoText;

    // Forwards a click in the goal dialog to its handler
    public static void handleGoalDialogClick(EditInfoFragment editInfoFragment, ConstraintLayout checked,
                                             ConstraintLayout normal, ConstraintLayout interesting, ConstraintLayout clean,
                                             ConstraintLayout crazy, ConstraintLayout prank,
                                             BottomSheet bottomSheet,
                                             View v) {
        // Static bridge into the private goal dialog lambda, passing the same views and sheet
        // unchanged.
        editInfoFragment._lambda$showGoalDialog$59(checked,
                normal, interesting, clean, crazy, prank, bottomSheet, v);
    }

    // Viewer callbacks with no placement, thumbnail or selection support. The only non-default
    // answer is canScrollAway() returning true.
    private final WatchMediaViewer.PhotoViewerProvider provider = new WatchMediaViewer.PhotoViewerProvider() {
        @Override
        public WatchMediaViewer.PlaceProviderObject getPlaceForPhoto(MessageObject messageObject, ImageLocation fileLocation, int index, boolean needPreview) {
            return null;
        }

        @Override
        public ImageReceiver.BitmapHolder getThumbForPhoto(MessageObject messageObject, ImageLocation fileLocation, int index) {
            return null;
        }

        @Override
        public boolean scaleToFill() {
            return false;
        }

        @Override
        public void willSwitchFromPhoto(MessageObject messageObject, ImageLocation fileLocation, int index) {

        }

        @Override
        public void willHidePhotoViewer() {

        }

        @Override
        public boolean isPhotoChecked(int index) {
            return false;
        }

        @Override
        public int setPhotoChecked(int index, com.jalravio.media.camera.components.VideoEditedInfo videoEditedInfo) {
            return 0;
        }

        @Override
        public boolean cancelButtonPressed() {
            return false;
        }

        @Override
        public void sendButtonPressed(int index, com.jalravio.media.camera.components.VideoEditedInfo videoEditedInfo) {

        }

        @Override
        public int getSelectedCount() {
            return 0;
        }

        @Override
        public void updatePhotoAtIndex(int index) {

        }

        @Override
        public boolean allowGroupPhotos() {
            return false;
        }

        @Override
        public boolean canScrollAway() {
            return true;
        }

        @Override
        public boolean canCaptureMorePhotos() {
            return false;
        }

        @Override
        public void needAddMorePhotos() {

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
        public void toggleGroupPhotosEnabled() {

        }

        @Override
        public int setPhotoUnchecked(Object o) {
            return 0;
        }
    };

    // Recycles the resized bitmap before anything else, so it must not be used after this call.
    // Only one slot is handled per upload: the flags are checked in order 1, 2, 3 and the first
    // one set wins. If none is set, isExist stays 0 and nothing is scheduled.
    private void continueUpload(Bitmap resizedBitmap, String tempName, String finalName) {
        if (resizedBitmap != null) {
            resizedBitmap.recycle();
        }

        int isExist = 0;
        if (mClicked1) {
            isExist = FileUtil.isUrlExists(tempName) ? 1 : 0;
        } else if (mClicked2) {
            isExist = FileUtil.isUrlExists(tempName) ? 1 : 0;
        } else if (mClicked3) {
            isExist = FileUtil.isUrlExists(tempName) ? 1 : 0;
        }

        // Effectively final copy so the handler lambda below can capture it.
        int finalIsExist = isExist;
        mNetworkHandler = new Handler(message -> {
            // what == 1 schedules the upload for the clicked slot. Any other value shows the
            // profile image error.
            if (message.what == 1) {
                Message textMsg = Message.obtain();
                textMsg.what = 0;
                // Posts what = 0 to mHandler after 1000 * 60 * 2 = 120000 ms, that is two minutes.
                mHandler.sendMessageDelayed(textMsg, 1000 * 60 * 2);

                if (mClicked1) {
                    // The percentage passed adds 5 to the current total, the weight of one extra
                    // photo. With 60 stored, 65 is sent.
                    WorkLauncher.scheduleUpdateEditInfoExtra1(tempName, finalName, true, finalIsExist,
                            null, 0, getCompletedPercentage() + 5);
                } else if (mClicked2) {
                    WorkLauncher.scheduleUpdateEditInfoExtra2(tempName, finalName, true, finalIsExist,
                            null, 0, getCompletedPercentage() + 5);
                } else if (mClicked3) {
                    WorkLauncher.scheduleUpdateEditInfoExtra3(tempName, finalName, true, finalIsExist,
                            null, 0, getCompletedPercentage() + 5);
                }
            } else {
                // The fragment may be detached by the time the handler runs. getString needs a
                // context and would throw, so the message is dropped instead.
                if (getContext() == null) {
                    return true;
                }
                hideProgressbar();
                String title;
                String description;

                title = getString(R$string.into_alert_error_profile_image_title);
                description = getString(R$string.into_alert_error_profile_image_desc1);

                onError(title, description);
            }
            return true;
        });

        // The result of the check arrives in mNetworkHandler, so it must be assigned before this
        // call.
        NetworkUtils.isNetworkAvailable(mNetworkHandler);
    }

    // Returns true when any whitespace-separated word fully matches Patterns.WEB_URL. An empty
    // string gives one empty word and returns false. A null input throws on split.
    public static boolean containsLink(String input) {
        boolean result = false;

        String[] words = input.split("\\s+");

        for (String word : words)
        {
            if (Patterns.WEB_URL.matcher(word).matches())
            {
                result = true;
                break;
            }
        }

        return result;
    }

    // Needs an attached fragment, since requireContext throws otherwise. Premium-requested tord
    // and chat rows are deleted and their cancellations scheduled first. After that every
    // remaining chat and tord session is declined or cleaned up. Null list entries are skipped.
    private void deleteSessions() {

        /**
         *  INFO
         * Only for premium profile accounts
         */
        SqlHelper sqlHelper = SqlHelper.getInstance(requireContext());
        List<TordObject> premiumTordObjects = SqlHelper.getInstance(requireContext()).getTordObjectsRequestedByPremiumProfile();
        for (int k = 0; k < premiumTordObjects.size(); k++) {
            TordObject tordObject = premiumTordObjects.get(k);
            if (tordObject != null) {
                sqlHelper.deleteTordObject(tordObject.getGameId());

                WorkLauncher.scheduleCancelPaidTordSession(tordObject.getGameId());
            }
        }

        List<ChatObject> premiumChatObjects = SqlHelper.getInstance(requireContext()).getChatObjectsRequestedByPremiumProfile();
        for (int k = 0; k < premiumChatObjects.size(); k++) {
            ChatObject chatObject = premiumChatObjects.get(k);
            if (chatObject != null) {
                sqlHelper.deleteChatObject(chatObject.getAccountId());

                WorkLauncher.scheduleCancelPaidChatSession(chatObject.getAccountId());
            }
        }

        List<ChatObject> chatObjects = SqlHelper.getInstance(requireContext()).getChatObjects(true);
        for (int k = 0; k < chatObjects.size(); k++) {

            ChatObject chatObject = chatObjects.get(k);

            if (chatObject != null) {
                // Only chats with state 2, a non-empty session id and profile type 1 are declined.
                // The 0 passed to scheduleAcceptNewChat is the decline.
                if (chatObject.getNewChatAdded() == 2) {
                    if (!TextUtils.isEmpty(chatObject.getChatSessionId())
                    && chatObject.getChatProfileType() == 1) {
                        // Decline chat session outgoing request only if it was a paid account request
                        WorkLauncher.scheduleAcceptNewChat(0, chatObject.getAccountId());
                    }
                }

                // Cancel notification
                this.notificationManager.cancel(chatObject.getAccountId());

                // Delete chat session in DB
                WorkLauncher.scheduleDeleteChat(chatObject.getAccountId());

                // Delete all notifications for chat channels for a particular chat session
                AndroidUtilities.deleteAllNotificationChannel(chatObject.getAccountId());
            }
        }
        List<TordObject> tordObjects = SqlHelper.getInstance(requireContext()).getAllTordObjects();
        for (int i = 0; i < tordObjects.size(); i++) {
            TordObject tordObject = tordObjects.get(i);
            if (tordObject != null) {
                // Unlike the chat loop, the paid check reads the user's own profile type from
                // Prefs, not a value stored on the object.
                if (tordObject.getGameTordAddNewGame() == 2) {
                    if (Prefs.getInt("userProfileType", 0) == 1) {
                        // Decline tord session outgoing request only if it was a paid account request
                        WorkLauncher.schedulePaidDeclineTordService(tordObject.getTordSessionId());
                    }
                }

                // Notifications are cancelled only when the manager exists. Each tord object can
                // hold many notification ids, and all of them are cleared.
                if (notificationManager != null) {
                    notificationManager.cancel(tordObject.getGiftPurchaseCompletedNotificationId());
                    notificationManager.cancel(tordObject.getInviteNotification());  // Cancel incoming request notification
                    notificationManager.cancel(tordObject.getChoiceResponseNotification());
                    notificationManager.cancel(tordObject.getGameTordRequestSkipSubmitNotification());
                    notificationManager.cancel(tordObject.getInviteResponseNotification());  // Cancel outgoing response notification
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

    // Profile completeness starts at 50. Four photos, body type, relationship, work and height add
    // 5 each. ID verification adds 10, so the total runs from 50 to 100. Example: the main photo
    // and body type set give 50 + 5 + 5 = 60.
    private int getCompletedPercentage() {
        boolean photoProgress = Prefs.getBoolean("userProfilePictureProgress", false);
        boolean photoExtra1Progress = Prefs.getBoolean("userProfilePictureExtra1Progress", false);
        boolean photoExtra2Progress = Prefs.getBoolean("userProfilePictureExtra2Progress", false);
        boolean photoExtra3Progress = Prefs.getBoolean("userProfilePictureExtra3Progress", false);
        boolean bodyTypeProgress = Prefs.getBoolean("infoBodyTypeProgress", false);
        boolean relationShipProgress = Prefs.getBoolean("infoRelationShipProgress", false);
        boolean workProgress = Prefs.getBoolean("infoWorkProgress", false);
        boolean bodyHeightProgress = Prefs.getBoolean("infoBodyHeightProgress", false);
        boolean idVerificationProgress = Prefs.getBoolean("infoVerifyProgress", false);

        // Baseline counted before any optional field is filled.
        int completedSteps = 50;

        if (photoProgress) {
            completedSteps += 5;
        }

        if (photoExtra1Progress) {
            completedSteps += 5;
        }

        if (photoExtra2Progress) {
            completedSteps += 5;
        }

        if (photoExtra3Progress) {
            completedSteps += 5;
        }

        if (bodyTypeProgress) {
            completedSteps += 5;
        }

        if (relationShipProgress) {
            completedSteps += 5;
        }

        if (workProgress) {
            completedSteps += 5;
        }

        if (bodyHeightProgress) {
            completedSteps += 5;
        }

        if (idVerificationProgress) {
            // Verification counts double the weight of any other item.
            completedSteps += 10;
        }

        return completedSteps;
    }

    // Dismisses only while the dialog exists and the fragment still has an activity. Otherwise
    // this does nothing.
    private void hideProgressbar() {
        if (mProgressDialog != null && getActivity() != null) {
            mProgressDialog.dismiss();
        }
    }
}
