/*
 * Entry screen that first enables one of two launcher aliases according to the incognito icon
 * preference. It then does one of three things: it closes at once when re-launched onto an
 * existing task, shows the remaining suspension time, or opens MainActivity or
 * LockTillVerifiedActivity. In every case it finishes itself.
 */
package com.jalravio.activities.ui;

import com.jalravio.R;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.jalravio.activities.base.BaseActivity;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.AppIconNameChanger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class IntroActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        boolean showIncognito = Prefs.getBoolean("preferenceShowIncognitoIcon", false);
        // Exactly one alias stays active: the chosen one goes to activeName and the other is the
        // only entry in the disable list.
        String componentToUse = showIncognito ? ".IntroActivityCalculator" : ".IntroActivityDefault";
        String componentToDisable = showIncognito ? ".IntroActivityDefault" : ".IntroActivityCalculator";

        List<String> compoennts = new ArrayList<>();
        compoennts.add(componentToDisable);


        AppIconNameChanger appIconNameChanger =
                new AppIconNameChanger.Builder(IntroActivity.this)
                        .activeName(componentToUse)
                        .disableNames(compoennts)
                        .packageName("com.jalravio")
                        .build();


        // Runs before super.onCreate and before any early exit, so the icon is brought in line
        // with the preference on every launch.
        appIconNameChanger.setNow();


        super.onCreate(savedInstanceState);


        // When a launcher MAIN intent reaches this activity while it is not the task root, it
        // closes and leaves the existing task in front.
        if (!isTaskRoot()
                && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                && getIntent().getAction() != null
                && getIntent().getAction().equals(Intent.ACTION_MAIN)) {
            finish();
            return;
        }


        long currentTime      = AndroidUtilities.getCurrentTime();
        long userSuspendTime  = Prefs.getLong("userSuspensionTimeOut", 0L);


        if(currentTime < userSuspendTime){
            long time = userSuspendTime - currentTime;

            // Example: 3,725,000 ms left gives 5 seconds, 2 minutes and 1 hour, shown as
            // "01:02:05". Hours wrap at 24, so 25 hours shows as 01.
            long remainingSeconds = (time / 1000) % 60;
            long remainingMinutes = (time / (60 * 1000)) % 60;
            long remainingHours = (time / (60 * 60 * 1000)) % 24;


            String timeText = String.format(Locale.getDefault(),"%02d:%02d:%02d", remainingHours, remainingMinutes, remainingSeconds);
            String suspensionTime = getString(R.string.into_toast_suspension_time_out, timeText);


            Toast.makeText(getApplicationContext(), suspensionTime, Toast.LENGTH_LONG).show();
        }else {


            boolean lockedUntilVerified = Prefs.getBoolean("lockedUntilVerified", false);


            Intent mIntent = !lockedUntilVerified ?

                    new Intent(getApplicationContext(), MainActivity.class):
                    new Intent(getApplicationContext(), LockTillVerifiedActivity.class);

            startActivity(mIntent);
        }

        // Reached on both branches, so during a suspension the app only shows the toast and
        // closes.
        finish();
    }
}
