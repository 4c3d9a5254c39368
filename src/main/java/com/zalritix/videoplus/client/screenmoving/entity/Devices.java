/*
 * Model of a TV device, built from JSON and passed between Android components as a Parcelable. The
 * JSON constructor fills six fields: uid, LAN ip, jid, jid address, name and state. The rest are
 * filled through setters. writeToParcel and CREATOR.createFromParcel share one field order over
 * ten fields. userName is not part of the parcelled form, so it is null on any copy rebuilt from a
 * Parcel. toString gives a one-line summary of ip, name, state and uid.
 */
package com.zalritix.videoplus.client.screenmoving.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Devices extends VPBase implements Parcelable{

    private String tvAnonymousUid;// 电视机的uid
    private String jId;// 电视的jid
    private String jidAddr;
    private String tvName;// 电视机的名字
    private String state;// 电视机的状态
    private String serverTag;
    private String intranetIp; //电视的局域网ip地址
    private String userName;
    private String userId;
    private String relationType;
    private String findType;
    /**
     * Used by CREATOR, which then assigns the fields read from the Parcel directly.
     */
    public Devices() {
        super();
    }
    public Devices(JSONObject jsonObj) {
        super();
        // optString without a fallback yields "" for absent keys, so these six fields are never
        // null after JSON construction.
        this.tvAnonymousUid = jsonObj.optString("tvAnonymousUid");
        this.intranetIp = jsonObj.optString("intranetIp");
        // Keys are case-sensitive; the jid is read only from "jId", not "jid".
        this.jId=jsonObj.optString("jId");
        this.jidAddr=jsonObj.optString("jidAddr");
        this.tvName=jsonObj.optString("tvName");
        this.state=jsonObj.optString("state");
    }
    @Override
    public int describeContents() {
        return 0;
    }

    public String getFindType() {
        return findType;
    }

    public String getIntranetIp() {
        return intranetIp;
    }

    public String getJidAddr() {
        return jidAddr;
    }

    public String getRelationType() {
        return relationType;
    }

    public String getServerTag() {
        return serverTag;
    }

    public String getState() {
        return state;
    }

    public String getTvAnonymousUid() {
        return tvAnonymousUid;
    }

    public String getTvName() {
        return tvName;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getjId() {
        return jId;
    }

    public void setFindType(String findType) {
        this.findType = findType;
    }

    public void setIntranetIp(String intranetIp) {
        this.intranetIp = intranetIp;
    }

    public void setJidAddr(String jidAddr) {
        this.jidAddr = jidAddr;
    }

    public void setRelationType(String relationType) {
        this.relationType = relationType;
    }

    public void setServerTag(String serverTag) {
        this.serverTag = serverTag;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setTvAnonymousUid(String tvAnonymousUid) {
        this.tvAnonymousUid = tvAnonymousUid;
    }

    public void setTvName(String tvName) {
        this.tvName = tvName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setjId(String jId) {
        this.jId = jId;
    }

    @Override
    public String toString() {
        // Null fields print as "null". With ip "a", name "b", state "c" and uid "d", the result is
        // "device[ip = a;tvName =b ;tvState =  c;tvUid = d]", keeping the uneven spacing.
        return "device[ip = " + intranetIp + ";tvName =" + tvName + " ;tvState =  " + state
                + ";tvUid = " + tvAnonymousUid + "]";
    }

    /**
     * The order here is the parcel format. For example, state is fourth, before relationType and
     * tvName, and createFromParcel must read it at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tvAnonymousUid);
        dest.writeString(jId);
        dest.writeString(jidAddr);
        dest.writeString(state);
        dest.writeString(relationType);
        dest.writeString(tvName);
        dest.writeString(intranetIp);
        dest.writeString(findType);
        dest.writeString(serverTag);
        dest.writeString(userId);
    }

    public static final Creator<Devices> CREATOR = new Creator<Devices>() {

        @Override
        public Devices[] newArray(int size) {
            return new Devices[size];
        }

        @Override
        public Devices createFromParcel(Parcel source) {
            // Fields are assigned directly, not through the setters, in the same sequence
            // writeToParcel uses.
            Devices device = new Devices();
            device.tvAnonymousUid = source.readString();
            device.jId = source.readString();
            device.jidAddr = source.readString();
            device.state = source.readString();
            device.relationType = source.readString();
            device.tvName = source.readString();
            device.intranetIp = source.readString();
            // same order as writeToParcel
            device.findType = source.readString();
            device.serverTag = source.readString();
            device.userId = source.readString();
            return device;
        }
    };
}
