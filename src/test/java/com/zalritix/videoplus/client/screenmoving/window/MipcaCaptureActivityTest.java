package com.zalritix.videoplus.client.screenmoving.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.media.AudioManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.squareup.otto.Subscribe;
import com.zalritix.app.zxing.camera.CameraManager;
import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.AppTest;
import com.zalritix.videoplus.client.screenmoving.common.AppConstants;
import com.zalritix.videoplus.client.screenmoving.utils.ActivityResult;
import com.zalritix.videoplus.client.screenmoving.utils.MainThreadBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MipcaCaptureActivityTest {
    private ActivityResult posted;

    @Subscribe
    public void onResult(ActivityResult result) {
        if (result.data != null) posted = result; // the scanner's result carries its text; a live XMPP session's notices carry none
    }

    /** Opens the scanner as the named screen does, shows it a preview frame holding the QR of text, returns what it posted. */
    private ActivityResult scan(String activityName, String text) throws Exception {
        posted = null;
        Intent intent = new Intent().putExtra("activityName", activityName);
        ActivityController<MipcaCaptureActivity> controller = Robolectric.buildActivity(MipcaCaptureActivity.class, intent).setup();
        MipcaCaptureActivity scanner = controller.get();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) scanner.findViewById(R.id.activity_capture_preview_view)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // a landscape NV21 frame at the preview size, white, the code in its middle
        Point size = CameraManager.get().configManager.cameraResolution;
        byte[] frame = new byte[size.x * size.y * 3 / 2];
        Arrays.fill(frame, (byte) 0xFF);
        int side = Math.min(size.x, size.y) / 2;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        int left = (size.x - side) / 2;
        int top = (size.y - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (code.get(x, y)) {
                    frame[(top + y) * size.x + left + x] = 0;
                }
            }
        }
        shadowOf(CameraManager.get().camera).invokePreviewCallback(frame);
        AppTest.waitUntil(() -> posted != null);
        assertTrue(scanner.isFinishing());
        controller.pause().stop().destroy();
        return posted;
    }

    @Test
    public void a6_scannedTvAndFriendCodesGoToTheScreensThatAsked() throws Exception {
        // the phone is on silent, so the scanner prepares no beep
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        MainThreadBus.getInstance().register(this);
        try {
            ActivityResult tv = scan("RelateDevice", "http://127.0.0.1/tv?tvUid=20002");
            assertNotNull(tv);
            assertEquals(AppConstants.scanRequestCode, tv.requestCode);
            assertEquals(AppConstants.scanResultCode, tv.resultCode);
            assertEquals("http://127.0.0.1/tv?tvUid=20002", tv.data.getExtras().getString("result"));

            ActivityResult friend = scan("AddFriend", "{\"userid\":10003}");
            assertNotNull(friend);
            assertEquals(AppConstants.resultCodeL, friend.requestCode);
            assertEquals(AppConstants.requestCodeL, friend.resultCode);
            assertEquals("{\"userid\":10003}", friend.data.getExtras().getString("result"));
        } finally {
            MainThreadBus.getInstance().unregister(this);
        }
    }
}
