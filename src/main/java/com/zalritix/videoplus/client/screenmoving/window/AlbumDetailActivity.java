/*
 * Shows a swipeable detail view of local photos, a local video or cloud album items, and lets the
 * user cast the current item to a TV device, rotate it there, share it, download it or delete it.
 * Intent extras set mediaType (1 local photo, 2 local video, 3 cloud photo, 4 cloud video) and the
 * list the ViewPager adapter shows; each page change updates position, mediaType and filePath.
 * castFile either casts a URL directly, asks for confirmation on a large same-network file, or
 * uploads on a background thread; each outcome comes back as a uiHandler message that ends in
 * sendCastScreenMessage2, which sends an XMPP message. Every outgoing message updates the static
 * lastStamp. onActivityResult, which also receives bus events, only accepts replies that carry
 * that stamp, and a CastTimeoutTask reports a timeout after 30 s if no reply has closed the
 * dialog. Deletion starts on a HandlerThread and returns to uiHandler, which trims the list and
 * refreshes the views.
 */
package com.zalritix.videoplus.client.screenmoving.window;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.devbrackets.android.exomedia.core.video.scale.ScaleType;
import com.devbrackets.android.exomedia.listener.OnBufferUpdateListener;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.listener.OnStateChangedListener;
import com.devbrackets.android.exomedia.ui.widget.EMVideoView;
import com.squareup.otto.Subscribe;
import com.zalritix.msg.xmpp.ComNode;
import com.zalritix.upload.FileUploader;
import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.adapter.AlbumViewPager;
import com.zalritix.videoplus.client.screenmoving.adapter.DeviceSelectAdapter;
import com.zalritix.videoplus.client.screenmoving.api.ServerLoader;
import com.zalritix.videoplus.client.screenmoving.api.MovingApi;
import com.zalritix.videoplus.client.screenmoving.base.ViewPlusActivity;
import com.zalritix.videoplus.client.screenmoving.base.ViewPlusApplication;
import com.zalritix.videoplus.client.screenmoving.cache.ScreenMovingCache;
import com.zalritix.videoplus.client.screenmoving.common.AppConstants;
import com.zalritix.videoplus.client.screenmoving.connect.MsConnectManager;
import com.zalritix.videoplus.client.screenmoving.connect.XmppManager;
import com.zalritix.videoplus.client.screenmoving.entity.AlbumUploadEntity;
import com.zalritix.videoplus.client.screenmoving.entity.AlbumYunItem;
import com.zalritix.videoplus.client.screenmoving.entity.Devices;
import com.zalritix.videoplus.client.screenmoving.entity.Photo;
import com.zalritix.videoplus.client.screenmoving.entity.User;
import com.zalritix.videoplus.client.screenmoving.entity.VideoInfo;
import com.zalritix.videoplus.client.screenmoving.exviews.LoadingDialog;
import com.zalritix.videoplus.client.screenmoving.exviews.TextProgressBar;
import com.zalritix.videoplus.client.screenmoving.exviews.VideoThumImageView;
import com.zalritix.videoplus.client.screenmoving.storage.Prefs;
import com.zalritix.videoplus.client.screenmoving.utils.ActivityResult;
import com.zalritix.videoplus.client.screenmoving.utils.CommonUtil;
import com.zalritix.videoplus.client.screenmoving.utils.DownloadManager;
import com.zalritix.videoplus.client.screenmoving.utils.FileContentHelper;
import com.zalritix.videoplus.client.screenmoving.utils.FileManager;
import com.zalritix.videoplus.client.screenmoving.utils.MainThreadBus;
import com.zalritix.videoplus.client.screenmoving.utils.ThumbnailCache;
import com.zalritix.videoplus.client.screenmoving.utils.ToastHelper;
import com.zalritix.videoplus.client.screenmoving.utils.VideoFrameImageLoader;
import com.zalritix.videoplus.client.statistics.StatisticsReporter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the pager's page listener, which tracks the selected item, and as the one click listener
 * for the screencast, share, download, play and delete controls.
 */
public class AlbumDetailActivity extends ViewPlusActivity implements OnPageChangeListener, OnClickListener {

    static final String TAG4 = AlbumDetailActivity.class.getSimpleName();
    /**
     * Initial delete permission from the intent. It only matters for cloud types 3 and 4, and
     * message 148 replaces the button state with each item's own canDelete flag when pages change.
     */
    private boolean canDelete = false;
    private ImageView backButton;
    private TextView titleText;
    private ImageView deleteButton;
    private ImageView rightRotateButton;
    private ImageView leftRotateButton;
    private RelativeLayout shareLayout;
    private ImageView downloadIcon;
    private RelativeLayout downloadLayout;
    private RelativeLayout screencastLayout;
    private ImageView screencastIcon;
    private FrameLayout photoLayout;
    String filePath;
    /**
     * Current media kind: 1 local photo, 2 local video, 3 cloud photo, 4 cloud video.
     * onPageSelected rewrites it on every page change, so the branches below read the kind of the
     * page now shown.
     */
    int mediaType = 0;
    /**
     * Paths behind the pager for local types 1 and 2; it stays null for cloud types, which use
     * albumItems instead.
     */
    private List<String> pathList;
    /**
     * Index of the page shown. onPageSelected keeps it in step with the pager, and message 143
     * moves it back when the last entry is deleted.
     */
    private int position;
    private String resourceCode;
    private String thumbPath;
    /**
     * Cloud items from the intent's list extra. The adapter's yunItems is assigned this same list,
     * so removals in message 143 change what the pager shows once it is notified.
     */
    private ArrayList<AlbumYunItem> albumItems;
    private ViewPager viewPager;
    AlbumViewPager albumPagerAdapter;
    private ThumbnailCache thumbLoader;
    private User user;
    LoadingDialog loadingDialog;
    /**
     * True once the device has accepted a cast. Tapping the screencast control clears it, and the
     * next tap casts again.
     */
    private boolean screencastActive = false;
    private DeviceSelectAdapter deviceAdapter;
    /**
     * Devices offered for casting. initDeviceList replaces this list object, and castFile always
     * casts to its first entry.
     */
    List<Devices> devices = new ArrayList<Devices>();
    /**
     * User id of the current device, read in initDeviceList. When it is empty, uploaded files are
     * still cast but are not registered in the album.
     */
    String userId;
    /**
     * Static, so it is shared by every instance: the time stamp of the latest outgoing XMPP
     * message. Reply matching and the timeout are both measured against it.
     */
    public static long lastStamp = 0;
    /**
     * While true, the next accept or reject reply that matches the stamp is skipped;
     * onActivityResult sets it back to false after each such reply.
     */
    public static boolean ignoreResult = false;
    /**
     * Timer thread that runs every CastTimeoutTask. It is cancelled in onDestroy, and a cancelled
     * Timer rejects any further schedule call.
     */
    Timer castTimer = new Timer();

    private FrameLayout castPhotoLayout;
    private FrameLayout castVideoLayout;
    private VideoThumImageView thumbView;
    ImageView pauseButton;
    public EMVideoView videoView;
    TextProgressBar cacheProgress;
    private int pendingCount = 0;

