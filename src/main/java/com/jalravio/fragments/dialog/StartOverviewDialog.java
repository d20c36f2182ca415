/*
 * Shows a bottom sheet before a chat or a game starts, telling the user whether the start is free
 * or costs credits, and offering buttons to start, to open the daily overview, or to buy credits.
 * Instances come from startChat or startGame, which store the type code and account id as fragment
 * arguments. onAttach takes the host activity as the click listener, and onCreateDialog sets up
 * the sheet's theme, cancel rules and fixed expanded state. After onCreateView inflates one of two
 * layouts, onViewCreated runs initViews, initDrawables and initData in that order, because the
 * later two use the views and the database helper that initViews looks up.
 */
package com.jalravio.fragments.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.jalravio.R;
import com.jalravio.database.SqlHelper;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.objects.FreeActionObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.views.OnSingleClickListener;

/**
 * The notification delegate method is implemented with an empty body, so this dialog reacts only
 * to its own view events.
 */
public class StartOverviewDialog extends BottomSheetDialogFragment implements NotificationCenter.NotificationCenterDelegate {

    public static final String TAG = "StartOverviewDialog";

    /**
     * Type codes stored under the "type" argument and passed back unchanged through
     * onStartComplete, so the host can tell a chat start from a game start.
     */
    private static final int TYPE_CHAT = 0;
    private static final int TYPE_GAME = 1;

    /**
     * Set only in onAttach, and only when the context is an Activity; all three click handlers
     * call through it.
     */
    private onStartCompleteListener mListener;

    /**
     * Both stay 0 when no arguments were set, which means chat for account 0.
     */
    private int mType;
    private int mAccountId;

    /**
     * Obtained in initViews; initData uses it to look up the stored free action for mAccountId.
     */
    private SqlHelper mHelper;

    private AppCompatImageView mDailyIcon;
    private TextView mDailyDesc;
    private TextView mDailyInfo;
    private TextView mDailyOverview;
    private TextView mBtnStartText;
    private TextView mCreditsOverview;

