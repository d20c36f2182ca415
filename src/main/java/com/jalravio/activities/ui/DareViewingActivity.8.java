package com.jalravio.activities.ui;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import com.jalravio.R;
import com.jalravio.activities.base.BaseActivity;
import com.jalravio.adapters.ReactionAdapter;
import com.jalravio.adapters.ReactionBannerAdapter;
import com.jalravio.fragments.dialog.PowersDialog;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.BottomSheet;
import com.jalravio.media.camera.components.BackupImageView;
import com.jalravio.media.camera.components.widget.LinearLayoutManager;
import com.jalravio.media.camera.components.widget.RecyclerView;
import com.jalravio.objects.ReactionBannerObject;
import com.jalravio.objects.ReactionObject;
import com.jalravio.objects.TordObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.animations.ExplosionField;
import com.jalravio.utils.views.recyclerview.SpacesItemDecoration;
import com.whinc.widget.ratingbar.RatingBar;
import java.util.List;

/**
 * Screen for viewing a dare. It also hosts the reaction pack chooser and the rating sheet.
 */
public class DareViewingActivity extends BaseActivity implements NotificationCenter.NotificationCenterDelegate, ReactionAdapter.clickListener,
        ExplosionField.animationListener, PowersDialog.OnCompleteListener {

    private ProgressDialog mProgressDialog;
    private ReactionAdapter mReactionAdapter;
    private TordObject mTordObject;
    /**
     * Last value passed to showReactionsIfNotPlaced. It is applied again to the reaction adapter
     * whenever the pack changes.
     */
    private boolean mShow;

    private BottomSheet bottomSheet;

    /**
     * Builds the pack chooser sheet: four packs, each with a lock icon, a label, a switch and a
     * horizontal list of reactions. It does nothing when there is no game loaded.
     */
    private void showPackages() {

        if (mTordObject == null) return;

        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);
        View view;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            view = getLayoutInflater().inflate(R.layout.bottom_sheet_emoticons_large, null);
        } else {
            view = getLayoutInflater().inflate(R.layout.bottom_sheet_emoticons, null);
        }
        builder.setCustomView(view);

        AppCompatImageButton into_lock_0 = view.findViewById(R.id.into_lock_0);
        AppCompatImageButton into_lock_1 = view.findViewById(R.id.into_lock_1);
        AppCompatImageButton into_lock_2 = view.findViewById(R.id.into_lock_2);
        AppCompatImageButton into_lock_3 = view.findViewById(R.id.into_lock_3);

        into_lock_0.setOnClickListener((v) -> {
            String reaction_pack = this.getString(R.string.into_package_0);
            Toast.makeText(getApplicationContext(),this.getString(R.string.into_toast_package_unlocked, reaction_pack), Toast.LENGTH_SHORT).show();
        });

        into_lock_1.setOnClickListener((v) -> {

            if (!Prefs.getBoolean("userSubscriptionActive", false)) {
                showMaskedPlus();
                return;
            }

            String reaction_pack = this.getString(R.string.into_package_1);
            Toast.makeText(getApplicationContext(),this.getString(R.string.into_toast_package_unlocked, reaction_pack), Toast.LENGTH_SHORT).show();
        });

        into_lock_2.setOnClickListener((v) -> {

            if (!Prefs.getBoolean("userSubscriptionActive", false)) {
                showMaskedPlus();
                return;
            }

            String reaction_pack = this.getString(R.string.into_package_2);
            Toast.makeText(getApplicationContext(),this.getString(R.string.into_toast_package_unlocked, reaction_pack), Toast.LENGTH_SHORT).show();
        });

        into_lock_3.setOnClickListener((v) -> {
            if (!Prefs.getBoolean("userSubscriptionActive", false)) {
                showMaskedPlus();
                return;
            }

            String reaction_pack = this.getString(R.string.into_package_3);
            Toast.makeText(getApplicationContext(),this.getString(R.string.into_toast_package_unlocked, reaction_pack), Toast.LENGTH_SHORT).show();
        });

        RecyclerView free_reactions_recycler_view = view.findViewById(R.id.into_recycler_view0);
        RecyclerView premium_package_recycler_view1 = view.findViewById(R.id.into_recycler_view1);
        RecyclerView premium_package_recycler_view2 = view.findViewById(R.id.into_recycler_view2);
        RecyclerView premium_package_recycler_view3 = view.findViewById(R.id.into_recycler_view3);


        free_reactions_recycler_view.setNestedScrollingEnabled(false);
        premium_package_recycler_view1.setNestedScrollingEnabled(false);
        premium_package_recycler_view2.setNestedScrollingEnabled(false);
        premium_package_recycler_view3.setNestedScrollingEnabled(false);

        TextView into_package_0 = view.findViewById(R.id.into_package_0);
        TextView into_package_1 = view.findViewById(R.id.into_package_1);
        TextView into_package_2 = view.findViewById(R.id.into_package_2);
        TextView into_package_3 = view.findViewById(R.id.into_package_3);

        SwitchCompat pack_lock_0 = view.findViewById(R.id.into_switch_lock_0);
        SwitchCompat pack_lock_1 = view.findViewById(R.id.into_switch_lock_1);
        SwitchCompat pack_lock_2 = view.findViewById(R.id.into_switch_lock_2);
        SwitchCompat pack_lock_3 = view.findViewById(R.id.into_switch_lock_3);

        // Stored pack choice: 0 is the free pack, 1 to 3 need an active subscription, and 4 or 5
        // leave every switch off. Any other value leaves the switches as the layout inflates them.
        final int ps = Prefs.getInt("userPremiumReactionoChoice", 0);

        if (ps == 0) {//Free package
            pack_lock_0.setChecked(true);
            pack_lock_1.setChecked(false);
            pack_lock_2.setChecked(false);
            pack_lock_3.setChecked(false);
        } else if (ps == 1) {
            pack_lock_1.setChecked(true);
            pack_lock_0.setChecked(false);
            pack_lock_2.setChecked(false);
            pack_lock_3.setChecked(false);
        } else if (ps == 2) {
            pack_lock_2.setChecked(true);
            pack_lock_0.setChecked(false);
            pack_lock_1.setChecked(false);
            pack_lock_3.setChecked(false);
        } else if (ps == 3) {
            pack_lock_3.setChecked(true);
            pack_lock_0.setChecked(false);
            pack_lock_1.setChecked(false);
            pack_lock_2.setChecked(false);
        } else if (ps == 4 || ps == 5) {
            pack_lock_0.setChecked(false);
            pack_lock_1.setChecked(false);
            pack_lock_2.setChecked(false);
            pack_lock_3.setChecked(false);
        }

        // With an active subscription, the three paid lock icons show as open and tinted. Without
        // one, they keep the icons from the layout.
        if (Prefs.getBoolean("userSubscriptionActive", false)) {
            into_lock_1.setImageResource(R.drawable.lock_open);
            into_lock_2.setImageResource(R.drawable.lock_open);
            into_lock_3.setImageResource(R.drawable.lock_open);

            into_lock_1.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent));
            into_lock_2.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent));
            into_lock_3.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent));
        }

        // The listeners are attached only after the switches get their starting state above, so
        // opening the sheet never stores a choice or clears a placed reaction.
        pack_lock_0.setOnCheckedChangeListener((buttonView, isChecked) -> {

            // When this switch turns on, it is already checked before the others are turned off.
            // Each of their listeners then sees one switch still on and does not turn itself back
            // on, so exactly one switch stays on.
            if (isChecked) {
                pack_lock_1.setChecked(false);
                pack_lock_2.setChecked(false);
                pack_lock_3.setChecked(false);

                //Store the selected reaction pack
                Prefs.putInt("userPremiumReactionoChoice", 0);

                if (mReactionAdapter != null) {
                    mReactionAdapter.setShow(mShow);
                    mReactionAdapter.refreshAdapter();
                }

                //If user previously placed a reaction and opted selected a different reaction,
                // unplace all reactions
                unCheckPremiumReactions();

            } else {
                //is the last to be unchecked? Dont proceed
                if (!pack_lock_1.isChecked() && !pack_lock_2.isChecked() && !pack_lock_3.isChecked()) {
                    pack_lock_0.setChecked(true);
                }
            }
        });

        pack_lock_1.setOnCheckedChangeListener((buttonView, isChecked) -> {

            if (isChecked) {

                // The switch is turned back off before the return so a locked pack never shows as
                // chosen. Another switch is still on at that point, so the else branch below does
                // not turn this one back on.
                if (!Prefs.getBoolean("userSubscriptionActive", false)) {//subscription is not active
                    pack_lock_1.setChecked(false);
                    showMaskedPlus();
                    return;
                }

                pack_lock_0.setChecked(false);
                pack_lock_2.setChecked(false);
                pack_lock_3.setChecked(false);

                //Store the selected reaction pack
                Prefs.putInt("userPremiumReactionoChoice", 1);

                if (mReactionAdapter != null) {
                    mReactionAdapter.setShow(mShow);
                    mReactionAdapter.refreshAdapter();
                }

                //If user previously placed a reaction and opted selected a different reaction,
                // unplace all reactions
                unCheckPremiumReactions();

            } else {
                //is the last to be unchecked? Dont proceed
                if (!pack_lock_0.isChecked() && !pack_lock_2.isChecked() && !pack_lock_3.isChecked()) {
                    pack_lock_1.setChecked(true);
                }
            }
        });

        pack_lock_2.setOnCheckedChangeListener((buttonView, isChecked) -> {

            if (isChecked) {

                if (!Prefs.getBoolean("userSubscriptionActive", false)) {//subscription is not active
                    pack_lock_2.setChecked(false);
                    showMaskedPlus();
                    return;
                }

                pack_lock_0.setChecked(false);
                pack_lock_1.setChecked(false);
                pack_lock_3.setChecked(false);

                //Store the selected reaction pack
                Prefs.putInt("userPremiumReactionoChoice", 2);

                if (mReactionAdapter != null) {
                    mReactionAdapter.setShow(mShow);
                    mReactionAdapter.refreshAdapter();
                }

                //If user previously placed a reaction and opted selected a different reaction,
                // unplace all reactions
                unCheckPremiumReactions();
            } else {
                //is the last to be unchecked? Dont proceed
                if (!pack_lock_0.isChecked() && !pack_lock_1.isChecked() && !pack_lock_3.isChecked()) {
                    pack_lock_2.setChecked(true);
                }
            }
        });

        pack_lock_3.setOnCheckedChangeListener((buttonView, isChecked) -> {

            if (isChecked) {

                if (!Prefs.getBoolean("userSubscriptionActive", false)) {//subscription is not active
                    pack_lock_3.setChecked(false);
                    showMaskedPlus();
                    return;
                }

                pack_lock_0.setChecked(false);
                pack_lock_1.setChecked(false);
                pack_lock_2.setChecked(false);

                //Store the selected reaction pack
                Prefs.putInt("userPremiumReactionoChoice", 3);

                if (mReactionAdapter != null) {
                    mReactionAdapter.setShow(mShow);
                    mReactionAdapter.refreshAdapter();
                }

                //If user previously placed a reaction and opted selected a different reaction,
                // unplace all reactions
                unCheckPremiumReactions();
            } else {

                //is the last to be unchecked? Dont proceed
                if (!pack_lock_0.isChecked() && !pack_lock_1.isChecked() && !pack_lock_2.isChecked()) {
                    pack_lock_3.setChecked(true);
                }
            }
        });

        bottomSheet = builder.create();

        // The free pack needs no subscription check. The other package labels, banner lists and
        // lock icons show the subscription offer instead when no subscription is active.
        into_package_0.setOnClickListener((v) -> {

            // Turning the target switch on first lets its listener store the choice and turn the
            // others off. The calls that follow then change nothing.
            pack_lock_0.setChecked(true);
            pack_lock_1.setChecked(false);
            pack_lock_2.setChecked(false);
            pack_lock_3.setChecked(false);


        });

        into_package_1.setOnClickListener((v) -> {

            if (!Prefs.getBoolean("userSubscriptionActive", false)) {
                showMaskedPlus();
                return;
            }

            pack_lock_1.setChecked(true);
            pack_lock_0.setChecked(false);
            pack_lock_2.setChecked(false);
            pack_lock_3.setChecked(false);


        });


        into_package_2.setOnClickListener((v) -> {

            if (!Prefs.getBoolean("userSubscriptionActive", false)) {
                showMaskedPlus();
                return;
            }

            pack_lock_2.setChecked(true);
            pack_lock_0.setChecked(false);
            pack_lock_1.setChecked(false);
            pack_lock_3.setChecked(false);


        });


        into_package_3.setOnClickListener((v) -> {

            if (!Prefs.getBoolean("userSubscriptionActive", false)) {
                showMaskedPlus();
                return;
            }

            pack_lock_3.setChecked(true);
            pack_lock_0.setChecked(false);
            pack_lock_1.setChecked(false);
            pack_lock_2.setChecked(false);

        });

        List<ReactionBannerObject> free_reactions_banner_objects = helper.getReactionBannerObjects(0);
        List<ReactionBannerObject> pink_package_reactions_banner_objects = helper.getReactionBannerObjects(1);
        List<ReactionBannerObject> yellow_package_reactions_banner_objects = helper.getReactionBannerObjects(2);
        List<ReactionBannerObject> blue_package_reactions_banner_objects = helper.getReactionBannerObjects(3);

        ReactionBannerAdapter free_package_reaction_adapter = new ReactionBannerAdapter(this, free_reactions_banner_objects, true, false);
        ReactionBannerAdapter pink_package_reaction_adapter = new ReactionBannerAdapter(this, pink_package_reactions_banner_objects, true, false);
        ReactionBannerAdapter yellow_package_reaction_adapter = new ReactionBannerAdapter(this, yellow_package_reactions_banner_objects, true, false);
        ReactionBannerAdapter blue_package_reaction_adapter = new ReactionBannerAdapter(this, blue_package_reactions_banner_objects, true, false);

        free_package_reaction_adapter.setListener(item -> {

            pack_lock_0.setChecked(true);
            pack_lock_1.setChecked(false);
            pack_lock_2.setChecked(false);
            pack_lock_3.setChecked(false);

        });

        pink_package_reaction_adapter.setListener(item -> {

            if (!Prefs.getBoolean("userSubscriptionActive", false)) {
                showMaskedPlus();
                return;
            }

            pack_lock_1.setChecked(true);
            pack_lock_0.setChecked(false);
            pack_lock_2.setChecked(false);
            pack_lock_3.setChecked(false);

        });

        yellow_package_reaction_adapter.setListener(item -> {

            if (!Prefs.getBoolean("userSubscriptionActive", false)) {
                showMaskedPlus();
                return;
            }

            pack_lock_2.setChecked(true);
            pack_lock_0.setChecked(false);
            pack_lock_1.setChecked(false);
            pack_lock_3.setChecked(false);

        });

        blue_package_reaction_adapter.setListener(item -> {

            if (!Prefs.getBoolean("userSubscriptionActive", false)) {
                showMaskedPlus();
                return;
            }

            pack_lock_3.setChecked(true);
            pack_lock_0.setChecked(false);
            pack_lock_1.setChecked(false);
            pack_lock_2.setChecked(false);

        });


        LinearLayoutManager free_package_layout_manager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        LinearLayoutManager pink_package_layout_manager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        LinearLayoutManager yellow_package_layout_manager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        LinearLayoutManager blue_package_layout_manager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);

        free_reactions_recycler_view.setLayoutManager(free_package_layout_manager);
        free_reactions_recycler_view.addItemDecoration(new SpacesItemDecoration(AndroidUtilities.dp(20)));
        free_reactions_recycler_view.setHasFixedSize(true);
        free_reactions_recycler_view.setAdapter(free_package_reaction_adapter);

        premium_package_recycler_view1.setLayoutManager(pink_package_layout_manager);
        premium_package_recycler_view1.addItemDecoration(new SpacesItemDecoration(AndroidUtilities.dp(20)));
        premium_package_recycler_view1.setHasFixedSize(true);
        premium_package_recycler_view1.setAdapter(pink_package_reaction_adapter);

        premium_package_recycler_view2.setLayoutManager(yellow_package_layout_manager);
        premium_package_recycler_view2.addItemDecoration(new SpacesItemDecoration(AndroidUtilities.dp(20)));
        premium_package_recycler_view2.setHasFixedSize(true);
        premium_package_recycler_view2.setAdapter(yellow_package_reaction_adapter);

        premium_package_recycler_view3.setLayoutManager(blue_package_layout_manager);
        premium_package_recycler_view3.addItemDecoration(new SpacesItemDecoration(AndroidUtilities.dp(20)));
        premium_package_recycler_view3.setHasFixedSize(true);
        premium_package_recycler_view3.setAdapter(blue_package_reaction_adapter);

        bottomSheet.setAllowNestedScroll(true);
        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_bg_normal));
    }

    private void showProgressBar(String message) {
        // Runs on the UI thread, so this can be called from any thread. It does nothing when the
        // dialog has not been created.
        AndroidUtilities.runOnUIThread(() -> {
            if (mProgressDialog != null) {
                mProgressDialog.setMessage(message);
                mProgressDialog.show();
            }
        });
    }

    /**
     * Shows the rating sheet for the recipient. mTordObject must be set, because it is used
     * without a null check.
     */
    private void showRateDialog() {
        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);
        View view;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            view = getLayoutInflater().inflate(R.layout.into_view_rate_paid_profile_large, null);
        } else {
            view = getLayoutInflater().inflate(R.layout.into_view_rate_paid_profile, null);
        }
        builder.setCustomView(view);

        final BottomSheet alertDialog = builder.create();
        alertDialog.show();
        alertDialog.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg));

        RatingBar rating_bar = view.findViewById(R.id.into_rate);
        // Every way of closing the sheet, including a rating, schedules the paid completion job
        // and deletes the session. With no rating given, the job is sent 5.
        alertDialog.setOnDismissListener(dialog -> {
            int rating_count = rating_bar.getCount() > 0 ? rating_bar.getCount() : 5;
            WorkLauncher.schedulePaidCompleteTordService(mTordObject.getTordSessionId(), rating_count, 0);
            deleteTordSession();
        });

        // Any rating change marks the session as rated in memory and in the database, then closes
        // the sheet after 200 ms so the chosen stars stay visible briefly.
        rating_bar.setOnRatingChangeListener((ratingBar, rating, fromUser) -> {
            mTordObject.setTordSessionRated(1);
            helper.updateTordSessionRated(mTordObject.getGameId(), 1);
            AndroidUtilities.runOnUIThread(alertDialog::dismiss, 200);
        });

        String username_ = mTordObject.getRecipientUsername();
        // This needs a non-empty username. An empty one throws on substring. Example: "abc"
        // becomes "Abc".
        String capitalizedString = username_.substring(0, 1).toUpperCase() + username_.substring(1);

        TextView into_title = view.findViewById(R.id.into_title);
        into_title.setText(capitalizedString);

        TextView into_desc = view.findViewById(R.id.into_desc);
        into_desc.setText(getString(R.string.into_rate_paid_tord_profile, capitalizedString));

        int round_radius;
        String profile_url;
        String profile_img_dimen;
        // The corner radius is half of the requested image size (50 for 100_100, 70 for 140_140,
        // 90 for 200_200). Tablet options other than 0 and 1 use the large profile image.
        if (AndroidUtilities.getTabletOption() == 0) {
            round_radius = AndroidUtilities.dp(50);
            profile_url = mTordObject.getRecipientProfileMedium();
            profile_img_dimen = "100_100";
        } else if (AndroidUtilities.getTabletOption() == 1) {
            round_radius = AndroidUtilities.dp(70);
            profile_url = mTordObject.getRecipientProfileMedium();
            profile_img_dimen = "140_140";
        } else {
            round_radius = AndroidUtilities.dp(90);
            profile_url = mTordObject.getRecipientProfileLarge();
            profile_img_dimen = "200_200";
        }

        BackupImageView profile_image_view = view.findViewById(R.id.into_profile_image);
        profile_image_view.setRoundRadius(round_radius);

        profile_image_view.setPivotX(0);
        profile_image_view.setPivotY(0);

        profile_image_view.setImage(
                profile_url,
                profile_img_dimen,
                ContextCompat.getDrawable(DareViewingActivity.this, R.drawable.into_avatar_placeholder_big)
        );

    }


    /**
     * Writes 0 as the placed reaction for this game, which later reads treat as no reaction
     * placed. mTordObject must not be null.
     */
    private void unCheckPremiumReactions() {

        int game_reaction_placed = 0;
        helper.updateYourGameReactionPlaced(mTordObject.getGameId(), game_reaction_placed);

    }

    private void showReactionsIfNotPlaced(boolean show) {

        // The flag is saved before the null checks so that a later pack switch, which passes mShow
        // to the adapter, uses the latest value even if the adapter was not ready yet.
        mShow = show;

        if (mTordObject == null || mReactionAdapter == null) return;

        //Load data from db for the latest changes
        TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());

        if (tordObject == null) return;

        if (mReactionAdapter.getBannerAdapter() != null) {

            for (int i = 0; i < mReactionAdapter.getBannerAdapter().getItemCount(); i++) {

                ReactionBannerObject banner_reaction_object = (ReactionBannerObject) mReactionAdapter.getBannerAdapter().getItem(i);

                if (banner_reaction_object == null) continue;

                //User has already place a reaction
                if (tordObject.getGameReactionPlaced() > 0) {

                    //This is the placed reaction
                    if (banner_reaction_object.getOption() == tordObject.getGameReactionPlaced()) {

                        banner_reaction_object.setChecked(1);
                        banner_reaction_object.setSelected(1);

                        //This is just one time help guide on how to use the newly added premium reactions
                        if (((banner_reaction_object.getPurchaseType() == 0 && banner_reaction_object.getCredits() > 0) || banner_reaction_object.getPurchaseType() == 1) && !Prefs.getBoolean("userUpdateNewReactionsFirstTime", false)) {
                            onHelp();

                            //Remember that the help guide was shown
                            Prefs.putBoolean("userUpdateNewReactionsFirstTime", true);
                        }
                        // Skipping the final setSelected(0) keeps the placed reaction both checked
                        // and selected. Every other item ends up unselected.
                        continue;
                    } else {
                        banner_reaction_object.setChecked(0);
                    }

                } else {
                    banner_reaction_object.setChecked(show ? 1 : 0);
                }

                banner_reaction_object.setSelected(0);
            }
        } else {
            // The show flag goes to the adapter only when there is no banner adapter. Otherwise
            // the banner items carry the state themselves.
            mReactionAdapter.setShow(show);
        }


        for (int i = 0; i < mReactionAdapter.getItemCount(); i++) {

            ReactionObject reaction_object = (ReactionObject) mReactionAdapter.getItem(i);

            if (reaction_object == null) continue;

            //User has already place a reaction
            if (tordObject.getGameReactionPlaced() > 0) {

                //This is the placed reaction
                if (reaction_object.getOption() == tordObject.getGameReactionPlaced()) {
                    reaction_object.setChecked(1);
                    reaction_object.setSelected(1);
                    continue;
                } else {
                    reaction_object.setChecked(0);
                }

            } else {
                reaction_object.setChecked(show ? 1 : 0);
            }
            reaction_object.setSelected(0);
        }

        // Both adapters are refreshed after all items are updated, so the checked and selected
        // changes above reach the screen.
        mReactionAdapter.notifyDataSetChanged();

        if (mReactionAdapter.getBannerAdapter() != null) {
            mReactionAdapter.getBannerAdapter().notifyDataSetChanged();
        }
    }
}
