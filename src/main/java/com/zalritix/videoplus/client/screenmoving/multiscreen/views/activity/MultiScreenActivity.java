/*
 * Shows the multi-screen video on a SurfaceView and passes touch and volume actions through
 * EventControlView. onCreate keeps the control service running and, depending on the shared
 * ClientState string, syncs device info and starts a session. onResume then either starts the
 * MultiScreenController singleton or shows the dialog or toast for the reaved, stb_leave or
 * network_lost state. Keep-alive events from the control service reach an IAccessListener, which
 * posts numbered messages to ActivityHandler so the matching dialog runs on the main thread.
 * onPause releases the wake lock and stops a controller that is already set, and every dialog's
 * confirm button finishes the activity.
 */
package com.zalritix.videoplus.client.screenmoving.multiscreen.views.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.StrictMode;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.Toast;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.multiscreen.helper.MultiScreenServiceHelper;
import com.zalritix.videoplus.client.screenmoving.multiscreen.helper.PrefsHelper;
import com.zalritix.videoplus.client.screenmoving.multiscreen.service.MultiScreenControlService;
import com.zalritix.videoplus.client.screenmoving.multiscreen.views.EventControlView;
import com.zalritix.videoplus.client.screenmoving.multiscreen.views.callback.ActionCallback;

import java.lang.ref.SoftReference;

import garletro.link.core.connect.inter.IAccessListener;
import garletro.link.core.connect.inter.IAccessListener.Caller;
import garletro.link.core.connect.module.ClientState;
import garletro.link.core.connect.upnps.MultiScreenUpnpControlPoint;
import garletro.link.core.multiscreen.client.callback.MultiScreenConnectCallback;
import garletro.link.core.multiscreen.client.controller.MultiScreenController;
import garletro.link.core.multiscreen.server.module.VideoModule;

public class MultiScreenActivity extends Activity implements ActionCallback {

    /**
     * Receives the controller, the TV volume and both screen sizes, and reports user actions back
     * to this activity through onAction.
     */
    EventControlView controlView;
    /**
     * Remote video size; it starts as (0,0) in onCreate and is replaced by the point reported in
     * startMultiScreenSuccess.
     */
    Point videoSize = null;
    /**
     * Local display size in pixels, filled once in onCreate from the default display.
     */
    Point screenSize = null;

    // /< 控制Serivce
    private MultiScreenControlService controlService;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    /**
     * Held only between onResume and onPause; onPause sets it back to null after releasing it, so
     * the next onResume creates and acquires a fresh lock.
     */
    private PowerManager.WakeLock wakeLock = null;
    private WindowManager windowManager = null;
    private AudioManager audioManager = null;

    /**
     * Created on the first onResume, then handed to the control service again on every later
     * resume.
     */
    private IAccessListener accessListener = null;
    ActivityHandler handler = null;
    /**
     * Set from the MultiScreenController singleton in onResume when the state is running; onPause
     * and the back key call stopMultiScreen only when it is already set.
     */
    private MultiScreenController controller;

