package com.zalritix.videoplus.client.screenmoving.window;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.TestBackend;
import com.zalritix.videoplus.client.screenmoving.cache.ScreenMovingCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.zalritix.videoplus.client.screenmoving.AppTest.*;
import static com.zalritix.videoplus.client.screenmoving.window.OrderTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PaySMSActivityTest {

    @Test
    public void o3_phoneBillPaysOnlyWithTheSmsCodeAndMakesTheUserVip() throws Exception {
        logIn(10003, "13800000003", "老王");
        String sequenceId = createOrder("10003", "VIP12M", "", "MEMBER");
        final OrderPayTypeActivity pay = OrderPayTypeActivityTest.openPayScreen(sequenceId, "VIP12M", "12000", "12");
        // Row 4 is the phone bill; the pay screen finishes and hands over to PaySMSActivity.
        pay.payWayLayout.getChildAt(4).performClick(); // phone bill
        waitUntil(pay::isFinishing);
        Intent smsIntent = shadowOf(pay).getNextStartedActivity();
        assertEquals(PaySMSActivity.class.getName(), smsIntent.getComponent().getClassName());

        final PaySMSActivity sms = Robolectric.buildActivity(PaySMSActivity.class, smsIntent).setup().get();
        // The SMS screen must prefill the logged-in user's phone number.
        assertEquals("13800000003", ((TextView) sms.findViewById(R.id.et_phone)).getText().toString());
        EditText code = (EditText) sms.findViewById(R.id.et_code);
        // "x" never matches a six-digit code, so this payment must be refused and the order stays
        // PEND.
        code.setText("x");
        sms.findViewById(R.id.bt_pay).performClick();
        waitUntil(() -> OrderPayTypeActivityTest.shows("支付失败请重试"));
        assertTrue("a wrong code is refused", OrderPayTypeActivityTest.shows("支付失败请重试"));
        assertEquals("PEND", orderState("10003", sequenceId));

        // The code is taken from the last SMS the test backend recorded for this number: the first
        // run of six digits in it.
        Matcher sent = Pattern.compile("\\d{6}").matcher(TestBackend.start().lastSms("13800000003"));
        assertTrue(sent.find());
        code.setText(sent.group());
        sms.findViewById(R.id.bt_pay).performClick();
        waitUntil(sms::isFinishing);
        Intent done = shadowOf(sms).getNextStartedActivity();
        assertEquals(OrderBuyFinishActivity.class.getName(), done.getComponent().getClassName());
        assertEquals("PAID", orderState("10003", sequenceId));

        // The cached user turns VIP asynchronously after the finish screen is set up, so the check
        // waits for it.
        Robolectric.buildActivity(OrderBuyFinishActivity.class, done).setup();
        waitUntil(() -> ScreenMovingCache.getInstance().getCurrUser().isVip());
        assertTrue(ScreenMovingCache.getInstance().getCurrUser().isVip());
    }
}
