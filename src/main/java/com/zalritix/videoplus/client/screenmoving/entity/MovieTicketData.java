/*
 * Copies nine string fields from an electronic-ticket JSON object, the eticket entry that
 * ProductData parses; any missing key becomes an empty string because optString defaults to "".
 */
package com.zalritix.videoplus.client.screenmoving.entity;

import java.io.Serializable;

import org.json.JSONObject;

public class MovieTicketData implements Serializable{
	
	public String ticketNo;//电影票ID
	public String ticketName;//电影票名称
	private String businessType;//业务类型
	public String price;//电影票价格
	public String expireDate;//过期日期
	public String isExpire;//是否过期
	public String state;//状态
	public String source;//来源
	public String actionUrl;//行为地址
	
	public MovieTicketData(JSONObject eticketJBO){
		
		this.ticketNo = eticketJBO.optString("ticketNo");
		this.ticketName = eticketJBO.optString("ticketName");
		// businessType is private with no getter, so it is stored but cannot be read from other
		// classes.
		this.businessType = eticketJBO.optString("businessType");
		this.price = eticketJBO.optString("price");
		this.expireDate = eticketJBO.optString("expireDate");
		this.isExpire = eticketJBO.optString("isExpire");
		this.state = eticketJBO.optString("state");
		this.source = eticketJBO.optString("source");
		this.actionUrl = eticketJBO.optString("actionUrl");
	}
}
