/*
 * Shows the app's development status: a step indicator, up to five feature lines, up to two issue
 * lines and a last-updated line. onViewCreated binds the views, styles the back button, then calls
 * initData, which draws everything from values cached in Prefs. If the stored expiry time
 * "userLoadDeveloperTimeOut" has passed, initData also posts message 0 to MyHandler. MyHandler
 * then sends a "getAppDevelopmentStatus" request, and on success updates the same views, writes
 * the values back to Prefs and moves the expiry one hour ahead. A newUpdateDevelopersState
 * notification redraws from Prefs; the observer is added in initViews and removed in onDestroy.
 */
package com.jalravio.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.R;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.preferences.Prefs;
import com.jalravio.server.request;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.views.stepview.StepView;
import com.loopj.android.http.RequestParams;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that mirrors server-side development status, cached in Prefs so it can be shown before or
 * without a network reply.
 */
public class UpdateFragment extends BaseBackFragment implements NotificationCenter.NotificationCenterDelegate {
    private TextView mFeature1;
    private TextView mFeature2;
    private TextView mFeature3;
    private TextView mFeature4;
    private TextView mFeature5;
    private TextView mInfo;
    private TextView mIssue1;
    private TextView mIssue2;
    private TextView mIssueTitle;
    private TextView mUpdate;
    private ImageButton mBack;
    /**
     * Created in initViews before initData runs, because initData may post to it.
     */
    private MyHandler mHandler;
    private StepView mSteps;

