/*
 * Shows a game's settings as a list of rows, one row per AcceptTordObject, each row picturing one
 * setting as a set of option groups. getItemViewType maps the item's type 1 to 5 onto the same
 * view type and any other value onto 6. onCreateViewHolder inflates the matching layout, normal or
 * large depending on the "preferenceTextSizeLarge" preference, and wraps it in the matching TypeN
 * holder. onBindViewHolder reads the item's chosen value for that setting and hides the option
 * groups that do not match it. Create and bind both rely on that same type mapping, since each
 * holder cast in bind assumes the holder was built for that view type.
 */
package com.jalravio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalravio.R;
import com.jalravio.media.camera.components.widget.RecyclerView;
import com.jalravio.objects.AcceptTordObject;
import com.jalravio.preferences.Prefs;

import java.util.List;

/**
 * Row data comes from the list handed to BaseRecyclerAdapter, and every entry must be an
 * AcceptTordObject because each method here casts getItem results to that class. Each of the six
 * row kinds has its own holder class, and bind picks which groups in that holder to hide.
 */
public class GameSettingsAdapter extends BaseRecyclerAdapter {

    /**
     * The list is passed unchanged to the base adapter, which is where getItem reads from; nothing
     * here filters or copies it.
     */
    public GameSettingsAdapter(Context context, List list) {
        super(context, list);
    }

    /**
     * The view type is the item's own type whenever that is 1 to 5, so adding a new row kind needs
     * a branch here, a layout pair and holder in onCreateViewHolder, and a bind branch.
     */
    @Override
    public int getItemViewType(int position) {

        // A ClassCastException is thrown here if the list holds anything other than an
        // AcceptTordObject at this position.
        AcceptTordObject item = (AcceptTordObject) getItem(position);

        if (item.getType() == 1) {
            return 1;
        } else if (item.getType() == 2) {
            return 2;
        } else if (item.getType() == 3) {
            return 3;
        } else if (item.getType() == 4) {
            return 4;
        } else if (item.getType() == 5) {
            return 5;
        } else {
            return 6;
        }
    }

