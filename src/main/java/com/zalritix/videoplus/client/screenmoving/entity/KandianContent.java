/*
 * Holds one content category parsed from JSON: its name, images, ordering strings, update info,
 * credits and description. It also holds the category's list of KanDianProgram entries. The JSON
 * constructor fills the fields and builds one KanDianProgram per element of "programs", keeping
 * array order. type, id and assortId are never read from JSON and change only through setters. The
 * no-arg constructor leaves the program list null.
 */
package com.zalritix.videoplus.client.screenmoving.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class KandianContent extends VPBase {

	/**
	 * Kept at 1 so serialized instances remain compatible.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Set only through setType; stays 0 after the JSON constructor.
	 */
	private int type;

	private int id;

	private int catgId;

	private String catgName;

	private String orderType;

	private String programOrder;

	private String img;
	
	private String smallLogo;
	
	private String newImg;

	private String clickRate;

	private String lastUpdate;
	
	private String updateTime;

	private String actionUrl;

	private String director;

	private String leading;

	private String year;

	private String tag;

	private String desc;

	/**
	 * Set only through setAssortId; stays 0 after the JSON constructor.
	 */
	private long assortId;

	/**
	 * Non-null after the JSON constructor and null after the no-arg constructor.
	 */
	private List<KanDianProgram> programess;

	public KandianContent() {
		super();
	}

	/**
	 * Expects a non-null object; strings that are missing become "" and ints become 0.
	 */
	public KandianContent(JSONObject jsonObject) {
		super();
		// optInt coerces numeric strings, so "12" and 12 both give 12, while absent or non-numeric
		// values give 0.
		this.catgId = jsonObject.optInt("catgId");
		this.catgName = jsonObject.optString("catgName");
		// orderType and programOrder are kept as raw strings, with no mapping to a sort direction.
		this.orderType = jsonObject.optString("orderType");
		this.programOrder = jsonObject.optString("programOrder");
		this.img = jsonObject.optString("img");
		this.smallLogo = jsonObject.optString("smallLogo");
		this.newImg =jsonObject.optString("newImg");
		this.clickRate = jsonObject.optString("clickRate");
		this.lastUpdate = jsonObject.optString("lastUpdate");
		this.updateTime = jsonObject.optString("updateTime");
		this.actionUrl = jsonObject.optString("actionUrl");
		// A missing "programs" array leaves the program list empty.
		JSONArray programsArray = jsonObject.optJSONArray("programs");
		// Created before the loop, so the list is empty rather than null when "programs" is
		// absent.
		this.programess = new ArrayList<KanDianProgram>();
		for (int i = 0; programsArray != null && i < programsArray.length(); i++) {
			// Each element is passed to KanDianProgram's JSON constructor, which expects a
			// non-null object.
			KanDianProgram kanDianProgram =new KanDianProgram(programsArray.optJSONObject(i));
			this.programess.add(kanDianProgram);
		}
		this.director = jsonObject.optString("director");
		this.leading = jsonObject.optString("leading");
		this.year = jsonObject.optString("year");
		this.tag = jsonObject.optString("tag");
		this.desc = jsonObject.optString("desc");
	}

	public String getActionUrl() {
		return actionUrl;
	}

	public long getAssortId() {
		return assortId;
	}

	public int getCatgId() {
		return catgId;
	}

	public String getCatgName() {
		return catgName;
	}

	public String getClickRate() {
		return clickRate;
	}

	public String getDesc() {
		return desc;
	}

	public String getDirector() {
		return director;
	}

	public int getId() {
		return id;
	}

	public String getImg() {
		return img;
	}

	public String getLastUpdate() {
		return lastUpdate;
	}

	public String getLeading() {
		return leading;
	}

	public String getNewImg() {
		return newImg;
	}

	public String getOrderType() {
		return orderType;
	}

	public String getProgramOrder() {
		return programOrder;
	}

	/**
	 * Returns the stored list itself, so changes made through it change this instance.
	 */
	public List<KanDianProgram> getProgramess() {
		return programess;
	}

	public String getSmallLogo() {
		return smallLogo;
	}

	public String getTag() {
		return tag;
	}

	public int getType() {
		return type;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public String getYear() {
		return year;
	}

	public void setActionUrl(String actionUrl) {
		this.actionUrl = actionUrl;
	}

	public void setAssortId(long assortId) {
		this.assortId = assortId;
	}

	public void setCatgId(int catgId) {
		this.catgId = catgId;
	}

	public void setCatgName(String catgName) {
		this.catgName = catgName;
	}

	public void setClickRate(String clickRate) {
		this.clickRate = clickRate;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setDirector(String director) {
		this.director = director;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setLastUpdate(String lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	public void setLeading(String leading) {
		this.leading = leading;
	}

	public void setNewImg(String newImg) {
		this.newImg = newImg;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public void setProgramOrder(String programOrder) {
		this.programOrder = programOrder;
	}

	/**
	 * Stores the given reference as is; passing null makes getProgramess return null.
	 */
	public void setProgramess(List<KanDianProgram> programess) {
		this.programess = programess;
	}

	public void setSmallLogo(String smallLogo) {
		this.smallLogo = smallLogo;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public void setYear(String year) {
		this.year = year;
	}
}
