package com.zalritix.videoplus.client.screenmoving.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.AppTest;
import com.zalritix.videoplus.client.screenmoving.TestBackend;
import com.zalritix.videoplus.client.screenmoving.base.ViewPlusApplication;
import com.zalritix.videoplus.client.screenmoving.connect.MsConnectManager;
import com.zalritix.videoplus.client.screenmoving.connect.XmppManager;
import com.zalritix.videoplus.client.screenmoving.entity.ToPlayData;
import com.zalritix.videoplus.client.screenmoving.fragments.MediaplayerFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;


import tv.TvBox;

/** Casting the playing program to the bound TV (T4), from the player as the catalogue opens it. */
@RunWith(RobolectricTestRunner.class)
public class TeleplayDetailsActivityCastTest {

    @After
    public void endSession() {
        XmppManager.getInstance().disconnect(); // pushes to 10001 are not taken by a session left to later tests
    }

    @Test
    public void t4_castsThePlayingProgramToTheTvAndStoppingReturnsItToThePhone() throws Exception {
        TvBox box = AppTest.startTv();
        AppTest.logIn(10001, "13800000001", "小明");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:" + TestBackend.start().port() + "/media/201_1.m3u8"),
                new ShadowMediaPlayer.MediaInfo(600000, 0));
        // the XMPP log-in starts the multi-screen link, which picks the bound TV 20001
        ViewPlusApplication.currentDevice = null;
        if (MsConnectManager.mcStarted) {
            MsConnectManager.stop3(); // a new run of the app: the link is not started yet
        }
        AppTest.connectXmpp();
        AppTest.waitUntil(() -> ViewPlusApplication.currentDevice != null);
        ToPlayData data = new ToPlayData();
        data.videoType = "vod";
        data.programSetId = "201";
        Intent intent = new Intent(Intent.ACTION_VIEW).setClassName("com.zalritix.videoplus.client.jstp", TeleplayDetailsActivity.class.getName());
        intent.putExtra("ToPlayData", data);
        TeleplayDetailsActivity.mediaplayerFragment = null;
        TeleplayDetailsActivity activity = Robolectric.buildActivity(TeleplayDetailsActivity.class, intent).setup().get();
        AppTest.waitUntil(() -> TeleplayDetailsActivity.mediaplayerFragment != null
                && TeleplayDetailsActivity.mediaplayerFragment.mCurrPosition >= 2000);
        final MediaplayerFragment player = TeleplayDetailsActivity.mediaplayerFragment;
        // the system's task list: the detail screen on top
        AppTest.onTop(TeleplayDetailsActivity.class);

        // cast: the TV gets the play command of this episode at this point and accepts it
        View castButton = activity.findViewById(R.id.activity_movie_details_castscreen);
        castButton.performClick();
        AppTest.waitUntil(() -> player.isCastScreen);
        assertTrue(player.isCastScreen);
        JSONObject play = new JSONObject(box.casts.get(box.casts.size() - 1));
        assertEquals("play", play.getString("action"));
        assertEquals(player.mProgramDetail.mPlayerList.get(player.mCurrSubIndex).programId, play.getString("programId"));
        assertEquals(player.castSessionId, play.getLong("stamp"));
        int castAt = play.getInt("datePoint");
        assertEquals(View.VISIBLE, player.mCastScreenPlayBg.getVisibility());
        assertFalse(player.mOnlineVideoView.isPlaying());

        // the user stops casting: the TV exits and playback returns to the phone where the TV was
        castButton.performClick();
        AppTest.waitUntil(() -> !player.isCastScreen);
        assertEquals("exit", new JSONObject(box.casts.get(box.casts.size() - 1)).getString("action"));
        assertFalse(player.isCastScreen);
        assertEquals(View.GONE, player.mCastScreenPlayBg.getVisibility());
        AppTest.waitUntil(() -> player.mOnlineVideoView.isPlaying());
        assertTrue(player.mOnlineVideoView.isPlaying());
        assertTrue(player.mOnlineVideoView.getCurrentPosition() >= castAt * 1000);
    }
}
