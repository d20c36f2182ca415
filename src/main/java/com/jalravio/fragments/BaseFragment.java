/*
 * Base class for plain androidx fragments. Its onCreate fills public fields with a new
 * OkHttpClient, the app singleton, its theme, the SqlHelper singleton and the notification
 * manager. It has no tablet option or keyboard helper, and subclasses must call super.onCreate
 * before using these fields.
 */
package com.jalravio.fragments;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jalravio.app.DareApp;
import com.jalravio.database.SqlHelper;
import com.jalravio.theme.DareTheme;

import okhttp3.OkHttpClient;

public class BaseFragment extends Fragment {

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
        // Every fragment instance builds its own OkHttpClient.
        mClient = new OkHttpClient();
        app = DareApp.getInstance();
        theme = app.getDareTheme();
        helper = SqlHelper.getInstance(app.getApplicationContext());
        notificationManager = (NotificationManager) app.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

    }

}
