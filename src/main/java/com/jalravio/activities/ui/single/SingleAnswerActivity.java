/*
 * Shows one truth-or-dare prompt for a single-player game held in a TordObject, lets the player
 * shuffle it or mark it done, and draws each new prompt at random from a bundled JSON asset chosen
 * by language and by the truth or dare choice. onCreate calls initViews to bind views and
 * listeners. It then styles the buttons, loads the game from saved state or from the launching
 * intent, and sets up ads. After each stored change the game object is read again through helper,
 * so the shown text, the speech and the stored row agree. Counters kept in Prefs put guests on an
 * hourly cooldown, space out interstitial ads and trigger the rate dialog. Bottom sheets change
 * the content level, language, speech and truth/dare choice, or delete the game, while
 * NotificationCenter observers let other screens close this one or dismiss its register sheet.
 */
package com.jalravio.activities.ui.single;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.R;
import com.jalravio.activities.base.BaseActivity;
import com.jalravio.activities.login.LoginActivity;
import com.jalravio.activities.register.LaunchActivity;
import com.jalravio.activities.ui.HelpActivity;
import com.jalravio.activities.ui.LockTillVerifiedActivity;
import com.jalravio.activities.ui.NewUpdateActivity;
import com.jalravio.app.DareApp;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.BottomSheet;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.media.camera.components.BackupImageView;
import com.jalravio.media.imageloader.UserConfig;
import com.jalravio.objects.TordObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.ViewUtil;
import com.jalravio.utils.speech.Speakerbox;
import com.jalravio.utils.typeface.SpannableBuilder;
import com.jalravio.utils.views.OnSingleClickListener;
import com.jalravio.utils.views.rate.AppRate;
import com.makeramen.roundedimageview.RoundedImageView;
import com.petersamokhin.android.floatinghearts.HeartsView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the NotificationCenter delegate so that didReceivedNotification receives the two
 * events registered at the end of initViews.
 */
public class SingleAnswerActivity extends BaseActivity implements NotificationCenter.NotificationCenterDelegate {

    public static final String TAG = "SingleAnswerActivity";

    /**
     * Praise messages. A random one is toasted after each done press that does not end in an
     * interstitial. This is a raw list, so entries are cast back to String when read.
     */
    private final ArrayList greatList = new ArrayList();
    /**
     * Drawable resource ids stored as boxed Integers; loadEmoticon unboxes one at random for the
     * floating-hearts view.
     */
    private final ArrayList drawableList = new ArrayList();
    /**
     * Every question that loadQuestion has shown in this activity instance, used to keep repeats
     * out of later draws; it starts empty and only grows here.
     */
    private final ArrayList historyList = new ArrayList();
    private ImageView mTitleIcon;
    private AdView mAdView;
    private TextView mTitleText;
    /**
     * Set when a notification finishes this activity while it is in the background; finish() then
     * skips its slide animation.
     */
    private boolean mFinishing;
    /**
     * True between onResume and onPause; decides whether localTordFinishActivity closes this
     * screen.
     */
    private boolean isInFront;
    private HeartsView mHearts;
    /**
     * Handler that holds delayed speech. loadQuestion and onDestroy clear its queue so that
     * pending speech for an older prompt is dropped.
     */
    private Handler mHandler;
    private TextView mSubTitleText;
    private AppCompatImageView mSeparator;
    /**
     * Content level 1 to 4 used to filter questions. It is seeded from the game in initFieldData
     * and changed in onSettingClicked, which also persists it.
     */
    private int mNewContent;
    private ImageButton mWorld;
    private BackupImageView mProfilePhoto;
    private ImageButton mMore;
    private ConstraintLayout mBtnDone;
    /**
     * Latest register sheet, kept so that didReceivedNotification can dismiss it when the user key
     * changes.
     */
    private BottomSheet mRegisterSheet;
    private FloatingActionButton mShuffle;
    private RoundedImageView mBtnDare;
    private RoundedImageView mBtnTruth;
    private TextView mDareText;
    private ImageButton mSpeak;
    private Speakerbox mSpeakerBox;
    private ImageView mSubmitBg;
    private ImageButton mBack;
    /**
     * Current game. After each stored change it is replaced by a fresh read from helper, so its
     * getters return the updated choice and ask text.
     */
    private TordObject mTordObject;
    private TextView mUsername;
    /**
     * Interstitial that is ready to show, or null while none is loaded, after one has been
     * dismissed, or after one failed to show.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * True while an interstitial is on screen, so a second call to showFullScreenAd does nothing.
     */
    private boolean isFullScreenAdShown = false;

    /**
     * Hides the banner for subscribers and for users who lack either ad approval flag; otherwise
     * it loads the banner and preloads an interstitial. The same three flags guard pause, resume
     * and destroy in the lifecycle methods below.
     */
    private void initAds() {
        if (Prefs.getBoolean("userSubscriptionActive", false)) {
            mAdView.setVisibility(View.GONE);
            return;
        }

        if (!Prefs.getBoolean("userAdsApproved", false) || !Prefs.getBoolean("userAdsConsentApproved", false)) {
            mAdView.setVisibility(View.GONE);
            return;
        }

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        loadFullAds();
    }

