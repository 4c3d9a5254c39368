/*
 * Serializes ints, byte arrays and strings onto a ByteStream and reads them back in the same
 * order. Each int is four big-endian bytes from ByteConverter, and a byte array or string is a
 * four-byte length followed by its bytes. Frame and Packet build their wire layout with it, so the
 * write order in one must match the read order in the other.
 */
package com.elvatro.framework.buffer;

import android.util.Log;

import java.nio.BufferOverflowException;
import java.nio.BufferUnderflowException;
import java.nio.ReadOnlyBufferException;

public class DataStream
{
    protected static final String tag = DataStream.class.getSimpleName();
    
    protected ByteStream mStream = null;
    
    public DataStream()
    {
        mStream = new ByteStream();
    }
    
    public DataStream(byte[] buffer)
    {
        // With a null buffer mStream stays null until setStream supplies one; a non-null array
        // becomes the stream's content as is.
        if (null != buffer)
        {
            mStream = new ByteStream();
            mStream.mBuffer = buffer;
        }
    }
    
    public final ByteStream getStream()
    {
        return mStream;
    }
    
    public final void setStream(ByteStream stream)
    {
        mStream = stream;
    }
    
    public final boolean writeInt(int value)
    {
        boolean kSuccess = false;
        
        try
        {
            byte[] data = ByteConverter.intToBytes(value);
            // ByteStream.write returns the new total length, which is at least 4 whenever the four
            // bytes were appended.
            if (mStream.write(data) >= 4)
            {
                kSuccess = true;
            }
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch (BufferOverflowException e)
        {
            e.printStackTrace();
        }
        catch (ReadOnlyBufferException e)
        {
            e.printStackTrace();
        }
        catch (BufferUnderflowException e)
        {
            e.printStackTrace();
        }
        
        return kSuccess;
    }
    
    public final boolean writeText(String value)
    {
        boolean kSuccess = false;
        
        if ((null != value) && (0 < value.length()))
        {
            // getBytes() with no argument uses the platform default charset, as does the String
            // constructor in readText.
            kSuccess = writeBytes(value.getBytes());
        }
        else
        {
            Log.e(tag, "writeString(): parameter data is null.");
            // A null or empty string is stored as a length of 0 with no bytes, so it reads back as
            // null, not as an empty string.
            kSuccess = writeBytes(null);
        }
        
        return kSuccess;
    }
    
    public final boolean writeBytes(byte[] data)
    {
        boolean kSuccess = false;
        
        if ((null != data) && (0 < data.length))
        {
            if (writeInt(data.length))
            {
                if (mStream.write(data) >= data.length)
                {
                    kSuccess = true;
                }
            }
        }
        else
        {
            // An empty or null array is stored as just the length 0; the following write appends
            // nothing.
            if (writeInt(0))
            {
                mStream.write(data);
                kSuccess = true;
            }
        }
        
        return kSuccess;
    }
    
    public final int readInt()
    {
        int value = 0;
        byte[] data = mStream.read(4);
        
        if (null != data)
        {
            try
            {
                value = ByteConverter.bytesToInt(data);
            }
            catch (BufferUnderflowException e)
            {
                e.printStackTrace();
                throw e;
            }
            catch (IllegalArgumentException e)
            {
                e.printStackTrace();
                throw new BufferUnderflowException();
            }
        }
        else
        {
            Log.e(tag, "readInt(): data is null.");
            // Fewer than four remaining bytes consume nothing and surface as
            // BufferUnderflowException, which Frame.decode treats as a failed parse.
            throw new BufferUnderflowException();
        }
        
        return value;
    }
    
    public final byte[] readBytes()
    {
        byte [] data = null;
        
        // The length prefix is consumed first; if it is 0, negative or larger than what remains,
        // read returns null and leaves the remaining bytes in place.
        try
        {
            // 先读取长度
            int size = this.readInt();
            
            // 读取指定对象实例
            data = mStream.read(size);
        }
        catch (BufferUnderflowException e)
        {
            e.printStackTrace();
            throw e;
        }
        
        return data;
    }
    
    public final String readText()
    {
        String text = null;
        
        try
        {
            byte[] data = this.readBytes();
            if (null != data)
            {
                text = new String(data);
            }
        }
        catch (BufferUnderflowException e)
        {
            e.printStackTrace();
            throw e;
        }
        
        return text;
    }
}
