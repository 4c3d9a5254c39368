/*
 * Keeps one XMPP session for the signed-in user. startXmpp launches a background worker that waits
 * for network, reads the current user's credentials, logs in and publishes a vCard, and stopXmpp
 * tears the session down. A volatile stop flag and a generation counter let a stop or a newer
 * start retire an older worker. The manager registers itself on each connection for messages,
 * conflicts and disconnects: a conflict stops the session and shows a dialog, a dropped link
 * restarts it, and each message becomes a package-local broadcast or a main-thread ActivityResult,
 * chosen by its type.
 */
package com.zalritix.videoplus.client.screenmoving.connect;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zalritix.msg.xmpp.AbstractXmppConnection;
import com.zalritix.msg.xmpp.ConflictHandler;
import com.zalritix.msg.xmpp.DisconnectedHandler;
import com.zalritix.msg.xmpp.Message;
import com.zalritix.msg.xmpp.MucRoom;
import com.zalritix.msg.xmpp.VCardManager;
import com.zalritix.msg.xmpp.XmppConnection;
import com.zalritix.msg.xmpp.XmppMessageReceiver;
import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.api.ApiUrls;
import com.zalritix.videoplus.client.screenmoving.base.ViewPlusApplication;
import com.zalritix.videoplus.client.screenmoving.cache.ScreenMovingCache;
import com.zalritix.videoplus.client.screenmoving.common.AppConstants;
import com.zalritix.videoplus.client.screenmoving.entity.User;
import com.zalritix.videoplus.client.screenmoving.storage.Prefs;
import com.zalritix.videoplus.client.screenmoving.utils.ActivityResult;
import com.zalritix.videoplus.client.screenmoving.utils.CommonUtil;
import com.zalritix.videoplus.client.screenmoving.utils.MainThreadBus;
import com.zalritix.videoplus.client.screenmoving.utils.NetworkUtils;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.xmpp.modules.vcard.VCard;

public final class XmppManager implements ConflictHandler, DisconnectedHandler, XmppMessageReceiver {
    /**
     * These login fields are overwritten from the current user on every connection attempt the
     * worker makes.
     */
    private String jid;
    private String password;
    private String jidAddr;
    private String nickName;
    private String faceImg;
    private static XmppManager instance = null;
    /**
     * 重连次数
     */
    private int connectCount = 1;

    /**
     * Replaced by the worker on each attempt and set to null by stopXmpp, so readers either check
     * for null or, like createRoom, catch the resulting exception.
     */
    XmppConnection connection;
    /**
     * 用户数据管理
     */
    public VCardManager vCardManager;

    /**
     * xmpp连接是否在进行的标记
     */
    boolean isRunning = false;

    /**
     * Set by stopXmpp and cleared by startXmpp. The worker checks it before each attempt and
     * before installing a connection, and onDisconnect uses it to tell a requested stop from a
     * dropped link.
     */
    private volatile boolean isXmppStopped = false;

    /**
     * Incremented for each worker started, so an older worker can tell it has been replaced.
     */
    private volatile int generation = 0;

    /**
     * Created by onConflict; both click listeners dismiss it, so they depend on onConflict having
     * assigned it first.
     */
    AlertDialog conflictDialog;

    /**
     * Set by onConflict and cleared only by the login-again button; while it is set, canConnect is
     * false and onDisconnect does not reconnect.
     */
    boolean isConflict = false;

    private XmppManager() {
    }

    /**
     * Creates the single instance on the first call and returns that same object on every later
     * call.
     */
    public static XmppManager getInstance() {
        if (instance == null) {
            instance = new XmppManager();
        }
        return instance;
    }

    /**
     * 创建MucRoom
     */
    public final MucRoom createRoom(String roomName) {
        // Returns null instead of throwing when the lookup fails, including when the connection
        // field is still null.
        MucRoom room;
        try {
            Log.i("XmppConnection", " createRoom() start");
            room = connection.getMucRoom(roomName);
        } catch (Exception e) {
            room = null;
            e.printStackTrace();
        }
        return room;
    }

