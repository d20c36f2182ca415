/*
 * Settings screen that shows the installed app version and opens the help screen and the contact
 * screen. The contact screen is opened either without a type or with a "type" extra of 2 or 3.
 * Every screen is started through open(), which swaps the default transition for a slide from the
 * right. Back goes through the activity's own back handling.
 */
package com.jalravio.fragments;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.R;
import com.jalravio.activities.ui.ContactUsActivity;
import com.jalravio.activities.ui.HelpActivity;
import com.jalravio.utils.AndroidUtilities;

/**
 * About page of the settings: the app version, the help pages and the contact form.
 */
public class AboutSettings extends BaseBackFragment {

    public static AboutSettings newInstance() {
        Bundle args = new Bundle();
        AboutSettings fragment = new AboutSettings();
        fragment.setArguments(args);
        // An empty bundle is set so the fragment has non-null arguments even though it reads none.
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Colours the navigation bar black before the base fragment's onCreate runs.
        AndroidUtilities.setNavigationBarColor(_mActivity, R.color.black);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about_settings, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.into_back).setOnClickListener(v -> _mActivity.onBackPressed());
        view.findViewById(R.id.into_help).setOnClickListener(v -> open(new Intent(_mActivity, HelpActivity.class)));
        view.findViewById(R.id.into_contact_us).setOnClickListener(v -> open(new Intent(_mActivity, ContactUsActivity.class)));
        // ContactUsActivity's other types: 2 a bug report (its screenshots are sent), 3 feedback
        view.findViewById(R.id.into_report_bug).setOnClickListener(v -> open(new Intent(_mActivity, ContactUsActivity.class).putExtra("type", 2)));
        view.findViewById(R.id.into_feedback).setOnClickListener(v -> open(new Intent(_mActivity, ContactUsActivity.class).putExtra("type", 3)));
        try {
            // Reads this package's versionName from the PackageManager; flags 0 ask for no extra
            // package details.
            String versionName = _mActivity.getPackageManager().getPackageInfo(_mActivity.getPackageName(), 0).versionName;
            ((TextView) view.findViewById(R.id.into_version)).setText(getString(R.string.into_about_version, versionName));
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the exception is reported to Crashlytics and the
            // version text stays as the layout defines it.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void open(Intent intent) {
        startActivity(intent);
        // Called right after startActivity so the slide animations replace the default transition
        // for that start.
        _mActivity.overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }
}
