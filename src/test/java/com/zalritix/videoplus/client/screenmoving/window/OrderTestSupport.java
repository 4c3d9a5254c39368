package com.zalritix.videoplus.client.screenmoving.window;

import static com.zalritix.videoplus.client.screenmoving.AppTest.post;

import com.zalritix.videoplus.client.screenmoving.entity.OrderParamsData;
import com.zalritix.videoplus.client.screenmoving.entity.ProductOrder;

import java.util.List;

/** Steps the order tests share: orders on the backend stand-in and the pay screen's order data. */
final class OrderTestSupport {

    /** An unpaid order made as OrderBuyActivity's createOrder2 makes it; returns its sequenceId. */
    static String createOrder(String uid, String productId, String contentId, String businessType) throws Exception {
        // Both values are read back from the backend's reply, so later steps use the sequenceId it
        // assigned.
        return post("/order/payAccept", "userId", uid, "productId", productId, "contentId", contentId, "businessType", businessType).getString("sequenceId");
    }

    static String orderState(String uid, String sequenceId) throws Exception {
        // An unknown or deleted order yields "none" instead of throwing, which the delete test
        // checks for.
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

    /**
     * Linear search by sequenceId; null when absent, which the wait conditions rely on. An order
     * whose sequenceId is null throws.
     */
    static ProductOrder find(List<ProductOrder> orders, String sequenceId) {
        for (ProductOrder order : orders) {
            if (order.sequenceId.equals(sequenceId)) {
                return order;
            }
        }
        return null;
    }
}
