/*
 * Shows a user's earnings: nine text fields plus a seven-day chart, drawn as both a bar and a line
 * chart with only one visible at a time. On view creation, fetchPeriodBalance either replays
 * totals cached in Prefs by sending message 1 to MyHandler, or asks NetworkUtils about
 * connectivity through mNetworkHandler. With a connection it arms a 30-second timeout (message 2)
 * and sends message 0, which posts the getTotalEarnings request. A successful reply writes
 * fourteen integer totals and an expiry time into Prefs and then fills the views; each failure
 * path in the response listener cancels the timeout and goes to onError. The chart choice is one
 * boolean shared by the switch button, the two chart views and the useGraphicPreference key.
 */
package com.jalravio.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.db.williamchart.view.BarChartView;
import com.db.williamchart.view.LineChartView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.R;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.preferences.Prefs;
import com.jalravio.server.request;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.NetworkUtils;
import com.kennyc.view.MultiStateView;
import com.loopj.android.http.RequestParams;

import java.lang.ref.WeakReference;
import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * _mActivity, used throughout, and the onVisible hook are inherited from BaseBackFragment. All
 * view fields are looked up in initViews and must be set before any MyHandler message touches
 * them.
 */
public class BalanceFragment extends BaseBackFragment {

    /**
     * Used as the log tag for the weekday debug lines in MyHandler.
     */
    public static final String TAG = "BalanceFragment";
    private ImageButton mBack;
    private ImageButton mSwitch;
    private BarChartView mChartBar;
    private LineChartView mChartLine;
    private TextView mGraphError;
    /**
     * The nine value fields are always changed together: onError, the success branch of message 0
     * and message 1 each set visibility and text on all nine, so adding or removing a total means
     * editing all three places.
     */
    private TextView mBalanceToday;
    private TextView mBalanceYesterday;
    private TextView mBalanceLast7Days;
    private TextView mBalanceLast3Days;
    private TextView mBalanceThisMonth;
    private TextView mBalanceLastMonth;
    private TextView mBalanceThisYear;
    private TextView mBalanceLastYear;
    private TextView mBalanceAllTime;
    /**
     * Switched to CONTENT at the end of every outcome: cached totals, fresh totals, timeout and
     * each error.
     */
    private MultiStateView mMultiState;
    /**
     * Created in initViews and carries messages 0, 1 and 2 to MyHandler. It is the handler whose
     * queue holds the pending timeout.
     */
    private Handler mHandler;
    /**
     * Only created when the cached totals have expired, so it stays null on the cached path;
     * onDestroy checks for that.
     */
    private Handler mNetworkHandler;
    /**
     * True means the line chart is visible and the bar chart invisible; false means the reverse.
     * Starts from useGraphicPreference in initViews.
     */
    private boolean mUserGraphicStandardPreference;

    public BalanceFragment() {
        // Required empty public constructor
    }

