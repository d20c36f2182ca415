/*
 * Base class for SupportFragment screens. Its onCreate fills shared public fields: a new
 * OkHttpClient, the app singleton, its theme, the SqlHelper singleton, the tablet option and the
 * notification manager. Subclasses may use these only after calling super.onCreate. A static
 * helper hides the soft keyboard.
 */
package com.jalravio.fragments;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalravio.app.DareApp;
import com.jalravio.database.SqlHelper;
import com.jalravio.theme.DareTheme;
import com.jalravio.utils.AndroidUtilities;
import com.weikaiyun.fragmentation.SupportFragment;

import okhttp3.OkHttpClient;

public class BaseBackFragment extends SupportFragment {

    public static final String TAG = "BaseBackFragment";

    public int mTabletOption;

    /**
     * Static, so it needs no fragment instance. The given view supplies both the context for the
     * input service and the window token.
     */
    public static void  hideKeyboard(@NonNull View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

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
        mTabletOption = AndroidUtilities.getTabletOption();
        notificationManager = (NotificationManager) app.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

    }

}
