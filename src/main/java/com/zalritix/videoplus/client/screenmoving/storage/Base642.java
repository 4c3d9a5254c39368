/*
 * Encodes strings to Base64 from their UTF-8 bytes using the standard 64-character alphabet, and
 * decodes such text back. encode adds a space after every 15 groups of four characters, and
 * decodeInto skips any character up to ' ', so those spaces vanish on decoding.
 */
package com.zalritix.videoplus.client.screenmoving.storage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * BASE64编码/解码工具类
 * 
 */
public final class Base642 {

	private final static char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
			.toCharArray();

	/**
	 * Maps one Base64 character to its 6-bit value; '=' counts as 0, and any other unknown
	 * character throws.
	 */
	private static int sextetValue(char c) {

		if (c >= 'A' && c <= 'Z')
			return c - 'A';

		if (c >= 'a' && c <= 'z')
			return c - 'a' + 26;

		if (c >= '0' && c <= '9')
			return c - '0' + 26 + 26;

		switch (c) {
		case '+':
			return 62;
		case '/':
			return 63;
		case '=':
			return 0;
		default:
			throw new RuntimeException("unexpected code: " + c);
		}
	}

	/**
	 * 将原始字符串转换为BASE64位字符串
	 */
	public static String encode(String s) {

		byte[] src = null;
		try {
			src = s.getBytes("utf-8");
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		}

		int len = src.length;

		StringBuffer sb = new StringBuffer(src.length * 3 / 2);

		int end = len - 3;
		int i = 0;
		int n = 0;

		// Each pass packs three bytes into 24 bits and emits four 6-bit characters.
		while (i <= end) {
			int d = ((((int) src[i]) & 0x0ff) << 16)
					| ((((int) src[i + 1]) & 0x0ff) << 8)
					| (((int) src[i + 2]) & 0x0ff);

			sb.append(ALPHABET[(d >> 18) & 0x3f]);
			sb.append(ALPHABET[(d >> 12) & 0x3f]);
			sb.append(ALPHABET[(d >> 6) & 0x3f]);
			sb.append(ALPHABET[d & 0x3f]);

			i += 3;

			// 每15组后插入一个空格
			if (n++ >= 14) {
				n = 0;
				sb.append(" ");
			}
		}

		// Two leftover bytes give three characters plus one '=' (Ma gives TWE=); one leftover byte
		// gives two characters plus == (M gives TQ==).
		if (i == len - 2) {
			int d = ((((int) src[i]) & 0x0ff) << 16)
					| ((((int) src[i + 1]) & 255) << 8);

			sb.append(ALPHABET[(d >> 18) & 0x3f]);
			sb.append(ALPHABET[(d >> 12) & 0x3f]);
			sb.append(ALPHABET[(d >> 6) & 0x3f]);
			sb.append("=");
		} else if (i == len - 1) {
			int d = (((int) src[i]) & 0x0FF) << 16;

			sb.append(ALPHABET[(d >> 18) & 0x3f]);
			sb.append(ALPHABET[(d >> 12) & 0x3f]);
			sb.append("==");
		}

		String rst = sb.toString();
		return rst;
	}

	private static void decodeInto(String base64, OutputStream os)
			throws IOException {

		int len = base64.length();

		int i = 0;

		while (true) {
			// After whitespace is skipped, four characters must remain or charAt throws; empty
			// input yields no bytes.
			while (i < len && base64.charAt(i) <= ' ')
				i++;

			if (i == len)
				break;

			int tri = (sextetValue(base64.charAt(i)) << 18)
					+ (sextetValue(base64.charAt(i + 1)) << 12)
					+ (sextetValue(base64.charAt(i + 2)) << 6)
					+ (sextetValue(base64.charAt(i + 3)));

			os.write((tri >> 16) & 255);
			// Padding ends decoding: an '=' in third place keeps one byte of the group, and an '='
			// in fourth place keeps two.
			if (base64.charAt(i + 2) == '=')
				break;
			os.write((tri >> 8) & 255);
			if (base64.charAt(i + 3) == '=')
				break;
			os.write(tri & 255);

			i += 4;
		}
	}

	/**
	 * 将BASE64位字符串反编译成原始字符串
	 */
	public static String decode(String s) {

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			decodeInto(s, bos);
		} catch (IOException e) {
			throw new RuntimeException();
		}
		byte[] decodedBytes = bos.toByteArray();
		try {
			bos.close();
		} catch (IOException ex) {
			System.err
					.println("Error while decoding BASE64: " + ex.toString());
		}

		String str;
		try {
			str = new String(decodedBytes, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			str = "";
		}

		return str;
	}
}
