/*
 * Shows the app's about screen: a title, a back image, the installed version name and an update
 * button. initView2 inflates the layout, creates the UpgradeChecker and sets the back image to
 * finish the activity. It sets up the update button from the stored "checkUp" value and reads the
 * version name from the package manager. dispatchKeyEvent closes the screen on a back key press.
 */
package com.zalritix.videoplus.client.screenmoving.window;

import android.content.pm.PackageManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.api.UpgradeChecker;
import com.zalritix.videoplus.client.screenmoving.base.ViewPlusActivity;
import com.zalritix.videoplus.client.screenmoving.storage.Prefs;

/**
 * 关于VPS
 *
 */
public class VisionInfoActivity extends ViewPlusActivity {

    private static final String TAG44 = VisionInfoActivity.class.getSimpleName();

    /**
     * 控件布局
     */
    private ImageView backImage;//返回按钮
    private TextView titleText;//标题
    private TextView versionText;//版本号
    private RelativeLayout titleLayout;
    private Button updateButton;
    /**
     * app更新管理器
     */
    public UpgradeChecker updateManager;

    /**
     * 初始化一些控件
     */
    @Override
    protected void initView2() {
        super.initView2();
        super.setContentView(R.layout.activity_appsetting_aboutvps);
        updateManager = new UpgradeChecker(this);
        Log.d(TAG44, "initView() start");
        titleLayout = (RelativeLayout) findViewById(R.id.activity_appsetting_aboutvps_top);
        titleText = (TextView) findViewById(R.id.text_title);
        titleText.setText(getString(R.string.appvision_tittle));
        backImage = (ImageView) findViewById(R.id.img_back);
        versionText = (TextView) findViewById(R.id.activity_appsetting_vision_number);
        updateButton = (Button) findViewById(R.id.activity_appsetting_updata);
        Log.d(TAG44, "initView() end");

        Log.d(TAG44, "setListener() start");
        backImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                VisionInfoActivity.this.finish();
            }

        });
        // When no value is stored this reads 4. A value of 0 gives the active button, whose click
        // calls checkUpdate; 4 gives the already-latest background with no listener. Any other
        // value leaves the button as inflated, with no listener.
        int checkUp = Prefs.getInt("checkUp", 4);
        if(checkUp == 0){
            updateButton.setBackgroundResource(R.drawable.selector_btn_bg_updata);
            updateButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    updateManager.checkUpdate();
                }
            });
        }else if(checkUp == 4){
            updateButton.setBackgroundResource(R.drawable.btn_updtata_last);
        }

        Log.d(TAG44, "setListener() end");

        //获取apk版本号
        try {
            PackageManager packageInfo = getPackageManager();
            // getPackageInfo may throw for an unknown package name; the catch then leaves
            // versionText with its layout text.
            String version = packageInfo.getPackageInfo(
                    getPackageName(), 0).versionName;
            versionText.setText(version);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down of the back key finishes the screen and consumes the event; every
        // other key event goes to the default dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }
}
