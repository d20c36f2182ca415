package com.jalravio.activities.ui;

import com.jalravio.R;
import android.app.TaskStackBuilder;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.jalravio.activities.base.BaseActivity;
import com.jalravio.preferences.Prefs;

public class ForwardingLinkTordSiteActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forwarding_link);
        String mUserKey = Prefs.getString("userKey", null);

        // Without a stored user key, IntroActivity sits under StartTordLinkActivity, which
        // receives the launching intent as EXTRA_INTENT. The last intent added is the one
        // shown.
        if (TextUtils.isEmpty(mUserKey)) {
            TaskStackBuilder.create(this)
                    .addNextIntent(new Intent(this, IntroActivity.class))
                    .addNextIntentWithParentStack(new Intent(this, StartTordLinkActivity.class).putExtra(Intent.EXTRA_INTENT, getIntent()))
                    .startActivities();
        } else {
            // With a user key, MainActivity, flagged "fromLink", sits under the game's start screen.
            TaskStackBuilder.create(this)
                    .addNextIntent(new Intent(this, MainActivity.class).putExtra("fromLink", true))
                    .addNextIntentWithParentStack(new Intent(this, StartTordLinkActivity.class).putExtra(Intent.EXTRA_INTENT, getIntent()))
                    .startActivities();
        }
    }
}
