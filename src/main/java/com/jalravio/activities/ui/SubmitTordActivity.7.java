package com.jalravio.activities.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;
import com.jalravio.R;
import com.jalravio.activities.base.BaseActivity;
import com.jalravio.adapters.GameSettingsAdapter;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.BottomSheet;
import com.jalravio.media.camera.components.widget.LinearLayoutManager;
import com.jalravio.media.camera.components.widget.RecyclerView;
import com.jalravio.objects.AcceptTordObject;
import com.jalravio.objects.TordObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.NetworkUtils;
import com.jalravio.utils.ViewUtil;
import com.jalravio.utils.views.tagview.TagContainerLayout;
import com.kennyc.view.MultiStateView;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Screen where the player types or picks a truth or dare for a game and submits it.
 */
public class SubmitTordActivity extends BaseActivity implements NotificationCenter.NotificationCenterDelegate {

    /**
     * Game being answered. Most actions return early while it is null.
     */
    private TordObject mTordObject;

    /**
     * mRandomText0 holds the typed text. Texts 1 to 3 are presets whose indices match mCheckBox1
     * to mCheckBox3.
     */
    private EditText mRandomText0;
    private TextView mRandomText1, mRandomText2, mRandomText3;

    private ImageView mCheckBox0, mCheckBox1, mCheckBox2, mCheckBox3;

    private SwitchCompat mSwitchSubmit;

    private ConstraintLayout mBtnSubmitDisabledHolder, mBtnSubmitHolder;

    /**
     * Replaced on every submit attempt.
     */
    private Handler mNetworkHandler;
    private boolean mSkipUsed;

    /**
     * Option indices 1 to 3 that are locked when mSkipUsed is true.
     */
    private int mDisableOption, mDisableOptionHistory;
    private Handler mHandler;

    /**
     * Last history tab chosen: 0 for sent, otherwise received.
     */
    private int mHistoryPosition = 0;

    private void onRandomText1Clicked() {
        // After a skip, the option whose index equals mDisableOption or mDisableOptionHistory is
        // locked, and tapping it only shows a toast.
        if ((mSkipUsed && mDisableOption == 1) || (mSkipUsed && mDisableOptionHistory == 1)) {
            Toast.makeText(getApplicationContext(), R.string.into_toast_dare_select_skip_used_error, Toast.LENGTH_SHORT).show();
        } else {

            // Presets are never sent with the switch flag, so the switch is cleared whenever a
            // preset is picked.
            mSwitchSubmit.setChecked(false);
            // Tapping the selected option again deselects it, which shows the disabled submit
            // holder again.
            mCheckBox1.setSelected(!mCheckBox1.isSelected());

            // At most one option stays selected. The submit handler checks box 0, then 1, 2 and 3,
            // and uses the first selected.
            mCheckBox0.setSelected(false);
            mCheckBox2.setSelected(false);
            mCheckBox3.setSelected(false);

            // Exactly one of the two submit holders is visible at any time.
            mBtnSubmitDisabledHolder.setVisibility(mCheckBox1.isSelected() ? View.GONE : View.VISIBLE);
            mBtnSubmitHolder.setVisibility(mCheckBox1.isSelected() ? View.VISIBLE : View.GONE);

        }
    }

