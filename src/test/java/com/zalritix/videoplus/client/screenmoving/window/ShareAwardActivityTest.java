package com.zalritix.videoplus.client.screenmoving.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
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
        AppTest.bindServices();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The award entry lives on the personal tab, so the tab is switched and the looper idled
        // before it is clicked.
        main.findViewById(R.id.mPerson_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.fragment_personal_window_textview_award).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ShareAwardActivity.class.getName(), open.getComponent().getClassName());
        ShareAwardActivity activity = Robolectric.buildActivity(ShareAwardActivity.class, open).setup().get();
        activity.findViewById(R.id.tv_shareQR).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The QR image is in the dialog's own window, not the activity's views, so it is looked up
        // there.
        ImageView qr = (ImageView) dialog.getWindow().findViewById(R.id.dialogs_award_picture);
        // A drawable on the view shows the QR picture was actually set.
        assertNotNull(qr.getDrawable());
    }
}
