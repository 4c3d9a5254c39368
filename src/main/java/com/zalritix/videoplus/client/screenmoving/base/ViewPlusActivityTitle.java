/*
 * Base activity whose onCreate hides the title bar, stores the context, application and support
 * fragment manager, and then calls the initView3 hook, so subclasses can build their views with
 * those fields set. Unlike ViewPlusActivity it leaves the status bar as it is, its handler only
 * logs incoming messages, and back simply finishes the activity.
 */
package com.zalritix.videoplus.client.screenmoving.base;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.Window;

/**
 * Activity基类，提供页面跳转等常用功能。
 *
 */
@SuppressLint("NewApi")
public class ViewPlusActivityTitle extends FragmentActivity {
    public final String TAG = ViewPlusActivityTitle.class.getSimpleName();
    public Context context;
    public Application application;
    public FragmentManager supportFragmentManager;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult()------start");
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult()------end");
    }


    protected void initView3() {
    }

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            Log.d(TAG, "handleMessage() start");
            Log.d(TAG, "_onMessage() start");
            Log.d(TAG, "_onMessage() end");
            Log.d(TAG, "handleMessage() end");
        }
    };

    private long lastBackPressTime = 0;

    /**
     * context is assigned in onCreate; calling this earlier fails on a null context.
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
        application = getApplication();
        context = this;
        supportFragmentManager = getSupportFragmentManager();
        initView3();
        Log.d(TAG, "onCreate(bundle) end");
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
