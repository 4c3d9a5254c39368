package com.zalritix.videoplus.client.screenmoving.exviews.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView with pull-down refresh and pull-up load more.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		// The ListView is built without attrs, so XML attributes apply to the wrapper, not to the
		// list.
		return new ListView(context);
	}

	public void setAdapter(ListAdapter adapter) {
		refreshableView.setAdapter(adapter);
	}

	@Override
	protected boolean isReadyForPullStart() {
		View first = refreshableView.getChildAt(0);
		// An empty list counts as at the top. Otherwise the first item must be position 0 and not
		// scrolled above the top padding.
		return first == null
				|| (refreshableView.getFirstVisiblePosition() == 0 && first.getTop() >= refreshableView.getPaddingTop());
	}

	@Override
	protected boolean isReadyForPullEnd() {
		int count = refreshableView.getCount();
		// With no children the index is -1, and getChildAt returns null, so an empty list counts
		// as at the end.
		View last = refreshableView.getChildAt(refreshableView.getChildCount() - 1);
		return last == null
				|| (refreshableView.getLastVisiblePosition() == count - 1
						&& last.getBottom() <= refreshableView.getHeight() - refreshableView.getPaddingBottom());
	}
}
