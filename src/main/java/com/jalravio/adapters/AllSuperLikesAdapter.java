/*
 * Binds chat profiles that sent super likes to square grid cards. The constructor sizes the cards
 * so that two fit across the display. onCreateViewHolder picks a normal or large-text layout from
 * a preference. onBindViewHolder then fills each card: name, a blocked-state dim, picture, country
 * flag, verified badge, like counter, and gender and age labels. A tap hands the card's ChatObject
 * to the listener registered through setListener.
 */
package com.jalravio.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.haipq.android.flagkit.FlagImageView;
import com.jalravio.R;
import com.jalravio.database.SqlHelper;
import com.jalravio.media.camera.components.BackupImageView;
import com.jalravio.objects.ChatObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.views.OnSingleClickListener;

import java.util.List;

public class AllSuperLikesAdapter extends BaseRecyclerAdapter {

	private final Context mContext;
	private final SqlHelper mHelper;
	private clickListener mListener;
	private final int widthItem;
	private final int heightItem;

	public AllSuperLikesAdapter(Context mContext, List items) {
		super(mContext, items);
		this.mContext = mContext;
		this.mHelper = SqlHelper.getInstance(mContext);
		float widthRemoved = AndroidUtilities.dp(42);
		// Half of the display width left after a 42 dp allowance, rounded to whole pixels. For
		// example, if dp(42) gives 110 px on a 1080 px wide display, each card is round(970 / 2) =
		// 485 px; the height reuses the width, so cards are square.
		this.widthItem = Math.round((AndroidUtilities.displaySize.x - widthRemoved) / 2);
		this.heightItem = this.widthItem;
	}

	/**
	 * Receives the ChatObject of the tapped card; bound rows call it without a null check, so
	 * setListener must run before the user can tap.
	 */
	public interface clickListener {
		void onItemSelect(ChatObject object);
	}

	public void setListener(clickListener mListener) {
		this.mListener = mListener;
	}


