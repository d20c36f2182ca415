package com.jalravio.activities.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import com.google.android.gms.ads.AdView;
import com.jalravio.R;
import com.jalravio.activities.base.BaseSupportActivity;
import com.jalravio.fragments.dialog.CardsMatchDialog;
import com.jalravio.fragments.dialog.PowersDialog;
import com.jalravio.fragments.dialog.ReportDialog;
import com.jalravio.fragments.dialog.StartOverviewDialog;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.components.BackupImageView;
import com.jalravio.objects.ChatObject;
import com.jalravio.objects.DiscoverObject;
import com.jalravio.objects.FreeActionObject;
import com.jalravio.objects.NSFWObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.ViewUtil;
import java.util.ArrayList;

public class ForwardingLinkProfileSiteActivity extends BaseSupportActivity implements
        NotificationCenter.NotificationCenterDelegate,
        ReportDialog.OnCompleteListener,
        PowersDialog.OnCompleteListener,
        StartOverviewDialog.onStartCompleteListener,
        CardsMatchDialog.OnCompleteListener {

    // constants
    public static final String TAG = ViewProfileActivity.class.getSimpleName();

    // objects
    private DiscoverObject mDiscoverObject;
    private final ArrayList mProfileObjectsNSFW = new ArrayList();
    private final ArrayList mProfileObjects = new ArrayList();

    // views
    private ViewPager mPager;
    private TextView mNewChatMessages;
    private AdView mAdView;

    // vars
    private String mRecipientUsername;
    private int mRecipientAccountId;

    @Override
    protected void onResume() {
        super.onResume();

        // Ads resume only without an active subscription and with both ad approvals granted.
        if (mAdView != null && !Prefs.getBoolean("userSubscriptionActive", false)) {
            if (Prefs.getBoolean("userAdsApproved", false) && Prefs.getBoolean("userAdsConsentApproved", false)) {
                mAdView.resume();
            }
        }

        updateButtonText();

        // forward lifecycle to the photo viewer
        WatchMediaViewer.getInstance().onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // These values are saved before super so the recipient survives the activity being
        // recreated.
        savedInstanceState.putString("recipientUsername", mRecipientUsername);
        savedInstanceState.putInt("recipientAccountId", mRecipientAccountId);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onStartComplete(int selectedOption) {
        if (selectedOption == 0) { // start chat
            FreeActionObject freeAction;

            // The cost is skipped for an active subscription or a free action of type 1; everyone
            // else spends free daily chats first.
            boolean showCost = true;
            if (Prefs.getBoolean("userSubscriptionActive", false)) {
                showCost = false;
            }
            if (helper.hasUserFreeAction(mDiscoverObject.getAccountId())) {
                freeAction = helper.getUserFreeAction(mDiscoverObject.getAccountId());
                if (freeAction != null && freeAction.getType() == 1) { // has freeplay
                    showCost = false;
                }
            }
            if (showCost) {
                // Free daily chats default to 5 when unset, and each chat started while any are
                // left uses one.
                if (Prefs.getInt("userFreeDailyChatsLeft", 5) <= 0) {
                    // check if user has enough credits
                    int userCoins = Prefs.getInt("userCoins", 0);
                    // Once the free daily chats are used up, a chat costs 2 coins. The local
                    // balance is lowered first and the deduction job runs separately, so the shown
                    // balance drops at once; a balance of 3 becomes 1.
                    if (userCoins >= 2) {
                        // decrease coins
                        userCoins = userCoins - 2;
                        Prefs.putInt("userCoins", userCoins);
                        // deduct credits
                        WorkLauncher.scheduleDeductCredits(2);
                    } else {
                        showStore();
                        Toast.makeText(getApplicationContext(), R.string.into_toast_not_enough_coins, Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    // decrease
                    Prefs.putInt("userFreeDailyChatsLeft", Prefs.getInt("userFreeDailyChatsLeft", 5) - 1);
                }
            }

            // The dialog is dismissed only after the cost checks pass, so when coins are short it
            // stays open behind the store.
            dismissDialogFragmentSupport(StartOverviewDialog.TAG);

            // insert into chatobjects
            int userBId = Prefs.getInt("accountId", 0);
            int userAId = mDiscoverObject.getAccountId();
            String chatId;
            // Both users derive the same chat id because the smaller account id always goes first;
            // ids 42 and 7 give "7:42" from either side, and equal ids give "7:7".
            if (userAId > userBId) {
                chatId = userBId + ":" + userAId;
            } else {
                chatId = userAId + ":" + userBId;
            }

            // The start time is stored in whole seconds, truncated from milliseconds; 5,999 ms
            // becomes 5.
            helper.insertChatObject(
                    chatId,
                    mDiscoverObject.getAccountId(),
                    0,
                    mDiscoverObject.getProfileType(),
                    mDiscoverObject.getUsername(),
                    mDiscoverObject.getAge(),
                    mDiscoverObject.getShowAge(),
                    mDiscoverObject.getGender(),
                    mDiscoverObject.getBodyType(),
                    mDiscoverObject.getHeight(),
                    mDiscoverObject.getRelationShip(),
                    mDiscoverObject.getWork(),
                    mDiscoverObject.getPersonality(),
                    mDiscoverObject.getCountry(),
                    mDiscoverObject.getProfilePictureSmall(),
                    mDiscoverObject.getProfilePictureBlurred(),
                    mDiscoverObject.getProfilePictureMedium(),
                    mDiscoverObject.getProfilePicture(),
                    mDiscoverObject.getProfilePictureNSFW(),
                    mDiscoverObject.getProfilePictureIsNSFW(),
                    mDiscoverObject.getUserProfilePictureExtra1Medium(),
                    mDiscoverObject.getUserProfilePictureExtra1(),
                    mDiscoverObject.getUserProfilePictureExtra1NSFW(),
                    mDiscoverObject.getUserProfilePictureExtra1IsNSFW(),
                    mDiscoverObject.getUserProfilePictureExtra2Medium(),
                    mDiscoverObject.getUserProfilePictureExtra2(),
                    mDiscoverObject.getUserProfilePictureExtra2NSFW(),
                    mDiscoverObject.getUserProfilePictureExtra2IsNSFW(),
                    mDiscoverObject.getUserProfilePictureExtra3Medium(),
                    mDiscoverObject.getUserProfilePictureExtra3(),
                    mDiscoverObject.getUserProfilePictureExtra3NSFW(),
                    mDiscoverObject.getUserProfilePictureExtra3IsNSFW(),
                    0,
                    "",
                    getString(R.string.chatEmpty), // chat can be empty because this will be a new chat an not a restored.
                    (int) (AndroidUtilities.getCurrentTime() / 1000),
                    0,
                    0,
                    0,
                    0,
                    0,
                    mDiscoverObject.getReceiveChats(),
                    mDiscoverObject.getReceiveDares(),
                    0,
                    0,
                    mDiscoverObject.getVerified(),
                    0,
                    0,
                    mDiscoverObject.getShowGenders(),
                    mDiscoverObject.getShowPersonalities(),
                    mDiscoverObject.getSexuality(),
                    mDiscoverObject.getTimeLastActive(),
                    mDiscoverObject.getPreferenceMinimumAge(),
                    mDiscoverObject.getPreferenceMaximumAge(),
                    mDiscoverObject.getDailyChatsLimit(),
                    mDiscoverObject.getDailyChats(),
                    mDiscoverObject.getDailyTordLimit(),
                    mDiscoverObject.getDailyTord(),
                    mDiscoverObject.getShowCountry(),
                    mDiscoverObject.getTordReputation(),
                    mDiscoverObject.getTordActivityStatus(),
                    mDiscoverObject.getUserPaidChatDuration(),
                    mDiscoverObject.getUserPaidChat(),
                    mDiscoverObject.getUserPaidTord(),
                    mDiscoverObject.getUserPaidMedia(),
                    mDiscoverObject.getUserPaidReputation(),
                    mDiscoverObject.getUserLimits(),
                    mDiscoverObject.getUserLikes()
            );
            helper.updateNewChatStartedStatus(mDiscoverObject.getAccountId(), 0);
            helper.updateChatPlatformGoal(mDiscoverObject.getAccountId(), mDiscoverObject.getPlatformGoal());
            // If a profile is both a match and nearby, the later call wins and the chat is stored
            // with 2.
            if (mDiscoverObject.getUserIsMatch() == 1) {
                helper.updateChatFree(mDiscoverObject.getAccountId(), 1); // MATCH
            }
            if (mDiscoverObject.getUserIsNearby() == 1) {
                helper.updateChatFree(mDiscoverObject.getAccountId(), 2); // NEARBY
            }
            // This only inserts when no pending entry exists, so reopening a chat never adds a
            // second one.
            if (helper.getPendingChatObject(mDiscoverObject.getAccountId()) == null) {
                helper.insertPendingChatsObject(mDiscoverObject.getAccountId(), 0);
            }

            // get chatobject
            ChatObject chatObject = helper.getChatObject(chatId);

            // refresh superlikes list and chats list
            AndroidUtilities.runOnUIThread(() -> {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshSuperLikeList);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, chatObject.getAccountId());
            });

            // The unread indicator is cleared because the user is about to enter the chat.
            mNewChatMessages.setText("");
            mNewChatMessages.setVisibility(View.GONE);

            Intent intent = new Intent(ForwardingLinkProfileSiteActivity.this, ChatActivity.class);
            intent.putExtra("chatObject", chatObject);
            startActivity(intent);
        } else if (selectedOption == 1) { // start game
            FreeActionObject freeAction;
            boolean showCost = true;
            if (Prefs.getBoolean("userSubscriptionActive", false)) {
                showCost = false;
            }
            if (helper.hasUserFreeAction(mDiscoverObject.getAccountId())) {
                freeAction = helper.getUserFreeAction(mDiscoverObject.getAccountId());
                if (freeAction != null && freeAction.getType() == 1) { // has freeplay
                    showCost = false;
                }
            }
            if (showCost) {
                // Unlike the chat branch, this one only checks for at least 2 coins. It changes
                // neither userCoins nor userFreeDailyGamesLeft.
                if (Prefs.getInt("userFreeDailyGamesLeft", 10) <= 0) {
                    // check if user has enough credits
                    int userCoins = Prefs.getInt("userCoins", 0);
                    if (userCoins < 2) {
                        showStore();
                        Toast.makeText(getApplicationContext(), R.string.into_toast_not_enough_coins, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }

            dismissDialogFragmentSupport(StartOverviewDialog.TAG);

            Intent intent = new Intent(getApplicationContext(), StartTordActivity.class);
            intent.putExtra("discoverObject", mDiscoverObject);
            intent.putExtra("recipientAccountId", mDiscoverObject.getAccountId());
            intent.putExtra("recipientUsername", mDiscoverObject.getUsername());
            startActivity(intent);
        } else {
            // Other options leave without dismissing the dialog or running the slide transition.
            return;
        }

        // This runs after either branch has started its activity, so both open with the same
        // slide.
        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }

    public void showStore() {
        Intent intent = new Intent(this, CreditsActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }

    private class ProfilePager extends PagerAdapter {

        @Override
        public int getCount() {
            // The page count comes from mProfileObjectsNSFW, but a tap opens the viewer on
            // mProfileObjects at the same index, so both lists must stay the same length and
            // order.
            return mProfileObjectsNSFW.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page view itself is the key returned by instantiateItem, so identity is enough.
            return view.equals(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = View.inflate(container.getContext(), R.layout.item_profile_view, null);

            BackupImageView imgProfile = (BackupImageView) ViewUtil.findById(view, R.id.into_profile_image);
            ImageView imgNSFW = (ImageView) ViewUtil.findById(view, R.id.into_nsfw);

            // The corner radius grows with the tablet option: 81 dp by default, 91 dp for option
            // 1, 101 dp for option 2.
            int radius = AndroidUtilities.dp(81);
            if (AndroidUtilities.getTabletOption() == 1) {
                radius = AndroidUtilities.dp(91);
            } else if (AndroidUtilities.getTabletOption() == 2) {
                radius = AndroidUtilities.dp(101);
            }

            imgProfile.setRoundRadius(radius);
            // Scaling and rotation are anchored at the top-left corner of the picture.
            imgProfile.setPivotX(0f);
            imgProfile.setPivotY(0f);
            // Blocked users' pictures are dimmed to 20% opacity.
            imgProfile.setAlpha(helper.isUserBlocked(mDiscoverObject.getAccountId()) ? 0.20f : 1.0f);

            NSFWObject nsfwObject = (NSFWObject) mProfileObjectsNSFW.get(position);
            Log.d(TAG, "NSFW URL == " + nsfwObject.getProfileUrlNSFW() + " POS == " + position);
            Log.d(TAG, "NSFW NOT == " + nsfwObject.getProfileUrl() + " POS == " + position);

            // The badge shows only when alwaysShowNSFW is not 1 and the picture is flagged.
            imgNSFW.setVisibility(Prefs.getInt("alwaysShowNSFW", 1) == 1 || nsfwObject.getProfileUrlIsNSFW() != 1 ? View.GONE : View.VISIBLE);

            // With alwaysShowNSFW at 1 the plain URL is always used. Otherwise a flagged picture
            // uses its NSFW URL and an unflagged one the plain URL.
            String profileUrl = Prefs.getInt("alwaysShowNSFW", 1) == 1 ? nsfwObject.getProfileUrl() : (nsfwObject.getProfileUrlIsNSFW() == 1 ? nsfwObject.getProfileUrlNSFW() : nsfwObject.getProfileUrl());
            imgProfile.setImage(
                    profileUrl,
                    null,
                    ContextCompat.getDrawable(getApplicationContext(),
                    R.drawable.into_avatar_placeholder_big)
            );

            imgProfile.setOnClickListener(v -> {
                // Blocking is checked again at tap time because it can change after the page was
                // built.
                if (helper.isUserBlocked(mDiscoverObject.getAccountId())) {
                    onBlockDialog(mDiscoverObject.getUsername(), mDiscoverObject.getAccountId());
                    return;
                }

                // This reads the pager's current page instead of the captured position. The lists
                // may have changed since the page was built.
                NSFWObject nsfw = (NSFWObject) mProfileObjectsNSFW.get(mPager.getCurrentItem());
                // The viewer opens on a flagged picture only when alwaysShowNSFW is not 0;
                // otherwise the alert is shown instead.
                if (nsfw.getProfileUrlIsNSFW() == 1 && Prefs.getInt("alwaysShowNSFW", 1) == 0) {
                    onNsfwAlert(mPager.getCurrentItem());
                    return;
                }

                WatchMediaViewer.getInstance().openPhotoForSelect(
                        mProfileObjects,
                        mPager.getCurrentItem(),
                        2,
                        provider,
                        ForwardingLinkProfileSiteActivity.this,
                        null,
                        false,
                        false
                );
            });

            // The view has to be added to the container and returned as the key, or
            // isViewFromObject and destroyItem cannot find it.
            container.addView(view);
            return view;
        }

        @Override
        public int getItemPosition(Object item) {
            // POSITION_NONE makes notifyDataSetChanged rebuild every page, so changes to the NSFW
            // setting, the lists or the blocked state show up.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
