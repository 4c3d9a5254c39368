/*
 * Runs the app's main screen: a bottom bar of up to six tabs whose clicks swap fragments in one
 * container, plus a top connect button whose icon follows the TV connection state. Fragments are
 * created the first time their tab is chosen, then only hidden or shown. Activity results, whether
 * delivered by the framework or forwarded from MainThreadBus, handle scanned codes (binding a TV
 * or adding a friend), connect-icon updates and animation, and profile refreshes. Background work
 * posts numbered messages to handler, and onMessage2 handles the same codes with toasts and
 * navigation. On init the screen checks for upgrades and binds WordFilterService, whose connection
 * starts a word-filter download thread; the binding is released on a word-filter-done result or in
 * onDestroy.
 */
package com.zalritix.videoplus.client.screenmoving.window;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.otto.Subscribe;
import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.api.ApiUrls;
import com.zalritix.videoplus.client.screenmoving.api.MovingApi;
import com.zalritix.videoplus.client.screenmoving.utils.NetworkUtils;
import com.zalritix.videoplus.client.screenmoving.api.UpgradeChecker;
import com.zalritix.videoplus.client.screenmoving.base.ViewPlusActivity;
import com.zalritix.videoplus.client.screenmoving.base.ViewPlusApplication;
import com.zalritix.videoplus.client.screenmoving.cache.ScreenMovingCache;
import com.zalritix.videoplus.client.screenmoving.common.AppConstants;
import com.zalritix.videoplus.client.screenmoving.connect.MsConnectManager;
import com.zalritix.videoplus.client.screenmoving.entity.ContactLiebiao;
import com.zalritix.videoplus.client.screenmoving.entity.Devices;
import com.zalritix.videoplus.client.screenmoving.fragments.DiscoverFragment;
import com.zalritix.videoplus.client.screenmoving.fragments.DiscoverMoreZhiboFragment;
import com.zalritix.videoplus.client.screenmoving.fragments.FlowPackageFragment;
import com.zalritix.videoplus.client.screenmoving.fragments.PersonalWindowFragment;
import com.zalritix.videoplus.client.screenmoving.fragments.WatchListFragment;
import com.zalritix.videoplus.client.screenmoving.multiscreen.views.fragment.DisplayMainFragment;
import com.zalritix.videoplus.client.screenmoving.service.WordFilterDownloadTask;
import com.zalritix.videoplus.client.screenmoving.service.WordFilterService;
import com.zalritix.videoplus.client.screenmoving.storage.Prefs;
import com.zalritix.videoplus.client.screenmoving.utils.ActivityResult;
import com.zalritix.videoplus.client.screenmoving.utils.CommonUtil;
import com.zalritix.videoplus.client.screenmoving.utils.MainThreadBus;
import com.zalritix.videoplus.client.screenmoving.utils.ServerTimeUtils;
import com.zalritix.videoplus.client.statistics.StatisticsReporter;
import com.zalritix.videoplus.client.statistics.StatisticsUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so one onClick serves all six tab layouts, and
 * PersonalWindowFragment.UnreadListener so the personal fragment can show or hide the unread
 * badge.
 */
public class MainActivity extends ViewPlusActivity implements View.OnClickListener, PersonalWindowFragment.UnreadListener {
    /**
     * Public and static so other code can post message code 160 to open the personal tab;
     * initView2 replaces it with a new Handler each time it runs.
     */
    public static Handler messageHandler;

    /************************fragment begin****************************/
    private FragmentManager fragmentManager;
    /**
     * Each fragment field stays null until its tab is first selected. switchTab then creates and
     * adds the fragment, and after that only hides or shows it, so the fragment keeps its views
     * and data while the activity lives.
     */
    private WatchListFragment watchListFragment;
    private DiscoverFragment discoverFragment; //点播
    private DiscoverMoreZhiboFragment discoverMoreZhiboFragment; //直播
    private FlowPackageFragment flowPackageFragment;
    private PersonalWindowFragment personalWindowFragment;
    private DisplayMainFragment displayMainFragment;
    /************************fragment end****************************/

    /************************Image begin****************************/
    private ImageView watchlist_image;

    private ImageView mdiscover_image;

    private ImageView mliving_image;

    private ImageView mflow_image;

