/*
 * Runs a seven-day daily reward screen whose progress lives in Prefs keys: the coin balance, the
 * last day claimed, the strike (week) number, the last claim time, a claimed flag and its reset
 * time. onCreate binds the views and calls initDailyReward, which compares today with the last
 * claim date to choose the day to highlight and whether it shows as claimed. Collecting pays the
 * reward from getDailyReward, moves the stored day forward and locks the button with a countdown
 * until local midnight. A PowersDialog callback can then load a rewarded video that pays the same
 * amount again.
 */
package com.jalravio.activities.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.jalravio.R;
import com.jalravio.activities.base.BaseActivity;
import com.jalravio.fragments.dialog.PowersDialog;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.views.OnSingleClickListener;

import java.util.Locale;

import org.threeten.bp.Duration;
import org.threeten.bp.Instant;
import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;

/**
 * Activity that holds no reward state of its own besides the views, the countdown timer and the
 * last collected amount; everything that must survive a restart goes through Prefs.
 */
public class DailyRewards extends BaseActivity implements PowersDialog.OnCompleteListener {
    public static final String TAG = "DailyRewards";
    private ImageButton mBack;
    private TextView mTotalCredits, mItemDayText1, mItemDayText2, mItemDayText3, mItemDayText4, mItemDayText5, mItemDayText6, mItemDayText7;
    private AppCompatImageView mItemDone1, mItemDone2, mItemDone3, mItemDone4, mItemDone5, mItemDone6, mItemDone7;
    private View mItem1, mItem2, mItem3, mItem4, mItem5, mItem6, mItem7;
    private TextView mItemRewardText1, mItemRewardText2, mItemRewardText3, mItemRewardText4, mItemRewardText5, mItemRewardText6, mItemRewardText7;
    private ConstraintLayout mBtnCollect;
    private TextView mBtnCollectText;
    /**
     * At most one timer runs: startCountdownTimer cancels the previous one before it makes a new
     * one, and onDestroy cancels the last.
     */
    private CountDownTimer mCountDowntimer;
    /**
     * currentReward is set only by a successful collect, so before any collect in this instance it
     * holds 0, and that is what the ad path would pay; isVideoRetries counts failed ad loads for
     * the current request and is only ever 0 or 1 when a load starts.
     */
    private int currentReward, isVideoRetries;
    /**
     * Set just before RewardedAd.load and cleared in both load callbacks, so a second request
     * during a load only shows a toast.
     */
    private boolean isVideoAdLoading;

    /**
     * Three rows of seven amounts, one row per strike: indices 0-6 for strike 1, 7-13 for strike 2
     * and 14-20 for strike 3 and above. Both setDaySelected and getDailyReward index into it, so
     * its length and order tie the displayed amounts to the paid ones.
     */
    private static final int[] STRIKE_REWARDS = {
            2, 2, 2, 4, 4, 4, 6, 4, 4, 4, 6, 6, 6, 8, 6, 6, 6, 8, 8, 8, 10
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final boolean textSizeLarg = Prefs.getBoolean("preferenceTextSizeLarge", false);
        // The large and normal layouts are both read through the same view ids in initViews.
        setContentView(textSizeLarg ? R.layout.activity_daily_rewards_large : R.layout.activity_daily_rewards);
        // Must run first: initDrawables uses mBack, and initDailyReward draws into the day views
        // and may start the countdown on mBtnCollect.
        initViews();
        initDrawables();
        initDailyReward();
    }

