package com.jalravio.activities.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import com.jalravio.R;
import com.jalravio.activities.base.BaseActivity;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.BottomSheet;
import com.jalravio.media.camera.components.BackupImageView;
import com.jalravio.objects.TordObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.ViewUtil;
import com.whinc.widget.ratingbar.RatingBar;

/**
 * Screen for one game, tied to mTordObject's game id. Most NotificationCenter events are ignored
 * unless args[0] matches that id; when the screen is not in front, many of them close it instead
 * of updating the views.
 */
public class SubmitTordActivity extends BaseActivity implements NotificationCenter.NotificationCenterDelegate {

    //region Private Member Elements
    private TordObject mTordObject;
    private ProgressDialog mProgressDialog;
    private TextView mRandomText1;
    private TextView mRandomText2;
    private TextView mRandomText3;
    private ImageView mFavorite;

    /**
     * Handler message codes used below are 0 for submit, 1 for block update and 2 for shuffle.
     * Each result event removes its own code so that message is not handled after the result has
     * arrived.
     */
    private Handler mHandler;
    /**
     * Set right before every finish() call in this class, including the ones that start another
     * screen first.
     */
    private boolean mFinishing;
    /**
     * Decides whether an event updates this screen or just closes it.
     */
    private boolean isInFront;
    //endregion

