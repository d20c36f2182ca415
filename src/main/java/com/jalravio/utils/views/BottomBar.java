package com.jalravio.utils.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's tab bar: a row of {@link BottomBarTab}s in the order they are added. A click on
 * a tab selects it and tells the listener; a click on the selected tab reports a reselect.
 */
public class BottomBar extends LinearLayout {

    private static final long ANIMATION_DURATION = 200;

    /**
     * The row that holds the tabs; its children are the tabs by position.
     */
    public final LinearLayout mTabLayout;
    private final List<BottomBarTab> mTabs = new ArrayList<>();
    private OnTabSelectedListener mListener;
    private int mCurrentPosition;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTabLayout = new LinearLayout(context);
        mTabLayout.setOrientation(HORIZONTAL);
        addView(mTabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void addItem(BottomBarTab tab) {
        final int position = mTabs.size();
        tab.setOnClickListener(v -> onTabClicked(position));
        tab.setSelected(position == mCurrentPosition);
        mTabs.add(tab);
        mTabLayout.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
    }

    private void onTabClicked(int position) {
        int prePosition = mCurrentPosition;
        if (position == prePosition) {
            if (mListener != null) {
                mListener.onTabReselected(position);
            }
            return;
        }
        mCurrentPosition = position;
        for (int i = 0; i < mTabs.size(); i++) {
            mTabs.get(i).setSelected(i == position);
        }
        if (mListener != null) {
            mListener.onTabSelected(position, prePosition);
            mListener.onTabUnselected(prePosition);
        }
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        mListener = listener;
    }

    /**
     * Selects the tab as a click would. It is posted, so a call made while the screen is being set
     * up runs once the fragments it shows are in place.
     */
    public void setCurrentItem(int position) {
        mTabLayout.post(() -> {
            if (position >= 0 && position < mTabs.size()) {
                mTabs.get(position).performClick();
            }
        });
    }

    public int getCurrentItemPosition() {
        return mCurrentPosition;
    }

    /**
     * The tab at the position, or null when there is none.
     */
    public BottomBarTab getItem(int position) {
        return position >= 0 && position < mTabs.size() ? mTabs.get(position) : null;
    }

    public void show() {
        show(true);
    }

    public void show(boolean animate) {
        moveTo(0, animate);
    }

    public void hide(boolean animate) {
        moveTo(getHeight(), animate);
    }

    private void moveTo(float translationY, boolean animate) {
        animate().cancel();
        if (animate) {
            animate().translationY(translationY).setDuration(ANIMATION_DURATION).start();
        } else {
            setTranslationY(translationY);
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int position, int prePosition);

        void onTabUnselected(int position);

        void onTabReselected(int position);
    }
}