    /**
     * 引入Activity时的初始化
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_screen);
        // The thread policy only logs disk and network access on this thread, while the VM policy
        // kills the process (penaltyDeath) when a SQLite object is leaked.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath().build());
        // 初始化变量
        screenSize = new Point(0, 0);
        videoSize = new Point(0, 0);

        windowManager = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        // getSize writes into the existing Point, so screenSize must be allocated before this
        // call.
        windowManager.getDefaultDisplay().getSize(screenSize);
        Log.i("MultiScreenActivity", " width is : " + screenSize.x
                + ", height is : " + screenSize.y);
        surfaceView = (SurfaceView) this.findViewById(R.id.multiscreen_sfv_video);
        surfaceHolder = surfaceView.getHolder();

        controlView = (EventControlView) this.findViewById(R.id.control_view);
        // Registers this activity so a control-view action ends up in onAction.
        controlView.setMultiActionInter(this);
        audioManager = (AudioManager) this
                .getSystemService(Context.AUDIO_SERVICE);
        if (controlView != null) {
            controlView.setAudioManger(audioManager);
        }

        // 保持Controller模块的运行
        MultiScreenServiceHelper.ensureServiceRunning(this);
        // 绑定接口，用于Activity的方法调用
        controlService = MultiScreenControlService.getInstance();

        // 检测当前所处的状态，做出相应处理：禁止多次弹出相同对话框等
        String clientState = ClientState.getInstance().getClientState();
        Log.i("MultiScreenActivity", "syncInfo state is : " + clientState);
        // A switch on a String needs a non-null state. Values other than running and init are only
        // logged here and are left for onResume to handle.
        switch (clientState) {
            case "running":
                Log.i("MultiScreenActivity", "Resume MultiScreenActivity from HOME.");
                // 如果具备正常的通信条件，则进行相关资源的初始化
                initModules();
                break;
            case "init":
                // 第一次建立连接，需要向设备请求信息
                if (controlService.syncStbInfo()) {
                    controlService.startSession();
                    initModules();
                } else {
                    Log.i("MultiScreenActivity", "sync STB info failed!");
                    ClientState.getInstance().setClientState("network_lost");
                }
                break;
            default:
                Log.i("MultiScreenActivity", "The client state is " + clientState.toString() + " when activity on create.");
                break;
        }
    }

    /**
     * Only logs and calls initMirror, which also only logs; the stream itself is started in
     * onResume.
     */
    private static void initModules() {
        Log.i("MultiScreenActivity", "initModules!");
        initMirror();
    }

    private static void initMirror() {
        Log.i("MultiScreenActivity", "initMirror");
    }