    /**
     * xmpp发送消息
     */
    public final void sendMessage(Message msg) {
        Log.d("XmppConnection", "send message = " + msg.toString());
        // A message sent while disconnected is only logged; it is neither queued nor retried.
        if (connection != null && connection.isConnected()) {
            connection.send(msg);
        } else {
            Log.e("XmppConnection", "send error");
        }
    }

    /**
     * 连接是否为空
     */
    public final boolean isConnectionNull() {
        return connection == null;
    }

    /**
     * 是否已连接
     */
    public final boolean isConnected() {
        return connection == null ? false : connection.isConnected();
    }

    /**
     * 停止xmpp
     */
    public final synchronized void stopXmpp() {
        // Synchronized with startXmpp and with the worker's connection swap, so a stop cannot fall
        // between the worker's check and its assignment.
        Log.d("XmppConnection", "stopXmpp() start");
        // The flag is raised before disconnecting, so onDisconnect, if it is called for this
        // disconnect, sees a requested stop and does not reconnect, and a running worker ends at
        // its next check.
        isXmppStopped = true;
        if (connection != null && connection.isConnected()) {
            connection.disconnect();
        }
        connection = null;
        // Clearing isRunning lets a following startXmpp, as in reconnect, launch a new worker at
        // once.
        isRunning = false;
        Log.d("XmppConnection", "stopXmpp() end");
    }

