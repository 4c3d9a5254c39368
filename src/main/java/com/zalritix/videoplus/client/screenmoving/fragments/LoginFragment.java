package com.zalritix.videoplus.client.screenmoving.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.api.MovingApi;
import com.zalritix.videoplus.client.screenmoving.cache.ScreenMovingCache;
import com.zalritix.videoplus.client.screenmoving.common.AppConstants;
import com.zalritix.videoplus.client.screenmoving.connect.XmppManager;
import com.zalritix.videoplus.client.screenmoving.entity.ServiceAddrs;
import com.zalritix.videoplus.client.screenmoving.entity.User;
import com.zalritix.videoplus.client.screenmoving.storage.Prefs;
import com.zalritix.videoplus.client.screenmoving.utils.ActivityResult;
import com.zalritix.videoplus.client.screenmoving.utils.MainThreadBus;
import com.zalritix.videoplus.client.screenmoving.utils.NetworkUtils;
import com.zalritix.videoplus.client.screenmoving.window.MainActivity;
import com.zalritix.videoplus.client.statistics.StatisticsUtils;
import com.zalritix.videoplus.client.statistics.jni.HttpStatisticsNative;

import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * User log-in with phone number and password. On success the user and its server addresses are
 * stored, the login is marked in Prefs, the XMPP session starts, and the app goes on: back to the
 * screen that asked for the log-in (argument AppConstants.loginActivityName) or to MainActivity.
 */
public class LoginFragment extends Fragment {

    private static final String TAG = LoginFragment.class.getSimpleName();

    protected EditText phoneEdit;
    protected EditText passwordEdit;
    protected Button loginButton;
    protected Button tryButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        phoneEdit = (EditText) view.findViewById(R.id.fragment_login_edittext_phone);
        passwordEdit = (EditText) view.findViewById(R.id.fragment_login_edittext_password);
        loginButton = (Button) view.findViewById(R.id.fragment_login_button_login);
        tryButton = (Button) view.findViewById(R.id.fragment_login_button_try);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        return view;
    }

    private void login() {
        String phoneNo = phoneEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(phoneNo) || TextUtils.isEmpty(password)) {
            Toast.makeText(getContext(), "请输入手机号和密码", Toast.LENGTH_SHORT).show();
            return;
        }
        loginButton.setEnabled(false);
        MovingApi.login2(getContext(), new MovingApi.ResultCallback2() {
            @Override
            public void onSuccess2(String result) {
                if (getActivity() == null) {
                    return;
                }
                try {
                    saveLogin(result);
                } catch (Exception e) {
                    Log.e(TAG, "login answer not understood: " + result, e);
                    loginButton.setEnabled(true);
                    Toast.makeText(getContext(), "登录失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                goOn();
            }

            @Override
            public void onFailure2(String result) {
                if (getActivity() == null) {
                    return;
                }
                loginButton.setEnabled(true);
                if (AppConstants.networkStatus.equals(result)) {
                    Toast.makeText(getContext(), R.string.no_network, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), result, Toast.LENGTH_SHORT).show();
                }
            }
        }, phoneNo, password);
    }

    // Stores what the app reads for the logged-in user: the User row and its ServiceAddrs rows
    // (ScreenMovingCache.getCurrUser, ApiUrls.resolveServiceBaseUrl), Prefs uid and isLogin.
    private void saveLogin(String result) throws Exception {
        JSONObject json = new JSONObject(result);
        JSONObject data = json.optJSONObject("data");
        User user = new User(data != null ? data : json);
        if (user.getUid() == 0) {
            throw new Exception("no uid");
        }
        String uid = String.valueOf(user.getUid());
        DataSupport.deleteAll(User.class, "uid = ?", uid);
        DataSupport.deleteAll(ServiceAddrs.class, "uid = ?", uid);
        user.save();
        if (user.getServiceAddrs() != null) {
            for (ServiceAddrs addrs : user.getServiceAddrs()) {
                addrs.save();
            }
        }
        ScreenMovingCache.getInstance().currentUser = user;
        Prefs.putString2("uid", uid);
        Prefs.putBoolean2("isLogin", true);

        XmppManager.getInstance().startXmpp();
        // the statistics carry the logged-in uid from now on (the log-out restarts them likewise)
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            HttpStatisticsNative.getInstance().stopHttpd();
            HttpStatisticsNative.getInstance().startHttpd(StatisticsUtils.buildInitData(getContext().getApplicationContext()));
        }
        // the screens that depend on the user reload, as after a log-out
        MainThreadBus.getInstance().post(new ActivityResult(AppConstants.resultCodeUserChange, AppConstants.requestCodeUserChange, null));
    }

    /**
     * Leaves the log-in: back to the screen that opened LoginActivity, or on to MainActivity.
     */
    protected void goOn() {
        Bundle args = getArguments();
        if (args == null || !args.getBoolean(AppConstants.loginActivityName, false)) {
            startActivity(new Intent(getContext(), MainActivity.class));
        }
        getActivity().finish();
    }
}
