/*
 * Collects static helpers used across the screen-moving client. They cover formatting of
 * durations, dates, prices and cent amounts, and file work such as MD5 hashing, recursive
 * deletion, size and modification-time lookups and the app's directory paths on external storage.
 * Other helpers load phone contacts, clean up and validate phone numbers, and handle small UI and
 * device tasks. Most methods stand alone; loadContacts refills the shared static contactList,
 * which getContactList returns, and passes each number through normalizePhoneNo and then
 * isPhoneNumber. Several helpers use isBlank, so null, whitespace or the text "null" count as
 * missing.
 */
package com.zalritix.videoplus.client.screenmoving.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;

import com.zalritix.msg.xmpp.VCardManager;
import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.cache.ScreenMovingCache;
import com.zalritix.videoplus.client.screenmoving.common.AppConstants;
import com.zalritix.videoplus.client.screenmoving.connect.XmppManager;
import com.zalritix.videoplus.client.screenmoving.entity.User;
import com.zalritix.videoplus.client.screenmoving.storage.Prefs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.Character.UnicodeBlock;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.xmpp.modules.vcard.VCard;

public class CommonUtil {

    private static final String TAG = CommonUtil.class.getSimpleName();
    /**
     * Column order matters: loadContacts reads display name, number, photo id and contact id by
     * indexes 0 to 3, and hasSimContacts reuses the same projection for its SIM query.
     */
    private static final String[] CONTACT_PROJECTION = { "display_name", "data1", "photo_id", "contact_id" };

    /**
     * Ends with a separator, so callers such as getImageCacheDir append names directly.
     */
    public static String getZalritixDirectory() {
        return AppConstants.externalStorageDir + File.separator + "Zalritix" + File.separator;
    }

    /**
     * Sorts file-path strings newest first by last-modified time; elements must be Strings or the
     * cast throws. A path that doesn't exist has a modified time of 0 and so sorts last.
     */
    public final static class FileModifiedComparator implements Comparator {
        @Override
        public final int compare(Object filePath1, Object filePath2) {
            int result = 0;
            String path1 = (String) filePath1;
            String path2 = (String) filePath2;
            File file1 = new File(path1);
            File file2 = new File(path2);
            if (file1.lastModified() < file2.lastModified()) {
                result = 1;
            } else if (file1.lastModified() > file2.lastModified()) {
                result = -1;
            } else {
                result = 0;
            }
            return result;
        }
    }

    /**
     * 将视频播放时长从秒转换成：00:00:00的形式.
     */
    public static String formatDuration(int position) {
        // For example 3725 seconds gives hour 1, minute 2, second 5, printed as "01:02:05"; 125
        // seconds has no hour part and prints as "02:05".
        int hour = position / 3600;
        int minute = (position % 3600) / 60;
        int second = position % 60;
        String time = null;
        if (hour != 0) {
            time = String.format("%02d:%02d:%02d", hour, minute, second);
        } else {
            time = String.format("%02d:%02d", minute, second);
        }
        return time;
    }

    /**
     * 将毫秒时间转换成yyyy.MM.dd格式的日期字符串.
     */
    public static String formatDate(long UTCTime) {
        Log.d("UiUtil", "UTCTimeToString() start.");
        // Uses the device's default time zone, so the same millisecond value can print as a
        // different day in another zone.
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy.MM.dd");
        Date date = new Date(UTCTime);
        return simpleDate.format(date);
    }

    public static String getAvailableStorage(Context context) {
        File rootFile = Environment.getExternalStorageDirectory();
        // Free space is available blocks times block size; blockSize is a long, so the product is
        // computed in long and does not overflow on large volumes before the platform formats it
        // for display.
        StatFs stat = new StatFs(rootFile.getPath());
        long blockSize = stat.getBlockSize();
        return Formatter.formatFileSize(context, stat.getAvailableBlocks() * blockSize);
    }

    /**
     * Returns the MD5 of a regular file as lowercase hex, or null for a directory, a missing path
     * or any read error. The file is streamed in 1 KB chunks, so a large file is never held in
     * memory at once.
     */
    public static String getFileMd5(File file) {
        String md5Value = null;
        if (file.isFile()) {
            MessageDigest digest = null;
            byte buffer[] = new byte[1024];
            int len;
            try {
                digest = MessageDigest.getInstance("MD5");
                FileInputStream in = new FileInputStream(file);
                while ((len = in.read(buffer, 0, 1024)) != -1) {
                    digest.update(buffer, 0, len);
                }
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
                return md5Value;
            }
            // Signum 1 makes the digest read as a positive number before it is printed in base 16.
            BigInteger bigInt = new BigInteger(1, digest.digest());
            md5Value = bigInt.toString(16);
        }
        return md5Value;
    }

