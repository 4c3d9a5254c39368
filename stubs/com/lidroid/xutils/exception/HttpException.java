// Small replacement of xUtils' HttpException for this app: a failed request, with the HTTP status
// in exceptionCode (0 when the request failed before a status came back).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public int exceptionCode;

    public HttpException(int exceptionCode, String detailMessage) {
        super(detailMessage);
        this.exceptionCode = exceptionCode;
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