    private ImageView mperson_image;

    private ImageView mMobile_image;
    /************************Image End****************************/


    /************************Text begin****************************/
    private TextView watchlist_text;

    private TextView mdiscover_text;

    private TextView mliving_text;

    private TextView mflow_text;

    private TextView mperson_text;

    private TextView mMobile_text;

    /**
     * Set from the scanned code in onActivityResult and read by the background thread that calls
     * createRelation2, so it holds the last scanned TV uid until the next scan replaces it.
     */
    String tvUid = null;

    /**
     * 顶部按钮
     */
    private ImageView imageview_connect;
    /**
     * Starts at -1 to mark that the connect icon has never been set. updateConnectStatus2 then
     * moves it to 1, and after that each animated flip switches it between 1 and 2 to pick the
     * plain or the text icon.
     */
    private int connectStatus = -1;

    /**
     * 个人中心未读数字标识按钮
     */
    private ImageView newMsgTip_img;

    // 服务下载关键字过滤表
    private Boolean serviceBound = false;

    /**
     * Written only by onClick, which passes the same value to switchTab; the message-160 path
     * calls switchTab without touching it.
     */
    public int currentTab = 0;

    /**
     * Together with relatedDeviceUid, makes the AppControl statistics log go out once per
     * connection to a device instead of on every connected-state result.
     */
    private boolean tvConnected = false;

    /**
     * 上报参数
     */
    private String relatedDeviceUid = "";

    /**
     * bus
     */
    private Object busListener = new Object() {
        // Otto calls this for each ActivityResult posted to MainThreadBus while busListener is
        // registered, from initView2 until onDestroy. It passes the event's three fields to
        // onActivityResult, so results posted on the bus go through the same branches as results
        // the framework delivers.
        @Subscribe
        public void onActivityResultReceived(ActivityResult event) {
            int requestCode = event.requestCode;
            int resultCode = event.resultCode;
            Intent data = event.data;

            MainActivity.this.onActivityResult(requestCode, resultCode, data);
        }
    };

    /**
     * 顶部链接按钮动画
     */
    AnimationDrawable connectAnimation = null;

