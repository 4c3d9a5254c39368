/*
 * Runs a chat panel tied to an XMPP multi-user room: it lists recent chat lines, tracks who is in
 * the room, and shows incoming messages as scrolling on-screen comments. Room callbacks from
 * MucMessageReceiver are turned into Handler messages (64 for chat, 62 for arrivals, 63 for
 * departures), so list and member updates run on the looper that created the handler. The hosting
 * activity must implement ChatCallback and MessageAdapter.OnMentionListener, because onAttach
 * casts it and onCreateView uses those casts to get the danmaku objects. onCreateView then calls
 * updateRoomState, which joins the room and schedules initMembers three seconds later.
 * VoiceUploadCallback hands an upload's result URL back to the handler, which sends it to the room
 * as a JSON voice message, and tapping a voice row plays it with an animated indicator.
 */
package com.zalritix.videoplus.client.screenmoving.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalritix.msg.xmpp.MucMessageReceiver;
import com.zalritix.msg.xmpp.MucRoom;
import com.zalritix.msg.xmpp.VCardManager;
import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.adapter.MessageAdapter;
import com.zalritix.videoplus.client.screenmoving.api.MovingApi;
import com.zalritix.videoplus.client.screenmoving.cache.ScreenMovingCache;
import com.zalritix.videoplus.client.screenmoving.connect.XmppManager;
import com.zalritix.videoplus.client.screenmoving.storage.Prefs;
import com.zalritix.videoplus.client.screenmoving.entity.Devices;
import com.zalritix.videoplus.client.screenmoving.entity.MemberData;
import com.zalritix.videoplus.client.screenmoving.entity.MessageEntity;
import com.zalritix.videoplus.client.screenmoving.entity.User;
import com.zalritix.videoplus.client.screenmoving.exviews.AudioPlayer;
import com.zalritix.videoplus.client.screenmoving.utils.CommonUtil;
import com.zalritix.videoplus.client.screenmoving.utils.MessageSender;
import com.zalritix.videoplus.client.screenmoving.window.TeleplayDetailsActivity;

import cz.msebera.android.httpclient.util.TextUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.BaseDanmaku;

import org.json.JSONException;
import org.json.JSONObject;

import tigase.jaxmpp.core.client.xmpp.modules.vcard.VCard;

public class ChatFragment extends Fragment implements MucMessageReceiver {

    public static final String LOG_TAG = ChatFragment.class.getSimpleName();

    /**
     * Posted by VoiceUploadCallback.onSuccess2. The handler reads obj as the uploaded file's URL
     * and arg2 as the clip length in whole seconds.
     */
    static final int MSG_UPLOAD_SUCCESS = 101;

    /**
     * Posted by onOccpantComes. Its obj is the text "jid|nickname", which the handler splits on
     * the pipe.
     */
    private static final int MSG_ENTER_ROOM = 62;

    private Context context;

    private View rootView;

    private LinearLayout emptyView;

    private TextView addButton;

    private ListView messageList;

    public MessageAdapter messageAdapter;

    /**
     * The hosting activity, cast in onAttach and handed to the MessageAdapter built in
     * onCreateView.
     */
    private MessageAdapter.OnMentionListener adapterCallback;

    /**
     * The hosting activity, cast in onAttach. A host that does not implement ChatCallback fails
     * there with a ClassCastException. It reports member counts, handles invites and supplies the
     * danmaku view, context and parser.
     */
    ChatCallback callback;

    /**
     * Created in onCreateView and capped at 20 entries by appendMessage. The adapter shows this
     * same list, so a row position is also an index into it.
     */
    public List<MessageEntity> messages;

    /**
     * Static, so every instance shares it. Index 0 is a fixed entry with no member id, added when
     * the view is first inflated, which is why counts elsewhere subtract one.
     */
    public static List<MemberData> chatMembers = new ArrayList<MemberData>();

    /**
     * isCreate, isJoin and isFirst are copied from the extras read in updateRoomState. Only
     * isFirst changes behaviour here: it decides whether to join the room.
     */
    public boolean isCreate = false;

    private boolean isJoin = false;

    public boolean isFirst = false;

