package com.zalritix.videoplus.client.screenmoving.fragments;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.devbrackets.android.exomedia.core.video.scale.ScaleType;
import com.devbrackets.android.exomedia.listener.OnBufferUpdateListener;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.listener.OnSeekCompletionListener;
import com.devbrackets.android.exomedia.listener.OnStateChangedListener;
import com.devbrackets.android.exomedia.ui.widget.EMVideoView;
import com.loopj.android.http.RequestParams;
import com.squareup.otto.Subscribe;
import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.adapter.DeviceSelectAdapter;
import com.zalritix.videoplus.client.screenmoving.adapter.JujiListAdapter;
import com.zalritix.videoplus.client.screenmoving.adapter.RecommendAdapter;
import com.zalritix.videoplus.client.screenmoving.api.ApiUrls;
import com.zalritix.videoplus.client.screenmoving.api.MovingApi;
import com.zalritix.videoplus.client.screenmoving.base.ViewPlusApplication;
import com.zalritix.videoplus.client.screenmoving.cache.ScreenMovingCache;
import com.zalritix.videoplus.client.screenmoving.common.AppConstants;
import com.zalritix.videoplus.client.screenmoving.connect.MsConnectManager;
import com.zalritix.videoplus.client.screenmoving.entity.ContentItem;
import com.zalritix.videoplus.client.screenmoving.entity.Devices;
import com.zalritix.videoplus.client.screenmoving.entity.EpgDetailData;
import com.zalritix.videoplus.client.screenmoving.entity.OrderParamsData;
import com.zalritix.videoplus.client.screenmoving.entity.ProductData;
import com.zalritix.videoplus.client.screenmoving.entity.SearchResult;
import com.zalritix.videoplus.client.screenmoving.entity.ToPlayData;
import com.zalritix.videoplus.client.screenmoving.entity.User;
import com.zalritix.videoplus.client.screenmoving.exviews.PopupHelper;
import com.zalritix.videoplus.client.screenmoving.exviews.RecommendHorizontalListView;
import com.zalritix.videoplus.client.screenmoving.multiscreen.views.util.AverageCalculator;
import com.zalritix.videoplus.client.screenmoving.storage.Prefs;
import com.zalritix.videoplus.client.screenmoving.utils.ActivityResult;
import com.zalritix.videoplus.client.screenmoving.utils.CommonUtil;
import com.zalritix.videoplus.client.screenmoving.utils.CryptoUtils;
import com.zalritix.videoplus.client.screenmoving.utils.LoopThread;
import com.zalritix.videoplus.client.screenmoving.utils.MainThreadBus;
import com.zalritix.videoplus.client.screenmoving.utils.MessageSender;
import com.zalritix.videoplus.client.screenmoving.utils.OrderParamsControl;
import com.zalritix.videoplus.client.screenmoving.utils.ServerTimeUtils;
import com.zalritix.videoplus.client.screenmoving.window.LoginActivity;
import com.zalritix.videoplus.client.screenmoving.window.OpenVipActivity;
import com.zalritix.videoplus.client.screenmoving.window.OrderBuyActivity;
import com.zalritix.videoplus.client.statistics.StatisticsReporter;
import com.zalritix.videoplus.client.statistics.StatisticsUtils;

import java.io.InputStream;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.DanmakuFactory;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.parser.android.BiliDanmukuParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity must implement PlaybackCallback, because onAttach casts getActivity() to it.
 * The last attached instance is published through sInstance.
 */
@SuppressLint("ClickableViewAccessibility")
public class MediaplayerFragment extends Fragment {

    /**
     * Assigned in onAttach to the fragment that attached most recently.
     */
    public static MediaplayerFragment sInstance;
    public static final String TAG = MediaplayerFragment.class.getSimpleName();
    /**
     * Hidden right after lookup in initView, then shown after prepare and again by the prepared()
     * callback.
     */
    public IDanmakuView danmakuView;
    /**
     * Configured once in initView: five lines of scroll danmaku, overlap prevention, scroll speed
     * 1.5 and text scale 1.0.
     */
    public DanmakuContext danmakuContext;
    /**
     * Built by loadDanmakuData from the raw comments resource and handed to danmakuView.prepare
     * together with danmakuContext.
     */
    public BaseDanmakuParser danmakuParser;
    public Activity mActivity;
    public Context mContext;
    /**
     * A single PopupWindow shared by the episode list, the settings panel and the cast device
     * list. showPopupWindow2 swaps its content and size instead of building a new one.
     */
    public PopupWindow popupWindow;
    public View settingView;
    /**
     * Read from the "ToPlayData" argument. saveWatchRecord writes the latest watch values back
     * into it, and the buy and login intents pass the same object on.
     */
    public ToPlayData mToPlayData;
    //鉴权失败，产品信息
    LinearLayout mChargeTipLayout;
    private TextView mChargeText;
    //订购
    private TextView mBuyText;
    private View mRoot;
    private ImageView mBackView;
    ImageView mScreenLockView;
    ImageView mZoomView;
    private TextView mTitleView;
    private TextView mTime;
    private TextView totalTime;
    /**
     * Holds the position in whole seconds: the ticker sets mCurrPosition / 1000 as progress and
     * the buffered share of videoDuration as secondary progress.
     */
    SeekBar mProgressView;
    /**
     * Receives the raw buffer percentage (0 to 100) from the player's buffer update listener.
     */
    ProgressBar mCacheProgressView;
    // 没有网络
    TextView mNoNetWorkTv;
    // 4g流量播放
    TextView m4gFreeFlowTv;
    // 选集
    List<String> episodeLabels;
    private GridView episodeGridView;
    /**
     * Inflated in initRelationList. The episode button shows it at the right edge of
     * mVideoViewLayout, half the screen wide.
     */
    View relationPopView;
    // 投屏
    private View castRelationPop;
    private User mCurrentUser;
    // 推荐
    private RelativeLayout mRecommendCarousel;
    private ImageView mRccBackImageView;
    private RecommendHorizontalListView mRccDetailsTypeHorizontalListView;
    private RecommendAdapter mRmdVideoAdapter;
    /**
     * The adapter holds this same list. onRecommendItemClick indexes it by the clicked position,
     * and message 161 takes index 0.
     */
    List<SearchResult> mRecommendGroupList;
    /**
     * Milliseconds from playStartTime to the moment of the record. Message 30 resets it to 0 for
     * the "begin" record, and saveWatchRecord sends it as whole seconds.
     */
    private long watchDuration;
    PlaybackCallback mCallback;
    /**
     * Created in onCreateView on the thread that runs that method. The ticker, the Timer tasks and
     * the network callbacks all post their UI work here.
     */
    MediaplayerFragmentHandler handler;
    ImageView mLoadingView;
    TextView mLoadingTv;
    ProgressBar mLoadingProgress;
    GestureDetector mGesture;
    /**
     * mMaxVolume and mCurrVolume below are read from STREAM_MUSIC once, in initView.
     */
    AudioManager mAudioManager;
    int mMaxVolume;
    int mCurrVolume;
    private TextView mOnlyTvText;
    // 继续用流量播放
    Button mNetworkGoOnButton;
    private ImageView mOnTvPlayImage;
    /**
     * Shared overlay for three states: no network, a program that plays only on TV, and the end of
     * a trial.
     */
    RelativeLayout mNoWifiLayout;
    RelativeLayout mVideoViewLayout;
    RelativeLayout mPlayerTopView;
    private RelativeLayout mPlayControlView;
    TextView mTipText;
    Button mBuyNow;
    Resources mResources;
    /**
     * Starts as ToPlayData.videoType. Message 30 may replace it with the episode's mediaType,
     * choosing among "channel_zuixin" (live), "channel_lookback", "vod" and "kandian_dianbo".
     */
    String mPlayType;
    DeviceSelectAdapter mPopMenuAdapter;
    /**
     * The LoadingTimer most recently scheduled by showCastLoading. The task cancels itself and
     * clears this field after its first timeout.
     */
    private LoadingTimer mLoadingTimeoutTask;
    ConnectivityManager connManager;
    /**
     * Brightness as a fraction from 0 to 1. It starts from the system setting divided by 255, and
     * later follows the settings bar.
     */
    float mCurBri;
    /**
     * layoutWidth and layoutHeight are captured once, at the first global layout of
     * mVideoViewLayout.
     */
    int layoutWidth;
    int layoutHeight;
    int scrollStartVolume;
    private ConnectivityReceiver mReceiver;
    long startBufferTime;
    long endBufferTime;
    long startPauseTime;
    long endPauseTime;
    public ImageView mStartView;
    public ImageView mGuideView;
    public Button danmakuButton;
    public Button episodeButton;
    public Button castControlYkqButton;
    public TextView mCastScreenPlayBg;
    public EMVideoView mOnlineVideoView;
    /**
     * Also stored in Prefs as Gson JSON under "castScreenDevice" each time a device is chosen.
     */
    public Devices mCastDevice;
    public JujiListAdapter episodeAdapter;
    /**
     * Dialog built by showCastLoading. LoadingTimer and onDestroyView dismiss it.
     */
    public AlertDialog mLoadingDialog;
    /**
     * Built lazily by showCastScreenLoading and reused on later calls. It is separate from
     * mLoadingDialog.
     */
    public AlertDialog mCastLoadingDialog;
    public ImageView threeDotsImage;
    public SeekBar mBrightSeekbar;
    // 是否锁定了屏幕
    public boolean myMediaPlayerLockState = false;
    /**
     * While true, a completed seek does not restart playback, and the ticker does not post 148 to
     * resume trial playback.
     */
    public boolean isUserPaused = false;
    public EpgDetailData mProgramDetail = null;
    /**
     * Index into mProgramDetail.mPlayerList. It is set from the last watched entry in initPlayData
     * and from the picked episode in playVideoWithPos2.
     */
    public int mCurrSubIndex = 0;
    /**
     * Player position in milliseconds. It is updated by the ticker and by onPause/onStop, and is
     * used to start casting and to seek back afterwards.
     */
    public int mCurrPosition = 0;
    /**
     * Gates progressTicker. Casting clears it, and updateCastScreenState(false) sets it again.
     */
    public boolean isPlaying = false;
    // 是否处于投屏状态
    public boolean isCastScreen = false;
    /**
     * Set by messages 115 and 163, which are posted when a cast loading dialog times out.
     */
    public boolean isCastError = false;
    /**
     * Session id returned by MessageSender.sendCastMessage2 for the last cast started.
     */
    public long castSessionId = 0L;
    /**
     * Runs fiveMin first 300000 ms (five minutes) after playback starts, then every 300000 ms.
     * onDestroy cancels the task and drops this reference.
     */
    Timer timer = new Timer();
    /**
     * Schedules every LoadingTimer every 30000 ms. Each call to showCastLoading adds one more task
     * to this same Timer.
     */
    Timer loadingTimer = new Timer();
    // 是否处于控制条显示状态
    boolean isControlBarVisible = false;
    /**
     * The danmaku button gets its highlighted background at creation when this is true.
     */
    boolean isDanmakuOn = true;
    /**
     * Set when onPause or onStop pauses a playing video, and cleared by resetLoadingState.
     */
    boolean needRestorePosition = true;
    /**
     * True for series content: type code "11" or "series", or a player list with a single entry.
     * It switches the episode labels and the grid layout.
     */
    private boolean isSeriesMode = false;
    private com.google.gson.Gson gson = new com.google.gson.Gson();
    /**
     * Resume position in seconds, taken from ToPlayData.endWatchTime (the history record's
     * seconds). It is reset to 0 when another episode is picked.
     */
    int startPosition = 0;
    /**
     * Player position in milliseconds, captured together with mCurrPosition when onPause or onStop
     * pauses playback.
     */
    private int mPausePostion = 0;
    private String emptyPath = "";
    /**
     * URL handed to the player. chooseVideoPath, decryptVideoUrl, the chatroom branch of 133/134
     * and playVideo's host rewrite all replace it.
     */
    String mVideoUrl = "";
    private String videoName = "";
    private String categoryName = "";
    // 视频总的时长ms
    int videoDuration = 0;
    List<Devices> mPopDevices = new ArrayList<>();
    private Prefs preferences = Prefs.getInstance();
    private boolean isRecordSaved = false;
    /**
     * "chatroom" mode skips every watch record and takes its URL and name from ToPlayData instead
     * of the player list.
     */
    public String mPlayMode = "normal";
    /**
     * Live start point in milliseconds. For "channel_zuixin" the end point is this value plus
     * watchDuration. No assignment to it appears in this class, so it stays at 0 here.
     */
    private long startWatchTime = 0L;
    /**
     * In milliseconds: the player position, or the live start plus watchDuration. saveWatchRecord
     * sends it divided by 1000.
     */
    private long endWatchTime = 0L;
    long playStartTime = 0L;
    private long playEndTime = 0L;
    /**
     * Sent as the record's logType: "begin" from message 30, "watching" from fiveMin, "end" from
     * the lifecycle hooks.
     */
    private String logType = "begin";
    // 每5分钟上传一次观看记录
    TimerTask fiveMin = new TimerTask() {
        // Runs on the Timer's own thread, so it only changes logType and posts 112. Reading the
        // player and uploading then happen on the handler's thread. Example: playback starts at 0
        // s, so records go out at 300 s, 600 s, and so on.
        @Override
        public final void run() {
            MediaplayerFragment.this.logType = "watching";
            Log.d(MediaplayerFragment.TAG, "watching");
            Message message = new Message();
            message.what = 112;
            MediaplayerFragment.this.handler.sendMessage(message);
        }
    };
    boolean isScrolling = false;
    int screenScaleMode = 1;
    int danmakuSizeLevel = 1;
    int scrollDirection = 0;
    // 手势: 本次按下后首次滑动时选择手势类型; 拖动进度的目标位置(秒)
    boolean isReady = false;
    int pendingEpisode = 0;
    // 当前是否处于移动网络
    private boolean isOnWifi = false;
    /**
     * Cleared at the start of each checkAuthorization and filled from "productlist" on an ORD-400
     * answer. When the user is logged in, jumpBuyPage reads element 0, so the list must not be
     * empty at that point.
     */
    List<ProductData> productList = new ArrayList<>();
    /**
     * True from onPause/onStop until onResume. While it is set, the ticker does not post 148 to
     * resume trial playback.
     */
    boolean isPause = false;
    /**
     * Makes the "begin" record and the fiveMin scheduling happen once per fragment. Scheduling the
     * same TimerTask twice would throw IllegalStateException.
     */
    private boolean isTimerStarted = false;
    /**
     * Set by the authorization callbacks before they post 133, 134 or 135. Unauthorized playback
     * is limited to previewEndPos.
     */
    private boolean mIsAuthorized = false;
    /**
     * The first onResume only sets this flag, because initPlayData has already checked
     * authorization. Every later onResume re-runs checkAuthorization and leaves the flag true
     * again.
     */
    private boolean isPlayStart = false;
    // 试看结束位置
    int previewEndPos = 0;
    public boolean isRecord = false;
    /**
     * Filled from an activity result and sent as the payload of the "AppFavorite" log in message
     * 48.
     */
    private String collectContent = null;
    // 是否自动播放推荐内容
    boolean isActive = true;
    // 播放质量监控
    int bufferCount = 0;
    List<Long> bufferTimes = new ArrayList<>();
    int pauseCount = 0;
    List<Long> pauseTimes = new ArrayList<>();
    /**
     * Last error text reported in the QoS log. Messages 28 and 31 and a lost network set it;
     * message 30 and a restored network clear it.
     */
    private String errorMessage = "";
    /**
     * Device-wide received-byte count taken in onCreateView. Message 149 subtracts it from the
     * current count and divides by 1000 to report kilobytes.
     */
    private long receivedTotalRxBytes = 0L;
    // 更新播放进度
    LoopThread progressTicker = new LoopThread() {
        @Override
        protected final void doWork() {
            if (MediaplayerFragment.this.isPlaying && MediaplayerFragment.this.mOnlineVideoView != null) {
                if (MediaplayerFragment.this.isCastScreen) {
                    MediaplayerFragment.this.isPlaying = false;
                } else {
                    if (MediaplayerFragment.this.mPlayType.equals("channel_zuixin")) {
                        // 直播条开始时间为0
                        MediaplayerFragment.this.mCurrPosition = 0;
                    } else {
                        // For unauthorized content, reaching a non-zero previewEndPos posts 147
                        // (pause, trial-end overlay). Otherwise, unless paused by the user or the
                        // lifecycle, it posts 148 on every pass to keep playing with the trial tip
                        // shown.
                        MediaplayerFragment.this.mCurrPosition = MediaplayerFragment.this.mOnlineVideoView.getCurrentPosition();
                        if (!MediaplayerFragment.this.mIsAuthorized) {
                            if (MediaplayerFragment.this.previewEndPos != 0
                                    && MediaplayerFragment.this.mCurrPosition >= MediaplayerFragment.this.previewEndPos) {
                                MediaplayerFragment.this.handler.sendEmptyMessage(147);
                            } else if (!MediaplayerFragment.this.isUserPaused && !MediaplayerFragment.this.isPause) {
                                MediaplayerFragment.this.handler.sendEmptyMessage(148);
                            }
                        }
                    }
                    // The seek bar works in seconds. Secondary progress converts the buffer
                    // percentage to seconds of videoDuration. Example: 40% of 600000 ms gives 0.4
                    // × 600000 / 1000 = 240.
                    MediaplayerFragment.this.mProgressView.setProgress(MediaplayerFragment.this.mCurrPosition / 1000);
                    MediaplayerFragment.this.mProgressView.setSecondaryProgress((int) (MediaplayerFragment.this.mOnlineVideoView.getBufferPercentage()
                            / 100.0F * MediaplayerFragment.this.videoDuration / 1000.0F));
                }
                // Message 11 updates the time label on the handler's thread. That case formats
                // mCurrPosition / 1000 itself and does not read msg.obj.
                Message msg = new Message();
                msg.what = 11;
                msg.obj = CommonUtil.formatDuration(MediaplayerFragment.this.mCurrPosition);
                MediaplayerFragment.this.handler.sendMessage(msg);
            }
        }
    };
    /**
     * An Otto subscriber registered on MainThreadBus in onCreateView and unregistered in
     * onDestroy. It passes ActivityResult events posted on the bus to this fragment's
     * onActivityResult.
     */
    private Object eventSubscriber = new Object() {
        @Subscribe
        public final void onActivityResultReceived(ActivityResult event) {
            int requestCode = event.requestCode;
            int resultCode = event.resultCode;
            Intent data = event.data;
            MediaplayerFragment.this.onActivityResult(requestCode, resultCode, data);
        }
    };
    /**
     * Set to true by the danmaku view's prepared() callback.
     */
    boolean isDanmaIni = false;
    /**
     * Text shown by the last showCastLoading call. LoadingTimer compares it with the
     * castscreen_loading string to choose message 115 or 163.
     */
    private String loadingMessage = "";

