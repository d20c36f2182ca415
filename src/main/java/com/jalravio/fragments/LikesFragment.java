/*
 * Shows the user's saved likes as removable tags, lets the user add more through a dialog, and
 * saves a changed list when the fragment becomes invisible. The comma-joined "userLikes"
 * preference is loaded into two lists. mLikesList changes with every add and removal, together
 * with the tag view, and mLikesListCopy keeps the loaded values for comparison. New likes are
 * placed at the front instead of the end, and each one is limited to 30 characters. When
 * onInvisible finds a difference, it writes the joined string back and schedules background work
 * with it.
 */
package com.jalravio.fragments;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.R;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.media.camera.components.EditTextTint;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.views.tagview.TagContainerLayout;
import com.jalravio.utils.views.tagview.TagView;
import com.kennyc.view.MultiStateView;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Objects;

public class LikesFragment extends BaseBackFragment implements TagView.OnTagClickListener {

    public final static String TAG = LikesFragment.class.getSimpleName();


    /**
     * Live list of likes shown as tags. Index i matches tag position i in mTagContainerLayout,
     * which onTagCrossClick relies on. It is a raw type, so reads need a String cast.
     */
    private final ArrayList mLikesList = new ArrayList<>();
    /**
     * Likes as loaded from preferences. The shown code does not change this list after initViews,
     * so each save compares against the loaded state.
     */
    private final ArrayList mLikesListCopy = new ArrayList<>();

    private MultiStateView mMultiState;


    private TagContainerLayout mTagContainerLayout;

    private ImageButton mBack;
    private ImageButton mAdd;



