/*
 * Model of one child entry in a discover-page second-level menu, built from a JSON object. The
 * JSON constructor copies twelve string fields with an empty-string fallback, so none of them is
 * null after JSON construction, while the no-arg constructor leaves them all null. The int id is
 * separate from catgId and is set only through setId. Unlike CatgMenu, no icon resource is derived
 * from code.
 */
package com.zalritix.videoplus.client.screenmoving.entity;

import org.json.JSONObject;

/**
 * 发现页面的二级菜单的单个子目录
 */
public class CatgSecondMenu extends VPBase{
    private static final long serialVersionUID = 1L;
    private int id;
    private String catgId;
    private String name;
    private String title;
    private String parentId;
    private String code;
    private String imageUrl;
    private String innerImgUrl;
    private String outImgUrl;
    private String icon;
    private String actionUrl;
    private String vip;
    private String isNew;

    public CatgSecondMenu() {
    }

    /**
     * A null jsonObj throws NullPointerException at the first optString; unlike CatgMenuNew, there
     * is no early return.
     */
    public CatgSecondMenu(JSONObject jsonObj) {
        // catgId is read from the JSON key "id"; the int field id is not touched here.
        catgId = jsonObj.optString("id", "");
        name = jsonObj.optString("name", "");
        title = jsonObj.optString("title", "");
        // optString turns non-string values into text, so a JSON integer 12 under "parentId" is
        // stored as "12".
        parentId = jsonObj.optString("parentId", "");
        code = jsonObj.optString("code", "");
        imageUrl = jsonObj.optString("imageUrl", "");
        innerImgUrl = jsonObj.optString("innerImgUrl", "");
        outImgUrl = jsonObj.optString("outImgUrl", "");
        icon = jsonObj.optString("icon", "");
        actionUrl = jsonObj.optString("actionUrl", "");
        vip = jsonObj.optString("vip", "");
        // vip and isNew stay as text and are not parsed as booleans; a JSON true becomes the
        // string "true", and an absent key gives "".
        isNew = jsonObj.optString("isNew", "");
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public String getCatgId() {
        return catgId;
    }

    public String getCode() {
        return code;
    }

    public String getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getInnerImgUrl() {
        return innerImgUrl;
    }

    public String getIsNew() {
        return isNew;
    }

    public String getName() {
        return name;
    }

    public String getOutImgUrl() {
        return outImgUrl;
    }

    public String getParentId() {
        return parentId;
    }

    public String getTitle() {
        return title;
    }

    public String getVip() {
        return vip;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public void setCatgId(String catgId) {
        this.catgId = catgId;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setInnerImgUrl(String innerImgUrl) {
        this.innerImgUrl = innerImgUrl;
    }

    public void setIsNew(String isNew) {
        this.isNew = isNew;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOutImgUrl(String outImgUrl) {
        this.outImgUrl = outImgUrl;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }
}
