/*
 * Shows the offline-cache screen for when nothing has been downloaded, with the device's free
 * storage and a button that passes the EpgDetailData from the fragment arguments to the host
 * activity through CacheMoreListener.
 */
package com.zalritix.videoplus.client.screenmoving.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.entity.EpgDetailData;
import com.zalritix.videoplus.client.screenmoving.utils.CommonUtil;

/**
 * 离线缓存-无下载内容
 */
public class NoOfflineCacheFragment extends Fragment {

    private static final String logTag = NoOfflineCacheFragment.class.getSimpleName();
    private TextView freeSpaceText;
    Button cacheMoreButton;
    CacheMoreListener listener;
    EpgDetailData epgDetail;
    private Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The unchecked cast throws ClassCastException at attach unless the activity implements
        // CacheMoreListener.
        listener = (CacheMoreListener) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_offline_cache_null, null);

        //初始化视图信息
        Log.d(logTag, "initView() start");

        Log.d(logTag, "findViewById() start");
        freeSpaceText = (TextView) view.findViewById(R.id.fragment_offline_cache_null_freespace);
        cacheMoreButton = (Button) view.findViewById(R.id.fragment_offline_cache_null_cachemore);
        Log.d(logTag, "findViewById() end");

        //为控件设置监听
        Log.d(logTag, "setListener() start");
        cacheMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action is chosen by comparing the button's displayed text, so changing the
                // label changes what a click does.
                String buttonText = cacheMoreButton.getText().toString();
                if (buttonText.equals("缓存更多剧集")) {
                    listener.onCacheMore(epgDetail);
                } else if (buttonText.equals("全部清空")) {
                }
            }
        });
        Log.d(logTag, "setListener() end");

        Log.d(logTag, "initView() end");

        Log.d(logTag, "initData() start");
        Bundle bundle = getArguments();
        if (bundle != null) {
            // epgDetail stays null without arguments and is passed to onCacheMore as is.
            epgDetail = (EpgDetailData) bundle.getSerializable("epgDetailData");
        }
        String freeSpace = CommonUtil.getAvailableStorage(context);
        // The cached amount is a fixed 0GB, and the free-space text comes from CommonUtil.
        freeSpaceText.setText("已缓存0GB" + "/剩余空间" + freeSpace);
        Log.d(logTag, "initData() end");

        return view;
    }

    public interface CacheMoreListener {
        void onCacheMore(EpgDetailData epgDetailData);
    }
}
