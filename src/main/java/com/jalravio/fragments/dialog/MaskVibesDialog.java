/*
 * Shows a dialog with a profile image loaded from the URL passed to newInstance, plus a mask icon,
 * circle background and styled caption that advance together through four looks. onViewCreated
 * sizes the root layout from screen height and posts updateImageRunnable after 2000 ms; from then
 * on it reposts itself every 4000 ms until onDestroy clears the Handler. Each run calls
 * updateImage, updateBorder and updateDescription back to back. All three read currentImageIndex
 * before any fade finishes, so they compute the same next index. Each then fades its view out,
 * swaps its content in the fade-out end callback, stores that index and fades back in.
 */
package com.jalravio.fragments.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.jalravio.utils.views.OnSingleClickListener;

public class MaskVibesDialog extends DialogFragment {

    /**
     * Tag string callers can use when showing this dialog through a FragmentManager.
     */
    public static final String TAG = "MaskVibesDialog";
    private AppCompatImageView mMaskIcon;
    private View mMaskCircle;
    private TextView mDesc;
    /**
     * Starts at -1 so the first advance gives (-1 + 1) % 4 = 0, the first entry of each array.
     */
    private int currentImageIndex = -1;
    private Handler mHandler;
    private String mUrl;

    /**
     * Kept in step with bgDrawables by index; the modulo uses this array's length, so bgDrawables
     * needs at least as many entries.
     */
    private final int[] imageResources = {
            R.drawable.into_ic_masked_standard_0,
            R.drawable.into_ic_masked_standard_1,
            R.drawable.into_ic_masked_standard_2,
            R.drawable.into_ic_masked_standard_3,
    };
    private final int[] bgDrawables = {
            R.drawable.bg_circle_1,
            R.drawable.bg_circle_2,
            R.drawable.bg_circle_3,
            R.drawable.bg_circle_4,
    };

    /**
     * One cycle: the fades start 1500 ms after a run and last 500 ms, so content swaps at 2000 ms
     * and is fully visible again at 2500 ms, well before the 4000 ms repost.
     */
    private final Runnable updateImageRunnable = new Runnable() {
        @Override
        public void run() {
            updateImage();
            updateBorder();
            updateDescription();
            mHandler.postDelayed(this, 4000);
        }
    };

    public MaskVibesDialog() {
        //empty ctor
    }

