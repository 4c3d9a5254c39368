/*
 * Inflates the activity_ykq layout and adds a YkqConnectedSuccessFragment to its content
 * container; the paired log lines mark steps with no work in them.
 */
package com.zalritix.videoplus.client.screenmoving.window;

import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.base.ViewPlusActivity;
import com.zalritix.videoplus.client.screenmoving.entity.Devices;
import com.zalritix.videoplus.client.screenmoving.fragments.YkqConnectedSuccessFragment;

import java.util.ArrayList;
import java.util.List;

public class YkqActivity extends ViewPlusActivity {
    
    private static final String TAG45 = YkqActivity.class.getSimpleName();
    /**
     * Starts empty and is not filled or read anywhere in this class.
     */
    private List<Devices> devices = new ArrayList<Devices>();//所有的设备列表

    @Override
    protected void initView2() {
        super.initView2();
        Log.d(TAG45, "initView() start");
        setContentView(R.layout.activity_ykq);

        Log.d(TAG45, "findViewById() start");
        Log.d(TAG45, "findViewById() end");

        Log.d(TAG45, "setListener() start");
        Log.d(TAG45, "setListener() end");
        Log.d(TAG45, "initView() end");
        Log.d(TAG45, "initFragments() start");
                // The fragment is added without checking the container, unlike a replace.
                FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.activity_ykq_content, new YkqConnectedSuccessFragment());
        // commitAllowingStateLoss lets the add go through even after the activity's state has been
        // saved; if the activity is then restored from that state, the add is not kept.
        fragmentTransaction.commitAllowingStateLoss();
        Log.d(TAG45, "initFragments() end");
	}
}