    /**
     * Shared across calls; loadContacts clears it before filling it again.
     */
    public static List<Map<String, String>> contactList = new ArrayList<Map<String, String>>();;

    /**
     * Adds one row height (item plus divider) per group of column items, i.e. ceil(count / column)
     * rows; 7 items in 3 columns visit i = 0, 3 and 6, giving 3 rows. column must be positive or
     * the loop never advances.
     */
    public static float computeListHeight(int column, float itemHeight, float dividerHeight, BaseAdapter adapter) {
        float height = 0;
        for (int i = 0; i < adapter.getCount(); i += column) {
            height += itemHeight + dividerHeight;
        }
        return height;
    }

    /**
     * 将字符串中的html标签去除，保留纯文本，然后截取其中某些字符.
     * 
     * @param html
     *            需要处理的字符串
     * @param length
     *            需要保留的文本字符数
     */
    public static String stripHtmlAndTruncate(String html, int length) {
        if (html == null || html.trim().equals(""))
            return "";
        // Removes entities such as "&nbsp;" first, then tags, then stray bracket, slash and
        // parenthesis characters.
        String strippedString = html.replaceAll("\\&[a-zA-Z]{1,10};", "").replaceAll("<[^>]*>", "")
                .replaceAll("[(/>)<]", "");
        // Cuts to length characters and appends the ellipsis marker: "<b>Hi&nbsp;there</b>" strips
        // to "Hithere", and with length 3 becomes "Hit......".
        if (strippedString.length() > length) {
            strippedString = strippedString.substring(0, length) + "......";
        }
        return strippedString;
    }

    /**
     * 给手机号中间的四位数字添加星号标记.
     */
    public static String maskPhoneNo(String content, String phoneNo) {
        if (content == null || phoneNo == null) {
            return "";
        }
        // Masks only when content is exactly the phone number; characters 3 to 6 become stars, so
        // "13900001111" becomes "139****1111". Any other content is returned unchanged.
        if (content.equals(phoneNo)) {
            StringBuilder strBuilder = new StringBuilder(phoneNo);
            content = strBuilder.replace(3, 7, "****").toString();
        }
        return content;
    }

    /**
     * Parses activeDate as yyyy-MM-dd, shifts it by suitPeriodUnit units of payPeriodUnit and
     * prints it in the Chinese year-month-day form. QUARTER and HALFYEAR count 3 and 6 months per
     * unit, so offset 2 with QUARTER adds 6 months; an unknown unit leaves the date unshifted. A
     * bad date returns an empty string, while a non-numeric offset throws NumberFormatException,
     * which is not caught here.
     */
    public static String addDateOffset(String payPeriodUnit, String suitPeriodUnit, String activeDate) {
        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy年MM月dd日");
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat compFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String formattedDate = "";
        try {
            Date date = inputFormat.parse(activeDate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);

            int offset = Integer.valueOf(suitPeriodUnit);
            switch (payPeriodUnit) {
            case "HOUR":
                calendar.add(Calendar.HOUR_OF_DAY, offset);
                break;

            case "DAY":
                calendar.add(Calendar.DAY_OF_YEAR, offset);
                break;

            case "MONTH":
                calendar.add(Calendar.MONTH, offset);
                break;

            case "QUARTER":
                calendar.add(Calendar.MONTH, offset * 3);
                break;

            case "HALFYEAR":
                calendar.add(Calendar.MONTH, offset * 6);
                break;

            case "YEAR":
                calendar.add(Calendar.YEAR, offset);
                break;
            }

            formattedDate = outputFormat.format(calendar.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return formattedDate;
    }

    /**
     * Decodes the bytes as UTF-8, a charset every Java platform supports, so the empty-string
     * fallback is reached only if the decoder constructor fails.
     */
    public static String bytesToUtf8String(byte[] paramArrayOfByte) {
        String str = "";
        try {
            str = new String(paramArrayOfByte, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return str;
    }

    public static void hideKeyboard(View view) {
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard only while the input method is active; the view supplies both
        // the context for the service and the window token.
        if (manager.isActive()) {
            manager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
    }

    /**
     * Trims before both checks, so "   " and " NULL " both count as blank.
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0 || str.trim().equalsIgnoreCase("null");
    }

    public static byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 does not change the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    public static String getImageCacheDir() {
        return getZalritixDirectory() + "cache" + File.separator + "image";
    }

    /**
     * Returns the simple class name of the top activity in the most recent task:
     * "a.b.MainActivity" gives "MainActivity".
     */
    public static String getTopActivityName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        String activityName = cn.getClassName();
        activityName = activityName.substring(activityName.lastIndexOf(".") + 1);
        return activityName;
    }

    public static String getFileModifiedTime(String path) {
        File file = new File(path);
        Date date = new Date(file.lastModified());
        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formater.format(date);
    }

    /**
     * Deletes depth-first, children before their directory, because a directory must be empty to
     * be removed. A null listing (an I/O error) or an empty directory is deleted directly; failed
     * deletes are ignored.
     */
    public static void deleteRecursive(File file) {
        if (file.exists() == false) {
            return;
        }
        if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null || files.length == 0) {
                file.delete();
                return;
            }
            for (File f : files) {
                deleteRecursive(f);
            }
            file.delete();
        }
    }

    /**
     * 解析yyyy-MM-dd HH:mm:ss格式的字符串.
     */
    public static long parseDateToMillis(String date) throws ParseException {
        // Parsed in the default time zone; text that doesn't match the pattern throws
        // ParseException to the caller.
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date result = simpleDate.parse(date);
        if (result == null) {
            return 0;
        } else {
            return result.getTime();
        }
    }

    public static List<Map<String, String>> getContactList() {
        return contactList;
    }

    /**
     * Queries phone rows from the device contacts and refills the shared contactList with maps
     * holding "phoneNo" and "name". Rows with no number, or whose number fails normalization or
     * the mobile-number check, are skipped. If nothing is kept, the preference "contactAuth" is
     * set to 1. When the query returns no cursor the list is left as it was, not cleared.
     */
    public static List<Map<String, String>> loadContacts(Context context) {
        final ContentResolver resolver = context.getContentResolver();
        final Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, CONTACT_PROJECTION,
                null, null, null);
        if (cursor != null) {
            contactList.clear();
            while (cursor.moveToNext()) {
                String phoneNumber = cursor.getString(1);
                if (TextUtils.isEmpty(phoneNumber)) {
                    continue;
                }
                String name = cursor.getString(0);
                long contactId = cursor.getLong(3);
                long photoId = cursor.getLong(2);
                Bitmap photo = null;
                if (photoId > 0) {
                    Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
                    InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(resolver, uri);
                    photo = BitmapFactory.decodeStream(input);
                } else {
                    photo = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_head);
                }

                phoneNumber = normalizePhoneNo(phoneNumber);
                if (TextUtils.isEmpty(phoneNumber) || !isPhoneNumber(phoneNumber)) {
                    continue;
                }
                Map<String, String> map = new HashMap<String, String>();
                map.put("phoneNo", phoneNumber);
                map.put("name", name);
                contactList.add(map);
            }
            if (contactList.size() == 0) {
                Prefs.putInt2("contactAuth", 1);
            }
            cursor.close();

        }
        return contactList;
    }