    private void onRandomText2Clicked() {

        if ((mSkipUsed && mDisableOption == 2) || (mSkipUsed && mDisableOptionHistory == 2)) {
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

    private void onRandomText3Clicked() {
        if ((mSkipUsed && mDisableOption == 3) || (mSkipUsed && mDisableOptionHistory == 3)) {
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


    private void onSubmitDisabledHolder() {

        if (mTordObject == null) {
            return;
        }

        String message;

        int gameStyle = mTordObject.getGamePlayStyle();
        int tordChoice = mTordObject.getTordChoice();
        // Play style 1 gets a truth or dare hint depending on tordChoice (1 is truth, anything
        // else dare). Other styles get the generic choose message.
        if (gameStyle == 1) {
            if (tordChoice == 1) {
                message = getString(R.string.into_dare_submit_truth_game_style_1);
            } else {
                message = getString(R.string.into_dare_submit_dare_game_style_1);
            }
        } else {
            message = getString(R.string.into_btn_submit_choose);
        }

        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Validates the recipient and the text, shows progress, then checks the network. Scheduling
     * happens only in the network callback.
     */
    private void onSubmitHolderClicked() {

        if (mTordObject == null) {
            return;
        }

        // check if user is deleted
        if (helper.hasUserBeenDeleted(mTordObject.getRecipientAcctId())) {
            String deleted = getString(R.string.into_toast_deleted, mTordObject.getRecipientUsername());
            Toast.makeText(getApplicationContext(), deleted, Toast.LENGTH_SHORT).show();
            return;
        }

        // check if user is blocked
        if (helper.isUserBlocked(mTordObject.getRecipientAcctId())) {
            onBlockDialog(mTordObject.getRecipientUsername(), mTordObject.getRecipientAcctId());
            return;
        }

        // if the entered text equals the asked text or the skip history, send toast message
        if (mSkipUsed) {
            // After a skip, the new text may not repeat the question just asked (truth or dare
            // text by tordChoice) or the recorded skip history.
            String hushDare = mTordObject.getTordChoice() == 1 ? mTordObject.getGameAskTruthText() : mTordObject.getGameAskDareText();
            String historyDare = mTordObject.getGameRequestedSkipHistory();

            // && binds tighter than ||, so each pair is tested separately. An empty stored text
            // never blocks the entry. The match is exact and case-sensitive.
            if (!TextUtils.isEmpty(hushDare) && mRandomText0.getText().toString().equals(hushDare) ||
                    !TextUtils.isEmpty(historyDare) && mRandomText0.getText().toString().equals(historyDare)) {

                Toast.makeText(getApplicationContext(),
                        mTordObject.getTordChoice() == 1 ? R.string.into_toast_truth_same_question : R.string.into_toast_dare_same_question,
                        Toast.LENGTH_SHORT).show();

                return;
            }
        }

        // show progress dialog
        showProgressBar(getString(mTordObject.getTordChoice() == 1 ? R.string.into_progress_dialog_submitting_truth : R.string.into_progress_dialog_submitting_dare),
                mTordObject.getTordChoice());

        // handles the result of the network check
        mNetworkHandler = new Handler(msg -> {
            // what == 1 is the connection-available case; any other value is handled as a
            // connection failure. The progress bar is hidden only on that failure path.
            if (msg.what == 1) {


                // Timeout message: what 0, the game id in obj and the truth/dare choice in arg1.
                // mHandler handles it 90 s (1000 * 90 = 90,000 ms) after a successful connection
                // check.
                Message message = Message.obtain();
                message.what = 0;
                message.obj = mTordObject.getGameId();
                message.arg1 = mTordObject.getTordChoice();

                // schedule a message after 90 seconds
                mHandler.sendMessageDelayed(message, 1000 * 90);

                // change game submit status to 0
                helper.updateGameSubmitStatus(mTordObject.getGameId(), 0);
                // Keep this at now plus 90,000 ms so it matches the 90-second message queued on
                // mHandler above. Changing one delay without the other leaves the stored deadline
                // and the timeout out of step.
                helper.updateGameSubmitStatusTime(mTordObject.getGameId(), AndroidUtilities.getCurrentTime() + (1000 * 90));

                // Play style 1 always submits the typed text. Other styles use it only when box 0
                // is selected, and otherwise use the selected preset.
                if (mTordObject.getGamePlayStyle() == 1) {

                    // schedule submission of the entered text
                    if (mTordObject.getTordChoice() == 1) {
                        WorkLauncher.scheduleTordAskTruthService(mTordObject.getGameId(), mRandomText0.getText().toString(), mSwitchSubmit.isChecked());
                    } else {
                        WorkLauncher.scheduleTordGiveDareService(mTordObject.getGameId(), mRandomText0.getText().toString(), mSwitchSubmit.isChecked());
                    }

                    // The switch only controls whether the typed text is also sent to
                    // scheduleSubmitTordToJalraVioService. The game submission above is scheduled
                    // either way.
                    if (!mSwitchSubmit.isChecked()) {
                        return true;
                    }

                } else {
                    if (mCheckBox0.isSelected()) {
                        if (mTordObject.getTordChoice() == 1) {
                            WorkLauncher.scheduleTordAskTruthService(mTordObject.getGameId(), mRandomText0.getText().toString(), mSwitchSubmit.isChecked());
                        } else {
                            WorkLauncher.scheduleTordGiveDareService(mTordObject.getGameId(), mRandomText0.getText().toString(), mSwitchSubmit.isChecked());
                        }

                        if (!mSwitchSubmit.isChecked()) {
                            return true;
                        }
                    } else {
                        // schedule submission of the selected text
                        if (mCheckBox1.isSelected()) {
                            if (mTordObject.getTordChoice() == 1) {
                                WorkLauncher.scheduleTordAskTruthService(mTordObject.getGameId(), mRandomText1.getText().toString(), false);
                            } else {
                                WorkLauncher.scheduleTordGiveDareService(mTordObject.getGameId(), mRandomText1.getText().toString(), false);
                            }
                        } else if (mCheckBox2.isSelected()) {
                            if (mTordObject.getTordChoice() == 1) {
                                WorkLauncher.scheduleTordAskTruthService(mTordObject.getGameId(), mRandomText2.getText().toString(), false);
                            } else {
                                WorkLauncher.scheduleTordGiveDareService(mTordObject.getGameId(), mRandomText2.getText().toString(), false);
                            }
                        } else if (mCheckBox3.isSelected()) {
                            if (mTordObject.getTordChoice() == 1) {
                                WorkLauncher.scheduleTordAskTruthService(mTordObject.getGameId(), mRandomText3.getText().toString(), false);
                            } else {
                                WorkLauncher.scheduleTordGiveDareService(mTordObject.getGameId(), mRandomText3.getText().toString(), false);
                            }
                        }

                        // preset texts are never submitted to into dare
                        return true;
                    }

                }

                // submit the entered text to into dare
                WorkLauncher.scheduleSubmitTordToJalraVioService(
                        mTordObject.getTordChoice(), mTordObject.getGameContent(), mRandomText0.getText().toString());

            } else {

                // hide progress dialog
                hideProgressBar();

                Toast.makeText(getApplicationContext(), mTordObject.getTordChoice() == 1 ?
                                R.string.into_toast_truth_submit_failed_connection :
                                R.string.into_toast_dare_submit_failed_connection,
                        Toast.LENGTH_SHORT).show();
            }

            // Every message is reported as handled.
            return true;
        });

        // check connection
        NetworkUtils.isNetworkAvailable(mNetworkHandler);
    }

    private void onSwitchHelpClicked() {
        onHelp();
    }

    private void onSwitchHolderClicked() {

        // The whole holder row toggles the switch, not just the switch itself.
        mSwitchSubmit.setChecked(!mSwitchSubmit.isChecked());
    }

    private void onToolbarClicked() {

        if (mTordObject == null) {
            return;
        }

        // Re-reads the game so the profile screen receives current data; the result comes back
        // under request code 200.
        mTordObject = helper.getTordObjectByGameId(mTordObject.getGameId());

        Intent intent = new Intent(SubmitTordActivity.this, ViewTordProfileActivity.class);
        intent.putExtra("tordObject", mTordObject);
        startActivityForResult(intent, 200);
        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }

    /**
     * The view's layout params must be MarginLayoutParams, or the cast throws. Only the top margin
     * changes.
     */
    public static void setMarginTop(View v, int marginTop) {
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        marginLayoutParams.setMargins(marginLayoutParams.leftMargin, marginTop, marginLayoutParams.rightMargin, marginLayoutParams.bottomMargin);
    }
    
    private void showGameSettings() {

        BottomSheet.Builder bottomSheetBuilder = new BottomSheet.Builder(this);
        bottomSheetBuilder.setUseHardwareLayer(false);
        bottomSheetBuilder.setApplyBottomPadding(false);
        bottomSheetBuilder.setApplyTopPadding(true);
        bottomSheetBuilder.setDimBehind(true);

        View sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_tord_game_settings, null);
        bottomSheetBuilder.setCustomView(sheetView);

        /*
         * find views
         */
        MultiStateView multiStateView = (MultiStateView) ViewUtil.findById(sheetView, R.id.into_multi_state);
        RecyclerView mRecyclerView = (RecyclerView) ViewUtil.findById(sheetView, R.id.into_recycler_view);

        int gameMode = mTordObject.getGameMode();
        int gamePlayStyle = mTordObject.getGamePlayStyle();
        int gameContent = mTordObject.getGameContent();
        int gameLives = mTordObject.getGameLives();
        int gameSkipping = mTordObject.getGameSkipping();
        int gameTimeLimit = mTordObject.getGameTimeLimit();

        // 获取recycler view实例
        RecyclerView recyclerView = mRecyclerView;
        // 与recycler view添加layout manager
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));
        recyclerView.setHasFixedSize(true);

        List<AcceptTordObject> gameSettingsObjects = new ArrayList<>();
        // All six rows carry the same game settings; only the leading index, 1 to 6, differs.
        gameSettingsObjects.add(new AcceptTordObject(1, gameMode, gamePlayStyle, gameContent, gameLives, gameSkipping, gameTimeLimit));
        gameSettingsObjects.add(new AcceptTordObject(2, gameMode, gamePlayStyle, gameContent, gameLives, gameSkipping, gameTimeLimit));
        gameSettingsObjects.add(new AcceptTordObject(3, gameMode, gamePlayStyle, gameContent, gameLives, gameSkipping, gameTimeLimit));
        gameSettingsObjects.add(new AcceptTordObject(4, gameMode, gamePlayStyle, gameContent, gameLives, gameSkipping, gameTimeLimit));
        gameSettingsObjects.add(new AcceptTordObject(5, gameMode, gamePlayStyle, gameContent, gameLives, gameSkipping, gameTimeLimit));
        gameSettingsObjects.add(new AcceptTordObject(6, gameMode, gamePlayStyle, gameContent, gameLives, gameSkipping, gameTimeLimit));

        // 与recycler view添加adapter
        recyclerView.setAdapter(new GameSettingsAdapter(this, gameSettingsObjects));
        // The list is built locally and is never empty here, so the content state is set directly.
        multiStateView.setViewState(MultiStateView.ViewState.CONTENT);

        final BottomSheet bottomSheet = bottomSheetBuilder.create();
        bottomSheet.setAllowNestedScroll(true);
        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_dare_bg_dark));
    }

