/*
 * Shows discovered players as rows with a capitalised username, an avatar, a country flag, a
 * verified badge, a coloured gender-and-age line and dimming for blocked users. A tap checks the
 * player's dare-receiving setting against the local user's stored gender, personality and age.
 * Only when every check passes does it toggle the row's selection and notify the listener.
 * Otherwise it shows a toast, or asks the listener to offer adding a favourite. A long press
 * always goes to the listener. The row layout is picked by the large-text preference when each
 * holder is created.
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
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.haipq.android.flagkit.FlagImageView;
import com.jalravio.R;
import com.jalravio.database.SqlHelper;
import com.jalravio.media.camera.components.BackupImageView;
import com.jalravio.objects.DiscoverObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.typeface.SpannableBuilder;
import com.jalravio.utils.views.OnSingleClickListener;

import java.util.List;

public class SearchPlayerAdapter extends BaseRecyclerAdapter {

	private final SqlHelper mHelper;
	private clickListener mListener;
	private final Context mContext;


	public interface clickListener {
		void onUserBlocked(DiscoverObject object);
		void onItemClicked(DiscoverObject object);
        void onItemLongPressed(DiscoverObject object);
		void onAddFavorites(DiscoverObject object, String username);
	}

	public SearchPlayerAdapter(Context context, List items) {
		super(context, items);
		mContext = context;
		mHelper = SqlHelper.getInstance(context);
	}

	/**
	 * Builds a styled subtitle. Font size is 12dp (13dp with large text) on phones and 15dp (16dp)
	 * when the tablet option is 1 or 2. The gender label is coloured by gender: 2 or 4 use the
	 * female colour, 5 or 6 use the info text colour, and any other value uses the male colour.
	 * The age follows two spaces only when both age and showAge are nonzero; for example age 25
	 * with showAge 0 gives the label alone.
	 */
	private CharSequence getSubTitle(int gender, String mGenderString, int age, int showAge) {
		SpannableBuilder builder = new SpannableBuilder(mContext);
		int fontSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 13 : 12);
		if (AndroidUtilities.getTabletOption() == 1) {
			fontSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 16 : 15);
		} else if(AndroidUtilities.getTabletOption() == 2) {
			fontSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 16 : 15);
		}
		builder.createStyle().setDpSize(fontSize)
				.setFont("fonts/Poppins-Bold.ttf")
				.setColor(ContextCompat.getColor(mContext, gender == 2 || gender == 4 ? R.color.into_destroy_info_gender_w : gender == 5 || gender == 6 ? R.color.into_destroy_info_text : R.color.into_destroy_info_gender_m))
				.apply();
		builder.append(mGenderString);
		builder.clearStyle();
		if (age != 0 && showAge != 0) builder.append("  ");
		if (age != 0 && showAge != 0) {
			builder.createStyle().setDpSize(fontSize)
					.setFont("fonts/Poppins-Bold.ttf")
					.setColor(ContextCompat.getColor(mContext, R.color.into_destroy_info_text))
					.apply();
			builder.append(String.valueOf(age));
			builder.clearStyle();
		}
		return builder.build();
	}

	@Override
	public void onBindViewHolder(final BaseRecyclerAdapter.BaseViewHolder base, int position) {
		SearchPlayerAdapter.SearchPlayerViewHolder holder = (SearchPlayerAdapter.SearchPlayerViewHolder) base;
        final DiscoverObject object = (DiscoverObject) getItem(position);
        holder.mCheckBox.setSelected(object.isSelected());
        String original = object.getUsername();
        // Capitalises only the first character, so the username must not be empty or substring(0,
        // 1) throws; "sam" becomes "Sam".
        String changed = original.substring(0, 1).toUpperCase() + original.substring(1);
		holder.mUsername.setText(changed);
		if (mHelper.isUserBlocked(object.getAccountId())) {
			holder.itemView.setAlpha(0.5F);
		} else {
			holder.itemView.setAlpha(1.0F);
		}
		// The corner radius in pixels is half of the image size in dp (24/48, 30/60, 32.5/65),
		// which makes the avatar round. The image size also forms the "48_48" style size string
		// passed with the URL.
		int size, imageSize;
		if (AndroidUtilities.getTabletOption() == 0) {
			size = AndroidUtilities.dp(24F);
			imageSize = 48;
		} else if (AndroidUtilities.getTabletOption() == 1) {
			size = AndroidUtilities.dp(30F);
			imageSize = 60;
		} else {
			size = AndroidUtilities.dp(32.5f);
			imageSize = 65;
		}
		holder.mProfileImage.setRoundRadius(size);
		holder.mProfileImage.setPivotX(0);
		holder.mProfileImage.setPivotY(0);
		// The normal small picture is used when the alwaysShowNSFW preference is 1 or the picture
		// is not flagged 1; only otherwise is the NSFW variant loaded.
		holder.mProfileImage.setImage(Prefs.getInt("alwaysShowNSFW", 1) == 1 || object.getProfilePictureIsNSFW() != 1 ? object.getProfilePictureSmall() : object.getProfilePictureNSFW(), imageSize + "_" + imageSize, ContextCompat.getDrawable(mContext, R.drawable.into_avatar_placeholder_small));
		String country = object.getCountry();
		if (!TextUtils.isEmpty(country)) {
			holder.mCountry.setCountryCode(country);
			holder.mCountry.setVisibility(View.VISIBLE);
			holder.mCountryHolder.setVisibility(View.VISIBLE);
			// A code for which the flag view produced no drawable hides both the flag and its
			// holder, so no empty box is shown.
			if (holder.mCountry.getDrawable() == null) {
				holder.mCountryHolder.setVisibility(View.GONE);
				holder.mCountry.setVisibility(View.GONE);
			}
		} else {
			holder.mCountryHolder.setVisibility(View.GONE);
			holder.mCountry.setVisibility(View.GONE);
		}
		// The badge needs both verified == 1 and profile type 1.
		if (object.getVerified() == 1) {
			holder.mPaidProfile.setVisibility(object.getProfileType() == 1 ? View.VISIBLE : View.GONE);
		} else {
			holder.mPaidProfile.setVisibility(View.GONE);
		}
		final int age = object.getAge();
		final int showAge = object.getShowAge();
		int gender = object.getGender();
		// Genders 1 to 4 have their own labels; any other value, including 5 and 6, falls back to
		// the "other" label.
		final String genderString = gender == 1 ? mContext.getString(R.string.into_gender_male) : gender == 2 ? mContext.getString(R.string.into_gender_female) : gender == 3 ? mContext.getString(R.string.into_gender_trans_male) : gender == 4 ? mContext.getString(R.string.into_gender_trans_female) : mContext.getString(R.string.into_gender_other);
		// Blocked players also get the strike-through view, and the alpha is set again to match
		// it.
		if (mHelper.isUserBlocked(object.getAccountId())) {
			holder.mStrikeView.setVisibility(View.VISIBLE);
			holder.itemView.setAlpha(0.5f);
		} else {
			holder.mStrikeView.setVisibility(View.GONE);
			holder.itemView.setAlpha(1f);
		}
		holder.mUserInfo.setText(getSubTitle(gender, genderString, age, showAge));
		holder.itemView.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View view) {
				// Tapping a blocked player only reports the block and never changes selection.
				if (mHelper.isUserBlocked(object.getAccountId())) {
					mListener.onUserBlocked(object);
				} else {
					// receiveDares 0 refuses all dares and shows a toast. A value of 2 requires
					// that the player has favourited the local user; if not, the listener is asked
					// to offer adding a favourite. Values 3 and 4 run the checks below, and any
					// other value goes straight to the toggle.
					if(object.getReceiveDares() == 0 || (object.getReceiveDares() == 2 && !mHelper.hasUserFavoriteYou(object.getAccountId()))) {
						String original = object.getUsername();
						String changed = original.substring(0, 1).toUpperCase() + original.substring(1);
						if(object.getReceiveDares() == 0)
							Toast.makeText(mContext, mContext.getString(R.string.into_toast_receiving_dares, changed), Toast.LENGTH_SHORT).show();
						else
							mListener.onAddFavorites(object, changed);
					} else {
						if(object.getReceiveDares() == 3) {
							final int userGender = Prefs.getInt("userGender", 0);
							final String visibleReceivingGenders = object.getShowGenders();
							// An empty list or the literal string "null" means no gender limit.
							// Each entry must be an integer or parseInt throws. With "1,3" and a
							// stored user gender of 2, nothing matches, so a toast is shown and
							// the tap stops.
							if(!TextUtils.isEmpty(visibleReceivingGenders) && !visibleReceivingGenders.equals("null")) {
								final String[] genders = visibleReceivingGenders.split(",");
								boolean isGenderFound = false;
								for(String gender : genders) {
									if (Integer.parseInt(gender) == userGender) {
										isGenderFound = true;
										break;
									}
								}
								if(!isGenderFound) {
									String original = object.getUsername();
									String changed = original.substring(0, 1).toUpperCase() + original.substring(1);
									Toast.makeText(mContext, mContext.getString(R.string.into_toast_receiving_genders_dares_only, changed), Toast.LENGTH_SHORT).show();
									return;
								}
							}
						} else if(object.getReceiveDares() == 4) {
							final int userGender = Prefs.getInt("userGender", 0);
							final String visibleReceivingGenders = object.getShowGenders();
							if(!TextUtils.isEmpty(visibleReceivingGenders) && !visibleReceivingGenders.equals("null")) {
								final String[] genders = visibleReceivingGenders.split(",");
								boolean isGenderFound = false;
								for(String gender : genders) {
									if (Integer.parseInt(gender) == userGender) {
										isGenderFound = true;
										break;
									}
								}
								if(!isGenderFound) {
									String original = object.getUsername();
									String changed = original.substring(0, 1).toUpperCase() + original.substring(1);
									Toast.makeText(mContext, mContext.getString(R.string.into_toast_receiving_genders_dares_only, changed), Toast.LENGTH_SHORT).show();
									return;
								}
							}
							// Mode 4 adds a personality check, which follows the same rules as the
							// gender check: an empty or "null" list is no limit, and entries must
							// be integers.
							final int userPersonality = Prefs.getInt("infoPersonality", 0);
							final String visibleReceivingPersonalities = object.getShowPersonalities();
							if(!TextUtils.isEmpty(visibleReceivingPersonalities) && !visibleReceivingPersonalities.equals("null")) {
								final String[] personalities = visibleReceivingPersonalities.split(",");
								boolean isPersonalityFound = false;
								for(String personality : personalities) {
									if (Integer.parseInt(personality) == userPersonality) {
										isPersonalityFound = true;
										break;
									}
								}
								if(!isPersonalityFound) {
									String original = object.getUsername();
									String changed = original.substring(0, 1).toUpperCase() + original.substring(1);
									Toast.makeText(mContext, mContext.getString(R.string.into_toast_receiving_personality_dares_only, changed), Toast.LENGTH_SHORT).show();
									return;
								}
							}
							// The range is inclusive: with min 18 and max 30, ages 18 and 30 pass
							// but 31 fails. An unset userAge reads as 0, so it fails any minimum
							// above 0.
							final int userAge = Prefs.getInt("userAge", 0);
							final int preferenceAgeMin = object.getPreferenceMinimumAge();
							final int preferenceAgeMax = object.getPreferenceMaximumAge();
							if(userAge < preferenceAgeMin) {
								String original = object.getUsername();
								String changed = original.substring(0, 1).toUpperCase() + original.substring(1);
								Toast.makeText(mContext, mContext.getString(R.string.into_toast_receiving_age_range_dares_only, changed), Toast.LENGTH_SHORT).show();
								return;
							} else if(userAge > preferenceAgeMax) {
								String original = object.getUsername();
								String changed = original.substring(0, 1).toUpperCase() + original.substring(1);
								Toast.makeText(mContext, mContext.getString(R.string.into_toast_receiving_age_range_dares_only, changed), Toast.LENGTH_SHORT).show();
								return;
							}
						}
						// The checkbox view and the model flag flip together, so a later rebind
						// shows the same state that the listener sees.
						holder.mCheckBox.setSelected(!object.isSelected());
						object.setSelected(!object.isSelected());
						mListener.onItemClicked(object);
					}
				}
			}
		});
        // Returning true consumes the long press, so the tap handler does not also run.
        holder.itemView.setOnLongClickListener(view -> {
            mListener.onItemLongPressed(object);
            return true;
        });
	}

	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		// The text-size preference is read only when a holder is created, so changing it affects
		// only rows inflated afterwards.
		final View view = LayoutInflater.from(viewGroup.getContext())
			.inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_view_item_search_player_large : R.layout.into_view_item_search_player, viewGroup, false);
		return new SearchPlayerViewHolder(view);
	}

	public void setListener(clickListener listener) {
		mListener = listener;
	}

	static class SearchPlayerViewHolder extends BaseRecyclerAdapter.BaseViewHolder {

        private final TextView mUsername;
		private final TextView mUserInfo;
		private final FlagImageView mCountry;
		private final BackupImageView mProfileImage;
		private final ImageView mCheckBox;
		private final ImageView mPaidProfile;
		private final LinearLayout mCountryHolder;
		private final View mStrikeView;

		SearchPlayerViewHolder(View view) {
			super(view);
            mProfileImage = view.findViewById(R.id.into_profile_image);
            mUsername = view.findViewById(R.id.into_username);
			mUserInfo = view.findViewById(R.id.into_user_info);
			mCountryHolder = view.findViewById(R.id.into_country_holder);
			mCountry = view.findViewById(R.id.into_country);
			mCheckBox = view.findViewById(R.id.into_checkbox);
			mStrikeView = view.findViewById(R.id.into_strike);
			mPaidProfile = view.findViewById(R.id.into_profile_verified);
        }
    }
}
