/*
 * Lets the user choose how paid profiles are sorted, by ranking or by newest, and which of three
 * profile types (1, 2, 3) are included. It saves the choice to Prefs and announces it through
 * NotificationCenter. onCreate runs initViews before initData, because initData styles the views
 * that initViews looks up. Click listeners change only in-memory flags and highlight views.
 * Nothing is stored until accept, which writes only what differs from Prefs, or decline, which
 * restores defaults; both then close the screen.
 */
package com.jalravio.activities.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.jalravio.R;
import com.jalravio.activities.base.BaseActivity;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.media.imageloader.UserConfig;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;

public class StarFilterActivity extends BaseActivity {

    public static final String TAG = StarFilterActivity.class.getSimpleName();

    private RelativeLayout mAdTop;

    private ImageButton mBack;

    private TextView mRankingText;
    private TextView mNewestText;

    private View mRankingStroke, mChatStroke, mTordStroke, mMediaStroke;
    private View mNewestStroke;

    /**
     * The sort choice shown on screen, loaded in initData and written back only on apply. A click
     * on either label leaves exactly one of the pair true, but values read from Prefs are used as
     * stored.
     */
    private boolean mFilterRanking;
    private boolean mFilterNewest;

    /**
     * Ticked types: chat is 1, tord is 2, media is 3. They start false, and initData only ever
     * sets them to true.
     */
    private boolean mChatSelected;
    private boolean mTordSelected;
    private boolean mMediaSelected;

    /**
     * The type list as read from Prefs, kept so apply can tell whether the rebuilt list differs. A
     * reordered but equal set such as "2,1" still counts as a change.
     */
    private String mPaidProfilesTypes;

    private void initAds() {
        mAdTop.setVisibility(View.GONE);
    }

    private void initData() {
        // With nothing stored, ranking defaults to on and newest to off, the same values
        // onResetFilterClicked writes.
        mFilterRanking = Prefs.getBoolean("preferencePaidProfileFilterByRanking", true);
        mFilterNewest = Prefs.getBoolean("preferencePaidProfileFilterByNewest", false);
        Log.d(TAG, "mFilterRanking == " + mFilterRanking);
        Log.d(TAG, "mFilterNewest == " + mFilterNewest);

        // The active sort gets the upward icon, the accent color and a stroke at alpha 1. The
        // inactive one gets the white variants and alpha 0.
        mRankingText.setCompoundDrawablesWithIntrinsicBounds(0, 0, mFilterRanking ? R.drawable.into_ic_filter_upward : R.drawable.into_ic_filter_upward_white, 0);
        mNewestText.setCompoundDrawablesWithIntrinsicBounds(0, 0, mFilterNewest ? R.drawable.into_ic_filter_upward : R.drawable.into_ic_filter_upward_white, 0);

        mRankingText.setTextColor(ContextCompat.getColor(getApplicationContext(), mFilterRanking ? R.color.colorAccent : R.color.white));
        mNewestText.setTextColor(ContextCompat.getColor(getApplicationContext(), mFilterNewest ? R.color.colorAccent : R.color.white));

        mRankingStroke.setAlpha(mFilterRanking ? 1f : 0);
        mNewestStroke.setAlpha(mFilterNewest ? 1f : 0);

        // Expects comma-separated integers; the default "1,2,3" sets all three flags.
        // Integer.parseInt throws NumberFormatException on any entry that is not a plain integer,
        // and numbers other than 1 to 3 are ignored.
        mPaidProfilesTypes = Prefs.getString("preferencePaidProfileTypes","1,2,3");
        String[] items = mPaidProfilesTypes.split(",");
        for (String item : items) {
            int type = Integer.parseInt(item);
            if (type == 1) {
                mChatSelected = true;
            }
            if (type == 2) {
                mTordSelected = true;
            }
            if (type == 3) {
                mMediaSelected = true;
            }
        }

        mChatStroke.setAlpha(mChatSelected ? 1f : 0);
        mTordStroke.setAlpha(mTordSelected ? 1f : 0);
        mMediaStroke.setAlpha(mMediaSelected ? 1f : 0);
    }