    // 上报节目已播完
    private void reportPlayOver() {
        // The ToPlayData built here only gathers the fields for the request; it is not shown or
        // passed to another screen.
        ToPlayData data = new ToPlayData();
        data.programSetId = mProgramDetail.mId;
        data.videoType = mToPlayData.videoType;
        data.startTime = mToPlayData.startTime;
        data.endTime = mToPlayData.endTime;
        data.uuid = mToPlayData.uuid;
        // Report type from substrings of videoType, checked in this order: "vod", then "kandian_",
        // then "channel_". Example: "kandian_dianbo" gives "watchtv". Any other value leaves the
        // type empty.
        String type = "";
        String playType = data.videoType;
        if (playType.contains("vod")) {
            type = "vod";
        } else if (playType.contains("kandian_")) {
            type = "watchtv";
        } else if (playType.contains("channel_")) {
            type = "live";
        }
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("isPlayOver", "1");
        // Live and lookback programs are reported by channel and time window. Every other type is
        // reported by its program series id.
        if (!playType.equals("channel_lookback") && !playType.equals("channel_zuixin")) {
            map.put("programSeriesId", data.programSetId);
        } else {
            map.put("channelUuid", data.uuid);
            map.put("startTime", String.valueOf(data.startTime));
            map.put("endTime", String.valueOf(data.endTime));
        }
        MovingApi.reportPlayOver(mContext, new MediaplayerFragment$35(this), map);
    }

