/*
 * Lets the user edit their profile on one scrolling screen: gender, sexual orientation,
 * relationship, body type, height, work, bio, personality mask and platform goal. initViews reads
 * the stored values from Prefs into fields, highlights the matching rows, and shows the
 * into_complete_coins_5 label beside each optional item that is still unanswered. Click handlers,
 * expansion panels, alert dialogs and bottom sheets then change those fields and the views
 * together. onDestroy calls onUpdateInformation, which writes changed values back to Prefs,
 * recomputes a completion percentage and, when anything changed, schedules a background update
 * through WorkLauncher and posts a profile refresh. Gender changes go through a 24-hour cooldown,
 * and verified non-paid profiles must confirm that verification is cleared; bio text is screened
 * for length, listed words, links, phone numbers and social handles before it is accepted.
 */
package com.jalravio.activities.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.github.florent37.expansionpanel.ExpansionLayout;
import com.jalravio.activities.base.BaseSupportActivity;
import com.jalravio.database.SqlHelper;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.actionbar.BottomSheet;
import com.jalravio.media.camera.components.VideoEditedInfo;
import com.jalravio.media.imageloader.ImageLocation;
import com.jalravio.media.imageloader.ImageReceiver;
import com.jalravio.media.imageloader.MessageObject;
import com.jalravio.objects.ChatObject;
import com.jalravio.objects.TordObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import android.widget.ImageButton;
import android.widget.ScrollView;
import androidx.core.content.ContextCompat;
import com.jalravio.R;
import com.jalravio.media.camera.actionbar.Theme;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.media.camera.components.EditTextTint;
import android.app.Dialog;
import android.util.Log;
import android.util.TypedValue;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.utils.ViewUtil;
import com.jalravio.utils.typeface.SpannableBuilder;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import com.jalravio.media.camera.LayoutHelper;
import com.jalravio.media.camera.components.NumberPicker2;
import android.os.Bundle;
import com.jalravio.app.DareApp;
import java.util.concurrent.TimeUnit;

/**
 * Activity whose fields mirror the stored profile values while the screen is open. Profile values
 * go back to Prefs in onDestroy; the gender cooldown and the verification flags are the exception,
 * because handlers write them as soon as they act.
 */
public class EditInfoActivity extends BaseSupportActivity {

    /*
     * Goal code. It is set to 1 by onGoalOptionClicked.
     */
    // Fields
    private int mPlatformGoal;

    /**
     * Gender code. The handlers and initViews use 1, 2, 3, 4 and 6, so a stored 0 or 5 leaves
     * every gender row unhighlighted and mGenderText as the layout set it.
     */
    private int mGender;

  // Fields
  private int mSexualOrientation = 0;

    /**
     * Zero means unanswered and keeps mRelationShipPercent visible; 1 to 5 match the rows
     * mRelationShip1 to mRelationShip5.
     */
    private int mRelationShip;

    /**
     * Mask code from 0 to 4. Zero is the standard item in showMaskedDialog; 1 to 4 are the items
     * whose text setVibeText builds with types 1 to 4.
     */
    private int mPersonality;

    /**
     * Zero means unanswered. Codes 1 to 6 are slim, average, athletic, muscular, a few extra
     * pounds and big and bold, in the order of the click handlers.
     */
    private int mBodyType;

    /**
     * Normally an index into R.array.height picked in showHeightSheet, with 0 meaning unset. A
     * stored value past the end of the array is displayed as a raw number through the cm format
     * string.
     */
    private int mBodyHeight;


    /**
     * Hidden while mPlatformGoal is 0; for goal N it shows into_ic_goal_N.
     */
    private AppCompatImageView mGoalIcon;
    // Views
    private TextView mGoalSelect;
    /**
     * Shows mCurrentWork and opens onWorkClicked when tapped.
     */
    private TextView mWorkSelect;
    /**
     * Coins label that is visible only while no work text is set.
     */
    private TextView mWorkPercent;
    /**
     * Can be null when infoWork is missing. Every test on it goes through TextUtils.isEmpty, which
     * treats null and empty alike.
     */
    private String mCurrentWork;
    /**
     * Bio under edit. onBioClicked cuts it to 150 characters before showing it, and
     * onUpdateInformation removes userProfileBio when it is empty.
     */
    private String mCurrentBio;
    /**
     * Shares the mask sheet with mMaskSelect; made visible again whenever a mask item is tapped.
     */
    private AppCompatImageView mMaskIcon;
    private TextView mMaskSelect;
    /**
     * Collapsible panel around the gender rows; each gender handler toggles it after applying a
     * choice.
     */
    private ExpansionLayout mGenderExpansionLayout;
    /**
     * Header text with the name of the current gender.
     */
    private TextView mGenderText;
    private TextView mGenderMale;
    private TextView mGenderFemale;
    private TextView mGenderOther;
    private TextView mGenderTransMale;
    private TextView mGenderTransFemale;
    /**
     * Collapsible panel around the ten orientation rows, toggled by each
     * onSexualOrientationNClicked handler.
     */
    private ExpansionLayout mSexualOrientationExpansionLayout;
    /*
     * Rows 0 to 9 are all reset in each orientation handler. Adding a row means adding a reset
     * line to every handler in the group.
     */
    // Views
    private TextView mSexualOrientationText;
    /**
     * The digit in each field name is the value passed to requestWarningChangeSexualOrientation
     * and stored in mSexualOrientation.
     */
    private TextView mSexualOrientation0;
    private TextView mSexualOrientation1;
    private TextView mSexualOrientation2;
    private TextView mSexualOrientation3;
    private TextView mSexualOrientation4;
    private TextView mSexualOrientation5;
    private TextView mSexualOrientation6;
    private TextView mSexualOrientation7;
    private TextView mSexualOrientation8;
    private TextView mSexualOrientation9;
    /**
     * Collapsible panel around the relationship rows.
     */
    private ExpansionLayout mRelationshipExpansionLayout;
    private TextView mRelationShipText;
    /**
     * Rows for relationship codes 1 to 5; no row stands for 0, which is the unanswered state.
     */
    private TextView mRelationShip1;
    private TextView mRelationShip2;
    private TextView mRelationShip3;
    private TextView mRelationShip4;
    private TextView mRelationShip5;

    /**
     * Shows the accepted bio and opens onBioClicked when tapped.
     */
    private TextView mBioDesc;

    /**
     * Collapsible panel around the six body type rows.
     */
    private ExpansionLayout mBodyTypeExpansionLayout;
    private TextView mBodyTypeText;
    /**
     * Declared in a different order from the codes: slim is 1, average 2, athletic 3, muscular 4,
     * extra pounds 5 and big and bold 6.
     */
    private TextView mBodyMuscular;
    private TextView mBodyAthletic;
    private TextView mBodyAverage;
    private TextView mBodySlim;
    private TextView mBodyBigAndBold;
    private TextView mBodyExtraPounds;


    /**
     * Shows the chosen height text; tapping it opens showHeightSheet, as the edit button does.
     */
    private TextView mBodyHeightValue;

    /**
     * Coins label for height, shown while mBodyHeight is 0 and hidden by the select button of the
     * height sheet.
     */
    private TextView mHeightPercent;

    /**
     * Coins label for body type; each body type handler hides it.
     */
    private TextView mBodyTypePercent;
    /**
     * Coins label for relationship; each relationship handler hides it.
     */
    private TextView mRelationShipPercent;
    /**
     * Photo viewer callbacks that report nothing: null places, thumbnails and selections, false or
     * 0 for every check and count, and empty bodies for the actions. canScrollAway is the one
     * callback that returns true.
     */
    private final WatchMediaViewer.PhotoViewerProvider provider = new WatchMediaViewer.PhotoViewerProvider() {
        @Override
        public WatchMediaViewer.PlaceProviderObject getPlaceForPhoto(MessageObject messageObject, ImageLocation fileLocation, int index, boolean needPreview) {
            // No source view is supplied for any photo.
            return null;
        }

        @Override
        public HashMap getSelectedPhotos() {
            return null;
        }

        @Override
        public ArrayList getSelectedPhotosOrder() {
            return null;
        }

        @Override
        public void updatePhotoAtIndex(int index) {

        }

        @Override
        public boolean allowGroupPhotos() {
            return false;
        }

        @Override
        public boolean scaleToFill() {
            return false;
        }

        @Override
        public int getSelectedCount() {
            // Reports that no photos are selected.
            return 0;
        }

        @Override
        public boolean isPhotoChecked(int index) {
            return false;
        }

        @Override
        public int setPhotoChecked(int index, VideoEditedInfo videoEditedInfo) {
            return 0;
        }

        @Override
        public boolean cancelButtonPressed() {
            return false;
        }

        @Override
        public void sendButtonPressed(int index, VideoEditedInfo videoEditedInfo) {

        }

        @Override
        public boolean canCaptureMorePhotos() {
            return false;
        }

        @Override
        public ImageReceiver.BitmapHolder getThumbForPhoto(MessageObject messageObject, ImageLocation fileLocation, int index) {
            return null;
        }

        @Override
        public void willHidePhotoViewer() {

        }

        @Override
        public int setPhotoUnchecked(Object object) {
            return 0;
        }

        @Override
        public void toggleGroupPhotosEnabled() {

        }

        @Override
        public void needAddMorePhotos() {

        }

        @Override
        public void willSwitchFromPhoto(MessageObject messageObject, ImageLocation fileLocation, int index) {

        }

        @Override
        public boolean canScrollAway() {
            // The only callback here that answers true.
            return true;
        }
    };

    /**
     * Static bridge to the private instance method below. The six layouts are passed through in
     * order, so guidanceLayout arrives as goalOption1, which is the one that gets highlighted.
     */
    public static void onGoalOptionClicked(EditInfoActivity editInfoActivity, ConstraintLayout guidanceLayout, ConstraintLayout businessLayout, ConstraintLayout datingLayout, ConstraintLayout justForMoneyLayout, ConstraintLayout trollingLayout, ConstraintLayout otherLayout, BottomSheet bottomSheet, View view) {
        editInfoActivity.onGoalOptionClicked(guidanceLayout, businessLayout, datingLayout, justForMoneyLayout, trollingLayout,  otherLayout, bottomSheet, view);
    }

    // True when any whitespace-separated word of the text is a web URL.
    public static boolean containsLink(String text) {
        // The text must be non-null, since split is called on it directly.
        boolean found = false;

        // Splits on runs of whitespace. Example: "see example.com now" checks "example.com" and
        // returns true, while "example dot com" has no URL-like word and returns false. A leading
        // space gives an empty first word, which does not match.
        for (String word : text.split("\\s+")) {
            if (Patterns.WEB_URL.matcher(word).matches()) {
                found = true;
                // Stops at the first URL-like word; the remaining words are not scanned.
                break;
            }
        }

        return found;
    }

