/*
 * Presents three swipeable guide pages with a dot indicator and two buttons, and handles a scanned
 * code to link with a TV. The connect button sends a user who is not logged in to LoginActivity
 * and a logged-in one to GuiderHelpActivity. The later button goes to MainActivity or swaps in
 * ChoiceFavoriteFragment, depending on the "isGuided" preference. Scan results arrive as
 * ActivityResult events on MainThreadBus and are passed to onActivityResult, which extracts uidTv
 * from the scanned text and calls createRelation2 on a background thread. That thread reports to
 * FragmentHandler with code 60 or 61, which shows a custom toast and, on 60, asks GuiderActivity
 * to show the favorite choice.
 */
package com.zalritix.videoplus.client.screenmoving.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.otto.Subscribe;
import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.adapter.GuiderPagerAdapter;
import com.zalritix.videoplus.client.screenmoving.utils.NetworkUtils;
import com.zalritix.videoplus.client.screenmoving.cache.ScreenMovingCache;
import com.zalritix.videoplus.client.screenmoving.common.AppConstants;
import com.zalritix.videoplus.client.screenmoving.connect.MsConnectManager;
import com.zalritix.videoplus.client.screenmoving.storage.Prefs;
import com.zalritix.videoplus.client.screenmoving.utils.ActivityResult;
import com.zalritix.videoplus.client.screenmoving.utils.CommonUtil;
import com.zalritix.videoplus.client.screenmoving.utils.MainThreadBus;
import com.zalritix.videoplus.client.screenmoving.window.GuiderActivity;
import com.zalritix.videoplus.client.screenmoving.window.GuiderHelpActivity;
import com.zalritix.videoplus.client.screenmoving.window.LoginActivity;
import com.zalritix.videoplus.client.screenmoving.window.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class GuiderFragment extends Fragment {

    /**
     * Tag for every Log call in this fragment.
     */
    final String logTag = GuiderFragment.class.getSimpleName();

    /**
     * Assigned in onCreateView on the thread that builds the view; the scan thread posts its
     * result messages to it.
     */
    FragmentHandler handler;
    /**
     * Cast from getActivity in onAttach, so the host must be a GuiderActivity or attaching throws
     * ClassCastException.
     */
    private GuiderActivity guiderActivity;
    
    private ViewPager guideViewPager;
    private View circleIndicator1;
    private View circleIndicator2;
    private View circleIndicator3;
    private Button connectButton;
    private Button laterButton;

    /**
     * Builds one page per image/string pair. The loop bound 3 matches the length of both arrays
     * and the three indicator dots; for example, page 1 pairs img_login_choice_index2 with
     * guider_string2.
     */
    private List<View> createGuideViews() {
        List<View> guideList = new ArrayList<>();

        int[] guiderImageArray = new int[] { R.drawable.img_login_choice_index1, R.drawable.img_login_choice_index2,
        		R.drawable.img_login_choice_index3 };
        int[] guiderStringArray = new int[] { R.string.guider_string1, R.string.guider_string2,
                R.string.guider_string3 };

        for (int i = 0; i < 3; i++) {
            View view = View.inflate(getActivity(), R.layout.guide_view_item, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_guide);
            imageView.setImageResource(guiderImageArray[i]);
            TextView textView = (TextView) view.findViewById(R.id.fragment_guider_textview_describe);
            textView.setText(guiderStringArray[i]);
            guideList.add(view);
        }

        return guideList;
    }

    /**
     * Resets all three dots to gray, then darkens the one for index. An index outside 0–2 leaves
     * all three gray.
     */
    final void updateIndicator(int index) {
        circleIndicator1.setBackgroundResource(R.drawable.shape_circle_gray);
        circleIndicator2.setBackgroundResource(R.drawable.shape_circle_gray);
        circleIndicator3.setBackgroundResource(R.drawable.shape_circle_gray);

        switch (index) {
        case 0:
            circleIndicator1.setBackgroundResource(R.drawable.shape_circle_deepgray);
            break;
        case 1:
            circleIndicator2.setBackgroundResource(R.drawable.shape_circle_deepgray);
            break;
        case 2:
            circleIndicator3.setBackgroundResource(R.drawable.shape_circle_deepgray);
            break;
        default:
            break;
        }
    }

    /**
     * Set in onActivityResult and read by the background thread it starts; it keeps the value from
     * the previous scan until a new one overwrites it.
     */
    String uidTv = null;
	/**
	 * Context from onAttach, used for the network check and by the handler to reach the inflater
	 * service.
	 */
	Context context;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Prefs.getBoolean("isLogin", false);
        Log.d(logTag, "onActivityResult()------requestCode:" + requestCode + "    resultCode:" + resultCode);
        // Both the result code and the request code must equal the AppConstants scan values; any
        // other result is ignored.
        if (resultCode == AppConstants.scanResultCode) {
            if (requestCode == AppConstants.scanRequestCode) {
                // The scanned text is read from the "result" extra of the returned intent.
                Bundle bundle = data.getExtras();
                String scanResult = bundle.getString("result");
                Log.i(logTag, "bundle result =" + scanResult);
                // Only the first character picks the path: "h" is parsed as text with a query
                // part, and anything else gets the "scan the correct TV code" toast. An empty
                // result makes substring(0, 1) throw StringIndexOutOfBoundsException.
                String firstChar = scanResult.substring(0, 1);// bundle返回的码的首字母
                Log.d(logTag, "firstChar = " + firstChar);
                ScreenMovingCache.getInstance().getCurrUser();
                if (firstChar.equals("h")) {
                    // Splits whatever follows the first "?". For "h…?k=42&m=1", the parts are
                    // ["k=42", "m=1"]. Without a "?", pos is -1, so the whole text is split.
                    int pos = scanResult.indexOf("?");
                    String[] str = null;
                    if (scanResult.length() > pos) {
                        str = scanResult.substring(pos + 1).split("&");
                    }
                    if (str != null) {
                        // Takes everything after the first "=" of the first parameter, so "k=42"
                        // yields "42". With no "=", indexOf gives -1 and the whole parameter is
                        // used.
                        uidTv = str[0].substring(str[0].indexOf("=") + 1);
                    }
                    // A blank uid ends the handling with only a log line and no toast.
                    if (CommonUtil.isBlank(uidTv)) {
                        Log.i(logTag, "uidTVConnection is null");
                        return;
                    }
                    Log.i(logTag, "uidTVConnection != null");
                    // The relation is attempted only when the manager exists and its started flag
                    // is set; otherwise the multi-screen error toast is shown.
                    if (MsConnectManager.getMsManager() != null && MsConnectManager.mcStarted) {
                        Log.i(logTag, "MainApplication.getmMsManager() != null");
                        if (NetworkUtils.isNetworkAvailable(context)) {
                            // createRelation2 runs off the UI thread. Its JSON reply becomes a
                            // handler message so that the toast and navigation happen on the
                            // handler's thread.
                            new Thread(new Runnable() {                                
                                @Override
                                public void run() {
                                    String value = MsConnectManager.getMsManager().createRelation2(uidTv);
                                    Log.i(logTag, value);
                                    if (!CommonUtil.isBlank(value)) {
                                        JSONObject jsonObject;
                                        try {
                                            jsonObject = new JSONObject(value);
                                            // optInt returns 0 when "code" is absent, so such a
                                            // reply sends 60, the same as an explicit 0. Any other
                                            // code sends 61. A blank reply or unparsable JSON
                                            // sends no message.
                                            int code = jsonObject.optInt("code");
                                            if (code == 0) {
                                                handler.sendEmptyMessage(60);
                                            } 
                                            else {
                                                handler.sendEmptyMessage(61);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }).start();
                        } else {
                            Toast.makeText(getContext(), R.string.str_no_network, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getContext(), "多屏出错了", Toast.LENGTH_SHORT).show();
                        Log.i(logTag, "MainApplication.getmMsManager() == null");
                    }
                }else {
                    Toast.makeText(getContext(), "请扫描正确的电视二维码", Toast.LENGTH_SHORT).show();
                }
                
            }
        }
    }
    
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Stored for the success path, where the handler calls showChoiceFavorite on it.
        guiderActivity = (GuiderActivity) getActivity();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;

        // The bus registration and handler exist only when a view is built; onDestroyView
        // unregisters regardless.
        if (container != null) {
            view = inflater.inflate(R.layout.fragment_guider, container, false);
            
            // Lets busSubscriber receive forwarded scan results while this view exists.
            MainThreadBus.getInstance().register(busSubscriber);
            handler = new FragmentHandler(this);

            guideViewPager = (ViewPager) view.findViewById(R.id.fragment_guider_viewpager);
            circleIndicator1 = view.findViewById(R.id.fragment_guider_view_circle1);
            circleIndicator2 = view.findViewById(R.id.fragment_guider_view_circle2);
            circleIndicator3 = view.findViewById(R.id.fragment_guider_view_circle3);
            connectButton = (Button) view.findViewById(R.id.fragment_guider_button_connect);
            laterButton = (Button) view.findViewById(R.id.fragment_guider_button_later);

            // The pager opens on page 0, so the first dot starts dark.
            updateIndicator(0);
            guideViewPager.setAdapter(new GuiderPagerAdapter(createGuideViews()));
            // Only onPageSelected does anything: it keeps the dots in step with the visible page.
            guideViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                	
                }

                @Override
                public void onPageSelected(int position) {
                    updateIndicator(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                	
                }
            });

            laterButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View v) {
                    // If "isGuided" is true, the guide is skipped: MainActivity opens and the
                    // hosting activity finishes. If false, ChoiceFavoriteFragment replaces the
                    // guide content on the back stack, so back returns to this guide.
                    if (Prefs.getBoolean("isGuided", false)) {
                        Intent intent = new Intent();
                        intent.setClass(context, MainActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                    } else {
                        ChoiceFavoriteFragment choiceFavoriteFragment = new ChoiceFavoriteFragment();
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        transaction.replace(R.id.activity_guider_relativelayout_content, choiceFavoriteFragment);
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }
                }

            });

            connectButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Login state comes from the "isLogin" preference, which reads as false when
                    // unset.
                    boolean isLogin = Prefs.getBoolean("isLogin", false);
                    if (!isLogin) {
                        Intent intent = new Intent(getContext(), LoginActivity.class);
                        startActivity(intent);
                        Toast.makeText(getContext(), R.string.tips_unlogin, Toast.LENGTH_SHORT).show();
                    }else {
                        // 如果已登录直接到连接电视页面
                        Intent intent = new Intent(getContext(), GuiderHelpActivity.class);
                        startActivity(intent);
                    }
                }

            });
        }

        return view;
    }

    /**
     * 引导界面主Handler
     * 
     */
    final class FragmentHandler extends Handler {
        /**
         * Weak so that messages posted by the scan thread do not keep the fragment reachable.
         */
        WeakReference<Fragment> fragmentRef;

        /**
         * 构造器
         * 
         * @param fragment
         *            Fragment对象
         */
        FragmentHandler(Fragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Requires the fragment to be both present and added, since the case bodies call
            // getContext and use guiderActivity.
            if (fragmentRef.get() != null && fragmentRef.get().isAdded()) {
                // Fetched from the application context before the switch, even for codes that
                // never use it.
                LayoutInflater inflater = (LayoutInflater) context.getApplicationContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                switch (msg.what) {
                // Success shows the toast layout with img_success and the scan_success texts, then
                // hands over to GuiderActivity to show the favorite choice.
                case 60: {
                    if (inflater != null) {
                        View layout = inflater.inflate(R.layout.layout_connect_toast, null);

                        ImageView markerImg = (ImageView) layout
                                .findViewById(R.id.layout_connect_toast_imageview_marker);
                        markerImg.setImageResource(R.drawable.img_success);

                        TextView titleTV = (TextView) layout.findViewById(R.id.layout_connect_toast_textview_title);
                        titleTV.setText(R.string.scan_success);

                        TextView descTV = (TextView) layout.findViewById(R.id.layout_connect_toast_textview_desc);
                        descTV.setText(R.string.scan_success_desc);

                        Toast toast = new Toast(getContext().getApplicationContext());
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.setView(layout);
                        toast.show();
                    }

                    guiderActivity.showChoiceFavorite();

                    break;
                }
                // Failure shows the same toast layout with img_failed and the scan_failed texts
                // and stays on the guide.
                case 61: {
                    if (inflater != null) {
                        View layout = inflater.inflate(R.layout.layout_connect_toast, null);

                        ImageView markerImg = (ImageView) layout
                                .findViewById(R.id.layout_connect_toast_imageview_marker);
                        markerImg.setImageResource(R.drawable.img_failed);

                        TextView titleTV = (TextView) layout.findViewById(R.id.layout_connect_toast_textview_title);
                        titleTV.setText(R.string.scan_failed);

                        TextView descTV = (TextView) layout.findViewById(R.id.layout_connect_toast_textview_desc);
                        descTV.setText(R.string.scan_failed_desc);

                        Toast toast = new Toast(getContext().getApplicationContext());
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.setView(layout);
                        toast.show();
                    }

                    break;
                }
                default:
                    break;
                }
            }
        }
    }

    private Object busSubscriber = new Object() {

    	@Subscribe
        public void onActivityResultReceived(ActivityResult event) {
            int requestCode = event.requestCode;
            int resultCode = event.resultCode;
            Intent data = event.data;
            onActivityResult(requestCode, resultCode, data);
        }

    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreateView, so scan events stop arriving once the view
        // is torn down.
        MainThreadBus.getInstance().unregister(busSubscriber);
    }
    
}
