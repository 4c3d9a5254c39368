/*
 * Hosts voice search: inflates the layout and places a VoiceFragment in its content container.
 */
package com.zalritix.videoplus.client.screenmoving.window;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RelativeLayout;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.base.ViewPlusActivity;
import com.zalritix.videoplus.client.screenmoving.fragments.VoiceFragment;

/**
 * 语音搜索
 */
public class VoiceActivity extends ViewPlusActivity {

	private RelativeLayout contentLayout;
	private final String tag = VoiceActivity.class.getSimpleName();

	@Override
	protected void initView2() {
		super.initView2();
		setContentView(R.layout.activity_discover_voice);
        contentLayout = (RelativeLayout) findViewById(R.id.activity_discover_voice_realtivelayout_content);
		// The fragment is added, not replaced, so it is only added when the container
		// does not already hold a VoiceFragment.
		FragmentManager fm = this.supportFragmentManager;
		// findFragmentById finds any fragment already in the container, such as one the fragment
		// manager restored when the activity was recreated, so no second fragment is stacked.
		if (fm.findFragmentById(R.id.activity_discover_voice_realtivelayout_content) == null) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.add(R.id.activity_discover_voice_realtivelayout_content,new VoiceFragment());
			ft.commit();
		}
	}

}
