/*
 * Edits the user's profile: bio, work, gender, orientation, body type, relationship, height, goal,
 * mask, visibility switches, country, and three extra profile images. initViews copies stored
 * values from Prefs into member fields and views, the click handlers change only those members and
 * views, and onInvisible calls onUpdateInformation, which compares them with Prefs, writes back
 * what changed and schedules one background update through WorkLauncher. An image goes from the
 * picker activity through onActivityResult, a network check, NSFW detection, scaling and upload,
 * and each result returns as a NotificationCenter event. The mClicked flags carry the target slot
 * across that chain, and a delayed message 0 on mHandler is its two-minute timeout.
 */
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
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ScrollView;
import androidx.core.content.ContextCompat;
import androidx.work.WorkManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.R;
import com.jalravio.app.DareApp;
import com.jalravio.media.camera.actionbar.Theme;
import java.lang.ref.WeakReference;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import com.jalravio.media.camera.components.EditTextTint;
import com.jalravio.utils.ViewUtil;
import android.text.format.DateUtils;
import android.widget.CheckBox;
import android.app.Dialog;
import android.content.Intent;
import com.jalravio.activities.ui.VerifyActivity;
import android.content.DialogInterface;
import android.view.Window;
import com.jalravio.utils.typeface.SpannableBuilder;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import com.jalravio.media.camera.LayoutHelper;
import com.jalravio.media.camera.components.NumberPicker2;
import android.net.Uri;
import android.os.Build;
import com.jalravio.media.camera.tgnet.TLRPC;
import com.jalravio.media.imageloader.FileLoader;
import com.jalravio.media.imageloader.ImageLoader;
import com.jalravio.media.imageloader.MediaController;
import com.jalravio.utils.views.OnSingleClickListener;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import permissions.dispatcher.RuntimePermissions;
import android.app.Activity;
import android.provider.Settings;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.jalravio.activities.ui.PhotoViewer;
import com.jalravio.activities.ui.PickProfileImageActivity;
import permissions.dispatcher.PermissionRequest;

@SuppressWarnings({"PMD.TooManyMethods", "FieldCanBeLocal", "deprecation"})
@RuntimePermissions
public class EditInfoFragment extends BaseBackFragment implements NotificationCenter.NotificationCenterDelegate{

    /*
     * Each viewer entry built below takes this value and then decrements it, so successive entries
     * get ids -1, -2, -3 and so on. The counter is static, so the sequence carries over between
     * instances.
     */
    // Static, so one value is shared by every instance and outlives a recreated fragment. -1 until
    // assigned.
    public static int lastImageId = -1;
    /*
     * These flags record which image slot the picker was opened for; the slot handlers set exactly
     * one of them.
     */
    // Mark which of the three image slots the current action targets. The upload path tests them
    // in order 1, 2, 3.
    private boolean mClicked1, mClicked2, mClicked3;
    // Swap selection marks for the three slots. onImageNClicked marks its slot only when exactly
    // one other slot is already marked and this slot holds an image. onSwitchClicked exchanges the
    // two marked slots and onCancelClicked clears the marks. Both reset every mark and hide
    // mSwitch and mCancel, and a removal result in didReceivedNotification drops the mark of the
    // cleared slot.
    private boolean mLongPressed1, mLongPressed2, mLongPressed3;

    // mHandler is the MyHandler created at the start of initViews and receives only the delayed
    // timeout message 0. mNetworkHandler is replaced by a new callback Handler before each
    // connectivity check, so the field always points at the latest check's continuation, and
    // onDestroy clears its queue.
    private Handler mHandler, mNetworkHandler;
    private Button mBtnVerified;
    // Built once by setupProgressBar, which onViewCreated calls after initViews. showProgressbar
    // and hideProgressbar do nothing while it is still null or the fragment has no activity.
    private ProgressDialog mProgressDialog;

    // Working copies of the bio and work text. The dialogs change only these fields, and
    // onUpdateInformation later compares them with Prefs and writes them back. mCurrentWork may be
    // null, because its Prefs default is null, so every use of it first goes through
    // TextUtils.isEmpty.
    private String mCurrentBio, mCurrentWork;
    // The swap and cancel buttons. They appear when a second slot is marked in onImageNClicked and
    // are hidden again by onCancelClicked, onSwitchClicked and the remove action in
    // showProfileDialog.
    private ImageButton mSwitch, mCancel;
    // The three extra-image slots. Each one shows its stored medium image, a freshly uploaded
    // local file, or the round profile placeholder when empty.
    private BackupImageView mImage1, mImage2, mImage3;
    // Profile images
    private View mStroke1, mStroke2, mStroke3;

    // Hint labels beside each section. They become visible with into_complete_coins_5, or
    // into_complete_percent_10 for verification, while the section is empty, and the handlers hide
    // them once a value is chosen.
    private TextView mUrl1Percent, mUrl2Percent,
            mUrl3Percent, mVerifyPercent;

    // Anonymous browsing row. Like the country and location rows it is drawn at half alpha without
    // an active subscription.
    private TextView mAnonymousText, mAnonymousInfoText;
    private SwitchCompat mSwitchAnonymous;

    // Collapsible panel for the orientation options. Each option handler calls toggle(true) on its
    // panel after a choice.
    private ExpansionLayout mSexualOrientationExpansionLayout;
    // Country name code read from infoCountry, empty when absent and never null.
    // onUpdateInformation compares it with the picker selection and takes the picker's code when
    // the two differ.
    private String mCountryCode;
    private CountryCodePicker mCountryPicker;

    // Orientation label plus ten option views, indexes 0 to 9. The selected option gets the yellow
    // colour and a check drawable, and mSexualOrientation holds its index.
    private TextView mSexualOrientationText, mSexualOrientation0, mSexualOrientation1, mSexualOrientation2,
            mSexualOrientation3, mSexualOrientation4, mSexualOrientation5,
            mSexualOrientation6, mSexualOrientation7, mSexualOrientation8, mSexualOrientation9;

    // Gender
    private ExpansionLayout mGenderExpansionLayout;
    // Gender label and five options. The click handlers give them the codes 1, 2, 3, 4 and 6.
    private TextView mGenderText, mGenderMale, mGenderFemale, mGenderTransMale,
            mGenderTransFemale, mGenderOther;
    // Per-slot names of the blurred copy. They start null, are set by an upload result or
    // exchanged by onSwitchClicked, and become empty when the slot is removed.
    private String mFilenameBlurred1, mFilenameBlurred2, mFilenameBlurred3;
    // Per-slot display names. initViews fills them from the ...Medium preferences and an upload
    // result replaces them with args[0]. TextUtils.isEmpty on them decides whether a slot counts
    // as empty in the tap, picker and remove logic.
    private String mFileName1, mFileName2, mFileName3;
    // Per-slot medium names. They are null until an upload result fills them from args[1], and
    // onSwitchClicked exchanges them with the other slot's fields.
    private String mFileName1Medium, mFileName2Medium, mFileName3Medium;

    // Relationship Status
    private ExpansionLayout mRelationshipExpansionLayout;

    // Relationship hint, label and five options with codes 1 to 5. A code of 0 means nothing
    // chosen, and the hint stays visible while it is 0.
    private TextView mRelationShipPercent, mRelationShipText, mRelationShip1, mRelationShip2, mRelationShip3,
            mRelationShip4, mRelationShip5;

    // Visibility switches. Their listeners, attached at the end of initViews, keep mShowAge,
    // mShowCountry and mShowNearby in step with the switch state.
    private SwitchCompat mSwitchAge, mSwitchCountry, mSwitchLocation;

    private ExpansionLayout mBodyTypeExpansionLayout;
    // Body type hint, label and options. The codes are slim 1, average 2, athletic 3, muscular 4,
    // extra pounds 5 and big and bold 6, and 0 means unset.
    private TextView mBodyTypePercent, mBodyTypeText, mBodySlim, mBodyAthletic, mBodyAverage,
            mBodyExtraPounds, mBodyMuscular, mBodyBigAndBold;


    // Work hint label and the text view that opens the work dialog and shows the current work.
    private TextView mWorkPercent, mWorkSelect;

    // Height hint, the height value (a tap opens the height sheet), and the bio text (a tap opens
    // the bio dialog).
    private TextView mHeightPercent, mBodyHeightValue, mBioDesc;

    // Goal icon and label. The icon is hidden while the goal is 0 and shown for goals 1 to 6.
    private AppCompatImageView mGoalIcon;
    private TextView mGoalSelect;
    // Mask icon and label for the personality values 0 to 4. Both open the same mask sheet.
    private AppCompatImageView mMaskIcon;
    private TextView mMaskSelect;

    // Integer codes copied from Prefs. The switch values are 1 for checked and 0 for unchecked.
    // mVerified picks the button text: 1, 2, and any other value each have their own text.
    private int mBodyType, mRelationShip, mGender, mShowCountry,
         mVerified, mPlatformGoal, mShowNearby,
            mAnonymousBrowsing, mShowAge, mPersonality;
	// Selected orientation index, 0 to 9. It is written to infoSexuality only when it differs from
	// the stored value.
	private int mSexualOrientation = 0;

	// Per-slot flags taken from args[2] of an upload result. They move with their image in
	// onSwitchClicked and reset to 0 when the slot is removed.
	private int mIsFileNameNsfw1 = 0;
	private int mIsFileNameNsfw2 = 0;
	private int mIsFileNameNsfw3 = 0;

	// 0 means unset. A value from 1 to the last index of R.array.height is shown as that array
	// entry. A larger value is printed with the measure_cm format, and the
	// editInfoFragmentUpdateBodyHeight event always uses that format.
	private int mBodyHeight = 0;

    private TextView mShowCountryText, mShowCountryInfoText;

    private TextView mShowLocationText, mShowLocationInfoText;

    private TextView mShowAgeInfoText;

    // Forwards a click in the goal dialog to its handler
    public static void onGoalOptionOneClicked(EditInfoFragment editInfoFragment, ConstraintLayout checked,
                                             ConstraintLayout normal, ConstraintLayout interesting, ConstraintLayout clean,
                                             ConstraintLayout crazy, ConstraintLayout prank,
                                             BottomSheet bottomSheet,
                                             View v) {
        // The instance method highlights the first goal card, resets the five others to the plain
        // background, sets mPlatformGoal to 1 and closes the sheet 150 ms later.
        editInfoFragment.onGoalOptionOneClicked(checked,
                normal, interesting, clean, crazy, prank, bottomSheet, v);
    }

    // Minimal viewer callbacks, used only by the view-photo action in showProfileDialog. Every
    // method returns null, false or 0, or does nothing, except canScrollAway, which returns true.
    // This screen therefore supplies no thumbnail, placement, selection or send handling to
    // WatchMediaViewer.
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
            // This is the one callback in the provider that answers true.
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