    /**
     * Picks every text and visibility in the sheet from three sources, checked in order: the
     * subscription flag in Prefs, the free action stored for the account, and the daily count left
     * in Prefs. The first one that applies decides the texts.
     */
    private void initData() {
        if (getArguments() != null) {
            mType = getArguments().getInt("type");
            mAccountId = getArguments().getInt("accountId");
        }

        // The credits label shows the coin count when it is positive and a buy prompt otherwise: 3
        // coins gives the credits-left text with 3, and 0 gives the buy text. The branches below
        // may still hide it.
        int userCredits = Prefs.getInt("userCoins", 0);
        mCreditsOverview.setText(userCredits > 0 ? getString(R.string.into_start_credits_left, userCredits)
                : getString(R.string.into_btn_buy_credits));

        switch (mType) {

            // Chat branch. An active subscription wins outright; otherwise a missing free action,
            // or one whose lookup returns null, falls back to the daily chat count.
            case TYPE_CHAT:
                // With a subscription the start is free, so the credits label and pay icon are
                // hidden whatever the coin count.
                if (Prefs.getBoolean("userSubscriptionActive", false)) {
                    mDailyOverview.setText(getString(R.string.into_start_sub_active_free_chat_left));
                    mCreditsOverview.setVisibility(View.GONE);

                    mDailyIcon.setVisibility(View.GONE);
                    mDailyDesc.setText(getString(R.string.into_start_free));
                    mDailyInfo.setText(getString(R.string.into_start_sub_active_free_chat_info));
                    mBtnStartText.setText(getString(R.string.into_btn_start_daily_chat));
                } else if (!mHelper.hasUserFreeAction(mAccountId)) {
                    // The count defaults to 5 when never stored. For 2 left: credits label and
                    // icon hidden, free text, margin 0. For 0 left: label and icon shown, credits
                    // text, and a start margin of 20dp when getTabletOption() is above 0, else
                    // 10dp.
                    int freeChats = Prefs.getInt("userFreeDailyChatsLeft", 5);
                    mDailyOverview.setText(getString(R.string.into_start_free_chat_left, freeChats));
                    mCreditsOverview.setVisibility(freeChats > 0 ? View.GONE : View.VISIBLE);

                    mDailyIcon.setVisibility(freeChats > 0 ? View.GONE : View.VISIBLE);
                    mDailyDesc.setText(getString(freeChats > 0 ? R.string.into_start_free : R.string.into_start_credits));
                    // The margin leaves room beside the pay icon, which is shown only when no free
                    // chats remain; with free chats the icon is gone and the text moves to margin
                    // 0.
                    setMarginStart(mDailyDesc, AndroidUtilities.dp(freeChats > 0 ? 0 : AndroidUtilities.getTabletOption() > 0 ? 20 : 10));
                    mDailyInfo.setText(getString(freeChats > 0 ? R.string.into_start_free_chat_info : R.string.into_start_credits_chat_info));
                    mBtnStartText.setText(getString(R.string.into_btn_start_daily_chat));
                } else {
                    // hasUserFreeAction can be true while this returns null; that case is treated
                    // exactly like having no free action.
                    FreeActionObject actionObject = mHelper.getUserFreeAction(mAccountId);

                    if (actionObject == null) {
                        int freeChats = Prefs.getInt("userFreeDailyChatsLeft", 5);
                        mDailyOverview.setText(getString(R.string.into_start_free_chat_left, freeChats));
                        mCreditsOverview.setVisibility(freeChats > 0 ? View.GONE : View.VISIBLE);

                        mDailyIcon.setVisibility(freeChats > 0 ? View.GONE : View.VISIBLE);
                        mDailyDesc.setText(getString(freeChats > 0 ? R.string.into_start_free : R.string.into_start_credits));
                        setMarginStart(mDailyDesc, AndroidUtilities.dp(freeChats > 0 ? 0 : AndroidUtilities.getTabletOption() > 0 ? 20 : 10));
                        mDailyInfo.setText(getString(freeChats > 0 ? R.string.into_start_free_chat_info : R.string.into_start_credits_chat_info));
                        mBtnStartText.setText(getString(R.string.into_btn_start_daily_chat));
                    } else {

                        // Free action of type 1 comes from a match
                        if (actionObject.getType() == 1) {
                            // A match-granted free chat ignores the daily count, so the credits
                            // label and pay icon are hidden even when 0 daily chats remain.
                            mDailyOverview.setText(getString(R.string.into_start_match_free_chat_left));
                            mCreditsOverview.setVisibility(View.GONE);

                            mDailyIcon.setVisibility(View.GONE);
                            mDailyDesc.setText(getString(R.string.into_start_free));
                            mDailyInfo.setText(getString(R.string.into_start_match_free_chat_info));
                            mBtnStartText.setText(getString(R.string.into_btn_start_daily_chat));
                        } else {
                            // Free actions of any type other than 1 fall back to the same daily
                            // count logic as having no free action.
                            int freeChats = Prefs.getInt("userFreeDailyChatsLeft", 5);
                            mDailyOverview.setText(getString(R.string.into_start_free_chat_left, freeChats));
                            mCreditsOverview.setVisibility(freeChats > 0 ? View.GONE : View.VISIBLE);

                            mDailyIcon.setVisibility(freeChats > 0 ? View.GONE : View.VISIBLE);
                            mDailyDesc.setText(getString(freeChats > 0 ? R.string.into_start_free : R.string.into_start_credits));
                            setMarginStart(mDailyDesc, AndroidUtilities.dp(freeChats > 0 ? 0 : AndroidUtilities.getTabletOption() > 0 ? 20 : 10));
                            mDailyInfo.setText(getString(freeChats > 0 ? R.string.into_start_free_chat_info : R.string.into_start_credits_chat_info));
                            mBtnStartText.setText(getString(R.string.into_btn_start_daily_chat));
                        }
                    }
                }

                break;
            // Game branch, with the same decision order as the chat branch but with game texts and
            // the game count key.
            case TYPE_GAME:
                if (Prefs.getBoolean("userSubscriptionActive", false)) {
                    mDailyOverview.setText(getString(R.string.into_start_sub_active_free_game_left));
                    mCreditsOverview.setVisibility(View.GONE);

                    mDailyIcon.setVisibility(View.GONE);
                    mDailyDesc.setText(getString(R.string.into_start_free));
                    mDailyInfo.setText(getString(R.string.into_start_sub_active_free_game_info));
                    mBtnStartText.setText(getString(R.string.into_btn_start_daily_game));
                } else if (!mHelper.hasUserFreeAction(mAccountId)) {
                    // Game count defaults to 10 when never stored; with 0 left, the credits texts,
                    // credits label and pay icon appear just as in the chat case.
                    int freeGames = Prefs.getInt("userFreeDailyGamesLeft", 10);
                    mDailyOverview.setText(getString(R.string.into_start_free_games_left, freeGames));
                    mCreditsOverview.setVisibility(freeGames > 0 ? View.GONE : View.VISIBLE);

                    mDailyIcon.setVisibility(freeGames > 0 ? View.GONE : View.VISIBLE);
                    mDailyDesc.setText(getString(freeGames > 0 ? R.string.into_start_free : R.string.into_start_credits));
                    setMarginStart(mDailyDesc, AndroidUtilities.dp(freeGames > 0 ? 0 : AndroidUtilities.getTabletOption() > 0 ? 20 : 10));
                    mDailyInfo.setText(getString(freeGames > 0 ? R.string.into_start_free_game_info : R.string.into_start_credits_game_info));
                    mBtnStartText.setText(getString(R.string.into_btn_start_daily_game));
                } else {
                    // As with chats, a null result falls back to the daily game count.
                    FreeActionObject actionObject = mHelper.getUserFreeAction(mAccountId);

                    if (actionObject == null) {
                        int freeGames = Prefs.getInt("userFreeDailyGamesLeft", 10);
                        mDailyOverview.setText(getString(R.string.into_start_free_games_left, freeGames));
                        mCreditsOverview.setVisibility(freeGames > 0 ? View.GONE : View.VISIBLE);

                        mDailyIcon.setVisibility(freeGames > 0 ? View.GONE : View.VISIBLE);
                        mDailyDesc.setText(getString(freeGames > 0 ? R.string.into_start_free : R.string.into_start_credits));
                        setMarginStart(mDailyDesc, AndroidUtilities.dp(freeGames > 0 ? 0 : AndroidUtilities.getTabletOption() > 0 ? 20 : 10));
                        mDailyInfo.setText(getString(freeGames > 0 ? R.string.into_start_free_game_info : R.string.into_start_credits_game_info));
                        mBtnStartText.setText(getString(R.string.into_btn_start_daily_game));
                    } else {

                        // Free action of type 1 comes from a match
                        if (actionObject.getType() == 1) {
                            // A match-granted free game hides the credits label and icon
                            // regardless of the daily game count.
                            mDailyOverview.setText(getString(R.string.into_start_match_free_game_left));
                            mCreditsOverview.setVisibility(View.GONE);

                            mDailyIcon.setVisibility(View.GONE);
                            mDailyDesc.setText(getString(R.string.into_start_free));
                            mDailyInfo.setText(getString(R.string.into_start_match_free_game_info));
                            mBtnStartText.setText(getString(R.string.into_btn_start_daily_game));
                        } else {
                            // Non-match free actions use the daily game count.
                            int freeGames = Prefs.getInt("userFreeDailyGamesLeft", 10);
                            mDailyOverview.setText(getString(R.string.into_start_free_games_left, freeGames));
                            mCreditsOverview.setVisibility(freeGames > 0 ? View.GONE : View.VISIBLE);

                            mDailyIcon.setVisibility(freeGames > 0 ? View.GONE : View.VISIBLE);
                            mDailyDesc.setText(getString(freeGames > 0 ? R.string.into_start_free : R.string.into_start_credits));
                            setMarginStart(mDailyDesc, AndroidUtilities.dp(freeGames > 0 ? 0 : AndroidUtilities.getTabletOption() > 0 ? 20 : 10));
                            mDailyInfo.setText(getString(freeGames > 0 ? R.string.into_start_free_game_info : R.string.into_start_credits_game_info));
                            mBtnStartText.setText(getString(R.string.into_btn_start_daily_game));

                        }
                    }
                }
                break;
        }

    }

