/*
 * Builds chat messages to one TV device and sends them through XmppManager to start casting,
 * control playback, pass on danmu messages and send the danmu switch state. Each method fills the
 * same envelope: a sender node from the current user in ScreenMovingCache, a single recipient node
 * from the Devices object, message type 9 and a JSON body. Play bodies depend on the detail data's
 * video type, the chosen entry in its player list and a playback position in milliseconds that is
 * sent as whole seconds. A static stamp records the time of the latest cast message.
 */
package com.zalritix.videoplus.client.screenmoving.utils;

import android.util.Log;

import com.zalritix.msg.xmpp.ComNode;
import com.zalritix.msg.xmpp.Message;
import com.zalritix.videoplus.client.screenmoving.cache.ScreenMovingCache;
import com.zalritix.videoplus.client.screenmoving.entity.Devices;
import com.zalritix.videoplus.client.screenmoving.entity.EpgDetailData;
import com.zalritix.videoplus.client.screenmoving.entity.User;
import com.zalritix.videoplus.client.screenmoving.connect.XmppManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageSender {
    private static final String TAG = MessageSender.class.getSimpleName();
    /**
     * Shared serializer for the map bodies; the logged JSON and the sent body come from two
     * separate toJson calls on the same map.
     */
    private static com.google.gson.Gson gson = new com.google.gson.Gson();

    /**
     * Time in milliseconds of the latest sendCastMessage2 call; each call overwrites it and
     * returns the new value.
     */
    private static long lastStamp;

    /**
     * Sends the play command and returns the stamp written into its body. detailData.mPlayerList
     * must hold an entry at checkedIndex, and currentPosition is in milliseconds.
     */
    public static long sendCastMessage2(EpgDetailData detailData, Devices devices, boolean isHasDanmu, int checkedIndex, int currentPosition) {
        Log.d(TAG, "sendCastMessage() start");
        Message message = new Message();
        // The current user is dereferenced right away, so a user must already be cached; the same
        // holds for every method here.
        User user = ScreenMovingCache.getInstance().getCurrUser();
        ComNode fromNode = new ComNode();
        fromNode.setJid(user.getJid());
        fromNode.setNickname(user.getNickName());
        fromNode.setUid(ScreenMovingCache.getInstance().getCurrUserId());
        message.setFrom(fromNode);

        ComNode toNode = new ComNode();
        toNode.setUid(devices.getTvAnonymousUid());
        toNode.setNickname(devices.getTvName());
        toNode.setJid(devices.getjId());
        ComNode[] to = new ComNode[1];
        to[0] = toNode;
        message.setTo(to);
        // All four methods send type 9 and differ only in subject and body.
        message.setType(9);
        message.setSubject("send chatroom castscreen message");

        Map<String, Object> map = new HashMap<String, Object>();
        int stype;
        // stype is 1 when the device state is either TOGETHER value, and 2 for any other state
        // including null, because equals is called on the constant.
        if ("TOGETHER_SAME_NET".equals(devices.getState())
                || "TOGETHER_DIFF_NET".equals(devices.getState())) {
            stype = 1;
        } else {
            stype = 2;
        }
        lastStamp = System.currentTimeMillis();
        map.put("stamp", lastStamp);
        map.put("stype", stype);
        map.put("faceImg", user.getFaceImg());

        // A string switch throws NullPointerException on a null mVideoType. Every type other than
        // vod and kandian_dianbo takes the liveReplay branch.
        switch (detailData.mVideoType) {
            case "vod":
                map.put("content", detailData.mPlayerList.get(checkedIndex).programName);
                map.put("playerType", "onDemand");
                map.put("action", "play");
                map.put("programSeriesId", detailData.mId);
                map.put("programId", detailData.mPlayerList.get(checkedIndex).programId);
                break;
            case "kandian_dianbo":
                map.put("content", detailData.mPlayerList.get(checkedIndex).programName);
                map.put("playerType", "watchTV");
                map.put("action", "play");
                map.put("liveTag", 3);
                map.put("progName", detailData.mPlayerList.get(checkedIndex).programName);
                // The same mId value goes into both assortId and catgId.
                map.put("assortId", detailData.mId);
                map.put("catgId", detailData.mId);
                map.put("programId", detailData.mPlayerList.get(checkedIndex).programId);
                break;
            default:
                String content = detailData.mPlayerList.get(checkedIndex).programName;
                // Drops everything up to and including the first full-width colon; for example,
                // "News：Evening Report" becomes "Evening Report". A name without that colon is
                // sent whole.
                if (content.contains("：")) {
                    content = content.substring(content.indexOf("：") + 1);
                }
                map.put("content", content);
                map.put("playerType", "liveReplay");
                map.put("action", "play");
                // liveTag is 1 for channel_zuixin and 2 for every other replay type, next to the 3
                // used for kandian_dianbo above.
                if (detailData.mVideoType.equals("channel_zuixin")) {
                    map.put("liveTag", 1);
                } else {
                    map.put("liveTag", 2);
                }
                map.put("uuId", detailData.mPlayerList.get(checkedIndex).channelUuid);
                map.put("progName", content);
                map.put("programId", detailData.mPlayerList.get(checkedIndex).programId);
                (map).put("startTime", detailData.mPlayerList.get(checkedIndex).startTime);
                map.put("endTime", detailData.mPlayerList.get(checkedIndex).endTime);
                // The stream url is not part of the detail data; it is looked up in the cache's
                // stringCache, keyed by the entry's programId.
                map.put("url", ScreenMovingCache.getInstance().stringCache.get(detailData.mPlayerList.get(checkedIndex).programId));
                break;
        }
        map.put("haveDanmu", isHasDanmu);
        // 最新频道从0开始，超过3小时的进度改为10秒
        if (detailData.mVideoType.equals("channel_zuixin")) {
            currentPosition = 0;
        } else {
            if (currentPosition > 10800000) {
                currentPosition = 10000;
            }
        }
        // datePoint is in whole seconds by integer division: 125,900 ms gives 125, and 11,000,000
        // ms, which is over three hours, was reset to 10,000 above and gives 10.
        map.put("datePoint", currentPosition / 1000);
        Log.d(TAG, "castscreen msg = " + gson.toJson(map));

        message.setBody(gson.toJson(map));

        XmppManager.getInstance().sendMessage(message);
        Log.d(TAG, "sendCastMessage() end");
        return lastStamp;
    }

    /**
     * Forwards one danmu entry to the TV; from, content, type and isMyself go into the body
     * unchanged, tagged with playerType danmu.
     */
    public static void sendDanmuMessage(Devices devices, String from, String content, String type, boolean isMyself) {
        Log.d(TAG, "sendDanmuMessageToTv() start");
        Log.d(TAG, "danmu message:from==>" + from + ";content ==>" + content + ";type==>" + type + ";isMyself==>" + isMyself);
        Message message = new Message();
        User user = ScreenMovingCache.getInstance().getCurrUser();

        ComNode fromNode = new ComNode();
        fromNode.setJid(user.getJid());
        fromNode.setNickname(user.getNickName());
        fromNode.setUid(ScreenMovingCache.getInstance().getCurrUserId());
        message.setFrom(fromNode);

        ComNode toNode = new ComNode();
        toNode.setJid(devices.getjId());
        toNode.setNickname(devices.getTvName());
        toNode.setUid(devices.getTvAnonymousUid());
        ComNode[] to = new ComNode[1];
        to[0] = toNode;
        message.setTo(to);
        message.setType(9);
        message.setSubject("send danmu castScreen message");
        try {
            JSONObject json = new JSONObject();
            json.put("from", from);
            json.put("content", content);
            json.put("isMyself", isMyself);
            json.put("type", type);
            json.put("playerType", "danmu");

            // If any put throws, setBody is skipped and the message is still sent below without
            // this body.
            message.setBody(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XmppManager.getInstance().sendMessage(message);
        Log.d(TAG, "sendDanmuMessageToTv() msg = " + message.toString());
        Log.d(TAG, "sendDanmuMessageToTv() end");
    }

    /**
     * Sends the danmu switch state to the TV; action carries the isOpen boolean, whereas control
     * messages carry a string action.
     */
    public static void sendDanmuSwitchState(Devices devices, boolean isOpen) {
        Log.d(TAG, "sendDanmuSwitchStateToTv() start");
        Message message = new Message();
        User user = ScreenMovingCache.getInstance().getCurrUser();
        ComNode fromNode = new ComNode();
        fromNode.setJid(user.getJid());
        fromNode.setNickname(user.getNickName());
        fromNode.setUid(ScreenMovingCache.getInstance().getCurrUserId());
        message.setFrom(fromNode);
        ComNode toNode = new ComNode();
        toNode.setJid(devices.getjId());
        toNode.setNickname(devices.getTvName());
        toNode.setUid(devices.getTvAnonymousUid());
        ComNode[] to = new ComNode[1];
        to[0] = toNode;
        message.setTo(to);
        message.setType(9);
        message.setSubject("send danmu switch state message");
        JSONObject json = new JSONObject();
        try {
            json.put("playerType", "danmuSwitch");
            json.put("action", isOpen);
            message.setBody(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XmppManager.getInstance().sendMessage(message);
        Log.d(TAG, "sendDanmuSwitchStateToTv() end");
    }

    /**
     * Sends a playback command such as seek for the current program, without a stamp, stype or
     * content. action must be non-null because equals is called on it.
     */
    public static void sendCastControlMessage(EpgDetailData detailData, Devices devices,
                                              String action, int checkedIndex, int currentPosition) {
        Log.d(TAG, "sendCastMessage() start");
        Message message = new Message();
        User user = ScreenMovingCache.getInstance().getCurrUser();
        ComNode fromNode = new ComNode();
        fromNode.setJid(user.getJid());
        fromNode.setNickname(user.getNickName());
        fromNode.setUid(ScreenMovingCache.getInstance().getCurrUserId());
        message.setFrom(fromNode);

        ComNode toNode = new ComNode();
        toNode.setUid(devices.getTvAnonymousUid());
        toNode.setNickname(devices.getTvName());
        toNode.setJid(devices.getjId());
        ComNode[] to = new ComNode[1];
        to[0] = toNode;
        message.setTo(to);
        message.setType(9);
        message.setSubject("send castscreen control message");

        // Both stay empty for a video type that is not matched below, and are sent that way.
        String playerType = "";
        String programId = "";
        switch (detailData.mVideoType) {
            case "vod":
                playerType = "onDemand";
                programId = detailData.mPlayerList.get(checkedIndex).programId;
                break;
            // channel_zuixin and channel_lookback share playerType liveReplay, just as the default
            // branch of sendCastMessage2 sends them.
            case "channel_zuixin":
                playerType = "liveReplay";
                programId = detailData.mPlayerList.get(checkedIndex).programId;
                break;
            case "channel_lookback":
                playerType = "liveReplay";
                programId = detailData.mPlayerList.get(checkedIndex).programId;
                break;
            case "kandian_dianbo":
                playerType = "watchTV";
                programId = detailData.mPlayerList.get(checkedIndex).programId;
                break;
            default:
                break;
        }

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("playerType", playerType);
        map.put("action", action);
        map.put("programId", programId);
        // Only seek carries a position, and it gets the same zero reset, three-hour clamp and
        // milliseconds-to-seconds division as sendCastMessage2; for example, 60,500 ms gives
        // datePoint 60.
        if (action.equals("seek")) {
            if (detailData.mVideoType.equals("channel_zuixin")) {
                currentPosition = 0;
            } else {
                if (currentPosition > 10800000) {
                    currentPosition = 10000;
                }
            }
            map.put("datePoint", currentPosition / 1000);
        }
        Log.d(TAG, "castscreen control msg = " + gson.toJson(map));
        message.setBody(gson.toJson(map));
        XmppManager.getInstance().sendMessage(message);
        Log.d(TAG, "sendCastMessage() end");
    }
}
