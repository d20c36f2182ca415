/*
 * Sets up a group game of up to ten named players before play starts. The list row at adapter
 * position 0 holds every player's name and avatar id, and it is the only player state on the
 * screen. The add, edit, remove and avatar callbacks each read that row, change one slot and write
 * it back with setItem(object, 0). onStartClicked checks that there are enough players and gates
 * guests who have played several games. It then saves the row's data through helper under
 * mTempGameId, reads the stored game back and opens GroupTordSpinActivity with it. The screen
 * observes localUserKeyChanged from initViews until onDestroy, so it can close the register sheet.
 */
package com.jalravio.activities.ui.group;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.R;
import com.jalravio.activities.base.BaseActivity;
import com.jalravio.activities.login.LoginActivity;
import com.jalravio.activities.register.LaunchActivity;
import com.jalravio.activities.ui.HelpActivity;
import com.jalravio.activities.ui.LockTillVerifiedActivity;
import com.jalravio.activities.ui.NewUpdateActivity;
import com.jalravio.adapters.AvatarAdapter;
import com.jalravio.adapters.StartTordGroupAdapter;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.BottomSheet;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.media.camera.components.EditTextTint;
import com.jalravio.media.camera.components.widget.GridLayoutManager;
import com.jalravio.media.camera.components.widget.LinearLayoutManager;
import com.jalravio.media.camera.components.widget.RecyclerView;
import com.jalravio.media.imageloader.UserConfig;
import com.jalravio.objects.AvatarObject;
import com.jalravio.objects.StartTordObject;
import com.jalravio.objects.TordObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.ViewUtil;
import com.jalravio.utils.typeface.SpannableBuilder;
import com.jalravio.utils.views.OnSingleClickListener;
import com.jalravio.utils.views.recyclerview.GridSpacingItemDecorationAvatar;
import com.kennyc.view.MultiStateView;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives player row callbacks from StartTordGroupAdapter and user key changes from
 * NotificationCenter. All player data lives in the adapter, not in fields of this activity.
 */
public class GroupStartTordActivity extends BaseActivity implements StartTordGroupAdapter.clickListener, NotificationCenter.NotificationCenterDelegate {

    private RecyclerView mRecyclerView;
    private StartTordGroupAdapter mAdapter;
    /**
     * Tapping this container starts the game through onStartClicked; initData makes it visible.
     */
    private ConstraintLayout mDareBtnHolder;

    private ImageButton mBack;
    private MultiStateView mMultiState;
    /**
     * Kept in a field only so didReceivedNotification can dismiss the sheet that
     * showRegisterDialog created.
     */
    private BottomSheet mRegisterSheet;

    private RelativeLayout mAdTop;

    /**
     * Set only when moving forward to the spin screen, so that finish() skips the backward slide
     * animation.
     */
    private boolean mFinishing;

    /**
     * Game id used to save and reload the game. It comes from the "tempGameId" intent extra on a
     * fresh start and from the saved bundle after recreation. getInt yields 0 when the key is
     * absent.
     */
    private int mTempGameId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The large-text preference chooses between two layouts. Both must define every view id
        // that initViews looks up.
        setContentView(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.activity_group_start_tord_large : R.layout.activity_group_start_tord);