    // Removes premium-requested sessions and cancels pending work and notifications of all chats and games.
    private void deleteSessions() {
        // One NotificationManager and one SqlHelper are fetched here and reused by the four passes
        // below.
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        SqlHelper sqlHelper = SqlHelper.getInstance(getApplicationContext());
        // First pass: every TordObject row that getTordObjectsRequestedByPremiumProfile returns is
        // deleted locally, and a cancel job is scheduled for its game id.
        List<TordObject> tordObjectList = SqlHelper.getInstance(getApplicationContext()).getTordObjectsRequestedByPremiumProfile();

        // In every pass, null entries in the list are skipped.
        for (int i = 0; i < tordObjectList.size(); i++) {
            TordObject tordObject = tordObjectList.get(i);
            if (tordObject != null) {
                sqlHelper.deleteTordObject(tordObject.getGameId());
                WorkLauncher.scheduleCancelPaidTordSession(tordObject.getGameId());
            }
        }

        // Second pass: the same for ChatObject rows from getChatObjectsRequestedByPremiumProfile,
        // keyed by account id.
        List<ChatObject> tempChatList = SqlHelper.getInstance(getApplicationContext()).getChatObjectsRequestedByPremiumProfile();
        for (int i = 0; i < tempChatList.size(); i++) {
            ChatObject chatObject = tempChatList.get(i);
            if (chatObject != null) {
                sqlHelper.deleteChatObject(tempChatList.get(i).getAccountId());
                WorkLauncher.scheduleCancelPaidChatSession(tempChatList.get(i).getAccountId());
            }
        }

        // Third pass: the chats from getChatObjects(true), read after the first two passes have
        // run.
        List<ChatObject> tempList = SqlHelper.getInstance(getApplicationContext()).getChatObjects(true);
        for (int i = 0; i < tempList.size(); i++) {
            ChatObject chatObject = tempList.get(i);
            if (chatObject != null) {
                // A chat with getNewChatAdded equal to 2, a non-empty session id and a chat
                // profile type of 1 first gets scheduleAcceptNewChat(0, id), then the same cleanup
                // as every other chat.
                if (chatObject.getNewChatAdded() == 2 && !TextUtils.isEmpty(chatObject.getChatSessionId()) && chatObject.getChatProfileType() == 1) {
                    WorkLauncher.scheduleAcceptNewChat(0, chatObject.getAccountId());
                }
                // The account id serves as the notification id, the deletion key and the channel
                // key for that chat.
                notificationManager.cancel(chatObject.getAccountId());
                WorkLauncher.scheduleDeleteChat(chatObject.getAccountId());
                AndroidUtilities.deleteAllNotificationChannel(chatObject.getAccountId());
            }
        }

        // Fourth pass: every TordObject. Entries with getGameTordAddNewGame equal to 2 are
        // declined when userProfileType is 1, and every notification id the row stores is
        // cancelled.
        List<TordObject> tordObjects = SqlHelper.getInstance(getApplicationContext()).getAllTordObjects();
        for (int i = 0; i < tordObjects.size(); i++) {
            TordObject tordObject = tordObjects.get(i);
            if (tordObject != null) {
                if (tordObject.getGameTordAddNewGame() == 2 && Prefs.getInt("userProfileType", 0) == 1) {
                    WorkLauncher.schedulePaidDeclineTordService(tordObject.getTordSessionId());
                }
                // Each getter returns an int notification id held on the row.
                // NotificationManager.cancel on an id that is not showing does nothing.
                if (notificationManager != null) {
                    notificationManager.cancel(tordObject.getGiftPurchaseCompletedNotificationId());
                    notificationManager.cancel(tordObject.getInviteNotification());
                    notificationManager.cancel(tordObject.getChoiceResponseNotification());
                    notificationManager.cancel(tordObject.getGameTordRequestSkipSubmitNotification());
                    notificationManager.cancel(tordObject.getInviteResponseNotification());
                    notificationManager.cancel(tordObject.getPingNotification1());
                    notificationManager.cancel(tordObject.getPingNotification2());
                    notificationManager.cancel(tordObject.getPingNotification3());
                    notificationManager.cancel(tordObject.getGameAnswerRateNotification());
                    notificationManager.cancel(tordObject.getGameMirroredAnswerBgNotification());
                    notificationManager.cancel(tordObject.getGameTordAskTruthNotification());
                    notificationManager.cancel(tordObject.getGameTordAnswerTruthNotification());
                    notificationManager.cancel(tordObject.getGameTordGiveDareNotification());
                    notificationManager.cancel(tordObject.getGameTordPerformDareNotification());
                    notificationManager.cancel(tordObject.getGameTordSkipNotification());
                    notificationManager.cancel(tordObject.getGameTordRequestSkipNotification());
                    notificationManager.cancel(tordObject.getGameTordRequestSkipResultNotification());
                    notificationManager.cancel(tordObject.getGameTordForceSkipNotification());
                    notificationManager.cancel(tordObject.getGameTordChoiceNotification());
                    notificationManager.cancel(tordObject.getGameNextRoundNotification());
                    notificationManager.cancel(tordObject.getGameEndedNotification());
                    notificationManager.cancel(tordObject.getTordRefundingNotification());
                    notificationManager.cancel(tordObject.getTordRefundedNotification());
                }

            }

        }
    }


