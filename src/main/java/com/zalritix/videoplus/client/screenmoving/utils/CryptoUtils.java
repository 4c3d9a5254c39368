/*
 * Turns an encoded string back into text: it drops a six-character prefix, reads the rest as hex,
 * decrypts it with AES under a fixed key and returns the trimmed result, or an empty string on any
 * failure.
 */
package com.zalritix.videoplus.client.screenmoving.utils;

import android.util.Log;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 简单的字符串解密
 */
public final class CryptoUtils {
    public static String decrypt(String str) {
        Log.i("Crypto", "decrypt start");
        String result = "";
        // Null input, and input of six characters or fewer, skips decryption and returns the empty
        // string.
        if (str != null && str.length() > 6) {
            try {
                str = str.substring(6);
                // Each byte comes from two hex characters, so an odd trailing character is
                // dropped; for example, 64 hex characters give 32 bytes, which is two AES blocks.
                byte[] encrypted = new byte[str.length() / 2];
                for (int i = 0; i < encrypted.length; i++) {
                    encrypted[i] = Integer.valueOf(str.substring(2 * i, 2 * i + 2), 16).byteValue();
                }

                SecretKeySpec skeySpec = new SecretKeySpec("AES_KEY_16_BYTES".getBytes(), "AES");
                // With NoPadding the byte count must be a multiple of 16; otherwise doFinal throws
                // and the catch leaves the result empty.
                Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
                cipher.init(Cipher.DECRYPT_MODE, skeySpec);

                byte[] original = cipher.doFinal(encrypted);
                String originalString = new String(original);
                Log.i("Crypto", "decrypt end");
                // trim strips characters up to U+0020 at both ends, which includes zero bytes.
                result = originalString.trim();
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println(e);
            }
        }
        return result;
    }
}
