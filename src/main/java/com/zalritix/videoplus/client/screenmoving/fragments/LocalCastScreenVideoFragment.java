/*
 * Lists the external media store's videos in a grid. onCreateView queries the video table sorted
 * by title, then posts loadTask 10 ms later to turn the cursor rows into VideoInfo entries, give
 * them to VideoThumbAdapter and attach a VideoFrameImageLoader for the same paths. The same
 * handler receives message 131, which carries an ImageTarget, and puts each finished thumbnail
 * into its ImageView. A tap sends the video's path and duration to the host through
 * VideoSelectionListener.
 */
package com.zalritix.videoplus.client.screenmoving.fragments;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Video.Media;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.adapter.VideoThumbAdapter;
import com.zalritix.videoplus.client.screenmoving.entity.VideoInfo;
import com.zalritix.videoplus.client.screenmoving.utils.CommonUtil;
import com.zalritix.videoplus.client.screenmoving.utils.ImageTarget;
import com.zalritix.videoplus.client.screenmoving.utils.VideoFrameImageLoader;

import java.util.ArrayList;

/**
 * 投屏本地内容视频
 * @file LocalCastScreenVideoFragment.java
 */
public class LocalCastScreenVideoFragment extends Fragment {
    static final String tag = LocalCastScreenVideoFragment.class.getSimpleName();
    /**
     * Shared with the adapter and indexed by grid position in the click handler, so entries must
     * stay in the same order as the adapter's items.
     */
    ArrayList<VideoInfo> videoList = new ArrayList<>();
    GridView gridView;
    VideoThumbAdapter adapter = null;
    /**
     * Opened in onCreateView and read and closed by updateAudioList; it is null if the query
     * returns no cursor.
     */
    Cursor cursor = null;
    Context context;
    /**
     * Set only when the host activity implements VideoSelectionListener.
     */
    VideoSelectionListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        if(getActivity() instanceof VideoSelectionListener) {
            listener = (VideoSelectionListener) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Adds the keep-screen-on flag to the host activity's window.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        View view = inflater.inflate(R.layout.fragment_castscreen_video, container, false);
        Log.d(tag, "findViewById() start");
        gridView = (GridView) view.findViewById(R.id.fragment_castscreen_video_gridview);
        LinearLayout emptyView = (LinearLayout) view.findViewById(R.id.myEmpty);
        gridView.setEmptyView(emptyView);
        Log.d(tag, "findViewById() end");
        Log.d(tag, "setListener() start");
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onVideoSelected(videoList.get(position).getPath(), videoList.get(position).getDuration());
            }
        });
        Log.d(tag, "setListener() end");

        // The adapter is given the fragment's handler, which processes message 131 below.
        adapter = new VideoThumbAdapter(context, handler);
        adapter.setVideos(videoList);
        gridView.setAdapter(adapter);

        Log.d(tag, "initData() start");
        Log.d(tag, "loadVideoList() start");
        String[] columns = {Media.TITLE, Media.DURATION, Media._ID, Media.DISPLAY_NAME,
                Media.DATA, Media.ALBUM, Media.SIZE};

        // Runs on the main thread. Sorting by TITLE fixes the order of videoList and so the grid
        // order.
        cursor = context.getContentResolver().query(Media.EXTERNAL_CONTENT_URI, columns, null, null, Media.TITLE);
        //使用Runnable延迟加载列表数据
        handler.postDelayed(loadTask, 10L);
        Log.d(tag, "loadVideoList() end");
        Log.d(tag, "initData() end");
        return view;
    }

    Runnable loadTask = new Runnable() {
        @Override
        public void run() {
            updateAudioList();
        }
    };

    private void updateAudioList() {
        Log.d(tag, "updateAudioList() start");
        // Cleared first so that running the task again does not add duplicate entries.
        videoList.clear();
        VideoInfo item;
        ArrayList<String> paths = new ArrayList<>();
        // With no cursor or no rows, videoList stays empty and the grid shows its empty view.
        if (cursor != null && cursor.getCount() > 0) {
            int columnIndexId = cursor.getColumnIndexOrThrow(Media._ID);
            int columnIndexDisplayName = cursor.getColumnIndexOrThrow(Media.DISPLAY_NAME);
            int columnIndexPath = cursor.getColumnIndexOrThrow(Media.DATA);
            int columnIndexDuration = cursor.getColumnIndexOrThrow(Media.DURATION);
            int columnIndexAlbum = cursor.getColumnIndexOrThrow(Media.ALBUM);
            int columnIndexSize = cursor.getColumnIndexOrThrow(Media.SIZE);
            // getCount() > 0 guarantees that a first row exists, which is why the do-while can
            // read a row before testing moveToNext.
            cursor.moveToFirst();
            do {
                item = new VideoInfo();
                item.setId(cursor.getInt(columnIndexId));
                item.setPath(cursor.getString(columnIndexPath));
                item.setAlbum(cursor.getString(columnIndexAlbum));
                item.setDisplayName(cursor.getString(columnIndexDisplayName));
                item.setDuration(cursor.getInt(columnIndexDuration));
                item.setSize(cursor.getInt(columnIndexSize));
                // The modification time comes from the file at the row's path, not from a media
                // store column.
                item.setLastModified(CommonUtil.getFileModifiedTime(cursor.getString(columnIndexPath)));
                videoList.add(item);
                paths.add(cursor.getString(columnIndexPath));
            } while (cursor.moveToNext());
            if(cursor != null && !cursor.isClosed()){
                cursor.close();
            }
            // paths was filled in the same loop as videoList, so the loader's paths line up with
            // the grid positions.
            VideoFrameImageLoader thumbLoader = new VideoFrameImageLoader(context, gridView, paths);
            adapter.setVideos(videoList);
            adapter.thumbLoader = thumbLoader;
            adapter.notifyDataSetChanged();
        }
        Log.d(tag, "updateAudioList() end");
    }

    /**
     * 缩略图加载完成后显示到对应的ImageView
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            switch (msg.what) {
            // Message 131 carries an ImageTarget; when its view or bitmap is missing, nothing is
            // drawn.
            case 131:
                ImageTarget target = (ImageTarget) msg.obj;
                if (target.view != null && target.bitmap != null) {
                    target.view.setImageBitmap(target.bitmap);
                }
                break;
            default:
                break;
            }
        }
    };

    /**
     * Implemented by the host activity. Duration is the media store's DURATION value, in
     * milliseconds.
     */
    public interface VideoSelectionListener {
        void onVideoSelected(String path, int duration);
    }
}
