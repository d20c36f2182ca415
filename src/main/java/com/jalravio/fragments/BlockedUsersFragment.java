/*
 * Shows the blocked users of the account identified by the stored userKey in a searchable list,
 * and lets the user unblock one after a confirmation dialog. onViewCreated wires the views and
 * creates MyHandler. fetchBlockedUsers then checks connectivity and, when online, queues a
 * 30-second timeout message (0) and an immediate request message (1) on that handler. The request
 * callback either builds a new BlockedUsersAdapter or switches the MultiStateView to empty or
 * error. Unblocking shows a progress dialog and hands the work to WorkLauncher; the outcome
 * returns through NotificationCenter, where didReceivedNotification dismisses the dialog and drops
 * the row. initViews must run before fetchBlockedUsers, since mHandler and mMultiState are
 * assigned there.
 */
package com.jalravio.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.R;
import com.jalravio.adapters.BlockedUsersAdapter;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.media.camera.components.widget.LinearLayoutManager;
import com.jalravio.media.camera.components.widget.RecyclerView;
import com.jalravio.objects.BlockedUserObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.server.request;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.NetworkUtils;
import com.jalravio.utils.ViewUtil;
import com.jalravio.utils.views.OnSingleClickListener;
import com.jalravio.utils.views.recyclerview.DividerItemDecoration;
import com.jalravio.utils.views.searchview.MaterialSearchView2;
import com.kennyc.view.MultiStateView;
import com.loopj.android.http.RequestParams;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own adapter click listener and NotificationCenter observer; it registers in
 * initViews and unregisters in onDestroy.
 */
public class BlockedUsersFragment extends BaseBackFragment implements BlockedUsersAdapter.clickListener, NotificationCenter.NotificationCenterDelegate {

    /**
     * Created in initViews on the main thread, so its messages run there; it holds the fragment
     * only weakly so a queued 30-second timeout does not keep a destroyed fragment reachable.
     */
    private static class MyHandler extends Handler {

        /**
         * Raw WeakReference; handleMessage casts get() back to the fragment and gets null once the
         * fragment has been collected.
         */
        private final WeakReference mFragment;

