package com.zalritix.videoplus.client.screenmoving.exviews.widgets;

import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

/**
 * The row of a SwipeMenu's items shown when a list row is swiped open; a tap on an item reports
 * its index and the row's position.
 */
public class SwipeMenuView extends LinearLayout {

	public interface OnSwipeItemClickListener {
		void onSwipeItemClick(SwipeMenuView view, int index);
	}

	private OnSwipeItemClickListener onSwipeItemClickListener;
	private int position;

	public SwipeMenuView(SwipeMenu menu, SwipeMenuListView listView) {
		super(menu.getContext());
		setOrientation(HORIZONTAL);
		List<View> items = menu.getMenuItems();
		for (int i = 0; i < items.size(); i++) {
			// index is the item's place in the menu's list, left to right.
			final int index = i;
			View item = items.get(i);
			// The item keeps its own layout width, or wraps its content when it has none. Its
			// height always fills the row.
			int width = item.getLayoutParams() != null ? item.getLayoutParams().width : LayoutParams.WRAP_CONTENT;
			addView(item, new LayoutParams(width, LayoutParams.MATCH_PARENT));
			// This replaces any click listener already set on the item.
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onSwipeItemClickListener != null) {
						onSwipeItemClickListener.onSwipeItemClick(SwipeMenuView.this, index);
					}
				}
			});
		}
	}

	public void setOnSwipeItemClickListener(OnSwipeItemClickListener listener) {
		this.onSwipeItemClickListener = listener;
	}

	/**
	 * This is the value SwipeMenuLayout.setPosition last set, and 0 before that.
	 */
	public int getPosition() {
		return position;
	}

	void setPosition(int position) {
		this.position = position;
	}
}
