/*
 * Lays out TagView children from left to right, starting a new row when the next tag would pass
 * the right padding, with an 8 dp gap both ways. The children are themselves the tag list: every
 * getter reads texts and selection state back from them, and positions are child indices. Click
 * handlers look up the index when they fire, so positions stay correct after inserts and removals.
 * Colours set later are pushed to every existing tag and used for new ones, while the text colour
 * and the default cross setting are fixed at construction.
 */
package com.jalravio.utils.views.tagview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.jalravio.R;
import com.jalravio.utils.AndroidUtilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Tags flowing in rows, up to {@link #setMaxLines(int)} rows. Tags can be selected, removed and
 * clicked; a tag with a cross reports a click on the cross apart. Whether tags get a cross unless
 * told otherwise, and their colours, come from the layout's tag_ attributes.
 */
public class TagContainerLayout extends ViewGroup {

    private final boolean mEnableCross;
    private int mBackgroundColor;
    private int mBorderColor;
    private final int mTextColor;
    /**
     * Integer.MAX_VALUE means there is no row limit.
     */
    private int mMaxLines = Integer.MAX_VALUE;
    private TagView.OnTagClickListener mListener;

    public TagContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AndroidTagView);
        // The cross setting used by setTags(List) and by the addTag overloads that take no
        // showCross.
        mEnableCross = a.getBoolean(R.styleable.AndroidTagView_tag_enable_cross, false);
        mBackgroundColor = a.getColor(R.styleable.AndroidTagView_tag_background_color, 0xFFF5F5F5);
        mBorderColor = a.getColor(R.styleable.AndroidTagView_tag_border_color, context.getColor(R.color.colorPrimary));
        mTextColor = a.getColor(R.styleable.AndroidTagView_tag_text_color, 0xFF212121);
        a.recycle();
    }

    public void setTags(List<String> tags) {
        setTags(tags, mEnableCross);
    }

    /**
     * Tags shown on a profile card: read-only, so they never get a cross.
     */
    public void setTagsCards(List<String> tags) {
        setTags(tags, false);
    }

    /**
     * Replaces every existing tag, appending the new ones in list order.
     */
    private void setTags(List<String> tags, boolean showCross) {
        removeAllViews();
        for (String tag : tags) {
            addTag(tag, getChildCount(), showCross);
        }
    }

    public void addTag(String text) {
        addTag(text, getChildCount(), mEnableCross);
    }

    public void addTag(String text, int position) {
        addTag(text, position, mEnableCross);
    }

    public void addTag(String text, boolean showCross) {
        addTag(text, getChildCount(), showCross);
    }

    public void addTag(String text, int position, boolean showCross) {
        TagView tag = new TagView(getContext(), text, showCross, mBackgroundColor, mBorderColor, mTextColor);
        tag.setOnClickListener(v -> {
            if (mListener == null) {
                return;
            }
            // Looked up at click time rather than captured when the tag is added, because
            // inserting or removing tags before this one shifts its index.
            int index = indexOfChild(tag);
            // A click on the same tag is told apart by whether the touch landed on the cross.
            if (tag.isCrossTouched()) {
                mListener.onTagCrossClick(index);
            } else {
                mListener.onTagClick(index, text);
            }
        });
        tag.setOnLongClickListener(v -> {
            if (mListener != null) {
                mListener.onTagLongClick(indexOfChild(tag), text);
            }
            // The long click counts as handled only when a listener is set; otherwise it is
            // reported as not consumed.
            return mListener != null;
        });
        // position is a child index; the overloads without one pass getChildCount() to append.
        addView(tag, position);
    }

    public void removeTag(int position) {
        removeViewAt(position);
    }

    public List<String> getTags() {
        List<String> tags = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            tags.add(getTagText(i));
        }
        return tags;
    }

    public String getTagText(int position) {
        // Every child is taken to be a TagView, and the text is read back from the view rather
        // than from a separate list.
        return ((TagView) getChildAt(position)).getText().toString();
    }

    public void selectTagView(int position) {
        ((TagView) getChildAt(position)).setTagSelected(true);
    }

    public void toggleSelectTagView(int position) {
        TagView tag = (TagView) getChildAt(position);
        tag.setTagSelected(!tag.isTagSelected());
    }

    public List<Integer> getSelectedTagViewPositions() {
        List<Integer> positions = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            if (((TagView) getChildAt(i)).isTagSelected()) {
                positions.add(i);
            }
        }
        return positions;
    }

    public List<String> getSelectedTagViewText() {
        List<String> texts = new ArrayList<>();
        // The texts follow the selected positions in ascending child order.
        for (int position : getSelectedTagViewPositions()) {
            texts.add(getTagText(position));
        }
        return texts;
    }

    public void setOnTagClickListener(TagView.OnTagClickListener listener) {
        mListener = listener;
    }

    /**
     * The colour of the tags; it applies to the tags shown and those added later.
     */
    public void setTagBackgroundColor(int color) {
        mBackgroundColor = color;
        updateColors();
    }

    public void setTagBorderColor(int color) {
        mBorderColor = color;
        updateColors();
    }

    private void updateColors() {
        for (int i = 0; i < getChildCount(); i++) {
            ((TagView) getChildAt(i)).setColors(mBackgroundColor, mBorderColor);
        }
    }

    public void setMaxLines(int maxLines) {
        mMaxLines = maxLines;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Children may be up to the content width wide and any height they need; placeTags then
        // reuses these measured sizes.
        measureChildren(MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // placeTags returns the bottom of the last shown row with the top padding already
        // included, so only the bottom padding is added; hidden rows add no height.
        int height = placeTags(width, false) + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Runs the same pass as in onMeasure, now also laying out and hiding children, so the
        // measured height and the layout agree.
        placeTags(r - l, true);
    }

    /**
     * Places the tags row by row (laying them out when {@code layout} is set) and returns the bottom
     * of the last row shown. Tags past the last allowed row are hidden.
     */
    private int placeTags(int width, boolean layout) {
        int gap = AndroidUtilities.dp(8);
        int right = width - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        int rows = 1;
        int bottom = y;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // A tag wraps only if it is not first in its row, so a tag wider than the row stays
            // alone on its row. Example: with a width of 300, no padding and tags 120 px wide, the
            // first two fit (x reaches 256), and the third would end at 376, so it moves to row 2.
            if (x > getPaddingLeft() && x + child.getMeasuredWidth() > right) {
                x = getPaddingLeft();
                y += rowHeight + gap;
                rowHeight = 0;
                rows++;
            }
            // With setMaxLines(1), the third tag in that example is past the last row: it is still
            // laid out but made INVISIBLE.
            boolean shown = rows <= mMaxLines;
            if (layout) {
                child.setVisibility(shown ? VISIBLE : INVISIBLE);
                child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            }
            // Hidden tags move neither x, the row height nor the bottom, so each hidden tag is
            // placed at the start of its row.
            if (shown) {
                x += child.getMeasuredWidth() + gap;
                rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
                bottom = y + rowHeight;
            }
        }
        return bottom;
    }
}
