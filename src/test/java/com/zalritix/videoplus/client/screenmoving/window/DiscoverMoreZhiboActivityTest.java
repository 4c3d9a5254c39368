package com.zalritix.videoplus.client.screenmoving.window;

import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.TestBackend;
import com.zalritix.videoplus.client.screenmoving.adapter.ListViewListAdapter;
import com.zalritix.videoplus.client.screenmoving.entity.ProgramData;
import com.zalritix.videoplus.client.screenmoving.entity.ToPlayData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.zalritix.videoplus.client.screenmoving.AppTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DiscoverMoreZhiboActivityTest {

    /**
     * Returns the first programme the schedule list shows; this throws if the list is empty, so
     * callers wait for a non-empty list first.
     */
    static ProgramData first(RecyclerView programs) {
        return ((ListViewListAdapter) programs.getAdapter()).programs.get(0);
    }

    @Test
    public void c4_listsChannelsAndTodaysScheduleOfTheChosenChannel() throws Exception {
        TestBackend.start();
        // opened from the discover-more page (its host is not MainActivity)
        DiscoverMoreZhiboActivity live = Robolectric.buildActivity(DiscoverMoreZhiboActivity.class).setup().get();
        final RecyclerView channels = (RecyclerView) live.findViewById(R.id.fragment_discover_more_zhibo_listView_channel);
        final RecyclerView programs = (RecyclerView) live.findViewById(R.id.fragment_discover_more_zhibo_listview);
        // Four channels, plus at least one programme, mean both lists have loaded before anything
        // is read.
        waitUntil(() -> channels.getAdapter().getItemCount() == 4 && programs.getAdapter().getItemCount() > 0);
        // 7 days from yesterday; today's (the 2nd day's) programmes of 综合频道 are shown
        assertEquals(7, ((LinearLayout) live.findViewById(R.id.fragment_discover_more_zhibo_monday_linearlayout)).getChildCount());
        assertEquals("夜间剧场", first(programs).getmProgramName());
        // The date is compared with today in the JVM's default zone, formatted when the assertion
        // runs, so a run that crosses midnight can fail.
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()), first(programs).getmDate());

        // Position 1 is the second channel; the wait above ensured the list holds four, so its
        // holder is laid out.
        channels.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.fragment_discover_more_zhibo_channel_item_framelayout).performClick();
        // Programme id 20100 shows that the second channel's schedule has replaced the first's.
        waitUntil(() -> first(programs).getmProgramID() == 20100);
        assertEquals("体育回放", first(programs).getmProgramName());
        // yesterday's programmes have ended: the first opens as look-back
        ((LinearLayout) live.findViewById(R.id.fragment_discover_more_zhibo_monday_linearlayout)).getChildAt(0).performClick();
        // Programme id 20000 marks yesterday's schedule of the chosen channel.
        waitUntil(() -> first(programs).getmProgramID() == 20000);
        programs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.fragment_discover_more_zhibo_listview_relativelayout).performClick();
        // The player receives the programme as the serializable extra "ToPlayData".
        ToPlayData opened = (ToPlayData) shadowOf(live).getNextStartedActivity().getSerializableExtra("ToPlayData");
        assertEquals("channel_lookback", opened.videoType);
    }
}