    /**
     * The view type picks one of six layout pairs and the matching holder class; for example
     * viewType 3 with the preference true inflates into_accept_dare_type_3_large and wraps it in a
     * Type3ViewHolder.
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // This is the inflated row root, and every holder looks up its option groups under it.
        View item;

        if (viewType == 1) {
            // The preference is read again on every holder creation, so a changed text size
            // affects only holders created after the change. Passing false as attachToRoot lets
            // the RecyclerView attach the row itself, while the parent still supplies layout
            // params.
            item = LayoutInflater.from(parent.getContext())
                    .inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ?
                            R.layout.into_accept_dare_type_1_large :
                            R.layout.into_accept_dare_type_1, parent, false);
            return new Type1ViewHolder(item);
        } else if (viewType == 2) {
            item = LayoutInflater.from(parent.getContext())
                    .inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ?
                            R.layout.into_accept_dare_type_2_large :
                            R.layout.into_accept_dare_type_2, parent, false);
            return new Type2ViewHolder(item);
        } else if (viewType == 3) {
            item = LayoutInflater.from(parent.getContext())
                    .inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ?
                            R.layout.into_accept_dare_type_3_large :
                            R.layout.into_accept_dare_type_3, parent, false);
            return new Type3ViewHolder(item);
        } else if (viewType == 4) {
            item = LayoutInflater.from(parent.getContext())
                    .inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ?
                            R.layout.into_accept_dare_type_4_large :
                            R.layout.into_accept_dare_type_4, parent, false);
            return new Type4ViewHolder(item);
        } else if (viewType == 5) {
            item = LayoutInflater.from(parent.getContext())
                    .inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ?
                            R.layout.into_accept_dare_type_5_large :
                            R.layout.into_accept_dare_type_5, parent, false);
            return new Type5ViewHolder(item);
        } else {
            // This fallback pairs with the final else of getItemViewType, so any view type other
            // than 1 to 5 builds a Type6ViewHolder. The final else in bind casts to that class for
            // the same reason.
            item = LayoutInflater.from(parent.getContext())
                    .inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ?
                            R.layout.into_accept_dare_type_6_large :
                            R.layout.into_accept_dare_type_6, parent, false);
            return new Type6ViewHolder(item);
        }
    }

    /**
     * The holder's declared type is the RecyclerView.ViewHolder nested in
     * com.jalravio.media.camera.components.widget.RecyclerView, and all the work is passed to the
     * BaseViewHolder overload.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Because of the cast, Java resolves this call to the more specific BaseViewHolder
        // overload below, so the method does not call itself. A holder that is not a
        // BaseViewHolder throws ClassCastException here.
        onBindViewHolder((BaseViewHolder) holder, position);
    }

    /**
     * Only GONE is ever applied, to all five views of each option group that does not match the
     * item's value. GONE rather than INVISIBLE also drops the group's layout space, so the groups
     * that stay close up.
     */
    public void onBindViewHolder(BaseViewHolder holder, int position) {

        // Each comparison calls getItemViewType again, so the branch taken always matches the
        // mapping that chose the holder class in onCreateViewHolder.
        if (getItemViewType(position) == 1) {
            Type1ViewHolder type1ViewHolder = (Type1ViewHolder) holder;

            AcceptTordObject item = (AcceptTordObject) getItem(position);
            // Game mode 1 hides the mirrored group, and mode 2 hides the traditional group. Any
            // other mode changes nothing, so both groups keep whatever visibility the layout gave
            // them.
            if (item.getGameMode() == 1) {
                type1ViewHolder.mMirroredBg.setVisibility(View.GONE);
                type1ViewHolder.mMirroredStroke.setVisibility(View.GONE);
                type1ViewHolder.mMirroredIcon.setVisibility(View.GONE);
                type1ViewHolder.mMirroredTitle.setVisibility(View.GONE);
                type1ViewHolder.mMirroredSubTitle.setVisibility(View.GONE);
            } else if (item.getGameMode() == 2) {
                type1ViewHolder.mTraditionalBg.setVisibility(View.GONE);
                type1ViewHolder.mTraditionalStroke.setVisibility(View.GONE);
                type1ViewHolder.mTraditionalIcon.setVisibility(View.GONE);
                type1ViewHolder.mTraditionalTitle.setVisibility(View.GONE);
                type1ViewHolder.mTraditionalSubTitle.setVisibility(View.GONE);
            }
        } else if (getItemViewType(position) == 2) {
            // The play-style row has three groups, so each recognized style hides the other two.
            Type2ViewHolder type2ViewHolder = (Type2ViewHolder) holder;

            AcceptTordObject item = (AcceptTordObject) getItem(position);
            // Play style 1 keeps only the personal group out of this hiding, and hides random and
            // combined.
            if (item.getGamePlayStyle() == 1) {
                type2ViewHolder.mRandomBg.setVisibility(View.GONE);
                type2ViewHolder.mRandomStroke.setVisibility(View.GONE);
                type2ViewHolder.mRandomIcon.setVisibility(View.GONE);
                type2ViewHolder.mRandomTitle.setVisibility(View.GONE);
                type2ViewHolder.mRandomSubTitle.setVisibility(View.GONE);

                type2ViewHolder.mCombinedBg.setVisibility(View.GONE);
                type2ViewHolder.mCombinedStroke.setVisibility(View.GONE);
                type2ViewHolder.mCombinedIcon.setVisibility(View.GONE);
                type2ViewHolder.mCombinedTitle.setVisibility(View.GONE);
                type2ViewHolder.mCombinedSubTitle.setVisibility(View.GONE);
            } else if (item.getGamePlayStyle() == 2) {
                type2ViewHolder.mPersonalBg.setVisibility(View.GONE);
                type2ViewHolder.mPersonalStroke.setVisibility(View.GONE);
                type2ViewHolder.mPersonalIcon.setVisibility(View.GONE);
                type2ViewHolder.mPersonalTitle.setVisibility(View.GONE);
                type2ViewHolder.mPersonalSubTitle.setVisibility(View.GONE);

                type2ViewHolder.mCombinedBg.setVisibility(View.GONE);
                type2ViewHolder.mCombinedStroke.setVisibility(View.GONE);
                type2ViewHolder.mCombinedIcon.setVisibility(View.GONE);
                type2ViewHolder.mCombinedTitle.setVisibility(View.GONE);
                type2ViewHolder.mCombinedSubTitle.setVisibility(View.GONE);
            } else if (item.getGamePlayStyle() == 3) {
                type2ViewHolder.mPersonalBg.setVisibility(View.GONE);
                type2ViewHolder.mPersonalStroke.setVisibility(View.GONE);
                type2ViewHolder.mPersonalIcon.setVisibility(View.GONE);
                type2ViewHolder.mPersonalTitle.setVisibility(View.GONE);
                type2ViewHolder.mPersonalSubTitle.setVisibility(View.GONE);

                type2ViewHolder.mRandomBg.setVisibility(View.GONE);
                type2ViewHolder.mRandomStroke.setVisibility(View.GONE);
                type2ViewHolder.mRandomIcon.setVisibility(View.GONE);
                type2ViewHolder.mRandomTitle.setVisibility(View.GONE);
                type2ViewHolder.mRandomSubTitle.setVisibility(View.GONE);
            }
        } else if (getItemViewType(position) == 3) {
            // The content row has four groups, and each recognized content value 1 to 4 hides
            // three of them.
            Type3ViewHolder type3ViewHolder = (Type3ViewHolder) holder;

            AcceptTordObject item = (AcceptTordObject) getItem(position);
            // Content 1 leaves only the introduction group untouched. As a trace, an item with
            // type 3 and content 2 takes the next branch, which hides introduction, sexy and
            // extreme and leaves playing.
            if (item.getGamePlayContent() == 1) {
                type3ViewHolder.mPlayingBg.setVisibility(View.GONE);
                type3ViewHolder.mPlayingStroke.setVisibility(View.GONE);
                type3ViewHolder.mPlayingIcon.setVisibility(View.GONE);
                type3ViewHolder.mPlayingTitle.setVisibility(View.GONE);
                type3ViewHolder.mPlayingSubTitle.setVisibility(View.GONE);

                type3ViewHolder.mSexyBg.setVisibility(View.GONE);
                type3ViewHolder.mSexyStroke.setVisibility(View.GONE);
                type3ViewHolder.mSexyIcon.setVisibility(View.GONE);
                type3ViewHolder.mSexyTitle.setVisibility(View.GONE);
                type3ViewHolder.mSexySubTitle.setVisibility(View.GONE);

                type3ViewHolder.mExtremeBg.setVisibility(View.GONE);
                type3ViewHolder.mExtremeStroke.setVisibility(View.GONE);
                type3ViewHolder.mExtremeIcon.setVisibility(View.GONE);
                type3ViewHolder.mExtremeTitle.setVisibility(View.GONE);
                type3ViewHolder.mExtremeSubTitle.setVisibility(View.GONE);
            } else if (item.getGamePlayContent() == 2) {
                type3ViewHolder.mIntroductionBg.setVisibility(View.GONE);
                type3ViewHolder.mIntroductionStroke.setVisibility(View.GONE);
                type3ViewHolder.mIntroductionIcon.setVisibility(View.GONE);
                type3ViewHolder.mIntroductionTitle.setVisibility(View.GONE);
                type3ViewHolder.mIntroductionSubTitle.setVisibility(View.GONE);

                type3ViewHolder.mSexyBg.setVisibility(View.GONE);
                type3ViewHolder.mSexyStroke.setVisibility(View.GONE);
                type3ViewHolder.mSexyIcon.setVisibility(View.GONE);
                type3ViewHolder.mSexyTitle.setVisibility(View.GONE);
                type3ViewHolder.mSexySubTitle.setVisibility(View.GONE);

                type3ViewHolder.mExtremeBg.setVisibility(View.GONE);
                type3ViewHolder.mExtremeStroke.setVisibility(View.GONE);
                type3ViewHolder.mExtremeIcon.setVisibility(View.GONE);
                type3ViewHolder.mExtremeTitle.setVisibility(View.GONE);
                type3ViewHolder.mExtremeSubTitle.setVisibility(View.GONE);
            } else if (item.getGamePlayContent() == 3) {
                type3ViewHolder.mIntroductionBg.setVisibility(View.GONE);
                type3ViewHolder.mIntroductionStroke.setVisibility(View.GONE);
                type3ViewHolder.mIntroductionIcon.setVisibility(View.GONE);
                type3ViewHolder.mIntroductionTitle.setVisibility(View.GONE);
                type3ViewHolder.mIntroductionSubTitle.setVisibility(View.GONE);

                type3ViewHolder.mPlayingBg.setVisibility(View.GONE);
                type3ViewHolder.mPlayingStroke.setVisibility(View.GONE);
                type3ViewHolder.mPlayingIcon.setVisibility(View.GONE);
                type3ViewHolder.mPlayingTitle.setVisibility(View.GONE);
                type3ViewHolder.mPlayingSubTitle.setVisibility(View.GONE);

                type3ViewHolder.mExtremeBg.setVisibility(View.GONE);
                type3ViewHolder.mExtremeStroke.setVisibility(View.GONE);
                type3ViewHolder.mExtremeIcon.setVisibility(View.GONE);
                type3ViewHolder.mExtremeTitle.setVisibility(View.GONE);
                type3ViewHolder.mExtremeSubTitle.setVisibility(View.GONE);
            } else if (item.getGamePlayContent() == 4) {
                type3ViewHolder.mIntroductionBg.setVisibility(View.GONE);
                type3ViewHolder.mIntroductionStroke.setVisibility(View.GONE);
                type3ViewHolder.mIntroductionIcon.setVisibility(View.GONE);
                type3ViewHolder.mIntroductionTitle.setVisibility(View.GONE);
                type3ViewHolder.mIntroductionSubTitle.setVisibility(View.GONE);

                type3ViewHolder.mPlayingBg.setVisibility(View.GONE);
                type3ViewHolder.mPlayingStroke.setVisibility(View.GONE);
                type3ViewHolder.mPlayingIcon.setVisibility(View.GONE);
                type3ViewHolder.mPlayingTitle.setVisibility(View.GONE);
                type3ViewHolder.mPlayingSubTitle.setVisibility(View.GONE);

                type3ViewHolder.mSexyBg.setVisibility(View.GONE);
                type3ViewHolder.mSexyStroke.setVisibility(View.GONE);
                type3ViewHolder.mSexyIcon.setVisibility(View.GONE);
                type3ViewHolder.mSexyTitle.setVisibility(View.GONE);
                type3ViewHolder.mSexySubTitle.setVisibility(View.GONE);
            }
        } else if (getItemViewType(position) == 4) {
            // The lives row has two groups, and the item's lives value is matched against 0 and 1
            // only.
            Type4ViewHolder type4ViewHolder = (Type4ViewHolder) holder;

            AcceptTordObject item = (AcceptTordObject) getItem(position);
            // A lives value of 0 hides the lives group, which keeps the infinity group.
            if (item.getGameLives() == 0) {
                type4ViewHolder.mLivesBg.setVisibility(View.GONE);
                type4ViewHolder.mLivesStroke.setVisibility(View.GONE);
                type4ViewHolder.mLivesIcon.setVisibility(View.GONE);
                type4ViewHolder.mLivesTitle.setVisibility(View.GONE);
                type4ViewHolder.mLivesSubTitle.setVisibility(View.GONE);
            } else if (item.getGameLives() == 1) {
                type4ViewHolder.mInfinityBg.setVisibility(View.GONE);
                type4ViewHolder.mInfinityStroke.setVisibility(View.GONE);
                type4ViewHolder.mInfinityIcon.setVisibility(View.GONE);
                type4ViewHolder.mInfinityTitle.setVisibility(View.GONE);
                type4ViewHolder.mInfinitySubTitle.setVisibility(View.GONE);
            }
        } else if (getItemViewType(position) == 5) {
            // The skipping row follows the same two-group pattern, keyed on getGameSkipping.
            Type5ViewHolder type5ViewHolder = (Type5ViewHolder) holder;

            AcceptTordObject item = (AcceptTordObject) getItem(position);
            // A skipping value of 0 hides the skipping-allowed group, and a value of 1 hides the
            // no-skipping group. Other values leave both groups shown as inflated.
            if (item.getGameSkipping() == 0) {
                type5ViewHolder.mSkippingAllowedBg.setVisibility(View.GONE);
                type5ViewHolder.mSkippingAllowedStroke.setVisibility(View.GONE);
                type5ViewHolder.mSkippingAllowedIcon.setVisibility(View.GONE);
                type5ViewHolder.mSkippingAllowedTitle.setVisibility(View.GONE);
                type5ViewHolder.mSkippingAllowedSubTitle.setVisibility(View.GONE);
            } else if (item.getGameSkipping() == 1) {
                type5ViewHolder.mNoSkippingBg.setVisibility(View.GONE);
                type5ViewHolder.mNoSkippingStroke.setVisibility(View.GONE);
                type5ViewHolder.mNoSkippingIcon.setVisibility(View.GONE);
                type5ViewHolder.mNoSkippingTitle.setVisibility(View.GONE);
                type5ViewHolder.mNoSkippingSubTitle.setVisibility(View.GONE);
            }
        } else {
            // This branch serves view type 6, which is every item whose type is outside 1 to 5, so
            // the cast holds only because onCreateViewHolder built a Type6ViewHolder for the same
            // fallback.
            Type6ViewHolder type6ViewHolder = (Type6ViewHolder) holder;

            AcceptTordObject item = (AcceptTordObject) getItem(position);
            // A time-limit value of 0 hides the hurry group, and a value of 1 hides the limitless
            // group. Any other value leaves both groups as inflated.
            if (item.getGameTimeLimit() == 0) {
                type6ViewHolder.mHurryBg.setVisibility(View.GONE);
                type6ViewHolder.mHurryStroke.setVisibility(View.GONE);
                type6ViewHolder.mHurryIcon.setVisibility(View.GONE);
                type6ViewHolder.mHurryTitle.setVisibility(View.GONE);
                type6ViewHolder.mHurrySubTitle.setVisibility(View.GONE);
            } else if (item.getGameTimeLimit() == 1) {
                type6ViewHolder.mLimitlessBg.setVisibility(View.GONE);
                type6ViewHolder.mLimitlessStroke.setVisibility(View.GONE);
                type6ViewHolder.mLimitlessIcon.setVisibility(View.GONE);
                type6ViewHolder.mLimitlessTitle.setVisibility(View.GONE);
                type6ViewHolder.mLimitlessSubTitle.setVisibility(View.GONE);
            }
        }
    }

