/*
 * Abstract RecyclerView adapter base that holds the caller's item list by reference. It also keeps
 * an inflater and resources for subclasses. The item count, clearing, lookup and replacement all
 * work on that one list, and each change sends the matching change notice.
 */
package com.jalravio.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseRecyclerAdapterCards extends RecyclerView.Adapter {

	protected final String TAG = this.getClass().getSimpleName();
	protected LayoutInflater mInflater;
	protected Resources mResources;

	private List mItems;

	@Override
	public int getItemCount() {
		// A null list counts as zero items, so the adapter can be built before data arrives.
		return mItems != null ? mItems.size() : 0;
	}

	public BaseRecyclerAdapterCards(Context context, List items) {
		mItems = items;
		mInflater = LayoutInflater.from(context);
		mResources = context.getResources();
	}

	public void clear() {
		if (mItems != null) {
			// The size is read before clearing because the removal notice needs the old count;
			// clearing five items reports positions 0 to 4 as removed.
			final int size = mItems.size();
			mItems.clear();
			notifyItemRangeRemoved(0, size);
		}
	}

	@SuppressWarnings("unchecked")
	public <T> T getItem(int position) {
		// The cast is unchecked, so asking for the wrong type fails with a ClassCastException
		// where the caller assigns the result.
		return (T) mItems.get(position);
	}


	public void setItem(Object item, int position) {
		if (mItems != null) {
			mItems.set(position, item);
			notifyItemChanged(position);
		}
	}


	public boolean isEmpty() {
		return mItems == null || mItems.size() <= 0;
	}

	public abstract static class BaseViewHolder extends RecyclerView.ViewHolder {
		public BaseViewHolder(View itemView) {
			super(itemView);
		}
	}
}
