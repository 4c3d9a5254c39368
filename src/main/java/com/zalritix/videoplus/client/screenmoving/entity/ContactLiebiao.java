/*
 * Model of one contact-list entry. The JSON constructor reads only name, userId, phoneNo and type.
 * The pinyin fields, sort key, face image, face type and id stay null or 0 until their setters are
 * called. Getters and setters give plain access to each field.
 */
package com.zalritix.videoplus.client.screenmoving.entity;

import org.json.JSONObject;

/**
 * @说明 获取联系人列表数据的实体类
 */
public class ContactLiebiao extends VPBase{
    private static final long serialVersionUID = 1L;
    private int id;
    private long userId;//用户ID
    private String name;//姓名
    private String phoneNo;//电话号码
    private String pingyin;
    private String pingyinfirst;
    private int type;//联系人类型
    private String sortkey;
    private String faceImg;//头像地址
    private int customizetype;//头像类型

    public ContactLiebiao() {
    }

    /**
     * A null jsonObj throws NullPointerException at the first optString.
     */
    public ContactLiebiao(JSONObject jsonObj) {
        // optString without a fallback returns "" for an absent key, so name and phoneNo are never
        // null after JSON construction.
        name = jsonObj.optString("name");
        // optLong gives 0 when the key is absent or not numeric, and coerces numeric strings, so
        // "userId":"123" becomes 123.
        userId = jsonObj.optLong("userId");
        phoneNo = jsonObj.optString("phoneNo");
        // An absent or non-numeric "type" leaves type at 0.
        type = jsonObj.optInt("type");
    }

    public int getCustomizetype() {
        return customizetype;
    }

    public String getFaceImg() {
        return faceImg;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public String getPingyin() {
        return pingyin;
    }

    public String getPingyinfirst() {
        return pingyinfirst;
    }

    public String getSortkey() {
        return sortkey;
    }

    public int getType() {
        return type;
    }

    public long getUserId() {
        return userId;
    }

    public void setCustomizetype(int customizetype) {
        this.customizetype = customizetype;
    }

    public void setFaceImg(String faceImg) {
        this.faceImg = faceImg;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public void setPingyin(String pingyin) {
        this.pingyin = pingyin;
    }

    public void setPingyinfirst(String pingyinfirst) {
        this.pingyinfirst = pingyinfirst;
    }

    public void setSortkey(String sortkey) {
        this.sortkey = sortkey;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
