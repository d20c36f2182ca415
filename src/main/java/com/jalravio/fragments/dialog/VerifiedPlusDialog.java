/*
 * Shows a dialog telling the user how long a request limit still lasts and offering two ways out:
 * opening VerifyActivity or SubscriptionActivity. The isTord argument chooses which stored timeout
 * timestamp and message string are used. onViewCreated builds the remaining time text, wires both
 * buttons, and sizes the card's vertical margins from the screen height. Each button closes the
 * dialog before starting its activity with a slide transition.
 */
package com.jalravio.fragments.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.jalravio.R;
import com.jalravio.activities.ui.SubscriptionActivity;
import com.jalravio.activities.ui.VerifyActivity;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.views.GradientButton;
import com.jalravio.utils.views.OnSingleClickListener;

import java.util.concurrent.TimeUnit;

public class VerifiedPlusDialog extends DialogFragment {

    public static final String TAG = "VerifiedPlusDialog";

    /**
     * Chooses between the two timeout preferences and their matching description strings.
     */
    private boolean isTord;

    public static VerifiedPlusDialog newInstance(boolean isTord) {
        VerifiedPlusDialog fragment = new VerifiedPlusDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isTord", isTord);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back presses close the dialog directly.
        return new Dialog(requireActivity(), R.style.CustomDialog) {
            @Override
            public void onBackPressed() {
                dismiss();
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        boolean isLarge = Prefs.getBoolean("preferenceTextSizeLarge", false);
        return inflater.inflate(!isLarge ? R.layout.into_view_verified_plus : R.layout
                        .into_view_verified_plus_large,
                container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RelativeLayout layout = view.findViewById(R.id.into_root_dialog);
        String desc;
        TextView tvDesc = view.findViewById(R.id.into_desc);
        if (getArguments() != null) {
            isTord = getArguments().getBoolean("isTord");
            // Remaining time is the stored end timestamp minus the current time. A stored 0 or a
            // past timestamp gives a negative value.
            long endTimeMillis = Prefs.getLong(isTord ? "inviteTordRequestsTimeOut" :
                    "inviteChatRequestsTimeOut", 0) - AndroidUtilities
                    .getCurrentTime();

            // The whole remaining time is counted in minutes, so whole hours are not dropped. For
            // example, 5 400 000 ms gives 90 minutes.
            long remainingMinutes = TimeUnit.MILLISECONDS.toMinutes(endTimeMillis);

            // A negative remainder matches neither branch, so the text stays empty.
            String minutesStr = "";
            if (remainingMinutes > 0) {
                minutesStr = remainingMinutes == 1 ?
                        remainingMinutes + " minute" :
                        remainingMinutes + " minutes";
            }
            // Anything under a whole minute truncates to 0. For example, 59 999 ms gives "less
            // than 1 minute", while 60 000 ms gives "1 minute".
            minutesStr = remainingMinutes == 0 ? "less than 1 minute" : minutesStr;

            desc = getString(isTord ? R.string.into_fragment_profile_tord_sub_title3 : R
                            .string.into_fragment_profile_tord_sub_title4,
                    minutesStr);
        } else {
            // Without arguments, a generic description with no time value is shown.
            desc = getString(R.string.into_fragment_profile_tord_sub_title5);
        }

        tvDesc.setText(desc);

        Button btnVerify = view.findViewById(R.id.into_btn_verify);
        btnVerify.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onVerifyProfileClicked();
            }
        });

        GradientButton btnPlus = view.findViewById(R.id.into_btn_plus);
        btnPlus.setGradientColors(
                ContextCompat.getColor(requireContext(), R.color.into_btn_standard_dialog_start),
                ContextCompat.getColor(requireContext(), R.color.into_btn_standard_dialog_end));
        btnPlus.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onGetJalraVioPlusClicked();
            }
        });


        ViewGroup viewGroup = (ViewGroup) view;
        // Turning off clipping lets child views draw outside the bounds and padding of the root
        // view.
        viewGroup.setClipChildren(false);
        viewGroup.setClipToPadding(false);

        // vertical margin as a share of the screen height
        final float factor = Prefs.getBoolean("preferenceTextSizeLarge", false) ? 0.11F : 0.13F;
        final int screenHeight = AndroidUtilities.displaySize.y;
        // For example, a 2000 px tall display gives a margin of 260 px, or 220 px with large text.
        final int top = Math.round((screenHeight * factor));

        LinearLayout.LayoutParams marginLayoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        marginLayoutParams.setMargins(0, top, 0, top);
        // Replaces the card's layout params with wrap-content params that carry the computed
        // margins.
        layout.setLayoutParams(marginLayoutParams);

        layout.requestLayout();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = getDialog();
        if (dialog != null) {
            if (dialog.getWindow() != null) {
                WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
                p.windowAnimations = R.style.DialogAnimation;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // A transparent window background leaves only the inflated layout visible.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void onVerifyProfileClicked() {
        // Dismisses first, then opens the verification screen with a right-to-left slide.
        dismiss();
        startActivity(new Intent(requireActivity(), VerifyActivity.class));
        requireActivity().overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }

    private void onGetJalraVioPlusClicked() {
        // Same flow as the verify button, but it opens the subscription screen.
        dismiss();
        startActivity(new Intent(requireActivity(), SubscriptionActivity.class));
        requireActivity().overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }
}
