/*
 * Drives VideoFrameImageLoader from list scroll events. Each onScroll records the visible range on
 * the loader and, while auto-loading is on, loads that range at once. When scrolling stops the
 * recorded range is loaded; any other scroll state cancels the loader's pending work.
 */
package com.zalritix.videoplus.client.screenmoving.utils;

import android.widget.AbsListView;

public final class ScrollLoadListener implements AbsListView.OnScrollListener {
    final VideoFrameImageLoader loader;

    public ScrollLoadListener(VideoFrameImageLoader paramVideoFrameImageLoader) {
        this.loader = paramVideoFrameImageLoader;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        loader.firstVisibleItem = firstVisibleItem;
        loader.visibleItemCount = visibleItemCount;
        if (loader.autoLoadEnabled && loader.visibleItemCount > 0) {
            VideoFrameImageLoader.loadImages(loader, loader.firstVisibleItem, loader.visibleItemCount);
            // Auto-loading turns off once the list has moved past row 0 with more than 12 rows
            // visible; after that, loads happen only when scrolling settles.
            if (firstVisibleItem > 0 && loader.visibleItemCount > 12) {
                loader.autoLoadEnabled = false;
            }
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // 0 is AbsListView's SCROLL_STATE_IDLE.
        if (scrollState == 0) {
            VideoFrameImageLoader.loadImages(loader, loader.firstVisibleItem, loader.visibleItemCount);
        } else {
            loader.cancelLoading();
        }
    }
}
