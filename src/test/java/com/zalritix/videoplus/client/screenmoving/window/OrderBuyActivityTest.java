package com.zalritix.videoplus.client.screenmoving.window;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.entity.ProductData;

import org.json.JSONArray;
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
        film.productDesc = "103";
        ArrayList<ProductData> products = new ArrayList<>();
        products.add(film);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderBuyActivity.class).putExtra("orderProductDatas", products);
        final OrderBuyActivity buy = Robolectric.buildActivity(OrderBuyActivity.class, intent).setup().get();
        assertEquals("5.00", buy.totalMoney.getText().toString());

        buy.findViewById(R.id.activity_order_pay_vip_now).performClick();
        waitUntil(buy::isFinishing);
        Intent pay = shadowOf(buy).getNextStartedActivity();
        assertEquals(OrderPayTypeActivity.class.getName(), pay.getComponent().getClassName());
        final String sequenceId = pay.getStringExtra("sequenceId");

        ActivityController<OrderListIndexActivity> controller = Robolectric.buildActivity(OrderListIndexActivity.class).setup();
        final OrderListIndexActivity list = controller.get();
        waitUntil(() -> list.unpaidFragment != null && find(list.unpaidFragment.orders, sequenceId) != null);
        assertEquals("PEND", find(list.unpaidFragment.orders, sequenceId).state);
        assertEquals("103", find(list.unpaidFragment.orders, sequenceId).contentId);
        assertNull(find(list.paidFragment.orders, sequenceId));
        controller.destroy();
    }

    /** The products the entitlement check offers for a VIP programme (102): both VIP packages. */
    private static OrderBuyActivity buyVipPackages() throws Exception {
        logIn(10001, "13800000001", "小明");
        JSONArray offered = post("/phone/queryPrice", "userId", "10001", "contentId", "102").getJSONArray("productlist");
        ArrayList<ProductData> products = new ArrayList<>();
        for (int i = 0; i < offered.length(); i++) {
            ProductData product = new ProductData(offered.getJSONObject(i));
            product.productDesc = "102";
            products.add(product);
        }
        assertEquals(2, products.size());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderBuyActivity.class).putExtra("orderProductDatas", products);
        return Robolectric.buildActivity(OrderBuyActivity.class, intent).setup().get();
    }

    private static CheckBox box(OrderBuyActivity buy, int row) {
        return (CheckBox) ((LinearLayout) buy.findViewById(R.id.activity_order_pay_vip_productlist)).getChildAt(row).findViewById(R.id.fragment_product_item_checked);
    }

    @Test
    public void payingBeforeCheckingOneOfSeveralProductsKeepsTheScreen() throws Exception {
        OrderBuyActivity buy = buyVipPackages();
        buy.findViewById(R.id.activity_order_pay_vip_now).performClick();
        assertFalse(buy.isFinishing());
        assertNull(shadowOf(buy).getNextStartedActivity());
    }

    @Test
    public void checkingAPackageShowsItsPriceAndUnchecksTheOther() throws Exception {
        OrderBuyActivity buy = buyVipPackages();
        box(buy, 0).performClick();
        assertEquals("10.00", buy.totalMoney.getText().toString());
        box(buy, 1).performClick();
        assertEquals("120.00", buy.totalMoney.getText().toString());
        assertFalse(box(buy, 0).isChecked());
        assertEquals("VIP12M", buy.selectedProduct.productId);
    }
}
