/*
 * Shows one channel's name, logo and a grid of programs. onAttach keeps the context and resources.
 * onCreateView inflates the layout once and runs initView then initData; on later calls it reuses
 * the cached root after detaching it from its old parent. initView builds the grid with an adapter
 * over an empty channels list. initData reads videoName and channelUuid from the arguments, looks
 * up the channel row in the local LitePal database by mChannelUUID, and loads its logo with
 * Universal Image Loader.
 */
package com.zalritix.videoplus.client.screenmoving.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.adapter.MovieProgramAdapter;
import com.zalritix.videoplus.client.screenmoving.entity.ChannelData;
import com.zalritix.videoplus.client.screenmoving.entity.SearchResult;
import com.zalritix.videoplus.client.screenmoving.exviews.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class ChannelDetailFragment extends Fragment {

    private static final String TAG = ChannelDetailFragment.class.getSimpleName();
    /**
     * Public so code outside the fragment can reach the grid. Its item clicks currently do
     * nothing.
     */
    public NoScrollGridView gridView;
    private TextView nameView;

    private Context context;
    private View rootView;

    private MovieProgramAdapter adapter;
    /**
     * Empty list created in initView. It is handed to the adapter again when message 108 arrives.
     */
    private List<SearchResult> channels;

    private String videoName;
    private String channelUuid;
    private Resources resources;
    ImageView logoView;

    /**
     * Only what code 108 is handled. It pushes channels into the adapter and redraws the grid, and
     * it ignores all other codes.
     */
    Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message message) {
            if (message == null) return;
            switch (message.what) {
                case 108:
                    adapter.setProgramList(channels);
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        resources = this.context.getResources();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built only once per fragment instance, so initView and initData do not rerun
        // when the fragment's view is recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_movie_details_channel, container, false);
            initView();
            initData();
        } else {
            //缓存的rootView需要判断是否已经被移除了parent，若有则需要从parent删除，要不然会发生这个rootview已经有parent的错误
            if ((ViewGroup) rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }

        return rootView;
    }

    protected void initView() {
        Log.d(TAG, "initView() start");
        Log.d(TAG, "findViewById() start");
        logoView = (ImageView) rootView.findViewById(R.id.fragment_movie_details_channel_icon);
        nameView = (TextView) rootView.findViewById(R.id.fragment_movie_details_channel_name);
        gridView = (NoScrollGridView) rootView.findViewById(R.id.fragment_movie_details_channel_recommendlist);
        Log.d(TAG, "findViewById() end");

        Log.d(TAG, "setListener() start");
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });
        Log.d(TAG, "setListener() end");

        channels = new ArrayList<>();
        // initView must run before initData, because initData writes into nameView and logoView.
        adapter = new MovieProgramAdapter(context);
        adapter.setProgramList(channels);
        gridView.setAdapter(adapter);
        Log.d(TAG, "initView() end");
    }

    protected void initData() {
        Log.d(TAG, "initData() start");
        Bundle args = getArguments();
        // getArguments must be non-null here, and it must carry videoName and channelUuid.
        videoName = args.getString("videoName");
        channelUuid = args.getString("channelUuid");
        List<ChannelData> vss = DataSupport.where("mChannelUUID = ?", channelUuid).find(ChannelData.class);
        ChannelData vs = null;
        // Only the first matching row is used. When there is no match, vs stays null and
        // displayImage receives a null URI.
        if (vss != null && vss.size() > 0) {
            vs = vss.get(0);
        }

        nameView.setText(videoName);
        ImageLoader.getInstance().displayImage(vs != null ? vs.getmChannelLogo() : null, logoView, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                logoView.setDrawingCacheEnabled(true);
                logoView.setDrawingCacheEnabled(false);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                logoView.setDrawingCacheEnabled(true);
                // A null bitmap leaves the current image in place.
                if (bitmap != null) logoView.setImageBitmap(bitmap);
                logoView.setDrawingCacheEnabled(false);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
            }
        });
        Log.d(TAG, "initData() end");
    }
}
