package com.zalritix.videoplus.client.screenmoving.entity;

import java.io.Serializable;

/**
 * 用户行为记录（观看历史、收藏）
 */
public class UserBehavior implements Serializable {
    public long uid;
    public int seriesNumber;
    public String objectId;
    public String objectName;
    public String businessType;
    public String playType;
    public String verticalImg;
    public String bannerImg;
    public String lastProgramId;
    public String lastProgramName;
    public String actors;
    public String directors;
    public int expired;
    public long startWatchTime;
    public long endWatchTime;
    /**
     * dateline, startTime, endTime and seconds are in seconds; the two watch times carry no stated
     * unit.
     */
    public long dateline;// 记录时间(秒)
    public long startTime;// 秒
    public long endTime;// 秒
    public long seconds;// 观看到(秒)
}
