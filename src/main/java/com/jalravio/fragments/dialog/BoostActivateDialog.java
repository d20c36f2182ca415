/*
 * Dialog that lets the user spend a boost. onViewCreated sizes the dialog from the screen height
 * and shows the boosts left from Prefs. If "userBoostTimeOut" is still in the future, it disables
 * the button and runs a one-second countdown in its text. A click posts a 30-second message 0 to
 * MyHandler, then enqueues JalraVioWorker. The success or failure notification removes that
 * message; if the message fires first, the handler cancels the work. onDestroy removes both
 * observers, the timer and any pending messages.
 */
package com.jalravio.fragments.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.jalravio.R;
import com.jalravio.app.DareApp;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.views.OnSingleClickListener;
import com.jalravio.workers.JalraVioWorker;

import org.jetbrains.annotations.NotNull;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

/**
 * Dialog for activating a boost. It shows the boosts left and a countdown while a boost is
 * running. Activating enqueues JalraVioWorker and then waits for a success or failure
 * notification, with a 30 second timeout.
 */
public class BoostActivateDialog extends DialogFragment implements NotificationCenter.NotificationCenterDelegate {
    /**
     * Used as the work tag, so the timeout handler can cancel the queued activation by tag.
     */
    public static final String TAG = BoostActivateDialog.class.getSimpleName();

    private TextView mTitle;
    private TextView mCountText;
    private Button mBoostActivate;
    private ImageView mBoostIcon;
    private int mStatus = 0;
    private Handler mHandler;
    private ProgressBar mProgress;
    private CountDownTimer mCountDownTimer;

    /**
     * Counts down finishTimeOut ms, ticking once a second. onFinish restores the title, text,
     * background and enabled state, so the user can activate again without reopening the dialog.
     */
    private void initCountDownTimer(long finishTimeOut) {
        mCountDownTimer = new CountDownTimer(finishTimeOut, DateUtils.SECOND_IN_MILLIS) {

            @Override
            public void onFinish() {
                mTitle.setText(getString(R.string.into_boosting));
                mBoostActivate.setText(getString(R.string.into_buy_boosts_activate));
                mBoostActivate.setEnabled(true);
                mBoostActivate.setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.into_btn_dialog_boosts));
            }


            @Override
            public void onTick(long millisUntilFinished) {
                // Splits the remaining time into units and drops zero days, hours and minutes;
                // seconds always show and are truncated. For example, 90,061,000 ms gives "1d 1h
                // 1m 1s", 3,600,000 gives "1h 0s", and 1,999 gives "1s".
                long days = TimeUnit.MILLISECONDS.toDays(millisUntilFinished);
                millisUntilFinished -= TimeUnit.DAYS.toMillis(days);

                long hours = TimeUnit.MILLISECONDS.toHours(millisUntilFinished);
                millisUntilFinished -= TimeUnit.HOURS.toMillis(hours);

                long minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished);
                millisUntilFinished -= TimeUnit.MINUTES.toMillis(minutes);

