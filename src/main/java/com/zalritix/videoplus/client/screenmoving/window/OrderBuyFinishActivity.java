/*
 * Shows the screen after an order is paid: the remaining validity text, a button that can reopen
 * the details screen, and a grid of recommended programs fetched for the content in the order.
 * initView2 builds the layout and listeners in init, then initData reads the order parameters from
 * the launching intent, starts the recommendation request and refreshes the user's VIP state.
 * Recommendation callbacks append to orderList, which the grid adapter shares by reference, then
 * post message 108 so the handler shows or hides the grid. Both back paths post the payment
 * ActivityResult on the main-thread bus before finishing.
 */
package com.zalritix.videoplus.client.screenmoving.window;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.adapter.MovieProgramAdapter;
import com.zalritix.videoplus.client.screenmoving.api.MovingApi;
import com.zalritix.videoplus.client.screenmoving.base.ViewPlusActivity;
import com.zalritix.videoplus.client.screenmoving.cache.ScreenMovingCache;
import com.zalritix.videoplus.client.screenmoving.common.AppConstants;
import com.zalritix.videoplus.client.screenmoving.entity.ContentItem;
import com.zalritix.videoplus.client.screenmoving.entity.OrderParamsData;
import com.zalritix.videoplus.client.screenmoving.entity.SearchResult;
import com.zalritix.videoplus.client.screenmoving.entity.ToPlayData;
import com.zalritix.videoplus.client.screenmoving.entity.User;
import com.zalritix.videoplus.client.screenmoving.exviews.NoScrollGridView;
import com.zalritix.videoplus.client.screenmoving.fragments.TitleFragment;
import com.zalritix.videoplus.client.screenmoving.utils.ActivityResult;
import com.zalritix.videoplus.client.screenmoving.utils.CommonUtil;
import com.zalritix.videoplus.client.screenmoving.utils.MainThreadBus;
import com.zalritix.videoplus.client.screenmoving.utils.ServerTimeUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the title fragment's back callback so the title's back button goes through
 * onBackBtnClick instead of the fragment's own handling.
 */