    /**
     * 开启xmpp
     */
    public final synchronized void startXmpp() {
        // connectCount counts every call, including ones that return early, and it is used only in
        // this log line.
        Log.d("XmppConnection", "startXmpp()" + "------" + connectCount++);
        // 已经在进行不再重复执行
        if (isRunning || (connection != null && connection.isConnected())) {
            return;
        }
        isRunning = true;
        isXmppStopped = false;
        // The worker keeps its own copy of the generation. Example: worker 3 is waiting out a
        // failed login when reconnect starts worker 4; worker 3 sees 3 != 4 at its next check and
        // exits.
        final int gen = ++generation;
        // Announces the start on the main thread before the worker runs, so listeners see it even
        // if the worker later gives up.
        MainThreadBus.getInstance().postOnMainThread(
                new ActivityResult(AppConstants.requestCodeXmppStart, AppConstants.resultCodeXmppStart, null));
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // This loop retries until connected. It waits 10 s while there is no network
                    // and 5 s after a failed login. It leaves early on an empty jid or missing
                    // user, a stop or restart, a successful login, or an interrupt.
                    while (true) {
                        if (isXmppStopped || gen != generation) {
                            return;
                        }
                        // Skips the login and ends the worker when the field already holds a live
                        // connection.
                        if (connection != null && connection.isConnected()) {
                            break;
                        }
                        Log.d("XmppConnection", "startXmpp() start");
                        // The 10 s sleep sits outside the inner try blocks, so an interrupt during
                        // it reaches the outer catch and ends the worker.
                        if (!NetworkUtils.isNetworkAvailable(ViewPlusApplication.getInstance())) {
                            //如果没有网络，则每10秒执行一次
                            Thread.sleep(10 * 1000);
                            continue;
                        }
                        try {
                            // The user is read again on every attempt, so a changed account is
                            // picked up; a null user throws here, and the catch below ends the
                            // worker.
                            User user = ScreenMovingCache.getInstance().getCurrUser();
                            jid = user.getJid();
                            password = user.getXmppCode();
                            jidAddr = user.getJidAddr();
                            faceImg = user.getFaceImg();
                            nickName = user.getNickName();
                            Log.i("XmppConnection", "jid:" + jid);
                            Log.i("XmppConnection", "password:******");
                            Log.i("XmppConnection", "nickName:" + nickName);
                            // With no jid there is nothing to log in with; returning ends the
                            // worker, and the finally block clears isRunning.
                            if (TextUtils.isEmpty(jid)) {
                                return;
                            }

                            // 首先用户输入地址连接Xmpp服务器
                            if (TextUtils.isEmpty(jidAddr)) {
                                // Falls back to the configured message host when the user carries
                                // no server address.
                                jidAddr = ApiUrls.messageHost;
                                Log.d("wangfang",
                                        "URLHelper.xmppAddress:" + jidAddr);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                        try {
                            // This replaces the field on every attempt, unless stopXmpp was called
                            // or a newer worker was started, in which case this worker ends.
                            synchronized (XmppManager.this) {
                                if (isXmppStopped || gen != generation) {
                                    return;
                                }
                                // 5222 is the standard XMPP client port. The assignment happens
                                // inside the lock, so stopXmpp cannot null the field between the
                                // check above and this write.
                                connection = AbstractXmppConnection.getConnection(jidAddr, 5222);
                            }
                            connection.addMessageReceiver(XmppManager.this);
                            connection.setConflictHandler(XmppManager.this);
                            connection.setDisconnectedHandler(XmppManager.this);
                            Log.i("XmppConnection", "address:" + jidAddr);

                            boolean result = false;
                            if (null != connection) {
                                // A connection that is already up is dropped first, so the login
                                // always starts from a disconnected state.
                                if (connection.isConnected()) {
                                    connection.disconnect();
                                }
                                // The resource is the BIMS_DOMAIN preference followed by _phone;
                                // with the default value this gives 110000_1_phone.
                                if (connection.login(jid, password,
                                        Prefs.getString("BIMS_DOMAIN", "110000_1") + "_phone")) {
                                    vCardManager = connection.getvCardManager();
                                    result = true;
                                }
                            }
                            if (result) {
                                Log.i("XmppConnection", "Xmpp Login Success");
                                MsConnectManager.getInstance().startMC2();

                                // Publishes the face image URL and nickname. A publish error is
                                // only logged and does not undo the login.
                                VCard vCard = new VCard();
                                vCard.setPhotoType("URL");
                                vCard.setPhotoVal(faceImg);
                                vCard.setNickName(nickName);
                                try {
                                    vCardManager.publish(vCard);
                                } catch (JaxmppException e) {
                                    e.printStackTrace();
                                }
                                // Success ends the worker, and the finally block clears isRunning;
                                // after that, isConnected keeps startXmpp from launching a second
                                // worker.
                                return;
                            } else {
                                Log.i("XmppConnection", "Xmpp Login failed");
                                // Waits 5 s before the next attempt when the login is rejected.
                                Thread.sleep(5000);
                            }
                        } catch (Exception e) {
                            // Errors from connecting or logging in are logged, and the loop goes
                            // straight to the next pass without the 5 s wait.
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    Log.i("XmppConnection", "xmpp:xmpp dump out Thread");
                    e.printStackTrace();
                } finally {
                    // Only the newest worker may clear isRunning; otherwise an old worker
                    // finishing late would mark a newer worker's run as over.
                    synchronized (XmppManager.this) {
                        if (gen == generation) {
                            isRunning = false;
                        }
                    }
                }
                Log.d("XmppConnection", "startXmpp() end");
            }
        }).start();
    }

    public final void connect() {
        startXmpp();
    }

    /**
     * 断开后重新登录（登录时发布最新的头像和昵称）
     */
    public final void reconnect() {
        // stopXmpp clears isRunning and the connection first, so the following startXmpp never
        // returns early, and its login publishes the vCard again.
        stopXmpp();
        startXmpp();
    }

    public final void disconnect() {
        stopXmpp();
    }

    public final boolean isConnecting() {
        // True only while a worker is trying to connect; it turns false again after a successful
        // login, so it does not mean connected.
        return isRunning;
    }

    public final boolean isDisconnected() {
        return !isRunning && !isConnected();
    }

