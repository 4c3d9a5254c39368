/*
 * Shows one order's details and lets the user pay, rebuy, watch or authenticate its content. Setup
 * reads the sequence id and merchant code from the launching intent, builds the title fragment and
 * views, then asks MovingApi for the order. The MovingApi callbacks parse the JSON and post
 * numbered messages to the inner Handler, which updates the views on the main thread. The loaded
 * ProductOrder in orderInfo is shared by that handler and both button listeners. A bus subscriber
 * forwards activity results, so a matching payment result reloads the order.
 */
package com.zalritix.videoplus.client.screenmoving.window;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.squareup.otto.Subscribe;
import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.api.MovingApi;
import com.zalritix.videoplus.client.screenmoving.base.ViewPlusActivity;
import com.zalritix.videoplus.client.screenmoving.common.AppConstants;
import com.zalritix.videoplus.client.screenmoving.entity.OrderParamsData;
import com.zalritix.videoplus.client.screenmoving.entity.ProductData;
import com.zalritix.videoplus.client.screenmoving.entity.ProductOrder;
import com.zalritix.videoplus.client.screenmoving.entity.ToPlayData;
import com.zalritix.videoplus.client.screenmoving.fragments.TitleFragment;
import com.zalritix.videoplus.client.screenmoving.utils.ActivityResult;
import com.zalritix.videoplus.client.screenmoving.utils.CommonUtil;
import com.zalritix.videoplus.client.screenmoving.utils.MainThreadBus;
import com.zalritix.videoplus.client.screenmoving.utils.OrderParamsControl;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** the activity of the order detail
 *
 */
public class OrderDetailActivity extends ViewPlusActivity {
    static final String TAG = OrderDetailActivity.class.getSimpleName();
    private TitleFragment titleFragment;
    private RelativeLayout loadingTipLayout;
    private ImageView loadingImageView;
    private TextView loadingTextView;
    
    private TextView typeText;
    private TextView stateText;
    private TextView nameText;
    private TextView priceText;
    private TextView remainIndateText;
    private TextView indateText;
    private TextView payTypeText;
    private TextView orderNumText;
    private TextView createTimeText;
    private ImageView posterImage;
    private Button watchButton;
    Button buyButton;
    /**
     * Null until the first successful query, and replaced on each reload; the render case and both
     * click listeners read it.
     */
    ProductOrder orderInfo;
    Resources resources;
    /**
     * Created before initData runs, so every server callback has a handler to post its result to.
     */
    OrderDetailHandler handler;
    /**
     * Read from the launching intent; used as the key for the detail query and shown as the order
     * number.
     */
    private String sequenceId;
    /**
     * Copied into orderInfo.extraInfo after each load, and from there sent to the payment screen
     * under the "merchantCode" extra.
     */
    private String merchantCode;
    
