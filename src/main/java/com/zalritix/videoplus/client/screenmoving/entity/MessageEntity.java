package com.zalritix.videoplus.client.screenmoving.entity;

import java.io.Serializable;

/**
 * 聊天消息
 */
public class MessageEntity implements Serializable {
    public String nickName;
    public String avatarUrl;
    public String content;
    public String videoUrl;// 语音地址
    public String seconds;// 语音秒数
    public boolean isMaster;// 自己发的
    public String userId;
    public String fromPhone;
    public boolean isSystem;
    public String text;// 系统消息文字

    /**
     * Every field is public and filled by callers, starting as null or false.
     */
    public MessageEntity() {
    }
}
