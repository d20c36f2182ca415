/*
 * Shows a bottom sheet of fourteen filter pages for the discover list, keeps their state in Prefs,
 * and reports the outcome to the host activity. initViews fills the fields from the temporary
 * "preferenceDiscoverTemp…" keys, or from the base preferences when the stored filter state is 0
 * or 2. SectionsPagerAdapter builds each page's widgets from those fields and writes the user's
 * edits back into them. The apply button compares each field with its temporary key, saves the
 * differences and passes 1 or 0 to onDiscoverFilter; the refresh button clears the temporary keys
 * and passes 2 or 0. The interests and likes pages open an AlertDialog for adding entries, which
 * updates the shared tag lists and their comma-joined preferences, and several controls stay fixed
 * or post the premium dialog notification while "userSubscriptionActive" is false.
 */
package com.jalravio.fragments.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.R;
import com.jalravio.adapters.LocationFilterAdapter;
import com.jalravio.app.DareApp;
import com.jalravio.database.SqlHelper;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.components.EditTextTint;
import com.jalravio.media.camera.components.widget.LinearLayoutManager;
import com.jalravio.media.camera.components.widget.RecyclerView;
import com.jalravio.objects.LocationObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.ViewUtil;
import com.jalravio.utils.views.hashtag.HashtagView;
import com.jalravio.utils.views.hashtag.Transformers;
import com.jalravio.utils.views.rangeseekbar.widgets.CrystalRangeSeekbar;
import com.jalravio.utils.views.tagview.TagContainerLayout;
import com.jalravio.utils.views.tagview.TagView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Implements the location adapter's click callback: the location page registers this fragment as
 * the adapter's listener, and onItemClicked then moves the single selected flag and records the
 * chosen id in mLocationIndex.
 */
public class DiscoverFilterDialog extends BottomSheetDialogFragment implements LocationFilterAdapter.clickListener {

    public static final String TAG = "DiscoverFilterDialog";

    /**
     * Host activity, cast in onAttach. It receives the result code from apply, refresh or
     * swipe-away, and the request to open settings. It stays null when the attach context is not
     * an Activity, and every callback here calls it without a check.
     */
    private onDiscoverFilterListener mListener;

    /**
     * Obtained in initViews before any page is built; the location page reads its rows from it and
     * initViews reads the selected location id from it.
     */
    private SqlHelper mHelper;

    /**
     * Created only when the location page is instantiated. onItemClicked walks its items, so
     * clicks can arrive only after that page exists, which holds because the adapter is what
     * delivers them.
     */
    private LocationFilterAdapter mLocationAdapter;

    /**
     * Age label on the age page, rewritten with the minimum and maximum on every range change.
     */
    private TextView mAgeText;

    /**
     * Personality switches; when applied they write codes 0 undecided, 1 submissive, 2 dominant, 3
     * switch.
     */
    private SwitchCompat mSwitchUndecided;
    private SwitchCompat mSwitchDominant;
    private SwitchCompat mSwitchSubmissive;
    private SwitchCompat mSwitchSwitch;

    /**
     * Gender switches; when applied they write codes 1 men, 2 women, 3 trans men, 4 trans women, 6
     * other.
     */
    private SwitchCompat mSwitchMen;
    private SwitchCompat mSwitchWomen;
    private SwitchCompat mSwitchTransMen;
    private SwitchCompat mSwitchTransWomen;
    private SwitchCompat mSwitchOther;

    /**
     * Single on/off switches whose states are kept as the 0/1 ints mShowNewUsers, mShowGamesOut
     * and mShowChatsOut.
     */
    private SwitchCompat mSwitchNew;
    private SwitchCompat mSwitchGamesOut;
    private SwitchCompat mSwitchChatsOut;

    /**
     * Single switches mirrored into mShowVerifiedUsers and mShowCountryUsers as 0 or 1.
     */
    private SwitchCompat mSwitchVerified;
    private SwitchCompat mSwitchCountry;

    /**
     * Mutually exclusive profile-type switches; each one, when checked, sets mShowProfileType and
     * unchecks the other two.
     */
    private SwitchCompat mSwitchProfileNormal;
    private SwitchCompat mSwitchProfilePaid;
    private SwitchCompat mSwitchProfileBoth;

    /**
     * Body-type switches; when applied they write codes 1 to 6 in declaration order, slim through
     * big and bold.
     */
    private SwitchCompat mSwitchSlim;
    private SwitchCompat mSwitchAverage;
    private SwitchCompat mSwitchAthletic;
    private SwitchCompat mSwitchMuscular;
    private SwitchCompat mSwitchExtraPounds;
    private SwitchCompat mSwitchBigAndBold;

    /**
     * Sexual orientation switches; when applied they write codes 0 undecided, 1 straight, 2
     * bicurious, 3 bisexual, 4 gay.
     */
    private SwitchCompat mSwitchSexualStraight;
    private SwitchCompat mSwitchSexualBicurious;
    private SwitchCompat mSwitchSexualBisexual;
    private SwitchCompat mSwitchSexualGay;
    private SwitchCompat mSwitchSexualUndecided;

    /**
     * Comma-separated gender codes loaded by initViews, for example "1,2,3,4,5,6". The gender page
     * parses it into the booleans below, and apply builds a fresh string from those booleans and
     * compares it with this value to decide whether genders changed.
     */
    private String mShowGenders;
    private boolean mShowMen;
    private boolean mShowWomen;
    private boolean mShowTransMen;
    private boolean mShowTransWomen;
    private boolean mShowOther;

    /**
     * Personality codes as a comma list. The empty start value makes the personality page switch
     * everything on when initViews loaded nothing.
     */
    private String mShowPersonality = "";
    private boolean mShowUndecided;
    private boolean mShowDominant;
    private boolean mShowSubmissive;
    private boolean mShowSwitch;

    /**
     * 0 normal, 1 paid, 2 both, matching the three profile-type switches. It starts at 2, the same
     * default initViews and apply pass when reading "preferenceDiscoverTempShowProfileType".
     */
    private int mShowProfileType = 2;

    /**
     * Body-type flags mirrored from the switches; for non-subscribers the page forces all of them
     * to true.
     */
    private boolean mShowSlim;
    private boolean mShowAverage;
    private boolean mShowAthletic;
    private boolean mShowMuscular;
    private boolean mShowExtraPounds;
    private boolean mShowBigAndBold;
    /**
     * Comma list of body-type codes 1 to 6 loaded by initViews; compared on apply with the string
     * rebuilt from the flags above.
     */
    private String mShowBodyType;

    /**
     * Comma list of orientation codes; the page reads codes 0 to 4 and ignores any others.
     */
    private String mShowSexualOrientation;
    private boolean mShowSexualStraight;
    private boolean mShowSexualBicurious;
    private boolean mShowSexualBisexual;
    private boolean mShowSexualGay;
    private boolean mShowSexualUndecided;

    /**
     * Each holds 0 or 1, taken from its switch and compared on apply with the matching temporary
     * int key.
     */
    private int mShowNewUsers;
    private int mShowChatsOut;
    private int mShowGamesOut;
    private int mShowVerifiedUsers;
    private int mShowCountryUsers;

    /**
     * Distance seek progress, used directly as the distance value and shown in km or miles
     * depending on mShowDistanceIn.
     */
    private int mMaximumDistance;
    /**
     * Age bounds from the range seek bar; the bar itself limits them to 18..100.
     */
    private int mAgeMinimum;
    private int mAgeMaximum;
    /**
     * A location id matched against LocationObject.getId(), not a position in the list.
     */
    private int mLocationIndex;

    /**
     * Copied from "preferenceMeasurement" (default 1); 1 selects the km label, any other value the
     * miles label.
     */
    private int mShowDistanceIn;

    /**
     * Comma-joined texts of the selected tags on the interests and likes pages. Apply compares
     * them with the temporary selected-interests and selected-likes keys.
     */
    private String mSelectedInterest = "";
    private String mSelectedLikes = "";
    /**
     * Backing lists for the interests and likes tag pages, filled from "userInterestsFilter" and
     * "userLikesFilter". The add dialogs and the cross-click handlers change them and write them
     * back to those keys.
     */
    private final List<String> mGlobalFilterInterestList = new ArrayList<>();
    private final List<String> mGlobalFilterLikesList = new ArrayList<>();

    /**
     * Subscription flag read once in initViews; only the location page uses it, while every other
     * check reads Prefs again each time.
     */
    private boolean mSubscriptionActive;

    /**
     * True until the body-type page finishes its first setChecked calls, so those programmatic
     * changes do not post the premium dialog. It is never set back to true, so pages built later
     * see false.
     */
    private boolean isLoading = true;

    /**
     * Implemented by the host activity. onDiscoverFilter gets 0 when the sheet is swiped away or
     * apply found no change, 1 after apply saved a change, and 2 after refresh cleared an active
     * filter; onSettingsOpen comes from the location settings entry.
     */
    public interface onDiscoverFilterListener {
        void onDiscoverFilter(int actionFilter);
        void onSettingsOpen();
    }

    public static DiscoverFilterDialog newInstance() {
        return new DiscoverFilterDialog();
    }

    /**
     * Opens a dialog for adding filter interests to the given tag container. Confirmed entries go
     * into mGlobalFilterInterestList and the container and are saved to "userInterestsFilter";
     * when the checkbox is ticked, they are also appended to the profile list "userInterests".
     */
    @SuppressLint("SetTextI18n")
    private void showAddInterestsDialog(final TagContainerLayout interestsList) {

        // Non-subscribers get only the premium dialog notification and no input dialog.
        if(!Prefs.getBoolean("userSubscriptionActive", false)) {
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.showPremiumDialog, 6);
            return;
        }

        // The count includes the add button tag that the page appends to the container, so nine
        // tags means no more room; the dialog never opens in that case.
        if(interestsList.getTags().size() >= 9) {
            Toast.makeText(requireContext(), R.string.into_toast_max_filter_interests_reached, Toast.LENGTH_SHORT).show();
            return;
        }

