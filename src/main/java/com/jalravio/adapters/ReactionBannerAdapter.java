/*
 * Binds banner reaction objects to one image layout. Each image gets a drawable picked by the
 * item's option, an opacity from its checked state and the chat flag, and its selected state.
 * Every tap goes to the single listener, which ReactionAdapter sets to itself, so a listener must
 * be set before the first click.
 */
package com.jalravio.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalravio.R;
import com.jalravio.objects.ReactionBannerObject;
import com.jalravio.utils.AndroidUtilities;

import java.util.List;

public class ReactionBannerAdapter extends BaseRecyclerAdapter {

	private clickListener mListener;
	private final boolean mFromChat;
	private final boolean mWhiteTheme;
	private final Context mContext;
	private boolean mClickable = true;

	public static final String TAG = ReactionBannerAdapter.class.getSimpleName();

	public interface clickListener {
		void onItemClicked(ReactionBannerObject object);
	}

	public ReactionBannerAdapter(Context context, List items, boolean fromChat, boolean whiteTheme) {
		super(context, items);
		mContext = context;
		mFromChat = fromChat;
		mWhiteTheme = whiteTheme;
	}

	@Override
	public void onBindViewHolder(final BaseRecyclerAdapter.BaseViewHolder base, int position) {
		ReactionViewHolder holder = (ReactionViewHolder) base;
		final ReactionBannerObject item = (ReactionBannerObject) getItem(position);

		holder.mReactionImage.setImageResource(AndroidUtilities.getLoveReactionDrawable(item.getOption()));
		// Unchecked items are dimmed to 0.5 unless the list is shown from chat; checked items and
		// all items in chat stay fully opaque.
		holder.mReactionImage.setAlpha(item.isChecked() ? 1f : mFromChat ? 1f : 0.5f);
		Log.d(TAG, "is CHECKED == " + item.isChecked());
		holder.mReactionImage.setSelected(item.isSelected());
		holder.mReactionImage.setOnClickListener(view -> mListener.onItemClicked(item));
	}

	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		// There is only one view type, so every holder inflates the same banner item layout.
		final View view = LayoutInflater.from(viewGroup.getContext())
		        .inflate(R.layout.into_view_item_banner, viewGroup, false);
		return new ReactionViewHolder(view);
	}

	public void setListener(clickListener listener) {
		mListener = listener;
	}

	private static class ReactionViewHolder extends BaseRecyclerAdapter.BaseViewHolder {
	    private final ImageView mReactionImage;
		ReactionViewHolder(View view) {
			super(view);
			mReactionImage = view.findViewById(R.id.into_reaction_image);
		}
    }

}
