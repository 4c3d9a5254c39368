/*
 * Breaks a URI into public raw and decoded fields. The query is additionally split into name/value
 * pairs with QueryParser. normalizePath is a standalone helper that collapses leading slashes.
 */
package com.lidroid.xutils.http.client.uri;

import android.text.TextUtils;

import com.lidroid.xutils.util.LogUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import org.apache.http.NameValuePair;

public final class ParsedUri {
    public String scheme;
    public String rawSchemeSpecificPart;
    public String rawAuthority;
    public String userInfo;
    public String rawUserInfo;
    public String host;
    public int port;
    public String path;
    public String rawPath;
    public String rawQuery;
    public List<NameValuePair> queryParams;
    public String fragment;
    public String rawFragment;

    public ParsedUri() {
        // -1 matches java.net.URI's value for "no port". The string constructor does not set it,
        // so after a syntax error port stays 0 and every other field stays null.
        port = -1;
    }

    /**
     * Parses the given string; a URISyntaxException is logged and leaves the fields unset.
     */
    public ParsedUri(String uriStr) {
        URI uri = null;
        try {
            uri = new URI(uriStr);
            parse(uri);
        } catch (URISyntaxException e) {
            LogUtils.e(e.getMessage(), e);
        }
    }

    public ParsedUri(URI uri) {
        parse(uri);
    }

    /**
     * Keeps at most one leading slash. For "///a/b", n becomes 3 and substring(2) gives "/a/b".
     * "/a" and "a" are returned unchanged, "" stays "", and "///" becomes "/".
     */
    public static String normalizePath(String path) {
        if(path == null)
            return null;
        int n = 0;
        for( ; n < path.length(); n++)
            if(path.charAt(n) != '/')
                break;
        return (n <= 1) ? path : path.substring(n - 1);
    }

    private void parse(URI uri) {
        this.scheme = uri.getScheme();
        this.rawSchemeSpecificPart = uri.getRawSchemeSpecificPart();
        this.rawAuthority = uri.getRawAuthority();
        this.host = uri.getHost();
        this.port = uri.getPort();

        this.rawUserInfo = uri.getRawUserInfo();
        this.userInfo = uri.getUserInfo();

        this.rawPath = uri.getRawPath();
        this.path = uri.getPath();

        this.rawQuery = uri.getRawQuery();
        String queryString = uri.getRawQuery();
        // The raw, still-encoded query is what gets split; queryParams is null rather than empty
        // when there is no query.
        this.queryParams = TextUtils.isEmpty(queryString) ? null : QueryParser.parse(queryString);

        this.rawFragment = uri.getRawFragment();
        this.fragment = uri.getFragment();
    }
}
