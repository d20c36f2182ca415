/*
 * Runs the screen where the user sets up a game session, either as an invite to a known recipient
 * or as a link when no recipient account is given. onCreate builds a fixed list of setting rows.
 * Pressing the button checks registration, deletion and block status, then network availability,
 * and then schedules background work along with a delayed timeout message on mHandler. Results
 * come back as NotificationCenter events, which cancel the timeout and either move on to the next
 * screen or reset the rows. The block/unblock dialog uses the same network-check, schedule and
 * timeout pattern, with a second message code.
 */
package com.jalravio.activities.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.work.WorkManager;

import com.jalravio.R;
import com.jalravio.activities.base.BaseActivity;
import com.jalravio.activities.login.LoginActivity;
import com.jalravio.activities.register.LaunchActivity;
import com.jalravio.adapters.StartTordAdapter;
import com.jalravio.app.DareApp;
import com.jalravio.fragments.dialog.PaymentDialogFragment;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.BottomSheet;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.media.camera.components.widget.LinearLayoutManager;
import com.jalravio.media.camera.components.widget.RecyclerView;
import com.jalravio.media.imageloader.UserConfig;
import com.jalravio.objects.StartTordObject;
import com.jalravio.objects.TordObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.NetworkUtils;
import com.jalravio.utils.ViewUtil;
import com.jalravio.utils.typeface.SpannableBuilder;
import com.jalravio.utils.views.OnSingleClickListener;
import com.kennyc.view.MultiStateView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Receives the NotificationCenter ids registered in initViews through didReceivedNotification, and
 * passes payment completion on to another listener.
 */
