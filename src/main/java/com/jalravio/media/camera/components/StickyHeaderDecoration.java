package com.jalravio.media.camera.components;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.jalravio.media.camera.components.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws a header above the first row of each group of rows sharing a header id, e.g. one date
 * header per day. Unless renderInline is set, room for the header is kept above its row; with
 * sticky set, the header of the topmost row stays at the top of the list. In a reverse layout the
 * rows of a group run upwards, so the header goes above the group's last position.
 */
public class StickyHeaderDecoration extends androidx.recyclerview.widget.RecyclerView.ItemDecoration {

    public interface StickyHeaderAdapter {
        long getHeaderId(int position);

        RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent);

        void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position);
    }

    private final StickyHeaderAdapter mAdapter;
    private final boolean mRenderInline;
    private final boolean mSticky;
    private final Map<Long, RecyclerView.ViewHolder> mHeaderCache = new HashMap<>();

    public StickyHeaderDecoration(StickyHeaderAdapter adapter, boolean renderInline, boolean sticky) {
        mAdapter = adapter;
        mRenderInline = renderInline;
        mSticky = sticky;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull androidx.recyclerview.widget.RecyclerView parent,
                               @NonNull androidx.recyclerview.widget.RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != androidx.recyclerview.widget.RecyclerView.NO_POSITION && !mRenderInline
                && hasHeader((RecyclerView) parent, mAdapter, position)) {
            outRect.top = getHeader((RecyclerView) parent, mAdapter, position).itemView.getHeight();
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas canvas, @NonNull androidx.recyclerview.widget.RecyclerView recyclerView,
                           @NonNull androidx.recyclerview.widget.RecyclerView.State state) {
        RecyclerView parent = (RecyclerView) recyclerView;
        for (int layoutPos = 0; layoutPos < parent.getChildCount(); layoutPos++) {
            View child = parent.getChildAt(layoutPos);
            int adapterPos = parent.getChildAdapterPosition(child);
            if (adapterPos == androidx.recyclerview.widget.RecyclerView.NO_POSITION) {
                continue;
            }
            boolean topmost = mSticky && child.getTop() <= parent.getPaddingTop() && child.getBottom() > parent.getPaddingTop();
            if (topmost || hasHeader(parent, mAdapter, adapterPos)) {
                View header = getHeader(parent, mAdapter, adapterPos).itemView;
                int top = getHeaderTop(parent, child, header, adapterPos, layoutPos);
                if (topmost) {
                    top = Math.max(parent.getPaddingTop(), top);
                }
                canvas.save();
                canvas.translate(parent.getPaddingLeft(), top);
                header.draw(canvas);
                canvas.restore();
            }
        }
    }

    protected boolean hasHeader(RecyclerView parent, StickyHeaderAdapter adapter, int position) {
        boolean reverse = parent.getLayoutManager() instanceof androidx.recyclerview.widget.LinearLayoutManager
                && ((androidx.recyclerview.widget.LinearLayoutManager) parent.getLayoutManager()).getReverseLayout();
        int previous = reverse ? position + 1 : position - 1;
        if (previous < 0 || parent.getAdapter() == null || previous >= parent.getAdapter().getItemCount()) {
            return true;
        }
        return adapter.getHeaderId(position) != adapter.getHeaderId(previous);
    }

    /**
     * The header of the position's group, created, bound and measured to
     * the list's width once per header id.
     */
    protected RecyclerView.ViewHolder getHeader(RecyclerView parent, StickyHeaderAdapter adapter, int position) {
        long key = adapter.getHeaderId(position);
        RecyclerView.ViewHolder holder = mHeaderCache.get(key);
        if (holder == null) {
            holder = adapter.onCreateHeaderViewHolder(parent);
            adapter.onBindHeaderViewHolder(holder, position);
            View header = holder.itemView;
            // Before the first layout the list has no width yet: the header takes its natural width
            // then and is measured again later.
            int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
            int widthSpec = parent.getWidth() > 0 ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
            header.measure(widthSpec, heightSpec);
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            if (parent.getWidth() > 0) {
                mHeaderCache.put(key, holder);
            }
        }
        return holder;
    }

    /**
     * Top of the header drawn for the row child: on the row itself when inline, else in the room above it.
     */
    protected int getHeaderTop(RecyclerView parent, View child, View header, int adapterPos, int layoutPos) {
        return mRenderInline ? child.getTop() : child.getTop() - header.getHeight();
    }
}
