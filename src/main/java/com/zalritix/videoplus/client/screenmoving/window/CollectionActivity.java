/*
 * Hosts a collection list fragment under a title bar and passes edit-mode events between them.
 * initView2 reads uid (default -1) and isOther (default true) from the intent. The uid goes to
 * CollectionFragement as FromUid, and isOther picks the title text and whether the right-hand
 * delete action is shown. The content fragment reports through onEditModeChanged whether editing
 * is allowed, which toggles the title's right button; the title reports onEditStart and
 * onEditCancel, which switch the content fragment's edit mode. These callbacks use both fragment
 * fields, which initFragment sets.
 */
package com.zalritix.videoplus.client.screenmoving.window;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.base.ViewPlusActivity;
import com.zalritix.videoplus.client.screenmoving.fragments.CollectionFragement;
import com.zalritix.videoplus.client.screenmoving.fragments.TitleFragment;

public class CollectionActivity extends ViewPlusActivity implements CollectionFragement.EditModeListener, TitleFragment.OnTitleActionListener {
    private final static String TAG9 = CollectionActivity.class.getSimpleName();
    private TitleFragment titleFragment;
    private CollectionFragement contentFragment;
    private Long uid;
    private boolean isOther;
    @Override
    protected final void initView2(){
        super.initView2();
        setContentView(R.layout.activity_messagenotify);
        Intent intent = getIntent();
        // uid is -1 when the extra is absent; isOther defaults to true, which hides the delete
        // action.
        uid = intent.getLongExtra("uid",-1L);
        isOther = intent.getBooleanExtra("isOther",true);
        initFragment();
    }

    private void initFragment(){
        Log.d(TAG9,"initFragment()------start");
        FragmentTransaction transaction = supportFragmentManager
                .beginTransaction();

        contentFragment = new CollectionFragement();
        Bundle bundle = new Bundle();
        bundle.putLong("FromUid", uid);
        contentFragment.setArguments(bundle);
        transaction.replace(R.id.activity_messagenotify_relativelayout_body,contentFragment);
        titleFragment = new TitleFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putInt("backImg",R.drawable.selector_img_back);
        bundle1.putInt("titleColor", getResources().getColor(R.color.font_color_white));
        bundle1.putString("right", getResources().getString(R.string.delete_btn));
        // Viewing your own collection gives the first title and a delete button; anyone else's
        // gives the second title and no right button.
        if(!isOther){
            bundle1.putString("title", getResources().getString(R.string.collection_tittle));
            bundle1.putBoolean("showRight",true);
        }else {
            bundle1.putString("title", getResources().getString(R.string.collection_tittle2));
            bundle1.putBoolean("showRight",false);
        }
        /** OnTitleActionListener用于管理编辑模式 包括删除和退出 */
        titleFragment.setArguments(bundle1);
        transaction.replace(R.id.activity_messagenotify_relativelayout_title,titleFragment);
        transaction.commit();
        Log.d(TAG9,"initFragment()------end");
    }

    /**
     * 实现EditModeListener接口。接收是否有编辑权限的通知，由contentFragment传递
     * @param archType
     */
    @Override
    public final void onEditModeChanged(boolean archType) {
        // The content fragment decides whether the delete button in the title may show.
        titleFragment.refreshRightVisibility(archType);
    }

    public void onBackBtnClick(View v) {

    }

    @Override
    public final void onEditStart() {
        Log.d(TAG9,"deleteCacheData()------start");
        // The title's delete action puts the list into edit mode, and cancel takes it out again.
        contentFragment.setEditMode(true);
        Log.d(TAG9,"deleteCacheData()------end");
    }
    @Override
    public final void onEditCancel() {
        Log.d(TAG9,"deleteCacheData()------start");
        contentFragment.setEditMode(false);
        Log.d(TAG9,"deleteCacheData()------end");
    }
}
