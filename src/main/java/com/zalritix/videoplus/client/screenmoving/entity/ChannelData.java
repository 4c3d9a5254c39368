/*
 * Mutable holder for one channel's id, name, logo, UUID, URL id and usable flag, with a getter and
 * setter per field and no parsing of its own. The channel id and usable value start at -1 and the
 * strings at null until their setters run, while the separate id starts at 0.
 */
package com.zalritix.videoplus.client.screenmoving.entity;

public class ChannelData extends VPBase {
    private static final long serialVersionUID = 1L;
    private int id;
    /**
     * -1 rather than 0 is the value before setmChannelID is called, so 0 can still be a real
     * channel id.
     */
    private int mChannelID = -1;
    private String mChannelName = null;
    private String mChannelLogo = null;
    private String mChannelUUID = null;
    private String mChannelUrlID = null;
    /**
     * An int, not a boolean; -1 is its value before setmChannelUsable is called.
     */
    private int mChannelUsable = -1;

    public int getId() {
        return id;
    }

    public int getmChannelID() {
        return mChannelID;
    }

    public String getmChannelLogo() {
        return mChannelLogo;
    }

    public String getmChannelName() {
        return mChannelName;
    }

    public String getmChannelUUID() {
        return mChannelUUID;
    }

    public String getmChannelUrlID() {
        return mChannelUrlID;
    }

    public int getmChannelUsable() {
        return mChannelUsable;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setmChannelID(int mChannelID) {
        this.mChannelID = mChannelID;
    }

    public void setmChannelLogo(String mChannelLogo) {
        this.mChannelLogo = mChannelLogo;
    }

    public void setmChannelName(String mChannelName) {
        this.mChannelName = mChannelName;
    }

    public void setmChannelUUID(String mChannelUUID) {
        this.mChannelUUID = mChannelUUID;
    }

    public void setmChannelUrlID(String mChannelUrlID) {
        this.mChannelUrlID = mChannelUrlID;
    }

    public void setmChannelUsable(int mChannelUsable) {
        this.mChannelUsable = mChannelUsable;
    }
}
