/*
 * Base class for SupportFragment screens. Its onCreate fills the same shared fields as
 * BaseBackFragment: a new OkHttpClient, the app singleton, its theme, the SqlHelper singleton, the
 * tablet option and the notification manager. It has no TAG constant or keyboard helper. The
 * fields stay null until super.onCreate has run.
 */
package com.jalravio.fragments;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalravio.app.DareApp;
import com.jalravio.database.SqlHelper;
import com.jalravio.theme.DareTheme;
import com.jalravio.utils.AndroidUtilities;
import com.weikaiyun.fragmentation.SupportFragment;

import okhttp3.OkHttpClient;

public class BaseSupportFragment extends SupportFragment {

    public int mTabletOption;


    public DareApp app;

    public SqlHelper helper;

    public NotificationManager notificationManager;

    public DareTheme theme;

    public OkHttpClient mClient;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mClient = new OkHttpClient();
        app = DareApp.getInstance();
        theme = app.getDareTheme();
        helper = SqlHelper.getInstance(app.getApplicationContext());
        // The tablet option is read once at creation and is not refreshed afterwards.
        mTabletOption = AndroidUtilities.getTabletOption();
        notificationManager = (NotificationManager) app.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

    }

}
