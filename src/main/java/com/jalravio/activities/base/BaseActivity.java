package com.jalravio.activities.base;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.jalravio.app.DareApp;
import com.jalravio.database.SqlHelper;
import com.jalravio.theme.DareTheme;

/**
 * Base of the app's single screens. The shared fields are set in onCreate, so subclasses may use
 * them only after super.onCreate.
 */
public class BaseActivity extends AppCompatActivity {

    public static final String TAG = "BaseActivity";

    public SqlHelper helper;

    public NotificationManager notificationManager;

    public DareTheme theme;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = SqlHelper.getInstance(getApplicationContext());
        theme = DareApp.getInstance().getDareTheme();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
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

    /**
     * Shows a dialog owned by this screen, unless the screen is already closing.
     */
    public void showDialog(Dialog dialog) {
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * An empty result means the permission request was interrupted and must be treated as cancelled.
     */
    public boolean checkPermissionsResult(int requestCode, int[] grantResults) {
        return grantResults != null && grantResults.length > 0;
    }

    /**
     * Shows the registration step as "step / total" with the step in bold, e.g. "3 / 6".
     */
    public void setRegisterProgress(TextView progress, String step, String total) {
        SpannableString text = new SpannableString(step + total);
        text.setSpan(new StyleSpan(Typeface.BOLD), 0, step.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        progress.setText(text);
    }
}
