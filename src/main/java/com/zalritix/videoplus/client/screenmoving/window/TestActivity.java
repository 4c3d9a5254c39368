/*
 * Test screen that drives a LoadingView through its states by timers: it sets state 0 on create
 * and 3 after five seconds, and when the view asks for a refresh it shows a toast and sets state 4
 * three seconds later.
 */
package com.zalritix.videoplus.client.screenmoving.window;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.exviews.LoadingView;

/**
 * 测试activity
 */
public class TestActivity extends Activity implements LoadingView.RefreshListener {

	LoadingView loadingView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_activity_layout);
		loadingView = (LoadingView) findViewById(R.id.loading_view);
		loadingView.setStatue(0);
		loadingView.setRefrechListener(this);
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				loadingView.setStatue(3);
			}
		}, 5000);
	}

	@Override
	public final void onRefresh() {
		Toast.makeText(this, "refresh", Toast.LENGTH_SHORT).show();
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				loadingView.setStatue(4);
			}
		}, 3000);
	}
}
