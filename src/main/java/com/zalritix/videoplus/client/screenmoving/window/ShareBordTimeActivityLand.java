/*
 * Runs a landscape share dialog that turns a live, on-demand, watch-TV or replay video into a
 * short shareable clip link and sends it to friends, WeChat, Weibo or SMS. initView3 reads the
 * launching Intent's extras to work out videoId and videoType, then wires two panels: the platform
 * icons, and a 30/60-second choice with confirm and cancel buttons. Confirm posts a form to
 * MovingApi.buildShareInfo. A successful reply is stored in shareContent and moves through
 * ShareHandler as message 2 (fetch the thumbnail), then message 0 (send to the chosen platform).
 * Any failure becomes message 1, which shows a failure toast and closes the dialog.
 */
package com.zalritix.videoplus.client.screenmoving.window;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.api.ApiUrls;
import com.zalritix.videoplus.client.screenmoving.api.MovingApi;
import com.zalritix.videoplus.client.screenmoving.api.MovingApi.ResultCallback2;
import com.zalritix.videoplus.client.screenmoving.base.ViewPlusActivityTitle;
import com.zalritix.videoplus.client.screenmoving.base.ViewPlusApplication;
import com.zalritix.videoplus.client.screenmoving.cache.ScreenMovingCache;
import com.zalritix.videoplus.client.screenmoving.common.SHARE_MEDIA;
import com.zalritix.videoplus.client.screenmoving.common.TokenStore;
import com.zalritix.videoplus.client.screenmoving.entity.User;
import com.zalritix.videoplus.client.screenmoving.utils.CommonUtil;
import com.zalritix.videoplus.client.screenmoving.utils.CryptoUtils;
import com.zalritix.videoplus.client.screenmoving.utils.ServerTimeUtils;
import com.zalritix.videoplus.client.statistics.StatisticsReporter;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 分享弹出窗口
 * */
public class ShareBordTimeActivityLand extends ViewPlusActivityTitle {
    /**
     * Log tag for every Log call in this class, and also used inside the anonymous callbacks.
     */
    final String tag = ShareBordTimeActivityLand.class.getSimpleName();

    /**
     * Runs the steps of the async share flow on the main looper, keyed by msg.what: 2 means the
     * share info was built and the thumbnail should be fetched; 0 means the thumbnail path is
     * ready and the share goes out; 1 means some step failed. The weak reference lets a message
     * that arrives after the activity has been collected be skipped.
     */
    class ShareHandler extends Handler {
        WeakReference<Activity> activityRef;