    //region Override Methods
    @Override
    public void didReceivedNotification(int id, Object... args) {
        // args[0] is always cast and unboxed as an Integer game id, so every event except block
        // updates and favorites must post one.
        if (id == NotificationCenter.localTordShuffleContentSuccess) {
            int gameId = (Integer) args[0];
            if(mTordObject == null) return;
            if(gameId != mTordObject.getGameId()) return;
            if(isInFront) {
                if(mHandler != null) {
                    // message 2 belongs to the pending shuffle request
                    mHandler.removeMessages(2);
                }
                hideProgressBar();
                TordObject tordObject = helper.getTordObjectByGameId(gameId);
                // Replaces the held object with the stored row, so later reads see the shuffled
                // texts.
                mTordObject = tordObject;
                mRandomText1.setText(tordObject.getGameRandomText1());
                mRandomText2.setText(mTordObject.getGameRandomText2());
                mRandomText3.setText(mTordObject.getGameRandomText3());
            } else {
                // In the background a shuffle result closes the screen instead of updating views
                // that are not visible.
                mFinishing = true;
                finish();
            }
        } else if (id == NotificationCenter.localTordShuffleContentFailed) {
            int gameId = (Integer) args[0];
            if(mTordObject == null) return;
            if(gameId != mTordObject.getGameId()) return;
            if(isInFront) {
                if(mHandler != null) {
                    // message 2 belongs to the pending shuffle request
                    mHandler.removeMessages(2);
                }
                hideProgressBar();
                Toast.makeText(getApplicationContext(), getString(R.string.into_toast_shuffle_failed), Toast.LENGTH_SHORT).show();
            } else {
                mFinishing = true;
                finish();
            }
        } else if (id == NotificationCenter.localTordPinged) {
            int gameId = (Integer) args[0];
            if(mTordObject == null) return;
            if(gameId != mTordObject.getGameId()) return;
            if(isInFront) {
                String username = mTordObject.getRecipientUsername();
                // Upper-cases only the first character, e.g. "sam" becomes "Sam"; the rest is kept
                // as stored.
                String name = username.substring(0, 1).toUpperCase() + username.substring(1);
                Toast.makeText(getApplicationContext(), getString(R.string.into_toast_ping, name), Toast.LENGTH_SHORT).show();
            } else {
                mFinishing = true;
                finish();
            }
        } else if (id == NotificationCenter.localTordPingReceived) {
            int gameId = (Integer) args[0];
            if(mTordObject == null) return;
            if(gameId != mTordObject.getGameId()) return;
            // The notification ids are read from the stored row, not from mTordObject. These
            // cancels run whether or not the screen is in front.
            TordObject tordObject = helper.getTordObjectByGameId(gameId);
            if (tordObject == null) {
                return;
            }
            notificationManager.cancel(tordObject.getPingNotification1());
            notificationManager.cancel(tordObject.getPingNotification2());
            notificationManager.cancel(tordObject.getPingNotification3());
        } else if (id == NotificationCenter.localTordSkipSubmitReceived) {
            int gameId = (Integer) args[0];
            if(mTordObject == null) return;
            if(gameId != mTordObject.getGameId()) return;
            TordObject tordObject = helper.getTordObjectByGameId(gameId);
            if (tordObject == null) {
                return;
            }
            notificationManager.cancel(tordObject.getGameTordRequestSkipSubmitNotification());
        } else if (id == NotificationCenter.localTordSubmitTordSentSuccess) {
            int gameId = (Integer) args[0];
            if(mTordObject == null) return;
            if(gameId != mTordObject.getGameId()) return;
            if(mHandler != null) {
                // message 0 belongs to the pending submit request
                mHandler.removeMessages(0);
            }
            hideProgressBar();
            TordObject tordObject = helper.getTordObjectByGameId(gameId);

            if(tordObject != null && isInFront) {
                mFinishing = true;
                Intent intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                intent.putExtra("tordObject", tordObject);
                startActivity(intent);
                overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
                finish();
            } else {
                mFinishing = true;
                finish();
            }
        } else if (id == NotificationCenter.localTordSubmitTordSentFailed) {
            int gameId = (Integer) args[0];
            if(mTordObject == null) return;
            if(gameId != mTordObject.getGameId()) return;
            if(mHandler != null) {
                // message 0 belongs to the pending submit request
                mHandler.removeMessages(0);
            }
            hideProgressBar();
        } else if (id == NotificationCenter.localTordSubmitTordReceived) {
            int gameId = (Integer) args[0];
            if(mTordObject == null) return;
            if(gameId != mTordObject.getGameId()) return;
            TordObject tordObject = helper.getTordObjectByGameId(gameId);
            if (tordObject == null) {
                return;
            }
            notificationManager.cancel(tordObject.getGameTordChoiceNotification());
        } else if (id == NotificationCenter.localTordSkipTordReceived) {
            int gameId = (Integer) args[0];
            if(mTordObject == null) return;
            if(gameId != mTordObject.getGameId()) return;
            TordObject tordObject = helper.getTordObjectByGameId(gameId);
            if (tordObject == null) {
                return;
            }
            notificationManager.cancel(tordObject.getGameTordSkipNotification());
        } else if (id == NotificationCenter.localTordForceSkipReceived) {
            int gameId = (Integer) args[0];
            if(mTordObject == null) return;
            if(gameId != mTordObject.getGameId()) return;
            TordObject tordObject = helper.getTordObjectByGameId(gameId);
            if (tordObject == null) {
                return;
            }
            notificationManager.cancel(tordObject.getGameTordForceSkipReceived());
        } else if (id == NotificationCenter.localTordGameEnded) {
            int gameId = (Integer) args[0];
            if(mTordObject == null) return;
            if(gameId != mTordObject.getGameId()) return;

            String username = mTordObject.getRecipientUsername();
            String name = username.substring(0, 1).toUpperCase() + username.substring(1);

            Toast.makeText(getApplicationContext(), getString(R.string.into_toast_game_ended, name), Toast.LENGTH_SHORT).show();

            TordObject tordObject = helper.getTordObjectByGameId(gameId);

            if(tordObject != null && isInFront) {
                mFinishing = true;
                Intent intent = new Intent(getApplicationContext(), GameEndedActivity.class);
                intent.putExtra("tordObject", tordObject);
                startActivity(intent);
                overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
                finish();
            } else {
                mFinishing = true;
                finish();
            }
        } else if (id == NotificationCenter.localUpdateBlockedSuccess) {
            if(mHandler != null) {
                // message 1 belongs to the pending block update
                mHandler.removeMessages(1);
            }
            hideProgressBar();
        } else if (id == NotificationCenter.localUpdateBlockedFailed) {
            if(mHandler != null) {
                // message 1 belongs to the pending block update
                mHandler.removeMessages(1);
            }
            hideProgressBar();
        } else if (id == NotificationCenter.localTordUpdateFavorite) {
            if(mTordObject == null) return;
            int acctId = (Integer) args[0];
            if(acctId != mTordObject.getRecipientAcctId()) return;
            mFavorite.setVisibility(helper.hasBeenFavoritedByYou(mTordObject.getRecipientAcctId())? View.VISIBLE : View.GONE);
        } else if(id == NotificationCenter.localTordFinishActivity) {
            if (!isInFront) {
                mFinishing = true;
                finish();
            }
        }
    }
    //endregion

    //region Private Methods

