package com.app.dmellos.utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/** Calls loadMoreItems once the last row is on screen, unless a page is loading or the last one is in. */
public abstract class PaginationScrollListener extends RecyclerView.OnScrollListener {

    private LinearLayoutManager layoutManager;

    public PaginationScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        // A position of -1 means nothing is laid out. Example: 5 rows shown from row 15 of 20
        // gives 5 + 15 >= 20, so the next page loads.
        if (!isLoading() && !isLastPage() && firstVisible >= 0
                && layoutManager.getChildCount() + firstVisible >= layoutManager.getItemCount())
            loadMoreItems();
    }

    protected abstract void loadMoreItems();

    public abstract int getTotalPageCount();

    public abstract boolean isLastPage();

    public abstract boolean isLoading();
}
