package com.jalravio.activities.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import com.jalravio.R;
import com.jalravio.activities.base.BaseSupportActivity;
import com.jalravio.app.DareApp;
import com.jalravio.media.camera.actionbar.BottomSheet;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.ViewUtil;
import java.util.concurrent.TimeUnit;

/**
 * Screen for editing profile details. mPersonality holds the chosen mask, 0 for standard and 1 to
 * 4 for the other items in the mask sheet.
 */
public class EditInfoActivity extends BaseSupportActivity {

    private AppCompatImageView mMaskIcon;
    private TextView mMaskSelect;
    private int mPersonality;

    /**
     * Bottom sheet for picking a mask. Each value 0 to 4 maps to one row: 0 is into_item_7, then 1
     * to into_item_1, 2 to into_item_3, 3 to into_item_4 and 4 to into_item_6. The highlight
     * drawable bg_mask_N uses the same number.
     */
    private void showMaskedDialog() {
        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);
        View sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_mask, null);
        builder.setCustomView(sheetView);
        BottomSheet bottomSheet = builder.create();
        bottomSheet.show();
        // The background colour is applied after show().
        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, (R.color.into_settings_bg)));

        ConstraintLayout standard = (ConstraintLayout) ViewUtil.findById(sheetView, R.id.into_item_7);
        ConstraintLayout item1 = (ConstraintLayout) ViewUtil.findById(sheetView, R.id.into_item_1);
        ConstraintLayout item3 = (ConstraintLayout) ViewUtil.findById(sheetView, R.id.into_item_3);
        ConstraintLayout item4 = (ConstraintLayout) ViewUtil.findById(sheetView, R.id.into_item_4);
        ConstraintLayout item6 = (ConstraintLayout) ViewUtil.findById(sheetView, R.id.into_item_6);
        TextView item1Text = (TextView) ViewUtil.findById(sheetView, R.id.into_item_1_goal_text);
        TextView item3Text = (TextView) ViewUtil.findById(sheetView, R.id.into_item_3_goal_text);
        TextView item4Text = (TextView) ViewUtil.findById(sheetView, R.id.into_item_4_goal_text);
        TextView item6Text = (TextView) ViewUtil.findById(sheetView, R.id.into_item_6_goal_text);
        // The codes 1 to 4 passed here line up with mPersonality 1 to 4 for the same rows.
        setVibeText(item1Text, 1);
        setVibeText(item3Text, 2);
        setVibeText(item4Text, 3);
        setVibeText(item6Text, 4);

        // Highlight the currently selected mask
        if (mPersonality == 0) {
            // Any mPersonality outside 0 to 4 matches no branch, so no row is highlighted.
            standard.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask_0));
            item1.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item3.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item4.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item6.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
        } else if (mPersonality == 1) {
            standard.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item1.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask_1));
            item3.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item4.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item6.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
        } else if (mPersonality == 2) {
            standard.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item1.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item3.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask_2));
            item4.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item6.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
        } else if (mPersonality == 3) {
            standard.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item1.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item3.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item4.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask_3));
            item6.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
        } else if (mPersonality == 4) {
            standard.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item1.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item3.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item4.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item6.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask_4));
        }

        // Every click handler resets all five backgrounds so that exactly one row stays
        // highlighted.
        standard.setOnClickListener(view -> {
            standard.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask_0));
            item1.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item3.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item4.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item6.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            mPersonality = 0;
            mMaskIcon.setVisibility(View.VISIBLE);
            // The icon and hashtag numbers do not follow mPersonality. 0 uses icon 4 and hashtag
            // 5, and 1 to 4 use icons 0 to 3 and hashtags 1 to 4.
            mMaskIcon.setImageResource(R.drawable.into_ic_masked_standard_4);
            mMaskSelect.setText(getString(R.string.into_mask_hashtag_5));
            // Dismissing after 150 ms lets the new highlight show before the sheet closes.
            AndroidUtilities.runOnUIThread(bottomSheet::dismiss, 150);
        });

        item1.setOnClickListener(view -> {
            standard.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item1.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask_1));
            item3.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item4.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item6.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            mPersonality = 1;
            mMaskIcon.setVisibility(View.VISIBLE);
            mMaskIcon.setImageResource(R.drawable.into_ic_masked_standard_0);
            mMaskSelect.setText(getString(R.string.into_mask_hashtag_1));
            AndroidUtilities.runOnUIThread(bottomSheet::dismiss, 150);
        });

        item3.setOnClickListener(view -> {
            standard.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item1.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item3.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask_2));
            item4.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item6.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            mPersonality = 2;
            mMaskIcon.setVisibility(View.VISIBLE);
            mMaskIcon.setImageResource(R.drawable.into_ic_masked_standard_1);
            mMaskSelect.setText(getString(R.string.into_mask_hashtag_2));
            AndroidUtilities.runOnUIThread(bottomSheet::dismiss, 150);
        });

        item4.setOnClickListener(view -> {
            standard.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item1.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item3.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item4.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask_3));
            item6.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            mPersonality = 3;
            mMaskIcon.setVisibility(View.VISIBLE);
            mMaskIcon.setImageResource(R.drawable.into_ic_masked_standard_2);
            mMaskSelect.setText(getString(R.string.into_mask_hashtag_3));
            AndroidUtilities.runOnUIThread(bottomSheet::dismiss, 150);
        });

        item6.setOnClickListener(view -> {
            standard.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item1.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item3.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item4.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item6.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask_4));
            mPersonality = 4;
            mMaskIcon.setVisibility(View.VISIBLE);
            mMaskIcon.setImageResource(R.drawable.into_ic_masked_standard_3);
            mMaskSelect.setText(getString(R.string.into_mask_hashtag_4));
            AndroidUtilities.runOnUIThread(bottomSheet::dismiss, 150);
        });
    }

    public boolean containsPhoneNumber(String input) {
        // This matches ten digits grouped 3-3-4 with an optional '-' or '.' between groups, such
        // as "555.123.4567" or "5551234567". Spaces and parentheses break the match. The \b
        // anchors reject longer digit runs, so "15551234567" does not match.
        String regex = ".*" + "\\b\\d{3}[-.]?\\d{3}[-.]?\\d{4}\\b" + ".*";
        input = input.toLowerCase();
        return input.matches(regex);
    }

    public boolean containsSocialMedia(String input) {
        // The (?i) flag already makes the names case-insensitive. Names must be whole words, so
        // "snap" matches and "snaps" does not. "@\w+" matches any @-token, including the one in an
        // email address.
        String regex = ".*(?:" + "(?i)\\b(whatsapp|telegram|instagram|insta|snap|tele|snapchat|kik|facebook|tiktok|twitter|youtube)\\b|@\\w+" + ").*";
        input = input.toLowerCase();
        return input.matches(regex);
    }

    public boolean containsProhibitedWords(String text) {
        // Each entry of wordsNotAllowed is inserted as regex syntax, not literal text. Any
        // metacharacter in an entry behaves as regex.
        String joinedWords = "\\b(" + String.join("|", DareApp.wordsNotAllowed) + ")\\b";
        String pattern = ".*" + joinedWords + ".*";
        text = text.toLowerCase();
        return text.matches(pattern);
    }

    /**
     * Returns the first entry, in list order, that occurs as a whole word, or null if none does.
     * The entries are used as regex just as in containsProhibitedWords.
     */
    public String findProhibitedWord(String text) {
        for (String word : DareApp.wordsNotAllowed) {
            String pattern = ".*\\b" + word + "\\b.*";
            text = text.toLowerCase();
            if (text.matches(pattern)) {
                return word;
            }
        }
        return null;
    }

    /**
     * Returns only the largest non-zero unit, truncated, with singular or plural. For example,
     * 90,061,000 ms (1 d 1 h 1 min 1 s) gives "1 day". Anything under 1000 ms gives "0 seconds",
     * and a negative value gives "".
     */
    public String getDurationBreakdown(long millis) {
        if (millis < 0) {
            return "";
        }

        long days = TimeUnit.MILLISECONDS.toDays(millis);
        long remainingMillis = millis - TimeUnit.DAYS.toMillis(days);

        long hours = TimeUnit.MILLISECONDS.toHours(remainingMillis);
        remainingMillis -= TimeUnit.HOURS.toMillis(hours);

        long minutes = TimeUnit.MILLISECONDS.toMinutes(remainingMillis);
        remainingMillis -= TimeUnit.MINUTES.toMillis(minutes);

        long seconds = TimeUnit.MILLISECONDS.toSeconds(remainingMillis);

        if (days > 0) {
            return days + (days == 1 ? " day" : " days");
        } else if (hours > 0) {
            return hours + (hours == 1 ? " hour" : " hours");
        } else if (minutes > 0) {
            return minutes + (minutes == 1 ? " minute" : " minutes");
        } else {
            return seconds + (seconds == 1 ? " second" : " seconds");
        }
    }

    public boolean isGenderTimeOut() {
        // The stored value is the time at which a gender change becomes allowed again. The default
        // of 0 means no wait applies.
        long userChangeGenderTimeOut = Prefs.getLong("userChangeGenderTimeOut", 0);
        long currentTime = AndroidUtilities.getCurrentTime();
        if (currentTime < userChangeGenderTimeOut) {
            // While the wait lasts, the user sees the remaining time and the method returns true.
            // For example, 5,400,000 ms left shows "1 hour".
            long remainingTimeMillis = userChangeGenderTimeOut - currentTime;
            String timeRemaining = getDurationBreakdown(remainingTimeMillis);

            Toast.makeText(getApplicationContext(), getString(R.string.into_dare_change_gender, timeRemaining), Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The navigation bar colour is set before super.onCreate.
        AndroidUtilities.setNavigationBarColor(this, (R.color.black));
        super.onCreate(savedInstanceState);
        // The large-text preference chooses between two layouts. Both must contain the views that
        // initViews looks up.
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            setContentView(R.layout.activity_profile_edit_info_large);
        } else {
            setContentView(R.layout.activity_profile_edit_info);
        }
        initViews();
    }

    @Override
    protected void onDestroy() {
        // This runs on every destroy, including when Android recreates the activity after a
        // configuration change, and it runs before the superclass teardown.
        onUpdateInformation();
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // The transition override has to come right after finish() to replace the default exit
        // animation.
        overridePendingTransition(R.anim.into_anim_slide_from_left, R.anim.into_anim_slide_to_right);
    }

}