        ShareHandler(Activity acy) {
            this.activityRef = new WeakReference<Activity>(acy);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Activity acy = activityRef.get();
            if (null != acy) {
                switch (msg.what) {
                case 0:
                    shareTitle.setText(R.string.share);
                    cancelButton.setEnabled(true);
                    confirmButton.setEnabled(true);
                    cancelButton.setAlpha(1f);
                    confirmButton.setAlpha(1f);
                    String title = shareContent.title;
                    String content = shareContent.title;
                    String url = shareContent.shareUrl;
                    // State "0" is the success value in the statistics string; case 1 logs "-1"
                    // instead.
                    shareState = "0";
                    String videoTime = isThirtySeconds?"30":"60";
                    String shareParam = "state=" + shareState + buildShareParams(videoTime, shareMedia);
                    Log.i(tag, "share content:" + shareParam);
                    StatisticsReporter.getInstance().sendLog("605", "Share", shareParam);
                    // SMS opens the system compose screen with the title and URL joined directly,
                    // then drops through to finish() below.
                    if (shareMedia == SHARE_MEDIA.SMS) {
                        Log.d(tag, "分享到短信");
                        Uri smsToUri = Uri.parse("smsto:");
                        Intent intent = new Intent(
                                android.content.Intent.ACTION_SENDTO, smsToUri);
                        intent.putExtra("sms_body", shareContent.title
                                + shareContent.shareUrl);
                        startActivity(intent);
                    } else if (shareMedia == SHARE_MEDIA.SINA) {
                        // Weibo is only tried when its app is installed; otherwise a toast is
                        // shown and control reaches finish().
                        if(ViewPlusApplication.getInstance().weiboApi.isWeiboAppInstalled()){
                        Log.d(tag, "分享到微博");
                        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                        TextObject textObject = new TextObject();
                        textObject.text =  getApplicationContext().getResources().getString(R.string.share_title1) + shareContent.title + "\t"+ shareContent.shareUrl;
                        textObject.actionUrl = shareContent.shareUrl;
                        weiboMessage.textObject = textObject;
                        
                        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
                        // The current time in milliseconds serves as the transaction id, so two
                        // requests made in the same millisecond share one id.
                        request.transaction = String.valueOf(System.currentTimeMillis());
                        request.multiMessage = weiboMessage;
                        
                        String redirectUrl ="https://api.weibo.com/oauth2/default.html";
                        String scope = "";
                        AuthInfo authInfo = new AuthInfo(ShareBordTimeActivityLand.this, "YOUR_WEIBO_APP_KEY", redirectUrl, scope);
                        // Uses the token saved by an earlier authorisation, or an empty string
                        // when TokenStore returns null.
                        Oauth2AccessToken accessToken = TokenStore.getToken(getApplicationContext());
                        String token = "";
                        if(accessToken!=null){
                            token = accessToken.getToken();
                        }
                        ViewPlusApplication.getInstance().weiboApi.sendRequest(ShareBordTimeActivityLand.this, request, authInfo, token, new WeiboAuthListener() {
                            
                            @Override
                            public void onWeiboException(WeiboException e) {
                                
                            }
                            
                            @Override
                            public void onComplete(Bundle bundle) {
                                Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                                TokenStore.saveToken(getApplicationContext(), newToken);
                                Toast.makeText(getApplicationContext(), "onAuthorizeComplete token = " + newToken.getToken(), Toast.LENGTH_SHORT).show();
                            }
                            
                            @Override
                            public void onCancel() {
                                
                            }
                        });
                        // This break leaves the switch before finish(), so the dialog stays open
                        // while the Weibo request is handled; only the not-installed path closes
                        // it.
                        break;
                        } else {
                            Toast.makeText(ShareBordTimeActivityLand.this, "未安装新浪微博客户端，请先安装",
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else if (shareMedia == SHARE_MEDIA.WEIXIN) {
                        // WeChat friend share: sends a webpage message whose link is the built
                        // shareUrl and whose title and description come from shareContent.
                        if(ViewPlusApplication.getInstance().wxApi.isWXAppInstalled()){
                        Log.d(tag, "分享到微信好友");

                        WXWebpageObject webpage = new WXWebpageObject();
                        webpage.webpageUrl = url;
                        WXMediaMessage msg2 = new WXMediaMessage(webpage);
                        msg2.title = title;
                        msg2.description = content;
                        Bitmap thumb = null;
                        try {
                            // msg.obj holds the string that getImageByUrl2 returned, decoded here
                            // as a local file path; a bad path, or any exception, leaves thumb
                            // null.
                            thumb = BitmapFactory.decodeFile((String) msg.obj);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Without a decodable image, the app launcher icon becomes the thumbnail,
                        // so thumb is never null below.
                        if(null==thumb)
                            thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                        // The thumbnail is scaled to THUMB_SIZE square (110 by 110); the source
                        // bitmap is recycled and only the scaled copy is turned into bytes.
                        Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE,
                                true);
                        thumb.recycle();
                        msg2.thumbData = CommonUtil.bitmapToBytes(thumbBmp);

                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = "webpage" + ServerTimeUtils.getServerTime();
                        req.message = msg2;
                        req.scene = SendMessageToWX.Req.WXSceneSession;// 表示发送给朋友
                        ViewPlusApplication.getInstance().wxApi.sendReq(req);
                        // Like the Weibo branch, a successful send breaks out before finish(); the
                        // not-installed else path toasts and then finishes.
                        break;
                    } else {
                        Toast.makeText(ShareBordTimeActivityLand.this, "未安装微信客户端，请先安装",
                                Toast.LENGTH_SHORT).show();
                        Log.d(tag, "分享到微信朋友圈结束");
                    }
                    } else if (shareMedia == SHARE_MEDIA.WEIXIN_CIRCLE) {
                        // Same as the friend branch except for the scene, which posts to the
                        // WeChat timeline.
                        if(ViewPlusApplication.getInstance().wxApi.isWXAppInstalled()){
                        Log.d(tag, "分享到微信朋友圈");

                        WXWebpageObject webpage = new WXWebpageObject();
                        webpage.webpageUrl = url;
                        WXMediaMessage msg2 = new WXMediaMessage(webpage);
                        msg2.title = title;
                        msg2.description = content;
                        Bitmap thumb = null;
                        try {
                            thumb = BitmapFactory.decodeFile((String) msg.obj);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if(null==thumb)
                            thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                        Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE,
                                true);
                        thumb.recycle();
                        msg2.thumbData = CommonUtil.bitmapToBytes(thumbBmp);

                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = "webpage" + ServerTimeUtils.getServerTime();
                        req.message = msg2;
                        req.scene = SendMessageToWX.Req.WXSceneTimeline;// 表示发送给朋友圈
                        ViewPlusApplication.getInstance().wxApi.sendReq(req);
                        break;
                    } else {
                        Toast.makeText(ShareBordTimeActivityLand.this, "未安装微信客户端，请先安装",
                                Toast.LENGTH_SHORT).show();
                        Log.d(tag, "分享到微信朋友圈结束");
                    }
                    }
                    // Reached by the SMS path and by every not-installed path; the installed Weibo
                    // and WeChat paths broke out earlier.
                    finish();

                    break;
                // Failure from any stage: buttons are restored, the failure toast shows, the
                // statistics line is logged with state -1 and the dialog closes.
                case 1:
                    // 初始化
                    shareTitle.setText(R.string.share);
                    cancelButton.setEnabled(true);
                    confirmButton.setEnabled(true);
                    cancelButton.setAlpha(1f);
                    confirmButton.setAlpha(1f);

                    showFailToast();
                    shareState = "-1";
                    // The clip length the user chose goes into the log, as "30" or "60".
                    String videoTime1 = isThirtySeconds?"30":"60";
                    String shareParam1 =  "state=" + shareState + buildShareParams(videoTime1, shareMedia);
                    Log.i(tag, "share content:" + shareParam1);
                    StatisticsReporter.getInstance().sendLog("605", "Share", shareParam1);

                    finish();
                    break;
                case 2:
                    // Fetches the image at shareContent.imgUrl; success posts message 0 with the
                    // returned string as obj, failure posts message 1.
                    MovingApi.getImageByUrl2(context, new ResultCallback2() {
                        @Override
                        public void onSuccess2(String result) {
                            Log.d(tag, "onSuccess()------start");
                            Log.d(tag, "onSuccess()------result:" + result);
                            Message msg2 = handler21.obtainMessage(0);
                            msg2.obj = result;
                            handler21.sendMessage(msg2);
                            Log.d(tag, "onSuccess()------end");
                        }
                        @Override
                        public void onFailure2(String result2) {
                            Log.d(tag, "onFailure()------start");
                            Log.d(tag, "onFailure()------result:" + result2);
                            handler21.sendEmptyMessage(1);
                            Log.d(tag, "onFailure()------end");
                        }
                    }, shareContent.imgUrl);
                    break;
                default:
                    break;
                }
            }
        }
    }
    String videoType;
    boolean isThirtySeconds = true;// true为前30s，false为前60s
    /**
     * Edge length in pixels of the square thumbnail sent to WeChat.
     */
    private final int THUMB_SIZE = 110;
    /**
     * Created in initView3 before any listener can fire; every network callback posts its outcome
     * here instead of touching views.
     */
    ShareHandler handler21;
    String videoId;

    RelativeLayout choiceLayout;
    /**
     * Holds one buildShareInfo reply. Fields start as empty strings, so a field missing from the
     * JSON stays "" rather than null.
     */
    final class ShareContent {
        public String title = "";
        public String description = "";
        public String imgUrl = "";
        public String shareUrl = "";
        public String uuid = "";
    }
    /**
     * Null until buildShareInfo succeeds. Anything that reads it earlier, such as the friend icon,
     * sees null.
     */
    ShareContent shareContent;
    /**
     * Builds the statistics query tail from the current fields. uuid and programseriesname come
     * from shareContent when it exists, and StringBuffer appends "null" for them otherwise.
     * Example: videoType "vod", uuid "u1", seriesId "s1", programId "p1", title "T", time "30",
     * sharePoint 95 gives
     * "&type=vod&uuid=u1&programSeriseId=s1&programId=p1&programseriesname=T&way=…&sharetime=30&sharepoint=95",
     * with way being the SHARE_MEDIA value's string form.
     */
    final String buildShareParams(String videoTime, SHARE_MEDIA shareMedia) {
        String uuId = null;
        String contControl = null;
        if (null != shareContent) {
            uuId = shareContent.uuid;
            contControl = shareContent.title;
        }
        StringBuffer sb = new StringBuffer();
        sb.append("&type=").append(videoType).append("&uuid=").append(uuId)
        .append("&programSeriseId=").append(seriesId)
        .append("&programId=").append(programId)
        .append("&programseriesname=").append(contControl)
        .append("&way=").append(shareMedia)
        .append("&sharetime=").append(videoTime)
        .append("&sharepoint=").append(sharePoint);
        return sb.toString();
    }
    private RelativeLayout shareLayout;
    // 用来处理按钮事件
    private ImageView myFriendIcon, weixinIcon, weixinCircleIcon, weiboIcon, contactIcon;
    Bundle extras;
    private String shareId;
    /**
     * Share position from the datePoint extra divided by 1000; sent as videoTime for non-live
     * videos and logged as sharepoint.
     */
    int sharePoint;
    /**
     * Outcome flag for the statistics line, set to "0" on success and "-1" on failure.
     */
    private String shareState;
    private String channelUuid;
    private String seriesId;
    private String programId;
    TextView shareTitle;
    EditText programName;
    private RelativeLayout rootLayout;
    private TextView cancelText;
    private TextView pre30Tab;
    private TextView pre60Tab;
    Button cancelButton;
    Button confirmButton;
    /**
     * Set by the platform icon listeners before the choice panel appears; read by handler case 0
     * to pick the target.
     */
    SHARE_MEDIA shareMedia;

    /**
     * Builds the whole dialog. The order matters: handler21 and the extras-derived ids must be set
     * before any click listener can run, and views must be found before updateTimeTabs touches the
     * tabs.
     */
    @Override
    protected void initView3() {
        super.initView3();
        //去掉Activity上面的状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Log.d(tag, "initView()------start");
        setContentView(R.layout.activity_sharebordtime_land);

        handler21 = new ShareHandler(this);
        // extras is reused later; the friend icon adds a "sharecontent" key to it and forwards it.
        extras = getIntent().getExtras();
        videoId = extras.getString("programSeriesId");
        videoType = extras.getString("videoType");
        channelUuid = extras.getString("channelUuid");
        shareId = extras.getString("shareId");
        seriesId = extras.getString("pID");
        programId = extras.getString("programId");
        Log.d(tag, "shareId:" + shareId);
        String vType = extras.getString("videoType");
        sharePoint = extras.getInt("datePoint");
        // Integer division drops the remainder, so a datePoint of 95500 becomes 95.
        sharePoint = sharePoint / 1000;
        // The incoming videoType picks how videoId is derived; for vod, watchtv and replay,
        // videoType is also rewritten to the value the server form expects.
        if(vType.equalsIgnoreCase("live")){
            videoId = channelUuid;
            Log.d(tag, "videoId:" + videoId);
        }else if (vType.equalsIgnoreCase("vod")) {
            if(!shareId.contains("http://")){
                shareId = CryptoUtils.decrypt(shareId);
            }
            if(shareId.indexOf("/media/")>=0){
                shareId = shareId.replace("http://", "");
                videoId = shareId.substring(shareId.indexOf("/"));
            } else {
                videoId = shareId;
            }
            videoType = "vod";

        } else if (vType.equalsIgnoreCase("watchtv")){
            // Treated as live when shareId mentions "live" and either a channel uuid was passed or
            // the id has a "/live/" segment; the channel uuid wins when present.
            if(shareId.contains("live") && ((null!=channelUuid && !channelUuid.isEmpty()) || shareId.contains("/live/"))){
                if (null!=channelUuid && !channelUuid.isEmpty()) {
                    videoId = channelUuid;
                } else {
                // Example: "…/live/ch1/xyz" becomes "/live/ch1/xyz", then "ch1/xyz", then "ch1"
                // once the text from the last slash is cut off.
                videoId = shareId.substring(shareId.indexOf("/live/"));
                videoId = videoId.replace("/live/", "");
                videoId =videoId.substring(0, videoId.lastIndexOf("/"));
                }
                videoType = "live";
            } else if(shareId.contains("/media/")){
                videoId = shareId.substring(shareId.indexOf("/media/"));
                videoType = "looktv";
            }else if(shareId.contains("/lookback/")){
                // Example: "…/lookback/p9/seg" becomes "/lookback/p9/seg", then "p9/seg", then
                // "p9".
                videoId = shareId.substring(shareId.indexOf("/lookback/"));
                videoType = "lookback";
                videoId = videoId.replace("/lookback/", "");
                videoId = videoId.substring(0, videoId.lastIndexOf("/"));
            } else {
                // A watch-TV id that matches none of the patterns cannot be shared, so the dialog
                // shows the failure toast and closes.
                showFailToast();
                finish();
            }
        } else if (vType.equalsIgnoreCase("replay")){
            // Replay keeps the programSeriesId as videoId and appends the start and end times to
            // it.
            videoType = "lookback";
            String beginTime = extras.getString("startTime");
            String endTime = extras.getString("endTime");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            String start = beginTime;
            if (!CommonUtil.isBlank(beginTime)) {
                // startTime and endTime are second counts; multiplying by 1000 gives milliseconds
                // for Date, and the result is formatted as a 14-digit local time string. A blank
                // value is passed through as it is.
                start = sdf.format(new Date(Long.parseLong(beginTime) * 1000l));
            }
            String end = endTime;
            if (!CommonUtil.isBlank(endTime)) {
                end = sdf.format(new Date(Long.parseLong(endTime) * 1000l));
            }
            // The result has the form "<programSeriesId>/<start>/<end>".
            videoId = videoId + "/" + start + "/" + end;
        }

        rootLayout = (RelativeLayout) findViewById(R.id.activity_sharebordtime_relativelayout);
        // Tapping anywhere outside the inner panels dismisses the dialog.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        shareTitle = (TextView) findViewById(R.id.activity_sharebordtime_textview_sharetitle);
        choiceLayout = (RelativeLayout) findViewById(R.id.activity_sharebordtime_relativelayout_choice);
        programName = (EditText) findViewById(R.id.activity_sharebordtime_edittext_programname);

        pre30Tab = (TextView) findViewById(R.id.activity_sharebordtime_checkedtextview_pre30);
        pre60Tab = (TextView) findViewById(R.id.activity_sharebordtime_checkedtextview_pre60);
        cancelButton = (Button) findViewById(R.id.activity_sharebordtime_button_cancel);
        confirmButton = (Button) findViewById(R.id.activity_sharebordtime_button_confirm);
        choiceLayout.setVisibility(View.GONE);
        // This empty listener takes taps inside the choice panel, so they don't fall through to
        // rootLayout and close the dialog.
        choiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Applies the highlight for the default 30-second choice.
        updateTimeTabs();
        //填充默认值
        String pName = extras.getString("programName");
        // The program name field is editable and its text becomes videoTitle; a blank extra falls
        // back to the default share title string.
        if(!CommonUtil.isBlank(pName)) {
            programName.setText(pName);
        }else {
            programName.setText(R.string.share_title);
        }
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Starts the share pipeline: disables input, builds the form, calls buildShareInfo, and
        // leaves the rest to handler messages.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 分享套节目直播和回放的
                confirmButton.setEnabled(false);
                confirmButton.setAlpha(0.5f);
                cancelButton.setEnabled(false);
                cancelButton.setAlpha(0.5f);
                shareTitle.setText(R.string.share_building);
                // The request is a query string. The title, nickname and head image URL are
                // encoded.
                String form = "videoSecond="+ (isThirtySeconds?"30":"60");
                form += "&videoType="+videoType;
                form += "&videoId="+videoId;
                form += "&videoTitle="+URLEncoder.encode(programName.getText().toString());
                // Live shares always send videoTime 0; other types send the saved position in
                // seconds.
                if(videoType.equalsIgnoreCase("live")) {
                    form += "&videoTime=0";
                } else {
                    form += "&videoTime="+sharePoint;
                }
                // Nickname and face image of the current cached user are added to the form.
                User user = ScreenMovingCache.getInstance().getCurrUser();
                form += "&userName="+URLEncoder.encode(user.getNickName());
                form += "&userHeadImageUrl="+URLEncoder.encode(user.getFaceImg());
                MovingApi.buildShareInfo(getApplicationContext(), new ResultCallback2() {
                    @Override
                    public void onSuccess2(String result) {
                        Log.d(tag, "button_confirm------onSuccess()------start");
                        Log.d(tag, "button_confirm------onSuccess()------result:" + result);
                        // A blank reply, a missing or non-zero code, or a JSON error all skip the
                        // return and post message 1 below.
                        if(!CommonUtil.isBlank(result)){
                            try {
                                JSONObject jsonRes = new JSONObject(result);
                                // Success requires "code" to be present and equal to 0; inside
                                // data, each of imgUrl, title and uuid is optional.
                                if(jsonRes.has("code") && jsonRes.optInt("code") == 0 ){
                                    ShareContent sc = new ShareContent();
                                    JSONObject jsonData = jsonRes.optJSONObject("data");
                                    if(jsonData.has("imgUrl")){
                                        sc.imgUrl = jsonData.optString("imgUrl");
                                    }
                                    if(jsonData.has("title")){
                                        sc.title = jsonData.optString("title");
                                    }
                                    if(jsonData.has("uuid")){
                                        sc.uuid = jsonData.optString("uuid");
                                        // shareUrl is the micro host URL with uuid appended, and
                                        // is only built when uuid is present; otherwise it stays
                                        // "".
                                        String host = ApiUrls.microGetUrl();
                                        sc.shareUrl = host + jsonData.optString("uuid");
                                    }
                                    Message msgSucc = handler21.obtainMessage(2);
                                    msgSucc.obj = sc;
                                    // shareContent must be assigned before message 2 is handled,
                                    // because case 2 and case 0 read the field, not msg.obj.
                                    shareContent  = sc;
                                    handler21.sendMessage(msgSucc);
                                    return;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        handler21.sendEmptyMessage(1);
                        Log.d(tag, "button_confirm------onSuccess()------end");
                    }
                    @Override
                    public void onFailure2(String result) {
                        Log.d(tag, "button_confirm------onFailure()------start");
                        Log.d(tag, "button_confirm------onFailure()------result:" + result);
                        handler21.sendEmptyMessage(1);
                        Log.d(tag, "button_confirm------onFailure()------end");
                    }
                }, form);
            }
        });
        // When neither a video type nor a program name arrived, there is nothing to share, so the
        // dialog fails and closes right after setup.
        if(CommonUtil.isBlank(videoType) && CommonUtil.isBlank(pName)) {
            showFailToast();
            finish();
        }
        // The tabs only flip isThirtySeconds and repaint; the value is read when confirm builds
        // the form and when handler logs.
        pre30Tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isThirtySeconds = true;
                updateTimeTabs();
            }
        });
        pre60Tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isThirtySeconds = false;
                updateTimeTabs();
            }
        });

        shareLayout = (RelativeLayout) findViewById(R.id.layout_share_bord_relativelayout_content);
        myFriendIcon = (ImageView) findViewById(R.id.layout_share_bord_imageview_myfriend);
        weixinIcon = (ImageView) findViewById(R.id.layout_share_bord_imageview_weixin);
        weixinCircleIcon = (ImageView) findViewById(R.id.layout_share_bord_imageview_weixin_circle);
        weiboIcon = (ImageView) findViewById(R.id.layout_share_bord_imageview_weibo);
        contactIcon = (ImageView) findViewById(R.id.layout_share_bord_imageview_contact);
        cancelText = (TextView) findViewById(R.id.layout_share_bord_textview_cancel);

        shareLayout.setVisibility(View.VISIBLE);
        // This empty listener takes taps on the icon panel so they don't reach rootLayout's
        // dismiss.
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { }
        });

        // Sharing to friends skips the server build: it logs sharetime "0" with the MYFRI value,
        // forwards all original extras plus "sharecontent" to ShareActivity, and closes this
        // dialog.
        myFriendIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent addIntent = new Intent();
                addIntent.setClass(ShareBordTimeActivityLand.this, ShareActivity.class);
                if (null!=extras) {
                    String shareParam =  buildShareParams("0", SHARE_MEDIA.MYFRI);
                    Log.i(tag, "bundle sharecontent:" + shareParam);
                    extras.putString("sharecontent", shareParam);
                    addIntent.putExtras(extras);
                }
                startActivity(addIntent);
                finish();
            }
        });
        weixinIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each platform icon only records the target and swaps to the 30/60-second panel;
                // nothing is sent until confirm.
                shareMedia = SHARE_MEDIA.WEIXIN;
                shareLayout.setVisibility(View.GONE);
                choiceLayout.setVisibility(View.VISIBLE);
            }
        });
        weixinCircleIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
                shareLayout.setVisibility(View.GONE);
                choiceLayout.setVisibility(View.VISIBLE);
            }
        });
        weiboIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareMedia = SHARE_MEDIA.SINA;
                shareLayout.setVisibility(View.GONE);
                choiceLayout.setVisibility(View.VISIBLE);
            }
        });
        contactIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareMedia = SHARE_MEDIA.SMS;
                shareLayout.setVisibility(View.GONE);
                choiceLayout.setVisibility(View.VISIBLE);
            }
        });
        // Closes the dialog from the icon panel without sharing.
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Log.d(tag, "initView()------end");
    }
    /**
     * Paints the selected tab blue with white text and the other white with gray-black text, using
     * the left-cornered and right-cornered shapes for the 30 and 60 tabs.
     */
    final void updateTimeTabs(){
        if(isThirtySeconds){
            pre30Tab.setBackgroundResource(R.drawable.shape_retangle_blue_corner_blueborder);
            pre30Tab.setTextColor(getResources().getColor(R.color.font_color_white));
            pre60Tab.setBackgroundResource(R.drawable.shape_retangle_white_rightcorner_blueborder);
            pre60Tab.setTextColor(getResources().getColor(R.color.font_color_gray_black));
        } else {
            pre30Tab.setBackgroundResource(R.drawable.shape_retangle_white_corner_blueborder);
            pre30Tab.setTextColor(getResources().getColor(R.color.font_color_gray_black));
            pre60Tab.setBackgroundResource(R.drawable.shape_retangle_blue_rightcorner_blueborder);
            pre60Tab.setTextColor(getResources().getColor(R.color.font_color_white));
        }
    }
    /**
     * Shows a centered short toast with a custom view: the loading layout with a bad-result image
     * and the share-failed text.
     */
    private void showFailToast() {
        View view = LayoutInflater.from(this).inflate(R.layout.album_screencast_loading, null);
        ImageView img = (ImageView) view.findViewById(R.id.popupwindow_castscreen_loading_img);
        img.setBackgroundResource(R.drawable.album_img_bad);
        TextView msgText = (TextView) view.findViewById(R.id.popupwindow_castscreen_loading_text);
        String msg = getResources().getText(R.string.share_failed).toString();
        msgText.setText(msg);
        Toast toast = new Toast(this);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
