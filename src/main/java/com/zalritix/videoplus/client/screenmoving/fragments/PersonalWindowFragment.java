package com.zalritix.videoplus.client.screenmoving.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.api.MovingApi;
import com.zalritix.videoplus.client.screenmoving.cache.ScreenMovingCache;
import com.zalritix.videoplus.client.screenmoving.entity.EpgDetailData;
import com.zalritix.videoplus.client.screenmoving.entity.User;
import com.zalritix.videoplus.client.screenmoving.storage.Prefs;
import com.zalritix.videoplus.client.screenmoving.window.BrowseHistoryActivity;
import com.zalritix.videoplus.client.screenmoving.window.CollectionActivity;
import com.zalritix.videoplus.client.screenmoving.window.FriendListActivity;
import com.zalritix.videoplus.client.screenmoving.window.LocalCastScreenActivity;
import com.zalritix.videoplus.client.screenmoving.window.LoginActivity;
import com.zalritix.videoplus.client.screenmoving.window.MIconSettingActivity;
import com.zalritix.videoplus.client.screenmoving.window.MessageNotifyActivity;
import com.zalritix.videoplus.client.screenmoving.window.MipcaCaptureActivity;
import com.zalritix.videoplus.client.screenmoving.window.MineInfoActivity;
import com.zalritix.videoplus.client.screenmoving.window.MyAlbumActivity;
import com.zalritix.videoplus.client.screenmoving.window.OfflineCacheIndexActivity;
import com.zalritix.videoplus.client.screenmoving.window.OpenVipActivity;
import com.zalritix.videoplus.client.screenmoving.window.OrderListIndexActivity;
import com.zalritix.videoplus.client.screenmoving.window.RelativeDevicesActivity;
import com.zalritix.videoplus.client.screenmoving.window.SettingActivity;
import com.zalritix.videoplus.client.screenmoving.window.ShareAwardActivity;
import com.zalritix.videoplus.client.screenmoving.window.TicketListIndexActivity;

import org.json.JSONArray;

/**
 * "Me" tab of MainActivity: the user's name and avatar, the entries to the personal screens, and
 * the count of unread messages (also reported to the host through UnreadListener).
 */
public class PersonalWindowFragment extends Fragment implements View.OnClickListener {

    /**
     * Implemented by the host activity. onAttach picks it up only when the host implements it;
     * otherwise the count appears only in unreadText.
     */
    public interface UnreadListener {
        void onUnreadCountChanged(int unread);
    }

    // messages are listed 10 a page (MessageNotifyFragment)
    private static final int MESSAGE_PAGE_SIZE = 10;

