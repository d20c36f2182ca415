/*
 * Shows the user's profile screen: the avatar inside a completion ring, the username, credit and
 * diamond counts, a reputation thumb, and verification, email and subscription prompts, plus tiles
 * that open stores, settings and other screens. Nearly all state is read from Prefs, and the
 * screen refreshes when the NotificationCenter posts one of the ids registered in init;
 * didReceivedNotification routes each id to its branch. Changing the picture runs as a chain: the
 * bottom sheet, then the picker result in onActivityResult, a network check, scheduled
 * content-check work, then a success notification that starts resizing, pixelation and the upload
 * job, with upload or removal results coming back as notifications. A delayed message on MyHandler
 * acts as a timeout for uploads and removals; each failure notification and the upload and removal
 * success notifications clear it. onViewCreated runs initViews, initDrawables and init in that
 * order, because each step uses the views found by the one before.
 */
package com.jalravio.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.app.ShareCompat;
import androidx.core.content.ContextCompat;
import androidx.work.WorkManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.R;
import com.jalravio.activities.ui.CreditsActivity;
import com.jalravio.activities.ui.DailyActivity;
import com.jalravio.activities.ui.DailyRewards;
import com.jalravio.activities.ui.DiamondsActivity;
import com.jalravio.activities.ui.PaidProfileActivity;
import com.jalravio.activities.ui.PhotoViewer;
import com.jalravio.activities.ui.PickProfileImageActivity;
import com.jalravio.activities.ui.VerifyActivity;
import com.jalravio.activities.ui.WatchMediaViewer;
import com.jalravio.app.DareApp;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.BottomSheet;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.media.camera.components.BackupImageView;
import com.jalravio.media.camera.components.VideoEditedInfo;
import com.jalravio.media.camera.tgnet.TLRPC;
import com.jalravio.media.imageloader.FileLoader;
import com.jalravio.media.imageloader.ImageLoader;
import com.jalravio.media.imageloader.ImageLocation;
import com.jalravio.media.imageloader.ImageReceiver;
import com.jalravio.media.imageloader.MediaController;
import com.jalravio.media.imageloader.MessageObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.FileUtil;
import com.jalravio.utils.NetworkUtils;
import com.jalravio.utils.ViewUtil;
import com.jalravio.utils.typeface.SpannableBuilder;
import com.jalravio.utils.views.CircleProgressbar;
import com.jalravio.utils.views.OnSingleClickListener;
import com.jalravio.utils.views.Pixelate;
import com.jalravio.utils.views.PixelateLayer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * The permissions annotation lets the dispatcher wrap showCamera and the two gallery methods.
 * Callers go through ProfileFragmentPermissionsDispatcher instead of calling them directly, and
 * onRequestPermissionsResult hands results back to it, so the rationale, denied and never-ask
 * methods below run at the right moments.
 */
@RuntimePermissions
public class ProfileFragment extends BaseSupportFragment implements NotificationCenter.NotificationCenterDelegate {

    /**
     * Reused scratch set. Each time the register prompt is shown, it clones the current layout,
     * moves the end of the pre-username view onto the end of the profile holder, and applies the
     * result back. Cloning first keeps every other constraint unchanged.
     */
    private final ConstraintSet mConstraintSet = new ConstraintSet();

    public static final String TAG = "ProfileFragment";

    /**
     * Verification banner parts. The background, icon, title and description are always shown or
     * hidden together: hidden when userProfileVerified is 1, shown otherwise or when there is no
     * userKey.
     */
    private View mVerifyBg;
    private AppCompatImageView mVerifyIcon;
    private TextView mVerifyTitle;
    private TextView mVerifyDesc;
    /**
     * Parts of the email-verification banner inside mGeneralHolder. Cancel hides the holder and
     * resend asks for a new verification email, at most once per 60 seconds.
     */
    private ImageButton mInfoCancel;
    private TextView mInfoTitle;
    private TextView mInfoResend;
    /**
     * Tappable tiles. Each click listener checks userKey first and posts showRegisterDialog
     * instead of opening its screen when the key is empty.
     */
    private View mDiamond;
    private View mPremium;
    private View mPlus;
    private TextView mDiamondsTitle;
    private ConstraintLayout mConstraintLayout;
    /**
     * Completion ring, its percentage label and its tag icon. updateInformation resizes and
     * recolors them from the profile-progress flags and hides the label and tag at 100 percent or
     * without a key.
     */
    private CircleProgressbar mCircleProgress;
    private ImageView mProgressTag;
    private TextView mProgressText;
    /**
     * Avatar view. Its round radius comes from the tablet option: 62 dp for option 0, 81 dp for
     * option 1 and 91 dp for option 2.
     */
    private BackupImageView mProfileImage;
    private View mDaily;
    private View mEarnings;
    /**
     * Reputation thumb. showReputation tints mThumbIcon, and mThumbHolder is hidden for users
     * without a userKey.
     */
    private View mThumbBg;
    private AppCompatImageView mThumbIcon;
    /**
     * Username shown with its first letter upper-cased, or the register prompt when there is no
     * key. The pre-username label is hidden together with the copy button whenever userKey is
     * empty.
     */
    private TextView mPreUsernameText;
    private TextView mUsernameText;

    /**
     * Filled with the userCoins count on every onVisible and on the credit-amount and reputation
     * notifications. mDiamondsTitle gets userDiamonds at the same moments.
     */
    private TextView mCreditsTitle;
    private View mCredits;

    /**
     * Read in onCreateView and again on localUpdateFontSize. It picks the large or normal layout
     * for the fragment, the alerts and the bottom sheet.
     */
    private boolean mFontSizeLarge;
    /**
     * Built once in setupProgressBar and reused. Its message changes between detecting,
     * processing, finalizing and removing as the picture pipeline moves forward.
     */
    private ProgressDialog mProgressDialog;
    private ImageButton mRewards;
    private ImageButton mBack;
    private ImageButton mSettings;
    private ImageButton mCopy;
    private ImageButton mEdit;
    /**
     * Email-verification banner. It is shown only when there is a userKey, userReadyToVerifyEmail
     * is set, the email is not empty and userVerifiedEmail is unset.
     */
    private ConstraintLayout mGeneralHolder;
    private ConstraintLayout mThumbHolder;
    /**
     * Holds either the three-part weekly-price promotion or the plain active-subscription text,
     * depending on userSubscriptionActive.
     */
    private TextView mSubscriptionTitle;
    /**
     * Each of these gets one reply from NetworkUtils.isNetworkAvailable, where what == 1 means
     * connected. They are kept as fields so onDestroy can drop any message still queued on them.
     */
    private Handler mNetworkHandler;
    private Handler mNetworkHandler1;
    private Handler mNetworkHandler2;
    private Handler mNetworkHandler3;
    /**
     * Timeout handler created in init. It receives the delayed what-0 message posted when an
     * upload or removal starts, and success or failure notifications remove it again.
     */
    private Handler mHandler;
    /**
     * Decremented on every view of the current picture, so each PhotoEntry handed to the viewer
     * gets a new negative id: -1, then -2, and so on. Because it is static, the count carries over
     * to later instances of this fragment.
     */
    public static int lastImageId = -1;
    /**
     * Set in onAttach. It is used for drawables and colors in the branches that run only while the
     * fragment is attached.
     */
    private Context mContext;
    private ImageView mPaidProfile;
    private ImageView mVerifiedProfile;

    /**
     * Timeout handler that holds the fragment through a WeakReference, so a delayed message
     * waiting up to two minutes does not keep a destroyed fragment reachable.
     */
    private static class MyHandler extends Handler {
        private final WeakReference mFragment;

        MyHandler(ProfileFragment fragment) {
            mFragment = new WeakReference(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // Null once the fragment has been collected; the message is then dropped without
            // effect.
            ProfileFragment activity = (ProfileFragment) mFragment.get();

            if (activity != null) {
                switch (msg.what) {
                    // Timeout fired: arg1 is 0 for a pending upload and 1 for a pending removal.
                    // Cancelling by tag stops the queued work. Posting profileFragmentUploadFailed
                    // sends both cases through the same reset-avatar-and-alert branch as a
                    // reported upload failure.
                    case 0:
                        WorkManager instance = WorkManager.getInstance(DareApp.getInstance());
                        // For example, the remove action posts arg1 = 1, so the tag cancelled here
                        // is intoDeleteProfileService.
                        String jobTag = msg.arg1 == 0 ? "intoUploadProfileService" : "intoDeleteProfileService";
                        instance.cancelAllWorkByTag(jobTag);
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.profileFragmentUploadFailed);
                        break;
                }
            }
        }
    }

