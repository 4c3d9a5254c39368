package com.zalritix.videoplus.client.screenmoving.receiver;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

/**
 * 内容变化监听：被监听的内容（如短信）变化时，把变化的Uri发给handler
 */
public class ContentChangeObserver extends ContentObserver {
    private final Handler handler;

    public ContentChangeObserver(Context context, Handler handler) {
        // The same handler runs onChange, through super, and receives the message.
        super(handler);
        this.handler = handler;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        // what stays 0, so the receiver tells the change only by obj, the changed Uri.
        Message msg = handler.obtainMessage();
        msg.obj = uri;
        handler.sendMessage(msg);
    }
}