    @Override
    protected void onDestroy() {
        // Stops pending ticks from writing to the button text after the activity is gone.
        if (mCountDowntimer != null) {
            mCountDowntimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Clamps a negative stored balance to 0 for display only; the collect and ad paths add to the
     * raw stored value.
     */
    private int getCurrentCredits() {
        final int credits = Prefs.getInt("userCoins", 0);
        return (credits >= 0) ? credits : 0;
    }

    /**
     * Milliseconds from now to the next local midnight; for example at 22:30:00 it returns
     * 5,400,000. Used as the countdown length, so the timer always ends at midnight whenever it
     * starts.
     */
    private static long getTimeUntilNextDayInLong() {

        ZonedDateTime nowLADateTime = ZonedDateTime.now(ZoneId.systemDefault());
        // Adding a day and then setting the time to midnight gives the start of tomorrow in the
        // device time zone, not now plus 24 hours.
        ZonedDateTime nextMidnight = nowLADateTime.plusDays(1).with(LocalTime.MIDNIGHT);

        return Duration.between(nowLADateTime, nextMidnight).toMillis();
    }


    /**
     * Gives the back button a circular selector background built from two colors at a size taken
     * from a dimension resource.
     */
    private void initDrawables() {

        Drawable iconBack = Theme.createSimpleSelectorCircleDrawable(getResources().getDimensionPixelSize(R.dimen.into_register_back_drawable_size),
                ContextCompat.getColor(getApplicationContext(), R.color.transparent),
                ContextCompat.getColor(getApplicationContext(), R.color.fashion_white_85));

        mBack.setBackground(iconBack);

    }

    /**
     * Overridden so every exit, including the back button, plays the slide-out animation.
     */
    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so the exit animation replaces the default one.
        overridePendingTransition(R.anim.into_anim_slide_from_left, R.anim.into_anim_slide_to_right);
    }


    /**
     * Binds each of the seven day tiles (container, day label, reward label, done icon) and sets
     * up the back and collect buttons.
     */
    private void initViews() {


        mBack = findViewById(R.id.into_back);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTotalCredits = findViewById(R.id.into_coins_number);
        // Initial balance display; it is refreshed after a collect and after an ad reward.
        mTotalCredits.setText(String.valueOf(getCurrentCredits()));


        mItem1 = findViewById(R.id.into_item_1);
        mItemDayText1 = findViewById(R.id.into_item_1_day);
        mItemRewardText1 = findViewById(R.id.into_item_1_day_reward);
        mItemDone1 = findViewById(R.id.into_item_1_day_icon_done);

        mItem2 = findViewById(R.id.into_item_2);
        mItemDayText2 = findViewById(R.id.into_item_2_day);
        mItemRewardText2 = findViewById(R.id.into_item_2_day_reward);
        mItemDone2 = findViewById(R.id.into_item_2_day_icon_done);

        mItem3 = findViewById(R.id.into_item_3);
        mItemDayText3 = findViewById(R.id.into_item_3_day);
        mItemRewardText3 = findViewById(R.id.into_item_3_day_reward);
        mItemDone3 = findViewById(R.id.into_item_3_day_icon_done);

        mItem4 = findViewById(R.id.into_item_4);
        mItemDayText4 = findViewById(R.id.into_item_4_day);
        mItemRewardText4 = findViewById(R.id.into_item_4_day_reward);
        mItemDone4 = findViewById(R.id.into_item_4_day_icon_done);

        mItem5 = findViewById(R.id.into_item_5);
        mItemDayText5 = findViewById(R.id.into_item_5_day);
        mItemRewardText5 = findViewById(R.id.into_item_5_day_reward);
        mItemDone5 = findViewById(R.id.into_item_5_day_icon_done);

        mItem6 = findViewById(R.id.into_item_6);
        mItemDayText6 = findViewById(R.id.into_item_6_day);
        mItemRewardText6 = findViewById(R.id.into_item_6_day_reward);
        mItemDone6 = findViewById(R.id.into_item_6_day_icon_done);

        mItem7 = findViewById(R.id.into_item_7);
        mItemDayText7 = findViewById(R.id.into_item_7_day);
        mItemRewardText7 = findViewById(R.id.into_item_7_day_reward);
        mItemDone7 = findViewById(R.id.into_item_7_day_icon_done);


        mBtnCollectText = findViewById(R.id.into_btn_pay_text);

        mBtnCollect = findViewById(R.id.btn_pay);
        // OnSingleClickListener is used so one tap runs the collect logic at most once.
        mBtnCollect.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {


                ZonedDateTime nowLADateTime = ZonedDateTime.now(ZoneId.systemDefault());
                ZonedDateTime nextMidnight = nowLADateTime.plusDays(1).with(LocalTime.MIDNIGHT);

                // Next local midnight written by the last collect; 0 when no collect has happened
                // or after the reset keys were removed.
                final long resetTime = Prefs.getLong("userRewardsClaimedReset", 0);

                String messageToast;

                // A collect needs both the claimed flag clear and the reset time passed; after
                // midnight, either initDailyReward or the countdown's onFinish removes both keys.
                if (!Prefs.getBoolean("userRewardsClaimed", false)
                        && resetTime <= nowLADateTime.toInstant().toEpochMilli()) {
                    // Must run before the day is moved forward and before the claimed flag is set:
                    // the reward index is read from the stored day, and getDailyReward returns 0
                    // once today is marked claimed.
                    currentReward = DailyRewards.this.getDailyReward();
                    // Adds to the raw stored count read straight from Prefs, not the clamped
                    // display value.
                    int updatedCount = Prefs.getInt("userCoins", 0) + currentReward;
                    Prefs.putInt("userCoins", updatedCount);
                    // The stored day is the number of the last day claimed; for example stored 3
                    // becomes 4 after this collect.
                    int currentDay = Prefs.getInt("userRewardsLastDay", 0);
                    currentDay++;

                    // A stored value of 8 is removed rather than kept, so later reads fall back to
                    // 0 and the next displayed day is 1.
                    if (currentDay > 7) {
                        Prefs.remove("userRewardsLastDay");
                    } else {
                        Prefs.putInt("userRewardsLastDay", currentDay);
                    }


                    // The flag, the timestamp and the reset time are written together;
                    // initDailyReward treats the timestamp as the last claim date, since nothing
                    // else here updates it.
                    Prefs.putBoolean("userRewardsClaimed", true);
                    // initDailyReward compares today with this date: one day later means the next
                    // day, the same date means stay, and any other gap restarts from day 1 with
                    // the strike cleared.
                    Prefs.putLong("lastLoginTimestamp", nowLADateTime.toInstant().toEpochMilli());
                    // Tomorrow's local midnight; until it passes, initDailyReward keeps the
                    // claimed state and starts the countdown.
                    Prefs.putLong("userRewardsClaimedReset", nextMidnight.toInstant().toEpochMilli());
                    mTotalCredits.setText(String.valueOf(getCurrentCredits()));

                    // With the timestamp now today, this redraws the same day as claimed. It also
                    // starts the countdown, and the call two lines below cancels and restarts it.
                    initDailyReward();

                    // Passes the amount just collected to the scheduled power update.
                    WorkLauncher.scheduleUpdatePowersAll(currentReward);
                    startCountdownTimer();
                    messageToast = getString(R.string.into_daily_reward_collected, currentReward);

                } else {

                    // The remaining time is computed to the next local midnight at the moment of
                    // the tap, in HH:MM:SS.
                    messageToast = getString(R.string.into_daily_reward_already_collected, getTimeUntilNextDay());
                }

                Toast.makeText(getApplicationContext(), messageToast, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Draws the week for one day: the reward labels come from the stored strike's row, days before
     * the given day are shown done, the given day is highlighted or ticked depending on isClaimed,
     * and later days get the plain background and no tick.
     */
    private void setDaySelected(int day, boolean isClaimed) {

        // Defaults to 1 when no strike is stored, so a cleared strike shows the first row of
        // amounts.
        int currentStrike = Prefs.getInt("currentStrike", 1);

        Log.d(TAG, "Rewards || day" + day);
        Log.d(TAG, "Rewards || currentStrike" + currentStrike);

        // Strike 1 uses indices 0-6 and strike 2 uses 7-13; any other value, including 3 and
        // above, falls into the last branch.
        if (currentStrike == 1) {
            mItemRewardText1.setText(getString(R.string.into_daily_reward_custom, STRIKE_REWARDS[0]));
            mItemRewardText2.setText(getString(R.string.into_daily_reward_custom, STRIKE_REWARDS[1]));
            mItemRewardText3.setText(getString(R.string.into_daily_reward_custom, STRIKE_REWARDS[2]));
            mItemRewardText4.setText(getString(R.string.into_daily_reward_custom, STRIKE_REWARDS[3]));
            mItemRewardText5.setText(getString(R.string.into_daily_reward_custom, STRIKE_REWARDS[4]));
            mItemRewardText6.setText(getString(R.string.into_daily_reward_custom, STRIKE_REWARDS[5]));
            mItemRewardText7.setText(getString(R.string.into_daily_reward_custom, STRIKE_REWARDS[6]));
        } else if (currentStrike == 2) {
            mItemRewardText1.setText(getString(R.string.into_daily_reward_custom, STRIKE_REWARDS[7]));
            mItemRewardText2.setText(getString(R.string.into_daily_reward_custom, STRIKE_REWARDS[8]));
            mItemRewardText3.setText(getString(R.string.into_daily_reward_custom, STRIKE_REWARDS[9]));
            mItemRewardText4.setText(getString(R.string.into_daily_reward_custom, STRIKE_REWARDS[10]));
            mItemRewardText5.setText(getString(R.string.into_daily_reward_custom, STRIKE_REWARDS[11]));
            mItemRewardText6.setText(getString(R.string.into_daily_reward_custom, STRIKE_REWARDS[12]));
            mItemRewardText7.setText(getString(R.string.into_daily_reward_custom, STRIKE_REWARDS[13]));
        } else {
            // Strikes 3 and above all show indices 14-20, which matches getDailyReward capping the
            // strike at 3.
            mItemRewardText1.setText(getString(R.string.into_daily_reward_custom, STRIKE_REWARDS[14]));
            mItemRewardText2.setText(getString(R.string.into_daily_reward_custom, STRIKE_REWARDS[15]));
            mItemRewardText3.setText(getString(R.string.into_daily_reward_custom, STRIKE_REWARDS[16]));
            mItemRewardText4.setText(getString(R.string.into_daily_reward_custom, STRIKE_REWARDS[17]));
            mItemRewardText5.setText(getString(R.string.into_daily_reward_custom, STRIKE_REWARDS[18]));
            mItemRewardText6.setText(getString(R.string.into_daily_reward_custom, STRIKE_REWARDS[19]));
            mItemRewardText7.setText(getString(R.string.into_daily_reward_custom, STRIKE_REWARDS[20]));
        }


        // Only days 1 to 7 have a case; initDailyReward always passes a value in that range.
        switch (day) {
            case 1:
                // Unclaimed, the current day gets the selected background and the highlight text
                // color with its amount visible; once claimed it looks like a past day, with the
                // tick shown and the amount hidden.
                mItem1.setBackground(ContextCompat.getDrawable(getApplicationContext(), isClaimed ? R.drawable.bg_reward : R.drawable.bg_reward_selected));
                mItemDayText1.setTextColor(ContextCompat.getColor(getApplicationContext(), isClaimed ? R.color.into_settings_category_general_items : R.color.fashion_white_95));
                mItemDone1.setVisibility(isClaimed ? View.VISIBLE : View.GONE);
                mItemRewardText1.setVisibility(isClaimed ? View.INVISIBLE : View.VISIBLE);

                // Later days are reset to the plain background with no tick, which undoes the
                // ticks of an earlier week after a wrap back to day 1.
                mItem2.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                mItemDayText2.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));
                mItemDone2.setVisibility(View.GONE);

                mItem3.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                mItemDayText3.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));
                mItemDone3.setVisibility(View.GONE);

                mItem4.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                mItemDayText4.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));
                mItemDone4.setVisibility(View.GONE);

