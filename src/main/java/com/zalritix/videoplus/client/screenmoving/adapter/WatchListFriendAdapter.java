/*
 * Binds a list of ProgramFriend records to RecyclerView rows that show a poster, a title, a time
 * slot, channel info, a live marker with progress, a friend avatar and a reason. The constructor
 * reads the current user's Friend rows from the local LitePal store once, and every later bind
 * uses that snapshot to turn a row's friend ids into an avatar. Friends stored after construction
 * are not seen until a new adapter is built. Tapping a row that is not an ad or app builds a
 * ToPlayData from the content type and the server time, then opens TeleplayDetailsActivity.
 */
package com.zalritix.videoplus.client.screenmoving.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.api.ApiUrls;
import com.zalritix.videoplus.client.screenmoving.cache.ScreenMovingCache;
import com.zalritix.videoplus.client.screenmoving.entity.Friend;
import com.zalritix.videoplus.client.screenmoving.entity.ProgramFriend;
import com.zalritix.videoplus.client.screenmoving.entity.ToPlayData;
import com.zalritix.videoplus.client.screenmoving.exviews.RoundImageView;
import com.zalritix.videoplus.client.screenmoving.utils.CommonUtil;
import com.zalritix.videoplus.client.screenmoving.utils.ServerTimeUtils;
import com.zalritix.videoplus.client.screenmoving.window.TeleplayDetailsActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.litepal.crud.DataSupport;

public class WatchListFriendAdapter extends RecyclerView.Adapter {

    private final String tag = WatchListFriendAdapter.class.getSimpleName();
    /**
     * Applies only to the poster: the same default drawable is used for an empty URI, a failure
     * and while loading, with a 50 ms fade-in. The channel logo and avatar loads use the loader's
     * default options.
     */
    private DisplayImageOptions displayOptions;
    /**
     * The caller's list is kept by reference and read directly by getItemCount, so it must not be
     * null, and the caller's changes show here once the adapter is notified.
     */
    public List<ProgramFriend> programFriends;
    private LayoutInflater mInflater;
    Context context;
    /**
     * Starts empty and is replaced only when a user is logged in, so without a user every row
     * falls through to the nearby icon.
     */
    private List<Friend> friends = new ArrayList<>();

