package com.zalritix.videoplus.client.screenmoving.window;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.ImageView;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ShareAwardActivityTest {

    @Test
    public void f11_showsTheDownloadQrCodeToShare() throws Exception {
        AppTest.logIn(10001, "13800000001", "小明");
        ShareAwardActivity activity = Robolectric.buildActivity(ShareAwardActivity.class).setup().get();
        activity.findViewById(R.id.tv_shareQR).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ImageView qr = (ImageView) dialog.getWindow().findViewById(R.id.dialogs_award_picture);
        assertNotNull(qr.getDrawable());
    }
}
