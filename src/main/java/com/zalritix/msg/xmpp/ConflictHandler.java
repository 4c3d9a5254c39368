package com.zalritix.msg.xmpp;

/**
 * 用户冲突（同一账号在别处登录）事件处理。
 */
public interface ConflictHandler {
    boolean onConflict();
}
