/*
 * Shows the current user's personal QR code image together with their name. initView2 sizes the
 * image view, fills in the name and calls requestQrCode. requestQrCode asks the server for a QR
 * image URL using the stored uid and the user's face image. Its callbacks post arg1 6 (URL in obj)
 * or 7 (failure), and onMessage2 loads the URL with ImageLoader, hiding the progress bar once
 * loading ends. onResume requests the code again whenever the screen returns to the foreground.
 */
package com.zalritix.videoplus.client.screenmoving.window;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.api.MovingApi;
import com.zalritix.videoplus.client.screenmoving.api.MovingApi.ResultCallback2;
import com.zalritix.videoplus.client.screenmoving.base.ViewPlusActivity;
import com.zalritix.videoplus.client.screenmoving.cache.ScreenMovingCache;
import com.zalritix.videoplus.client.screenmoving.entity.User;
import com.zalritix.videoplus.client.screenmoving.storage.Prefs;

/**
 * 二维码页面
 */
public class MQRCodeActivity extends ViewPlusActivity {
    private static final String TAG = MQRCodeActivity.class.getSimpleName();
    private ImageView backView;
    private ImageView qrCodeView;
    private ImageLoader imageLoader;
    private TextView titleView;
    private TextView nickView;
    private User user;
    ProgressBar progressBar;

    @Override
    protected void initView2() {
        super.initView2();
        super.setContentView(R.layout.activity_qrcode_layout);
        user = ScreenMovingCache.getInstance().getCurrUser();
        imageLoader = ImageLoader.getInstance();

        backView = (ImageView) findViewById(R.id.img_back);
        titleView = (TextView) findViewById(R.id.text_title);
        titleView.setText(getString(R.string.qrcode_tittle));
        qrCodeView = (ImageView) findViewById(R.id.ORCode_picture);
        nickView = (TextView) findViewById(R.id.ORCode_nick);
        progressBar=(ProgressBar)findViewById(R.id.QRCode_progressBar1);

        Display display = getWindowManager().getDefaultDisplay();

        // The square side is 60% of the display width; for example, a display 1080 px wide gives
        // 648 x 648. The cast requires the view's parent to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) qrCodeView.getLayoutParams();
        params.width = (int) (display.getWidth() * 0.6d);
        params.height = (int) (display.getWidth() * 0.6d);
        qrCodeView.setLayoutParams(params);
        findViewById(R.id.layout_personal_top_line).setVisibility(View.GONE);

        // Falls back to the phone number when the nickname is empty.
        if (user.getNickName().isEmpty()) {
            nickView.setText(user.getPhoneNo());
        } else {
            nickView.setText(user.getNickName());
        }
        requestQrCode();

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * The uid is read from Prefs, not from the cached user; the user's face image URL is sent
     * along with it.
     */
    private void requestQrCode() {
        MovingApi.getPersonalQrCode(getApplicationContext(),
                new ResultCallback2() {

                    @Override
                    public void onSuccess2(String resultData) {
                        Log.d(TAG, resultData);
                        Message msg = new Message();
                        msg.arg1 = 6;
                        msg.obj = resultData;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onFailure2(String msg1) {
                        Message msg2 = new Message();
                        msg2.arg1 = 7;
                        // A failure carries an empty string, which case 7 in onMessage2 never
                        // reads.
                        msg2.obj = "";
                        handler.sendMessage(msg2);
                    }
                }, Prefs.getString("uid", ""), user.getFaceImg());
    }

    @Override
    public void onMessage2(final Message msg) {
        switch (msg.arg1) {
        case 6: {
            String url = (String) msg.obj;
            // An empty URL skips loading altogether, so the progress bar stays visible.
            if (!TextUtils.isEmpty(url)) {
                // The progress bar is hidden on failure, completion or cancellation, whichever
                // ends the load.
                imageLoader.displayImage(url, qrCodeView, new ImageLoadingListener() {
                    
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        
                    }
                    
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        progressBar.setVisibility(View.GONE);
                    }
                    
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        progressBar.setVisibility(View.GONE);
                    }
                    
                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        progressBar.setVisibility(View.GONE);
                    }
                });
            }
            break;
        }

        case 7: {
            // A server failure only hides the progress bar; the QR view keeps whatever it showed
            // before.
            progressBar.setVisibility(View.GONE);
            break;
        }

        default:
            break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls return the newest one.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every resume, so the QR code is requested again each time the screen comes
        // back.
        requestQrCode();
    }
}
