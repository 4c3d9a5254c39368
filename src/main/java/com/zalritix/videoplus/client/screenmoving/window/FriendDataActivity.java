/*
 * Shows one friend's profile and lets the user act on it. initView2 reads a serialized Friend from
 * the launching intent, fills the avatar, names, phone number, what the friend is watching and the
 * history-permission toggle, and can fetch that friend's browse and collection records through
 * MovingApi. The MovingApi callbacks do not touch views themselves. Each one posts a Message whose
 * arg1 picks a branch in WeakActivityHandler, and that branch builds the horizontal lists, changes
 * the toggle background, or closes the screen after an unfollow. The browseHistory and
 * collectionHistory lists are shared by the JSON parser, the handler and the item-click listeners.
 * The other methods rely on the views and the friend that initView2 assigns.
 */
package com.zalritix.videoplus.client.screenmoving.window;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.adapter.VideoTitleAdapter;
import com.zalritix.videoplus.client.screenmoving.api.MovingApi;
import com.zalritix.videoplus.client.screenmoving.base.ViewPlusActivity;
import com.zalritix.videoplus.client.screenmoving.cache.ScreenMovingCache;
import com.zalritix.videoplus.client.screenmoving.common.AppConstants;
import com.zalritix.videoplus.client.screenmoving.entity.Friend;
import com.zalritix.videoplus.client.screenmoving.entity.FriendsIsWatchIng;
import com.zalritix.videoplus.client.screenmoving.entity.ToPlayData;
import com.zalritix.videoplus.client.screenmoving.entity.User;
import com.zalritix.videoplus.client.screenmoving.entity.UserBehavior;
import com.zalritix.videoplus.client.screenmoving.exviews.HorizontalListView;
import com.zalritix.videoplus.client.screenmoving.utils.BitmapUtils;
import com.zalritix.videoplus.client.screenmoving.utils.CommonUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds its screen in the initView2 hook of ViewPlusActivity. All state is kept in plain fields
 * that the listeners and the handler read and write on the thread that created the handler.
 */
public class FriendDataActivity extends ViewPlusActivity {

    private static final String TAG = FriendDataActivity.class.getSimpleName();

    private ImageView backImage;
    private TextView titleView;
    private User currentUser; // 当前登录的用户
    /**
     * Friend being shown. It comes from the "friend" extra in initView2 and is replaced by the
     * copy returned from the remark screen in onActivityResult.
     */
    Friend friend;
    /**
     * Mirrors the friend's history permission and is true whenever getFriendAuthorType() is not 1.
     * setViewData sets it, the toggle listener inverts it before sending the update, and the
     * handler's case 2 writes it back into friend.
     */
    Boolean authorAllowed = true;
    private ToggleButton historyToggle; // 历史设置
    private ImageView headImage;
    private TextView watchingMovieView;
    private TextView nicknameView;
    private TextView phoneView;
    private TextView nickView;
    private TextView remarkView;
    /**
     * Holds the ImageLoader singleton, fetched again on each setViewData call.
     */
    private ImageLoader imageLoader;
    private Button cancelButton; // 解除关注

    private HorizontalListView browseList; // 浏览历史列表
    private HorizontalListView collectList;
    private LinearLayout collectLayout;
    private LinearLayout browseLayout;
    private LinearLayout remarkLayout;
    private RelativeLayout watchingLayout;
    private ImageView watchingIcon;

    private TextView browseEmptyView; // 无数据提示
    private TextView collectEmptyView;// 无数据提示

    /**
     * Parsed browse records from the last load that had a non-empty array. The browse row's
     * adapter is built from this list's leading entries in order, so a clicked row position
     * indexes this list directly.
     */
    ArrayList<UserBehavior> browseHistory = new ArrayList<UserBehavior>(); // 浏览历史
    ArrayList<UserBehavior> collectionHistory = new ArrayList<UserBehavior>(); // 收藏历史

    /**
     * Both adapters are rebuilt from scratch in the handler's case 0 each time records arrive, not
     * updated in place.
     */
    private VideoTitleAdapter browseAdapter; // 浏览历史适配器
    private VideoTitleAdapter collectAdapter; // 收藏历史适配器
    /**
     * The activity itself, used as the Context for MovingApi calls, intents and toasts inside
     * anonymous listeners, where plain this would mean the listener.
     */
    Context context = this;
    /**
     * Created as a field initializer, so it is tied to the looper of the thread that constructs
     * the activity. Every MovingApi callback sends it a Message instead of updating views
     * directly.
     */
    final WeakActivityHandler handler = new WeakActivityHandler(this);

