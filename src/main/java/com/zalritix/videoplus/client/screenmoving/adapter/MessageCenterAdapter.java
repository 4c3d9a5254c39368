/*
 * Shows the current user's messages, one MessageLiebiao per row, with the sender's name, a tip
 * text, an avatar and a formatted send time. The public editMode flag switches every row between
 * two behaviours. In edit mode a delete button is shown and a tap goes to the
 * MessageDeleteListener, and otherwise a tap marks the message read and opens
 * MessageDetailActivity. Avatars come from the local Friend table through LitePal, and remote
 * images are loaded by ImageLoader. Neither setMessages nor a change of editMode notifies the
 * RecyclerView, so refreshing is left to the caller.
 */
package com.zalritix.videoplus.client.screenmoving.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.cache.ScreenMovingCache;
import com.zalritix.videoplus.client.screenmoving.entity.Friend;
import com.zalritix.videoplus.client.screenmoving.entity.MessageLiebiao;
import com.zalritix.videoplus.client.screenmoving.exviews.RoundImageView;
import com.zalritix.videoplus.client.screenmoving.utils.CommonUtil;
import com.zalritix.videoplus.client.screenmoving.window.MessageDetailActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 消息中心列表适配器
 */
public class MessageCenterAdapter extends RecyclerView.Adapter {
    final String TAG = MessageCenterAdapter.class.getSimpleName();
    /**
     * Stays null when the constructor receives null, until setMessages supplies a list, and
     * getItemCount reads it without a null check.
     */
    public List<MessageLiebiao> messages = null;
    MessageDeleteListener listener = null;
    /**
     * Read on every bind for the delete button and again at tap time. Taps therefore follow a new
     * value at once, but the buttons change only after the rows are rebound.
     */
    public Boolean editMode = false;
    private LayoutInflater inflater;
    Context context;

    public MessageCenterAdapter(Context context, List<MessageLiebiao> messages, MessageDeleteListener listener) {
        this.context = context;
        if (messages != null) {
            this.messages = messages;
        }
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listener = listener;
        this.editMode = false;
        this.setHasStableIds(false);
    }

    /**
     * Replaces null with an empty list so getItemCount cannot fail. It sends no change
     * notification of its own.
     */
    public final void setMessages(List<MessageLiebiao> messages) {
        if (messages != null) {
            this.messages = messages;
        } else {
            this.messages = new ArrayList<MessageLiebiao>();
        }
    }

