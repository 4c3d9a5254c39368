/*
 * Shows the VIP purchase screen. initView2 builds the title, binds views and click listeners, and
 * asks MovingApi for the package list. The callback parses the JSON into vipPackages and signals
 * VipPackageHandler with message 127 on success or 128 otherwise. The handler then inflates one
 * row per package and loads the member-rights image from the first package. onResume reloads the
 * login flag from Prefs and fills the profile header from the cached user. Package buttons check
 * the agreement checkbox and isLoggedIn when clicked, then pass a one-item ProductData list to
 * OrderBuyActivity.
 */
package com.zalritix.videoplus.client.screenmoving.window;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.api.MovingApi;
import com.zalritix.videoplus.client.screenmoving.base.ViewPlusActivity;
import com.zalritix.videoplus.client.screenmoving.cache.ScreenMovingCache;
import com.zalritix.videoplus.client.screenmoving.entity.ProductData;
import com.zalritix.videoplus.client.screenmoving.entity.User;
import com.zalritix.videoplus.client.screenmoving.entity.VipPackageData;
import com.zalritix.videoplus.client.screenmoving.fragments.TitleFragment;
import com.zalritix.videoplus.client.screenmoving.storage.Prefs;
import com.zalritix.videoplus.client.screenmoving.utils.CommonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * View fields are bound in initView2 and filled in onResume and by the handler; vipPackages is
 * written by the API callback and read by the handler.
 */
public class OpenVipActivity extends ViewPlusActivity {
    static final String TAG = OpenVipActivity.class.getSimpleName();

    /** 标题栏 */
    private TitleFragment titleFragment;
    /** loginBtn 点击切换到登录界面 */
    private LinearLayout nicknameLayout;
    /** 用户头像 */
    ImageView headIcon;
    /** vip标识 */
    private ImageView vipIcon;
    /** 用户昵称 */
    private TextView nicknameText;
    /** VIP服务截止时间 */
    private TextView timeValue;
    /** 会员套餐包官网营销图 */
    private ImageView memberRightsImage;
    /** 会员套餐LinearLayout */
    private LinearLayout packagesLayout;
    /** 同意VIP服务（查看会员协议） */
    CheckBox agreeCheckBox;
    private TextView agreeText;
    private Resources resources;

    /** 是否已登录 */
    boolean isLoggedIn;

    /** loading图片异步加载类 */
    private ImageLoader imageLoader;

    /** 套餐包列表信息 */
    List<VipPackageData> vipPackages = new ArrayList<VipPackageData>();

    /**
     * Created in initView2 before the package request is sent, so the API callback always has a
     * handler to post to.
     */
    VipPackageHandler handler11;

    @Override
    protected final void initView2() {
        super.initView2();
        resources = getResources();
        imageLoader = ImageLoader.getInstance();
        handler11 = new VipPackageHandler(this);


        Log.d(TAG, "initView() start");
        setContentView(R.layout.fragement_vip_operate);

        // 标题
        Log.d(TAG, "initFragment() start");
        // The title uses white text and hides the right button; replace is used rather than add,
        // so the container ends up holding a single title fragment.
        titleFragment = new TitleFragment();
        Bundle titleBundle = new Bundle();
        titleBundle.putInt("backImg", R.drawable.selector_img_back);
        titleBundle.putString("title", resources.getText(R.string.vip_open).toString());
        titleBundle.putInt("titleColor", resources.getColor(R.color.white));
        titleBundle.putString("right", resources.getText(R.string.delete_btn).toString());
        titleBundle.putBoolean("showRight", false);
        titleFragment.setArguments(titleBundle);
        supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_vip_operate_title, titleFragment).commit();
        Log.d(TAG, "initFragment() end");

        Log.d(TAG, "findViewById() start");
        headIcon = (ImageView) findViewById(R.id.fragment_vip_headIcon);
        vipIcon = (ImageView) findViewById(R.id.fragement_vip_icon);
        memberRightsImage = (ImageView) findViewById(R.id.fragment_vip_operate_memberrights);
        nicknameLayout = (LinearLayout) findViewById(R.id.fragement_vip_nickname_layout);
        nicknameText = (TextView) findViewById(R.id.fragement_vip_nickname);
        timeValue = (TextView) findViewById(R.id.fragement_vip_timevalue);
        packagesLayout = (LinearLayout) findViewById(R.id.fragment_vip_operate_packages);
        agreeCheckBox = (CheckBox) findViewById(R.id.fragement_vip_operate_user_agree_checkbox);
        agreeText = (TextView) findViewById(R.id.fragement_vip_operate_user_agree);
        /** vip 官网营销图 处理 */
        LinearLayout memberrights = (LinearLayout) findViewById(R.id.fragement_vip_operate_memberrights);
        if(!CommonUtil.isBlank("TPJS"))
            memberrights.setVisibility(View.GONE);
        else
            memberrights.setVisibility(View.VISIBLE);
        Log.d(TAG, "findViewById() end");