public class StartTordActivity extends BaseActivity
        implements NotificationCenter.NotificationCenterDelegate, PaymentDialogFragment.onPayCompleteListener {

    /**
     * Set to true just before handing off to the next screen, so that finish() keeps the forward
     * transition and skips the backward slide.
     */
    private boolean mFinishing = false;
    private MultiStateView mMultiState;
    private RecyclerView mRecyclerView;
    private ImageButton mBack;
    private RelativeLayout mAdTop;
    private ConstraintLayout mDareBtnHolder;
    private ProgressDialog mProgressDialog;
    /**
     * Kept as a field so that a localUserKeyChanged event can dismiss the sheet once the user has
     * a key.
     */
    private BottomSheet mRegisterSheet;
    private StartTordAdapter mAdapter;
    private String mRecipientUsername;
    /**
     * Zero selects the link-creation path over the invite path. It also decides whether success
     * opens FindPlayerActivity or WaitTordActivity.
     */
    private int mRecipientAccountId;
    /**
     * A non-zero value adds an extra row at the top of the list. It also names the work to cancel
     * on timeout in the link path.
     */
    private int mTempGameId;
    /**
     * Passed unchanged to the adapter and to the invite work.
     */
    private int mPaidTord;
    private int mFreeSessionRequest = 0;
    /**
     * MyHandler instance that receives delayed timeout messages: what 0 for the game request and
     * what 1 for block/unblock.
     */
    private Handler mHandler;
    /**
     * Receives the network availability reply for the game request; what 1 continues, and any
     * other value reports a connection failure.
     */
    private Handler mNetworkHandler;
    /**
     * Same role as mNetworkHandler, but for the block/unblock request started from onBlockDialog.
     */
    private Handler mNetworkHandler1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window content out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.activity_start_tord_large : R.layout.activity_start_tord);

        // Both redirects return before initViews, so no observers are registered and the handlers
        // stay null; the null checks in onDestroy cover this case.
        if (Prefs.getBoolean("lockedUntilVerified", false)) {
            Intent i = new Intent(getApplicationContext(), LockTillVerifiedActivity.class);
            startActivity(i);
            finish();
            return;
        }

        if (Prefs.getBoolean("lockedUntilUpdated", false)) {
            Intent i = new Intent(getApplicationContext(), NewUpdateActivity.class);
            startActivity(i);
            finish();
            return;
        }

        // init
        initViews();
        // Must run after initViews, because it uses mDareBtnHolder and mMultiState found there.
        // initProgressDialog runs before any path that can call showProgressBar.
        initData(savedInstanceState);
        initDrawables();
        initProgressDialog();
        initAds();
    }

    private void initViews() {
        // The no-argument Handler constructor binds to the current thread's Looper, which is the
        // main thread here because this runs from onCreate.
        mHandler = new MyHandler(this);
        mAdTop = findViewById(R.id.into_ad_top);
        mBack = findViewById(R.id.into_back);
        // The back button goes through the overridden finish(), and with mFinishing still false it
        // plays the backward slide.
        mBack.setOnClickListener(v -> finish());
        mMultiState = findViewById(R.id.into_multi_state);
        mRecyclerView = findViewById(R.id.into_recycler_view);
        mDareBtnHolder = findViewById(R.id.into_btn_dare_holder);
        mDareBtnHolder.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onDareClicked();
            }
        });
        // Every id registered here is removed in onDestroy, so an id added here must also be added
        // there.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUserKeyChanged);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateBlockedSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateBlockedFailed);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordInviteSentSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordInviteSentFailed);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.paidStartTordRequestSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.paidStartTordRequestFailed);
    }

    private void initData(Bundle savedInstanceState) {
        // Saved state wins over intent extras, so after recreation the values come from
        // onSaveInstanceState. Restoring them here also makes them available before the list is
        // built, which happens ahead of the framework's own later onRestoreInstanceState call.
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        } else if (getIntent() != null) {
            if (getIntent().getExtras() != null) {
                // freeSessionRequest is read only when present, so it keeps its default of 0. The
                // other keys use Bundle defaults of 0 or null when absent.
                if (getIntent().getExtras().containsKey("freeSessionRequest")) {
                    mFreeSessionRequest = getIntent().getExtras().getInt("freeSessionRequest");
                }
                mRecipientAccountId = getIntent().getExtras().getInt("recipientAccountId");
                mRecipientUsername = getIntent().getExtras().getString("recipientUsername");
                mTempGameId = getIntent().getExtras().getInt("tempGameId");
                mPaidTord = getIntent().getExtras().getInt("paidTord");
            }
        }

        mDareBtnHolder.setVisibility(View.VISIBLE);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(true);

        // With mTempGameId set, the list holds six rows with type 0 first; otherwise it holds
        // five, starting with type 2. onDareClicked reads the game settings from whichever row
        // sits at position 0.
        List<StartTordObject> mList = new ArrayList<>();
        if (mTempGameId != 0) {
            mList.add(new StartTordObject(0));
        }
        mList.add(new StartTordObject(2));
        mList.add(new StartTordObject(3));
        mList.add(new StartTordObject(4));
        mList.add(new StartTordObject(5));
        mList.add(new StartTordObject(6));

        mAdapter = new StartTordAdapter(this, mList, mPaidTord);
        mRecyclerView.setAdapter(mAdapter);

        // The list is built locally with no loading step, so the content state is shown at once.
        mMultiState.setViewState(MultiStateView.ViewState.CONTENT);
    }

    private void initDrawables() {
        // Builds a 42dp circular selector from the two colours to use as the back button
        // background.
        Drawable bgDrawable = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42),
                ContextCompat.getColor(this, R.color.colorPrimary),
                ContextCompat.getColor(this, R.color.fashion_white_85));
        mBack.setBackground(bgDrawable);
    }

    private void initProgressDialog() {
        // The text-size preference picks the base style, and tablet option 1 or 2 then overrides
        // it. For example, tablet option 2 with large text ends on
        // into_progress_style_tablet_1_tord_large.
        int theme = Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.style.into_progress_style_tord_large : R.style.into_progress_style_tord;
        if (AndroidUtilities.getTabletOption() == 1) {
            if (!Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                theme = R.style.into_progress_style_tablet_1_tord;
            } else {
                theme = R.style.into_progress_style_tablet_1_tord_large;
            }
        } else if (AndroidUtilities.getTabletOption() == 2) {
            if (!Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                theme = R.style.into_progress_style_tablet_1_tord;
            } else {
                theme = R.style.into_progress_style_tablet_1_tord_large;
            }
        }
        mProgressDialog = new ProgressDialog(this, theme);
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgressDialog.setMessage(getString(R.string.into_progress_dialog_blocking));
        // Not cancelable, so only hideProgressBar or onDestroy can close it while background work
        // is pending.
        mProgressDialog.setCancelable(false);
    }

    /**
     * The checks run in order: registration, deleted recipient, blocked recipient, settings row,
     * then network. Each failing check stops the flow with its own feedback.
     */
    private void onDareClicked() {
        String userKey = Prefs.getString("userKey", null);
        if (TextUtils.isEmpty(userKey)) {
            showRegisterDialog();
            return;
        }

        if (helper.hasUserBeenDeleted(mRecipientAccountId)) {
            Toast.makeText(getApplicationContext(), getString(R.string.into_toast_deleted, mRecipientUsername), Toast.LENGTH_SHORT).show();
            return;
        }

        if (helper.isUserBlocked(mRecipientAccountId)) {
            onBlockDialog(mRecipientUsername, mRecipientAccountId);
            return;
        }

        // The game settings come from row 0. A null row ends with the invite-failed toast before
        // any loading state or dialog appears.
        StartTordObject cProfile = (StartTordObject) mAdapter.getItem(0);
        if (cProfile == null) {
            Toast.makeText(getApplicationContext(), R.string.into_toast_dare_invite_failed, Toast.LENGTH_SHORT).show();
            return;
        }

        // Sets loading to 1 on every row; resetRecyclerViewLoading returns them to 0 on failure.
        setRecyclerViewEnabled();

        showProgressBar(getString(R.string.into_progress_dialog_starting_game));

        // The callback runs when the availability check replies. The timeout is scheduled before
        // the work, so a result arriving early can still remove it.
        mNetworkHandler = new Handler(message -> {
            if (message.what == 1) {
                // In the invite path this id is both passed to the work and carried as the
                // timeout's obj. In the link path the obj is mTempGameId instead; for example, id
                // 57 leads MyHandler to call cancelUniqueWork("57").
                int workRequestID = AndroidUtilities.getID();
                Message msg = Message.obtain();
                msg.what = 0;
                msg.obj = (mRecipientAccountId == 0) ? mTempGameId : workRequestID;
                // After 90000 ms (90 seconds), MyHandler cancels the work and reports failure,
                // unless a success or failure event has removed message what 0 first.
                mHandler.sendMessageDelayed(msg, 90000);
                if (mRecipientAccountId == 0) {
                    // create tord link
                    WorkLauncher.scheduleTordCreateLinkService(mTempGameId, cProfile.getGamePrivacy(), cProfile.getGameMode(), cProfile.getGamePlayStyle(),
                            cProfile.getGamePlayContent(), cProfile.getGameLives(), cProfile.getGameSkipping(), cProfile.getGameTimeLimit());
                } else {
                    // invite to dare
                    WorkLauncher.scheduleTordInviteService(mRecipientAccountId, cProfile.getGamePrivacy(), cProfile.getGameMode(), cProfile.getGamePlayStyle(),
                            cProfile.getGamePlayContent(), cProfile.getGameLives(), cProfile.getGameSkipping(), cProfile.getGameTimeLimit(), workRequestID, false, mPaidTord, mFreeSessionRequest);
                }
            } else {
                // No network: the dialog closes, the rows leave their loading state and a
                // connection toast is shown; no work is scheduled.
                hideProgressBar();
                resetRecyclerViewLoading();
                Toast.makeText(getApplicationContext(), R.string.into_toast_dare_invite_failed_connection, Toast.LENGTH_SHORT).show();
            }
            // Returning true tells the Handler that the callback consumed the message.
            return true;
        });
        NetworkUtils.isNetworkAvailable(mNetworkHandler);
    }

    private void initAds() {
        // The top ad container is always hidden.
        mAdTop.setVisibility(View.GONE);
    }

    private void setRecyclerViewEnabled() {
        for (int i = 0; i < mAdapter.getItemCount(); i++) {
            StartTordObject item = (StartTordObject) mAdapter.getItem(i);
            if (item != null) {
                item.setLoading(1);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    private void resetRecyclerViewLoading() {
        // Posted to the UI thread so it can be called from handler callbacks and notification
        // handling alike.
        AndroidUtilities.runOnUIThread(() -> {
            for (int i = 0; i < mAdapter.getItemCount(); i++) {
                StartTordObject item = (StartTordObject) mAdapter.getItem(i);
                if (item != null) {
                    item.setLoading(0);
                }
            }
            mAdapter.notifyDataSetChanged();
        });
    }

    private void showProgressBar(String message) {
        // Also posted to the UI thread, so callers on any thread can use it; the null check guards
        // use before initProgressDialog has run.
        AndroidUtilities.runOnUIThread(() -> {
            if (mProgressDialog != null) {
                mProgressDialog.setMessage(message);
                mProgressDialog.show();
            }
        });
    }

    private void hideProgressBar() {
        AndroidUtilities.runOnUIThread(() -> {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        });
    }

    /**
     * A new sheet is built on each call, and the latest one is stored in mRegisterSheet for later
     * dismissal.
     */
    private void showRegisterDialog() {
        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);
        builder.setDimAmount(80);
        LayoutInflater inflater = getLayoutInflater();
        View mBottomSheet = inflater.inflate(R.layout.into_bottom_sheet_register, null);
        builder.setCustomView(mBottomSheet);
        mRegisterSheet = builder.create();
        // All three buttons open another activity with the same forward slide, and leave this
        // screen in the back stack.
        AppCompatImageButton help = mBottomSheet.findViewById(R.id.into_help);
        help.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(getApplicationContext(), HelpActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            }
        });
        Button create = mBottomSheet.findViewById(R.id.into_btn_register);
        create.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(getApplicationContext(), LaunchActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            }
        });
        TextView login = mBottomSheet.findViewById(R.id.into_login);
        login.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            }
        });
        Drawable newBg = Theme.createSimpleSelectorRoundRectDrawable(AndroidUtilities.dp(10), ContextCompat.getColor(this, R.color.transparent),
                ContextCompat.getColor(this, R.color.fashion_white_85));
        Drawable newBg1 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(25), ContextCompat.getColor(this, R.color.transparent),
                ContextCompat.getColor(this, R.color.fashion_white_85));
        login.setBackground(newBg);
        help.setBackground(newBg1);
        SpannableBuilder builder1 = new SpannableBuilder(this);
        // Text size is 12/13dp on phones, 13/14dp on tablet option 1 and 14/15dp on option 2, with
        // the larger value taken when large text is on. For example, large text on option 2 gives
        // dp(15).
        int size = Prefs.getBoolean("preferenceTextSizeLarge", false) ? AndroidUtilities.dp(13) : AndroidUtilities.dp(12);
        if (AndroidUtilities.getTabletOption() == 1) {
            size = Prefs.getBoolean("preferenceTextSizeLarge", false) ? AndroidUtilities.dp(14) : AndroidUtilities.dp(13);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            size = Prefs.getBoolean("preferenceTextSizeLarge", false) ? AndroidUtilities.dp(15) : AndroidUtilities.dp(14);
        }
        SpannableBuilder.Style style1 = builder1.createStyle().setColor(ContextCompat.getColor(this, R.color.white))
                .setFont("fonts/Poppins-Regular.ttf").setDpSize(size);
        // Builds the label as two spans: the first string in regular weight, a space with no
        // style, then the second string in semibold, both white and the same size.
        style1.apply().append(getString(R.string.into_register_login1));
        builder1.clearStyle();
        builder1.append(" ");
        style1 = builder1.createStyle().setColor(ContextCompat.getColor(this, R.color.white))
                .setFont("fonts/Poppins-SemiBold.ttf").setDpSize(size);
        style1.apply().append(getString(R.string.into_register_login2));
        login.setText(builder1.build());
        mRegisterSheet.show();
        // The background colour is set after show().
        mRegisterSheet.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == NotificationCenter.localUserKeyChanged) {
            // Dismisses the sheet only when a key now exists, so after registering or logging in,
            // the user comes back to this screen without the sheet.
            String userKey = Prefs.getString("userKey", null);
            if (!TextUtils.isEmpty(userKey)) {
                if (mRegisterSheet != null && mRegisterSheet.isShowing()) {
                    mRegisterSheet.dismiss();
                }
            }
        } else if (id == NotificationCenter.paidStartTordRequestSuccess) {
            // args[0] is an int game id, looked up through helper. The progress dialog is not
            // hidden here; onDestroy dismisses it when the activity ends.
            int mTordID = (int) args[0];
            TordObject cObject = helper.getTordObjectByGameId(mTordID);
            mFinishing = true;
            Intent intent = new Intent(getApplicationContext(), WaitTordActivity.class);
            intent.putExtra("tordObject", cObject);
            startActivity(intent);
            overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            finish();
        } else if (id == NotificationCenter.localTordInviteSentSuccess) {
            // args[0] is the created TordObject. Removing what 0 stops the 90-second timeout from
            // reporting failure after a success.
            TordObject cObject = (TordObject) args[0];
            if (mHandler != null) {
                mHandler.removeMessages(0);
            }
            hideProgressBar();
            mFinishing = true;
            // A zero recipient means a link game, so the next screen is FindPlayerActivity; a
            // direct invite goes to WaitTordActivity.
            Intent intent = new Intent(getApplicationContext(), (mRecipientAccountId == 0) ? FindPlayerActivity.class : WaitTordActivity.class);
            intent.putExtra("tordObject", cObject);
            startActivity(intent);
            overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            finish();
        } else if (id == NotificationCenter.localTordInviteSentFailed) {
            // Also reached from MyHandler's own timeout post. In that case removeMessages finds
            // nothing, and the dialog and rows are still reset so the user can try again.
            if (mHandler != null) {
                mHandler.removeMessages(0);
            }
            hideProgressBar();
            resetRecyclerViewLoading();
        } else if (id == NotificationCenter.localUpdateBlockedSuccess) {
            // Both block outcomes cancel the 60-second what 1 timeout and close the dialog. Only
            // the timeout path in MyHandler shows a toast.
            if (mHandler != null) {
                mHandler.removeMessages(1);
            }
            hideProgressBar();
        } else if (id == NotificationCenter.localUpdateBlockedFailed) {
            if (mHandler != null) {
                mHandler.removeMessages(1);
            }
            hideProgressBar();
        }
    }

    @Override
    public void finish() {
        // super.finish() runs first. The custom backward slide applies only when the exit is not a
        // forward hand-off.
        super.finish();
        if (mFinishing) return;
        overridePendingTransition(R.anim.into_anim_slide_from_left, R.anim.into_anim_slide_to_right);
    }

    /**
     * The title, description and button depend on two flags. blockedUser is checked last, so when
     * both flags are true the unblock texts win.
     */
    public void onBlockDialog(String username, int userID) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        LayoutInflater inflater = LayoutInflater.from(this);
        @SuppressLint("InflateParams") View mAlertView = inflater.inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);
        builder.setView(mAlertView);
        boolean blockedYou = helper.hasUserBlockedYou(userID);
        boolean blockedUser = helper.hasUserBeenBlockedByYou(userID);
        // Capitalises the first letter. username must be non-null and non-empty, or the substring
        // call throws.
        String mUser = username.substring(0, 1).toUpperCase() + username.substring(1);
        String title = getString(R.string.into_alert_block_user_name, mUser);
        String desc = getString(R.string.into_alert_user_blocked_user_desc, mUser);
        int btnText = R.string.into_btn_block;
        if (blockedYou) {
            title = getString(R.string.into_alert_user_blocked_not_by_you_title);
            desc = getString(R.string.into_alert_user_blocked_not_by_you_desc);
            btnText = R.string.into_btn_ok;
        }
        if (blockedUser) {
            title = getString(R.string.into_alert_unblock_user_name, mUser);
            desc = getString(R.string.into_alert_user_un_blocked_user_desc, mUser);
            btnText = R.string.into_btn_unblock;
        }
        ((TextView) ViewUtil.findById(mAlertView, R.id.into_title_error)).setText(title);
        ((TextView) ViewUtil.findById(mAlertView, R.id.into_desc_error)).setText(desc);
        builder.setPositiveButton(btnText, (dialog, id) -> {
            // When only the other user has blocked you, the button reads OK and just closes the
            // dialog without a request.
            if (blockedYou && !blockedUser) {
                dialog.cancel();
                return;
            }
            showProgressBar(getString(blockedUser ? R.string.into_progress_dialog_unblocking : R.string.into_progress_dialog_blocking, mUser));
            // Mirrors the game flow: on network the 60000 ms what 1 timeout is queued, then the
            // block work is scheduled with action 0 to unblock or 1 to block.
            mNetworkHandler1 = new Handler(message -> {
                if (message.what == 1) {
                    Message msg = Message.obtain();
                    msg.what = 1;
                    mHandler.sendMessageDelayed(msg, 60000);
                    WorkLauncher.scheduleBlockUser(userID, blockedUser ? 0 : 1, mUser);
                } else {
                    hideProgressBar();
                    Toast.makeText(getApplicationContext(), getString(blockedUser ? R.string.into_toast_no_internet_unblock : R.string.into_toast_no_internet_block, mUser), Toast.LENGTH_SHORT).show();
                }
                return true;
            });
            NetworkUtils.isNetworkAvailable(mNetworkHandler1);
        });
        // The Cancel button is added only when there is an action to cancel, which is every case
        // except being blocked by the other user alone.
        if (!blockedYou || blockedUser) {
            builder.setNegativeButton(R.string.into_btn_cancel, null);
        }
        // Button text is 14/15dp on phones and 17/18dp on either tablet option; for example, large
        // text on a tablet gives dp(18). Set in pixels below, since dp() already converts.
        float textSize = AndroidUtilities.dp((Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14));
        if (AndroidUtilities.getTabletOption() == 1) {
            textSize = AndroidUtilities.dp((Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17));
        } else if (AndroidUtilities.getTabletOption() == 2) {
            textSize = AndroidUtilities.dp((Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17));
        }
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // Button styling happens after show(), because AlertDialog creates its buttons only once
        // the dialog is shown.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Uses the same keys as the intent extras, so onRestoreInstanceState and initData read
        // them back the same way.
        outState.putInt("recipientAccountId", mRecipientAccountId);
        outState.putString("recipientUsername", mRecipientUsername);
        outState.putInt("tempGameId", mTempGameId);
        outState.putInt("paidTord", mPaidTord);
        outState.putInt("freeSessionRequest", mFreeSessionRequest);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Called both from initData and by the framework; both calls set the same five fields from
        // the bundle.
        mRecipientUsername = savedInstanceState.getString("recipientUsername");
        mRecipientAccountId = savedInstanceState.getInt("recipientAccountId");
        mTempGameId = savedInstanceState.getInt("tempGameId");
        mPaidTord = savedInstanceState.getInt("paidTord");
        mFreeSessionRequest = savedInstanceState.getInt("freeSessionRequest");
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog so its window does not outlive the activity, and clears all three
        // handlers so no timeout or network reply runs after destruction.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mNetworkHandler != null) {
            mNetworkHandler.removeCallbacksAndMessages(null);
        }
        if (mNetworkHandler1 != null) {
            mNetworkHandler1.removeCallbacksAndMessages(null);
        }
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUserKeyChanged);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordInviteSentSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordInviteSentFailed);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateBlockedSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateBlockedFailed);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.paidStartTordRequestSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.paidStartTordRequestFailed);
        super.onDestroy();
    }

    @Override
    public void onGooglePlayComplete(String planID) {
        // Forwards the plan id as a mainActivityLaunchGooglePlay notification; this activity does
        // nothing further with it.
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityLaunchGooglePlay, planID);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Checked on every pause; when the app lock flag is set, this screen closes rather than
        // staying in the back stack.
        if (UserConfig.appLocked) {
            finish();
        }
    }

    /**
     * A static class holding only a weak reference, so a pending delayed message of up to 90
     * seconds does not keep the activity in memory. If the activity has already been collected,
     * the message does nothing.
     */
    private static class MyHandler extends Handler {

        private final WeakReference mActivity;

        MyHandler(StartTordActivity activity) {
            mActivity = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            StartTordActivity activity = (StartTordActivity) mActivity.get();
            if (activity != null) {
                int message;
                switch (msg.what) {
                    case 0:
                        // Cancels the unique work named by the string form of msg.obj, then posts
                        // localTordInviteSentFailed. That event routes back through
                        // didReceivedNotification to hide the dialog and reset the rows.
                        WorkManager.getInstance(DareApp.getInstance()).cancelUniqueWork(String.valueOf(msg.obj));
                        AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordInviteSentFailed));
                        message = R.string.into_toast_dare_invite_failed;
                        break;
                    case 1:
                        // Cancels every job tagged blockUserService and hides the dialog directly,
                        // since no failure event is posted for blocking.
                        WorkManager.getInstance(DareApp.getInstance()).cancelAllWorkByTag("blockUserService");
                        activity.hideProgressBar();
                        message = R.string.into_toast_block_general_failed;
                        break;
                    default:
                        // Any other what value is ignored, with no toast.
                        return;
                }
                Toast.makeText(activity, activity.getString(message), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
