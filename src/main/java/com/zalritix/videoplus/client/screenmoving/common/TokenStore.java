package com.zalritix.videoplus.client.screenmoving.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo access token between shares.
 */
public final class TokenStore {
    private static final String PREFS_NAME = "weibo_token";
    private static final String KEY_TOKEN = "access_token";

    /** The saved token, or null when none has been saved. */
    public static Oauth2AccessToken getToken(Context context) {
        String token = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_TOKEN, "");
        // An empty string, the default for a missing key, also counts as no token saved.
        if (token.length() == 0) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TOKEN, token);
        return Oauth2AccessToken.parseAccessToken(bundle);
    }

    public static void saveToken(Context context, Oauth2AccessToken token) {
        // A null token leaves any saved token in place.
        if (token == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        // Only the token string is stored, so a token read back holds nothing but that string.
        editor.putString(KEY_TOKEN, token.getToken());
        editor.commit();
    }
}
