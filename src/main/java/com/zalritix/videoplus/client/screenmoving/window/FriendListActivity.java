/*
 * Shows the signed-in user's friends with live search, pull-to-refresh, navigation to friend
 * details and "watch together" invites. refreshFriends asks ScreenMovingCache for the list, and
 * each cache callback becomes a Message whose arg1 code MessageHandler switches on, so all list
 * and view updates happen in handleMessage. The full list lives in friends and the current search
 * hits in filteredFriends, and the adapter is created lazily on the first data or empty message.
 * Screens started with requestCodeFriendsChange, and results posted on MainThreadBus, both end in
 * onActivityResult, which reloads the list. The bus listener is registered in initView2 and
 * unregistered in onDestroy.
 */
package com.zalritix.videoplus.client.screenmoving.window;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.otto.Subscribe;
import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.adapter.FriendListAdapter;
import com.zalritix.videoplus.client.screenmoving.api.MovingApi;
import com.zalritix.videoplus.client.screenmoving.base.ViewPlusActivity;
import com.zalritix.videoplus.client.screenmoving.cache.ScreenMovingCache;
import com.zalritix.videoplus.client.screenmoving.common.AppConstants;
import com.zalritix.videoplus.client.screenmoving.entity.Friend;
import com.zalritix.videoplus.client.screenmoving.entity.FriendsIsWatchIng;
import com.zalritix.videoplus.client.screenmoving.entity.ToPlayData;
import com.zalritix.videoplus.client.screenmoving.entity.User;
import com.zalritix.videoplus.client.screenmoving.exviews.PopupHelper;
import com.zalritix.videoplus.client.screenmoving.storage.Prefs;
import com.zalritix.videoplus.client.screenmoving.utils.ActivityResult;
import com.zalritix.videoplus.client.screenmoving.utils.CommonUtil;
import com.zalritix.videoplus.client.screenmoving.utils.MainThreadBus;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendListActivity extends ViewPlusActivity implements FriendListAdapter.FriendItemListener {

    static final String TAG = FriendListActivity.class.getSimpleName();
    /**
     * Whether this field is empty decides which list onPositionClick indexes: filteredFriends
     * while text is present, friends otherwise.
     */
    public EditText search;
    private TextView title;
    private ImageView backView;
    private ImageView rightView;
    private  ListView listView;
    private TextView addFriendText;
    private FriendListAdapter adapter;
    SwipeRefreshLayout swipeRefreshLayout;
    ImageView clearButton;
    //显示无好友状态的布局
    LinearLayout hasNoResultLayout;
    /**
     * Read from the cache on every refreshFriends and used later for the invite sender and the
     * watching-info request.
     */
    private User mUser;
    /**
     * Created anew by each invite and dismissed by message 117 or 118 or by onStop.
     */
    private Dialog loadingDialog;

    /**
     * Every callback posts here, so the view changes in handleMessage run on the thread this
     * handler was created on, the activity's main thread.
     */
    final MessageHandler handler = new MessageHandler(this);
    /**
     * Replaced by the list object carried in messages 19 and 20, and cleared by refreshFriends,
     * onActivityResult and message 73.
     */
    List<Friend> friends = new ArrayList<>();

    /**
     * Rebuilt as a new list by every non-empty search; adapter positions match it only while the
     * search text is non-empty.
     */
    private List<Friend> filteredFriends = new ArrayList<>();

    Context context = this;

    // results posted on the bus (AddFriendResultActivity's) take the onActivityResult path
    private Object busListener = new Object() {
        @Subscribe
        public void onActivityResultReceived(ActivityResult event) {
            // Results posted on the bus carry the same request and result codes, so they get the
            // same reload rule as ordinary activity results.
            onActivityResult(event.requestCode, event.resultCode, event.data);
        }
    };

    @Override
    protected final void initView2() {

        super.initView2();
        // Paired with the unregister in onDestroy; a result posted after that is not delivered
        // here.
        MainThreadBus.getInstance().register(busListener);
        setContentView(R.layout.activity_friend_list);

        // The same key is set to 0 before every load: here, before a pull refresh and before a
        // reload in onActivityResult.
        Prefs.putLong2("friendList", 0L);
        title = (TextView) findViewById(R.id.text_title);
        title.setText(getString(R.string.friend_list));
        backView = (ImageView) findViewById(R.id.img_back);
        rightView = (ImageView) findViewById(R.id.img_right);
        rightView.setVisibility(View.VISIBLE);
        rightView.setBackgroundResource(R.drawable.btn_addition);
        listView = (ListView) findViewById(R.id.fragment_personal_list_friendinf);

        search = (EditText) findViewById(R.id.activity_addfriend_edit_frisearch);
        clearButton = (ImageView) findViewById(R.id.activity_friendlist_number_delete);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.fragment_list_friendinf_swiperefreshlayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.blue, R.color.brown);
        hasNoResultLayout = (LinearLayout) findViewById(R.id.friendlist_not_result_layout);
        addFriendText = (TextView) findViewById(R.id.friendlist_none_add);

        // Runs before the listeners below are attached. The adapter is only created when message
        // 19, 20 or 73 arrives, so filterFriends skips a text change before that, and messages 19
        // and 20 apply the search text when they arrive.
        refreshFriends();

        //返回键
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //新增好友
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, AddFriendActivity.class);
                Bundle bundle = new Bundle();
                // Hands the current full list to the add screen; the cast needs the list object to
                // be Serializable. The request code makes the return trigger a reload.
                bundle.putSerializable("friendList", (Serializable) friends);
                intent.putExtras(bundle);
                startActivityForResult(intent, AppConstants.requestCodeFriendsChange);
            }
        });
        //刷新
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull refresh while a search is active is cancelled at once so the filtered
                // view is not replaced; only an empty search reloads.
                if (!TextUtils.isEmpty(search.getText().toString())) {
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    swipeRefreshLayout.setRefreshing(true);
                    Prefs.putLong2("friendList", 0L);
                    refreshFriends();
                }
            }
        });
        //模糊查找
        search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d(TAG, "s=" + s.toString());
                // Filters first, then sets the clear button; an empty text also hides the
                // no-result layout, which filterFriends does as well.
                filterFriends(s.toString());
                if(!TextUtils.isEmpty(search.getText().toString())){
                    clearButton.setVisibility(View.VISIBLE);
                }else {
                    clearButton.setVisibility(View.GONE);
                    hasNoResultLayout.setVisibility(View.GONE);
                }
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Emptying the text fires afterTextChanged, which restores the full list and hides
                // the clear button.
                search.setText("");
                hasNoResultLayout.setVisibility(View.GONE);
                //隐藏软件盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(  search.getWindowToken(), 0);
            }
        });

    }

    final void refreshFriends() {
        // Reads the current user again, so an invite or watching request after this uses the
        // latest cached user.
        mUser = ScreenMovingCache.getInstance().getCurrUser();
        friends.clear();
        requestFriendList();
    }

    private void requestFriendList() {
        // Callback to message mapping: showNoNetwork posts 22, showData 19, showEmpty 73,
        // hideLoading 21, showCache 20; showLoading only logs. The last argument picks whose
        // friends are loaded.
        ScreenMovingCache.getInstance().getFriendList2(context, new ScreenMovingCache.DataCallback() {
            @Override
            public void showNoNetwork() {
                //网络异常，展示网络异常提示
                Message msg = new Message();
                msg.arg1 = 22;
                msg.obj = "网络请求失败!请稍后重试！";
                handler.sendMessage(msg);
            }

            @Override
            public void showData(Object obj) {
                Message msg = new Message();
                msg.arg1 = 19;
                msg.obj = obj;
                handler.sendMessage(msg);
            }

            @Override
            public void showEmpty() {
                //没有好友界面
                Message msg = new Message();
                msg.arg1 = 73;
                handler.sendMessage(msg);
            }

            @Override
            public void showLoading() {
                Log.d(TAG, "cachemanager------getFriendList------noCache");
            }

            @Override
            public void hideLoading() {
                Message msg = new Message();
                msg.arg1 = 21;
                msg.obj = "";
                handler.sendMessage(msg);
            }

            @Override
            public void showCache(Object cachedList) {
                Log.d(TAG, "cachemanager------getFriendList------hasCache");

                Message msg = new Message();
                msg.arg1 = 20;
                msg.obj = cachedList;
                handler.sendMessage(msg);
            }
        }, ScreenMovingCache.getInstance().getCurrUserId());
    }

    @Override
    public final void onPositionClick(final int position) {

        //判断点击的是否是模糊查询的条目
        if (!TextUtils.isEmpty(search.getText().toString())) {
            clearButton.setVisibility(View.VISIBLE);
            // The position is an index into whatever list the adapter holds, so a non-empty search
            // maps it through filteredFriends; with an empty search it maps through friends.
            Friend filteredFriend = filteredFriends.get(position);

            Intent intent = new Intent(context, FriendDataActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("friend", filteredFriend);
            intent.putExtras(bundle);
            // The search is cleared before the detail screen opens, so the full list is already
            // showing when the user comes back; the return then reloads it through
            // onActivityResult.
            search.setText("");
            startActivityForResult(intent, AppConstants.requestCodeFriendsChange);

        } else {
            Friend friend = friends.get(position);
            Intent intent = new Intent(context, FriendDataActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("friend", friend);
            intent.putExtras(bundle);
            search.setText("");
            startActivityForResult(intent, AppConstants.requestCodeFriendsChange);
        }
    }

    @Override
    public final void onFriendClick(Friend friend) {

        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject11 = new JSONObject();
        JSONObject jsonObject21 = new JSONObject();
        JSONArray jsonArray = new JSONArray();

        try {
            // The sender uid goes in as a Long, while the receiver uid below goes in as a string.
            jsonObject11.put("uid", Long.valueOf(ScreenMovingCache.getInstance().getCurrUserId()));
            if(!TextUtils.isEmpty(mUser.getNickName())) {
                // The nickname falls back to the phone number when empty; the + "" turns a null
                // value into the text null.
                jsonObject11.put("nickname", mUser.getNickName() + "");
            }else {
                jsonObject11.put("nickname", mUser.getPhoneNo() + "");
            }
            jsonObject11.put("jid", mUser.getJid() + "");
            jsonObject21.put("uid", friend.getFriend_uid() + "");
            // The friend's nickname is tested with CommonUtil.isBlank and the user's with
            // TextUtils.isEmpty, so the two fallbacks can decide differently for whitespace-only
            // names.
            if(!CommonUtil.isBlank(friend.getNickName()) ) {
                jsonObject21.put("nickname", friend.getNickName() + "");
            }else {
                jsonObject21.put("nickname", friend.getPhoneNumber() + "");
            }

            jsonObject21.put("jid", friend.getJid() + "");
            // The receiver array always has exactly one entry, the clicked friend.
            jsonArray.put(jsonObject21);

            jsonObject.put("from", jsonObject11);
            jsonObject.put("to", jsonArray);
            jsonObject.put("type", "7");
            String str = mUser.getNickName() + "想加入和你一起看";
            jsonObject.put("title", str + "");
            jsonObject.put("summary", str + "");
            JSONObject contentObject = new JSONObject();
            contentObject.put("stype", "noti");
            contentObject.put("content", str);
            // The content field holds the nested object serialized as a string, not as a JSON
            // object.
            jsonObject.put("content", contentObject.toString());
            jsonObject.put("ext", "0");
            jsonObject.put("expired", "");

        } catch (JSONException e) {
            // After a JSONException the partly built object is still sent below.
            e.printStackTrace();
        }
        LayoutInflater inflater = LayoutInflater.from(this);

        View loadingView = inflater.inflate(R.layout.popupwindow_castscreen_loading, null);

        TextView text = (TextView) loadingView.findViewById(R.id.popupwindow_castscreen_loading_text);
        text.setText(getResources().getText(R.string.applying).toString());

        ImageView img = (ImageView) loadingView.findViewById(R.id.popupwindow_castscreen_loading_img);
        // The cast depends on the image background in this layout being an animation list.
        final AnimationDrawable ad = (AnimationDrawable) img.getBackground();
        ad.start();

        // 使用builder创建出对象
        loadingDialog = new AlertDialog.Builder(context, R.style.alertdialog_loading).create();
        //无论是AlertDialog.Builder创建对话框对象还是Dialog创建对话框对象，都需要调用show()才能将对话框显示出来
        loadingDialog.setCancelable(true);
        // Back can cancel the dialog, a touch outside cannot.
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        // The window content is replaced after show(), so the loading view is what appears instead
        // of the dialog's own layout.
        loadingDialog.getWindow().setContentView(loadingView);

        MovingApi.sendInviteMessage2(context, jsonObject, new MovingApi.ResultCallback2() {
            @Override
            public void onSuccess2(String result) {
                // 30秒后若提示框仍在显示则视为超时
                Message msg = new Message();
                msg.arg1 = 117;
                // Success does not dismiss the dialog; message 117 checks 30 000 ms later whether
                // it is still showing. If it was dismissed in between (for example by onStop), 117
                // does nothing.
                handler.sendMessageDelayed(msg, 1000 * 30);

            }

            @Override
            public void onFailure2(String result) {
                Message msg = new Message();
                msg.arg1 = 118;
                // Failure posts 118 at once, which only dismisses the dialog, with no toast.
                handler.sendMessage(msg);

            }
        });
    }

    @Override
    public final void onWatchingClick(FriendsIsWatchIng friendsIsWatchIng) {

        Intent intent = new Intent(context, TeleplayDetailsActivity.class);
        ToPlayData data = new ToPlayData();
        data.enterType = "collection";
        data.businessType = friendsIsWatchIng.getBusinessType();
        data.playType = friendsIsWatchIng.getPlayType();
        // A "vod" business type sets only videoType and programSetId. Any other business type maps
        // playType: live becomes channel_zuixin, replay becomes channel_lookback, vod becomes
        // kandian_dianbo. Any other playType leaves videoType unset.
        if (friendsIsWatchIng.getBusinessType().equals("vod")) {
            data.videoType = "vod";
            data.programSetId = friendsIsWatchIng.getObjectId();

        } else {
            if (friendsIsWatchIng.getPlayType().equals("live")) {
                data.videoType = "channel_zuixin";
            } else if (friendsIsWatchIng.getPlayType().equals("replay")) {
                data.videoType = "channel_lookback";
            } else if (friendsIsWatchIng.getPlayType().equals("vod")) {
                data.videoType = "kandian_dianbo";
                data.programSetId = friendsIsWatchIng.getObjectId();
                data.lastProgramId = friendsIsWatchIng.getLastProgramId();

            }

            // These four fields are set for every non-vod business type, whichever playType branch
            // ran.
            data.uuid = friendsIsWatchIng.getObjectId();
            data.lastProgramName = friendsIsWatchIng.getLastProgramName();
            data.startTime = friendsIsWatchIng.getStartTime();
            data.endTime = friendsIsWatchIng.getEndTime();

        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("ToPlayData", data);
        intent.putExtras(bundle);
        startActivity(intent);
    }


    /**
     * 根据输入的字符串查找好友
     */
    public final void filterFriends(String text) {


        //用上次刷新好友的状态查询
        if (adapter == null) {
            // Before message 19, 20 or 73 creates the adapter there is nothing to filter; those
            // messages apply the search themselves.
            return;
        }

        if (text.isEmpty()) {
            if (friends != null) {
                // An empty search shows the full list again and hides the no-result layout.
                adapter.setFriends(friends);
                hasNoResultLayout.setVisibility(View.GONE);

            }
        } else {
            filteredFriends = new ArrayList<Friend>();
            for (int i = 0; i < friends.size(); i++) {
                // Name and nickname match the text as typed or in upper case, and the phone number
                // only as typed. For example "ab" matches a name containing "ab" or "AB" but not
                // one containing only "Ab".
                if (friends.get(i).getName().contains(text) ||
                        friends.get(i).getName().contains(text.toUpperCase() ) ||
                        friends.get(i).getNickName().contains(text) ||
                        friends.get(i).getNickName().contains(text.toUpperCase() ) ||
                        friends.get(i).getPhoneNumber().contains(text)) {
                    filteredFriends.add(friends.get(i));
                }

            }
            // The no-result layout is shown only for a non-empty search with zero hits.
            if (filteredFriends.isEmpty()) {
                //显示没数据的控件
                hasNoResultLayout.setVisibility(View.VISIBLE);
            } else {
                hasNoResultLayout.setVisibility(View.GONE);
            }
            adapter.setFriends(filteredFriends);
        }
        // Runs for both branches, so the list redraws whichever list the adapter now holds.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result from a screen opened with requestCodeFriendsChange, or any resultCodeFriendsChange, reloads the
        // list, even when the screen was only closed with back.
        if (requestCode == AppConstants.requestCodeFriendsChange || resultCode == AppConstants.resultCodeFriendsChange) {
            // refreshFriends clears the list again and reloads the current user before requesting.
            friends.clear();
            Prefs.putLong2("friendList", 0L);
            refreshFriends();
        }

    }

    final class MessageHandler extends Handler {

        /**
         * Lets handleMessage skip messages that arrive after the activity has been collected.
         */
        WeakReference<Activity> mActivityRef;


        MessageHandler(Activity activity) {
            mActivityRef = new WeakReference<>(activity);
        }

        @Override
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            Activity theActivity = mActivityRef.get();
            if (theActivity == null) {
                return;
            }
            // The switch dispatches on arg1, never on what; obj carries the payload or the toast
            // text.
            switch (message.arg1) {
                case 19:
                    //获取到数据
                    swipeRefreshLayout.setRefreshing(false);
                    PopupHelper.dismissPopupWindow2();
                    hasNoResultLayout.setVisibility(View.GONE);
                    // Server data. The list object from the message replaces friends, and the
                    // current search text is applied before the adapter is attached, so a query
                    // typed during loading stays filtered.
                    friends = (List<Friend>) message.obj;
                    if (adapter == null) {
                        adapter = new FriendListAdapter(context, FriendListActivity.this);
                    }
                    filterFriends(search.getText().toString());
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    //获取到好友列表后获取好友的正在看信息
                    MovingApi.getFriendsWatching(context, new MovingApi.ResultCallback2() {
                        @Override
                        public void onSuccess2(String s) {
                            if (!ScreenMovingCache.getInstance().friendsWatching.isEmpty()) {
                                Message msg = new Message();
                                msg.arg1 = 18;
                                msg.obj = "操作成功";
                                handler.sendMessage(msg);
                            }
                        }

                        @Override
                        public void onFailure2(String s) {
                        }
                    }, Long.valueOf(mUser.getUid()), friends);
                    break;
                case 18:
                    //刷新列表
                    swipeRefreshLayout.setRefreshing(false);
                    // Redraws the adapter's current rows, full or filtered.
                    adapter.notifyDataSetChanged();
                    break;
                case 17:
                    swipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(context, "获取好友数据失败", Toast.LENGTH_SHORT);
                    break;

                case 72:
                    swipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(context, "首次从服务器获取好友数据", Toast.LENGTH_SHORT);
                    requestFriendList();
                    break;

                //没数据处理
                case 73:
                    swipeRefreshLayout.setRefreshing(false);

                    PopupHelper.dismissPopupWindow2();
                    //清空数据
                    friends.clear();
                    if (adapter == null) {
                        adapter = new FriendListAdapter(context, FriendListActivity.this);
                    }
                    adapter.setFriends(friends);
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                    // The link text in the no-friends view opens the same add screen, with the
                    // same request code, as the title-bar button.
                    addFriendText.setText(Html.fromHtml("<div>先去  <font color='#2AC2EF'>添加好友  </font>  吧</div>"));

                    addFriendText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, AddFriendActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("friendList", (Serializable) friends);
                            intent.putExtras(bundle);
                            startActivityForResult(intent, AppConstants.requestCodeFriendsChange);
                        }
                    });

                    hasNoResultLayout.setVisibility(View.VISIBLE);


                    break;
                case 20:
                    //缓存中的好友列表
                    swipeRefreshLayout.setRefreshing(false);
                    PopupHelper.dismissPopupWindow2();
                    hasNoResultLayout.setVisibility(View.GONE);
                    // Cached data, handled the same way as message 19: the list is replaced, the
                    // search is applied, and watching info is requested.
                    friends = (List<Friend>) message.obj;
                    if (adapter == null) {
                        adapter = new FriendListAdapter(context, FriendListActivity.this);
                    }
                    filterFriends(search.getText().toString());
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    MovingApi.getFriendsWatching(context, new MovingApi.ResultCallback2() {
                        @Override
                        public void onSuccess2(String s) {
                            if (!ScreenMovingCache.getInstance().friendsWatching.isEmpty()) {
                                Message msg = new Message();
                                msg.arg1 = 18;
                                msg.obj = "操作成功";
                                handler.sendMessage(msg);
                            }
                        }

                        @Override
                        public void onFailure2(String s) {
                        }
                    }, Long.valueOf(mUser.getUid()), friends);
                    break;

                case 21:
                    //隐藏加载中
                    swipeRefreshLayout.setRefreshing(false);
                    // hideLoading also hides the no-result layout, whichever of the two states it
                    // was showing.
                    PopupHelper.dismissPopupWindow2();
                    hasNoResultLayout.setVisibility(View.GONE);

                    break;
                case 22:
                    //网络请求失败
                    swipeRefreshLayout.setRefreshing(false);
                    // Only this case and 117 call show() on their toast.
                    Toast.makeText(context, message.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;

                case 117:
                    //邀请超时
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        Toast toast = Toast.makeText(FriendListActivity.this, "请求超时", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                        toast.show();
                    }
                    break;
                case 118:
                    //邀请失败
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Must run so the bus stops holding this activity's listener after destroy.
        MainThreadBus.getInstance().unregister(busListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        //Activity不可见的时候，销毁加载中的提示框弹出窗
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
