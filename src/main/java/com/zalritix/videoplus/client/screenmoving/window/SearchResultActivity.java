/*
 * Builds the search results screen from two fragments in a single transaction.
 * SearchResultFragment goes into the body container and receives the launching intent's extras
 * unchanged as its arguments. TitleFragment goes into the title container with a back image, the
 * white "search" title and showRight false.
 */
package com.zalritix.videoplus.client.screenmoving.window;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.base.ViewPlusActivity;
import com.zalritix.videoplus.client.screenmoving.fragments.SearchResultFragment;
import com.zalritix.videoplus.client.screenmoving.fragments.TitleFragment;

import java.util.ArrayList;
import java.util.List;

public class SearchResultActivity extends ViewPlusActivity {

	private final String TAG35 = SearchResultActivity.class.getSimpleName();

	@Override
	protected final void initView2() {
		super.initView2();
		setContentView(R.layout.activity_searchresult);
		Log.d(TAG35, "initFragment()------start");
		List<String> list = new ArrayList<String>();
		// getExtras() returns null when the intent has no extras, and that null is passed on as
		// the fragment's arguments.
		Bundle b = getIntent().getExtras();
		FragmentTransaction beginTransaction = supportFragmentManager
				.beginTransaction();
		SearchResultFragment fragment = new SearchResultFragment();
		// The "searchkey" extra (from the on-demand tab's search) is searched at once.
		fragment.setArguments(b);
		beginTransaction.replace(R.id.activity_searchresult_linearlayout_body,
				fragment);

		// 初始化title碎片
		TitleFragment fragment2 = new TitleFragment();
		Bundle arguments = new Bundle();
		arguments.putInt("backImg", R.drawable.selector_img_back);
		arguments.putString("title",
				getResources().getString(R.string.search).toString());
		arguments.putInt("titleColor",
				getResources().getColor(R.color.font_color_white));
		arguments.putBoolean("showRight", false);
		fragment2.setArguments(arguments);
		beginTransaction.replace(R.id.activity_searchresult_linearlayout_title,
				fragment2);
		// A single commit applies both replacements together, once this method returns to the main
		// loop.
		beginTransaction.commit();
		Log.d(TAG35, "initFragment()------end");
	}
}
