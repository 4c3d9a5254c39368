/*
 * Turns JSON payloads into app values: one copies message fields into a Bundle, the other joins
 * speech recognition words into a single string.
 */
package com.zalritix.videoplus.client.screenmoving.utils;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class MessageJsonParser {
    /**
     * Each getString throws on a missing key, so copying stops at the first absent field. Fields
     * copied before it stay in the Bundle, and isMaster is set only when all seven are present.
     */
    public static Bundle parseMessageBundle(JSONObject jsonObject) {
        Bundle msgBundle = new Bundle();
        try {
            msgBundle.putString("from", jsonObject.getString("from"));
            msgBundle.putString("icon", jsonObject.getString("icon"));
            msgBundle.putString("content", jsonObject.getString("content"));
            msgBundle.putString("video_url", jsonObject.getString("video_url"));
            msgBundle.putString("seconds", jsonObject.getString("seconds"));
            msgBundle.putString("uid", jsonObject.getString("uid"));
            msgBundle.putString("fromphone", jsonObject.getString("fromphone"));
            msgBundle.putBoolean("isMaster", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return msgBundle;
    }

    /**
     * Takes the first candidate w from each ws entry's cw list, e.g. ws
     * [{cw:[{w:"a"}]},{cw:[{w:"b"}]}] gives "ab". Any error returns the words gathered so far, or
     * an empty string.
     */
    public static String parseSpeechResult(String results) {
        StringBuffer ret = new StringBuffer();
        try {
            JSONTokener tokener = new JSONTokener(results);
            JSONObject joResult = new JSONObject(tokener);
            JSONArray words = joResult.getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                JSONObject obj = items.getJSONObject(0);
                ret.append(obj.getString("w"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret.toString();
    }
}
