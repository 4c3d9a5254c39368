/*
 * Routes broadcasts by their action string. Unlock and connectivity broadcasts restart the push
 * message service when it is needed. Pushed message actions (recommendation, invite, TV reminder,
 * share, photo, video, gift) read a JSON string from the "content" extra. When this app's own
 * process is in the foreground, isAppOnTop sends them to a modal in-app dialog; otherwise they
 * become a status-bar notification, and the TV reminder opens the detail screen directly.
 * openChatRoom and openCollection turn the same JSON into a ToPlayData for
 * TeleplayDetailsActivity, updateMessageState sends a read receipt, and every dialog branch shares
 * the static alertDialog field so only one receiver dialog is shown at a time.
 */
package com.zalritix.videoplus.client.screenmoving.receiver;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.elvatro.framework.net.NetworkUtils;
import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.api.MovingApi;
import com.zalritix.videoplus.client.screenmoving.base.ViewPlusApplication;
import com.zalritix.videoplus.client.screenmoving.cache.ScreenMovingCache;
import com.zalritix.videoplus.client.screenmoving.common.AppConstants;
import com.zalritix.videoplus.client.screenmoving.connect.XmppManager;
import com.zalritix.videoplus.client.screenmoving.entity.ToPlayData;
import com.zalritix.videoplus.client.screenmoving.entity.User;
import com.zalritix.videoplus.client.screenmoving.storage.Prefs;
import com.zalritix.videoplus.client.screenmoving.utils.ActivityResult;
import com.zalritix.videoplus.client.screenmoving.utils.CommonUtil;
import com.zalritix.videoplus.client.screenmoving.utils.MainThreadBus;
import com.zalritix.videoplus.client.screenmoving.window.MessageDetailActivity;
import com.zalritix.videoplus.client.screenmoving.window.TeleplayDetailsActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every branch builds dialogs and views directly inside onReceive, so they run on the thread
 * Android uses for receiver callbacks, which is the main thread for a receiver registered the
 * default way.
 */
public class MessageReceiver extends BroadcastReceiver {

    // MessageReceiver广播消息接收
    private static final String TAG = MessageReceiver.class.getSimpleName();
    /**
     * Built again at the start of every onReceive, before any branch runs. Only the PHOTO and
     * VIDEO foreground branches use it, to load their thumbnail.
     */
    private DisplayImageOptions displayOptions;
    /**
     * Static, so it is shared by every broadcast and receiver instance. Each dialog branch
     * dismisses a dialog that is still showing before it stores a new one here. Button listeners
     * read this field when clicked instead of holding their own reference, so a click always
     * dismisses whichever dialog is current at that moment.
     */
    static AlertDialog alertDialog;

    @Override
    @SuppressLint("NewApi")
    public void onReceive(final Context context, final Intent receivedIntent) {

        // Compared with exact strings in the chain below. An action that matches no branch returns
        // without doing anything.
        String ACTION = receivedIntent.getAction();
        Log.d(TAG, "onReceive()------action:" + ACTION);
        // The JSON payload of the push message. Each branch parses it on its own and catches the
        // parse error, so a malformed payload stops only the branch that tried to read it.
        final String payload = receivedIntent.getStringExtra("content");
        Log.d(TAG, "onReceive()------content:" + payload);
        // Each branch that posts a notification picks an id: 0 for recommendation, invite and
        // video, 3 for share, photo and gift. A new notification with the same id replaces the one
        // already in the status bar.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = null;
        // >>>>>>>>>>>>加入缓存图片需要得

        displayOptions =
                new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.img_share_default).cacheInMemory(true)
                        .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
                        .displayer(new FadeInBitmapDisplayer(300)) // 图片加载好后渐入的动画时间
                        .build(); // 构建完成

