package com.zalritix.videoplus.client.screenmoving.window;

import android.content.Intent;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.entity.ProductData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import static com.zalritix.videoplus.client.screenmoving.AppTest.*;
import static com.zalritix.videoplus.client.screenmoving.window.OrderTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderBuyActivityTest {

    @Test
    public void o2_buyingAFilmCreatesAnOrderTheOrderListShowsUnpaid() throws Exception {
        logIn(10002, "13800000002", "小红");
        // the product as the entitlement check offers it (program 103 costs money), tied to its content
        ProductData film = new ProductData(post("/phone/queryPrice", "userId", "10002", "contentId", "103").getJSONArray("productlist").getJSONObject(0));
        // The program id is put in productDesc so the order is tied to it, and the order list
        // checks it back as contentId.
        film.productDesc = "103";
        ArrayList<ProductData> products = new ArrayList<>();
        products.add(film);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderBuyActivity.class).putExtra("orderProductDatas", products);
        final OrderBuyActivity buy = Robolectric.buildActivity(OrderBuyActivity.class, intent).setup().get();
        // The price is shown with two decimals.
        assertEquals("5.00", buy.totalMoney.getText().toString());

        buy.findViewById(R.id.activity_order_pay_vip_now).performClick();
        // The order screen finishes only after the order has been created and the payment screen
        // started.
        waitUntil(buy::isFinishing);
        Intent pay = shadowOf(buy).getNextStartedActivity();
        assertEquals(OrderPayTypeActivity.class.getName(), pay.getComponent().getClassName());
        // The sequence id identifies the new order in the order lists.
        final String sequenceId = pay.getStringExtra("sequenceId");

        // The controller is kept so the activity can be destroyed at the end.
        ActivityController<OrderListIndexActivity> controller = Robolectric.buildActivity(OrderListIndexActivity.class).setup();
        final OrderListIndexActivity list = controller.get();
        // The unpaid fragment is null until it is created, and its orders load later, so both are
        // waited for.
        waitUntil(() -> list.unpaidFragment != null && find(list.unpaidFragment.orders, sequenceId) != null);
        assertEquals("PEND", find(list.unpaidFragment.orders, sequenceId).state);
        assertEquals("103", find(list.unpaidFragment.orders, sequenceId).contentId);
        // A new order must not show as paid.
        assertNull(find(list.paidFragment.orders, sequenceId));
        controller.destroy();
    }
}
