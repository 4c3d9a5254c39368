/*
 * Picks one non-loopback IPv4 address of this device and the interface it belongs to, walking
 * every address of every interface and keeping a running best. The first IPv4 address found
 * becomes the best, and later ones replace it only when their interface name ranks higher by
 * substring tests. findLocalInterfaceAndAddress returns both as a two-element array, address
 * first, or null when none qualifies or the walk throws; getLocalInet4Address unwraps the address.
 */
package garletro.link.core.multiscreen.a;

import android.os.Build;
import android.util.Log;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public final class NetworkUtil {

	private static InetAddress localAddress = null;

	public static Object[] findLocalInterfaceAndAddress() {
        NetworkInterface bestInterface = null;
        Inet4Address bestInetAddress = null;
        Object [] result = new Object[2];
        
		try {
			// On API level 9 and up loopback is detected with isLoopbackAddress; below that, only
			// IPv4 addresses whose first octet is 127 are skipped.
			if(Build.VERSION.SDK_INT >= 9) {
				for (Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces(); networkInterfaces
						.hasMoreElements();) {
					NetworkInterface ifc = networkInterfaces.nextElement();
					for (Enumeration<InetAddress> inetAddresses = ifc
							.getInetAddresses(); inetAddresses.hasMoreElements();) {
						InetAddress add = inetAddresses.nextElement();
						if (add.isLoopbackAddress()) {
							continue;
						}
	
						if (add instanceof Inet4Address) {
							if (bestInetAddress == null) {
								bestInterface = ifc;
								bestInetAddress = (Inet4Address) add;
							} else {
								Log.d("Util",
										"getLocalInet4AddrAndInterface Previous InetAddr:"
												+ bestInetAddress + " on " + bestInterface);
								Log.d("Util",
										"getLocalInet4AddrAndInterface Another InetAddr:" + add
												+ " on " + ifc);
								String bestName = bestInterface.getName();
								String currentName = ifc.getName();
								// A name with p2p beats any best that lacks p2p, and once a p2p
								// interface is best no later address replaces it.
								if ((bestName != null && !bestName.contains("p2p"))
										&& (currentName != null && currentName.contains("p2p"))) {
									bestInterface = ifc;
									bestInetAddress = (Inet4Address) add;
									Log.d("Util",
											"getLocalInet4AddrAndInterface change found address to Another");
								} else if (bestName != null
										&& !bestName.contains("wlan")
										&& !bestName.contains("p2p")
										&& (currentName != null && (currentName
												.contains("wlan")
												|| currentName.contains("eth")))) {
									// Otherwise a later wlan or eth name replaces a best whose
									// name has neither wlan nor p2p, so eth0 can give way to wlan0
									// but wlan0 keeps its place against eth0.
									bestInterface = ifc;
									bestInetAddress = (Inet4Address) add;
									Log.d("Util",
											"getLocalInet4AddrAndInterface change found address to Another");
								} else {
									continue;
								}
							}
						}
					}
				}

			} else {
				for (Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces(); networkInterfaces
						.hasMoreElements();) {
					NetworkInterface ifc = networkInterfaces.nextElement();
					for (Enumeration<InetAddress> inetAddresses = ifc
							.getInetAddresses(); inetAddresses.hasMoreElements();) {
						InetAddress add = inetAddresses.nextElement();

						if (add instanceof Inet4Address) {
							// skip 127.x.x.x
							if ((add.getAddress()[0] & 0x00FF) == 127) {
								continue;
							}

							if (bestInetAddress == null) {
								bestInterface = ifc;
								bestInetAddress = (Inet4Address) add;
							} else {
								Log.d("Util",
										"getLocalInet4AddrAndInterface Previous InetAddr:"
												+ bestInetAddress);
								Log.d("Util",
										"getLocalInet4AddrAndInterface Another InetAddr:" + add);
								String bestName = bestInterface.getName();
								String currentName = ifc.getName();
								// Here p2p has no rank of its own: only a best without wlan gives
								// way to a later name containing wlan or eth.
								if (bestName != null && !bestName.contains("wlan")) {
									if (currentName != null && (currentName.contains("wlan") || currentName.contains("eth"))) {
										bestInterface = ifc;
										bestInetAddress = (Inet4Address) add;
										Log.d("Util",
												"getLocalInet4AddrAndInterface change found address to Another");
									} else {
										continue;
									}
								} else {
									continue;
								}
							}
						}
					}
				}
			}

			if (bestInetAddress != null) {
				Log.d("Util", "getLocalInet addr : "+bestInetAddress);
		        result[0]=bestInetAddress;
		        result[1]=bestInterface;
				return result;
			} 
		} catch (SocketException se) {
			// Both catches log and fall through to return null, the same result as finding no
			// address.
			Log.w("Util", "getLocalInetAddr Error:" + se.toString());
		} catch (Exception e) {
			Log.w("Util", "getLocalInetAddr error:" + e.toString());
		}

		return null;
	}

	public static Inet4Address getLocalInet4Address() {
		
		Inet4Address bestInetAddress = null;

		Object [] items=findLocalInterfaceAndAddress();
		
		// Null from the lookup, meaning no address or an error, comes back as a null address.
		if(items != null){
			bestInetAddress = (Inet4Address) items[0];
		}
		
		return bestInetAddress;
	}
}