    /**
     * Redraws every view from Prefs and may start a refresh. Any exception goes to Crashlytics and
     * stops the method there, so views already set keep their new state and the rest keep their
     * old one.
     */
    private void initData() {
        try {
            // With no stored expiry the limit is 0, so the first open fetches. The message is only
            // queued here; MyHandler runs it later on its looper, after the cached values below
            // are drawn.
            if (AndroidUtilities.getCurrentTime() > Prefs.getLong("userLoadDeveloperTimeOut", 0L)) {
                Message message = new Message();
                message.what = 0;
                mHandler.sendMessage(message);
            }
            // Step indexes start at 0. State 1 selects the second step, state 2 the third step and
            // marks it done, and any other value, including a missing key (0), selects the first.
            int state = Prefs.getInt("developersUpdateState", 0);
            if (state == 1) {
                mSteps.go(1, false);
            } else if (state == 2) {
                mSteps.go(2, false);
                mSteps.done(true);
            } else {
                mSteps.go(0, false);
            }

            // Only the first feature falls back to a bundled string; the other four hide when
            // nothing is stored.
            String one = Prefs.getString("developersUpdateFeature1", getString(R.string.into_update_default_features_1));
            String two = Prefs.getString("developersUpdateFeature2", null);
            String three = Prefs.getString("developersUpdateFeature3", null);
            String four = Prefs.getString("developersUpdateFeature4", null);
            String five = Prefs.getString("developersUpdateFeature5", null);

            // TextUtils.isEmpty treats null and "" the same, so a missing or cleared feature is
            // set to GONE and takes no space.
            if (TextUtils.isEmpty(one)) {
                mFeature1.setVisibility(View.GONE);
            } else {
                mFeature1.setVisibility(View.VISIBLE);
                mFeature1.setText(one);
            }
            if (TextUtils.isEmpty(two)) {
                mFeature2.setVisibility(View.GONE);
            } else {
                mFeature2.setVisibility(View.VISIBLE);
                mFeature2.setText(two);
            }
            if (TextUtils.isEmpty(three)) {
                mFeature3.setVisibility(View.GONE);
            } else {
                mFeature3.setVisibility(View.VISIBLE);
                mFeature3.setText(three);
            }
            if (TextUtils.isEmpty(four)) {
                mFeature4.setVisibility(View.GONE);
            } else {
                mFeature4.setVisibility(View.VISIBLE);
                mFeature4.setText(four);
            }
            if (TextUtils.isEmpty(five)) {
                mFeature5.setVisibility(View.GONE);
            } else {
                mFeature5.setVisibility(View.VISIBLE);
                mFeature5.setText(five);
            }


            // Issues follow the same hide-when-empty rule as features, but also decide whether the
            // issue heading is shown.
            String issue1 = Prefs.getString("developersUpdateIssue1", null);
            String issue2 = Prefs.getString("developersUpdateIssue2", null);
            boolean isIssuesVisible = false;
            if (TextUtils.isEmpty(issue1)) {
                mIssue1.setVisibility(View.GONE);
            } else {
                isIssuesVisible = true;
                mIssue1.setVisibility(View.VISIBLE);
                mIssue1.setText(issue1);
            }
            if (TextUtils.isEmpty(issue2)) {
                mIssue2.setVisibility(View.GONE);
            } else {
                isIssuesVisible = true;
                mIssue2.setVisibility(View.VISIBLE);
                mIssue2.setText(issue2);
            }
            // The heading is shown when at least one issue has text. For example, issue1 empty and
            // issue2 "crash on start" shows the heading and only the second row.
            mIssueTitle.setVisibility(isIssuesVisible ? View.VISIBLE : View.GONE);

            // The info line needs both values; with only a time stored, for example, it stays
            // hidden. The time is passed as the first format argument and the version as the
            // second.
            String lastTime = Prefs.getString("developersLastUpdatedTime", null);
            String lastVersion = Prefs.getString("developersLastUpdatedVersion", null);
            if (TextUtils.isEmpty(lastTime) || TextUtils.isEmpty(lastVersion)) {
                mInfo.setVisibility(View.GONE);
            } else {
                mInfo.setVisibility(View.VISIBLE);
                mInfo.setText(getString(R.string.into_update_date, lastTime, lastVersion));
            }
            // The update view is hidden on every redraw, both here and in the network callback.
            mUpdate.setVisibility(View.GONE);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Needs mBack, so it must run after initViews. The selector is a 42dp circle built from the
     * primary colour and the 85% white colour.
     */
    private void initDrawables() {
        Drawable cornerSelBG = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(_mActivity, R.color.colorPrimary), ContextCompat.getColor(_mActivity, R.color.fashion_white_85));
        mBack.setBackground(cornerSelBG);
    }

    /**
     * Uses requireView, so it is only valid once onCreateView has returned a view, which is why
     * onViewCreated calls it.
     */
    private void initViews() {
        mHandler = new MyHandler(this);

        mBack = requireView().findViewById(R.id.into_back);
        // Back is handed to the host activity's back handling rather than popped here.
        mBack.setOnClickListener(view -> _mActivity.onBackPressed());
        mSteps = requireView().findViewById(R.id.into_step);
        mFeature1 = requireView().findViewById(R.id.into_desc1);
        mFeature2 = requireView().findViewById(R.id.into_desc2);
        mFeature3 = requireView().findViewById(R.id.into_desc3);
        mFeature4 = requireView().findViewById(R.id.into_desc4);
        mFeature5 = requireView().findViewById(R.id.into_desc5);
        mIssueTitle = requireView().findViewById(R.id.into_issue_title);
        mIssue1 = requireView().findViewById(R.id.into_issue_1);
        mIssue2 = requireView().findViewById(R.id.into_issue_2);
        mInfo = requireView().findViewById(R.id.into_info);
        mUpdate = requireView().findViewById(R.id.into_update);
        // Registered once per view creation; onDestroy removes it.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.newUpdateDevelopersState);
    }

    /**
     * Arguments are an empty Bundle; the screen takes all its data from Prefs and the server.
     */
    public static UpdateFragment newInstance() {
        Bundle args = new Bundle();
        UpdateFragment fragment = new UpdateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only redraws from Prefs; a new request is sent only if the stored expiry has also passed.
     */
    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == NotificationCenter.newUpdateDevelopersState) {
            initData();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Colours the activity's navigation bar black before the base class runs its own onCreate.
        AndroidUtilities.setNavigationBarColor(_mActivity, R.color.black);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup view;
        // Both layouts must contain every id looked up in initViews, or findViewById returns null
        // and later calls throw.
        if (Prefs.getBoolean("preferenceTextSizeLarge", false))
            view = (ViewGroup) inflater.inflate(R.layout.fragment_update_large, container, false);
        else
            view = (ViewGroup) inflater.inflate(R.layout.fragment_update, container, false);
        return view;
    }

    @Override
    public void onDestroy() {
        if (mHandler != null) {
            // Drops a queued fetch message so no request starts after the fragment is destroyed.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.newUpdateDevelopersState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Order matters: initViews binds the fields and creates the handler that initDrawables and
        // initData then use.
        super.onViewCreated(view, savedInstanceState);
        initViews();
        initDrawables();
        initData();
    }

    /**
     * Holds the fragment weakly so queued messages do not keep it alive, and does nothing once it
     * is gone or has no context or view.
     */
    private static class MyHandler extends Handler {
        private final WeakReference mFragment;

        MyHandler(UpdateFragment dialog) {
            this.mFragment = new WeakReference(dialog);
        }

        public void handleMessage(Message msg) {
            UpdateFragment fragment = (UpdateFragment) this.mFragment.get();
            // Only message 0 is handled; it starts the status request.
            if (fragment != null && fragment.getContext() != null && fragment.getView() != null) {
                if (msg.what == 0) {
                    try {
                        RequestParams rParams = new RequestParams();
                        rParams.add("action", "getAppDevelopmentStatus");
                        // The user key comes from Prefs and is null if none has been stored.
                        rParams.add("userKey", Prefs.getString("userKey", null));
                        // The callbacks check getContext again because the fragment may have
                        // detached while the request was in flight.
                        request.execute(rParams, new request.getResponseListener() {
                            @Override
                            public void onFailure(String error) {
                                if (fragment.getContext() != null) {
                                    // Failures are only logged; views, Prefs and the expiry stay
                                    // unchanged, so the next initData tries again.
                                    FirebaseCrashlytics.getInstance().log(error);
                                }
                            }

                            @Override
                            public void onSuccess(JSONObject response) {
                                if (fragment.getContext() == null) {
                                    return;
                                }
                                try {
                                    // Any value other than 1 leaves views, Prefs and the expiry
                                    // untouched. JSONObject.getString throws if a key is missing,
                                    // and the catch below then abandons the remaining updates,
                                    // keeping any view changes already made.
                                    if (response.getInt("success") == 1) {
                                        String one = response.getString("feature1");
                                        String two = response.getString("feature2");
                                        String three = response.getString("feature3");
                                        String four = response.getString("feature4");
                                        String five = response.getString("feature5");
                                        // Empty values are written to Prefs too, so a cleared row
                                        // stays hidden on the next open.
                                        if (TextUtils.isEmpty(one)) {
                                            fragment.mFeature1.setVisibility(View.GONE);
                                            Prefs.putString("developersUpdateFeature1", one);
                                        } else {
                                            fragment.mFeature1.setVisibility(View.VISIBLE);
                                            fragment.mFeature1.setText(one);
                                            Prefs.putString("developersUpdateFeature1", one);
                                        }
                                        if (TextUtils.isEmpty(two)) {
                                            fragment.mFeature2.setVisibility(View.GONE);
                                            Prefs.putString("developersUpdateFeature2", two);
                                        } else {
                                            fragment.mFeature2.setVisibility(View.VISIBLE);
                                            fragment.mFeature2.setText(two);
                                            Prefs.putString("developersUpdateFeature2", two);
                                        }
                                        if (TextUtils.isEmpty(three)) {
                                            fragment.mFeature3.setVisibility(View.GONE);
                                            Prefs.putString("developersUpdateFeature3", three);
                                        } else {
                                            fragment.mFeature3.setVisibility(View.VISIBLE);
                                            fragment.mFeature3.setText(three);
                                            Prefs.putString("developersUpdateFeature3", three);
                                        }
                                        if (TextUtils.isEmpty(four)) {
                                            fragment.mFeature4.setVisibility(View.GONE);
                                            Prefs.putString("developersUpdateFeature4", four);
                                        } else {
                                            fragment.mFeature4.setVisibility(View.VISIBLE);
                                            fragment.mFeature4.setText(four);
                                            Prefs.putString("developersUpdateFeature4", four);
                                        }
                                        if (TextUtils.isEmpty(five)) {
                                            fragment.mFeature5.setVisibility(View.GONE);
                                            Prefs.putString("developersUpdateFeature5", five);
                                        } else {
                                            fragment.mFeature5.setVisibility(View.VISIBLE);
                                            fragment.mFeature5.setText(five);
                                            Prefs.putString("developersUpdateFeature5", five);
                                        }

                                        // Issues are written to Prefs even when empty, matching
                                        // the feature handling above.
                                        String issue1 = response.getString("issue1");
                                        String issue2 = response.getString("issue2");
                                        boolean isIssuesVisible = false;
                                        if (TextUtils.isEmpty(issue1)) {
                                            fragment.mIssue1.setVisibility(View.GONE);
                                            Prefs.putString("developersUpdateIssue1", issue1);
                                        } else {
                                            isIssuesVisible = true;
                                            fragment.mIssue1.setVisibility(View.VISIBLE);
                                            fragment.mIssue1.setText(issue1);
                                            Prefs.putString("developersUpdateIssue1", issue1);
                                        }
                                        if (TextUtils.isEmpty(issue2)) {
                                            fragment.mIssue2.setVisibility(View.GONE);
                                            Prefs.putString("developersUpdateIssue2", issue2);
                                        } else {
                                            isIssuesVisible = true;
                                            fragment.mIssue2.setVisibility(View.VISIBLE);
                                            fragment.mIssue2.setText(issue2);
                                            Prefs.putString("developersUpdateIssue2", issue2);
                                        }
                                        fragment.mIssueTitle.setVisibility(isIssuesVisible ? View.VISIBLE : View.GONE);

                                        // Time and version are stored only when both are
                                        // non-empty. Otherwise the line is hidden now, but the
                                        // older stored pair stays in Prefs and initData shows it
                                        // again on the next open.
                                        String lastUpdatedTime = response.getString("lastUpdate");
                                        String lastUpdatedVersion = response.getString("version");
                                        response.getString("newUpdate");
                                        if (TextUtils.isEmpty(lastUpdatedTime) || TextUtils.isEmpty(lastUpdatedVersion)) {
                                            fragment.mInfo.setVisibility(View.GONE);
                                        } else {
                                            fragment.mInfo.setVisibility(View.VISIBLE);
                                            fragment.mInfo.setText(fragment.getString(R.string.into_update_date, lastUpdatedTime, lastUpdatedVersion));
                                            Prefs.putString("developersLastUpdatedTime", lastUpdatedTime);
                                            Prefs.putString("developersLastUpdatedVersion", lastUpdatedVersion);
                                        }

                                        fragment.mUpdate.setVisibility(View.GONE);
                                        // Reached only after every field parsed, so a partial
                                        // reply does not delay the next fetch. The next request is
                                        // allowed one hour later (3,600,000 ms).
                                        Prefs.putLong("userLoadDeveloperTimeOut", AndroidUtilities.getCurrentTime() + DateUtils.HOUR_IN_MILLIS);
                                    }
                                } catch (JSONException e) {
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                }


                            }
                        });

                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            }
        }
    }
}
