/*
 * Runs a three-second ad countdown through one Handler that receives two kinds of message. Message
 * 0 is a once-per-second tick that rewrites the countdown label and opens the target screen at
 * zero. Message 1 is sent after Glide's disk cache has been cleared on a worker thread, and it
 * loads the ad image. onCreate starts both. Tapping the label skips straight to the target, and
 * onDestroy nulls the handler field so later ticks are not re-posted and the image load is
 * skipped.
 */
package com.zalritix.videoplus.client.screenmoving.window;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.storage.Prefs;
import com.zalritix.videoplus.client.statistics.StatisticsUtils;

/**
 * Splash ad screen that counts down from 3 seconds and then opens the screen picked by the "type"
 * extra, or, where the launcher passes none, by the stored log-in and guide state.
 */
public class AdActivity extends FragmentActivity implements View.OnClickListener {
    private ImageView adImage;
    private String countdownFormat;
    private TextView countdownText;
    private int adType;
    /**
     * Seconds left: 3 at start, then 2, 1, 0 after each tick. The tick that reaches 0 opens the
     * target about three seconds after onCreate.
     */
    private int countdown = 3;

    /**
     * Created during construction on the main thread, so it is bound to the main looper and
     * handles every message on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Countdown tick, once per second
                    countdown--;
                    String countdownStr = String.format(countdownFormat, countdown);
                    countdownText.setText(countdownStr);
                    Log.i("shenlong", "handleMessage count=" + countdown);
                    if (countdown == 0) {
                        jumpToTarget();
                    }
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(0, 1000L);
                    }
                    return;
                case 1:
                    // Disk cache cleared: load the ad image
                    if (handler == null) {
                        return;
                    }
                    // Glide only clears memory on the main thread, which holds here; with both
                    // caches cleared, the image is decoded from the file again.
                    clearGlideMemory();
                    String file = StatisticsUtils.getCacheDirectory() + "/jstpkjgg.jpg";
                    Log.i("shenlong", "file url = " + file);
                    Glide.with(AdActivity.this).load(file).into(adImage);
                    return;
                default:
                    return;
            }
        }
    };

    /**
     * 0 opens the main screen, 1 the login choice, 2 the guide; any other value starts nothing but
     * still finishes. Queued ticks are removed before finishing.
     */
    private void jumpToTarget() {
        if (adType == 0) {
            startActivity(new Intent(AdActivity.this, MainActivity.class));
        } else if (adType == 1) {
            startActivity(new Intent(AdActivity.this, LoginActivityWithChoice.class));
        } else if (adType == 2) {
            startActivity(new Intent(AdActivity.this, GuiderActivity.class));
        }
        handler.removeMessages(0);
        finish();
    }

    /**
     * Glide forbids clearing the disk cache on the main thread, so from there the clear moves to a
     * worker that then sends message 1. Called from another thread, it clears synchronously and no
     * image load follows. It returns false only when an exception is thrown on the calling thread,
     * not inside the worker.
     */
    private boolean clearGlideDiskCache() {
        boolean good = true;
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                new Thread(new Runnable() {
                    @Override
                    public final void run() {
                        Glide.get(AdActivity.this).clearDiskCache();
                        Handler h = AdActivity.this.handler;
                        if (h != null) {
                            h.sendEmptyMessage(1);
                        }
                    }
                }).start();
            } else {
                Glide.get(this).clearDiskCache();
            }
        } catch (Exception e) {
            good = false;
            e.printStackTrace();
        }
        return good;
    }

    /**
     * Returns true only on the main thread after clearMemory succeeds; from any other thread it
     * does nothing and returns false.
     */
    public final boolean clearGlideMemory() {
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Glide.get(this).clearMemory();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // A tap on the image only logs. A tap on the countdown label drops queued ticks and jumps
        // at once.
        switch (v.getId()) {
            case R.id.iv_ad:
                Log.i("shenlong", "ad click");
                return;
            case R.id.tv_ad:
                Log.i("shenlong", "skip");
                handler.removeMessages(0);
                jumpToTarget();
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 1 = Window.FEATURE_NO_TITLE
        requestWindowFeature(1);
        // 67108864 = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
        getWindow().addFlags(67108864);
        setContentView(R.layout.activity_ad);
        adImage = (ImageView) findViewById(R.id.iv_ad);
        countdownText = (TextView) findViewById(R.id.tv_ad);
        adImage.setOnClickListener(this);
        countdownText.setOnClickListener(this);
        clearGlideDiskCache();
        // Without a "type" extra: a logged-in user gets 0; otherwise a user who finished the guide
        // gets 1, and anyone else gets 2.
        adType = getIntent().getIntExtra("type", Prefs.getBoolean("isLogin", false) ? 0 : Prefs.getBoolean("isGuided", false) ? 1 : 2);
        countdownFormat = getResources().getString(R.string.ad_text);
        String countdownStr = String.format(countdownFormat, Integer.valueOf(countdown));
        countdownText.setText(countdownStr);
        // The first tick comes after one second and moves the label from 3 to 2.
        handler.sendEmptyMessageDelayed(0, 1000L);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // With the field null, the tick branch stops re-posting and message 1 skips the image
        // load.
        handler = null;
    }
}
