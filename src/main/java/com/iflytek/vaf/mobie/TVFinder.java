/*
 * Finds TVs on the local network: a background thread keeps broadcasting "hi tv" over UDP to port
 * 3402 and passes each reply, parsed into a TVInfo, to a main-thread handler that stores it in a
 * map keyed by IP. A timer on the same handler empties the map every two minutes, so findTV
 * returns only TVs heard from since the last clear.
 */
package com.iflytek.vaf.mobie;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TVFinder
{
	private static final int MSG_ADDIP = 10;
	private static HashMap<String, TVInfo> MAP = new HashMap<String, TVInfo>();
	private static boolean isinit = false;
	/**
	 * MAP is changed only on this handler's thread, by MSG_ADDIP and by the periodic clear; a
	 * later reply from the same IP replaces the earlier entry.
	 */
	private static Handler gMainHandle = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case MSG_ADDIP:
				TVInfo info = (TVInfo) msg.obj;
				MAP.put(info.getIp(), info);
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};

	public static TVInfo[] findTV()
	{
		TVInfo[] vi = null;
		if (MAP.keySet() != null)
		{
			// With no TVs found the result is an empty array, not null.
			vi = new TVInfo[MAP.keySet().size()];
			MAP.values().toArray(vi);
		}
		return vi;
	}

	public static void init()
	{
		// Only the first call starts the search thread and the clear timer.
		if (isinit)
		{
			return;
		}
		isinit = true;
		Thread t = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				while (true)
				{
					DatagramSocket ds = null;
					try
					{
						ds = new DatagramSocket();
						ds.setSoTimeout(20000);
					}
					catch (SocketException e1)
					{
						e1.printStackTrace();
					}
					if (ds == null)
					{
						try
						{
							Thread.sleep(2000);
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
						}
						continue;
					}
					try
					{
						Log.d("UPNP", "Start");
						DatagramPacket discoveryPacket = new DatagramPacket("hi tv".getBytes("ASCII"), "hi tv"
								.length(), InetAddress.getByName("255.255.255.255"), 3402);
						ds.send(discoveryPacket);
						// Each round collects replies until 10 seconds pass with none; the receive
						// timeout then ends the round, the socket is closed and a new broadcast
						// goes out after 2 seconds.
						ds.setSoTimeout(10000);
						while (true)
						{
							Thread.sleep(200);
							byte[] bf = new byte[4096];
							// Only the first 2048 bytes of a reply are read into the 4096-byte
							// buffer.
							DatagramPacket kk = new DatagramPacket(bf, 2048);
							ds.receive(kk);
							final String s = new String(bf, kk.getOffset(), kk.getLength());
							TVInfo tv = new TVInfo(s, kk.getAddress().getHostAddress());
							Message msg = gMainHandle.obtainMessage(MSG_ADDIP);
							msg.obj = tv;
							gMainHandle.sendMessage(msg);
							Log.d("UPNP", s);
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();

					}
					finally
					{
						if (ds != null)
						{
							ds.close();
						}
						try
						{
							Thread.sleep(2000);
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
						}
					}
				}
			}
		});
		t.start();

		gMainHandle.postDelayed(new Runnable()
		{

			@Override
			public void run()
			{
				MAP.clear();

				gMainHandle.postDelayed(this, 120000);
			}

		}, 120000);
	}

	public static class TVInfo
	{
		private String strIp = null;
		private String strInfo = null;

		public TVInfo(String s, String ip)
		{
			try
			{
				JSONObject json = new JSONObject(s);
				strInfo = json.optString("info");
				strIp = ip;
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			// If the reply is not JSON, the IP stays unset, so the raw reply text becomes the map
			// key and info is empty.
			if (strIp == null)
			{
				strIp = s;
				strInfo = "";
			}
		}

		public String getInfo()
		{
			return strInfo;
		}

		public String getIp()
		{
			return strIp;
		}
	}
}
