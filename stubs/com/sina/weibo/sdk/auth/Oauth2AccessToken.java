// Stand-in for the Weibo SDK's Oauth2AccessToken: the token a sign-in gives (Bundle key
// access_token).
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken {
    private final String token;

    private Oauth2AccessToken(String token) {
        this.token = token;
    }

    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        return new Oauth2AccessToken(values.getString("access_token", ""));
    }

    public String getToken() {
        return token;
    }
}
