package com.jalravio.activities.ui;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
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

public class ForwardingLinkProfileSiteActivity extends BaseSupportActivity implements NotificationCenter.NotificationCenterDelegate, ReportDialog.OnCompleteListener, PowersDialog.OnCompleteListener, StartOverviewDialog.onStartCompleteListener, CardsMatchDialog.OnCompleteListener {
    private TextView mChatText;
    private TextView mNewChatMessages;
    private TextView mDareText;
    private View mChatBtn;
    private View mDareBtn;
    private TextView mSpotsDaresLeft;
    private DiscoverObject mDiscoverObject;

    /**
     * Returns true only when every own profile field is set. Otherwise it shows a toast, opens
     * EditInfoActivity and returns false. A null discover object returns false with no toast and
     * no navigation.
     */
    private boolean isProfileFilled(){
        if (mDiscoverObject == null){
            return false;
        }

        int userGender = Prefs.getInt("userGender", 0);
        int infoPersonality = Prefs.getInt("infoPersonality", 0);
        int infoSexuality = Prefs.getInt("infoSexuality", 0);
        int infoBodyType = Prefs.getInt("infoBodyType", 0);
        int infoRelationShip = Prefs.getInt("infoRelationship", 0);
        int infoHeight = Prefs.getInt("infoBodyHeight", 0);
        int infoPlatformGoal = Prefs.getInt("platformGoal", 0);
        String infoWork = Prefs.getString("infoWork", null);
        int options = 0;
        // Holds the last missing field in check order. It is read only when exactly one field is
        // missing, so it names that field.
        int option = 0;
        String otherUsername = mDiscoverObject.getUsername();
        // Capitalises the first letter for the messages. The username must be non-empty, since
        // substring(0, 1) throws on an empty string.
        otherUsername = otherUsername.substring(0, 1).toUpperCase() + otherUsername.substring(1);

        // Counts the missing profile fields; with exactly one missing, the toast names that field
        if (infoPersonality == 0){
            options++;
            option = 1;
        }
        if (infoSexuality == 0){
            options++;
            option = 2;
        }
        if (userGender == 0){
            options++;
            option = 3;
        }
        if (infoBodyType == 0){
            options++;
            option = 4;
        }
        if (infoRelationShip == 0){
            options++;
            option = 5;
        }
        if (TextUtils.isEmpty(infoWork)){
            options++;
            option = 6;
        }
        if (infoHeight == 0){
            options++;
            option = 7;
        }
        if (infoPlatformGoal == 0){
            options++;
            option = 8;
        }

        if (options > 0){

            String message;
            if (options == 1){
                if (option == 1){
                    message = getString(R.string.into_fill_info_personality, otherUsername);
                } else if (option == 2){
                    message = getString(R.string.into_fill_info_orientation, otherUsername);
                } else if (option == 3){
                    message = getString(R.string.into_fill_info_gender, otherUsername);
                } else if (option == 4){
                    message = getString(R.string.into_fill_info_body_type, otherUsername);
                } else if (option == 5){
                    message = getString(R.string.into_fill_info_relationship, otherUsername);
                } else if (option == 6){
                    message = getString(R.string.into_fill_info_work, otherUsername);
                } else if (option == 7){
                    message = getString(R.string.into_fill_info_height, otherUsername);
                } else {
                    // Only option 8 reaches this branch: when options is 1, option was set by one
                    // of the eight checks.
                    message = getString(R.string.into_fill_info_platform, otherUsername);
                }
            } else {
                message = getString(R.string.into_fill_info_more, otherUsername);
            }

            // The caller should stop on false, because the editor has already been launched at
            // this point.
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            Intent intent = new Intent(getApplicationContext(), EditInfoActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            
            return false;
        }
        return true;
    }

    /**
     * Asks to add the shown user to favourites. Type 0 and 1 also retry the chat or dare flow
     * after the add; any other type only picks a different message.
     */
    private void onAddToFavorites(String username, int type){

        AlertDialog.Builder builder = new AlertDialog.Builder(ForwardingLinkProfileSiteActivity.this, R.style.MyDialogTheme);

        int theme;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)){
            theme = R.layout.into_alert_view_dark_large;
        } else {
            theme = R.layout.into_alert_view_dark;
        }
        View view = LayoutInflater.from(ForwardingLinkProfileSiteActivity.this).inflate(theme, null);

