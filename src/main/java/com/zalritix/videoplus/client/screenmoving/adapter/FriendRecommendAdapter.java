/*
 * Shows recommended contacts as rows grouped into sort-key sections. Each row has a name, a phone
 * number, an avatar and an action button whose label, background and text color depend on the
 * contact's type. A section header is shown only on the first row of its section, as reported by
 * the public sectionIndexer, or on the stickyPosition row. Button taps go to the ClickCallback
 * with the row position stored in the button's tag. getView calls sectionIndexer on every bind, so
 * it must be assigned before the list first draws.
 */
package com.zalritix.videoplus.client.screenmoving.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.entity.ContactLiebiao;
import com.zalritix.videoplus.client.screenmoving.utils.CommonUtil;

import java.util.List;

public final class FriendRecommendAdapter extends ArrayAdapter<ContactLiebiao> {

    protected ImageLoader imageLoader = null;
    public interface ClickCallback {
        /**
         * Receives the tapped button itself. Its tag holds the row position as an Integer, which
         * the receiver uses to find the contact.
         */
        public void Click(View v);
    }

    private ClickCallback clickListener = null;

    /**
     * A row index that always shows its section header, in addition to the first row of each
     * section.
     */
    int stickyPosition;

    @SuppressWarnings("unused")
    final class ViewHolder {
        public LinearLayout titleLayout;
        public TextView titleText;
        public ImageView avatar;
        public TextView nameText;
        public TextView phoneText;
        public TextView phoneNumberText;
        public Button inviteButton;
    }

    /**
     * Maps rows to sections and back. getView uses both directions to decide whether a row shows
     * its header.
     */
    public SectionIndexer sectionIndexer;

    private final Context context;
    DisplayImageOptions imageOptions = null;

    public FriendRecommendAdapter(Context context, List<ContactLiebiao> items, ClickCallback listener, int stickyPosition) {
        // ArrayAdapter holds the items, so getCount and getItem come from the superclass and
        // reflect this list.
        super(context, R.layout.activity_addfriend_recomend_item, items);
        new DisplayImageOptions.Builder().
                showStubImage(R.drawable.icon_head).
                showImageForEmptyUri(R.drawable.icon_head).
                showImageOnFail(R.drawable.icon_head).
                cacheInMemory(true).
                cacheOnDisc(true).
                build();
        this.context = context;
        this.clickListener = listener;
        this.stickyPosition = stickyPosition;
        imageLoader = ImageLoader.getInstance();
        Log.i("FriendRecomendAdapter", "con");
    }

    private int layoutRes = R.layout.activity_addfriend_recomend_item;

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder = null;
        ContactLiebiao FriendItem = getItem(position);
        Log.i("FriendRecomendAdapter", FriendItem.getName());

        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(getContext()).inflate(layoutRes, null);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.avatar = (ImageView) view.findViewById(R.id.activity_addfriend_recomend_item_tou);
        viewHolder.inviteButton = (Button) view.findViewById(R.id.addfriend_recomend_invite_btn);
        // Type 1 shows the add label with white text, type 2 the invite label with dark grey text
        // (68), and type 3 the already-added label with light grey text (204), each with its own
        // background selector.
        if (FriendItem.getType() == 1) {
            viewHolder.inviteButton.setText(context.getResources().getString(R.string.add_friend_button));
            viewHolder.inviteButton.setBackgroundResource(R.drawable.selector_btn_bg_tianjia);
            viewHolder.inviteButton.setTextColor(Color.rgb(255, 255, 255));
        } else if (FriendItem.getType() == 2) {
            viewHolder.inviteButton.setText(context.getResources().getString(R.string.add_friend_invite));
            viewHolder.inviteButton.setBackgroundResource(R.drawable.selector_btn_bg_yaoqing);
            viewHolder.inviteButton.setTextColor(Color.rgb(68, 68, 68));
        } else if (FriendItem.getType() == 3) {
            viewHolder.inviteButton.setText(context.getResources().getString(R.string.add_friend_hasadd));
            viewHolder.inviteButton.setBackgroundResource(R.drawable.selector_btn_bg_yitianjia);
            viewHolder.inviteButton.setTextColor(Color.rgb(204, 204, 204));
        }
        // The position is boxed into the tag so the single shared ClickCallback can tell which
        // row's button was tapped.
        viewHolder.inviteButton.setTag(Integer.valueOf(position));
        viewHolder.inviteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickListener.Click(v);
            }
        });

        viewHolder.phoneNumberText = (TextView) view.findViewById(R.id.addfriend_recomend_phonumber);
        viewHolder.phoneNumberText.setText(FriendItem.getPhoneNo());
        viewHolder.phoneText = (TextView) view.findViewById(R.id.addfriend_recomend_item_phone);
        viewHolder.nameText = (TextView) view.findViewById(R.id.addfriend_recomend_item_name);
        viewHolder.nameText.setText(FriendItem.getName());
        viewHolder.titleLayout = (LinearLayout) view.findViewById(R.id.addfriend_item_title_ll);
        viewHolder.titleText = (TextView) view.findViewById(R.id.addfriend_item_title);

        // A sort key of exactly "a" is titled "#", and any other key is shown as it is. For
        // example, "a" gives "#" and "B" gives "B".
        if(Boolean.valueOf("a".equals(FriendItem.getSortkey()))){
            viewHolder.titleText.setText("#");
        }else
            viewHolder.titleText.setText(FriendItem.getSortkey());
        // The header shows when this row is the first row of its section. For example, with
        // sections starting at rows 0 and 5, row 5 shows a header. Row 6 hides it unless
        // stickyPosition is 6.
        int section = sectionIndexer.getSectionForPosition(position);
        // 如果是当前分组的第一条 就显示并设置分组的名字
        Log.i("fadapter", "key"+FriendItem.getSortkey()+"postion:"+position+"index:"+sectionIndexer.getPositionForSection(section));
        if (position == sectionIndexer.getPositionForSection(section) || position == stickyPosition) {
            viewHolder.titleText = (TextView) view.findViewById(R.id.addfriend_item_title);
            viewHolder.titleLayout.setVisibility(View.VISIBLE);
        } else {
            Log.i("fadapter", "position:"+position);
            // GONE removes the header's space, so rows inside a section stay compact. It also
            // clears a header left visible on a recycled view.
            viewHolder.titleLayout.setVisibility(View.GONE);
        }

        if (!CommonUtil.isBlank(FriendItem.getFaceImg())) {
            imageLoader.displayImage(FriendItem.getFaceImg(), viewHolder.avatar, imageOptions);
        } else {
            imageLoader.displayImage("drawable://" + R.drawable.icon_head, viewHolder.avatar, imageOptions);
        }
        return view;
    }
}
