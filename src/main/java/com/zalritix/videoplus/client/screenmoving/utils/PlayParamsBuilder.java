/*
 * Builds the request parameters for starting playback. The template id, object id, business type,
 * play type and time range are chosen from the video type in the detail data. For collection
 * entries, business and play types carried in the play data can override the chosen ones.
 */
package com.zalritix.videoplus.client.screenmoving.utils;

import com.zalritix.videoplus.client.screenmoving.api.ApiUrls;
import com.zalritix.videoplus.client.screenmoving.cache.ScreenMovingCache;
import com.zalritix.videoplus.client.screenmoving.entity.EpgDetailData;
import com.zalritix.videoplus.client.screenmoving.entity.ToPlayData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PlayParamsBuilder {
    public static Map<String, Object> buildPlayParams(ToPlayData data, EpgDetailData epgDetailData) {
        List<String> oprObjectIdList = new ArrayList<>();
        String businessType;
        String playType;
        String templateId;
        String startTime;
        String endTime;
        // mVideoType must not be null. The on-demand kinds use epgDetailData.mId with both times
        // "0". The two channel kinds use data.uuid and the play data's own times, e.g.
        // channel_lookback with startTime 100 and endTime 200 gives livereplay, replay, "100" and
        // "200".
        if (epgDetailData.mVideoType.equals("kandian_dianbo")) {
            templateId = ApiUrls.areaCode;
            oprObjectIdList.add(epgDetailData.mId);
            businessType = "watchtv";
            playType = "vod";
            startTime = "0";
            endTime = "0";
        } else if (epgDetailData.mVideoType.equals("channel_zuixin")) {
            templateId = ApiUrls.defaultChannelId;
            oprObjectIdList.add(data.uuid);
            businessType = "livereplay";
            playType = "live";
            startTime = String.valueOf(data.startTime);
            endTime = String.valueOf(data.endTime);
        } else if (epgDetailData.mVideoType.equals("channel_lookback")) {
            templateId = ApiUrls.defaultChannelId;
            oprObjectIdList.add(data.uuid);
            businessType = "livereplay";
            playType = "replay";
            startTime = String.valueOf(data.startTime);
            endTime = String.valueOf(data.endTime);
        } else {
            templateId = ApiUrls.appId;
            oprObjectIdList.add(epgDetailData.mId);
            businessType = "vod";
            playType = "vod";
            startTime = "0";
            endTime = "0";
        }
        // The list always holds exactly one id, so oprObjectIds is a one-element array.
        String[] oprObjectIds = new String[oprObjectIdList.size()];
        oprObjectIds = oprObjectIdList.toArray(oprObjectIds);
        Map<String, Object> params = new HashMap<>();
        params.put("uid", ScreenMovingCache.getInstance().getCurrUserId());

        // enterType must not be null. When it is collection and businessType is not blank, both
        // types come from data, and playType is taken as is even if blank.
        if (data.enterType.equals("collection") && !CommonUtil.isBlank(data.businessType)) {
            params.put("businessType", data.businessType);
            params.put("playType", data.playType);
        } else {
            params.put("businessType", businessType);
            params.put("playType", playType);
        }

        params.put("oprObjectIds", oprObjectIds);
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        params.put("templateId", templateId);
        return params;
    }
}
