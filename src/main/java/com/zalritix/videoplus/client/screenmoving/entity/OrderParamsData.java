package com.zalritix.videoplus.client.screenmoving.entity;

import java.io.Serializable;

public class OrderParamsData implements Serializable{
	
	/**
	 * Fields initialised to "" are never null when unset, while the rest start as null; callers
	 * must check those separately.
	 */
	public String extraInfo = "";//透传字段
	public String userId = "";// 用户ID
	public String productName = "";// 产品名字
	public String payPrice;//实际支付价格
	public String payType;//支付类型
	public String productId;//产品ID
	public String serviceId;//服务ID
	public String userToken = "";//用户Token
	public String ticketNo;//使用的电影票ID
	public String ticketName;//使用的电影票名称
	public String orderId;//订单ID
	public String channelId;//频道ID
	public String channelName;//频道名称
	/**
	 * Defaults the client type to "PHONE" unless overwritten.
	 */
	public String clientType = "PHONE";
	private String remark = "";// 订单备注
	public String startTime = "";//开始时间
	public String endTime = "";//结束时间
	public ToPlayData toPlayData;//当前播放参数
}
