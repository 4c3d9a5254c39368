package com.zalritix.videoplus.client.screenmoving.window;

import com.zalritix.videoplus.client.screenmoving.TestBackend;
import com.zalritix.videoplus.client.screenmoving.cache.ScreenMovingCache;
import com.zalritix.videoplus.client.screenmoving.entity.OrderParamsData;
import com.zalritix.videoplus.client.screenmoving.entity.ProductOrder;
import com.zalritix.videoplus.client.screenmoving.entity.User;
import com.zalritix.videoplus.client.screenmoving.storage.Prefs;

import org.json.JSONObject;
import org.litepal.crud.DataSupport;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Steps the order tests share: the state the log-in leaves, calls to the backend stand-in, bounded waits. */
final class OrderTestSupport {

    /** As LoginFragment leaves it: the User row, the cached current user, Prefs uid and isLogin. */
    static void logIn(long uid, String phoneNo, String nickName) throws Exception {
        TestBackend.start();
        User user = new User(new JSONObject().put("uid", uid).put("phoneNo", phoneNo).put("nickName", nickName));
        DataSupport.deleteAll(User.class, "uid = ?", String.valueOf(uid));
        user.save();
        ScreenMovingCache.getInstance().currentUser = user;
        Prefs.putString2("uid", String.valueOf(uid));
        Prefs.putBoolean2("isLogin", true);
    }

    static JSONObject post(String path, String... keyValues) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            form.append(i > 0 ? "&" : "").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + TestBackend.start().port() + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.getOutputStream().write(form.toString().getBytes("UTF-8"));
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    /** An unpaid order made as OrderBuyActivity's createOrder2 makes it; returns its sequenceId. */
    static String createOrder(String uid, String productId, String contentId, String businessType) throws Exception {
        return post("/order/payAccept", "userId", uid, "productId", productId, "contentId", contentId, "businessType", businessType).getString("sequenceId");
    }

    static String orderState(String uid, String sequenceId) throws Exception {
        return post("/phone/order/getOrderDetail", "userId", uid, "sequenceId", sequenceId).optString("state", "none");
    }

    /** The pay screen's order data as OrderBuyActivity fills it for a VIP package. */
    static OrderParamsData vipOrderParams(String productId, String payPrice) {
        OrderParamsData data = new OrderParamsData();
        data.productName = productId;
        data.productId = payPrice;
        data.serviceId = "";
        data.payPrice = "";
        data.orderId = "MEMBER";
        return data;
    }

    static ProductOrder find(List<ProductOrder> orders, String sequenceId) {
        for (ProductOrder order : orders) {
            if (order.sequenceId.equals(sequenceId)) {
                return order;
            }
        }
        return null;
    }

    /** Runs the main looper (answers arrive there) until done, at most about ten seconds. */
    static void waitUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }
}