    //用于获取播放视频文件的绝对路径
    private void playVideo() {
        // Turns the resume point from seconds into milliseconds, e.g. startPosition 95 gives
        // mCurrPosition 95000. Nothing is loaded when mCurrSubIndex is outside the player list.
        Log.d(TAG, "playVideo() start");
        mCurrPosition = startPosition * 1000;
        if (mCurrSubIndex >= 0 && mCurrSubIndex < mProgramDetail.mPlayerList.size()) {
            try {
                Log.d(TAG, "playUrl =" + mVideoUrl);
                // The host rewrite applies only when platformCode equals testAppKey and the active
                // network is mobile.
                if (ApiUrls.testAppKey.equals(ApiUrls.platformCode)) {
                    NetworkInfo netinfo = ((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE))
                            .getActiveNetworkInfo();
                    // 移动网络下替换为定向IP
                    if (netinfo != null && netinfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        String url = mVideoUrl;
                        String ipDomain = ApiUrls.ipBaseUrl;
                        Log.i(TAG, "ip_dingxiang=" + ipDomain);
                        String newUrl;
                        if (!TextUtils.isEmpty(ipDomain)) {
                            String[] ipArray = ipDomain.split(",");
                            int position = new Random().nextInt(ipArray.length);
                            String ip = ipArray[position];
                            Log.i(TAG, "position=" + position + ",ip=" + ip);
                            // A URL of seven characters or fewer becomes empty. A URL with no "/"
                            // after the host makes substring throw, and the catch-all below
                            // swallows it before the player is called.
                            if (url.length() <= 7) {
                                newUrl = "";
                            } else {
                                String host = url.substring(0, url.indexOf("/", url.indexOf("//") + 2));
                                Log.i(TAG, " .m3u8 1 videoPath = " + url);
                                newUrl = url.replace(host, ip);
                                Log.i(TAG, " .m3u8 2 videoPath = " + newUrl);
                            }
                        } else {
                            newUrl = "";
                        }
                        // The toast for an empty address does not stop the code below, which still
                        // hands the empty string to setVideoURI.
                        mVideoUrl = newUrl;
                        if (mVideoUrl.equals("")) {
                            Toast.makeText(mContext, "播放地址异常，请稍后再试！", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                Log.d(TAG, "final url =" + mVideoUrl);
                // Start mark for watchDuration and for the starttime field of the statistics
                // strings.
                playStartTime = System.currentTimeMillis();
                mOnlineVideoView.setVideoURI(Uri.parse(mVideoUrl));
            } catch (IllegalArgumentException e) {
                // Each exception is only printed, so the player keeps its previous source and no
                // error message is posted.
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.d(TAG, "playVideo() end");
    }

    //跳转到订购
    private void jumpBuyPage() {
        // A logged-in user goes to the VIP page when the first product is of type "MEMBER", and
        // otherwise to the order page with the products. A user who is not logged in goes to login
        // with the same data plus a "fromActivity" extra.
        Intent intent;
        if (Prefs.getBoolean("isLogin", false)) {
            if (productList.get(0).productType.equals("MEMBER")) {
                intent = new Intent(mContext, OpenVipActivity.class);
            } else {
                intent = new Intent(mContext, OrderBuyActivity.class);
                intent.putExtra("ToPlayData", mToPlayData);
                intent.putExtra("orderProductDatas", (Serializable) productList);
            }
        } else {
            intent = new Intent(mContext, LoginActivity.class);
            intent.putExtra("fromActivity", "TeleplayDetailsActivity");
            intent.putExtra("ToPlayData", mToPlayData);
            intent.putExtra("orderProductDatas", (Serializable) productList);
        }
        mContext.startActivity(intent);
    }

    /**
     * Builds the danmaku parser. A null stream gives a parser with no comments. Malformed data
     * is logged and the parser is still built from whatever the data loader holds.
     */
    private BaseDanmakuParser loadDanmakuData(InputStream stream) {
        BaseDanmakuParser parser;
        if (stream == null) {
            parser = new BaseDanmakuParser() {
                @Override
                protected final IDanmakus parse() {
                    return new Danmakus();
                }
            };
        } else {
            // The loader reads Bilibili-format XML. A parse failure is only printed, and the
            // parser below still takes whatever data source the loader exposes.
            ILoader dataLoader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_BILI);
            try {
                dataLoader.load(stream);
            } catch (IllegalDataException e) {
                e.printStackTrace();
            }
            parser = new BiliDanmukuParser();
            parser.mDataSource = dataLoader.getDataSource();
        }
        return parser;
    }

    /**
     * Builds an unescaped key=value&... query for the current episode. starttime comes from
     * playStartTime, so it is meaningful only after playVideo has run, as in message 30.
     */
    private String buildPlayStatistics() {
        return "type=" + StatisticsUtils.getTypeLabel(mProgramDetail.mVideoType) + "&uuid="
                + mProgramDetail.mPlayerList.get(mCurrSubIndex).channelUuid + "&programSeriesId=" + mProgramDetail.mId + "&programId="
                + mProgramDetail.mPlayerList.get(mCurrSubIndex).programId + "&programseriesname=" + mProgramDetail.mMovieName
                + "&programname=" + mProgramDetail.mPlayerList.get(mCurrSubIndex).programName + "&programtypename=" + mProgramDetail.mType
                + "&epgname=" + mProgramDetail.contentType + "&tag=" + mProgramDetail.mTag + "&starttime="
                + StatisticsUtils.formatTime(playStartTime);
    }

    // 显示试看提示
    private void showChargeTip() {
        mChargeTipLayout.setVisibility(View.VISIBLE);
        // trialDuration is a minute count shown in the tip text. A blank value shows "6".
        String minutes = mProgramDetail.mPlayerList.get(mCurrSubIndex).trialDuration;
        String charges = CommonUtil.isBlank(minutes) ? "6" : minutes;
        String tip = mResources.getString(R.string.mediaplayer_charge_tip) + charges + "分钟";
        mChargeText.setText(tip);
        // Slides the tip in from the right: translationX animates from the screen width back to
        // its current value over 2000 ms.
        float xValue = mChargeTipLayout.getTranslationX();
        int width = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        ObjectAnimator animator = ObjectAnimator.ofFloat(mChargeTipLayout, "translationX", new float[]{width, xValue});
        animator.setDuration(2000L);
        animator.start();
        // After 30 s, message 121 hides only mChargeText. The layout and the buy link stay
        // visible.
        handler.sendEmptyMessageDelayed(121, 30000L);
    }

    /**
     * The first call builds the dialog and binds mLoadingView, mLoadingTv and mLoadingProgress
     * from its layout. Later calls only show it again.
     */
    private void showCastScreenLoading() {
        if (mCastLoadingDialog == null) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_castscreen_loading, null);
            mLoadingView = (ImageView) view.findViewById(R.id.popupwindow_castscreen_loading_img);
            mLoadingView.setBackgroundDrawable(null);
            mLoadingTv = (TextView) view.findViewById(R.id.popupwindow_castscreen_loading_text);
            mLoadingProgress = (ProgressBar) view.findViewById(R.id.popupwindow_castscreen_loading_progress);
            mCastLoadingDialog = new AlertDialog.Builder(mContext, R.style.alertdialog_loading).create();
            mCastLoadingDialog.setCancelable(true);
            // show() comes before setContentView so the dialog window exists when its content is
            // replaced with the custom view.
            mCastLoadingDialog.show();
            mCastLoadingDialog.getWindow().setContentView(view);
        } else {
            mCastLoadingDialog.show();
        }
    }

    void seekTo(int position) {
        // Seeks are ignored while casting, and for unauthorized content while the
        // continue-on-mobile button is showing. Positions are in milliseconds.
        if (!isCastScreen && (mIsAuthorized || !mIsAuthorized && mNetworkGoOnButton.getVisibility() != View.VISIBLE)) {
            // 未鉴权时不能超过试看位置
            if (!mIsAuthorized && position >= previewEndPos) {
                // Unauthorized content is clamped to the trial end. Example: previewEndPos 360000
                // and a target of 400000 seek to 360000.
                mOnlineVideoView.seekTo(previewEndPos);
            } else {
                mOnlineVideoView.seekTo(position);
            }
        }
    }

    // 暂停状态下准备好: 只显示暂停图标, 不开始播放
    void prepareForPause() {
        mStartView.setImageResource(R.drawable.img_pause_white);
    }

    // 续播位置已用过(或节目播完), 不再跳转
    void resetLoadingState() {
        needRestorePosition = false;
    }

    // 最后一集播完: 上报播完, 其应答($35)填入推荐并显示(108)
    void handleLastEpisode() {
        reportPlayOver();
    }

    // 重新取当前剧集的地址并播放(从 startPosition 秒处续播)
    void retryPlayback() {
        chooseVideoPath(mCurrSubIndex);
    }

    // 手势开始: 显示手势提示框(进度/音量/亮度)
    void resetGestureState() {
        // Showing this shared loading dialog also binds its image, text and progress views on
        // first use.
        showCastScreenLoading();
    }

    // 设置面板的亮度条跟随窗口亮度
    void updateBrightnessDisplay() {
        // A window that follows the system brightness reports -1 here, which gives progress -100,
        // and the bar treats that as its minimum.
        mCurBri = mActivity.getWindow().getAttributes().screenBrightness;
        mBrightSeekbar.setProgress((int) (mCurBri * 100.0F));
    }

    //点击推荐item事件
    private void onRecommendItemClick(int position) {
        // Builds a ToPlayData from the item's contents. Start and end arrive in milliseconds and
        // are stored in seconds, e.g. 3600000 becomes 3600.
        SearchResult recBean = mRecommendGroupList.get(position);
        Bundle bdl = new Bundle();
        ToPlayData data = new ToPlayData();
        data.enterType = "normal";
        // A single content is played as vod, as "kandian_dianbo" for watchtv, or as live. Live is
        // used only when the server time lies strictly inside its window, and any other type
        // returns without a request.
        if (recBean.contents.size() == 1) {
            String type = recBean.contents.get(0).contentType;
            if (type.equals("vod")) {
                data.videoType = "vod";
                data.programSetId = recBean.contents.get(0).contentInfo.programSetId;
            } else if (type.equals("watchtv")) {
                data.videoType = "kandian_dianbo";
                data.programSetId = recBean.contents.get(0).contentInfo.programSetId;
            } else {
                if (!type.equals("live")) {
                    return;
                }
                ContentItem contentItem = recBean.contents.get(0);
                long startTime = Long.valueOf(contentItem.contentInfo.startTime);
                long endTime = Long.valueOf(contentItem.contentInfo.endTime);
                long current = ServerTimeUtils.getServerTime();
                if (current > startTime && current < endTime) {
                    data.uuid = contentItem.contentInfo.channelUuid;
                    data.programSetId = contentItem.contentInfo.programSetId;
                    data.videoType = "channel_zuixin";
                    data.lastProgramName = contentItem.contentInfo.programName;
                    data.startTime = startTime / 1000L;
                    data.endTime = endTime / 1000L;
                } else if (current > endTime || current < startTime) {
                    // 直播已结束或还没开始
                    return;
                }
            }
        } else if (recBean.contents.size() == 2) {
            //根据返回类型判断是直播，回看还是点播
            for (int i = 0; i < recBean.contents.size(); i++) {
                ContentItem contentItem = recBean.contents.get(i);
                if (contentItem.contentType.equals("live")) {
                    long startTime = Long.valueOf(contentItem.contentInfo.startTime);
                    long endTime = Long.valueOf(contentItem.contentInfo.endTime);
                    long current = ServerTimeUtils.getServerTime();
                    if (current > startTime && current < endTime) {
                        data.uuid = contentItem.contentInfo.channelUuid;
                        data.programSetId = contentItem.contentInfo.programSetId;
                        data.videoType = "channel_zuixin";
                        data.lastProgramName = contentItem.contentInfo.programName;
                        data.startTime = startTime / 1000L;
                        data.endTime = endTime / 1000L;
                        break;
                    }
                } else {
                    if (contentItem.contentType.equals("replay")) {
                        long startTime = Long.valueOf(contentItem.contentInfo.startTime);
                        long endTime = Long.valueOf(contentItem.contentInfo.endTime);
                        data.programSetId = contentItem.contentInfo.programSetId;
                        data.videoType = "channel_lookback";
                        data.lastProgramName = contentItem.contentInfo.programName;
                        data.startTime = startTime / 1000L;
                        data.endTime = endTime / 1000L;
                        break;
                    }
                    if (contentItem.contentType.equals("watchtv")) {
                        data.videoType = "kandian_dianbo";
                        data.programSetId = contentItem.contentInfo.programSetId;
                        break;
                    }
                }
            }
        }
        // The host receives the bundle under "ToPlayData" and decides how to open it.
        bdl.putSerializable("ToPlayData", data);
        mCallback.onPlayRequested(bdl);
    }

    /****
     * 判断计算当前视频路径
     */
    private void chooseVideoPath(int index) {
        Log.d(TAG, "initVideoPathAndName() start");
        // The title text comes from here, and message 30 copies it into mTitleView.
        videoName = mProgramDetail.mPlayerList.get(index).programName;
        switch (mPlayType) {
            case "vod":
                {
                    // For vod with the CMS cp code the URL is encrypted. decryptVideoUrl posts 30
                    // or 31 itself, so no second 30 is sent here.
                    mVideoUrl = mProgramDetail.mPlayerList.get(index).playUrl;
                    if (mProgramDetail.mCpcode != null && mProgramDetail.mCpcode.equals("CMS")) {
                        decryptVideoUrl();
                        break;
                    }
                    handler.sendEmptyMessage(30);
                    break;
                }
            default:
                {
                    // Non-vod types prefer directUrl and fall back to playUrl when it is blank.
                    if (!CommonUtil.isBlank(mProgramDetail.mPlayerList.get(index).directUrl)) {
                        mVideoUrl = mProgramDetail.mPlayerList.get(index).directUrl;
                    } else {
                        mVideoUrl = mProgramDetail.mPlayerList.get(index).playUrl;
                    }
                    handler.sendEmptyMessage(30);
                    break;
                }
        }
        Log.d(TAG, "initVideoPathAndName() end");
    }

    // 是否允许在手机上播放
    private boolean isPlaybackAllowed() {
        Log.d(TAG, "videoUrl = " + mVideoUrl);
        // disableModule is a comma list. When it contains "vip", the program must also have a
        // blank ppvId. In both cases the cp code must be blank or differ, ignoring case, from the
        // one provider value named here.
        String modules = Prefs.getString("disableModule", "");
        List list = Arrays.asList(modules.split(","));
        Boolean isOpen = true;
        int supported = ((!CommonUtil.isBlank(modules) && list.contains("vip") ? Boolean.valueOf(false) : isOpen).booleanValue()
                ? CommonUtil.isBlank(mProgramDetail.mCpcode) || !mProgramDetail.mCpcode.equalsIgnoreCase("TENCENT")
                : CommonUtil.isBlank(mProgramDetail.ppvId) && (CommonUtil.isBlank(mProgramDetail.mCpcode) || !mProgramDetail.mCpcode.equalsIgnoreCase("TENCENT"))) ? 1 : 0;
        // Also false for live playback when defaultStatus is "0", for any program when it is "-1",
        // and for URLs ending in ".ts". Example: disableModule "ad,vip" with ppvId "p1" gives
        // false.
        return (!ApiUrls.defaultStatus.equals("0") || !mPlayType.equals("channel_zuixin"))
                && !ApiUrls.defaultStatus.equals("-1") && (CommonUtil.isBlank(mVideoUrl) || !mVideoUrl.endsWith(".ts"))
                && supported != 0;
    }

    /****
     * 初始化播放的节目数据
     */
    private void initPlayData() {
        // The arguments must hold a ToPlayData under "ToPlayData" with its epgDetailData set;
        // every later step reads them.
        mToPlayData = (ToPlayData) getArguments().getSerializable("ToPlayData");
        mProgramDetail = mToPlayData.epgDetailData;
        mPlayMode = mToPlayData.enterType;
        mPlayType = mToPlayData.videoType;
        // endWatchTime from the caller is reused as the resume position in seconds.
        startPosition = (int) mToPlayData.endWatchTime;
        // Only ORIENTATION_LANDSCAPE counts as landscape; portrait and undefined orientations pass
        // false.
        int orient = getResources().getConfiguration().orientation;
        updateMediaPlayerView2(orient == Configuration.ORIENTATION_PORTRAIT ? false : orient == Configuration.ORIENTATION_LANDSCAPE);
        //  是否显示新手引导
        if (Prefs.getBoolean("isFirstPlay", true)) {
            mGuideView.setVisibility(View.VISIBLE);
            mGuideView.setClickable(true);
            // The flag is saved before the guide is dismissed, so the guide appears on the first
            // playback only, even if the user leaves without tapping it.
            Prefs.putBoolean2("isFirstPlay", false);
            mGuideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    MediaplayerFragment.this.mGuideView.setVisibility(View.GONE);
                    MediaplayerFragment.this.mGuideView.setClickable(false);
                }
            });
        } else {
            mGuideView.setVisibility(View.GONE);
            mGuideView.setClickable(false);
            mGuideView.setOnClickListener(null);
        }
        // Picks the first entry matching lastProgramId or flagged isCurrent. With no match,
        // mCurrSubIndex keeps its value, 0 on a fresh fragment.
        for (int i = 0; i < mProgramDetail.mPlayerList.size(); i++) {
            if (mProgramDetail.mPlayerList.get(i).programId.equals(mToPlayData.lastProgramId) || mProgramDetail.mPlayerList.get(i).isCurrent) {
                mCurrSubIndex = i;
                break;
            }
        }
        if (mProgramDetail.mTypeCode.equals("11") || mProgramDetail.mTypeCode.equals("series") || mProgramDetail.mPlayerList.size() == 1) {
            isSeriesMode = true;
        }
        // Series labels are seriesNum, or the 1-based position when it is blank, e.g. "3" for the
        // third entry. Other programs get the formatted start time, two spaces and the name.
        for (int i = 0; i < mProgramDetail.mPlayerList.size(); i++) {
            if (isSeriesMode) {// 是系列剧
                if (CommonUtil.isBlank(mProgramDetail.mPlayerList.get(i).seriesNum)) {
                    episodeLabels.add("" + (i + 1));
                } else {
                    episodeLabels.add(mProgramDetail.mPlayerList.get(i).seriesNum);
                }
            } else {
                String time = CommonUtil.formatTimestamp(mProgramDetail.mPlayerList.get(i).startTime);
                episodeLabels.add(time + "  " + mProgramDetail.mPlayerList.get(i).programName);
            }
        }
        // Series show six numbered cells per row. Other programs show one left-aligned row per
        // entry.
        if (isSeriesMode) {
            episodeGridView.setNumColumns(6);
            episodeAdapter.setEpisodeList(episodeLabels);
        } else {
            episodeGridView.setNumColumns(1);
            episodeAdapter.setEpisodeListLeftAligned(episodeLabels);
        }
        episodeAdapter.playingIndex = mCurrSubIndex;
        episodeAdapter.notifyDataSetChanged();
        updateControlBar2(true);
        // When playback is not allowed, the TV-only overlay stays up and authorization is never
        // requested, so no URL is loaded.
        if (isPlaybackAllowed()) {
            mNoWifiLayout.setVisibility(View.GONE);
            mOnlyTvText.setVisibility(View.GONE);
            mOnTvPlayImage.setVisibility(View.GONE);
            checkAuthorization();
        } else {
            mNoWifiLayout.setVisibility(View.VISIBLE);
            mOnlyTvText.setVisibility(View.VISIBLE);
            mOnTvPlayImage.setVisibility(View.VISIBLE);
        }
    }

