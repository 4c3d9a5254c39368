/*
 * Runs a channel's public chat room: it looks up the room id over HTTP, joins the XMPP room and
 * shows incoming text and voice messages in a ListView capped at 200 entries. Messages from other
 * users can also appear as live danmaku over the player and be forwarded to a cast device. XMPP
 * callbacks, HTTP callbacks and a one-minute Timer run off the UI path and only post codes to
 * uiHandler, which does all view updates. The join order is initData (room id lookup), then
 * message 62, then updateChatRoomState2, and it is skipped once onDestroy has set the destroyed
 * flag.
 */
package com.zalritix.videoplus.client.screenmoving.fragments;

import android.content.Context;
import android.media.MediaPlayer;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalritix.msg.xmpp.MucMessageReceiver;
import com.zalritix.msg.xmpp.MucRoom;
import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.adapter.MessageAdapter;
import com.zalritix.videoplus.client.screenmoving.api.MovingApi;
import com.zalritix.videoplus.client.screenmoving.base.ViewPlusApplication;
import com.zalritix.videoplus.client.screenmoving.cache.ScreenMovingCache;
import com.zalritix.videoplus.client.screenmoving.connect.XmppManager;
import com.zalritix.videoplus.client.screenmoving.entity.Devices;
import com.zalritix.videoplus.client.screenmoving.entity.MessageEntity;
import com.zalritix.videoplus.client.screenmoving.entity.User;
import com.zalritix.videoplus.client.screenmoving.exviews.AudioPlayer;
import com.zalritix.videoplus.client.screenmoving.storage.Prefs;
import com.zalritix.videoplus.client.screenmoving.utils.CommonUtil;
import com.zalritix.videoplus.client.screenmoving.utils.MessageSender;
import com.zalritix.videoplus.client.screenmoving.window.TeleplayDetailsActivity;

import cz.msebera.android.httpclient.util.TextUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.BaseDanmaku;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 默认聊天室
 */
public class ChatPublicFragment extends Fragment implements MucMessageReceiver {
    public static final String LOG_TAG = ChatPublicFragment.class.getSimpleName();

    private TextView onlineCountText;
    private ListView chatListView;

    private MessageAdapter chatAdapter;
    View playingVoiceView;
    /**
     * Records which side (own or other) the currently animated voice icon belongs to, so the next
     * click can reset it to the matching static drawable.
     */
    boolean lastVoiceIsMaster = false;

    /**
     * This list is handed to chatAdapter, so it is the adapter's data: addMessage appends to it
     * and item clicks index into it by list position.
     */
    List<MessageEntity> messages;

    Context context;

    private BaseDanmakuParser danmakuParser;

    private String lastText = "";
    private String userName = "";
    /**
     * Changed by occupant join and leave events and overwritten by the periodic server count; all
     * writes happen inside uiHandler.
     */
    private volatile int onlineCount = 0;
    private Prefs prefsHelper = Prefs.getInstance();
    /**
     * Stays null until updateChatRoomState2 gets a room from XmppManager; onResume uses null here
     * to decide whether to rejoin.
     */
    public MucRoom mucRoom;
    /**
     * Blank until the getChannelRoom callback fills it in; onResume treats blank as "room id not
     * fetched yet".
     */
    String roomId;
    public User user;
    private Timer refreshTimer;
    private Devices castDevice;
    private Gson gson = new Gson();
    private View rootView;
    /**
     * When false, incoming messages still go to the list but are not drawn as danmaku.
     */
    public Boolean showDanmaku = true;
    private ChatFragment.ChatCallback chatHost;
    private MessageAdapter.OnMentionListener chatAdapterListener;
    /**
     * Set in onDestroy so that a late room id reply (message 62) does not join a room after the
     * fragment is gone.
     */
    private boolean destroyed = false;

    /**
     * The host activity must implement both ChatFragment.ChatCallback and
     * MessageAdapter.OnMentionListener, otherwise these casts throw ClassCastException during
     * attach.
     */
    public void onAttach(Context activity) {
        super.onAttach(activity);
        this.context = activity;
        chatHost = (ChatFragment.ChatCallback) getActivity();
        chatAdapterListener = (MessageAdapter.OnMentionListener) getActivity();
    }