    private void initDrawables() {

        Drawable selectableBgDrawable = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.colorPrimary), ContextCompat.getColor(this, R.color.fashion_white_85));
        mBack.setBackground(selectableBgDrawable);
    }

    /**
     * The listeners read the stroke fields only when tapped. So assigning mChatStroke and its
     * siblings after the listeners works, as long as it happens before any click.
     */
    private void initViews() {
        mAdTop = findViewById(R.id.into_ad_top);

        mBack = findViewById(R.id.into_back);
        mBack.setOnClickListener(v -> finish());

        mRankingStroke = findViewById(R.id.into_filter_ranking_stroke);
        mNewestStroke = findViewById(R.id.into_filter_newest_stroke);

        mRankingText = findViewById(R.id.into_filter_ranking);
        // Flips ranking and sets newest to its opposite. For example, ranking true and newest
        // false becomes ranking false and newest true. Both labels are then restyled as in
        // initData.
        mRankingText.setOnClickListener(v -> {
            mFilterRanking = !mFilterRanking;
            mRankingStroke.setAlpha(mFilterRanking ? 1f : 0);

            mFilterNewest = !mFilterRanking;
            mNewestStroke.setAlpha(mFilterNewest ? 1f : 0);
            mRankingText.setCompoundDrawablesWithIntrinsicBounds(0, 0, mFilterRanking ? R.drawable.into_ic_filter_upward : R.drawable.into_ic_filter_upward_white, 0);
            mNewestText.setCompoundDrawablesWithIntrinsicBounds(0, 0, mFilterNewest ? R.drawable.into_ic_filter_upward : R.drawable.into_ic_filter_upward_white, 0);

            mRankingText.setTextColor(ContextCompat.getColor(getApplicationContext(), mFilterRanking ? R.color.colorAccent : R.color.white));
            mNewestText.setTextColor(ContextCompat.getColor(getApplicationContext(), mFilterNewest ? R.color.colorAccent : R.color.white));
        });

        mNewestText = findViewById(R.id.into_filter_newest);
        // Mirror of the ranking listener: newest is flipped and ranking becomes its opposite.
        mNewestText.setOnClickListener(v -> {
            mFilterNewest = !mFilterNewest;
            mNewestStroke.setAlpha(mFilterNewest ? 1f : 0);

            mFilterRanking = !mFilterNewest;
            mRankingStroke.setAlpha(mFilterRanking ? 1f : 0);
            mRankingText.setCompoundDrawablesWithIntrinsicBounds(0, 0, mFilterRanking ? R.drawable.into_ic_filter_upward : R.drawable.into_ic_filter_upward_white, 0);
            mNewestText.setCompoundDrawablesWithIntrinsicBounds(0, 0, mFilterNewest ? R.drawable.into_ic_filter_upward : R.drawable.into_ic_filter_upward_white, 0);

            mRankingText.setTextColor(ContextCompat.getColor(getApplicationContext(), mFilterRanking ? R.color.colorAccent : R.color.white));
            mNewestText.setTextColor(ContextCompat.getColor(getApplicationContext(), mFilterNewest ? R.color.colorAccent : R.color.white));
        });

        View mFilterChatBg = findViewById(R.id.into_chat_bg);
        View mFilterTordBg = findViewById(R.id.into_tord_bg);
        View mFilterMediaBg = findViewById(R.id.into_media_bg);

        // Each box toggles only its own flag and stroke; any mix, including none, is allowed here
        // and checked on apply.
        mFilterChatBg.setOnClickListener(v -> {
            mChatSelected = !mChatSelected;
            mChatStroke.setAlpha(mChatSelected ? 1f : 0);
        });

        mFilterTordBg.setOnClickListener(v -> {
            mTordSelected = !mTordSelected;
            mTordStroke.setAlpha(mTordSelected ? 1f : 0);
        });

        mFilterMediaBg.setOnClickListener(v -> {
            mMediaSelected = !mMediaSelected;
            mMediaStroke.setAlpha(mMediaSelected ? 1f : 0);
        });

        mChatStroke = findViewById(R.id.into_chat_stroke);
        mTordStroke = findViewById(R.id.into_tord_stroke);
        mMediaStroke = findViewById(R.id.into_media_stroke);

        ConstraintLayout mAcceptCnt = findViewById(R.id.into_btn_accept_holder);
        mAcceptCnt.setOnClickListener(v -> onApplyFilterClicked());

        ConstraintLayout mDeclineCnt = findViewById(R.id.into_btn_decline_holder);
        mDeclineCnt.setOnClickListener(v -> onResetFilterClicked());
    }

    /**
     * An empty type selection shows a toast and keeps the screen open. Otherwise only changed
     * values are written, and if any changed, preferenceStarFilterObject is set and
     * starFragmentFilterOn is posted.
     */
    private void onApplyFilterClicked () {
        if (!mChatSelected && !mTordSelected && !mMediaSelected) {
            Toast.makeText(this, getString(R.string.into_toast_no_boxes_selected), Toast.LENGTH_SHORT).show();
            return;
        }

        boolean saved_mFilterRanking = Prefs.getBoolean("preferencePaidProfileFilterByRanking", true);
        boolean saved_mFilterNewest = Prefs.getBoolean("preferencePaidProfileFilterByNewest", false);
        Log.d(TAG, "mFilterRanking == " + saved_mFilterRanking);
        Log.d(TAG, "mFilterNewest == " + saved_mFilterNewest);

        boolean wereChanged = false;

        // Choosing one sort also clears the other in Prefs. The second check compares against
        // values read before these writes: switching from ranking to newest writes ranking false,
        // then newest true and ranking false again.
        if (mFilterRanking != saved_mFilterRanking) {
            Prefs.putBoolean("preferencePaidProfileFilterByRanking", mFilterRanking);
            wereChanged = true;
            if (mFilterRanking) {
                Prefs.putBoolean("preferencePaidProfileFilterByNewest", false);
            }
        }

        if (mFilterNewest != saved_mFilterNewest) {
            Prefs.putBoolean("preferencePaidProfileFilterByNewest", mFilterNewest);
            wereChanged = true;
            if (mFilterNewest) {
                Prefs.putBoolean("preferencePaidProfileFilterByRanking", false);
            }
        }

        // Later checks overwrite earlier ones, so the widest matching combination wins. For
        // example, chat plus media gives "3" after the single checks and then "1,3" from the pair
        // check. The initial value is always replaced, since the guard ensures at least one flag
        // is set.
        String allTypes = "1,2,3";

        if (mChatSelected) {
            allTypes = "1";
        }
        if (mTordSelected) {
            allTypes = "2";
        }
        if (mMediaSelected) {
            allTypes = "3";
        }
        if (mChatSelected && mTordSelected) {
            allTypes = "1,2";
        }
        if (mTordSelected && mMediaSelected) {
            allTypes = "2,3";
        }
        if (mChatSelected && mMediaSelected) {
            allTypes = "1,3";
        }
        if (mChatSelected && mTordSelected && mMediaSelected) {
            allTypes = "1,2,3";
        }

        if (!allTypes.equals(mPaidProfilesTypes)) {
            wereChanged = true;
            Prefs.putString("preferencePaidProfileTypes", allTypes);
        }

        if (wereChanged) {
            Prefs.putBoolean("preferenceStarFilterObject", true);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.starFragmentFilterOn);
        }

        finish();
    }

    /**
     * Writes the defaults even if they already match, then clears the filter flag and posts
     * starFragmentFilterOff.
     */
    private void onResetFilterClicked () {
        Prefs.putBoolean("preferencePaidProfileFilterByRanking", true);
        Prefs.putBoolean("preferencePaidProfileFilterByNewest", false);
        Prefs.putString("preferencePaidProfileTypes", "1,2,3");

        Prefs.putBoolean("preferenceStarFilterObject", false);
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.starFragmentFilterOff);

        finish();
    }

    /**
     * Every close uses the slide-out animation, including the lock redirects in onCreate.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.into_anim_slide_from_left, R.anim.into_anim_slide_to_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window out of screenshots and non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        int layoutRes = Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.activity_star_filter_large : R.layout.activity_star_filter;
        setContentView(layoutRes);
        // The lock checks return before the init methods run, so a redirected screen never wires
        // its views.
        if (Prefs.getBoolean("lockedUntilVerified", false)) {
            Intent intent = new Intent(getApplicationContext(), LockTillVerifiedActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        if (Prefs.getBoolean("lockedUntilUpdated", false)) {
            Intent intent = new Intent(getApplicationContext(), NewUpdateActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        initViews();
        initData();
        initDrawables();
        initAds();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // If the app is locked when this screen pauses, it closes instead of reappearing on
        // return.
        if (UserConfig.appLocked) {
            finish();
        }
    }

}
