/*
 * Hosts the message notification list under a title bar and connects the two fragments through
 * this activity. The list fragment reports whether it is empty, and that flag is passed to the
 * title bar's right-hand button. The title bar's edit start and cancel actions switch the list's
 * editable mode. Both fragments are created in initView2, so these callbacks depend on it having
 * run first. When the screen is destroyed, it posts a message-notify result on the main-thread bus
 * for other listeners.
 */
package com.zalritix.videoplus.client.screenmoving.window;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.base.ViewPlusActivity;
import com.zalritix.videoplus.client.screenmoving.common.AppConstants;
import com.zalritix.videoplus.client.screenmoving.fragments.MessageNotifyFragment;
import com.zalritix.videoplus.client.screenmoving.fragments.TitleFragment;
import com.zalritix.videoplus.client.screenmoving.utils.ActivityResult;
import com.zalritix.videoplus.client.screenmoving.utils.MainThreadBus;

/**
 * 消息通知Activity
 * 
 */
public  class MessageNotifyActivity extends ViewPlusActivity implements MessageNotifyFragment.EmptyStateListener,
		TitleFragment.OnTitleActionListener {
	
	private static final String logTag= MessageNotifyActivity.class.getSimpleName();
	
	private TitleFragment titleFragment;
	private MessageNotifyFragment messageNotifyFragment;
	
	@Override
	protected final void initView2() {
		super.initView2();
		setContentView(R.layout.activity_messagenotify);
		
		Log.d(logTag, "initView()------start");
		Log.d(logTag, "initView()------end");
		
		
		Log.d(logTag, "initFragment()------start");
		// Both fragments are replaced within this one transaction, so the single commit below
		// attaches them together.
		FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
		
		messageNotifyFragment = new MessageNotifyFragment();
		fragmentTransaction.replace(R.id.activity_messagenotify_relativelayout_body, messageNotifyFragment);
		
		titleFragment = new TitleFragment();
		Bundle args= new Bundle();
		args.putInt("backImg", R.drawable.selector_img_back);
		args.putString("title", getResources().getString(R.string.message_notify_tittle));
		args.putInt("titleColor", getResources().getColor(R.color.font_color_white));
		args.putString("right",getResources().getString(R.string.delete_btn));
		// showRight starts as true here; onEmptyChanged later updates the right-hand button
		// through refreshRightVisibility whenever the list reports a change.
		args.putBoolean("showRight", true);
		titleFragment.setArguments(args);
		
		fragmentTransaction.replace(R.id.activity_messagenotify_relativelayout_title, titleFragment);
		
		fragmentTransaction.commit();
		Log.d(logTag, "initFragment()------end");
	}

	public void onBackBtnClick(View v) {
		
	}

	@Override
	public final void onEmptyChanged(boolean isEmpty) {
		titleFragment.refreshRightVisibility(isEmpty);

	}

	@Override
	public final void onEditStart() {
		Log.d(logTag, "deleteCacheData()------start");
		messageNotifyFragment.setEditable(true);
		Log.d(logTag, "deleteCacheData()------end");
	}

	@Override
	public final void onEditCancel() {
		Log.d(logTag, "cancelDeleteCacheData()------start");
		messageNotifyFragment.setEditable(false);
		Log.d(logTag, "cancelDeleteCacheData()------end");
	}

	@Override
    protected void onDestroy() {
        super.onDestroy();
        // The posted event carries no data; only the request and result codes identify it to
        // subscribers of the bus.
        MainThreadBus.getInstance().postOnMainThread(
                new ActivityResult(AppConstants.requestCodeMessageNotify, AppConstants.resultCodeMessageNotify, null));
    }
}