    /**
     * Minimal provider for the single-photo viewer opened from the bottom sheet. Among the boolean
     * callbacks only canScrollAway returns true. The thumbnail, place and selection getters return
     * null or 0, and the remaining callbacks do nothing, so the viewer shows the one photo with no
     * selection or grouping.
     */
    private final WatchMediaViewer.PhotoViewerProvider provider = new WatchMediaViewer.PhotoViewerProvider() {

        @Override
        public boolean allowGroupPhotos() {
            return false;
        }

        @Override
        public ImageReceiver.BitmapHolder getThumbForPhoto(MessageObject messageObject, ImageLocation imageLocation, int index) {
            return null;
        }

        @Override
        public void willSwitchFromPhoto(MessageObject messageObject, ImageLocation currentLocation, int index) {

        }

        @Override
        public void willHidePhotoViewer() {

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
        public int getSelectedCount() {
            return 0;
        }

        @Override
        public boolean scaleToFill() {
            return false;
        }

        @Override
        public boolean canScrollAway() {
            return true;
        }

        @Override
        public WatchMediaViewer.PlaceProviderObject getPlaceForPhoto(MessageObject messageObject, ImageLocation imageLocation, int index, boolean needPreview) {
            // With no place object, the viewer gets no on-screen source rectangle for the photo.
            return null;
        }

        @Override
        public void updatePhotoAtIndex(int index) {

        }

        @Override
        public boolean canCaptureMorePhotos() {
            return false;
        }

        @Override
        public int setPhotoUnchecked(Object o) {
            return 0;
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
        public void needAddMorePhotos() {

        }

        @Override
        public void toggleGroupPhotosEnabled() {

        }
    };

    /**
     * Last local step before the upload job. It makes a 400-pixel-wide pixelated copy of the
     * picture, writes it as a JPEG, and schedules the upload with the original, large, small and
     * pixelated paths. An IOException while writing is recorded with Crashlytics and turned into
     * the generic upload error on the UI thread, and onProfileError also cancels the timeout.
     */
    private void continueProfilePictureUpload(String originalPath, String largePath, String smallPath, Bitmap originalBitmap) {
        try {
            // Keeps the aspect ratio at a fixed width of 400 px. For an 800x600 bitmap, 800 / 600
            // = 1.333, and 400 / 1.333 rounds to 300, giving 400x300.
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, 400, Math.round(400 / ((float) originalBitmap.getWidth() / originalBitmap.getHeight())), false);
            // Square cells at resolution 10. Only this scaled copy is pixelated; the large and
            // small files stay as they were saved.
            PixelateLayer layer = new PixelateLayer.Builder(PixelateLayer.Shape.Square).setResolution(10).build();
            Bitmap pixelated = Pixelate.fromBitmap(scaledBitmap, layer);
            // A new output file name comes from AndroidUtilities for each upload, so earlier
            // pixelated files are not overwritten.
            String smallPixelatedPath = AndroidUtilities.generateCompressOutfileFormatJPEG().getAbsolutePath();
            // Quality 90 JPEG. Try-with-resources closes the stream even if compress or flush
            // throws, and the exception then reaches the catch below.
            try (FileOutputStream fileOutputStream = new FileOutputStream(smallPixelatedPath)) {
                pixelated.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
            }
            // The pixelated bitmap is no longer needed once it is written to disk.
            pixelated.recycle();

            // The value is inverted from the flag: 0 is sent when userProfilePictureProgress is
            // already true, 1 when it is false. For example, an account whose picture step was
            // never marked passes 1.
            int isUserProfilePictureProgress = Prefs.getBoolean("userProfilePictureProgress", false) ? 0 : 1;
            WorkLauncher.scheduleUploadProfilePicture(originalPath, largePath, smallPath, smallPixelatedPath, isUserProfilePictureProgress);
        } catch (IOException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            AndroidUtilities.runOnUIThread(this::onProfileError);
        }
    }

    /**
     * Dismisses the dialog only while an activity is attached. The dialog object itself is kept,
     * because showProgressbar shows it again later.
     */
    private void hideProgressbar() {
        if (mProgressDialog != null && getActivity() != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Fills the views from Prefs, registers this fragment with the NotificationCenter for the ids
     * listed below, and builds the progress dialog. It must run after initViews, because it uses
     * every view field set there.
     */
    private void init() {
        final String userEmail = Prefs.getString("userEmail", null);
        boolean hasKey = !TextUtils.isEmpty(Prefs.getString("userKey", null));
        boolean readyToVerifyEmail = Prefs.getBoolean("userReadyToVerifyEmail", false);

        // All four conditions must hold. Cancel hides the banner only until the next init or key
        // change, because nothing is stored.
        if (hasKey && readyToVerifyEmail && !TextUtils.isEmpty(userEmail) && !Prefs.getBoolean("userVerifiedEmail", false)) {
            mGeneralHolder.setVisibility(View.VISIBLE);
        }

        // Without a stored medium picture URL, the avatar keeps the image from the layout.
        String profileUrl = Prefs.getString("userProfilePictureMedium", null);

        if (!TextUtils.isEmpty(profileUrl)) {
            // The radius follows the tablet option: 62 dp, then 81 dp for option 1 and 91 dp for
            // option 2.
            int dp62 = AndroidUtilities.dp(62f);

            if (AndroidUtilities.getTabletOption() == 1) {
                dp62 = AndroidUtilities.dp(81f);
            } else if (AndroidUtilities.getTabletOption() == 2) {
                dp62 = AndroidUtilities.dp(91f);
            }

            mProfileImage.setRoundRadius(dp62);
            mProfileImage.setPivotX(0f);
            mProfileImage.setPivotY(0f);
            mProfileImage.setImage(profileUrl, null, ContextCompat.getDrawable(mContext, R.drawable.into_ic_profile));
            // Marks the picture step of profile completion as done. updateInformation counts it as
            // 5 percent, and continueProfilePictureUpload reads it to choose 0 or 1.
            Prefs.putBoolean("userProfilePictureProgress", true);
        }

        // Each button gets its own selector drawable instance. The thumb's drawable differs from
        // the others only in its first color.
        Drawable backCircleDrawable = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(mContext, R.color.transparent),
                ContextCompat.getColor(mContext, R.color.fashion_white_85));
        Drawable settingsCircleDrawable = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(mContext, R.color.transparent),
                ContextCompat.getColor(mContext, R.color.fashion_white_85));
        Drawable editCircleDrawable = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(mContext, R.color.transparent),
                ContextCompat.getColor(mContext, R.color.fashion_white_85));
        Drawable rewardCircleDrawable = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(mContext, R.color.transparent),
                ContextCompat.getColor(mContext, R.color.fashion_white_85));
        Drawable copyCircleDrawable = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(mContext, R.color.transparent),
                ContextCompat.getColor(mContext, R.color.fashion_white_85));
        Drawable thumbCircleDrawable = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(mContext, R.color.into_bg_pressed),
                ContextCompat.getColor(mContext, R.color.fashion_white_85));

        mBack.setBackground(backCircleDrawable);
        mThumbBg.setBackground(thumbCircleDrawable);
        mSettings.setBackground(settingsCircleDrawable);
        mEdit.setBackground(editCircleDrawable);
        mCopy.setBackground(copyCircleDrawable);
        mRewards.setBackground(rewardCircleDrawable);

        // Read before the branch below, but used only when a userKey exists.
        String userUsername = Prefs.getString("username", null);

        // Signed-out layout: hide copy, thumb and pre-username, show the register prompt in place
        // of the username, move it 10 dp down, and re-anchor the end of the pre-username view
        // through the constraint set.
        if (TextUtils.isEmpty(Prefs.getString("userKey", null))) {
            mCopy.setVisibility(View.GONE);
            mThumbHolder.setVisibility(View.GONE);
            mPreUsernameText.setVisibility(View.GONE);
            mUsernameText.setText(getString(R.string.into_register_profile));
            setMargins(mUsernameText, AndroidUtilities.dp(10f));
            mConstraintSet.clone(mConstraintLayout);
            mConstraintSet.connect(R.id.into_pre_username, ConstraintSet.END, R.id.into_profile_holder, ConstraintSet.END);
            mConstraintSet.applyTo(mConstraintLayout);
        } else if (!TextUtils.isEmpty(userUsername)) {
            // Only the first letter is upper-cased and the rest is unchanged, so "user" becomes
            // "User" and a single "a" becomes "A". The isEmpty check above prevents substring(0,
            // 1) from failing on an empty name.
            String capitalizedUsername = userUsername.substring(0, 1).toUpperCase() + userUsername.substring(1);
            mUsernameText.setText(capitalizedUsername);
            mCopy.setVisibility(View.VISIBLE);
            mPreUsernameText.setVisibility(View.VISIBLE);
        }

        // A verified account has nothing left to verify, so all four banner parts are hidden.
        if (Prefs.getInt("userProfileVerified", 0) == 1) {
            mVerifyBg.setVisibility(View.GONE);
            mVerifyIcon.setVisibility(View.GONE);
            mVerifyTitle.setVisibility(View.GONE);
            mVerifyDesc.setVisibility(View.GONE);
        }

        // Created before any upload or removal can start, because those actions post their timeout
        // message to it.
        mHandler = new MyHandler(this);

        // Runs after the key branch above, so it may reveal the thumb holder again when the score
        // is not 1.
        showReputation();

        // Every id added here is removed again in onDestroy. When adding a new id, update both
        // lists and add its branch in didReceivedNotification.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localEmailVerified);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateFontSize);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localSubscriptionSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localChangeUsernameCompleted);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localEarningsBalanceUpdate);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.profileFragmentUploadSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.profileFragmentUploadProgress);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.profileFragmentUploadFailed);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.profileFragmentRemoveSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.profileFragmentRemoveProfilePictureGcm);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.profileFragmentRemoveFailed);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.profileFragmentUpdateInformation);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.profileFragmentUpdateProfileImageSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.profileFragmentOpenSettings);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.profileFragmentUpdateReputation);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.profileFragmentUpdatePaidProfile);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localFragmentUpdateCreditAmount);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localVerifyStatusUpdate);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUserKeyChanged);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.profileFragmentNsfwDetectionSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.profileFragmentNsfwDetectionError);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.profileFragmentNsfwDetectionFailedReason);

        // The dialog is built here instead of on first use, so showProgressbar and hideProgressbar
        // only need a null check.
        setupProgressBar();
    }

    /**
     * Gives each tile a rounded-rectangle selector with a 35 dp radius in its own base color, and
     * gives the resend link an 8 dp one. It runs after initViews because every target view must
     * already be found.
     */
    private void initDrawables() {
        Drawable addCircleDrawable = Theme.createSimpleSelectorRoundRectDrawable(AndroidUtilities.dp(35), ContextCompat.getColor(requireContext(), R.color.into_settings_bg_view_pressed),
                ContextCompat.getColor(requireContext(), R.color.stepview_text_next));
        Drawable verifyCircleDrawable = Theme.createSimpleSelectorRoundRectDrawable(AndroidUtilities.dp(35), ContextCompat.getColor(requireContext(), R.color.colorPrimary),
                ContextCompat.getColor(requireContext(), R.color.stepview_text_next));
        Drawable premiumCircleDrawable = Theme.createSimpleSelectorRoundRectDrawable(AndroidUtilities.dp(35), ContextCompat.getColor(requireContext(), R.color.into_premium_gradient_middle),
                ContextCompat.getColor(requireContext(), R.color.stepview_text_next));
        Drawable dailyCircleDrawable = Theme.createSimpleSelectorRoundRectDrawable(AndroidUtilities.dp(35), ContextCompat.getColor(requireContext(), R.color.action_profile),
                ContextCompat.getColor(requireContext(), R.color.stepview_text_next));
        Drawable diamondsCircleDrawable = Theme.createSimpleSelectorRoundRectDrawable(AndroidUtilities.dp(35), ContextCompat.getColor(requireContext(), R.color.into_diamonds_color_1_dark),
                ContextCompat.getColor(requireContext(), R.color.stepview_text_next));
        Drawable earningsCircleDrawable = Theme.createSimpleSelectorRoundRectDrawable(AndroidUtilities.dp(35), ContextCompat.getColor(requireContext(), R.color.into_settings_bg_view_pressed),
                ContextCompat.getColor(requireContext(), R.color.stepview_text_next));
        Drawable resendRectDrawable = Theme.createSimpleSelectorRoundRectDrawable(AndroidUtilities.dp(8f), ContextCompat.getColor(_mActivity, R.color.transparent),
                ContextCompat.getColor(_mActivity, R.color.fashion_white_85));

        mInfoResend.setBackground(resendRectDrawable);
        mPlus.setBackground(addCircleDrawable);
        mVerifyBg.setBackground(verifyCircleDrawable);
        mCredits.setBackground(premiumCircleDrawable);
        mDaily.setBackground(dailyCircleDrawable);
        mDiamond.setBackground(diamondsCircleDrawable);
        mEarnings.setBackground(earningsCircleDrawable);
    }

    /**
     * Finds each view once in the inflated layout and wires its clicks. Most tiles check userKey
     * and post showRegisterDialog when it is empty, so signed-out users are sent to registration
     * instead of a screen that needs an account. Most buttons use OnSingleClickListener; the
     * cancel, thumb and profile-holder clicks use plain lambdas.
     */
    private void initViews() {
        mConstraintLayout = requireView().findViewById(R.id.into_root);
        mGeneralHolder = requireView().findViewById(R.id.into_general_holder);
        mInfoTitle = requireView().findViewById(R.id.into_title);
        mInfoCancel = requireView().findViewById(R.id.into_cancel);
        // Cancel only hides the banner for now, because no preference records the choice.
        mInfoCancel.setOnClickListener(v -> onCancelClicked());
        mBack = requireView().findViewById(R.id.into_back);
        mBack.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Back is handed to the hosting activity, as if the system back key had been
                // pressed.
                _mActivity.onBackPressed();
            }
        });
        mInfoResend = requireView().findViewById(R.id.into_resend_text);
        // Resend has no userKey check. The banner it belongs to is made visible only when a key
        // exists, both in init and on a key change.
        mInfoResend.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Records an analytics event before the rate-limited resend runs.
                DareApp.getAmplitude().track("profile_verify_email");
                onVerifyEmailClicked();
            }
        });
        mRewards = requireView().findViewById(R.id.into_rewards);
        // Pattern shared by the tiles below: signed out posts showRegisterDialog, signed in
        // records an event and opens the target, with a slide-in transition when the target is an
        // activity.
        mRewards.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (TextUtils.isEmpty(Prefs.getString("userKey", null))) {
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.showRegisterDialog);
                } else {
                    DareApp.getAmplitude().track("profile_daily_rewards_clicked");
                    Intent intent = new Intent(_mActivity, DailyRewards.class);
                    startActivity(intent);
                    requireActivity().overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
                }
            }
        });
        mProfileImage = requireView().findViewById(R.id.into_profile_image);
        mDiamondsTitle = requireView().findViewById(R.id.into_diamonds_title);
        mCreditsTitle = requireView().findViewById(R.id.into_credits_title);
        mVerifyBg = requireView().findViewById(R.id.into_verify);
        mVerifyBg.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (TextUtils.isEmpty(Prefs.getString("userKey", null))) {
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.showRegisterDialog);
                } else {
                    DareApp.getAmplitude().track("profile_verify_now_clicked");
                    onVerifyClicked();
                }
            }
        });
        mVerifyIcon = requireView().findViewById(R.id.into_icon_verify);
        mVerifyTitle = requireView().findViewById(R.id.into_verify_title);
        mVerifyDesc = requireView().findViewById(R.id.into_verify_desc);
        mDiamond = requireView().findViewById(R.id.into_diamonds);
        mDiamond.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (TextUtils.isEmpty(Prefs.getString("userKey", null))) {
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.showRegisterDialog);
                } else {
                    DareApp.getAmplitude().track("profile_diamond_store_clicked");
                    Intent intent = new Intent(_mActivity, DiamondsActivity.class);
                    startActivity(intent);
                    requireActivity().overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
                }
            }
        });
        mPremium = requireView().findViewById(R.id.into_premium);
        mPremium.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (TextUtils.isEmpty(Prefs.getString("userKey", null))) {
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.showRegisterDialog);
                } else {
                    DareApp.getAmplitude().track("profile_earn_money_clicked");
                    Intent intent = new Intent(_mActivity, PaidProfileActivity.class);
                    startActivity(intent);
                    requireActivity().overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
                }
            }
        });
        mSettings = requireView().findViewById(R.id.into_settings);
        mSettings.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (TextUtils.isEmpty(Prefs.getString("userKey", null))) {
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.showRegisterDialog);
                } else {
                    DareApp.getAmplitude().track("profile_settings_clicked");
                    onSettingsClicked();
                }
            }
        });
        mCircleProgress = requireView().findViewById(R.id.into_profile_progress);
        mProgressTag = requireView().findViewById(R.id.into_progress_tag);
        mProgressText = requireView().findViewById(R.id.into_progress_text);
        mPreUsernameText = requireView().findViewById(R.id.into_pre_username);
        mUsernameText = requireView().findViewById(R.id.into_username);
        // The key check lives inside onUsernameClicked, so a signed-out user tapping the register
        // prompt gets the register dialog.
        mUsernameText.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                DareApp.getAmplitude().track("profile_share_profile_link");
                onUsernameClicked();
            }
        });
        // The text is set here only once. The key-change and subscription-success notifications
        // rebuild it later.
        mSubscriptionTitle = requireView().findViewById(R.id.into_unlock_title);

        // Unsubscribed users get a three-part styled line: the regular description, the weekly
        // price and currency in semibold accent color, then "!". Subscribed users get a plain
        // string.
        if (!Prefs.getBoolean("userSubscriptionActive", false)) {

            // Phone: 12 dp, or 13 with large text. Tablet options 1 and 2 both use 14 dp, or 15
            // with large text.
            int textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 13 : 12);

            if (AndroidUtilities.getTabletOption() == 1) {
                if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                    textSize = AndroidUtilities.dp(15);
                } else {
                    textSize = AndroidUtilities.dp(14);
                }
            } else if (AndroidUtilities.getTabletOption() == 2) {
                if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                    textSize = AndroidUtilities.dp(15);
                } else {
                    textSize = AndroidUtilities.dp(14);
                }
            }

            // Price and currency fall back to the string resources when nothing is stored, so the
            // promotion always has an amount to show.
            String weekPrice =
                    Prefs.getString("preferencesSubscriptionPriceWeek", getString(R.string.into_payment_default_price_week));
            String currency =
                    Prefs.getString("preferencesSubscriptionCurrency", getString(R.string.into_payment_default_currency));
            // Each segment is styled by its own createStyle and apply chain before its text is
            // appended, and clearStyle separates it from the next segment.
            SpannableBuilder spannable = new SpannableBuilder();

            spannable.createStyle()
                    .setColor(ContextCompat.getColor(requireContext(), R.color.into_settings_category_general_items))
                    .setDpSize(textSize)
                    .setFont("fonts/Poppins-Regular.ttf")
                    .apply()
                    .append(getString(R.string.into_settings_subscription_desc_1)).append(" ");

            spannable.clearStyle();

            spannable.createStyle()
                    .setColor(ContextCompat.getColor(requireContext(), R.color.into_btn_standard_plus_dialog_start))
                    .setDpSize(textSize)
                    .setFont("fonts/Poppins-SemiBold.ttf")
                    .apply().append(getString(R.string.into_subscription_amount, weekPrice, currency)).clearStyle();

            spannable.createStyle()
                    .setColor(ContextCompat.getColor(requireContext(), R.color.into_settings_category_general_items))
                    .setDpSize(textSize)
                    .setFont("fonts/Poppins-Regular.ttf")
                    .apply()
                    .append("!").append(" ");

            mSubscriptionTitle.setText(spannable.build());
        } else {
            // Shows only the active-subscription text, with no price.
            mSubscriptionTitle.setText(getString(R.string.into_settings_subscription_is_active));
        }
        mPlus = requireView().findViewById(R.id.into_plus);
        // Leads to onPremiumClicked, which posts showPremiumDialog with 0 for another observer to
        // open.
        mPlus.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (TextUtils.isEmpty(Prefs.getString("userKey", null))) {
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.showRegisterDialog);
                } else {
                    DareApp.getAmplitude().track("profile_subscription_masked_plus_clicked");
                    onPremiumClicked();
                }
            }
        });
        mEdit = requireView().findViewById(R.id.into_edit);
        mEdit.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (TextUtils.isEmpty(Prefs.getString("userKey", null))) {
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.showRegisterDialog);
                } else {
                    DareApp.getAmplitude().track("profile_edit_settings_clicked");
                    onEditInfoClicked();
                }
            }
        });
        mEarnings = requireView().findViewById(R.id.into_earnings);
        mEarnings.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (TextUtils.isEmpty(Prefs.getString("userKey", null))) {
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.showRegisterDialog);
                } else {
                    DareApp.getAmplitude().track("profile_earnings_clicked");
                    onEarningsClicked();
                }
            }
        });
        // Copy has no key check. It is visible only when a userKey exists, as init and the
        // key-change branch hide it otherwise.
        mCopy = requireView().findViewById(R.id.into_copy);
        mCopy.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                DareApp.getAmplitude().track("profile_share_profile_link");
                onCopyClicked();
            }
        });
        mDaily = requireView().findViewById(R.id.into_daily);
        mDaily.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (TextUtils.isEmpty(Prefs.getString("userKey", null))) {
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.showRegisterDialog);
                } else {
                    DareApp.getAmplitude().track("profile_daily_overview_clicked");
                    onDailyClicked();
                }
            }
        });
        mCredits = requireView().findViewById(R.id.into_credits);
        mCredits.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (TextUtils.isEmpty(Prefs.getString("userKey", null))) {
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.showRegisterDialog);
                } else {
                    DareApp.getAmplitude().track("profile_credit_store_clicked");
                    onStoreClicked();
                }
            }
        });
        // The thumb background opens the power dialog through onThumbClicked, which does its own
        // key check.
        mThumbBg = requireView().findViewById(R.id.into_thumb_bg);
        mThumbBg.setOnClickListener(v -> onThumbClicked());
        mThumbHolder = requireView().findViewById(R.id.into_thumb_holder);
        mThumbIcon = requireView().findViewById(R.id.into_thumb);
        mPaidProfile = requireView().findViewById(R.id.into_paid_profile);
        mVerifiedProfile = requireView().findViewById(R.id.into_verified_profile);
        // Tapping anywhere on the profile holder, not only the image, starts the change-picture
        // flow.
        RelativeLayout profileHolder = requireView().findViewById(R.id.into_profile_holder);
        profileHolder.setOnClickListener(v -> onProfileImageClicked());
    }

    /**
     * The argument bundle is empty. This fragment reads everything from Prefs instead of its
     * arguments.
     */
    public static ProfileFragment newInstance() {
        Bundle args = new Bundle();
        ProfileFragment fragment = new ProfileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Hides only the email banner. Nothing is stored, so the banner can come back on a later init
     * or key change.
     */
    private void onCancelClicked() {
        mGeneralHolder.setVisibility(View.GONE);
    }

    /**
     * Copies the share line to the clipboard, then opens a plain-text share chooser with the same
     * line, built a second time from the username in Prefs.
     */
    private void onCopyClicked() {
        String msg = getString(R.string.into_share_com, Prefs.getString("username", null));
        setClipboard(msg);
        ShareCompat.IntentBuilder.from(_mActivity)
                .setType("text/plain")
                .setChooserTitle("Share with")
                .setText(getString(R.string.into_share_com, Prefs.getString("username", null)))
                .startChooser();
    }

    /**
     * The getActivity check keeps _mActivity from being used after detach.
     */
    private void onDailyClicked() {
        if (getActivity() == null) {
            return;
        }
        Intent intent = new Intent(_mActivity, DailyActivity.class);
        startActivity(intent);
        _mActivity.overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }

    /**
     * Opens the earnings screen inside the same fragment stack through start, instead of as a
     * separate activity.
     */
    private void onEarningsClicked() {
        if (getActivity() == null) {
            return;
        }
        start(EarningsFragment.newInstance());
    }

    private void onEditInfoClicked() {
        if (getActivity() == null) {
            return;
        }
        start(EditInfoFragment.newInstance());
    }

    /**
     * Shows a non-cancelable dark alert with one OK button. It returns without doing anything once
     * the fragment is detached.
     */
    private void onError(String title, String message) {
        if (getActivity() == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
        // The large layout is used when the large-text preference was on at view creation or at
        // the last font notification.
        int resource = mFontSizeLarge ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark;
        View alertLayout = LayoutInflater.from(getActivity()).inflate(resource, null);
        ((TextView) ViewUtil.findById(alertLayout, R.id.into_title_error)).setText(title);
        ((TextView) ViewUtil.findById(alertLayout, R.id.into_desc_error)).setText(message);
        builder.setView(alertLayout);
        builder.setPositiveButton(R.string.into_btn_ok, null);
        builder.setCancelable(false);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        // Button text: 14 dp on phones (15 with large text) and 17 dp on either tablet option (18
        // with large text). The dp() result is passed as a pixel size, hence COMPLEX_UNIT_PX.
        int textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);

        if (AndroidUtilities.getTabletOption() == 1) {
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                textSize = AndroidUtilities.dp(18);
            } else {
                textSize = AndroidUtilities.dp(17);
            }
        } else if (AndroidUtilities.getTabletOption() == 2) {
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                textSize = AndroidUtilities.dp(18);
            } else {
                textSize = AndroidUtilities.dp(17);
            }
        }
        // The styling must come after show(), because before that the buttons are not created.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(_mActivity, R.color.colorAccent));
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * Shown when the content check rejects a picture, with the reason string put into the
     * description. OK reopens the picture sheet so another image can be picked. It has no
     * getActivity check of its own and depends on the attached check at the top of
     * didReceivedNotification.
     */
    private void onNsfwAlert(String explicitFlag) {
        AlertDialog.Builder builder = new AlertDialog.Builder(_mActivity, R.style.MyDialogTheme);
        int resource = mFontSizeLarge ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark;
        View alertLayout = LayoutInflater.from(_mActivity).inflate(resource, null);
        ((TextView) ViewUtil.findById(alertLayout, R.id.into_title_error))
                .setText(getString(R.string.into_nsfw_detected_title));
        ((TextView) ViewUtil.findById(alertLayout, R.id.into_desc_error)).setText(getString(R.string.into_nsfw_detected_desc, explicitFlag));
        builder.setView(alertLayout);
        // The positive button returns straight to the bottom sheet instead of only closing the
        // alert.
        builder.setPositiveButton(R.string.into_btn_okay, (dialog, which) -> showProfileDialog());
        builder.setCancelable(false);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        // Same size rule as onError: 14 or 15 dp on phones and 17 or 18 dp on tablet options 1 and
        // 2.
        int textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);

        if (AndroidUtilities.getTabletOption() == 1) {
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                textSize = AndroidUtilities.dp(18);
            } else {
                textSize = AndroidUtilities.dp(17);
            }
        } else if (AndroidUtilities.getTabletOption() == 2) {
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                textSize = AndroidUtilities.dp(18);
            } else {
                textSize = AndroidUtilities.dp(17);
            }
        }
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(_mActivity, R.color.colorAccent));
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * Posts showPremiumDialog with argument 0. The observer of that id opens the dialog.
     */
    private void onPremiumClicked() {
        if (getActivity() == null) {
            return;
        }
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.showPremiumDialog, 0);
    }

    /**
     * Agreement gate before any picture change. Continue goes on to the bottom sheet only when the
     * checkbox is ticked; otherwise a toast explains why and the dialog stays open.
     */
    private void onProfileAlert() {
        if (getActivity() == null) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
        int resource = mFontSizeLarge ? R.layout.into_alert_view_dark_profile_large : R.layout.into_alert_view_dark_profile;
        View alertLayout = LayoutInflater.from(getActivity()).inflate(resource, null);
        CheckBox checkBox = ViewUtil.findById(alertLayout, R.id.check_box);
        // Copies the checked state into the selected state, so selected-state styling in the
        // layout follows the checkbox.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> checkBox.setSelected(isChecked));
        builder.setView(alertLayout);
        builder.setPositiveButton(R.string.into_btn_continue, (dialog, which) -> {
            // the real click handler is set after show() so the dialog stays open until agreed
        });
        builder.setNegativeButton(R.string.into_btn_cancel, null);
        builder.setCancelable(false);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // Dismisses the alert and opens the sheet only when the box is ticked. With the box
        // unticked, the press shows the toast and returns, leaving the alert open.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            if (!checkBox.isChecked()) {
                Toast.makeText(getActivity(), R.string.into_toast_not_agreed, Toast.LENGTH_SHORT).show();
                return;
            }
            alertDialog.dismiss();
            showProfileDialog();
        });

        // Only the negative button is resized and recolored here. The positive button keeps its
        // default look.
        int textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);

        if (AndroidUtilities.getTabletOption() == 1) {
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                textSize = AndroidUtilities.dp(18);
            } else {
                textSize = AndroidUtilities.dp(17);
            }
        } else if (AndroidUtilities.getTabletOption() == 2) {
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                textSize = AndroidUtilities.dp(18);
            } else {
                textSize = AndroidUtilities.dp(17);
            }
        }
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(_mActivity, R.color.into_btn_alert_cancel));
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * Shared failure path for detection errors and local image-processing errors. It removes the
     * pending timeout message so MyHandler cannot post a second failure, hides the spinner and
     * shows the upload-failed alert.
     */
    private void onProfileError() {
        if (mHandler != null) {
            mHandler.removeMessages(0);
        }
        hideProgressbar();
        String errorTitle = getString(R.string.into_alert_error_profile_image_title);
        String errorDesc = getString(R.string.into_toast_upload_failed);
        onError(errorTitle, errorDesc);
    }

    /**
     * The signed-out case goes to registration. Signed-in users must pass the agreement alert
     * before the bottom sheet appears.
     */
    private void onProfileImageClicked() {
        if (TextUtils.isEmpty(Prefs.getString("userKey", null))) {
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.showRegisterDialog);
        } else {
            onProfileAlert();
        }
    }

    /**
     * Also called from the profileFragmentOpenSettings notification, so other code can open
     * settings on this fragment's stack.
     */
    private void onSettingsClicked() {
        if (getActivity() == null) {
            return;
        }
        start(SettingsFragment.newInstance());
    }

    /**
     * Opens the credit store as a separate activity with the slide transition used by the other
     * store tiles.
     */
    private void onStoreClicked() {
        if (getActivity() == null) {
            return;
        }
        Intent intent = new Intent(_mActivity, CreditsActivity.class);
        startActivity(intent);
        _mActivity.overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }

    /**
     * Signed-in users get the power dialog through a notification instead of a direct call.
     */
    private void onThumbClicked() {
        if (TextUtils.isEmpty(Prefs.getString("userKey", null))) {
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.showRegisterDialog);
        } else {
            DareApp.getAmplitude().track("profile_clean_slate_clicked");
            // Posts showPowerDialog with argument 8. The observer of that id decides what to show.
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.showPowerDialog, 8);
        }
    }

    /**
     * Same share flow as onCopyClicked, but guarded by the key check, because the username view
     * also shows the register prompt to signed-out users.
     */
    private void onUsernameClicked() {
        if (TextUtils.isEmpty(Prefs.getString("userKey", null))) {
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.showRegisterDialog);
        } else {
            String msg = getString(R.string.into_share_com, Prefs.getString("username", null));
            setClipboard(msg);
            ShareCompat.IntentBuilder.from(_mActivity)
                    .setType("text/plain")
                    .setChooserTitle("Share with")
                    .setText(getString(R.string.into_share_com, Prefs.getString("username", null)))
                    .startChooser();
        }
    }

    /**
     * Opens the identity verification screen. The email banner uses onVerifyEmailClicked instead.
     */
    private void onVerifyClicked() {
        if (getActivity() == null) {
            return;
        }
        Intent intent = new Intent(_mActivity, VerifyActivity.class);
        startActivity(intent);
        requireActivity().overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }

    /**
     * Limits verification emails to one per 60 seconds. The next allowed time is stored in
     * userRequestEmailVerification, and a press before that time only shows how many seconds
     * remain.
     */
    private void onVerifyEmailClicked() {

        // Defaults to 0 when nothing is stored, so the first request is always allowed.
        final long requestTime = Prefs.getLong("userRequestEmailVerification", 0);
        final long currentTime = AndroidUtilities.getCurrentTime();

        if (currentTime < requestTime) {
            // toSeconds truncates and %02d pads: 42000 ms left shows "42 seconds", 5500 ms shows
            // "05 seconds".
            String secondsLeft = String.format("%02d seconds", TimeUnit.MILLISECONDS.toSeconds(requestTime - currentTime));
            Toast.makeText(_mActivity, getString(R.string.into_dare_sent_verification_email_again, secondsLeft), Toast.LENGTH_SHORT).show();
            return;
        }

        // The connectivity result arrives on this Handler. Replacing the field on each press means
        // onDestroy can only clear the handler from the latest request.
        mNetworkHandler = new Handler(msg -> {
            if (msg.what == 1) { // connected to network
                // The deadline is stored only after the network is confirmed, so an offline press
                // does not start the 60-second wait.
                Prefs.putLong("userRequestEmailVerification", AndroidUtilities.getCurrentTime() + 60000);
                WorkLauncher.scheduleVerificationEmailService();
                Toast.makeText(_mActivity, R.string.into_toast_email_sent, Toast.LENGTH_SHORT).show();
            } else {
                // The offline toast is skipped once the fragment has lost its context or activity.
                if (getContext() == null || _mActivity == null) return true;
                Toast.makeText(_mActivity, R.string.into_toast_no_internet, Toast.LENGTH_SHORT).show();
            }
            return true;
        });
        // Starts the asynchronous connectivity check; the reply comes back to the handler above.
        NetworkUtils.isNetworkAvailable(mNetworkHandler);
    }

    /**
     * Puts plain text on the system clipboard under a fixed label, and shows the success toast
     * only when the clipboard service was available.
     */
    private void setClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) _mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("Copied Text", text);
        if (clipboard != null) {
            clipboard.setPrimaryClip(clipData);
            Toast.makeText(_mActivity, R.string.into_toast_link_success, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Replaces all four margins, so left, right and bottom become 0 and only the top takes the
     * given value. Views whose layout params carry no margins are left unchanged.
     */
    private void setMargins(View v, int top) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(0, top, 0, 0);
            v.requestLayout();
        }
    }

    /**
     * Chooses the dialog style from text size and tablet option, then builds the one reusable
     * progress dialog.
     */
    private void setupProgressBar() {
        int theme = Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.style.into_progress_style_large : R.style.into_progress_style;

        // Tablet options 1 and 2 both use the tablet_1 styles.
        if (AndroidUtilities.getTabletOption() == 1) {
            theme = !Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.style.into_progress_style_tablet_1 : R.style.into_progress_style_large_tablet_1;
        } else if (AndroidUtilities.getTabletOption() == 2) {
            theme = !Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.style.into_progress_style_tablet_1 : R.style.into_progress_style_large_tablet_1;
        }
        mProgressDialog = new ProgressDialog(_mActivity, theme);
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgressDialog.setMessage(getString(R.string.into_progress_dialog_processing));
        // Non-cancelable, so back and outside taps do not close it while work is pending; only
        // hideProgressbar does.
        mProgressDialog.setCancelable(false);
    }

    /**
     * Bottom sheet with four actions: view the current picture (made visible when a medium URL
     * exists), take a photo, choose from the gallery, and remove (shown only when
     * userProfilePicture is set). Each action dismisses the sheet after starting its work.
     */
    private void showProfileDialog() {
        BottomSheet.Builder builder = new BottomSheet.Builder(_mActivity);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);
        // The sheet layout follows the same large-text choice as the fragment layout.
        int layout = mFontSizeLarge ? R.layout.bottom_sheet_media_large : R.layout.bottom_sheet_media;
        @SuppressLint("InflateParams") View view = getLayoutInflater().inflate(layout, null);
        builder.setCustomView(view);
        BottomSheet bottomSheet = builder.create();
        bottomSheet.show();
        // The background color is set after show(), once the sheet has created its views.
        bottomSheet.setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.into_settings_bg));

        // The shared viewer gets this activity as its parent, so the view action can open over it.
        WatchMediaViewer.getInstance().setParentActivity(getActivity(), false);

        LinearLayout pictureView = view.findViewById(R.id.into_sheet_view_picture);

        // Read when the sheet is built. A picture changed while the sheet is open is not picked up
        // by the view action.
        final String profile = Prefs.getString("userProfilePictureMedium", null);

        if (!TextUtils.isEmpty(profile)) {
            pictureView.setVisibility(View.VISIBLE);
        }

        pictureView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The post-decrement gives this entry the current id and leaves the next one
                // lower, so the first view uses -1 and the second -2.
                MediaController.PhotoEntry entry = new MediaController.PhotoEntry(0, lastImageId--, 0, profile, 0, false);
                ArrayList<Object> entryList = new ArrayList<>();
                entryList.add(entry);
                // Opens the viewer on the single entry at index 0, with the stub provider above
                // supplying all callbacks.
                WatchMediaViewer.getInstance()
                        .openPhotoForSelect(entryList, 0, 2, provider, getActivity(), null, false, false);
                bottomSheet.dismiss();
            }
        });

        LinearLayout camera = view.findViewById(R.id.into_sheet_take_picture);
        camera.setOnClickListener(v -> {
            // Goes through the permissions dispatcher, which calls showCamera once camera and
            // storage access are granted, or runs one of the rationale, denied or never-ask
            // handlers.
            ProfileFragmentPermissionsDispatcher.showCameraWithPermissionCheck(this);
            bottomSheet.dismiss();
        });

        LinearLayout gallery = view.findViewById(R.id.into_sheet_gallery);
        gallery.setOnClickListener(v -> {

            // On API 33 and above the gallery asks for READ_MEDIA_IMAGES; below that it asks for
            // the storage permissions.
            if (Build.VERSION.SDK_INT >= 33) {
                ProfileFragmentPermissionsDispatcher.showGalleryTargetAndroid13WithPermissionCheck(this);
            } else {
                ProfileFragmentPermissionsDispatcher.showGalleryWithPermissionCheck(this);
            }

            bottomSheet.dismiss();
        });
        LinearLayout remove = view.findViewById(R.id.into_sheet_remove);
        remove.setOnClickListener(v -> {
            // Checks the network first. When connected, the timeout is posted before the removal
            // work is scheduled, so a removal that never reports back still ends in MyHandler's
            // failure path.
            mNetworkHandler2 = new Handler(msg -> {
                if (msg.what == 1) { // connected to network
                    Message message = Message.obtain();
                    message.what = 0;
                    message.arg1 = 1;
                    // 60 seconds for a removal, while uploads get 120 seconds. arg1 = 1 makes
                    // MyHandler cancel the delete work tag.
                    mHandler.sendMessageDelayed(message, 60000);

                    String text = getString(R.string.into_progress_dialog_removing);
                    showProgressbar(text);
                    WorkLauncher.removeProfilePicture();
                } else {
                    // Offline: the alert is shown only while a context still exists.
                    if (getContext() == null) return true;
                    String errorTitle = getString(R.string.into_alert_error_profile_image_title);
                    String errorDesc = getString(R.string.into_alert_error_profile_image_desc1);
                    onError(errorTitle, errorDesc);
                }
                return true;
            });
            // The sheet is dismissed right after the check starts, so the progress dialog or error
            // appears over the profile screen.
            NetworkUtils.isNetworkAvailable(mNetworkHandler2);
            bottomSheet.dismiss();
        });
        // The remove action is offered only when a full picture path is stored, even if a medium
        // URL exists.
        String isProfileActive = Prefs.getString("userProfilePicture", null);

        if (!TextUtils.isEmpty(isProfileActive)) {
            remove.setVisibility(View.VISIBLE);
        } else {
            remove.setVisibility(View.GONE);
        }
    }

    /**
     * Updates the message before showing, so a dialog that is already showing just changes its
     * text. It does nothing while detached.
     */
    private void showProgressbar(String text) {
        if (mProgressDialog != null && getActivity() != null) {
            mProgressDialog.setMessage(text);
            mProgressDialog.show();
        }
    }

    /**
     * Tints the thumb from the reputation score. Exactly 1 means white, and the method returns
     * without touching the holder. 33 or less is red, 34 to 66 yellow, above 66 green, so 50 is
     * yellow and 0 or below is red.
     */
    private void showReputation() {
        int isReputation = Prefs.getInt("userTordReputation", 1);

        if (isReputation == 1) {
            mThumbIcon.setColorFilter(ContextCompat.getColor(_mActivity, R.color.white));
            return;
        } else if (isReputation <= 33) {
            mThumbIcon.setColorFilter(ContextCompat.getColor(_mActivity, R.color.thumb_red));
        } else if (isReputation <= 66) {
            mThumbIcon.setColorFilter(ContextCompat.getColor(_mActivity, R.color.thumb_yellow));
        } else {
            mThumbIcon.setColorFilter(ContextCompat.getColor(_mActivity, R.color.thumb_green));
        }

        // A hidden holder is revealed with a 200 ms fade and scale up from 0. An already visible
        // holder is not animated again.
        if (mThumbHolder.getVisibility() == View.GONE) {
            mThumbHolder.setVisibility(View.VISIBLE);
            mThumbHolder.setAlpha(0f);
            mThumbHolder.setScaleX(0f);
            mThumbHolder.setScaleY(0f);
            mThumbHolder.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(200).start();
        }
    }

    /**
     * Draws the completion ring from stored flags. It needs both an activity and a view, because
     * it changes layout params and reads resources.
     */
    private void updateInformation() {
        if (getActivity() == null || getView() == null) {
            return;
        }
        // Signed-out users see a full white ring with no label, no tag and no badges.
        if (TextUtils.isEmpty(Prefs.getString("userKey", null))) {
            mCircleProgress.getLayoutParams().width = AndroidUtilities.dp(130f);
            mCircleProgress.getLayoutParams().height = AndroidUtilities.dp(130f);
            mCircleProgress.setProgress(100);
            mCircleProgress.setForegroundProgressWidth(AndroidUtilities.dp(2.5f));
            mCircleProgress.setBackgroundProgressColor(AndroidUtilities.dp(2.5f));
            mCircleProgress.setForegroundProgressColor(ContextCompat.getColor(this.mContext, R.color.white));
            mCircleProgress.requestLayout();
            mProgressText.setVisibility(View.GONE);
            mProgressTag.setVisibility(View.GONE);
            mPaidProfile.setVisibility(View.GONE);
            mVerifiedProfile.setVisibility(View.GONE);
            return;
        }
        // Each flag is read from Prefs; no server call happens here.
        boolean isProfileUrlProgress = Prefs.getBoolean("userProfilePictureProgress", false);
        boolean isProfileUrl1Progress = Prefs.getBoolean("userProfilePictureExtra1Progress", false);
        boolean isProfileUrl2Progress = Prefs.getBoolean("userProfilePictureExtra2Progress", false);
        boolean isProfileUrl3Progress = Prefs.getBoolean("userProfilePictureExtra3Progress", false);
        boolean isProfileBodyTypeProgress = Prefs.getBoolean("infoBodyTypeProgress", false);
        boolean isProfileRelationshipProgress = Prefs.getBoolean("infoRelationShipProgress", false);
        boolean isProfileWorkProgress = Prefs.getBoolean("infoWorkProgress", false);
        boolean isProfileHeightProgress = Prefs.getBoolean("infoBodyHeightProgress", false);
        boolean isProfileVerifyProgress = Prefs.getBoolean("infoVerifyProgress", false);

        // Debug output of the flags that make up the percentage.
        Log.d(TAG, "isProfileUrl1Progress ==  " + isProfileUrl1Progress);
        Log.d(TAG, "isProfileUrl2Progress ==  " + isProfileUrl2Progress);
        Log.d(TAG, "isProfileUrl3Progress ==  " + isProfileUrl3Progress);
        Log.d(TAG, "isProfileBodyTypeProgress ==  " + isProfileBodyTypeProgress);
        Log.d(TAG, "isProfileRelationshipProgress ==  " + isProfileRelationshipProgress);
        Log.d(TAG, "isProfileWorkProgress ==  " + isProfileWorkProgress);
        Log.d(TAG, "isProfileHeightProgress ==  " + isProfileHeightProgress);
        Log.d(TAG, "isProfileVerifyProgress ==  " + isProfileVerifyProgress);

        // Starts at 50. Each of the eight picture and info flags adds 5 and verification adds 10,
        // so all of them give exactly 100. For example, the main picture and work flags alone give
        // 50 + 5 + 5 = 60.
        int percentage = 50;

        if (isProfileUrlProgress) {
            percentage += 5;
        }
        if (isProfileUrl1Progress) {
            percentage += 5;
        }
        if (isProfileUrl2Progress) {
            percentage += 5;
        }
        if (isProfileUrl3Progress) {
            percentage += 5;
        }
        if (isProfileBodyTypeProgress) {
            percentage += 5;
        }
        if (isProfileRelationshipProgress) {
            percentage += 5;
        }
        if (isProfileWorkProgress) {
            percentage += 5;
        }
        if (isProfileHeightProgress) {
            percentage += 5;
        }
        if (isProfileVerifyProgress) {
            percentage += 10;
        }
        // Complete: a white 130 dp ring with no label or tag. The first-time flag makes sure the
        // 100 percent update is scheduled only once, however often the screen refreshes.
        if (percentage == 100) {
            mCircleProgress.getLayoutParams().width = AndroidUtilities.dp(130f);
            mCircleProgress.getLayoutParams().height = AndroidUtilities.dp(130f);
            mCircleProgress.setProgress(100);
            mCircleProgress.setForegroundProgressWidth(AndroidUtilities.dp(2.5f));
            mCircleProgress.setBackgroundProgressColor(AndroidUtilities.dp(2.5f));
            mCircleProgress.setForegroundProgressColor(ContextCompat.getColor(this.mContext, R.color.white));
            mCircleProgress.requestLayout();
            mProgressText.setVisibility(View.GONE);
            mProgressTag.setVisibility(View.GONE);
            if (!Prefs.getBoolean("userProfileCompletedPercentageFirstTime", false)) {
                WorkLauncher.scheduleUpdateEditInfoPercentage(100);
                Prefs.putBoolean("userProfileCompletedPercentageFirstTime", true);
            }
            // Badges use white backgrounds on the complete ring. The paid badge appears only for
            // verified accounts whose profile type is 1.
            if (Prefs.getInt("userProfileVerified", 0) == 1) {
                mVerifiedProfile.setVisibility(View.VISIBLE);
                mVerifiedProfile.setBackground(ContextCompat.getDrawable(this.mContext, R.drawable.bg_discover_verified_white_profile));
                if (Prefs.getInt("userProfileType", 0) == 1) {
                    mPaidProfile.setVisibility(View.VISIBLE);
                    mPaidProfile.setBackground(ContextCompat.getDrawable(this.mContext, R.drawable.bg_discover_paid_white_profile));
                }
            }
        } else {
            // Incomplete: a 136 dp ring in the completion color with the percentage label, and
            // green badges for the same verified and paid conditions.
            mCircleProgress.getLayoutParams().width = AndroidUtilities.dp(136f);
            mCircleProgress.getLayoutParams().height = AndroidUtilities.dp(136f);
            mCircleProgress.setForegroundProgressWidth(AndroidUtilities.dp(2.5f));
            mCircleProgress.setBackgroundProgressColor(AndroidUtilities.dp(2.5f));
            mCircleProgress.setForegroundProgressColor(ContextCompat.getColor(this.mContext, R.color.completeProfileColor));
            mCircleProgress.requestLayout();
            mProgressText.setVisibility(View.VISIBLE);
            mProgressTag.setVisibility(View.VISIBLE);
            mCircleProgress.setProgress(percentage);
            // The string resource takes the number as its format argument, so 60 fills in 60.
            mProgressText.setText(String.format(getString(R.string.into_profile_percentage), percentage));
            if (Prefs.getInt("userProfileVerified", 0) == 1) {
                mVerifiedProfile.setVisibility(View.VISIBLE);
                mVerifiedProfile.setBackground(ContextCompat.getDrawable(this.mContext, R.drawable.bg_discover_verified_green_profile));
                if (Prefs.getInt("userProfileType", 0) == 1) {
                    mPaidProfile.setVisibility(View.VISIBLE);
                    mPaidProfile.setBackground(ContextCompat.getDrawable(this.mContext, R.drawable.bg_discover_paid_green_profile));
                }
            }
        }
    }

    /**
     * Turns the checked picture into two saved JPEG sizes, then hands off to
     * continueProfilePictureUpload. If either size cannot be saved, the source bitmap is released
     * and the generic error is shown on the UI thread.
     */
    private void updateProfilePicture(String videoPath) {
        // Loaded with a 256 by 256 request. The same bitmap is reused for both saved sizes and for
        // the pixelated copy.
        Bitmap originalBitmap = ImageLoader.loadBitmap(videoPath, null, 256, 256, true);
        // A null result means the large size could not be produced, so the upload stops here.
        TLRPC.PhotoSize bigSize = ImageLoader.scaleAndSaveImage(originalBitmap, 410, 410, 100, false, 320, 320);
        if (bigSize == null) {
            if (originalBitmap != null) {
                originalBitmap.recycle();
            }
            AndroidUtilities.runOnUIThread(this::onProfileError);
            return;
        }

        // The file name is built from the saved location. For example, volume_id 7 and local_id 12
        // give "<dir>/7_12.jpg".
        final String largePath = FileLoader.getDirectory(4) + "/" + bigSize.location.volume_id + "_" + bigSize.location.local_id + ".jpg";
        // The small size comes from the same source bitmap, with its own null check.
        TLRPC.PhotoSize smallSize = ImageLoader.scaleAndSaveImage(originalBitmap, 186, 186, 100, false, 160, 160);
        if (smallSize == null) {
            originalBitmap.recycle();
            AndroidUtilities.runOnUIThread(this::onProfileError);
            return;
        }

        final String smallPath = FileLoader.getDirectory(4) + "/" + smallSize.location.volume_id + "_" + smallSize.location.local_id + ".jpg";

        // The picker's path is passed on as the original, next to the two new sizes.
        continueProfilePictureUpload(videoPath, largePath, smallPath, originalBitmap);
    }

    /**
     * Single entry point for every registered id. Nothing runs while the fragment is detached or
     * has no view, because most branches change views or read string resources.
     */
    @Override
    public void didReceivedNotification(int id, Object... args) {

        if (getActivity() == null || getView() == null) {
            return;
        }

        // Content check passed: args[0] carries the picture path. The spinner switches back to
        // processing and local resizing starts; the 120-second timeout keeps running through the
        // upload.
        if (id == NotificationCenter.profileFragmentNsfwDetectionSuccess) {
            final String originalPath = (String) args[0];

            // The second getActivity check repeats the guard at the top of the method.
            if (mProgressDialog != null && getActivity() != null) {
                mProgressDialog.setMessage(getString(R.string.into_progress_dialog_processing));
            }

            updateProfilePicture(originalPath);
        } else if (id == NotificationCenter.profileFragmentNsfwDetectionError) {
            onProfileError();
        } else if (id == NotificationCenter.profileFragmentNsfwDetectionFailedReason) {
            // The picture was rejected: args[0] is the reason shown in the alert. The timeout is
            // removed first, so it cannot also post a failure.
            final String explicitFlag = (String) args[0];
            if (mHandler != null) {
                mHandler.removeMessages(0);
            }
            hideProgressbar();
            onNsfwAlert(explicitFlag);
        } else if (id == NotificationCenter.profileFragmentUpdatePaidProfile) {
            // Paid and verified badges follow Prefs directly here, without the completion-ring
            // color logic in updateInformation.
            mPaidProfile.setVisibility(Prefs.getInt("userProfileType", 0) == 1 ? View.VISIBLE : View.GONE);
        } else if (id == NotificationCenter.localVerifyStatusUpdate) {
            mVerifiedProfile.setVisibility(Prefs.getInt("userProfileVerified", 0) == 1 ? View.VISIBLE : View.GONE);
        } else if (id == NotificationCenter.localFragmentUpdateCreditAmount) {
            // Re-reads both counts from Prefs, so the text matches whatever the sender stored
            // before posting.
            int getCredits = Prefs.getInt("userCoins", 0);

            if (mCreditsTitle != null) {
                mCreditsTitle.setText(getString(R.string.into_profile_credits_title, getCredits));
            }
            int getDiamonds = Prefs.getInt("userDiamonds", 0);

            if (mDiamondsTitle != null) {
                mDiamondsTitle.setText(getString(R.string.into_profile_diamonds_title, getDiamonds));
            }
        } else if (id == NotificationCenter.localUpdateFontSize) {

            // Resizes the username and progress texts in place. Other views keep their sizes until
            // the layout is inflated again.
            mFontSizeLarge = Prefs.getBoolean("preferenceTextSizeLarge", false);

            if (mUsernameText != null) {
                // Username: 16 or 17 dp when mTabletOption is 0, otherwise 18 or 19 dp, with the
                // larger value for large text.
                mUsernameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.dp(mTabletOption == 0 ? mFontSizeLarge ? 17 : 16 :
                        mFontSizeLarge ? 19 : 18));
            }
            if (mProgressText != null) {
                mProgressText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTabletOption == 0 ? AndroidUtilities.dp(mFontSizeLarge ? 13 : 12) :
                        AndroidUtilities.dp(mFontSizeLarge ? 14 : 13));
            }

        } else if (id == NotificationCenter.profileFragmentUploadSuccess) {
            // profile picture been updated
            if (mHandler != null) {
                // Upload finished: all pending timeout messages go, so MyHandler cannot later
                // report a failure for it.
                mHandler.removeCallbacksAndMessages(null);
            }
            // args[0] is the new image source. The radius here is a fixed 62.5 dp, whatever the
            // tablet option.
            mProfileImage.setRoundRadius(AndroidUtilities.dp(62.5f));
            mProfileImage.setPivotX(0f);
            mProfileImage.setPivotY(0f);
            mProfileImage.setImage((String) args[0], null, ContextCompat.getDrawable(mContext, R.drawable.into_ic_profile));
            hideProgressbar();
        } else if (id == NotificationCenter.profileFragmentUploadProgress) {
            // The message is changed only while the dialog is showing, so a late progress event
            // does not bring it back.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.setMessage(getString(R.string.into_progress_dialog_finalizing));
            }
        } else if (id == NotificationCenter.profileFragmentUploadFailed) {
            // Upload failed: the timeout is cleared, the avatar falls back to the default
            // drawable, and the alert explains the failure. MyHandler's own timeout also arrives
            // here.
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
            mProfileImage.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.into_ic_profile));
            String errorTitle = getString(R.string.into_alert_error_profile_image_title);
            String errorDesc = getString(R.string.into_alert_error_profile_image_desc2);
            onError(errorTitle, errorDesc);
            hideProgressbar();
        } else if (id == NotificationCenter.profileFragmentRemoveProfilePictureGcm) {
            // Picture removed from outside this screen's flow: only the avatar is reset; the
            // timeout and spinner are left alone.
            if (mProfileImage != null) {
                mProfileImage.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.into_ic_profile));
            }
        } else if (id == NotificationCenter.profileFragmentRemoveSuccess) {
            // Removal finished: the timeout is cleared, the avatar shows the default drawable and
            // the spinner closes.
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
            mProfileImage.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.into_ic_profile));
            hideProgressbar();
        } else if (id == NotificationCenter.profileFragmentRemoveFailed) {
            // Removal failed: the same alert text as an upload failure, with the timeout and
            // spinner cleared.
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
            String errorTitle = getString(R.string.into_alert_error_profile_image_title);
            String errorDesc = getString(R.string.into_alert_error_profile_image_desc2);
            onError(errorTitle, errorDesc);
            hideProgressbar();
        } else if (id == NotificationCenter.profileFragmentUpdateInformation) {
            // Lets other screens, such as the info editor, ask for a redraw of the ring after
            // changing flags.
            updateInformation();
        } else if (id == NotificationCenter.profileFragmentOpenSettings) {
            // Opens settings on request from another component.
            onSettingsClicked();
            Log.d(TAG, "profileFragmentOpenSettings called");
        } else if (id == NotificationCenter.localChangeUsernameCompleted) {
            final String userUsername = Prefs.getString("username", null);
            Log.d(TAG, "username == " + userUsername);

            // An empty username leaves the current text in place.
            if (TextUtils.isEmpty(userUsername)) {
                return;
            }

            // Same capitalization rule as init: "user" becomes "User".
            final String capitalizedUsername = userUsername.substring(0, 1).toUpperCase() + userUsername.substring(1);

            if (mUsernameText != null) {
                mUsernameText.setText(capitalizedUsername);
            }
        } else if (id == NotificationCenter.profileFragmentUpdateReputation) {
            // The reputation update also refreshes both counts before re-tinting the thumb.
            int getCredits = Prefs.getInt("userCoins", 0);

            if (mCreditsTitle != null) {
                mCreditsTitle.setText(getString(R.string.into_profile_credits_title, getCredits));
            }

            int getDiamonds = Prefs.getInt("userDiamonds", 0);

            if (mDiamondsTitle != null) {
                mDiamondsTitle.setText(getString(R.string.into_profile_diamonds_title, getDiamonds));
            }
            showReputation();
        } else if (id == NotificationCenter.localUserKeyChanged) {

            // Rebuilds everything that depends on sign-in state, because userKey may have gained
            // or lost a value while this screen stayed alive.
            final boolean hasKey = !TextUtils.isEmpty(Prefs.getString("userKey", null));

            // With a key, the verification banner follows userProfileVerified. Without a key it is
            // always shown, and tapping it leads to registration.
            if (hasKey) {
                if (Prefs.getInt("userProfileVerified", 0) == 1) {
                    if (mVerifyBg != null) {
                        mVerifyBg.setVisibility(View.GONE);
                    }
                    if (mVerifyIcon != null) {
                        mVerifyIcon.setVisibility(View.GONE);
                    }
                    if (mVerifyTitle != null) {
                        mVerifyTitle.setVisibility(View.GONE);
                    }
                    if (mVerifyDesc != null) {
                        mVerifyDesc.setVisibility(View.GONE);
                    }
                } else {
                    if (mVerifyBg != null) {
                        mVerifyBg.setVisibility(View.VISIBLE);
                    }
                    if (mVerifyIcon != null) {
                        mVerifyIcon.setVisibility(View.VISIBLE);
                    }
                    if (mVerifyTitle != null) {
                        mVerifyTitle.setVisibility(View.VISIBLE);
                    }
                    if (mVerifyDesc != null) {
                        mVerifyDesc.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (mVerifyBg != null) {
                    mVerifyBg.setVisibility(View.VISIBLE);
                }
                if (mVerifyIcon != null) {
                    mVerifyIcon.setVisibility(View.VISIBLE);
                }
                if (mVerifyTitle != null) {
                    mVerifyTitle.setVisibility(View.VISIBLE);
                }
                if (mVerifyDesc != null) {
                    mVerifyDesc.setVisibility(View.VISIBLE);
                }
            }

            // A signed-in subscriber sees the active text. A signed-in non-subscriber or any
            // signed-out user gets the weekly-price promotion, with the same size rules as
            // initViews.
            if (hasKey) {
                // The price segment here uses into_settings_bg_plus, while initViews uses a
                // different color for the same segment.
                if (!Prefs.getBoolean("userSubscriptionActive", false)) {

                    int textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 13 : 12);

                    if (AndroidUtilities.getTabletOption() == 1) {
                        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                            textSize = AndroidUtilities.dp(15);
                        } else {
                            textSize = AndroidUtilities.dp(14);
                        }
                    } else if (AndroidUtilities.getTabletOption() == 2) {
                        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                            textSize = AndroidUtilities.dp(15);
                        } else {
                            textSize = AndroidUtilities.dp(14);
                        }
                    }

                    String weekPrice =
                            Prefs.getString("preferencesSubscriptionPriceWeek", getString(R.string.into_payment_default_price_week));
                    String currency =
                            Prefs.getString("preferencesSubscriptionCurrency", getString(R.string.into_payment_default_currency));
                    SpannableBuilder spannable = new SpannableBuilder();

                    spannable.createStyle()
                            .setColor(ContextCompat.getColor(requireContext(), R.color.into_settings_category_general_items))
                            .setDpSize(textSize)
                            .setFont("fonts/Poppins-Regular.ttf")
                            .apply()
                            .append(getString(R.string.into_settings_subscription_desc_1)).append(" ");

                    spannable.clearStyle();

                    spannable.createStyle()
                            .setColor(ContextCompat.getColor(requireContext(), R.color.into_settings_bg_plus))
                            .setDpSize(textSize)
                            .setFont("fonts/Poppins-SemiBold.ttf")
                            .apply().append(getString(R.string.into_subscription_amount, weekPrice, currency)).clearStyle();

                    spannable.createStyle()
                            .setColor(ContextCompat.getColor(requireContext(), R.color.into_settings_category_general_items))
                            .setDpSize(textSize)
                            .setFont("fonts/Poppins-Regular.ttf")
                            .apply()
                            .append("!").append(" ");

                    mSubscriptionTitle.setText(spannable.build());
                } else {
                    mSubscriptionTitle.setText(getString(R.string.into_settings_subscription_is_active));
                }
            } else {
                // Signed out: the promotion is built without checking the subscription flag.
                int textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 13 : 12);

                if (AndroidUtilities.getTabletOption() == 1) {
                    if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                        textSize = AndroidUtilities.dp(15);
                    } else {
                        textSize = AndroidUtilities.dp(14);
                    }
                } else if (AndroidUtilities.getTabletOption() == 2) {
                    if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                        textSize = AndroidUtilities.dp(15);
                    } else {
                        textSize = AndroidUtilities.dp(14);
                    }
                }

                String weekPrice =
                        Prefs.getString("preferencesSubscriptionPriceWeek", getString(R.string.into_payment_default_price_week));
                String currency =
                        Prefs.getString("preferencesSubscriptionCurrency", getString(R.string.into_payment_default_currency));
                SpannableBuilder spannable = new SpannableBuilder();

                spannable.createStyle()
                        .setColor(ContextCompat.getColor(requireContext(), R.color.into_settings_category_general_items))
                        .setDpSize(textSize)
                        .setFont("fonts/Poppins-Regular.ttf")
                        .apply()
                        .append(getString(R.string.into_settings_subscription_desc_1)).append(" ");

                spannable.clearStyle();

                spannable.createStyle()
                        .setColor(ContextCompat.getColor(requireContext(), R.color.into_settings_bg_plus))
                        .setDpSize(textSize)
                        .setFont("fonts/Poppins-SemiBold.ttf")
                        .apply().append(getString(R.string.into_subscription_amount, weekPrice, currency)).clearStyle();

                spannable.createStyle()
                        .setColor(ContextCompat.getColor(requireContext(), R.color.into_settings_category_general_items))
                        .setDpSize(textSize)
                        .setFont("fonts/Poppins-Regular.ttf")
                        .apply()
                        .append("!").append(" ");
                mSubscriptionTitle.setText(spannable.build());
            }

            // Thumb, copy and pre-username follow the key directly, matching init's signed-out
            // branch.
            if (mThumbHolder != null) {
                mThumbHolder.setVisibility(hasKey ? View.VISIBLE : View.GONE);
            }
            if (mCopy != null) {
                mCopy.setVisibility(hasKey ? View.VISIBLE : View.GONE);
            }
            if (mPreUsernameText != null) {
                mPreUsernameText.setVisibility(hasKey ? View.VISIBLE : View.GONE);
            }

            if (mUsernameText != null) {

                // Resets the top margin to 0 first. The register branch below sets it back to 10
                // dp, so repeated key changes do not stack margins.
                setMargins(mUsernameText, 0);

                final String username = Prefs.getString("username", null);

                if (!TextUtils.isEmpty(username)) {
                    final String capitalizedUsername = username.substring(0, 1).toUpperCase() + username.substring(1);

                    if (mUsernameText != null) {
                        mUsernameText.setText(capitalizedUsername);
                    }
                } else {
                    // No username yet: show the register prompt and re-anchor the pre-username
                    // view, as init does for a missing key.
                    mUsernameText.setText(getString(R.string.into_register_profile));
                    setMargins(mUsernameText, AndroidUtilities.dp(10f));
                    if (mConstraintLayout != null) {
                        mConstraintSet.clone(mConstraintLayout);
                        mConstraintSet.connect(R.id.into_pre_username, ConstraintSet.END, R.id.into_profile_holder, ConstraintSet.END);
                        mConstraintSet.applyTo(mConstraintLayout);
                    }
                }
            }

            if (mProfileImage != null) {
                // The radius follows the tablet option as in init. Without a URL the avatar shows
                // the small placeholder instead of the profile icon.
                final String profileUrl = Prefs.getString("userProfilePictureMedium", null);

                int dp62 = AndroidUtilities.dp(62f);

                if (AndroidUtilities.getTabletOption() == 1) {
                    dp62 = AndroidUtilities.dp(81f);
                } else if (AndroidUtilities.getTabletOption() == 2) {
                    dp62 = AndroidUtilities.dp(91f);
                }

                mProfileImage.setRoundRadius(dp62);
                mProfileImage.setPivotX(0f);
                mProfileImage.setPivotY(0f);

                if (!TextUtils.isEmpty(profileUrl)) {
                    mProfileImage.setImage(profileUrl, null, ContextCompat.getDrawable(mContext, R.drawable.into_ic_profile));
                } else {
                    mProfileImage.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.into_avatar_placeholder_small));
                }
            }

            if (hasKey) {
                // The email banner is shown only under the same four conditions as init, with its
                // title text size reset for the current text preference.
                final String userEmail = Prefs.getString("userEmail", null);
                Log.d(TAG, "userEmail == " + userEmail);
                // Re-checks the key even though hasKey is already true, using the same condition
                // as init.
                if (!TextUtils.isEmpty(Prefs.getString("userKey", null))
                        && Prefs.getBoolean("userReadyToVerifyEmail", false)
                        && !TextUtils.isEmpty(userEmail) && !Prefs.getBoolean("userVerifiedEmail", false)) {
                    mGeneralHolder.setVisibility(View.VISIBLE);
                    int textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 13 : 12);
                    mInfoTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                }
            }
            // Redraws the ring and thumb last, after the key-dependent visibility above is
            // settled.
            updateInformation();
            showReputation();
        } else if (id == NotificationCenter.localEmailVerified) {
            // Email confirmed elsewhere: the banner is hidden for good unless a later key change
            // or init shows it again.
            if (mGeneralHolder != null) {
                mGeneralHolder.setVisibility(View.GONE);
            }
        } else if (id == NotificationCenter.localSubscriptionSuccess) {
            // The subscription flag is read again instead of trusted from the notification, so the
            // title matches Prefs either way.
            if (!Prefs.getBoolean("userSubscriptionActive", false)) {

                int textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 13 : 12);

                if (AndroidUtilities.getTabletOption() == 1) {
                    if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                        textSize = AndroidUtilities.dp(15);
                    } else {
                        textSize = AndroidUtilities.dp(14);
                    }
                } else if (AndroidUtilities.getTabletOption() == 2) {
                    if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                        textSize = AndroidUtilities.dp(15);
                    } else {
                        textSize = AndroidUtilities.dp(14);
                    }
                }

                String weekPrice =
                        Prefs.getString("preferencesSubscriptionPriceWeek", getString(R.string.into_payment_default_price_week));
                String currency =
                        Prefs.getString("preferencesSubscriptionCurrency", getString(R.string.into_payment_default_currency));
                SpannableBuilder spannable = new SpannableBuilder();

                spannable.createStyle()
                        .setColor(ContextCompat.getColor(requireContext(), R.color.into_settings_category_general_items))
                        .setDpSize(textSize)
                        .setFont("fonts/Poppins-Regular.ttf")
                        .apply()
                        .append(getString(R.string.into_settings_subscription_desc_1)).append(" ");

                spannable.clearStyle();

                spannable.createStyle()
                        .setColor(ContextCompat.getColor(requireContext(), R.color.into_settings_bg_plus))
                        .setDpSize(textSize)
                        .setFont("fonts/Poppins-SemiBold.ttf")
                        .apply().append(getString(R.string.into_subscription_amount, weekPrice, currency)).clearStyle();

                spannable.createStyle()
                        .setColor(ContextCompat.getColor(requireContext(), R.color.into_settings_category_general_items))
                        .setDpSize(textSize)
                        .setFont("fonts/Poppins-Regular.ttf")
                        .apply()
                        .append("!").append(" ");
                mSubscriptionTitle.setText(spannable.build());

            } else {
                mSubscriptionTitle.setText(getString(R.string.into_settings_subscription_is_active));
            }
        }
    }

    /**
     * Handles only request code 100 with RESULT_OK, which matches startActivityForResult in
     * showCamera and the gallery methods; a cancelled picker does nothing. A result without
     * extras, or with a path to a file that does not exist, shows the generic image error.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {

            // Both the intent and its extras must be present before the upload path is read.
            boolean isResultOk = data != null && data.getExtras() != null;

            if (isResultOk) {

                // The picker's photo viewer is destroyed before the upload chain starts.
                PhotoViewer.getInstance().destroyPhotoViewer();

                // The path travels through the whole pipeline: detection, the notification
                // payload, resizing and upload.
                String videoPath = data.getStringExtra("uploadFile");

                if (FileUtil.isFileExists(videoPath)) {
                    // Network first. When connected, a 120-second timeout with arg1 = 0 is posted,
                    // the spinner shows "detecting" and the content check is scheduled with
                    // argument 1; its result comes back as one of the three detection
                    // notifications.
                    mNetworkHandler3 = new Handler(msg -> {
                        if (msg.what == 1) { // connected to network
                            Message message = Message.obtain();
                            message.what = 0;
                            message.arg1 = 0;
                            mHandler.sendMessageDelayed(message, 120000);

                            String text = getString(R.string.into_progress_dialog_detecting);
                            showProgressbar(text);
                            WorkLauncher.scheduleDetectNsfwImage(videoPath, 1);
                        } else {
                            if (getContext() == null) return true;
                            String errorTitle = getString(R.string.into_alert_error_profile_image_title);
                            String errorDesc = getString(R.string.into_alert_error_profile_image_desc1);
                            onError(errorTitle, errorDesc);
                        }
                        return true;
                    });
                    NetworkUtils.isNetworkAvailable(mNetworkHandler3);
                    // Returns so that a valid file never falls through to the generic error below.
                    return;
                }
            }
            String errorTitle = getString(R.string.into_alert_error_profile_image_title);
            String errorDesc = getString(R.string.into_alert_error_profile_image_desc);
            onError(errorTitle, errorDesc);
        }
    }

    /**
     * Keeps the attached context for drawable and color lookups in later callbacks.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks for options-menu callbacks for this fragment.
        setHasOptionsMenu(true);
    }

    /**
     * Picks the large or normal layout from the text preference when the view is created.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mFontSizeLarge = Prefs.getBoolean("preferenceTextSizeLarge", false);
        // The layout choice stays fixed for this view's lifetime; later font notifications only
        // adjust two text sizes.
        int resource = mFontSizeLarge ? R.layout.fragment_profile_large : R.layout.fragment_profile;
        return inflater.inflate(resource, container, false);
    }

    /**
     * Unregisters the observers, releases the shared media viewer and drops any messages already
     * queued on the handlers, so no queued timeout or network reply reaches this fragment after
     * destruction.
     */
    @Override
    public void onDestroy() {
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.didSetPasscode);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localEmailVerified);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateFontSize);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localSubscriptionSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localChangeUsernameCompleted);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localEarningsBalanceUpdate);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.profileFragmentUploadSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.profileFragmentUploadProgress);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.profileFragmentUploadFailed);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.profileFragmentRemoveSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.profileFragmentRemoveProfilePictureGcm);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.profileFragmentRemoveFailed);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.profileFragmentUpdateInformation);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.profileFragmentUpdateProfileImageSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.profileFragmentOpenSettings);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.profileFragmentUpdateReputation);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.profileFragmentUpdatePaidProfile);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localFragmentUpdateCreditAmount);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localVerifyStatusUpdate);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUserKeyChanged);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.profileFragmentNsfwDetectionSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.profileFragmentNsfwDetectionError);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.profileFragmentNsfwDetectionFailedReason);
        // The viewer is a shared singleton, so it is torn down here and not left pointing at this
        // fragment's activity.
        WatchMediaViewer.getInstance().destroyPhotoViewer();
        // Removing everything from mHandler also removes any pending timeout, so no failure
        // notification is posted after the fragment is gone.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mNetworkHandler != null) {
            mNetworkHandler.removeCallbacksAndMessages(null);
        }
        if (mNetworkHandler1 != null) {
            mNetworkHandler1.removeCallbacksAndMessages(null);
        }
        if (mNetworkHandler2 != null) {
            mNetworkHandler2.removeCallbacksAndMessages(null);
        }
        if (mNetworkHandler3 != null) {
            mNetworkHandler3.removeCallbacksAndMessages(null);
        }
        // super.onDestroy runs last, after all cleanup that still needs this fragment's fields.
        super.onDestroy();
    }

    /**
     * Pause and resume are forwarded to the shared viewer so its playback follows this fragment's
     * lifecycle.
     */
    @Override
    public void onPause() {
        super.onPause();
        WatchMediaViewer.getInstance().onPause();
    }

    /**
     * Forwards permission results to the dispatcher, which then calls the granted, denied or
     * never-ask method for the request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        Log.d(TAG, "sam == actief");

        ProfileFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Resumes the shared viewer together with this fragment.
     */
    @Override
    public void onResume() {
        super.onResume();
        WatchMediaViewer.getInstance().onResume();
    }

    /**
     * The order matters: views are found first, then styled, then filled and registered for
     * notifications.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        initDrawables();
        init();
    }

    /**
     * Each time the screen becomes visible, refreshes the ring and both counts from Prefs, and
     * schedules a reputation fetch when the current time is past
     * userTordReputationLastTimeRefreshed.
     */
    @Override
    public void onVisible() {
        super.onVisible();
        long getTime = Prefs.getLong("userTordReputationLastTimeRefreshed", 0);
        final long currentTime = AndroidUtilities.getCurrentTime();

        // With nothing stored, the default 0 is always passed, so the first visit always schedules
        // a fetch.
        if (currentTime > getTime) {
            WorkLauncher.scheduleTordGetOwnReputationService();
        }
        // Refreshed on every visible event, so flags changed by other screens show up without a
        // notification.
        updateInformation();
        int getCredits = Prefs.getInt("userCoins", 0);

        if (mCreditsTitle != null) {
            mCreditsTitle.setText(getString(R.string.into_profile_credits_title, getCredits));
        }

        int getDiamonds = Prefs.getInt("userDiamonds", 0);

        if (mDiamondsTitle != null) {
            mDiamondsTitle.setText(getString(R.string.into_profile_diamonds_title, getDiamonds));
        }
    }

    /**
     * Runs only after the dispatcher has confirmed camera and storage access. Option 0 asks the
     * picker for the camera, and ownPhoto marks the image as the user's own.
     */
    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA})
    void showCamera() {
        if (getActivity() == null) {
            return;
        }
        Intent intent = new Intent(_mActivity, PickProfileImageActivity.class);
        intent.putExtra("option", 0);
        intent.putExtra("ownPhoto", true);
        // Request code 100 is the one onActivityResult handles.
        startActivityForResult(intent, 100);
    }

    /**
     * Plain OK dialog when access is denied. The user can try again from the bottom sheet, which
     * asks again.
     */
    @OnPermissionDenied({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA})
    void showDeniedForCamera() {

        if (getActivity() == null) {
            return;
        }

        // The theme comes from the base fragment's theme object, so these dialogs differ in style
        // from onError's dark alerts.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), theme.getAlertDialogRegisterTheme());
        int resource = mFontSizeLarge ? R.layout.into_alert_view_large : R.layout.into_alert_view;
        View alertLayout = LayoutInflater.from(getActivity()).inflate(resource, null);
        builder.setView(alertLayout);
        ((TextView) ViewUtil.findById(alertLayout, R.id.into_title_error))
                .setText(getString(R.string.into_alert_default_permission_denied_title));
        ((TextView) ViewUtil.findById(alertLayout, R.id.into_desc_error)).setText(getString(R.string.into_alert_camera_permission_desc));
        builder.setPositiveButton(R.string.into_btn_ok, null);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        int textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);

        if (AndroidUtilities.getTabletOption() == 1) {
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                textSize = AndroidUtilities.dp(18);
            } else {
                textSize = AndroidUtilities.dp(17);
            }
        } else if (AndroidUtilities.getTabletOption() == 2) {
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                textSize = AndroidUtilities.dp(18);
            } else {
                textSize = AndroidUtilities.dp(17);
            }
        }
        // Only the positive button text is resized, with the same size rule as the other alerts.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * Same denied dialog as for the camera, but with the gallery description.
     */
    @OnPermissionDenied({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    void showDeniedForGallery() {

        if (getActivity() == null) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), theme.getAlertDialogRegisterTheme());
        int resource = mFontSizeLarge ? R.layout.into_alert_view_large : R.layout.into_alert_view;
        View alertLayout = LayoutInflater.from(getActivity()).inflate(resource, null);
        builder.setView(alertLayout);
        ((TextView) ViewUtil.findById(alertLayout, R.id.into_title_error))
                .setText(getString(R.string.into_alert_default_permission_denied_title));
        ((TextView) ViewUtil.findById(alertLayout, R.id.into_desc_error)).setText(getString(R.string.into_alert_gallery_permission_desc));
        builder.setPositiveButton(R.string.into_btn_ok, null);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        int textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);

        if (AndroidUtilities.getTabletOption() == 1) {
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                textSize = AndroidUtilities.dp(18);
            } else {
                textSize = AndroidUtilities.dp(17);
            }
        } else if (AndroidUtilities.getTabletOption() == 2) {
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                textSize = AndroidUtilities.dp(18);
            } else {
                textSize = AndroidUtilities.dp(17);
            }
        }
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * The READ_MEDIA_IMAGES variant used on API 33 and above; its text matches the older gallery
     * message.
     */
    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    @OnPermissionDenied({Manifest.permission.READ_MEDIA_IMAGES})
    void showDeniedForGalleryTargetAndroid13() {

        if (getActivity() == null) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), theme.getAlertDialogRegisterTheme());
        int resource = mFontSizeLarge ? R.layout.into_alert_view_large : R.layout.into_alert_view;
        View alertLayout = LayoutInflater.from(getActivity()).inflate(resource, null);
        builder.setView(alertLayout);
        ((TextView) ViewUtil.findById(alertLayout, R.id.into_title_error))
                .setText(getString(R.string.into_alert_default_permission_denied_title));
        ((TextView) ViewUtil.findById(alertLayout, R.id.into_desc_error)).setText(getString(R.string.into_alert_gallery_permission_desc));
        builder.setPositiveButton(R.string.into_btn_ok, null);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        int textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);

        if (AndroidUtilities.getTabletOption() == 1) {
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                textSize = AndroidUtilities.dp(18);
            } else {
                textSize = AndroidUtilities.dp(17);
            }
        } else if (AndroidUtilities.getTabletOption() == 2) {
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                textSize = AndroidUtilities.dp(18);
            } else {
                textSize = AndroidUtilities.dp(17);
            }
        }
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * Gallery picker for devices below API 33. Option 1 selects the gallery, and the result also
     * comes back with code 100.
     */
    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    void showGallery() {
        Intent intent = new Intent(_mActivity, PickProfileImageActivity.class);
        intent.putExtra("option", 1);
        intent.putExtra("ownPhoto", true);
        startActivityForResult(intent, 100);
    }

    /**
     * Same intent as showGallery, for the READ_MEDIA_IMAGES permission on API 33 and above.
     */
    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    @NeedsPermission({Manifest.permission.READ_MEDIA_IMAGES})
    void showGalleryTargetAndroid13() {
        Intent intent = new Intent(_mActivity, PickProfileImageActivity.class);
        intent.putExtra("ownPhoto", true);
        intent.putExtra("option", 1);
        startActivityForResult(intent, 100);
    }

    /**
     * Shown when the system will no longer ask for the permissions. The Settings button opens this
     * app's details page, so access can be granted there by hand.
     */
    @OnNeverAskAgain({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA})
    void showNeverAskForCamera() {

        if (getActivity() == null) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), theme.getAlertDialogRegisterTheme());
        int resource = mFontSizeLarge ? R.layout.into_alert_view_large : R.layout.into_alert_view;
        View alertLayout = LayoutInflater.from(getActivity()).inflate(resource, null);
        builder.setView(alertLayout);
        ((TextView) ViewUtil.findById(alertLayout, R.id.into_title_error))
                .setText(getString(R.string.into_alert_default_permission_denied_title));
        ((TextView) ViewUtil.findById(alertLayout, R.id.into_desc_error)).setText(getString(R.string.into_alert_camera_permission_never_desc));
        // The Settings action builds the app-details intent only when pressed.
        builder.setPositiveButton(R.string.into_btn_settings, (dialog, which) -> {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // A "package" URI with this app's package name makes the settings screen open on this
            // app.
            Uri uri = Uri.fromParts("package", mContext.getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        });
        builder.setNegativeButton(R.string.into_btn_cancel, null);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        int textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);

        if (AndroidUtilities.getTabletOption() == 1) {
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                textSize = AndroidUtilities.dp(18);
            } else {
                textSize = AndroidUtilities.dp(17);
            }
        } else if (AndroidUtilities.getTabletOption() == 2) {
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                textSize = AndroidUtilities.dp(18);
            } else {
                textSize = AndroidUtilities.dp(17);
            }
        }
        // Both buttons get the shared size, and the negative button also gets the cancel color.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(_mActivity, R.color.into_btn_alert_cancel));
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * Never-ask handler for the storage permissions used by the gallery, with the gallery text.
     */
    @OnNeverAskAgain({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    void showNeverAskForGallery() {

        if (getActivity() == null) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), theme.getAlertDialogRegisterTheme());
        int resource = mFontSizeLarge ? R.layout.into_alert_view_large : R.layout.into_alert_view;
        View alertLayout = LayoutInflater.from(getActivity()).inflate(resource, null);
        builder.setView(alertLayout);
        ((TextView) ViewUtil.findById(alertLayout, R.id.into_title_error))
                .setText(getString(R.string.into_alert_default_permission_denied_title));
        ((TextView) ViewUtil.findById(alertLayout, R.id.into_desc_error)).setText(getString(R.string.into_alert_gallery_permission_never_desc));
        builder.setPositiveButton(R.string.into_btn_settings, (dialog, which) -> {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", mContext.getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        });
        builder.setNegativeButton(R.string.into_btn_cancel, null);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        int textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);

        if (AndroidUtilities.getTabletOption() == 1) {
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                textSize = AndroidUtilities.dp(18);
            } else {
                textSize = AndroidUtilities.dp(17);
            }
        } else if (AndroidUtilities.getTabletOption() == 2) {
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                textSize = AndroidUtilities.dp(18);
            } else {
                textSize = AndroidUtilities.dp(17);
            }
        }
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(_mActivity, R.color.into_btn_alert_cancel));
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * Never-ask handler for READ_MEDIA_IMAGES on API 33 and above; it builds the same settings
     * shortcut.
     */
    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    @OnNeverAskAgain({Manifest.permission.READ_MEDIA_IMAGES})
    void showNeverAskForGalleryTargetAndroid13() {

        if (getActivity() == null) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), theme.getAlertDialogRegisterTheme());
        int resource = mFontSizeLarge ? R.layout.into_alert_view_large : R.layout.into_alert_view;
        View alertLayout = LayoutInflater.from(getActivity()).inflate(resource, null);
        builder.setView(alertLayout);
        ((TextView) ViewUtil.findById(alertLayout, R.id.into_title_error))
                .setText(getString(R.string.into_alert_default_permission_denied_title));
        ((TextView) ViewUtil.findById(alertLayout, R.id.into_desc_error)).setText(getString(R.string.into_alert_gallery_permission_never_desc));
        builder.setPositiveButton(R.string.into_btn_settings, (dialog, which) -> {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", mContext.getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        });
        builder.setNegativeButton(R.string.into_btn_cancel, null);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        int textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);

        if (AndroidUtilities.getTabletOption() == 1) {
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                textSize = AndroidUtilities.dp(18);
            } else {
                textSize = AndroidUtilities.dp(17);
            }
        } else if (AndroidUtilities.getTabletOption() == 2) {
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                textSize = AndroidUtilities.dp(18);
            } else {
                textSize = AndroidUtilities.dp(17);
            }
        }
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(_mActivity, R.color.into_btn_alert_cancel));
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * Explains the camera request before the system prompt. The request waits until one of the two
     * buttons is pressed.
     */
    @OnShowRationale({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA})
    void showRationaleForCamera(PermissionRequest request) {

        if (getActivity() == null) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), theme.getAlertDialogRegisterTheme());
        int resource = mFontSizeLarge ? R.layout.into_alert_view_large : R.layout.into_alert_view;
        View alertLayout = LayoutInflater.from(getActivity()).inflate(resource, null);
        builder.setView(alertLayout);
        ((TextView) ViewUtil.findById(alertLayout, R.id.into_title_error))
                .setText(getString(R.string.into_alert_default_permission_title));
        ((TextView) ViewUtil.findById(alertLayout, R.id.into_desc_error)).setText(getString(R.string.into_alert_camera_permission_desc));
        // Allow continues the pending system request.
        builder.setPositiveButton(R.string.into_btn_allow, (dialog, which) -> request.proceed());
        // Deny cancels the request, and the dispatcher then reports it as denied.
        builder.setNegativeButton(R.string.into_btn_deny, (dialog, which) -> request.cancel());
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        int textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);

        if (AndroidUtilities.getTabletOption() == 1) {
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                textSize = AndroidUtilities.dp(18);
            } else {
                textSize = AndroidUtilities.dp(17);
            }
        } else if (AndroidUtilities.getTabletOption() == 2) {
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                textSize = AndroidUtilities.dp(18);
            } else {
                textSize = AndroidUtilities.dp(17);
            }
        }
        // Both buttons are sized after show(); only the negative one is recolored.
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(_mActivity, R.color.into_btn_alert_cancel));
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * Rationale for the storage permissions used by the gallery, with the same allow and deny
     * wiring as the camera.
     */
    @OnShowRationale({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    void showRationaleForGallery(PermissionRequest request) {

        if (getActivity() == null) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), theme.getAlertDialogRegisterTheme());
        int resource = mFontSizeLarge ? R.layout.into_alert_view_large : R.layout.into_alert_view;
        View alertLayout = LayoutInflater.from(getActivity()).inflate(resource, null);
        builder.setView(alertLayout);
        ((TextView) ViewUtil.findById(alertLayout, R.id.into_title_error))
                .setText(getString(R.string.into_alert_default_permission_title));
        ((TextView) ViewUtil.findById(alertLayout, R.id.into_desc_error)).setText(getString(R.string.into_alert_gallery_permission_desc));
        builder.setPositiveButton(R.string.into_btn_allow, (dialog, which) -> request.proceed());
        builder.setNegativeButton(R.string.into_btn_deny, (dialog, which) -> request.cancel());
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        int textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);

        if (AndroidUtilities.getTabletOption() == 1) {
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                textSize = AndroidUtilities.dp(18);
            } else {
                textSize = AndroidUtilities.dp(17);
            }
        } else if (AndroidUtilities.getTabletOption() == 2) {
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                textSize = AndroidUtilities.dp(18);
            } else {
                textSize = AndroidUtilities.dp(17);
            }
        }
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(_mActivity, R.color.into_btn_alert_cancel));
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * Rationale for READ_MEDIA_IMAGES on API 33 and above, with the same allow and deny wiring as
     * the other rationale dialogs.
     */
    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    @OnShowRationale({Manifest.permission.READ_MEDIA_IMAGES})
    void showRationaleForGalleryTargetAndroid13(PermissionRequest request) {

        if (getActivity() == null) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), theme.getAlertDialogRegisterTheme());
        int resource = mFontSizeLarge ? R.layout.into_alert_view_large : R.layout.into_alert_view;
        View alertLayout = LayoutInflater.from(getActivity()).inflate(resource, null);
        builder.setView(alertLayout);
        ((TextView) ViewUtil.findById(alertLayout, R.id.into_title_error))
                .setText(getString(R.string.into_alert_default_permission_title));
        ((TextView) ViewUtil.findById(alertLayout, R.id.into_desc_error)).setText(getString(R.string.into_alert_gallery_permission_desc));
        builder.setPositiveButton(R.string.into_btn_allow, (dialog, which) -> request.proceed());
        builder.setNegativeButton(R.string.into_btn_deny, (dialog, which) -> request.cancel());
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        int textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);

        if (AndroidUtilities.getTabletOption() == 1) {
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                textSize = AndroidUtilities.dp(18);
            } else {
                textSize = AndroidUtilities.dp(17);
            }
        } else if (AndroidUtilities.getTabletOption() == 2) {
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                textSize = AndroidUtilities.dp(18);
            } else {
                textSize = AndroidUtilities.dp(17);
            }
        }
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(_mActivity, R.color.into_btn_alert_cancel));
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }
}
