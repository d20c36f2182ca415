package com.jalravio.activities.ui;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;
import com.jalravio.R;
import com.jalravio.activities.base.BaseActivity;
import com.jalravio.adapters.GameSettingsAdapter;
import com.jalravio.fragments.dialog.StartOverviewDialog;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.BottomSheet;
import com.jalravio.media.camera.components.widget.LinearLayoutManager;
import com.jalravio.media.camera.components.widget.RecyclerView;
import com.jalravio.objects.AcceptTordObject;
import com.jalravio.objects.TordObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.HiddenShot;
import com.jalravio.utils.ViewUtil;
import com.jalravio.utils.views.OnSingleClickListener;
import com.jalravio.utils.views.rate.AppRate;
import com.jalravio.utils.views.rate.PreferenceHelper;
import com.jalravio.utils.views.tagview.TagContainerLayout;
import com.kennyc.view.MultiStateView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RoundCompletedActivity extends BaseActivity implements NotificationCenter.NotificationCenterDelegate, StartOverviewDialog.onStartCompleteListener {

    private File tempFile;

    private int mNewContent, mHistoryPosition = 1;
    private TordObject mTordObject;

    private void onSettingClicked() {
        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);

        View view;
        boolean largeFont = Prefs.getBoolean("preferenceTextSizeLarge", false);

        if (largeFont) {
            view = getLayoutInflater().inflate(R.layout.bottom_sheet_content_large, null);
        } else {
            view = getLayoutInflater().inflate(R.layout.bottom_sheet_content, null);
        }

        builder.setCustomView(view);

        View introductionBg = ViewUtil.findById(view, R.id.into_introduction_bg);
        View playingBg = ViewUtil.findById(view, R.id.into_playing_bg);
        View sexyBg = ViewUtil.findById(view, R.id.into_sexy_bg);
        View extremeBg = ViewUtil.findById(view, R.id.into_extreme_bg);

        View introductionStroke = ViewUtil.findById(view, R.id.into_introduction_stroke);
        View playingStroke = ViewUtil.findById(view, R.id.into_playing_stroke);
        View sexyStroke = ViewUtil.findById(view, R.id.into_sexy_stroke);
        View extremeStroke = ViewUtil.findById(view, R.id.into_extreme_stroke);

        ImageView introductionIcon = ViewUtil.findById(view, R.id.into_introduction_icon);
        ImageView playingIcon = ViewUtil.findById(view, R.id.into_playing_icon);
        ImageView sexyIcon = ViewUtil.findById(view, R.id.into_sexy_icon);
        ImageView extremeIcon = ViewUtil.findById(view, R.id.into_extreme_icon);

        // Values 1 to 4 map to introduction, playing, sexy and extreme. Any other value leaves all
        // four unselected, and the unselected look comes from the layout.
        if (mNewContent == 1) {
            introductionStroke.setAlpha(1f);
            introductionIcon.setImageResource(R.drawable.into_ic_dares_content_checked);
        } else if (mNewContent == 2) {
            playingStroke.setAlpha(1f);
            playingIcon.setImageResource(R.drawable.into_ic_dares_content_checked);
        } else if (mNewContent == 3) {
            sexyStroke.setAlpha(1f);
            sexyIcon.setImageResource(R.drawable.into_ic_dares_content_checked);
        } else if (mNewContent == 4) {
            extremeStroke.setAlpha(1f);
            extremeIcon.setImageResource(R.drawable.into_ic_dares_content_checked);
        }

        // Each handler selects its own option and clears the other three, so at most one option is
        // highlighted. A new option needs a line in all four handlers.
        introductionBg.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Stored in the field, so the choice outlives the sheet and preselects the option
                // the next time it opens.
                mNewContent = 1;
                introductionStroke.setAlpha(1f);
                introductionIcon.setImageResource(R.drawable.into_ic_dares_content_checked);
                playingStroke.setAlpha(0f);
                playingIcon.setImageResource(R.drawable.into_ic_dares_content_unchecked);
                sexyStroke.setAlpha(0f);
                sexyIcon.setImageResource(R.drawable.into_ic_dares_content_unchecked);
                extremeStroke.setAlpha(0f);
                extremeIcon.setImageResource(R.drawable.into_ic_dares_content_unchecked);
            }
        });

        playingBg.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mNewContent = 2;
                playingStroke.setAlpha(1f);
                playingIcon.setImageResource(R.drawable.into_ic_dares_content_checked);
                introductionStroke.setAlpha(0f);
                introductionIcon.setImageResource(R.drawable.into_ic_dares_content_unchecked);
                sexyStroke.setAlpha(0f);
                sexyIcon.setImageResource(R.drawable.into_ic_dares_content_unchecked);
                extremeStroke.setAlpha(0f);
                extremeIcon.setImageResource(R.drawable.into_ic_dares_content_unchecked);
            }
        });

        sexyBg.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mNewContent = 3;
                sexyStroke.setAlpha(1f);
                sexyIcon.setImageResource(R.drawable.into_ic_dares_content_checked);
                introductionStroke.setAlpha(0f);
                introductionIcon.setImageResource(R.drawable.into_ic_dares_content_unchecked);
                playingStroke.setAlpha(0f);
                playingIcon.setImageResource(R.drawable.into_ic_dares_content_unchecked);
                extremeStroke.setAlpha(0f);
                extremeIcon.setImageResource(R.drawable.into_ic_dares_content_unchecked);
            }
        });

        extremeBg.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mNewContent = 4;
                extremeStroke.setAlpha(1f);
                extremeIcon.setImageResource(R.drawable.into_ic_dares_content_checked);
                introductionStroke.setAlpha(0f);
                introductionIcon.setImageResource(R.drawable.into_ic_dares_content_unchecked);
                playingStroke.setAlpha(0f);
                playingIcon.setImageResource(R.drawable.into_ic_dares_content_unchecked);
                sexyStroke.setAlpha(0f);
                sexyIcon.setImageResource(R.drawable.into_ic_dares_content_unchecked);
            }
        });

        BottomSheet sheet = builder.create();

        sheet.show();

        sheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_dare_bg));
    }

    /**
     * Builds the share text and hands it to HiddenShot with a fresh picture path. Returns early
     * with no game loaded, since every branch reads from it.
     */
    private void onShareClicked() {
        if (mTordObject == null) {
            return;
        }

        String recipientUsername = mTordObject.getRecipientUsername();

        if (!TextUtils.isEmpty(recipientUsername)) {
            // Capitalises only the first letter, so "alex" becomes "Alex". Null and empty names
            // skip this because substring(0, 1) would throw on them.
            recipientUsername = recipientUsername.substring(0, 1).toUpperCase() + recipientUsername.substring(1);
        }

        // Kept in a field rather than a local so the file reference outlives this call.
        tempFile = AndroidUtilities.generatePicturePath();

        String message;

        // A userProfileType of 1 for this user picks a message with no username link. Otherwise
        // the recipient's profile type chooses between the two linked messages.
        if (Prefs.getInt("userProfileType", 0) == 1) {
            message = getString(R.string.into_round_complete_share_paid2, recipientUsername);
        } else {
            if (mTordObject.getRecipientProfileType() == 1) {
                message = getString(R.string.into_round_complete_share_paid1, recipientUsername, getString(R.string.into_share_com, Prefs.getString("username", null)));
            } else {
                message = getString(R.string.into_round_complete_share, recipientUsername, getString(R.string.into_share_com, Prefs.getString("username", null)));
            }
        }

        HiddenShot.getInstance().buildShotAndShare(this, message, tempFile);
    }

    /**
     * Reloads the game from the helper before passing it on, so the profile screen receives the
     * stored record rather than the copy held here.
     */
    private void onToolbarClicked() {
        if (mTordObject == null) {
            return;
        }

        mTordObject = helper.getTordObjectByGameId(mTordObject.getGameId());

        Intent intent = new Intent(this, ViewTordProfileActivity.class);
        intent.putExtra("tordObject", mTordObject);
        startActivityForResult(intent, 200);
        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }

    /**
     * Grants 10 coins on every call, with no once-only flag. The powers update and the stored coin
     * count use the same amount, so keep the two in step.
     */
    private void rewardFromRandom() {
        WorkLauncher.scheduleUpdatePowersAll(10);

        Prefs.putInt("userCoins", Prefs.getInt("userCoins", 0) + 10);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);

        LayoutInflater inflater = LayoutInflater.from(this);
        boolean largeFont = Prefs.getBoolean("preferenceTextSizeLarge", false);
        View view;

        if (largeFont) {
            view = inflater.inflate(R.layout.into_alert_view_dark_large, null);
        } else {
            view = inflater.inflate(R.layout.into_alert_view_dark, null);
        }

        builder.setView(view);

        builder.setCancelable(false);

        String username = Prefs.getString("username", null);

        String header = getString(R.string.into_alert_first_round_completed_title, username);
        String description = getString(R.string.into_alert_rewarded_from_random_desc);
        int ok = R.string.into_btn_okay;

        TextView headerTv = ViewUtil.findById(view, R.id.into_title_error);
        TextView descriptionTv = ViewUtil.findById(view, R.id.into_desc_error);

        headerTv.setText(header);
        descriptionTv.setText(description);

        builder.setPositiveButton(ok, null);

        // Small screens get 14 or 15 depending on the large-text setting. Tablet options 1 and 2
        // raise this to 17 or 18, so large text on option 2 gives dp(18).
        float size;

        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            size = AndroidUtilities.dp(15);
        } else {
            size = AndroidUtilities.dp(14);
        }


        if (AndroidUtilities.getTabletOption() == 1) {
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                size = AndroidUtilities.dp(18);
            } else {
                size = AndroidUtilities.dp(17);
            }
        } else {
            if (AndroidUtilities.getTabletOption() == 2) {
                if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                    size = AndroidUtilities.dp(18);
                } else {
                    size = AndroidUtilities.dp(17);
                }
            }
        }

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // Size is set in pixel units, so the value from dp(...) is used as it is. The buttons only
        // exist after show(), so these calls must stay below it.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * Shows the first-round reward at most once. The flag is written before the dialog is built,
     * so a later call returns early even if this dialog never appears.
     */
    private void rewardUserDialog() {
        if (isFinishing()) {
            return;
        }

        if (Prefs.getBoolean("roundCompletedFirstTime", false)) {
            return;
        }

        Prefs.putBoolean("roundCompletedFirstTime", true);

        // Same 10-point grant as rewardFromRandom. Keep the powers update and the coin increment
        // equal.
        WorkLauncher.scheduleUpdatePowersAll(10);

        Prefs.putInt("userCoins", Prefs.getInt("userCoins", 0) + 10);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);

        LayoutInflater inflater = LayoutInflater.from(this);
        boolean largeFont = Prefs.getBoolean("preferenceTextSizeLarge", false);
        View view;

        if (largeFont) {
            view = inflater.inflate(R.layout.into_alert_view_dark_large, null);
        } else {
            view = inflater.inflate(R.layout.into_alert_view_dark, null);
        }

        builder.setView(view);

        builder.setCancelable(false);

        String username = Prefs.getString("username", null);

        // Only picks the description text. The once-only guard is "roundCompletedFirstTime", not
        // this key.
        boolean firstTime = Prefs.getBoolean("roundCompletedFirstTimeCheck", false);

        String header = getString(R.string.into_alert_first_round_completed_title, username);
        String description;

        if (firstTime) {
            description = getString(R.string.into_alert_first_round_completed_desc);
        } else {
            description = getString(R.string.into_alert_first_round_completed_desc2);
        }

        int ok = R.string.into_btn_okay;

        TextView headerTv = ViewUtil.findById(view, R.id.into_title_error);
        TextView descriptionTv = ViewUtil.findById(view, R.id.into_desc_error);

        headerTv.setText(header);
        descriptionTv.setText(description);

        // Offers the rating dialog only when PreferenceHelper allows it. The call is posted 200 ms
        // later rather than run inside the click callback.
        builder.setPositiveButton(ok, (dialog, which) -> {
            if (!PreferenceHelper.getIsAgreeShowDialog(getApplicationContext())) {
                return;
            }

            AndroidUtilities.runOnUIThread(() -> AppRate.with(this).showRateDialog(this), 200);
        });

        float size;

        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            size = AndroidUtilities.dp(15);
        } else {
            size = AndroidUtilities.dp(14);
        }


        if (AndroidUtilities.getTabletOption() == 1) {
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                size = AndroidUtilities.dp(18);
            } else {
                size = AndroidUtilities.dp(17);
            }
        } else {
            if (AndroidUtilities.getTabletOption() == 2) {
                if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                    size = AndroidUtilities.dp(18);
                } else {
                    size = AndroidUtilities.dp(17);
                }
            }
        }

        AlertDialog alertDialog = builder.create();

        // Checked again after building, since the activity may have started finishing meanwhile. A
        // dialog is never shown on a finishing activity.
        if (isFinishing()) {
            return;
        }
        alertDialog.show();

        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * Shows the game's current settings as a fixed six-row list. Reads mTordObject directly, so it
     * needs a loaded game.
     */
    private void showGameSettings() {
        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);

        View view = getLayoutInflater().inflate(R.layout.bottom_sheet_tord_game_settings, null);
        builder.setCustomView(view);

        MultiStateView multiStateView = ViewUtil.findById(view, R.id.into_multi_state);
        RecyclerView recyclerView = ViewUtil.findById(view, R.id.into_recycler_view);

        int gameMode = mTordObject.getGameMode();
        int gamePlayStyle = mTordObject.getGamePlayStyle();
        int gameContent = mTordObject.getGameContent();
        int gameLives = mTordObject.getGameLives();
        int gameSkipping = mTordObject.getGameSkipping();
        int gameTimeLimit = mTordObject.getGameTimeLimit();

        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), 1, false));
        recyclerView.setHasFixedSize(true);

        List<AcceptTordObject> acceptTordObjectList = new ArrayList<>();
        // Only the first argument differs, 1 to 6, giving one row per value. Every row carries the
        // full settings set.
        acceptTordObjectList.add(new AcceptTordObject(1, gameMode, gamePlayStyle, gameContent, gameLives, gameSkipping, gameTimeLimit));
        acceptTordObjectList.add(new AcceptTordObject(2, gameMode, gamePlayStyle, gameContent, gameLives, gameSkipping, gameTimeLimit));
        acceptTordObjectList.add(new AcceptTordObject(3, gameMode, gamePlayStyle, gameContent, gameLives, gameSkipping, gameTimeLimit));
        acceptTordObjectList.add(new AcceptTordObject(4, gameMode, gamePlayStyle, gameContent, gameLives, gameSkipping, gameTimeLimit));
        acceptTordObjectList.add(new AcceptTordObject(5, gameMode, gamePlayStyle, gameContent, gameLives, gameSkipping, gameTimeLimit));
        acceptTordObjectList.add(new AcceptTordObject(6, gameMode, gamePlayStyle, gameContent, gameLives, gameSkipping, gameTimeLimit));

        GameSettingsAdapter gameSettingsAdapter = new GameSettingsAdapter(this, acceptTordObjectList);
        recyclerView.setAdapter(gameSettingsAdapter);

        // The list is filled synchronously above, so the content state is set at once and no
        // loading state is shown.
        multiStateView.setViewState(MultiStateView.ViewState.CONTENT);

        BottomSheet sheet = builder.create();
        sheet.setAllowNestedScroll(true);
        sheet.show();

        sheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_dare_bg_dark));
    }

    /**
     * Mode 2 with play style 2 shows received history only, with the tabs hidden. Otherwise tab 0
     * loads sent history and any other tab loads received history.
     */
    private void showHistory() {
        if (mTordObject == null) {
            return;
        }

        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);

        View view;

        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            view = getLayoutInflater().inflate(R.layout.bottom_sheet_history_large, null);
        } else {
            view = getLayoutInflater().inflate(R.layout.bottom_sheet_history, null);
        }

        builder.setCustomView(view);

        TabLayout tabLayout = ViewUtil.findById(view, R.id.into_tab_layout);

        if (mTordObject.getGameMode() == 2 && mTordObject.getGamePlayStyle() == 2) {
            tabLayout.setVisibility(View.GONE);
        } else {
            tabLayout.setVisibility(View.VISIBLE);
            // The listener is added before tab 1 is selected below, so that selection runs the
            // listener and loads received history.
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    mHistoryPosition = tab.getPosition();

                    if (mHistoryPosition == 0) {
                        loadSentHistory(view);
                    } else {
                        loadReceivedHistory(view);
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });

            // Opens on the received tab, matching the default mHistoryPosition of 1.
            TabLayout.Tab tab = tabLayout.getTabAt(1);
            if (tab != null) {
                tab.select();
            }

        }

        // Covers the hidden-tab case, where no tab listener runs.
        loadReceivedHistory(view);

        BottomSheet sheet = builder.create();
        sheet.show();

        sheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg));
    }

    /**
     * Lists the recipient's likes as tags from the stored comma-separated string.
     */
    private void showLikes() {
        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);

        View view;

        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            view = getLayoutInflater().inflate(R.layout.bottom_sheet_hashtag_large, null);
        } else {
            view = getLayoutInflater().inflate(R.layout.bottom_sheet_hashtag, null);
        }

        builder.setCustomView(view);

        TagContainerLayout mTags = ViewUtil.findById(view, R.id.into_tags);

        // Looked up fresh by game id. If the record is gone, this returns before any sheet is
        // created.
        TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());

        if (tordObject == null) {
            return;
        }

        // "music,travel" gives two tags. An empty string gives one empty tag, and trailing empty
        // items such as in "a,b," are dropped by split.
        String[] tags = tordObject.getRecipientLikes().split(",");

        ArrayList<String> likeList = new ArrayList<>();
        Collections.addAll(likeList, tags);

        mTags.setTags(likeList);

        BottomSheet sheet = builder.create();
        sheet.show();

        sheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg_view));
    }

    /**
     * Same flow as showLikes, but reads the recipient's limits string.
     */
    private void showLimits() {
        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);

        View view;

        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            view = getLayoutInflater().inflate(R.layout.bottom_sheet_hashtag_large, null);
        } else {
            view = getLayoutInflater().inflate(R.layout.bottom_sheet_hashtag, null);
        }

        builder.setCustomView(view);

        TagContainerLayout mTags = ViewUtil.findById(view, R.id.into_tags);

        TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());

        if (tordObject == null) {
            return;
        }

        // Split on commas exactly as in showLikes, with the same empty and trailing-comma
        // behaviour.
        String[] tags = tordObject.getRecipientLimits().split(",");

        ArrayList<String> limitList = new ArrayList<>();
        Collections.addAll(limitList, tags);

        mTags.setTags(limitList);

        BottomSheet sheet = builder.create();
        sheet.show();

        sheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg_view));
    }

    /**
     * Shows one reaction message. pos picks slot 1 to 5, and received chooses the other player's
     * message over this user's own. Any other pos leaves the text empty.
     */
    private void showMessageHistory(int pos, boolean received) {
        TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());

        if (tordObject == null) {
            return;
        }

        String message = "";

        if (pos == 1) {
            if (received) {
                message = tordObject.getGameReactionMessageReceived1();
            } else {
                message = tordObject.getGameReactionMessage1();
            }
        } else if (pos == 2) {
            if (received) {
                message = tordObject.getGameReactionMessageReceived2();
            } else {
                message = tordObject.getGameReactionMessage2();
            }
        } else if (pos == 3) {
            if (received) {
                message = tordObject.getGameReactionMessageReceived3();
            } else {
                message = tordObject.getGameReactionMessage3();
            }
        } else if (pos == 4) {
            if (received) {
                message = tordObject.getGameReactionMessageReceived4();
            } else {
                message = tordObject.getGameReactionMessage4();
            }
        } else if (pos == 5) {
            if (received) {
                message = tordObject.getGameReactionMessageReceived5();
            } else {
                message = tordObject.getGameReactionMessage5();
            }
        }

        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);
        // Only this sheet sets a dim amount. The others use the builder's default.
        builder.setDimAmount(80);

        View view;

        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            view = getLayoutInflater().inflate(R.layout.bottom_sheet_message_large, null);
        } else {
            view = getLayoutInflater().inflate(R.layout.bottom_sheet_message, null);
        }

        builder.setCustomView(view);

        TextView textView = ViewUtil.findById(view, R.id.into_expectation_desc);

        textView.setText(message);

        BottomSheet sheet = builder.create();
        sheet.show();

        sheet.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.into_dare_bg));
    }
}
