/*
 * Bundles the state needed to start or resume playback into one serializable object whose fields
 * are mostly public and written directly by callers. String fields declared first default to empty
 * strings and numeric ones to 0, while the fields from seriesNumber on have no initializer and
 * start null or 0.
 */
package com.zalritix.videoplus.client.screenmoving.entity;

import java.io.Serializable;

/**
 * 待播放数据封装
 */
public class ToPlayData implements Serializable {
    public String enterType = "";
    public String videoType = "";
    public String businessType = "";
    public String playType = "";
    public String programSetId = "";
    public String lastProgramId = "";
    public String lastProgramName = "";
    public String lastProgramUrl = "";
    public String uuid = "";
    public long startTime = 0L;
    public long endTime = 0L;
    public long startWatchTime = 0L;
    public long endWatchTime = 0L;
    public long currentPlayTime = 0L;
    public String roomId = "";
    public int mediaStartTime = 0;
    public boolean isJoin = false;
    /**
     * isFirst is private with no accessor in this class, so only toString exposes it.
     */
    private boolean isFirst = false;

    public int seriesNumber;// 集号
    public String logType;// 日志type
    public String recordType;
    public EpgDetailData epgDetailData;// 节目详情
    public String extraInfo;// 内容类型原值
    public long watchDuration;// 观看时长(ms)
    public int subIndex;// 当前集索引

    /**
     * Lists fields in declaration order for logging, but leaves out recordType, extraInfo,
     * watchDuration and subIndex.
     */
    @Override
    public String toString() {
        return "ToPlayData [enterType="
            + enterType
            + ", videoType="
            + videoType
            + ", businessType="
            + businessType
            + ", playType="
            + playType
            + ", programSetId="
            + programSetId
            + ", lastProgramId="
            + lastProgramId
            + ", lastProgramName="
            + lastProgramName
            + ", lastProgramUrl="
            + lastProgramUrl
            + ", uuid="
            + uuid
            + ", startTime="
            + startTime
            + ", endTime="
            + endTime
            + ", startWatchTime="
            + startWatchTime
            + ", endWatchTime="
            + endWatchTime
            + ", currentPlayTime="
            + currentPlayTime
            + ", roomId="
            + roomId
            + ", mediaStartTime="
            + mediaStartTime
            + ", isJoin="
            + isJoin
            + ", isFirst="
            + isFirst
            + ", seriesNumber="
            + seriesNumber
            + ", logType="
            + logType
            + ", epgDetailData=" + epgDetailData + "]";
    }
}
