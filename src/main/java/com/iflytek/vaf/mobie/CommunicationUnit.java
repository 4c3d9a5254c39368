/*
 * Keeps a TCP connection to port 3081 on the given host and exchanges length-prefixed string
 * frames. A read thread reconnects when needed, reads frames and posts them to mMainHandle. A
 * write thread runs its own Looper, whose handler writes each frame queued by sendMsg. Listener
 * callbacks run on the Looper of the thread that built the object. A heartbeat "{cmd:test}" is
 * queued every 5 seconds; release stops both loops and the heartbeat and drops the listener.
 */
package com.iflytek.vaf.mobie;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;

/**
 * TCP通信单元 后台线程读数据，主刻读回调
 */
public class CommunicationUnit {
	private static final int MSGR_SEND = 1;
	private static final int MSGL_RECV = 2;
	private static final int MSGL_ERROR = 3;

	/**
	 * Created on the write thread after Looper.prepare, so it stays null for a short time after
	 * the constructor returns.
	 */
	private Handler mWriteHandle = null;

	interface ICommunicationUnitListener {
		void onMsgRecv(String msg);

		void onErr(String err);
	}
	
	
	ICommunicationUnitListener mListener=null;
	// 这几个变量的声明顺序会影响各自的初始化时序
	private Socket mScoket = new Socket();

