package com.zalritix.videoplus.client.screenmoving.exviews;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * RecyclerView scroll listener that calls onBottom when a downward scroll shows the last item.
 * Callers override onBottom.
 */
public class OnRcvScrollListener extends RecyclerView.OnScrollListener {

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		super.onScrolled(recyclerView, dx, dy);
		RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
		// GridLayoutManager is a LinearLayoutManager too.
		if (dy > 0 && layoutManager instanceof LinearLayoutManager
				&& ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition()
						>= layoutManager.getItemCount() - 1) {
			onBottom();
		}
	}

	/**
	 * 滑动到底部
	 */
	public void onBottom() {
	}
}