    /*
     * show history
     */
    private void showHistory() {
        if (mTordObject == null) {
            return;
        }

        BottomSheet.Builder bottomSheetBuilder = new BottomSheet.Builder(this);
        bottomSheetBuilder.setUseHardwareLayer(false);
        bottomSheetBuilder.setApplyBottomPadding(false);
        bottomSheetBuilder.setApplyTopPadding(true);
        bottomSheetBuilder.setDimBehind(true);

        // The large-text preference selects the larger history layout.
        final View sheetView = getLayoutInflater().inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ?
                R.layout.bottom_sheet_history_large : R.layout.bottom_sheet_history, null);
        bottomSheetBuilder.setCustomView(sheetView);

        /*
         * find views
         */
        final TabLayout mTabLayout = (TabLayout) ViewUtil.findById(sheetView, R.id.into_tab_layout);

        // Game mode 2 with play style 2 shows only received history, without tabs. Every other
        // combination shows tabs and opens on sent history.
        if (mTordObject.getGameMode() == 2 && mTordObject.getGamePlayStyle() == 2) {
            mTabLayout.setVisibility(View.GONE);
            loadReceivedHistory(sheetView);
        } else {
            mTabLayout.setVisibility(View.VISIBLE);
            mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Tab 0 is sent history, and any other tab is received history.
                    mHistoryPosition = tab.getPosition();

                    if (mHistoryPosition == 0) {
                        loadSentHistory(sheetView);
                    } else {
                        loadReceivedHistory(sheetView);
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    // nothing
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    // nothing
                }
            });

            // The listener only fires on later tab changes, so the first tab's content is loaded
            // here.
            loadSentHistory(sheetView);
        }

        final BottomSheet bottomSheet = bottomSheetBuilder.create();
        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg));
    }


    private void showLikes() {
        BottomSheet.Builder bottomSheetBuilder = new BottomSheet.Builder(this);
        bottomSheetBuilder.setUseHardwareLayer(false);
        bottomSheetBuilder.setApplyBottomPadding(false);
        bottomSheetBuilder.setApplyTopPadding(true);
        bottomSheetBuilder.setDimBehind(true);

        View sheetView = getLayoutInflater().inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ?
                R.layout.bottom_sheet_hashtag_large : R.layout.bottom_sheet_hashtag, null);
        bottomSheetBuilder.setCustomView(sheetView);

        /*
         * find views
         */
        TagContainerLayout mLayout = (TagContainerLayout) ViewUtil.findById(sheetView, R.id.into_tags);

        // The game is re-read so the sheet shows current likes. If it is no longer found, no sheet
        // is shown.
        TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
        if (tordObject == null) {
            return;
        }

        String hashTags = tordObject.getRecipientLikes();
        // split drops trailing empty strings but keeps inner ones. "a,b,,c" gives four tags
        // including one empty tag, "a,b," gives two, and "" gives a single empty tag.
        String[] hashTag = hashTags.split(",");

        ArrayList<String> names = new ArrayList<>();
        Collections.addAll(names, hashTag);

        mLayout.setTags(names);

        final BottomSheet bottomSheet = bottomSheetBuilder.create();
        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg_view));
    }

    private void showLimits() {

        // 1. 创建BottomSheet Builder
        BottomSheet.Builder bottomSheetBuilder = new BottomSheet.Builder(this);
        // 2. 是否使用硬件层
        bottomSheetBuilder.setUseHardwareLayer(false);
        // 3. 是否需要底部补白
        bottomSheetBuilder.setApplyBottomPadding(false);
        // 4. 是否需要顶部补白
        bottomSheetBuilder.setApplyTopPadding(true);
        // 5. 是否需要背景
        bottomSheetBuilder.setDimBehind(true);

        // 6. 加载自定义布局
        View sheetView = getLayoutInflater().inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ?
                R.layout.bottom_sheet_hashtag_large : R.layout.bottom_sheet_hashtag, null);
        // 7. 在BottomSheet Builder中添加自定义布局
        bottomSheetBuilder.setCustomView(sheetView);
        // 8. TagLayout
        TagContainerLayout mLayout = (TagContainerLayout) ViewUtil.findById(sheetView, R.id.into_tags);

        // 9. set tag background and border color
        mLayout.setTagBackgroundColor(ContextCompat.getColor(this, R.color.into_limits_dark));
        // Background and border use the same color.
        mLayout.setTagBorderColor(ContextCompat.getColor(this, R.color.into_limits_dark));

        // 10. load the game and read the recipient's limits
        TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
        // If the game is no longer found, the method returns before the sheet is created, so
        // nothing is shown.
        if (tordObject == null) {
            return;
        }
        // Limits use the same comma-separated format and split rules as likes.
        String hashTags = tordObject.getRecipientLimits();
        String[] hashTag = hashTags.split(",");

        ArrayList<String> names = new ArrayList<>();
        Collections.addAll(names, hashTag);

        mLayout.setTags(names);


        // 11. 创建BottomSheet对象
        final BottomSheet bottomSheet = bottomSheetBuilder.create();
        // 12. 显示
        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg_view));
    }


}