                mItem5.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                mItemDayText5.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));
                mItemDone5.setVisibility(View.GONE);

                mItem6.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                mItemDayText6.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));
                mItemDone6.setVisibility(View.GONE);

                mItem7.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                mItemDayText7.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));
                mItemDone7.setVisibility(View.GONE);

                break;

            case 2:

                // Past days always show the tick and hide the amount, whatever isClaimed is.
                mItem1.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                mItemDayText1.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));
                mItemDone1.setVisibility(View.VISIBLE);
                mItemRewardText1.setVisibility(View.INVISIBLE);

                // The same claimed and unclaimed look as day 1 in the first case, moved to the
                // given day; each later case follows this pattern.
                mItem2.setBackground(ContextCompat.getDrawable(getApplicationContext(), isClaimed ? R.drawable.bg_reward : R.drawable.bg_reward_selected));
                mItemDayText2.setTextColor(ContextCompat.getColor(getApplicationContext(), isClaimed ? R.color.into_settings_category_general_items : R.color.fashion_white_95));
                mItemDone2.setVisibility(isClaimed ? View.VISIBLE : View.GONE);
                mItemRewardText2.setVisibility(isClaimed ? View.INVISIBLE : View.VISIBLE);

                mItem3.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                mItemDayText3.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));
                mItemDone3.setVisibility(View.GONE);

                mItem4.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                mItemDayText4.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));
                mItemDone4.setVisibility(View.GONE);

                mItem5.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                mItemDayText5.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));
                mItemDone5.setVisibility(View.GONE);

                mItem6.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                mItemDayText6.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));
                mItemDone6.setVisibility(View.GONE);

                mItem7.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                mItemDayText7.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));
                mItemDone7.setVisibility(View.GONE);

                break;

            case 3:

                mItem1.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                mItemDayText1.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));
                mItemDone1.setVisibility(View.VISIBLE);
                mItemRewardText1.setVisibility(View.INVISIBLE);

                mItem2.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                mItemDayText2.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));
                mItemDone2.setVisibility(View.VISIBLE);
                mItemRewardText2.setVisibility(View.INVISIBLE);

                mItem3.setBackground(ContextCompat.getDrawable(getApplicationContext(), isClaimed ? R.drawable.bg_reward : R.drawable.bg_reward_selected));
                mItemDayText3.setTextColor(ContextCompat.getColor(getApplicationContext(), isClaimed ? R.color.into_settings_category_general_items : R.color.fashion_white_95));
                mItemDone3.setVisibility(isClaimed ? View.VISIBLE : View.GONE);
                mItemRewardText3.setVisibility(isClaimed ? View.INVISIBLE : View.VISIBLE);

                mItem4.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                mItemDayText4.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));
                mItemDone4.setVisibility(View.GONE);

                mItem5.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                mItemDayText5.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));
                mItemDone5.setVisibility(View.GONE);

                mItem6.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                mItemDayText6.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));
                mItemDone6.setVisibility(View.GONE);

                mItem7.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                mItemDayText7.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));
                mItemDone7.setVisibility(View.GONE);

                break;

            case 4:

                mItem1.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                mItemDayText1.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));
                mItemDone1.setVisibility(View.VISIBLE);
                mItemRewardText1.setVisibility(View.INVISIBLE);

                mItem2.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                mItemDayText2.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));
                mItemDone2.setVisibility(View.VISIBLE);
                mItemRewardText2.setVisibility(View.INVISIBLE);

                mItem3.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                mItemDayText3.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));
                mItemDone3.setVisibility(View.VISIBLE);
                mItemRewardText3.setVisibility(View.INVISIBLE);

                mItem4.setBackground(ContextCompat.getDrawable(getApplicationContext(), isClaimed ? R.drawable.bg_reward : R.drawable.bg_reward_selected));
                mItemDayText4.setTextColor(ContextCompat.getColor(getApplicationContext(), isClaimed ? R.color.into_settings_category_general_items : R.color.fashion_white_95));
                mItemDone4.setVisibility(isClaimed ? View.VISIBLE : View.GONE);
                mItemRewardText4.setVisibility(isClaimed ? View.INVISIBLE : View.VISIBLE);

                mItem5.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                mItemDayText5.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));
                mItemDone5.setVisibility(View.GONE);

                mItem6.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                mItemDayText6.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));
                mItemDone6.setVisibility(View.GONE);

                mItem7.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                mItemDayText7.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));
                mItemDone7.setVisibility(View.GONE);

                break;

            case 5:
                mItem1.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                mItemDayText1.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));
                mItemDone1.setVisibility(View.VISIBLE);
                mItemRewardText1.setVisibility(View.INVISIBLE);

                mItem2.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                mItemDayText2.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));
                mItemDone2.setVisibility(View.VISIBLE);
                mItemRewardText2.setVisibility(View.INVISIBLE);

                mItem3.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                mItemDayText3.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));
                mItemDone3.setVisibility(View.VISIBLE);
                mItemRewardText3.setVisibility(View.INVISIBLE);

                mItem4.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                mItemDayText4.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));
                mItemDone4.setVisibility(View.VISIBLE);
                mItemRewardText4.setVisibility(View.INVISIBLE);

                mItem5.setBackground(ContextCompat.getDrawable(getApplicationContext(), isClaimed ? R.drawable.bg_reward : R.drawable.bg_reward_selected));
                mItemDayText5.setTextColor(ContextCompat.getColor(getApplicationContext(), isClaimed ? R.color.into_settings_category_general_items : R.color.fashion_white_95));
                mItemDone5.setVisibility(isClaimed ? View.VISIBLE : View.GONE);
                mItemRewardText5.setVisibility(isClaimed ? View.INVISIBLE : View.VISIBLE);

                mItem6.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                mItemDayText6.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));
                mItemDone6.setVisibility(View.GONE);

                mItem7.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                mItemDayText7.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));
                mItemDone7.setVisibility(View.GONE);
                break;

            case 6:
                mItem1.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                mItemDayText1.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));
                mItemDone1.setVisibility(View.VISIBLE);
                mItemRewardText1.setVisibility(View.INVISIBLE);

                mItem2.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                mItemDayText2.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));
                mItemDone2.setVisibility(View.VISIBLE);
                mItemRewardText2.setVisibility(View.INVISIBLE);

                mItem3.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                mItemDayText3.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));
                mItemDone3.setVisibility(View.VISIBLE);
                mItemRewardText3.setVisibility(View.INVISIBLE);

                mItem4.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                mItemDayText4.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));
                mItemDone4.setVisibility(View.VISIBLE);
                mItemRewardText4.setVisibility(View.INVISIBLE);

                mItem5.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                mItemDayText5.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));
                mItemDone5.setVisibility(View.VISIBLE);
                mItemRewardText5.setVisibility(View.INVISIBLE);

                mItem6.setBackground(ContextCompat.getDrawable(getApplicationContext(), isClaimed ? R.drawable.bg_reward : R.drawable.bg_reward_selected));
                mItemDayText6.setTextColor(ContextCompat.getColor(getApplicationContext(), isClaimed ? R.color.into_settings_category_general_items : R.color.fashion_white_95));
                mItemDone6.setVisibility(isClaimed ? View.VISIBLE : View.GONE);
                mItemRewardText6.setVisibility(isClaimed ? View.INVISIBLE : View.VISIBLE);

                mItem7.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                mItemDayText7.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));
                mItemDone7.setVisibility(View.GONE);
                break;

            case 7:

                mItem1.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                mItemDayText1.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));
                mItemDone1.setVisibility(View.VISIBLE);
                mItemRewardText1.setVisibility(View.INVISIBLE);

                mItem2.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                mItemDayText2.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));
                mItemDone2.setVisibility(View.VISIBLE);
                mItemRewardText2.setVisibility(View.INVISIBLE);

                mItem3.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                mItemDayText3.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));
                mItemDone3.setVisibility(View.VISIBLE);
                mItemRewardText3.setVisibility(View.INVISIBLE);

                mItem4.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                mItemDayText4.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));
                mItemDone4.setVisibility(View.VISIBLE);
                mItemRewardText4.setVisibility(View.INVISIBLE);

                mItem5.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                mItemDayText5.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));
                mItemDone5.setVisibility(View.VISIBLE);
                mItemRewardText5.setVisibility(View.INVISIBLE);

                mItem6.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
                mItemDayText6.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));
                mItemDone6.setVisibility(View.VISIBLE);
                mItemRewardText6.setVisibility(View.INVISIBLE);

                // On day 7 every earlier tile is ticked, so only the seventh tile depends on
                // isClaimed.
                mItem7.setBackground(ContextCompat.getDrawable(getApplicationContext(), isClaimed ? R.drawable.bg_reward : R.drawable.bg_reward_selected));
                mItemDayText7.setTextColor(ContextCompat.getColor(getApplicationContext(), isClaimed ? R.color.into_settings_category_general_items : R.color.fashion_white_95));
                mItemDone7.setVisibility(isClaimed ? View.VISIBLE : View.GONE);
                mItemRewardText7.setVisibility(isClaimed ? View.INVISIBLE : View.VISIBLE);
                break;
        }

    }

    /**
     * Works out the day to show from the stored day and the last claim date, updates the strike
     * and reset keys as needed, and draws through setDaySelected. It runs on create and again
     * after each collect.
     */
    public void initDailyReward() {

        ZonedDateTime nowLADateTime = ZonedDateTime.now(ZoneId.systemDefault());

        // Next local midnight written by the last collect; 0 when there is none.
        final long resetTime = Prefs.getLong("userRewardsClaimedReset", 0);

        // While the reset time is still ahead the button stays locked with a countdown; otherwise
        // the claim keys are removed so a new collect is allowed.
        if (resetTime > nowLADateTime.toInstant().toEpochMilli()) {
            startCountdownTimer();
        } else {
            // This removal must happen before isClaimed is read below, so a new day shows as
            // unclaimed.
            Prefs.remove("userRewardsClaimed");
            Prefs.remove("userRewardsClaimedReset");
        }


        // Written only when a reward is collected, so this is the date of the last claim, not of
        // the last visit.
        final long lastLoginTimeStamp = Prefs.getLong("lastLoginTimestamp", 0);
        final int currentDay = Prefs.getInt("userRewardsLastDay", 0);

        // The stored epoch milliseconds are converted to a date in the device zone, the same zone
        // used for today, so both dates compare as local calendar days.
        LocalDate lastLoginDate = ZonedDateTime.ofInstant(Instant.ofEpochMilli(lastLoginTimeStamp), ZoneId.systemDefault()).toLocalDate();
        LocalDate currentDate = nowLADateTime.toLocalDate();

        // The working day starts as the stored last-claimed day and is only changed locally; the
        // stored value moves only on collect or on a wrap or reset below.
        int lastDay = currentDay;

        // Read after the possible removal above, so it is true only while the reset time from the
        // last collect is still ahead.
        boolean isClaimed = Prefs.getBoolean("userRewardsClaimed", false);


        // Last claim yesterday: today is the next day of the week; for example stored 3 shows day
        // 4 unclaimed.
        if (currentDate.isEqual(lastLoginDate.plusDays(1))) {

            // The stored day is not written here; getDailyReward reads the old stored value, which
            // is the zero-based index of the day shown here.
            lastDay++;

            // A wrap past day 7 starts a new week and moves the stored strike up by one. When no
            // strike is stored, this counts up from 1.
            if (lastDay > 7) {
                // Clearing the stored day makes the next collect read 0, which is the first index
                // of the new strike.
                Prefs.remove("userRewardsLastDay");

                // A missing strike counts as 1, so the first wrap stores 2.
                int strikesCompleted = Prefs.getInt("currentStrike", 1);
                strikesCompleted++;
                Prefs.putInt("currentStrike", strikesCompleted);

                // Day 1 of the new strike; if the screen is opened again the same day, the stored
                // day is now 0, so this branch does not run twice.
                lastDay = 1;
            }


        } else if (currentDate.isEqual(lastLoginDate)) {
            // Same day as the last claim: the stored day is shown as it is, normally claimed.
            Log.d(TAG, "equal");

        } else {
            // Any other gap, including no claim yet, restarts the week and clears the strike, so
            // the next collect pays the first amount of strike 1.
            lastDay = 1;
            Prefs.remove("userRewardsLastDay");
            Prefs.remove("currentStrike");
        }

        // The default catches a stored day of 0 on the same date as the last claim, drawing it as
        // day 1.
        switch (lastDay) {
            case 1:
                setDaySelected(1, isClaimed);
                break;
            case 2:
                setDaySelected(2, isClaimed);
                break;
            case 3:
                setDaySelected(3, isClaimed);
                break;
            case 4:
                setDaySelected(4, isClaimed);
                break;
            case 5:
                setDaySelected(5, isClaimed);
                break;
            case 6:
                setDaySelected(6, isClaimed);
                break;
            case 7:
                setDaySelected(7, isClaimed);
                break;
            default:
                setDaySelected(1, isClaimed);
                break;

        }
    }


    /**
     * Returns the amount for the next collect from the stored day and strike, or 0 when today is
     * already claimed. The collect handler calls it before it moves the stored day forward.
     */
    public int getDailyReward() {

        ZonedDateTime nowLADateTime = ZonedDateTime.now(ZoneId.systemDefault());

        // The last claim date and the claimed flag together decide whether today is already paid.
        final long lastLoginTimeStamp = Prefs.getLong("lastLoginTimestamp", 0);
        final int currentDay = Prefs.getInt("userRewardsLastDay", 0);
        final int currentStrike = Prefs.getInt("currentStrike", 1);

        LocalDate lastLoginDate = ZonedDateTime.ofInstant(Instant.ofEpochMilli(lastLoginTimeStamp), ZoneId.systemDefault()).toLocalDate();
        LocalDate currentDate = nowLADateTime.toLocalDate();

        // Both must hold: a claimed flag left over from an earlier date does not block the payout
        // here.
        if (currentDate.isEqual(lastLoginDate) && Prefs.getBoolean("userRewardsClaimed", false)) {
            return 0;
        }

        final int daysSinceStrikeStart = currentDay + 1;
        final int strikesCompleted = daysSinceStrikeStart;
        Log.d(TAG, "aa daysSinceStrikeStart == " + daysSinceStrikeStart);
        Log.d(TAG, "aa strikesCompleted == " + strikesCompleted);

        int outcome = currentDay % 7;

        Log.d(TAG, "aa divider outcome == " + outcome);

        // index of today's reward within the current strike (strikes capped at 3)
        int baseStrikeAmount = (currentStrike > 3 ? 3 : currentStrike) * 7;
        // Equal to (strike - 1) * 7 + stored day; for example strike 2 with stored day 3 gives 14
        // - 4 = 10, which pays 6.
        int rewardIndex = baseStrikeAmount - (7 - currentDay);
        // The cap keeps the index inside the table: strike 3 or more with stored day 7 gives 21,
        // clamped to 20, which pays 10.
        return STRIKE_REWARDS[Math.min(rewardIndex, STRIKE_REWARDS.length - 1)];
    }

    /**
     * Text form of the time to the next local midnight; 5,400 seconds gives 01:30:00.
     */
    public String getTimeUntilNextDay() {
        ZonedDateTime nowLADateTime = ZonedDateTime.now(ZoneId.systemDefault());
        // Uses the same start-of-tomorrow calculation as the countdown, so the toast and the
        // button agree.
        ZonedDateTime nextMidnight = nowLADateTime.plusDays(1).with(LocalTime.MIDNIGHT);

        Duration duration = Duration.between(nowLADateTime, nextMidnight);
        long totalSeconds = duration.getSeconds();

        // Hours are not wrapped at 24, so exactly at midnight the text reads 24:00:00.
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;

        // Two-digit fields with the device locale, the same format the countdown uses.
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * Left empty, so a store request from the dialog does nothing on this screen.
     */
    @Override
    public void onOpenStore() { }

    @Override
    public void onPowerComplete(int type, int action, int topPosition) {
        // Only type 10 dismisses the dialog, and only its action 1 goes on to offer the rewarded
        // ad for today's reward.
        if (type == 10) {
            // Type 10 closes the dialog found under PowersDialog.TAG whatever the action, before
            // any ad is shown.
            dismissDialogFragmentSupport(PowersDialog.TAG);

            if (action == 1) {
                // Pays currentReward, the amount of the last collect in this activity instance.
                showRewardedAd(currentReward);
            }
        }
    }

    /**
     * Loads a rewarded ad and pays the given amount again when the user earns it. A failed load is
     * retried once; a second failure shows an error and resets the retry count.
     */
    private void showRewardedAd(int doublePointsReward) {
        // Another request while a load is pending only shows a toast and starts nothing.
        if (this.isVideoAdLoading) {
            Toast.makeText(this.getApplicationContext(), R.string.into_video_ads_sub_title_loading, Toast.LENGTH_SHORT).show();
            return;
        }

        // The loading toast appears only on the first attempt, so the automatic retry is silent.
        if (this.isVideoRetries == 0) {
            Toast.makeText(this.getApplicationContext(), R.string.into_video_ads_sub_title_loading2, Toast.LENGTH_SHORT).show();
        }

        // Set before the async load and cleared in both callbacks.
        this.isVideoAdLoading = true;

        // Each call makes a new request; the loaded ad is used once inside onAdLoaded and not kept
        // in a field.
        RewardedAd.load(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Cleared first so the retry below is not turned back by the loading check.
                isVideoAdLoading = false;

                // Trace: first failure moves 0 to 1 and calls again; second failure finds 1,
                // resets to 0 and shows the error, so each request makes at most two loads.
                if (isVideoRetries == 1) {
                    isVideoRetries = 0;
                    Toast.makeText(getApplicationContext(), R.string.into_video_ads_sub_title_error, Toast.LENGTH_SHORT).show();
                } else {
                    // The retry passes the same amount, so a reward paid on the second attempt
                    // equals the first request.
                    isVideoRetries += 1;
                    showRewardedAd(doublePointsReward);
                }
            }

            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                // A successful load ends the retry cycle for this request.
                isVideoAdLoading = false;
                isVideoRetries = 0;

                // When the ad is closed, whether or not a reward was earned, the skip notification
                // is posted through NotificationCenter.
                rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();

                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.cardsFragmentSkipButtonClicked);
                    }
                });

                // The lambda runs only when the ad reports an earned reward; the amount is the one
                // passed in, not the value of the ad's reward item.
                rewardedAd.show(DailyRewards.this, item -> {
                    int reward = doublePointsReward;
                    // Adds to the raw stored count, like the collect path, and only the display is
                    // clamped.
                    int updatedCount = Prefs.getInt("userCoins", 0) + reward;

                    Prefs.putInt("userCoins", updatedCount);
                    WorkLauncher.scheduleUpdatePowersAll(reward);

                    // Refreshes the balance from Prefs so the screen shows the stored total, not a
                    // local sum.
                    mTotalCredits.setText(String.valueOf(getCurrentCredits()));

                    Toast.makeText(getApplicationContext(), R.string.into_video_ads_sub_title_reward_doubled, Toast.LENGTH_SHORT).show();
                });
            }
        });
    }

    /**
     * Locks the collect button and shows the time left until the next local midnight, refreshed
     * each second. At the end it unlocks the button and clears the claim keys so a collect works
     * without reopening the screen.
     */
    private void startCountdownTimer() {
        // The button is disabled and dimmed before the timer starts, so it stays locked even
        // before the first tick.
        mBtnCollect.setEnabled(false);
        mBtnCollect.setAlpha(0.6f);

        // Cancelling first matters because initDailyReward and the collect handler can both call
        // this in one click.
        if (mCountDowntimer != null) {
            mCountDowntimer.cancel();
        }
        // The length is measured to midnight at call time, not taken from the stored reset time,
        // with a tick every 1000 ms.
        mCountDowntimer = new CountDownTimer(getTimeUntilNextDayInLong(), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Example: 3,723,000 ms left gives 1 hour, 2 minutes and 3 seconds, shown as
                // 01:02:03.
                long hours = millisUntilFinished / (1000 * 60 * 60);
                long minutes = (millisUntilFinished % (1000 * 60 * 60)) / (1000 * 60);
                long seconds = (millisUntilFinished % (1000 * 60)) / 1000;

                String formattedTime = String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
                mBtnCollectText.setText(getString(R.string.into_daily_reward_collected_btn, formattedTime));
            }

            @Override
            public void onFinish() {
                // Restores the enabled state and full opacity set aside when the timer started,
                // and puts back the claim label.
                mBtnCollect.setEnabled(true);
                mBtnCollect.setAlpha(1f);
                mBtnCollectText.setText(getString(R.string.into_btn_claim_credits));
                // Removes the same keys as initDailyReward after a passed reset, so the collect
                // check sees no claim for the new day.
                Prefs.remove("userRewardsClaimed");
                Prefs.remove("userRewardsClaimedReset");
            }
        }.start();
    }
}
