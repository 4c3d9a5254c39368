/*
 * Shows a login choice screen with three swipeable images, a three-dot page indicator and two
 * buttons. onCreateView inflates the layout, keeps the pager, dots and buttons in fields, and
 * wires their listeners. The pager's page listener passes each newly selected position to
 * updateIndicator so the darker dot follows the visible image. One button puts LoginFragment in
 * the activity's content container, and the other starts MainActivity and finishes the host
 * activity.
 */
package com.zalritix.videoplus.client.screenmoving.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.adapter.LoginPagerAdapter;
import com.zalritix.videoplus.client.screenmoving.window.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class LoginChoiceFragment extends Fragment {

    private ViewPager viewPager;

    /**
     * One dot per page built by createPageViews, in the same order; updateIndicator darkens
     * exactly one of them.
     */
    private View circleView1;
    private View circleView2;
    private View circleView3;

    private Button loginButton;
    private Button loginTryButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view stays null when there is no container, so the fields are never set and no
        // listeners exist; updateIndicator needs the dot fields, so it may only run after a view
        // was built here.
        View view = null;
        if (container != null) {
            view = inflater.inflate(R.layout.fragment_login_choice, null);
            viewPager = (ViewPager) view.findViewById(R.id.fragment_login_choice_viewpager);
            circleView1 = view.findViewById(R.id.fragment_login_choice_view_circle1);
            circleView2 = view.findViewById(R.id.fragment_login_choice_view_circle2);
            circleView3 = view.findViewById(R.id.fragment_login_choice_view_circle3);

            loginButton = (Button) view.findViewById(R.id.fragment_login_choice_button_login);
            loginTryButton = (Button) view.findViewById(R.id.fragment_login_choice_button_login_try);

            // The pager starts at page 0, so the first dot is darkened up front; the listener set
            // below reports only later page changes.
            updateIndicator(0);
            viewPager.setAdapter(new LoginPagerAdapter(createPageViews()));
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Positions run 0 to 2 in image order, e.g. swiping to the second image gives
                    // 1 and darkens the second dot.
                    updateIndicator(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().findViewById(R.id.activity_login_relativelayout_content);

                    LoginFragment loginFragment = new LoginFragment();
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    // Replaces whatever the content container holds with the login form; adding
                    // the transaction to the back stack lets Back return to this choice screen.
                    transaction.replace(R.id.activity_login_relativelayout_content, loginFragment);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            });

            loginTryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent();
                    i.setClass(getContext(), MainActivity.class);
                    startActivity(i);
                    // Finishing the host activity takes the login screens off the stack, so Back
                    // from MainActivity does not lead here.
                    getActivity().finish();
                }
            });
        }
        return view;
    }


    /**
     * Builds one ImageView per drawable, in display order; the list length sets the page count,
     * which has to stay at three to match the three dot views.
     */
    private List<View> createPageViews() {
        List<View> views = new ArrayList<View>();
        int[] res = new int[]{
                R.drawable.img_login_choice_index1,
                R.drawable.img_login_choice_index2,
                R.drawable.img_login_choice_index3
        };
        for (int anRes : res) {
            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(anRes);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            // CENTER_INSIDE keeps the aspect ratio and only scales an image down when it is larger
            // than the view.
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            views.add(imageView);
        }
        return views;
    }

    /**
     * 更新指示器
     */
    final void updateIndicator(int cur) {
        // Every dot goes gray first, then the one for cur is darkened; a cur outside 0 to 2 leaves
        // all three gray.
        circleView1.setBackgroundResource(R.drawable.shape_circle_gray);
        circleView2.setBackgroundResource(R.drawable.shape_circle_gray);
        circleView3.setBackgroundResource(R.drawable.shape_circle_gray);
        switch (cur) {
            case 0:
                circleView1.setBackgroundResource(R.drawable.shape_circle_deepgray);
                break;
            case 1:
                circleView2.setBackgroundResource(R.drawable.shape_circle_deepgray);
                break;
            case 2:
                circleView3.setBackgroundResource(R.drawable.shape_circle_deepgray);
                break;
        }
    }

}
