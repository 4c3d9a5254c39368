/*
 * Pages a fixed list of prepared views, adding each to the container when shown and removing it
 * when destroyed, and uses the view itself as the page key.
 */
package com.zalritix.videoplus.client.screenmoving.adapter;

import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class GuiderPagerAdapter extends PagerAdapter {

	private final String tag = GuiderPagerAdapter.class.getSimpleName();
	private List<View> views = null;

	public GuiderPagerAdapter(List<View> views){
		this.views = views;
	}

	@Override
	public void destroyItem(ViewGroup container, int position,
							Object object) {
		container.removeView(views.get(position));
	}

	@Override
	public int getCount() {
		Log.d(tag,"getCount() start");
		int vsize = 0;
		// A null list counts as zero pages.
		if(views!=null) {
			vsize = views.size();
		}
		Log.d(tag,"getCount() end");
		return vsize;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		Log.d(tag,"isViewFromObject() start");
		Log.d(tag,"isViewFromObject() end");
		// Since instantiateItem returns the view, identity comparison matches a page to its view.
		return view == object;
	}

}
