/*
 * Shows a single-purchase order summary and hands off to payment. initView2 inflates the layout,
 * puts a TitleFragment in the title container, binds every view and attaches click listeners, then
 * fills in the user's avatar, nickname and phone number from the cached current user. The pay
 * button starts OrderPayTypeActivity, passing the text shown in totalMoney as the "orderPrice"
 * extra, and then closes this screen. The avatar loads asynchronously through ImageLoader, while
 * the nickname and phone number are set immediately.
 */
package com.zalritix.videoplus.client.screenmoving.window;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.cache.ScreenMovingCache;
import com.zalritix.videoplus.client.screenmoving.base.ViewPlusActivity;
import com.zalritix.videoplus.client.screenmoving.entity.User;
import com.zalritix.videoplus.client.screenmoving.fragments.TitleFragment;

public class OrderSingleBuyActivity extends ViewPlusActivity {
    	
   ImageView headIcon;
    /**
     * All of these are bound from the layout in initView2; of them, only nickname and phone
     * receive text in this class.
     */
    private TextView nickname,phone,movieName,remainInDate,inDate,price; 
    private ImageView movieIcon; 
   private RelativeLayout ticketLayout;
   TextView totalMoney;
  private  Button payButton;

   /**
    * Tag for the debug lines that mark the start and end of each setup phase in initView2.
    */
   private static final String TAG33 = OrderSingleBuyActivity.class
			.getSimpleName();
   
   /**
    * Assigned at the top of initView2, before the title arguments below read strings and colours
    * from it.
    */
   private Resources resources;
	@Override
	protected final void initView2() {
		// Base-class setup runs first, and the fragment transaction below uses
		// supportFragmentManager inherited from ViewPlusActivity.
		super.initView2();
		resources = getResources();
		Log.d(TAG33, "initView() start");
		// The layout must be set before the fragment replace and the findViewById calls, because
		// the title container and all the looked-up ids belong to this layout.
		setContentView(R.layout.activity_order_pay_single);

		Log.d(TAG33, "initFragment() start");
		TitleFragment titleFragment = new TitleFragment();
		Bundle arguments = new Bundle();
		// Arguments the TitleFragment receives: a back image, the title text, the title colour as
		// a resolved int, an empty right label, and showRight false.
		arguments.putInt("backImg", R.drawable.selector_img_back_black);
	
        arguments.putString("title",resources.getText(R.string.order_buy_info).toString());
        arguments.putInt("titleColor", resources.getColor(R.color.font_color_black));
        arguments.putString("right", "");
        arguments.putBoolean("showRight", false);
		titleFragment.setArguments(arguments);
		// commit() only schedules the transaction, so the title fragment is attached after this
		// method returns, not right away.
		supportFragmentManager.beginTransaction()
				.replace(R.id.activity_order_pay_single_title, titleFragment)
				.commit();
		Log.d(TAG33, "initFragment() end");
		Log.d(TAG33, "findViewById() start");
		headIcon=(ImageView) findViewById(R.id.activity_order_pay_single_headicon);
		nickname=(TextView)findViewById(R.id.activity_order_pay_single_nickname);
        
        
        
       phone= (TextView) findViewById(R.id.activity_order_pay_single_phone);
       movieIcon= (ImageView) findViewById(R.id.activity_order_pay_single_movie_icon);
       movieName=(TextView) findViewById(R.id.activity_order_pay_single_movie_name);
       remainInDate=(TextView) findViewById(R.id.activity_order_pay_single_remain_indate);
      inDate=(TextView) findViewById(R.id.activity_order_pay_single_indate);
       price=(TextView) findViewById(R.id.activity_order_pay_single_price);
       ticketLayout=(RelativeLayout) findViewById(R.id.activity_order_pay_single_ticket);
       totalMoney=(TextView) findViewById(R.id.activity_order_pay_single_totalmoney);
       payButton=(Button) findViewById(R.id.activity_order_pay_single_now);
		
       Log.d(TAG33, "findViewById() end");
       Log.d(TAG33, "setListener() start");
              ticketLayout.setOnClickListener(new OnClickListener() {
            	
				@Override
				public void onClick(View v) {
				}
			});
              
              payButton.setOnClickListener(new OnClickListener() {
      			
      			@Override
      			public void onClick(View v) {
      				// The price travels as plain display text, whatever totalMoney shows at tap
      				// time, not as a number. finish() then drops this screen so Back from the
      				// payment-type screen skips it.
      				Intent intent = new Intent(OrderSingleBuyActivity.this,
      						OrderPayTypeActivity.class);
      				intent.putExtra("orderPrice",totalMoney.getText().toString());
      				startActivity(intent);
      				finish();
      			}
      		});
	
		Log.d(TAG33, "setListener() end");
		Log.d(TAG33, "initView() end");
		Log.d(TAG33, "initData() start");       
    	// Precondition: the cache must already hold a current user, because user is dereferenced
    	// below without a check.
    	User user = ScreenMovingCache.getInstance().getCurrUser();

    	
    	
		// The gray placeholder appears while loading and on failure. A completed load with a null
		// bitmap shows the normal icon_head instead, and a cancelled load leaves whatever image
		// was already set.
		ImageLoader.getInstance().displayImage(user.getFaceImg(), headIcon, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				headIcon.setDrawingCacheEnabled(true);
				headIcon.setImageResource(R.drawable.icon_head_gray);
				headIcon.setDrawingCacheEnabled(false);
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				headIcon.setDrawingCacheEnabled(true);
				headIcon.setImageResource(R.drawable.icon_head_gray);
				headIcon.setDrawingCacheEnabled(false);
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				headIcon.setDrawingCacheEnabled(true);
				if(null==loadedImage) {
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
		// These run straight after the image request starts, so the text appears before the avatar
		// finishes loading.
		nickname.setText(user.getNickName());
		phone.setText(user.getPhoneNo());
		Log.d(TAG33, "initData() end");
}
}
