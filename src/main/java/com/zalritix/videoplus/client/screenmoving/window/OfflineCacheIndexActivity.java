/*
 * Shows the offline-cache screen for one program. initView2 reads an entry tag and the program
 * detail from the launching intent, asks ProgramDownloader for that program's cached entries,
 * removes already-cached episodes from the detail's player list, then builds a title fragment and,
 * when entered from the teleplay details screen, either a cached-list fragment or an empty-state
 * fragment. The fragment callbacks then take over. The "cache more" callbacks swap the content for
 * OfflineCacheMoreFragment on the back stack, the edit callbacks toggle the cached list adapter's
 * edit mode, and the first added cache item starts VideoCacheService.
 */
package com.zalritix.videoplus.client.screenmoving.window;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.cache.ProgramDownloader;
import com.zalritix.videoplus.client.screenmoving.base.ViewPlusActivity;
import com.zalritix.videoplus.client.screenmoving.entity.EpgDetailData;
import com.zalritix.videoplus.client.screenmoving.entity.ProgramCacheData;
import com.zalritix.videoplus.client.screenmoving.fragments.HaveOfflineCacheFragment;
import com.zalritix.videoplus.client.screenmoving.fragments.NoOfflineCacheFragment;
import com.zalritix.videoplus.client.screenmoving.fragments.OfflineCacheMoreFragment;
import com.zalritix.videoplus.client.screenmoving.fragments.TitleFragment;
import com.zalritix.videoplus.client.screenmoving.service.VideoCacheService;

import java.util.List;

/**
 * Implements the listener interfaces of the fragments it hosts; the callbacks use titleFragment
 * and haveCacheFragment, which are assigned only in initFragments.
 */
