/*
 * Shows the user's daily free chat and game allowances, a countdown to the next local midnight,
 * and entry points for a subscription, profile verification and rewarded-video bonuses. On
 * creation, initData sets the daily maxima from the verification flag. checkForReset then compares
 * the current time with a stored reset time and, once it has passed, refills the "left" counters
 * and clears the per-day rewarded flags. All counters and flags live in Prefs, which each refresh
 * reads and writes. When the countdown reaches midnight it runs initData again, NotificationCenter
 * events for subscription success and verification status redraw the affected texts, and finish
 * saves the day-break switch.
 */
package com.jalravio.activities.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.jalravio.jobs.TimeService;
import com.jalravio.R;
import com.jalravio.activities.base.BaseActivity;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.typeface.SpannableBuilder;
import com.jalravio.utils.views.OnSingleClickListener;

import java.util.Locale;

import org.threeten.bp.LocalDateTime;
import org.threeten.bp.LocalTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;
import org.threeten.bp.temporal.ChronoUnit;

public class DailyActivity extends BaseActivity implements NotificationCenter.NotificationCenterDelegate {

    private ImageButton                 mBack;
    private ImageButton                 mReward;
    private TextView                    mChatsLeftHeaderText;
    private TextView                    mGamesLeftHeaderText;
    private TextView                    mChatsLeftText;
    private TextView                    mGamesLeftText;
    private TextView                    mWatchNowChat;
    private TextView                    mWatchNowGame;
    private SwitchCompat                mSwitchDayBreak;
    /**
     * Mirrors the day-break switch; Prefs only receives it in finish, so toggles are persisted
     * when the screen is closed through finish.
     */
    private boolean                     mNotifyDayBreak;
    private TextView                    mSubscriptionTitle;
    private CountDownTimer              mCountDownTimer;
    private TextView                    mDesc;
    private TextView                    mVerifyBtn;

    private TextView                    mInfoExtend;
    private TextView                    mVerifyText;
    private View                        mVerifyDot;

