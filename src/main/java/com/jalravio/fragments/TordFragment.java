/*
 * Shows the user's game rows from the local database as a paged list with header rows on top, and
 * lets the user open, pin, archive, share, block, favourite or delete them. It also offers a
 * multi-select panel, swipe gestures and a searchable name filter. The list is rebuilt or patched
 * mostly through NotificationCenter events handled in didReceivedNotification:
 * tordFragmentRefreshTordList reloads page 0 and repairs the header rows, and the other events
 * replace, insert or remove single rows. initViews must run first in onViewCreated, because it
 * creates mHandler and registers the observers that initData's refresh relies on; onDestroy
 * removes the same observers. A block request chains a network check, a scheduled job and a
 * 30-second timeout message on MyHandler, which the block result notifications cancel.
 */
package com.jalravio.fragments;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ShareCompat;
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
import com.jalravio.activities.ui.SwapRouletteActivity;
import com.jalravio.activities.ui.TordRateActivity;
import com.jalravio.activities.ui.TruthAnswerActivity;
import com.jalravio.activities.ui.TruthSkipActivity;
import com.jalravio.activities.ui.TruthViewingActivity;
import com.jalravio.activities.ui.WaitTordActivity;
import com.jalravio.activities.ui.group.GroupCreateTordActivity;
import com.jalravio.activities.ui.group.GroupDareAnswerActivity;
import com.jalravio.activities.ui.group.GroupGameOverActivity;
import com.jalravio.activities.ui.group.GroupGameRateActivity;
import com.jalravio.activities.ui.group.GroupOwnTordActivity;
import com.jalravio.activities.ui.group.GroupPassTordActivity;
import com.jalravio.activities.ui.group.GroupRoundCompleteActivity;
import com.jalravio.activities.ui.group.GroupStartTordActivity;
import com.jalravio.activities.ui.group.GroupSubmitTordActivity;
import com.jalravio.activities.ui.group.GroupTordSpinActivity;
import com.jalravio.activities.ui.group.GroupTruthAnswerActivity;
import com.jalravio.activities.ui.single.SingleAnswerActivity;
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
import com.jalravio.utils.views.searchview.MaterialSearchView2;
import com.jalravio.utils.views.spotlight.OnTargetStateChangedListener;
import com.jalravio.utils.views.spotlight.SimpleTarget;
import com.jalravio.utils.views.spotlight.Spotlight;
import com.kennyc.view.MultiStateView;
import com.nambimobile.widgets.efab.ExpandableFab;
import com.nambimobile.widgets.efab.FabOption;
import com.nambimobile.widgets.efab.Overlay;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The fragment is its own NotificationCenter observer, pull-to-refresh listener, adapter click
 * listener and swipe listener, so every list event ends up in one of the methods below. Header
 * rows sit at the top of the adapter: two of them for profile type 0 and three for profile type 1.
 * Many position calculations below start from that count of 2 or 3.
 */