    // Second half of an image upload, reached from updateProfilePicture. It receives the decoded
    // source bitmap, the original file path (tempName) and the path of the scaled copy
    // (finalName). It frees the bitmap, records whether tempName exists, and after a connectivity
    // check schedules the upload for the slot named by the mClicked flags.
    private void continueUpload(Bitmap resizedBitmap, String tempName, String finalName) {
        if (resizedBitmap != null) {
            // From here on only the saved file is needed, so the decoded pixels are released
            // before the network step. Nothing below touches the bitmap again.
            resizedBitmap.recycle();
        }

        // The flag is 1 when FileUtil finds tempName and 0 otherwise, and it stays 0 if no
        // mClicked flag is set. Each branch runs the same check on the same path, so only the path
        // decides the result.
        int isExist = 0;
        if (mClicked1) {
            isExist = FileUtil.isUrlExists(tempName) ? 1 : 0;
        } else if (mClicked2) {
            isExist = FileUtil.isUrlExists(tempName) ? 1 : 0;
        } else if (mClicked3) {
            isExist = FileUtil.isUrlExists(tempName) ? 1 : 0;
        }

        // Copied into an effectively final local because the Handler lambda below captures it.
        int finalIsExist = isExist;
        // A new callback Handler replaces the previous one. message.what equal to 1 continues the
        // upload, and any other value ends it with an error dialog.
        mNetworkHandler = new Handler(message -> {
            if (message.what == 1) {
                Message textMsg = Message.obtain();
                textMsg.what = 0;
                // 1000 * 60 * 2 = 120000 ms. If neither the upload-success nor the upload-failed
                // event removes message 0 within two minutes, MyHandler cancels the tagged work
                // and posts editProfileInfoFragmentUploadFailed. didReceivedNotification then
                // shows that failure as an error dialog.
                mHandler.sendMessageDelayed(textMsg, 1000 * 60 * 2);

                // The worker is sent the score the profile will have with this slot filled. With
                // only the main photo done, getCompletedPercentage() returns 55 and 60 is sent.
                // The first set flag, in the order 1, 2, 3, chooses the worker method. With no
                // flag set, nothing is scheduled but the timeout above is still armed.
                if (mClicked1) {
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
                // The fragment may have been detached while the check ran, and getString needs an
                // attached context, so the callback stops here and returns true.
                if (getContext() == null) {
                    return true;
                }
                // The progress dialog opened when detection began is closed before the error
                // appears.
                hideProgressbar();
                String title;
                String description;

                title = getString(R.string.into_alert_error_profile_image_title);
                description = getString(R.string.into_alert_error_profile_image_desc1);

                onError(title, description);
            }
            return true;
        });

        // Starts the check. The result arrives later as a message on mNetworkHandler.
        NetworkUtils.isNetworkAvailable(mNetworkHandler);
    }

    // Splits the input on runs of whitespace and tests each word as a whole against
    // Patterns.WEB_URL, stopping at the first hit. For "see example.com soon" the word example.com
    // matches and the result is true. An empty string gives one empty word, which does not match,
    // so the result is false. The bio dialog calls this only after the prohibited-word check
    // passes.
    public static boolean containsLink(String input) {
        boolean result = false;

        // \\s+ treats runs of spaces, tabs and newlines as one separator. Leading whitespace
        // yields an empty first word, which never matches.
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

    // Clears local session state tied to the account. Premium tord and chat records are deleted
    // and cancel jobs are scheduled for them. Every chat gets its notification cancelled and a
    // delete job, and every tord record has all its notification ids cancelled. The gender-change
    // confirmation calls this when userProfileType is 1.
    private void deleteSessions() {

        /**
         *  INFO
         * Only for premium profile accounts
         */
        SqlHelper sqlHelper = SqlHelper.getInstance(requireContext());
        // Each premium tord record is deleted from the database first, and then a cancel job is
        // scheduled with the same game id.
        List<TordObject> premiumTordObjects = SqlHelper.getInstance(requireContext()).getTordObjectsRequestedByPremiumProfile();
        for (int k = 0; k < premiumTordObjects.size(); k++) {
            TordObject tordObject = premiumTordObjects.get(k);
            if (tordObject != null) {
                sqlHelper.deleteTordObject(tordObject.getGameId());

                WorkLauncher.scheduleCancelPaidTordSession(tordObject.getGameId());
            }
        }

        // Same two steps for premium chat records, keyed by account id instead of game id.
        List<ChatObject> premiumChatObjects = SqlHelper.getInstance(requireContext()).getChatObjectsRequestedByPremiumProfile();
        for (int k = 0; k < premiumChatObjects.size(); k++) {
            ChatObject chatObject = premiumChatObjects.get(k);
            if (chatObject != null) {
                sqlHelper.deleteChatObject(chatObject.getAccountId());

                WorkLauncher.scheduleCancelPaidChatSession(chatObject.getAccountId());
            }
        }

        // Every chat returned by getChatObjects(true) is torn down in this pass, whether premium
        // or not.
        List<ChatObject> chatObjects = SqlHelper.getInstance(requireContext()).getChatObjects(true);
        for (int k = 0; k < chatObjects.size(); k++) {

            ChatObject chatObject = chatObjects.get(k);

            if (chatObject != null) {
                // A job through scheduleAcceptNewChat is queued only for a record whose
                // getNewChatAdded() is 2, that has a chat session id and whose chat profile type
                // is 1. The three cleanup steps below run for every non-null chat.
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
        // All tord records, not just premium ones, get the request step and their notifications
        // cleared. The records themselves are not deleted in this pass.
        List<TordObject> tordObjects = SqlHelper.getInstance(requireContext()).getAllTordObjects();
        for (int i = 0; i < tordObjects.size(); i++) {
            TordObject tordObject = tordObjects.get(i);
            if (tordObject != null) {
                // A decline job is sent only for records whose add-new-game value is 2, and only
                // while the stored userProfileType is 1.
                if (tordObject.getGameTordAddNewGame() == 2) {
                    if (Prefs.getInt("userProfileType", 0) == 1) {
                        // Decline tord session outgoing request only if it was a paid account request
                        WorkLauncher.schedulePaidDeclineTordService(tordObject.getTordSessionId());
                    }
                }

                // Every getter supplies one stored notification id, and cancel runs for each id
                // whether or not that notification is currently showing.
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

    // Recomputes the profile completion score from progress flags in Prefs. The base is 50, plus 5
    // each for the main photo, the three extra photos, body type, relationship, work and height,
    // plus 10 for verification, so the range is 50 to 100. Example: main photo, body type and
    // verification give 50 + 5 + 5 + 10 = 70.
    private int getCompletedPercentage() {
        // Every flag defaults to false, so a fresh install scores 50.
        boolean photoProgress = Prefs.getBoolean("userProfilePictureProgress", false);
        boolean photoExtra1Progress = Prefs.getBoolean("userProfilePictureExtra1Progress", false);
        boolean photoExtra2Progress = Prefs.getBoolean("userProfilePictureExtra2Progress", false);
        boolean photoExtra3Progress = Prefs.getBoolean("userProfilePictureExtra3Progress", false);
        boolean bodyTypeProgress = Prefs.getBoolean("infoBodyTypeProgress", false);
        boolean relationShipProgress = Prefs.getBoolean("infoRelationShipProgress", false);
        boolean workProgress = Prefs.getBoolean("infoWorkProgress", false);
        boolean bodyHeightProgress = Prefs.getBoolean("infoBodyHeightProgress", false);
        boolean idVerificationProgress = Prefs.getBoolean("infoVerifyProgress", false);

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

        // Verification counts twice as much as any other step.
        if (idVerificationProgress) {
            completedSteps += 10;
        }

        return completedSteps;
    }

    // Skips dismiss while the dialog was never built or the fragment has no activity. Dismissing a
    // dialog that is not showing has no visible effect.
    private void hideProgressbar() {
        if (mProgressDialog != null && getActivity() != null) {
            mProgressDialog.dismiss();
        }
    }

    // Static handler that holds the fragment only through a WeakReference, so a pending two-minute
    // message does not keep a closed screen reachable. Message 0 is the only one handled. The
    // upload, removal and detection paths send it, and the success, failure, reject and error
    // paths remove it with removeMessages(0).
    private static class MyHandler extends Handler {
        private final WeakReference mFragment;

        MyHandler(EditInfoFragment fragment) {
            mFragment = new WeakReference(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // The reference is a raw type, so the stored object is cast back to EditInfoFragment
            // here.
            EditInfoFragment fragment = (EditInfoFragment) mFragment.get();

            // The fragment has been collected, so the timeout is dropped without any work being
            // cancelled.
            if (fragment == null) {
                return;
            }

            // Message ids other than 0 are ignored.
            switch (msg.what) {
                case 0: {
                    // Upload failed: stop pending upload work and notify listeners
                    WorkManager.getInstance(DareApp.getInstance()).cancelAllWorkByTag(TAG);
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.editProfileInfoFragmentUploadFailed);
                    break;
                }
            }
        }
    }

    // Binds every view, attaches click listeners, then loads each stored value from Prefs into the
    // member fields and draws the matching selection state. onViewCreated runs it before
    // setupProgressBar, so mProgressDialog is still null here. At the end it attaches the switch
    // listeners and registers the upload observers that stay until onDestroy.
    private void initViews() {
        // Created first so the timeout message has a target before any upload or removal can
        // start.
        mHandler = new MyHandler(this);
        mBioDesc = requireView().findViewById(R.id.into_bio_desc);
        mBioDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBioClicked();
            }
        });

        // Kept local. It is used only for the scroll to the top near the end of this method.
        ScrollView scrollView = requireView().findViewById(R.id.into_scroll);

        mSexualOrientationExpansionLayout = requireView().findViewById(R.id.into_sexuality_expand_header2);
        mGenderExpansionLayout = requireView().findViewById(R.id.into_gender_expand_header2);
        mBodyTypeExpansionLayout = requireView().findViewById(R.id.into_about_you_expand_header4);
        mRelationshipExpansionLayout = requireView().findViewById(R.id.into_about_you_expand_header6);
        ImageButton backButton = requireView().findViewById(R.id.into_back);
        backButton.setOnClickListener(v -> _mActivity.onBackPressed());

        mSexualOrientation0 = requireView().findViewById(R.id.into_sexuality_0);
        // Orientation taps change nothing directly. Each one opens a confirmation dialog with its
        // index, and only that dialog's positive button calls the matching
        // onSexualOrientationNClicked.
        mSexualOrientation0.setOnClickListener(v -> requestWarningChangeSexualOrientation(0));

        mSexualOrientation1 = requireView().findViewById(R.id.into_sexuality_1);
        mSexualOrientation1.setOnClickListener(v -> requestWarningChangeSexualOrientation(1));

        mSexualOrientation2 = requireView().findViewById(R.id.into_sexuality_2);
        mSexualOrientation2.setOnClickListener(v -> requestWarningChangeSexualOrientation(2));

        mSexualOrientation3 = requireView().findViewById(R.id.into_sexuality_3);
        mSexualOrientation3.setOnClickListener(v -> requestWarningChangeSexualOrientation(3));

        mSexualOrientation4 = requireView().findViewById(R.id.into_sexuality_4);
        mSexualOrientation4.setOnClickListener(v -> requestWarningChangeSexualOrientation(4));

        mSexualOrientation5 = requireView().findViewById(R.id.into_sexuality_5);
        mSexualOrientation5.setOnClickListener(v -> requestWarningChangeSexualOrientation(5));

        mSexualOrientation6 = requireView().findViewById(R.id.into_sexuality_6);
        mSexualOrientation6.setOnClickListener(v -> requestWarningChangeSexualOrientation(6));

        mSexualOrientation7 = requireView().findViewById(R.id.into_sexuality_7);
        mSexualOrientation7.setOnClickListener(v -> requestWarningChangeSexualOrientation(7));

        mSexualOrientation8 = requireView().findViewById(R.id.into_sexuality_8);
        mSexualOrientation8.setOnClickListener(v -> requestWarningChangeSexualOrientation(8));

        mSexualOrientation9 = requireView().findViewById(R.id.into_sexuality_9);
        mSexualOrientation9.setOnClickListener(v -> requestWarningChangeSexualOrientation(9));

        mSexualOrientationText = requireView().findViewById(R.id.into_sexuality_type_text);

        mGenderMale = requireView().findViewById(R.id.into_gender_male);
        // Gender taps go through the handlers, which check the one-day change timeout first and
        // send a verified profile to a confirmation dialog.
        mGenderMale.setOnClickListener(v -> onGenderMaleClicked());

        mGenderFemale = requireView().findViewById(R.id.into_gender_female);
        mGenderFemale.setOnClickListener(v -> onGenderFemaleClicked());

        mGenderTransMale = requireView().findViewById(R.id.into_gender_trans_male);
        mGenderTransMale.setOnClickListener(v -> onGenderTransMaleClicked());

        mGenderTransFemale = requireView().findViewById(R.id.into_gender_trans_female);
        mGenderTransFemale.setOnClickListener(v -> onGenderTransFemaleClicked());

        mGenderOther = requireView().findViewById(R.id.into_gender_other);
        mGenderOther.setOnClickListener(v -> onGenderOtherClicked());

        mGenderText = requireView().findViewById(R.id.into_gender_type_text);

        mBodySlim = requireView().findViewById(R.id.into_body_slim);
        // Body type taps apply at once, without confirmation; the value is saved later by
        // onUpdateInformation.
        mBodySlim.setOnClickListener(v -> onBodySlimClicked());

        mBodyAverage = requireView().findViewById(R.id.into_body_average);
        mBodyAverage.setOnClickListener(v -> onBodyAverageClicked());

        mBodyAthletic = requireView().findViewById(R.id.into_body_athletic);
        mBodyAthletic.setOnClickListener(v -> onBodyAthleticClicked());

        mBodyMuscular = requireView().findViewById(R.id.into_body_muscular);
        mBodyMuscular.setOnClickListener(v -> onBodyMuscularClicked());

        mBodyExtraPounds = requireView().findViewById(R.id.into_body_extra_pounds);
        mBodyExtraPounds.setOnClickListener(v -> onBodyExtraPoundsClicked());

        mBodyBigAndBold = requireView().findViewById(R.id.into_body_big_and_bold);
        mBodyBigAndBold.setOnClickListener(v -> onBodyBigAndBoldClicked());

        mBodyTypeText = requireView().findViewById(R.id.into_body_type_text);

        mRelationShip1 = requireView().findViewById(R.id.into_relationship_1);
        // Relationship taps also apply at once and are saved later.
        mRelationShip1.setOnClickListener(v -> onRelationShip1Clicked());

        mRelationShip2 = requireView().findViewById(R.id.into_relationship_2);
        mRelationShip2.setOnClickListener(v -> onRelationShip2Clicked());

        mRelationShip3 = requireView().findViewById(R.id.into_relationship_3);
        mRelationShip3.setOnClickListener(v -> onRelationShip3Clicked());

        mRelationShip4 = requireView().findViewById(R.id.into_relationship_4);
        mRelationShip4.setOnClickListener(v -> onRelationShip4Clicked());

        mRelationShip5 = requireView().findViewById(R.id.into_relationship_5);
        mRelationShip5.setOnClickListener(v -> onRelationShip5Clicked());

        mRelationShipText = requireView().findViewById(R.id.into_relationship_text);

        mImage1 = requireView().findViewById(R.id.into_image1);
        // Slot taps go to onImageNClicked, which either opens the consent dialog for that slot or
        // marks it for a swap.
        mImage1.setOnClickListener(v -> onImage1Clicked());

        mImage2 = requireView().findViewById(R.id.into_image2);
        mImage2.setOnClickListener(v -> onImage2Clicked());

        mImage3 = requireView().findViewById(R.id.into_image3);
        mImage3.setOnClickListener(v -> onImage3Clicked());

        mStroke1 = requireView().findViewById(R.id.into_stroke1);
        mStroke2 = requireView().findViewById(R.id.into_stroke2);
        mStroke3 = requireView().findViewById(R.id.into_stroke3);

        mCancel = requireView().findViewById(R.id.into_cancel);
        // Cancel clears all swap marks, and switch exchanges the two marked slots.
        mCancel.setOnClickListener(v -> onCancelClicked());

        mSwitch = requireView().findViewById(R.id.into_switch);
        mSwitch.setOnClickListener(v -> onSwitchClicked());

        mMaskSelect = requireView().findViewById(R.id.into_mask_select);
        // The label and the icon both open the mask sheet. The goal pair below opens the goal
        // sheet the same way.
        mMaskSelect.setOnClickListener(v -> showMaskedDialog());

        mMaskIcon = requireView().findViewById(R.id.into_mask_icon);
        mMaskIcon.setOnClickListener(v -> showMaskedDialog());

        mGoalSelect = requireView().findViewById(R.id.into_goal_select);
        mGoalSelect.setOnClickListener(v -> showGoalDialog());

        mGoalIcon = requireView().findViewById(R.id.into_goal_icon);
        mGoalIcon.setOnClickListener(v -> showGoalDialog());

        mWorkSelect = requireView().findViewById(R.id.into_work_select);
        mWorkSelect.setOnClickListener(v -> onWorkClicked());

        Button btnLimits = requireView().findViewById(R.id.into_btn_limits);
        // These three buttons open other fragments through start() and edit no field here.
        btnLimits.setOnClickListener(v -> onLimitsClicked());

        Button btnLikes = requireView().findViewById(R.id.into_btn_likes);
        btnLikes.setOnClickListener(v -> onLikesClicked());

        Button btnInterests = requireView().findViewById(R.id.into_btn_interests);
        btnInterests.setOnClickListener(v -> onInterestsClicked());

        // The switch listeners are attached near the end of this method, after the stored states
        // are applied with setChecked, so those first setChecked calls do not reach the listeners.
        mSwitchAnonymous = requireView().findViewById(R.id.into_anonymous_switch);
        mSwitchCountry = requireView().findViewById(R.id.into_show_country_switch);
        mSwitchLocation = requireView().findViewById(R.id.into_show_location_switch);
        mSwitchAge = requireView().findViewById(R.id.into_show_age_switch);

        mShowCountryText = requireView().findViewById(R.id.into_show_country_text);
        mAnonymousText = requireView().findViewById(R.id.into_anonymous_text);

        mAnonymousInfoText = requireView().findViewById(R.id.into_anonymous_info);
        mShowCountryInfoText = requireView().findViewById(R.id.into_show_country_info);
        mShowLocationInfoText = requireView().findViewById(R.id.into_show_location_info);
        mShowLocationText = requireView().findViewById(R.id.into_show_location_text);
        mShowAgeInfoText = requireView().findViewById(R.id.into_show_age_info);

        mCountryPicker = requireView().findViewById(R.id.into_country_picker);

        mUrl1Percent = requireView().findViewById(R.id.into_url_1_percent);
        mUrl2Percent = requireView().findViewById(R.id.into_url_2_percent);
        mUrl3Percent = requireView().findViewById(R.id.into_url_3_percent);

        mWorkPercent = requireView().findViewById(R.id.into_work_percent);
        mBodyHeightValue = requireView().findViewById(R.id.into_body_height_value);
        // The height value and the edit button bound below as heightEdit both open
        // showHeightSheet.
        mBodyHeightValue.setOnClickListener(v -> onBodyHeightValueClicked());

        mHeightPercent = requireView().findViewById(R.id.into_height_percent);
        mRelationShipPercent = requireView().findViewById(R.id.into_relationship_percent);
        mBodyTypePercent = requireView().findViewById(R.id.into_body_type_percent);

        mVerifyPercent = requireView().findViewById(R.id.into_verify_percent);

        mBtnVerified = requireView().findViewById(R.id.into_btn_verify);
        mBtnVerified.setOnClickListener(v -> onVerifyClicked());

        ImageButton heightEdit = requireView().findViewById(R.id.into_edit_height);
        heightEdit.setOnClickListener(v -> onEditHeightClicked());

        // Tapping a whole row toggles its switch, which then runs the same listener as a direct
        // tap. The anonymous, country and location rows check the subscription before toggling.
        requireView().findViewById(R.id.into_show_age).setOnClickListener(v -> showAge());
        requireView().findViewById(R.id.into_anonymous).setOnClickListener(v -> showAnonymous());
        requireView().findViewById(R.id.into_show_country).setOnClickListener(v -> showCountry());
        requireView().findViewById(R.id.into_show_location).setOnClickListener(v -> showLocation());

        // Mask mapping: 0 uses icon standard_4 with hashtag_5, and a value n from 1 to 4 uses icon
        // standard_(n-1) with hashtag_n. Values outside 0 to 4 leave the layout defaults.
        // showMaskedDialog uses the same mapping.
        mPersonality = Prefs.getInt("infoPersonality", 0);

        if (mPersonality == 0) {
            mMaskIcon.setImageResource(R.drawable.into_ic_masked_standard_4);
            mMaskSelect.setText(getString(R.string.into_mask_hashtag_5));
        } else if (mPersonality == 1) {
            mMaskIcon.setImageResource(R.drawable.into_ic_masked_standard_0);
            mMaskSelect.setText(getString(R.string.into_mask_hashtag_1));
        } else if (mPersonality == 2) {
            mMaskIcon.setImageResource(R.drawable.into_ic_masked_standard_1);
            mMaskSelect.setText(getString(R.string.into_mask_hashtag_2));
        } else if (mPersonality == 3) {
            mMaskIcon.setImageResource(R.drawable.into_ic_masked_standard_2);
            mMaskSelect.setText(getString(R.string.into_mask_hashtag_3));
        } else if (mPersonality == 4) {
            mMaskIcon.setImageResource(R.drawable.into_ic_masked_standard_3);
            mMaskSelect.setText(getString(R.string.into_mask_hashtag_4));
        }

        mGoalIcon.setVisibility(mPlatformGoal == 0 ? View.GONE : View.VISIBLE);

        // Goal n from 1 to 6 uses into_ic_goal_n and into_platform_goal_n. Goal 0 sets only its
        // text, and other values leave the layout text.
        mPlatformGoal = Prefs.getInt("platformGoal", 0);

        if (mPlatformGoal == 0) {
            mGoalSelect.setText(getString(R.string.into_platform_goal_0));
        } else if (mPlatformGoal == 1) {
            mGoalIcon.setImageResource(R.drawable.into_ic_goal_1);
            mGoalSelect.setText(getString(R.string.into_platform_goal_1));
        } else if (mPlatformGoal == 2) {
            mGoalIcon.setImageResource(R.drawable.into_ic_goal_2);
            mGoalSelect.setText(getString(R.string.into_platform_goal_2));
        } else if (mPlatformGoal == 3) {
            mGoalIcon.setImageResource(R.drawable.into_ic_goal_3);
            mGoalSelect.setText(getString(R.string.into_platform_goal_3));
        } else if (mPlatformGoal == 4) {
            mGoalIcon.setImageResource(R.drawable.into_ic_goal_4);
            mGoalSelect.setText(getString(R.string.into_platform_goal_4));
        } else if (mPlatformGoal == 5) {
            mGoalIcon.setImageResource(R.drawable.into_ic_goal_5);
            mGoalSelect.setText(getString(R.string.into_platform_goal_5));
        } else if (mPlatformGoal == 6) {
            mGoalIcon.setImageResource(R.drawable.into_ic_goal_6);
            mGoalSelect.setText(getString(R.string.into_platform_goal_6));
        }

        // Visibility follows the loaded goal: the icon is hidden for 0 and shown for any other
        // value.
        mGoalIcon.setVisibility(mPlatformGoal == 0 ? View.GONE : View.VISIBLE);

        // An empty string when no bio is stored.
        mCurrentBio = Prefs.getString("userProfileBio", "");
        mBioDesc.setText(mCurrentBio);

        // The round radius is 28 percent of the screen width in pixels: a 1080 px wide screen
        // gives 302.4, which the cast truncates to 302.
        float scaled = (AndroidUtilities.displayMetrics.widthPixels
                * 0.28F);

        mImage1.setRoundRadius((int) scaled);
        // Pivot at the top-left corner, so any scale applied to these views grows from that
        // corner.
        mImage1.setPivotX(0);
        mImage1.setPivotY(0);
        // The placeholder goes in first, so each slot shows it when no stored image follows or
        // when the try block below fails.
        mImage1.setImage("", null, ContextCompat.getDrawable(_mActivity, R.drawable.into_ic_profile_round));

        mImage2.setRoundRadius((int) scaled);
        mImage2.setPivotX(0);
        mImage2.setPivotY(0);
        mImage2.setImage("", null, ContextCompat.getDrawable(_mActivity, R.drawable.into_ic_profile_round));

        mImage3.setRoundRadius((int) scaled);
        mImage3.setPivotX(0);
        mImage3.setPivotY(0);
        mImage3.setImage("", null, ContextCompat.getDrawable(_mActivity, R.drawable.into_ic_profile_round));

        // Any exception while reading the slot preferences is recorded to Crashlytics and logged.
        // Fields not yet read keep their previous values: null for names and 0 for the NSFW flags.
        try {
            // The slot shows the file stored under the ...Medium key, and mFileName1 keeps that
            // name as the slot's current image.
            mFileName1 = Prefs.getString("userProfilePictureExtra1Medium", "");
            Log.d(TAG, "mFileName1 == " + mFileName1);

            if (!TextUtils.isEmpty(mFileName1)) {
                mImage1.setImage(mFileName1, null, ContextCompat.getDrawable(_mActivity, R.drawable.into_ic_profile_round));
            } else {
                // An empty slot shows the coins hint instead of an image.
                mUrl1Percent.setVisibility(View.VISIBLE);
                mUrl1Percent.setText(getString(R.string.into_complete_coins_5));
            }

            mFileName2 = Prefs.getString("userProfilePictureExtra2Medium", "");

            if (!TextUtils.isEmpty(mFileName2)) {
                mImage2.setImage(mFileName2, null, ContextCompat.getDrawable(_mActivity, R.drawable.into_ic_profile_round));
            } else {
                mUrl2Percent.setVisibility(View.VISIBLE);
                mUrl2Percent.setText(getString(R.string.into_complete_coins_5));
            }

            Log.d(TAG, "mFileName2 == " + mFileName2);

            mFileName3 = Prefs.getString("userProfilePictureExtra3Medium", "");

            Log.d(TAG, "mFileName3 == " + mFileName3);

            if (!TextUtils.isEmpty(mFileName3)) {
                mImage3.setImage(mFileName3, null, ContextCompat.getDrawable(_mActivity, R.drawable.into_ic_profile_round));
            } else {
                mUrl3Percent.setVisibility(View.VISIBLE);
                mUrl3Percent.setText(getString(R.string.into_complete_coins_5));
            }

            // Each flag is 0 when its key is absent.
            mIsFileNameNsfw1 = Prefs.getInt("userProfilePictureExtra1IsNSFW", 0);
            mIsFileNameNsfw2 = Prefs.getInt("userProfilePictureExtra2IsNSFW", 0);
            mIsFileNameNsfw3 = Prefs.getInt("userProfilePictureExtra3IsNSFW", 0);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            Log.d(TAG, "whats wrong?? == " + e.getLocalizedMessage());
        }

        Log.d(TAG, "fileName == " + mFileName1);
        Log.d(TAG, "fileName == " + mFileName2);
        Log.d(TAG, "fileName == " + mFileName3);

        // 42 dp selector circles. The swap and cancel buttons start from colorPrimary and the
        // height edit button from transparent, and all three share fashion_white_85 as the second
        // colour.
        Drawable s___drawable = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(_mActivity, R.color.colorPrimary), ContextCompat.getColor(_mActivity, R.color.fashion_white_85));
        Drawable x_drawable = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(_mActivity, R.color.colorPrimary), ContextCompat.getColor(_mActivity, R.color.fashion_white_85));
        Drawable edit_height_drawable = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(_mActivity, R.color.transparent), ContextCompat.getColor(_mActivity, R.color.fashion_white_85));
        mSwitch.setBackground(s___drawable);
        mCancel.setBackground(x_drawable);
        heightEdit.setBackground(edit_height_drawable);

        // Absent keys read as 0, which means nothing is selected in that section.
        mGender = Prefs.getInt("userGender", 0);
        mSexualOrientation = Prefs.getInt("infoSexuality", 0);
        mBodyType = Prefs.getInt("infoBodyType", 0);
        mRelationShip = Prefs.getInt("infoRelationship", 0);
        mBodyHeight = Prefs.getInt("infoBodyHeight", 0);

        // Null when no work is stored.
        mCurrentWork = Prefs.getString("infoWork", null);

        // The visibility settings default to 1, which checks their switch, except anonymous
        // browsing, which defaults to 0.
        mShowAge = Prefs.getInt("infoShowAge", 1);
        mShowCountry = Prefs.getInt("infoShowCountry", 1);
        mShowNearby = Prefs.getInt("infoShowNearby", 1);
        mAnonymousBrowsing = Prefs.getInt("preferenceAnonymousViewing", 0);

        mShowAgeInfoText.setText(getString(mShowAge == 1 ? R.string.into_edit_info_show_age_info_on : R.string.into_edit_info_show_age_info_off));
        mSwitchAge.setChecked(mShowAge == 1);

        // Premium-only options are dimmed without an active subscription
        if (Prefs.getBoolean("userSubscriptionActive", false)) {
            mAnonymousText.setAlpha(1.0F);
            mAnonymousInfoText.setAlpha(1.0F);
            mSwitchAnonymous.setAlpha(1.0F);

            mShowCountryText.setAlpha(1.0F);
            mShowCountryInfoText.setAlpha(1.0F);
            mSwitchCountry.setAlpha(1.0F);

            mShowLocationText.setAlpha(1.0F);
            mShowLocationInfoText.setAlpha(1.0F);
            mSwitchLocation.setAlpha(1.0F);
        } else {
            mShowCountryText.setAlpha(0.5F);
            mShowCountryInfoText.setAlpha(0.5F);
            mSwitchCountry.setAlpha(0.5F);

            mShowLocationText.setAlpha(0.5F);
            mShowLocationInfoText.setAlpha(0.5F);
            mSwitchLocation.setAlpha(0.5F);

            mAnonymousText.setAlpha(0.5F);
            mAnonymousInfoText.setAlpha(0.5F);
            mSwitchAnonymous.setAlpha(0.5F);
        }

        mShowAgeInfoText.setText(getString(mShowAge == 1 ? R.string.into_edit_info_show_age_info_on : R.string.into_edit_info_show_age_info_off));
        mSwitchAge.setChecked(mShowAge == 1);

        mAnonymousInfoText.setText(getString(mAnonymousBrowsing == 1 ? R.string.into_edit_info_anonymous_info_on : R.string.into_edit_info_anonymous_info_off));
        mSwitchAnonymous.setChecked(mAnonymousBrowsing == 1);

        // Value 1 selects the country_info_off text and 0 the country_info_on text. The switch
        // listener uses the same pairing, so the two places must change together. The location
        // text below follows the same pattern.
        mShowCountryInfoText.setText(getString(mShowCountry == 1 ? R.string.into_edit_info_country_info_off : R.string.into_edit_info_country_info_on));
        mSwitchCountry.setChecked(mShowCountry == 1);

        mShowLocationInfoText.setText(getString(mShowNearby == 1 ? R.string.into_edit_info_location_info_off : R.string.into_edit_info_location_info_on));
        mSwitchLocation.setChecked(mShowNearby == 1);

        // The work text is shown when present; otherwise the hint label appears.
        if (!TextUtils.isEmpty(mCurrentWork)) {
            mWorkSelect.setText(mCurrentWork);
        } else {
            mWorkPercent.setVisibility(View.VISIBLE);
            mWorkPercent.setText(getString(R.string.into_complete_coins_5));
        }

        // Relationship, body type and height use 0 for unset, and an unset section shows the coins
        // hint.
        if (mRelationShip == 0) {
            mRelationShipPercent.setVisibility(View.VISIBLE);
            mRelationShipPercent.setText(getString(R.string.into_complete_coins_5));
        }

        if (mBodyType == 0) {
            mBodyTypePercent.setVisibility(View.VISIBLE);
            mBodyTypePercent.setText(getString(R.string.into_complete_coins_5));
        }

        if (mBodyHeight == 0) {
            mHeightPercent.setVisibility(View.VISIBLE);
            mHeightPercent.setText(getString(R.string.into_complete_coins_5));
        }

        // An index from 1 to list.length - 1 shows that array entry, so on an array longer than 31
        // a value of 31 shows list[31]. A positive value past the array end is printed with
        // measure_cm instead. 0 leaves the layout text.
        String[] list = getResources().getStringArray(R.array.height);

        if (mBodyHeight > 0 && mBodyHeight <= (list.length - 1)) {
            mBodyHeightValue.setText(list[mBodyHeight]);
        } else if (mBodyHeight > 0) {
            mBodyHeightValue.setText(String.format(getString(R.string.into_edit_info_measure_cm), mBodyHeight));
        }

        // Initial orientation highlight: the stored index gets the yellow colour and the
        // pressed-plus-check drawables, and the others get the normal colour. Only the text colour
        // of the others is reset; their drawables stay as laid out. An index outside 0 to 9
        // highlights nothing.
        switch (mSexualOrientation) {
            case 0:
                mSexualOrientation0.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
                mSexualOrientation1.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation2.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation3.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation4.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation5.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation6.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation7.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation8.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation9.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientationText.setText(getString(R.string.into_settings_sexual_orientation_0));
                mSexualOrientation0.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);
                break;
            case 1:
                mSexualOrientation1.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
                mSexualOrientation0.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation2.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation3.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation4.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation5.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation6.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation7.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation8.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation9.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientationText.setText(getString(R.string.into_settings_sexual_orientation_1));
                mSexualOrientation1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);
                break;
            case 2:
                mSexualOrientation2.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
                mSexualOrientation0.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation1.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation3.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation4.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation5.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation6.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation7.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation8.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation9.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientationText.setText(getString(R.string.into_settings_sexual_orientation_2));
                mSexualOrientation2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);
                break;
            case 3:
                mSexualOrientation3.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
                mSexualOrientation0.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation1.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation2.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation4.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation5.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation6.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation7.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation8.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation9.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientationText.setText(getString(R.string.into_settings_sexual_orientation_3));
                mSexualOrientation3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);
                break;
            case 4:
                mSexualOrientation4.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
                mSexualOrientation0.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation1.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation2.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation3.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation5.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation6.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation7.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation8.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation9.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientationText.setText(getString(R.string.into_settings_sexual_orientation_4));
                mSexualOrientation4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);
                break;
            case 5:
                mSexualOrientation5.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
                mSexualOrientation0.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation1.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation2.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation3.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation4.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation6.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation7.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation8.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation9.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientationText.setText(getString(R.string.into_settings_sexual_orientation_5));
                mSexualOrientation5.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);
                break;
            case 6:
                mSexualOrientation6.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
                mSexualOrientation0.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation1.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation2.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation3.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation4.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation5.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation7.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation8.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation9.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientationText.setText(getString(R.string.into_settings_sexual_orientation_6));
                mSexualOrientation6.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);
                break;
            case 7:
                mSexualOrientation7.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
                mSexualOrientation0.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation1.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation2.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation3.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation4.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation5.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation6.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation8.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation9.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientationText.setText(getString(R.string.into_settings_sexual_orientation_7));
                mSexualOrientation7.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);
                break;
            case 8:
                mSexualOrientation8.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
                mSexualOrientation0.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation1.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation2.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation3.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation4.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation5.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation6.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation7.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation9.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientationText.setText(getString(R.string.into_settings_sexual_orientation_8));
                mSexualOrientation8.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);
                break;
            case 9:
                mSexualOrientation9.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
                mSexualOrientation0.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation1.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation2.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation3.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation4.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation5.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation6.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation7.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation8.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientationText.setText(getString(R.string.into_settings_sexual_orientation_9));
                mSexualOrientation9.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);
                break;
        }

        // Gender codes 1, 2, 3, 4 and 6 each have a case. 0 or any other code leaves every option
        // unhighlighted.
        switch (mGender) {
            case 1:
                mGenderMale.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
                mGenderFemale.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mGenderTransMale.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mGenderTransFemale.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mGenderOther.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mGenderText.setText(getString(R.string.into_register_gender_male));
                mGenderMale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);
                break;
            case 2:
                mGenderFemale.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
                mGenderMale.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mGenderTransMale.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mGenderTransFemale.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mGenderOther.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mGenderText.setText(getString(R.string.into_register_gender_woman));
                mGenderFemale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);
                break;
            case 3:
                mGenderTransMale.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
                mGenderMale.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mGenderFemale.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mGenderTransFemale.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mGenderOther.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mGenderText.setText(getString(R.string.into_register_gender_trans_male));
                mGenderTransMale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);
                break;
            case 4:
                mGenderTransFemale.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
                mGenderMale.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mGenderFemale.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mGenderTransMale.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mGenderOther.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mGenderText.setText(getString(R.string.into_register_gender_trans_female));
                mGenderTransFemale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);
                break;
            case 6:
                mGenderOther.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
                mGenderMale.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mGenderFemale.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mGenderTransMale.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mGenderTransFemale.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mGenderText.setText(getString(R.string.into_register_gender_other));
                mGenderOther.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);
                break;
        }

        // Relationship codes 1 to 5 each have a case, and 0 highlights nothing.
        switch (mRelationShip) {
            case 1:
                mRelationShip1.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
                mRelationShip2.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mRelationShip3.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mRelationShip4.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mRelationShip5.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mRelationShipText.setText(getString(R.string.into_edit_info_relationship_1));
                mRelationShip1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);
                break;
            case 2:
                mRelationShip2.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
                mRelationShip1.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mRelationShip3.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mRelationShip4.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mRelationShip5.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mRelationShipText.setText(getString(R.string.into_edit_info_relationship_2));
                mRelationShip2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);
                break;
            case 3:
                mRelationShip3.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
                mRelationShip1.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mRelationShip2.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mRelationShip4.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mRelationShip5.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mRelationShipText.setText(getString(R.string.into_edit_info_relationship_3));
                mRelationShip3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);
                break;
            case 4:
                mRelationShip4.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
                mRelationShip1.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mRelationShip2.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mRelationShip3.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mRelationShip5.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mRelationShipText.setText(getString(R.string.into_edit_info_relationship_4));
                mRelationShip4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);
                break;
            case 5:
                mRelationShip5.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
                mRelationShip1.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mRelationShip2.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mRelationShip3.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mRelationShip4.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mRelationShipText.setText(getString(R.string.into_edit_info_relationship_5));
                mRelationShip5.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);
                break;
        }

        // Body type codes 1 to 6 follow the order slim, average, athletic, muscular, extra pounds,
        // big and bold, and 0 highlights nothing.
        switch (mBodyType) {
            case 1:
                mBodySlim.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
                mBodyAverage.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mBodyAthletic.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mBodyMuscular.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mBodyExtraPounds.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mBodyBigAndBold.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mBodyTypeText.setText(getString(R.string.into_edit_info_body_type_slim));
                mBodySlim.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);
                break;
            case 2:
                mBodyAverage.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
                mBodySlim.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mBodyAthletic.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mBodyMuscular.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mBodyExtraPounds.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mBodyBigAndBold.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mBodyTypeText.setText(getString(R.string.into_edit_info_body_type_average));
                mBodyAverage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);
                break;
            case 3:
                mBodyAthletic.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
                mBodySlim.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mBodyAverage.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mBodyMuscular.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mBodyExtraPounds.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mBodyBigAndBold.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mBodyTypeText.setText(getString(R.string.into_edit_info_body_type_athletic));
                mBodyAthletic.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);
                break;
            case 4:
                mBodyMuscular.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
                mBodySlim.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mBodyAverage.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mBodyAthletic.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mBodyExtraPounds.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mBodyBigAndBold.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mBodyTypeText.setText(getString(R.string.into_edit_info_body_type_muscular));
                mBodyMuscular.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);
                break;
            case 5:
                mBodyExtraPounds.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
                mBodySlim.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mBodyAverage.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mBodyAthletic.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mBodyMuscular.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mBodyBigAndBold.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mBodyTypeText.setText(getString(R.string.into_edit_info_body_type_a_few_extra_pounds));
                mBodyExtraPounds.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);
                break;
            case 6:
                mBodyBigAndBold.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
                mBodySlim.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mBodyAverage.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mBodyAthletic.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mBodyMuscular.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mBodyExtraPounds.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mBodyTypeText.setText(getString(R.string.into_edit_info_body_type_big_and_bold));
                mBodyBigAndBold.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);
                break;
        }

        backButton.setBackground(Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(_mActivity, R.color.colorPrimary), ContextCompat.getColor(_mActivity, R.color.fashion_white_85)));

        // Starts the form at the top.
        scrollView.fullScroll(View.FOCUS_UP);

        // buttonView.isChecked() equals isChecked here, giving 1 when checked and 0 otherwise. Age
        // has no subscription guard.
        mSwitchAge.setOnCheckedChangeListener((buttonView,
                                               isChecked) -> {
            mShowAge = buttonView.isChecked() ? 1 : 0;
            mShowAgeInfoText.setText(getString(mShowAge == 1 ? R.string.into_edit_info_show_age_info_on : R.string.into_edit_info_show_age_info_off));
        });

        mSwitchCountry.setOnCheckedChangeListener((buttonView,
                                                   isChecked) -> {

            // Without a subscription the switch is reset and the premium dialog is requested
            if (!Prefs.getBoolean("userSubscriptionActive", false)) {
                // Forced back to checked, and mShowCountry is not touched in this branch, so
                // without a subscription it keeps its loaded value.
                mSwitchCountry.setChecked(true);

                NotificationCenter.getInstance().postNotificationName(NotificationCenter.showPremiumDialog, 12);

                return;
            }

            // Only with a subscription does the switch state reach mShowCountry and its text.
            mShowCountry = buttonView.isChecked() ? 1 : 0;
            mShowCountryInfoText.setText(getString(mShowCountry == 1 ? R.string.into_edit_info_country_info_off : R.string.into_edit_info_country_info_on));
        });

        mSwitchAnonymous.setOnCheckedChangeListener((buttonView,
                                                     isChecked) -> {

            if (!Prefs.getBoolean("userSubscriptionActive", false)) {
                // Anonymous browsing reverts to unchecked instead, which matches its default of 0.
                mSwitchAnonymous.setChecked(false);

                NotificationCenter.getInstance().postNotificationName(NotificationCenter.showPremiumDialog, 15);

                return;
            }

            mAnonymousBrowsing = buttonView.isChecked() ? 1 : 0;
            mAnonymousInfoText.setText(getString(mAnonymousBrowsing == 1 ? R.string.into_edit_info_anonymous_info_on : R.string.into_edit_info_anonymous_info_off));

        });

        mSwitchLocation.setOnCheckedChangeListener((buttonView,
                                                    isChecked) -> {

            if (!Prefs.getBoolean("userSubscriptionActive", false)) {
                // Location reverts to checked, as the country switch does, and mShowNearby is left
                // unchanged.
                mSwitchLocation.setChecked(true);


                NotificationCenter.getInstance().postNotificationName(NotificationCenter.showPremiumDialog, 13);

                return;
            }

            mShowNearby = buttonView.isChecked() ? 1 : 0;
            mShowLocationInfoText.setText(getString(mShowNearby == 1 ? R.string.into_edit_info_location_info_off : R.string.into_edit_info_location_info_on));

        });

        // When no code is stored, the picker keeps its own default country.
        mCountryCode = Prefs.getString("infoCountry", "");
        Log.d(TAG, "country == " + mCountryCode);

        if (!TextUtils.isEmpty(mCountryCode)) {
            // setCountryForNameCode takes the name code format that getSelectedCountryNameCode
            // returns and onUpdateInformation stores.
            mCountryPicker.setCountryForNameCode(mCountryCode);
        }

        // Button text: 1 shows into_btn_verify with no hint. 2 shows the pending text and any
        // other value the verify-number text, and both of those also show the 10 percent hint.
        mVerified = Prefs.getInt("userProfileVerified", 0);

        if (mVerified == 1) {
            mBtnVerified.setText(getString(R.string.into_btn_verify));
        } else {
            if (mVerified == 2) {
                mBtnVerified.setText(getString(R.string.into_btn_verify_pending));
            } else {
                mBtnVerified.setText(getString(R.string.into_btn_verify_number));
            }

            mVerifyPercent.setVisibility(View.VISIBLE);
            mVerifyPercent.setText(getString(R.string.into_complete_percent_10));
        }

        // These two observers stay registered from here until onDestroy, so upload results are
        // observed whether or not the fragment is visible. The other five observers follow
        // onVisible and onInvisible.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.editProfileInfoFragmentUploadFailed);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.editProfileInfoFragmentUploadSuccess);
    }

    // Same effect as the first card's listener in showGoalDialog: the first card is highlighted,
    // the other five are reset, goal 1 gets its icon and text, and the sheet is dismissed after
    // 150 ms through runOnUIThread.
    private void onGoalOptionOneClicked(ConstraintLayout goal1, ConstraintLayout goal2, ConstraintLayout goal3, ConstraintLayout goal4, ConstraintLayout goal5, ConstraintLayout goal6, BottomSheet bottomSheet, View v) {
        goal1.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward_selected));
        goal2.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
        goal3.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
        goal4.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
        goal5.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
        goal6.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));

        mPlatformGoal = 1;
        mGoalIcon.setVisibility(View.VISIBLE);
        mGoalIcon.setImageResource(R.drawable.into_ic_goal_1);
        mGoalSelect.setText(getString(R.string.into_platform_goal_1));

        AndroidUtilities.runOnUIThread(bottomSheet::dismiss, 150);
    }

    // The arguments are an empty Bundle, since all state comes from Prefs in initViews.
    public static EditInfoFragment newInstance() {
        Bundle args = new Bundle();
        EditInfoFragment fragment = new EditInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    // Bio editor dialog. The positive button gets a null listener at build time and a real one
    // after show(), so a failed check leaves the dialog open. Checks run in order: length over
    // 150, prohibited word, link, phone number, social handle. The first failure shows its toast
    // and stops. Passing text becomes mCurrentBio and the label, and empty text clears both;
    // nothing is written to Prefs here.
    private void onBioClicked() {
        // The large-text preference selects a second layout. Every dialog on this screen follows
        // the same pattern.
        View view = LayoutInflater.from(_mActivity).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ?
                R.layout.item_view_enter_bio_large :
                R.layout.item_view_enter_bio, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(_mActivity, R.style.MyDialogTheme);

        builder.setView(view);

        // The bio layout reuses the into_work id for its text field.
        EditText editText = view.findViewById(R.id.into_work);

        try {
            // An EditTextTint failure is recorded and ignored, and the dialog still opens with the
            // default tint.
            EditTextTint.applyColor(editText, ContextCompat.getColor(_mActivity, R.color.into_settings_location), ContextCompat.getColor(_mActivity, R.color.into_settings_location));
        } catch (EditTextTint.EditTextTintError e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // The bio is limited to 150 characters
        if (!TextUtils.isEmpty(mCurrentBio)) {
            // This truncates the member itself. A stored bio of 180 characters is cut to its first
            // 150 here, and that shortened text is what onUpdateInformation later compares and
            // saves, even if this dialog is cancelled.
            if (mCurrentBio.length() > 150)
                mCurrentBio = mCurrentBio.substring(0, 150);
            editText.setText(mCurrentBio);
            // Places the cursor at the end of the existing text.
            editText.setSelection(mCurrentBio.length());
        }

        // All three callbacks are empty. Length is enforced only when OK is pressed.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Back and outside touches do not close it, so the buttons are the only way out.
        builder.setCancelable(false)
                .setPositiveButton(R.string.into_btn_ok, null)
                .setNegativeButton(R.string.into_btn_cancel, (dialog, id) -> {
                    hideKeyboard(editText);
                    dialog.cancel();
                });

        AlertDialog alertDialog = builder.create();
        if (alertDialog.getWindow() != null) {
            // The custom window background is set before show().
            alertDialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(_mActivity, R.drawable.into_dialog_work));
        }
        alertDialog.show();

        // Focus plus SHOW_FORCED opens the keyboard with the dialog, and both button paths call
        // hideKeyboard before closing.
        editText.requestFocus();

        InputMethodManager imm = (InputMethodManager) _mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }

        // getButton returns the button only after show(). This listener replaces the default one,
        // which would dismiss the dialog on every press.
        Button okButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        okButton.setOnClickListener((dialog) -> {
            if (!TextUtils.isEmpty(editText.getText())) {
                // A length of 151 or more is rejected with a toast and the dialog stays open.
                if (editText.length() > 150) {
                    Toast.makeText(getActivity(), R.string.into_toast_bio_length, Toast.LENGTH_SHORT).show();
                    return;
                } else if (containsProhibitedWords(editText.getText().toString())) {
                    // The toast names the first list word found by findProhibitedWord.
                    Toast.makeText(getActivity(), getString(R.string.into_toast_bio_contains_swear_words, findProhibitedWord(editText.getText().toString())), Toast.LENGTH_SHORT).show();
                    return;
                } else if (containsLink(editText.getText().toString())) {
                    Toast.makeText(getActivity(), R.string.into_toast_bio_contains_url, Toast.LENGTH_SHORT).show();
                    return;
                } else if (containsPhoneNumber(editText.getText().toString())) {
                    Toast.makeText(getActivity(), R.string.into_toast_bio_contains_phone_number, Toast.LENGTH_SHORT).show();
                    return;
                } else if (containsSocialMedia(editText.getText().toString())) {
                    Toast.makeText(getActivity(), R.string.into_toast_bio_contains_social_media, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Only text that passed every check reaches this point.
                mCurrentBio = editText.getText().toString();
                mBioDesc.setText(editText.getText());
            } else {
                // Empty input is accepted without checks and clears the bio.
                mCurrentBio = "";
                mBioDesc.setText("");
            }

            hideKeyboard(editText);
            alertDialog.dismiss();
        });
    }

    // Athletic, code 3. Each body type handler gives its option the yellow colour and the
    // pressed-plus-check drawables. The five others get the normal colour and only the normal left
    // drawable. The handler then changes the label, toggles the panel and hides the hint. Nothing
    // is saved until onUpdateInformation.
    private void onBodyAthleticClicked() {
        mBodyAthletic.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
        mBodySlim.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mBodyAverage.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mBodyMuscular.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mBodyExtraPounds.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mBodyBigAndBold.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));

        mBodyTypeText.setText(getString(R.string.into_edit_info_body_type_athletic));
        mBodyType = 3;

        mBodySlim.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mBodyAverage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mBodyMuscular.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mBodyExtraPounds.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mBodyBigAndBold.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mBodyAthletic.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);

        // toggle(true) flips the panel with animation. A choice is made from the open panel, so
        // this call closes it.
        mBodyTypeExpansionLayout.toggle(true);
        // The hint disappears as soon as a body type is chosen, before anything is saved.
        mBodyTypePercent.setVisibility(View.GONE);
    }

    // Average, code 2, with the same steps as the athletic handler.
    private void onBodyAverageClicked() {
        mBodyAverage.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
        mBodySlim.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mBodyAthletic.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mBodyMuscular.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mBodyExtraPounds.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mBodyBigAndBold.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));

        mBodyTypeText.setText(getString(R.string.into_edit_info_body_type_average));
        mBodyType = 2;

        mBodySlim.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mBodyAthletic.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mBodyMuscular.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mBodyExtraPounds.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mBodyBigAndBold.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mBodyAverage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);

        mBodyTypeExpansionLayout.toggle(true);
        mBodyTypePercent.setVisibility(View.GONE);
    }

    // Big and bold, code 6, with the same steps.
    private void onBodyBigAndBoldClicked() {
        mBodyBigAndBold.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
        mBodySlim.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mBodyAverage.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mBodyAthletic.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mBodyMuscular.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mBodyExtraPounds.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));

        mBodyTypeText.setText(getString(R.string.into_edit_info_body_type_big_and_bold));
        mBodyType = 6;

        mBodySlim.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mBodyAverage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mBodyAthletic.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mBodyMuscular.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mBodyExtraPounds.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mBodyBigAndBold.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);

        mBodyTypeExpansionLayout.toggle(true);
        mBodyTypePercent.setVisibility(View.GONE);
    }

    // Extra pounds, code 5, with the same steps.
    private void onBodyExtraPoundsClicked() {
        mBodyExtraPounds.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
        mBodySlim.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mBodyAverage.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mBodyAthletic.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mBodyMuscular.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mBodyBigAndBold.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));

        mBodyTypeText.setText(getString(R.string.into_edit_info_body_type_a_few_extra_pounds));
        mBodyType = 5;

        mBodySlim.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mBodyAverage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mBodyAthletic.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mBodyMuscular.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mBodyBigAndBold.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mBodyExtraPounds.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);

        mBodyTypeExpansionLayout.toggle(true);
        mBodyTypePercent.setVisibility(View.GONE);
    }

    // Opens the same sheet as the edit button.
    private void onBodyHeightValueClicked() {
        showHeightSheet();
    }

    // Muscular, code 4, with the same steps.
    private void onBodyMuscularClicked() {
        mBodyMuscular.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
        mBodySlim.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mBodyAverage.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mBodyAthletic.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mBodyExtraPounds.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mBodyBigAndBold.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));

        mBodyTypeText.setText(getString(R.string.into_edit_info_body_type_muscular));
        mBodyType = 4;

        mBodySlim.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mBodyAverage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mBodyAthletic.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mBodyExtraPounds.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mBodyBigAndBold.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mBodyMuscular.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);

        mBodyTypeExpansionLayout.toggle(true);
        mBodyTypePercent.setVisibility(View.GONE);
    }

    // Slim, code 1, with the same steps.
    private void onBodySlimClicked() {
        mBodySlim.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
        mBodyAverage.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mBodyAthletic.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mBodyMuscular.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mBodyExtraPounds.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mBodyBigAndBold.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));

        mBodyTypeText.setText(getString(R.string.into_edit_info_body_type_slim));
        mBodyType = 1;

        mBodyAverage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mBodyAthletic.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mBodyMuscular.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mBodyExtraPounds.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mBodyBigAndBold.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mBodySlim.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);

        mBodyTypeExpansionLayout.toggle(true);
        mBodyTypePercent.setVisibility(View.GONE);
    }

    // Clears any swap marks, restores the plain stroke on each marked slot, and hides both swap
    // buttons. The file names stay as they are.
    private void onCancelClicked() {
        if (mLongPressed1) {
            mStroke1.setBackground(ContextCompat.getDrawable(_mActivity, R.drawable.into_profile_image_stroke));
            mLongPressed1 = false;
        }
        if (mLongPressed2) {
            mStroke2.setBackground(ContextCompat.getDrawable(_mActivity, R.drawable.into_profile_image_stroke));
            mLongPressed2 = false;
        }
        if (mLongPressed3) {
            mStroke3.setBackground(ContextCompat.getDrawable(_mActivity, R.drawable.into_profile_image_stroke));
            mLongPressed3 = false;
        }

        mSwitch.setVisibility(View.INVISIBLE);
        mCancel.setVisibility(View.INVISIBLE);
    }

    private void onEditHeightClicked() {
        showHeightSheet();
    }

    // Generic one-button error dialog. The button text size is converted to pixels with
    // AndroidUtilities.dp: 14 dp on phones, 15 with the large-text preference, and 17 or 18 for
    // both tablet options. It is applied after show(), because the button exists only then.
    private void onError(String title, String description) {
        AlertDialog.Builder builder = new AlertDialog.Builder(_mActivity, R.style.MyDialogTheme);

        View view = LayoutInflater.from(_mActivity).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ?
                        R.layout.into_alert_view_dark_large :
                        R.layout.into_alert_view_dark,
                null);

        TextView titleTextView = ViewUtil.findById(view, R.id.into_title_error);
        titleTextView.setText(title);

        TextView descriptionTextView = ViewUtil.findById(view, R.id.into_desc_error);
        descriptionTextView.setText(description);

        builder.setView(view);

        // OK just closes the dialog, with no follow-up action.
        builder.setPositiveButton(R.string.into_btn_ok, null);

        builder.setCancelable(false);

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        // The size is already in pixels, which is why COMPLEX_UNIT_PX is used below.
        float buttonSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);

        // Tablets get a larger button text size
        if (AndroidUtilities.getTabletOption() == 1) {
            buttonSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            buttonSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        }

        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonSize);
    }


    // Relationship code 1. Each relationship handler gives its option the yellow colour and the
    // check drawable and resets the four others. It then updates the label, stores the code,
    // toggles the panel and hides the hint.
    private void onRelationShip1Clicked() {
        mRelationShip1.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
        mRelationShip2.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mRelationShip3.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mRelationShip4.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mRelationShip5.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));

        mRelationShipText.setText(getString(R.string.into_edit_info_relationship_1));
        mRelationShip = 1;

        mRelationShip2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mRelationShip3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mRelationShip4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mRelationShip5.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mRelationShip1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);

        mRelationshipExpansionLayout.toggle(true);
        mRelationShipPercent.setVisibility(View.GONE);
    }

    // Male, code 1. The timeout check comes first and shows its own toast. A verified profile then
    // goes to requestWarningChangeGender, whose confirm button clears the verified flag and calls
    // this method again, so the second pass reaches the update below. A successful change pushes
    // the timeout one day ahead.
    private void onGenderMaleClicked() {
        if (isGenderTimeOut()) return;

        if (Prefs.getInt("userProfileVerified", 0) == 1) {
            requestWarningChangeGender(1);
            return;
        }

        mGenderMale.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
        mGenderFemale.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mGenderTransMale.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mGenderTransFemale.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mGenderOther.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));

        mGenderText.setText(getString(R.string.into_register_gender_male));
        mGender = 1;

        mGenderFemale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mGenderTransMale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mGenderTransFemale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mGenderOther.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mGenderMale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);

        mGenderExpansionLayout.toggle(true);
        // DateUtils.DAY_IN_MILLIS is 86,400,000 ms, so isGenderTimeOut blocks the next change for
        // that long.
        Prefs.putLong("userChangeGenderTimeOut", AndroidUtilities.getCurrentTime() + DateUtils.DAY_IN_MILLIS);
    }

    // Female, code 2, with the same flow as the male handler.
    private void onGenderFemaleClicked() {
        if (isGenderTimeOut()) return;

        if (Prefs.getInt("userProfileVerified", 0) == 1) {
            requestWarningChangeGender(2);
            return;
        }

        mGenderFemale.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
        mGenderMale.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mGenderTransMale.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mGenderTransFemale.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mGenderOther.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));

        mGenderText.setText(getString(R.string.into_register_gender_woman));
        mGender = 2;

        mGenderMale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mGenderTransMale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mGenderTransFemale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mGenderOther.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mGenderFemale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);

        mGenderExpansionLayout.toggle(true);
        Prefs.putLong("userChangeGenderTimeOut", AndroidUtilities.getCurrentTime() + DateUtils.DAY_IN_MILLIS);
    }

    // Trans male, code 3, with the same flow.
    private void onGenderTransMaleClicked() {
        if (isGenderTimeOut()) return;

        if (Prefs.getInt("userProfileVerified", 0) == 1) {
            requestWarningChangeGender(3);
            return;
        }

        mGenderTransMale.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
        mGenderMale.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mGenderFemale.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mGenderTransFemale.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mGenderOther.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));

        mGenderText.setText(getString(R.string.into_register_gender_trans_male));
        mGender = 3;

        mGenderMale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mGenderFemale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mGenderTransFemale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mGenderOther.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mGenderTransMale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);

        mGenderExpansionLayout.toggle(true);
        Prefs.putLong("userChangeGenderTimeOut", AndroidUtilities.getCurrentTime() + DateUtils.DAY_IN_MILLIS);
    }

    // Trans female, code 4, with the same flow.
    private void onGenderTransFemaleClicked() {
        if (isGenderTimeOut()) return;

        if (Prefs.getInt("userProfileVerified", 0) == 1) {
            requestWarningChangeGender(4);
            return;
        }

        mGenderTransFemale.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
        mGenderMale.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mGenderFemale.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mGenderTransMale.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mGenderOther.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));

        mGenderText.setText(getString(R.string.into_register_gender_trans_female));
        mGender = 4;

        mGenderMale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mGenderFemale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mGenderTransMale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mGenderOther.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mGenderTransFemale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);

        mGenderExpansionLayout.toggle(true);
        Prefs.putLong("userChangeGenderTimeOut", AndroidUtilities.getCurrentTime() + DateUtils.DAY_IN_MILLIS);
    }

    // Other, code 6, with the same flow. The confirmation dialog sends every code it does not list
    // to this handler.
    private void onGenderOtherClicked() {
        if (isGenderTimeOut()) return;

        if (Prefs.getInt("userProfileVerified", 0) == 1) {
            requestWarningChangeGender(6);
            return;
        }

        mGenderOther.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
        mGenderMale.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mGenderFemale.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mGenderTransMale.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mGenderTransFemale.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));

        mGenderText.setText(getString(R.string.into_register_gender_other));
        mGender = 6;

        mGenderMale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mGenderFemale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mGenderTransMale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mGenderTransFemale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mGenderOther.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);

        mGenderExpansionLayout.toggle(true);
        Prefs.putLong("userChangeGenderTimeOut", AndroidUtilities.getCurrentTime() + DateUtils.DAY_IN_MILLIS);
    }

    private void onInterestsClicked() {
        start(InterestsFragment.newInstance());
    }

    private void onLikesClicked() {
        start(LikesFragment.newInstance());
    }

    private void onLimitsClicked() {
        start(LimitFragment.newInstance());
    }

    // Detection error path: stops the two-minute timeout, closes the progress dialog and shows the
    // upload-failed text.
    private void onProfileError() {
        if (mHandler != null) mHandler.removeMessages(0);

        hideProgressbar();
        // Both strings are read here, which needs an attached context; the only caller,
        // didReceivedNotification, checks for one first.
        onError(getString(R.string.into_alert_error_profile_image_title), getString(R.string.into_toast_upload_failed));
    }

    // Shown when detection reports a reason, and the reason string s fills the description. OK
    // reopens the image sheet for the current slot: 1 if mClicked1, else 2 if mClicked2, else 3,
    // including when no flag is set.
    private void onNsfwAlert(String s) {
        AlertDialog.Builder builder = new AlertDialog.Builder(_mActivity, R.style.MyDialogTheme);
        LayoutInflater inflater = LayoutInflater.from(_mActivity);
        View view = inflater.inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);
        ((TextView) ViewUtil.findById(view, R.id.into_title_error)).setText(getString(R.string.into_nsfw_detected_title));
        ((TextView) ViewUtil.findById(view, R.id.into_desc_error)).setText(getString(R.string.into_nsfw_detected_desc, s));

        builder.setView(view);
        // reopen the picker for the image slot that was being replaced
        builder.setPositiveButton(R.string.into_btn_okay, (dialog12, id) -> showProfileDialog(mClicked1 ? 1 : mClicked2 ? 2 : 3));
        builder.setCancelable(false);

        final AlertDialog dialog = builder.create();
        dialog.show();

        // Same phone and tablet sizes as onError, and here the button also gets colorAccent.
        float fontSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);

        if (AndroidUtilities.getTabletOption() == 1)
            fontSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        else if (AndroidUtilities.getTabletOption() == 2)
            fontSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);

        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setTextColor(ContextCompat.getColor(_mActivity, R.color.colorAccent));
        positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
    }

    // Consent dialog shown before any image action for the given slot. The checkbox's selected
    // state mirrors its checked state. Pressing Continue with the box unchecked only shows a toast
    // and keeps the dialog open; with the box checked, the image sheet opens and the dialog
    // closes.
    private void onProfileAlert(int type) {
        // Returns without a dialog when detached, since the builder needs an activity.
        if (getActivity() == null) return;
        
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_dark_profile_large : R.layout.into_alert_view_dark_profile, null);
        CheckBox checkBox = ViewUtil.findById(view, R.id.check_box);

        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> checkBox.setSelected(isChecked));

        builder.setView(view);
        builder.setPositiveButton(R.string.into_btn_continue, (dialog12, id) -> {
        });
        builder.setNegativeButton(R.string.into_btn_cancel, null);
        builder.setCancelable(false);

        final AlertDialog dialog = builder.create();
        dialog.show();
        // replaced after show() so the dialog stays open until the box is checked
        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(v -> {
            if (!checkBox.isChecked())
                Toast.makeText(getActivity(), R.string.into_toast_not_agreed, Toast.LENGTH_SHORT).show();
            else {
                // The sheet opens before this dialog is dismissed.
                showProfileDialog(type);
                dialog.dismiss();
            }
        });

        float fontSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);

        if (AndroidUtilities.getTabletOption() == 1)
            fontSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        else if (AndroidUtilities.getTabletOption() == 2)
            fontSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);

        // Only the cancel button is restyled; Continue keeps the theme's size and colour.
        Button cancelButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        cancelButton.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_btn_alert_cancel));
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
    }

    // Slot 1 tap. With slots 2 and 3 both marked, every mark and both swap buttons are cleared. If
    // neither is marked, or the marked slot is paired with an empty slot 1, slot 1 becomes the
    // upload target and the consent dialog opens. Otherwise exactly one other slot is marked and
    // slot 1 has an image, so slot 1 is marked too and the swap buttons appear.
    private void onImage1Clicked() {
        if (mLongPressed2 && mLongPressed3) {
            mStroke1.setBackground(ContextCompat.getDrawable(_mActivity, R.drawable.into_profile_image_stroke));
            mStroke2.setBackground(ContextCompat.getDrawable(_mActivity, R.drawable.into_profile_image_stroke));
            mStroke3.setBackground(ContextCompat.getDrawable(_mActivity, R.drawable.into_profile_image_stroke));
            mCancel.setVisibility(View.INVISIBLE);
            mSwitch.setVisibility(View.INVISIBLE);
            mLongPressed2 = mLongPressed3 = false;
        } else {
            if ((!mLongPressed2 && !mLongPressed3) || (mLongPressed2 && TextUtils.isEmpty(mFileName1)) || (mLongPressed3 && TextUtils.isEmpty(mFileName1))) {
                // Exactly one target flag is set, so every later step that tests mClicked1,
                // mClicked2 and mClicked3 in order resolves to this slot.
                mClicked1 = true;
                mClicked2 = mClicked3 = false;
                onProfileAlert(1);
            } else {
                mStroke1.setBackground(ContextCompat.getDrawable(_mActivity, R.drawable.into_profile_image_stroke_pressed));
                mLongPressed1 = true;
                mCancel.setVisibility(View.VISIBLE);
                mSwitch.setVisibility(View.VISIBLE);
            }
        }
    }

    // Slot 2 tap, with the same rules and slots 1 and 3 as the others.
    private void onImage2Clicked() {
        if (mLongPressed1 && mLongPressed3) {
            mStroke1.setBackground(ContextCompat.getDrawable(_mActivity, R.drawable.into_profile_image_stroke));
            mStroke2.setBackground(ContextCompat.getDrawable(_mActivity, R.drawable.into_profile_image_stroke));
            mStroke3.setBackground(ContextCompat.getDrawable(_mActivity, R.drawable.into_profile_image_stroke));
            mCancel.setVisibility(View.INVISIBLE);
            mSwitch.setVisibility(View.INVISIBLE);
            mLongPressed1 = mLongPressed3 = false;
        } else {
            if ((!mLongPressed1 && !mLongPressed3) || (mLongPressed1 && TextUtils.isEmpty(mFileName2)) || (mLongPressed3 && TextUtils.isEmpty(mFileName2))) {
                mClicked2 = true;
                mClicked1 = mClicked3 = false;
                onProfileAlert(2);
            } else {
                mStroke2.setBackground(ContextCompat.getDrawable(_mActivity, R.drawable.into_profile_image_stroke_pressed));
                mLongPressed2 = true;
                mCancel.setVisibility(View.VISIBLE);
                mSwitch.setVisibility(View.VISIBLE);
            }
        }
    }

    // Slot 3 tap, with the same rules and slots 1 and 2 as the others.
    private void onImage3Clicked() {
        if (mLongPressed1 && mLongPressed2) {
            mStroke1.setBackground(ContextCompat.getDrawable(_mActivity, R.drawable.into_profile_image_stroke));
            mStroke2.setBackground(ContextCompat.getDrawable(_mActivity, R.drawable.into_profile_image_stroke));
            mStroke3.setBackground(ContextCompat.getDrawable(_mActivity, R.drawable.into_profile_image_stroke));
            mCancel.setVisibility(View.INVISIBLE);
            mSwitch.setVisibility(View.INVISIBLE);
            mLongPressed1 = mLongPressed2 = false;
        } else {
            if ((!mLongPressed1 && !mLongPressed2) || (mLongPressed1 && TextUtils.isEmpty(mFileName3)) || (mLongPressed2 && TextUtils.isEmpty(mFileName3))) {
                mClicked3 = true;
                mClicked1 = mClicked2 = false;
                onProfileAlert(3);
            } else {
                mStroke3.setBackground(ContextCompat.getDrawable(_mActivity, R.drawable.into_profile_image_stroke_pressed));
                mLongPressed3 = true;
                mCancel.setVisibility(View.VISIBLE);
                mSwitch.setVisibility(View.VISIBLE);
            }
        }
    }

    /*
     * Click handlers that highlight the selected relationship or sexual orientation option,
     * update its label, store the selection and toggle the matching expansion panel.
     */

    private void onRelationShip2Clicked() {
        mRelationShip2.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
        mRelationShip1.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mRelationShip3.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mRelationShip4.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mRelationShip5.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mRelationShipText.setText(getString(R.string.into_edit_info_relationship_2));

        // Code 2. The same steps as relationship 1 follow.
        mRelationShip = 2;

        mRelationShip1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mRelationShip3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mRelationShip4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mRelationShip5.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mRelationShip2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);
        mRelationshipExpansionLayout.toggle(true);
        mRelationShipPercent.setVisibility(View.GONE);
    }

    private void onRelationShip3Clicked() {
        mRelationShip3.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
        mRelationShip1.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mRelationShip2.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mRelationShip4.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mRelationShip5.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mRelationShipText.setText(getString(R.string.into_edit_info_relationship_3));

        // Code 3. The same steps follow.
        mRelationShip = 3;

        mRelationShip2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mRelationShip1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mRelationShip4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mRelationShip5.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mRelationShip3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);
        mRelationshipExpansionLayout.toggle(true);
        mRelationShipPercent.setVisibility(View.GONE);
    }

    private void onRelationShip4Clicked() {
        mRelationShip4.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
        mRelationShip1.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mRelationShip2.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mRelationShip3.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mRelationShip5.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mRelationShipText.setText(getString(R.string.into_edit_info_relationship_4));

        // Code 4. The same steps follow.
        mRelationShip = 4;

        // The selected option's own drawable is first set to normal here and to pressed a few
        // lines below; the later call is the one that stays.
        mRelationShip4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mRelationShip1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mRelationShip2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mRelationShip3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mRelationShip5.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mRelationShip4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);
        mRelationshipExpansionLayout.toggle(true);
        mRelationShipPercent.setVisibility(View.GONE);
    }

    private void onRelationShip5Clicked() {
        mRelationShip5.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
        mRelationShip1.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mRelationShip2.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mRelationShip3.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mRelationShip4.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mRelationShipText.setText(getString(R.string.into_edit_info_relationship_5));

        // Code 5. The same steps follow.
        mRelationShip = 5;

        // As in the code 4 handler, the later pressed call overrides this one.
        mRelationShip5.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mRelationShip1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mRelationShip2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mRelationShip3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mRelationShip4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mRelationShip5.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);
        mRelationshipExpansionLayout.toggle(true);
        mRelationShipPercent.setVisibility(View.GONE);
    }

    // Orientation 0, reached only through the confirmation dialog. Each orientation handler
    // colours its option yellow with the check drawable and resets the nine others to the normal
    // colour and left drawable. It then sets the label and index and toggles the panel. Unlike
    // body type and relationship, orientation has no hint to hide.
    private void onSexualOrientation0Clicked() {
        mSexualOrientation0.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
        mSexualOrientation1.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mSexualOrientation2.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mSexualOrientation3.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mSexualOrientation4.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mSexualOrientation5.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mSexualOrientation6.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mSexualOrientation7.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mSexualOrientation8.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mSexualOrientation9.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mSexualOrientationText.setText(getString(R.string.into_settings_sexual_orientation_0));

        mSexualOrientation = 0;

        mSexualOrientation1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation5.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation6.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation7.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation8.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation9.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation0.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);
        mSexualOrientationExpansionLayout.toggle(true);
    }

    // Index 1, with the same steps as index 0.
    private void onSexualOrientation1Clicked() {
        mSexualOrientation1.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
        mSexualOrientation0.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mSexualOrientation2.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mSexualOrientation3.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mSexualOrientation4.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mSexualOrientation5.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mSexualOrientation6.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mSexualOrientation7.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mSexualOrientation8.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mSexualOrientation9.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mSexualOrientationText.setText(getString(R.string.into_settings_sexual_orientation_1));

        mSexualOrientation = 1;

        mSexualOrientation0.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation5.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation6.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation7.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation8.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation9.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);
        mSexualOrientationExpansionLayout.toggle(true);
    }

    // Index 2, with the same steps.
    private void onSexualOrientation2Clicked() {
        mSexualOrientation2.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
        mSexualOrientation0.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mSexualOrientation1.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mSexualOrientation3.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mSexualOrientation4.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mSexualOrientation5.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mSexualOrientation6.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mSexualOrientation7.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mSexualOrientation8.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mSexualOrientation9.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mSexualOrientationText.setText(getString(R.string.into_settings_sexual_orientation_2));

        mSexualOrientation = 2;

        mSexualOrientation0.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation5.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation6.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation7.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation8.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation9.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);
        mSexualOrientationExpansionLayout.toggle(true);
    }

    // Index 3, with the same steps.
    private void onSexualOrientation3Clicked() {
        mSexualOrientation3.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
        mSexualOrientation0.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mSexualOrientation1.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mSexualOrientation2.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mSexualOrientation4.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mSexualOrientation5.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mSexualOrientation6.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mSexualOrientation7.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mSexualOrientation8.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mSexualOrientation9.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mSexualOrientationText.setText(getString(R.string.into_settings_sexual_orientation_3));

        mSexualOrientation = 3;

        mSexualOrientation0.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation5.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation6.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation7.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation8.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation9.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);
        mSexualOrientationExpansionLayout.toggle(true);
    }

    // Click handlers for the sexual orientation choices: each one highlights the chosen option,
    // resets the others, updates the label and selected index, and toggles the expansion panel.

	private void onSexualOrientation4Clicked() {
		mSexualOrientation4.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
		mSexualOrientation0.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation1.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation2.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation3.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation5.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation6.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation7.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation8.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation9.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));

		mSexualOrientationText.setText(getString(R.string.into_settings_sexual_orientation_4));
		mSexualOrientation = 4;

		mSexualOrientation0.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mSexualOrientation1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mSexualOrientation2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mSexualOrientation3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mSexualOrientation5.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mSexualOrientation6.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mSexualOrientation7.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mSexualOrientation8.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mSexualOrientation9.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mSexualOrientation4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);
		mSexualOrientationExpansionLayout.toggle(true);
	}

	// Index 5, with the same steps.
	private void onSexualOrientation5Clicked() {
		mSexualOrientation5.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
		mSexualOrientation0.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation1.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation2.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation3.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation4.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation6.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation7.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation8.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation9.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));

		mSexualOrientationText.setText(getString(R.string.into_settings_sexual_orientation_5));
		mSexualOrientation = 5;

		mSexualOrientation0.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mSexualOrientation1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mSexualOrientation2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mSexualOrientation3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mSexualOrientation4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mSexualOrientation6.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mSexualOrientation7.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mSexualOrientation8.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mSexualOrientation9.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mSexualOrientation5.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);
		mSexualOrientationExpansionLayout.toggle(true);
	}

	// Index 6, with the same steps.
	private void onSexualOrientation6Clicked() {
		mSexualOrientation6.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
		mSexualOrientation0.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation1.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation2.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation3.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation4.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation5.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation7.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation8.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation9.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));

		mSexualOrientationText.setText(getString(R.string.into_settings_sexual_orientation_6));
		mSexualOrientation = 6;

		mSexualOrientation0.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mSexualOrientation1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mSexualOrientation2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mSexualOrientation3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mSexualOrientation4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mSexualOrientation5.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mSexualOrientation7.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mSexualOrientation8.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mSexualOrientation9.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mSexualOrientation6.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);
		mSexualOrientationExpansionLayout.toggle(true);
	}

	// Index 7, with the same steps.
	private void onSexualOrientation7Clicked() {
		mSexualOrientation7.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
		mSexualOrientation0.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation1.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation2.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation3.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation4.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation5.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation6.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation8.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation9.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));

		mSexualOrientationText.setText(getString(R.string.into_settings_sexual_orientation_7));
		mSexualOrientation = 7;

		mSexualOrientation0.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mSexualOrientation1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mSexualOrientation2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mSexualOrientation3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mSexualOrientation4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mSexualOrientation5.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mSexualOrientation6.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mSexualOrientation8.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mSexualOrientation9.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mSexualOrientation7.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);
		mSexualOrientationExpansionLayout.toggle(true);
	}

	// Index 8, with the same steps.
	private void onSexualOrientation8Clicked() {
		mSexualOrientation8.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
		mSexualOrientation0.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation1.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation2.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation3.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation4.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation5.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation6.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation7.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation9.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));

		mSexualOrientationText.setText(getString(R.string.into_settings_sexual_orientation_8));
		mSexualOrientation = 8;

		mSexualOrientation0.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mSexualOrientation1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mSexualOrientation2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mSexualOrientation3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mSexualOrientation4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mSexualOrientation5.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mSexualOrientation6.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mSexualOrientation7.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mSexualOrientation9.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mSexualOrientation8.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);
		mSexualOrientationExpansionLayout.toggle(true);
	}

	// Index 9. The confirmation dialog also sends any index above 8 here.
	private void onSexualOrientation9Clicked() {
		mSexualOrientation9.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
		mSexualOrientation0.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation1.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation2.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation3.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation4.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation5.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation6.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation7.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation8.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));

		mSexualOrientationText.setText(getString(R.string.into_settings_sexual_orientation_9));
		mSexualOrientation = 9;

		mSexualOrientation0.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mSexualOrientation1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mSexualOrientation2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mSexualOrientation3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mSexualOrientation4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mSexualOrientation5.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mSexualOrientation6.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mSexualOrientation7.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mSexualOrientation8.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mSexualOrientation9.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);
		mSexualOrientationExpansionLayout.toggle(true);
	}

    /*
     * Screen for editing the user's profile details and photos.
     */

    private void onSwitchClicked() {

        // Exchanges two marked slots. The first pair found among 1-2, 1-3 and 2-3 swaps its images
        // and all four per-slot fields (name, medium name, blurred name, NSFW flag) through
        // temporaries. With fewer than two marks nothing is swapped. Marks, strokes and swap
        // buttons are reset afterwards in every case, and only in-memory fields and views change
        // here.
        if (mLongPressed1 && mLongPressed2) {
            // The views are reloaded from the names before the fields are exchanged, so each view
            // gets the other slot's current name.
            mImage1.setImage(mFileName2, null,
                    ContextCompat.getDrawable(_mActivity, R.drawable.into_ic_profile_round));
            mImage2.setImage(mFileName1, null,
                    ContextCompat.getDrawable(_mActivity, R.drawable.into_ic_profile_round));

            String profileUrl = mFileName1;
            String profileUrlMedium = mFileName1Medium;
            String profileUrlThumb = mFilenameBlurred1;
            int isFileNameNsfw = mIsFileNameNsfw1;
            mFileName1 = mFileName2;
            mFileName1Medium = mFileName2Medium;
            mFilenameBlurred1 = mFilenameBlurred2;
            mIsFileNameNsfw1 = mIsFileNameNsfw2;
            mFileName2 = profileUrl;
            mFileName2Medium = profileUrlMedium;
            mFilenameBlurred2 = profileUrlThumb;
            mIsFileNameNsfw2 = isFileNameNsfw;

            Log.d(TAG, "mIsFileNameNsfw1 == " + mIsFileNameNsfw1);
            Log.d(TAG, "mIsFileNameNsfw2 == " + mIsFileNameNsfw2);
        } else if (mLongPressed1 && mLongPressed3) {
            mImage1.setImage(mFileName3, null,
                    ContextCompat.getDrawable(_mActivity, R.drawable.into_ic_profile_round));
            mImage3.setImage(mFileName1, null,
                    ContextCompat.getDrawable(_mActivity, R.drawable.into_ic_profile_round));

            String profileUrl = mFileName1;
            String profileUrlMedium = mFileName1Medium;
            String profileUrlThumb = mFilenameBlurred1;
            int isFileNameNsfw = mIsFileNameNsfw1;
            mFileName1 = mFileName3;
            mFileName1Medium = mFileName3Medium;
            mFilenameBlurred1 = mFilenameBlurred3;
            mIsFileNameNsfw1 = mIsFileNameNsfw3;
            mFileName3 = profileUrl;
            mFileName3Medium = profileUrlMedium;
            mFilenameBlurred3 = profileUrlThumb;
            mIsFileNameNsfw3 = isFileNameNsfw;

            Log.d(TAG, "mIsFileNameNsfw1 == " + mIsFileNameNsfw1);
            Log.d(TAG, "mIsFileNameNsfw3 == " + mIsFileNameNsfw3);

        } else if (mLongPressed2 && mLongPressed3) {
            mImage2.setImage(mFileName3, null,
                    ContextCompat.getDrawable(_mActivity, R.drawable.into_ic_profile_round));
            mImage3.setImage(mFileName2, null,
                    ContextCompat.getDrawable(_mActivity, R.drawable.into_ic_profile_round));

            String profileUrl = mFileName2;
            String profileUrlMedium = mFileName2Medium;
            String profileUrlThumb = mFilenameBlurred2;
            int isFileNameNsfw = mIsFileNameNsfw2;
            mFileName2 = mFileName3;
            mFileName2Medium = mFileName3Medium;
            mFilenameBlurred2 = mFilenameBlurred3;
            mIsFileNameNsfw2 = mIsFileNameNsfw3;
            mFileName3 = profileUrl;
            mFileName3Medium = profileUrlMedium;
            mFilenameBlurred3 = profileUrlThumb;
            mIsFileNameNsfw3 = isFileNameNsfw;

            Log.d(TAG, "mIsFileNameNsfw2 == " + mIsFileNameNsfw2);
            Log.d(TAG, "mIsFileNameNsfw3 == " + mIsFileNameNsfw3);
        }

        mLongPressed1 = false;
        mLongPressed2 = false;
        mLongPressed3 = false;
        mStroke1.setBackground(ContextCompat.getDrawable(_mActivity, R.drawable.into_profile_image_stroke));
        mStroke2.setBackground(ContextCompat.getDrawable(_mActivity, R.drawable.into_profile_image_stroke));
        mStroke3.setBackground(ContextCompat.getDrawable(_mActivity, R.drawable.into_profile_image_stroke));

        mCancel.setVisibility(View.INVISIBLE);
        mSwitch.setVisibility(View.INVISIBLE);
    }

    // Saves the edited state and is called from onInvisible. Each field is compared with its Prefs
    // value and written only when different, which sets an is...Updated flag. Body type,
    // relationship, height and work also set progress flags, and height and work remove their keys
    // when empty. The completion score is then rebuilt, and if any flag is set one
    // scheduleUpdateEditInfo job carries every current value. Anonymous browsing goes in its own
    // job.
    private void onUpdateInformation() {
        try {
            boolean isPersonalityUpdated = false;
            // Personality and goal are compared even when 0, so 0 is a value that can be saved for
            // them, unlike body type or relationship.
            if (mPersonality != Prefs.getInt("infoPersonality", 0)) {
                isPersonalityUpdated = true;
                Prefs.putInt("infoPersonality", mPersonality);
            }
            boolean isPlatformGoalUpdated = false;
            if (mPlatformGoal != Prefs.getInt("platformGoal", 0)) {
                isPlatformGoalUpdated = true;
                Prefs.putInt("platformGoal", mPlatformGoal);
            }
            boolean isSexualOrientationUpdated = false;
            if (mSexualOrientation != Prefs.getInt("infoSexuality", 0)) {
                isSexualOrientationUpdated = true;
                Prefs.putInt("infoSexuality", mSexualOrientation);
            }
            boolean isGenderUpdated = false;
            if (mGender != Prefs.getInt("userGender", 0)) {
                isGenderUpdated = true;
                Prefs.putInt("userGender", mGender);
            }
            boolean isBodyTypeUpdated = false;
            // 0 means unset: the progress flag and the stored value are left as they are.
            if (mBodyType != 0) {
                Prefs.putBoolean("infoBodyTypeProgress", true);
                if (mBodyType != Prefs.getInt("infoBodyType", 0)) {
                    isBodyTypeUpdated = true;
                    Prefs.putInt("infoBodyType", mBodyType);
                }
            }
            boolean isShowAgeUpdated = false;
            // These defaults must match the ones used in initViews (1 for age, country and nearby,
            // 0 for anonymous), or an untouched switch would compare as changed.
            if (mShowAge != Prefs.getInt("infoShowAge", 1)) {
                isShowAgeUpdated = true;
                Prefs.putInt("infoShowAge", mShowAge);
            }
            boolean isAnonymousBrowsingUpdated = false;
            if (mAnonymousBrowsing != Prefs.getInt("preferenceAnonymousViewing", 0)) {
                isAnonymousBrowsingUpdated = true;
                Prefs.putInt("preferenceAnonymousViewing", mAnonymousBrowsing);
            }
            boolean isShowCountryUpdated = false;
            if (mShowCountry != Prefs.getInt("infoShowCountry", 1)) {
                isShowCountryUpdated = true;
                Prefs.putInt("infoShowCountry", mShowCountry);
            }
            boolean isShowNearbyUpdated = false;
            if (mShowNearby != Prefs.getInt("infoShowNearby", 1)) {
                isShowNearbyUpdated = true;
                Prefs.putInt("infoShowNearby", mShowNearby);
            }
            Log.d(TAG, "444444444444444444444444444444444444444444444444444");
            boolean isRelationShipUpdated = false;
            if (mRelationShip != 0) {
                Prefs.putBoolean("infoRelationShipProgress", true);
                if (mRelationShip != Prefs.getInt("infoRelationship", 0)) {
                    isRelationShipUpdated = true;
                    Prefs.putInt("infoRelationship", mRelationShip);
                }
            }
            boolean isBodyHeightUpdated = false;
            // A height of 0 counts as unset: progress is cleared and the key removed without
            // setting isBodyHeightUpdated. The height sheet produces 0 when its first entry is
            // chosen.
            if (mBodyHeight != 0) {
                Prefs.putBoolean("infoBodyHeightProgress", true);
                if (mBodyHeight != Prefs.getInt("infoBodyHeight", 0)) {
                    isBodyHeightUpdated = true;
                    Prefs.putInt("infoBodyHeight", mBodyHeight);
                }
            } else {
                Prefs.putBoolean("infoBodyHeightProgress", false);
                Prefs.remove("infoBodyHeight");
            }

            Log.d(TAG, "66666666666666666666666666666666666666666666666666666666");

            boolean isWorkUpdated = false;
            // Clearing the work text removes the key and clears progress but does not set
            // isWorkUpdated, so that change alone schedules no job.
            if (!TextUtils.isEmpty(mCurrentWork)) {
                Prefs.putBoolean("infoWorkProgress", true);
                if (!mCurrentWork.equals(Prefs.getString("infoWork", ""))) {
                    isWorkUpdated = true;
                    Prefs.putString("infoWork", mCurrentWork);
                }
            } else {
                Prefs.putBoolean("infoWorkProgress", false);
                Prefs.remove("infoWork");
            }
            boolean isBioUpdated = false;
            // The bio works the same way: an empty bio removes the stored key and sets no update
            // flag.
            if (!TextUtils.isEmpty(mCurrentBio)) {
                if (!mCurrentBio.equals(Prefs.getString("userProfileBio", ""))) {
                    isBioUpdated = true;
                    Prefs.putString("userProfileBio", mCurrentBio);
                }
            } else {
                Prefs.remove("userProfileBio");
            }

            // Verification progress is only ever switched on here. requestWarningChangeGender is
            // where it is switched off.
            if (mVerified == 1) {
                Prefs.putBoolean("infoVerifyProgress", true);
            }

            boolean isCountryUpdated = false;
            // The picker's code is taken only when it is non-empty and differs from mCountryCode.
            // mCountryCode is then updated, so a second call in the same session sees no change.
            if (!TextUtils.isEmpty(mCountryPicker.getSelectedCountryNameCode()) && !mCountryCode.equals(mCountryPicker.getSelectedCountryNameCode())) {
                isCountryUpdated = true;
                mCountryCode = mCountryPicker.getSelectedCountryNameCode();
                Prefs.putString("infoCountry", mCountryCode);
            }

            // These flags are read back after the writes above, so progress set in this call is
            // counted.
            boolean isProfileUrlProgress = Prefs.getBoolean("userProfilePictureProgress", false);
            boolean isProfileUrl1Progress = Prefs.getBoolean("userProfilePictureExtra1Progress", false);
            boolean isProfileUrl2Progress = Prefs.getBoolean("userProfilePictureExtra2Progress", false);
            boolean isProfileUrl3Progress = Prefs.getBoolean("userProfilePictureExtra3Progress", false);
            boolean isBodyTypeProgress = Prefs.getBoolean("infoBodyTypeProgress", false);
            boolean isRelationShipProgress = Prefs.getBoolean("infoRelationShipProgress", false);
            boolean isWorkProgress = Prefs.getBoolean("infoWorkProgress", false);
            boolean isBodyHeightProgress = Prefs.getBoolean("infoBodyHeightProgress", false);
            boolean isVerifyProgress = Prefs.getBoolean("infoVerifyProgress", false);

            // Profile completion score built up from the filled-in sections
            int imageTyp1;
            // Same formula as getCompletedPercentage, written out step by step: 50 base, 55 with
            // the main photo, then +5 for each extra photo, body type, relationship, work and
            // height, and +10 for verification. Example: main photo, extra photo 1 and work give
            // 55 + 5 + 5 = 65. imageTyp3 ends as the score sent to the worker.
            if (isProfileUrlProgress) {
                imageTyp1 = 55;
            } else {
                imageTyp1 = 50;
            }
            int imageTyp2;
            if (isProfileUrl1Progress) {
                imageTyp2 = imageTyp1 + 5;
            } else {
                imageTyp2 = imageTyp1;
            }
            int imageTyp3;
            if (isProfileUrl2Progress) {
                imageTyp3 = imageTyp2 + 5;
            } else {
                imageTyp3 = imageTyp2;
            }
            if (isProfileUrl3Progress) {
                imageTyp3 += 5;
            }

            if (isBodyTypeProgress) {
                imageTyp3 += 5;
            }
            if (isRelationShipProgress) {
                imageTyp3 += 5;
            }
            if (isWorkProgress) {
                imageTyp3 += 5;
            }
            if (isBodyHeightProgress) {
                imageTyp3 += 5;
            }
            if (isVerifyProgress) {
                imageTyp3 += 10;
            }

            Log.d(TAG, "mBodyHeight == " + mBodyHeight);
            Log.d(TAG, "imageTyp1 == " + 0);
            Log.d(TAG, "imageTyp2 == " + 0);
            Log.d(TAG, "imageTyp3 == " + 0);
            Log.d(TAG, "isGenderUpdated == " + isGenderUpdated);
            Log.d(TAG, "isProfileUrl1Progress == " + isProfileUrl1Progress);
            Log.d(TAG, "isProfileUrl2Progress == " + isProfileUrl2Progress);
            Log.d(TAG, "isProfileUrl3Progress == " + isProfileUrl3Progress);
            boolean isMeasurementUpdated = false;
            // infoMeasurement defaults to 1 when absent. A value of 1 is rewritten as 0 and counts
            // as an update, so the first save with the key absent or 1 schedules the job even with
            // no other change. After that, the stored 0 leaves the flag false.
            int measure = Prefs.getInt("infoMeasurement", 1);
            if (measure == 1) {
                isMeasurementUpdated = true;
                measure = 0;
                Prefs.putInt("infoMeasurement", measure);
            }

            // One job carries every field, changed or not, together with each field's flag, and
            // the profile fragment is then told to refresh.
            if (isPersonalityUpdated || isSexualOrientationUpdated || isGenderUpdated || isBodyTypeUpdated ||
                    isShowAgeUpdated || isRelationShipUpdated || isWorkUpdated || isMeasurementUpdated ||
                    isBodyHeightUpdated || isCountryUpdated || isShowCountryUpdated || isShowNearbyUpdated || isBioUpdated || isPlatformGoalUpdated) {
                WorkLauncher.scheduleUpdateEditInfo(mBodyType, mPersonality, mSexualOrientation, mGender, mBodyHeight, measure, mShowCountry, mShowNearby,
                        mShowAge, mRelationShip, mCurrentWork, mCountryCode, mCurrentBio, mPlatformGoal, imageTyp3, isBodyTypeUpdated, isPersonalityUpdated,
                        isSexualOrientationUpdated, isGenderUpdated, isBodyHeightUpdated, isMeasurementUpdated, isShowAgeUpdated, isRelationShipUpdated, isWorkUpdated, isCountryUpdated,
                        isShowCountryUpdated, isShowNearbyUpdated, isBioUpdated, isPlatformGoalUpdated, true);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.profileFragmentUpdateInformation);
            }

            // Anonymous browsing is sent separately; changing it alone does not trigger the main
            // job.
            if (isAnonymousBrowsingUpdated) {
                WorkLauncher.scheduleExtraSettingsService(mAnonymousBrowsing);
            }

        } catch (Exception e) {
            // Any exception in this method, including one from a Prefs call, is recorded and
            // reported with a toast. Writes made before the exception stay in Prefs.
            FirebaseCrashlytics.getInstance().recordException(e);
            Toast.makeText(_mActivity, R.string.into_layout_edit_info_update_failed, Toast.LENGTH_SHORT).show();
        }
    }

    // Opens VerifyActivity with a right-to-left slide. Nothing here waits for a result, and the
    // button text changes only through the localVerifyStatusUpdate event.
    private void onVerifyClicked() {
        if (getActivity() == null) {
            return;
        }
        Intent intent = new Intent(_mActivity, VerifyActivity.class);
        startActivity(intent);
        requireActivity().overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }

    // Work editor dialog. Unlike the bio dialog, OK closes it directly through the builder
    // listener. Non-empty text becomes mCurrentWork and the label and hides the hint. Empty text
    // clears both and shows the hint again. No content checks run here.
    private void onWorkClicked() {
        View viewLayout;
        boolean isTextSizeLarge = Prefs.getBoolean("preferenceTextSizeLarge", false);
        if (isTextSizeLarge) {
            viewLayout = LayoutInflater.from(_mActivity).inflate(R.layout.item_view_enter_work_large, null);
        } else {
            viewLayout = LayoutInflater.from(_mActivity).inflate(R.layout.item_view_enter_work, null);
        }

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(_mActivity, R.style.MyDialogTheme);
        alertDialog.setView(viewLayout);
        // The work layout's field uses the into_work id as well.
        final EditText mEnterWork = viewLayout.findViewById(R.id.into_work);
        try {
            EditTextTint.applyColor(mEnterWork, ContextCompat.getColor(_mActivity, R.color.into_settings_location), ContextCompat.getColor(_mActivity, R.color.into_settings_location));
        } catch (EditTextTint.EditTextTintError e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        if (!TextUtils.isEmpty(mCurrentWork)) {
            mEnterWork.setText(mCurrentWork);
            mEnterWork.setSelection(mCurrentWork.length());
        }

        mEnterWork.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
                // s is the text before the change, so once it is longer than 35 characters every
                // further edit shows the toast. The text itself is not trimmed.
                if (s.length() > 35) {
                    Toast.makeText(_mActivity, R.string.into_toast_work_length, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        alertDialog.setCancelable(false)
                .setPositiveButton(R.string.into_btn_ok, (dialog, id) -> {
                    if (!TextUtils.isEmpty(mEnterWork.getText())) {
                        mCurrentWork = mEnterWork.getText().toString();
                        mWorkSelect.setText(mEnterWork.getText());

                        mWorkPercent.setVisibility(View.GONE);
                    } else {
                        // Empty text becomes "", which onUpdateInformation treats as cleared.
                        mCurrentWork = "";
                        mWorkSelect.setText("");
                        mWorkPercent.setVisibility(View.VISIBLE);
                        mWorkPercent.setText(getString(R.string.into_complete_coins_5));
                    }
                    BaseBackFragment.hideKeyboard(mEnterWork);
                })
                .setNegativeButton(R.string.into_btn_cancel, (dialog, id) -> {
                    BaseBackFragment.hideKeyboard(mEnterWork);
                    dialog.cancel();
                });

        final Dialog dialog = alertDialog.create();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(_mActivity, R.drawable.into_dialog_work));
        }
        // The window background is set before show(), and then the keyboard is forced open as in
        // the bio dialog.
        dialog.show();
        mEnterWork.requestFocus();
        InputMethodManager imm = (InputMethodManager) _mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    // Information-only notice for paid profiles. OK closes it and nothing else changes.
    private void paidProfileChangeGenderWarning() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(_mActivity, R.style.MyDialogTheme);
        View viewLayout;

        boolean isTextSizeLarge = Prefs.getBoolean("preferenceTextSizeLarge", false);
        if (isTextSizeLarge) {
            viewLayout = LayoutInflater.from(_mActivity).inflate(R.layout.into_alert_view_dark_large, null);
        } else {
            viewLayout = LayoutInflater.from(_mActivity).inflate(R.layout.into_alert_view_dark, null);
        }
        alertDialog.setView(viewLayout);
        TextView textViewTitle = (TextView) ViewUtil.findById(viewLayout, R.id.into_title_error);
        textViewTitle.setText(getString(R.string.into_alert_change_gender_paid_title));
        TextView textViewDesc = (TextView) ViewUtil.findById(viewLayout, R.id.into_desc_error);
        textViewDesc.setText(getString(R.string.into_alert_change_gender_paid_desc));
        alertDialog.setPositiveButton(R.string.into_btn_ok, null);

        final AlertDialog dialog = alertDialog.create();
        dialog.show();
        // Same sizing rule as onError, in pixels; it is applied after show() below.
        float alertTextSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15f : 14f);
        if (AndroidUtilities.getTabletOption() == 1) {
            alertTextSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18f : 17f);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            alertTextSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18f : 17f);
        }
        // getButton only returns the buttons after show().
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, alertTextSize);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(_mActivity, R.color.into_btn_alert_cancel));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, alertTextSize);
    }


    // Confirms a gender change on a verified profile. For userProfileType 1 only the paid-profile
    // notice appears. Otherwise an active timeout stops here. Confirming clears verification and
    // its progress, posts the status and paid-profile events, then calls the click handler for
    // userGender: 1 male, 2 female, 3 trans male, 4 trans female, any other value other. With
    // verification now 0, that handler applies the change.
    private void requestWarningChangeGender(int userGender) {
        // Paid profiles get their own warning; a timed-out change stops here.
        // Otherwise show the alert
        if (Prefs.getInt("userProfileType", 0) == 1) {
            paidProfileChangeGenderWarning();
            return;
        }
        // The explanation toast for a blocked change comes from isGenderTimeOut itself.
        if (isGenderTimeOut()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(_mActivity, R.style.MyDialogTheme);
        View view;
        view = LayoutInflater.from(_mActivity)
                    .inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);
        builder.setView(view);
        TextView title = ViewUtil.findById(view, R.id.into_title_error);
        title.setText(getString(R.string.into_alert_change_gender_title));
        TextView desc = ViewUtil.findById(view, R.id.into_desc_error);
        desc.setText(getString(Prefs.getInt("userProfileType", 0) == 1 ? R.string.into_alert_change_gender_desc2 :
                R.string.into_alert_change_gender_desc));

        builder.setPositiveButton(R.string.into_btn_check_change, (dialogInterface, i1) -> {
            if (Prefs.getInt("userProfileType", 0) == 1) {
                deleteSessions();
            }
            // These two writes must come before the handler call below, because the handler sends
            // any profile whose stored verified value is 1 back to this dialog.
            Prefs.putInt("userProfileVerified", 0);
            Prefs.putBoolean("infoVerifyProgress", false);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.localVerifyStatusUpdate, 0);
            //remove paid in fragment
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.profileFragmentUpdatePaidProfile);
            if (userGender == 1) {
                onGenderMaleClicked();
            }
            else if (userGender == 2) {
                onGenderFemaleClicked();
            }
            else if (userGender == 3) {
                onGenderTransMaleClicked();
            }
            else if (userGender == 4) {
                onGenderTransFemaleClicked();
            } else {
                onGenderOtherClicked();
            }
            //refresh
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.localVerifyStatusUpdate, 0);
        });
        builder.setNegativeButton(R.string.into_btn_cancel, null);

        AlertDialog dialog = builder.create();
        dialog.show();

        // Button text size: 14 dp (15 large) when getTabletOption() is 0, and 17 dp (18 large) for
        // any other value. It is used for both buttons.
        float lowerBtnSize = AndroidUtilities.getTabletOption() == 0 ? AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14) :
                AndroidUtilities.getTabletOption() == 1 ? AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17) :
                        AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        TextView btnChange = (TextView) dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        btnChange.setTextSize(TypedValue.COMPLEX_UNIT_PX, lowerBtnSize);
        TextView btnCancel = (TextView) dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        btnCancel.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_btn_alert_cancel));
        btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, lowerBtnSize);
    }

    // The parameter shadows the field of the same name. Confirming calls
    // onSexualOrientationNClicked for 0 to 8 and the index 9 handler for any other value. The
    // field changes only inside those handlers; cancel leaves it alone.
    private void requestWarningChangeSexualOrientation(int mSexualOrientation) {
        AlertDialog.Builder builder = new AlertDialog.Builder(_mActivity, R.style.MyDialogTheme);
        View view;
        view = LayoutInflater.from(_mActivity)
                .inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);
        builder.setView(view);
        TextView title = ViewUtil.findById(view, R.id.into_title_error);
        title.setText(getString(R.string.into_alert_sexual_orientation_title));
        TextView desc = ViewUtil.findById(view, R.id.into_desc_error);
        desc.setText(getString(R.string.into_alert_sexual_orientation_desc));
        builder.setPositiveButton(R.string.into_btn_check_change, (dialogInterface, i1) -> {
            if (mSexualOrientation == 0) {
                onSexualOrientation0Clicked();
            }
            else if (mSexualOrientation == 1) {
                onSexualOrientation1Clicked();
            }
            else if (mSexualOrientation == 2) {
                onSexualOrientation2Clicked();
            }
            else if (mSexualOrientation == 3) {
                onSexualOrientation3Clicked();
            }
            else if (mSexualOrientation == 4) {
                onSexualOrientation4Clicked();
            }
            else if (mSexualOrientation == 5) {
                onSexualOrientation5Clicked();
            }
            else if (mSexualOrientation == 6) {
                onSexualOrientation6Clicked();
            }
            else if (mSexualOrientation == 7) {
                onSexualOrientation7Clicked();
            }
            else if (mSexualOrientation == 8) {
                onSexualOrientation8Clicked();
            } else {
                onSexualOrientation9Clicked();
            }
        });
        builder.setNegativeButton(R.string.into_btn_cancel, null);

        AlertDialog dialog = builder.create();
        dialog.show();

        float lowerBtnSize = AndroidUtilities.getTabletOption() == 0 ? AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14) :
                AndroidUtilities.getTabletOption() == 1 ? AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17) :
                        AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        TextView btnChange = (TextView) dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        btnChange.setTextSize(TypedValue.COMPLEX_UNIT_PX, lowerBtnSize);
        TextView btnCancel = (TextView) dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        btnCancel.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_btn_alert_cancel));
        btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, lowerBtnSize);
    }

    // Builds the two-part mask caption: the phrase for delta in white regular type, a space, then
    // the hashtag in semi-bold with its mask colour. delta 1 to 3 each pick their own phrase,
    // colour and hashtag, and any other value gets set 4. Example: delta 2 gives phrase_2, a space
    // and hashtag_2 in mask_color_2.
    private void setVibeText(TextView tv, int delta) {
        SpannableBuilder builder = new SpannableBuilder(requireActivity());
        // 13 dp (14 large) on phones, 16 or 17 on tablet option 1, 17 or 18 on tablet option 2.
        int phraseTextSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 14 : 13);
        if (AndroidUtilities.getTabletOption() == 1) {
            phraseTextSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 17 : 16);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            phraseTextSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        }

        SpannableBuilder.Style style = builder.createStyle();
        style.setDpSize(phraseTextSize)
                .setFont("fonts/Poppins-Regular.ttf")
                .setColor(ContextCompat.getColor(requireContext(), R.color.white))
                .apply();

        builder.append(getString(delta == 1 ? R.string.into_mask_phrase_1 : delta == 2 ? R.string.into_mask_phrase_2 :
                delta == 3 ? R.string.into_mask_phrase_3 : R.string.into_mask_phrase_4));

        builder.append(" ");

        // clearStyle ends the first span before the second style starts, so the colours do not
        // mix.
        builder.clearStyle();
        style = builder.createStyle();

        style.setDpSize(phraseTextSize)
                .setFont("fonts/Poppins-SemiBold.ttf")
                .setColor(ContextCompat.getColor(requireContext(), delta == 1 ? R.color.into_mask_color_1 : delta == 2 ?
                        R.color.into_mask_color_2 : delta == 3 ? R.color.into_mask_color_3 : R.color.into_mask_color_4))
                .apply();

        builder.append(getString(delta == 1 ? R.string.into_mask_hashtag_1 : delta == 2 ? R.string.into_mask_hashtag_2 :
                delta == 3 ? R.string.into_mask_hashtag_3 : R.string.into_mask_hashtag_4));

        tv.setText(builder.build());
    }

    // Picks the progress dialog style from text size and tablet option; both tablet options use
    // the tablet_1 styles. It builds a dialog with no title that the user cannot cancel, and
    // showProgressbar shows it later.
    private void setupProgressBar() {
        int styleId = Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.style.into_progress_style_large : R.style.into_progress_style;
        if (AndroidUtilities.getTabletOption() == 1) {
            if (!Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                styleId = R.style.into_progress_style_tablet_1;
            } else {
                styleId = R.style.into_progress_style_large_tablet_1;
            }
        } else if (AndroidUtilities.getTabletOption() == 2) {
            if (!Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                styleId = R.style.into_progress_style_tablet_1;
            } else {
                styleId = R.style.into_progress_style_large_tablet_1;
            }
        }
        mProgressDialog = new ProgressDialog(_mActivity, styleId);
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgressDialog.setMessage(getString(R.string.into_progress_dialog_processing));
        mProgressDialog.setCancelable(false);
    }

    // Toggling fires mSwitchAge's listener, which updates mShowAge and its text.
    private void showAge() {
        mSwitchAge.toggle();
    }

    // Without a subscription the premium dialog is requested and the switch is not touched. The
    // switch listener has its own guard for direct taps.
    private void showAnonymous() {
        if (!Prefs.getBoolean("userSubscriptionActive", false)) {
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.showPremiumDialog, 15);
            return;
        }
        mSwitchAnonymous.toggle();
    }

    // Same guard as showAnonymous, with the argument 12 that the country switch listener also
    // sends.
    private void showCountry() {
        if (!Prefs.getBoolean("userSubscriptionActive", false)) {
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.showPremiumDialog, 12);
            return;
        }
        mSwitchCountry.toggle();
    }

    /* Purpose: Show platform goal dialog */
    private void showGoalDialog() {
        // Goal picker sheet with six cards. The card for the current goal (1 to 6) starts
        // highlighted, and with goal 0 none is. A card tap highlights that card, resets the
        // others, sets mPlatformGoal, shows the goal icon and text, and dismisses the sheet after
        // 150 ms. The choice is saved only by onUpdateInformation.
        BottomSheet.Builder builder = new BottomSheet.Builder(_mActivity);

        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);
        View sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_goal, null);

        builder.setCustomView(sheetView);
        BottomSheet sheet = builder.create();

        // The sheet is shown before its background colour is set and before the cards are styled.
        sheet.show();
        sheet.setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.into_settings_bg));

        ConstraintLayout item1 = ViewUtil.findById(sheetView, R.id.into_item_1);
        ConstraintLayout item2 = ViewUtil.findById(sheetView, R.id.into_item_2);
        ConstraintLayout item3 = ViewUtil.findById(sheetView, R.id.into_item_3);
        ConstraintLayout item4 = ViewUtil.findById(sheetView, R.id.into_item_4);
        ConstraintLayout item5 = ViewUtil.findById(sheetView, R.id.into_item_5);
        ConstraintLayout item6 = ViewUtil.findById(sheetView, R.id.into_item_6);

        if (mPlatformGoal == 1) {
            item1.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward_selected));
            item2.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item3.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item4.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item5.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item6.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
        } else if (mPlatformGoal == 2) {
            item1.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item2.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward_selected));
            item3.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item4.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item5.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item6.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
        } else if (mPlatformGoal == 3) {
            item1.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item2.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item3.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward_selected));
            item4.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item5.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item6.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
        }else if (mPlatformGoal == 4) {
            item1.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item2.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item3.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item4.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward_selected));
            item5.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item6.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
        }else if (mPlatformGoal == 5) {
            item1.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item2.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item3.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item4.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item5.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward_selected));
            item6.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
        }else if (mPlatformGoal == 6) {
            item1.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item2.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item3.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item4.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item5.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item6.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward_selected));
        }

        // Each card listener repeats these steps with its own number; only the number and the
        // resources differ.
        item1.setOnClickListener(view -> {
            item1.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward_selected));
            item2.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item3.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item4.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item5.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item6.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            mPlatformGoal = 1;
            mGoalIcon.setVisibility(View.VISIBLE);
            mGoalIcon.setImageResource(R.drawable.into_ic_goal_1);
            mGoalSelect.setText(getString(R.string.into_platform_goal_1));
            // The 150 ms delay leaves the new highlight on screen that long before the sheet
            // closes.
            AndroidUtilities.runOnUIThread(sheet::dismiss, 150);
        });

        item2.setOnClickListener(view -> {
            item1.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item2.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward_selected));
            item3.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item4.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item5.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item6.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            mPlatformGoal = 2;
            mGoalIcon.setVisibility(View.VISIBLE);
            mGoalIcon.setImageResource(R.drawable.into_ic_goal_2);
            mGoalSelect.setText(getString(R.string.into_platform_goal_2));
            AndroidUtilities.runOnUIThread(sheet::dismiss, 150);
        });

        item3.setOnClickListener(view -> {
            item1.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item2.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item3.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward_selected));
            item4.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item5.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item6.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            mPlatformGoal = 3;
            mGoalIcon.setVisibility(View.VISIBLE);
            mGoalIcon.setImageResource(R.drawable.into_ic_goal_3);
            mGoalSelect.setText(getString(R.string.into_platform_goal_3));
            AndroidUtilities.runOnUIThread(sheet::dismiss, 150);
        });

        item4.setOnClickListener(view -> {
            item1.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item2.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item3.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item4.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward_selected));
            item5.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item6.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            mPlatformGoal = 4;
            mGoalIcon.setVisibility(View.VISIBLE);
            mGoalIcon.setImageResource(R.drawable.into_ic_goal_4);
            mGoalSelect.setText(getString(R.string.into_platform_goal_4));
            AndroidUtilities.runOnUIThread(sheet::dismiss, 150);
        });

        item5.setOnClickListener(view -> {
            item1.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item2.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item3.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item4.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item5.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward_selected));
            item6.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            mPlatformGoal = 5;
            mGoalIcon.setVisibility(View.VISIBLE);
            mGoalIcon.setImageResource(R.drawable.into_ic_goal_5);
            mGoalSelect.setText(getString(R.string.into_platform_goal_5));
            AndroidUtilities.runOnUIThread(sheet::dismiss, 150);
        });

        item6.setOnClickListener(view -> {
            item1.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item2.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item3.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item4.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item5.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item6.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward_selected));
            mPlatformGoal = 6;
            mGoalIcon.setVisibility(View.VISIBLE);
            mGoalIcon.setImageResource(R.drawable.into_ic_goal_6);
            mGoalSelect.setText(getString(R.string.into_platform_goal_6));
            AndroidUtilities.runOnUIThread(sheet::dismiss, 150);
        });
    }


    // Height picker sheet built in code: a title, a line describing the current choice, a
    // NumberPicker2 over R.array.height, and a bottom bar with Select and Cancel. Select stores
    // the picker index in mBodyHeight and shows that array entry, and Cancel just closes the
    // sheet.
    private void showHeightSheet() {
        BottomSheet.Builder builder = new BottomSheet.Builder(_mActivity);
        builder.setUseHardwareLayer(false);
        LinearLayout linearLayout = new LinearLayout(_mActivity);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        builder.setCustomView(linearLayout);
        TextView titleTextView = new TextView(_mActivity);
        titleTextView.setLines(1);
        titleTextView.setSingleLine(true);
        titleTextView.setText(getString(R.string.SelectHeight));
        titleTextView.setTextColor(Color.WHITE);
        titleTextView.setTypeface(AndroidUtilities.getTypeface("fonts/Poppins-SemiBold.ttf"));
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,Prefs.getBoolean("preferenceTextSizeLarge",false) ? 17 : 16);
        titleTextView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        titleTextView.setPadding(AndroidUtilities.dp(21), AndroidUtilities.dp(8), AndroidUtilities.dp(21), AndroidUtilities.dp(4));
        titleTextView.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.addView(titleTextView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, -2.0f));
        // Returning true consumes every touch on the title.
        titleTextView.setOnTouchListener((v, event) -> true);
        final String[] heightArray = getResources().getStringArray(R.array.height);
        final TextView heightTextView = new TextView(_mActivity);
        boolean resetValue = true;
        // The description is filled only for a stored index inside the array. Otherwise resetValue
        // stays true and the picker starts at index 31.
        if (mBodyHeight > 0 && mBodyHeight <= heightArray.length - 1) {
            final String heightValue = heightArray[mBodyHeight];
            heightTextView.setText(getString(R.string.SelectHeightDesc, heightValue));
            resetValue = false;
        }
        heightTextView.setTextColor(0xff808080);
        heightTextView.setLetterSpacing(0.08f);
        heightTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
        heightTextView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        heightTextView.setTypeface(AndroidUtilities.getTypeface("fonts/Poppins-Medium.ttf"));
        heightTextView.setPadding(AndroidUtilities.dp(21), 0, AndroidUtilities.dp(21), AndroidUtilities.dp(8));
        heightTextView.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.addView(heightTextView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, -2.0f));
        heightTextView.setOnTouchListener((v, event) -> true);
        final BottomSheet bottomSheet = builder.create();
        // Created after the sheet object so the Select listener can close it. The views go into
        // linearLayout, which is already the sheet's custom view.
        final NumberPicker2 heightPicker = new NumberPicker2(_mActivity);
        heightPicker.setMinValue(0);
        // The range covers every index of the height array, including 0.
        heightPicker.setMaxValue(heightArray.length - 1);
        int heightValue = resetValue ? 31 : mBodyHeight;
        heightPicker.setValue(heightValue);
        heightPicker.setTextColor(Color.WHITE);
        heightPicker.setSelectorColor(0xff4d4d4d);
        // The formatter also rewrites heightTextView each time it formats a value, besides
        // returning the array text.
        heightPicker.setFormatter(value -> {
            final String text = heightArray[value];
            heightTextView.setText(getString(R.string.SelectHeightDesc, text));
            return text;
        });
        linearLayout.addView(heightPicker, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        FrameLayout bottomLayout = new FrameLayout(_mActivity) {
            // Positive button (tag -1) sits at the right edge, negative button (tag -2) to its left.
            @Override
            protected void onLayout(boolean changed, int l, int t, int r, int b) {
                int count = getChildCount();
                View positiveButton = null;
                int width = r - l;
                {
                    for (int a = 0; a < count; a++) {
                        View child = getChildAt(a);
                        // Every child must carry an Integer tag, because a child without one makes
                        // the unboxing throw. Tag -1 is Select, -2 is Cancel, and any other tag is
                        // placed at the left padding.
                        if ((Integer) child.getTag() == -1) {
                            positiveButton = child;
                            child.layout(width - getPaddingRight() - child.getMeasuredWidth(), getPaddingTop(), width - getPaddingRight(), getPaddingTop() + child.getMeasuredHeight());
                        } else {
                            // The negative button is shifted left of the positive one only if the
                            // positive child came first in child order. That is why the Select
                            // button is added before Cancel. Example with width 360 px, 8 px
                            // padding, positive 64 px wide and negative 70 px wide: positive left
                            // = 360 - 8 - 64 = 288; negativeLeft = 360 - 8 - 70 = 282, minus 64 + 8 gives
                            // 210, so the negative button spans 210 to 280.
                            if ((Integer) child.getTag() == -2) {
                                int negativeLeft = width - getPaddingRight() - child.getMeasuredWidth();
                                if (positiveButton != null) {
                                    negativeLeft -= positiveButton.getMeasuredWidth() + AndroidUtilities.dp(8);
                                }
                                child.layout(negativeLeft, getPaddingTop(), negativeLeft + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
                            } else {
                                child.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
                            }
                        }
                    }

                }
            }
        };
        // 8 dp padding on every side; onLayout reads it through getPaddingRight and getPaddingTop.
        bottomLayout.setPadding(AndroidUtilities.dp(8), AndroidUtilities.dp(8), AndroidUtilities.dp(8), AndroidUtilities.dp(8));
        linearLayout.addView(bottomLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 52));
        TextView textView = new TextView(_mActivity);
        textView.setMinWidth(AndroidUtilities.dp(64));
        textView.setTag(-1);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Prefs.getBoolean("preferenceTextSizeLarge", false) ? 16 : 15);
        textView.setTextColor(ContextCompat.getColor(_mActivity, R.color.colorAccent));
        textView.setGravity(Gravity.CENTER);
        textView.setTypeface(AndroidUtilities.getTypeface("fonts/Poppins-SemiBold.ttf"));
        textView.setText(_mActivity.getString(R.string.into_btn_select).toUpperCase());
        textView.setBackgroundDrawable(Theme.getRoundRectSelectorDrawable());
        textView.setPadding(AndroidUtilities.dp(10), 0, AndroidUtilities.dp(10), 0);
        // The TOP | RIGHT gravity is overridden by the onLayout above, which places children by
        // tag.
        bottomLayout.addView(textView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, 36, Gravity.TOP | Gravity.RIGHT));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Choosing index 0 sets mBodyHeight to 0, which onUpdateInformation treats as
                // unset even though the hint is hidden here.
                mBodyHeight = heightPicker.getValue();
                mHeightPercent.setVisibility(View.GONE);
                // Shows the array text, even for an index that initViews would print with
                // measure_cm.
                mBodyHeightValue.setText(heightArray[mBodyHeight]);
                bottomSheet.dismiss();
            }
        });

        TextView textView2 = new TextView(_mActivity);
        textView2.setMinWidth(AndroidUtilities.dp(64));
        textView2.setTag(-2);
        textView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Prefs.getBoolean("preferenceTextSizeLarge", false) ? 16 : 15);
        textView2.setTextColor(ContextCompat.getColor(_mActivity, R.color.white));
        textView2.setGravity(Gravity.CENTER);
        textView2.setTypeface(AndroidUtilities.getTypeface("fonts/Poppins-SemiBold.ttf"));
        textView2.setText(_mActivity.getString(R.string.into_btn_cancel).toUpperCase());
        textView2.setBackgroundDrawable(Theme.getRoundRectSelectorDrawable());
        textView2.setPadding(AndroidUtilities.dp(10), 0, AndroidUtilities.dp(10), 0);
        bottomLayout.addView(textView2, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, 36, Gravity.TOP | Gravity.RIGHT));
        textView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheet.dismiss();
            }
        });
        bottomSheet.show();
        bottomSheet.setBackgroundColor(0xff000000);
    }

    private void showLocation() {
        if (!Prefs.getBoolean("userSubscriptionActive", false)) {
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.showPremiumDialog, 13);
        } else {
            mSwitchLocation.toggle();
        }
    }

    // Mask picker sheet. View ids map to personality values: into_item_7 is 0, into_item_1 is 1,
    // into_item_3 is 2, into_item_4 is 3, into_item_6 is 4. The four captions come from
    // setVibeText with delta 1 to 4. A tap gives the tapped card its bg_mask_N background, sets
    // mPersonality and the mask icon and text by the initViews mapping, and closes the sheet after
    // 150 ms.
    private void showMaskedDialog() {

        BottomSheet.Builder builder = new BottomSheet.Builder(_mActivity);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);
        final View linearLayout = getLayoutInflater().inflate(R.layout.bottom_sheet_mask, null);
        builder.setCustomView(linearLayout);
        BottomSheet bottomSheet = builder.create();

        // Shown before the background colour is applied and the cards are styled, as in the goal
        // sheet.
        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.into_settings_bg));

        ConstraintLayout item1 = ViewUtil.findById(linearLayout, R.id.into_item_7);
        ConstraintLayout item2 = ViewUtil.findById(linearLayout, R.id.into_item_1);
        ConstraintLayout item3 = ViewUtil.findById(linearLayout, R.id.into_item_3);
        ConstraintLayout item4 = ViewUtil.findById(linearLayout, R.id.into_item_4);
        ConstraintLayout item5 = ViewUtil.findById(linearLayout, R.id.into_item_6);
        TextView item2Text = ViewUtil.findById(linearLayout, R.id.into_item_1_goal_text);
        TextView item3Text = ViewUtil.findById(linearLayout, R.id.into_item_3_goal_text);
        TextView item4Text = ViewUtil.findById(linearLayout, R.id.into_item_4_goal_text);
        TextView item5Text = ViewUtil.findById(linearLayout, R.id.into_item_6_goal_text);

        // Card 0 keeps its layout text, and the other four get the coloured phrase-and-hashtag
        // captions.
        setVibeText(item2Text, 1);
        setVibeText(item3Text, 2);
        setVibeText(item4Text, 3);
        setVibeText(item5Text, 4);

        switch (mPersonality) {
            case 0:
                item1.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask_0));
                item2.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask));
                item3.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask));
                item4.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask));
                item5.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask));
                break;
            case 1:
                item1.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask));
                item2.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask_1));
                item3.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask));
                item4.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask));
                item5.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask));
                break;
            case 2:
                item1.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask));
                item2.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask));
                item3.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask_2));
                item4.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask));
                item5.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask));
                break;
            case 3:
                item1.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask));
                item2.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask));
                item3.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask));
                item4.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask_3));
                item5.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask));
                break;
            case 4:
                item1.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask));
                item2.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask));
                item3.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask));
                item4.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask));
                item5.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask_4));
                break;
            // A value outside 0 to 4 leaves every card with its layout background.
            default:
                break;
        }
        item1.setOnClickListener(v -> {
            item1.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask_0));
            item2.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask));
            item3.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask));
            item4.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask));
            item5.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask));
            mPersonality = 0;

            mMaskIcon.setVisibility(View.VISIBLE);
            mMaskIcon.setImageResource(R.drawable.into_ic_masked_standard_4);
            mMaskSelect.setText(getString(R.string.into_mask_hashtag_5));
            AndroidUtilities.runOnUIThread(bottomSheet::dismiss, 150);
        });
        item2.setOnClickListener(v -> {
            item1.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask));
            item2.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask_1));
            item3.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask));
            item4.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask));
            item5.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask));
            mPersonality = 1;
            mMaskIcon.setVisibility(View.VISIBLE);
            mMaskIcon.setImageResource(R.drawable.into_ic_masked_standard_0);
            mMaskSelect.setText(getString(R.string.into_mask_hashtag_1));
            AndroidUtilities.runOnUIThread(bottomSheet::dismiss, 150);
        });
        item3.setOnClickListener(v -> {
            item1.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask));
            item2.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask));
            item3.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask_2));
            item4.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask));
            item5.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask));
            mPersonality = 2;
            mMaskIcon.setVisibility(View.VISIBLE);
            mMaskIcon.setImageResource(R.drawable.into_ic_masked_standard_1);
            mMaskSelect.setText(getString(R.string.into_mask_hashtag_2));
            AndroidUtilities.runOnUIThread(bottomSheet::dismiss, 150);
        });
        item4.setOnClickListener(v -> {
            item1.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask));
            item2.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask));
            item3.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask));
            item4.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask_3));
            item5.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask));
            mPersonality = 3;
            mMaskIcon.setVisibility(View.VISIBLE);
            mMaskIcon.setImageResource(R.drawable.into_ic_masked_standard_2);
            mMaskSelect.setText(getString(R.string.into_mask_hashtag_3));
            AndroidUtilities.runOnUIThread(bottomSheet::dismiss, 150);
        });

        item5.setOnClickListener(v -> {
            item1.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask));
            item2.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask));
            item3.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask));
            item4.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask));
            item5.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask_4));
            mPersonality = 4;
            mMaskIcon.setVisibility(View.VISIBLE);
            mMaskIcon.setImageResource(R.drawable.into_ic_masked_standard_3);
            mMaskSelect.setText(getString(R.string.into_mask_hashtag_4));
            AndroidUtilities.runOnUIThread(bottomSheet::dismiss, 150);
        });
    }


	// Dialog that sends the user to this app's system settings page, while Cancel pops this
	// fragment. The text size is worked out before show() but applied after it, since getButton
	// needs a shown dialog.
	void TargetAndroid13() {
		AlertDialog.Builder builder = new AlertDialog.Builder(_mActivity, theme.getAlertDialogRegisterTheme());
		View view = LayoutInflater.from(_mActivity).inflate(R.layout.into_alert_view, null);

		builder.setView(view);

		TextView mAlertTitle = ViewUtil.findById(view, R.id.into_title_error);
		mAlertTitle.setText(getString(R.string.into_alert_default_permission_denied_title));

		TextView mAlertDesc = ViewUtil.findById(view, R.id.into_desc_error);
		mAlertDesc.setText(getString(R.string.into_alert_gallery_permission_never_desc));

		builder.setPositiveButton(R.string.into_btn_settings, (dialog, which) -> {
			Intent intent = new Intent();
			// ACTION_APPLICATION_DETAILS_SETTINGS with a package: URI opens the details page of
			// this app.
			intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			Uri uri = Uri.fromParts("package", _mActivity.getPackageName(), null);
			intent.setData(uri);
			startActivity(intent);
		});

		builder.setNegativeButton(R.string.into_btn_cancel, (dialog, which) -> {
			pop();
		});

		AlertDialog dialog = builder.create();

		float textSize;
		if (AndroidUtilities.getTabletOption() == 0) {
			textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
		} else if (AndroidUtilities.getTabletOption() == 1) {
			textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
		} else {
			textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
		}

		dialog.show();

		Button negative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
		negative.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		negative.setTextColor(ContextCompat.getColor(requireContext(), R.color.into_btn_alert_cancel));

		Button positive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		positive.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	}

	// Looks for ten digits in groups of 3, 3 and 4, where each gap may hold one hyphen or dot,
	// with word boundaries at both ends. The leading and trailing .* let matches() find the number
	// anywhere. "call 555-123-4567" and "5551234567" match. "555 123 4567" does not, because a
	// space is not an allowed separator.
	public boolean containsPhoneNumber(String text) {
		String phoneRegex = ".*" + "\\b\\d{3}[-.]?\\d{3}[-.]?\\d{4}\\b" + ".*";

		Pattern pattern = Pattern.compile(phoneRegex);
		Matcher matcher = pattern.matcher(text.toLowerCase());

		return matcher.matches();
	}

	// Builds one alternation from DareApp.wordsNotAllowed between word boundaries and tests the
	// lowercased text. With a list entry "abc", "x ABC y" matches but "abcd" does not. Entries go
	// into the pattern as written and the pattern is case-sensitive, so an entry with uppercase
	// letters never matches.
	public boolean containsProhibitedWords(String text) {
		// String.join puts | between entries: for entries a and b the pattern becomes \\b(a|b)\\b.
		String wordRegex = "\\b(" + String.join("|", DareApp.wordsNotAllowed) + ")\\b";
		String msgRegex = ".*" + wordRegex + ".*";

		// The pattern is compiled again on every call.
		Pattern pattern = Pattern.compile(msgRegex);
		Matcher matcher = pattern.matcher(text.toLowerCase());

		return matcher.matches();
	}

	// Matches when the lowercased text contains one of the listed app names as a whole word, or an
	// @ followed by word characters anywhere. "ping me @abc" is caught by the second part. A
	// listed name inside a longer word is not caught, because the names need word boundaries. The
	// (?i) flag makes the name part case-insensitive, which the lowercasing already ensures.
	public boolean containsSocialMedia(String text) {
		String socialMediaRegex = ".*(?:" + "(?i)\\b(whatsapp|telegram|instagram|insta|snap|tele|snapchat|kik|facebook|tiktok|twitter|youtube)\\b|@\\w+" + ").*";

		Pattern pattern = Pattern.compile(socialMediaRegex);
		Matcher matcher = pattern.matcher(text.toLowerCase());

		return matcher.matches();
	}

	// Single entry point for NotificationCenter events, and each branch reads args by position.
	// Detection, height and verify events are registered in onVisible, and upload success and
	// failure from initViews to onDestroy. The method returns at once when the fragment has no
	// context or view.
	@Override
	public void didReceivedNotification(int id, Object... args) {
		if (getContext() == null || getView() == null) return;

		// Detection passed, and args[0] is the file path. The progress text is reset and the image
		// moves on to scaling and upload. The timeout armed in onActivityResult keeps running, and
		// continueUpload arms another once its network check passes.
		if (id == NotificationCenter.editInfoFragmentNsfwDetectionSuccess) {
			final String file = (String) args[0];

			if (mProgressDialog != null && getActivity() != null) {
				mProgressDialog.setMessage(getString(R.string.into_progress_dialog_processing));
			}

			updateProfilePicture(file);
		} else if (id == NotificationCenter.editInfoFragmentNsfwDetectionError) {
			// Detection error: the timeout is stopped and the generic upload-failed text is shown.
			onProfileError();
		} else if (id == NotificationCenter.editInfoFragmentNsfwDetectionFailedReason) {
			// Detection rejected the image, and args[0] is the reason shown by onNsfwAlert. Its OK
			// reopens the sheet for the same slot.
			final String reason = (String) args[0];
			if (mHandler != null) {
				mHandler.removeMessages(0);
			}

			hideProgressbar();
			onNsfwAlert(reason);
		} else if (id == NotificationCenter.localVerifyStatusUpdate) {
			// args[0] is the new verified state, drawn with the same three-way rule as initViews.
			mVerified = (int) args[0];

			if (mVerified == 1) {
				mBtnVerified.setText(getString(R.string.into_btn_verify));
				mVerifyPercent.setVisibility(View.GONE);
			} else if (mVerified == 2) {
				mBtnVerified.setText(getString(R.string.into_btn_verify_pending));
				mVerifyPercent.setVisibility(View.VISIBLE);
				mVerifyPercent.setText(getString(R.string.into_complete_percent_10));
			} else {
				mBtnVerified.setText(getString(R.string.into_btn_verify_number));
				mVerifyPercent.setVisibility(View.VISIBLE);
				mVerifyPercent.setText(getString(R.string.into_complete_percent_10));
			}
		} else if (id == NotificationCenter.editInfoFragmentUpdateBodyHeight) {
			// args[0] is a raw height value. 0 is stored but changes no view. Any other value
			// hides the hint and is printed with measure_cm instead of being looked up in the
			// height array.
			mBodyHeight = (int) args[0];

			if (mBodyHeight == 0) return;

			mHeightPercent.setVisibility(View.GONE);
			mBodyHeightValue.setText(String.format(getString(R.string.into_edit_info_measure_cm), mBodyHeight));
		} else if (id == NotificationCenter.localSubscriptionSuccess) {
			// Re-reads the subscription flag and sets both alpha and enabled state of the nine
			// premium views together; initViews sets only alpha.
			boolean mSubscription = Prefs.getBoolean("userSubscriptionActive", false);

			if (mSubscription) {
				mAnonymousText.setAlpha(1f);
				mAnonymousInfoText.setAlpha(1f);
				mSwitchAnonymous.setAlpha(1f);
				mShowCountryText.setAlpha(1f);
				mShowCountryInfoText.setAlpha(1f);
				mSwitchCountry.setAlpha(1f);
				mShowLocationText.setAlpha(1f);
				mShowLocationInfoText.setAlpha(1f);
				mSwitchLocation.setAlpha(1f);

				mAnonymousText.setEnabled(true);
				mAnonymousInfoText.setEnabled(true);
				mSwitchAnonymous.setEnabled(true);
				mShowCountryText.setEnabled(true);
				mShowCountryInfoText.setEnabled(true);
				mSwitchCountry.setEnabled(true);
				mShowLocationText.setEnabled(true);
				mShowLocationInfoText.setEnabled(true);
				mSwitchLocation.setEnabled(true);
			} else {
				mAnonymousText.setAlpha(.5f);
				mAnonymousInfoText.setAlpha(.5f);
				mSwitchAnonymous.setAlpha(.5f);
				mShowCountryText.setAlpha(.5f);
				mShowCountryInfoText.setAlpha(.5f);
				mSwitchCountry.setAlpha(.5f);
				mShowLocationText.setAlpha(.5f);
				mShowLocationInfoText.setAlpha(.5f);
				mSwitchLocation.setAlpha(.5f);

				mAnonymousText.setEnabled(false);
				mAnonymousInfoText.setEnabled(false);
				mSwitchAnonymous.setEnabled(false);
				mShowCountryText.setEnabled(false);
				mShowCountryInfoText.setEnabled(false);
				mSwitchCountry.setEnabled(false);
				mShowLocationText.setEnabled(false);
				mShowLocationInfoText.setEnabled(false);
				mSwitchLocation.setEnabled(false);
			}
		} else if (id == NotificationCenter.editProfileInfoFragmentUploadSuccess) {
			// Removing message 0 stops the two-minute timeout before any view changes.
			if (mHandler != null) {
				mHandler.removeMessages(0);
			}

			hideProgressbar();

			// args layout: [0] name, [1] medium name, [2] an int used both to decide whether [3]
			// is read and as the slot's NSFW flag, [3] blurred name read only when [2] is 1, [4]
			// local path to display.
			String filename1 = (String) args[0];
			String filename2 = (String) args[1];
			String filenameBlurred = null;
			int filenameBlurredVal = (int) args[2];
			if (filenameBlurredVal == 1) {
				filenameBlurred = (String) args[3];
			}

			String finalPath = (String) args[4];
			// An empty args[0] means the slot was removed. The slot is mClicked1, then mClicked2,
			// otherwise 3. Its fields are cleared, the placeholder and hint return, any swap mark
			// is dropped and its progress flag is set false, while its mClicked flag stays set.
			if (TextUtils.isEmpty(filename1)) {
				if (mClicked1) {
					mImage1.setImageDrawable(null);
					mFileName1 = "";
					mFileName1Medium = "";
					mFilenameBlurred1 = "";
					mIsFileNameNsfw1 = 0;
					mImage1.setImageResource(R.drawable.into_ic_profile_round);
					mUrl1Percent.setVisibility(View.VISIBLE);
					mUrl1Percent.setText(getString(R.string.into_complete_coins_5));
					mStroke1.setBackground(ContextCompat.getDrawable(_mActivity, R.drawable.into_profile_image_stroke));
					mLongPressed1 = false;
					Prefs.putBoolean("userProfilePictureExtra1Progress", false);
				} else if (mClicked2) {
					mImage2.setImageDrawable(null);
					mFileName2 = "";
					mFileName2Medium = "";
					mFilenameBlurred2 = "";
					mIsFileNameNsfw2 = 0;
					mImage2.setImageResource(R.drawable.into_ic_profile_round);
					mUrl2Percent.setVisibility(View.VISIBLE);
					mUrl2Percent.setText(getString(R.string.into_complete_coins_5));
					mStroke2.setBackground(ContextCompat.getDrawable(_mActivity, R.drawable.into_profile_image_stroke));
					mLongPressed2 = false;
					Prefs.putBoolean("userProfilePictureExtra2Progress", false);
				} else {
					mImage3.setImageDrawable(null);
					mFileName3 = "";
					mFileName3Medium = "";
					mFilenameBlurred3 = "";
					mIsFileNameNsfw3 = 0;
					mImage3.setImageResource(R.drawable.into_ic_profile_round);
					mUrl3Percent.setVisibility(View.VISIBLE);
					mUrl3Percent.setText(getString(R.string.into_complete_coins_5));
					mStroke3.setBackground(ContextCompat.getDrawable(_mActivity, R.drawable.into_profile_image_stroke));
					mLongPressed3 = false;
					Prefs.putBoolean("userProfilePictureExtra3Progress", false);
				}
			} else {
				// New image: the slot's fields take the result, the local path is displayed, the
				// mClicked flag is cleared and the progress flag is set true. With no flag set,
				// nothing changes.
				if (mClicked1) {
					mFileName1 = filename1;
					mFileName1Medium = filename2;
					mFilenameBlurred1 = filenameBlurred;
					mIsFileNameNsfw1 = filenameBlurredVal;
					// The slot shows args[4], the local path, while the fields keep the returned
					// names.
					mImage1.setImage(finalPath, null, ContextCompat.getDrawable(_mActivity, R.drawable.into_ic_profile_round));
					mClicked1 = false;
					mUrl1Percent.setVisibility(View.INVISIBLE);
					Prefs.putBoolean("userProfilePictureExtra1Progress", true);
				} else if (mClicked2) {
					mFileName2 = filename1;
					mFileName2Medium = filename2;
					mFilenameBlurred2 = filenameBlurred;
					mIsFileNameNsfw2 = filenameBlurredVal;
					mImage2.setImage(finalPath, null, ContextCompat.getDrawable(_mActivity, R.drawable.into_ic_profile_round));
					mClicked2 = false;
					mUrl2Percent.setVisibility(View.INVISIBLE);
					Prefs.putBoolean("userProfilePictureExtra2Progress", true);
				} else if (mClicked3) {
					mFileName3 = filename1;
					mFileName3Medium = filename2;
					mFilenameBlurred3 = filenameBlurred;
					mIsFileNameNsfw3 = filenameBlurredVal;
					mImage3.setImage(finalPath, null, ContextCompat.getDrawable(_mActivity, R.drawable.into_ic_profile_round));
					mClicked3 = false;
					mUrl3Percent.setVisibility(View.INVISIBLE);
					Prefs.putBoolean("userProfilePictureExtra3Progress", true);
				}
			}
		} else if (id == NotificationCenter.editProfileInfoFragmentUploadFailed) {
			// Upload failed, either reported by the worker or posted by MyHandler on timeout. The
			// timeout is stopped, the dialog closed and desc2 shown.
			if (mHandler != null) {
				mHandler.removeMessages(0);
			}

			hideProgressbar();

			onError(getString(R.string.into_alert_error_profile_image_title), getString(R.string.into_alert_error_profile_image_desc2));
		}
	}

	// Returns the first entry of DareApp.wordsNotAllowed, in list order, that appears as a whole
	// word in the lowercased text, or null when none does. Each entry gets its own pattern, so the
	// cost grows with the list length.
	public String findProhibitedWord(String text) {
		for (String word : DareApp.wordsNotAllowed) {
			String wordPattern = ".*" + "\\b" + word + "\\b" + ".*";
			Pattern pattern = Pattern.compile(wordPattern);
			Matcher matcher = pattern.matcher(text.toLowerCase());
			if (matcher.matches()) {
				return word;
			}
		}

		return null;
	}

	// Formats a duration using only its largest non-zero unit, rounded down. 90,061,000 ms (1 day,
	// 1 hour, 1 minute, 1 second) gives "1 day", 7,200,000 ms gives "2 hours", 59,999 ms gives "59
	// seconds", and 0 gives "0 seconds". A negative value gives an empty string. The unit words
	// are fixed English.
	public String getDurationBreakdown(long milliseconds) {
		if (milliseconds < 0) return "";

		// Each unit is taken off in turn: days first, then the remainder is split into hours,
		// minutes and seconds.
		long days = TimeUnit.MILLISECONDS.toDays(milliseconds);
		milliseconds -= TimeUnit.DAYS.toMillis(days);
		long hours = TimeUnit.MILLISECONDS.toHours(milliseconds);
		milliseconds -= TimeUnit.HOURS.toMillis(hours);
		long minutes = TimeUnit.MILLISECONDS.toMinutes(milliseconds);
		milliseconds -= TimeUnit.MINUTES.toMillis(minutes);
		long seconds = TimeUnit.MILLISECONDS.toSeconds(milliseconds);

		if (days > 0) {
			return days + (days == 1 ? " day" : " days");
		} else if (hours > 0) {
			return hours + (hours == 1 ? " hour" : " hours");
		} else if (minutes > 0) {
			return minutes + (minutes == 1 ? " minute" : " minutes");
		}

		return seconds + (seconds == 1 ? " second" : " seconds");
	}

	// True while the one-day window set by the gender handlers is still open, and a toast then
	// names the time left. Example: checked 3,600,000 ms after a change, 82,800,000 ms remain and
	// the toast shows "23 hours". A missing key reads as 0, so the check passes.
	public boolean isGenderTimeOut() {
		long mGenderChangeTimeout = Prefs.getLong("userChangeGenderTimeOut", 0);
		long currentTime = AndroidUtilities.getCurrentTime();

		if (currentTime < mGenderChangeTimeout) {
			long timeLeft = mGenderChangeTimeout - currentTime;
			String formatted = getDurationBreakdown(timeLeft);

			Toast.makeText(requireContext(), getString(R.string.into_dare_change_gender, formatted), Toast.LENGTH_SHORT).show();
			return true;
		}

		return false;
	}

	// Image action sheet for slot itemPos (1, 2, or any other value for slot 3). View is shown
	// when the slot has a name, and Remove is hidden when it does not. Camera and gallery go
	// through the permission dispatcher to PickProfileImageActivity with request code 100. The
	// upload and removal steps target the slot in the mClicked flags, not itemPos.
	private void showProfileDialog(int itemPos) {
		BottomSheet.Builder builder = new BottomSheet.Builder(_mActivity);

		builder.setUseHardwareLayer(false);
		builder.setApplyBottomPadding(false);
		builder.setApplyTopPadding(true);
		builder.setDimBehind(true);

		boolean largeText = Prefs.getBoolean("preferenceTextSizeLarge", false);
		final View sheetView = getLayoutInflater().inflate(largeText ? R.layout.bottom_sheet_media_large : R.layout.bottom_sheet_media, null);

		builder.setCustomView(sheetView);

		final BottomSheet bottomSheet = builder.create();

		bottomSheet.show();

		bottomSheet.setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.into_settings_bg));

		// The viewer gets its parent activity before any view action can open it.
		WatchMediaViewer.getInstance().setParentActivity(getActivity(), false);

		LinearLayout sheetViewPicture = sheetView.findViewById(R.id.into_sheet_view_picture);
		String profile;
		if (itemPos == 1) {
			profile = mFileName1;
		} else if (itemPos == 2) {
			profile = mFileName2;
		} else {
			profile = mFileName3;
		}

		// View is made visible only for a slot with a stored name.
		if (!TextUtils.isEmpty(profile)) {
			sheetViewPicture.setVisibility(View.VISIBLE);
		}

		sheetViewPicture.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				// Wraps the slot's stored name as a single entry and opens it in WatchMediaViewer
				// with this fragment's provider.
				final MediaController.PhotoEntry photoCurrent = new MediaController.PhotoEntry(0, lastImageId--, 0, profile, 0, false);

				ArrayList<Object> photos = new ArrayList<>();
				photos.add(photoCurrent);

				WatchMediaViewer.getInstance().openPhotoForSelect(photos, 0, 2, provider, getActivity(), null, false, false);
				bottomSheet.dismiss();
			}
		});

		// Once the camera permission is granted, the dispatcher reaches showCamera, which starts
		// the picker.
		LinearLayout sheetTakePicture = sheetView.findViewById(R.id.into_sheet_take_picture);
		sheetTakePicture.setOnClickListener(v -> {
			EditInfoFragmentPermissionsDispatcher.showCameraWithPermissionCheck(this);
			bottomSheet.dismiss();
		});

		LinearLayout sheetGallery = sheetView.findViewById(R.id.into_sheet_gallery);
		sheetGallery.setOnClickListener(v -> {
			// API level TIRAMISU and newer use a separate permission path, and both paths start
			// the same picker intent.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				EditInfoFragmentPermissionsDispatcher.showGalleryTargetAndroid13WithPermissionCheck(this);
			} else {
				EditInfoFragmentPermissionsDispatcher.showGalleryWithPermissionCheck(this);
			}

			bottomSheet.dismiss();
		});

		LinearLayout sheetRemove = sheetView.findViewById(R.id.into_sheet_remove);
		sheetRemove.setOnClickListener(v -> {
			// The removal shows its own progress text. After the network check passes, it sends
			// empty names and arms the same two-minute timeout. didReceivedNotification treats an
			// empty args[0] as a cleared slot.
			showProgressbar(getString(R.string.into_progress_dialog_removing));

			mNetworkHandler = new Handler(message -> {
				if (message.what == 1) {
					// message 0 serves as the timeout for the removal request
					Message msg = Message.obtain();
					msg.what = 0;
					// 120000 ms, the same two-minute timeout as the upload path.
					mHandler.sendMessageDelayed(msg, 120000);

					// The score sent is the current one minus this slot's 5 points, so 65 becomes
					// 60.
					int progress = getCompletedPercentage();

					if (mClicked1) {
						WorkLauncher.scheduleUpdateEditInfoExtra1("", "", true, 0, "", 0, progress - 5);
					} else if (mClicked2) {
						WorkLauncher.scheduleUpdateEditInfoExtra2("", "", true, 0, "", 0, progress - 5);
					} else if (mClicked3) {
						WorkLauncher.scheduleUpdateEditInfoExtra3("", "", true, 0, "", 0, progress - 5);
					}
				} else {
					// Detached by the time the check returned, so no dialog is shown.
					if (getContext() == null) return true;

					hideProgressbar();

					onError(getString(R.string.into_alert_error_profile_image_title), getString(R.string.into_alert_error_profile_image_desc1));
				}

				return true;
			});
			NetworkUtils.isNetworkAvailable(mNetworkHandler);

			// The swap buttons are hidden, though any swap marks stay set.
			mSwitch.setVisibility(View.INVISIBLE);
			mCancel.setVisibility(View.INVISIBLE);

			bottomSheet.dismiss();
		});

		// isSet is true when the slot is empty, and an empty slot has Remove hidden.
		boolean isSet;
		if (itemPos == 1) {
			isSet = TextUtils.isEmpty(mFileName1);
		} else if (itemPos == 2) {
			isSet = TextUtils.isEmpty(mFileName2);
		} else {
			isSet = TextUtils.isEmpty(mFileName3);
		}

		sheetRemove.setVisibility(isSet ? View.GONE : View.VISIBLE);
	}

	// Does nothing before setupProgressBar has run or while the fragment is detached.
	private void showProgressbar(String title) {
		if (mProgressDialog == null || getActivity() == null) return;

		mProgressDialog.setMessage(title);
		mProgressDialog.show();
	}

	private void updateProfilePicture(String file) {
		// Decodes the accepted file with 654 as both size bounds, then asks scaleAndSaveImage for
		// a smaller saved copy using the arguments shown.
		final Bitmap bitmap = ImageLoader.loadBitmap(file, null, 654.0f, 654.0f, true);
		final TLRPC.PhotoSize photoLarge = ImageLoader.scaleAndSaveImage(bitmap, 410.0f, 410.0f, 80, false, 320, 320);
		// A null PhotoSize means no file was written. The bitmap is freed and the error dialog is
		// posted to the UI thread.
		if (photoLarge == null) {
			if (bitmap != null) {
				bitmap.recycle();
			}

			AndroidUtilities.runOnUIThread(() -> onError(getString(R.string.into_alert_error_profile_image_title), getString(R.string.into_alert_error_profile_image_desc)));
		} else {
			// The saved file's path is <directory>/<volume_id>_<local_id>.jpg, so volume 7 and
			// local id 42 give 7_42.jpg.
			String fileLarge = FileLoader.getDirectory(4) + "/" + photoLarge.location.volume_id + "_" + photoLarge.location.local_id + ".jpg";

			continueUpload(bitmap, file, fileLarge);
		}
	}


    // Result from PickProfileImageActivity, which showCamera and both gallery methods start with
    // request code 100. The returned uploadFile path must exist. After a connectivity check, the
    // timeout is armed, the progress dialog shows and NSFW detection is scheduled, and its result
    // returns as events. Other request codes and cancelled results are ignored.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (getContext() == null || getView() == null) return;

        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String filePath = data.getStringExtra("uploadFile");
                // A missing or unreadable path ends the flow before any network work.
                if (!FileUtil.isFileExists(filePath)) {
                    onError(getString(R.string.into_alert_error_profile_image_title),
                            getString(R.string.into_alert_error_profile_image_desc));
                    return;
                }

                if (getContext() == null || getView() == null) return;
                // Closes any PhotoViewer left open before continuing.
                PhotoViewer.getInstance().destroyPhotoViewer();

                mNetworkHandler = new Handler(message -> {
                    if (message.what == 1) {
                        Message message1 = Message.obtain();
                        message1.what = 0;
                        message1.arg1 = 0;
                        // Upload is treated as failed if detection does not finish within two minutes
                        mHandler.sendMessageDelayed(message1, 120000L);
                        showProgressbar(getString(R.string.into_progress_dialog_detecting));
                        // The detection outcome arrives through the three
                        // editInfoFragmentNsfwDetection events, which are observed only while the
                        // fragment is visible.
                        WorkLauncher.scheduleDetectNsfwImage(filePath, 2);
                    } else {
                        if (getContext() == null) return true;
                        onError(getString(R.string.into_alert_error_profile_image_title),
                                getString(R.string.into_alert_error_profile_image_desc1));
                    }
                    return true;
                });

                NetworkUtils.isNetworkAvailable(mNetworkHandler);
            } else {
                // RESULT_OK without data is treated as a failed pick too.
                onError(getString(R.string.into_alert_error_profile_image_title),
                        getString(R.string.into_alert_error_profile_image_desc));
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The navigation bar colour is set before super.onCreate.
        AndroidUtilities.setNavigationBarColor(_mActivity, R.color.black);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout follows the large-text preference, like the dialogs.
        int res = Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.fragment_profile_edit_info_large : R.layout.fragment_profile_edit_info;
        return inflater.inflate(res, container, false);
    }

    @Override
    public void onDestroy() {
        // Tears down both viewers, the two observers registered in initViews and every pending
        // message on both handlers, so a delayed timeout cannot fire after this point.
        PhotoViewer.getInstance().destroyPhotoViewer();
        WatchMediaViewer.getInstance().destroyPhotoViewer();
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.editProfileInfoFragmentUploadFailed);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.editProfileInfoFragmentUploadSuccess);
        if (mNetworkHandler != null) mNetworkHandler.removeCallbacksAndMessages(null);
        if (mHandler != null) mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        // Saves first, then removes the five observers added in onVisible. Detection events posted
        // while the fragment is hidden are not handled here.
        onUpdateInformation();
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localVerifyStatusUpdate);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.editInfoFragmentUpdateBodyHeight);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.editInfoFragmentNsfwDetectionSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.editInfoFragmentNsfwDetectionError);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.editInfoFragmentNsfwDetectionFailedReason);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both viewer singletons are paused with the fragment, and onResume resumes them.
        PhotoViewer.getInstance().onPause();
        WatchMediaViewer.getInstance().onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher routes the result to the matching granted, denied or never-ask method.
        EditInfoFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        PhotoViewer.getInstance().onResume();
        WatchMediaViewer.getInstance().onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // initViews runs before setupProgressBar, so no progress dialog exists while the views
        // load.
        super.onViewCreated(view, savedInstanceState);
        initViews();
        setupProgressBar();
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // These five registrations pair with the removals in onInvisible.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localVerifyStatusUpdate);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.editInfoFragmentUpdateBodyHeight);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.editInfoFragmentNsfwDetectionSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.editInfoFragmentNsfwDetectionError);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.editInfoFragmentNsfwDetectionFailedReason);
    }

    // Opens PickProfileImageActivity with option 0 and ownPhoto 1. The result returns to
    // onActivityResult under request code 100, and showGallery sends option 1 instead.
    void showCamera() {
        Intent intent = new Intent(_mActivity, PickProfileImageActivity.class);
        intent.putExtra("option", 0);
        intent.putExtra("ownPhoto", 1);
        startActivityForResult(intent, 100);
    }

    // Information dialog for a denied camera permission, where OK only closes it. The size is
    // chosen in dp (14, 15 large, 17 or 18 on either tablet option) and converted with
    // AndroidUtilities.dp after show().
    void showDeniedForCamera() {
        AlertDialog.Builder builder = new AlertDialog.Builder(_mActivity, theme.getAlertDialogRegisterTheme());
        int res = Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_large : R.layout.into_alert_view;
        View view = LayoutInflater.from(_mActivity).inflate(res, null);
        builder.setView(view);

        final TextView titleTextView = ViewUtil.findById(view, R.id.into_title_error);
        titleTextView.setText(getString(R.string.into_alert_default_permission_denied_title));

        final TextView descTextView = ViewUtil.findById(view, R.id.into_desc_error);
        descTextView.setText(getString(R.string.into_alert_camera_permission_desc));

        builder.setPositiveButton(R.string.into_btn_ok, null);

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        // size holds dp here and is converted when applied, whereas onError converts first.
        float size = 14.0f;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) size = 15.0f;

        if (AndroidUtilities.getTabletOption() == 1) {
            size = 17.0f;
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) size = 18.0f;
        } else if (AndroidUtilities.getTabletOption() == 2) {
            size = 17.0f;
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) size = 18.0f;
        }
        Button btnYesNo = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        btnYesNo.setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.dp(size));
    }

    // Same dialog for the gallery permission, with the gallery description.
    void showDeniedForGallery() {
        AlertDialog.Builder builder = new AlertDialog.Builder(_mActivity, theme.getAlertDialogRegisterTheme());
        int res = Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_large : R.layout.into_alert_view;
        View view = LayoutInflater.from(_mActivity).inflate(res, null);
        builder.setView(view);

        final TextView titleTextView = ViewUtil.findById(view, R.id.into_title_error);
        titleTextView.setText(getString(R.string.into_alert_default_permission_denied_title));

        final TextView descTextView = ViewUtil.findById(view, R.id.into_desc_error);
        descTextView.setText(getString(R.string.into_alert_gallery_permission_desc));

        builder.setPositiveButton(R.string.into_btn_ok, null);

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        float size = 14.0f;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) size = 15.0f;

        if (AndroidUtilities.getTabletOption() == 1) {
            size = 17.0f;
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) size = 18.0f;
        } else if (AndroidUtilities.getTabletOption() == 2) {
            size = 17.0f;
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) size = 18.0f;
        }
        Button btnYesNo = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        btnYesNo.setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.dp(size));
    }

    // Uses the framework AlertDialog instead of the AppCompat one, a fixed layout with no
    // large-text variant, and an OK that pops this fragment. Any tablet option other than 0 gets
    // the tablet size.
    void showDeniedForGalleryTargetAndroid13() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(_mActivity, theme.getAlertDialogRegisterTheme());
        int res = R.layout.into_alert_view;
        View view = LayoutInflater.from(_mActivity).inflate(res, null);
        builder.setView(view);

        final TextView titleTextView = ViewUtil.findById(view, R.id.into_title_error);
        titleTextView.setText(getString(R.string.into_alert_default_permission_denied_title));

        final TextView descTextView = ViewUtil.findById(view, R.id.into_desc_error);
        descTextView.setText(getString(R.string.into_alert_gallery_permission_desc));

        builder.setPositiveButton(R.string.into_btn_ok, (dialogInterface, i) -> {
            pop();
        });

        android.app.AlertDialog alertDialog = builder.create();

        float size = 14.0f;
        if (AndroidUtilities.getTabletOption() == 0) {
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) size = 15.0f;
        } else {
            size = 17.0f;
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) size = 18.0f;
        }

        // show() must run before getButton returns a button.
        alertDialog.show();
        Button btnYesNo = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        btnYesNo.setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.dp(size));
    }

    // Identical to showGalleryTargetAndroid13. showProfileDialog chooses between their permission
    // paths by API level.
    void showGallery() {
        Intent intent = new Intent(_mActivity, PickProfileImageActivity.class);
        intent.putExtra("option", 1);
        intent.putExtra("ownPhoto", 1);
        startActivityForResult(intent, 100);
    }

    void showGalleryTargetAndroid13() {
        Intent intent = new Intent(_mActivity, PickProfileImageActivity.class);
        intent.putExtra("option", 1);
        intent.putExtra("ownPhoto", 1);
        startActivityForResult(intent, 100);
    }

    // Permission dialog whose Settings button opens this app's system details page through a
    // package: URI, while Cancel just closes.
    void showNeverAskForCamera() {
        AlertDialog.Builder builder = new AlertDialog.Builder(_mActivity, theme.getAlertDialogRegisterTheme());
        int res = Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_large : R.layout.into_alert_view;
        View view = LayoutInflater.from(_mActivity).inflate(res, null);
        builder.setView(view);

        final TextView titleTextView = ViewUtil.findById(view, R.id.into_title_error);
        titleTextView.setText(getString(R.string.into_alert_default_permission_denied_title));

        final TextView descTextView = ViewUtil.findById(view, R.id.into_desc_error);
        descTextView.setText(getString(R.string.into_alert_camera_permission_never_desc));

        builder.setPositiveButton(R.string.into_btn_settings, (dialogInterface, i) -> {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", _mActivity.getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        });
        builder.setNegativeButton(R.string.into_btn_cancel, null);

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        float size = 14.0f;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) size = 15.0f;

        if (AndroidUtilities.getTabletOption() == 1) {
            size = 17.0f;
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) size = 18.0f;
        } else if (AndroidUtilities.getTabletOption() == 2) {
            size = 17.0f;
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) size = 18.0f;
        }
        Button btnNo = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        btnNo.setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.dp(size));
        btnNo.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_btn_alert_cancel));

        Button btnYes = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        btnYes.setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.dp(size));
    }

    // Gallery version of the settings dialog, with the same buttons and sizing.
    void showNeverAskForGallery() {
        AlertDialog.Builder builder = new AlertDialog.Builder(_mActivity, theme.getAlertDialogRegisterTheme());
        int res = Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_large : R.layout.into_alert_view;
        View view = LayoutInflater.from(_mActivity).inflate(res, null);
        builder.setView(view);

        final TextView titleTextView = ViewUtil.findById(view, R.id.into_title_error);
        titleTextView.setText(getString(R.string.into_alert_default_permission_denied_title));

        final TextView descTextView = ViewUtil.findById(view, R.id.into_desc_error);
        descTextView.setText(getString(R.string.into_alert_gallery_permission_never_desc));

        builder.setPositiveButton(R.string.into_btn_settings, (dialogInterface, i) -> {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", _mActivity.getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        });
        builder.setNegativeButton(R.string.into_btn_cancel, null);

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        float size = 14.0f;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) size = 15.0f;

        if (AndroidUtilities.getTabletOption() == 1) {
            size = 17.0f;
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) size = 18.0f;
        } else if (AndroidUtilities.getTabletOption() == 2) {
            size = 17.0f;
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) size = 18.0f;
        }

        Button btnNo = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        btnNo.setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.dp(size));
        btnNo.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_btn_alert_cancel));

        Button btnYesNo = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        btnYesNo.setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.dp(size));
    }

    // Explains the camera request before it is made. Allow calls request.proceed() and Deny calls
    // request.cancel(), which hands control back to the pending permission request.
    void showRationaleForCamera(PermissionRequest request) {
        AlertDialog.Builder builder = new AlertDialog.Builder(_mActivity, theme.getAlertDialogRegisterTheme());
        int res = Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_large : R.layout.into_alert_view;
        View view = LayoutInflater.from(_mActivity).inflate(res, null);
        builder.setView(view);

        final TextView titleTextView = ViewUtil.findById(view, R.id.into_title_error);
        titleTextView.setText(getString(R.string.into_alert_default_permission_title));

        final TextView descTextView = ViewUtil.findById(view, R.id.into_desc_error);
        descTextView.setText(getString(R.string.into_alert_camera_permission_desc));

        builder.setPositiveButton(R.string.into_btn_allow, (dialogInterface, i) -> request.proceed());
        builder.setNegativeButton(R.string.into_btn_deny, (dialogInterface, i) -> request.cancel());

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        float size = 14.0f;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) size = 15.0f;

        if (AndroidUtilities.getTabletOption() == 1) {
            size = 17.0f;
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) size = 18.0f;
        } else if (AndroidUtilities.getTabletOption() == 2) {
            size = 17.0f;
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) size = 18.0f;
        }

        Button btnNo = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        btnNo.setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.dp(size));
        btnNo.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_btn_alert_cancel));

        Button btnYesNo = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        btnYesNo.setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.dp(size));
    }

    // Gallery version of the rationale, with the same proceed and cancel wiring.
    void showRationaleForGallery(PermissionRequest request) {
        AlertDialog.Builder builder = new AlertDialog.Builder(_mActivity, theme.getAlertDialogRegisterTheme());
        int res = Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_large : R.layout.into_alert_view;
        View view = LayoutInflater.from(_mActivity).inflate(res, null);
        builder.setView(view);

        final TextView titleTextView = ViewUtil.findById(view, R.id.into_title_error);
        titleTextView.setText(getString(R.string.into_alert_default_permission_title));

        final TextView descTextView = ViewUtil.findById(view, R.id.into_desc_error);
        descTextView.setText(getString(R.string.into_alert_gallery_permission_desc));

        builder.setPositiveButton(R.string.into_btn_allow, (dialogInterface, i) -> request.proceed());
        builder.setNegativeButton(R.string.into_btn_deny, (dialogInterface, i) -> request.cancel());

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        float size = 14.0f;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) size = 15.0f;

        if (AndroidUtilities.getTabletOption() == 1) {
            size = 17.0f;
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) size = 18.0f;
        } else if (AndroidUtilities.getTabletOption() == 2) {
            size = 17.0f;
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) size = 18.0f;
        }

        Button btnNo = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        btnNo.setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.dp(size));
        btnNo.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_btn_alert_cancel));

        Button btnYesNo = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        btnYesNo.setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.dp(size));
    }

    // Framework-dialog version for the TIRAMISU gallery path, with the same proceed and cancel
    // wiring. Sizes are chosen before show() and applied after it.
    void showRationaleForGalleryTargetAndroid13(PermissionRequest request) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(_mActivity, theme.getAlertDialogRegisterTheme());
        int res = R.layout.into_alert_view;
        View view = LayoutInflater.from(_mActivity).inflate(res, null);
        builder.setView(view);

        final TextView titleTextView = ViewUtil.findById(view, R.id.into_title_error);
        titleTextView.setText(getString(R.string.into_alert_default_permission_title));

        final TextView descTextView = ViewUtil.findById(view, R.id.into_desc_error);
        descTextView.setText(getString(R.string.into_alert_gallery_permission_desc));

        builder.setPositiveButton(R.string.into_btn_allow, (dialogInterface, i) -> request.proceed());
        builder.setNegativeButton(R.string.into_btn_deny, (dialogInterface, i) -> request.cancel());

        android.app.AlertDialog alertDialog = builder.create();

        float size = 14.0f;
        if (AndroidUtilities.getTabletOption() == 0) {
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) size = 15.0f;
        } else {
            size = 17.0f;
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) size = 18.0f;
        }

        alertDialog.show();
        Button btnNo = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        btnNo.setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.dp(size));
        // requireContext here, where the other dialogs use _mActivity; both supply the colour from
        // the same resources.
        btnNo.setTextColor(ContextCompat.getColor(requireContext(), R.color.into_btn_alert_cancel));

        Button btnYesNo = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        btnYesNo.setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.dp(size));
    }
}
