/*
 * Tracks the adapter's item count across scroll events. loading starts true and clears once the
 * count grows past previousTotal. The next scroll that leaves at most VISIBLE_THRESHOLD rows past
 * the visible ones then bumps the page and calls onLoadMore.
 */
package com.alvetor.udvaroncformessanger.listeners;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore once when the list comes within VISIBLE_THRESHOLD rows of its end, and not
 * again until more rows have arrived.
 */
public abstract class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    private static final int VISIBLE_THRESHOLD = 5;
    private int previousTotal = 0;
    private boolean loading = true;
    private int current_page = 1;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int visibleItemCount = recyclerView.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

        if (loading && totalItemCount > previousTotal) {
            loading = false;
            previousTotal = totalItemCount;
        }
        // Example: 21 items, 10 on screen and the first visible at 6 give 11 <= 11, so page 2 is
        // requested, and no further call comes until the count exceeds 21.
        if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + VISIBLE_THRESHOLD)) {
            loading = true;
            current_page++;
            onLoadMore(current_page);
        }
    }

    public abstract void onLoadMore(int current_page);
}
