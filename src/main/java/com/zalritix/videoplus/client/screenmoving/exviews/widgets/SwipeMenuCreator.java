package com.zalritix.videoplus.client.screenmoving.exviews.widgets;

/**
 * Builds a row's swipe menu: adds its item views with SwipeMenu.addMenuItem.
 */
public interface SwipeMenuCreator {
	/**
	 * Items added here appear left to right in the row's menu.
	 */
	void create(SwipeMenu menu);
}