    /**
     * This holder serves view type 1 and keeps two option groups, traditional and mirrored. Each
     * group is five views, and bind hides all five together so a group disappears as a whole.
     */
    static class Type1ViewHolder extends BaseViewHolder {

        /**
         * The fields are private, but Java lets the enclosing adapter read private members of its
         * nested classes, which is how onBindViewHolder reaches them.
         */
        private final View mTraditionalBg;
        private final View mTraditionalStroke;
        private final ImageView mTraditionalIcon;
        private final TextView mTraditionalTitle;
        private final TextView mTraditionalSubTitle;
        private final View mMirroredBg;
        private final View mMirroredStroke;
        private final ImageView mMirroredIcon;
        private final TextView mMirroredTitle;
        private final TextView mMirroredSubTitle;

        /**
         * Both the normal and the large type 1 layout must define all ten ids. findViewById
         * returns null for a missing id, and bind would then throw a NullPointerException on
         * setVisibility.
         */
        Type1ViewHolder(View view) {
            super(view);

            mTraditionalBg = view.findViewById(R.id.into_traditional_bg);
            mTraditionalStroke = view.findViewById(R.id.into_traditional_stroke);
            // The casts fail with ClassCastException if the layout gives this id a view that is
            // not an ImageView or TextView. The bg and stroke views stay plain View, so any view
            // class works for them.
            mTraditionalIcon = (ImageView) view.findViewById(R.id.into_traditional_icon);
            mTraditionalTitle = (TextView) view.findViewById(R.id.into_traditional_title);
            mTraditionalSubTitle = (TextView) view.findViewById(R.id.into_traditional_sub_title);

            mMirroredBg = view.findViewById(R.id.into_mirrored_bg);
            mMirroredStroke = view.findViewById(R.id.into_mirrored_stroke);
            mMirroredIcon = (ImageView) view.findViewById(R.id.into_mirrored_icon);
            mMirroredTitle = (TextView) view.findViewById(R.id.into_mirrored_title);
            mMirroredSubTitle = (TextView) view.findViewById(R.id.into_mirrored_sub_title);
        }
    }

