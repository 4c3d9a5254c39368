/*
 * Confirms a phone payment with an SMS verification code. initView2 creates handler15 on the
 * calling thread, builds the screen, locks the phone field to the cached user's number, reads the
 * LINKID extra and starts a 90-second resend countdown. onClick handles two buttons. bt_code
 * restarts the countdown and asks MovingApi for a new SMS. bt_pay checks that a code was entered,
 * shows a loading dialog and calls phonePay2. A "PAY-000" result opens OrderBuyFinishActivity. Any
 * other result, or a failure, goes through handler15 to a failure dialog, so the countdown thread
 * and the API callbacks reach the views only through that handler.
 */
package com.zalritix.videoplus.client.screenmoving.window;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.cache.ScreenMovingCache;
import com.zalritix.videoplus.client.screenmoving.base.ViewPlusActivity;
import com.zalritix.videoplus.client.screenmoving.base.ViewPlusApplication;
import com.zalritix.videoplus.client.screenmoving.api.MovingApi;
import com.zalritix.videoplus.client.screenmoving.api.MovingApi.ResultCallback2;
import com.zalritix.videoplus.client.screenmoving.entity.OrderParamsData;
import com.zalritix.videoplus.client.screenmoving.entity.User;
import com.zalritix.videoplus.client.screenmoving.fragments.TitleFragment;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class PaySMSActivity extends ViewPlusActivity {
	EditText phoneEdit, codeEdit;
	Button codeButton;
	/**
	 * Bound to the Looper of the thread that runs initView2. what=0 carries the seconds left as an
	 * Integer in obj, and what=1 requests the payment-failed dialog.
	 */
	public Handler handler15;
	TextView codeTimerText;
	Button payButton;
	private TitleFragment titleFragment;
	LinearLayout contentLayout;
	
	/**
	 * Read from the "LINKID" extra and sent with both the resend request and the payment call.
	 */
	private String linkId;
	
	/**
	 * Blocks codeButton and starts a background thread that posts 89, 88, … 0, one per second,
	 * about 90 messages in all. The handler turns the button back on when it receives 0. handler15
	 * must exist before the first call.
	 */
	private void startCountdown() {
		codeButton.setClickable(false);

		new Thread() {
			int time = 90;
		
			@Override
			public void run() {
				// Decrementing before sending makes the last message exactly 0, the value the
				// handler uses to restore the button.
				while (time > 0) {
					time--;
					try {
						Message msg = new Message();
						msg.what = 0;
						msg.obj = time;
						handler15.sendMessage(msg);
						sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}
	
	/**
	 * Created anew on each valid pay tap and closed by the what=1 branch of handler15.
	 */
	private Dialog loadingDialog;

	@Override
	protected final void initView2() {
		super.initView2();
		
		// Assigned before startCountdown runs at the end of this method, so the countdown thread
		// always has a handler to post to.
		handler15 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				
				
				if (msg.what == 0) {
					int time = (Integer) msg.obj;
					// The label is the seconds left plus the pay_sms_codemsg suffix, for example
					// 59 followed by that suffix.
					codeButton.setText(time + getString(R.string.pay_sms_codemsg));
					// At 0 the default label replaces the just-set "0…" text and the button
					// becomes tappable again.
					if (time == 0) {
						codeButton.setClickable(true);
						codeButton.setText(R.string.pay_sms_getcode);
					}
				}
				
				
				if (msg.what == 1) {
					AlertDialog.Builder builder = new AlertDialog.Builder(PaySMSActivity.this, R.style.alertdialog_xmpp_msg);
					// 获取dialog的布局、宽高
					View layoutView = LayoutInflater
							.from(ViewPlusApplication.getInstance().getCurrentActivity())
							.inflate(R.layout.dialog_xmppmsg, null, false);
					// The dialog takes 75% of the display width; for example, a 1080 px wide
					// display gives (int)(1080 * 0.75) = 810 px.
					int width = (int) (PaySMSActivity.this.getWindowManager().getDefaultDisplay()
							.getWidth() * 0.75);
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width,RelativeLayout.LayoutParams.WRAP_CONTENT);

					TextView dialogView = (TextView) layoutView.findViewById(R.id.dialog_xmppmsg_text);
					dialogView.setText(Html.fromHtml("<b>支付</b>"));
					dialogView.append("\n\n支付失败请重试");

					final AlertDialog dialog = builder.create();
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}

					Button refuseButton = (Button) layoutView.findViewById(R.id.dialog_xmppmsg_refuse_button);
					refuseButton.setText(context.getResources().getText(R.string.cancel).toString());
					// The cancel button is hidden, and the dialog is made non-cancelable below, so
					// appointButton is the only way to close it.
					refuseButton.setVisibility(View.GONE);
					refuseButton.requestFocus();
					refuseButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});

					Button appointButton = (Button) layoutView.findViewById(R.id.dialog_xmppmsg_appoint_button);
					appointButton.setText(context.getResources().getText(R.string.order_i_know).toString());
					appointButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});

					// The custom layout is set on the window after show(), because AlertDialog
					// installs its own content when it is first shown and would replace a layout
					// set earlier.
					if (dialog != null && !dialog.isShowing()) {
						dialog.show();
					}

					dialog.setCanceledOnTouchOutside(false);
					dialog.setCancelable(false);
					dialog.getWindow().setContentView(layoutView,layoutParams);

					Log.e(TAG, "alertDialog value is " + (dialog == null));
					
					// Closes the loading dialog that was opened by the pay tap, so the failure
					// dialog is the only one left on screen.
					if(loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
				}
				
			}
		};

		Log.d(TAG, "initView() start");
		setContentView(R.layout.activity_paysms);
		phoneEdit = (EditText) findViewById(R.id.et_phone);
		codeEdit = (EditText) findViewById(R.id.et_code);
		codeButton = (Button) findViewById(R.id.bt_code);
		codeTimerText = (TextView) findViewById(R.id.tv_code);
		payButton = (Button) findViewById(R.id.bt_pay);
		contentLayout = (LinearLayout) findViewById(R.id.ll_content);
		// 初始化title碎片
		Log.d(TAG, "initFragment() start");
		titleFragment = new TitleFragment();
		Bundle arguments = new Bundle();
		arguments.putInt("backImg", R.drawable.selector_img_back);
		arguments.putString("title",getResources().getString(R.string.pay_sms_title).toString());
		arguments.putInt("titleColor", getResources().getColor(R.color.white));
		arguments.putBoolean("showRight", false);
		titleFragment.setArguments(arguments);
		supportFragmentManager.beginTransaction()
				.replace(R.id.activity_title, titleFragment).commit();
		Log.d(TAG, "initFragment() end");
		Log.d(TAG, "initView() end");

		User user = ScreenMovingCache.getInstance().getCurrUser();
		linkId = getIntent().getStringExtra("LINKID");
		// The phone number comes from the cached user and cannot be edited; the cache must hold a
		// current user here.
		phoneEdit.setText(user.getPhoneNo());
		phoneEdit.setEnabled(false);
		
		// The countdown starts as soon as the screen opens, so the resend button stays blocked for
		// the first 90 seconds.
		startCountdown();
		

	}

	// Click handler for the code and pay buttons
	public void onClick(View view) {
		switch (view.getId()) {
		// 重新获取验证码
		case R.id.bt_code:
			// The countdown restarts before the request is sent, and both callbacks are empty, so
			// the outcome of the resend is ignored.
			startCountdown();
			Map<String, String> bodyMap = new HashMap<String, String>();
			bodyMap.put("linkId", linkId);
			MovingApi.getPaySMS2(this, new ResultCallback2() {
				@Override
				public void onSuccess2(String result) {	}	
				@Override
				public void onFailure2(String result) { }
			}, bodyMap);
			break;
			
		case R.id.bt_pay:
			Log.i("paytrace","onClick Pay() ");
			// With an empty code, only a toast appears: no loading dialog opens and no payment
			// request is sent.
			if(TextUtils.isEmpty(codeEdit.getText())) {
				Toast.makeText(this, getString(R.string.pay_sms_hint_code), Toast.LENGTH_LONG).show();
				return;
			}

			
			View layoutView = LayoutInflater.from(this).inflate(R.layout.popupwindow_castscreen_loading, null);
			//set text 
			((TextView) layoutView
					.findViewById(R.id.popupwindow_castscreen_loading_text))
					.setText(getResources().getText(R.string.loading).toString());

			ImageView img = (ImageView) layoutView.findViewById(R.id.popupwindow_castscreen_loading_img);
			// The background must be an animation drawable in this layout, or this cast throws.
			AnimationDrawable drawable = (AnimationDrawable) img.getBackground();
			drawable.start();
			
			loadingDialog = new AlertDialog.Builder(this, R.style.alertdialog_loading).create();
			// Back can close the loading dialog, but a touch outside it cannot.
			loadingDialog.setCancelable(true);
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.show();
			loadingDialog.getWindow().setContentView(layoutView);
			
			MovingApi.phonePay2(this, new ResultCallback2() {
				
				@Override
				public void onSuccess2(String result) {
					Log.i("paytrace","phonePay onSuccess result= " + result);
					try {
						JSONObject jsonObject = new JSONObject(result);
						String json = jsonObject.optString("result");
						// Only the exact value "PAY-000" counts as success. optString gives ""
						// when the key is missing, and that falls through to the failure dialog.
						if (!TextUtils.isEmpty(json) && json.equals("PAY-000")) {
							Intent intent=new Intent(PaySMSActivity.this,OrderBuyFinishActivity.class);
							// The incoming intent must carry "orderParamsData". Its ticketName is
							// overwritten with the "ppCycleNum" extra before the object is
							// forwarded to the finish screen.
							OrderParamsData orderParamsData= (OrderParamsData) (getIntent().getSerializableExtra("orderParamsData"));
							orderParamsData.ticketName=getIntent().getStringExtra("ppCycleNum");
							
							intent.putExtra("orderParamsData",orderParamsData);
												
							startActivity(intent);
							
							finish();

						} else {

							Message msg = new Message();
							msg.what = 1;
							handler15.sendMessage(msg);
							
						}
					} catch (JSONException e) {
						// If the response is not valid JSON, the error is only printed, and
						// neither the finish screen nor the failure dialog is shown.
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure2(String result) {
					// A transport or API failure reuses the same what=1 path as a non-success
					// result code.
					Message msg = new Message();
					msg.what = 1;
					handler15.sendMessage(msg);
					
					Log.d(TAG, "phonePay------onFailure()------result:"+result);
				}
			}, linkId, codeEdit.getText().toString());

			break;
			
		}

	}
}
