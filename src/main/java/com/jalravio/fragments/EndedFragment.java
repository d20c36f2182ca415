/*
 * Shows the user's ended games as a paged list with pull-to-refresh, swipe actions and a
 * long-press selection mode, and routes a tapped game to the screen that matches its state. Each
 * tordFragmentRefreshEndedList notification reloads page 0 into the adapter; this notification is
 * posted on first view, by pull-to-refresh, or from elsewhere in the app. Scrolling to the end
 * appends further pages of 25. Other NotificationCenter events replace or remove single rows in
 * place, and block results cancel a 30-second timeout queued on MyHandler. Selection state lives
 * in each TordObject's check-mark flag. Deletes cancel the game's notifications, remove its
 * database row through helper, and may schedule removal of the opponent from contacts.
 */
package com.jalravio.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.WorkManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.R;
import com.jalravio.activities.ui.AcceptTordActivity;
import com.jalravio.activities.ui.CreateTordActivity;
import com.jalravio.activities.ui.DareAnswerActivity;
import com.jalravio.activities.ui.DareSkipActivity;
import com.jalravio.activities.ui.DareViewingActivity;
import com.jalravio.activities.ui.FindPlayerActivity;
import com.jalravio.activities.ui.GameEndedActivity;
import com.jalravio.activities.ui.RoundCompletedActivity;
import com.jalravio.activities.ui.SkipRequestedActivity;
import com.jalravio.activities.ui.SubmitTordActivity;
import com.jalravio.activities.ui.TordRateActivity;
import com.jalravio.activities.ui.TruthAnswerActivity;
import com.jalravio.activities.ui.TruthSkipActivity;
import com.jalravio.activities.ui.TruthViewingActivity;
import com.jalravio.activities.ui.WaitTordActivity;
import com.jalravio.adapters.TordAdapter;
import com.jalravio.app.DareApp;
import com.jalravio.database.SqlHelper;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.BottomSheet;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.media.camera.components.widget.ItemTouchHelper;
import com.jalravio.media.camera.components.widget.LinearLayoutManager;
import com.jalravio.media.camera.components.widget.RecyclerView;
import com.jalravio.objects.ChatObject;
import com.jalravio.objects.TordObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.NetworkUtils;
import com.jalravio.utils.ViewUtil;
import com.jalravio.utils.views.OnSingleClickListener;
import com.jalravio.utils.views.recyclerview.SwipeTordTouchHelper;
import com.kennyc.view.MultiStateView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Registered as observer, refresh listener, adapter click listener and swipe listener, so most
 * user and app events arrive through the callbacks below rather than through direct calls.
 */