    /**
     * Gives both toolbar buttons the same 42dp circular selector background. It needs the buttons
     * that initViews assigns.
     */
    private void initDrawables() {

        Drawable off = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42f), ContextCompat.getColor(_mActivity, R.color.colorPrimary), ContextCompat.getColor(_mActivity, R.color.fashion_white_85));
        Drawable add = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42f), ContextCompat.getColor(_mActivity,R.color.colorPrimary),  ContextCompat.getColor(_mActivity, R.color.fashion_white_85));


        mBack.setBackground(off);
        mAdd.setBackground(add);
    }

    /**
     * Looks views up through requireView, so it must run after onCreateView has returned the
     * layout.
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
        title.setText(getString(R.string.into_your_likes));

        // requireNonNull throws if the multi-state view lacks an EMPTY layout. The text inside
        // that layout is set only when present.
        TextView error = Objects.requireNonNull(mMultiState.getView(MultiStateView.ViewState.EMPTY)).findViewById(R.id.into_desc_error);
        if(error != null) {
            error.setText(getString(R.string.into_layout_likes_empty));
        }

        String userLikes = Prefs.getString("userLikes", "");


        // The listener is attached in both branches so that cross clicks work on tags added later
        // to an empty list.
        if (TextUtils.isEmpty(userLikes)) {
            mMultiState.setViewState(MultiStateView.ViewState.EMPTY);
            mTagContainerLayout.setOnTagClickListener(this);
        } else {

            // A stored value such as "music,film" splits into [music, film]. Both lists get the
            // same entries, so no change is seen until the user edits.
            String[] likes = userLikes.split(",");

            Collections.addAll(mLikesList, likes);
            Collections.addAll(mLikesListCopy, likes);

            mTagContainerLayout.setTags(mLikesList);
            mTagContainerLayout.setOnTagClickListener(this);

        }


    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // Order matters: initDrawables styles the buttons that initViews finds.
        initViews();
        initDrawables();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        AndroidUtilities.setNavigationBarColor(_mActivity, R.color.black);
        super.onCreate(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
         // Chooses the large-text layout when "preferenceTextSizeLarge" is true. Both layouts must
         // contain the ids used in initViews.
         return inflater.inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.fragment_tags_large : R.layout.fragment_tags, container, false);
    }


    /**
     * Factory that sets an empty argument bundle; the shown code reads nothing from it.
     */
    public static LikesFragment newInstance() {

        Bundle args = new Bundle();

        LikesFragment fragment = new LikesFragment();
        fragment.setArguments(args);
        return fragment;
    }


    private void onAddClicked() {

        // The tag count matches mLikesList. At 30 or more, a toast is shown and no dialog opens.
        if (mTagContainerLayout.getTags().size() >= 30) {
            Toast.makeText(_mActivity, R.string.into_toast_max_likes_reached, Toast.LENGTH_SHORT).show();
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
     * True when the sizes differ or a current like is absent from the old list. The same members
     * in a different order give false, so reordering alone saves nothing.
     */
    private boolean isLikesUpdated(ArrayList currentList, ArrayList oldList) {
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

        // With nothing loaded and nothing held, there is nothing to compare or save.
        if(mLikesList.size() == 0 && mLikesListCopy.size() == 0) {
            return;
        }

        if(isLikesUpdated(mLikesList, mLikesListCopy)) {

            // Builds a comma-joined string without a trailing comma. For [film, music], i = 0
            // appends "film," and i = 1 appends "music", giving "film,music". If every like was
            // removed, the loop does not run and "" is saved.
            StringBuilder tags = new StringBuilder();
            for (int i = 0; i < mLikesList.size(); i++) {

                String tag = (String) mLikesList.get(i);

                if((i == 0 && mLikesList.size() == 1) || (i != 0 && (i == mLikesList.size() - 1))) {
                    tags.append(tag);
                } else {
                    tags.append(tag).append(",");
                }
            }

            Prefs.putString("userLikes", tags.toString());

            WorkLauncher.scheduleUpdateLikesEditInfo(tags.toString());
        }


    }

    /**
     * Builds the add dialog with a single input. The positive button validates comma-separated
     * input and inserts accepted likes at the front of the list and the tag view.
     */
    private void showAddDialog() {

        View view = LayoutInflater.from(_mActivity).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.item_view_enter_tags_large : R.layout.item_view_enter_tags, null);

        final AlertDialog.Builder builder = new AlertDialog.Builder(_mActivity, R.style.MyDialogTheme);
        builder.setView(view);

        EditText inputText = view.findViewById(R.id.into_limit);

        TextView limitInfo = view.findViewById(R.id.into_limits_info);
        limitInfo.setText(getString(R.string.into_edit_info_likes_hash_tag_info));

        inputText.setHint(getString(R.string.into_toast_enter_likes));

        // If tinting fails, the exception goes to Crashlytics and the dialog is still built.
        try {
            EditTextTint.applyColor(inputText, ContextCompat.getColor(_mActivity, R.color.into_settings_location), ContextCompat.getColor(_mActivity, R.color.into_settings_location));
        } catch (EditTextTint.EditTextTintError exception) {
            FirebaseCrashlytics.getInstance().recordException(exception);
        }

        // Each callback of this watcher is empty, so typing triggers nothing.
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


        // Not cancelable, so the dialog closes only through its two buttons.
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

        // The positive button exists only after show(), so focusing and replacing the click
        // listener come after it.
        alertDialog.show();

        // Focuses the input and forces the soft keyboard open. getSystemService may return null,
        // so the call is guarded.
        inputText.requestFocus();

        InputMethodManager imm = (InputMethodManager) _mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }

        Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // This listener replaces the builder's click handling, so invalid input leaves the dialog
        // open and only a valid add dismisses it.
        positiveButton.setOnClickListener(v -> {

            if (TextUtils.isEmpty(inputText.getText())) {

                Toast.makeText(_mActivity, R.string.into_toast_enter_likes, Toast.LENGTH_SHORT).show();
            } else {

                String like = inputText.getText().toString();

                if (like.contains(",")) {
                    // Splits on a comma followed by any spaces and drops blank pieces: "film,
                    // music,," becomes [film, music]. A single piece longer than 30 characters
                    // rejects the whole entry.
                    ArrayList<String> likes = new ArrayList<>(Arrays.asList(like.split(",[ ]*")));
                    likes.removeAll(Collections.singleton(""));



                    for (String tag: likes) {

                        if (tag.length() > 30) {

                            Toast.makeText(_mActivity, R.string.into_toast_enter_limit_length, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }


                    // The limit is on the combined count. With 27 existing and 6 new, total is 33
                    // and left is 3, so the toast reports the excess over 30 and nothing is added.
                    int currentSize = mLikesList.size();


                    int newSize = likes.size();

                    int total = currentSize + newSize;

                    Log.d(TAG, "currentSize == " + currentSize);
                    Log.d(TAG, "newSize == " + newSize);
                    Log.d(TAG, "total == " + total);

                    if (total > 30) {
                        int left = total - 30;
                        Log.d(TAG, "left == " + left);

                        String message = getString(R.string.into_toast_max_likes_reached2, left);

                        Toast.makeText(_mActivity, message, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Each piece is inserted at index 0 in both the list and the tag view, so a
                    // batch lands reversed at the front: entering "a, b" onto [c] gives [b, a, c].
                    // Both receive the same inserts, so positions stay aligned.
                    for (int i = 0; i < likes.size(); i++) {

                      mLikesList.add(0, likes.get(i));
                      mTagContainerLayout.addTag(likes.get(i), 0);
                    }


                } else {


                    // Input without a comma is one like. Only its 30-character length is checked,
                    // since onAddClicked already stopped at 30 tags.
                    if(like.length() > 30) {

                        Toast.makeText(_mActivity, R.string.into_toast_enter_limit_length, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    mLikesList.add(0, like);
                    mTagContainerLayout.addTag(like, 0);
                }


                // Leaves the EMPTY state that initViews sets when nothing was saved.
                mMultiState.setViewState(MultiStateView.ViewState.CONTENT);

                hideKeyboard(inputText);
                alertDialog.dismiss();
            }

        });
    }

    /**
     * Plain clicks, long clicks and drags are ignored; only cross clicks change the likes.
     */
    @Override
    public void onTagClick(int position, String text) {

    }

    @Override
    public void onTagLongClick(int position, String text) {

    }

    /**
     * Removes the tag and the list entry at the same index, which requires both to be in the same
     * order. Emptying the list brings back the EMPTY state, and saving waits for onInvisible.
     */
    @Override
    public void onTagCrossClick(int position) {

        mTagContainerLayout.removeTag(position);

        mLikesList.remove(position);
        if (mLikesList.size() == 0) {
            mMultiState.setViewState(MultiStateView.ViewState.EMPTY);
        }

    }

    @Override
    public void onSelectedTagDrag(int position, String text) {

    }


}
