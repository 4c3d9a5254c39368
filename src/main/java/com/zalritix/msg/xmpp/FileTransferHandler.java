package com.zalritix.msg.xmpp;

/**
 * 文件传输事件处理。
 */
public interface FileTransferHandler {
    void onFileTransferRequest(FileTransferRequest request);

    void onFileTransferRejected();
}
