/*
 * onCreate binds the views of activity_onboarder and sets up skip, next and page-change listeners.
 * The pages are installed later, when setOnboardPagesReady is called; it sets the adapter and
 * builds one dot per page. Until then, next and the floating button go straight to
 * onFinishButtonPressed. Page changes, the indicator colour setters and setOnboardPagesReady all
 * run updatePage, which recolours the dots and swaps the next/done icon for mPager's current item.
 * The divider, background and button setters change their views directly.
 */
package com.jalravio.intro;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jalravio.R;
import com.jalravio.utils.AndroidUtilities;

import java.util.List;

/**
 * Pager of onboarding pages (one OnboarderFragment each) with a row of page dots, a skip button
 * and a next button that turns into done on the last page. Subclasses set the look in onCreate,
 * then hand the pages to setOnboardPagesReady.
 */
public abstract class OnboarderActivity extends AppCompatActivity {

    private ViewPager mPager;
    private LinearLayout mIndicators;
    private ImageButton mSkip;
    private ImageButton mNext;
    private FloatingActionButton mFab;
    private View mDivider;
    private View mButtonsLayout;
    /**
     * Null until setOnboardPagesReady, and both the next handler and updatePage treat null as
     * having no pages.
     */
    private List<OnboarderPage> mPages;
    private int mActiveIndicatorColor;
    private int mInactiveIndicatorColor;

    public abstract void onSkipButtonPressed();

    public abstract void onFinishButtonPressed();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarder);
        mPager = findViewById(R.id.onboarder_pager);
        mIndicators = findViewById(R.id.onboarder_indicators);
        mSkip = findViewById(R.id.onboarder_skip);
        mNext = findViewById(R.id.onboarder_next);
        mFab = findViewById(R.id.onboarder_fab);
        mDivider = findViewById(R.id.onboarder_divider);
        mButtonsLayout = findViewById(R.id.onboarder_buttons);
        // Defaults are white for the active dot and half-transparent white (alpha 0x80) for the
        // others, until the colour setters replace them.
        mActiveIndicatorColor = Color.WHITE;
        mInactiveIndicatorColor = 0x80FFFFFF;

        mSkip.setOnClickListener(v -> onSkipButtonPressed());
        // Shared by the next button and the floating button. With 4 pages, page 3 gives 3 >= 3 and
        // finishes, while page 1 moves to page 2.
        View.OnClickListener next = v -> {
            if (mPages == null || mPager.getCurrentItem() >= mPages.size() - 1) {
                onFinishButtonPressed();
            } else {
                mPager.setCurrentItem(mPager.getCurrentItem() + 1);
            }
        };
        mNext.setOnClickListener(next);
        mFab.setOnClickListener(next);
        // Keeps the dots and icon in step with swipes as well as button taps.
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updatePage();
            }
        });
    }

    public void setOnboardPagesReady(List<OnboarderPage> pages) {
        mPages = pages;
        // Only the visible page is resumed. The state adapter can drop off-screen fragments and
        // rebuild them later through getItem.
        mPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // getItem reads the field rather than the argument, so a later call with new pages
                // changes what rebuilt fragments show.
                return OnboarderFragment.newInstance(mPages.get(position));
            }

            @Override
            public int getCount() {
                return mPages.size();
            }
        });
        // Removing the old dots stops repeated calls from stacking extra dots.
        mIndicators.removeAllViews();
        // Each dot is 8dp square with 4dp on either side, so each one takes 16dp of width in the
        // row.
        int size = AndroidUtilities.dp(8);
        for (int i = 0; i < pages.size(); i++) {
            View dot = new View(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = params.rightMargin = AndroidUtilities.dp(4);
            mIndicators.addView(dot, params);
        }
        // The new dots have no background until this call colours them for the current page.
        updatePage();
    }

    /**
     * Colours the dots for the current page and shows done instead of next on the last page.
     */
    private void updatePage() {
        int current = mPager.getCurrentItem();
        // Loops over the dot views rather than mPages, so it also runs safely before any pages are
        // set.
        for (int i = 0; i < mIndicators.getChildCount(); i++) {
            // Each dot gets its own drawable so that it can carry its own colour.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == current ? mActiveIndicatorColor : mInactiveIndicatorColor);
            mIndicators.getChildAt(i).setBackground(dot);
        }
        // With 3 pages, page 2 counts as last and shows done. With no pages set it shows next,
        // even though a tap then finishes.
        boolean last = mPages != null && current >= mPages.size() - 1;
        int icon = last ? R.drawable.into_ic_onboarder_done : R.drawable.into_ic_onboarder_next;
        mNext.setImageResource(icon);
        mFab.setImageResource(icon);
    }

    public void setActiveIndicatorColor(@ColorRes int color) {
        // Takes a colour resource id and resolves it here, unlike setDividerColor, which takes a
        // colour value.
        mActiveIndicatorColor = ContextCompat.getColor(this, color);
        updatePage();
    }

    public void setInactiveIndicatorColor(@ColorRes int color) {
        mInactiveIndicatorColor = ContextCompat.getColor(this, color);
        updatePage();
    }

    public void setDividerColor(int color) {
        mDivider.setBackgroundColor(color);
    }

    /**
     * @param height in dp
     */
    public void setDividerHeight(int height) {
        ViewGroup.LayoutParams params = mDivider.getLayoutParams();
        // The height argument is in dp and is converted to pixels before it is applied.
        params.height = AndroidUtilities.dp(height);
        mDivider.setLayoutParams(params);
    }

    public void setDividerVisibility(int visibility) {
        mDivider.setVisibility(visibility);
    }

    public void setNextButtonBackground(Drawable background) {
        mNext.setBackground(background);
    }

    public void setSkipButtonBackground(Drawable background) {
        mSkip.setBackground(background);
    }

    /**
     * Gives the status bar the pages' background colour.
     */
    public void setStatusBackgroundColor() {
        // Always uses colorPrimary, since there is no argument to choose another colour.
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
    }

    public void shouldDarkenButtonsLayout(boolean darken) {
        // Either black at alpha 0x33 or fully transparent.
        mButtonsLayout.setBackgroundColor(darken ? 0x33000000 : 0);
    }

    /**
     * A floating button takes the next button's place.
     */
    public void shouldUseFloatingActionButton(boolean useFab) {
        mFab.setVisibility(useFab ? View.VISIBLE : View.GONE);
        // INVISIBLE rather than GONE keeps the next button's space in the row, so the other
        // buttons do not shift.
        mNext.setVisibility(useFab ? View.INVISIBLE : View.VISIBLE);
    }
}
