package com.jalravio.activities.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.R;
import com.jalravio.activities.base.BaseActivity;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.objects.TordObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;

import org.json.JSONArray;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Swap roulette, the pass-the-phone row (game 40) of the dares tab: each spin picks truth or dare
 * at random and a question of that kind and of the row's content level from the offline lists in
 * the app's language, then the phone goes to the next player.
 */
public class SwapRouletteActivity extends BaseActivity {

    private final Random mRandom = new Random();
    private TextView mChoiceText;
    private TextView mQuestionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swap_roulette);
        findViewById(R.id.into_back).setOnClickListener(v -> finish());
        mChoiceText = findViewById(R.id.into_choice_text);
        mQuestionText = findViewById(R.id.into_dare_text);
        findViewById(R.id.into_btn_spin).setOnClickListener(v -> onSpin());
    }

    private void onSpin() {
        boolean truth = mRandom.nextBoolean();
        // Language ids as in the single-player game: 1 en, 2 es, 3 fr, 4 de, any other nl.
        int languageId = Prefs.getInt("preferenceLanguage", 1);
        String[] suffixes = {"", "_es", "_fr", "_de"};
        String file = (truth ? "truth_db" : "dares_db") + (languageId >= 1 && languageId <= 4 ? suffixes[languageId - 1] : "_nl") + ".json";
        TordObject row = helper.getTordObjectByGameId(40);
        try (InputStream is = getAssets().open(file)) {
            JSONArray entries = new JSONArray(new String(is.readAllBytes(), StandardCharsets.UTF_8));
            // Only entries of the row's content level, as in the single-player game.
            List<String> questions = new ArrayList<>();
            for (int i = 0; i < entries.length(); i++) {
                if (row == null || entries.getJSONObject(i).optInt("content") == row.getGameContent()) {
                    questions.add(entries.getJSONObject(i).getString("value"));
                }
            }
            mChoiceText.setText(truth ? R.string.into_swap_truth : R.string.into_swap_dare);
            mQuestionText.setText(questions.get(mRandom.nextInt(questions.size())));
            // The row's time in the dares list follows the last spin.
            helper.updateTordLastUpdatedTime(40, AndroidUtilities.getCurrentTime());
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, 40);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.into_anim_slide_from_left, R.anim.into_anim_slide_to_right);
    }
}
