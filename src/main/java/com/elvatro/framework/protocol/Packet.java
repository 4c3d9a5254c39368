/*
 * Builds and checks protocol messages through one shared Frame header. encode fills the header and
 * serializes it with DataStream; validate decodes bytes into that same header and accepts them
 * only if the fixed constants match.
 */
package com.elvatro.framework.protocol;

import com.elvatro.framework.buffer.ByteStream;
import com.elvatro.framework.buffer.DataStream;

public class Packet
{
    private static final String TAG = Packet.class.getSimpleName();
    public String sessionId = null; // 会话ID
    public int kind = -1; // 包类型
    public Frame header = new Frame(); // 协议头
    
    public Packet()
    {
    }
    
    public final boolean validate(byte[] buffer)
    {
        boolean kSuccess = false;
        
        if (header.decode(buffer))
        {
            // Only these constants are checked; flags, sender, receiver and payload are accepted
            // as decoded and can be read from header afterwards.
            if ((0xABCDEFFF == header.magic) // 魔术
                    && (1 == header.version) // 版本
                    && (0 == header.type) // 数据格式
                    && (0xFFFEDCBA == header.trailer) // 尾部标记
            )
            {
                kSuccess = true;
            }
        }
        
        return kSuccess;
    }
    
    public final byte[] encode(String sender, String receiver, byte[] payload)
    {
        // 组装协议头
        header.magic = 0xABCDEFFF;
        header.version = 0x01;
        header.type = 0x00;
        header.sender = sender;
        header.receiver = receiver;
        header.payload = payload;
        header.trailer = 0xFFFEDCBA;
        
        // 将各个字段写入数据流
        DataStream dstream = new DataStream();
        dstream.writeInt(header.magic);
        dstream.writeInt(header.version);
        dstream.writeInt(header.type);
        // encode does not set flags, so it keeps its current value: 0 from construction, or
        // whatever the last validate decoded.
        dstream.writeInt(header.flags);
        dstream.writeText(header.sender);
        dstream.writeText(header.receiver);
        if (null != header.payload)
        {
            dstream.writeBytes(header.payload);
        }
        else
        {
            // A bare length of 0 is the same encoding writeBytes produces for an empty array, and
            // it decodes as a null payload.
            dstream.writeInt(0);
        }
        dstream.writeInt(header.trailer);
        
        ByteStream stream = dstream.getStream();
        return (null != stream) ? stream.mBuffer : null;
    }
    
}