    /**
     * True while a RewardedAd.load call is in flight; further taps then only show a loading toast
     * instead of starting a second load.
     */
    private boolean                     isVideoAdLoading;
    /**
     * Counts failed loads in the current attempt: the first failure triggers one automatic retry,
     * and the second resets it to 0 and shows an error toast.
     */
    private int                         isVideoRetries;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The large-text preference chooses between two layouts; both must contain every view id
        // looked up in initViews, because the results are used without null checks.
        setContentView(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.activity_daily_large : R.layout.activity_daily);
        // Views must be bound before initData, which writes to them and, through checkForReset,
        // sets mDesc and starts the countdown.
        initViews();
        initDrawables();
        initData();
    }

    private void initViews() {
        mBack = findViewById(R.id.into_back);
        mBack.setOnClickListener(v -> finish());

        mReward = findViewById(R.id.into_rewards);
        mReward.setOnClickListener(v -> {
            final Intent intent = new Intent(this, DailyRewards.class);
            startActivity(intent);
            overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
        });

        mSubscriptionTitle = findViewById(R.id.into_unlock_title);

        mChatsLeftHeaderText = findViewById(R.id.into_added);
        mGamesLeftHeaderText = findViewById(R.id.into_fixed);
        mChatsLeftText = findViewById(R.id.into_feature_1_count);
        mGamesLeftText = findViewById(R.id.into_feature_2_count);

        mSwitchDayBreak = findViewById(R.id.into_switch_swipes);
        mSwitchDayBreak.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the field changes here; the preference is written later in finish.
                mNotifyDayBreak = buttonView.isChecked();
            }
        });

        mWatchNowChat = findViewById(R.id.into_feature_3_count);
        mWatchNowChat.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Each bonus, chat and game separately, can be claimed once per reset period;
                // initData clears this flag when checkForReset reports a new day.
                if (Prefs.getBoolean("userFreeDailyChatsRewardedUsed", false)) {
                    Toast.makeText(getApplicationContext(), R.string.into_video_ads_sub_title_reward_used, Toast.LENGTH_SHORT).show();
                    return;
                }
                // A separate approval flag in Prefs gates all rewarded ads; without it no load is
                // attempted.
                if (!Prefs.getBoolean("userAdsApproved", false)) {
                    Toast.makeText(getApplicationContext(), R.string.into_video_ads_sub_title_reward_video_not_approved, Toast.LENGTH_SHORT).show();
                    return;
                }
                // true routes the earned reward to the chat counter in onUserEarnedReward.
                showRewardedAd(true);
            }
        });

        mWatchNowGame = findViewById(R.id.into_feature_4_count);
        mWatchNowGame.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (Prefs.getBoolean("userFreeDailyGamesRewardedUsed", false)) {
                    Toast.makeText(getApplicationContext(), R.string.into_video_ads_sub_title_reward_used, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!Prefs.getBoolean("userAdsApproved", false)) {
                    Toast.makeText(getApplicationContext(), R.string.into_video_ads_sub_title_reward_video_not_approved, Toast.LENGTH_SHORT).show();
                    return;
                }
                // false routes the earned reward to the game counter.
                showRewardedAd(false);
            }
        });

        TextView mDayBreak = findViewById(R.id.into_swipes_text);
        mDayBreak.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Tapping the label toggles the switch, which fires its change listener and so
                // updates mNotifyDayBreak as well.
                onDayBreakClicked();
            }
        });

        ConstraintLayout mSubscriptionLayout = findViewById(R.id.into_plus);
        mSubscriptionLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                final Intent intent = new Intent(DailyActivity.this, SubscriptionActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            }
        });

        mDesc = findViewById(R.id.into_desc);

        mVerifyDot = findViewById(R.id.into_dot_5);
        mVerifyText = findViewById(R.id.into_feature_5);

        mVerifyBtn = findViewById(R.id.into_feature_5_count);
        mVerifyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent intent = new Intent(DailyActivity.this, VerifyActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            }
        });

        mInfoExtend = findViewById(R.id.into_info_extend);

        // Lets didReceivedNotification redraw the price line after a purchase; onDestroy removes
        // the observer.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localSubscriptionSuccess);
    }

    private void initDrawables() {
        // Both header buttons get their own selector drawable built with the same size and the
        // transparent and fashion_white_85 colors.
        Drawable backDrawable = Theme.createSimpleSelectorCircleDrawable(getResources().getDimensionPixelSize(R.dimen.into_register_back_drawable_size), ContextCompat.getColor(getApplicationContext(), R.color.transparent), ContextCompat.getColor(getApplicationContext(), R.color.fashion_white_85));
        Drawable rewardDrawable = Theme.createSimpleSelectorCircleDrawable(getResources().getDimensionPixelSize(R.dimen.into_register_back_drawable_size), ContextCompat.getColor(getApplicationContext(), R.color.transparent), ContextCompat.getColor(getApplicationContext(), R.color.fashion_white_85));

        mBack.setBackground(backDrawable);
        mReward.setBackground(rewardDrawable);
    }

    /**
     * Recomputes the allowances and redraws every counter; it runs on create and again from the
     * countdown's onFinish at midnight.
     */
    private void initData() {
        int isVerified = Prefs.getInt("userProfileVerified", 0);

        // Unverified users get 10 chats and 20 games per day; userProfileVerified == 1 raises this
        // to 15 and 25.
        int maxChats = 10;
        int maxGames = 20;
        if (isVerified == 1) {
            maxChats = 15;
            maxGames = 25;
        }

        // The maxima are rewritten on every call, so a verification change shows in the header on
        // the next refresh, while the left counters wait for the next reset.
        Prefs.putInt("userFreeDailyChats", maxChats);
        Prefs.putInt("userFreeDailyGames", maxGames);

        // Besides deciding whether a reset is due, checkForReset also starts the countdown, and
        // for subscribers it only sets a fixed description and returns false.
        boolean shouldSetForAll = checkForReset();

        // A new period refills both counters to the maxima and makes both rewarded bonuses
        // claimable again.
        if (shouldSetForAll) {
            Prefs.putInt("userFreeDailyChatsLeft", maxChats);
            Prefs.putInt("userFreeDailyGamesLeft", maxGames);
            Prefs.remove("userFreeDailyChatsRewardedUsed");
            Prefs.remove("userFreeDailyGamesRewardedUsed");
        }

        // Used bonuses are dimmed to 0.6 alpha, but the buttons stay clickable so the click
        // handler can explain with a toast.
        mWatchNowChat.setAlpha(Prefs.getBoolean("userFreeDailyChatsRewardedUsed", false) ? 0.6f : 1f);
        mWatchNowGame.setAlpha(Prefs.getBoolean("userFreeDailyGamesRewardedUsed", false) ? 0.6f : 1f);

        // Subscribers see unlimited texts; the stored free counters are left as they are.
        if (Prefs.getBoolean("userSubscriptionActive", false)) {
            mChatsLeftHeaderText.setText(getString(R.string.into_daily_use_chats_unlimited));
            mGamesLeftHeaderText.setText(getString(R.string.into_daily_use_games_unlimited));

            mChatsLeftText.setText(getString(R.string.into_daily_use_chats_unlimited_left));
            mGamesLeftText.setText(getString(R.string.into_daily_use_games_unlimited_left));
        } else {
            mChatsLeftHeaderText.setText(getString(R.string.into_daily_use_chats, Prefs.getInt("userFreeDailyChats", 10)));
            mGamesLeftHeaderText.setText(getString(R.string.into_daily_use_games, Prefs.getInt("userFreeDailyGames", 20)));

            mChatsLeftText.setText(getString(R.string.into_daily_use_chats_left, Prefs.getInt("userFreeDailyChatsLeft", 10)));
            mGamesLeftText.setText(getString(R.string.into_daily_use_games_left, Prefs.getInt("userFreeDailyGamesLeft", 20)));
        }

        // Verified users see the verify button dimmed and disabled; for unverified users it keeps
        // its layout state.
        if (isVerified == 1) {
            mVerifyBtn.setAlpha(0.6f);
            mVerifyBtn.setEnabled(false);
            mVerifyBtn.setText(getString(R.string.into_btn_verify));
            mVerifyBtn.setVisibility(View.VISIBLE);
        }

        // The day-break notification defaults to on when it has never been saved.
        mNotifyDayBreak = Prefs.getBoolean("userFreeDailyBreakNotification", true);
        mSwitchDayBreak.setChecked(mNotifyDayBreak);

        initSubscriptionText();

        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localVerifyStatusUpdate);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localSubscriptionSuccess);
    }

    private void initSubscriptionText() {
        // Non-subscribers get a three-part styled line: regular text, the weekly price and
        // currency in semibold with the plus color, then "!"; subscribers get a plain active text.
        if (!Prefs.getBoolean("userSubscriptionActive", false)) {
            // Base size is 11 dp, or 12 with large text; tablet options 1 and 2 both raise it to
            // 14, or 15 with large text.
            int fontSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 12 : 11);

            if (AndroidUtilities.getTabletOption() == 1) {
                fontSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
            } else if (AndroidUtilities.getTabletOption() == 2) {
                fontSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
            }

            // Price and currency fall back to string resources when Prefs has not stored them.
            String price = Prefs.getString("preferencesSubscriptionPriceWeek", getString(R.string.into_payment_default_price_week));
            String currency = Prefs.getString("preferencesSubscriptionCurrency", getString(R.string.into_payment_default_currency));

            SpannableBuilder builder = new SpannableBuilder();
            builder.createStyle().setColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items)).setDpSize(fontSize).setFont("fonts/Poppins-Regular.ttf").apply()
                    .append(getString(R.string.into_settings_subscription_desc_1)).append(" ")
                    .clearStyle();
            builder.createStyle().setColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_bg_plus)).setDpSize(fontSize).setFont("fonts/Poppins-SemiBold.ttf").apply()
                    .append(getString(R.string.into_subscription_amount, price, currency))
                    .clearStyle();
            builder.createStyle().setColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items)).setDpSize(fontSize).setFont("fonts/Poppins-Regular.ttf").apply()
                    .append("!").append(" ");

            mSubscriptionTitle.setText(builder.build());
        } else {
            mSubscriptionTitle.setText(getString(R.string.into_settings_subscription_is_active));
        }
    }

    /**
     * Formats a duration as hours and minutes only, leaves out zero parts and drops leftover
     * seconds; for example, 3725 gives 1 hour and 2 minutes, so "1h 2m " with a trailing space.
     * Any value under 60 returns an empty string.
     */
    private String getDesc(long seconds) {
        String desc = "";

        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        long seconds1 = seconds % 60;

        if (hours > 0) {
            desc += String.format(Locale.getDefault(),"%d%s ", hours, "h");
        }
        if (minutes > 0) {
            desc += String.format(Locale.getDefault(),"%d%s ", minutes, "m");
        }
        return desc;
    }

    // Returns true once per day, when the stored reset time (next local midnight) has passed
    private boolean checkForReset() {
        if (Prefs.getBoolean("userSubscriptionActive", false)) {
            mDesc.setText(getString(R.string.into_daily_use_desc_3));
        } else {
            ZonedDateTime now = ZonedDateTime.now(ZoneId.systemDefault());
            // The target is the start of tomorrow in the system zone; at 23:00 the difference
            // comes to 3600 seconds.
            ZonedDateTime zonedNextTarget = LocalDateTime.of(now.toLocalDate().plusDays(1), LocalTime.MIN).atZone(ZoneId.systemDefault());
            long secondsUntilTarget = ChronoUnit.SECONDS.between(now, zonedNextTarget);

            startCountDownTimer(secondsUntilTarget);

            // A never-set reset time reads as 0, which is always in the past, so the first visit
            // resets. After that the stored value is tomorrow's midnight in epoch milliseconds, so
            // later opens on the same day return false.
            if (now.toInstant().toEpochMilli() >= Prefs.getLong("userFreeDailyResetTime", 0)) {
                Prefs.putLong("userFreeDailyResetTime", zonedNextTarget.toInstant().toEpochMilli());
                return true;
            }
        }
        return false;
    }

    private void onDayBreakClicked() {
        mSwitchDayBreak.toggle();
    }

    private void showRewardedAd(final boolean isChat) {
        // Stops a second tap from starting a parallel load while one is pending.
        if (isVideoAdLoading) {
            Toast.makeText(getApplicationContext(), R.string.into_video_ads_sub_title_loading, Toast.LENGTH_SHORT).show();
            return;
        }

        // The loading toast appears only on the first attempt, not on the automatic retry.
        if (isVideoRetries == 0) {
            Toast.makeText(getApplicationContext(), R.string.into_video_ads_sub_title_loading2, Toast.LENGTH_SHORT).show();
        }
        isVideoAdLoading = true;
        RewardedAd.load(this, "ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // The flag is cleared first so that the retry below is not turned away by the
                // loading guard.
                isVideoAdLoading = false;
                // On the second consecutive failure it gives up with an error toast and resets the
                // counter; on the first it retries once with the same target.
                if (isVideoRetries == 1) {
                    isVideoRetries = 0;
                    Toast.makeText(getApplicationContext(), R.string.into_video_ads_sub_title_error, Toast.LENGTH_SHORT).show();
                } else {
                    isVideoRetries += 1;
                    showRewardedAd(isChat);
                }
            }

            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                isVideoAdLoading = false;
                isVideoRetries = 0;
                // The ad is shown as soon as it loads; there is no cached ad between taps.
                rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        // Posts cardsFragmentSkipButtonClicked whenever the ad is dismissed,
                        // whether or not a reward was earned.
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.cardsFragmentSkipButtonClicked);
                    }
                });

                rewardedAd.show(DailyActivity.this, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                        View v;
                        if (isChat) {
                            // Adds 2 to the stored count, so 10 left becomes 12, which can exceed
                            // the daily maximum; the default of 5 applies only when the key was
                            // never written.
                            int chatsLeft = Prefs.getInt("userFreeDailyChatsLeft", 5) + 2;
                            Prefs.putInt("userFreeDailyChatsLeft", chatsLeft);
                            mChatsLeftText.setText(getString(R.string.into_daily_use_chats_left, chatsLeft));
                            // Marking the bonus used blocks another claim until checkForReset
                            // starts a new period.
                            Prefs.putBoolean("userFreeDailyChatsRewardedUsed", true);
                            v = mWatchNowChat;
                        } else {
                            int gamesLeft = Prefs.getInt("userFreeDailyGamesLeft", 10) + 2;
                            Prefs.putInt("userFreeDailyGamesLeft", gamesLeft);
                            mGamesLeftText.setText(getString(R.string.into_daily_use_games_left, gamesLeft));
                            // Same flow as the chat branch, applied to the game counter and its
                            // own flag.
                            Prefs.putBoolean("userFreeDailyGamesRewardedUsed", true);
                            v = mWatchNowGame;
                        }
                        v.setAlpha(0.6f);
                        Toast.makeText(getApplicationContext(), isChat ? R.string.into_video_ads_sub_title_reward_chat : R.string.into_video_ads_sub_title_reward_game, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    private void startCountDownTimer(long seconds) {
        // Ticks every second for the given number of seconds; each tick shows the remaining time
        // through getDesc, rounded down to whole minutes.
        mCountDownTimer = new CountDownTimer(seconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mDesc.setText(getString(R.string.into_daily_use_desc, getDesc(millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                // At midnight initData runs again, which calls checkForReset, refills the counters
                // and starts a countdown to the following midnight.
                mDesc.setText(getString(R.string.into_daily_use_desc_2));
                initData();
            }
        }.start();
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == NotificationCenter.localSubscriptionSuccess) {
            // Subscription success redraws only the price or active line; the counters change when
            // initData next runs.
            initSubscriptionText();
        } else if (id == NotificationCenter.localVerifyStatusUpdate) {
            // args[0] must be an Integer verification status; only the value 1 changes the screen.
            int isVerified = (int) args[0];
            if (isVerified == 1) {
                if (!Prefs.getBoolean("userSubscriptionActive", false)) {
                    // Redraws from the stored values without recomputing the maxima, so the header
                    // shows what the last initData stored.
                    mChatsLeftHeaderText.setText(getString(R.string.into_daily_use_chats, Prefs.getInt("userFreeDailyChats", 5)));
                    mGamesLeftHeaderText.setText(getString(R.string.into_daily_use_games, Prefs.getInt("userFreeDailyGames", 10)));

                    mChatsLeftText.setText(getString(R.string.into_daily_use_chats_left, Prefs.getInt("userFreeDailyChatsLeft", 5)));
                    mGamesLeftText.setText(getString(R.string.into_daily_use_games_left, Prefs.getInt("userFreeDailyGamesLeft", 10)));
                }

                // Hides the verify dot, text and button once the profile is verified.
                mVerifyDot.setVisibility(View.GONE);
                mVerifyText.setVisibility(View.GONE);
                mVerifyBtn.setVisibility(View.GONE);

                mInfoExtend.setText(getString(R.string.into_daily_extend_desc2));
            }
        }
    }

    @Override
    public void finish() {
        // The day-break switch is saved on leave; while it is on, TimeService keeps the midnight
        // check armed.
        Prefs.putBoolean("userFreeDailyBreakNotification", mNotifyDayBreak);
        // The service starts with the "foreground" action only while the switch is on; turning the
        // switch off does not stop an already running service here.
        if (mNotifyDayBreak) startService(new Intent(this, TimeService.class).setAction("foreground"));
        super.finish();
        // Slides in the opposite direction to the forward transitions used when opening the other
        // screens.
        overridePendingTransition(R.anim.into_anim_slide_from_left, R.anim.into_anim_slide_to_right);
    }

    @Override
    public void onDestroy() {
        // Cancelling the timer keeps its onFinish from touching views or Prefs after the screen is
        // destroyed.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localVerifyStatusUpdate);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localSubscriptionSuccess);
        super.onDestroy();
    }
}
