/*
 * Settings screen that links to four account screens, each opened with the inherited start(). The
 * delete entry opens the first of the deletion steps, not the final one. Back uses the activity's
 * back handling.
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
 * Account page of the settings: opens the username, email and password screens and the
 * delete-account steps.
 */
public class AccountSettings extends BaseBackFragment {

    public static AccountSettings newInstance() {
        Bundle args = new Bundle();
        AccountSettings fragment = new AccountSettings();
        fragment.setArguments(args);
        // Arguments are an empty bundle; this screen reads none.
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AndroidUtilities.setNavigationBarColor(_mActivity, R.color.black);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_account_settings, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.into_back).setOnClickListener(v -> _mActivity.onBackPressed());
        view.findViewById(R.id.into_change_username).setOnClickListener(v -> start(ChangeUsernameFragment.newInstance()));
        view.findViewById(R.id.into_change_email).setOnClickListener(v -> start(ChangeEmailFragment.newInstance()));
        view.findViewById(R.id.into_change_password).setOnClickListener(v -> start(ChangePasswordFragment.newInstance()));
        // Deletion always begins at step one, which decides the delete type the later steps carry.
        view.findViewById(R.id.into_delete_account).setOnClickListener(v -> start(DeleteAccountPart1Fragment.newInstance()));
    }
}
