/*
 * Shows the login screen: initView2 loads the activity_login layout and adds a LoginFragment to
 * its content area with AppConstants.loginActivityName set to true in its arguments, and Back
 * closes the activity in either login state.
 */
package com.zalritix.videoplus.client.screenmoving.window;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.RelativeLayout;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.base.ViewPlusActivity;
import com.zalritix.videoplus.client.screenmoving.common.AppConstants;
import com.zalritix.videoplus.client.screenmoving.fragments.LoginFragment;
import com.zalritix.videoplus.client.screenmoving.storage.Prefs;

/**
 * 用户登录Activity
 */
public class LoginActivity extends ViewPlusActivity {

    private final String TAG = LoginActivity.class.getSimpleName();

    private RelativeLayout contentLayout;

    @Override
    protected final void initView2() {
        super.initView2();
        setContentView(R.layout.activity_login);
        contentLayout = (RelativeLayout) findViewById(R.id.activity_login_relativelayout_content);

        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        // 用户登录Fragment
        LoginFragment loginFragment = new LoginFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(AppConstants.loginActivityName, true);
        loginFragment.setArguments(bundle);
        // Not added to the back stack, and onBackPressed below does not call super, so Back never
        // pops this fragment.
        fragmentTransaction.add(R.id.activity_login_relativelayout_content, loginFragment);
        fragmentTransaction.commit();

    }

    @Override
    public void onBackPressed() {
        // Reads the "isLogin" preference, false when missing; both outcomes finish this activity.
        boolean isLogin = Prefs.getBoolean("isLogin",
                false);
        if (isLogin) {// 登录状态下返回，可正常返回
            finish();
        } else {
            finish();
        }
    }
}
