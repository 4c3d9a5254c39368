/*
 * Shows the friend list, one row per Friend. Each row has a display name, a round avatar loaded
 * through Universal Image Loader, and a strip naming what the friend is watching. The strip
 * appears when the shared ScreenMovingCache holds a watching record for the friend's uid. Taps go
 * to the FriendItemListener given at construction: the avatar reports the row position, the strip
 * reports the watching record, and the share button reports the Friend. getCount reads friends
 * directly, so setFriends must be called before the list queries the adapter. getView also writes
 * the watched name back into the Friend.
 */
package com.zalritix.videoplus.client.screenmoving.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.cache.ScreenMovingCache;
import com.zalritix.videoplus.client.screenmoving.entity.Friend;
import com.zalritix.videoplus.client.screenmoving.entity.FriendsIsWatchIng;
import com.zalritix.videoplus.client.screenmoving.entity.User;
import com.zalritix.videoplus.client.screenmoving.exviews.RoundImageView;
import com.zalritix.videoplus.client.screenmoving.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class FriendListAdapter extends BaseAdapter {

    private static final String TAG = FriendListAdapter.class.getSimpleName();

    private List<Friend> friends = null;
    private LayoutInflater inflater = null;
    private ImageLoader imageLoader = null;
    private FriendItemListener listener = null;
    /**
     * Read from the cache singleton once, when the adapter object is built, so later changes to
     * the current user in the cache are not seen here.
     */
    private User currentUser = ScreenMovingCache.getInstance().getCurrUser();

    // 负责初始化图片显示的选项
    DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.icon_head).showImageForEmptyUri(R.drawable.icon_head)
            .showImageOnFail(R.drawable.icon_head).cacheInMemory(true).cacheOnDisc(true).build();
    private Context context;

    public FriendListAdapter(Context context, FriendItemListener listener) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.imageLoader = ImageLoader.getInstance();
        this.listener = listener;
    }

    /**
     * Keeps the caller's list by reference and turns null into an empty list. Nothing here calls
     * notifyDataSetChanged, so a list already on screen refreshes only when that is called on the
     * adapter.
     */
    public final void setFriends(List<Friend> friends) {
        if (friends != null) {
            this.friends = friends;
        } else {
            this.friends = new ArrayList<Friend>();
        }
    }

    @Override
    public int getCount() {
        return friends.size();
    }

    @Override
    public Object getItem(int position) {
        return friends.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Friend friend = friends.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.layout_friendlist_item, null);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // All six lookups are repeated for recycled rows too, so the holder serves only as the
        // tag.
        holder.avatar = (RoundImageView) convertView.findViewById(R.id.friend_list_item_tou);
        holder.nameText = (TextView) convertView.findViewById(R.id.friend_list_item_name);
        holder.watchingLayout = (LinearLayout) convertView.findViewById(R.id.friend_list_friend_isWatching);
        holder.watchingButton = (ImageView) convertView.findViewById(R.id.friend_list_btn_isWatching);
        holder.programText = (TextView) convertView.findViewById(R.id.friend_list_item_jiemu);
        holder.miaoButton = (ImageView) convertView.findViewById(R.id.friend_list_btn_miao);
        // The name falls back in order: nickname, then real name, then phone number. For example,
        // an empty nickname with a non-empty name shows the name. If both are empty, the phone
        // number is shown even when it is empty as well.
        if (!TextUtils.isEmpty(friend.getNickName())) {
            holder.nameText.setText(friend.getNickName());
        } else if (!TextUtils.isEmpty(friend.getName())) {
            holder.nameText.setText(friend.getName());
        } else {
            holder.nameText.setText(friend.getPhoneNumber());
        }

        // A new listener is set on every bind, so a recycled avatar reports the position of the
        // row it is bound to now, not the row it was first inflated for.
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPositionClick(position);
            }
        });

        // The cache map is keyed by the uid as a string, so the uid goes through String.valueOf
        // before containsKey and get.
        if (ScreenMovingCache.getInstance().friendsWatching.containsKey(String.valueOf(friend.getFriend_uid()))) {
            final FriendsIsWatchIng watching = ScreenMovingCache.getInstance().friendsWatching.get(String.valueOf(friend.getFriend_uid()));
            // A null value stored under a present key gives no device type and leaves the name blank.
            final String deviceType = null != watching ? watching.getDeviceType() : null;
            String name = "";
            if (null != watching) {
                // Uses the last program name, or the object name when that is blank. The chosen
                // name is then stored on the Friend through setSeeingSomeThing.
                if (CommonUtil.isBlank(watching.getLastProgramName())) {
                    name = watching.getObjectName();
                } else {
                    name = watching.getLastProgramName();
                }
                friend.setSeeingSomeThing(name);
            }
            // A blank name hides the strip as if the friend were not watching. That covers a null
            // record and a record whose two names are both blank.
            if (!CommonUtil.isBlank(name)) {
                holder.watchingLayout.setVisibility(View.VISIBLE);
                // A "MOBILE" device shows the share button and the mobile icon. Any other device
                // type hides the share button and shows the set-top-box icon.
                if (deviceType.equals("MOBILE")) {
                    holder.miaoButton.setVisibility(View.VISIBLE);
                    holder.watchingButton.setImageResource(R.drawable.img_miao_mobile);
                } else {// 机顶盒
                    holder.miaoButton.setVisibility(View.GONE);
                    holder.watchingButton.setImageResource(R.drawable.img_miao_stb);
                }
                // The listener is attached even when the button is hidden. onClick checks the
                // device type again, so only mobile records reach onFriendClick.
                holder.miaoButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (deviceType.equals("MOBILE")) {// 分享个手机
                            listener.onFriendClick(friend);
                        }
                    }
                });
                // The watched name is appended straight after the fixed label text, with no
                // separator.
                holder.programText.setText("正在观看" + name);

                // The listener captures this row's watching record, so tapping the strip hands
                // that exact record to onWatchingClick.
                holder.watchingLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        listener.onWatchingClick(watching);
                    }
                });
            } else {// 好友没有观看
                // Visibility must be reset here because a recycled row may have shown the strip.
                // INVISIBLE rather than GONE keeps the space these views take, so rows keep the
                // same layout whether or not the friend is watching.
                holder.watchingLayout.setVisibility(View.INVISIBLE);
                holder.miaoButton.setVisibility(View.INVISIBLE);
            }
        } else {// 好友没有观看
            holder.watchingLayout.setVisibility(View.INVISIBLE);
            holder.miaoButton.setVisibility(View.INVISIBLE);
        }


        // The avatar is reloaded on every bind. Through imageOptions, icon_head shows while
        // loading, for an empty URL and on failure, and results are cached in memory and on disc.
        imageLoader.displayImage(friend.getImg(), holder.avatar, imageOptions);

        return convertView;
    }

    final class ViewHolder {
        public RoundImageView avatar;
        public TextView nameText;
        public TextView programText;
        public LinearLayout watchingLayout;
        public ImageView watchingButton;
        public ImageView miaoButton;
    }

    /**
     * 点击好友分享或者好友正在观看分享点击监听
     */
    public interface FriendItemListener {

        /**
         * Fired by the share button, and only for friends watching on a "MOBILE" device.
         */
        public void onFriendClick(Friend friend);

        /**
         * Receives the record behind the tapped watching strip.
         */
        public void onWatchingClick(FriendsIsWatchIng watching);

        /**
         * Receives the adapter position of the row whose avatar was tapped.
         */
        public void onPositionClick(int position);
    }
}
