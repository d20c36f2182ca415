/*
 * Holds the app on an update screen while the "lockedUntilUpdated" preference is set: its button
 * launches the intent from IntentHelper.createIntentForGooglePlay, and its back button just
 * finishes. When the preference is off it forwards to MainActivity and finishes at once.
 */
package com.jalravio.activities.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.core.content.ContextCompat;

import com.jalravio.R;
import com.jalravio.activities.base.BaseActivity;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.views.rate.IntentHelper;

public class NewUpdateActivity extends BaseActivity {

    private ImageButton mBack;

    private void initDrawable() {
        // BACK
        Drawable bdrawable = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(getApplicationContext(), R.color.transparent), ContextCompat.getColor(getApplicationContext(), R.color.fashion_white_85));
        mBack.setBackground(bdrawable);
    }

    private void initViews() {
        mBack = findViewById(R.id.into_back);
        mBack.setImageResource(R.drawable.into_ic_cancel);
        // Finishing only closes this screen; the preference is left as is, so the lock applies
        // again the next time this activity is created.
        mBack.setOnClickListener(v -> {
            finish();
        });

        Button mUpdateBtn = findViewById(R.id.into_update);
        mUpdateBtn.setOnClickListener(v -> {
            startActivity(IntentHelper
                    .createIntentForGooglePlay(NewUpdateActivity.this));
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            setContentView(R.layout.activity_update_large);
        } else {
            setContentView(R.layout.activity_update);
        }

        // The check runs after setContentView, so a forwarding instance inflates its views but
        // never wires them up.
        if (!Prefs.getBoolean("lockedUntilUpdated", false)) {
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            finish();
            return;
        }

        initViews();
        initDrawable();
    }
}
