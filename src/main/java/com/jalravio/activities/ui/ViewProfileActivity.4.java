package com.jalravio.activities.ui;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import com.jalravio.R;
import com.jalravio.activities.base.BaseSupportActivity;
import com.jalravio.fragments.dialog.CardsMatchDialog;
import com.jalravio.fragments.dialog.PowersDialog;
import com.jalravio.fragments.dialog.ReportDialog;
import com.jalravio.fragments.dialog.StartOverviewDialog;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.objects.ChatObject;
import com.jalravio.objects.DiscoverObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.ViewUtil;

public class ViewProfileActivity extends BaseSupportActivity implements NotificationCenter.NotificationCenterDelegate, ReportDialog.OnCompleteListener, PowersDialog.OnCompleteListener, StartOverviewDialog.onStartCompleteListener, CardsMatchDialog.OnCompleteListener {

  private View mChatBtn;
  private TextView mChatText;
  private View mDareBtn;
  private TextView mDareText;
  private DiscoverObject mDiscoverObject;
  private TextView mNewChatMessages;
  private TextView mSpotsDaresLeft;

  // startGame: 0 resumes the chat flow, 1 resumes the dare flow after adding to favorites
  private void onAddToFavorites(String username, int startGame) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
    int id = Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark;
    @SuppressLint("InflateParams") View view = LayoutInflater.from(this).inflate(id, null);

    TextView headerMessage = (TextView) ViewUtil.findById(view, R.id.into_title_error);
    TextView descriptionMessage = (TextView) ViewUtil.findById(view, R.id.into_desc_error);
    headerMessage.setText(getString(R.string.into_alert_favorites));

