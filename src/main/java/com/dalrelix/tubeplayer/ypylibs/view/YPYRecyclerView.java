/*
 * Turns scroll events into page requests. onScrolled fires loadMore at most once while
 * startAddingPage stays true, and only when the list cannot scroll further down. So allowAddPage
 * must be true for more pages, and startAddingPage must be set back to false after a page arrives,
 * or no further loadMore is sent.
 */
package com.dalrelix.tubeplayer.ypylibs.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A RecyclerView that asks its listener for the next page when it is scrolled to the end, while
 * paging is allowed and no page is being added.
 */
public class YPYRecyclerView extends RecyclerView {

    private OnDBListViewListener listener;
    private boolean allowAddPage;
    private boolean startAddingPage;

    public YPYRecyclerView(Context context) {
        super(context);
    }

    public YPYRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDBListViewListener(OnDBListViewListener listener) {
        this.listener = listener;
    }

    public void setAllowAddPage(boolean allowAddPage) {
        this.allowAddPage = allowAddPage;
    }

    public void setStartAddingPage(boolean startAddingPage) {
        this.startAddingPage = startAddingPage;
    }

    public void resetLoadMore(boolean resetAdapter) {
        allowAddPage = false;
        startAddingPage = false;
        if (resetAdapter) {
            setAdapter(null);
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // canScrollVertically(1) is false at the bottom, so every scroll event there reaches the
        // checks below.
        if (listener == null || canScrollVertically(1)) {
            return;
        }
        if (!allowAddPage) {
            listener.hideFooter();
        } else if (!startAddingPage) {
            // Set before loadMore so further scroll events at the bottom do not request the same
            // page again.
            startAddingPage = true;
            listener.showFooter();
            listener.loadMore();
        }
    }

    public interface OnDBListViewListener {
        void loadMore();

        void showFooter();

        void hideFooter();

        void onItemChanged(int firstPosition);
    }
}