    /**
     * 有网络且没有登录冲突时可以连接
     */
    public final boolean canConnect() {
        // A login conflict blocks connecting, even with network available, until the user chooses
        // to log in again.
        return !isConflict && NetworkUtils.isNetworkAvailable(ViewPlusApplication.getInstance());
    }

    public final boolean isAvailable() {
        return canConnect();
    }

    public final MucRoom getRoom(String roomName) {
        // getRoom and getMucRoom both delegate to createRoom and return null when it fails.
        return createRoom(roomName);
    }

    public final MucRoom getMucRoom(String roomName) {
        return createRoom(roomName);
    }

    @Override
    public final boolean onConflict() {
        // The flag is set before stopXmpp below, so the disconnect that follows is not answered
        // with an automatic reconnect.
        isConflict = true;
        Log.i("XmppConnection", "onConflict:onConflict");
        // The dialog is built only when the isLogin preference is set, and it uses
        // ViewPlusApplication's current activity as its window context.
        ViewPlusApplication.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Prefs.getBoolean("isLogin", false)) {
                    Context context = ViewPlusApplication.getInstance();
                    AlertDialog.Builder confirmDialog = new AlertDialog.Builder(ViewPlusApplication.getInstance().getCurrentActivity(), R.style.alertdialog_xmpp_msg);
                    confirmDialog.setCancelable(false);
                    View xmppMsgView = LayoutInflater.from(ViewPlusApplication
                            .getInstance().getCurrentActivity()).inflate(
                            R.layout.dialog_xmppmsg, null);
                    TextView enableText = (TextView) xmppMsgView
                            .findViewById(R.id.dialog_xmppmsg_text);
                    User user = ScreenMovingCache.getInstance().getCurrUser();
                    String offLineText = context.getResources().getText(R.string.xmpp_offline).toString();
                    // The greeting uses the nickname when one is set, otherwise the phone number,
                    // and no name at all when there is no current user.
                    enableText.setText(user != null ? !TextUtils.isEmpty(user
                            .getNickName()) ? "亲爱的:" + user.getNickName()
                            + "\n" + offLineText : "亲爱的:" + user.getPhoneNo() + "\n"
                            + offLineText : "亲爱的:" + "\n"
                            + offLineText);
                    // A dialog that is still showing is closed before the field is replaced, so
                    // only the newest dialog stays open.
                    if (conflictDialog != null
                            && conflictDialog.isShowing()) {
                        conflictDialog.dismiss();
                    }
                    conflictDialog = confirmDialog.create();
                    // 退出
                    Button exitApp = (Button) xmppMsgView
                            .findViewById(R.id.dialog_xmppmsg_appoint_button);
                    exitApp.setText(context.getResources().getText(R.string.xmpp_exit));
                    exitApp.requestFocus();
                    exitApp.setOnClickListener(new ExitClickListener(XmppManager.this, context));
                    // 重新登录
                    Button loginAgain = (Button) xmppMsgView
                            .findViewById(R.id.dialog_xmppmsg_refuse_button);
                    loginAgain.setText(context
                            .getResources().getText(
                                    R.string.xmpp_login_again));
                    loginAgain.setOnClickListener(new LoginAgainClickListener(XmppManager.this));
                    if (conflictDialog != null
                            && !conflictDialog.isShowing()) {
                        conflictDialog.show();
                    }
                    // The builder was given no view, so the inflated layout becomes the dialog's
                    // content here, after show().
                    Window window = conflictDialog
                            .getWindow();
                    // 设置窗口的内容页面,dialog_xmppmsg.xml文件中定义view内容
                    window.setContentView(xmppMsgView);
                }
            }
        });
        // Runs at once, before the posted dialog appears, and tears down the session that lost the
        // conflict.
        stopXmpp();
        return false;
    }

    @Override
    public final void onDisconnect() {
        Log.i("XmppConnection", "xmpp:xmpp offLine");
        Log.i("XmppConnection", "xmpp: isRunning:" +
                isRunning + ",isConflict:" + isConflict + ",isXmppStop:" + isXmppStopped);
        // Reconnects only on an unexpected drop: not while a worker runs, not after a conflict and
        // not after stopXmpp. The multi-screen timer is stopped first.
        if (!isRunning && !isConflict && !isXmppStopped) {
            ViewPlusApplication.stopMultiScreenTimer();
            startXmpp();
        }
    }

    @Override
    public final void onMessageReceived(Message message) {
        Log.i("XmppConnection", "lihuaTest:" + message.toString());
        message.getExtensions().get("msgId");
        // Every incoming message, with or without a body, is announced on the main thread before
        // it is dispatched by type.
        MainThreadBus.getInstance().postOnMainThread(
                new ActivityResult(AppConstants.requestCodeXmppMessage, AppConstants.resultCodeXmppMessage, null));
        if (message.getBody() != null) {
            Intent intent = new Intent();
            // Types 6, 5, 8, 7, 11, 26 and 12 map to broadcast actions that carry the body as
            // content; types 21, 22 and 10 act through MsConnectManager or the main-thread bus,
            // and any other type returns without a broadcast.
            if (message.getType() == 6) {
                intent.setAction("com.zalritix.message.mobile.SHARE");
                intent.putExtra("content", message.getBody());
                intent.putExtra("msgId", (String) message.getExtensions().get("msgId"));
            } else if (message.getType() == 5) {
                intent.setAction("com.zalritix.message.mobile.GUIDES");
                intent.putExtra("content", message.getBody());
            } else if (message.getType() == 8) {
                intent.setAction("com.zalritix.message.mobile.FASTPAPER");
                intent.putExtra("content", message.getBody());
            } else if (message.getType() == 7) {
                intent.putExtra("content", message.getBody());
                intent.setAction("com.zalritix.message.mobile.INVITE");
                intent.putExtra("title", message.getSubject());
                // Invites also carry the sender's uid, jid and nickname, along with the title and
                // content.
                intent.putExtra("fromuid", message.getFrom().getUid());
                intent.putExtra("fromjid", message.getFrom().getJid());
                intent.putExtra(
                        "fromnickname",
                        message.getFrom().getNickname());
                intent.putExtra("msgId", (String) message.getExtensions().get("msgId"));
                Log.i("XmppConnection",
                        "type7" + message.getFrom().getUid()
                                + message.getFrom().getJid()
                                + message.getFrom().getNickname());
            } else if (message.getType() == 11) {
                intent.setAction("com.zalritix.message.mobile.VIDEO");
                intent.putExtra("title", message.getSubject());
                intent.putExtra("content", message.getBody());
                intent.putExtra(
                        "fromnickname",
                        message.getFrom().getNickname());
                intent.putExtra("msgId", (String) message.getExtensions().get("msgId"));
                Log.i("XmppConnection",
                        "type11" + message.getFrom().getUid()
                                + message.getFrom().getJid()
                                + message.getFrom().getNickname());
            } else if (message.getType() == 26) {
                intent.setAction("com.zalritix.message.mobile.PHOTO");
                intent.putExtra("title", message.getSubject());
                intent.putExtra("content", message.getBody());
                intent.putExtra(
                        "fromnickname",
                        message.getFrom().getNickname());
                intent.putExtra("msgId", (String) message.getExtensions().get("msgId"));
                Log.i("XmppConnection",
                        "type26" + message.getFrom().getUid()
                                + message.getFrom().getJid()
                                + message.getFrom().getNickname());
            } else if (message.getType() == 12) {
                intent.setAction("com.zalritix.message.mobile.GIFT");
                intent.putExtra("title", message.getSubject());
                intent.putExtra("content", message.getBody());
            } else if (message.getType() == 21) {
                Log.d("type=21", "nicknamechange start");
                // binarySearch needs sorted input. Example: "x,mc-version64" sorts to
                // ["mc-version64","x"], the entry is found, and fetchDevices is used; without it,
                // fetchDevicesByType is used.
                String disableModules = Prefs
                        .getString("disableModule", "");
                String[] modules = disableModules.split(",");
                Arrays.sort(modules);
                // The blank check covers an empty preference, where split yields a single empty
                // element.
                if (!CommonUtil.isBlank(disableModules)
                        && Arrays.binarySearch(modules, "mc-version64") >= 0) {
                    MsConnectManager.getInstance().fetchDevices(ScreenMovingCache.getInstance().getCurrUserId(), "notified");
                } else {
                    MsConnectManager.getInstance().fetchDevicesByType(ScreenMovingCache.getInstance().getCurrUserId(), "notified");
                }
                MainThreadBus.getInstance().postOnMainThread(
                        new ActivityResult(AppConstants.requestCodeNicknameChange, AppConstants.resultCodeNicknameChange, null));
            } else if (message.getType() == 22) {
                //重新发起识别状态
                MsConnectManager.getInstance();
                MsConnectManager.requestDistrustTvs(ScreenMovingCache.getInstance().getCurrUserId());
            } else if (message.getType() == 10) {
                Log.i("XmppConnection", "createRoom() start");
                JSONObject xmppJson = null;
                try {
                    // The body is JSON with action, stamp, playerType and time. A malformed body
                    // is dropped by the empty catch, so nothing is posted.
                    xmppJson = new JSONObject(message.getBody());
                    String isOntherTerminal = xmppJson.optString("action");
                    // optLong and optString return 0 and an empty string for missing keys, so the
                    // equals calls below never see null.
                    intent.putExtra("stamp", Long.valueOf(xmppJson.optLong("stamp")));
                    String playerType = xmppJson.optString("playerType");
                    // Photo and video players react only to accept and inject. Other players also
                    // handle stop and exit, passing time as mediaStartTime, which is 0 when
                    // absent.
                    if (playerType.equals("photo")
                            || playerType.equals("video")) {
                        if (isOntherTerminal
                                .equals("accept")) {
                            MainThreadBus.getInstance().postOnMainThread(
                                    new ActivityResult(AppConstants.requestCodeCastAccepted, AppConstants.requestCodeCastAcceptedResult, intent));
                        } else if (isOntherTerminal
                                .equals("inject")) {
                            MainThreadBus.getInstance().postOnMainThread(
                                    new ActivityResult(AppConstants.requestCodeCastRejected, AppConstants.requestCodeCastRejectedResult, intent));
                        }

                    } else {
                        if (isOntherTerminal
                                .equals("stop")
                                || isOntherTerminal
                                .equals("exit")) {
                            intent.putExtra(
                                    "mediaStartTime", xmppJson.optInt("time"));
                            MainThreadBus.getInstance().postOnMainThread(
                                    new ActivityResult(AppConstants.requestCodeCastExit, AppConstants.requestCodeCastExitResult, intent));
                        } else if (isOntherTerminal
                                .equals("accept")) {
                            MainThreadBus.getInstance().postOnMainThread(
                                    new ActivityResult(AppConstants.requestCodeCastAccepted, AppConstants.requestCodeCastAcceptedResult, intent));
                        } else if (isOntherTerminal
                                .equals("inject")) {
                            MainThreadBus.getInstance().postOnMainThread(
                                    new ActivityResult(AppConstants.requestCodeCastRejected, AppConstants.requestCodeCastRejectedResult, intent));
                        }
                    }
                } catch (JSONException e) {
                }
            } else {
                return;
            }
            // Delivers the broadcast only to receivers in this app's own package.
            intent.setPackage(ViewPlusApplication.getInstance().getPackageName());
            ViewPlusApplication.getInstance().sendBroadcast(intent);
        } else {
            // A message without a body is only logged, although the ActivityResult above was still
            // posted.
            Log.e("XmppConnection",
                    "Message body is null");
        }
    }
}