    // 触控界面跳转涉及到视频相关资源的释放
    @Override
    public void onAction() {
        // Finishing after starting TouchActivity makes onPause run, which stops the controller if
        // one is set.
        startActivity(new Intent(this, TouchActivity.class));
        this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity and consumes the event; every other key goes to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (controller == null) {
                controller = MultiScreenController.getInstance(this);
                controller.setSurfaceHolder(surfaceHolder);
            } else {
                controller.stopMultiScreen();
            }
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("MultiScreenActivity", "releaseWakeLock");
        // The isHeld check avoids releasing a lock that is not held, which PowerManager rejects
        // with an exception.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
        if (controller == null) {
            controller = MultiScreenController.getInstance(this);
            controller.setSurfaceHolder(surfaceHolder);
        } else {
            controller.stopMultiScreen();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("MultiScreenActivity", "acquireWakeLock");
        if (wakeLock == null) {
            Log.d("MultiScreenActivity", "acquireWakeLock create");
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness while this activity
            // is in front; the tag is this class's canonical name.
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
                    getClass().getCanonicalName());
            wakeLock.acquire();
        }
        // 检测当前所处的状态，做出相应处理：禁止多次弹出相同对话框等
        String clientState = ClientState.getInstance().getClientState();
        Log.i("MultiScreenActivity", " checkState clientState is : " + clientState);
        // Only running starts the stream. reaved reports with Caller.KeepAlive, stb_leave and
        // network_lost show their own dialog or toast, and any other state falls to the
        // network-lost dialog with Caller.Others.
        switch (clientState) {
            case "running":
                Log.i("MultiScreenActivity", "check state RUNNING.");
                Log.i("MultiScreenActivity", "startMirror");
                // In order, the surface holder is bound, the control view gets the controller and
                // the callback is registered, all before startMultiScreen is called.
                controller = MultiScreenController.getInstance(this);
                controller.setSurfaceHolder(surfaceHolder);
                controlView.setController(controller);
                controller.register(new MultiScreenConnectCallback() {

                    @Override
                    public void videoStatus(VideoModule module) {

                    }

                    @Override
                    public void startConnect() {
                        Log.i("MultiScreenActivity", " START CONNECT");
                    }

                    @Override
                    public void startMultiScreenSuccess(Point point, int currentVolume, int maxVolume) {
                        Log.i("MultiScreenActivity", "startMultiScreenSuccess  point is : " + point.x);
                        // Stores the remote size and saves the TV volume under tv_volume_max and
                        // tv_volume_current. The control view then gets both sizes; for example,
                        // screenSize (1080,1920) goes with a point such as (1920,1080).
                        videoSize = point;
                        if (controlView != null) {
                            controlView.setVolume(currentVolume, maxVolume);
                            PrefsHelper.putInt(MultiScreenActivity.this, "tv_volume_max", maxVolume);
                            PrefsHelper.putInt(MultiScreenActivity.this, "tv_volume_current", currentVolume);
                            controlView.setScreenSize(screenSize);
                            controlView.setRemoteScreenSize(point);
                        }
                    }

                    @Override
                    public void startMultiScreenFailed(String status) {
                        Log.i("MultiScreenActivity", "startMultiScreenFailed status is : " + status);
                    }

                    @Override
                    public void stopMultiScreenSuccess() {
                        Log.i("MultiScreenActivity", "stop MultiScreenSucee");
                    }

                    @Override
                    public void stopMultiScreenFailed(String status) {
                        Log.i("MultiScreenActivity", "stopMultiScreenFailed status is " + status);
                    }

                    @Override
                    public void initConnectSuccess() {
                        Log.i("MultiScreenActivity", "initConnectSuccess");
                    }

                    @Override
                    public void initConnectFailed(String status) {
                        Log.i("MultiScreenActivity", "initConnectFailed status is : " + status);
                    }

                    @Override
                    public void startAudioSendSuccess() {


                    }

                    @Override
                    public void startAudioSendFailed() {


                    }

                    @Override
                    public void stopAudioSendSuccess() {


                    }

                    @Override
                    public void stopAudioSendFailed() {


                    }
                });
                controller.startMultiScreen();
                break;
            case "reaved":
                Log.i("MultiScreenActivity", "check state REAVED.");
                showReavedDialog(Caller.KeepAlive);
                break;
            case "stb_leave":
                Log.i("MultiScreenActivity", "check state STB_LEAVE.");
                showStbLeaveDialog();
                break;
            case "network_lost":
                Log.i("MultiScreenActivity", "check state NETWORK_LOST.");
                showNetworkError();
                break;
            default:
                showNetworkLostDialog(Caller.Others);
                break;
        }
        // 设置保活PING的指定消息响应
        if (handler == null) {
            handler = new ActivityHandler(this);
        }
        if (accessListener == null) {
            // Each event becomes a message instead of being handled directly: 10 for packet loss,
            // 20 for network lost, 30 for reaved and 40 for STB leave, with the Caller in obj.
            // ActivityHandler maps these codes back to the dialogs.
            accessListener = new IAccessListener() {
                /**
                 * 报文丢失
                 */
                @Override
                public void dealNetWorkNotWellEvent() {
                    handler.sendEmptyMessage(10);
                }

                /**
                 * 网络通信异常
                 */
                @Override
                public void dealNetWorkLostEvent(Caller caller) {
                    Log.i("MultiScreenActivity", "keep alive fail.");
                    Message message = handler.obtainMessage();
                    message.obj = caller;
                    message.what = 20;
                    message.sendToTarget();
                }

                /**
                 * 被抢占
                 */
                @Override
                public void dealReaveEvent(Caller caller) {
                    Log.i("MultiScreenActivity", "be reaved.");
                    Message message = handler.obtainMessage();
                    message.obj = caller;
                    message.what = 30;
                    message.sendToTarget();
                }

                /**
                 * 机顶盒离去
                 */
                @Override
                public void dealSTBLeaveEvent(Caller caller) {
                    Log.i("MultiScreenActivity", "STB leave.");
                    Message message = handler.obtainMessage();
                    message.obj = caller;
                    message.what = 40;
                    message.sendToTarget();
                }
            };
        }
        // Called on every resume with the same listener object.
        controlService.setAccessListener(accessListener);

    }

