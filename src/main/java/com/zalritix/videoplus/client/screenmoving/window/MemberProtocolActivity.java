/*
 * Shows the member agreement screen: a title bar fragment on top and a WebView that renders an
 * HTML page bundled in the app's assets. Everything is set up once in onCreate. The title bar
 * receives its back icon, title text and colour, and a right-hand label, with showRight passed as
 * false.
 */
package com.zalritix.videoplus.client.screenmoving.window;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.base.ViewPlusActivity;
import com.zalritix.videoplus.client.screenmoving.fragments.TitleFragment;

/**
 * 成员协议
 * 
 */
public class MemberProtocolActivity extends ViewPlusActivity {

	private Resources resources;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resources = this.getResources();
		setContentView(R.layout.activity_member_protocol);

		Log.d(TAG, "initFragment() start");
		TitleFragment title = new TitleFragment();
		Bundle args = new Bundle();

		args.putInt("backImg", R.drawable.selector_img_back);
		args.putString("title", resources.getText(R.string.member_protocol).toString());
		args.putInt("titleColor", resources.getColor(R.color.white));
		args.putString("right", resources.getText(R.string.delete_btn).toString());
		args.putBoolean("showRight", false);

		title.setArguments(args);

		// commit() only queues the replacement, so the title fragment is attached after onCreate
		// returns, not at this line.
		supportFragmentManager.beginTransaction().replace(R.id.activity_member_protocol_title, title).commit();
		Log.d(TAG, "initFragment() end");

		webView = (WebView) findViewById(R.id.activity_member_protocol_webview);
		WebSettings webSettings = webView.getSettings();
		// Overview mode together with a wide viewport makes the WebView zoom the page out so its
		// full width fits the screen on first load.
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		// 加载本地资源文件
		webView.loadUrl("file:///android_asset/js_mobile_member_protocol.html");
		
	}
	

}
