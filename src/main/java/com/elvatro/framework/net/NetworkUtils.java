/*
 * Answers network questions for an Android device: whether an active network exists or is
 * connected, and the IPv4 broadcast address of the Ethernet or Wi-Fi interface. Both broadcast
 * methods compute address AND mask OR NOT mask, which sets every host bit to one. They take their
 * inputs in different forms: Ethernet from system property strings, Wi-Fi from integer fields of
 * WifiManager.
 */
package com.elvatro.framework.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.elvatro.framework.common.DeviceUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * 网络工具类 <li>检查网络连通性 <li>获取广播地址
 */
public class NetworkUtils
{
	protected static final String TAG = NetworkUtils.class.getSimpleName();

	private static int addressToInt(InetAddress address)
	{
		byte[] bytes = address.getAddress();

		// 按小端字节序组装整数
		int result = (bytes[3] & 0xFF) << 24;
		result |= (bytes[2] & 0xFF) << 16;
		result |= (bytes[1] & 0xFF) << 8;
		result |= bytes[0] & 0xFF;

		return result;
	}

	/**
	 * 获取以太网广播地址
	 */
	public static String getEthBroadcast2()
	{
		Log.d(TAG, "getEthBroadcast() start.");

		String broadcastIP = null;

		// 获取IP地址和子网掩码
		String ipAddr = DeviceUtils.getSystemProperty("dhcp.eth0.ipaddress");
		String netMask = DeviceUtils.getSystemProperty("dhcp.eth0.mask");

		try
		{
			// 计算广播地址
			InetAddress maskAddr = InetAddress.getByName(netMask);
			int ipAddress = addressToInt(InetAddress.getByName(ipAddr));
			int netMaskAddress = addressToInt(maskAddr);
			int broadcast = ipAddress & netMaskAddress;
			broadcast = broadcast | ~netMaskAddress;

			// 转换整数类型的广播地址到InetAddress类型
			byte[] quads = new byte[4];
			for (int i = 0; i < 4; i++)
			{
				quads[i] = (byte) ((broadcast >> i * 8) & 0xff);
			}

			// 保存广播地址的字符串表示
			broadcastIP = InetAddress.getByAddress(quads).toString();

			// 去掉主机名部分
			if ((null != broadcastIP) && (0 < broadcastIP.length()))
			{
				// InetAddress.toString renders as host name, slash, literal; an address built from
				// raw bytes has an empty host name, so the text after the slash is the dotted
				// quad.
				broadcastIP = broadcastIP.substring(broadcastIP.indexOf("/") + 1);
			}
		}
		catch (UnknownHostException e)
		{
			// A failed lookup leaves broadcastIP null, and that is what the caller receives.
			e.printStackTrace();
		}

		Log.d(TAG, "getEthBroadcast() end addr=" + broadcastIP);

		return broadcastIP;
	}

	/**
	 * 获取网络连接状态
	 * 
	 * @param context
	 *            Context对象
	 * @return 网络连接状态 <li>网络已连接: <code>true</code> <li>网络已断开:
	 *         <code>false</code>
	 */
	public static boolean getConnectivityState2(Context context)
	{
		boolean kSuccess = false;

		Log.d(TAG, "getConnectivityState() start");

		if (null != context)
		{
			try
			{
				// 获取当前活动网络信息
				ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo = cm.getActiveNetworkInfo();
				if (null != networkInfo)
				{
					// 判断当前网络是否已经连接
					NetworkInfo.State state = networkInfo.getState();
					// Only CONNECTED counts; any other state, no active network, or an exception
					// during the lookup leaves the result false.
					if (NetworkInfo.State.CONNECTED == state)
					{
						// 网络已经连接
						kSuccess = true;
					}
					else if ((NetworkInfo.State.CONNECTING == state) || (NetworkInfo.State.DISCONNECTED == state) || (NetworkInfo.State.DISCONNECTING == state)
							|| (NetworkInfo.State.SUSPENDED == state))
					{
						// 网络连接中或者已经断开
						kSuccess = false;
					}
					else if (NetworkInfo.State.UNKNOWN == state)
					{
						// 网络状态未知
						kSuccess = false;
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			Log.e(TAG, "getConnectivityState(): connect is null.");
		}

		Log.d(TAG, "getConnectivityState() end");

		return kSuccess;
	}

	/**
	 * 获取Wifi广播地址
	 * 
	 * @param context Context对象
	 */
	public static String getWifiBroadcast2(Context context)
	{
		String kBroadcast = null;

		Log.d(TAG, "getWifiBroadcast() start");

		if (null != context)
		{
			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

			if ((null != wifi) && (wifi.isWifiEnabled()))
			{
				// 获取子网掩码、IP地址信息
				DhcpInfo info = wifi.getDhcpInfo();
				WifiInfo wifiInfo = wifi.getConnectionInfo();
				long netmask = info.netmask;

				// 计算广播地址
				long broadcast = (wifiInfo.getIpAddress() & netmask) | (~netmask & 0xFFFFFFFFL);

				// 转换广播地址到字符串表示
				long temp = 0;
				// Swaps the four bytes so the first octet, held in the low byte, moves to the top
				// byte that IpAddressFormatter prints first: 0xFF01A8C0 becomes 0xC0A801FF,
				// printed as 192.168.1.255. The byte masks also drop any sign-extension bits above
				// 32.
				temp = ((broadcast & 0xFF000000L) >> 24) | ((broadcast & 0x00FF0000L) >> 8) | ((broadcast & 0x0000FF00L) << 8) | ((broadcast & 0x000000FFL) << 24);

				kBroadcast = IpAddressFormatter.format(temp);
			}
			else if (null == wifi)
			{
				Log.e(TAG, "getWifiBroadcast(): mgr is null");
			}
			else
			{
				Log.e(TAG, "getWifiBroadcast(): mgr is not enable");
			}
		}
		else
		{
			Log.e(TAG, "getWifiBroadcast(): paramater context is null");
		}

		Log.d(TAG, "getWifiBroadcast() end addr=" + kBroadcast);

		return kBroadcast;
	}

	/**
	 * 判断是否存在活动网络连接
	 * 
	 * @param context
	 *            Context对象
	 * @return 网络连接状态 <li>存在: <code>true</code> <li>不存在:
	 *         <code>false</code>
	 */
	public static boolean hasActiveConnection(Context context)
	{
		boolean kSuccess = false;

		Log.d(TAG, "getConnectState() start");

		if (null != context)
		{
			// 获取ConnectivityManager对象
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

			// 判断是否存在活动网络
			kSuccess = (null != cm.getActiveNetworkInfo());
		}
		else
		{
			Log.e(TAG, "getConnectState(): parameter context is null.");
		}

		Log.d(TAG, "getConnectState() end");

		return kSuccess;
	}
}
