/*
 * Adapts RecyclerView scroll callbacks into AbsListView.OnScrollListener.onScroll calls, so a
 * listener written for list views can follow a staggered grid. On each scroll it gathers the
 * visible positions of every column and reduces them to one first position and one count. It then
 * passes these on with the adapter's item total.
 */
package com.zenvetec.app.waterfall.preloader;

import android.widget.AbsListView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Turns the staggered grid's scrolls into the list-view scroll calls that Glide's ListPreloader
 * reads: the first visible position is the smallest over the columns, the last one the largest.
 */
final class RecyclerToListViewScrollListener extends RecyclerView.OnScrollListener {
    private final AbsListView.OnScrollListener scrollListener;

    RecyclerToListViewScrollListener(@NonNull AbsListView.OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        StaggeredGridLayoutManager layoutManager =
                (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
        // Starts above any position so the first real value wins. Columns reporting NO_POSITION
        // are skipped, so per-column firsts {NO_POSITION, 5, 3} give 3.
        int firstVisible = Integer.MAX_VALUE;
        for (int position : layoutManager.findFirstVisibleItemPositions(null)) {
            if (position != RecyclerView.NO_POSITION) firstVisible = Math.min(firstVisible, position);
        }
        int lastVisible = RecyclerView.NO_POSITION;
        for (int position : layoutManager.findLastVisibleItemPositions(null)) {
            lastVisible = Math.max(lastVisible, position);
        }
        // Nothing shown yet: there is no position to preload from.
        if (lastVisible == RecyclerView.NO_POSITION) return;
        // Covers the whole visible range across columns. Firsts {4, 3} and lasts {9, 10} give
        // first 3 and count 10 - 3 + 1 = 8.
        int visibleCount = lastVisible - firstVisible + 1;
        // The list-view argument is null because no AbsListView exists here.
        scrollListener.onScroll(null, firstVisible, visibleCount, recyclerView.getAdapter().getItemCount());
    }
}
