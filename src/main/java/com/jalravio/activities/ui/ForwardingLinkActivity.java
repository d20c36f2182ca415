/*
 * Opens AcceptTordLinkActivity with the incoming intent wrapped as EXTRA_INTENT, on a rebuilt back
 * stack. With no stored userKey the stack starts at IntroActivity; otherwise it starts at
 * MainActivity with the "fromLink" flag.
 */
package com.jalravio.activities.ui;

import android.app.TaskStackBuilder;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.jalravio.R;
import com.jalravio.activities.base.BaseActivity;
import com.jalravio.preferences.Prefs;

public class ForwardingLinkActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forwarding_link);
        // A missing (null) or empty userKey both select the intro stack, because TextUtils.isEmpty
        // treats them alike.
        if (TextUtils.isEmpty(Prefs.getString("userKey", null))) {
            TaskStackBuilder.create(this)
                    .addNextIntent(new Intent(this, IntroActivity.class))
                    .addNextIntentWithParentStack(new Intent(this, AcceptTordLinkActivity.class).putExtra(Intent.EXTRA_INTENT, getIntent()))
                    .startActivities();
        } else {
            TaskStackBuilder.create(this)
                    .addNextIntent(new Intent(this, MainActivity.class).putExtra("fromLink", true))
                    .addNextIntentWithParentStack(new Intent(this, AcceptTordLinkActivity.class).putExtra(Intent.EXTRA_INTENT, getIntent()))
                    .startActivities();
        }
    }
}
