/*
 * Title bar whose icon, text, colors and right-hand button are configured through the arguments
 * bundle. onAttach keeps whichever of the three listener interfaces the host activity implements.
 * onCreateView binds the views, installs the click handlers and applies the arguments. The back
 * button pops the fragment back stack when it has entries; otherwise it either calls the host's
 * back listener or finishes the activity. The right text toggles the host between starting and
 * cancelling edit mode.
 */
package com.zalritix.videoplus.client.screenmoving.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalritix.videoplus.client.jstp.R;

/**
 * 标题栏fragment
 */
public class TitleFragment extends Fragment {

    /**
     * 日志标志
     */
    final static String TAG = TitleFragment.class.getSimpleName();
    /**
     * 返回按钮
     */
    private ImageView backImage;
    /**
     * 右侧文字按钮
     */
    public TextView rightText;
    /**
     * 标题
     */
    private TextView titleText;

    Context context;
    /**
     * 右侧图片
     */
    public ImageView rightImage;
    /**
     * 传递的参数
     */
    private Bundle arguments = null;
    /**
     * 回调监听
     */
    public OnTitleActionListener actionListener;
    /**
     * 回调
     */
    public TitleCallback callback;
    /**
     * 返回点击监听
     */
    public OnBackBtnClickListener backListener;
    /**
     * 是否采用回调
     */
    public boolean callbackEnabled = false;

    /**
     * Sets right visibility.
     *
     * @param visibility the visibility
     */
    public final void setRightVisibility(int visibility) {
        // rightText is assigned in onCreateView, so this method and setTitle must only be called
        // after the view is created.
        rightText.setVisibility(visibility);
    }

    /**
     * set title
     *
     * @param title title string
     */
    public final void setTitle(String title) {
        titleText.setText(title);
    }


    /**
     * refresh visibility of the right text
     *
     * @param isLogin whether the right text may be shown
     */
    public final void refreshRightVisibility(boolean isLogin) {
        // The null check covers calls made before the view exists. arguments stays null when no
        // arguments were supplied, and the right text is then hidden.
        if (rightText != null) {
            if (isLogin && arguments != null && arguments.getBoolean("showRight")) {
                rightText.setVisibility(View.VISIBLE);
            } else {
                rightText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        callbackEnabled = false;
        this.context = context;
        // Each interface is checked on its own, and each listener field is assigned only when the
        // host implements that interface.
        if (getActivity() instanceof OnTitleActionListener) {
            actionListener = (OnTitleActionListener) getActivity();
        }
        if (getActivity() instanceof TitleCallback) {
            callback = (TitleCallback) getActivity();
        }
        if (getActivity() instanceof OnBackBtnClickListener) {
            backListener = (OnBackBtnClickListener) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_layout_top, container, false);
        Log.d(TAG, "initView() start");
        Log.d(TAG, "findViewById() start");
        backImage = (ImageView) view.findViewById(R.id.fragment_layout_top_img_back);
        titleText = (TextView) view.findViewById(R.id.fragment_layout_top_text_title);
        rightText = (TextView) view.findViewById(R.id.fragment_layout_top_righttext);
        rightImage = (ImageView) view.findViewById(R.id.fragment_layout_top_rightimage);
        Log.d(TAG, "findViewById() end");

        Log.d(TAG, "setListener() start");
        backImage.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                // The count is read before any pop, so it decides between popping a fragment and
                // leaving the screen.
                int backStack = getFragmentManager().getBackStackEntryCount();
                if (backStack == 0) {
                    if (callbackEnabled) {
                        // When callBackInterface is true, the host activity has to implement
                        // OnBackBtnClickListener for this call to have a target.
                        backListener.onBackBtnClick(v);
                    } else {
                        TitleFragment.this.getActivity().finish();
                    }
                } else {
                    getFragmentManager().popBackStack();
                }
                // popBackStack is asynchronous, so the count logged here can still include the
                // entry just requested to pop.
                Log.d(TAG, "TitleFragment 回退栈个数" + getFragmentManager().getBackStackEntryCount());
            }
        });

        rightText.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                // The first case starts editing and switches the label to the cancel resource; the
                // second ends it and switches back to delete_btn. The toggle keeps working only
                // while these literals match the texts of those resources. Any other text does
                // nothing.
                switch (rightText.getText().toString()){
                case "删除":
                    actionListener.onEditStart();
                    rightText.setText(context.getResources().getText(R.string.cancel));
                    break;
                case "取消":
                    actionListener.onEditCancel();
                    rightText.setText(context.getResources().getText(R.string.delete_btn));
                    break;
                default:
                    break;
                }
            }
        });
        Log.d(TAG, "setListener() end");

        arguments = getArguments();
        if (arguments != null) {
            // Missing keys read as 0, false or null. backImg and titleColor are therefore expected
            // in the bundle, since a color of 0 is fully transparent.
            backImage.setImageResource(arguments.getInt("backImg"));
            titleText.setText(arguments.getString("title"));
            titleText.setTextColor(arguments.getInt("titleColor"));
            rightText.setText(arguments.getString("right"));
            if (arguments.getBoolean("showRight")) {
                rightText.setVisibility(View.VISIBLE);
            } else {
                rightText.setVisibility(View.GONE);
            }
            callbackEnabled = arguments.getBoolean("callBackInterface");
        } else {
            Log.d(TAG, "args == null");
        }
        Log.d(TAG, "initView() end");
        return view;
    }


    /**
     * The interface Title action listener.
     */
    public interface OnTitleActionListener {
        /**
         * On edit start.
         */
        void onEditStart();

        /**
         * On edit cancel.
         */
        void onEditCancel();
    }

    /**
     * The interface Title callback.
     */
    public interface TitleCallback { }

    /**
     * The interface On back btn click listener.
     */
    public interface OnBackBtnClickListener {
        /**
         * On back btn click.
         *
         * @param v the v
         */
        void onBackBtnClick(View v);
    }
}
