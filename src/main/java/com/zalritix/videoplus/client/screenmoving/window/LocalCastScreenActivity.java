/*
 * Casts a locally picked photo or video to a TV. A title fragment and an index fragment fill the
 * screen, and openFragment swaps in photo or video pickers, passing each one the device list.
 * initView2 copies the TV list from MsConnectManager and narrows it to the device matching the
 * saved "device_id". Pickers report paths through the selection callbacks, and castScreen passes
 * the open picker's path to castFile. castFile gets a URL off the main thread and sends it with a
 * fresh lastStamp. Accept or reject results arrive over the main-thread bus in onActivityResult,
 * which closes the waiting dialog only for a matching stamp before the 30 s timeout.
 */
package com.zalritix.videoplus.client.screenmoving.window;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.otto.Subscribe;
import com.zalritix.msg.xmpp.ComNode;
import com.zalritix.upload.FileUploader;
import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.base.ViewPlusActivity;
import com.zalritix.videoplus.client.screenmoving.base.ViewPlusApplication;
import com.zalritix.videoplus.client.screenmoving.cache.ScreenMovingCache;
import com.zalritix.videoplus.client.screenmoving.common.AppConstants;
import com.zalritix.videoplus.client.screenmoving.connect.MsConnectManager;
import com.zalritix.videoplus.client.screenmoving.connect.XmppManager;
import com.zalritix.videoplus.client.screenmoving.entity.Devices;
import com.zalritix.videoplus.client.screenmoving.entity.User;
import com.zalritix.videoplus.client.screenmoving.fragments.LocalCastScreenIndexFragment;
import com.zalritix.videoplus.client.screenmoving.fragments.LocalCastScreenPhotoFragment;
import com.zalritix.videoplus.client.screenmoving.fragments.LocalCastScreenVideoFragment;
import com.zalritix.videoplus.client.screenmoving.fragments.TitleFragment;
import com.zalritix.videoplus.client.screenmoving.storage.Prefs;
import com.zalritix.videoplus.client.screenmoving.utils.ActivityResult;
import com.zalritix.videoplus.client.screenmoving.utils.CommonUtil;
import com.zalritix.videoplus.client.screenmoving.utils.FileContentHelper;
import com.zalritix.videoplus.client.screenmoving.utils.MainThreadBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投屏首页Activity
 */
