/*
 * Shows the screen where the player whose turn it is writes or picks a truth question or a dare
 * for a group game described by a TordObject. onCreate runs initViews, which binds views and wires
 * listeners, then initDrawables, which styles them, then initData, which lays the screen out as a
 * free-text entry, three suggested entries, or both, depending on game mode and play style.
 * getTruthAndDares reads suggestions from a bundled JSON asset, stores three random picks through
 * helper and posts NotificationCenter events; didReceivedNotification then reloads the game and
 * shows the texts. The checkboxes keep at most one option selected and swap the disabled and
 * enabled submit buttons. onSubmitHolderClicked saves the chosen text and opens
 * GroupOwnTordActivity.
 */
package com.jalravio.activities.ui.group;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.R;
import com.jalravio.activities.base.BaseActivity;
import com.jalravio.activities.ui.LockTillVerifiedActivity;
import com.jalravio.activities.ui.MainActivity;
import com.jalravio.activities.ui.NewUpdateActivity;
import com.jalravio.adapters.GameSettingsAdapter;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.BottomSheet;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.media.camera.components.widget.LinearLayoutManager;
import com.jalravio.media.camera.components.widget.RecyclerView;
import com.jalravio.media.imageloader.UserConfig;
import com.jalravio.objects.AcceptTordObject;
import com.jalravio.objects.GroupObject;
import com.jalravio.objects.TordObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.ViewUtil;
import com.jalravio.utils.views.OnSingleClickListener;
import com.jalravio.utils.views.multiview.SmartImageViewLayout2;
import com.kennyc.view.MultiStateView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers itself as a NotificationCenter delegate at the end of initViews and removes itself in
 * onDestroy. mTordObject is the one piece of game state that every step reads: initData, the click
 * handlers, the bottom sheets and the fetch notifications.
 */
public class GroupSubmitTordActivity extends BaseActivity implements NotificationCenter.NotificationCenterDelegate {

    /**
     * Log tag for the debug lines written in initData and didReceivedNotification.
     */
    public static final String TAG = "GroupSubmitTordActivity";

    /**
     * The game being played. It comes from the "tordObject" extra or from saved state, is replaced
     * by a fresh copy from helper when a suggestion fetch succeeds, and is written back in
     * onSaveInstanceState so a recreated screen shows the same game.
     */
    private TordObject mTordObject;
    /**
     * When true, the overridden finish() skips the slide-back animation, because the caller has
     * already set a forward transition or is closing on its own.
     */
    private boolean mFinishing;
    /**
     * True between onResume and onPause. The localTordFinishActivity notification closes this
     * screen only while this flag is false, so a screen the user is looking at is not pulled away.
     */
    private boolean isInFront;
    /**
     * Retry action for the error layout. It reloads suggestions with the game's current choice and
     * content values, and the result comes back through the fetch success notification.
     */
    private final View.OnClickListener onRetry = view -> getTruthAndDares(mTordObject.getTordChoice(), mTordObject.getGameContent());

    /**
     * Static nested handler that holds the activity only through a weak reference, so a delayed
     * message cannot keep a destroyed activity in memory. Its single job is to undo the busy state
     * that onShuffleClicked sets up.
     */
    private static class MyHandler extends Handler {

        /**
         * Raw WeakReference to the activity. handleMessage casts what get() returns back to the
         * activity type.
         */
        private final WeakReference mActivity;

        MyHandler(GroupSubmitTordActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            // get() returns null once the activity has been collected. In that case the message is
            // dropped and no view is touched.
            GroupSubmitTordActivity activity = (GroupSubmitTordActivity) mActivity.get();
            if (activity != null) {

                // Code 0 is the only code sent, by onShuffleClicked after 300 ms. It hides the
                // spinner and re-enables shuffle even if no fetch notification has arrived by
                // then.
                if (msg.what == 0) {
                    activity.mShuffleProgress.setVisibility(View.GONE);
                    activity.mShuffle.setEnabled(true);
                }
            }
        }
    }

    /**
     * Switches between the content layout and the error layout. onError fills in and shows the
     * error layout, and a successful fetch switches back to content.
     */
    private MultiStateView mMultiStateView;
    /**
     * Text view inside the error layout that onError fills with the error message.
     */
    private TextView mErrorDescription;
    private Button mErrorButton;
    /**
     * Suggestion index, 1 to 3, whose text equals the question that is currently asked, when a
     * skip has been used. 0 means no match. The checkbox and text click handlers refuse to select
     * this index.
     */
    private int mDisableOption;
    /**
     * Suggestion index, 1 to 3, whose text equals the earlier question kept in the skip history,
     * when that differs from the current one. 0 means no match. It is blocked the same way as
     * mDisableOption.
     */
    private int mDisableOptionHistory;
    /**
     * Set in initData when the recipient has used a skip on this question. It enables the blocking
     * of matching suggestions and the same-question check on submit.
     */
    private boolean mSkipUsed;
    /**
     * Visible while something is selected or typed. A tap on it submits. It is always toggled
     * together with mBtnSubmitDisabledHolder so that exactly one of the two is shown.
     */
    private ConstraintLayout mBtnSubmitHolder;
    /**
     * Visible while nothing is chosen. A tap on it only shows a hint toast from
     * onSubmitDisabledHolder.
     */
    private ConstraintLayout mBtnSubmitDisabledHolder;
    private RoundedImageView mBtnSubmit;
    private TextView mBtnSubmitDisabledText;
    private TextView mUsername;
    /**
     * Receives the group icon and the player avatars from initToolbarData. A tap on it calls
     * onToolbarClicked.
     */
    private SmartImageViewLayout2 mProfileImages;
    /**
     * Shown only when the game uses lives. It holds the number that initToolbarData computes.
     */
    private TextView mIntoLivesText;
    /**
     * The only editable entry, used for a custom question or dare. Box 0 tracks whether it holds
     * text.
     */
    private EditText mRandomText0;
    /**
     * Read-only suggestion rows 1 to 3, filled from the game's stored random texts. A tap on a row
     * acts like a tap on the matching checkbox.
     */
    private TextView mRandomText1;
    private TextView mRandomText2;
    private TextView mRandomText3;
    /**
     * The four checkboxes use the View selected state as their checked flag. The index of each box
     * matches its text view: 0 is the custom entry, 1 to 3 are the suggestions.
     */
    private ImageView mCheckBox0;
    private ImageView mCheckBox1;
    private ImageView mCheckBox2;
    private ImageView mCheckBox3;
    private ImageView mWaitLine0;
    private ImageView mWaitLine1;
    private ImageView mWaitLine2;
    private TextView mTitleText;
    private ImageView mTitleIcon;
    private ImageView mSeparator;
    private ImageView mSubmitBg;
    private TextView mSubTitle;
    private LinearLayout mSwitchHolder;
    private ImageButton mSubmitIcon;
    /**
     * When it is on and the custom entry is the selection, onSubmitHolderClicked also schedules
     * the custom text through WorkLauncher. Its change listener turns it back off whenever no
     * custom entry is selected.
     */
    private SwitchCompat mSwitchSubmit;
    private TextView mContentTitle;
    private TextView mContentSubTitle;
    private ImageButton mShuffle;
    /**
     * Spinner shown in place of the idle shuffle button while new suggestions load.
     */
    private ProgressWheel mShuffleProgress;
    private ImageButton mWorld;
    private ImageButton mMore;
    private RelativeLayout mAdTop;
    private ImageButton mBack;
    /**
     * Created in initViews, so it stays null if initViews redirected to another screen early. The
     * null checks before removeCallbacksAndMessages guard that case.
     */
    private Handler mHandler;

