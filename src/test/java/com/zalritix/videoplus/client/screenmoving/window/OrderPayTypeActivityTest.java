package com.zalritix.videoplus.client.screenmoving.window;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.zalritix.videoplus.client.jstp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.zalritix.videoplus.client.screenmoving.AppTest.*;
import static com.zalritix.videoplus.client.screenmoving.window.OrderTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderPayTypeActivityTest {

    /**
     * Opens the pay screen with the extras the buy screen passes and returns once every pay row is
     * built; rows sit at 0 (WeChat), 2 (Alipay) and 4 (phone bill).
     */
    static OrderPayTypeActivity openPayScreen(String sequenceId, String productId, String payPrice, String ppCycleNum) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderPayTypeActivity.class)
                .putExtra("orderParamsData", vipOrderParams(productId, payPrice)).putExtra("sequenceId", sequenceId)
                .putExtra("merchantCode", "M0001").putExtra("ppCycleNum", ppCycleNum);
        final OrderPayTypeActivity pay = Robolectric.buildActivity(OrderPayTypeActivity.class, intent).setup().get();
        // rows WEIXIN, ALIPAY, PHONE, each followed by a line
        waitUntil(() -> pay.payWayLayout.getChildCount() == 6);
        assertEquals(6, pay.payWayLayout.getChildCount());
        return pay;
    }

    /**
     * True only while the latest dialog is showing and its message contains the text; no dialog,
     * or a dismissed one, gives false.
     */
    static boolean shows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null || !dialog.isShowing() ? null : (TextView) dialog.findViewById(R.id.dialog_xmppmsg_text);
        return message != null && message.getText().toString().contains(text);
    }

    @Test
    public void o3_alipayAndWechatComeBackUnpaidAndTheOrderStaysUnpaid() throws Exception {
        logIn(10003, "13800000003", "老王");
        String sequenceId = createOrder("10003", "VIP1M", "", "MEMBER");
        OrderPayTypeActivity pay = openPayScreen(sequenceId, "VIP1M", "1000", "1");

        // No PayTask.payNextForTest() before this click, so Alipay comes back unpaid.
        pay.payWayLayout.getChildAt(2).performClick(); // Alipay: the user leaves without paying
        waitUntil(() -> shows("支付失败请重试"));
        assertTrue(shows("支付失败请重试"));

        pay.payWayLayout.getChildAt(0).performClick(); // WeChat: no WeChat app on this device
        waitUntil(() -> "请安装微信客户端".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("请安装微信客户端", ShadowToast.getTextOfLatestToast());

        // Neither failed attempt may open another screen, and the order must stay PEND on the
        // backend.
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertEquals("PEND", orderState("10003", sequenceId));
    }
}
