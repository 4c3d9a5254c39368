package com.zalritix.videoplus.client.screenmoving.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SeekBar;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.AppTest;
import com.zalritix.videoplus.client.screenmoving.TestBackend;
import com.zalritix.videoplus.client.screenmoving.entity.EpgDetailData;
import com.zalritix.videoplus.client.screenmoving.entity.ProgramCacheData;
import com.zalritix.videoplus.client.screenmoving.entity.ToPlayData;
import com.zalritix.videoplus.client.screenmoving.fragments.MediaplayerFragment;
import com.zalritix.videoplus.client.screenmoving.service.VideoCacheService;

import master.flame.danmaku.ui.widget.DanmakuView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Program detail and the player (C7, C8, C11, C12, C13), opened as the catalogue opens it. */
@RunWith(RobolectricTestRunner.class)
public class TeleplayDetailsActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTest.logIn(10003, "13800000003", "老王");
        // the clips the backend serves for the episodes played here (ms)
        for (String clip : new String[] {"201_1", "201_2", "103_1", "301_1", "301_2"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:" + TestBackend.start().port() + "/media/" + clip + ".m3u8"),
                    new ShadowMediaPlayer.MediaInfo(clip.startsWith("103") ? 30000000 : 600000, 0));
        }
    }

    // As DiscoverAdapter opens it: videoType and programSetId
    private ActivityController<TeleplayDetailsActivity> open(String programSetId) throws Exception {
        ToPlayData data = new ToPlayData();
        data.videoType = "vod";
        data.programSetId = programSetId;
        Intent intent = new Intent(Intent.ACTION_VIEW).setClassName("com.zalritix.videoplus.client.jstp", TeleplayDetailsActivity.class.getName());
        intent.putExtra("ToPlayData", data);
        TeleplayDetailsActivity.mediaplayerFragment = null;
        ActivityController<TeleplayDetailsActivity> controller = Robolectric.buildActivity(TeleplayDetailsActivity.class, intent).setup();
        AppTest.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                MediaplayerFragment player = TeleplayDetailsActivity.mediaplayerFragment;
                return player != null && player.mOnlineVideoView != null && player.mOnlineVideoView.isPlaying();
            }
        });
        return controller;
    }

    @Test
    public void c7_playsTheProgramAndTheChosenEpisode() throws Exception {
        open("301");
        MediaplayerFragment player = TeleplayDetailsActivity.mediaplayerFragment;
        assertTrue(player.mOnlineVideoView.isPlaying());
        assertEquals(2, player.episodeAdapter.getCount());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        AppTest.waitUntil(() -> player.mCurrPosition >= 2000);
        assertTrue(player.mCurrPosition >= 2000);
        player.episodeButton.performClick();
        GridView episodes = (GridView) player.popupWindow.getContentView().findViewById(R.id.popupwindow_xuanji_gridlist);
        episodes.performItemClick(null, 1, 1);
        AppTest.waitUntil(() -> player.mOnlineVideoView.isPlaying() && player.mCurrSubIndex == 1);
        assertEquals(1, player.mCurrSubIndex);
        assertTrue(player.mOnlineVideoView.isPlaying());
        assertEquals(1, player.episodeAdapter.playingIndex);
        // played through the end of the last episode: playback stops there
        SeekBar seekBar = (SeekBar) player.getView().findViewById(R.id.fragment_mediaplayer_seekbar);
        seekBar.setProgress(598);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(1, player.mCurrSubIndex);
        assertFalse(player.mOnlineVideoView.isPlaying());
    }

    @Test
    public void c7_playsWhereTheLanguageWritesDecimalsWithAComma() throws Exception {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            // the phone's brightness setting, which the player reads when it opens
            Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "screen_brightness", 128);
            open("301");
            assertTrue(TeleplayDetailsActivity.mediaplayerFragment.mOnlineVideoView.isPlaying());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void c8_unboughtContentPlaysOnlyItsPreview() throws Exception {
        open("103");
        final MediaplayerFragment player = TeleplayDetailsActivity.mediaplayerFragment;
        View root = player.getView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.fragment_movie_details_mediaplayer_charge_tip).getVisibility());
        // drag the seek bar past the preview: the seek stops at its end and playback stops there
        SeekBar seekBar = (SeekBar) root.findViewById(R.id.fragment_mediaplayer_seekbar);
        seekBar.setProgress(25000);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        final View buyNow = root.findViewById(R.id.fragment_mediaplayer_buynow);
        AppTest.waitUntil(() -> buyNow.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, buyNow.getVisibility());
        assertFalse(player.mOnlineVideoView.isPlaying());
        // stopped at the preview's end (trialDura 6 minutes), not at the dragged point
        int position = player.mOnlineVideoView.getCurrentPosition();
        assertTrue(position >= 6 * 60 * 1000 && position < 25000000);
    }

    @Test
    public void c11_bulletCommentsShowOverThePlayer() throws Exception {
        open("201");
        MediaplayerFragment player = TeleplayDetailsActivity.mediaplayerFragment;
        DanmakuView view = (DanmakuView) player.danmakuView;
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        // the bundled comments (raw/comments) scroll over the video; the button hides and shows them
        assertTrue(view.getCurrentVisibleDanmakus().size() > 0);
        player.danmakuButton.performClick();
        assertEquals(0, view.getCurrentVisibleDanmakus().size());
        player.danmakuButton.performClick();
        assertTrue(view.getCurrentVisibleDanmakus().size() > 0);
    }

    @Test
    public void c12_queuedEpisodesDownloadAndAreListed() throws Exception {
        ActivityController<TeleplayDetailsActivity> detail = open("201");
        EpgDetailData epg = detail.get().epgDetail;
        DataSupport.deleteAll(ProgramCacheData.class, "epgId = ?", epg.mId);
        // the detail screen's cache control opens the programme's cache screen; "缓存更多剧集" lists its episodes
        detail.get().findViewById(R.id.activity_movie_details_offlinecache).performClick();
        Intent intent = shadowOf(detail.get()).getNextStartedActivity();
        OfflineCacheIndexActivity index = Robolectric.buildActivity(OfflineCacheIndexActivity.class, intent).setup().get();
        index.findViewById(R.id.fragment_offline_cache_null_cachemore).performClick();
        ShadowLooper.idleMainLooper();
        GridView grid = (GridView) index.findViewById(R.id.fragment_offline_cache_moreprogram_videolist);
        shadowOf(grid).populateItems();
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent started = shadowOf(index).getNextStartedService();
        while (!VideoCacheService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(index).getNextStartedService();
        }
        assertEquals(VideoCacheService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(VideoCacheService.class, started).create().startCommand(0, 1);
        final String epgId = epg.mId;
        AppTest.waitUntil(() -> done(epgId) == 2);
        List<ProgramCacheData> cached = ProgramCacheData.findPrograms(epgId);
        assertEquals(2, done(epgId));
        for (ProgramCacheData program : cached) {
            // the episode's HLS playlist, naming its segment
            String playlist = new String(Files.readAllBytes(new File(program.getLocalUrl()).toPath()));
            assertTrue(playlist.startsWith("#EXTM3U") && playlist.contains("/media/" + program.getProgramId() + ".ts"));
        }
        // listed when the cache screen opens again; the cached episodes leave the "more" list
        OfflineCacheIndexActivity again = Robolectric.buildActivity(OfflineCacheIndexActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(2, ((android.widget.ListView) again.findViewById(R.id.fragment_offline_cache_notnull_videolist)).getAdapter().getCount());
        again.findViewById(R.id.fragment_offline_cache_notnull_clearall).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, ((GridView) again.findViewById(R.id.fragment_offline_cache_moreprogram_videolist)).getAdapter().getCount());
        Button all = (Button) again.findViewById(R.id.fragment_offline_cache_moreprogram_cacheall);
        all.performClick();
        assertEquals("取消", all.getText().toString());
    }

    private static int done(String epgId) {
        int n = 0;
        for (ProgramCacheData program : ProgramCacheData.findPrograms(epgId)) {
            n += "Done".equals(program.getCacheStatus()) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void c13_zoomGoesFullScreenAndTheLockHoldsIt() throws Exception {
        ActivityController<TeleplayDetailsActivity> controller = open("201");
        TeleplayDetailsActivity activity = controller.get();
        MediaplayerFragment player = TeleplayDetailsActivity.mediaplayerFragment;
        player.getView().findViewById(R.id.fragment_mediaplayer_zoomIn).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        // the phone turns: the activity keeps its instance and handles the change itself
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertSame(activity, controller.get());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(View.GONE, activity.findViewById(R.id.activity_movie_detials_content).getVisibility());
        // the lock: rotation and back are ignored while it holds
        View lock = player.getView().findViewById(R.id.fragment_mediaplayer_screenlock);
        lock.performClick();
        assertTrue(player.myMediaPlayerLockState);
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(View.GONE, activity.findViewById(R.id.activity_movie_detials_content).getVisibility());
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        lock.performClick();
        activity.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
    }
}
