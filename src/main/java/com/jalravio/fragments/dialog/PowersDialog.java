/*
 * Shows a modal offer dialog for one numbered power type. It fills the title, description, icon
 * and two buttons from that type and from counters and timeouts kept in Prefs, and reports button
 * presses to the host activity. A newInstance factory puts the type, plus an optional url,
 * username or list position, into the arguments; onViewCreated reads them before its switch on the
 * type builds the view. The credits button goes through onCoinsClicked, which either sends the
 * host to the store or calls onPowerComplete with action 1, while the other button reports action
 * 2. Types with a pending timeout start one CountDownTimer that rewrites a text each second, type
 * 0 also runs a repeating Handler cycle of fade animations, and onDestroy stops both.
 */
package com.jalravio.fragments.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.jalravio.R;
import com.jalravio.media.camera.components.BackupImageView;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.typeface.SpannableBuilder;
import com.jalravio.utils.views.GradientButton;
import com.jalravio.utils.views.OnSingleClickListener;

import java.util.concurrent.TimeUnit;

public class PowersDialog extends DialogFragment {

    public static final String TAG = "PowersDialog";

    /**
     * Host activity callback, set in onAttach and cleared in onDetach; both button paths call
     * through it, so they rely on it being set while the dialog is shown.
     */
    private OnCompleteListener mListener;

    /**
     * mType selects the branch in onViewCreated and the price in onCoinsClicked; mTopPosition
     * stays -1 unless the arguments hold a position, and it is passed back unchanged in every
     * onPowerComplete call.
     */
    private int mType, mTopPosition = -1, color_2 = 0;
    /**
     * Filled from the arguments only when the key is present, otherwise null: mUrl feeds the
     * avatar in type 0 and mUsername the read-receipt texts in type 6.
     */
    private String mUrl, mUsername;

    private AppCompatImageView mBgMask;
    private TextView mTitle, mDesc, mPersonalityText;
    private Button mBtnCredits;

    /**
     * Holds the one timer started for the current type so onDestroy can cancel it; each init
     * method overwrites this field.
     */
    private CountDownTimer mCountDownTimer;

    private BackupImageView mProfileImage;

    private AppCompatImageView mMaskIcon;
    private View mMaskCircle;

    /**
     * Created in onViewCreated; it posts the type 0 rotation runnable and has all its callbacks
     * removed in onDestroy.
     */
    private Handler mHandler;

    /**
     * Starts at -1 so the first cycle's (index + 1) % 4 gives 0, after which the cycle runs 1, 2,
     * 3, 0 and so on.
     */
    private int currentImageIndex = -1;

    /**
     * Mask icons here and circle backgrounds in bgDrawables share one index; the index is taken
     * modulo this array's length and then used in both, so the two arrays must keep the same
     * length.
     */
    private final int[] imageResources = {
            R.drawable.into_ic_masked_standard_0,
            R.drawable.into_ic_masked_standard_1,
            R.drawable.into_ic_masked_standard_2,
            R.drawable.into_ic_masked_standard_3
    };

    private final int[] bgDrawables = {
            R.drawable.bg_circle_1,
            R.drawable.bg_circle_2,
            R.drawable.bg_circle_3,
            R.drawable.bg_circle_4
    };

    /**
     * One rotation step of the type 0 dialog: it starts the three fade swaps together and re-posts
     * itself every 4000 ms. Each swap takes a 1500 ms delay plus two 500 ms fades, 2500 ms in all,
     * so it ends before the next step begins.
     */
    private final Runnable updateImageRunnable = new Runnable() {
        @Override
        public void run() {
            // All three calls read currentImageIndex before any fade ends, so they compute the
            // same next index, and each end callback stores that same value.
            updateImage();
            updateBorder();
            updateDescription();
            // Re-queues this same runnable, so the cycle only stops when onDestroy removes the
            // Handler's callbacks.
            mHandler.postDelayed(this, 4000);
        }
    };

    /**
     * Reports action 2 for the second button, with no coin check, whatever the type.
     */
    private void onGetJalraVioPlusClicked() {

        mListener.onPowerComplete(mType, 2, mTopPosition);

    }

    private void onCoinsClicked() {

        // Types 10 and 11 skip the coin check and complete with action 1 at once.
        if (mType == 10 || mType == 11) {
            mListener.onPowerComplete(mType, 1, mTopPosition);
        } else {

            // Price per type; a type not listed, such as 12, keeps requiredCoins at 0 and passes
            // the check below whenever the stored coin count is zero or more. This method only
            // compares counts and deducts nothing itself.
            int userCoins = Prefs.getInt("userCoins", 0), requiredCoins = 0;

            if (mType == 0) {
                requiredCoins = 2;
            } else if (mType == 1 || mType == 2) {
                requiredCoins = 3;
            } else if (mType == 6) {
                requiredCoins = 4;
            } else if (mType == 3 || mType == 9) {
                requiredCoins = 5;
            } else if (mType == 4 || mType == 5) {
                requiredCoins = 10;
            } else if (mType == 8) {
                requiredCoins = 50;
            }


            // Type 9 with a stored preferencesSwipeTypeCount2 below 3 completes without its 5
            // coins; onViewCreated shows the ad button text for the same condition.
            if (mType == 9 && Prefs.getInt("preferencesSwipeTypeCount2", 0) < 3) {
                mListener.onPowerComplete(mType, 1, mTopPosition);
                return;
            }

            // Example: type 4 needs 10 coins; with 7 stored the host opens the store and a toast
            // shows, with 10 or more it completes with action 1.
            if (userCoins < requiredCoins) {
                mListener.onOpenStore();
                Toast.makeText(requireContext(), R.string.into_toast_not_enough_coins, Toast.LENGTH_SHORT).show();
            } else mListener.onPowerComplete(mType, 1, mTopPosition);


        }

    }