    /**
     * This holder serves view type 2 with three groups, personal, random and combined, matching
     * play styles 1, 2 and 3 in bind.
     */
    static class Type2ViewHolder extends BaseViewHolder {

        private final View mPersonalBg;
        private final View mPersonalStroke;
        private final ImageView mPersonalIcon;
        private final TextView mPersonalTitle;
        private final TextView mPersonalSubTitle;
        private final View mRandomBg;
        private final View mRandomStroke;
        private final ImageView mRandomIcon;
        private final TextView mRandomTitle;
        private final TextView mRandomSubTitle;
        private final View mCombinedBg;
        private final View mCombinedStroke;
        private final ImageView mCombinedIcon;
        private final TextView mCombinedTitle;
        private final TextView mCombinedSubTitle;

        /**
         * All fifteen ids must exist in both the normal and large type 2 layouts. Lookups run once
         * per holder, and recycled holders reuse these references.
         */
        Type2ViewHolder(View view) {
            super(view);

            mPersonalBg = view.findViewById(R.id.into_personal_bg);
            mPersonalStroke = view.findViewById(R.id.into_personal_stroke);
            mPersonalIcon = (ImageView) view.findViewById(R.id.into_personal_icon);
            mPersonalTitle = (TextView) view.findViewById(R.id.into_personal_title);
            mPersonalSubTitle = (TextView) view.findViewById(R.id.into_personal_sub_title);

            mRandomBg = view.findViewById(R.id.into_random_bg);
            mRandomStroke = view.findViewById(R.id.into_random_stroke);
            mRandomIcon = (ImageView) view.findViewById(R.id.into_random_icon);
            mRandomTitle = (TextView) view.findViewById(R.id.into_random_title);
            mRandomSubTitle = (TextView) view.findViewById(R.id.into_random_sub_title);

            mCombinedBg = view.findViewById(R.id.into_combined_bg);
            mCombinedStroke = view.findViewById(R.id.into_combined_stroke);
            mCombinedIcon = (ImageView) view.findViewById(R.id.into_combined_icon);
            mCombinedTitle = (TextView) view.findViewById(R.id.into_combined_title);
            mCombinedSubTitle = (TextView) view.findViewById(R.id.into_combined_sub_title);
        }
    }

