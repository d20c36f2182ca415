/*
 * Shows a list of reactions in which a row whose option is 0 becomes a nested horizontal banner
 * list and every other row is a single reaction image. The banner row's holder builds a
 * ReactionBannerAdapter from database rows chosen by a stored preference. It passes banner clicks
 * out through this adapter's listener and reports through onShowSwitch whether the banner is
 * scrolled to its start. When a game id is set, the banner items' checked and selected flags come
 * from the reaction placed in that game. mBannerAdapter and mBannerRecyclerView exist only once a
 * banner holder has been created. A listener must be set before any click or scroll reaches these
 * callbacks.
 */
package com.jalravio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalravio.R;
import com.jalravio.database.SqlHelper;
import com.jalravio.media.camera.components.widget.LinearLayoutManager;
import com.jalravio.media.camera.components.widget.RecyclerView;
import com.jalravio.objects.ReactionBannerObject;
import com.jalravio.objects.ReactionObject;
import com.jalravio.objects.TordObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.views.recyclerview.SpacesItemDecoration;

import java.util.List;

public class ReactionAdapter extends BaseRecyclerAdapter implements ReactionBannerAdapter.clickListener{
	
	private clickListener mListener;
	private final boolean mFromChat;
	private final boolean mWhiteTheme;
	private final Context mContext;
	private ReactionBannerAdapter mBannerAdapter;

	private RecyclerView mBannerRecyclerView;
	private boolean mClickable = true;

	public interface clickListener {
		void onBannerItemClicked(ReactionBannerObject object);
		void onItemClicked(ReactionObject object);
		void onShowSwitch(boolean show);
	}

	public ReactionAdapter(Context context, List items, boolean fromChat, boolean whiteTheme, int gameId) {
		super(context, items);
		mContext = context;
		mFromChat = fromChat;
		mWhiteTheme = whiteTheme;
		this.mGameId = gameId;
	}

	/**
	 * Zero means no game: both the holder constructor and refreshAdapter then skip
	 * setDarePositions.
	 */
	private final int mGameId;
	/**
	 * Read only when the game has no placed reaction, where it marks every banner item checked
	 * (true) or unchecked (false).
	 */
	private boolean mShow = true;

	// Marks the reaction placed in this game as checked and scrolls the banner to it
	private void setDarePositions(SqlHelper helper) {
		// Stays 0 when nothing matches, so the banner scrolls back to its start; if placed
		// reaction 3 matches the item at index 2, the banner scrolls to 2.
		int position = 0;
		TordObject tord = helper.getTordObjectByGameId(mGameId);
		if(tord == null) return;

		for(int i = 0; i < mBannerAdapter.getItemCount(); i++){
			ReactionBannerObject object = (ReactionBannerObject) mBannerAdapter.getItem(i);
			if(object != null) {
				// A value above 0 means a reaction was placed: only the matching item is checked
				// and selected. Otherwise no item is selected and all share the mShow state.
				if(tord.getGameReactionPlaced() > 0) {
					if (object.getOption() == tord.getGameReactionPlaced()) {
						object.setChecked(1);
						object.setSelected(1);
						position = i;
					} else {
						object.setChecked(0);
						object.setSelected(0);
					}
				} else {
					object.setChecked(mShow ? 1 : 0);
					object.setSelected(0);
				}
			}
		}
		// The banner objects were changed in place, so the banner must be told to rebind before it
		// scrolls.
		mBannerAdapter.notifyDataSetChanged();
		mBannerRecyclerView.scrollToPosition(position);
	}

	@Override
	public int getItemViewType(int position) {
		ReactionObject item = (ReactionObject) getItem(position);
		// Option 0 gives view type 0 (banner row) and any other option gives type 1 (reaction
		// image); onCreateViewHolder and onBindViewHolder both rely on this mapping.
		return item.getOption() == 0 ? 0 : 1;
	}

