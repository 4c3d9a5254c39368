/*
 * Checks a server for a newer build of this app and runs the upgrade dialogs. checkUpdate sends
 * the device id, user token, gateway id and installed versionCode in the URL path; parseUpgradeXml
 * fills the shared upgradeInfo from the reply and posts what=0 (upgrade offered) or what=4 (up to
 * date) to handler. handler does every UI step on its looper: it shows the offer or failure
 * dialog, creates progressDialog and starts the download through DownloadResponseHandler, which
 * reads upgradeInfo and progressDialog and posts what=5 on failure, and case 2 opens the installer
 * on the saved update.apk.
 */
package com.zalritix.videoplus.client.screenmoving.api;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.entity.UpgradeInfo;
import com.zalritix.videoplus.client.screenmoving.storage.Prefs;
import com.zalritix.videoplus.client.screenmoving.window.MainActivity;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public final class UpgradeChecker {

    Activity activity;
    /**
     * Created in the constructor and overwritten field by field by parseUpgradeXml; handler and
     * DownloadResponseHandler read whatever the latest parse left.
     */
    UpgradeInfo upgradeInfo;
    HttpDownloader fileSaver;
    /**
     * Null until the failure dialog's positive button runs; each retry replaces it with a new
     * dialog.
     */
    ProgressDialog progressDialog;

    /**
     * Field initialisers run during construction, so handler binds to the calling thread's Looper;
     * construct this on a Looper thread such as the main thread, or the Handler constructor
     * throws.
     */
    public UpgradeChecker(Activity activity) {
        this.activity = activity;
        this.upgradeInfo = new UpgradeInfo();
        this.fileSaver = new HttpDownloader();
    }

    public final void checkUpdate() {
        // The "update" preference can override the base URL; otherwise ApiUrls.bimsBootBaseUrl is
        // used, and apkUpgradePath is appended either way.
        String baseUrl = Prefs.getString("update", ApiUrls.bimsBootBaseUrl) + ApiUrls.apkUpgradePath;
        PackageManager pm = this.activity.getPackageManager();
        int versionCode;
        try {
            versionCode = pm.getPackageInfo(this.activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }
        String appType = ApiUrls.mobileGatewayId;
        String userToken = Prefs.getString("zalritixId", "");
        TelephonyManager tm = (TelephonyManager) this.activity.getSystemService(Context.TELEPHONY_SERVICE);
        // placeholder id when the device reports none
        String deviceId = tm.getDeviceId() == null ? "99999999999999999999999999999999" : tm.getDeviceId();
        String soft = Build.MODEL;
        String version = Build.VERSION.RELEASE;
        Log.i("shenlong", "romSoftCodeId=" + soft);
        Log.i("shenlong", "romVersionSeq=" + version);
        RequestParams params = new RequestParams();

        // All request data travels in the path, leaving params empty; e.g. deviceId "D1", empty
        // token, gateway "G", versionCode 12 gives baseUrl + "D1//G/12".
        String url = baseUrl + deviceId + "/" + userToken + "/" + appType + "/" + versionCode;
        Log.i("shenlong", "url=" + url);
        MovingApi.postWithParams(url, params,
                new AsyncHttpResponseHandler(
                        true
                ) {

                    @Override
                    public final void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            String data;
                            data = new String(responseBody, "utf-8");
                            Log.i("shenlong", "arg2=" + data);
                            parseUpgradeXml(data);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                    }

                    // Failure only logs: no message reaches handler, so the user sees nothing and
                    // "checkUp" keeps its old value.
                    @Override
                    public final void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                          Throwable error) {
                        if (error != null) {
                            error.printStackTrace();
                        }
                        Log.i("shenlong", "onFailure arg0=" + statusCode + ",arg3=" + error);
                    }
                });

    }


    protected final void parseUpgradeXml(String xml) {

        String state = "";
        try {
            XmlPullParserFactory f = XmlPullParserFactory.newInstance();
            XmlPullParser xpp = f.newPullParser();
            xpp.setInput(new StringReader(xml));
            int totalXmlCount = xpp.getEventType();
            while (totalXmlCount != XmlPullParser.END_DOCUMENT) {
                String name = xpp.getName();
                switch (totalXmlCount) {
                    case XmlPullParser.START_TAG:
                        if (name.equals("state")) {
                            // nextText reads the element's text and leaves the parser on its
                            // END_TAG, so the next() below continues after the element.
                            state = xpp.nextText();
                        } else if (name.equals("upgrade")) {
                            // Attributes are read by position, not name, so the server must send
                            // them in exactly this order. All nine are read before any field is
                            // set, so a missing index throws into the catch and leaves upgradeInfo
                            // unchanged.
                            String appName = xpp.getAttributeValue(0);
                            String versionId = xpp.getAttributeValue(1);
                            String versionName = xpp.getAttributeValue(2);
                            String versionCode = xpp.getAttributeValue(3);
                            String packageLocation = xpp.getAttributeValue(4);
                            String packageSize = xpp.getAttributeValue(5);
                            String forceUpdate = xpp.getAttributeValue(6);
                            String packageMd5 = xpp.getAttributeValue(7);
                            String upgradeContent  = xpp.getAttributeValue(8);
                            this.upgradeInfo.appName = appName;
                            this.upgradeInfo.versionId = versionId;
                            this.upgradeInfo.versionName = versionName;
                            this.upgradeInfo.versionCode = versionCode;
                            this.upgradeInfo.packageLocation = packageLocation;
                            this.upgradeInfo.packageSize = packageSize;
                            this.upgradeInfo.forceUpdate = forceUpdate;
                            this.upgradeInfo.packageMd5 = packageMd5;
                            this.upgradeInfo.upgradeContent = upgradeContent;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                totalXmlCount = xpp.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (this.upgradeInfo != null) {
            Log.i("shenlong", "packageLocation=" + this.upgradeInfo.packageLocation);
            Log.i("shenlong", "versionId=" + this.upgradeInfo.versionId);
            Log.i("shenlong", "versionName=" + this.upgradeInfo.versionName);
            Log.i("shenlong", "upgradeContent=" + this.upgradeInfo.upgradeContent);
        }
        Log.i("shenlong", "state=" + state);
        Message msg = handler.obtainMessage();
        // Only the exact text "upgrade" offers an upgrade; an empty, missing or other state,
        // including one with surrounding whitespace, is reported as 4.
        if (state.equals("upgrade")) {
            msg.what = 0;
        } else {
            msg.what = 4;
        }

        Prefs.putInt2("checkUp", msg.what);

        msg.sendToTarget();
    }

    /**
     * Message codes: 0 offer dialog, 1 add arg1 to the progress, 2 start the installer, 4
     * up-to-date notice, 5 download-failure dialog; other codes are ignored.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {

            switch (msg.what) {
                case 4:
                    // From MainActivity the up-to-date result is only logged, so a check there
                    // stays silent; any other Activity gets a toast.
                    if (UpgradeChecker.this.activity instanceof MainActivity) {
                        Log.i("shenlong", "已是最新版本");
                    } else {
                        Toast.makeText(UpgradeChecker.this.activity, R.string.checkupate_lasted, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 0:
                    AlertDialog.Builder ab = new AlertDialog.Builder(UpgradeChecker.this.activity);
                    ab.setTitle("请升级APP至版本" + upgradeInfo.versionName);
                    ab.setMessage(upgradeInfo.upgradeContent);
                    // With forceUpdate exactly "true" the dialog cannot be dismissed with back or
                    // outside taps and has no cancel button; case 5 applies the same rule.
                    if (upgradeInfo.forceUpdate.equals("true")) {
                        ab.setCancelable(false);
                    } else {
                        ab.setNegativeButton("取消", new CancelClickListener(UpgradeChecker.this));
                    }
                    ab.setPositiveButton("确定", new RetryClickListener(UpgradeChecker.this));
                    ab.create().show();
                    break;
                case 1:
                    // Adds arg1 to the current value rather than setting it, so a sender passes an
                    // increment in the dialog's KB units.
                    UpgradeChecker.this.progressDialog.setProgress(UpgradeChecker.this.progressDialog.getProgress() + msg.arg1);
                    break;
                case 2:
                    UpgradeChecker.this.progressDialog.cancel();
                    final Intent ai = new Intent(Intent.ACTION_VIEW);
                    Uri uri = Uri.fromFile(new File(HttpDownloader.getCacheDir2(), "update.apk"));
                    Log.i("shenlong", "update() uri=" + uri);
                    ai.setAction(Intent.ACTION_VIEW);
                    ai.setDataAndType(
                            uri,
                            "application/vnd.android.package-archive");
                    ai.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    UpgradeChecker.this.activity.startActivity(ai);
                    break;
                case 5:
                    UpgradeChecker.this.progressDialog.cancel();
                    AlertDialog.Builder abb = new AlertDialog.Builder(UpgradeChecker.this.activity);
                    abb.setTitle("升级失败");
                    abb.setMessage("请检查网络并点击重试");
                    if (UpgradeChecker.this.upgradeInfo.forceUpdate.equals("true")) {
                        abb.setCancelable(false);
                    } else {
                        abb.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                    }
                    abb.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The download starts only while external storage is mounted;
                            // otherwise only a toast is shown.
                            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                dialog.dismiss();
                                // Each attempt gets a fresh, non-cancelable dialog stored in the
                                // field, where DownloadResponseHandler updates it and case 2 or 5
                                // closes it; its format shows the KB values it receives, e.g. 1024
                                // KB/3072 KB.
                                UpgradeChecker.this.progressDialog = new ProgressDialog(UpgradeChecker.this.activity);
                                UpgradeChecker.this.progressDialog.setProgressNumberFormat("%1d KB/%2d KB");
                                UpgradeChecker.this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                UpgradeChecker.this.progressDialog.setTitle("正在下载");
                                UpgradeChecker.this.progressDialog.setMessage("请稍候...");
                                UpgradeChecker.this.progressDialog.setProgress(0);
                                UpgradeChecker.this.progressDialog.setCancelable(false);
                                UpgradeChecker.this.progressDialog.show();
                                AsyncHttpClient client = new AsyncHttpClient();
                                // setTimeout gives a 10-second timeout; the next call allows up to
                                // 3 retries with 10 seconds between them before
                                // DownloadResponseHandler.onFailure posts 5 again.
                                client.setTimeout(10000);
                                client.setMaxRetriesAndTimeout(3, 10000);
                                client.get(UpgradeChecker.this.upgradeInfo.packageLocation,
                                        new DownloadResponseHandler(UpgradeChecker.this));
                            } else {
                                Toast.makeText(UpgradeChecker.this.activity, "SD卡不可用，请插入SD卡", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    abb.create().show();
                    break;
                default:
                    break;
            }
        }

    };

}
