package com.jalravio.activities.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.jalravio.app.DareApp;
import com.jalravio.database.SqlHelper;
import com.jalravio.theme.DareTheme;
import com.weikaiyun.fragmentation.SupportActivity;

/**
 * Base of the screens that host fragments on a back stack (MainActivity's tabs) or share their
 * back handling. Same shared fields and helpers as BaseActivity, set in onCreate.
 */
public class BaseSupportActivity extends SupportActivity {

    public static final String TAG = "BaseSupportActivity";

    public SqlHelper helper;

    public DareTheme theme;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = SqlHelper.getInstance(getApplicationContext());
        theme = DareApp.getInstance().getDareTheme();
    }

    public static void hideKeyboard(View view) {
        BaseActivity.hideKeyboard(view);
    }

    public static void showKeyboard(View view) {
        BaseActivity.showKeyboard(view);
    }

    public void showDialogFragmentSupport(DialogFragment fragment, String tag) {
        fragment.show(getSupportFragmentManager(), tag);
    }

    public void dismissDialogFragmentSupport(String tag) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
        }
    }
}
