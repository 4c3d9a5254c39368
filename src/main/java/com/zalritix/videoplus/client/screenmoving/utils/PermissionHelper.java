/*
 * Opens a screen where the user can change this app's permissions. openPermissionSettings tries
 * several vendor-specific permission screens in a fixed order and stops at the first whose
 * startActivity call does not throw. If all of them fail, it opens the standard application
 * details page built by getAppDetailSettingIntent. The context given to the constructor is used
 * for every launch and supplies the package name.
 */
package com.zalritix.videoplus.client.screenmoving.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

public class PermissionHelper {
    private static String TAG = PermissionHelper.class.getName();
    /**
     * Used for every launch and for the package name, and held for the helper's whole lifetime.
     */
    private Context context;

    public PermissionHelper(Context context) {
        this.context = context;
    }

    /**
     * Each vendor attempt catches its own exception and falls through to the next. The final
     * launch is outside any try, so a failure there reaches the caller.
     */
    public final void openPermissionSettings() {
        /*
         * Try open the permission configure page of different Rom
         */
        Intent intent;
        // MIUI
        Log.i(TAG, "permission: " + "gotoMiuiPermission");
        intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity"));
        intent.putExtra("extra_pkgname", context.getPackageName());
        try {
            context.startActivity(intent);
            return;
        } catch (Exception e) {
            Log.i(TAG, "permission: " + "gotoMiuiPermission e");
            e.printStackTrace();
        }

        // Meizu
        Log.i(TAG, "permission: " + "gotoMeizuPermission");
        intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("packageName", context.getPackageName());
        try {
            context.startActivity(intent);
            return;
        } catch (Exception e) {
            Log.i(TAG, "permission: " + "gotoMeizuPermission e");
            e.printStackTrace();
        } // Huawei
        Log.i(TAG, "permission: " + "gotoHuaweiPermission");
        try {
            Intent intent5 = new Intent();
            // Of all the attempts, only this intent and the fallback intent carry
            // FLAG_ACTIVITY_NEW_TASK.
            intent5.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName comp = new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity");
            intent5.setComponent(comp);
            context.startActivity(intent5);
            return;
        } catch (Exception e) {
            Log.i(TAG, "permission: " + "gotoHuaweiPermission e");
            e.printStackTrace();
        } // Letv
        Log.i(TAG, "permission: " + "gotoLetvPermission");
        intent = new Intent("com.letv.android.permissionandapps");
        try {
            context.startActivity(intent);
            return;
        } catch (Exception e) {
            Log.i(TAG, "permission: " + "gotoLetvPermission e");
            e.printStackTrace();
        }
        context.startActivity(getAppDetailSettingIntent(context));
    }

    /*
      得到应用的设置详情界面
     */
    private Intent getAppDetailSettingIntent(Context context) {
        Log.i(TAG, "permission: " + "getAppDetailSettingIntent");
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The branches split on API level 9. From 9 up, the standard details action is used with a
        // package URI naming this app. At 8 or below, the settings app's InstalledAppDetails
        // component is used with the package name as an extra. The two tests together cover every
        // level, so one branch always applies.
        if (Build.VERSION.SDK_INT >= 9) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        return localIntent;
    }
}
