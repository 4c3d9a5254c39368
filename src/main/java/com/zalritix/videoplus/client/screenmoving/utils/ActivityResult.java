/*
 * Holds the request code, result code and returned Intent of one finished Activity call as a
 * single mutable value object.
 */
package com.zalritix.videoplus.client.screenmoving.utils;

import android.content.Intent;

/**
 * 封装一次Activity返回的结果
 */
public final class ActivityResult {
    public int requestCode;
    public int resultCode;
    public Intent data;

    public ActivityResult(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }
}
