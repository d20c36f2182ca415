/*
 * Shows a full-screen match celebration for a DiscoverObject, with the other person's avatar, the
 * user's own avatar, a styled description, confetti and three actions. newInstance stores the
 * object and the fromAdmirers flag in the arguments. onViewCreated reads them back, then calls
 * initViews and setDescription in that order, because setDescription writes into mDesc, which
 * initViews looks up. The three buttons report to the host activity through OnCompleteListener,
 * which onAttach takes from the context and onDetach clears. A missing object makes initViews
 * dismiss the dialog and setDescription return without touching any view.
 */
package com.jalravio.fragments.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.jalravio.R;
import com.jalravio.media.camera.components.BackupImageView;
import com.jalravio.objects.DiscoverObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.typeface.SpannableBuilder;
import com.jalravio.utils.views.OnSingleClickListener;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

public class CardsMatchDialog extends DialogFragment {

    public static final String TAG = CardsMatchDialog.class.getSimpleName();

    //views
    private BackupImageView mProfileImage1;
    private BackupImageView mProfileImage2;
    private TextView mDesc;
    private KonfettiView mConfettiView;

    //vars
    private OnCompleteListener mListener;
    private DiscoverObject mDiscoverObject;
    private boolean mFromAdmirers;

    /**
     * Callbacks the host activity implements; the chat and games callbacks receive the matched
     * object, while keep swiping gets no argument.
     */
    public interface OnCompleteListener {
        void onChatClicked(DiscoverObject object);
        void onKeepSwipingClicked();
        void onGamesClicked(DiscoverObject object);
    }