public class TordFragment extends BaseSupportFragment
        implements
        NotificationCenter.NotificationCenterDelegate,
        SwipeRefreshLayout.OnRefreshListener,
        TordAdapter.clickListener,
        SwipeTordTouchHelper.SwipeTordTouchHelperListener {

    public static final String TAG = "TordFragment";

    /**
     * Holds the application context taken in onAttach, not the activity. It is used for colours,
     * toasts and for creating the adapter.
     */
    public Context mContext;

    /**
     * Zero-based page index passed to getTordObjectsByPage. A full refresh resets it to 0, and the
     * scroll listener increments it just before calling fetchMoreItems.
     */
    private int mCurrentPage;
    /**
     * True when the last page read held exactly 25 rows. A page of 25 means more may follow; a
     * page of 24 or an empty page stops further loading.
     */
    private boolean mHasMore;
    /**
     * Guards against overlapping page loads. A full refresh also sets it to true while it runs, so
     * scrolling cannot start a page load against a half-rebuilt list.
     */
    private boolean mIsLoading;

    /**
     * Ad container; initAds and the user-key handler only ever hide it.
     */
    private RelativeLayout mAdTop;

    private MultiStateView mMultiStateView;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mManager;
    private SwipeRefreshLayout mRefresh;
    private TextView mToolbarTitle;

    /**
     * Floating expand button for starting games. It is hidden for profile type 1, and the scroll
     * listener shows and hides it only for profile type 0.
     */
    private ExpandableFab mExpandButton;
    private FabOption mOption1, mOption2, mOption3, mOption4;
    private Overlay mOverlay;
    private ImageButton mRank;

    private ImageButton mSearch;
    private TextView mSubTitle;
    private MaterialSearchView2 mSearchView;

    /**
     * Personal-link share card. It stays visible for logged-in users until onCancel stores
     * userIntroTordPersonalLink as true.
     */
    private ConstraintLayout mLinkHolder;
    private ImageButton mCancel;

    private ImageButton mTordSettings;
    /**
     * Multi-select panel buttons, visible only while showDeletePanel(true) has replaced the
     * toolbar buttons.
     */
    private ImageButton mCancelLong, mPinTord, mDeleteChat, mMoreOptions;
    /**
     * Shows how many rows are currently checked, set in onLongItemClicked.
     */
    private TextView mOptionsCount;

    private TordAdapter mTordAdapter;
    /**
     * Created lazily on the first full refresh and reused afterwards, so repeated refreshes do not
     * build a new swipe callback each time.
     */
    private ItemTouchHelper mItemTouchHelper;

    /**
     * Non-cancelable blocking dialog built in initProgressDialog. It is shown and dismissed only
     * through showProgressBar and hideProgressBar, which run on the UI thread.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Last search text typed. onResume applies it again so the filter survives leaving and
     * returning to the fragment.
     */
    private String mlastQuery;

    /**
     * Badge on the completed-games button: the number of ended games up to 9, then "9+".
     */
    private TextView mCompletedCount;
    private ImageButton mCompletedGames;

    /**
     * Running help tour, kept so localCloseTargetTord can finish it.
     */
    private Spotlight mSpotLight;

    /**
     * Once localCloseTargetTord sets this, tordFragmentStartHelpTour never starts a tour again for
     * this fragment instance.
     */
    private boolean mCancelSpotlightActivated;

    /**
     * MyHandler instance created in initViews. Message what 0 is the 30-second block timeout,
     * which the block result notifications remove.
     */
    private Handler mHandler;
    /**
     * Replaced on every block click. It receives the connectivity result from
     * NetworkUtils.isNetworkAvailable, and onDestroy clears its pending messages.
     */
    private Handler mNetworkHandler;

    /**
     * Ends a session locally once its timer has run out, judged against the local profile type:
     * type 1 reads the reply timeout, and every other type reads the refund timeout. Each branch
     * cancels all the game's notifications, marks the game ended in the database and stores an
     * ended-reason code. The code is chosen by whose turn it was and how close the last response
     * came to the timeout. Example for type 1: timeout at 10:00 and last response at 08:30 gives a
     * difference of 1.5 h, which toHours truncates to 1, so the reason is 17 and a turn sync is
     * scheduled.
     */
    private void checkForExpiredSessions(TordObject object) {
        // Read once for the expiry test; the last-updated write below reads the clock again.
        long currentTime = AndroidUtilities.getCurrentTime();
        // user
        if (Prefs.getInt("userProfileType", 0) == 1) {
            // A timeout of 0 means no timer was set, so such a session is treated as not expired.
            long defaultTime = object.getTordReplyTimeOut();
            // session has not expired yet
            if (currentTime <= defaultTime || defaultTime == 0)
                return;
            // cancel notifications
            notificationManager.cancel(object.getGiftPurchaseCompletedNotificationId());
            notificationManager.cancel(object.getInviteNotification());
            notificationManager.cancel(object.getChoiceResponseNotification());
            notificationManager.cancel(object.getGameTordRequestSkipSubmitNotification());
            notificationManager.cancel(object.getInviteResponseNotification());
            notificationManager.cancel(object.getPingNotification1());
            notificationManager.cancel(object.getPingNotification2());
            notificationManager.cancel(object.getPingNotification3());
            notificationManager.cancel(object.getGameAnswerRateNotification());
            notificationManager.cancel(object.getGameMirroredAnswerBgNotification());
            notificationManager.cancel(object.getGameTordAskTruthNotification());
            notificationManager.cancel(object.getGameTordAnswerTruthNotification());
            notificationManager.cancel(object.getGameTordGiveDareNotification());
            notificationManager.cancel(object.getGameTordPerformDareNotification());
            notificationManager.cancel(object.getGameTordSkipNotification());
            notificationManager.cancel(object.getGameTordRequestSkipNotification());
            notificationManager.cancel(object.getGameTordRequestSkipResultNotification());
            notificationManager.cancel(object.getGameTordForceSkipNotification());
            notificationManager.cancel(object.getGameTordChoiceNotification());
            notificationManager.cancel(object.getGameNextRoundNotification());
            notificationManager.cancel(object.getGameEndedNotification());
            notificationManager.cancel(object.getTordRefundingNotification());
            notificationManager.cancel(object.getTordRefundedNotification());
            // session ended
            helper.updateAddNewEndedGame(object.getGameId(), 1);
            // The ended-game flag is set and the new-game flag cleared, so the row moves into the
            // ended-games data that the completed badge counts.
            helper.updateAddNewTordGame(object.getGameId(), 0);
            helper.updateAddNewEndedGameViewed(2, 0);
            helper.updateInviteResponseStatus(object.getGameId(), 1);
            helper.updateTordLastUpdatedTime(object.getGameId(), AndroidUtilities.getCurrentTime());
            // Action 7 is the value onItemClicked maps to GameEndedActivity, so tapping this row
            // afterwards opens the game-ended screen.
            helper.updateTordAction(object.getGameId(), 7);
            // Session status 3 is the value showBottomSheet labels with the chatSession3 text and
            // colour.
            helper.updateTordSessionStatus(object.getGameId(), 3);
            // user went silent at the END
            if (object.getRecipientsTurn() == 1) {
                // The turn check runs before the timing check. A session that expired on the
                // recipient's turn therefore gets this reason and never schedules a turn sync.
                helper.updateGameEndedReason(object.getGameId(), 18);
                return;
            }
            // A last-response time of 0 means no response was recorded. It skips the midway test
            // and falls through to the final reason code.
            long lastUpdateTime = object.getTordLastResponseTime();

            if (lastUpdateTime > 0) {
                // we know for sure that they went silent midway
                long difference = defaultTime - lastUpdateTime;

                // toHours truncates, so 2 h 59 min still counts as under 3. Exactly 3 h or more
                // falls through to the code at the end of the branch.
                if (TimeUnit.MILLISECONDS.toHours(difference) < 3) {
                    helper.updateGameEndedReason(object.getGameId(), 17);
                    // Only this branch schedules a server sync of the turn, keyed by the session
                    // id rather than the game id.
                    WorkLauncher.scheduleSyncTordTurn(object.getTordSessionId());
                    return;
                }
            }
            // Reached when no response time is recorded or the last response was 3 hours or more
            // before the timeout.
            helper.updateGameEndedReason(object.getGameId(), 16);
        } else {
            // Every profile type other than 1, including the default 0, is timed by the refund
            // timeout. The steps mirror the branch above, with reason codes 19, 20 and 21 in place
            // of 18, 17 and 16.
            long defaultTime = object.getTordRefundTimeOut();
            // session has not expired yet
            if (currentTime <= defaultTime || defaultTime == 0)
                return;
            // cancel notifications
            notificationManager.cancel(object.getGiftPurchaseCompletedNotificationId());
            notificationManager.cancel(object.getInviteNotification());
            notificationManager.cancel(object.getChoiceResponseNotification());
            notificationManager.cancel(object.getGameTordRequestSkipSubmitNotification());
            notificationManager.cancel(object.getInviteResponseNotification());
            notificationManager.cancel(object.getPingNotification1());
            notificationManager.cancel(object.getPingNotification2());
            notificationManager.cancel(object.getPingNotification3());
            notificationManager.cancel(object.getGameAnswerRateNotification());
            notificationManager.cancel(object.getGameMirroredAnswerBgNotification());
            notificationManager.cancel(object.getGameTordAskTruthNotification());
            notificationManager.cancel(object.getGameTordAnswerTruthNotification());
            notificationManager.cancel(object.getGameTordGiveDareNotification());
            notificationManager.cancel(object.getGameTordPerformDareNotification());
            notificationManager.cancel(object.getGameTordSkipNotification());
            notificationManager.cancel(object.getGameTordRequestSkipNotification());
            notificationManager.cancel(object.getGameTordRequestSkipResultNotification());
            notificationManager.cancel(object.getGameTordForceSkipNotification());
            notificationManager.cancel(object.getGameTordChoiceNotification());
            notificationManager.cancel(object.getGameNextRoundNotification());
            notificationManager.cancel(object.getGameEndedNotification());
            notificationManager.cancel(object.getTordRefundingNotification());
            notificationManager.cancel(object.getTordRefundedNotification());
            // session ended
            helper.updateAddNewEndedGame(object.getGameId(), 1);
            helper.updateAddNewTordGame(object.getGameId(), 0);
            helper.updateAddNewEndedGameViewed(2, 0);
            helper.updateInviteResponseStatus(object.getGameId(), 1);
            helper.updateTordLastUpdatedTime(object.getGameId(), AndroidUtilities.getCurrentTime());
            helper.updateTordAction(object.getGameId(), 7);
            helper.updateTordSessionStatus(object.getGameId(), 3);
            // user went silent at the END
            if (object.getRecipientsTurn() == 1) {
                // Same rule as the first branch: the recipient's turn decides the reason before
                // any timing test.
                helper.updateGameEndedReason(object.getGameId(), 19);
                return;
            }
            long lastUpdateTime = object.getTordLastResponseTime();

            if (lastUpdateTime > 0) {
                // we know for sure that they went silent midway
                long difference = defaultTime - lastUpdateTime;

                if (TimeUnit.MILLISECONDS.toHours(difference) < 3) {
                    // Midway silence under 3 hours before the refund timeout; the turn sync is
                    // scheduled here as well.
                    helper.updateGameEndedReason(object.getGameId(), 20);
                    WorkLauncher.scheduleSyncTordTurn(object.getTordSessionId());
                    return;
                }
            }
            // Fallback reason for this branch when no recent response is recorded.
            helper.updateGameEndedReason(object.getGameId(), 21);
        }
    }

    /**
     * Refills the free random-game allowance. Subscription here is read from the
     * userSubscriptionActive boolean, not from the profile type. Subscribers and users with any
     * count left are skipped. Otherwise the count becomes 3 once the stored timeout has passed.
     * Example: count 0 with a timeout earlier than now removes the timeout and sets the count to
     * 3; a count of 0 with the timeout still ahead changes nothing.
     */
    private void controlRandomTord() {
        boolean subcribed = Prefs.getBoolean("userSubscriptionActive", false);
        int randomCount = Prefs.getInt("userRandomTordCount", 0);

        if (subcribed)
            return;

        if (randomCount > 0)
            return;
        long time = Prefs.getLong("userRandomTordTimeOut", 0L);

        // A missing timeout key reads as 0, so any current time is later and the count is refilled
        // at once.
        if (AndroidUtilities.getCurrentTime() > time) {
            Prefs.remove("userRandomTordTimeOut");
            Prefs.putInt("userRandomTordCount",  3);
        }
    }

    /**
     * Ends or deletes one game row chosen from the sheet or a swipe. It matches the adapter row by
     * game id; if the row is found, it cancels the row's notifications, marks the game ended in
     * the database and removes the row from the adapter. When endSession is false it also
     * schedules server deletion by game id, even if no adapter row matched. Afterwards it removes
     * the recipient from contacts when nothing else references them, restores the empty
     * placeholder when only headers remain, and refreshes the completed badge.
     */
    private void deleteSingleObject(TordObject obj, boolean endSession, boolean expired) {
        if (mTordAdapter == null)
            return;
        // pos -1 means not found. object ends holding the last row examined, and it is read only
        // when pos was set, when it is the matched row.
        int pos = -1;
        TordObject object = null;

        for (int i = 0; i < mTordAdapter.getItemCount(); i++) {
            object = mTordAdapter.getItem(i);

            if (object != null && object.getGameId() == obj.getGameId()) {
                pos = i;
                break;
            }
        }

        // delete notifications
        if (pos != -1) {
            notificationManager.cancel(object.getGiftPurchaseCompletedNotificationId());
            notificationManager.cancel(object.getInviteNotification());
            notificationManager.cancel(object.getChoiceResponseNotification());
            notificationManager.cancel(object.getGameTordRequestSkipSubmitNotification());
            notificationManager.cancel(object.getInviteResponseNotification());
            notificationManager.cancel(object.getPingNotification1());
            notificationManager.cancel(object.getPingNotification2());
            notificationManager.cancel(object.getPingNotification3());
            notificationManager.cancel(object.getGameAnswerRateNotification());
            notificationManager.cancel(object.getGameMirroredAnswerBgNotification());
            notificationManager.cancel(object.getGameTordAskTruthNotification());
            notificationManager.cancel(object.getGameTordAnswerTruthNotification());
            notificationManager.cancel(object.getGameTordGiveDareNotification());
            notificationManager.cancel(object.getGameTordPerformDareNotification());
            notificationManager.cancel(object.getGameTordSkipNotification());
            notificationManager.cancel(object.getGameTordRequestSkipNotification());
            notificationManager.cancel(object.getGameTordRequestSkipResultNotification());
            notificationManager.cancel(object.getGameTordForceSkipNotification());
            notificationManager.cancel(object.getGameTordChoiceNotification());
            notificationManager.cancel(object.getGameNextRoundNotification());
            notificationManager.cancel(object.getGameEndedNotification());
            notificationManager.cancel(object.getTordRefundingNotification());
            notificationManager.cancel(object.getTordRefundedNotification());

            // session ended
            helper.updateAddNewEndedGame(object.getGameId(), 1);
            helper.updateAddNewTordGame(object.getGameId(), 0);
            helper.updateAddNewEndedGameViewed(2, 0);
            helper.updateInviteResponseStatus(object.getGameId(), 1);
            helper.updateTordLastUpdatedTime(object.getGameId(), AndroidUtilities.getCurrentTime());
            helper.updateTordAction(object.getGameId(), 7);

            // Reason code mapping: endSession with expired gives 13, endSession alone gives 11,
            // and no endSession gives 12. The callers in this class pass false twice, so they
            // record 12.
            helper.updateGameEndedReason(object.getGameId(), endSession ? (expired ? 13 : 11) : 12);

            // Session status 3 is written only for ended sessions; a plain delete leaves the
            // status as it was.
            if (endSession) {
                helper.updateTordSessionStatus(object.getGameId(), 3);
            }
            // remove from list
            mTordAdapter.removeItem(pos);
        }

        // using actions list, remove tord session from server
        if (!endSession)
            WorkLauncher.scheduleTordDeleteGame(obj.getGameId());

        // when deleting a tord object, we need to check to see if recipientid exists in other objects before we delete
        List<TordObject> namesList = helper.getTordObjectsByRecipientAcctId(obj.getRecipientAcctId());
        ChatObject cObject = null;

        cObject = helper.getChatObject(obj.getRecipientAcctId());

        // The recipient is removed from contacts only when no other game row and no chat row
        // reference that account, so shared contacts survive the delete.
        if (namesList.size() == 0 && cObject == null)
            WorkLauncher.scheduleDeleteUserFromContacts(obj.getRecipientAcctId());
        // need to setup empty view in needed
        TordObject newObject = helper.getTordObjectByHeaderEmpty();

        // The header count is 3 for profile type 1 and 2 otherwise. If the adapter holds exactly
        // that many rows after removal, only headers remain and the empty placeholder is added.
        boolean subscribed = Prefs.getInt("userProfileType", 0) == 1;
        // 2 if not subscribed, 3 if subscribed
        int initialCount = subscribed ? 3 : 2;

        if (mTordAdapter.getItemCount() == initialCount) {
            if (newObject == null)
                helper.insertTordContract(3, 1);
            // refresh the data
            newObject = helper.getTordObjectByHeaderEmpty();
            // Example for profile type 0: the headers sit at 0 and 1, so after deleting the last
            // game the placeholder (game id 3, header type 1) goes to position 2. It is inserted
            // into the database first if it is missing.
            int initialPos = subscribed ? 3 : 2;
            // update adapter
            mTordAdapter.addItem(newObject, initialPos);
        }
        // updateEnded games tab
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentUpdateEndedGames);
        // if theres multiple selections, close the panel after successful delete
        if (mCancelLong.getVisibility() == View.VISIBLE)
            onCancelLong();
    }

    /**
     * Deletes every checked row in one pass. Each checked row has its notifications cancelled and
     * its database row removed at once, and its game id collected. Its recipient id is also
     * collected when no other game row, no chat and no favourite in either direction ties the
     * account to the user. The ids are sent as two comma-joined lists to WorkLauncher. Adapter
     * rows are removed only after the scan, so indices do not shift mid-loop. The method then
     * restores the placeholder if needed and closes the selection panel.
     */
    private void deleteTord() {
        StringBuilder builder = new StringBuilder();
        StringBuilder recipientIdBuilder = new StringBuilder();
        List<TordObject> objectList = new ArrayList<>();
        List<Integer> gameIdList = new ArrayList<>();
        List<Integer> recipientIdList = new ArrayList<>();
        TordObject object;

        for (int i = 0; i < mTordAdapter.getItemCount(); i++) {
            object = mTordAdapter.getItem(i);

            // Only rows with the check mark set are deleted; header rows and unchecked games are
            // skipped.
            if (object != null && object.isCheckMarkSelected()) {
                objectList.add(object);
                gameIdList.add(object.getGameId());
                notificationManager.cancel(object.getGiftPurchaseCompletedNotificationId());
                notificationManager.cancel(object.getInviteNotification());
                notificationManager.cancel(object.getChoiceResponseNotification());
                notificationManager.cancel(object.getGameTordRequestSkipSubmitNotification());
                notificationManager.cancel(object.getInviteResponseNotification());
                notificationManager.cancel(object.getPingNotification1());
                notificationManager.cancel(object.getPingNotification2());
                notificationManager.cancel(object.getPingNotification3());
                notificationManager.cancel(object.getGameAnswerRateNotification());
                notificationManager.cancel(object.getGameMirroredAnswerBgNotification());
                notificationManager.cancel(object.getGameTordAskTruthNotification());
                notificationManager.cancel(object.getGameTordAnswerTruthNotification());
                notificationManager.cancel(object.getGameTordGiveDareNotification());
                notificationManager.cancel(object.getGameTordPerformDareNotification());
                notificationManager.cancel(object.getGameTordSkipNotification());
                notificationManager.cancel(object.getGameTordRequestSkipNotification());
                notificationManager.cancel(object.getGameTordRequestSkipResultNotification());
                notificationManager.cancel(object.getGameTordForceSkipNotification());
                notificationManager.cancel(object.getGameTordChoiceNotification());
                notificationManager.cancel(object.getGameNextRoundNotification());
                notificationManager.cancel(object.getGameEndedNotification());
                notificationManager.cancel(object.getTordRefundingNotification());
                notificationManager.cancel(object.getTordRefundedNotification());

                // The database row is deleted before the recipient lookup, so that lookup no
                // longer finds this game. Example: two checked games with the same recipient.
                // After the first delete the second still exists, so the id is not collected.
                // After the second delete none remain, so the id is collected once.
                helper.deleteTordObject(object.getGameId());

                // when deleting a tord object, we need to check to see if recipientid exists in other objects before we delete
                List<TordObject> namesList = helper.getTordObjectsByRecipientAcctId(object.getRecipientAcctId());
                ChatObject cObject = null;

                cObject = helper.getChatObject(object.getRecipientAcctId());

                // Both favourite directions are checked through a fresh SqlHelper instance, so a
                // contact the user favourited, or who favourited the user, is kept.
                if (namesList.size() == 0 && cObject == null && !SqlHelper.getInstance(DareApp.getInstance()).hasBeenFavoritedByYou(object.getRecipientAcctId()) && !SqlHelper.getInstance(DareApp.getInstance()).hasUserFavoriteYou(object.getRecipientAcctId()))
                    recipientIdList.add(object.getRecipientAcctId());
            }
        }

        // Joins the ids with commas and no trailing comma. Example [5, 9, 12]: i=0 gives "5,", i=1
        // gives "5,9," and i=2 is the last index, giving "5,9,12". A single id takes the first
        // case and gets no comma.
        for (int i = 0; i < gameIdList.size(); i++) {
            int gameId = gameIdList.get(i);
            if ((i == 0 && gameIdList.size() == 1) || (i != 0 && i == gameIdList.size() - 1)) {
                builder.append(gameId);
            } else {
                builder.append(gameId);
                builder.append(",");
            }
        }
        // using actions list, remove tord session from server
        if (gameIdList.size() > 0)
            WorkLauncher.scheduleTordDeleteGames(builder.toString());

        // Same joining rule for the recipient ids. Example [7] gives "7", and [7, 8] gives "7,8".
        for (int i = 0; i < recipientIdList.size(); i++) {
            int accountId = recipientIdList.get(i);
            if ((i == 0 && recipientIdList.size() == 1) || (i != 0 && i == recipientIdList.size() - 1)) {
                recipientIdBuilder.append(accountId);
            } else {
                recipientIdBuilder.append(accountId);
                recipientIdBuilder.append(",");
            }
        }
        // The contact-removal job is scheduled only when at least one recipient qualified.
        if (recipientIdList.size() > 0)
            WorkLauncher.scheduleDeleteUserFromContacts(recipientIdBuilder.toString());

        // Rows are removed by object after the scans, because removing by index inside the index
        // loop would skip the row that shifted into the freed slot.
        for (int i = 0; i < objectList.size(); i++) {
            object = objectList.get(i);

            if (object != null) {
                mTordAdapter.removeItem(object);
            }
        }
        // need to setup empty view in needed
        TordObject newObject = helper.getTordObjectByHeaderEmpty();

        boolean subscribed = Prefs.getInt("userProfileType", 0) == 1;
        // 2 if not subscribed, 3 if subscribed
        int initialCount = subscribed ? 3 : 2;

        // Same placeholder rule as deleteSingleObject: if only the 2 or 3 header rows remain, the
        // empty header is inserted if missing and placed right after them.
        if (mTordAdapter.getItemCount() == initialCount) {
            if (newObject == null)
                helper.insertTordContract(3, 1);
            // refresh the data
            newObject = helper.getTordObjectByHeaderEmpty();
            int initialPos = subscribed ? 3 : 2;
            // update adapter
            mTordAdapter.addItem(newObject, initialPos);
        }

        // Always ends selection mode, which also clears any leftover check marks.
        onCancelLong();
    }

    /**
     * Loads the page at mCurrentPage from the database on the calling thread and appends it to the
     * adapter. An empty page sets mHasMore false and ends loading. On an exception the error is
     * recorded, logged and shown as a toast, and mIsLoading is not reset. The scroll listener then
     * starts no further page loads until a full refresh sets the flag back to false.
     */
    private void fetchMoreItems() {
        try {
            final List<TordObject> objectList = helper.getTordObjectsByPage(mCurrentPage);

            if (objectList.size() == 0) {
                mHasMore = false;
                mIsLoading = false;
            } else {
                // a full page means there may be more
                mHasMore = objectList.size() == 25;

                // Appending is posted to the RecyclerView rather than done inside the scroll
                // callback that called this method, so the adapter is not changed while the view
                // is in the middle of a scroll pass. The null check covers an adapter that has
                // gone away by the time the post runs.
                mRecyclerView.post(() -> {
                            if (mTordAdapter != null)
                                mTordAdapter.addItems(objectList);
                        }
                );

                mIsLoading = false;
            }
        }  catch (Exception e) {
            // Failures are recorded for crash reporting before the log and toast.
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.d(TAG, "fetchMoreItems error == " + e.getLocalizedMessage());
            Toast.makeText(getActivity(), "fetchMoreItems error", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Wrapped in runOnUIThread so MyHandler and the network callback can call it from their own
     * message handling. A dialog that was never created is ignored.
     */
    private void hideProgressBar() {
        AndroidUtilities.runOnUIThread(() -> {
            if (mProgressDialog != null)
                mProgressDialog.dismiss();
        });
    }

    /**
     * Called last in onViewCreated; it only hides the top ad container.
     */
    private void initAds() {
        mAdTop.setVisibility(View.GONE);
    }

    /**
     * Posts a full refresh only when there is no adapter yet or it is empty. This fragment
     * observes that event, so initViews must have registered the observer first; onViewCreated
     * runs initViews before this method.
     */
    private void initData() {
        if (getTordAdapter() == null || getTordAdapter().isEmpty()) {
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordList);
        }
    }

    /**
     * Gives each toolbar and panel button its own circular selector: transparent normally and
     * translucent white when pressed, 40 dp in size. A separate Drawable is built per button,
     * because a Drawable keeps its own state and bounds and should not be shared between views.
     */
    private void initDrawable() {
        Drawable selectorDrawable2 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(mContext, R.color.transparent), ContextCompat.getColor(mContext, R.color.fashion_white_85));
        Drawable selectorDrawable3 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(mContext, R.color.transparent), ContextCompat.getColor(mContext, R.color.fashion_white_85));
        Drawable selectorDrawable4 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(mContext, R.color.transparent), ContextCompat.getColor(mContext, R.color.fashion_white_85));
        Drawable selectorDrawable5 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(mContext, R.color.transparent), ContextCompat.getColor(mContext, R.color.fashion_white_85));
        Drawable selectorDrawable6 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(mContext, R.color.transparent), ContextCompat.getColor(mContext, R.color.fashion_white_85));
        Drawable selectorDrawable7 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(mContext, R.color.transparent), ContextCompat.getColor(mContext, R.color.fashion_white_85));
        Drawable selectorDrawable4_1 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(mContext, R.color.transparent), ContextCompat.getColor(mContext, R.color.fashion_white_85));
        Drawable selectorDrawable5_1 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(mContext, R.color.transparent), ContextCompat.getColor(mContext, R.color.fashion_white_85));
        Drawable selectorDrawable5_2 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(mContext, R.color.transparent), ContextCompat.getColor(mContext, R.color.fashion_white_85));

        mRank.setBackground(selectorDrawable3);
        mSearch.setBackground(selectorDrawable2);
        mCancel.setBackground(selectorDrawable4);
        mTordSettings.setBackground(selectorDrawable7);
        mCompletedGames.setBackground(selectorDrawable5_2);
        mCancelLong.setBackground(selectorDrawable4_1);
        mPinTord.setBackground(selectorDrawable5_1);
        mDeleteChat.setBackground(selectorDrawable5);
        mMoreOptions.setBackground(selectorDrawable6);
    }

    /**
     * Picks the progress dialog style from the large-text preference and the tablet option. Tablet
     * options 1 and 2 both use the tablet_1 styles; any other value keeps the phone styles.
     * Example: tablet option 2 with large text gives into_progress_style_large_tablet_1.
     */
    private void initProgressDialog() {
        int theme;

        if (!Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            theme = R.style.into_progress_style;
        } else {
            theme = R.style.into_progress_style_large;
        }

        if (AndroidUtilities.getTabletOption() == 1) {
            if (!Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                theme = R.style.into_progress_style_tablet_1;
            } else {
                theme = R.style.into_progress_style_large_tablet_1;
            }
        } else if (AndroidUtilities.getTabletOption() == 2) {
            if (!Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                theme = R.style.into_progress_style_tablet_1;
            } else {
                theme = R.style.into_progress_style_large_tablet_1;
            }
        }
        // Create the progress dialog
        mProgressDialog = new ProgressDialog(_mActivity, theme);
        // Turn off the title.
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Set the message
        mProgressDialog.setMessage(getString(R.string.into_progress_dialog_blocking));
        // Set to not cancelable
        mProgressDialog.setCancelable(false);
    }

    /**
     * Binds every view, wires the click listeners, configures search, the layout manager,
     * scroll-driven paging and pull-to-refresh, and decides whether to show the share card. It
     * then registers 21 NotificationCenter observers, the same list that onDestroy removes.
     * Because it uses requireView(), it must run after the view exists, which is why onViewCreated
     * calls it first.
     */
    private void initViews() {
        // Created before any listener is set, so a block click can never find mHandler null when
        // it schedules its timeout.
        mHandler = new MyHandler(this);
        mAdTop = requireView().findViewById(R.id.into_ad_top);
        mMultiStateView = requireView().findViewById(R.id.into_multi_state);
        mRecyclerView = requireView().findViewById(R.id.into_recycler_view);
        mRefresh = requireView().findViewById(R.id.into_refresh);
        mToolbarTitle = requireView().findViewById(R.id.into_toolbar_title);
        mOverlay = requireView().findViewById(R.id.into_overlay);
        // The overlay does not collapse the button itself; it posts state 0 to the main activity.
        // The FAB posts state 1, and tordFragmentCloseExpandButton clicks this overlay to reuse
        // the same collapse path.
        mOverlay.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityTordExpandButtonState, 0);
            }
        });

        mOption1 = requireView().findViewById(R.id.into_option_1);
        mOption2 = requireView().findViewById(R.id.into_option_2);
        mOption3 = requireView().findViewById(R.id.into_option_3);
        mOption4 = requireView().findViewById(R.id.into_option_4);


        mExpandButton = requireView().findViewById(R.id.into_floating);
        mExpandButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                DareApp.getAmplitude().track("tord_expand_clicked");
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityTordExpandButtonState, 1);
            }
        });

        // Search, completed games, settings and several header clicks share a gate: with no
        // userKey stored, they post showRegisterDialog and do nothing else.
        mSearch = requireView().findViewById(R.id.into_search);
        mSearch.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (TextUtils.isEmpty(Prefs.getString("userKey", null))) {
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.showRegisterDialog);
                    return;
                }
                // The search click sends this analytics event, and onSearch sends the same event
                // name again before opening the search view.
                DareApp.getAmplitude().track("tord_search_clicked");
                onSearch();
            }
        });

        // Rank needs no login check; it opens RankFragment directly.
        mRank = requireView().findViewById(R.id.into_rank);
        mRank.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                onRank();
            }
        });
        // The cancel button on the share card hides it for good through onCancel.
        mCancel = requireView().findViewById(R.id.into_cancel);
        mCancel.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onCancel();
            }
        });
        mSubTitle = requireView().findViewById(R.id.into_sub_title);
        mSearchView = (MaterialSearchView2) requireView().findViewById(R.id.into_search_view);
        // Tapping the share card shares the user's profile link through onShareLink.
        mLinkHolder = requireView().findViewById(R.id.into_personal_link_holder);
        mLinkHolder.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                DareApp.getAmplitude().track("tord_share_profile_link");
                onShareLink();
            }
        });

        // The panel buttons below act only on rows whose check marks were set by
        // onLongItemClicked.
        mCancelLong = requireView().findViewById(R.id.into_cancel_long);
        mCancelLong.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onCancelLong();
            }
        });

        mPinTord = requireView().findViewById(R.id.into_pin);
        mPinTord.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onPinClicked();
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
        mCompletedCount = requireView().findViewById(R.id.tab_icon_badge);

        // Completed games opens EndedFragment only when ended rows exist. With none, it clears the
        // badge, marks the section as viewed and shows a toast instead.
        mCompletedGames = requireView().findViewById(R.id.into_completed);
        mCompletedGames.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (TextUtils.isEmpty(Prefs.getString("userKey", null))) {
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.showRegisterDialog);
                    return;
                }
                DareApp.getAmplitude().track("tord_completed_dates_clicked");
                List<TordObject> tordObjects = helper.getTordAllEndedObjects();

                // Storing the viewed flag stops a later full refresh from showing the badge again,
                // until tordFragmentUpdateEndedGames removes the flag.
                if (tordObjects.size() == 0) {
                    Prefs.putBoolean("userTordViewedCompletedGames", true);
                    mCompletedCount.setVisibility(View.GONE);
                    mCompletedCount.setText("");
                    Toast.makeText(mContext, R.string.into_toast_no_ended_games, Toast.LENGTH_SHORT).show();
                    return;
                }
                start(EndedFragment.newInstance());
            }
        });

        // Settings opens TordFragmentSettings behind the same login gate.
        mTordSettings = requireView().findViewById(R.id.into_tord_settings);
        mTordSettings.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (TextUtils.isEmpty(Prefs.getString("userKey", null))) {
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.showRegisterDialog);
                    return;
                }
                DareApp.getAmplitude().track("tord_general_settings_clicked");
                start(TordFragmentSettings.newInstance());
            }
        });

        // search
        mSearchView.setVoiceSearch(false);
        // Suggestions start empty; updateSearchFilter fills them with recipient names in onResume.
        mSearchView.setEllipsize(true);
        mSearchView.setSuggestions(null);
        mSearchView.setHint(getString(R.string.into_search_tord));
        mSearchView.setHintTextColor(ContextCompat.getColor(mContext, R.color.white));
        mSearchView.setCursorDrawable(R.drawable.into_yellow_cursor);
        // Filtering runs on every text change and the text is kept in mlastQuery. Submit returns
        // false, so pressing search adds no behaviour beyond what the view does by default.
        mSearchView.setOnQueryTextListener(new MaterialSearchView2.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                mlastQuery = newText;
                Log.d(TAG, "text == " + newText);
                if (mTordAdapter != null)
                    mTordAdapter.getFilter().filter(newText);
                return false;
            }
        });
        // The manager is kept in mManager so the scroll listener can read visible positions
        // without looking it up each time.
        mManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mManager);
        // pagination stuff
        mRecyclerView.setHasFixedSize(true);
        // One listener does two jobs: it shows or hides the FAB around scrolling for profile type
        // 0, and it triggers the next page load near the end of the list.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The FAB comes back only when scrolling stops, and only for profile type 0;
                // profile type 1 never shows it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && Prefs.getInt("userProfileType", 0) == 0)
                    mExpandButton.show();
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Read as dy > 0 or (dy < 0 and shown). Any downward movement hides the FAB, and
                // upward movement hides it only if it is currently shown.
                if ((dy > 0 || dy < 0 && mExpandButton.isShown()) && Prefs.getInt("userProfileType", 0) == 0)
                    mExpandButton.hide();
                // Fallback in case mManager is null; it reads the manager back from the
                // RecyclerView.
                if (mManager == null)
                    mManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                int visibleItemCount = mManager != null ? mManager.getChildCount() : 0;
                int totalItemCount = mManager != null ? mManager.getItemCount() : 0;
                int firstVisibleItemPosition = mManager != null ? mManager.findFirstVisibleItemPosition() : 0;

                // Loads the next page once the last row is on screen. Example: first visible row
                // 15 and 10 rows visible makes 25, which reaches a total of 25, so page 1 is
                // requested. mHasMore must be true and the list non-empty.
                if (mHasMore && totalItemCount > 0 && (firstVisibleItemPosition + visibleItemCount >= totalItemCount)) {
                    // The flag is set before mCurrentPage is incremented, so further scroll events
                    // during the load do not skip pages.
                    if (!mIsLoading) {
                        mIsLoading = true;
                        mCurrentPage++;
                        fetchMoreItems();
                    }
                }
            }
        });
        // refresh stuff
        mRefresh.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.colorPrimary));
        // Pulling down calls onRefresh, which posts the same full-refresh event the fragment
        // observes.
        mRefresh.setOnRefreshListener(this);
        // are we loading share card for the first time?
        if (!Prefs.getBoolean("userIntroTordPersonalLink", false)) {
            // The share card appears only for logged-in users who have not dismissed it.
            String userKey = Prefs.getString("userKey", null);

            if (!TextUtils.isEmpty(userKey)) {
                mLinkHolder.setVisibility(View.VISIBLE);
                String name = Prefs.getString("username", null);
                if (!TextUtils.isEmpty(name)) {
                    // Upper-cases the first letter, e.g. "sam" becomes "Sam". With no stored name,
                    // the subtitle keeps the text from the layout.
                    name = name.substring(0, 1).toUpperCase() + name.substring(1);
                    // update name
                    mSubTitle.setText(getString(R.string.into_share_link_layout, name));
                }
            }
        }

        List<TordObject> objectList = helper.getAllTordInviteObjectsLast24Hours();
        // bounce the settings button when many invites came in and notifications were never managed
        if (objectList.size() > 5 && !Prefs.getBoolean("manageNotificationsTordFirstTime", false)) {
            // More than 5 invites in the last 24 hours, with notification settings never opened,
            // bounces the settings button. tordFragmentClearSettingsAnimation stops the bounce.
            Animation animation = AnimationUtils.loadAnimation(requireContext(), R.anim.bounce_anim2);
            animation.setRepeatMode(Animation.REVERSE);
            animation.setDuration(1000L);
            mTordSettings.startAnimation(animation);
        }
        // Profile type 1 never sees the game-start FAB; localUpdateProfileTypeChanged and
        // localUserKeyChanged can show it again.
        if (Prefs.getInt("userProfileType", 0) == 1) {
            mExpandButton.setVisibility(View.GONE);
        }

        // The four FAB options each send an analytics event, start their flow, and then post state
        // 0 so the expanded menu collapses behind the new screen.
        mOption1.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                DareApp.getAmplitude().track("tord_start_game_single_player");
                onStartSinglePlayer();
                // collapse the expand button
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityTordExpandButtonState, 0);
            }
        });

        mOption2.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                DareApp.getAmplitude().track("tord_start_game_multi_player");
                onStartGroupGame();
                // collapse the expand button
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityTordExpandButtonState, 0);
            }
        });

        mOption3.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                DareApp.getAmplitude().track("tord_start_game_online");
                onStartNewGame();
                // collapse the expand button
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityTordExpandButtonState, 0);
            }
        });

        mOption4.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                DareApp.getAmplitude().track("tord_start_game_swap_roulette");
                onOpenSwapRoulette();
                // collapse the expand button
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityTordExpandButtonState, 0);
            }
        });

        // Every observer added here has a matching removeObserver in onDestroy; adding an event
        // here without removing it there would leave this fragment registered after destruction.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUserKeyChanged);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localChangeUsernameCompleted);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.tordFragmentStartHelpTour);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.tordFragmentRefreshTordList);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.tordFragmentRefreshTordListByGameId);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.tordFragmentRefreshTordListByAccountId);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.tordFragmentRefreshTordListDeletedByGameId);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.tordFragmentRemoveNewGameByGameId);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.tordFragmentUpdateArchivedGames);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.tordFragmentUpdatePublicGames);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.tordFragmentUpdateNewGames);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.tordFragmentUpdateEndedGames);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.tordFragmentCompletedGamesCleared);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.tordFragmentClearSettingsAnimation);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.tordFragmentCloseDeleteOption);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.tordFragmentCloseExpandButton);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateProfileTypeChanged);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateBlockedSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateBlockedFailed);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localDeleteUserFromJalraVio);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localCloseTargetTord);
    }

    /**
     * Creates the fragment with an empty argument bundle; no arguments are read from it.
     */
    public static TordFragment newInstance() {
        Bundle args = new Bundle();
        TordFragment fragment = new TordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Confirmation shown after a row is swiped left. The "don't ask again" checkbox stores
     * preferenceSwipeToDelete as false. Delete ends the row through deleteSingleObject with no
     * session end. Cancel rebinds the swiped row so it slides back into place.
     */
    private void onDeleteCheck(TordObject object) {
        if (getActivity() == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View alertView;

        if (!Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            alertView = inflater.inflate(R.layout.into_alert_view_dark_profile, null);
        } else {
            alertView = inflater.inflate(R.layout.into_alert_view_dark_profile_large, null);
        }
        TextView title = ViewUtil.findById(alertView, R.id.into_title_error);
        title.setText(getString(R.string.into_alert_swipe_title));
        TextView desc = ViewUtil.findById(alertView, R.id.into_desc_error1);
        desc.setText(getString(R.string.into_alert_swipe_desc2));
        AppCompatCheckBox extraInfoCheckBox = ViewUtil.findById(alertView, R.id.check_box);
        extraInfoCheckBox.setText(getString(R.string.into_alert_swipe_checkbox));
        // The checkbox's selected state mirrors its checked state, so selector styling tied to the
        // selected state follows the tick.
        extraInfoCheckBox.setOnCheckedChangeListener((buttonView2, isChecked2) -> extraInfoCheckBox.setSelected(isChecked2));
        builder.setView(alertView);
        // The builder listeners do nothing; the real handlers are attached after show(), because
        // the buttons exist only once the dialog is shown. Replacing their click listeners also
        // means the dialog closes only through the explicit dismiss calls.
        builder.setPositiveButton(R.string.into_btn_delete, (dialog, which) -> {

        });
        builder.setNegativeButton(R.string.into_btn_cancel, (dialog, which) -> {

        });
        builder.setCancelable(false);

        final AlertDialog dialog = builder.create();
        dialog.show();

        // Reads the checkbox at click time, so ticking and then unticking before pressing Delete
        // stores nothing.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(view -> {
            if (extraInfoCheckBox.isChecked()) {
                Prefs.putBoolean("preferenceSwipeToDelete", false);
            }
            deleteSingleObject(object, false, false);
            dialog.dismiss();
        });

        // A swiped row stays drawn off screen until it is rebound. notifyItemChanged on the
        // matched position restores it; if the row is no longer in the adapter, nothing is
        // rebound.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(view -> {
            for (int i = 0; i < mTordAdapter.getItemCount(); i++) {
                TordObject checkObject = mTordAdapter.getItem(i);

                if (checkObject != null && checkObject.getGameId() == object.getGameId()) {
                    mTordAdapter.notifyItemChanged(i);
                    break;
                }
            }

            dialog.dismiss();
        });
        // Button text size: 14 dp, or 15 dp for large text, and 17 or 18 dp on tablet options 1
        // and 2. The value is already converted to pixels by dp(), hence COMPLEX_UNIT_PX below.
        float btnTextSize = AndroidUtilities.dp((Prefs.getBoolean("preferenceTextSizeLarge", false)) ? 15 : 14);
        if (AndroidUtilities.getTabletOption() == 1) {
            btnTextSize = AndroidUtilities.dp((Prefs.getBoolean("preferenceTextSizeLarge", false)) ? 18 : 17);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            btnTextSize = AndroidUtilities.dp((Prefs.getBoolean("preferenceTextSizeLarge", false)) ? 18 : 17);
        }
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(_mActivity, R.color.into_btn_alert_cancel));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, btnTextSize);
    }

    /**
     * Confirmation for the multi-select delete. Delete runs deleteTord; Cancel has no listener, so
     * it only closes the dialog. An empty title keeps the title text from the layout.
     */
    private void onDeleteTordWarning(String title, String desc) {
        AlertDialog.Builder builder = new AlertDialog.Builder(_mActivity, R.style.MyDialogTheme);
        LayoutInflater inflater = LayoutInflater.from(_mActivity);
        View alertView;

        if (!Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            alertView = inflater.inflate(R.layout.into_alert_view_dark, null);
        } else {
            alertView = inflater.inflate(R.layout.into_alert_view_dark_large, null);
        }

        TextView titleText = ViewUtil.findById(alertView, R.id.into_title_error);

        if (!TextUtils.isEmpty(title))
            titleText.setText(title);

        TextView descText = ViewUtil.findById(alertView, R.id.into_desc_error);
        descText.setText(desc);
        builder.setView(alertView);
        builder.setPositiveButton(R.string.into_btn_delete, (dialog, id) -> {
            // delete tord object
            deleteTord();
        });

        builder.setNegativeButton(R.string.into_btn_cancel, null);

        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
        float btnTextSize = AndroidUtilities.dp((Prefs.getBoolean("preferenceTextSizeLarge", false)) ? 15 : 14);
        if (AndroidUtilities.getTabletOption() == 1) {
            btnTextSize = AndroidUtilities.dp((Prefs.getBoolean("preferenceTextSizeLarge", false)) ? 18 : 17);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            btnTextSize = AndroidUtilities.dp((Prefs.getBoolean("preferenceTextSizeLarge", false)) ? 18 : 17);
        }
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, btnTextSize);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(_mActivity, R.color.into_btn_alert_cancel));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, btnTextSize);
    }

    /**
     * Opens the sheet for the first checked row. The More button is visible only when exactly one
     * row is checked, so in practice that is the only one.
     */
    private void onMoreClicked() {
        TordObject object;

        for (int i = 0; i < mTordAdapter.getItemCount(); i++) {
            object = mTordAdapter.getItem(i);

            if (object != null && object.isCheckMarkSelected()) {
                showBottomSheet(object);
                break;
            }
        }
    }

    /**
     * Opens the search view; onResume will not refresh the suggestions while it stays open.
     */
    private void onSearch() {
        DareApp.getAmplitude().track("tord_search_clicked");
        mSearchView.showSearch(true);
    }

    /**
     * Single-player mode is stored as the game row with id 35. If that row is missing, it is
     * inserted, read back and announced with the by-game-id refresh so it appears in the list. The
     * row read from the database, not the adapter copy, is passed to SingleAnswerActivity.
     */
    private void onStartSinglePlayer() {
        TordObject object = helper.getTordObjectByGameId(35);
        if (object == null) {
            helper.insertTordContract(35);
            // get it again
            object = helper.getTordObjectByGameId(35);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, 35);
        }
        Intent intent = new Intent(_mActivity, SingleAnswerActivity.class);
        intent.putExtra("tordObject", object);
        startActivity(intent);
        _mActivity.overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }

    /**
     * Copies the text under a plain-text label and shows the success toast only when the clipboard
     * service was obtained.
     */
    private void setClipboard(String copyText) {
        ClipboardManager clipboardManager = (ClipboardManager) _mActivity.getSystemService(Context
                .CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("Copied Text", copyText);

        if (clipboardManager != null) {
            clipboardManager.setPrimaryClip(clipData);
            Toast.makeText(_mActivity, R.string.into_toast_link_success, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the per-row action sheet: session status, pin, archive, share, public/private, block,
     * favourite, report and delete. Which entries appear depends on the session id, the recipient
     * account id, the group flag and the local profile type. Each listener reads the row object
     * captured when the sheet opened, so toggles are computed from the state at that moment.
     */
    private void showBottomSheet(final TordObject object) {
        BottomSheet.Builder builder = new BottomSheet.Builder(_mActivity);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);

        // The large-text preference picks the large layout variant, as elsewhere in this class.
        View v = requireActivity().getLayoutInflater().inflate((Prefs.getBoolean("preferenceTextSizeLarge", false)) ? R.layout.bottom_sheet_tord_large : R.layout.bottom_sheet_tord, null);
        builder.setCustomView(v);

        BottomSheet bottomSheet = builder.create();
        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.into_settings_bg));
        ConstraintLayout statusLayout = v.findViewById(R.id.fragment_history_bottom_sheet_status);
        TextView statusText = null;
        ImageView statusBg = null;
        AppCompatImageView statusHelp = null;

        // The status row is disabled by default and enabled only for session status 1 or 2. Only
        // then does tapping it open the refund dialog with the time left.
        statusLayout.setEnabled(false);
        statusLayout.setOnClickListener(view -> onRefundDialog(object));

        // The whole status block is filled and shown only for rows that have a session id.
        if (!TextUtils.isEmpty(object.getTordSessionId())) {
            statusText = statusLayout.findViewById(R.id.statusText);
            statusBg = statusLayout.findViewById(R.id.statusBg);
            statusHelp = statusLayout.findViewById(R.id.statusHelp);
            // waiting for user reply
            Log.d(TAG, "session status == " + object.getTordSessionStatus());
            if (object.getTordSessionStatus() == 1 || object.getTordSessionStatus() == 2) {
                Log.d(TAG, "session status yay== " + object.getTordSessionStatus());
                statusLayout.setEnabled(true);
                statusHelp.setVisibility(View.VISIBLE);
            }
            // The default label and colour cover status 1 and any status not matched below.
            String status = getString(R.string.chatSession1);
            AndroidUtilities.setActivationColor(statusBg.getBackground(), R.color.chatSession1);
            statusText.setTextColor(ContextCompat.getColor(requireContext(), R.color.chatSession1));

            // Label choice: status 2 with profile type 1 shows chatSessionPaid2, status -1 with
            // profile type 1 shows chatSession2, and status 2 otherwise shows chatSessionPending2.
            // Status -1 with any other profile type keeps the default label.
            if (object.getTordSessionStatus() == 2 || (Prefs.getInt("userProfileType", 0) == 1 && object.getTordSessionStatus() == -1)) {
                if (Prefs.getInt("userProfileType", 0) == 1) {
                    status = object.getTordSessionStatus() == -1 ? getString(R.string.chatSession2) : getString(R.string.chatSessionPaid2);
                } else {
                    status = getString(R.string.chatSessionPending2);
                }
                AndroidUtilities.setActivationColor(statusBg.getBackground(), R.color.chatSession2);
                statusText.setTextColor(ContextCompat.getColor(requireContext(), R.color.chatSession2));
            } else if (object.getTordSessionStatus() == 3) {
                status = getString(R.string.chatSession3);
                AndroidUtilities.setActivationColor(statusBg.getBackground(), R.color.chatSession3);
                statusText.setTextColor(ContextCompat.getColor(requireContext(), R.color.chatSession3));
            } else if (object.getTordSessionStatus() == 4) {
                status = getString(R.string.chatSession4);
                AndroidUtilities.setActivationColor(statusBg.getBackground(), R.color.chatSession4);
                statusText.setTextColor(ContextCompat.getColor(requireContext(), R.color.chatSession4));
            } else if (object.getTordSessionStatus() == 5) {
                status = getString(R.string.chatSession5);
                // Status 5 has its own text but reuses the chatSession4 colour.
                AndroidUtilities.setActivationColor(statusBg.getBackground(), R.color.chatSession4);
                statusText.setTextColor(ContextCompat.getColor(requireContext(), R.color.chatSession4));
            }
            statusText.setText(status);
            statusLayout.setVisibility(View.VISIBLE);
        }

        LinearLayout pinLayout = v.findViewById(R.id.fragment_history_bottom_sheet_pin);
        TextView pinText = v.findViewById(R.id.pinText);
        // The label offers Pin for an unpinned row and Unpin for a pinned one.
        pinText.setText(getString(object.getGameTordPinned() == 0 ? R.string.chatPin : R.string.chatUnPin));
        pinLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {

                // remove item from list
                for (int i = 0; i < mTordAdapter.getItemCount(); i++) {
                    // The row is removed first and reinserted below at its new position, using the
                    // database copy that carries the updated pin flag and time.
                    TordObject gameObject = mTordAdapter.getItem(i);

                    if (gameObject != null && gameObject.getGameId() == object.getGameId()) {
                        mTordAdapter.removeItem(i);
                        break;
                    }
                }

                TordObject newObject;
                // Pinning reinserts the row at the first position after the headers: 2, or 3 for
                // profile type 1. Unpinning puts it below the rows still pinned. The position is
                // capped at the item count.
                int defaultPos = 2;

                if (object.getGameTordPinned() == 0) {
                    helper.updateTordGamePinned(object.getGameId(), 1);
                    helper.updateTordLastUpdatedTime(object.getGameId(), AndroidUtilities.getCurrentTime());
                    newObject = helper.getTordObjectByGameId(object.getGameId());
                    int pos = Prefs.getInt("userProfileType", 0) == 1 ? 3 : defaultPos;
                    // prevent crash incase position is out of bounds
                    if (pos > mTordAdapter.getItemCount())
                        pos = mTordAdapter.getItemCount();
                    mTordAdapter.addItem(newObject, pos);
                    mRecyclerView.scrollToPosition(pos);
                } else {
                    helper.updateTordGamePinned(object.getGameId(), 0);
                    helper.updateTordLastUpdatedTime(object.getGameId(), AndroidUtilities.getCurrentTime());
                    newObject = helper.getTordObjectByGameId(object.getGameId());
                    // Example for profile type 0 with 3 rows still pinned: 2 + 3 = 5. The row just
                    // unpinned is already written as 0, so it is not counted.
                    int pos = (Prefs.getInt("userProfileType", 0) == 1 ? 3 : defaultPos) + helper.getAllPinnedTordObjects().size();
                    if (pos > mTordAdapter.getItemCount())
                        pos = mTordAdapter.getItemCount();
                    mTordAdapter.addItem(newObject, pos);
                    mRecyclerView.scrollToPosition(pos);
                }
                // A sheet opened from the panel's More button also closes selection mode.
                if (mCancelLong.getVisibility() == View.VISIBLE)
                    onCancelLong();
                bottomSheet.dismiss();
            }
        });

        LinearLayout archiveLayout = v.findViewById(R.id.fragment_history_bottom_sheet_archive);
        AppCompatImageView archiveImage = v.findViewById(R.id.archiveIcon);
        TextView archiveText = v.findViewById(R.id.archiveText);

        // Archive is made visible only for profile type 1.
        if (Prefs.getInt("userProfileType", 0) == 1) {
            archiveLayout.setVisibility(View.VISIBLE);
            archiveImage.setImageResource(R.drawable.msg_archive);
            archiveText.setText(getString(R.string.chatArchive));
        }

        archiveLayout.setOnClickListener(view -> {
            // Add-new value 3 is among the values the by-game-id and by-account-id refreshes skip,
            // so the archived row stops being patched into the main list. The pin flag is cleared
            // so the row no longer counts among the pinned rows.
            helper.updateAddNewTordGame(object.getGameId(), 3);
            // set false
            if (object.getGameTordPinned() == 1)
                helper.updateTordGamePinned(object.getGameId(), 0);
            // refresh list in archive tab
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentAddArchivedGameByGameId, object.getGameId());
            // The archive tab gets the row and a header update, and the main list removes it
            // through its own deleted-by-game-id handler.
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentUpdateArchivedGames);
            // remove from main list
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListDeletedByGameId, object.getGameId());

            bottomSheet.dismiss();
        });


        LinearLayout shareLayout = v.findViewById(R.id.fragment_history_bottom_sheet_share);
        LinearLayout publicLayout = v.findViewById(R.id.fragment_history_bottom_sheet_public);
        TextView publicText = publicLayout.findViewById(R.id.publicText);
        ImageView publicIcon = publicLayout.findViewById(R.id.publicIcon);

        LinearLayout favouriteLayout = v.findViewById(R.id.fragment_history_bottom_sheet_favourite);
        LinearLayout blockLayout = v.findViewById(R.id.fragment_block_bottom_sheet_pin);
        LinearLayout reportLayout = v.findViewById(R.id.fragment_report_bottom_sheet_pin);

        TextView blockText = blockLayout.findViewById(R.id.blockText);
        TextView favouriteText = favouriteLayout.findViewById(R.id.favText);
        ImageView favouriteIcon = favouriteLayout.findViewById(R.id.favIcon);
        // Both block flags are read once when the sheet opens; the block button text and the block
        // listener use these captured values.
        boolean blockedByYou = helper.hasUserBlockedYou(object.getRecipientAcctId());
        boolean blockedByUser = helper.hasUserBeenBlockedByYou(object.getRecipientAcctId());

        shareLayout.setOnClickListener(view -> {
            // prevent people from sharing invalid links
            long currentTime = AndroidUtilities.getCurrentTime();
            // Sharing is refused once the link expiry time has passed. Example: expiry 5 s ago
            // gives a timeLeft of -5000, so the expired toast is shown. Exactly 0 still shares.
            long expiration = object.getTordLinkExpiryTime();

            long timeLeft = (expiration - currentTime);

            // negative means the link has expired
            if (timeLeft < 0) {
                Toast.makeText(requireContext(), R.string.into_toast_link_expired, Toast.LENGTH_SHORT).show();
                return;
            }

            // The formatted share message goes to the clipboard, and the chooser carries the link
            // text.
            setClipboard(getString(R.string.into_share_me, object.getTordLink()));
            ShareCompat.IntentBuilder
                    .from(_mActivity)
                    .setType("text/plain")
                    .setChooserTitle("Share with")
                    .setText("https://www.app.example/" + object.getTordLink())
                    .startChooser();
            bottomSheet.dismiss();
        });

        publicLayout.setOnClickListener(view -> {
            // Flips the public flag from its value when the sheet opened: 1 becomes 0, and
            // anything else becomes 1. The same flipped value goes to the server job, the database
            // and the adapter row.
            WorkLauncher.scheduleChangeTordPrivacy(object.getTordLink(), (object.getGameTordPublicGame() == 1) ? 0 : 1);
            helper.updateTordPublicGame(object.getGameId(), (object.getGameTordPublicGame() == 1) ? 0 : 1);
            // update object
            for (int i = 0; i < mTordAdapter.getItemCount(); i++) {
                TordObject gameObject = mTordAdapter.getItem(i);

                if (gameObject != null && gameObject.getGameId() == object.getGameId()) {
                    // The adapter row is changed in place and rebound, so the list shows the new
                    // state without a refresh.
                    gameObject.setGameTordPublicGame((object.getGameTordPublicGame() == 1) ? 0 : 1);
                    mTordAdapter.notifyItemChanged(i);
                    break;
                }
            }
            bottomSheet.dismiss();
        });

        // prevent users from accessing share/public from mirrored tabs
        if (object.getRecipientAcctId() == 0) {

            // Rows with recipient account 0 have no other user. They get share and public options
            // unless they are group games (flag 1 or 2), and never get report, block or favourite.
            publicIcon.setImageResource((object.getGameTordPublicGame() == 1) ? R.drawable.menu_secret : R.drawable.menu_language);
            publicText.setText(getString((object.getGameTordPublicGame() == 1) ? R.string.chatPrivate : R.string.chatPublic));
            // if 1 or 2 is group tord
            if (object.getTordIsGroup() == 1 || object.getTordIsGroup() == 2) {
                shareLayout.setVisibility(View.GONE);
                publicLayout.setVisibility(View.GONE);
            } else {
                shareLayout.setVisibility(View.VISIBLE);
                publicLayout.setVisibility(View.VISIBLE);
            }
            reportLayout.setVisibility(View.GONE);
            blockLayout.setVisibility(View.GONE);
            favouriteLayout.setVisibility(View.GONE);
        } else {
            // Rows with a recipient get favourite and block entries. Block is hidden when that
            // user has blocked you, and its text switches to Unblock when you have blocked them.
            boolean favorited = helper.hasBeenFavoritedByYou(object.getRecipientAcctId());
            String name = object.getRecipientUsername();

            if (!TextUtils.isEmpty(name))
                name = name.substring(0, 1).toUpperCase() + name.substring(1);
            // block layout
            blockLayout.setVisibility(blockedByYou ? View.GONE : View.VISIBLE);
            blockText.setText(blockedByUser ? getString(R.string.into_alert_unblock_user_name, name) : getString(R.string.into_alert_block_user_name, name));

            favouriteIcon.setImageResource(favorited ? R.drawable.msg_unfave : R.drawable.msg_fave);
            favouriteText.setText(favorited ? getString(R.string.chatUnFavorite, name) : getString(R.string.chatFavorite, name));
        }
        // if sessions is already created, remove block button
        if (!TextUtils.isEmpty(object.getTordSessionId())) {
            // Any row with a session id hides the block entry, whichever branch above made it
            // visible.
            blockLayout.setVisibility(View.GONE);
        }
        // block layout
        blockLayout.setOnClickListener(view -> {
            // Blocking checks connectivity first. With a connection it schedules a 30-second
            // timeout (what 0 on mHandler) and the block job, passing 1 to block or 0 to unblock.
            // If localUpdateBlockedSuccess or localUpdateBlockedFailed arrives first, the timeout
            // is removed. Otherwise MyHandler cancels the job and shows a failure toast.
            showProgressBar(getString(blockedByUser ? R.string.into_progress_dialog_unblocking : R.string.into_progress_dialog_blocking, object.getRecipientUsername()));
            // check the network, then schedule the block with a timeout in case no result arrives
            mNetworkHandler = new Handler(msg -> {
                if (msg.what == 1) {
                    Message message = Message.obtain();
                    message.what = 0;
                    // Delay of 30000 ms, i.e. 30 seconds, before the block is treated as failed.
                    mHandler.sendMessageDelayed(message, 30000);
                    // can add job
                    WorkLauncher.scheduleBlockUser(object.getRecipientAcctId(), !blockedByUser ? 1 : 0, object.getRecipientUsername());
                } else {
                    // If the fragment is no longer attached when the result arrives, no toast is
                    // shown and the message counts as handled.
                    if (getContext() == null)
                        return true;
                    hideProgressBar();
                    // no internet connection
                    Toast.makeText(getActivity(), getString(blockedByUser ? R.string.into_toast_no_internet_unblock : R.string.into_toast_no_internet_block, object.getRecipientUsername()), Toast.LENGTH_SHORT).show();
                }
                return true;
            });

            // The result is delivered to mNetworkHandler; what 1 is the connected case handled
            // above.
            NetworkUtils.isNetworkAvailable(mNetworkHandler);

            // Closing selection mode here keeps the panel from staying open behind the progress
            // dialog.
            if (mCancelLong.getVisibility() == View.VISIBLE)
                onCancelLong();
            bottomSheet.dismiss();
        });

        // favorites
        favouriteLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {

                // Unlike block, favourite re-reads the database at click time. It removes or adds
                // the favourite locally and schedules the matching server job.
                if (helper.hasBeenFavoritedByYou(object.getRecipientAcctId())) {
                    WorkLauncher.scheduleUnFavoriteJob(object.getRecipientAcctId());
                    helper.deleteFavoriteByYou(object.getRecipientAcctId());
                    AndroidUtilities.updateFavoriteObject(object.getRecipientAcctId());
                } else {
                    WorkLauncher.scheduleFavoriteJob(object.getRecipientAcctId());
                    helper.insertFavoritedByYou(object.getRecipientAcctId());
                    AndroidUtilities.updateYourFavoriteList(object.getRecipientAcctId(), object.getRecipientUsername(), object.getRecipientProfileSmall(), object.getRecipientProfileNSFW(), object.getRecipientProfileIsNSFW(), object.getRecipientInfoCountry(), object.getGameShowCountry(), object.getRecipientVerified(), object.getRecipientProfileType(), object.getRecipientInfoAge(), object.getRecipientInfoShowAge(), object.getRecipientInfoGender(), object.getRecipientInfoPersonality());
                }

                // Both the game list and the chat list refresh every row for this account, so the
                // favourite state updates in both.
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByAccountId, object.getRecipientAcctId());
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, object.getRecipientAcctId());

                if (mCancelLong.getVisibility() == View.VISIBLE)
                    onCancelLong();

                bottomSheet.dismiss();
            }
        });

        // report button
        reportLayout.setOnClickListener(v1 -> {
            // Profile type 0 opens the standard report dialog, and any other recipient profile
            // type opens the paid one.
            NotificationCenter.getInstance().postNotificationName((object.getRecipientProfileType() == 0) ? NotificationCenter.mainActivityShowReportDialog : NotificationCenter.mainActivityShowReportPaidDialog, object.getRecipientAcctId(), object.getRecipientUsername());

            if (mCancelLong.getVisibility() == View.VISIBLE)
                onCancelLong();

            bottomSheet.dismiss();
        });

        LinearLayout deleteLayout = v.findViewById(R.id.fragment_history_bottom_sheet_delete);
        TextView deleteText = deleteLayout.findViewById(R.id.deleteText);

        // update delete button or hide depending on status
        if (!TextUtils.isEmpty(object.getTordSessionId())) {
            // Rows with a session id always have their delete entry set: for profile type 1 it is
            // shown only while the status is -1, as a request cancel; for other types it is shown
            // as "complete request".
            deleteLayout.setVisibility(View.VISIBLE);

            if (Prefs.getInt("userProfileType", 0) == 1) {
                if (object.getTordSessionStatus() != -1) {
                    deleteLayout.setVisibility(View.GONE);
                } else {
                    deleteLayout.setVisibility(View.VISIBLE);
                    deleteText.setText(getString(R.string.into_btn_cancel_tord_request));
                }
            } else {
                deleteLayout.setVisibility(View.VISIBLE);
                deleteText.setText(getString(R.string.into_btn_complete_request));
            }
        }

        // Every delete from the sheet goes through deleteSingleObject without ending the session,
        // so it records reason 12 and schedules server deletion.
        deleteLayout.setOnClickListener(view -> {
            deleteSingleObject(object, false, false);
            bottomSheet.dismiss();
        });
    }

    /**
     * Swaps the toolbar buttons for the selection panel and back. Pull-to-refresh is disabled
     * while selecting, because a full refresh rebuilds the adapter from freshly read rows and
     * would replace the row objects that carry the check marks.
     */
    private void showDeletePanel(boolean show) {
        mToolbarTitle.setVisibility(show ? View.GONE : View.VISIBLE);
        mSearch.setVisibility(show ? View.GONE : View.VISIBLE);
        mRank.setVisibility(show ? View.GONE : View.VISIBLE);
        mTordSettings.setVisibility(show ? View.GONE : View.VISIBLE);
        mCompletedGames.setVisibility(show ? View.GONE : View.VISIBLE);

        mCancelLong.setVisibility(show ? View.VISIBLE : View.GONE);
        mPinTord.setVisibility(show ? View.VISIBLE : View.GONE);
        mDeleteChat.setVisibility(show ? View.VISIBLE : View.GONE);
        mMoreOptions.setVisibility(show ? View.VISIBLE : View.GONE);
        mOptionsCount.setVisibility(show ? View.VISIBLE : View.GONE);

        if (!show)
            mTordAdapter.setLongPressedIsOn(false);

        // Refresh comes back only when the panel closes.
        mRefresh.setEnabled(!show);

        // The main activity is told whether the panel is open.
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityTordDeleteOptionOpen, show);
    }

    /**
     * Runs on the UI thread; the message is set before show so a reused dialog shows the new text.
     */
    private void showProgressBar(String text) {
        AndroidUtilities.runOnUIThread(() -> {
            if (mProgressDialog != null) {
                mProgressDialog.setMessage(text);
                mProgressDialog.show();
            }
        });
    }

    /**
     * Rebuilds the search suggestions from active rows: each recipient name once, in order of
     * first appearance. Rows whose recipient is blocked are deleted from the database here, but
     * stay in the adapter until the next full refresh. With no active rows, the old suggestions
     * are left as they are.
     */
    private void updateSearchFilter() {
        List<TordObject> objectList = helper.getAllActiveTordObjects();

        if (objectList.size() > 0) {
            List<String> names = new ArrayList<>();
            TordObject object;

            for (int i = 0; i < objectList.size(); i++) {
                object = objectList.get(i);

                if (object != null) {
                    if (!names.contains(object.getRecipientUsername())) {
                        names.add(object.getRecipientUsername());
                    }
                    // delete because user got blocked
                    if (helper.isUserBlocked(object.getRecipientAcctId())) {
                        helper.deleteTordObject(object.getGameId());
                    }
                }
            }

            // Suggestions are set only when the search view exists.
            String[] listNames = names.toArray(new String[names.size()]);

            if (mSearchView != null)
                mSearchView.setSuggestions(listNames);
        }
    }

    /**
     * Central event handler. Each branch handles one NotificationCenter id, and most patch the
     * adapter in place rather than reloading it. Branches that touch the adapter return early when
     * it has not been created yet.
     */
    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Full rebuild. It repairs the header rows in the database, reads page 0, cleans up and
        // expires rows, re-reads page 0 and fills the adapter. Profile type 1 keeps the archived
        // header (game id -2) and drops the public header (game id -1); other profile types keep
        // the public header and drop the archived one. The invites header (game id 1) is always
        // ensured, and rows 0 and 2 are removed when their headers are found.
        if (id == NotificationCenter.tordFragmentRefreshTordList) {

            // prevent users from scrolling through list until it loads
            mIsLoading = true;

            boolean subscribed = Prefs.getInt("userProfileType", 0) == 1;
            TordObject headerObject = helper.getTordObjectByHeaderArchived();

            if (!subscribed) {
                if (headerObject != null) {
                    helper.deleteTordObject(-2);
                }
            } else {
                if (headerObject == null) {
                    helper.insertTordContract(-2, 6);
                }
            }

            headerObject = helper.getTordObjectByHeaderPublic();

            // delete public because they aint subbed no more
            if (subscribed) {
                if (headerObject != null) {
                    helper.deleteTordObject(-1);
                }
            } else {
                if (headerObject == null) {
                    helper.insertTordContract(-1, 5);
                }
            }
            // delete old objects
            // delete paid
            headerObject = helper.getTordObjectByHeaderPaid();

            if (headerObject != null) {
                helper.deleteTordObject(0);
            }
            // insert invites header if missing
            headerObject = helper.getTordObjectByHeaderInvite();

            if (headerObject == null) {
                helper.insertTordContract(1, 3);
            }
            // delete ended games
            headerObject = helper.getTordObjectByHeaderEnded();

            if (headerObject != null) {
                helper.deleteTordObject(2);
            }

            // Paging restarts from the first page on every full refresh.
            mCurrentPage = 0;
            // initialize list passed on  list object
            List<TordObject> objectList = helper.getTordObjectsByPage(mCurrentPage);
            Log.d(TAG, "objectLIst == " + objectList.size());
            if (mRefresh.isRefreshing())
                mRefresh.setRefreshing(false);

            // Placeholder rule on the first read. Example for profile type 0 (header count 2): 2
            // rows means only headers, so the placeholder is inserted if missing; 3 rows leaves it
            // alone; 4 or more rows deletes an existing placeholder.
            TordObject emptyObject = helper.getTordObjectByHeaderEmpty();
            // insert empty header when list only contains headers
            int initial = Prefs.getInt("userProfileType", 0) == 1 ? 3 : 2;

            if (objectList.size() == initial) {
                if (emptyObject == null)
                    helper.insertTordContract(3, 1);
            } else if (objectList.size() > initial + 1) {
                if (emptyObject != null)
                    helper.deleteTordObject(emptyObject.getGameId());
            }

            // Cleanup pass. Header types 6, 5, 3 and 1 are skipped. Each game row adds its
            // recipient name to the filter list, and rows of deleted accounts (empty name with a
            // nonzero account) or blocked users are removed from the database. Rows with a session
            // id are checked for expiry.
            List<TordObject> getRecipientObjects = helper.getAllActiveTordObjects();
            List<String> objectNameList = new ArrayList<>();
            TordObject namesObject;

            for (int i = 0; i < getRecipientObjects.size(); i++) {
                namesObject = getRecipientObjects.get(i);

                if (namesObject != null) {
                    // ignore header items
                    if (namesObject.getGameTordHeaderType() == 6 || namesObject.getGameTordHeaderType() == 5 || namesObject.getGameTordHeaderType() == 3
                            || namesObject.getGameTordHeaderType() == 1)
                        continue;
                    if (!objectNameList.contains(namesObject.getRecipientUsername())) {
                        objectNameList.add(namesObject.getRecipientUsername());
                    }
                    // delete because user got deleted
                    if (TextUtils.isEmpty(namesObject.getRecipientUsername()) && namesObject.getRecipientAcctId() != 0) {
                        helper.deleteTordObject(namesObject.getGameId());
                    }
                    // delete because user got blocked
                    if (helper.isUserBlocked(namesObject.getRecipientAcctId())) {
                        helper.deleteTordObject(namesObject.getGameId());
                    }
                    // check for expired timers
                    if (!TextUtils.isEmpty(namesObject.getTordSessionId())) {
                        // Expired sessions are ended in the database here, before the second page
                        // read, so the rows below already carry their ended state.
                        checkForExpiredSessions(namesObject);
                    }
                }
            }
            // list from page 0
            List<TordObject> pageTordObjects = helper.getTordObjectsByPage(mCurrentPage);

            // Page 0 is read again, because the header, cleanup and expiry steps above may have
            // changed it. An existing adapter is cleared and refilled rather than replaced.
            if (mTordAdapter != null) {
                mTordAdapter.clear();
                mTordAdapter.addItems(pageTordObjects);
            } else {
                mTordAdapter = new TordAdapter(mContext, pageTordObjects);
                mTordAdapter.setListener(this);
            }

            mIsLoading = false;
            // Same 25-row rule as fetchMoreItems decides whether scrolling may load page 1.
            mHasMore = pageTordObjects.size() == 25;

            // initialize filter
            mTordAdapter.setStringFilterList(objectNameList);
            // assign to recyclerview
            mRecyclerView.setAdapter(mTordAdapter);

            // Swipes left and right only, with no drag. Swiping a row left opens the delete
            // confirmation, and swiping right opens the sheet. The helper is made once.
            if (mItemTouchHelper == null) {
                SwipeTordTouchHelper itemTouchHelperCallback = new SwipeTordTouchHelper(this, 0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT,
                        mRefresh, this);
                mItemTouchHelper = new ItemTouchHelper(itemTouchHelperCallback);
            }
            // The helper is attached on every refresh, so the swipe gestures stay bound to the
            // current RecyclerView.
            mItemTouchHelper.attachToRecyclerView(mRecyclerView);

            mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
            // update ended games count only when user hasnt viewed section yet
            if (!Prefs.getBoolean("userTordViewedCompletedGames", false)) {
                // The badge is set only while the completed section is unviewed, and only for a
                // positive count. Example: 12 ended games shows "9+". A count of 0 leaves the
                // badge as it was.
                int count = helper.getTordAllEndedObjects().size();
                // update tab count
                if (count > 0) {
                    String value = (count <= 9) ? String.valueOf(count) : "9+";
                    mCompletedCount.setText(value);
                    mCompletedCount.setVisibility(View.VISIBLE);
                }
            }
            // check if refresh is showing, and stop it
            if (mRefresh.isRefreshing())
                mRefresh.setRefreshing(false);
        } else if (id == NotificationCenter.tordFragmentRefreshTordListByGameId) {
            // easiest way to update singular sections
            int gameId = (int) args[0];
            // refresh tord row from list when updates come from notifications / data sync
            TordObject object = helper.getTordObjectByGameId(gameId);

            // can happen when user deletes/archive while event is running in background
            if (object == null)
                return;

            // Replaces the row in place when present. Otherwise it drops the placeholder and
            // inserts the row just below the pinned rows. Rows flagged as new (1, 2 or 3) or ended
            // are ignored.
            if (mTordAdapter == null)
                return;
            // skip new, archived and ended games
            if (object.getGameTordAddNewGame() == 1 || object.getGameTordAddNewGame() == 2 || object.getGameTordAddNewGame() == 3 || object.getGameTordAddEndedGame() == 1)
                return;

            int pos = -1;

            for (int i = 0; i < mTordAdapter.getItemCount(); i++) {
                TordObject gameObject = mTordAdapter.getItem(i);

                if (gameObject != null && gameObject.getGameId() == object.getGameId()) {
                    pos = i;
                    break;
                }
            }

            if (pos != -1) {
                mTordAdapter.setItem(object, pos);
                return;
            }

            // check if we have empty header
            TordObject emptyObject = helper.getTordObjectByHeaderEmpty();

            // remove empty header
            if (emptyObject != null) {
                // remove from database
                helper.deleteTordObject(emptyObject.getGameId());
                // remove from main list
                for (int i = 0; i < mTordAdapter.getItemCount(); i++) {
                    TordObject gameObject = mTordAdapter.getItem(i);

                    if (gameObject != null && gameObject.getGameId() == emptyObject.getGameId()) {
                        mTordAdapter.removeItem(i);
                        break;
                    }
                }
            }

            // get all pinned objects
            boolean subscribed = Prefs.getInt("userProfileType", 0) == 1;
            // Example for profile type 1 with 2 pinned rows: position 3 + 2 = 5, capped at the
            // item count so the insert never goes out of range.
            int initialCount = subscribed ? 3 : 2;
            List<TordObject> objectList = helper.getAllPinnedTordObjects();
            // insert below the pinned items
            int position = initialCount + objectList.size();

            if (position > mTordAdapter.getItemCount())
                position = mTordAdapter.getItemCount();

            Log.d(TAG, "YEAHHH POS == " + position);
            mTordAdapter.addItem(object, position);
        } else if (id == NotificationCenter.tordFragmentRefreshTordListByAccountId) {
            // easiest way to update singular sections
            int userId = (int) args[0];
            // refresh tord row from list when updates come from notifications / data sync
            List<TordObject> objectList = helper.getTordObjectsByRecipientAcctId(userId);

            // Updates in place every adapter row belonging to this account. It never inserts, so
            // accounts with no visible row change nothing.
            if (objectList.size() == 0)
                return;

            if (mTordAdapter == null)
                return;

            for (int i = 0; i < objectList.size(); i++) {
                TordObject object = objectList.get(i);

                if (object == null)
                    continue;
                // skip new, archived and ended games
                if (object.getGameTordAddNewGame() == 1 || object.getGameTordAddNewGame() == 2 || object.getGameTordAddNewGame() == 3 || object.getGameTordAddEndedGame() == 1)
                    continue;

                for (int j = 0; j < mTordAdapter.getItemCount(); j++) {
                    TordObject gameObject = mTordAdapter.getItem(j);

                    if (object.getGameId() == gameObject.getGameId()) {
                        mTordAdapter.setItem(object, j);
                        break;
                    }
                }
            }
        } else if (id == NotificationCenter.tordFragmentRefreshTordListDeletedByGameId) {
            // remove from main list when user deletes card
            int gameId = (int) args[0];

            // Removes the row with this game id if present. Then, if only the 2 or 3 header rows
            // remain, the placeholder is ensured and added after them.
            if (mTordAdapter == null)
                return;

            int pos = -1;

            for (int i = 0; i < mTordAdapter.getItemCount(); i++) {
                TordObject gameObject = mTordAdapter.getItem(i);

                if (gameObject != null && gameObject.getGameId() == gameId) {
                    pos = i;
                    break;
                }
            }

            if (pos != -1)
                mTordAdapter.removeItem(pos);
            // need to update header if only headers are left
            TordObject newObject = helper.getTordObjectByHeaderEmpty();

            boolean subscribed = Prefs.getInt("userProfileType", 0) == 1;
            int initialCount = subscribed ? 3 : 2;

            if (mTordAdapter.getItemCount() != initialCount)
                return;

            if (newObject == null)
                helper.insertTordContract(3, 1);
            // refresh the data
            newObject = helper.getTordObjectByHeaderEmpty();
            int initialPos = subscribed ? 3 : 2;
            // update adapter
            mTordAdapter.addItem(newObject, initialPos);
        } else if (id == NotificationCenter.tordFragmentRemoveNewGameByGameId) {
            // add the game to the main list
            int gameId = (int) args[0];

            // Inserts the game into the main list below the pinned rows, after removing the
            // placeholder from the database and the adapter if one exists.
            if (mTordAdapter == null)
                return;

            // check if we have empty header
            TordObject emptyObject = helper.getTordObjectByHeaderEmpty();

            // remove empty header
            if (emptyObject != null) {
                // remove from database
                helper.deleteTordObject(emptyObject.getGameId());
                // remove from main list
                for (int i = 0; i < mTordAdapter.getItemCount(); i++) {
                    TordObject gameObject = mTordAdapter.getItem(i);

                    if (gameObject != null && gameObject.getGameId() == emptyObject.getGameId()) {
                        mTordAdapter.removeItem(i);
                        break;
                    }
                }
            }

            TordObject object = helper.getTordObjectByGameId(gameId);

            // get all pinned objects
            boolean subscribed = Prefs.getInt("userProfileType", 0) == 1;
            int initialCount = subscribed ? 3 : 2;

            List<TordObject> objectList = helper.getAllPinnedTordObjects();

            // insert below the pinned items
            int position = initialCount + objectList.size();

            if (position > mTordAdapter.getItemCount())
                position = mTordAdapter.getItemCount();

            mTordAdapter.addItem(object, position);
        } else if (id == NotificationCenter.tordFragmentUpdateArchivedGames) {
            // Writes the game id -2 row over adapter position 0.
            if (mTordAdapter == null)
                return;
            TordObject gameObject = helper.getTordObjectByGameId(-2);
            if (gameObject != null) {
                mTordAdapter.setItem(gameObject, 0);
            }
        } else if (id == NotificationCenter.tordFragmentUpdatePublicGames) {
            if (mTordAdapter == null)
                return;
            // Writes the game id -1 row over position 1 for profile type 1, or position 0
            // otherwise.
            TordObject gameObject = helper.getTordObjectByGameId(-1);
            int position = Prefs.getInt("userProfileType", 0) == 1 ? 1 : 0;

            if (gameObject != null) {
                mTordAdapter.setItem(gameObject, position);
            }
        } else if (id == NotificationCenter.tordFragmentUpdateNewGames) {
            if (mTordAdapter == null)
                return;
            // position 1 if not subscribed / 2 if subscribed
            int position = Prefs.getInt("userProfileType", 0) == 1 ? 2 : 1;
            // Writes the game id 1 row over position 2 for profile type 1, or position 1
            // otherwise.
            TordObject gameObject = helper.getTordObjectByGameId(1);
            if (gameObject != null) {
                mTordAdapter.setItem(gameObject, position);
            }
        } else if (id == NotificationCenter.tordFragmentUpdateEndedGames) {
            // completed badge
            int count = helper.getTordAllEndedObjects().size();
            // update tab count
            if (count > 0) {
                // The badge is shown for any positive count, and the viewed flag is removed so a
                // later full refresh keeps showing it.
                mCompletedCount.setVisibility(View.VISIBLE);
                String value = (count <= 9) ? String.valueOf(count) : "9+";
                mCompletedCount.setText(value);
            }
            // remove flag for completed items, user needs to see this
            Prefs.remove("userTordViewedCompletedGames");
        } else if (id == NotificationCenter.tordFragmentCompletedGamesCleared) {
            // Guards against a badge view that was never bound.
            if (mCompletedCount == null)
                return;
            mCompletedCount.setVisibility(View.GONE);
            mCompletedCount.setText("");
        } else if (id == NotificationCenter.localUpdateBlockedSuccess || id == NotificationCenter.localUpdateBlockedFailed) {
            // Either block result stops the 30-second timeout before hiding the dialog, so no
            // failure toast follows a real answer.
            if (mHandler != null)
                mHandler.removeMessages(0);
            hideProgressBar();
        } else if (id == NotificationCenter.tordFragmentCloseDeleteOption) {
            // Closing the delete option from outside clears all check marks as well.
            onCancelLong();
        } else if (id == NotificationCenter.tordFragmentCloseExpandButton) {
            // Reuses the overlay's click path, which posts the collapse state.
            if (mOverlay != null)
                mOverlay.callOnClick();
        } else if (id == NotificationCenter.tordFragmentClearSettingsAnimation) {
            if (mTordSettings != null)
                mTordSettings.clearAnimation();
        } else if (id == NotificationCenter.localDeleteUserFromJalraVio) {
            // Removes the first adapter row whose recipient matches the deleted account.
            int accountId = (int) args[0];

            if (mTordAdapter == null)
                return;

            // remove them from list
            for (int i = 0; i < mTordAdapter.getItemCount(); i++) {
                TordObject object = mTordAdapter.getItem(i);

                if (object != null && object.getRecipientAcctId() == accountId) {
                    mTordAdapter.removeItem(i);
                    mTordAdapter.notifyItemChanged(i);
                    break;
                }
            }
        } else if (id == NotificationCenter.tordFragmentStartHelpTour) {

            // Once a close request has set the flag, the tour is never started again.
            if (mCancelSpotlightActivated)
                return;

            // Five targets are shown in order: expand button, rank, completed games, search and
            // settings. Their start and end listeners are empty; only the overall end listener
            // stores a result.
            SimpleTarget target1 = new SimpleTarget.Builder(_mActivity)
                    .setPoint(mExpandButton)
                    .setRadius(90f)
                    .setTitle(getString(R.string.into_help_random_title))
                    .setDescription(getString(R.string.into_help_random_desc))
                    .setOnSpotlightStartedListener(new OnTargetStateChangedListener<SimpleTarget>() {
                        @Override
                        public void onStarted(SimpleTarget target) {

                        }

                        @Override
                        public void onEnded(SimpleTarget target) {

                        }
                    })
                    .build();

            SimpleTarget target2 = new SimpleTarget.Builder(_mActivity)
                    .setPoint(mRank)
                    .setRadius(72f)
                    .setTitle(getString(R.string.into_help_rank_title))
                    .setDescription(getString(R.string.into_help_rank_desc))
                    .setOnSpotlightStartedListener(new OnTargetStateChangedListener<SimpleTarget>() {
                        @Override
                        public void onStarted(SimpleTarget target) {

                        }

                        @Override
                        public void onEnded(SimpleTarget target) {

                        }
                    })
                    .build();

            SimpleTarget target3 = new SimpleTarget.Builder(_mActivity)
                    .setPoint(mCompletedGames)
                    .setRadius(72f)
                    .setTitle(getString(R.string.into_help_search_completed_game_title))
                    .setDescription(getString(R.string.into_help_search_completed_game_desc))
                    .setOnSpotlightStartedListener(new OnTargetStateChangedListener<SimpleTarget>() {
                        @Override
                        public void onStarted(SimpleTarget target) {

                        }

                        @Override
                        public void onEnded(SimpleTarget target) {

                        }
                    })
                    .build();


            SimpleTarget target4 = new SimpleTarget.Builder(_mActivity)
                    .setPoint(mSearch)
                    .setRadius(72f)
                    .setTitle(getString(R.string.into_help_search_tord_title))
                    .setDescription(getString(R.string.into_help_search_tord_desc))
                    .setOnSpotlightStartedListener(new OnTargetStateChangedListener<SimpleTarget>() {
                        @Override
                        public void onStarted(SimpleTarget target) {

                        }

                        @Override
                        public void onEnded(SimpleTarget target) {

                        }
                    })
                    .build();

            SimpleTarget target5 = new SimpleTarget.Builder(_mActivity)
                    .setPoint(mTordSettings)
                    .setRadius(72f)
                    .setTitle(getString(R.string.into_help_settings_tord_title))
                    .setDescription(getString(R.string.into_help_settings_tord_desc))
                    .setOnSpotlightStartedListener(new OnTargetStateChangedListener<SimpleTarget>() {
                        @Override
                        public void onStarted(SimpleTarget target) {

                        }

                        @Override
                        public void onEnded(SimpleTarget target) {

                        }
                    })
                    .build();


            mSpotLight = Spotlight.with(_mActivity)
                    .setTargets(target1, target2, target3, target4, target5)
                    .setOverlayColor(ContextCompat.getColor(mContext, R.color.background))
                    .setOnSpotlightEndedListener(() -> {
                        // Marks the help tour as completed when the last target ends.
                        Prefs.putBoolean("userHelpTordFirstTimeCompleted", true);
                    })
                    .start();
        } else if (id == NotificationCenter.localChangeUsernameCompleted) {
            // A dismissed share card stays hidden; otherwise a changed name refreshes its
            // subtitle.
            if (Prefs.getBoolean("userIntroTordPersonalLink", false))
                return;
            if (mLinkHolder != null)
                mLinkHolder.setVisibility(View.VISIBLE);

            String name = Prefs.getString("username", null);

            if (TextUtils.isEmpty(name))
                return;
            name = name.substring(0, 1).toUpperCase() + name.substring(1);
            // update name
            if (mSubTitle == null)
                return;
            mSubTitle.setText(getString(R.string.into_share_link_layout, name));
        } else if (id == NotificationCenter.localUpdateProfileTypeChanged) {
            // The FAB is visible only for profile type 0.
            mExpandButton.setVisibility(Prefs.getInt("userProfileType", 0) == 0 ? View.VISIBLE : View.GONE);
        } else if (id == NotificationCenter.localCloseTargetTord) {
            // Blocks any later tour start and finishes the tour now if one is running.
            mCancelSpotlightActivated = true;
            if (mSpotLight != null)
                mSpotLight.finishAll();
        } else if (id == NotificationCenter.localUserKeyChanged) {
            // A guest (empty key) always sees the FAB. A logged-in user sees it unless the profile
            // type is 1.
            String key = Prefs.getString("userKey", null);

            // when guest user logs in, we need to make fab button visible
            if (TextUtils.isEmpty(key)) {
                mExpandButton.setVisibility(View.VISIBLE);
            } else {
                mExpandButton.setVisibility(Prefs.getInt("userProfileType", 0) == 1 ? View.GONE : View.VISIBLE);
            }
            mAdTop.setVisibility(View.GONE);

            // The share card is left alone once dismissed. Otherwise it is hidden for guests and
            // shown with the capitalised name for logged-in users.
            if (Prefs.getBoolean("userIntroTordPersonalLink", false))
                return;

            if (TextUtils.isEmpty(key)) {
                mLinkHolder.setVisibility(View.GONE);
            } else {
                // set it visible if all checks prevail
                mLinkHolder.setVisibility(View.VISIBLE);
                // get name and capitalize it
                String name = Prefs.getString("username", null);

                if (TextUtils.isEmpty(name))
                    return;

                name = name.substring(0, 1).toUpperCase() + name.substring(1);
                // update name
                mSubTitle.setText(getString(R.string.into_share_link_layout, name));
            }
        }
    }

    /**
     * Returns null until the first full refresh creates the adapter; initData relies on that.
     */
    public TordAdapter getTordAdapter() {
        return mTordAdapter;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only the application context is kept, so the field never holds the activity.
        mContext = context.getApplicationContext();
    }

    /**
     * Hides the share card and stores userIntroTordPersonalLink, which initViews and the
     * notification handlers check before showing it again.
     */
    void onCancel() {
        // never show again
        mLinkHolder.setVisibility(View.GONE);
        Prefs.putBoolean("userIntroTordPersonalLink", true);
    }

    /**
     * Leaves selection mode: hides the panel, clears the check mark on every row and redraws the
     * list.
     */
    void onCancelLong() {
        showDeletePanel(false);
        // set false
        for (int i = 0; i < mTordAdapter.getItemCount(); i++) {
            TordObject object = mTordAdapter.getItem(i);

            if (object != null) {
                object.setCheckMarkSelected(false);
            }
        }

        mTordAdapter.setLongPressedIsOn(false);
        mTordAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // pick layout depending on text size preference
        int layoutResource;

        // The large-text preference picks the large layout, matching the large dialog and sheet
        // layouts used elsewhere.
        if (!Prefs.getBoolean("preferenceTextSizeLarge", false))
            layoutResource = R.layout.fragment_tord;
        else
            layoutResource = R.layout.fragment_tord_large;

        return inflater.inflate(layoutResource, container, false);
    }

    /**
     * Counts the checked rows and opens the delete warning with singular or plural text. With none
     * checked, nothing happens.
     */
    void onDeleteClicked() {
        // count selected items
        TordObject object;
        int counter = 0;

        for (int i = 0; i < mTordAdapter.getItemCount(); i++) {
            object = mTordAdapter.getItem(i);

            if (object != null && object.isCheckMarkSelected()) {
                counter++;
            }
        }

        if (counter == 0)
            return;

        int title;
        int desc;

        if (counter == 1) {
            title = R.string.tordDeleteTitle;
            desc = R.string.tordDelete1;
        } else {
            title = R.string.tordDeleteTitle2;
            desc = R.string.tordDelete2;
        }

        onDeleteTordWarning(getString(title), getString(desc));
    }

    @Override
    public void onDestroy() {
        // Clearing pending messages stops the 30-second block timeout from firing after the
        // fragment is gone.
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);

        if (mNetworkHandler != null)
            mNetworkHandler.removeCallbacksAndMessages(null);

        // Removes exactly the 21 observers registered in initViews.
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUserKeyChanged);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localChangeUsernameCompleted);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.tordFragmentStartHelpTour);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.tordFragmentRefreshTordList);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.tordFragmentRefreshTordListByGameId);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.tordFragmentRefreshTordListByAccountId);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.tordFragmentRefreshTordListDeletedByGameId);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.tordFragmentRemoveNewGameByGameId);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.tordFragmentUpdateArchivedGames);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.tordFragmentUpdatePublicGames);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.tordFragmentUpdateNewGames);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.tordFragmentUpdateEndedGames);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.tordFragmentCompletedGamesCleared);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.tordFragmentClearSettingsAnimation);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.tordFragmentCloseDeleteOption);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.tordFragmentCloseExpandButton);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateProfileTypeChanged);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateBlockedSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateBlockedFailed);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localDeleteUserFromJalraVio);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localCloseTargetTord);

        super.onDestroy();
    }

    @Override
    public void onEndHeaderClicked(TordObject object) {

    }

    /**
     * Opens the group-game screen for the row's action: 1 to 9 each map to one activity and 12 to
     * game over. Actions 10, 11 and any other value open nothing.
     */
    @Override
    public void onGroupItemClicked(TordObject object) {
        Intent intent;
        int action = object.getTordAction();

        Log.d(TAG, "TORD ACTION == " + action);

        if (action == 1) {
            intent = new Intent(_mActivity, GroupTordSpinActivity.class);
        } else if (action == 2) {
            intent = new Intent(_mActivity, GroupCreateTordActivity.class);
        } else if (action == 3) {
            intent = new Intent(_mActivity, GroupPassTordActivity.class);
        } else if (action == 4) {
            intent = new Intent(_mActivity, GroupSubmitTordActivity.class);
        } else if (action == 5) {
            intent = new Intent(_mActivity, GroupOwnTordActivity.class);
        } else if (action == 6) {
            intent = new Intent(_mActivity, GroupTruthAnswerActivity.class);
        } else if (action == 7) {
            intent = new Intent(_mActivity, GroupDareAnswerActivity.class);
        } else if (action == 8) {
            intent = new Intent(_mActivity, GroupGameRateActivity.class);
        } else if (action == 9) {
            intent = new Intent(_mActivity, GroupRoundCompleteActivity.class);
        } else if (action == 10 || action == 11) {

            return;
        } else if (action == 12) {
            intent = new Intent(_mActivity, GroupGameOverActivity.class);
        } else {
            return;
        }
        // The whole row goes along as the tordObject extra.
        intent.putExtra("tordObject", object);
        startActivity(intent);
        _mActivity.overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }

    /**
     * Opens the invites list for the tapped header's game id, behind the login gate.
     */
    @Override
    public void onInviteHeaderClicked(TordObject object) {
        if (TextUtils.isEmpty(Prefs.getString("userKey", null))) {
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.showRegisterDialog);
            return;
        }
        start(InvitesFragment.newInstance(object.getGameId()));
    }

    /**
     * Re-reads the row from the database, so the screen is chosen from current state rather than
     * the adapter copy. Most actions use one rule: recipientsTurn 0 opens the action's own screen,
     * and anything else opens WaitTordActivity. Action 7 always opens GameEndedActivity, and
     * actions outside 0 to 12 open nothing.
     */
    @Override
    public void onItemClicked(TordObject obj) {
        if (obj == null)
            return;
        // retrieve object
        TordObject object = helper.getTordObjectByGameId(obj.getGameId());
        // something crazy happened, return
        if (object == null)
            return;

        Intent intent;
        int action = object.getTordAction();

        if (action == 0) {
            // Action 0: with no recipient account yet, the user goes to FindPlayerActivity; once a
            // recipient exists, they wait.
            boolean found = object.getRecipientAcctId() == 0;

            intent = new Intent(_mActivity, found ? FindPlayerActivity.class : WaitTordActivity.class);

        } else if (action == 1) {
            boolean found = object.getRecipientsTurn() == 0;

            intent = new Intent(_mActivity, found ? AcceptTordActivity.class : WaitTordActivity.class);

        } else if (action == 2) {
            boolean found = object.getRecipientsTurn() == 0;

            intent = new Intent(_mActivity, found ? CreateTordActivity.class : WaitTordActivity.class);
        } else if (action == 3) {
            boolean found = object.getRecipientsTurn() == 0;

            intent = new Intent(_mActivity, found ? SubmitTordActivity.class : WaitTordActivity.class);
        } else if (action == 4) {
            // our turn
            boolean skipping = object.getRecipientsTurn() == 0;
            // they must have skipped and player is deciding what to do
            boolean skipMutual = (object.getAcctIdSkipsUsedThisQuestion() == 1);
            // first case, we are skipping this question from start
            if (skipping && object.getGameSkipping() == 1 && skipMutual) {
                // Actions 4 and 5 share a skip rule. Example for action 4 on our turn with
                // skipping 1: skipsUsed 1 opens TruthAnswerActivity, skipsUsed 0 opens
                // TruthSkipActivity, and skipping 0 opens TruthAnswerActivity. When it is not our
                // turn, WaitTordActivity opens.
                intent = new Intent(_mActivity, TruthAnswerActivity.class);
            } // second case, we are waiting for player to decide
            else if (skipping && object.getGameSkipping() == 1) {
                intent = new Intent(_mActivity, TruthSkipActivity.class);
            } else {
                intent = skipping ? new Intent(_mActivity, TruthAnswerActivity.class) : new Intent(_mActivity, WaitTordActivity.class);
            }
        } else if (action == 5) {
            // our turn
            boolean skipping = object.getRecipientsTurn() == 0;
            // they must have skipped and player is deciding what to do
            boolean skipMutual = (object.getAcctIdSkipsUsedThisQuestion() == 1);
            // first case, we are skipping this question from start
            if (skipping && object.getGameSkipping() == 1 && skipMutual) {
                intent = new Intent(_mActivity, DareAnswerActivity.class);
            } // second case, we are waiting for player to decide
            else if (skipping && object.getGameSkipping() == 1) {
                intent = new Intent(_mActivity, DareSkipActivity.class);
            } else {
                intent = skipping ? new Intent(_mActivity, DareAnswerActivity.class) : new Intent(_mActivity, WaitTordActivity.class);
            }
        } else if (action == 6) {

            boolean found = object.getRecipientsTurn() == 0;

            intent = new Intent(_mActivity, found ? SubmitTordActivity.class : WaitTordActivity.class);

        } else if (action == 7) {

            intent = new Intent(_mActivity, GameEndedActivity.class);

        } else if (action == 8) {
            // Actions 8 and 9 check the mirrored-waiting flag first: 1 opens the answer screen
            // whoever's turn it is. Otherwise our turn opens the viewing screen and their turn the
            // wait screen.
            boolean forUs = object.getGameMirroredRecipientWaiting() == 1;
            boolean found = object.getRecipientsTurn() == 0;

            intent = (forUs) ? new Intent(_mActivity, TruthAnswerActivity.class) : ((found) ? new Intent(_mActivity, TruthViewingActivity.class) : new Intent(_mActivity,
                    WaitTordActivity.class));
        } else if (action == 9) {

            boolean forUs = object.getGameMirroredRecipientWaiting() == 1;
            boolean found = object.getRecipientsTurn() == 0;

            intent = (forUs) ? new Intent(_mActivity, DareAnswerActivity.class) : ((found) ? new Intent(_mActivity, DareViewingActivity.class) : new Intent(_mActivity, WaitTordActivity.class));
        } else if (action == 10) {
            boolean found = object.getRecipientsTurn() == 0;
            intent = new Intent(_mActivity, found ? TordRateActivity.class : WaitTordActivity.class);
        } else if (action == 11) {
            boolean found = object.getRecipientsTurn() == 0;
            intent = new Intent(_mActivity, found ? RoundCompletedActivity.class : WaitTordActivity.class);
        } else if (action == 12) {
            boolean found = object.getRecipientsTurn() == 0;
            intent = new Intent(_mActivity, found ? SkipRequestedActivity.class : WaitTordActivity.class);
        } else {
            return;
        }
        intent.putExtra("tordObject", object);
        startActivity(intent);
        _mActivity.overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }

    @Override
    public void onLongItemClicked(TordObject input, boolean isChecked) {
        if (input == null)
            return;

        // Rows with a session id never join multi-select; a long press opens their sheet instead.
        if (!TextUtils.isEmpty(input.getTordSessionId())) {
            showBottomSheet(input);
            return;
        }

        // Sets this row's check mark, then counts all checked rows. The panel opens if any row is
        // checked. If any checked row is pinned, the pin button shows the unpin icon.
        int counter = 0;
        boolean openPanel = false, shouldPin = false;
        TordObject object;

        for (int i = 0; i < mTordAdapter.getItemCount(); i++) {
            object = mTordAdapter.getItem(i);

            if (object != null) {

                if (object.getGameId() == input.getGameId()) {
                    object.setCheckMarkSelected(isChecked);
                }

                if (object.isCheckMarkSelected()) {
                    openPanel = true;
                    counter++;

                    if (object.getGameTordPinned() == 1)
                        shouldPin = true;

                }
            }
        }

        mTordAdapter.notifyDataSetChanged();
        // update count
        mOptionsCount.setText(getString(R.string.into_fragment_options_title, counter));

        showDeletePanel(openPanel);

        // More is offered only for exactly one checked row, because onMoreClicked opens one sheet.
        mMoreOptions.setVisibility(counter == 1 ? View.VISIBLE : View.GONE);
        // shift to unpin layout - they want to unpin it
        mPinTord.setImageResource(shouldPin ? R.drawable.chats_unpin : R.drawable.chats_pin);
    }

    /**
     * Swap roulette keeps a game row with id 40, created once and announced with the by-game-id
     * refresh before the activity opens.
     */
    void onOpenSwapRoulette() {
        if (helper.getTordObjectByGameId(40) == null) {
            helper.insertTordContract(40, true);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, 40);
        }
        startActivity(new Intent(_mActivity, SwapRouletteActivity.class));
        _mActivity.overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }

    /**
     * Opens the paid list for the header's game id, behind the login gate.
     */
    @Override
    public void onPaidHeaderClicked(TordObject object) {
        if (TextUtils.isEmpty(Prefs.getString("userKey", null))) {
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.showRegisterDialog);
            return;
        }
        start(PaidFragment.newInstance(object.getGameId()));
    }

    /**
     * Applies one pin action to all checked rows. If any checked row is pinned, only the pinned
     * ones are unpinned and unpinned selections are left alone. Only when none is pinned are all
     * of them pinned. Each pinned row is reinserted directly after the headers, so with A then B
     * in adapter order, B ends above A.
     */
    void onPinClicked() {
        TordObject object;
        List<TordObject> unpinnedObjects = new ArrayList<>();
        List<TordObject> pinnedObjects = new ArrayList<>();
        boolean foundPinned = false;
        // sort selected items into pinned and unpinned
        for (int i = 0; i < mTordAdapter.getItemCount(); i++) {
            object = mTordAdapter.getItem(i);

            if (object != null && object.isCheckMarkSelected()) {
                if (object.getGameTordPinned() == 1) {
                    pinnedObjects.add(object);
                    foundPinned = true;
                } else {
                    unpinnedObjects.add(object);
                }
            }
        }

        // update main list
        if (unpinnedObjects.size() > 0 && !foundPinned) {
            // remove object from list
            for (int i = 0; i < unpinnedObjects.size(); i++) {
                object = unpinnedObjects.get(i);

                if (object != null) {
                    mTordAdapter.removeItem(object);
                }
            }

            // add object to list
            for (int i = 0; i < unpinnedObjects.size(); i++) {
                object = unpinnedObjects.get(i);

                if (object != null) {
                    // fully update obj
                    helper.updateTordGamePinned(object.getGameId(), 1);
                    // The database row is updated first and read back, so the adapter gets the row
                    // with the new pin flag and time.
                    helper.updateTordLastUpdatedTime(object.getGameId(), AndroidUtilities.getCurrentTime());
                    // update local object
                    object = helper.getTordObjectByGameId(object.getGameId());
                    // position 2 if not subscribed / 3 if subscribed
                    int position = Prefs.getInt("userProfileType", 0) == 1 ? 3 : 2;

                    // prevent crash incase position is out of bounds
                    if (position > mTordAdapter.getItemCount())
                        position = mTordAdapter.getItemCount();
                    // add pinned object
                    mTordAdapter.addItem(object, position);
                }
            }
        } else if (pinnedObjects.size() > 0) {

            // update object to db
            for (int i = 0; i < pinnedObjects.size(); i++) {
                // All rows are unpinned in the database before any is reinserted. The pinned count
                // below therefore excludes every row in this batch.
                object = pinnedObjects.get(i);

                if (object != null) {
                    // unpin object
                    helper.updateTordGamePinned(object.getGameId(), 0);
                    helper.updateTordLastUpdatedTime(object.getGameId(), AndroidUtilities.getCurrentTime());
                    // remove object from list
                    mTordAdapter.removeItem(object);
                }
            }

            // add object to list
            for (int i = 0; i < pinnedObjects.size(); i++) {
                object = pinnedObjects.get(i);

                if (object != null) {
                    object = helper.getTordObjectByGameId(object.getGameId());
                    // get number of pinned items and go from there
                    List<TordObject> objectList = helper.getAllPinnedTordObjects();

                    // move back by pinned objects
                    int defaultPos = Prefs.getInt("userProfileType", 0) == 1 ? 3 : 2;
                    // Example for profile type 0 with 4 rows still pinned: position 6, capped at
                    // the item count.
                    int position = defaultPos + objectList.size();
                    // prevent crash incase position is out of bounds
                    if (position > mTordAdapter.getItemCount())
                        position = mTordAdapter.getItemCount();
                    mTordAdapter.addItem(object, position);
                }
            }
        }
        // A full redraw follows, then onCancelLong clears the check marks and closes the panel.
        mTordAdapter.notifyDataSetChanged();
        onCancelLong();
    }

    /**
     * Opens the archived list for the header's game id, behind the login gate.
     */
    @Override
    public void onPublicArchivedClicked(TordObject object) {
        if (TextUtils.isEmpty(Prefs.getString("userKey", null))) {
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.showRegisterDialog);
            return;
        }
        start(ArchivedFragment.newInstance(object.getGameId()));
    }

    /**
     * Opens the public games list behind the login gate.
     */
    @Override
    public void onPublicHeaderClicked(TordObject object) {
        if (TextUtils.isEmpty(Prefs.getString("userKey", null))) {
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.showRegisterDialog);
            return;
        }
        DareApp.getAmplitude().track("tord_public_games_clicked");
        start(PublicGameFragment.newInstance());
    }

    /**
     * Sends an analytics event and opens the rank screen.
     */
    void onRank() {
        DareApp.getAmplitude().track("tord_rank_clicked");
        start(RankFragment.newInstance());
    }

    /**
     * Pull-to-refresh goes through the same event as every other full rebuild; that handler stops
     * the spinner.
     */
    @Override
    public void onRefresh() {
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordList);
    }

    /**
     * A recipient with profile type 1 is timed by the refund timeout, and any other recipient by
     * the reply timeout. The difference is the time still left, shown through formatTimeLeft.
     */
    public void onRefundDialog(TordObject object) {
        AlertDialog.Builder builder = new AlertDialog.Builder(_mActivity, R.style.MyDialogTheme);
        LayoutInflater inflater = LayoutInflater.from(_mActivity);

        View alertView = inflater.inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);
        builder.setView(alertView);

        TextView title = ViewUtil.findById(alertView, R.id.into_title_error);
        title.setText(getString(R.string.into_tord_session_refund_title));

        TextView desc = ViewUtil.findById(alertView, R.id.into_desc_error);

        // Expects a non-empty recipient username, since the first letter is taken with
        // substring(0, 1).
        String name = object.getRecipientUsername();
        name = name.substring(0, 1).toUpperCase() + name.substring(1);

        String msg;

        if (object.getRecipientProfileType() == 1) {
            long refundTimer = object.getTordRefundTimeOut();
            long currentTime = AndroidUtilities.getCurrentTime();
            // Milliseconds left before the refund timeout. Example: a timeout 2 hours ahead gives
            // 7,200,000, which formatTimeLeft renders. The text differs by whose turn it is.
            long difference = refundTimer - currentTime;
            msg = object.getRecipientsTurn() == 1 ? getString(R.string.into_tord_session_refund_desc, name, AndroidUtilities.formatTimeLeft(difference)) : getString(R.string.into_tord_session_refund_desc2, AndroidUtilities.formatTimeLeft(difference));
        } else {
            long refundTimer = object.getTordReplyTimeOut();
            long currentTime = AndroidUtilities.getCurrentTime();
            long difference = refundTimer - currentTime;
            // Reply branch: our turn (recipientsTurn 0) shows the time before the name; otherwise
            // the message uses the name in several places around the time.
            msg = object.getRecipientsTurn() == 0 ? getString(R.string.into_tord_session_reply_desc, AndroidUtilities.formatTimeLeft(difference), name) : getString(R.string.into_tord_session_reply_desc2, name, name, AndroidUtilities.formatTimeLeft(difference), name);
        }

        desc.setText(msg);

        // Okay has no listener, so it only closes the dialog.
        builder.setPositiveButton(R.string.into_btn_okay, null);

        float btnTextSize = AndroidUtilities.dp((Prefs.getBoolean("preferenceTextSizeLarge", false)) ? 15 : 14);

        if (AndroidUtilities.getTabletOption() == 1) {
            btnTextSize = AndroidUtilities.dp((Prefs.getBoolean("preferenceTextSizeLarge", false)) ? 18 : 17);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            btnTextSize = AndroidUtilities.dp((Prefs.getBoolean("preferenceTextSizeLarge", false)) ? 18 : 17);
        }

        final AlertDialog dialog = builder.create();
        dialog.show();

        // The text size rules are the same as in the delete dialogs; the negative button's colour
        // and size are also set here.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, btnTextSize);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(_mActivity, R.color.into_btn_alert_cancel));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, btnTextSize);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Suggestions are rebuilt only while search is closed, so the list does not change under
        // an open search.
        if (!mSearchView.isSearchOpen()) {
            updateSearchFilter();
        }

        // reapply the last search filter
        if (mTordAdapter != null) {
            // Reapplies the last non-empty query, then redraws so rows changed while away show
            // their new state.
            if (!TextUtils.isEmpty(mlastQuery))
                mTordAdapter.getFilter().filter(mlastQuery);

            mTordAdapter.notifyDataSetChanged();
        }
    }

    void onShareLink() {
        // The same formatted link text goes to the clipboard and to the share chooser.
        setClipboard(getString(R.string.into_share_com, Prefs.getString("username", null)));

        ShareCompat.IntentBuilder
                .from(_mActivity)
                .setType("text/plain")
                .setChooserTitle("Share with")
                .setText(getString(R.string.into_share_com, Prefs.getString("username", null)))
                .startChooser();
    }

    /**
     * The single-player row opens the same flow as the FAB option.
     */
    @Override
    public void onSingleItemCLicked(TordObject object) {
        onStartSinglePlayer();
    }

    /**
     * Group games take free slots with game ids 25 to 34. The first id with no database row is
     * passed to GroupStartTordActivity. Example: rows 25 and 26 exist, so 27 is used. With all ten
     * taken, a toast is shown and nothing opens.
     */
    void onStartGroupGame() {
        // game ids reserved for group games
        List<Integer> groupIds = new ArrayList<>();
        groupIds.add(25);
        groupIds.add(26);
        groupIds.add(27);
        groupIds.add(28);
        groupIds.add(29);
        groupIds.add(30);
        groupIds.add(31);
        groupIds.add(32);
        groupIds.add(33);
        groupIds.add(34);
        // find the first free group id
        int tempGameId = 0;
        boolean foundSession = false;

        for (int i = 0; i < groupIds.size(); i++) {
            TordObject object = helper.getTordObjectByGameId(groupIds.get(i));

            if (object == null) {
                tempGameId = groupIds.get(i);
                foundSession = true;
                break;
            }
        }
        // handle edge case user already has 10 open groups
        if (!foundSession) {
            Toast.makeText(_mActivity, R.string.into_toast_open_groups_reached, Toast.LENGTH_SHORT).show();
            return;
        }
        // navigate to group page
        Intent intent = new Intent(_mActivity, GroupStartTordActivity.class);
        intent.putExtra("tempGameId", tempGameId);
        startActivity(intent);
        _mActivity.overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }

    void onStartNewGame() {
        String userEmail = Prefs.getString("userEmail", null);

        // The email check applies only to logged-in users who are ready to verify and have an
        // email stored. An unverified one is stopped with a toast, while guests and other users go
        // straight to the overview dialog.
        if (!TextUtils.isEmpty(Prefs.getString("userKey", null))) {
            // make sure user is verified before allowing them to play
            if (Prefs.getBoolean("userReadyToVerifyEmail", false) && !TextUtils.isEmpty(userEmail)) {
                if (!Prefs.getBoolean("userVerifiedEmail", false)) {
                    Toast.makeText(_mActivity, getString(R.string.into_toast_verify_email), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityStartOverviewDialog);
    }

    /**
     * Opens swap roulette, creating its row if needed.
     */
    @Override
    public void onSwapItemCLicked(TordObject object) {
        onOpenSwapRoulette();
    }

    /**
     * Swipe left asks before deleting. Swipe right rebinds the row so it slides back, then opens
     * its action sheet. Either way, an open selection panel is closed.
     */
    @Override
    public void onSwiped(int direction, int position) {
        TordObject object = mTordAdapter.getItem(position);

        if (direction == ItemTouchHelper.LEFT) {
            onDeleteCheck(object);
        } else if (direction == ItemTouchHelper.RIGHT) {
            // restore the swiped row
            mTordAdapter.notifyItemChanged(position);
            showBottomSheet(object);
        }
        // if theres multiple selections, close the panel
        if (mCancelLong.getVisibility() == View.VISIBLE)
            onCancelLong();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: views and observers first, then drawables that need the bound buttons,
        // then the dialog, then the data request that the registered observer handles.
        initViews();
        initDrawable();
        initProgressDialog();
        initData();
        controlRandomTord();

        initAds();
    }

    /**
     * Holds the fragment through a weak reference, so a pending 30-second message does not keep a
     * destroyed fragment in memory. Messages that arrive after the fragment is collected are
     * dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference mFragment;

        MyHandler(TordFragment fragment) {
            mFragment = new WeakReference(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            TordFragment fragment = (TordFragment) mFragment.get();

            if (fragment == null) {
                return;
            }

            // what 0 is the block timeout. what 1 shows the random-play failure toast. Both
            // dismiss the progress dialog first.
            switch (msg.what) {
                case 1:
                    fragment.hideProgressBar();
                    Toast.makeText(fragment.mContext, fragment.mContext.getString(R.string.into_toast_play_random_failed), Toast.LENGTH_SHORT).show();
                    break;

                case 0:
                    // block request timed out
                    WorkManager.getInstance(DareApp.getInstance()).cancelAllWorkByTag("blockUserService");
                    // Cancels all work tagged blockUserService, so a late block job cannot run
                    // after the user was told it failed.
                    fragment.hideProgressBar();
                    Toast.makeText(fragment.mContext, fragment.mContext.getString(R.string.into_toast_block_general_failed), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }
}