	/**
	 * The no-argument Handler binds to the constructing thread's Looper, so the threads hand
	 * results back through this queue.
	 */
	private Handler mMainHandle = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSGL_RECV: {
				if(mListener!=null)mListener.onMsgRecv(msg.obj.toString());
				break;
			}
			case MSGL_ERROR: {
				if(mListener!=null)mListener.onErr("连接丢失");
				// Drops error messages queued behind this one, so a burst of failures reaches the
				// listener as one onErr.
				this.removeMessages(MSGL_ERROR);
				break;
			}
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};

	private boolean isExited = false;
	private Thread mSocketreadThread = new Thread(new Runnable() {
		public void run() {
			String ret = "";
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
			while (!isExited ) {
				// A socket that is unconnected or closed is rebuilt under the socketAddress lock,
				// then the loop sleeps and starts over.
				if (!mScoket.isConnected() || mScoket.isClosed()) {
					// 未连接时重建socket并重新连接
					synchronized (socketAddress) {
						try{
							if ((mScoket.isBound() && !mScoket.isConnected())) {
								mScoket.close();
								mScoket = new Socket();
								// Rebuilt sockets get a 15 s read timeout, so a quiet link makes
								// readOneData throw and is reported as lost.
								mScoket.setSoTimeout(15000);
							}
							else if (mScoket.isClosed()) {
								mScoket = new Socket();
								mScoket.setSoTimeout(15000);
							}
							if (!mScoket.isConnected())
								mScoket.connect(socketAddress, 4000);
						}
						catch (IOException e1) {
							e1.printStackTrace();
						}
					}
					try {
						// Each failed attempt costs up to 4 s of connect timeout plus this 1 s
						// pause, so a missing server is retried about every 5 s.
						Thread.sleep(1000);
					}
					catch (InterruptedException e) {
						e.printStackTrace();
					} 

					continue;
				}
				try {

					InputStream reader = mScoket.getInputStream();
					ret = readOneData(reader);
					// An empty result means end of stream or a zero-length frame; closing the
					// socket makes the next pass reconnect.
					if (ret.length() != 0) {
						Message msg = mMainHandle.obtainMessage(MSGL_RECV);
						msg.obj = ret;
						mMainHandle.sendMessage(msg);
					}
					else
					{
						mScoket.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
					mMainHandle.removeMessages(MSGL_ERROR);
					mMainHandle.sendEmptyMessage(MSGL_ERROR);
					try {
						mScoket.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
			if (mScoket != null) {
				try {
					mScoket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
				
		}
	});

	private Thread mSocketwriteThread = new Thread(new Runnable() {
		public void run() {
			try {
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
				Looper.prepare();
				mWriteHandle = new Handler() {
					public void handleMessage(Message msg) {
						Log.d("MobieCommunicationUnit", "========> mSocketwriteThread handleMessage" + Thread.currentThread().getId());
						try {
							// When the socket is down it reports the loss and discards the other
							// queued sends.
							if (!mScoket.isConnected() || mScoket.isClosed()) {
								mMainHandle.removeMessages(MSGL_ERROR);
								mMainHandle.sendEmptyMessage(MSGL_ERROR);
								mWriteHandle.removeMessages(MSGR_SEND);
							}

							OutputStream writer = mScoket.getOutputStream();

							String sendMsg = (String) msg.obj;
							// Frames are a 4-byte big-endian byte count, then the bytes in the
							// platform charset; "{cmd:test}" is sent as 00 00 00 0A plus 10 bytes.
							byte[] sByteArray = sendMsg.getBytes();
							writer.write(intToByteArray(sByteArray.length));
							writer.write(sByteArray);
							writer.flush();
						} catch (Exception e) {
							e.printStackTrace();
						}
						Log.d("MobieCommunicationUnit", "<======== mSocketwriteThread handleMessage");
					}
				};
				Looper.loop();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	});
	
	/**
	 * Big-endian: k starts at 24 and drops by 8 for each byte, so 300 becomes 00 00 01 2C.
	 */
	public static byte[] intToByteArray(int i) {
		byte[] result = new byte[4];
		for (int mask = 0xff, j = 0, k = 8 * (result.length - 1); j < result.length; ++j, k -= 8) {
			result[j] = (byte) ((i >>> k) & mask);
		}
		return result;
	}

	/**
	 * read may return fewer bytes than asked, so both the header and the body are read in loops
	 * until full, and -1 gives "".
	 */
	private String readOneData(InputStream reader) throws IOException {
		byte buf_header[] = new byte[4];
		int byte_all = 0;
		int byte_rest = 0;
		int byte_read = 0;
		int i = 0;

		i = 0;
		while (byte_all != buf_header.length)
		{
			byte_rest = buf_header.length - byte_all;
			byte_read = 0;
			byte_read = reader.read(buf_header, byte_all, byte_rest);
			if(byte_read == -1) return "";
			byte_all += byte_read;
		}
		
		i = (int)unsigned4BytesToInt(buf_header, i);
		Log.d("CommunicationUnit", "readOneData lenth:" + i);
		// Lengths above 6000 are clamped; the rest of a longer frame is read and discarded so the
		// next header stays aligned.
		int skip_rest = 0;
		if(i > 6000)
		{
			Log.e("CommunicationUnit", "i:" + i);
			skip_rest = i - 6000;
			i = 6000;
		}
		
		byte[] chArray = new byte[i];

		byte_all = 0;
		while (byte_all != chArray.length) {
			byte_rest = chArray.length - byte_all;
			byte_read = reader.read(chArray, byte_all, byte_rest);
			if(byte_read == -1) return "";
			byte_all += byte_read;
		}
		if (skip_rest > 0) {
			// The discard buffer holds at most 6000 bytes and is reused; a 7500-byte frame keeps
			// 6000 bytes and skips 1500.
			byte[] discard = new byte[Math.min(skip_rest, 6000)];
			while (skip_rest > 0) {
				byte_read = reader.read(discard, 0, Math.min(skip_rest, discard.length));
				if(byte_read == -1) return "";
				skip_rest -= byte_read;
			}
		}
		Log.v("CommunicationUnit", "datas:" + new String(chArray));

		// Decoded with the platform charset, matching the getBytes call in the write handler.
		return new String(chArray);
	}

	/**
	 * Masking with 0xFF stops sign extension, and the final mask keeps the result non-negative: FF
	 * FF FF FE gives 4294967294.
	 */
	public static long unsigned4BytesToInt(byte[] buf, int pos) {
		int firstByte = 0;
		int secondByte = 0;
		int thirdByte = 0;
		int fourthByte = 0;
		int index = pos;
		firstByte = (0x000000FF & ((int) buf[index]));
		secondByte = (0x000000FF & ((int) buf[index + 1]));
		thirdByte = (0x000000FF & ((int) buf[index + 2]));
		fourthByte = (0x000000FF & ((int) buf[index + 3]));
		return ((long) (firstByte << 24 | secondByte << 16 | thirdByte << 8 | fourthByte))
				& 0xFFFFFFFFL;
	}

	/**
	 * The 60 s timeout applies only to the first socket; replacements get 15 s. The first
	 * heartbeat is queued 5 s after construction.
	 */
	public CommunicationUnit(String ip,ICommunicationUnitListener listener) {
		socketAddress = new InetSocketAddress(ip, 3081);
		try {
			mScoket.setSoTimeout(60000);
		} catch (SocketException e2) {
			e2.printStackTrace();
		}

		mListener=listener;
		mSocketwriteThread.setPriority(Thread.MAX_PRIORITY);
		mSocketreadThread.start();
		mSocketwriteThread.start();
		

		mMainHandle.postDelayed(runCheck, 5000);
	}

	@Override
	protected void finalize() throws Throwable {
		Log.d("MobieCommunicationUnit", "finalize()");
		super.finalize();
	}

	/**
	 * The read loop ends only after its current iteration, which may block until the read timeout;
	 * quitting the Looper ends the write thread.
	 */
	public void release() {
		isExited = true;

		mWriteHandle.getLooper().quit();
		mMainHandle.removeMessages(MSGL_ERROR); 
		mMainHandle.removeMessages(MSGL_RECV);
		mWriteHandle.removeMessages(MSGR_SEND);
		mMainHandle.removeCallbacks(runCheck);
		mListener=null;
		
	}

	SocketAddress socketAddress;

	/**
	 * Strings sent before the write handler exists are dropped; later ones are written in order on
	 * the write thread.
	 */
	void sendMsg(String str) {
		if (mWriteHandle != null) {
			Message msg = mWriteHandle.obtainMessage(MSGR_SEND);
			msg.obj = str;
			mWriteHandle.sendMessage(msg);
			Log.d("MobieCommunicationUnit", "sendMsg" + str);
		}
	}

	// 每5秒发送一次心跳
	private Runnable runCheck = new Runnable() {

		// Reposts itself, so it repeats until release removes it.
		public void run() {
			sendMsg("{cmd:test}");
			mMainHandle.postDelayed(this, 1000 * 5);
		}
	};
}
