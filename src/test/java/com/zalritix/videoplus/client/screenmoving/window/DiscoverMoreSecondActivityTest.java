package com.zalritix.videoplus.client.screenmoving.window;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.TestBackend;
import com.zalritix.videoplus.client.screenmoving.adapter.DiscoverSecondAdapter;
import com.zalritix.videoplus.client.screenmoving.entity.CatgMenuNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.zalritix.videoplus.client.screenmoving.AppTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DiscoverMoreSecondActivityTest {

    @Test
    public void c3_categoryShowsItsProgramsAndTheSecondPageTheNextOnes() throws Exception {
        TestBackend.start();
        final DiscoverMoreActivity more = Robolectric.buildActivity(DiscoverMoreActivity.class).setup().get();
        final GridView grid = (GridView) more.findViewById(R.id.fragment_discover_more_gridview);
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 1);
        int series = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if ("电视剧".equals(((CatgMenuNew) grid.getAdapter().getItem(i)).getCatgName())) series = i;
        }
        grid.performItemClick(null, series, series);
        Intent intent = shadowOf(more).getNextStartedActivity();
        assertEquals(DiscoverMoreSecondActivity.class.getName(), intent.getComponent().getClassName());

        final DiscoverMoreSecondActivity second = Robolectric.buildActivity(DiscoverMoreSecondActivity.class, intent).setup().get();
        final LinearLayout tabs = (LinearLayout) second.findViewById(R.id.fragment_discover_more_second_scroll_linearlayout);
        final RecyclerView list = (RecyclerView) second.findViewById(R.id.fragment_discover_more_second_recyclerview);
        waitUntil(() -> tabs.getChildCount() == 2 && list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals("大城小事", ((DiscoverSecondAdapter) list.getAdapter()).programs.get(0).getName());
        assertEquals("no empty tip over the programs", View.GONE,
                second.findViewById(R.id.fragment_discover_more_second_linearlayout_tip).getVisibility());

        // 古装 holds 20 programs: 18 on the first page, 2 on the second
        tabs.getChildAt(1).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 18);
        assertEquals("长安月", ((DiscoverSecondAdapter) list.getAdapter()).programs.get(0).getName());
        list.scrollBy(0, 100000);
        waitUntil(() -> list.getAdapter().getItemCount() == 20);
        assertEquals("江湖夜雨19", ((DiscoverSecondAdapter) list.getAdapter()).programs.get(19).getName());
    }
}
