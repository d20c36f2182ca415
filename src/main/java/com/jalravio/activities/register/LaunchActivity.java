/*
 * Runs a six-page sign-up wizard that collects gender, birthday, whom the user looks for, a
 * platform goal and a profile picture, then starts the email or phone registration activity with
 * every answer as Intent extras. A user whose preferences already hold a non-empty "userKey" is
 * sent straight to MainActivity instead. All answers live in activity fields that the pager's page
 * builders, dialogs and bottom sheets read and write, and onSaveInstanceState and
 * onRestoreInstanceState carry them across recreation. A picked picture goes through a network
 * check and a scheduled image job whose outcome comes back as NotificationCenter events, guarded
 * by a 60-second timeout message on MyHandler. On success the picture is rescaled on a background
 * queue into medium, small and pixelated copies.
 */
package com.jalravio.activities.register;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.R;
import com.jalravio.activities.base.BaseActivity;
import com.jalravio.activities.ui.MainActivity;
import com.jalravio.activities.ui.PhotoViewer;
import com.jalravio.activities.ui.PickProfileImageActivity;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.Utilities;
import com.jalravio.media.camera.actionbar.BottomSheet;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.media.camera.components.BackupImageView;
import com.jalravio.media.camera.tgnet.TLRPC;
import com.jalravio.media.imageloader.FileLoader;
import com.jalravio.media.imageloader.ImageLoader;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.FileUtil;
import com.jalravio.utils.NetworkUtils;
import com.jalravio.utils.ViewUtil;
import com.jalravio.utils.typeface.SpannableBuilder;
import com.jalravio.utils.views.Pixelate;
import com.jalravio.utils.views.PixelateLayer;
import com.jalravio.utils.views.iconswitch.IconSwitch;
import com.jalravio.utils.views.numberpicker.NumberPicker;
import com.jalravio.utils.views.viewpager.ViewPagerCustomDuration;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import permissions.dispatcher.PermissionRequest;

/**
 * Implements NotificationCenterDelegate so that didReceivedNotification receives the four events
 * that init subscribes to; onDestroy unsubscribes the same four.
 */
public class LaunchActivity extends BaseActivity implements NotificationCenter.NotificationCenterDelegate {

    public static final String TAG = "LaunchActivity";

    private Button mContinue;
    private Button mGenBtnOption1,mGenBtnOption2,mGenBtnOption3,mGenBtnOption4;
    private Button mSexBtnOption1,mSexBtnOption2,mSexBtnOption3;
    private ConstraintLayout mBtnGoal1,mBtnGoal2,mBtnGoal3,mBtnGoal4,mBtnGoal5,mBtnGoal6;
    private IconSwitch mIconSwitch;
    private ImageButton mBack;
    private TextView mAgeText;
    private TextView mBirthDayText;
    private TextView mDesc2;
    private TextView mDesc5;
    private TextView mDesc7;
    private TextView mEmailText;
    private TextView mInfo2;
    private TextView mPhoneText;
    private TextView mRegisterProgress;
    private TextView mTitle1;
    private TextView mTitle2;
    private TextView mTitle3;
    private TextView mTitle4;
    private TextView mTitle7;
    private ViewPagerCustomDuration mViewPager;
    /**
     * When true, tapping the birthday row on page 1 always reopens the picker. showDate clears it
     * once an age of 18 or more is accepted. Going back from page 2, cancelling the picker or
     * picking an age under 18 sets it again.
     */
    private boolean canChangeBirthday;
    /**
     * Set only by the registerFinishActivities notification, so that finish() leaves out its slide
     * animation.
     */
    private boolean mFinishing;
    /**
     * Read from the "preferenceTextSizeLarge" preference only when page 0 is built; before that it
     * is false.
     */
    private boolean mFontSizeLarge;
    private boolean mTablet;
    private boolean isAnimationFinished = false;
    /**
     * Defaults to showing the age; the page 1 switch maps RIGHT to true and LEFT to false.
     */
    private boolean mShowAge = true;
    /**
     * Computed by getAge; 18 gates moving past the birthday page and 25 chooses the page 2 button
     * labels.
     */
    private int mCurrentAge;
    private int mDay;
    /**
     * Gender code chosen on page 0: 1, 2 or 6 straight from a button, 3 or 4 from showTransDialog.
     * It stays 0 until chosen, and onSaveInstanceState leaves 0 out.
     */
    private int mGender;
    /**
     * 1 to 3, set by the three buttons on page 2; it feeds the mSexuality mapping on page 5.
     */
    private int mLookingFor;
    private int mMonth;
    /**
     * Number 1 to 6 of the goal tile tapped on page 3; 0 until one is tapped.
     */
    private int mPlatFormGoal;
    /**
     * Derived on page 5 from mGender and mLookingFor just before it is handed to a register
     * activity.
     */
    private int mSexuality;
    /**
     * Value from AndroidUtilities.getTabletOption(). 0 gets the smallest text and picture sizes,
     * while 1 and 2 get larger ones (for example 81, 91 and 101 dp radii).
     */
    private int mTabletChoice;
    private int mYear;
    /**
     * Passed on to the register activities as it stands; the remove action resets it to 0.
     */
    private int mCurrentFileNameIsNSFW;
    private BackupImageView mProfileImage;
    private ProgressDialog mProgressDialog;
    private String mCurrentBirthday;
    /**
     * Path of the chosen picture. It is first set from the picker result and then replaced by the
     * path carried in the detection-success notification.
     */
    private String mCurrentFileName;
    /**
     * Path of the pixelated JPEG written by continueProfilePictureUpload.
     */
    private String mCurrentFileNameBlurred;
    private String mCurrentFileNameMedium;
    private String mCurrentFileNameNSFW;
    private String mCurrentFileNameSmall;
    /**
     * Birthday as yyyy-MM-dd, built in showDate and sent as the "birthday" extra.
     */
    private String mDate;
    /**
     * Comma-separated code list sent as "showGenders", built on page 2 and in
     * showSpecificSexualityChoice.
     */
    private String mShowGenders;
    /**
     * mHandler carries the detection timeout (message 0) for the life of the activity.
     * mNetworkHandler is recreated for each picked picture to receive the network-check reply.
     */
    private Handler mHandler, mNetworkHandler;
    /**
     * Last row picked in each showSpecificSexualityChoice sheet, 1 to 3, or -1 when none has been
     * picked yet.
     */
    private int mShowGenderPickWomen = -1;
    private int mShowGenderPickMen = -1;
    /**
     * Shown when a picture is displayed and hidden by the remove action.
     */
    private View mStroke;


