package com.jalravio.fragments;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import com.jalravio.R;
import com.jalravio.media.camera.LayoutHelper;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.BottomSheet;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.media.camera.components.NumberPicker2;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.ViewUtil;

/**
 * Fragment for editing profile details: body height through a picker sheet, a mask choice through
 * a second sheet, and a location switch that only toggles for subscribers.
 */
public class EditInfoFragment extends BaseBackFragment implements NotificationCenter.NotificationCenterDelegate {
    private AppCompatImageView mMaskIcon;
    /**
     * Index into R.array.height, not a measurement. The height sheet treats 0 or any index past
     * the array's end as no value.
     */
    private int mBodyHeight;
    private TextView mBodyHeightValue;
    private TextView mHeightPercent;
    /**
     * Selected mask, 0 to 4, one per item in the mask sheet. Any other value leaves every item
     * with its inflated background.
     */
    private int mPersonality;
    private TextView mMaskSelect;
    private SwitchCompat mSwitchLocation;

    /**
     * Builds the height sheet: title, a description line that follows the picker, the picker over
     * R.array.height, and a Select / Cancel bar. mBodyHeight changes only when Select is tapped.
     */
    private void showHeightSheet() {
        BottomSheet.Builder builder = new BottomSheet.Builder(_mActivity);
        builder.setUseHardwareLayer(false);
        LinearLayout linearLayout = new LinearLayout(_mActivity);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        builder.setCustomView(linearLayout);
        TextView titleTextView = new TextView(_mActivity);
        titleTextView.setLines(1);
        titleTextView.setSingleLine(true);
        titleTextView.setText(getString(R.string.SelectHeight));
        titleTextView.setTextColor(Color.WHITE);
        titleTextView.setTypeface(AndroidUtilities.getTypeface("fonts/Poppins-SemiBold.ttf"));
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,Prefs.getBoolean("preferenceTextSizeLarge",false) ? 17 : 16);
        titleTextView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        titleTextView.setPadding(AndroidUtilities.dp(21), AndroidUtilities.dp(8), AndroidUtilities.dp(21), AndroidUtilities.dp(4));
        titleTextView.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.addView(titleTextView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, -2.0f));
        // Returning true consumes every touch on the title, so nothing is handled further for it.
        titleTextView.setOnTouchListener((v, event) -> true);
        final String[] heightArray = getResources().getStringArray(R.array.height);
        final TextView heightTextView = new TextView(_mActivity);
        boolean resetValue = true;
        // Index 0 fails this check as well, so a stored 0 reopens the picker at the default index,
        // not at 0.
        if (mBodyHeight > 0 && mBodyHeight <= heightArray.length - 1) {
            final String heightValue = heightArray[mBodyHeight];
            heightTextView.setText(getString(R.string.SelectHeightDesc, heightValue));
            resetValue = false;
        }
        heightTextView.setTextColor(0xff808080);
        heightTextView.setLetterSpacing(0.08f);
        heightTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
        heightTextView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        heightTextView.setTypeface(AndroidUtilities.getTypeface("fonts/Poppins-Medium.ttf"));
        heightTextView.setPadding(AndroidUtilities.dp(21), 0, AndroidUtilities.dp(21), AndroidUtilities.dp(8));
        heightTextView.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.addView(heightTextView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, -2.0f));
        heightTextView.setOnTouchListener((v, event) -> true);
        // Created before the button listeners because they capture it to dismiss. The views added
        // to linearLayout after this still show, since the sheet holds that same layout object.
        final BottomSheet bottomSheet = builder.create();
        final NumberPicker2 heightPicker = new NumberPicker2(_mActivity);
        heightPicker.setMinValue(0);
        heightPicker.setMaxValue(heightArray.length - 1);
        // With no valid stored height the picker starts at index 31, and heightTextView stays
        // empty until the formatter first runs.
        int heightValue = resetValue ? 31 : mBodyHeight;
        heightPicker.setValue(heightValue);
        heightPicker.setTextColor(Color.WHITE);
        heightPicker.setSelectorColor(0xff4d4d4d);
        // The formatter also rewrites the description line, so the text below the title always
        // names the value the picker last formatted. It must stay within heightArray, which
        // setMinValue and setMaxValue ensure.
        heightPicker.setFormatter(value -> {
            final String text = heightArray[value];
            heightTextView.setText(getString(R.string.SelectHeightDesc, text));
            return text;
        });
        linearLayout.addView(heightPicker, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        FrameLayout bottomLayout = new FrameLayout(_mActivity) {
            // Positive button (tag -1) sits at the right edge, negative button (tag -2) to its left.
            @Override
            protected void onLayout(boolean changed, int l, int t, int r, int b) {
                int count = getChildCount();
                View positiveButton = null;
                int width = r - l;
                {
                    for (int a = 0; a < count; a++) {
                        View child = getChildAt(a);
                        // Every child of this bar must carry an Integer tag. A missing or
                        // non-Integer tag fails the cast.
                        if ((Integer) child.getTag() == -1) {
                            positiveButton = child;
                            child.layout(width - getPaddingRight() - child.getMeasuredWidth(), getPaddingTop(), width - getPaddingRight() + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
                        } else {
                            // The negative button is shifted left of the positive one only if the
                            // positive child came first in child order. That is why the Select
                            // button is added before Cancel. Example with width 360 px, 8 px
                            // padding, positive 64 px wide and negative 70 px wide: positive left
                            // = 360 - 8 - 64 = 288; r2 = 360 - 8 - 70 = 282, minus 64 + 8 gives
                            // 210, so the negative button spans 210 to 280.
                            if ((Integer) child.getTag() == -2) {
                                int r2 = width - getPaddingRight() - child.getMeasuredWidth();
                                if (positiveButton != null) {
                                    r2 -= positiveButton.getMeasuredWidth() + AndroidUtilities.dp(8);
                                }
                                child.layout(r2, getPaddingTop(), r2 + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
                            } else {
                                child.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
                            }
                        }
                    }

                }
            }
        };
        bottomLayout.setPadding(AndroidUtilities.dp(8), AndroidUtilities.dp(8), AndroidUtilities.dp(8), AndroidUtilities.dp(8));
        // 52 dp tall, which fits the 36 dp buttons plus 8 dp top padding.
        linearLayout.addView(bottomLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 52));
        TextView textView = new TextView(_mActivity);
        textView.setMinWidth(AndroidUtilities.dp(64));
        textView.setTag(-1);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Prefs.getBoolean("preferenceTextSizeLarge", false) ? 16 : 15);
        textView.setTextColor(ContextCompat.getColor(_mActivity, R.color.colorAccent));
        textView.setGravity(Gravity.CENTER);
        textView.setTypeface(AndroidUtilities.getTypeface("fonts/Poppins-SemiBold.ttf"));
        textView.setText(_mActivity.getString(R.string.into_btn_select).toUpperCase());
        textView.setBackgroundDrawable(Theme.getRoundRectSelectorDrawable());
        textView.setPadding(AndroidUtilities.dp(10), 0, AndroidUtilities.dp(10), 0);
        bottomLayout.addView(textView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, 36, Gravity.TOP | Gravity.RIGHT));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores the picker index, not the text. The percent label is hidden once a height
                // has been chosen.
                mBodyHeight = heightPicker.getValue();
                mHeightPercent.setVisibility(View.GONE);
                mBodyHeightValue.setText(heightArray[mBodyHeight]);
                bottomSheet.dismiss();
            }
        });

        TextView textView2 = new TextView(_mActivity);
        textView2.setMinWidth(AndroidUtilities.dp(64));
        textView2.setTag(-2);
        textView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Prefs.getBoolean("preferenceTextSizeLarge", false) ? 16 : 15);
        textView2.setTextColor(ContextCompat.getColor(_mActivity, R.color.white));
        textView2.setGravity(Gravity.CENTER);
        textView2.setTypeface(AndroidUtilities.getTypeface("fonts/Poppins-SemiBold.ttf"));
        textView2.setText(_mActivity.getString(R.string.into_btn_cancel).toUpperCase());
        textView2.setBackgroundDrawable(Theme.getRoundRectSelectorDrawable());
        textView2.setPadding(AndroidUtilities.dp(10), 0, AndroidUtilities.dp(10), 0);
        bottomLayout.addView(textView2, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, 36, Gravity.TOP | Gravity.RIGHT));
        textView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheet.dismiss();
            }
        });
        bottomSheet.show();
        bottomSheet.setBackgroundColor(0xff000000);
    }

    /**
     * Without an active subscription flag the switch is left untouched and a premium prompt is
     * requested instead, with 13 as its argument.
     */
    private void showLocation() {
        if (!Prefs.getBoolean("userSubscriptionActive", false)) {
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.showPremiumDialog, 13);
        } else {
            mSwitchLocation.toggle();
        }
    }

    /**
     * Shows the mask sheet with the current mPersonality highlighted. Tapping an item highlights
     * it, stores its index, updates the icon and label, and closes the sheet.
     */
    private void showMaskedDialog() {

        BottomSheet.Builder builder = new BottomSheet.Builder(_mActivity);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);
        final View linearLayout = getLayoutInflater().inflate(R.layout.bottom_sheet_mask, null);
        builder.setCustomView(linearLayout);
        // The items are looked up on the inflated view, so doing it after show() does not depend
        // on the sheet being laid out.
        BottomSheet bottomSheet = builder.create();

        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.into_settings_bg));

        // Layout ids do not follow item order: into_item_7 is mask 0, then into_item_1,
        // into_item_3, into_item_4 and into_item_6 are masks 1 to 4.
        ConstraintLayout item1 = ViewUtil.findById(linearLayout, R.id.into_item_7);
        ConstraintLayout item2 = ViewUtil.findById(linearLayout, R.id.into_item_1);
        ConstraintLayout item3 = ViewUtil.findById(linearLayout, R.id.into_item_3);
        ConstraintLayout item4 = ViewUtil.findById(linearLayout, R.id.into_item_4);
        ConstraintLayout item5 = ViewUtil.findById(linearLayout, R.id.into_item_6);
        TextView item2Text = ViewUtil.findById(linearLayout, R.id.into_item_1_goal_text);
        TextView item3Text = ViewUtil.findById(linearLayout, R.id.into_item_3_goal_text);
        TextView item4Text = ViewUtil.findById(linearLayout, R.id.into_item_4_goal_text);
        TextView item5Text = ViewUtil.findById(linearLayout, R.id.into_item_6_goal_text);

        // Only items 2 to 5 get vibe text, numbered 1 to 4. The first item keeps the text from its
        // layout.
        setVibeText(item2Text, 1);
        setVibeText(item3Text, 2);
        setVibeText(item4Text, 3);
        setVibeText(item5Text, 4);

        // Each case gives exactly one item its numbered highlight and resets the other four. The
        // click handlers below repeat the same pattern, so a change here must match them.
        switch (mPersonality) {
            case 0:
                item1.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask_0));
                item2.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask));
                item3.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask));
                item4.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask));
                item5.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask));
                break;
            case 1:
                item1.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask));
                item2.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask_1));
                item3.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask));
                item4.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask));
                item5.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask));
                break;
            case 2:
                item1.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask));
                item2.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask));
                item3.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask_2));
                item4.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask));
                item5.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask));
                break;
            case 3:
                item1.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask));
                item2.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask));
                item3.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask));
                item4.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask_3));
                item5.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask));
                break;
            case 4:
                item1.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask));
                item2.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask));
                item3.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask));
                item4.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask));
                item5.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask_4));
                break;
            default:
                break;
        }
        // Mask 0 uses icon standard_4 and hashtag_5. Masks 1 to 4 use standard_0 to standard_3 and
        // hashtag_1 to hashtag_4, so resource numbers do not equal mPersonality.
        item1.setOnClickListener(v -> {
            item1.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask_0));
            item2.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask));
            item3.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask));
            item4.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask));
            item5.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask));
            mPersonality = 0;

            mMaskIcon.setVisibility(View.VISIBLE);
            mMaskIcon.setImageResource(R.drawable.into_ic_masked_standard_4);
            mMaskSelect.setText(getString(R.string.into_mask_hashtag_5));
            // The sheet closes 150 ms after the tap, leaving the new highlight on screen for that
            // time. Every item handler uses the same delay.
            AndroidUtilities.runOnUIThread(bottomSheet::dismiss, 150);
        });
        item2.setOnClickListener(v -> {
            item1.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask));
            item2.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask_1));
            item3.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask));
            item4.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask));
            item5.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask));
            mPersonality = 1;
            mMaskIcon.setVisibility(View.VISIBLE);
            mMaskIcon.setImageResource(R.drawable.into_ic_masked_standard_0);
            mMaskSelect.setText(getString(R.string.into_mask_hashtag_1));
            AndroidUtilities.runOnUIThread(bottomSheet::dismiss, 150);
        });
        item3.setOnClickListener(v -> {
            item1.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask));
            item2.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask));
            item3.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask_2));
            item4.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask));
            item5.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask));
            mPersonality = 2;
            mMaskIcon.setVisibility(View.VISIBLE);
            mMaskIcon.setImageResource(R.drawable.into_ic_masked_standard_1);
            mMaskSelect.setText(getString(R.string.into_mask_hashtag_2));
            AndroidUtilities.runOnUIThread(bottomSheet::dismiss, 150);
        });
        item4.setOnClickListener(v -> {
            item1.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask));
            item2.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask));
            item3.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask));
            item4.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask_3));
            item5.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask));
            mPersonality = 3;
            mMaskIcon.setVisibility(View.VISIBLE);
            mMaskIcon.setImageResource(R.drawable.into_ic_masked_standard_2);
            mMaskSelect.setText(getString(R.string.into_mask_hashtag_3));
            AndroidUtilities.runOnUIThread(bottomSheet::dismiss, 150);
        });

        item5.setOnClickListener(v -> {
            item1.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask));
            item2.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask));
            item3.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask));
            item4.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask));
            item5.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_mask_4));
            mPersonality = 4;
            mMaskIcon.setVisibility(View.VISIBLE);
            mMaskIcon.setImageResource(R.drawable.into_ic_masked_standard_3);
            mMaskSelect.setText(getString(R.string.into_mask_hashtag_4));
            AndroidUtilities.runOnUIThread(bottomSheet::dismiss, 150);
        });
    }

}