    /**
     * Gives the daily overview and credits labels rounded backgrounds with a 25dp radius, built
     * from the same two colors.
     */
    private void initDrawables() {
        Drawable overviewBg = Theme.createSimpleSelectorRoundRectDrawable(AndroidUtilities.dp(25),
                ContextCompat.getColor(requireContext(), R.color.into_settings_bg_view),
                ContextCompat.getColor(requireContext(), R.color.fashion_white_85));

        // A second drawable is built rather than reusing overviewBg, because a Drawable holds its
        // own bounds and state, so each view needs its own instance.
        Drawable creditsBg = Theme.createSimpleSelectorRoundRectDrawable(AndroidUtilities.dp(25),
                ContextCompat.getColor(requireContext(), R.color.into_settings_bg_view),
                ContextCompat.getColor(requireContext(), R.color.fashion_white_85));

        mDailyOverview.setBackground(overviewBg);
        mCreditsOverview.setBackground(creditsBg);
    }

    /**
     * Must run first in onViewCreated: requireView() throws before the view exists, and
     * initDrawables and initData use the fields set here.
     */
    private void initViews() {
        mHelper = SqlHelper.getInstance(requireContext());

        mDailyIcon = requireView().findViewById(R.id.into_pay_icon);
        mDailyDesc = requireView().findViewById(R.id.into_pay_subject_value);
        mDailyInfo = requireView().findViewById(R.id.into_agree);
        mBtnStartText = requireView().findViewById(R.id.into_btn_pay_text);

        mCreditsOverview = requireView().findViewById(R.id.into_buy);
        // Credits label clicks go to the host through onCreditsClicked, even in states where
        // initData has hidden the label.
        mCreditsOverview.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mListener.onCreditsClicked();
            }
        });

        mDailyOverview = requireView().findViewById(R.id.into_overview);
        // Daily overview label clicks are forwarded to the host through onDailyOverview.
        mDailyOverview.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mListener.onDailyOverview();
            }
        });

        ConstraintLayout btnStart = requireView().findViewById(R.id.btn_pay);
        // The whole start button layout is clickable, not just its text, and it reports the type
        // this sheet was opened with.
        btnStart.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mListener.onStartComplete(mType);
            }
        });
    }

    /**
     * Changes only the start margin. Views whose layout params do not support margins are left as
     * they are.
     */
    private void setMarginStart(View view, int marginStart) {
        ViewGroup.LayoutParams params = view.getLayoutParams();

        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
            marginParams.setMarginStart(marginStart);
            // Needed so the changed margin takes effect on the next layout pass.
            view.requestLayout();
        }
    }

    /**
     * Builds a chat-type sheet. The values go into fragment arguments, which are kept when the
     * system recreates the fragment, and initData reads them back.
     */
    public static StartOverviewDialog startChat(int accountId) {
        Bundle args = new Bundle();
        args.putInt("type", TYPE_CHAT);
        args.putInt("accountId", accountId);

        StartOverviewDialog fragment = new StartOverviewDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a game-type sheet in the same way as startChat.
     */
    public static StartOverviewDialog startGame(int accountId) {
        Bundle args = new Bundle();
        args.putInt("type", TYPE_GAME);
        args.putInt("accountId", accountId);

        StartOverviewDialog fragment = new StartOverviewDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        if (context instanceof Activity) {
            // The host activity must implement onStartCompleteListener, or this cast throws
            // ClassCastException. A non-Activity context leaves mListener unset.
            mListener = (onStartCompleteListener) (Activity) context;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Must come before super.onCreateDialog, which builds the dialog with the theme set here.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);

        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // Both touching outside and the system cancel path close the sheet.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        // The back key dismisses the fragment, and returning true marks the key as handled.
        dialog.setOnKeyListener((keyDialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss();
                return true;
            }

            return false;
        });

        // The sheet container only exists once the dialog is shown, so expansion and the state
        // callback are set up here.
        dialog.setOnShowListener(shownDialog -> {
            FrameLayout bottomSheet = ((BottomSheetDialog) shownDialog).findViewById(com.google.android.material.R.id.design_bottom_sheet);

            if (bottomSheet != null) {
                // Opens fully expanded instead of in the default peek state.
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);

                BottomSheetBehavior.from(bottomSheet).addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                    @Override
                    public void onStateChanged(@NonNull View bottomSheet, int newState) {
                        // Any drag is pushed back to expanded, so the user cannot drag the sheet
                        // partly down; only a hide closes it.
                        if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                            BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                        }

                        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                            // Dismissing the fragment as well removes it from the fragment manager
                            // when the sheet is hidden.
                            dismiss();
                        }
                    }

                    @Override
                    public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                    }
                });
            }
        });

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The "preferenceTextSizeLarge" preference selects the large-text layout; both layouts
        // must contain every id that initViews looks up.
        return inflater.inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_bottom_sheet_starting_large : R.layout.into_bottom_sheet_starting, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Views are found first, then styled, then filled with data; initData fails if run before
     * initViews.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();

        initDrawables();

        initData();
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
    }

    /**
     * Implemented by the host activity. onStartComplete gets 0 for chat or 1 for game, and the
     * other two methods report taps on the overview and credits labels.
     */
    public interface onStartCompleteListener {

        void onStartComplete(int type);

        void onDailyOverview();

        void onCreditsClicked();

    }

}