    public WatchListFriendAdapter(Context context, List<ProgramFriend> list) {
        this.context = context;
        displayOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.img_herizonal_poster_default) // resource or  drawable
                        .showImageOnFail(R.drawable.img_herizonal_poster_default) // resource or drawable
                        .showImageOnLoading(R.drawable.img_herizonal_poster_default).displayer(new FadeInBitmapDisplayer(50))
                        .build();
        this.programFriends = list;
        mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Queries Friend rows whose user_uid column equals the current user's id.
        if (ScreenMovingCache.getInstance().getCurrUser() != null) {
            //查询登录用户下的好友
            this.friends = DataSupport.where("user_uid = ?", ScreenMovingCache.getInstance().getCurrUserId()).find(Friend.class);
        }
        // Item ids are not stable, so RecyclerView cannot match rows across data changes by id.
        setHasStableIds(false);
    }

    @Override public int getItemCount() {
        return this.programFriends.size();
    }

    @Override
    @SuppressLint("NewApi") public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        final FriendViewHolder viewHolder = (FriendViewHolder) holder;
        final ProgramFriend friend = programFriends.get(i);
        String posterAddr;
        posterAddr = friend.getPosterAddr();
        // Falls back to the vertical poster when the horizontal one is blank. If both are blank,
        // displayOptions shows the default drawable.
        if (CommonUtil.isBlank(posterAddr))
            posterAddr = friend.getVerticalPosterAddr();
        //加载图片
        ImageLoader.getInstance().displayImage(posterAddr, viewHolder.posterView, displayOptions);
        //加载节目名称
        viewHolder.programNameView.setText(friend.getProgramSeriesName());

        //设置直播标识与进度条
        if (friend.getContentType().equalsIgnoreCase("watchtv")) {
            // Only watchtv items can be live, and only while server time lies strictly between
            // start and end. A null content type throws at the check above.
            if ((friend.getStartTime() < ServerTimeUtils.getServerTime()) && (ServerTimeUtils.getServerTime() < friend.getEndTime())) {
                viewHolder.livingLayout.setVisibility(View.VISIBLE);//直播
                // The live label text depends only on whether ApiUrls.defaultStatus equals "0".
                if(ApiUrls.defaultStatus.equals("0")){
                    ((TextView)viewHolder.livingLayout.findViewById(R.id.layout_kandan_friend_item_textview_living)).setText(R.string.living); //正在直播
                }else{
                    ((TextView)viewHolder.livingLayout.findViewById(R.id.layout_kandan_friend_item_textview_living)).setText(R.string.living2); //正在直播
                }
                // The elapsed share of the slot, computed in long before the cast. For example,
                // start 1000, end 5000 and now 2000 give 100*1000/4000 = 25.
                int progress = (int) (100 * Math.abs(ServerTimeUtils.getServerTime() - friend.getStartTime()) / Math.abs(friend.getEndTime() - friend.getStartTime()));
                viewHolder.progressBar.setProgress (progress);
                viewHolder.progressBar.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the space, so live and non-live rows keep the
                // same layout.
                viewHolder.livingLayout.setVisibility(View.INVISIBLE);//不直播
                viewHolder.progressBar.setVisibility(View.INVISIBLE);
            }
        } else {
            viewHolder.livingLayout.setVisibility(View.INVISIBLE);//不直播
            viewHolder.progressBar.setVisibility(View.INVISIBLE);
        }
        //设置节目时段
        if ((friend.getStartTime() <= 0) && (friend.getEndTime() <= 0)) {
            viewHolder.programTimeView.setVisibility(View.INVISIBLE);
        } else {
            StringBuffer sb = new StringBuffer();
            // Times are epoch milliseconds, formatted in the device's default time zone, with a
            // new formatter on each bind.
            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
            sb.append(format.format(new Date(friend.getStartTime()))).append("-").append(format.format(new Date(friend.getEndTime())));
            viewHolder.programTimeView.setText(sb.toString());
            viewHolder.programTimeView.setVisibility(View.VISIBLE);
        }
        //设置频道名称
        viewHolder.channelNameView.setText(friend.getChannelName());

        //设置台标
        ImageLoader.getInstance().displayImage(friend.getChannelLogo(), viewHolder.channelLogoView);

        //设置频道信息是否显示
        if (CommonUtil.isBlank(friend.getChannelName()) && CommonUtil.isBlank(friend.getChannelLogo()))
            viewHolder.channelInfoLayout.setVisibility(View.GONE);
        else
            viewHolder.channelInfoLayout.setVisibility(View.VISIBLE);
        // Set again on every bind so that the listener captures this row's item and not one left
        // on a recycled holder.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                //判断是否为广告或应用，如果是，不让点击
                if (!friend.getContentType().equalsIgnoreCase("ad") && !friend.getContentType().equalsIgnoreCase("app")) {
                    Intent intent = new Intent();
                    intent.setClass(context, TeleplayDetailsActivity.class);
                    Bundle bundle = new Bundle();

                    ToPlayData toPlayData = new ToPlayData();
                    // Every launch from this list uses the entry type "kandan".
                    toPlayData.enterType = "kandan";
                    // Unlike the earlier checks, this one is case-sensitive, so only an exact
                    // "vod" takes the on-demand path.
                    if (friend.getContentType() != null && friend.getContentType().equals("vod")) {
                        toPlayData.videoType = "vod";
                        toPlayData.programSetId = friend.getProgramSeriesId();
                    } else {
                        //查询状态
                        if ((friend.getStartTime() + friend.getLiveDelayTime() < ServerTimeUtils.getServerTime()) && (ServerTimeUtils.getServerTime() < friend.getEndTime() + friend.getLiveDelayTime())) {//频道
                            // A live item without a channel uuid is played by series id as
                            // kandian_dianbo. Otherwise it goes to the channel by uuid as
                            // channel_zuixin.
                            if(CommonUtil.isBlank(friend.getChannelUuid())){
                                toPlayData.programSetId = friend.getProgramSeriesId();
                                toPlayData.videoType = "kandian_dianbo";
                            }else{
                                toPlayData.uuid = friend.getChannelUuid();
                                toPlayData.videoType = "channel_zuixin";
                            }
                            toPlayData.lastProgramName = friend.getProgramSeriesName();
                            // Start and end are converted from milliseconds to seconds for
                            // ToPlayData.
                            toPlayData.startTime = friend.getStartTime() / 1000;
                            toPlayData.endTime = friend.getEndTime() / 1000;
                        } else if (!CommonUtil.isBlank(friend.getContentType()) && !CommonUtil.isBlank(friend.getProgramSeriesId())) {
                            // Outside the live window, an item with a series id is played on
                            // demand with an empty lastProgramId.
                            toPlayData.videoType = "kandian_dianbo";
                            toPlayData.lastProgramId = "";
                            toPlayData.programSetId = friend.getProgramSeriesId();
                        } else {
                            // The remaining case opens the channel the same way as the live
                            // channel branch, carrying the slot times in seconds.
                            toPlayData.uuid = friend.getChannelUuid();
                            toPlayData.videoType = "channel_zuixin";
                            toPlayData.lastProgramName = friend.getProgramSeriesName();
                            toPlayData.startTime = friend.getStartTime() / 1000;
                            toPlayData.endTime = friend.getEndTime() / 1000;
                        }
                    }
                    // The receiving activity must read the extra under the same "ToPlayData" key.
                    bundle.putSerializable("ToPlayData", toPlayData);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            }
        });
        // Holds a comma-separated id string. A single id shows that friend's image, several ids
        // show the shared friends icon, and a blank value or no local friends shows the nearby
        // icon.
        String fid = friend.getFriendIds();
        String fimg = "";


        if (!CommonUtil.isBlank(fid) && friends != null && !friends.isEmpty()) {
            if (!fid.contains(",")) {
                for(Friend fd : friends){
                    // Ids are compared as strings, ignoring case, against friend_uid, and the
                    // first match wins.
                    if(fid.equalsIgnoreCase(String.valueOf(fd.getFriend_uid()))){
                        fimg = fd.getImg();
                        break;
                    }
                }
                // If the id is not found among local friends, or the friend has no image, the face
                // view is cleared, so a recycled holder does not keep the previous row's avatar.
                if (!CommonUtil.isBlank(fimg)) {
                    ImageLoader.getInstance().displayImage(fimg, viewHolder.faceImageView);
                } else {
                    // Cancelling keeps a load still pending from an earlier bind from landing on
                    // this row after the drawable is cleared.
                    ImageLoader.getInstance().cancelDisplayTask(viewHolder.faceImageView);
                    viewHolder.faceImageView.setImageDrawable(null);
                }
            } else {
                viewHolder.faceImageView.setImageResource(R.drawable.icon_friends);
            }
        } else {
            viewHolder.faceImageView.setImageResource(R.drawable.icon_nearby);
        }
        //设置原因
        viewHolder.reasonView.setText(friend.getReason());
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // With a null parent, the layout_ attributes on the XML root are not applied to the row.
        View view = mInflater.inflate(R.layout.layout_kandan_friend_item, null);
        return new FriendViewHolder(view);
    }

    /**
     * Looks up each child view once per inflated row so binds do not search the tree again.
     */
    static final class FriendViewHolder extends RecyclerView.ViewHolder {
        ImageView posterView;
        ImageView channelLogoView;
        RoundImageView faceImageView;
        TextView programNameView;
        TextView programTimeView;
        TextView channelNameView;
        LinearLayout headersLayout;//头像与原因布局
        LinearLayout livingLayout;//直播标识
        LinearLayout channelInfoLayout;//频道信息
        ProgressBar progressBar;//进度条
        TextView reasonView;//原因

        public FriendViewHolder(View v) {
            super(v);
            posterView = (ImageView) v.findViewById(R.id.layout_kandan_friend_item_imageview_poster);
            channelLogoView = (ImageView) v.findViewById(R.id.layout_kandan_friend_item_imageview_channellogo);
            faceImageView = (RoundImageView) v.findViewById(R.id.layout_kandan_friend_item_imageview_faceimg);
            programNameView = (TextView) v.findViewById(R.id.layout_kandan_friend_item_textview_programname);
            programTimeView = (TextView) v.findViewById(R.id.layout_kandan_friend_item_textview_programtime);
            channelNameView = (TextView) v.findViewById(R.id.layout_kandan_friend_item_textview_channelname);
            headersLayout = (LinearLayout) v.findViewById(R.id.layout_kandan_friend_item_linearlayout_headers);
            this.livingLayout = (LinearLayout) v.findViewById(R.id.layout_kandan_friend_item_linearlayout_living);//直播标识
            this.channelInfoLayout = (LinearLayout) v.findViewById(R.id.layout_kandan_friend_item_linearlayout_channelinfo);//频道信息
            this.progressBar = (ProgressBar) v.findViewById(R.id.layout_kandan_friend_item_progressbar);//进度条
            this.reasonView = (TextView) v.findViewById(R.id.layout_kandan_friend_item_textview_programreason);
        }
    }
}
