/*
 * Shows a single-choice list of reasons, taken from the paid or the general array, above an
 * optional free-text field. On Report the choice goes to the host activity through
 * OnCompleteListener. The selected index in mChoice picks the listener method, while typed text
 * replaces the selected reason's label as the reason string. If the host does not implement the
 * listener, tapping Report does nothing.
 */
package com.jalravio.fragments.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.jalravio.R;

/**
 * Asks why a user is reported and hands the choice to the host activity, which schedules the
 * report. A paid profile gets its own reasons and is reported through onReportPaid.
 */
public class ReportDialog extends DialogFragment {

    public static final String TAG = "ReportDialog";

    private OnCompleteListener mListener;
    /**
     * Index into the reasons array. It starts at 0, so the first reason is preselected, and the
     * list's click handler keeps it current.
     */
    private int mChoice;

    /**
     * type 1 reports the user, any other value a message with the reason text; onReportMedia
     * reports a photo; onReportPaid passes the 1-based paid reason as reasonId.
     */
    public interface OnCompleteListener {
        void onReportGeneral(int type, String reason, int accountId, String username);

        void onReportMedia(int type, String reason, int accountId, String username, String mediaType);

        void onReportPaid(int reasonId, int accountId, String username);
    }

    public static ReportDialog newInstance(int accountId, String username) {
        return newInstance(accountId, username, false);
    }

    /**
     * The values travel in the arguments bundle, which onCreateDialog reads back with
     * requireArguments.
     */
    public static ReportDialog newInstance(int accountId, String username, boolean paid) {
        ReportDialog fragment = new ReportDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("accountId", accountId);
        bundle.putString("username", username);
        bundle.putBoolean("paid", paid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The listener is taken from the host only when the host implements it; otherwise it stays
        // null.
        if (context instanceof OnCompleteListener) {
            mListener = (OnCompleteListener) context;
        }
    }

    @Override
    public void onDetach() {
        // Cleared so that a click arriving after detach does not reach an activity that is gone.
        mListener = null;
        super.onDetach();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final int accountId = requireArguments().getInt("accountId");
        final String username = requireArguments().getString("username");
        final boolean paid = requireArguments().getBoolean("paid");
        // The order of entries in these arrays must match the index mapping in onReportClicked.
        final String[] reasons = getResources().getStringArray(paid ? R.array.into_report_paid_reasons : R.array.into_report_reasons);
        final EditText details = new EditText(requireContext());
        details.setHint(R.string.into_report_details_hint);
        return new AlertDialog.Builder(requireActivity(), R.style.MyDialogTheme)
                .setTitle(getString(R.string.into_alert_report_name, username))
                .setSingleChoiceItems(reasons, mChoice, (dialog, which) -> mChoice = which)
                .setView(details)
                .setPositiveButton(R.string.into_btn_report, (dialog, which) -> {
                    String reason = details.getText().toString().trim();
                    // With choice 2 and an empty field, the reason is reasons[2]. With the text
                    // "spam" typed in, the reason is "spam" whatever was selected.
                    onReportClicked(accountId, username, paid, TextUtils.isEmpty(reason) ? reasons[mChoice] : reason);
                })
                .setNegativeButton(R.string.into_btn_cancel, null)
                .create();
    }

    /**
     * Paid reports pass mChoice+1, so index 0 becomes reason id 1, and the reason text is not
     * sent. For general reports, index 0 is a user report (type 1), index 1 a photo report (type
     * 0), and index 2 or above a message report (type 2).
     */
    private void onReportClicked(int accountId, String username, boolean paid, String reason) {
        if (mListener == null) return;
        if (paid) {
            mListener.onReportPaid(mChoice + 1, accountId, username);
        } else if (mChoice == 0) {
            mListener.onReportGeneral(1, reason, accountId, username);
        } else if (mChoice == 1) {
            mListener.onReportMedia(0, reason, accountId, username, "photo");
        } else {
            mListener.onReportGeneral(2, reason, accountId, username);
        }
    }
}
