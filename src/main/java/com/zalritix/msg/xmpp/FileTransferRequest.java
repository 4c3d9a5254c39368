package com.zalritix.msg.xmpp;

import java.io.InputStream;

/**
 * 文件传输请求。
 */
public interface FileTransferRequest {
    void accept();

    InputStream getInputStream();

    void reject();
}
