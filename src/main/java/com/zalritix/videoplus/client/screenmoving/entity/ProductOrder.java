/*
 * Parses one order record from JSON into mostly public string fields, with missing keys becoming
 * empty strings via optString. The product image is nested: "imgAddr" holds a JSON object encoded
 * as a string, which the constructor parses a second time to pull out "tvProductImg".
 */
package com.zalritix.videoplus.client.screenmoving.entity;

import org.json.JSONException;
import org.json.JSONObject;

public final class ProductOrder {

	public String note;

	public String contentId;

	public String contentName;

	public String endTime;

	public String tvProductImg;

	public String isExpire;

	public String payPrice;

	public String price;

	public String productId;

	public String productName;

	public String orderTime;

	public String state;

	public String businessType;

	private String payCode;

	public String payType;

	private String productType;

	private String refundStatus;

	private String renewStatus;

	public String sequenceId;

	private String vendorName;

	public String expireNum;

	public String orderPayType;

	public String userSource;

	public String custId;

	public String serviceId;
	/**
	 * Starts as an empty string and is not set by the constructor, unlike note, which stays null.
	 */
	public String extraInfo = "";

	public ProductOrder(JSONObject jsonObject) {
		contentId = jsonObject.optString("contentId");
		contentName = jsonObject.optString("contentName");
		endTime = jsonObject.optString("endTime");
		JSONObject imgObj = null;
		// If "imgAddr" is missing, optString gives "", new JSONObject("") throws JSONException,
		// the trace is printed, and tvProductImg stays null; the remaining fields are still filled
		// because the exception is caught here.
		try {
			imgObj = new JSONObject(jsonObject.optString("imgAddr"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (imgObj != null) {
			tvProductImg = imgObj.optString("tvProductImg");
		}
		isExpire = jsonObject.optString("isExpire");
		payPrice = jsonObject.optString("payPrice");
		price = jsonObject.optString("price");
		productId = jsonObject.optString("productId");
		productName = jsonObject.optString("productName");
		orderTime = jsonObject.optString("orderTime");
		state = jsonObject.optString("state");
		businessType = jsonObject.optString("businessType");
		payCode = jsonObject.optString("payCode");
		payType = jsonObject.optString("payType");
		productType = jsonObject.optString("productType");
		refundStatus = jsonObject.optString("refundStatus");
		renewStatus = jsonObject.optString("renewStatus");
		sequenceId = jsonObject.optString("sequenceId");
		vendorName = jsonObject.optString("vendorName");
		expireNum = jsonObject.optString("expireNum");
		orderPayType = jsonObject.optString("orderPayType");
		userSource = jsonObject.optString("userSource");
		custId = jsonObject.optString("custId");
		serviceId = jsonObject.optString("serviceId");
	}

}