    /**
     * On recreation it restores state; otherwise it reads the parcelable game from the intent
     * extras. Without a game the activity finishes before any toolbar or field code touches
     * mTordObject. It runs after initViews, so every view it fills is already bound.
     */
    private void initData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        } else if (getIntent() != null && getIntent().getExtras() != null) {
            mTordObject = getIntent().getExtras().getParcelable("tordObject");
        }
        if (mTordObject == null) {
            finish();
            return;
        }
        initToolbarData();
        initFieldData();
    }

    /**
     * Gives the four round toolbar buttons a 42 dp circular selector background built from
     * colorPrimary and fashion_white_85. Each button gets its own Drawable because views that
     * share one Drawable instance also share its state and bounds.
     */
    private void initDrawables() {
        final Drawable drawable = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(SingleAnswerActivity.this, R.color.colorPrimary), ContextCompat.getColor(SingleAnswerActivity.this, R.color.fashion_white_85));
        final Drawable speakDrawable = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(SingleAnswerActivity.this, R.color.colorPrimary), ContextCompat.getColor(SingleAnswerActivity.this, R.color.fashion_white_85));
        final Drawable moreDrawable = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(SingleAnswerActivity.this, R.color.colorPrimary), ContextCompat.getColor(SingleAnswerActivity.this, R.color.fashion_white_85));
        final Drawable worldDrawable = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(SingleAnswerActivity.this, R.color.colorPrimary), ContextCompat.getColor(SingleAnswerActivity.this, R.color.fashion_white_85));
        mBack.setBackground(drawable);
        mSpeak.setBackground(speakDrawable);
        mWorld.setBackground(worldDrawable);
        mMore.setBackground(moreDrawable);
    }

    /**
     * Seeds the content level and applies the truth styling when the choice is 1; for any other
     * choice the layout's default styling stays. A stored prompt for the current choice is shown
     * as it is; when none is stored, loadQuestion picks one.
     */
    private void initFieldData() {
        mNewContent = mTordObject.getGameContent();
        if (mTordObject.getTordChoice() == 1) {
            mSubTitleText.setText(getString(R.string.into_dare_group_reply_truth));
            mTitleText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_dare_btn_tord_truth_title_text));
            mSeparator.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.into_dare_btn_tord_truth_title_text));
            mTitleText.setText(getString(R.string.into_dare_submit_truth));
            mTitleIcon.setImageResource(R.drawable.into_ic_dares_submit_truth_title_icon);
            mBtnDare.setVisibility(View.GONE);
            mBtnTruth.setVisibility(View.VISIBLE);
            mSubmitBg.setImageResource(R.drawable.into_ic_dares_submit_truth_bg);
            mShuffle.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getApplicationContext(), R.color.into_dare_btn_tord_truth_title_text)));
            mShuffle.setRippleColor(ContextCompat.getColor(getApplicationContext(), R.color.into_dare_btn_tord_truth_title_text_pressed));
        }
        // Choice 1 reads the truth text and any other choice reads the dare text; the same
        // selection is repeated for display and for speech.
        if (!TextUtils.isEmpty(mTordObject.getTordChoice() == 1 ? mTordObject.getGameAskTruthText() : mTordObject.getGameAskDareText())) {
            mDareText.setText(mTordObject.getTordChoice() == 1 ? mTordObject.getGameAskTruthText() : mTordObject.getGameAskDareText());
            if (Prefs.getBoolean("speakerSingle", false)) {
                // The 150 ms delay is posted through mHandler, so loadQuestion's
                // removeCallbacksAndMessages cancels it if a new prompt arrives first.
                mHandler.postDelayed(() -> mSpeakerBox.play(mTordObject.getTordChoice() == 1 ? mTordObject.getGameAskTruthText() : mTordObject.getGameAskDareText()), 150);
            }
        } else {
            loadQuestion();
        }
    }

    /**
     * With no user key stored, shows the guest label and the placeholder avatar. With a key, shows
     * the stored small profile picture and the username with its first letter upper-cased, so
     * player1 becomes Player1.
     */
    private void initToolbarData() {
        int profilePhotoSize = AndroidUtilities.dp(20);
        String photoSize = "48_48";
        // On tablets the corner radius is 22.5 dp and the size string is 60_60, instead of 20 dp
        // and 48_48.
        if (AndroidUtilities.getTabletOption() > 0) {
            profilePhotoSize = AndroidUtilities.dp(22.5f);
            photoSize = "60_60";
        }
        String username = getString(R.string.into_btn_single);
        String profilePhoto = null;
        if (!TextUtils.isEmpty(Prefs.getString("userKey", null))) {
            profilePhoto = Prefs.getString("userProfilePictureSmall", null);
            username = Prefs.getString("username", null);
            // Needs a non-null username of at least one character whenever a user key is stored;
            // substring(0, 1) and substring(1) then split off the first letter.
            String firstName = username.substring(0, 1).toUpperCase();
            String nameEnd = username.substring(1);
            username = firstName + nameEnd;
        }
            mUsername.setText(username);
            mProfilePhoto.setRoundRadius(profilePhotoSize);
            mProfilePhoto.setPivotX(0f);
            mProfilePhoto.setPivotY(0f);
            mProfilePhoto.setImage(profilePhoto, photoSize, ContextCompat.getDrawable(getApplicationContext(), R.drawable.into_avatar_placeholder_small));
    }

    /**
     * If the verification lock or update flag is set, it opens the matching screen and finishes,
     * returning before any view is bound or any observer is registered; onCreate checks
     * isFinishing to stop there. Otherwise it fills the praise and emoticon lists, binds the
     * views, wires every listener and registers two notification observers.
     */
    private void initViews() {
        if (Prefs.getBoolean("lockedUntilVerified", false)) {
            Intent intent = new Intent(getApplicationContext(), LockTillVerifiedActivity.class);
            startActivity(intent);
            finish();
            return;
        } else if (Prefs.getBoolean("lockedUntilUpdated", false)) {
            Intent intent = new Intent(getApplicationContext(), NewUpdateActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        greatList.add(getString(R.string.into_great_0));
        greatList.add(getString(R.string.into_great_1));
        greatList.add(getString(R.string.into_great_2));
        greatList.add(getString(R.string.into_great_3));
        greatList.add(getString(R.string.into_great_4));
        greatList.add(getString(R.string.into_great_5));
        greatList.add(getString(R.string.into_great_6));
        greatList.add(getString(R.string.into_great_7));
        greatList.add(getString(R.string.into_great_8));
        greatList.add(getString(R.string.into_great_9));
        greatList.add(getString(R.string.into_great_9));
        greatList.add(getString(R.string.into_great_10));
        greatList.add(getString(R.string.into_great_11));
        greatList.add(getString(R.string.into_great_12));
        greatList.add(getString(R.string.into_great_13));
        greatList.add(getString(R.string.into_great_14));
        greatList.add(getString(R.string.into_great_15));

        drawableList.add(R.drawable.into_ic_reaction_31);
        drawableList.add(R.drawable.into_ic_reaction_33);
        drawableList.add(R.drawable.into_ic_reaction_35);
        drawableList.add(R.drawable.into_ic_reaction_36);
        drawableList.add(R.drawable.into_ic_reaction_40);
        drawableList.add(R.drawable.into_ic_reaction_49);
        drawableList.add(R.drawable.into_ic_reaction_52);
        drawableList.add(R.drawable.into_ic_reaction_54);
        drawableList.add(R.drawable.into_ic_reaction_92);
        drawableList.add(R.drawable.into_ic_reaction_88);
        drawableList.add(R.drawable.into_ic_reaction_23);
        drawableList.add(R.drawable.into_ic_reaction_64);
        drawableList.add(R.drawable.into_ic_reaction_65);
        drawableList.add(R.drawable.into_ic_reaction_105);
        drawableList.add(R.drawable.into_ic_reaction_105);
        drawableList.add(R.drawable.into_ic_reaction_1);
        drawableList.add(R.drawable.into_ic_reaction_20);
        // The no-argument Handler uses the looper of the calling thread, which is the main thread
        // when called from onCreate.
        mHandler = new Handler();
        mHearts = findViewById(R.id.heartsView);
        mSubmitBg = findViewById(R.id.into_submit_bg);
        mTitleText = findViewById(R.id.into_title_text);
        mTitleIcon = findViewById(R.id.into_title_icon);
        mSeparator = findViewById(R.id.into_truth_line);
        mBtnDare = findViewById(R.id.into_btn_ping);
        mBtnTruth = findViewById(R.id.into_btn_ping2);
        mSubTitleText = findViewById(R.id.subtitle);
        // Built on the application instance rather than on this activity, and released in
        // onDestroy through shutdown.
        mSpeakerBox = new Speakerbox(DareApp.getInstance());
        mWorld = findViewById(R.id.into_world);
        mWorld.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                showLanguage();
            }
        });
        mAdView = findViewById(R.id.adView);
        mShuffle = findViewById(R.id.into_shuffle);
        // Shuffle draws a new prompt without counting as done. Guests first pass the cooldown
        // check. Subscribers and users without both ad approvals then go straight to loadQuestion,
        // and for everyone else every 30th press shows an interstitial instead.
        mShuffle.setOnClickListener(v -> {
            if (TextUtils.isEmpty(Prefs.getString("userKey", null))) {
                long userSinglePlayerNoAccountTimeOut = Prefs.getLong("userSinglePlayerNoAccountTimeOut", 0);
                long currentTime = AndroidUtilities.getCurrentTime();
                // While the stored timeout lies in the future the press is refused: the register
                // sheet opens and a toast shows the time remaining.
                if (currentTime < userSinglePlayerNoAccountTimeOut) {
                    showRegisterDialog();
                    long diff = userSinglePlayerNoAccountTimeOut - currentTime;
                    // For 125000 ms left, seconds is 125 % 60 = 5 and minutes is 2 % 60 = 2,
                    // giving 02 m and 05 s; the modulo drops any whole hours.
                    int seconds = (int) (diff / 1000) % 60;
                    int minutes = (int) ((diff / (1000 * 60)) % 60);
                    String timer = String.format("%02d m and %02d s", minutes, seconds);
                    Toast.makeText(getApplicationContext(), getString(R.string.into_dare_play_again_in, timer), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // The guest count shares its key with the done button. When a press raises it
                    // to 11, a one-hour timeout of 3600000 ms starts and the count is removed;
                    // that press itself still goes on to load a question.
                    int userSinglePlayerNoAccountCount = Prefs.getInt("userSinglePlayerNoAccountCount", 0);
                    userSinglePlayerNoAccountCount++;
                    Prefs.putInt("userSinglePlayerNoAccountCount", userSinglePlayerNoAccountCount);
                    if (userSinglePlayerNoAccountCount > 10) {
                        userSinglePlayerNoAccountTimeOut = AndroidUtilities.getCurrentTime() + 3600000L;
                        Prefs.putLong("userSinglePlayerNoAccountTimeOut", userSinglePlayerNoAccountTimeOut);
                        Prefs.remove("userSinglePlayerNoAccountCount");
                    }
                }
            }
            if (Prefs.getBoolean("userSubscriptionActive", false)) {
                loadQuestion();
                return;
            }
            if (!Prefs.getBoolean("userAdsApproved", false) || !Prefs.getBoolean("userAdsConsentApproved", false)) {
                loadQuestion();
                return;
            }
            // Counts ad-eligible shuffles. At 30 the count is removed so the cycle starts again
            // from zero. On that press no question is loaded here, and showFullScreenAd does
            // nothing when no interstitial is ready.
            int userAdCountShuffle = Prefs.getInt("userAdCountShuffle", 0);
            userAdCountShuffle++;
            Prefs.putInt("userAdCountShuffle", userAdCountShuffle);
            if (userAdCountShuffle >= 30) {
                showFullScreenAd();
                Prefs.remove("userAdCountShuffle");
            } else {
                loadQuestion();
            }
        });
        mBack = findViewById(R.id.into_back);
        // Back goes through onBackPressed, and the finish override below adds the slide-out
        // animation.
        mBack.setOnClickListener(v -> onBackPressed());
        mUsername = findViewById(R.id.into_username);
        // Tapping the toolbar or the avatar opens the register sheet, but only for guests, as
        // onToolbarClicked checks.
        findViewById(R.id.into_toolbar).setOnClickListener(v -> onToolbarClicked());
        mProfilePhoto = findViewById(R.id.into_image);
        mProfilePhoto.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onToolbarClicked();
            }
        });
        mDareText = findViewById(R.id.into_truth_text);
        mSpeak = findViewById(R.id.into_speak);
        mSpeak.setOnClickListener(v -> onSpeakCLicked());
        mMore = findViewById(R.id.into_more);
        mMore.setOnClickListener(v -> onMoreClicked());
        mBtnDone = findViewById(R.id.into_btn_ping_holder);
        // Done stamps the current time on the game row, bumps the rate-dialog count and applies
        // the same guest cooldown as shuffle. It then praises the player with a random message and
        // a floating emoticon and loads the next prompt. For ad-eligible users every 15th press
        // shows an interstitial in place of the praise and the new prompt.
        mBtnDone.setOnClickListener(v -> {
            // The timestamp is written before any early return, so a guest press that is refused
            // still updates it.
            helper.updateTordLastUpdatedTime(mTordObject.getGameId(), AndroidUtilities.getCurrentTime());
            int userSinglePlayerRateDialog = Prefs.getInt("userSinglePlayerRateDialog", 0);
            userSinglePlayerRateDialog++;
            Prefs.putInt("userSinglePlayerRateDialog", userSinglePlayerRateDialog);
            // Because it tests equality, the rate dialog appears only on the press that brings the
            // stored count to 7; later presses move past it.
            if (userSinglePlayerRateDialog == 7) {
                AppRate.with(SingleAnswerActivity.this)
                        .showRateDialog(SingleAnswerActivity.this);
            }
            if (TextUtils.isEmpty(Prefs.getString("userKey", null))) {
                long userSinglePlayerNoAccountTimeOut = Prefs.getLong("userSinglePlayerNoAccountTimeOut", 0);
                long currentTime = AndroidUtilities.getCurrentTime();
                if (currentTime < userSinglePlayerNoAccountTimeOut) {
                    showRegisterDialog();
                    long diff = userSinglePlayerNoAccountTimeOut - currentTime;
                    int seconds = (int) (diff / 1000) % 60;
                    int minutes = (int) ((diff / (1000 * 60)) % 60);
                    // Same arithmetic as in the shuffle listener, with the units spelled out in
                    // full.
                    String timer = String.format("%02d minutes and %02d seconds", minutes, seconds);
                    Toast.makeText(getApplicationContext(), getString(R.string.into_dare_play_again_in, timer), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    int userSinglePlayerNoAccountCount = Prefs.getInt("userSinglePlayerNoAccountCount", 0);
                    userSinglePlayerNoAccountCount++;
                    Prefs.putInt("userSinglePlayerNoAccountCount", userSinglePlayerNoAccountCount);
                    if (userSinglePlayerNoAccountCount > 10) {
                        userSinglePlayerNoAccountTimeOut = AndroidUtilities.getCurrentTime() + 3600000L;
                        Prefs.putLong("userSinglePlayerNoAccountTimeOut", userSinglePlayerNoAccountTimeOut);
                        Prefs.remove("userSinglePlayerNoAccountCount");
                    }
                }
            }
            // Subscribers, and users without both ad approvals below, always get praise and a new
            // prompt here without touching the ad counter.
            if (Prefs.getBoolean("userSubscriptionActive", false)) {
                int index = new Random().nextInt(greatList.size());
                String randomItem = (String) greatList.get(index);
                Toast.makeText(getApplicationContext(), randomItem, Toast.LENGTH_SHORT).show();
                loadEmoticon();
                loadQuestion();
                return;
            }
            if (!Prefs.getBoolean("userAdsApproved", false) || !Prefs.getBoolean("userAdsConsentApproved", false)) {
                int index = new Random().nextInt(greatList.size());
                String randomItem = (String) greatList.get(index);
                Toast.makeText(getApplicationContext(), randomItem, Toast.LENGTH_SHORT).show();
                loadEmoticon();
                loadQuestion();
                return;
            }
            // This counter is separate from shuffle's and has a threshold of 15. It is removed
            // after the ad so the next cycle starts at zero.
            int userAdCountDone = Prefs.getInt("userAdCountDone", 0);
            userAdCountDone++;
            Prefs.putInt("userAdCountDone", userAdCountDone);
            if (userAdCountDone >= 15) {
                showFullScreenAd();
                Prefs.remove("userAdCountDone");
            } else {
                int index = new Random().nextInt(greatList.size());
                String randomItem = (String) greatList.get(index);
                Toast.makeText(getApplicationContext(), randomItem, Toast.LENGTH_SHORT).show();
                loadEmoticon();
                loadQuestion();
            }
        });
        // Language ids 1 to 4 each pick a flag icon, and any other value falls through to the icon
        // for 5. This matches the asset fallback in loadQuestion and the option order in
        // showLanguage.
        int languageId = Prefs.getInt("preferenceLanguage", 1);
        if (languageId == 1) {
            mWorld.setImageResource(R.drawable.msg_language);
        } else if (languageId == 2) {
            mWorld.setImageResource(R.drawable.msg_spanish);
        } else if (languageId == 3) {
            mWorld.setImageResource(R.drawable.msg_france);
        } else if (languageId == 4) {
            mWorld.setImageResource(R.drawable.msg_german);
        } else {
            mWorld.setImageResource(R.drawable.msg_nl);
        }
        // Both observers are removed again in onDestroy; didReceivedNotification handles each id.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUserKeyChanged);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordFinishActivity);
    }

    /**
     * Picks a random emoticon resource, decodes it to a Bitmap and emits it as a floating heart,
     * using an id from AndroidUtilities.getID. The pick and the decode run on a new Thread on each
     * call.
     */
    private void loadEmoticon() {
        final Thread thread = new Thread(() -> {
            int index = new Random().nextInt(drawableList.size());
            int emoticon = (int) drawableList.get(index);
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), emoticon);
            mHearts.emitHeart(new HeartsView.Model(AndroidUtilities.getID(), bitmap));
        });
        thread.start();
    }

    /**
     * Loads one interstitial asynchronously. The result reaches mInterstitialAd through the
     * callback, so right after this call showFullScreenAd may still find it null. Called from
     * initAds and again after each dismissed ad.
     */
    private void loadFullAds() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000", adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.d(TAG, loadAdError.toString());
                        mInterstitialAd = null;
                    }
                });
    }

    /**
     * Reads the whole asset for the current choice and language and keeps entries whose content
     * equals mNewContent and whose text is not yet in historyList; one of them is shown at random.
     * The pick is stored through helper, mTordObject is read again so speech and later calls see
     * the new text, and the game list is told to refresh. Any failure, including IO, JSON or
     * number parsing, is recorded to Crashlytics and logged, and the previous prompt stays on
     * screen.
     */
    private void loadQuestion() {
        try {
            // Drops pending delayed speech from an earlier prompt before a new one can be queued.
            mHandler.removeCallbacksAndMessages(null);
            int languageId = Prefs.getInt("preferenceLanguage", 1);
            InputStream is = null;
            if (mTordObject.getTordChoice() == 1) {
                // Choice 1 uses the truth files and any other choice the dares files. Language 1
                // has no suffix, 2 to 4 map to es, fr and de, and any other id maps to nl.
                if (languageId == 1) {
                    is = getApplicationContext().getAssets().open("truth_db.json");
                } else if (languageId == 2) {
                    is = getApplicationContext().getAssets().open("truth_db_es.json");
                } else if (languageId == 3) {
                    is = getApplicationContext().getAssets().open("truth_db_fr.json");
                } else if (languageId == 4) {
                    is = getApplicationContext().getAssets().open("truth_db_de.json");
                } else {
                    is = getApplicationContext().getAssets().open("truth_db_nl.json");
                }
            } else {
                if (languageId == 1) {
                    is = getApplicationContext().getAssets().open("dares_db.json");
                } else if (languageId == 2) {
                    is = getApplicationContext().getAssets().open("dares_db_es.json");
                } else if (languageId == 3) {
                    is = getApplicationContext().getAssets().open("dares_db_fr.json");
                } else if (languageId == 4) {
                    is = getApplicationContext().getAssets().open("dares_db_de.json");
                } else {
                    is = getApplicationContext().getAssets().open("dares_db_nl.json");
                }
            }
            // The buffer is sized from available() and filled by one read call, then decoded as
            // UTF-8.
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();
            String json = new String(buffer, StandardCharsets.UTF_8);
            List<String> questionsList = new ArrayList<>();
            // Expects a JSON array of objects, where content is a string holding an integer and
            // value is the prompt text; objects missing either key are skipped.
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (jsonObject != null && jsonObject.has("content") && jsonObject.has("value")) {
                    int newContent = Integer.parseInt(jsonObject.getString("content"));
                    // For example, with mNewContent 3, only entries whose content is the string 3
                    // are candidates.
                    if (newContent == mNewContent) {
                        String question = (jsonObject.getString("value"));
                        if (!historyList.contains(question)) {
                            questionsList.add(question);
                        }
                    }
                }
            }
            // If every candidate has already been shown, the list is empty and nextInt(0) throws
            // IllegalArgumentException; the catch block handles it and the prompt does not change.
            int index = new Random().nextInt(questionsList.size());
            String question = questionsList.get(index);
            // Recorded before storing, so the same text is left out of later draws in this
            // activity.
            historyList.add(question);
            if (mTordObject.getTordChoice() == 1) {
                helper.updateAskTruthText(mTordObject.getGameId(), question);
            } else {
                helper.updateAskDareText(mTordObject.getGameId(), question);
            }
            mDareText.setText(question);
            // Read again after the update so that mTordObject carries the new ask text, which the
            // delayed speech below and onSpeakCLicked both use.
            mTordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
            // Posted through runOnUIThread so observers receive the refresh on the main thread.
            AndroidUtilities.runOnUIThread(() -> {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, mTordObject.getGameId());
            });
            if (Prefs.getBoolean("speakerSingle", false)) {
                mHandler.postDelayed(() -> mSpeakerBox.play(mTordObject.getTordChoice() == 1 ? mTordObject.getGameAskTruthText() : mTordObject.getGameAskDareText()), 150);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.d(TAG, "Error == " + e.getLocalizedMessage());
        }
    }

    /**
     * Opens the options sheet, whose layout depends on the large-text preference, with four active
     * rows: change content level, toggle speech, switch between truth and dare, and delete. The
     * sheet is shown before the game row is read again; if that row is gone, the rows are left
     * without listeners.
     */
    private void onMoreClicked() {
        final BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);
        boolean preferenceTextSizeLarge = Prefs.getBoolean("preferenceTextSizeLarge", false);
        final View view = getLayoutInflater().inflate(preferenceTextSizeLarge ? R.layout.bottom_sheet_more_large : R.layout.bottom_sheet_more, null);
        builder.setCustomView(view);
        final BottomSheet bottomSheet = builder.create();
        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(SingleAnswerActivity.this, R.color.into_settings_bg));
        TordObject tordObjectByGameId = helper.getTordObjectByGameId(mTordObject.getGameId());
        if (tordObjectByGameId == null) {
            return;
        }

        // The limits and likes rows are hidden on this screen.
        LinearLayout limitLayout = ViewUtil.findById(view, R.id.fragment_history_bottom_sheet_limits);
        LinearLayout likeLayout = ViewUtil.findById(view, R.id.fragment_history_bottom_sheet_likes);
        limitLayout.setVisibility(View.GONE);
        likeLayout.setVisibility(View.GONE);
        // The history row is reused to open the content-level sheet, with its own label and a
        // retry icon.
        LinearLayout historyLayout = ViewUtil.findById(view, R.id.fragment_history_bottom_sheet_history);
        historyLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onSettingClicked();
                bottomSheet.dismiss();
            }
        });
        final TextView historyText = ViewUtil.findById(view, R.id.historyText);
        final AppCompatImageView historyIcon = ViewUtil.findById(view, R.id.historyIcon);
        historyText.setText(getString(R.string.into_change_game_content));
        historyIcon.setImageResource(R.drawable.msg_retry);
        LinearLayout settingsLayout = ViewUtil.findById(view, R.id.fragment_history_bottom_sheet_settings);
        // A one-element array, so the anonymous listener can flip the value; a captured local must
        // be effectively final.
        final boolean[] isSpeakerOn = {Prefs.getBoolean("speakerSingle", false)};
        final TextView settingsText = ViewUtil.findById(view, R.id.settingsText);
        final AppCompatImageView settingsIcon = ViewUtil.findById(view, R.id.settingsIcon);
        // The icon and label describe what a tap will do: while speech is on they show mute and
        // speaker-off.
        settingsIcon.setImageResource(isSpeakerOn[0] ? R.drawable.msg_mute : R.drawable.msg_unmute);
        settingsText.setText(getString(isSpeakerOn[0] ? R.string.into_speaker_off : R.string.into_speaker_on));
        settingsLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                isSpeakerOn[0] = !isSpeakerOn[0];
                Prefs.putBoolean("speakerSingle", isSpeakerOn[0]);
                settingsIcon.setImageResource(isSpeakerOn[0] ? R.drawable.msg_mute : R.drawable.msg_unmute);
                settingsText.setText(getString(isSpeakerOn[0] ? R.string.into_speaker_off : R.string.into_speaker_on));
                bottomSheet.dismiss();
            }
        });
        // The favourite row is reused as the truth/dare switch, and its label names the opposite
        // of the current choice.
        LinearLayout leaveLayout = ViewUtil.findById(view, R.id.fragment_history_bottom_sheet_favourite);
        leaveLayout.setVisibility(View.VISIBLE);
        final AppCompatImageView leaveIcon = ViewUtil.findById(view, R.id.favIcon);
        final TextView leaveText = ViewUtil.findById(view, R.id.favText);
        leaveText.setText(getString(mTordObject.getTordChoice() == 1 ? R.string.into_change_game_content_dare : R.string.into_change_game_content_truth));
        leaveIcon.setImageResource(R.drawable.msg_leave);
        leaveLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                bottomSheet.dismiss();
                // Stores 2 for a truth game and 1 otherwise. mTordObject still holds the old
                // choice here, so the branches below style for the new one; an old choice of 1
                // gets the dare styling.
                helper.updateTordChoice(mTordObject.getGameId(), mTordObject.getTordChoice() == 1 ? 2L : 1L);
                if (mTordObject.getTordChoice() == 1) {
                    mSubTitleText.setText(getString(R.string.into_dare_group_reply_dare));
                    mTitleText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_dare_btn_tord_dare_title_text));
                    mSeparator.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.into_dare_btn_tord_dare_title_text));
                    mTitleText.setText(getString(R.string.into_dare_submit_dare));
                    mTitleIcon.setImageResource(R.drawable.into_ic_dares_submit_dare_title_icon);
                    mSubmitBg.setImageResource(R.drawable.into_ic_dares_submit_dare_bg);
                    mBtnTruth.setVisibility(View.GONE);
                    mBtnDare.setVisibility(View.VISIBLE);
                    mShuffle.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getApplicationContext(), R.color.into_dare_btn_tord_dare_title_text)));
                    mShuffle.setRippleColor(ContextCompat.getColor(getApplicationContext(), R.color.into_dare_btn_tord_dare_title_text_pressed));
                } else {
                    mSubTitleText.setText(getString(R.string.into_dare_group_reply_truth));
                    mTitleText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_dare_btn_tord_truth_title_text));
                    mSeparator.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.into_dare_btn_tord_truth_title_text));
                    mTitleText.setText(getString(R.string.into_dare_submit_truth));
                    mTitleIcon.setImageResource(R.drawable.into_ic_dares_submit_truth_title_icon);
                    mSubmitBg.setImageResource(R.drawable.into_ic_dares_submit_truth_bg);
                    mBtnDare.setVisibility(View.GONE);
                    mBtnTruth.setVisibility(View.VISIBLE);
                    mShuffle.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getApplicationContext(), R.color.into_dare_btn_tord_truth_title_text)));
                    mShuffle.setRippleColor(ContextCompat.getColor(getApplicationContext(), R.color.into_dare_btn_tord_truth_title_text_pressed));
                }
                // Must run before loadQuestion, which picks the truth or dares file from
                // mTordObject's choice.
                mTordObject = helper.getTordObjectByGameId(mTordObject.getGameId());

                if (mSpeakerBox != null) {
                    // Stops speech of the previous prompt before the next one loads.
                    mSpeakerBox.stop();
                }

                loadQuestion();
            }
        });
        LinearLayout deleteLayout = view.findViewById(R.id.fragment_history_bottom_sheet_delete);
        // Deletes by the row that was read when the sheet opened, tells the list to drop that game
        // and closes this screen.
        deleteLayout.setOnClickListener(v -> {
            helper.deleteTordObject(tordObjectByGameId.getGameId());
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListDeletedByGameId, tordObjectByGameId.getGameId());
            finish();
            bottomSheet.dismiss();
        });
    }

    /**
     * Builds the content-level sheet with four options and marks the one equal to mNewContent. A
     * tap stores the new level on the game, posts a list refresh and moves the check mark. The
     * level only filters the next loadQuestion call, so the prompt on screen is kept.
     */
    private void onSettingClicked() {
        final BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);
        boolean preferenceTextSizeLarge = Prefs.getBoolean("preferenceTextSizeLarge", false);
        final View view = getLayoutInflater().inflate(preferenceTextSizeLarge ? R.layout.bottom_sheet_content_large : R.layout.bottom_sheet_content, null);
        builder.setCustomView(view);
        final View introductionBg = ViewUtil.findById(view, R.id.into_introduction_bg);
        final View playingBg = ViewUtil.findById(view, R.id.into_playing_bg);
        final View sexyBg = ViewUtil.findById(view, R.id.into_sexy_bg);
        final View extremeBg = ViewUtil.findById(view, R.id.into_extreme_bg);
        final View introductionStroke = ViewUtil.findById(view, R.id.into_introduction_stroke);
        final View playingStroke = ViewUtil.findById(view, R.id.into_playing_stroke);
        final View sexyStroke = ViewUtil.findById(view, R.id.into_sexy_stroke);
        final View extremeStroke = ViewUtil.findById(view, R.id.into_extreme_stroke);
        final ImageView introductionIcon = ViewUtil.findById(view, R.id.into_introduction_icon);
        final ImageView playingIcon = ViewUtil.findById(view, R.id.into_playing_icon);
        final ImageView sexyIcon = ViewUtil.findById(view, R.id.into_sexy_icon);
        final ImageView extremeIcon = ViewUtil.findById(view, R.id.into_extreme_icon);

        // Only the selected stroke and icon are set here; the others keep the layout's defaults,
        // and a level outside 1 to 4 marks none.
        if (mNewContent == 1) {
            introductionStroke.setAlpha(1f);
            introductionIcon.setImageResource(R.drawable.into_ic_dares_content_checked);
        } else if (mNewContent == 2) {
            playingStroke.setAlpha(1f);
            playingIcon.setImageResource(R.drawable.into_ic_dares_content_checked);
        } else if (mNewContent == 3) {
            sexyStroke.setAlpha(1f);
            sexyIcon.setImageResource(R.drawable.into_ic_dares_content_checked);
        } else if (mNewContent == 4) {
            extremeStroke.setAlpha(1f);
            extremeIcon.setImageResource(R.drawable.into_ic_dares_content_checked);
        }

        // All four option listeners repeat the same steps for their own level, so a change to one
        // must be mirrored in the other three.
        introductionBg.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mNewContent = 1;
                helper.updateGameContent(mTordObject.getGameId(), 1);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, mTordObject.getGameId());

                introductionStroke.setAlpha(1f);
                introductionIcon.setImageResource(R.drawable.into_ic_dares_content_checked);
                playingStroke.setAlpha(0f);
                playingIcon.setImageResource(R.drawable.into_ic_dares_content_unchecked);
                sexyStroke.setAlpha(0f);
                sexyIcon.setImageResource(R.drawable.into_ic_dares_content_unchecked);
                extremeStroke.setAlpha(0f);
                extremeIcon.setImageResource(R.drawable.into_ic_dares_content_unchecked);
            }
        });

        playingBg.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mNewContent = 2;
                helper.updateGameContent(mTordObject.getGameId(), 2);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, mTordObject.getGameId());
                playingStroke.setAlpha(1f);
                playingIcon.setImageResource(R.drawable.into_ic_dares_content_checked);
                introductionStroke.setAlpha(0f);
                introductionIcon.setImageResource(R.drawable.into_ic_dares_content_unchecked);
                sexyStroke.setAlpha(0f);
                sexyIcon.setImageResource(R.drawable.into_ic_dares_content_unchecked);
                extremeStroke.setAlpha(0f);
                extremeIcon.setImageResource(R.drawable.into_ic_dares_content_unchecked);
            }
        });

        sexyBg.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mNewContent = 3;
                helper.updateGameContent(mTordObject.getGameId(), 3);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, mTordObject.getGameId());
                sexyStroke.setAlpha(1f);
                sexyIcon.setImageResource(R.drawable.into_ic_dares_content_checked);
                introductionStroke.setAlpha(0f);
                introductionIcon.setImageResource(R.drawable.into_ic_dares_content_unchecked);
                playingStroke.setAlpha(0f);
                playingIcon.setImageResource(R.drawable.into_ic_dares_content_unchecked);
                extremeStroke.setAlpha(0f);
                extremeIcon.setImageResource(R.drawable.into_ic_dares_content_unchecked);
            }
        });

        extremeBg.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mNewContent = 4;
                helper.updateGameContent(mTordObject.getGameId(), 4);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, mTordObject.getGameId());
                extremeStroke.setAlpha(1f);
                extremeIcon.setImageResource(R.drawable.into_ic_dares_content_checked);
                introductionStroke.setAlpha(0f);
                introductionIcon.setImageResource(R.drawable.into_ic_dares_content_unchecked);
                playingStroke.setAlpha(0f);
                playingIcon.setImageResource(R.drawable.into_ic_dares_content_unchecked);
                sexyStroke.setAlpha(0f);
                sexyIcon.setImageResource(R.drawable.into_ic_dares_content_unchecked);
            }
        });

        // The sheet is created after every listener is set, and its background colour is applied
        // after show.
        final BottomSheet bottomSheet = builder.create();
        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(SingleAnswerActivity.this, R.color.into_dare_bg));
    }

    /**
     * Speaks the stored text for the current choice, which loadQuestion keeps current by reading
     * mTordObject again.
     */
    private void onSpeakCLicked() {
        if (mSpeakerBox != null) {
            mSpeakerBox.play(mTordObject.getTordChoice() == 1 ? mTordObject.getGameAskTruthText() : mTordObject.getGameAskDareText());
        }
    }

    /**
     * Opens the register sheet only when a game is loaded and no user key is stored.
     */
    private void onToolbarClicked() {
        if (mTordObject == null) {
            return;
        }
        if (!TextUtils.isEmpty(Prefs.getString("userKey", null))) {
            return;
        }
        showRegisterDialog();
    }

    /**
     * Shows the preloaded interstitial; if none is ready or one is already on screen, the call
     * does nothing. The callback frees the ad on dismiss or on a failure to show, and only a
     * dismiss starts loading the next one.
     */
    private void showFullScreenAd() {
        if (mInterstitialAd != null && !isFullScreenAdShown) {
            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    Log.d(TAG, "Ad was clicked.");
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    // Cleared before the reload, so a later call can show the new ad once it
                    // arrives.
                    isFullScreenAdShown = false;
                    Log.d(TAG, "Ad dismissed fullscreen content.");
                    mInterstitialAd = null;
                    loadFullAds();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    Log.e(TAG, "Ad failed to show fullscreen content.");
                    // No reload happens here, so mInterstitialAd stays null for this activity
                    // unless loadFullAds runs again.
                    mInterstitialAd = null;
                }

                @Override
                public void onAdImpression() {
                    Log.d(TAG, "Ad recorded an impression.");
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    isFullScreenAdShown = true;
                    Log.d(TAG, "Ad showed fullscreen content.");
                }
            });

            mInterstitialAd.show(SingleAnswerActivity.this);
        }
    }

    /**
     * Opens the language sheet with a check on the stored language; ids outside 1 to 4 check
     * option 5. A tap stores the id, updates the toolbar flag and closes the sheet. The prompt on
     * screen is kept, and the next loadQuestion reads the new language's asset.
     */
    private void showLanguage() {
        final BottomSheet.Builder builder = new BottomSheet.Builder(SingleAnswerActivity.this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);
        final View view = getLayoutInflater().inflate(R.layout.bottom_sheet_world, null);
        builder.setCustomView(view);
        final BottomSheet bottomSheet = builder.create();
        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(SingleAnswerActivity.this, R.color.into_settings_bg));

        final TextView option1 = view.findViewById(R.id.option1);
        final TextView option2 = view.findViewById(R.id.option2);
        final TextView option3 = view.findViewById(R.id.option3);
        final TextView option4 = view.findViewById(R.id.option4);
        final TextView option5 = view.findViewById(R.id.option5);
        LinearLayout optionHolder1 = view.findViewById(R.id.option_holder1);
        LinearLayout optionHolder2 = view.findViewById(R.id.option_holder2);
        LinearLayout optionHolder3 = view.findViewById(R.id.option_holder3);
        LinearLayout optionHolder4 = view.findViewById(R.id.option_holder4);
        LinearLayout optionHolder5 = view.findViewById(R.id.option_holder5);
        int languageId = Prefs.getInt("preferenceLanguage", 1);
        if (languageId == 1) {
            option1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_settings_done_checked, 0);
            option2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            option3.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            option4.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            option5.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else if (languageId == 2) {
            option1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            option2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_settings_done_checked, 0);
            option3.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            option4.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            option5.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else if (languageId == 3) {
            option1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            option2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            option3.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_settings_done_checked, 0);
            option4.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            option5.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else if (languageId == 4) {
            option1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            option2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            option3.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            option4.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_settings_done_checked, 0);
            option5.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            option1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            option2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            option3.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            option4.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            option5.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_settings_done_checked, 0);
        }

        // Each holder sets its own check, stores its id (1 to 5 in option order) and sets the flag
        // icon that initViews uses for that id.
        optionHolder1.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                option1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_settings_done_checked, 0);
                option2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                option3.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                option4.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                option5.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                Prefs.putInt("preferenceLanguage", 1);

                mWorld.setImageResource(R.drawable.msg_language);
                bottomSheet.dismiss();
            }
        });

        optionHolder2.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                option1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                option2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_settings_done_checked, 0);
                option3.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                option4.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                option5.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                Prefs.putInt("preferenceLanguage", 2);

                mWorld.setImageResource(R.drawable.msg_spanish);
                bottomSheet.dismiss();
            }
        });

        optionHolder3.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                option1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                option2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                option3.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_settings_done_checked, 0);
                option4.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                option5.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                Prefs.putInt("preferenceLanguage", 3);

                mWorld.setImageResource(R.drawable.msg_france);
                bottomSheet.dismiss();
            }
        });

        optionHolder4.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                option1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                option2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                option3.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                option4.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_settings_done_checked, 0);
                option5.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                Prefs.putInt("preferenceLanguage", 4);

                mWorld.setImageResource(R.drawable.msg_german);
                bottomSheet.dismiss();
            }
        });

        optionHolder5.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                option1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                option2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                option3.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                option4.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                option5.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_settings_done_checked, 0);

                Prefs.putInt("preferenceLanguage", 5);

                mWorld.setImageResource(R.drawable.msg_nl);
                bottomSheet.dismiss();
            }
        });
    }

    /**
     * Builds a new register sheet on each call and keeps it in mRegisterSheet so that a user-key
     * change can dismiss it. Help, register and login each open their screen with a slide-in
     * animation and leave the sheet open.
     */
    private void showRegisterDialog() {
        final BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);
        builder.setDimAmount(80);
        final View view = getLayoutInflater().inflate(R.layout.into_bottom_sheet_register, null);
        builder.setCustomView(view);
        mRegisterSheet = builder.create();

        AppCompatImageButton help = view.findViewById(R.id.into_help);
        help.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(getApplicationContext(), HelpActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            }
        });

        Button btnRegister = view.findViewById(R.id.into_btn_register);
        btnRegister.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(getApplicationContext(), LaunchActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            }
        });

        TextView textView = view.findViewById(R.id.into_login);
        textView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            }
        });

        Drawable backgroundLogin = Theme.createSimpleSelectorRoundRectDrawable(AndroidUtilities.dp(10), ContextCompat.getColor(SingleAnswerActivity.this, R.color.transparent), ContextCompat.getColor(SingleAnswerActivity.this, R.color.fashion_white_85));
        Drawable backgroundHelpClose = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(25), ContextCompat.getColor(SingleAnswerActivity.this, R.color.transparent), ContextCompat.getColor(SingleAnswerActivity.this, R.color.fashion_white_85));
        textView.setBackground(backgroundLogin);
        help.setBackground(backgroundHelpClose);

        SpannableBuilder builderText = new SpannableBuilder(SingleAnswerActivity.this);
        // Text size in dp is 12 on phones, 13 for tablet option 1 and 14 for option 2, each one
        // step larger with the large-text preference.
        int textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 13 : 12);
        if (AndroidUtilities.getTabletOption() == 1) {
            textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 14 : 13);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
        }
        // Two styled spans, regular then semibold, joined by a plain space.
        builderText.createStyle().setColor(ContextCompat.getColor(SingleAnswerActivity.this, R.color.white)).setFont("fonts/Poppins-Regular.ttf").setDpSize(textSize).apply().append(getString(R.string.into_register_login1));
        builderText.clearStyle();
        builderText.append(" ");
        builderText.createStyle().setColor(ContextCompat.getColor(SingleAnswerActivity.this, R.color.white)).setFont("fonts/Poppins-SemiBold.ttf").setDpSize(textSize).apply().append(getString(R.string.into_register_login2));
        textView.setText(builderText.build());

        mRegisterSheet.show();
        mRegisterSheet.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * localTordFinishActivity closes this screen only while it is in the background, setting
     * mFinishing first so no slide animation plays; in the foreground the screen stays open.
     * localUserKeyChanged closes the register sheet if it is showing.
     */
    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == NotificationCenter.localTordFinishActivity) {
            if (!isInFront) {
                mFinishing = true;
                finish();
            }
        } else if (id == NotificationCenter.localUserKeyChanged) {
            if (mRegisterSheet != null && mRegisterSheet.isShowing()) {
                mRegisterSheet.dismiss();
            }
        }
    }

    /**
     * Always finishes; the slide-out animation is skipped when the notification path has set
     * mFinishing. This is also reached from initViews, initData, onPause, the delete row and the
     * back button.
     */
    @Override
    public void finish() {
        super.finish();
        if (mFinishing) {
            return;
        }
        overridePendingTransition(R.anim.into_anim_slide_from_left, R.anim.into_anim_slide_to_right);
    }

    /**
     * The layout depends on the large-text preference. Views must be bound before initDrawables
     * styles them and before initData fills them. initAds still runs after initData even when
     * initData has finished for lack of a game.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean preferenceTextSizeLarge = Prefs.getBoolean("preferenceTextSizeLarge", false);
        setContentView(preferenceTextSizeLarge ? R.layout.activity_single_dare_answer_large : R.layout.activity_single_dare_answer);
        initViews();
        // initViews may redirect to a lock screen and finish before the views are bound
        if (isFinishing()) {
            return;
        }
        initDrawables();
        initData(savedInstanceState);
        initAds();
    }

    /**
     * Releases the banner under the same flags that let it load, shuts down speech, clears pending
     * speech and unregisters both observers, then calls the base class.
     */
    @Override
    protected void onDestroy() {
        if (mAdView != null && !Prefs.getBoolean("userSubscriptionActive", false)
                && Prefs.getBoolean("userAdsApproved", false) && Prefs.getBoolean("userAdsConsentApproved", false)) {
            mAdView.destroy();
        }
        if (mSpeakerBox != null) {
            mSpeakerBox.shutdown();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUserKeyChanged);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordFinishActivity);
        super.onDestroy();
    }

    /**
     * Pauses the banner under the ad flags, marks the screen as not in front, and finishes it when
     * UserConfig.appLocked is set.
     */
    @Override
    protected void onPause() {
        if (mAdView != null && !Prefs.getBoolean("userSubscriptionActive", false)
                && Prefs.getBoolean("userAdsApproved", false) && Prefs.getBoolean("userAdsConsentApproved", false)) {
            mAdView.pause();
        }
        super.onPause();
        isInFront = false;
        if (UserConfig.appLocked) {
            finish();
        }
    }

    /**
     * Resumes the banner under the ad flags and marks the screen as in front, which keeps it open
     * when localTordFinishActivity arrives.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mAdView != null && !Prefs.getBoolean("userSubscriptionActive", false)
                && Prefs.getBoolean("userAdsApproved", false) && Prefs.getBoolean("userAdsConsentApproved", false)) {
            mAdView.resume();
        }
        isInFront = true;
    }
}
