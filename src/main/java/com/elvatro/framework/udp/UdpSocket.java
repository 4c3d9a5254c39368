/*
 * Wraps one DatagramSocket: create or createOnPort opens it, send and receive use it, and close
 * releases it. Failures are reported as false or null rather than thrown. The socket field stays
 * null until a create succeeds and again after close, and send and receive check it before use.
 */
package com.elvatro.framework.udp;

import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;

public class UdpSocket
{
	private static final String TAG = UdpSocket.class.getSimpleName();
	
	private DatagramSocket socket = null;
	
	public UdpSocket()
	{
		Log.d(TAG, "UdpSocket() start");
		Log.d(TAG, "UdpSocket() end");
	}
	
	/**
	 * 创建UDP包收发类
	 * 
	 * @return 
	 * <li>成功: <code>true</code>
	 * <li>失败: <code>false</code>
	 */
	public final boolean create()
	{
		boolean kSuccess = false;
		Log.d(TAG, "create() start");
		
		try
		{
			// 创建DatagramSocket对象
			socket = new DatagramSocket();
			kSuccess = true;
		}
		catch (SocketException e)
		{
			e.printStackTrace();
			socket = null;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			socket = null;
		}

		Log.d(TAG, "create() end");
		
		return kSuccess;
	}
	
	/**
	 * 创建UDP包收发类
	 * 
	 * @param port 端口号
	 * 
	 * @return 
	 * <li>成功: <code>true</code>
	 * <li>失败: <code>false</code>
	 */
	public final boolean createOnPort(int port)
	{
		boolean kSuccess = false;
		Log.d(TAG, "create() start");
		
		try
		{
			// 创建DatagramSocket对象
			socket = new DatagramSocket(port);
			kSuccess = true;
		}
		catch (SocketException e)
		{
			Log.d(TAG, "create():" + e.getMessage());
			socket = null;
		}
		catch (Exception e)
		{
			Log.d(TAG, "create():" + e.getMessage());
			socket = null;
		}

		Log.d(TAG, "create() end");
		
		return kSuccess;
	}
	
	/**
	 * 发送数据报
	 * 
	 * @param pkt 数据报
	 * 
	 * @return 
	 * <li>成功: <code>true</code>
	 * <li>失败: <code>false</code>
	 */
	public synchronized final boolean send(DatagramPacket pkt)
	{
		// send is synchronized but receive is not, so concurrent sends are serialized while a
		// blocked receive can still run alongside them.
		boolean kSuccess = false;
		
		if (null != socket)
		{
			try
			{
				// 发送数据包
				socket.send(pkt);
				kSuccess = true;
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			Log.e(TAG, "send(): socket is null");
		}

		return kSuccess;
	}
	
	/**
	 * 关闭数据报
	 */
	public final void close()
	{
		Log.d(TAG, "close() start");
		try
		{
			if (null != socket)
			{
				if (!socket.isClosed())
				{
					// 关闭数据报
					socket.close();
					socket = null;
				}
				else
				{
					Log.w(TAG, "close(): socket is closed.");
				}
			}
			else
			{
				Log.e(TAG, "close(): socket is null.");
			}
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		// Cleared on every path, so later sends and receives report failure until a create method
		// opens a new socket.
		socket = null;
		
		Log.d(TAG, "close() end");
	}
	
	/**
	 * 接收数据报
	 * 
	 * @return 返回接收到的数据报
	 */
	public final DatagramPacket receive()
	{
		DatagramPacket pkt = null;
		// Each call gets a fresh 4096-byte buffer, so every returned packet keeps its own bytes;
		// DatagramSocket truncates a longer datagram to this size.
		byte[] buffer = new byte[4096];
		pkt = new DatagramPacket(buffer, buffer.length);

		if ((null != socket) && (!socket.isClosed()))
		{
			try
			{
				// 接收数据包
				socket.receive(pkt);
			}
			catch (IOException e)
			{
				Log.d(TAG, "receive():" + e.getMessage());
				// Any receive error, including close being called from another thread, yields null
				// instead of an exception.
				pkt = null;
			}
			catch (Exception e)
			{
				Log.d(TAG, "receive():" + e.getMessage());
				pkt = null;
			}
		}
		else
		{
			Log.e(TAG, "receive(): socket is null");
			pkt = null;
		}

		return pkt;
	}
}