    /**
     * Runs on Utilities.globalQueue at the end of updateProfilePicture. The bitmap is scaled to
     * 400 px wide with its aspect ratio kept. A 1200x900 source gives 400 / (1200 / 900) = 400 /
     * 1.333 = 300, so the result is 400x300. That copy is pixelated into square cells at
     * resolution 10 and written as a JPEG with quality 90.
     */
    private void continueProfilePictureUpload(Bitmap bitmap) {
        try {
            Bitmap original = Bitmap.createScaledBitmap(bitmap, 400, Math.round(400 / ((float) bitmap.getWidth() / (float) bitmap.getHeight())), false);

            Bitmap blurredOriginal = Pixelate.fromBitmap(original, new PixelateLayer.Builder(PixelateLayer.Shape.Square).setResolution(10).build());

            // The new file's path is kept so that onDestroy can delete it and the register
            // activities receive it as "profilePathBlurred".
            mCurrentFileNameBlurred = AndroidUtilities.generateCompressOutfileFormatJPEG().getAbsolutePath();

            FileOutputStream stream = new FileOutputStream(mCurrentFileNameBlurred);

            blurredOriginal.compress(Bitmap.CompressFormat.JPEG, 90, stream);

            stream.flush();
            stream.close();
            blurredOriginal.recycle();

            // View work is posted to the UI thread because this method runs on the background
            // queue. Removing message 0 cancels the 60-second detection timeout, so onProfileError
            // can't fire after a success.
            AndroidUtilities.runOnUIThread(() -> {
                hideProgressbar();
                if (mHandler != null) {
                    mHandler.removeMessages(0);
                }
                // Radius ladder on mTabletChoice: 81 dp for 0, 91 dp for 1 and 101 dp for 2; any
                // other value keeps 81 dp. The remove action and page 4 use the same ladder.
                int size = AndroidUtilities.dp(81);
                if (mTabletChoice == 1) {
                    size = AndroidUtilities.dp(91);
                } else if (mTabletChoice == 2) {
                    size = AndroidUtilities.dp(101);
                }
                mProfileImage.setRoundRadius(size);
                mProfileImage.setPivotX(0);
                mProfileImage.setPivotY(0);
                // Shows the full-size file at mCurrentFileName, not the pixelated copy, and
                // reveals mStroke with it.
                mProfileImage.setImage(mCurrentFileName, null,
                        ContextCompat.getDrawable(getApplicationContext(), R.drawable.into_ic_profile2));
                mStroke.setVisibility(View.VISIBLE);
            });
        } catch (IOException e) {
            // An IOException skips the UI step above, so the progress dialog stays up until the
            // queued timeout message runs onProfileError.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Counts whole years by subtracting calendar years, then takes one off when today's
     * day-of-year falls before the birth date's. Example: a birth date on day 80 of its year and
     * today on day 70 of a year 18 later gives 18 - 1 = 17. month is Calendar's 0-based month, as
     * mMonth holds it.
     */
    private int getAge(int year, int month, int day) {
        Calendar dob = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        dob.set(year, month, day);
        int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
        if (today.get(Calendar.DAY_OF_YEAR) < dob.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }
        return age;
    }

    /**
     * Schedules the account authorization job when no expiry is stored (0) or
     * AndroidUtilities.getCurrentTime() is past the stored "authorizationTokenTimeOut4" value. An
     * expiry still ahead of now schedules nothing. Every gender choice on page 0 calls this.
     */
    private void getUploadTokens() {
        long timeOut = Prefs.getLong("authorizationTokenTimeOut4", 0);
        long currentTime = AndroidUtilities.getCurrentTime();
        if (timeOut == 0 || currentTime > timeOut) {
            WorkLauncher.scheduleAuthorizeAccountService();
        }
    }

    private void hideProgressbar() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Binds the views outside the pager, seeds the birthday picker and subscribes to
     * notifications. onCreate calls it before initDrawable and initializeViewPager, which both use
     * fields set here.
     */
    private void init() {
        // MyHandler holds the activity only weakly and turns message 0 into onProfileError; it
        // carries the detection timeout queued in onActivityResult.
        mHandler = new MyHandler(this);

        mBack = findViewById(R.id.into_back);
        mBack.setOnClickListener(v -> onBackClicked());

        mRegisterProgress = findViewById(R.id.into_register_progress);

        mViewPager = findViewById(R.id.into_pager);

        // The picker starts on today's day and month but on a fixed year of 2005.
        Calendar calendar = Calendar.getInstance();
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
        // mMonth holds Calendar's 0-based month; showDate seeds the 1-based month picker with +1.
        mMonth = calendar.get(Calendar.MONTH);
        mYear = 2005;

        mTablet = AndroidUtilities.isTablet();

        mTabletChoice = AndroidUtilities.getTabletOption();

        Log.d(TAG, "mDay == " + mDay);
        Log.d(TAG, "mMonth == " + mMonth);
        Log.d(TAG, "mYear == " + mYear);
        Log.d(TAG, "mTablet == " + mTablet);
        Log.d(TAG, "mTabletChoice == " + mTabletChoice);

        // This runs before page 0 is built, so mFontSizeLarge is still false and the label uses
        // the small size.
        setRegisterProgress(mRegisterProgress, "1", " / 6");

        // Each subscription here has a matching removal in onDestroy; adding one here needs a
        // removal there too.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.registerFinishActivities);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.launchActivityNsfwDetectionSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.launchActivityNsfwDetectionError);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.launchActivityNsfwDetectionFailedReason);
    }

    /**
     * Gives the back button a circular selector background sized by
     * into_register_back_drawable_size, with transparent and fashion_white_85 as its two colors.
     */
    private void initDrawable() {
        Drawable backDrawable = Theme.createSimpleSelectorCircleDrawable(getResources().getDimensionPixelSize(R.dimen.into_register_back_drawable_size),
                ContextCompat.getColor(getApplicationContext(), R.color.transparent),
                ContextCompat.getColor(getApplicationContext(), R.color.fashion_white_85));

        mBack.setBackground(backDrawable);
    }

    /**
     * An offscreen limit of 5 with six pages keeps every page built once the pager lays out. The
     * view fields bound in instantiateItem therefore stay attached to live views; showDate, for
     * example, writes to page 2's mSexBtnOption1 while page 1 is showing.
     */
    private void initializeViewPager() {
        mViewPager.setAdapter(new CustomPagerAdapter(this));
        mViewPager.setScrollDurationFactor(3.8);
        mViewPager.setOffscreenPageLimit(5);
    }

    /**
     * Moves the pager one page back and rewrites the label to the new page's 1-based number: from
     * index 3 the pager goes to index 2 and the label reads 3 / 6. From index 0 it calls finish().
     * The branches match onBackPressed except that last one.
     */
    private void onBackClicked() {
        if (mViewPager.getCurrentItem() == 6) {
            mViewPager.setCurrentItem(5);
            setRegisterProgress(mRegisterProgress, "6", " / 6");
        } else if (mViewPager.getCurrentItem() == 5) {
            mViewPager.setCurrentItem(4);
            setRegisterProgress(mRegisterProgress, "5", " / 6");
        } else if (mViewPager.getCurrentItem() == 4) {
            mViewPager.setCurrentItem(3);
            setRegisterProgress(mRegisterProgress, "4", " / 6");
            // Leaving the picture page for index 3 clears ImageLoader's memory.
            ImageLoader.getInstance().clearMemory();
        } else if (mViewPager.getCurrentItem() == 3) {
            mViewPager.setCurrentItem(2);
            setRegisterProgress(mRegisterProgress, "3", " / 6");
        } else if (mViewPager.getCurrentItem() == 2) {
            // Stepping back to the birthday page unlocks the picker and removes the stored
            // "userCurrentAge", so the age must be accepted again before the user moves on.
            canChangeBirthday = true;
            Prefs.remove("userCurrentAge");
            mViewPager.setCurrentItem(1);
            setRegisterProgress(mRegisterProgress, "2", " / 6");
        } else if (mViewPager.getCurrentItem() == 1) {
            mViewPager.setCurrentItem(0);
            setRegisterProgress(mRegisterProgress, "1", " / 6");
        } else {
            finish();
        }
    }

    /**
     * Shows a non-cancelable alert with the given title and text, using the large layout when
     * mFontSizeLarge is set. With isProfile it offers three buttons: positive sets the pager to
     * index 6, neutral reopens onProfileAlert and negative just closes. Otherwise it shows a
     * single OK button. Button text is 14 dp (15 with large text) for tablet option 0 and 17 dp
     * (18) for any other value.
     */
    private void onError(String errorTitle, String errorDescription, boolean isProfile) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view;
        if (mFontSizeLarge) {
            view = inflater.inflate(R.layout.into_alert_view_dark_large, null);
        } else {
            view = inflater.inflate(R.layout.into_alert_view_dark, null);
        }

        TextView mTitle = ViewUtil.findById(view, R.id.into_title_error);
        TextView mDesc = ViewUtil.findById(view, R.id.into_desc_error);

        mTitle.setText(errorTitle);
        mDesc.setText(errorDescription);

        builder.setView(view);

        if (isProfile) {
            builder.setPositiveButton(R.string.into_btn_continue, (dialog, which) -> mViewPager.setCurrentItem(6));
            builder.setNeutralButton(R.string.into_btn_get_profile_image, (dialog, which) -> onProfileAlert());
            builder.setNegativeButton(R.string.into_btn_cancel, null);
        } else {
            builder.setPositiveButton(R.string.into_btn_ok, null);
        }

        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        dialog.show();
        float textSize = mTabletChoice == 0
                ? AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14)
                : mTabletChoice == 1
                    ? AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17)
                    : AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);

        // Sizes and colors are applied after show(), because the dialog's buttons exist only once
        // it has been shown.
        if (isProfile) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        } else {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
    }

    /**
     * Shown when the detection job reports a failure reason. didReceivedNotification passes that
     * reason string in here, and it is formatted into into_nsfw_detected_desc. OK reopens the
     * picture bottom sheet so that another image can be chosen. Button text is 14 dp (15 with
     * large text), raised to 17 (18) when getTabletOption() returns 1 or 2.
     */
    private void onNsfwAlert(String path) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this, R.style.MyDialogTheme);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view;
        if (mFontSizeLarge) {
            view = inflater.inflate(R.layout.into_alert_view_dark_large, null);
        } else {
            view = inflater.inflate(R.layout.into_alert_view_dark, null);
        }

        TextView mTitle = ViewUtil.findById(view, R.id.into_title_error);
        TextView mDesc = ViewUtil.findById(view, R.id.into_desc_error);

        mTitle.setText(getString(R.string.into_nsfw_detected_title));
        mDesc.setText(getString(R.string.into_nsfw_detected_desc, path));

        builder.setView(view);

        builder.setPositiveButton(R.string.into_btn_okay, (dialog, which) -> showProfileDialog());

        builder.setCancelable(false);
        final androidx.appcompat.app.AlertDialog dialog = builder.create();
        dialog.show();
        float textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
        if (AndroidUtilities.getTabletOption() == 1 || AndroidUtilities.getTabletOption() == 2) {
            textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        }

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * Requires a ticked checkbox before picture choice: only with the box ticked does Continue
     * open showProfileDialog. The layout choice reads the "preferenceTextSizeLarge" preference
     * directly rather than mFontSizeLarge.
     */
    private void onProfileAlert() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this, R.style.MyDialogTheme);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            view = inflater.inflate(R.layout.into_alert_view_dark_profile_large, null);
        } else {
            view = inflater.inflate(R.layout.into_alert_view_dark_profile, null);
        }

        CheckBox checkBox = ViewUtil.findById(view, R.id.check_box);

        // Keeps the box's selected state equal to its checked state.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> checkBox.setSelected(isChecked));

        builder.setView(view);

        // This empty listener still adds the button; its click handling is replaced after show()
        // below.
        builder.setPositiveButton(R.string.into_btn_continue, (dialog, which) -> {
            //do nothing!
        });
        builder.setNegativeButton(R.string.into_btn_cancel, null);

        builder.setCancelable(false);
        final androidx.appcompat.app.AlertDialog dialog = builder.create();
        dialog.show();

        // Replacing the listener after show() takes over the click completely. An unticked box
        // then only shows a toast and the dialog stays open, whereas a builder listener would
        // close the dialog on every click.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!checkBox.isChecked()) {
                    Toast.makeText(getApplicationContext(), R.string.into_toast_not_agreed, Toast.LENGTH_SHORT).show();
                } else {
                    showProfileDialog();
                    dialog.dismiss();
                }
            }
        });

        // Only the Cancel button gets the computed size and color here.
        float textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
        if (AndroidUtilities.getTabletOption() == 1 || AndroidUtilities.getTabletOption() == 2) {
            textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        }

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_btn_alert_cancel));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

    }

    /**
     * Ends a pending detection: it cancels the timeout, hides the progress dialog and shows a
     * plain error. It runs both for the detection-error notification and when MyHandler delivers
     * the timeout itself; in that second case removeMessages has nothing left to remove.
     */
    private void onProfileError() {
        if (mHandler != null) {
            mHandler.removeMessages(0);
        }

        hideProgressbar();

        onError(getString(R.string.into_alert_error_profile_image_title),
                getString(R.string.into_toast_checking_failed),
                false);
    }

    /**
     * Picks the dialog style from the large-text preference and the tablet option. Options 1 and 2
     * both use the tablet_1 styles, and any other value uses the phone styles. The dialog is
     * created once here and reused by showProgressbar and hideProgressbar; it can't be cancelled,
     * so only hideProgressbar closes it.
     */
    private void setupProgressBar() {
        int resId;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            resId = R.style.into_progress_style_large;
        } else {
            resId = R.style.into_progress_style;
        }

        if (AndroidUtilities.getTabletOption() == 1) {
            if (!Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                resId = R.style.into_progress_style_tablet_1;
            } else {
                resId = R.style.into_progress_style_large_tablet_1;
            }
        } else if (AndroidUtilities.getTabletOption() == 2) {
            if (!Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                resId = R.style.into_progress_style_tablet_1;
            } else {
                resId = R.style.into_progress_style_large_tablet_1;
            }
        }
        mProgressDialog = new ProgressDialog(this, resId);
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgressDialog.setMessage(getString(R.string.into_progress_dialog_processing));
        mProgressDialog.setCancelable(false);
    }

    /**
     * Opens a day/month/year picker seeded from mDay, mMonth + 1 and mYear, and writes the chosen
     * date into textView. The Pick listener is attached in the OnShowListener because the buttons
     * exist only once the dialog shows. Attaching it there also replaces the automatic dismissal,
     * so the handler dismisses the dialog itself at its end.
     */
    private void showDate(TextView textView) {
        final LayoutInflater inflater = LayoutInflater.from(this);
        View view;
        if (mFontSizeLarge) {
            view = inflater.inflate(R.layout.into_view_date_picker_large, null);
        } else {
            view = inflater.inflate(R.layout.into_view_date_picker, null);
        }

        NumberPicker mDayPicker = ViewUtil.findById(view, R.id.into_day);
        NumberPicker mMonthPicker = ViewUtil.findById(view, R.id.into_month);
        NumberPicker mYearPicker = ViewUtil.findById(view, R.id.into_year);

        mDayPicker.setValue(mDay);
        mMonthPicker.setValue(mMonth + 1);
        mYearPicker.setValue(mYear);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        builder.setPositiveButton(R.string.into_btn_pick, null);
        builder.setNegativeButton(R.string.into_btn_cancel, null);
        builder.setView(view);

        final AlertDialog dialog = builder.create();

        dialog.setOnShowListener(dialog1 -> {
            Button btnSubmit = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            btnSubmit.setOnClickListener(v -> {
                mDay = mDayPicker.getValue();
                mMonth = mMonthPicker.getValue();
                mYear = mYearPicker.getValue();
                // The month picker holds 1..12 but Calendar.set takes 0..11. Picking 3, for
                // example, stores 2, so mMonth keeps holding the Calendar month that getAge
                // expects.
                mMonth = mMonth - 1;
                // yyyy-MM-dd form passed on with the registration
                Calendar calender = Calendar.getInstance();
                calender.set(mYear, mMonth, mDay);
                String myFormat = "yyyy-MM-dd";
                @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat(myFormat);
                mDate = sdf.format(calender.getTime());

                // dd-MM-yyyy form shown on screen
                Calendar calender2 = Calendar.getInstance();
                calender2.set(mYear, mMonth, mDay);
                String myFormat2 = "dd-MM-yyyy";
                DateFormat sdf2 = new SimpleDateFormat(myFormat2);

                // mCurrentBirthday keeps the shown text so that page 1 can restore it after
                // recreation.
                mCurrentBirthday = sdf2.format(calender2.getTime());
                textView.setText(sdf2.format(calender2.getTime()));
                // The age picks the labels of page 2's three buttons: 25 and over gets the old_
                // strings, under 25 the young_ ones. Those buttons are reachable here because the
                // pager keeps every page built.
                mCurrentAge = getAge(mYear, mMonth, mDay);
                if (mCurrentAge >= 25) {
                    mSexBtnOption1.setText(getString(R.string.into_register_looking_for_old_1));
                } else {
                    mSexBtnOption1.setText(getString(R.string.into_register_looking_for_young_1));
                }
                if (mCurrentAge >= 25) {
                    mSexBtnOption2.setText(getString(R.string.into_register_looking_for_old_2));
                } else {
                    mSexBtnOption2.setText(getString(R.string.into_register_looking_for_young_2));
                }
                if (mCurrentAge >= 25) {
                    mSexBtnOption3.setText(getString(R.string.into_register_looking_for_old_3));
                } else {
                    mSexBtnOption3.setText(getString(R.string.into_register_looking_for_young_3));
                }

                // Under 18 the birthday stays unlocked, an error shows and the pager stays on the
                // birthday page. At 18 or more the birthday locks, the age is stored under
                // "userCurrentAge" and the pager moves to index 2 after 400 ms, by which time
                // dialog.dismiss() below has already run.
                if (mCurrentAge < 18) {
                    canChangeBirthday = true;
                    onError(getString(R.string.into_alert_error_birthday_title),
                            getString(R.string.into_alert_error_birthday_desc),
                            false);
                } else {
                    AndroidUtilities.runOnUIThread(() -> {
                        canChangeBirthday = false;
                        Prefs.putInt("userCurrentAge", mCurrentAge);
                        setRegisterProgress(mRegisterProgress, "3", " / 6");
                        mViewPager.setCurrentItem(2);
                    }, 400);
                }
                dialog.dismiss();
            });
            // Same size ladder as onError: 14/15 dp for tablet option 0 and 17/18 dp otherwise.
            float textSize = mTabletChoice == 0
                    ? AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14)
                    : mTabletChoice == 1
                        ? AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17)
                        : AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);

            Button btnCancel = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            btnCancel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));
            btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            // Cancelling leaves the birthday unlocked, so the next tap on the row reopens the
            // picker.
            btnCancel.setOnClickListener(v -> {
                canChangeBirthday = true;
                dialog.dismiss();
            });

            Button btnPick = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            btnPick.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
            btnPick.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        });

        dialog.show();
        // SOFT_INPUT_STATE_ALWAYS_HIDDEN stops the soft keyboard from opening for the number
        // pickers.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }

    /**
     * Shows a bottom sheet with camera, gallery and remove actions for the profile picture. Camera
     * and gallery go through LaunchActivityPermissionsDispatcher's permission-check calls, and on
     * API 33 and above the gallery uses the Android 13 variant. Each action dismisses the sheet.
     */
    private void showProfileDialog() {
        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);

        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);

        View view;
        if (mFontSizeLarge) {
            view = getLayoutInflater().inflate(R.layout.bottom_sheet_media_large, null);
        } else {
            view = getLayoutInflater().inflate(R.layout.bottom_sheet_media, null);
        }
        builder.setCustomView(view);
        BottomSheet bottomSheet = builder.create();
        bottomSheet.show();
        LinearLayout mCamera = view.findViewById(R.id.into_sheet_take_picture);
        LinearLayout mGallery = view.findViewById(R.id.into_sheet_gallery);
        LinearLayout mRemove = view.findViewById(R.id.into_sheet_remove);

        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg));

        mCamera.setOnClickListener(v -> {
            LaunchActivityPermissionsDispatcher.showCameraWithPermissionCheck(this);
            bottomSheet.dismiss();
        });
        mGallery.setOnClickListener(v -> {
            if (Build.VERSION.SDK_INT >= 33) {
                LaunchActivityPermissionsDispatcher.showGalleryTargetAndroid13WithPermissionCheck(this);
            } else {
                LaunchActivityPermissionsDispatcher.showGalleryWithPermissionCheck(this);
            }
            bottomSheet.dismiss();
        });

        // Remove clears the picture path, the pixelated path and the NSFW fields, then puts the
        // default drawable back and hides the stroke. After that, page 4's Continue asks for an
        // image again.
        mRemove.setOnClickListener(v -> {
            mCurrentFileName = null;
            mCurrentFileNameBlurred = null;
            mCurrentFileNameNSFW = null;
            mCurrentFileNameIsNSFW = 0;
            int size = AndroidUtilities.dp(81);
            if (mTabletChoice == 1) {
                size = AndroidUtilities.dp(91);
            } else if (mTabletChoice == 2) {
                size = AndroidUtilities.dp(101);
            }
            mProfileImage.setRoundRadius(size);
            mProfileImage.setPivotX(0);
            mProfileImage.setPivotY(0);
            mProfileImage.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.into_ic_profile2));
            mStroke.setVisibility(View.GONE);
            bottomSheet.dismiss();
        });

        // Remove is offered only when a file exists at mCurrentFileName.
        if (FileUtil.isFileExists(mCurrentFileName)) {
            mRemove.setVisibility(View.VISIBLE);
        } else {
            mRemove.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing when the dialog was never created; otherwise it swaps in the message and shows
     * the dialog.
     */
    private void showProgressbar(String message) {
        if (mProgressDialog != null) {
            mProgressDialog.setMessage(message);
            mProgressDialog.show();
        }
    }

    /**
     * Shows a bottom sheet of three choices for the women side (isWomen) or the men side; the
     * first row is hidden and the labels depend on the side. Each choice writes mShowGenders and
     * the side's pick, closes the sheet and moves to index 3 after 150 ms.
     */
    private void showSpecificSexualityChoice(boolean isWomen) {
        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);

        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);

        View view;
        if (mFontSizeLarge) {
            view = getLayoutInflater().inflate(R.layout.bottom_sheet_gender_choice_large, null);
        } else {
            view = getLayoutInflater().inflate(R.layout.bottom_sheet_gender_choice, null);
        }
        builder.setCustomView(view);

        BottomSheet bottomSheet = builder.create();
        bottomSheet.show();

        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg));

        RelativeLayout mWomen = view.findViewById(R.id.into_prefence_0);
        mWomen.setVisibility(View.GONE);

        RelativeLayout mHetero = view.findViewById(R.id.into_prefence_1);
        TextView mHeteroText = view.findViewById(R.id.preference1Text);

        RelativeLayout mHomo = view.findViewById(R.id.into_prefence_2);
        TextView mHomoText = view.findViewById(R.id.preference2Text);

        RelativeLayout mBoth = view.findViewById(R.id.into_prefence_3);
        TextView mBothText = view.findViewById(R.id.preference3Text);

        mHeteroText.setText(getString(isWomen ? R.string.chatTransFemale : R.string.chatTransMale));
        mHomoText.setText(getString(isWomen ? R.string.chatFemale : R.string.chatMale));
        mBothText.setText(getString(isWomen ? R.string.chatBothFemale : R.string.chatBothMale));

        AppCompatImageView mWomenSelected = view.findViewById(R.id.preference0Done);
        AppCompatImageView mHeteroSelected = view.findViewById(R.id.preference1Done);
        AppCompatImageView mHomoSelected = view.findViewById(R.id.preference2Done);
        AppCompatImageView mBothSelected = view.findViewById(R.id.preference3Done);

        // The check mark follows the stored pick: 1 marks the first visible row, 2 the second, 3
        // the third, and -1 or anything else marks none.
        if (isWomen ? mShowGenderPickWomen == 1 : mShowGenderPickMen == 1) {
            mWomenSelected.setVisibility(View.GONE);
            mHeteroSelected.setVisibility(View.VISIBLE);
            mHomoSelected.setVisibility(View.GONE);
            mBothSelected.setVisibility(View.GONE);
        } else if (isWomen ? mShowGenderPickWomen == 2 : mShowGenderPickMen == 2) {
            mWomenSelected.setVisibility(View.GONE);
            mHeteroSelected.setVisibility(View.GONE);
            mHomoSelected.setVisibility(View.VISIBLE);
            mBothSelected.setVisibility(View.GONE);
        } else if (isWomen ? mShowGenderPickWomen == 3 : mShowGenderPickMen == 3) {
            mWomenSelected.setVisibility(View.GONE);
            mHeteroSelected.setVisibility(View.GONE);
            mHomoSelected.setVisibility(View.GONE);
            mBothSelected.setVisibility(View.VISIBLE);
        } else {
            mWomenSelected.setVisibility(View.GONE);
            mHeteroSelected.setVisibility(View.GONE);
            mHomoSelected.setVisibility(View.GONE);
            mBothSelected.setVisibility(View.GONE);
        }

        // First visible row: mShowGenders becomes "4" on the women side or "3" on the men side,
        // and the pick becomes 1.
        mHetero.setOnClickListener(v -> {
            mShowGenders = isWomen ? "4" : "3";
            if (isWomen) {
                mShowGenderPickWomen = 1;
            } else {
                mShowGenderPickMen = 1;
            }
            bottomSheet.dismiss();
            AndroidUtilities.runOnUIThread(() -> {
                setRegisterProgress(mRegisterProgress, "4", " / 6");
                mViewPager.setCurrentItem(3);
            }, 150);
        });

        // Second row: "2" for women or "1" for men, stored as pick 2.
        mHomo.setOnClickListener(v -> {
            mShowGenders = isWomen ? "2" : "1";
            if (isWomen) {
                mShowGenderPickWomen = 2;
            } else {
                mShowGenderPickMen = 2;
            }
            bottomSheet.dismiss();
            AndroidUtilities.runOnUIThread(() -> {
                setRegisterProgress(mRegisterProgress, "4", " / 6");
                mViewPager.setCurrentItem(3);
            }, 150);
        });

        mBoth.setOnClickListener(v -> {
            // Third row combines the side's two single-row codes, "2,4" or "1,3", stored as pick
            // 3.
            mShowGenders = isWomen ? "2,4" : "1,3";
            if (isWomen) {
                mShowGenderPickWomen = 3;
            } else {
                mShowGenderPickMen = 3;
            }
            bottomSheet.dismiss();
            AndroidUtilities.runOnUIThread(() -> {
                setRegisterProgress(mRegisterProgress, "4", " / 6");
                mViewPager.setCurrentItem(3);
            }, 150);
        });
    }

    /**
     * Offers two choices behind the third gender button. One sets mGender 3 with the
     * into_register_gender_trans_male label and the other sets 4 with the trans_female label. Both
     * refresh tokens and move to index 1 after 150 ms. Closing the dialog without a choice leaves
     * the third button selected but mGender unchanged.
     */
    private void showTransDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        LayoutInflater inflater = LayoutInflater.from(this);
        View mView;
        if (mFontSizeLarge) {
            mView = inflater.inflate(R.layout.into_view_items_gender_large, null);
        } else {
            mView = inflater.inflate(R.layout.into_view_items_gender, null);
        }

        builder.setView(mView);

        TextView mGenderMale = ViewUtil.findById(mView, R.id.into_items_trans_gender_male);
        TextView mGenderFemale = ViewUtil.findById(mView, R.id.into_items_trans_gender_female);

        final AlertDialog dialog = builder.create();

        mGenderMale.setOnClickListener(v -> {
            mGender = 3;
            mGenBtnOption3.setText(getString(R.string.into_register_gender_trans_male));
            getUploadTokens();
            AndroidUtilities.runOnUIThread(() -> {
                setRegisterProgress(mRegisterProgress, "2", " / 6");
                mViewPager.setCurrentItem(1);
            }, 150);
            dialog.dismiss();
        });

        mGenderFemale.setOnClickListener(v -> {
            mGender = 4;
            mGenBtnOption3.setText(getString(R.string.into_register_gender_trans_female));
            getUploadTokens();
            AndroidUtilities.runOnUIThread(() -> {
                setRegisterProgress(mRegisterProgress, "2", " / 6");
                mViewPager.setCurrentItem(1);
            }, 150);
            dialog.dismiss();
        });

        dialog.show();
    }

    /**
     * Runs on Utilities.globalQueue after a detection success. It decodes mCurrentFileName with
     * 654x654 as the size arguments, then saves two scaled copies with 410x410 and 186x186 as
     * their size arguments. It records their paths and hands the bitmap to
     * continueProfilePictureUpload for the pixelated copy. If either save returns null, the bitmap
     * is recycled and a profile error dialog is posted to the UI thread.
     */
    private void updateProfilePicture() {
        Bitmap bitmap = ImageLoader.loadBitmap(mCurrentFileName, null, 654, 654,true);

        TLRPC.PhotoSize sizeFullBig = ImageLoader.scaleAndSaveImage(bitmap, 410, 410, 80, false, 320, 320);

        if (sizeFullBig == null) {
            if (bitmap != null) {
                bitmap.recycle();
            }
            AndroidUtilities.runOnUIThread(() -> onError(getString(R.string.into_alert_error_profile_image_title),
                    getString(R.string.into_alert_error_profile_image_desc),
                    true));
            return;
        }

        // The file name joins the saved size's location volume_id and local_id with "_" and adds
        // ".jpg", inside FileLoader.getDirectory(4).
        mCurrentFileNameMedium = FileLoader.getDirectory(4) + "/" + sizeFullBig.location.volume_id + "_" + sizeFullBig.location.local_id + ".jpg";

        TLRPC.PhotoSize sizeSmall = ImageLoader.scaleAndSaveImage(bitmap, 186, 186, 80, false, 160, 160);

        if (sizeSmall == null) {
            bitmap.recycle();
            AndroidUtilities.runOnUIThread(() -> onError(getString(R.string.into_alert_error_profile_image_title),
                    getString(R.string.into_alert_error_profile_image_desc),
                    true));
            return;
        }

        mCurrentFileNameSmall = FileLoader.getDirectory(4) + "/" + sizeSmall.location.volume_id + "_" + sizeSmall.location.local_id + ".jpg";

        continueProfilePictureUpload(bitmap);
    }

    /**
     * Handles the subscribed events with independent ifs. registerFinishActivities sets mFinishing
     * and finishes. Success takes the path in args[0] as the new picture and moves the image work
     * onto Utilities.globalQueue. Error goes through onProfileError. A failure reason cancels the
     * timeout, hides the progress dialog and shows the reason through onNsfwAlert.
     */
    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == NotificationCenter.registerFinishActivities) {
            mFinishing = true;
            finish();
        }
        if (id == NotificationCenter.launchActivityNsfwDetectionSuccess) {
            mCurrentFileName = (String) args[0];
            Utilities.globalQueue.postRunnable(this::updateProfilePicture);
        }
        if (id == NotificationCenter.launchActivityNsfwDetectionError) {
            onProfileError();
        }
        if (id == NotificationCenter.launchActivityNsfwDetectionFailedReason) {
            String msg = (String) args[0];
            if (mHandler != null) {
                mHandler.removeMessages(0);
            }
            hideProgressbar();
            onNsfwAlert(msg);
        }
    }

    /**
     * super.finish() always runs first. The slide animation is then applied only when finishing
     * was not triggered by registerFinishActivities.
     */
    @Override
    public void finish() {
        super.finish();
        if (mFinishing) {
            return;
        }
        overridePendingTransition(R.anim.into_anim_slide_from_left, R.anim.into_anim_slide_to_right);
    }

    /**
     * Request code 100 is the one every picker launch in this class uses (showCamera, showGallery,
     * showOtherFiles and their variants).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                if (data.getExtras() == null) {
                    onError(getString(R.string.into_alert_error_profile_image_title),
                            getString(R.string.into_alert_error_profile_image_desc),
                            false);
                    return;
                }
                PhotoViewer.getInstance().destroyPhotoViewer();
                // The picker returns the chosen file path in the "uploadFile" extra.
                mCurrentFileName = data.getStringExtra("uploadFile");

                // mProfileImage is bound when page 4 is built. While it is null, the path is kept
                // but no check starts.
                if (mProfileImage == null) {
                    return;
                }

                if (!TextUtils.isEmpty(mCurrentFileName)) {
                    // NetworkUtils answers on this handler. what == 1 starts the check, and any
                    // other value shows the desc1 profile error.
                    mNetworkHandler = new Handler(msg -> {
                        if (msg.what == 1) {
                            // Message 0 on mHandler is the detection timeout. If no success, error
                            // or reason notification removes it within 60 * 1000 = 60000 ms,
                            // MyHandler calls onProfileError. It is queued before the job is
                            // scheduled, so even a fast result finds it there to cancel.
                            Message message = Message.obtain();
                            message.what = 0;
                            message.arg1 = 0;
                            mHandler.sendMessageDelayed(message, 60 * 1000);
                            showProgressbar(getString(R.string.into_progress_dialog_detecting));
                            WorkLauncher.scheduleDetectNsfwImage(mCurrentFileName, 0);
                        } else {
                            onError(getString(R.string.into_alert_error_profile_image_title),
                                    getString(R.string.into_alert_error_profile_image_desc1),
                                    false);
                        }
                        return true;
                    });
                    
                    NetworkUtils.isNetworkAvailable(mNetworkHandler);
                } else {
                    onError(getString(R.string.into_alert_error_profile_image_title),
                            getString(R.string.into_alert_error_profile_image_desc),
                            true);
                }

            }
        } else {
            // For any other request code, the activity finishes only when resultCode is 300.
            if (resultCode == 300) {
                finish();
            }
        }

    }

    /**
     * Same page ladder as onBackClicked, except that at index 0 the key goes to
     * super.onBackPressed instead of a direct finish().
     */
    @Override
    public void onBackPressed() {
        if (mViewPager.getCurrentItem() == 6) {
            mViewPager.setCurrentItem(5);
            setRegisterProgress(mRegisterProgress, "6", " / 6");
        } else if (mViewPager.getCurrentItem() == 5) {
            mViewPager.setCurrentItem(4);
            setRegisterProgress(mRegisterProgress, "5", " / 6");
        } else if (mViewPager.getCurrentItem() == 4) {
            mViewPager.setCurrentItem(3);
            setRegisterProgress(mRegisterProgress, "4", " / 6");
            ImageLoader.getInstance().clearMemory();
        } else if (mViewPager.getCurrentItem() == 3) {
            mViewPager.setCurrentItem(2);
            setRegisterProgress(mRegisterProgress, "3", " / 6");
        } else if (mViewPager.getCurrentItem() == 2) {
            canChangeBirthday = true;
            Prefs.remove("userCurrentAge");
            mViewPager.setCurrentItem(1);
            setRegisterProgress(mRegisterProgress, "2", " / 6");
        } else if (mViewPager.getCurrentItem() == 1) {
            mViewPager.setCurrentItem(0);
            setRegisterProgress(mRegisterProgress, "1", " / 6");
        } else {
            super.onBackPressed();
        }
    }

    /**
     * A stored non-empty "userKey" skips registration: MainActivity starts and this activity
     * finishes before any view setup, so fields such as mViewPager and mProgressDialog stay null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register);

        //Start main activity
        if (!TextUtils.isEmpty(Prefs.getString("userKey", null))) {
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            finish();
            return;
        }

        // Order matters: initDrawable styles mBack and initializeViewPager uses mViewPager, and
        // init binds both.
        init();
        initDrawable();

        initializeViewPager();
        setupProgressBar();

        // Restores saved answers before the pager's first layout builds its pages, so each page
        // reads the restored fields. The framework calls onRestoreInstanceState again after
        // onStart when saved state exists, so the restore has to give the same result when run
        // twice.
        onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Deletes the image files whose paths this activity holds when it finishes (a rotation
        // keeps them, as the new instance restores their paths), then undoes what init and the
        // upload flow set up.
        if (isFinishing()) {
            FileUtil.deleteFile(mCurrentFileName);
            FileUtil.deleteFile(mCurrentFileNameSmall);
            FileUtil.deleteFile(mCurrentFileNameMedium);
            FileUtil.deleteFile(mCurrentFileNameBlurred);
        }

        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.registerFinishActivities);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.launchActivityNsfwDetectionSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.launchActivityNsfwDetectionError);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.launchActivityNsfwDetectionFailedReason);

        PhotoViewer.getInstance().destroyPhotoViewer();

        // Dropping queued messages keeps a pending detection timeout from reaching onProfileError
        // after destruction.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        // Also drops a pending network-check reply for the last picked picture.
        if (mNetworkHandler != null) {
            mNetworkHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Forwards the pause to the shared PhotoViewer instance; onResume forwards the resume the same
     * way.
     */
    @Override
    protected void onPause() {
        super.onPause();
        PhotoViewer.getInstance().onPause();
    }

    /**
     * Passes the results on to LaunchActivityPermissionsDispatcher for the camera and gallery
     * checks started in showProfileDialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LaunchActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Reads back what onSaveInstanceState writes; a null bundle, as on a first start, changes
     * nothing. Because the save side writes only non-zero numbers and non-empty strings, a missing
     * key leaves its field as it was.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mDay = savedInstanceState.getInt("day", 0);
            mMonth = savedInstanceState.getInt("month", 0);
            mYear = savedInstanceState.getInt("year", 0);

            Calendar c = Calendar.getInstance();

            // 0 means not saved, except for the month, where 0 is January. Each missing part falls
            // back to today's day, month or year.
            if (mDay == 0) {
                mDay = c.get(Calendar.DAY_OF_MONTH);
            }
            if (!savedInstanceState.containsKey("month")) {
                mMonth = c.get(Calendar.MONTH);
            }
            if (mYear == 0) {
                mYear = c.get(Calendar.YEAR);
            }

            // The age is recomputed from the restored date rather than saved.
            mCurrentAge = getAge(mYear, mMonth, mDay);

            if (savedInstanceState.containsKey("birthdayField")) {
                mCurrentBirthday = savedInstanceState.getString("birthdayField", null);
            }

            if (savedInstanceState.containsKey("showGenders")) {
                mShowGenders = savedInstanceState.getString("showGenders", null);
            }

            // The label shows the page index plus one, so index 3 gives 4 / 6; an index outside 0
            // to 5 changes no label.
            if (savedInstanceState.containsKey("currentPage")) {
                int currentPage = savedInstanceState.getInt("currentPage", 0);
                if (currentPage == 0) {
                    setRegisterProgress(mRegisterProgress, "1", " / 6");
                } else if (currentPage == 1) {
                    setRegisterProgress(mRegisterProgress, "2", " / 6");
                } else if (currentPage == 2) {
                    setRegisterProgress(mRegisterProgress, "3", " / 6");
                } else if (currentPage == 3) {
                    setRegisterProgress(mRegisterProgress, "4", " / 6");
                } else if (currentPage == 4) {
                    setRegisterProgress(mRegisterProgress, "5", " / 6");
                } else if (currentPage == 5) {
                    setRegisterProgress(mRegisterProgress, "6", " / 6");
                }
                mViewPager.setCurrentItem(currentPage);
            }

            // The key begins with a space and must stay spelled exactly as in onSaveInstanceState.
            isAnimationFinished = savedInstanceState.getBoolean(" animations", false);

            canChangeBirthday = savedInstanceState.getBoolean("changeBirthday", false);

            mShowAge = savedInstanceState.getBoolean("showAge", true);

            // RIGHT shows the age, LEFT hides it
            if (mIconSwitch != null) {
                // On the call from onCreate the switch is still null because page 1 doesn't exist
                // yet; page 1 later sets the switch from mShowAge itself.
                mIconSwitch.setChecked(mShowAge ? IconSwitch.Checked.RIGHT : IconSwitch.Checked.LEFT);
            }

            if (savedInstanceState.containsKey("gender")) {
                mGender = savedInstanceState.getInt("gender", 1);
            }

            if (savedInstanceState.containsKey("lookingFor")) {
                mLookingFor = savedInstanceState.getInt("lookingFor", 1);
            }

            if (savedInstanceState.containsKey("platformGoal")) {
                mPlatFormGoal = savedInstanceState.getInt("platformGoal", 1);
            }

            if (savedInstanceState.containsKey("sexuality")) {
                mSexuality = savedInstanceState.getInt("sexuality", 1);
            }

            if (savedInstanceState.containsKey("birthday")) {
                mDate = savedInstanceState.getString("birthday");
            }

            // The picture fields come back only when the main path was saved. Any other picture
            // key missing from the bundle makes its field null.
            if (savedInstanceState.containsKey("profilePath")) {
                mCurrentFileName = savedInstanceState.getString("profilePath");
                mCurrentFileNameMedium = savedInstanceState.getString("profilePathMedium");
                mCurrentFileNameSmall = savedInstanceState.getString("profilePathSmall");
                mCurrentFileNameBlurred = savedInstanceState.getString("profilePathBlurred");
                mCurrentFileNameNSFW = savedInstanceState.getString("profilePathNSFW");
                mCurrentFileNameIsNSFW = savedInstanceState.getInt("profilePathIsNSFW", 0);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        PhotoViewer.getInstance().onResume();
    }

    /**
     * Saves the wizard's answers under the keys onRestoreInstanceState reads. Zero ints and empty
     * strings are skipped, so after a restore those fields keep their defaults.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(" animations", isAnimationFinished);
        outState.putBoolean("changeBirthday", canChangeBirthday);
        outState.putBoolean("showAge", mShowAge);
        outState.putInt("day", mDay);
        outState.putInt("month", mMonth);
        outState.putInt("year", mYear);
        outState.putInt("currentPage", mViewPager.getCurrentItem());

        // Saves the birthday row's current text, which may still be the into_register_date_enter
        // prompt. Restoring it shows the same text, so page 1's comparison against that prompt
        // still matches.
        if (mBirthDayText != null && !TextUtils.isEmpty(mBirthDayText.getText().toString())) {
            outState.putString("birthdayField", mBirthDayText.getText().toString());
        }

        // Unset choices are left out of the bundle, since 0 is the default the restored fields
        // already hold.
        if (mGender != 0) {
            outState.putInt("gender", mGender);
        }

        if (mLookingFor != 0) {
            outState.putInt("lookingFor", mLookingFor);
        }

        if (mPlatFormGoal != 0) {
            outState.putInt("platformGoal", mPlatFormGoal);
        }

        if (mSexuality != 0) {
            outState.putInt("sexuality", mSexuality);
        }

        if (!TextUtils.isEmpty(mDate)) {
            outState.putString("birthday", mDate);
        }

        if (!TextUtils.isEmpty(mShowGenders)) {
            outState.putString("showGenders", mShowGenders);
        }

        if (!TextUtils.isEmpty(mCurrentFileName)) {
            outState.putString("profilePath", mCurrentFileName);
        }

        if (!TextUtils.isEmpty(mCurrentFileNameMedium)) {
            outState.putString("profilePathMedium", mCurrentFileNameMedium);
        }

        if (!TextUtils.isEmpty(mCurrentFileNameSmall)) {
            outState.putString("profilePathSmall", mCurrentFileNameSmall);
        }

        if (!TextUtils.isEmpty(mCurrentFileNameBlurred)) {
            outState.putString("profilePathBlurred", mCurrentFileNameBlurred);
        }

        if (!TextUtils.isEmpty(mCurrentFileNameNSFW)) {
            outState.putString("profilePathNSFW", mCurrentFileNameNSFW);
        }

        if (mCurrentFileNameIsNSFW != 0) {
            outState.putInt("profilePathIsNSFW", mCurrentFileNameIsNSFW);
        }

        super.onSaveInstanceState(outState);
    }

    /**
     * Builds the label from two white spans: current in Poppins Bold and rest in Poppins Regular,
     * so "3" and " / 6" read as 3 / 6. Both spans use 14 dp (15 with large text), or 16 dp (17)
     * when mTabletChoice is 1 or 2.
     */
    @Override
    public void setRegisterProgress(TextView view, String current, String rest) {
        int size = AndroidUtilities.dp(mFontSizeLarge ? 15 : 14);
        if (mTabletChoice == 1 || mTabletChoice == 2) {
            size = AndroidUtilities.dp(mFontSizeLarge ? 17 : 16);
        }
        SpannableBuilder builder = new SpannableBuilder(this);
        builder.createStyle().setColor(ContextCompat.getColor(getApplicationContext(), R.color.white)).setDpSize(size).setFont("fonts/Poppins-Bold.ttf").apply().append(current);
        builder.clearStyle();
        builder.createStyle().setColor(ContextCompat.getColor(getApplicationContext(), R.color.white)).setDpSize(size).setFont("fonts/Poppins-Regular.ttf").apply().append(rest);
        view.setText(builder.build());
    }

    /**
     * Opens PickProfileImageActivity with option 0 and ownPhoto 1 under request code 100;
     * onActivityResult reads the picked path from its result.
     */
    void showCamera() {
        Intent intent = new Intent(getApplicationContext(), PickProfileImageActivity.class);
        intent.putExtra("option", 0);
        intent.putExtra("ownPhoto", 1);
        startActivityForResult(intent, 100);
    }

    /**
     * Shows that camera access was refused, with a single OK. Text is 14/15 dp for tablet option 0
     * and 17/18 dp otherwise.
     */
    void showDeniedForCamera() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this, R.style.MyDialogTheme);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            view = inflater.inflate(R.layout.into_alert_view_dark_large, null);
        } else {
            view = inflater.inflate(R.layout.into_alert_view_dark, null);
        }

        builder.setView(view);

        TextView mTitle = ViewUtil.findById(view, R.id.into_title_error);
        TextView mDesc = ViewUtil.findById(view, R.id.into_desc_error);

        mTitle.setText(getString(R.string.into_alert_default_permission_denied_title));
        mDesc.setText(getString(R.string.into_alert_camera_permission_desc));

        builder.setPositiveButton(R.string.into_btn_ok, null);

        final androidx.appcompat.app.AlertDialog dialog = builder.create();
        dialog.show();

        float textSize = mTabletChoice == 0
                ? AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14)
                : mTabletChoice == 1
                    ? AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17)
                    : AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
    }

    /**
     * Gallery counterpart of showDeniedForCamera; its non-zero tablet sizes are 16/17 dp rather
     * than 17/18.
     */
    void showDeniedForGallery() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this, R.style.MyDialogTheme);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            view = inflater.inflate(R.layout.into_alert_view_dark_large, null);
        } else {
            view = inflater.inflate(R.layout.into_alert_view_dark, null);
        }

        builder.setView(view);

        TextView mTitle = ViewUtil.findById(view, R.id.into_title_error);
        TextView mDesc = ViewUtil.findById(view, R.id.into_desc_error);

        mTitle.setText(getString(R.string.into_alert_default_permission_denied_title));
        mDesc.setText(getString(R.string.into_alert_gallery_permission_desc));

        builder.setPositiveButton(R.string.into_btn_ok, null);

        final androidx.appcompat.app.AlertDialog dialog = builder.create();
        dialog.show();

        float textSize = mTabletChoice == 0
                ? AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14)
                : mTabletChoice == 1
                    ? AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 17 : 16)
                    : AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 17 : 16);

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * Same text and sizes as showDeniedForGallery.
     */
    void showDeniedForGalleryTargetAndroid33() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this, R.style.MyDialogTheme);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            view = inflater.inflate(R.layout.into_alert_view_dark_large, null);
        } else {
            view = inflater.inflate(R.layout.into_alert_view_dark, null);
        }

        builder.setView(view);

        TextView mTitle = ViewUtil.findById(view, R.id.into_title_error);
        TextView mDesc = ViewUtil.findById(view, R.id.into_desc_error);

        mTitle.setText(getString(R.string.into_alert_default_permission_denied_title));
        mDesc.setText(getString(R.string.into_alert_gallery_permission_desc));

        builder.setPositiveButton(R.string.into_btn_ok, null);

        final androidx.appcompat.app.AlertDialog dialog = builder.create();
        dialog.show();

        float textSize = mTabletChoice == 0
                ? AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14)
                : mTabletChoice == 1
                    ? AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 17 : 16)
                    : AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 17 : 16);

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
    }

    /**
     * Same launch as showCamera but with option 1.
     */
    void showGallery() {
        Intent intent = new Intent(getApplicationContext(), PickProfileImageActivity.class);
        intent.putExtra("option", 1);
        intent.putExtra("ownPhoto", 1);
        startActivityForResult(intent, 100);
    }

    /**
     * The launch is identical to showGallery's.
     */
    void showGalleryTargetAndroid13() {
        Intent intent = new Intent(getApplicationContext(), PickProfileImageActivity.class);
        intent.putExtra("option", 1);
        intent.putExtra("ownPhoto", 1);
        startActivityForResult(intent, 100);
    }

    /**
     * Explains that the camera permission can now only be granted in system settings. Settings
     * opens this app's details screen through ACTION_APPLICATION_DETAILS_SETTINGS with a package
     * URI built from getPackageName().
     */
    void showNeverAskForCamera() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this, R.style.MyDialogTheme);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            view = inflater.inflate(R.layout.into_alert_view_dark_large, null);
        } else {
            view = inflater.inflate(R.layout.into_alert_view_dark, null);
        }
        builder.setView(view);

        TextView mTitle = ViewUtil.findById(view, R.id.into_title_error);
        TextView mDesc = ViewUtil.findById(view, R.id.into_desc_error);

        mTitle.setText(getString(R.string.into_alert_default_permission_denied_title));
        mDesc.setText(getString(R.string.into_alert_camera_permission_never_desc));

        builder.setPositiveButton(R.string.into_btn_settings, (dialog, which) -> {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            final Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        });
        builder.setNegativeButton(R.string.into_btn_cancel, null);

        final androidx.appcompat.app.AlertDialog dialog = builder.create();
        dialog.show();
        float textSize = mTabletChoice == 0
                ? AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14)
                : mTabletChoice == 1
                    ? AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17)
                    : AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
    }

    /**
     * Gallery version of showNeverAskForCamera built on the framework AlertDialog. Its text size
     * comes from getTabletOption() rather than mTabletChoice, and is computed before show() but
     * applied after it.
     */
    void showNeverAskForGallery() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            view = inflater.inflate(R.layout.into_alert_view_dark_large, null);
        } else {
            view = inflater.inflate(R.layout.into_alert_view_dark, null);
        }
        builder.setView(view);

        TextView mTitle = ViewUtil.findById(view, R.id.into_title_error);
        TextView mDesc = ViewUtil.findById(view, R.id.into_desc_error);

        mTitle.setText(getString(R.string.into_alert_default_permission_denied_title));
        mDesc.setText(getString(R.string.into_alert_gallery_permission_never_desc));

        builder.setPositiveButton(R.string.into_btn_settings, (dialog, which) -> {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            final Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        });
        builder.setNegativeButton(R.string.into_btn_cancel, null);

        final AlertDialog dialog = builder.create();
        float textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
        if (AndroidUtilities.getTabletOption() == 1 || AndroidUtilities.getTabletOption() == 2) {
            textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        }
        dialog.show();

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
    }

    /**
     * Same dialog, text and sizes as showNeverAskForGallery.
     */
    void showNeverAskForGalleryTargetAndroid33() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            view = inflater.inflate(R.layout.into_alert_view_dark_large, null);
        } else {
            view = inflater.inflate(R.layout.into_alert_view_dark, null);
        }
        builder.setView(view);

        TextView mTitle = ViewUtil.findById(view, R.id.into_title_error);
        TextView mDesc = ViewUtil.findById(view, R.id.into_desc_error);

        mTitle.setText(getString(R.string.into_alert_default_permission_denied_title));
        mDesc.setText(getString(R.string.into_alert_gallery_permission_never_desc));

        builder.setPositiveButton(R.string.into_btn_settings, (dialog, which) -> {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            final Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        });
        builder.setNegativeButton(R.string.into_btn_cancel, null);

        final AlertDialog dialog = builder.create();
        float textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
        if (AndroidUtilities.getTabletOption() == 1 || AndroidUtilities.getTabletOption() == 2) {
            textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        }
        dialog.show();

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
    }

    /**
     * Same launch as showCamera but with option 2.
     */
    void showOtherFiles() {
        Intent intent = new Intent(getApplicationContext(), PickProfileImageActivity.class);
        intent.putExtra("option", 2);
        intent.putExtra("ownPhoto", 1);
        startActivityForResult(intent, 100);
    }

    /**
     * The launch is identical to showOtherFiles'.
     */
    void showOtherFilesTargetAndroid13() {
        Intent intent = new Intent(getApplicationContext(), PickProfileImageActivity.class);
        intent.putExtra("option", 2);
        intent.putExtra("ownPhoto", 1);
        startActivityForResult(intent, 100);
    }

    /**
     * Explains why camera access is needed. Allow calls request.proceed() to continue the pending
     * permission request, and Deny calls request.cancel() to stop it.
     */
    void showRationaleForCamera(@NonNull final PermissionRequest request) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this, R.style.MyDialogTheme);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            view = inflater.inflate(R.layout.into_alert_view_dark_large, null);
        } else {
            view = inflater.inflate(R.layout.into_alert_view_dark, null);
        }
        builder.setView(view);

        TextView mTitle = ViewUtil.findById(view, R.id.into_title_error);
        TextView mDesc = ViewUtil.findById(view, R.id.into_desc_error);

        mTitle.setText(getString(R.string.into_alert_default_permission_title));
        mDesc.setText(getString(R.string.into_alert_camera_permission_desc));

        builder.setPositiveButton(R.string.into_btn_allow, (dialog, which) -> request.proceed());
        builder.setNegativeButton(R.string.into_btn_deny, (dialog, which) -> request.cancel());

        final androidx.appcompat.app.AlertDialog dialog = builder.create();
        dialog.show();
        float textSize = mTabletChoice == 0
                ? AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14)
                : mTabletChoice == 1
                    ? AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17)
                    : AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
    }

    /**
     * Gallery counterpart of showRationaleForCamera, with 16/17 dp text for non-zero tablet
     * options.
     */
    void showRationaleForGallery(@NonNull final PermissionRequest request) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this, R.style.MyDialogTheme);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            view = inflater.inflate(R.layout.into_alert_view_dark_large, null);
        } else {
            view = inflater.inflate(R.layout.into_alert_view_dark, null);
        }
        builder.setView(view);

        TextView mTitle = ViewUtil.findById(view, R.id.into_title_error);
        TextView mDesc = ViewUtil.findById(view, R.id.into_desc_error);

        mTitle.setText(getString(R.string.into_alert_default_permission_title));
        mDesc.setText(getString(R.string.into_alert_gallery_permission_desc));

        builder.setPositiveButton(R.string.into_btn_allow, (dialog, which) -> request.proceed());
        builder.setNegativeButton(R.string.into_btn_deny, (dialog, which) -> request.cancel());

        final androidx.appcompat.app.AlertDialog dialog = builder.create();
        dialog.show();
        float textSize = mTabletChoice == 0
                ? AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14)
                : mTabletChoice == 1
                    ? AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 17 : 16)
                    : AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 17 : 16);

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * Same text, buttons and sizes as showRationaleForGallery.
     */
    void showRationaleForGalleryTargetAndroid33(@NonNull final PermissionRequest request) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this, R.style.MyDialogTheme);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            view = inflater.inflate(R.layout.into_alert_view_dark_large, null);
        } else {
            view = inflater.inflate(R.layout.into_alert_view_dark, null);
        }
        builder.setView(view);

        TextView mTitle = ViewUtil.findById(view, R.id.into_title_error);
        TextView mDesc = ViewUtil.findById(view, R.id.into_desc_error);

        mTitle.setText(getString(R.string.into_alert_default_permission_title));
        mDesc.setText(getString(R.string.into_alert_gallery_permission_desc));

        builder.setPositiveButton(R.string.into_btn_allow, (dialog, which) -> request.proceed());
        builder.setNegativeButton(R.string.into_btn_deny, (dialog, which) -> request.cancel());

        final androidx.appcompat.app.AlertDialog dialog = builder.create();
        dialog.show();
        float textSize = mTabletChoice == 0
                ? AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14)
                : mTabletChoice == 1
                    ? AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 17 : 16)
                    : AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 17 : 16);

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
    }

    /**
     * Delivers the detection timeout. The WeakReference keeps a queued 60-second message from
     * holding a finished activity in memory; if the activity is gone, the message is dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference mActivity;

        MyHandler(LaunchActivity activity) {
            mActivity = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            LaunchActivity activity = (LaunchActivity) mActivity.get();
            if (activity != null) {
                // Only message 0, the one queued in onActivityResult, is acted on.
                if (msg.what == 0) {
                    activity.onProfileError();
                }
            }
        }
    }

    /**
     * Builds the wizard pages on demand and wires them straight into the outer activity's fields
     * and listeners. Each page's view fields are bound here, so any field used before its page is
     * built is still null.
     */
    public class CustomPagerAdapter extends PagerAdapter {

        private final Context mContext;

        CustomPagerAdapter(Context context) {
            mContext = context;
        }

        /**
         * Removes the page view that instantiateItem returned as the page's key.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Six pages with indexes 0 to 5, which the progress label numbers 1 to 6.
         */
        @Override
        public int getCount() {
            return 6;
        }

        /**
         * Inflates the layout for the position, binds its views, restores selections from the
         * activity's fields and attaches listeners. It then adds the page at index 0 of the
         * container and returns it as its own key.
         */
        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            ViewGroup layout = null;
            switch (position) {
                case 0:
                    layout = (ViewGroup) inflater.inflate(R.layout.item_view_register_2, collection, false);
                    // The large-text preference is read only here, so dialogs and the label keep
                    // the small size until page 0 has been built.
                    mFontSizeLarge = Prefs.getBoolean("preferenceTextSizeLarge", false);

                    mTitle1 = ViewUtil.findById(layout, R.id.into_title);
                    mGenBtnOption1 = ViewUtil.findById(layout, R.id.into_option_1);
                    mGenBtnOption2 = ViewUtil.findById(layout, R.id.into_option_2);
                    mGenBtnOption3 = ViewUtil.findById(layout, R.id.into_option_3);
                    mGenBtnOption4 = ViewUtil.findById(layout, R.id.into_option_4);

                    // Fresh views report selected only if their layout marks them so. When none
                    // does, mGender picks the button: 1 and 2 select the first two, 3 and 4 select
                    // the third with the matching label, 6 selects the fourth, and 0 selects none.
                    if (!mGenBtnOption1.isSelected()) {
                        if (mGenBtnOption2.isSelected()) {
                            mGenBtnOption1.setSelected(false);
                            mGenBtnOption4.setSelected(false);
                            mGenBtnOption3.setSelected(false);
                            mGenBtnOption2.setSelected(true);
                        } else if (mGenBtnOption3.isSelected()) {
                            mGenBtnOption1.setSelected(false);
                            mGenBtnOption2.setSelected(false);
                            mGenBtnOption4.setSelected(false);
                            mGenBtnOption3.setSelected(true);
                        } else if (mGenBtnOption4.isSelected()) {
                            mGenBtnOption1.setSelected(false);
                            mGenBtnOption2.setSelected(false);
                            mGenBtnOption3.setSelected(false);
                            mGenBtnOption4.setSelected(true);
                        } else {
                            if (mGender == 1) {
                                mGenBtnOption4.setSelected(false);
                                mGenBtnOption3.setSelected(false);
                                mGenBtnOption2.setSelected(false);
                                mGenBtnOption1.setSelected(true);
                            } else if (mGender == 2) {
                                mGenBtnOption1.setSelected(false);
                                mGenBtnOption3.setSelected(false);
                                mGenBtnOption4.setSelected(false);
                                mGenBtnOption2.setSelected(true);
                            } else if (mGender == 3) {
                                mGenBtnOption1.setSelected(false);
                                mGenBtnOption2.setSelected(false);
                                mGenBtnOption4.setSelected(false);
                                mGenBtnOption3.setSelected(true);
                                mGenBtnOption3.setText(getText(R.string.into_register_gender_trans_male));
                            } else if (mGender == 4) {
                                mGenBtnOption1.setSelected(false);
                                mGenBtnOption2.setSelected(false);
                                mGenBtnOption4.setSelected(false);
                                mGenBtnOption3.setSelected(true);
                                mGenBtnOption3.setText(getText(R.string.into_register_gender_trans_female));
                            } else if (mGender == 6) {
                                mGenBtnOption1.setSelected(false);
                                mGenBtnOption2.setSelected(false);
                                mGenBtnOption3.setSelected(false);
                                mGenBtnOption4.setSelected(true);
                                mGenBtnOption4.setText(R.string.into_register_gender_other);
                            }
                        }
                    } else {
                        mGenBtnOption4.setSelected(false);
                        mGenBtnOption3.setSelected(false);
                        mGenBtnOption2.setSelected(false);
                        mGenBtnOption1.setSelected(true);
                    }

                    // Options 1, 2 and 4 store their gender code at once, refresh tokens and move
                    // to index 1 after 150 ms.
                    mGenBtnOption1.setOnClickListener(v -> {
                        mGenBtnOption2.setSelected(false);
                        mGenBtnOption3.setSelected(false);
                        mGenBtnOption4.setSelected(false);
                        v.setSelected(true);
                        mGender = 1;
                        getUploadTokens();

                        AndroidUtilities.runOnUIThread(() -> {
                            setRegisterProgress(mRegisterProgress, "2", " / 6");
                            mViewPager.setCurrentItem(1);
                        }, 150);
                    });

                    mGenBtnOption2.setOnClickListener(v -> {
                        mGenBtnOption1.setSelected(false);
                        mGenBtnOption3.setSelected(false);
                        mGenBtnOption4.setSelected(false);
                        v.setSelected(true);
                        mGender = 2;
                        getUploadTokens();

                        AndroidUtilities.runOnUIThread(() -> {
                            setRegisterProgress(mRegisterProgress, "2", " / 6");
                            mViewPager.setCurrentItem(1);
                        }, 150);
                    });

                    // Option 3 only marks the button; mGender and the page move wait for a choice
                    // in showTransDialog.
                    mGenBtnOption3.setOnClickListener(v -> {
                        mGenBtnOption1.setSelected(false);
                        mGenBtnOption2.setSelected(false);
                        mGenBtnOption4.setSelected(false);
                        v.setSelected(true);
                        showTransDialog();
                    });

                    mGenBtnOption4.setOnClickListener(v -> {
                        mGenBtnOption1.setSelected(false);
                        mGenBtnOption2.setSelected(false);
                        mGenBtnOption3.setSelected(false);
                        v.setSelected(true);
                        mGender = 6;
                        mGenBtnOption4.setText(getString(R.string.into_register_gender_other));
                        getUploadTokens();

                        AndroidUtilities.runOnUIThread(() -> {
                            setRegisterProgress(mRegisterProgress, "2", " / 6");
                            mViewPager.setCurrentItem(1);
                        }, 150);
                    });

                    break;
                case 1:
                    layout = (ViewGroup) inflater.inflate(R.layout.item_view_register_3, collection, false);

                    mTitle2 = ViewUtil.findById(layout, R.id.into_title);
                    mDesc2 = ViewUtil.findById(layout, R.id.into_desc);
                    mAgeText = ViewUtil.findById(layout, R.id.into_age_text);
                    mBirthDayText = ViewUtil.findById(layout, R.id.into_birthday_text);
                    mInfo2 = ViewUtil.findById(layout, R.id.into_birthday_info);
                    mIconSwitch = ViewUtil.findById(layout, R.id.into_switch);

                    // RIGHT means the age is shown, matching the listener below.
                    mIconSwitch.setChecked(mShowAge ? IconSwitch.Checked.RIGHT : IconSwitch.Checked.LEFT);

                    if (!TextUtils.isEmpty(mCurrentBirthday)) {
                        mBirthDayText.setText(mCurrentBirthday);
                    }

                    // mAgeText gets the into_register_date_not_show or _show text only when the
                    // switch changes, not on page build.
                    mIconSwitch.setCheckedChangeListener(current -> {
                        if (current == IconSwitch.Checked.LEFT) {
                            mShowAge = false;
                            mAgeText.setText(getString(R.string.into_register_date_not_show));
                        } else {
                            mShowAge = true;
                            mAgeText.setText(getString(R.string.into_register_date_show));
                        }
                    });

                    ViewUtil.findById(layout, R.id.into_option_1).setOnClickListener(v -> mIconSwitch.toggle());

                    // The picker opens while the row still shows the into_register_date_enter
                    // prompt or while the birthday is unlocked. Otherwise the stored date is
                    // checked again: under 18 reopens the picker, and 18 or more locks the
                    // birthday and skips to index 2 without a dialog.
                    ViewUtil.findById(layout, R.id.into_option_2).setOnClickListener(v -> {
                        if (mBirthDayText.getText().toString().equals(getString(R.string.into_register_date_enter)) || canChangeBirthday) {
                            showDate(mBirthDayText);
                        } else {
                            mCurrentAge = getAge(mYear, mMonth, mDay);
                            if (mCurrentAge < 18) {
                                showDate(mBirthDayText);
                            } else {
                                canChangeBirthday = false;
                                setRegisterProgress(mRegisterProgress, "3", " / 6");
                                mViewPager.setCurrentItem(2);
                            }
                        }
                    });
                    break;
                case 2:
                    layout = (ViewGroup) inflater.inflate(R.layout.item_view_register_4, collection, false);

                    mTitle3 = ViewUtil.findById(layout, R.id.into_title);
                    mSexBtnOption1 = ViewUtil.findById(layout, R.id.into_option_1);
                    mSexBtnOption2 = ViewUtil.findById(layout, R.id.into_option_2);
                    mSexBtnOption3 = ViewUtil.findById(layout, R.id.into_option_3);

                    // Same restore as page 0: when no button reports selected, mLookingFor 1, 2 or
                    // 3 selects the matching button and 0 selects none.
                    if (!mSexBtnOption1.isSelected()) {
                        if (mSexBtnOption2.isSelected()) {
                            mSexBtnOption1.setSelected(false);
                            mSexBtnOption3.setSelected(false);
                            mSexBtnOption2.setSelected(true);
                        } else if (mSexBtnOption3.isSelected()) {
                            mSexBtnOption1.setSelected(false);
                            mSexBtnOption2.setSelected(false);
                            mSexBtnOption3.setSelected(true);
                        } else {
                            if (mLookingFor == 1) {
                                mSexBtnOption2.setSelected(false);
                                mSexBtnOption3.setSelected(false);
                                mSexBtnOption1.setSelected(true);
                            } else if (mLookingFor == 2) {
                                mSexBtnOption1.setSelected(false);
                                mSexBtnOption3.setSelected(false);
                                mSexBtnOption2.setSelected(true);
                            } else if (mLookingFor == 3) {
                                mSexBtnOption1.setSelected(false);
                                mSexBtnOption2.setSelected(false);
                                mSexBtnOption3.setSelected(true);
                            }
                        }
                    } else {
                        mSexBtnOption2.setSelected(false);
                        mSexBtnOption3.setSelected(false);
                        mSexBtnOption1.setSelected(true);
                    }

                    // Before the sheet opens, mShowGenders is preset from the last women pick: 1
                    // gives "4", 2 gives "2", and 3 or -1 gives "2,4". Closing the sheet without a
                    // choice keeps that value and leaves the pager on index 2.
                    mSexBtnOption1.setOnClickListener(v -> {
                        mSexBtnOption2.setSelected(false);
                        mSexBtnOption3.setSelected(false);
                        v.setSelected(true);
                        mLookingFor = 1;

                        mShowGenders = mShowGenderPickWomen == 1 ? "4" : mShowGenderPickWomen == 2 ? "2" : "2,4";
                        showSpecificSexualityChoice(true);
                    });

                    // Men side of the same preset: a last pick of 1 gives "3", 2 gives "1", and 3
                    // or -1 gives "1,3".
                    mSexBtnOption2.setOnClickListener(v -> {
                        mSexBtnOption1.setSelected(false);
                        mSexBtnOption3.setSelected(false);
                        v.setSelected(true);
                        mLookingFor = 2;

                        mShowGenders = mShowGenderPickMen == 1 ? "3" : mShowGenderPickMen == 2 ? "1" : "1,3";
                        showSpecificSexualityChoice(false);
                    });

                    // The third option needs no sheet: it lists all five codes and moves straight
                    // to index 3 after 150 ms.
                    mSexBtnOption3.setOnClickListener(v -> {
                        mSexBtnOption1.setSelected(false);
                        mSexBtnOption2.setSelected(false);
                        v.setSelected(true);
                        mLookingFor = 3;
                        mShowGenders = "1,2,3,4,6";

                        AndroidUtilities.runOnUIThread(() -> {
                            setRegisterProgress(mRegisterProgress, "4", " / 6");
                            mViewPager.setCurrentItem(3);
                        }, 150);
                    });
                    break;
                case 3:
                    layout = (ViewGroup) inflater.inflate(R.layout.item_view_register_5, collection, false);

                    mTitle4 = ViewUtil.findById(layout, R.id.into_title);
                    mBtnGoal1 = ViewUtil.findById(layout, R.id.into_item_1);
                    mBtnGoal2 = ViewUtil.findById(layout, R.id.into_item_2);
                    mBtnGoal3 = ViewUtil.findById(layout, R.id.into_item_3);
                    mBtnGoal4 = ViewUtil.findById(layout, R.id.into_item_4);
                    mBtnGoal5 = ViewUtil.findById(layout, R.id.into_item_5);
                    mBtnGoal6 = ViewUtil.findById(layout, R.id.into_item_6);

                    // Highlights the tile of the restored goal; 0 or any value outside 1 to 6
                    // leaves every tile with its inflated background.
                    if (mPlatFormGoal == 1) {
                        mBtnGoal1.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward_selected));
                        mBtnGoal2.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                        mBtnGoal3.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                        mBtnGoal4.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                        mBtnGoal5.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                        mBtnGoal6.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                    } else if (mPlatFormGoal == 2) {
                        mBtnGoal1.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                        mBtnGoal2.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward_selected));
                        mBtnGoal3.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                        mBtnGoal4.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                        mBtnGoal5.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                        mBtnGoal6.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                    } else if (mPlatFormGoal == 3) {
                        mBtnGoal1.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                        mBtnGoal2.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                        mBtnGoal3.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward_selected));
                        mBtnGoal4.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                        mBtnGoal5.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                        mBtnGoal6.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                    } else if (mPlatFormGoal == 4) {
                        mBtnGoal1.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                        mBtnGoal2.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                        mBtnGoal3.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                        mBtnGoal4.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward_selected));
                        mBtnGoal5.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                        mBtnGoal6.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                    } else if (mPlatFormGoal == 5) {
                        mBtnGoal1.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                        mBtnGoal2.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                        mBtnGoal3.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                        mBtnGoal4.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                        mBtnGoal5.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward_selected));
                        mBtnGoal6.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                    } else if (mPlatFormGoal == 6) {
                        mBtnGoal1.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                        mBtnGoal2.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                        mBtnGoal3.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                        mBtnGoal4.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                        mBtnGoal5.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                        mBtnGoal6.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward_selected));
                    }

                    // Each tile repaints all six backgrounds so that only the tapped one shows
                    // bg_reward_selected. It then stores its number and moves to index 4 after 200
                    // ms.
                    mBtnGoal1.setOnClickListener(v -> {
                        mBtnGoal1.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward_selected));
                        mBtnGoal2.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                        mBtnGoal3.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                        mBtnGoal4.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                        mBtnGoal5.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                        mBtnGoal6.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                        mPlatFormGoal = 1;

                        AndroidUtilities.runOnUIThread(() -> {
                            setRegisterProgress(mRegisterProgress, "5", " / 6");
                            mViewPager.setCurrentItem(4);
                        }, 200);
                    });

                    mBtnGoal2.setOnClickListener(v -> {
                        mBtnGoal1.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                        mBtnGoal2.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward_selected));
                        mBtnGoal3.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                        mBtnGoal4.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                        mBtnGoal5.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                        mBtnGoal6.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                        mPlatFormGoal = 2;

                        AndroidUtilities.runOnUIThread(() -> {
                            setRegisterProgress(mRegisterProgress, "5", " / 6");
                            mViewPager.setCurrentItem(4);
                        }, 200);
                    });

                    mBtnGoal3.setOnClickListener(v -> {
                        mBtnGoal1.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                        mBtnGoal2.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                        mBtnGoal3.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward_selected));
                        mBtnGoal4.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                        mBtnGoal5.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                        mBtnGoal6.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                        mPlatFormGoal = 3;

                        AndroidUtilities.runOnUIThread(() -> {
                            setRegisterProgress(mRegisterProgress, "5", " / 6");
                            mViewPager.setCurrentItem(4);
                        }, 200);
                    });

                    mBtnGoal4.setOnClickListener(v -> {
                        mBtnGoal1.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                        mBtnGoal2.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                        mBtnGoal3.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                        mBtnGoal4.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward_selected));
                        mBtnGoal5.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                        mBtnGoal6.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                        mPlatFormGoal = 4;

                        AndroidUtilities.runOnUIThread(() -> {
                            setRegisterProgress(mRegisterProgress, "5", " / 6");
                            mViewPager.setCurrentItem(4);
                        }, 200);
                    });

                    mBtnGoal5.setOnClickListener(v -> {
                        mBtnGoal1.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                        mBtnGoal2.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                        mBtnGoal3.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                        mBtnGoal4.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                        mBtnGoal5.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward_selected));
                        mBtnGoal6.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                        mPlatFormGoal = 5;

                        AndroidUtilities.runOnUIThread(() -> {
                            setRegisterProgress(mRegisterProgress, "5", " / 6");
                            mViewPager.setCurrentItem(4);
                        }, 200);
                    });

                    mBtnGoal6.setOnClickListener(v -> {
                        mBtnGoal1.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                        mBtnGoal2.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                        mBtnGoal3.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                        mBtnGoal4.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                        mBtnGoal5.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                        mBtnGoal6.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward_selected));
                        mPlatFormGoal = 6;

                        AndroidUtilities.runOnUIThread(() -> {
                            setRegisterProgress(mRegisterProgress, "5", " / 6");
                            mViewPager.setCurrentItem(4);
                        }, 200);
                    });

                    break;
                case 4:
                    layout = (ViewGroup) inflater.inflate(R.layout.item_view_register_6, collection, false);

                    mDesc5 = ViewUtil.findById(layout, R.id.into_desc);
                    mProfileImage = ViewUtil.findById(layout, R.id.into_profile_image);
                    mStroke = ViewUtil.findById(layout, R.id.into_stroke);

                    // After recreation the saved picture is shown again if its file still exists;
                    // a missing file opens the profile error dialog instead.
                    if (!TextUtils.isEmpty(mCurrentFileName)) {
                        if (FileUtil.isFileExists(mCurrentFileName)) {
                            int size = AndroidUtilities.dp(81);
                            if (mTabletChoice == 1) {
                                size = AndroidUtilities.dp(91);
                            } else if (mTabletChoice == 2) {
                                size = AndroidUtilities.dp(101);
                            }
                            mProfileImage.setRoundRadius(size);
                            mProfileImage.setPivotX(0);
                            mProfileImage.setPivotY(0);
                            mProfileImage.setImage(mCurrentFileName, null,
                                    ContextCompat.getDrawable(mContext, R.drawable.into_ic_profile2));
                        } else {
                            onError(getString(R.string.into_alert_error_profile_image_title),
                                    getString(R.string.into_alert_error_profile_image_desc),
                                    true);
                        }
                    }

                    // Tapping the picture starts the checkbox dialog that leads to
                    // showProfileDialog.
                    mProfileImage.setOnClickListener(v -> onProfileAlert());

                    mContinue = ViewUtil.findById(layout, R.id.into_continue);
                    // Continue requires a picture path; without one, the profile error dialog
                    // offers to get an image.
                    mContinue.setOnClickListener(v -> {
                        if (TextUtils.isEmpty(mCurrentFileName)) {
                            onError(getString(R.string.into_alert_error_no_profile_image_title),
                                    getString(R.string.into_alert_error_no_profile_image_desc),
                                    true);
                        } else {
                            setRegisterProgress(mRegisterProgress, "6", " / 6");
                            mViewPager.setCurrentItem(5);
                        }
                    });
                    break;
                case 5:
                    layout = (ViewGroup) inflater.inflate(R.layout.item_view_register_7, collection, false);

                    mTitle7 = ViewUtil.findById(layout, R.id.into_title);
                    mDesc7 = ViewUtil.findById(layout, R.id.into_desc);
                    mEmailText = ViewUtil.findById(layout, R.id.into_email_text);
                    mPhoneText = ViewUtil.findById(layout, R.id.into_phone_number_text);

                    View mEmailOption = ViewUtil.findById(layout, R.id.into_option_1);
                    View mPhoneNumberOption = ViewUtil.findById(layout, R.id.into_option_2);

                    // Derives mSexuality. For gender 1 or 3, looking-for values 1, 2 and 3 give 1,
                    // 4 and 3; for gender 2 or 4 they give 4, 1 and 3. Gender 6, or a looking-for
                    // value of 0, matches no branch, so mSexuality keeps its earlier value (0
                    // unless restored).
                    mEmailOption.setOnClickListener(v -> {
                        if (mGender == 1 || mGender == 3) {
                            if (mLookingFor == 1) {
                                mSexuality = 1;
                            } else if (mLookingFor == 2) {
                                mSexuality = 4;
                            } else if (mLookingFor == 3) {
                                mSexuality = 3;
                            }
                        }

                        if (mGender == 2 || mGender == 4) {
                            if (mLookingFor == 1) {
                                mSexuality = 4;
                            } else if (mLookingFor == 2) {
                                mSexuality = 1;
                            } else if (mLookingFor == 3) {
                                mSexuality = 3;
                            }
                        }

                        // Hands every answer to RegisterActivityEmail. This activity stays open
                        // underneath, and a later registerFinishActivities notification finishes
                        // it without the slide animation.
                        Intent intent = new Intent(getApplicationContext(), RegisterActivityEmail.class);
                        intent.putExtra("gender", mGender);
                        intent.putExtra("birthday", mDate);
                        intent.putExtra("showAge", mShowAge);
                        intent.putExtra("sexuality", mSexuality);
                        intent.putExtra("showGenders", mShowGenders);
                        intent.putExtra("platFormGoal", mPlatFormGoal);
                        intent.putExtra("profilePath", mCurrentFileName);
                        intent.putExtra("profilePathMedium", mCurrentFileNameMedium);
                        intent.putExtra("profilePathSmall", mCurrentFileNameSmall);
                        intent.putExtra("profilePathBlurred", mCurrentFileNameBlurred);
                        intent.putExtra("profilePathNSFW", mCurrentFileNameNSFW);
                        intent.putExtra("profilePathIsNSFW", mCurrentFileNameIsNSFW);
                        startActivity(intent);
                        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
                    });

                    // Same mSexuality derivation as the email option.
                    mPhoneNumberOption.setOnClickListener(v -> {
                        if (mGender == 1 || mGender == 3) {
                            if (mLookingFor == 1) {
                                mSexuality = 1;
                            } else if (mLookingFor == 2) {
                                mSexuality = 4;
                            } else if (mLookingFor == 3) {
                                mSexuality = 3;
                            }
                        }

                        if (mGender == 2 || mGender == 4) {
                            if (mLookingFor == 1) {
                                mSexuality = 4;
                            } else if (mLookingFor == 2) {
                                mSexuality = 1;
                            } else if (mLookingFor == 3) {
                                mSexuality = 3;
                            }
                        }

                        // Same extras as the email branch, except that two keys are spelled
                        // "show_age" and "platformGoal" here instead of "showAge" and
                        // "platFormGoal".
                        Intent intent = new Intent(getApplicationContext(), RegisterActivityPhone.class);
                        intent.putExtra("gender", mGender);
                        intent.putExtra("birthday", mDate);
                        intent.putExtra("show_age", mShowAge);
                        intent.putExtra("sexuality", mSexuality);
                        intent.putExtra("showGenders", mShowGenders);
                        intent.putExtra("platformGoal", mPlatFormGoal);
                        intent.putExtra("profilePath", mCurrentFileName);
                        intent.putExtra("profilePathMedium", mCurrentFileNameMedium);
                        intent.putExtra("profilePathSmall", mCurrentFileNameSmall);
                        intent.putExtra("profilePathBlurred", mCurrentFileNameBlurred);
                        intent.putExtra("profilePathNSFW", mCurrentFileNameNSFW);
                        intent.putExtra("profilePathIsNSFW", mCurrentFileNameIsNSFW);
                        startActivity(intent);
                        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
                    });
                    break;
            }
            // The page goes in at index 0 of the pager and is itself returned as the key, so
            // isViewFromObject compares by identity.
            collection.addView(layout, 0);

            return layout;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        /**
         * Left empty, so a page becoming primary triggers no extra work.
         */
        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {

        }

    }

}
