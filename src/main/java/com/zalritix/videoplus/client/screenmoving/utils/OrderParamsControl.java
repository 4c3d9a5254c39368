/*
 * Builds order parameters for the video business from stored preferences and the locally stored
 * User row whose uid matches the saved "uid" preference. When no uid is stored, the returned
 * object has none of its fields set by this method. The stbId argument and the "device_uuid"
 * preference are copied into the result alongside the user's uid and phone number.
 */
package com.zalritix.videoplus.client.screenmoving.utils;

import com.zalritix.videoplus.client.screenmoving.entity.OrderParamsData;
import com.zalritix.videoplus.client.screenmoving.entity.User;
import com.zalritix.videoplus.client.screenmoving.storage.Prefs;

import java.util.List;

import org.litepal.crud.DataSupport;

public final class OrderParamsControl {

    // 构建影视业务的订单参数
    public static OrderParamsData buildOrderParams(String stbId) {
        OrderParamsData data = new OrderParamsData();

        String orderType = BusinessType.VIDEO.toString();
        String phoneBrand = Prefs.getString("device_uuid", "");
        String uid = Prefs.getString("uid", "");
        if (!CommonUtil.isBlank(uid)) {
            // Looks the user up through LitePal's DataSupport query on the uid column; only the
            // first matching row is used.
            List<User> users = DataSupport.where("uid = ?", String.valueOf(uid))
                    .find(User.class);
            User user = users.get(0);
            // 影视
            data.userId = "";
            data.userToken = stbId;
            data.payType = phoneBrand;
            data.channelId = "" + user.getUid();
            data.channelName = user.getPhoneNo();
            data.startTime = "";
            data.endTime = "";
            data.clientType = "PHONE";
            data.orderId = orderType;
        }
        return data;
    }

    enum BusinessType {
        GAME, VIDEO, CHANNEL, SPEED, MUSIC, MEMBER
    }

}