    /**
     * The Bundle is empty and nothing in this class reads arguments, so all state comes from Prefs
     * and the server.
     */
    public static BalanceFragment newInstance() {
        Bundle args = new Bundle();

        BalanceFragment fragment = new BalanceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The navigation bar colour is set before super.onCreate runs.
        AndroidUtilities.setNavigationBarColor(_mActivity, R.color.black);

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The large-text layout is chosen when preferenceTextSizeLarge is true (default false).
        // Both layouts must define every id that initViews looks up, or findViewById returns null
        // and later calls throw.
        return inflater.inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.fragment_balance_large : R.layout.fragment_balance, container, false);
    }

    @Override
    public void onDestroy() {
        // Removing all pending messages drops a queued timeout (message 2) and any message 0 or 1
        // not yet delivered, so none of them run against a destroyed fragment.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        // Null on the cached path, because fetchPeriodBalance creates it only when the totals have
        // expired.
        if (mNetworkHandler != null) {
            mNetworkHandler.removeCallbacksAndMessages(null);
        }

        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters: initViews creates mHandler and finds the views that fetchPeriodBalance's
        // messages use, and initDrawables needs mSwitch and mBack to be set already.
        initViews();

        initDrawables();

        fetchPeriodBalance();
    }

    private void fetchPeriodBalance() {

        // Stored totals are reused until the saved expiry time ("15") has passed
        if (AndroidUtilities.getCurrentTime() < Prefs.getLong("15", 0L)) {
            // The comparison is strict. If the expiry was written as T + 600000, a visit at T +
            // 599999 uses the cache and one at T + 600000 goes to the network. Message 1 is
            // handled on a later loop pass, and no timeout is armed because no request is made.
            mHandler.obtainMessage(1).sendToTarget();
        } else {

            // Built from a Callback lambda. Returning true marks each message as handled, so the
            // Handler's own handleMessage never sees it.
            mNetworkHandler = new Handler(msg -> {
                if (msg.what == 1) {
                    // Network is available: schedule a timeout and start the request
                    Message message = Message.obtain();
                    message.what = 2;
                    // Message 2 fires after 30 000 ms unless a response callback removes it first.
                    mHandler.sendMessageDelayed(message, 30000L);
                    // The timeout is queued before message 0, so it already exists when the
                    // request starts and any response can cancel it.
                    mHandler.obtainMessage(0).sendToTarget();
                } else {
                    // The fragment may have been detached while NetworkUtils was checking.
                    // getString would then have no context to read from, so the callback just
                    // consumes the message.
                    if (getContext() == null) {
                        return true;
                    }

                    // Any message other than what == 1 is treated as no connection. No timeout was
                    // armed on this path, so there is nothing to cancel.
                    onError(getString(R.string.into_toast_no_internet));
                }
                return true;
            });
            // The result comes back as a message to mNetworkHandler's callback, not as a return
            // value.
            NetworkUtils.isNetworkAvailable(mNetworkHandler);
        }
    }

    @Override
    public void onVisible() {
        super.onVisible();

        // The chart choice made with the switch is also written to Prefs here, when the fragment
        // becomes visible. The write is skipped when the stored value already matches.
        if (mUserGraphicStandardPreference != Prefs.getBoolean("useGraphicPreference", false)) {

            Prefs.putBoolean("useGraphicPreference", mUserGraphicStandardPreference);
        }
    }

    private void initDrawables() {

        // Both buttons get a 42 dp circular selector. The back button's first colour is the
        // primary colour.
        Drawable backDrawable = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(_mActivity, R.color.colorPrimary), ContextCompat.getColor(_mActivity, R.color.fashion_white_85));

        // Same size and second colour as the back button; only the first colour differs, being
        // transparent.
        Drawable barDrawable = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(_mActivity, R.color.transparent), ContextCompat.getColor(_mActivity, R.color.fashion_white_85));

        mSwitch.setBackground(barDrawable);

        mBack.setBackground(backDrawable);
    }

    private void initViews() {

        // Must be created before fetchPeriodBalance runs, because both branches there send
        // messages through mHandler.
        mHandler = new MyHandler(this);

        mBack = requireView().findViewById(R.id.into_back);
        // Back is delegated to the activity, which handles it like the system back key.
        mBack.setOnClickListener(v -> _mActivity.onBackPressed());

        mMultiState = requireView().findViewById(R.id.into_multi_state);

        mChartBar = requireView().findViewById(R.id.into_graphic);
        mChartLine = requireView().findViewById(R.id.into_graphic_line);
        mGraphError = requireView().findViewById(R.id.into_graph_error);

        mBalanceToday = requireView().findViewById(R.id.into_balance_1_desc);
        mBalanceYesterday = requireView().findViewById(R.id.into_balance_2_desc);
        mBalanceLast7Days = requireView().findViewById(R.id.into_balance_3_desc);
        mBalanceLast3Days = requireView().findViewById(R.id.into_balance_4_desc);
        mBalanceThisMonth = requireView().findViewById(R.id.into_balance_5_desc);
        mBalanceLastMonth = requireView().findViewById(R.id.into_balance_6_desc);
        mBalanceThisYear = requireView().findViewById(R.id.into_balance_7_desc);
        mBalanceLastYear = requireView().findViewById(R.id.into_balance_8_desc);
        mBalanceAllTime = requireView().findViewById(R.id.into_balance_9_desc);

        mSwitch = requireView().findViewById(R.id.into_switch);
        // Toggling the charts is only a visibility change; both charts already hold the same data.
        mSwitch.setOnClickListener(v -> onSwitchClicked());

        // Read once here; after this the field, not Prefs, decides which chart is shown.
        mUserGraphicStandardPreference = Prefs.getBoolean("useGraphicPreference", false);

        // INVISIBLE rather than GONE keeps the hidden chart's space in the layout, so swapping
        // charts does not change the layout.
        mChartBar.setVisibility(mUserGraphicStandardPreference ? View.INVISIBLE : View.VISIBLE);
        mChartLine.setVisibility(mUserGraphicStandardPreference ? View.VISIBLE : View.INVISIBLE);
    }

    private void onSwitchClicked() {

        // This toggles the choice and persists it right away.
        mUserGraphicStandardPreference = !mUserGraphicStandardPreference;
        Prefs.putBoolean("useGraphicPreference", mUserGraphicStandardPreference);

        // Same rule as in initViews: true shows the line chart, false the bar chart.
        mChartBar.setVisibility(mUserGraphicStandardPreference ? View.INVISIBLE : View.VISIBLE);
        mChartLine.setVisibility(mUserGraphicStandardPreference ? View.VISIBLE : View.INVISIBLE);
    }

    private void onError(String errorMessage) {
        // Guards against a call after the fragment is detached or its view destroyed, when
        // getString or the view fields cannot be used.
        if (getContext() == null || getView() == null) {
            return;
        }

        // Shown here and hidden with GONE on both success paths, so a later success after an error
        // removes it.
        mGraphError.setVisibility(View.VISIBLE);

        mBalanceToday.setVisibility(View.VISIBLE);
        mBalanceYesterday.setVisibility(View.VISIBLE);
        mBalanceLast7Days.setVisibility(View.VISIBLE);
        mBalanceLast3Days.setVisibility(View.VISIBLE);
        mBalanceThisMonth.setVisibility(View.VISIBLE);
        mBalanceLastMonth.setVisibility(View.VISIBLE);
        mBalanceLastYear.setVisibility(View.VISIBLE);
        mBalanceThisYear.setVisibility(View.VISIBLE);
        mBalanceAllTime.setVisibility(View.VISIBLE);

        // All nine fields get the same no-connection text, whatever errorMessage says. The
        // specific reason is only shown in the toast at the end.
        mBalanceToday.setText(getString(R.string.into_layout_msg_earnings_no_connection));
        mBalanceYesterday.setText(getString(R.string.into_layout_msg_earnings_no_connection));
        mBalanceLast7Days.setText(getString(R.string.into_layout_msg_earnings_no_connection));
        mBalanceLast3Days.setText(getString(R.string.into_layout_msg_earnings_no_connection));
        mBalanceThisMonth.setText(getString(R.string.into_layout_msg_earnings_no_connection));
        mBalanceLastMonth.setText(getString(R.string.into_layout_msg_earnings_no_connection));
        mBalanceLastYear.setText(getString(R.string.into_layout_msg_earnings_no_connection));
        mBalanceThisYear.setText(getString(R.string.into_layout_msg_earnings_no_connection));
        mBalanceAllTime.setText(getString(R.string.into_layout_msg_earnings_no_connection));

        // Set to CONTENT here too, so the no-connection texts are what the user sees.
        mMultiState.setViewState(MultiStateView.ViewState.CONTENT);
        Toast.makeText(_mActivity, errorMessage, Toast.LENGTH_SHORT).show();
    }

    /**
     * Messages: 0 requests the totals from the server, 1 shows the stored totals,
     * 2 reports a request timeout.
     */
    private static class MyHandler extends Handler {
        /**
         * Declared as a raw WeakReference, which is why handleMessage casts the result of get(). A
         * weak reference does not keep the fragment reachable while messages wait in the queue.
         */
        private final WeakReference mFragment;

        MyHandler(BalanceFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {

            // Null once the fragment has been garbage collected; every message is then dropped
            // without effect.
            BalanceFragment fragment = (BalanceFragment) mFragment.get();

            if (fragment != null) {

                switch (msg.what) {
                    case 0:

                        // The request sends only the action name and the stored userKey, which is
                        // null when the key has never been saved.
                        RequestParams params = new RequestParams();
                        params.add("action", "getTotalEarnings");
                        params.add("userKey", Prefs.getString("userKey", null));
                        request.execute(params, new request.getResponseListener() {
                            @Override
                            public void onFailure(String error) {
                                // removeMessages here is MyHandler's own method, so the timeout is
                                // cancelled before the context check. Even a detached fragment
                                // will not get the later timeout error.
                                removeMessages(2);
                                if (fragment.getContext() == null) {
                                    return;
                                }

                                // The error string is logged to Crashlytics before the user sees
                                // the generic error.
                                FirebaseCrashlytics.getInstance().log(error);

                                fragment.onError(fragment.getString(R.string.into_toast_unexpected_error));
                            }

                            @Override
                            public void onSuccess(JSONObject response) {
                                if (fragment.getContext() == null) {
                                    return;
                                }

                                try {
                                    // getInt throws JSONException when "success" is missing or not
                                    // a number, and that goes to the catch below rather than the
                                    // default branch.
                                    switch (response.getInt("success")) {
                                        case 1:
                                            // A success code of 1 cancels the pending
                                            // timeout. Without this, message 2 would fire 30
                                            // seconds after the request and replace the shown
                                            // totals with an error toast.
                                            removeMessages(2);
                                            JSONObject object = response.getJSONObject("results");

                                            // All fourteen reads come before the first Prefs
                                            // write. A missing or non-numeric key throws here and
                                            // leaves the cached totals and their expiry unchanged.
                                            int d1 = object.getInt("1");
                                            int d2 = object.getInt("2");
                                            int d3 = object.getInt("3");
                                            int d4 = object.getInt("4");
                                            int d5 = object.getInt("5");
                                            int d6 = object.getInt("6");
                                            int d7 = object.getInt("7");
                                            int d8 = object.getInt("8");
                                            int d9 = object.getInt("9");
                                            int d10 = object.getInt("10");
                                            int d11 = object.getInt("11");
                                            int d12 = object.getInt("12");
                                            int d13 = object.getInt("13");
                                            int d14 = object.getInt("14");

                                            // Keys "1" to "14" match the server's result keys.
                                            // Message 1 reads them back with the same keys, using
                                            // 0 as the default.
                                            Prefs.putInt("1", d1);
                                            Prefs.putInt("2", d2);
                                            Prefs.putInt("3", d3);
                                            Prefs.putInt("4", d4);
                                            Prefs.putInt("5", d5);
                                            Prefs.putInt("6", d6);
                                            Prefs.putInt("7", d7);
                                            Prefs.putInt("8", d8);
                                            Prefs.putInt("9", d9);
                                            Prefs.putInt("10", d10);
                                            Prefs.putInt("11", d11);
                                            Prefs.putInt("12", d12);
                                            Prefs.putInt("13", d13);
                                            Prefs.putInt("14", d14);

                                            // Stored totals stay valid for ten minutes
                                            Prefs.putLong("15", AndroidUtilities.getCurrentTime() + 600000L);

                                            // The pattern groups by three and always shows two
                                            // decimals. For example, 123456 / 100 = 1234.56
                                            // formats as "1,234.56", 5 / 100 = 0.05 as "0.05", and
                                            // 0 as "0.00".
                                            DecimalFormat formatter = new DecimalFormat("###,###,##0.00");
                                            // Parsing the int's decimal string gives the same
                                            // double as casting it. Dividing by 100 turns the
                                            // stored integer into the shown amount, so 250 becomes
                                            // 2.50.
                                            double today = Double.parseDouble(String.valueOf(d1)) / 100;
                                            double yesterday = Double.parseDouble(String.valueOf(d2)) / 100;
                                            double twoDaysAgo = Double.parseDouble(String.valueOf(d3)) / 100;
                                            double threeDaysAgo = Double.parseDouble(String.valueOf(d4)) / 100;
                                            double last7Days = Double.parseDouble(String.valueOf(d8)) / 100;
                                            double last3Days = Double.parseDouble(String.valueOf(d9)) / 100;
                                            double thisMonth = Double.parseDouble(String.valueOf(d10)) / 100;
                                            double lastMonth = Double.parseDouble(String.valueOf(d11)) / 100;
                                            double fourDaysAgo = Double.parseDouble(String.valueOf(d5)) / 100;
                                            double lastYear = Double.parseDouble(String.valueOf(d13)) / 100;
                                            double fiveDaysAgo = Double.parseDouble(String.valueOf(d6)) / 100;
                                            double thisYear = Double.parseDouble(String.valueOf(d12)) / 100;
                                            double sixDaysAgo = Double.parseDouble(String.valueOf(d7)) / 100;
                                            double allTime = Double.parseDouble(String.valueOf(d14)) / 100;

                                            // The weekday labels come from the GMT date, not the
                                            // device's local date. At 21:00 on a Monday in a zone
                                            // five hours behind GMT, it is 02:00 Tuesday in GMT,
                                            // so today's label is Tuesday's short name.
                                            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                                            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
                                            // getShortWeekdays is indexed by Calendar.SUNDAY to
                                            // Calendar.SATURDAY, which are 1 to 7, so DAY_OF_WEEK
                                            // can be used as the index directly; index 0 is left
                                            // empty.
                                            String todayString = new DateFormatSymbols().getShortWeekdays()[dayOfWeek];
                                            calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                                            // Each offset starts from a fresh calendar at the
                                            // current time, so every add(-n) counts back from now
                                            // rather than from the previous day.
                                            calendar.add(Calendar.DAY_OF_YEAR, -1);
                                            int dayOfWeek2 = calendar.get(Calendar.DAY_OF_WEEK);
                                            String yesterdayString = new DateFormatSymbols().getShortWeekdays()[dayOfWeek2];

                                            calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                                            calendar.add(Calendar.DAY_OF_YEAR, -2);
                                            int dayOfWeek3 = calendar.get(Calendar.DAY_OF_WEEK);
                                            String twoDaysAgoString = new DateFormatSymbols().getShortWeekdays()[dayOfWeek3];

                                            calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                                            calendar.add(Calendar.DAY_OF_YEAR, -3);
                                            int dayOfWeek4 = calendar.get(Calendar.DAY_OF_WEEK);
                                            String treeDaysAgoString = new DateFormatSymbols().getShortWeekdays()[dayOfWeek4];

                                            calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                                            calendar.add(Calendar.DAY_OF_YEAR, -4);
                                            int dayOfWeek5 = calendar.get(Calendar.DAY_OF_WEEK);
                                            String fourDaysAgoString = new DateFormatSymbols().getShortWeekdays()[dayOfWeek5];

                                            calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                                            calendar.add(Calendar.DAY_OF_YEAR, -5);
                                            int dayOfWeek6 = calendar.get(Calendar.DAY_OF_WEEK);
                                            String fiveDaysAgoString = new DateFormatSymbols().getShortWeekdays()[dayOfWeek6];

                                            calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                                            calendar.add(Calendar.DAY_OF_YEAR, -6);
                                            int dayOfWeek7 = calendar.get(Calendar.DAY_OF_WEEK);
                                            String sixDaysAgoString = new DateFormatSymbols().getShortWeekdays()[dayOfWeek7];

                                            // Debug output only; these lines have no effect on
                                            // what is shown.
                                            Log.d(TAG, "today weekDay == " + todayString);
                                            Log.d(TAG, "yesterday weekDay == " + yesterdayString);
                                            Log.d(TAG, "twoDaysAgo weekDay == " + twoDaysAgoString);
                                            Log.d(TAG, "treeDaysAgo weekDay == " + treeDaysAgoString);
                                            Log.d(TAG, "fourDaysAgo weekDay == " + fourDaysAgoString);
                                            Log.d(TAG, "fiveDaysAgo weekDay == " + fiveDaysAgoString);
                                            Log.d(TAG, "sixDaysAgo weekDay == " + sixDaysAgoString);

                                            // Only nine totals are formatted for text. The
                                            // single-day values from two to six days ago (d3 to
                                            // d7) are used only in the chart.
                                            String formatted_today = formatter.format(today);
                                            String formatted_yesterday = formatter.format(yesterday);
                                            String formatted_7Days = formatter.format(last7Days);
                                            String formatted_3Days = formatter.format(last3Days);
                                            String formatted_thisMonth = formatter.format(thisMonth);
                                            String formatted_lastMonth = formatter.format(lastMonth);
                                            String formatted_thisYear = formatter.format(thisYear);
                                            String formatted_lastYear = formatter.format(lastYear);
                                            String formatted_all_time = formatter.format(allTime);

                                            // Hides the error label that onError may have shown
                                            // earlier.
                                            fragment.mGraphError.setVisibility(View.GONE);

                                            // Seven consecutive days give seven different
                                            // DAY_OF_WEEK values, so no put overwrites an earlier
                                            // key. The LinkedHashMap keeps insertion order, from
                                            // six days ago to today.
                                            LinkedHashMap<String, Float> hashMap = new LinkedHashMap<>();
                                            hashMap.put(sixDaysAgoString, (float) sixDaysAgo);
                                            hashMap.put(fiveDaysAgoString, (float) fiveDaysAgo);
                                            hashMap.put(fourDaysAgoString, (float) fourDaysAgo);
                                            hashMap.put(treeDaysAgoString, (float) threeDaysAgo);
                                            hashMap.put(twoDaysAgoString, (float) twoDaysAgo);
                                            hashMap.put(yesterdayString, (float) yesterday);
                                            hashMap.put(todayString, (float) today);

                                            // Both charts get the same data whichever one is
                                            // visible, so the switch can swap them without another
                                            // request.
                                            fragment.mChartBar.animate(hashMap);
                                            fragment.mChartLine.animate(hashMap);

                                            // Made visible in case the layout starts these fields
                                            // hidden; onError does the same.
                                            fragment.mBalanceToday.setVisibility(View.VISIBLE);
                                            fragment.mBalanceYesterday.setVisibility(View.VISIBLE);
                                            fragment.mBalanceLast7Days.setVisibility(View.VISIBLE);
                                            fragment.mBalanceLast3Days.setVisibility(View.VISIBLE);
                                            fragment.mBalanceThisMonth.setVisibility(View.VISIBLE);
                                            fragment.mBalanceLastMonth.setVisibility(View.VISIBLE);
                                            fragment.mBalanceLastYear.setVisibility(View.VISIBLE);
                                            fragment.mBalanceThisYear.setVisibility(View.VISIBLE);
                                            fragment.mBalanceAllTime.setVisibility(View.VISIBLE);

                                            // into_dollar is a format string that takes the
                                            // formatted amount as its only argument.
                                            fragment.mBalanceToday.setText(fragment.getString(R.string.into_dollar, formatted_today));
                                            fragment.mBalanceYesterday.setText(fragment.getString(R.string.into_dollar, formatted_yesterday));
                                            fragment.mBalanceLast7Days.setText(fragment.getString(R.string.into_dollar, formatted_7Days));
                                            fragment.mBalanceLast3Days.setText(fragment.getString(R.string.into_dollar, formatted_3Days));
                                            fragment.mBalanceThisMonth.setText(fragment.getString(R.string.into_dollar, formatted_thisMonth));
                                            fragment.mBalanceLastMonth.setText(fragment.getString(R.string.into_dollar, formatted_lastMonth));
                                            fragment.mBalanceLastYear.setText(fragment.getString(R.string.into_dollar, formatted_lastYear));
                                            fragment.mBalanceThisYear.setText(fragment.getString(R.string.into_dollar, formatted_thisYear));
                                            fragment.mBalanceAllTime.setText(fragment.getString(R.string.into_dollar, formatted_all_time));

                                            // Moves the view to content only after every field and
                                            // both charts are filled.
                                            fragment.mMultiState.setViewState(MultiStateView.ViewState.CONTENT);
                                            break;
                                        // Any success code other than 1 shows the generic error.
                                        // It leaves the stored totals and their expiry as they
                                        // were, and cancels the pending timeout.
                                        default:
                                            removeMessages(2);
                                            fragment.onError(fragment.getString(R.string.into_toast_unexpected_error));
                                            break;
                                    }
                                } catch (JSONException jsonException) {
                                    // Malformed JSON is recorded as an exception rather than as a
                                    // log line, unlike onFailure.
                                    FirebaseCrashlytics.getInstance().recordException(jsonException);

                                    removeMessages(2);
                                    fragment.onError(fragment.getString(R.string.into_toast_unexpected_error));
                                }
                            }
                        });
                        break;
                    case 1:
                        // Every key defaults to 0. In this class the expiry key "15" is only
                        // written after all fourteen totals, so a fresh expiry means these reads
                        // find the stored values.
                        int today = Prefs.getInt("1", 0);
                        int yesterday = Prefs.getInt("2", 0);
                        int twoDaysAgo = Prefs.getInt("3", 0);
                        int threeDaysAgo = Prefs.getInt("4", 0);
                        int last3Days = Prefs.getInt("9", 0);
                        int fourDaysAgo = Prefs.getInt("5", 0);
                        int fiveDaysAgo = Prefs.getInt("6", 0);
                        int last7Days = Prefs.getInt("8", 0);
                        int thisMonth = Prefs.getInt("10", 0);
                        int lastMonth = Prefs.getInt("11", 0);
                        int lastYear = Prefs.getInt("13", 0);
                        int thisYear = Prefs.getInt("12", 0);
                        int sixDaysAgo = Prefs.getInt("7", 0);
                        int allTime = Prefs.getInt("14", 0);

                        // This formatting, the weekday labels, the chart map and the text updates
                        // repeat the success branch of message 0, so the two blocks must be
                        // changed together to look the same.
                        DecimalFormat formatter = new DecimalFormat("###,###,##0.00");
                        double todayD = Double.parseDouble(String.valueOf(today)) / 100;
                        double yesterdayD = Double.parseDouble(String.valueOf(yesterday)) / 100;
                        double twoDaysAgoD = Double.parseDouble(String.valueOf(twoDaysAgo)) / 100;
                        double treeDaysAgoD = Double.parseDouble(String.valueOf(threeDaysAgo)) / 100;
                        double last7DaysD = Double.parseDouble(String.valueOf(last7Days)) / 100;
                        double last3DaysD = Double.parseDouble(String.valueOf(last3Days)) / 100;
                        double thisMonthD = Double.parseDouble(String.valueOf(thisMonth)) / 100;
                        double lastMonthD = Double.parseDouble(String.valueOf(lastMonth)) / 100;
                        double fourDaysAgoD = Double.parseDouble(String.valueOf(fourDaysAgo)) / 100;
                        double lastYearD = Double.parseDouble(String.valueOf(lastYear)) / 100;
                        double fiveDaysAgoD = Double.parseDouble(String.valueOf(fiveDaysAgo)) / 100;
                        double thisYearD = Double.parseDouble(String.valueOf(thisYear)) / 100;
                        double sixDaysAgoD = Double.parseDouble(String.valueOf(sixDaysAgo)) / 100;
                        double allTimeD = Double.parseDouble(String.valueOf(allTime)) / 100;

                        // Same GMT-based weekday derivation as the network path, so cached and
                        // fresh views label the chart the same way.
                        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
                        String today_weekDay = new DateFormatSymbols().getShortWeekdays()[dayOfWeek];
                        calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                        calendar.add(Calendar.DAY_OF_YEAR, -1);
                        int dayOfWeek2 = calendar.get(Calendar.DAY_OF_WEEK);
                        String yesterday_weekDay = new DateFormatSymbols().getShortWeekdays()[dayOfWeek2];

                        calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                        calendar.add(Calendar.DAY_OF_YEAR, -2);
                        int dayOfWeek3 = calendar.get(Calendar.DAY_OF_WEEK);
                        String twoDaysAgo_weekDay = new DateFormatSymbols().getShortWeekdays()[dayOfWeek3];

                        calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                        calendar.add(Calendar.DAY_OF_YEAR, -3);
                        int dayOfWeek4 = calendar.get(Calendar.DAY_OF_WEEK);
                        String treeDaysAgo_weekDay = new DateFormatSymbols().getShortWeekdays()[dayOfWeek4];

                        calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                        calendar.add(Calendar.DAY_OF_YEAR, -4);
                        int dayOfWeek5 = calendar.get(Calendar.DAY_OF_WEEK);
                        String fourDaysAgo_weekDay = new DateFormatSymbols().getShortWeekdays()[dayOfWeek5];

                        calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                        calendar.add(Calendar.DAY_OF_YEAR, -5);
                        int dayOfWeek6 = calendar.get(Calendar.DAY_OF_WEEK);
                        String fiveDaysAgo_weekDay = new DateFormatSymbols().getShortWeekdays()[dayOfWeek6];

                        calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                        calendar.add(Calendar.DAY_OF_YEAR, -6);
                        int dayOfWeek7 = calendar.get(Calendar.DAY_OF_WEEK);
                        String sixDaysAgo_weekDay = new DateFormatSymbols().getShortWeekdays()[dayOfWeek7];

                        Log.d(TAG, "today weekDay == " + today_weekDay);
                        Log.d(TAG, "yesterday weekDay == " + yesterday_weekDay);
                        Log.d(TAG, "twoDaysAgo weekDay == " + twoDaysAgo_weekDay);
                        Log.d(TAG, "treeDaysAgo weekDay == " + treeDaysAgo_weekDay);
                        Log.d(TAG, "fourDaysAgo weekDay == " + fourDaysAgo_weekDay);
                        Log.d(TAG, "fiveDaysAgo weekDay == " + fiveDaysAgo_weekDay);
                        Log.d(TAG, "sixDaysAgo weekDay == " + sixDaysAgo_weekDay);

                        String formatted_today = formatter.format(todayD);
                        String formatted_yesterday = formatter.format(yesterdayD);
                        String formatted_7Days = formatter.format(last7DaysD);
                        String formatted_3Days = formatter.format(last3DaysD);
                        String formatted_thisMonth = formatter.format(thisMonthD);
                        String formatted_lastMonth = formatter.format(lastMonthD);
                        String formatted_thisYear = formatter.format(thisYearD);
                        String formatted_lastYear = formatter.format(lastYearD);
                        String formatted_all_time = formatter.format(allTimeD);

                        // Hides the error label here too, matching the network success path.
                        fragment.mGraphError.setVisibility(View.GONE);

                        // Same insertion order as the network path: oldest day first, today last.
                        LinkedHashMap<String, Float> hashMap = new LinkedHashMap<>();
                        hashMap.put(sixDaysAgo_weekDay, (float) sixDaysAgoD);
                        hashMap.put(fiveDaysAgo_weekDay, (float) fiveDaysAgoD);
                        hashMap.put(fourDaysAgo_weekDay, (float) fourDaysAgoD);
                        hashMap.put(treeDaysAgo_weekDay, (float) treeDaysAgoD);
                        hashMap.put(twoDaysAgo_weekDay, (float) twoDaysAgoD);
                        hashMap.put(yesterday_weekDay, (float) yesterdayD);
                        hashMap.put(today_weekDay, (float) todayD);

                        // Both charts receive the cached data, as on the network path.
                        fragment.mChartBar.animate(hashMap);
                        fragment.mChartLine.animate(hashMap);

                        fragment.mBalanceToday.setVisibility(View.VISIBLE);
                        fragment.mBalanceYesterday.setVisibility(View.VISIBLE);
                        fragment.mBalanceLast7Days.setVisibility(View.VISIBLE);
                        fragment.mBalanceLast3Days.setVisibility(View.VISIBLE);
                        fragment.mBalanceThisMonth.setVisibility(View.VISIBLE);
                        fragment.mBalanceLastMonth.setVisibility(View.VISIBLE);
                        fragment.mBalanceLastYear.setVisibility(View.VISIBLE);
                        fragment.mBalanceThisYear.setVisibility(View.VISIBLE);
                        fragment.mBalanceAllTime.setVisibility(View.VISIBLE);

                        // The texts are built from the cached integers with the same into_dollar
                        // format.
                        fragment.mBalanceToday.setText(fragment.getString(R.string.into_dollar, formatted_today));
                        fragment.mBalanceYesterday.setText(fragment.getString(R.string.into_dollar, formatted_yesterday));
                        fragment.mBalanceLast7Days.setText(fragment.getString(R.string.into_dollar, formatted_7Days));
                        fragment.mBalanceLast3Days.setText(fragment.getString(R.string.into_dollar, formatted_3Days));
                        fragment.mBalanceThisMonth.setText(fragment.getString(R.string.into_dollar, formatted_thisMonth));
                        fragment.mBalanceLastMonth.setText(fragment.getString(R.string.into_dollar, formatted_lastMonth));
                        fragment.mBalanceLastYear.setText(fragment.getString(R.string.into_dollar, formatted_lastYear));
                        fragment.mBalanceThisYear.setText(fragment.getString(R.string.into_dollar, formatted_thisYear));
                        fragment.mBalanceAllTime.setText(fragment.getString(R.string.into_dollar, formatted_all_time));

                        // The cached path never uses mMultiState's other states; it goes straight
                        // to content.
                        fragment.mMultiState.setViewState(MultiStateView.ViewState.CONTENT);
                        break;
                    case 2:
                        // The timeout can arrive after the view is gone, because only onDestroy
                        // clears the queue and the view can be destroyed earlier.
                        if (fragment.getContext() == null || fragment.getView() == null) {
                            return;
                        }

                        // Uses the same generic error as a failed request. A response that arrives
                        // after this still runs its listener and can replace the error texts with
                        // totals.
                        fragment.onError(fragment.getString(R.string.into_toast_unexpected_error));
                        break;
                }
            }
        }
    }

}