    /**
     * Binds every view and wires its click handler, then loads the stored profile values from
     * Prefs into the fields and paints the matching selection. onCreate calls it right after
     * setContentView, so findViewById finds the inflated layout.
     */
    private void initViews() {

        mBioDesc = findViewById(R.id.into_bio_desc);
        mBioDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBioClicked();
            }
        });
        // Kept local; it is used only at the end to scroll back to the top.
        ScrollView mRootScroll = findViewById(R.id.into_scroll);
        // The four panels are kept in fields so that the option handlers can toggle them after a
        // choice.
        mSexualOrientationExpansionLayout = findViewById(R.id.into_sexuality_expand_header2);

        mGenderExpansionLayout = findViewById(R.id.into_gender_expand_header2);

        mBodyTypeExpansionLayout = findViewById(R.id.into_about_you_expand_header4);
        mRelationshipExpansionLayout = findViewById(R.id.into_about_you_expand_header6);

        // Back only finishes the activity. Saving still happens because onDestroy runs
        // onUpdateInformation.
        ImageButton mBackBtn = findViewById(R.id.into_back);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The mask label and the mask icon both open the same sheet.
        mMaskSelect = findViewById(R.id.into_mask_select);
        mMaskSelect.setOnClickListener(v -> showMaskedDialog());

        mMaskIcon = findViewById(R.id.into_mask_icon);
        mMaskIcon.setOnClickListener(v -> showMaskedDialog());

        // The goal label and the goal icon both open the goal sheet.
        mGoalSelect = findViewById(R.id.into_goal_select);
        mGoalSelect.setOnClickListener(v -> showGoalDialog());

        mGoalIcon = findViewById(R.id.into_goal_icon);
        mGoalIcon.setOnClickListener(v -> showGoalDialog());

        // Orientation rows never set the value directly. Each one opens
        // requestWarningChangeSexualOrientation with its index, and only that dialog's confirm
        // button calls the matching onSexualOrientationNClicked.
        mSexualOrientation0 = findViewById(R.id.into_sexuality_0);
        mSexualOrientation0.setOnClickListener(v -> requestWarningChangeSexualOrientation(0));


        mSexualOrientation1 = findViewById(R.id.into_sexuality_1);
        mSexualOrientation1.setOnClickListener(v -> requestWarningChangeSexualOrientation(1));


        mSexualOrientation2 = findViewById(R.id.into_sexuality_2);
        mSexualOrientation2.setOnClickListener(v -> requestWarningChangeSexualOrientation(2));

        mSexualOrientation3 = findViewById(R.id.into_sexuality_3);
        mSexualOrientation3.setOnClickListener(v -> requestWarningChangeSexualOrientation(3));


        mSexualOrientation4 = findViewById(R.id.into_sexuality_4);
        mSexualOrientation4.setOnClickListener(v -> requestWarningChangeSexualOrientation(4));


        mSexualOrientation5 = findViewById(R.id.into_sexuality_5);
        mSexualOrientation5.setOnClickListener(v -> requestWarningChangeSexualOrientation(5));

        mSexualOrientation6 = findViewById(R.id.into_sexuality_6);
        mSexualOrientation6.setOnClickListener(v -> requestWarningChangeSexualOrientation(6));


        mSexualOrientation7 = findViewById(R.id.into_sexuality_7);
        mSexualOrientation7.setOnClickListener(v -> requestWarningChangeSexualOrientation(7));

        mSexualOrientation8 = findViewById(R.id.into_sexuality_8);
        mSexualOrientation8.setOnClickListener(v -> requestWarningChangeSexualOrientation(8));


        mSexualOrientation9 = findViewById(R.id.into_sexuality_9);
        mSexualOrientation9.setOnClickListener(v -> requestWarningChangeSexualOrientation(9));

        // Not clickable; the handlers rewrite it with the chosen orientation name.
        mSexualOrientationText = findViewById(R.id.into_sexuality_type_text);


        // Gender rows call handlers that check isGenderTimeOut and the verification state before
        // anything changes.
        mGenderMale = findViewById(R.id.into_gender_male);
        mGenderMale.setOnClickListener(v -> onGenderMaleClicked());


        mGenderFemale = findViewById(R.id.into_gender_female);
        mGenderFemale.setOnClickListener(v -> onGenderFemaleClicked());


        mGenderTransMale = findViewById(R.id.into_gender_trans_male);
        mGenderTransMale.setOnClickListener(v -> onGenderTransMaleClicked());


        mGenderTransFemale = findViewById(R.id.into_gender_trans_female);
        mGenderTransFemale.setOnClickListener(v -> onGenderTransFemaleClicked());

        mGenderOther = findViewById(R.id.into_gender_other);
        mGenderOther.setOnClickListener(v -> onGenderOtherClicked());
        // Not clickable; the handlers rewrite it with the chosen gender name.
        mGenderText = findViewById(R.id.into_gender_type_text);

        // Body type rows apply the choice at once, with no confirmation dialog.
        mBodySlim = findViewById(R.id.into_body_slim);
        mBodySlim.setOnClickListener(v -> onBodySlimClicked());


        mBodyAverage = findViewById(R.id.into_body_average);
        mBodyAverage.setOnClickListener(v -> onBodyAverageClicked());


        mBodyAthletic = findViewById(R.id.into_body_athletic);
        mBodyAthletic.setOnClickListener(v -> onBodyAthleticClicked());


        mBodyMuscular = findViewById(R.id.into_body_muscular);
        mBodyMuscular.setOnClickListener(v -> onBodyMuscularClicked());


        mBodyExtraPounds = findViewById(R.id.into_body_extra_pounds);
        mBodyExtraPounds.setOnClickListener(v -> onBodyExtraPoundsClicked());


        mBodyBigAndBold = findViewById(R.id.into_body_big_and_bold);
        mBodyBigAndBold.setOnClickListener(v -> onBodyBigAndBoldClicked());
        // Header text for the chosen body type.
        mBodyTypeText = findViewById(R.id.into_body_type_text);


        // Relationship rows also apply the choice at once.
        mRelationShip1 = findViewById(R.id.into_relationship_1);
        mRelationShip1.setOnClickListener(v -> onRelationShip1Clicked());

        mRelationShip2 = findViewById(R.id.into_relationship_2);
        mRelationShip2.setOnClickListener(v -> onRelationShip2Clicked());


        mRelationShip3 = findViewById(R.id.into_relationship_3);
        mRelationShip3.setOnClickListener(v -> onRelationShip3Clicked());


        mRelationShip4 = findViewById(R.id.into_relationship_4);
        mRelationShip4.setOnClickListener(v -> onRelationShip4Clicked());


        mRelationShip5 = findViewById(R.id.into_relationship_5);
        mRelationShip5.setOnClickListener(v -> onRelationShip5Clicked());
        // Header text for the chosen relationship.
        mRelationShipText = findViewById(R.id.into_relationship_text);


        // Opens the free-text work dialog.
        mWorkSelect = findViewById(R.id.into_work_select);
        mWorkSelect.setOnClickListener(v -> onWorkClicked());

        // The percent labels are made visible further down, and only for values that are still
        // unset.
        mBodyTypePercent = findViewById(R.id.into_body_type_percent);
        mRelationShipPercent = findViewById(R.id.into_relationship_percent);
        mWorkPercent = findViewById(R.id.into_work_percent);
        mHeightPercent = findViewById(R.id.into_height_percent);
        // Both the value text and the edit button open the same height sheet.
        mBodyHeightValue = findViewById(R.id.into_body_height_value);
        mBodyHeightValue.setOnClickListener(v -> onBodyHeightValueClicked());
        ImageButton mEditHeightBtn = findViewById(R.id.into_edit_height);
        mEditHeightBtn.setOnClickListener(v -> onEditHeightClicked());

        // The bio defaults to an empty string and work, further down, to null; both are tested
        // later with TextUtils.isEmpty.
        mCurrentBio = Prefs.getString("userProfileBio", "");
        mBioDesc.setText(mCurrentBio);
        // Circular selector 42 dp across, transparent at rest and fashion_white_85 when pressed.
        mEditHeightBtn.setBackground(Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(EditInfoActivity.this, R.color.transparent), ContextCompat.getColor(EditInfoActivity.this, R.color.fashion_white_85)));

        // A missing key reads as 0. The displays below treat 0 as unset for gender, body type,
        // relationship and height, and as the first row for sexual orientation.
        mGender = Prefs.getInt("userGender", 0);
        mSexualOrientation = Prefs.getInt("infoSexuality", 0);
        mBodyType = Prefs.getInt("infoBodyType", 0);
        mRelationShip = Prefs.getInt("infoRelationship", 0);
        mBodyHeight = Prefs.getInt("infoBodyHeight", 0);

        mPersonality = Prefs.getInt("infoPersonality", 0);


        // The mapping from mask code to icon and label is shifted: code 0 uses standard_4 with
        // hashtag_5, and code N from 1 to 4 uses standard_(N-1) with hashtag_N. showMaskedDialog
        // repeats this mapping, so the two must change together. Codes above 4 keep the layout
        // defaults.
        switch (mPersonality) {
            case 0:
                mMaskIcon.setImageResource(R.drawable.into_ic_masked_standard_4);
                mMaskSelect.setText(getString(R.string.into_mask_hashtag_5));
                break;
            case 1:
                mMaskIcon.setImageResource(R.drawable.into_ic_masked_standard_0);
                mMaskSelect.setText(getString(R.string.into_mask_hashtag_1));
                break;
            case 2:
                mMaskIcon.setImageResource(R.drawable.into_ic_masked_standard_1);
                mMaskSelect.setText(getString(R.string.into_mask_hashtag_2));
                break;
            case 3:
                mMaskIcon.setImageResource(R.drawable.into_ic_masked_standard_2);
                mMaskSelect.setText(getString(R.string.into_mask_hashtag_3));
                break;
            case 4:
                mMaskIcon.setImageResource(R.drawable.into_ic_masked_standard_3);
                mMaskSelect.setText(getString(R.string.into_mask_hashtag_4));
                break;
        }

        // Read separately from the values above because the goal switch follows right after.
        mPlatformGoal = Prefs.getInt("platformGoal", 0);

        // Goal N from 1 to 6 shows into_ic_goal_N and into_platform_goal_N. Goal 0 only sets the
        // label text; the icon is hidden on the visibility line below.
        switch (mPlatformGoal) {
            case 0:
                mGoalSelect.setText(getString(R.string.into_platform_goal_0));
                break;
            case 1:
                mGoalIcon.setImageResource(R.drawable.into_ic_goal_1);
                mGoalSelect.setText(getString(R.string.into_platform_goal_1));
                break;
            case 2:
                mGoalIcon.setImageResource(R.drawable.into_ic_goal_2);
                mGoalSelect.setText(getString(R.string.into_platform_goal_2));
                break;
            case 3:
                mGoalIcon.setImageResource(R.drawable.into_ic_goal_3);
                mGoalSelect.setText(getString(R.string.into_platform_goal_3));
                break;
            case 4:
                mGoalIcon.setImageResource(R.drawable.into_ic_goal_4);
                mGoalSelect.setText(getString(R.string.into_platform_goal_4));
                break;
            case 5:
                mGoalIcon.setImageResource(R.drawable.into_ic_goal_5);
                mGoalSelect.setText(getString(R.string.into_platform_goal_5));
                break;
            case 6:
                mGoalIcon.setImageResource(R.drawable.into_ic_goal_6);
                mGoalSelect.setText(getString(R.string.into_platform_goal_6));
                break;
        }
        // Any stored value other than 0, including one outside 1 to 6, makes the icon visible.
        mGoalIcon.setVisibility(mPlatformGoal == 0 ? View.GONE : View.VISIBLE);


        // Uses a null default, unlike the bio.
        mCurrentWork = Prefs.getString("infoWork", null);


        // With no work text, mWorkSelect keeps its layout placeholder and the coins label appears
        // beside it.
        if (!TextUtils.isEmpty(mCurrentWork)) {

            mWorkSelect.setText(mCurrentWork);
        } else {
            mWorkPercent.setVisibility(View.VISIBLE);
            mWorkPercent.setText(getString(R.string.into_complete_coins_5));

        }


        // The same coins label is shown for each optional value that is still 0. Picking a value
        // hides it in the matching handler.
        if (mRelationShip == 0) {
            mRelationShipPercent.setVisibility(View.VISIBLE);
            mRelationShipPercent.setText(getString(R.string.into_complete_coins_5));


        }
        if (mBodyType == 0) {
            mBodyTypePercent.setVisibility(View.VISIBLE);
            mBodyTypePercent.setText(getString(R.string.into_complete_coins_5));


        }
        if (mBodyHeight == 0) {
            mHeightPercent.setVisibility(View.VISIBLE);
            mHeightPercent.setText(getString(R.string.into_complete_coins_5));


        }

        // Heights from 1 to length - 1 index the array, and larger positive values are printed
        // through into_edit_info_measure_cm. Example: with a 100-entry array, 45 shows heights[45]
        // while 170 shows 170 in the cm format. Zero and negative values leave the layout text.
        String[] heights = getResources().getStringArray(R.array.height);

        if (mBodyHeight > 0 && mBodyHeight <= heights.length - 1) {
            mBodyHeightValue.setText(heights[mBodyHeight]);
        } else {
            if (mBodyHeight > 0)
                mBodyHeightValue.setText(String.format(getString(R.string.into_edit_info_measure_cm), mBodyHeight));

        }


        // The selected row gets the yellow color plus the pressed icon with a check mark, and the
        // other nine get the normal color. Their compound drawables stay as the layout defines
        // them. A stored value outside 0 to 9 highlights no row.
        if (mSexualOrientation == 0) {
            mSexualOrientation0.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items_yellow));


            mSexualOrientation1.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mSexualOrientation2.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mSexualOrientation3.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mSexualOrientation4.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mSexualOrientation5.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mSexualOrientation6.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mSexualOrientation7.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mSexualOrientation8.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mSexualOrientation9.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            // The header takes the name string with the same index as the stored value.
            mSexualOrientationText.setText(getString(R.string.into_settings_sexual_orientation_0));


            // Arguments are left, top, right, bottom: the pressed icon on the left and the small
            // check mark on the right.
            mSexualOrientation0.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);


        } else if (mSexualOrientation == 1) {
            // Value 1: row 1 is highlighted and into_settings_sexual_orientation_1 becomes the
            // header text.
            mSexualOrientation1.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items_yellow));


            mSexualOrientation0.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mSexualOrientation2.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mSexualOrientation3.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mSexualOrientation4.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mSexualOrientation5.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mSexualOrientation6.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mSexualOrientation7.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mSexualOrientation8.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mSexualOrientation9.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mSexualOrientationText.setText(getString(R.string.into_settings_sexual_orientation_1));


            mSexualOrientation1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);


        } else if (mSexualOrientation == 2) {
            // Value 2 follows the same pattern with row 2 and name 2.
            mSexualOrientation2.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items_yellow));


            mSexualOrientation0.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mSexualOrientation1.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mSexualOrientation3.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mSexualOrientation4.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mSexualOrientation5.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mSexualOrientation6.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mSexualOrientation7.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mSexualOrientation8.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mSexualOrientation9.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mSexualOrientationText.setText(getString(R.string.into_settings_sexual_orientation_2));


            mSexualOrientation2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);


        } else if (mSexualOrientation == 3) {
            // Value 3: row 3 and name 3.
            mSexualOrientation3.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items_yellow));


            mSexualOrientation0.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mSexualOrientation1.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mSexualOrientation2.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mSexualOrientation4.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mSexualOrientation5.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mSexualOrientation6.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mSexualOrientation7.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mSexualOrientation8.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mSexualOrientation9.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));


            mSexualOrientationText.setText(getString(R.string.into_settings_sexual_orientation_3));


            mSexualOrientation3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);


        } else if (mSexualOrientation == 4) {
            // Value 4: row 4 and name 4.
            mSexualOrientation4.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items_yellow));


            mSexualOrientation0.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mSexualOrientation1.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mSexualOrientation2.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mSexualOrientation3.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mSexualOrientation5.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mSexualOrientation6.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mSexualOrientation7.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mSexualOrientation8.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mSexualOrientation9.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mSexualOrientationText.setText(getString(R.string.into_settings_sexual_orientation_4));


            mSexualOrientation4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);


        } else if (mSexualOrientation == 5) {
            // Value 5: row 5 and name 5.
            mSexualOrientation5.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items_yellow));


            mSexualOrientation0.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mSexualOrientation1.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mSexualOrientation2.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mSexualOrientation3.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mSexualOrientation4.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mSexualOrientation6.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mSexualOrientation7.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mSexualOrientation8.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mSexualOrientation9.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mSexualOrientationText.setText(getString(R.string.into_settings_sexual_orientation_5));


            mSexualOrientation5.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);


        } else if (mSexualOrientation == 6) {
            // Value 6: row 6 and name 6.
            mSexualOrientation6.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items_yellow));


            mSexualOrientation0.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mSexualOrientation1.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mSexualOrientation2.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mSexualOrientation3.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mSexualOrientation4.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mSexualOrientation5.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mSexualOrientation7.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mSexualOrientation8.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mSexualOrientation9.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mSexualOrientationText.setText(getString(R.string.into_settings_sexual_orientation_6));


            mSexualOrientation6.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);


        } else if (mSexualOrientation == 7) {
            // Value 7: row 7 and name 7.
            mSexualOrientation7.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items_yellow));


            mSexualOrientation0.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mSexualOrientation1.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mSexualOrientation2.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mSexualOrientation3.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mSexualOrientation4.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mSexualOrientation5.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mSexualOrientation6.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mSexualOrientation8.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mSexualOrientation9.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mSexualOrientationText.setText(getString(R.string.into_settings_sexual_orientation_7));


            mSexualOrientation7.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);


        } else if (mSexualOrientation == 8) {
            // Value 8: row 8 and name 8.
            mSexualOrientation8.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items_yellow));


            mSexualOrientation0.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mSexualOrientation1.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mSexualOrientation2.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mSexualOrientation3.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mSexualOrientation4.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mSexualOrientation5.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mSexualOrientation6.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mSexualOrientation7.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mSexualOrientation9.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mSexualOrientationText.setText(getString(R.string.into_settings_sexual_orientation_8));


            mSexualOrientation8.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);


        } else if (mSexualOrientation == 9) {
            // Value 9, the last row; the handler chain in requestWarningChangeSexualOrientation
            // also sends every unknown value to this row.
            mSexualOrientation9.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items_yellow));


            mSexualOrientation0.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mSexualOrientation1.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mSexualOrientation2.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mSexualOrientation3.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mSexualOrientation4.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mSexualOrientation5.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mSexualOrientation6.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mSexualOrientation7.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mSexualOrientation8.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));


            mSexualOrientationText.setText(getString(R.string.into_settings_sexual_orientation_9));


            mSexualOrientation9.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);


        }


        // Gender codes 1, 2, 3, 4 and 6 each highlight one row. There is no branch for 5, and 0
        // leaves all rows as laid out.
        if (mGender == 1) {
            mGenderMale.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items_yellow));


            mGenderFemale.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mGenderTransMale.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mGenderTransFemale.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mGenderOther.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));


            mGenderText.setText(getString(R.string.into_register_gender_male));


            mGenderMale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);


        } else if (mGender == 2) {
            mGenderFemale.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items_yellow));


            mGenderMale.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mGenderTransMale.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mGenderTransFemale.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mGenderOther.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));


            mGenderText.setText(getString(R.string.into_register_gender_woman));


            mGenderFemale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);


        } else if (mGender == 3) {
            mGenderTransMale.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items_yellow));


            mGenderMale.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mGenderFemale.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mGenderTransFemale.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mGenderOther.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));


            mGenderText.setText(getString(R.string.into_register_gender_trans_male));


            mGenderTransMale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);


        } else if (mGender == 4) {
            mGenderTransFemale.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items_yellow));


            mGenderMale.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mGenderFemale.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mGenderTransMale.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mGenderOther.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));


            mGenderText.setText(getString(R.string.into_register_gender_trans_female));


            mGenderTransFemale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);


        } else if (mGender == 6) {
            mGenderOther.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items_yellow));


            mGenderMale.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mGenderFemale.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mGenderTransMale.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mGenderTransFemale.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));


            mGenderText.setText(getString(R.string.into_register_gender_other));


            mGenderOther.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);


        }


        // Relationship codes 1 to 5 map to rows 1 to 5. Colors here are resolved through the
        // application context, unlike the gender and body type blocks, which use the activity.
        if (mRelationShip == 1) {
            mRelationShip1.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items_yellow));


            mRelationShip2.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));

            mRelationShip3.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));

            mRelationShip4.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));

            mRelationShip5.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));


            mRelationShipText.setText(getString(R.string.into_edit_info_relationship_1));


            mRelationShip1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);


        } else if (mRelationShip == 2) {
            mRelationShip2.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items_yellow));


            mRelationShip1.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));

            mRelationShip3.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));

            mRelationShip4.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));

            mRelationShip5.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));


            mRelationShipText.setText(getString(R.string.into_edit_info_relationship_2));


            mRelationShip2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);


        } else if (mRelationShip == 3) {
            mRelationShip3.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items_yellow));


            mRelationShip1.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));

            mRelationShip2.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));

            mRelationShip4.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));

            mRelationShip5.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));


            mRelationShipText.setText(getString(R.string.into_edit_info_relationship_3));


            mRelationShip3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);


        } else if (mRelationShip == 4) {
            mRelationShip4.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items_yellow));


            mRelationShip1.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));

            mRelationShip2.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));

            mRelationShip3.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));

            mRelationShip5.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));


            mRelationShipText.setText(getString(R.string.into_edit_info_relationship_4));


            mRelationShip4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);


        } else if (mRelationShip == 5) {
            mRelationShip5.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items_yellow));


            mRelationShip1.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));

            mRelationShip2.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));

            mRelationShip3.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));

            mRelationShip4.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));


            mRelationShipText.setText(getString(R.string.into_edit_info_relationship_5));


            mRelationShip5.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);


        }


        // Body type codes 1 to 6 map to slim, average, athletic, muscular, extra pounds and big
        // and bold.
        if (mBodyType == 1) {
            mBodySlim.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items_yellow));


            mBodyAverage.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mBodyAthletic.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mBodyMuscular.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mBodyExtraPounds.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mBodyBigAndBold.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));


            mBodyTypeText.setText(getString(R.string.into_edit_info_body_type_slim));


            mBodySlim.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);


        } else if (mBodyType == 2) {
            mBodyAverage.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items_yellow));


            mBodySlim.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mBodyAthletic.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mBodyMuscular.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mBodyExtraPounds.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mBodyBigAndBold.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));


            mBodyTypeText.setText(getString(R.string.into_edit_info_body_type_average));


            mBodyAverage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);


        } else if (mBodyType == 3) {
            mBodyAthletic.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items_yellow));


            mBodySlim.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mBodyAverage.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mBodyMuscular.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mBodyExtraPounds.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mBodyBigAndBold.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));


            mBodyTypeText.setText(getString(R.string.into_edit_info_body_type_athletic));


            mBodyAthletic.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);


        } else if (mBodyType == 4) {
            mBodyMuscular.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items_yellow));


            mBodySlim.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mBodyAverage.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mBodyAthletic.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mBodyExtraPounds.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mBodyBigAndBold.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));


            mBodyTypeText.setText(getString(R.string.into_edit_info_body_type_muscular));


            mBodyMuscular.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);


        } else if (mBodyType == 5) {
            mBodyExtraPounds.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items_yellow));


            mBodySlim.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mBodyAverage.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mBodyAthletic.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mBodyMuscular.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mBodyBigAndBold.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));


            mBodyTypeText.setText(getString(R.string.into_edit_info_body_type_a_few_extra_pounds));


            mBodyExtraPounds.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);


        } else if (mBodyType == 6) {
            mBodyBigAndBold.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items_yellow));


            mBodySlim.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mBodyAverage.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mBodyAthletic.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mBodyMuscular.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mBodyExtraPounds.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));


            mBodyTypeText.setText(getString(R.string.into_edit_info_body_type_big_and_bold));


            mBodyBigAndBold.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);


        }

        // Circular selector 42 dp across on the back button, colorPrimary at rest.
        mBackBtn.setBackground(Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(EditInfoActivity.this, R.color.colorPrimary), ContextCompat.getColor(EditInfoActivity.this, R.color.fashion_white_85)));

        // Starts the screen at the top of the scroll view.
        mRootScroll.fullScroll(ScrollView.FOCUS_UP);

    }


	//region Select Goal Dialog
	private void onGoalOptionClicked(ConstraintLayout goalOption1, ConstraintLayout goalOption2, ConstraintLayout goalOption3, ConstraintLayout goalOption4, ConstraintLayout goalOption5, ConstraintLayout goalOption6, BottomSheet sheet, View view) {
		// Highlights goalOption1 and resets the other five to bg_reward, then applies goal 1 to
		// the field, header icon and label, matching what item1's listener does in showGoalDialog.
		goalOption1.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward_selected));
		goalOption2.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
		goalOption3.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
		goalOption4.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
		goalOption5.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
		goalOption6.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
		mPlatformGoal = 1;
		mGoalIcon.setVisibility(View.VISIBLE);
		mGoalIcon.setImageResource(R.drawable.into_ic_goal_1);
		mGoalSelect.setText(getString(R.string.into_platform_goal_1));

		// Dismissal waits 150 ms on the UI thread so the new background is drawn before the sheet
		// closes.
		AndroidUtilities.runOnUIThread(sheet::dismiss, 150L);
	}
	//endregion

	//region Bio Dialog
	private void onBioClicked() {
		// The layout variant follows the large-text preference, as every dialog on this screen
		// does; both variants hold the EditText under the id into_work.
		View view = LayoutInflater.from(this).inflate((Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.item_view_enter_bio_large : R.layout.item_view_enter_bio), null);

		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
		builder.setView(view);

		final EditText editText = view.findViewById(R.id.into_work);

		try {
			// A tint failure is only reported to Crashlytics; the dialog still opens, untinted.
			EditTextTint.applyColor(editText, ContextCompat.getColor(this, R.color.into_settings_location), ContextCompat.getColor(this, R.color.into_settings_location));
		} catch (EditTextTint.EditTextTintError e) {
			FirebaseCrashlytics.getInstance().recordException(e);
		}

		if (!TextUtils.isEmpty(mCurrentBio)) {
			// Writes the shortened value back into mCurrentBio, so a stored bio over 150
			// characters stays cut even if the dialog is cancelled. Example: a 180-character bio
			// becomes its first 150 characters.
			if (mCurrentBio.length() > 150) {
				mCurrentBio = mCurrentBio.substring(0, 150);
			}
			editText.setText(mCurrentBio);
			// Places the cursor after the last character.
			editText.setSelection(mCurrentBio.length());
		}

		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// With setCancelable(false), only the two buttons close the dialog, not a tap outside or
		// the back key.
		builder.setCancelable(false).setPositiveButton(R.string.into_btn_ok, null)
				.setNegativeButton(R.string.into_btn_cancel, (dialog, id) -> {

					// The keyboard is forced open after show(), so each closing path hides it
					// explicitly.
					hideKeyboard(editText);
					dialog.cancel();
				});
		final AlertDialog dialog = builder.create();

		// The window is checked because getWindow may return null; into_dialog_work replaces the
		// themed background.
		if (dialog.getWindow() != null) {
			dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.into_dialog_work));
		}

		dialog.show();
		// Focus is requested after show(), once the EditText is attached. SHOW_FORCED then raises
		// the keyboard even though it was not opened by a tap.
		editText.requestFocus();

		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		}
		// The positive button is wired after show() so that a failed check keeps the dialog open
		Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		positive.setOnClickListener(view2 -> {
			// Empty text clears the bio and skips every check.
			if (!TextUtils.isEmpty(editText.getText())) {
				// Checks run in a fixed order and the first failure wins: length over 150, a
				// listed word, a URL, a phone number, then a social media name or @handle. Each
				// failure shows a toast and returns, leaving the dialog open for further edits.
				if (editText.length() > 150) {
					Toast.makeText(getApplicationContext(), R.string.into_toast_bio_length, Toast.LENGTH_SHORT).show();
					return;
				}
				if (containsProhibitedWords(editText.getText().toString())) {
					// The toast names the first listed word, as found by findProhibitedWord.
					Toast.makeText(getApplicationContext(), getString(R.string.into_toast_bio_contains_swear_words, findProhibitedWord(editText.getText().toString())), Toast.LENGTH_SHORT).show();
					return;
				}
				if (containsLink(editText.getText().toString())) {
					Toast.makeText(getApplicationContext(), R.string.into_toast_bio_contains_url, Toast.LENGTH_SHORT).show();
					return;
				}
				if (containsPhoneNumber(editText.getText().toString())) {
					Toast.makeText(getApplicationContext(), R.string.into_toast_bio_contains_phone_number, Toast.LENGTH_SHORT).show();
					return;
				}
				if (containsSocialMedia(editText.getText().toString())) {
					Toast.makeText(getApplicationContext(), R.string.into_toast_bio_contains_social_media, Toast.LENGTH_SHORT).show();
					return;
				}
				// Only text that passed every check is stored. mBioDesc gets the Editable itself,
				// and mCurrentBio gets its String copy.
				mCurrentBio = editText.getText().toString();
				mBioDesc.setText(editText.getText());
			} else {
				mCurrentBio = "";
				mBioDesc.setText("");
			}

			// The keyboard is hidden before dismiss on both the accept and the clear path.
			hideKeyboard(editText);
			dialog.dismiss();
		});
	}
	//endregion

	//region Body Type click handle
	private void onBodySlimClicked() {
		// Body type 1. Each body handler sets the chosen row yellow with the pressed icon and
		// check mark, sets the other five to normal with only the normal left icon, stores the
		// code, closes the panel and hides the coins label.
		mBodySlim.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items_yellow));

		mBodyAverage.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
		mBodyAthletic.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
		mBodyMuscular.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
		mBodyExtraPounds.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
		mBodyBigAndBold.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

		mBodyTypeText.setText(getString(R.string.into_edit_info_body_type_slim));
		// Kept only in the field until onUpdateInformation writes it to infoBodyType.
		mBodyType = 1;

		// Setting the right drawable to 0 removes the check mark left by an earlier choice.
		mBodyAverage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mBodyAthletic.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mBodyMuscular.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mBodyExtraPounds.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mBodyBigAndBold.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mBodySlim.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);
		// toggle(true) flips the panel with animation, closing the panel the row was tapped in.
		mBodyTypeExpansionLayout.toggle(true);
		// Once hidden it stays hidden, since no handler sets the body type back to 0.
		mBodyTypePercent.setVisibility(View.GONE);
	}

	/**
	 * Body type 2, average, following the slim handler's pattern.
	 */
	private void onBodyAverageClicked() {
		mBodyAverage.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items_yellow));

		mBodySlim.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
		mBodyAthletic.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
		mBodyMuscular.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
		mBodyExtraPounds.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
		mBodyBigAndBold.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

		mBodyTypeText.setText(getString(R.string.into_edit_info_body_type_average));
		mBodyType = 2;

		mBodySlim.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mBodyAthletic.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mBodyMuscular.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mBodyExtraPounds.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mBodyBigAndBold.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mBodyAverage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);
		mBodyTypeExpansionLayout.toggle(true);
		mBodyTypePercent.setVisibility(View.GONE);
	}

	/**
	 * Body type 3, athletic.
	 */
	private void onBodyAthleticClicked() {
		mBodyAthletic.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items_yellow));

		mBodySlim.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
		mBodyAverage.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
		mBodyMuscular.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
		mBodyExtraPounds.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
		mBodyBigAndBold.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

		mBodyTypeText.setText(getString(R.string.into_edit_info_body_type_athletic));
		mBodyType = 3;

		mBodySlim.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mBodyAverage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mBodyMuscular.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mBodyExtraPounds.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mBodyBigAndBold.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mBodyAthletic.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);
		mBodyTypeExpansionLayout.toggle(true);
		mBodyTypePercent.setVisibility(View.GONE);
	}

	/**
	 * Body type 4, muscular.
	 */
	private void onBodyMuscularClicked() {
		mBodyMuscular.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items_yellow));

		mBodySlim.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
		mBodyAverage.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
		mBodyAthletic.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
		mBodyExtraPounds.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
		mBodyBigAndBold.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

		mBodyTypeText.setText(getString(R.string.into_edit_info_body_type_muscular));
		mBodyType = 4;

		mBodySlim.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mBodyAverage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mBodyAthletic.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mBodyExtraPounds.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mBodyBigAndBold.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mBodyMuscular.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);
		mBodyTypeExpansionLayout.toggle(true);
		mBodyTypePercent.setVisibility(View.GONE);
	}

	/**
	 * Body type 5, a few extra pounds.
	 */
	private void onBodyExtraPoundsClicked() {
		mBodyExtraPounds.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items_yellow));

		mBodySlim.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
		mBodyAverage.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
		mBodyAthletic.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
		mBodyMuscular.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
		mBodyBigAndBold.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

		mBodyTypeText.setText(getString(R.string.into_edit_info_body_type_a_few_extra_pounds));
		mBodyType = 5;

		mBodySlim.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mBodyAverage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mBodyAthletic.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mBodyMuscular.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mBodyBigAndBold.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mBodyExtraPounds.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);
		mBodyTypeExpansionLayout.toggle(true);
		mBodyTypePercent.setVisibility(View.GONE);
	}

	/**
	 * Body type 6, big and bold, the highest body type code.
	 */
	private void onBodyBigAndBoldClicked() {
		mBodyBigAndBold.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items_yellow));

		mBodySlim.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
		mBodyAverage.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
		mBodyAthletic.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
		mBodyMuscular.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
		mBodyExtraPounds.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

		mBodyTypeText.setText(getString(R.string.into_edit_info_body_type_big_and_bold));
		mBodyType = 6;

		mBodySlim.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mBodyAverage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mBodyAthletic.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mBodyMuscular.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mBodyExtraPounds.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mBodyBigAndBold.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);
		mBodyTypeExpansionLayout.toggle(true);
		mBodyTypePercent.setVisibility(View.GONE);
	}

	//endregion
	//region Gender
	private void onGenderMaleClicked() {
		// isGenderTimeOut shows its own toast with the remaining time, so returning here needs no
		// further message.
		if (isGenderTimeOut()) {
			return;
		}

		// A verified profile goes through requestWarningChangeGender with code 1. Its confirm
		// button clears userProfileVerified and calls this handler again, which then passes this
		// check and applies the change.
		if (Prefs.getInt("userProfileVerified", 0) == 1) {
			requestWarningChangeGender(1);
			return;
		}

		mGenderMale.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items_yellow));

		mGenderFemale.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
		mGenderTransMale.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
		mGenderTransFemale.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
		mGenderOther.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

		mGenderText.setText(getString(R.string.into_register_gender_male));
		// Kept only in the field until onUpdateInformation writes userGender.
		mGender = 1;

		mGenderFemale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mGenderTransMale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mGenderTransFemale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mGenderOther.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mGenderMale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);
		// Closes the gender panel the row was tapped in.
		mGenderExpansionLayout.toggle(true);
		// Starts a 24-hour cooldown: 24 * 3600000 is 86,400,000 ms, which fits in an int before
		// being added to the long current time. The cooldown is written only when a change is
		// applied, not when the click is blocked or redirected.
		Prefs.putLong("userChangeGenderTimeOut", AndroidUtilities.getCurrentTime() + 24 * 3600000);
	}

	/**
	 * Gender code 2, with the same timeout and verification gates as the male handler.
	 */
	private void onGenderFemaleClicked() {
		if (isGenderTimeOut()) {
			return;
		}

		if (Prefs.getInt("userProfileVerified", 0) == 1) {
			requestWarningChangeGender(2);
			return;
		}

		mGenderFemale.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items_yellow));

		mGenderMale.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
		mGenderTransMale.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
		mGenderTransFemale.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
		mGenderOther.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

		mGenderText.setText(getString(R.string.into_register_gender_woman));
		mGender = 2;

		mGenderMale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mGenderTransMale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mGenderTransFemale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mGenderOther.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mGenderFemale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);
		mGenderExpansionLayout.toggle(true);
		// Same 86,400,000 ms cooldown as the male handler.
		Prefs.putLong("userChangeGenderTimeOut", AndroidUtilities.getCurrentTime() + 24 * 3600000);
	}
	//endregion

	//region estimated body
	private void onEditHeightClicked() {
		// The edit button and the height value both open the same sheet.
		showHeightSheet();
	}

	private void onBodyHeightValueClicked() {
		showHeightSheet();
	}

	//endregion


    private void onGenderTransFemaleClicked() {
        // Same flow as the male handler written with if/else: code 4, and the cooldown written as
        // the long literal 86400000L, which is the same 24 hours.
        if (isGenderTimeOut()) return;
        if (Prefs.getInt("userProfileVerified", 0) == 1) {
            requestWarningChangeGender(4);
        } else {
            mGenderTransFemale.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items_yellow));
            mGenderMale.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
            mGenderFemale.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
            mGenderTransMale.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
            mGenderOther.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
            mGenderText.setText(getString(R.string.into_register_gender_trans_female));
            mGender = 4;

            mGenderMale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
            mGenderFemale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
            mGenderTransMale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
            mGenderOther.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
            mGenderTransFemale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);

            mGenderExpansionLayout.toggle(true);
            // Cooldown of 86,400,000 ms from now.
            Prefs.putLong("userChangeGenderTimeOut", (AndroidUtilities.getCurrentTime() + 86400000L));
        }
    }

    private void onGenderTransMaleClicked() {
        // Gender code 3, gated like the other gender handlers.
        if (isGenderTimeOut()) return;
        if (Prefs.getInt("userProfileVerified", 0) == 1) {
            requestWarningChangeGender(3);
        } else {
            mGenderTransMale.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items_yellow));
            mGenderMale.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
            mGenderFemale.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
            mGenderTransFemale.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
            mGenderOther.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
            mGenderText.setText(getString(R.string.into_register_gender_trans_male));
            mGender = 3;

            mGenderMale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
            mGenderFemale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
            mGenderTransFemale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
            mGenderOther.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
            mGenderTransMale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);

            mGenderExpansionLayout.toggle(true);
            Prefs.putLong("userChangeGenderTimeOut", (AndroidUtilities.getCurrentTime() + 86400000L));
        }
    }

    private void onGenderOtherClicked() {
        // Gender code 6. requestWarningChangeGender also routes every code outside 1 to 4 here.
        if (isGenderTimeOut()) return;
        if (Prefs.getInt("userProfileVerified", 0) == 1) {
            requestWarningChangeGender(6);
        } else {
            mGenderOther.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items_yellow));
            mGenderMale.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
            mGenderFemale.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
            mGenderTransMale.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
            mGenderTransFemale.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
            mGenderText.setText(getString(R.string.into_register_gender_other));
            mGender = 6;

            mGenderMale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
            mGenderFemale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
            mGenderTransMale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
            mGenderTransFemale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
            mGenderOther.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);

            mGenderExpansionLayout.toggle(true);
            Prefs.putLong("userChangeGenderTimeOut", (AndroidUtilities.getCurrentTime() + 86400000L));
        }
    }

    private void onSexualOrientation1Clicked() {
        // Orientation 1, reached only through the confirm button of
        // requestWarningChangeSexualOrientation. Unlike initViews, it also resets the left icon
        // and removes the check mark on the other nine rows.
        mSexualOrientation1.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items_yellow));
        mSexualOrientation0.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
        mSexualOrientation2.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
        mSexualOrientation3.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
        mSexualOrientation4.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
        mSexualOrientation5.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
        mSexualOrientation6.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
        mSexualOrientation7.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
        mSexualOrientation8.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
        mSexualOrientation9.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
        mSexualOrientationText.setText(getString(R.string.into_settings_sexual_orientation_1));
        // Kept only in the field until onUpdateInformation writes infoSexuality.
        mSexualOrientation = 1;

        mSexualOrientation0.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation5.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation6.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation7.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation8.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation9.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);

        // Closes the orientation panel after the change.
        mSexualOrientationExpansionLayout.toggle(true);

    }

    private void onSexualOrientation0Clicked() {
        // Orientation 0, the first row and the value a missing infoSexuality key reads as.
        mSexualOrientation0.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items_yellow));
        mSexualOrientation1.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
        mSexualOrientation2.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
        mSexualOrientation3.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
        mSexualOrientation4.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
        mSexualOrientation5.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
        mSexualOrientation6.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
        mSexualOrientation7.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
        mSexualOrientation8.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
        mSexualOrientation9.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
        mSexualOrientationText.setText(getString(R.string.into_settings_sexual_orientation_0));
        mSexualOrientation = 0;

        mSexualOrientation1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation5.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation6.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation7.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation8.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation9.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation0.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);

        mSexualOrientationExpansionLayout.toggle(true);
    }

    private void onRelationShip1Clicked() {
        // Relationship code 1. The five relationship handlers follow the body type pattern:
        // highlight, store, close the panel, hide the coins label.
        mRelationShip1.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items_yellow));
        mRelationShip2.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));
        mRelationShip3.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));
        mRelationShip4.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));
        mRelationShip5.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));
        mRelationShipText.setText(getString(R.string.into_edit_info_relationship_1));
        mRelationShip = 1;

        mRelationShip2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mRelationShip3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mRelationShip4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mRelationShip5.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mRelationShip1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);

        mRelationshipExpansionLayout.toggle(true);
        // Hidden for good after any choice, since no handler sets the relationship back to 0.
        mRelationShipPercent.setVisibility(View.GONE);

    }

    private void onRelationShip2Clicked() {
        // Relationship code 2.
        mRelationShip2.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items_yellow));
        mRelationShip1.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));
        mRelationShip3.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));
        mRelationShip4.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));
        mRelationShip5.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));
        mRelationShipText.setText(getString(R.string.into_edit_info_relationship_2));
        mRelationShip = 2;

        mRelationShip1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mRelationShip3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mRelationShip4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mRelationShip5.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mRelationShip2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);

        mRelationshipExpansionLayout.toggle(true);
        mRelationShipPercent.setVisibility(View.GONE);

    }

    private void onRelationShip3Clicked() {
        // Relationship code 3.
        mRelationShip3.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items_yellow));
        mRelationShip1.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));
        mRelationShip2.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));
        mRelationShip4.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));
        mRelationShip5.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));
        mRelationShipText.setText(getString(R.string.into_edit_info_relationship_3));
        mRelationShip = 3;

        mRelationShip2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mRelationShip1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mRelationShip4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mRelationShip5.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mRelationShip3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);

        mRelationshipExpansionLayout.toggle(true);
        mRelationShipPercent.setVisibility(View.GONE);

    }

    private void onRelationShip4Clicked() {
        // Relationship code 4. Row 4 is reset with the others first and then given the pressed
        // icon, so it ends in the same state as in the other handlers.
        mRelationShip4.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items_yellow));
        mRelationShip1.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));
        mRelationShip2.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));
        mRelationShip3.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));
        mRelationShip5.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));
        mRelationShipText.setText(getString(R.string.into_edit_info_relationship_4));
        mRelationShip = 4;

        mRelationShip4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mRelationShip1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mRelationShip2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mRelationShip3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mRelationShip5.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mRelationShip4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);

        mRelationshipExpansionLayout.toggle(true);
        mRelationShipPercent.setVisibility(View.GONE);

    }

    private void onRelationShip5Clicked() {
        // Relationship code 5. Row 5 is reset and then marked pressed, like row 4 above.
        mRelationShip5.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items_yellow));
        mRelationShip1.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));
        mRelationShip2.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));
        mRelationShip3.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));
        mRelationShip4.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));
        mRelationShipText.setText(getString(R.string.into_edit_info_relationship_5));
        mRelationShip = 5;

        mRelationShip5.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mRelationShip1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mRelationShip2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mRelationShip3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mRelationShip4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mRelationShip5.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);

        mRelationshipExpansionLayout.toggle(true);
        mRelationShipPercent.setVisibility(View.GONE);

    }


  // Each handler highlights the chosen option, resets the others, stores the choice and collapses the picker.
  private void onSexualOrientation2Clicked() {
    // Orientation 2, reached from the warning dialog with index 2.
    mSexualOrientation2.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items_yellow));
    mSexualOrientation0.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation1.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation3.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation4.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation5.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation6.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation7.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation8.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation9.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientationText.setText(getString(R.string.into_settings_sexual_orientation_2));
    mSexualOrientation = 2;
    mSexualOrientation0.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation5.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation6.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation7.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation8.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation9.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);
    mSexualOrientationExpansionLayout.toggle(true);
  }

  private void onSexualOrientation3Clicked() {
    // Orientation 3, reached from the warning dialog with index 3.
    mSexualOrientation3.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items_yellow));
    mSexualOrientation0.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation1.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation2.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation4.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation5.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation6.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation7.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation8.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation9.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientationText.setText(getString(R.string.into_settings_sexual_orientation_3));
    mSexualOrientation = 3;
    mSexualOrientation0.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation5.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation6.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation7.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation8.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation9.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);
    mSexualOrientationExpansionLayout.toggle(true);
  }

  private void onSexualOrientation4Clicked() {
    // Orientation 4, reached from the warning dialog with index 4.
    mSexualOrientation4.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items_yellow));
    mSexualOrientation0.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation1.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation2.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation3.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation5.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation6.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation7.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation8.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation9.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientationText.setText(getString(R.string.into_settings_sexual_orientation_4));
    mSexualOrientation = 4;
    mSexualOrientation0.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation5.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation6.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation7.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation8.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation9.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);
    mSexualOrientationExpansionLayout.toggle(true);
  }

  private void onSexualOrientation5Clicked() {
    // Orientation 5, reached from the warning dialog with index 5.
    mSexualOrientation5.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items_yellow));
    mSexualOrientation0.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation1.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation2.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation3.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation4.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation6.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation7.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation8.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation9.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientationText.setText(getString(R.string.into_settings_sexual_orientation_5));
    mSexualOrientation = 5;
    mSexualOrientation0.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation6.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation7.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation8.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation9.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation5.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);
    mSexualOrientationExpansionLayout.toggle(true);
  }

  private void onSexualOrientation6Clicked() {
    // Orientation 6, reached from the warning dialog with index 6.
    mSexualOrientation6.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items_yellow));
    mSexualOrientation0.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation1.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation2.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation3.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation4.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation5.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation7.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation8.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation9.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientationText.setText(getString(R.string.into_settings_sexual_orientation_6));
    mSexualOrientation = 6;
    mSexualOrientation0.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation5.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation7.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation8.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation9.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation6.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);
    mSexualOrientationExpansionLayout.toggle(true);
  }

  private void onSexualOrientation7Clicked() {
    // Orientation 7, reached from the warning dialog with index 7.
    mSexualOrientation7.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items_yellow));
    mSexualOrientation0.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation1.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation2.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation3.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation4.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation5.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation6.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation8.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation9.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientationText.setText(getString(R.string.into_settings_sexual_orientation_7));
    mSexualOrientation = 7;
    mSexualOrientation0.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation5.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation6.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation8.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation9.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation7.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);
    mSexualOrientationExpansionLayout.toggle(true);
  }

  private void onSexualOrientation8Clicked() {
    // Orientation 8, reached from the warning dialog with index 8.
    mSexualOrientation8.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items_yellow));
    mSexualOrientation0.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation1.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation2.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation3.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation4.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation5.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation6.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation7.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation9.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientationText.setText(getString(R.string.into_settings_sexual_orientation_8));
    mSexualOrientation = 8;
    mSexualOrientation0.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation5.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation6.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation7.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation9.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation8.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);
    mSexualOrientationExpansionLayout.toggle(true);
  }

    private void onSexualOrientation9Clicked() {

        // Orientation 9, reached for index 9 and for any index the warning dialog does not list.
        mSexualOrientation9.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items_yellow));
        mSexualOrientation0.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
        mSexualOrientation1.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
        mSexualOrientation2.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
        mSexualOrientation3.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
        mSexualOrientation4.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
        mSexualOrientation5.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
        mSexualOrientation6.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
        mSexualOrientation7.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
        mSexualOrientation8.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
        mSexualOrientationText.setText(getString(R.string.into_settings_sexual_orientation_9));
        mSexualOrientation = 9;

        mSexualOrientation0.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation5.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation6.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation7.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation8.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);

        mSexualOrientation9.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);

        mSexualOrientationExpansionLayout.toggle(true);
    }

    private void onUpdateInformation() {

        // Each profile value is compared with what Prefs holds and written only if it differs, and
        // the result is kept in an is...Updated flag. All current values and all flags then go to
        // WorkLauncher in one call.
        try {
            boolean isPersonalityUpdated = false;
            // A missing key reads as 0, so a personality of 0 on a fresh profile counts as
            // unchanged.
            if (mPersonality != Prefs.getInt("infoPersonality", 0)) {
                isPersonalityUpdated = true;
                Prefs.putInt("infoPersonality", mPersonality);
            }
            boolean isPlatformGoalUpdated = false;
            if (mPlatformGoal != Prefs.getInt("platformGoal", 0)) {
                isPlatformGoalUpdated = true;
                Prefs.putInt("platformGoal", mPlatformGoal);
            }
            boolean isSexualUpdated = false;
            if (mSexualOrientation != Prefs.getInt("infoSexuality", 0)) {
                isSexualUpdated = true;
                Prefs.putInt("infoSexuality", mSexualOrientation);
            }
            boolean isGenderUpdated = false;
            if (mGender != Prefs.getInt("userGender", 0)) {
                isGenderUpdated = true;
                Prefs.putInt("userGender", mGender);
            }
            boolean isBodyTypeUpdate = false;
            // Body type, relationship and height at 0 count as unanswered. For body type and
            // relationship nothing is written when 0; for height, 0 clears both the progress flag
            // and the stored value.
            if (mBodyType != 0) {

                // The progress flag is set whenever a body type exists, even if it did not change.
                Prefs.putBoolean("infoBodyTypeProgress", true);
                if (mBodyType != Prefs.getInt("infoBodyType", 0)) {
                    isBodyTypeUpdate = true;
                    Prefs.putInt("infoBodyType", mBodyType);
                }
            }
            boolean isRelationUpdated = false;
            if (mRelationShip != 0) {
                Prefs.putBoolean("infoRelationShipProgress", true);
                if (mRelationShip != Prefs.getInt("infoRelationship", 0)) {
                    isRelationUpdated = true;
                    Prefs.putInt("infoRelationship", mRelationShip);
                }
            }
            boolean isHeightUpdated = false;
            // Picking index 0 in the height sheet stores 0, which falls into the else branch and
            // removes infoBodyHeight.
            if (mBodyHeight != 0) {
                Prefs.putBoolean("infoBodyHeightProgress", true);
                if (mBodyHeight != Prefs.getInt("infoBodyHeight", 0)) {
                    isHeightUpdated = true;
                    Prefs.putInt("infoBodyHeight", mBodyHeight);
                }
            } else {
                Prefs.putBoolean("infoBodyHeightProgress", false);
                Prefs.remove("infoBodyHeight");
            }
            boolean isWorkUdated = false;
            // An empty or null work clears the progress flag and the key, while isWorkUdated stays
            // false.
            if (!TextUtils.isEmpty(mCurrentWork)) {
                Prefs.putBoolean("infoWorkProgress", true);

                if (!mCurrentWork.equals(Prefs.getString("infoWork", ""))) {
                    isWorkUdated = true;
                    Prefs.putString("infoWork", mCurrentWork);
                }
            } else {
                Prefs.putBoolean("infoWorkProgress", false);
                Prefs.remove("infoWork");
            }
            boolean isBioUpdated = false;
            // isBioUpdated becomes true only for a non-empty bio that differs from the stored one;
            // an empty bio just removes the key.
            if (!TextUtils.isEmpty(mCurrentBio)) {
                if (!mCurrentBio.equals(Prefs.getString("userProfileBio", ""))) {
                    isBioUpdated = true;
                    Prefs.putString("userProfileBio", mCurrentBio);
                }
            } else {
                Prefs.remove("userProfileBio");
            }
            // The progress flags are read back after the writes above, so they include this save's
            // changes; the picture flags are set elsewhere.
            boolean isProfileUrlProgress = Prefs.getBoolean("userProfilePictureProgress", false);
            boolean isProfileUrl1Progress = Prefs.getBoolean("userProfilePictureExtra1Progress", false);
            boolean isProfileUrl2Progress = Prefs.getBoolean("userProfilePictureExtra2Progress", false);
            boolean isProfileUrl3Progress = Prefs.getBoolean("userProfilePictureExtra3Progress", false);
            boolean isBodyTypeProgress = Prefs.getBoolean("infoBodyTypeProgress", false);
            boolean isRelationProgress = Prefs.getBoolean("infoRelationShipProgress", false);
            boolean isWorkProgress = Prefs.getBoolean("infoWorkProgress", false);
            boolean isBodyHeightProgress = Prefs.getBoolean("infoBodyHeightProgress", false);
            boolean infoVerifyProgress = Prefs.getBoolean("infoVerifyProgress", false);

            // Completion starts at 50, adds 5 for each of eight flags and 10 for verification, so
            // it ranges from 50 to 100. Example: profile picture, work and height set with nothing
            // else gives 50 + 5 + 5 + 5 = 65.
            int percent = 50;
            if (isProfileUrlProgress) percent += 5;
            if (isProfileUrl1Progress) percent += 5;
            if (isProfileUrl2Progress) percent += 5;
            if (isProfileUrl3Progress) percent += 5;
            if (isBodyTypeProgress) percent += 5;
            if (isRelationProgress) percent += 5;
            if (isWorkProgress) percent += 5;
            if (isBodyHeightProgress) percent += 5;
            if (infoVerifyProgress) percent += 10;

            // Debug output only; the image type lines always log the constant 0.
            Log.d(TAG, "mBodyHeight == " + mBodyHeight);
            Log.d(TAG, "imageTyp1 == " + 0);
            Log.d(TAG, "imageTyp2 == " + 0);
            Log.d(TAG, "imageTyp3 == " + 0);

            Log.d(TAG, "isGenderUpdated == " + isGenderUpdated);

            Log.d(TAG, "isProfileUrl1Progress == " + isProfileUrl1Progress);
            Log.d(TAG, "isProfileUrl2Progress == " + isProfileUrl2Progress);
            Log.d(TAG, "isProfileUrl3Progress == " + isProfileUrl3Progress);

            // infoMeasurement defaults to 1 when missing. A 1 is rewritten as 0 and flagged as
            // changed, so the first save after that schedules an update; later saves read 0 and
            // leave it alone.
            int measurement = Prefs.getInt("infoMeasurement", 1);
            boolean isMeasurementUpdated = false;
            if (measurement == 1) {
                measurement = 0;
                Prefs.putInt("infoMeasurement", measurement);
                isMeasurementUpdated = true;
            }

            // When no value changed, nothing is scheduled and no notification is posted, though
            // the progress flag writes above have already happened.
            if (isPersonalityUpdated ||
                    isPlatformGoalUpdated ||
                    isSexualUpdated ||
                    isGenderUpdated ||
                    isBodyTypeUpdate ||
                    isRelationUpdated ||
                    isWorkUdated ||
                    isMeasurementUpdated ||
                    isHeightUpdated ||
                    isBioUpdated) {

                // Passes every value, not only the changed ones, then ten change flags and a final
                // true. The flag order differs from the order of the checks above, so edits must
                // match by position in scheduleUpdateEditInfo.
                WorkLauncher.scheduleUpdateEditInfo(mBodyType, mPersonality, mSexualOrientation, mGender, mBodyHeight, measurement, mRelationShip, mCurrentWork, mCurrentBio, mPlatformGoal, percent, isBodyTypeUpdate, isPersonalityUpdated, isSexualUpdated, isGenderUpdated, isHeightUpdated, isMeasurementUpdated, isRelationUpdated, isWorkUdated, isBioUpdated, isPlatformGoalUpdated, true);
                // Lets screens observing profileFragmentUpdateInformation refresh the profile.
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.profileFragmentUpdateInformation);
            }
        } catch (Exception e) {
            // Any exception stops the rest of the save, and writes already made to Prefs stay; the
            // user sees a failure toast.
            FirebaseCrashlytics.getInstance().recordException(e);
            Toast.makeText(EditInfoActivity.this, R.string.into_layout_edit_info_update_failed, Toast.LENGTH_SHORT).show();
        }
    }

    private void onWorkClicked() {
        LayoutInflater factory = LayoutInflater.from(this);

        // The large-text preference picks the work layout variant, both holding an EditText with
        // id into_work.
        boolean largeSize = Prefs.getBoolean("preferenceTextSizeLarge", false);

        final View textEntryViewEmail = factory.inflate(largeSize ? R.layout.item_view_enter_work_large : R.layout.item_view_enter_work, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        builder.setView(textEntryViewEmail);
        final EditText editWork = textEntryViewEmail.findViewById(R.id.into_work);
        try {
            // A tint failure is logged to Crashlytics and the dialog still opens.
            EditTextTint.applyColor(editWork, ContextCompat.getColor(this, R.color.into_settings_location), ContextCompat.getColor(this, R.color.into_settings_location));
        } catch (EditTextTint.EditTextTintError editTextTintError) {
            FirebaseCrashlytics.getInstance().recordException(editTextTintError);
        }
        // Prefills the current work and puts the cursor at its end.
        if (!TextUtils.isEmpty(mCurrentWork)) {
            editWork.setText(mCurrentWork);
            editWork.setSelection(mCurrentWork.length());
        }

        editWork.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                // beforeTextChanged sees the text as it was before the edit, so once it is longer
                // than 35 characters, e.g. 36, every further edit shows the toast. This watcher
                // only warns and does not cut the text.
                if (s.length() > 35) {
                    Toast.makeText(EditInfoActivity.this, R.string.into_toast_work_length, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // A builder positive listener, so OK closes the dialog in every case. Empty input clears
        // the work and brings back the coins label; any other text is accepted as entered.
        builder.setCancelable(false).setPositiveButton(R.string.into_btn_ok, (dialog, id) -> {
            if (!TextUtils.isEmpty(editWork.getText())) {
                mCurrentWork = editWork.getText().toString();
                mWorkSelect.setText(editWork.getText());
                mWorkPercent.setVisibility(View.GONE);
            } else {
                mCurrentWork = "";
                mWorkSelect.setText("");
                mWorkPercent.setVisibility(View.VISIBLE);
                mWorkPercent.setText(getString(R.string.into_complete_coins_5));
            }
            // The keyboard was forced open, so both buttons hide it.
            hideKeyboard(editWork);
        }).setNegativeButton(R.string.into_btn_cancel, (dialog, id) -> {
            hideKeyboard(editWork);
            dialog.cancel();
        });

        // Same window background and forced keyboard as the bio dialog.
        Dialog alertDialog = builder.create();
        if (alertDialog.getWindow() != null)
            alertDialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(EditInfoActivity.this, R.drawable.into_dialog_work));
        alertDialog.show();
        // Focus is requested after show() so the keyboard targets the work field.
        editWork.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    private void paidProfileChangeGenderWarning() {
        // Information-only dialog for paid profiles, with a single OK button and no change made.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        View subView = LayoutInflater.from(this).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);

        builder.setView(subView);

        TextView titleTxt = ViewUtil.findById(subView, R.id.into_title_error);
        titleTxt.setText(getString(R.string.into_alert_change_gender_paid_title));

        TextView desc = ViewUtil.findById(subView, R.id.into_desc_error);
        desc.setText(getString(R.string.into_alert_change_gender_paid_desc));

        final AlertDialog dialog = builder.setPositiveButton(R.string.into_btn_ok, null).create();

        dialog.show();

        float size;
        // Button text is 15 or 14 dp for the large and normal text setting, and 18 or 17 dp on
        // tablet options 1 and 2.
        size = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15f : 14f);
        if (AndroidUtilities.getTabletOption() == 1) {
            size = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18f : 17f);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            size = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18f : 17f);
        }
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));

        // Text size is set in pixels because AndroidUtilities.dp already converted it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * Gate for gender changes on verified profiles. Paid profiles (userProfileType 1) only see the
     * paid warning; others must be outside the cooldown and confirm that the change clears
     * verification.
     */
    private void requestWarningChangeGender(final int gender) {

        int userProfileType = Prefs.getInt("userProfileType", 0);
        // paid
        if (userProfileType == 1) {
            paidProfileChangeGenderWarning();
            return;
        }

        // Repeats the cooldown check; the gender handlers that call this method run it first as
        // well.
        if (isGenderTimeOut()) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        View subView = LayoutInflater.from(this).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);

        builder.setView(subView);

        TextView titleTxt = ViewUtil.findById(subView, R.id.into_title_error);
        titleTxt.setText(getString(R.string.into_alert_change_gender_title));

        TextView desc = ViewUtil.findById(subView, R.id.into_desc_error);
        desc.setText(getString(userProfileType == 1 ? R.string.into_alert_change_gender_desc2 : R.string.into_alert_change_gender_desc));

        // On confirm, verification is cleared in Prefs before the handler runs. The handler's
        // userProfileVerified check then fails and it applies the change directly instead of
        // reopening this dialog.
        final AlertDialog dialog = builder.setPositiveButton(R.string.into_btn_check_change, (dialogInterface, i) -> {
            // userProfileType is read again here, when the button is pressed.
            int userProfileType1 = Prefs.getInt("userProfileType", 0);
            if (userProfileType1 == 1) {
                deleteSessions();
            }

            Prefs.putInt("userProfileVerified", 0);
            Prefs.putBoolean("infoVerifyProgress", false);
            // localVerifyStatusUpdate is posted with 0 before the change and again after it;
            // profileFragmentUpdatePaidProfile is posted once.
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.localVerifyStatusUpdate, 0);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.profileFragmentUpdatePaidProfile);

            // Codes 1 to 4 pick their own handler; any other code, including 6, goes to
            // onGenderOtherClicked.
            if (gender == 1) {
                onGenderMaleClicked();
            } else if (gender == 2) {
                onGenderFemaleClicked();
            } else if (gender == 3) {
                onGenderTransMaleClicked();
            } else if (gender == 4) {
                onGenderTransFemaleClicked();
            } else {
                onGenderOtherClicked();
            }
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.localVerifyStatusUpdate, 0);
        }).setNegativeButton(R.string.into_btn_cancel, null).create();

        // The buttons exist only after show(), so they are sized afterwards. Tablet option 0 uses
        // 15 or 14 dp; every other option uses 18 or 17 dp.
        dialog.show();
        float size;
        if (AndroidUtilities.getTabletOption() == 0) {
            size = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15f : 14f);
        } else if (AndroidUtilities.getTabletOption() == 1) {
            size = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18f : 17f);
        } else {
            size = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18f : 17f);
        }

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * Asks for confirmation before any orientation change; cancel leaves the field and the rows as
     * they were.
     */
    private void requestWarningChangeSexualOrientation(final int sexual) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        View subView = LayoutInflater.from(this).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);

        builder.setView(subView);

        TextView titleTxt = ViewUtil.findById(subView, R.id.into_title_error);
        titleTxt.setText(getString(R.string.into_alert_sexual_orientation_title));

        TextView desc = ViewUtil.findById(subView, R.id.into_desc_error);
        desc.setText(getString(R.string.into_alert_sexual_orientation_desc));

        final AlertDialog dialog = builder.setPositiveButton(R.string.into_btn_check_change, (dialogInterface, i) -> {
            // Indexes 0 to 8 pick their handler; anything else falls through to row 9.
            if (sexual == 0) {
                onSexualOrientation0Clicked();
            } else if (sexual == 1) {
                onSexualOrientation1Clicked();
            } else if (sexual == 2) {
                onSexualOrientation2Clicked();
            } else if (sexual == 3) {
                onSexualOrientation3Clicked();
            } else if (sexual == 4) {
                onSexualOrientation4Clicked();
            } else if (sexual == 5) {
                onSexualOrientation5Clicked();
            } else if (sexual == 6) {
                onSexualOrientation6Clicked();
            } else if (sexual == 7) {
                onSexualOrientation7Clicked();
            } else if (sexual == 8) {
                onSexualOrientation8Clicked();
            } else {
                onSexualOrientation9Clicked();
            }
        }).setNegativeButton(R.string.into_btn_cancel, null).create();

        // Same button sizing as the gender warning: 15 or 14 dp on tablet option 0, 18 or 17 dp
        // otherwise.
        dialog.show();
        float size;
        if (AndroidUtilities.getTabletOption() == 0) {
            size = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15f : 14f);
        } else if (AndroidUtilities.getTabletOption() == 1) {
            size = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18f : 17f);
        } else {
            size = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18f : 17f);
        }

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * Builds a two-part styled text: the type's phrase plus a space in white Poppins Regular, then
     * the type's hashtag in Poppins SemiBold in the type's color. Types 1, 2 and 3 select their
     * own resources; any other value uses the fourth set.
     */
    private void setVibeText(TextView textView, int typ) {

        SpannableBuilder builder = new SpannableBuilder(this);
        // Base size is 14 or 13 dp; tablet option 1 raises it to 17 or 16 and option 2 to 18 or
        // 17.
        int size = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 14f : 13f);

        if (AndroidUtilities.getTabletOption() == 1) {
            size = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 17f : 16f);
        }
        if (AndroidUtilities.getTabletOption() == 2) {
            size = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18f : 17f);
        }

        SpannableBuilder.Style style = builder.createStyle();
        style.setDpSize(size)
                .setFont("fonts/Poppins-Regular.ttf")
                .setColor(ContextCompat.getColor(getApplicationContext(), R.color.white))
                .apply();

        // mask is reused for a string id, then a color id, then a string id again.
        int mask = typ == 1 ? R.string.into_mask_phrase_1 : typ == 2 ? R.string.into_mask_phrase_2 : typ == 3 ? R.string.into_mask_phrase_3 : R.string.into_mask_phrase_4;

        builder.append(getString(mask));
        builder.append(" ");
        builder.clearStyle();
        // Colors into_mask_color_1 to 4 follow the same type mapping as the phrases.
        mask = typ == 1 ? R.color.into_mask_color_1 : typ == 2 ? R.color.into_mask_color_2 : typ == 3 ? R.color.into_mask_color_3 : R.color.into_mask_color_4;
        style = builder.createStyle();
        style.setDpSize(size)
                .setFont("fonts/Poppins-SemiBold.ttf")
                .setColor(ContextCompat.getColor(getApplicationContext(), mask))
                .apply();

        mask = typ == 1 ? R.string.into_mask_hashtag_1 : typ == 2 ? R.string.into_mask_hashtag_2 : typ == 3 ? R.string.into_mask_hashtag_3 : R.string.into_mask_hashtag_4;
        builder.append(getString(mask));

        // The built spannable replaces the view's text.
        textView.setText(builder.build());
    }


    /**
     * Bottom sheet with six goal items. The current goal's item gets bg_reward_selected, and
     * tapping an item stores its number, updates the header row and closes the sheet after 150 ms.
     */
    private void showGoalDialog() {
        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);
        final View goalLayout = getLayoutInflater().inflate(R.layout.bottom_sheet_goal, null);
        builder.setCustomView(goalLayout);
        BottomSheet bottomSheet = builder.create();
        bottomSheet.show();
        // The background color is set after show().
        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg));

        // Items 1 to 6 in the layout match goal codes 1 to 6.
        ConstraintLayout item1 = ViewUtil.findById(goalLayout, R.id.into_item_1);
        ConstraintLayout item2 = ViewUtil.findById(goalLayout, R.id.into_item_2);
        ConstraintLayout item3 = ViewUtil.findById(goalLayout, R.id.into_item_3);
        ConstraintLayout item4 = ViewUtil.findById(goalLayout, R.id.into_item_4);
        ConstraintLayout item5 = ViewUtil.findById(goalLayout, R.id.into_item_5);
        ConstraintLayout item6 = ViewUtil.findById(goalLayout, R.id.into_item_6);

        // Goal 0 matches no branch, so every item keeps its layout background.
        if (mPlatformGoal == 1) {
            item1.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward_selected));
            item2.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
            item3.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
            item4.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
            item5.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
            item6.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
        } else if (mPlatformGoal == 2) {
            item1.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
            item2.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward_selected));
            item3.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
            item4.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
            item5.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
            item6.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
        } else if (mPlatformGoal == 3) {
            item1.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
            item2.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
            item3.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward_selected));
            item4.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
            item5.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
            item6.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
        } else if (mPlatformGoal == 4) {
            item1.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
            item2.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
            item3.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
            item4.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward_selected));
            item5.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
            item6.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
        } else if (mPlatformGoal == 5) {
            item1.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
            item2.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
            item3.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
            item4.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
            item5.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward_selected));
            item6.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
        } else if (mPlatformGoal == 6) {
            item1.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
            item2.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
            item3.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
            item4.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
            item5.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
            item6.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward_selected));
        }

        // The listeners differ only in the number N they store and the item, icon and text they
        // use. Adding a goal means a branch above, a listener here and a case in initViews.
        item1.setOnClickListener(v -> {
            mPlatformGoal = 1;
            item1.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward_selected));
            item2.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
            item3.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
            item4.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
            item5.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
            item6.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
            mGoalIcon.setVisibility(View.VISIBLE);
            mGoalIcon.setImageResource(R.drawable.into_ic_goal_1);
            mGoalSelect.setText(getString(R.string.into_platform_goal_1));
            AndroidUtilities.runOnUIThread(bottomSheet::dismiss, 150);
        });
        item2.setOnClickListener(v -> {
            mPlatformGoal = 2;
            item1.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
            item2.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward_selected));
            item3.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
            item4.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
            item5.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
            item6.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
            mGoalIcon.setVisibility(View.VISIBLE);
            mGoalIcon.setImageResource(R.drawable.into_ic_goal_2);
            mGoalSelect.setText(getString(R.string.into_platform_goal_2));
            AndroidUtilities.runOnUIThread(bottomSheet::dismiss, 150);
        });
        item3.setOnClickListener(v -> {
            mPlatformGoal = 3;
            item1.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
            item2.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
            item3.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward_selected));
            item4.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
            item5.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
            item6.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
            mGoalIcon.setVisibility(View.VISIBLE);
            mGoalIcon.setImageResource(R.drawable.into_ic_goal_3);
            mGoalSelect.setText(getString(R.string.into_platform_goal_3));
            AndroidUtilities.runOnUIThread(bottomSheet::dismiss, 150);
        });
        item4.setOnClickListener(v -> {
            mPlatformGoal = 4;
            item1.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
            item2.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
            item3.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
            item4.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward_selected));
            item5.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
            item6.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
            mGoalIcon.setVisibility(View.VISIBLE);
            mGoalIcon.setImageResource(R.drawable.into_ic_goal_4);
            mGoalSelect.setText(getString(R.string.into_platform_goal_4));
            AndroidUtilities.runOnUIThread(bottomSheet::dismiss, 150);
        });
        item5.setOnClickListener(v -> {
            mPlatformGoal = 5;
            item1.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
            item2.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
            item3.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
            item4.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
            item5.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward_selected));
            item6.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
            mGoalIcon.setVisibility(View.VISIBLE);
            mGoalIcon.setImageResource(R.drawable.into_ic_goal_5);
            mGoalSelect.setText(getString(R.string.into_platform_goal_5));
            AndroidUtilities.runOnUIThread(bottomSheet::dismiss, 150);
        });
        item6.setOnClickListener(v -> {
            mPlatformGoal = 6;
            item1.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
            item2.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
            item3.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
            item4.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
            item5.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward));
            item6.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_reward_selected));
            mGoalIcon.setVisibility(View.VISIBLE);
            mGoalIcon.setImageResource(R.drawable.into_ic_goal_6);
            mGoalSelect.setText(getString(R.string.into_platform_goal_6));
            AndroidUtilities.runOnUIThread(bottomSheet::dismiss, 150);
        });
    }

    /**
     * Builds a bottom sheet in code: a title, a line with the current height, a NumberPicker2 over
     * R.array.height and a button row. Only the select button writes mBodyHeight.
     */
    private void showHeightSheet() {
        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        final LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        builder.setCustomView(linearLayout);
        TextView textView = new TextView(this);
        textView.setLines(1);
        textView.setSingleLine(true);
        textView.setText(getString(R.string.SelectHeight));
        textView.setTextColor(Color.WHITE);
        textView.setTypeface(AndroidUtilities.getTypeface("fonts/Poppins-SemiBold.ttf"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Prefs.getBoolean("preferenceTextSizeLarge", false) ? 17 : 16);
        textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        textView.setPadding(AndroidUtilities.dp(21), AndroidUtilities.dp(8), AndroidUtilities.dp(21), AndroidUtilities.dp(4));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.addView(textView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        // Returning true consumes touches on the title so they do nothing.
        textView.setOnTouchListener((v, event) -> true);

        // The same height array that initViews uses for display.
        final String[] density = getResources().getStringArray(R.array.height);
        TextView message = new TextView(this);
        // heightValue marks a stored height that is 0 or past the array end. The picker then
        // starts at index 31, and the description stays empty until the formatter fills it.
        boolean heightValue = false;
        if (mBodyHeight > 0 && mBodyHeight <= density.length - 1) {
            message.setText(getString(R.string.SelectHeightDesc, density[mBodyHeight]));
        } else {
            heightValue = true;
        }
        message.setTextColor(0xff808080);
        message.setLetterSpacing(0.08f);
        message.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
        message.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        message.setTypeface(AndroidUtilities.getTypeface("fonts/Poppins-Medium.ttf"));
        message.setPadding(AndroidUtilities.dp(21), 0, AndroidUtilities.dp(21), AndroidUtilities.dp(8));
        message.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.addView(message, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        // Touches on the description are consumed as well.
        message.setOnTouchListener((v, event) -> true);

        final BottomSheet bottomSheet = builder.create();
        NumberPicker2 numberPicker = new NumberPicker2(this);
        numberPicker.setMinValue(0);
        // Indexes run from 0 to the last array entry, so every picker value can be shown with
        // density[i].
        numberPicker.setMaxValue(density.length - 1);
        numberPicker.setValue(heightValue ? 31 : mBodyHeight);
        numberPicker.setTextColor(0xffffffff);
        numberPicker.setSelectorColor(0xff4d4d4d);
        // The formatter returns the label for index i and also rewrites the description line with
        // it, so the description follows the values the picker formats.
        numberPicker.setFormatter(i -> {
            message.setText(getString(R.string.SelectHeightDesc, density[i]));
            return density[i];
        });
        linearLayout.addView(numberPicker, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        // Places the select button (tag -1) at the right edge, the cancel button (tag -2)
        // to its left, and any other child at the left edge.
        FrameLayout frameLayout = new FrameLayout(this) {
            @Override
            protected void onLayout(boolean changed, int l, int t, int r, int b) {
                // Every child must carry an Integer tag, since the tag is unboxed in each
                // comparison.
                final int count = getChildCount();

                final int parentLeft = getPaddingLeft();
                // parentRight is the frame's own width, so coordinates are relative to the frame.
                final int parentRight = r - l;

                View positiveButton = null;
                for (int i = 0; i < count; i++) {
                    final View child = getChildAt(i);

                    // Example with 16 px padding, 400 px width, a 120 px select button and a 100
                    // px cancel button: select spans 264 to 384. Cancel starts at 400 - 16 - 100 =
                    // 284, minus 120 + 16 for the select button and an 8 dp gap of 16 px, so it
                    // spans 148 to 248.
                    if ((Integer) child.getTag() == -1) {
                        child.layout(parentRight - getPaddingRight() - child.getMeasuredWidth(),
                                getPaddingTop(),
                                parentRight - getPaddingRight(),
                                getPaddingTop() + child.getMeasuredHeight());
                        positiveButton = child;
                    } else if ((Integer) child.getTag() == -2) {
                        // Cancel moves left of the select button only if select came earlier in
                        // child order; textButton is added before textButton1, so it does.
                        int x = parentRight - getPaddingRight() - child.getMeasuredWidth();
                        if (positiveButton != null) {
                            x -= positiveButton.getMeasuredWidth() + AndroidUtilities.dp(8);
                        }
                        child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
                    } else {
                        child.layout(parentLeft, getPaddingTop(), parentLeft + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
                    }
                }
            }
        };
        // 8 dp padding on every side of the button row.
        frameLayout.setPadding(AndroidUtilities.dp(8), AndroidUtilities.dp(8), AndroidUtilities.dp(8), AndroidUtilities.dp(8));
        // The button row is 52 dp tall.
        linearLayout.addView(frameLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 52));

        TextView textButton = new TextView(this);
        textButton.setMinWidth(AndroidUtilities.dp(64));
        // Tag -1 marks the select button for the custom onLayout.
        textButton.setTag(-1);
        textButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Prefs.getBoolean("preferenceTextSizeLarge", false) ? 16 : 15);
        textButton.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        textButton.setGravity(Gravity.CENTER);
        textButton.setTypeface(AndroidUtilities.getTypeface("fonts/Poppins-SemiBold.ttf"));
        textButton.setText(getString(R.string.into_btn_select).toUpperCase());
        textButton.setBackgroundDrawable(Theme.getRoundRectSelectorDrawable());
        textButton.setPadding(AndroidUtilities.dp(10), 0, AndroidUtilities.dp(10), 0);
        frameLayout.addView(textButton, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, 36, Gravity.TOP | Gravity.RIGHT));

        textButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the picker index as is; choosing index 0 is saved as unset by
                // onUpdateInformation.
                mBodyHeight = numberPicker.getValue();
                mHeightPercent.setVisibility(View.GONE);
                // The index is within the array because the picker's range is 0 to length - 1.
                mBodyHeightValue.setText(density[mBodyHeight]);
                bottomSheet.dismiss();
            }
        });

        TextView textButton1 = new TextView(this);
        textButton1.setMinWidth(AndroidUtilities.dp(64));
        // Tag -2 marks the cancel button, placed left of the select button.
        textButton1.setTag(-2);
        textButton1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Prefs.getBoolean("preferenceTextSizeLarge", false) ? 16 : 15);
        textButton1.setTextColor(ContextCompat.getColor(this, R.color.white));
        textButton1.setGravity(Gravity.CENTER);
        textButton1.setTypeface(AndroidUtilities.getTypeface("fonts/Poppins-SemiBold.ttf"));
        textButton1.setText(getString(R.string.into_btn_cancel).toUpperCase());
        textButton1.setBackgroundDrawable(Theme.getRoundRectSelectorDrawable());
        textButton1.setPadding(AndroidUtilities.dp(10), 0, AndroidUtilities.dp(10), 0);
        frameLayout.addView(textButton1, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, 36, Gravity.TOP | Gravity.RIGHT));

        textButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the sheet without touching mBodyHeight.
                bottomSheet.dismiss();
            }
        });
        bottomSheet.show();
        // Black background, set after show().
        bottomSheet.setBackgroundColor(0xff000000);
    }


    /**
     * Bottom sheet with five mask items; tapping one stores its code, updates the mask icon and
     * label, and closes the sheet after 150 ms.
     */
    private void showMaskedDialog() {
        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);
        View sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_mask, null);
        builder.setCustomView(sheetView);
        BottomSheet bottomSheet = builder.create();
        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, (R.color.into_settings_bg)));

        // Item 7 is the standard mask; items 1, 3, 4 and 6 hold codes 1 to 4.
        ConstraintLayout standard = (ConstraintLayout) ViewUtil.findById(sheetView, R.id.into_item_7);
        ConstraintLayout item1 = (ConstraintLayout) ViewUtil.findById(sheetView, R.id.into_item_1);
        ConstraintLayout item3 = (ConstraintLayout) ViewUtil.findById(sheetView, R.id.into_item_3);
        ConstraintLayout item4 = (ConstraintLayout) ViewUtil.findById(sheetView, R.id.into_item_4);
        ConstraintLayout item6 = (ConstraintLayout) ViewUtil.findById(sheetView, R.id.into_item_6);
        TextView item1Text = (TextView) ViewUtil.findById(sheetView, R.id.into_item_1_goal_text);
        TextView item3Text = (TextView) ViewUtil.findById(sheetView, R.id.into_item_3_goal_text);
        TextView item4Text = (TextView) ViewUtil.findById(sheetView, R.id.into_item_4_goal_text);
        TextView item6Text = (TextView) ViewUtil.findById(sheetView, R.id.into_item_6_goal_text);
        // Text types 1 to 4 go to items 1, 3, 4 and 6 in that order, matching their mask codes.
        setVibeText(item1Text, 1);
        setVibeText(item3Text, 2);
        setVibeText(item4Text, 3);
        setVibeText(item6Text, 4);

        // Highlight the currently selected mask
        if (mPersonality == 0) {
            // Each code has its own selected background: bg_mask_0 for standard, bg_mask_1 to
            // bg_mask_4 for codes 1 to 4; the others get bg_mask. Codes above 4 leave the layout
            // backgrounds.
            standard.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask_0));
            item1.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item3.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item4.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item6.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
        } else if (mPersonality == 1) {
            standard.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item1.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask_1));
            item3.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item4.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item6.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
        } else if (mPersonality == 2) {
            standard.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item1.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item3.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask_2));
            item4.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item6.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
        } else if (mPersonality == 3) {
            standard.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item1.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item3.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item4.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask_3));
            item6.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
        } else if (mPersonality == 4) {
            standard.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item1.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item3.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item4.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item6.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask_4));
        }

        // Standard stores code 0 with the standard_4 icon and hashtag_5, matching initViews.
        standard.setOnClickListener(view -> {
            standard.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask_0));
            item1.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item3.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item4.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item6.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            mPersonality = 0;
            mMaskIcon.setVisibility(View.VISIBLE);
            mMaskIcon.setImageResource(R.drawable.into_ic_masked_standard_4);
            mMaskSelect.setText(getString(R.string.into_mask_hashtag_5));
            AndroidUtilities.runOnUIThread(bottomSheet::dismiss, 150);
        });

        // Code 1 uses the standard_0 icon and hashtag_1.
        item1.setOnClickListener(view -> {
            standard.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item1.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask_1));
            item3.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item4.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item6.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            mPersonality = 1;
            mMaskIcon.setVisibility(View.VISIBLE);
            mMaskIcon.setImageResource(R.drawable.into_ic_masked_standard_0);
            mMaskSelect.setText(getString(R.string.into_mask_hashtag_1));
            AndroidUtilities.runOnUIThread(bottomSheet::dismiss, 150);
        });

        // Code 2 uses the standard_1 icon and hashtag_2.
        item3.setOnClickListener(view -> {
            standard.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item1.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item3.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask_2));
            item4.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item6.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            mPersonality = 2;
            mMaskIcon.setVisibility(View.VISIBLE);
            mMaskIcon.setImageResource(R.drawable.into_ic_masked_standard_1);
            mMaskSelect.setText(getString(R.string.into_mask_hashtag_2));
            AndroidUtilities.runOnUIThread(bottomSheet::dismiss, 150);
        });

        // Code 3 uses the standard_2 icon and hashtag_3.
        item4.setOnClickListener(view -> {
            standard.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item1.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item3.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item4.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask_3));
            item6.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            mPersonality = 3;
            mMaskIcon.setVisibility(View.VISIBLE);
            mMaskIcon.setImageResource(R.drawable.into_ic_masked_standard_2);
            mMaskSelect.setText(getString(R.string.into_mask_hashtag_3));
            AndroidUtilities.runOnUIThread(bottomSheet::dismiss, 150);
        });

        // Code 4 uses the standard_3 icon and hashtag_4.
        item6.setOnClickListener(view -> {
            standard.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item1.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item3.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item4.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item6.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask_4));
            mPersonality = 4;
            mMaskIcon.setVisibility(View.VISIBLE);
            mMaskIcon.setImageResource(R.drawable.into_ic_masked_standard_3);
            mMaskSelect.setText(getString(R.string.into_mask_hashtag_4));
            AndroidUtilities.runOnUIThread(bottomSheet::dismiss, 150);
        });
    }

    public boolean containsPhoneNumber(String input) {
        // Looks for ten digits grouped 3-3-4 with an optional dash or dot between the groups.
        // String.matches needs the whole string, hence the .* on both sides. Example: "call
        // 555.123.4567" matches, "555 123 4567" with spaces does not, and an 11-digit run such as
        // 12345678901 fails the word boundaries.
        String regex = ".*" + "\\b\\d{3}[-.]?\\d{3}[-.]?\\d{4}\\b" + ".*";
        input = input.toLowerCase();
        return input.matches(regex);
    }

    public boolean containsSocialMedia(String input) {
        String regex = ".*(?:" + "(?i)\\b(whatsapp|telegram|instagram|insta|snap|tele|snapchat|kik|facebook|tiktok|twitter|youtube)\\b|@\\w+" + ").*";
        input = input.toLowerCase();
        return input.matches(regex);
    }

    public boolean containsProhibitedWords(String text) {
        // Builds one alternation from DareApp.wordsNotAllowed, so entries act as regex text
        // without escaping. The input is lowercased and no (?i) is set, so an entry written with
        // capital letters cannot match.
        String joinedWords = "\\b(" + String.join("|", DareApp.wordsNotAllowed) + ")\\b";
        String pattern = ".*" + joinedWords + ".*";
        text = text.toLowerCase();
        return text.matches(pattern);
    }

    public String findProhibitedWord(String text) {
        // Tests the same words one at a time in list order and returns the first hit, or null when
        // none matches. onBioClicked calls it only after containsProhibitedWords returned true.
        for (String word : DareApp.wordsNotAllowed) {
            String pattern = ".*\\b" + word + "\\b.*";
            text = text.toLowerCase();
            if (text.matches(pattern)) {
                return word;
            }
        }
        return null;
    }

    public String getDurationBreakdown(long millis) {
        // Negative input returns an empty string.
        if (millis < 0) {
            return "";
        }

        // Breaks the time into days, hours, minutes and seconds, but returns only the largest
        // non-zero unit. Example: 90,061,000 ms is 1 day, 1 hour, 1 minute, 1 second and returns
        // "1 day"; 3,599,000 ms returns "59 minutes"; anything under one second returns "0
        // seconds".
        long days = TimeUnit.MILLISECONDS.toDays(millis);
        long remainingMillis = millis - TimeUnit.DAYS.toMillis(days);

        long hours = TimeUnit.MILLISECONDS.toHours(remainingMillis);
        remainingMillis -= TimeUnit.HOURS.toMillis(hours);

        long minutes = TimeUnit.MILLISECONDS.toMinutes(remainingMillis);
        remainingMillis -= TimeUnit.MINUTES.toMillis(minutes);

        long seconds = TimeUnit.MILLISECONDS.toSeconds(remainingMillis);

        if (days > 0) {
            return days + (days == 1 ? " day" : " days");
        } else if (hours > 0) {
            return hours + (hours == 1 ? " hour" : " hours");
        } else if (minutes > 0) {
            return minutes + (minutes == 1 ? " minute" : " minutes");
        } else {
            return seconds + (seconds == 1 ? " second" : " seconds");
        }
    }

    public boolean isGenderTimeOut() {
        // A missing key reads as 0, which any real current time exceeds, so no cooldown applies.
        long userChangeGenderTimeOut = Prefs.getLong("userChangeGenderTimeOut", 0);
        long currentTime = AndroidUtilities.getCurrentTime();
        // While inside the cooldown it shows the remaining time in a toast and returns true.
        // Example: right after a change, 86,400,000 ms remain and the toast says "1 day"; one
        // millisecond later 86,399,999 ms round down to "23 hours".
        if (currentTime < userChangeGenderTimeOut) {
            long remainingTimeMillis = userChangeGenderTimeOut - currentTime;
            String timeRemaining = getDurationBreakdown(remainingTimeMillis);

            Toast.makeText(getApplicationContext(), getString(R.string.into_dare_change_gender, timeRemaining), Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The navigation bar color is set before super.onCreate.
        AndroidUtilities.setNavigationBarColor(this, (R.color.black));
        super.onCreate(savedInstanceState);
        // The large-text preference picks the layout; both must hold every id that initViews looks
        // up.
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            setContentView(R.layout.activity_profile_edit_info_large);
        } else {
            setContentView(R.layout.activity_profile_edit_info);
        }
        // Runs after setContentView so every findViewById call resolves.
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Saves before super.onDestroy. This is the only caller of onUpdateInformation, so every
        // path that reaches onDestroy, including the back button, saves the current fields.
        onUpdateInformation();
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the slide-in from the left and slide-out to the right
        // replace the default exit transition.
        overridePendingTransition(R.anim.into_anim_slide_from_left, R.anim.into_anim_slide_to_right);
    }
}