        TextView title = ViewUtil.findById(view, R.id.into_title_error);
        TextView desc = ViewUtil.findById(view, R.id.into_desc_error);

        title.setText(getString(R.string.into_alert_favorites));
        desc.setText(type == 0 ? getString(R.string.into_toast_receiving_favorites_own2, username) : type == 1 ? getString(R.string.into_toast_receiving_favorites_dares_own2, username) :  getString(R.string.into_toast_receiving_favorites_own3, username));

        builder.setView(view);

        builder.setPositiveButton(R.string.into_btn_add, (dialog, which) -> {

            WorkLauncher.scheduleFavoriteJob(mDiscoverObject.getAccountId());
            // The favourite is recorded before the retry below. The retry runs all checks again,
            // and with the own-side favourites-only setting it opens this dialog again unless
            // hasBeenFavoritedByYou now returns true.
            helper.insertFavoritedByYou(mDiscoverObject.getAccountId());
            AndroidUtilities.updateYourFavoriteList(mDiscoverObject.getAccountId(), mDiscoverObject.getUsername(), mDiscoverObject.getProfilePictureSmall(),
                    mDiscoverObject.getProfilePictureNSFW(), mDiscoverObject.getProfilePictureIsNSFW(), mDiscoverObject.getCountry(), mDiscoverObject.getShowCountry(),
                    mDiscoverObject.getVerified(), mDiscoverObject.getProfileType(), mDiscoverObject.getAge(), mDiscoverObject.getShowAge(),  mDiscoverObject.getGender(),  mDiscoverObject.getPersonality());
            updateLayout();
            Toast.makeText(getApplicationContext(), R.string.into_new_update_added, Toast.LENGTH_SHORT).show();

            if (type == 0){
                onChatClicked();
            } else if (type == 1){
                onDareClicked();
            }

        });

        builder.setNegativeButton(R.string.into_btn_cancel, null);

        AlertDialog dialog = builder.create();
        // getButton returns null until the dialog has been shown, so the button styling below has
        // to follow show().
        dialog.show();

