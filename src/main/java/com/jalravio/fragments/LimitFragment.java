/*
 * Lets the user edit a list of short text limits shown as removable tags, loaded from and saved to
 * the comma-joined "userLimits" preference. initViews splits the stored string into both a working
 * list and a snapshot. The add dialog and the tag cross clicks then change the working list and
 * the tag view together, at the same positions. When the fragment becomes invisible,
 * onUpdateInformation compares the two lists and, only on a change, writes the joined string back,
 * refreshes the snapshot and schedules background work with that string. The dialog accepts at
 * most 30 entries of at most 30 characters each.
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class LimitFragment extends BaseBackFragment implements TagView.OnTagClickListener {

    public static final String TAG = "LimitFragment";

    private ImageButton mBack;
    private ImageButton mAdd;

    private MultiStateView mMultiState;

    private TagContainerLayout mTagContainerLayout;

    /**
     * Working list in the same order as the tags on screen; new entries go to index 0 in both, so
     * a position from onTagCrossClick indexes this list directly.
     */
    private final ArrayList<String> mLimitList = new ArrayList<>();
    /**
     * Snapshot of the limits as last loaded from or saved to prefs. onUpdateInformation compares against it to
     * decide whether anything needs saving.
     */
    private final ArrayList<String> mLimitListCopy = new ArrayList<>();

    /**
     * Gives each button its own 42dp circular selector drawable with the same colors; it must run
     * after initViews, because the button fields are only assigned there.
     */
    private void initDrawables(){
        Drawable back = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42),
                ContextCompat.getColor(_mActivity, R.color.colorPrimary),
                ContextCompat.getColor(_mActivity, R.color.fashion_white_85));
        Drawable add = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42),
                ContextCompat.getColor(_mActivity, R.color.colorPrimary),
                ContextCompat.getColor(_mActivity, R.color.fashion_white_85));

        mBack.setBackground(back);
        mAdd.setBackground(add);
    }

    /**
     * Binds the views and fills the tags from prefs; it must run once the view exists, since
     * requireView throws before that.
     */
    private void initViews(){
        mBack = requireView().findViewById(R.id.into_back);
        mBack.setOnClickListener(view -> _mActivity.onBackPressed());

        mAdd = requireView().findViewById(R.id.into_add);
        mAdd.setOnClickListener(view -> onAddClicked());

        mMultiState = requireView().findViewById(R.id.into_multi_state);

        mTagContainerLayout = requireView().findViewById(R.id.into_tags);
        mTagContainerLayout.setOnTagClickListener(this);

        // An empty or missing preference shows the empty state and leaves both lists empty, so
        // onUpdateInformation does nothing until something is added.
        final String userLimits = Prefs.getString("userLimits", "");
        if(TextUtils.isEmpty(userLimits)){
            mMultiState.setViewState(MultiStateView.ViewState.EMPTY);
            return;
        }

        // For example "a,b,c" yields three tags; the same array seeds the snapshot, so an
        // unchanged list is not saved again later.
        final String[] strTags = userLimits.split(",");

        Collections.addAll(mLimitList, strTags);
        Collections.addAll(mLimitListCopy, strTags);
        mTagContainerLayout.setTags(mLimitList);
    }

    /**
     * Reports a change when the sizes differ or when an entry of first occurs a different number
     * of times in second. A
     * pure reordering counts as unchanged.
     */
    private boolean isLimitsUpdated(ArrayList<String> first, ArrayList<String> second){
        // Different sizes already mean a change, so the per-entry counts are only compared for
        // lists of equal length.
        if(first.size() != second.size()){
            return true;
        }
        // For example [a,b,b] against [b,a,b] has equal sizes and the same count for every entry,
        // so false is returned.
        for(String i : first){
            boolean contain = Collections.frequency(first, i) == Collections.frequency(second, i);
            if(!contain){
                return true;
            }
        }
        return false;
    }

    public static LimitFragment newInstance() {

        Bundle args = new Bundle();

        LimitFragment fragment = new LimitFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void onAddClicked(){
        // The cap is checked against the tag view before the dialog opens, so a full list of 30
        // never reaches the dialog; the dialog then checks the combined count for comma-separated
        // input.
        if(mTagContainerLayout.getTags().size() >= 30){
            Toast.makeText(_mActivity, R.string.into_toast_max_limits_reached, Toast.LENGTH_SHORT).show();
        } else {
            showAddDialog();
        }
    }

    private void onUpdateInformation(){
        int limitSize = mLimitList.size();
        int limitCopySize = mLimitListCopy.size();
        // Nothing was ever loaded or added, so there is nothing to save; if the user removed every
        // tag, the snapshot is still non-empty and an empty string gets written.
        if(limitSize == 0
                && limitCopySize == 0){
            return;
        }
        final boolean isLimitUpdated = isLimitsUpdated(mLimitList, mLimitListCopy);
        if(isLimitUpdated){
            StringBuilder builder = new StringBuilder();
            for(int i = 0; i < mLimitList.size(); i++){
                final String limitValue = mLimitList.get(i);
                // Every entry but the last gets a trailing comma: for [a,b,c] the builder yields
                // "a,b,c", and for a single [a] the first condition yields "a" with no comma.
                if(i==0 && mLimitList.size() == 1 || (i!=0 && i == mLimitList.size()-1)){
                    builder.append(limitValue);
                } else {
                    builder.append(limitValue).append(",");
                }
            }

            final String result = builder.toString();

            Prefs.putString("userLimits", result);
            // Refreshing the snapshot makes a repeated onInvisible without edits do nothing.
            mLimitListCopy.clear();
            mLimitListCopy.addAll(mLimitList);
            WorkLauncher.scheduleUpdateEditInfo(result);
        }
    }

    /**
     * Builds the add dialog, choosing the large-text layout when that preference is set, and opens
     * the soft keyboard on the input.
     */
    private void showAddDialog(){
        final View addView =
                (Prefs.getBoolean("preferenceTextSizeLarge", false))
                        ? LayoutInflater.from(_mActivity).inflate(R.layout.item_view_enter_tags_large, null)
                        : LayoutInflater.from(_mActivity).inflate(R.layout.item_view_enter_tags, null);

        final AlertDialog.Builder addBuilder = new AlertDialog.Builder(_mActivity, R.style.MyDialogTheme);
        addBuilder.setView(addView);

        final EditText limitEditText = addView.findViewById(R.id.into_limit);

        try {
            // A tint failure is only recorded to Crashlytics; the dialog is still shown with the
            // default tint.
            EditTextTint.applyColor(limitEditText,
                    ContextCompat.getColor(_mActivity, R.color.into_settings_location),
                    ContextCompat.getColor(_mActivity, R.color.into_settings_location));
        } catch (EditTextTint.EditTextTintError editTextTintError) {
            FirebaseCrashlytics.getInstance().recordException(editTextTintError);
        }

        limitEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void afterTextChanged(Editable editable) {}
        });

        // Outside taps and the back key cannot close the dialog; cancel hides the keyboard first
        // so it does not stay up after the dialog closes.
        addBuilder.setCancelable(false)
                .setPositiveButton(R.string.into_btn_add, ((dialogInterface, i) -> {}))
                .setNegativeButton(R.string.into_btn_cancel, ((dialogInterface, i) -> {
                    hideKeyboard(limitEditText);
                    dialogInterface.cancel();
                }));

        final AlertDialog addDialog = addBuilder.create();
        if (addDialog.getWindow() != null) {
            addDialog.getWindow().setBackgroundDrawable(
                    ContextCompat.getDrawable(_mActivity, R.drawable.into_dialog_work));
        }

        // show() must come before getButton below, because AlertDialog creates its buttons only
        // when it is shown.
        addDialog.show();

        limitEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) _mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }

        // Replaces the default positive handler so the dialog stays open on invalid input
        addDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(view -> {
            // Empty input keeps the dialog open and shows a hint.
            if(TextUtils.isEmpty(limitEditText.getText())){
                Toast.makeText(_mActivity, R.string.into_toast_enter_limit, Toast.LENGTH_SHORT).show();
            } else {
                final String limit = limitEditText.getText().toString();

                if(limit.contains(",")){
                    // Splits on commas plus any following spaces and drops empty pieces, so "a,
                    // b,,c" becomes [a, b, c]; a single piece longer than 30 characters rejects
                    // the whole input.
                    ArrayList<String> limits = new ArrayList<>(Arrays.asList(limit.split(",[ ]*")));
                    limits.removeAll(Collections.singleton(""));
                    for(String str : limits){
                        if(str.length() > 30){
                            Toast.makeText(_mActivity, R.string.into_toast_enter_limit_length, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    int currentSize = mLimitList.size();
                    int newSize = limits.size();
                    int total = currentSize + newSize;

                    Log.d(TAG, "currentSize == " + currentSize);
                    Log.d(TAG, "newSize == " + newSize);
                    Log.d(TAG, "total == " + total);
                    // For example 28 existing plus 5 new gives 33, and the toast reports the 3
                    // entries over the cap; nothing is added.
                    if(total > 30){
                        int left = total - 30;
                        Log.d(TAG, "left == " + left);

                        final String str = getString(R.string.into_toast_max_limits_reached2, left);

                        Toast.makeText(_mActivity, str, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Each entry is inserted at index 0 in both the list and the view, so [a, b,
                    // c] ends up at the front as c, b, a.
                    for(int i=0; i < limits.size(); i++){
                        mLimitList.add(0, limits.get(i));
                        mTagContainerLayout.addTag(limits.get(i), 0);
                    }

                } else {
                    // A single entry is only length-checked; the count cap was already enforced in
                    // onAddClicked.
                    if(limit.length() > 30){
                        Toast.makeText(_mActivity, R.string.into_toast_enter_limit_length, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    mLimitList.add(0, limit);
                    mTagContainerLayout.addTag(limit, 0);
                }

                // Leaves any empty state now that at least one tag exists.
                mMultiState.setViewState(MultiStateView.ViewState.CONTENT);
                hideKeyboard(limitEditText);
                addDialog.dismiss();
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        AndroidUtilities.setNavigationBarColor(_mActivity, R.color.black);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return (Prefs.getBoolean("preferenceTextSizeLarge", false))
                ? inflater.inflate(R.layout.fragment_tags_large, container, false)
                : inflater.inflate(R.layout.fragment_tags, container, false);
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        onUpdateInformation();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        initDrawables();
    }

    @Override
    public void onTagClick(int position, String text) {

    }

    @Override
    public void onTagLongClick(int position, String text) {

    }

    @Override
    public void onTagCrossClick(int position) {
        // Removing from the view and the list at the same position keeps them aligned; the change
        // is only persisted later by onUpdateInformation.
        mTagContainerLayout.removeTag(position);
        mLimitList.remove(position);
        if(mLimitList.size() == 0){
            mMultiState.setViewState(MultiStateView.ViewState.EMPTY);
        }
    }

    @Override
    public void onSelectedTagDrag(int position, String text) {

    }
}