    String description;
    if(startGame == 0) {
      description = getString(R.string.into_toast_receiving_favorites_own2, username);
    } else if(startGame == 1) {
      description = getString(R.string.into_toast_receiving_favorites_dares_own2, username);
    } else {
      description = getString(R.string.into_toast_receiving_favorites_own3, username);
    }
    descriptionMessage.setText(description);
    builder.setView(view);
    builder.setPositiveButton(R.string.into_btn_add, (dialog, which) -> {
      WorkLauncher.scheduleFavoriteJob(mDiscoverObject.getAccountId());
      // The favorite is recorded before the flow resumes below, because onChatClicked and
      // onDareClicked check hasBeenFavoritedByYou again.
      helper.insertFavoritedByYou(mDiscoverObject.getAccountId());
      AndroidUtilities.updateYourFavoriteList(mDiscoverObject.getAccountId(), mDiscoverObject.getUsername(), mDiscoverObject.getProfilePictureSmall(), mDiscoverObject.getProfilePictureNSFW(), mDiscoverObject.getProfilePictureIsNSFW(), mDiscoverObject.getCountry(), mDiscoverObject.getShowCountry(), mDiscoverObject.getVerified(), mDiscoverObject.getProfileType(), mDiscoverObject.getAge(), mDiscoverObject.getShowAge(), mDiscoverObject.getGender(), mDiscoverObject.getPersonality());
      updateLayout();
      Toast.makeText(getApplicationContext(), R.string.into_new_update_added, Toast.LENGTH_SHORT).show();
      if(startGame == 0) {
        onChatClicked();
      } else if(startGame == 1) {
        onDareClicked();
      }
    });
    builder.setNegativeButton(R.string.into_btn_cancel, null);
    AlertDialog alert = builder.create();
    // The dialog must be shown first, because AlertDialog creates its buttons in show() and
    // getButton returns null before that.
    alert.show();
    // The size is converted with dp once and applied as COMPLEX_UNIT_PX, so it is not scaled a
    // second time. Phones get 14 (15 with large text); tablet options 1 and 2 both get 17 (18).
    float txtSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
    if(AndroidUtilities.getTabletOption() == 1) {
      txtSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
    } else if(AndroidUtilities.getTabletOption() == 2) {
      txtSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
    }
    alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
    // Only the cancel button gets a custom color.
    alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
    alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
  }

  /**
   * Each check that fails returns early, in this order: registration, email verification, deleted
   * user, blocked user, your own receive setting, the other user's setting, then the daily limit.
   */
  private void onChatClicked() {
    String key = Prefs.getString("userKey", null);
    if(TextUtils.isEmpty(key)) {
      showRegisterDialog();
    } else {
      String userEmail = Prefs.getString("userEmail", null);
      if(Prefs.getBoolean("userReadyToVerifyEmail", false) && !TextUtils.isEmpty(userEmail) && !Prefs.getBoolean("userVerifiedEmail", false)) {
        Toast.makeText(getApplicationContext(), getString(R.string.into_toast_verify_email), Toast.LENGTH_SHORT).show();
        return;
      }

      if(helper.hasUserBeenDeleted(mDiscoverObject.getAccountId())) {
        Toast.makeText(getApplicationContext(), getString(R.string.into_toast_deleted, mDiscoverObject.getUsername()), Toast.LENGTH_SHORT).show();
        return;
      }

      if(helper.isUserBlocked(mDiscoverObject.getAccountId())) {
        onBlockDialog(mDiscoverObject.getUsername(), mDiscoverObject.getAccountId());
        return;
      }

      // With no preference set, this defaults to 3 (gender check). Values 0, 2, 3 and 4 are
      // handled; any other value adds no restriction from your side.
      int receiveChats = Prefs.getInt("preferenceReceiveChats", 3);
      if(receiveChats == 0) {
        Toast.makeText(getApplicationContext(), getString(R.string.into_toast_receiving_chats_own), Toast.LENGTH_SHORT).show();
        return;
      } else if(receiveChats == 2 && !helper.hasBeenFavoritedByYou(mDiscoverObject.getAccountId())) {
        String name = mDiscoverObject.getUsername();
        // Capitalizes the first letter, for example "anna" becomes "Anna". An empty username makes
        // substring(0, 1) throw StringIndexOutOfBoundsException.
        name = name.substring(0, 1).toUpperCase() + name.substring(1);
        onAddToFavorites(name, 0);
        return;
      } else if(receiveChats == 3) {
        // The last argument 1 marks the chat flow; onDareClicked passes 2.
        if(!checkOnlyPreferredGenderYourSide(mDiscoverObject.getUsername(), mDiscoverObject.getGender(), true, 1)) {
          return;
        }
      } else if(receiveChats == 4) {
        if(!checkOnlyPreferredFilterYourSide(mDiscoverObject.getUsername(), mDiscoverObject.getGender(), mDiscoverObject.getPersonality(), mDiscoverObject.getAge(), true, 1)) {
          return;
        }
      }

      // This mirrors your own setting from the other side: 0 refuses, and 2 accepts only users who
      // have favorited you.
      if(mDiscoverObject.getReceiveChats() == 0 || (mDiscoverObject.getReceiveChats() == 2 && !helper.hasUserFavoriteYou(mDiscoverObject.getAccountId()))) {
        String name = mDiscoverObject.getUsername();
        name = name.substring(0, 1).toUpperCase() + name.substring(1);
        Toast.makeText(getApplicationContext(), mDiscoverObject.getReceiveChats() == 0 ? getString(R.string.into_toast_receiving_chats, name) : getString(R.string.into_toast_receiving_favorites, name), Toast.LENGTH_SHORT).show();
        return;
      } else if(mDiscoverObject.getReceiveChats() == 3) {
        if(!checkOnlyPreferredGender(mDiscoverObject.getUsername(), mDiscoverObject.getShowGenders(), true, 1)) {
          return;
        }
      } else if(mDiscoverObject.getReceiveChats() == 4) {
        if(!checkOnlyPreferredFilter(mDiscoverObject.getUsername(), mDiscoverObject.getShowGenders(), mDiscoverObject.getShowPersonalities(), mDiscoverObject.getPreferenceMinimumAge(), mDiscoverObject.getPreferenceMaximumAge(), true, 1)) {
          return;
        }
      }

      if(!checkDailyChatsLimits(mDiscoverObject.getUsername(), mDiscoverObject.getDailyChatsLimit(), mDiscoverObject.getDailyChats(), true)) {
        return;
      }

      int accountId = mDiscoverObject.getAccountId();
      ChatObject chat = helper.getChatObjectByAccountId(accountId);
      // With no chat stored for this account, the overview dialog starts a new one. Otherwise the
      // existing chat is opened.
      if(chat == null) {
        StartOverviewDialog.startChat(mDiscoverObject.getAccountId()).show(getSupportFragmentManager(), StartOverviewDialog.TAG);
      } else {
        // Super-like state is reset both in storage and on the object, so the ChatObject passed in
        // the intent carries the zeroed values.
        helper.deletePushMessages(chat.getAccountId());
        helper.updateSuperLikeState(chat.getAccountId(), 0);
        helper.updateSuperLikesCount(chat.getAccountId(), 0);
        chat.setSuperLikeState(0);
        chat.setSuperLikeCount(0);
        // The list refreshes are posted to the UI thread.
        AndroidUtilities.runOnUIThread(() -> {
          NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshSuperLikeList);
          NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, chat.getAccountId());
        });
        // This clears the unread-messages badge before leaving the screen.
        mNewChatMessages.setText("");
        mNewChatMessages.setVisibility(View.GONE);
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("chatObject", chat);
        startActivity(intent);
        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
      }
    }
  }

  /**
   * This follows the same check order as onChatClicked, using the dare settings and the daily
   * truth-or-dare limit. There is no existing-game branch: it always opens the start dialog.
   */
  private void onDareClicked() {
    String key = Prefs.getString("userKey", null);
    if(TextUtils.isEmpty(key)) {
      showRegisterDialog();
    } else {
      String userEmail = Prefs.getString("userEmail", null);
      if(Prefs.getBoolean("userReadyToVerifyEmail", false) && !TextUtils.isEmpty(userEmail) && !Prefs.getBoolean("userVerifiedEmail", false)) {
        Toast.makeText(getApplicationContext(), getString(R.string.into_toast_verify_email), Toast.LENGTH_SHORT).show();
        return;
      }

      if(helper.hasUserBeenDeleted(mDiscoverObject.getAccountId())) {
        Toast.makeText(getApplicationContext(), getString(R.string.into_toast_deleted, mDiscoverObject.getUsername()), Toast.LENGTH_SHORT).show();
        return;
      }

      if(helper.isUserBlocked(mDiscoverObject.getAccountId())) {
        onBlockDialog(mDiscoverObject.getUsername(), mDiscoverObject.getAccountId());
        return;
      }

      // With no preference set, this defaults to 3. Value 2 resumes this flow through
      // onAddToFavorites with startGame 1.
      int receiveDares = Prefs.getInt("preferenceReceiveDares", 3);
      if(receiveDares == 0) {
        Toast.makeText(getApplicationContext(), getString(R.string.into_toast_receiving_dares_own), Toast.LENGTH_SHORT).show();
        return;
      } else if(receiveDares == 2 && !helper.hasBeenFavoritedByYou(mDiscoverObject.getAccountId())) {
        String name = mDiscoverObject.getUsername();
        name = name.substring(0, 1).toUpperCase() + name.substring(1);
        onAddToFavorites(name, 1);
        return;
      } else if(receiveDares == 3) {
        if(!checkOnlyPreferredGenderYourSide(mDiscoverObject.getUsername(), mDiscoverObject.getGender(), true, 2)) {
          return;
        }
      } else if(receiveDares == 4) {
        if(!checkOnlyPreferredFilterYourSide(mDiscoverObject.getUsername(), mDiscoverObject.getGender(), mDiscoverObject.getPersonality(), mDiscoverObject.getAge(), true, 2)) {
          return;
        }
      }

      if(mDiscoverObject.getReceiveDares() == 0 || (mDiscoverObject.getReceiveDares() == 2 && !helper.hasUserFavoriteYou(mDiscoverObject.getAccountId()))) {
        String name = mDiscoverObject.getUsername();
        name = name.substring(0, 1).toUpperCase() + name.substring(1);
        Toast.makeText(getApplicationContext(), mDiscoverObject.getReceiveDares() == 0 ? getString(R.string.into_toast_receiving_dares, name) : getString(R.string.into_toast_receiving_favorites, name), Toast.LENGTH_SHORT).show();
        return;
      } else if(mDiscoverObject.getReceiveDares() == 3) {
        if(!checkOnlyPreferredGender(mDiscoverObject.getUsername(), mDiscoverObject.getShowGenders(), true, 2)) {
          return;
        }
      } else if(mDiscoverObject.getReceiveDares() == 4) {
        if(!checkOnlyPreferredFilter(mDiscoverObject.getUsername(), mDiscoverObject.getShowGenders(), mDiscoverObject.getShowPersonalities(), mDiscoverObject.getPreferenceMinimumAge(), mDiscoverObject.getPreferenceMaximumAge(), true, 2)) {
          return;
        }
      }

      if(!checkDailyTordLimits(mDiscoverObject.getUsername(), mDiscoverObject.getDailyTordLimit(), mDiscoverObject.getDailyTord(), true)) {
        return;
      }

      StartOverviewDialog.startGame(mDiscoverObject.getAccountId()).show(getSupportFragmentManager(), StartOverviewDialog.TAG);
    }
  }

  private void onExtraClicked() {
    String key = Prefs.getString("userKey", null);
    if(TextUtils.isEmpty(key)) {
      showRegisterDialog();
    } else {
      showExtraDialog();
    }
  }

  /**
   * Type 1 dims the chat button and its label, and type 2 the dare button. Any other type changes
   * nothing.
   */
  private void setAlphaValues(int type, float alpha) {
    if(type == 1) {
      mChatBtn.setAlpha(alpha);
      mChatText.setAlpha(alpha);
    } else if(type == 2) {
      mDareBtn.setAlpha(alpha);
      mDareText.setAlpha(alpha);
    }
  }

  private void setAlphaValues(View view, TextView textView, float alpha) {
    view.setAlpha(alpha);
    textView.setAlpha(alpha);
  }

  /**
   * The margin is applied only when the parent supplies MarginLayoutParams; other layout params
   * are left untouched. The result is top 2dp and right 8dp, with left and bottom set to 0.
   */
  private void setMarginVibe(View vibes) {
    if(vibes.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
      ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) vibes.getLayoutParams();
      marginParams.setMargins(0, AndroidUtilities.dp(2), AndroidUtilities.dp(8), 0);
      // Editing the params in place does not trigger a relayout, so one is requested.
      vibes.requestLayout();
    }
  }

  private void setSpotsLeftText(int spotsLeft) {
    // Counts 1 to 3 use their own strings. Every other count, including 0 and negatives, goes
    // through the formatted string.
    if(spotsLeft == 1) {
      mSpotsDaresLeft.setText(getString(R.string.into_spots_left_1));
    } else if(spotsLeft == 2) {
      mSpotsDaresLeft.setText(getString(R.string.into_spots_left_2));
    } else if(spotsLeft == 3) {
      mSpotsDaresLeft.setText(getString(R.string.into_spots_left_3));
    } else {
      mSpotsDaresLeft.setText(getString(R.string.into_spots_left, spotsLeft));
    }
  }

  private void setSpotsLeftText(TextView spotsDaresLeft, int spotsLeft) {
    String spotsText;
    if(spotsLeft == 1) {
      spotsText = getString(R.string.into_spots_left_1);
    } else if(spotsLeft == 2) {
      spotsText = getString(R.string.into_spots_left_2);
    } else if(spotsLeft == 3) {
      spotsText = getString(R.string.into_spots_left_3);
    } else {
      spotsText = getString(R.string.into_spots_left, spotsLeft);
    }
    spotsDaresLeft.setText(spotsText);
  }

  private void showDailyChatLimitToast(String name) {
    // Uppercases only the first character; an empty name throws here.
    name = name.substring(0, 1).toUpperCase() + name.substring(1);
    String str = getString(R.string.into_toast_receiving_daily_chat_limit, name);
    Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
  }

  private void showDailyTordLimitToast(String name) {
    name = name.substring(0, 1).toUpperCase() + name.substring(1);
    String str = getString(R.string.into_toast_receiving_daily_tord_limit, name);
    Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
  }
}