        MyHandler(BlockedUsersFragment fragment) {
            mFragment = new WeakReference(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            BlockedUsersFragment fragment = (BlockedUsersFragment) mFragment.get();

            // Messages arriving after the fragment is collected, detached or has lost its view are
            // dropped, because every branch below touches views or getString.
            if (fragment == null || fragment.getContext() == null || fragment.getView() == null)
                return;

            // what 1 starts the network request; what 0 is the timeout and shows the error view.
            // Case 1 breaks only after request.execute returns without throwing.
            switch (msg.what) {
                case 1:
                    try {
                        RequestParams mParams = new RequestParams();
                        mParams.add("action", "getBlockedUsers");
                        mParams.add("userKey", Prefs.getString("userKey", null));

                        // The listener reads fragment fields directly, so each callback first
                        // rechecks that the fragment is still attached.
                        request.execute(mParams, new request.getResponseListener() {
                            @Override
                            public void onFailure(String response) {

                                // getString needs an attached context, so a response that arrives
                                // after detaching is ignored.
                                if (fragment.getContext() == null)
                                    return;

                                // The raw failure text is logged to Crashlytics before the error
                                // view replaces the loading state.
                                FirebaseCrashlytics.getInstance().log(response);

                                fragment.onError(fragment.getString(R.string.into_layout_msg_error), fragment.getString(R.string.into_btn_retry));
                            }

                            @Override
                            public void onSuccess(JSONObject response) {

                                try {

                                    if (fragment.getContext() == null)
                                        return;

                                    int success;
                                    success = response.getInt("success");

                                    // Cancels the pending timeout once the success field has been
                                    // read, so the 30-second message cannot later swap the shown
                                    // list for the error view.
                                    MyHandler.this.removeMessages(0);

                                    // Any success value other than 1 is shown as an empty list
                                    // rather than an error.
                                    if (success == 1) {

                                        JSONArray userArray = response.getJSONArray("users");


                                        // With no users the empty state is shown and no adapter is
                                        // created, so mBlockedUsersAdapter keeps whatever it held
                                        // before (null on a first load).
                                        if (userArray.length() == 0) {
                                            fragment.mMultiState.setViewState(MultiStateView.ViewState.EMPTY);
                                            return;
                                        }

                                        List<BlockedUserObject> blockedUsersList = new ArrayList<>();

                                        for (int i = 0; i < userArray.length(); i++) {

                                            JSONObject mJson = userArray.getJSONObject(i);

                                            // getInt and getString throw JSONException when a key
                                            // is missing, so one malformed entry sends the whole
                                            // load to the catch below and the error view.
                                            int accountId = mJson.getInt("accountId");
                                            String username = mJson.getString("username");
                                            String userProfilePicture = mJson.getString("userProfilePicture");
                                            int userProfilePictureIsNSFW = 0;
                                            String userProfilePictureSmall = "";
                                            String userProfilePictureNSFW = "";
                                            // Avatar URLs are built only when a picture name is
                                            // present; otherwise both stay empty and the NSFW flag
                                            // stays 0 without its key being read. For a name "abc"
                                            // the small URL ends in "abc_small.jpg", and with the
                                            // flag at 1 the NSFW URL ends in "abc_nsfw.jpg".
                                            if (!TextUtils.isEmpty(userProfilePicture)) {
                                                userProfilePictureSmall = "https://cdn.example/files/avatars/" + userProfilePicture + "_small.jpg";
                                                userProfilePictureIsNSFW = mJson.getInt("userProfilePictureIsNSFW");
                                                if (userProfilePictureIsNSFW == 1)
                                                    userProfilePictureNSFW = "https://cdn.example/files/avatars/" + userProfilePicture + "_nsfw.jpg";
                                            }

                                            BlockedUserObject blockedUser = new BlockedUserObject(accountId, username, userProfilePictureSmall, userProfilePictureNSFW, userProfilePictureIsNSFW);

                                            blockedUsersList.add(blockedUser);
                                        }

                                        // Every successful non-empty load builds a fresh adapter
                                        // and replaces the old one on the RecyclerView; the stored
                                        // search query is not applied to it here, only later in
                                        // onResume.
                                        fragment.mBlockedUsersAdapter = new BlockedUsersAdapter(fragment._mActivity, blockedUsersList);

                                        fragment.mBlockedUsersAdapter.setListener(fragment);

                                        fragment.mRecyclerView.setAdapter(fragment.mBlockedUsersAdapter);

                                        fragment.mMultiState.setViewState(MultiStateView.ViewState.CONTENT);

                                        // Usernames are collected without duplicates, in list
                                        // order, for the adapter's filter; for example ann, bob,
                                        // ann gives ann, bob.
                                        List<String> listStrings = new ArrayList<>();

                                        for (int i = 0; i < blockedUsersList.size(); i++) {
                                            if (!listStrings.contains(blockedUsersList.get(i).getUsername()))
                                                listStrings.add(blockedUsersList.get(i).getUsername());
                                        }

                                        fragment.mBlockedUsersAdapter.setStringFilterList(listStrings);


                                    } else
                                        fragment.mMultiState.setViewState(MultiStateView.ViewState.EMPTY);
                                } catch (JSONException e) {
                                    // Parsing errors are reported to Crashlytics and shown as the
                                    // generic error with a retry button; onError also cancels the
                                    // timeout.
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                    fragment.onError(fragment.getString(R.string.into_layout_msg_error), fragment.getString(R.string.into_btn_retry));
                                }
                            }
                        });
                        // Reached only when building the params and calling execute did not throw;
                        // the response itself is handled later in the listener.
                        break;
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    // a failed request falls through to the error state
                case 0:
                    // Shared by the timeout message and by the fall-through after an exception in
                    // case 1.
                    fragment.onError(fragment.getString(R.string.into_layout_msg_error), fragment.getString(R.string.into_btn_retry));
                    break;
            }
        }
    }

    /**
     * Null until the first non-empty successful load, which is why onResume, the search listener
     * and didReceivedNotification all check it.
     */
    private BlockedUsersAdapter mBlockedUsersAdapter;
    private ImageButton mBack;
    private TextView mErrorDescription;
    private Button mErrorButton;
    private MultiStateView mMultiState;
    private MaterialSearchView2 mSearchView;
    private RecyclerView mRecyclerView;
    private ProgressDialog mProgressDialog;
    private MyHandler mHandler;
    /**
     * Latest text from the search field, kept so onResume can reapply it to the adapter.
     */
    private String mlastQuery;
    /**
     * Handlers passed to NetworkUtils.isNetworkAvailable for the fetch and for the unblock check;
     * kept so onDestroy can clear their pending messages.
     */
    private Handler mNetworkHandler1, mNetworkHandler2;

    /**
     * Application context taken in onAttach; initViews uses it for the search hint color.
     */
    public Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context.getApplicationContext();
    }