public class OfflineCacheIndexActivity extends ViewPlusActivity implements
        HaveOfflineCacheFragment.OnCacheActionListener, NoOfflineCacheFragment.CacheMoreListener,
        OfflineCacheMoreFragment.CacheListener, TitleFragment.OnTitleActionListener {

    private static final String TAG = OfflineCacheIndexActivity.class.getSimpleName();

    private TitleFragment titleFragment;
    /**
     * Assigned only when the entry tag is the teleplay details screen and cached entries exist;
     * the edit callbacks read its adapter.
     */
    private HaveOfflineCacheFragment haveCacheFragment;

    /**
     * Overwritten in initView2 from the downloader result before initFragments reads it.
     */
    private boolean hasCache = true;
    private EpgDetailData epgDetail;
    private String entrance;

    @Override
    protected final void initView2() {
        super.initView2();

        // Reads getExtras() directly, so the launching intent must carry extras; the tag picks the
        // title text and whether a content fragment is added.
        entrance = getIntent().getExtras().getString("activity");
        // The content fragments receive this object after its mPlayerList has been trimmed below.
        epgDetail = (EpgDetailData) getIntent().getExtras().getSerializable("epgDetailData");
        // A null result and an empty list both count as having no cache.
        List<ProgramCacheData> programCaches = ProgramDownloader.getInstance(this).getPrograms(
                epgDetail.mId);
        if (programCaches != null && programCaches.size() > 0) {
            hasCache = true;
            // drop episodes that are already cached from the list
            for (int i = 0; i < programCaches.size(); i++) {
                // For each cached entry, remove the first player-list episode with the same
                // program id. Example: cached ids A and C with player list A, B, C; the first pass
                // removes A, leaving B, C, and the second removes C, leaving B.
                for (int j = 0; j < epgDetail.mPlayerList.size(); j++) {
                    if (programCaches.get(i).getProgramId()
                            .equals(epgDetail.mPlayerList.get(j).programId)) {
                        epgDetail.mPlayerList.remove(j);
                        // Stopping right after the remove keeps j from stepping past the element
                        // shifted into slot j, and removes at most one episode per cached entry.
                        break;
                    }
                }
            }
        } else {
            hasCache = false;
        }

        Log.d(TAG, "initView() start");

        // initialize views
        setContentView(R.layout.activity_offlinecache_index);
        Log.d(TAG, "findViewById() start");
        Log.d(TAG, "findViewById() end");

        Log.d(TAG, "setListener() start");
        Log.d(TAG, "setListener() end");

        Log.d(TAG, "initView() end");

        // init fragment and data
        initFragments(hasCache, entrance);
    }

    /**
     * Adds the title fragment and, depending on the entry tag and hasData, a content fragment in
     * one transaction committed at the end.
     */
    private void initFragments(boolean hasData, String entrance) {
        Log.d(TAG, "initFragments() start");

        FragmentTransaction transaction = supportFragmentManager.beginTransaction();

        titleFragment = new TitleFragment();
        Bundle titleBundle = new Bundle();
        titleBundle.putInt("backImg", R.drawable.img_back_black);
        titleBundle.putInt("titleColor", getResources().getColor(R.color.font_color_black));
        // An empty tag gives the generic title with the right button hidden and no content
        // fragment; any other unmatched tag adds a title fragment with only the back image and
        // colour set.
        if ("".equalsIgnoreCase(entrance)) {
            titleBundle.putString("title", "离线缓存");
            titleBundle.putString("right", "取消");
            titleBundle.putBoolean("showRight", false);
        } else if ("TeleplayDetailsActivity".equalsIgnoreCase(entrance)) {
            // The program name becomes the title; the right-hand delete label is shown only when
            // there is cached data.
            titleBundle.putString("title", epgDetail.mMovieName);
            titleBundle.putString("right", "删除");
            if (hasData) {
                titleBundle.putBoolean("showRight", true);
                haveCacheFragment = new HaveOfflineCacheFragment();
                Bundle bundle = new Bundle();
                // The cached-list fragment gets both the entry tag and the trimmed detail; the
                // empty-state fragment below gets only the detail.
                bundle.putString("cacheEntrance", this.entrance);
                bundle.putSerializable("epgDetailData", epgDetail);
                haveCacheFragment.setArguments(bundle);
                transaction.add(R.id.activity_offlinecache_index_content, haveCacheFragment);
            } else {
                titleBundle.putBoolean("showRight", false);
                NoOfflineCacheFragment noOfflineCacheFragment = new NoOfflineCacheFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("epgDetailData", epgDetail);
                noOfflineCacheFragment.setArguments(bundle);
                transaction.add(R.id.activity_offlinecache_index_content, noOfflineCacheFragment);
            }
        }

        titleFragment.setArguments(titleBundle);
        transaction.add(R.id.activity_offlinecache_index_title, titleFragment);
        transaction.commit();

        Log.d(TAG, "initFragments() end");

    }

    public void onBackBtnClick(View view) {
    }

    /**
     * This one-argument form sends a totalCacheSpace of 0; otherwise it matches the two-argument
     * overload. The title's right text is hidden before the swap.
     */
    @Override
    public final void onCacheMore(EpgDetailData epgDetail) {
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        titleFragment.rightText.setVisibility(View.GONE);
        OfflineCacheMoreFragment offlineCacheMoreFragment = new OfflineCacheMoreFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("epgDetailData", epgDetail);
        bundle.putInt("totalCacheSpace", 0);
        offlineCacheMoreFragment.setArguments(bundle);
        transaction.replace(R.id.activity_offlinecache_index_content, offlineCacheMoreFragment);
        // Adding to the back stack lets Back pop the more-fragment and restore the earlier content
        // fragment.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public final void onCacheMore(EpgDetailData epgDetail, int totalCacheSpace) {
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        titleFragment.rightText.setVisibility(View.GONE);
        OfflineCacheMoreFragment offlineCacheMoreFragment = new OfflineCacheMoreFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("epgDetailData", epgDetail);
        // Forwards the caller's total cache space value to the fragment unchanged.
        bundle.putInt("totalCacheSpace", totalCacheSpace);
        offlineCacheMoreFragment.setArguments(bundle);
        transaction.replace(R.id.activity_offlinecache_index_content, offlineCacheMoreFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }
    
    @Override
	public final void onEditStart() {
		// Turns on edit mode in the cached list adapter and redraws its rows; onEditCancel
		// reverses both steps.
		haveCacheFragment.adapter.editMode = true;
		haveCacheFragment.adapter.notifyDataSetChanged();
	}

	@Override
	public final void onEditCancel() {
		haveCacheFragment.adapter.editMode = false;
		haveCacheFragment.adapter.notifyDataSetChanged();
	}

	@Override
	public final void onFirstCacheAdded() {
		// Starting an already running service delivers another start command instead of creating a
		// second instance.
		startService(new Intent(this, VideoCacheService.class));
	}
}
