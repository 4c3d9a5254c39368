/*
 * Lists the external media store's JPEG and PNG images in a grid. It reads their paths on a
 * background thread and hands the result to a main-thread handler, as message 14 with the paths or
 * message 13 when there is nothing to show. A tap reports the image's path and position to the
 * host through PhotoSelectionListener and moves a check mark from the previously selected cell to
 * the tapped one, tracking the choice in the adapter's selection field. The loaded list is also
 * stored in ViewPlusApplication's wordList for use elsewhere in the app.
 */
package com.zalritix.videoplus.client.screenmoving.fragments;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.adapter.PhotoGridAdapter;
import com.zalritix.videoplus.client.screenmoving.base.ViewPlusApplication;
import com.zalritix.videoplus.client.screenmoving.utils.CommonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 投屏本地内容图片
 * @file LocalCastScreenPhotoFragment.java
 */
public class LocalCastScreenPhotoFragment extends Fragment {
    private static final String tag = LocalCastScreenPhotoFragment.class.getSimpleName();
    /**
     * Made visible in onCreateView and hidden once the handler receives either message 13 or 14.
     */
    private LinearLayout loadingView;
    GridView gridView;
    LinearLayout emptyView;

    Context context;
    /**
     * Position of the last tapped image, or -1 before any tap.
     */
    int selectedPosition = -1;
    PhotoGridAdapter adapter;
    /**
     * Set only when the host activity implements PhotoSelectionListener.
     */
    PhotoSelectionListener listener;
    //图片
    List<String> imagePaths = new ArrayList<String>();

    /**
     * A Handler built without a Looper binds to the looper of the thread that constructs the
     * fragment. That is why the worker thread posts its results here instead of touching the views
     * itself.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg == null) {
                return;
            }
            switch (msg.what) {
            // Message 13 (storage not mounted, no cursor, or no matching rows) hides the loading
            // view and clears the adapter's paths, so the grid falls back to the empty view.
            case 13:
                loadingView.setVisibility(View.GONE);
                // The empty view is attached only once loading ends, so the grid does not switch
                // to it while the list is still empty during the load.
                gridView.setEmptyView(emptyView);
                adapter.setPaths(null);
                adapter.notifyDataSetChanged();
                break;
            case 14:
                loadingView.setVisibility(View.GONE);
                gridView.setEmptyView(emptyView);
                // msg.obj is the list built on the worker thread. Replacing imagePaths keeps the
                // indexes that clicks use in step with the adapter's paths.
                imagePaths = (List<String>) msg.obj;
                Log.d(tag, "mPicUrlList===>" + imagePaths.size());
                ViewPlusApplication.getInstance().wordList = imagePaths;
                adapter.setPaths(imagePaths);
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
            }
        };
    };

    /**
     * The support Fragment's onAttach(Context) calls this overload as well, so on attach both this
     * method and the Context version run.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (getActivity() instanceof PhotoSelectionListener) {
            listener = (PhotoSelectionListener) getActivity();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_castscreen_photo, container, false);
        gridView = (GridView) view.findViewById(R.id.fragment_castscreen_photo_gridview);
        loadingView = (LinearLayout) view.findViewById(R.id.fragment_loading_tip);
        loadingView.setVisibility(View.VISIBLE);
        emptyView = (LinearLayout) view.findViewById(R.id.myEmpty);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedPosition = position;
                // The path is read from imagePaths, the same list given to the adapter, so a grid
                // position maps to its image.
                final String path = imagePaths.get(selectedPosition);
                listener.onImageSelected(path, selectedPosition);
                //隐藏上一次选中项的标记，显示当前选中项的标记
                PhotoGridAdapter gridAdapter = adapter;
                GridView grid = gridView;
                int firstVisiblePosition = grid.getFirstVisiblePosition();
                int lastVisiblePosition = grid.getLastVisiblePosition();
                Log.i("photogrid",
                        "position=" + position + "\nselection=" + gridAdapter.selection + "\nvisiblePosition=" + firstVisiblePosition
                        + "\nlastvisiblePosition=" + lastVisiblePosition);
                // getChildAt indexes only the cells currently on screen, so a position is
                // converted to a child index by subtracting the first visible position. For
                // example, if the first visible position is 8, tapping position 10 gives child 2.
                if (gridAdapter.selection == -1) {
                    ((PhotoGridAdapter.ViewHolder) grid.getChildAt(position - firstVisiblePosition).getTag()).checkMark.setVisibility(View.VISIBLE);
                    gridAdapter.selection = position;
                } else {
                    // The old selection may have scrolled off screen. For example, a selection of
                    // 3 with first visible 8 gives -5, so the range check skips hiding it.
                    int previousIndex = gridAdapter.selection - firstVisiblePosition;
                    if (previousIndex >= 0 && previousIndex < grid.getChildCount()) {
                        ((PhotoGridAdapter.ViewHolder) grid.getChildAt(previousIndex).getTag()).checkMark.setVisibility(View.GONE);
                    }
                    gridAdapter.selection = position;
                    int currentIndex = gridAdapter.selection - firstVisiblePosition;
                    // The tapped cell is on screen, so its child index is at least 0.
                    if (currentIndex >= 0 && currentIndex <= lastVisiblePosition) {
                        ((PhotoGridAdapter.ViewHolder) grid.getChildAt(currentIndex).getTag()).checkMark.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // The adapter starts with the still-empty list and is filled when message 14 arrives.
        adapter = new PhotoGridAdapter(context);
        adapter.setPaths(imagePaths);
        gridView.setAdapter(adapter);
        Log.d(tag, "loadImages() start");
        // When external storage is not mounted no query is made; message 13 is queued and is
        // handled after onCreateView returns.
        if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            handler.sendEmptyMessage(13);
        } else {
            // The media query and the reading of its rows run off the main thread; the only thing
            // passed back is a message to the handler.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    ContentResolver mContentResolver = context.getContentResolver();
                    Cursor mCursor = mContentResolver.query(mImageUri,
                            null,
                            "mime_type=? or mime_type=?",
                            new String[]{"image/jpeg", "image/png"},
                            "date_modified"); //sort by time
                    if(mCursor != null) {
                        List<String> paths = new ArrayList<String>();
                        while (mCursor.moveToNext()) {
                            //按时间先后保存
                            String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                            paths.add(path);
                        }
                        // The cursor is already ordered by date_modified, but this re-sort with
                        // CommonUtil's comparator sets the final order of the list.
                        Collections.sort(paths, new CommonUtil.FileModifiedComparator());
                        mCursor.close();
                        // A cursor with zero rows is reported the same way as a null cursor, with
                        // message 13.
                        if(paths.size() > 0) {
                            handler.obtainMessage(14, paths).sendToTarget();
                        } else {
                            handler.sendEmptyMessage(13);
                        }
                    } else {
                        handler.sendEmptyMessage(13);
                    }
                }
            }).start();
            Log.d(tag, "loadImages() end");
        }
        return view;
    }

    /**
     * Implemented by the host activity to receive the chosen image's file path and its grid
     * position.
     */
    public interface PhotoSelectionListener {
        void onImageSelected(String path, int position);
    }
}