public class LocalCastScreenActivity extends ViewPlusActivity
        implements LocalCastScreenIndexFragment.FragmentSwitchListener, TitleFragment.TitleCallback,
        LocalCastScreenPhotoFragment.PhotoSelectionListener, LocalCastScreenVideoFragment.VideoSelectionListener {

    private static final String TAG = LocalCastScreenActivity.class.getSimpleName();

    /**
     * Static and set in initView2, so it refers to the instance whose initView2 ran last.
     */
    public static LocalCastScreenActivity activityInstance;

    /**
     * Stamp of the latest cast message, set in sendCastScreenMessage from
     * System.currentTimeMillis(); an accept or reject result counts only if its "stamp" extra
     * equals it. Example: a cast at 1000 then another at 2000 leaves 2000 here, so a late reply
     * carrying 1000 is ignored.
     */
    public static long lastStamp = 0;
    /**
     * Set when the 115 timeout message is handled, and cleared by castFile before each cast and
     * after every accept or reject result; while it is set, the next reply neither touches the
     * dialog nor shows a toast.
     */
    public static boolean castTimedOut = false;

    // Fragment
    public TitleFragment titleFragment;
    /**
     * Both are set by openFragment when a fragment of that type is opened, and each keeps the last
     * one opened.
     */
    public LocalCastScreenPhotoFragment photoFragment;
    public LocalCastScreenVideoFragment videoFragment;
    /**
     * The waiting dialog of the latest cast, created by castFile; onMessage2 and onActivityResult
     * dismiss it, so they need a cast to have started first.
     */
    public AlertDialog dialog;

    boolean isReady = true;

    // 记录当前所选的投屏Fragment的Tag
    String currentFragmentTag = "";

    /**
     * One Timer thread runs the 30 s timeout of every cast; onDestroy cancels it, after which
     * schedule would throw IllegalStateException.
     */
    Timer timer = new Timer();

    // 设备列表
    private List<Devices> deviceList = new ArrayList<Devices>();
    // 图片、视频页中选中的文件
    String photoPath;
    /**
     * Like photoPath, it is set only by its selection callback and stays null until then, in which
     * case castFile returns without doing anything.
     */
    String videoPath;

    private Object busSubscriber = new Object() {
        @Subscribe
        public void onActivityResultReceived(ActivityResult event) {
            int requestCode = event.requestCode;
            int resultCode = event.resultCode;
            Intent data = event.data;
            onActivityResult(requestCode, resultCode, data);
        }
    };

    /**
     * 显示带图标的浮动文字信息
     * 
     * @param iconImage
     *            图标
     * @param toastText
     *            显示文字
     */
    private void showLoadingToast(int iconImage, int toastText) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View toastView = inflater.inflate(R.layout.popupwindow_castscreen_loading, null);
        ((ImageView) toastView.findViewById(R.id.popupwindow_castscreen_loading_img))
                .setBackgroundResource(iconImage);
        ((TextView) toastView.findViewById(R.id.popupwindow_castscreen_loading_text))
                .setText(getResources().getText(toastText).toString());

        // A Toast with a custom view instead of Toast.makeText, so the icon and text set on the
        // inflated loading layout are what appears, centred; the timeout, error, accept and reject
        // outcomes all use it.
        Toast loadingToast = new Toast(this);
        loadingToast.setView(toastView);
        loadingToast.setDuration(Toast.LENGTH_SHORT);
        loadingToast.setGravity(Gravity.CENTER, 0, 0);

        loadingToast.show();
    }

    @Override
    protected final void initView2() {
        super.initView2();

        activityInstance = this;
        // 注册当前需要监听
        MainThreadBus.getInstance().register(busSubscriber);

        Log.d(TAG, "initView() start");
        setContentView(R.layout.activity_castscreen);
        Log.d(TAG, "findViewById() start");
        Log.d(TAG, "findViewById() end");
        Log.d(TAG, "setListener() start");
        Log.d(TAG, "setListener() end");
        Log.d(TAG, "initView() end");

        Log.d(TAG, "initData() start");
        Log.d(TAG, "initDeviceList() start");
        deviceList.clear();

        User user = ScreenMovingCache.getInstance().getCurrUser();
        Devices devices = ViewPlusApplication.currentDevice;
        String savedDeviceId = Prefs.getString("device_id", "");

        MsConnectManager.getInstance();
        ScreenMovingCache.getInstance().getCurrUserId();
        // The manager's list is copied, so narrowing it below does not change the shared list; a
        // null list is replaced by an empty one so later code and openFragment never see null.
        deviceList = MsConnectManager.getTvList() == null ? null : new ArrayList<Devices>(MsConnectManager.getTvList());
        if (deviceList == null) {
            deviceList = new ArrayList<Devices>();
        }
        // If some device's anonymous uid equals the saved "device_id", the list becomes just that
        // device; otherwise every TV stays and castFile will use the first. Example: [A, B, C]
        // with B matching becomes [B].
        if (!deviceList.isEmpty()) {
            for (Iterator<Devices> iterator = deviceList.iterator(); iterator.hasNext();) {
                Devices devices2 = iterator.next();
                // 从设备列表中找到当前保存的device
                if (!CommonUtil.isBlank(devices2.getTvAnonymousUid()) && devices2.getTvAnonymousUid().equals(savedDeviceId)) {
                    // The list is changed under a live iterator, but the break right after means
                    // the iterator is never advanced again, which would throw
                    // ConcurrentModificationException.
                    deviceList.clear();
                    deviceList.add(devices2);
                    break;
                }
            }
        }
        Message msgMessage = new Message();
        msgMessage.what = 25;
        handler.sendMessage(msgMessage);

        Log.d(TAG, "initDeviceList() end");
        Log.d(TAG, "initData() end");

        Log.d(TAG, "initFragments() start");
        // The title and index fragments are added in one transaction and committed together below.
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();

        // 投屏Activity中使用的标题栏Fragment的创建及加载
        titleFragment = new TitleFragment();
        // 传递给标题Fragment需要显示的文字，图标等
        Bundle bundle = new Bundle();
        bundle.putInt("backImg", R.drawable.img_back_white);
        bundle.putString("title", getResources().getText(R.string.castscreen).toString());
        bundle.putInt("titleColor", getResources().getColor(R.color.white));
        bundle.putString("right", "取消");
        bundle.putBoolean("showRight", false);
        titleFragment.setArguments(bundle);
        fragmentTransaction.add(R.id.activity_castscreen_title, titleFragment);

        // 投屏Activity的主体Fragment
        LocalCastScreenIndexFragment indexFragment = new LocalCastScreenIndexFragment();
        // Added without addToBackStack, while openFragment puts each replacement on the back
        // stack, so Back from a picker returns to this index fragment.
        fragmentTransaction.add(R.id.activity_castscreen_content, indexFragment);
        fragmentTransaction.commit();
        Log.d(TAG, "initFragments() end");
    }

    @Override
    public final void onMessage2(Message msg) {
        super.onMessage2(msg);

        if (msg != null) {
            switch (msg.what) {

                // Posted by castFile's timer when its waiting dialog still shows 30 s after the
                // cast started; the dialog is closed and a timeout toast is shown here.
                case 115:
                    dialog.dismiss();
                    showLoadingToast(R.drawable.img_failed, R.string.castscreen_timeout);
                    // 记录已超时
                    castTimedOut = true;
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public final void openFragment(String title, Fragment fragment) {
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        titleFragment.setTitle(title);
        // Arguments already set by the caller are kept and "devList" is added to them, so the
        // opened fragment gets both.
        Bundle bundle = fragment.getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        // deviceList is the ArrayList made in initView2.
        bundle.putParcelableArrayList("devList", (ArrayList<Devices>) deviceList);
        fragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.activity_castscreen_content, fragment);
        // The tag set here decides which path castScreen sends; any other fragment type clears it,
        // and castScreen then does nothing.
        if (fragment instanceof LocalCastScreenPhotoFragment) {
            currentFragmentTag = "photoFragment";
            photoFragment = (LocalCastScreenPhotoFragment) fragment;
        } else if (fragment instanceof LocalCastScreenVideoFragment) {
            currentFragmentTag = "videoFragment";
            videoFragment = (LocalCastScreenVideoFragment) fragment;
        } else {
            currentFragmentTag = "";
        }
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // On the back stack, so Back undoes this replace and shows the previous fragment again.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * 上电视按钮的点击回调
     */
    public void castScreen(View view) {
        // Only the picker opened last counts: with the photo picker open, the photo path is cast
        // even if a video was picked earlier.
        if (currentFragmentTag.equals("photoFragment")) {
            castFile("photo", photoPath);
        } else if (currentFragmentTag.equals("videoFragment")) {
            castFile("video", videoPath);
        }
    }

    @Override
    public void onImageSelected(String path, int position) {
        // The latest selection replaces any earlier one.
        photoPath = path;
    }

    @Override
    public void onVideoSelected(String path, int duration) {
        videoPath = path;
    }

    /**
     * Casts the selected file to the first device of the list: files up to 10 MiB are uploaded, a
     * bigger one is served on the LAN when the TV is on the same network. The waiting dialog stays
     * until the TV's reply or the 30 s timeout (message 115).
     */
    private void castFile(final String mode, final String path) {
        // Nothing picked yet: return without a dialog or a toast.
        if (path == null) {
            return;
        }
        // No TV known: tell the user instead of showing the waiting dialog.
        if (deviceList.isEmpty()) {
            Toast.makeText(this, R.string.castscreen_noconnect_notice, Toast.LENGTH_SHORT).show();
            return;
        }
        // After initView2's narrowing this is the saved device if one matched, otherwise the first
        // TV; it also becomes the app-wide current device.
        final Devices device = deviceList.get(0);
        ViewPlusApplication.currentDevice = device;
        View loadingView = LayoutInflater.from(this).inflate(R.layout.popupwindow_castscreen_loading, null);
        ((TextView) loadingView.findViewById(R.id.popupwindow_castscreen_loading_text)).setText(R.string.castscreen_loading);
        // Kept as the final local waiting, so the timer and the worker act on this cast's dialog
        // even after a later cast replaces the dialog field.
        final AlertDialog waiting = new AlertDialog.Builder(this).create();
        dialog = waiting;
        dialog.show();
        // Set after show(), since AlertDialog installs its own layout when first shown and would
        // replace a view set earlier.
        dialog.getWindow().setContentView(loadingView);
        // Cleared before the new timeout is scheduled, so a timeout left from an earlier cast does
        // not block this cast's reply.
        castTimedOut = false;
        // Runs on the Timer thread after 30,000 ms and posts 115 only if this dialog still shows;
        // for example, a reply at 12 s dismisses it, so nothing is posted at 30 s.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (waiting.isShowing()) {
                    handler.sendEmptyMessage(115);
                }
            }
        }, 30000);
        // Uploading or reading the file blocks, so the URL is obtained on a new thread and the
        // result is posted back to handler for the UI work.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String url;
                // 10 * 1024 * 1024 = 10,485,760 bytes. Example: an 8 MB photo is uploaded; a 50 MB
                // video goes to FileContentHelper only when the device state is
                // "TOGETHER_SAME_NET", and in any other state url is null.
                if (CommonUtil.getFileSize(path) <= 10 * 1024 * 1024) {
                    url = FileUploader.upload(path);
                } else if ("TOGETHER_SAME_NET".equals(device.getState())) {
                    url = FileContentHelper.getContent(path);
                } else {
                    url = null;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null url from either route, or from a large file off the same network,
                        // closes the dialog with an error toast; the timer then finds it closed
                        // and posts nothing.
                        if (url == null) {
                            waiting.dismiss();
                            showLoadingToast(R.drawable.img_failed, R.string.castscreen_err);
                        } else {
                            sendCastScreenMessage(device, mode, url);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Sends the type-9 "play" message for a photo or video url; the TV's reply echoes lastStamp.
     */
    private void sendCastScreenMessage(Devices device, String mode, String url) {
        com.zalritix.msg.xmpp.Message message = new com.zalritix.msg.xmpp.Message();
        // The sender is the cached current user; the recipient is the single device passed in.
        User user = ScreenMovingCache.getInstance().getCurrUser();
        ComNode from = new ComNode();
        from.setJid(user.getJid());
        from.setNickname(user.getNickName());
        from.setUid(ScreenMovingCache.getInstance().getCurrUserId());
        message.setFrom(from);
        ComNode to = new ComNode();
        to.setJid(device.getjId());
        to.setNickname(device.getTvName());
        to.setUid(device.getTvAnonymousUid());
        message.setTo(new ComNode[]{to});
        message.setType(9);
        message.setSubject("send " + mode + " castScreen message");
        String state = device.getState();
        // "1" when the device is together with the phone, "2" otherwise
        String stype = TextUtils.equals(state, "TOGETHER_SAME_NET") || TextUtils.equals(state, "TOGETHER_DIFF_NET") ? "1" : "2";
        JSONObject body = new JSONObject();
        try {
            // Set right before it goes into the body, so lastStamp always equals the stamp of the
            // message sent last, which onActivityResult compares with the reply.
            lastStamp = System.currentTimeMillis();
            body.put("stamp", lastStamp);
            body.put("stype", stype);
            body.put("faceImg", user.getFaceImg());
            // Any mode other than "photo" gets the video text; playerType carries the mode itself.
            body.put("content", "photo".equals(mode) ? "本地文件投屏（图片投屏）" : "本地文件投屏（视频投屏）");
            body.put("playerType", mode);
            body.put("action", "play");
            body.put("url", url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        message.setBody(body.toString());
        Log.d(TAG, "msg body = " + body.toString());
        XmppManager.getInstance().sendMessage(message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult requestCode = " + requestCode + ";resultCode =" + resultCode + ";data = " + data);
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == AppConstants.requestCodeCastAccepted && resultCode == AppConstants.requestCodeCastAcceptedResult) {
            // The Long is unboxed for the == with the long lastStamp, so the stamps are compared
            // by value.
            Long actStamp = data.getLongExtra("stamp", 0);
            if (actStamp == lastStamp && !castTimedOut) {
                // dialog is the waiting dialog castFile showed for this cast.
                dialog.dismiss();
                showLoadingToast(R.drawable.img_success, R.string.castscreen_accept_msg);
            }
            // Cleared after every accept result, matching or not, so a timeout suppresses only the
            // next reply. Example: a timeout sets it, the late accept is ignored and clears it,
            // and the next cast starts clean.
            castTimedOut = false;
        }

        // Reject mirrors the accept branch above, with the failure icon and the rejection text.
        if (requestCode == AppConstants.requestCodeCastRejected && resultCode == AppConstants.requestCodeCastRejectedResult) {
            Long actStamp = data.getLongExtra("stamp", 0);
            if (actStamp == lastStamp && !castTimedOut) {
                dialog.dismiss();
                showLoadingToast(R.drawable.img_failed, R.string.castscreen_inject_msg);
            }
            castTimedOut = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any pending timeout from posting 115 after the activity is gone.
        timer.cancel();
        // Pairs with the register call in initView2, so the bus no longer delivers to
        // busSubscriber.
        MainThreadBus.getInstance().unregister(busSubscriber);
    }
}
