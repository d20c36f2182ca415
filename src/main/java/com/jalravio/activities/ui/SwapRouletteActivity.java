package com.jalravio.activities.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.R;
import com.jalravio.activities.base.BaseActivity;
import com.jalravio.preferences.Prefs;

import org.json.JSONArray;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Random;

/**
 * Swap roulette, the pass-the-phone row (game 40) of the dares tab: each spin picks truth or dare
 * at random and a question of that kind from the offline lists in the app's language, then the
 * phone goes to the next player.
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
        try (InputStream is = getAssets().open(file)) {
            JSONArray entries = new JSONArray(new String(is.readAllBytes(), StandardCharsets.UTF_8));
            mChoiceText.setText(truth ? R.string.into_swap_truth : R.string.into_swap_dare);
            mQuestionText.setText(entries.getJSONObject(mRandom.nextInt(entries.length())).getString("value"));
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
