/*
 * Builder options are written straight into fields that onCreate reads once, so they must be set
 * before the dialog is first shown; setBackgroundColor, setTitleColor and setAllowNestedScroll act
 * on the live views instead. onCreate fills a vertical LinearLayout inside a NestedScrollView, and
 * the window is made transparent, full width and pinned to the bottom. onStart slides the scroll
 * view up from below the screen each time the dialog starts.
 */
package com.jalravio.media.camera.actionbar;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.jalravio.utils.AndroidUtilities;

import java.util.ArrayList;

/**
 * Dialog that slides up from the bottom of the screen and shows either a custom view or a list of
 * items; a tap on an item dismisses the sheet and reports the item's index.
 */
public class BottomSheet extends Dialog {

    protected View customView;
    private CharSequence[] mItems;
    private DialogInterface.OnClickListener mOnClickListener;
    private boolean mApplyTopPadding = true;
    private boolean mApplyBottomPadding = true;
    private boolean mDimBehind = true;
    /**
     * 0x99 is 153 of 255, a dim amount of 0.6 once applied in onCreate.
     */
    private int mDimAmount = 0x99;
    /**
     * When set, a hardware layer is used only while the slide-in animation runs.
     */
    private boolean mUseHardwareLayer = true;
    private int mTitleColor = Color.BLACK;

    private final NestedScrollView mScrollView;
    private final LinearLayout mSheet;
    private final GradientDrawable mBackground = new GradientDrawable();
    private final ArrayList<BottomSheetCell> mCells = new ArrayList<>();

    /**
     * Protected: sheets are made through Builder, which creates one here and then fills its
     * fields.
     */
    protected BottomSheet(Context context) {
        super(context);
        mSheet = new LinearLayout(context);
        mSheet.setOrientation(LinearLayout.VERTICAL);
        float radius = AndroidUtilities.dp(10);
        // Radii come in x/y pairs for top-left, top-right, bottom-right and bottom-left, so only
        // the two top corners are rounded.
        mBackground.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        mBackground.setColor(Color.WHITE);
        mScrollView = new NestedScrollView(context);
        // The drawable is kept in a field so setBackgroundColor can recolour it after creation.
        mScrollView.setBackground(mBackground);
        mScrollView.addView(mSheet, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, as window features must be set before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mSheet.setPadding(0, mApplyTopPadding ? AndroidUtilities.dp(8) : 0, 0, mApplyBottomPadding ? AndroidUtilities.dp(8) : 0);
        // A custom view and items can both be given; the custom view comes first, above the cells.
        if (customView != null) {
            mSheet.addView(customView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (mItems != null) {
            for (int i = 0; i < mItems.length; i++) {
                final int which = i;
                BottomSheetCell cell = new BottomSheetCell(getContext(), mItems[i]);
                cell.setTextColor(mTitleColor);
                // The sheet is dismissed before the listener gets which, the item's zero-based
                // index.
                cell.setOnClickListener(v -> {
                    dismiss();
                    if (mOnClickListener != null) {
                        mOnClickListener.onClick(this, which);
                    }
                });
                mCells.add(cell);
                mSheet.addView(cell, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(48)));
            }
        }
        setContentView(mScrollView);

        Window window = getWindow();
        // A transparent window background lets the scroll view's rounded corners show.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        if (mDimBehind) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setDimAmount(mDimAmount / 255f);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Slides in from below; the sheet's height is not known before layout, so the screen height is used.
        mScrollView.setTranslationY(getContext().getResources().getDisplayMetrics().heightPixels);
        if (mUseHardwareLayer) {
            mScrollView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        // The layer is set back to NONE at the end whether or not one was set, so no hardware
        // layer outlives the 200 ms slide.
        mScrollView.animate().translationY(0).setDuration(200)
                .withEndAction(() -> mScrollView.setLayerType(View.LAYER_TYPE_NONE, null)).start();
    }

    public void setBackgroundColor(int color) {
        mBackground.setColor(color);
    }

    /**
     * Colour of the item texts.
     */
    public void setTitleColor(int color) {
        mTitleColor = color;
        // Cells made before the call are recoloured here, and mTitleColor covers cells made later
        // in onCreate.
        for (BottomSheetCell cell : mCells) {
            cell.setTextColor(color);
        }
    }

    /**
     * Whether a scrolling child may hand its scroll on to the sheet.
     */
    public void setAllowNestedScroll(boolean allowNestedScroll) {
        mScrollView.setNestedScrollingEnabled(allowNestedScroll);
    }

    public static class BottomSheetCell extends TextView {
        public BottomSheetCell(Context context, CharSequence text) {
            super(context);
            setText(text);
            setSingleLine(true);
            setGravity(Gravity.CENTER_VERTICAL);
            // 21 dp side padding and 16 dp text on a single line; the 48 dp cell height is set by
            // onCreate, not here.
            setPadding(AndroidUtilities.dp(21), 0, AndroidUtilities.dp(21), 0);
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            setBackground(Theme.getRoundRectSelectorDrawable());
        }
    }

    public static class Builder {
        private final BottomSheet mSheet;

        public Builder(Context context) {
            mSheet = new BottomSheet(context);
        }

        public Builder setCustomView(View view) {
            mSheet.customView = view;
            return this;
        }

        public Builder setItems(CharSequence[] items, DialogInterface.OnClickListener onClickListener) {
            mSheet.mItems = items;
            mSheet.mOnClickListener = onClickListener;
            return this;
        }

        public Builder setApplyTopPadding(boolean applyTopPadding) {
            mSheet.mApplyTopPadding = applyTopPadding;
            return this;
        }

        public Builder setApplyBottomPadding(boolean applyBottomPadding) {
            mSheet.mApplyBottomPadding = applyBottomPadding;
            return this;
        }

        public Builder setDimBehind(boolean dimBehind) {
            mSheet.mDimBehind = dimBehind;
            return this;
        }

        /**
         * Dim of the screen behind the sheet, 0 to 255.
         */
        public Builder setDimAmount(int dimAmount) {
            mSheet.mDimAmount = dimAmount;
            return this;
        }

        public Builder setUseHardwareLayer(boolean useHardwareLayer) {
            mSheet.mUseHardwareLayer = useHardwareLayer;
            return this;
        }

        public BottomSheet create() {
            // Returns the same instance on every call; its views are built in onCreate when it is
            // first shown.
            return mSheet;
        }
    }
}
