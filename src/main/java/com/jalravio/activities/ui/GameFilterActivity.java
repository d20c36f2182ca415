/*
 * Lets the user pick the public game filter and stores the choice in Prefs. onCreate first
 * redirects to a lock or update screen when either Prefs flag is set. Otherwise it binds the
 * views, fills a vertical list of five StartTordObject rows, styles the back button and hides the
 * ad holder, in that order because initData uses the views initViews finds. Apply saves the first
 * row's six values under the preferencePublicTemp keys plus a filter flag, and Reset removes them.
 * Each posts a NotificationCenter event only when something changed, then closes the screen.
 */
package com.jalravio.activities.ui;

import com.jalravio.R;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.jalravio.activities.base.BaseActivity;
import com.jalravio.adapters.FilterTordAdapter;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.media.camera.components.widget.LinearLayoutManager;
import com.jalravio.media.camera.components.widget.RecyclerView;
import com.jalravio.media.imageloader.UserConfig;
import com.jalravio.objects.StartTordObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.kennyc.view.MultiStateView;

import java.util.ArrayList;
import java.util.List;

public class GameFilterActivity extends BaseActivity {

    private ImageButton mBack;
    private RelativeLayout mAdTop;
    private MultiStateView mMultiState;
    private RecyclerView mRecyclerView;
    private FilterTordAdapter mAdapter;
    /**
     * Both buttons are made visible only at the end of initData, once the list adapter is set.
     */
    private ConstraintLayout mApplyFilterBtn;
    private ConstraintLayout mResetFilterBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_SECURE blocks screenshots and screen recording of this window and blanks it in the
        // recent-apps view.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);


        // Both layouts must define every view ID that initViews looks up, or findViewById returns
        // null and setting the listeners throws.
        boolean mIsLargeText = Prefs.getBoolean("preferenceTextSizeLarge", false);
        int mLayout  = R.layout.activity_public_game_filter;
        if(mIsLargeText){
            mLayout  = R.layout.activity_public_game_filter_large;
        }
        setContentView(mLayout);


        boolean mLockWhenVerify = Prefs.getBoolean("lockedUntilVerified", false);
        boolean mLockWhenUpdate = Prefs.getBoolean("lockedUntilUpdated", false);