        // Inflated with a null parent because AlertDialog.Builder.setView attaches it. The
        // large-text layout is chosen from the same preference used by every other layout in this
        // class.
        @SuppressLint("RestrictedApi")
        View view = LayoutInflater.from(requireActivity())
                .inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.item_view_enter_interests_large:
                        R.layout.item_view_enter_interests, null);

        final AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), R.style.MyDialogTheme);
        builder.setView(view);

        final TextView title = ViewUtil.findById(view, R.id.into_title);
        title.setVisibility(View.VISIBLE);

        final AppCompatCheckBox checkBox = ViewUtil.findById(view, R.id.check_box);
        checkBox.setVisibility(View.VISIBLE);

        ViewUtil.findById(view, R.id.into_fill).setVisibility(View.VISIBLE);

        // Keeps the checkbox's selected state equal to its checked state.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> checkBox.setSelected(isChecked));

        final HashtagView hashtagView = view.findViewById(R.id.into_hashtag);
        // Suggestions come from the user's own comma-separated profile interests. When there are
        // none, the shared example list is used instead, and the title says which source is shown.
        String userInterests = Prefs.getString("userInterests", null);

        List<String> interests = new ArrayList<>();

        if(!TextUtils.isEmpty(userInterests)) {

            title.setText(getString(R.string.into_your_interests));
            Collections.addAll(interests, userInterests.split(","));

        }else {
            title.setText(getString(R.string.into_general_interests));
            // Copied into a new list because the suggestion click handler removes entries, and
            // this keeps DareApp.mInterestsExamples unchanged.
            interests = new ArrayList<>(DareApp.mInterestsExamples);
        }

        hashtagView.setData(interests, Transformers.HASH);

        final EditText limit = view.findViewById(R.id.into_limit);
        TextView limitInfo = view.findViewById(R.id.into_limits_info);
        limitInfo.setText(getString(R.string.into_edit_info_interests_hash_tag_info2));
        limit.setHint(getString(R.string.into_toast_enter_interests));

        // Effectively final alias so the click lambda can use the list; interests itself is
        // reassigned above and could not be captured.
        final List<String> finalInterests = interests;

        // Tapping a suggestion appends it to the input, separated by ", " when text is already
        // there. For example, "music" followed by "art" gives "music, art", which the comma split
        // later cuts back into two entries.
        hashtagView.addOnTagClickListener(item -> {

            String textSoFar = limit.getText().toString();
            String result = (TextUtils.isEmpty(textSoFar)) ? (String) item : textSoFar + ", " + item;
            limit.setText(result);
            limit.setSelection(limit.length());

            // Removes the tapped suggestion and redraws the list, so the same entry cannot be
            // added to the input twice.
            finalInterests.remove((String) item);
            hashtagView.setData(finalInterests, Transformers.HASH);
        });

        // If tinting fails, the exception is sent to Crashlytics and the dialog is still shown,
        // untinted.
        try {
            EditTextTint.applyColor(limit, ContextCompat.getColor(requireActivity(), R.color.into_settings_location),
                    ContextCompat.getColor(requireActivity(), R.color.into_settings_location));
        } catch (EditTextTint.EditTextTintError e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        limit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The builder needs a positive button in order to create it. Its listener stays empty
        // because the real handler replaces it after show(), since a builder listener always
        // dismisses the dialog. setCancelable(false) leaves the two buttons as the only ways to
        // close it.
        builder.setCancelable(false).setPositiveButton(R.string.into_btn_add, (dialog, id) -> {
            // override later
        }).setNegativeButton(R.string.into_btn_cancel, (dialog, id) -> {
            AndroidUtilities.hideKeyboard(limit);
            dialog.cancel();
        });

        // The window can be null, so the background is only replaced when a window exists.
        final AlertDialog dialog = builder.create();

        if(dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.into_dialog_work));
        }

        // show() must run before getButton, because the dialog's buttons are available only after
        // the dialog has been created.
        dialog.show();

        // This handler can return early with a toast and leave the dialog open, so bad input does
        // not dismiss it.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {

            if (TextUtils.isEmpty(limit.getText())) {
                Toast.makeText(requireContext(), R.string.into_toast_enter_interests, Toast.LENGTH_SHORT).show();
                return;
            }

            // Current profile interests are loaded up front so that, if the checkbox is ticked,
            // the new entries can be appended and the whole list rewritten.
            String oldInterests = Prefs.getString("userInterests", "");
            final List<String> userInterestsList = new ArrayList<>();

            if(!TextUtils.isEmpty(oldInterests)) {
                Collections.addAll(userInterestsList, oldInterests.split(","));
            }

            String inputText = limit.getText().toString();

            // Input with a comma is a batch. The split pattern ",[ ]*" also drops spaces after
            // each comma, so "yoga, chess,  jazz" gives ["yoga","chess","jazz"].
            if(inputText.contains(",")) {

                ArrayList<String> newInterestList = new ArrayList<>(Arrays.asList(inputText.split(",[ ]*")));

                // If any single entry is longer than 60 characters, the whole batch is rejected
                // before anything is stored.
                for(String ii: newInterestList) {
                    if(ii.length() > 60) {
                        Toast.makeText(requireContext(), R.string.into_toast_enter_interest_length, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // The batch is refused when the filter list would exceed eight entries. For
                // example, 6 stored plus 3 new makes total 9, so left = 1 is put in the toast and
                // nothing is added.
                int currentSize = mGlobalFilterInterestList.size();
                int newSize = newInterestList.size();

                int total = currentSize + newSize;

                Log.d(TAG, "currentSize == " + currentSize);
                Log.d(TAG, "newSize == " + newSize);
                Log.d(TAG, "total == " + total);

                if(total > 8) {

                    int left = total - 8;

                    Log.d(TAG, "left == " + left);

                    String string = getString(R.string.into_toast_max_interests_reached3, left);

                    Toast.makeText(requireActivity(), string, Toast.LENGTH_SHORT).show();
                    return;
                }

                // The same entries go into the filter list, the profile list copy and the visible
                // tags, so the three stay in step.
                mGlobalFilterInterestList.addAll(newInterestList);
                userInterestsList.addAll(newInterestList);

                for(int i = 0; i < newInterestList.size(); i++) {
                    interestsList.addTag(newInterestList.get(i), 1);
                }
            }else {

                // A single entry has the same 60-character limit and is added in the same three
                // places.
                if (inputText.length() > 60) {
                    Toast.makeText(requireContext(), R.string.into_toast_enter_interest_length, Toast.LENGTH_SHORT).show();
                    return;
                }

                mGlobalFilterInterestList.add(inputText);
                userInterestsList.add(inputText);

                interestsList.addTag(inputText, 1);
            }

            // Selects every tag except index 0, so newly added entries show as selected; index 0
            // is skipped on every pass.
            for(int i = 0; i < interestsList.getTags().size(); i++) {

                if(i != 0) {
                    interestsList.selectTagView(i);
                }
            }

            // Joins with commas and no trailing comma: the condition is true only for the last
            // element (or the only one). For example, ["a","b","c"] gives "a,b,c" and ["a"] gives
            // "a".
            StringBuilder newInterests = new StringBuilder();

            for(int i = 0; i < mGlobalFilterInterestList.size(); i++) {

                String add = mGlobalFilterInterestList.get(i);

                if((i == 0 && mGlobalFilterInterestList.size() == 1) || (i != 0 && (i == mGlobalFilterInterestList.size() - 1))) {
                    newInterests.append(add);
                }else {
                    newInterests.append(add).append(",");
                }
            }

            // The filter list is always saved, whether or not the checkbox is ticked.
            Prefs.putString("userInterestsFilter", newInterests.toString());

            // Only when the checkbox is ticked is the combined old and new profile list joined the
            // same way and written to "userInterests".
            if(checkBox.isChecked()) {

                StringBuilder newInterestsList = new StringBuilder();

                for (int i = 0; i < userInterestsList.size(); i++) {

                    String add = userInterestsList.get(i);

                    if ((i == 0 && userInterestsList.size() == 1) || (i != 0 && (i == userInterestsList.size() - 1))) {
                        newInterestsList.append(add);
                    } else {
                        newInterestsList.append(add).append(",");
                    }
                }

                Prefs.putString("userInterests", newInterestsList.toString());
            }

            // The keyboard is hidden before dismissing, because the field loses its window once
            // the dialog is gone.
            AndroidUtilities.hideKeyboard(limit);

            dialog.dismiss();
        });
    }

    /**
     * Same flow as the interests dialog, applied to likes: the keys are "userLikes" and
     * "userLikesFilter", entries may be at most 30 characters, suggestions come only from the
     * user's own likes, and the keyboard is forced open on show.
     */
    @SuppressLint("SetTextI18n")
    private void showAddLikesDialog(final TagContainerLayout likesList) {

        if(!Prefs.getBoolean("userSubscriptionActive", false)) {
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.showPremiumDialog, 6);
            return;
        }

        // Same gate as for interests, counting the add tag: nine tags means the container is full.
        if(likesList.getTags().size() >= 9) {
            Toast.makeText(requireContext(), R.string.into_toast_max_filter_interests_reached, Toast.LENGTH_SHORT).show();
            return;
        }

        @SuppressLint("RestrictedApi")
        View view = LayoutInflater.from(requireActivity())
                .inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.item_view_enter_interests_large:
                        R.layout.item_view_enter_interests, null);

        final AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), R.style.MyDialogTheme);
        builder.setView(view);

        // The title stays in the layout's default visibility unless the user already has likes, in
        // which case it is shown with its text.
        final TextView title = ViewUtil.findById(view, R.id.into_title);

        final AppCompatCheckBox checkBox = ViewUtil.findById(view, R.id.check_box);
        checkBox.setVisibility(View.VISIBLE);
        checkBox.setText(getString(R.string.into_add_to_likes));

        ViewUtil.findById(view, R.id.into_fill).setVisibility(View.VISIBLE);

        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> checkBox.setSelected(isChecked));

        final HashtagView hashtagView = view.findViewById(R.id.into_hashtag);
        String userLikes = Prefs.getString("userLikes", null);

        final List<String> likes = new ArrayList<>();

        // With no saved likes there is nothing to suggest, so the hashtag view is hidden rather
        // than filled with examples.
        if(!TextUtils.isEmpty(userLikes)) {
            title.setVisibility(View.VISIBLE);
            title.setText(getString(R.string.into_your_likes2));
            Collections.addAll(likes, userLikes.split(","));
            hashtagView.setData(likes, Transformers.HASH);
        }else {
            hashtagView.setVisibility(View.GONE);
        }

        final EditText limit = view.findViewById(R.id.into_limit);
        TextView limitInfo = view.findViewById(R.id.into_limits_info);
        limitInfo.setText(getString(R.string.into_edit_info_likes_hash_tag_info2));
        limit.setHint(getString(R.string.into_toast_enter_likes_eg));

        // Appends the tapped like to the input and removes it from the locally built list, so it
        // cannot be offered twice.
        hashtagView.addOnTagClickListener(item -> {

            String textSoFar = limit.getText().toString();
            String result = (TextUtils.isEmpty(textSoFar)) ? (String) item : textSoFar + ", " + item;
            limit.setText(result);
            limit.setSelection(limit.length());

            likes.remove((String) item);
            hashtagView.setData(likes, Transformers.HASH);
        });

        try {
            EditTextTint.applyColor(limit, ContextCompat.getColor(requireActivity(), R.color.into_settings_location),
                    ContextCompat.getColor(requireActivity(), R.color.into_settings_location));
        } catch (EditTextTint.EditTextTintError e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        limit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        builder.setCancelable(false).setPositiveButton(R.string.into_btn_add, (dialog, id) -> {
            // override later
        }).setNegativeButton(R.string.into_btn_cancel, (dialog, id) -> {
            AndroidUtilities.hideKeyboard(limit);
            dialog.cancel();
        });

        final AlertDialog dialog = builder.create();

        if(dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.into_dialog_work));
        }

        dialog.show();

        // Focuses the input and forces the soft keyboard open; the imm null check guards the
        // system service lookup.
        limit.requestFocus();

        InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        if(imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }

        // Replaces the positive button's handler after show() for the same reason as in the
        // interests dialog: validation can keep the dialog open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {

            if (TextUtils.isEmpty(limit.getText())) {
                Toast.makeText(requireActivity(), R.string.into_toast_enter_likes, Toast.LENGTH_SHORT).show();
                return;
            }

            String oldLikes = Prefs.getString("userLikes", "");
            final List<String> userLikesList = new ArrayList<>();

            if(!TextUtils.isEmpty(oldLikes)) {
                Collections.addAll(userLikesList, oldLikes.split(","));
            }

            String inputText = limit.getText().toString();

            if(inputText.contains(",")) {

                // Batch input is split on commas plus any following spaces, and every part must be
                // at most 30 characters or the whole batch is rejected.
                ArrayList<String> newLikesList = new ArrayList<>(Arrays.asList(inputText.split(",[ ]*")));

                for(String ii: newLikesList) {
                    if(ii.length() > 30) {
                        Toast.makeText(requireActivity(), R.string.into_toast_enter_limit_length, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // Same cap of eight as for interests. For example, 7 stored plus 2 new makes total
                // 9, which rejects the batch with left = 1.
                int currentSize = mGlobalFilterLikesList.size();
                int newSize = newLikesList.size();

                int total = currentSize + newSize;

                Log.d(TAG, "currentSize == " + currentSize);
                Log.d(TAG, "newSize == " + newSize);
                Log.d(TAG, "total == " + total);

                if(total > 8) {

                    int left = total - 8;

                    Log.d(TAG, "left == " + left);

                    String string = getString(R.string.into_toast_max_likes_reached2, left);

                    Toast.makeText(requireActivity(), string, Toast.LENGTH_SHORT).show();
                    return;
                }

                // New likes go into the filter list, the profile copy and the tag container
                // together.
                mGlobalFilterLikesList.addAll(newLikesList);
                userLikesList.addAll(newLikesList);

                for(int i = 0; i < newLikesList.size(); i++) {
                    likesList.addTag(newLikesList.get(i), 1);
                }
            }else {

                if (inputText.length() > 30) {
                    Toast.makeText(requireActivity(), R.string.into_toast_enter_limit_length, Toast.LENGTH_SHORT).show();
                    return;
                }

                mGlobalFilterLikesList.add(inputText);
                userLikesList.add(inputText);

                likesList.addTag(inputText, 1);
            }

            // Marks every tag but index 0 as selected after the insert.
            for(int i = 0; i < likesList.getTags().size(); i++) {

                if(i != 0) {
                    likesList.selectTagView(i);
                }
            }

            // Comma join without a trailing comma, the same shape as every other join in this
            // class, saved to "userLikesFilter".
            StringBuilder newInterests = new StringBuilder();

            for(int i = 0; i < mGlobalFilterLikesList.size(); i++) {

                String add = mGlobalFilterLikesList.get(i);

                if((i == 0 && mGlobalFilterLikesList.size() == 1) || (i != 0 && (i == mGlobalFilterLikesList.size() - 1))) {
                    newInterests.append(add);
                }else {
                    newInterests.append(add).append(",");
                }
            }

            Prefs.putString("userLikesFilter", newInterests.toString());

            // With the checkbox ticked, the old profile likes plus the new ones are rewritten to
            // "userLikes".
            if(checkBox.isChecked()) {
                StringBuilder newLikesList = new StringBuilder();

                for(int i = 0; i < userLikesList.size(); i++) {

                    String add = userLikesList.get(i);

                    if((i == 0 && userLikesList.size() == 1) || (i != 0 && (i == userLikesList.size() - 1))) {
                        newLikesList.append(add);
                    }else {
                        newLikesList.append(add).append(",");
                    }
                }
                Prefs.putString("userLikes", newLikesList.toString());
            }

            AndroidUtilities.hideKeyboard(limit);

            dialog.dismiss();
        });
    }

    /**
     * The host activity must implement onDiscoverFilterListener, otherwise the cast throws
     * ClassCastException when the sheet attaches.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof Activity) {
            mListener = (onDiscoverFilterListener) ((Activity) context);
        }
    }

    /**
     * Wraps the default bottom sheet dialog so it opens fully expanded and reports a swipe-away to
     * the host.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        bottomSheetDialog.setOnShowListener(dialog -> {
            BottomSheetDialog d = (BottomSheetDialog) dialog;

            FrameLayout bottomSheet = d.findViewById(com.google.android.material.R.id.design_bottom_sheet);

            if (bottomSheet != null) {
                // Expansion is set in the show listener because the design_bottom_sheet frame can
                // be looked up only once the dialog is showing.
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                BottomSheetBehavior.from(bottomSheet).setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

                    @Override
                    public void onStateChanged(@NonNull View view, int i) {
                        // Dragging the sheet fully down sends 0 to the host and dismisses, so no
                        // filter change is reported for a swipe-away.
                        if(i == BottomSheetBehavior.STATE_HIDDEN) {
                            mListener.onDiscoverFilter(0);
                            dismiss();
                        }
                    }

                    @Override
                    public void onSlide(@NonNull View bottomSheet, float slideOffset) {}
                });
            }
        });

        return bottomSheetDialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_filter_view_large:
                R.layout.into_filter_view,container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initViews uses requireView(), so it can run only once the view exists, which is why it
        // is called here rather than in onCreateView.
        initViews();
    }

    @Override
    public void onItemClicked(LocationObject object) {

        // Non-subscribers tapping the "new location" entry get the premium dialog notification;
        // their taps on ordinary rows still go through.
        if(!Prefs.getBoolean("userSubscriptionActive", false)) {
            if (object.getAddress().equals(getString(R.string.into_settings_category_discovery_new_location))) {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.showPremiumDialog, 6);
                return;
            }
        }

        // The settings entry, shown to subscribers in place of "new location", asks the host to
        // open settings and does not change the selection.
        if(object.getAddress().equals(getString(R.string.into_settings_category_discovery_new_location_settings))) {
            mListener.onSettingsOpen();
            return;
        }

        // Walks every row, matching by id: the tapped row gets selected = 1 and its id goes into
        // mLocationIndex, and every other real row gets 0. Rows are skipped if null or if they are
        // one of the two pseudo entries.
        for(int i = 0; i < mLocationAdapter.getItemCount(); i++) {

            LocationObject locationObject = (LocationObject) mLocationAdapter.getItem(i);

            if(locationObject != null) {

                if (locationObject.getAddress().equals(getString(R.string.into_settings_category_discovery_new_location)) ||
                        locationObject.getAddress().equals(getString(R.string.into_settings_category_discovery_new_location_settings))) {
                    continue;
                }

                if (locationObject.getId() == object.getId()) {
                    locationObject.setSelected(1);
                    mLocationIndex = locationObject.getId();
                } else {
                    locationObject.setSelected(0);
                }

                // Each row is redrawn separately after its flag changes, so the check mark moves
                // without rebinding the whole list.
                mLocationAdapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * Builds the fourteen filter pages by position: 0 interests, 1 likes, 2 body type, 3 profile
     * type, 4 new users, 5 filter out, 6 distance, 7 age, 8 gender, 9 personality, 10 verified, 11
     * country, 12 sexual orientation, and the rest location. Each page reads the fragment's fields
     * when it is built and its listeners write back into them.
     */
    public class SectionsPagerAdapter extends PagerAdapter {

        /**
         * Inflates the page for the position, wires its listeners, sets initial states from the
         * fields, then adds the view to the container and returns it as the page key checked by
         * isViewFromObject.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            LayoutInflater inflater = LayoutInflater.from(getContext());
            View view;

            switch (position) {

                // Interests page: shows mGlobalFilterInterestList as tags, restores the previous
                // selection, and adds the add button tag.
                case 0:

                    view = inflater.inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_view_discover_filter_interests_large:
                            R.layout.into_view_discover_filter_interests, container, false);

                    final TagContainerLayout interestsTags = ViewUtil.findById(view, R.id.into_tags);
                    interestsTags.setTags(mGlobalFilterInterestList);

                    // The stored selection also seeds mSelectedInterest, so apply sees no change
                    // unless the user toggles a tag.
                    if(!TextUtils.isEmpty(Prefs.getString("preferenceDiscoverTempUserSelectedInterests", ""))) {
                        mSelectedInterest = Prefs.getString("preferenceDiscoverTempUserSelectedInterests", "");
                        String[] currentInterests = mSelectedInterest.split(",");

                        List<String> userInterests = new ArrayList<>();
                        Collections.addAll(userInterests, currentInterests);

                        // Selects every tag whose text equals one of the stored selected entries.
                        // For example, tags [yoga, chess] and stored "chess" select index 1.
                        for(int i = 0; i < interestsTags.getTags().size(); i++) {

                            String tString = interestsTags.getTagText(i);

                            if(tString != null) {
                                for (int ii = 0; ii < userInterests.size(); ii++) {

                                    String it = userInterests.get(ii);

                                    if (it != null && it.equals(tString)) {
                                        interestsTags.selectTagView(i);
                                    }
                                }
                            }
                        }
                    }

                    // The add button is itself a tag. Both click handlers test for its text before
                    // anything else, so it opens the add dialog instead of being toggled or
                    // removed.
                    interestsTags.addTag(getString(R.string.into_btn_add_interests), 0, true);

                    interestsTags.setOnTagClickListener(new TagView.OnTagClickListener() {

                        @Override
                        public void onTagClick(int position, String text) {

                            if(text.equals(getString(R.string.into_btn_add_interests))) {
                                showAddInterestsDialog(interestsTags);
                                return;
                            }

                            interestsTags.toggleSelectTagView(position);

                            List<String> selected = interestsTags.getSelectedTagViewText();

                            StringBuilder interests= new StringBuilder();

                            for(int i = 0; i < selected.size(); i++) {

                                String interest = selected.get(i);

                                if((i == 0 && selected.size() == 1) || (i != 0 && (i == selected.size() - 1))) {
                                    interests.append(interest);
                                }else {
                                    interests.append(interest).append(",");
                                }
                            }

                            mSelectedInterest = (selected.size() > 0) ? interests.toString() : "";
                        }

                        @Override
                        public void onTagCrossClick(int position) {

                            String markTag = interestsTags.getTagText(position);

                            if(markTag.equals(getString(R.string.into_btn_add_interests))) {
                                showAddInterestsDialog(interestsTags);
                                return;
                            }

                            // The tag is removed before the selection is read again, so the
                            // removed text no longer appears in mSelectedInterest.
                            interestsTags.removeTag(position);

                            List<String> selected = interestsTags.getSelectedTagViewText();

                            StringBuilder interests= new StringBuilder();

                            for(int i = 0; i < selected.size(); i++) {

                                String interest = selected.get(i);

                                if((i == 0 && selected.size() == 1) || (i != 0 && (i == selected.size() - 1))) {
                                    interests.append(interest);
                                }else {
                                    interests.append(interest).append(",");
                                }
                            }

                            mSelectedInterest = (selected.size() > 0) ? interests.toString() : "";

                            // List.remove(Object) drops only the first equal entry, so a duplicate
                            // text would leave one copy in the list.
                            if(mGlobalFilterInterestList.contains(markTag)) {
                                mGlobalFilterInterestList.remove(markTag);

                                StringBuilder allInterests= new StringBuilder();

                                for(int i = 0; i < mGlobalFilterInterestList.size(); i++) {

                                    String interest = mGlobalFilterInterestList.get(i);

                                    if ((i == 0 && mGlobalFilterInterestList.size() == 1) || (i != 0 && (i == mGlobalFilterInterestList.size() - 1))) {
                                        allInterests.append(interest);
                                    } else {
                                        allInterests.append(interest).append(",");
                                    }
                                }

                                Prefs.putString("userInterestsFilter", allInterests.toString());
                            }
                        }

                        @Override
                        public void onSelectedTagDrag(int position, String text) {}

                        @Override
                        public void onTagLongClick(final int position, String text) {}
                    });
                    break;
                // Likes page: the same logic as the interests page, using mGlobalFilterLikesList,
                // mSelectedLikes, "preferenceDiscoverTempUserSelectedLikes" and "userLikesFilter".
                case 1:

                    view = inflater.inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_view_discover_filter_interests_large:
                            R.layout.into_view_discover_filter_interests, container, false);

                    final TagContainerLayout likessTags = ViewUtil.findById(view, R.id.into_tags);
                    likessTags.setTags(mGlobalFilterLikesList);

                    // Seeds mSelectedLikes from the stored selection and selects the matching
                    // tags, so an unchanged page applies as no change.
                    if(!TextUtils.isEmpty(Prefs.getString("preferenceDiscoverTempUserSelectedLikes", ""))) {
                        mSelectedLikes = Prefs.getString("preferenceDiscoverTempUserSelectedLikes", "");
                        String[] currentLikes = mSelectedLikes.split(",");

                        List<String> userLikes = new ArrayList<>();
                        Collections.addAll(userLikes, currentLikes);

                        for(int i = 0; i < likessTags.getTags().size(); i++) {

                            String tString = likessTags.getTagText(i);

                            if(tString != null) {
                                for (int ii = 0; ii < userLikes.size(); ii++) {

                                    String it = userLikes.get(ii);

                                    if (it != null && it.equals(tString)) {
                                        likessTags.selectTagView(i);
                                    }
                                }
                            }
                        }
                    }

                    // Add button tag for likes; both handlers below compare against its text
                    // first.
                    likessTags.addTag(getString(R.string.into_btn_add_likes), 0, true);

                    likessTags.setOnTagClickListener(new TagView.OnTagClickListener() {

                        @Override
                        public void onTagClick(int position, String text) {

                            if(text.equals(getString(R.string.into_btn_add_likes))) {
                                showAddLikesDialog(likessTags);
                                return;
                            }

                            likessTags.toggleSelectTagView(position);

                            List<String> selected = likessTags.getSelectedTagViewText();

                            StringBuilder interests= new StringBuilder();

                            for(int i = 0; i < selected.size(); i++) {

                                String interest = selected.get(i);

                                if((i == 0 && selected.size() == 1) || (i != 0 && (i == selected.size() - 1))) {
                                    interests.append(interest);
                                }else {
                                    interests.append(interest).append(",");
                                }
                            }

                            mSelectedLikes = (selected.size() > 0) ? interests.toString() : "";
                        }

                        @Override
                        public void onTagCrossClick(int position) {

                            String markTag = likessTags.getTagText(position);

                            if(markTag.equals(getString(R.string.into_btn_add_likes))) {
                                showAddLikesDialog(likessTags);
                                return;
                            }

                            likessTags.removeTag(position);

                            List<String> selected = likessTags.getSelectedTagViewText();

                            StringBuilder interests= new StringBuilder();

                            for(int i = 0; i < selected.size(); i++) {

                                String interest = selected.get(i);

                                if((i == 0 && selected.size() == 1) || (i != 0 && (i == selected.size() - 1))) {
                                    interests.append(interest);
                                }else {
                                    interests.append(interest).append(",");
                                }
                            }

                            mSelectedLikes = (selected.size() > 0) ? interests.toString() : "";

                            if(mGlobalFilterLikesList.contains(markTag)) {
                                mGlobalFilterLikesList.remove(markTag);

                                StringBuilder allLikes= new StringBuilder();

                                for(int i = 0; i < mGlobalFilterLikesList.size(); i++) {

                                    String interest = mGlobalFilterLikesList.get(i);

                                    if ((i == 0 && mGlobalFilterLikesList.size() == 1) || (i != 0 && (i == mGlobalFilterLikesList.size() - 1))) {
                                        allLikes.append(interest);
                                    } else {
                                        allLikes.append(interest).append(",");
                                    }
                                }

                                Prefs.putString("userLikesFilter", allLikes.toString());
                            }
                        }

                        @Override
                        public void onSelectedTagDrag(int position, String text) {}

                        @Override
                        public void onTagLongClick(final int position, String text) {}
                    });
                    break;
                // Body-type page. A tap on a label toggles its switch, and each switch writes its
                // flag, except for non-subscribers, where every switch is held on.
                case 2:

                    view = inflater.inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_view_discover_filter_body_type_large:
                            R.layout.into_view_discover_filter_body_type,container, false);

                    mSwitchSlim = ViewUtil.findById(view, R.id.into_switch_slim);
                    mSwitchAverage = ViewUtil.findById(view, R.id.into_switch_average);
                    mSwitchAthletic = ViewUtil.findById(view, R.id.into_switch_athletic);
                    mSwitchMuscular = ViewUtil.findById(view, R.id.into_switch_muscular);
                    mSwitchExtraPounds = ViewUtil.findById(view, R.id.into_switch_extra_pounds);
                    mSwitchBigAndBold = ViewUtil.findById(view, R.id.into_switch_extra_big_and_bold);

                    // Tapping a label goes through toggle(), so the same listeners and
                    // subscription checks run as for the switch itself.
                    TextView slim = ViewUtil.findById(view, R.id.into_discovery_body_type_slim);
                    slim.setOnClickListener(v -> mSwitchSlim.toggle());

                    TextView average = ViewUtil.findById(view, R.id.into_discovery_body_type_average);
                    average.setOnClickListener(v -> mSwitchAverage.toggle());

                    TextView athletic = ViewUtil.findById(view, R.id.into_discovery_body_type_athletic);
                    athletic.setOnClickListener(v -> mSwitchAthletic.toggle());

                    TextView muscular = ViewUtil.findById(view, R.id.into_discovery_body_type_muscular);
                    muscular.setOnClickListener(v -> mSwitchMuscular.toggle());

                    TextView extraPounds = ViewUtil.findById(view, R.id.into_discovery_body_type_extra_pounds);
                    extraPounds.setOnClickListener(v -> mSwitchExtraPounds.toggle());

                    TextView bigAndBold = ViewUtil.findById(view, R.id.into_discovery_body_type_big_and_bold);
                    bigAndBold.setOnClickListener(v -> mSwitchBigAndBold.toggle());

                    // For non-subscribers an uncheck is reverted and the flag is held true; the
                    // premium dialog is posted only after the initial load (isLoading false).
                    // Subscribers simply get the switch's new state.
                    mSwitchSlim.setOnCheckedChangeListener((buttonView, isChecked) -> {

                        if(!Prefs.getBoolean("userSubscriptionActive", false)) {

                            if(!isLoading) {
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.showPremiumDialog, 6);
                            }

                            mSwitchSlim.setChecked(true);
                            mShowSlim = true;
                            return;
                        }

                        mShowSlim = buttonView.isChecked();
                    });
                    mSwitchAverage.setOnCheckedChangeListener((buttonView, isChecked) -> {

                        if(!Prefs.getBoolean("userSubscriptionActive", false)) {

                            if(!isLoading) {
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.showPremiumDialog, 6);
                            }

                            mSwitchAverage.setChecked(true);
                            mShowAverage = true;
                            return;
                        }

                        mShowAverage = buttonView.isChecked();
                    });
                    mSwitchAthletic.setOnCheckedChangeListener((buttonView, isChecked) -> {

                        if(!Prefs.getBoolean("userSubscriptionActive", false)) {

                            if(!isLoading) {
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.showPremiumDialog, 6);
                            }

                            mSwitchAthletic.setChecked(true);
                            mShowAthletic = true;
                            return;
                        }

                        mShowAthletic = buttonView.isChecked();
                    });
                    mSwitchMuscular.setOnCheckedChangeListener((buttonView, isChecked) -> {

                        if(!Prefs.getBoolean("userSubscriptionActive", false)) {

                            if(!isLoading) {
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.showPremiumDialog, 6);
                            }

                            mSwitchMuscular.setChecked(true);
                            mShowMuscular = true;
                            return;
                        }

                        mShowMuscular = buttonView.isChecked();
                    });
                    mSwitchExtraPounds.setOnCheckedChangeListener((buttonView, isChecked) -> {

                        if(!Prefs.getBoolean("userSubscriptionActive", false)) {

                            if(!isLoading) {
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.showPremiumDialog, 6);
                            }
                            mSwitchExtraPounds.setChecked(true);
                            mShowExtraPounds = true;
                            return;
                        }

                        mShowExtraPounds = buttonView.isChecked();
                    });
                    mSwitchBigAndBold.setOnCheckedChangeListener((buttonView, isChecked) -> {

                        if(!Prefs.getBoolean("userSubscriptionActive", false)) {

                            if(!isLoading) {
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.showPremiumDialog, 6);
                            }

                            mSwitchBigAndBold.setChecked(true);
                            mShowBigAndBold = true;
                            return;
                        }

                        mShowBigAndBold = buttonView.isChecked();
                    });

                    // Sets the starting flags. Non-subscribers always get every type; subscribers
                    // get the codes in mShowBodyType; an empty or "null" value means all types.
                    if(!Prefs.getBoolean("userSubscriptionActive", false)) {
                        mShowSlim = true;
                        mShowAverage = true;
                        mShowAthletic = true;
                        mShowMuscular = true;
                        mShowExtraPounds = true;
                        mShowBigAndBold = true;
                    }else if(!TextUtils.isEmpty(mShowBodyType) && !mShowBodyType.equals("null")) {

                        // Each token goes through Integer.parseInt, so a non-numeric token throws
                        // NumberFormatException; the "null" check above keeps that literal out.
                        // For example, "2,5" turns on average and extra pounds, and codes outside
                        // 1..6 are ignored.
                        String[] active = mShowBodyType.split(",");

                        for (String s : active) {

                            int iType = Integer.parseInt(s);

                            if(iType == 1) {
                                mShowSlim = true;
                            }else if(iType == 2) {
                                mShowAverage = true;
                            }else if(iType == 3) {
                                mShowAthletic = true;
                            }else if(iType == 4) {
                                mShowMuscular = true;
                            }else if(iType == 5) {
                                mShowExtraPounds = true;
                            }else if(iType == 6) {
                                mShowBigAndBold = true;
                            }
                        }
                    }else {
                        mShowSlim = true;
                        mShowAverage = true;
                        mShowAthletic = true;
                        mShowMuscular = true;
                        mShowExtraPounds = true;
                        mShowBigAndBold = true;
                    }

                    // These setChecked calls fire the listeners only when a state actually
                    // changes; because isLoading is still true, no premium dialog is posted here.
                    mSwitchSlim.setChecked(mShowSlim);
                    mSwitchAverage.setChecked(mShowAverage);
                    mSwitchAthletic.setChecked(mShowAthletic);
                    mSwitchMuscular.setChecked(mShowMuscular);
                    mSwitchExtraPounds.setChecked(mShowExtraPounds);
                    mSwitchBigAndBold.setChecked(mShowBigAndBold);

                    // Ends the loading phase, so from now on switch changes by a non-subscriber
                    // post the premium dialog.
                    isLoading = false;
                    break;
                // Profile-type page: three switches that act as a radio group over
                // mShowProfileType.
                case 3:

                    view = inflater.inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_view_discover_filter_paid_doms_large:
                            R.layout.into_view_discover_filter_paid_doms, container, false);

                    mSwitchProfileNormal = ViewUtil.findById(view, R.id.into_switch_normal);
                    mSwitchProfilePaid = ViewUtil.findById(view, R.id.into_switch_paid);
                    mSwitchProfileBoth = ViewUtil.findById(view, R.id.into_switch_both);

                    // Only the checked transition does anything. Unchecking a switch directly
                    // leaves mShowProfileType at its last value even if all three end up off.
                    mSwitchProfileNormal.setOnCheckedChangeListener((buttonView, isChecked) -> {
                        if(isChecked) {
                            mShowProfileType = 0;
                            mSwitchProfilePaid.setChecked(false);
                            mSwitchProfileBoth.setChecked(false);
                        }
                    });
                    mSwitchProfilePaid.setOnCheckedChangeListener((buttonView, isChecked) -> {
                        if(isChecked) {
                            mShowProfileType = 1;
                            mSwitchProfileNormal.setChecked(false);
                            mSwitchProfileBoth.setChecked(false);
                        }
                    });
                    mSwitchProfileBoth.setOnCheckedChangeListener((buttonView, isChecked) -> {
                        if(isChecked) {
                            mShowProfileType = 2;
                            mSwitchProfilePaid.setChecked(false);
                            mSwitchProfileNormal.setChecked(false);
                        }
                    });

                    // Tapping a label only checks its switch, which then unchecks the others
                    // through the listeners above.
                    TextView normal = ViewUtil.findById(view, R.id.into_discovery_normal_profiles);
                    normal.setOnClickListener(v -> mSwitchProfileNormal.setChecked(true));

                    TextView paid = ViewUtil.findById(view, R.id.into_discovery_paid_profiles);
                    paid.setOnClickListener(v -> mSwitchProfilePaid.setChecked(true));

                    TextView both = ViewUtil.findById(view, R.id.into_discovery_all_profiles);
                    both.setOnClickListener(v -> mSwitchProfileBoth.setChecked(true));

                    // Restores the stored type; a value other than 0, 1 or 2 leaves all three
                    // switches off.
                    if(mShowProfileType == 0) {
                        mSwitchProfileNormal.setChecked(true);
                    }else if(mShowProfileType == 1) {
                        mSwitchProfilePaid.setChecked(true);
                    }else if(mShowProfileType == 2) {
                        mSwitchProfileBoth.setChecked(true);
                    }
                    break;
                // New-users page: one switch mapped to mShowNewUsers as 1 when checked, 0 when
                // not; tapping the label toggles it.
                case 4:

                    view = inflater.inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_view_discover_filter_new_large:
                            R.layout.into_view_discover_filter_new, container, false);

                    mSwitchNew = ViewUtil.findById(view, R.id.into_discover_new_switch);

                    TextView countNewUsers = ViewUtil.findById(view, R.id.into_discover_new);
                    countNewUsers.setOnClickListener(v -> mSwitchNew.toggle());

                    mSwitchNew.setOnCheckedChangeListener((buttonView, isChecked) ->  {
                        mShowNewUsers = (isChecked) ? 1 : 0;
                    });

                    mSwitchNew.setChecked(mShowNewUsers == 1);
                    break;
                // Filter-out page: two switches, for chats and games, stored as 0/1 in
                // mShowChatsOut and mShowGamesOut.
                case 5:

                    view = inflater.inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_view_discover_filter_out_large:
                            R.layout.into_view_discover_filter_out, container, false);

                    mSwitchChatsOut = ViewUtil.findById(view, R.id.into_switch_normal);

                    TextView outChats = ViewUtil.findById(view, R.id.into_discovery_filter_out_chats);
                    outChats.setOnClickListener(v -> mSwitchChatsOut.toggle());

                    // For non-subscribers the switch is pushed back to checked while mShowChatsOut
                    // is held at 0; the premium dialog is posted only when isLoading is false.
                    mSwitchChatsOut.setOnCheckedChangeListener((buttonView, isChecked) ->  {

                        if(!Prefs.getBoolean("userSubscriptionActive", false)) {

                            if(!isLoading) {
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.showPremiumDialog, 6);
                            }

                            mSwitchChatsOut.setChecked(true);
                            mShowChatsOut = 0;
                            return;
                        }

                        mShowChatsOut = (isChecked) ? 1 : 0;
                    });

                    // The initial state is checked only when the stored value is 1.
                    mSwitchChatsOut.setChecked(mShowChatsOut == 1);

                    mSwitchGamesOut = ViewUtil.findById(view, R.id.into_switch_paid);

                    TextView outGames = ViewUtil.findById(view, R.id.into_discovery_filter_out_games);
                    outGames.setOnClickListener(v -> mSwitchGamesOut.toggle());

                    // Same gating for games: non-subscribers keep mShowGamesOut at 0 and see the
                    // switch forced back on.
                    mSwitchGamesOut.setOnCheckedChangeListener((buttonView, isChecked) ->  {

                        if(!Prefs.getBoolean("userSubscriptionActive", false)) {

                            if(!isLoading) {
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.showPremiumDialog, 6);
                            }

                            mSwitchGamesOut.setChecked(true);
                            mShowGamesOut = 0;
                            return;
                        }

                        mShowGamesOut = (isChecked) ? 1 : 0;
                    });

                    mSwitchGamesOut.setChecked(mShowGamesOut == 1);
                    break;
                // Distance page: the seek bar progress is the distance, labelled in km when
                // mShowDistanceIn is 1 and in miles otherwise.
                case 6:

                    view = inflater.inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_view_discover_filter_distance_large:
                            R.layout.into_view_discover_filter_distance, container, false);

                    AppCompatSeekBar distanceSeek = ViewUtil.findById(view, R.id.into_distance_seek);
                    final TextView mDistanceText = ViewUtil.findById(view, R.id.into_category_distance_size);
                    mDistanceText.setText(mShowDistanceIn == 1 ? String.format(getString(R.string.into_settings_category_discovery_distance_km),  mMaximumDistance):
                            String.format(getString(R.string.into_settings_category_discovery_distance_miles), mMaximumDistance));
                    // The initial progress comes from mMaximumDistance; the bar's own maximum, set
                    // in the layout, limits it.
                    distanceSeek.setProgress(mMaximumDistance);
                    distanceSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            // Every progress change, including programmatic ones, updates
                            // mMaximumDistance and the label.
                            mMaximumDistance = progress;
                            mDistanceText.setText(mShowDistanceIn == 1 ? String.format(getString(R.string.into_settings_category_discovery_distance_km),  progress):
                                    String.format(getString(R.string.into_settings_category_discovery_distance_miles), progress));
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                        }
                    });
                    break;
                // Age page: a two-thumb range bar limited to 18..100, starting at
                // mAgeMinimum..mAgeMaximum.
                case 7:

                    view = inflater.inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_view_discover_filter_age_large:
                            R.layout.into_view_discover_filter_age, container, false);

                    CrystalRangeSeekbar ageSeek = ViewUtil.findById(view, R.id.into_age_seek);

                    mAgeText = ViewUtil.findById(view, R.id.into_into_age_range_size);

                    ageSeek.setMinValue(18);
                    ageSeek.setMaxValue(100);

                    // Start values must be set before apply() so the thumbs open at the stored
                    // ages; values outside 18..100 are limited by the bar.
                    ageSeek.setMinStartValue((float) mAgeMinimum);
                    ageSeek.setMaxStartValue((float) mAgeMaximum);
                    ageSeek.apply();

                    // Both bounds are rounded down to ints and shown in the age label, for example
                    // 24.0 and 40.0 become "24" and "40" in the formatted text.
                    ageSeek.setOnRangeSeekbarChangeListener((minValue, maxValue) -> {

                        mAgeMinimum = minValue.intValue();
                        mAgeMaximum = maxValue.intValue();

                        mAgeText.setText(String.format(getString(R.string.into_layout_settings_age), mAgeMinimum, mAgeMaximum));
                    });
                    break;
                // Gender page: five switches mirrored into booleans, with labels toggling their
                // switches.
                case 8:

                    view = inflater.inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_view_discover_filter_gender_large:
                            R.layout.into_view_discover_filter_gender, container, false);

                    mSwitchMen = ViewUtil.findById(view, R.id.into_switch_men);
                    mSwitchWomen = ViewUtil.findById(view, R.id.into_switch_women);
                    mSwitchTransMen = ViewUtil.findById(view, R.id.into_switch_trans_men);
                    mSwitchTransWomen = ViewUtil.findById(view, R.id.into_switch_trans_women);
                    mSwitchOther = ViewUtil.findById(view, R.id.into_switch_other);

                    TextView men = ViewUtil.findById(view, R.id.into_discovery_men);
                    men.setOnClickListener(v -> mSwitchMen.toggle());

                    TextView women = ViewUtil.findById(view, R.id.into_discovery_women);
                    women.setOnClickListener(v -> mSwitchWomen.toggle());

                    TextView transMen = ViewUtil.findById(view, R.id.into_discovery_trans_men);
                    transMen.setOnClickListener(v -> mSwitchTransMen.toggle());

                    TextView transWomen = ViewUtil.findById(view, R.id.into_discovery_trans_women);
                    transWomen.setOnClickListener(v -> mSwitchTransWomen.toggle());

                    TextView other = ViewUtil.findById(view, R.id.into_discovery_other);
                    other.setOnClickListener(v -> mSwitchOther.toggle());

                    mSwitchMen.setOnCheckedChangeListener((buttonView, isChecked) -> mShowMen = buttonView.isChecked());
                    mSwitchWomen.setOnCheckedChangeListener((buttonView, isChecked) -> mShowWomen = buttonView.isChecked());
                    mSwitchTransMen.setOnCheckedChangeListener((buttonView, isChecked) -> mShowTransMen = buttonView.isChecked());
                    mSwitchTransWomen.setOnCheckedChangeListener((buttonView, isChecked) -> mShowTransWomen = buttonView.isChecked());
                    mSwitchOther.setOnCheckedChangeListener((buttonView, isChecked) -> mShowOther = buttonView.isChecked());

                    // Turns on the switches named by the stored codes; an empty or "null" string
                    // leaves all five off. For example "2,5" turns on women and other.
                    if(!TextUtils.isEmpty(mShowGenders) && !mShowGenders.equals("null")) {

                        String[] active = mShowGenders.split(",");

                        for (String s : active) {

                            int iType = Integer.parseInt(s);

                            if(iType == 1) {
                                mShowMen = true;
                            }else if(iType == 2) {
                                mShowWomen = true;
                            }else if(iType == 3) {
                                mShowTransMen = true;
                            }else if(iType == 4) {
                                mShowTransWomen = true;
                            }else if(iType == 5 || iType == 6) {
                                mShowOther = true;
                            }
                        }
                    }

                    mSwitchMen.setChecked(mShowMen);
                    mSwitchWomen.setChecked(mShowWomen);
                    mSwitchTransMen.setChecked(mShowTransMen);
                    mSwitchTransWomen.setChecked(mShowTransWomen);
                    mSwitchOther.setChecked(mShowOther);
                    break;
                // Personality page: four switches mirrored into booleans; with no stored value all
                // four start on.
                case 9:

                    view = inflater.inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_view_discover_filter_personality_large:
                            R.layout.into_view_discover_filter_personality, container, false);

                    mSwitchUndecided = ViewUtil.findById(view, R.id.into_switch_undecided);
                    mSwitchDominant = ViewUtil.findById(view, R.id.into_switch_dominant);
                    mSwitchSubmissive = ViewUtil.findById(view, R.id.into_switch_submissive);
                    mSwitchSwitch = ViewUtil.findById(view, R.id.into_switch_switch);

                    TextView undecided = ViewUtil.findById(view, R.id.into_discovery_undecided);
                    undecided.setOnClickListener(v -> mSwitchUndecided.toggle());

                    TextView dominant = ViewUtil.findById(view, R.id.into_discovery_dominant);
                    dominant.setOnClickListener(v -> mSwitchDominant.toggle());

                    TextView submissive = ViewUtil.findById(view, R.id.into_discovery_submissive);
                    submissive.setOnClickListener(v -> mSwitchSubmissive.toggle());

                    TextView p_switch = ViewUtil.findById(view, R.id.into_discovery_switch);
                    p_switch.setOnClickListener(v -> mSwitchSwitch.toggle());

                    mSwitchUndecided.setOnCheckedChangeListener((buttonView, isChecked) -> mShowUndecided = buttonView.isChecked());
                    mSwitchDominant.setOnCheckedChangeListener((buttonView, isChecked) -> mShowDominant = buttonView.isChecked());
                    mSwitchSubmissive.setOnCheckedChangeListener((buttonView, isChecked) -> mShowSubmissive = buttonView.isChecked());
                    mSwitchSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> mShowSwitch = buttonView.isChecked());

                    if(!TextUtils.isEmpty(mShowPersonality) && !mShowPersonality.equals("null")) {

                        String[] active = mShowPersonality.split(",");

                        for (String s : active) {

                            int iType = Integer.parseInt(s);

                            // Code 1 maps to submissive and 2 to dominant, the same order apply
                            // writes them in. Codes other than 0..3 are ignored.
                            if(iType == 0) {
                                mShowUndecided = true;
                            }else if(iType == 1) {
                                mShowSubmissive = true;
                            }else if(iType == 2) {
                                mShowDominant = true;
                            }else if(iType == 3) {
                                mShowSwitch = true;
                            }
                        }
                    }else {
                        mShowUndecided = true;
                        mShowDominant = true;
                        mShowSubmissive = true;
                        mShowSwitch = true;
                    }

                    mSwitchUndecided.setChecked(mShowUndecided);
                    mSwitchDominant.setChecked(mShowDominant);
                    mSwitchSubmissive.setChecked(mShowSubmissive);
                    mSwitchSwitch.setChecked(mShowSwitch);
                    break;
                // Verified page: one switch stored as 1 or 0 in mShowVerifiedUsers.
                case 10:

                    view = inflater.inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_view_discover_filter_verified_large:
                            R.layout.into_view_discover_filter_verified, container, false);

                    mSwitchVerified = ViewUtil.findById(view, R.id.into_discover_verified_switch);

                    TextView onlyVerified = ViewUtil.findById(view, R.id.into_discover_verified);
                    onlyVerified.setOnClickListener(v -> mSwitchVerified.toggle());

                    mSwitchVerified.setOnCheckedChangeListener((buttonView, isChecked) ->  {
                        mShowVerifiedUsers = (isChecked) ? 1 : 0;
                    });

                    mSwitchVerified.setChecked(mShowVerifiedUsers == 1);
                    break;
                // Country page: one switch stored as 1 or 0 in mShowCountryUsers.
                case 11:

                    view = inflater.inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_view_discover_filter_country_large:
                            R.layout.into_view_discover_filter_country, container, false);

                    mSwitchCountry = ViewUtil.findById(view, R.id.into_discover_country_switch);

                    TextView selectCountries = ViewUtil.findById(view, R.id.into_discover_country);
                    selectCountries.setOnClickListener(v -> mSwitchCountry.toggle());

                    mSwitchCountry.setOnCheckedChangeListener((buttonView, isChecked) ->  {
                        mShowCountryUsers = (isChecked) ? 1 : 0;
                    });

                    mSwitchCountry.setChecked(mShowCountryUsers == 1);
                    break;
                // Sexual orientation page: five switches mirrored into booleans, with labels
                // toggling them.
                case 12:

                    view = inflater.inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_view_discover_filter_sexuality_large:
                            R.layout.into_view_discover_filter_sexuality, container, false);

                    mSwitchSexualUndecided = ViewUtil.findById(view, R.id.into_switch_undecided);
                    mSwitchSexualStraight = ViewUtil.findById(view, R.id.into_switch_straight);
                    mSwitchSexualBicurious = ViewUtil.findById(view, R.id.into_switch_bicurious);
                    mSwitchSexualBisexual = ViewUtil.findById(view, R.id.into_switch_bisexual);
                    mSwitchSexualGay = ViewUtil.findById(view, R.id.into_switch_gay);

                    TextView sUndecided = ViewUtil.findById(view, R.id.into_discovery_undecided);
                    sUndecided.setOnClickListener(v -> mSwitchSexualUndecided.toggle());

                    TextView straight = ViewUtil.findById(view, R.id.into_discovery_straight);
                    straight.setOnClickListener(v -> mSwitchSexualStraight.toggle());

                    TextView bicurious = ViewUtil.findById(view, R.id.into_discovery_bicurious);
                    bicurious.setOnClickListener(v -> mSwitchSexualBicurious.toggle());

                    TextView bisexual = ViewUtil.findById(view, R.id.into_discovery_bisexual);
                    bisexual.setOnClickListener(v -> mSwitchSexualBisexual.toggle());

                    TextView gay = ViewUtil.findById(view, R.id.into_discovery_gay);
                    gay.setOnClickListener(v -> mSwitchSexualGay.toggle());

                    mSwitchSexualUndecided.setOnCheckedChangeListener((buttonView, isChecked) -> mShowSexualUndecided = buttonView.isChecked());
                    mSwitchSexualStraight.setOnCheckedChangeListener((buttonView, isChecked) -> mShowSexualStraight = buttonView.isChecked());
                    mSwitchSexualBicurious.setOnCheckedChangeListener((buttonView, isChecked) -> mShowSexualBicurious = buttonView.isChecked());
                    mSwitchSexualBisexual.setOnCheckedChangeListener((buttonView, isChecked) -> mShowSexualBisexual = buttonView.isChecked());
                    mSwitchSexualGay.setOnCheckedChangeListener((buttonView, isChecked) -> mShowSexualGay = buttonView.isChecked());

                    // Parses codes 0..4 from mShowSexualOrientation and ignores larger ones. An
                    // empty or "null" value turns all five on.
                    if(!TextUtils.isEmpty(mShowSexualOrientation) && !mShowSexualOrientation.equals("null")) {

                        String[] active = mShowSexualOrientation.split(",");

                        for (String s : active) {

                            int iType = Integer.parseInt(s);

                            if(iType == 0) {
                                mShowSexualUndecided = true;
                            }else if(iType == 1) {
                                mShowSexualStraight = true;
                            }else if(iType == 2) {
                                mShowSexualBicurious = true;
                            }else if(iType == 3) {
                                mShowSexualBisexual = true;
                            }else if(iType == 4) {
                                mShowSexualGay = true;
                            }
                        }
                    }else {
                        mShowSexualUndecided = true;
                        mShowSexualStraight = true;
                        mShowSexualBicurious = true;
                        mShowSexualBisexual = true;
                        mShowSexualGay = true;
                    }

                    mSwitchSexualUndecided.setChecked(mShowSexualUndecided);
                    mSwitchSexualStraight.setChecked(mShowSexualStraight);
                    mSwitchSexualBicurious.setChecked(mShowSexualBicurious);
                    mSwitchSexualBisexual.setChecked(mShowSexualBisexual);
                    mSwitchSexualGay.setChecked(mShowSexualGay);
                    break;
                // Location page for the last position: a list of stored locations with one
                // selected row matching mLocationIndex.
                default:

                    view = inflater.inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_view_discover_filter_location_large:
                            R.layout.into_view_discover_filter_location, container, false);

                    final RecyclerView recyclerView = ViewUtil.findById(view, R.id.into_recycler_view);
                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                    recyclerView.setHasFixedSize(true);

                    // For subscribers, the first "new location" row is renamed to the settings
                    // entry. onItemClicked then opens settings for it instead of posting the
                    // premium dialog.
                    List<LocationObject> objects = mHelper.getLocationObjects(true);

                    if(mSubscriptionActive) {
                        for (int i = 0; i < objects.size(); i++) {

                            LocationObject object = objects.get(i);

                            if (object.getAddress().equals(getString(R.string.into_settings_category_discovery_new_location))) {
                                object.setAddress(getString(R.string.into_settings_category_discovery_new_location_settings));
                                break;
                            }
                        }
                    }

                    // The adapter reports taps to this fragment through onItemClicked.
                    mLocationAdapter = new LocationFilterAdapter(getActivity(), objects);

                    mLocationAdapter.setListener(DiscoverFilterDialog.this);
                    recyclerView.setAdapter(mLocationAdapter);

                    // Marks the row whose id equals mLocationIndex as selected and every other
                    // real row as not; the two pseudo entries keep their own flags.
                    for(int i = 0; i < mLocationAdapter.getItemCount(); i++) {

                        LocationObject object = (LocationObject) mLocationAdapter.getItem(i);

                        if(object.getAddress().equals(getString(R.string.into_settings_category_discovery_new_location)) ||
                                object.getAddress().equals(getString(R.string.into_settings_category_discovery_new_location_settings))) {

                            continue;
                        }

                        if (object.getId() == mLocationIndex) {
                            object.setSelected(1);
                        } else {
                            object.setSelected(0);
                        }

                        mLocationAdapter.notifyItemChanged(i);
                    }
                    break;
            }

            container.addView(view);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {

            collection.removeView((View) view);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }

        @Override
        public int getCount() {
            return 14;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @SuppressLint("SetTextI18n")
    private void initViews() {

        final Button refreshButton = requireView().findViewById(R.id.imgbtn_refresh);
        final ImageButton applyButton = requireView().findViewById(R.id.imgbtn_apply);

        final ViewPager viewPager = requireView().findViewById(R.id.vp_types);

        TabLayout mTabLayout = requireView().findViewById(R.id.tabs_types);

        mSubscriptionActive = Prefs.getBoolean("userSubscriptionActive", false);

        mHelper = SqlHelper.getInstance(requireActivity());

        // 0 and 2 mean no filter is active or one was just reset. In those states an empty
        // temporary key is filled from the base preference and written back. When the value is 1
        // and a key is empty, the field keeps its starting value.
        int filterObject = Prefs.getInt("preferenceDiscoverFilterObject", 0);

        // Restores the filter interest and likes lists from their comma-joined keys; an empty or
        // missing key leaves them empty.
        String userInterests = Prefs.getString("userInterestsFilter", null);
        if(!TextUtils.isEmpty(userInterests)) {
            Collections.addAll(mGlobalFilterInterestList, userInterests.split(","));
        }

        String userLikes = Prefs.getString("userLikesFilter", null);
        if(!TextUtils.isEmpty(userLikes)) {
            Collections.addAll(mGlobalFilterLikesList, userLikes.split(","));
        }

        // A 0 stored value counts as unset, so a temporary location id of 0 falls back to the
        // database's selected location.
        if(Prefs.getInt("preferenceDiscoverTempLocation", 0) != 0) {
            mLocationIndex = Prefs.getInt("preferenceDiscoverTempLocation", 0);
        }else {
            if (filterObject == 0 || filterObject == 2) {
                mLocationIndex = mHelper.getSelectedLocationId();
                Prefs.putInt("preferenceDiscoverTempLocation", mLocationIndex);
            }
        }

        if(Prefs.getInt("preferenceDiscoverTempMaximumDistance", 0) != 0) {
            mMaximumDistance = Prefs.getInt("preferenceDiscoverTempMaximumDistance", 0);
        }else {
            if (filterObject == 0 || filterObject == 2) {
                // Base defaults are 100 for distance, 20 for minimum age and 35 for maximum age
                // when those preferences are missing.
                mMaximumDistance = Prefs.getInt("preferenceMaximumDistance", 100);
                Prefs.putInt("preferenceDiscoverTempMaximumDistance", mMaximumDistance);
            }
        }

        if(Prefs.getInt("preferenceDiscoverTempMinimumAge", 0) != 0) {
            mAgeMinimum = Prefs.getInt("preferenceDiscoverTempMinimumAge", 0);
        }else {
            if (filterObject == 0 || filterObject == 2) {
                mAgeMinimum = Prefs.getInt("preferenceMinimumAge", 20);
                Prefs.putInt("preferenceDiscoverTempMinimumAge", mAgeMinimum);
            }
        }

        if(Prefs.getInt("preferenceDiscoverTempMaximumAge", 0) != 0) {
            mAgeMaximum = Prefs.getInt("preferenceDiscoverTempMaximumAge", 0);
        }else {
            if (filterObject == 0 || filterObject == 2) {
                mAgeMaximum = Prefs.getInt("preferenceMaximumAge", 35);
                Prefs.putInt("preferenceDiscoverTempMaximumAge", mAgeMaximum);
            }
        }

        if(!TextUtils.isEmpty(Prefs.getString("preferenceDiscoverTempShowGenders", ""))) {
            mShowGenders = Prefs.getString("preferenceDiscoverTempShowGenders", "");
        }else {
            if (filterObject == 0 || filterObject == 2) {
                // The base gender list defaults to all codes 1..6, so a new user sees every gender
                // switch on.
                mShowGenders = Prefs.getString("preferenceShowGenders", "1,2,3,4,5,6");
                Prefs.putString("preferenceDiscoverTempShowGenders", mShowGenders);
            }
        }

        if(!TextUtils.isEmpty(Prefs.getString("preferenceDiscoverTempShowPersonality", ""))) {
            mShowPersonality = Prefs.getString("preferenceDiscoverTempShowPersonality", "");
        }else {
            if (filterObject == 0 || filterObject == 2) {
                mShowPersonality = Prefs.getString("preferenceShowPersonalities", "0,1,2,3,4");
                Prefs.putString("preferenceDiscoverTempShowPersonality", mShowPersonality);
            }
        }

        // The field starts at 0, so the test is true only when the temporary key holds a nonzero
        // value, which is then copied. Otherwise the field already equals the key, and in states 0
        // and 2 the key is rewritten as 0. The next four blocks follow the same pattern.
        if (mShowVerifiedUsers != Prefs.getInt("preferenceDiscoverTempShowOnlyVerifiedUsers", 0)) {
            mShowVerifiedUsers = Prefs.getInt("preferenceDiscoverTempShowOnlyVerifiedUsers", 0);
        }else {
            if (filterObject == 0 || filterObject == 2) {
                Prefs.putInt("preferenceDiscoverTempShowOnlyVerifiedUsers", 0);
            }
        }

        if (mShowCountryUsers != Prefs.getInt("preferenceDiscoverTempShowYourCountryUsers", 0)) {
            mShowCountryUsers = Prefs.getInt("preferenceDiscoverTempShowYourCountryUsers", 0);
        }else {
            if (filterObject == 0 || filterObject == 2) {
                Prefs.putInt("preferenceDiscoverTempShowYourCountryUsers", 0);
            }
        }

        if (mShowNewUsers != Prefs.getInt("preferenceDiscoverTempShowYourNewUsers", 0)) {
            mShowNewUsers = Prefs.getInt("preferenceDiscoverTempShowYourNewUsers", 0);
        }else {
            if (filterObject == 0 || filterObject == 2) {
                Prefs.putInt("preferenceDiscoverTempShowYourNewUsers", 0);
            }
        }

        if (mShowChatsOut != Prefs.getInt("preferenceDiscoverTempFilterOutChats", 0)) {
            mShowChatsOut = Prefs.getInt("preferenceDiscoverTempFilterOutChats", 0);
        }else {
            if (filterObject == 0 || filterObject == 2) {
                Prefs.putInt("preferenceDiscoverTempFilterOutChats", 0);
            }
        }

        if (mShowGamesOut != Prefs.getInt("preferenceDiscoverTempFilterOutGames", 0)) {
            mShowGamesOut = Prefs.getInt("preferenceDiscoverTempFilterOutGames", 0);
        }else {
            if (filterObject == 0 || filterObject == 2) {
                Prefs.putInt("preferenceDiscoverTempFilterOutGames", 0);
            }
        }

        if(!TextUtils.isEmpty(Prefs.getString("preferenceDiscoverTempShowBodyType", ""))) {
            mShowBodyType = Prefs.getString("preferenceDiscoverTempShowBodyType", "");
        }else {
            if (filterObject == 0 || filterObject == 2) {
                mShowBodyType = Prefs.getString("preferenceShowBodyTypes", "1,2,3,4,5,6");
                Prefs.putString("preferenceDiscoverTempShowBodyType", mShowBodyType);
            }
        }

        if(!TextUtils.isEmpty(Prefs.getString("preferenceDiscoverTempShowSexualOrientation", ""))) {
            mShowSexualOrientation = Prefs.getString("preferenceDiscoverTempShowSexualOrientation", "");
        }else {
            if (filterObject == 0 || filterObject == 2) {
                // Unlike the other string blocks, this one reads the same temporary key again with
                // a default list instead of a base preference; codes above 4 are ignored by the
                // orientation page.
                mShowSexualOrientation = Prefs.getString("preferenceDiscoverTempShowSexualOrientation", "0,1,2,3,4,5,6,7,8,9");
                Prefs.putString("preferenceDiscoverTempShowSexualOrientation", mShowSexualOrientation);
            }
        }

        // Same pattern with 2 as the default: a temporary value other than 2 is copied, otherwise
        // 2 is written back in states 0 and 2.
        if(mShowProfileType != Prefs.getInt("preferenceDiscoverTempShowProfileType", 2)) {
            mShowProfileType = Prefs.getInt("preferenceDiscoverTempShowProfileType", 2);
        }else {
            if (filterObject == 0 || filterObject == 2) {
                Prefs.putInt("preferenceDiscoverTempShowProfileType", 2);
            }
        }

        Log.d(TAG, "SHOW PROFILE TYPE == " + mShowProfileType);

        mShowDistanceIn = Prefs.getInt("preferenceMeasurement", 1);

        // Apply: each field is compared with its temporary key, any change is written and flagged,
        // the flags become a result code, and the host is notified. Values equal to what is stored
        // are not written.
        applyButton.setOnClickListener(v -> {

            boolean isDiscoverFilterByUserInterest = false;
            boolean isDiscoverFilterByUserLikes = false;

            boolean isMaximumDistanceUpdated = false;
            boolean isLocationUpdated = false;

            boolean isMinimumAgeUpdated = false;
            boolean isMaximumAgeUpdated = false;

            boolean isGenderUpdated = false;
            boolean isPersonalityUpdated = false;

            boolean isProfileTypeUpdated = false;

            boolean isShowVerifiedUsersUpdated = false;
            boolean isShowCountryUsersUpdated = false;

            boolean isNewUsersFilterUpdated = false;
            boolean isOutChatsUpdated = false;
            boolean isOutGamesUpdated = false;

            boolean isBodyTypeUpdated = false;
            boolean isSexualOrientationUpdated = false;

            int filterOn = 0;

            String userTempInterests = Prefs.getString("preferenceDiscoverTempUserSelectedInterests", "");

            Log.d(TAG, "AA currentInterests == " + userTempInterests);
            Log.d(TAG, "AA mSelectedInterest == " + mSelectedInterest);

            // The selection strings are compared as whole text, so the same tags selected in a
            // different order also count as a change.
            if(!mSelectedInterest.equals(userTempInterests)) {
                Prefs.putString("preferenceDiscoverTempUserSelectedInterests", mSelectedInterest);
                isDiscoverFilterByUserInterest = true;
            }

            String userTempLikes = Prefs.getString("preferenceDiscoverTempUserSelectedLikes", "");

            Log.d(TAG, "AA currentLikes == " + userTempLikes);
            Log.d(TAG, "AA mSelectedLikes == " + mSelectedLikes);

            if(!mSelectedLikes.equals(userTempLikes)) {
                Prefs.putString("preferenceDiscoverTempUserSelectedLikes", mSelectedLikes);
                isDiscoverFilterByUserLikes = true;
            }

            // The defaults here (0, and 2 for profile type) match the ones used when initViews
            // read the keys, so an untouched value compares equal.
            if(mMaximumDistance != Prefs.getInt("preferenceDiscoverTempMaximumDistance", 0)) {
                Prefs.putInt("preferenceDiscoverTempMaximumDistance", mMaximumDistance);
                isMaximumDistanceUpdated = true;
            }

            if(mLocationIndex != Prefs.getInt("preferenceDiscoverTempLocation", 0)) {
                Prefs.putInt("preferenceDiscoverTempLocation", mLocationIndex);
                isLocationUpdated = true;
            }

            Log.d(TAG, "location index 2== " + mLocationIndex);

            if(mAgeMinimum != Prefs.getInt("preferenceDiscoverTempMinimumAge", 0)) {
                Prefs.putInt("preferenceDiscoverTempMinimumAge", mAgeMinimum);
                isMinimumAgeUpdated = true;
            }

            if(mAgeMaximum != Prefs.getInt("preferenceDiscoverTempMaximumAge", 0)) {
                Prefs.putInt("preferenceDiscoverTempMaximumAge", mAgeMaximum);
                isMaximumAgeUpdated = true;
            }

            if(mShowVerifiedUsers != Prefs.getInt("preferenceDiscoverTempShowOnlyVerifiedUsers", 0)) {
                Prefs.putInt("preferenceDiscoverTempShowOnlyVerifiedUsers", mShowVerifiedUsers);
                isShowVerifiedUsersUpdated = true;
            }

            if(mShowCountryUsers != Prefs.getInt("preferenceDiscoverTempShowYourCountryUsers", 0)) {
                Prefs.putInt("preferenceDiscoverTempShowYourCountryUsers", mShowCountryUsers);
                isShowCountryUsersUpdated = true;
            }

            if(mShowNewUsers != Prefs.getInt("preferenceDiscoverTempShowYourNewUsers", 0)) {
                Prefs.putInt("preferenceDiscoverTempShowYourNewUsers", mShowNewUsers);
                isNewUsersFilterUpdated = true;
            }

            if(mShowChatsOut != Prefs.getInt("preferenceDiscoverTempFilterOutChats", 0)) {
                Prefs.putInt("preferenceDiscoverTempFilterOutChats", mShowChatsOut);
                isOutChatsUpdated = true;
            }

            if(mShowGamesOut != Prefs.getInt("preferenceDiscoverTempFilterOutGames", 0)) {
                Prefs.putInt("preferenceDiscoverTempFilterOutGames", mShowGamesOut);
                isOutGamesUpdated = true;
            }

            if(mShowProfileType != Prefs.getInt("preferenceDiscoverTempShowProfileType", 2)) {
                Prefs.putInt("preferenceDiscoverTempShowProfileType", mShowProfileType);
                isProfileTypeUpdated = true;
            }

            // Rebuilds the gender list in fixed order from the booleans. For example, men and
            // women on gives "1,2," and then "1,2" after the trailing comma is cut.
            StringBuilder selectedGenders = new StringBuilder();

            if(mShowMen) {
                selectedGenders.append("1").append(",");
            }
            if(mShowWomen) {
                selectedGenders.append("2").append(",");
            }
            if(mShowTransMen) {
                selectedGenders.append("3").append(",");
            }
            if(mShowTransWomen) {
                selectedGenders.append("4").append(",");
            }
            if(mShowOther) {
                selectedGenders.append("6").append(",");
            }

            String result = selectedGenders.toString();

            // The empty check keeps substring(0, -1) from throwing when no switch is on; the
            // result then stays "".
            if(!TextUtils.isEmpty(result)) {
                System.out.println(result);
                result = result.substring(0, result.length() - 1);
            }

            // Any difference from the loaded string, including a different order or code set,
            // marks genders as updated and saves the new list.
            if(!result.equals(mShowGenders)) {
                isGenderUpdated = true;
                Prefs.putString("preferenceDiscoverTempShowGenders", result);
            }

            StringBuilder selectedPersonality = new StringBuilder();

            // Personality codes are written in the order 0 undecided, 1 submissive, 2 dominant, 3
            // switch; all four on gives "0,1,2,3".
            if(mShowUndecided) {
                selectedPersonality.append("0").append(",");
            }
            if(mShowSubmissive) {
                selectedPersonality.append("1").append(",");
            }
            if(mShowDominant) {
                selectedPersonality.append("2").append(",");
            }
            if(mShowSwitch) {
                selectedPersonality.append("3").append(",");
            }

            String result2 = selectedPersonality.toString();

            if(!TextUtils.isEmpty(result2)) {
                System.out.println(result2);
                result2 = result2.substring(0, result2.length() - 1);
            }

            if(!result2.equals(mShowPersonality)) {
                isPersonalityUpdated = true;
                Prefs.putString("preferenceDiscoverTempShowPersonality", result2);
            }

            StringBuilder selectedBodyTypes = new StringBuilder();

            // Body types are written as 1..6 in switch order; all six on gives "1,2,3,4,5,6", the
            // same as the base default.
            if(mShowSlim) {
                selectedBodyTypes.append("1").append(",");
            }
            if(mShowAverage) {
                selectedBodyTypes.append("2").append(",");
            }
            if(mShowAthletic) {
                selectedBodyTypes.append("3").append(",");
            }
            if(mShowMuscular) {
                selectedBodyTypes.append("4").append(",");
            }
            if(mShowExtraPounds) {
                selectedBodyTypes.append("5").append(",");
            }
            if(mShowBigAndBold) {
                selectedBodyTypes.append("6").append(",");
            }

            String result3 = selectedBodyTypes.toString();

            if(!TextUtils.isEmpty(result3)) {
                System.out.println(result3);
                result3 = result3.substring(0, result3.length() - 1);
            }

            if(!result3.equals(mShowBodyType)) {
                isBodyTypeUpdated = true;
                Prefs.putString("preferenceDiscoverTempShowBodyType", result3);
            }

            StringBuilder selectedSexualities = new StringBuilder();

            // Orientations are written as 0..4; all on gives "0,1,2,3,4".
            if(mShowSexualUndecided) {
                selectedSexualities.append("0").append(",");
            }
            if(mShowSexualStraight) {
                selectedSexualities.append("1").append(",");
            }
            if(mShowSexualBicurious) {
                selectedSexualities.append("2").append(",");
            }
            if(mShowSexualBisexual) {
                selectedSexualities.append("3").append(",");
            }
            if(mShowSexualGay) {
                selectedSexualities.append("4").append(",");
            }

            String result4 = selectedSexualities.toString();

            if(!TextUtils.isEmpty(result4)) {
                System.out.println(result4);
                result4 = result4.substring(0, result4.length() - 1);
            }

            if(!result4.equals(mShowSexualOrientation)) {
                isSexualOrientationUpdated = true;
                Prefs.putString("preferenceDiscoverTempShowSexualOrientation", result4);
            }

            // A change to distance or location alone is enough to report 1.
            if(isMaximumDistanceUpdated || isLocationUpdated) {
                filterOn = 1;
            }

            // Any change other than distance also clears the three discover load-timeout keys, so
            // a distance-only change reports 1 without clearing them.
            if(isMinimumAgeUpdated || isMaximumAgeUpdated || isPersonalityUpdated || isGenderUpdated || isLocationUpdated ||
                    isShowVerifiedUsersUpdated || isShowCountryUsersUpdated || isBodyTypeUpdated || isSexualOrientationUpdated ||
                    isDiscoverFilterByUserInterest || isDiscoverFilterByUserLikes || isProfileTypeUpdated || isNewUsersFilterUpdated ||
                    isOutChatsUpdated || isOutGamesUpdated) {

                filterOn = 1;
                Prefs.remove("userDiscoverAllLoadedTimeOut");
                Prefs.remove("userDiscoverPopularLoadedTimeOut");
                Prefs.remove("userDiscoverNearbyLoadedTimeOut");
            }

            // The stored state is overwritten on every apply, so an apply with no changes writes
            // 0.
            Prefs.putInt("preferenceDiscoverFilterObject", filterOn);

            Log.d(TAG, "filterOn == " + filterOn);
            Log.d(TAG, "isGenderUpdated == " + isGenderUpdated);
            Log.d(TAG, "isPersonalityUpdated == " + isPersonalityUpdated);
            Log.d(TAG, "isMaximumDistanceUpdated == " + isMaximumDistanceUpdated);
            Log.d(TAG, "isMinimumAgeUpdated == " + isMinimumAgeUpdated);
            Log.d(TAG, "isMaximumAgeUpdated == " + isMaximumAgeUpdated);

            // The host receives 1 when something changed, otherwise 0.
            mListener.onDiscoverFilter(filterOn);
        });

        // Refresh: when a filter state is stored (1 or 2), it writes 2, removes every temporary
        // key and the selected interests and likes, and clears the load timeouts. initViews then
        // reseeds from the base preferences next time. When the state is 0 nothing is touched and
        // 0 is reported.
        refreshButton.setOnClickListener(v -> {

            int filterOn = 0;

            if(Prefs.getInt("preferenceDiscoverFilterObject", 0) != 0) {
                filterOn = 2;
                Prefs.putInt("preferenceDiscoverFilterObject", filterOn);

                Prefs.remove("preferenceDiscoverTempShowProfileType");

                Prefs.remove("preferenceDiscoverTempMinimumAge");
                Prefs.remove("preferenceDiscoverTempMaximumAge");
                Prefs.remove("preferenceDiscoverTempMaximumDistance");
                Prefs.remove("preferenceDiscoverTempShowGenders");
                Prefs.remove("preferenceDiscoverTempShowPersonality");
                Prefs.remove("preferenceDiscoverTempLocation");
                Prefs.remove("preferenceDiscoverTempShowOnlyVerifiedUsers");
                Prefs.remove("preferenceDiscoverTempShowYourCountryUsers");
                Prefs.remove("preferenceDiscoverTempShowYourNewUsers");
                Prefs.remove("preferenceDiscoverTempFilterOutChats");
                Prefs.remove("preferenceDiscoverTempFilterOutGames");
                Prefs.remove("preferenceDiscoverTempShowBodyType");
                Prefs.remove("preferenceDiscoverTempShowSexualOrientation");

                Prefs.remove("preferenceDiscoverTempUserSelectedInterests");
                Prefs.remove("preferenceDiscoverTempUserSelectedLikes");

                Prefs.remove("userDiscoverAllLoadedTimeOut");
                Prefs.remove("userDiscoverPopularLoadedTimeOut");
                Prefs.remove("userDiscoverNearbyLoadedTimeOut");
            }

            mListener.onDiscoverFilter(filterOn);
        });

        // One icon per tab, in page order. For non-subscribers, pages 0, 1, 2, 5 and 13 show the
        // locked icon; those are the same positions given the other indicator color below.
        int[] icons;

        if(Prefs.getBoolean("userSubscriptionActive", false)) {
            icons = new int[]{
                    R.drawable.into_tab_filter_interests,
                    R.drawable.into_tab_filter_likes,
                    R.drawable.into_tab_filter_body_type,
                    R.drawable.into_tab_filter_paid_doms,
                    R.drawable.into_tab_filter_new,
                    R.drawable.into_tab_filter_out,
                    R.drawable.into_tab_filter_distance,
                    R.drawable.into_tab_filter_age,
                    R.drawable.into_tab_filter_gender,
                    R.drawable.into_tab_filter_personality,
                    R.drawable.into_tab_filter_verified,
                    R.drawable.into_tab_filter_country,
                    R.drawable.into_tab_filter_sexual_orienation,
                    R.drawable.into_tab_filter_location
            };
        }else {
            icons = new int[]{
                    R.drawable.into_tab_filter_locked,
                    R.drawable.into_tab_filter_locked,
                    R.drawable.into_tab_filter_locked,
                    R.drawable.into_tab_filter_paid_doms,
                    R.drawable.into_tab_filter_new,
                    R.drawable.into_tab_filter_locked,
                    R.drawable.into_tab_filter_distance,
                    R.drawable.into_tab_filter_age,
                    R.drawable.into_tab_filter_gender,
                    R.drawable.into_tab_filter_personality,
                    R.drawable.into_tab_filter_verified,
                    R.drawable.into_tab_filter_country,
                    R.drawable.into_tab_filter_sexual_orienation,
                    R.drawable.into_tab_filter_locked
            };
        }

        // The adapter is an inner class, so its pages read and write this fragment's fields
        // directly.
        PagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter();

        // A limit of 12 keeps almost every one of the fourteen pages alive around the current one,
        // so page fields and switch references stay bound while the user swipes.
        viewPager.setOffscreenPageLimit(12);

        viewPager.setAdapter(sectionsPagerAdapter);
        // Remembers the last shown page for the next opening; for non-subscribers it also colors
        // the indicator differently on the locked positions.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {}

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {

                if(!Prefs.getBoolean("userSubscriptionActive", false)) {
                    if (position == 0 || position == 1 || position == 2 || position == 5 || position == 13) {
                        mTabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(requireContext(), R.color.into_profile_page_14));
                    }else {
                        mTabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(requireContext(), R.color.colorAccent));
                    }
                }

                // Stored on every page change and restored by setCurrentItem below.
                Prefs.putInt("filterRememberSelectedTab", position);
            }
        });

        sectionsPagerAdapter.notifyDataSetChanged();

        // The remembered tab is restored before the tabs are linked, so the TabLayout starts on
        // the same page.
        viewPager.setCurrentItem(Prefs.getInt("filterRememberSelectedTab", 0));

        // Creates one tab per adapter page; titles are null, so the icons set next are the only
        // tab content.
        mTabLayout.setupWithViewPager(viewPager);

        // icons must have at least getTabCount() entries, and requireNonNull throws if a tab is
        // missing at an index.
        for(int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            Objects.requireNonNull(tab).setIcon(icons[i]);
        }
    }
}
