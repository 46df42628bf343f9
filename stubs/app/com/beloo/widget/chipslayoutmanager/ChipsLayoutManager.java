// Stand-in for com.beloo.widget:ChipsLayoutManager (not served): lays items out left to right in rows, at most N per row.
package com.beloo.widget.chipslayoutmanager;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.beloo.widget.chipslayoutmanager.gravity.IChildGravityResolver;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library, which adds only the items on screen and recycles the rest as it scrolls,
 * this stub binds, measures and lays out every item on each layout pass. Scrolling here only moves
 * those views already laid out by the clamped offset, so each item keeps a view even while off
 * screen.
 */
public class ChipsLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 1;
    // Row strategy that widens the items of a row until they fill it.
    public static final int STRATEGY_FILL_VIEW = 2;

    private int childGravity = Gravity.CENTER_VERTICAL;
    private IChildGravityResolver gravityResolver;
    private boolean scrollingEnabled;
    private int maxViewsInRow = Integer.MAX_VALUE;
    private int rowStrategy;
    private boolean strategyOnLastRow;
    private int scrollOffset;
    private int contentHeight;

    private ChipsLayoutManager() {
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        List<View> views = new ArrayList<>();
        for (int i = 0; i < state.getItemCount(); i++) {
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            views.add(view);
        }
        int available = getWidth() - getPaddingLeft() - getPaddingRight();
        int y = getPaddingTop() - scrollOffset;
        for (int start = 0; start < views.size(); ) {
            int end = start;
            int used = 0;
            while (end < views.size() && end - start < maxViewsInRow
                    && (end == start || used + widthOf(views.get(end)) <= available)) {
                used += widthOf(views.get(end++));
            }
            boolean fill = rowStrategy == STRATEGY_FILL_VIEW && (end < views.size() || strategyOnLastRow);
            int extra = fill ? Math.max(0, available - used) / (end - start) : 0;
            int rowHeight = 0;
            for (int i = start; i < end; i++) {
                View view = views.get(i);
                if (extra > 0) {
                    view.measure(View.MeasureSpec.makeMeasureSpec(view.getMeasuredWidth() + extra, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(view.getMeasuredHeight(), View.MeasureSpec.EXACTLY));
                }
                rowHeight = Math.max(rowHeight, heightOf(view));
            }
            int x = getPaddingLeft();
            for (int i = start; i < end; i++) {
                View view = views.get(i);
                int width = widthOf(view);
                int height = heightOf(view);
                int gravity = (gravityResolver != null ? gravityResolver.getItemGravity(i) : childGravity) & Gravity.VERTICAL_GRAVITY_MASK;
                int top = y + (gravity == Gravity.BOTTOM ? rowHeight - height : gravity == Gravity.CENTER_VERTICAL ? (rowHeight - height) / 2 : 0);
                layoutDecoratedWithMargins(view, x, top, x + width, top + height);
                x += width;
            }
            y += rowHeight;
            start = end;
        }
        contentHeight = y + scrollOffset + getPaddingBottom();
    }

    private int widthOf(View view) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        return getDecoratedMeasuredWidth(view) + lp.leftMargin + lp.rightMargin;
    }

    private int heightOf(View view) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        return getDecoratedMeasuredHeight(view) + lp.topMargin + lp.bottomMargin;
    }

    @Override
    public boolean canScrollVertically() {
        return scrollingEnabled;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int newOffset = Math.max(0, Math.min(scrollOffset + dy, contentHeight - getHeight()));
        int scrolled = newOffset - scrollOffset;
        scrollOffset = newOffset;
        offsetChildrenVertical(-scrolled);
        return scrolled;
    }

    public static class Builder {
        private final ChipsLayoutManager manager = new ChipsLayoutManager();

        public Builder setChildGravity(int gravity) {
            manager.childGravity = gravity;
            return this;
        }

        public Builder setScrollingEnabled(boolean enabled) {
            manager.scrollingEnabled = enabled;
            return this;
        }

        public Builder setMaxViewsInRow(int max) {
            manager.maxViewsInRow = max;
            return this;
        }

        public Builder setGravityResolver(IChildGravityResolver resolver) {
            manager.gravityResolver = resolver;
            return this;
        }

        // Rows always flow horizontally (HORIZONTAL), the one orientation there is.
        public Builder setOrientation(int orientation) {
            return this;
        }

        public StrategyBuilder setRowStrategy(int strategy) {
            manager.rowStrategy = strategy;
            return new StrategyBuilder();
        }

        public ChipsLayoutManager build() {
            return manager;
        }

        public class StrategyBuilder {
            public Builder withLastRow(boolean withLastRow) {
                manager.strategyOnLastRow = withLastRow;
                return Builder.this;
            }
        }
    }
}