	@Override
	public void onBindViewHolder(final BaseRecyclerAdapter.BaseViewHolder base, int position) {
		// Banner rows bind nothing here, because their whole content is set up once in the
		// ReactionBannerViewHolder constructor.
		if (getItemViewType(position) == 1) {
			ReactionViewHolder holder = (ReactionViewHolder) base;
			final ReactionObject item = (ReactionObject) getItem(position);
			holder.mReactionImage.setImageResource(AndroidUtilities.getReactionDrawable(item.getOption()));
			// Full opacity when the item is checked or the list is shown from chat; otherwise the
			// image is dimmed to 0.45.
			holder.mReactionImage.setAlpha(item.isChecked() ? 1f : mFromChat ? 1f : 0.45f);
			holder.mReactionImage.setSelected(item.isSelected());
			holder.mReactionImage.setOnClickListener(view -> mListener.onItemClicked(item));
		}
	}

	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		if(viewType == 0) {
			final View view = LayoutInflater.from(viewGroup.getContext())
					.inflate(R.layout.into_view_item_reaction_banner, viewGroup, false);
			return new ReactionBannerViewHolder(view);
		} else {
			final View view = LayoutInflater.from(viewGroup.getContext())
		        .inflate(R.layout.into_view_item_reaction, viewGroup, false);
			return new ReactionViewHolder(view);
		}
	}

	@Override
	public void onItemClicked(ReactionBannerObject object) {
		mListener.onBannerItemClicked(object);
	}

	private class ReactionBannerViewHolder extends BaseRecyclerAdapter.BaseViewHolder {

		/**
		 * Creating this holder replaces the shared banner fields, so if more than one banner
		 * holder is built, the last one is what refreshAdapter and getBannerAdapter use.
		 */
		ReactionBannerViewHolder(View view) {
			super(view);
			mBannerRecyclerView = view.findViewById(R.id.into_recycler_view);
			SqlHelper helper = SqlHelper.getInstance(mContext);
			// The stored choice decides which banner rows the database returns; refreshAdapter
			// reads the same key so a reload stays consistent.
			int choice = Prefs.getInt("userPremiumReactionoChoice", 0);
			List<ReactionBannerObject> items = helper.getReactionBannerObjects(choice);
			mBannerAdapter = new ReactionBannerAdapter(mContext, items, mFromChat, mWhiteTheme);
			mBannerAdapter.setListener(ReactionAdapter.this);
			final LinearLayoutManager mHorizontalManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
			mBannerRecyclerView.setLayoutManager(mHorizontalManager);
			mBannerRecyclerView.addItemDecoration(new SpacesItemDecoration(AndroidUtilities.dp(20)));
			mBannerRecyclerView.setHasFixedSize(true);
			mBannerRecyclerView.setAdapter(mBannerAdapter);
			mBannerRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
					super.onScrollStateChanged(recyclerView, newState);
				}

				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
					// Reports true only while the first banner item is fully visible, that is,
					// while the banner sits at its start.
					mListener.onShowSwitch(mHorizontalManager.findFirstCompletelyVisibleItemPosition() == 0);
				}
			});
			if (mGameId != 0) {
				setDarePositions(helper);
			}
		}
	}

	private static class ReactionViewHolder extends BaseRecyclerAdapter.BaseViewHolder {
	    private final ImageView mReactionImage;
		ReactionViewHolder(View view) {
			super(view);
			mReactionImage = view.findViewById(R.id.into_reaction_image);
		}
    }

	/**
	 * Does not rebind by itself; the new value takes effect at the next setDarePositions run, such
	 * as from refreshAdapter.
	 */
	public void setShow(boolean show){
		mShow = show;
	}

	/**
	 * Replaces the banner's items with a fresh database query and then reapplies the game state.
	 * Before any banner holder exists it does nothing.
	 */
	public void refreshAdapter() {
		if (mBannerAdapter == null) return;
		SqlHelper helper = SqlHelper.getInstance(mContext);
		mBannerAdapter.clear();
		int choice = Prefs.getInt("userPremiumReactionoChoice", 0);
		final List<ReactionBannerObject> items = helper.getReactionBannerObjects(choice);
		mBannerAdapter.addItems(items);
		mBannerAdapter.notifyDataSetChanged();
		if (mGameId != 0) {
			setDarePositions(helper);
		}
	}

	public void setListener(clickListener listener) {
		mListener = listener;
	}

	public ReactionBannerAdapter getBannerAdapter() {
		return mBannerAdapter;
	}

}
