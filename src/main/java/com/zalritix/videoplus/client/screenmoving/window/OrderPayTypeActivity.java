/*
 * Lets the user choose how to pay for an existing order, then carries out the chosen payment.
 * initView2 reads the order's sequence id and order data from the intent, shows the price and asks
 * the server for the order details. That answer, and every later step, arrives as a numbered
 * message on the static payHandler. The handler builds one clickable row per pay type listed in
 * the details. A row click creates a phone-bill order, or fetches pay info and hands it to the
 * Alipay SDK on a worker thread or to payWithWechat. Payment outcomes come back as codes 140 and
 * 141, which open the finish screen or show a failure dialog.
 */
package com.zalritix.videoplus.client.screenmoving.window;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.api.MovingApi;
import com.zalritix.videoplus.client.screenmoving.base.ViewPlusActivity;
import com.zalritix.videoplus.client.screenmoving.base.ViewPlusApplication;
import com.zalritix.videoplus.client.screenmoving.common.AppConstants;
import com.zalritix.videoplus.client.screenmoving.entity.OrderParamsData;
import com.zalritix.videoplus.client.screenmoving.entity.ProductOrder;
import com.zalritix.videoplus.client.screenmoving.entity.ToPlayData;
import com.zalritix.videoplus.client.screenmoving.fragments.TitleFragment;
import com.zalritix.videoplus.client.screenmoving.utils.AlipayResult;
import com.zalritix.videoplus.client.screenmoving.utils.CommonUtil;
import com.zalritix.videoplus.client.screenmoving.utils.GlobalFlags;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Order state is shared between UI code and network callbacks. orderDetail, linkId and needSmsCode
 * are written by callbacks and read by later handler cases and click listeners, so those readers
 * depend on the callbacks having run first.
 */
public class OrderPayTypeActivity extends ViewPlusActivity implements TitleFragment.OnBackBtnClickListener {
    static final String logTag = OrderPayTypeActivity.class.getSimpleName();
    /**
     * Read from the intent extra near the end of initView2, after payHandler is installed. The
     * click listeners and the success case read its orderId, ticketNo and userToken, and it is
     * forwarded whole to PaySMSActivity or OrderBuyFinishActivity.
     */
    OrderParamsData orderParamsData;

    private TextView priceText;
    LinearLayout payWayLayout;
    private TitleFragment titleFragment;
    Context activityContext;
    Resources resources;
    /**
     * Replaced by a new dialog on every row click. Cases 0, 163, 164 and 165 dismiss it only when
     * it is non-null and showing, so a message that arrives before any click does nothing to it.
     */
    Dialog loadingDialog;

    /**
     * Order number from the intent extra. It is the key for queryOrderDetails2, goes out as
     * "sequenceId" when fetching pay info and as "orderNo" when creating a phone-bill order.
     */
    String sequenceId;
    /**
     * Set from the "linkId" field of a successful createPhonePayOrder response. Case 163 then
     * passes it to phonePay2 or to PaySMSActivity as LINKID.
     */
    String linkId;
    /**
     * Raw "isNeedSmsCode" string from the phone-bill order response; case 163 only compares it
     * with "1".
     */
    String needSmsCode;
    /**
     * Null until queryOrderDetails2 answers with ORD-000. Case 123 and every row click dereference
     * it, and rows only exist after case 123, so clicks cannot come before it is set.
     */
    ProductOrder orderDetail;
    /**
     * Intent value that replaces orderDetail.extraInfo once details load; it is then sent as
     * "merchantCode" for phone-bill orders.
     */
    String merchantCode;
    /**
     * Static so that the static payWithWechat can post to it; each initView2 call replaces it. It
     * is built with the no-argument Handler constructor, so it is bound to the looper of the
     * thread running initView2. Messages sent from the Alipay worker thread are therefore handled
     * on that thread.
     */
    public static Handler payHandler;
    /**
     * Intent value forwarded to PaySMSActivity and copied into orderParamsData.ticketName on
     * success.
     */
    String ppCycleNum;

