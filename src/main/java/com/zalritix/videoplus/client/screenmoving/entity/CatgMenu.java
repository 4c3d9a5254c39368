/*
 * Model of one top-level discover-page category, built from a JSON object. The JSON constructor
 * copies twelve string fields, each with an empty-string fallback, and then maps the category code
 * to a local drawable id kept in resourceIMG. Unknown or empty codes get the default drawable. The
 * int id is never read from JSON and stays 0 unless setId is called. Getters and setters give
 * plain access, but only the JSON constructor chooses resourceIMG.
 */
package com.zalritix.videoplus.client.screenmoving.entity;

import com.zalritix.videoplus.client.jstp.R;

import org.json.JSONObject;

/**
 * 发现页面的一级目录
 */
public class CatgMenu extends VPBase{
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
    // 配置项内图片资源ID
    private int resourceIMG;

    /**
     * Leaves every string null and resourceIMG at 0, not the default drawable, because the
     * code-to-drawable mapping runs only in the JSON constructor.
     */
    public CatgMenu() {
    }

    public CatgMenu(JSONObject jsonObj) {
        // catgId takes the JSON key "id"; the separate int field id is left untouched.
        catgId = jsonObj.optString("id", "");
        name = jsonObj.optString("name", "");
        title = jsonObj.optString("title", "");
        parentId = jsonObj.optString("parentId", "");
        code = jsonObj.optString("code", "");
        imageUrl = jsonObj.optString("imageUrl", "");
        innerImgUrl = jsonObj.optString("innerImgUrl", "");
        outImgUrl = jsonObj.optString("outImgUrl", "");
        icon = jsonObj.optString("icon", "");
        actionUrl = jsonObj.optString("actionUrl", "");
        vip = jsonObj.optString("vip", "");
        // With a fallback given, optString never returns null, so code is always a real string and
        // the switch below cannot fail on a null value.
        isNew = jsonObj.optString("isNew", "");

        // 每个一级标签对应的配置项图标
        switch (code) {
            // Each case compares code by exact, case-sensitive equality, so "GQDYGW" would not
            // match and would fall to the default drawable.
            case "gqdygw"://高清电影
                resourceIMG = R.drawable.discover_more_img_gaoqing;
                break;
            case "dsjgw"://电视剧
                resourceIMG = R.drawable.discover_more_img_dianshi;
                break;
            // Codes without a trailing note work the same way: one known code picks one
            // discover_more_img drawable.
            case "ysxwgw":
                resourceIMG = R.drawable.discover_more_img_xinwen;
                break;
            case "ysmlgw":
                resourceIMG = R.drawable.discover_more_img_minglan;
                break;
            case "zygw":
                resourceIMG = R.drawable.discover_more_img_zongyi;
                break;
            case "akdmgw":
                resourceIMG = R.drawable.discover_more_img_dongman;
                break;
            case "segb"://少儿
                resourceIMG = R.drawable.discover_more_img_shaoer;
                break;
            case "tygw"://体育
                resourceIMG = R.drawable.discover_more_img_tiyu;
                break;
            case "jlpgw"://精彩纪录
                resourceIMG = R.drawable.discover_more_img_jilu;
                break;
            case "qygw":
                resourceIMG = R.drawable.discover_more_img_quyi;
                break;
            case "sh":
                resourceIMG = R.drawable.discover_more_img_shenghuo;
                break;
            case "yy":
                resourceIMG = R.drawable.discover_more_img_yinyue;
                break;
            case "wljy1":
                resourceIMG = R.drawable.discover_more_img_jiaoyu;
                break;
            case "sjbj":
                resourceIMG = R.drawable.discover_more_img_boji;
                break;
            case "tnxhgw":
                resourceIMG = R.drawable.discover_more_img_taoxi;
                break;
            // Any other code lands here, for example "" when the JSON has no "code" key, or "abc";
            // both give discover_more_img_default.
            default:
                resourceIMG = R.drawable.discover_more_img_default;
                break;
        }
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

    /**
     * Returns the int id, which the JSON constructor never sets; the value from the JSON key "id"
     * is in getCatgId instead.
     */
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

    public int getResourceIMG() {
        return resourceIMG;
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

    /**
     * Changes only code; resourceIMG keeps the drawable chosen in the JSON constructor, so set it
     * too with setResourceIMG if the icon must follow the new code.
     */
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

    public void setResourceIMG(int resourceIMG) {
        this.resourceIMG = resourceIMG;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }
}
