/*
 * Shows a user's browse history in BrowseHistoryFragement below a TitleFragment header; one
 * transaction places both. The user id from the "uid" extra reaches the history fragment as
 * "FromUid". The title's right button starts and cancels edit mode on the history fragment, and
 * the history fragment reports whether it has data so the title can show or hide that button.
 */
package com.zalritix.videoplus.client.screenmoving.window;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.base.ViewPlusActivity;
import com.zalritix.videoplus.client.screenmoving.fragments.BrowseHistoryFragement;
import com.zalritix.videoplus.client.screenmoving.fragments.TitleFragment;

public class BrowseHistoryActivity extends ViewPlusActivity implements BrowseHistoryFragement.HasDataListener, TitleFragment.OnTitleActionListener {
    private static final String TAG7 = BrowseHistoryActivity.class.getSimpleName();
    private BrowseHistoryFragement historyFragment;
    /**
     * Defaults to true when the extra is absent, which hides the delete button.
     */
    private boolean isOther;
    private TitleFragment titleFragment;
    private Long uid;

    @Override
    protected final void initView2() {
        super.initView2();
        setContentView(R.layout.activity_messagenotify);
        Intent intent = getIntent();
        // -1 when the caller passes no uid; the fragment then receives -1 as FromUid.
        uid = Long.valueOf(intent.getLongExtra("uid", -1L));
        isOther = intent.getBooleanExtra("isOther", true);
        Log.d(TAG7, "initFragment()------start");
        // Both the body and title containers are filled in this one transaction and committed
        // together below.
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        historyFragment = new BrowseHistoryFragement();
        Bundle bundle = new Bundle();
        bundle.putLong("FromUid", uid.longValue());
        historyFragment.setArguments(bundle);
        transaction.replace(R.id.activity_messagenotify_relativelayout_body, historyFragment);
        titleFragment = new TitleFragment();
        Bundle args = new Bundle();
        args.putInt("backImg", R.drawable.selector_img_back);
        args.putString("title", getResources().getString(R.string.brohistoy_tittle));
        args.putInt("titleColor", getResources().getColor(R.color.font_color_white));
        args.putString("right", getResources().getString(R.string.delete_btn));
        // Only the user's own history can be deleted
        if (!isOther) {
            args.putBoolean("showRight", true);
        } else {
            args.putBoolean("showRight", false);
        }
        titleFragment.setArguments(args);
        transaction.replace(R.id.activity_messagenotify_relativelayout_title, titleFragment);
        transaction.commit();
        Log.d(TAG7, "initFragment()------end");
    }

    public void onBackBtnClick(View view) {
    }

    @Override
    public final void onHasDataChanged(boolean hasdata) {
        // Passes the fragment's has-data flag on to the title's right-button visibility.
        titleFragment.refreshRightVisibility(hasdata);
    }

    @Override
    public final void onEditStart() {
        // The title's right button turns edit mode on here; onEditCancel below turns it off again.
        Log.d(TAG7, "deleteCacheData()------start");
        historyFragment.setEditMode(true);
        Log.d(TAG7, "deleteCacheData()------end");
    }

    @Override
    public final void onEditCancel() {
        Log.d(TAG7, "deleteCacheData()------start");
        historyFragment.setEditMode(false);
        Log.d(TAG7, "deleteCacheData()------end");
    }
}
