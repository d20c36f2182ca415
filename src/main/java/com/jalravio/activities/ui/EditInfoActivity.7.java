package com.jalravio.activities.ui;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import com.jalravio.R;
import com.jalravio.activities.base.BaseSupportActivity;
import com.jalravio.media.camera.LayoutHelper;
import com.jalravio.media.camera.actionbar.BottomSheet;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.media.camera.components.NumberPicker2;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.ViewUtil;

/**
 * Lets the user edit a platform goal (1 to 6) and a body height stored as an index into the height
 * string array, each through its own bottom sheet.
 */
public class EditInfoActivity extends BaseSupportActivity {

    // Fields
    private int mPlatformGoal;
    /**
     * Index into R.array.height; 0 is treated as no height chosen when the height sheet opens.
     */
    private int mBodyHeight;

    // Views
    private TextView mGoalSelect;
    private TextView mHeightPercent;
    private TextView mBodyHeightValue;
    private AppCompatImageView mGoalIcon;

    /**
     * Shows the six goal choices with the current one highlighted; picking one updates the goal,
     * its icon and label, then closes the sheet.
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
        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg));

        ConstraintLayout item1 = ViewUtil.findById(goalLayout, R.id.into_item_1);
        ConstraintLayout item2 = ViewUtil.findById(goalLayout, R.id.into_item_2);
        ConstraintLayout item3 = ViewUtil.findById(goalLayout, R.id.into_item_3);
        ConstraintLayout item4 = ViewUtil.findById(goalLayout, R.id.into_item_4);
        ConstraintLayout item5 = ViewUtil.findById(goalLayout, R.id.into_item_5);
        ConstraintLayout item6 = ViewUtil.findById(goalLayout, R.id.into_item_6);

        // Goals 1 to 6 map to items 1 to 6; any other value, such as 0, leaves the sheet open with
        // no item highlighted.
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

        // Each item sets its own goal number and moves the highlight to itself before the sheet
        // closes.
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
            // Dismissal waits 150 ms, so the new highlight shows briefly before the sheet closes.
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
     * Builds the height sheet by hand: a title, a description of the current choice, a picker over
     * the height array, and a row holding the select and cancel buttons.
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
        // The large-text preference raises each text size by one step, here from 16 to 17.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Prefs.getBoolean("preferenceTextSizeLarge", false) ? 17 : 16);
        textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        textView.setPadding(AndroidUtilities.dp(21), AndroidUtilities.dp(8), AndroidUtilities.dp(21), AndroidUtilities.dp(4));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.addView(textView, LayoutHelper.createFrame(-1, -2.0f));
        // Returning true consumes every touch on the title, so touches on it go no further.
        textView.setOnTouchListener((v, event) -> true);

        // Each entry is the label for one height; the stored height is an index into this array,
        // not a measurement.
        final String[] density = getResources().getStringArray(R.array.height);
        TextView message = new TextView(this);
        boolean heightValue = false;
        // Index 0 and any index past the end of the array count as no stored height; then the
        // description stays empty until the picker's formatter fills it in.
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
        linearLayout.addView(message, LayoutHelper.createFrame(-1, -2.0f));
        // Consumes touches on the description line in the same way as the title.
        message.setOnTouchListener((v, event) -> true);

        // Created before the buttons because both click handlers capture this sheet to dismiss it.
        final BottomSheet bottomSheet = builder.create();
        NumberPicker2 numberPicker = new NumberPicker2(this);
        numberPicker.setMinValue(0);
        numberPicker.setMaxValue(density.length - 1);
        // With no stored height the picker opens at index 31, which only lands on a real entry
        // when the height array has more than 31 items.
        numberPicker.setValue(heightValue ? 31 : mBodyHeight);
        numberPicker.setTextColor(0xffffffff);
        numberPicker.setSelectorColor(0xff4d4d4d);
        // Formatting a value also rewrites the description line with that entry, so the text under
        // the title follows the picker rather than the stored height.
        numberPicker.setFormatter(i -> {
            message.setText(getString(R.string.SelectHeightDesc, density[i]));
            return density[i];
        });
        linearLayout.addView(numberPicker, LayoutHelper.createLinear(-1, -2));

        // Places the select button (tag -1) at the right edge, the cancel button (tag -2)
        // to its left, and any other child at the left edge.
        FrameLayout frameLayout = new FrameLayout(this) {
            // Ignores the gravity in each child's layout params and places children by their tag,
            // all aligned to the top padding.
            @Override
            protected void onLayout(boolean changed, int l, int t, int r, int b) {
                final int count = getChildCount();

                final int parentLeft = getPaddingLeft();
                // Children are laid out in this view's own coordinates, so the right edge is the
                // width r - l, not r.
                final int parentRight = r - l;

                View positiveButton = null;
                for (int i = 0; i < count; i++) {
                    final View child = getChildAt(i);

                    // Every child of this layout must carry an Integer tag; a child with no tag
                    // fails on unboxing, and a non-Integer tag fails the cast.
                    if ((Integer) child.getTag() == -1) {
                        child.layout(parentRight - getPaddingRight() - child.getMeasuredWidth(),
                                getPaddingTop(),
                                parentRight - getPaddingRight(),
                                getPaddingTop() + child.getMeasuredHeight());
                        positiveButton = child;
                    } else if ((Integer) child.getTag() == -2) {
                        // The cancel button sits left of the select button only when select was
                        // laid out first in this loop, so select must stay the earlier child.
                        // Example: width 400, right padding 16, select 150 wide, cancel 140 wide,
                        // gap 16: select spans 234..384, cancel starts at 400-16-140-(150+16) = 78
                        // and spans 78..218.
                        int x = parentRight - getPaddingRight() - child.getMeasuredWidth();
                        if (positiveButton != null) {
                            x -= positiveButton.getMeasuredWidth() + AndroidUtilities.dp(8);
                        }
                        child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
                    } else {
                        // Any child without tag -1 or -2 is placed at the left edge.
                        child.layout(parentLeft, getPaddingTop(), parentLeft + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
                    }
                }
            }
        };
        frameLayout.setPadding(AndroidUtilities.dp(8), AndroidUtilities.dp(8), AndroidUtilities.dp(8), AndroidUtilities.dp(8));
        // The 52 height fits a 36-high button plus 8 of padding above and below: 36 + 8 + 8 = 52.
        linearLayout.addView(frameLayout, LayoutHelper.createLinear(-1, 52));

        TextView textButton = new TextView(this);
        textButton.setMinWidth(AndroidUtilities.dp(64));
        textButton.setTag(-1);
        textButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Prefs.getBoolean("preferenceTextSizeLarge", false) ? 16 : 15);
        textButton.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        textButton.setGravity(Gravity.CENTER);
        textButton.setTypeface(AndroidUtilities.getTypeface("fonts/Poppins-SemiBold.ttf"));
        textButton.setText(getString(R.string.into_btn_select).toUpperCase());
        textButton.setBackgroundDrawable(Theme.getRoundRectSelectorDrawable());
        textButton.setPadding(AndroidUtilities.dp(10), 0, AndroidUtilities.dp(10), 0);
        // The gravity here has no effect on position; onLayout places this button at the right
        // edge because of its -1 tag.
        frameLayout.addView(textButton, LayoutHelper.createFrame(-2, 36, Gravity.TOP | Gravity.RIGHT));

        textButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the select button commits the picker's index; cancel leaves the stored
                // height as it was.
                mBodyHeight = numberPicker.getValue();
                // Once a height has been chosen the percent label is hidden and the chosen entry
                // is shown in its place.
                mHeightPercent.setVisibility(View.GONE);
                mBodyHeightValue.setText(density[mBodyHeight]);
                bottomSheet.dismiss();
            }
        });

        // Cancel button; its -2 tag makes onLayout place it just left of the select button.
        TextView textButton1 = new TextView(this);
        textButton1.setMinWidth(AndroidUtilities.dp(64));
        textButton1.setTag(-2);
        textButton1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Prefs.getBoolean("preferenceTextSizeLarge", false) ? 16 : 15);
        textButton1.setTextColor(ContextCompat.getColor(this, R.color.white));
        textButton1.setGravity(Gravity.CENTER);
        textButton1.setTypeface(AndroidUtilities.getTypeface("fonts/Poppins-SemiBold.ttf"));
        textButton1.setText(getString(R.string.into_btn_cancel).toUpperCase());
        textButton1.setBackgroundDrawable(Theme.getRoundRectSelectorDrawable());
        textButton1.setPadding(AndroidUtilities.dp(10), 0, AndroidUtilities.dp(10), 0);
        // Added after the select button on purpose; onLayout only shifts cancel left of select
        // when select comes earlier, and it ignores the gravity passed here.
        frameLayout.addView(textButton1, LayoutHelper.createFrame(-2, 36, Gravity.TOP | Gravity.RIGHT));

        textButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheet.dismiss();
            }
        });
        bottomSheet.show();
        // The sheet background is set only after show(), as in the goal sheet.
        bottomSheet.setBackgroundColor(0xff000000);
    }
}
