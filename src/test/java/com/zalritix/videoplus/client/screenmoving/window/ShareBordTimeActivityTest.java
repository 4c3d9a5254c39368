package com.zalritix.videoplus.client.screenmoving.window;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.AppTest;
import com.zalritix.videoplus.client.screenmoving.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareBordTimeActivityTest {

    @Test
    public void f10_sharesA30sClipOfAWatchTvProgramToWeibo() throws Exception {
        AppTest.logIn(10001, "13800000001", "小明");
        int sent = WeiboShareSDK.sent.size();
        String stream = "http://127.0.0.1:" + TestBackend.start().port() + "/media/f10_lookback.m3u8";
        // the player bundle of a TV program played from its /media/ stream, as the share button passes it
        Intent open = new Intent().putExtra("videoType", "watchtv").putExtra("shareId", stream).putExtra("videoPath", stream)
                .putExtra("programSeriesId", "f10series").putExtra("programName", "f10 节目").putExtra("datePoint", 60000);
        ShareBordTimeActivity activity = Robolectric.buildActivity(ShareBordTimeActivity.class, open).setup().get();
        activity.findViewById(R.id.layout_share_bord_imageview_weibo).performClick();
        activity.findViewById(R.id.activity_sharebordtime_checkedtextview_pre30).performClick();
        activity.findViewById(R.id.activity_sharebordtime_button_confirm).performClick();
        AppTest.waitUntil(() -> WeiboShareSDK.sent.size() > sent);
        SendMultiMessageToWeiboRequest request = WeiboShareSDK.sent.get(WeiboShareSDK.sent.size() - 1);
        assertTrue(request.multiMessage.textObject.text.contains("f10 节目"));
        assertTrue(request.multiMessage.textObject.actionUrl.contains("/video/micro/get"));
    }
}
