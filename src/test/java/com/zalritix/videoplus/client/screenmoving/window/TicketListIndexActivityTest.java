package com.zalritix.videoplus.client.screenmoving.window;

import android.support.v4.app.Fragment;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.entity.MovieTicketData;
import com.zalritix.videoplus.client.screenmoving.exviews.NoScrollViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.zalritix.videoplus.client.screenmoving.AppTest.*;
import static com.zalritix.videoplus.client.screenmoving.window.OrderTestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class TicketListIndexActivityTest {

    /**
     * The tab's view must already be created, or getView() is null. An empty list gives an empty
     * result.
     */
    static List<String> ticketNos(NoScrollViewPager pager, int page) {
        List<String> numbers = new ArrayList<>();
        Fragment tab = ((TicketListIndexActivity.TicketPagerAdapter) pager.getAdapter()).getItem(page);
        ListAdapter rows = ((ListView) tab.getView().findViewById(R.id.fragment_ticket_list_list)).getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            numbers.add(((MovieTicketData) rows.getItem(i)).ticketNo);
        }
        return numbers;
    }

    @Test
    public void o5_listsTheUsersTicketsByState() throws Exception {
        logIn(10001, "13800000001", "小明");
        TicketListIndexActivity tickets = Robolectric.buildActivity(TicketListIndexActivity.class).setup().get();
        final NoScrollViewPager pager = (NoScrollViewPager) tickets.findViewById(R.id.activity_ticketlist_index_viewpager);
        // ticketNos reads page views, so this waits until page 1's view exists.
        waitUntil(() -> pager.getAdapter() != null && ((TicketListIndexActivity.TicketPagerAdapter) pager.getAdapter()).getItem(1).getView() != null);
        assertEquals(3, pager.getAdapter().getCount());
        List<String> unusedAndUsed = ticketNos(pager, 0);
        unusedAndUsed.addAll(ticketNos(pager, 1));
        assertTrue(ticketNos(pager, 1).contains("T0002"));
        assertTrue(unusedAndUsed.contains("T0001"));
        // With both numbers found, a size of 2 means the two pages hold exactly T0001 and T0002.
        assertEquals(2, unusedAndUsed.size());
        ListView used = (ListView) ((TicketListIndexActivity.TicketPagerAdapter) pager.getAdapter()).getItem(1).getView().findViewById(R.id.fragment_ticket_list_list);
        // Builds the first row through the adapter directly, without waiting for the list's
        // layout.
        TextView indate = (TextView) used.getAdapter().getView(0, null, used).findViewById(R.id.fragment_ticket_item_indate);
        assertEquals("有效期至：2099年12月31日", indate.getText().toString());
    }
}