    /**
     * Builds the title and views, installs payHandler, shows the price from the intent's order
     * data, and then starts the order-detail query, whose answer goes to payHandler.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected final void initView2() {
        super.initView2();
        // Cached because the handler cases and dialog builders read strings and colors from it
        // later.
        resources = getResources();

        Log.d(logTag, "initView() start");
        setContentView(R.layout.activity_choice_paytype);

        Log.d(logTag, "initFragment() start");
        titleFragment = new TitleFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("backImg", R.drawable.selector_img_back);
        bundle.putString("title", resources.getText(R.string.order_choice_payway).toString());
        bundle.putInt("titleColor", resources.getColor(R.color.white));
        bundle.putString("right", resources.getText(R.string.delete_btn).toString());
        bundle.putBoolean("showRight", false);
        // The activity implements TitleFragment.OnBackBtnClickListener, and its onBackBtnClick
        // opens the same exit dialog as the system back key.
        bundle.putBoolean("callBackInterface", true);
        titleFragment.setArguments(bundle);
        // commit() only schedules the transaction, so the title fragment attaches after this
        // method continues rather than immediately.
        supportFragmentManager.beginTransaction().replace(R.id.activity_choice_paytype_title, titleFragment).commit();
        Log.d(logTag, "initFragment() end");


        Log.d(logTag, "findViewById() start");
        priceText = (TextView) findViewById(R.id.activity_choice_paytype_price);
        payWayLayout = (LinearLayout) findViewById(R.id.activity_choice_paytype_payway);
        Log.d(logTag, "findViewById() end");


        Log.d(logTag, "setListener() start");
        Log.d(logTag, "setListener() end");
        Log.d(logTag, "initView() end");

        Log.d(logTag, "initData() start");
        // getStringExtra returns null for a missing extra. A null sequenceId is still passed to
        // queryOrderDetails2 and later put into request maps.
        sequenceId = getIntent().getStringExtra("sequenceId");
        merchantCode = getIntent().getStringExtra("merchantCode");
        ppCycleNum = getIntent().getStringExtra("ppCycleNum");
        Log.d(logTag, "sequenceId:" + sequenceId);

        // Kept so the anonymous listeners and callbacks below can build dialogs and call MovingApi
        // with the activity as context.
        activityContext = this;
        payHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Message codes used in this file: 0 is an error toast, 123 means details loaded,
                // 163 means a phone-bill order was created, 164 and 165 only close the loading
                // dialog, 140 is payment success and 141 is payment failure.
                switch (msg.what) {
                // Sent by onFailure3 and by payWithWechat with a String in obj. The loading dialog
                // is closed first so the toast is not hidden behind it.
                case 0:
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    // The cast assumes obj is a String; every sender of code 0 in this file puts a
                    // String there.
                    String obj = (String) msg.obj;
                    Toast.makeText(OrderPayTypeActivity.this, obj, Toast.LENGTH_LONG).show();
                    break;
                case 123:
                    // order details loaded: one row per offered pay way
                    String[] payTypes = orderDetail.payType.split("\\|");
                    // For example, a payType of "A|B|C" splits into three entries, and rows follow
                    // that order. An entry that matches none of the three constants adds no row,
                    // and a repeated entry adds a repeated row.
                    for (int i = 0; i < payTypes.length; i++) {
                        if (payTypes[i].equals(AppConstants.payWeixin)) {
                            // Bundles icon, label and pay type for the row. It is final so the
                            // click listener below can capture it and read its payType.
                            final PayWayItem item = new PayWayItem(R.drawable.img_payway_wechat, R.string.order_payway_wechat, AppConstants.payWeixin);
                            // Inflated with payWayLayout as parent so its layout params resolve
                            // against it, but not attached (false); addView then attaches it
                            // explicitly.
                            View view = LayoutInflater.from(OrderPayTypeActivity.this).inflate(R.layout.fragment_paytype_item, payWayLayout, false);
                            payWayLayout.addView(view);
                            // line
                            View line = LayoutInflater.from(OrderPayTypeActivity.this).inflate(R.layout.layout_line, payWayLayout, false);
                            // A divider follows every row, including the last one.
                            payWayLayout.addView(line);

                            ImageView icon = (ImageView) view.findViewById(R.id.fragment_paytype_item_icon);
                            icon.setImageResource(item.iconRes);

                            TextView text = (TextView) view.findViewById(R.id.fragment_paytype_item_text);
                            text.setText(resources.getText(item.textRes).toString());

                            // The WeChat row's click flow; the Alipay and phone-bill rows below
                            // install listeners with the same body.
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Inflated with no parent because it becomes the dialog
                                    // window's content, not part of this layout.
                                    View view = LayoutInflater.from(OrderPayTypeActivity.this).inflate(R.layout.popupwindow_castscreen_loading, null);
                                    TextView textView = (TextView) view.findViewById(R.id.popupwindow_castscreen_loading_text);
                                    textView.setText(getResources().getText(R.string.loading).toString());
                                    ImageView imageView = (ImageView) view.findViewById(R.id.popupwindow_castscreen_loading_img);
                                    // The cast requires the loading image's background to be an
                                    // AnimationDrawable; the animation is started before the
                                    // dialog is shown.
                                    AnimationDrawable anim = (AnimationDrawable) imageView.getBackground();
                                    anim.start();
                                    // Cancelable with the back key but not by touching outside.
                                    // Cancelling only hides it: any request already sent still
                                    // posts its result to payHandler.
                                    loadingDialog = new AlertDialog.Builder(activityContext, R.style.alertdialog_loading).create();
                                    loadingDialog.setCancelable(true);
                                    loadingDialog.setCanceledOnTouchOutside(false);
                                    loadingDialog.show();
                                    // The content view is set after show() because AlertDialog
                                    // installs its own default content when first shown, which
                                    // would replace a view set earlier.
                                    loadingDialog.getWindow().setContentView(view);

                                    // Decides by this row's own payType. Phone bill creates a
                                    // server order; anything else fetches pay info for an SDK
                                    // payment.
                                    if (item.payType.equals(AppConstants.payPhone)) {
                                        // Phone-bill fields come mostly from orderDetail.
                                        // merchantCode is the intent's merchantCode (copied into
                                        // extraInfo), totalAmount is payPrice, and productId is
                                        // serviceId.
                                        Map<String, String> paramsMap = new HashMap<String, String>();
                                        paramsMap.put("orderNo", sequenceId);
                                        paramsMap.put("merchantCode", orderDetail.extraInfo);
                                        paramsMap.put("totalAmount", orderDetail.payPrice);
                                        paramsMap.put("productId", orderDetail.serviceId);
                                        paramsMap.put("productName", orderDetail.productName);
                                        paramsMap.put("custId", orderDetail.custId);
                                        paramsMap.put("userSource", orderDetail.userSource);
                                        // On a PAY-000 result, needSmsCode and linkId are stored
                                        // before code 163 is posted, so case 163 reads the values
                                        // from this response.
                                        MovingApi.createPhonePayOrder(activityContext, new MovingApi.ResultCallback2() {
                                            @Override
                                            public void onSuccess2(String msg) {
                                                try {
                                                    JSONObject jsonObj = new JSONObject(msg);
                                                    String result = jsonObj.optString("result");
                                                    // optString gives an empty string for a missing key,
                                                    // so the emptiness check also covers an absent
                                                    // "result".
                                                    if (!TextUtils.isEmpty(result) && result.equals("PAY-000")) {
                                                        needSmsCode = jsonObj.optString("isNeedSmsCode");
                                                        linkId = jsonObj.optString("linkId");
                                                        payHandler.sendEmptyMessage(163);
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                    // A response that is not JSON posts 164, which only
                                                    // closes the loading dialog and leaves the user on
                                                    // the pay list.
                                                    payHandler.sendEmptyMessage(164);
                                                }
                                            }

                                            @Override
                                            public void onFailure2(String msg) {
                                                // Network failure is handled like a parse error: the
                                                // loading dialog closes and nothing else changes.
                                                payHandler.sendEmptyMessage(164);
                                                Log.d(logTag, "phonePayCreateOrder------onFailure()------result:" + msg);
                                            }
                                        }, paramsMap);
                                    } else {
                                        // Pay-info request: payCode is always empty and
                                        // businessType carries orderParamsData.orderId. productId
                                        // and contentId come from the loaded order details.
                                        Map<String, String> paramsMap = new HashMap<String, String>();
                                        paramsMap.put("payCode", "");
                                        paramsMap.put("payType", item.payType);
                                        paramsMap.put("sequenceId", sequenceId);
                                        paramsMap.put("businessType", orderParamsData.orderId);
                                        paramsMap.put("productId", orderDetail.productId);
                                        paramsMap.put("contentId", orderDetail.contentId);
                                        // Read back into a final local so onSuccess3 can pick the
                                        // SDK without reaching through the map.
                                        final String payType = paramsMap.get("payType");

                                        // onSuccess3 passes the server's pay string to the
                                        // matching SDK, onFailure3 shows the failure text as a
                                        // toast, and onError only closes the loading dialog.
                                        MovingApi.getOrderPayInfo2(activityContext, new MovingApi.ResultCallback() {
                                            @Override
                                            public void onSuccess3(final String result) {
                                                // For Alipay, result is the order string handed
                                                // unchanged to payV2.
                                                if (AppConstants.payAlipay.equals(payType)) {
                                                    Runnable payRunnable = new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // payV2 blocks until the Alipay flow ends, so it
                                                            // runs in this Runnable on its own thread rather
                                                            // than on the handler's thread.
                                                            PayTask alipay = new PayTask(OrderPayTypeActivity.this);
                                                            Log.i(logTag, "ali payInfo:" + result);
                                                            // The second argument asks the SDK to show its own
                                                            // loading view; the returned map holds the outcome
                                                            // fields.
                                                            Map<String, String> result2 = alipay.payV2(result, true);

                                                            // Only resultStatus is read from the wrapped result
                                                            // map.
                                                            AlipayResult payResult = new AlipayResult(result2);
                                                            String payResultStatus = payResult.resultStatus;
                                                            // Only the exact status "9000" posts 140. Any other
                                                            // status, including null, posts 141;
                                                            // TextUtils.equals accepts nulls on either side.
                                                            if (TextUtils.equals(payResultStatus, "9000")) {
                                                                Message message = new Message();
                                                                message.what = 140;
                                                                payHandler.sendMessage(message);
                                                            } else {
                                                                Message message = new Message();
                                                                message.what = 141;
                                                                payHandler.sendMessage(message);
                                                            }
                                                        }
                                                    };

                                                    // A new thread per payment attempt; messages from it
                                                    // reach payHandler's thread.
                                                    Thread payThread = new Thread(payRunnable);
                                                    payThread.start();
                                                } else if (AppConstants.payWeixin.equals(payType)) {
                                                    // For WeChat, result must be a JSON object with the
                                                    // keys payWithWechat reads.
                                                    payWithWechat(result);
                                                }

                                                // Posted right after the payment is handed off, so
                                                // the loading dialog closes while the SDK flow is
                                                // still running. For any other payType this only
                                                // closes the dialog.
                                                payHandler.sendEmptyMessage(165);
                                            }

                                            @Override
                                            public void onFailure3(String msg) {
                                                // The failure text goes out as code 0, which both
                                                // closes the loading dialog and shows the text.
                                                Message message = new Message();
                                                message.what = 0;
                                                message.obj = msg;
                                                payHandler.sendMessage(message);
                                            }

                                            @Override
                                            public void onError(String msg) {
                                                // Unlike onFailure3, this shows nothing; it closes
                                                // the loading dialog and logs the text.
                                                payHandler.sendEmptyMessage(165);
                                                Log.d(logTag, "getOrderPayInfo------onFailure()------result:" + msg);
                                            }
                                        }, paramsMap);
                                    }
                                }
                            });

                        } else if (payTypes[i].equals(AppConstants.payAlipay)) {
                            // Alipay row, same layout steps as the WeChat row; its listener body
                            // matches the one described there.
                            final PayWayItem item = new PayWayItem(R.drawable.img_payway_alipay, R.string.order_payway_alipay, AppConstants.payAlipay);
                            View view = LayoutInflater.from(OrderPayTypeActivity.this).inflate(R.layout.fragment_paytype_item, payWayLayout, false);
                            payWayLayout.addView(view);
                            // line
                            View line = LayoutInflater.from(OrderPayTypeActivity.this).inflate(R.layout.layout_line, payWayLayout, false);
                            payWayLayout.addView(line);

                            ImageView icon = (ImageView) view.findViewById(R.id.fragment_paytype_item_icon);
                            icon.setImageResource(item.iconRes);

                            TextView text = (TextView) view.findViewById(R.id.fragment_paytype_item_text);
                            text.setText(resources.getText(item.textRes).toString());

                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    View view = LayoutInflater.from(OrderPayTypeActivity.this).inflate(R.layout.popupwindow_castscreen_loading, null);
                                    TextView textView = (TextView) view.findViewById(R.id.popupwindow_castscreen_loading_text);
                                    textView.setText(getResources().getText(R.string.loading).toString());
                                    ImageView imageView = (ImageView) view.findViewById(R.id.popupwindow_castscreen_loading_img);
                                    AnimationDrawable anim = (AnimationDrawable) imageView.getBackground();
                                    anim.start();
                                    loadingDialog = new AlertDialog.Builder(activityContext, R.style.alertdialog_loading).create();
                                    loadingDialog.setCancelable(true);
                                    loadingDialog.setCanceledOnTouchOutside(false);
                                    loadingDialog.show();
                                    loadingDialog.getWindow().setContentView(view);

                                    // Here item.payType is AppConstants.payAlipay. It is tested
                                    // against payPhone, then in onSuccess3 against payAlipay to
                                    // choose the worker-thread payment.
                                    if (item.payType.equals(AppConstants.payPhone)) {
                                        Map<String, String> paramsMap = new HashMap<String, String>();
                                        paramsMap.put("orderNo", sequenceId);
                                        paramsMap.put("merchantCode", orderDetail.extraInfo);
                                        paramsMap.put("totalAmount", orderDetail.payPrice);
                                        paramsMap.put("productId", orderDetail.serviceId);
                                        paramsMap.put("productName", orderDetail.productName);
                                        paramsMap.put("custId", orderDetail.custId);
                                        paramsMap.put("userSource", orderDetail.userSource);
                                        MovingApi.createPhonePayOrder(activityContext, new MovingApi.ResultCallback2() {
                                            // Same PAY-000 handling as in the WeChat row: linkId
                                            // and needSmsCode are stored before 163 is posted.
                                            @Override
                                            public void onSuccess2(String msg) {
                                                try {
                                                    JSONObject jsonObj = new JSONObject(msg);
                                                    String result = jsonObj.optString("result");
                                                    if (!TextUtils.isEmpty(result) && result.equals("PAY-000")) {
                                                        needSmsCode = jsonObj.optString("isNeedSmsCode");
                                                        linkId = jsonObj.optString("linkId");
                                                        payHandler.sendEmptyMessage(163);
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                    payHandler.sendEmptyMessage(164);
                                                }
                                            }

                                            @Override
                                            public void onFailure2(String msg) {
                                                payHandler.sendEmptyMessage(164);
                                                Log.d(logTag, "phonePayCreateOrder------onFailure()------result:" + msg);
                                            }
                                        }, paramsMap);
                                    } else {
                                        // Same pay-info request fields as in the WeChat row, with
                                        // this row's payType.
                                        Map<String, String> paramsMap = new HashMap<String, String>();
                                        paramsMap.put("payCode", "");
                                        paramsMap.put("payType", item.payType);
                                        paramsMap.put("sequenceId", sequenceId);
                                        paramsMap.put("businessType", orderParamsData.orderId);
                                        paramsMap.put("productId", orderDetail.productId);
                                        paramsMap.put("contentId", orderDetail.contentId);
                                        final String payType = paramsMap.get("payType");

                                        MovingApi.getOrderPayInfo2(activityContext, new MovingApi.ResultCallback() {
                                            @Override
                                            public void onSuccess3(final String result) {
                                                if (AppConstants.payAlipay.equals(payType)) {
                                                    Runnable payRunnable = new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            PayTask alipay = new PayTask(OrderPayTypeActivity.this);
                                                            Log.i(logTag, "ali payInfo:" + result);
                                                            // Blocking SDK call on the worker thread started
                                                            // below; its map is mapped to 140 or 141 by
                                                            // resultStatus.
                                                            Map<String, String> result2 = alipay.payV2(result, true);

                                                            AlipayResult payResult = new AlipayResult(result2);
                                                            String payResultStatus = payResult.resultStatus;
                                                            if (TextUtils.equals(payResultStatus, "9000")) {
                                                                Message message = new Message();
                                                                message.what = 140;
                                                                payHandler.sendMessage(message);
                                                            } else {
                                                                Message message = new Message();
                                                                message.what = 141;
                                                                payHandler.sendMessage(message);
                                                            }
                                                        }
                                                    };

                                                    Thread payThread = new Thread(payRunnable);
                                                    payThread.start();
                                                } else if (AppConstants.payWeixin.equals(payType)) {
                                                    payWithWechat(result);
                                                }

                                                // Closes the loading dialog as soon as the payment
                                                // is started, before the worker thread finishes.
                                                payHandler.sendEmptyMessage(165);
                                            }

                                            @Override
                                            public void onFailure3(String msg) {
                                                Message message = new Message();
                                                message.what = 0;
                                                message.obj = msg;
                                                payHandler.sendMessage(message);
                                            }

                                            @Override
                                            public void onError(String msg) {
                                                payHandler.sendEmptyMessage(165);
                                                Log.d(logTag, "getOrderPayInfo------onFailure()------result:" + msg);
                                            }
                                        }, paramsMap);
                                    }
                                }
                            });

                        } else if (payTypes[i].equals(AppConstants.payPhone)) {
                            // Phone-bill row; unlike the other two, its icon comes from the mipmap
                            // resources.
                            final PayWayItem item = new PayWayItem(R.mipmap.img_payway_phonebill, R.string.order_payway_phone_bill, AppConstants.payPhone);
                            View view = LayoutInflater.from(OrderPayTypeActivity.this).inflate(R.layout.fragment_paytype_item, payWayLayout, false);
                            payWayLayout.addView(view);
                            // line
                            View line = LayoutInflater.from(OrderPayTypeActivity.this).inflate(R.layout.layout_line, payWayLayout, false);
                            payWayLayout.addView(line);

                            ImageView icon = (ImageView) view.findViewById(R.id.fragment_paytype_item_icon);
                            icon.setImageResource(item.iconRes);

                            TextView text = (TextView) view.findViewById(R.id.fragment_paytype_item_text);
                            text.setText(resources.getText(item.textRes).toString());

                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    View view = LayoutInflater.from(OrderPayTypeActivity.this).inflate(R.layout.popupwindow_castscreen_loading, null);
                                    TextView textView = (TextView) view.findViewById(R.id.popupwindow_castscreen_loading_text);
                                    textView.setText(getResources().getText(R.string.loading).toString());
                                    ImageView imageView = (ImageView) view.findViewById(R.id.popupwindow_castscreen_loading_img);
                                    AnimationDrawable anim = (AnimationDrawable) imageView.getBackground();
                                    anim.start();
                                    loadingDialog = new AlertDialog.Builder(activityContext, R.style.alertdialog_loading).create();
                                    loadingDialog.setCancelable(true);
                                    loadingDialog.setCanceledOnTouchOutside(false);
                                    loadingDialog.show();
                                    loadingDialog.getWindow().setContentView(view);

                                    // Here item.payType is AppConstants.payPhone, so a click on
                                    // this row takes this branch and creates the phone-bill order.
                                    if (item.payType.equals(AppConstants.payPhone)) {
                                        Map<String, String> paramsMap = new HashMap<String, String>();
                                        paramsMap.put("orderNo", sequenceId);
                                        paramsMap.put("merchantCode", orderDetail.extraInfo);
                                        paramsMap.put("totalAmount", orderDetail.payPrice);
                                        paramsMap.put("productId", orderDetail.serviceId);
                                        paramsMap.put("productName", orderDetail.productName);
                                        paramsMap.put("custId", orderDetail.custId);
                                        paramsMap.put("userSource", orderDetail.userSource);
                                        // A PAY-000 answer leads to case 163, which chooses
                                        // between a confirm dialog and the SMS screen.
                                        MovingApi.createPhonePayOrder(activityContext, new MovingApi.ResultCallback2() {
                                            @Override
                                            public void onSuccess2(String msg) {
                                                try {
                                                    JSONObject jsonObj = new JSONObject(msg);
                                                    String result = jsonObj.optString("result");
                                                    if (!TextUtils.isEmpty(result) && result.equals("PAY-000")) {
                                                        needSmsCode = jsonObj.optString("isNeedSmsCode");
                                                        linkId = jsonObj.optString("linkId");
                                                        payHandler.sendEmptyMessage(163);
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                    payHandler.sendEmptyMessage(164);
                                                }
                                            }

                                            @Override
                                            public void onFailure2(String msg) {
                                                payHandler.sendEmptyMessage(164);
                                                Log.d(logTag, "phonePayCreateOrder------onFailure()------result:" + msg);
                                            }
                                        }, paramsMap);
                                    } else {
                                        // Reached from this row only when payPhone does not match
                                        // itself, which the equals test above rules out.
                                        Map<String, String> paramsMap = new HashMap<String, String>();
                                        paramsMap.put("payCode", "");
                                        paramsMap.put("payType", item.payType);
                                        paramsMap.put("sequenceId", sequenceId);
                                        paramsMap.put("businessType", orderParamsData.orderId);
                                        paramsMap.put("productId", orderDetail.productId);
                                        paramsMap.put("contentId", orderDetail.contentId);
                                        final String payType = paramsMap.get("payType");

                                        MovingApi.getOrderPayInfo2(activityContext, new MovingApi.ResultCallback() {
                                            @Override
                                            public void onSuccess3(final String result) {
                                                if (AppConstants.payAlipay.equals(payType)) {
                                                    Runnable payRunnable = new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            PayTask alipay = new PayTask(OrderPayTypeActivity.this);
                                                            Log.i(logTag, "ali payInfo:" + result);
                                                            Map<String, String> result2 = alipay.payV2(result, true);

                                                            AlipayResult payResult = new AlipayResult(result2);
                                                            String payResultStatus = payResult.resultStatus;
                                                            if (TextUtils.equals(payResultStatus, "9000")) {
                                                                Message message = new Message();
                                                                message.what = 140;
                                                                payHandler.sendMessage(message);
                                                            } else {
                                                                Message message = new Message();
                                                                message.what = 141;
                                                                payHandler.sendMessage(message);
                                                            }
                                                        }
                                                    };

                                                    Thread payThread = new Thread(payRunnable);
                                                    payThread.start();
                                                } else if (AppConstants.payWeixin.equals(payType)) {
                                                    payWithWechat(result);
                                                }

                                                // As in the other rows, 165 closes the loading
                                                // dialog right after payment hand-off.
                                                payHandler.sendEmptyMessage(165);
                                            }

                                            @Override
                                            public void onFailure3(String msg) {
                                                Message message = new Message();
                                                message.what = 0;
                                                message.obj = msg;
                                                payHandler.sendMessage(message);
                                            }

                                            @Override
                                            public void onError(String msg) {
                                                payHandler.sendEmptyMessage(165);
                                                Log.d(logTag, "getOrderPayInfo------onFailure()------result:" + msg);
                                            }
                                        }, paramsMap);
                                    }
                                }
                            });
                        }
                    }
                    // Rows are only ever added, so a second 123 message would append a second set
                    // of rows.
                    break;
                case 163:
                    // phone bill order created: confirm directly or go through SMS verification
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }

                    // An isNeedSmsCode of exactly "1" shows a confirm dialog that pays through
                    // phonePay2. Any other value, including an empty or missing one, opens
                    // PaySMSActivity with linkId and closes this screen.
                    if (!TextUtils.isEmpty(needSmsCode) && needSmsCode.equals("1")) {
                        final AlertDialog.Builder builder2 = new AlertDialog.Builder(OrderPayTypeActivity.this, R.style.alertdialog_xmpp_msg);
                        LayoutInflater inflater2 = LayoutInflater.from(ViewPlusApplication.getInstance().getCurrentActivity());
                        View dialogLayout2 = inflater2.inflate(R.layout.dialog_xmppmsg, payWayLayout, false);
                        // The dialog is 75% of the display width, for example 1080 px gives 810
                        // px. getWidth on Display is deprecated, which the method's
                        // SuppressWarnings covers.
                        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams((int) (getWindowManager().getDefaultDisplay().getWidth() * 0.75), RelativeLayout.LayoutParams.WRAP_CONTENT);
                        TextView messageText2 = (TextView) dialogLayout2.findViewById(R.id.dialog_xmppmsg_text);
                        // Html.fromHtml bolds the product name as a heading line, and the appended
                        // confirmation question follows two newlines below it.
                        messageText2.setText(Html.fromHtml("<b>" + orderDetail.productName + "</b>"));
                        messageText2.append("\n\n确认开通" + orderDetail.productName + "业务？");
                        final AlertDialog alertDialog2 = builder2.create();
                        if (alertDialog2 != null && alertDialog2.isShowing()) {
                            alertDialog2.dismiss();
                        }
                        Button refuseBtn2 = (Button) dialogLayout2.findViewById(R.id.dialog_xmppmsg_refuse_button);
                        refuseBtn2.setText(context.getResources().getText(R.string.cancel).toString());
                        refuseBtn2.requestFocus();
                        refuseBtn2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancel only closes this dialog. The loading dialog was already
                                // dismissed, so the user is back on the pay list.
                                alertDialog2.dismiss();
                            }
                        });
                        Button appointBtn2 = (Button) dialogLayout2.findViewById(R.id.dialog_xmppmsg_appoint_button);
                        appointBtn2.setText(context.getResources().getText(R.string.xmpp_confirm).toString());
                        appointBtn2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Confirm pays the created order by linkId with an empty second
                                // argument. PAY-000 posts 140, any other result or a failure posts
                                // 141, and a parse error posts nothing.
                                alertDialog2.dismiss();

                                Log.i("zhangsanjiangsu", "onClick phonePay() ");
                                MovingApi.phonePay2(activityContext, new MovingApi.ResultCallback2() {
                                    @Override
                                    public void onSuccess2(String msg) {
                                        try {
                                            JSONObject jsonObj = new JSONObject(msg);
                                            String result = jsonObj.optString("result");
                                            if (!TextUtils.isEmpty(result) && result.equals("PAY-000")) {
                                                payHandler.sendEmptyMessage(140);
                                            } else {
                                                payHandler.sendEmptyMessage(141);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onFailure2(String msg) {
                                        payHandler.sendEmptyMessage(141);
                                        Log.d(logTag, "phonePay------onFailure()------result:" + msg);
                                    }
                                }, linkId, "");
                            }
                        });
                        // setCancelable(false) below means only the two buttons can close this
                        // dialog.
                        if (alertDialog2 != null && !alertDialog2.isShowing()) {
                            alertDialog2.show();
                        }
                        alertDialog2.setCanceledOnTouchOutside(false);
                        alertDialog2.setCancelable(false);
                        // Content is replaced after show(), for the same reason as the loading
                        // dialog, using the 75% width params.
                        alertDialog2.getWindow().setContentView(dialogLayout2, lp2);
                        Log.e(logTag, "alertDialog value is " + String.valueOf(alertDialog2 == null));
                    } else {
                        // The SMS screen gets the order data, the linkId under the key LINKID and
                        // ppCycleNum. finish() removes this screen so back does not return to it.
                        Intent intent = new Intent(OrderPayTypeActivity.this, PaySMSActivity.class);
                        intent.putExtra("orderParamsData", orderParamsData);
                        intent.putExtra("LINKID", linkId);
                        intent.putExtra("ppCycleNum", ppCycleNum);
                        startActivity(intent);
                        finish();
                    }
                    break;
                // Both codes only close the loading dialog; the screen stays so the user can
                // choose again.
                case 164:
                case 165:
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    break;
                // Success opens OrderBuyFinishActivity. A play target is attached only when
                // ticketNo equals "OrderListFragment" or "OrderDetailActivity" ignoring case and
                // orderId is exactly "VIDEO". For example, ticketNo "orderdetailactivity" with
                // orderId "VIDEO" gets a "vod" ToPlayData whose programSetId is userToken.
                case 140:
                    Log.i(logTag, "PAY_SUC");
                    Intent intent3 = new Intent(OrderPayTypeActivity.this, OrderBuyFinishActivity.class);
                    // The blank check comes first so the case-insensitive comparisons below are
                    // not reached with a blank ticketNo.
                    if (!CommonUtil.isBlank(orderParamsData.ticketNo)) {
                        if (orderParamsData.ticketNo.equalsIgnoreCase("OrderListFragment")
                                || orderParamsData.ticketNo.equalsIgnoreCase("OrderDetailActivity")) {
                            if (orderParamsData.orderId.equals("VIDEO")) {
                                ToPlayData play = new ToPlayData();
                                play.videoType = "vod";
                                play.programSetId = orderParamsData.userToken;
                                orderParamsData.toPlayData = play;
                            }
                        }
                    }
                    // ticketName is overwritten with ppCycleNum on every success, before the data
                    // is passed on.
                    orderParamsData.ticketName = ppCycleNum;
                    intent3.putExtra("orderParamsData", orderParamsData);
                    // With FLAG_ACTIVITY_CLEAR_TOP, if OrderBuyFinishActivity is already in the
                    // task, the activities above it are cleared instead of stacking a new copy on
                    // top.
                    intent3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent3);
                    finish();
                    break;
                // Failure keeps this screen open and shows a message dialog so another pay way can
                // be chosen.
                case 141:
                    Log.i(logTag, "PAY_FAIL");
                    final AlertDialog.Builder builder3 = new AlertDialog.Builder(OrderPayTypeActivity.this, R.style.alertdialog_xmpp_msg);
                    LayoutInflater inflater3 = LayoutInflater.from(ViewPlusApplication.getInstance().getCurrentActivity());
                    View dialogLayout3 = inflater3.inflate(R.layout.dialog_xmppmsg, payWayLayout, false);
                    RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams((int) (getWindowManager().getDefaultDisplay().getWidth() * 0.75), RelativeLayout.LayoutParams.WRAP_CONTENT);
                    TextView messageText3 = (TextView) dialogLayout3.findViewById(R.id.dialog_xmppmsg_text);
                    messageText3.setText(Html.fromHtml("<b>支付</b>"));
                    messageText3.append("\n\n支付失败请重试");
                    final AlertDialog alertDialog3 = builder3.create();
                    if (alertDialog3 != null && alertDialog3.isShowing()) {
                        alertDialog3.dismiss();
                    }
                    Button refuseBtn3 = (Button) dialogLayout3.findViewById(R.id.dialog_xmppmsg_refuse_button);
                    refuseBtn3.setText(context.getResources().getText(R.string.cancel).toString());
                    // The cancel button is hidden, so the confirm button is the only way to close
                    // this dialog.
                    refuseBtn3.setVisibility(View.GONE);
                    refuseBtn3.requestFocus();
                    refuseBtn3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog3.dismiss();
                        }
                    });
                    Button appointBtn3 = (Button) dialogLayout3.findViewById(R.id.dialog_xmppmsg_appoint_button);
                    // The confirm button only dismisses; no retry is started.
                    appointBtn3.setText(context.getResources().getText(R.string.order_i_know).toString());
                    appointBtn3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog3.dismiss();
                        }
                    });
                    if (alertDialog3 != null && !alertDialog3.isShowing()) {
                        alertDialog3.show();
                    }
                    alertDialog3.setCanceledOnTouchOutside(false);
                    alertDialog3.setCancelable(false);
                    alertDialog3.getWindow().setContentView(dialogLayout3, lp3);
                    Log.e(logTag, "alertDialog value is " + String.valueOf(alertDialog3 == null));
                    break;
                }
            }
        };



        // The price comes from the productId field of orderParamsData, passed through
        // CommonUtil.formatPrice. Without it, OrderSingleBuyActivity's "orderPrice" (display text)
        // is shown as is; with neither, the price text keeps its layout default.
        orderParamsData = (OrderParamsData) getIntent().getSerializableExtra("orderParamsData");
        if (orderParamsData != null) {
            priceText.setText(resources.getText(R.string.order_money_tag) + " " + CommonUtil.formatPrice(orderParamsData.productId));
        } else if (getIntent().hasExtra("orderPrice")) {
            priceText.setText(resources.getText(R.string.order_money_tag) + " " + getIntent().getStringExtra("orderPrice"));
        }

        // Runs last, after payHandler and orderParamsData are set. On success with ORD-000 it
        // builds orderDetail and posts 123; any other result or unparsable JSON posts 124.
        MovingApi.queryOrderDetails2(this, new MovingApi.ResultCallback2() {
            @Override
            public void onSuccess2(String msg) {
                Log.d(logTag, "queryOrderDetails success :" + msg);
                JSONObject jobj;
                try {
                    jobj = new JSONObject(msg);
                    // optString returns an empty string for a missing "result", so equals is
                    // called on a non-null value.
                    if (jobj.optString("result").equals("ORD-000")) {
                        orderDetail = new ProductOrder(jobj);
                        // extraInfo from the server is replaced by the intent's merchantCode
                        // before the rows are built.
                        orderDetail.extraInfo = merchantCode;

                        payHandler.sendEmptyMessage(123);
                    } else {
                        payHandler.sendEmptyMessage(124);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    payHandler.sendEmptyMessage(124);
                }
            }

            @Override
            public void onFailure2(String msg) {
                Log.d(logTag, "queryOrderDetails fail :" + msg);
                // The failure is logged and a code 124 message carrying the failure text is sent
                // through handler.
                Message message = Message.obtain();
                message.obj = msg;
                message.what = 124;
                handler.sendMessage(message);
            }
        }, sequenceId);
        Log.d(logTag, "initData() end");
    }

    @Override
    public void onBackBtnClick(View v) {
        showExitConfirmDialog();
    }
    @Override
    public void onBackPressed() {
        showExitConfirmDialog();
    }
    /**
     * Builds a two-button dialog: the first button closes it and finishes the activity, the second
     * only closes it. It is neither cancelable nor closed by outside touches, so a back press
     * while it is shown does not close it.
     */
    private void showExitConfirmDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(OrderPayTypeActivity.this, R.style.alertdialog_xmpp_msg);
        // The inflater comes from the application's current activity, while the view gets
        // payWayLayout's layout params without being attached to it.
        LayoutInflater inflater = LayoutInflater.from(ViewPlusApplication.getInstance().getCurrentActivity());
        View dialogLayout = inflater.inflate(R.layout.dialog_xmppmsg, payWayLayout, false);
        // Same 75% width rule as the other message dialogs, for example 720 px gives 540 px.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) (getWindowManager().getDefaultDisplay().getWidth() * 0.75), RelativeLayout.LayoutParams.WRAP_CONTENT);
        TextView messageText = (TextView) dialogLayout.findViewById(R.id.dialog_xmppmsg_text);
        // The title string is parsed as HTML so markup in that resource renders; the tip text is
        // appended two lines below.
        messageText.setText(Html.fromHtml(resources.getText(R.string.order_buy).toString()));
        messageText.append("\n\n" + resources.getText(R.string.order_buy_tip).toString());
        final AlertDialog alertDialog = builder.create();
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        Button refuseBtn = (Button) dialogLayout.findViewById(R.id.dialog_xmppmsg_refuse_button);
        refuseBtn.setText(context.getResources().getText(R.string.order_goway).toString());
        refuseBtn.requestFocus();
        refuseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                finish();
            }
        });
        Button appointBtn = (Button) dialogLayout.findViewById(R.id.dialog_xmppmsg_appoint_button);
        appointBtn.setText(context.getResources().getText(R.string.order_goon_buy).toString());
        appointBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        // A freshly created dialog is not showing yet, so this show() runs each time the method is
        // called.
        if (alertDialog != null && !alertDialog.isShowing()) {
            alertDialog.show();
        }
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        // Content is set after show() so AlertDialog's default content does not replace it.
        alertDialog.getWindow().setContentView(dialogLayout, lp);
        Log.e(logTag, "alertDialog value is " + String.valueOf(alertDialog == null));
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Value holder pairing a row's drawable and string resources with the pay type its click
     * handler sends; it is built once per row in case 123.
     */
    final class PayWayItem {
        int iconRes;
        int textRes;
        String payType;

        public PayWayItem(int iconRes, int textRes, String payType) {
            this.iconRes = iconRes;
            this.textRes = textRes;
            this.payType = payType;
        }
    }
    /**
     * Static so it can be called without an instance. It depends on payHandler having been set by
     * initView2. A missing WeChat app or too old an API level is reported as a code 0 message;
     * otherwise result is parsed into a PayReq and sent.
     */
    public static void payWithWechat(String result) {
        boolean isPaySupported = ViewPlusApplication.getInstance().wxApi.isWXAppInstalled();
        // Compares the installed app's supported API level with the SDK's PAY_SUPPORTED_SDK_INT
        // constant.
        boolean isSupportPayApi = ViewPlusApplication.getInstance().wxApi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT;
        // The install check comes first, so the update message is only posted when the app is
        // installed.
        if (!isPaySupported) {
            Message message = new Message();
            message.what = 0;
            message.obj = "请安装微信客户端";
            payHandler.sendMessage(message);
        } else {
            if (!isSupportPayApi) {
                Message message = new Message();
                message.what = 0;
                message.obj = "请先更新微信客户端";
                payHandler.sendMessage(message);
            } else {
                PayReq req = new PayReq();
                // getString throws if any of the seven keys is missing, which skips sendReq. In
                // that case no message is posted here, and the loading dialog is closed only by
                // the 165 the caller posts afterwards.
                try {
                    JSONObject param = new JSONObject(result);
                    req.appId = param.getString("appid");
                    req.partnerId = param.getString("partnerid");
                    req.prepayId = param.getString("prepayid");
                    req.nonceStr = param.getString("noncestr");
                    req.timeStamp = param.getString("timestamp");
                    // packageValue is read from the key "weichatPackage" as named in the server
                    // response.
                    req.packageValue = param.getString("weichatPackage");
                    req.sign = param.getString("sign");
                    Log.i(logTag, "wechat req:" + "\n appId:" + req.appId +
                            "\n partnerId:" + req.partnerId +
                            "\n prepayId:" + req.prepayId +
                            "\n nonceStr:" + req.nonceStr +
                            "\n timeStamp:" + req.timeStamp +
                            "\n packageValue:" + req.packageValue +
                            "\n sign:" + req.sign);
                    // sendReq only hands the request to the WeChat app; the payment outcome does
                    // not come back through this method.
                    ViewPlusApplication.getInstance().wxApi.sendReq(req);
                    // Set only after sendReq returns without throwing.
                    GlobalFlags.enabled = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i(logTag, "wechat execption:" + e.toString());
                }
            }
        }
    }
}
