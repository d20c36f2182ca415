/*
 * Lays out a column holding a thin bar view above a summary text. setStorageUsage stores the
 * sizes, sets the text and invalidates the bar; the bar's onDraw then calls drawBar with the
 * stored values. The bar is painted in layers: light grey for the whole, grey for used space, then
 * the primary colour for the app's share on top.
 */
package com.jalravio.utils.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalravio.R;
import com.jalravio.utils.AndroidUtilities;

/**
 * The device storage summary of the data settings: a bar split into the app's share, the rest
 * in use and the free space, with the figures written below it.
 */
public class StorageUsageView extends FrameLayout {

    private final TextView mSummary;
    private final View mBar;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long mAppSize;
    private long mFreeSize;
    private long mTotalSize;

    public StorageUsageView(Context context) {
        super(context);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        int padding = AndroidUtilities.dp(16);
        column.setPadding(padding, padding, padding, padding);
        mBar = new View(context) {
            @Override
            protected void onDraw(Canvas canvas) {
                drawBar(canvas, getWidth(), getHeight());
            }
        };
        // The bar is a fixed 8 dp tall and as wide as the column allows inside its 16 dp padding.
        column.addView(mBar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, AndroidUtilities.dp(8)));
        mSummary = new TextView(context);
        mSummary.setPadding(0, AndroidUtilities.dp(8), 0, 0);
        column.addView(mSummary, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * While calculating the sizes are not shown. The app's share is its database plus its files.
     */
    public void setStorageUsage(boolean calculating, long databaseSize, long appSize, long freeSize, long totalSize) {
        // The sizes are stored even while calculating, so the bar is drawn from them either way.
        mAppSize = databaseSize + appSize;
        mFreeSize = freeSize;
        mTotalSize = totalSize;
        if (calculating) {
            mSummary.setText(R.string.into_storage_usage_calculating);
        } else {
            // Free and total come straight from the arguments; the app figure is the summed share.
            mSummary.setText(getContext().getString(R.string.into_storage_usage_summary,
                    AndroidUtilities.formatFileSize(mAppSize), AndroidUtilities.formatFileSize(freeSize),
                    AndroidUtilities.formatFileSize(totalSize)));
        }
        // Only the bar needs an explicit redraw; the text view redraws itself when its text
        // changes.
        mBar.invalidate();
    }

    private void drawBar(Canvas canvas, int width, int height) {
        mPaint.setColor(Color.LTGRAY);
        canvas.drawRect(0, 0, width, height, mPaint);
        // A total of zero or less would divide by zero, so only the light grey background is
        // drawn.
        if (mTotalSize <= 0) {
            return;
        }
        // Used space is total minus free; e.g. total 64 GB and free 16 GB on a 300 px bar gives
        // 225 px of grey.
        float used = width * (float) (mTotalSize - mFreeSize) / mTotalSize;
        mPaint.setColor(Color.GRAY);
        canvas.drawRect(0, 0, used, height, mPaint);
        mPaint.setColor(getContext().getColor(R.color.colorPrimary));
        // The app segment is capped at the used width so it never runs past it; e.g. 4 GB of 64 GB
        // on 300 px is 18.75 px in the primary colour.
        canvas.drawRect(0, 0, Math.min(used, width * (float) mAppSize / mTotalSize), height, mPaint);
    }
}
