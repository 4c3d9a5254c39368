/*
 * Holds one account as parsed from a server JSON object and stored through LitePal via VPBase. The
 * JSON constructor copies the scalar fields, then walks the "serviceAddrs" array into ServiceAddrs
 * entries stamped with this user's uid, keeping the type-2 entry as jidAddr. derUid, isVip and
 * vipExpireDate are filled only through setters, and getNickName falls back to the phone number.
 */
package com.zalritix.videoplus.client.screenmoving.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class User extends VPBase {
	
	/**
	 * Hides the public constant of the same name in VPBase; both are 1L, and getSerialversionuid
	 * returns this one.
	 */
	private static final long serialVersionUID = 1L;

	private long uid;
	private String phoneNo;
	private String sk;
	private String nickName;
	private String faceImg;
	private int userAuth = 0;
	private String xmppCode;
	private String jid;
	private String serviceAddr;
	private List<ServiceAddrs> serviceAddrs;
	private long derUid;
	private int id;
	private String jidAddr;
	private boolean isVip = false;
	private String vipExpireDate;

	public User() {
		super();
	}
	
	/**
	 * Missing keys leave defaults: optString gives an empty string, and optLong and optInt give 0,
	 * so a record without "uid" yields uid 0 and one without "nickName" an empty nickName.
	 */
	public User(JSONObject userJson) {
		uid = userJson.optLong("uid");
		sk = userJson.optString("sk");
		nickName = userJson.optString("nickName");
		faceImg = userJson.optString("faceImg");
		phoneNo = userJson.optString("phoneNo");
		userAuth = userJson.optInt("userAuth");
		jid = userJson.optString("jid");
		xmppCode = userJson.optString("xmppCode");

		// Reads the same "serviceAddrs" key that is parsed as an array below, keeping that value's
		// string form.
		serviceAddr = userJson.optString("serviceAddrs");
		JSONArray arrays = userJson.optJSONArray("serviceAddrs");
		// When the array is absent or empty, serviceAddrs stays null rather than becoming an empty
		// list.
		if (null != arrays && arrays.length() > 0) {
			List<ServiceAddrs> addrs = new ArrayList<ServiceAddrs>();
			for (int i = 0; i < arrays.length(); i++) {
				int serviceType = arrays.optJSONObject(i).optInt("serviceType");
				String serviceAddr = arrays.optJSONObject(i).optString("serviceAddr");
				ServiceAddrs addr = new ServiceAddrs(serviceType, serviceAddr);
				
				// uid was read above, so each address carries the owning user's id; moving the uid
				// read below this loop would stamp 0.
				addr.setUid(uid);
				
				// 类型为2的服务地址即jid地址
				if (serviceType == 2) {
					// A later type-2 entry overwrites an earlier one: for types [2, 1, 2], jidAddr
					// ends up as the third entry's address.
					jidAddr = serviceAddr;
				}
				addrs.add(addr);
			}
			serviceAddrs = addrs;
		}
	}
	
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	public long getDerUid() {
		return derUid;
	}
	
	public String getFaceImg() {
		return faceImg;
	}
	
	public int getId() {
		return id;
	}
	
	public String getJid() {
		return jid;
	}

	public String getJidAddr() {
		return jidAddr;
	}

	public String getNickName() {
		// A nickName that is null or "" returns phoneNo instead, so a JSON record without
		// "nickName" shows the phone number.
		return nickName == null || "".equals(nickName) ? phoneNo : nickName;
	}
	
	public String getPhoneNo() {
		return phoneNo;
	}
	
	public String getServiceAddr() {
		return serviceAddr;
	}
	
	public List<ServiceAddrs> getServiceAddrs() {
		return serviceAddrs;
	}
	
	public String getSk() {
		return sk;
	}
	
	public long getUid() {
		return uid;
	}
	
	public int getUserAuth() {
		return userAuth;
	}
	
	public String getVipExpireDate() {
		return vipExpireDate;
	}
	
	public String getXmppCode() {
		return xmppCode;
	}
	
	public boolean isVip() {
		return isVip;
	}
	
	public void setDerUid(long derUid) {
		this.derUid = derUid;
	}
	
	public void setFaceImg(String faceImg) {
		this.faceImg = faceImg;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public void setJid(String jid) {
		this.jid = jid;
	}

	public void setJidAddr(String jidAddr) {
		this.jidAddr = jidAddr;
	}
	
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	
	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}
	
	public void setServiceAddr(String serviceAddr) {
		this.serviceAddr = serviceAddr;
	}
	
	public void setServiceAddrs(List<ServiceAddrs> serviceAddrs) {
		this.serviceAddrs = serviceAddrs;
	}
	
	public void setSk(String sk) {
		this.sk = sk;
	}
	
	public void setUid(long uid) {
		this.uid = uid;
	}
	
	public void setUserAuth(int userAuth) {
		this.userAuth = userAuth;
	}
	
	public void setVip(boolean isVip) {
		this.isVip = isVip;
	}
	
	public void setVipExpireDate(String vipExpireDate) {
		this.vipExpireDate = vipExpireDate;
	}
	
	public void setXmppCode(String xmppCode) {
		this.xmppCode = xmppCode;
	}

}
