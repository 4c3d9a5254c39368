package com.zalritix.videoplus.client.screenmoving.window;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;

import com.zalritix.videoplus.client.jstp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static com.zalritix.videoplus.client.screenmoving.AppTest.*;
import static com.zalritix.videoplus.client.screenmoving.window.OrderTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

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

    @Test
    public void turningThePhoneKeepsTheOrderList() throws Exception {
        logIn(10002, "13800000002", "小红");
        final String sequenceId = createOrder("10002", "VIP1M", "", "MEMBER");
        ActivityController<OrderListIndexActivity> controller = Robolectric.buildActivity(OrderListIndexActivity.class).setup();
        final OrderListIndexActivity list = controller.get();
        waitUntil(() -> list.allFragment != null && list.allFragment.adapter != null && find(list.allFragment.orders, sequenceId) != null);

        controller.recreate(); // the system rebuilds the screen and its tab fragments
        final OrderListIndexActivity again = controller.get();
        waitUntil(() -> again.allFragment != null && find(again.allFragment.orders, sequenceId) != null);
        assertNotNull(find(again.allFragment.orders, sequenceId));
        controller.destroy();
    }

    @Test
    public void payingAPendingOrderFromTheListEndsOnTheFinishScreen() throws Exception {
        logIn(10002, "13800000002", "小红");
        final String sequenceId = createOrder("10002", "VIP12M", "", "MEMBER");
        ActivityController<OrderListIndexActivity> controller = Robolectric.buildActivity(OrderListIndexActivity.class).setup();
        final OrderListIndexActivity list = controller.get();
        waitUntil(() -> list.unpaidFragment != null && list.unpaidFragment.adapter != null && find(list.unpaidFragment.orders, sequenceId) != null);
        View row = list.unpaidFragment.adapter.getView(list.unpaidFragment.orders.indexOf(find(list.unpaidFragment.orders, sequenceId)), null, null);
        row.findViewById(R.id.fragment_order_item_buy).performClick(); // "去支付"
        Intent payIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(sequenceId, payIntent.getStringExtra("sequenceId"));

        final OrderPayTypeActivity pay = Robolectric.buildActivity(OrderPayTypeActivity.class, payIntent).setup().get();
        waitUntil(() -> pay.payWayLayout.getChildCount() == 6);
        PayTask.payNextForTest(); // the user completes the Alipay payment
        pay.payWayLayout.getChildAt(2).performClick();
        waitUntil(pay::isFinishing);
        Intent done = shadowOf(pay).getNextStartedActivity();
        assertEquals(OrderBuyFinishActivity.class.getName(), done.getComponent().getClassName());
        OrderBuyFinishActivity finish = Robolectric.buildActivity(OrderBuyFinishActivity.class, done).setup().get();
        assertTrue(((TextView) finish.findViewById(R.id.activity_pay_finish_indate)).getText().toString().startsWith("剩余有效期："));
        controller.destroy();
    }
}
