/*
 * Second deletion step that carries the delete type it was created with. It pairs that type with
 * the reason the user taps, then opens the final step with both. The delete type lives in the
 * arguments, so it survives the fragment being recreated.
 */
package com.jalravio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalravio.R;
import com.jalravio.utils.AndroidUtilities;

/**
 * Second step of account deletion: the reason, sent as reason type 1 to 4.
 */
public class DeleteAccountPart2Fragment extends BaseBackFragment {

    /**
     * Order matters: position i is sent as reason type i + 1, so reordering these ids changes
     * which reason is sent for each row.
     */
    private static final int[] REASONS = {R.id.into_reason_1, R.id.into_reason_2, R.id.into_reason_3, R.id.into_reason_4};

    public static DeleteAccountPart2Fragment newInstance(String deleteType) {
        Bundle args = new Bundle();
        args.putString("deleteType", deleteType);
        DeleteAccountPart2Fragment fragment = new DeleteAccountPart2Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AndroidUtilities.setNavigationBarColor(_mActivity, R.color.black);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_delete_account_part_2, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.into_back).setOnClickListener(v -> _mActivity.onBackPressed());
        // Read once here and captured by every reason's click lambda.
        String deleteType = requireArguments().getString("deleteType");
        for (int i = 0; i < REASONS.length; i++) {
            // Worked example: i = 0 gives "1" and i = 3 gives "4". The value is declared inside
            // the loop so each lambda captures its own effectively final copy.
            String reasonType = String.valueOf(i + 1);
            view.findViewById(REASONS[i]).setOnClickListener(v -> start(DeleteAccountPart3Fragment.newInstance(deleteType, reasonType)));
        }
    }
}
