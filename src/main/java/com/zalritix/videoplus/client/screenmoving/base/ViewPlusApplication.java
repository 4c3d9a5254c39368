/*
 * Sets up process-wide state when the app starts, and keeps static helpers that other screens call
 * later. onCreate runs a fixed sequence: wipe stored data when the version name changes, load the
 * sensitive-word filter, size and start the image loader, log out a stored user whose client code
 * is older, read server addresses, start the message and statistics services, register the sharing
 * APIs, restore the first saved TV and start speech setup. A static instance, the current device
 * and a static timer are shared with other code. While a user is logged in, the timer posts the
 * list of "together" TVs to MainThreadBus every five seconds until stopMultiScreenTimer or logout
 * cancels it.
 */
package com.zalritix.videoplus.client.screenmoving.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.iflytek.cloud.SpeechUtility;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.api.ApiUrls;
import com.zalritix.videoplus.client.screenmoving.api.MovingApi;
import com.zalritix.videoplus.client.screenmoving.cache.ScreenMovingCache;
import com.zalritix.videoplus.client.screenmoving.common.AppConstants;
import com.zalritix.videoplus.client.screenmoving.connect.MsConnectManager;
import com.zalritix.videoplus.client.screenmoving.connect.XmppManager;
import com.zalritix.videoplus.client.screenmoving.entity.CfgNode;
import com.zalritix.videoplus.client.screenmoving.entity.ChannelData;
import com.zalritix.videoplus.client.screenmoving.entity.Devices;
import com.zalritix.videoplus.client.screenmoving.entity.User;
import com.zalritix.videoplus.client.screenmoving.service.VideoCacheService;
import com.zalritix.videoplus.client.screenmoving.service.ZalritixMessageService;
import com.zalritix.videoplus.client.screenmoving.storage.Prefs;
import com.zalritix.videoplus.client.screenmoving.sensitive.SensitiveWordFilter;
import com.zalritix.videoplus.client.screenmoving.utils.CommonUtil;
import com.zalritix.videoplus.client.screenmoving.utils.FileUtils;
import com.zalritix.videoplus.client.screenmoving.utils.MainThreadBus;
import com.zalritix.videoplus.client.screenmoving.utils.XmlConfigParser;
import com.zalritix.videoplus.client.screenmoving.utils.ActivityResult;
import com.zalritix.videoplus.client.statistics.HttpSrvStatistics;
import com.zalritix.videoplus.client.statistics.StatisticsUtils;
import com.zalritix.videoplus.client.statistics.jni.HttpStatisticsNative;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePalApplication;
import org.litepal.crud.DataSupport;

/**
 * Extends LitePalApplication so DataSupport queries such as findAll(Devices.class) in onCreate and
 * deleteAll in logout can run.
 */
public class ViewPlusApplication extends LitePalApplication {
    private static final String TAG = ViewPlusApplication.class.getSimpleName();
    /**
     * Assigned at the start of onCreate, so it is null for any code that reads it before the
     * application has been created.
     */
    public static ViewPlusApplication instance;
    /**
     * 敏感词
     */
    public List<String> wordList;
    /**
     * 过滤
     */
    public SensitiveWordFilter wordFilter;
    /**
     * 当前登录用户
     */
    public static volatile User currentUser = null;
    /**
     * 当前视频播放设备
     */
    public static Devices currentDevice;
    /**
     * 微信API
     */
    public IWXAPI wxApi;
    /**
     * 新浪API
     */
    public IWeiboShareAPI weiboApi;
    /**
     * 定时器
     */
    private static Timer multiScreenTimer;
    /**
     * 当前页面
     */
    WeakReference<Activity> currentActivity;

    /**
     * 获取ViewPlusApplication
     * @return ViewPlusApplication
     */
    public static ViewPlusApplication getInstance() {
        // Returns the field set in onCreate, with no lazy creation, so callers that run before
        // onCreate get null.
        return instance;
    }


