/*
 * Static helpers that show popup windows over a root view: two loading popups and a four-entry
 * more-operations menu whose entries share, cast, toggle favorite or open settings on the current
 * player fragment. Every show method stores its window in one static field, so isPopupShowing and
 * dismissPopupWindow2 act only on the window stored last. Two of them register
 * WindowAlphaRestorer, which resets the activity window alpha on dismissal and therefore needs the
 * context to be an Activity. The menu's item handler reads player state through
 * TeleplayDetailsActivity.mediaplayerFragment and MediaplayerFragment.sInstance, so those must be
 * set whenever an item is tapped.
 */
package com.zalritix.videoplus.client.screenmoving.exviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.adapter.DotsAdapter;
import com.zalritix.videoplus.client.screenmoving.api.MovingApi;
import com.zalritix.videoplus.client.screenmoving.cache.ScreenMovingCache;
import com.zalritix.videoplus.client.screenmoving.fragments.MediaplayerFragment;
import com.zalritix.videoplus.client.screenmoving.fragments.MediaplayerFragment$31;
import com.zalritix.videoplus.client.screenmoving.fragments.MediaplayerFragment$32;
import com.zalritix.videoplus.client.screenmoving.storage.Prefs;
import com.zalritix.videoplus.client.screenmoving.utils.MessageSender;
import com.zalritix.videoplus.client.screenmoving.utils.PlayParamsBuilder;
import com.zalritix.videoplus.client.screenmoving.window.LoginActivity;
import com.zalritix.videoplus.client.screenmoving.window.ShareBordTimeActivityLand;
import com.zalritix.videoplus.client.screenmoving.window.TeleplayDetailsActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PopupHelper {

    /**
     * Each show call overwrites this field without dismissing the window it held;
     * dismissPopupWindow2 sets it back to null.
     */
    private static PopupWindow popupWindow;
	private static final String tag=PopupHelper.class.getSimpleName();
    
    /**
     * Inflating with no parent means the root's layout params are not applied, which is why
     * callers set the popup size by hand.
     */
    private static View inflateView(Context context, int resource) {
        return ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                resource, null);
    }
    
    /**
     * Returns true only when a window is stored and currently on screen; a null or already
     * dismissed window gives false.
     */
    public static boolean isPopupShowing(){
    	boolean result=false;
    	Log.d(tag, "dismissPopupWindow() start");
        if (popupWindow != null && popupWindow.isShowing()) {
			result=true;
		} else {
	    	Log.d(tag, "dismissPopupWindow() end");
		}
    	return result;
    }
    
    public static void dismissPopupWindow2(){
    	Log.d(tag, "dismissPopupWindow() start");
        // The field is cleared only after dismissing a showing window; a stored window that is not
        // showing stays referenced.
        if (PopupHelper.isPopupShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
		}
    	Log.d(tag, "dismissPopupWindow() end");
    }
    
    /**
     * 显示加载中的popupWindow，关闭时恢复窗口透明度
     * 
     * @param rootView
     */
    public static void showLoading2(Context context, View rootView) {
    	Log.d(tag, "showLoading()------start");
        View view = PopupHelper.inflateView(context, R.layout.popup_loading);
        // Measuring without constraints gives the layout its natural size, which then becomes the
        // popup's fixed width and height.
        view.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        popupWindow = new PopupWindow(view);
        popupWindow.setHeight(view.getMeasuredHeight());
        popupWindow.setWidth(view.getMeasuredWidth());
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 关闭时恢复窗口透明度
        WindowAlphaRestorer popDismisslisterListener = new WindowAlphaRestorer(context);
        popupWindow.setOnDismissListener(popDismisslisterListener);

        // With outside touches enabled and a background set, a tap outside closes the popup, and
        // that also triggers the alpha restore.
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        Log.d(tag, "showLoading()------end");
    }

    /**
     * 初始化更多操作的popupWindow
     * 
     * @param rootView
     */
    @SuppressLint("NewApi")
    public static void showMoreOperation2(final Context context, View rootView, boolean isCollected) {
        Log.d(tag, "showMoreOperation() start");
        View view2 = PopupHelper.inflateView(context,
                R.layout.fragment_movie_details_mediaplayer_dots);
        ListView listView = (ListView) view2
                .findViewById(R.id.fragment_movie_details_mediaplayer_dots_list);
        listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The menu closes before acting, so the screen or popup an item opens appears
                // without it; the null assignment below repeats what dismissPopupWindow2 already
                // does for a showing menu.
                PopupHelper.dismissPopupWindow2();
                popupWindow = null;
                // Positions follow the order in which items are added below (0 share, 1 cast, 2
                // favorite, 3 settings), so reordering that list means reordering these cases.
                switch (position) {
                case 0: {// 分享

                    // When the isLogin flag in Prefs is absent or false, the user is sent to
                    // LoginActivity instead of sharing.
                    if (Prefs.getInstance().getBoolean("isLogin", false)) {
                        Bundle videoPlayerInfo = MediaplayerFragment.sInstance.getVideoPlayerInfo2();
                        // A bundle without a videoType string marks the program as not shareable,
                        // so a toast replaces the share screen.
                        if (videoPlayerInfo.getString("videoType") == null) {
                            Toast.makeText(
                                    context,
                                    context.getResources()
                                            .getText(R.string.program_not_support_share).toString(),
                                    Toast.LENGTH_SHORT).show();

                        } else {
                            Intent intent = new Intent(context, ShareBordTimeActivityLand.class);
                            intent.putExtras(videoPlayerInfo);
                            context.startActivity(intent);
                        }                        
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(context, LoginActivity.class);
                        context.startActivity(intent);
                    }
                    break;
                }
                case 1: {// 投屏
                    // 如果是未登录调转登陆界面
                    if (Prefs.getInstance().getBoolean("isLogin", false)) {
                        // 投屏功能模块：未投屏时选择设备，否则退出投屏
                        if (TeleplayDetailsActivity.mediaplayerFragment != null
                                && !TeleplayDetailsActivity.mediaplayerFragment.isCastScreen) {
                            TeleplayDetailsActivity.mediaplayerFragment
                                    .showCastDevices();
                        } else {
                            MessageSender
                                    .sendCastControlMessage(
                                            TeleplayDetailsActivity.mediaplayerFragment.mProgramDetail,
                                            TeleplayDetailsActivity.mediaplayerFragment.mCastDevice,
                                            "exit",
                                            TeleplayDetailsActivity.mediaplayerFragment.mCurrSubIndex,
                                            TeleplayDetailsActivity.mediaplayerFragment.mCurrPosition);
                        }
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(context, LoginActivity.class);
                        context.startActivity(intent);
                    }
                    break;
                }
                case 2: {// 收藏
                    MediaplayerFragment fragment = TeleplayDetailsActivity.mediaplayerFragment;
                    Log.d(MediaplayerFragment.TAG, "queryCollection() start");
                    // This branch follows the activity's isCollected flag, not the isCollected
                    // argument, which only picks the star icon below.
                    if (((TeleplayDetailsActivity) fragment.mActivity).isCollected) {
                        // Cancelling sends parameters built from the queued play data and the
                        // program detail, while adding sends the user id, program and episode
                        // index. Each callback object is constructed with the fragment.
                        Map<String, Object> params = PlayParamsBuilder.buildPlayParams(
                                fragment.mToPlayData, fragment.mProgramDetail);
                        MovingApi.cancelCollection2(fragment.mContext,
                                new MediaplayerFragment$32(fragment), params);
                    } else {
                        MovingApi.addCollection2(fragment.mContext,
                                ScreenMovingCache.getInstance().getCurrUserId(), fragment.mProgramDetail,
                                fragment.mCurrSubIndex, new MediaplayerFragment$31(fragment));
                    }
                    Log.d(MediaplayerFragment.TAG, "queryCollection() end");
                    break;
                }
                case 3: {// 设置
                    MediaplayerFragment fragment = TeleplayDetailsActivity.mediaplayerFragment;
                    // The fragment's settings popup is prepared first, then shown below, anchored
                    // at the top right of threeDotsImage.
                    fragment.showPopupWindow2(fragment.settingView, "settingView");
                    // The brightness bar is synced only when the cast loading dialog exists.
                    // Window brightness 0..1 maps to 0..100 with truncation, so 0.456 becomes 45.
                    if (fragment.mCastLoadingDialog != null) {
                        // 获取屏幕亮度
                        WindowManager.LayoutParams lp = fragment.mActivity
                                .getWindow().getAttributes();
                        fragment.mBrightSeekbar
                                .setProgress((int) (lp.screenBrightness * 100));
                    }
                    fragment.popupWindow.showAtLocation(
                            fragment.threeDotsImage,
                            Gravity.RIGHT | Gravity.TOP, 0, 0);
                    break;
                }
                default:
                    break;
                }
            }
        });
        DotsAdapter adapter = new DotsAdapter(context);
        // Each item map holds an image resource id under "image" and a label under "text", which
        // DotsAdapter reads.
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        Map<String, Object> item = new HashMap<String, Object>();
        item.put("image", R.drawable.img_movieshare_whiteborder);
        item.put("text", "分享");
        Map<String, Object> item1 = new HashMap<String, Object>();
        item1.put("image", R.drawable.img_castscreen);
        item1.put("text", "投屏");
        Map<String, Object> item2 = new HashMap<String, Object>();
        // The favorite entry shows a yellow star when isCollected is true and an outlined star
        // otherwise.
        if (isCollected) {
            item2.put("image", R.drawable.img_star_yellow);
        } else {
            item2.put("image", R.drawable.img_star_whiteborder);
        }
        item2.put("text", "收藏");
        Map<String, Object> item3 = new HashMap<String, Object>();
        item3.put("image", R.drawable.img_settings);
        item3.put("text", "设置");

        items.add(item);
        items.add(item1);
        items.add(item2);
        items.add(item3);
        adapter.items = items;

        listView.setAdapter(adapter);
        popupWindow = new PopupWindow(view2);
        listView.measure(0, 0);
        // measure(0, 0) passes unspecified specs, which for a ListView yields roughly one row's
        // height. The popup height is that plus 10, times the item count: a 50 px row with 4 items
        // gives (50+10)*4 = 240 px.
        popupWindow.setHeight((listView.getMeasuredHeight() + 10) * adapter.getCount());
        popupWindow.setWidth(listView.getMeasuredWidth());
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 关闭时恢复窗口透明度
        WindowAlphaRestorer popDismisslisterListener = new WindowAlphaRestorer(context);
        popupWindow.setOnDismissListener(popDismisslisterListener);

        popupWindow.setOutsideTouchable(true);
        // The menu is anchored at the top right and pushed down by rootView's measured height plus
        // one pixel, so it opens just below that distance from the window's top.
        popupWindow.showAtLocation(rootView, Gravity.RIGHT | Gravity.TOP, 0,
                rootView.getMeasuredHeight() + 1);
        Log.d(tag, "showMoreOperation() end");
    }

    /**
     * Sized the same way as showLoading2, but with no background drawable or dismiss listener, so
     * closing it leaves the window alpha as it is.
     */
    public static void showLoadingAtCenter(Context context, View rootView) {
    	Log.d(tag, "showLoading()------start");
        View view = PopupHelper.inflateView(context, R.layout.popup_loading);
        view.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        popupWindow = new PopupWindow(view);
        popupWindow.setHeight(view.getMeasuredHeight());
        popupWindow.setWidth(view.getMeasuredWidth());

        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        Log.d(tag, "showLoading()------end");
    }
}