    /** UI组件显示数据的初始化 */
    private void setViewData() {
        // Runs from initView2, onActivityResult and onRestart, so it rereads friend on each call.
        // The watching row is only ever hidden here, never made visible again.
        Log.d(TAG, "setViewData() start");
        imageLoader = ImageLoader.getInstance();
        // Every callback except cancel draws a round bitmap. While loading or on failure it shows
        // the bundled icon_head, and on success the loaded image. The drawing cache is switched on
        // and off around each setImageBitmap call.
        imageLoader.displayImage(friend.getImg(), headImage, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                headImage.setDrawingCacheEnabled(true);
                Bitmap bitmap = BitmapUtils.toRoundBitmap(BitmapFactory.decodeResource(
                        getResources(), R.drawable.icon_head));
                headImage.setImageBitmap(bitmap);
                headImage.setDrawingCacheEnabled(false);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                headImage.setDrawingCacheEnabled(true);
                Bitmap bitmap = BitmapUtils.toRoundBitmap(BitmapFactory.decodeResource(
                        getResources(), R.drawable.icon_head));
                headImage.setImageBitmap(bitmap);
                headImage.setDrawingCacheEnabled(false);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                headImage.setDrawingCacheEnabled(true);
                // A completed load can still deliver null. In that case the default head icon is
                // decoded so that toRoundBitmap is given a real bitmap.
                if (loadedImage == null) {
                    loadedImage = BitmapFactory.decodeResource(getResources(), R.drawable.icon_head);
                }
                Bitmap bitmap = BitmapUtils.toRoundBitmap(loadedImage);
                headImage.setImageBitmap(bitmap);
                headImage.setDrawingCacheEnabled(false);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });

        // remarkView shows getNickName(), so the remark row displays the nickname field.
        nickView.setText(friend.getName());
        remarkView.setText(friend.getNickName());
        phoneView.setText(friend.getPhoneNumber());
        // The display name prefers the remark, then the name, then the phone number. For example,
        // an empty remark with name "A" shows "A", and empty remark and name show the phone
        // number.
        if (!TextUtils.isEmpty(friend.getNickName())) {
            nicknameView.setText(friend.getNickName());
        } else if (!TextUtils.isEmpty(friend.getName())) {
            nicknameView.setText(friend.getName());
        } else {
            nicknameView.setText(friend.getPhoneNumber());
        }

        // An empty getSeeingSomeThing hides the watching row with INVISIBLE, which keeps its space
        // in the layout.
        if (TextUtils.isEmpty(friend.getSeeingSomeThing())) {
            watchingLayout.setVisibility(View.INVISIBLE);
        } else {
            watchingMovieView.setText(friend.getSeeingSomeThing());
            // The icon comes from the shared friendsWatching cache, keyed by the friend uid as a
            // string. A missing entry, or any device type other than "MOBILE", shows the set-top
            // icon.
            FriendsIsWatchIng watching = ScreenMovingCache.getInstance().friendsWatching.get(
                    String.valueOf(friend.getFriend_uid()));
            if (watching != null && watching.getDeviceType().equals("MOBILE")) {
                watchingIcon.setImageResource(R.drawable.img_miao_mobile);
            } else {
                watchingIcon.setImageResource(R.drawable.img_miao_stb);
            }

        }

