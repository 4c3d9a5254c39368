package com.zalritix.videoplus.client.screenmoving.fragments;

import android.support.v7.widget.RecyclerView;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.AppTest;
import com.zalritix.videoplus.client.screenmoving.adapter.WatchListFriendAdapter;
import com.zalritix.videoplus.client.screenmoving.adapter.WatchListRecommondAdapter;
import com.zalritix.videoplus.client.screenmoving.cache.ScreenMovingCache;
import com.zalritix.videoplus.client.screenmoving.entity.ProgramFriend;
import com.zalritix.videoplus.client.screenmoving.entity.ProgramMyslef;
import com.zalritix.videoplus.client.screenmoving.entity.ProgramRecommond;
import com.zalritix.videoplus.client.screenmoving.window.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.zalritix.videoplus.client.screenmoving.AppTest.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class WatchListFragmentTest {

    @Test
    public void c1_showsMyTimelineRecommendedAndFriendsWatching() throws Exception {
        logIn(10001, "13800000001", "小明");
        // a favourite of 10001 (as the detail page's addCollection2 sends it) is in the own timeline
        post("/integration/2.0/addCollection", "uid", "10001", "objectId", "301", "objectName", "周末大放送", "businessType", "vod", "playType", "vod");
        // a fresh process: no watch list cached from another test's user (the cache is shown before the answer)
        ScreenMovingCache.getInstance().myselfPrograms.clear();
        ScreenMovingCache.getInstance().recommendedPrograms.clear();
        ScreenMovingCache.getInstance().friendPrograms.clear();
        AppTest.bindServices();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView recommended = (RecyclerView) main.findViewById(R.id.layout_kandan_recommond_recyclerview);
        final RecyclerView friends = (RecyclerView) main.findViewById(R.id.layout_kandan_friend_recyclerview);
        // All three lists must have loaded. The own timeline is read from the cache, not from an
        // adapter.
        waitUntil(() -> recommended.getAdapter().getItemCount() > 0 && friends.getAdapter().getItemCount() > 0
                && !ScreenMovingCache.getInstance().myselfPrograms.isEmpty());

        List<String> mine = new ArrayList<>();
        for (ProgramMyslef p : ScreenMovingCache.getInstance().myselfPrograms) mine.add(p.getProgramSeriesName());
        // The list is printed on failure, so the names actually present show up.
        assertTrue(mine.toString(), mine.contains("周末大放送"));
        List<String> shown = new ArrayList<>();
        for (ProgramRecommond p : ((WatchListRecommondAdapter) recommended.getAdapter()).programs) shown.add(p.getProgramSeriesName());
        // recommended: programs outside the own timeline (other tests' plays of 10001 are in it)
        assertFalse(shown.isEmpty());
        // No recommended program may be one already in the own timeline.
        for (String name : mine) assertFalse(shown.toString(), shown.contains(name));
        List<String> watched = new ArrayList<>();
        for (ProgramFriend p : ((WatchListFriendAdapter) friends.getAdapter()).programFriends) watched.add(p.getProgramSeriesName());
        // 10002 (a friend of 10001) has watched 大城小事
        assertTrue(watched.toString(), watched.contains("大城小事"));
    }
}
