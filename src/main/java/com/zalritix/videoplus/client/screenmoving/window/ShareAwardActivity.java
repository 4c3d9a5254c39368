/*
 * Shows the award page, from which the user shares a download link to a WeChat chat, to WeChat
 * Moments, or as a QR code in a dialog. onCreate styles the tip text, builds shareUrl from the
 * current user's name and face image, prepares the QR bitmap and title, then wires each button.
 * The two WeChat buttons differ only in the request scene and where the title is read from. Both
 * finish the activity before sending and show a toast instead when WeChat is not installed.
 */
package com.zalritix.videoplus.client.screenmoving.window;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.api.ApiUrls;
import com.zalritix.videoplus.client.screenmoving.base.ViewPlusActivity;
import com.zalritix.videoplus.client.screenmoving.base.ViewPlusApplication;
import com.zalritix.videoplus.client.screenmoving.cache.ScreenMovingCache;
import com.zalritix.videoplus.client.screenmoving.entity.User;
import com.zalritix.videoplus.client.screenmoving.storage.Prefs;
import com.zalritix.videoplus.client.screenmoving.utils.CommonUtil;
import com.zalritix.videoplus.client.screenmoving.utils.QrCodeUtils;
import com.zalritix.videoplus.client.screenmoving.utils.ServerTimeUtils;

import java.util.List;

/**
 * 我的奖励
 */
public class ShareAwardActivity extends ViewPlusActivity {

    private ImageView backImage;
    private TextView titleView;

    private TextView tipsView;
    private TextView shareWxView;
    private TextView shareCircleView;
    private TextView shareQrView;

    private List<PackageInfo> installedPackages;