    /**
     * Removes spaces and hyphens and keeps the last 11 characters, which drops a leading country
     * code: "+86 139-0000-1111" becomes "+8613900001111", then "13900001111". Anything shorter
     * than 11 after cleanup becomes the empty string; a null argument throws.
     */
    public static String normalizePhoneNo(String oldPhoneNo) {
        String newPhoneNo = oldPhoneNo.replaceAll(" ", "");
        if (newPhoneNo.contains("-")) {
            newPhoneNo = newPhoneNo.replaceAll("-", "");
        }
        if (newPhoneNo.length() >= 11) {
            newPhoneNo = newPhoneNo.substring(newPhoneNo.length() - 11, newPhoneNo.length());
        } else {
            newPhoneNo = "";
        }

        return newPhoneNo;
    }

    /**
     * Time of the last click let through by isFastClick; shared by every caller in the process.
     */
    private static long lastClickTime;

    /**
     * Returns true for a click within 500 ms of the last accepted one. Rejected clicks don't
     * update lastClickTime, so a burst is measured from its first click: clicks at 0, 300 and 600
     * ms give false, true, false. A zero or negative gap (same millisecond or a clock change)
     * counts as not fast.
     */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static boolean hasSimContacts(Context context) {
        final ContentResolver resolver = context.getContentResolver();
        final Uri uri = Uri.parse("content://icc/adn"); // "content://icc/adn" is the SIM card contacts. "content://com.android.contacts/"
                                                        // is the phones contacts.
        Cursor cur;
        boolean hasSimContacts = false;
        try {
            cur = resolver.query(uri, CONTACT_PROJECTION, null, null, null);
            // True only when the query returns at least one row; the cursor is closed afterwards.
            hasSimContacts = cur != null && cur.getCount() > 0;
            if (cur != null) {
                cur.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            hasSimContacts = false;
        }
        return hasSimContacts;
    }

    /**
     * Falls back to the "device_uuid" preference when the telephony id is null, blank or the text
     * "null"; the result can still be empty if that preference is unset.
     */
    public static String getDeviceId2(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = tm.getDeviceId();
        if (isBlank(deviceId)) {
            deviceId = Prefs.getString("device_uuid", "");
        }
        return deviceId;
    }

    /**
     * 更改用户资料.
     */
    public static void updateVCard() {
        // Takes the current user from ScreenMovingCache, fetches their existing vCard over XMPP,
        // replaces only the photo and nickname, and publishes it back, so other vCard fields are
        // kept. Errors from retrieve or publish are only printed.
        User currUser = ScreenMovingCache.getInstance().getCurrUser();
        VCardManager vCardManager = XmppManager.getInstance().vCardManager;
        String jid = currUser.getJid();
        try {
            VCard vCard2 = vCardManager.retrieveVCard(jid);
            vCard2.setPhotoVal(currUser.getFaceImg());
            vCard2.setNickName(currUser.getNickName());
            vCardManager.publish(vCard2);
        } catch (JaxmppException e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断是否为手机号
     */
    public static boolean isPhoneNumber(String phoneNo) {
        // Requires exactly 11 digits: 1, then 3, 5, 7 or 8, then nine more; matches() checks the
        // whole string, so "13900001111" passes while "12900001111" or a 12-digit value fails.
        Pattern ptn1 = Pattern.compile("[1][3578]\\d{9}");
        Matcher m1 = ptn1.matcher(phoneNo);
        return m1.matches();
    }

    /**
     * 获取文件的长度,单位byte.
     */
    public static long getFileSize(final String filePath) {
        // A null path or a path that doesn't exist yields 0, the same as an empty file.
        if (filePath == null) {
            return 0;
        }

        long size = 0L;
        final File file = new File(filePath);
        if (file.exists()) {
            size = file.length();
        }
        return size;
    }

    /**
     * 判断输入的字符串是否为JSON.
     */
    public static boolean isJson(String inputStr) {
        // Accepts only a JSON object; an array such as "[1,2]" fails the JSONObject constructor
        // and returns false.
        boolean flag = false;
        try {
            new JSONObject(inputStr);
            flag = true;
        } catch (JSONException e) {
            flag = false;
        }
        return flag;
    }

    /**
     * Looks for any character in the CJK ideograph blocks or the CJK, full-width or general
     * punctuation blocks, so "a—b" with an em dash returns true. Blank input returns false.
     */
    public static boolean containsChinese(String str) {
        if (!isBlank(str)) {
            for (int i = 0; i < str.length(); i++) {
                char c = str.charAt(i);
                UnicodeBlock block = UnicodeBlock.of(c);
                if (block == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS || block == UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                        || block == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                        || block == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
                        || block == UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                        || block == UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                        || block == UnicodeBlock.GENERAL_PUNCTUATION) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Turns a 14-digit yyyyMMddHHmmss string into the Chinese year-month-day form, dropping the
     * time; unparseable input returns an empty string.
     */
    public static String formatChineseDate(String date) {
        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy年MM月dd日");
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String formattedDate = "";
        try {
            Date parse = inputFormat.parse(date);
            formattedDate = outputFormat.format(parse);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formattedDate;
    }

    /**
     * Same input as formatChineseDate, but keeps the time of day after the date.
     */
    public static String formatChineseDateTime(String date) {
        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String formattedDate = "";
        try {
            Date parse = inputFormat.parse(date);
            formattedDate = outputFormat.format(parse);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formattedDate;
    }

    /**
     * Takes an 8-digit yyyyMMdd string; a parse failure returns an empty string.
     */
    public static String formatChineseDateOnly(String date) {
        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy年MM月dd日");
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyyMMdd");
        String formattedDate = "";
        try {
            Date parse = inputFormat.parse(date);
            formattedDate = outputFormat.format(parse);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formattedDate;
    }

    /**
     * Reads price as cents and prints yuan with exactly two decimals: "1234" gives "12.34" and "5"
     * gives "0.05". Blank input gives "0.00"; non-numeric text throws NumberFormatException.
     */
    public static String formatPrice(String price) {
        String finalStr = "0.00";
        if (isBlank(price)) {
            return finalStr;
        } else {
            Double dp = Double.parseDouble(price);
            finalStr = new DecimalFormat("##0.00").format(dp / 100);
        }

        return finalStr;
    }

    /**
     * 将字符串形式的分转成元的字符串形式, 整数元.
     */
    public static String centsToYuanInt(String cents) {
        String str = "0";

        if (isBlank(cents)) {
            return str;
        }

        // Integer division truncates, so "199" gives "1"; non-integer text throws
        // NumberFormatException.
        str = "" + (Integer.valueOf(cents) / 100);
        return str;
    }

    public static String formatTimestamp(String ms) {
        // 输入为秒级时间戳，补三个0转成毫秒
        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy.MM.dd");
        if (isBlank(ms)) {
            return "";
        }
        // Appending "000" multiplies the seconds by 1000 as text, so "1700" becomes 1700000 ms;
        // the date prints in the default time zone.
        Date parse = new Date(Long.valueOf(ms + "000"));
        return outputFormat.format(parse);
    }

}