        // Assigned separately in each notification branch; it is unused when a dialog is shown
        // instead.
        PendingIntent contentIntent;
        // Screen unlock and network change run the same check, so the service is restarted
        // whichever event comes first.
        if (ACTION.equals(Intent.ACTION_USER_PRESENT) || ACTION.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // Ends false, which starts the service, only when a network is active and either the
            // service is not running or XmppManager reports it is disconnected. Trace: service
            // running and connected gives !(false) = true, so nothing is started; service running,
            // disconnected, network up gives false || false = false, so it is started; no active
            // network always gives true.
            boolean isExit =
                    !(isServiceRunning("com.zalritix.videoplus.client.screenmoving.service.ZalritixMessageService", context) ? XmppManager
                            .getInstance().isDisconnected() : true)
                            || !NetworkUtils.hasActiveConnection(context);
            if (!isExit) {
                // The action is set together with the package, so the intent only resolves to a
                // service inside this app. Android 5.0 and later refuses to start a service from
                // an implicit intent that names no package.
                Intent i = new Intent();
                i.setAction("com.zalritix.videoplus.client.screenmoving.service.ZalritixMessageService");
                i.setPackage(context.getPackageName());
                context.startService(i);
            }

            // Logged whether or not a start was requested.
            Log.i(TAG, "ZalritixMessageService running,service isExit:" + isExit);
        } else if (ACTION.equals("com.zalritix.message.mobile.FASTPAPER")) {
            // 服务推荐消息通知
            if (!isAppOnTop(context)) {
                // Recommendation messages are posted only while the app is not on top; in the
                // foreground they are dropped without a dialog.
                try {
                    JSONObject object = new JSONObject(payload);
                    // optString returns an empty string when the key is missing, so the
                    // notification then shows an empty text instead of failing.
                    String content = object.optString("content");
                    // The title comes from a string resource, not from the payload.
                    String title = context.getResources().getText(R.string.xmpp_msg_welcome).toString();
                    Intent intent2 = new Intent();

                    // The target is named by its class-name string, so the intent does not depend
                    // on the class being imported here.
                    intent2.setClassName(context, "com.zalritix.videoplus.client.screenmoving.window.MainActivity");

                    // Every PendingIntent in this receiver uses request code 1.
                    contentIntent = PendingIntent.getActivity(context, 1, intent2, 1);
                    // 设置图标、标题、时间、提示音、振动等
                    if (Build.VERSION.SDK_INT < 16 && Build.VERSION.SDK_INT > 10) {
                        // API 11 to 15 builds with getNotification(), because build() only exists
                        // from API 16. The else branch below handles every other level.
                        notification = new Notification.Builder(context).setTicker(content).setContentText(content)
                                .setSmallIcon(R.mipmap.ic_launcher).setWhen(System.currentTimeMillis())
                                .setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL).setContentTitle(title)
                                .getNotification();
                    } else {
                        notification = new Notification.Builder(context).setTicker(content).setContentTitle(title)
                                .setSmallIcon(R.mipmap.ic_launcher).setWhen(System.currentTimeMillis())
                                .setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL).setContentIntent(contentIntent).build();
                    }
                    // Uses id 0, the same id as the background invite and video notifications, so
                    // the newest of these replaces the others.
                    notificationManager.notify(0, notification);
                } catch (JSONException e) {
                    // When the payload does not parse, no notification is posted.
                    e.printStackTrace();
                }
            }
        } else if (ACTION.equals("com.zalritix.message.mobile.INVITE")) {// 一起聊
                                                                      // 提醒收看通知
            if (isAppOnTop(context)) {// 前台
                // The message id comes from an intent extra, not from the JSON. It is used only to
                // send the read receipt when the user taps a button.
                final String msgId = receivedIntent.getStringExtra("msgId");

                try {
                    JSONObject object = new JSONObject(payload);
                    final String content = object.optString("content");
                    // The "stype" field picks one of three paths: a reminder forwarded to the
                    // detail screen, a chat-room invite opened at once, or a confirmation dialog
                    // for anything else, including a missing field.
                    String stype = object.optString("stype");

                    if ("noti".equals(stype)) {// 提醒收看
                        // The whole received intent travels as the message object, so the handler
                        // gets every extra as well as the payload.
                        Message msg = new Message();
                        msg.obj = receivedIntent;
                        msg.what = 119;
                        // The handler is a static field on TeleplayDetailsActivity. When it is
                        // null, the reminder is dropped and nothing is shown.
                        if (TeleplayDetailsActivity.handler22 != null) TeleplayDetailsActivity.handler22.sendMessage(msg);

                    } else if ("miao".equals(stype)) {// 邀请聊天室
                        // Chat-room invites skip the dialog and open the room at once.
                        openChatRoom(context, payload);
                    } else {// 其他
                        // The dialog is tied to the activity currently on top, because an
                        // AlertDialog needs an activity window; the receiver's own context has
                        // none.
                        AlertDialog.Builder dialogBuilder =
                                new AlertDialog.Builder(ViewPlusApplication.getInstance().getCurrentActivity(),
                                        R.style.alertdialog_xmpp_msg);
                        // Inflated without a parent. The view is attached later with
                        // setContentView on the dialog window.
                        View dialogView =
                                LayoutInflater.from(ViewPlusApplication.getInstance().getCurrentActivity()).inflate(
                                        R.layout.dialog_xmppmsg, null);

                        TextView chatMessage = (TextView) dialogView.findViewById(R.id.dialog_xmppmsg_text);
                        // Greeting fallback order: the nickname when it is not empty, otherwise
                        // the phone number, and when no user is cached the greeting has no name at
                        // all. For example, an empty nickname uses the phone number.
                        User currUser = ScreenMovingCache.getInstance().getCurrUser();
                        String name = "";
                        if (currUser != null) {
                            if (!TextUtils.isEmpty(currUser.getNickName())) {
                                name = "亲爱的" + currUser.getNickName() + "：" + "\n\n";
                            } else {
                                name = "亲爱的" + currUser.getPhoneNo() + "：" + "\n\n";
                            }
                        } else {
                            name = "亲爱的：" + "\n\n";
                        }
                        String youFri = "你的好友";
                        chatMessage.setText(name);
                        // The friend prefix and the content are parsed as HTML, so markup in the
                        // payload text is rendered. Unlike the share and gift branches, tag
                        // attributes are not removed first.
                        chatMessage.append(Html.fromHtml(youFri + content));
                        // Closes a dialog left from an earlier broadcast so that dialogs do not
                        // stack up.
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        // Created before the listeners are attached; the listeners reach the
                        // dialog through the static field.
                        alertDialog = dialogBuilder.create();
                        Button appointButton = (Button) dialogView.findViewById(R.id.dialog_xmppmsg_appoint_button);
                        // Gives the accept button focus, including in touch mode, so a key or
                        // remote press hits accept.
                        appointButton.requestFocus();
                        appointButton.requestFocusFromTouch();
                        appointButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                Log.e("dialog", "按钮被点击");

                                try {
                                    // The payload is parsed again at click time, because only the
                                    // final strings are captured by the listener.
                                    JSONObject object = new JSONObject(payload);
                                    String roomId = object.optString("roomId");
                                    // Opens the room only when its id differs from the one saved
                                    // last time. Trace: saved "0" (the default) and roomId "42"
                                    // opens the room and saves "42"; accepting the same invite
                                    // again saves "42" but opens nothing.
                                    if (!Prefs.getString("roomId", "0").equals(roomId)) {
                                        openChatRoom(context, payload);
                                    }
                                    // Saved after every accept, so the next invite is compared
                                    // with the most recently accepted room.
                                    Prefs.putString2("roomId", roomId);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // The read receipt is sent only for a non-blank message id; an id
                                // made only of spaces is skipped.
                                if (msgId != null && msgId.trim().length() != 0) {
                                    updateMessageState(context, ScreenMovingCache.getInstance().getCurrUserId(), msgId);
                                }
                                alertDialog.dismiss();
                            }
                        });
                        // Refusing still sends the read receipt but opens nothing.
                        Button cancelButton = (Button) dialogView.findViewById(R.id.dialog_xmppmsg_refuse_button);
                        cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (msgId != null && msgId.trim().length() != 0) {
                                    updateMessageState(context, ScreenMovingCache.getInstance().getCurrUserId(), msgId);
                                }
                                alertDialog.dismiss();
                            }
                        });

                        // The dialog was just created, so this normally shows it.
                        if (alertDialog != null && !alertDialog.isShowing()) {
                            alertDialog.show();
                        }
                        // With outside touches and the back key both disabled, the dialog closes
                        // only through one of its buttons.
                        alertDialog.setCanceledOnTouchOutside(false);
                        alertDialog.setCancelable(false);
                        // The custom view is placed on the window after show(). AlertDialog
                        // installs its own content on the first show, so a view set earlier would
                        // be replaced.
                        alertDialog.getWindow().setContentView(dialogView);
                    }
                } catch (Exception e) {
                    // Any failure while building the dialog, JSON parsing included, is only
                    // logged, and no dialog appears.
                    Log.i(TAG, String.valueOf(e));
                    e.printStackTrace();
                }

            } else {// 后台
                // The background notification takes its text from the "title" extra; the JSON
                // payload is not read on this path.
                String title = receivedIntent.getStringExtra("title");
                User currUser = ScreenMovingCache.getInstance().getCurrUser();
                Intent intent2 = new Intent();
                // Tapping the notification opens MessageNotifyActivity, named by its class-name
                // string.
                intent2.setClassName(context, "com.zalritix.videoplus.client.screenmoving.window.MessageNotifyActivity");
                // The same flag, request code and extra-free intent are used by every
                // MessageNotifyActivity notification here, so tapping any of them opens the same
                // screen with nothing specific to the message.
                intent2.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
                contentIntent = PendingIntent.getActivity(context, 1, intent2, 1);
                // 设置图标、标题、时间、提示音、振动等
                if (Build.VERSION.SDK_INT < 16 && Build.VERSION.SDK_INT > 10) {
                    // The title reads "Dear <nickname>:". With no cached user it becomes "Dear :",
                    // and a null nickname is joined as the text "null".
                    notification = new Notification.Builder(context).setTicker(title)
                            .setSmallIcon(R.mipmap.ic_launcher).setContentTitle("亲爱的" + (currUser != null ? currUser.getNickName() : "") + ":")
                            .setContentText(title).setWhen(System.currentTimeMillis()).setAutoCancel(true)
                            .setDefaults(Notification.DEFAULT_ALL).setContentIntent(contentIntent).getNotification();
                } else {
                    notification = new Notification.Builder(context).setTicker(title)
                            .setContentTitle("亲爱的" + (currUser != null ? currUser.getNickName() : "") + ":").setContentText(title)
                            .setSmallIcon(R.mipmap.ic_launcher).setAutoCancel(true)
                            .setDefaults(Notification.DEFAULT_ALL).setWhen(System.currentTimeMillis())
                            .setContentIntent(contentIntent).build();
                }
                // Uses id 0, replacing an earlier recommendation, invite or video notification.
                notificationManager.notify(0, notification);
            }

        } else if (ACTION.equals("com.zalritix.message.mobile.GUIDES")) {// 电视提醒
            try {
                // Parsed before the foreground check, so a malformed payload skips both the dialog
                // and the direct launch.
                JSONObject object = new JSONObject(payload);
                Log.d("GUIDES", "GUIDES content=" + payload);
                final String content = object.optString("content");
                final String uuId = object.optString("uuId");
                // optInt gives 0 when the key is missing, and the button handler treats 0 as "no
                // category".
                final int catgId = object.optInt("catgId");
                if (isAppOnTop(context)) {
                    AlertDialog.Builder dialogBuilder =
                            new AlertDialog.Builder(ViewPlusApplication.getInstance().getCurrentActivity(),
                                    R.style.alertdialog_xmpp_msg);
                    View dialogView =
                            LayoutInflater.from(ViewPlusApplication.getInstance().getCurrentActivity()).inflate(
                                    R.layout.dialog_xmppmsg, null);

                    // Same greeting rules as the invite dialog, except that the no-user case also
                    // puts the content into the greeting.
                    TextView chatMessage = (TextView) dialogView.findViewById(R.id.dialog_xmppmsg_text);
                    User currUser = ScreenMovingCache.getInstance().getCurrUser();
                    String name = "";
                    if (currUser != null) {
                        if (!TextUtils.isEmpty(currUser.getNickName())) {
                            name = "亲爱的" + currUser.getNickName() + "：" + "\n\n";
                        } else {
                            name = "亲爱的" + currUser.getPhoneNo() + "：" + "\n\n";
                        }
                    } else {
                        name = "亲爱的：" + "\n\n" + content;
                    }

                    chatMessage.setText(name);
                    // The content passes through CommonUtil.stripHtmlAndTruncate with its own full
                    // length as the limit.
                    chatMessage.append(CommonUtil.stripHtmlAndTruncate(content, content.length()));
                    if (alertDialog != null && alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                    alertDialog = dialogBuilder.create();

                    // The view with the refuse-button id is labelled "watch now" and does the
                    // navigation; the view with the appoint-button id below is labelled "watch
                    // later".
                    Button appointButton = (Button) dialogView.findViewById(R.id.dialog_xmppmsg_refuse_button);
                    appointButton.setText(context.getResources().getText(R.string.xmpp_watchnow).toString());
                    appointButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the detail screen when either an id or a category is present.
                            // Trace: uuId "" with catgId 5 still opens it, but with an empty uuid,
                            // because catgId is only logged and never copied into ToPlayData. With
                            // both empty, the tap only closes the dialog.
                            if (!TextUtils.isEmpty(uuId) || catgId != 0) {
                                Intent intent = new Intent(context, TeleplayDetailsActivity.class);
                                Bundle bundle = new Bundle();
                                ToPlayData toPlayData = new ToPlayData();
                                // Reminders always go to the live view, whatever the payload says.
                                toPlayData.videoType = "channel_zuixin";// 提醒都弹到直播，当前约可以约直播，可以收视控制
                                toPlayData.businessType = "live";// 提醒都弹到直播，当前约可以约直播，可以收视控制
                                toPlayData.uuid = uuId;// 节目roid
                                bundle.putSerializable("ToPlayData", toPlayData);
                                Log.d("showTVremindDialog", "showTVremindDialog epgId=" + uuId + " assortId="
                                        + catgId);
                                intent.putExtras(bundle);
                                // The context here is not an activity, so the launch needs a new
                                // task.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                                alertDialog.dismiss();
                            } else {
                                alertDialog.dismiss();
                            }
                        }
                    });

                    // "Watch later" only closes the dialog. No read receipt is sent, and the
                    // reminder is not kept anywhere.
                    Button cancelButton = (Button) dialogView.findViewById(R.id.dialog_xmppmsg_appoint_button);
                    cancelButton.setText(context.getResources().getText(R.string.xmpp_watchlater).toString());
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            alertDialog.dismiss();
                        }
                    });

                    if (alertDialog != null && !alertDialog.isShowing()) {
                        alertDialog.show();
                    }
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.setCancelable(false);
                    alertDialog.getWindow().setContentView(dialogView);
                } else {

                    // In the background no notification is posted; the detail screen is launched
                    // straight away with the same live ToPlayData, without the uuId/catgId check
                    // the dialog button makes.
                    Intent intent = new Intent(context, TeleplayDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    ToPlayData toPlayData = new ToPlayData();
                    toPlayData.videoType = "channel_zuixin";// 提醒都弹到直播，当前约可以约直播，可以收视控制
                    toPlayData.businessType = "live";// 提醒都弹到直播，当前约可以约直播，可以收视控制
                    toPlayData.uuid = uuId;// 节目roid
                    bundle.putSerializable("ToPlayData", toPlayData);
                    intent.putExtras(bundle);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    context.startActivity(intent);
                }
            } catch (JSONException e1) {
                // A parse failure ends the branch, so neither the dialog nor the launch happens.
                e1.printStackTrace();
            }
        } else if (ACTION.equals("com.zalritix.message.mobile.SHARE")) {// 内容分享消息
            try {
                JSONObject object = new JSONObject(payload);
                final String content = object.optString("content");
                if (isAppOnTop(context)) {// 前台
                    // Read only in the foreground path, for the read receipt.
                    final String msgId = receivedIntent.getStringExtra("msgId");
                    AlertDialog.Builder dialogBuilder =
                            new AlertDialog.Builder(ViewPlusApplication.getInstance().getCurrentActivity(),
                                    R.style.alertdialog_xmpp_msg);
                    View dialogView =
                            LayoutInflater.from(ViewPlusApplication.getInstance().getCurrentActivity()).inflate(
                                    R.layout.dialog_xmppmsg, null);

                    TextView chatMessage = (TextView) dialogView.findViewById(R.id.dialog_xmppmsg_text);
                    User currUser = ScreenMovingCache.getInstance().getCurrUser();
                    String name = "";
                    if (currUser != null) {
                        if (!TextUtils.isEmpty(currUser.getNickName())) {
                            name = "亲爱的" + currUser.getNickName() + "：" + "\n\n";
                        } else {
                            name = "亲爱的" + currUser.getPhoneNo() + "：" + "\n\n";
                        }
                    } else {
                        name = "亲爱的：" + "\n\n";
                    }
                    String youFri = "你的好友";
                    chatMessage.setText(name);
                    // Tag attributes are removed before the HTML is rendered. Trace: <a
                    // href="x">hi</a> becomes <a >hi</a>, because the group keeps "<a " and the
                    // attribute text up to ">" is dropped. Closing tags such as </a> do not match,
                    // since "/" is not a word character.
                    chatMessage.append(Html.fromHtml(youFri + content.replaceAll("(\\<\\w+\\s*)[^\\>]*", "$1")));
                    if (alertDialog != null && alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                    alertDialog = dialogBuilder.create();
                    // The refuse-id button is labelled "watch later" and gets focus, so a key
                    // press takes the non-navigating choice.
                    Button cancelButton = (Button) dialogView.findViewById(R.id.dialog_xmppmsg_refuse_button);
                    cancelButton.setText(context.getResources().getText(R.string.xmpp_watchlater).toString());
                    cancelButton.requestFocus();
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog is dismissed before the receipt, which is sent only for a
                            // non-blank message id.
                            alertDialog.dismiss();
                            if (msgId == null || msgId.trim().length() == 0) {
                            } else {
                                updateMessageState(context, ScreenMovingCache.getInstance().getCurrUserId(), msgId);
                            }
                        }
                    });

                    Button appointButton = (Button) dialogView.findViewById(R.id.dialog_xmppmsg_appoint_button);
                    appointButton.setText(context.getResources().getText(R.string.xmpp_watchnow).toString());
                    appointButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // "Watch now" opens the shared item through openCollection, then sends
                            // the read receipt with the message id as it came in the extra.
                            openCollection(context, payload);
                            if (msgId == null || msgId.trim().length() == 0) {
                            } else {

                            }
                            updateMessageState(context, ScreenMovingCache.getInstance().getCurrUserId(), msgId);
                            alertDialog.dismiss();

                        }
                    });

                    if (alertDialog != null && !alertDialog.isShowing()) {
                        alertDialog.show();
                    }
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.setCancelable(false);
                    alertDialog.getWindow().setContentView(dialogView);
                    // Prints true only when the field is null.
                    Log.e(TAG, "alertDialog value is " + String.valueOf((alertDialog != null ? false : true)));
                } else {// 后台
                    final String from = receivedIntent.getStringExtra("from");
                    User currUser = ScreenMovingCache.getInstance().getCurrUser();
                    Intent intent2 = new Intent();
                    intent2.setClassName(context,
                            "com.zalritix.videoplus.client.screenmoving.window.MessageNotifyActivity");
                    intent2.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
                    // The same request code and extra-free intent as the other background
                    // notifications.
                    contentIntent = PendingIntent.getActivity(context, 1, intent2, 1);
                    // 设置图标、标题、时间、提示音、振动等
                    String msg = Html.fromHtml(content).toString();
                    if (Build.VERSION.SDK_INT < 16 && Build.VERSION.SDK_INT > 10) {
                        notification = new Notification.Builder(context).setTicker(msg).setSmallIcon(R.mipmap.ic_launcher)
                                .setContentTitle("亲爱的" + (currUser != null ? currUser.getNickName() : "") + ":").setContentText(msg)
                                .setWhen(System.currentTimeMillis()).setContentIntent(contentIntent).setAutoCancel(true)
                                .setDefaults(Notification.DEFAULT_ALL).getNotification();
                    } else {
                        notification =
                                new Notification.Builder(context).setTicker(msg).setContentTitle("亲爱的" + (currUser != null ? currUser.getNickName() : "")
                                        + ":").setContentText(msg).setSmallIcon(R.mipmap.ic_launcher)
                                        .setWhen(System.currentTimeMillis()).setDefaults(Notification.DEFAULT_ALL).setAutoCancel(true)
                                        .setContentIntent(contentIntent).build();
                    }
                    // Id 3 is shared by the share, photo and gift background notifications, so
                    // only the newest of them stays in the status bar.
                    notificationManager.notify(3, notification); // 后台消息通知栏统一ID
                }
            } catch (JSONException e) {
            }
        } else if (ACTION.equals("com.zalritix.message.mobile.PHOTO")) {// 图片分享
            // Both come from intent extras. A missing nickname is joined into the text below as
            // the word "null".
            final String fromNickname = receivedIntent.getStringExtra("fromnickname");
            final String msgId = receivedIntent.getStringExtra("msgId");
            if (isAppOnTop(context)) { // 前台

                AlertDialog.Builder dialogBuilder =
                        new AlertDialog.Builder(ViewPlusApplication.getInstance().getCurrentActivity(),
                                R.style.alertdialog_xmpp_msg);
                // Photo and video shares use the dialog_localshare layout, which has a thumbnail
                // and a "from" line instead of the greeting text.
                View dialogView =
                        LayoutInflater.from(ViewPlusApplication.getInstance().getCurrentActivity()).inflate(
                                R.layout.dialog_localshare, null);
                ImageView shareType = (ImageView) dialogView.findViewById(R.id.img_share_type);
                ImageLoader imageLoader = ImageLoader.getInstance();
                TextView textdialog = (TextView) dialogView.findViewById(R.id.dialog_xmppmsg_sharefrom);
                User currUser = ScreenMovingCache.getInstance().getCurrUser();
                try {
                    JSONObject object = new JSONObject(payload);
                    // getString throws when "path" is missing. The empty catch then skips the
                    // load, so the view keeps whatever the layout shows.
                    String url = object.getString("path");
                    // A fixed suffix is appended to the path before loading; the options built at
                    // the top of onReceive are used.
                    imageLoader.displayImage(url + "!/fwfh/50x50", shareType, displayOptions);
                } catch (JSONException e1) {
                }
                String youFriend = "你的好友";
                String sharePicture = "给你分享一张照片";
                // Reads "your friend <nickname> shared a photo with you", with no greeting line.
                textdialog.setText(youFriend + fromNickname + sharePicture);
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                alertDialog = dialogBuilder.create();

                Button appointButton = (Button) dialogView.findViewById(R.id.dialog_xmppmsg_appoint_button);
                appointButton.requestFocus();
                appointButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens MessageDetailActivity with the current user id, the type string
                        // "26" and the message id. The read receipt is not sent from this button.
                        Intent intent = new Intent(context, MessageDetailActivity.class);
                        intent.putExtra("uid", ScreenMovingCache.getInstance().getCurrUserId());
                        intent.putExtra("type", "26");
                        intent.putExtra("msgId", msgId);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // Started through the application context, so NEW_TASK is required;
                        // CLEAR_TOP reuses an existing MessageDetailActivity in that task.
                        context.getApplicationContext().startActivity(intent);
                        alertDialog.dismiss();

                    }
                });

                Button cancelButton = (Button) dialogView.findViewById(R.id.dialog_xmppmsg_refuse_button);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The read receipt is sent only for a non-blank message id.
                        if (msgId == null || msgId.trim().length() == 0) {
                        } else {
                            updateMessageState(context, ScreenMovingCache.getInstance().getCurrUserId(), msgId);
                        }
                        alertDialog.dismiss();
                    }
                });

                if (alertDialog != null && !alertDialog.isShowing()) {
                    alertDialog.show();
                }
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.setCancelable(false);
                alertDialog.getWindow().setContentView(dialogView);
            } else {// 后台
                final String from = receivedIntent.getStringExtra("from");
                User currUser = ScreenMovingCache.getInstance().getCurrUser();
                Intent intent2 = new Intent();
                intent2.setClassName(context, "com.zalritix.videoplus.client.screenmoving.window.MessageNotifyActivity");
                intent2.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
                contentIntent = PendingIntent.getActivity(context, 1, intent2, 1);
                // 设置图标、标题、时间、提示音、振动等
                String youFriend = "你的好友";
                String sharePicture = "给你分享了一张图片";
                // Joined from the friend prefix, the nickname extra and a fixed phrase, because
                // the JSON payload is not read in the background.
                String msg = youFriend + fromNickname + sharePicture;
                if (Build.VERSION.SDK_INT < 16 && Build.VERSION.SDK_INT > 10) {
                    notification =
                            new Notification.Builder(context).setTicker(msg).setSmallIcon(R.mipmap.ic_launcher)
                                    .setContentTitle("亲爱的" + (currUser != null ? currUser.getNickName() : "") + ":").setContentText(msg)
                                    .setWhen(System.currentTimeMillis()).setContentIntent(contentIntent)
                                    .setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL).getNotification();
                } else {
                    notification = new Notification.Builder(context).setTicker(msg).setContentTitle("亲爱的" + (currUser != null ? currUser.getNickName() : "") + ":").setContentText(msg)
                            .setSmallIcon(R.mipmap.ic_launcher).setWhen(System.currentTimeMillis())
                            .setDefaults(Notification.DEFAULT_ALL).setAutoCancel(true).setContentIntent(contentIntent)
                            .build();
                }
                // Uses id 3, replacing an earlier share, photo or gift notification.
                notificationManager.notify(3, notification);
            }
        } else if (ACTION.equals("com.zalritix.message.mobile.VIDEO")) {// 视频分享
            final String fromNickname = receivedIntent.getStringExtra("fromnickname");
            final String msgId = receivedIntent.getStringExtra("msgId");
            if (isAppOnTop(context)) { // 前台

                AlertDialog.Builder dialogBuilder =
                        new AlertDialog.Builder(ViewPlusApplication.getInstance().getCurrentActivity(),
                                R.style.alertdialog_xmpp_msg);
                View dialogView =
                        LayoutInflater.from(ViewPlusApplication.getInstance().getCurrentActivity()).inflate(
                                R.layout.dialog_localshare, null);
                ImageView shareType = (ImageView) dialogView.findViewById(R.id.img_share_type);
                ImageLoader imageLoader = ImageLoader.getInstance();
                TextView textdialog = (TextView) dialogView.findViewById(R.id.dialog_xmppmsg_sharefrom);
                User currUser = ScreenMovingCache.getInstance().getCurrUser();
                try {
                    JSONObject object = new JSONObject(payload);
                    // The video thumbnail URL is taken from "filesdpath" and loaded unchanged,
                    // with no suffix, unlike the photo path.
                    String url = object.getString("filesdpath");
                    imageLoader.displayImage(url, shareType, displayOptions);
                } catch (JSONException e1) {
                }

                String youFriend = "你的好友";
                String sharePicture = "给你分享一段视频";
                textdialog.setText(youFriend + fromNickname + sharePicture);
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                alertDialog = dialogBuilder.create();

                Button appointButton = (Button) dialogView.findViewById(R.id.dialog_xmppmsg_appoint_button);
                appointButton.requestFocus();
                appointButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, MessageDetailActivity.class);
                        intent.putExtra("uid", ScreenMovingCache.getInstance().getCurrUserId());
                        // The same detail screen as for photos, with the type string "11".
                        intent.putExtra("type", "11");
                        intent.putExtra("msgId", msgId);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.getApplicationContext().startActivity(intent);
                        alertDialog.dismiss();
                    }
                });

                Button cancelButton = (Button) dialogView.findViewById(R.id.dialog_xmppmsg_refuse_button);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The read receipt is sent only for a non-blank message id.
                        if (msgId == null || msgId.trim().length() == 0) {
                        } else {
                            updateMessageState(context, ScreenMovingCache.getInstance().getCurrUserId(), msgId);
                        }
                        alertDialog.dismiss();
                    }
                });

                if (alertDialog != null && !alertDialog.isShowing()) {
                    alertDialog.show();
                }
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.setCancelable(false);
                alertDialog.getWindow().setContentView(dialogView);
            } else {// 后台
                User currUser = ScreenMovingCache.getInstance().getCurrUser();
                String youFriend = "你的好友";
                String sharePicture = "给你分享了一张图片";
                // Built from the intent extras only, like the photo notification.
                String msg = youFriend + fromNickname + sharePicture;
                Intent intent2 = new Intent();
                intent2.setClassName(context, "com.zalritix.videoplus.client.screenmoving.window.MessageNotifyActivity");

                // Unlike the other MessageNotifyActivity intents, this one does not set
                // FLAG_ACTIVITY_PREVIOUS_IS_TOP.
                contentIntent = PendingIntent.getActivity(context, 1, intent2, 1);
                // 设置图标、标题、时间、提示音、振动等
                if (Build.VERSION.SDK_INT < 16 && Build.VERSION.SDK_INT > 10) {
                    notification =
                            new Notification.Builder(context).setTicker(msg)
                                    .setContentTitle("亲爱的" + (currUser != null ? currUser.getNickName() : "") + ":").setContentText(msg)
                                    .setSmallIcon(R.mipmap.ic_launcher).setWhen(System.currentTimeMillis())
                                    .setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL)
                                    .setContentIntent(contentIntent).getNotification();
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;
                } else {
                    notification =
                            new Notification.Builder(context).setTicker(msg).setContentTitle("亲爱的" + (currUser != null ? currUser.getNickName() : "") + ":").setContentText(msg)
                                    .setSmallIcon(R.mipmap.ic_launcher).setWhen(System.currentTimeMillis())
                                    .setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL).setContentIntent(contentIntent)
                                    .build();
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;
                }

                // Uses id 0, so it replaces a background recommendation or invite notification
                // instead of the share-group id 3.
                notificationManager.notify(0, notification);
            }
        } else if (ACTION.equals("com.zalritix.message.mobile.GIFT")) {// 购买、租用成功后，后台推送消息
            try {
                // Gift payloads are parsed before the foreground check, so a parse failure skips
                // both paths without any log.
                JSONObject object = new JSONObject(payload);
                String content = object.optString("content");
                String orderNum = object.optString("pId");
                String booksType = object.optString("type");
                if (isAppOnTop(context)) {// 前台
                    AlertDialog.Builder dialogBuilder =
                            new AlertDialog.Builder(ViewPlusApplication.getInstance().getCurrentActivity(),
                                    R.style.alertdialog_xmpp_msg);
                    View dialogView =
                            LayoutInflater.from(ViewPlusApplication.getInstance().getCurrentActivity()).inflate(
                                    R.layout.dialog_xmppmsg, null);

                    TextView chatMessage = (TextView) dialogView.findViewById(R.id.dialog_xmppmsg_text);
                    User currUser = ScreenMovingCache.getInstance().getCurrUser();
                    String name = "";
                    if (currUser != null) {
                        if (!TextUtils.isEmpty(currUser.getNickName())) {
                            name = "亲爱的" + currUser.getNickName() + "：" + "\n\n";
                        } else {
                            name = "亲爱的" + currUser.getPhoneNo() + "：" + "\n\n";
                        }
                    } else {
                        name = "亲爱的：" + "\n\n";
                    }
                    String youFriend = "你的好友";
                    chatMessage.setText(name);
                    // Attributes are stripped the same way as in the share dialog, e.g. <font
                    // color=red> becomes <font >.
                    final String msg = content.replaceAll("(\\<\\w+\\s*)[^\\>]*", "$1");
                    chatMessage.append(Html.fromHtml(youFriend + msg));
                    if (alertDialog != null && alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                    alertDialog = dialogBuilder.create();
                    // "Watch later" only closes the dialog; the gift branch never sends a read
                    // receipt.
                    Button cancelButton = (Button) dialogView.findViewById(R.id.dialog_xmppmsg_refuse_button);
                    cancelButton.setText(context.getResources().getText(R.string.xmpp_watchlater).toString());
                    cancelButton.requestFocus();
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                        }
                    });

                    Button appointButton = (Button) dialogView.findViewById(R.id.dialog_xmppmsg_appoint_button);
                    appointButton.setText(context.getResources().getText(R.string.xmpp_watchnow).toString());
                    appointButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // "Watch now" opens the item through openCollection, with the same
                            // payload mapping as a share.
                            openCollection(context, payload);
                            alertDialog.dismiss();
                        }
                    });

                    if (alertDialog != null && !alertDialog.isShowing()) {
                        alertDialog.show();
                    }
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.setCancelable(false);
                    alertDialog.getWindow().setContentView(dialogView);
                    Log.e(TAG, "alertDialog value is " + String.valueOf((alertDialog != null ? false : true)));
                } else {// 后台
                    final String from = receivedIntent.getStringExtra("from");

                    User currUser = ScreenMovingCache.getInstance().getCurrUser();
                    Intent intent2 = new Intent();
                    intent2.setClassName(context,
                            "com.zalritix.videoplus.client.screenmoving.window.MessageNotifyActivity");
                    intent2.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
                    contentIntent = PendingIntent.getActivity(context, 1, intent2, 1);
                    // 设置图标、标题、时间、提示音、振动等

                    if (Build.VERSION.SDK_INT < 16 && Build.VERSION.SDK_INT > 10) {
                        // The raw content is used for the ticker and text, so any markup in the
                        // payload appears literally in the notification, unlike the share branch,
                        // which converts it first.
                        notification = new Notification.Builder(context).setTicker(content).setSmallIcon(R.mipmap.ic_launcher)
                                .setContentTitle("亲爱的" + (currUser != null ? currUser.getNickName() : "") + ":").setContentText(content)
                                .setWhen(System.currentTimeMillis()).setContentIntent(contentIntent)
                                .setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL).getNotification();
                    } else {
                        notification =
                                new Notification.Builder(context).setTicker(content)
                                        .setContentTitle("亲爱的" + (currUser != null ? currUser.getNickName() : "") + ":").setContentText(content)
                                        .setSmallIcon(R.mipmap.ic_launcher).setWhen(System.currentTimeMillis())
                                        .setDefaults(Notification.DEFAULT_ALL).setAutoCancel(true)
                                        .setContentIntent(contentIntent).build();
                    }
                    // Id 3, shared with share and photo notifications.
                    notificationManager.notify(3, notification); // 后台消息通知栏统一ID
                }
            } catch (JSONException e) {
            }
        } else if (ACTION.equals("com.zalritix.message.mobile.EXITCASTSCREEN")) {
            // Leaving screen casting is only logged; no other state changes here.
            Log.d(TAG, "退出投屏");
        }
    }

    /**
     * 发送阅后回执，并通知界面刷新
     */
    private void updateMessageState(Context context, String appId, final String msgId) {
        // The second parameter, named appId, is passed the current user id by every caller. A
        // successful response is only logged, and a failure is ignored, so nothing retries.
        MovingApi.updateMessageStates(context, new MovingApi.ResultCallback2() {
            @Override
            public void onSuccess2(String json) {
                Log.d("msgstate", "result" + json);

            }

            @Override
            public void onFailure2(String code) {
            }
        }, appId, msgId);
        // 发送阅后回执刷新UI
        MainThreadBus.getInstance()
                .postOnMainThread(
                        new ActivityResult(AppConstants.requestCodeMessageRead, AppConstants.requestCodeMessageReadResult, null));
    }

    /**
     * Decides the dialog-or-notification choice for every message branch.
     */
    private static boolean isAppOnTop(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // On API 21 and later, the app's processes are scanned. Only a process whose name equals
        // the package name, which is the default main process, counts, and it must have foreground
        // importance.
        if (Build.VERSION.SDK_INT >= 21) {
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                            && context.getPackageName().equals(info.processName)) {
                        return true;
                    }
                }
            }
            // A null process list, or no matching foreground process, means the app is treated as
            // being in the background.
            return false;
        }
        // Below API 21, the top of the most recent task is checked instead; an empty or null task
        // list counts as background.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty()) {
            return false;
        }
        ActivityManager.RunningTaskInfo foregroundTaskInfo = tasks.get(0);
        String foregroundTaskPackageName = foregroundTaskInfo.topActivity.getPackageName();
        // True only when the top activity's package equals this app's package.
        if (!TextUtils.isEmpty(foregroundTaskPackageName) && foregroundTaskPackageName.equals(context.getPackageName())) {
            return true;
        }
        return false;
    }

    /**
     * Reports whether a running service has exactly the given class name.
     */
    private static boolean isServiceRunning(String serviceName, Context context) {
        // Used to get a handle to the Android Services running on this device.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        if (activityManager != null) {
            // At most 100 running services are examined, so a matching service beyond that count
            // is reported as not running.
            List<ActivityManager.RunningServiceInfo> runningServices = activityManager.getRunningServices(100);
            int size = runningServices.size();
            for (int i = 0; i < size; i++) {
                // Only the class name is compared, not the package, so the argument must be the
                // service's full class name.
                if (serviceName.equals(runningServices.get(i).service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 打开节目详情并进入聊天室
     */
    static void openChatRoom(Context context, String content) {

        // Both values default to empty, so for a live or replay room the programSetId ends up as
        // "".
        String booksType = "";
        String orderNum = "";

        // Opens TeleplayDetailsActivity in chat-room mode and joins the room given in the payload.
        // On a parse failure nothing is started.
        Intent intent = new Intent(context, TeleplayDetailsActivity.class);
        Bundle bundle = new Bundle();
        ToPlayData toPlayData = new ToPlayData();
        try {
            JSONObject object = new JSONObject(content);
            booksType = object.optString("videoType");
            // videoType is matched without regard to case. "vod" stays "vod" and "watchtv" becomes
            // "kandian_dianbo", and both carry the program set id from "pId".
            if (booksType.equalsIgnoreCase("vod")) {// 点播
                booksType = "vod";
                orderNum = object.optString("pId");
            } else if (booksType.equalsIgnoreCase("watchtv")) {

                booksType = "kandian_dianbo";
                orderNum = object.optString("pId");
            } else {
                // Every other type is treated as channel content: "replay" maps to
                // "channel_lookback", "live" to "channel_zuixin", and any other value, including
                // an empty one, is passed on unchanged. Trace:
                // {"videoType":"LIVE","channelUuid":"c1"} gives videoType "channel_zuixin", uuid
                // "c1", start and end times 0.
                if (booksType.equalsIgnoreCase("replay")) {// 回看
                    booksType = "channel_lookback";
                } else if (booksType.equalsIgnoreCase("live")) {// 直播
                    booksType = "channel_zuixin";
                }
                toPlayData.uuid = object.optString("channelUuid");
                toPlayData.startTime = object.optLong("startTime");
                toPlayData.endTime = object.optLong("endTime");
            }
            // Missing keys fall back to the opt defaults, "" for strings and 0 for numbers, so the
            // detail screen always receives a complete object.
            toPlayData.lastProgramId = object.optString("programId");
            toPlayData.enterType = "chatroom";// 消息 聊天室
            // Marks the launch as a join, so the detail screen enters the room instead of only
            // showing it.
            toPlayData.isJoin = true;// 聊天室消息
            toPlayData.roomId = object.optString("roomId");
            toPlayData.programSetId = orderNum;
            toPlayData.lastProgramName = object.optString("programName");// 节目名
            toPlayData.lastProgramUrl = object.optString("url");// 直播串流url
            toPlayData.videoType = booksType;
            // curPosition and datePoint are read as ints, unlike the long start and end times
            // above.
            toPlayData.currentPlayTime = object.optInt("curPosition");
            toPlayData.endWatchTime = object.optInt("datePoint");
            bundle.putSerializable("ToPlayData", toPlayData);
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Started through the application context, so NEW_TASK is needed; CLEAR_TOP brings an
            // existing detail screen to the top with these extras.
            context.getApplicationContext().startActivity(intent);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳点播跳直播跳回看详情界面
     * 
     * @param context
     * @param content
     */
    private static void openCollection(Context context, String content) {

        // Like openChatRoom, but marked as a "collection" entry, with no room id, join flag, URL
        // or play position.
        String booksType = "";

        Intent intent = new Intent(context, TeleplayDetailsActivity.class);
        Bundle bundle = new Bundle();
        ToPlayData toPlayData = new ToPlayData();
        try {
            JSONObject object = new JSONObject(content);
            booksType = object.optString("videoType");
            // "vod" and "watchtv" (any case) set the program set id straight from "pId".
            if (booksType.equalsIgnoreCase("vod")) {// 点播
                booksType = "vod";
                toPlayData.programSetId = object.optString("pId");
            } else if (booksType.equalsIgnoreCase("watchtv")) {

                booksType = "kandian_dianbo";
                toPlayData.programSetId = object.optString("pId");
            } else {
                // Other types get the same channel mapping as openChatRoom. The program name is
                // read only on this branch, so vod and watchtv launches carry none.
                if (booksType.equalsIgnoreCase("replay")) {// 回看
                    booksType = "channel_lookback";
                } else if (booksType.equalsIgnoreCase("live")) {// 直播
                    booksType = "channel_zuixin";
                }
                toPlayData.uuid = object.optString("channelUuid");
                toPlayData.lastProgramName = object.optString("programName");// 节目名
                toPlayData.startTime = object.optLong("startTime");
                toPlayData.endTime = object.optLong("endTime");
            }
            toPlayData.lastProgramId = object.optString("programId");
            // The "collection" enterType lets the detail screen tell a pushed share or gift from a
            // chat-room entry.
            toPlayData.enterType = "collection";// 消息推送
            toPlayData.videoType = booksType;
            bundle.putSerializable("ToPlayData", toPlayData);
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Started through the application context with NEW_TASK and CLEAR_TOP; a payload that
            // does not parse is only logged, and nothing opens.
            context.getApplicationContext().startActivity(intent);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