public class EndedFragment extends BaseSupportFragment
        implements NotificationCenter.NotificationCenterDelegate, SwipeRefreshLayout.OnRefreshListener, TordAdapter.clickListener, SwipeTordTouchHelper.SwipeTordTouchHelperListener {

    /**
     * Log tag built from the class's simple name.
     */
    public static final String TAG = EndedFragment.class.getSimpleName();

    /**
     * Holds the application context taken in onAttach, so it outlives the hosting activity;
     * MyHandler uses it for toasts and initViews and initDrawable use it for colours.
     */
    @SuppressLint("StaticFieldLeak")
    public Context mContext;

    /**
     * A MyHandler created in initViews; it carries the delayed block timeout (what 0) and is
     * emptied in onDestroy so no queued message fires after the fragment is gone.
     */
    private Handler mHandler;

    /**
     * Keeps only a weak reference to the fragment, so a delayed message still in the queue does
     * not keep a destroyed fragment reachable; once the reference is cleared, messages are
     * ignored.
     */
    private static class MyHandler extends Handler {
        private final WeakReference mFragment;

        MyHandler(EndedFragment fragment) {
            mFragment = new WeakReference(fragment);
        }

        @Override
        public void handleMessage(Message inputMessage) {
            // Null once the fragment has been collected, in which case the switch below is
            // skipped.
            EndedFragment fragment = (EndedFragment) mFragment.get();

            if (fragment != null) {
                switch (inputMessage.what) {
                    // Block timeout: queued 30000 ms after a successful network check in the block
                    // button handler. It only runs if neither localUpdateBlockedSuccess nor
                    // localUpdateBlockedFailed removed it first, and then it cancels all
                    // WorkManager work tagged blockUserService, closes the progress dialog and
                    // shows a failure toast.
                    case 0:
                        WorkManager.getInstance(DareApp.getInstance()).cancelAllWorkByTag("blockUserService");
                        fragment.hideProgressBar();
                        Toast.makeText(fragment.mContext,
                                fragment.mContext.getString(R.string.into_toast_block_general_failed), Toast.LENGTH_SHORT).show();
                        break;
                    // Closes the progress dialog and shows the random-play failure toast.
                    case 1:
                        fragment.hideProgressBar();
                        Toast.makeText(fragment.mContext,
                                fragment.mContext.getString(R.string.into_toast_play_random_failed), Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        // Do nothing
                        break;
                }
            }
        }
    }

    /**
     * Ad container, hidden in initAds.
     */
    private RelativeLayout mAdTop;
    /**
     * Switches between the CONTENT and EMPTY views as the row count changes.
     */
    private MultiStateView mMultiStateView;
    private RecyclerView mRecyclerView;
    /**
     * Vertical layout manager whose counts drive the paging check in the scroll listener.
     */
    private LinearLayoutManager mManager;
    private TextView mToolbarTitle;
    /**
     * Built once in initProgressDialog; showProgressBar replaces its message on each use.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Pull-to-refresh; disabled while the selection panel is shown and stopped by the reload in
     * didReceivedNotification.
     */
    private SwipeRefreshLayout mRefresh;

    private ImageButton mBack;
    private ImageButton mGarbage;
    private ImageButton mCancelLong;
    /**
     * Delete button of the selection panel; it deletes every ticked row after confirmation.
     */
    private ImageButton mDeleteChat;
    /**
     * Opens the bottom sheet for the ticked row; onLongItemClicked keeps it visible only when
     * exactly one row is ticked.
     */
    private ImageButton mMoreOptions;
    /**
     * Shows how many rows are ticked while the selection panel is open.
     */
    private TextView mOptionsCount;
    /**
     * Created on the first non-empty reload, so it is null until then; most handlers check for
     * that before using it.
     */
    private TordAdapter mTordAdapter;
    /**
     * Created on the first non-empty reload and reused afterwards, so swipes are handled by a
     * single SwipeTordTouchHelper.
     */
    private ItemTouchHelper mItemTouchHelper;
    /**
     * Replaced on each block tap; it receives the reply from NetworkUtils.isNetworkAvailable.
     */
    private Handler mNetworkHandler;

    /**
     * Zero-based page index; a reload resets it to 0 and the scroll listener increments it before
     * each fetchMoreItems call.
     */
    private int mCurrentPage;
    /**
     * True when the last page read held exactly 25 games, meaning another page may exist.
     */
    private boolean mHasMore;
    /**
     * Set while a page is being read, so repeated scroll events do not request the same page
     * twice.
     */
    private boolean mIsLoading;

    public EndedFragment() {
        // Required empty public constructor
    }

    /**
     * The arguments bundle is empty; the fragment needs no parameters.
     */
    public static EndedFragment newInstance() {
        Bundle args = new Bundle();

        EndedFragment fragment = new EndedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The cancel button is visible only in selection mode, so its visibility serves as the mode
     * flag: back then clears the selection and is consumed instead of leaving the screen.
     */
    @Override
    public boolean onBackPressedSupport() {
        Log.d(TAG, "onBackPressedSupport new chat fragment == ");
        if (mCancelLong.getVisibility() == View.VISIBLE) {
            onCancelLong();
            return true;
        }
        return false;
    }

    /**
     * Keeps the application context rather than the activity, so mContext stays valid after
     * detach.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context.getApplicationContext();
    }

    /**
     * Chooses the large-text layout when preferenceTextSizeLarge is set; the other helpers in this
     * class make the same choice for their dialogs and sheets.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ?
                R.layout.fragment_ended_large : R.layout.fragment_ended, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initViews must run first. It finds the views that initDrawable styles and registers the
        // observers and views that the refresh posted by initData depends on.
        initViews();
        initDrawable();
        initProgressDialog();
        initData();
        initAds();

    }

    /**
     * Removes all pending handler messages, so a block timeout cannot fire later. It also
     * unregisters each of the seven observers added in initViews.
     */
    @Override
    public void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mNetworkHandler != null) {
            mNetworkHandler.removeCallbacksAndMessages(null);
        }
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.tordFragmentRefreshEndedList);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.tordFragmentRefreshTordListByGameId);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.tordFragmentRefreshTordListByAccountId);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.tordFragmentRefreshTordListDeletedByGameId);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateBlockedSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateBlockedFailed);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localDeleteUserFromJalraVio);
        super.onDestroy();
    }

    /**
     * Single entry point for every NotificationCenter event this fragment observes; the id selects
     * the branch and args carry the game or account id where needed.
     */
    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Full reload: resets paging to page 0 and marks loading so the scroll listener stays
        // idle. It also tells other observers through tordFragmentUpdateEndedGames that the ended
        // list is being refreshed.
        if (id == NotificationCenter.tordFragmentRefreshEndedList) {
            mIsLoading = true;
            mCurrentPage = 0;
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentUpdateEndedGames);
            List<TordObject> tordObjectList = helper.getTordEndedObjectsByPage(mCurrentPage);
            // With no ended games, shows the empty view and stops the spinner; the adapter is left
            // as it is.
            if (tordObjectList.size() == 0) {
                mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                if (mRefresh.isRefreshing()) {
                    mRefresh.setRefreshing(false);
                }
                return;
            }
            // Clearing before adding drops rows that earlier scroll paging appended, so the list
            // again holds page 0 only.
            if (mTordAdapter != null) {
                mTordAdapter.clear();
                mTordAdapter.addItems(tordObjectList);
            } else {
                mTordAdapter = new TordAdapter(mContext, tordObjectList);
                mTordAdapter.setListener(this);
            }
            mIsLoading = false;
            // A full page means more may follow: 25 rows gives true and scrolling to the end then
            // loads page 1, while 24 rows gives false and paging stops.
            mHasMore = tordObjectList.size() == 25;

            // Set on every reload, which also covers the first reload, when the adapter was just
            // created.
            mRecyclerView.setAdapter(mTordAdapter);
            // One touch helper with both left and right swipes is made and attached on the first
            // refresh. onSwiped handles the swipes.
            if (mItemTouchHelper == null) {
                SwipeTordTouchHelper touchHelper = new SwipeTordTouchHelper(this, 0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, mRefresh, this);
                mItemTouchHelper = new ItemTouchHelper(touchHelper);
            }
            // Attached on every reload so the swipe handling is bound to the current RecyclerView.
            mItemTouchHelper.attachToRecyclerView(mRecyclerView);
            // Shows the list and stops a pull-to-refresh spinner that triggered this reload.
            mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
            if (mRefresh.isRefreshing()) {
                mRefresh.setRefreshing(false);
            }
        } else if (id == NotificationCenter.tordFragmentRefreshTordListByGameId) {
            int gameId = (int) args[0];
            TordObject tordObject = helper.getTordObjectByGameId(gameId);
            if (tordObject != null) {
                if (mTordAdapter != null) {
                    if (tordObject.getGameTordAddEndedGame() == 0) {
                        return;
                    }
                    // Linear search by game id; only the first matching row is replaced.
                    for (int i = 0; i < mTordAdapter.getItemCount(); i++) {
                        TordObject oldObject = (TordObject) mTordAdapter.getItem(i);
                        if (oldObject != null) {
                            if (oldObject.getGameId() == tordObject.getGameId()) {
                                mTordAdapter.setItem(tordObject, i);
                                break;
                            }
                        }
                    }
                }
            }
        } else if (id == NotificationCenter.tordFragmentRefreshTordListByAccountId) {
            int accountId = (int) args[0];
            List<TordObject> tordObjectList = helper.getTordObjectsByRecipientAcctId(accountId);
            if (tordObjectList.size() != 0) {
                if (mTordAdapter != null) {
                    for (int j = 0; j < tordObjectList.size(); j++) {
                        TordObject newObject = tordObjectList.get(j);
                        if (newObject != null) {
                            // Games whose getGameTordAddEndedGame() is 0 are skipped, as in the
                            // single-game branch.
                            if (newObject.getGameTordAddEndedGame() == 0) {
                                continue;
                            }
                            for (int i = 0; i < mTordAdapter.getItemCount(); i++) {
                                TordObject oldObject = (TordObject) mTordAdapter.getItem(i);
                                if (newObject.getGameId() == oldObject.getGameId()) {
                                    mTordAdapter.setItem(newObject, i);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        } else if (id == NotificationCenter.tordFragmentRefreshTordListDeletedByGameId) {
            int gameId = (int) args[0];
            if (mTordAdapter != null) {
                for (int i = 0; i < mTordAdapter.getItemCount(); i++) {
                    TordObject oldObject = (TordObject) mTordAdapter.getItem(i);
                    if (oldObject != null) {
                        if (oldObject.getGameId() == gameId) {
                            mTordAdapter.removeItem(i);
                            break;
                        }
                    }
                }
                if (mTordAdapter.getItemCount() == 0) {
                    mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                }
            }
        } else if (id == NotificationCenter.localUpdateBlockedSuccess) {
            if (mHandler != null) {
                mHandler.removeMessages(0);
            }
            hideProgressBar();
        } else if (id == NotificationCenter.localUpdateBlockedFailed) {
            if (mHandler != null) {
                mHandler.removeMessages(0);
            }
            hideProgressBar();
        } else if (id == NotificationCenter.localDeleteUserFromJalraVio) {
            int recipientId = (int) args[0];
            if (mTordAdapter != null) {
                for (int i = 0; i < mTordAdapter.getItemCount(); i++) {
                    TordObject oldObject = (TordObject) mTordAdapter.getItem(i);
                    if (oldObject != null) {
                        if (oldObject.getRecipientAcctId() == recipientId) {
                            mTordAdapter.removeItem(i);
                            mTordAdapter.notifyItemChanged(i);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Entry point for deleting everything: it does nothing before the adapter exists, shows a
     * toast when the list is empty, and otherwise asks for confirmation.
     */
    private void onGarbage() {
        if (mTordAdapter == null) {
            return;
        }
        if (mTordAdapter.getItemCount() == 0) {
            Toast.makeText(_mActivity,
                    getString(R.string.into_toast_no_items_to_delete), Toast.LENGTH_SHORT).show();
            return;
        }
        requestDeletePermission();
    }

    /**
     * Leaves selection mode by hiding the panel, clearing every row's check mark and redrawing all
     * rows. It dereferences mTordAdapter, which exists whenever the panel has been opened by a
     * long press.
     */
    private void onCancelLong() {
        showDeletePanel(false);
        for (int i = 0; i < mTordAdapter.getItemCount(); i++) {
            TordObject oldObject = (TordObject) mTordAdapter.getItem(i);
            if (oldObject != null) {
                oldObject.setCheckMarkSelected(false);
            }
        }
        mTordAdapter.setLongPressedIsOn(false);
        mTordAdapter.notifyDataSetChanged();
    }

    /**
     * Confirmation for a left swipe on one game, with a checkbox that writes
     * preferenceSwipeToDelete as false when ticked. Delete removes the game. Cancel redraws that
     * row, which brings the swiped row back into place.
     */
    private void onDeleteCheck(final TordObject tordObject) {
        if (getActivity() == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
        View view = LayoutInflater.from(getActivity()).inflate(Prefs.getBoolean("preferenceTextSizeLarge",
                false) ? R.layout.into_alert_view_dark_profile_large : R.layout.into_alert_view_dark_profile, null);
        // The title and description views are filled in code; the profile alert layout supplies
        // the checkbox.
        TextView deleteTitle = ViewUtil.findById(view, R.id.into_title_error);
        deleteTitle.setText(getString(R.string.into_alert_swipe_title));
        TextView deleteText = ViewUtil.findById(view, R.id.into_desc_error1);
        deleteText.setText(getString(R.string.into_alert_swipe_desc2));
        AppCompatCheckBox checkBox = ViewUtil.findById(view, R.id.check_box);
        checkBox.setText(getString(R.string.into_alert_swipe_checkbox));
        // Mirrors the checked state onto the selected state, so views that react to selection
        // follow the tick.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            checkBox.setSelected(isChecked);
        });
        builder.setView(view);
        // Empty handlers only make the builder create the buttons; the real handlers are set after
        // show().
        builder.setPositiveButton(R.string.into_btn_delete, (dialog, which) -> {
        });
        builder.setNegativeButton(R.string.into_btn_cancel, (dialog, which) -> {
        });
        // Not cancelable, so the swiped row is always either deleted or restored by one of the two
        // buttons.
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();

        // getButton returns the button only once the dialog is shown. Setting the listener on the
        // button itself replaces the dialog's default handling, so the dialog does not close by
        // itself; each handler calls dismiss().
        Button dButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        dButton.setOnClickListener(view1 -> {
            if (checkBox.isChecked()) {
                Prefs.putBoolean("preferenceSwipeToDelete", false);
            }
            deleteSingleObject(tordObject);
            dialog.dismiss();
        });

        Button cButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        cButton.setOnClickListener(view1 -> {
            // Redrawing the row that matches the game id brings the swiped item back into view,
            // because ItemTouchHelper leaves it drawn off screen.
            for (int i = 0; i < mTordAdapter.getItemCount(); i++) {
                TordObject object = (TordObject) mTordAdapter.getItem(i);
                if (object != null) {
                    if (object.getGameId() == tordObject.getGameId()) {
                        mTordAdapter.notifyItemChanged(i);
                        break;
                    }
                }
            }
            dialog.dismiss();
        });

        // Text size in dp, converted to pixels: 14 or 15 on phones and 17 or 18 for tablet options
        // 1 and 2. The larger value of each pair is used when large text is on. For example,
        // tablet option 2 with large text gives dp(18).
        float buttonSize;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            buttonSize = 15;
        } else {
            buttonSize = 14;
        }
        buttonSize = AndroidUtilities.dp(buttonSize);
        if ((AndroidUtilities.getTabletOption() == 1)) {
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                buttonSize = 18;
            } else {
                buttonSize = 17;
            }
            buttonSize = AndroidUtilities.dp(buttonSize);
        } else if ((AndroidUtilities.getTabletOption() == 2)) {
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                buttonSize = 18;
            } else {
                buttonSize = 17;
            }
            buttonSize = AndroidUtilities.dp(buttonSize);
        }
        // Only the cancel button gets a new colour and size here; the delete button keeps the
        // dialog theme's styling.
        Button button = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        button.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_btn_alert_cancel));
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonSize);
    }

    /**
     * Counts the ticked rows. With none it does nothing, with exactly one it uses the singular
     * title and text, and with two or more it uses the plural strings before confirming.
     */
    private void onDeleteClicked() {
        int counter = 0;
        for (int i = 0; i < mTordAdapter.getItemCount(); i++) {
            TordObject oldObject = (TordObject) mTordAdapter.getItem(i);
            if (oldObject != null) {
                if (oldObject.isCheckMarkSelected()) {
                    counter++;
                }
            }
        }
        if (counter == 0) {
            return;
        }
        onDeleteTordWarning(getString(counter == 1 ? R.string.tordDeleteTitle : R.string.tordDeleteTitle2), getString(counter == 1 ? R.string.tordDelete1 : R.string.tordDelete2));
    }

    /**
     * Opens the bottom sheet for the first ticked row; the More button is shown only when exactly
     * one row is ticked.
     */
    private void onMoreClicked() {
        for (int i = 0; i < mTordAdapter.getItemCount(); i++) {
            TordObject oldObject = (TordObject) mTordAdapter.getItem(i);
            if (oldObject != null) {
                if (oldObject.isCheckMarkSelected()) {
                    showBottomSheet(oldObject);
                    break;
                }
            }
        }
    }

    /**
     * Re-reads the game from helper by id so the routing uses current state, not the adapter's
     * copy, and returns early if the fragment has no view or the game no longer exists. The screen
     * is chosen by tordAction; for most actions, a getRecipientsTurn() of 0 opens that action's
     * screen and any other value opens WaitTordActivity.
     */
    @Override
    public void onItemClicked(TordObject chatObject) {
        if (getContext() == null || getView() == null) {
            return;
        }
        if (chatObject == null) {
            return;
        }
        Intent intent;
        TordObject tordObject = helper.getTordObjectByGameId(chatObject.getGameId());
        if (tordObject == null) {
            return;
        }

        // Debug logging of the game's turn, rating and reaction counters.
        Log.d(TAG, "YOUR ROUNDS == " + tordObject.getAcctIdCompletedTurns());
        Log.d(TAG, "RECIPIENT ROUNDS == " + tordObject.getRecipientsCompletedTurns());
        Log.d(TAG, "CURRENT ROUND == " + tordObject.getRound());
        Log.d(TAG, "CURRENT TRADITONAL COMPLETED TURNS == " + tordObject.getGameTraditionalTotalCompletedTurns());

        Log.d(TAG, "CURRENT RATE COUNTER == " + tordObject.getGameRateReceivedCounter());
        Log.d(TAG, "REACTION RECEIVED 1 == " + tordObject.getGameAnswerReactionReceived1());
        Log.d(TAG, "REACTION RECEIVED 2 == " + tordObject.getGameAnswerReactionReceived2());
        Log.d(TAG, "REACTION RECEIVED 3 == " + tordObject.getGameAnswerReactionReceived3());
        Log.d(TAG, "REACTION RECEIVED 4 == " + tordObject.getGameAnswerReactionReceived4());
        Log.d(TAG, "REACTION RECEIVED 5 == " + tordObject.getGameAnswerReactionReceived5());

        Log.d(TAG, "RATING RECEIVED 1 == " + tordObject.getGameAnswerRateReceived1());
        Log.d(TAG, "RATING RECEIVED 2 == " + tordObject.getGameAnswerRateReceived2());
        Log.d(TAG, "RATING RECEIVED 3 == " + tordObject.getGameAnswerRateReceived3());
        Log.d(TAG, "RATING RECEIVED 4 == " + tordObject.getGameAnswerRateReceived4());
        Log.d(TAG, "RATING RECEIVED 5 == " + tordObject.getGameAnswerRateReceived5());

        Log.d(TAG, "TORD ACTION == " + tordObject.getTordAction());
        Log.d(TAG, "TORD CONTENT YEAH == " + tordObject.getGameContent());
        // Action 0: a recipient id of 0 means no opponent is set, so FindPlayerActivity opens;
        // otherwise the waiting screen opens.
        if (tordObject.getTordAction() == 0) {
            if (tordObject.getRecipientAcctId() == 0) {
                intent = new Intent(_mActivity, FindPlayerActivity.class);
            } else {
                intent = new Intent(_mActivity, WaitTordActivity.class);
            }
        } else if (tordObject.getTordAction() == 1) {
            if (tordObject.getRecipientsTurn() == 0) {
                intent = new Intent(_mActivity, AcceptTordActivity.class);
            } else {
                intent = new Intent(_mActivity, WaitTordActivity.class);
            }
        } else if (tordObject.getTordAction() == 2) {
            if (tordObject.getRecipientsTurn() == 0) {
                intent = new Intent(_mActivity, CreateTordActivity.class);
            } else {
                intent = new Intent(_mActivity, WaitTordActivity.class);
            }
        } else if (tordObject.getTordAction() == 3) {
            if (tordObject.getRecipientsTurn() == 0) {
                intent = new Intent(_mActivity, SubmitTordActivity.class);
            } else {
                intent = new Intent(_mActivity, WaitTordActivity.class);
            }
        } else if (tordObject.getTordAction() == 4) {
            if (tordObject.getRecipientsTurn() == 0) {
                // Actions 4 and 5 share one rule. With skipping on and a skip already used on this
                // question, the answer screen opens. With skipping on and no skip used, the skip
                // screen opens. With skipping off, the answer screen opens.
                boolean viewerSkipped = tordObject.getAcctIdSkipsUsedThisQuestion() == 1;
                boolean showSkip = tordObject.getGameSkipping() == 1;
                if (showSkip && viewerSkipped) {
                    intent = new Intent(_mActivity, TruthAnswerActivity.class);
                } else if (showSkip) {
                    intent = new Intent(_mActivity, TruthSkipActivity.class);
                } else {
                    intent = new Intent(_mActivity, TruthAnswerActivity.class);
                }
            } else {
                intent = new Intent(_mActivity, WaitTordActivity.class);
            }
        } else if (tordObject.getTordAction() == 5) {
            if (tordObject.getRecipientsTurn() == 0) {
                boolean viewerSkipped = tordObject.getAcctIdSkipsUsedThisQuestion() == 1;
                boolean showSkip = tordObject.getGameSkipping() == 1;
                if (showSkip && viewerSkipped) {
                    intent = new Intent(_mActivity, DareAnswerActivity.class);
                } else if (showSkip) {
                    intent = new Intent(_mActivity, DareSkipActivity.class);
                } else {
                    intent = new Intent(_mActivity, DareAnswerActivity.class);
                }
            } else {
                intent = new Intent(_mActivity, WaitTordActivity.class);
            }
        } else if (tordObject.getTordAction() == 6) {
            if (tordObject.getRecipientsTurn() == 0) {
                intent = new Intent(_mActivity, SubmitTordActivity.class);
            } else {
                intent = new Intent(_mActivity, WaitTordActivity.class);
            }
        } else if (tordObject.getTordAction() == 7) {
            // Action 7 opens GameEndedActivity regardless of whose turn it is.
            intent = new Intent(_mActivity, GameEndedActivity.class);
        } else if (tordObject.getTordAction() == 8) {
            // For actions 8 and 9, the mirrored-waiting flag takes precedence over the turn check
            // and opens the answer screen.
            if (tordObject.getGameMirroredRecipientWaiting() == 1) {
                intent = new Intent(_mActivity, TruthAnswerActivity.class);
            } else if (tordObject.getRecipientsTurn() == 0) {
                intent = new Intent(_mActivity, TruthViewingActivity.class);
            } else {
                intent = new Intent(_mActivity, WaitTordActivity.class);
            }
        } else if (tordObject.getTordAction() == 9) {
            if (tordObject.getGameMirroredRecipientWaiting() == 1) {
                intent = new Intent(_mActivity, DareAnswerActivity.class);
            } else if (tordObject.getRecipientsTurn() == 0) {
                intent = new Intent(_mActivity, DareViewingActivity.class);
            } else {
                intent = new Intent(_mActivity, WaitTordActivity.class);
            }
        } else if (tordObject.getTordAction() == 10) {
            if (tordObject.getRecipientsTurn() == 0) {
                intent = new Intent(_mActivity, TordRateActivity.class);
            } else {
                intent = new Intent(_mActivity, WaitTordActivity.class);
            }
        } else if (tordObject.getTordAction() == 11) {
            if (tordObject.getRecipientsTurn() == 0) {
                intent = new Intent(_mActivity, RoundCompletedActivity.class);
            } else {
                intent = new Intent(_mActivity, WaitTordActivity.class);
            }
        } else if (tordObject.getTordAction() == 12) {
            if (tordObject.getRecipientsTurn() == 0) {
                intent = new Intent(_mActivity, SkipRequestedActivity.class);
            } else {
                intent = new Intent(_mActivity, WaitTordActivity.class);
            }
        } else {
            return;
        }
        // Passes the freshly read game, not the adapter row, and plays the slide-in transition.
        intent.putExtra("tordObject", tordObject);
        startActivity(intent);
        _mActivity.overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }

    /**
     * This and the following adapter callbacks do nothing in the ended list.
     */
    @Override
    public void onSingleItemCLicked(TordObject tordObject) {

    }

    @Override
    public void onGroupItemClicked(TordObject tordObject) {

    }

    @Override
    public void onPublicArchivedClicked(TordObject tordObject) {

    }

    @Override
    public void onInviteHeaderClicked(TordObject tordObject) {

    }

    @Override
    public void onPaidHeaderClicked(TordObject tordObject) {

    }

    @Override
    public void onEndHeaderClicked(TordObject tordObject) {

    }

    @Override
    public void onPublicHeaderClicked(TordObject tordObject) {

    }

    @Override
    public void onSwapItemCLicked(TordObject tordObject) {

    }

    /**
     * Sets the pressed row's check mark to isLongPressedOn, then counts every ticked row. The
     * panel stays open while any row is ticked, and More shows only for exactly one. For example,
     * with rows A and B ticked, releasing B leaves one tick and More appears again.
     */
    @Override
    public void onLongItemClicked(TordObject event, boolean isLongPressedOn) {
        if (event == null) {
            return;
        }
        boolean selectionOn = false;
        int ticks = 0;
        for (int i = 0; i < mTordAdapter.getItemCount(); i++) {
            TordObject oldObject = (TordObject) mTordAdapter.getItem(i);
            if (oldObject != null) {
                if (oldObject.getGameId() == event.getGameId()) {
                    oldObject.setCheckMarkSelected(isLongPressedOn);
                }
                if (oldObject.isCheckMarkSelected()) {
                    ticks++;
                    selectionOn = true;
                }
            }
        }
        mTordAdapter.notifyDataSetChanged();
        // The count string is a format resource filled with the number of ticked rows.
        mOptionsCount.setText(getString(R.string.into_fragment_options_title, ticks));

        showDeletePanel(selectionOn);
        mMoreOptions.setVisibility(ticks == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Pull-to-refresh goes through the same notification as initData; the handler reloads page 0
     * and stops the spinner.
     */
    @Override
    public void onRefresh() {
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshEndedList);
    }

    /**
     * Reads the page already advanced by the scroll listener and recomputes mHasMore from its
     * size. It appends the rows through a post so the adapter changes after the current scroll
     * callback has returned.
     */
    private void fetchMoreItems() {
        try {
            List<TordObject> tordObjectList = helper.getTordEndedObjectsByPage(mCurrentPage);
            // An empty page ends paging; the scroll listener checks mHasMore before loading again.
            if (tordObjectList.size() == 0) {
                mHasMore = false;
                mIsLoading = false;
            } else {
                mHasMore = tordObjectList.size() == 25;
                mRecyclerView.post(() -> {
                    if (mTordAdapter != null) {
                        mTordAdapter.addItems(tordObjectList);
                    }
                });
                mIsLoading = false;
            }
        } catch (Exception ee) {
            // A failure is reported to Crashlytics, logged, and shown as a toast.
            FirebaseCrashlytics.getInstance().recordException(ee);
            Log.d(TAG, "fetchMoreItems error == " + ee.getLocalizedMessage());
            Toast.makeText(getActivity(), "fetchMoreItems error", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Left swipe asks to delete the game and right swipe opens its bottom sheet; either swipe also
     * leaves selection mode if it was on.
     */
    @Override
    public void onSwiped(int direction, int position) {
        TordObject tordObject = (TordObject) mTordAdapter.getItem(position);
        if (tordObject == null) {
            return;
        }
        if (direction == ItemTouchHelper.LEFT) {
            onDeleteCheck(tordObject);
        } else if (direction == ItemTouchHelper.RIGHT) {
            // A right swipe removes nothing, so the row is redrawn to slide it back before the
            // sheet opens.
            mTordAdapter.notifyItemChanged(position);
            showBottomSheet(tordObject);
        }
        if (mCancelLong.getVisibility() == View.VISIBLE) {
            onCancelLong();
        }
    }

    /**
     * Requests a reload only when there are no rows yet. It then records that completed games were
     * viewed and posts tordFragmentCompletedGamesCleared.
     */
    private void initData() {
        if (getTordAdapter() == null || getTordAdapter().isEmpty()) {
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshEndedList);
        }
        Prefs.putBoolean("userTordViewedCompletedGames", true);
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentCompletedGamesCleared);
    }

    /**
     * Creates the timeout handler, finds the views, wires the toolbar buttons, sets up the list
     * with its paging scroll listener, and registers the seven observers that onDestroy removes.
     */
    private void initViews() {
        mHandler = new MyHandler(this);

        mAdTop = requireView().findViewById(R.id.into_ad_top);
        mMultiStateView = requireView().findViewById(R.id.into_multi_state);
        mRecyclerView = requireView().findViewById(R.id.into_recycler_view);
        mRefresh = requireView().findViewById(R.id.into_refresh);
        mToolbarTitle = requireView().findViewById(R.id.into_toolbar_title);

        mBack = requireView().findViewById(R.id.into_back);
        // Back delegates to the activity's back handling, which reaches onBackPressedSupport.
        mBack.setOnClickListener(view -> {
            _mActivity.onBackPressed();
        });
        mGarbage = requireView().findViewById(R.id.into_garbage);
        mGarbage.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onGarbage();
            }
        });
        mCancelLong = requireView().findViewById(R.id.into_cancel_long);
        mCancelLong.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onCancelLong();
            }
        });
        mDeleteChat = requireView().findViewById(R.id.into_delete);
        mDeleteChat.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onDeleteClicked();
            }
        });
        mMoreOptions = requireView().findViewById(R.id.into_more);
        mMoreOptions.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onMoreClicked();
            }
        });
        mOptionsCount = requireView().findViewById(R.id.into_options_count);
        // Vertical and not reversed, so findFirstVisibleItemPosition counts from the top of the
        // list.
        mManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mManager);
        // Fixed size lets item changes skip a full relayout of the RecyclerView.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            // Loads the next page when the last row is visible. For example, with 25 rows, 8
            // visible and the first visible at 17: 17 + 8 >= 25, so page 1 is read.
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Falls back to the RecyclerView's own layout manager if the field is unset.
                if (mManager == null) {
                    mManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                }
                int visibleItemCount = mManager != null ? mManager.getChildCount() : 0;
                int totalItemCount = mManager != null ? mManager.getItemCount() : 0;
                int firstVisibleItem = mManager != null ? mManager.findFirstVisibleItemPosition() : 0;

                if (mHasMore) {
                    if (totalItemCount > 0 && (firstVisibleItem + visibleItemCount >= totalItemCount) && !mIsLoading) {
                        // Set before the fetch so scroll events that arrive during it do not
                        // advance the page again.
                        mIsLoading = true;
                        mCurrentPage++;
                        fetchMoreItems();
                    }
                }
            }
        });

        // The spinner uses the primary colour.
        mRefresh.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.colorPrimary));
        mRefresh.setOnRefreshListener(this);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.tordFragmentRefreshEndedList);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.tordFragmentRefreshTordListByGameId);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.tordFragmentRefreshTordListByAccountId);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.tordFragmentRefreshTordListDeletedByGameId);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateBlockedSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateBlockedFailed);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localDeleteUserFromJalraVio);
    }

    /**
     * Gives each toolbar button a circular 40 dp selector built from the same two colours. Each
     * button gets its own instance, since a drawable's state is tied to the view that draws it.
     */
    private void initDrawable() {
        Drawable drawableBack = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40),
                ContextCompat.getColor(mContext, R.color.transparent),
                ContextCompat.getColor(mContext, R.color.fashion_white_85));
        Drawable drawableGarbage = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40),
                ContextCompat.getColor(mContext, R.color.transparent),
                ContextCompat.getColor(mContext, R.color.fashion_white_85));
        Drawable drawableCancel = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40),
                ContextCompat.getColor(mContext, R.color.transparent),
                ContextCompat.getColor(mContext, R.color.fashion_white_85));
        Drawable drawableDelete = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40),
                ContextCompat.getColor(mContext, R.color.transparent),
                ContextCompat.getColor(mContext, R.color.fashion_white_85));
        Drawable drawableMore = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40),
                ContextCompat.getColor(mContext, R.color.transparent),
                ContextCompat.getColor(mContext, R.color.fashion_white_85));

        mBack.setBackground(drawableBack);
        mGarbage.setBackground(drawableGarbage);
        mCancelLong.setBackground(drawableCancel);
        mDeleteChat.setBackground(drawableDelete);
        mMoreOptions.setBackground(drawableMore);
    }

    /**
     * Picks the dialog style from the text size and tablet option; options 1 and 2 both use the
     * tablet_1 styles. The dialog has no title and cannot be cancelled, so it stays until
     * hideProgressBar.
     */
    private void initProgressDialog() {
        int style = Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.style.into_progress_style_large : R.style.into_progress_style;
        // Tablet mode options
        if (AndroidUtilities.getTabletOption() == 1) {
            style = Prefs.getBoolean("preferenceTextSizeLarge", false) ?
                    R.style.into_progress_style_large_tablet_1 : R.style.into_progress_style_tablet_1;
        } else if (AndroidUtilities.getTabletOption() == 2) {
            style = Prefs.getBoolean("preferenceTextSizeLarge", false) ?
                    R.style.into_progress_style_large_tablet_1 : R.style.into_progress_style_tablet_1;
        }
        mProgressDialog = new ProgressDialog(_mActivity, style);
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgressDialog.setMessage(getString(R.string.into_progress_dialog_blocking));
        mProgressDialog.setCancelable(false);
    }

    /**
     * The top ad area is always hidden.
     */
    private void initAds() {
        mAdTop.setVisibility(View.GONE);
    }

    private TordAdapter getTordAdapter() {
        return mTordAdapter;
    }

    /**
     * Confirms deleting the ticked rows and passes true to deleteAllObjects. An empty title keeps
     * the layout's own title. Cancel passes a null handler, so it only dismisses. Buttons are
     * sized after show() with the same phone and tablet rule as onDeleteCheck.
     */
    private void onDeleteTordWarning(String title, String description) {
        AlertDialog.Builder builder = new AlertDialog.Builder(_mActivity, R.style.MyDialogTheme);
        View view = LayoutInflater.from(_mActivity).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);
        TextView deleteTitle = ViewUtil.findById(view, R.id.into_title_error);
        if (!TextUtils.isEmpty(title)) {
            deleteTitle.setText(title);
        }
        TextView deleteDescription = ViewUtil.findById(view, R.id.into_desc_error);
        deleteDescription.setText(description);
        builder.setView(view);
        // True selects the checked-rows mode of deleteAllObjects.
        builder.setPositiveButton(R.string.into_btn_delete, (dialog, which) -> deleteAllObjects(true));
        builder.setNegativeButton(R.string.into_btn_cancel, null);
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();

        float buttonSize;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            buttonSize = 15;
        } else {
            buttonSize = 14;
        }
        buttonSize = AndroidUtilities.dp(buttonSize);
        if ((AndroidUtilities.getTabletOption() == 1)) {
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                buttonSize = 18;
            } else {
                buttonSize = 17;
            }
            buttonSize = AndroidUtilities.dp(buttonSize);
        } else if ((AndroidUtilities.getTabletOption() == 2)) {
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                buttonSize = 18;
            } else {
                buttonSize = 17;
            }
            buttonSize = AndroidUtilities.dp(buttonSize);
        }
        // Change the alert dialog colors
        Button nButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        // Both buttons get the computed pixel size; only the cancel button changes colour.
        nButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonSize);
        nButton.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_btn_alert_cancel));
        Button pButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        pButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonSize);
    }

    /**
     * Swaps the normal toolbar (title, back, garbage) for the selection panel (cancel, delete,
     * more, count) or back. Hiding it also turns off the adapter's long-press mode.
     * Pull-to-refresh is disabled during selection, since a reload replaces the rows that hold the
     * check marks.
     */
    private void showDeletePanel(boolean isVisible) {
        mToolbarTitle.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        mBack.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        mGarbage.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        mCancelLong.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        mDeleteChat.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        mMoreOptions.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        mOptionsCount.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        if (!isVisible) {
            mTordAdapter.setLongPressedIsOn(false);
        }
        mRefresh.setEnabled(!isVisible);
    }

    /**
     * Builds the action sheet for one game: a session status chip, block, favourite, report and
     * delete. Block and favourite are hidden when no recipient is set, and each action dismisses
     * the sheet.
     */
    private void showBottomSheet(final TordObject tordObject) {
        Context context = _mActivity;
        BottomSheet.Builder builder = new BottomSheet.Builder(context);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);
        LayoutInflater inflater = requireActivity().getLayoutInflater();

        final View bottomSheetView = inflater.inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.bottom_sheet_tord_large : R.layout.bottom_sheet_tord, null);
        builder.setCustomView(bottomSheetView);
        final BottomSheet bottomSheet = builder.create();
        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.into_settings_bg));

        ConstraintLayout statusLayout = bottomSheetView.findViewById(R.id.fragment_history_bottom_sheet_status);
        // The status chip shows only when the game has a session id. Statuses 4, 6 and 7 use the
        // chatSession4 text and colour, status 5 uses the chatSession5 text with the chatSession4
        // colour, and any other status keeps chatSession3.
        if (!TextUtils.isEmpty(tordObject.getTordSessionId())) {
            TextView statusText = statusLayout.findViewById(R.id.statusText);
            ImageView statusBg = statusLayout.findViewById(R.id.statusBg);
            String statusString = getString(R.string.chatSession3);
            AndroidUtilities.setActivationColor(statusBg.getBackground(), R.color.chatSession3);
            statusText.setTextColor(ContextCompat.getColor(requireContext(), R.color.chatSession3));
            if (tordObject.getTordSessionStatus() == 4 ||
                    tordObject.getTordSessionStatus() == 6 ||
                    tordObject.getTordSessionStatus() == 7) {
                statusString = getString(R.string.chatSession4);
                AndroidUtilities.setActivationColor(statusBg.getBackground(), R.color.chatSession4);
                statusText.setTextColor(ContextCompat.getColor(requireContext(), R.color.chatSession4));
            } else if (tordObject.getTordSessionStatus() == 5) {
                statusString = getString(R.string.chatSession5);
                AndroidUtilities.setActivationColor(statusBg.getBackground(), R.color.chatSession4);
                statusText.setTextColor(ContextCompat.getColor(requireContext(), R.color.chatSession4));
            }
            statusText.setText(statusString);
            statusLayout.setVisibility(View.VISIBLE);
        }

        LinearLayout unPinButton = bottomSheetView.findViewById(R.id.fragment_history_bottom_sheet_pin);
        // The pin action is hidden in the ended list.
        unPinButton.setVisibility(View.GONE);
        LinearLayout favoriteButton = bottomSheetView.findViewById(R.id.fragment_history_bottom_sheet_favourite);
        LinearLayout blockButton = bottomSheetView.findViewById(R.id.fragment_block_bottom_sheet_pin);
        LinearLayout reportButton = bottomSheetView.findViewById(R.id.fragment_report_bottom_sheet_pin);
        TextView blockText = blockButton.findViewById(R.id.blockText);
        TextView favText = favoriteButton.findViewById(R.id.favText);
        ImageView favImage = favoriteButton.findViewById(R.id.favIcon);
        // Both block states are read once when the sheet opens; the block click handler uses these
        // captured values.
        boolean hasBlockedYou = helper.hasUserBlockedYou(tordObject.getRecipientAcctId());
        boolean userBeenBlocked = helper.hasUserBeenBlockedByYou(tordObject.getRecipientAcctId());
        // A recipient id of 0 means no opponent, so block and favourite are hidden; report and
        // delete remain.
        if (tordObject.getRecipientAcctId() == 0) {
            blockButton.setVisibility(View.GONE);
            favoriteButton.setVisibility(View.GONE);
        } else {
            boolean beenFavorited = helper.hasBeenFavoritedByYou(tordObject.getRecipientAcctId());
            String userName = tordObject.getRecipientUsername();
            if (!TextUtils.isEmpty(userName)) {
                // Capitalises only the first letter, so "alex" becomes "Alex"; a one-letter name
                // works because substring(1) returns an empty string.
                String firstCap = userName.substring(0, 1).toUpperCase();
                userName = firstCap + userName.substring(1);
            }
            // The block option is hidden when the recipient has blocked the user, and shown
            // otherwise.
            if (hasBlockedYou) {
                blockButton.setVisibility(View.GONE);
            } else {
                blockButton.setVisibility(View.VISIBLE);
            }
            // The label reads unblock or block from the captured state, using the capitalised
            // name.
            blockText.setText(userBeenBlocked ? getString(R.string.into_alert_unblock_user_name, userName) : getString(R.string.into_alert_block_user_name, userName));
            favImage.setImageResource(beenFavorited ? R.drawable.msg_unfave : R.drawable.msg_fave);
            favText.setText(beenFavorited ? getString(R.string.chatUnFavorite, userName) : getString(R.string.chatFavorite, userName));
        }
        // Shows the progress dialog, then asks NetworkUtils to report availability to
        // mNetworkHandler. A reply of what 1 queues the 30 s timeout and schedules the block work,
        // with 0 for unblock and 1 for block. Any other reply closes the dialog and shows a
        // no-internet toast.
        blockButton.setOnClickListener(view -> {
            showProgressBar(userBeenBlocked ? getString(R.string.into_progress_dialog_unblocking, tordObject.getRecipientUsername()) :
                    getString(R.string.into_progress_dialog_blocking, tordObject.getRecipientUsername()));
            // A new handler is made on each tap and replaces the field, so onDestroy only clears
            // the latest one.
            mNetworkHandler = new Handler(msg -> {
                if (msg.what == 1) {
                    Message timeoutMessage = Message.obtain();
                    timeoutMessage.what = 0; // 0 is the block timeout message
                    // The timeout is queued before the work is scheduled, so a quick success or
                    // failure notification still finds the message to remove.
                    mHandler.sendMessageDelayed(timeoutMessage, 30000L);

                    WorkLauncher.scheduleBlockUser(tordObject.getRecipientAcctId(), userBeenBlocked ? 0 : 1, tordObject.getRecipientUsername());
                } else {
                    // Returns if the fragment has been detached by the time the network reply
                    // arrives, because the toast needs string resources.
                    if (getContext() == null) {
                        return true;
                    }
                    hideProgressBar();
                    Toast.makeText(getActivity(), userBeenBlocked ?
                            getString(R.string.into_toast_no_internet_unblock, tordObject.getRecipientUsername()) :
                            getString(R.string.into_toast_no_internet_block, tordObject.getRecipientUsername()), Toast.LENGTH_SHORT).show();
                }
                return true;
            });
            NetworkUtils.isNetworkAvailable(mNetworkHandler);
            if (mCancelLong.getVisibility() == View.VISIBLE) {
                onCancelLong();
            }
            bottomSheet.dismiss();
        });

        // Reads the current favourite state at click time rather than the value captured when the
        // sheet opened. It toggles the state by scheduling the matching job, updating helper and
        // updating the shared favourite lists. Both tord and chat lists are then told to refresh
        // that account's rows.
        favoriteButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (helper.hasBeenFavoritedByYou(tordObject.getRecipientAcctId())) {
                    WorkLauncher.scheduleUnFavoriteJob(tordObject.getRecipientAcctId());
                    helper.deleteFavoriteByYou(tordObject.getRecipientAcctId());
                    AndroidUtilities.updateFavoriteObject(tordObject.getRecipientAcctId());
                } else {
                    WorkLauncher.scheduleFavoriteJob(tordObject.getRecipientAcctId());
                    helper.insertFavoritedByYou(tordObject.getRecipientAcctId());
                    AndroidUtilities.updateYourFavoriteList(tordObject.getRecipientAcctId(),
                            tordObject.getRecipientUsername(),
                            tordObject.getRecipientProfileSmall(),
                            tordObject.getRecipientProfileNSFW(),
                            tordObject.getRecipientProfileIsNSFW(),
                            tordObject.getRecipientInfoCountry(),
                            tordObject.getGameShowCountry(),
                            tordObject.getRecipientVerified(),
                            tordObject.getRecipientProfileType(),
                            tordObject.getRecipientInfoAge(),
                            tordObject.getRecipientInfoShowAge(),
                            tordObject.getRecipientInfoGender(),
                            tordObject.getRecipientInfoPersonality()
                    );
                }

                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByAccountId, tordObject.getRecipientAcctId());
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, tordObject.getRecipientAcctId());
                if (mCancelLong.getVisibility() == View.VISIBLE) {
                    onCancelLong();
                }
                bottomSheet.dismiss();
            }
        });

        reportButton.setOnClickListener(view -> {
            // Profile type 0 opens the standard report dialog and any other type opens the paid
            // one; the main activity receives the account id and username.
            NotificationCenter.getInstance().postNotificationName(tordObject.getRecipientProfileType() == 0 ?
                    NotificationCenter.mainActivityShowReportDialog : NotificationCenter.mainActivityShowReportPaidDialog,
                    tordObject.getRecipientAcctId(),
                    tordObject.getRecipientUsername());
            if (mCancelLong.getVisibility() == View.VISIBLE) {
                onCancelLong();
            }
            bottomSheet.dismiss();
        });

        LinearLayout deleteButton = bottomSheetView.findViewById(R.id.fragment_history_bottom_sheet_delete);
        // Deletes at once, without the confirmation shown for a left swipe.
        deleteButton.setOnClickListener(view -> {
            deleteSingleObject(tordObject);
            bottomSheet.dismiss();
        });
    }

    /**
     * Posted through runOnUIThread so it may be called from any thread; a null dialog is skipped.
     */
    private void showProgressBar(String message) {
        AndroidUtilities.runOnUIThread(() -> {
            if (mProgressDialog != null) {
                mProgressDialog.setMessage(message);
                mProgressDialog.show();
            }
        });
    }

    /**
     * Posted to the UI thread because MyHandler and the notification branches call it; it does
     * nothing if the dialog was never built.
     */
    private void hideProgressBar() {
        AndroidUtilities.runOnUIThread(() -> {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        });
    }

    /**
     * Confirms deleting every ended game, not just loaded pages, through deleteAllObjects(false).
     * Unlike the other dialogs it stays cancelable. Buttons use 14 or 15 dp on phones (tablet
     * option 0) and 17 or 18 dp for any other tablet option.
     */
    private void requestDeletePermission() {
        AlertDialog.Builder builder = new AlertDialog.Builder(_mActivity, R.style.MyDialogTheme);
        View view = LayoutInflater.from(_mActivity).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);
        builder.setView(view);
        TextView titleText = ViewUtil.findById(view, R.id.into_title_error);
        titleText.setText(getString(R.string.into_alert_delete_all_title));
        TextView descText = ViewUtil.findById(view, R.id.into_desc_error);
        descText.setText(getString(R.string.into_alert_delete_all_desc));
        builder.setPositiveButton(R.string.into_btn_delete_all, (dialog, which) -> deleteAllObjects(false));
        builder.setNegativeButton(R.string.into_btn_cancel, null);
        AlertDialog dialog = builder.create();
        dialog.show();

        // Change the alert dialog colors
        float size;
        if ((AndroidUtilities.getTabletOption() == 0)) {
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                size = 15;
            } else {
                size = 14;
            }
            size = AndroidUtilities.dp(size);
        } else {
            if (AndroidUtilities.getTabletOption() == 1) {
                if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                    size = 18;
                } else {
                    size = 17;
                }
            } else {
                if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                    size = 18;
                } else {
                    size = 17;
                }
            }
            size = AndroidUtilities.dp(size);
        }
        Button pButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        pButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        Button nButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        nButton.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_btn_alert_cancel));
        nButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * Finds the row by game id. If it is shown, the method cancels each notification id stored on
     * it, deletes the database row and removes the adapter row. Then it checks the recipient even
     * if the row was not found.
     */
    private void deleteSingleObject(final TordObject tordObject) {
        if (mTordAdapter == null) {
            return;
        }
        int gamePosition = -1;
        TordObject delObject = null;
        for (int i = 0; i < mTordAdapter.getItemCount(); i++) {
            TordObject object = (TordObject) mTordAdapter.getItem(i);
            if (object != null) {
                if (object.getGameId() == tordObject.getGameId()) {
                    gamePosition = i;
                    delObject = object;
                    break;
                }
            }
        }
        // A position of -1 means the game is not among the loaded rows, so nothing is cancelled or
        // deleted from the database.
        if (gamePosition != -1) {

            // Cancel any and all notifications
            notificationManager.cancel(delObject.getGiftPurchaseCompletedNotificationId());
            notificationManager.cancel(delObject.getInviteNotification());
            notificationManager.cancel(delObject.getChoiceResponseNotification());
            notificationManager.cancel(delObject.getGameTordRequestSkipSubmitNotification());
            notificationManager.cancel(delObject.getInviteResponseNotification());
            notificationManager.cancel(delObject.getPingNotification1());
            notificationManager.cancel(delObject.getPingNotification2());
            notificationManager.cancel(delObject.getPingNotification3());
            notificationManager.cancel(delObject.getGameAnswerRateNotification());
            notificationManager.cancel(delObject.getGameMirroredAnswerBgNotification());
            notificationManager.cancel(delObject.getGameTordAskTruthNotification());
            notificationManager.cancel(delObject.getGameTordAnswerTruthNotification());
            notificationManager.cancel(delObject.getGameTordGiveDareNotification());
            notificationManager.cancel(delObject.getGameTordPerformDareNotification());
            notificationManager.cancel(delObject.getGameTordSkipNotification());
            notificationManager.cancel(delObject.getGameTordRequestSkipNotification());
            notificationManager.cancel(delObject.getGameTordRequestSkipResultNotification());
            notificationManager.cancel(delObject.getGameTordForceSkipNotification());
            notificationManager.cancel(delObject.getGameTordChoiceNotification());
            notificationManager.cancel(delObject.getGameNextRoundNotification());
            notificationManager.cancel(delObject.getGameEndedNotification());
            notificationManager.cancel(delObject.getTordRefundingNotification());
            notificationManager.cancel(delObject.getTordRefundedNotification());

            helper.deleteTordObject(delObject.getGameId());

            mTordAdapter.removeItem(gamePosition);
        }
        // Runs after the delete, so the lookup no longer sees this game. For example, if account
        // 42 had one game and no chat, the list is empty and the chat is null, so contact removal
        // is scheduled. Unlike deleteAllObjects, favourites are not checked here.
        List<TordObject> yourGames = helper.getTordObjectsByRecipientAcctId(tordObject.getRecipientAcctId());
        ChatObject chatObject = helper.getChatObject(tordObject.getRecipientAcctId());
        if (yourGames.size() == 0 && chatObject == null) {
            WorkLauncher.scheduleDeleteUserFromContacts(tordObject.getRecipientAcctId());
        }
        // Shows the empty view once the last row is gone, then posts tordFragmentUpdateEndedGames
        // and leaves selection mode.
        if (mTordAdapter.getItemCount() == 0) {
            mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
        }
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentUpdateEndedGames);
        if (mCancelLong.getVisibility() == View.VISIBLE) {
            onCancelLong();
        }
    }

    /**
     * With deleteChecked true, deletes only the ticked rows that are loaded; with false, deletes
     * every ended game that helper returns and clears the adapter. Both modes collect recipients
     * left with no game, no chat and no favourite in either direction, and schedule their removal
     * from contacts in one job.
     */
    private void deleteAllObjects(boolean deleteChecked) {
        List<Integer> gameIds = new ArrayList<>();
        List<Integer> positions = new ArrayList<>();
        List<Integer> tordObjectIds = new ArrayList<>();
        StringBuilder profileIds = new StringBuilder();
        if (deleteChecked) {
            for (int i = 0; i < mTordAdapter.getItemCount(); i++) {
                TordObject oldObject = (TordObject) mTordAdapter.getItem(i);
                if (oldObject != null) {
                    if (oldObject.isCheckMarkSelected()) {
                        // Game ids and positions are recorded per ticked row; positions are
                        // removed from the adapter after the loop so indexes stay valid while
                        // iterating.
                        gameIds.add(oldObject.getGameId());
                        positions.add(i);
                        // Cancel any and all notifications
                        notificationManager.cancel(oldObject.getGiftPurchaseCompletedNotificationId());
                        notificationManager.cancel(oldObject.getInviteNotification());
                        notificationManager.cancel(oldObject.getChoiceResponseNotification());
                        notificationManager.cancel(oldObject.getGameTordRequestSkipSubmitNotification());
                        notificationManager.cancel(oldObject.getInviteResponseNotification());
                        notificationManager.cancel(oldObject.getPingNotification1());
                        notificationManager.cancel(oldObject.getPingNotification2());
                        notificationManager.cancel(oldObject.getPingNotification3());
                        notificationManager.cancel(oldObject.getGameAnswerRateNotification());
                        notificationManager.cancel(oldObject.getGameMirroredAnswerBgNotification());
                        notificationManager.cancel(oldObject.getGameTordAskTruthNotification());
                        notificationManager.cancel(oldObject.getGameTordAnswerTruthNotification());
                        notificationManager.cancel(oldObject.getGameTordGiveDareNotification());
                        notificationManager.cancel(oldObject.getGameTordPerformDareNotification());
                        notificationManager.cancel(oldObject.getGameTordSkipNotification());
                        notificationManager.cancel(oldObject.getGameTordRequestSkipNotification());
                        notificationManager.cancel(oldObject.getGameTordRequestSkipResultNotification());
                        notificationManager.cancel(oldObject.getGameTordForceSkipNotification());
                        notificationManager.cancel(oldObject.getGameTordChoiceNotification());
                        notificationManager.cancel(oldObject.getGameNextRoundNotification());
                        notificationManager.cancel(oldObject.getGameEndedNotification());
                        notificationManager.cancel(oldObject.getTordRefundingNotification());
                        notificationManager.cancel(oldObject.getTordRefundedNotification());

                        helper.deleteTordObject(oldObject.getGameId());
                        // Checked right after this game's delete, so only the last game removed
                        // for a recipient finds no games left; each recipient is therefore added
                        // at most once.
                        List<TordObject> yourGames = helper.getTordObjectsByRecipientAcctId(oldObject.getRecipientAcctId());
                        ChatObject chatObject = helper.getChatObject(oldObject.getRecipientAcctId());
                        if (yourGames.size() == 0 && chatObject == null) {
                            if (!SqlHelper.getInstance(DareApp.getInstance()).hasBeenFavoritedByYou(oldObject.getRecipientAcctId()) &&
                                    !SqlHelper.getInstance(DareApp.getInstance()).hasUserFavoriteYou(oldObject.getRecipientAcctId())) {
                                tordObjectIds.add(oldObject.getRecipientAcctId());
                            }
                        }
                    }
                }
            }
            try {
                // Removing from the highest position down keeps lower indexes valid. For example,
                // positions [1, 4] remove 4 and then 1; in ascending order the second removal
                // would hit a shifted row.
                Collections.sort(positions, Collections.reverseOrder());
                for (int k = 0; k < positions.size(); k++) {
                    int pos = positions.get(k);
                    mTordAdapter.removeItem(pos);
                }
            } catch (IndexOutOfBoundsException ex) {
                // An out-of-range position is reported to Crashlytics instead of crashing.
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
            if (mTordAdapter.getItemCount() == 0) {
                mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
            }
        } else {
            // Reads every ended game from the database, including pages never loaded into the
            // adapter.
            List<TordObject> tordObjects = helper.getTordAllEndedObjects();
            Log.d(TAG, "END ALL tordObjectList size == " + tordObjects.size());
            for (int i = 0; i < tordObjects.size(); i++) {
                TordObject crntObject = tordObjects.get(i);
                if (crntObject != null) {
                    gameIds.add(crntObject.getGameId());
                    helper.deleteTordObject(crntObject.getGameId());
                    List<TordObject> yourGames = helper.getTordObjectsByRecipientAcctId(crntObject.getRecipientAcctId());
                    ChatObject chatObject = helper.getChatObject(crntObject.getRecipientAcctId());
                    if (yourGames.size() == 0 && chatObject == null) {
                        if (!SqlHelper.getInstance(DareApp.getInstance()).hasBeenFavoritedByYou(crntObject.getRecipientAcctId()) &&
                                !SqlHelper.getInstance(DareApp.getInstance()).hasUserFavoriteYou(crntObject.getRecipientAcctId())) {
                            tordObjectIds.add(crntObject.getRecipientAcctId());
                        } else {
                            continue;
                        }
                    }
                    // Cancel any and all notifications
                    notificationManager.cancel(crntObject.getGiftPurchaseCompletedNotificationId());
                    notificationManager.cancel(crntObject.getInviteNotification());
                    notificationManager.cancel(crntObject.getChoiceResponseNotification());
                    notificationManager.cancel(crntObject.getGameTordRequestSkipSubmitNotification());
                    notificationManager.cancel(crntObject.getInviteResponseNotification());
                    notificationManager.cancel(crntObject.getPingNotification1());
                    notificationManager.cancel(crntObject.getPingNotification2());
                    notificationManager.cancel(crntObject.getPingNotification3());
                    notificationManager.cancel(crntObject.getGameAnswerRateNotification());
                    notificationManager.cancel(crntObject.getGameMirroredAnswerBgNotification());
                    notificationManager.cancel(crntObject.getGameTordAskTruthNotification());
                    notificationManager.cancel(crntObject.getGameTordAnswerTruthNotification());
                    notificationManager.cancel(crntObject.getGameTordGiveDareNotification());
                    notificationManager.cancel(crntObject.getGameTordPerformDareNotification());
                    notificationManager.cancel(crntObject.getGameTordSkipNotification());
                    notificationManager.cancel(crntObject.getGameTordRequestSkipNotification());
                    notificationManager.cancel(crntObject.getGameTordRequestSkipResultNotification());
                    notificationManager.cancel(crntObject.getGameTordForceSkipNotification());
                    notificationManager.cancel(crntObject.getGameTordChoiceNotification());
                    notificationManager.cancel(crntObject.getGameNextRoundNotification());
                    notificationManager.cancel(crntObject.getGameEndedNotification());
                    notificationManager.cancel(crntObject.getTordRefundingNotification());
                    notificationManager.cancel(crntObject.getTordRefundedNotification());
                }
            }
            // The adapter is cleared in one step rather than row by row, since every ended game
            // was removed.
            if (mTordAdapter != null && mMultiStateView != null) {
                mTordAdapter.clear();
                mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
            }
        }
        // Comma-separated list of account ids, no trailing comma
        for (int i = 0; i < tordObjectIds.size(); i++) {
            // For example, ids [3, 7, 9] become "3,7,9" and a single id [5] becomes "5".
            int crntId = tordObjectIds.get(i);
            if (i == 0 && tordObjectIds.size() == 1) {
                profileIds.append(crntId);
            } else if (i == tordObjectIds.size() - 1) {
                profileIds.append(crntId);
            } else {
                profileIds.append(crntId).append(",");
            }
        }
        // The contact-removal job is scheduled only when at least one recipient qualified.
        if (tordObjectIds.size() > 0) {
            WorkLauncher.scheduleDeleteUserFromContacts(profileIds.toString());
        }
        // Each database row is deleted before its contact check runs; this pass deletes the same
        // ids again after the adapter has been updated.
        for (int i = 0; i < gameIds.size(); i++) {
            int crntId = gameIds.get(i);
            helper.deleteTordObject(crntId);
        }
        // Leaves selection mode if it was on and tells other observers that the ended list
        // changed.
        if (mCancelLong.getVisibility() == View.VISIBLE) {
            onCancelLong();
        }
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentUpdateEndedGames);
    }
}