    /**
     * This holder serves view type 3 with four groups, in the order introduction, playing, sexy,
     * extreme, matching content values 1 to 4 in bind.
     */
    static class Type3ViewHolder extends BaseViewHolder {

        private final View mIntroductionBg;
        private final View mIntroductionStroke;
        private final ImageView mIntroductionIcon;
        private final TextView mIntroductionTitle;
        private final TextView mIntroductionSubTitle;
        private final View mPlayingBg;
        private final View mPlayingStroke;
        private final ImageView mPlayingIcon;
        private final TextView mPlayingTitle;
        private final TextView mPlayingSubTitle;
        private final View mSexyBg;
        private final View mSexyStroke;
        private final ImageView mSexyIcon;
        private final TextView mSexyTitle;
        private final TextView mSexySubTitle;
        private final View mExtremeBg;
        private final View mExtremeStroke;
        private final ImageView mExtremeIcon;
        private final TextView mExtremeTitle;
        private final TextView mExtremeSubTitle;

        /**
         * Both type 3 layout variants must provide all twenty ids, or the null reference surfaces
         * later as a NullPointerException when bind hides that group.
         */
        Type3ViewHolder(View view) {
            super(view);

            mIntroductionBg = view.findViewById(R.id.into_introduction_bg);
            mIntroductionStroke = view.findViewById(R.id.into_introduction_stroke);
            mIntroductionIcon = (ImageView) view.findViewById(R.id.into_introduction_icon);
            mIntroductionTitle = (TextView) view.findViewById(R.id.into_introduction_title);
            mIntroductionSubTitle =
                    (TextView) view.findViewById(R.id.into_introduction_sub_title);

            mPlayingBg = view.findViewById(R.id.into_playing_bg);
            mPlayingStroke = view.findViewById(R.id.into_playing_stroke);
            mPlayingIcon = (ImageView) view.findViewById(R.id.into_playing_icon);
            mPlayingTitle = (TextView) view.findViewById(R.id.into_playing_title);
            mPlayingSubTitle = (TextView) view.findViewById(R.id.into_playing_sub_title);

            mSexyBg = view.findViewById(R.id.into_sexy_bg);
            mSexyStroke = view.findViewById(R.id.into_sexy_stroke);
            mSexyIcon = (ImageView) view.findViewById(R.id.into_sexy_icon);
            mSexyTitle = (TextView) view.findViewById(R.id.into_sexy_title);
            mSexySubTitle = (TextView) view.findViewById(R.id.into_sexy_sub_title);

            mExtremeBg = view.findViewById(R.id.into_extreme_bg);
            mExtremeStroke = view.findViewById(R.id.into_extreme_stroke);
            mExtremeIcon = (ImageView) view.findViewById(R.id.into_extreme_icon);
            mExtremeTitle = (TextView) view.findViewById(R.id.into_extreme_title);
            mExtremeSubTitle = (TextView) view.findViewById(R.id.into_extreme_sub_title);
        }
    }

