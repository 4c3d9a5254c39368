/*
 * Holds one entry of a message list, filled either through setters after the no-argument
 * constructor or by parsing a JSON message in the second constructor. Parsing maps the keys msgId,
 * title, time and type to strings. It turns the "to" array into a list of MessageContact entries
 * and keeps that array's JSON text. It builds a MessageContact from the "from" object while also
 * keeping that value's text, and reads the read flag. The id and faceImg fields are never set by
 * parsing, only through their setters.
 */
package com.zalritix.videoplus.client.screenmoving.entity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息列表数据对象
 */
public class MessageLiebiao extends VPBase {

	private static final long serialVersionUID = 1L;

	private int id;

	/** 消息ID */
	private String msgId;
	/** 消息提示语 */
	private String msgTip;
	/** 消息发送时间 */
	private String msgTime;
	/**
	 * JSON text of the "to" array; it stays null when the message has no such array.
	 */
	private String toStr;
	/** 发送者 */
	private MessageContact from;
	/**
	 * Text form of the "from" value as returned by optString, or an empty string when the key is
	 * absent.
	 */
	private String fromStr;
	/** 消息类型 */
	private String type;
	/** 消息是否已读 */
	private boolean read;
	/** 头像地址 */
	private String faceImg;
	
	private ArrayList<MessageContact> to;

	/**
	 * 消息联系人（发送者或接收者）
	 */
	public final class MessageContact {
		/** 用户ID */
		public String uid;
		/** 用户jid */
		public String jid;
		/** 用户昵称 */
		public String nickname;
		
		/**
		 * Missing keys become empty strings because optString defaults to "". As a non-static
		 * inner class, a contact can only be built through an enclosing MessageLiebiao instance.
		 */
		public MessageContact(JSONObject contact) {
			this.uid = contact.optString("uid");
			this.jid = contact.optString("jid");
			this.nickname = contact.optString("nickname");
		}
	}

	public MessageLiebiao() {
	}

	public MessageLiebiao(JSONObject msg) {
		// 解析json格式消息中的消息ID字段
		this.msgId = msg.optString("msgId");
		// 解析json格式消息中的消息提示语字段
		this.msgTip = msg.optString("title");
		// 解析json格式消息中的消息创建时间字段
		this.msgTime = msg.optString("time");
		// 解析json格式消息中的消息类型字段
		this.type = msg.optString("type");
		// 解析json格式消息中的消息接收者数组字段
		this.to = new ArrayList<MessageContact>();
		// The list is created before this check, so getTo returns an empty list rather than null
		// when "to" is absent.
		JSONArray toReceivers = msg.optJSONArray("to");
		if (toReceivers != null) {
			this.toStr = toReceivers.toString();
			for (int i = 0; i < toReceivers.length(); ++i) {
				MessageContact contact = new MessageContact(toReceivers.optJSONObject(i));
				this.to.add(contact);
			}
		}
		
		
		
		// 解析json格式消息中的消息发送者字段
		JSONObject fromContact = msg.optJSONObject("from");
		// An absent "from" object yields a contact whose three fields are empty strings, so
		// getFrom is non-null for any parsed message.
		this.from = new MessageContact(fromContact != null ? fromContact : new JSONObject());
		fromStr = msg.optString("from");
		// 解析json格式消息中的已读状态字段，缺省为未读
		this.read = msg.optBoolean("read", false);
	}

	public String getFaceImg() {
		return faceImg;
	}

	public MessageContact getFrom() {
		return from;
	}

	public String getFromStr() {
		return fromStr;
	}

	public int getId() {
		return id;
	}

	public String getMsgId() {
		return msgId;
	}

	public String getMsgTime() {
		return msgTime;
	}

	public String getMsgTip() {
		return msgTip;
	}

	public ArrayList<MessageContact> getTo() {
		return to;
	}
	
	
	public String getToStr() {
		return toStr;
	}

	public String getType() {
		return type;
	}

	public boolean isRead() {
		return read;
	}

	public void setFaceImg(String faceImg) {
		this.faceImg = faceImg;
	}

	public void setFrom(MessageContact from) {
		this.from = from;
	}

	public void setFromStr(String fromStr) {
		this.fromStr = fromStr;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public void setMsgTime(String msgTime) {
		this.msgTime = msgTime;
	}

	public void setMsgTip(String msgTip) {
		this.msgTip = msgTip;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	public void setTo(ArrayList<MessageContact> to) {
		this.to = to;
	}

	public void setToStr(String toStr) {
		this.toStr = toStr;
	}

	public void setType(String type) {
		this.type = type;
	}
}
