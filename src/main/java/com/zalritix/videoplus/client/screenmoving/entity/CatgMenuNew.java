/*
 * Model of a top-level discover category together with its child list, built from a JSON object.
 * The JSON constructor copies only keys that are present, so absent keys leave fields null. The
 * child array is kept as raw JSON text in subCatgs. An empty child array is replaced by a
 * one-element array holding the object itself. Any exception during parsing is printed and
 * swallowed, and the fields set before it remain.
 */
package com.zalritix.videoplus.client.screenmoving.entity;

import org.json.JSONObject;

/**
 * 发现页面的一级目录
 * 保存一级目录及其子目录的集合
 */
public class CatgMenuNew extends VPBase{
    private static final long serialVersionUID = 1L;
    private int id;
    /**
     * 目录id
     */
    private String catgId;
    /**
     * 父目录id
     */
    private String parentCatgId;
    /**
     * 目录名称
     */
    private String catgName;
    /**
     * 行为类型
     */
    private String catgActionType;
    /**
     * 子目录list的数组
     */
    private String subCatgs;

    /**
     * image, outerImg and childStyle are never read from JSON; only their setters fill them.
     */
    private String image;
    private String outerImg;
    private String childStyle;

    public CatgMenuNew() {
    }

    public CatgMenuNew(JSONObject jsonObj) {
        // A null JSON object yields an instance with every field null, the same as the no-arg
        // constructor.
        if (jsonObj == null) {
            return;
        }
        try {
            if (jsonObj.has("catgId")) {
                catgId = jsonObj.optString("catgId");
            }
            if (jsonObj.has("fId")) {
                // The parent id is read from the key "fId", not "parentCatgId".
                parentCatgId = jsonObj.optString("fId");
            }
            if (jsonObj.has("catgName")) {
                catgName = jsonObj.optString("catgName");
            }
            // The action type is read from the key "catgActionType".
            if (jsonObj.has("catgActionType")) {
                catgActionType = jsonObj.optString("catgActionType");
            }
            if (jsonObj.has("subCatgs")) {
                // If the value under "subCatgs" is not an array, optJSONArray yields null and the
                // length call throws; the catch below absorbs it and subCatgs stays null. Example:
                // {"catgId":"7","subCatgs":[]} becomes the text [{"catgId":"7","subCatgs":[]}].
                if (jsonObj.optJSONArray("subCatgs").length() == 0) {
                    // 子目录数组为空时，将本obj放入一个数组里
                    subCatgs = "[" + jsonObj.toString() + "]";
                } else {
                    // A non-empty array is stored as its JSON text, for example [{"catgId":"8"}].
                    subCatgs = jsonObj.optString("subCatgs");
                }
            }
        } catch (Exception e) {
            // Errors are only printed, so a partly filled object is still returned to the caller.
            e.printStackTrace();
        }
    }

    public String getCatgActionType() {
        return catgActionType;
    }

    public String getCatgId() {
        return catgId;
    }

    public String getCatgName() {
        return catgName;
    }

    public String getChildStyle() {
        return childStyle;
    }

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getOuterImg() {
        return outerImg;
    }

    public String getParentCatgId() {
        return parentCatgId;
    }

    public String getSubCatgs() {
        return subCatgs;
    }

    public void setCatgActionType(String catgActionType) {
        this.catgActionType = catgActionType;
    }

    public void setCatgId(String catgId) {
        this.catgId = catgId;
    }

    public void setCatgName(String catgName) {
        this.catgName = catgName;
    }

    public void setChildStyle(String childStyle) {
        this.childStyle = childStyle;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setOuterImg(String outerImg) {
        this.outerImg = outerImg;
    }

    public void setParentCatgId(String parentCatgId) {
        this.parentCatgId = parentCatgId;
    }

    public void setSubCatgs(String subCatgs) {
        this.subCatgs = subCatgs;
    }
}
