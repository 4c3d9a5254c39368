/*
 * Lets a user pick preference tags from a server-supplied list and submit them before moving on to
 * the main screen. onCreateView wires the views and shows a loading tip. When the cached user has
 * a non-zero uid, it requests the tags, and the request callbacks only post messages to
 * FavoriteHandler, which updates the UI on the main thread. A successful load fills tagNames and
 * builds one coloured, toggleable tag view per name in the flow layout; each toggle keeps
 * selectedTags and the submit button's enabled state in step. Submitting sends the selected tags
 * joined by "|", and either outcome posts message 2. That message leads into the same exit path as
 * the skip and continue clicks: mark the guided flag, start MainActivity and finish the current
 * activity.
 */
package com.zalritix.videoplus.client.screenmoving.fragments;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.api.MovingApi;
import com.zalritix.videoplus.client.screenmoving.cache.ScreenMovingCache;
import com.zalritix.videoplus.client.screenmoving.storage.Prefs;
import com.zalritix.videoplus.client.screenmoving.entity.User;
import com.zalritix.videoplus.client.screenmoving.exviews.FlowLayout;
import com.zalritix.videoplus.client.screenmoving.window.MainActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 偏好选择
 */
public class ChoiceFavoriteFragment extends Fragment implements View.OnClickListener {
    final String tag = ChoiceFavoriteFragment.class.getSimpleName();

    private GridView                    gridView;
    private TextView                    continueText;
    private LinearLayout                tipLayout;
    private ProgressBar                 progressBar;
    private FlowLayout                  favoriteWordsLayout; // 根据热搜词条动态展示
    Button                              submitButton;
    FavoriteHandler                     handler;
    /**
     * Tag names parsed from the load response, in response order; each built tag view reads its
     * name from this list by index.
     */
    private List<String>                tagNames      = new ArrayList<>();
    /**
     * Text of the currently selected tags, in click order; it drives the submit button state and
     * becomes the submitted value.
     */
    List<String>                        selectedTags  = new ArrayList<>();
    private LayoutInflater              inflater;
    /**
     * Colour index 0 to 3 chosen for each built tag view, appended in build order; a tag's
     * listener reads its entry to pick the matching unselected and pressed looks.
     */
    List<Integer> tagColors = new ArrayList<>();
    /**
     * Most recently chosen colour index; every build pass sets it because the random value is
     * always 0 to 3.
     */
    private int colorIndex;

