/*
 * Shows a set of selectable avatar images from a list of AvatarObject items. Avatars already in
 * use are dimmed and disabled, and a tap on any other avatar goes to the listener registered
 * through setListener.
 */
package com.jalravio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalravio.R;
import com.jalravio.objects.AvatarObject;
import com.jalravio.utils.AndroidUtilities;

import java.util.List;

public class AvatarAdapter extends BaseRecyclerAdapter {

	private final int mCurrentPosition;
	private clickListener mListener;

	private boolean mClickable = true;

	public AvatarAdapter(Context context, List items, int currentPosition) {
		super(context, items);
		this.mCurrentPosition = currentPosition;
	}

	public interface clickListener {
		void onItemClicked(AvatarObject object, int position);
	}

	public void setListener(clickListener mListener) {
		this.mListener = mListener;
	}

	@Override
	public void onBindViewHolder(BaseViewHolder baseViewHolder, int position) {
		final AvatarViewHolder avatarViewHolder = (AvatarViewHolder) baseViewHolder;
		final AvatarObject object = (AvatarObject) getItem(position);
		//Set Avatar
		avatarViewHolder.mAvatarImage.setImageResource(AndroidUtilities.getAvatarDrawable(object.getId(), false));
		// A used avatar drops to 20% opacity and is disabled, so tapping it does not reach the
		// click listener.
		avatarViewHolder.mAvatarImage.setAlpha(object.isAlreadyUsed() ? 0.2f : 1.0f);
		avatarViewHolder.mAvatarImage.setEnabled(!object.isAlreadyUsed());
		// Every row reports the position passed to the constructor, not its own adapter position,
		// together with the tapped object.
		avatarViewHolder.mAvatarImage.setOnClickListener(view -> mListener.onItemClicked(object, mCurrentPosition));
	}

	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.into_view_item_reaction, viewGroup, false);
		return new AvatarViewHolder(view);
	}

	private static class AvatarViewHolder extends BaseViewHolder {
		private final ImageView mAvatarImage;

		AvatarViewHolder(View itemView) {
			super(itemView);
			mAvatarImage = itemView.findViewById(R.id.into_reaction_image);
		}
	}
}