    private String placeholderText = "";

    public MucRoom chatRoom;

    public String roomId;

    /**
     * The local part of the user's JID, the text before '@', used as this client's nickname when
     * joining.
     */
    private String userName = "";

    /**
     * Re-read from the "castScreenDevice" preference on every received chat message before
     * forwarding it to a cast target.
     */
    private Devices castDevices;

    private IDanmakuView danmakuView;

    private BaseDanmakuParser danmakuParser;

    private DanmakuContext danmakuContext;

    private Prefs preferenceHelper;

    public User user;

    /**
     * The voice bubble whose animation is running, or null when nothing is playing.
     * playingIsMaster decides which resting background it gets back.
     */
    View playingView;

    boolean playingIsMaster = false;

    private Gson gson = new Gson();

    /**
     * Gates only the scrolling comments in case 64. Chat lines are appended to the list whether it
     * is on or off.
     */
    public Boolean danmakuEnabled = true;

    /**
     * The single point where room events reach the views. Each case reads msg.what, and the
     * payload comes from obj, getData() or arg2 depending on the sender.
     */
    public Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            if (msg != null) {
                Bundle bundle;
                switch (msg.what) {
                // obj must be a Bundle laid out like the one built in onMucMessageReceived. It is
                // shown as a user message.
                case 1000:
                    bundle = (Bundle) msg.obj;
                    appendMessage(bundle, false, null);
                    break;

                case MSG_UPLOAD_SUCCESS:
                    String result = (String) msg.obj;
                    int seconds = msg.arg2;
                    Log.e(LOG_TAG, "onMessage() result 上传结果：: " + result);

                    // A blank URL counts as a failed upload. A short toast is shown and
                    // pendingContent is kept.
                    if (CommonUtil.isBlank(result)) {
                        Toast.makeText(context, "语音上传失败", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The keys match the ones onMucMessageReceived reads. The sender's own copy
                    // that comes back from the room is therefore parsed the same way, and its uid
                    // marks it as isMaster.
                    JSONObject object = new JSONObject();
                    try {
                        object.put("icon", user.getFaceImg());
                        object.put("from", user.getNickName());
                        object.put("content", pendingContent);

                        object.put("video_url", result);
                        object.put("seconds", String.valueOf(seconds));
                        // uid is stored as a JSON number. The receiving side reads it with
                        // optString, which gives its decimal text for the comparison with the
                        // current user id.
                        object.put("uid", Long.valueOf(ScreenMovingCache.getInstance().getCurrUserId()));
                        object.put("fromphone", user.getPhoneNo());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Cleared after use so the next voice message does not carry this text. If a
                    // put threw, the partly filled object is still sent.
                    pendingContent = "";

                    // Sent only when updateRoomState obtained a room.
                    if (null != chatRoom) {
                        chatRoom.sendMessage(object.toString());
                    }
                    break;

                case 102:
                    Toast.makeText(context, "语音上传失败", Toast.LENGTH_LONG).show();
                    break;

                case MSG_ENTER_ROOM:
                    // split takes a regex, so the pipe is escaped. Index 0 is the full JID used
                    // for the vCard lookup, and index 1 is the decoded nickname, which also
                    // becomes memberId.
                    String[] occupantTemp = ((String) msg.obj).split("\\|");
                    String arg1Temp = occupantTemp[0];
                    String nickName = "";
                    String icon = "";
                    MemberData mem = new MemberData();
                    VCardManager vCardManager = XmppManager.getInstance().vCardManager;
                    // If the vCard lookup throws, the member is still added with an empty name and
                    // icon.
                    try {
                        VCard vCard = vCardManager.retrieveVCard(arg1Temp);
                        icon = vCard.getPhotoVal();
                        nickName = vCard.getNickName();
                        if (TextUtils.isBlank(nickName)) {
                            if (occupantTemp[1].startsWith("p")) {
                                occupantTemp[1].substring(1);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mem.memberName = nickName;
                    mem.memberAvatar = icon;
                    mem.memberId = occupantTemp[1];

                    Log.i(LOG_TAG, "ENTER_ROOM:" + "---nickName:" + nickName + "---icon:" + icon);

                    // Members are matched by memberId. The fixed first entry has a blank id, so it
                    // never matches.
                    boolean flag = false;
                    for (MemberData memberData : chatMembers) {
                        if (!CommonUtil.isBlank(memberData.memberId)
                                && memberData.memberId.equals(mem.memberId)) {
                            flag = true;
                            break;
                        }
                    }
                    // Only a new arrival is added, counted and announced. The span colours the
                    // name, but appendMessage receives str.toString(), which is plain text.
                    if (!flag) {
                        chatMembers.add(mem);

                        refreshMemberList();
                        SpannableString str = new SpannableString(nickName + " "
                                + getString(R.string.join_chatroom));
                        str.setSpan(new ForegroundColorSpan(getResources().getColor(
                                R.color.channel_background)), 0, nickName.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        appendMessage(new Bundle(), true, str.toString());
                    }

                    break;
                // Departure: obj is "jid|nickname", and the first member whose id equals the
                // nickname part is removed. If none matches, the name stays empty and the
                // announcement line is still appended.
                case 63:
                    String leaveNickName = "";
                    String[] occupantLeaveTemp = ((String) msg.obj).split("\\|");

                    Iterator<MemberData> iterator = chatMembers.iterator();
                    while (iterator.hasNext()) {
                        MemberData member = iterator.next();
                        if (null != occupantLeaveTemp[1]
                                && occupantLeaveTemp[1].equals(member.memberId)) {
                            leaveNickName = member.memberName;
                            iterator.remove();
                            break;
                        }
                    }

                    refreshMemberList();
                    SpannableString str = new SpannableString(leaveNickName + " "
                            + getString(R.string.leave_chatroom));

                    str.setSpan(new ForegroundColorSpan(getResources().getColor(
                            R.color.channel_background)), 0, leaveNickName.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    appendMessage(new Bundle(), true, str.toString());
                    break;

                // Posted by onMucMessageReceived through setData. Messages whose uid is the
                // current user's are neither shown as comments nor appended, so addDanmaku2 always
                // gets false from here.
                case 64:
                    bundle = msg.getData();
                    Boolean isMaster = bundle.getBoolean("isMaster");

                    if (danmakuEnabled && !isMaster) {
                        String danmakuContent = bundle.getString("from") + " : "
                                + bundle.getString("content");

                        addDanmaku2(danmakuContent, bundle.getBoolean("isMaster"));
                    }
                    if (!isMaster) {
                        appendMessage(bundle, false, null);
                    }
                    break;
                }
            }
        };

    };

    /**
     * Text sent along with the next uploaded voice clip in MSG_UPLOAD_SUCCESS, then reset to an
     * empty string.
     */
    public String pendingContent;

    public static List<MemberData> getChatMembers() {
        return chatMembers;
    }

    /**
     * If the list is null, it is rebuilt with only the fixed entry. The empty view is shown while
     * that entry is the only one, and the host gets size minus one. For example, the fixed entry
     * plus two members gives size 3, the empty view hidden and a count of 2.
     */
    public final void refreshMemberList() {
        if (chatMembers == null) {
            chatMembers = new ArrayList<MemberData>();
            MemberData e = new MemberData();
            e.memberAvatar = "2130837906";

            chatMembers.add(e);
        }
        if (chatMembers.size() > 1) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }

        // Needs both callback and emptyView, so it may run only after onAttach and onCreateView.
        callback.onMemberCountChanged(chatMembers.size() - 1);
    }

    /**
     * Implemented by the hosting activity, which onAttach casts to this type.
     */
    public interface ChatCallback {

        void onMemberCountChanged(int size);

        void onInviteClicked(String roomId, List<MemberData> members);

        IDanmakuView getDanmakuView();

        DanmakuContext getDanmakuContext();

        BaseDanmakuParser getDanmakuParser();
    }

    public ChatFragment() {
        preferenceHelper = Prefs.getInstance();
    }

    /**
     * Reads the room flags and id from the intent. The room is looked up and joined only when
     * isFirst is true, but the member scan is scheduled every time.
     */
    public final void updateRoomState(Intent data) {
        // Fills user from the cache when it has not been set yet.
        if (user == null)
            user = ScreenMovingCache.getInstance().getCurrUser();

        try {
            isCreate = data.getBooleanExtra("isCreate", false);
            isJoin = data.getBooleanExtra("isJoin", false);
            isFirst = data.getBooleanExtra("isFirst", false);
            roomId = data.getStringExtra("roomId");

            Log.e(LOG_TAG, "updateChatRoomState() start isJoin == >" + isJoin);
            Log.e(LOG_TAG, "updateChatRoomState() start isCreate == >" + isCreate);
            Log.e(LOG_TAG, "updateChatRoomState() start roomId == >" + roomId);
            Log.e(LOG_TAG, "updateChatRoomState() start isfirst == >" + isFirst);

            if (isFirst) {
                XmppManager xmppManager = XmppManager.getInstance();
                user.getNickName();
                chatRoom = xmppManager.getRoom(roomId);
                if (null != chatRoom) {
                    // The fragment is registered as receiver before join is called. onDestroy
                    // later leaves the room.
                    chatRoom.addReceiver(this);
                    userName = user.getJid();
                    // If the JID has no '@', indexOf returns -1 and substring throws. The outer
                    // catch then shows the init-failed toast.
                    userName = userName.substring(0, userName.indexOf("@"));
                    boolean joinResult = chatRoom.join(userName);

                    Log.e(LOG_TAG, "updateChatRoomState() start join room result =" + joinResult);
                } else {
                    Log.d(LOG_TAG, "room is null");
                    Toast.makeText(context, com.zalritix.videoplus.client.jstp.R.string.chatroom_initdata_failed,
                            Toast.LENGTH_SHORT).show();
                }
            }
            // Runs even when isFirst is false. If chatRoom is null then, the scheduled run fails
            // inside its own catch and still refreshes the count.
            initMembers();
        } catch (Exception e) {
            Log.e(LOG_TAG, "=========initData()=========" + e.getStackTrace());
            Toast.makeText(context, com.zalritix.videoplus.client.jstp.R.string.chatroom_initdata_failed,
                    Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Waits 3000 ms on the handler, then lists the room's nicknames and looks each up as
     * "roomJid/nickname". If a vCard has a blank nickname, a leading 'p' is dropped, so "p123"
     * becomes "123". Duplicate ids are skipped, and the count is refreshed even after an error.
     */
    private void initMembers() {
        handler.postDelayed(new Runnable() {

            @Override
            public final void run() {
                try {
                    Log.i(LOG_TAG, "initMembers---start");
                    List<String> memberNickNames = chatRoom.listMember();
                    if (memberNickNames != null && memberNickNames.size() > 0) {
                        String jid = chatRoom.getJID();
                        for (String nickName : memberNickNames) {
                            // Decodes HTML entities in the nickname, for example "&amp;" to "&",
                            // before it is used as id and lookup key.
                            nickName = Html.fromHtml(nickName).toString();
                            String arg1Temp = jid + "/" + nickName;
                            String memberNickName = "";
                            String icon = "";
                            MemberData mem = new MemberData();
                            VCardManager vCardManager = XmppManager.getInstance().vCardManager;
                            try {

                                VCard vCard = vCardManager.retrieveVCard(arg1Temp);
                                icon = vCard.getPhotoVal();
                                memberNickName = vCard.getNickName();
                                if (TextUtils.isBlank(memberNickName)) {
                                    if (nickName.startsWith("p")) {
                                        memberNickName = nickName.substring(1);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            mem.memberName = memberNickName;
                            mem.memberAvatar = icon;
                            mem.memberId = nickName;

                            Log.i(LOG_TAG, "initMembers---nickName:" + memberNickName + "---icon:"
                                    + icon);

                            boolean flag = false;
                            for (MemberData m : chatMembers) {
                                if (!CommonUtil.isBlank(m.memberId)
                                        && m.memberId.equals(mem.memberId)) {
                                    flag = true;
                                    break;
                                }
                            }
                            if (!flag) {
                                chatMembers.add(mem);
                            }
                        }
                    }

                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                refreshMemberList();
            }
        }, 3000);

    }

    /**
     * User messages take every field from the bundle and leave text null. System lines take no
     * bundle fields and carry only the text argument.
     */
    public final void appendMessage(Bundle bundle, boolean isSystem, String content) {
        MessageEntity messageEntity = new MessageEntity();
        if (!isSystem) {
            messageEntity.nickName = bundle.getString("from");
            messageEntity.avatarUrl = bundle.getString("icon");
            messageEntity.content = bundle.getString("content");
            messageEntity.videoUrl = bundle.getString("video_url");
            messageEntity.seconds = bundle.getString("seconds");
            messageEntity.isMaster = bundle.getBoolean("isMaster");
            messageEntity.userId = bundle.getString("uid");
            messageEntity.fromPhone = bundle.getString("fromphone");
        }
        messageEntity.isSystem = isSystem;
        messageEntity.text = content;

        messages.add(messageEntity);
        // keep only the latest 20 messages
        if (messages.size() > 20) {
            messages.remove(0);
        }

        // The adapter gets the same list again and is told to redraw. The view then scrolls to the
        // last row so the new line is visible.
        messageAdapter.setMessages(messages);
        messageAdapter.notifyDataSetChanged();
        messageList.smoothScrollToPosition(messageList.getCount() - 1);
    }

    /**
     * Builds one scrolling comment that appears 1200 ms after the view's current time; its text
     * size scales with the screen density minus 0.6, times 25. Does nothing without a view
     * or a created item.
     */
    public final void addDanmaku2(String content, Boolean isMaster) {
        Log.d(LOG_TAG, "addDanmaku() start");
        // The factory is called before the null check, so danmakuContext must already be set by
        // onCreateView.
        BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku();

        if (null == danmaku || null == danmakuView) {
            return;
        }

        danmaku.text = content;
        danmaku.padding = 5;
        danmaku.priority = 1;
        danmaku.isLive = true;
        danmaku.time = danmakuView.getCurrentTime() + 1200;
        // Worked example: a density of 2.0 gives 25 × 1.4 = 35, and a density of 3.0 gives 60.
        danmaku.textSize = 25 * (danmakuParser.getDisplayer().getDensity() - 0.6f);
        if (isMaster) {
            danmaku.textColor = getResources().getColor(R.color.blue);
        } else {
            danmaku.textColor = Color.WHITE;
        }
        danmakuView.addDanmaku(danmaku);
        Log.d(LOG_TAG, "addDanmaku() end");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        callback = (ChatCallback) getActivity();
        adapterCallback = (MessageAdapter.OnMentionListener) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        user = ScreenMovingCache.getInstance().getCurrUser();
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_movie_details_chat, null, false);

            View view2 = rootView;
            Log.d(LOG_TAG, "initView() start");
            Log.d(LOG_TAG, "findViewById() start");
            addButton = (TextView) view2.findViewById(R.id.fragment_movie_details_chat_tvadd);
            messageList = (ListView) view2
                    .findViewById(R.id.fragment_movie_details_chat_listview_chattext);
            emptyView = (LinearLayout) view2
                    .findViewById(R.id.fragment_movie_details_chat_null);
            Log.d(LOG_TAG, "findViewById() end");

            Log.d(LOG_TAG, "setListener() start");
            addButton.setOnClickListener(new InviteClickListener(this));

            messageList.setOnItemClickListener(new VoiceItemClickListener(this));

            Log.d(LOG_TAG, "setListener() end");
            // The shared member list is reset with its fixed first entry, which has no id, only
            // when the view is first inflated.
            ChatFragment.chatMembers = new ArrayList<MemberData>();
            MemberData e = new MemberData();
            e.memberAvatar = "2130837906";
            ChatFragment.chatMembers.add(e);
            messageAdapter = new MessageAdapter(this.context, this.adapterCallback);
            messages = new ArrayList<MessageEntity>();
            messageAdapter.setMessages(messages);
            messageList.setAdapter(messageAdapter);
            // Taken from the host after onAttach set callback. addDanmaku2 depends on these three
            // objects.
            danmakuContext = callback.getDanmakuContext();
            danmakuView = callback.getDanmakuView();
            danmakuParser = callback.getDanmakuParser();
            Log.d(LOG_TAG, "initView() end");
            Log.d(LOG_TAG, "initData() start");
            // The arguments are copied into an Intent so updateRoomState can be reused. With no
            // arguments, no room is joined.
            Bundle bundle2 = getArguments();
            if (bundle2 != null) {
                Intent data = new Intent();
                data.putExtra("isCreate", bundle2.getBoolean("isCreate"));
                data.putExtra("isFirst", bundle2.getBoolean("isFirst"));
                data.putExtra("isJoin", bundle2.getBoolean("isJoin"));
                data.putExtra("roomId", bundle2.getString("roomId"));
                updateRoomState(data);
            }
            Log.d(LOG_TAG, "initData() end");
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaves the joined room when the fragment is destroyed. Nothing happens if no room was
        // obtained.
        if (chatRoom != null) {
            chatRoom.leave();
        }
    }

    @Override
    public void onMucMessageReceived(MucRoom room, com.zalritix.msg.xmpp.Message message, String nickname, Date timestamp) {
        try {
            Log.d(LOG_TAG, "onMucMessageReceived()" + "----Message:" + message.toString()
                    + " /r/n String:" + nickname + " /r/n Date:" + timestamp);
            Log.i(LOG_TAG, "message" + message.getBody().toString());
            if (CommonUtil.isJson(message.getBody())) {
                JSONObject object = new JSONObject(message.getBody());
                String icon = object.optString("icon");
                String from = object.optString("from");
                String content = object.optString("content");

                String videoUrl = object.optString("video_url");
                String seconds = object.optString("seconds");

                String uid = object.optString("uid");
                String phoneno = object.optString("fromphone");
                if (TextUtils.isBlank(content)) {
                    return;
                }

                Bundle bundle = new Bundle();

                bundle.putString("icon", icon);
                bundle.putString("from", Html.fromHtml(from).toString());
                bundle.putString("content", content);
                bundle.putString("video_url", videoUrl);
                bundle.putString("seconds", seconds);
                bundle.putString("uid", uid);
                bundle.putString("fromphone", phoneno);

                // isMaster is true when the message's uid equals the current user's id, meaning
                // the message is this user's own echo.
                boolean isMaster = ScreenMovingCache.getInstance().getCurrUserId().equals(uid);
                bundle.putBoolean("isMaster", isMaster);

                Message newMessage = new Message();

                newMessage.what = 64;
                newMessage.setData(bundle);
                handler.sendMessage(newMessage);

                // A message with a non-blank video_url is forwarded as "voice", any other as
                // "text".
                String type = TextUtils.isBlank(videoUrl) ? "text" : "voice";
                String castDevJson = Prefs.getString("castScreenDevice", "");
                castDevices = gson.fromJson(castDevJson, new TypeToken<Devices>() {
                }.getType());

                // Messages are forwarded to the cast target only while the media player fragment
                // reports that it is casting. Own messages are forwarded too, with isMaster set.
                if (TeleplayDetailsActivity.mediaplayerFragment.isCastScreen) {
                    MessageSender.sendDanmuMessage(castDevices, Html.fromHtml(from).toString(),
                            content, type, isMaster);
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

    @Override
    public void onOccpantComes(MucRoom room, String jid, String nickname) {
        Log.i(LOG_TAG, "come " + "arg1:" + jid + "arg2:" + Html.fromHtml(nickname).toString());
        Message message = handler.obtainMessage(MSG_ENTER_ROOM);
        message.obj = jid + "|" + Html.fromHtml(nickname).toString();
        handler.sendMessage(message);
    }

    @Override
    public void onOccpantLeaved(MucRoom room, String jid, String nickname) {
        Log.i(LOG_TAG, "leave " + "arg1" + jid + "arg2" + nickname);
        Message message = handler.obtainMessage(63);
        message.obj = jid + "|" + Html.fromHtml(nickname).toString();
        handler.sendMessage(message);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Hands the room id and the shared member list to the host. The list includes the fixed first
     * entry.
     */
    static final class InviteClickListener
        implements android.view.View.OnClickListener
    {

        InviteClickListener(ChatFragment chatfragment)
        {
            fragment = chatfragment;
        }

        public final void onClick(View view)
        {
            fragment.callback.onInviteClicked(fragment.roomId, ChatFragment.chatMembers);
        }

        final ChatFragment fragment;
    }

    static final class VoiceItemClickListener
        implements android.widget.AdapterView.OnItemClickListener
    {

        VoiceItemClickListener(ChatFragment chatfragment)
        {
            fragment = chatfragment;
        }

        /**
         * Reacts only to rows with a voice URL. Any running indicator is reset first, then the
         * side-specific bubble in the tapped row is animated and the clip is played.
         */
        public final void onItemClick(AdapterView<?> adapterview, View view, int position, long id)
        {
            // position indexes messages directly, because the adapter was given this same list.
            MessageEntity messageentity = fragment.messages.get(position);
            if(CommonUtil.isBlank(messageentity.videoUrl))
                return;
            if(fragment.playingView != null)
            {
                if(fragment.playingIsMaster)
                    fragment.playingView.setBackgroundResource(R.drawable.img_recorder_v_anim3);
                else
                    fragment.playingView.setBackgroundResource(R.drawable.img_recorder_v_anim3_left);
                fragment.playingView = null;
            }
            // Saved so the next tap, or the completion listener, can restore the matching left or
            // right resting image.
            fragment.playingIsMaster = messageentity.isMaster;
            boolean flag;
            if(messageentity.isMaster)
            {
                fragment.playingView = view.findViewById(R.id.fragment_movie_details_chat_item_myself_voice);
                fragment.playingView.setBackgroundResource(R.drawable.animation_list_record_right);
            } else
            {
                fragment.playingView = view.findViewById(R.id.fragment_movie_details_chat_item_other_voice);
                fragment.playingView.setBackgroundResource(R.drawable.animation_list_record_left);
            }
            ((AnimationDrawable)fragment.playingView.getBackground()).start();
            flag = messageentity.isMaster;
            AudioPlayer.play(messageentity.videoUrl, new VoicePlaybackCompletionListener(this, flag));
        }

        final ChatFragment fragment;
    }

    /**
     * When playback ends, puts back the resting image for the side chosen when playback started,
     * then clears playingView.
     */
    static final class VoicePlaybackCompletionListener
        implements android.media.MediaPlayer.OnCompletionListener
    {

        VoicePlaybackCompletionListener(VoiceItemClickListener itemClickListener, boolean flag)
        {
            itemClick = itemClickListener;
            isMaster = flag;
        }

        public final void onCompletion(MediaPlayer mediaplayer)
        {
            if(isMaster)
            {
                itemClick.fragment.playingView.setBackgroundResource(R.drawable.img_recorder_v_anim3);
            } else
            {
                itemClick.fragment.playingView.setBackgroundResource(R.drawable.img_recorder_v_anim3_left);
            }
            itemClick.fragment.playingView = null;
        }

        final VoiceItemClickListener itemClick;
        final boolean isMaster;
    }

    /**
     * Passes an upload's result back to the fragment's handler, so the room send in
     * MSG_UPLOAD_SUCCESS runs on the handler's looper.
     */
    public static final class VoiceUploadCallback implements MovingApi.ResultCallback2 {

        public VoiceUploadCallback(ChatFragment fragment, float duration) {
            this.fragment = fragment;
            this.duration = duration;
        }

        @Override
        public final void onSuccess2(String result) {
            Message message = Message.obtain();
            message.obj = result;
            message.what = ChatFragment.MSG_UPLOAD_SUCCESS;
            // The duration is cut to whole seconds, for example 4.8f becomes 4.
            message.arg2 = (int) duration;
            fragment.handler.sendMessage(message);
        }

        @Override
        public final void onFailure2(String message) {
            Log.d(ChatFragment.LOG_TAG, "uploadFile() first failed.");
            // Posts 102, which shows the long upload-failed toast.
            fragment.handler.sendEmptyMessage(102);
        }

        final ChatFragment fragment;
        final float duration;
    }

}
