/*
 * Runs a remote-control screen that turns taps and gestures into key codes for a
 * KeyTouchController, and turns a volume seek bar into volume values. The back, home and menu
 * buttons and the gesture pad built in onCreate all go through sendKeyEvent, which passes the code
 * to sendKeyEventsByUDP. The sound buttons only move the seek bar, and its change listener scales
 * the progress into the preference-backed volume range and pushes it to the controller. The
 * controller is fetched in onCreate and closed and nulled in onDestroy, so every use checks it for
 * null first.
 */
package com.zalritix.videoplus.client.screenmoving.multiscreen.views.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.multiscreen.helper.PrefsHelper;
import com.zalritix.videoplus.client.screenmoving.multiscreen.views.TouchFragmentView;

import garletro.link.core.multiscreen.client.controller.KeyTouchController;

public class TouchActivity extends Activity implements OnClickListener {

    private RelativeLayout rightLayout;
    private ImageView titleBackView;
    private ImageView backView;
    private ImageView homeView;
    private ImageView moreView;
    private ImageView multiView;
    private ImageView soundUpView;
    private ImageView soundDownView;

    ImageView touchShowView;
    SeekBar volumeSeekBar;

    private int currentVolume = 0;
    int maxVolume = 0;

    /**
     * Dispatches on the clicked view's id. The multi button starts MultiScreenActivity and
     * finishes this one, so Back does not return here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.touch_back:
                sendKeyEvent(KeyEvent.KEYCODE_BACK);
                break;
            case R.id.touch_home:
                sendKeyEvent(KeyEvent.KEYCODE_HOME);
                break;
            case R.id.touch_more:
                sendKeyEvent(KeyEvent.KEYCODE_MENU);
                break;

            case R.id.touch_multi:
                startActivity(new Intent(this, MultiScreenActivity.class));
                finish();
                break;
            case R.id.touch_sound_up:
                int max = volumeSeekBar.getMax();
                int vol = volumeSeekBar.getProgress();
                // Each step is 5. Values past the bar's max are clamped by ProgressBar, so with
                // max 100 and progress 98 the bar lands on 100. Any change fires
                // onProgressChanged, which sends the new volume.
                if (vol >= max) {
                    volumeSeekBar.setProgress(max);
                } else {
                    volumeSeekBar.setProgress(vol + 5);
                }
                break;
            case R.id.touch_sound_down:
                int vol1 = volumeSeekBar.getProgress();
                // This keeps progress from going negative, so progress 3 becomes 0 rather than -2.
                if (vol1 >= 5) {
                    volumeSeekBar.setProgress(vol1 - 5);
                } else {
                    volumeSeekBar.setProgress(0);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_touch);

        mTouchController = KeyTouchController.getInstance();
        // If nothing was stored, the defaults are a current volume of 50 and a maximum of 100.
        // Both values feed the seek bar mapping below.
        currentVolume = PrefsHelper.getInt(this, "tv_volume_current", 50);
        maxVolume = PrefsHelper.getInt(this, "tv_volume_max", 100);
        Log.i("alexr", " cu is : " + currentVolume + " max is : " + maxVolume);

        rightLayout = (RelativeLayout) findViewById(R.id.touch_right);
        titleBackView = (ImageView) findViewById(R.id.title_back);
        titleBackView.setOnClickListener(this);
        backView = (ImageView) findViewById(R.id.touch_back);
        backView.setOnClickListener(this);
        homeView = (ImageView) findViewById(R.id.touch_home);
        homeView.setOnClickListener(this);
        moreView = (ImageView) findViewById(R.id.touch_more);
        moreView.setOnClickListener(this);
        multiView = (ImageView) findViewById(R.id.touch_multi);
        multiView.setOnClickListener(this);
        soundUpView = (ImageView) findViewById(R.id.touch_sound_up);
        soundDownView = (ImageView) findViewById(R.id.touch_sound_down);
        soundUpView.setOnClickListener(this);
        soundDownView.setOnClickListener(this);
        touchShowView = (ImageView) findViewById(R.id.touch_show);
        volumeSeekBar = (SeekBar) findViewById(R.id.touch_voice);

        rightLayout.setFocusable(true);

        // The gesture pad is half the screen width wide and 60 px taller than that, centred
        // vertically in the right layout. On a screen 1080 px wide that gives 540 x 600.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        int width = screenWidth / 2;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width + 60);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        TouchFragmentView mView = new TouchFragmentView(TouchActivity.this,
                density);

        rightLayout.addView(mView, params);

        mView.setTouchFragmentViewListener(new TouchFragmentView.TouchActionListener() {

            @Override
            public void onKeyAction(int keyCode) {
                final Vibrator vibrator = (Vibrator) TouchActivity.this
                        .getSystemService(Context.VIBRATOR_SERVICE);
                if (keyCode == 999) {
                    // 999 signals the end of a touch gesture: fade out the direction indicator
                    Log.i("alexr", " hideWithFadeoutAnim");
                    touchShowView.setAnimation(hideAnimation);
                    hideAnimation.startNow();
                    touchShowView.setVisibility(View.GONE);
                } else {
                    // DPAD_CENTER is sent without vibration or an arrow image. Other codes vibrate
                    // once for 50 ms, since repeat -1 means no repeat. A code outside the four
                    // arrows shows the indicator with whatever image it last had.
                    if (keyCode != KeyEvent.KEYCODE_DPAD_CENTER) {
                        vibrator.vibrate(new long[] { 0, 50 }, -1);
                        touchShowView.setVisibility(View.VISIBLE);
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_DPAD_UP:
                                touchShowView.setImageResource(R.drawable.rc_touch_up);
                                break;
                            case KeyEvent.KEYCODE_DPAD_DOWN:
                                touchShowView.setImageResource(R.drawable.rc_touch_down);
                                break;
                            case KeyEvent.KEYCODE_DPAD_LEFT:
                                touchShowView.setImageResource(R.drawable.rc_touch_left);
                                break;
                            case KeyEvent.KEYCODE_DPAD_RIGHT:
                                touchShowView.setImageResource(R.drawable.rc_touch_right);
                                break;
                        }
                    }
                    sendKeyEvent(keyCode);
                }
            }
        });

        // Shrinks the indicator from 100% to 70% about its centre over 500 ms, once. Because
        // fillAfter is false, the view is back at full size the next time it is shown.
        hideAnimation = new ScaleAnimation((float) 1.0, (float) 0.7, (float) 1.0,
                (float) 0.7, Animation.RELATIVE_TO_SELF, (float) 0.5,
                Animation.RELATIVE_TO_SELF, (float) 0.5);
        hideAnimation.setDuration(500);
        hideAnimation.setRepeatCount(0);
        hideAnimation.setFillAfter(false);
        hideAnimation.setStartOffset(0);

        volumeSeekBar.setEnabled(true);
        // The listener is not registered yet, so this increment sends no volume. The progress is
        // also overwritten at the end of onCreate.
        volumeSeekBar.incrementProgressBy(5);
        volumeSeekBar.incrementSecondaryProgressBy(5);
        
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int max = volumeSeekBar.getMax();
                // Scales progress into 0..maxVolume and truncates. With a bar max of 100 and
                // maxVolume 15, progress 50 gives 7.5, which becomes 7. This local shadows the
                // field, so the field keeps its preference value.
                int currentVolume = (int) (maxVolume * progress / (max * 1.0f));
                if (currentVolume > maxVolume) {
                    currentVolume = maxVolume;
                }
                if (mTouchController != null) {
                    mTouchController.setVolumeInfo(currentVolume);
                }
            }
        });
        // Places the bar at the stored volume using integer math. With current 50, maxVolume 100
        // and a bar max of 100, progress is 50. The listener is already set, so a change here also
        // sends that volume.
        int process = currentVolume * volumeSeekBar.getMax() / maxVolume;
        volumeSeekBar.setProgress(process);
    }

    ScaleAnimation hideAnimation;

    /**
     * After onDestroy has nulled the controller, this only logs.
     */
    public final void sendKeyEvent(int keyCode) {
        Log.i("alexr", "send mTouchController is : " + mTouchController);
        if (mTouchController != null) {
            mTouchController.sendKeyEventsByUDP(keyCode);
        }
    }

    KeyTouchController mTouchController;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the controller after closeConnect makes any later sendKeyEvent or seek bar
        // change skip the controller.
        if (mTouchController != null) {
            mTouchController.closeConnect();
            mTouchController = null;
        }
    }

}
