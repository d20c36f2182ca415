/*
 * Shows a dialog offering a clean slate for coins, showing the stored reputation percentage. When
 * the upgrade button is tapped it checks the stored coin count against 75: with enough coins it
 * posts the mainActivityBuyCleanSlate notification and dismisses, leaving the purchase to whatever
 * listens; otherwise it shows a not-enough-coins toast. The window is transparent and the content
 * box gets top and bottom margins proportional to screen height.
 */
package com.jalravio.fragments.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import com.jalravio.R;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.views.OnSingleClickListener;

public class CleanSlateDialog extends DialogFragment {

    public static final String TAG = CleanSlateDialog.class.getSimpleName();

    /**
     * Sets the window's enter and exit animation style.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();
            wlp.windowAnimations = R.style.DialogAnimation;
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Custom-styled dialog whose back press dismisses it.
        return new Dialog(requireActivity(), R.style.CustomDialog) {

            @Override
            public void onBackPressed() {
                dismiss();
            }
        };
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        final int layoutId = Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_view_clean_slate_large : R.layout.into_view_clean_slate;
        return inflater.inflate(layoutId, container);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Clears the window background so only the layout's own drawing shows around the content.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            assert window != null;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RelativeLayout mainView = view.findViewById(R.id.into_root_dialog);
        TextView tvDesc = view.findViewById(R.id.into_desc);
        // A stored value of 1, also the default when nothing is stored, selects the text without a
        // number; any other value is shown with a percent sign, so 40 becomes "40%".
        int reputation = Prefs.getInt("userTordReputation", 1);
        tvDesc.setText(reputation == 1 ? getString(R.string.into_clean_slate_desc2) : getString(R.string.into_clean_slate_desc, reputation + "%"));
        ConstraintLayout btnUpgrade = view.findViewById(R.id.into_btn_upgrade);
        btnUpgrade.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                onCleanSlateCoins();
            }
        });

        // Lets children draw outside the root's bounds and padding.
        final ViewGroup viewGroup = (ViewGroup) view;
        viewGroup.setClipChildren(false);
        viewGroup.setClipToPadding(false);

        // The top and bottom margin is a share of screen height: on a 2000 px tall screen 0.15
        // gives 300 px, or 260 px with the large-text layout's 0.13.
        final float screenPercentage = Prefs.getBoolean("preferenceTextSizeLarge", false) ? 0.13f : 0.15f;
        int margin = Math.round(AndroidUtilities.displaySize.y * screenPercentage);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, margin, 0, margin);
        mainView.setLayoutParams(params);
        mainView.requestLayout();
    }

    /**
     * Factory with empty arguments; the dialog reads everything it needs from Prefs.
     */
    public static CleanSlateDialog newInstance() {
        Bundle args = new Bundle();
        CleanSlateDialog fragment = new CleanSlateDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only checks the balance: this dialog neither deducts the 75 coins nor writes to Prefs.
     */
    private void onCleanSlateCoins() {
        final int shardsCount = Prefs.getInt("userCoins", 0);
        if (shardsCount >= 75) {
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityBuyCleanSlate);
            dismiss();
        } else {
            Toast.makeText(getActivity(), R.string.into_snack_error_not_enough_coins, Toast.LENGTH_LONG).show();
        }
    }
}