        initViews();
        // initViews may redirect to a lock screen and finish before the views are bound
        if (isFinishing()) {
            return;
        }
        initData(savedInstanceState);
        initDrawables();
        initAds();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // A global lock flag closes this screen whenever it is paused, so it is not left behind
        // the lock screen.
        if (UserConfig.appLocked) {
            finish();
        }
    }

    private void initViews() {

        // The verification lock is checked before the update lock, so if both flags are set only
        // LockTillVerifiedActivity opens. Either redirect returns before any view is bound and
        // before the observer is registered.
        if(Prefs.getBoolean("lockedUntilVerified", false)) {
            Intent intent = new Intent(getApplicationContext(), LockTillVerifiedActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        if(Prefs.getBoolean("lockedUntilUpdated", false)) {
            Intent intent = new Intent(getApplicationContext(), NewUpdateActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        mAdTop = (RelativeLayout) findViewById(R.id.into_ad_top);

        mBack = (ImageButton) findViewById(R.id.into_back);
        // Back simply finishes. The overridden finish() then plays the left-to-right slide because
        // mFinishing is still false.
        mBack.setOnClickListener(v -> {
            finish();
        });

        mMultiState = (MultiStateView) findViewById(R.id.into_multi_state);
        mRecyclerView = (RecyclerView) findViewById(R.id.into_recycler_view);
        mDareBtnHolder = (ConstraintLayout) findViewById(R.id.into_btn_dare_holder);
        mDareBtnHolder.setOnClickListener(v -> onStartClicked());

        // Paired with the removeObserver call in onDestroy. The registration lets an open register
        // sheet close once the user signs in.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUserKeyChanged);
    }

    private void initData(Bundle bundle) {

        // On recreation the game id is read from the bundle by calling onRestoreInstanceState
        // directly, because the framework's own call happens later, after onCreate. Both calls
        // only read the same key, so running it twice is harmless.
        if (bundle != null) {

            onRestoreInstanceState(bundle);

        } else {

            if (getIntent() != null && getIntent().getExtras() != null) {

                mTempGameId = getIntent().getExtras().getInt("tempGameId");
            }
        }

        // The start button is shown only after the list is built, because onStartClicked needs
        // mAdapter.
        mDareBtnHolder.setVisibility(View.VISIBLE);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);

        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);

        List<StartTordObject> objects = new ArrayList<>();
        // Player 1 in row 0 starts as the stored username when a user key exists, otherwise as the
        // prompt text. That prompt counts as a name, so a guest already has one filled slot. If a
        // user key exists but no username is stored, slot 1 starts as null.
        objects.add(new StartTordObject(1, !TextUtils.isEmpty(Prefs.getString("userKey", null)) ? Prefs.getString("username", null) : getString(R.string.into_start_game_enter)));
        // Rows 2 to 5 are built from their ids alone; the adapter decides what each one shows.
        objects.add(new StartTordObject(2));
        objects.add(new StartTordObject(3));
        objects.add(new StartTordObject(4));
        objects.add(new StartTordObject(5));

        // The activity is both the context and the click listener, so every row action comes back
        // to the callbacks below.
        mAdapter = new StartTordGroupAdapter(this, objects);
        mAdapter.setListener(this);
        mRecyclerView.setAdapter(mAdapter);

        mMultiState.setViewState(MultiStateView.ViewState.CONTENT);
    }

    private void initDrawables() {

        // Circular 42dp pressed-state background for the back button, primary colour normally and
        // 85% white when pressed.
        Drawable bgDrawable = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.colorPrimary), ContextCompat.getColor(this, R.color.fashion_white_85));
        mBack.setBackground(bgDrawable);
    }

    private void initAds() {

        // The top ad container is always hidden on this screen.
        mAdTop.setVisibility(View.GONE);
    }

    /**
     * Opens a text dialog for a new player name and puts the accepted name into the first empty
     * slot among players 2 to 10. Slot 1 is never filled from here. onAddClicked first rules out a
     * completely full row.
     */
    private void onAddPlayer() {

        LayoutInflater li = LayoutInflater.from(this);
        View view = li.inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.item_view_enter_work_large : R.layout.item_view_enter_work, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        builder.setView(view);

        final EditText work = (EditText) view.findViewById(R.id.into_work);
        work.setHint(getString(R.string.into_dialog_add_player));

        try {
            EditTextTint.applyColor(work, ContextCompat.getColor(this, R.color.into_settings_location), ContextCompat.getColor(this, R.color.into_settings_location));
        } catch (EditTextTint.EditTextTintError e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        work.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) { }
            // s is the text before the change, so the warning first appears when an edit starts on
            // text that is already 26 characters long. Nothing stops the typing itself; the
            // positive button enforces the limit.
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                if (s.length() > 25) {
                    Toast.makeText(GroupStartTordActivity.this, R.string.into_toast_name_length, Toast.LENGTH_SHORT).show();
                }
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
        });

        builder.setPositiveButton(R.string.into_btn_add, (dialog, id) -> {

            if (mAdapter == null) {
                return;
            }

            // Only space characters are stripped for this check. An all-space entry such as "   "
            // adds nothing and just hides the keyboard, while tabs or other whitespace would pass.
            if (!TextUtils.isEmpty(work.getText().toString().replace(" ",""))) {

                String username = work.getText().toString();

                // The limit counts the text as typed, spaces included. A 26-character name is
                // refused with the toast and no slot is filled.
                if (username.length() > 25) {
                    // Show toast warning
                    Toast.makeText(GroupStartTordActivity.this, R.string.into_toast_name_length, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!TextUtils.isEmpty(username)) {
                    // Only the first character is upper-cased, so "alex" becomes "Alex". " bob"
                    // keeps its leading space and stays lower case.
                    username = username.substring(0, 1).toUpperCase() + username.substring(1);
                }

                StartTordObject object = mAdapter.getItem(0);

                // Slots are checked in order from 2 to 10 and the first empty one wins. For
                // example, if 2 and 4 are filled and 3 was cleared by onRemoveClicked, the new
                // name goes into 3.
                if (TextUtils.isEmpty(object.getGroupUsernamePlayer2())) {

                    object.setGroupUsernamePlayer2(username);

                } else if (TextUtils.isEmpty(object.getGroupUsernamePlayer3())) {

                    object.setGroupUsernamePlayer3(username);

                } else if (TextUtils.isEmpty(object.getGroupUsernamePlayer4())) {

                    object.setGroupUsernamePlayer4(username);

                } else if (TextUtils.isEmpty(object.getGroupUsernamePlayer5())) {

                    object.setGroupUsernamePlayer5(username);

                } else if (TextUtils.isEmpty(object.getGroupUsernamePlayer6())) {

                    object.setGroupUsernamePlayer6(username);

                } else if (TextUtils.isEmpty(object.getGroupUsernamePlayer7())) {

                    object.setGroupUsernamePlayer7(username);

                } else if (TextUtils.isEmpty(object.getGroupUsernamePlayer8())) {

                    object.setGroupUsernamePlayer8(username);

                } else if (TextUtils.isEmpty(object.getGroupUsernamePlayer9())) {

                    object.setGroupUsernamePlayer9(username);

                } else if (TextUtils.isEmpty(object.getGroupUsernamePlayer10())) {

                    object.setGroupUsernamePlayer10(username);

                } else {

                    // Reached when slots 2 to 10 are all full but slot 1 is empty, a case that
                    // passes onAddClicked's count of nine. The toast shows and the name is
                    // dropped.
                    Toast.makeText(getApplicationContext(), R.string.into_toast_max_players_reached, Toast.LENGTH_SHORT).show();
                    hideKeyboard(work);
                    return;
                }

                // Writing the same object back to position 0 lets the adapter refresh the row.
                mAdapter.setItem(object,0);
            }

            hideKeyboard(work);
        })
                .setNegativeButton(R.string.into_btn_cancel,
                        (dialog, id) -> {
                            hideKeyboard(work);
                            dialog.cancel();
                        });

        AlertDialog alertDialog = builder.create();
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.into_dialog_work));
        }
        alertDialog.show();

        // The keyboard is forced open after show() so the field can be typed into at once. Each
        // confirm and cancel path that ends in hideKeyboard closes it again.
        work.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    /**
     * Renames the player in slot index, which runs from 1 to 10, using the same validation and
     * capitalisation as onAddPlayer. The dialog opens pre-filled with the current name.
     */
    private void onEditPlayer(String username, int index) {
        LayoutInflater li = LayoutInflater.from(this);
        View view = li.inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.item_view_enter_work_large : R.layout.item_view_enter_work, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        builder.setView(view);

        final EditText work = (EditText) view.findViewById(R.id.into_work);
        work.setHint(getString(R.string.into_dialog_enter_player));

        try {
            EditTextTint.applyColor(work, ContextCompat.getColor(this, R.color.into_settings_location), ContextCompat.getColor(this, R.color.into_settings_location));
        } catch (EditTextTint.EditTextTintError e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        if (!TextUtils.isEmpty(username)) {

            work.setText(username);
            // Places the cursor after the existing name so that typing appends to it.
            work.setSelection(username.length());
        }

        work.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) { }
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                if (s.length() > 25) {
                    Toast.makeText(GroupStartTordActivity.this, R.string.into_toast_name_length, Toast.LENGTH_SHORT).show();
                }

            }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
        });

        builder.setPositiveButton(R.string.into_btn_edit, (dialog, id) -> {

            if (mAdapter == null) {
                return;
            }

            // Clearing the name to blanks does not empty the slot. A blank entry leaves the old
            // name unchanged, and only onRemoveClicked clears a slot.
            if (!TextUtils.isEmpty(work.getText().toString().replace(" ",""))) {

                String username2 = work.getText().toString();

                if (username2.length() > 25) {
                    // Show toast warning
                    Toast.makeText(GroupStartTordActivity.this, R.string.into_toast_name_length, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!TextUtils.isEmpty(username2)) {
                    username2 = username2.substring(0, 1).toUpperCase() + username2.substring(1);
                }

                StartTordObject object = mAdapter.getItem(0);

                // An index outside 1 to 10 changes nothing, but the row is still written back
                // below.
                if (index == 1) {
                    object.setGroupUsernamePlayer1(username2);
                } else if (index == 2) {
                    object.setGroupUsernamePlayer2(username2);
                } else if (index == 3) {
                    object.setGroupUsernamePlayer3(username2);
                } else if (index == 4) {
                    object.setGroupUsernamePlayer4(username2);
                } else if (index == 5) {
                    object.setGroupUsernamePlayer5(username2);
                } else if (index == 6) {
                    object.setGroupUsernamePlayer6(username2);
                } else if (index == 7) {
                    object.setGroupUsernamePlayer7(username2);
                } else if (index == 8) {
                    object.setGroupUsernamePlayer8(username2);
                } else if (index == 9) {
                    object.setGroupUsernamePlayer9(username2);
                } else if (index == 10) {
                    object.setGroupUsernamePlayer10(username2);
                }

                mAdapter.setItem(object,0);
            }

            hideKeyboard(work);
        })
                .setNegativeButton(R.string.into_btn_cancel,
                        (dialog, id) -> {
                            hideKeyboard(work);
                            dialog.cancel();
                        });

        AlertDialog alertDialog = builder.create();
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.into_dialog_work));
        }
        alertDialog.show();

        work.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    /**
     * Checks the player count and the guest limit, saves the game, then replaces this screen with
     * the spin screen. Each check that fails returns before anything is saved.
     */
    private void onStartClicked() {

        if (mAdapter == null) {
            return;
        }

        StartTordObject object = mAdapter.getItem(0);
        if (object == null) {
            return;
        }

        // Only slot 2 is checked. With slot 1 and slot 3 filled but slot 2 cleared, starting is
        // still refused.
        if (TextUtils.isEmpty(object.getGroupUsernamePlayer2())) {
            // Show toast, cannot start game until 2 player names have been added
            Toast.makeText(getApplicationContext(), R.string.into_toast_min_players_, Toast.LENGTH_SHORT).show();
            return;
        }

        // Guests without a user key may start four games. Stored counts 0 to 3 pass and are raised
        // to 1 to 4, and at a count of 4 the register sheet appears instead. The count is raised
        // before the game is saved.
        if (TextUtils.isEmpty(Prefs.getString("userKey", null))) {
            int count = Prefs.getInt("groupGameCountNoAccount", 0);
            if (count > 3) {
                showRegisterDialog();
                return;
            } else {
                Prefs.putInt("groupGameCountNoAccount", count + 1);
            }
        }

        // Counts the non-empty name slots. For example, names in slots 1, 2 and 5 give 3, and the
        // total is stored with the game.
        int totalPlayers = 0;

        if (!TextUtils.isEmpty(object.getGroupUsernamePlayer1())) totalPlayers++;
        if (!TextUtils.isEmpty(object.getGroupUsernamePlayer2())) totalPlayers++;
        if (!TextUtils.isEmpty(object.getGroupUsernamePlayer3())) totalPlayers++;
        if (!TextUtils.isEmpty(object.getGroupUsernamePlayer4())) totalPlayers++;
        if (!TextUtils.isEmpty(object.getGroupUsernamePlayer5())) totalPlayers++;
        if (!TextUtils.isEmpty(object.getGroupUsernamePlayer6())) totalPlayers++;
        if (!TextUtils.isEmpty(object.getGroupUsernamePlayer7())) totalPlayers++;
        if (!TextUtils.isEmpty(object.getGroupUsernamePlayer8())) totalPlayers++;
        if (!TextUtils.isEmpty(object.getGroupUsernamePlayer9())) totalPlayers++;
        if (!TextUtils.isEmpty(object.getGroupUsernamePlayer10())) totalPlayers++;

        // Saves all ten names, all ten avatar ids and the row's game settings under mTempGameId.
        // Empty slots are passed through as they are.
        helper.insertTordContract(mTempGameId,
                object.getGroupUsernamePlayer1(),
                object.getGroupUsernamePlayer2(),
                object.getGroupUsernamePlayer3(),
                object.getGroupUsernamePlayer4(),
                object.getGroupUsernamePlayer5(),
                object.getGroupUsernamePlayer6(),
                object.getGroupUsernamePlayer7(),
                object.getGroupUsernamePlayer8(),
                object.getGroupUsernamePlayer9(),
                object.getGroupUsernamePlayer10(),
                object.getGroupIconPlayer1(),
                object.getGroupIconPlayer2(),
                object.getGroupIconPlayer3(),
                object.getGroupIconPlayer4(),
                object.getGroupIconPlayer5(),
                object.getGroupIconPlayer6(),
                object.getGroupIconPlayer7(),
                object.getGroupIconPlayer8(),
                object.getGroupIconPlayer9(),
                object.getGroupIconPlayer10(),
                object.getGamePlayStyle(),
                object.getGamePlayContent(),
                object.getGameLives(),
                object.getGameSkipping(),
                object.getGameTimeLimit(),
                totalPlayers);

        // Observers are told about the game id only after the insert, so a list refreshed by this
        // game id can already see the new data.
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, mTempGameId);

        // The game is read back from storage rather than built here, so the spin screen gets
        // exactly what was saved.
        TordObject tordObject = helper.getTordObjectByGameId(mTempGameId);

        // Must be set before finish() so the overridden finish() keeps the forward slide that the
        // next line sets.
        mFinishing = true;

        Intent intent = new Intent(this, GroupTordSpinActivity.class);
        intent.putExtra("tordObject", tordObject);
        startActivity(intent);
        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
        finish();
    }

    /**
     * Shows a three-column bottom sheet of 36 avatars for player slot index. Every avatar id
     * already used by any player, including this one, is flagged. Choosing an avatar stores its id
     * in that slot and closes the sheet.
     */
    private void showAvatars(int index, List<Integer> selectedIcons) {

        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);

        View sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_tord_game_settings, null);
        builder.setCustomView(sheetView);

        MultiStateView multiStateView = (MultiStateView) ViewUtil.findById(sheetView, R.id.into_multi_state);
        RecyclerView recyclerView = (RecyclerView) ViewUtil.findById(sheetView, R.id.into_recycler_view);

        GridLayoutManager manager = new GridLayoutManager(getApplicationContext(), 3);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);

        List<AvatarObject> avatarObjects = new ArrayList<>();
        // The second argument is 1 when the avatar id is already taken and 0 otherwise. The
        // adapter decides how a taken avatar is shown.
        avatarObjects.add(new AvatarObject(1, selectedIcons.contains(1) ? 1 : 0));
        avatarObjects.add(new AvatarObject(2, selectedIcons.contains(2) ? 1 : 0));
        avatarObjects.add(new AvatarObject(3, selectedIcons.contains(3) ? 1 : 0));
        avatarObjects.add(new AvatarObject(4, selectedIcons.contains(4) ? 1 : 0));
        avatarObjects.add(new AvatarObject(5, selectedIcons.contains(5) ? 1 : 0));
        avatarObjects.add(new AvatarObject(6, selectedIcons.contains(6) ? 1 : 0));
        avatarObjects.add(new AvatarObject(7, selectedIcons.contains(7) ? 1 : 0));
        avatarObjects.add(new AvatarObject(8, selectedIcons.contains(8) ? 1 : 0));
        avatarObjects.add(new AvatarObject(9, selectedIcons.contains(9) ? 1 : 0));
        avatarObjects.add(new AvatarObject(10, selectedIcons.contains(10) ? 1 : 0));
        avatarObjects.add(new AvatarObject(11, selectedIcons.contains(11) ? 1 : 0));
        avatarObjects.add(new AvatarObject(12, selectedIcons.contains(12) ? 1 : 0));
        avatarObjects.add(new AvatarObject(13, selectedIcons.contains(13) ? 1 : 0));
        avatarObjects.add(new AvatarObject(14, selectedIcons.contains(14) ? 1 : 0));
        avatarObjects.add(new AvatarObject(15, selectedIcons.contains(15) ? 1 : 0));
        avatarObjects.add(new AvatarObject(16, selectedIcons.contains(16) ? 1 : 0));
        avatarObjects.add(new AvatarObject(17, selectedIcons.contains(17) ? 1 : 0));
        avatarObjects.add(new AvatarObject(18, selectedIcons.contains(18) ? 1 : 0));
        avatarObjects.add(new AvatarObject(19, selectedIcons.contains(19) ? 1 : 0));
        avatarObjects.add(new AvatarObject(20, selectedIcons.contains(20) ? 1 : 0));
        avatarObjects.add(new AvatarObject(21, selectedIcons.contains(21) ? 1 : 0));
        avatarObjects.add(new AvatarObject(22, selectedIcons.contains(22) ? 1 : 0));
        avatarObjects.add(new AvatarObject(23, selectedIcons.contains(23) ? 1 : 0));
        avatarObjects.add(new AvatarObject(24, selectedIcons.contains(24) ? 1 : 0));
        avatarObjects.add(new AvatarObject(25, selectedIcons.contains(25) ? 1 : 0));
        avatarObjects.add(new AvatarObject(26, selectedIcons.contains(26) ? 1 : 0));
        avatarObjects.add(new AvatarObject(27, selectedIcons.contains(27) ? 1 : 0));
        avatarObjects.add(new AvatarObject(28, selectedIcons.contains(28) ? 1 : 0));
        avatarObjects.add(new AvatarObject(29, selectedIcons.contains(29) ? 1 : 0));
        avatarObjects.add(new AvatarObject(30, selectedIcons.contains(30) ? 1 : 0));
        avatarObjects.add(new AvatarObject(31, selectedIcons.contains(31) ? 1 : 0));
        avatarObjects.add(new AvatarObject(32, selectedIcons.contains(32) ? 1 : 0));
        avatarObjects.add(new AvatarObject(33, selectedIcons.contains(33) ? 1 : 0));
        avatarObjects.add(new AvatarObject(34, selectedIcons.contains(34) ? 1 : 0));
        avatarObjects.add(new AvatarObject(35, selectedIcons.contains(35) ? 1 : 0));
        avatarObjects.add(new AvatarObject(36, selectedIcons.contains(36) ? 1 : 0));

        // Grid spacing is 45dp on phones, 50dp for tablet option 1 and 65dp for tablet option 2.
        int decoration = AndroidUtilities.dp(45);
        if (AndroidUtilities.getTabletOption() == 1) {
            decoration = AndroidUtilities.dp(50);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            decoration = AndroidUtilities.dp(65);
        }

        recyclerView.addItemDecoration(new GridSpacingItemDecorationAvatar(3, 0, decoration, true));

        // The sheet is created before the adapter listener so the listener's lambda can capture it
        // and dismiss it after a choice.
        BottomSheet sheet = builder.create();

        // The adapter is given the player index and hands it back as index1, which names the slot
        // that receives the chosen avatar id.
        AvatarAdapter adapter = new AvatarAdapter(this, avatarObjects, index);

        adapter.setListener((object, index1) -> {

            if (mAdapter == null) {
                return;
            }

            // The avatar id replaces the slot's previous icon. Other slots that use the same id
            // are left as they are.
            StartTordObject object1 = mAdapter.getItem(0);
            if (index1 == 1) {
                object1.setGroupIconPlayer1(object.getId());
            } else if (index1 == 2) {
                object1.setGroupIconPlayer2(object.getId());
            } else if (index1 == 3) {
                object1.setGroupIconPlayer3(object.getId());
            } else if (index1 == 4) {
                object1.setGroupIconPlayer4(object.getId());
            } else if (index1 == 5) {
                object1.setGroupIconPlayer5(object.getId());
            } else if (index1 == 6) {
                object1.setGroupIconPlayer6(object.getId());
            } else if (index1 == 7) {
                object1.setGroupIconPlayer7(object.getId());
            } else if (index1 == 8) {
                object1.setGroupIconPlayer8(object.getId());
            } else if (index1 == 9) {
                object1.setGroupIconPlayer9(object.getId());
            } else if (index1 == 10) {
                object1.setGroupIconPlayer10(object.getId());
            }

            mAdapter.setItem(object1, 0);

            sheet.dismiss();
        });

        recyclerView.setAdapter(adapter);

        multiStateView.setViewState(MultiStateView.ViewState.CONTENT);

        sheet.setAllowNestedScroll(true);
        sheet.show();
        // The background colour is applied after show().
        sheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_dare_bg_dark));
    }

    /**
     * Builds the sheet shown to guests over the game limit, offering help, registration and login.
     * None of its buttons closes it. It is dismissed when the user key changes, which
     * didReceivedNotification watches for.
     */
    private void showRegisterDialog() {

        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);
        // Dims the screen behind the sheet at level 80. BottomSheet decides how that number maps
        // to opacity.
        builder.setDimAmount(80);

        View sheetView = getLayoutInflater().inflate(R.layout.into_bottom_sheet_register, null);
        builder.setCustomView(sheetView);

        mRegisterSheet = builder.create();

        // Initialize components
        AppCompatImageButton help = (AppCompatImageButton) sheetView.findViewById(R.id.into_help);
        // Single-click listeners ignore rapid repeat taps, so one tap opens one screen.
        help.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(getApplicationContext(), HelpActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            }
        });

        Button register = (Button) sheetView.findViewById(R.id.into_btn_register);
        register.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Registration opens over this screen with the sheet still up. Completing it is
                // expected to raise localUserKeyChanged, which closes the sheet.
                Intent intent = new Intent(getApplicationContext(), LaunchActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            }
        });

        TextView login = (TextView) sheetView.findViewById(R.id.into_login);
        login.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            }
        });

        // Apply background drawables
        Drawable bgDrawable = Theme.createSimpleSelectorRoundRectDrawable(AndroidUtilities.dp(10), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85));
        Drawable helpDrawable = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(25), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85));
        login.setBackground(bgDrawable);
        help.setBackground(helpDrawable);

        // Apply spannable string
        SpannableBuilder builder1 = new SpannableBuilder(this);
        // Login text size is 12dp on phones, 13dp on tablet option 1 and 14dp on option 2. The
        // large-text preference adds 1dp to each size.
        int textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 13 : 12);
        if (AndroidUtilities.getTabletOption() == 1) {
            textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 14 : 13);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
        }
        // The two login phrases share a colour and size, with regular weight for the first and
        // semi-bold for the second. A plain space with no style joins them, which clearStyle makes
        // possible.
        builder1.createStyle().setColor(ContextCompat.getColor(this, R.color.white)).setFont("fonts/Poppins-Regular.ttf").setDpSize(textSize).apply()
                .append(getString(R.string.into_register_login1));
        builder1.clearStyle();
        builder1.append(" ");
        builder1.createStyle().setColor(ContextCompat.getColor(this, R.color.white)).setFont("fonts/Poppins-SemiBold.ttf").setDpSize(textSize).apply()
                .append(getString(R.string.into_register_login2));

        login.setText(builder1.build());

        mRegisterSheet.show();
        // A transparent sheet background lets the custom layout's own shape show through.
        mRegisterSheet.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the game id is saved. The player names live in the adapter row and are built fresh
        // by initData after recreation.
        outState.putInt("tempGameId", mTempGameId);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Called from initData as well as by the framework, and it expects a non-null bundle.
        mTempGameId = savedInstanceState.getInt("tempGameId");
    }

    @Override
    public void finish() {
        // The animation override runs after super.finish(). It is skipped when moving on to the
        // spin screen, so that transition keeps the forward slide.
        super.finish();

        if (mFinishing) {
            return;
        }
        overridePendingTransition(R.anim.into_anim_slide_from_left, R.anim.into_anim_slide_to_right);
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration from initViews so NotificationCenter stops calling into this
        // activity after it is destroyed.
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUserKeyChanged);
        super.onDestroy();
    }

    @Override
    public void onAddClicked() {

        if (mAdapter == null) {
            return;
        }

        StartTordObject object = mAdapter.getItem(0);

        int i = 0;
        if (!TextUtils.isEmpty(object.getGroupUsernamePlayer1())) i++;
        if (!TextUtils.isEmpty(object.getGroupUsernamePlayer2())) i++;
        if (!TextUtils.isEmpty(object.getGroupUsernamePlayer3())) i++;
        if (!TextUtils.isEmpty(object.getGroupUsernamePlayer4())) i++;
        if (!TextUtils.isEmpty(object.getGroupUsernamePlayer5())) i++;
        if (!TextUtils.isEmpty(object.getGroupUsernamePlayer6())) i++;
        if (!TextUtils.isEmpty(object.getGroupUsernamePlayer7())) i++;
        if (!TextUtils.isEmpty(object.getGroupUsernamePlayer8())) i++;
        if (!TextUtils.isEmpty(object.getGroupUsernamePlayer9())) i++;
        if (!TextUtils.isEmpty(object.getGroupUsernamePlayer10())) i++;

        if (i == 10) {
            Toast.makeText(getApplicationContext(), R.string.into_toast_max_players_reached, Toast.LENGTH_SHORT).show();
            return;
        }
        onAddPlayer();
    }

    @Override
    public void onEditClicked(String username, int id) {

        onEditPlayer(username, id);
    }

    @Override
    public void onProfileClicked(int index) {

        if (mAdapter == null) {
            return;
        }

        List<Integer> selectedIcons = new ArrayList<>();

        StartTordObject object = mAdapter.getItem(0);

        if (object.getGroupIconPlayer1() > 0) selectedIcons.add(object.getGroupIconPlayer1());
        if (object.getGroupIconPlayer2() > 0) selectedIcons.add(object.getGroupIconPlayer2());
        if (object.getGroupIconPlayer3() > 0) selectedIcons.add(object.getGroupIconPlayer3());
        if (object.getGroupIconPlayer4() > 0) selectedIcons.add(object.getGroupIconPlayer4());
        if (object.getGroupIconPlayer5() > 0) selectedIcons.add(object.getGroupIconPlayer5());
        if (object.getGroupIconPlayer6() > 0) selectedIcons.add(object.getGroupIconPlayer6());
        if (object.getGroupIconPlayer7() > 0) selectedIcons.add(object.getGroupIconPlayer7());
        if (object.getGroupIconPlayer8() > 0) selectedIcons.add(object.getGroupIconPlayer8());
        if (object.getGroupIconPlayer9() > 0) selectedIcons.add(object.getGroupIconPlayer9());
        if (object.getGroupIconPlayer10() > 0) selectedIcons.add(object.getGroupIconPlayer10());

        showAvatars(index, selectedIcons);
    }

    @Override
    public void onRemoveClicked(int index) {

        if (mAdapter == null) {
            return;
        }

        StartTordObject object = mAdapter.getItem(0);
        if (index == 1) {
            object.setGroupIconPlayer1(0);
            object.setGroupUsernamePlayer1("");
        } else if (index == 2) {
            object.setGroupIconPlayer2(0);
            object.setGroupUsernamePlayer2("");
        } else if (index == 3) {
            object.setGroupIconPlayer3(0);
            object.setGroupUsernamePlayer3("");
        } else if (index == 4) {
            object.setGroupIconPlayer4(0);
            object.setGroupUsernamePlayer4("");
        } else if (index == 5) {
            object.setGroupIconPlayer5(0);
            object.setGroupUsernamePlayer5("");
        } else if (index == 6) {
            object.setGroupIconPlayer6(0);
            object.setGroupUsernamePlayer6("");
        } else if (index == 7) {
            object.setGroupIconPlayer7(0);
            object.setGroupUsernamePlayer7("");
        } else if (index == 8) {
            object.setGroupIconPlayer8(0);
            object.setGroupUsernamePlayer8("");
        } else if (index == 9) {
            object.setGroupIconPlayer9(0);
            object.setGroupUsernamePlayer9("");
        } else if (index == 10) {
            object.setGroupIconPlayer10(0);
            object.setGroupUsernamePlayer10("");
        }

        mAdapter.setItem(object,0);
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == NotificationCenter.localUserKeyChanged) {
            if (mRegisterSheet != null && mRegisterSheet.isShowing()) {
                mRegisterSheet.dismiss();
            }
        }
    }
}