    /**
     * This holder serves view type 4 with two groups. Bind hides the lives group for value 0 and
     * the infinity group for value 1.
     */
    static class Type4ViewHolder extends BaseViewHolder {

        private final View mInfinityBg;
        private final View mInfinityStroke;
        private final ImageView mInfinityIcon;
        private final TextView mInfinityTitle;
        private final TextView mInfinitySubTitle;
        private final View mLivesBg;
        private final View mLivesStroke;
        private final ImageView mLivesIcon;
        private final TextView mLivesTitle;
        private final TextView mLivesSubTitle;

        /**
         * The ids are looked up in the inflated type 4 layout, normal or large. Every group needs
         * a bg, a stroke, an ImageView icon and two TextViews.
         */
        Type4ViewHolder(View view) {
            super(view);

            mInfinityBg = view.findViewById(R.id.into_infinity_bg);
            mInfinityStroke = view.findViewById(R.id.into_infinity_stroke);
            mInfinityIcon = (ImageView) view.findViewById(R.id.into_infinity_icon);
            mInfinityTitle = (TextView) view.findViewById(R.id.into_infinity_title);
            mInfinitySubTitle = (TextView) view.findViewById(R.id.into_infinity_sub_title);

            mLivesBg = view.findViewById(R.id.into_lives_bg);
            mLivesStroke = view.findViewById(R.id.into_lives_stroke);
            mLivesIcon = (ImageView) view.findViewById(R.id.into_lives_icon);
            mLivesTitle = (TextView) view.findViewById(R.id.into_lives_title);
            mLivesSubTitle = (TextView) view.findViewById(R.id.into_lives_sub_title);
        }
    }

