/*
 * Builds a drawer panel, shown and hidden through InputAwareLayout at a given height, offering
 * truth or dare buttons and two pop-up option sets: introduction choices and dice choices. Truth,
 * dare and dice picks are saved in Prefs and forwarded to a DareDelegate. Both option sets share
 * one overlay view that opens and closes with a circular reveal. The flags mIsDareOpen and
 * mIsDiceOpen tell the click handlers and closeOptions whether a set is open and which one.
 * setDelegate must be called before the user taps, and show recomputes the introduction reveal
 * centre after layout.
 */
package com.jalravio.media.camera.components;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.jalravio.R;
import com.jalravio.chat.components.InputAwareLayout;
import com.jalravio.media.camera.LayoutHelper;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.ViewUtil;
import com.jalravio.utils.views.OnSingleClickListener;

import io.codetail.animation.ViewAnimationUtils;

public class DareView extends FrameLayout implements InputAwareLayout.InputView {

    public static final String TAG = DareView.class.getSimpleName();

    /**
     * Receives the user's picks: onRequestTord gets 1 for truth or 2 for dare plus the saved
     * introduction option (default 1), and onDiceResult gets the zero-based dice option, 0 to 2.
     */
    public interface DareDelegate {
        void onRequestTord(int tordOption, int introductionOption);

        void onDiceResult(int msgId);
    }

    /**
     * Optional observer, notified at the end of show and hide; unlike the delegate it is
     * null-checked before each call.
     */
    public interface DareDrawerListener {
        void onDareShown();

        void onDareHidden();
    }

    private final TextView mIntroText;

    private final Button mIntroButton1;
    private final Button mIntroButton2;
    private final Button mIntroButton3;
    private final ImageButton mDice;
    /**
     * Single overlay shared by both option sets; it is made VISIBLE before every open or close
     * animation and set INVISIBLE only when a close finishes.
     */
    private final View mRevealView;

    private final Button mDiceButton1;
    private final Button mDiceButton2;
    private final Button mDiceButton3;

    /**
     * Used without a null check by the truth, dare and dice handlers, so it must be set before
     * those buttons can be tapped.
     */
    private DareDelegate mListener;
    /**
     * True from the start of either opening until the end of the closing reveal, so any tap on
     * either trigger in that window closes rather than opens.
     */
    private boolean mIsDareOpen;
    /**
     * Picks the centre and button set closeOptions uses: true means the dice set is open, false
     * the introduction set; cleared as soon as closing begins.
     */
    private boolean mIsDiceOpen;

    // Vertical origin of the introduction reveal, updated once the intro text is laid out
    private int mCy = AndroidUtilities.dp(30);

    private DareDrawerListener drawerListener;


    // region [Constructor]

    public DareView(Context context) {
        super(context);

        // Chooses one of four layouts from two preferences: large text (default off) and dark
        // theme (default on), so a fresh install gets the dark, normal-size layout. Inflating with
        // a null parent drops the root's layout params, which is why the view is added with
        // explicit MATCH_PARENT params at the end.
        View rootView = LayoutInflater.from(getContext()).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? Prefs.getBoolean("userChatDarkTheme", true) ? R.layout.view_item_dare_dark_large : R.layout.view_item_dare_large : Prefs.getBoolean("userChatDarkTheme", true) ? R.layout.view_item_dare_dark : R.layout.view_item_dare, null);
        mRevealView = ViewUtil.findById(rootView, R.id.into_dice_reveal);
        mIntroText = (TextView) ViewUtil.findById(rootView, R.id.into_introduction);
        mIntroButton1 = (Button) ViewUtil.findById(rootView, R.id.into_introduction_option_1);
        mIntroButton2 = (Button) ViewUtil.findById(rootView, R.id.into_introduction_option_2);
        mIntroButton3 = (Button) ViewUtil.findById(rootView, R.id.into_introduction_option_3);

