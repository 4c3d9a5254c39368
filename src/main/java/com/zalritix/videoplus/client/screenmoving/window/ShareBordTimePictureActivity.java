/*
 * Shows a landscape share sheet for one picture or video, gets a share link for it from
 * MovingApi.buildShareInfo, and then hands that link to WeChat, Weibo, SMS or
 * ShareLocalFileActivity. initView3 reads the path, type and thumbnail path from the launching
 * Intent, shows a preview, and wires the menu. A channel button stores shareMedia and swaps the
 * menu for a title panel. The confirm button calls shareContent directly for http paths, or
 * shareEncoded on a worker thread for local files. shareContent posts the server's result to
 * ShareHandler, which restores the panel and sends the link to the chosen channel.
 */
package com.zalritix.videoplus.client.screenmoving.window;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.api.MovingApi;
import com.zalritix.videoplus.client.screenmoving.base.ViewPlusActivityTitle;
import com.zalritix.videoplus.client.screenmoving.base.ViewPlusApplication;
import com.zalritix.videoplus.client.screenmoving.cache.ScreenMovingCache;
import com.zalritix.videoplus.client.screenmoving.common.SHARE_MEDIA;
import com.zalritix.videoplus.client.screenmoving.common.TokenStore;
import com.zalritix.videoplus.client.screenmoving.entity.User;
import com.zalritix.videoplus.client.screenmoving.utils.CommonUtil;
import com.zalritix.videoplus.client.screenmoving.utils.ServerTimeUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareBordTimePictureActivity extends ViewPlusActivityTitle {
	/**
	 * Log tag set to the class's simple name, used for most of this class's log output.
	 */
	private final String tag = ShareBordTimePictureActivity.class.getSimpleName();

    String path;
    /**
     * Kind of item, from the "type" extra, default 0. The preview treats 1 as a local picture, 2
     * as a local video, and anything above 2 as loaded from thumbPath. Sharing groups 1 and 3 as
     * pictures and 2 and 4 as videos.
     */
    int type = 0;
    /**
     * Created in initView3. Every server callback in this class reports back through it with
     * message 0 (link ready), 1 (failed) or 2 (fetch image).
     */
    private ShareHandler shareHandler;
    private ImageView pictureView;
    private ImageView playView;
    private RelativeLayout rootLayout; // 根布局
    /**
     * Sent as the videoType parameter by shareContent: viewType for "view" shares and photoType
     * for "photo" shares.
     */
    private String viewType = "rec";
    private String photoType = "photo";
    /**
     * File that the first video frame is written to in initView3 when external storage is mounted;
     * each run overwrites the same name.
     */
    private File cardFile;

    /**
     * 点击框的布局
     */
    RelativeLayout picturePanel;
    private ImageView friendButton;
    private RelativeLayout shareMenuLayout; // 分享的菜单
    private ImageView weixinButton;
    private ImageView weixinCircleButton;
    private ImageView weiboButton;
    private ImageView contactButton;
    private TextView cancelTextView;
    /**
     * Thumbnail location from the "thumbPath" extra. It is the preview source for types above 2,
     * the decoded thumbnail for WeChat video shares and the videoImg parameter for "view" shares,
     * and it is forwarded to ShareLocalFileActivity.
     */
    String thumbPath;
    /**
     * 标题
     */
    EditText titleInput;
    TextView titleText;
    Button cancelButton;
    Button confirmButton;
    /**
     * Frame taken from a type 2 video in initView3 and later passed to bitmapToBase64 on confirm;
     * it stays null for other types.
     */
    Bitmap thumbnail;
    String fileHash;
    /**
     * 分享信息
     */
    private ShareInfo shareInfo;
    /**
     * 分享媒体类型
     */
    SHARE_MEDIA shareMedia;
    /**
     * Holds the fields of a share record. Each one starts as "", so a field missing from the
     * server reply stays empty rather than null.
     */
    final class ShareInfo {
        public String title = "";
        public String summary = "";
        public String imageUrl = "";
        public String extra = "";
        public String uuid = "";
        public String link = "";
    }

    /**
     * 缩略图的高度
     */
    private final int thumbSize = 110;

    private boolean ready = true;

    /**
     * 手机本地图片转化为base64格式
     *
     * @param bitmap 图片
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        // Compresses the whole bitmap into memory as PNG and returns it as Base64 text; the bitmap
        // must not be null. PNG is lossless, so the quality argument 100 does not change the
        // output.
        String result = null;
        ByteArrayOutputStream baos = null;
        baos = new ByteArrayOutputStream();
        // format参数，可选整形值：Bitmap.CompressFormat.PNG或Bitmap.CompressFormat.JPEG
        // quality 是一个从 0 (小尺寸，低质量)　到 100 (大尺寸，高质量)　的可控制质量指数。
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] byts = baos.toByteArray();
        // Base64.DEFAULT breaks long output into lines, so the returned text contains newline
        // characters.
        result = Base64.encodeToString(byts, Base64.DEFAULT);
        return result;
    }

    /**
     * Runs share-result UI work on the looper of the thread that created it, which is the thread
     * running initView3. Worker threads and network callbacks therefore report by message. The
     * message number picks the action.
     */
    final class ShareHandler extends Handler {
        WeakReference<Activity> activityRef;

        /**
         * Holds the activity weakly; handleMessage drops any message that arrives after the
         * activity has been collected.
         */
        ShareHandler(Activity activity) {
            activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            Activity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                // Message 0: msg.obj holds the share link, and shareMedia picks the channel. A
                // branch that hands the link to an installed app calls finish() and breaks out of
                // the switch. When the app is missing, the branch shows a toast and drops to the
                // finish() after the if chain, so every path closes the activity.
                case 0:
                    String link = (String) msg.obj;
                    // Restores the title and the buttons that confirm disabled and dimmed, before
                    // any dispatch.
                    titleText.setText(R.string.share);
                    cancelButton.setEnabled(true);
                    confirmButton.setEnabled(true);
                    cancelButton.setAlpha(1f);
                    confirmButton.setAlpha(1f);

                    // The title the user typed becomes the prefix of the SMS body.
                    String untitledTime = titleInput.getText().toString();
                    titleInput.getText().toString();
                    if (shareMedia == SHARE_MEDIA.SMS) {
                        Log.d(tag, "分享到短信");
                        finish();
                        // 直接跳入短息分享界面,只有分享短信时有效
                        Uri smsToUri = Uri.parse("smsto:");// 联系人地址
                        // ACTION_SENDTO with a bare "smsto:" URI opens the messaging app's compose
                        // screen with no recipient. The body is the typed title followed directly
                        // by the link; for example "Trip" and "L" give "TripL".
                        Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                        mIntent.putExtra("sms_body",
                                untitledTime + link);
                        startActivity(mIntent);
                    } else if (shareMedia == SHARE_MEDIA.SINA) {
                        // A request is sent only when the Weibo client is installed. Its text is a
                        // picture or video caption resource followed by the link.
                        if (ViewPlusApplication.getInstance().weiboApi.isWeiboAppInstalled()) {
                            Log.d(tag, "分享到微博");
                            finish();
                            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                            // Types 1 and 3 get the picture caption and types 2 and 4 the video
                            // caption; any other type leaves textObject unset.
                            if (type == 1 || type == 3) {
                                TextObject textObject = new TextObject();
                                textObject.title = getString(R.string.share_he_picture);
                                textObject.text = getString(R.string.share_he_picture) + link;
                                weiboMessage.textObject = textObject;
                            } else if (type == 2 || type == 4) {
                                TextObject textObject = new TextObject();
                                textObject.title = getString(R.string.share_he_video);
                                textObject.text = getString(R.string.share_he_video) + link;
                                weiboMessage.textObject = textObject;
                            }
                            SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
                            // The current time in milliseconds gives each request its own
                            // transaction id.
                            request.transaction = String.valueOf(System.currentTimeMillis());
                            request.multiMessage = weiboMessage;
                            AuthInfo authInfo = new AuthInfo(ShareBordTimePictureActivity.this, "YOUR_WEIBO_APP_KEY",
                                    "https://api.weibo.com/oauth2/default.html", "");
                            // Uses the stored access token if there is one, otherwise an empty
                            // string. The listener below saves a new token once authorization
                            // completes.
                            Oauth2AccessToken accessToken = TokenStore.getToken(getApplicationContext());
                            String token = "";
                            if (accessToken != null) {
                                token = accessToken.getToken();
                            }
                            ViewPlusApplication.getInstance().weiboApi.sendRequest(ShareBordTimePictureActivity.this, request, authInfo,
                                    token, new WeiboAuthListener() {

                                        @Override
                                        public void onComplete(Bundle bundle) {
                                            // Parses the token from the authorization result,
                                            // stores it with TokenStore for later shares, and then
                                            // shows it in a short toast.
                                            Oauth2AccessToken newToken = Oauth2AccessToken
                                                    .parseAccessToken(bundle);
                                            TokenStore.saveToken(getApplicationContext(), newToken);
                                            Toast.makeText(
                                                    getApplicationContext(),
                                                    "onAuthorizeComplete token = "
                                                            + newToken.getToken(),
                                                    Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onWeiboException(
                                                WeiboException e) {
                                        }

                                        @Override
                                        public void onCancel() {
                                        }
                                    });
                            // Leaves the switch here, so the finish() after the if chain is not
                            // reached on this path.
                            break;
                        } else {
                            // Client missing: only a toast is shown, and control drops to the
                            // finish() after the if chain.
                            Toast.makeText(ShareBordTimePictureActivity.this, "未安装新浪微博客户端，请先安装", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    } else if (shareMedia == SHARE_MEDIA.WEIXIN) {
                        if (ViewPlusApplication.getInstance().wxApi.isWXAppInstalled()) {
                            Log.d(tag, "分享到微信好友");
                            finish();
                            // Pictures go out as a web page object whose URL is the share link,
                            // with the current user's nickname in the description.
                            if (type == 1 || type == 3) {
                                WXWebpageObject webpageObject = new WXWebpageObject();
                                webpageObject.webpageUrl = link;
                                WXMediaMessage message1 = new WXMediaMessage(
                                        webpageObject);
                                message1.title = getString(R.string.share_he_picture);
                                message1.description = ScreenMovingCache
                                        .getInstance().getCurrUser()
                                        .getNickName()
                                        + "给你分享了一张图片";
                                Bitmap bitmap = null;
                                // Only a type 1 item has a local picture at path. Type 3, or a
                                // file that fails to decode, falls back to the launcher icon.
                                if (type == 1) {
                                    bitmap = BitmapFactory.decodeFile(path);
                                }

                                if (bitmap == null)
                                    bitmap = BitmapFactory
                                            .decodeResource(
                                                    getResources(),
                                                    R.mipmap.ic_launcher);

                                // The thumbnail is forced to a thumbSize square without keeping
                                // the aspect ratio; a 1920x1080 picture becomes 110x110.
                                Bitmap thumbBmp = Bitmap.createScaledBitmap(
                                        bitmap, thumbSize, thumbSize, true);
                                Log.d(tag, "----------------"
                                        + bitmap);
                                // The full-size source is released once the scaled copy exists,
                                // because only the thumbnail bytes are sent.
                                bitmap.recycle();
                                bitmap = null;
                                message1.thumbData = CommonUtil.bitmapToBytes(thumbBmp);

                                SendMessageToWX.Req req1 = new SendMessageToWX.Req();
                                // The transaction is "webpage" plus the server time, which keeps
                                // it apart from the "video" transactions below.
                                req1.transaction = "webpage"
                                        + String.valueOf(ServerTimeUtils
                                        .getServerTime());
                                req1.message = message1;
                                // Scene 0 sends to a chat session with a friend; the timeline
                                // branch below uses 1.
                                req1.scene = 0;

                                ViewPlusApplication.getInstance().wxApi
                                        .sendReq(req1);
                            } else if (type == 2 || type == 4) {
                                // Videos go out as a video object that points at the link. The
                                // user's nickname serves as both the tag name and the prefix of
                                // the description.
                                WXVideoObject videoObject = new WXVideoObject();
                                videoObject.videoUrl = link;
                                WXMediaMessage message1 = new WXMediaMessage(
                                        videoObject);
                                message1.title = getString(R.string.share_he_video);
                                message1.mediaTagName = ScreenMovingCache
                                        .getInstance().getCurrUser()
                                        .getNickName();
                                message1.description = message1.mediaTagName
                                        + "给你分享了一段视频";
                                Bitmap bitmap = null;
                                try {
                                    // The video thumbnail comes from thumbPath; a decode that
                                    // fails or throws falls back to the launcher icon.
                                    bitmap = BitmapFactory.decodeFile(thumbPath);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (bitmap == null) {
                                    bitmap = BitmapFactory.decodeResource(
                                            getResources(),
                                            R.mipmap.ic_launcher);
                                }
                                // Unlike the picture branch, this bitmap is not scaled to
                                // thumbSize, so the thumbnail data has the full size of the
                                // decoded image.
                                message1.thumbData = CommonUtil
                                        .bitmapToBytes(bitmap);
                                SendMessageToWX.Req req1 = new SendMessageToWX.Req();
                                req1.transaction = "video"
                                        + String.valueOf(ServerTimeUtils
                                        .getServerTime());
                                req1.message = message1;
                                req1.scene = 0;
                                ViewPlusApplication.getInstance().wxApi
                                        .sendReq(req1);
                            }
                            // As with Weibo, a sent request breaks out of the switch before the
                            // final finish().
                            break;
                        } else {
                            Toast.makeText(ShareBordTimePictureActivity.this, "未安装微信客户端，请先安装", Toast.LENGTH_SHORT)
                                    .show();
                        }
                        // Reached only when the client is missing, because the installed path has
                        // already broken out.
                        Log.d(tag, "分享到微信结束");
                    } else if (shareMedia == SHARE_MEDIA.WEIXIN_CIRCLE) {
                        Log.d(tag, "分享到微信朋友圈");
                        if (ViewPlusApplication.getInstance().wxApi.isWXAppInstalled()) {
                            finish();
                            // Same as the friend-chat branch except for the description wording
                            // and scene 1, which posts to the timeline.
                            if (type == 1 || type == 3) {
                                WXWebpageObject webpageObject = new WXWebpageObject();
                                webpageObject.webpageUrl = link;
                                WXMediaMessage message1 = new WXMediaMessage(
                                        webpageObject);
                                message1.title = getString(R.string.share_he_picture);
                                message1.description = ScreenMovingCache
                                        .getInstance().getCurrUser()
                                        .getNickName()
                                        + "分享了一张图片";
                                Bitmap bitmap = null;
                                if (type == 1) {
                                    bitmap = BitmapFactory.decodeFile(path);
                                }
                                if (bitmap == null)
                                    bitmap = BitmapFactory
                                            .decodeResource(
                                                    getResources(),
                                                    R.mipmap.ic_launcher);

                                Bitmap thumbBmp = Bitmap.createScaledBitmap(
                                        bitmap, thumbSize, thumbSize, true);
                                Log.d(tag, "----------------"
                                        + bitmap);
                                bitmap.recycle();
                                bitmap = null;
                                message1.thumbData = CommonUtil.bitmapToBytes(thumbBmp);

                                SendMessageToWX.Req req1 = new SendMessageToWX.Req();
                                req1.transaction = "webpage"
                                        + String.valueOf(ServerTimeUtils
                                        .getServerTime());
                                req1.message = message1;
                                // Scene 1 targets the timeline rather than a single chat.
                                req1.scene = 1;
                                ViewPlusApplication.getInstance().wxApi
                                        .sendReq(req1);
                            } else if (type == 2 || type == 4) {
                                WXVideoObject videoObject = new WXVideoObject();
                                videoObject.videoUrl = link;
                                WXMediaMessage message1 = new WXMediaMessage(
                                        videoObject);
                                message1.title = getString(R.string.share_he_video);
                                message1.mediaTagName = ScreenMovingCache
                                        .getInstance().getCurrUser()
                                        .getNickName();
                                message1.description = ScreenMovingCache
                                        .getInstance().getCurrUser()
                                        .getNickName() + "分享了一段视频";
                                Bitmap bitmap = null;
                                try {
                                    bitmap = BitmapFactory.decodeFile(thumbPath);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (bitmap == null) {
                                    bitmap = BitmapFactory.decodeResource(
                                            getResources(),
                                            R.mipmap.ic_launcher);
                                }
                                message1.thumbData = CommonUtil
                                        .bitmapToBytes(bitmap);
                                SendMessageToWX.Req req1 = new SendMessageToWX.Req();
                                req1.transaction = "video"
                                        + String.valueOf(ServerTimeUtils
                                        .getServerTime());
                                req1.message = message1;
                                req1.scene = 1;
                                ViewPlusApplication.getInstance().wxApi
                                        .sendReq(req1);
                            }
                            break;
                        } else {
                            Toast.makeText(ShareBordTimePictureActivity.this, "未安装微信客户端，请先安装", Toast.LENGTH_SHORT)
                                    .show();
                        }
                        // Logged only on the missing-client path.
                        Log.d(tag, "分享到微信朋友圈结束");
                    }
                    // Common exit for SMS, for missing clients, and for any shareMedia value not
                    // handled above, including null when no channel was chosen.
                    finish();
                    break;
                // Message 1: the share failed. The controls are restored, the failure toast is
                // shown and the activity is closed.
                case 1:
                    titleText.setText(R.string.share);
                    cancelButton.setEnabled(true);
                    confirmButton.setEnabled(true);
                    cancelButton.setAlpha(1f);
                    confirmButton.setAlpha(1f);
                    showShareFailedToast();
                    finish();
                    break;
                // Message 2: fetches the image at shareInfo.imageUrl through MovingApi, then
                // re-enters this handler with message 0.
                case 2:
                    MovingApi.getImageByUrl2(context,
                            new MovingApi.ResultCallback2() {
                                @Override
                                public void onSuccess2(String result) {
                                    Log.d(tag,
                                            "onSuccess()------start");
                                    Log.d(tag,
                                            "onSuccess()------result:"
                                                    + result);
                                    // Posts the result as the link for message 0, which then
                                    // dispatches it to the chosen channel.
                                    Message message = shareHandler
                                            .obtainMessage(0);
                                    message.obj = result;
                                    shareHandler.sendMessage(message);
                                    Log.d(tag,
                                            "onSuccess()------end");
                                }

                                @Override
                                public void onFailure2(String result) {
                                    Log.d(tag,
                                            "onFailure()------start");
                                    Log.d(tag,
                                            "onFailure()------result:"
                                                    + result);
                                    // The failure result is also posted as message 0, so the
                                    // channel receives whatever string the API reported.
                                    Message message = shareHandler
                                            .obtainMessage(0);
                                    message.obj = result;
                                    shareHandler.sendMessage(message);
                                    Log.d(tag,
                                            "onFailure()------end");
                                }
                            }, shareInfo.imageUrl);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 显示分享失败
     */
    private void showShareFailedToast() {
        // Builds a toast from the loading popup layout, swapping in the failure image and text,
        // and shows it centered for a short time.
        LayoutInflater toastInflater = LayoutInflater.from(this); // 获得LayoutInflater对象,方便布局UI
        View toastRoot = toastInflater.inflate(R.layout.album_screencast_loading, null); // 获得需要切换的布局对象

        ImageView tipView = (ImageView) toastRoot.findViewById(R.id.popupwindow_castscreen_loading_img);
        tipView.setBackgroundResource(R.drawable.album_img_bad);
        TextView textText = (TextView) toastRoot.findViewById(R.id.popupwindow_castscreen_loading_text);
        String text = this.getResources().getText(R.string.share_failed).toString();
        textText.setText(text);

        // A Toast given a custom view replaces the default text layout.
        Toast toast = new Toast(this);
        toast.setView(toastRoot);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Sets up the screen after the base class: it reads the launch extras, shows a preview for the
     * item type, and wires the share menu, the title panel and the buttons. The handler is created
     * here, so it exists before any click can post to it.
     */
    @Override
    protected final void initView3() {
        super.initView3();
        Log.d(tag, "initView()------start");
        setContentView(R.layout.activity_sharebordtimepicture_land);
        shareHandler = new ShareHandler(this);
        // path is null if the extra is absent; the channel and friend buttons check it before
        // using it.
        path = this.getIntent().getStringExtra("path");
        type = this.getIntent().getIntExtra("type", 0);
        thumbPath = this.getIntent().getStringExtra("thumbPath");

        rootLayout = (RelativeLayout) findViewById(R.id.activity_sharebordtime_relativelayout);
        // Tapping outside the content closes the activity; child views with their own click
        // listeners take the tap first.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        pictureView = (ImageView) findViewById(R.id.dialogs_xmppmsg_picture);
        playView = (ImageView) findViewById(R.id.dialogs_xmppmsg_play);
        if (type == 1) {
            ImageLoader.getInstance().displayImage("file://" + path, pictureView);
        } else if (type == 2) {
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            media.setDataSource(path);
            // getFrameAtTime with no argument returns a representative frame, which is kept as
            // thumbnail and shown in the preview.
            Bitmap bitmap = media.getFrameAtTime();
            this.thumbnail = bitmap;
            pictureView.setImageBitmap(bitmap);
            try {
                media.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The play icon marks the preview as a video.
            playView.setVisibility(View.VISIBLE);
            // The frame is also written as a JPEG at quality 90 into cardImage on external
            // storage, only when that storage is mounted. Write errors are logged and otherwise
            // ignored.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File dir = new File(Environment.getExternalStorageDirectory() + "/cardImage/");
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                cardFile = new File(Environment.getExternalStorageDirectory() + "/cardImage/", "sdcardfile.jpg");
                try {
                    FileOutputStream fos = new FileOutputStream(cardFile);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                    fos.flush();
                    fos.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else if (type > 2) {
            // For types above 2 the thumbnail string goes to ImageLoader unchanged, so it must
            // already carry a URI scheme.
            ImageLoader.getInstance().displayImage(thumbPath, pictureView);
        }
        titleText = (TextView) findViewById(R.id.activity_sharebordtime_textview_sharetitle);
        // 点击框布局
        picturePanel = (RelativeLayout) findViewById(R.id.activity_sharebordtime_picture_layout);

        // The title panel starts hidden; a channel button swaps it in for the share menu.
        picturePanel.setVisibility(View.GONE);
        // The empty listener makes the panel consume taps, so they do not reach rootLayout and
        // close the activity.
        picturePanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        titleInput = (EditText) findViewById(R.id.dialogs_xmppmsg_device_name);
        cancelButton = (Button) findViewById(R.id.activity_sharebordtime_button_cancel);
        confirmButton = (Button) findViewById(R.id.activity_sharebordtime_button_confirm);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Both buttons are disabled and dimmed while the share link is built; message 0 or
                // 1 re-enables them.
                confirmButton.setEnabled(false);
                confirmButton.setAlpha(0.5f);
                cancelButton.setEnabled(false);
                cancelButton.setAlpha(0.5f);
                titleText.setText(R.string.share_building);
                // This hash is computed on the UI thread from the raw path, before any prefix is
                // removed.
                File file = new File(path);
                fileHash = CommonUtil.getFileMd5(file);
                // Remote items are shared by URL without hashing: a path containing ".mp4" is
                // shared as "view", and anything else as "photo".
                if (path.contains("http://")) {// 网络图片或网络视频
                    if (path.contains(".mp4")) {
                        shareContent("view", path);
                    } else {
                        shareContent("photo", path);
                    }
                } else {// 本地视频或本地图片
                    if (path.contains("file://")) {
                        path = path.substring(7);
                    }
                    // A final copy lets the worker threads below read the path.
                    final String filePath = path;
                    Log.d("filePath", "-----------------" + filePath);
                    // Local pictures (type 1) and videos (type 2) are hashed on a worker thread,
                    // and shareContent then reports back through shareHandler. Other types start
                    // no work here.
                    if (type == 1) {
                        new Thread(new Runnable() {
                            public void run() {
                                ScreenMovingCache.getInstance().getCurrUserId();
                                shareEncoded("photo", filePath);
                            }
                        }).start();
                    } else if (type == 2) {
                        bitmapToBase64(thumbnail);
                        new Thread(new Runnable() {
                            public void run() {
                                ScreenMovingCache.getInstance().getCurrUserId();
                                shareEncoded("view", filePath);
                            }
                        }).start();

                    }
                }
            }
        });
        shareMenuLayout = (RelativeLayout) findViewById(R.id.layout_share_bord_relativelayout_content);
        friendButton = (ImageView) findViewById(R.id.layout_share_bord_imageview_myfriend);
        weixinButton = (ImageView) findViewById(R.id.layout_share_bord_imageview_weixin);
        weixinCircleButton = (ImageView) findViewById(R.id.layout_share_bord_imageview_weixin_circle);
        weiboButton = (ImageView) findViewById(R.id.layout_share_bord_imageview_weibo);
        contactButton = (ImageView) findViewById(R.id.layout_share_bord_imageview_contact);
        cancelTextView = (TextView) findViewById(R.id.layout_share_bord_textview_cancel);
        // The share menu is shown first and stays up until a channel is chosen.
        shareMenuLayout.setVisibility(View.VISIBLE);

        // Consumes taps on the menu so they do not close the activity through rootLayout.
        shareMenuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Opens ShareLocalFileActivity and closes this screen. When path is set, it passes along
        // the path, the typed title, the type and the thumbnail.
        friendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(ShareBordTimePictureActivity.this, ShareLocalFileActivity.class);
                if (path != null) {
                    String titlewqe = titleInput.getText().toString();
                    intent.putExtra("path", path);
                    intent.putExtra("title", titlewqe);
                    intent.putExtra("type", type);
                    intent.putExtra("thumbPath", thumbPath);
                }
                startActivity(intent);
                finish();
            }
        });
        weixinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A channel is chosen only for a non-blank path. The choice is stored in
                // shareMedia for message 0, and the menu is swapped for the title panel.
                if (path != null
                        && !CommonUtil.isBlank(path)) {
                    shareMedia = SHARE_MEDIA.WEIXIN;
                    shareMenuLayout.setVisibility(View.GONE);
                    picturePanel.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(
                            ShareBordTimePictureActivity.this,
                            getResources().getText(
                                    R.string.program_cannot_shar_picture)
                                    .toString(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Same as the WeChat button, but stores WEIXIN_CIRCLE.
        weixinCircleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (path != null
                        && !CommonUtil.isBlank(path)) {
                    shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
                    shareMenuLayout.setVisibility(View.GONE);
                    picturePanel.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(
                            ShareBordTimePictureActivity.this,
                            getResources().getText(
                                    R.string.program_cannot_shar_picture)
                                    .toString(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Same pattern for Weibo, storing SINA.
        weiboButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (path != null
                        && !CommonUtil.isBlank(path)) {
                    shareMedia = SHARE_MEDIA.SINA;
                    shareMenuLayout.setVisibility(View.GONE);
                    picturePanel.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(
                            ShareBordTimePictureActivity.this,
                            getResources().getText(
                                    R.string.program_cannot_shar_picture)
                                    .toString(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Same pattern for SMS, but its refusal toast uses the general program_cannot_share text.
        contactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (path != null
                        && !CommonUtil.isBlank(path)) {
                    shareMedia = SHARE_MEDIA.SMS;
                    shareMenuLayout.setVisibility(View.GONE);
                    picturePanel.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(
                            ShareBordTimePictureActivity.this,
                            getResources().getText(R.string.program_cannot_share)
                                    .toString(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Log.d(tag, "initView()------end");

    }

    /**
     * Builds a query fragment for the share record and asks MovingApi.buildShareInfo for a link;
     * the reply reaches shareHandler as message 0 or 1. type is compared with ==, so it must be
     * one of the literals "photo" or "view" that this class passes, and any other value leaves
     * form empty. fileId is either a remote URL or a file hash.
     */
    public final void shareContent(final String type, String fileId) {
        // 制作分享内容
        String form = "";
        // This builds a query fragment, not JSON. Every parameter
        // starts with "&", so the callee is expected to append it to an existing query string.
        if (type == "photo") {
            // For example, fileId "abc" and title "a b" give
            // "&videoType=photo&videoId=abc!/quality/80/sq/580&videoImg=abc!/quality/50/sq/300&videoTitle=a+b&...";
            // fileId itself is not encoded.
            form = "&videoType=" + photoType;
            form = form + "&videoId=" + fileId + "!/quality/80/sq/580";
            form = form + "&videoImg=" + fileId + "!/quality/50/sq/300";
            // The title, nickname and head image URL go through URLEncoder, so a title containing
            // "&" or "=" does not split into extra parameters.
            form = form + "&videoTitle=" + URLEncoder.encode(titleInput.getText().toString());
            // Requires a current user in the cache; that user's nickname and face image URL are
            // added to the form.
            User user = ScreenMovingCache.getInstance().getCurrUser();
            form = form + "&userName=" + URLEncoder.encode(user.getNickName());
            form = form + "&userHeadImageUrl=" + URLEncoder.encode(user.getFaceImg());
        } else if (type == "view") {
            // Video records send the id alone, with thumbPath, unencoded, as the image.
            form = "&videoType=" + viewType;
            form = form + "&videoId=" + fileId;
            form = form + "&videoImg=" + thumbPath;
            form = form + "&videoTitle=" + URLEncoder.encode(titleInput.getText().toString());
            User user = ScreenMovingCache.getInstance().getCurrUser();
            form = form + "&userName=" + URLEncoder.encode(user.getNickName());
            form = form + "&userHeadImageUrl=" + URLEncoder.encode(user.getFaceImg());
        }

        // A null id means decoding produced nothing. In that case no request is made and message 1
        // goes to the handler, as for a failed request (this may run on a worker thread).
        if (fileId != null) {
            // The finished form is passed to buildShareInfo as its last argument.
            final String finalForm = form;
            Log.d(tag, "-------------" + fileId);
            MovingApi.buildShareInfo(getApplicationContext(),
                    new MovingApi.ResultCallback2() {

                        @Override
                        public void onFailure2(String result) {

                            Log.d(tag, "button_confirm------onFailure()------start");
                            Log.d(tag, "button_confirm------onFailure()------result:" + result);
                            // Request failure: message 1 restores the controls and shows the
                            // failure toast.
                            Message message = shareHandler.obtainMessage(1);
                            shareHandler.sendMessage(message);
                            Log.d(tag, "button_confirm------onFailure()------end");
                        }

                        @Override
                        public void onSuccess2(String result) {
                            Log.d(tag, "button_confirm------onSuccess()------start");
                            Log.d(tag, "button_confirm------onSuccess()------result:" + result);
                            boolean isSuccess = false;
                            // A reply counts as success only if it is non-blank JSON with "code"
                            // equal to 0. For example, {"code":0,"data":{"link":"L"}} posts
                            // message 0 carrying "L", while {"code":1} or unparseable text ends in
                            // message 1.
                            if (!CommonUtil.isBlank(result)) {
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    if (jsonObject.has("code") && jsonObject.optInt("code") == 0) {
                                        // A new local ShareInfo is filled here; the shareInfo
                                        // field that message 2 reads is not changed.
                                        ShareInfo shareInfo = new ShareInfo();
                                        JSONObject jsonData = jsonObject.optJSONObject("data");
                                        // Each key is copied only if present, so a missing key
                                        // keeps the "" default; without "link", message 0 carries
                                        // an empty link.
                                        if (jsonData.has("imgUrl")) {
                                            shareInfo.imageUrl = jsonData.optString("imgUrl");
                                        }
                                        if (jsonData.has("title")) {
                                            shareInfo.title = jsonData.optString("title");
                                        }
                                        if (jsonData.has("uuid")) {
                                            shareInfo.uuid = jsonData.optString("uuid");
                                        }
                                        if (jsonData.has("link")) {
                                            shareInfo.link = jsonData.optString("link");
                                        }
                                        isSuccess = true;
                                        // Only the link is passed on; message 0 reads it from
                                        // msg.obj.
                                        Message message = shareHandler.obtainMessage(0);
                                        message.obj = shareInfo.link;
                                        shareHandler.sendMessage(message);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Any path that did not post message 0 posts message 1, so each reply
                            // leads to one result message.
                            if (!isSuccess) {
                                Message message = shareHandler.obtainMessage(1);
                                shareHandler.sendMessage(message);
                                Log.d(tag, "button_confirm------onSuccess()------end");
                            }
                        }
                    }, finalForm);
        } else {
            shareHandler.sendEmptyMessage(1);
        }

    }

    /**
     * Shares a local file by identity: the file's MD5 from CommonUtil.getFileMd5 becomes the
     * fileId passed to shareContent. Confirm calls this from a worker thread, so this hash is
     * computed off the UI thread and the result comes back through shareHandler.
     */
    public final void shareEncoded(String type, String fileEncoded) {
        shareContent(type, CommonUtil.getFileMd5(new File(fileEncoded)));
    }
}