    /**
     * This holder serves view type 5 with two groups. Bind hides skipping-allowed for value 0 and
     * no-skipping for value 1.
     */
    static class Type5ViewHolder extends BaseViewHolder {

        private final View mSkippingAllowedBg;
        private final View mSkippingAllowedStroke;
        private final ImageView mSkippingAllowedIcon;
        private final TextView mSkippingAllowedTitle;
        private final TextView mSkippingAllowedSubTitle;
        private final View mNoSkippingBg;
        private final View mNoSkippingStroke;
        private final ImageView mNoSkippingIcon;
        private final TextView mNoSkippingTitle;
        private final TextView mNoSkippingSubTitle;

        /**
         * Lookups follow the same five-view group shape, so both type 5 layout variants must keep
         * these ids and view classes in step.
         */
        Type5ViewHolder(View view) {
            super(view);

            mSkippingAllowedBg = view.findViewById(R.id.into_skipping_allowed_bg);
            mSkippingAllowedStroke = view.findViewById(R.id.into_skipping_allowed_stroke);
            mSkippingAllowedIcon = (ImageView) view.findViewById(R.id.into_skipping_allowed_icon);
            mSkippingAllowedTitle =
                    (TextView) view.findViewById(R.id.into_skipping_allowed_title);
            mSkippingAllowedSubTitle =
                    (TextView) view.findViewById(R.id.into_skipping_allowed_sub_title);

            mNoSkippingBg = view.findViewById(R.id.into_no_skipping_bg);
            mNoSkippingStroke = view.findViewById(R.id.into_no_skipping_stroke);
            mNoSkippingIcon = (ImageView) view.findViewById(R.id.into_no_skipping_icon);
            mNoSkippingTitle = (TextView) view.findViewById(R.id.into_no_skipping_title);
            mNoSkippingSubTitle = (TextView) view.findViewById(R.id.into_no_skipping_sub_title);
        }
    }

