/*
 * Shows the login screen with a LoginFragmentTry in the activity_login content area, and leaves
 * the whole app when Back is pressed.
 */
package com.zalritix.videoplus.client.screenmoving.window;

import android.support.v4.app.FragmentTransaction;
import android.widget.RelativeLayout;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.base.ViewPlusActivity;
import com.zalritix.videoplus.client.screenmoving.fragments.LoginFragmentTry;

public class LoginActivityWithChoice extends ViewPlusActivity {

    private final String TAG = LoginActivityWithChoice.class.getSimpleName();

    private RelativeLayout contentLayout;

    @Override
    protected final void initView2() {
        super.initView2();

        setContentView(R.layout.activity_login);
        contentLayout = (RelativeLayout) findViewById(R.id.activity_login_relativelayout_content);

        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        // 用户登录Fragment
        LoginFragmentTry loginFragment = new LoginFragmentTry();
        // Unlike LoginTryActivity, the fragment gets no arguments, so
        // AppConstants.loginActivityName is not set for it.
        fragmentTransaction.add(R.id.activity_login_relativelayout_content, loginFragment);
        fragmentTransaction.commit();

    }

    /**
     * Calls the inherited exitApp instead of finishing only this screen.
     */
    @Override
    public void onBackPressed() {
        //退出应用
        exitApp();
    }
}