    /**
     * Written by the castFile background thread before the upload and read by message 101 to
     * register the uploaded file.
     */
    private String fileMd5;
    private String fileName;

    /**
     * Earlier upload records found by file name and md5 in castFile. Message 103 casts their
     * stored URL instead of uploading the file again.
     */
    private Photo photo;
    private VideoInfo videoInfo;

    /**
     * Cleared when the disableModule preference lists the cloud photo module. That switches
     * same-network casts in castFile to the direct route and skips album registration after
     * uploads.
     */
    private boolean cloudPhotoEnabled = true;

    /**
     * The one pending timeout check; startCastTimeout cancels it before scheduling a new one.
     */
    private CastTimeoutTask castTimeoutTask;

    /**
     * Set after a successful delete so that finishActivity returns result code 1 to the caller.
     */
    private boolean resultOk = false;

    /**
     * Registered on MainThreadBus in initView2 and unregistered in onDestroy. ActivityResult
     * events posted on the bus take the same path as normal activity results.
     */
    private Object busListener = new Object() {

        @Subscribe
        public final void onActivityResultReceived(ActivityResult arg) {
            int requestCode = arg.requestCode;
            int resultCode = arg.resultCode;
            Intent data = arg.data;
            onActivityResult(requestCode, resultCode, data);
        }
    };

    /**
     * Bound to workThread's looper, so the delete request for message 147 starts off the main
     * thread; its replies go back through uiHandler.
     */
    WorkHandler workHandler;
    private HandlerThread workThread;

    /**
     * Download target folder DCIM/download under external storage; it is created on the first
     * download if it is missing.
     */
    private File downloadDir = new File(Environment.getExternalStorageDirectory() + File.separator + "DCIM"
            + File.separator + "download");
    /**
     * Outcome of the last upload for statistics: "0" for success, "-1" for failure. It is sent as
     * "state0" or "state-1".
     */
    private String uploadResult;

    /**
     * Setup runs in a fixed order: bus and work thread first, then the intent extras, then the
     * views. The adapter choice, panel visibility and listeners all depend on mediaType and on the
     * lists read from the intent.
     */
    @Override
    protected final void initView2() {
        super.initView2();
        MainThreadBus.getInstance().register(busListener);
        thumbLoader = new ThumbnailCache();
        // Math.random() returns a value in [0,1), so this yields 1 to 10. The value prefixes
        // download file names: 7 and a.jpg give /7a.jpg.
        randomSuffix = 1 + (int) (Math.random() * 10);
        setContentView(R.layout.activity_local_album_detail);
        // The thread must be started before getLooper() can return the looper that WorkHandler is
        // built on.
        workThread = new HandlerThread("work");
        workThread.start();
        workHandler = new WorkHandler(workThread.getLooper());
        Intent intent = getIntent();
        filePath = intent.getStringExtra("path");
        mediaType = intent.getIntExtra("type", 0);
        thumbPath = intent.getStringExtra("thumbPath");
        albumItems = intent.getParcelableArrayListExtra("list");
        if (mediaType == 1) {// 图片
            position = intent.getIntExtra("position", 0);
            // Local photos use the application-wide wordList and open at the position given in the
            // intent.
            pathList = ViewPlusApplication.getInstance().wordList;
        } else if (mediaType == 2) {// 视频
            // A local video is shown on its own, as a one-entry list holding filePath; position
            // keeps its default of 0.
            pathList = new ArrayList<String>();
            pathList.add(filePath);
        } else {// 云图片or云视频
            // Cloud types take their pages from albumItems, and pathList stays null.
            position = intent.getIntExtra("position", 0);
        }
        // Duration extra. Message 101 divides it by 1000 when it registers an uploaded video.
        videoLength = intent.getIntExtra("len", 0);
        resourceCode = intent.getStringExtra("resourceCode");
        canDelete = intent.getBooleanExtra("canDelete", false);
        titleText = (TextView) findViewById(R.id.text_title);
        backButton = (ImageView) findViewById(R.id.img_back);
        deleteButton = (ImageView) findViewById(R.id.img_right);
        deleteButton.setBackgroundResource(R.drawable.img_album_delete);

        viewPager = (ViewPager) findViewById(R.id.activity_photo_detail_album_viewPager);
        leftRotateButton = (ImageView) findViewById(R.id.activity_photo_detail_album_leftrotate);
        rightRotateButton = (ImageView) findViewById(R.id.activity_photo_detail_album_rightrotate);
        photoLayout = (FrameLayout) findViewById(R.id.activity_photo_detail_album_layout);
        downloadIcon = (ImageView) findViewById(R.id.album_download_layout_img);
        screencastIcon = (ImageView) findViewById(R.id.album_screencast_layout_img);
        castPhotoLayout = (FrameLayout) findViewById(R.id.activity_castscreen_photo_layout);
        castVideoLayout = (FrameLayout) findViewById(R.id.activity_castscreen_video_layout);
        pauseButton = (ImageView) findViewById(R.id.activity_castscreen_video_pause);
        thumbView = (VideoThumImageView) findViewById(R.id.activity_castscreen_video_img);
        videoView = (EMVideoView) findViewById(R.id.fragment_mediaplayer_emvideoview);
        videoView.setScaleType(ScaleType.NONE);
        cacheProgress = (TextProgressBar) findViewById(R.id.fragment_mediaplayer_cacheprogess);

        // Photo types show the photo cast panel. Local video instead loads its thumbnail, from
        // ThumbnailCache when it is cached and otherwise through an async ThumbnailTask.
        if (mediaType == 1 || mediaType == 3) {
            titleText.setText(R.string.album_photo_detail);
            castPhotoLayout.setVisibility(View.VISIBLE);
            castVideoLayout.setVisibility(View.INVISIBLE);
        } else if (mediaType == 2) {
            titleText.setText(R.string.album_video_detail);
            castVideoLayout.setVisibility(View.VISIBLE);
            castPhotoLayout.setVisibility(View.INVISIBLE);
            if (thumbLoader.getBitmap(filePath) == null) {
                thumbLoader.new ThumbnailTask(thumbView, filePath).execute(new String[]{filePath});
            } else {
                thumbView.setImageBitmap(thumbLoader.getBitmap(filePath));
            }
        } else if (mediaType == 4) {
            titleText.setText(R.string.album_video_detail);
            castPhotoLayout.setVisibility(View.VISIBLE);
            castVideoLayout.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.INVISIBLE);

        }

        screencastLayout = (RelativeLayout) findViewById(R.id.album_screencast_layout);
        shareLayout = (RelativeLayout) findViewById(R.id.album_share_layout);
        downloadLayout = (RelativeLayout) findViewById(R.id.album_download_layout);