    String userName;
    String faceImageUrl;
    Context activityContext;
    Dialog dialog;
    ImageView dialogPicture;
    //分享到微信的url
    String shareUrl;
    //分享弹出Dialog的二维码
    Bitmap shareBitmap;
    String shareTitle;
    final static String TAG = ShareAwardActivity.class.getSimpleName();
    /**
     * Tip text styled in onCreate: the part before highlightLength is the emphasised line, and the
     * rest is smaller and grey.
     */
    private String shareText = "快让小伙伴下载客户端\n友谊的小船变巨轮，快将专属链接分享给好友吧";
    // TextView内容高亮长度
    private int highlightLength = 10;
    /**
     * Width and height in pixels of the square thumbnail attached to WeChat messages.
     */
    private final int thumbSize = 110;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_award_layout);
        activityContext = this;
        SpannableString spanShareTips = new SpannableString(shareText);
        spanShareTips.setSpan(new RelativeSizeSpan(1.0f), 0, highlightLength,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanShareTips.setSpan(new RelativeSizeSpan(0.7f), highlightLength, shareText.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanShareTips.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.font_color_black)), 0,
                highlightLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanShareTips.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.font_color_gray)),
                highlightLength, shareText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipsView = (TextView) findViewById(R.id.tv_share_tips);
        tipsView.setText(spanShareTips);
        shareWxView = (TextView) findViewById(R.id.tv_shareWX);
        shareCircleView = (TextView) findViewById(R.id.tv_shareFC);
        shareQrView = (TextView) findViewById(R.id.tv_shareQR);
        backImage = (ImageView) findViewById(R.id.img_back);
        titleView = (TextView) findViewById(R.id.text_title);
        titleView.setText(R.string.my_award);
        User currUser = ScreenMovingCache.getInstance().getCurrUser();
        StringBuffer bf = new StringBuffer();
        // The display name is the nickname or, when blank, the phone number. With a face image,
        // the link base is the "appDownload" preference and carries both userName and imageUrl.
        // Without one, the base is ApiUrls.buglyUrl with userName only, e.g.
        // "<base>?userName=Ann&imageUrl=<url>" versus "<base>?userName=Ann".
        if (CommonUtil.isBlank(currUser.getNickName())) {
            userName = currUser.getPhoneNo();
        } else {
            userName = currUser.getNickName();
        }
        if (currUser.getFaceImg() != null) {
            faceImageUrl = currUser.getFaceImg();
            bf.append(Prefs.getString("appDownload","http://download.example/download"))
                    .append("?userName=").append(userName).append("&imageUrl=").append(faceImageUrl);
        } else {
            bf.append(ApiUrls.buglyUrl).append("?userName=").append(userName);
        }
        shareUrl = new String(bf);
        installedPackages = context.getPackageManager().getInstalledPackages(0);
        // The QR code encodes ApiUrls.buglyUrl with the launcher icon as its logo, not the
        // per-user shareUrl built above.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.mipmap.ic_launcher);
        shareBitmap = QrCodeUtils.createQrCodeWithLogo(ApiUrls.buglyUrl, bitmap);
        shareTitle = getResources().getString(R.string.share_hjt_content);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                finish();
            }
        });
        shareWxView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The share goes ahead only if the WeChat app reports as installed. The activity
                // finishes first, but the rest of this handler still runs and sends the request.
                if(ViewPlusApplication.getInstance().wxApi.isWXAppInstalled()){
                    Log.d(TAG,"分享到微信好友");
                    finish();
              //    构造WXWebpageObject 填入Url
                    WXWebpageObject webpageObject = new WXWebpageObject();
                    webpageObject.webpageUrl = shareUrl;

               //构造 WXMediaMessage 填入title
                    WXMediaMessage msg = new WXMediaMessage(webpageObject);
                    msg.title = getResources().getString(R.string.share_hjt_content);
               //构造 Req
                    Bitmap launcherImg = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                    Bitmap thumbImg = Bitmap.createScaledBitmap(launcherImg,thumbSize,thumbSize, true);
                    launcherImg.recycle();
                    msg.thumbData = CommonUtil.bitmapToBytes(thumbImg);
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // The transaction tag carries the server time, so it differs between sends.
                    req.transaction = "webpage" + ServerTimeUtils.getServerTime();
                    req.message = msg;
              //0表示分享给微信好友，1是分享到朋友圈
                    req.scene = SendMessageToWX.Req.WXSceneSession;
               //   调用api接口
                    ViewPlusApplication.getInstance().wxApi.sendReq(req);
                }else {
                    Toast.makeText(ShareAwardActivity.this,"未安装微信客户端，请先安装",Toast.LENGTH_SHORT).show();
                    Log.d(TAG,"分享到微信朋友圈结束");
                }
            }
        });
        shareCircleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if(ViewPlusApplication.getInstance().wxApi.isWXAppInstalled()){
                    Log.d(TAG,"分享到微信朋友圈");
                    finish();
                    //    构造WXWebpageObject 填入Url
                    WXWebpageObject webpageObject = new WXWebpageObject();
                    webpageObject.webpageUrl = shareUrl;

                    //构造 WXMediaMessage 填入title
                    WXMediaMessage msg = new WXMediaMessage(webpageObject);
                    // shareTitle was loaded in onCreate from the same string resource that the
                    // chat button reads directly.
                    msg.title = shareTitle;
                    //构造 Req
                    Bitmap launcherImg = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                    Bitmap thumbImg = Bitmap.createScaledBitmap(launcherImg,thumbSize,thumbSize, true);
                    launcherImg.recycle();
                    msg.thumbData = CommonUtil.bitmapToBytes(thumbImg);
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = "webpage" + ServerTimeUtils.getServerTime();
                    req.message = msg;
                    //0表示分享给微信好友，1是分享到朋友圈
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                    //   调用api接口
                    ViewPlusApplication.getInstance().wxApi.sendReq(req);
                    Log.d(TAG,"分享到微信朋友圈结束");
                }else{
                    Toast.makeText(ShareAwardActivity.this,"未安装微信客户端，请先安装",Toast.LENGTH_SHORT).show();
                }
            }
        });
        shareQrView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Builds a fresh dialog on every tap that shows the prepared QR bitmap.
                // setContentView on the window comes after show() and replaces the builder's empty
                // content with the QR view; a touch outside the dialog or the back key closes it.
                View dialogView = LayoutInflater.from(activityContext).inflate(R.layout.dialogs_award_share, null);
                dialogPicture = (ImageView) dialogView.findViewById(R.id.dialogs_award_picture);
                dialogPicture.setImageBitmap(shareBitmap);
                AlertDialog.Builder builder = new AlertDialog.Builder(ShareAwardActivity.this,R.style.alertdialog_loading);
                dialog = builder.create();
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                dialog.getWindow().setContentView(dialogView);
            }
        });
    }
}
