// Small replacement of xUtils' HttpException for this app: a failed request, with the HTTP status
// in field a (0 when the request failed before a status came back).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public int a;

    public HttpException(int exceptionCode, String detailMessage) {
        super(detailMessage);
        a = exceptionCode;
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
