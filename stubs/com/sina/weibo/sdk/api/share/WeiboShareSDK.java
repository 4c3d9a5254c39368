// Stand-in for the Weibo SDK (share and sign-in), no network: it plays the Weibo client, so it
// counts as installed and supporting the share API (not payment). A share request is recorded in
// sent (test hook). Sent without a token, it first signs the user in: the listener's onComplete
// gets a new access token (Bundle access_token), as after the Weibo sign-in page.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class WeiboShareSDK {

    /** Test hook: the share requests sent, oldest first. */
    public static final List<SendMultiMessageToWeiboRequest> sent =
            Collections.synchronizedList(new ArrayList<SendMultiMessageToWeiboRequest>());

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return true;
            }

            @Override
            public boolean isSupportWeiboPay() {
                return false;
            }

            @Override
            public boolean isWeiboAppInstalled() {
                // This is always true here, unlike the Weibo SDK, which checks whether the Weibo
                // client is on the device.
                return true;
            }

            @Override
            public boolean isWeiboAppSupportAPI() {
                return true;
            }

            @Override
            public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request, AuthInfo authInfo,
                    String token, WeiboAuthListener listener) {
                if (token == null || token.isEmpty()) {
                    Bundle values = new Bundle();
                    values.putString("access_token", UUID.randomUUID().toString());
                    listener.onComplete(values);
                }
                sent.add(request);
                return true;
            }
        };
    }
}