    @SuppressLint("NewApi")
    @Override
    public void onCreate() {
        // The super call must come first so LitePal is ready before DataSupport is used later in
        // this method.
        super.onCreate();
        Log.d(TAG, "onCreate() start");
        ViewPlusApplication.instance = this;
        Prefs.init(getApplicationContext());

        // The version name, not the numeric version code, is what gets compared below, and it is
        // stored under the key "versionCode".
        String appVersionCode = getAppVersion2(instance);
        Log.d(TAG, "appVersionCode = " + appVersionCode);
        String lastVersionCode = Prefs.getString("versionCode", "");
        //1、版本更新，清除应用数据
        if (!appVersionCode.equals(lastVersionCode)) {
            Prefs.clear2();
            Context context = instance;
            FileUtils.deleteFilesByDirectory(context.getCacheDir());
            // The external cache is only cleared when external storage is mounted, because
            // getExternalCacheDir has no directory to return otherwise.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                FileUtils.deleteFilesByDirectory(context.getExternalCacheDir());
            }
            // Deleting the databases folder removes the LitePal tables, so no Devices rows survive
            // an update and currentDevice stays null below.
            FileUtils.deleteFilesByDirectory(new File("/data/data/" + context.getPackageName() + "/databases"));
            FileUtils.deleteFilesByDirectory(context.getFilesDir());
            Log.d(TAG, "cleanApplicationData");
        }

        // The logger URL falls back to ApiUrls.loggerUrl when nothing is stored, and here it is
        // only logged.
        String logUrl = Prefs.getString("logger", ApiUrls.loggerUrl);
        Log.i(TAG, "ViewPlusApplication logUrl=" + logUrl);
        // Written after the clear so the new version survives it and the next launch of the same
        // build does not wipe data again.
        Prefs.putString2("versionCode", appVersionCode);

        //敏感词过滤
        this.wordList = new ArrayList<>();
        try {
            // If the asset cannot be opened the IOException is only printed, and wordFilter stays
            // null while wordList stays empty.
            InputStream is = ViewPlusApplication.instance.getAssets().open("wordfilter.txt");
            this.wordFilter = new SensitiveWordFilter(is);
        } catch (IOException e) {
            e.printStackTrace();
        }

