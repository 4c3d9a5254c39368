/*
 * Shows a no-network screen whose check area closes the activity only when NetworkUtils reports a
 * connection; otherwise taps do nothing.
 */
package com.zalritix.videoplus.client.screenmoving.window;

import android.view.View;
import android.widget.RelativeLayout;

import com.elvatro.framework.net.NetworkUtils;
import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.base.ViewPlusActivity;

public class NoNetworkActivity extends ViewPlusActivity{
    private RelativeLayout networkCheckLayout;
    /**
     * Set in initView2 to the latest instance and never cleared in this class.
     */
    public static NoNetworkActivity instance = null;
    
    @Override
    protected final void initView2() {
        super.initView2();
        this.setContentView(R.layout.activity_no_network);
        instance = this;
        this.networkCheckLayout = (RelativeLayout)this.findViewById(R.id.checkNetwork);
        this.networkCheckLayout.setOnClickListener(new View.OnClickListener() {
        	@Override
			public void onClick(View v) {
        		boolean isConnect = NetworkUtils.getConnectivityState2(NoNetworkActivity.this.getApplicationContext());
        		if(isConnect){
        			NoNetworkActivity.this.finish();
        		}
			}
        });
    }
}