    @Override
    public int getItemCount() {
        return this.messages.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder_, final int position) {
        MessageViewHolder holder = (MessageViewHolder) viewHolder_;
        final MessageLiebiao liebiao = this.messages.get(position);
        // Visibility is set in both directions so that recycled rows match the current mode.
        if (editMode) {
            holder.deleteButton.setVisibility(View.VISIBLE);
        } else {
            holder.deleteButton.setVisibility(View.GONE);
        }
        // Read messages get a grey name and no unread dot, and unread ones get a black name and
        // the dot.
        if (liebiao.isRead()) {
            //显示为灰色
            holder.nameView.setTextColor(context.getResources().getColor(R.color.font_color_gray_dark));
            holder.nameView.setTextColor(context.getResources().getColor(R.color.font_color_gray));
            holder.nameView.setTextColor(context.getResources().getColor(R.color.font_color_gray));
            holder.dotView.setVisibility(View.INVISIBLE);
        } else {
            //显示为黑色
            holder.nameView.setTextColor(context.getResources().getColor(R.color.font_color_black));
            holder.nameView.setTextColor(context.getResources().getColor(R.color.font_color_black));
            holder.nameView.setTextColor(context.getResources().getColor(R.color.font_color_black));
            holder.dotView.setVisibility(View.VISIBLE);
        }
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position handed to the listener is the one captured at bind time, not one
                // looked up at tap time.
                if (editMode) {
                    Log.d(TAG, "isEdit is true,delete item");
                    // Taps that CommonUtil.isFastClick flags are dropped, as they are when no
                    // listener is set.
                    if (listener != null && !CommonUtil.isFastClick()) {
                        listener.onItemDelete(position, liebiao);
                    }
                } else {
                    Log.d(TAG, "isEdit is false,show messageDetail");
                    //显示消息详情
                    Intent intent = new Intent(context, MessageDetailActivity.class);
                    // The detail screen receives the current user id plus the message's type, id
                    // and sender nickname as extras.
                    intent.putExtra("uid", ScreenMovingCache.getInstance().getCurrUserId());
                    intent.putExtra("type", liebiao.getType());
                    intent.putExtra("msgId", liebiao.getMsgId());
                    intent.putExtra("nickname", liebiao.getFrom().nickname);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");

                    // sendTime is worked out but not put in the intent; a blank or decimal msgTime
                    // is caught here, as in the guarded parse below.
                    try {
                        String sendTime = sdf.format(new Date(Long.parseLong(liebiao.getMsgTime())));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    // 消息已读
                    messages.get(position).setRead(true);
                    notifyItemChanged(position);

                    context.startActivity(intent);
                }
            }
        });

        holder.nameView.setText(liebiao.getFrom().nickname);

        // For types "24" and "25" the whole tip is shown, with every occurrence of one fixed
        // phrase replaced by another. Other types drop as many leading characters as the sender's
        // name has.
        if (liebiao.getType().equals("24") || liebiao.getType().equals("25")) {
            String x = liebiao.getMsgTip();
            if (x.contains("视加")) {
                String y = x.replaceAll("视加", "和家庭");
                holder.recorderView.setText(y);
            } else {
                holder.recorderView.setText(liebiao.getMsgTip());
            }
        } else {
            // With nickname "Amy" (3 chars), the tip "Amy sent you a clip" becomes "sent you a
            // clip" after trimming. The cut is made by length only, and the tip's prefix is never
            // compared with the name.
            int length = liebiao.getFrom().nickname.length();
            // If the tip is no longer than the sender name, recorderView is cleared.
            if (liebiao.getMsgTip().length() > length) {
                String x = liebiao.getMsgTip().substring(length);
                holder.recorderView.setText(x.trim());
            } else {
                holder.recorderView.setText("");
            }

        }
        // Looks the sender up among the current user's friends. A friend with an empty image URL
        // gets the generic head icon, a friend with a URL has it loaded by ImageLoader, and a
        // sender not found gets a different default icon.
        List<Friend> friends = DataSupport.where("user_uid = ? and friend_uid = ?",
                String.valueOf(ScreenMovingCache.getInstance().getCurrUserId()), liebiao.getFrom().uid).find(Friend.class);

        if (friends != null && friends.size() > 0) {
            String imgUrl = friends.get(0).getImg();
            Log.d(TAG, "imgUrl:" + imgUrl + "------fromuid:" + liebiao.getFrom().uid);
            if (TextUtils.isEmpty(imgUrl)) {
                holder.avatarView.setImageResource(R.drawable.icon_head);
            } else {
                ImageLoader.getInstance().displayImage(imgUrl, holder.avatarView);
            }
        } else {
            holder.avatarView.setImageResource(R.mipmap.icon_head_mtvip);
        }

        String dateString = new String();
        // msgTime is read as milliseconds since the epoch, and everything from the first '.' on is
        // cut, so "1500000000000.75" parses as 1500000000000. When the time is empty or not
        // numeric, timeView is left as is and keeps whatever text the recycled row had.
        if (!TextUtils.isEmpty(liebiao.getMsgTime())) {
            try {
                String timeString = liebiao.getMsgTime();
                if (timeString.contains(".")) {
                    timeString = timeString.substring(0, timeString.indexOf("."));
                }
                Long msTime = Long.valueOf(timeString);
                Date date = new Date(msTime);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
                dateString = sdf.format(date);
                holder.timeView.setText(dateString);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.activity_messagecenter_item, null);
        return new MessageViewHolder(view);
    }

    /**
     * Called only in edit mode, with the bind-time position and the item bound at that position.
     */
    public interface MessageDeleteListener {
        public void onItemDelete(int position, MessageLiebiao messageLiebiao); // 编辑模式下点击条目时触发
    }

    /**
     * Caches the row's views. deleteButton is held as a plain View because only its visibility
     * changes.
     */
    static final class MessageViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout contentLayout;
        RoundImageView avatarView;
        ImageView dotView;
        View deleteButton;
        TextView timeView, nameView, recorderView;

        public MessageViewHolder(View view) {
            super(view);
            contentLayout = (RelativeLayout) view.findViewById(R.id.messagecenter_layout_item_content);
            avatarView = (RoundImageView) view.findViewById(R.id.messageImageHead);
            dotView = (ImageView) view.findViewById(R.id.messageImageDot);
            deleteButton = view.findViewById(R.id.btn_right_delete);
            nameView = (TextView) view.findViewById(R.id.textName);
            recorderView = (TextView) view.findViewById(R.id.textRecoder);
            timeView = (TextView) view.findViewById(R.id.textTime);
        }
    }
}
