package com.zalritix.msg.xmpp;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 消息：类型、发送者、接收者、主题、内容和扩展属性（如msgId）。
 */
public class Message {
    private int type;
    private ComNode from;
    private ComNode[] to;
    private String subject;
    private String body;
    private final Map<String, Object> extensions = new HashMap<String, Object>();

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ComNode getFrom() {
        return from;
    }

    public void setFrom(ComNode from) {
        this.from = from;
    }

    public ComNode[] getTo() {
        return to;
    }

    public void setTo(ComNode[] to) {
        this.to = to;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public Map<String, Object> getExtensions() {
        return extensions;
    }

    @Override
    public String toString() {
        return "Message{type=" + type + ", from=" + from + ", to=" + Arrays.toString(to) + ", subject=" + subject
                + ", body=" + body + ", extensions=" + extensions + "}";
    }
}