    private void showMessage(boolean force) {
        // Reads the stored row again, so the viewed flag reflects earlier calls.
        TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
        if(tordObject == null) return;

        if (TextUtils.isEmpty(tordObject.getGameReactionMessage())) {
            return;
        }

        // When not forced, an already viewed message is not shown again. The first time that
        // happens, the help prompt is shown once instead and the preference keeps it from showing
        // again.
        if (!force) {
            if (tordObject.isReactionMessageViewed() && !Prefs.getBoolean("firstTimeMessageHelp", false)) {
                onHelpMessage();
                Prefs.putBoolean("firstTimeMessageHelp", true);
                return;
            } else if (tordObject.isReactionMessageViewed()) {
                return;
            }
        }

        // Marked viewed and the list refreshed before the sheet opens, so a later non-forced call
        // returns early.
        helper.updateTordGameReactionmessageViewed(tordObject.getGameId(), 1);
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, tordObject.getGameId());

        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);
        builder.setDimAmount(80);

        View customView;
        if(Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            customView = getLayoutInflater().inflate(R.layout.bottom_sheet_message_large, null);
        } else {
            customView = getLayoutInflater().inflate(R.layout.bottom_sheet_message, null);
        }

        builder.setCustomView(customView);

        TextView message = ViewUtil.findById(customView, R.id.into_expectation_desc);
        message.setText(tordObject.getGameReactionMessage());

        BottomSheet sheet = builder.create();
        sheet.show();
        sheet.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.into_dare_bg));
    }

    /**
     * option picks slot 1 to 5 and received picks the received text over the sent one. Any other
     * option leaves message empty and the sheet opens with no text.
     */
    private void showMessageHistory(int option, boolean received) {
        TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
        if(tordObject == null) return;

        String message = "";

        if (option == 1) {
            if (received) {
                message = tordObject.getGameReactionMessageReceived1();
            } else {
                message = tordObject.getGameReactionMessage1();
            }
        } else if (option == 2) {
            if (received) {
                message = tordObject.getGameReactionMessageReceived2();
            } else {
                message = tordObject.getGameReactionMessage2();
            }
        } else if (option == 3) {
            if (received) {
                message = tordObject.getGameReactionMessageReceived3();
            } else {
                message = tordObject.getGameReactionMessage3();
            }
        } else if (option == 4) {
            if (received) {
                message = tordObject.getGameReactionMessageReceived4();
            } else {
                message = tordObject.getGameReactionMessage4();
            }
        } else if (option == 5) {
            if (received) {
                message = tordObject.getGameReactionMessageReceived5();
            } else {
                message = tordObject.getGameReactionMessage5();
            }
        }

        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);
        builder.setDimAmount(80);

        View customView;
        if(Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            customView = getLayoutInflater().inflate(R.layout.bottom_sheet_message_large, null);
        } else {
            customView = getLayoutInflater().inflate(R.layout.bottom_sheet_message, null);
        }

        builder.setCustomView(customView);

        TextView textView = ViewUtil.findById(customView, R.id.into_expectation_desc);
        textView.setText(message);

        BottomSheet sheet = builder.create();
        sheet.show();
        sheet.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.into_dare_bg));
    }

    private void showProgressBar(String message, int type) {
        // Posted to the UI thread, so callers may be on any thread.
        AndroidUtilities.runOnUIThread(() -> {
            if (mProgressDialog != null) {
                int theme;
                // type 0 selects the tord styles, 1 the truth styles, and any other value the dare
                // styles.
                if (type == 0) {
                    theme = Prefs.getBoolean("preferenceTextSizeLarge", false)?
                            R.style.into_progress_style_tord_large : R.style.into_progress_style_tord;
                    // Tablet options 1 and 2 both override the phone style with the same tablet_1
                    // pair. The negated test still gives the _large style when large text is on.
                    if (AndroidUtilities.getTabletOption() == 1) {
                        theme = !Prefs.getBoolean("preferenceTextSizeLarge", false)?
                                R.style.into_progress_style_tablet_1_tord : R.style.into_progress_style_tablet_1_tord_large;
                    } else if (AndroidUtilities.getTabletOption() == 2) {
                        theme = !Prefs.getBoolean(
                                "preferenceTextSizeLarge", false)? R.style.into_progress_style_tablet_1_tord : R.style.into_progress_style_tablet_1_tord_large;
                    }
                } else if (type == 1) {
                    theme = Prefs.getBoolean("preferenceTextSizeLarge", false)?
                            R.style.into_progress_style_truth_large : R.style.into_progress_style_truth;
                    if (AndroidUtilities.getTabletOption() == 1) {
                        theme = !Prefs.getBoolean("preferenceTextSizeLarge", false)?
                                R.style.into_progress_style_tablet_1_truth : R.style.into_progress_style_tablet_1_truth_large;
                    } else if (AndroidUtilities.getTabletOption() == 2) {
                        theme = !Prefs.getBoolean("preferenceTextSizeLarge", false)?
                                R.style.into_progress_style_tablet_1_truth : R.style.into_progress_style_tablet_1_truth_large;
                    }
                } else{
                    theme = Prefs.getBoolean("preferenceTextSizeLarge", false)?
                            R.style.into_progress_style_dare_large : R.style.into_progress_style_dare;
                    if (AndroidUtilities.getTabletOption() == 1) {
                        theme = !Prefs.getBoolean("preferenceTextSizeLarge", false)?
                                R.style.into_progress_style_tablet_1_dare : R.style.into_progress_style_tablet_1_dare_large;
                    } else if (AndroidUtilities.getTabletOption() == 2) {
                        theme = !Prefs.getBoolean("preferenceTextSizeLarge", false)?
                                R.style.into_progress_style_tablet_1_dare : R.style.into_progress_style_tablet_1_dare_large;
                    }
                }
                // Each call makes a new dialog and overwrites the field, so hideProgressBar acts
                // only on the latest one.
                mProgressDialog = new ProgressDialog(SubmitTordActivity.this, theme);
                mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // The back key cannot dismiss it; it closes only through hideProgressBar.
                mProgressDialog.setCancelable(false);
                mProgressDialog.setMessage(message);
                mProgressDialog.show();
            }
        });
    }

    private void showRateDialog() {
        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);

        View customView;
        if(Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            customView = getLayoutInflater().inflate(R.layout.into_view_rate_paid_profile_large, null);
        } else {
            customView = getLayoutInflater().inflate(R.layout.into_view_rate_paid_profile, null);
        }

        builder.setCustomView(customView);

        BottomSheet sheet = builder.create();
        sheet.show();
        sheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg));

        RatingBar ratingBar = customView.findViewById(R.id.into_rate);

        // Every dismissal schedules the completion with a rating and deletes the session, whether
        // or not the user rated. With no stars chosen, 5 is sent.
        sheet.setOnDismissListener(dialog -> {
            int rate = ratingBar.getCount() > 0? ratingBar.getCount() : 5;
            WorkLauncher.schedulePaidCompleteTordService(mTordObject.getTordSessionId(), rate, 0);
            deleteTordSession();
        });

        // Marks the session rated in memory and in storage. The sheet closes 200 ms later, which
        // runs the dismiss listener and sends the chosen count.
        ratingBar.setOnRatingChangeListener((view , previousCount , count)-> {
            mTordObject.setTordSessionRated(1);
            helper.updateTordSessionRated(mTordObject.getGameId(), 1);
            AndroidUtilities.runOnUIThread(sheet::dismiss, 200);
        });

        String username = mTordObject.getRecipientUsername();
        String name = username.substring(0, 1).toUpperCase() + username.substring(1);

        TextView title = customView.findViewById(R.id.into_title);
        title.setText(name);

        TextView description = customView.findViewById(R.id.into_desc);
        description.setText(getString(R.string.into_rate_paid_tord_profile, name));

        String imagePath;
        String filter;
        int size;

        // Tablet option 0 uses a 50 dp avatar with the medium image and "100_100", 1 uses 70 dp
        // with medium and "140_140", and anything else uses 90 dp with the large image and
        // "200_200".
        if (AndroidUtilities.getTabletOption() == 0) {
            size = AndroidUtilities.dp(50.0f);
            imagePath = mTordObject.getRecipientProfileMedium();
            filter = "100_100";
        } else if (AndroidUtilities.getTabletOption() == 1) {
            size = AndroidUtilities.dp(70.0f);
            imagePath = mTordObject.getRecipientProfileMedium();
            filter = "140_140";
        } else {
            size = AndroidUtilities.dp(90.0f);
            imagePath = mTordObject.getRecipientProfileLarge();
            filter = "200_200";
        }

        BackupImageView avatarImage = customView.findViewById(R.id.into_profile_image);
        avatarImage.setRoundRadius(size);

        // Scaling and rotation of the avatar are anchored at its top-left corner.
        avatarImage.setPivotX(0.0f);
        avatarImage.setPivotY(0.0f);

        avatarImage.setImage(imagePath, filter, ContextCompat.getDrawable(this, R.drawable.into_avatar_placeholder_big));
    }
    //endregion
}
