/*
 * Shows the current user's profile and the products passed in through the launching Intent, lets
 * the user pick one, and starts either an e-ticket payment or an order creation through MovingApi.
 * initView2 inflates the layout, installs a TitleFragment, wires the pay button and then calls
 * initData, which fills in the profile and builds one row per product. The choice lives in
 * selectedProduct and validity, which the checkbox listeners, the pay button and OrderHandler all
 * share. Network callbacks only post numbered messages to OrderHandler, which then opens the next
 * screen, shows a toast or shows a dialog. Back, from the title bar or the device key, opens a
 * confirm dialog instead of leaving at once.
 */
package com.zalritix.videoplus.client.screenmoving.window;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.api.MovingApi;
import com.zalritix.videoplus.client.screenmoving.base.ViewPlusActivity;
import com.zalritix.videoplus.client.screenmoving.base.ViewPlusApplication;
import com.zalritix.videoplus.client.screenmoving.cache.ScreenMovingCache;
import com.zalritix.videoplus.client.screenmoving.entity.OrderParamsData;
import com.zalritix.videoplus.client.screenmoving.entity.ProductData;
import com.zalritix.videoplus.client.screenmoving.entity.ToPlayData;
import com.zalritix.videoplus.client.screenmoving.entity.User;
import com.zalritix.videoplus.client.screenmoving.fragments.TitleFragment;
import com.zalritix.videoplus.client.screenmoving.utils.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderBuyActivity extends ViewPlusActivity implements
		TitleFragment.OnBackBtnClickListener {

	static final String TAG = OrderBuyActivity.class.getSimpleName();

	private ImageView headIcon;
	private TextView nickname;
	private TextView phone;
	private RelativeLayout ticketLayout;
	TextView totalMoney;
	private Button payButton;

	private Resources resources;
	private ImageLoader imageLoader;
	private OrderParamsData orderParams = new OrderParamsData();

	private LinearLayout productList;
	private List<ProductData> products = new ArrayList<ProductData>();
	/**
	 * Stays null until a product is chosen. With one product, initData sets it; with several, a
	 * checkbox sets it, and unchecking that same box clears it.
	 */
	ProductData selectedProduct;
	TextView ticketText;

	/**
	 * Set from a successful createOrder reply before message 138 is posted, then handed on to
	 * OrderPayTypeActivity as an extra.
	 */
	String sequenceId;
	String merchantCode;
	/**
	 * initData overwrites this for each row in turn, so after the loop it holds the last computed
	 * row's value until a checkbox copies in its own row's snapshot.
	 */
	private String validity = "";

	/**
	 * Made before any listener is wired, because every network callback reports only through this
	 * handler.
	 */
	OrderHandler handler;

	@Override
	protected final void initView2() {
		super.initView2();

		resources = getResources();
		imageLoader = ImageLoader.getInstance();
		handler = new OrderHandler(this);

		Log.d(TAG, "initView() start");
		setContentView(R.layout.activity_order_pay_vip);
		Log.d(TAG, "initFragment() start");
		TitleFragment titleFragment = new TitleFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("backImg", R.drawable.selector_img_back);
		bundle.putString("title",
				resources.getText(R.string.order_buy_info).toString());
		bundle.putInt("titleColor", resources.getColor(R.color.white));
		bundle.putString("right", "");
		bundle.putBoolean("showRight", false);
		bundle.putBoolean("callBackInterface", true);
		titleFragment.setArguments(bundle);
		FragmentTransaction fragmentTransaction = supportFragmentManager
				.beginTransaction();
		fragmentTransaction.replace(R.id.activity_order_pay_vip_title,
				titleFragment).commit();
		Log.d(TAG, "initFragment() end");

		Log.d(TAG, "findViewById() start");
		headIcon = (ImageView) findViewById(R.id.activity_order_pay_vip_headicon);
		nickname = (TextView) findViewById(R.id.activity_order_pay_vip_nickname);
		phone = (TextView) findViewById(R.id.activity_order_pay_vip_phone);

		ticketLayout = (RelativeLayout) findViewById(R.id.activity_order_pay_vip_ticket);
		totalMoney = (TextView) findViewById(R.id.activity_order_pay_vip_totalmoney);
		payButton = (Button) findViewById(R.id.activity_order_pay_vip_now);

		productList = (LinearLayout) findViewById(R.id.activity_order_pay_vip_productlist);
		ticketText = (TextView) findViewById(R.id.activity_order_pay_vip_ticket_text);
		Log.d(TAG, "findViewById() end");

		Log.d(TAG, "setListener() start");

		ticketLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		payButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Until a product is selected, a tap on pay does nothing.
				if (selectedProduct == null) {
					return;
				}
				// a zero total is paid entirely by the e-ticket, no order needs creating
				if (totalMoney.getText().toString().equals("0.00")) {
					Map<String, String> params = new HashMap<String, String>();
					// No ticket sends an empty payCode; the empty sequenceId shows that no order
					// exists on this path.
					if (selectedProduct.ticket == null) {
						params.put("payCode", "");
					} else {
						params.put("payCode", selectedProduct.ticket.ticketNo);
					}
					params.put("payType", "ETICKET");
					params.put("sequenceId", "");
					params.put("businessType", selectedProduct.businessType);
					params.put("productId", selectedProduct.productId);
					params.put("contentId", selectedProduct.productDesc);

					MovingApi.getOrderPayInfo2(OrderBuyActivity.this,
							new MovingApi.ResultCallback() {
								@Override
								public void onSuccess3(String result) {
									Log.d(TAG,
											"getOrderPayInfo success :"
													+ result);
									// 140 leads to OrderBuyFinishActivity and 141 to an error
									// toast, both handled in OrderHandler.
									handler.sendEmptyMessage(140);
								}

								@Override
								public void onFailure3(String result) {
								}

								@Override
								public void onError(String result) {
									Log.d(TAG,
											"getOrderPayInfo error :" + result);
									handler.sendEmptyMessage(141);
								}
							}, params);
				} else {

					// The paid path only creates the order here; the payment itself is left to
					// OrderPayTypeActivity, which gets the returned sequenceId.
					Map<String, String> params = new HashMap<String, String>();
					params.put("productId", selectedProduct.productId);
					params.put("contentId", selectedProduct.productDesc);
					params.put("businessType", selectedProduct.businessType);

					MovingApi.createOrder2(OrderBuyActivity.this,
							new MovingApi.ResultCallback2() {
								@Override
								public void onSuccess2(String result) {
									Log.d(TAG, "createOrder success :"
											+ result);
									try {
										JSONObject json = new JSONObject(result);
										// "ORD-000" stores sequenceId and merchantCode and posts
										// 138, "ORD-355" posts 164, and any other status posts 139
										// with the reply's "message" value, or null if there is
										// none. A missing sequenceId throws JSONException and
										// nothing is posted; a missing merchantCode becomes "".
										String status = json.getString("result");
										if ("ORD-000".equals(status)) {
											sequenceId = json
													.getString("sequenceId");
											merchantCode = json
													.optString("merchantCode");
											// Both fields are written before the message is
											// posted, so the handler reads the values from this
											// reply.
											Message obj = new Message();
											obj.what = 138;
											handler.sendMessage(obj);
										} else if ("ORD-355".equals(status)) {
											handler.sendEmptyMessage(164);
										} else {
											Message obj = Message.obtain();
											obj.what = 139;
											obj.obj = json.opt("message");
											handler.sendMessage(obj);
										}
									} catch (JSONException e) {
										// A reply that fails to parse is only printed; no message
										// is posted, so the screen shows no feedback.
										e.printStackTrace();
									}
								}

								@Override
								public void onFailure2(String result) {
									Log.d(TAG, "createOrder error :" + result);
									// This message carries no obj, so the handler falls back to
									// the generic create-order error text.
									handler.sendEmptyMessage(139);
								}
							}, params);
				}
			}
		});
		Log.d(TAG, "setListener() end");

		Log.d(TAG, "initView() end");

		initData();
	}

	/**
	 * Needs a current user in ScreenMovingCache and a non-null "orderProductDatas" list extra; an
	 * empty list builds no rows and leaves nothing selected.
	 */
	private void initData() {
		Log.d(TAG, "initData() start");
		final User user = ScreenMovingCache.getInstance().getCurrUser();
		// The gray head shows while loading and on failure, and the plain head shows when loading
		// completes with no bitmap.
		imageLoader.displayImage(user.getFaceImg(), headIcon,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						headIcon.setDrawingCacheEnabled(true);
						headIcon.setImageResource(R.drawable.icon_head_gray);
						headIcon.setDrawingCacheEnabled(false);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						headIcon.setDrawingCacheEnabled(true);
						headIcon.setImageResource(R.drawable.icon_head_gray);
						headIcon.setDrawingCacheEnabled(false);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						headIcon.setDrawingCacheEnabled(true);
						if (loadedImage == null) {
							headIcon.setImageResource(R.drawable.icon_head);
						} else {
							headIcon.setImageBitmap(loadedImage);
						}
						headIcon.setDrawingCacheEnabled(false);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
		nickname.setText(user.getNickName());
		phone.setText(user.getPhoneNo());

		// The unchecked cast replaces the empty list that the field starts with.
		products = (List<ProductData>) getIntent().getSerializableExtra(
				"orderProductDatas");

		for (int i = 0; i < products.size(); i++) {
			final ProductData data = products.get(i);
			// Inflated with attachToRoot false and then added, so the row keeps layout params made
			// for productList.
			final View item = LayoutInflater.from(this).inflate(
					R.layout.fragment_product_item, productList, false);
			productList.addView(item);

			final CheckBox checkBox = (CheckBox) item
					.findViewById(R.id.fragment_product_item_checked);

			final ImageView iconView = (ImageView) item
					.findViewById(R.id.fragment_product_item_icon);
			final TextView nameView = (TextView) item
					.findViewById(R.id.fragment_product_item_name);
			final TextView remainIndateView = (TextView) item
					.findViewById(R.id.fragment_product_item_remain_indate);
			final TextView indateView = (TextView) item
					.findViewById(R.id.fragment_product_item_indate);
			final TextView priceView = (TextView) item
					.findViewById(R.id.fragment_product_item_price);

			// The icon falls back to the VIP picture for businessType "MEMBER" and to the movie
			// picture for any other type.
			imageLoader.displayImage(data.tvProductImg, iconView,
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							iconView.setDrawingCacheEnabled(true);
							if (data.businessType.equals("MEMBER")) {
								iconView.setImageResource(R.drawable.img_order_vip);
							} else {
								iconView.setImageResource(R.drawable.img_order_movie);
							}
							iconView.setDrawingCacheEnabled(false);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							iconView.setDrawingCacheEnabled(true);
							if (data.businessType.equals("MEMBER")) {
								iconView.setImageResource(R.drawable.img_order_vip);
							} else {
								iconView.setImageResource(R.drawable.img_order_movie);
							}
							iconView.setDrawingCacheEnabled(false);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							iconView.setDrawingCacheEnabled(true);
							if (loadedImage == null) {
								if (data.businessType.equals("MEMBER")) {
									iconView.setImageResource(R.drawable.img_order_vip);
								} else {
									iconView.setImageResource(R.drawable.img_order_movie);
								}
							} else {
								iconView.setImageBitmap(loadedImage);
							}
							iconView.setDrawingCacheEnabled(false);
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});

			nameView.setText(data.name);
			remainIndateView.setText(resources
					.getString(R.string.order_indate2).toString()
					+ data.expireDateDesc);

			User user2 = ScreenMovingCache.getInstance().getCurrUser();

			// With ppCycleNum "0" the date line is hidden and validity is not recomputed. For
			// example, if row A has ppCycleNum "1" and the next row B has "0", B's row text and
			// snapshot both carry A's validity.
			if (data.ppCycleNum.equals("0")) {
				indateView.setVisibility(View.INVISIBLE);
			} else {
				indateView.setVisibility(View.VISIBLE);
				// MEMBER products add the cycle to the VIP expiry date when the user is already
				// VIP, and to startTime otherwise. Other types pass endTime with an empty unit and
				// an offset of "0".
				if (data.businessType.equals("MEMBER")) {
					if (user2.isVip()) {
						validity = CommonUtil.addDateOffset(data.ppCycleUnit,
								data.ppCycleNum, user2.getVipExpireDate());
					} else {
						validity = CommonUtil.addDateOffset(data.ppCycleUnit,
								data.ppCycleNum, data.startTime);
					}
				} else {
					validity = CommonUtil
							.addDateOffset("", "0", data.endTime);
				}
			}
			// A per-row copy is needed because the shared validity field is overwritten by each
			// later row before any checkbox fires.
			final String rowValidity = validity;
			indateView.setText(resources.getString(R.string.order_indate)
					.toString() + validity);
			priceView.setText(resources.getString(R.string.order_money_tag)
					.toString()
					+ " "
					+ CommonUtil.formatPrice(data.payPrice));
			// With several rows, every checkbox starts unchecked and nothing is selected. A lone
			// product is selected here at once, and its total is the formatted price or "0.00"
			// when a ticket covers it.
			if (products.size() > 1) {
				checkBox.setVisibility(View.VISIBLE);
			} else {
				checkBox.setVisibility(View.GONE);
				this.selectedProduct = data;
				if (selectedProduct.ticket == null) {
					this.ticketText.setText("暂无优惠券可用");
					this.totalMoney.setText(CommonUtil
							.formatPrice(data.payPrice));
				} else {
					this.ticketText.setText("已使用优惠券：¥"
							+ CommonUtil.formatPrice(selectedProduct.ticket.price));
					this.totalMoney.setText("0.00");
				}
			}

			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// selectedProduct is set before the other boxes are unchecked. Their listeners
					// then fire with isChecked false, and since they no longer match
					// selectedProduct, the else branch leaves the new choice in place.
					if (isChecked) {
						// The total follows the single-product case: the formatted price, or
						// "0.00" when a ticket covers it.
						selectedProduct = data;
						validity = rowValidity;
						for (int j = 0; j < productList.getChildCount(); j++) {
							View other = productList.getChildAt(j).findViewById(
									R.id.fragment_product_item_checked);
							if (other != buttonView) {
								((CheckBox) other).setChecked(false);
							}
						}
						if (selectedProduct.ticket == null) {
							totalMoney.setText(CommonUtil.formatPrice(data.payPrice));
							ticketText.setText("暂无优惠券可用");
						} else {
							totalMoney.setText("0.00");
							ticketText.setText("已使用优惠券：¥"
									+ CommonUtil
											.formatPrice(selectedProduct.ticket.price));
						}
					} else if (selectedProduct == data) {
						selectedProduct = null;
					}
				}
			});
		}
		Log.d(TAG, "initData() end");
	}

	@Override
	public void onBackBtnClick(View v) {
		showExitDialog();
	}

	/**
	 * Builds a two-button confirm dialog whose width is three quarters of the display width. Each
	 * call makes a new dialog.
	 */
	private void showExitDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this,
				R.style.alertdialog_xmpp_msg);
		View view = LayoutInflater.from(
				ViewPlusApplication.getInstance().getCurrentActivity()).inflate(
				R.layout.dialog_xmppmsg, null);
		LayoutParams params = new RelativeLayout.LayoutParams(
				(int) (this.getWindowManager().getDefaultDisplay().getWidth() * 0.75),
				LayoutParams.WRAP_CONTENT);

		TextView textView = (TextView) view
				.findViewById(R.id.dialog_xmppmsg_text);
		// The text is the order_buy string parsed as HTML, then a blank line, then the
		// order_buy_tip string.
		textView.setText(Html.fromHtml(resources.getText(R.string.order_buy)
				.toString()));
		textView.append("\n\n"
				+ resources.getText(R.string.order_buy_tip).toString());

		final AlertDialog alertDialog = builder.create();

		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}

		Button refuseBtn = (Button) view
				.findViewById(R.id.dialog_xmppmsg_refuse_button);
		refuseBtn.setText(context.getResources()
				.getText(R.string.order_goway).toString());
		refuseBtn.requestFocus();
		// The order_goway button dismisses the dialog and finishes the activity; the
		// order_goon_buy button only dismisses it, so the user stays on this screen.
		refuseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				OrderBuyActivity.this.finish();
			}
		});

		Button appointBtn = (Button) view
				.findViewById(R.id.dialog_xmppmsg_appoint_button);
		appointBtn.setText(context.getResources()
				.getText(R.string.order_goon_buy).toString());
		appointBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});

		if (alertDialog != null && !alertDialog.isShowing()) {
			alertDialog.show();
		}
		alertDialog.setCanceledOnTouchOutside(false);
		// Not cancelable, so only the two buttons can close it.
		alertDialog.setCancelable(false);
		// Set after show() so that it replaces the content AlertDialog installs when it is first
		// shown; the params give the 75% width.
		alertDialog.getWindow().setContentView(view, params);

		Log.e(TAG,
				"alertDialog value is " + (alertDialog == null ? true : false));
	}

	/**
	 * Turns the numbered messages posted by the API callbacks into UI actions on the handler's
	 * thread. Once the weakly held activity has been collected, a message is dropped.
	 */
	final class OrderHandler extends Handler {
		WeakReference<FragmentActivity> activityRef;

		OrderHandler(FragmentActivity activity) {
			this.activityRef = new WeakReference<FragmentActivity>(activity);
		}

		@Override
		public final void handleMessage(Message msg) {
			super.handleMessage(msg);
			FragmentActivity mActivity = activityRef.get();

			if (mActivity != null) {
				switch (msg.what) {
				// Copies the selected product into OrderParamsData using the field pairings below
				// and forwards this Intent's ToPlayData. sequenceId, merchantCode and ppCycleNum
				// go as separate extras, and finish() keeps Back on the next screen from returning
				// here.
				case 138: { // 订单成功
					Intent intent = new Intent(OrderBuyActivity.this,
							OrderPayTypeActivity.class);
					OrderParamsData data = new OrderParamsData();
					if (selectedProduct != null) {
						data.productName = selectedProduct.productId;
						data.userToken = selectedProduct.productDesc;
						data.productId = selectedProduct.payPrice;
						data.serviceId = selectedProduct.expireDateDesc;
						data.payPrice = validity;
						data.orderId = selectedProduct.businessType;
					}
					data.toPlayData = (ToPlayData) getIntent()
							.getSerializableExtra("ToPlayData");
					intent.putExtra("orderParamsData", data);
					intent.putExtra("sequenceId", sequenceId);
					intent.putExtra("merchantCode", merchantCode);
					intent.putExtra("ppCycleNum", selectedProduct.ppCycleNum);
					startActivity(intent);
					OrderBuyActivity.this.finish();
				}
					break;
				case 139:
					// msg.obj is the server's "message" value from a createOrder reply, or null
					// when posted from onFailure2. Null or empty falls back to the
					// order_create_order_error2 resource.
					String orderInfo = (String) msg.obj;
					if (TextUtils.isEmpty(orderInfo)) {
						Toast.makeText(OrderBuyActivity.this,
								R.string.order_create_order_error2,
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(OrderBuyActivity.this, orderInfo,
								Toast.LENGTH_SHORT).show();
					}
					break;
				// Like 138, but it opens OrderBuyFinishActivity with no sequenceId or
				// merchantCode, and ppCycleNum travels inside the data as ticketName instead of as
				// an extra.
				case 140: { // 0元订单成功
					Intent intent = new Intent(OrderBuyActivity.this,
							OrderBuyFinishActivity.class);
					OrderParamsData data = new OrderParamsData();
					if (selectedProduct != null) {
						data.productName = selectedProduct.productId;
						data.userToken = selectedProduct.productDesc;
						data.productId = selectedProduct.payPrice;
						data.serviceId = selectedProduct.expireDateDesc;
						data.ticketName = selectedProduct.ppCycleNum;
						data.payPrice = validity;
						data.orderId = selectedProduct.businessType;
					}
					data.toPlayData = (ToPlayData) getIntent()
							.getSerializableExtra("ToPlayData");
					intent.putExtra("orderParamsData", data);
					startActivity(intent);
					OrderBuyActivity.this.finish();
				}
					break;
				// Reached only from the zero-total payment's onError callback.
				case 141: // 0元订单失败
					Toast.makeText(OrderBuyActivity.this,
							R.string.order_create_order_error,
							Toast.LENGTH_SHORT).show();
					break;
				// A text-only dialog: both buttons and both divider lines are hidden. Tapping the
				// text dismisses it and finishes the activity, while touching outside or pressing
				// Back only dismisses it, because it is cancelable.
				case 164: { // order creation answered with ORD-355

					final AlertDialog.Builder builder = new AlertDialog.Builder(
							OrderBuyActivity.this, R.style.alertdialog_xmpp_msg);
					View view = LayoutInflater
							.from(ViewPlusApplication.getInstance()
									.getCurrentActivity()).inflate(
									R.layout.dialog_xmppmsg, null);
					LayoutParams params = new RelativeLayout.LayoutParams(
							(int) (OrderBuyActivity.this.getWindowManager()
									.getDefaultDisplay().getWidth() * 0.75),
							LayoutParams.WRAP_CONTENT);
					final AlertDialog alertDialog = builder.create();

					if (alertDialog != null && alertDialog.isShowing()) {
						alertDialog.dismiss();
					}

					TextView textView = (TextView) view
							.findViewById(R.id.dialog_xmppmsg_text);
					textView.setText(Html
							.fromHtml(resources
									.getText(R.string.order_create_order_fail_nulluser)
									.toString()));
					textView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							alertDialog.dismiss();
							OrderBuyActivity.this.finish();
						}
					});
					Button refuseBtn = (Button) view
							.findViewById(R.id.dialog_xmppmsg_refuse_button);
					refuseBtn.setVisibility(View.GONE);
					Button appointBtn = (Button) view
							.findViewById(R.id.dialog_xmppmsg_appoint_button);
					appointBtn.setVisibility(View.GONE);
					view.findViewById(R.id.dialog_xmppmsg_line).setVisibility(
							View.GONE);
					view.findViewById(R.id.dialog_xmppmsg_line2).setVisibility(
							View.GONE);

					if (alertDialog != null && !alertDialog.isShowing()) {
						alertDialog.show();
					}
					alertDialog.setCanceledOnTouchOutside(true);
					alertDialog.setCancelable(true);
					// As in showExitDialog, the custom view is set after show() so it replaces the
					// default content.
					alertDialog.getWindow().setContentView(view, params);

					Log.e(TAG,
							"alertDialog value is "
									+ (alertDialog == null ? true : false));

				}
					break;
				}
			}
		}
	}

	/**
	 * The device Back key follows the same path as the title bar's back button, so leaving always
	 * goes through the confirm dialog.
	 */
	@Override
	public void onBackPressed() {
		showExitDialog();
	}
}
