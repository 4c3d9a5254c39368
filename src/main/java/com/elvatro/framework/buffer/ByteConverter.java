/*
 * Converts between an int and its four-byte big-endian form, which is ByteBuffer's default order;
 * DataStream uses these two methods for every integer and length field it writes or reads.
 */
package com.elvatro.framework.buffer;

import android.util.Log;

import java.nio.BufferOverflowException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ReadOnlyBufferException;

public final class ByteConverter
{
    protected static final String TAG = ByteConverter.class.getSimpleName();
    
    public static byte[] intToBytes(int value)
    {
        byte[] buffer = new byte[4];
        
        // The int view shares the buffer's bytes and leaves its position at 0, so the later get
        // copies all four bytes from the start; for example 0x01020304 yields {1, 2, 3, 4}.
        try
        {
            // 品略分配字节缓冲区: 4字节
            ByteBuffer bb = ByteBuffer.allocate(4);
            
            // 写入整型值
            bb.asIntBuffer().put(value);
            
            // 读取数据到输出缓冲区中
            bb.get(buffer);
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
            throw e;
        }
        catch (BufferOverflowException e)
        {
            e.printStackTrace();
            throw e;
        }
        catch (ReadOnlyBufferException e)
        {
            e.printStackTrace();
            throw e;
        }
        catch (BufferUnderflowException e)
        {
            e.printStackTrace();
            throw e;
        }
        
        return buffer;
    }
    
    /**
     * Reads only the first four bytes as a big-endian int and ignores any after them; an array
     * shorter than four bytes throws BufferUnderflowException, which is logged and rethrown.
     */
    public static int bytesToInt(byte[] data)
    {
        ByteBuffer bb = ByteBuffer.wrap(data);
        
        if (null != bb)
        {
            try
            {
                return bb.asIntBuffer().get();
            }
            catch (BufferUnderflowException e)
            {
                e.printStackTrace();
                throw e;
            }
        }
        else
        {
            Log.e(TAG, "bytesToInt(): parameter data is null.");
            throw new IllegalArgumentException("parameter data is null.");
        }
    }
}
