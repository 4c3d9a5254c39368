/*
 * Converts Chinese text to pinyin with the pinyin4j library, in lowercase and without tone marks,
 * and checks whether the device has any phone contacts. Both conversions use only the first
 * reading that pinyin4j returns for a character, so a character with several readings always gets
 * its first one.
 */
package com.zalritix.videoplus.client.screenmoving.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public final class PinyinContactUtils {
    /**
     * 取每个汉字拼音的首字母，没有拼音的字符跳过
     */
    public static String getPinyinInitials(String str) {
        // Returns null for null input, and also when the library rejects the output format.
        String pinyin = null;
        if (str != null) {
            net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat defaultFormat =
                    new net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat();
            defaultFormat.setCaseType(net.sourceforge.pinyin4j.format.HanyuPinyinCaseType.LOWERCASE);
            defaultFormat.setToneType(net.sourceforge.pinyin4j.format.HanyuPinyinToneType.WITHOUT_TONE);
            try {
                StringBuilder fiestLetter = new StringBuilder();
                for (int i = 0; i < str.length(); i++) {
                    String[] t = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(
                            str.charAt(i), defaultFormat);
                    // Characters with no reading, such as Latin letters or digits, are skipped,
                    // e.g. "A张三" gives "zs".
                    if (t == null || t.length == 0) continue;
                    fiestLetter.append(t[0].charAt(0));
                }
                pinyin = fiestLetter.toString();
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
        }
        return pinyin;
    }

    /**
     * 将字符串中的中文转化为拼音,其他字符不变
     */
    public static String toPinyin(String inputString, String separator) {
        net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat
                format = new net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat();
        format.setCaseType(net.sourceforge.pinyin4j.format.HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(net.sourceforge.pinyin4j.format.HanyuPinyinToneType.WITHOUT_TONE);
        // inputString must not be null, since toCharArray is called on it directly.
        char[] input = inputString.toCharArray();
        String output = "";
        try {
            StringBuffer output0 = new StringBuffer();
            for (int i = 0; i < input.length; i++) {
                String[] temp =
                        net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(input[i], format);
                String temp0 = null;
                if (temp != null && temp.length > 0) {
                    temp0 = temp[0];
                }
                if (temp0 != null) {
                    output0.append(temp0);
                    // The separator follows every converted character except the last character of
                    // the input, and never follows an unchanged one. For example, "张三" with "-"
                    // gives "zhang-san", "张a" gives "zhang-a" and "a张" gives "azhang".
                    if (i != input.length - 1) {
                        output0.append(separator);
                    }
                } else {
                    output0.append(input[i]);
                }
            }
            output = output0.toString();
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * 判断手机是否有通讯录人员
     */
    public static boolean hasContacts(Context context) {
        ContentResolver cr = context.getContentResolver();
        // Only whether a row exists matters; the projected columns are never read.
        String[] projection = new String[]{Phone.DISPLAY_NAME, Phone.NUMBER, Phone.PHOTO_ID, Phone.CONTACT_ID};
        Cursor phone = cr.query(Phone.CONTENT_URI,
                projection, null, null, null);
        if (phone != null) {
            // The cursor is closed before returning, and a null cursor from the resolver counts as
            // no contacts.
            boolean hasNext = phone.moveToNext();
            phone.close();
            return hasNext;
        }
        return false;
    }
}
