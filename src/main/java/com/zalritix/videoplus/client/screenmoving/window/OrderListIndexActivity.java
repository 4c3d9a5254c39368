/*
 * Shows the user's orders in three tabs (all, paid, pending), all filled from one fetched list,
 * and lets the user select and delete orders in an edit mode. initView2 builds the title bar,
 * binds views and listeners, sets the adapter and calls loadOrderList. Request callbacks post
 * numbered messages to MessageHandler instead of touching views; the handler sorts the orders into
 * three lists and creates or refreshes the tab fragments. currentPage, set by the pager, picks the
 * fragment that edit and delete act on, and while editing the other tabs are disabled. A
 * successful delete or a pay result reloads the list.
 */
package com.zalritix.videoplus.client.screenmoving.window;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.otto.Subscribe;
import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.api.MovingApi;
import com.zalritix.videoplus.client.screenmoving.base.ViewPlusActivity;
import com.zalritix.videoplus.client.screenmoving.base.ViewPlusApplication;
import com.zalritix.videoplus.client.screenmoving.common.AppConstants;
import com.zalritix.videoplus.client.screenmoving.entity.ProductOrder;
import com.zalritix.videoplus.client.screenmoving.exviews.NoScrollViewPager;
import com.zalritix.videoplus.client.screenmoving.fragments.OrderListFragment;
import com.zalritix.videoplus.client.screenmoving.fragments.TitleFragment;
import com.zalritix.videoplus.client.screenmoving.utils.ActivityResult;
import com.zalritix.videoplus.client.screenmoving.utils.CommonUtil;
import com.zalritix.videoplus.client.screenmoving.utils.MainThreadBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderListIndexActivity extends ViewPlusActivity
        implements TitleFragment.OnTitleActionListener {
	static final String TAG = OrderListIndexActivity.class.getSimpleName();

	private RadioGroup tabGroup;
	/**
	 * Tab order here (all, paid, unpaid) must match page order 0, 1, 2 in fragments, because radio
	 * index i is compared with currentPage.
	 */
	private RadioButton allRadio, paidRadio, unpaidRadio;
	NoScrollViewPager viewPager;
	private Button deleteButton;
	private RelativeLayout loadingLayout;
	private ImageView loadingImage;
	private TextView loadingText;
	private OrderListPagerAdapter pagerAdapter;
	private TitleFragment titleFragment;
	OrderListFragment allFragment, paidFragment, unpaidFragment;
	/**
	 * Stays empty until the first successful load, so the adapter's getCount is 0 and the pager
	 * shows no pages before then.
	 */
	private List<Fragment> fragments = new ArrayList<>();
	List<RadioButton> radioButtons = new ArrayList<>();
	MessageHandler messageHandler;
	Resources resources;

	/**
	 * True outside edit mode; onEditStart sets it false, and onEditCancel or a delete success sets
	 * it back to true.
	 */
	private boolean normalMode = true;
	private int pendingIndex = -1;

	/**
	 * Written only by onPageSelected, and starts at 0, the all tab.
	 */
	int currentPage;

	/**
	 * Every fetched order goes here, and paidOrders and pendingOrders hold the subsets by state.
	 * All three are cleared and refilled on each load.
	 */
	private List<ProductOrder> allOrders = new ArrayList<ProductOrder>();
	private List<ProductOrder> paidOrders = new ArrayList<ProductOrder>();
	private List<ProductOrder> pendingOrders = new ArrayList<ProductOrder>();

	/**
	 * Comma-joined ids with a trailing comma, e.g. ids 7 and 9 give "7,9,". The last character is
	 * cut off before the delete request.
	 */
	String selectedOrderIds = "";
	private String merchantCode;

	/**
	 * Only the fragment of the current page changes; any currentPage outside 0 to 2 changes
	 * nothing.
	 */
	private void setFragmentsEditable(boolean editable) {
		switch (currentPage) {
		case 0:
			allFragment.setCheckable(editable);
			break;
		case 1:
			paidFragment.setCheckable(editable);
			break;
		case 2:
			unpaidFragment.setCheckable(editable);
			break;
		default:
			break;
		}
	}

	/**
	 * Enabling turns on every tab. Disabling keeps only the current tab enabled, so the user
	 * cannot switch tabs mid-edit; e.g. currentPage 1 leaves only the paid tab enabled.
	 */
	private void setRadioButtonsEnabled(boolean isEnabled) {
		for (int i = 0; i < radioButtons.size(); i++) {
			RadioButton radioButton = radioButtons.get(i);
			if (isEnabled) {
				radioButton.setEnabled(true);
			} else {
				if (currentPage == i) {
					radioButton.setEnabled(true);
				} else {
					radioButton.setEnabled(false);
				}
			}
		}
	}

	@Override
	protected final void initView2() {

		super.initView2();
		
		// Registered here and unregistered in onDestroy, so bus events are delivered only while
		// the screen exists.
		MainThreadBus.getInstance().register(eventSubscriber);

        resources = getResources();

		// Must exist before loadOrderList runs at the end of this method, since every request
		// callback sends its result to this handler.
		messageHandler = new MessageHandler(this);
		AppConstants.initOrderStatusNames();
		AppConstants.initPayModeNames();
		Log.d(TAG, "initView() start");
		setContentView(R.layout.activity_orderlist_index);

		Log.d(TAG, "initFragment() start");
		titleFragment = new TitleFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("backImg", R.drawable.selector_img_back);
		bundle.putString("title", resources.getText(R.string.order_mine).toString());
		bundle.putInt("titleColor", resources.getColor(R.color.white));
		bundle.putString("right", resources.getText(R.string.delete_btn).toString());
		// The delete action starts hidden; the handler shows it only once a load returns at least
		// one order.
		bundle.putBoolean("showRight", false);
		titleFragment.setArguments(bundle);

		supportFragmentManager.beginTransaction()
				.replace(R.id.activity_orderlist_index_title, titleFragment)
				.commit();
		Log.d(TAG, "initFragment() end");

		Log.d(TAG, "findViewById() start");
		tabGroup = (RadioGroup) findViewById(R.id.activity_orderlist_index_radiogroup);
		allRadio = (RadioButton) findViewById(R.id.activity_orderlist_index_all);
		paidRadio = (RadioButton) findViewById(R.id.activity_orderlist_index_paid);
		unpaidRadio = (RadioButton) findViewById(R.id.activity_orderlist_index_unpay);
		radioButtons.add(allRadio);
		radioButtons.add(paidRadio);
		radioButtons.add(unpaidRadio);
		viewPager = (NoScrollViewPager) findViewById(R.id.activity_orderlist_index_viewpager);
		deleteButton = (Button) findViewById(R.id.activity_orderlist_index_delete);
		loadingLayout = (RelativeLayout) findViewById(R.id.activity_orderlist_index_loading_tip);
		loadingImage = (ImageView) findViewById(R.id.activity_orderlist_index_loading_tip_imageview);
		loadingText = (TextView) findViewById(R.id.activity_orderlist_index_loading_tip_textview);
		Log.d(TAG, "findViewById() end");

		Log.d(TAG, "setListener() start");
		// Takes the selected orders of the tab on screen, builds the id string and asks for
		// confirmation before sending the delete request.
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				List<ProductOrder> selectedOrders = new ArrayList<>();

				switch (currentPage) {
				case 0:
					selectedOrders = allFragment.selectedOrders;
					break;
				case 1:
					selectedOrders = paidFragment.selectedOrders;
					break;
				case 2:
					selectedOrders = unpaidFragment.selectedOrders;
				default:
					break;
				}

				// An empty selection only shows a tip; no dialog opens and no request is sent.
				if (selectedOrders.size() == 0) {
					Toast.makeText(OrderListIndexActivity.this, R.string.order_delete_null_tip, Toast.LENGTH_SHORT).show();
				} else {
					// Reset first so that ids from an earlier delete are not carried into this
					// one.
					selectedOrderIds = "";
					for (int i = 0; i < selectedOrders.size(); i++) {
						selectedOrderIds += selectedOrders.get(i).sequenceId + ",";
					}

					final AlertDialog.Builder builder = new AlertDialog.Builder(OrderListIndexActivity.this, R.style.alertdialog_xmpp_msg);
					
					final LayoutInflater inflater = LayoutInflater.from(ViewPlusApplication
							.getInstance().getCurrentActivity());
					
					final View dialogView = inflater.inflate(R.layout.dialog_xmppmsg, null);
					
					final int windowWidth = getWindowManager().getDefaultDisplay()
							.getWidth();
					// The dialog is 75% of the screen width, e.g. 810 px on a 1080 px screen, and
					// its height wraps the content.
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (windowWidth * 0.75), RelativeLayout.LayoutParams.WRAP_CONTENT);
					final TextView textView = (TextView) dialogView
							.findViewById(R.id.dialog_xmppmsg_text);
					textView.setText(Html.fromHtml(resources.getText(R.string.order_delete2).toString()));
					textView.append("\n\n"+resources.getText(R.string.order_delete_tip).toString());
					
					final AlertDialog dialog = builder.create();
					
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					
					final Button refuseButton = (Button) dialogView
							.findViewById(R.id.dialog_xmppmsg_refuse_button);
					refuseButton.setText(context.getResources()
							.getText(R.string.cancel).toString());
					refuseButton.requestFocus();
					refuseButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});

					final Button appointButton = (Button) dialogView
							.findViewById(R.id.dialog_xmppmsg_appoint_button);
					appointButton.setText(context.getResources()
							.getText(R.string.choice_selected).toString());
					appointButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							// A result code of "ORD-000" counts as success and sends 129. Any
							// other code, a JSON parse error or a request failure sends 130.
							MovingApi.deleteOrders(OrderListIndexActivity.this, new MovingApi.ResultCallback2() {
								@Override
								public void onSuccess2(String response) {
									Log.d(TAG, "deleteOrders success:" + response);
									try {
										JSONObject object = new JSONObject(response);
										if (object.optString("result").equals("ORD-000")) {
											// 删除成功
											messageHandler.sendEmptyMessage(129);
										} else {
											// 删除失败
											messageHandler.sendEmptyMessage(130);
										}
									} catch (JSONException e) {
										e.printStackTrace();
										messageHandler.sendEmptyMessage(130);
									}
								}

								@Override
								public void onFailure2(String errorMsg) {
									Log.d(TAG, "deleteOrders error:" + errorMsg);
									messageHandler.sendEmptyMessage(130);
								}
							}, selectedOrderIds.substring(0, selectedOrderIds.length()-1));
						}
					});

					
					// The custom view is installed only after show(), so it replaces the layout
					// the dialog sets up when first shown. Cancelling is disabled, so only the two
					// buttons close it.
					if (dialog != null && !dialog.isShowing()) {
						dialog.show();
						
					}

					dialog.setCanceledOnTouchOutside(false);
					dialog.setCancelable(false);
					dialog.getWindow().setContentView(dialogView,params);
					
					Log.e(TAG,"alertDialog value is "+String.valueOf(dialog == null));
									
				}
			}
		});
		// Each check change recolors every tab (checked blue, the rest gray) and moves the pager.
		// The page listener then updates currentPage.
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				for (int i = 0; i < radioButtons.size(); i++) {
					RadioButton radioButton = radioButtons.get(i);
					if (radioButton.isChecked()) {
						radioButton.setTextColor(resources.getColor(R.color.blue));
					} else {
						radioButton.setTextColor(resources.getColor(R.color.font_color_gray));
					}
				}

				switch (checkedId) {
					case R.id.activity_orderlist_index_all:
						viewPager.setCurrentItem(0);
						break;
					case R.id.activity_orderlist_index_paid:
						viewPager.setCurrentItem(1);
						break;
					case R.id.activity_orderlist_index_unpay:
						viewPager.setCurrentItem(2);
						break;
					default:
						break;
				}
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				currentPage = position;
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// Tapping the loading tip retries the load, which is how the user recovers after a failed
		// request.
		loadingLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadOrderList();
			}
		});
		Log.d(TAG, "setListener() end");



		// Set with the still-empty fragments list; the first successful load replaces this
		// adapter.
		pagerAdapter = new OrderListPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);


		Log.d(TAG, "initView() end");

		loadOrderList();
	}

	public void onBackBtnClick(View v) {
	}

	/**
	 * Called by the title fragment. It shows the delete button, makes the current tab's list
	 * checkable and locks the other tabs.
	 */
	@Override
	public void onEditStart() {
		normalMode = false;
		deleteButton.setVisibility(View.VISIBLE);
		setFragmentsEditable(!normalMode);

		setRadioButtonsEnabled(false);
	}

	/**
	 * Leaves edit mode: hides the delete button, turns off checking on the current fragment,
	 * clears its selection and select-all flag, redraws it and unlocks all tabs.
	 */
	@Override
	public void onEditCancel() {
		normalMode = true;
		deleteButton.setVisibility(View.GONE);
		setFragmentsEditable(!normalMode);

		OrderListFragment currentFragment;
		currentFragment = (OrderListFragment) fragments.get(currentPage);

		if (!normalMode) {
			List<ProductOrder> selectedOrders = currentFragment.selectedOrders;
			for (int i = 0; i < selectedOrders.size(); i++) {
				ProductOrder order = selectedOrders.get(i);
				currentFragment.orders.remove(order);
			}
		}

		currentFragment.selectedOrders.clear();
		currentFragment.allSelected = false;
		currentFragment.adapter.notifyDataSetChanged();

		setRadioButtonsEnabled(true);
	}

	/**
	 * Created without a Looper, so it runs on the thread that built it in initView2. Messages
	 * arriving after the activity has been collected are ignored.
	 */
	final class MessageHandler extends Handler {

		WeakReference<FragmentActivity> activityRef;

		MessageHandler(FragmentActivity activity) {
			activityRef = new WeakReference<FragmentActivity>(activity);
		}

		@Override
		public final void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (activityRef.get() != null) {
				switch (msg.what) {
				// 订单列表获取成功
				case 125: {
					loadingLayout.setVisibility(View.GONE);

					// Clearing first makes each load replace the previous result instead of
					// appending to it.
					allOrders.clear();
					paidOrders.clear();
					pendingOrders.clear();

					// This is the orderList array stored by loadOrderList's success callback.
					JSONArray orderArray = (JSONArray) msg.obj;
					ProductOrder order;
					for (int i = 0; i < orderArray.length(); i++) {
						order = new ProductOrder(orderArray.optJSONObject(i));
						// Each order is stamped with the merchantCode from the same response,
						// which is stored before the message is sent.
						order.extraInfo = merchantCode;
						allOrders.add(order);
						// "PAID" goes to the paid tab, "PEND" or "FAILED" to the pending tab, and
						// any other state appears only under all. E.g. states PAID, FAILED and
						// another value give counts 3, 1 and 1.
						if(order.state.equals("PAID")){
							paidOrders.add(order);
						}else if (order.state.equals("PEND")||order.state.equals("FAILED")){
							pendingOrders.add(order);
						}
					}
					if (allOrders.size() > 0) {
						titleFragment.setRightVisibility(View.VISIBLE);
					} else {
						titleFragment.setRightVisibility(View.GONE);
					}

					// Unlocks the tabs again, e.g. after a delete made during edit mode triggers
					// this reload.
					setRadioButtonsEnabled(true);

					// The first successful load creates the three fragments in tab order and a new
					// adapter, then breaks out of the case. Later loads skip this block and push
					// the new lists into the existing fragments.
					if(allFragment == null){
						allFragment = new OrderListFragment(allOrders, "ALL");
						fragments.add(allFragment);
						paidFragment = new OrderListFragment(paidOrders, "PAID");
						fragments.add(paidFragment);
						unpaidFragment = new OrderListFragment(pendingOrders, "PEND");
						fragments.add(unpaidFragment);
						pagerAdapter = new OrderListPagerAdapter(getSupportFragmentManager());
						viewPager.setAdapter(pagerAdapter);
						// Keeping all three pages alive lets later updateOrders calls reach every
						// tab, not just the visible one.
						viewPager.setOffscreenPageLimit(3);

						pagerAdapter.notifyDataSetChanged();
						break;
					}
					allFragment.updateOrders(allOrders);
					paidFragment.updateOrders(paidOrders);
					unpaidFragment.updateOrders(pendingOrders);
					// Keeps the user on the tab they were viewing after the refresh.
					viewPager.setCurrentItem(currentPage);
					break;
				}
				// 订单列表获取失败
				case 126:

					// Only onFailure2 sets obj. For a bad result code or a parse error the message
					// is empty, so the generic error branch is taken.
					String errorMessage = (String) msg.obj;
					String toastString;

					// The tip stays visible so that its click listener can retry the load.
					loadingLayout.setVisibility(View.VISIBLE);
					// 请求接口出错
					if (!CommonUtil.isBlank(errorMessage)&& errorMessage.equals(AppConstants.networkStatus)) {// 网络出错
						toastString = resources.getString(R.string.no_network)
								.toString();
						loadingImage.setBackgroundResource(R.drawable.no_network);
						loadingText.setText(Html
								.fromHtml(resources.getString(R.string.click_to_refresh)));
					} else {// 其他错误
						toastString = resources
								.getString(R.string.order_get_orderlist_err)
								.toString();
						loadingImage.setBackgroundResource(R.drawable.album_rotate);
						loadingText.setText(R.string.catg_nosecond);
					}
					Toast.makeText(OrderListIndexActivity.this, toastString,
							Toast.LENGTH_SHORT).show();
					break;

				// 删除成功
				case 129:
					Toast.makeText(OrderListIndexActivity.this, R.string.order_delete_success, Toast.LENGTH_SHORT).show();
					// While editing, normalMode is still false here, so passing it turns checking
					// off on the current fragment. Resetting normalMode first would pass true.
					setFragmentsEditable(normalMode);
					normalMode = true;
					deleteButton.setVisibility(View.GONE);
					titleFragment.rightText.setText(resources.getText(R.string.delete_btn).toString());
					// Reloading refreshes all three tabs and unlocks them through the 125 path.
					loadOrderList();
					break;
				// 删除失败
				case 130:
					Toast.makeText(OrderListIndexActivity.this, R.string.order_delete_error, Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}

	}

	/**
	 * Shows the animated loading tip and requests the order list. The cast needs
	 * R.drawable.loading to be an animation drawable.
	 */
	final void loadOrderList(){
		Log.d(TAG, "initData() start");

		loadingLayout.setVisibility(View.VISIBLE);
		loadingImage.setBackgroundResource(R.drawable.loading);
		AnimationDrawable anim = (AnimationDrawable) loadingImage.getBackground();
		anim.start();
		loadingText.setText(R.string.catg_refreshing);

		MovingApi.queryOrderList2(this, new MovingApi.ResultCallback2() {
			@Override
			public void onSuccess2(String response) {
				Log.d(TAG, "queryOrderList success:" + response);
				try {
					JSONObject object = new JSONObject(response);
					// Only the "ORD-000" result code is treated as success; any other code reports
					// a load failure.
					if(object.optString("result").equals("ORD-000")){
						merchantCode = object.optString("merchantCode");
						JSONArray orderArray = object.optJSONArray("orderList");
						Message message = new Message();
						message.what = 125;
						message.obj = orderArray;
						messageHandler.sendMessage(message);
					}else{
						messageHandler.sendEmptyMessage(126);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					messageHandler.sendEmptyMessage(126);
				}
			}

			@Override
			public void onFailure2(String errorMsg) {
				Log.d(TAG, "queryOrderList error:" + errorMsg);
				// The error text travels in obj so the handler can tell a network error from other
				// failures.
				Message msg = Message.obtain();
				msg.obj = errorMsg;
				msg.what = 126;
				messageHandler.sendMessage(msg);
			}
		}, 1);

		Log.d(TAG, "initData() end");
	}

	/**
	 * Pages are read straight from the fragments list, so the page count is whatever the list
	 * holds when the pager asks.
	 */
	final class OrderListPagerAdapter extends FragmentPagerAdapter {

		public OrderListPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "PAY SESLUT START");
        // Reloads only when both the request code and the result code match the pay codes. This
        // method is also reached through the event bus.
        if(requestCode==AppConstants.payRequestCode && resultCode==AppConstants.payResultCode){
            Log.i(TAG, "PAY SESLUT UPDATE");
            loadOrderList();
        }
    }
    
    @Override
	public void onDestroy() {
		super.onDestroy();
		MainThreadBus.getInstance().unregister(eventSubscriber);
	}
	
    /**
     * Field initializers run during construction, so this object exists before initView2 registers
     * it. Each ActivityResult posted on the bus is forwarded to onActivityResult.
     */
    private Object eventSubscriber = new Object() {
		@Subscribe
		public void onActivityResultReceived(ActivityResult arg) {
			onActivityResult(arg.requestCode, arg.resultCode, arg.data);
		}
	};
  
  

}
