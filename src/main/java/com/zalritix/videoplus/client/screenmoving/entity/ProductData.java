/*
 * Describes a purchasable product package parsed from a JSON product object, with an optional
 * nested movie ticket. Each field is copied with optString, so absent keys become empty strings.
 * productDesc keeps its "" initial value because parsing never sets it.
 */
package com.zalritix.videoplus.client.screenmoving.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductData implements Serializable {

	public String productId;// 编辑包ID

	public String tvProductImg;// 图片地址

	public String productDesc = "";// 产品描述

	public String name;// 产品名称

	public String expireDateDesc;// 过期时间描述

	public String price;// 产品价格

	public String startTime;// 开始时间

	public String payPrice;// 支付价格

	public String endTime;// 结束时间

	public String ppCycleUnit;// 周期单位

	public String ppCycleNum;// 周期数

	
	public MovieTicketData ticket;// 电影票
	
	
	/** 购买编辑包所用商品ID **/
	private String ottProductId;
	/** 支付类型 */
	private String payType;

	/** 介绍 */
	private String introduce;// 编辑包的介绍
	/** 保留字段 */
	private String reserve;

	/** 业务类型 */
	public String businessType;

	/** 资费类型 */
	public String productType;
	/** 服务Id */
	private String serviceId;

	/** 是否可退款 **/
	private String refundStatus;

	/** 是否自动续费 */
	private String renewStatus;

	public ProductData() {

	}

	public ProductData(JSONObject product) {
		this.businessType = product.optString("businessType");
		this.endTime = product.optString("endTime");

		// With no eticket object, ticket stays null, so callers must check it before use.
		if (product.optJSONObject("eticket") == null) {
			this.ticket = null;
		}else{
			this.ticket = new MovieTicketData(product.optJSONObject("eticket"));
		}

		
		this.expireDateDesc = product.optString("expireDateDesc");


		// imgAddr may arrive as JSON text or as a nested object whose text optString returns;
		// either form is parsed again to reach tvProductImg.
		JSONObject imgAddrJBO = null;
		try {
			imgAddrJBO = new JSONObject(product.optString("imgAddr"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (imgAddrJBO != null) {
			this.tvProductImg = imgAddrJBO.optString("tvProductImg");
		}
		this.introduce = product.optString("introduce");
		this.name = product.optString("name");
		
		this.ottProductId = product.optString("ottProductId");
		this.payPrice = product.optString("payPrice");
		this.payType = product.optString("payType");

		this.ppCycleNum = product.optString("ppCycleNum");
		this.ppCycleUnit = product.optString("ppCycleUnit");
		this.price = product.optString("price");
		this.productId = product.optString("productId");
		this.productType = product.optString("productType");
		this.refundStatus = product.optString("refundStatus");
		this.renewStatus = product.optString("renewStatus");
		
		this.reserve = product.optString("reserve");
		
		this.serviceId = product.optString("serviceId");
		this.startTime = product.optString("startTime");
	}
}