    /**
     * Registers the bus listener, builds the title and views, wires the listeners, and only then
     * calls initData, because its callbacks touch views that must already be found.
     */
    @Override
    protected final void initView2() {
        super.initView2();
        // Paired with the unregister in onDestroy; the listener stays subscribed for as long as
        // the activity lives.
        MainThreadBus.getInstance().register(busListener);
        resources = getResources();
        handler = new OrderDetailHandler(this);
        sequenceId = getIntent().getStringExtra("sequenceId");
        merchantCode = getIntent().getStringExtra("merchantCode");
        Log.d(TAG, "initView() start");
        setContentView(R.layout.activity_order_details);
        
        Log.d(TAG, "initFragment() start");
        titleFragment = new TitleFragment();
        Bundle title = new Bundle();
        title.putInt("backImg", R.drawable.selector_img_back);
        title.putString("title", resources.getText(R.string.order_details).toString());
        title.putInt("titleColor", resources.getColor(R.color.white));
        title.putString("right", resources.getText(R.string.delete_btn).toString());
        // The right-hand title label is filled in but hidden by showRight set to false.
        title.putBoolean("showRight", false);
        titleFragment.setArguments(title);
        supportFragmentManager.beginTransaction().replace(R.id.activity_order_details_title, titleFragment).commit();
        Log.d(TAG, "initFragment() end");
        
        Log.d(TAG, "findViewById() start");
        posterImage = (ImageView) findViewById(R.id.activity_order_details_poster);
        watchButton = (Button) findViewById(R.id.activity_order_details_watch);
        buyButton = (Button) findViewById(R.id.activity_order_details_buy);
        
        typeText = (TextView) findViewById(R.id.activity_order_details_type);
        stateText = (TextView) findViewById(R.id.activity_order_details_state);
        nameText = (TextView) findViewById(R.id.activity_order_details_name);
        priceText = (TextView) findViewById(R.id.activity_order_details_price);
        remainIndateText = (TextView) findViewById(R.id.activity_order_details_remain_indate);
        indateText = (TextView) findViewById(R.id.activity_order_details_indate);
        payTypeText = (TextView) findViewById(R.id.activity_order_details_paytype);
        orderNumText = (TextView) findViewById(R.id.activity_order_details_ordernum);
        createTimeText = (TextView) findViewById(R.id.activity_order_details_creattime);

        loadingTipLayout = (RelativeLayout) findViewById(R.id.activity_order_details_loading_tip);
        loadingImageView = (ImageView) findViewById(R.id.activity_order_details_loading_tip_imageview);
        loadingTextView = (TextView) findViewById(R.id.activity_order_details_loading_tip_textview);
        Log.d(TAG, "findViewById() end");
        
        Log.d(TAG, "setListener() start");
        // Opens the detail screen as a "vod" item keyed by the loaded order's contentId, reading
        // orderInfo as set by the last query.
        watchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderDetailActivity.this, TeleplayDetailsActivity.class);
                