        // Friend author type 1 means history sharing is off, so the toggle shows the closed
        // background and authorAllowed becomes false. Any other value shows the open background
        // and sets it true.
        if (friend.getFriendAuthorType() == 1) {
            authorAllowed = false;
            historyToggle.setBackgroundResource(R.drawable.activity_appsetting_toggle_close);
        } else {
            authorAllowed = true;
            historyToggle.setBackgroundResource(R.drawable.activity_appsetting_toggle_open);
        }
        Log.d(TAG, "setViewData() end");
    }

    private void initData() {
        // Requests the records for getFriend_uid(). The success callback parses both arrays into
        // local lists, swaps them into the shared fields, then posts a single message so the
        // handler draws both rows together.
        MovingApi.getUserRecord(context, new MovingApi.ResultCallback2() {

            @Override
            public void onSuccess2(final String result) {
                Log.d(TAG, "initData()------onSuccess()------start");
                // A blank result, an unparsable body or a code other than "0" posts nothing, so
                // the rows keep whatever they last showed.
                if (!CommonUtil.isBlank(result)) {
                    try {
                        JSONObject json = new JSONObject(result);
                        if (json.optString("code").equals("0")) {
                            JSONObject jsonbg = json.optJSONObject("history");
                            // A missing "history" object or "data" array leaves browseHistory
                            // untouched. Only a non-empty array replaces its content.
                            JSONArray jarr = jsonbg != null ? jsonbg.optJSONArray("data") : null;
                            if (jarr != null && jarr.length() > 0) {
                                // Built as a local list first, so a JSONException partway through
                                // leaves browseHistory as it was, because the clear never runs.
                                ArrayList<UserBehavior> backDataList = new ArrayList<UserBehavior>();
                                for (int i = 0; i < jarr.length(); i++) {
                                    UserBehavior coupu = new UserBehavior();
                                    coupu.objectId = jarr.optJSONObject(i).optString("objectid");
                                    coupu.startWatchTime = jarr.optJSONObject(i).optLong(
                                            "startWatchTime");
                                    coupu.endWatchTime = jarr.optJSONObject(i).optLong(
                                            "endWatchTime");
                                    coupu.businessType = jarr.optJSONObject(i).optString(
                                            "businessType");
                                    coupu.playType = jarr.optJSONObject(i).optString("playType");
                                    coupu.verticalImg = jarr.optJSONObject(i).optString(
                                            "verticalImg");
                                    coupu.bannerImg = jarr.optJSONObject(i).optString("bannerImg");
                                    coupu.objectId = jarr.optJSONObject(i).optString("objectId");
                                    // optInt yields 0 for a missing "expired" key, and the click
                                    // listeners treat 0 as playable.
                                    coupu.expired = jarr.optJSONObject(i).optInt("expired");
                                    coupu.startTime = jarr.optJSONObject(i).optLong("startTime");
                                    coupu.endTime = jarr.optJSONObject(i).optLong("endTime");
                                    coupu.lastProgramId = jarr.optJSONObject(i).optString(
                                            "lastProgramId");
                                    coupu.lastProgramName = jarr.optJSONObject(i).optString(
                                            "lastProgramName");
                                    coupu.objectName = jarr.optJSONObject(i).optString("objectName");
                                    backDataList.add(coupu);
                                }
                                browseHistory.clear();
                                browseHistory.addAll(backDataList);
                            }
                            // Collection parsing follows the history block but also reads
                            // "dateLine" into dateline. An absent or empty array keeps
                            // collectionHistory as it was.
                            JSONObject jsonCollect = json.optJSONObject("collection");
                            JSONArray jarrCollect = jsonCollect != null
                                    ? jsonCollect.optJSONArray("data") : null;
                            if (jarrCollect != null && jarrCollect.length() > 0) {
                                ArrayList<UserBehavior> collectDataList = new ArrayList<UserBehavior>();
                                for (int i = 0; i < jarrCollect.length(); i++) {
                                    UserBehavior coupu = new UserBehavior();
                                    coupu.objectId = jarrCollect.optJSONObject(i).optString(
                                            "objectId");
                                    coupu.objectName = jarrCollect.optJSONObject(i).optString(
                                            "objectName");
                                    coupu.startWatchTime = jarrCollect.optJSONObject(i).optLong(
                                            "startWatchTime");
                                    coupu.endWatchTime = jarrCollect.optJSONObject(i).optLong(
                                            "endWatchTime");
                                    coupu.dateline = jarrCollect.optJSONObject(i).optLong(
                                            "dateLine");
                                    coupu.businessType = jarrCollect.optJSONObject(i).optString(
                                            "businessType");
                                    coupu.playType = jarrCollect.optJSONObject(i).optString(
                                            "playType");
                                    coupu.verticalImg = jarrCollect.optJSONObject(i).optString(
                                            "verticalImg");
                                    coupu.bannerImg = jarrCollect.optJSONObject(i).optString(
                                            "bannerImg");
                                    coupu.expired = jarrCollect.optJSONObject(i).optInt("expired");
                                    coupu.startTime = jarrCollect.optJSONObject(i).optLong(
                                            "startTime");
                                    coupu.endTime = jarrCollect.optJSONObject(i).optLong("endTime");
                                    coupu.lastProgramId = jarrCollect.optJSONObject(i).optString(
                                            "lastProgramId");
                                    coupu.lastProgramName = jarrCollect.optJSONObject(i).optString(
                                            "lastProgramName");
                                    collectDataList.add(coupu);
                                }
                                collectionHistory.clear();
                                collectionHistory.addAll(collectDataList);
                            }
                            // Sent even when both arrays were empty or absent. arg1 stays at its
                            // default of 0, which is the handler's branch for drawing the two rows
                            // from the current lists.
                            Message msg = new Message();
                            msg.what = 0;
                            handler.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Log.d(TAG, "initData()------onSuccess()------end");
            }

            @Override
            public void onFailure2(String msg) {
                // The handler's case 1 answers this with the empty-data toast and shows both empty
                // hints.
                Message msg1 = new Message();
                // the handler dispatches on arg1
                msg1.arg1 = 1;
                handler.sendMessage(msg1);
            }
        }, Long.valueOf(friend.getFriend_uid()));
    }

    @Override
    protected void initView2() {
        // The base hook runs first, then the layout is inflated. Every findViewById below must
        // come before setViewData, which writes into these views.
        super.initView2();
        setContentView(R.layout.activity_frienddata);

        currentUser = ScreenMovingCache.getInstance().getCurrUser();
        // The launching intent must carry a Serializable Friend under "friend". Everything later
        // reads friend directly.
        Bundle bundle = getIntent().getExtras();
        friend = (Friend) bundle.getSerializable("friend");

        backImage = (ImageView) this.findViewById(R.id.img_back);
        titleView = (TextView) this.findViewById(R.id.text_title);
        titleView.setText(this.getString(R.string.friendInfo_tittle));
        headImage = (ImageView) this.findViewById(R.id.frienddata_imag_headIcon);

        watchingMovieView = (TextView) this
                .findViewById(R.id.friend_info_detail_m_isWatching_movie);
        nicknameView = (TextView) this.findViewById(R.id.frienddata_mNickname);

        phoneView = (TextView) this.findViewById(R.id.frienddata_phone_number);

        nickView = (TextView) this.findViewById(R.id.friend_info_nick);

        remarkView = (TextView) this.findViewById(R.id.frienddata_remark);

        remarkLayout = (LinearLayout) this.findViewById(R.id.frienddata_remark_layout);

        watchingLayout = (RelativeLayout) this.findViewById(R.id.frienddata_is_watching_layout);

        watchingIcon = (ImageView) this.findViewById(R.id.frienddata_btn_isWatching);

        historyToggle = (ToggleButton) this
                .findViewById(R.id.activity_friendata_toggle_history);

        cancelButton = (Button) this.findViewById(R.id.layout_personal_bottom_cancle);
        cancelButton.setText(this.getString(R.string.cancel_Focus));

        browseList = (HorizontalListView) this.findViewById(R.id.friend_info_browse_list);
        collectList = (HorizontalListView) this.findViewById(R.id.friend_info_collect_list);

        browseLayout = (LinearLayout) this.findViewById(R.id.m_browse_list);
        collectLayout = (LinearLayout) this.findViewById(R.id.m_collection_list);

        browseEmptyView = (TextView) this.findViewById(R.id.browse_list_null);
        collectEmptyView = (TextView) this.findViewById(R.id.collect_list_null);
        // Fills the header before any records load, so name, avatar and toggle appear even if the
        // record request fails.
        setViewData();

        // Records are requested only when getAuthorType() is 0. Otherwise both rows keep their
        // layout defaults.
        if (friend.getAuthorType() == 0) {
            initData();
        }

        backImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FriendDataActivity.this.finish();
            }

        });

        // Does nothing when the cache has no watching entry for this friend, for example after the
        // entry was removed since setViewData ran.
        watchingLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 到详情界面
                FriendsIsWatchIng isWatchIng = ScreenMovingCache.getInstance().friendsWatching
                        .get(String.valueOf(friend.getFriend_uid()));
                if (null != isWatchIng) {
                    Intent intent = new Intent(context, TeleplayDetailsActivity.class);
                    ToPlayData playData = new ToPlayData();
                    playData.enterType = "collection";
                    playData.businessType = isWatchIng.getBusinessType();
                    playData.playType = isWatchIng.getPlayType();

                    // A "vod" business type sends videoType "vod" with the object id as
                    // programSetId. Any other business type maps the play type: "live" gives
                    // channel_zuixin, "replay" gives channel_lookback, and "vod" gives
                    // kandian_dianbo with the set and last program ids.
                    if (isWatchIng.getBusinessType().equals("vod")) {
                        playData.videoType = "vod";
                        playData.programSetId = isWatchIng.getObjectId();
                    } else {
                        if (isWatchIng.getPlayType().equals("live")) {
                            playData.videoType = "channel_zuixin";
                        } else if (isWatchIng.getPlayType().equals("replay")) {
                            playData.videoType = "channel_lookback";
                        } else if (isWatchIng.getPlayType().equals("vod")) {
                            playData.videoType = "kandian_dianbo";
                            playData.programSetId = isWatchIng.getObjectId();
                            playData.lastProgramId = isWatchIng.getLastProgramId();
                        }

                        // Copied for every non-vod business type, even when the play type matched
                        // none of the three branches and videoType stayed unset.
                        playData.uuid = isWatchIng.getObjectId();
                        playData.lastProgramName = isWatchIng.getLastProgramName();
                        playData.startTime = isWatchIng.getStartTime();
                        playData.endTime = isWatchIng.getEndTime();
                    }

                    // Passed under the "ToPlayData" key, the same key the browse and collection
                    // clicks use for TeleplayDetailsActivity.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("ToPlayData", playData);
                    intent.putExtras(bundle);
                    startActivity(intent);

                }
            }
        });

        /** 解除关注 **/
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The confirmation dialog is built by hand. After show(), setContentView on its
                // window puts dialog_xmppmsg in place of the default alert body. With cancelable
                // and touch-outside both off, only the two buttons respond.
                View mView = getLayoutInflater().inflate(R.layout.dialog_xmppmsg, null);

                TextView mXmppText = (TextView) mView.findViewById(R.id.dialog_xmppmsg_text);
                mXmppText.setText(FriendDataActivity.this.getString(R.string.delfriend_tips));

                final AlertDialog _restartDialog = new AlertDialog.Builder(FriendDataActivity.this)
                        .create();
                _restartDialog.show();
                _restartDialog.getWindow().setContentView(mView);
                _restartDialog.setCanceledOnTouchOutside(false);
                _restartDialog.setCancelable(false);

                Button mAppointButton = (Button) mView
                        .findViewById(R.id.dialog_xmppmsg_appoint_button);
                mAppointButton.setText(FriendDataActivity.this.getString(R.string.confirm_btn));
                mAppointButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Unfollows using the cached current user id and the friend uid. Success
                        // posts 70, which sets resultCodeFriendsChange and finishes. Failure posts
                        // 71 with the error text in obj.
                        MovingApi.unfollowFriend2(context, new MovingApi.ResultCallback2() {

                            @Override
                            public void onSuccess2(String result) {
                                Message msg = new Message();
                                msg.arg1 = 70;
                                handler.sendMessage(msg);
                            }

                            @Override
                            public void onFailure2(String msg) {
                                Message hmsg = new Message();
                                hmsg.arg1 = 71;
                                hmsg.obj = msg;
                                handler.sendMessage(hmsg);
                            }
                        }, ScreenMovingCache.getInstance().getCurrUserId(),
                                String.valueOf(friend.getFriend_uid()));

                    }
                });

                Button mRefuseButton = (Button) mView.findViewById(R.id.dialog_xmppmsg_refuse_button);
                mRefuseButton.setText(FriendDataActivity.this.getString(R.string.cancel_btn));
                mRefuseButton.setOnClickListener(new View.OnClickListener() { // 取消按钮

                            @Override
                            public void onClick(View v) {
                                // Cancel only closes the dialog. No request is sent and the friend
                                // stays followed.
                                _restartDialog.dismiss();
                            }
                        });
            }
        });
        // 进入备注好友界面
        remarkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FriendDataActivity.this, SetFriRemarkNmaeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("friend", friend);
                intent.putExtras(bundle);
                // The remark screen gets the current Friend and returns an updated one.
                // onActivityResult takes it only for requestCodeRemark together with
                // requestCodeRemarkSet.
                FriendDataActivity.this.startActivityForResult(intent, AppConstants.requestCodeRemark);
            }
        });
        // toggle 点击事件
        historyToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // authorAllowed is inverted before the request, so the value sent is the new
                // setting. The toggle background and friend's author type change only when case 2
                // confirms success.
                authorAllowed = !authorAllowed;
                MovingApi.updateAuthorType(context, new MovingApi.ResultCallback2() {

                    @Override
                    public void onSuccess2(String result) {
                        Message msg = new Message();
                        msg.arg1 = 2;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onFailure2(String msg) {
                        Message msg1 = new Message();
                        msg1.arg1 = 3;
                        msg1.obj = msg;
                        handler.sendMessage(msg1);
                    }
                }, String.valueOf(ScreenMovingCache.getInstance().getCurrUserId()),
                        String.valueOf(friend.getFriend_uid()), authorAllowed.booleanValue());
            }
        });

        /** 浏览历史点击事件 **/
        browseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes browseHistory directly. The row shows its leading entries in
                // the same order, so each visible item maps to the same record.
                UserBehavior mHistoryCoup = browseHistory.get(position);
                // Only records with expired equal to 0 open details, and others get a toast. For
                // example, businessType "live" with playType "replay" gives videoType
                // channel_lookback plus uuid, last program and start and end times, while
                // businessType "vod" gives videoType "vod" with objectId as programSetId.
                if (mHistoryCoup.expired == 0) {
                    Intent intent = new Intent(context, TeleplayDetailsActivity.class);
                    ToPlayData playData = new ToPlayData();
                    playData.enterType = "watched";
                    playData.startWatchTime = mHistoryCoup.startWatchTime;
                    playData.endWatchTime = mHistoryCoup.endWatchTime;
                    if (mHistoryCoup.businessType.equals("vod")) {
                        playData.videoType = "vod";
                        playData.programSetId = mHistoryCoup.objectId;
                    } else {
                        // replay, vod, live
                        if (mHistoryCoup.playType.equals("live")) {
                            playData.videoType = "channel_zuixin";
                        } else if (mHistoryCoup.playType.equals("replay")) {
                            playData.videoType = "channel_lookback";
                        } else if (mHistoryCoup.playType.equals("vod")) {
                            playData.videoType = "kandian_dianbo";
                            playData.programSetId = mHistoryCoup.objectId;
                        }
                        // Unlike the watching row, lastProgramId is copied here for every non-vod
                        // business type, not only for kandian_dianbo.
                        playData.lastProgramId = mHistoryCoup.lastProgramId;
                        playData.uuid = mHistoryCoup.objectId;
                        playData.lastProgramName = mHistoryCoup.lastProgramName;
                        playData.startTime = mHistoryCoup.startTime;
                        playData.endTime = mHistoryCoup.endTime;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("ToPlayData", playData);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    Toast.makeText(context, "节目已失效，非常抱歉！", Toast.LENGTH_SHORT).show();
                }

            }
        });
        /** 收藏历史点击事件 **/
        collectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same mapping as the browse click, except enterType is "collection" and the
                // record's businessType and playType are also passed along.
                UserBehavior mCollectCoup = collectionHistory.get(position);
                if (mCollectCoup.expired == 0) {
                    Intent intent = new Intent(context, TeleplayDetailsActivity.class);
                    ToPlayData playData = new ToPlayData();
                    playData.enterType = "collection";
                    playData.businessType = mCollectCoup.businessType;
                    playData.playType = mCollectCoup.playType;
                    playData.startWatchTime = mCollectCoup.startWatchTime;
                    playData.endWatchTime = mCollectCoup.endWatchTime;
                    if (mCollectCoup.businessType.equals("vod")) {
                        playData.videoType = "vod";
                        playData.programSetId = mCollectCoup.objectId;
                    } else {
                        // replay, vod, live
                        if (mCollectCoup.playType.equals("live")) {
                            playData.videoType = "channel_zuixin";
                        } else if (mCollectCoup.playType.equals("replay")) {
                            playData.videoType = "channel_lookback";
                        } else if (mCollectCoup.playType.equals("vod")) {
                            playData.videoType = "kandian_dianbo";
                            playData.programSetId = mCollectCoup.objectId;
                        }
                        playData.lastProgramId = mCollectCoup.lastProgramId;
                        playData.uuid = mCollectCoup.objectId;
                        playData.lastProgramName = mCollectCoup.lastProgramName;
                        playData.startTime = mCollectCoup.startTime;
                        playData.endTime = mCollectCoup.endTime;
                    }

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("ToPlayData", playData);
                    intent.putExtras(bundle);

                    startActivity(intent);
                } else {
                    Toast.makeText(context, "节目已失效，非常抱歉！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Opens the full browse or collection screen for the clicked view's id and passes the friend
     * uid as "uid". Nothing happens when getAuthorType() is 1 or when the id matches neither
     * layout.
     */
    public void functionLayout(View v) {
        int i = v.getId();
        Intent intent = new Intent();
        switch (i) {
            case R.id.m_browse_list:// 浏览历史
                if (friend.getAuthorType() != 1) {
                    intent.setClass(this, BrowseHistoryActivity.class);
                    intent.putExtra("uid", friend.getFriend_uid());
                    this.startActivity(intent);
                }
                break;
            case R.id.m_collection_list:// 收藏
                if (friend.getAuthorType() != 1) {
                    intent.setClass(this, CollectionActivity.class);
                    intent.putExtra("uid", friend.getFriend_uid());
                    this.startActivity(intent);
                }
                break;
        }

    }

    /**
     * An inner class, so it reads and writes the outer activity's fields and views. The weak
     * reference only decides whether a message is handled at all.
     */
    class WeakActivityHandler extends Handler {
        WeakReference<Activity> activityRef;

        WeakActivityHandler(Activity activity) {
            activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Once the activity has been collected, incoming messages are dropped.
            Activity a = activityRef.get();
            if (a != null) {
                // The arg1 codes are 0 for records loaded, 1 for records failed, 2 and 3 for the
                // permission update, and 70 and 71 for the unfollow. Other values fall through
                // silently.
                switch (msg.arg1) {
                    case 70: // 删除好友成功
                        Toast.makeText(context, "删除好友成功", Toast.LENGTH_SHORT).show();
                        // setResult comes before finish so the caller receives
                        // resultCodeFriendsChange for this screen.
                        setResult(AppConstants.resultCodeFriendsChange);
                        FriendDataActivity.this.finish();
                        break;
                    case 71: // 删除好友失败
                        Toast.makeText(context, "删除好友失败", Toast.LENGTH_SHORT).show();
                        break;
                    case 0:
                        // 浏览历史
                        if (browseHistory != null && browseHistory.size() > 0) {
                            if (browseHistory.size() > 3) {
                                String[] citeArr = new String[3];
                                String[] names = new String[3];
                                for (int i = 0; i < 3; i++) {
                                    if (!CommonUtil.isBlank(browseHistory.get(i).verticalImg)) {
                                        citeArr[i] = browseHistory.get(i).verticalImg;
                                    } else {
                                        citeArr[i] = browseHistory.get(i).bannerImg;
                                    }
                                    if (!CommonUtil.isBlank(browseHistory.get(i).lastProgramName)) {
                                        names[i] = browseHistory.get(i).lastProgramName;
                                    } else {
                                        names[i] = browseHistory.get(i).objectName;
                                    }
                                }
                                browseAdapter = new VideoTitleAdapter(FriendDataActivity.this,
                                        names, citeArr);
                            } else {
                                String[] citeArr = new String[browseHistory.size()];
                                String[] names1 = new String[browseHistory.size()];
                                for (int i = 0; i < browseHistory.size(); i++) {
                                    if (!CommonUtil.isBlank(browseHistory.get(i).verticalImg)) {
                                        citeArr[i] = browseHistory.get(i).verticalImg;
                                    } else {
                                        citeArr[i] = browseHistory.get(i).bannerImg;
                                    }
                                    if (!CommonUtil.isBlank(browseHistory.get(i).lastProgramName)) {
                                        names1[i] = browseHistory.get(i).lastProgramName;
                                    } else {
                                        names1[i] = browseHistory.get(i).objectName;
                                    }
                                }
                                browseAdapter = new VideoTitleAdapter(FriendDataActivity.this,
                                        names1, citeArr);
                            }
                            // The list becomes visible and the empty hint goes away only after the
                            // adapter is set, so onRestart's hidden state lasts until fresh data
                            // arrives.
                            browseList.setVisibility(View.VISIBLE);
                            browseList.setAdapter(browseAdapter);
                            browseAdapter.notifyDataSetChanged();
                            browseEmptyView.setVisibility(View.GONE);
                        } else {
                            browseList.setVisibility(View.GONE);
                            browseEmptyView.setVisibility(View.VISIBLE);
                        }
                        // 收藏
                        if (collectionHistory != null && collectionHistory.size() > 0) {
                            if (collectionHistory.size() > 3) {
                                String[] citeArr1 = new String[3];
                                String[] names2 = new String[3];
                                for (int i = 0; i < 3; i++) {
                                    if (!CommonUtil.isBlank(collectionHistory.get(i).verticalImg)) {
                                        citeArr1[i] = collectionHistory.get(i).verticalImg;
                                    } else {
                                        citeArr1[i] = collectionHistory.get(i).bannerImg;
                                    }
                                    if (!CommonUtil
                                            .isBlank(collectionHistory.get(i).lastProgramName)) {
                                        names2[i] = collectionHistory.get(i).lastProgramName;
                                    } else {
                                        names2[i] = collectionHistory.get(i).objectName;
                                    }
                                }
                                collectAdapter = new VideoTitleAdapter(FriendDataActivity.this,
                                        names2, citeArr1);
                            } else {
                                String[] citeArr1 = new String[collectionHistory.size()];
                                String[] names2 = new String[collectionHistory.size()];
                                for (int i = 0; i < collectionHistory.size(); i++) {
                                    if (!CommonUtil.isBlank(collectionHistory.get(i).verticalImg)) {
                                        citeArr1[i] = collectionHistory.get(i).verticalImg;
                                    } else {
                                        citeArr1[i] = collectionHistory.get(i).bannerImg;
                                    }
                                    if (!CommonUtil
                                            .isBlank(collectionHistory.get(i).lastProgramName)) {
                                        names2[i] = collectionHistory.get(i).lastProgramName;
                                    } else {
                                        names2[i] = collectionHistory.get(i).objectName;
                                    }
                                }
                                collectAdapter = new VideoTitleAdapter(FriendDataActivity.this,
                                        names2, citeArr1);
                            }
                            collectList.setVisibility(View.VISIBLE);
                            collectList.setAdapter(collectAdapter);
                            collectEmptyView.setVisibility(View.GONE);
                        } else {
                            collectEmptyView.setVisibility(View.VISIBLE);
                            collectList.setVisibility(View.GONE);
                        }
                        break;
                    case 1:
                        // Uses INVISIBLE rather than GONE, so both rows keep their space while the
                        // empty hints show.
                        Toast.makeText(context, R.string.catg_emptydata, Toast.LENGTH_SHORT).show();
                        collectEmptyView.setVisibility(View.VISIBLE);
                        collectList.setVisibility(View.INVISIBLE);
                        browseEmptyView.setVisibility(View.VISIBLE);
                        browseList.setVisibility(View.INVISIBLE);
                        break;
                    case 2:// 更新权限成功
                        // authorAllowed already holds the value that was sent, so it maps back to
                        // the friend's author type, with true as 0 and false as 1, and the toggle
                        // background is set to match.
                        if (authorAllowed) {
                            friend.setFriendAuthorType(0);
                            historyToggle.setBackgroundResource(R.drawable.activity_appsetting_toggle_open);
                        } else {
                            friend.setFriendAuthorType(1);
                            historyToggle.setBackgroundResource(R.drawable.activity_appsetting_toggle_close);
                        }
                        break;

                    case 3:// 更新权限失败
                        // Shows the failure text from obj. The toggle background and friend keep
                        // their earlier values.
                        String strMsg = (String) msg.obj;
                        Toast.makeText(context, strMsg, Toast.LENGTH_SHORT).show();
                        break;
                }

            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Replaces friend with the copy returned by the remark screen and redraws the header, so
        // the new remark shows without reloading records.
        if (requestCode == AppConstants.requestCodeRemark && resultCode == AppConstants.requestCodeRemarkSet) {
            Bundle bundle1 = data.getExtras();
            friend = (Friend) bundle1.getSerializable("friend");
            setViewData();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only stores the new intent. friend is read from the extras in initView2, and nothing in
        // this class rereads it afterwards.
        setIntent(intent);
    }

    @Override
    protected void onRestart() {
        // On returning to the screen, redraws the header and empties both lists. Both rows are
        // hidden behind their empty hints so stale items disappear, then records reload unless
        // getAuthorType() is 1. initView2, by contrast, loads only when it is 0.
        super.onRestart();
        Log.i(TAG, "onRestart");
        setViewData();
        browseHistory.clear();
        collectionHistory.clear();
        browseList.setVisibility(View.GONE);
        browseEmptyView.setVisibility(View.VISIBLE);
        collectEmptyView.setVisibility(View.VISIBLE);
        collectList.setVisibility(View.GONE);
        if (friend.getAuthorType() != 1) {
            initData();
        }
    }
}
