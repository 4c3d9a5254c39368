package com.zalritix.videoplus.client.screenmoving.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.AppTest;
import com.zalritix.videoplus.client.screenmoving.TestBackend;
import com.zalritix.videoplus.client.screenmoving.connect.XmppManager;
import com.zalritix.videoplus.client.screenmoving.api.ApiUrls;
import com.zalritix.videoplus.client.screenmoving.storage.Prefs;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;

/** My info, nickname, avatar, QR code, settings, about and upgrade (S8-S12), as user 10003. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * The backend is started before the log-in, because the log-in reads user 10003 from it.
     */
    @Before
    public void loggedIn() throws Exception {
        TestBackend.start();
        AppTest.logIn(AppTest.serverUser("10003"));
        AppTest.onTop(MineInfoActivity.class); // the app in the foreground
    }

    @After
    public void endSession() {
        XmppManager.getInstance().disconnect(); // messages to 10003 are not taken by a session left to later tests
    }

    @Test
    public void s8_nicknameChangesOnServerAndLogoutEndsSession() throws Exception {
        // the session the log-in starts: the vCard is republished with the new name
        final String nick = "昵称" + System.nanoTime() % 1000;
        SettingNickNameActivity edit = Robolectric.buildActivity(SettingNickNameActivity.class,
                new Intent().putExtra("nickname", "")).setup().get();
        // The session is connected before saving, so the new name can be republished into its
        // vCard.
        AppTest.startTv();
        AppTest.connectXmpp();
        ((EditText) edit.findViewById(R.id.edit_nickname)).setText(nick);
        edit.findViewById(R.id.btn_right).performClick();
        AppTest.waitUntil(edit::isFinishing); // set on the server, user info reloaded, vCard republished
        assertEquals(nick, AppTest.serverUser("10003").getString("nickName"));

        MineInfoActivity info = Robolectric.buildActivity(MineInfoActivity.class).setup().get();
        assertEquals("13800000003", ((TextView) info.findViewById(R.id.mine_info_phone)).getText().toString());
        // Logging out only opens a confirm dialog. The tap at 217 confirms it, and only then is
        // isLogin cleared and the screen finished.
        info.findViewById(R.id.layout_personal_bottom_cancle).performClick();
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_xmppmsg_text)).getText().toString().contains("退出登录"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_xmppmsg_appoint_button).performClick();
        assertFalse(Prefs.getBoolean("isLogin", false));
        assertTrue(info.isFinishing());
    }

    @Test
    public void s9_galleryPictureIsCroppedUploadedAndSet() throws Exception {
        // Storage is mounted before the picture is written, as the media store needs it.
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        ContentValues inGallery = new ContentValues(); // a picture in the device's media store
        inGallery.put(MediaStore.Images.Media.DISPLAY_NAME, "gallery.png");
        inGallery.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // IS_PENDING 0 makes the picture visible to gallery queries right away.
        inGallery.put(MediaStore.Images.Media.IS_PENDING, 0);
        ContentResolver media = RuntimeEnvironment.getApplication().getContentResolver();
        Uri picture = media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inGallery);
        // The picture is written as real PNG bytes so that it decodes like any gallery image.
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (OutputStream out = media.openOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ChoicePictureActivity chooser = Robolectric.buildActivity(ChoicePictureActivity.class).setup().get();
        final GridView grid = (GridView) chooser.findViewById(R.id.m_choicepicture_list);
        AppTest.startXmpp();
        AppTest.connectXmpp(); // the session of the log-in, whose vCard the new picture goes into
        // This is captured before choosing, so the check at 248 sees a real change and not a value
        // from an earlier run.
        final String before = AppTest.serverUser("10003").optString("faceImg");
        AppTest.waitUntil(() -> grid.getAdapter().getCount() == 2); // the camera tile and the picture
        // Position 0 is the camera tile, so 1 is the inserted picture.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        // The crop screen is built from the very intent the chooser started.
        MCutPictureActivity cut = Robolectric.buildActivity(MCutPictureActivity.class,
                shadowOf(chooser).getNextStartedActivity()).setup().get();
        cut.findViewById(R.id.btn_right).performClick();
        AppTest.waitUntil(cut::isFinishing); // uploaded, set on the server, vCard published
        String face = AppTest.serverUser("10003").optString("faceImg");
        assertTrue(!face.equals(before) && face.contains("/files/"));
    }

    @Test
    public void s10_qrCodeIsLoaded() throws Exception {
        final MQRCodeActivity qr = Robolectric.buildActivity(MQRCodeActivity.class).setup().get();
        AppTest.waitUntil(() -> qr.findViewById(R.id.QRCode_progressBar1).getVisibility() == View.GONE);
    }

    @Test
    public void s11_footprintSwitchIsSaved() throws Exception {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // -1 means the setting has not loaded from the server yet. Toggling before that would flip
        // an unknown value.
        AppTest.waitUntil(() -> Prefs.getInt("userAuth", -1) != -1);
        final int before = Prefs.getInt("userAuth", 0);
        // The change is checked on the server after going back, not in prefs.
        setting.findViewById(R.id.activity_appsetting_toggle_open).performClick();
        setting.findViewById(R.id.img_back).performClick();
        final String url = ApiUrls.findAuthUrl() + "?uid=10003&fuid=10003";
        AppTest.waitUntil(() -> new JSONObject(AppTest.get(url)).getJSONObject("data").getInt("userAuth") != before);
    }

    @Test
    public void s12_sameVersionIsLatestNewerIsDownloadedAndInstalled() throws Exception {
        // This is the backend's live data. Editing it changes what the app is served on its next
        // check.
        JsonObject upgrade = TestBackend.start().data().getAsJsonObject("upgrade");
        try {
            Prefs.putInt2("checkUp", 0);
            ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED); // the device's storage
            final VisionInfoActivity about = Robolectric.buildActivity(VisionInfoActivity.class).setup().get();
            about.findViewById(R.id.activity_appsetting_updata).performClick(); // the seeded record: the app's own version
            AppTest.waitUntil(() -> about.getString(R.string.checkupate_lasted).equals(ShadowToast.getTextOfLatestToast()));
            // When the version is the same, the app only shows a toast and no upgrade dialog.
            assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
            // 99999 is above any version code the app has, so the upgrade is offered.
            upgrade.addProperty("versionCode", "99999");
            about.findViewById(R.id.activity_appsetting_updata).performClick();
            AppTest.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            AppTest.waitUntil(() -> shadowOf(about).peekNextStartedActivity() != null);
            Intent install = shadowOf(about).getNextStartedActivity();
            assertEquals("application/vnd.android.package-archive", install.getType());
            // A non-empty file shows the download finished before the installer was started.
            assertTrue(new File(install.getData().getPath()).length() > 0);
        } finally {
            // This runs even if an assertion fails, so later tests are not offered the upgrade.
            upgrade.addProperty("versionCode", "1");
        }
    }
}
