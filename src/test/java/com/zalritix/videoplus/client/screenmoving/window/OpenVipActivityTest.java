package com.zalritix.videoplus.client.screenmoving.window;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.TestBackend;
import com.zalritix.videoplus.client.screenmoving.cache.ScreenMovingCache;
import com.zalritix.videoplus.client.screenmoving.entity.ProductData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.zalritix.videoplus.client.screenmoving.AppTest.*;
import static com.zalritix.videoplus.client.screenmoving.window.OrderTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OpenVipActivityTest {

    @Test
    public void o1_listsTheServersPackagesAndBuysOneAfterTheAgreement() throws Exception {
        logIn(10003, "13800000003", "老王");
        OpenVipActivity vip = Robolectric.buildActivity(OpenVipActivity.class).setup().get();
        final LinearLayout packages = (LinearLayout) vip.findViewById(R.id.fragment_vip_operate_packages);
        // The packages come from the server after setup; the assertion below reports a timeout,
        // since the wait's result is not checked.
        waitUntil(() -> packages.getChildCount() == 2);
        assertEquals(2, packages.getChildCount());
        assertEquals("月度会员", ((TextView) packages.getChildAt(0).findViewById(R.id.fragment_vippackage_item_name)).getText().toString());
        assertEquals("年度会员", ((TextView) packages.getChildAt(1).findViewById(R.id.fragment_vippackage_item_name)).getText().toString());

        View buy = packages.getChildAt(0).findViewById(R.id.fragment_vippackage_item_openbtn);
        buy.performClick();
        // With the agreement box unchecked, buying starts nothing.
        assertNull("no purchase without the agreement", shadowOf(vip).getNextStartedActivity());
        // Tapping the agreement opens the protocol text and does not tick the box, so the box is
        // set directly below.
        vip.findViewById(R.id.fragement_vip_operate_user_agree).performClick();
        Intent protocol = shadowOf(vip).getNextStartedActivity();
        assertEquals(MemberProtocolActivity.class.getName(), protocol.getComponent().getClassName());
        MemberProtocolActivity text = Robolectric.buildActivity(MemberProtocolActivity.class, protocol).setup().get();
        assertEquals("file:///android_asset/js_mobile_member_protocol.html",
                shadowOf((WebView) text.findViewById(R.id.activity_member_protocol_webview)).getLastLoadedUrl());

        // Ticking the box directly is what allows the purchase.
        vip.agreeCheckBox.setChecked(true);
        buy.performClick();
        Intent order = shadowOf(vip).getNextStartedActivity();
        assertEquals(OrderBuyActivity.class.getName(), order.getComponent().getClassName());
        // The order screen gets a list of products; the first is the monthly package that was
        // tapped.
        ProductData product = ((List<ProductData>) order.getSerializableExtra("orderProductDatas")).get(0);
        assertEquals("VIP1M", product.productId);
        assertEquals("MEMBER", product.businessType);
    }

    @Test
    public void loggedOutTheScreenStillListsThePackagesButBuyingAsksToLogIn() throws Exception {
        // No login happens here, so the backend is started directly.
        TestBackend.start();
        ScreenMovingCache.getInstance().currentUser = null; // as after a fresh start, never logged in
        OpenVipActivity vip = Robolectric.buildActivity(OpenVipActivity.class).setup().get();
        final LinearLayout packages = (LinearLayout) vip.findViewById(R.id.fragment_vip_operate_packages);
        waitUntil(() -> packages.getChildCount() == 2);
        assertEquals(2, packages.getChildCount());
        vip.agreeCheckBox.setChecked(true);
        // The agreement is ticked, so the missing user is the only thing left to block the
        // purchase.
        packages.getChildAt(1).findViewById(R.id.fragment_vippackage_item_openbtn).performClick();
        assertNull(shadowOf(vip).getNextStartedActivity());
        // No screen is started; the only response is the not-logged-in toast.
        assertEquals(vip.getString(R.string.tips_unlogin), ShadowToast.getTextOfLatestToast());
    }
}