    /**
     * Order matters here. The bus is registered and the layout set before any view is looked up,
     * and fragmentManager and all tab views must be assigned before switchTab(0), which uses both
     * to show the watch-list tab first.
     */
    @Override
    protected void initView2() {
        super.initView2();
        Log.i("shenlong", "MainActivity init()");
        MainThreadBus.getInstance().register(busListener);

        setContentView(R.layout.activity_main);
        // Stores the app name string under the "viewplus_pref" key through Prefs.putString2.
        Prefs.putString2("viewplus_pref", getResources().getString(garletro.link.core.R.string.app_name));

        View mWatchListLayout = findViewById(R.id.watchList_layout);
        View mDiscoverLayout = findViewById(R.id.mDiscover_layout);
        View mLivingLayout = findViewById(R.id.mliving_layout);
        View mFlowLayout = findViewById(R.id.mflow_layout);
        View mPersonLayout = findViewById(R.id.mPerson_layout);
        View mMobileLayout = findViewById(R.id.mMobile_layout);

        // The multi-screen tab is always visible. The flow tab is shown only when
        // ApiUrls.testAppKey equals ApiUrls.platformCode; otherwise tab 3 cannot be reached from
        // the bar.
        mMobileLayout.setVisibility(View.VISIBLE);

        if(ApiUrls.testAppKey.equals(ApiUrls.platformCode)){
            Log.i("shenlong", "mFlowLayout.setVisibility(View.VISIBLE)");
            mFlowLayout.setVisibility(View.VISIBLE);
        }else{
            mFlowLayout.setVisibility(View.GONE);
        }

        watchlist_image = (ImageView)findViewById(R.id.watchlist_image);
        mdiscover_image = (ImageView)findViewById(R.id.mdiscover_image);
        mliving_image = (ImageView)findViewById(R.id.mliving_image);
        mflow_image = (ImageView)findViewById(R.id.mflow_image);
        mperson_image = (ImageView)findViewById(R.id.mperson_image);

        watchlist_text = (TextView)findViewById(R.id.watchlist_text);
        mdiscover_text = (TextView)findViewById(R.id.mdiscover_text);
        mliving_text = (TextView)findViewById(R.id.mliving_text);
        mflow_text = (TextView)findViewById(R.id.mflow_text);
        mperson_text = (TextView)findViewById(R.id.mperson_text);

        imageview_connect = (ImageView)findViewById(R.id.fragment_watchlist_imageview_connect);
        newMsgTip_img = (ImageView)findViewById(R.id.newMsgTip_img);

        mMobile_image = (ImageView)findViewById(R.id.mMobile_image);
        mMobile_text = (TextView)findViewById(R.id.mMobile_text);

        imageview_connect.setVisibility(View.VISIBLE);

        mWatchListLayout.setOnClickListener(this);
        mDiscoverLayout.setOnClickListener(this);
        mLivingLayout.setOnClickListener(this);
        mPersonLayout.setOnClickListener(this);
        mFlowLayout.setOnClickListener(this);
        mMobileLayout.setOnClickListener(this);

        // The top connect button opens YkqActivity. Its icon is set separately by the multi-screen
        // results in onActivityResult and by updateConnectStatus2.
        imageview_connect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openActivity(YkqActivity.class);
            }
        });

        fragmentManager = getSupportFragmentManager();
        switchTab(0);

        // An upgrade check starts each time the screen initializes.
        new UpgradeChecker(this).checkUpdate();

        // BIND_AUTO_CREATE creates WordFilterService if it is not running. The return value goes
        // into serviceBound, so unbindWordFilterService unbinds only after a successful bind. The
        // download itself starts in serviceConnection once the binder arrives.
        serviceBound = bindService(new Intent(this, WordFilterService.class), serviceConnection, Service.BIND_AUTO_CREATE);

        // The no-argument constructor ties this Handler to the looper of the thread running
        // initView2, so handleMessage runs on that thread. Any exception thrown inside the switch
        // is caught and dropped.
        messageHandler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                try {
                    switch (msg.what) {
                        // Code 160 opens the personal tab through switchTab only, so currentTab
                        // keeps its earlier value.
                        case 160:
                            switchTab(4);
                            break;
                    }
                } catch (Exception e) {

                }
            }
        };
    }

    /**
     * switch tab
     */
    private void switchTab(int tab) {
        //添加图标
        watchlist_image.setImageResource(R.drawable.watchlist_unselected);
        // Every tab's icon and text are first reset to the unselected look, then the chosen one is
        // highlighted, so for indices 0 to 5 exactly one tab looks selected. Any other index
        // leaves all tabs unselected and every fragment hidden.
        watchlist_text.setTextColor(getResources().getColor(R.color.font_color_gray_black));
        mdiscover_image.setImageResource(R.drawable.mdianbo_unselected);
        mdiscover_text.setTextColor(getResources().getColor(R.color.font_color_gray_black));
        mliving_image.setImageResource(R.drawable.mliving_unselected);
        mliving_text.setTextColor(getResources().getColor(R.color.font_color_gray_black));
        mflow_image.setImageResource(R.drawable.mflow_unselect);
        mflow_text.setTextColor(getResources().getColor(R.color.font_color_gray_black));
        mperson_image.setImageResource(R.drawable.mperson_unselected);
        mperson_text.setTextColor(getResources().getColor(R.color.font_color_gray_black));

        mMobile_image.setImageResource(R.drawable.multi_screen_out);
        mMobile_text.setTextColor(getResources().getColor(R.color.font_color_gray_black));


        // One transaction hides every fragment created so far and then adds or shows the chosen
        // one, so after the commit only that fragment is visible in R.id.content.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        //隐藏所有fragment
        if (watchListFragment != null) {
            transaction.hide(watchListFragment);
        }
        if (discoverFragment != null) {
            transaction.hide(discoverFragment);
        }
        if (discoverMoreZhiboFragment != null) {
            transaction.hide(discoverMoreZhiboFragment);
        }
        if (flowPackageFragment != null) {
            transaction.hide(flowPackageFragment);
        }
        if (personalWindowFragment != null) {
            transaction.hide(personalWindowFragment);
        }
        if (displayMainFragment != null) {
            transaction.hide(displayMainFragment);
        }

        // Tab indices: 0 WatchListFragment, 1 DiscoverFragment, 2 DiscoverMoreZhiboFragment, 3
        // FlowPackageFragment, 4 PersonalWindowFragment, 5 DisplayMainFragment. onClick maps each
        // layout id to one of these.
        switch (tab) {
            case 0:
                //set the visual effect of  tab
                watchlist_image.setImageResource(R.drawable.watchlist);
                watchlist_text.setTextColor(getResources().getColor(R.color.blue));

                // The first visit adds a new instance to the container; later visits show the
                // existing one, so state survives switching away and back.
                if (watchListFragment == null) {
                    watchListFragment = new WatchListFragment();
                    transaction.add(R.id.content, watchListFragment);
                } else {
                    transaction.show(watchListFragment);
                    Log.d(TAG,"timeStamp------"+System.currentTimeMillis());
                }
                break;
            case 1:
                //添加图标
                mdiscover_image.setImageResource(R.drawable.mdianbo);
                mdiscover_text.setTextColor(getResources().getColor(R.color.blue));
                if (discoverFragment == null) {
                    discoverFragment = new DiscoverFragment();
                    transaction.add(R.id.content, discoverFragment);
                } else {
                    transaction.show(discoverFragment);
                }

                break;
            case 2:
                //添加图标
                mliving_image.setImageResource(R.drawable.mliving);
                mliving_text.setTextColor(getResources().getColor(R.color.blue));
                if (discoverMoreZhiboFragment == null) {
                    discoverMoreZhiboFragment = new DiscoverMoreZhiboFragment();
                    transaction.add(R.id.content, discoverMoreZhiboFragment);
                } else {
                    transaction.show(discoverMoreZhiboFragment);
                    // Showing a hidden fragment does not run its lifecycle resume, so onResume is
                    // called directly here to repeat that fragment's resume work each time the tab
                    // is reopened.
                    discoverMoreZhiboFragment.onResume();
                }
                // refreshPrograme runs on every selection of tab 2, whether the fragment was just
                // created or was shown again.
                discoverMoreZhiboFragment.refreshPrograme();
                break;
            case 3:
                //添加图标
                mflow_image.setImageResource(R.drawable.mflow_select);
                mflow_text.setTextColor(getResources().getColor(R.color.blue));
                if (flowPackageFragment == null) {
                    flowPackageFragment = new FlowPackageFragment();
                    transaction.add(R.id.content, flowPackageFragment);
                } else {
                    transaction.show(flowPackageFragment);
                }

                break;
            case 4:
                //添加图标
                mperson_image.setImageResource(R.drawable.mperson);
                mperson_text.setTextColor(getResources().getColor(R.color.blue));
                if (personalWindowFragment == null) {
                    personalWindowFragment = new PersonalWindowFragment();
                    transaction.add(R.id.content, personalWindowFragment);
                } else {
                    transaction.show(personalWindowFragment);
                }
                break;
            case 5:
                mMobile_image.setImageResource(R.drawable.multiscreen);
                mMobile_text.setTextColor(getResources().getColor(R.color.blue));
                if (displayMainFragment == null) {
                    displayMainFragment = new DisplayMainFragment();
                    transaction.add(R.id.content, displayMainFragment);
                } else {
                    transaction.show(displayMainFragment);
                }
                break;
        }
        // commitAllowingStateLoss lets a tab switch go through even after the activity's state has
        // been saved, for example when message 160 arrives while the screen is in the background.
        // commit would throw IllegalStateException in that case; a change made this way may be
        // lost if the activity is later restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Called by PersonalWindowFragment through UnreadListener. Any count above zero shows the
     * badge; zero or a negative count hides it.
     */
    @Override
    public void onUnreadCountChanged(int unread) {
        if (unread > 0) {
            newMsgTip_img.setVisibility(View.VISIBLE);
        } else {
            newMsgTip_img.setVisibility(View.GONE);
        }

    }

    /**
     * Handles the codes this class posts to handler: 37 and 39 come from FriendCallBack after an
     * add-friend call, and 60 and 61 come from the TV binding thread in onActivityResult. A null
     * message or any other code does nothing here beyond the base handling.
     */
    @Override
    public void onMessage2(Message msg) {
        super.onMessage2(msg);
        // The inflater comes from the application context and is used only by codes 60 and 61 to
        // build the custom toast view.
        LayoutInflater inflater = (LayoutInflater) context.getApplicationContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        if (msg != null) {
            switch (msg.what) {
                case 37:
                    Bundle bundle = msg.getData();
                    // FriendCallBack always stores the literal four-letter string "null" under
                    // "content", so that string is what the AddFriend statistics log receives.
                    String cachekey = bundle.getString("content");
                    StatisticsReporter.getInstance().sendLog("605", "AddFriend", cachekey);
                    Toast.makeText(this, getResources().getString(R.string.tianjian_friend_succuss), Toast.LENGTH_SHORT).show();
                    // Stores 0 under the "friendList" key before FriendListActivity opens.
                    Prefs.putLong2("friendList", 0);
                    startActivity(new Intent(this, FriendListActivity.class));
                    break;

                case 39:
                    Toast.makeText(this, getResources().getString(R.string.tianjian_friend_failure), Toast.LENGTH_LONG).show();
                    break;
                case 60:
                    // On a successful binding, RelativeDevicesActivity opens first. A centered
                    // success toast built from layout_connect_toast follows, then 0 is stored
                    // under the "devices" key.
                    startActivity(new Intent(this, RelativeDevicesActivity.class));
                    if (inflater != null) {
                        View v = inflater.inflate(R.layout.layout_connect_toast, null);
                        ImageView toastImg = (ImageView) v.findViewById(R.id.layout_connect_toast_imageview_marker);
                        toastImg.setImageResource(R.drawable.img_success);
                        TextView toastTitle = (TextView) v.findViewById(R.id.layout_connect_toast_textview_title);
                        toastTitle.setText(R.string.scan_success);
                        TextView toastDesc = (TextView) v.findViewById(R.id.layout_connect_toast_textview_desc);
                        toastDesc.setText(R.string.scan_success_desc);

                        // The toast uses the application context, is centered with zero offsets
                        // and is short. Its view must be set before show.
                        Toast toast = new Toast(context.getApplicationContext());
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.setView(v);
                        toast.show();
                    }
                    Prefs.putLong2("devices", 0);
                    break;

                case 61:
                    if (inflater != null) {
                        // Uses the same toast layout with the failure image and strings. No
                        // activity opens and Prefs are untouched.
                        View failV = inflater.inflate(R.layout.layout_connect_toast, null);
                        ImageView toastImg = (ImageView) failV.findViewById(R.id.layout_connect_toast_imageview_marker);
                        toastImg.setImageResource(R.drawable.img_failed);
                        TextView toastTitle = (TextView) failV.findViewById(R.id.layout_connect_toast_textview_title);
                        toastTitle.setText(R.string.scan_failed);
                        TextView toastDesc = (TextView) failV.findViewById(R.id.layout_connect_toast_textview_desc);
                        toastDesc.setText(R.string.scan_failed_desc);

                        Toast failToast = new Toast(context.getApplicationContext());
                        failToast.setGravity(Gravity.CENTER, 0, 0);
                        failToast.setDuration(Toast.LENGTH_SHORT);
                        failToast.setView(failV);
                        failToast.show();
                    }
                    break;
            }
        }
    }

    /**
     * Each branch fires only when its resultCode and requestCode pair from AppConstants both
     * match. A pair that matches no branch is ignored. Results arrive both from the framework and
     * from busListener.
     */
    @Override
    public void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        Log.d(TAG, "onActivityResult()------requestCode:" + requestCode + "    resultCode:" + resultCode);

        // A scan result needs non-null data carrying a non-empty "result" string. Its first
        // character picks the path: "h" for a TV binding link, "{" for a friend's JSON, and any
        // other first character does nothing. An empty string makes substring(0, 1) throw.
        if (resultCode == AppConstants.requestCodeMainScanResult && requestCode == AppConstants.requestCodeMainScan) {
            final Bundle bundle = data.getExtras();
            String result = bundle.getString("result");
            Log.i(TAG, "bundle result =" + result);
            String firstChar = result.substring(0, 1);
            Log.d(TAG, "firstChar = " + firstChar);
            ScreenMovingCache.getInstance().getCurrUser();
            if (firstChar.equals("h")) {
                int index = result.indexOf("?");
                int length = result.length();
                String[] strings = null;
                // indexOf returns at most length - 1, so this test always passes. With no "?" the
                // index is -1 and the whole string is split on "&". If the first piece has no "=",
                // equalIndex is -1 and the whole piece becomes tvUid.
                if (length > index) {
                    String subString = result.substring(index + 1);
                    strings = subString.split("&");
                }

                if (strings != null) {
                    String r = strings[0];
                    int equalIndex = r.indexOf("=");
                    tvUid = r.substring(equalIndex + 1);
                }

                // Binding needs a non-blank uid, an existing MsConnectManager with mcStarted set,
                // and an available network. If any of these is missing, the code logs or shows a
                // toast and sends nothing.
                if (!CommonUtil.isBlank(tvUid)) {
                    Log.i(TAG, "uidTVConnection != null");
                    if (MsConnectManager.getMsManager() != null && MsConnectManager.mcStarted) {
                        Log.i(TAG, "MainApplication.getmMsManager() != null");

                        if (NetworkUtils.isNetworkAvailable(context)) {
                            // createRelation2 runs on its own thread, and the result returns
                            // through handler. optInt gives 0 for a missing key, so {"code":0} and
                            // a response without "code" both post 60, while {"code":5} posts 61. A
                            // blank response or malformed JSON posts nothing, so no toast appears.
                            Thread thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    String jsonString = MsConnectManager.getMsManager().createRelation2(tvUid);
                                    Log.i(TAG, jsonString);
                                    if (!CommonUtil.isBlank(jsonString)) {
                                        try {
                                            JSONObject jsonObj = new JSONObject(jsonString);
                                            final int code = jsonObj.optInt("code");
                                            if (code == 0) {
                                                handler.sendEmptyMessage(60);
                                            } else {
                                                handler.sendEmptyMessage(61);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                            thread.start();
                        } else {
                            Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, R.string.scan_failed_binddevice, Toast.LENGTH_SHORT).show();
                        Log.i(TAG, "MainApplication.getmMsManager() == null");
                    }
                } else {
                    Log.i(TAG, "uidTVConnection is null");
                }

            } else if (firstChar.equals("{")) {
                try {
                    // optLong gives 0 when "userid" is missing. The ContactLiebiao carries only
                    // that id and is sent along with the current user's id, and FriendCallBack
                    // reports back through codes 37 and 39. Malformed JSON is only printed, with
                    // no toast.
                    JSONObject json = new JSONObject(result);
                    ContactLiebiao bean = new ContactLiebiao();
                    bean.setUserId(json.optLong("userid"));
                    FriendCallBack callBack = new FriendCallBack();
                    MovingApi.addFriend2(this, callBack, ScreenMovingCache.getInstance().getCurrUserId(), bean);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (resultCode == AppConstants.requestCodeAvatarChangeResult && requestCode == AppConstants.requestCodeAvatarChange) {
            // The avatar and nickname results reload PersonalWindowFragment's data only when that
            // tab has already been opened; if the fragment is still null nothing happens.
            if (personalWindowFragment != null) {
                personalWindowFragment.initData();
            }
        } else if (resultCode == AppConstants.requestCodeNicknameSetResult && requestCode == AppConstants.requestCodeNicknameSet) {
            if (personalWindowFragment != null) {
                personalWindowFragment.initData();
            }
        } else if (resultCode == AppConstants.requestCodeMultiScreenStateResult && requestCode == AppConstants.requestCodeMultiScreenState) {
            data.getExtras().get("multi");
            // The connection state is read from ViewPlusApplication.currentDevice, not from the
            // returned intent.
            Devices devices = ViewPlusApplication.currentDevice;

            // Ends the loading animation started in the requestCodeMultiScreenConnecting branch before the
            // connection icon is updated.
            if (connectAnimation != null) {
                connectAnimation.stop();
                connectAnimation.setVisible(false, false);
            }

            // A device with a TV uid whose state is null or "UNTOGETHER_OFFLINE" counts as
            // disconnected, and any other state string counts as connected. If there is no device
            // or no uid, the icon shows disconnected and tvConnected and relatedDeviceUid stay as
            // they were.
            if (devices != null && devices.getTvAnonymousUid() != null) {
                if (devices.getState() == null || devices.getState().equals("UNTOGETHER_OFFLINE")) {
                    updateConnectStatus2(false);
                    imageview_connect.setBackgroundResource(R.drawable.icon_connect);
                    tvConnected = false;
                } else {
                    updateConnectStatus2(true);
                    imageview_connect.setBackgroundResource(R.drawable.icon_connected);
                    // The log goes out when switching from disconnected to connected, or when the
                    // connected uid differs from the last one reported. For uid "T9" the content
                    // is "starttime=<formatted server time>&reldevice=T9"; further connected
                    // results for "T9" send nothing until tvConnected turns false.
                    if (!tvConnected || !TextUtils.equals(relatedDeviceUid, devices.getTvAnonymousUid())) {
                        String starttime = "starttime=" + StatisticsUtils.formatTime(ServerTimeUtils.getServerTime());
                        String reldevice = "&reldevice=" + devices.getTvAnonymousUid();
                        String cacheContent = starttime + reldevice;
                        StatisticsReporter.getInstance().sendLog("605", "AppControl", cacheContent);
                        relatedDeviceUid = devices.getTvAnonymousUid();
                        tvConnected = true;
                    }
                }
            } else {
                updateConnectStatus2(false);
                imageview_connect.setBackgroundResource(R.drawable.icon_connect);
            }
        } else if (resultCode == AppConstants.requestCodeMultiScreenConnectingResult && requestCode == AppConstants.requestCodeMultiScreenConnecting) {
            // R.drawable.loading must be an AnimationDrawable, or the cast throws
            // ClassCastException. The animation runs until a state result or the requestCodeAII
            // result stops it, hides it and replaces the background.
            imageview_connect.setImageResource(R.drawable.loading);
            imageview_connect.setBackgroundResource(R.drawable.loading);
            connectAnimation = (AnimationDrawable) imageview_connect.getBackground();
            connectAnimation.start();
        } else if (resultCode == AppConstants.requestCodeJJ && requestCode == AppConstants.requestCodeAII) {
            // This branch sets the icon the same way as the requestCodeMultiScreenState branch, but it does not
            // send a statistics report or change tvConnected.
            Devices devices = ViewPlusApplication.currentDevice;

            if (connectAnimation != null) {
                connectAnimation.stop();
                connectAnimation.setVisible(false, false);
            }

            if (devices != null && devices.getTvAnonymousUid() != null) {
                if (devices.getState() == null || devices.getState().equals("UNTOGETHER_OFFLINE")) {
                    updateConnectStatus2(false);
                    imageview_connect.setBackgroundResource(R.drawable.icon_connect);
                } else {
                    updateConnectStatus2(true);
                    imageview_connect.setBackgroundResource(R.drawable.icon_connected);
                }
            } else {
                updateConnectStatus2(false);
                imageview_connect.setBackgroundResource(R.drawable.icon_connect);
            }
        }

        // Checked after the branches and on resultCode alone, so any result whose resultCode is
        // requestCodeWordFilterDone releases the word-filter binding, whatever requestCode came
        // with it.
        if (resultCode == AppConstants.requestCodeWordFilterDone) {
            Log.i("shenlong", "RS_SERVICE");
            unbindWordFilterService();
        }
    }

    /**
     * Back always calls exitApp instead of the default behaviour, so it never pops fragments or
     * finishes through the default path.
     */
    @Override
    public void onBackPressed() {
        exitApp();
    }

    /**
     * Each tab layout id records its index in currentTab, then switches to it; ids not listed here
     * do nothing. The connect button has its own listener and never reaches this method.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.watchList_layout:
                currentTab = 0;
                switchTab(0);
                break;
            case R.id.mDiscover_layout:
                currentTab = 1;
                switchTab(1);
                break;
            case R.id.mMobile_layout:
                currentTab = 5;
                switchTab(5);
                break;
            case R.id.mliving_layout:
                currentTab = 2;
                switchTab(2);
                break;
            case R.id.mflow_layout:
                currentTab = 3;
                switchTab(3);
                break;
            case R.id.mPerson_layout:
                currentTab = 4;
                switchTab(4);
                break;
        }

    }

    /**
     * Sets only the connect button's foreground image; callers set the background. The first call,
     * with connectStatus at -1, sets the plain icon without animation. Later calls flip the view:
     * animator1 turns it about X from 0 to 90 degrees in 300 ms, and its end listener swaps the
     * image and starts animator2, which turns it from 270 to 360 degrees in 300 ms. Example: from
     * -1, true gives 1 and icon_connected; true again gives 2 and icon_connected_text; then false
     * gives 1 and icon_connect.
     */
    private void updateConnectStatus2(boolean isConnected) {
        Log.d(TAG, "updateConnectStatus()------start");
        Log.d(TAG, "updateConnectStatus()------flag:" + isConnected);
        if (imageview_connect != null) {
            Log.d(TAG, "updateConnectStatus()------imageview_connect!=null");
            if (isConnected) {
                if (connectStatus == -1) {
                    connectStatus = 1;
                    imageview_connect.setImageResource(R.drawable.icon_connected);
                } else {
                    final ObjectAnimator animator1 = ObjectAnimator.ofFloat(imageview_connect, "rotationX", 0.0F, 90.0F).setDuration(300);
                    final ObjectAnimator animator2 = ObjectAnimator.ofFloat(imageview_connect, "rotationX", 270.0F, 360.0F).setDuration(300);
                    animator1.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The image changes at 90 degrees, when the view is edge-on, so the
                            // swap is not visible mid-turn. Leaving state 1 picks the text
                            // variant; any other state returns to 1 and the plain icon.
                            if (connectStatus == 1) {
                                connectStatus = 2;
                                imageview_connect.setImageResource(R.drawable.icon_connected_text);
                            } else {
                                connectStatus = 1;
                                imageview_connect.setImageResource(R.drawable.icon_connected);
                            }
                            animator2.start();

                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }
                    });
                    animator1.start();

                }
            } else {
                if (connectStatus == -1) {
                    connectStatus = 1;
                    imageview_connect.setImageResource(R.drawable.icon_connect);
                } else {
                    final ObjectAnimator animator1 = ObjectAnimator.ofFloat(imageview_connect, "rotationX", 0.0F, 90.0F).setDuration(300);
                    final ObjectAnimator animator2 = ObjectAnimator.ofFloat(imageview_connect, "rotationX", 270.0F, 360.0F).setDuration(300);
                    animator1.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Same alternation for the disconnected family: leaving state 1 shows
                            // icon_connect_text, otherwise it returns to 1 with icon_connect.
                            if (connectStatus == 1) {
                                connectStatus = 2;
                                imageview_connect.setImageResource(R.drawable.icon_connect_text);
                            } else {
                                connectStatus = 1;
                                imageview_connect.setImageResource(R.drawable.icon_connect);
                            }
                            animator2.start();

                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }
                    });
                    animator1.start();
                }
            }

        }
        Log.d(TAG, "updateConnectStatus()------end");
    }

    /**
     * Callback for MovingApi.addFriend2. It only posts codes 37 or 39 to handler, and onMessage2
     * shows the toasts and opens FriendListActivity.
     */
    class FriendCallBack implements MovingApi.ResultCallback2 {
        @Override
        public void onSuccess2(String cacheKey) {
            Message msg = new Message();
            msg.what = 37;
            Bundle bundle = new Bundle();
            bundle.putString("content", "null");
            msg.setData(bundle);
            handler.sendMessage(msg);
        }

        @Override
        public void onFailure2(String errorMsg) {
            handler.sendEmptyMessage(39);
        }
    }

    /**
     * Clearing serviceBound makes repeated calls harmless. The method is called both on
     * requestCodeWordFilterDone and in onDestroy.
     */
    private void unbindWordFilterService() {
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        }
    }

    /**
     * On connection the binder is cast to WordFilterService.WordFilterBinder, which works only
     * when the service returns that binder type. WordFilterDownloadTask then starts on a new
     * thread so the download runs off the main thread. A disconnect does nothing here and leaves
     * serviceBound unchanged.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            WordFilterService wordFilterService = ((WordFilterService.WordFilterBinder) service).getService();
            Log.i("shenlong", "start download wordFilter");
            new Thread(new WordFilterDownloadTask(wordFilterService)).start();
        }
    };

    /**
     * Releases the word-filter binding if it is still held and unregisters busListener, so Otto
     * stops delivering ActivityResult events to this activity once it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unbindWordFilterService();
        MainThreadBus.getInstance().unregister(busListener);
    }

}
