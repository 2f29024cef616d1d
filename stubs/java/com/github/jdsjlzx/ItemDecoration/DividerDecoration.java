// Stand-in for DividerDecoration of the LRecyclerView library (com.github.jdsjlzx), written from our callers.
package com.github.jdsjlzx.ItemDecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

/** A line of the given height and colour under each item (not under header, footer or state rows). */
public class DividerDecoration extends RecyclerView.ItemDecoration {
    private final int height, padding;
    private final Paint paint = new Paint();

    private DividerDecoration(int height, int padding, int color) {
        this.height = height;
        this.padding = padding;
        paint.setColor(color);
    }

    private boolean hasLine(View child, RecyclerView parent) {
        int p = parent.getChildAdapterPosition(child);
        RecyclerView.Adapter a = parent.getAdapter();
        return p != RecyclerView.NO_POSITION && !(a instanceof LRecyclerViewAdapter && ((LRecyclerViewAdapter) a).isSpecial(p));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, hasLine(view, parent) ? height : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasLine(child, parent)) continue;
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            c.drawRect(child.getLeft() + padding, top, child.getRight() - padding, top + height, paint);
        }
    }

    public static class Builder {
        private final Context context;
        private int height, padding, color;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setHeight(int dimenRes) {
            height = context.getResources().getDimensionPixelSize(dimenRes);
            return this;
        }

        public Builder setPadding(int dimenRes) {
            padding = context.getResources().getDimensionPixelSize(dimenRes);
            return this;
        }

        public Builder setColorResource(int colorRes) {
            color = context.getResources().getColor(colorRes);
            return this;
        }

        public DividerDecoration build() {
            return new DividerDecoration(height, padding, color);
        }
    }
}