public class OrderBuyFinishActivity extends ViewPlusActivity implements
        TitleFragment.OnBackBtnClickListener {
    static final String TAG = OrderBuyFinishActivity.class.getSimpleName();

    private Resources resources;

    private TextView indateText;
    private Button backButton;
    private LinearLayout recommendLayout;
    private NoScrollGridView recommendGrid;
    private ImageLoader imageLoader;

    private MovieProgramAdapter recommendAdapter;
    /**
     * Created in init and handed to recommendAdapter as the same list object, so items added by
     * the request callbacks appear after notifyDataSetChanged; grid positions index into it
     * directly in onItemClick.
     */
    List<SearchResult> orderList;
    /**
     * Set from the intent in initData; the back button listener later reads ticketNo, orderId and
     * toPlayData from it.
     */
    OrderParamsData orderParams;

    /**
     * Only message 108 does work; every branch of both recommendation callbacks (success, failure
     * and JSON error) sends it, so the recommendation area ends up visible with the list when
     * orderList has items and gone when it is empty, however the request ends.
     */
    Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            if (msg != null) {
                switch (msg.what) {
                case 108: // recommendation list loaded

                    // The adapter already holds orderList; setProgramList is called again before
                    // the refresh.
                    if (orderList.size() > 0) {
                        recommendLayout.setVisibility(View.VISIBLE);
                        recommendAdapter.setProgramList(orderList);
                        recommendAdapter.notifyDataSetChanged();
                    } else {
                        recommendLayout.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
                }
            }
        };
    };

    @Override
    protected final void initView2() {
        super.initView2();
        Log.i("orderdebug", "OrderBuyFinishActivity init");
        resources = this.getResources();
        imageLoader = ImageLoader.getInstance();

        // init must run first: initData writes to indateText, backButton and recommendLayout and
        // appends to orderList, all of which init creates.
        init();// 界面的一些初始化
        // 进入界面请求数据

        initData();
    }

    private void init() {// 界面的一些初始化

        Log.d(TAG, "initView() start");

        // The layout must be set before the fragment transaction and the findViewById calls below,
        // which look up ids inside it.
        setContentView(R.layout.activity_pay_finish);

        Log.d(TAG, "initFragment() start");
        TitleFragment infoFragment = new TitleFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("backImg", R.drawable.selector_img_back);
        bundle.putString("title", resources.getText(R.string.order_pay_finish).toString());
        bundle.putInt("titleColor", resources.getColor(R.color.white));
        bundle.putString("right", "");// 不显示右边按钮
        bundle.putBoolean("showRight", false);
        bundle.putBoolean("callBackInterface", true);
        infoFragment.setArguments(bundle);
        supportFragmentManager.beginTransaction()
                .replace(R.id.activity_pay_finish_title, infoFragment).commit();
        // The "callBackInterface" argument makes the title's back button report to
        // onBackBtnClick (the fragment resets callbackEnabled from it when attached).
        infoFragment.callbackEnabled = true;
        Log.d(TAG, "initFragment() end");

        Log.d(TAG, "findViewById() start");
        indateText = (TextView) findViewById(R.id.activity_pay_finish_indate);
        backButton = (Button) findViewById(R.id.activity_pay_finish_backtowatch);
        recommendLayout = (LinearLayout) findViewById(R.id.activity_pay_finish_recommendlist_layout);
        recommendGrid = (NoScrollGridView) findViewById(R.id.activity_pay_finish_recommendlist);
        Log.d(TAG, "findViewById() end");

        Log.d(TAG, "setListener() start");
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {

                // Only when ticketNo names OrderListFragment or OrderDetailActivity (case ignored)
                // and orderId is exactly VIDEO does it open the details screen with the order's
                // toPlayData; in every case this screen then closes.
                if (!CommonUtil.isBlank(orderParams.ticketNo)
                        && (orderParams.ticketNo.equalsIgnoreCase("OrderListFragment") || orderParams.ticketNo
                                .equalsIgnoreCase("OrderDetailActivity"))
                        && orderParams.orderId.equals("VIDEO")) {
                    Intent intent = new Intent(OrderBuyFinishActivity.this,
                            TeleplayDetailsActivity.class);
                    intent.putExtra("ToPlayData", orderParams.toPlayData);
                    startActivity(intent);
                }
                finish();
            }
        });
        recommendGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

                // pos indexes orderList directly, since the adapter was given that same list.
                SearchResult sResult = orderList.get(pos);
                Bundle bundle = new Bundle();
                ToPlayData data = new ToPlayData();
                data.enterType = "normal";

                // Single-content results map vod to vod and watchtv to kandian_dianbo, and any
                // other type returns without opening anything; two-content results take the first
                // item that qualifies; results with any other count open details with only
                // enterType set.
                if (sResult.contents.size() == 1) {
                    String sss = sResult.contents.get(0).contentType;
                    if (sss.equals("vod")) {
                        data.videoType = "vod";
                    } else if (sss.equals("watchtv")) {
                        data.videoType = "kandian_dianbo";
                    } else {
                        return;
                    }
                    data.programSetId = sResult.contents.get(0).contentInfo.programSetId;
                } else if (sResult.contents.size() == 2) {

                    for (int j = 0; j < sResult.contents.size(); j++) {
                        ContentItem mContentItem = sResult.contents.get(j);

                        if (mContentItem.contentType.equals("live")) {
                            // A live item qualifies only while the server time lies strictly
                            // between its raw start and end values; otherwise the loop moves on,
                            // and if no item qualifies data keeps only enterType.
                            long startTime = Long.valueOf(mContentItem.contentInfo.startTime);
                            long endTime = Long.valueOf(mContentItem.contentInfo.endTime);
                            long currentTime = ServerTimeUtils.getServerTime();
                            if (currentTime > startTime && currentTime < endTime) {
                                data.uuid = mContentItem.contentInfo.channelUuid;
                                data.programSetId = mContentItem.contentInfo.programSetId;
                                data.videoType = "channel_zuixin";
                                data.lastProgramName = mContentItem.contentInfo.programName;
                                // The times are divided by 1000 before going into ToPlayData, e.g.
                                // a startTime of 90000 becomes 90; the comparison above uses the
                                // undivided values.
                                data.startTime = startTime / 1000;
                                data.endTime = endTime / 1000;
                                break;
                            }

                        } else if (mContentItem.contentType.equals("replay")) {
                            long startTime = Long.valueOf(mContentItem.contentInfo.startTime);
                            long endTime = Long.valueOf(mContentItem.contentInfo.endTime);

                            // A replay item qualifies without any time check, so it is taken even
                            // if a later item is live.
                            data.uuid = mContentItem.contentInfo.channelUuid;
                            data.programSetId = mContentItem.contentInfo.programSetId;
                            data.videoType = "channel_lookback";
                            data.lastProgramName = mContentItem.contentInfo.programName;
                            data.startTime = startTime / 1000;
                            data.endTime = endTime / 1000;
                            break;
                        } else if (mContentItem.contentType.equals("watchtv")) {
                            // This takes programSetId from the watchtv item found, whichever
                            // position it holds.
                            data.programSetId = mContentItem.contentInfo.programSetId;
                            data.videoType = "kandian_dianbo";
                            break;
                        }
                    }

                }
                bundle.putSerializable("ToPlayData", data);
                Intent intent = new Intent(OrderBuyFinishActivity.this,
                        TeleplayDetailsActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });
        Log.d(TAG, "setListener() end");

        // Built after the listeners but before the adapter, which keeps this reference for the
        // rest of the screen's life.
        orderList = new ArrayList<SearchResult>();

        recommendAdapter = new MovieProgramAdapter(this);
        recommendAdapter.setProgramList(orderList);
        recommendGrid.setAdapter(recommendAdapter);
        Log.d(TAG, "initView() end");
    }

    @Override
    public void onBackBtnClick(View v) {
        // Posts the same payment ActivityResult as onBackPressed, so the title back button and the
        // system back key report alike before finishing.
        MainThreadBus.getInstance().postOnMainThread(
                new ActivityResult(AppConstants.payRequestCode, AppConstants.payResultCode, null));
        finish();
    }

    @Override
    public void onBackPressed() {
        MainThreadBus.getInstance().postOnMainThread(
                new ActivityResult(AppConstants.payRequestCode, AppConstants.payResultCode, null));
        finish();
    }

    private void initData() { // 进入界面初始化数据请求
        Log.d(TAG, "initData() start");

        // Callers are expected to supply orderParamsData, as every field used below is read from
        // it.
        orderParams = (OrderParamsData) this.getIntent().getSerializableExtra("orderParamsData");

        // ticketName "0" selects the shorter text that shows serviceId alone; any other value also
        // appends payPrice as the expiry date. It is null when the payment started from the order
        // list or detail, which pass no "ppCycleNum".
        if ("0".equals(orderParams.ticketName)) {
            indateText.setText("剩余有效期：" + orderParams.serviceId);
        } else {

            indateText.setText("剩余有效期：" + orderParams.serviceId + "   有效期至："
                    + orderParams.payPrice);

        }

        ToPlayData toPlayData = orderParams.toPlayData;

        // Without toPlayData there is nothing to return to or base recommendations on, so the
        // button and grid are hidden and no recommendation request is made; the VIP check below
        // still runs.
        if (toPlayData == null) {
            backButton.setVisibility(View.GONE);
            recommendLayout.setVisibility(View.GONE);
        } else {
            backButton.setVisibility(View.VISIBLE);
            // videoType values containing channel_ (such as channel_zuixin or channel_lookback set
            // in onItemClick) use the live recommendation request keyed by channel and time
            // window; all others ask for VOD recommendations by programSetId.
            if (toPlayData.videoType.contains("channel_")) {

                Map<String, String> map = new HashMap<String, String>();
                map.put("type", "live");
                map.put("channelUuid", toPlayData.uuid);
                // startTime and endTime are sent in the units stored in toPlayData, e.g. a long 90
                // is sent as the string 90.
                map.put("startTime", String.valueOf(toPlayData.startTime));
                map.put("endTime", String.valueOf(toPlayData.endTime));
                map.put("isPlayOver", "0");
                MovingApi.getMediaplayerRecommendProgram2(this, new MovingApi.ResultCallback2() {

                    @Override
                    public void onFailure2(String ex) {
                        Log.e(TAG, "error result = " + ex);
                        handler.sendEmptyMessage(108);
                    }

                    @Override
                    public void onSuccess2(String result) { // 获取推荐内容的列表
                        try {
                            JSONObject content = new JSONObject(result);
                            // A missing resultList, or one that is not an array, adds nothing,
                            // leaving orderList empty so the handler hides the grid.
                            if (content.has("resultList")) {
                                JSONArray rArray = content.optJSONArray("resultList");
                                for (int i = 0; rArray != null && i < rArray.length(); i++) {
                                    SearchResult sResult = new SearchResult(rArray.optJSONObject(i));
                                    orderList.add(sResult);
                                }
                                handler.sendEmptyMessage(108);
                            } else {
                                handler.sendEmptyMessage(108);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(108);
                        }
                    }
                }, map);
            } else {

                MovingApi.getVodRecommendProgram2(this, new MovingApi.ResultCallback2() {

                    @Override
                    public void onFailure2(String ex) {
                        Log.e(TAG, "error result = " + ex);
                        handler.sendEmptyMessage(108);
                    }

                    @Override
                    public void onSuccess2(String result) { // 获取推荐内容的列表
                        try {
                            JSONObject content = new JSONObject(result);
                            // optJSONArray returns null when resultList is absent or not an array;
                            // the list then stays empty and 108 is still sent.
                            JSONArray rArray = content.optJSONArray("resultList");
                            if (rArray != null) {
                                for (int i = 0; i < rArray.length(); i++) {
                                    SearchResult sResult = new SearchResult(rArray.optJSONObject(i));
                                    orderList.add(sResult);
                                }
                            }
                            handler.sendEmptyMessage(108);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(108);
                        }

                    }
                }, toPlayData.programSetId);
            }
        }

        // Runs on every entry, whether or not toPlayData exists, to refresh the cached user's VIP
        // flag after the purchase.
        MovingApi.vipAuthentic2(this, new MovingApi.ResultCallback2() {

            @Override
            public void onFailure2(String ex) {
                Log.d(TAG, "vipAuthentic error:" + ex);
                // On failure only the in-memory flag on currentUser changes; nothing is written
                // with updateAll.
                ScreenMovingCache.getInstance().currentUser.setVip(false);
            }

            @Override
            public void onSuccess2(String result) {
                Log.d(TAG, "vipAuthentic success:" + result);
                try {
                    JSONObject json = new JSONObject(result);
                    User user = ScreenMovingCache.getInstance().getCurrUser();
                    String userId = ScreenMovingCache.getInstance().getCurrUserId();
                    // ORD-000 marks the user VIP with the returned expireDate, and any other
                    // result clears the flag; either way the user is then saved to the rows whose
                    // uid matches the current user id.
                    if (json.optString("result").equals("ORD-000")) {
                        user.setVip(true);
                        user.setVipExpireDate(json.optString("expireDate"));
                    } else {
                        user.setVip(false);
                    }
                    user.updateAll("uid = ?", userId);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse error is treated like a failure: the in-memory flag is cleared and
                    // nothing is saved.
                    ScreenMovingCache.getInstance().currentUser.setVip(false);
                }
            }
        });

        Log.d(TAG, "initData() end");
    }
}
