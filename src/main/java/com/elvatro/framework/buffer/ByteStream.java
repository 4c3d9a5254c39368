/*
 * Keeps a byte queue in a single array: writes append at the end and reads remove from the front.
 * Each operation allocates a fresh array and copies into it, so an array passed in or handed out
 * is never changed in place. DataStream drives it, writing length-prefixed fields and reading them
 * back in the same order.
 */
package com.elvatro.framework.buffer;

import android.util.Log;

public class ByteStream
{
    protected static final String tag = ByteStream.class.getSimpleName();
    
    /**
     * Null means empty; read sets it back to null when the last byte is taken, and it is public so
     * callers can load received bytes directly.
     */
    public byte[] mBuffer = null;
    
    /**
     * 在该流后追加字节数据
     */
    public final int write(byte[] data)
    {
        // Returns the total length held after appending, not the count added, or 0 when data is
        // null or empty; appending 4 bytes to 6 returns 10.
        int kSuccess = 0;
        
        if ((null != data) && (0 < data.length))
        {
            if (null != mBuffer)
            {
                byte[] oldBuffer = mBuffer;
                kSuccess = oldBuffer.length + data.length;
                // 分配缓冲区
                mBuffer = new byte[kSuccess];
                
                // 将旧缓冲区中的数据拷贝到新缓冲区中
                System.arraycopy(oldBuffer, 0, mBuffer, 0, oldBuffer.length);
                
                // 将新缓冲区中的数据拷贝到新缓冲区中
                System.arraycopy(data, 0, mBuffer, oldBuffer.length, data.length);
            }
            else
            {
                kSuccess = data.length;
                mBuffer = new byte[kSuccess];
                
                // 将新缓冲取中的数据拷贝到新缓冲区中
                System.arraycopy(data, 0, mBuffer, 0, kSuccess);
            }
        }
        else
        {
            Log.w(tag, "write(): parameter data is null.");
        }
        
        return kSuccess;
    }
    
    /**
     * 从该流中读取指定数量的字节数据
     */
    public final byte[] read(int num)
    {
        byte buffer[] = null;
        
        // Succeeds only when 0 < num <= held length; otherwise nothing is consumed and null is
        // returned, so a read of 0 also yields null.
        if ((0 < num) && (null != mBuffer) && (mBuffer.length >= num))
        {
            // 保存原来的字节缓冲区
            byte[] tmpBuffer = mBuffer;
            
            // 读取指定数量的字节数据到输出缓冲区中
            buffer = new byte[num];
            System.arraycopy(tmpBuffer, 0, buffer, 0, num);
            
            if (num == mBuffer.length)
            {
                mBuffer = null;
            }
            else
            {
                // 分配新的字节缓冲区，用于保存剩余的字节数据
                mBuffer = new byte[tmpBuffer.length - num];
                
                System.arraycopy(tmpBuffer, num, mBuffer, 0, tmpBuffer.length - num);
            }
        }
        else
        {
            if (null == mBuffer)
            {
                Log.w(tag, "read(): mBuffer is null.");
            }
            else if (mBuffer.length < num)
            {
                Log.w(tag, "read(): mBuffer.length is smaller then size.");
            }
            
            if (0 >= num)
            {
                Log.w(tag, "read(): size is smaller then 0.");
            }
        }
        
        return buffer;
    }
}
