/*
 * Parses one VIP package offer from a server JSON object into string fields, each read with
 * optString, so absent keys become empty strings. Image addresses come from a nested object stored
 * as JSON text under "imgAddr".
 */
package com.zalritix.videoplus.client.screenmoving.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * vip包
 */
public class VipPackageData implements Serializable {
    public String productId;//产品Id
    public String productName;//产品名称
    /**
     * Prices are kept as the server's text; no numeric parsing happens here.
     */
    public String price;//价格
    public String payPrice;//支付价格
    public String tvProductImg;//电视端产品图片
    public String expireDateDesc;//有效期描述
    public String startTime;//开始时间
    public String endTime;//到期日
    public String ppCycleUnit;//价格周期单位
    public String ppCycleNum;//价格周期数目
    public String phoneMemberRight;//手机端会员权益图片

    private String introduce;//产品介绍
    private String reserve;
    private String payType;//支付类型

    public VipPackageData(JSONObject json) {
        this.endTime = json.optString("endTime");
        this.expireDateDesc = json.optString("expireDateDesc");

        // If "imgAddr" is missing, optString yields "" and the JSONObject parse throws; the
        // exception is printed and both image fields stay null rather than empty.
        JSONObject imgObj = null;
        try {
            imgObj = new JSONObject(json.optString("imgAddr"));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        if (imgObj != null) {
            this.tvProductImg = imgObj.optString("tvProductImg");
            this.phoneMemberRight = imgObj.optString("phoneMemberRight");
        }

        this.introduce = json.optString("introduce");
        this.payPrice = json.optString("payPrice");
        this.payType = json.optString("payType");
        this.price = json.optString("price");
        this.productId = json.optString("productId");
        this.productName = json.optString("productName");
        this.reserve = json.optString("reserve");
        this.startTime = json.optString("startTime");
        this.ppCycleUnit = json.optString("ppCycleUnit");
        this.ppCycleNum = json.optString("ppCycleNum");
    }
}
