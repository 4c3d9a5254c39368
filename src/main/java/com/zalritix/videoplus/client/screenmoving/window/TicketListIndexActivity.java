/*
 * Shows the user's discount tickets in three tabs: unused, used and expired. initView2 sets up the
 * title fragment, tabs and loading tip, then calls loadTickets, which shows a loading animation
 * and starts the ticket query. The query callback sorts the returned JSON list into the three
 * activity lists and posts message 136 on success or 137 on any failure to TicketHandler. On 136
 * the handler builds the pager from those lists; on 137 it shows an error tip and a toast. Tapping
 * the tip runs loadTickets again, so the callback and handler share the lists across reloads.
 */
package com.zalritix.videoplus.client.screenmoving.window;

import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.api.MovieApi;
import com.zalritix.videoplus.client.screenmoving.base.ViewPlusActivity;
import com.zalritix.videoplus.client.screenmoving.common.AppConstants;
import com.zalritix.videoplus.client.screenmoving.entity.MovieTicketData;
import com.zalritix.videoplus.client.screenmoving.exviews.NoScrollViewPager;
import com.zalritix.videoplus.client.screenmoving.fragments.TicketListFragment;
import com.zalritix.videoplus.client.screenmoving.fragments.TitleFragment;
import com.zalritix.videoplus.client.screenmoving.utils.CommonUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券
 */
public class TicketListIndexActivity extends ViewPlusActivity {

	private static final String TAG43 = TicketListIndexActivity.class.getSimpleName();

	/**
	 * The three buckets are filled by the query callback and handed to the tab fragments; each
	 * successful reply clears them before refilling, so a second load replaces the entries held.
	 */
	private List<MovieTicketData> unusedTickets = new ArrayList<MovieTicketData>();
	private List<MovieTicketData> usedTickets = new ArrayList<MovieTicketData>();
	private List<MovieTicketData> outdatedTickets = new ArrayList<MovieTicketData>();


    /**
     * The loading tip also acts as the retry control, because its click listener calls
     * loadTickets.
     */
    private RelativeLayout loadingTip;
    private ImageView loadingImage;
    private TextView loadingText;
    /**
     * Receives the outcome of every query; the callbacks only post messages, and all view updates
     * happen in handleMessage.
     */
    private TicketHandler handler23;
    private Resources resources;