        Log.d(TAG, "setListener() start");
        // Taps act only while logged out, opening LoginActivity; when the user returns, onResume
        // rereads the login flag and the header updates.
        nicknameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLoggedIn) {
                    Intent intent = new Intent(OpenVipActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        // Opens the member protocol screen regardless of login state.
        agreeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent3 = new Intent(OpenVipActivity.this,
                        MemberProtocolActivity.class);
                startActivity(intent3);
            }
        });
        Log.d(TAG, "setListener() end");

        Log.d(TAG, "initView() end");

        // initData
        MovingApi.queryVipPackageList(OpenVipActivity.this, new MovingApi.ResultCallback2() {

            // Parsing happens here, but all view work is handed to handler11, which runs it on the
            // looper of the thread that created the handler.
            @Override
            public void onSuccess2(String result) {

                Log.d(TAG, "queryVipPkgList success = " + result);

                try {
                    JSONObject json = new JSONObject(result);
                    // Only the result code ORD-000 counts as success; any other code sends 128.
                    if (json.optString("result").equals("ORD-000")) {
                        JSONArray packageList = json.optJSONArray("productList");
                        // Packages are appended in server order; the first one later supplies the
                        // member-rights image URL.
                        for (int i = 0; i < packageList.length(); i++) {
                            VipPackageData packageData = new VipPackageData(
                                    packageList.optJSONObject(i));
                            vipPackages.add(packageData);
                        }
                        // Sent even for an empty product list; the handler then adds no rows and
                        // skips the image load.
                        handler11.sendEmptyMessage(127);
                    } else {
                        handler11.sendEmptyMessage(128);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed JSON is treated like a failure code. Message 128 has no matching
                    // case in the handler, so the package area is left unchanged.
                    handler11.sendEmptyMessage(128);
                }

            }

            @Override
            public void onFailure2(String error) {
                // Request errors take the same path as a non-success result code.
                Log.d(TAG, "queryVipPkgList error = " + error);
                handler11.sendEmptyMessage(128);
            }
        });

    }

    /**
     * Runs each time the screen comes to the front, so logging in elsewhere and returning
     * refreshes the header.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // check weather is log
        isLoggedIn = Prefs.getBoolean("isLogin", false);

        // initData, set data and val to views
        Log.d(TAG, "initData() start");


        if (isLoggedIn) {
            User user = ScreenMovingCache.getInstance().getCurrUser();

            // The avatar loads asynchronously. The grey placeholder shows while loading and on
            // failure, and the coloured default head shows if loading completes without a bitmap.
            imageLoader.displayImage(user.getFaceImg(), headIcon, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    headIcon.setDrawingCacheEnabled(true);
                    headIcon.setImageResource(R.drawable.icon_head_gray);
                    headIcon.setDrawingCacheEnabled(false);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    headIcon.setDrawingCacheEnabled(true);
                    headIcon.setImageResource(R.drawable.icon_head_gray);
                    headIcon.setDrawingCacheEnabled(false);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (loadedImage != null) {
                        headIcon.setImageBitmap(loadedImage);
                    } else {
                        headIcon.setDrawingCacheEnabled(true);
                        headIcon.setImageResource(R.drawable.icon_head);
                        headIcon.setDrawingCacheEnabled(false);
                    }

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });

            nicknameText.setText(user.getNickName());

            // VIP users get the signed icon and a prefix string followed by the expiry date;
            // others get the unsigned icon and a prompt.
            if (user.isVip()) {
                vipIcon.setImageResource(R.drawable.vip_sign_icon);
                timeValue.setText(resources.getText(R.string.order_indate3) + user.getVipExpireDate());
            } else {
                vipIcon.setImageResource(R.drawable.vip_unsign_icon);
                timeValue.setText(resources.getText(R.string.vip_login_tips));
            }

        } else {
            // 初始化用户未登录时界面显示信息
            headIcon.setImageResource(R.drawable.icon_head_gray);
            // The logged-out branch leaves vipIcon unchanged, so it keeps whatever image it
            // already had.
            nicknameText.setText(resources.getText(R.string.login_vip));
            timeValue.setText(resources.getText(R.string.vip_unlogin_tips));
        }
        // The agreement resource is parsed as HTML, so its markup is rendered as formatted text.
        agreeText.setText(Html.fromHtml(resources.getText(R.string.vip_user_agreement).toString()));

        Log.d(TAG, "initData() end");
    }

    // 处理会员套餐信息异步加载
    final class VipPackageHandler extends Handler{
        /**
         * Holds the activity weakly, and handleMessage does nothing once the reference is cleared.
         * As an inner class it still reads the outer activity's fields directly.
         */
        WeakReference<FragmentActivity> activityRef;

        VipPackageHandler(FragmentActivity activity) {
            activityRef = new WeakReference<FragmentActivity>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);

            FragmentActivity activity = activityRef.get();
            if (activity != null) {
                // Only code 127 is handled; every other code, including 128, falls through without
                // effect.
                switch (msg.what) {
                    case 127:
                        // Rows are appended to packagesLayout without clearing it first, one per
                        // package.
                        for (int i = 0; i < vipPackages.size(); i++) {
                            final VipPackageData vipPackage = vipPackages.get(i);
                            // Inflating with packagesLayout as parent but attachToRoot false gives
                            // the row the right layout params; addView then attaches it.
                            View vippackageView = LayoutInflater.from(OpenVipActivity.this).inflate(
                                    R.layout.fragment_vippackage_item, packagesLayout, false);
                            packagesLayout.addView(vippackageView);
                            TextView packageName = (TextView) vippackageView
                                    .findViewById(R.id.fragment_vippackage_item_name);
                            TextView packagePrice = (TextView) vippackageView
                                    .findViewById(R.id.fragment_vippackage_item_price);
                            ImageView openVipBtn = (ImageView) vippackageView
                                    .findViewById(R.id.fragment_vippackage_item_openbtn);
                            
                            // The current user is read only when logged in (as in onResume); the
                            // button image only switches between "buy" for VIP users and "open"
                            // otherwise.
                            User user = ScreenMovingCache.getInstance().getCurrUser();
                            // isLoggedIn is tested first, so user.isVip() is reached only when
                            // logged in; the flag is the one from the latest onResume.
                            if(isLoggedIn && user.isVip()){
                            	openVipBtn.setImageResource(R.drawable.selector_btn_vip_buy);
                            }else{
                            	openVipBtn.setImageResource(R.drawable.selector_btn_vip_open); 
                            }
                            packageName.setText(vipPackage.productName);
                            // Price text is the currency tag followed by CommonUtil.formatPrice
                            // applied to the package price.
                            packagePrice.setText(resources.getString(R.string.order_money_tag)
                                    .toString() + CommonUtil.formatPrice(vipPackage.price));
                            // Each listener captures its own final vipPackage, so every button
                            // orders the package of its row.
                            openVipBtn.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Both checks happen at click time: the agreement must be
                                    // ticked first, then the user must be logged in; each failed
                                    // check shows its own toast.
                                    if (agreeCheckBox.isChecked()) {
                                        if (isLoggedIn) {
                                            Intent intent1 = new Intent(OpenVipActivity.this,
                                                    OrderBuyActivity.class);

                                            // The order screen gets a list holding exactly one
                                            // ProductData copied field by field from the package,
                                            // with the business type fixed to MEMBER.
                                            List<ProductData> orderProductDatas = new ArrayList<ProductData>();
                                            ProductData vip = new ProductData();
                                            vip.tvProductImg = vipPackage.tvProductImg;
                                            vip.productId = vipPackage.productId;
                                            vip.name = vipPackage.productName;
                                            vip.price = vipPackage.price;
                                            vip.payPrice = vipPackage.payPrice;
                                            vip.expireDateDesc = vipPackage.expireDateDesc;
                                            vip.endTime = vipPackage.endTime;
                                            vip.businessType = "MEMBER";
                                            vip.ppCycleUnit = vipPackage.ppCycleUnit;
                                            vip.ppCycleNum = vipPackage.ppCycleNum;
                                            vip.startTime = vipPackage.startTime;
                                            orderProductDatas.add(vip);

                                            // The cast selects putExtra(String, Serializable), so
                                            // the list's elements must themselves be serializable
                                            // for the extra to be written.
                                            intent1.putExtra("orderProductDatas",
                                                    (Serializable) orderProductDatas);
                                            startActivity(intent1);
                                        } else {
                                            Toast.makeText(OpenVipActivity.this,
                                                    getString(R.string.tips_unlogin),
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(OpenVipActivity.this,
                                                getString(R.string.agree_member_protocol),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                        // With no packages there is no first element to take an image URL from, so
                        // the image load is skipped.
                        if (vipPackages.isEmpty()) {
                            break;
                        }
                        // 加载会员特权图
                        Log.i(TAG, "会员特权图片url = "+vipPackages.get(0).phoneMemberRight);
                        // Uses the first package's phoneMemberRight URL. The bundled
                        // img_memberrights image shows while loading, on failure, and when loading
                        // completes without a bitmap.
                        ImageLoader.getInstance().displayImage(vipPackages.get(0).phoneMemberRight, memberRightsImage,
                                new ImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                memberRightsImage.setDrawingCacheEnabled(true);
                                memberRightsImage.setImageResource(R.mipmap.img_memberrights);
                                memberRightsImage.setDrawingCacheEnabled(false);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                memberRightsImage.setDrawingCacheEnabled(true);
                                memberRightsImage.setImageResource(R.mipmap.img_memberrights);
                                memberRightsImage.setDrawingCacheEnabled(false);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                if (loadedImage != null) {
                                    memberRightsImage.setImageBitmap(loadedImage);
                                } else {
                                    memberRightsImage.setDrawingCacheEnabled(true);
                                    memberRightsImage.setImageResource(R.mipmap.img_memberrights);
                                    memberRightsImage.setDrawingCacheEnabled(false);
                                }

                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                            }
                        });
                        break;

                }
            }
        }
    }
}
