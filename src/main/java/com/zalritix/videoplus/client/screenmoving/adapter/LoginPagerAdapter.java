/*
 * Pages a fixed list of prebuilt views: instantiateItem adds the view at a position to the
 * container and returns that same view as its key, isViewFromObject matches by identity, and
 * destroyItem removes the view again.
 */
package com.zalritix.videoplus.client.screenmoving.adapter;

import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class LoginPagerAdapter extends PagerAdapter {
	private final String TAG = LoginPagerAdapter.class.getSimpleName();
	private List<View> pages = null;
	public LoginPagerAdapter(List<View> pages) {
		super();
		this.pages = pages;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(pages.get(position));
	}
	
	@Override
	public int getCount() {
		Log.d(TAG, "getCount() start");
		// A null page list reports zero pages instead of throwing.
		int size = 0;
		if (pages != null) {
			size = pages.size();
		}
		Log.d(TAG, "getCount() end");
		return size;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(pages.get(position));
		return pages.get(position);
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		Log.d(TAG, "isViewFromObject() start");
		Log.d(TAG, "isViewFromObject() end");
		return view == object;
	}
}
