/*
 * Formats len bytes starting at off as 0x followed by two lowercase hex digits per byte, so bytes
 * 0x0A and 0xFF give "0x0aff".
 */
package garletro.link.core.multiscreen.a;

public class HexUtil {

	private static byte[] cache = null;
	private static int cachedIndex = -1;

	public static String toHex(byte[] array, int off, int len) {
		StringBuilder sb = new StringBuilder();
		sb.append("0x");

		for (int i = off; i < len + off; i++) {
			String hex = Integer.toHexString(array[i] & 0x00FF);
			if (hex.length() == 1) {
				hex = "0" + hex;
			}

			sb.append(hex);
		}

		return sb.toString();
	}
}
