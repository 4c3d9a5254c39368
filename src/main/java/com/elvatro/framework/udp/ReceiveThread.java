/*
 * Runs a background loop that binds a UDP port, blocks for each incoming datagram and hands it to
 * a PacketCallback. startReceiving both binds the socket and starts the thread, so it can run only
 * once per instance, as Thread.start allows. The loop ends when running is cleared or when an
 * exception escapes it, such as an interrupt during the sleep.
 */
package com.elvatro.framework.udp;

import android.util.Log;

import java.net.DatagramPacket;

public class ReceiveThread extends Thread
{

	public static final String TAG = ReceiveThread.class.getSimpleName();

	/**
	 * Checked only between receives, so clearing it does not wake a receive already blocked on the
	 * socket.
	 */
	public boolean running = false;
	private long interval = 0; // 线程的运行间隔, 单位毫秒
	public UdpSocket socket = null;
	private PacketCallback callback = null;

	/**
	 * 构造函数
	 * 
	 */
	public ReceiveThread()
	{
		socket = new UdpSocket();
	}

	/**
	 * 开始运行收发数据包线程
	 * 
	 * @return
	 *         <li>成功: <code>true</code></li>
	 *         <li>失败: <code>false</code></li>
	 */
	public final boolean startReceiving(int port, PacketCallback callback)
	{
		boolean kSuccess = false;

		Log.d(TAG, "startThread() start");
		try
		{
			running = true;
			interval = 2;
			// A failed bind clears running, so the started thread ends without receiving.
			kSuccess = socket.createOnPort(port);
			running = kSuccess;
			this.callback = callback;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			running = false;
			kSuccess = false;
		}

		// 状态设置完成后再启动线程, 以免线程看到未初始化的状态而立即退出
		super.start();

		Log.d(TAG, "startThread() end");

		return kSuccess;
	}

	/**
	 * 线程运行接口
	 */
	@Override
	public void run()
	{
		Log.d(TAG, "run() start");
		try
		{
			while (running)
			{
				// 接收数据包
				DatagramPacket pkt = socket.receive();
				if (null != pkt)
				{
					// 调用回调函数进行处理
					if (null != callback)
					{
						try
						{
							// Callback exceptions are caught here so that one bad packet does not
							// end the loop.
							callback.onPacket(pkt);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					else
					{
						Log.e(TAG, "run(): mCallback is null!");
					}
				}
				else
				{
					Log.e(TAG, "run(): data is null!");
				}

				// 判断线程运行间隔条件
				if (0 < interval)
				{
					// Pauses for the 2 ms interval set by startReceiving before the next receive.
					sleep(interval);
				}
			}
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
			running = false;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			running = false;
		}
		Log.d(TAG, "run() end");

	}

	public interface PacketCallback
	{
		public void onPacket(DatagramPacket pkt);
	}
}