    /**
     * 初始化一些控件
     */
    @Override
    protected void initView2() {
        super.initView2();
        resources = getResources();
        // Created before the first loadTickets call at the end of this method, so the callbacks
        // always have a handler to post to.
        handler23 = new TicketHandler(this);
        AppConstants.initRewardTypeNames();
        Log.d(TAG43, "initView() start");
        setContentView(R.layout.activity_ticketlist_index);

        Log.d(TAG43, "initFragment() start");
        TitleFragment fragment = new TitleFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("backImg", R.drawable.selector_img_back);
        bundle.putString("title", resources.getText(R.string.order_discount_ticket).toString());
        bundle.putInt("titleColor", resources.getColor(R.color.white));
        bundle.putString("right", resources.getText(R.string.cancel).toString());
        bundle.putBoolean("showRight", false);

        fragment.setArguments(bundle);
        // replace keeps the title container down to a single TitleFragment.
        supportFragmentManager.beginTransaction().replace(R.id.activity_ticketlist_index_title, fragment).commit();
        Log.d(TAG43, "initFragment() end");

        Log.d(TAG43, "findViewById() start");
        tabLayout = (TabLayout) findViewById(R.id.activity_ticketlist_index_tab);
        viewPager = (NoScrollViewPager) findViewById(R.id.activity_ticketlist_index_viewpager);
        loadingTip = (RelativeLayout) findViewById(R.id.activity_ticketlist_index_loading_tip);
        loadingImage = (ImageView) findViewById(R.id.activity_ticketlist_index_loading_tip_imageview);
        loadingText = (TextView) findViewById(R.id.activity_ticketlist_index_loading_tip_textview);
        Log.d(TAG43, "findViewById() end");

        Log.d(TAG43, "setListener() start");
        loadingTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadTickets();
            }
        });
        Log.d(TAG43, "setListener() end");

        // These tabs carry only titles; after a successful load, setupWithViewPager rebuilds the
        // tabs from the adapter's page titles.
        tabLayout.addTab(tabLayout.newTab().setText(resources.getText(R.string.order_ticket_unuse)));
        tabLayout.addTab(tabLayout.newTab().setText(resources.getText(R.string.order_ticket_used)));
        tabLayout.addTab(tabLayout.newTab().setText(resources.getText(R.string.order_buylist_outofdate)));

        Log.d(TAG43, "initView() end");

		loadTickets();
	}
    private TabLayout tabLayout;
    private NoScrollViewPager viewPager;

	/**
	 * Runs once from initView2 and again on each tap of the loading tip; every call resets the tip
	 * to the loading animation before querying.
	 */
	final void loadTickets() {
		Log.d(TAG43, "initData() start");
        loadingTip.setVisibility(View.VISIBLE);
        loadingImage.setBackgroundResource(R.drawable.loading);
        // The cast works only if the loading drawable is an animation list.
        AnimationDrawable anim = (AnimationDrawable) loadingImage.getBackground();
        anim.start();
        loadingText.setText(R.string.catg_refreshing);
		// 优惠券列表查询
		MovieApi.queryMovieTickets2(this, new MovieApi.ResultCallback2() {
			@Override
			public void onSuccess2(String result) {
				Log.d(TAG43, "queryMovieTickets success:" + result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					// Only the result value "ORD-000" counts as success. Any other value takes the
					// 137 path with no code in msg.obj.
					if (jsonObject.optString("result").equals("ORD-000")) {
						unusedTickets.clear();
						usedTickets.clear();
						outdatedTickets.clear();
						JSONArray array = jsonObject.optJSONArray("ticketList");
						for (int i = 0; i < array.length(); i++) {
							MovieTicketData ticketData = new MovieTicketData(array.optJSONObject(i));
							// Expiry is checked first, so an expired ticket is filed as outdated
							// whatever its state. For example, isExpire "NO" with state "USED"
							// goes to usedTickets. A non-expired ticket whose state is neither
							// UNUSE nor USED is dropped.
							if (ticketData.isExpire.equals("YES")) {
								outdatedTickets.add(ticketData);
							} else if (ticketData.state.equals("UNUSE")) {
								unusedTickets.add(ticketData);
							} else if (ticketData.state.equals("USED")) {
								usedTickets.add(ticketData);
							}
						}
                        handler23.sendEmptyMessage(136);
					} else {
                        // This empty message carries no code, so the handler shows the generic
                        // error and not the no-network look.
                        handler23.sendEmptyMessage(137);
                    }
				} catch (JSONException e) {
					e.printStackTrace();
                    // A JSON parse error is reported like a rejected result: message 137 with no
                    // code.
                    handler23.sendEmptyMessage(137);
				}

			}

			@Override
			public void onFailure2(String code) {
				Log.d(TAG43, "queryMovieTickets error:" + code);
                // The failure code travels in msg.obj so the handler can compare it with
                // AppConstants.networkStatus.
                Message msg = Message.obtain();
                msg.obj = code;
                msg.what = 137;
                handler23.sendMessage(msg);
			}
		});
		Log.d(TAG43, "initData() end");
	}

    /**
     * Turns query outcomes into screen state on the thread whose looper it was created on.
     */
    final class TicketHandler extends Handler {

        WeakReference<FragmentActivity> activity;

        TicketHandler(FragmentActivity activity) {
            this.activity = new WeakReference<FragmentActivity>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops the message once the referenced activity has been collected.
            if (activity.get() == null) {
                return;
            }
            switch (msg.what) {
                case 136:
                    loadingTip.setVisibility(View.GONE);
                    // Every successful load builds a new adapter with new fragments, which receive
                    // the activity's three lists in tab order 0, 1 and 2.
                    TicketPagerAdapter adapter = new TicketPagerAdapter(getSupportFragmentManager());
                    adapter.addFragment(resources.getText(R.string.order_ticket_unuse).toString(), new TicketListFragment(unusedTickets, 0));
                    adapter.addFragment(resources.getText(R.string.order_ticket_used).toString(), new TicketListFragment(usedTickets, 1));
                    adapter.addFragment(resources.getText(R.string.order_buylist_outofdate).toString(), new TicketListFragment(outdatedTickets, 2));
                    viewPager.setAdapter(adapter);
                    tabLayout.setupWithViewPager(viewPager);
                    break;
                case 137:
                    String netWorkStatus = (String) msg.obj;
                    // The tip stays visible on error so the user can tap it to retry.
                    loadingTip.setVisibility(View.VISIBLE);
                    String toast;
                    // The no-network image and tap-to-refresh text appear only when the failure
                    // code equals AppConstants.networkStatus. All other failures get the generic
                    // error text.
                    if (!CommonUtil.isBlank(netWorkStatus) && netWorkStatus.equals(AppConstants.networkStatus)) {
                        toast = resources.getString(R.string.no_network).toString();
                        loadingImage.setBackgroundResource(R.drawable.no_network);
                        loadingText.setText(Html.fromHtml(resources.getString(R.string.click_to_refresh)));
                    } else {
                        toast = resources.getString(R.string.order_get_orderlist_err).toString();
                        loadingImage.setBackgroundResource(R.drawable.album_rotate);
                        loadingText.setText(R.string.catg_nosecond);
                    }
                    Toast.makeText(TicketListIndexActivity.this, toast, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Tab的适配器
     */
    final class TicketPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments = new ArrayList<Fragment>();
        private final List<String> titles = new ArrayList<String>();

        public TicketPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * 增加fragment
         */
        public void addFragment(String title, Fragment fragment) {
            // Appending to both lists together keeps getPageTitle(i) matched with getItem(i).
            titles.add(title);
            fragments.add(fragment);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        /**
         * tab title
         */
        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

}
