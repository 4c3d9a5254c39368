/*
 * Shows a grid of category menus and one image that opens DiscoverMoreZhiboActivity, and fills the
 * grid from ScreenMovingCache. onCreateView builds the views and creates the adapter with an empty
 * list. It then calls getMenuCache, whose callback loads cached or downloaded menus into the
 * adapter through removeExcluded and posts a message code to the handler. The handler refreshes
 * the grid only for codes 3 and 5, and only while its weak fragment reference is still set. The
 * adapter field is shared by the callback, the handler and the item click listener, so it must
 * exist before getMenuCache runs.
 */
package com.zalritix.videoplus.client.screenmoving.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.adapter.DiscoverMoreAdapter;
import com.zalritix.videoplus.client.screenmoving.cache.ScreenMovingCache;
import com.zalritix.videoplus.client.screenmoving.entity.CatgMenuNew;
import com.zalritix.videoplus.client.screenmoving.window.DiscoverMoreSecondActivity;
import com.zalritix.videoplus.client.screenmoving.window.DiscoverMoreZhiboActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 发现更多碎片
 * 
 */
public class DiscoverMoreFragment extends Fragment {

    /**
     * Tag for every Log call in this fragment, taken from the class's simple name.
     */
    final String logTag = DiscoverMoreFragment.class.getSimpleName();

    private ImageView zhiboImage;
    private GridView menuGrid;

    DiscoverMoreAdapter menuAdapter;

    /**
     * Built while the fragment object is constructed, so it uses the looper of the constructing
     * thread, and the refresh it triggers runs there.
     */
    Handler handler = new FragmentHandler(this);
    /**
     * 发现更多界面主Handler
     * 
     */
    final class FragmentHandler extends Handler {
        /**
         * Weak so that queued messages do not keep the fragment reachable; handleMessage skips its
         * work once the reference is cleared.
         */
        WeakReference<Fragment> fragmentRef;

        /**
         * 构造器
         * 
         * @param fragment
         *            Fragment对象
         */
        FragmentHandler(Fragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public final void handleMessage(Message msg) {
            if (fragmentRef.get() != null) {
                // Codes 5 (cache hit) and 3 (fresh download) both mean the adapter's data changed,
                // so they share one refresh. Codes 0, 1, 2 and 4, which the callback also sends,
                // fall to default and change nothing.
                switch (msg.what) {
                case 5:
                case 3:
                    menuAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(logTag, "onCreateView() start");
        View view = null;

        // With a null container, the method skips all setup, including the cache request, and
        // returns null.
        if (container != null) {
            view = inflater.inflate(R.layout.fragment_discover_more, null);

            Log.d(logTag, "initView() start");
            zhiboImage = (ImageView) view.findViewById(R.id.fragment_discover_more_imageview);
            menuGrid = (GridView) view.findViewById(R.id.fragment_discover_more_gridview);

            zhiboImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), DiscoverMoreZhiboActivity.class);
                    startActivity(intent);
                }
            });
            // Starts with an empty list; removeExcluded in the cache callback supplies the data
            // later.
            menuAdapter = new DiscoverMoreAdapter(getContext(), new ArrayList<CatgMenuNew>());
            menuGrid.setAdapter(menuAdapter);
            menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes the adapter's current data, so the item is the one the grid
                    // shows at that cell.
                    CatgMenuNew item = (CatgMenuNew) menuAdapter.getItem(position);
                    Intent intent = new Intent();
                    intent.setClass(getContext(), DiscoverMoreSecondActivity.class);
                    // The second-level screen receives the category's id, name and sub-categories
                    // under these three extra keys.
                    intent.putExtra("catgId", item.getCatgId());
                    intent.putExtra("catgName", item.getCatgName());
                    intent.putExtra("subCatgs", item.getSubCatgs());
                    startActivity(intent);
                }
            });
            Log.d(logTag, "initView() end");

            // Must run after menuAdapter is assigned, because both data callbacks write into it.
            getMenuCache();

            Log.d(logTag, "onCreateView() end");
        }

        return view;
    }

    private void getMenuCache() {
        // Each callback method maps one cache state to a message code: showEmpty 0, showNoNetwork
        // 1, showLoading 2, showData 3, hideLoading 4, showCache 5.
        ScreenMovingCache.getInstance().getCatgMenu2(getContext(), new ScreenMovingCache.DataCallback() {

                // 没有数据
                @Override
                public void showEmpty() {
                    Log.d(logTag, "getMenuCache()------noneCache()------start");
                    handler.sendEmptyMessage(0);
                    Log.d(logTag, "getMenuCache()------noneCache()------end");
                }

                // 有缓存
                @Override
                public void showCache(Object obj) {
                    Log.d(logTag, "getMenuCache()------hasCache()------start");
                    // Unchecked cast to a list of CatgMenuNew. The adapter is updated before the
                    // refresh message is queued, so when the handler calls notifyDataSetChanged
                    // the new data is already in place.
                    menuAdapter.removeExcluded((List<CatgMenuNew>) obj);
                    handler.sendEmptyMessage(5);
                    Log.d(logTag, "getMenuCache()------hasCache()------end");
                }

                // 没有缓存
                @Override
                public void showLoading() {
                    Log.d(logTag, "getMenuCache()------noCache()------start");
                    handler.sendEmptyMessage(2);
                    Log.d(logTag, "getMenuCache()------noCache()------end");
                }

                // 下载到新的数据
                @Override
                public void showData(Object obj) {
                    Log.d(logTag, "getMenuCache()------newCache()------start");
                    menuAdapter.removeExcluded((List<CatgMenuNew>) obj);
                    handler.sendEmptyMessage(3);
                    Log.d(logTag, "getMenuCache()------newCache()------end");
                }

                // 正在加载缓存
                @Override
                public void hideLoading() {
                    Log.d(logTag, "getMenuCache()------loadingCache()------start");
                    handler.sendEmptyMessage(4);
                    Log.d(logTag, "getMenuCache()------loadingCache()------end");
                }

                // 网络连接异常
                @Override
                public void showNoNetwork() {
                    Log.d(logTag, "getMenuCache()------noNetWork()------start");
                    handler.sendEmptyMessage(1);
                    Log.d(logTag, "getMenuCache()------noNetWork()------end");
                }

            });
    }

}