    /**
     * Dismisses at once when no object was passed, before any view is looked up or any listener is
     * set.
     */
    private void initViews() {
        if (mDiscoverObject == null) {
            this.dismiss();
            return;
        }
        mDesc = requireView().findViewById(R.id.into_desc_text);
        mProfileImage1 = requireView().findViewById(R.id.into_profile_image_1);
        mProfileImage2 = requireView().findViewById(R.id.into_profile_image_2);
        mConfettiView = requireView().findViewById(R.id.into_confetti_view);
        ConstraintLayout mGames = requireView().findViewById(R.id.into_games);
        // Each click forwards to mListener; the listener is present only between onAttach and
        // onDetach, and only when the host activity implements this interface.
        mGames.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mListener.onGamesClicked(mDiscoverObject);
            }
        });
        ConstraintLayout mChat = requireView().findViewById(R.id.into_chat);
        mChat.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mListener.onChatClicked(mDiscoverObject);
            }
        });

        ConstraintLayout mSwiping = requireView().findViewById(R.id.into_swiping);
        TextView mSwipingText = requireView().findViewById(R.id.into_swiping_text);
        // fromAdmirers chooses the label of the third button: the back-match text when true, the
        // swipe text otherwise; the click action is the same in both cases.
        mSwipingText.setText(getString(mFromAdmirers ? R.string.into_btn_start_back_match : R.string.into_btn_start_swipe_match));
        mSwiping.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mListener.onKeepSwipingClicked();
            }
        });

        startConfetti();

        // The avatar corner radius and image size key scale with the tablet option: 55 dp with
        // 100_100 on phones, 70 dp with 140_140 for option 1, and 100 dp with 200_200 for option
        // 2.
        int roundSize = AndroidUtilities.dp(55);
        String keySizeProfileImage = "100_100";
        if (AndroidUtilities.getTabletOption() == 1) {
            roundSize = AndroidUtilities.dp(70);
            keySizeProfileImage = "140_140";
        } else if (AndroidUtilities.getTabletOption() == 2) {
            roundSize = AndroidUtilities.dp(100);
            keySizeProfileImage = "200_200";
        }
        mProfileImage1.setRoundRadius(roundSize);
        // Pivots at the top-left corner, so any scale or rotation of the avatar is anchored there.
        mProfileImage1.setPivotX(0);
        mProfileImage1.setPivotY(0);
        // The regular picture is used when the alwaysShowNSFW preference is 1 (its default) or the
        // picture is not flagged with 1. Only a preference other than 1 together with a flag of 1
        // selects the NSFW picture; for example, preference 0 and flag 1.
        mProfileImage1.setImage(
                (Prefs.getInt("alwaysShowNSFW", 1) == 1 || mDiscoverObject.getProfilePictureIsNSFW() != 1)
                        ? mDiscoverObject.getProfilePicture() : mDiscoverObject.getProfilePictureNSFW(),
                keySizeProfileImage,
                ContextCompat.getDrawable(requireContext(), R.drawable.into_avatar_placeholder_big)
        );

        mProfileImage2.setRoundRadius(roundSize);
        mProfileImage2.setPivotX(0);
        mProfileImage2.setPivotY(0);
        // The second avatar is the user's own picture from preferences, which is null when none is
        // stored; the big placeholder drawable is passed in both calls.
        mProfileImage2.setImage(
                Prefs.getString("userProfilePicture", null),
                keySizeProfileImage,
                ContextCompat.getDrawable(requireContext(), R.drawable.into_avatar_placeholder_big)
        );
    }

    /**
     * The arguments keep the object and the flag across fragment recreation; putParcelable
     * requires DiscoverObject to be Parcelable.
     */
    public static CardsMatchDialog newInstance(DiscoverObject object, boolean fromAdmirers) {
        CardsMatchDialog frag = new CardsMatchDialog();
        Bundle b = new Bundle();
        b.putBoolean("fromAdmirers", fromAdmirers);
        b.putParcelable("discover_object", object);
        frag.setArguments(b);
        return frag;
    }

    private void setDescription() {
        if (mDiscoverObject == null) {
            return;
        }
        SpannableBuilder builderDesc = new SpannableBuilder(requireContext());
        // Font size in dp before conversion: 17 on phones or 18 with large text, and 20 or 21 on
        // either tablet option. dp() turns it into pixels, so fontSizeTablet holds the final size
        // in every case.
        int fontSizeDp = 17;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            fontSizeDp = 18;
        }
        int fontSizeTablet = AndroidUtilities.dp(fontSizeDp);
        if (AndroidUtilities.getTabletOption() == 1) {
            fontSizeDp = 20;
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                fontSizeDp = 21;
            }
            fontSizeTablet = AndroidUtilities.dp(fontSizeDp);
        }
        if (AndroidUtilities.getTabletOption() == 2) {
            fontSizeDp = 20;
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                fontSizeDp = 21;
            }
            fontSizeTablet = AndroidUtilities.dp(fontSizeDp);
        }
        String bold = mDiscoverObject.getUsername();
        // Capitalizes only the first letter, so user becomes User. An empty username makes
        // substring(0, 1) throw, and a null one throws on the line before.
        String username = bold.substring(0, 1).toUpperCase() + bold.substring(1);
        // The name and the space after it use the semibold face; clearStyle ends that span, so the
        // description text that follows takes the light face at the same size and color.
        builderDesc.createStyle()
                .setDpSize(fontSizeTablet)
                .setFont("fonts/Poppins-SemiBold.ttf")
                .setColor(ContextCompat.getColor(requireContext(), R.color.into_match_desc))
                .apply();
        builderDesc.append(username);
        builderDesc.append(" ");
        builderDesc.clearStyle();
        builderDesc.createStyle()
                .setDpSize(fontSizeTablet)
                .setFont("fonts/Poppins-Light.ttf")
                .setColor(ContextCompat.getColor(requireContext(), R.color.into_match_desc))
                .apply();
        builderDesc.append(getString(R.string.into_cards_match_desc));
        mDesc.setText(builderDesc.build());
    }

    /**
     * Streams confetti from a line just above the top edge that reaches 50 px past each side of
     * the screen. Pieces fly in all directions from 0 to 359 degrees at speed 2 to 6 and fade out
     * within 3 s. About 300 pieces per second for 850 ms gives roughly 255 pieces.
     */
    private void startConfetti() {
        mConfettiView.build()
                .addColors(
                        ContextCompat.getColor(requireContext(), R.color.into_round_complete_confetti_1),
                        ContextCompat.getColor(requireContext(), R.color.into_round_complete_confetti_2),
                        ContextCompat.getColor(requireContext(), R.color.into_round_complete_confetti_3),
                        ContextCompat.getColor(requireContext(), R.color.into_round_complete_confetti_4),
                        ContextCompat.getColor(requireContext(), R.color.into_round_complete_confetti_5),
                        ContextCompat.getColor(requireContext(), R.color.into_round_complete_confetti_6)
                )
                .setDirection(0.0, 359.0)
                .setSpeed(2f, 6f)
                .setFadeOutEnabled(true)
                .setTimeToLive(3000L)
                .addShapes(Shape.RECT, Shape.CIRCLE)
                .addSizes(new Size(AndroidUtilities.dp(2), AndroidUtilities.dp(5)))
                .setPosition(-50f, AndroidUtilities.displaySize.x + 50f, -50f, -50f)
                .stream(300, 850L);
    }

    @Override
    public int getTheme() {
        // DialogFragment uses this style when it builds the dialog, which gives the full-screen
        // look.
        return R.style.FullScreenDialog2;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sets the window's enter and exit animation style by editing its attributes; the dialog
        // and the window are each checked because either can be absent.
        Dialog dl = this.getDialog();
        if (dl != null) {
            if (dl.getWindow() != null) {
                final WindowManager.LayoutParams wlp = dl.getWindow().getAttributes();
                wlp.windowAnimations = R.style.DialogAnimationMatch;
            }
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Only an Activity host is taken as the listener, and the cast throws ClassCastException
        // unless that activity implements OnCompleteListener.
        if (context instanceof Activity) {
            mListener = (OnCompleteListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.into_cards_match_dialog, container);

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // Clearing the reference keeps the dialog from holding on to the activity after it
        // detaches.
        mListener = null;
        super.onDetach();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each key is read only when present, so missing arguments leave mDiscoverObject null and
        // mFromAdmirers false, and a null object makes initViews dismiss the dialog.
        if (getArguments() != null) {
            if (getArguments().containsKey("discover_object")) mDiscoverObject = getArguments().getParcelable("discover_object");
            if (getArguments().containsKey("fromAdmirers")) mFromAdmirers = getArguments().getBoolean("fromAdmirers");
        }
        initViews();
        setDescription();
    }
}