    private void decryptVideoUrl() {
        Log.d(TAG, "decrypt() start");
        // An empty URL posts nothing, so playback does not start. A decrypt exception leaves url
        // null, and any result not starting with "http:" posts 31.
        if (!TextUtils.isEmpty(mVideoUrl)) {
            String url = null;
            try {
                url = CryptoUtils.decrypt(mVideoUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d(TAG, "after decrypt: newUrl == " + url);
            if (!TextUtils.isEmpty(url) && url.startsWith("http:")) {
                mVideoUrl = url;
                handler.sendEmptyMessage(30);
            } else {
                handler.sendEmptyMessage(31);
            }
        }
        Log.d(TAG, "decrypt() end");
    }

    // 上传历史记录
    private void saveWatchRecord() {
        Log.d(TAG, "saveWatchRecord logType = " + logType + " programSetId = " + this.mProgramDetail.mId + " endWatchTime = " + endWatchTime);
        // The lifecycle hooks read this flag and then reset it to false after their own check, so
        // onPause and onStop each upload again.
        isRecordSaved = true;
        // The watch values are written into mToPlayData and then read back below. The same object
        // is the one passed to the buy and login screens.
        mToPlayData.startWatchTime = startWatchTime;
        mToPlayData.endWatchTime = endWatchTime;
        mToPlayData.watchDuration = watchDuration;
        mToPlayData.subIndex = this.mCurrSubIndex;
        mToPlayData.logType = logType;
        ToPlayData toPlayData = mToPlayData;
        String ptype = this.mPlayType;
        EpgDetailData detail = this.mProgramDetail;
        User user = ScreenMovingCache.getInstance().getCurrUser();
        int subIndex = toPlayData.subIndex;
        long startTime = toPlayData.startWatchTime;//实际观看开始，不是节目真正开始
        long endTime = toPlayData.endWatchTime;
        RequestParams params;
        // Without a cached user or program detail, params stays null and addWatchRecord is still
        // called with it.
        if (user != null && detail != null) {
            // A live end point past the program's own span resets to 0. Example: start "0", end
            // "3600000" and an endTime of 4000000 give 0. Long.valueOf throws
            // NumberFormatException on non-numeric times.
            if (ptype.equals("channel_zuixin") && !CommonUtil.isBlank(detail.mPlayerList.get(subIndex).endTime)
                    && !CommonUtil.isBlank(detail.mPlayerList.get(subIndex).startTime)
                    && endTime > Long.valueOf(detail.mPlayerList.get(subIndex).endTime) - Long.valueOf(detail.mPlayerList.get(subIndex).startTime)) {
                endTime = 0L;
            }
            long endWatch = endTime < 0L ? 0L : endTime;
            String beginTime = detail.mPlayerList.get(subIndex).startTime;
            String itemEndTime = detail.mPlayerList.get(subIndex).endTime;
            String businessType;
            String programId;
            String channelName;
            String playType;
            String templateId;
            // "kandian_" types record as watchtv/vod with areaCode. Channel types record as live
            // or replay with defaultChannelId: as "livereplay" on the first entry's channel when
            // mId is blank, and as watchtv/vod otherwise. Everything else records as vod with
            // appId.
            if (ptype.contains("kandian_")) {
                businessType = "watchtv";
                programId = detail.mId;
                channelName = detail.mMovieName;
                templateId = ApiUrls.areaCode;
                playType = "vod";
            } else if (ptype.contains("channel_")) {
                playType = ptype.equals("channel_zuixin") ? "live" : "replay";
                templateId = ApiUrls.defaultChannelId;
                if (CommonUtil.isBlank(detail.mId)) {
                    programId = detail.mPlayerList.get(0).channelUuid;
                    channelName = detail.mPlayerList.get(0).channelName;
                    businessType = "livereplay";
                } else {
                    programId = detail.mId;
                    channelName = detail.mMovieName;
                    businessType = "watchtv";
                    playType = "vod";
                }
            } else {
                businessType = "vod";
                programId = detail.mId;
                channelName = detail.mMovieName;
                templateId = ApiUrls.appId;
                playType = "vod";
            }
            // businessType and playType carried in ToPlayData override the derived values when
            // they are not blank.
            String recordBusinessType = !CommonUtil.isBlank(toPlayData.businessType) ? toPlayData.businessType : businessType;
            String recordPlayType = !CommonUtil.isBlank(toPlayData.playType) ? toPlayData.playType : playType;
            params = new RequestParams();
            params.add("uid", "" + user.getUid());
            params.add("oprUids", "" + user.getUid());
            params.add("businessType", recordBusinessType);
            params.add("playType", recordPlayType);
            params.add("objectId", programId);
            params.add("objectName", channelName);
            params.add("startTime", beginTime);
            params.add("endTime", itemEndTime);
            params.add("assortId", "");
            params.add("lastProgramId", detail.mPlayerList.get(subIndex).programId);
            params.add("lastProgramName", detail.mPlayerList.get(subIndex).programName);
            // Milliseconds become whole seconds, e.g. 125400 gives "125". A null seriesNum is
            // concatenated as the text "null".
            params.add("startWatchTime", String.valueOf(startTime / 1000L));
            params.add("endWatchTime", String.valueOf(endWatch / 1000L));
            params.add("bannerImg", detail.mHorizontalPoster);
            params.add("verticalImg", detail.mVerticalPoster);
            params.add("directors", detail.mDirectorList);
            params.add("actors", detail.mActorList);
            params.add("deviceGroupId", "");
            params.add("templateId", templateId);
            params.add("vendor", "");
            params.add("seconds", "" + toPlayData.watchDuration / 1000L);
            params.add("seriesNumber", "" + detail.mPlayerList.get(subIndex).seriesNum);
            params.add("deviceType", "MOBILE");
            params.add("logType", toPlayData.logType);
        } else {
            params = null;
        }
        // The server answer is only logged, and failures are ignored, so a failed upload is not
        // retried.
        MovingApi.addWatchRecord(mContext, params, new MovingApi.ResultCallback2() {
            @Override
            public final void onSuccess2(String response) {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Log.d(MediaplayerFragment.TAG,
                        "add watched data result = " + response + ";上传时间：" + formatter.format(new Date()));
            }

            @Override
            public final void onFailure2(String error) {}
        });
    }

    /****
     * 更新当前网络状态
     */
    private void updateNetworkState() {
        // Does nothing unless the system reports both mobile and wifi network info. It then
        // handles three cases: nothing connected, active mobile, and active wifi.
        NetworkInfo mobNetInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetInfo != null && mobNetInfo != null) {
            if (!mobNetInfo.isConnected() && !wifiNetInfo.isConnected()) {
                if (isOnWifi) {
                    isOnWifi = false;
                    mNoWifiLayout.setVisibility(View.GONE);
                }
                errorMessage = "网络断开";
                // The no-network overlay appears only while casting or when the player is not in
                // the state tested by isPlaying(), so a stream that is still playing is not covered.
                if (isCastScreen || !mOnlineVideoView.isPlaying()) {
                    mNoWifiLayout.setVisibility(View.VISIBLE);
                    mNoNetWorkTv.setVisibility(View.VISIBLE);
                    m4gFreeFlowTv.setVisibility(View.GONE);
                    mNetworkGoOnButton.setVisibility(View.GONE);
                    mCastScreenPlayBg.setVisibility(View.GONE);
                    castControlYkqButton.setVisibility(View.GONE);
                    if (mTipText.getVisibility() == View.VISIBLE) {
                        mTipText.setVisibility(View.GONE);
                        mBuyNow.setVisibility(View.GONE);
                    }
                }
            } else if (connManager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_MOBILE) {
                errorMessage = "";
                isOnWifi = true;
                mNoWifiLayout.setVisibility(View.GONE);
                mNoNetWorkTv.setVisibility(View.GONE);
                m4gFreeFlowTv.setVisibility(View.GONE);
                mNetworkGoOnButton.setVisibility(View.GONE);
                if (isCastScreen) {
                    mCastScreenPlayBg.setVisibility(View.VISIBLE);
                    castControlYkqButton.setVisibility(View.VISIBLE);
                } else {
                    mCastScreenPlayBg.setVisibility(View.GONE);
                    castControlYkqButton.setVisibility(View.GONE);
                }
                Log.d(TAG, "wifi.isAvailable() == " + wifiNetInfo.isAvailable());
            } else if (connManager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI) {
                errorMessage = "";
                if (isOnWifi) {
                    isOnWifi = false;
                    mNoWifiLayout.setVisibility(View.GONE);
                    mNoNetWorkTv.setVisibility(View.GONE);
                    m4gFreeFlowTv.setVisibility(View.GONE);
                    mNetworkGoOnButton.setVisibility(View.GONE);
                    if (isCastScreen) {
                        mCastScreenPlayBg.setVisibility(View.VISIBLE);
                        castControlYkqButton.setVisibility(View.VISIBLE);
                    } else {
                        mCastScreenPlayBg.setVisibility(View.GONE);
                        castControlYkqButton.setVisibility(View.GONE);
                    }
                }
                Log.d(TAG, "TPJS NO NEED");
            }
        }
    }

    // 鉴权
    private void checkAuthorization() {
        // Order parameters use the series id, or the first entry's channel uuid when the id is
        // blank.
        productList.clear();
        OrderParamsData orderPrmts = OrderParamsControl.buildOrderParams(TextUtils.isEmpty(mProgramDetail.mId) ? mProgramDetail.mPlayerList.get(0).channelUuid : mProgramDetail.mId);
        String modules = Prefs.getString("disableModule", "");
        List list = Arrays.asList(modules.split(","));
        Boolean isOpen = true;
        Boolean vipEnabled = !CommonUtil.isBlank(modules) && list.contains("vip") ? Boolean.valueOf(false) : isOpen;
        // Content that fails isPlaybackAllowed, or any content when the "vip" module is disabled,
        // is treated as authorized and goes straight to 133.
        if (isPlaybackAllowed() && vipEnabled) {
            MovingApi.authenticateMovie(mContext, new MovingApi.ResultCallback2() {
                @Override
                public final void onSuccess2(String response) {
                    Log.d(MediaplayerFragment.TAG, "movieAuthentic success:" + response);
                    try {
                        JSONObject json = new JSONObject(response);
                        // "ORD-000" means authorized and posts 133. "ORD-400" fills productList
                        // and posts 134 for trial play. Every other result, a JSON error or a
                        // failed request posts 135, which only shows a toast.
                        if (json.optString("result").equals("ORD-000")) {
                            MediaplayerFragment.this.mIsAuthorized = true;
                            MediaplayerFragment.this.handler.sendEmptyMessage(133);
                        } else if (json.optString("result").equals("ORD-400")) {
                            MediaplayerFragment.this.mIsAuthorized = false;
                            JSONArray jsary = json.optJSONArray("productlist");
                            for (int i = 0; i < jsary.length(); i++) {
                                ProductData pd = new ProductData(jsary.optJSONObject(i));
                                // Each product's productDesc is overwritten with the series id
                                // before it is stored.
                                pd.productDesc = MediaplayerFragment.this.mProgramDetail.mId;
                                MediaplayerFragment.this.productList.add(pd);
                            }
                            MediaplayerFragment.this.handler.sendEmptyMessage(134);
                        } else {
                            MediaplayerFragment.this.mIsAuthorized = false;
                            MediaplayerFragment.this.handler.sendEmptyMessage(135);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        MediaplayerFragment.this.mIsAuthorized = false;
                        MediaplayerFragment.this.handler.sendEmptyMessage(135);
                    }
                }

                @Override
                public final void onFailure2(String error) {
                    Log.d(MediaplayerFragment.TAG, "movieAuthentic error:" + error);
                    MediaplayerFragment.this.mIsAuthorized = false;
                    MediaplayerFragment.this.handler.sendEmptyMessage(135);
                }
            }, orderPrmts);
        } else {
            mIsAuthorized = true;
            handler.sendEmptyMessage(133);
        }
    }

    // 退出播放，聊天室中有其他人时先确认
    void exitPlayer() {
        // When more than one chat member is present, a confirm dialog with exit and cancel buttons
        // is shown instead of finishing the activity at once.
        if (ChatFragment.chatMembers != null && ChatFragment.chatMembers.size() > 1) {
            View view = View.inflate(mContext, R.layout.dialog_xmppmsg, null);
            final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
            dialog.show();
            dialog.getWindow().setContentView(view);
            ((TextView) view.findViewById(R.id.dialog_xmppmsg_text)).setText(R.string.exitchatroom_dialogtitle);
            Button exitButton = (Button) view.findViewById(R.id.dialog_xmppmsg_appoint_button);
            exitButton.setText(getResources().getText(R.string.xmpp_exit).toString());
            exitButton.setOnClickListener(new MediaplayerFragment$36(this, dialog));
            Button cancelButton = (Button) view.findViewById(R.id.dialog_xmppmsg_refuse_button);
            cancelButton.setText(getResources().getText(R.string.cancel).toString());
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            mActivity.finish();
        }
    }

    /***
     * 显示投屏设备列表
     */
    public final void showCastDevices() {
        Log.d(TAG, "getCastDevices() start");
        // The list is rebuilt on each call. When the app's current device has a TV anonymous uid
        // it is the single entry, so message 25 casts straight to it.
        mPopDevices.clear();
        ScreenMovingCache.getInstance().getCurrUser();
        Devices devices = ViewPlusApplication.currentDevice;
        if (devices != null && devices.getTvAnonymousUid() != null) {
            mPopDevices.add(devices);
        } else {
            // Without such a device the user gets a toast and the method returns before posting
            // 25.
            if (devices == null || devices.getTvAnonymousUid() == null) {
                Toast.makeText(mContext, R.string.cast_screen_no_device, Toast.LENGTH_LONG).show();
                return;
            }
            MsConnectManager.getInstance();
            ScreenMovingCache.getInstance().getCurrUserId();
            mPopDevices = MsConnectManager.getTvList();
        }
        Message castMsg = new Message();
        castMsg.what = 25;
        handler.sendMessage(castMsg);
        Log.d(TAG, "getCastDevices() end");
    }

    /****
     * 点击投屏
     */
    public final void startCastScreen(int position) {
        Log.d(TAG, "doScreenCast() start");
        // 设置当前投屏设备对象
        mCastDevice = mPopDevices.get(position);
        // The chosen device is saved as Gson JSON so it can be read back from Prefs later.
        Prefs.putString2("castScreenDevice", gson.toJson(mCastDevice).toString());
        Devices dev = mPopDevices.get(position);
        String netType;
        // States "TOGETHER_DIFF_NET" and "TOGETHER_SAME_NET" are labelled as local network, and
        // all others as internet, for the statistics string.
        if (!mPopDevices.get(position).getState().equalsIgnoreCase("TOGETHER_DIFF_NET")
                && !mPopDevices.get(position).getState().equals("TOGETHER_SAME_NET")) {
            netType = "互联网";
        } else {
            netType = "局域网";
        }
        if (mProgramDetail != null && dev != null) {
            // Sends the program, the device, the "DanMu" preference, the episode index and the
            // position in milliseconds, and keeps the returned session id.
            castSessionId = MessageSender.sendCastMessage2(mProgramDetail, dev,
                    Prefs.getBoolean("DanMu", false), mCurrSubIndex, mCurrPosition);
            String successStatis = "state=0&type=" + StatisticsUtils.getTypeLabel(mProgramDetail.mVideoType) + "&uuid="
                    + mProgramDetail.mPlayerList.get(mCurrSubIndex).channelUuid + "&programSeriseId=" + mProgramDetail.mId
                    + "&programId=" + mProgramDetail.mPlayerList.get(mCurrSubIndex).programId
                    + "&programseriesname=" + mProgramDetail.mMovieName + "&programname="
                    + mProgramDetail.mPlayerList.get(mCurrSubIndex).programName + "&filetype=" + netType;
            // Logs a 605 "ScreenMapping" event with state=0 on success, or state=-1 below when the
            // program or device is null.
            StatisticsReporter.getInstance().sendLog("605", "ScreenMapping", successStatis);
        } else {
            Toast.makeText(mContext,
                    mResources.getText(R.string.program_not_support_castscreen).toString(), Toast.LENGTH_SHORT)
                    .show();
            String deviceNullStatis = "state=-1&type=" + StatisticsUtils.getTypeLabel(mProgramDetail.mVideoType) + "&uuid="
                    + mProgramDetail.mPlayerList.get(mCurrSubIndex).channelUuid + "&programSeriseId=" + mProgramDetail.mId
                    + "&programId=" + mProgramDetail.mPlayerList.get(mCurrSubIndex).programId
                    + "&programseriesname=" + mProgramDetail.mMovieName + "&programname="
                    + mProgramDetail.mPlayerList.get(mCurrSubIndex).programName + "&networkType=" + netType;
            StatisticsReporter.getInstance().sendLog("605", "ScreenMapping", deviceNullStatis);
        }
        Log.d(TAG, "doScreenCast() end");
    }

    /**
     * 显示popup弹出菜单
     */
    public final void showPopupWindow2(View view, String flag) {
        // Size by flag: "tvView" is full width with wrapped height. "relationView" and
        // "settingView" are half the screen width at full height, e.g. 1920 gives 960. Any other
        // flag gives 0 by 0.
        int w = ViewGroup.LayoutParams.MATCH_PARENT;// 宽度
        Log.d(TAG, "showPopupWindow() start");
        int h;// 高度
        if ("tvView".equals(flag)) {
            h = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else if (!"relationView".equals(flag) && !"settingView".equals(flag)) {
            h = 0;
            w = 0;
        } else {
            w = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() / 2;
            h = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        // Only sizes and styles the popup; callers must call showAtLocation themselves.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(view, w, h);
        } else {
            popupWindow.setContentView(view);
            popupWindow.setWidth(w);
            popupWindow.setHeight(h);
        }
        // A background drawable is set so that touches outside the popup can dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x0));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // 是否有动画效果
        if ("tvView".equals(flag)) {
            popupWindow.setAnimationStyle(R.style.morexuanji_popupwindow_anmi);
        } else {
            popupWindow.setAnimationStyle(R.style.mediaplayerxuanji_popupwindow_anmi);
        }
        Log.d(TAG, "showPopupWindow() end");
    }

    public final void showCastLoading(String msg) {
        // Each call inflates a new dialog and starts the frame animation set as the image
        // background.
        View loadingView = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_castscreen_loading, null);
        ((TextView) loadingView.findViewById(R.id.popupwindow_castscreen_loading_text)).setText(msg);
        this.loadingMessage = msg;
        ((AnimationDrawable) ((ImageView) loadingView.findViewById(R.id.popupwindow_castscreen_loading_img))
                .getBackground()).start();
        mLoadingDialog = new AlertDialog.Builder(mContext, R.style.alertdialog_loading).create();
        mLoadingDialog.setCancelable(true);
        mLoadingDialog.show();
        mLoadingDialog.getWindow().setContentView(loadingView);
        mLoadingTimeoutTask = new LoadingTimer();
        // The timeout fires first after 30 s and then every 30 s until the task cancels itself.
        loadingTimer.schedule(mLoadingTimeoutTask, 30000L, 30000L);
    }

    public final void updateControlBar2(boolean show) {
        Log.d(TAG, "updateControlBar() start");
        if (show) {
            // Showing acts only when the top bar or the lock icon is hidden. While the screen is
            // locked the bars stay hidden, but the lock icon still appears in landscape.
            if (mPlayerTopView.getVisibility() == View.GONE || mScreenLockView.getVisibility() == View.GONE) {
                // 如果不是锁定屏幕状态
                if (!myMediaPlayerLockState) {
                    mPlayerTopView.setVisibility(View.VISIBLE);
                    mPlayControlView.setVisibility(View.VISIBLE);
                }
                if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    mScreenLockView.setVisibility(View.GONE);
                } else {
                    mScreenLockView.setVisibility(View.VISIBLE);
                }
                // Message 24 hides the bars again 5000 ms later unless casting is active, e.g.
                // shown at 0 s and hidden at 5 s.
                Message msg = new Message();
                msg.what = 24;
                handler.sendMessageDelayed(msg, 5000L);
            }
        } else {
            mPlayerTopView.setVisibility(View.GONE);
            mPlayControlView.setVisibility(View.GONE);
            mScreenLockView.setVisibility(View.GONE);
        }
        // The flag is stored even when nothing was shown, because the danmaku view's tap toggles
        // on it.
        this.isControlBarVisible = show;
        Log.d(TAG, "updateControlBar() end");
    }

    /**
     * Returns null without program detail or player list. An unknown play type gives a bundle with
     * only videoPath and programseriesname.
     */
    public final Bundle getVideoPlayerInfo2() {
        Log.d(TAG, "getVideoPlayerInfo() start");
        Bundle bdl;
        if (mProgramDetail != null && mProgramDetail.mPlayerList != null) {
            bdl = new Bundle();
            bdl.putString("videoPath", mVideoUrl);
            bdl.putString("programseriesname", mProgramDetail.mMovieName);
            if (mPlayType.equalsIgnoreCase("channel_zuixin")) {//直播
                // Live and lookback programs with a series id are described as watchtv by that id;
                // without one they use the episode's channel uuid.
                if (!CommonUtil.isBlank(mProgramDetail.mId)) {
                    bdl.putString("videoType", "watchtv");
                    bdl.putString("pID", mProgramDetail.mId);
                    bdl.putString("programSeriesId", mProgramDetail.mId);
                } else {
                    bdl.putString("videoType", "live");
                    bdl.putString("pID", mProgramDetail.mPlayerList.get(mCurrSubIndex).channelUuid);
                    bdl.putString("programSeriesId", mProgramDetail.mPlayerList.get(mCurrSubIndex).channelUuid);
                }
                String thumPath = mProgramDetail.mVerticalPoster; // 竖图的优先
                bdl.putString("thumPath", CommonUtil.isBlank(thumPath) ? mProgramDetail.mHorizontalPoster : thumPath);
                // Live has no resume point, so datePoint is 0.
                bdl.putInt("datePoint", 0);
                bdl.putString("channelUuid", mProgramDetail.mPlayerList.get(mCurrSubIndex).channelUuid);
                bdl.putString("programId", mProgramDetail.mPlayerList.get(mCurrSubIndex).programId);
                bdl.putString("programName", mProgramDetail.mPlayerList.get(mCurrSubIndex).programName);
                bdl.putString("startTime", mProgramDetail.mPlayerList.get(mCurrSubIndex).startTime);
                bdl.putString("endTime", mProgramDetail.mPlayerList.get(mCurrSubIndex).endTime);
                bdl.putString("directors", mProgramDetail.mDirectorList);
                bdl.putString("actors", mProgramDetail.mActorList);
                if (!CommonUtil.isBlank(mProgramDetail.mPlayerList.get(mCurrSubIndex).directUrl)) {
                    bdl.putString("shareId", mProgramDetail.mPlayerList.get(mCurrSubIndex).directUrl);
                    bdl.putString("video_url", mProgramDetail.mPlayerList.get(mCurrSubIndex).directUrl);
                } else {
                    bdl.putString("shareId", mProgramDetail.mPlayerList.get(mCurrSubIndex).playUrl);
                    bdl.putString("video_url", mProgramDetail.mPlayerList.get(mCurrSubIndex).playUrl);
                }
            } else if (mPlayType.equalsIgnoreCase("channel_lookback")) {//回看
                if (!CommonUtil.isBlank(mProgramDetail.mId)) {
                    bdl.putString("videoType", "watchtv");
                    bdl.putString("pID", mProgramDetail.mId);
                    bdl.putString("programSeriesId", mProgramDetail.mId);
                } else {
                    bdl.putString("videoType", "replay");
                    bdl.putString("pID", mProgramDetail.mPlayerList.get(mCurrSubIndex).channelUuid);
                    bdl.putString("programSeriesId", mProgramDetail.mPlayerList.get(mCurrSubIndex).channelUuid);
                }
                String thumPath = mProgramDetail.mVerticalPoster; // 竖图的优先
                bdl.putString("thumPath", CommonUtil.isBlank(thumPath) ? mProgramDetail.mHorizontalPoster : thumPath);
                // datePoint is the current position when it is under 10800000 ms (three hours),
                // and 0 otherwise or when the player is missing.
                if (mOnlineVideoView != null && mOnlineVideoView.getCurrentPosition() < 10800000) {
                    bdl.putInt("datePoint", mOnlineVideoView.getCurrentPosition());
                } else {
                    bdl.putInt("datePoint", 0);
                }
                bdl.putString("channelUuid", mProgramDetail.mPlayerList.get(mCurrSubIndex).channelUuid);
                bdl.putString("programId", mProgramDetail.mPlayerList.get(mCurrSubIndex).programId);
                bdl.putString("programName", mProgramDetail.mPlayerList.get(mCurrSubIndex).programName);
                bdl.putString("startTime", mProgramDetail.mPlayerList.get(mCurrSubIndex).startTime);
                bdl.putString("endTime", mProgramDetail.mPlayerList.get(mCurrSubIndex).endTime);
                bdl.putString("directors", mProgramDetail.mDirectorList);
                bdl.putString("actors", mProgramDetail.mActorList);
                if (!CommonUtil.isBlank(mProgramDetail.mPlayerList.get(mCurrSubIndex).directUrl)) {
                    bdl.putString("shareId", mProgramDetail.mPlayerList.get(mCurrSubIndex).directUrl);
                    bdl.putString("video_url", mProgramDetail.mPlayerList.get(mCurrSubIndex).directUrl);
                } else {
                    bdl.putString("shareId", mProgramDetail.mPlayerList.get(mCurrSubIndex).playUrl);
                    bdl.putString("video_url", mProgramDetail.mPlayerList.get(mCurrSubIndex).playUrl);
                }
            } else if (mPlayType.equalsIgnoreCase("vod")) {//点播
                bdl.putString("pID", mProgramDetail.mId);
                bdl.putString("videoType", "vod");
                String thumPath = mProgramDetail.mVerticalPoster; // 竖图的优先
                bdl.putString("thumPath", CommonUtil.isBlank(thumPath) ? mProgramDetail.mHorizontalPoster : thumPath);
                if (mOnlineVideoView != null && mOnlineVideoView.getCurrentPosition() < 10800000) {
                    bdl.putInt("datePoint", mOnlineVideoView.getCurrentPosition());
                } else {
                    bdl.putInt("datePoint", 0);
                }
                bdl.putString("channelUuid", mToPlayData.uuid);
                bdl.putString("programId", mProgramDetail.mPlayerList.get(mCurrSubIndex).programId);
                bdl.putString("programSeriesId", mProgramDetail.mId);
                bdl.putString("programName", mProgramDetail.mPlayerList.get(mCurrSubIndex).programName);
                bdl.putString("startTime", mProgramDetail.mPlayerList.get(mCurrSubIndex).startTime);
                bdl.putString("endTime", mProgramDetail.mPlayerList.get(mCurrSubIndex).endTime);
                bdl.putString("directors", mProgramDetail.mDirectorList);
                bdl.putString("actors", mProgramDetail.mActorList);
                if (!CommonUtil.isBlank(mProgramDetail.mPlayerList.get(mCurrSubIndex).directUrl)) {
                    bdl.putString("shareId", mProgramDetail.mPlayerList.get(mCurrSubIndex).directUrl);
                    bdl.putString("video_url", mProgramDetail.mPlayerList.get(mCurrSubIndex).directUrl);
                } else {
                    bdl.putString("shareId", mProgramDetail.mPlayerList.get(mCurrSubIndex).playUrl);
                    bdl.putString("video_url", mProgramDetail.mPlayerList.get(mCurrSubIndex).playUrl);
                }
            } else if (mPlayType.equalsIgnoreCase("kandian_dianbo")) {//看点点播
                bdl.putString("pID", mProgramDetail.mId);
                bdl.putString("videoType", "watchtv");
                String thumPath = mProgramDetail.mVerticalPoster; // 竖图的优先
                bdl.putString("thumPath", CommonUtil.isBlank(thumPath) ? mProgramDetail.mHorizontalPoster : thumPath);
                if (mOnlineVideoView != null && mOnlineVideoView.getCurrentPosition() < 10800000) {
                    bdl.putInt("datePoint", mOnlineVideoView.getCurrentPosition());
                } else {
                    bdl.putInt("datePoint", 0);
                }
                bdl.putString("channelUuid", mToPlayData.uuid);
                bdl.putString("programId", mProgramDetail.mPlayerList.get(mCurrSubIndex).programId);
                bdl.putString("programSeriesId", mProgramDetail.mId);
                bdl.putString("programName", mProgramDetail.mPlayerList.get(mCurrSubIndex).programName);
                bdl.putString("startTime", mProgramDetail.mPlayerList.get(mCurrSubIndex).startTime);
                bdl.putString("endTime", mProgramDetail.mPlayerList.get(mCurrSubIndex).endTime);
                bdl.putString("directors", mProgramDetail.mDirectorList);
                bdl.putString("actors", mProgramDetail.mActorList);
                if (!CommonUtil.isBlank(mProgramDetail.mPlayerList.get(mCurrSubIndex).directUrl)) {
                    bdl.putString("shareId", mProgramDetail.mPlayerList.get(mCurrSubIndex).directUrl);
                    bdl.putString("video_url", mProgramDetail.mPlayerList.get(mCurrSubIndex).directUrl);
                } else {
                    bdl.putString("shareId", mProgramDetail.mPlayerList.get(mCurrSubIndex).playUrl);
                    bdl.putString("video_url", mProgramDetail.mPlayerList.get(mCurrSubIndex).playUrl);
                }
            }
            Log.d(TAG, "getVideoPlayerInfo() end");
        } else {
            bdl = null;
        }
        return bdl;
    }

    public final void playVideoWithPos2(int position) {
        Log.d(TAG, "playVideoWithPos() start");
        // Switching episodes cancels the pending auto-play of the first recommendation and resets
        // startPosition, so the new episode starts at 0.
        mRecommendCarousel.setVisibility(View.GONE);
        handler.removeMessages(161);
        startPosition = 0;
        this.mCurrSubIndex = position;
        episodeAdapter.playingIndex = position;
        episodeAdapter.notifyDataSetChanged();
        // Picking an episode ends local cast mode here, although no message is sent to the TV.
        if (isCastScreen) {
            isCastScreen = false;
            mCastScreenPlayBg.setVisibility(View.GONE);
            castControlYkqButton.setVisibility(View.GONE);
            mOnlineVideoView.setVisibility(View.VISIBLE);
        }
        // Authorization is not checked again. The new URL comes straight from chooseVideoPath.
        updateControlBar2(true);
        chooseVideoPath(this.mCurrSubIndex);
        Log.d(TAG, "playVideoWithPos() end");
    }

    /**
     * NewApi is suppressed for RelativeLayout.LayoutParams.removeRule, which appeared in API 17.
     */
    @SuppressLint("NewApi")
    public final void updateMediaPlayerView2(boolean isLandscape) {
        Log.d(TAG, "updateMediaPlayerView() start");
        // Danmaku button: invisible when not logged in; visible for live or for chatroom mode with
        // a roomId; otherwise gone in non-portrait and invisible in portrait. Orientation is read
        // from the configuration here, not from the argument.
        if (Prefs.getBoolean("isLogin", false)) {
            if (mPlayType.equals("channel_zuixin")) {
                danmakuButton.setVisibility(View.VISIBLE);
            } else {
                String roomId = Prefs.getString("roomId", "");
                if (mPlayMode.equals("chatroom") && !CommonUtil.isBlank(roomId)) {//聊天室
                    danmakuButton.setVisibility(View.VISIBLE);
                } else if (mActivity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                    danmakuButton.setVisibility(View.GONE);
                } else {
                    danmakuButton.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            danmakuButton.setVisibility(View.INVISIBLE);
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) danmakuButton.getLayoutParams();
        // Landscape shows the lock, episode and menu controls and frees the danmaku button from
        // the right edge. Portrait hides them, dismisses open popups and aligns the button to the
        // right.
        if (isLandscape) {
            mScreenLockView.setVisibility(View.VISIBLE);
            mZoomView.setImageResource(R.drawable.img_zoom_out);
            episodeButton.setVisibility(View.VISIBLE);
            threeDotsImage.setVisibility(View.VISIBLE);
            params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else {
            mScreenLockView.setVisibility(View.GONE);
            mZoomView.setImageResource(R.drawable.img_zoom_in);
            episodeButton.setVisibility(View.GONE);
            threeDotsImage.setVisibility(View.GONE);
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            if (PopupHelper.isPopupShowing()) {
                PopupHelper.dismissPopupWindow2();
            }
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        mRmdVideoAdapter.notifyDataSetChanged();
        danmakuButton.setLayoutParams(params);
        Log.d(TAG, "updateMediaPlayerView() end");
    }

    public final void updateCastScreenState(boolean castScreen) {
        Log.d(TAG, "updateCastScreenState start");
        // Entering cast mode hides and pauses the local player when playback is allowed, and
        // otherwise clears the TV-only overlay. isPlaying goes false so the ticker stops.
        if (castScreen) {
            isCastScreen = true;
            if (isPlaybackAllowed()) {
                mOnlineVideoView.setVisibility(View.GONE);
                mOnlineVideoView.pause();
            } else {
                mNoWifiLayout.setVisibility(View.GONE);
                mOnlyTvText.setVisibility(View.GONE);
                mOnTvPlayImage.setVisibility(View.GONE);
            }
            Log.d(TAG, "updateCastScreenState pause");
            mCastScreenPlayBg.setVisibility(View.VISIBLE);
            castControlYkqButton.setVisibility(View.VISIBLE);
            castControlYkqButton.bringToFront();
            castControlYkqButton.setClickable(true);
            isPlaying = false;
            mPlayerTopView.setVisibility(View.VISIBLE);
            mPlayControlView.setVisibility(View.VISIBLE);
        } else {
            isCastScreen = false;
            mCastScreenPlayBg.setVisibility(View.GONE);
            castControlYkqButton.setVisibility(View.GONE);
            // Leaving cast mode starts the local player only when the top activity is named
            // "TeleplayDetailsActivity". It then seeks to mCurrPosition, which the idle ticker
            // left at the position where casting began.
            if (isPlaybackAllowed()) {
                mOnlineVideoView.setVisibility(View.VISIBLE);
                updateControlBar2(true);
                mStartView.setImageResource(R.drawable.img_playing_white);
                isUserPaused = false;
                if (CommonUtil.getTopActivityName(mContext).equals("TeleplayDetailsActivity")) {
                    mOnlineVideoView.start();
                }
                seekTo(mCurrPosition);
            } else {
                mNoWifiLayout.setVisibility(View.VISIBLE);
                mOnlyTvText.setVisibility(View.VISIBLE);
                mOnTvPlayImage.setVisibility(View.VISIBLE);
            }
            isPlaying = true;
        }
        // Refreshes the network overlays for the new cast state.
        updateNetworkState();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult()------requestCode:" + requestCode + "    resultCode:" + resultCode);
        // Only a matching content request and result stores the extra, read under the key
        // "contnet".
        if (resultCode == AppConstants.RESULT_CODE_CONTENT
                && requestCode == AppConstants.REQUEST_CODE_CONTENT) {
            collectContent = data.getStringExtra("contnet");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        sInstance = this;
        // Throws ClassCastException when the hosting activity does not implement PlaybackCallback.
        mCallback = (PlaybackCallback) getActivity();
        mResources = mContext.getResources();
        mCurrentUser = ScreenMovingCache.getInstance().getCurrUser();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView() start");
        // Byte baseline for the QoS traffic figure in message 149.
        receivedTotalRxBytes = TrafficStats.getTotalRxBytes();
        mActivity = getActivity();
        handler = new MediaplayerFragmentHandler(this);
        connManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The root view is kept across view recreation. It is inflated and initialized once; later
        // calls detach it from its old parent, since a view can have only one parent.
        if (mRoot == null) {
            mRoot = inflater.inflate(R.layout.fragment_movie_detials_mediaplayer, container, false);
            initView(mRoot);
            initRelationList();
            initCastScreenView(mContext);
            // 监听页面回调结果
            MainThreadBus.getInstance().register(eventSubscriber);
            if (isDanmakuOn) {
                danmakuButton.setBackgroundResource(R.drawable.selector_btn_bg_blue_deepgray);
            }
            // The settings and episode views must exist before initPlayData, which fills the
            // episode adapter and calls updateMediaPlayerView2 on views bound in initView.
            initSettingView();
            initPlayData();
        } else {
            ViewGroup parent = (ViewGroup) mRoot.getParent();
            if (parent != null) {
                parent.removeView(mRoot);
            }
        }
        // A receiver is registered on every call. CONNECTIVITY_ACTION is a sticky broadcast, so
        // updateNetworkState runs right after registration.
        mReceiver = new ConnectivityReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mContext.registerReceiver(mReceiver, filter);
        Log.d(TAG, "onCreateView() end");
        return mRoot;
    }

    private void initView(View view) {
        Log.d(TAG, "initView() start");
        Log.d(TAG, "findViewById() start");
        mBackView = (ImageView) view.findViewById(R.id.fragment_mediaplayer_img_back);
        mTitleView = (TextView) view.findViewById(R.id.fragment_mediaplayer_textview_videoname);
        danmakuButton = (Button) view.findViewById(R.id.fragment_mediaplayer_btn_danmu);
        episodeButton = (Button) view.findViewById(R.id.fragment_mediaplayer_btn_xuanji);
        threeDotsImage = (ImageView) view.findViewById(R.id.fragment_mediaplayer_img_threedots);
        mScreenLockView = (ImageView) view.findViewById(R.id.fragment_mediaplayer_screenlock);
        mStartView = (ImageView) view.findViewById(R.id.fragment_mediaplayer_play);
        mProgressView = (SeekBar) view.findViewById(R.id.fragment_mediaplayer_seekbar);
        mCacheProgressView = (ProgressBar) view.findViewById(R.id.fragment_mediaplayer_cacheprogess);
        mTime = (TextView) view.findViewById(R.id.fragment_mediaplayer_curtime);
        totalTime = (TextView) view.findViewById(R.id.fragment_mediaplayer_totaltime);
        mZoomView = (ImageView) view.findViewById(R.id.fragment_mediaplayer_zoomIn);
        mVideoViewLayout = (RelativeLayout) view.findViewById(R.id.fragment_mediaplayer_video_view);
        mOnlineVideoView = (EMVideoView) view.findViewById(R.id.fragment_mediaplayer_emvideoview);
        // The danmaku view is hidden right away; the tap toggle and the prepared callback change
        // it later.
        mOnlineVideoView.setScaleType(ScaleType.NONE);
        mPlayerTopView = (RelativeLayout) view.findViewById(R.id.fragment_mediaplayer_topview);
        mPlayControlView = (RelativeLayout) view.findViewById(R.id.fragment_mediaplayer_bottomview);
        danmakuView = (IDanmakuView) view.findViewById(R.id.fragment_mediaplayer_danmakuview);
        danmakuView.hide();
        mRecommendCarousel = (RelativeLayout) view.findViewById(R.id.fragment_mediaplayer_recommendview);
        mRccBackImageView = (ImageView) view.findViewById(R.id.popupwindow_recommendforyou_back);
        mRccDetailsTypeHorizontalListView = (RecommendHorizontalListView) view
                .findViewById(R.id.popupwindow_recommendforyou_list);
        mCastScreenPlayBg = (TextView) view.findViewById(R.id.fragment_mediaplayer_castscreen_controll_bg);
        mNoNetWorkTv = (TextView) view.findViewById(R.id.fragment_mediaplayer_no_network);
        mNoNetWorkTv.setText(Html.fromHtml(mResources.getText(R.string.mediaplayer_no_network).toString()));
        m4gFreeFlowTv = (TextView) view.findViewById(R.id.fragment_mediaplayer_network_4g);
        mNetworkGoOnButton = (Button) view.findViewById(R.id.fragment_mediaplayer_network_goon);
        mNoWifiLayout = (RelativeLayout) view.findViewById(R.id.fragment_mediaplayer_network_state);
        mOnTvPlayImage = (ImageView) view.findViewById(R.id.fragment_mediaplayer_ontvplay);
        mOnlyTvText = (TextView) view.findViewById(R.id.fragment_mediaplayer_only_support_tv);
        castControlYkqButton = (Button) view.findViewById(R.id.fragment_mediaplayer_castscreen_controll_bg_ykq);
        mChargeTipLayout = (LinearLayout) view.findViewById(R.id.fragment_movie_details_mediaplayer_charge_tip);
        mChargeText = (TextView) view.findViewById(R.id.fragment_movie_details_mediaplayer_charge_text);
        mBuyText = (TextView) view.findViewById(R.id.fragment_movie_details_mediaplayer_buy);
        mTipText = (TextView) view.findViewById(R.id.fragment_mediaplayer_charge_tip);
        mBuyNow = (Button) view.findViewById(R.id.fragment_mediaplayer_buynow);
        mGuideView = (ImageView) view.findViewById(R.id.fragment_movie_details_mediaplayer_guide);
        Log.d(TAG, "findViewById() end");
        Log.d(TAG, "setListener() start");
        mBackView.setOnClickListener(new MediaplayerFragment$42(this));
        danmakuButton.setOnClickListener(new MediaplayerFragment$43(this));
        // Opens the episode list as a half-width panel pinned to the right of the video area.
        episodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow2(relationPopView, "relationView");
                popupWindow.showAtLocation(mVideoViewLayout, Gravity.RIGHT, 0, 0);
            }
        });
        threeDotsImage.setOnClickListener(new MediaplayerFragment$3(this));
        mScreenLockView.setOnClickListener(new MediaplayerFragment$4(this));
        mStartView.setOnClickListener(new MediaplayerFragment$5(this));
        castControlYkqButton.setOnClickListener(new MediaplayerFragment$6(this));
        mProgressView.setOnSeekBarChangeListener(new MediaplayerFragment$7(this));
        mZoomView.setOnClickListener(new MediaplayerFragment$8(this));
        mVideoViewLayout.setOnTouchListener(new MediaplayerFragment$9(this));
        // Closing the carousel clears isActive, so a pending 161 will not start the first
        // recommendation.
        mRccBackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRecommendCarousel.setVisibility(View.GONE);
                isActive = false;
            }
        });
        mRccDetailsTypeHorizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onRecommendItemClick(position);
            }
        });
        mOnlineVideoView.setOnPreparedListener(new MediaplayerFragment$13(this));
        mOnlineVideoView.setOnCompletionListener(new MediaplayerFragment$14(this));
        mOnlineVideoView.setOnBufferUpdateListener(new OnBufferUpdateListener() {
            @Override
            public void onBufferingUpdate(int percent) {
                mCacheProgressView.setProgress(percent);
            }
        });
        // After a seek, playback resumes unless the user paused, so seeking while paused stays
        // paused.
        mOnlineVideoView.setOnSeekCompletionListener(new OnSeekCompletionListener() {
            @Override
            public void onSeekComplete() {
                if (!isUserPaused) {
                    mOnlineVideoView.start();
                }
            }
        });
        // Errors are reported through message 28, which sets errorMessage for QoS and shows a
        // toast. Returning true marks the error as handled.
        mOnlineVideoView.setOnErrorListener(new OnErrorListener() {
            @Override
            public boolean onError() {
                handler.sendEmptyMessage(28);
                return true;
            }
        });
        mOnlineVideoView.setOnStateChangedListener(new MediaplayerFragment$18(this));
        mNetworkGoOnButton.setOnClickListener(new MediaplayerFragment$19(this));
        mNoNetWorkTv.setOnClickListener(new MediaplayerFragment$20(this));
        mBuyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpBuyPage();
            }
        });
        mBuyNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpBuyPage();
            }
        });
        Log.d(TAG, "setListener() end");
        // The adapter keeps this list instance, and onRecommendItemClick reads the same list.
        mRecommendGroupList = new ArrayList<>();
        mRmdVideoAdapter = new RecommendAdapter(mContext);
        mRmdVideoAdapter.setProgramList(mRecommendGroupList);
        mRccDetailsTypeHorizontalListView.setAdapter(mRmdVideoAdapter);
        // 最多同时存在5行滚动弹幕
        HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
        maxLinesPair.put(1, 5);
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
        overlappingEnablePair.put(1, true);
        overlappingEnablePair.put(5, true);
        danmakuContext = new DanmakuContext();
        DanmakuContext context = danmakuContext;
        // Each block below changes a DanmakuContext field, refreshes the global flags that depend
        // on it and then notifies configuration listeners. Most blocks run only when the value
        // differs.
        float[] styleParams = {5.0F};
        context.mDisplayer.setDanmakuStyle(styleParams);
        context.notifyConfigureChanged(DanmakuContext.DanmakuConfigTag.DANMAKU_STYLE, Integer.valueOf(2), styleParams);
        if (context.duplicateMergingEnabled) {
            context.duplicateMergingEnabled = false;
            context.mGlobalFlagValues.updateFilterFlag();
            context.notifyConfigureChanged(DanmakuContext.DanmakuConfigTag.DUPLICATE_MERGING_ENABLED, Boolean.valueOf(false));
        }
        // Scroll speed factor 1.5. The maximum scroll duration is updated only when both duration
        // objects exist.
        if (context.scrollSpeedFactor != 1.5F) {
            context.scrollSpeedFactor = 1.5F;
            DanmakuFactory danmakuFactory = context.mDanmakuFactory;
            if (danmakuFactory.MAX_Duration_Scroll_Danmaku != null && danmakuFactory.MAX_Duration_Fix_Danmaku != null) {
                danmakuFactory.MAX_Duration_Scroll_Danmaku.setFactor(1.5F);
                danmakuFactory.updateMaxDanmakuDuration();
            }
            context.mGlobalFlagValues.updateVisibleFlag();
            context.mGlobalFlagValues.updateMeasureFlag();
            context.notifyConfigureChanged(DanmakuContext.DanmakuConfigTag.SCROLL_SPEED_FACTOR, Float.valueOf(1.5F));
        }
        // Text scale 1.0. The cached text heights are cleared so they are measured again at the
        // new scale.
        if (context.scaleTextSize != 1.0F) {
            context.scaleTextSize = 1.0F;
            context.mDisplayer.clearTextHeightCache();
            context.mDisplayer.applyScaleTextSize();
            context.mGlobalFlagValues.updateVisibleFlag();
            context.mGlobalFlagValues.updateMeasureFlag();
            context.notifyConfigureChanged(DanmakuContext.DanmakuConfigTag.SCALE_TEXTSIZE, Float.valueOf(1.0F));
        }
        // The line limit and overlap maps are registered as filter data, and then the filter flags
        // are refreshed.
        context.maxLinesLimited = true;
        context.setFilterData("1018_Filter", maxLinesPair);
        context.mGlobalFlagValues.updateFilterFlag();
        context.notifyConfigureChanged(DanmakuContext.DanmakuConfigTag.MAXIMUN_LINES, maxLinesPair);
        context.preventOverlappingEnabled = true;
        context.setFilterData("1019_Filter", overlappingEnablePair);
        context.mGlobalFlagValues.updateFilterFlag();
        context.notifyConfigureChanged(DanmakuContext.DanmakuConfigTag.OVERLAPPING_ENABLE, overlappingEnablePair);
        if (danmakuView != null) {
            // Comments come from the bundled raw resource, not from the network.
            danmakuParser = loadDanmakuData(getResources().openRawResource(R.raw.comments));
            danmakuView.setCallback(new IDanmakuView.Callback() {
                @Override
                public void updateTimer(DanmakuTimer timer) {
                }

                @Override
                public void drawingFinished() {
                }

                @Override
                public void danmakuShown(IDanmakus danmaku) {
                }

                @Override
                public void prepared() {
                    danmakuView.show();
                    isDanmaIni = true;
                }
            });
            danmakuView.setOnDanmakuClickListener(new IDanmakuView.OnDanmakuClickListener() {
                @Override
                public void onDanmakuClick(IDanmakus latest) {
                }

                @Override
                public void onDanmakuClick() {
                }
            });
            danmakuView.prepare(danmakuParser, danmakuContext);
            danmakuView.show();
            ((View) danmakuView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateControlBar2(!isControlBarVisible);
                }
            });
        }
        // Long presses are enabled both on the detector and on the video layout, which the
        // layout's touch listener feeds.
        mGesture = new GestureDetector(mContext, new MediaplayerFragment$29(this));
        mVideoViewLayout.setLongClickable(true);
        mGesture.setIsLongpressEnabled(true);
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mCurrVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Records the video area's size once, then removes itself, so later size changes are not
        // picked up.
        mVideoViewLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                layoutWidth = mVideoViewLayout.getWidth();
                layoutHeight = mVideoViewLayout.getHeight();
                mVideoViewLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        Log.d(TAG, "initView() end");
    }

    // 选集相关
    private void initRelationList() {
        Log.d(TAG, "initRelationList() start");
        // The popup view is inflated once. Its adapter uses the same episodeLabels list that
        // initPlayData fills later.
        relationPopView = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_xuanji, null);
        episodeGridView = (GridView) relationPopView.findViewById(R.id.popupwindow_xuanji_gridlist);
        episodeGridView.setOnItemClickListener(new MediaplayerFragment$28(this));
        episodeLabels = new ArrayList<>();
        episodeAdapter = new JujiListAdapter(mContext, true);
        episodeAdapter.setEpisodeList(episodeLabels);
        episodeGridView.setAdapter(episodeAdapter);
        Log.d(TAG, "initRelationList() end");
    }

    //投屏
    private void initCastScreenView(final Context context) {
        Log.d(TAG, "initCastScreenView() start");
        castRelationPop = LayoutInflater.from(context).inflate(R.layout.fragment_ykq_tv_popmenu, null);
        castRelationPop.findViewById(R.id.fragment_ykq_tv_popmenu_bg).setVisibility(View.VISIBLE);
        // setBackground exists only from API 16, so older devices clear the background through
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < 16) {
            castRelationPop.setBackgroundDrawable(null);
        } else {
            castRelationPop.setBackground(null);
        }
        ListView popList = (ListView) castRelationPop.findViewById(R.id.fragment_ykq_tv_popmenu_listView);
        mPopMenuAdapter = new DeviceSelectAdapter(context, (byte) 0);
        // A new empty list replaces the field, and showCastDevices clears and refills it later.
        mPopDevices = new ArrayList<>();
        mPopMenuAdapter.setDevices(mPopDevices);
        popList.setAdapter(mPopMenuAdapter);
        // 投屏选择设备
        popList.setOnItemClickListener(new MediaplayerFragment$25(this, context));
        Log.d(TAG, "initCastScreenView() end");
    }

    private void initSettingView() {
        Log.d(TAG, "initSettingView() start");
        settingView = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_mediaplayer_setting, null);
        ((RadioGroup) settingView.findViewById(R.id.popupwindow_mediaplayer_setting_size))
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // The size options request portrait ("small") or landscape ("large")
                        // orientation, then close the settings popup.
                        if (checkedId == R.id.popupwindow_mediaplayer_setting_size_small) {
                            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        } else if (checkedId == R.id.popupwindow_mediaplayer_setting_size_large) {
                            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        }
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    }
                });
        mBrightSeekbar = (SeekBar) settingView.findViewById(R.id.popupwindow_mediaplayer_setting_bright);
        // 需要获取系统亮度
        ContentResolver contentResolver = mContext.getContentResolver();
        try {
            // System brightness (0 to 255) becomes a fraction with two decimals. US symbols keep
            // "." as the separator for Float.valueOf. Example: 128 gives 0.502, formatted ".50",
            // parsed to 0.5, progress 50. A missing setting leaves mCurBri at 0.
            mCurBri = Float.valueOf(new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US))
                    .format(Settings.System.getInt(contentResolver, "screen_brightness") / 255.0F));
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        mBrightSeekbar.setProgress((int) (mCurBri * 100.0F));
        mBrightSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags change the window brightness, e.g. progress 30 sets 0.3.
                // Programmatic setProgress calls do not.
                if (fromUser) {
                    float brightness = progress / 100.0F;
                    WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
                    lp.screenBrightness = brightness;
                    mActivity.getWindow().setAttributes(lp);
                    mCurBri = brightness;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        Log.d(TAG, "initSettingView() end");
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy() start");
        super.onDestroy();
        if (progressTicker != null) {
            progressTicker.stopLoop();
        }
        isPlaying = false;
        if (timer != null) {
            // Cancels the five-minute task and drops both references, so no more "watching"
            // records are posted.
            fiveMin.cancel();
            fiveMin = null;
            timer = null;
            isTimerStarted = false;
        }
        // Chatroom mode and a missing program detail skip the final record. Live uses the start
        // plus the elapsed time as its end; other types use the player position.
        if (!isRecordSaved && !mPlayMode.equals("chatroom") && mProgramDetail != null) {
            try {
                playEndTime = System.currentTimeMillis();
                watchDuration = playEndTime - playStartTime;
                if (mPlayType.equals("channel_zuixin")) {
                    endWatchTime = startWatchTime + watchDuration;
                } else {
                    endWatchTime = mOnlineVideoView.getCurrentPosition();
                }
                logType = "end";
                saveWatchRecord();
                // Message 149 sends the play-quality log after this final record.
                handler.sendEmptyMessage(149);
            } catch (NumberFormatException e) {
                // Catches the NumberFormatException that saveWatchRecord's live branch can throw
                // on non-numeric times.
                e.printStackTrace();
            }
        }
        isRecordSaved = false;
        Log.d(TAG, "stopAudio() start");
        isPlaying = false;
        // The player is stopped, reset and released, so it cannot be used again after this point.
        if (mOnlineVideoView != null) {
            mOnlineVideoView.stopPlayback();
            mOnlineVideoView.reset();
            mOnlineVideoView.release();
        }
        Log.d(TAG, "stopAudio() end");
        mContext.unregisterReceiver(mReceiver);
        MainThreadBus.getInstance().unregister(eventSubscriber);
        // Stops a pending 161 from starting a recommendation after destruction.
        isActive = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        try {
            // Clears the support Fragment's private mChildFragmentManager field by reflection. If
            // the field is absent in the support library in use, the RuntimeException crashes the
            // app.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause() start");
        isPause = true;
        // Position is captured only while playing, so a paused player keeps its earlier
        // mCurrPosition.
        if (mOnlineVideoView != null && mOnlineVideoView.isPlaying()) {
            mCurrPosition = mOnlineVideoView.getCurrentPosition();
            mPausePostion = mOnlineVideoView.getCurrentPosition();
            needRestorePosition = true;
            mOnlineVideoView.pause();
        }
        // Uploads an "end" record on each pause unless in chatroom mode; the flag reset below lets
        // onStop upload again.
        if (!isRecordSaved && !mPlayMode.equals("chatroom") && mProgramDetail != null) {
            playEndTime = System.currentTimeMillis();
            watchDuration = playEndTime - playStartTime;
            if (mPlayType.equals("channel_zuixin")) {
                endWatchTime = startWatchTime + watchDuration;
            } else {
                endWatchTime = mOnlineVideoView.getCurrentPosition();
            }
            logType = "end";
            saveWatchRecord();
        }
        isRecordSaved = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume() start");
        // Shows the control bar, which also schedules its auto-hide.
        updateControlBar2(true);
        isPause = false;
        // Resumes playback unless casting or the continue-on-mobile button is showing.
        if (mOnlineVideoView != null && !isCastScreen && mNetworkGoOnButton.getVisibility() != View.VISIBLE) {
            mOnlineVideoView.start();
            mStartView.setImageResource(R.drawable.img_playing_white);
        }
        // Example: the first resume only sets the flag. The second resume checks authorization,
        // clears the flag and then sets it back to true, so every later resume checks again.
        if (isPlayStart && !isCastScreen && mNetworkGoOnButton.getVisibility() != View.VISIBLE) {
            checkAuthorization();
            isPlayStart = false;
        }
        isPlayStart = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop() start");
        isPause = true;
        if (mOnlineVideoView != null && mOnlineVideoView.isPlaying()) {
            mCurrPosition = mOnlineVideoView.getCurrentPosition();
            mPausePostion = mOnlineVideoView.getCurrentPosition();
            needRestorePosition = true;
            mOnlineVideoView.pause();
        }
        if (!isRecordSaved && !mPlayMode.equals("chatroom") && mProgramDetail != null) {
            playEndTime = System.currentTimeMillis();
            watchDuration = playEndTime - playStartTime;
            // Unlike onPause, the live case is chosen by a blank series id rather than by
            // mPlayType.
            if (CommonUtil.isBlank(mProgramDetail.mId)) {
                endWatchTime = startWatchTime + watchDuration;
            } else {
                endWatchTime = mOnlineVideoView.getCurrentPosition();
            }
            logType = "end";
            saveWatchRecord();
        }
        isRecordSaved = false;
    }

    // 广播判断wifi和4g
    final class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            MediaplayerFragment.this.updateNetworkState();
        }
    }

    // 投屏loading超时
    final class LoadingTimer extends TimerTask {
        @Override
        public final void run() {
            Log.d(MediaplayerFragment.TAG, "time out");
            if (MediaplayerFragment.this.mLoadingDialog != null && MediaplayerFragment.this.mLoadingDialog.isShowing()) {
                MediaplayerFragment.this.mLoadingDialog.dismiss();
                if (MediaplayerFragment.this.loadingTimer != null) {
                    MediaplayerFragment.this.mLoadingTimeoutTask.cancel();
                    MediaplayerFragment.this.mLoadingTimeoutTask = null;
                }
                if (!CommonUtil.isBlank(MediaplayerFragment.this.loadingMessage)) {
                    // A timeout of the "casting" dialog posts 115. Any other non-blank message
                    // posts 163, and both set isCastError.
                    if (MediaplayerFragment.this.loadingMessage.equals(MediaplayerFragment.this.getString(R.string.castscreen_loading))) {
                        MediaplayerFragment.this.handler.sendEmptyMessage(115);
                    } else {
                        MediaplayerFragment.this.handler.sendEmptyMessage(163);
                    }
                }
            }
        }
    }

    // 播放器各种消息处理
    final class MediaplayerFragmentHandler extends Handler {
        WeakReference<Fragment> fragmentRef;

        public MediaplayerFragmentHandler(Fragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public final void handleMessage(Message msg) {
            // Messages are dropped only when the weak fragment reference is cleared or the message
            // is null. Every case then uses the enclosing fragment's fields directly.
            if (fragmentRef.get() != null && msg != null) {
                switch (msg.what) {
                    case 11:
                        // Formats whole seconds taken from mCurrPosition.
                        MediaplayerFragment.this.mTime.setText(CommonUtil.formatDuration(MediaplayerFragment.this.mCurrPosition / 1000));
                        break;
                    case 12:
                        // Live shows a total of zero, because the stream has no fixed end.
                        if (MediaplayerFragment.this.mPlayType.equals("channel_zuixin")) {
                            MediaplayerFragment.this.videoDuration = 0;
                        }
                        MediaplayerFragment.this.totalTime.setText(CommonUtil.formatDuration(MediaplayerFragment.this.videoDuration / 1000));
                        break;
                    case 24:
                        // The auto-hide skips cast mode, so the cast controls stay up. Any
                        // PopupHelper popup is dismissed either way.
                        if (!MediaplayerFragment.this.isCastScreen && (MediaplayerFragment.this.mPlayerTopView.getVisibility() == View.VISIBLE
                                || MediaplayerFragment.this.mScreenLockView.getVisibility() == View.VISIBLE)) {
                            MediaplayerFragment.this.updateControlBar2(false);
                        }
                        if (PopupHelper.isPopupShowing()) {
                            PopupHelper.dismissPopupWindow2();
                        }
                        break;
                    case 25:
                        // No devices gives a toast, and one device casts at once with a loading
                        // dialog. More than one device fills the adapter and shows the device
                        // popup centered.
                        if (MediaplayerFragment.this.mPopDevices.size() == 0) {
                            Toast.makeText(MediaplayerFragment.this.mContext,
                                    MediaplayerFragment.this.mResources.getText(R.string.get_cast_dev_null)
                                    .toString(), Toast.LENGTH_SHORT).show();
                            break;
                        }
                        if (MediaplayerFragment.this.mPopDevices.size() == 1) {
                            // 如果只取到一个设备，直接投屏
                            MediaplayerFragment.this.showCastLoading(MediaplayerFragment.this.getString(R.string.castscreen_loading));
                            MediaplayerFragment.this.startCastScreen(0);
                            Toast.makeText(MediaplayerFragment.this.mContext,
                                    MediaplayerFragment.this.mResources.getText(R.string.cast_screen_on)
                                    .toString() + MediaplayerFragment.this.mPopDevices.get(0).getTvName(), Toast.LENGTH_SHORT).show();
                            break;
                        }
                        // 展示投屏选择菜单
                        MediaplayerFragment.this.mPopMenuAdapter.setDevices(MediaplayerFragment.this.mPopDevices);
                        MediaplayerFragment.this.mPopMenuAdapter.notifyDataSetChanged();
                        MediaplayerFragment.this.showPopupWindow2(MediaplayerFragment.this.castRelationPop, "tvView");
                        MediaplayerFragment.this.popupWindow.showAtLocation(MediaplayerFragment.this.mVideoViewLayout, Gravity.CENTER, 0, 0);
                        break;
                    case 26:
                        Toast.makeText(MediaplayerFragment.this.mContext,
                                MediaplayerFragment.this.mResources.getText(R.string.get_cast_dev_err)
                                .toString(), Toast.LENGTH_SHORT).show();
                        break;
                    case 28:
                        {
                            // Player errors are recorded for the QoS report as well as shown.
                            MediaplayerFragment.this.errorMessage = MediaplayerFragment.this.mResources.getString(R.string.mediaplayer_network_err);
                            Toast.makeText(MediaplayerFragment.this.mContext,
                                    MediaplayerFragment.this.mResources.getText(R.string.mediaplayer_network_err)
                                    .toString(), Toast.LENGTH_SHORT).show();
                            break;
                        }
                    case 30:
                        {
                            MediaplayerFragment.this.errorMessage = "";
                            // The episode's own mediaType ("live"/"replay") overrides mPlayType. A
                            // blank value keeps the current type.
                            if (!CommonUtil.isBlank(MediaplayerFragment.this.mProgramDetail.mPlayerList.get(MediaplayerFragment.this.mCurrSubIndex).mediaType)) {
                                if (MediaplayerFragment.this.mProgramDetail.mPlayerList.get(MediaplayerFragment.this.mCurrSubIndex).mediaType
                                        .equals("live")) {
                                    MediaplayerFragment.this.mPlayType = "channel_zuixin";
                                } else if (MediaplayerFragment.this.mProgramDetail.mPlayerList.get(MediaplayerFragment.this.mCurrSubIndex).mediaType
                                        .equals("replay")) {
                                    MediaplayerFragment.this.mPlayType = "channel_lookback";
                                } else if (MediaplayerFragment.this.mProgramDetail.mVideoType.equals("vod")) {
                                    MediaplayerFragment.this.mPlayType = "vod";
                                } else {
                                    MediaplayerFragment.this.mPlayType = "kandian_dianbo";
                                }
                            }
                            MediaplayerFragment.this.mTitleView.setText(MediaplayerFragment.this.videoName);
                            //直播不支持拖拽
                            if (MediaplayerFragment.this.mPlayType.equals("channel_zuixin")) {
                                MediaplayerFragment.this.mProgressView.setEnabled(false);
                            } else {
                                MediaplayerFragment.this.mProgressView.setEnabled(true);
                            }
                            // When allowed, the player is shown, the network state refreshed and
                            // the URL loaded. The first time, a "begin" record with zero duration
                            // is sent and fiveMin is scheduled. A 604 "AppPlayAction" log follows.
                            if (MediaplayerFragment.this.isPlaybackAllowed()) {
                                MediaplayerFragment.this.mOnlineVideoView.setVisibility(View.VISIBLE);
                                MediaplayerFragment.this.mNoWifiLayout.setVisibility(View.GONE);
                                MediaplayerFragment.this.updateNetworkState();
                                MediaplayerFragment.this.playVideo();
                                if (!MediaplayerFragment.this.isTimerStarted) {
                                    MediaplayerFragment.this.logType = "begin";
                                    MediaplayerFragment.this.watchDuration = 0L;
                                    MediaplayerFragment.this.saveWatchRecord();
                                    if (MediaplayerFragment.this.timer != null) {
                                        MediaplayerFragment.this.timer.schedule(MediaplayerFragment.this.fiveMin, 300000L,
                                                300000L);
                                    }
                                    MediaplayerFragment.this.isTimerStarted = true;
                                }
                                String content = MediaplayerFragment.this.buildPlayStatistics();
                                Log.i("StatisticsModel", "Mediaplayer  ACTION_APP_PLAY content=" + content);
                                StatisticsReporter.getInstance().sendLog("604", "AppPlayAction", content);
                                break;
                            }
                            // When not allowed, the player is hidden and paused behind the TV-only
                            // overlay, and no statistics are sent.
                            MediaplayerFragment.this.mOnlineVideoView.setVisibility(View.GONE);
                            MediaplayerFragment.this.mOnlineVideoView.pause();
                            MediaplayerFragment.this.mNoWifiLayout.setVisibility(View.VISIBLE);
                            MediaplayerFragment.this.mOnlyTvText.setVisibility(View.VISIBLE);
                            MediaplayerFragment.this.mOnTvPlayImage.setVisibility(View.VISIBLE);
                            break;
                        }
                    case 31:
                        {
                            MediaplayerFragment.this.errorMessage = MediaplayerFragment.this.mResources.getString(R.string.mediaplayer_url_err);
                            Toast.makeText(MediaplayerFragment.this.mContext,
                                    MediaplayerFragment.this.mResources.getText(R.string.mediaplayer_url_err)
                                    .toString(), Toast.LENGTH_SHORT).show();
                            break;
                        }
                    case 48:
                        {
                            // The favorite log is sent before the answer is parsed. msg.obj must
                            // be a JSON string with a "code" field.
                            StatisticsReporter.getInstance()
                                    .sendLog("605", "AppFavorite", MediaplayerFragment.this.collectContent);
                            JSONObject json;
                            try {
                                json = new JSONObject((String) msg.obj);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                json = null;
                            }
                            // Code 1 shows the error toast, and code 0 shows success and tells the
                            // host the item is now collected. A parse failure gives -1 and no
                            // toast.
                            int code = json != null ? json.optInt("code") : -1;
                            if (code == 1) {
                                Toast.makeText(MediaplayerFragment.this.mContext,
                                        MediaplayerFragment.this.mResources.getText(R.string.collect_error)
                                        .toString(), Toast.LENGTH_SHORT).show();
                                break;
                            }
                            if (code == 0) {
                                Toast.makeText(MediaplayerFragment.this.mContext,
                                        MediaplayerFragment.this.mResources.getText(R.string.collect_success)
                                        .toString(), Toast.LENGTH_SHORT).show();
                                MediaplayerFragment.this.mCallback.onCollectStateChanged(true);
                            }
                            break;
                        }
                    case 49:
                        Toast.makeText(MediaplayerFragment.this.mContext,
                                MediaplayerFragment.this.mResources.getText(R.string.collect_error)
                                .toString(), Toast.LENGTH_SHORT).show();
                        break;
                    case 108:
                        {
                            // Shows the carousel and starts the first recommendation 30 s later,
                            // unless it is closed or another episode is picked before then.
                            MediaplayerFragment.this.mRecommendCarousel.setVisibility(View.VISIBLE);
                            MediaplayerFragment.this.mRmdVideoAdapter.setProgramList(MediaplayerFragment.this.mRecommendGroupList);
                            MediaplayerFragment.this.mRmdVideoAdapter.notifyDataSetChanged();
                            MediaplayerFragment.this.handler.sendEmptyMessageDelayed(161, 30000L);
                            break;
                        }
                    case 109:
                        {
                            JSONObject json;
                            try {
                                json = new JSONObject((String) msg.obj);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                json = null;
                            }
                            // Code 0 reports an uncollect to the host. Code 1 shows the error
                            // toast.
                            int code = json != null ? json.optInt("code") : -1;
                            if (code == 0) {
                                Toast.makeText(MediaplayerFragment.this.mContext,
                                        MediaplayerFragment.this.mResources.getText(R.string.uncollect_success)
                                        .toString(), Toast.LENGTH_SHORT).show();
                                MediaplayerFragment.this.mCallback.onCollectStateChanged(false);
                                break;
                            }
                            if (code == 1) {
                                Toast.makeText(MediaplayerFragment.this.mContext,
                                        MediaplayerFragment.this.mResources.getText(R.string.uncollect_error)
                                        .toString(), Toast.LENGTH_SHORT).show();
                            }
                            break;
                        }
                    case 110:
                        Toast.makeText(MediaplayerFragment.this.mContext,
                                MediaplayerFragment.this.mResources.getText(R.string.uncollect_error)
                                .toString(), Toast.LENGTH_SHORT).show();
                        break;
                    case 112:
                        {
                            // Periodic record: logType is already "watching" from fiveMin. A 603
                            // "AppCheckPoint" log with the elapsed milliseconds follows.
                            MediaplayerFragment.this.playEndTime = System.currentTimeMillis();
                            MediaplayerFragment.this.watchDuration = MediaplayerFragment.this.playEndTime - MediaplayerFragment.this.playStartTime;
                            if (MediaplayerFragment.this.mPlayType.equals("channel_zuixin")) {
                                MediaplayerFragment.this.endWatchTime = MediaplayerFragment.this.startWatchTime + MediaplayerFragment.this.watchDuration;
                            } else {
                                MediaplayerFragment.this.endWatchTime = MediaplayerFragment.this.mOnlineVideoView.getCurrentPosition();
                            }
                            MediaplayerFragment.this.saveWatchRecord();
                            String checkPoint = "curstatus="
                                    + StatisticsUtils.getTypeLabel(MediaplayerFragment.this.mProgramDetail.mVideoType)
                                    + "&time=" + MediaplayerFragment.this.watchDuration + "&pagename=" + MediaplayerFragment.TAG
                                    + "&uuid="
                                    + MediaplayerFragment.this.mProgramDetail.mPlayerList.get(MediaplayerFragment.this.mCurrSubIndex).channelUuid
                                    + "&programSeriesId=" + MediaplayerFragment.this.mProgramDetail.mId + "&programId="
                                    + MediaplayerFragment.this.mProgramDetail.mPlayerList.get(MediaplayerFragment.this.mCurrSubIndex).programId
                                    + "&programseriesname=" + MediaplayerFragment.this.mProgramDetail.mMovieName + "&programname="
                                    + MediaplayerFragment.this.mProgramDetail.mPlayerList.get(MediaplayerFragment.this.mCurrSubIndex).programName;
                            StatisticsReporter.getInstance().sendLog("603", "AppCheckPoint", checkPoint);
                            break;
                        }
                    case 115:
                        Toast.makeText(MediaplayerFragment.this.mContext,
                                MediaplayerFragment.this.mResources.getText(R.string.castscreen_err)
                                .toString(), Toast.LENGTH_SHORT).show();
                        // Marks the cast attempt as failed after the "casting" dialog timed out.
                        MediaplayerFragment.this.isCastError = true;
                        break;
                    case 121:
                        MediaplayerFragment.this.mChargeText.setVisibility(View.GONE);
                        break;
                    case 133:
                        // 鉴权成功，开始播放
                        MediaplayerFragment.this.mChargeTipLayout.setVisibility(View.GONE);
                        if (MediaplayerFragment.this.progressTicker.isAlive()) {
                            MediaplayerFragment.this.mOnlineVideoView.start();
                            break;
                        }
                        if (MediaplayerFragment.this.mPlayMode.equals("chatroom")) {
                            //聊天室进入
                            MediaplayerFragment.this.mVideoUrl = MediaplayerFragment.this.mToPlayData.lastProgramUrl;
                            MediaplayerFragment.this.videoName = MediaplayerFragment.this.mToPlayData.lastProgramName;
                            if (MediaplayerFragment.this.mVideoUrl.startsWith("yst://")) {
                                MediaplayerFragment.this.decryptVideoUrl();
                                break;
                            }
                            MediaplayerFragment.this.handler.sendEmptyMessage(30);
                            break;
                        }
                        MediaplayerFragment.this.chooseVideoPath(MediaplayerFragment.this.mCurrSubIndex);
                        break;
                    case 134:
                        // 未订购，可试看
                        MediaplayerFragment.this.showChargeTip();
                        // Same path as 133, but for trial play. The trial tip is shown first, and
                        // mIsAuthorized is already false.
                        if (MediaplayerFragment.this.progressTicker.isAlive()) {
                            MediaplayerFragment.this.mOnlineVideoView.start();
                            break;
                        }
                        if (MediaplayerFragment.this.mPlayMode.equals("chatroom")) {
                            MediaplayerFragment.this.mVideoUrl = MediaplayerFragment.this.mToPlayData.lastProgramUrl;
                            MediaplayerFragment.this.videoName = MediaplayerFragment.this.mToPlayData.lastProgramName;
                            if (MediaplayerFragment.this.mVideoUrl.startsWith("yst://")) {
                                MediaplayerFragment.this.decryptVideoUrl();
                                break;
                            }
                            MediaplayerFragment.this.handler.sendEmptyMessage(30);
                            break;
                        }
                        MediaplayerFragment.this.chooseVideoPath(MediaplayerFragment.this.mCurrSubIndex);
                        break;
                    case 135:
                        // Authorization failure only shows a toast; no URL is loaded.
                        Toast.makeText(MediaplayerFragment.this.mContext, "鉴权失败！", Toast.LENGTH_SHORT).show();
                        break;
                    case 147:
                        {
                            // 试看结束
                            MediaplayerFragment.this.mOnlineVideoView.pause();
                            MediaplayerFragment.this.mChargeTipLayout.setVisibility(View.GONE);
                            NetworkInfo mobNetInfo = MediaplayerFragment.this.connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                            NetworkInfo wifiNetInfo = MediaplayerFragment.this.connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                            // The overlay shows the no-network text when neither mobile nor wifi
                            // is connected, and the buy tip and button otherwise.
                            MediaplayerFragment.this.mNoWifiLayout.setVisibility(View.VISIBLE);
                            if (!mobNetInfo.isConnected() && !wifiNetInfo.isConnected()) {
                                MediaplayerFragment.this.mNoNetWorkTv.setVisibility(View.VISIBLE);
                                MediaplayerFragment.this.mTipText.setVisibility(View.GONE);
                                MediaplayerFragment.this.mBuyNow.setVisibility(View.GONE);
                                break;
                            }
                            MediaplayerFragment.this.mNoNetWorkTv.setVisibility(View.GONE);
                            MediaplayerFragment.this.mTipText.setVisibility(View.VISIBLE);
                            MediaplayerFragment.this.mBuyNow.setVisibility(View.VISIBLE);
                            break;
                        }
                    case 148:
                        // Posted on each ticker pass during trial play. It keeps the player
                        // running with the trial tip shown and the trial-end overlay hidden.
                        MediaplayerFragment.this.mOnlineVideoView.start();
                        MediaplayerFragment.this.mChargeTipLayout.setVisibility(View.VISIBLE);
                        MediaplayerFragment.this.mNoWifiLayout.setVisibility(View.GONE);
                        MediaplayerFragment.this.mTipText.setVisibility(View.GONE);
                        MediaplayerFragment.this.mBuyNow.setVisibility(View.GONE);
                        break;
                    case 149:
                        {
                            // 播放质量统计
                            long totalRxBytes = TrafficStats.getTotalRxBytes();
                            // Example: a baseline of 5000000 bytes and a current count of 17500000
                            // give (17500000 - 5000000) / 1000 = 12500, reported as "12500KB".
                            long kiloBytes = (totalRxBytes - MediaplayerFragment.this.receivedTotalRxBytes) / 1000L;
                            Log.i("playqos",
                                    "startByte=" + MediaplayerFragment.this.receivedTotalRxBytes + ",endBytes=" + totalRxBytes + ",bytes="
                                    + kiloBytes);
                            // playPoint is the resume point in milliseconds, and BuffAverTimeCost
                            // is the average of bufferTimes. Values are concatenated without
                            // escaping.
                            String qos = "id=&type="
                                    + StatisticsUtils.getTypeLabel(MediaplayerFragment.this.mProgramDetail.mVideoType)
                                    + "&uuid="
                                    + MediaplayerFragment.this.mProgramDetail.mPlayerList.get(MediaplayerFragment.this.mCurrSubIndex).channelUuid
                                    + "&programSeriesId=" + MediaplayerFragment.this.mProgramDetail.mId + "&programId="
                                    + MediaplayerFragment.this.mProgramDetail.mPlayerList.get(MediaplayerFragment.this.mCurrSubIndex).programId
                                    + "&programseriesname=" + MediaplayerFragment.this.mProgramDetail.mMovieName + "&programname="
                                    + MediaplayerFragment.this.mProgramDetail.mPlayerList.get(MediaplayerFragment.this.mCurrSubIndex).programName
                                    + "&programtypename=" + MediaplayerFragment.this.mProgramDetail.mType + "&epgname="
                                    + MediaplayerFragment.this.mProgramDetail.contentType + "&tag=" + MediaplayerFragment.this.mProgramDetail.mTag
                                    + "&playPoint=" + MediaplayerFragment.this.startPosition * 1000 + "&Url="
                                    + MediaplayerFragment.this.mVideoUrl + "&BuffCount=" + MediaplayerFragment.this.bufferCount
                                    + "&BuffAverTimeCost="
                                    + AverageCalculator.average(MediaplayerFragment.this.bufferTimes)
                                    + "&startTime="
                                    + StatisticsUtils.formatTime(MediaplayerFragment.this.playStartTime)
                                    + "&endTime="
                                    + StatisticsUtils.formatTime(MediaplayerFragment.this.playEndTime)
                                    + "&pauseCount=" + MediaplayerFragment.this.pauseCount + "&pauseContent=" + kiloBytes
                                    + "KB&PlayTotalTimeCost=" + MediaplayerFragment.this.watchDuration + "&playstream=0&Error="
                                    + MediaplayerFragment.this.errorMessage;
                            StatisticsReporter.getInstance().sendLog("604", "AppPlayQos", qos);
                            break;
                        }
                    case 161:
                        // Auto-plays the first recommendation only while isActive is still set.
                        if (MediaplayerFragment.this.isActive) {
                            MediaplayerFragment.this.onRecommendItemClick(0);
                        }
                        break;
                    case 163:
                        Toast.makeText(MediaplayerFragment.this.mContext,
                                MediaplayerFragment.this.mResources.getText(R.string.castscreen_exit_err)
                                .toString(), Toast.LENGTH_SHORT).show();
                        // Marks the cast attempt as failed after a non-casting loading dialog
                        // timed out.
                        MediaplayerFragment.this.isCastError = true;
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * The host activity implements this interface. onPlayRequested receives a bundle holding
     * "ToPlayData". onCollectStateChanged receives the result of a collect (true) or an uncollect
     * (false) from messages 48 and 109.
     */
    public interface PlaybackCallback {
        void onPlayRequested(Bundle fragmentParams);

        void onCollectStateChanged(boolean isCollected);

        void onEpisodeChanged(int episodeIndex);
    }
}