                long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);

                StringBuilder sb = new StringBuilder();
                if (days != 0) {
                    sb.append(days).append("d").append(" ");
                }

                if (hours != 0) {
                    sb.append(hours).append("h").append(" ");
                }

                if (minutes != 0) {
                    sb.append(minutes).append("m").append(" ");
                }

                sb.append(seconds).append("s");

                mBoostActivate.setText(sb.toString());
            }
        }.start();
    }

    public static BoostActivateDialog newInstance() {
        BoostActivateDialog frag = new BoostActivateDialog();
        Bundle args = new Bundle();
        frag.setArguments(args);
        return frag;
    }

    /**
     * The timeout is posted before the work is enqueued, and the button is disabled so repeat taps
     * cannot start more work while one is pending.
     */
    private void onBoostActivated() {
        // Re-enables the button with an error if no result arrives within 30 seconds
        Message message = new Message();
        message.what = 0;
        // 30 × 1000 = 30,000 ms; a success or failure notification removes this message first.
        mHandler.sendMessageDelayed(message, 30 * DateUtils.SECOND_IN_MILLIS);
        mBoostActivate.setEnabled(false);
        OneTimeWorkRequest builder = new OneTimeWorkRequest.Builder(JalraVioWorker.class).addTag(BoostActivateDialog.TAG).build();
        // APPEND under the unique name "BoostActivation" queues a new request after any pending
        // one instead of replacing it. The TAG lets MyHandler cancel all of them at once.
        WorkManager.getInstance(DareApp.getInstance()).enqueueUniqueWork("BoostActivation", ExistingWorkPolicy.APPEND, builder);
    }

    /**
     * Fades the boost icon from full to zero alpha over 300 ms, starting 800 ms after the call,
     * with an accelerating curve. On end the icon is set to GONE, since the view would otherwise
     * draw fully opaque again once the animation is over.
     */
    private void startFadeOutAnimation() {
        Animation fadeOut = new AlphaAnimation(1, 0);  // fading out
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setDuration(300);
        fadeOut.setStartOffset(800);

        fadeOut.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                mBoostIcon.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        mBoostIcon.startAnimation(fadeOut);
    }

    /**
     * On success the timeout is removed, the button stays disabled, and the dialog closes after
     * 1.5 s (1000 + 500 ms). On failure only the timeout is removed and the button is re-enabled
     * for another try.
     */
    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == NotificationCenter.boostDialogActiveSuccess) {
            mHandler.removeMessages(0);
            mBoostActivate.setEnabled(false);
            BitmapFactory.decodeResource(getResources(), R.drawable.into_ic_done);
            AndroidUtilities.runOnUIThread(this::dismiss, DateUtils.SECOND_IN_MILLIS + DateUtils.SECOND_IN_MILLIS / 2);
        } else if (id == NotificationCenter.boostDialogActiveFailed) {
            mHandler.removeMessages(0);
            mBoostActivate.setEnabled(true);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog or its window can be null, so the animation style is set only when both
        // exist.
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.getAttributes().windowAnimations = R.style.DialogAnimation;
            }
        }
    }

    @Override
    public void onAttach(@NotNull Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses the custom dialog style, and makes back simply dismiss the dialog.
        return new Dialog(requireActivity(), R.style.CustomDialog) {
            @Override
            public void onBackPressed() {
                dismiss();
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view;
        // Both layouts must provide every id looked up in onViewCreated.
        if (Prefs.getBoolean("preferenceTextSizeLarge", false))
            view = (ViewGroup) inflater.inflate(R.layout.into_view_boost_activate_large, container);
        else
            view = (ViewGroup) inflater.inflate(R.layout.into_view_boost_activate, container);
        return view;
    }

    @Override
    public void onDestroy() {
        // Observers, timer and pending messages are all released here, so neither a tick nor a
        // timeout touches the views after destruction.
        super.onDestroy();
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.boostDialogActiveSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.boostDialogActiveFailed);
        if (mCountDownTimer != null) mCountDownTimer.cancel();
        if (mHandler != null) mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // Replaces the window background with a transparent one.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewGroup rootView = (ViewGroup) view;
        // Lets child views draw outside their parents' bounds and padding.
        rootView.setClipChildren(false);
        rootView.setClipToPadding(false);
        RelativeLayout mRootDialog = view.findViewById(R.id.into_root_dialog);
        mBoostIcon = view.findViewById(R.id.into_boost);
        TextView mBoostsLeft = view.findViewById(R.id.into_boosts_left);
        mProgress = view.findViewById(R.id.circularProgressbar);
        mTitle = view.findViewById(R.id.into_title);
        mCountText = view.findViewById(R.id.tv);
        mBoostActivate = view.findViewById(R.id.into_btn_upgrade);
        mBoostActivate.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                onBoostActivated();
            }
        });

        // The fraction of screen height used as top and bottom margin depends on text size and
        // tablet option: 0.19 by default and 0.16 for large text; option 1 uses 0.23, or 0.21 for
        // large text; option 2 uses 0.25, or 0.23 for large text. For example, a 2000 px tall
        // display with default settings gives round(380) = 380 px above and below.
        float topOffsetDiff = 0.19f;
        int windowHeight = AndroidUtilities.displaySize.y;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false))
            topOffsetDiff = 0.16f;
        if (AndroidUtilities.getTabletOption() == 1) {
            topOffsetDiff = Prefs.getBoolean("preferenceTextSizeLarge", false) ? 0.21f : 0.23f;
        } else if (AndroidUtilities.getTabletOption() == 2) {
            topOffsetDiff = !Prefs.getBoolean("preferenceTextSizeLarge", false) ? 0.25f : 0.23f;
        }
        final int topOffset = Math.round(windowHeight * topOffsetDiff);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, topOffset, 0, topOffset);
        mRootDialog.setLayoutParams(layoutParams);
        mRootDialog.requestLayout();

        int boostLeft = Prefs.getInt("userBoosts", 0);
        // Remaining boost time in ms. A value of 0 or less, including when nothing is stored,
        // leaves the button enabled with no countdown.
        long boostTime = Prefs.getLong("userBoostTimeOut", 0) - AndroidUtilities.getCurrentTime();
        if (boostTime > 0) {
            mTitle.setText(getString(R.string.into_boost_already_activated));
            mBoostActivate.setEnabled(false);
            mBoostActivate.setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.into_btn_dialog_boosts_disabled));
            initCountDownTimer(boostTime);
        }
        // Exactly 1 picks the singular string; any other count, including 0, uses the plural one.
        mBoostsLeft.setText(getString(boostLeft == 1 ? R.string.into_btn_boost_lower_case_left : R.string.into_btn_boosts_lower_case_left, boostLeft));

        // Created before any click can reach onBoostActivated, which posts to it.
        mHandler = new MyHandler(this);
        Drawable resImg = ContextCompat.getDrawable(requireContext(), R.drawable.into_circular);
        mProgress.setProgress(0);
        mProgress.setSecondaryProgress(100);
        mProgress.setMax(100);
        mProgress.setProgressDrawable(resImg);
        startFadeOutAnimation();
        // Registered only after the views are bound, because both callbacks change mBoostActivate.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.boostDialogActiveSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.boostDialogActiveFailed);
    }

    /**
     * Holds the dialog weakly so the 30-second message cannot keep it alive, and ignores the
     * message once the dialog is gone.
     */
    private static class MyHandler extends Handler {
        private final WeakReference mDialog;

        MyHandler(BoostActivateDialog dialog) {
            mDialog = new WeakReference(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            BoostActivateDialog dialog = (BoostActivateDialog) mDialog.get();
            if (dialog != null) {
                if (msg.what == 0) {
                    // Timeout path: cancels every work request with the dialog's tag, including
                    // appended ones, re-enables the button and shows an error toast.
                    WorkManager.getInstance(DareApp.getInstance()).cancelAllWorkByTag(TAG);
                    dialog.mBoostActivate.setEnabled(true);
                    Toast.makeText(dialog.getActivity(), R.string.into_toast_boost_activated_error, Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
