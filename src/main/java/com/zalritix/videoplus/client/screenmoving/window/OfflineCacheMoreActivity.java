/*
 * Shows a standalone page for caching more episodes. After the base initView2 sets things up, it
 * sets the layout and, in one transaction, adds a title fragment with a fixed title and hidden
 * right button plus an OfflineCacheMoreFragment.
 */
package com.zalritix.videoplus.client.screenmoving.window;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.base.ViewPlusActivity;
import com.zalritix.videoplus.client.screenmoving.fragments.OfflineCacheMoreFragment;
import com.zalritix.videoplus.client.screenmoving.fragments.TitleFragment;

public class OfflineCacheMoreActivity extends ViewPlusActivity {

    private static final String TAG = OfflineCacheMoreActivity.class.getSimpleName();

    @Override
    protected final void initView2() {
        super.initView2();

        Log.d(TAG, "initView() start");

        // initialize views
        setContentView(R.layout.activity_offlinecache_more);
        Log.d(TAG, "findViewById() start");
        Log.d(TAG, "findViewById() end");

        Log.d(TAG, "setListener() start");
        Log.d(TAG, "setListener() end");

        Log.d(TAG, "initView() end");

        // init fragment and data
        initFragments();
    }


    /**
     * Runs after setContentView, so both container views exist when the transaction adds the
     * fragments.
     */
    private void initFragments() {
        Log.d(TAG, "initFragments() start");

        FragmentTransaction transaction = supportFragmentManager.beginTransaction();

        TitleFragment titleFragment = new TitleFragment();
        Bundle titleBundle = new Bundle();
        titleBundle.putInt("backImg", R.drawable.img_back_black);
        titleBundle.putString("title", "节目名称");
        titleBundle.putString("right", "取消");
        titleBundle.putBoolean("showRight", false);
        titleFragment.setArguments(titleBundle);
        transaction.add(R.id.activity_offlinecache_more_title, titleFragment);

        // Added with no arguments, unlike the index screen, which passes the program detail and a
        // total cache space.
        OfflineCacheMoreFragment offlineCacheMoreFragment = new OfflineCacheMoreFragment();
        transaction.add(R.id.activity_offlinecache_more_content, offlineCacheMoreFragment);

        // A single commit adds the title and content fragments together.
        transaction.commit();
        Log.d(TAG, "initFragments() end");

    }

}
