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
 * First step of account deletion: why the user leaves. The choice is the delete type sent with the
 * deletion: 1 met someone (straight to the last words), 2 something else (reasons first), 3 a break
 * (DeleteAccountPart4Fragment, which also offers to hide the profile).
 */
public class DeleteAccountPart1Fragment extends BaseBackFragment {

    public static DeleteAccountPart1Fragment newInstance() {
        Bundle args = new Bundle();
        DeleteAccountPart1Fragment fragment = new DeleteAccountPart1Fragment();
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
        return inflater.inflate(R.layout.fragment_delete_account_part_1, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.into_back).setOnClickListener(v -> _mActivity.onBackPressed());
        view.findViewById(R.id.into_delete_type_1).setOnClickListener(v -> start(DeleteAccountPart3Fragment.newInstance("1", "0")));
        view.findViewById(R.id.into_delete_type_2).setOnClickListener(v -> start(DeleteAccountPart2Fragment.newInstance("2")));
        view.findViewById(R.id.into_delete_type_3).setOnClickListener(v -> start(DeleteAccountPart4Fragment.newInstance()));
    }
}