        // dp() yields pixels, which is why the sizes are applied with COMPLEX_UNIT_PX. Tablet
        // options 1 and 2 both raise the size to 17, or 18 with large text.
        int textSize;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)){
            textSize = AndroidUtilities.dp(15);
        } else {
            textSize = AndroidUtilities.dp(14);
        }

        if (AndroidUtilities.getTabletOption() == 1){
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)){
                textSize = AndroidUtilities.dp(18);
            } else {
                textSize = AndroidUtilities.dp(17);
            }
        } else if (AndroidUtilities.getTabletOption() == 2){
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)){
                textSize = AndroidUtilities.dp(18);
            } else {
                textSize = AndroidUtilities.dp(17);
            }
        }
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * Checks run in a fixed order, and the first failure returns: registration, email
     * verification, deleted user, blocked user, own receive setting, the other user's receive
     * setting, then the daily limit. Only after all pass is an existing chat opened or a new one
     * started.
     */
    private void onChatClicked(){
        String userKey = Prefs.getString("userKey", null);

        if (TextUtils.isEmpty(userKey)){
            showRegisterDialog();
            return;
        }

        String email = Prefs.getString("userEmail", null);
        boolean readyToVerifyEmail = Prefs.getBoolean("userReadyToVerifyEmail", false);

        if (readyToVerifyEmail && !TextUtils.isEmpty(email) && !Prefs.getBoolean("userVerifiedEmail", false)){
            Toast.makeText(getApplicationContext(), getString(R.string.into_toast_verify_email), Toast.LENGTH_SHORT).show();
            return;
        }

        if (helper.hasUserBeenDeleted(mDiscoverObject.getAccountId())){
            Toast.makeText(getApplicationContext(), getString(R.string.into_toast_deleted, mDiscoverObject.getUsername()), Toast.LENGTH_SHORT).show();
            return;
        }

        if (helper.isUserBlocked(mDiscoverObject.getAccountId())){
            onBlockDialog(mDiscoverObject.getUsername(), mDiscoverObject.getAccountId());
            return;
        }

        // Own setting codes: 0 blocks with a toast, 2 needs the other user in your favourites, and
        // 3 and 4 run the gender or filter check. Code 1 and any other value pass. The default is
        // 3.
        int preferenceReceiveChats = Prefs.getInt("preferenceReceiveChats", 3);
        if (preferenceReceiveChats == 0){
            Toast.makeText(getApplicationContext(), getString(R.string.into_toast_receiving_chats_own), Toast.LENGTH_SHORT).show();
            return;
        } else if (preferenceReceiveChats == 2 && !helper.hasBeenFavoritedByYou(mDiscoverObject.getAccountId())){
            String username = mDiscoverObject.getUsername();
            username = username.substring(0, 1).toUpperCase() + username.substring(1);
            // Returns without opening a chat. The dialog's add button re-runs this method.
            onAddToFavorites(username, 0);
            return;
        } else if (preferenceReceiveChats == 3){
            if(!checkOnlyPreferredGenderYourSide(mDiscoverObject.getUsername(), mDiscoverObject.getGender(), true, 1))return;
        } else if (preferenceReceiveChats == 4){
            if(!checkOnlyPreferredFilterYourSide(mDiscoverObject.getUsername(), mDiscoverObject.getGender(), mDiscoverObject.getPersonality(), mDiscoverObject.getAge(),true, 1))return;
        }

        // The && binds tighter than ||. The chat is refused when the other user receives none (0),
        // or receives only from favourites (2) and has not favourited you.
        if (mDiscoverObject.getReceiveChats() == 0 || mDiscoverObject.getReceiveChats() == 2 && !helper.hasUserFavoriteYou(mDiscoverObject.getAccountId())){
            String username = mDiscoverObject.getUsername();
            username = username.substring(0, 1).toUpperCase() + username.substring(1);
            int receiveChats = mDiscoverObject.getReceiveChats();
            // Code 0 shows the "not receiving" text; code 2 shows the favourites text.
            Toast.makeText(getApplicationContext(), receiveChats == 0 ? getString(R.string.into_toast_receiving_chats, username) : getString(R.string.into_toast_receiving_favorites, username), Toast.LENGTH_SHORT).show();
            return;
        } else if (mDiscoverObject.getReceiveChats() == 3){
            if(!checkOnlyPreferredGender(mDiscoverObject.getUsername(), mDiscoverObject.getShowGenders(), true, 1))return;
        } else if (mDiscoverObject.getReceiveChats() == 4){
            if(!checkOnlyPreferredFilter(mDiscoverObject.getUsername(), mDiscoverObject.getShowGenders(), mDiscoverObject.getShowPersonalities(),
                    mDiscoverObject.getPreferenceMinimumAge(), mDiscoverObject.getPreferenceMaximumAge(), true, 1))return;
        }

        if (!checkDailyChatsLimits(mDiscoverObject.getUsername(), mDiscoverObject.getDailyChatsLimit(), mDiscoverObject.getDailyChats(), true))return;

        int preferenceAccountId = mDiscoverObject.getAccountId();
        ChatObject match = helper.getChatObjectByAccountId(preferenceAccountId);

        // With no stored chat, a start dialog is shown instead of ChatActivity.
        if (match == null){
            StartOverviewDialog dialog = StartOverviewDialog.startChat(mDiscoverObject.getAccountId());
            dialog.show(getSupportFragmentManager(), StartOverviewDialog.TAG);
        } else {
            // The super-like state is reset both in storage and on the object before it goes into
            // the intent, so ChatActivity gets the zeroed values.
            helper.deletePushMessages(match.getAccountId());
            helper.updateSuperLikeState(match.getAccountId(), 0);
            helper.updateSuperLikesCount(match.getAccountId(), 0);

            match.setSuperLikeState(0);
            match.setSuperLikeCount(0);

            // The list refresh notifications are posted on the UI thread.
            AndroidUtilities.runOnUIThread(() -> {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshSuperLikeList);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, match.getAccountId());
            });

            // Opening the chat clears the unread-count badge.
            mNewChatMessages.setText("");
            mNewChatMessages.setVisibility(View.GONE);

            Intent intent = new Intent(this, ChatActivity.class);
            intent.putExtra("chatObject", match);
            startActivity(intent);
            overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
        }
    }

    /**
     * Runs the same checks in the same order as onChatClicked, but uses the dare settings and the
     * daily tord limit. It always ends in the start-game dialog and never looks up an existing
     * game.
     */
    private void onDareClicked(){
        String userKey = Prefs.getString("userKey", null);

        if (TextUtils.isEmpty(userKey)){
            showRegisterDialog();
            return;
        }

        String email = Prefs.getString("userEmail", null);
        boolean readyToVerifyEmail = Prefs.getBoolean("userReadyToVerifyEmail", false);

        if (readyToVerifyEmail && !TextUtils.isEmpty(email) && !Prefs.getBoolean("userVerifiedEmail", false)){
            Toast.makeText(getApplicationContext(), getString(R.string.into_toast_verify_email), Toast.LENGTH_SHORT).show();
            return;
        }

        if (helper.hasUserBeenDeleted(mDiscoverObject.getAccountId())){
            Toast.makeText(getApplicationContext(), getString(R.string.into_toast_deleted, mDiscoverObject.getUsername()), Toast.LENGTH_SHORT).show();
            return;
        }

        if (helper.isUserBlocked(mDiscoverObject.getAccountId())){
            onBlockDialog(mDiscoverObject.getUsername(), mDiscoverObject.getAccountId());
            return;
        }

        // Same codes as the chat setting: 0 blocks, 2 favourites only, 3 gender check, 4 filter
        // check. The default is 3.
        int preferenceReceiveDares = Prefs.getInt("preferenceReceiveDares", 3);
        if (preferenceReceiveDares == 0){
            Toast.makeText(getApplicationContext(), getString(R.string.into_toast_receiving_dares_own), Toast.LENGTH_SHORT).show();
            return;
        } else if (preferenceReceiveDares == 2 && !helper.hasBeenFavoritedByYou(mDiscoverObject.getAccountId())){
            String username = mDiscoverObject.getUsername();
            username = username.substring(0, 1).toUpperCase() + username.substring(1);
            onAddToFavorites(username, 1);
            return;
        } else if (preferenceReceiveDares == 3){
            if(!checkOnlyPreferredGenderYourSide(mDiscoverObject.getUsername(), mDiscoverObject.getGender(),true, 2))return;
        } else if (preferenceReceiveDares == 4){
            if(!checkOnlyPreferredFilterYourSide(mDiscoverObject.getUsername(), mDiscoverObject.getGender(), mDiscoverObject.getPersonality(), mDiscoverObject.getAge(),true, 2))return;
        }

        // The && binds tighter than ||, as in the chat check. Code 0 shows the dares text and code
        // 2 the favourites text.
        if (mDiscoverObject.getReceiveDares() == 0 || mDiscoverObject.getReceiveDares() == 2 && !helper.hasUserFavoriteYou(mDiscoverObject.getAccountId())){
            String username = mDiscoverObject.getUsername();
            username = username.substring(0, 1).toUpperCase() + username.substring(1);
            int receiveDares = mDiscoverObject.getReceiveDares();
            Toast.makeText(getApplicationContext(), receiveDares == 0 ? getString(R.string.into_toast_receiving_dares, username) : getString(R.string.into_toast_receiving_favorites, username), Toast.LENGTH_SHORT).show();
            return;
        }  else if (mDiscoverObject.getReceiveDares() == 3){
            if(!checkOnlyPreferredGender(mDiscoverObject.getUsername(), mDiscoverObject.getShowGenders(), true, 2))return;
        } else if (mDiscoverObject.getReceiveDares() == 4){
            if(!checkOnlyPreferredFilter(mDiscoverObject.getUsername(), mDiscoverObject.getShowGenders(), mDiscoverObject.getShowPersonalities(),
                    mDiscoverObject.getPreferenceMinimumAge(), mDiscoverObject.getPreferenceMaximumAge(), true, 2))return;
        }

        if (!checkDailyTordLimits(mDiscoverObject.getUsername(), mDiscoverObject.getDailyTordLimit(), mDiscoverObject.getDailyTord(),true))return;

        StartOverviewDialog dialog = StartOverviewDialog.startGame(mDiscoverObject.getAccountId());
        dialog.show(getSupportFragmentManager(), StartOverviewDialog.TAG);
    }

    /**
     * Only registration is required here. No email, block or preference check applies.
     */
    private void onExtraClicked(){
        String userKey = Prefs.getString("userKey", null);

        if (TextUtils.isEmpty(userKey)){
            showRegisterDialog();
            return;
        }

        showExtraDialog();
    }

    /**
     * Type 1 dims the chat button and label, type 2 the dare ones. Any other type changes nothing.
     */
    private void setAlphaValues(int type, float value){
        if (type == 1){
            mChatBtn.setAlpha(value);
            mChatText.setAlpha(value);
        } else if (type == 2){
            mDareBtn.setAlpha(value);
            mDareText.setAlpha(value);
        }
    }

    private void setAlphaValues(View button, TextView text, float value){
        button.setAlpha(value);
        text.setAlpha(value);
    }

    /**
     * Counts 1 to 3 have their own strings. Every other count, including 0 and negatives, uses the
     * formatted string with the number.
     */
    private void setSpotsLeftText(int size){
        if (size == 1){
            mSpotsDaresLeft.setText(getString(R.string.into_spots_left_1));
        } else if (size == 2){
            mSpotsDaresLeft.setText(getString(R.string.into_spots_left_2));
        } else if (size == 3) {
            mSpotsDaresLeft.setText(getString(R.string.into_spots_left_3));
        } else {
            mSpotsDaresLeft.setText(getString(R.string.into_spots_left, size));
        }
    }

    private void setSpotsLeftText(TextView spot, int size){
        if (size == 1){
            spot.setText(getString(R.string.into_spots_left_1));
        } else if (size == 2){
            spot.setText(getString(R.string.into_spots_left_2));
        } else if (size == 3) {
            spot.setText(getString(R.string.into_spots_left_3));
        } else {
            spot.setText(getString(R.string.into_spots_left, size));
        }
    }

    private void showDailyChatLimitToast(String username){
        // Expects a non-empty username, since substring(0, 1) throws on an empty string.
        String tempUserName = username.substring(0, 1).toUpperCase() + username.substring(1);
        String message = getString(R.string.into_toast_receiving_daily_chat_limit, tempUserName);
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    private void showDailyTordLimitToast(String username){
        // Expects a non-empty username, since substring(0, 1) throws on an empty string.
        String tempUserName = username.substring(0, 1).toUpperCase() + username.substring(1);
        String message = getString(R.string.into_toast_receiving_daily_tord_limit, tempUserName);
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }
}
