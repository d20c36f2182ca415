package com.jalravio.activities.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import com.jalravio.R;
import com.jalravio.activities.base.BaseActivity;
import com.jalravio.fragments.dialog.StartOverviewDialog;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.components.BackupImageView;
import com.jalravio.objects.TordObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.FileUtil;
import com.jalravio.utils.views.OnSingleClickListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RoundCompletedActivity extends BaseActivity implements
        NotificationCenter.NotificationCenterDelegate, StartOverviewDialog.onStartCompleteListener {

    public static final String TAG;

    private TordObject mTordObject;

    private ImageButton mSettings;
    private BackupImageView mProfilePhoto;
    private TextView mUsername;
    private BackupImageView mProfileImage1;
    private ImageView mFavorite;
    private ImageView mVerified;
    private ImageView mPaidProfile;

    private ImageView mReaction1;
    private ImageView mReaction2;
    private ImageView mReaction3;
    private ImageView mReaction4;
    private ImageView mReaction5;

    private BackupImageView mProfileImage2;

    private Handler mHandler;

    /**
     * Static, so reactions removed by init stay removed for every later instance of this activity
     * in the same process.
     */
    private static final List mReactionList;

    private ImageView mBtnContinueIcon;
    private TextView mBtnContinueText;
    private TextView mTitleText;

    private ImageView mReactionCount1;
    private ImageView mReactionCount2;
    private ImageView mReactionCount3;
    private ImageView mReactionCount4;
    private ImageView mReactionCount5;

    private TextView mReactionCount1Text;
    private TextView mReactionCount2Text;
    private TextView mReactionCount3Text;
    private TextView mReactionCount4Text;
    private TextView mReactionCount5Text;


    private RelativeLayout mAdTop;

    private boolean isInFront;

    private int mNewContent;

    private final View.OnClickListener listener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View view) {
            // Tapping any filled reaction slot opens the same history view.
            showHistory();

        }
    };

    /**
     * Fills the reaction slots from a list of reaction keys, with one slot per distinct key and
     * the most frequent first. An empty list calls methodSize0 only. A list with more than five
     * distinct keys fills no slot and calls no methodSize method.
     */
    private void init(List source) {
        if(source.size()==0){
            methodSize0();
            return;
        }
        // count how often each reaction was received
        Map map = new HashMap<Integer, Integer>();
        for (int i = 0; i < source.size(); i++) {
            if (map.containsKey(source.get(i))) {
                Integer key = (Integer) map.get(source.get(i));
                // Never null here, because only non-null counts are put into the map.
                if (key != null) {
                    map.put((Integer)source.get(i), key + 1);
                }
            } else {
                map.put((Integer)source.get(i), 1);
            }
        }
        Log.d(TAG, "SIZE HASMAP == " + map.size());
        // Number of distinct reaction keys. For example, source [3, 3, 0, 7] gives {3=2, 0=1,
        // 7=1}, so size is 3: slot 1 shows key 3 with count 2, and slots 2 and 3 show keys 0 and 7
        // in map order.
        int size = map.size();
        Set set = map.entrySet();
        List<Map.Entry<Integer, Integer>> list = new ArrayList<Map.Entry<Integer, Integer>>(set);
        // most frequent reactions first
        Collections.sort(list, (Map.Entry<Integer, Integer> o1, Map.Entry<Integer, Integer> o2) -> (o2.getValue()).compareTo(o1.getValue()));
        for (Map.Entry<Integer, Integer> entry : list) {
            System.out.println("KEY == " + entry.getKey() + " ||  VALUE == " + entry.getValue());
            // The key is a boxed Integer, so List.remove(Object) removes that reaction value from
            // the list; an unboxed int would call remove(int) and drop whatever sits at that index
            // instead.
            mReactionList.remove(entry.getKey());
        }

        // The branches differ only in how many leading entries they copy into slots 1 to N. Each
        // slot's count badge stays hidden unless its branch makes it visible.
        if (size == 1) {
            Map.Entry<Integer, Integer> entry = list.get(0);
            // Full opacity marks the slot as holding a received reaction.
            mReaction1.setAlpha(1.0f);
            mReaction1.setImageResource(AndroidUtilities.getReactionDrawable(entry.getKey()));
            mReaction1.setOnClickListener(listener);

            mReactionCount1.setVisibility(View.VISIBLE);
            mReactionCount1Text.setVisibility(View.VISIBLE);
            mReactionCount1Text.setText(String.valueOf(entry.getValue()));
        } else if (size == 2) {
            Map.Entry<Integer, Integer> entry = list.get(0);
            mReaction1.setAlpha(1.0f);
            mReaction1.setImageResource(AndroidUtilities.getReactionDrawable(entry.getKey()));
            mReaction1.setOnClickListener(listener);

            mReactionCount1.setVisibility(View.VISIBLE);
            mReactionCount1Text.setVisibility(View.VISIBLE);
            mReactionCount1Text.setText(String.valueOf(entry.getValue()));

            entry = list.get(1);
            mReaction2.setAlpha(1.0f);
            mReaction2.setImageResource(AndroidUtilities.getReactionDrawable(entry.getKey()));
            mReaction2.setOnClickListener(listener);

            mReactionCount2.setVisibility(View.VISIBLE);
            mReactionCount2Text.setVisibility(View.VISIBLE);
            mReactionCount2Text.setText(String.valueOf(entry.getValue()));

        } else if (size == 3) {
            Map.Entry<Integer, Integer> entry = list.get(0);
            mReaction1.setAlpha(1.0f);
            mReaction1.setImageResource(AndroidUtilities.getReactionDrawable(entry.getKey()));
            mReaction1.setOnClickListener(listener);

            mReactionCount1.setVisibility(View.VISIBLE);
            mReactionCount1Text.setVisibility(View.VISIBLE);
            mReactionCount1Text.setText(String.valueOf(entry.getValue()));

            entry = list.get(1);
            mReaction2.setAlpha(1.0f);
            mReaction2.setImageResource(AndroidUtilities.getReactionDrawable(entry.getKey()));
            mReaction2.setOnClickListener(listener);

            mReactionCount2.setVisibility(View.VISIBLE);
            mReactionCount2Text.setVisibility(View.VISIBLE);
            mReactionCount2Text.setText(String.valueOf(entry.getValue()));

            entry = list.get(2);
            mReaction3.setAlpha(1.0f);
            mReaction3.setImageResource(AndroidUtilities.getReactionDrawable(entry.getKey()));
            mReaction3.setOnClickListener(listener);

            mReactionCount3.setVisibility(View.VISIBLE);
            mReactionCount3Text.setVisibility(View.VISIBLE);
            mReactionCount3Text.setText(String.valueOf(entry.getValue()));

        } else if (size == 4) {
            Map.Entry<Integer, Integer> entry = list.get(0);
            mReaction1.setAlpha(1.0f);
            mReaction1.setImageResource(AndroidUtilities.getReactionDrawable(entry.getKey()));
            mReaction1.setOnClickListener(listener);

            mReactionCount1.setVisibility(View.VISIBLE);
            mReactionCount1Text.setVisibility(View.VISIBLE);
            mReactionCount1Text.setText(String.valueOf(entry.getValue()));

            entry = list.get(1);
            mReaction2.setAlpha(1.0f);
            mReaction2.setImageResource(AndroidUtilities.getReactionDrawable(entry.getKey()));
            mReaction2.setOnClickListener(listener);

            mReactionCount2.setVisibility(View.VISIBLE);
            mReactionCount2Text.setVisibility(View.VISIBLE);
            mReactionCount2Text.setText(String.valueOf(entry.getValue()));

            entry = list.get(2);
            mReaction3.setAlpha(1.0f);
            mReaction3.setImageResource(AndroidUtilities.getReactionDrawable(entry.getKey()));
            mReaction3.setOnClickListener(listener);

            mReactionCount3.setVisibility(View.VISIBLE);
            mReactionCount3Text.setVisibility(View.VISIBLE);
            mReactionCount3Text.setText(String.valueOf(entry.getValue()));

            entry = list.get(3);
            mReaction4.setAlpha(1.0f);
            mReaction4.setImageResource(AndroidUtilities.getReactionDrawable(entry.getKey()));
            mReaction4.setOnClickListener(listener);

            mReactionCount4.setVisibility(View.VISIBLE);
            mReactionCount4Text.setVisibility(View.VISIBLE);
            mReactionCount4Text.setText(String.valueOf(entry.getValue()));

        } else if (size == 5) {
            Map.Entry<Integer, Integer> entry = list.get(0);
            mReaction1.setAlpha(1.0f);
            mReaction1.setImageResource(AndroidUtilities.getReactionDrawable(entry.getKey()));
            mReaction1.setOnClickListener(listener);

            mReactionCount1.setVisibility(View.VISIBLE);
            mReactionCount1Text.setVisibility(View.VISIBLE);
            mReactionCount1Text.setText(String.valueOf(entry.getValue()));

            entry = list.get(1);
            mReaction2.setAlpha(1.0f);
            mReaction2.setImageResource(AndroidUtilities.getReactionDrawable(entry.getKey()));
            mReaction2.setOnClickListener(listener);

            mReactionCount2.setVisibility(View.VISIBLE);
            mReactionCount2Text.setVisibility(View.VISIBLE);
            mReactionCount2Text.setText(String.valueOf(entry.getValue()));

            entry = list.get(2);
            mReaction3.setAlpha(1.0f);
            mReaction3.setImageResource(AndroidUtilities.getReactionDrawable(entry.getKey()));
            mReaction3.setOnClickListener(listener);

            mReactionCount3.setVisibility(View.VISIBLE);
            mReactionCount3Text.setVisibility(View.VISIBLE);
            mReactionCount3Text.setText(String.valueOf(entry.getValue()));

            entry = list.get(3);
            mReaction4.setAlpha(1.0f);
            mReaction4.setImageResource(AndroidUtilities.getReactionDrawable(entry.getKey()));
            mReaction4.setOnClickListener(listener);

            mReactionCount4.setVisibility(View.VISIBLE);
            mReactionCount4Text.setVisibility(View.VISIBLE);
            mReactionCount4Text.setText(String.valueOf(entry.getValue()));

            entry = list.get(4);
            mReaction5.setAlpha(1.0f);
            mReaction5.setImageResource(AndroidUtilities.getReactionDrawable(entry.getKey()));
            mReaction5.setOnClickListener(listener);

            mReactionCount5.setVisibility(View.VISIBLE);
            mReactionCount5Text.setVisibility(View.VISIBLE);
            mReactionCount5Text.setText(String.valueOf(entry.getValue()));

        }

        // Runs after the slots are filled and calls the one method that matches the distinct-key
        // count.
        if (size == 1) {
            methodSize1();
        }
        if (size == 2) {
            methodSize2();
        }
        if (size == 3) {
            methodSize3();
        }
        if (size == 4) {
            methodSize4();
        }
        if (size == 5) {
            methodSize5();
        }
    }

    private void initAds() {

        // The top ad container is always hidden here, and confetti starts instead.
        mAdTop.setVisibility(View.GONE);
        startConfetti();
    }

    private void initData(Bundle savedInstanceState) {
        // text reactions are counted under the key 0
        Integer messageReaction = 0;
        // A recreated activity takes its state from the saved bundle and ignores the intent
        // extras. This includes the "notification" handling below.
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        } else if (getIntent() != null && getIntent().getExtras() != null) {
            mTordObject = (TordObject) getIntent().getExtras().getParcelable("tordObject");
            // When opened from a notification, the activity is marked as in front, and the tab and
            // any local round screen are told to refresh or finish.
            if (getIntent().hasExtra("notification")) {
                isInFront = true;
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityUpdateTabDareFragment);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordFinishActivity);
            }
        }
        if (mTordObject != null) {
            // Clears every notification id stored on this game, because the round is over and they
            // no longer apply.
            notificationManager.cancel(mTordObject.getGiftPurchaseCompletedNotificationId());
            notificationManager.cancel(mTordObject.getInviteNotification());
            notificationManager.cancel(mTordObject.getChoiceResponseNotification());
            notificationManager.cancel(mTordObject.getGameTordRequestSkipSubmitNotification());
            notificationManager.cancel(mTordObject.getGameAnswerRateNotification());
            notificationManager.cancel(mTordObject.getInviteResponseNotification());
            notificationManager.cancel(mTordObject.getGameMirroredAnswerBgNotification());
            notificationManager.cancel(mTordObject.getPingNotification1());
            notificationManager.cancel(mTordObject.getPingNotification2());
            notificationManager.cancel(mTordObject.getPingNotification3());
            notificationManager.cancel(mTordObject.getGameTordAskTruthNotification());
            notificationManager.cancel(mTordObject.getGameTordAnswerTruthNotification());
            notificationManager.cancel(mTordObject.getGameTordGiveDareNotification());
            notificationManager.cancel(mTordObject.getGameTordPerformDareNotification());
            notificationManager.cancel(mTordObject.getGameTordSkipNotification());
            notificationManager.cancel(mTordObject.getGameTordRequestSkipNotification());
            notificationManager.cancel(mTordObject.getGameTordRequestSkipResultNotification());
            notificationManager.cancel(mTordObject.getGameTordForceSkipNotification());
            notificationManager.cancel(mTordObject.getGameTordChoiceNotification());
            notificationManager.cancel(mTordObject.getGameNextRoundNotification());
            notificationManager.cancel(mTordObject.getGameEndedNotification());
            notificationManager.cancel(mTordObject.getTordRefundingNotification());
            notificationManager.cancel(mTordObject.getTordRefundedNotification());
            checkActivityStatus();
            // Removes the round's downloaded media and video thumbnail from local storage. The
            // database fields pointing to them are emptied further down.
            FileUtil.deleteFile(mTordObject.getMediaFileName());
            FileUtil.deleteFile(mTordObject.getVideoThumbFileName());

            List reactions = new ArrayList<Integer>();
            // A stored reaction of 0 means none was received, so it is skipped. This keeps key 0
            // free for the text reactions added below.
            if (mTordObject.getGameAnswerReactionReceived1() != 0) {
                reactions.add(mTordObject.getGameAnswerReactionReceived1());
            }
            if (mTordObject.getGameAnswerReactionReceived2() != 0) {
                reactions.add(mTordObject.getGameAnswerReactionReceived2());
            }
            if (mTordObject.getGameAnswerReactionReceived3() != 0) {
                reactions.add(mTordObject.getGameAnswerReactionReceived3());
            }
            if (mTordObject.getGameAnswerReactionReceived4() != 0) {
                reactions.add(mTordObject.getGameAnswerReactionReceived4());
            }
            if (mTordObject.getGameAnswerReactionReceived5() != 0) {
                reactions.add(mTordObject.getGameAnswerReactionReceived5());
            }
            if (!TextUtils.isEmpty(mTordObject.getGameReactionMessageReceived1())) {
                // All text reactions share key 0, so they are counted together in a single slot.
                // Five numeric keys plus key 0 can give six distinct keys, which leaves init with
                // nothing to show.
                reactions.add(messageReaction);
            }
            if (!TextUtils.isEmpty(mTordObject.getGameReactionMessageReceived2())) {
                reactions.add(messageReaction);
            }
            if (!TextUtils.isEmpty(mTordObject.getGameReactionMessageReceived3())) {
                reactions.add(messageReaction);
            }
            if (!TextUtils.isEmpty(mTordObject.getGameReactionMessageReceived4())) {
                reactions.add(messageReaction);
            }
            if (!TextUtils.isEmpty(mTordObject.getGameReactionMessageReceived5())) {
                reactions.add(messageReaction);
            }
            init(reactions);

            if (!TextUtils.isEmpty(mTordObject.getTordSessionId())) {
                // A session id means this is a session rather than a plain round. Status 3 selects
                // the alternate title and the delete-session button text.
                mTitleText.setText(getString(mTordObject.getTordSessionStatus() == 3
                        ? R.string.into_dare_session_completed2 : R.string.into_dare_session_completed));
                mBtnContinueText.setText(getString(mTordObject.getTordSessionStatus() == 3
                        ? R.string.tordDeleteSession : R.string.into_complete_session));
                mSettings.setVisibility(View.GONE);
                mBtnContinueIcon.setVisibility(View.GONE);
            } else if ((mTordObject.getRecipientProfileType() != 1 && Prefs.getInt("userProfileType", 0) != 1)
                    || mTordObject.getTordPaidRequest() != 0) {
                // This branch covers the case where neither side has profile type 1, or the
                // request is paid; the title then shows the round number.
                mTitleText.setText(getString(R.string.into_dare_round_completed, mTordObject.getRound()));
            } else {
                // Here a profile type 1 party is involved without a paid request, so the screen
                // ends the round and hides settings and the continue icon.
                mTitleText.setText(getString(R.string.into_dare_session_completed2));
                mBtnContinueText.setText(getString(R.string.into_complete_round));
                mBtnContinueIcon.setVisibility(View.GONE);
                mSettings.setVisibility(View.GONE);
            }

            // Shown once to a profile type 1 user on a non-paid round, until the pref flag is set.
            if (Prefs.getInt("userProfileType", 0) == 1 && !Prefs.getBoolean("userPaidProfileRulesFirstTimes2", false)
                    && mTordObject.getTordPaidRequest() == 0) {
                // Delayed 300 ms and posted to the UI thread, so it runs after this setup has
                // finished.
                AndroidUtilities.runOnUIThread(this::showPaidRules, 300L);
            }

            // reset the game state for the next round
            String gameId = mTordObject.getGameId();
            // Lives are reset to 3 for the new round.
            helper.updateAcctIdLivesLeft(gameId, 3);
            helper.updateTimePingSent(gameId, 0L);
            helper.updateAcctIdCompletedTurns(gameId, 0);
            helper.updateRecipientCompletedTurns(gameId, 0);
            helper.updateAskDareText(gameId, "");
            helper.updateAskTruthText(gameId, "");
            helper.updateAnswerTruthText(gameId, "");
            helper.updateTotalPingsSent(gameId, 0);
            helper.updateSkipCount(gameId, 0);
            helper.updateAnswerDareMediaUrl(gameId, "");
            helper.updateAnswerDareMediaFileName(gameId, "");
            helper.updateAnswerDareMediaDownloadStatus(gameId, 0);
            helper.updateAnswerDareMediaDownloadRetries(gameId, 0);
            helper.updateAnswerDareVideoThumbUrl(gameId, "");
            helper.updateAnswerDareVideoThumbFileName(gameId, "");
            helper.updateAnswerDareVideoThumbDownloadStatus(gameId, 0);
            helper.updateAnswerDareVideoThumbDownloadRetries(gameId, 0);
            helper.updateAnswerDareMediaRewinded(gameId, 0);
            helper.updateAnswerDareMediaIsMuted(gameId, 0);
            helper.updateAnswerDareMediaIsCamera(gameId, 0);
            helper.updateAnswerDareMediaIsVideo(gameId, 0);
            helper.updateAnswerDareMediaOrientation(gameId, 0);
            helper.updateAnswerDareMediaVideoDuration(gameId, 0);
            helper.updateAnswerDareMediaCaption(gameId, "");
            // Both total-completed-turn counters restart at 1, not 0, unlike the per-player turn
            // counters above.
            helper.updateMirroredTotalCompletedTurns(gameId, 1);
            helper.updateTraditionalTotalCompletedTurns(gameId, 1);
            helper.updateGameRateReceivedCounter(gameId, 0);
            helper.updateGameRateSentCounter(gameId, 0);
            // Posted after all the resets so that listeners reloading this game read the cleared
            // values.
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, gameId);

            String recipientUsername = mTordObject.getRecipientUsername();
            // Upper-cases the first character, for example "player" becomes "Player". A null name
            // throws NullPointerException, and an empty one throws
            // StringIndexOutOfBoundsException.
            mUsername.setText(recipientUsername.substring(0, 1).toUpperCase() + recipientUsername.substring(1));

            // The small avatar uses a larger radius and image size on any tablet option above 0.
            int smallRadius = AndroidUtilities.dp(20.0f);
            String smallFilter;
            if (AndroidUtilities.getTabletOption() > 0) {
                smallRadius = AndroidUtilities.dp(22.5f);
                smallFilter = "60_60";
            } else {
                smallFilter = "48_48";
            }
            mProfilePhoto.setRoundRadius(smallRadius);
            // Pivot at the top-left, so any scaling of the view grows from that corner.
            mProfilePhoto.setPivotX(0.0f);
            mProfilePhoto.setPivotY(0.0f);
            // The regular picture is used when alwaysShowNSFW is 1 (the default) or the recipient
            // is not flagged. Otherwise the NSFW variant is loaded.
            mProfilePhoto.setImage(Prefs.getInt("alwaysShowNSFW", 1) == 1 || mTordObject.getRecipientProfileIsNSFW() != 1
                            ? mTordObject.getRecipientProfileSmall() : mTordObject.getRecipientProfileNSFW(),
                    smallFilter, ContextCompat.getDrawable(getApplicationContext(), R.drawable.into_avatar_placeholder_small));

            int bigRadius = AndroidUtilities.dp(52.5f);
            String bigFilter;
            // The big image size has three tiers: option 1, option 2, and everything else,
            // including 0.
            if (AndroidUtilities.getTabletOption() == 1) {
                bigRadius = AndroidUtilities.dp(70.0f);
                bigFilter = "140_140";
            } else if (AndroidUtilities.getTabletOption() == 2) {
                bigRadius = AndroidUtilities.dp(100.0f);
                bigFilter = "200_200";
            } else {
                bigFilter = "100_100";
            }
            mProfileImage1.setRoundRadius(bigRadius);
            mProfileImage1.setPivotX(0.0f);
            mProfileImage1.setPivotY(0.0f);
            mProfileImage1.setImage(Prefs.getInt("alwaysShowNSFW", 1) == 1 || mTordObject.getRecipientProfileIsNSFW() != 1
                            ? mTordObject.getRecipientProfileLarge() : mTordObject.getRecipientProfileNSFW(),
                    bigFilter, ContextCompat.getDrawable(getApplicationContext(), R.drawable.into_avatar_placeholder_big));

            mProfileImage2.setRoundRadius(bigRadius);
            mProfileImage2.setPivotX(0.0f);
            mProfileImage2.setPivotY(0.0f);
            // Shows the current user's own picture. When the pref is missing, null is passed and
            // only the placeholder appears.
            mProfileImage2.setImage(Prefs.getString("userProfilePicture", null), bigFilter,
                    ContextCompat.getDrawable(getApplicationContext(), R.drawable.into_avatar_placeholder_big));

            // The paid badge appears only for verified recipients; an unverified profile type 1
            // gets neither badge.
            if (mTordObject.getRecipientVerified() == 1) {
                mVerified.setVisibility(View.VISIBLE);
                if (mTordObject.getRecipientProfileType() == 1) {
                    mPaidProfile.setVisibility(View.VISIBLE);
                }
            }
            if (helper.hasBeenFavoritedByYou(mTordObject.getRecipientAcctId())) {
                mFavorite.setVisibility(View.VISIBLE);
            }

            // Settings follow the same rule as the title above: hidden for sessions and for
            // non-paid rounds that involve a profile type 1 party.
            if (mTordObject.getGameTordStarted() == 1) {
                if (!TextUtils.isEmpty(mTordObject.getTordSessionId())
                        || ((mTordObject.getRecipientProfileType() == 1 || Prefs.getInt("userProfileType", 0) == 1)
                        && mTordObject.getTordPaidRequest() == 0)) {
                    mSettings.setVisibility(View.GONE);
                } else {
                    mSettings.setVisibility(View.VISIBLE);
                }
                mNewContent = mTordObject.getGameContent();
            }

            // The flag is cleared in both the database and the object before the reward, so later
            // loads of this game do not grant it again.
            if (mTordObject.getGameFromRandom() == 1) {
                helper.updateGameFromRandom(mTordObject.getGameId(), 0);
                mTordObject.setGameFromRandom(0);
                rewardFromRandom();
            }

            // next round is still pending: check its status again in a minute
            if (AndroidUtilities.getCurrentTime() < mTordObject.getGameNextRoundStatusTime()
                    && mTordObject.getGameNextRoundStatus() == 0) {
                // Code 2 carries the game id as obj, so the handler knows which game to recheck.
                // The check is queued only while the status time is still ahead and the status is
                // 0.
                Message message = Message.obtain();
                message.what = 2;
                message.obj = mTordObject.getGameId();
                mHandler.sendMessageDelayed(message, 60000L);
                showProgressBar(getString(R.string.into_progress_dialog_starting_next_round));
            }
        }
    }
}
