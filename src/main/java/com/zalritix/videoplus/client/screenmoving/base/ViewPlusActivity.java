/*
 * Base activity that, in onCreate, hides the title bar, makes the status bar translucent, stores
 * the context, application and support fragment manager, and only then calls the initView2 hook,
 * so subclasses can use those fields inside it. Messages sent to handler reach the onMessage2 hook
 * on the thread that created the activity. getResources resets the configuration to defaults on
 * every call. exitApp implements press-twice-to-exit, which clears a voice cache folder before
 * killing the process.
 */
package com.zalritix.videoplus.client.screenmoving.base;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.common.AppConstants;
import com.zalritix.videoplus.client.screenmoving.utils.CommonUtil;

import java.io.File;

/**
 * Activity基类，提供消息分发、页面跳转、再按一次退出等常用功能。
 *
 */
@SuppressLint("NewApi")
public class ViewPlusActivity extends FragmentActivity {
    public final String TAG = ViewPlusActivity.class.getSimpleName();
    public Context context;
    public Application application;
    public FragmentManager supportFragmentManager;

    @SuppressLint("NewApi")
    @Override
    public  Resources getResources() {
        // Each call overwrites the resource configuration with Configuration defaults, so values
        // such as font scale are reset before the resources are returned.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult()------start");
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult()------end");
    }

    public void onMessage2(Message msg) {
    }

    protected void initView2() {
    }

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            Log.d(TAG, "handleMessage() start");
            Log.d(TAG, "_onMessage() start");
            onMessage2(msg);
            Log.d(TAG, "_onMessage() end");
            Log.d(TAG, "handleMessage() end");
        }
    };


    /**
     * Uses the context field, which stays null until onCreate runs, so this must not be called
     * earlier.
     */
    public final void openActivity(Class clazz) {
        Intent intent = new Intent(context, clazz);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate(bundle) start");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        application = getApplication();
        context = this;
        supportFragmentManager = getSupportFragmentManager();
        initView2();
        Log.d(TAG, "onCreate(bundle) end");
    }

    private long lastBackPressTime = 0;

    @Override
    public void onBackPressed() {
        finish();
    }

    public final void exitApp() {
        // The first press, or one more than 2000 ms after the previous one, only shows the toast
        // and records the time. For example, presses at 0 ms and 1500 ms exit, while presses at 0
        // ms and 2500 ms show the toast again.
        if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
            Toast.makeText(context, R.string.toast_exit_app_press_more, Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            // 删除缓存的语音文件
            String dirVoice = AppConstants.externalStorageDir + "/Zalritix/voice/";
            CommonUtil.deleteRecursive(new File(dirVoice));
            finish();
            Log.i("shenlong","android.os.Process.myPid()="+android.os.Process.myPid());
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
