// Small replacement of xUtils' QueryParser for this app (used by the project's copy of ParsedUri):
// splits a raw URI query "a=1&b=x%20y" into decoded name/value pairs.
package com.lidroid.xutils.http.client.uri;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class QueryParser {

    public static List<NameValuePair> parse(String query) {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        for (String part : query.split("&")) {
            if (part.length() == 0) {
                continue;
            }
            int eq = part.indexOf('=');
            String name = eq < 0 ? part : part.substring(0, eq);
            String value = eq < 0 ? null : decode(part.substring(eq + 1));
            pairs.add(new BasicNameValuePair(decode(name), value));
        }
        return pairs;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