    /**
     * Retry from the error view reruns the whole fetch, including the connectivity check and a new
     * timeout.
     */
    private final View.OnClickListener onRetry = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            fetchBlockedUsers();
        }
    };

    public static BlockedUsersFragment newInstance() {
        Bundle args = new Bundle();
        BlockedUsersFragment fragment = new BlockedUsersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AndroidUtilities.setNavigationBarColor(_mActivity, R.color.black);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The large-text preference picks an alternative layout; both layouts must provide the
        // view IDs that initViews looks up.
        int resId;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false))
            resId = R.layout.fragment_blocked_users_large;
        else
            resId = R.layout.fragment_blocked_users;

        return inflater.inflate(resId, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initViews must come first because initDrawable styles mBack and fetchBlockedUsers uses
        // mMultiState and mHandler, all assigned there.
        initViews();
        initProgressDialog();
        initDrawable();

        fetchBlockedUsers();
    }

    @Override
    public void onDestroy() {

        if (mHandler != null) {
            // Clears the queued timeout and request messages, then the connectivity callbacks, so
            // none of them run against a destroyed fragment.
            mHandler.removeCallbacksAndMessages(null);
        }

        if (mNetworkHandler1 != null)
            mNetworkHandler1.removeCallbacksAndMessages(null);

        if (mNetworkHandler2 != null)
            mNetworkHandler2.removeCallbacksAndMessages(null);


        // Unregisters the two observers that initViews added.
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateBlockedSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateBlockedFailed);

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On return to the fragment the last non-empty query is reapplied, since an adapter built
        // after the query was typed never received it, and the rows are redrawn.
        if (mBlockedUsersAdapter != null) {
            if (!TextUtils.isEmpty(mlastQuery))
                mBlockedUsersAdapter.getFilter().filter(mlastQuery);

            mBlockedUsersAdapter.notifyDataSetChanged();

        }
    }

    private void initDrawable() {
        // Gives the back button a circular selector background sized by a dimension resource,
        // using the transparent and fashion_white_85 colors.
        Drawable drawable = Theme.createSimpleSelectorCircleDrawable(getResources().getDimensionPixelSize(R.dimen.into_register_back_drawable_size), ContextCompat.getColor(_mActivity, R.color.transparent), ContextCompat.getColor(_mActivity, R.color.fashion_white_85));
        mBack.setBackground(drawable);
    }

    private void initViews() {
        mBack = (ImageButton) requireView().findViewById(R.id.into_back);
        mBack.setOnClickListener(v -> _mActivity.onBackPressed());
        mMultiState = (MultiStateView) requireView().findViewById(R.id.into_multi_state);
        mRecyclerView = (RecyclerView) requireView().findViewById(R.id.into_recycler_view);
        mSearchView = (MaterialSearchView2) requireView().findViewById(R.id.into_search_view);

        ImageButton imageButton = (ImageButton) requireView().findViewById(R.id.into_search);
        imageButton.setOnClickListener((view) -> onSearch());


        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(_mActivity, DividerItemDecoration.VERTICAL);
        Drawable drawableDivider = ContextCompat.getDrawable(_mActivity, R.drawable.into_divider);
        if (drawableDivider != null)
            dividerItemDecoration.setDrawable(drawableDivider);


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(_mActivity, LinearLayoutManager.VERTICAL, false);

        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setHasFixedSize(true);

        mRecyclerView.addItemDecoration(dividerItemDecoration);

        // The error layout may lack these views; then both fields stay null and onError skips
        // setting their text.
        View v = mMultiState.getView(MultiStateView.ViewState.ERROR);
        if (v != null) {
            mErrorDescription = (TextView) v.findViewById(R.id.into_desc_error);
            mErrorButton = (Button) v.findViewById(R.id.into_btn_error);
            mErrorButton.setOnClickListener(onRetry);
        }


        // Voice search and suggestions are turned off, so the field only drives filtering.
        mSearchView.setVoiceSearch(false);
        mSearchView.setEllipsize(true);

        mSearchView.setSuggestions(null);


        mSearchView.setHint(getString(R.string.into_search_tord));

        mSearchView.setHintTextColor(ContextCompat.getColor(mContext, R.color.white));
        mSearchView.setCursorDrawable(R.drawable.into_yellow_cursor);

        // Submitting does nothing; each text change stores the query and filters the current
        // adapter if one exists, so text typed before the list loads is only stored until
        // onResume.
        mSearchView.setOnQueryTextListener(new MaterialSearchView2.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                mlastQuery = newText;
                Log.d(TAG, "text == " + newText);
                if (mBlockedUsersAdapter != null)
                    mBlockedUsersAdapter.getFilter().filter(newText);
                return false;
            }
        });

        // The handler exists only after this line, so fetchBlockedUsers and onError must not run
        // before initViews.
        mHandler = new MyHandler(this);

        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateBlockedSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateBlockedFailed);

    }

    private void onSearch() {
        mSearchView.showSearch(true);
    }

    private void fetchBlockedUsers() {
        // Switches to the loading view before the asynchronous connectivity check reports back.
        mMultiState.setViewState(MultiStateView.ViewState.LOADING);
        // The callback treats what 1 as online; any other value shows the no-connection error.
        NetworkUtils.isNetworkAvailable(mNetworkHandler1 = new Handler((msg) -> {
            if (msg.what == 1) {
                // Show the error state if no response arrives within 30 seconds
                Message msgR = new Message();
                msgR.what = 0;
                mHandler.sendMessageDelayed(msgR, 30 * 1000);

                // The request message runs right away while the timeout stays queued until
                // onSuccess or onError removes it; if the timeout fires first the error view
                // shows, yet a later successful response still replaces it with the list.
                mHandler.obtainMessage(1).sendToTarget();

            } else {
                // getString needs an attached context, so the no-connection error is skipped if
                // the fragment was detached meanwhile.
                if (getContext() == null)
                    return true;

                onError(getString(R.string.into_layout_msg_no_connection), getString(R.string.into_btn_retry));
            }
            return true;
        }));
    }

    public void onError(String error_msg, String btn_text) {
        // Removing the pending timeout keeps it from firing later over the message shown here.
        mHandler.removeMessages(0);
        if (mErrorDescription != null)
            mErrorDescription.setText(error_msg);
        if (mErrorButton != null)
            mErrorButton.setText(btn_text);

        mMultiState.setViewState(MultiStateView.ViewState.ERROR);
    }

    @Override
    public void onItemSelect(BlockedUserObject blockedUser) {
        showDialogBlocked(blockedUser);
    }

    private void showDialogBlocked(BlockedUserObject blockedUser) {

        AlertDialog.Builder builder = new AlertDialog.Builder(_mActivity, R.style.MyDialogTheme);
        View dialogView = LayoutInflater.from(_mActivity).inflate(R.layout.into_alert_view_block, null);

        TextView txt_error_msg = (TextView) ViewUtil.findById(dialogView, R.id.into_title_error);
        txt_error_msg.setText(getString(R.string.into_alert_unblock_user_name, blockedUser.getUsername()));

        TextView txt_error_desc = (TextView) ViewUtil.findById(dialogView, R.id.into_desc_error);
        txt_error_desc.setText(getString(R.string.into_alert_user_un_blocked_user_desc, blockedUser.getUsername()));

        builder.setView(dialogView);

        // The positive button shows the progress dialog first and then checks connectivity before
        // anything is scheduled.
        builder.setPositiveButton(R.string.into_btn_unblock, (dialog12, which) -> {

            showProgressBar(blockedUser);

            NetworkUtils.isNetworkAvailable(mNetworkHandler2 = new Handler((msg) -> {
                if (msg.what == 1) {
                    // The progress dialog is not hidden here; it stays up until
                    // didReceivedNotification gets a localUpdateBlocked result.
                    WorkLauncher.scheduleBlockUser(blockedUser.getAccountId(), 0, blockedUser.getUsername());
                } else {
                    if (getContext() == null)
                        return true;
                    // Offline, the progress dialog is dismissed at once and a toast names the user
                    // that could not be unblocked.
                    hideProgressBar();
                    Toast.makeText(_mActivity, getString(R.string.into_toast_no_internet_unblock, blockedUser.getUsername()), Toast.LENGTH_SHORT).show();
                }
                return true;
            }));

        });

        builder.setNegativeButton(R.string.into_btn_cancel, null);

        final AlertDialog dialog = builder.create();

        // The dialog is shown before styling because getButton returns null until the dialog has
        // been created.
        dialog.show();

        // Button text size in dp: 14, or 15 with large text; tablet options 1 and 2 both raise it
        // to 17, or 18 with large text. A phone with large text ends at 15.
        float buttonTextSize = 14;

        if (Prefs.getBoolean("preferenceTextSizeLarge", false))
            buttonTextSize = 15;

        if (AndroidUtilities.getTabletOption() == 1) {
            buttonTextSize = 17;
            if (Prefs.getBoolean("preferenceTextSizeLarge", false))
                buttonTextSize = 18;
        } else if (AndroidUtilities.getTabletOption() == 2) {
            buttonTextSize = 17;
            if (Prefs.getBoolean("preferenceTextSizeLarge", false))
                buttonTextSize = 18;
        }


        // Converted to pixels here and applied with COMPLEX_UNIT_PX below, so the value is not
        // scaled again.
        buttonTextSize = AndroidUtilities.dp(buttonTextSize);

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);


    }

    private void initProgressDialog() {
        // Picks the progress style the same way as the button sizes: default or large on phones,
        // and the tablet_1 variants for both tablet options 1 and 2.
        int dialogTheme = R.style.into_progress_style;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false))
            dialogTheme = R.style.into_progress_style_large;


        if (AndroidUtilities.getTabletOption() == 1) {
            dialogTheme = R.style.into_progress_style_tablet_1;
            if (Prefs.getBoolean("preferenceTextSizeLarge", false))
                dialogTheme = R.style.into_progress_style_large_tablet_1;
        } else if (AndroidUtilities.getTabletOption() == 2) {
            dialogTheme = R.style.into_progress_style_tablet_1;
            if (Prefs.getBoolean("preferenceTextSizeLarge", false))
                dialogTheme = R.style.into_progress_style_large_tablet_1;
        }

        mProgressDialog = new ProgressDialog(_mActivity, dialogTheme);
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgressDialog.setMessage(getString(R.string.into_progress_dialog_blocking));
        // Not cancelable, so the dialog stays until hideProgressBar dismisses it after a
        // notification or an offline result.
        mProgressDialog.setCancelable(false);
    }

    private void showProgressBar(BlockedUserObject blockedUser) {
        AndroidUtilities.runOnUIThread(() -> {
            // The null check covers calls made before initProgressDialog has run.
            if (mProgressDialog != null) {
                // A getUserBlocked of 1 picks the unblocking text with the username; any other
                // value picks the blocking text.
                mProgressDialog.setMessage(blockedUser.getUserBlocked() == 1 ? getString(R.string.into_progress_dialog_unblocking, blockedUser.getUsername()) : getString(R.string.into_progress_dialog_blocking, blockedUser.getUsername()));
                mProgressDialog.show();
            }
        });
    }

    private void hideProgressBar() {
        AndroidUtilities.runOnUIThread(() -> {
            // Dismissal also goes through runOnUIThread and tolerates a missing dialog.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        });
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == NotificationCenter.localUpdateBlockedSuccess) {
            // Both arguments are cast to int, so the poster must send boxed Integers: first the
            // userBlocked value, then the account ID.
            int userBlocked = (int) args[0];
            int accountId = (int) args[1];

            // The progress dialog is dismissed for every success notification, even when no row
            // matches.
            hideProgressBar();

            BlockedUserObject blockedUser;
            // Scans rows for the first matching accountId; the null check in the loop condition
            // makes the scan a no-op before any list has loaded.
            for (int i = 0; mBlockedUsersAdapter != null && i < mBlockedUsersAdapter.getItemCount(); i++) {

                blockedUser = (BlockedUserObject) mBlockedUsersAdapter.getItem(i);
                if (blockedUser != null && blockedUser.getAccountId() == accountId) {


                    // Only a userBlocked value of 0 removes the row. With one row, a notification
                    // of (0, its ID) removes it, the count drops to 0 and the empty view replaces
                    // the list.
                    if (userBlocked == 0) {
                        mBlockedUsersAdapter.removeItem(i);
                        mBlockedUsersAdapter.notifyDataSetChanged();
                    }

                    if (mBlockedUsersAdapter.getItemCount() == 0)
                        mMultiState.setViewState(MultiStateView.ViewState.EMPTY);

                    // Stops after the first match; later rows with the same account are not
                    // checked.
                    break;
                }
            }

        } else if (id == NotificationCenter.localUpdateBlockedFailed) {
            // A failed update only closes the progress dialog; the row stays and no message is
            // shown.
            hideProgressBar();
        }
    }
}
