/*
 * Shows a two-step share panel for a video: a grid of share targets, then a 30/60 second choice
 * with an editable title. initView3 reads the launching intent's extras and works out videoType
 * and videoId from the program type and share URL. Confirm posts a URL-encoded form to
 * MovingApi.buildShareInfo, and a reply with code 0 is stored as shareInfo and posted to
 * ShareHandler as message 2. That message fetches the share image and posts 0 on success or 1 on
 * failure. Message 0 logs a statistics event and hands off to SMS, Weibo or WeChat according to
 * shareMedia, while message 1 shows a failure toast and closes the activity.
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
import com.zalritix.videoplus.client.statistics.StatisticsUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ShareBordTimeActivity extends ViewPlusActivityTitle {
	/**
	 * Share data parsed from the buildShareInfo reply; every field starts as "" so a key missing
	 * from the reply leaves an empty string rather than null, and url is built from uuid.
	 */
	final class ShareInfo {
		public String title = "";
		public String description = "";
		public String imgUrl = "";
		public String url = "";
		public String uuid = "";
	}

	/**
	 * 弱引用方式
	 */
	final class ShareHandler extends Handler {
		/**
		 * Held weakly so a queued message does not by itself keep the activity reachable;
		 * handleMessage drops any message once the reference is cleared.
		 */
		WeakReference<Activity> activityRef;

		ShareHandler(Activity activity) {
			activityRef = new WeakReference<Activity>(activity);
		}

		@Override
		public final void handleMessage(Message msg) {
			super.handleMessage(msg);
			final Activity activity = activityRef.get();
			if (activity != null) {
				// Message codes: 2 means the share info was built and the image must be fetched; 0
				// means the image call succeeded and obj holds its result string; 1 means any step
				// failed.
				switch (msg.what) {
				// Restores the title and buttons that the confirm click disabled, records the
				// statistics event, then dispatches on shareMedia.
				case 0: {
					ShareBordTimeActivity sbta = (ShareBordTimeActivity) activity;
					sbta.titleView.setText(R.string.share);
					sbta.cancelButton.setEnabled(true);
					sbta.confirmButton.setEnabled(true);
					sbta.cancelButton.setAlpha(1f);
					sbta.confirmButton.setAlpha(1f);
					String scTitle = sbta.shareInfo.title;
					String qqTitle = sbta.shareInfo.title;
					String qqTargetUrl = sbta.shareInfo.url;
					// "0" marks success in the statistics line, and case 1 writes "-1"; with 30
					// seconds chosen the logged text looks like
					// "state=0&type=...&way=...&sharetime=30&sharepoint=...".
					sbta.shareResult = "0";
					String videoSecond = "";
					if (sbta.is30Seconds) {
						videoSecond = "30";
					} else {
						videoSecond = "60";
					}
					String replacedShareWay = "state=" + sbta.shareResult + sbta.buildShareParams(videoSecond, sbta.shareMedia);
					Log.i(sbta.tag, "share content:" + replacedShareWay);
					StatisticsReporter.getInstance().sendLog("605", "Share", replacedShareWay);
					if (sbta.shareMedia == SHARE_MEDIA.SMS) {
						Log.d(sbta.tag, "分享到短信");
						activity.finish();
						// "smsto:" with no recipient opens a message composer, and sms_body
						// pre-fills it with the share title directly followed by the share URL.
						Uri uri = Uri.parse("smsto:");
						Intent shareIntent = new Intent(Intent.ACTION_SENDTO, uri);
						shareIntent.putExtra("sms_body", sbta.shareInfo.title + sbta.shareInfo.url);
						sbta.startActivity(shareIntent);
						activity.finish();
					} else if (sbta.shareMedia == SHARE_MEDIA.SINA) {
						Log.d(sbta.tag, "分享到微博");
						// If the Weibo app is missing, only a toast is shown and control falls
						// through to the finish() after the if-chain.
						if (ViewPlusApplication.getInstance().weiboApi.isWeiboAppInstalled()) {
							activity.finish();
							WeiboMultiMessage weiboMessage;
							TextObject textObject = new TextObject();
							weiboMessage = new WeiboMultiMessage();
							textObject.text =
									sbta.getApplicationContext().getResources().getString(R.string.share_title1)
											+ sbta.shareInfo.title + "\t" + sbta.shareInfo.url;
							textObject.actionUrl = sbta.shareInfo.url;
							weiboMessage.textObject = textObject;

							SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
							// The current time in milliseconds gives each request its own
							// transaction id.
							request.transaction = String.valueOf(System.currentTimeMillis());
							request.multiMessage = weiboMessage;
							AuthInfo mAuthInfo =
									new AuthInfo(sbta, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
											"");
							// With no stored token, an empty token string is passed to
							// sendRequest.
							Oauth2AccessToken accessToken = TokenStore.getToken(sbta.getApplicationContext());
							String token = "";
							if (accessToken != null) {
								token = accessToken.getToken();
							}
							ViewPlusApplication.getInstance().weiboApi.sendRequest(sbta, request, mAuthInfo, token,
									new WeiboAuthListener() {

										@Override
										public void onWeiboException(WeiboException e) {
											Log.i(sbta.tag, "WeiboException=" + e);
										}

										@Override
										public void onComplete(Bundle bundle) {
											// The token returned by authorization is saved, so
											// later shares can read it back through
											// TokenStore.getToken.
											Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
											TokenStore.saveToken(sbta.getApplicationContext(), newToken);
											Toast.makeText(sbta.getApplicationContext(),
													"onAuthorizeComplete token = " + newToken.getToken(),
													Toast.LENGTH_SHORT).show();
										}

										@Override
										public void onCancel() {
										}
									});
							// Leaves the switch, skipping the common finish() below because the
							// activity was already finished above.
							break;
						} else {
							Toast.makeText(sbta, "未安装新浪微博客户端，请先安装", Toast.LENGTH_SHORT).show();
						}
					} else if (sbta.shareMedia == SHARE_MEDIA.WEIXIN) {
						// WeChat friend share; a missing app gives a toast and falls through to
						// the finish() after the if-chain.
						if (!ViewPlusApplication.getInstance().wxApi.isWXAppInstalled()) {
							Toast.makeText(sbta, "未安装微信客户端，请先安装", Toast.LENGTH_SHORT).show();
							Log.d(sbta.tag, "分享到微信朋友圈结束");
						} else {
							Log.d(sbta.tag, "分享到微信好友");
							activity.finish();
							WXWebpageObject wxWebpageObject = new WXWebpageObject();
							wxWebpageObject.webpageUrl = qqTargetUrl;
							WXMediaMessage wxMediaMessage = new WXMediaMessage(wxWebpageObject);
							wxMediaMessage.title = scTitle;
							// The description is built from the current user's nickname plus a
							// fixed sentence.
							wxMediaMessage.description =
									ScreenMovingCache.getInstance().getCurrUser().getNickName() + "给你分享的这段视频有点意思，打开看看吧。";
							Bitmap bmp = null;
							try {
								// msg.obj is the string passed by getImageByUrl2's onSuccess2 and
								// is read as a file path; decodeFile returns null for a path it
								// cannot decode, which selects the launcher icon below.
								bmp = BitmapFactory.decodeFile((String) msg.obj);
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (bmp == null) {
								bmp = BitmapFactory.decodeResource(sbta.getResources(), R.mipmap.ic_launcher);
							}
							// The thumbnail is scaled to 110x110, the value also kept in
							// thumbSize, and converted to bytes for thumbData; only thumbBmp is
							// used after bmp is recycled.
							Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 110, 110, true);
							bmp.recycle();
							wxMediaMessage.thumbData = CommonUtil.bitmapToBytes(thumbBmp);

							SendMessageToWX.Req req = new SendMessageToWX.Req();
							// The transaction id is "webpage" followed by the server time.
							req.transaction = "webpage" + ServerTimeUtils.getServerTime();
							req.message = wxMediaMessage;
							// WXSceneSession sends to a single chat, while the circle branch below
							// uses WXSceneTimeline.
							req.scene = SendMessageToWX.Req.WXSceneSession;
							ViewPlusApplication.getInstance().wxApi.sendReq(req);
							break;
						}
					} else if (sbta.shareMedia == SHARE_MEDIA.WEIXIN_CIRCLE) {
						if (!ViewPlusApplication.getInstance().wxApi.isWXAppInstalled()) {
							Toast.makeText(sbta, "未安装微信客户端，请先安装", Toast.LENGTH_SHORT).show();
						} else {
							Log.d(sbta.tag, "分享到微信朋友圈");
							activity.finish();
							WXWebpageObject wxWebpageObject = new WXWebpageObject();
							wxWebpageObject.webpageUrl = qqTargetUrl;
							WXMediaMessage wxMediaMessage = new WXMediaMessage(wxWebpageObject);
							// The circle share uses the title for both title and description, with
							// no nickname sentence.
							wxMediaMessage.title = qqTitle;
							wxMediaMessage.description = qqTitle;
							Bitmap bmp = null;
							try {
								bmp = BitmapFactory.decodeFile((String) msg.obj);
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (bmp == null) {
								bmp = BitmapFactory.decodeResource(sbta.getResources(), R.mipmap.ic_launcher);
							}
							Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 110, 110, true);
							bmp.recycle();
							wxMediaMessage.thumbData = CommonUtil.bitmapToBytes(thumbBmp);

							SendMessageToWX.Req req = new SendMessageToWX.Req();
							req.transaction = "webpage" + ServerTimeUtils.getServerTime();
							req.message = wxMediaMessage;
							req.scene = SendMessageToWX.Req.WXSceneTimeline;
							ViewPlusApplication.getInstance().wxApi.sendReq(req);
							Log.d(sbta.tag, "分享到微信朋友圈结束");
							break;
						}
					}
					// Reached when the target app is missing or shareMedia matches none of the
					// four branches, so the panel still closes.
					activity.finish();
				}
					break;
				case 1: {
					// Failure path for either the buildShareInfo call or the image fetch: it
					// restores the controls, shows the custom failure toast, logs state -1 and
					// closes.
					ShareBordTimeActivity sbta = (ShareBordTimeActivity) activity;
					sbta.titleView.setText(R.string.share);
					sbta.cancelButton.setEnabled(true);
					sbta.confirmButton.setEnabled(true);
					sbta.cancelButton.setAlpha(1f);
					sbta.confirmButton.setAlpha(1f);
					sbta.showLoadFailToast();
					sbta.shareResult = "-1";
					String videoSecond = "";
					if (sbta.is30Seconds) {
						videoSecond = "30";
					} else {
						videoSecond = "60";
					}
					String replacedShareWay = "state=" + sbta.shareResult + sbta.buildShareParams(videoSecond, sbta.shareMedia);
					Log.i(sbta.tag, "share content:" + replacedShareWay);
					StatisticsReporter.getInstance().sendLog("605", "Share", replacedShareWay);
					sbta.finish();
				}
					break;
				case 2: {
					// shareInfo was assigned before message 2 was sent, so imgUrl is set here;
					// both callbacks only post back to handler20 instead of touching views.
					ShareBordTimeActivity sbta = (ShareBordTimeActivity) activity;
					MovingApi.getImageByUrl2(sbta.context, new MovingApi.ResultCallback2() {

						@Override
						public void onSuccess2(String result) {
							Log.d(tag, "onSuccess()------start");
							Log.d(tag, "onSuccess()------result:" + result);
							Message tempMsg = handler20.obtainMessage(0);
							tempMsg.obj = result;
							handler20.sendMessage(tempMsg);
							Log.d(tag, "onSuccess()------end");
						}

						@Override
						public void onFailure2(String result) {
							Log.d(tag, "onFailure()------start");
							Log.d(tag, "onFailure()------result:" + result);
							handler20.sendEmptyMessage(1);
							Log.d(tag, "onFailure()------end");
						}
					}, sbta.shareInfo.imgUrl);
				}
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Log tag made from the simple class name.
	 */
	final String tag = ShareBordTimeActivity.class.getSimpleName();

	ShareInfo shareInfo;
	TextView titleView;

	String videoId;
	String videoType = null;
	int videoTime;
	Bundle bundle;

	/**
	 * Selected clip length; true sends "30" and false sends "60" both in the build form and in the
	 * statistics line.
	 */
	boolean is30Seconds = true;
	private TextView pre30View;
	private TextView pre60View;

	EditText programNameEdit;// 节目名
	Button confirmButton;
	Button cancelButton;

	private RelativeLayout rootLayout;
	RelativeLayout choiceLayout;
	RelativeLayout contentLayout;// 整个分享窗口
	private ImageView myFriendView;
	private ImageView weixinView;
	private ImageView weixinCircleView;
	private ImageView weiboView;
	private ImageView contactView;
	private TextView cancelTextView;
	private String pid;
	private String channelUuid;
	private String programId;
	private String shareUrl;

	/**
	 * Statistics state for the last share attempt: "0" after the image step succeeds, "-1" after a
	 * failure.
	 */
	private String shareResult;
	/**
	 * Target picked in the first panel; it stays null until one of the four grid targets other
	 * than my-friend is clicked.
	 */
	SHARE_MEDIA shareMedia;
	private final int thumbSize = 110;

	private String programName;

	/**
	 * Created in initView3 before any listener that posts to it can fire.
	 */
	ShareHandler handler20;

	/**
	 * Returns a query fragment that starts with "&" and is appended after "state=x"; values are
	 * not URL-encoded, and a null field is written as the text "null". It reads bundle, so it
	 * works only after initView3 has stored the extras.
	 */
	final String buildShareParams(String shareTime, SHARE_MEDIA shareMedia) {
		String programType = bundle.getString("videoType");
		String programSeriseName = bundle.getString("programseriesname");
		String result =
				"&type=" + StatisticsUtils.getTypeLabel(programType) + "&uuid=" + channelUuid + "&programSeriseId="
						+ pid + "&programId=" + programId + "&programseriesname=" + programSeriseName + "&programname="
						+ programName + "&way=" + StatisticsUtils.getShareMediaName(shareMedia) + "&sharetime="
						+ shareTime + "&sharepoint=" + StatisticsUtils.formatTime(System.currentTimeMillis());
		return result;
	}

	/**
	 * Marks the selected length with a blue background and white text and the other with white and
	 * gray-black; it runs once at start and again on each toggle.
	 */
	final void updateChoiceStyle() {
		if (is30Seconds) {
			pre30View.setBackgroundResource(R.drawable.shape_retangle_blue_corner_blueborder);
			pre30View.setTextColor(getResources().getColor(R.color.font_color_white));
			pre60View.setBackgroundResource(R.drawable.shape_retangle_white_rightcorner_blueborder);
			pre60View.setTextColor(getResources().getColor(R.color.font_color_gray_black));
		} else {
			pre30View.setBackgroundResource(R.drawable.shape_retangle_white_corner_blueborder);
			pre30View.setTextColor(getResources().getColor(R.color.font_color_gray_black));
			pre60View.setBackgroundResource(R.drawable.shape_retangle_blue_rightcorner_blueborder);
			pre60View.setTextColor(getResources().getColor(R.color.font_color_white));
		}
	}

	/**
	 * Builds a centered toast from the loading layout, swapping in the bad-image drawable and the
	 * share_failed text.
	 */
	private void showLoadFailToast() {
		View view = LayoutInflater.from(this).inflate(R.layout.album_screencast_loading, null);
		((ImageView) view.findViewById(R.id.popupwindow_castscreen_loading_img)).setBackgroundResource(R.drawable.album_img_bad);
		((TextView) view.findViewById(R.id.popupwindow_castscreen_loading_text)).setText(getResources().getText(R.string.share_failed).toString());
		Toast toast = new Toast(this);// 获取Toast实例
		toast.setView(view);// 设置自定义布局
		toast.setDuration(Toast.LENGTH_SHORT);// 设置显示时间
		toast.setGravity(Gravity.CENTER, 0, 0);// 设置显示位置（居中）
		toast.show();// 显示
	}

	@Override
	protected final void initView3() {
		super.initView3();
		Log.d(tag, "initView()------start");
		setContentView(R.layout.activity_sharebordtime_land);

		handler20 = new ShareHandler(this);

		// The extras are kept in bundle because buildShareParams and the my-friend target read
		// them again later.
		bundle = getIntent().getExtras();
		videoId = bundle.getString("programSeriesId");
		videoType = bundle.getString("videoType");
		shareUrl = bundle.getString("shareId");
		channelUuid = bundle.getString("channelUuid");

		pid = bundle.getString("pID");
		programId = bundle.getString("programId");
		programName = bundle.getString("programName");

		Log.d(tag, "shareId:" + shareUrl);

		String programType = bundle.getString("videoType");
		// 分享播放位置是毫秒，需要换算成秒
		videoTime = bundle.getInt("datePoint");

		// Integer division turns milliseconds into whole seconds, so 125700 becomes 125.
		videoTime = videoTime / 1000;

		if (programType.equalsIgnoreCase("live")) {
			Log.d(tag, "videoId:" + videoId);
			videoId = channelUuid;
		} else if (programType.equalsIgnoreCase("vod")) {
			if (!shareUrl.contains("http://")) {
				shareUrl = CryptoUtils.decrypt(shareUrl);
			}
			if (shareUrl.indexOf("/media/") >= 0) {
				shareUrl = shareUrl.replace("http://", "");
				videoId = shareUrl.substring(shareUrl.indexOf("/"));
			} else {
				videoId = shareUrl;
			}
			videoType = "vod";
		} else if (programType.equalsIgnoreCase("watchtv")) {
			// 看电视分享区别点播、回看、直播
			if (shareUrl.contains("live")
					&& (shareUrl.contains("/live/") || !(channelUuid == null || channelUuid.isEmpty()))) {
				if (!(channelUuid == null || channelUuid.isEmpty())) {
					videoId = channelUuid;
				} else {
					videoId = shareUrl.substring(shareUrl.indexOf("/live/"));
					videoId = videoId.replace("/live/", "");
					videoId = videoId.substring(0, videoId.lastIndexOf("/"));
				}
				videoType = "live";
			} else if (shareUrl.contains("/media/")) {
				// Unlike the live and lookback cases, the id keeps its "/media/" prefix and the
				// rest of the path.
				videoId = shareUrl.substring(shareUrl.indexOf("/media/"));
				videoType = "looktv";
			} else if (shareUrl.contains("/lookback/")) {
				videoId = shareUrl.substring(shareUrl.indexOf("/lookback/"));
				videoType = "lookback";
				videoId = videoId.replace("/lookback/", "");
				videoId = videoId.substring(0, videoId.lastIndexOf("/"));
			} else {
				// 视频异常，提示后返回
				showLoadFailToast();
				finish();
			}
		} else if (programType.equalsIgnoreCase("replay")) {// 回看
			// startTime and endTime are epoch seconds; each non-blank one is multiplied by 1000
			// and formatted as yyyyMMddHHmmss in the device time zone, and a blank one is kept as
			// it is.
			videoType = "lookback";
			String startTime = bundle.getString("startTime");
			String endTime = bundle.getString("endTime");
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			if (!CommonUtil.isBlank(startTime)) {
				startTime = sdf.format(new Date(Long.parseLong(startTime) * 1000));
			}
			if (!CommonUtil.isBlank(endTime)) {
				endTime = sdf.format(new Date(Long.parseLong(endTime) * 1000));
			}
			// The replay id takes the form "<programSeriesId>/<start>/<end>".
			videoId = videoId + "/" + startTime + "/" + endTime;
		}

		rootLayout = (RelativeLayout) findViewById(R.id.activity_sharebordtime_relativelayout);
		// A tap on the backdrop closes the activity; the empty listeners on choiceLayout and
		// contentLayout take taps inside the panels so they do not reach this one.
		rootLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				ShareBordTimeActivity.this.finish();
			}
		});
		titleView = (TextView) findViewById(R.id.activity_sharebordtime_textview_sharetitle);
		choiceLayout = (RelativeLayout) findViewById(R.id.activity_sharebordtime_relativelayout_choice);
		programNameEdit = (EditText) findViewById(R.id.activity_sharebordtime_edittext_programname);
		pre30View = (TextView) findViewById(R.id.activity_sharebordtime_checkedtextview_pre30);
		pre60View = (TextView) findViewById(R.id.activity_sharebordtime_checkedtextview_pre60);
		cancelButton = (Button) findViewById(R.id.activity_sharebordtime_button_cancel);
		confirmButton = (Button) findViewById(R.id.activity_sharebordtime_button_confirm);

		// The length choice stays hidden until a share target is picked.
		choiceLayout.setVisibility(View.GONE);
		choiceLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
			}
		});
		updateChoiceStyle();
		// A blank program name falls back to the share_title string.
		if (!CommonUtil.isBlank(programName)) {
			programNameEdit.setText(programName);
		} else {
			programNameEdit.setText(R.string.share_title);
		}
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				ShareBordTimeActivity.this.finish();
			}
		});
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				// Both buttons are dimmed and disabled while the request is pending, and handler
				// cases 0 and 1 turn them back on.
				confirmButton.setEnabled(false);
				confirmButton.setAlpha(0.5f);
				cancelButton.setEnabled(false);
				cancelButton.setAlpha(0.5f);
				titleView.setText(R.string.share_building);

				// With vod, 30 seconds and a position of 125 seconds the form reads
				// "videoSecond=30&videoType=vod&videoId=/media/a.m3u8&videoTitle=...&videoTime=125&userName=...&userHeadImageUrl=...".
				StringBuilder form = new StringBuilder();
				String secondStr;
				if (is30Seconds) {
					secondStr = "30";
				} else {
					secondStr = "60";
				}
				form.append("videoSecond=");
				form.append(secondStr);
				form.append("&videoType=");
				form.append(videoType);
				form.append("&videoId=");
				// videoId is appended without encoding, so its "/" characters are sent as they
				// are.
				form.append(videoId);
				form.append("&videoTitle=");
				form.append(URLEncoder.encode(programNameEdit.getText().toString()));
				// Live shares always send videoTime=0; every other type sends the seconds worked
				// out from datePoint.
				if (videoType.equalsIgnoreCase("live")) {
					form.append("&videoTime=0");
				} else {
					form.append("&videoTime=");
					form.append(videoTime);
				}
				User currUser = ScreenMovingCache.getInstance().getCurrUser();
				form.append("&userName=");
				form.append(URLEncoder.encode(currUser.getNickName()));
				form.append("&userHeadImageUrl=");
				// The title, nickname and avatar URL are URL-encoded, so an '&' in them does not
				// split the parameter.
				form.append(URLEncoder.encode(currUser.getFaceImg()));
				// The reply is handled on the callback's thread, and UI work is passed to
				// handler20 by message code.
				MovingApi.buildShareInfo(getApplicationContext(), new MovingApi.ResultCallback2() {
					@Override
					public void onSuccess2(String result) {
						Log.d(tag, "button_confirm------onSuccess()------start");
						Log.d(tag, "button_confirm------onSuccess()------result:" + result);
						if (!CommonUtil.isBlank(result)) {
							try {
								JSONObject jo = new JSONObject(result);
								// Only a reply with code 0 counts as success; any other code, a
								// blank result or a JSON parse error ends at sendEmptyMessage(1).
								if (jo.has("code") && jo.optInt("code") == 0) {
									ShareInfo share = new ShareInfo();
									JSONObject data = jo.optJSONObject("data");
									if (data.has("imgUrl")) {
										share.imgUrl = data.optString("imgUrl");
									}
									if (data.has("title")) {
										share.title = data.optString("title");
									}
									if (data.has("uuid")) {
										share.uuid = data.optString("uuid");
										// The share link is the ApiUrls.microGetUrl() prefix
										// followed by the returned uuid.
										share.url = ApiUrls.microGetUrl() + data.optString("uuid");
									}
									Message msg = handler20.obtainMessage(2);
									msg.obj = share;
									// shareInfo is set before the message is sent so that handler
									// cases 2 and 0 read this reply.
									shareInfo = share;
									handler20.sendMessage(msg);
									// Returning here skips the failure message below.
									return;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						handler20.sendEmptyMessage(1);
						Log.d(tag, "button_confirm------onSuccess()------end");
					}

					@Override
					public void onFailure2(String result) {
						Log.d(tag, "button_confirm------onFailure()------start");
						Log.d(tag, "button_confirm------onFailure()------result:" + result);
						handler20.sendEmptyMessage(1);
						Log.d(tag, "button_confirm------onFailure()------end");
					}
				}, form.toString());
			}
		});
		// With neither a video type nor a program name there is nothing to share, so the failure
		// toast is shown and the activity closes.
		if (CommonUtil.isBlank(videoType) && CommonUtil.isBlank(programName)) {
			showLoadFailToast();
			finish();
		}

		// Each length button sets is30Seconds and repaints both buttons through updateChoiceStyle.
		pre30View.setOnClickListener(new View.OnClickListener() {

			@Override
			public final void onClick(View v) {
				is30Seconds = true;
				updateChoiceStyle();
			}
		});
		pre60View.setOnClickListener(new View.OnClickListener() {

			@Override
			public final void onClick(View v) {
				is30Seconds = false;
				updateChoiceStyle();
			}
		});
		contentLayout = (RelativeLayout) findViewById(R.id.layout_share_bord_relativelayout_content);
		myFriendView = (ImageView) findViewById(R.id.layout_share_bord_imageview_myfriend);
		weixinView = (ImageView) findViewById(R.id.layout_share_bord_imageview_weixin);
		weixinCircleView = (ImageView) findViewById(R.id.layout_share_bord_imageview_weixin_circle);
		weiboView = (ImageView) findViewById(R.id.layout_share_bord_imageview_weibo);
		contactView = (ImageView) findViewById(R.id.layout_share_bord_imageview_contact);
		cancelTextView = (TextView) findViewById(R.id.layout_share_bord_textview_cancel);

		contentLayout.setVisibility(View.VISIBLE);
		contentLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		// My-friend needs no m3u8 check: it stores a sharecontent line, built with sharetime "0"
		// and the MYFRI way, in the bundle and opens ShareActivity with it.
		myFriendView.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ShareBordTimeActivity.this, ShareActivity.class);
				if (ShareBordTimeActivity.this.bundle != null) {
					String replacedShardContent = buildShareParams("0", SHARE_MEDIA.MYFRI);
					Log.i(tag, "bundle sharecontent:" + replacedShardContent);
					ShareBordTimeActivity.this.bundle.putString("sharecontent", replacedShardContent);
					intent.putExtras(ShareBordTimeActivity.this.bundle);
				}
				ShareBordTimeActivity.this.startActivity(intent);
				ShareBordTimeActivity.this.finish();
			}
		});

		weixinView.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				// WeChat, WeChat circle, Weibo and SMS are offered only when videoPath is
				// non-blank and ends with ".m3u8"; a pick sets shareMedia and swaps the grid for
				// the length panel, and any other path gets the program_cannot_share toast.
				if (ShareBordTimeActivity.this.bundle != null
						&& !CommonUtil.isBlank((String) (ShareBordTimeActivity.this.bundle.get("videoPath")))
						&& ((String) (ShareBordTimeActivity.this.bundle.get("videoPath"))).endsWith(".m3u8")) {
					shareMedia = SHARE_MEDIA.WEIXIN;
					contentLayout.setVisibility(View.GONE);
					choiceLayout.setVisibility(View.VISIBLE);
				} else {
					Toast.makeText(ShareBordTimeActivity.this,
							ShareBordTimeActivity.this.getResources().getText(R.string.program_cannot_share).toString(),
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		weixinCircleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				if (ShareBordTimeActivity.this.bundle != null
						&& !CommonUtil.isBlank((String) (ShareBordTimeActivity.this.bundle.get("videoPath")))
						&& ((String) ShareBordTimeActivity.this.bundle.get("videoPath")).endsWith(".m3u8")) {
					// Same m3u8 check as the WeChat friend target, with WEIXIN_CIRCLE picked.
					shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
					contentLayout.setVisibility(View.GONE);
					choiceLayout.setVisibility(View.VISIBLE);
				} else {
					Toast.makeText(ShareBordTimeActivity.this,
							ShareBordTimeActivity.this.getResources().getText(R.string.program_cannot_share).toString(),
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		weiboView.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				if (ShareBordTimeActivity.this.bundle != null
						&& !CommonUtil.isBlank((String) (ShareBordTimeActivity.this.bundle.get("videoPath")))
						&& ((String) ShareBordTimeActivity.this.bundle.get("videoPath")).endsWith(".m3u8")) {
					// Same m3u8 check as the other targets, with SINA picked so message 0 takes
					// the Weibo branch.
					shareMedia = SHARE_MEDIA.SINA;
					contentLayout.setVisibility(View.GONE);
					choiceLayout.setVisibility(View.VISIBLE);
				} else {
					Toast.makeText(ShareBordTimeActivity.this,
							ShareBordTimeActivity.this.getResources().getText(R.string.program_cannot_share).toString(),
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		contactView.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				if (ShareBordTimeActivity.this.bundle != null
						&& !CommonUtil.isBlank((String) (ShareBordTimeActivity.this.bundle.get("videoPath")))
						&& ((String) ShareBordTimeActivity.this.bundle.get("videoPath")).endsWith(".m3u8")) {
					// Same m3u8 check, with SMS picked so message 0 opens the message composer.
					shareMedia = SHARE_MEDIA.SMS;
					contentLayout.setVisibility(View.GONE);
					choiceLayout.setVisibility(View.VISIBLE);
				} else {
					Toast.makeText(ShareBordTimeActivity.this,
							ShareBordTimeActivity.this.getResources().getText(R.string.program_cannot_share).toString(),
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		// The cancel text in the grid panel closes the activity, like the backdrop and the cancel
		// button do.
		cancelTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShareBordTimeActivity.this.finish();
			}
		});
		Log.d(tag, "initView()------end");
	}

}
