/*
 * Shows the album list fragment in the body container, with a help link in the top bar that swaps
 * in a help fragment. The title text also serves as state: while it reads "帮助", the back button
 * and system back restore the list fragment, title and help link; otherwise they finish the
 * activity.
 */
package com.zalritix.videoplus.client.screenmoving.window;

import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.base.ViewPlusActivity;
import com.zalritix.videoplus.client.screenmoving.fragments.AlbumHelpFragment;
import com.zalritix.videoplus.client.screenmoving.fragments.AlbumListFragment;

/**
 * 我的专辑的显示
 */
public class MyAlbumActivity extends ViewPlusActivity {

	private static final String logTag = MyAlbumActivity.class.getSimpleName();
	private ImageView backButton;
	TextView titleView, helpView;
	FragmentTransaction transaction ;

	/**
	 * Created once in initView2 and re-added when leaving help, so the same list instance is shown
	 * again.
	 */
	private AlbumListFragment albumListFragment;
	
	//---------个人专辑----------
	final void goBackToList() {
		// Compares against the literal title that the help click sets.
		if("帮助".equals(this.titleView.getText())) {
			this.transaction = this.supportFragmentManager.beginTransaction();
			this.transaction.replace(R.id.activity_album_relativelayout_body, this.albumListFragment);
			this.transaction.commit();
			
			this.titleView.setText(R.string.album_tittle);
			this.helpView.setVisibility(View.VISIBLE);
		} else {
			this.finish();
		}
		
	}

	protected final void initView2() {
		super.initView2();
		this.setContentView(R.layout.activity_my_album);
		//头部
		this.titleView = (TextView)this.findViewById(R.id.text_title);
		this.titleView.setText(R.string.album_tittle); 
		this.backButton = (ImageView)this.findViewById(R.id.img_back);
		this.helpView = (TextView)this.findViewById(R.id.txt_right);
		this.helpView.setText(R.string.album_help); 
		this.helpView.setVisibility(View.VISIBLE);
		//返回button
		this.backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBackToList();
			}
		});
		//帮助button
		this.helpView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The help link is hidden while help is shown, and each click builds a new
				// AlbumHelpFragment.
				MyAlbumActivity.this.helpView.setVisibility(View.INVISIBLE);
				MyAlbumActivity.this.titleView.setText("帮助");
				MyAlbumActivity.this.transaction = MyAlbumActivity.this
						.supportFragmentManager.beginTransaction();
				AlbumHelpFragment helpFragment = new AlbumHelpFragment();
				MyAlbumActivity.this.transaction.replace(
						R.id.activity_album_relativelayout_body, helpFragment);
				MyAlbumActivity.this.transaction.commit();
			}
		});
		//进入listFragment
		this.transaction = this.supportFragmentManager.beginTransaction();
		this.albumListFragment = new AlbumListFragment();
		this.transaction.replace(R.id.activity_album_relativelayout_body, this.albumListFragment);
		this.transaction.commit();
	}
	@Override
    public void onBackPressed() {
        // System back follows the same path as the back button.
        this.goBackToList();
	}
}
