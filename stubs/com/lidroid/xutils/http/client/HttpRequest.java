// Small replacement of xUtils' HttpRequest for this app: an HTTP method and URL to request.
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        /**
         * Only GET exists here, while the xUtils enum also has POST, PUT, DELETE and other
         * methods.
         */
        GET
    }

    private final HttpMethod method;
    private final String url;

    public HttpRequest(HttpMethod method, String url) {
        this.method = method;
        this.url = url;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }
}