        // The download control, and delete when allowed, apply only to cloud items. Local items
        // get a path-based adapter.
        if (mediaType == 3 || mediaType == 4) {
            downloadLayout.setVisibility(View.VISIBLE);
            if (canDelete) {
                deleteButton.setVisibility(View.VISIBLE);
            } else {
                deleteButton.setVisibility(View.GONE);
            }
            albumPagerAdapter = new AlbumViewPager(this, albumItems, mediaType);
        } else {
            downloadLayout.setVisibility(View.GONE);
            albumPagerAdapter = new AlbumViewPager(this, (ArrayList<String>) pathList);
        }

        View main = LayoutInflater.from(this).inflate(R.layout.fragment_ykq_tv_popmenu, null);
        main.findViewById(R.id.fragment_ykq_tv_popmenu_bg).setVisibility(View.VISIBLE);
        main.setBackground(null);
        ListView lv = (ListView) main.findViewById(R.id.fragment_ykq_tv_popmenu_listView);
        deviceAdapter = new DeviceSelectAdapter(this);
        deviceAdapter.setDevices(devices);
        lv.setAdapter(deviceAdapter);

        // Mode and yunItems are set again after construction. For types above 2, yunItems is the
        // same albumItems list that message 143 edits.
        albumPagerAdapter.mode = mediaType;
        if (mediaType > 2) {
            albumPagerAdapter.yunItems = albumItems;
        }
        viewPager.setAdapter(albumPagerAdapter);
        viewPager.setOnPageChangeListener(this);

        viewPager.setCurrentItem(position);

        backButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        screencastLayout.setOnClickListener(this);

        rightRotateButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // This click only checks that the device list is non-empty. Message 124 then
                // checks currentDevice and the media type before it sends the rotation.
                if (devices.size() == 0) {
                    ToastHelper.showToast(context,
                            getString(R.string.castscreen_noconnect_notice));
                } else {
                    Message msg = Message.obtain();
                    msg.what = 124;
                    uiHandler.sendMessage(msg);
                }

            }
        });
        leftRotateButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same check as the right-rotate button; message 123 sends the left rotation.
                if (devices.size() == 0) {
                    ToastHelper.showToast(context,
                            getString(R.string.castscreen_noconnect_notice));
                } else {
                    Message msg = Message.obtain();
                    msg.what = 123;
                    uiHandler.sendMessage(msg);
                }
            }
        });

        shareLayout.setOnClickListener(this);
        downloadLayout.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        user = ScreenMovingCache.getInstance().getCurrUser();
        // initDeviceList replaces the devices field with a new list. The adapter was given the old
        // list above, so it is pointed at the new one and refreshed.
        initDeviceList();
        deviceAdapter.setDevices(devices);
        deviceAdapter.notifyDataSetChanged();
        // disableModule is a comma-separated preference. The parts are sorted because
        // Arrays.binarySearch only gives a defined answer on a sorted array. For example
        // "a,coludPhoto" contains the entry and clears cloudPhotoEnabled.
        String disable = Prefs.getString("disableModule", null);
        if (!TextUtils.isEmpty(disable)) {
            String[] proStrings = disable.split(",");
            Arrays.sort(proStrings);
            if (Arrays.binarySearch(proStrings, "coludPhoto") >= 0) {
                cloudPhotoEnabled = false;
            }
        }
        videoView.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared() {
                // Only a local file hides the progress bar once it is prepared; for cloud video
                // the bar stays under the buffering listeners.
                if (mediaType == 2) {
                    cacheProgress.setVisibility(View.GONE);
                }
            }
        });
        videoView.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion() {
                // When playback ends the play button comes back, so the next tap restarts through
                // the pause-button click.
                pauseButton.setVisibility(View.VISIBLE);
                cacheProgress.setVisibility(View.GONE);
            }

        });
        videoView.setOnBufferUpdateListener(new OnBufferUpdateListener() {

            @Override
            public void onBufferingUpdate(int percent) {
                Log.i(TAG4, "onBufferingUpdate" + percent);

                // Values from 0 to 100 show the bar at that percent, so 45 shows it 45% full; any
                // value outside that range hides it.
                if (percent >= 0 && percent <= 100) {
                    cacheProgress.setVisibility(View.VISIBLE);
                    cacheProgress.setProgress(percent);
                    cacheProgress.setText(percent);
                } else {
                    cacheProgress.setVisibility(View.GONE);
                }
            }
        });
        videoView.setOnStateChangedListener(new OnStateChangedListener() {

            @Override
            public void onStateChanged(boolean playWhenReady, int state) {
                // Only state 3 (logged as buffering) and state 4 (logged as ready) change the bar;
                // all other states leave it as it is.
                switch (state) {
                    case 3:
                        Log.i(TAG4, "STATE_BUFFERING");
                        cacheProgress.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        Log.i(TAG4, "STATE_READY");
                        cacheProgress.clearAnimation();
                        cacheProgress.setVisibility(View.INVISIBLE);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Fixed for the life of the screen, so repeated downloads of the same file reuse one name.
     */
    int randomSuffix;

    /**
     * Main-thread handler. Background threads, service callbacks and the timer post message codes
     * here, so the cases below run on the UI thread.
     */
    Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }

            switch (msg.what) {

                case 1033: {// cast a file served from the local network
                    startCastTimeout();
                    // obj holds the URL returned by FileContentHelper.getContent. It is cast as
                    // video for type 2 or as photo for type 1; other types send nothing here.
                    String url = (String) msg.obj;
                    if (mediaType == 2) {
                        sendCastScreenMessage2(ViewPlusApplication.currentDevice, "video", url);
                    } else if (mediaType == 1) {
                        sendCastScreenMessage2(ViewPlusApplication.currentDevice, "photo", url);
                    }
                }
                    break;

                case 103:// file was uploaded before, cast its stored url
                    if (mediaType == 2) {
                        // Local playback stops before the device plays the same video.
                        stopVideo();
                        String uploadUrl = videoInfo.getUploadUrl();
                        sendCastScreenMessage2(ViewPlusApplication.currentDevice, "video", uploadUrl);
                    } else if (mediaType == 1) {
                        String photoUrl = photo.getUrl();
                        sendCastScreenMessage2(ViewPlusApplication.currentDevice, "photo", photoUrl);
                    }
                    // falls through
                case 145:
                    // Reached from 145 and by fall-through from 103, so both restart the cast
                    // timeout. The checks below only match cloud types 3 and 4, so after 103 no
                    // second message is sent.
                    startCastTimeout();
                    if (mediaType == 4) {
                        // Cloud items are cast by the mediaUrl held in filePath, with no upload.
                        sendCastScreenMessage2(ViewPlusApplication.currentDevice, "video", filePath);
                    } else if (mediaType == 3) {
                        sendCastScreenMessage2(ViewPlusApplication.currentDevice, "photo", filePath);
                    }
                    break;

                case 101: {// upload finished
                    final String result = (String) msg.obj;
                    Log.i(TAG4, "onMessage() result 上传结果：: " + result);
                    // A null result dismisses the dialog, shows a failure toast and records -1 for
                    // the statistics log below.
                    if (result == null) {
                        dismissProgress();
                        ToastHelper.showToast(context, "投屏失败");
                        uploadResult = "-1";
                    } else {
                        if (result == null) {
                            dismissProgress();
                            ToastHelper.showToast(context, "投屏失败");
                            uploadResult = "-1";
                        } else {
                            uploadResult = "0";
                            // Album registration runs only when the device gave a user id and the
                            // cloud photo module is enabled. It runs on its own thread and does
                            // not hold up the cast sent further down.
                            if (!TextUtils.isEmpty(userId) && cloudPhotoEnabled) {
                                Log.i(TAG4, "md5:" + fileMd5);
                                final String url2 = result;
                                // Copied into finals because the thread outlives this message, and
                                // a later castFile may overwrite the fileMd5 field.
                                final String fileMd5Copy = fileMd5;
                                if (mediaType == 1) {
                                    new Thread(new Runnable() {

                                        @Override
                                        public void run() {
                                            AlbumUploadEntity entity = new AlbumUploadEntity(
                                                    userId, url2, "PHOTO", fileMd5Copy);
                                            // Request kind 3 registers the upload. A reply whose
                                            // code is not "0", or a failed call, posts 102, which
                                            // shows the upload-failure toast.
                                            MovingApi.getAlbumUrl2(AlbumDetailActivity.this, 3,
                                                    new MovingApi.ResultCallback2() {

                                                        @Override
                                                        public void onSuccess2(String result) {
                                                            if (!CommonUtil.isBlank(result)) {
                                                                try {
                                                                    JSONObject obj = new JSONObject(
                                                                            result);
                                                                    if (!TextUtils.equals("0",
                                                                            obj.optString("code"))) {
                                                                        uiHandler.sendEmptyMessage(102);
                                                                    }
                                                                } catch (Exception e) {
                                                                }
                                                            }
                                                        }

                                                        @Override
                                                        public void onFailure2(String error) {
                                                            Log.i("devuser", "upload failed");
                                                            uiHandler.sendEmptyMessage(102);
                                                        }
                                                    }, null, entity);
                                        }
                                    }).start();

                                } else {// video
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // For a video, a MINI_KIND thumbnail is made from the
                                            // local file, saved through FileManager under its
                                            // cache name and uploaded. The thumbnail URL is then
                                            // registered together with the video URL.
                                            new FileManager(context);
                                            String fileName = VideoFrameImageLoader
                                                    .toCacheFileName(filePath);
                                            TextUtils.isEmpty(FileManager.hasImage(fileName)
                                                    ? FileManager.getImagePath(fileName) : "");
                                            try {
                                                FileManager.saveImage(fileName, ThumbnailUtils
                                                        .createVideoThumbnail(
                                                                filePath,
                                                                MediaStore.Images.Thumbnails.MINI_KIND));
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                            String thumurl = FileManager.getImagePath(fileName);
                                            Log.i(TAG4, "thumurl 1:" + thumurl);
                                            String cs = FileUploader.upload(thumurl);
                                            Log.i(TAG4, "thumurl 2:" + cs);
                                            // videoLength / 1000 is integer division, so 95000
                                            // becomes 95.
                                            AlbumUploadEntity entity = new AlbumUploadEntity(userId,
                                                    url2, cs, videoLength / 1000, "VIDEO", fileMd5Copy);
                                            MovingApi.getAlbumUrl2(AlbumDetailActivity.this, 3,
                                                    new MovingApi.ResultCallback2() {

                                                        @Override
                                                        public void onSuccess2(String result) {
                                                            if (!CommonUtil.isBlank(result)) {
                                                                try {
                                                                    JSONObject obj = new JSONObject(
                                                                            result);
                                                                    TextUtils.equals("0",
                                                                            obj.optString("code"));
                                                                } catch (Exception e) {
                                                                }
                                                            }
                                                        }

                                                        @Override
                                                        public void onFailure2(String error) {
                                                            Log.i("devuser", "upload failed");
                                                        }
                                                    }, null, entity);
                                        }
                                    }).start();
                                }
                            }
                            // The cast uses the uploaded URL whether or not registration ran.
                            if (mediaType == 2) {
                                sendCastScreenMessage2(ViewPlusApplication.currentDevice, "video", result);
                            } else if (mediaType == 1) {
                                sendCastScreenMessage2(ViewPlusApplication.currentDevice, "photo", result);
                            }
                        }
                    }

                    // Runs for every 101 message, whether the upload succeeded or failed.
                    String opt = "state" + uploadResult;
                    StatisticsReporter.getInstance().sendLog("605", "ScreenMapping", opt);
                }
                    break;

                // Posted by a failed upload in uploadLog2 or by a failed photo registration.
                case 102:
                    dismissProgress();
                    ToastHelper.showToast(context, "上传失败");
                    break;

                // Posted by castFile when a file over 10 MiB targets a device that is not on the
                // same network.
                case 104:
                    dismissProgress();
                    ToastHelper.showToast(context, "文件过大不能使用网络投屏");
                    break;

                case 115:// cast timed out
                    dismissProgress();
                    ToastHelper.showLoadingDialog(AlbumDetailActivity.this,
                            R.drawable.album_img_bad, R.string.album_net_connect_timeout);
                    break;

                case 123:
                    // Rotation is only sent for photo types 1 and 3. Unlike casting, it starts no
                    // timeout, so only a later reply or dismiss request closes this progress
                    // dialog.
                    if (ViewPlusApplication.currentDevice == null) {
                        ToastHelper.showToast(context, getString(R.string.castscreen_noconnect_notice));
                        break;
                    }
                    if (mediaType == 1 || mediaType == 3) {
                        showProgress(R.string.album_isrotateing);
                        sendLeftRotate(ViewPlusApplication.currentDevice, "photo", filePath);
                    }
                    break;
                case 124:
                    if (ViewPlusApplication.currentDevice == null) {
                        ToastHelper.showToast(context, getString(R.string.castscreen_noconnect_notice));
                        break;
                    }
                    if (mediaType == 1 || mediaType == 3) {
                        showProgress(R.string.album_isrotateing);
                        sendRightRotate(ViewPlusApplication.currentDevice, "photo", filePath);
                    }
                    break;

                case 143: {// resource deleted
                    ToastHelper.showLoadingDialog(AlbumDetailActivity.this,
                            R.drawable.album_img_ok, R.string.album_screencasting_delete_success);
                    resultOk = true;
                    // Removal keeps position on a valid page. With 3 items at position 2, the last
                    // entry goes and position becomes 1. At position 0, the entry goes and index 0
                    // now holds the former second item. If only one item is left, the screen
                    // closes instead, with result 1 because resultOk is set.
                    if (albumItems != null) {
                        if (albumItems.size() == 1) {
                            albumItems.clear();
                            albumPagerAdapter.notifyDataSetChanged(); // the pager may lay out again before the screen is gone
                            finishActivity();
                            return;
                        }
                        if (position == albumItems.size() - 1) {
                            albumItems.remove(position);
                            position--;
                            albumPagerAdapter.notifyDataSetChanged();
                        } else {
                            albumItems.remove(position);
                            albumPagerAdapter.yunItems = albumItems;
                            albumPagerAdapter.notifyDataSetChanged();
                        }
                        // 148 reloads filePath, thumbPath, resourceCode and the buttons from the
                        // item now at position.
                        uiHandler.sendEmptyMessage(148);
                    }
                }
                    break;
                case 144: {// deleting failed
                    ToastHelper.showLoadingDialog(AlbumDetailActivity.this,
                            R.drawable.album_img_bad, R.string.album_screencasting_delete_failed);
                }
                    break;
                case 148: {// refresh the views for the current page
                    // The canDelete flag decides whether delete is shown.
                    AlbumYunItem item = albumItems.get(position);
                    // Later cast, share, download and delete actions read these fields, so they
                    // must follow the item on screen.
                    filePath = item.mediaUrl;
                    thumbPath = item.thumbUrl;
                    resourceCode = item.resourceCode;
                    if (TextUtils.equals("VIDEO", item.mediaType)) {
                        titleText.setText(getString(R.string.album_video_detail));
                    } else {
                        titleText.setText(getString(R.string.album_photo_detail));
                    }
                    if (item.canDelete) {
                        deleteButton.setVisibility(View.VISIBLE);
                    } else {
                        deleteButton.setVisibility(View.GONE);
                    }
                    // selected is set by the download callback, so the icon shows which items were
                    // downloaded while this screen was open.
                    if (item.selected) {
                        downloadIcon.setImageResource(R.drawable.img_download_selected);
                    } else {
                        downloadIcon.setImageResource(R.drawable.img_download_normal);
                    }
                }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Runs on workThread. Only code 147 is handled: it calls the album service with request kind 2
     * and the current resourceCode.
     */
    final class WorkHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 147: {// delete the current resource
                    MovingApi.getAlbumUrl2(AlbumDetailActivity.this, 2, new MovingApi.ResultCallback2() {

                        @Override
                        public void onSuccess2(String result) {
                            // Code "0" posts 143, which removes the page; any other code posts
                            // 144. A blank reply or unparsable JSON posts nothing and leaves the
                            // screen unchanged.
                            if (!CommonUtil.isBlank(result)) {
                                try {

                                    JSONObject obj = new JSONObject(result);
                                    if (TextUtils.equals("0", obj.optString("code"))) {
                                        uiHandler.sendEmptyMessage(143);
                                    } else {
                                        uiHandler.sendEmptyMessage(144);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure2(String error) {
                            uiHandler.sendEmptyMessage(144);

                        }
                    }, resourceCode, null);
                }
                    break;
                default:
                    break;
            }
            // Passes the message on to the base Handler after the switch.
            super.handleMessage(msg);
        }

        public WorkHandler(Looper looper) {
            super(looper);
        }

    }

    /**
     * Runs on the timer thread every 30 s after startCastTimeout until it reports a timeout or a
     * newer task replaces it.
     */
    final class CastTimeoutTask extends TimerTask {

        @Override
        public void run() {
            Log.d(TAG4, "time out");
            long stamp = System.currentTimeMillis();
            // The timeout fires only while the dialog is still showing and the last sent message
            // is at least 30 s old. With a cast at t=0, the check at 30 s sees 30000 and fires. If
            // a resend at t=10 s moved lastStamp, the check at 30 s sees 20000 and waits, and the
            // check at 60 s fires.
            if (loadingDialog.isShowing() && stamp - lastStamp >= 30000) {
                dismissProgress();
                if (castTimer != null) {
                    // cancel() stops this task from repeating. The field is cleared only when no
                    // newer task has replaced this one.
                    cancel();
                    if (castTimeoutTask == this) {
                        castTimeoutTask = null;
                    }
                }
                // Posting 115 shows the timeout notice from the UI thread.
                uiHandler.sendEmptyMessage(115);
            }
        }
    }

    /**
     * Cancels any dialog still open so only one loading dialog exists, then shows a new one with
     * the given text.
     */
    private void showProgress(int strId) {
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
        loadingDialog = new LoadingDialog(context, context.getResources().getString(
                strId));
        loadingDialog.show();
    }

    private void dismissProgress() {
        // Does nothing before the first showProgress call.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    final void finishActivity() {
        // Result 1 is set only after a successful delete; otherwise the activity finishes with no
        // result set.
        if (resultOk) {
            setResult(1);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Called both by the system and by busListener.
        Log.e(TAG4, "onActivityResult requestCode = " + requestCode + ";resultCode =" + resultCode
                + ";data = " + data);
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == AppConstants.requestCodeCastAccepted
                && resultCode == AppConstants.requestCodeCastAcceptedResult) {

            // data must be non-null for this request and result code pair because its stamp is
            // read here.
            Long stamp = data.getLongExtra("stamp", 0);
            // Only a reply that carries the stamp of the latest sent message counts. Replies to an
            // earlier cast, for example one sent before a page swipe, are ignored.
            if (stamp == lastStamp && !ignoreResult) {
                dismissProgress();
                screencastActive = true;
                screencastIcon.setImageResource(R.drawable.img_screencast_selected);
                ToastHelper.showLoadingDialog(this,
                        R.drawable.album_img_ok, R.string.album_screencasting_success);
                if (mediaType == 3 || mediaType == 1) {
                    photoLayout.setVisibility(View.VISIBLE);
                }
            }
            // Reset after every accept reply, so the flag skips at most one result.
            ignoreResult = false;
        }
        if (requestCode == AppConstants.requestCodeCastRejected
                && resultCode == AppConstants.requestCodeCastRejectedResult) {
            // Same stamp rule as the accept branch, but a matching rejection only closes the
            // dialog and shows the failure notice.
            Long stamp = data.getLongExtra("stamp", 0);
            if (stamp == lastStamp && !ignoreResult) {
                dismissProgress();
                ToastHelper.showLoadingDialog(this,
                        R.drawable.album_img_bad, R.string.album_screencasting_failure);
            }
            ignoreResult = false;
        }
        // Any result with this request code closes the progress dialog, whatever its result code.
        if (requestCode == AppConstants.dismissDialogRequestCode) {
            dismissProgress();
        }
    }

    /**
     * Builds an XMPP message of type 9 from the cached current user to one device. Its JSON body
     * asks the device to rotate the photo at url to the left. It updates the shared lastStamp so
     * that a reply can be matched to this rotation. device and the current user must be non-null.
     */
    public static void sendLeftRotate(Devices device, final String mode, final String url) {
        Log.d(TAG4, "sendLeftRotateMessage() start");
        Log.d(TAG4, "sendLeftRotateMessage() device = " + device.toString());
        Log.d(TAG4, "sendLeftRotateMessage() file url = " + url);

        com.zalritix.msg.xmpp.Message message = new com.zalritix.msg.xmpp.Message();

        User user = ScreenMovingCache.getInstance().getCurrUser();
        ComNode from = new ComNode();
        from.setJid(user.getJid());
        from.setNickname(user.getNickName());
        from.setUid(ScreenMovingCache.getInstance().getCurrUserId());
        message.setFrom(from);

        ComNode[] tos = new ComNode[1];
        ComNode to = new ComNode();
        to.setJid(device.getjId());
        to.setNickname(device.getTvName());
        to.setUid(device.getTvAnonymousUid());
        tos[0] = to;
        message.setTo(tos);

        message.setType(9);
        message.setSubject("send  LeftRotate message");

        String deviceType = device.getState();

        JSONObject msgBodyJo = null;
        try {
            msgBodyJo = new JSONObject();
            lastStamp = System.currentTimeMillis();
            msgBodyJo.put("stamp", lastStamp);
            // Only photo mode fills the body; any other mode sends a body that holds only the
            // stamp.
            if ("photo".equals(mode)) {
                msgBodyJo.put("stype", "");
                msgBodyJo.put("faceImg", user.getFaceImg());
                msgBodyJo.put("content", "本地图片左旋转");
                msgBodyJo.put("playerType", "photo");
                msgBodyJo.put("action", "rotateL");
                msgBodyJo.put("url", url);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        message.setBody(msgBodyJo.toString());
        Log.d(TAG4, "msg body = " + msgBodyJo.toString());
        XmppManager.getInstance().sendMessage(message);
        Log.d(TAG4, "sendLeftRotateMessage() end");

    }

    /**
     * Casts path to the first device in the list. It strips a file URL prefix and sends http URLs
     * straight through 145. For a local file it chooses between the direct same-network route, a
     * confirmation for large files, and an upload.
     */
    private void castFile(String path) {
        if (devices.size() == 0) {
            ToastHelper.showToast(this, getString(R.string.castscreen_noconnect_notice));
            return;
        }
        // currentDevice is overwritten with the first device. After initDeviceList, that is the
        // device matching the stored device_id when there is one.
        ViewPlusApplication.currentDevice = devices.get(0);
        if (path.contains("file://")) {
            path = path.substring(7);
        } else if (path.startsWith("http://")) {
            // A remote file needs no upload; 145 casts the filePath field as it is.
            uiHandler.sendEmptyMessage(145);
            return;
        }
        Log.i("TAG", "path = " + path);
        long fileSize = CommonUtil.getFileSize(path);
        Log.d(TAG4, "文件大小：" + Formatter.formatFileSize(this, fileSize));
        // With cloud photo disabled, a same-network device gets a URL from FileContentHelper at
        // once, with no size check. Message 1033 then starts the timeout and sends the cast.
        if (!cloudPhotoEnabled
                && "TOGETHER_SAME_NET".equals(ViewPlusApplication.currentDevice.getState())) {
            String result = FileContentHelper.getContent(path);
            Message msg = Message.obtain();
            msg.obj = result;
            msg.what = 1033;
            uiHandler.sendMessage(msg);
        } else {
            // 10 * 1024 * 1024 is 10,485,760 bytes. A 12 MiB video on the same network first asks
            // for confirmation and then takes the direct route; on any other network it posts 104.
            if (fileSize > 10 * 1024 * 1024) {
                if ("TOGETHER_SAME_NET".equals(ViewPlusApplication.currentDevice.getState())) {
                    final String localPath = path;
                    View view = View
                            .inflate(this, R.layout.dialog_album_msg, null);
                    final AlertDialog dialog = new AlertDialog.Builder(this,
                            R.style.CustomLoadingDialog).create();
                    dialog.show();
                    dialog.getWindow().setContentView(view);

                    ((TextView) view.findViewById(R.id.dialog_album_title))
                            .setText(R.string.album_notify);

                    TextView popMessageTextView = (TextView) view
                            .findViewById(R.id.dialog_album_body_text);
                    popMessageTextView.setText(R.string.album_screencasting_big_notify);

                    Button cancelButton = (Button) view.findViewById(R.id.dialog_album_cancel_button);
                    cancelButton.setText(getResources().getText(R.string.msg_cancel).toString());
                    cancelButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    Button okButton = (Button) view.findViewById(R.id.dialog_album_ok_button);
                    okButton.setText(getResources().getText(R.string.msg_confirm).toString());
                    okButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            String result = FileContentHelper.getContent(localPath);
                            Message msg = Message.obtain();
                            msg.obj = result;
                            msg.what = 1033;
                            uiHandler.sendMessage(msg);
                        }
                    });
                    dialog.show();
                } else {
                    uiHandler.sendEmptyMessage(104);
                }
            } else {
                // Files up to 10 MiB: the upload and md5 run off the main thread. A file already
                // uploaded, matched by name and md5,
                // reuses its stored URL through 103.
                startCastTimeout();
                final String filePathCopy = path;
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        Log.d(TAG4, "上传图片");
                        File file = new File(filePathCopy);
                        // These fields are written on this background thread and read later on the
                        // UI thread in messages 101 and 103.
                        fileName = file.getName();
                        fileMd5 = CommonUtil.getFileMd5(file);
                        // For a local photo, a record with the same name and md5 means an earlier
                        // upload, so 103 reuses its URL; otherwise uploadLog2 uploads the file
                        // now.
                        if (mediaType == 1) {
                            photo = Photo.find(fileName, fileMd5);
                            if (photo == null) {
                                ScreenMovingCache.getInstance().getCurrUserId();
                                uploadLog2(filePathCopy);
                            } else {
                                Message msg = Message.obtain();
                                msg.what = 103;
                                uiHandler.sendMessage(msg);
                            }
                        } else if (mediaType == 2) {
                            videoInfo = VideoInfo.find(fileName, fileMd5);
                            if (videoInfo == null) {
                                // The video upload runs on a further thread; its outcome still
                                // arrives as 101 or 102.
                                new Thread(new Runnable() {

                                    @Override
                                    public void run() {
                                        ScreenMovingCache.getInstance().getCurrUserId();
                                        uploadLog2(filePathCopy);
                                    }

                                }).start();
                            } else {
                                Message msg = Message.obtain();
                                msg.what = 103;
                                uiHandler.sendMessage(msg);
                            }
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * Shows the casting dialog and checks every 30 s until a result arrives. Each call cancels the
     * previous task and schedules a new one on the same timer.
     */
    public final void startCastTimeout() {
        showProgress(R.string.album_screencasting);
        if (castTimeoutTask != null) {
            castTimeoutTask.cancel();
        }
        castTimeoutTask = new CastTimeoutTask();
        // Throws IllegalStateException once castTimer has been cancelled in onDestroy.
        castTimer.schedule(castTimeoutTask, 30000, 30000);
    }


    /**
     * Same message as sendLeftRotate, but with the rotateR action. It also updates lastStamp, and
     * device and the current user must be non-null.
     */
    public static void sendRightRotate(Devices device, final String mode, final String url) {
        Log.d(TAG4, "sendRightRotateMessage() start");
        Log.d(TAG4, "sendRightRotateMessage() device = " + device.toString());
        Log.d(TAG4, "sendRightRotateMessage() file url = " + url);

        com.zalritix.msg.xmpp.Message message = new com.zalritix.msg.xmpp.Message();

        User user = ScreenMovingCache.getInstance().getCurrUser();
        ComNode from = new ComNode();
        from.setJid(user.getJid());
        from.setNickname(user.getNickName());
        from.setUid(ScreenMovingCache.getInstance().getCurrUserId());
        message.setFrom(from);

        ComNode[] tos = new ComNode[1];
        ComNode to = new ComNode();
        to.setJid(device.getjId());
        to.setNickname(device.getTvName());
        to.setUid(device.getTvAnonymousUid());
        tos[0] = to;
        message.setTo(tos);

        message.setType(9);
        message.setSubject("send  RightRotate message");

        String deviceType = device.getState();

        JSONObject msgBodyJo = null;
        try {
            msgBodyJo = new JSONObject();
            lastStamp = System.currentTimeMillis();
            msgBodyJo.put("stamp", lastStamp);
            if ("photo".equals(mode)) {
                msgBodyJo.put("stype", "");
                msgBodyJo.put("faceImg", user.getFaceImg());
                msgBodyJo.put("content", "本地图片右旋转");
                msgBodyJo.put("playerType", "photo");
                msgBodyJo.put("action", "rotateR");
                msgBodyJo.put("url", url);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        message.setBody(msgBodyJo.toString());
        Log.d(TAG4, "msg body = " + msgBodyJo.toString());
        XmppManager.getInstance().sendMessage(message);
        Log.d(TAG4, "sendRightRotateMessage() end");
    }

    /**
     * Sends a play request for url to device, as a photo or a video. An empty or null device state
     * sends nothing: it closes the progress dialog, which also keeps a pending timeout check from
     * firing, and shows the error notices.
     */
    public final void sendCastScreenMessage2(Devices device, String mode, String url) {
        Log.d(TAG4, "sendCastScreenMessage() start");
        Log.d(TAG4, "sendCastScreenMessage() device = " + device.toString());
        Log.d(TAG4, "sendCastScreenMessage() file url = " + url);

        com.zalritix.msg.xmpp.Message message = new com.zalritix.msg.xmpp.Message();

        User user = ScreenMovingCache.getInstance().getCurrUser();
        ComNode from = new ComNode();
        from.setJid(user.getJid());
        from.setNickname(user.getNickName());
        from.setUid(ScreenMovingCache.getInstance().getCurrUserId());
        message.setFrom(from);

        ComNode[] tos = new ComNode[1];
        ComNode to = new ComNode();
        to.setJid(device.getjId());
        to.setNickname(device.getTvName());
        to.setUid(device.getTvAnonymousUid());
        Log.i(TAG4, "device uid:" + device.getUserId() + "anony:" + device.getTvAnonymousUid());
        tos[0] = to;
        message.setTo(tos);

        message.setType(9);
        message.setSubject("send photo castScreen message");

        String state = device.getState();
        if (TextUtils.isEmpty(state)) {
            dismissProgress();
            ToastHelper.showToast(this, "请重新选择投屏设备");
            ToastHelper.showLoadingDialog(this,
                    R.drawable.album_img_bad, R.string.album_screencasting_failure);
        } else {
            // "1" when the device is connected, "2" otherwise
            String stype;
            // TOGETHER_DIFF_NET gives "1", and any other non-empty state except TOGETHER_SAME_NET
            // gives "2".
            if (!TextUtils.equals(state, "TOGETHER_SAME_NET") && !TextUtils.equals(state, "TOGETHER_DIFF_NET")) {
                stype = "2";
            } else {
                stype = "1";
            }

            JSONObject msgBodyJo = null;
            try {
                msgBodyJo = new JSONObject();
                // The new stamp makes replies to earlier casts stale in onActivityResult and
                // restarts the 30 s measure that CastTimeoutTask uses.
                lastStamp = System.currentTimeMillis();
                msgBodyJo.put("stamp", lastStamp);
                // Any mode other than photo or video leaves only the stamp in the body.
                if ("photo".equals(mode)) {
                    msgBodyJo.put("stype", stype);
                    msgBodyJo.put("faceImg", user.getFaceImg());
                    msgBodyJo.put("content", "本地文件投屏（图片投屏）");
                    msgBodyJo.put("playerType", "photo");
                    msgBodyJo.put("action", "play");
                    msgBodyJo.put("url", url);
                } else if ("video".equals(mode)) {
                    msgBodyJo.put("stype", stype);
                    msgBodyJo.put("faceImg", user.getFaceImg());
                    msgBodyJo.put("content", "本地文件投屏（视频投屏）");
                    msgBodyJo.put("playerType", "video");
                    msgBodyJo.put("action", "play");
                    msgBodyJo.put("url", url);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            message.setBody(msgBodyJo.toString());
            Log.d(TAG4, "msg body = " + msgBodyJo.toString());
            XmppManager.getInstance().sendMessage(message);
            Log.d(TAG4, "sendCastScreenMessage() end");
        }
    }

    /**
     * Rebuilds devices from MsConnectManager.getTvList(). When a device's anonymous uid equals the
     * stored device_id preference, the list is cut down to that one device, so castFile picks it.
     * userId is taken from currentDevice only when one is already set.
     */
    private void initDeviceList() {

        Log.d(TAG4, "initDeviceList() start");
        devices.clear();
        ScreenMovingCache cache = ScreenMovingCache.getInstance();
        cache.getCurrUser();
        Devices device = ViewPlusApplication.currentDevice;
        if (device != null) {
            userId = device.getUserId();
        }
        String deviceId = Prefs.getString("device_id", "");
        MsConnectManager.getInstance();
        cache.getCurrUserId();
        List<Devices> list = MsConnectManager.getTvList();
        // The ArrayList copy constructor needs a non-null list from getTvList.
        devices = new ArrayList<Devices>(list);
        if (devices == null) {
            devices = new ArrayList<Devices>();
        }
        if (!devices.isEmpty()) {
            // The loop breaks right after changing the list, so the iterator is never used on the
            // changed list.
            for (Devices d : devices) {
                if (!CommonUtil.isBlank(d.getTvAnonymousUid())
                        && d.getTvAnonymousUid().equals(deviceId)) {
                    devices.clear();
                    devices.add(d);
                    break;
                }
            }
        }
        Message msg = new Message();
        msg.what = 25;
        uiHandler.sendMessage(msg);
        Log.d(TAG4, "initDeviceList() end");
    }

    /**
     * Blocks the calling thread for the whole upload, which is why callers run it on background
     * threads. A URL posts 101 carrying that URL; null posts 102.
     */
    public final void uploadLog2(String path) {
        String resultPath = FileUploader.upload(path);
        if (resultPath != null) {
            Message msg = Message.obtain();
            msg.obj = resultPath;
            msg.what = 101;
            uiHandler.sendMessage(msg);
        } else {
            uiHandler.sendEmptyMessage(102);
        }
        Log.d(TAG4, "uploadLog() end.");
    }

    @Override
    protected void onDestroy() {
        // Releases what initView2 started: the player, the bus registration, the timer thread and
        // the work looper.
        super.onDestroy();
        stopVideo();
        MainThreadBus.getInstance().unregister(busListener);
        castTimer.cancel();
        if (workThread != null) {
            workThread.quit();
        }
    }

    /**
     * Shows the play button again and resets the player, so the next play tap starts again through
     * setVideoURI. It reads pauseButton, so it needs initView2 to have run.
     */
    protected final void stopVideo() {
        Log.d(TAG4, "stopVideo() start");
        pauseButton.setVisibility(View.VISIBLE);
        if (videoView != null) {
            videoView.stopPlayback();
            videoView.reset();
            videoView.setVisibility(View.INVISIBLE);
        }

        Log.d(TAG4, "stopVideo() end");
    }

    int videoLength;

    @Override
    public void onBackPressed() {
        finishActivity();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_castscreen_video_pause:
                Log.d(TAG4, "playVideo() start");
                // Plays filePath, a local path or a remote URL, parsed as a Uri. The thumbnail is
                // hidden and the progress bar restarts at 0.
                if (videoView != null) {
                    thumbView.setVisibility(View.GONE);
                    videoView.setVisibility(View.VISIBLE);
                    videoView.setVideoURI(Uri.parse(filePath));
                    pauseButton.setVisibility(View.INVISIBLE);
                    cacheProgress.setProgress(0);
                    if (mediaType == 2) {
                        cacheProgress.setVisibility(View.GONE);
                    }
                    videoView.start();
                }
                Log.d(TAG4, "_playAudio() end");
                break;
            case R.id.album_screencast_layout:
                // Tapping while casting only resets local state and the icon; no stop message is
                // sent to the device.
                if (screencastActive) {
                    screencastIcon.setImageResource(R.drawable.img_screencast_normal);
                    screencastActive = false;
                    photoLayout.setVisibility(View.GONE);
                } else {
                    castFile(filePath);
                }
                break;
            case R.id.album_share_layout:
                Log.d("path", "------------" + filePath);
                // Uses the same 10 MiB limit as castFile; larger files are not shared.
                if (CommonUtil.getFileSize(filePath) > 10 * 1024 * 1024) {
                    ToastHelper.showToast(context, "文件过大无法分享!!");
                    break;
                }
                Intent intent = new Intent(this, ShareBordTimePictureActivity.class);
                intent.putExtra("path", filePath);
                intent.putExtra("type", mediaType);
                intent.putExtra("thumbPath", thumbPath);
                startActivity(intent);
                break;
            case R.id.album_download_layout:
                showProgress(R.string.album_downloading);
                DownloadManager manager = DownloadManager.getInstance();
                // The name is the screen's randomSuffix plus the last path segment, so 7 and
                // .../a.jpg give /7a.jpg inside downloadDir.
                String name = "/" + randomSuffix
                        + filePath.substring(filePath.lastIndexOf('/') + 1);
                Log.i(TAG4, "log name:" + name);
                if (!downloadDir.exists()) {
                    downloadDir.mkdirs();
                }
                final File file = new File(downloadDir, name);
                ServerLoader.makeExecutable(file);
                manager.download(filePath, file.getAbsolutePath(), new DownloadManager.DownloadCallback() {

                    @Override
                    public void onSuccess(String filePath) {
                        dismissProgress();
                        // The callback's filePath argument shadows the field. "1" selects the done
                        // message, and anything else selects the success message.
                        if ("1".equals(filePath)) {
                            ToastHelper.showLoadingDialog(AlbumDetailActivity.this,
                                    R.drawable.album_img_ok, R.string.album_download_done);
                        } else {
                            ToastHelper.showLoadingDialog(AlbumDetailActivity.this,
                                    R.drawable.album_img_ok, R.string.album_download_success);
                        }
                        downloadIcon.setImageResource(R.drawable.img_download_selected);
                        // albumItems is set here because the download control is only visible for
                        // cloud types 3 and 4.
                        albumItems.get(position).selected = true;
                        // The media scanner broadcast lets the gallery pick up the new file.
                        sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri
                                .fromFile(file)));
                    }

                    @Override
                    public void onFailure() {
                        dismissProgress();
                        ToastHelper.showLoadingDialog(AlbumDetailActivity.this,
                                R.drawable.album_img_bad, R.string.album_download_failed);
                    }
                });
                break;
            case R.id.img_right:// 删除
                Log.i(TAG4, "click delete");
                View view = View
                        .inflate(this, R.layout.dialog_album_msg, null);
                final AlertDialog dialog = new AlertDialog.Builder(this,
                        R.style.CustomLoadingDialog).create();
                dialog.show();
                dialog.getWindow().setContentView(view);

                ((TextView) view.findViewById(R.id.dialog_album_title))
                        .setText(R.string.album_ensure_delete);

                TextView popMessageTextView = (TextView) view
                        .findViewById(R.id.dialog_album_body_text);
                popMessageTextView.setVisibility(View.GONE);
                ImageView imageView = (ImageView) view.findViewById(R.id.dialog_album_body_img);
                imageView.setImageResource(R.drawable.album_delete_img);
                imageView.setVisibility(View.VISIBLE);

                Button cancelButton = (Button) view.findViewById(R.id.dialog_album_cancel_button);
                cancelButton.setText(getResources().getText(R.string.msg_cancel).toString());
                cancelButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                Button okButton = (Button) view.findViewById(R.id.dialog_album_ok_button);
                okButton.setText(getResources().getText(R.string.msg_confirm).toString());
                okButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming posts 147 to workHandler, so the delete request starts on
                        // workThread.
                        dialog.dismiss();
                        Message msg = Message.obtain();
                        msg.what = 147;
                        workHandler.sendMessage(msg);
                    }
                });
                dialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        Log.d(TAG4, "onPageScrollStateChanged:" + state);
        // State 1 is dragging: playback stops and the video panel hides. State 0 is idle: a cloud
        // video page shows its panel and play button again.
        if (state == 1) {
            stopVideo();
            castVideoLayout.setVisibility(View.INVISIBLE);
        } else if (state == 0) {
            if (mediaType == 4) {
                castVideoLayout.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        Log.d(TAG4, "onPageSelected:" + position);
        this.position = position;
        if (mediaType > 2) {
            uiHandler.sendEmptyMessage(148);
            if (TextUtils.equals(albumItems.get(position).mediaType, "VIDEO")) {
                cacheProgress.setVisibility(View.INVISIBLE);
                castVideoLayout.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.INVISIBLE);
                mediaType = 4;
            } else {
                castVideoLayout.setVisibility(View.GONE);
                mediaType = 3;
            }
        } else {
            mediaType = 1;
            filePath = pathList.get(position);
        }
        // screencastActive stays true here, so the next accepted reply turns the icon back to
        // selected.
        if (screencastActive) {
            screencastIcon.setImageResource(R.drawable.img_screencast_normal);
            photoLayout.setVisibility(View.GONE);
            castFile(filePath);
        }
    }
}