        ImageButton truthButton = (ImageButton) ViewUtil.findById(rootView, R.id.into_btn_truth);
        truthButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Saves truth as 1 (dare saves 2) and passes the introduction option last saved by
                // the option buttons, or 1 if none was ever saved.
                Prefs.putInt("tordOption", 1);
                mListener.onRequestTord(1, Prefs.getInt("introductionOption", 1));
            }
        });

        ImageButton dareButton = (ImageButton) ViewUtil.findById(rootView, R.id.into_btn_dare);
        dareButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Prefs.putInt("tordOption", 2);
                mListener.onRequestTord(2, Prefs.getInt("introductionOption", 1));
            }
        });

        // Restores the saved introduction choice: 1 and 2 select their own text and button, while
        // 3 and 4 both select the third. Any other value leaves the layout's default text with no
        // button selected.
        int introOption = Prefs.getInt("introductionOption", 1);
        if (introOption == 1) {
            mIntroText.setText(getContext().getString(R.string.IntroOption1));
            mIntroButton1.setSelected(true);
        } else if (introOption == 2) {
            mIntroText.setText(getContext().getString(R.string.IntroOption2));
            mIntroButton2.setSelected(true);
        } else if (introOption == 3 || introOption == 4) {
            mIntroText.setText(getContext().getString(R.string.IntroOption3));
            mIntroButton3.setSelected(true);
        }

        mDiceButton1 = (Button) ViewUtil.findById(rootView, R.id.into_dice_option_1);
        mDiceButton2 = (Button) ViewUtil.findById(rootView, R.id.into_dice_option_2);
        mDiceButton3 = (Button) ViewUtil.findById(rootView, R.id.into_dice_option_3);

        // A single listener handles all six option buttons by checking the view id.
        mDiceButton1.setOnClickListener(listener);
        mDiceButton2.setOnClickListener(listener);
        mDiceButton3.setOnClickListener(listener);

        mIntroButton1.setOnClickListener(listener);
        mIntroButton2.setOnClickListener(listener);
        mIntroButton3.setOnClickListener(listener);

        final ConstraintLayout introductionWrapper = (ConstraintLayout) ViewUtil.findById(rootView, R.id.into_introduction_holder);
        // First tap opens the introduction set with an expanding reveal; a tap while anything is
        // open closes instead.
        introductionWrapper.setOnClickListener(v -> {

            if (mIsDareOpen) {
                closeOptions();
                return;
            }
            mIsDareOpen = true;

            mRevealView.setVisibility(View.VISIBLE);

            // Horizontal centre of the overlay in parent coordinates, with cy from mCy, which
            // keeps its dp(30) default until show has measured the intro text.
            int cx = (mRevealView.getLeft() + mRevealView.getRight()) / 2;
            int cy = mCy;

            // Distance from the centre to the farthest corner, so the circle covers the whole
            // overlay. Example: width 1080, cx 540, height 600, cy 70 gives hypot(540, 530) ≈ 757.
            float finalRadius = (float) Math.hypot(Math.max(cx, mRevealView.getWidth() - cx), Math.max(cy, mRevealView.getHeight() - cy));

            Animator circularReveal = ViewAnimationUtils.createCircularReveal(mRevealView, cx, cy, 0f, finalRadius);
            circularReveal.setInterpolator(new AccelerateDecelerateInterpolator());
            circularReveal.setDuration(220L);

            circularReveal.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // All three buttons start at alpha 0 and scale 0.6 at the same moment. The
                    // 100, 150 and 200 ms durations make them finish one after another.
                    mIntroButton1.setVisibility(View.VISIBLE);
                    mIntroButton1.setAlpha(0);
                    mIntroButton1.setScaleX(0.6f);
                    mIntroButton1.setScaleY(0.6f);
                    mIntroButton1.animate()
                            .alpha(1)
                            .scaleX(1)
                            .scaleY(1)
                            .setDuration(100)
                            .start();

                    mIntroButton2.setVisibility(View.VISIBLE);
                    mIntroButton2.setAlpha(0);
                    mIntroButton2.setScaleX(0.6f);
                    mIntroButton2.setScaleY(0.6f);
                    mIntroButton2.animate()
                            .alpha(1)
                            .scaleX(1)
                            .scaleY(1)
                            .setDuration(150)
                            .start();

                    mIntroButton3.setVisibility(View.VISIBLE);
                    mIntroButton3.setAlpha(0);
                    mIntroButton3.setScaleX(0.6f);
                    mIntroButton3.setScaleY(0.6f);
                    mIntroButton3.animate()
                            .alpha(1)
                            .scaleX(1)
                            .scaleY(1)
                            .setDuration(200)
                            .start();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });

            circularReveal.start();
        });

        mDice = (ImageButton) ViewUtil.findById(rootView, R.id.into_dice);
        mDice.setOnClickListener(v -> {

            // Same open or close toggle as the introduction holder, but it also sets mIsDiceOpen
            // so closeOptions uses the dice centre and buttons.
            if (mIsDareOpen) {
                closeOptions();
                return;
            }
            mIsDareOpen = true;
            mIsDiceOpen = true;

            mRevealView.setVisibility(View.VISIBLE);

            // Reveal grows from a fixed point near the top-left. At density 3 that is 60 px; with
            // a 1080 by 600 overlay the radius is hypot(1020, 540) ≈ 1154.
            int cx = AndroidUtilities.dp(20);
            int cy = AndroidUtilities.dp(20);

            float finalRadius = (float) Math.hypot(Math.max(cx, mRevealView.getWidth() - cx), Math.max(cy, mRevealView.getHeight() - cy));

            Animator circularReveal = ViewAnimationUtils.createCircularReveal(mRevealView, cx, cy, 0f, finalRadius);
            circularReveal.setInterpolator(new AccelerateDecelerateInterpolator());
            circularReveal.setDuration(220L);

            circularReveal.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // If closeOptions ran before this reveal finished, mIsDiceOpen is already
                    // false, and the dice buttons are not slid in.
                    if (!mIsDiceOpen) {
                        return;
                    }
                    Animation anim1 = AnimationUtils.loadAnimation(context, R.anim.into_dice_slide_left_in_1);
                    mDiceButton1.setVisibility(View.VISIBLE);
                    mDiceButton1.setAnimation(anim1);

                    Animation anim2 = AnimationUtils.loadAnimation(context, R.anim.into_dice_slide_left_in_2);
                    mDiceButton2.setVisibility(View.VISIBLE);
                    mDiceButton2.setAnimation(anim2);

                    Animation anim3 = AnimationUtils.loadAnimation(context, R.anim.into_dice_slide_left_in_3);
                    mDiceButton3.setVisibility(View.VISIBLE);
                    mDiceButton3.setAnimation(anim3);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });

            circularReveal.start();
        });

        // Two separate drawable instances are created because a Drawable holds a single state and
        // callback, so each view needs its own.
        Drawable selected = Theme.createSimpleSelectorRoundRectDrawable(AndroidUtilities.dp(5), ContextCompat.getColor(getContext(), R.color.transparent), ContextCompat.getColor(getContext(), R.color.into_grey_50));
        Drawable holderSelected = Theme.createSimpleSelectorRoundRectDrawable(AndroidUtilities.dp(5), ContextCompat.getColor(getContext(), R.color.transparent), ContextCompat.getColor(getContext(), R.color.into_grey_50));

        mDice.setBackground(selected);
        introductionWrapper.setBackground(holderSelected);

        this.addView(rootView, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    // endregion

    private void dismiss() {
        // The 80 ms delay lets the tapped button draw its selected state before closeOptions hides
        // the buttons.
        AndroidUtilities.runOnUIThread(this::closeOptions, 80L);
    }

    public void closeOptions() {
        int cx;
        int cy;
        boolean isDice = false;
        // The overlay must be visible for the shrinking reveal to show, since it starts at full
        // radius.
        mRevealView.setVisibility(View.VISIBLE);

        // The open panel is detected by the dice open flag. The closing circle must use
        // the same centre the opening used, so these branches mirror the two click handlers.
        if (mIsDiceOpen) {
            mIsDiceOpen = false;
            cx = AndroidUtilities.dp(20);
            cy = AndroidUtilities.dp(20);
            mDiceButton1.setVisibility(View.GONE);
            mDiceButton2.setVisibility(View.GONE);
            mDiceButton3.setVisibility(View.GONE);

            // Selection is read before it is cleared, so the dice roll plays only when the close
            // follows a dice option tap, not a second tap on the dice.
            if (mDiceButton1.isSelected() || mDiceButton2.isSelected() || mDiceButton3.isSelected()) {
                isDice = true;
            }
            mDiceButton1.setSelected(false);
            mDiceButton2.setSelected(false);
            mDiceButton3.setSelected(false);
        } else {
            // Mirrors the introduction opening centre, so the circle shrinks back to where it grew
            // from. It uses the current mCy, which may differ from the opening value if show ran
            // in between.
            cx = (mRevealView.getLeft() + mRevealView.getRight()) / 2;
            cy = mCy;
            mIntroButton1.setVisibility(View.GONE);
            mIntroButton2.setVisibility(View.GONE);
            mIntroButton3.setVisibility(View.GONE);
        }

        // Same farthest-corner radius as opening, animated from full size down to 0 to hide the
        // overlay.
        float finalRadius = (float) Math.hypot(Math.max(cx, mRevealView.getWidth() - cx), Math.max(cy, mRevealView.getHeight() - cy));

        Animator circularReveal = ViewAnimationUtils.createCircularReveal(mRevealView, cx, cy, finalRadius, 0f);
        circularReveal.setInterpolator(new AccelerateDecelerateInterpolator());
        circularReveal.setDuration(220L);
        circularReveal.start();

        final boolean finalIsDice = isDice;
        circularReveal.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // Only here does mIsDareOpen become false, so taps during the 220 ms close call
                // closeOptions again rather than reopening.
                mRevealView.setVisibility(View.INVISIBLE);
                mIsDareOpen = false;

                // Plays the roll animation on the dice button once the overlay is gone.
                if (finalIsDice) {
                    Animation animation1 = AnimationUtils.loadAnimation(getContext(), R.anim.anim_rolll_dice);
                    mDice.startAnimation(animation1);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    // region [Private]

    public OnClickListener listener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dice options are saved as 1 to 3 but reported zero-based: option 2 saves diceOption
            // 2 and calls onDiceResult(1).
            if (v.getId() == R.id.into_dice_option_1) {
                v.setSelected(true);
                Prefs.putInt("diceOption", 1);
                mListener.onDiceResult(0);
            } else if (v.getId() == R.id.into_dice_option_2) {
                v.setSelected(true);
                Prefs.putInt("diceOption", 2);
                mListener.onDiceResult(1);
            } else if (v.getId() == R.id.into_dice_option_3) {
                v.setSelected(true);
                Prefs.putInt("diceOption", 3);
                mListener.onDiceResult(2);
            } else if (v.getId() == R.id.into_introduction_option_1) {
                // Introduction buttons act as a radio group: the tapped one is selected, the other
                // two cleared, and the text and saved option updated. These buttons do not call
                // the delegate; the option is read later by truth or dare.
                v.setSelected(true);
                mIntroButton2.setSelected(false);
                mIntroButton3.setSelected(false);
                mIntroText.setText(getContext().getString(R.string.IntroOption1));
                Prefs.putInt("introductionOption", 1);
            } else if (v.getId() == R.id.into_introduction_option_2) {
                v.setSelected(true);
                mIntroButton1.setSelected(false);
                mIntroButton3.setSelected(false);
                mIntroText.setText(getContext().getString(R.string.IntroOption2));
                Prefs.putInt("introductionOption", 2);
            } else if (v.getId() == R.id.into_introduction_option_3) {
                v.setSelected(true);
                mIntroButton1.setSelected(false);
                mIntroButton2.setSelected(false);
                mIntroText.setText(getContext().getString(R.string.IntroOption3));
                Prefs.putInt("introductionOption", 3);
            }

            // Every option tap, dice or introduction, ends by closing the open set after the short
            // delay.
            dismiss();
        }
    };

    // endregion

    public void setDelegate(DareDelegate delegate) {
        mListener = delegate;
    }

    public boolean isOpen() {
        return mIsDareOpen;
    }

    // region [InputAwareLayout.InputView]

    @Override
    public void show(int height, boolean immediate) {
        // getLayoutParams is used directly, so the view must already have layout params, for
        // example from being added to a parent, before show is called. The immediate flag is not
        // read.
        final ViewGroup.LayoutParams params = getLayoutParams();
        params.height = height;
        Log.w("EmojiView", "showing emoji drawer with height " + params.height);
        setLayoutParams(params);

        setVisibility(VISIBLE);

        // The listener removes itself on its first call, so each show measures once, after the
        // next layout pass places the text.
        mIntroText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mIntroText.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                Rect bounds = new Rect();
                // getGlobalVisibleRect then overwrites bounds, so the values below are in window
                // coordinates.
                mIntroText.getLocalVisibleRect(bounds);

                mIntroText.getGlobalVisibleRect(bounds);

                int screenHeight = AndroidUtilities.displaySize.y;
                int heightView = bounds.height();
                int heightKeyBoard = height;
                int heightViewInScreen = bounds.top;
                // Screen height minus the drawer height, used as the drawer's top on screen.
                int left = screenHeight - heightKeyBoard;

                // Intro text top minus that value, minus half the text height. Example: screen
                // 2000, drawer 800, so left is 1200; text top 1300 and height 60 give mCy = 1300 -
                // 1200 - 30 = 70.
                mCy = bounds.top - left - Math.round(bounds.height() / 2.0f);

                Log.d(TAG, "screenHeight  :" + screenHeight);
                Log.d(TAG, "heightView  :" + heightView);
                Log.d(TAG, "heightKeyBoard  :" + heightKeyBoard);
                Log.d(TAG, "heightViewInScreen  :" + heightViewInScreen);
                Log.d(TAG, "left  :" + left);
                Log.d(TAG, "mCy  :" + mCy);
                Log.d("WIDTH        :", String.valueOf(bounds.width()));
                Log.d("HEIGHT       :", String.valueOf(bounds.height()));
                Log.d("left         :", String.valueOf(bounds.left));
                Log.d("right        :", String.valueOf(bounds.right));
                Log.d("top          :", String.valueOf(bounds.top));
                Log.d("mCy          :", String.valueOf(mCy));
            }
        });

        if (drawerListener != null) {
            drawerListener.onDareShown();
        }
    }

    @Override
    public void hide(boolean immediate) {
        // Hiding only changes visibility; any open option set and its flags stay as they were.
        setVisibility(GONE);

        if (drawerListener != null) {
            drawerListener.onDareHidden();
        }
    }

    @Override
    public boolean isShowing() {
        // Returns false whatever show or hide last did.
        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    // endregion

    public void setDareDrawerListener(DareDrawerListener mDrawerListener) {
        // Passing null stops the shown and hidden notifications, since both are null-checked.
        drawerListener = mDrawerListener;
    }
}