	/**
	 * Every position reports type 0, so the branch in onBindViewHolder is always taken and
	 * onCreateViewHolder ignores its type argument.
	 */
	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public void onBindViewHolder(BaseViewHolder baseViewHolder, int position) {
		if (getItemViewType(position) == 0) {
			final AllSuperLikesAdapter.SuperLikeViewHolder superLikeViewHolder = (AllSuperLikesAdapter.SuperLikeViewHolder) baseViewHolder;
			final ChatObject object = (ChatObject) getItem(position);

			// Upper-cases only the first character, so "maria" becomes "Maria"; a null or empty
			// name skips this step and is set as it is.
			String nameHolder = object.getUsername();
			if (!TextUtils.isEmpty(nameHolder)) {
				nameHolder = nameHolder.substring(0, 1).toUpperCase() + nameHolder.substring(1);
			}

			superLikeViewHolder.mUsername.setText(nameHolder);

			//Check Blocked Users
			if (mHelper.isUserBlocked(object.getAccountId())) {
				// The blocked state comes from the local SqlHelper lookup by account id. The else
				// branch restores full opacity because a recycled row keeps the alpha of the user
				// it showed before.
				superLikeViewHolder.itemView.setAlpha(0.5f);
			} else {
				superLikeViewHolder.itemView.setAlpha(1.0f);
			}
			//Set image size
			final String imageSize;
			final int radius = AndroidUtilities.dp(0);
			// Builds the requested image size as width_height, for example "485_485", from the
			// same pixel width used for the layout params below.
			imageSize = this.widthItem + "_" + this.widthItem;
			superLikeViewHolder.mProfileImage.getLayoutParams().width = this.widthItem;
			superLikeViewHolder.mProfileImage.getLayoutParams().height = this.heightItem;
			superLikeViewHolder.mProfileImage.requestLayout();
			superLikeViewHolder.mProfileImage.setRoundRadius(radius);
			// Pivot at the top-left corner makes any scaling or rotation of the image anchor there
			// instead of at its centre.
			superLikeViewHolder.mProfileImage.setPivotX(0);
			superLikeViewHolder.mProfileImage.setPivotY(0);
			//Set profile picture
			String profileUrl;
			// The medium icon is used when the preference is 1 (the default when unset) or the
			// icon is not flagged 1; only a flagged icon with the preference set to another value
			// switches to the NSFW URL.
			if (Prefs.getInt("alwaysShowNSFW", 1) == 1 || object.getChatIconIsNSFW() != 1) {
				profileUrl = object.getChatIconMedium();
			} else {
				profileUrl = object.getChatIconNSFW();
			}

			superLikeViewHolder.mProfileImage.setImage(profileUrl, imageSize,
					ContextCompat.getDrawable(mContext, R.drawable.into_ic_square_avatar));

			final String nameCountry = object.getChatCountry();
			if (!TextUtils.isEmpty(nameCountry)) {
				//Set Flag
				if (object.getShowCountry() == 1) {
					superLikeViewHolder.mCountry.setCountryCode(nameCountry);

					superLikeViewHolder.mCountry.setVisibility(View.VISIBLE);
					superLikeViewHolder.mCountryHolder.setVisibility(View.VISIBLE);

					// setCountryCode may leave the flag without a drawable for an unknown code,
					// and then both flag and holder are hidden again so no empty slot is shown.
					if (superLikeViewHolder.mCountry.getDrawable() == null) {
						superLikeViewHolder.mCountryHolder.setVisibility(View.GONE);
						superLikeViewHolder.mCountry.setVisibility(View.GONE);
					}
				} else {
					// Every branch sets both views explicitly, because a reused row may still show
					// a flag from its previous binding.
					superLikeViewHolder.mCountryHolder.setVisibility(View.GONE);
					superLikeViewHolder.mCountry.setVisibility(View.GONE);
				}
			} else {
				superLikeViewHolder.mCountryHolder.setVisibility(View.GONE);
				superLikeViewHolder.mCountry.setVisibility(View.GONE);
			}

			//Check verified
			if (object.isVerified()) {
				superLikeViewHolder.mVerified.setVisibility(View.VISIBLE);
			} else {
				superLikeViewHolder.mVerified.setVisibility(View.GONE);
			}

			//Set Like counter
			final int likeCount = object.getSuperLikeCount();
			String stringLabel;
			// Counts up to 99 are shown as digits; 100 to 999 show "H+" and 1000 or more show
			// "T+", so 250 displays "H+" and 1500 displays "T+".
			if (likeCount > 99) {
				if (likeCount > 999) {
					stringLabel = "T+";
				} else {
					stringLabel = "H+";
				}
			} else {
				stringLabel = String.valueOf(likeCount);
			}
			superLikeViewHolder.mLikeCount.setText(stringLabel);

			final int age = object.getChatAge();
			final int showAge = object.getChatShowAge();
			//Set Info card
			final String stringGender;
			final int gender = object.getChatGender();
			int colorText;

			// Codes 1 to 4 each map to their own label; any other value, including 0 and 6, falls
			// back to the "other" label.
			if (gender == 1) {
				stringGender = mContext.getString(R.string.into_gender_male);
			} else if (gender == 2) {
				stringGender = mContext.getString(R.string.into_gender_female);
			} else if (gender == 3) {
				stringGender = mContext.getString(R.string.into_gender_trans_male);
			} else if (gender == 4) {
				stringGender = mContext.getString(R.string.into_gender_trans_female);
			} else {
				stringGender = mContext.getString(R.string.into_gender_other);
			}

			superLikeViewHolder.mSubTitle1.setText(stringGender);
			// Colour is chosen separately from the label: 2 and 4 take the w colour, 6 takes the
			// plain info text colour, and every other code, such as 1, 3 or 5, takes the m colour.
			if (gender == 2 || gender == 4) {
				colorText = R.color.into_destroy_info_gender_w;
			} else if (gender == 6) {
				colorText = R.color.into_destroy_info_text;
			} else {
				colorText = R.color.into_destroy_info_gender_m;
			}
			superLikeViewHolder.mSubTitle1.setTextColor(ContextCompat.getColor(mContext, colorText));
			// Hides every subtitle after the first so nothing from a recycled binding survives;
			// the age branch below turns on only the ones it needs.
			superLikeViewHolder.mSubTitle2.setVisibility(View.GONE);
			superLikeViewHolder.mSubTitle3.setVisibility(View.GONE);
			superLikeViewHolder.mSubTitle4.setVisibility(View.GONE);
			superLikeViewHolder.mSubTitle5.setVisibility(View.GONE);
			superLikeViewHolder.mSubTitle6.setVisibility(View.GONE);
			superLikeViewHolder.mSubTitle7.setVisibility(View.GONE);

			// The first label has no start margin and each following label gets 2 dp, spacing the
			// labels when they sit side by side.
			setMargin(superLikeViewHolder.mSubTitle1, 0);
			setMargin(superLikeViewHolder.mSubTitle2, AndroidUtilities.dp(2));
			setMargin(superLikeViewHolder.mSubTitle3, AndroidUtilities.dp(2));
			setMargin(superLikeViewHolder.mSubTitle4, AndroidUtilities.dp(2));
			setMargin(superLikeViewHolder.mSubTitle5, AndroidUtilities.dp(2));
			setMargin(superLikeViewHolder.mSubTitle6, AndroidUtilities.dp(2));
			setMargin(superLikeViewHolder.mSubTitle7, AndroidUtilities.dp(2));
			// Age labels appear only when the profile allows it (showAge 1) and an age is known;
			// an age of 0 is treated as unknown and hides them.
			if (showAge == 1 && age != 0) {
				//age
				superLikeViewHolder.mSubTitle2.setVisibility(View.VISIBLE);
				superLikeViewHolder.mSubTitle3.setVisibility(View.VISIBLE);
				superLikeViewHolder.mSubTitle3.setText(String.valueOf(age));
				superLikeViewHolder.mSubTitle4.setVisibility(View.GONE);
				superLikeViewHolder.mSubTitle5.setVisibility(View.GONE);
			} else {
				superLikeViewHolder.mSubTitle2.setVisibility(View.GONE);
				superLikeViewHolder.mSubTitle3.setVisibility(View.GONE);
			}

			superLikeViewHolder.itemView.setOnClickListener(new OnSingleClickListener() {
				@Override
				public void onSingleClick(View v) {
					mListener.onItemSelect(object);
				}
			});
		}

	}

	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		// The layout is chosen when the row is created, so changing the text-size preference
		// affects only rows inflated afterwards.
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_view_item_super_like_all_large : R.layout.into_view_item_super_like_all, viewGroup, false);
		return new AllSuperLikesAdapter.SuperLikeViewHolder(view);
	}

	/**
	 * Only start margins are changed; views whose layout params carry no margins are left
	 * untouched.
	 */
	private void setMargin(View v, int margin) {
		if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			final ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
			p.setMarginStart(margin);
			v.requestLayout();
		}
	}

	/**
	 * Resolves every child view once per inflated row; both layout variants must provide all of
	 * these ids, because the bind step uses them without null checks.
	 */
	static class SuperLikeViewHolder extends BaseViewHolder {
		private final BackupImageView mProfileImage;
		private final TextView mUsername;
		private final ImageView mVerified;
		private final LinearLayout mCountryHolder;
		private final TextView mLikeCount;
		private final TextView mSubTitle1;
		private final TextView mSubTitle2;
		private final TextView mSubTitle3;
		private final TextView mSubTitle4;
		private final TextView mSubTitle5;
		private final TextView mSubTitle6;
		private final TextView mSubTitle7;
		private final FlagImageView mCountry;

		SuperLikeViewHolder(View itemView) {
			super(itemView);
			mProfileImage = itemView.findViewById(R.id.into_profile_image);
			mUsername = itemView.findViewById(R.id.into_username);
			mCountryHolder = itemView.findViewById(R.id.into_country_holder);
			mCountry = itemView.findViewById(R.id.into_country);
			mVerified = itemView.findViewById(R.id.into_profile_verified);
			mLikeCount = itemView.findViewById(R.id.into_view_count);
			mSubTitle1 = itemView.findViewById(R.id.into_sub_1);
			mSubTitle2 = itemView.findViewById(R.id.into_sub_2);
			mSubTitle3 = itemView.findViewById(R.id.into_sub_3);
			mSubTitle4 = itemView.findViewById(R.id.into_sub_4);
			mSubTitle5 = itemView.findViewById(R.id.into_sub_5);
			mSubTitle6 = itemView.findViewById(R.id.into_sub_6);
			mSubTitle7 = itemView.findViewById(R.id.into_sub_7);
		}
	}
}
