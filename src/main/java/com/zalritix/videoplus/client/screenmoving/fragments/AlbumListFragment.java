/*
 * Lists photo albums in a grid: cloud albums fetched from the server, followed by one local album
 * tile whose cover comes from a media-store scan of the device's images. The two loads run at the
 * same time: loadAlbums through a network callback, and onCreateView through a background thread.
 * Both report to RefreshHandler through message codes. The handler appends the local tile only
 * after localLoaded is set, which puts the local album at the last grid position. Tapping a tile
 * opens either the local album screen or the cloud album screen, and pull-to-refresh repeats only
 * the cloud load.
 */
package com.zalritix.videoplus.client.screenmoving.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.adapter.AlbumAdapter;
import com.zalritix.videoplus.client.screenmoving.api.ApiUrls;
import com.zalritix.videoplus.client.screenmoving.api.MovingApi;
import com.zalritix.videoplus.client.screenmoving.cache.ScreenMovingCache;
import com.zalritix.videoplus.client.screenmoving.connect.MsConnectManager;
import com.zalritix.videoplus.client.screenmoving.entity.Devices;
import com.zalritix.videoplus.client.screenmoving.exviews.LoadingView;
import com.zalritix.videoplus.client.screenmoving.utils.CommonUtil;
import com.zalritix.videoplus.client.screenmoving.window.AlbumLocalListActivity;
import com.zalritix.videoplus.client.screenmoving.window.AlbumYunListActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlbumListFragment extends Fragment {
    static final String TAG = AlbumListFragment.class.getSimpleName();
    Context context;
    SwipeRefreshLayout swipeRefreshLayout;
    private GridView gridView;
    private LoadingView loadingView;
    private AlbumAdapter adapter;
    /**
     * Backing list shared with the adapter. The cloud callback and messages 140/141 write to it,
     * and item clicks index into it by position.
     */
    ArrayList<AlbumItem> albums;
    private String userId;
    private Dialog loadingDialog;
    /**
     * Path of the image chosen as the local cover. The scan thread writes it and message 140 reads
     * it when building the local tile. It is empty when no image was found or the scan could not
     * run.
     */
    String localCoverPath;
    /**
     * Messages run on the looper of the thread that creates the fragment, because the handler is
     * built without an explicit looper.
     */
    RefreshHandler handler = new RefreshHandler(this);
    /**
     * Set once the scan has reported through message 13 or 14, and never reset. Messages 140/141
     * wait for it, and later refreshes reuse the first cover.
     */
    private boolean localLoaded = false;

    /**
     * Finds the device in the connection manager's TV list whose user id equals strTvId and
     * returns its name; if several match, the last one wins. An exception or a missing list leaves
     * the result empty. When the name ends with the two-character suffix checked below, those two
     * characters are cut off. For example, a six-character name with that suffix comes back as
     * four characters.
     */
    private static String getTvName2(String strTvId) {
        String returnStr = "";
        List<Devices> mTvList = null;
        try {
            MsConnectManager.getInstance();
            mTvList = MsConnectManager.getTvList();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mTvList != null) {
            int size = mTvList.size();
            for (int i = 0; i < size; i++) {
                if (mTvList.get(i).getUserId().equals(strTvId)) {
                    returnStr = mTvList.get(i).getTvName();
                }
            }
        }

        Log.i(TAG, "tv_name" + returnStr);
        if (!TextUtils.isEmpty(returnStr) && returnStr.endsWith("的家")) {
            returnStr = returnStr.substring(0, returnStr.length() - 2);
        }
        Log.i(TAG, "tv_name" + returnStr);
        return returnStr;
    }

    /**
     * Holds the fragment weakly, so a message still queued after the fragment is gone does
     * nothing. While the fragment is alive, the handler reads and writes the outer fragment's
     * fields directly.
     */
    final class RefreshHandler extends Handler {
        WeakReference<Fragment> fragmentRef;

        RefreshHandler(Fragment fragment) {
            fragmentRef = new WeakReference<Fragment>(fragment);
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.e(TAG, "handleMessage() start");
            Fragment fragment = fragmentRef.get();
            if (fragment != null) {
                // The loading view status goes to 4 on every handled message, after loadAlbums set
                // it to 0.
                loadingView.setStatue(4);
                switch (msg.what) {
                    // 13: the media scan could not run (storage not mounted or the query returned
                    // no cursor), so the dialog is closed and the local tile gets no cover.
                    case 13:
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        localCoverPath = "";
                        localLoaded = true;
                        break;
                    // The scan finished and localCoverPath is set. The dialog stays open until
                    // message 140 or 141 builds the grid.
                    case 14:
                        localLoaded = true;
                        break;
                    // The cloud load failed or was skipped. Any cloud items already added are
                    // dropped, so the grid holds only the local tile.
                    case 141:
                        albums.clear();
                        // falls through to add the local album
                    case 140:
                        // The cloud reply can arrive before the media scan ends; this re-posts 140
                        // every 50 ms until message 14 or 13 has set localLoaded.
                        if (!localLoaded) {
                            handler.sendEmptyMessageDelayed(140, 50);
                            return;
                        }

                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        albums.add(new AlbumItem("file://" + localCoverPath, "本地相册"));
                        // Rebinds the grid to the adapter that loadAlbums built over this same
                        // list.
                        gridView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        break;
                }
                Log.e(TAG, "handleMessage() end");
            }
        }
    }

    /**
     * Clears the list, requests the cloud album list, and reports the outcome through the handler:
     * 140 when albums were parsed, 141 on a failure, a non-zero code, a blank reply, or a JSON
     * error.
     */
    final void loadAlbums() {
        albums.clear();
        loadingView.setStatue(0);
        Log.i(TAG, "refreshImageData start");
        // The cloud request runs only when emptyParamL is empty or does not contain "coludPhoto".
        // Otherwise 141 is posted at once and only the local tile is shown.
        if (TextUtils.isEmpty(ApiUrls.emptyParamL) || !ApiUrls.emptyParamL.contains("coludPhoto")) {
            MovingApi.getAlbumUrl2(getContext(), 1, new MovingApi.ResultCallback2() {
                @Override
                public final void onSuccess2(String result) {
                    Log.d(TAG, "initData()------onSuccess()------start");

                    // Cleared again because the reply replaces whatever the list held when the
                    // request started.
                    albums.clear();
                    JSONObject jsonObject;
                    if (!CommonUtil.isBlank(result)) {
                        try {
                            jsonObject = new JSONObject(result);
                            // Only a reply whose "code" field is the string "0" counts as success.
                            // albumList is read as a string and then parsed as a JSON array.
                            if (TextUtils.equals("0", jsonObject.optString("code"))) {
                                JSONArray imgArr = new JSONArray(jsonObject.optString("albumList"));
                                for (int i = 0; i < imgArr.length(); i++) {
                                    Log.i(TAG, "object:" + imgArr.optJSONObject(i).toString());
                                    AlbumItem albumItem = new AlbumItem();
                                    albumItem.code = imgArr.optJSONObject(i).optString("code");
                                    // The uid is stored as the album id and is also used to look
                                    // up the device name shown on the tile.
                                    String uid = albumItem.albumId = imgArr.optJSONObject(i).optString("uid");
                                    String coverUrl = imgArr.optJSONObject(i).optString("coverUrl");
                                    // The suffix below is appended unless the URL already ends
                                    // with one of the two checked suffixes. For example, "a.jpg"
                                    // becomes "a.jpg!/fw/100/fh/100", while an empty URL stays
                                    // empty.
                                    if (!TextUtils.isEmpty(coverUrl) && !coverUrl.endsWith("!/both/123x80") && !coverUrl.endsWith("!thum")) {
                                        coverUrl = coverUrl + "!/fw/100/fh/100";
                                    }
                                    albumItem.coverUrl = coverUrl;
                                    albumItem.createTime = imgArr.optJSONObject(i).optString("createTime");
                                    albumItem.name = getTvName2(uid);
                                    albums.add(albumItem);
                                }

                                Log.i(TAG, "refreshImageData end");
                                // On a blank result or a JSON error 141 is posted instead, so
                                // only the local tile is shown.
                                handler.sendEmptyMessage(140);
                            } else {
                                handler.sendEmptyMessage(141);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(141);
                        }
                    } else {
                        handler.sendEmptyMessage(141);
                    }
                    Log.d(TAG, "initData()------onSuccess()------end");
                }

                @Override
                public final void onFailure2(String result) {
                    Log.d(TAG, "initData() onFailure():" + result);
                    // Any failure reported by the request leads to 141, so only the local tile is
                    // shown.
                    handler.sendEmptyMessage(141);
                }
            }, null, null);
        } else {
            handler.sendEmptyMessage(141);
        }
        // A new adapter is built on each call over the same list. The grid picks it up when
        // message 140 or 141 arrives.
        adapter = new AlbumAdapter(getContext(), albums);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        if (container != null) {
            view = inflater.inflate(R.layout.fragment_list_album, null);
            userId = ScreenMovingCache.getInstance().getCurrUserId();
            swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.album_list_swiperefreshlayout);
            gridView = (GridView) view.findViewById(R.id.album_list_gridview);
            loadingView = (LoadingView) view.findViewById(R.id.loading_view);
            swipeRefreshLayout.setColorSchemeResources(R.color.blue, R.color.brown);
            // Refresh reruns only the cloud load. The spinner is stopped at once rather than when
            // the load ends.
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadAlbums();
                    swipeRefreshLayout.setRefreshing(false);
                }
            });
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Log.i(TAG, "onItemclick" + position);
                    // The local tile is appended last, so the last position opens the local album
                    // list. Any other position opens a cloud album, passing its code, id and
                    // display name.
                    if (position == albums.size() - 1) {
                        Intent intent = new Intent(getActivity(), AlbumLocalListActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), AlbumYunListActivity.class);
                        intent.putExtra("code", albums.get(position).code);
                        intent.putExtra("albumid", albums.get(position).albumId);
                        intent.putExtra("name", albums.get(position).getDisplayName());
                        startActivity(intent);
                    }
                }
            });
            // The list must exist before loadAlbums runs, since that method clears it and hands it
            // to the adapter.
            albums = new ArrayList();
            loadAlbums();
            Log.d(TAG, "loadImages() start");
            // Without mounted external storage no scan runs and the dialog is never created;
            // message 13 marks the local album as loaded with no cover.
            if (!Environment.getExternalStorageState().equals("mounted")) {
                handler.sendEmptyMessage(13);
            } else {
                // A loading dialog is shown while the scan runs. Back can cancel it, but touching
                // outside cannot. Message 13 dismisses it, or message 140/141 does when the grid
                // is filled.
                LayoutInflater inflaterx = LayoutInflater.from(context);
                View alertView = inflaterx.inflate(R.layout.popupwindow_castscreen_loading, null);
                TextView textView = (TextView) alertView.findViewById(R.id.popupwindow_castscreen_loading_text);
                textView.setText(getResources().getText(R.string.loading).toString());
                AnimationDrawable drawablecast = (AnimationDrawable) ((ImageView) alertView.findViewById(R.id.popupwindow_castscreen_loading_img)).getBackground();
                drawablecast.start();
                loadingDialog = (new AlertDialog.Builder(context, R.style.alertdialog_loading)).create();
                loadingDialog.setCancelable(true);
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.show();
                // The content is set after show() because AlertDialog installs its own content on
                // the first show, which would replace a view set earlier.
                loadingDialog.getWindow().setContentView(alertView);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on a background thread so the media query does not block the thread
                        // that called onCreateView.
                        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        ContentResolver mContentResolver = context.getContentResolver();
                        // Only JPEG and PNG rows are queried, ordered by modification date. That
                        // order is then replaced by the sort with
                        // CommonUtil.FileModifiedComparator below.
                        Cursor mCursor = mContentResolver.query(mImageUri, null, "mime_type=? or mime_type=?",
                                new String[] { "image/jpeg", "image/png" }, MediaStore.Images.Media.DATE_MODIFIED);
                        if (mCursor != null) {
                            List<String> mImagePaths = new ArrayList();
                            while (mCursor.moveToNext()) {
                                // 获取图片的路径
                                String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                                mImagePaths.add(path);
                            }
                            Collections.sort(mImagePaths, new CommonUtil.FileModifiedComparator());
                            mCursor.close();
                            // An empty entry is added so the first element exists. localCoverPath
                            // then becomes empty, and the local tile gets a cover URI with no
                            // path.
                            if (mImagePaths.size() == 0) {
                                mImagePaths.add("");
                            }
                            localCoverPath = mImagePaths.get(0);
                            // The scan thread only posts the message; the handler does the grid
                            // work on its own thread.
                            handler.sendEmptyMessage(14);
                        } else {
                            handler.sendEmptyMessage(13);
                        }
                    }
                }).start();
                Log.d(TAG, "loadImages() end");
            }
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * One album tile in the grid. It is an inner class because getDisplayName reads the fragment's
     * context. Cloud items are built with the no-argument constructor and filled from JSON; the
     * local tile is built with the two-argument constructor and has only a name and a cover.
     */
    public final class AlbumItem {
        public AlbumItem() {
        }

        public AlbumItem(String coverUrl, String name) {
            this.name = name;
            this.coverUrl = coverUrl;
        }

        String code;
        String albumId;
        public String coverUrl;
        String name;
        String createTime;

        /**
         * Builds the label for the tile and for the cloud album screen. With no code, the name is
         * returned unchanged. With a code but an empty name, only the cloud album title string is
         * returned. Otherwise, name and title are joined with no separator; for example, the name
         * "Hall" becomes "Hall" followed by the title.
         */
        public final String getDisplayName() {
            String xiangCe = context.getString(R.string.album_yun_tittle);
            if (TextUtils.isEmpty(code)) {
                return name;
            } else if (TextUtils.isEmpty(name)) {
                return xiangCe;
            } else {
                return name + xiangCe;
            }
        }
    }
}
