/*
 * Shows a list screen that its class comment calls the live list. A DiscoverMoreZhiboFragment
 * fills the body and a TitleFragment shows a fixed title string from resources, both added in one
 * transaction. When the activity is destroyed, it empties two collections held by the
 * ScreenMovingCache singleton, channelPrograms and stringCache, so their contents do not outlive
 * this screen.
 */
package com.zalritix.videoplus.client.screenmoving.window;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.RelativeLayout;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.base.ViewPlusActivity;
import com.zalritix.videoplus.client.screenmoving.cache.ScreenMovingCache;
import com.zalritix.videoplus.client.screenmoving.fragments.DiscoverMoreZhiboFragment;
import com.zalritix.videoplus.client.screenmoving.fragments.TitleFragment;

/** 直播列表 */
public class DiscoverMoreZhiboActivity extends ViewPlusActivity {

    private final String TAG = DiscoverMoreZhiboActivity.class.getSimpleName();
    private RelativeLayout contentLayout;

    @Override
    protected final void initView2() {
        super.initView2();
        setContentView (R.layout.activity_discover_more_zhibo);
        FragmentTransaction ft;

        contentLayout = (RelativeLayout) findViewById(R.id.activity_discover_more_zhibo_relativelayout_content);

        ft = supportFragmentManager.beginTransaction();
        // Unlike the title fragment, the body fragment gets no arguments bundle.
        DiscoverMoreZhiboFragment zhiBoFragment = new DiscoverMoreZhiboFragment();
        ft.replace(R.id.activity_discover_more_zhibo_linearlayout_body, zhiBoFragment);
        TitleFragment titleFragment = new TitleFragment();
        Bundle titleBundle = new Bundle();
        titleBundle.putInt("backImg", R.drawable.selector_img_back);
        titleBundle.putString("title", getResources().getString(R.string.discover_more_zhibo_huikan));
        titleBundle.putInt("titleColor", getResources().getColor(R.color.font_color_white));
        titleBundle.putBoolean("showRight", false);
        titleFragment.setArguments(titleBundle);
        ft.replace(R.id.activity_discover_more_zhibo_linearlayout_title, titleFragment);
        ft.commit();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each collection is checked for null before clear, since the singleton may not hold one;
        // the emptiness check only skips clearing what is already empty.
        if (ScreenMovingCache.getInstance().channelPrograms != null && !ScreenMovingCache.getInstance().channelPrograms.isEmpty()) {
            ScreenMovingCache.getInstance().channelPrograms.clear();
        }

        if (ScreenMovingCache.getInstance().stringCache != null && !ScreenMovingCache.getInstance().stringCache.isEmpty()) {
            ScreenMovingCache.getInstance().stringCache.clear();
        }
    }
}
