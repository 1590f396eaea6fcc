/*
 * Reserves a gap of size pixels to the right of and below each child through getItemOffsets, then
 * paints those gaps in onDraw with the fill paint. Both steps use the same last-column test, so a
 * gap is painted where one was reserved.
 */
package com.quaralia.dld.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Thin lines between the cells of a grid: one below each cell and one to the right of each cell
 * that is not in the last column.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int size;

    public DividerGridItemDecoration(Context context) {
        paint.setColor(0xFFE5E5E5);
        paint.setStyle(Paint.Style.FILL);
        // One dp rounded to pixels, at least 1: density 2.75 gives 3, and 0.4 gives 1.
        size = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
    }

    private int getSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        // A non-grid manager counts as one column, so every item is in the last column and gets no
        // right line.
        return manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
    }

    private boolean isLastColumn(RecyclerView parent, View child) {
        int position = parent.getChildAdapterPosition(child);
        // Every position counts as one span: with 3 spans, positions 2, 5 and 8 end a row. A child
        // with no adapter position is treated as not last.
        return position != RecyclerView.NO_POSITION && (position + 1) % getSpanCount(parent) == 0;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, isLastColumn(parent, view) ? 0 : size, size);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getLeft() - params.leftMargin;
            int top = child.getTop() - params.topMargin;
            int right = child.getRight() + params.rightMargin;
            int bottom = child.getBottom() + params.bottomMargin;
            boolean lastColumn = isLastColumn(parent, child);
            // On non-last columns the bottom line runs size further right, filling the corner
            // where it meets the vertical line.
            c.drawRect(left, bottom, lastColumn ? right : right + size, bottom + size, paint);
            if (!lastColumn) {
                c.drawRect(right, top, right + size, bottom, paint);
            }
        }
    }
}
