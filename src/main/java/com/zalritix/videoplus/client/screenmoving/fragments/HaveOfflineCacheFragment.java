/*
 * Lists the offline-cached items of one program and shows the space they use against free storage.
 * onCreateView inflates the list and reads "cacheEntrance" and "epgDetailData" from the arguments.
 * When the entrance is "TeleplayDetailsActivity", it loads that program's cached items with
 * ProgramCacheData.findPrograms, then refreshes the adapter and the size text from that list. The
 * host activity serves as OnCacheActionListener and receives the "cache more" request with the
 * byte total computed in updateCacheInfo.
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
import android.widget.ListView;
import android.widget.TextView;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.adapter.CacheProgramAdapter;
import com.zalritix.videoplus.client.screenmoving.entity.EpgDetailData;
import com.zalritix.videoplus.client.screenmoving.entity.ProgramCacheData;
import com.zalritix.videoplus.client.screenmoving.utils.CommonUtil;
import com.zalritix.videoplus.client.screenmoving.window.OfflineCacheIndexActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 有离线缓存的碎片
 * 
 */
public class HaveOfflineCacheFragment extends Fragment {
    private final static  String logTag = ProgramDetailFragment.class.getSimpleName();
    
    private ListView listView;
    /**
     * Starts empty and is replaced by the query result, so the adapter receives a list twice.
     */
    private List<ProgramCacheData> cacheList;

    private String entrance;
    EpgDetailData epgDetail;

    private TextView freeSpaceText;
    Button clearAllButton;

    private OfflineCacheIndexActivity activity;
    private Context context;

    /**
     * Public, and built with a reference to this fragment.
     */
    public CacheProgramAdapter adapter;
    
    /**
     * Cast from the activity in onAttach, so the host must implement OnCacheActionListener.
     */
    OnCacheActionListener listener;
    /**
     * Byte total from the last updateCacheInfo call, passed along with the "cache more" request.
     */
    int cacheSize = 0;
    
    /**
     * Sums the file sizes of every cached item; a missing file counts as 0 bytes. cacheSize is an
     * int, so totals above about 2 GB are capped at Integer.MAX_VALUE.
     */
    public final void updateCacheInfo(Context context, List<ProgramCacheData> cacheList2) {
        long totalSize = 0;
        for (int i = 0; i < cacheList2.size(); i++) {
            ProgramCacheData cache = cacheList2.get(i);
            totalSize += new File(cache.getLocalUrl()).length();
        }
        cacheSize = (int) Math.min(totalSize, Integer.MAX_VALUE);
        // Formats the full long total, not the capped cacheSize. For example, files of
        // 1,500,000,000 and 1,000,000,000 bytes give 2,500,000,000 here, while cacheSize holds
        // 2,147,483,647.
        String usedSpace = android.text.format.Formatter.formatFileSize(context, totalSize);
        String availableSpace = CommonUtil.getAvailableStorage(context);
        freeSpaceText.setText("已缓存" + usedSpace + "/剩余空间" + availableSpace);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        listener =(OnCacheActionListener)getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_offline_cache_notnull, null);
        activity = (OfflineCacheIndexActivity)getActivity();
        
        Log.d(logTag, "initView() start");
        
        Log.d(logTag, "findViewById() start");
        listView = (ListView) view.findViewById(R.id.fragment_offline_cache_notnull_videolist);
        freeSpaceText = (TextView)view.findViewById(R.id.fragment_offline_cache_notnull_free_space);
        clearAllButton = (Button)view.findViewById(R.id.fragment_offline_cache_notnull_clearall);
        Log.d(logTag, "findViewById() end");

        Log.d(logTag, "setListener() start");
        clearAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = clearAllButton.getText().toString();
                // The button's action depends on its current label: "缓存更多剧集" passes the program
                // and cacheSize to the listener.
                if ("缓存更多剧集".equals(text)) {
                    listener.onCacheMore(epgDetail, cacheSize);
                } else if ("全部清空".equals(text)) {
                    
                }
            }
        });
        Log.d(logTag, "setListener() end");

        cacheList = new ArrayList<ProgramCacheData>();
        adapter = new CacheProgramAdapter(context, this);
        adapter.setCacheList(cacheList);
        listView.setAdapter(adapter);
        
        Log.d(logTag, "initView() end");
        
        Log.d(logTag, "initData() start");
        // Both values are optional; with no arguments, entrance and epgDetail stay null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            entrance = bundle.getString("cacheEntrance");
            epgDetail = (EpgDetailData)bundle.getSerializable("epgDetailData");
        }

        // Only the "TeleplayDetailsActivity" entrance loads data, using the program's mId. Any
        // other value keeps the empty list.
        switch(entrance) {
        case "TeleplayDetailsActivity":
            cacheList = ProgramCacheData.findPrograms(epgDetail.mId);
            break;
        case "":
            
        default:
        }
        
        adapter.setCacheList(cacheList);
        adapter.notifyDataSetChanged();

        // Runs after the list is final, so the size text matches what the adapter shows.
        updateCacheInfo(context, cacheList);

        Log.d(logTag, "initData() end");
        return view;
    }

    public interface OnCacheActionListener{
        public void onCacheMore(EpgDetailData catgIndex, int cacheSize);
    }

}