    /**
     * Picks three random suggestions. It loads the truth or dare asset for the saved language,
     * keeps the "value" of each entry whose numeric "content" equals mode, draws three entries at
     * random, stores them through helper under the game id, and then posts the success and
     * list-refresh notifications. Any exception is only recorded, so a failed load stores nothing
     * and posts nothing.
     */
    private void getTruthAndDares(int choice, int mode) {

        try {

            String jsonString;

            // Language preference, default 1. Values 1 to 4 each pick a file with a specific
            // suffix, and any other value falls through to the _nl file. showLanguage and
            // initViews use the same mapping for the world button.
            final int mPreferenceLanguage = Prefs.getInt("preferenceLanguage", 1);
            // Reads the choice from mTordObject. A choice of 1 loads the truth files and any other
            // value loads the dare files.
            if (mTordObject.getTordChoice() == 1) {

                if (mPreferenceLanguage == 1) {

                    // Reads the asset file in one go: the buffer is sized by available(), filled
                    // by one read(), and decoded as UTF-8. The same steps repeat in each of the
                    // branches below.
                    InputStream json = getApplicationContext().getAssets().open("truth_db.json");
                    byte[] buffer = new byte[json.available()];
                    json.read(buffer);
                    json.close();
                    jsonString = new String(buffer, StandardCharsets.UTF_8);
                } else if (mPreferenceLanguage == 2) {

                    InputStream json = getApplicationContext().getAssets().open("truth_db_es.json");
                    byte[] buffer = new byte[json.available()];
                    json.read(buffer);
                    json.close();
                    jsonString = new String(buffer, StandardCharsets.UTF_8);
                } else if (mPreferenceLanguage == 3) {

                    InputStream json = getApplicationContext().getAssets().open("truth_db_fr.json");
                    byte[] buffer = new byte[json.available()];
                    json.read(buffer);
                    json.close();
                    jsonString = new String(buffer, StandardCharsets.UTF_8);
                } else if (mPreferenceLanguage == 4) {

                    InputStream json = getApplicationContext().getAssets().open("truth_db_de.json");
                    byte[] buffer = new byte[json.available()];
                    json.read(buffer);
                    json.close();
                    jsonString = new String(buffer, StandardCharsets.UTF_8);
                } else {

                    InputStream json = getApplicationContext().getAssets().open("truth_db_nl.json");
                    byte[] buffer = new byte[json.available()];
                    json.read(buffer);
                    json.close();
                    jsonString = new String(buffer, StandardCharsets.UTF_8);
                }
            } else {

                if (mPreferenceLanguage == 1) {

                    InputStream json = getApplicationContext().getAssets().open("dares_db.json");
                    byte[] buffer = new byte[json.available()];
                    json.read(buffer);
                    json.close();
                    jsonString = new String(buffer, StandardCharsets.UTF_8);
                } else if (mPreferenceLanguage == 2) {

                    InputStream json = getApplicationContext().getAssets().open("dares_db_es.json");
                    byte[] buffer = new byte[json.available()];
                    json.read(buffer);
                    json.close();
                    jsonString = new String(buffer, StandardCharsets.UTF_8);
                } else if (mPreferenceLanguage == 3) {

                    InputStream json = getApplicationContext().getAssets().open("dares_db_fr.json");
                    byte[] buffer = new byte[json.available()];
                    json.read(buffer);
                    json.close();
                    jsonString = new String(buffer, StandardCharsets.UTF_8);
                } else if (mPreferenceLanguage == 4) {

                    InputStream json = getApplicationContext().getAssets().open("dares_db_de.json");
                    byte[] buffer = new byte[json.available()];
                    json.read(buffer);
                    json.close();
                    jsonString = new String(buffer, StandardCharsets.UTF_8);
                } else {

                    InputStream json = getApplicationContext().getAssets().open("dares_db_nl.json");
                    byte[] buffer = new byte[json.available()];
                    json.read(buffer);
                    json.close();
                    jsonString = new String(buffer, StandardCharsets.UTF_8);
                }
            }

            // Collects the texts of every entry whose content category matches mode. The random
            // draws below pick only from this list.
            List<String> contentTypes = new ArrayList<>();
            // The asset must hold a top-level JSON array of objects. Any other shape throws and
            // lands in the catch block.
            JSONArray jsonArray = new JSONArray(jsonString);
            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject obj = jsonArray.getJSONObject(i);
                // Entries that lack either the "content" key or the "value" key are skipped
                // instead of failing the whole load.
                if (obj != null && obj.has("content") && obj.has("value")) {

                    // The category is stored as a string and parsed to an int. A non-numeric value
                    // throws NumberFormatException, which ends the whole load in the catch block.
                    int content = Integer.parseInt(obj.getString("content"));
                    if (content == mode) {

                        contentTypes.add(obj.getString("value"));
                    }
                }
            }

            // Each draw is independent. If no entry matched mode the list is empty, and nextInt(0)
            // throws IllegalArgumentException, so nothing is stored. For example, mode 4 with only
            // category 1 to 3 entries stores no texts.
            String text1 = contentTypes.get(new Random().nextInt(contentTypes.size()));
            // Each text is stored before the next draw, so reopening the screen shows the same
            // three texts: initData fetches again only while the first text is empty.
            helper.updateGameRandomText1(mTordObject.getGameId(), text1);
            String text2 = contentTypes.get(new Random().nextInt(contentTypes.size()));
            helper.updateGameRandomText2(mTordObject.getGameId(), text2);
            String text3 = contentTypes.get(new Random().nextInt(contentTypes.size()));
            helper.updateGameRandomText3(mTordObject.getGameId(), text3);

            // The first notification makes this activity reload the game and show the new texts.
            // The second asks other listeners to refresh this game's entry in the game list.
            AndroidUtilities.runOnUIThread(() -> {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordGroupFetchContentSuccess, mTordObject.getGameId());
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, mTordObject.getGameId());
            });

        } catch (Exception e) {

            // Errors are recorded in Crashlytics and not shown. The shuffle spinner is then
            // cleared by the delayed handler message.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Hides the top ad container. Nothing is loaded into it.
     */
    private void initAds() {

        mAdTop.setVisibility(View.GONE);
    }

    /**
     * Gets the game object and configures the layout. Saved state comes first and the launch
     * intent second. The screen closes when neither supplies a game. After that it sets the
     * toolbar, picks truth or dare colours and texts, sets the content subtitle, and then chooses
     * one of three layouts from game mode and play style.
     */
    private void initData(Bundle savedInstanceState) {

        // A recreated activity uses its own saved copy instead of the intent extra, which may be
        // older than what was saved.
        if (savedInstanceState != null) {

            onRestoreInstanceState(savedInstanceState);
        } else {

            if (getIntent() != null && getIntent().getExtras() != null) {

                mTordObject = getIntent().getExtras().getParcelable("tordObject");
            }
        }

        // Every later step reads mTordObject, so without it the screen closes before touching any
        // game field.
        if (mTordObject == null) {

            finish();
            return;
        }

        initToolbarData();

        // Game mode and play style together pick the layout below: 1/1 is free text only, 1/2 is
        // suggestions only, and any other combination shows both.
        final int gameChoice = mTordObject.getGameMode();
        final int playStyle = mTordObject.getGamePlayStyle();
        final int choice = mTordObject.getTordChoice();

        // Every themed element uses the same test: choice 1 gets the truth colour, string or
        // drawable, and any other value gets the dare one.
        mContentTitle.setTextColor(ContextCompat.getColor(getApplicationContext(), choice == 1 ? R.color.into_submit_truth_content_title : R.color.into_submit_dare_content_title));
        mContentSubTitle.setTextColor(ContextCompat.getColor(getApplicationContext(), choice == 1 ? R.color.into_submit_truth_content_sub_title : R.color.into_submit_dare_content_sub_title));
        mSubTitle.setText(getString(choice == 1 ? R.string.into_dare_wants_truth : R.string.into_dare_wants_dare));
        mTitleText.setTextColor(ContextCompat.getColor(getApplicationContext(), choice == 1 ? R.color.into_dare_btn_tord_truth_title_text : R.color.into_dare_btn_tord_dare_title_text));
        mSeparator.setColorFilter(ContextCompat.getColor(getApplicationContext(), choice == 1 ? R.color.into_dare_btn_tord_truth_title_text : R.color.into_dare_btn_tord_dare_title_text));
        mTitleText.setText(getString(choice == 1 ? R.string.into_dare_submit_truth : R.string.into_dare_submit_dare));
        mTitleIcon.setImageResource(choice == 1 ? R.drawable.into_ic_dares_submit_truth_title_icon : R.drawable.into_ic_dares_submit_dare_title_icon);
        mBtnSubmit.setImageResource(choice == 1 ? R.drawable.into_ic_dares_btn_blue : R.drawable.into_ic_dares_btn_purple);
        mRandomText0.setHint(getString(choice == 1 ? R.string.into_dare_ask_truth : R.string.into_dare_enter_dare));
        mCheckBox0.setImageResource(choice == 1 ? R.drawable.into_submit_truth_checkbox : R.drawable.into_submit_dare_checkbox);
        mCheckBox1.setImageResource(choice == 1 ? R.drawable.into_submit_truth_checkbox : R.drawable.into_submit_dare_checkbox);
        mCheckBox2.setImageResource(choice == 1 ? R.drawable.into_submit_truth_checkbox : R.drawable.into_submit_dare_checkbox);
        mCheckBox3.setImageResource(choice == 1 ? R.drawable.into_submit_truth_checkbox : R.drawable.into_submit_dare_checkbox);
        mSubmitBg.setImageResource(choice == 1 ? R.drawable.into_ic_dares_submit_truth_bg : R.drawable.into_ic_dares_submit_dare_bg);

        // Content value 1, 2 or 3 maps to its own subtitle, and any other value shows the last
        // subtitle. The same value is passed as mode to getTruthAndDares to filter suggestions.
        final int style = mTordObject.getGameContent();
        if (style == 1) {

            mContentSubTitle.setText(getString(R.string.into_dare_style_content_introduction));
        } else if (style == 2) {

            mContentSubTitle.setText(getString(R.string.into_dare_style_content_playing));
        } else if (style == 3) {

            mContentSubTitle.setText(getString(R.string.into_dare_style_content_sexy));
        } else {

            mContentSubTitle.setText(getString(R.string.into_dare_style_content_extreme));
        }

        // Free-text-only layout: the entry box and the share switch are shown, and every
        // suggestion row, checkbox and the shuffle button are hidden.
        if (gameChoice == 1 && playStyle == 1) {

            // The top margins depend on the tablet option: 0 gives 40/50 dp, 1 gives 55/65 dp, and
            // any other value gives 70/80 dp for the entry and its underline.
            if (AndroidUtilities.getTabletOption() == 0) {

                setMarginTop(mRandomText0, AndroidUtilities.dp(40.0f));
                setMarginTop(mWaitLine0, AndroidUtilities.dp(50.0f));
            } else {

                if (AndroidUtilities.getTabletOption() == 1) {

                    setMarginTop(mRandomText0, AndroidUtilities.dp(55.0f));
                    setMarginTop(mWaitLine0, AndroidUtilities.dp(65.0f));
                } else {

                    setMarginTop(mRandomText0, AndroidUtilities.dp(70.0f));
                    setMarginTop(mWaitLine0, AndroidUtilities.dp(80.0f));
                }
            }

            mShuffle.setVisibility(View.GONE);
            mSeparator.setVisibility(View.GONE);

            mTitleIcon.setVisibility(View.VISIBLE);
            mTitleText.setVisibility(View.VISIBLE);
            mTitleIcon.setImageResource(choice == 1 ? R.drawable.into_ic_dares_submit_icon_title_truth_large : R.drawable.into_ic_dares_submit_icon_title_large);
            // The title size is given in pixels, converted from 55 dp when the tablet option is 0
            // and from 57 dp otherwise.
            mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (AndroidUtilities.getTabletOption() == 0 ? AndroidUtilities.dp(55.0f) : AndroidUtilities.dp(57.0f)));
            mRandomText0.setVisibility(View.VISIBLE);
            mSwitchHolder.setVisibility(View.VISIBLE);
            if (AndroidUtilities.getTabletOption() == 0) {

                // The entry text size depends on the tablet option and the large-text preference.
                // Both tablet branches use the same 25/24 dp pair.
                mRandomText0.setTextSize(TypedValue.COMPLEX_UNIT_PX, (Prefs.getBoolean("preferenceTextSizeLarge", false) ? AndroidUtilities.dp(20.0f) : AndroidUtilities.dp(21.0f)));
            } else if (AndroidUtilities.getTabletOption() == 1) {

                mRandomText0.setTextSize(TypedValue.COMPLEX_UNIT_PX, (Prefs.getBoolean("preferenceTextSizeLarge", false) ? AndroidUtilities.dp(25.0f) : AndroidUtilities.dp(24.0f)));
            } else {

                mRandomText0.setTextSize(TypedValue.COMPLEX_UNIT_PX, (Prefs.getBoolean("preferenceTextSizeLarge", false) ? AndroidUtilities.dp(25.0f) : AndroidUtilities.dp(24.0f)));
            }

            mWaitLine0.setVisibility(View.VISIBLE);
            mWaitLine0.setColorFilter(ContextCompat.getColor(getApplicationContext(), (choice == 1 ? R.color.into_dare_btn_tord_truth_title_text : R.color.into_dare_btn_tord_dare_title_text)));
            // The disabled-button label size is used in this layout only. Both tablet branches
            // pick between the same 33 and 32 dp values.
            int submitTextSize;
            if (AndroidUtilities.getTabletOption() == 0) {

                submitTextSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 30.0f : 29.0f);
            } else {

                submitTextSize = AndroidUtilities.getTabletOption() == 1 ? (Prefs.getBoolean("preferenceTextSizeLarge", false) ? AndroidUtilities.dp(33.0f) : AndroidUtilities.dp(32.0f)) : (Prefs.getBoolean("preferenceTextSizeLarge", false) ? AndroidUtilities.dp(33.0f) : AndroidUtilities.dp(32.0f));
            }

            // Loads a custom font from the app's assets for the disabled submit label.
            mBtnSubmitDisabledText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/SIGNATRA.TTF"));
            mBtnSubmitDisabledText.setTextSize(TypedValue.COMPLEX_UNIT_PX, submitTextSize);
            mBtnSubmitDisabledText.setText(getString(R.string.into_btn_submit));
            mCheckBox0.setVisibility(View.GONE);
            mCheckBox1.setVisibility(View.GONE);
            mRandomText1.setVisibility(View.GONE);
            mWaitLine1.setVisibility(View.GONE);

            mCheckBox2.setVisibility(View.GONE);
            mRandomText2.setVisibility(View.GONE);
            mWaitLine2.setVisibility(View.GONE);

            mCheckBox3.setVisibility(View.GONE);
            mRandomText3.setVisibility(View.GONE);
        } else if (gameChoice == 1 && playStyle == 2) {

            mBtnSubmitDisabledText.setText(getString(R.string.into_btn_submit_choose));

            mTitleIcon.setVisibility(View.VISIBLE);
            mTitleText.setVisibility(View.VISIBLE);

            // When a skip was used, the suggestions that repeat the current question or the
            // earlier skipped one are dimmed. Example: if the current question equals text 2 and
            // the skip history equals text 3, then mDisableOption is 2, mDisableOptionHistory is
            // 3, and rows 2 and 3 are drawn at 0.2 alpha.
            if (mTordObject.getRecipientSkipsUsedThisQuestion() == 1) {

                mSkipUsed = true;
                String question = "";
                if (mTordObject.getTordChoice() == 1) {

                    question = mTordObject.getGameAskTruthText();
                } else {

                    question = mTordObject.getGameAskDareText();
                }

                if (!TextUtils.isEmpty(question)) {

                    // The three checks run in order and each match overwrites the last, so if two
                    // suggestions are identical the higher index is the one recorded.
                    if (!TextUtils.isEmpty(mTordObject.getGameRandomText1()) && question.equals(mTordObject.getGameRandomText1())) {

                        mDisableOption = 1;
                    }

                    if (!TextUtils.isEmpty(mTordObject.getGameRandomText2()) && question.equals(mTordObject.getGameRandomText2())) {

                        mDisableOption = 2;
                    }

                    if (!TextUtils.isEmpty(mTordObject.getGameRandomText3()) && question.equals(mTordObject.getGameRandomText3())) {

                        mDisableOption = 3;
                    }

                    String historyText = mTordObject.getGameRequestedSkipHistory();
                    // The history text is ignored when it equals the current question, because
                    // that row is already covered by mDisableOption.
                    if (!TextUtils.isEmpty(historyText) && !historyText.equals(question)) {

                        if (!TextUtils.isEmpty(mTordObject.getGameRandomText1()) && historyText.equals(mTordObject.getGameRandomText1())) {

                            mDisableOptionHistory = 1;
                        }

                        if (!TextUtils.isEmpty(mTordObject.getGameRandomText2()) && historyText.equals(mTordObject.getGameRandomText2())) {

                            mDisableOptionHistory = 2;
                        }

                        if (!TextUtils.isEmpty(mTordObject.getGameRandomText3()) && historyText.equals(mTordObject.getGameRandomText3())) {

                            mDisableOptionHistory = 3;
                        }
                    }
                }

                // Dimming is only visual. The click handlers for boxes and rows check the same two
                // fields and refuse to select a blocked option.
                if (mDisableOption == 1) {

                    mRandomText1.setAlpha(0.2f);
                    mCheckBox1.setAlpha(0.2f);
                } else if (mDisableOption == 2) {

                    mRandomText2.setAlpha(0.2f);
                    mCheckBox2.setAlpha(0.2f);
                } else if (mDisableOption == 3) {

                    mRandomText3.setAlpha(0.2f);
                    mCheckBox3.setAlpha(0.2f);
                }

                if (mDisableOptionHistory == 1) {

                    mRandomText1.setAlpha(0.2f);
                    mCheckBox1.setAlpha(0.2f);
                } else if (mDisableOptionHistory == 2) {

                    mRandomText2.setAlpha(0.2f);
                    mCheckBox2.setAlpha(0.2f);
                } else if (mDisableOptionHistory == 3) {

                    mRandomText3.setAlpha(0.2f);
                    mCheckBox3.setAlpha(0.2f);
                }
            }

            // INVISIBLE keeps the switch's space in the layout while hiding it, so the layout does
            // not shift.
            mSwitchHolder.setVisibility(View.INVISIBLE);

            mRandomText0.setVisibility(View.GONE);
            mCheckBox0.setVisibility(View.GONE);
            mWaitLine0.setVisibility(View.GONE);

            // An empty first text means no suggestions have been stored for this game yet. The
            // fetch result reaches the rows later through the success notification, and stored
            // texts are shown right away.
            if (TextUtils.isEmpty(mTordObject.getGameRandomText1())) {

                getTruthAndDares(mTordObject.getTordChoice(), mTordObject.getGameContent());
            } else {

                mRandomText1.setText(mTordObject.getGameRandomText1());
                mRandomText2.setText(mTordObject.getGameRandomText2());
                mRandomText3.setText(mTordObject.getGameRandomText3());
            }

            mSeparator.setVisibility(View.VISIBLE);

            mWaitLine1.setVisibility(View.VISIBLE);
            mCheckBox1.setVisibility(View.VISIBLE);
            mRandomText1.setVisibility(View.VISIBLE);

            mWaitLine1.setVisibility(View.VISIBLE);
            mCheckBox2.setVisibility(View.VISIBLE);
            mRandomText2.setVisibility(View.VISIBLE);

            mWaitLine2.setVisibility(View.VISIBLE);
            mCheckBox3.setVisibility(View.VISIBLE);
            mRandomText3.setVisibility(View.VISIBLE);
        } else {

            mBtnSubmitDisabledText.setText(getString(R.string.into_btn_submit_choose));

            mTitleIcon.setVisibility(View.VISIBLE);
            mTitleText.setVisibility(View.VISIBLE);

            if (mTordObject.getRecipientSkipsUsedThisQuestion() == 1) {

                mSkipUsed = true;
                String question = "";
                if (mTordObject.getTordChoice() == 1) {

                    question = mTordObject.getGameAskTruthText();
                } else {

                    question = mTordObject.getGameAskDareText();
                }

                if (!TextUtils.isEmpty(question)) {

                    if (!TextUtils.isEmpty(mTordObject.getGameRandomText1()) && question.equals(mTordObject.getGameRandomText1())) {

                        mDisableOption = 1;
                    }

                    if (!TextUtils.isEmpty(mTordObject.getGameRandomText2()) && question.equals(mTordObject.getGameRandomText2())) {

                        mDisableOption = 2;
                    }

                    if (!TextUtils.isEmpty(mTordObject.getGameRandomText3()) && question.equals(mTordObject.getGameRandomText3())) {

                        mDisableOption = 3;
                    }

                    String historyText = mTordObject.getGameRequestedSkipHistory();
                    // Debug output of the two texts compared when deciding which suggestions to
                    // block.
                    Log.d(TAG, "historyText == " + historyText);
                    Log.d(TAG, "question == " + question);
                    if (!TextUtils.isEmpty(historyText) && !historyText.equals(question)) {

                        if (!TextUtils.isEmpty(mTordObject.getGameRandomText1()) && historyText.equals(mTordObject.getGameRandomText1())) {

                            mDisableOptionHistory = 1;
                        }

                        if (!TextUtils.isEmpty(mTordObject.getGameRandomText2()) && historyText.equals(mTordObject.getGameRandomText2())) {

                            mDisableOptionHistory = 2;
                        }

                        if (!TextUtils.isEmpty(mTordObject.getGameRandomText3()) && historyText.equals(mTordObject.getGameRandomText3())) {

                            mDisableOptionHistory = 3;
                        }
                    }
                }

                if (mDisableOption == 1) {

                    mRandomText1.setAlpha(0.2f);
                    mCheckBox1.setAlpha(0.2f);
                } else if (mDisableOption == 2) {

                    mRandomText2.setAlpha(0.2f);
                    mCheckBox2.setAlpha(0.2f);
                } else if (mDisableOption == 3) {

                    mRandomText3.setAlpha(0.2f);
                    mCheckBox3.setAlpha(0.2f);
                }

                if (mDisableOptionHistory == 1) {

                    mRandomText1.setAlpha(0.2f);
                    mCheckBox1.setAlpha(0.2f);
                } else if (mDisableOptionHistory == 2) {

                    mRandomText2.setAlpha(0.2f);
                    mCheckBox2.setAlpha(0.2f);
                } else if (mDisableOptionHistory == 3) {

                    mRandomText3.setAlpha(0.2f);
                    mCheckBox3.setAlpha(0.2f);
                }
            }

            // Fetches suggestions only when none are stored. Otherwise it shows the stored texts.
            if (TextUtils.isEmpty(mTordObject.getGameRandomText1())) {

                getTruthAndDares(mTordObject.getTordChoice(), mTordObject.getGameContent());
            } else {

                mRandomText1.setText(mTordObject.getGameRandomText1());
                mRandomText2.setText(mTordObject.getGameRandomText2());
                mRandomText3.setText(mTordObject.getGameRandomText3());
            }

            // In this layout every entry, box and underline is visible, together with the
            // separator and the share switch.
            mWaitLine0.setVisibility(View.VISIBLE);
            mCheckBox0.setVisibility(View.VISIBLE);
            mRandomText0.setVisibility(View.VISIBLE);
            mSeparator.setVisibility(View.VISIBLE);
            mSwitchHolder.setVisibility(View.VISIBLE);

            mWaitLine1.setVisibility(View.VISIBLE);
            mCheckBox1.setVisibility(View.VISIBLE);
            mRandomText1.setVisibility(View.VISIBLE);

            mWaitLine1.setVisibility(View.VISIBLE);
            mCheckBox2.setVisibility(View.VISIBLE);
            mRandomText2.setVisibility(View.VISIBLE);

            mWaitLine2.setVisibility(View.VISIBLE);
            mCheckBox3.setVisibility(View.VISIBLE);
            mRandomText3.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Gives the toolbar buttons 42 dp circular selector backgrounds and the switch icon and
     * checkboxes 10 dp ones with a transparent first colour. Each view gets its own Drawable
     * instance, because one Drawable object keeps a single set of bounds and state.
     */
    private void initDrawables() {

        Drawable drawableBack = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42.0f), ContextCompat.getColor(this, R.color.colorPrimary), ContextCompat.getColor(this, R.color.fashion_white_85));
        Drawable drawableShuffle = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42.0f), ContextCompat.getColor(this, R.color.colorPrimary), ContextCompat.getColor(this, R.color.fashion_white_85));
        Drawable drawableMore = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42.0f), ContextCompat.getColor(this, R.color.colorPrimary), ContextCompat.getColor(this, R.color.fashion_white_85));
        Drawable drawableWorld = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42.0f), ContextCompat.getColor(this, R.color.colorPrimary), ContextCompat.getColor(this, R.color.fashion_white_85));

        Drawable drawableSwitch = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(10.0f), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85));
        Drawable drawableCheckbox0 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(10.0f), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85));
        Drawable drawableCheckbox1 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(10.0f), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85));
        Drawable drawableCheckbox2 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(10.0f), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85));
        Drawable drawableCheckbox3 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(10.0f), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85));

        mBack.setBackground(drawableBack);
        mShuffle.setBackground(drawableShuffle);
        mMore.setBackground(drawableMore);
        mWorld.setBackground(drawableWorld);

        mSubmitIcon.setBackground(drawableSwitch);
        mCheckBox0.setBackground(drawableCheckbox0);
        mCheckBox1.setBackground(drawableCheckbox1);
        mCheckBox2.setBackground(drawableCheckbox2);
        mCheckBox3.setBackground(drawableCheckbox3);
    }

    /**
     * Fills the toolbar for the player whose turn it is: the avatar strip, the capitalised
     * username and, when lives are on, a lives number. A player icon value of 0 means that slot is
     * empty.
     */
    private void initToolbarData() {

        @DrawableRes int icon1 = mTordObject.getTordGroupIconPlayer1();
        @DrawableRes int icon2 = mTordObject.getTordGroupIconPlayer2();
        @DrawableRes int icon3 = mTordObject.getTordGroupIconPlayer3();
        @DrawableRes int icon4 = mTordObject.getTordGroupIconPlayer4();
        @DrawableRes int icon5 = mTordObject.getTordGroupIconPlayer5();
        @DrawableRes int icon6 = mTordObject.getTordGroupIconPlayer6();
        @DrawableRes int icon7 = mTordObject.getTordGroupIconPlayer7();
        @DrawableRes int icon8 = mTordObject.getTordGroupIconPlayer8();
        @DrawableRes int icon9 = mTordObject.getTordGroupIconPlayer9();
        @DrawableRes int icon10 = mTordObject.getTordGroupIconPlayer10();

        // The group icon is always set as the strip's main drawable. It is also used as the only
        // avatar when all ten player icons are 0.
        @DrawableRes int icon = R.drawable.into_ic_group_game;

        @DrawableRes int into_squared_im1 = AndroidUtilities.getSquareAvatarDrawable(icon1);
        @DrawableRes int into_squared_im2 = AndroidUtilities.getSquareAvatarDrawable(icon2);
        @DrawableRes int into_squared_im3 = AndroidUtilities.getSquareAvatarDrawable(icon3);
        @DrawableRes int into_squared_im4 = AndroidUtilities.getSquareAvatarDrawable(icon4);
        @DrawableRes int into_squared_im5 = AndroidUtilities.getSquareAvatarDrawable(icon5);
        @DrawableRes int into_squared_im6 = AndroidUtilities.getSquareAvatarDrawable(icon6);
        @DrawableRes int into_squared_im7 = AndroidUtilities.getSquareAvatarDrawable(icon7);
        @DrawableRes int into_squared_im8 = AndroidUtilities.getSquareAvatarDrawable(icon8);
        @DrawableRes int into_squared_im9 = AndroidUtilities.getSquareAvatarDrawable(icon9);
        @DrawableRes int into_squared_im10 = AndroidUtilities.getSquareAvatarDrawable(icon10);

        mProfileImages.setDrawable(icon);
        // If players 1, 2 and 3 all have icons, three avatars are shown. If only 1 and 2 do, two
        // are shown. Otherwise the first non-zero icon from 1 to 10 is shown alone. Example: icons
        // 1 to 3 are 0 and icon 4 is set, so only avatar 4 is shown.
        if (icon1 != 0 && icon2 != 0 && icon3 != 0) {

            mProfileImages.putDrawables(into_squared_im1, into_squared_im2, into_squared_im3);
        } else if (icon1 != 0 && icon2 != 0) {

            mProfileImages.putDrawables(into_squared_im1, into_squared_im2);
        } else if (icon1 != 0) {

            mProfileImages.putDrawables(into_squared_im1);
        } else if (icon2 != 0) {

            mProfileImages.putDrawables(into_squared_im2);
        } else if (icon3 != 0) {

            mProfileImages.putDrawables(into_squared_im3);
        } else if (icon4 != 0) {

            mProfileImages.putDrawables(into_squared_im4);
        } else if (icon5 != 0) {

            mProfileImages.putDrawables(into_squared_im5);
        } else if (icon6 != 0) {

            mProfileImages.putDrawables(into_squared_im6);
        } else if (icon7 != 0) {

            mProfileImages.putDrawables(into_squared_im7);
        } else if (icon8 != 0) {

            mProfileImages.putDrawables(into_squared_im8);
        } else if (icon9 != 0) {

            mProfileImages.putDrawables(into_squared_im9);
        } else if (icon10 != 0) {

            mProfileImages.putDrawables(into_squared_im10);
        } else {

            mProfileImages.putDrawables(icon);
        }
        GroupObject mGroupObject;
        // Turn values 1 to 9 pick that player's name and icon. Any other value, including 0, falls
        // back to player 10.
        final int playerValue = mTordObject.getRecipientsTurn();
        if (playerValue == 1) {

            String username = mTordObject.getTordGroupUsernamePlayer1();
            @DrawableRes int imageId = mTordObject.getTordGroupIconPlayer1();
            mGroupObject = new GroupObject(username, imageId, 1);
        } else if (playerValue == 2) {

            String username = mTordObject.getTordGroupUsernamePlayer2();
            @DrawableRes int imageId = mTordObject.getTordGroupIconPlayer2();
            mGroupObject = new GroupObject(username, imageId, 2);
        } else if (playerValue == 3) {

            String username = mTordObject.getTordGroupUsernamePlayer3();
            @DrawableRes int imageId = mTordObject.getTordGroupIconPlayer3();
            mGroupObject = new GroupObject(username, imageId, 3);
        } else if (playerValue == 4) {

            String username = mTordObject.getTordGroupUsernamePlayer4();
            @DrawableRes int imageId = mTordObject.getTordGroupIconPlayer4();
            mGroupObject = new GroupObject(username, imageId, 4);
        } else if (playerValue == 5) {

            String username = mTordObject.getTordGroupUsernamePlayer5();
            @DrawableRes int imageId = mTordObject.getTordGroupIconPlayer5();
            mGroupObject = new GroupObject(username, imageId, 5);
        } else if (playerValue == 6) {

            String username = mTordObject.getTordGroupUsernamePlayer6();
            @DrawableRes int imageId = mTordObject.getTordGroupIconPlayer6();
            mGroupObject = new GroupObject(username, imageId, 6);
        } else if (playerValue == 7) {

            String username = mTordObject.getTordGroupUsernamePlayer7();
            @DrawableRes int imageId = mTordObject.getTordGroupIconPlayer7();
            mGroupObject = new GroupObject(username, imageId, 7);
        } else if (playerValue == 8) {

            String username = mTordObject.getTordGroupUsernamePlayer8();
            @DrawableRes int imageId = mTordObject.getTordGroupIconPlayer8();
            mGroupObject = new GroupObject(username, imageId, 8);
        } else if (playerValue == 9) {

            String username = mTordObject.getTordGroupUsernamePlayer9();
            @DrawableRes int imageId = mTordObject.getTordGroupIconPlayer9();
            mGroupObject = new GroupObject(username, imageId, 9);
        } else {

            String username = mTordObject.getTordGroupUsernamePlayer10();
            @DrawableRes int imageId = mTordObject.getTordGroupIconPlayer10();
            mGroupObject = new GroupObject(username, imageId, 10);
        }

        String exactUsername = mGroupObject.getUsername();
        // Upper-cases only the first character, so "sam" becomes "Sam" and the rest is left as it
        // is.
        String username = exactUsername.substring(0, 1).toUpperCase() + exactUsername.substring(1);
        mUsername.setText(username);

        // The lives number appears only when the game's lives setting equals 1. Otherwise the view
        // keeps its layout visibility.
        if (mTordObject.getGameLives() == 1) {

            // Starts at 3 and is overwritten by the stored lives of the player whose turn it is,
            // using the same 1 to 9 and fallback-10 mapping as the username.
            int lives = 3;
            if (playerValue == 1) {

                lives = mTordObject.getTordGroupLivesPlayer1();
            } else if (playerValue == 2) {

                lives = mTordObject.getTordGroupLivesPlayer2();
            } else if (playerValue == 3) {

                lives = mTordObject.getTordGroupLivesPlayer3();
            } else if (playerValue == 4) {

                lives = mTordObject.getTordGroupLivesPlayer4();
            } else if (playerValue == 5) {

                lives = mTordObject.getTordGroupLivesPlayer5();
            } else if (playerValue == 6) {

                lives = mTordObject.getTordGroupLivesPlayer6();
            } else if (playerValue == 7) {

                lives = mTordObject.getTordGroupLivesPlayer7();
            } else if (playerValue == 8) {

                lives = mTordObject.getTordGroupLivesPlayer8();
            } else if (playerValue == 9) {

                lives = mTordObject.getTordGroupLivesPlayer9();
            } else {

                lives = mTordObject.getTordGroupLivesPlayer10();
            }

            // Shows 3 minus the stored value. For example, a stored 1 displays 2 and a stored 0
            // displays 3.
            int totalLives = 3 - lives;
            mIntoLivesText.setVisibility(View.VISIBLE);
            mIntoLivesText.setText(String.valueOf(totalLives));
        }
    }

    /**
     * Binds every view and listener. First it checks two lock flags and, if either is set, opens
     * the matching screen and finishes before binding anything. That is why onCreate checks
     * isFinishing right after this call.
     */
    private void initViews() {

        if (Prefs.getBoolean("lockedUntilVerified", false)) {

            startActivity(new Intent(getApplicationContext(), LockTillVerifiedActivity.class));
            finish();
            return;
        } else if (Prefs.getBoolean("lockedUntilUpdated", false)) {

            startActivity(new Intent(getApplicationContext(), NewUpdateActivity.class));
            finish();
            return;
        }

        // The handler is created before any listener that can trigger onShuffleClicked, which
        // posts to it.
        mHandler = new MyHandler(this);
        mWorld = findViewById(R.id.into_world);
        // Opens the language picker. OnSingleClickListener is used here instead of a plain lambda.
        mWorld.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void onSingleClick(View v) {

                showLanguage();
            }
        });

        mAdTop = findViewById(R.id.into_ad_top);

        mBack = findViewById(R.id.into_back);
        mBack.setOnClickListener(view -> onBackPressed());

        mBtnSubmitDisabledHolder = findViewById(R.id.into_btn_submit_disabled_holder);
        mBtnSubmitDisabledHolder.setOnClickListener(view -> onSubmitDisabledHolder());

        mBtnSubmitDisabledText = findViewById(R.id.into_btn_submit_disabled_text);

        mMultiStateView = findViewById(R.id.into_multi_state);

        // The error view is looked up from the MultiStateView. requireNonNull makes a layout
        // without an error view fail here instead of at a later setText.
        View errorLayout = mMultiStateView.getView(MultiStateView.ViewState.ERROR);
        Objects.requireNonNull(errorLayout);
        mErrorDescription = errorLayout.findViewById(R.id.into_desc_error);

        View errorView = mMultiStateView.getView(MultiStateView.ViewState.ERROR);
        Objects.requireNonNull(errorView);
        mErrorButton = errorView.findViewById(R.id.into_btn_error);
        // The retry button in the error layout reloads suggestions through onRetry.
        mErrorButton.setOnClickListener(onRetry);

        mBtnSubmitHolder = findViewById(R.id.into_btn_submit_holder);
        mBtnSubmitHolder.setOnClickListener(view -> onSubmitHolderClicked());

        mBtnSubmit = findViewById(R.id.into_btn_submit);
        mUsername = findViewById(R.id.into_username);

        findViewById(R.id.into_toolbar).setOnClickListener(view -> onToolbarClicked());

        mProfileImages = findViewById(R.id.into_image);
        mProfileImages.setOnClickListener(view -> onToolbarClicked());

        mIntoLivesText = findViewById(R.id.into_lives_text);
        mRandomText0 = findViewById(R.id.into_random_text_0);
        mWaitLine0 = findViewById(R.id.into_waiting_line_0);

        mRandomText1 = findViewById(R.id.into_random_text_1);
        mRandomText1.setOnClickListener(view -> onRandomText1Clicked());

        mWaitLine1 = findViewById(R.id.into_waiting_line_1);
        mRandomText2 = findViewById(R.id.into_random_text_2);
        mRandomText2.setOnClickListener(view -> onRandomText2Clicked());
        mWaitLine2 = findViewById(R.id.into_waiting_line_2);
        mRandomText3 = findViewById(R.id.into_random_text_3);
        mRandomText3.setOnClickListener(view -> onRandomText3Clicked());
        mCheckBox0 = findViewById(R.id.into_checkbox_0);
        mCheckBox0.setOnClickListener(view -> onCheckBox0Clicked());
        mCheckBox1 = findViewById(R.id.into_checkbox_1);
        mCheckBox1.setOnClickListener(view -> onCheckBox1Clicked());
        mCheckBox2 = findViewById(R.id.into_checkbox_2);
        mCheckBox2.setOnClickListener(view -> onCheckBox2Clicked());
        mCheckBox3 = findViewById(R.id.into_checkbox_3);
        mCheckBox3.setOnClickListener(view -> onCheckBox3Clicked());
        mTitleText = findViewById(R.id.into_title_text);
        mTitleIcon = findViewById(R.id.into_title_icon);
        mSeparator = findViewById(R.id.into_separator);
        mSubmitBg = findViewById(R.id.into_submit_bg);
        mSubTitle = findViewById(R.id.subtitle);

        mSwitchHolder = findViewById(R.id.into_switch_holder);
        mSwitchHolder.setOnClickListener(view -> onSwitchHolderClicked());

        mSubmitIcon = findViewById(R.id.into_submit_switch_icon);
        mSubmitIcon.setOnClickListener(view -> onSwitchHelpClicked());

        mSwitchSubmit = findViewById(R.id.into_submit_switch);

        mContentTitle = findViewById(R.id.into_submit_content_title);
        mContentSubTitle = findViewById(R.id.into_submit_content_sub_title);

        mShuffle = findViewById(R.id.into_shuffle);
        mShuffleProgress = findViewById(R.id.into_shuffle_progress);
        mShuffle.setOnClickListener(view -> onShuffleClicked());

        mMore = findViewById(R.id.into_more);
        mMore.setOnClickListener(view -> onMoreClicked());

        // Keeps the share switch tied to the custom entry. After any change it forces itself off
        // unless box 0 is selected and boxes 1 to 3 are not. Calling setChecked(false) runs this
        // listener again with false, and that second pass changes nothing.
        mSwitchSubmit.setOnCheckedChangeListener((compoundButton, isChecked) -> {

            if (!mCheckBox0.isSelected()) {

                mSwitchSubmit.setChecked(false);
            }

            if (mCheckBox1.isSelected()) {

                mSwitchSubmit.setChecked(false);
            }

            if (mCheckBox2.isSelected()) {

                mSwitchSubmit.setChecked(false);
            }

            if (mCheckBox3.isSelected()) {

                mSwitchSubmit.setChecked(false);
            }
        });

        // 6 is EditorInfo.IME_ACTION_DONE, so the keyboard shows a Done action. The listener below
        // handles it.
        mRandomText0.setImeOptions(6);
        // Sets only the input class reported to the keyboard to plain text. The view's own display
        // flags, set in the layout, stay as they are.
        mRandomText0.setRawInputType(InputType.TYPE_CLASS_TEXT);
        // Done hides the cursor and consumes the event. Other actions return false so the default
        // handling still runs.
        mRandomText0.setOnEditorActionListener((textView, i, keyEvent) -> {

            if (i == EditorInfo.IME_ACTION_DONE) {

                mRandomText0.setCursorVisible(false);
                return true;
            }

            return false;
        });
        mRandomText0.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                // Receives the text before the edit, so the toast fires on every edit once the
                // existing text is over 120 characters. It only warns and does not shorten the
                // text.
                if (s.length() > 120) {

                    Toast.makeText(getApplicationContext(), getString(R.string.into_toast_dare_custom_limit, (mTordObject.getTordChoice() == 1 ? getString(R.string.into_dare_choice_truth) : getString(R.string.into_dare_choice_dare))), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Typing selects box 0 automatically, and clearing the text deselects it.
                // Non-empty text also clears any selected suggestion, so at most one option stays
                // selected.
                mCheckBox0.setSelected(s.length() > 0);

                if (mCheckBox1.isSelected() && s.length() > 0) {

                    mCheckBox1.setSelected(false);
                }

                if (mCheckBox2.isSelected() && s.length() > 0) {

                    mCheckBox2.setSelected(false);
                }

                if (mCheckBox3.isSelected() && s.length() > 0) {

                    mCheckBox3.setSelected(false);
                }

                // The submit buttons follow whether the text is empty. Clearing the entry shows
                // the disabled holder again even if a suggestion was selected earlier.
                mBtnSubmitDisabledHolder.setVisibility(s.length() > 0 ? View.GONE : View.VISIBLE);
                mBtnSubmitHolder.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        // A tap brings back the cursor that Done hid and moves it to the end of the text.
        mRandomText0.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void onSingleClick(View v) {

                mRandomText0.setCursorVisible(true);
                mRandomText0.setSelection(mRandomText0.length());
            }
        });

        // The world button's flag icon follows the saved language value, with values above 4
        // showing the last icon, the same mapping used for asset files.
        final int mPreferenceLanguage = Prefs.getInt("preferenceLanguage", 1);
        if (mPreferenceLanguage == 1) {

            mWorld.setImageResource(R.drawable.msg_language);
        } else if (mPreferenceLanguage == 2) {

            mWorld.setImageResource(R.drawable.msg_spanish);
        } else if (mPreferenceLanguage == 3) {

            mWorld.setImageResource(R.drawable.msg_france);
        } else if (mPreferenceLanguage == 4) {

            mWorld.setImageResource(R.drawable.msg_german);
        } else {

            mWorld.setImageResource(R.drawable.msg_nl);
        }

        // These four subscriptions are removed in onDestroy. They are only added when the lock
        // checks above did not redirect.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.emojiDidLoad);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordFinishActivity);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordGroupFetchContentSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordGroupFetchContentFailed);
    }

    /**
     * Box 0 cannot be ticked while the entry is empty, so a toast asks for a truth or a dare
     * first. Otherwise it toggles box 0, clears the suggestion boxes and swaps the submit buttons
     * to match.
     */
    private void onCheckBox0Clicked() {

        if (mRandomText0.getText().length() == 0) {

            Toast.makeText(getApplicationContext(), (mTordObject.getTordChoice() == 1 ? R.string.into_toast_dare_enter_truth : R.string.into_toast_dare_enter_dare), Toast.LENGTH_SHORT).show();
        } else {

            mCheckBox0.setSelected(!mCheckBox0.isSelected());

            mCheckBox1.setSelected(false);
            mCheckBox2.setSelected(false);
            mCheckBox3.setSelected(false);

            mBtnSubmitDisabledHolder.setVisibility(mCheckBox0.isSelected() ? View.GONE : View.VISIBLE);
            mBtnSubmitHolder.setVisibility(mCheckBox0.isSelected() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Refuses suggestion 1 when a skip was used and it matches the current or the earlier skipped
     * question. Otherwise it turns the share switch off, because sharing applies only to custom
     * text, then toggles box 1, clears the others and swaps the submit buttons.
     */
    private void onCheckBox1Clicked() {

        if ((mSkipUsed && mDisableOption == 1)
                || (mSkipUsed && mDisableOptionHistory == 1)) {

            Toast.makeText(getApplicationContext(), R.string.into_toast_dare_select_skip_used_error, Toast.LENGTH_SHORT).show();
        } else {

            mSwitchSubmit.setChecked(false);

            mCheckBox1.setSelected(!mCheckBox1.isSelected());
            mCheckBox0.setSelected(false);
            mCheckBox2.setSelected(false);
            mCheckBox3.setSelected(false);

            mBtnSubmitDisabledHolder.setVisibility(mCheckBox1.isSelected() ? View.GONE : View.VISIBLE);
            mBtnSubmitHolder.setVisibility(mCheckBox1.isSelected() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Same rules as onCheckBox1Clicked, applied to suggestion 2.
     */
    private void onCheckBox2Clicked() {

        if ((mSkipUsed && mDisableOption == 2)
                || (mSkipUsed && mDisableOptionHistory == 2)) {

            Toast.makeText(getApplicationContext(), R.string.into_toast_dare_select_skip_used_error, Toast.LENGTH_SHORT).show();
        } else {

            mSwitchSubmit.setChecked(false);

            mCheckBox2.setSelected(!mCheckBox2.isSelected());
            mCheckBox0.setSelected(false);
            mCheckBox1.setSelected(false);
            mCheckBox3.setSelected(false);

            mBtnSubmitDisabledHolder.setVisibility(mCheckBox2.isSelected() ? View.GONE : View.VISIBLE);
            mBtnSubmitHolder.setVisibility(mCheckBox2.isSelected() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Same rules as onCheckBox1Clicked, applied to suggestion 3.
     */
    private void onCheckBox3Clicked() {

        if ((mSkipUsed && mDisableOption == 3)
                || (mSkipUsed && mDisableOptionHistory == 3)) {

            Toast.makeText(getApplicationContext(), R.string.into_toast_dare_select_skip_used_error, Toast.LENGTH_SHORT).show();
        } else {

            mSwitchSubmit.setChecked(false);

            mCheckBox3.setSelected(!mCheckBox3.isSelected());
            mCheckBox0.setSelected(false);
            mCheckBox1.setSelected(false);
            mCheckBox2.setSelected(false);

            mBtnSubmitDisabledHolder.setVisibility(mCheckBox3.isSelected() ? View.GONE : View.VISIBLE);
            mBtnSubmitHolder.setVisibility(mCheckBox3.isSelected() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Fills the error layout's text and button label and switches the MultiStateView to its error
     * state. The button then runs onRetry.
     */
    private void onError(String errorMsg, String errorBtn) {

        mErrorDescription.setText(errorMsg);
        mErrorButton.setText(errorBtn);
        mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
    }

    /**
     * Shows a help dialog for the share switch, inflated from a large or normal layout depending
     * on the text-size preference. The button text size is set after show(), because AlertDialog
     * creates its buttons only when shown.
     */
    private void onHelp() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);

        View v = LayoutInflater.from(this).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);

        TextView title = ViewUtil.findById(v, R.id.into_title_error);
        title.setText(getString(R.string.into_submit_help_title));

        TextView desc = ViewUtil.findById(v, R.id.into_desc_error);
        desc.setText(getString(R.string.into_submit_help_desc));

        builder.setView(v);
        builder.setPositiveButton(R.string.into_btn_ok, null);

        AlertDialog dialog = builder.create();
        dialog.show();

        // Button text size is 14 dp on phones and 17 dp on either tablet option, each plus 1 dp
        // with the large-text preference, then converted to pixels.
        float textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15f : 14f);
        if (AndroidUtilities.getTabletOption() == 1) {

            textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18f : 17f);
        } else if (AndroidUtilities.getTabletOption() == 2) {

            textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18f : 17f);
        }

        final Button GO = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        GO.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_btn_alert_cancel));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * Opens the "more" bottom sheet. The sheet is shown before the game is reloaded from helper,
     * so if the game no longer exists the sheet stays open with its default rows and no click
     * handlers. Otherwise history, limits and likes are hidden, the favourite row becomes a
     * players entry, and settings and delete are wired.
     */
    private void onMoreClicked() {

        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);

        View v = getLayoutInflater().inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.bottom_sheet_more_large : R.layout.bottom_sheet_more, null);
        builder.setCustomView(v);

        BottomSheet bottomSheet = builder.create();
        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg));

        // This local copy shadows the field, so the delete action below uses the freshly stored
        // notification ids and not the ones captured when the screen opened.
        final TordObject mTordObject = helper.getTordObjectByGameId(this.mTordObject.getGameId());
        if (mTordObject == null) {

            return;
        }

        // The sheet layout is shared with other screens, so the rows this screen does not use are
        // hidden one by one.
        LinearLayout mHistory = ViewUtil.findById(v, R.id.fragment_history_bottom_sheet_history);
        mHistory.setVisibility(View.GONE);

        LinearLayout mLimits = ViewUtil.findById(v, R.id.fragment_history_bottom_sheet_limits);
        mLimits.setVisibility(View.GONE);

        LinearLayout mLikes = ViewUtil.findById(v, R.id.fragment_history_bottom_sheet_likes);
        mLikes.setVisibility(View.GONE);

        LinearLayout mFav = ViewUtil.findById(v, R.id.fragment_history_bottom_sheet_favourite);
        mFav.setVisibility(View.VISIBLE);
        AppCompatImageView mFavIcon = ViewUtil.findById(v, R.id.favIcon);
        TextView mFavText = ViewUtil.findById(v, R.id.favText);
        mFavText.setText(getString(R.string.into_btn_players));
        mFavIcon.setImageResource(R.drawable.menu_private);
        // Closes the sheet before opening the players sheet so that only one sheet is on screen.
        mFav.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void onSingleClick(View view) {

                bottomSheet.dismiss();

                showPlayers();
            }
        });

        LinearLayout mSettings = ViewUtil.findById(v, R.id.fragment_history_bottom_sheet_settings);
        mSettings.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void onSingleClick(View view) {

                bottomSheet.dismiss();

                showGameSettings();
            }
        });

        LinearLayout mDelete = v.findViewById(R.id.fragment_history_bottom_sheet_delete);
        // Deletes the game. It cancels every system notification id stored on the game, removes
        // the record through helper, tells the game list to drop this id, and closes the screen.
        mDelete.setOnClickListener(view -> {

            notificationManager.cancel(mTordObject.getGiftPurchaseCompletedNotificationId());
            notificationManager.cancel(mTordObject.getInviteNotification());
            notificationManager.cancel(mTordObject.getChoiceResponseNotification());
            notificationManager.cancel(mTordObject.getGameTordRequestSkipSubmitNotification());

            notificationManager.cancel(mTordObject.getInviteResponseNotification());
            notificationManager.cancel(mTordObject.getPingNotification1());
            notificationManager.cancel(mTordObject.getPingNotification2());
            notificationManager.cancel(mTordObject.getPingNotification3());
            notificationManager.cancel(mTordObject.getGameAnswerRateNotification());
            notificationManager.cancel(mTordObject.getGameMirroredAnswerBgNotification());

            notificationManager.cancel(mTordObject.getGameTordAskTruthNotification());
            notificationManager.cancel(mTordObject.getGameTordAnswerTruthNotification());
            notificationManager.cancel(mTordObject.getGameTordGiveDareNotification());
            notificationManager.cancel(mTordObject.getGameTordPerformDareNotification());
            notificationManager.cancel(mTordObject.getGameTordSkipNotification());

            notificationManager.cancel(mTordObject.getGameTordRequestSkipNotification());
            notificationManager.cancel(mTordObject.getGameTordRequestSkipResultNotification());
            notificationManager.cancel(mTordObject.getGameTordForceSkipNotification());
            notificationManager.cancel(mTordObject.getGameTordChoiceNotification());
            notificationManager.cancel(mTordObject.getGameNextRoundNotification());

            notificationManager.cancel(mTordObject.getGameEndedNotification());
            notificationManager.cancel(mTordObject.getTordRefundingNotification());
            notificationManager.cancel(mTordObject.getTordRefundedNotification());

            helper.deleteTordObject(mTordObject.getGameId());

            NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListDeletedByGameId, mTordObject.getGameId());
            finish();

            bottomSheet.dismiss();
        });
    }

    /**
     * A tap on the suggestion text behaves exactly like a tap on box 1, with the same skip
     * blocking and the same switch reset.
     */
    private void onRandomText1Clicked() {

        if ((mSkipUsed && mDisableOption == 1)
                || (mSkipUsed && mDisableOptionHistory == 1)) {

            Toast.makeText(getApplicationContext(), R.string.into_toast_dare_select_skip_used_error, Toast.LENGTH_SHORT).show();
        } else {

            mSwitchSubmit.setChecked(false);

            mCheckBox1.setSelected(!mCheckBox1.isSelected());
            mCheckBox0.setSelected(false);
            mCheckBox2.setSelected(false);
            mCheckBox3.setSelected(false);

            mBtnSubmitDisabledHolder.setVisibility(mCheckBox1.isSelected() ? View.GONE : View.VISIBLE);
            mBtnSubmitHolder.setVisibility(mCheckBox1.isSelected() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Same as onRandomText1Clicked, for suggestion 2.
     */
    private void onRandomText2Clicked() {

        if ((mSkipUsed && mDisableOption == 2)
                || (mSkipUsed && mDisableOptionHistory == 2)) {

            Toast.makeText(getApplicationContext(), R.string.into_toast_dare_select_skip_used_error, Toast.LENGTH_SHORT).show();
        } else {

            mSwitchSubmit.setChecked(false);

            mCheckBox2.setSelected(!mCheckBox2.isSelected());
            mCheckBox0.setSelected(false);
            mCheckBox1.setSelected(false);
            mCheckBox3.setSelected(false);

            mBtnSubmitDisabledHolder.setVisibility(mCheckBox2.isSelected() ? View.GONE : View.VISIBLE);
            mBtnSubmitHolder.setVisibility(mCheckBox2.isSelected() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Same as onRandomText1Clicked, for suggestion 3.
     */
    private void onRandomText3Clicked() {

        if ((mSkipUsed && mDisableOption == 3)
                || (mSkipUsed && mDisableOptionHistory == 3)) {

            Toast.makeText(getApplicationContext(), R.string.into_toast_dare_select_skip_used_error, Toast.LENGTH_SHORT).show();
        } else {

            mSwitchSubmit.setChecked(false);

            mCheckBox3.setSelected(!mCheckBox3.isSelected());
            mCheckBox0.setSelected(false);
            mCheckBox1.setSelected(false);
            mCheckBox2.setSelected(false);

            mBtnSubmitDisabledHolder.setVisibility(mCheckBox3.isSelected() ? View.GONE : View.VISIBLE);
            mBtnSubmitHolder.setVisibility(mCheckBox3.isSelected() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Draws three new suggestions. It disables shuffle, shows the spinner and schedules message 0
     * for 300 ms later, then loads. Whichever comes first, the success notification or that
     * message, restores the button. A failed load leaves the old texts in place.
     */
    private void onShuffleClicked() {

        mShuffleProgress.setVisibility(View.VISIBLE);
        mShuffle.setEnabled(false);

        Message message = Message.obtain();
        message.what = 0;
        mHandler.sendMessageDelayed(message, 300);

        getTruthAndDares(mTordObject.getTordChoice(), mTordObject.getGameContent());
    }

    /**
     * Runs when the user taps submit with nothing chosen. Play style 1 gets a truth or dare
     * specific hint, and every other style gets the generic "choose" text.
     */
    private void onSubmitDisabledHolder() {

        if (mTordObject == null) {

            return;
        }

        final int playStyle = mTordObject.getGamePlayStyle();
        final int choice = mTordObject.getTordChoice();

        String warningMsg = "";
        if (playStyle == 1) {

            warningMsg = getString(choice == 1 ? R.string.into_dare_submit_truth_game_style_1 : R.string.into_dare_submit_dare_game_style_1);
        } else {

            warningMsg = getString(R.string.into_btn_submit_choose);
        }

        Toast.makeText(getApplicationContext(), warningMsg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Saves the chosen text and moves on. When a skip was used, custom text equal to the current
     * question or the skip history is rejected with a toast. In play style 1 the free text is
     * always saved. Otherwise the selected box decides which text is saved as the truth or dare
     * ask text.
     */
    private void onSubmitHolderClicked() {

        if (mTordObject == null) {

            return;
        }

        if (mSkipUsed) {

            String ask = "";
            if (mTordObject.getTordChoice() == 1) {

                ask = mTordObject.getGameAskTruthText();
            } else {

                ask = mTordObject.getGameAskDareText();
            }

            String history = mTordObject.getGameRequestedSkipHistory();
            // Only the free-text entry is compared here, because repeated suggestions were already
            // blocked from being selected.
            if ((!TextUtils.isEmpty(ask) && mRandomText0.getText().toString().equals(ask)) || (!TextUtils.isEmpty(history) && mRandomText0.getText().toString().equals(history))) {

                final int res = mTordObject.getTordChoice() == 1 ? R.string.into_toast_truth_same_question : R.string.into_toast_dare_same_question;
                Toast.makeText(getApplicationContext(), res, Toast.LENGTH_SHORT).show();
                return;
            }
        }

        if (mTordObject.getGamePlayStyle() == 1) {

            if (mTordObject.getTordChoice() == 1) {

                helper.updateAskTruthText(mTordObject.getGameId(), mRandomText0.getText().toString());
            } else {

                helper.updateAskDareText(mTordObject.getGameId(), mRandomText0.getText().toString());
            }
        } else {

            if (mCheckBox0.isSelected()) {

                if (mTordObject.getTordChoice() == 1) {

                    helper.updateAskTruthText(mTordObject.getGameId(), mRandomText0.getText().toString());
                } else {

                    helper.updateAskDareText(mTordObject.getGameId(), mRandomText0.getText().toString());
                }

                if (mSwitchSubmit.isChecked()) {

                    // Only custom text with the share switch on is scheduled through WorkLauncher,
                    // together with the choice and content category.
                    WorkLauncher.scheduleSubmitTordToJalraVioService(mTordObject.getTordChoice(), mTordObject.getGameContent(), mRandomText0.getText().toString());
                }
            } else if (mCheckBox1.isSelected()) {

                if (mTordObject.getTordChoice() == 1) {

                    helper.updateAskTruthText(mTordObject.getGameId(), mRandomText1.getText().toString());
                } else {

                    helper.updateAskDareText(mTordObject.getGameId(), mRandomText1.getText().toString());
                }
            } else if (mCheckBox2.isSelected()) {

                if (mTordObject.getTordChoice() == 1) {

                    helper.updateAskTruthText(mTordObject.getGameId(), mRandomText2.getText().toString());
                } else {

                    helper.updateAskDareText(mTordObject.getGameId(), mRandomText2.getText().toString());
                }
            } else if (mCheckBox3.isSelected()) {

                if (mTordObject.getTordChoice() == 1) {

                    helper.updateAskTruthText(mTordObject.getGameId(), mRandomText3.getText().toString());
                } else {

                    helper.updateAskDareText(mTordObject.getGameId(), mRandomText3.getText().toString());
                }
            }
        }

        // Records action code 5 for the game before it is reloaded below.
        helper.updateTordAction(mTordObject.getGameId(), 5);

        // A fresh copy is read back so that the next screen receives the text that was just
        // stored. The list refresh tells other listeners to update this game.
        TordObject mTordObject = helper.getTordObjectByGameId(this.mTordObject.getGameId());
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, this.mTordObject.getGameId());

        // Suppresses the slide-back animation in finish(), so the forward slide set just below is
        // the one that plays.
        mFinishing = true;

        Intent intent = new Intent(this, GroupOwnTordActivity.class);
        intent.putExtra("tordObject", mTordObject);
        startActivity(intent);
        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
        finish();
    }

    private void onSwitchHelpClicked() {

        onHelp();
    }

    private void onSwitchHolderClicked() {

        mSwitchSubmit.setChecked(!mSwitchSubmit.isChecked());
    }

    private void onToolbarClicked() {

    }

    /**
     * Changes only the top margin and keeps the other three. The view's layout params must be
     * MarginLayoutParams or the cast throws. initData calls this during onCreate, before the first
     * layout pass, so no relayout request is needed.
     */
    public static void setMarginTop(View v, int marginTop) {

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        params.setMargins(params.leftMargin, marginTop, params.rightMargin, params.bottomMargin);
    }

    /**
     * Shows the game's settings in a bottom sheet list. Each of the five rows, tagged 1, 2, 3, 4
     * and 6, carries all the game settings, and GameSettingsAdapter decides what each row
     * displays.
     */
    private void showGameSettings() {

        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);

        View v = getLayoutInflater().inflate(R.layout.bottom_sheet_tord_game_settings, null);
        builder.setCustomView(v);

        MultiStateView mMultiStateView = ViewUtil.findById(v, R.id.into_multi_state);
        RecyclerView mRecyclerView = ViewUtil.findById(v, R.id.into_recycler_view);

        final int type = mTordObject.getGameMode();
        final int style_c = mTordObject.getGamePlayStyle();
        final int style = mTordObject.getGameContent();
        final int lives = mTordObject.getGameLives();
        final int skip = mTordObject.getGameSkipping();
        final int timer = mTordObject.getGameTimeLimit();

        // The list uses the vertical layout manager and RecyclerView from the app's own widget
        // package, not the androidx ones.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayout.VERTICAL, false));
        mRecyclerView.setHasFixedSize(true);

        List<AcceptTordObject> acceptTordList = new ArrayList<>();
        acceptTordList.add(new AcceptTordObject(1, type, style_c, style, lives, skip, timer));
        acceptTordList.add(new AcceptTordObject(2, type, style_c, style, lives, skip, timer));
        acceptTordList.add(new AcceptTordObject(3, type, style_c, style, lives, skip, timer));
        acceptTordList.add(new AcceptTordObject(4, type, style_c, style, lives, skip, timer));
        acceptTordList.add(new AcceptTordObject(6, type, style_c, style, lives, skip, timer));
        GameSettingsAdapter acceptSpinnerAdapter = new GameSettingsAdapter(this, acceptTordList);
        mRecyclerView.setAdapter(acceptSpinnerAdapter);

        // The list is filled synchronously, so the sheet goes straight to its content state
        // without a loading step.
        mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);

        BottomSheet bottomSheet = builder.create();
        bottomSheet.setAllowNestedScroll(true);
        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_dare_bg_dark));
    }

    /**
     * Shows a language picker with a checkmark on the saved value. Choosing an option moves the
     * checkmark, stores values 1 to 5, updates the world icon and closes the sheet. Suggestions
     * already shown are not reloaded; the next fetch uses the new files.
     */
    private void showLanguage() {

        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);

        View v = getLayoutInflater().inflate(R.layout.bottom_sheet_world, null);
        builder.setCustomView(v);

        BottomSheet bottomSheet = builder.create();
        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg));

        TextView option1 = v.findViewById(R.id.option1);
        TextView option2 = v.findViewById(R.id.option2);
        TextView option3 = v.findViewById(R.id.option3);
        TextView option4 = v.findViewById(R.id.option4);
        TextView option5 = v.findViewById(R.id.option5);

        LinearLayout option_holder1 = v.findViewById(R.id.option_holder1);
        LinearLayout option_holder2 = v.findViewById(R.id.option_holder2);
        LinearLayout option_holder3 = v.findViewById(R.id.option_holder3);
        LinearLayout option_holder4 = v.findViewById(R.id.option_holder4);
        LinearLayout option_holder5 = v.findViewById(R.id.option_holder5);

        final int mPreferenceLanguage = Prefs.getInt("preferenceLanguage", 1);
        // The saved value selects which option gets the checkmark, with every value above 4
        // marking option 5, the same fallback as elsewhere.
        if (mPreferenceLanguage == 1) {

            option1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_settings_done_checked, 0);

            option2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            option3.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            option4.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            option5.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else if (mPreferenceLanguage == 2) {

            option2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_settings_done_checked, 0);

            option1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            option3.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            option4.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            option5.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else if (mPreferenceLanguage == 3) {

            option3.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_settings_done_checked, 0);

            option1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            option2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            option4.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            option5.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else if (mPreferenceLanguage == 4) {

            option4.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_settings_done_checked, 0);

            option1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            option2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            option3.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            option5.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {

            option5.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_settings_done_checked, 0);

            option1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            option2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            option3.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            option4.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        // Each option handler clears the other four checkmarks before setting its own, so exactly
        // one option shows as chosen.
        option_holder1.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void onSingleClick(View view) {

                option1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_settings_done_checked, 0);

                option2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                option3.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                option4.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                option5.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                Prefs.putInt("preferenceLanguage", 1);
                mWorld.setImageResource(R.drawable.msg_language);

                bottomSheet.dismiss();
            }
        });

        option_holder2.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void onSingleClick(View view) {

                option1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                option3.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                option4.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                option5.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                option2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_settings_done_checked, 0);

                Prefs.putInt("preferenceLanguage", 2);
                mWorld.setImageResource(R.drawable.msg_spanish);

                bottomSheet.dismiss();
            }
        });

        option_holder3.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void onSingleClick(View view) {

                option1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                option2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                option4.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                option5.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                option3.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_settings_done_checked, 0);

                Prefs.putInt("preferenceLanguage", 3);
                mWorld.setImageResource(R.drawable.msg_france);

                bottomSheet.dismiss();
            }
        });

        option_holder4.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void onSingleClick(View view) {

                option1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                option2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                option3.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                option5.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                option4.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_settings_done_checked, 0);

                Prefs.putInt("preferenceLanguage", 4);
                mWorld.setImageResource(R.drawable.msg_german);

                bottomSheet.dismiss();
            }
        });

        option_holder5.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void onSingleClick(View view) {

                option1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                option2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                option3.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                option4.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                option5.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_settings_done_checked, 0);

                Prefs.putInt("preferenceLanguage", 5);
                mWorld.setImageResource(R.drawable.msg_nl);

                bottomSheet.dismiss();
            }
        });
    }

    /**
     * Lists the group's players in a bottom sheet. Players 1 and 2 are always filled in. Rows 3 to
     * 10 are made visible only when that player's username is non-empty. The player whose turn it
     * is gets the accent colour.
     */
    private void showPlayers() {

        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);

        View v = getLayoutInflater().inflate(R.layout.bottom_sheet_players, null);
        builder.setCustomView(v);

        AppCompatImageView mPlayer1Icon = ViewUtil.findById(v, R.id.into_sheet_player_1_icon);
        TextView mPlayer1 = ViewUtil.findById(v, R.id.into_sheet_player_1_text);
        mPlayer1Icon.setImageResource(AndroidUtilities.getAvatarDrawable(mTordObject.getTordGroupIconPlayer1(), false));
        mPlayer1.setText(mTordObject.getTordGroupUsernamePlayer1());

        AppCompatImageView mPlayer2Icon = ViewUtil.findById(v, R.id.into_sheet_player_2_icon);
        TextView mPlayer2 = ViewUtil.findById(v, R.id.into_sheet_player_2_text);
        mPlayer2Icon.setImageResource(AndroidUtilities.getAvatarDrawable(mTordObject.getTordGroupIconPlayer2(), false));
        mPlayer2.setText(mTordObject.getTordGroupUsernamePlayer2());

        LinearLayout mPlayer3Holder = ViewUtil.findById(v, R.id.into_sheet_player_3);
        AppCompatImageView mPlayer3Icon = ViewUtil.findById(v, R.id.into_sheet_player_3_icon);
        TextView mPlayer3 = ViewUtil.findById(v, R.id.into_sheet_player_3_text);
        // An empty username marks an unused slot, so that row keeps the visibility set in the
        // layout.
        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer3())) {

            mPlayer3Holder.setVisibility(View.VISIBLE);
            mPlayer3Icon.setImageResource(AndroidUtilities.getAvatarDrawable(mTordObject.getTordGroupIconPlayer3(), false));
            mPlayer3.setText(mTordObject.getTordGroupUsernamePlayer3());
        }

        LinearLayout mPlayer4Holder = ViewUtil.findById(v, R.id.into_sheet_player_4);
        AppCompatImageView mPlayer4Icon = ViewUtil.findById(v, R.id.into_sheet_player_4_icon);
        TextView mPlayer4 = ViewUtil.findById(v, R.id.into_sheet_player_4_text);
        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer4())) {

            mPlayer4Holder.setVisibility(View.VISIBLE);
            mPlayer4Icon.setImageResource(AndroidUtilities.getAvatarDrawable(mTordObject.getTordGroupIconPlayer4(), false));
            mPlayer4.setText(mTordObject.getTordGroupUsernamePlayer4());
        }

        LinearLayout mPlayer5Holder = ViewUtil.findById(v, R.id.into_sheet_player_5);
        AppCompatImageView mPlayer5Icon = ViewUtil.findById(v, R.id.into_sheet_player_5_icon);
        TextView mPlayer5 = ViewUtil.findById(v, R.id.into_sheet_player_5_text);
        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer5())) {

            mPlayer5Holder.setVisibility(View.VISIBLE);
            mPlayer5Icon.setImageResource(AndroidUtilities.getAvatarDrawable(mTordObject.getTordGroupIconPlayer5(), false));
            mPlayer5.setText(mTordObject.getTordGroupUsernamePlayer5());
        }

        LinearLayout mPlayer6Holder = ViewUtil.findById(v, R.id.into_sheet_player_6);
        AppCompatImageView mPlayer6Icon = ViewUtil.findById(v, R.id.into_sheet_player_6_icon);
        TextView mPlayer6 = ViewUtil.findById(v, R.id.into_sheet_player_6_text);
        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer6())) {

            mPlayer6Holder.setVisibility(View.VISIBLE);
            mPlayer6Icon.setImageResource(AndroidUtilities.getAvatarDrawable(mTordObject.getTordGroupIconPlayer6(), false));
            mPlayer6.setText(mTordObject.getTordGroupUsernamePlayer6());
        }

        LinearLayout mPlayer7Holder = ViewUtil.findById(v, R.id.into_sheet_player_7);
        AppCompatImageView mPlayer7Icon = ViewUtil.findById(v, R.id.into_sheet_player_7_icon);
        TextView mPlayer7 = ViewUtil.findById(v, R.id.into_sheet_player_7_text);
        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer7())) {

            mPlayer7Holder.setVisibility(View.VISIBLE);
            mPlayer7Icon.setImageResource(AndroidUtilities.getAvatarDrawable(mTordObject.getTordGroupIconPlayer7(), false));
            mPlayer7.setText(mTordObject.getTordGroupUsernamePlayer7());
        }

        LinearLayout mPlayer8Holder = ViewUtil.findById(v, R.id.into_sheet_player_8);
        AppCompatImageView mPlayer8Icon = ViewUtil.findById(v, R.id.into_sheet_player_8_icon);
        TextView mPlayer8 = ViewUtil.findById(v, R.id.into_sheet_player_8_text);
        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer8())) {

            mPlayer8Holder.setVisibility(View.VISIBLE);
            mPlayer8Icon.setImageResource(AndroidUtilities.getAvatarDrawable(mTordObject.getTordGroupIconPlayer8(), false));
            mPlayer8.setText(mTordObject.getTordGroupUsernamePlayer8());
        }

        LinearLayout mPlayer9Holder = ViewUtil.findById(v, R.id.into_sheet_player_9);
        AppCompatImageView mPlayer9Icon = ViewUtil.findById(v, R.id.into_sheet_player_9_icon);
        TextView mPlayer9 = ViewUtil.findById(v, R.id.into_sheet_player_9_text);
        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer9())) {

            mPlayer9Holder.setVisibility(View.VISIBLE);
            mPlayer9Icon.setImageResource(AndroidUtilities.getAvatarDrawable(mTordObject.getTordGroupIconPlayer9(), false));
            mPlayer9.setText(mTordObject.getTordGroupUsernamePlayer9());
        }

        LinearLayout mPlayer10Holder = ViewUtil.findById(v, R.id.into_sheet_player_10);
        AppCompatImageView mPlayer10Icon = ViewUtil.findById(v, R.id.into_sheet_player_10_icon);
        TextView mPlayer10 = ViewUtil.findById(v, R.id.into_sheet_player_10_text);
        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer10())) {

            mPlayer10Holder.setVisibility(View.VISIBLE);
            mPlayer10Icon.setImageResource(AndroidUtilities.getAvatarDrawable(mTordObject.getTordGroupIconPlayer10(), false));
            mPlayer10.setText(mTordObject.getTordGroupUsernamePlayer10());
        }

        // Highlights the player whose turn it is, using the same mapping as the toolbar: 1 to 9
        // directly, and any other value marks player 10.
        final int playerValue = mTordObject.getRecipientsTurn();
        if (playerValue == 1) {

            mPlayer1.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        } else if (playerValue == 2) {

            mPlayer2.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        } else if (playerValue == 3) {

            mPlayer3.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        } else if (playerValue == 4) {

            mPlayer4.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        } else if (playerValue == 5) {

            mPlayer5.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        } else if (playerValue == 6) {

            mPlayer6.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        } else if (playerValue == 7) {

            mPlayer7.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        } else if (playerValue == 8) {

            mPlayer8.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        } else if (playerValue == 9) {

            mPlayer9.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        } else {

            mPlayer10.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        }

        BottomSheet bottomSheet = builder.create();
        bottomSheet.setAllowNestedScroll(true);
        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_dare_bg_dark));
    }

    /**
     * Handles the four subscribed events. Emoji loading is ignored. A finish request closes the
     * screen only while it is not in front. Fetch success reloads the game and fills the
     * suggestion rows. Fetch failure shows a toast, the error layout or just re-enables shuffle,
     * depending on the current state.
     */
    @Override
    public void didReceivedNotification(int id, Object... args) {

        if (id == NotificationCenter.emojiDidLoad) {

        } else if (id == NotificationCenter.localTordFinishActivity) {

            // The screen closes only while it is in the background, and without the slide-back
            // animation.
            if (!isInFront) {

                mFinishing = true;
                finish();
            }
        } else if (id == NotificationCenter.localTordGroupFetchContentSuccess) {

            // The first argument is the game id that getTruthAndDares posted. The stored record
            // for that id replaces mTordObject, so later submits and restores see the new texts.
            int gameId = (Integer) args[0];
            mTordObject = helper.getTordObjectByGameId(gameId);
            mRandomText1.setText(mTordObject.getGameRandomText1());
            mRandomText2.setText(mTordObject.getGameRandomText2());
            mRandomText3.setText(mTordObject.getGameRandomText3());

            Log.d(TAG, "localTordGroupFetchContentSuccess value 1 == " + mTordObject.getGameRandomText1());
            Log.d(TAG, "localTordGroupFetchContentSuccess value 2 ==" + mTordObject.getGameRandomText2());
            Log.d(TAG, "localTordGroupFetchContentSuccess value 3 == " + mTordObject.getGameRandomText3());

            mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
            if (mHandler != null) {

                // The pending handler message is dropped because the busy state is reset right
                // here.
                mHandler.removeCallbacksAndMessages(null);
            }

            mShuffle.setEnabled(true);
            mShuffleProgress.setVisibility(View.GONE);
        } else if (id == NotificationCenter.localTordGroupFetchContentFailed) {

            if (mHandler != null) {

                mHandler.removeCallbacksAndMessages(null);
            }

            // If the error layout is already showing, a second failure only shows a toast and does
            // not rebuild the error view.
            if (mMultiStateView.getViewState() == MultiStateView.ViewState.ERROR) {

                Toast.makeText(getApplicationContext(), R.string.into_toast_unexpected_error, Toast.LENGTH_SHORT).show();
                return;
            }

            // With no suggestion on screen there is nothing to fall back on, so the error layout
            // with a retry button is shown.
            if (TextUtils.isEmpty(mRandomText1.getText())) {

                onError(getString(R.string.into_layout_msg_error), getString(R.string.into_btn_try_again));
                return;
            }

            // Earlier suggestions are still shown, so shuffle is simply re-enabled and the old
            // texts stay.
            mShuffle.setEnabled(true);
            mShuffleProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the keyboard from the entry every time the screen closes. The slide-back animation
     * plays only when mFinishing is false, meaning no other transition was chosen.
     */
    @Override
    public void finish() {
        super.finish();
        AndroidUtilities.hideKeyboard(mRandomText0);
        if (mFinishing) {

            return;
        }

        overridePendingTransition(R.anim.into_anim_slide_from_left, R.anim.into_anim_slide_to_right);
    }

    /**
     * When this is the only screen in the task, back opens the main screen with a forward slide
     * instead of leaving the app. Otherwise it uses the default back behaviour.
     */
    @Override
    public void onBackPressed() {

        if (isTaskRoot()) {

            mFinishing = true;
            startActivity(new Intent(this, MainActivity.class));
            overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            finish();
        } else {

            super.onBackPressed();
        }
    }

    /**
     * Picks the large or normal layout from the text-size preference before any view lookup,
     * because every id below must exist in both layouts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.activity_group_submit_tord_large : R.layout.activity_group_submit_tord);

        initViews();
        // initViews may redirect to a lock screen and finish before the views are bound
        if (isFinishing()) {
            return;
        }
        // These steps need the views bound by initViews. initData may still close the screen if no
        // game object is found.
        initDrawables();
        initData(savedInstanceState);
        initAds();
    }

    /**
     * Removes all four subscriptions added in initViews and clears any pending handler message, so
     * neither can reach this activity after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.emojiDidLoad);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordFinishActivity);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordGroupFetchContentSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordGroupFetchContentFailed);

        if (mHandler != null) {

            mHandler.removeCallbacksAndMessages(null);
        }

        super.onDestroy();
    }

    /**
     * Marks the screen as not in front so that finish requests are obeyed. It also closes the
     * screen whenever the app-lock flag is set.
     */
    @Override
    protected void onPause() {

        super.onPause();
        isInFront = false;
        if (UserConfig.appLocked) {

            finish();
        }
    }

    /**
     * Called by initData with the onCreate bundle, and again by the framework after onStart with
     * the same bundle, so both calls set the same game.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        mTordObject = savedInstanceState.getParcelable("tordObject");
    }

    @Override
    protected void onResume() {

        super.onResume();
        isInFront = true;
    }

    /**
     * Stores the current game, including texts refreshed after a fetch, under the same key the
     * intent uses, so initData reads it back in the same way.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

        outState.putParcelable("tordObject", mTordObject);
        super.onSaveInstanceState(outState);
    }
}
