/*
 * Pages a fixed list of views, adding each to the container when shown and removing it when
 * destroyed; the view is its own page key.
 */
package com.zalritix.videoplus.client.screenmoving.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class KandanPagerAdapter extends PagerAdapter {

    private List<View> views;

    public KandanPagerAdapter(List<View> views){
        this.views = views;
    }

    @Override
    public void destroyItem(ViewGroup container, int position,
                            Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Index 0 puts each newly added page first among the container's children.
        container.addView(views.get(position),0);
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
