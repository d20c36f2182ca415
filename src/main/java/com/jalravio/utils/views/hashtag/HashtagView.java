/*
 * Keeps the items in mData aligned by index with the tags built from them, so the position of a
 * clicked tag maps back to its item. setData replaces both together. The handler set in the
 * constructor passes each plain click to every added listener, in the order they were added. Long
 * clicks, drags and cross taps do nothing.
 */
package com.jalravio.utils.views.hashtag;

import android.content.Context;
import android.util.AttributeSet;

import com.jalravio.utils.views.tagview.TagContainerLayout;
import com.jalravio.utils.views.tagview.TagView;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggestions shown as tags: each item is shown through a {@link DataTransform}, and a click on a
 * tag hands its item to the listeners.
 */
public class HashtagView extends TagContainerLayout {

    private final List<Object> mData = new ArrayList<>();
    private final List<TagsClickListener> mClickListeners = new ArrayList<>();

    public HashtagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
                // The position is used directly as an index, so this relies on setData having set
                // tags and items together.
                Object item = mData.get(position);
                // Iterating over a copy lets a listener add another listener during the callback
                // without a ConcurrentModificationException.
                for (TagsClickListener listener : new ArrayList<>(mClickListeners)) {
                    listener.onItemClicked(item);
                }
            }

            @Override
            public void onTagLongClick(int position, String text) {
            }

            @Override
            public void onSelectedTagDrag(int position, String text) {
            }

            @Override
            public void onTagCrossClick(int position) {
            }
        });
    }

    public <T> void setData(List<T> data, DataTransform<T> transform) {
        mData.clear();
        // The items are copied into mData, so later changes to the caller's list do not shift what
        // a position points to.
        mData.addAll(data);
        List<String> tags = new ArrayList<>();
        for (T item : data) {
            tags.add(transform.prepare(item).toString());
        }
        setTagsCards(tags);
    }

    public void addOnTagClickListener(TagsClickListener listener) {
        mClickListeners.add(listener);
    }

    public interface DataTransform<T> {
        CharSequence prepare(T item);
    }

    public interface TagsClickListener {
        void onItemClicked(Object item);
    }
}
