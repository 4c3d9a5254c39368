/*
 * Holds one message's header fields and payload, and fills them from received bytes. decode reads
 * four ints, the sender and receiver strings, a length-prefixed payload and a trailing int in a
 * fixed order, the same order Packet.encode writes them.
 */
package com.elvatro.framework.protocol;

import com.elvatro.framework.buffer.ByteStream;
import com.elvatro.framework.buffer.DataStream;

import java.nio.BufferUnderflowException;

public class Frame
{
    private static final String TAG = Frame.class.getSimpleName();
    int magic = 0; // 魔术
    int version = 0; // 版本
    int type = 0; // 数据格式
    int flags = 0; // 标记
    public String sender = null; // 发送者
    String receiver = null; // 接收者
    int trailer = 0; // 尾部标记
    public byte[] payload = null; // 数据
    
    public Frame()
    {
        super();
        // These defaults equal the constants that Packet.validate checks and Packet.encode writes.
        magic = 0xABCDEFFF;
        version = 0x01;
        type = 0x00;
        flags = 0x00;
        payload = null;
        trailer = 0xFFFEDCBA;
    }
    
    /**
     * Returns false if the data, including null data, runs out before the trailer; fields read
     * before that point keep their new values. An empty sender, receiver or payload decodes as
     * null.
     */
    public final boolean decode(byte[] data)
    {
        boolean kSuccess = true;
        
        try
        {
            // 创建数据流
            ByteStream stream = new ByteStream();
            DataStream dstream = new DataStream();
            stream.mBuffer = data;
            dstream.setStream(stream);
            
            // 解码各个字段(将收到的数据转换成数据流)
            magic = dstream.readInt();
            version = dstream.readInt();
            type = dstream.readInt();
            flags = dstream.readInt();
            sender = dstream.readText();
            receiver = dstream.readText();
            payload = dstream.readBytes();
            trailer = dstream.readInt();
        }
        catch (BufferUnderflowException e)
        {
            e.printStackTrace();
            kSuccess = false;
        }
        
        return kSuccess;
    }
}
