/*
 * Runs the guide flow in one container view. GuiderFragment is added first, and showChoiceFavorite
 * replaces it with ChoiceFavoriteFragment. That swap happens when some caller invokes
 * showChoiceFavorite, or when an already running instance gets a new intent whose "name" extra is
 * positive. Back calls exitApp instead of just closing this screen.
 */
package com.zalritix.videoplus.client.screenmoving.window;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RelativeLayout;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.base.ViewPlusActivity;
import com.zalritix.videoplus.client.screenmoving.fragments.ChoiceFavoriteFragment;
import com.zalritix.videoplus.client.screenmoving.fragments.GuiderFragment;

public class GuiderActivity extends ViewPlusActivity {

    private final String TAG = GuiderActivity.class.getSimpleName();

    private RelativeLayout contentLayout;


    @Override
    protected final void initView2() {
        super.initView2();
        setContentView(R.layout.activity_guider);
        contentLayout = (RelativeLayout) findViewById(R.id.activity_guider_relativelayout_content);

        FragmentManager manager = supportFragmentManager;
        FragmentTransaction transaction = manager.beginTransaction();
        GuiderFragment first = new GuiderFragment();
        // Uses add, so the first fragment sits in the container until showChoiceFavorite replaces
        // it.
        transaction.add(R.id.activity_guider_relativelayout_content, first);
        transaction.commit();


    }

    public final void showChoiceFavorite( )  {
        FragmentManager manager = supportFragmentManager;
        FragmentTransaction transaction = manager.beginTransaction();
        ChoiceFavoriteFragment choiceFavoriteFragment = new ChoiceFavoriteFragment();
        transaction.replace(R.id.activity_guider_relativelayout_content, choiceFavoriteFragment);
        // Allows the swap after the state has been saved, for example from onNewIntent while the
        // activity is stopped; the change may then not survive a state restore.
        transaction.commitAllowingStateLoss();
    }

//返回键
    @Override
    public void onBackPressed() {
        exitApp();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The default of -1 means a missing extra, like a value of 0, leaves the current fragment
        // in place.
        int isReloadHome = intent.getIntExtra("name", -1);

        if (isReloadHome > 0) {
            showChoiceFavorite();
        }
    }
}
