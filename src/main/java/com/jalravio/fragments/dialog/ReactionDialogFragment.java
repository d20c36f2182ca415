/*
 * Shows a bottom sheet with a grid of reactions read from SqlHelper for the chat message passed to
 * sendReaction. The host activity must implement onReactionListener, because onAttach casts the
 * activity to it. ReactionAdapter reports taps through this fragment's clickListener methods.
 * Reaction and banner taps are forwarded to the listener with the message and then close the
 * sheet. The switch button asks the listener to show packages and leaves the sheet open. The
 * "userChatDarkTheme" preference, default true, selects the layout, the switch's pressed color and
 * the adapter's theme flag.
 */
package com.jalravio.fragments.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.jalravio.R;
import com.jalravio.adapters.ReactionAdapter;
import com.jalravio.database.SqlHelper;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.media.camera.components.widget.GridLayoutManager;
import com.jalravio.media.camera.components.widget.RecyclerView;
import com.jalravio.objects.ChatMessageObject;
import com.jalravio.objects.ReactionBannerObject;
import com.jalravio.objects.ReactionObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.views.OnSingleClickListener;
import com.jalravio.utils.views.recyclerview.GridSpacingItemDecoration;
import com.kennyc.view.MultiStateView;

import java.util.List;

/**
 * Acts as the adapter's click listener, which mAdapter.setListener(this) wires up in initViews.
 */
public class ReactionDialogFragment extends BottomSheetDialogFragment implements ReactionAdapter.clickListener {

    public static final String TAG = "ReactionDialogFragment";
    private ImageButton mSwitch;
    private ChatMessageObject chatMessageObject;
    private onReactionListener mListener;
    private ReactionAdapter mAdapter;

    public interface onReactionListener {
        void onReactionShowPackages(ChatMessageObject chatMessageObject, ReactionAdapter adapter);
        void onReactionBannerClicked(ChatMessageObject chatMessageObject, ReactionBannerObject bannerObject);
        void onReactionClicked(ChatMessageObject chatMessageObject, ReactionObject object);
    }

    public ReactionDialogFragment() {
        //empty ctor
    }

    /**
     * Runs from onViewCreated because requireView would throw before a view exists.
     */
    private void initViews() {
        if (getContext() == null) {
            dismiss();
        }
        if (getArguments() != null) {
            chatMessageObject  = getArguments().getParcelable("object");
        }
        mSwitch = requireView().findViewById(R.id.into_switch);
        mSwitch.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Passes the live adapter so the listener can act on the same grid that is shown.
                mListener.onReactionShowPackages(chatMessageObject, mAdapter);
            }
        });
        // Gives the switch a rounded 5 dp selector background whose first color is transparent and
        // whose second color depends on the theme preference.
        final Drawable selectorDrawable = Theme.createSimpleSelectorRoundRectDrawable(AndroidUtilities.dp(5),
                ContextCompat.getColor(requireContext(), R.color.transparent), ContextCompat.getColor(requireContext(),
                        Prefs.getBoolean("userChatDarkTheme", true) ?
                                R.color.into_chat_theme_night_emoji_active_50 : R.color.into_switch_chat_color_50));
        mSwitch.setBackground(selectorDrawable);
        final MultiStateView multiStateView = requireView().findViewById(R.id.into_multi_state);
        final RecyclerView recyclerView = requireView().findViewById(R.id.into_recycler_view);
        final SqlHelper sqlHelper = SqlHelper.getInstance(getContext());
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // On the 3-span grid, view type 0 fills a whole row and type 1 takes one cell; any
                // other type returns -1.
                switch(mAdapter.getItemViewType(position)){
                    case 0:
                        return 3;
                    case 1:
                        return 1;
                    default:
                        return -1;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // Spacing grows with tablet option: 45 dp normally, 50 dp for option 1, 65 dp for option
        // 2.
        int decorationSpace = AndroidUtilities.dp(45);
        if (AndroidUtilities.getTabletOption() == 1) {
            decorationSpace = AndroidUtilities.dp(50);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            decorationSpace = AndroidUtilities.dp(65);
        }
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, 0, decorationSpace, true));
        List<ReactionObject> objects = sqlHelper.getReactionObjects();
        mAdapter = new ReactionAdapter(getContext(), objects, true,
                !Prefs.getBoolean("userChatDarkTheme", true), 0);
        mAdapter.setListener(this);
        recyclerView.setAdapter(mAdapter);
        // The data is loaded synchronously above, so the content state is shown directly.
        multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
    }

    /**
     * Stores the message as a parcelable under "object", which initViews reads back.
     */
    public static ReactionDialogFragment sendReaction(ChatMessageObject chatMessageObject) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("object", chatMessageObject);
        ReactionDialogFragment reactionDialogFragment = new ReactionDialogFragment();
        reactionDialogFragment.setArguments(bundle);
        return reactionDialogFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // The cast throws ClassCastException if the host activity does not implement
            // onReactionListener.
            mListener = ((onReactionListener) activity);
        }
    }

    @Override
    public void onBannerItemClicked(ReactionBannerObject object) {
        mListener.onReactionBannerClicked(chatMessageObject, object);
        dismiss();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new BottomSheetDialog(requireContext(), R.style.AppBottomSheetDialogTheme);
        dialog.setOnShowListener(dialogInterface -> {
            final BottomSheetDialog d = (BottomSheetDialog) dialogInterface;
            final FrameLayout bottomSheet =
                    d.findViewById(com.google.android.material.R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                // Opens the sheet at 70% of screen height, for example 1400 px on a 2000 px
                // display, with the change animated.
                BottomSheetBehavior.from(bottomSheet).setPeekHeight((int) (AndroidUtilities.displaySize.y * 0.7), true);
                BottomSheetBehavior.from(bottomSheet).addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                    @Override
                    public void onStateChanged(@NonNull View bottomSheet, int newState) {
                        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                            // Dragging the sheet fully away also dismisses the fragment, so it
                            // does not outlive its hidden sheet.
                            dismiss();
                        }
                    }

                    @Override
                    public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                        //empty
                    }
                });
            }
        });
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int rootLayout = Prefs.getBoolean("userChatDarkTheme", true) ?
                R.layout.into_bottom_sheet_reaction_dark : R.layout.into_bottom_sheet_reaction;
        // The view is not attached here; the dialog places it itself.
        return inflater.inflate(rootLayout, container, false);
    }

    @Override
    public void onItemClicked(ReactionObject reactionObject) {
        mListener.onReactionClicked(chatMessageObject, reactionObject);
        dismiss();
    }

    @Override
    public void onShowSwitch(boolean showSwitch) {
        // Only alpha and enabled state change, so the switch keeps its place in the layout.
        mSwitch.setAlpha(showSwitch ? 1f : 0f);
        mSwitch.setEnabled(showSwitch);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }
}