    /**
     * 消息响应处理类，使用SoftReference实现，避免了Activity的Handler方式实现下资源不能及时回收的问题
     */
    static final class ActivityHandler extends Handler {

        /**
         * The soft reference lets the activity be collected while messages are still queued;
         * handleMessage then finds null and drops the message.
         */
        SoftReference<MultiScreenActivity> activityRef = null;

        ActivityHandler(MultiScreenActivity activity) {
            activityRef = new SoftReference<MultiScreenActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MultiScreenActivity activity = activityRef.get();
            super.handleMessage(msg);
            if (activity == null) {
                return;
            }
            // These codes match the ones sent by the access listener, and any other code is
            // ignored.
            switch (msg.what) {
                case 10:
                    // 报文丢失
                    Log.i("MultiScreenActivity", "keep alive packet loss!");
                    activity.showNetworkError();
                    break;
                case 30:
                    // 被抢占
                    activity.showReavedDialog((Caller) msg.obj);
                    break;
                case 20:
                    // 网络中断
                    activity.showNetworkLostDialog((Caller) msg.obj);
                    break;
                case 40:
                    // 机顶盒离去
                    Caller caller = (Caller) msg.obj;
                    activity.showStbLeaveDialog();
                    break;
                default:
                    break;
            }
        }
    }

    private void showReavedDialog(Caller caller) {
        Log.i("MultiScreenActivity", "dealAccessByeForReave");
        // Reports the state and clears the current device before the dialog appears. Unlike the
        // other two dialogs, it leaves the device in the list and offers only a confirm button,
        // which finishes the activity.
        reportAccessState(caller, "reaved");
        MultiScreenUpnpControlPoint.getInstance().setCurrentDevice(null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("接入控制");
        builder.setMessage("抱歉，机顶盒被抢占");
        builder.setPositiveButton("确定",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(
                            android.content.DialogInterface dialog,
                            int which) {
                        MultiScreenActivity.this.finish();
                    }
                });
        builder.create().show();
    }

    /**
     * Forwards the caller and the state string to the control service.
     */
    private void reportAccessState(Caller caller, String state) {
        controlService.reportState(caller, state);
    }

    private static void removeCurrentDevice() {
        // The current device is read before it is cleared, so it is the one marked as not
        // accessible; swapping these two calls would pass null.
        MultiScreenUpnpControlPoint.getInstance().removeCannotAccessDevice(
                MultiScreenUpnpControlPoint.getInstance().getCurrentDevice());
        MultiScreenUpnpControlPoint.getInstance().setCurrentDevice(null);
    }

    private void showNetworkLostDialog(Caller caller) {
        // Reports the state and drops the current device, then offers confirm, which finishes the
        // activity, or cancel, which only closes the dialog and keeps the activity open.
        reportAccessState(caller, "network_lost");
        removeCurrentDevice();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("接入控制");
        builder.setMessage("抱歉，网络通讯异常，即将返回到搜索界面!");
        builder.setPositiveButton("确定",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(
                            android.content.DialogInterface dialog,
                            int which) {
                        MultiScreenActivity.this.finish();
                    }
                });
        builder.setNegativeButton("取消", null);
        builder.create().show();
    }

    private void showStbLeaveDialog() {
        // Always reports with Caller.Others, whatever caller the event carried.
        reportAccessState(Caller.Others, "stb_leave");
        removeCurrentDevice();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("接入控制");
        builder.setMessage("抱歉，机顶盒端服务已关闭，即将返回到搜索界面!");
        builder.setPositiveButton("确定",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(
                            android.content.DialogInterface dialog,
                            int which) {
                        MultiScreenActivity.this.finish();
                    }
                });
        builder.setNegativeButton("取消", null);
        builder.create().show();
    }

    private void showNetworkError() {
        // Shows a short toast only; the activity and the client state are left unchanged.
        Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
    }
}
