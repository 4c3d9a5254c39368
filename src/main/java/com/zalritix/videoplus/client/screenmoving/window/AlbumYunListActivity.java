package com.zalritix.videoplus.client.screenmoving.window;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.adapter.AlbumYunAdapter;
import com.zalritix.videoplus.client.screenmoving.api.ApiUrls;
import com.zalritix.videoplus.client.screenmoving.api.MovingApi;
import com.zalritix.videoplus.client.screenmoving.base.ViewPlusActivity;
import com.zalritix.videoplus.client.screenmoving.cache.ScreenMovingCache;
import com.zalritix.videoplus.client.screenmoving.entity.AlbumYunItem;
import com.zalritix.videoplus.client.screenmoving.exviews.widgets.SwipeMenuListView;

import java.util.ArrayList;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One cloud album (extras code, albumid = the album owner's uid, name): its photos and videos,
 * newest first. A tap opens the item in AlbumDetailActivity in cloud mode (3 photo, 4 video) over
 * the whole list; the list is read again when that screen reports a delete (result 1).
 */
public class AlbumYunListActivity extends ViewPlusActivity {

    private static final String TAG = AlbumYunListActivity.class.getSimpleName();
    private String albumId;
    private SwipeMenuListView listView;
    private AlbumYunAdapter adapter;
    ArrayList<AlbumYunItem> items = new ArrayList<AlbumYunItem>();

    @Override
    public void initView2() {
        super.initView2();
        setContentView(R.layout.activity_yun_album_list);
        albumId = getIntent().getStringExtra("albumid");
        ((TextView) findViewById(R.id.text_title)).setText(getIntent().getStringExtra("name"));
        ((ImageView) findViewById(R.id.img_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = (SwipeMenuListView) findViewById(R.id.album_yun_listview);
        adapter = new AlbumYunAdapter(this, listView, null);
        adapter.items = items;
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openItem(position);
            }
        });
        loadItems();
    }

    /** POST queryPhotoUrl() uid, albumId → {code, photoList:[{code, url, thumbUrl, duration, type, createTime, ...}]}. */
    final void loadItems() {
        RequestParams params = new RequestParams();
        params.put("uid", ScreenMovingCache.getInstance().getCurrUserId());
        params.put("albumId", albumId);
        MovingApi.postWithParams(ApiUrls.queryPhotoUrl(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int status, Header[] headers, byte[] body) {
                try {
                    JSONObject json = new JSONObject(new String(body, "UTF-8"));
                    if (!"0".equals(json.optString("code"))) {
                        throw new Exception(json.optString("message"));
                    }
                    JSONArray list = json.optJSONArray("photoList");
                    items.clear();
                    for (int i = 0; list != null && i < list.length(); i++) {
                        items.add(toItem(list.getJSONObject(i)));
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    Log.w(TAG, "album items: " + e);
                }
            }

            @Override
            public void onFailure(int status, Header[] headers, byte[] body, Throwable error) {
                Log.w(TAG, "album items: HTTP " + status + " " + error);
            }
        });
    }

    /** Fills the fields as AlbumYunAdapter, AlbumViewPager and AlbumDetailActivity (message 148) read them. */
    private static AlbumYunItem toItem(JSONObject o) {
        AlbumYunItem item = new AlbumYunItem();
        boolean video = "VIDEO".equals(o.optString("type"));
        item.yunId = o.optString("code");
        item.resourceCode = o.optString("code");
        item.mediaUrl = o.optString("url");
        item.thumbUrl = video ? o.optString("thumbUrl") : o.optString("url");
        item.mediaType = video ? "VIDEO" : "PHOTO";
        item.duration = o.optInt("duration");
        item.uploadTime = o.optString("createTime");
        item.source = o.optString("source", "APP");
        item.ownerName = o.optString("nickName");
        item.ownerFaceUrl = o.optString("faceImg");
        item.canDelete = true;
        return item;
    }

    final void openItem(int position) {
        AlbumYunItem item = items.get(position);
        Intent intent = new Intent(this, AlbumDetailActivity.class);
        intent.putParcelableArrayListExtra("list", items);
        intent.putExtra("type", "VIDEO".equals(item.mediaType) ? 4 : 3);
        intent.putExtra("position", position);
        intent.putExtra("path", item.mediaUrl);
        intent.putExtra("thumbPath", item.thumbUrl);
        intent.putExtra("resourceCode", item.resourceCode);
        intent.putExtra("canDelete", item.canDelete);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 1) {
            loadItems();
        }
    }
}
