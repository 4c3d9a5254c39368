package com.zalritix.videoplus.client.screenmoving.exviews.widgets;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 侧滑菜单: the item views a SwipeMenuCreator adds for one row, left to right.
 */
public class SwipeMenu {
	private Context context;
	/**
	 * Items are shown left to right in the order they were added. getMenuItems returns this list
	 * itself.
	 */
	private List<View> menuItems = new ArrayList<View>();
	public int viewType;

	public SwipeMenu(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public void addMenuItem(View item) {
		menuItems.add(item);
	}

	public List<View> getMenuItems() {
		return menuItems;
	}
}