        /**异常日志*/
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);

        // The directory is created before the image loader is configured, because
        // UnlimitedDiskCache below writes into it.
        File cacheDir = new File(CommonUtil.getImageCacheDir());
        if(!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new  ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(mi);
        long availMem = mi.availMem;
        // The memory cache gets 5% of free memory, with the result truncated to int.
        int cacheMem = (int) (availMem*0.05);
        Log.d(TAG, "availMem: " + availMem + "       cacheMem: " + cacheMem);
        // The clamp applies only when the system does not report low memory; under low memory the
        // raw 5% is used. Example: 1073741824 bytes free gives 53687091, cut to 10485760 (10 MiB);
        // 20971520 bytes free gives 1048576, raised to 2097152 (2 MiB).
        if(!mi.lowMemory) {
            if(cacheMem > 10*1024*1024) {
                cacheMem = 10*1024*1024;
            }
            else if(cacheMem < 2*1024*1024) {
                cacheMem = 2*1024*1024;
            }
        }
        Log.d(TAG,"ImageLoader memoryCacheSize cacheMem = "+cacheMem);
        // Default display options: one placeholder drawable for loading, empty URIs and failures,
        // images cached in memory and on disk, decoded at power-of-two sample sizes and faded in
        // over 50 ms.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_castscreen_photo_default)
                .showImageForEmptyUri(R.drawable.img_castscreen_photo_default)
                .showImageOnFail(R.drawable.img_castscreen_photo_default)
                .resetViewBeforeLoading(false)
                .delayBeforeLoading(10)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams( false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new FadeInBitmapDisplayer(50))
                .handler(new Handler())
                .build();
        // Three low-priority threads load images in FIFO order. Memory copies are bounded to
        // 480x800 and only one size per image is kept in memory, and disk file names come from a
        // hash of the URI.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .memoryCacheExtraOptions(480, 800)
                .diskCacheExtraOptions(480, 800, null)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(cacheMem))
                .memoryCacheSizePercentage(13)
                .diskCache(new UnlimitedDiskCache(cacheDir))
                .diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileCount(200)
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .imageDownloader(new BaseImageDownloader(ViewPlusApplication.instance))
                .imageDecoder(new BaseImageDecoder(false))
                .defaultDisplayImageOptions(defaultOptions)
                .writeDebugLogs()
                .build();
        // The loader must be initialised here, before any screen asks ImageLoader.getInstance() to
        // display an image.
        ImageLoader.getInstance().init(config);

        // A stored log-in whose saved identifyCode is lower than the current ApiUrls.clientType is
        // logged out. A missing code reads as 0, so any positive clientType logs out such a user.
        if (Prefs.getBoolean("isLogin", false)) {
            int code = Prefs.getInt("identifyCode", 0);
            if (ApiUrls.clientType > code) {
                // logout also stops the multi-screen timer and posts a user-change event, so those
                // happen here during start-up as well.
                ViewPlusApplication.logout();
                Toast.makeText(getApplicationContext(), R.string.userdata_expired, Toast.LENGTH_LONG).show();
            }
        }
        // The current client type is stored every start, so the check above only fires once per
        // raised clientType.
        Prefs.putInt2("identifyCode", ApiUrls.clientType);
        // a stored log-in: the message service logs the user in to XMPP again
        if (Prefs.getBoolean("isLogin", false)) {
            startService(new Intent(this, ZalritixMessageService.class));
        }

        //1.获取服务器时间
        Log.d(TAG, "getTimeFromServer() start");
        // The server addresses from ServerCfg.xml overwrite the ApiUrls defaults only here, so
        // they are read before the first request.
        initServerHost2();
        // Asks the server for its time using the addresses that initServerHost2 has just set.
        MovingApi.getServerTime2(getApplicationContext());
        Log.d(TAG, "getTimeFromServer() end");
        // the local statistics server (stopped by HttpSrvStatistics, restarted at log-in and log-out)
        startService(new Intent(this, HttpSrvStatistics.class));
        // Starts the native HTTP daemon with data built from this context, right after the
        // statistics service is started.
        HttpStatisticsNative.getInstance().startHttpd(StatisticsUtils.buildInitData(this));
        //2.初始化分享
        Log.d(TAG, "initSocialShare()------start");
        //a.微信分享_连接微信
        wxApi = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        //b.新浪微博分享
        weiboApi = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        // The three logs below only report what the installed Weibo app supports and change
        // nothing.
        weiboApi.registerApp();
        Log.d(TAG, "mWeiboShareAPI.isSupportWeiboPay():" + weiboApi.isSupportWeiboPay());
        Log.d(TAG, "mWeiboShareAPI.isWeiboAppInstalled():" + weiboApi.isWeiboAppInstalled());
        Log.d(TAG, "mWeiboShareAPI.isWeiboAppSupportAPI():" + weiboApi.isWeiboAppSupportAPI());
        Log.d(TAG, "initSocialShare()------end");

        //3.本地电视集合
        List<Devices> devicesList = DataSupport.findAll(Devices.class);
        if (devicesList != null && devicesList.size() > 0) {
            currentDevice = devicesList.get(0);
        }
        //5.讯飞语音
        new Thread(new Runnable() {
            public void run() {
                // Initialize the Looper
                Looper.prepare();
                SpeechUtility.createUtility(ViewPlusApplication.this.getApplicationContext(), "appid=YOUR_IFLYTEK_APP_ID");
            }
        }).start();

        // Only onActivityResumed does anything; the other callbacks are empty.
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Overwrites the reference on every resume and never clears it on pause or
                // destroy, so getCurrentActivity returns the most recently resumed activity for as
                // long as it is still reachable.
                getInstance().currentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
        Log.d(TAG, "onCreate() end");
    }

    /**
     * Debounces a runnable: any pending post of the same object is removed and it is posted again
     * one second later. Calling this three times within a second runs it once, one second after
     * the last call.
     */
    public final void postDelayed(Runnable runAction) {
        // handler is set in its field initializer, so it is already non-null by the time this
        // method can be called.
        if (handler != null) {
            handler.removeCallbacks(runAction);
            handler.postDelayed(runAction, 1000L);
        }
    }

    public final Activity getCurrentActivity() {
        // Returns null when no activity has been resumed yet or the last resumed one has been
        // garbage-collected.
        return currentActivity != null ? currentActivity.get() : null;
    }

    /**
     * 获取应用版本号
     * @param context context
     * @return String
     */
    public static String getAppVersion2(Context context) {
        Log.d("getAppVersion", "getAppVersion() start");
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        String versionCode = "";
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
            // pi is not null here because getPackageInfo either returns or throws
            // NameNotFoundException.
            versionCode = pi.versionName;
            if (TextUtils.isEmpty(versionCode)) {
                // Returns early with "" so an empty or null version name is never logged or
                // returned as null.
                return "";
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Log.d("getAppVersion", "versionName:" + versionCode);
        Log.d("getAppVersion", "getAppVersion() end");
        return versionCode;
    }

    /**
     * 启动定时器
     */
    public static void startMultiScreenTimer() {
        if (multiScreenTimer == null) {
            multiScreenTimer = new Timer();
            multiScreenTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Log.d(TAG, "定时轮训在一起状态");
                    // When no user is logged in the tick posts nothing, so listeners keep whatever
                    // list they last received.
                    boolean isLogin = Prefs.getBoolean("isLogin", false);
                    if (isLogin) {
                        // A dropped XMPP connection is reported as an empty "multi" list, telling
                        // listeners no TV is together with the phone.
                        if (!XmppManager.getInstance().isConnected()) {
                            Intent temp = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putParcelableArrayList("multi", new ArrayList<Devices>());
                            temp.putExtras(bundle);
                            MainThreadBus.getInstance().postOnMainThread(new ActivityResult(AppConstants.requestCodeMultiScreenState, AppConstants.requestCodeMultiScreenStateResult, temp));
                        } else {
                            // A logged-in preference with no cached current user also yields an
                            // empty list.
                            if (ScreenMovingCache.getInstance().getCurrUser() == null) {
                                Intent temp = new Intent();
                                Bundle bundle = new Bundle();
                                bundle.putParcelableArrayList("multi", new ArrayList<Devices>());
                                temp.putExtras(bundle);
                                MainThreadBus.getInstance().postOnMainThread(new ActivityResult(AppConstants.requestCodeMultiScreenState, AppConstants.requestCodeMultiScreenStateResult, temp));
                            } else {
                                try {
                                    // currUserId is computed but not used further in this block.
                                    String currUserId = String.valueOf(ScreenMovingCache.getInstance().getCurrUserId());
                                    List<Devices> devList = MsConnectManager.getInstance().getTvList();
                                    List<Devices> listNew = new ArrayList<>();
                                    for (Devices device : devList) {
                                        // Only devices whose state is TOGETHER_SAME_NET or
                                        // TOGETHER_DIFF_NET are kept. Given three TVs in states
                                        // TOGETHER_SAME_NET, IDLE and TOGETHER_DIFF_NET, two are
                                        // posted.
                                        if (("TOGETHER_SAME_NET".equals(device.getState())) || ("TOGETHER_DIFF_NET".equals(device.getState()))) {
                                            listNew.add(device);
                                        }
                                    }
                                    // The size logged is that of the unfiltered list from
                                    // MsConnectManager, not the filtered one.
                                    Log.d(TAG, "initMultiScreenTimer()" + "------timer------devList.size():" + devList.size());
                                    Intent temp = new Intent();
                                    Bundle bundle = new Bundle();
                                    // The cast holds because listNew was created as an ArrayList
                                    // just above.
                                    bundle.putParcelableArrayList("multi", (ArrayList<Devices>) listNew);
                                    temp.putExtras(bundle);
                                    MainThreadBus.getInstance().postOnMainThread(new ActivityResult(AppConstants.requestCodeMultiScreenState, AppConstants.requestCodeMultiScreenStateResult, temp));
                                } catch (Exception e) {
                                    // Any failure while reading or filtering the TV list,
                                    // including a null list, still posts an empty list so
                                    // listeners are not left waiting.
                                    e.printStackTrace();
                                    Intent temp = new Intent();
                                    Bundle bundle = new Bundle();
                                    bundle.putParcelableArrayList("multi", new ArrayList<Devices>());
                                    temp.putExtras(bundle);
                                    MainThreadBus.getInstance().postOnMainThread(new ActivityResult(AppConstants.requestCodeMultiScreenState, AppConstants.requestCodeMultiScreenStateResult, temp));
                                }
                            }
                        }
                    }
                }
            }, 1000L, 5000L);
        }
    }

    /**
     * 关闭定时器
     */
    public static void stopMultiScreenTimer() {
        if (multiScreenTimer != null) {
            multiScreenTimer.cancel();
            multiScreenTimer = null;
        }
        // The empty list is posted even when no timer was running, so listeners always see the
        // cleared state after a stop.
        Intent temp = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("multi", new ArrayList<Devices>());
        temp.putExtras(bundle);
        MainThreadBus.getInstance().postOnMainThread(new ActivityResult(AppConstants.requestCodeMultiScreenState, AppConstants.requestCodeMultiScreenStateResult, temp));
    }

    /**
     * 获取频道列表
     */
    public static void loadChannelData() {
        // Requests the channel list and, on success, replaces the channel list and the
        // UUID-to-logo map in ScreenMovingCache.
        Log.d(TAG, "getChannelData()------start");
        MovingApi.getChannelList2(instance, new MovingApi.ResultCallback2() {
            @Override
            public void onSuccess2(String result) {
                Log.d(TAG, "getChannelList()------onSuccess()------result:" + result);
                if (!CommonUtil.isBlank(result)) {
                    try {
                        // A blank result is skipped, an empty array changes nothing, and text that
                        // is not a JSON array ends in the JSONException catch with the cache
                        // unchanged.
                        JSONArray jsonArray = new JSONArray(result);
                        if (jsonArray.length() > 0) {
                            List<ChannelData> channels = new ArrayList<>();
                            Map<String, String> map = new HashMap<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                ChannelData data = new ChannelData();
                                JSONObject json = jsonArray.getJSONObject(i);
                                // Missing keys fall back to the opt defaults, 0 for the int fields
                                // and "" for the strings, so a partial entry still becomes a
                                // channel.
                                data.setmChannelID(json.optInt("no"));
                                data.setmChannelName(json.optString("channelName"));
                                data.setmChannelLogo(json.optString("logo"));
                                data.setmChannelUUID(json.optString("uuid"));
                                data.setmChannelUrlID(json.optString("urlid"));
                                data.setmChannelUsable(json.optInt("usable"));
                                channels.add(data);
                                // Entries sharing a UUID overwrite each other in the map, so the
                                // last logo wins, while both entries stay in the channel list.
                                map.put(data.getmChannelUUID(), data.getmChannelLogo());
                            }
                            //更新ScreenMovingCache.getInstance().keyValueCache的值
                            if (!map.isEmpty()) {
                                // The cache is only replaced after the whole array has parsed; an
                                // error part-way leaves the old values in place.
                                ScreenMovingCache.getInstance().keyValueCache.clear();
                                ScreenMovingCache.getInstance().keyValueCache.putAll(map);
                            }
                            //更新ScreenMovingCache.getInstance().channels的值
                            if (!channels.isEmpty()) {
                                ScreenMovingCache.getInstance().channels.clear();
                                ScreenMovingCache.getInstance().channels.addAll(channels);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure2(String msg) {
                // On failure only a log line is written and the cached channels stay as they were.
                Log.d(TAG, "getChannelList()------onFailure()------result:" + msg);
            }
        });
    }

    /**
     * 用户退出当前账号
     */
    public static void logout() {
        // Clears the log-in preferences, drops the XMPP and TV connections, deletes stored
        // devices, notifies listeners of the user change and stops the multi-screen timer.
        Log.d(TAG, "用户退出账号");
        Prefs.putBoolean2("isLogin", false);
        Prefs.putBoolean2("isGuided", false);
        Prefs.putString2("uid", "");
        // Connections are closed before the cached user is cleared and the stored devices are
        // deleted.
        XmppManager.getInstance().disconnect();
        MsConnectManager.getInstance().stop3();
        ScreenMovingCache.getInstance().currentUser = null;
        DataSupport.deleteAll(Devices.class);
        currentDevice = null;
        // Listeners on MainThreadBus receive the user change on the main thread, with no Intent
        // attached.
        MainThreadBus.getInstance().postOnMainThread(new ActivityResult(AppConstants.resultCodeUserChange, AppConstants.requestCodeUserChange, null));
        Prefs.putString2("device_id", "");
        // uid is first set to "" above and then replaced with the value stored under "n_uid", or
        // "" when that key is missing.
        Prefs.putString2("uid", Prefs.getString("n_uid", ""));
        currentDevice = null;
        // stopMultiScreenTimer also posts an empty "multi" list, so screens showing together TVs
        // clear them.
        stopMultiScreenTimer();
    }

    /**
     * 写入服务器地址
     */
    private void initServerHost2() {
        Log.d(TAG, "initServerHost() start");
        List<CfgNode> cfgList = XmlConfigParser.parseConfigNodes(getApplicationContext(), "ServerCfg.xml");
        // When parsing yields null or no nodes, every ApiUrls field keeps its built-in default.
        if (cfgList != null && cfgList.size() > 0) {
            for (CfgNode cfg : cfgList) {
                Log.d(TAG, cfg.toString());
                // Nodes are applied in file order, so when a name appears twice the later value
                // wins.
                switch (cfg.name) {
                    case "registerUrl"          : ApiUrls.registerUrl = cfg.value; break;
                    case "bootUrl"              : ApiUrls.bootUrl = cfg.value; break;
                    case "MOBILE_LIVE"          : ApiUrls.phoneEpgHost = cfg.value; break;
                    case "LIVE_EPG"             : ApiUrls.defaultChannelId = cfg.value; break;
                    case "BIMS_MOBILE_PROJECTION_LIVE_DOMAIN":
                                                  ApiUrls.lookbackPanelHost = cfg.value; break;
                    case "BASIC_HOSTNAME"       : ApiUrls.epgBaseUrl = cfg.value; break;
                    case "TEMPLATE_ID"          : ApiUrls.appId = cfg.value; break;
                    case "BIMS_MOBILE_PROJECTION_LOW_DOMAIN":
                                                  ApiUrls.mediaHost = cfg.value; break;
                    case "BIMS_MOBILE_PROJECTION_DOMAIN":
                                                  ApiUrls.hotMediaHost = cfg.value; break;
                    case "kanDianUrl"           : ApiUrls.kanDianUrl = cfg.value; break;
                    case "templateIdKanDian"    : ApiUrls.areaCode = cfg.value; break;
                    case "USERCENTER"           : ApiUrls.boxApiBaseUrl = cfg.value; break;
                    case "MC"                   : ApiUrls.messageCenterBaseUrl = cfg.value; break;
                    case "XMPP"                 : ApiUrls.messageBaseUrl = cfg.value; break;
                    case "MYLOOK"               : ApiUrls.myEpgBaseUrl = cfg.value; break;
                    case "LOADING"              : ApiUrls.loadingImageUrl = cfg.value; break;
                    case "RECOMMENDPAG"         : ApiUrls.recommendListUrl = cfg.value; break;
                    case "DETAILSAPI"           : ApiUrls.viperSearchBaseUrl = cfg.value; break;
                    case "kandanCenter"         : ApiUrls.lkpApiBaseUrl = cfg.value; break;
                    case "CHANNELID"            : ApiUrls.channelId = "JSTPTP"; break;
                    // Any other name sets the ApiUrls field of that name (base URLs without a key of their own).
                    default :
                        try {
                            // getField only finds public fields, and set(null, ...) needs a static
                            // one. A name matching neither, or a field whose type is not String,
                            // lands in the catch, which just logs it.
                            ApiUrls.class.getField(cfg.name).set(null, cfg.value);
                        } catch (Exception e) {
                            Log.d(TAG, "no ApiUrls field " + cfg.name);
                        }
                        break;
                }
            }
        } else {
            Log.d(TAG, "cfgList == null");
            //不修改默认地址
        }
        Log.d(TAG, "initServerHost() end");
    }

    @Override
    public int getWallpaperDesiredMinimumHeight() {
        return super.getWallpaperDesiredMinimumHeight();
    }

    /**
     * Created with the no-argument Handler constructor while the application object is built, so
     * it is bound to that thread's Looper; postDelayed relies on it.
     */
    protected Handler handler = new Handler() {
        // Received messages are only logged; posted runnables from postDelayed run without passing
        // through here.
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.d(TAG, "Handler::handleMessage() start");
            Log.d(TAG, "Handler::handleMessage() end");
        }
    };


    /**
     * 停止视频缓存后台服务
     */
    public final void stopVideoCacheService2() {
        Log.d(TAG, "stopVideoCacheService() start");
        // The canonical name is compared with the class names that ActivityManager reports; for a
        // top-level class such as this service the two are the same.
        boolean isVideoCacheServiceRunning = _isServiceExist(VideoCacheService.class.getCanonicalName());

        if(isVideoCacheServiceRunning) {
            Log.i(TAG, "VideoCacheService stopYsMessage running");
            Intent serviceIntent = new Intent(this, VideoCacheService.class);
            stopService(serviceIntent);
        }
        Log.d(TAG, "stopVideoCacheService() end");
    }
    /**
     * 判断指定类名的服务是否正在运行
     * @param uri 服务类名
     * @return boolean
     */
    private boolean _isServiceExist(String uri) {
        boolean result = false;
        Log.d(TAG, "_isServiceExist() start");
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        if (manager != null) {
            List<ActivityManager.RunningServiceInfo> infos = manager.getRunningServices(100);
            int i = 0;
            int infoSize = infos.size();
            // Stops at the first match; every service seen before it is logged at warning level.
            while (i < infoSize) {
                Log.w(TAG, "service: " + infos.get(i).service.getClassName());
                if (uri.equals(infos.get(i).service.getClassName())) {
                    result = true;
                    break;
                }
                i++;
            }
        }
        Log.d(TAG, "_isServiceExist() end");
        return result;
    }
}
