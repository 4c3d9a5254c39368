package com.zalritix.videoplus.client.screenmoving.window;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.api.MovingApi;
import com.zalritix.videoplus.client.screenmoving.base.ViewPlusActivity;
import com.zalritix.videoplus.client.screenmoving.common.AppConstants;
import com.zalritix.videoplus.client.screenmoving.fragments.TitleFragment;
import com.zalritix.videoplus.client.screenmoving.utils.ActivityResult;
import com.zalritix.videoplus.client.screenmoving.utils.MainThreadBus;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息详情: one message of the user's message list, found by "msgId" (extras "uid", "type",
 * "msgId"). A shared photo (type "26") shows the picture, a shared video (type "11") its cover,
 * which opens the video; other types show their text. Opening the message marks it read.
 */
public class MessageDetailActivity extends ViewPlusActivity {

    String uid;
    String msgId;
    String mediaUrl;

    @Override
    protected final void initView2() {
        super.initView2();
        setContentView(R.layout.activity_message_detail);
        uid = getIntent().getStringExtra("uid");
        msgId = getIntent().getStringExtra("msgId");
        findViewById(R.id.activity_message_detail_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaUrl != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(mediaUrl), "video/*");
                    startActivity(intent);
                }
            }
        });
        FragmentTransaction ft = supportFragmentManager.beginTransaction();
        TitleFragment title = new TitleFragment();
        Bundle args = new Bundle();
        args.putInt("backImg", R.drawable.selector_img_back);
        args.putString("title", getResources().getString(R.string.message_notify_tittle));
        args.putInt("titleColor", getResources().getColor(R.color.font_color_white));
        args.putString("right", "");
        args.putBoolean("showRight", false);
        title.setArguments(args);
        ft.add(R.id.activity_message_detail_title, title);
        ft.commit();
        load(1);
    }

    /** Walks the message list page by page (10 a page) until the message is found. */
    void load(final int page) {
        MovingApi.getNotifyMessages2(this, new MovingApi.ResultCallback2() {
            @Override
            public void onSuccess2(String result) {
                try {
                    JSONArray array = new JSONArray(result);
                    for (int i = 0; i < array.length(); i++) {
                        if (array.getJSONObject(i).optString("msgId").equals(msgId)) {
                            handler.sendMessage(handler.obtainMessage(1, array.getJSONObject(i)));
                            return;
                        }
                    }
                    if (array.length() == 10) {
                        load(page + 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure2(String result) {
            }
        }, uid, page);
    }

    @Override
    public void onMessage2(Message msg) {
        super.onMessage2(msg);
        if (msg.what != 1) {
            return;
        }
        JSONObject message = (JSONObject) msg.obj;
        JSONObject from = message.optJSONObject("from");
        ((TextView) findViewById(R.id.activity_message_detail_from)).setText(from == null ? "" : from.optString("nickname"));
        String text = message.optString("title");
        ImageView image = (ImageView) findViewById(R.id.activity_message_detail_image);
        try {
            JSONObject content = new JSONObject(message.optString("content"));
            String type = message.optString("type");
            if (content.has("title_edit")) {
                text = content.optString("title_edit");
            }
            if ("26".equals(type)) {
                image.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(content.optString("path"), image);
            } else if ("11".equals(type)) {
                mediaUrl = content.optString("path");
                image.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(content.optString("filesdpath"), image);
            } else if (content.has("content")) {
                text = content.optString("content");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.activity_message_detail_text)).setText(Html.fromHtml(text));
        if (!message.optBoolean("read")) {
            MovingApi.updateMessageStates(this, new MovingApi.ResultCallback2() {
                @Override
                public void onSuccess2(String result) {
                    MainThreadBus.getInstance().postOnMainThread(
                            new ActivityResult(AppConstants.requestCodeMessageRead, AppConstants.requestCodeMessageReadResult, null));
                }

                @Override
                public void onFailure2(String result) {
                }
            }, uid, msgId);
        }
    }
}
