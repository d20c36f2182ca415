/*
 * Shows the user's saved interests as removable tags, lets the user add more through a dialog, and
 * writes a changed list back when the fragment becomes invisible. initViews reads the comma-joined
 * "userInterests" preference into two lists. mInterestsList changes with every add and removal,
 * together with the tag view, and mInterestsListCopy keeps the loaded values for comparison. The
 * add dialog and the cross-click handler edit mInterestsList and the tag container together, so
 * their positions stay in step. When onInvisible finds a difference, it saves the joined string,
 * schedules background work with it and posts a local notification.
 */
package com.jalravio.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.R;
import com.jalravio.app.DareApp;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.media.camera.components.EditTextTint;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.views.hashtag.HashtagView;
import com.jalravio.utils.views.hashtag.Transformers;
import com.jalravio.utils.views.tagview.TagContainerLayout;
import com.jalravio.utils.views.tagview.TagView;
import com.kennyc.view.MultiStateView;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class InterestsFragment extends BaseBackFragment implements TagView.OnTagClickListener {
    public final static String TAG = InterestsFragment.class.getSimpleName();


    /**
     * Live list of interests shown as tags. Index i here matches tag position i in
     * mTagContainerLayout, which onTagCrossClick relies on when it removes by position. It is a
     * raw type, so reads need a String cast.
     */
    private final ArrayList mInterestsList = new ArrayList<>();
    /**
     * Interests as loaded from preferences. The shown code never changes this list after
     * initViews, so every save compares against the loaded state.
     */
    private final ArrayList mInterestsListCopy = new ArrayList<>();

    private MultiStateView mMultiState;

    private TagContainerLayout mTagContainerLayout;

    private ImageButton mBack;
    private ImageButton mAdd;


    /**
     * Gives the back and add buttons the same 42dp circular selector background, built from the
     * primary color and the white shade. It must run after initViews, which assigns mBack and
     * mAdd.
     */
    private void initDrawables() {
        Drawable off = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42f), ContextCompat.getColor(_mActivity, R.color.colorPrimary), ContextCompat.getColor(_mActivity, R.color.fashion_white_85));

        Drawable add = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42f), ContextCompat.getColor(_mActivity, R.color.colorPrimary), ContextCompat.getColor(_mActivity, R.color.fashion_white_85));

        mBack.setBackground(off);
        mAdd.setBackground(add);
    }

    /**
     * Binds views from the inflated layout, so onCreateView must already have returned a view;
     * requireView throws otherwise.
     */
    private void initViews() {

        mBack = requireView().findViewById(R.id.into_back);
        mBack.setOnClickListener(v -> _mActivity.onBackPressed());

        mAdd = requireView().findViewById(R.id.into_add);
        mAdd.setOnClickListener(v -> onAddClicked());

        mMultiState = requireView().findViewById(R.id.into_multi_state);

        mTagContainerLayout = requireView().findViewById(R.id.into_tags);
        mTagContainerLayout.setTagBackgroundColor(ContextCompat.getColor(requireContext(), R.color.into_likes_dark));
        mTagContainerLayout.setTagBorderColor(ContextCompat.getColor(requireContext(), R.color.into_likes_dark));

        TextView title = requireView().findViewById(R.id.into_toolbar_title);
        title.setText(getString(R.string.into_interests));


        // Objects.requireNonNull throws if the multi-state view has no EMPTY layout. The
        // description text inside that layout is optional and is set only when it is found.
        TextView error = Objects.requireNonNull(mMultiState.getView(MultiStateView.ViewState.EMPTY)).findViewById(R.id.into_desc_error);
        if (error != null) {
            error.setText(getString(R.string.into_layout_interests_empty));
        }


        // The preference holds interests joined by commas, for example "art,music,travel", in the
        // form onUpdateInformation writes.
        String userInterests = Prefs.getString("userInterests", "");

        if (TextUtils.isEmpty(userInterests)) {
            mMultiState.setViewState(MultiStateView.ViewState.EMPTY);
            // The listener is set in both branches so that cross clicks still work once tags are
            // added to a list that started empty.
            mTagContainerLayout.setOnTagClickListener(this);
        } else {

            // Splitting "art,music" gives ["art", "music"]. Both lists get the same values, so
            // nothing counts as changed until the user edits.
            String[] interests = userInterests.split(",");

            Collections.addAll(mInterestsList, interests);
            Collections.addAll(mInterestsListCopy, interests);

            mTagContainerLayout.setTags(mInterestsList);
            mTagContainerLayout.setOnTagClickListener(this);


        }
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // initViews runs first because initDrawables uses the buttons it looks up.
        initViews();
        initDrawables();
    }



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        AndroidUtilities.setNavigationBarColor(_mActivity, R.color.black);
        super.onCreate(savedInstanceState);
    }


    /**
     * Factory that attaches an empty argument bundle; the shown code reads no arguments from it.
     */
    public static InterestsFragment newInstance() {

        Bundle args = new Bundle();

        InterestsFragment fragment = new InterestsFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Picks the large-text layout when the "preferenceTextSizeLarge" preference is true. Both
        // layouts must provide the ids that initViews looks up.
        return inflater.inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.fragment_tags_large : R.layout.fragment_tags, container, false);
    }



    private void onAddClicked() {

        // Uses the tag container's count, which matches mInterestsList. With 30 or more tags the
        // dialog is not opened.
        if (mTagContainerLayout.getTags().size() >= 30) {
            Toast.makeText(_mActivity, R.string.into_toast_max_interests_reached, Toast.LENGTH_SHORT).show();
            return;
        }

        showAddDialog();
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        onUpdateInformation();
    }

    /**
     * Returns true when the sizes differ or some current entry is missing from the old list. Equal
     * lists with the same members in another order count as unchanged: [a, b] against [b, a] gives
     * false.
     */
    private boolean isInterestsUpdated(ArrayList currentList, ArrayList oldList) {
        if (currentList.size() != oldList.size()) {
            return true;
        }

        for (String note : (ArrayList<String>) currentList) {
            if (!oldList.contains(note)) {
                return true;
            }
        }

        return false;
    }

    private void onUpdateInformation() {

        // Nothing was loaded and nothing is held now, so there is nothing to save.
        if (mInterestsList.size() == 0 && mInterestsListCopy.size() == 0) {
            return;
        }

        if (isInterestsUpdated(mInterestsList, mInterestsListCopy)) {

            // Joins with commas and no trailing comma: every entry except the last gets a comma
            // after it. For [art, music, travel], i = 0 and 1 append "art," and "music,", and i =
            // 2 appends "travel", giving "art,music,travel". A single entry is written alone, and
            // an empty list yields "", which clears the preference.
            StringBuilder tags = new StringBuilder();
            for (int i = 0; i < mInterestsList.size(); i++) {

                String tag = (String) mInterestsList.get(i);

                if ((i == 0 && mInterestsList.size() == 1) || (i != 0 && (i == mInterestsList.size() - 1))) {
                    tags.append(tag);
                } else {
                    tags.append(tag).append(",");
                }
            }

            // Stores the string locally, then hands the same string to the scheduled work and
            // posts localInterestsUpdated.
            Prefs.putString("userInterests", tags.toString());


            WorkLauncher.scheduleUpdateInterestsEditInfo(tags.toString());

            NotificationCenter.getInstance().postNotificationName(NotificationCenter.localInterestsUpdated);
        }


    }


    /**
     * Builds the add dialog. Suggestions from DareApp.mInterestsExamples can be tapped to append
     * to the input, and the positive button validates the comma-separated entry before adding it
     * to the list and the tag view.
     */
    private void showAddDialog() {

        View view = LayoutInflater.from(_mActivity).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.item_view_enter_interests_large : R.layout.item_view_enter_interests, null);

        final AlertDialog.Builder builder = new AlertDialog.Builder(_mActivity, R.style.MyDialogTheme);
        builder.setView(view);

        HashtagView hashtagView = view.findViewById(R.id.into_hashtag);
        // Copied into a new list so that removing tapped suggestions leaves the shared examples
        // unchanged.
        List<String> examples = new ArrayList<>(DareApp.mInterestsExamples);
        hashtagView.setData(examples, Transformers.HASH);


        EditText inputText = view.findViewById(R.id.into_limit);

        TextView limitInfo = view.findViewById(R.id.into_limits_info);
        limitInfo.setText(getString(R.string.into_edit_info_interests_hash_tag_info));

        inputText.setHint(getString(R.string.into_toast_enter_interests));

        hashtagView.addOnTagClickListener(item -> {


            String tag = inputText.getText().toString();

            String result;
            // Tapping a suggestion appends it after a comma and a space, so input "art" plus
            // "music" becomes "art, music". With empty input the suggestion is used alone. The
            // cursor is then moved to the end.
            if (!TextUtils.isEmpty(tag)) {
                result = tag + ", " + item;
            } else {
                result = (String) item;
            }

            inputText.setText(result);
            inputText.setSelection(inputText.length());

            // This removes the suggestion from this dialog's copy of the examples, so it is not
            // offered again in this dialog. The view is then refilled from that copy.
            examples.remove((String) item);
            hashtagView.setData(examples, Transformers.HASH);


        });


        // A tint failure is recorded to Crashlytics, and the dialog still opens.
        try {
            EditTextTint.applyColor(inputText, ContextCompat.getColor(_mActivity, R.color.into_settings_location), ContextCompat.getColor(_mActivity, R.color.into_settings_location));
        } catch (EditTextTint.EditTextTintError exception) {
            FirebaseCrashlytics.getInstance().recordException(exception);
        }

        // All three callbacks of this watcher are empty, so text changes trigger nothing.
        inputText.addTextChangedListener(new TextWatcher() {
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



        // setCancelable(false) means the dialog closes only through its buttons.
        builder.setCancelable(false)
                .setPositiveButton(R.string.into_btn_add, (dialog, id) -> {
                    /*
                    * Click handling is replaced after show() so the dialog stays open on invalid input
                    * */
                })

                .setNegativeButton(R.string.into_btn_cancel, (dialog, id) -> {
                    hideKeyboard(inputText);
                    dialog.cancel();
                });

        final AlertDialog alertDialog = builder.create();

        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(_mActivity, R.drawable.into_dialog_work));
        }

        // getButton returns the positive button only after show(), so the listener must be
        // replaced after this call.
        alertDialog.show();

        Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // This listener replaces the builder's click handling, so the dialog closes only through
        // the dismiss at the end of a valid add.
        positiveButton.setOnClickListener(v -> {

            if (TextUtils.isEmpty(inputText.getText())) {

                Toast.makeText(_mActivity, R.string.into_toast_enter_interests, Toast.LENGTH_SHORT).show();
            } else {

                String interest = inputText.getText().toString();

                // Input with a comma is split on a comma followed by any spaces, and blank pieces
                // are removed: "art, music,,travel" becomes [art, music, travel]. Any piece over
                // 60 characters rejects the whole entry.
                if (interest.contains(",")) {
                    ArrayList<String> interests = new ArrayList<>(Arrays.asList(interest.split(",[ ]*")));
                    interests.removeAll(Collections.singleton(""));


                    for (String tag : interests) {

                        if (tag.length() > 60) {

                            Toast.makeText(_mActivity, R.string.into_toast_enter_interest_length, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }


                    // The limit applies to the sum. With 28 existing and 5 new, total is 33 and
                    // left is 3, so the toast reports how many are over 30 and nothing is added.
                    int currentSize = mInterestsList.size();


                    int newSize = interests.size();

                    int total = currentSize + newSize;

                    Log.d(TAG, "currentSize == " + currentSize);
                    Log.d(TAG, "newSize == " + newSize);
                    Log.d(TAG, "total == " + total);

                    if (total > 30) {
                        int left = total - 30;
                        Log.d(TAG, "left == " + left);

                        String message = getString(R.string.into_toast_max_interests_reached2, left);

                        Toast.makeText(_mActivity, message, Toast.LENGTH_SHORT).show();
                        return;
                    }


                    // New entries are appended to the end of both the list and the tag view in the
                    // same order, which keeps positions aligned.
                    mInterestsList.addAll(interests);
                    for (int i = 0; i < interests.size(); i++) {

                        mTagContainerLayout.addTag(interests.get(i));
                    }


                } else {


                    // Input without a comma becomes one tag. Only the 60-character length is
                    // checked here, because onAddClicked already refused to open the dialog at 30
                    // tags.
                    if (interest.length() > 60) {

                        Toast.makeText(_mActivity, R.string.into_toast_enter_interest_length, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    mInterestsList.add(interest);
                    mTagContainerLayout.addTag(interest);
                }


                // Leaves the EMPTY state, which initViews sets when nothing was saved.
                mMultiState.setViewState(MultiStateView.ViewState.CONTENT);

                hideKeyboard(inputText);
                alertDialog.dismiss();
            }

        });

    }

    /**
     * Plain clicks, long clicks and drags do nothing; only cross clicks edit the list.
     */
    @Override
    public void onTagClick(int position, String text) {

    }

    @Override
    public void onTagLongClick(int position, String text) {

    }

    /**
     * Removes the tag and the list entry at the same position, which relies on both being in the
     * same order. When the last one goes, the EMPTY state is shown again. The change is saved only
     * later, in onInvisible.
     */
    @Override
    public void onTagCrossClick(int position) {

        mTagContainerLayout.removeTag(position);

        mInterestsList.remove(position);
        if (mInterestsList.size() == 0) {
            mMultiState.setViewState(MultiStateView.ViewState.EMPTY);
        }

    }

    @Override
    public void onSelectedTagDrag(int position, String text) {

    }


}
