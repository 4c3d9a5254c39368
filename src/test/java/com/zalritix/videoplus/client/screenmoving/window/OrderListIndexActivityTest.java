package com.zalritix.videoplus.client.screenmoving.window;

import android.view.View;

import com.zalritix.videoplus.client.jstp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static com.zalritix.videoplus.client.screenmoving.window.OrderTestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class OrderListIndexActivityTest {

    @Test
    public void o4_deletingAnOrderRemovesIt() throws Exception {
        logIn(10002, "13800000002", "小红");
        final String sequenceId = createOrder("10002", "VIP1M", "", "MEMBER");
        ActivityController<OrderListIndexActivity> controller = Robolectric.buildActivity(OrderListIndexActivity.class).setup();
        final OrderListIndexActivity list = controller.get();
        waitUntil(() -> list.allFragment != null && list.allFragment.adapter != null && find(list.allFragment.orders, sequenceId) != null);

        list.findViewById(R.id.fragment_layout_top_righttext).performClick(); // "删除": edit mode
        View row = list.allFragment.adapter.getView(list.allFragment.orders.indexOf(find(list.allFragment.orders, sequenceId)), null, null);
        row.findViewById(R.id.fragment_order_item_checked).performClick();
        list.findViewById(R.id.activity_orderlist_index_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_xmppmsg_appoint_button).performClick();

        waitUntil(() -> find(list.allFragment.orders, sequenceId) == null);
        assertNull(find(list.allFragment.orders, sequenceId));
        assertEquals("none", orderState("10002", sequenceId));
        controller.destroy();
    }
}
