/*
 * Shows a small boost dialog whose layout depends on the large-text preference and on the tablet
 * option, with vertical margins sized from the display height. newInstance creates it with an
 * empty argument bundle. onCreateDialog builds the window, onCreateView picks the layout, and
 * onViewCreated binds the views, sets the margins and the circular progress drawable, then starts
 * the boost icon fade-out. onActivityCreated and onStart then set the window's animation style and
 * transparent background. The store button dismisses the dialog and posts a notification through
 * NotificationCenter, and the handler created in onViewCreated is cleared in onDetach.
 */
package com.jalravio.fragments.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.jalravio.R;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.views.OnSingleClickListener;

public class BoostPlusDialog extends DialogFragment {
    public static final String TAG = BoostPlusDialog.class.getSimpleName();

    //views
    private ProgressBar mProgress;
    private TextView mCountText;
    private ImageView mBoostIcon;

    //vars
    private int mStatus = 0;
    private Handler mHandler;

    public static BoostPlusDialog newInstance() {
        BoostPlusDialog frag = new BoostPlusDialog();
        Bundle b = new Bundle();
        frag.setArguments(b);
        return frag;
    }

    private void onGoToStoreClicked() {
        // no boost left: MainActivity offers boosts for coins in its store dialog
        dismiss();
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityBuyBoosts);
    }

    /**
     * Fades the boost icon from fully opaque to invisible, starting 800 ms after the animation
     * begins and lasting 300 ms, so the icon is gone about 1.1 s after the view is set up.
     */
    private void startFadeOutAnimation() {
        Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setDuration(300);
        fadeOut.setStartOffset(800);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // An AlphaAnimation does not keep its end state here, so without this the icon
                // would snap back to full opacity once the fade ends; GONE also frees its layout
                // space.
                mBoostIcon.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mBoostIcon.startAnimation(fadeOut);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Picks the enter and exit animation style by editing the window's attributes; both the
        // dialog and its window can be absent, so each is checked first.
        Dialog dl = this.getDialog();
        if (dl != null) {
            if (dl.getWindow() != null) {
                final WindowManager.LayoutParams wlp = dl.getWindow().getAttributes();
                wlp.windowAnimations = R.style.DialogAnimation;
            }
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Inside this anonymous Dialog, dismiss() resolves to the Dialog's own method, so the back
        // key closes the window directly.
        return new Dialog(requireActivity(), R.style.CustomDialog) {
            @Override
            public void onBackPressed() {
                dismiss();
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The large-text preference swaps in a separate layout, and both layouts must contain
        // every view id looked up in onViewCreated.
        int layout = R.layout.into_view_boost_plus;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            layout = R.layout.into_view_boost_plus_large;
        }
        View v = inflater.inflate(layout, container);

        return v;
    }

    @Override
    public void onDetach() {
        // Drops every pending callback and message, so nothing queued on the handler runs after
        // the fragment leaves its host.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dl = getDialog();
        if (dl != null) {
            if (dl.getWindow() != null) {
                // A transparent window background lets only the inflated layout's own shapes show,
                // instead of the theme's default window frame.
                dl.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The root view must be a ViewGroup for the casts below; turning off clipping lets
        // children draw past their own bounds.
        super.onViewCreated(view, savedInstanceState);
        ((ViewGroup) view).setClipChildren(false);
        ((ViewGroup) view).setClipToPadding(false);

        RelativeLayout mRootDialog = view.findViewById(R.id.into_root_dialog);
        mProgress = view.findViewById(R.id.circularProgressbar);
        mCountText = view.findViewById(R.id.tv);
        mBoostIcon = view.findViewById(R.id.into_boost);
        Button mGoToStoreBtn = view.findViewById(R.id.into_btn_upgrade);

        mGoToStoreBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onGoToStoreClicked();
            }
        });

        // The margin is a share of the display height in pixels: phones use 0.19, or 0.16 with
        // large text; tablet option 1 uses 0.23 or 0.21; option 2 uses 0.25 or 0.23. For a 2000 px
        // tall phone display without large text, 2000 × 0.19 = 380 px at top and at bottom.
        int displayPercentage = AndroidUtilities.displaySize.y;
        float marginPercentage = Prefs.getBoolean("preferenceTextSizeLarge", false) ? 0.16f : 0.19f;
        if (AndroidUtilities.getTabletOption() == 1) {
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                marginPercentage = 0.21f;
            } else {
                marginPercentage = 0.23f;
            }
        } else if (AndroidUtilities.getTabletOption() == 2) {
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                marginPercentage = 0.23f;
            } else {
                marginPercentage = 0.25f;
            }
        }
        int margin = Math.round(displayPercentage * marginPercentage);
        // LinearLayout params are applied here, so the parent of into_root_dialog is expected to
        // be a LinearLayout; only the top and bottom margins are set.
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        p.setMargins(0, margin, 0, margin);// left, top, right, bottom
        mRootDialog.setLayoutParams(p);
        mRootDialog.requestLayout();

        Drawable drawable = ContextCompat.getDrawable(requireContext(), R.drawable.into_circular);
        // With progress 0 and secondary progress 100 on a max of 100, the secondary layer covers
        // the whole ring while the primary layer stays empty.
        mProgress.setProgress(0);
        mProgress.setSecondaryProgress(100);
        mProgress.setMax(100);
        mProgress.setProgressDrawable(drawable);

        // The no-argument Handler binds to the looper of the thread running onViewCreated, so any
        // work posted to it would run on that thread.
        mHandler = new Handler();
        // The fade is started only after the views are bound, because it uses mBoostIcon.
        startFadeOutAnimation();
    }
}
