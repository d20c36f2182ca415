/*
 * Lists blocked users and supports search through an Android Filter. The constructor list is kept
 * as the full data set. A separate list of name strings is supplied through setStringFilterList.
 * The filter matches the typed text against those strings, collects the user objects whose
 * usernames equal the matching strings, and publishes them through setItems. An empty query
 * restores the full list.
 */
package com.jalravio.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jalravio.R;
import com.jalravio.media.camera.components.BackupImageView;
import com.jalravio.objects.BlockedUserObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.views.OnSingleClickListener;

import java.util.ArrayList;
import java.util.List;

public class BlockedUsersAdapter extends BaseRecyclerAdapter {

	public static final String TAG = "BlockedUsersAdapter";

	private final Context mContext;
	/**
	 * Holds the constructor list for the life of the adapter, so filtering always starts from the
	 * full set and an empty query can restore it.
	 */
	private final List mOriginalData;
	/**
	 * Searchable name strings; a match must equal a username exactly before it adds a user.
	 */
	private ArrayList mStringFilterList = new ArrayList<>();
	private ValueFilter mValuesFilter;
	private clickListener mListener;

	public BlockedUsersAdapter(Context context, List items) {
		super(context, items);
		this.mContext = context;
		this.mOriginalData = items;
	}

	public interface clickListener {
		void onItemSelect(BlockedUserObject object);
	}

	public void setListener(clickListener mListener) {
		this.mListener = mListener;
	}

	public void setStringFilterList(ArrayList stringFilterList) {
		mStringFilterList = stringFilterList;
	}

	/**
	 * Created on first request and reused, so repeated searches share one Filter instance.
	 */
	public Filter getFilter() {
		if (mValuesFilter == null) {
			mValuesFilter = new ValueFilter();
		}
		return mValuesFilter;
	}

	@Override
	public void onBindViewHolder(BaseViewHolder baseViewHolder, int position) {
		final ImageViewHolder imageViewHolder = (ImageViewHolder) baseViewHolder;
		final BlockedUserObject object = (BlockedUserObject) getItem(position);

		String nameHolder = object.getUsername();
		// Upper-cases the first character, so "bob" becomes "Bob".
		nameHolder = nameHolder.substring(0, 1).toUpperCase() + nameHolder.substring(1);
		imageViewHolder.mUsername.setText(nameHolder);

		//Check Blocked Users
		if (object.getUserBlocked() == 1) {
			imageViewHolder.itemView.setAlpha(0.5f);
		} else {
			imageViewHolder.itemView.setAlpha(1.0f);
		}

		//Set image size
		final String imageSize;
		final int radius;
		// The radius is half the image size, so each picture is drawn as a circle: 48 gives 24 dp,
		// 60 gives 30 dp, and any option other than 0 or 1 uses 65 with 32.5 dp.
		if (AndroidUtilities.getTabletOption() == 0) {
			radius = AndroidUtilities.dp(24);
			imageSize = "48_48";
		} else if (AndroidUtilities.getTabletOption() == 1) {
			radius = AndroidUtilities.dp(30);
			imageSize = "60_60";
		} else {
			radius = AndroidUtilities.dp(32.5f);
			imageSize = "65_65";
		}
		imageViewHolder.mProfileImage.setRoundRadius(radius);
		imageViewHolder.mProfileImage.setPivotX(0);
		imageViewHolder.mProfileImage.setPivotY(0);
		//Set profile picture
		String profileUrl;
		// Uses the small picture unless the preference is set to something other than 1 (unset
		// counts as 1) and the picture is flagged 1.
		if (Prefs.getInt("alwaysShowNSFW", 1) == 1 || object.getProfileUrlIsNSFW() != 1) {
			profileUrl = object.getProfileUrlSmall();
		} else {
			profileUrl = object.getProfileUrlNSFW();
		}

		imageViewHolder.mProfileImage.setImage(profileUrl, imageSize,
				ContextCompat.getDrawable(mContext, R.drawable.into_avatar_placeholder_small));

		imageViewHolder.itemView.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				mListener.onItemSelect(object);
			}
		});

	}

	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_view_item_blocked_large : R.layout.into_view_item_blocked, viewGroup, false);
		return new ImageViewHolder(view);
	}

	//Filter
	private class ValueFilter extends Filter {
		//Invoked in a worker thread to filter the data according to the
		//constraint.
		@Override
		protected Filter.FilterResults performFiltering(CharSequence constraint) {
			final Filter.FilterResults results = new Filter.FilterResults();
			// The text match ignores case, so "al" matches both "Alice" and "alan".
			if (constraint != null && constraint.length() > 0) {
				final ArrayList filterList = new ArrayList<>();
				for (int i = 0; i < mStringFilterList.size(); i++) {
					if (((String) mStringFilterList.get(i)).toLowerCase().contains(constraint.toString().toLowerCase())) {
						for (int a = 0; a < mOriginalData.size(); a++) {
							final BlockedUserObject object = (BlockedUserObject) mOriginalData.get(a);
							// The username comparison is exact and case-sensitive. A name listed
							// twice in the string list adds the same user twice.
							if (object != null && mStringFilterList.get(i).equals(object.getUsername())) {
								filterList.add(object);
							}
						}
					}
				}

				results.count = filterList.size();
				results.values = filterList;
				Log.d(TAG, "FILTER LIST");
			} else {
				// A null or empty query returns the original list object itself, not a copy.
				results.count = mOriginalData.size();
				results.values = mOriginalData;
				Log.d(TAG, "DEFAULT LIST");
			}
			return results;
		}

		//Invoked in the UI thread to publish the filtering results in the
		//user interface.
		@Override
		protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
			// Replaces the shown items with the results and redraws every row; results hold either
			// the filtered ArrayList or the original list.
			final ArrayList newItems = (ArrayList) results.values;
			setItems(newItems);
			notifyDataSetChanged();
		}
	}

	static class ImageViewHolder extends BaseViewHolder {
		private final BackupImageView mProfileImage;
		private final TextView mUsername;

		ImageViewHolder(View itemView) {
			super(itemView);
			mProfileImage = itemView.findViewById(R.id.into_profile_image);
			mUsername = itemView.findViewById(R.id.into_username);

		}
	}
}
