package com.zalritix.videoplus.client.screenmoving.window;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.AppTest;
import com.zalritix.videoplus.client.screenmoving.TestBackend;
import com.zalritix.videoplus.client.screenmoving.entity.ToPlayData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ShareBordTimeActivityTest {

    @Test
    public void f10_sharesA30sClipOfThePlayingProgramToWeibo() throws Exception {
        AppTest.logIn(10001, "13800000001", "小明");
        // The count is taken first so only a request added by this test passes, whatever earlier
        // tests sent.
        int sent = WeiboShareSDK.sent.size();
        // Registers the stream the detail screen plays, 600000 ms long with no preparation delay,
        // so the shadow player can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:" + TestBackend.start().port() + "/media/201_1.m3u8"),
                new ShadowMediaPlayer.MediaInfo(600000, 0));
        // the detail screen plays the programme; its share button passes the player's bundle
        ToPlayData data = new ToPlayData();
        data.videoType = "vod";
        data.programSetId = "201";
        // Cleared so the wait below sees only the fragment this detail screen creates.
        TeleplayDetailsActivity.mediaplayerFragment = null;
        TeleplayDetailsActivity detail = Robolectric.buildActivity(TeleplayDetailsActivity.class,
                new Intent().setClassName("com.zalritix.videoplus.client.jstp", TeleplayDetailsActivity.class.getName()).putExtra("ToPlayData", data)).setup().get();
        // Playback must reach 2000 ms, so the share has a current position to work from.
        AppTest.waitUntil(() -> TeleplayDetailsActivity.mediaplayerFragment != null && TeleplayDetailsActivity.mediaplayerFragment.mCurrPosition >= 2000);
        detail.findViewById(R.id.activity_movie_details_share).performClick();
        ShareBordTimeActivity activity = Robolectric.buildActivity(ShareBordTimeActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        activity.findViewById(R.id.layout_share_bord_imageview_weibo).performClick();
        // Selects the pre30 option, then confirms the Weibo share.
        activity.findViewById(R.id.activity_sharebordtime_checkedtextview_pre30).performClick();
        activity.findViewById(R.id.activity_sharebordtime_button_confirm).performClick();
        AppTest.waitUntil(() -> WeiboShareSDK.sent.size() > sent);
        SendMultiMessageToWeiboRequest request = WeiboShareSDK.sent.get(WeiboShareSDK.sent.size() - 1);
        // The text must name the episode and the link must point at the micro-video endpoint.
        assertTrue(request.multiMessage.textObject.text.contains("第1集"));
        assertTrue(request.multiMessage.textObject.actionUrl.contains("/video/micro/get"));
    }
}