                Bundle bundle = new Bundle();
                ToPlayData toPlayData = new ToPlayData();
                toPlayData.videoType = "vod";
                toPlayData.programSetId = orderInfo.contentId;
                bundle.putSerializable("ToPlayData", toPlayData);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        
        buyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action depends on the label that the render case put on the button. For
                // example, a VIDEO order in PEND gets the order_pay label, so a tap here goes to
                // the payment screen, while the order_buy2 and order_rebuy_now labels fall through
                // to the else branch.
                if (buyButton.getText().toString().equals(resources.getString(R.string.order_pay).toString())) {
                    Intent intent = new Intent(OrderDetailActivity.this, OrderPayTypeActivity.class);
                    OrderParamsData orderParams = new OrderParamsData();
                    orderParams.ticketNo = "OrderDetailActivity";
                    if (orderInfo != null) {
                        orderParams.productName = orderInfo.productId;
                        orderParams.userToken = orderInfo.contentId;
                        orderParams.productId = orderInfo.payPrice;
                        orderParams.serviceId = orderInfo.expireNum;
                        orderParams.payPrice = CommonUtil.formatChineseDate(orderInfo.endTime);
                        orderParams.orderId = orderInfo.businessType;
                    }
                    orderParams.toPlayData = null;
                    intent.putExtra("orderParamsData", orderParams);
                    // The sequence id and the merchant code, which is stored in extraInfo, travel
                    // as separate extras beside the params object.
                    intent.putExtra("sequenceId", orderInfo.sequenceId);
                    intent.putExtra("merchantCode", orderInfo.extraInfo);
                    startActivity(intent);
                } else {
                    // MEMBER orders open the VIP screen with no extras; every other type first
                    // authenticates the content before any purchase screen opens.
                    if (orderInfo.businessType.equals("MEMBER")) {
                        Intent intent = new Intent(OrderDetailActivity.this, OpenVipActivity.class);
                        startActivity(intent);
                    } else {
                        final String contentId = orderInfo.contentId;
                        // Cleared before the request so products from an earlier tap are not sent
                        // again; the success callback appends the new list.
                        productList.clear();
                        final OrderParamsData orderParams = OrderParamsControl.buildOrderParams(contentId);
                        MovingApi.authenticateMovie(OrderDetailActivity.this, new MovingApi.ResultCallback2() {
                            @Override
                            public void onSuccess2(String result) {
                                Log.d(TAG, "movieAuthentic success:" + result);
                                try {
                                    JSONObject resultObj = new JSONObject(result);
                                    // "ORD-000" posts 133 (a toast only). "ORD-400" parses the
                                    // product list and posts 134 to open the buy screen. Any other
                                    // result, or a JSON parse error, posts 135.
                                    if (resultObj.optString("result").equals("ORD-000")) {
                                        handler.sendEmptyMessage(133);
                                    } else if (resultObj.optString("result").equals("ORD-400")) {
                                        JSONArray productListArray = resultObj.optJSONArray("productlist");
                                        for (int i = 0; i < productListArray.length(); i++) {
                                            ProductData product = new ProductData(productListArray.optJSONObject(i));
                                            // Each product's productDesc is overwritten with the
                                            // content id that was authenticated.
                                            product.productDesc = contentId;
                                            productList.add(product);
                                        }
                                        handler.sendEmptyMessage(134);
                                    } else {
                                        handler.sendEmptyMessage(135);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    handler.sendEmptyMessage(135);
                                }
                            }
                            
                            @Override
                            public void onFailure2(String error) {
                                Log.d(TAG, "movieAuthentic error:" + error);
                                handler.sendEmptyMessage(135);
                            }
                        }, orderParams);
                    }
                }
            }
        });
        
        // The loading overlay doubles as a retry button: a tap reruns the whole query.
        loadingTipLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
        Log.d(TAG, "setListener() end");
        Log.d(TAG, "initView() end");
        
        initData();
    }
    
    // 查询订单详情
    final void initData() {
        // Shows the animated loading overlay and starts the query. The overlay stays up until case
        // 123 hides it or case 124 swaps in an error image and text.
        Log.d(TAG, "initData() start");
        loadingTipLayout.setVisibility(View.VISIBLE);
        loadingImageView.setBackgroundResource(R.drawable.loading);
        // getBackground returns the drawable set on the line above; it is cast to
        // AnimationDrawable so the animation can be started.
        AnimationDrawable drawable = (AnimationDrawable) loadingImageView.getBackground();
        drawable.start();
        loadingTextView.setText(R.string.catg_refreshing);
        MovingApi.queryOrderDetails2(OrderDetailActivity.this, new MovingApi.ResultCallback2() {
            @Override
            public void onSuccess2(String result) {
                Log.d(TAG, "queryOrderDetails success:" + result);
                try {
                    JSONObject resultObj = new JSONObject(result);
                    if (resultObj.optString("result").equals("ORD-000")) {
                        // Only an "ORD-000" response is parsed into a ProductOrder; every other
                        // result code goes to the error case.
                        orderInfo = new ProductOrder(resultObj);
                        // These four fields are overwritten with intent extras, so expiry count,
                        // business type, order time and sequence id come from the launching
                        // screen, not from the response.
                        orderInfo.expireNum = getIntent().getStringExtra("expireNum");
                        orderInfo.businessType = getIntent().getStringExtra("businessType");
                        orderInfo.orderTime = getIntent().getStringExtra("orderTime");
                        orderInfo.sequenceId = getIntent().getStringExtra("sequenceId");
                        orderInfo.extraInfo = merchantCode;
                        handler.sendEmptyMessage(123);
                    } else {
                        // Sent with no obj, so case 124 sees a null error and shows the generic
                        // failure message rather than the no-network one.
                        handler.sendEmptyMessage(124);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(124);
                }
            }
            
            @Override
            public void onFailure2(String error) {
                Log.d(TAG, "queryOrderDetails error:" + error);
                // The error text rides in msg.obj so case 124 can compare it with
                // AppConstants.networkStatus and choose the no-network screen.
                Message msg = Message.obtain();
                msg.obj = error;
                msg.what = 124;
                handler.sendMessage(msg);
            }
        }, sequenceId);
        Log.d(TAG, "initData() end");
    }
    
    /**
     * Otto subscriber that receives ActivityResult events posted on MainThreadBus and hands them
     * to onActivityResult.
     */
    private Object busListener = new Object() {
        @Subscribe
        public void onActivityResultReceived(ActivityResult activityResult) {
            int requestCode = activityResult.requestCode;
            int resultCode = activityResult.resultCode;
            Intent data = activityResult.data;
            OrderDetailActivity.this.onActivityResult(requestCode, resultCode, data);
        }
    };
    
    /**
     * Products returned by the latest "ORD-400" authentication. It is cleared per tap, filled in
     * the callback and passed to OrderBuyActivity; an ArrayList, so the Serializable cast holds.
     */
    List<ProductData> productList = new ArrayList<ProductData>();
    /**
     * Reloads the order only when both the request code and the result code match the payment
     * constants; any other result is logged and ignored.
     */
    @Override 
    protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
        Log.i(TAG, "PAY SESLUT START"); 
        if (requestCode == AppConstants.payRequestCode && resultCode == AppConstants.payResultCode) { 
            Log.i(TAG, "PAY SESLUT UPDATE");
            initData();
        } 
    } 
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops bus delivery so no result event reaches this activity after it is destroyed.
        MainThreadBus.getInstance().unregister(busListener);
    }
    
    // handles the results of the order query and the movie authentication
    final class OrderDetailHandler extends Handler {
        /**
         * Weak, so a message still queued does not keep a finished activity alive.
         */
        WeakReference<FragmentActivity> activityRef;
        
        OrderDetailHandler(FragmentActivity activity) {
            activityRef = new WeakReference<FragmentActivity>(activity);
        }

        /**
         * Returns early once the activity has been collected. Otherwise it dispatches on msg.what:
         * 123 renders the order, 124 shows a query error, and 133, 134 and 135 report the three
         * authentication outcomes.
         */
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            FragmentActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                // 更新UI
                case 123:
                    // The overlay is hidden only on success; on failure it stays visible as the
                    // retry target.
                    loadingTipLayout.setVisibility(View.GONE);
                    // GAME orders hide both buttons. The button block below handles only MEMBER
                    // and VIDEO, so for GAME they stay hidden.
                    if (orderInfo.businessType.equals("GAME")) {
                        watchButton.setVisibility(View.GONE);
                        buyButton.setVisibility(View.GONE);
                    }
                    String typeName = "";
                    // For MEMBER the type line shows a fixed label and the name line shows
                    // productName; for other types productName moves to the type line and
                    // contentName fills the name line.
                    if (orderInfo.businessType.equals("MEMBER")) {
                        typeName = "会员购买";
                        typeText.setText(typeName);
                        nameText.setText(orderInfo.productName);
                    } else {
                        typeName = orderInfo.productName;
                        typeText.setText(typeName);
                        nameText.setText(orderInfo.contentName);
                    }
                    String statusName = AppConstants.orderStatusNames.get(orderInfo.state);
                    stateText.setText(statusName);
                    remainIndateText.setText(resources.getString(R.string.order_remain_indate).toString() + orderInfo.expireNum);
                    indateText.setText(resources.getString(R.string.order_indate).toString() + CommonUtil.formatChineseDate(orderInfo.endTime));
                    // The validity date is hidden for PEND and FAILED orders and shown for every
                    // other state.
                    if (orderInfo.state.equals("PEND") || orderInfo.state.equals("FAILED")) {
                        indateText.setVisibility(View.GONE);
                    } else {
                        indateText.setVisibility(View.VISIBLE);
                    }
                    priceText.setText(CommonUtil.formatPrice(orderInfo.price));
                    payTypeText.setText(AppConstants.payModeNames.get(orderInfo.orderPayType));
                    // The order number comes from the intent's sequenceId, not from the response.
                    orderNumText.setText(resources.getString(R.string.order_num).toString() + sequenceId);
                    createTimeText.setText(resources.getString(R.string.order_buy_time).toString() + CommonUtil.formatChineseDateTime(orderInfo.orderTime));
                    // Shows a placeholder chosen by business type (VIP art for MEMBER, movie art
                    // otherwise) at start, on failure and on a null bitmap; only a real bitmap
                    // replaces it.
                    ImageLoader.getInstance().displayImage(orderInfo.tvProductImg, posterImage, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            posterImage.setDrawingCacheEnabled(true);
                            if (orderInfo.businessType.equals("MEMBER")) {
                                posterImage.setImageResource(R.drawable.img_order_vip);
                            } else {
                                posterImage.setImageResource(R.drawable.img_order_movie);
                            }
                            posterImage.setDrawingCacheEnabled(false);
                        }
                        
                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            posterImage.setDrawingCacheEnabled(true);
                            if (orderInfo.businessType.equals("MEMBER")) {
                                posterImage.setImageResource(R.drawable.img_order_vip);
                            } else {
                                posterImage.setImageResource(R.drawable.img_order_movie);
                            }
                            posterImage.setDrawingCacheEnabled(false);
                        }
                        
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            posterImage.setDrawingCacheEnabled(true);
                            if (loadedImage == null) {
                                if (orderInfo.businessType.equals("MEMBER")) {
                                    posterImage.setImageResource(R.drawable.img_order_vip);
                                } else {
                                    posterImage.setImageResource(R.drawable.img_order_movie);
                                }
                            } else {
                                posterImage.setImageBitmap(loadedImage);
                            }
                            posterImage.setDrawingCacheEnabled(false);
                        }
                        
                        // A cancelled load leaves the placeholder that onLoadingStarted set.
                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    });

                    // Button layout by type and state. MEMBER: FAILED shows buy as order_buy2,
                    // PEND shows buy as order_pay, PAID shows buy as order_rebuy_now, and watch is
                    // always hidden. VIDEO: FAILED shows buy as order_buy2, PEND shows a trial
                    // watch plus pay. States not listed keep the previous visibility.
                    if (orderInfo.businessType.equals("MEMBER")) {
                        if (orderInfo.state.equals("FAILED")) {
                            watchButton.setVisibility(View.GONE);
                            buyButton.setVisibility(View.VISIBLE);
                            buyButton.setText(resources.getText(R.string.order_buy2).toString());
                            buyButton.setTextColor(resources.getColor(R.color.blue));
                            buyButton.setBackgroundResource(R.drawable.selector_btn_bg_blue_border_transparent);
                        } else if (orderInfo.state.equals("PEND")) {//未支付的会员
                            watchButton.setVisibility(View.GONE);
                            buyButton.setVisibility(View.VISIBLE);
                            buyButton.setText(resources.getText(R.string.order_pay).toString());
                            buyButton.setTextColor(resources.getColor(R.color.white));
                            buyButton.setBackgroundResource(R.drawable.selector_btn_bg_blue_deepgray);
                        } else if (orderInfo.state.equals("PAID")) {//已支付的会员
                            watchButton.setVisibility(View.GONE);
                            buyButton.setVisibility(View.VISIBLE);
                            buyButton.setText(resources.getText(R.string.order_rebuy_now).toString());
                            buyButton.setTextColor(resources.getColor(R.color.blue));
                            buyButton.setBackgroundResource(R.drawable.selector_btn_bg_blue_border_transparent);
                        }
                    } else if (orderInfo.businessType.equals("VIDEO")) {
                        if (orderInfo.state.equals("FAILED")) {
                            watchButton.setVisibility(View.GONE);
                            buyButton.setVisibility(View.VISIBLE);
                            buyButton.setText(resources.getText(R.string.order_buy2).toString());
                            buyButton.setTextColor(resources.getColor(R.color.blue));
                            buyButton.setBackgroundResource(R.drawable.selector_btn_bg_blue_border_transparent);
                        } else if (orderInfo.state.equals("PEND")) {//未支付的视频
                            watchButton.setVisibility(View.VISIBLE);
                            watchButton.setText(resources.getText(R.string.order_try_to_watch).toString());
                            watchButton.setTextColor(resources.getColor(R.color.font_color_gray));
                            watchButton.setBackgroundResource(R.drawable.selector_btn_bg_gray_border);
                            buyButton.setVisibility(View.VISIBLE);
                            buyButton.setText(resources.getText(R.string.order_pay).toString());
                            buyButton.setTextColor(resources.getColor(R.color.white));
                            buyButton.setBackgroundResource(R.drawable.selector_btn_bg_blue_deepgray);
                        } else if (orderInfo.state.equals("PAID")) {//已支付的视频
                            // A paid video counts as expired only when isExpire equals "YES". An
                            // expired one offers only buy; any other value offers only watch.
                            if (orderInfo.isExpire.equals("YES")) {//视频过期
                                watchButton.setVisibility(View.GONE);
                                buyButton.setVisibility(View.VISIBLE);
                                buyButton.setText(resources.getText(R.string.order_buy2).toString());
                                buyButton.setTextColor(resources.getColor(R.color.blue));
                                buyButton.setBackgroundResource(R.drawable.selector_btn_bg_blue_border_transparent);
                            } else {//未过期视频
                                watchButton.setVisibility(View.VISIBLE);
                                watchButton.setText(resources.getText(R.string.order_watch).toString());
                                watchButton.setTextColor(resources.getColor(R.color.blue));
                                watchButton.setBackgroundResource(R.drawable.selector_btn_bg_blue_border_transparent);
                                buyButton.setVisibility(View.GONE);
                            }
                        }
                    }
                    break;
                // 查询失败
                case 124:
                    // May be null when the message came from sendEmptyMessage, so isBlank is
                    // checked before equals.
                    String error = (String) msg.obj;
                    String toast = "";
                    // Made visible again so the user can tap it to retry, through the listener set
                    // in initView2.
                    loadingTipLayout.setVisibility(View.VISIBLE);
                    if (!CommonUtil.isBlank(error) && error.equals(AppConstants.networkStatus)) {
                        toast = resources.getString(R.string.no_network).toString();
                        loadingImageView.setBackgroundResource(R.drawable.no_network);
                        loadingTextView.setText(Html.fromHtml(resources.getString(R.string.click_to_refresh)));
                    } else {
                        toast = resources.getString(R.string.order_get_orderlist_err).toString();
                        loadingImageView.setBackgroundResource(R.drawable.album_rotate);
                        loadingTextView.setText(R.string.catg_nosecond);
                    }
                    Toast.makeText(OrderDetailActivity.this, toast, Toast.LENGTH_SHORT).show();
                    break;
                    
                // 影片已购买
                case 133:
                    // Authentication found the content already available, so no purchase screen
                    // opens.
                    Toast.makeText(OrderDetailActivity.this, "该片无需购买！", Toast.LENGTH_SHORT).show();
                    break;
                // 影片需购买
                case 134:
                    Intent intent3 = new Intent(OrderDetailActivity.this, OrderBuyActivity.class);
                    // Hands over the list filled by the authentication callback, which runs before
                    // this message is posted.
                    intent3.putExtra("orderProductDatas", (Serializable) productList);
                    startActivity(intent3);
                    break;
                // 鉴权失败
                case 135:
                    // Covers an unknown result code, a JSON parse error and a request failure
                    // alike.
                    Toast.makeText(OrderDetailActivity.this, "鉴权失败！", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }
}
