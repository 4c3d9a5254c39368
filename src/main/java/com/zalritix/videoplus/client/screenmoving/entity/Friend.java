/*
 * Holds one friend entry parsed from a JSON object, together with the uid of the owning user,
 * which the caller passes in. Missing keys become "" or 0. id and seeingSomeThing are never read
 * from JSON and change only through their setters.
 */
package com.zalritix.videoplus.client.screenmoving.entity;

import org.json.JSONObject;

public class Friend extends VPBase {
	/**
	 * Kept at 1 so serialized instances remain compatible.
	 */
	private static final long serialVersionUID = 1L;
	private int id;
	private String name;
	private String nickName;
	private String img;
	private long friend_uid;
	private String user_uid;
	private String jid;
	private String phoneNumber;
	private String seeingSomeThing;
	private int type;
	private int authorType;
	private int friendAuthorType;

	public Friend() {
		super();
	}

	/**
	 * Expects a non-null object; user_uid is stored exactly as passed.
	 */
	public Friend(JSONObject jsonObject, String user_uid) {
		super();
		this.name = jsonObject.optString("name");
		this.nickName = jsonObject.optString("nickName");
		// Read as a long from "uid"; absent or non-numeric gives 0.
		this.friend_uid = jsonObject.optLong("uid");
		this.user_uid = user_uid;
		this.phoneNumber = jsonObject.optString("phoneNo");
		// The image comes from "faceImg" and the phone number from "phoneNo".
		this.img = jsonObject.optString("faceImg");
		this.jid = jsonObject.optString("jid");
		// These three int fields default to 0 when their keys are missing or non-numeric.
		this.type = jsonObject.optInt("type");
		authorType = jsonObject.optInt("authorType");
		friendAuthorType = jsonObject.optInt("friendAuthorType");

	}

	public int getAuthorType() {
		return authorType;
	}

	public int getFriendAuthorType() {
		return friendAuthorType;
	}

	public long getFriend_uid() {
		return friend_uid;
	}

	public int getId() {
		return id;
	}

	public String getImg() {
		return img;
	}

	public String getJid() {
		return jid;
	}

	public String getName() {
		return name;
	}

	public String getNickName() {
		return nickName;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getSeeingSomeThing() {
		return seeingSomeThing;
	}

	public int getType() {
		return type;
	}

	public String getUser_uid() {
		return user_uid;
	}

	public void setAuthorType(int authorType) {
		this.authorType = authorType;
	}

	public void setFriendAuthorType(int friendAuthorType) {
		this.friendAuthorType = friendAuthorType;
	}

	public void setFriend_uid(long friend_uid) {
		this.friend_uid = friend_uid;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setSeeingSomeThing(String seeingSomeThing) {
		this.seeingSomeThing = seeingSomeThing;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUser_uid(String user_uid) {
		this.user_uid = user_uid;
	}
}