    /**
     * Puts the image URL under "url"; onViewCreated reads it back and passes it to the profile
     * image.
     */
    public static MaskVibesDialog newInstance(String url) {
        MaskVibesDialog fragment = new MaskVibesDialog();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the caption as a regular white phrase and a space, then a semi-bold hashtag in a
     * per-index color. Indices 0, 1 and 2 pick set 1, 2 and 3; any other index, here 3, falls
     * through to set 4.
     */
    private void setVibeText(int idx) {
        SpannableBuilder builder = new SpannableBuilder(requireActivity());
        // Base size is 14, or 15 with large text; tablet options 1 and 2 both raise it to 18, or
        // 19 with large text.
        int size = AndroidUtilities.dp(14);
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            size = AndroidUtilities.dp(15);
        }
        if (AndroidUtilities.getTabletOption() == 1) {
            size = AndroidUtilities.dp(18);
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                size = AndroidUtilities.dp(19);
            }
        } else if (AndroidUtilities.getTabletOption() == 2) {
            size = AndroidUtilities.dp(18);
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                size = AndroidUtilities.dp(19);
            }
        }
        builder.createStyle()
                .setDpSize(size)
                .setFont("fonts/" + "Poppins-Regular.ttf")
                .setColor(ContextCompat.getColor(requireContext(), R.color.white))
                .apply();
        int stringRef = R.string.into_mask_phrase_4;
        if (idx == 0) {
            stringRef = R.string.into_mask_phrase_1;
        } else if (idx == 1) {
            stringRef = R.string.into_mask_phrase_2;
        } else if (idx == 2) {
            stringRef = R.string.into_mask_phrase_3;
        }
        builder.append(getString(stringRef));
        builder.append(" ");
        // Clears the regular style so the hashtag gets only the semi-bold style.
        builder.clearStyle();
        int colorRes = R.color.into_mask_color_4;
        if (idx == 0) {
            colorRes = R.color.into_mask_color_1;
        } else if (idx == 1) {
            colorRes = R.color.into_mask_color_2;
        } else if (idx == 2) {
            colorRes = R.color.into_mask_color_3;
        }
        SpannableBuilder.Style style = builder.createStyle()
                .setDpSize(size)
                .setFont("fonts/" + "Poppins-SemiBold.ttf")
                .setColor(ContextCompat.getColor(requireContext(), colorRes));
        style.apply();
        int hashRes = R.string.into_mask_hashtag_4;
        if (idx == 0) {
            hashRes = R.string.into_mask_hashtag_1;
        } else if (idx == 1) {
            hashRes = R.string.into_mask_hashtag_2;
        } else if (idx == 2) {
            hashRes = R.string.into_mask_hashtag_3;
        }
        builder.append(getString(hashRes));
        mDesc.setText(builder.build());
    }

    private void updateBorder() {
        // Example: with currentImageIndex 3 the next index wraps to (3 + 1) % 4 = 0.
        final int nextImageIndex = (currentImageIndex + 1) % imageResources.length;
        ObjectAnimator anim = ObjectAnimator.ofFloat(mMaskCircle, "alpha", 1f, 0f);
        anim.setDuration(500);
        anim.setStartDelay(1500);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The fade can end after the fragment has lost its context, so the swap is skipped
                // rather than calling requireContext.
                if (getContext() == null) {
                    return;
                }
                mMaskCircle.setBackground(ContextCompat
                        .getDrawable(requireContext(), bgDrawables[nextImageIndex]));
                currentImageIndex = nextImageIndex;
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mMaskCircle, "alpha", 0f, 1f);
                objectAnimator.setDuration(500);
                objectAnimator.start();
            }
        });
        anim.start();
    }

    private void updateDescription() {
        final int nextImageIndex = (currentImageIndex + 1) % imageResources.length;
        ObjectAnimator anim = ObjectAnimator.ofFloat(mDesc, "alpha", 1f, 0f);
        anim.setDuration(500);
        anim.setStartDelay(1500);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (getContext() == null) {
                    return;
                }
                // Rebuilds the caption while it is invisible, so the new text appears only during
                // the fade-in.
                setVibeText(nextImageIndex);
                currentImageIndex = nextImageIndex;
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mDesc, "alpha", 0f, 1f);
                objectAnimator.setDuration(500);
                objectAnimator.start();
            }
        });
        anim.start();
    }

    private void updateImage() {
        final int nextImageIndex = (currentImageIndex + 1) % imageResources.length;
        ObjectAnimator anim = ObjectAnimator.ofFloat(mMaskIcon, "alpha", 1f, 0f);
        anim.setDuration(500);
        anim.setStartDelay(1500);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (getContext() == null) {
                    return;
                }
                mMaskIcon.setImageResource(imageResources[nextImageIndex]);
                // Sets the circle to the same drawable updateBorder chooses, since both use the
                // same next index.
                mMaskCircle.setBackground(ContextCompat
                        .getDrawable(requireContext(), bgDrawables[nextImageIndex]));
                currentImageIndex = nextImageIndex;
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mMaskIcon, "alpha", 0f, 1f);
                objectAnimator.setDuration(500);
                objectAnimator.start();
            }
        });
        anim.start();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            final WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();
            // Applies the dialog's enter and exit animation style to its window.
            wlp.windowAnimations = R.style.DialogAnimation;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back press dismisses this fragment through the fragment's dismiss.
        return new Dialog(requireActivity(), R.style.CustomDialog) {
            @Override
            public void onBackPressed() {
                dismiss();
            }
        };
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Large-text users get a separate layout; the same preference also widens the margins in
        // onViewCreated.
        int rootLayout = R.layout.into_view_vibes_dialog;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            rootLayout = R.layout.into_view_vibes_dialog_large;
        }
        return inflater.inflate(rootLayout, container);
    }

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
        // Removing every pending message stops updateImageRunnable from reposting itself after the
        // fragment is gone.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // A transparent window background lets the inflated layout supply the visible
            // background.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            mUrl = getArguments().getString("url");
        }
        final RelativeLayout rootLayout = view.findViewById(R.id.into_root_dialog);
        ((ViewGroup)view).setClipChildren(false);
        ((ViewGroup)view).setClipToPadding(false);
        float percentage = 0.2f;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            percentage = 0.22f;
        }
        // Vertical margin is a share of screen height: on a 2000 px tall display, 0.2 gives 400 px
        // above and below, or 440 px with large text.
        int marginSide = Math.round(((AndroidUtilities.displaySize.y * percentage)));
        ViewGroup.MarginLayoutParams layoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, marginSide, 0,  marginSide);
        rootLayout.setLayoutParams(layoutParams);
        rootLayout.requestLayout();
        // The Handler must exist before the runnable is posted below and before onDestroy tries to
        // clear it.
        mHandler = new Handler();
        final AppCompatImageView likeView = view.findViewById(R.id.into_like);
        final AppCompatImageView likeColo = view.findViewById(R.id.into_like_color);
        final BackupImageView profile = view.findViewById(R.id.into_profile);
        // Round radius grows with tablet option: 50 dp normally, 60 dp for option 1, 70 dp for
        // option 2.
        int radControl = AndroidUtilities.dp(50);
        if (AndroidUtilities.getTabletOption() == 1) {
            radControl = AndroidUtilities.dp(60);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            radControl = AndroidUtilities.dp(70);
        }
        profile.setRoundRadius(radControl);
        // Moves the pivot to the top-left corner, so any scale or rotation of the profile view is
        // anchored there.
        profile.setPivotX(0);
        profile.setPivotY(0);
        mMaskIcon = view.findViewById(R.id.into_mask_icon);
        mMaskCircle = view.findViewById(R.id.into_mask_circle);
        final TextView profileDesc = view.findViewById(R.id.into_personality);
        final Button btn = view.findViewById(R.id.into_btn_coin);
        btn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                dismiss();
            }
        });
        final TextView title = view.findViewById(R.id.into_title);
        mDesc = view.findViewById(R.id.into_desc);
        // The first cycle starts 2000 ms after the view is created, so the subtitle set below
        // shows until the caption fades out at 3500 ms.
        mHandler.postDelayed(updateImageRunnable, 2000);
        likeColo.setVisibility(View.GONE);
        likeView.setVisibility(View.GONE);
        profile.setVisibility(View.VISIBLE);
        mMaskIcon.setVisibility(View.VISIBLE);
        mMaskCircle.setVisibility(View.VISIBLE);
        profile.setImage(mUrl,
                null, ContextCompat.getDrawable(requireContext(), R.drawable.into_avatar_placeholder_big));
        title.setText(getString(R.string.into_fragment_profile_personality_title3));
        mDesc.setText(getString(R.string.into_fragment_profile_personality_sub_title6));
        btn.setText(getString(R.string.into_view_one_time_okay));
        profileDesc.setVisibility(View.GONE);
    }
}
