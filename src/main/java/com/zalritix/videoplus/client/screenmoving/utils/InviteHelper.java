/*
 * Builds and sends a watch-together invite, and shows the dialog through which a received invite
 * is accepted. showInviteDialog reads the text from the incoming intent and, when the user
 * accepts, calls sendInvite with the same bundle and intent. sendInvite combines the current user,
 * the playback details in the bundle and the sender named in the intent into a type "7" message
 * for MovingApi.sendInviteMessage2. A non-empty reply is handed to
 * TeleplayDetailsActivity.handler22 as message 120, carrying the room id and flags in an Intent.
 */
package com.zalritix.videoplus.client.screenmoving.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.api.MovingApi;
import com.zalritix.videoplus.client.screenmoving.base.ViewPlusApplication;
import com.zalritix.videoplus.client.screenmoving.cache.ScreenMovingCache;
import com.zalritix.videoplus.client.screenmoving.entity.User;
import com.zalritix.videoplus.client.screenmoving.window.TeleplayDetailsActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteHelper {
    private static final String TAG = InviteHelper.class.getSimpleName();

    /**
     * Dismisses only a non-null dialog that is still showing, so it can be called again after a
     * button has already closed the dialog.
     */
    public static void dismissDialog(final Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * The recipient comes from the intent's from-prefixed extras, so the invite goes back to
     * whoever sent the incoming message; the current user from ScreenMovingCache must not be null.
     */
    public static void sendInvite(final Context context, final Bundle bundle, final Intent intent) {
        Log.i(TAG, "miaoutil");
        final String video_url = bundle.getString("video_url");
        int datePoint = bundle.getInt("datePoint", 0);
        String tele_programName = bundle.getString("programName");
        String videoType = bundle.getString("videoType");
        User user = ScreenMovingCache.getInstance().getCurrUser();
        String sk = user.getSk();
        JSONObject jsonObject = new JSONObject();
        JSONObject fromobj = new JSONObject();
        String temproomId = "";
        boolean isFirst = false;
        // Held in a one-element array so the value chosen below can be replaced while the array
        // itself stays final.
        final String[] str = {bundle.getString("video_roomId")};
        // With no room id in the bundle, a new one is made from the user id and the server time,
        // e.g. user 42 at server time 123456 gives "42-123456", and isFirst becomes true.
        if (CommonUtil.isBlank(str[0])) {
            long currServerTime = ServerTimeUtils.getServerTime();
            str[0] = ScreenMovingCache.getInstance().getCurrUserId() + "-" + currServerTime;
            isFirst = true;
        }
        final boolean finalIsFirst = isFirst;
        try {
            fromobj.put("uid", ScreenMovingCache.getInstance().getCurrUserId());

            // A blank nickname falls back to the phone number; the empty-string prefix turns a
            // null value into the text null.
            if (!CommonUtil.isBlank(user.getNickName())) {
                fromobj.put("nickname", "" + user.getNickName());
            } else {
                fromobj.put("nickname", "" + user.getPhoneNo());
            }
            fromobj.put("jid", "" + user.getJid());

            jsonObject.put("from", fromobj);
            JSONArray jsonArray = new JSONArray();
            JSONObject tojson = new JSONObject();
            // The to list always holds exactly one entry, taken from the incoming intent.
            tojson.put("uid", intent.getStringExtra("fromuid"));
            tojson.put("nickname", intent.getStringExtra("fromnickname"));
            tojson.put("jid", intent.getStringExtra("fromjid"));
            jsonArray.put(tojson);
            jsonObject.put("to", jsonArray);

            jsonObject.put("type", "7");
            jsonObject.put("title", "");
            jsonObject.put("summary", "");
            JSONObject contjson = new JSONObject();
            contjson.put("url", video_url);
            contjson.put("startTime", datePoint);
            contjson.put("roomId", str[0]);
            contjson.put("contentes", "");
            contjson.put("videoType", videoType);
            contjson.put("pId", bundle.getString("pID"));
            contjson.put("faceImg", user.getFaceImg());
            contjson.put("content", "");
            contjson.put("thumPath", bundle.getString("thumPath"));
            contjson.put("datePoint", bundle.getString("datePoint"));
            contjson.put("channelUuid", bundle.getString("channelUuid"));
            contjson.put("programId", bundle.getString("programId"));
            contjson.put("programSeriesId", bundle.getString("programSeriesId"));
            contjson.put("programName", bundle.getString("programName"));
            if (!CommonUtil.isBlank(bundle.getString("startTime"))) {
                // Overwrites the startTime put from datePoint above. A non-numeric value throws
                // NumberFormatException, which the JSONException catch does not handle, so it
                // leaves sendInvite.
                contjson.put("startTime", Long.parseLong(bundle.getString("startTime")));
            } else {
                contjson.put("startTime", 0L);
            }
            if (!CommonUtil.isBlank(bundle.getString("endTime"))) {
                contjson.put("endTime", Long.parseLong(bundle.getString("endTime")));
            } else {
                contjson.put("endTime", 0L);
            }
            contjson.put("directors", bundle.getString("directors"));
            contjson.put("actors", bundle.getString("actors"));
            contjson.put("stype", "miao");
            // The content block is stored as a serialized JSON string, not as a nested object.
            jsonObject.put("content", contjson.toString());
            jsonObject.put("ext", "0");
            jsonObject.put("expired", "");
            Log.i(TAG, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        temproomId = str[0];
        final String finalTemproomId = temproomId;
        // Only a non-empty result forwards the room id and the create, join and first flags; an
        // empty result or a failure is just logged.
        MovingApi.sendInviteMessage2(context, jsonObject, new MovingApi.ResultCallback2() {
            @Override
            public void onSuccess2(String result) {
                if (!TextUtils.isEmpty(result)) {
                    Log.d(TAG, "result = " + result);
                    Message message = new Message();
                    message.what = 120;
                    Intent intent = new Intent();
                    intent.putExtra("roomId", finalTemproomId);
                    intent.putExtra("isCreate", true);
                    intent.putExtra("isJoin", false);
                    intent.putExtra("isFirst", finalIsFirst);
                    Log.i(TAG, "roomid:" + finalTemproomId + "isfirst:" + finalIsFirst);
                    message.obj = intent;
                    TeleplayDetailsActivity.handler22.sendMessage(message);
                } else {
                    Log.i(TAG, "data is empty");
                }
            }

            @Override
            public void onFailure2(String error) {
                Log.d(TAG, "error result = " + error);
            }
        });
    }

    /**
     * The inner content field of the intent's content JSON becomes the message text. The dialog is
     * built on the application's current activity, and context is only passed on to sendInvite.
     */
    public static void showInviteDialog(final Context context, final Bundle bundle, final Intent intent) {
        String contentJson = intent.getStringExtra("content");
        String content = null;
        try {
            JSONObject jsonObject = new JSONObject(contentJson);
            content = jsonObject.optString("content");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(ViewPlusApplication.getInstance().getCurrentActivity(), R.style.alertdialog_xmpp_msg);
        final AlertDialog dialog = builder.create();
        View layout = LayoutInflater.from(ViewPlusApplication.getInstance().getCurrentActivity()).inflate(R.layout.dialog_xmppmsg, null);
        TextView greetingstxt = (TextView) layout.findViewById(R.id.dialog_xmppmsg_text);
        User user = ScreenMovingCache.getInstance().getCurrUser();
        String username = "";
        String message = "";
        // The greeting uses the nickname, else the phone number, else no name when no user is
        // cached.
        if (user != null) {
            if (!TextUtils.isEmpty(user.getNickName())) {
                username = "亲爱的" + user.getNickName() + "：\n\n";
            } else {
                username = "亲爱的" + user.getPhoneNo() + "：\n\n";
            }
        } else {
            username = "亲爱的：\n\n";
        }
        message = "你的好友" + content;
        greetingstxt.setText(username);
        // The message is parsed as HTML, so markup in the received content is rendered rather than
        // shown literally.
        greetingstxt.append(Html.fromHtml(message));
        Button appoint_button = (Button) layout.findViewById(R.id.dialog_xmppmsg_appoint_button);
        appoint_button.setText("一起看");
        // Focus starts on the accept button, so a single confirm press, by touch or by key,
        // accepts.
        appoint_button.requestFocus();
        appoint_button.requestFocusFromTouch();
        Button refuse_button = (Button) layout.findViewById(R.id.dialog_xmppmsg_refuse_button);
        appoint_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accepting sends the reply invite with the same bundle and intent before the
                // dialog closes.
                sendInvite(context, bundle, intent);
                dialog.dismiss();
            }
        });
        refuse_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
        // With cancel disabled, back presses and outside touches are ignored, so only the two
        // buttons or the timer below close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setContentView(layout);
        // A background thread waits 25000 ms and then closes the dialog if it is still open; an
        // interrupt ends the wait early and closes it at once.
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(25000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                dismissDialog(dialog);
            }
        }.start();
    }
}