    /**
     * Puts the boost time left on the credits button, refreshed once a second. When it ends, it
     * restores the title and button text and re-enables the button that onViewCreated disabled.
     */
    private void initCountDownTimer(long maxTimeMs) {

        mCountDownTimer = new CountDownTimer(maxTimeMs, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                //Convert milliseconds into days, hours, minutes and seconds
                long days = TimeUnit.MILLISECONDS.toDays(millisUntilFinished);
                // Each step strips the whole units already taken: 90061000 ms gives 1 day, the
                // 3661000 left give 1 hour, then 61000 give 1 minute and 1000 give 1 second, so
                // the text reads 1d 1h 1m 1s.
                long difference = (millisUntilFinished - TimeUnit.DAYS.toMillis(days));
                long hours = TimeUnit.MILLISECONDS.toHours(difference);
                difference = (difference - TimeUnit.HOURS.toMillis(hours));
                long minutes = TimeUnit.MILLISECONDS.toMinutes(difference);
                difference = (difference - TimeUnit.MINUTES.toMillis(minutes));
                long seconds = TimeUnit.MILLISECONDS.toSeconds(difference);

                StringBuilder builder = new StringBuilder();

                // Zero days, hours and minutes are left out, while seconds are always appended.
                if (days != 0) {
                    builder.append(days).append("d ");
                }
                if (hours != 0) {
                    builder.append(hours).append("h ");
                }
                if (minutes != 0) {
                    builder.append(minutes).append("m ");
                }
                // Example: 3600000 ms gives 1h 0s, and 45000 ms gives 45s.
                builder.append(seconds).append("s");

                mBtnCredits.setText(builder.toString());
            }

            @Override
            public void onFinish() {
                mTitle.setText(getString(R.string.into_fragment_profile_boosts_title));
                mBtnCredits.setText(getString(R.string.into_view_one_time_boosts));
                // Undoes the disabled, 0.6 alpha state set in onViewCreated while a boost runs.
                mBtnCredits.setEnabled(true);
                mBtnCredits.setAlpha(1.0f);
            }

        }.start();

    }

    /**
     * Counts down the limited read-receipt offer into mPersonalityText through a format string.
     * When it ends, it drops the stored read count, hides that text and switches the description
     * and button to the texts onViewCreated uses for a zero count.
     */
    private void initCountDownTimerReadRecipient(long maxTimeMs) {

        mCountDownTimer = new CountDownTimer(maxTimeMs, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                //Convert milliseconds into days, hours, minutes and seconds
                long days = TimeUnit.MILLISECONDS.toDays(millisUntilFinished);
                long difference = (millisUntilFinished - TimeUnit.DAYS.toMillis(days));
                long hours = TimeUnit.MILLISECONDS.toHours(difference);
                difference = (difference - TimeUnit.HOURS.toMillis(hours));
                long minutes = TimeUnit.MILLISECONDS.toMinutes(difference);
                difference = (difference - TimeUnit.MINUTES.toMillis(minutes));
                long seconds = TimeUnit.MILLISECONDS.toSeconds(difference);

                StringBuilder builder = new StringBuilder();

                if (days != 0) {
                    builder.append(days).append("d ");
                }
                if (hours != 0) {
                    builder.append(hours).append("h ");
                }
                if (minutes != 0) {
                    builder.append(minutes).append("m ");
                }
                builder.append(seconds).append("s");

                mPersonalityText.setText(getString(R.string.into_fragment_profile_read_recipient_count_down, builder.toString()));
            }

            @Override
            public void onFinish() {
                Prefs.remove("preferenceReadRecipientsCount");
                mPersonalityText.setVisibility(View.GONE);
                mDesc.setText(getString(R.string.into_fragment_profile_recipients_desc2, mUsername));
                mBtnCredits.setText(getString(R.string.into_view_one_time_swipe_again_ad));
            }

        }.start();

    }

    /**
     * Writes the time until the next single visitor access into the description each second, and
     * puts back the plain description when the wait ends.
     */
    private void initCountDownTimerSingleVisits(long maxTimeMs) {

        mCountDownTimer = new CountDownTimer(maxTimeMs, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                //Convert milliseconds into days, hours, minutes and seconds
                long days = TimeUnit.MILLISECONDS.toDays(millisUntilFinished);
                long difference = (millisUntilFinished - TimeUnit.DAYS.toMillis(days));
                long hours = TimeUnit.MILLISECONDS.toHours(difference);
                difference = (difference - TimeUnit.HOURS.toMillis(hours));
                long minutes = TimeUnit.MILLISECONDS.toMinutes(difference);
                difference = (difference - TimeUnit.MINUTES.toMillis(minutes));
                long seconds = TimeUnit.MILLISECONDS.toSeconds(difference);

                StringBuilder builder = new StringBuilder();

                if (days != 0) {
                    builder.append(days).append("d ");
                }
                if (hours != 0) {
                    builder.append(hours).append("h ");
                }
                if (minutes != 0) {
                    builder.append(minutes).append("m ");
                }
                builder.append(seconds).append("s");

                mDesc.setText(getString(R.string.into_fragment_profile_visitor_access_desc2, builder.toString()));
            }

            @Override
            public void onFinish() {
                mDesc.setText(getString(R.string.into_fragment_profile_visitor_access_desc));
            }

        }.start();

    }

    /**
     * Works like the visitor timer but with the admirer strings; it is started for type 12.
     */
    private void initCountDownTimerSingleAdmirer(long maxTimeMs) {

        mCountDownTimer = new CountDownTimer(maxTimeMs, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                //Convert milliseconds into days, hours, minutes and seconds
                long days = TimeUnit.MILLISECONDS.toDays(millisUntilFinished);
                long difference = (millisUntilFinished - TimeUnit.DAYS.toMillis(days));
                long hours = TimeUnit.MILLISECONDS.toHours(difference);
                difference = (difference - TimeUnit.HOURS.toMillis(hours));
                long minutes = TimeUnit.MILLISECONDS.toMinutes(difference);
                difference = (difference - TimeUnit.MINUTES.toMillis(minutes));
                long seconds = TimeUnit.MILLISECONDS.toSeconds(difference);

                StringBuilder builder = new StringBuilder();

                if (days != 0) {
                    builder.append(days).append("d ");
                }
                if (hours != 0) {
                    builder.append(hours).append("h ");
                }
                if (minutes != 0) {
                    builder.append(minutes).append("m ");
                }
                builder.append(seconds).append("s");

                mDesc.setText(getString(R.string.into_fragment_profile_admirers_access_desc2, builder.toString()));
            }

            @Override
            public void onFinish() {
                mDesc.setText(getString(R.string.into_fragment_profile_admirers_access_desc));
            }

        }.start();

    }

    /**
     * Keeps the type 9 description current. Each tick re-reads preferencesSwipeTypeCount2, so the
     * ad or plain wording follows that count while the dialog is open, and on finish a third text
     * replaces it.
     */
    private void initCountDownTimerNoMoreSwipes(long maxTimeMs) {

        mCountDownTimer = new CountDownTimer(maxTimeMs, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                //Convert milliseconds into days, hours, minutes and seconds
                long days = TimeUnit.MILLISECONDS.toDays(millisUntilFinished);
                long difference = (millisUntilFinished - TimeUnit.DAYS.toMillis(days));
                long hours = TimeUnit.MILLISECONDS.toHours(difference);
                difference = (difference - TimeUnit.HOURS.toMillis(hours));
                long minutes = TimeUnit.MILLISECONDS.toMinutes(difference);
                difference = (difference - TimeUnit.MINUTES.toMillis(minutes));
                long seconds = TimeUnit.MILLISECONDS.toSeconds(difference);

                StringBuilder builder = new StringBuilder();

                if (days != 0) {
                    builder.append(days).append("d ");
                }
                if (hours != 0) {
                    builder.append(hours).append("h ");
                }
                if (minutes != 0) {
                    builder.append(minutes).append("m ");
                }
                builder.append(seconds).append("s");

                mDesc.setText(
                        getString(Prefs.getInt("preferencesSwipeTypeCount2", 0) < 3 ?
                                R.string.into_fragment_profile_no_more_swipes_desc_ad : R.string.into_fragment_profile_no_more_swipes_desc,
                                builder.toString()));
            }

            @Override
            public void onFinish() {
                mDesc.setText(getString(R.string.into_fragment_profile_no_more_swipes_desc_ad_2));
            }

        }.start();

    }

    /**
     * Type only; onViewCreated then leaves mTopPosition at -1, and the url and username stay null.
     */
    public static PowersDialog newInstance(int type) {
        PowersDialog fragment = new PowersDialog();

        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Stores the type and url; the url is what type 0 loads into the avatar.
     */
    public static PowersDialog newInstance(int type, String url, boolean isPremium) {
        PowersDialog fragment = new PowersDialog();

        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("url", url);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The username fills the read-receipt description of type 6.
     */
    public static PowersDialog newInstance(int type, String username) {
        PowersDialog fragment = new PowersDialog();

        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("username", username);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The position comes back unchanged as the third argument of onPowerComplete.
     */
    public static PowersDialog newInstance(int type, String url, int topPosition) {
        PowersDialog fragment = new PowersDialog();

        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putInt("position", topPosition);
        args.putString("url", url);
        fragment.setArguments(args);

        return fragment;
    }

    public static PowersDialog newInstance(int type, int topPosition) {
        PowersDialog fragment = new PowersDialog();

        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putInt("position", topPosition);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Fades the mask icon out after 1500 ms, swaps both the icon and the circle background to the
     * next index, then fades the icon back in over 500 ms.
     */
    private void updateImage() {
        // With currentImageIndex 3 this gives (3 + 1) % 4 = 0, which wraps back to the first
        // image.
        final int nextImageIndex = (currentImageIndex + 1) % imageResources.length;

        // Animate alpha from 1 to 0
        ObjectAnimator fadeOutAnimator = ObjectAnimator.ofFloat(mMaskIcon, View.ALPHA, 1f, 0f);
        fadeOutAnimator.setDuration(500);  // Duration of animation
        fadeOutAnimator.setStartDelay(1500);  // Wait 1.5 seconds before starting animation
        fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // The fade can end after the fragment is detached; requireContext would then
                // throw, so the swap is skipped.
                if (getContext() == null) return;

                mMaskIcon.setImageResource(imageResources[nextImageIndex]);
                // The background is taken at the same index as the icon, so each icon gets its
                // paired circle.
                mMaskCircle.setBackground(ContextCompat.getDrawable(requireContext(), bgDrawables[nextImageIndex]));

                currentImageIndex = nextImageIndex;

                // Animate alpha from 0 to 1
                ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat(mMaskIcon, View.ALPHA, 0f, 1f);
                fadeInAnimator.setDuration(500);  // Duration of animation
                fadeInAnimator.start();
            }
        });
        fadeOutAnimator.start();
    }

    /**
     * Runs the same timed fade on the circle view so it fades together with the icon; its end sets
     * the same background that updateImage sets.
     */
    private void updateBorder() {
        final int nextImageIndex = (currentImageIndex + 1) % imageResources.length;

        // Animate alpha from 1 to 0
        ObjectAnimator fadeOutAnimator = ObjectAnimator.ofFloat(mMaskCircle, View.ALPHA, 1f, 0f);
        fadeOutAnimator.setDuration(500);  // Duration of animation
        fadeOutAnimator.setStartDelay(1500);  // Wait 1.5 seconds before starting animation
        fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                if (getContext() == null) return;

                mMaskCircle.setBackground(ContextCompat.getDrawable(requireContext(), bgDrawables[nextImageIndex]));

                currentImageIndex = nextImageIndex;

                // Animate alpha from 0 to 1
                ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat(mMaskCircle, View.ALPHA, 0f, 1f);
                fadeInAnimator.setDuration(500);  // Duration of animation
                fadeInAnimator.start();
            }
        });
        fadeOutAnimator.start();
    }

    /**
     * Fades the description in step with the icon and rewrites it through setVibeText for the new
     * index.
     */
    private void updateDescription() {
        final int nextImageIndex = (currentImageIndex + 1) % imageResources.length;

        // Animate alpha from 1 to 0
        ObjectAnimator fadeOutAnimator = ObjectAnimator.ofFloat(mDesc, View.ALPHA, 1f, 0f);
        fadeOutAnimator.setDuration(500);  // Duration of animation
        fadeOutAnimator.setStartDelay(1500);  // Wait 1.5 seconds before starting animation
        fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                if (getContext() == null) return;

                setVibeText(nextImageIndex);
                currentImageIndex = nextImageIndex;

                // Animate alpha from 0 to 1
                ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat(mDesc, View.ALPHA, 0f, 1f);
                fadeInAnimator.setDuration(500);  // Duration of animation
                fadeInAnimator.start();
            }
        });
        fadeOutAnimator.start();
    }

    /**
     * Builds the description as a white regular phrase followed by a hashtag in an index-specific
     * color and semibold font. Indexes 0 to 2 pick their own phrase, color and hashtag, and any
     * other index gets the fourth set.
     */
    private void setVibeText(int nextIndex) {

        SpannableBuilder builder = new SpannableBuilder(requireActivity());

        int baseTextSize = 14, mediumTextSize = 15;
        // Phone size is 14 dp, or 15 dp with the large-text setting; tablet options 1 and 2 both
        // raise it to 18 dp, or 19 dp with large text.
        int textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? mediumTextSize : baseTextSize);

        if (AndroidUtilities.getTabletOption() == 1) textSize =
                AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 19 : 18);
        if (AndroidUtilities.getTabletOption() == 2)
            textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 19 : 18);

        builder.createStyle()
                .setDpSize(textSize)
                .setFont("fonts/Poppins-Regular.ttf")
                .setColor(ContextCompat.getColor(requireContext(), R.color.white))
                .apply();

        builder.append(getString(nextIndex == 0 ? R.string.into_mask_phrase_1 :
                nextIndex == 1 ? R.string.into_mask_phrase_2 :
                        nextIndex == 2 ? R.string.into_mask_phrase_3 : R.string.into_mask_phrase_4));
        builder.append(" ");

        // Ends the first style so that the hashtag gets only the style created next.
        builder.clearStyle();

        int color;

        if (nextIndex == 0) {
            color = R.color.into_mask_color_1;
        } else if (nextIndex == 1) {
            color = R.color.into_mask_color_2;
        } else if (nextIndex == 2) {
            color = R.color.into_mask_color_3;
        } else color = R.color.into_mask_color_4;

        builder.createStyle()
                .setDpSize(textSize)
                .setFont("fonts/Poppins-SemiBold.ttf")
                .setColor(ContextCompat.getColor(requireContext(), color))
                .apply();

        builder.append(getString(nextIndex == 0 ? R.string.into_mask_hashtag_1 :
                nextIndex == 1 ? R.string.into_mask_hashtag_2 :
                        nextIndex == 2 ? R.string.into_mask_hashtag_3 : R.string.into_mask_hashtag_4));


        mDesc.setText(builder.build());
    }

    /**
     * Sets the window's enter and exit animation style once the dialog window exists.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Dialog dialog = getDialog();

        if (dialog != null && dialog.getWindow() != null) {
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();

            params.windowAnimations = R.style.DialogAnimation;
        }
    }

    /**
     * The host activity must implement OnCompleteListener, or this cast throws ClassCastException;
     * a context that is not an Activity leaves the listener unset.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        if (context instanceof Activity) {
            mListener = (OnCompleteListener) context;
        }
    }

    /**
     * Uses the CustomDialog theme, and a back press dismisses the dialog.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new Dialog(requireActivity(), R.style.CustomDialog) {
            @Override
            public void onBackPressed() {
                dismiss();
            }
        };
    }

    /**
     * Picks the large layout when the large-text setting is on; setVibeText and the margin step in
     * onViewCreated read the same setting.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ?
                R.layout.into_view_powers_dialog_large : R.layout.into_view_powers_dialog, container);
    }

    /**
     * Removing the Handler's callbacks stops the rotation runnable from re-posting, and cancelling
     * the timer keeps later ticks from writing into views after destruction.
     */
    @Override
    public void onDestroy() {
        if (mMaskIcon != null) {
            mMaskIcon.clearAnimation();
        }

        if (mMaskCircle != null) {
            mMaskCircle.clearAnimation();
        }

        if (mDesc != null) {
            mDesc.clearAnimation();
        }

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }

        super.onDestroy();
    }

    @Override
    public void onDetach() {
        mListener = null;
        super.onDetach();
    }

    /**
     * Clears the window background so that nothing is drawn behind the inflated layout.
     */
    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();

        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * Reads the arguments, sizes the card, then sets up the views for the type in one switch. The
     * second button's gradient and listener are set after the switch, so they apply whatever the
     * type.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getArguments() != null) {

            if (getArguments().containsKey("position")) {
                mTopPosition = getArguments().getInt("position");
            }

            // A missing type reads as 0, the animated vibe branch.
            mType = getArguments().getInt("type");

            if (getArguments().containsKey("username")) {
                mUsername = getArguments().getString("username");
            }

            if (getArguments().containsKey("url")) {
                mUrl = getArguments().getString("url");
            }
        }

        // Get the root RelativeLayout
        RelativeLayout rootLayout = view.findViewById(R.id.into_root_dialog);

        // Set clipChildren and clipToPadding to false on the inflated view to allow children to extend into the margins
        ViewGroup rootView = (ViewGroup) view;
        // Turning clipping off on the root lets children draw outside its padded area.
        rootView.setClipChildren(false);
        rootView.setClipToPadding(false);

        // Define the percentage of the screen height to use as margin (11% or 13%)
        float marginPercentage = Prefs.getBoolean("preferenceTextSizeLarge", false) ? 0.11f : 0.13f;

        // Calculate the margin size based on the screen height
        int marginSize = Math.round(AndroidUtilities.displaySize.y * marginPercentage);

        // Create new layout params for the rootLayout
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        // Set the calculated margin to the layout params
        params.setMargins(0, marginSize, 0, marginSize);  // left, top, right, bottom

        // Apply the layout params to the rootLayout
        rootLayout.setLayoutParams(params);

        // The new params give a top and bottom margin of screen height times 0.13, or 0.11 with
        // large text: on a 2000 px tall screen that is 260 px, or 220 px, on each side. They take
        // effect on the layout pass requested here.
        rootLayout.requestLayout();

        // A Handler built this way binds to the looper of the calling thread, here the main
        // thread, so the runnable's view changes run there.
        mHandler = new Handler();

        AppCompatImageView mCrossImage = view.findViewById(R.id.into_like);
        mBgMask = view.findViewById(R.id.into_like_color);

        mProfileImage = view.findViewById(R.id.into_profile);

        // The avatar corner radius grows with the tablet option: 50 dp by default, 60 dp for
        // option 1, 70 dp for option 2.
        int mediumRadius = AndroidUtilities.dp(50);
        if (AndroidUtilities.getTabletOption() == 1)
            mediumRadius = AndroidUtilities.dp(60);
        else if (AndroidUtilities.getTabletOption() == 2)
            mediumRadius = AndroidUtilities.dp(70);

        mProfileImage.setRoundRadius(mediumRadius);
        // With the pivot at the top-left corner, any scale applied to the avatar grows from that
        // corner.
        mProfileImage.setPivotX(0);
        mProfileImage.setPivotY(0);

        mMaskIcon = view.findViewById(R.id.into_mask_icon);
        mMaskCircle = view.findViewById(R.id.into_mask_circle);
        mPersonalityText = view.findViewById(R.id.into_personality);

        mBtnCredits = view.findViewById(R.id.into_btn_coin);
        // OnSingleClickListener wraps the press, and the credits path goes through the coin check
        // in onCoinsClicked.
        mBtnCredits.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onCoinsClicked();
            }
        });

        GradientButton mBtnSuperLikePlus = view.findViewById(R.id.into_btn_plus);
        mTitle = view.findViewById(R.id.into_title);
        mDesc = view.findViewById(R.id.into_desc);

        // Each branch sets the accent color, title, description, icon and both button texts; a
        // value with no case here leaves the layout's own defaults and starts no timer.
        switch (mType) {
            case 0:
                // Standard vibe with rotating mask animation

                mHandler.postDelayed(updateImageRunnable, 1200);

                // Type 0 hides the colored mask and the icon, and shows the avatar with the
                // rotating mask in their place.
                mBgMask.setVisibility(View.GONE);
                mCrossImage.setVisibility(View.GONE);

                mProfileImage.setVisibility(View.VISIBLE);
                mMaskIcon.setVisibility(View.VISIBLE);
                mMaskCircle.setVisibility(View.VISIBLE);
                mProfileImage.setImage(mUrl, null, ContextCompat.getDrawable(requireContext(), R.drawable.into_avatar_placeholder_big));

                mTitle.setText(getString(R.string.into_fragment_profile_personality_title2));
                int vibeCounter = Prefs.getInt("userFreeVibesCounter", 0);

                // A positive free-vibe count switches to the free wording and puts the count into
                // the description.
                if (vibeCounter > 0) {

                    mDesc.setText(getString(R.string.into_fragment_profile_personality_sub_title5, vibeCounter));
                    mBtnCredits.setText(getString(R.string.into_view_one_time_personality_free));

                } else {
                    mDesc.setText(getString(R.string.into_fragment_profile_personality_sub_title3));
                    mBtnCredits.setText(getString(R.string.into_view_one_time_personality));
                }

                mBtnSuperLikePlus.setText(getString(R.string.into_btn_get_masked_plus));

                mPersonalityText.setVisibility(View.GONE);

                break;
            case 2:
                // Rewind

                mBgMask.setColorFilter(ContextCompat.getColor(requireContext(), R.color.into_bg_power_dialog_rewind));

                mTitle.setText(getString(R.string.into_fragment_profile_rewinds_title));
                mDesc.setText(getString(R.string.into_fragment_profile_rewinds_sub_title2));
                mCrossImage.setImageResource(R.drawable.into_ic_rewind_dialog);
                mBtnCredits.setText(getString(R.string.into_view_one_time_rewinds));
                mBtnSuperLikePlus.setText(getString(R.string.into_btn_buy_credits));

                mPersonalityText.setVisibility(View.GONE);

                break;
            case 1:
                // Undo swipe

                mBgMask.setColorFilter(ContextCompat.getColor(requireContext(), R.color.into_bg_power_dialog_rewind));
                mTitle.setText(getString(R.string.into_fragment_profile_undo_swipe_title));

                int freeUndoSwipes = Prefs.getInt("userFreeUndoSwipesCounter", 0);

                // A positive free undo count switches to the free wording and shows the count, the
                // same pattern as types 0 and 3.
                if (freeUndoSwipes > 0) {
                    mDesc.setText(getString(R.string.into_fragment_profile_undo_swipe_sub_title3, freeUndoSwipes));
                    mBtnCredits.setText(getString(R.string.into_view_one_time_undo_swipes_Free));
                } else {
                    mDesc.setText(getString(R.string.into_fragment_profile_undo_swipe_sub_title2));
                    mBtnCredits.setText(getString(R.string.into_view_one_time_undo_swipes));
                }

                mCrossImage.setImageResource(R.drawable.into_ic_undo_swipes_dialog_large);
                mBtnSuperLikePlus.setText(getString(R.string.into_btn_get_masked_plus));

                mPersonalityText.setVisibility(View.GONE);

                break;
            case 3:
                // Super like

                mBgMask.setColorFilter(ContextCompat.getColor(requireContext(), R.color.into_bg_power_dialog_likes));
                mTitle.setText(getString(R.string.into_no_likes));

                int superLikesCount = Prefs.getInt("userFreeLikeCounter", 0);

                if (superLikesCount > 0) {

                    mDesc.setText(getString(R.string.into_no_likes_desc1, superLikesCount));
                    mBtnCredits.setText(getString(R.string.into_view_one_time_likes_Free));

                } else {
                    mDesc.setText(getString(R.string.into_no_likes_desc));
                    mBtnCredits.setText(getString(R.string.into_view_one_time_likes));
                }


                mCrossImage.setImageResource(R.drawable.into_ic_super_like_dialog);
                mBtnSuperLikePlus.setText(getString(R.string.into_btn_buy_credits));

                mPersonalityText.setVisibility(View.GONE);

                break;
            case 4:
            case 5:
                // Boost and premium boost

                mBgMask.setColorFilter(ContextCompat.getColor(requireContext(), mType == 4 ?
                        R.color.into_bg_power_dialog_boosts : R.color.into_bg_power_dialog_boosts_premium));

                // Milliseconds until the stored boost end; zero or below means no boost is
                // running. For example, a stored end 90000 ms from now disables the button and
                // counts down from about 1m 30s.
                long geBoostTimeOut = Prefs.getLong("userBoostTimeOut", 0) - AndroidUtilities.getCurrentTime();

                if (geBoostTimeOut > 0) {
                    mBtnCredits.setEnabled(false);
                    mBtnCredits.setAlpha(0.6f);
                    initCountDownTimer(geBoostTimeOut);
                }

                // The title reflects the running state, and the description depends only on
                // whether the type is 4 or 5.
                mTitle.setText(getString(geBoostTimeOut > 0 ? R.string.into_boost_already_activated : R.string.into_fragment_profile_boosts_title));
                mDesc.setText(getString(mType == 4 ? R.string.into_no_boosts_desc : R.string.into_no_boosts_desc2));
                mCrossImage.setImageResource(R.drawable.into_ic_boost_dialog);
                // While a boost runs the timer owns the button text, so the fixed text is set only
                // when no boost runs.
                if (geBoostTimeOut <= 0)
                    mBtnCredits.setText(getString(R.string.into_view_one_time_boosts));
                mBtnSuperLikePlus.setText(getString(R.string.into_btn_buy_credits));

                mPersonalityText.setVisibility(View.GONE);

                break;
            case 9:
                // No more swipes

                mBgMask.setColorFilter(ContextCompat.getColor(requireContext(), R.color.action_like_normal));
                mTitle.setText(getString(R.string.into_fragment_profile_no_more_swipes_title));
                mCrossImage.setImageResource(R.drawable.into_ic_unlimited_swiped_dialog_large);

                // Below 3, the ad wording is shown, which matches onCoinsClicked letting type 9
                // through without coins.
                int swipeCount = Prefs.getInt("preferencesSwipeTypeCount2", 0);

                mBtnCredits.setText(getString(swipeCount < 3 ?
                        R.string.into_view_one_time_swipe_again_ad : R.string.into_view_one_time_swipe_again));
                mBtnSuperLikePlus.setText(getString(R.string.into_btn_get_masked_plus));

                mPersonalityText.setVisibility(View.GONE);

                // Time left until the swipe timeout. The description below is set at once with
                // formatTimeLeft, and each timer tick then replaces it.
                long noMoreSwipesTimeOut = Prefs.getLong("preferencesSwipeTimeOut",
                        0) - AndroidUtilities.getCurrentTime();

                mDesc.setText(getString(swipeCount < 3 ?
                                R.string.into_fragment_profile_no_more_swipes_desc_ad : R.string.into_fragment_profile_no_more_swipes_desc,
                        AndroidUtilities.formatTimeLeft(noMoreSwipesTimeOut)));

                // If the timeout has already passed, the duration is zero or negative;
                // CountDownTimer then calls onFinish at once, which replaces the description with
                // the _ad_2 text.
                initCountDownTimerNoMoreSwipes(noMoreSwipesTimeOut);

                break;
            case 6:
                // Read receipt

                mBgMask.setColorFilter(ContextCompat.getColor(requireContext(), R.color.colorAccent));

                int readCounter = Prefs.getInt("preferenceReadRecipientsCount", 0);
                // The offer deadline defaults to 0, so with nothing stored the current time is
                // later and the count gets cleared.
                long getReadRecipientsTimeOut = Prefs.getLong("preferenceReadRecipientsCountTimeOut", 0);

                // Once the deadline has passed, the stored count is removed and readCounter is
                // forced to 0, so the zero-count texts below are chosen.
                if (AndroidUtilities.getCurrentTime() > getReadRecipientsTimeOut) {
                    mPersonalityText.setVisibility(View.GONE);
                    Prefs.remove("preferenceReadRecipientsCount");
                    readCounter = 0;
                } else {
                    // Remaining offer time; the timer writes it into mPersonalityText, shown in 11
                    // dp medium accent-colored text.
                    long mTimeOfLimitedOffer = getReadRecipientsTimeOut - AndroidUtilities.getCurrentTime();
                    mPersonalityText.setVisibility(View.VISIBLE);
                    mPersonalityText.setTypeface(Typeface.createFromAsset(requireActivity().getAssets(), "fonts/Poppins-Medium.ttf"));
                    int limitedOfferTextSize = 11;
                    mPersonalityText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, limitedOfferTextSize);
                    mPersonalityText.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorAccent));
                    initCountDownTimerReadRecipient(mTimeOfLimitedOffer);
                }

                mTitle.setText(getString(R.string.into_fragment_profile_recipients_title1));
                // A zero count picks the second description and the ad button text; any other
                // count picks the first description and the read button text.
                mDesc.setText(getString(readCounter == 0 ?
                        R.string.into_fragment_profile_recipients_desc2 : R.string.into_fragment_profile_recipients_desc, mUsername));
                mCrossImage.setImageResource(R.drawable.into_ic_read_dialog_large);
                mBtnSuperLikePlus.setText(getString(R.string.into_btn_get_masked_plus));
                mBtnCredits.setText(getString(readCounter == 0 ?
                        R.string.into_view_one_time_swipe_again_ad : R.string.into_view_one_time_read));

                break;
            case 8:
                // Clean slate

                mBgMask.setColorFilter(ContextCompat.getColor(requireContext(), R.color.thumb_green));

                // Reputation defaults to 1; exactly 1 uses the second description, and any other
                // value fills the first with a percent, so 40 gives 40%.
                int tordReputation = Prefs.getInt("userTordReputation", 1);
                mTitle.setText(getString(R.string.into_clean_slate));
                mDesc.setText(getString(tordReputation == 1 ? R.string.into_clean_slate_desc2 :
                        R.string.into_clean_slate_desc, tordReputation + "%"));
                mCrossImage.setImageResource(R.drawable.into_ic_dialog_clean_slate);
                mBtnSuperLikePlus.setText(getString(R.string.into_btn_buy_credits));
                mBtnCredits.setText(getString(R.string.into_view_one_time_clean));

                mPersonalityText.setVisibility(View.GONE);

                break;
            case 10:
                // Double reward

                mTitle.setText(getString(R.string.into_fragment_profile_double_reward_title));
                mDesc.setText(getString(R.string.into_fragment_profile_double_reward_desc));
                mCrossImage.setImageResource(R.drawable.into_ic_dialog_double);
                mBtnCredits.setText(getString(R.string.into_btn_watch_ad));
                mBtnSuperLikePlus.setText(getString(R.string.into_btn_no_thanks2));

                mBgMask.setColorFilter(ContextCompat.getColor(requireContext(), R.color.colorAccent));

                mPersonalityText.setVisibility(View.GONE);

                break;
            case 12:
                // Single admirers access

                mTitle.setText(getString(R.string.into_fragment_profile_admirers_access_title));
                mDesc.setText(getString(R.string.into_fragment_profile_admirers_access_desc));
                mCrossImage.setImageResource(R.drawable.into_ic_admirers_dialog_large);
                mBtnCredits.setText(getString(R.string.into_btn_watch_ad));
                mBtnSuperLikePlus.setText(getString(R.string.into_btn_get_masked_plus));

                mBgMask.setColorFilter(ContextCompat.getColor(requireContext(), R.color.into_super_like_primary));
                mPersonalityText.setVisibility(View.GONE);

                // The countdown starts only when the stored next-access time is still ahead;
                // otherwise the plain description set above stays.
                long nextAccessAdmirers = Prefs.getLong("admirersSingleAccessCountTimeOut", 0);

                long geCurrentAccessAdmirers = AndroidUtilities.getCurrentTime();

                if (nextAccessAdmirers > geCurrentAccessAdmirers) {
                    initCountDownTimerSingleAdmirer(nextAccessAdmirers - geCurrentAccessAdmirers);
                }

                break;
            case 11:
                // Single visitors access

                mTitle.setText(getString(R.string.into_fragment_profile_visitor_access_title));
                mDesc.setText(getString(R.string.into_fragment_profile_visitor_access_desc));
                mCrossImage.setImageResource(R.drawable.into_ic_viewed_dialog_large);
                mBtnCredits.setText(getString(R.string.into_btn_watch_ad));
                mBtnSuperLikePlus.setText(getString(R.string.into_btn_get_masked_plus));

                mBgMask.setColorFilter(ContextCompat.getColor(requireContext(), R.color.colorAccentVisitor));
                mPersonalityText.setVisibility(View.GONE);

                // Same rule as type 12: a countdown runs only while the stored visitor access time
                // lies in the future.
                long nextAccessVisits = Prefs.getLong("visitorSingleAccessCountTimeOut", 0);

                long geCurrentAccessVisits = AndroidUtilities.getCurrentTime();

                if (nextAccessVisits > geCurrentAccessVisits) {
                    initCountDownTimerSingleVisits(nextAccessVisits - geCurrentAccessVisits);
                }

                break;
        }

        // Gives the second button its gradient before attaching its listener, so it looks the same
        // whatever the type.
        mBtnSuperLikePlus.setGradientColors(ContextCompat.getColor(requireContext(), R.color.into_btn_standard_plus_dialog_start),
                ContextCompat.getColor(requireContext(), R.color.into_btn_standard_plus_dialog_end));
        mBtnSuperLikePlus.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onGetJalraVioPlusClicked();
            }
        });
    }

    /**
     * Implemented by the host activity. onOpenStore is called when coins fall short, and
     * onPowerComplete gets the type, action 1 for the credits button or 2 for the other button,
     * and the list position or -1.
     */
    public interface OnCompleteListener {
        void onOpenStore();

        void onPowerComplete(int type, int action, int topPosition);
    }
}
