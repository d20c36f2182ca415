/*
 * Shows eight help pages, each a drawable paired with its position, through the OnboarderActivity
 * pager. The pager gets indicator colors and circular button backgrounds. The pages are built in
 * order and handed over once with setOnboardPagesReady. Skip and finish both just close the
 * screen.
 */
package com.jalravio.activities.ui;

import com.jalravio.R;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.jalravio.intro.OnboarderActivity;
import com.jalravio.intro.OnboarderPage;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.utils.AndroidUtilities;

import java.util.ArrayList;
import java.util.List;

public class HelpActivity extends  OnboarderActivity  {

    /**
     * Raw List of OnboarderPage objects in display order, filled once in onCreate.
     */
    List helpPages;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        helpPages = new ArrayList();

        setStatusBackgroundColor();
        setActiveIndicatorColor(R.color.intro_boll_active);
        setInactiveIndicatorColor(R.color.intro_boll_in_active);
        setDividerVisibility(View.VISIBLE);
        shouldDarkenButtonsLayout(true);
        setDividerColor(Color.WHITE);
        setDividerHeight(2);
        // This second visibility call is the one that holds, so the divider ends up hidden.
        setDividerVisibility(View.GONE);
        shouldUseFloatingActionButton(false);
        // Both backgrounds are 40 dp circular selectors from the same two colors. The one named
        // doneButtonBackground is applied to the skip button.
        Drawable nextButtonBackground = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(getApplicationContext(), R.color.transparent), ContextCompat.getColor(getApplicationContext(), R.color.fashion_white_85));
        Drawable doneButtonBackground = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(getApplicationContext(), R.color.transparent), ContextCompat.getColor(getApplicationContext(), R.color.fashion_white_85));
        setNextButtonBackground(nextButtonBackground);
        setSkipButtonBackground(doneButtonBackground);



        // Each page pairs a drawable with its position, 1 to 8, matching the order the pages are
        // added below.
        final OnboarderPage helpPage1 = new OnboarderPage(R.drawable.into_phone_1 , 1);
        final OnboarderPage helpPage2 = new OnboarderPage(R.drawable.into_phone_2, 2);
        final OnboarderPage helpPage3 = new OnboarderPage(R.drawable.into_phone_3, 3);
        final OnboarderPage helpPage4 = new OnboarderPage(R.drawable.into_phone_4, 4);
        final OnboarderPage helpPage5 = new OnboarderPage(R.drawable.into_phone_5, 5);
        final OnboarderPage helpPage6 = new OnboarderPage(R.drawable.into_phone_6, 6);
        final OnboarderPage helpPage7 = new OnboarderPage(R.drawable.into_phone_7, 7);
        final OnboarderPage helpPage8 = new OnboarderPage(R.drawable.into_phone_8, 8);

        helpPages.add(helpPage1);
        helpPages.add(helpPage2);
        helpPages.add(helpPage3);
        helpPages.add(helpPage4);
        helpPages.add(helpPage5);
        helpPages.add(helpPage6);
        helpPages.add(helpPage7);
        helpPages.add(helpPage8);

        setOnboardPagesReady(helpPages);

    }

    @Override
    public void onSkipButtonPressed() {
        // Skipping and finishing behave the same: the activity closes and nothing is recorded in
        // Prefs.
        finish();
    }

    @Override
    public void onFinishButtonPressed() {
        finish();
    }
}