    /**
     * This holder serves view type 6, the fallback for every item type outside 1 to 5. Bind hides
     * hurry for time-limit 0 and limitless for time-limit 1.
     */
    static class Type6ViewHolder extends BaseViewHolder {

        private final View mLimitlessBg;
        private final View mLimitlessStroke;
        private final ImageView mLimitlessIcon;
        private final TextView mLimitlessTitle;
        private final TextView mLimitlessSubTitle;
        private final View mHurryBg;
        private final View mHurryStroke;
        private final ImageView mHurryIcon;
        private final TextView mHurryTitle;
        private final TextView mHurrySubTitle;

        /**
         * Both type 6 layout variants must define these ten ids, because the fallback routes any
         * unrecognized item type through this holder.
         */
        Type6ViewHolder(View view) {
            super(view);

            mLimitlessBg = view.findViewById(R.id.into_limitless_bg);
            mLimitlessStroke = view.findViewById(R.id.into_limitless_stroke);
            mLimitlessIcon = (ImageView) view.findViewById(R.id.into_limitless_icon);
            mLimitlessTitle = (TextView) view.findViewById(R.id.into_limitless_title);
            mLimitlessSubTitle = (TextView) view.findViewById(R.id.into_limitless_sub_title);

            mHurryBg = view.findViewById(R.id.into_hurry_bg);
            mHurryStroke = view.findViewById(R.id.into_hurry_stroke);
            mHurryIcon = (ImageView) view.findViewById(R.id.into_hurry_icon);
            mHurryTitle = (TextView) view.findViewById(R.id.into_hurry_title);
            mHurrySubTitle = (TextView) view.findViewById(R.id.into_hurry_sub_title);
        }
    }
}