    private UnreadListener unreadListener;
    private ImageView avatarImage;
    private TextView nicknameText;
    private TextView phoneText;
    private TextView unreadText;
    private User user;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof UnreadListener) {
            unreadListener = (UnreadListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every id in entries must exist in this layout, or findViewById returns null and
        // setOnClickListener throws.
        View view = inflater.inflate(R.layout.fragment_personal_window, container, false);
        avatarImage = (ImageView) view.findViewById(R.id.fragment_personal_window_imageview_avatar);
        nicknameText = (TextView) view.findViewById(R.id.fragment_personal_window_textview_nickname);
        phoneText = (TextView) view.findViewById(R.id.fragment_personal_window_textview_phone);
        unreadText = (TextView) view.findViewById(R.id.fragment_personal_window_textview_unread);
        // Ids that onClick does not list as open fall to its default branch and require log-in.
        int[] entries = {R.id.fragment_personal_window_header, R.id.fragment_personal_window_imageview_avatar,
                R.id.fragment_personal_window_textview_album, R.id.fragment_personal_window_textview_order,
                R.id.fragment_personal_window_textview_ticket, R.id.fragment_personal_window_textview_history,
                R.id.fragment_personal_window_textview_collection, R.id.fragment_personal_window_layout_message,
                R.id.fragment_personal_window_textview_friend, R.id.fragment_personal_window_textview_family,
                R.id.fragment_personal_window_textview_scan, R.id.fragment_personal_window_textview_award,
                R.id.fragment_personal_window_textview_offlinecache,
                R.id.fragment_personal_window_textview_localcast, R.id.fragment_personal_window_textview_vip,
                R.id.fragment_personal_window_textview_setting};
        for (int id : entries) {
            view.findViewById(id).setOnClickListener(this);
        }
        return view;
    }

    /**
     * Reloads on every resume, so a log-in or log-out made on another screen shows on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    /**
     * When the fragment is switched with hide and show, onResume does not run, so the data is
     * reloaded here on showing.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            initData();
        }
    }

    /**
     * Shows the current user (or the log-in prompt) and reloads the unread count.
     */
    public void initData() {
        // Before onCreateView the views are still null, and there is nothing to fill.
        if (nicknameText == null) {
            return;
        }
        boolean isLogin = Prefs.getBoolean("isLogin", false);
        // Both the flag and a cached user are needed. A set flag with no cached user shows the
        // log-in prompt.
        user = isLogin ? ScreenMovingCache.getInstance().getCurrUser() : null;
        if (user == null) {
            nicknameText.setText("点击登录");
            phoneText.setText("");
            avatarImage.setImageResource(R.drawable.icon_head);
            // Zero hides the badge and still tells the host, so its badge is cleared as well.
            showUnread(0);
            return;
        }
        nicknameText.setText(user.getNickName());
        phoneText.setText(user.getPhoneNo());
        ImageLoader.getInstance().displayImage(user.getFaceImg(), avatarImage);
        countUnread(String.valueOf(user.getUid()), 1, 0);
    }

    // Counts the unread messages page by page; a page shorter than a full one is the last.
    private void countUnread(final String uid, final int page, final int unreadBefore) {
        // Each page is its own request, and the total so far travels in unreadBefore. With pages
        // of 10, 10 and 4 there are three requests. If the total is a multiple of 10, the last
        // request returns an empty page.
        MovingApi.getNotifyMessages2(getContext(), new MovingApi.ResultCallback2() {
            @Override
            public void onSuccess2(String result) {
                try {
                    JSONArray messages = new JSONArray(result);
                    int unread = unreadBefore;
                    for (int i = 0; i < messages.length(); i++) {
                        // A message without "read" counts as unread.
                        if (!messages.getJSONObject(i).optBoolean("read", false)) {
                            unread++;
                        }
                    }
                    // A full page may be followed by more, so one more page is asked for.
                    if (messages.length() >= MESSAGE_PAGE_SIZE) {
                        countUnread(uid, page + 1, unread);
                    } else {
                        showUnread(unread);
                    }
                } catch (Exception e) {
                    // On a parse error, only the earlier pages' total is shown. The unread
                    // messages of this page are dropped.
                    showUnread(unreadBefore);
                }
            }

            @Override
            public void onFailure2(String result) {
                // No retry; the total of the pages already counted is shown.
                showUnread(unreadBefore);
            }
        }, uid, page);
    }

    private void showUnread(int unread) {
        if (unreadText != null) {
            unreadText.setText(String.valueOf(unread));
            // The listener is told every value, zero included, but the badge appears only above
            // zero.
            unreadText.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        }
        if (unreadListener != null) {
            unreadListener.onUnreadCountChanged(unread);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the four cases below open without log-in. Every other id goes to default.
        Context context = getContext();
        Intent intent = null;
        boolean needLogin = false;
        switch (v.getId()) {
            // entries open for everyone
            case R.id.fragment_personal_window_textview_offlinecache:
                intent = new Intent(context, OfflineCacheIndexActivity.class);
                // an empty entrance is the screen's general "离线缓存" view
                intent.putExtra("activity", "");
                intent.putExtra("epgDetailData", new EpgDetailData());
                break;
            case R.id.fragment_personal_window_textview_localcast:
                intent = new Intent(context, LocalCastScreenActivity.class);
                break;
            case R.id.fragment_personal_window_textview_vip:
                intent = new Intent(context, OpenVipActivity.class);
                break;
            case R.id.fragment_personal_window_textview_setting:
                intent = new Intent(context, SettingActivity.class);
                break;
            default:
                needLogin = true;
        }
        // Not logged in: the log-in screen opens instead of the chosen one, and the chosen one is
        // not opened afterwards from here.
        if (needLogin && !Prefs.getBoolean("isLogin", false)) {
            Toast.makeText(context, R.string.tips_unlogin, Toast.LENGTH_SHORT).show();
            intent = new Intent(context, LoginActivity.class);
        } else if (needLogin) {
            // userEntry returns null for an id it does not list, and then nothing opens.
            intent = userEntry(context, v.getId());
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    // entries for a logged-in user
    private Intent userEntry(Context context, int id) {
        Intent intent = null;
        switch (id) {
            case R.id.fragment_personal_window_header:
                intent = new Intent(context, MineInfoActivity.class);
                break;
            case R.id.fragment_personal_window_imageview_avatar:
                intent = new Intent(context, MIconSettingActivity.class);
                intent.putExtra("activityName", "PersonalWindowFragment");
                // user can be null here if initData has not run since log-in. The extras are then
                // left out.
                if (user != null) {
                    intent.putExtra("nickName", user.getNickName());
                    intent.putExtra("headIconUrl", user.getFaceImg());
                }
                break;
            case R.id.fragment_personal_window_textview_album:
                intent = new Intent(context, MyAlbumActivity.class);
                break;
            case R.id.fragment_personal_window_textview_order:
                intent = new Intent(context, OrderListIndexActivity.class);
                break;
            case R.id.fragment_personal_window_textview_ticket:
                intent = new Intent(context, TicketListIndexActivity.class);
                break;
            case R.id.fragment_personal_window_textview_history:
                intent = new Intent(context, BrowseHistoryActivity.class);
                intent.putExtra("isOther", false);
                break;
            case R.id.fragment_personal_window_textview_collection:
                intent = new Intent(context, CollectionActivity.class);
                intent.putExtra("isOther", false);
                break;
            case R.id.fragment_personal_window_layout_message:
                intent = new Intent(context, MessageNotifyActivity.class);
                break;
            case R.id.fragment_personal_window_textview_friend:
                intent = new Intent(context, FriendListActivity.class);
                break;
            case R.id.fragment_personal_window_textview_family:
                intent = new Intent(context, RelativeDevicesActivity.class);
                break;
            case R.id.fragment_personal_window_textview_scan:
                // no "activityName": the scanner hands its result to MainActivity
                intent = new Intent(context, MipcaCaptureActivity.class);
                break;
            case R.id.fragment_personal_window_textview_award:
                intent = new Intent(context, ShareAwardActivity.class);
                break;
        }
        return intent;
    }
}