    /**
     * Inflates and initialises the view only once and reuses rootView afterwards, so chat history
     * and listeners survive view recreation; the current user is reloaded on every call.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        user = ScreenMovingCache.getInstance().getCurrUser();

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_movie_details_chat_public, null, false);
            initView(rootView);
        } else {
            // A View can have only one parent, so the cached root is detached from its old
            // container before it is returned to be added again.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    /**
     * Binds the list and the online count label, wires voice playback on item click, and connects
     * the adapter to the messages list. It takes the danmaku context, view and parser from the
     * host callback, and addDanmaku3 depends on these.
     */
    private void initView(View v) {
        Log.d(LOG_TAG, "initView() start");
        Log.d(LOG_TAG, "findViewById() start");
        onlineCountText = (TextView) v.findViewById(R.id.fragment_movie_details_text_chat_onlinefriendnum);
        chatListView = (ListView) v.findViewById(R.id.fragment_movie_details_chat_listview_chattext);
        Log.d(LOG_TAG, "findViewById() end");
        Log.d(LOG_TAG, "setListener() start");

        // Clicking a voice message plays it and animates its icon until playback completes
        chatListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {
                // Positions map directly to indexes in messages because the list has no header
                // rows.
                MessageEntity message = messages.get(position);
                if (!CommonUtil.isBlank(message.videoUrl)) {
                    // Only one voice icon animates at a time: the previous one goes back to its
                    // static drawable, chosen by the side saved in lastVoiceIsMaster.
                    if (playingVoiceView != null) {
                        if (lastVoiceIsMaster) {
                            playingVoiceView.setBackgroundResource(R.drawable.img_recorder_v_anim3);
                        } else {
                            playingVoiceView.setBackgroundResource(R.drawable.img_recorder_v_anim3_left);
                        }
                        playingVoiceView = null;
                    }

                    // Captured as final so the completion listener can choose the right static
                    // drawable after playback ends.
                    final boolean isMaster = message.isMaster;

                    lastVoiceIsMaster = isMaster;

                    if (isMaster) {
                        playingVoiceView = view.findViewById(R.id.fragment_movie_details_chat_item_myself_voice);
                        playingVoiceView.setBackgroundResource(R.drawable.animation_list_record_right);
                    } else {
                        playingVoiceView = view.findViewById(R.id.fragment_movie_details_chat_item_other_voice);
                        playingVoiceView.setBackgroundResource(R.drawable.animation_list_record_left);
                    }

                    ((AnimationDrawable) playingVoiceView.getBackground()).start();

                    // The cast to AnimationDrawable on the line above only works because the
                    // animation_list_record_* backgrounds are animation-list drawables.
                    AudioPlayer.play(message.videoUrl,new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // On completion, whichever view playingVoiceView holds at that moment
                            // is reset using the side captured at click time, and then the field
                            // is cleared.
                            if (isMaster) {
                                playingVoiceView.setBackgroundResource(R.drawable.img_recorder_v_anim3);
                            } else {
                                playingVoiceView.setBackgroundResource(R.drawable.img_recorder_v_anim3_left);
                            }
                            playingVoiceView = null;
                        }
                    });
                }
            }
        });

        Log.d(LOG_TAG, "setListener() end");

        // The same list instance is passed to the adapter, so later changes only need
        // notifyDataSetChanged.
        chatAdapter = new MessageAdapter(context, chatAdapterListener);
        messages = new ArrayList<MessageEntity>();
        chatAdapter.setMessages(messages);
        chatListView.setAdapter(chatAdapter);
        // Any of these may be null; addDanmaku3 checks for that and then skips drawing.
        danmakuContext = chatHost.getDanmakuContext();
        danmakuView = chatHost.getDanmakuView();
        danmakuParser = chatHost.getDanmakuParser();

        Log.d(LOG_TAG, "initView() end");
    }


    /**
     * Leaves the XMPP room and stops the count timer, so the fragment no longer receives room
     * traffic or polls the server.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set before the cleanup so that a message 62 already queued will see it and not rejoin.
        destroyed = true;
        if (mucRoom != null) {
            mucRoom.leave();
        }
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    /**
     * Runs on the XMPP callback thread. It parses the JSON message body and hands results to
     * uiHandler as message 5 (own message blocked) or 64 (show it). For shown messages it also
     * forwards a danmu to the cast device when casting is on. Any parse or runtime error is logged
     * and the message is dropped.
     */
    @Override
    public void onMucMessageReceived(MucRoom room, com.zalritix.msg.xmpp.Message chatMessage, String nickname, Date timestamp) {
        String icon;
        String from;
        String content;
        String seconds;
        String uid;
        String fromPhone;
        String video_url;
        try {
            printLog(chatMessage, nickname, timestamp);
            Log.i(LOG_TAG, "message" + chatMessage.getBody().toString());
            JSONObject message = new JSONObject(chatMessage.getBody());
            icon = message.optString("icon");
            from = message.optString("from");
            content = message.optString("content");
            video_url = message.optString("video_url");
            seconds = message.optString("seconds");
            uid = message.optString("uid");
            fromPhone = message.optString("fromphone");

            Log.i(LOG_TAG, "uid:" + uid);
            // Messages with blank content are ignored entirely, including voice messages whose
            // content field is empty.
            if (!TextUtils.isBlank(content)) {
                Bundle data = new Bundle();
                data.putString("icon", icon);
                data.putString("from", Html.fromHtml(from).toString());
                data.putString("content", content);
                data.putString("video_url", video_url);
                data.putString("seconds", seconds);
                data.putString("uid", uid);
                data.putString("fromphone", fromPhone);
                // A message counts as the user's own when its uid string equals the current user
                // id; for example uid "42" with current id "42" gives true.
                boolean isMaster = ScreenMovingCache.getInstance().getCurrUserId().equals(uid);
                data.putBoolean("isMaster", isMaster);
                // A message with a sensitive word is never shown; only its sender gets the warning
                // toast (message 5), and other users see nothing.
                if (ViewPlusApplication.getInstance().wordFilter.containsSensitive(content)){
                    if (isMaster){
                        Message msg = new Message();
                        msg.what = 5;
                        uiHandler.sendMessage(msg);
                    }
                }else {
                    Message msg = new Message();
                    msg.what = 64;
                    msg.setData(data);
                    uiHandler.sendMessage(msg);

                    // The danmu type is "voice" whenever a video_url is present, otherwise "text".
                    String type = TextUtils.isBlank(video_url)?"text":"voice";
                    String deviceJson = Prefs.getString("castScreenDevice","");
                    castDevice = this.gson.fromJson(deviceJson,new TypeToken<Devices>(){}.getType());
                    // The cast device is decoded from the stored castScreenDevice JSON on every
                    // message, but a danmu is sent only while the media player fragment is
                    // casting.
                    if(TeleplayDetailsActivity.mediaplayerFragment.isCastScreen) {
                        MessageSender.sendDanmuMessage(castDevice, Html.fromHtml(from).toString(), content, type,
                                isMaster);
                    }
                }
            }
        } catch (JSONException e) {
            Log.e(LOG_TAG, "=========onMucMessageReceived()=========" + e.getLocalizedMessage());
            e.printStackTrace();
        } catch (Exception e) {
            Log.e(LOG_TAG, "=========onMucMessageReceived()=========" + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * Runs off the UI thread; message 0 makes the handler add one to the online count. The
     * "jid|nickname" payload in obj is not read by the handler.
     */
    @Override
    public void onOccpantComes(MucRoom room, String jid, String nickname) {
        Log.i(LOG_TAG, "come arg1" + jid + "arg2" + Html.fromHtml(nickname).toString());
        Message msg = uiHandler.obtainMessage(0);
        msg.obj = jid + "|" + Html.fromHtml(nickname).toString();
        uiHandler.sendMessage(msg);
    }

    /**
     * Posts message 1, which lowers the online count but never below zero.
     */
    @Override
    public void onOccpantLeaved(MucRoom room, String jid, String nickname) {
        Log.i(LOG_TAG, "leave arg1" + jid + "arg2" + nickname);
        Message msg = uiHandler.obtainMessage(1);
        msg.obj = jid + "|" + Html.fromHtml(nickname).toString();
        uiHandler.sendMessage(msg);
    }

    private void printLog(com.zalritix.msg.xmpp.Message chatMessage, String nickname, Date timestamp) {
        Log.d(LOG_TAG, "onMucMessageReceived()----Message:" + chatMessage.toString() + " /r/n String:" + nickname + " /r/n Date:"
                + timestamp);
    }


    /**
     * On the first resume roomId is blank, so initData fetches it and the join follows through
     * message 62. On a later resume with a known room but no mucRoom, it rejoins directly. When
     * both are set, nothing happens.
     */
    public void onResume() {
        super.onResume();
        if (null == mucRoom && !CommonUtil.isBlank(roomId)) {
            updateChatRoomState2();
        }
        if (CommonUtil.isBlank(roomId)) {
            initData();
        }

    }


    /**
     * Asks the server for the room of the channel named by the channelUuid argument. The result
     * arrives asynchronously and is passed to the UI thread as message 62.
     */
    private void initData() {
        Log.d(LOG_TAG, "initData() start");
        Bundle bundle = getArguments();
        String channelCerial = "";
        // A channelUuid key that is present but blank stops the lookup; if there are no arguments
        // or no such key, the request is sent with an empty channel string.
        if (bundle != null && bundle.containsKey("channelUuid")) {
            channelCerial = bundle.getString("channelUuid");
            if (CommonUtil.isBlank(channelCerial)) {
                return;
            }
        }
        MovingApi.getChannelRoom(context, new MovingApi.ResultCallback2() {
            @Override
            public void onSuccess2(String result) {
                Log.d(LOG_TAG, "initData()------onSuccess()------start");
                Log.d(LOG_TAG, "initData()------onSuccess()------result:" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // roomId is written on the callback thread before the message is posted, so
                    // the handler's join sees the new value.
                    roomId = jsonObject.optString("roomId");
                    Message msg = uiHandler.obtainMessage(62);
                    msg.obj = roomId;
                    uiHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d(LOG_TAG, "initData()------onSuccess()------end");
            }

            @Override
            public void onFailure2(String result) {
                Log.d(LOG_TAG, "initData()------onFailure()------start");
                Log.d(LOG_TAG, "initData()------onFailure()------result:" + result);
                Log.d(LOG_TAG, "initData()------onFailure()------end");
            }
        }, ScreenMovingCache.getInstance().getCurrUserId(), channelCerial);
        Log.d(LOG_TAG, "initData() end");
    }

    /**
     * A Handler made with no Looper argument is bound to the looper of the thread that constructs
     * the fragment; every background callback posts here so that views are touched only on that
     * thread.
     */
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                switch (msg.what) {
                    // An occupant joined: the count goes up by one before it is shown.
                    case 0:
                        onlineCountText.setText("在线用户" + ++onlineCount
                                + "人");
                        break;
                    case 1:
                        // An occupant left: the check keeps the shown count from going negative.
                        if (onlineCount > 0) {
                            onlineCountText.setText("在线用户" + --onlineCount
                                    + "人");
                        }
                        break;

                    // Adds a message Bundle built elsewhere directly to the list, with no danmaku
                    // and no filtering.
                    case 1000:
                        Bundle data = (Bundle) msg.obj;

                        addMessage(data);
                        break;
                    case 101:
                        // Voice file uploaded: broadcast its URL to the room
                        String result = (String) msg.obj;
                        Log.e(LOG_TAG, "onMessage() result 上传结果：: " + result);
                        if (CommonUtil.isBlank(result)) {
                            Toast.makeText(context, "语音上传失败", Toast.LENGTH_SHORT).show();
                        } else {
                            // arg2 carries the recording length in whole seconds, set by
                            // VoiceUploadCallback.
                            int seconds = msg.arg2;

                                    JSONObject object = new JSONObject();
                                    try {
                                        object.put("icon", user.getFaceImg());
                                        object.put("from", user.getNickName());
                                        // Any text waiting in pendingContent is attached to the
                                        // voice message, then cleared, so it is sent with only one
                                        // upload.
                                        object.put("content", pendingContent);
                                        object.put("video_url", result);
                                        object.put("seconds", String.valueOf(seconds));
                                        object.put("uid", Long.valueOf(ScreenMovingCache.getInstance().getCurrUserId()));
                                        object.put("fromphone", user.getPhoneNo());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    pendingContent = "";

                            // With no joined room the upload result is dropped silently after
                            // pendingContent has already been cleared.
                            if (mucRoom != null) {
                                mucRoom.sendMessage(object.toString());
                            }

                        }
                        break;
                    case 102:
                        Toast.makeText(context, "语音上传失败", Toast.LENGTH_LONG).show();
                        break;
                    // Echoes of the user's own messages are skipped both as danmaku and in the
                    // list; only other users' messages reach addDanmaku3 and addMessage.
                    case 64:
                        Bundle bundle = msg.getData();
                        Boolean isMaster = bundle.getBoolean("isMaster");
                        if (showDanmaku && !isMaster){
                            ChatPublicFragment.this.addDanmaku3(bundle.getString("from") + " : " + bundle.getString("content"),
                                    Boolean.valueOf(bundle.getBoolean("isMaster")));
                        }
                        if (!isMaster){
                            addMessage(bundle);
                        }
                        break;
                    // Server count from the timer poll: a value of 0 or less, including a missing
                    // onlineNum which optInt returns as 0, is shown as 1, since the current user
                    // is in the room.
                    case 3:
                        onlineCount = msg.arg1;
                        if (onlineCount <= 0) {
                            onlineCount = 1;
                        }
                        onlineCountText.setText("在线用户" + onlineCount
                                + "人");
                        break;
                    // The room id has arrived; join only if onDestroy has not run.
                    case 62:
                        if (!destroyed) {
                            updateChatRoomState2();
                        }
                        break;
                   // Shown only to the sender of a message the word filter blocked.
                   case 5:
                        Toast.makeText(getActivity(), R.string.message_hascencorword, Toast.LENGTH_LONG).show();
                       break;

                    default:
                        break;
                }
            }
        }
    };

    /**
     * Text to be sent with the next uploaded voice message; message 101 reads it and then resets
     * it to an empty string.
     */
    public String pendingContent;
    private IDanmakuView danmakuView;
    private DanmakuContext danmakuContext;

    /**
     * Joins roomId under the user part of the user's jid and registers this fragment as the room's
     * receiver. It then replaces any existing refresh timer with one that polls the online count.
     * If any step throws, the error is logged and a failure toast is shown.
     */
    public void updateChatRoomState2() {
        if (null == user) {
            user = ScreenMovingCache.getInstance().getCurrUser();
        }
        try {
            Log.e(LOG_TAG, "updateChatRoomState() start" + " roomId == >" + roomId);
            XmppManager xmppManager = XmppManager.getInstance();
            user.getNickName();
            // If no room is returned, userName keeps its old value and the substring or join call
            // below throws, which ends in the catch block's toast.
            mucRoom = xmppManager.getMucRoom(roomId);
            if (null != mucRoom) {
                mucRoom.addReceiver(this);
                userName = user.getJid();
            }
            userName = userName.substring(0, userName.indexOf("@"));
            boolean result = mucRoom.join(userName);

            final String roomNo = roomId;
            // Cancelling first ensures that repeated joins leave only one polling timer running.
            if (refreshTimer != null) {
                refreshTimer.cancel();
            }
            // Refresh the online user count once a minute
            refreshTimer = new Timer();
            // The first poll runs 100 ms after scheduling and then every 60 000 ms, on the Timer's
            // own thread, so results go back through uiHandler.
            refreshTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    MovingApi.queryRoomNums2(context, new MovingApi.ResultCallback2() {
                        @Override
                        public void onSuccess2(String result) {
                            Log.d(LOG_TAG, "timertask------onSuccess()------start");
                            Log.d(LOG_TAG, "timertask------onSuccess()------result:" + result);
                            if (!CommonUtil.isBlank(result)) {
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    if (jsonObject.has("code")) {
                                        String code = jsonObject.optString("code");
                                        // Only a reply whose code is "0" (compared without case)
                                        // updates the count; other replies and bad JSON leave the
                                        // shown number unchanged.
                                        if (!CommonUtil.isBlank(code) && code.equalsIgnoreCase("0")) {
                                            Message msg = uiHandler.obtainMessage(3);
                                            // The count comes from onlineNum and is clamped to at
                                            // least 1 in message 3.
                                            msg.arg1 = jsonObject.optInt("onlineNum");
                                            uiHandler.sendMessage(msg);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                Log.d(LOG_TAG, "timertask------onSuccess()------end");
                            }
                        }

                        @Override
                        public void onFailure2(String result) {
                            Log.d(LOG_TAG, "timertask------onFailure()------start");
                            Log.d(LOG_TAG, "timertask------onFailure()------result:" + result);
                            Log.d(LOG_TAG, "timertask------onFailure()------end");
                        }
                    }, roomNo, ScreenMovingCache.getInstance().getCurrUserId());
                }
            }, 100, 60 * 1000);
            Log.e(LOG_TAG, "updateChatRoomState() start join room result =" + result);
        } catch (Exception e) {
            // The log tag names initData, but this failure comes from joining the room or starting
            // the timer.
            Log.e(LOG_TAG, "=========initData()=========" + e.getStackTrace());
            Toast.makeText(context, R.string.chatroom_initdata_failed, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }

    /**
     * Turns a message Bundle into a MessageEntity, appends it, refreshes the adapter and scrolls
     * to the newest row. Must run on the UI thread because it changes the adapter's data and the
     * list view.
     */
    public void addMessage(Bundle data) {
        MessageEntity messageEntity = new MessageEntity();
        messageEntity.nickName = data.getString("from");
        messageEntity.avatarUrl = data.getString("icon");
        messageEntity.content = data.getString("content");
        messageEntity.videoUrl = data.getString("video_url");
        messageEntity.seconds = data.getString("seconds");
        messageEntity.isMaster = data.getBoolean("isMaster");
        messageEntity.userId = data.getString("uid");
        messageEntity.fromPhone = data.getString("fromphone");
        messages.add(messageEntity);
        // Keeps at most 200 messages: adding the 201st removes index 0, the oldest one.
        if (messages.size() > 200) {
            messages.remove(0);
        }
        chatAdapter.setMessages(messages);
        chatAdapter.notifyDataSetChanged();
        // Scrolls to the last row, which is the message just added.
        chatListView.smoothScrollToPosition(chatListView.getCount() - 1);
    }


    /**
     * Adds one live danmaku to the player overlay and does nothing if the host gave no context,
     * parser or view, or if the factory returns no danmaku.
     */
    public void addDanmaku3(String str, Boolean isMaster) {
        Log.d(LOG_TAG, "addDanmaku() start" + str);
        // These come from the host in initView and may be null when the host has no danmaku
        // overlay.
        if (danmakuContext == null || danmakuParser == null) {
            return;
        }
        BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku();
        if (danmaku == null || danmakuView == null) {
            return;
        }
        Log.d(LOG_TAG, "addDanmaku()" + str);

        danmaku.text = str;
        danmaku.padding = 5;
        danmaku.priority = 1;

        danmaku.isLive = true;
        // Scheduled 1200 units after the view's current time so that it is drawn just ahead of
        // playback rather than at a time already passed.
        danmaku.time = danmakuView.getCurrentTime() + 1200;
        // Text size grows with the screen density: 25 × (density − 0.6), so a density of 1.6
        // gives 25.
        danmaku.textSize = 25 * (danmakuParser.getDisplayer().getDensity()
                - 0.6f);

        // Own messages are drawn in the app's blue color; others in opaque white.
        danmaku.textColor = isMaster?getResources().getColor(R.color.blue):Color.WHITE;

        danmakuView.addDanmaku(danmaku);

        Log.d(LOG_TAG, "addDanmaku() end");
    }

    /**
     * Upload callback for a recorded voice clip; it holds the fragment only to reach uiHandler, so
     * results are handled on the UI thread as message 101 or 102.
     */
    public static final class VoiceUploadCallback implements MovingApi.ResultCallback2 {
        final ChatPublicFragment fragment;

        final float seconds;

        /**
         * sec is the recording length; it is stored as a float and cut to whole seconds when the
         * result is posted.
         */
        public VoiceUploadCallback(ChatPublicFragment fragment, float sec) {
            this.fragment = fragment;
            seconds = sec;
        }

        @Override
        public final void onSuccess2(String result) {
            Message msg = Message.obtain();
            msg.obj = result;
            msg.what = 101;
            // The cast drops the fraction, so a 3.7-second clip is sent as 3.
            msg.arg2 = (int) this.seconds;
            this.fragment.uiHandler.sendMessage(msg);
        }

        @Override
        public final void onFailure2(String result) {
            Log.d(ChatPublicFragment.LOG_TAG, "uploadFile() first failed.");
            // Message 102 shows the "voice upload failed" toast; the result text is only logged.
            this.fragment.uiHandler.sendEmptyMessage(102);
        }
    }

}