    /**
     * Shared listener for the submit button, the continue text and the skip tip; any view other
     * than the submit button, including the id-less View made for message 2, takes the exit
     * branch.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.fragment_choice_favorites_button_submit) {
            // Reached only if submit is clicked with nothing selected; it just restores the
            // disabled look.
            if(null == selectedTags || selectedTags.isEmpty()) { // 未选择偏好
                submitButton.setEnabled(false);
                submitButton.setText(R.string.confirm_button);
                submitButton.setBackgroundResource(R.drawable.shape_rectangle_deepgray);

            } else {
                submitButton.setEnabled(true);
                submitButton.setText(R.string.confirm_button);
                submitButton.setBackgroundResource(R.drawable.shape_rectangle_blue_roundcorners);
                // Joins the tags with a trailing separator and then drops it, e.g. [news, music]
                // gives "news|music|" and then "news|music"; the list is non-empty here, so the
                // deletion always has a character to remove.
                StringBuffer tagBuffer = new StringBuffer();
                for (String tag : selectedTags) {
                    tagBuffer.append(tag).append("|");
                }
                tagBuffer.deleteCharAt(tagBuffer.length() - 1);
                // Shown while the request runs; handler case 3 hides it again.
                progressBar.setVisibility(View.VISIBLE);
                MovingApi.submitFavoriteTags(getContext(), new MovingApi.ResultCallback2() {
                    @Override
                    public void onSuccess2(String result) {
                        Log.d(tag, "button_submit------onSuccess()------start");
                        Log.d(tag, "button_submit------onSuccess()------result:" + result);
                        // Success and failure both post 2, so the user proceeds to the main screen
                        // whatever the server answered.
                        ChoiceFavoriteFragment.this.handler.sendEmptyMessage(2);
                        Log.d(tag, "button_submit------onSuccess()------end");
                    }

                    @Override
                    public void onFailure2(String errorMsg) {
                        Log.d(tag, "button_submit------onFailure()------start");
                        Log.d(tag, "button_submit------onFailure()------result:" + errorMsg);
                        ChoiceFavoriteFragment.this.handler.sendEmptyMessage(2);
                        Log.d(tag, "button_submit------onFailure()------end");
                    }
                }, ScreenMovingCache.getInstance().getCurrUserId(), tagBuffer.toString());
            }

        } else {
            // Stores the guided flag as true before leaving, then replaces this activity with
            // MainActivity; finishing keeps the user from returning here with the back key.
            Prefs.putBoolean2("isGuided", true);
            Intent intent = new Intent();
            intent.setClass(getContext(), MainActivity.class);
            startActivity(intent);
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stays null and is returned as null when there is no container; none of the setup below
        // runs then.
        View layout = null;

        if (null != container) {
            layout = inflater.inflate(R.layout.fragment_choice_favorites, null);

            // Created here on the main thread, so it is bound to that thread's looper; the load
            // and submit callbacks reach the views only through it.
            handler = new FavoriteHandler(this);
            gridView = (GridView) layout.findViewById(R.id.fragment_choice_favorites_gridview);
            submitButton = (Button) layout.findViewById(R.id.fragment_choice_favorites_button_submit);
            continueText = (TextView) layout.findViewById(R.id.fragment_choice_favorites_textview_continue);
            tipLayout = (LinearLayout) layout.findViewById(R.id.fragment_choice_favorites_linearlayout_tip);
            favoriteWordsLayout = (FlowLayout) layout.findViewById(R.id.fragment_searchresult_flowlayout_favoritewords);
            favoriteWordsLayout.setVerticalSpacing(40);
            favoriteWordsLayout.setHorizontalSpacing(30);

            final TextView tipText = (TextView) tipLayout.findViewById(R.id.fragment_choice_favorites_textview_tip);
            final ImageView tipImage = (ImageView) tipLayout.findViewById(R.id.fragment_choice_favorites_imageview_tip);
            // Loading state until the request answers; the handler then either hides this tip or
            // turns it into a clickable skip prompt.
            tipText.setText(R.string.catg_refreshing);
            tipImage.setImageResource(R.drawable.loading);
            // The cast relies on the loading drawable being an animation list; start makes its
            // frames run.
            AnimationDrawable anim = (AnimationDrawable) tipImage.getDrawable();
            anim.start();

            progressBar = (ProgressBar) layout.findViewById(R.id.fragment_choice_favorites_progressbar);

            continueText.setOnClickListener(this);
            submitButton.setOnClickListener(this);

            // Submit starts disabled because nothing is selected yet.
            submitButton.setEnabled(false);
            submitButton.setText(R.string.confirm_button);
            submitButton.setBackgroundResource(R.drawable.shape_rectangle_deepgray);

            User user = ScreenMovingCache.getInstance().getCurrUser();
            // Without a cached user, or with uid 0, no request is made and no message is posted,
            // so the tip keeps showing the loading animation.
            if(null != user && 0 != user.getUid()) {
                String uids = String.valueOf(user.getUid());
                Log.d(tag, "initFavoriteDatas()------start");
                MovingApi.loadFavoriteTags(getContext(), new MovingApi.ResultCallback2() {
                    @Override
                    public void onSuccess2(String result) {
                        Log.d(tag, "initFavoriteDatas()------onSuccess()------start");
                        Log.d(tag, "initFavoriteDatas()------onSuccess()------result:" + result);
                        // The callback posts a message instead of touching views; the handler then
                        // checks that the fragment is still attached.
                        if(null != handler){
                            Message msg = handler.obtainMessage(0);
                            msg.obj = result;
                            handler.sendMessage(msg);
                        }
                        Log.d(tag, "initFavoriteDatas()------onSuccess()------end");
                    }

                    @Override
                    public void onFailure2(String errorMsg) {
                        Log.d(tag, "initFavoriteDatas()------onFailure()------start");
                        Log.d(tag, "initFavoriteDatas()------onFailure()------result:" + errorMsg);
                        if(null != handler){
                            // Code 1 shows the skip tip; its handler branch does not read obj.
                            Message msg = handler.obtainMessage(1);
                            msg.obj = msg;
                            handler.sendMessage(msg);
                        }
                        Log.d(tag, "initFavoriteDatas()------onFailure()------end");
                    }
                }, uids);
                Log.d(tag, "initFavoriteDatas()------end");
            }
        }
        return layout;
    }

    /**
     * 偏好展示操作处理类
     */
    public final class FavoriteHandler extends Handler {
        /**
         * Weak reference lets the handler drop messages once the fragment is gone, as checked at
         * the top of handleMessage.
         */
        WeakReference<Fragment> fragmentRef;
        FavoriteHandler(Fragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public final void handleMessage(Message msg) {
            final Fragment fragment = fragmentRef.get();
            // The fragment has been collected or is no longer attached, so there is nothing left to update.
            if (null == fragment || !fragment.isAdded() || null == fragment.getActivity()) {
                return;
            }

            // Codes: 0 carries the load response string, 1 marks a load failure, 2 ends the
            // submission, 3 restores the submit controls and shows a failure toast.
            switch (msg.what) {
                case 0:
                    try {
                        String result = (String)msg.obj;
                        // Expected shape is {"tags":[{"name":...},...]}; e.g. two entries named a
                        // and b append a and b to tagNames. An unparsable string or a non-object
                        // entry throws and lands in the catch, which shows the skip tip.
                        JSONObject jObj = new JSONObject(result);
                        if(jObj.has("tags")){
                            JSONArray tags = jObj.optJSONArray("tags");
                            if (null != tags && tags.length() > 0) {
                                Log.d(tag, "has defaultlist datas");
                                for (int i = 0; i < tags.length(); i ++) {
                                    tagNames.add(tags.getJSONObject(i).optString("name"));
                                }
                            }
                        }

                        // Names are appended and never cleared, so this checks everything gathered
                        // so far.
                        if(!tagNames.isEmpty()) {
                            tipLayout.setVisibility(View.GONE);
                            continueText.setVisibility(View.GONE);

                            // 动态创建热搜词条列表
                            favoriteWordsLinearLayout(tagNames);

                        } else {
                            ((TextView) tipLayout.findViewById(R.id.fragment_choice_favorites_textview_tip)).setText(R.string.skip_up);
                            ((ImageView) tipLayout.findViewById(R.id.fragment_choice_favorites_imageview_tip)).setImageResource(R.drawable.icon_kandan_empty);
                            tipLayout.setVisibility(View.VISIBLE);
                            // Clicking the tip goes through onClick's exit branch, so an empty or
                            // failed load still lets the user leave.
                            tipLayout.setOnClickListener(ChoiceFavoriteFragment.this);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        ((TextView) tipLayout.findViewById(R.id.fragment_choice_favorites_textview_tip)).setText(R.string.skip_up);
                        ((ImageView) tipLayout.findViewById(R.id.fragment_choice_favorites_imageview_tip)).setImageResource(R.drawable.icon_kandan_empty);
                        tipLayout.setVisibility(View.VISIBLE);
                        tipLayout.setOnClickListener(ChoiceFavoriteFragment.this);
                    }
                    break;
                case 1: {
                    ((TextView) tipLayout.findViewById(R.id.fragment_choice_favorites_textview_tip)).setText(R.string.skip_up);
                    ((ImageView) tipLayout.findViewById(R.id.fragment_choice_favorites_imageview_tip)).setImageResource(R.drawable.icon_kandan_empty);
                    tipLayout.setVisibility(View.VISIBLE);
                    tipLayout.setOnClickListener(ChoiceFavoriteFragment.this);
                }
                break;
                case 2:
                    // A freshly built View has no id, so onClick takes the exit branch rather than
                    // submitting again.
                    onClick(new View(getContext()));
                    break;
                case 3:
                    submitButton.setEnabled(true);
                    progressBar.setVisibility(View.GONE);
                    submitButton.setBackgroundResource(R.drawable.selector_bg_blue_deepgray);
                    // One Toast is created lazily and reused, so repeated failures reshow the same
                    // instance.
                    if(null == toast){
                        toast = Toast.makeText(getContext(), getContext().getString(R.string.choice_failed), Toast.LENGTH_SHORT);
                    }else{
                        toast.setDuration(Toast.LENGTH_SHORT);
                    }
                    toast.show();
                    break;
            }
        }
    }

    private Toast toast;
    // 动态创建热搜词条列表
    private void favoriteWordsLinearLayout(List<String> tagNames) {
        // Builds one clickable tag per name with a random colour; names are read by index from
        // both the argument and this.tagNames, which match because the only caller passes
        // this.tagNames.
        final List<String> tagLists = tagNames;
        Log.d(tag, "favoriteWordsLinearLayout()------start");
        if(null != tagLists && !tagLists.isEmpty()) {
            // Clears earlier tag views so a rebuild does not add a second copy of each tag.
            favoriteWordsLayout.removeAllViews();
            for (int i = 0; i < tagLists.size(); i ++) {
                inflater = (LayoutInflater) getContext().getSystemService(getContext().LAYOUT_INFLATER_SERVICE);
                final TextView tagView = (TextView) inflater.inflate(R.layout.layout_textview_texttags, null);

                final String s = this.tagNames.get(i);

                // 随机取出四种颜色
                int flag = new Random().nextInt(4);
                // nextInt(4) yields 0 to 3, so exactly one branch runs; e.g. 2 gives the bg6
                // background with the orange choice colour and sets colorIndex to 2.
                if (flag == 0) {
                    tagView.setBackgroundResource(R.drawable.shape_texttag_bg4);
                    tagView.setTextColor(getContext().getResources().getColor(R.color.red_choice_color));
                    colorIndex = 0;
                } else if (flag == 1) {
                    tagView.setBackgroundResource(R.drawable.shape_texttag_bg5);
                    tagView.setTextColor(getContext().getResources().getColor(R.color.blue));
                    colorIndex = 1;
                } else if (flag == 2) {
                    tagView.setBackgroundResource(R.drawable.shape_texttag_bg6);
                    tagView.setTextColor(getContext().getResources().getColor(R.color.organe_choice_color));
                    colorIndex = 2;
                } else if (flag == 3) {
                    tagView.setBackgroundResource(R.drawable.shape_texttag_bg7);
                    tagView.setTextColor(getContext().getResources().getColor(R.color.green_choice_color));
                    colorIndex = 3;
                }

                tagColors.add(colorIndex);
                Log.d(tag, "=========" + tagColors);
                // Read once and captured, so the listener knows which base colours to restore and
                // which pressed background to apply.
                final int intValue = tagColors.get(i);
                tagView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(tag, "===============" + tagColors);
                        // 选中颜色跟着变化
                        if(selectedTags.contains(s)) {
                            // Selection is keyed by tag text: a selected tag goes back to its base
                            // colours and leaves selectedTags, otherwise it gets the pressed
                            // background with white text and joins the list. Two tags with the
                            // same name share one entry.
                            if (intValue == 0) {
                                tagView.setBackgroundResource(R.drawable.shape_texttag_bg4);
                                tagView.setTextColor(getContext().getResources().getColor(R.color.red_choice_color));
                            } else if(intValue == 1) {
                                tagView.setBackgroundResource(R.drawable.shape_texttag_bg5);
                                tagView.setTextColor(getContext().getResources().getColor(R.color.blue));
                            }else if (intValue == 2) {
                                tagView.setBackgroundResource(R.drawable.shape_texttag_bg6);
                                tagView.setTextColor(getContext().getResources().getColor(R.color.organe_choice_color));
                            } else if (intValue == 3) {
                                tagView.setBackgroundResource(R.drawable.shape_texttag_bg7);
                                tagView.setTextColor(getContext().getResources().getColor(R.color.green_choice_color));
                            }
                            selectedTags.remove(s);
                        } else {
                            if (intValue == 0) {
                                tagView.setBackgroundResource(R.drawable.shape_texttag_bg_press4);
                                tagView.setTextColor(getContext().getResources().getColor(R.color.white));
                            } else if (intValue == 1) {
                                tagView.setBackgroundResource(R.drawable.shape_texttag_bg_press5);
                                tagView.setTextColor(getContext().getResources().getColor(R.color.white));
                            } else if(intValue == 2) {
                                tagView.setBackgroundResource(R.drawable.shape_texttag_bg_press6);
                                tagView.setTextColor(getContext().getResources().getColor(R.color.white));
                            } else if(intValue == 3) {
                                tagView.setBackgroundResource(R.drawable.shape_texttag_bg_press7);
                                tagView.setTextColor(getContext().getResources().getColor(R.color.white));
                            }
                            selectedTags.add(s);
                        }
                        // After this toggle, submit is enabled exactly when at least one tag is
                        // selected.
                        if (selectedTags.size() > 0) { // 选择一个偏好
                            submitButton.setEnabled(true);
                            submitButton.setText(R.string.confirm_button);
                            submitButton.setBackgroundResource(R.drawable.shape_rectangle_blue_roundcorners);

                        } else { // 未选择偏好
                            submitButton.setEnabled(false);
                            submitButton.setText(R.string.confirm_button);
                            submitButton.setBackgroundResource(R.drawable.shape_rectangle_deepgray);
                        }
                    }
                });

                // The displayed text comes from the argument list at the same index used for the
                // selection key.
                tagView.setText(tagLists.get(i));

                // 动态添加view
                favoriteWordsLayout.addView(tagView);
            }

        } else {
            // With no names the flow layout is hidden; the handler only calls this method with a
            // non-empty list.
            favoriteWordsLayout.setVisibility(View.GONE);
        }

        Log.d(tag, "favoriteWordsLinearLayout()------end");
    }

}