        // The verification lock wins when both flags are set. Either early exit skips every init
        // method, so the view fields stay null; onPause and finish read none of them.
        if (mLockWhenVerify) {
            startActivity(new Intent(getApplicationContext(), LockTillVerifiedActivity.class));
            finish();
        } else if (mLockWhenUpdate) {
            startActivity(new Intent(getApplicationContext(), NewUpdateActivity.class));
            finish();
        } else {

            initViews();
            initData();
            initDrawables();
            initAds();
        }
    }

    private void initViews() {

        mAdTop = findViewById(R.id.into_ad_top);
        mBack = findViewById(R.id.into_back);
        // Routes through the overridden finish, so going back also plays the slide animation.
        mBack.setOnClickListener(v -> finish());


        mMultiState = findViewById(R.id.into_multi_state);
        mRecyclerView = findViewById(R.id.into_recycler_view);
        mApplyFilterBtn = findViewById(R.id.into_btn_accept_holder);
        mApplyFilterBtn.setOnClickListener(v -> onApplyFilterClicked());
        mResetFilterBtn = findViewById(R.id.into_btn_decline_holder);
        mResetFilterBtn.setOnClickListener(v -> onResetFilterClicked());

    }

    private void initData() {
        // orientation 1 = vertical
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), 1, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);


        // Only a stored 1 means a filter is applied. Any other value, including the 0 default for
        // a missing key, gives the unfiltered rows.
        int mFilterState = Prefs.getInt("preferencePublicFilterObject", 0);

        List<StartTordObject> filterList = new ArrayList<>();

        if (mFilterState == 1) {

            int mGameMode     = Prefs.getInt("preferencePublicTempGameMode", 0);
            int mPlayStyle    = Prefs.getInt("preferencePublicTempGamePlayStyle", 0);
            int mPlayContent  = Prefs.getInt("preferencePublicTempGameContent", 0);
            int mGameLives    = Prefs.getInt("preferencePublicTempGameLives", 0);
            int mGameSkipping = Prefs.getInt("preferencePublicTempGameSkipping", 0);
            int mGameTimeLimit= Prefs.getInt("preferencePublicTempGameTimeLimit", 0);


            // All five rows carry the same six saved values and differ only in their first
            // argument. Example: saved mode 2 and the rest 0 gives each row (n, 2, 0, 0, 0, 0, 0)
            // for n from 2 to 6.
            filterList.add(new StartTordObject(2, mGameMode, mPlayStyle, mPlayContent, mGameLives, mGameSkipping, mGameTimeLimit));
            filterList.add(new StartTordObject(3, mGameMode, mPlayStyle, mPlayContent, mGameLives, mGameSkipping, mGameTimeLimit));
            filterList.add(new StartTordObject(4, mGameMode, mPlayStyle, mPlayContent, mGameLives, mGameSkipping, mGameTimeLimit));
            filterList.add(new StartTordObject(5, mGameMode, mPlayStyle, mPlayContent, mGameLives, mGameSkipping, mGameTimeLimit));
            filterList.add(new StartTordObject(6, mGameMode, mPlayStyle, mPlayContent, mGameLives, mGameSkipping, mGameTimeLimit));

        } else {

            // Rows with -1 in all six slots match the -1 defaults in onApplyFilterClicked. When
            // the temp keys are absent, applying an untouched row counts as no change and writes
            // nothing.
            filterList.add(new StartTordObject(2, -1, -1, -1, -1, -1, -1));
            filterList.add(new StartTordObject(3, -1, -1, -1, -1, -1, -1));
            filterList.add(new StartTordObject(4, -1, -1, -1, -1, -1, -1));
            filterList.add(new StartTordObject(5, -1, -1, -1, -1, -1, -1));
            filterList.add(new StartTordObject(6, -1, -1, -1, -1, -1, -1));
        }

        mAdapter = new FilterTordAdapter(this, filterList);
        mRecyclerView.setAdapter(mAdapter);
        mApplyFilterBtn.setVisibility(View.VISIBLE);
        mResetFilterBtn.setVisibility(View.VISIBLE);
        // Switches the MultiStateView from its initial state to the list content.
        mMultiState.setViewState(MultiStateView.ViewState.CONTENT);
    }

    private void initDrawables() {
        Drawable backDrawable = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.colorPrimary), ContextCompat.getColor(this, R.color.fashion_white_85));
        mBack.setBackground(backDrawable);
    }

    private void initAds() {
        // The top ad holder is always hidden; nothing is loaded into it.
        mAdTop.setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // If the app lock is on when this screen goes to the background, the screen closes. An
        // unapplied choice is dropped and Prefs stays untouched.
        if (UserConfig.appLocked) {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish, so every call to finish gets this slide animation: back, apply,
        // reset, the lock close and the onCreate redirects.
        overridePendingTransition(R.anim.into_anim_slide_from_left, R.anim.into_anim_slide_to_right);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void onApplyFilterClicked(){


        // Only the adapter's first row is read, and the cast requires it to be a StartTordObject.
        // A null row returns without calling finish, which leaves the screen open.
        StartTordObject startTordObject = (StartTordObject) mAdapter.getItem(0);

        if(startTordObject == null){
            return;
        }


        int mGameMode        = Prefs.getInt("preferencePublicTempGameMode", -1);
        int mGamePlayStyle   = Prefs.getInt("preferencePublicTempGamePlayStyle", -1);
        int mGamePlayContent = Prefs.getInt("preferencePublicTempGameContent", -1);
        int mGameLives       = Prefs.getInt("preferencePublicTempGameLives", -1);
        int mGameSkipping    = Prefs.getInt("preferencePublicTempGameSkipping", -1);
        int mGameTimeLimit   = Prefs.getInt("preferencePublicTempGameTimeLimit", -1);


        // The chain stops at the first differing field, so changedValue ends true if any of the
        // six differ. Example: saved mode 2 against row mode 3 is true after the first check.
        boolean changedValue = mGameMode != startTordObject.getGameMode();
        if (!changedValue) {
            changedValue =  mGamePlayStyle != startTordObject.getGamePlayStyle();
        }
        if (!changedValue) {
            changedValue = mGamePlayContent != startTordObject.getGamePlayContent();
        }
        if (!changedValue) {
            changedValue = mGameLives != startTordObject.getGameLives();
        }
        if (!changedValue) {
            changedValue = mGameSkipping != startTordObject.getGameSkipping();
        }
        if (!changedValue) {
            changedValue = mGameTimeLimit != startTordObject.getGameTimeLimit();
        }

        if(changedValue){

            // All six values are written, not just the changed one. Setting the flag to 1 makes
            // initData rebuild its rows from these keys next time.
            Prefs.putInt("preferencePublicFilterObject", 1);

            Prefs.putInt("preferencePublicTempGameMode", startTordObject.getGameMode());
            Prefs.putInt("preferencePublicTempGamePlayStyle", startTordObject.getGamePlayStyle());
            Prefs.putInt("preferencePublicTempGameContent", startTordObject.getGamePlayContent());
            Prefs.putInt("preferencePublicTempGameLives", startTordObject.getGameLives());
            Prefs.putInt("preferencePublicTempGameSkipping", startTordObject.getGameSkipping());
            Prefs.putInt("preferencePublicTempGameTimeLimit", startTordObject.getGameTimeLimit());

            NotificationCenter.getInstance().postNotificationName(NotificationCenter.publicFragmentFilterOn);
        }

        // Closes whether or not anything was saved.
        finish();
    }

    private void onResetFilterClicked(){
        int mFilterState = Prefs.getInt("preferencePublicFilterObject", 0);

        // Reset acts only when the flag is 1; otherwise it just closes without a notification.
        // Removing the keys, rather than writing -1, makes later reads fall back to their
        // defaults.
        if(mFilterState == 1){

            Prefs.remove("preferencePublicFilterObject");

            Prefs.remove("preferencePublicTempGameMode");
            Prefs.remove("preferencePublicTempGamePlayStyle");
            Prefs.remove("preferencePublicTempGameContent");
            Prefs.remove("preferencePublicTempGameLives");
            Prefs.remove("preferencePublicTempGameSkipping");
            Prefs.remove("preferencePublicTempGameTimeLimit");

            NotificationCenter.getInstance().postNotificationName(NotificationCenter.publicFragmentFilterOff);
        }
        finish();
    }
}
