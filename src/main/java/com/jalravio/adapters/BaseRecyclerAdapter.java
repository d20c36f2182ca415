package com.jalravio.adapters;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.jalravio.media.camera.components.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the list adapters. It keeps the caller's list as is, so changes made to that list
 * outside this class need their own notify call. Every holder is a BaseViewHolder; a null item
 * stands for the loading row at the end of a page.
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter {

    private List mItems;

    public BaseRecyclerAdapter(Context context, List items) {
        mItems = items;
    }

    public abstract void onBindViewHolder(BaseViewHolder holder, int position);

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((BaseViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return mItems != null ? mItems.size() : 0;
    }

    @SuppressWarnings("unchecked")
    public <T> T getItem(int position) {
        return (T) mItems.get(position);
    }

    public List getAllItems() {
        return mItems;
    }

    public boolean isEmpty() {
        return mItems == null || mItems.isEmpty();
    }

    /**
     * Replaces the list shown, e.g. with a filter's result; the caller notifies.
     */
    public void setItems(List items) {
        mItems = items;
    }

    @SuppressWarnings("unchecked")
    public void addItem(Object item) {
        mItems.add(item);
        notifyItemInserted(mItems.size() - 1);
    }

    @SuppressWarnings("unchecked")
    public void addItem(Object item, int position) {
        mItems.add(position, item);
        notifyItemInserted(position);
    }

    @SuppressWarnings("unchecked")
    public void addItems(List items) {
        int start = mItems.size();
        mItems.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    @SuppressWarnings("unchecked")
    public void setItem(Object item, int position) {
        mItems.set(position, item);
        notifyItemChanged(position);
    }

    public void removeItem(int position) {
        mItems.remove(position);
        notifyItemRemoved(position);
    }

    public void removeItem(Object item) {
        int position = mItems.indexOf(item);
        if (position >= 0) {
            removeItem(position);
        }
    }

    public void clear() {
        if (mItems != null) {
            final int size = mItems.size();
            mItems.clear();
            notifyItemRangeRemoved(0, size);
        }
    }

    /**
     * The searchable adapters keep their filter words in an ArrayList; a List is copied into one.
     */
    @SuppressWarnings("unchecked")
    public void setStringFilterList(List stringFilterList) {
        setStringFilterList(new ArrayList<String>(stringFilterList));
    }

    public void setStringFilterList(ArrayList<String> stringFilterList) {
    }

    public abstract static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }
}
