/*
 * Shows the DiscoverMoreFragment list under a title bar with a back icon and the discover-more
 * title in white. Both fragments go in with replace in one transaction, into the content layout
 * and the top container, and back press just finishes the screen.
 */
package com.zalritix.videoplus.client.screenmoving.window;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.RelativeLayout;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.base.ViewPlusActivity;
import com.zalritix.videoplus.client.screenmoving.fragments.DiscoverMoreFragment;
import com.zalritix.videoplus.client.screenmoving.fragments.TitleFragment;

public class DiscoverMoreActivity extends ViewPlusActivity {
	private RelativeLayout contentLayout;
	private final String TAG10 = DiscoverMoreActivity.class.getSimpleName();

	@Override
	protected final void initView2() {
		super.initView2();
		setContentView(R.layout.activity_discover_more);
		contentLayout = (RelativeLayout) findViewById(R.id.activity_discover_more_relativelayout_content);
		FragmentTransaction ft = supportFragmentManager.beginTransaction();
		DiscoverMoreFragment detailsListFragment = new DiscoverMoreFragment();
		ft.replace(R.id.activity_discover_more_relativelayout_content,
				detailsListFragment);
		TitleFragment titleFragment = new TitleFragment();
		Bundle bundle1 = new Bundle();
		bundle1.putInt("backImg", R.drawable.selector_img_back);
		bundle1.putString("title", getResources().getString(R.string.discover_more));
		bundle1.putInt("titleColor", getResources().getColor(R.color.font_color_white));
		// With showRight false the title gets no right action, so no right text is passed.
		bundle1.putBoolean("showRight",false);
		titleFragment.setArguments(bundle1);
		ft.replace(R.id.layout_top, titleFragment);
		ft.commit();
	}

	@Override
	public void onBackPressed() {
		// Finishes directly without calling super, so any fragment back stack is not popped first.
		finish();
		
	}
}
