/*
 * Lays out ProgramMyslef entries as a two-column timeline. setAdapter resets the shared
 * leftHeight/rightHeight counters and starts a TimelineFillThread. That thread compares the
 * running counters and posts one message per position to updateHandler. The handler runs on the
 * looper of the thread that created this layout. It first clears both columns and, for a non-empty
 * adapter, adds a greeting to the right column. It then calls ProgramAdapter.getView with the
 * chosen column as parent and appends the result. getView picks the left or right item layout from
 * that parent's id, fills time, poster and type-specific info, and wires tap (open
 * TeleplayDetailsActivity with a ToPlayData), long press (toggle the delete icon) and delete
 * (notify OnItemDeleteListener).
 */
package com.zalritix.videoplus.client.screenmoving.exviews;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.api.ApiUrls;
import com.zalritix.videoplus.client.screenmoving.cache.ScreenMovingCache;
import com.zalritix.videoplus.client.screenmoving.entity.ProgramMyslef;
import com.zalritix.videoplus.client.screenmoving.entity.ToPlayData;
import com.zalritix.videoplus.client.screenmoving.storage.Prefs;
import com.zalritix.videoplus.client.screenmoving.utils.CommonUtil;
import com.zalritix.videoplus.client.screenmoving.utils.ServerTimeUtils;
import com.zalritix.videoplus.client.screenmoving.window.TeleplayDetailsActivity;

import java.util.List;

/**
 * A RelativeLayout whose two LinearLayout columns are rebuilt from scratch on each setAdapter
 * call, because the first handler message removes every child of both columns before any item is
 * added.
 */
public class KandanTimeLineLayout extends RelativeLayout{
    private final String TAG = KandanTimeLineLayout.class.getSimpleName();

    // 控件组件
    private LinearLayout leftLayout;
    /**
     * Both column fields are set only by the two-argument constructor; while they are null the
     * fill thread returns before posting anything.
     */
    private LinearLayout rightLayout;

    // 线程执行组件
    private TimelineFillThread fillThread;

    // 界面组件
    private Context context;
    /**
     * Current adapter; replaced only by a non-null argument to setAdapter and read by both the
     * fill thread and the UI handler.
     */
    private ProgramAdapter adapter;

    // 计数器
    private int leftHeight;
    /**
     * Running totals the fill thread uses to pick the column for each next item; they are written
     * from that background thread and zeroed by resetCounters before every new fill.
     */
    private int rightHeight;

    /**
     * setAdapter calls this before starting a new fill, so totals left over from an earlier fill
     * do not skew which column gets the first items.
     */
    public final void resetCounters() {
        leftHeight = 0;
        rightHeight = 0;
    }

    /**
     * Does not inflate layout_timeline, so leftLayout and rightLayout stay null and any later fill
     * thread exits at its first check.
     */
    public KandanTimeLineLayout(Context context) {
        super(context, null);
        this.context = context;
    }

    /**
     * Inflates layout_timeline directly into this view and looks up both columns by id; getView
     * chooses the item layout from exactly these parent ids.
     */
    public KandanTimeLineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // inflate the layout
        LayoutInflater.from(context).inflate(R.layout.layout_timeline, this, true);

        // find the child views
        leftLayout = (LinearLayout) findViewById(R.id.layout_timeline_linearlayout_left);
        rightLayout = (LinearLayout) findViewById(R.id.layout_timeline_linearlayout_right);
    }

    public ProgramAdapter getAdapter() {
        return adapter;
    }

    /**
     * A null adapter is ignored and the current content stays. Any earlier fill thread is
     * interrupted before counters are reset and a new one starts. An interrupted fill thread stops
     * at its next 10 ms sleep.
     */
    public void setAdapter(ProgramAdapter adapter) {
        Log.d(TAG, "setAdapter()------start");
        if (adapter != null) {
            this.adapter = adapter;
            Log.d(TAG, "notifyDataSetChanged()------start");

            if (fillThread != null) {
                fillThread.interrupt();
                fillThread = null;
            }

            resetCounters();
            // A new Thread object is needed for every fill because a Java Thread can be started
            // only once.
            fillThread = new TimelineFillThread();
            fillThread.start();
            Log.d(TAG, "notifyDataSetChanged()------end");

        }

        Log.d(TAG, "setAdapter()------end");
    }

    /**
     * 时间线条目适配器
     */
    public static class ProgramAdapter extends BaseAdapter {
        private final String TAG = ProgramAdapter.class.getSimpleName();

        // 数据
        private List<ProgramMyslef> programs;

        // 显示设置
        private Context context;
        /**
         * Obtained from the context's LAYOUT_INFLATER_SERVICE; stays null when the no-argument
         * constructor is used.
         */
        private LayoutInflater inflater;
        /**
         * Receives the item whose delete icon was tapped; the adapter itself never removes
         * anything from programs.
         */
        private OnItemDeleteListener deleteListener;

        /**
         * Poster options: the horizontal default drawable is shown while loading, for an empty URI
         * and on failure; images are cached in memory and on disk, downsampled by powers of two
         * and faded in over 50 ms.
         */
        private DisplayImageOptions posterOptions;
        /**
         * Same delay, caching, scaling and fade settings as posterOptions, but with no placeholder
         * images.
         */
        private DisplayImageOptions plainPosterOptions;

        /**
         * Leaves every field null: getCount then returns 0, so a fill with this adapter adds
         * neither items nor the greeting.
         */
        public ProgramAdapter() {

        }

        /**
         * Keeps the caller's list itself rather than a copy, so changes made to it later show up
         * the next time the timeline is filled.
         */
        public ProgramAdapter(Context context, OnItemDeleteListener deleteListener, List<ProgramMyslef> programs) {
            this.context = context;
            this.deleteListener = deleteListener;
            this.programs = programs;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Each new Handler() here binds to the looper of the thread running this constructor,
            // so it must be built on a looper thread such as the main thread; the image loader
            // posts display work through it.
            posterOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.img_herizonal_poster_default)
                    .showImageForEmptyUri(R.drawable.img_herizonal_poster_default)
                    .showImageOnFail(R.drawable.img_herizonal_poster_default).resetViewBeforeLoading(false)
                    .delayBeforeLoading(10).cacheInMemory(true).cacheOnDisk(true).considerExifParams(false)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.ARGB_8888)
                    .displayer(new FadeInBitmapDisplayer(50)).handler(new Handler()).build();
            plainPosterOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(false)
                    .delayBeforeLoading(10).cacheInMemory(true).cacheOnDisk(true).considerExifParams(false)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.ARGB_8888)
                    .displayer(new FadeInBitmapDisplayer(50)).handler(new Handler()).build();
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return programs != null ? programs.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Positions at or past the end of the list yield null, which getView turns into a
            // blank View instead of an item.
            return programs != null && programs.size() > position ? programs.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Stays null when the parent is neither column; nothing below runs then and null is
            // returned.
            View curView = null;
            final ProgramMyslef programItem = (ProgramMyslef) getItem(position);
            if (programItem == null) {
                curView = new View(context);
            } else {
                // The parent's id selects the left or right item layout; the handler passes the
                // target column itself as parent for this reason.
                switch (parent.getId()) {
                case R.id.layout_timeline_linearlayout_left:
                    // Inflated without a root, so the layout_ attributes on the item's root
                    // element are not applied until addView attaches it with default params.
                    curView = inflater.inflate(R.layout.layout_kandan_myself_item_left, null);
                    break;
                case R.id.layout_timeline_linearlayout_right:
                    curView = inflater.inflate(R.layout.layout_kandan_myself_item_right, null);
                    break;
                }

                if (curView != null) {
                    // 时间
                    TextView timeTV = (TextView) curView.findViewById(R.id.layout_kandan_myself_item_textview_time);
                    // 圆形标记
                    ImageView markerIV = (ImageView) curView.findViewById(R.id.layout_kandan_myself_item_imageview_marker);
                    // 删除标记
                    final ImageView deleteIV = (ImageView) curView.findViewById(R.id.layout_kandan_myself_item_imageview_delete);

                    // 海报
                    final ImageView posterIV = (ImageView) curView.findViewById(R.id.layout_kandan_myself_item_imageview_poster);
                    // 正在播放
                    TextView livingTV = (TextView) curView.findViewById(R.id.layout_kandan_myself_item_textview_living);
                    // 海报类信息
                    LinearLayout posterInfoLayout = (LinearLayout) curView.findViewById(R.id.layout_kandan_myself_item_linearlayout_poseterinfo);
                    // 标题
                    TextView posterInfoTitleTV = (TextView) curView.findViewById(R.id.layout_kandan_myself_item_textview_poseterinfo_title);
                    // 推荐原因
                    TextView posterInfoRecReasonTV = (TextView) curView.findViewById(R.id.layout_kandan_myself_item_textview_poseterinfo_reason);

                    // 节目类信息
                    LinearLayout programInfoLayout = (LinearLayout) curView.findViewById(R.id.layout_kandan_myself_item_linearlayout_programinfo);
                    // 频道
                    LinearLayout programInfoChannelLayout = (LinearLayout) curView.findViewById(R.id.layout_kandan_myself_item_linearlayout_channel);
                    // 频道LOGO
                    ImageView programInfoChannelIcon = (ImageView) curView.findViewById(R.id.layout_kandan_myself_item_imageview_channellogo);
                    // 频道名称
                    TextView programInfoChannelNameTV = (TextView) curView.findViewById(R.id.layout_kandan_myself_item_textview_channelname);
                    // 剧名
                    TextView programInfoJumingTV = (TextView) curView.findViewById(R.id.layout_kandan_myself_item_textview_programname);
                    // 剧简介
                    TextView programInfoJujianjieTV = (TextView) curView.findViewById(R.id.layout_kandan_myself_item_textview_programdesc);
                    // 推荐原因
                    TextView programInfoRecReasonTV = (TextView) curView.findViewById(R.id.layout_kandan_myself_item_textview_programreson);
                    // 新增剧集
                    TextView programInfoNewTV = (TextView) curView.findViewById(R.id.layout_kandan_myself_item_textview_programnew);
                    // 进度条
                    final ProgressBar programInfoPB = (ProgressBar) curView.findViewById(R.id.layout_kandan_myself_item_progressbar_progress);

                    // Builds the time label. Both times give "20:00——21:00", only a start gives
                    // "20:00——", only an end gives "21:00", and neither falls back to getHour().
                    StringBuffer dataTimeSPF = new StringBuffer();
                    // Times are epoch milliseconds; zero or a negative value means the time is
                    // absent.
                    if (programItem.getStartTime() > 0) {
                        // 开始时间
                        final java.sql.Date startTimeDate = new java.sql.Date(programItem.getStartTime());
                        // Formats with a 24-hour clock in the device's default time zone.
                        String startTime = new DateFormat().format("HH:mm", startTimeDate).toString();
                        dataTimeSPF.append(startTime).append("——");
                    }
                    if (programItem.getEndTime() > 0) {
                        // 结束时间
                        final java.sql.Date endTimeDate = new java.sql.Date(programItem.getEndTime());
                        String endTime = new DateFormat().format("HH:mm", endTimeDate).toString();
                        dataTimeSPF.append(endTime);
                    }

                    // The buffer is blank only when both times were ≤ 0, so getHour() is then
                    // shown as it is.
                    if (CommonUtil.isBlank(dataTimeSPF.toString())) {
                        Log.d(TAG, "kandanmyself------startTime & endTime is empty");
                        dataTimeSPF.append(programItem.getHour());

                    }
                    // 时间
                    timeTV.setText(dataTimeSPF.toString());

                    // 隐藏删除按钮
                    deleteIV.setVisibility(View.GONE);

                    // 海报
                    String posterUrl = "";
                    // getView needs a non-null content type, because this equals call, the tap
                    // handler and the switch below all dereference it. An exact "vod" selects the
                    // vertical poster; every other value uses the regular poster address.
                    if (programItem.getContentType().equals("vod")) {
                        posterUrl = programItem.getVerticalPosterAddr();
                    } else {
                        posterUrl = programItem.getPosterAddr();
                    }

                    // Loads asynchronously with posterOptions; only onLoadingComplete acts,
                    // resizing the poster view to the bitmap's aspect ratio.
                    ImageLoader.getInstance().displayImage(posterUrl, posterIV, posterOptions,
                            new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {

                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap bmp) {
                                    // A null bitmap is replaced by a bundled default: vertical for
                                    // "vod" in any letter case, horizontal otherwise, so the
                                    // sizing below has dimensions to work with.
                                    if (bmp == null) {
                                        if (programItem.getContentType() != null
                                                && programItem.getContentType().equalsIgnoreCase("vod")) {
                                            bmp = BitmapFactory.decodeResource(context.getResources(),
                                                    R.drawable.img_vertical_poster_default);
                                        } else {
                                            bmp = BitmapFactory.decodeResource(context.getResources(),
                                                    R.drawable.img_herizonal_poster_default);
                                        }
                                    }

                                    int height = bmp.getHeight();
                                    int width = bmp.getWidth();

                                    // The view's current width, which is 0 before its first layout
                                    // pass.
                                    int measuredWidth = posterIV.getWidth();

                                    // 控件尚未测量时按屏幕宽度的一半估算
                                    if (measuredWidth <= 0) {
                                        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                                        // Estimate for an unmeasured view: half of the screen
                                        // width minus six dimen_3 gaps. A 1080 px screen with a 10
                                        // px dimen_3 gives (1080 − 60) / 2 = 510 px.
                                        measuredWidth = (wm.getDefaultDisplay().getWidth() - context.getResources().getDimensionPixelSize(R.dimen.dimen_3) * 6)
                                                / 2;

                                    }
                                    // LayoutParams here resolves to RelativeLayout.LayoutParams
                                    // through the outer class, so the poster's parent in both item
                                    // layouts must be a RelativeLayout or this cast fails.
                                    LayoutParams params = (LayoutParams) posterIV
                                            .getLayoutParams();
                                    // Keeps the bitmap's aspect ratio at the chosen width: a
                                    // 300×400 bitmap at 510 px wide gives 510 * 400 / 300 = 680
                                    // px, with integer division dropping any fraction.
                                    params.height = measuredWidth * height / width;
                                    posterIV.setLayoutParams(params);
                                    posterIV.setImageBitmap(bmp);
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {

                                }
                            });

                    // 添加点击事件
                    curView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // While the delete icon shows, a tap only hides it, so hiding the icon
                            // never also opens details.
                            if (deleteIV.getVisibility() == View.VISIBLE) {
                                deleteIV.setVisibility(View.GONE);
                                return;
                            }
                            // Items typed "ad" or "app" in any case do nothing on tap; all others
                            // open TeleplayDetailsActivity with a ToPlayData stored under the key
                            // "ToPlayData".
                            if (!programItem.getContentType().equalsIgnoreCase("ad")
                                    && !programItem.getContentType().equalsIgnoreCase("app")) {
                                Intent intent = new Intent();
                                intent.setClass(context, TeleplayDetailsActivity.class);
                                Bundle bundle = new Bundle();
                                ToPlayData toPlayData = new ToPlayData();
                                toPlayData.enterType = "kandan";
                                // An exact "vod" opens on demand by series id; an upper-case "VOD"
                                // falls through to the time-based branch below.
                                if (programItem.getContentType() != null && programItem.getContentType().equals("vod")) {
                                    toPlayData.videoType = "vod";
                                    toPlayData.programSetId = programItem.getProgramSeriesId();
                                } else {
                                    // Counts as airing when server time lies strictly inside the
                                    // start–end window shifted by the live delay: 20:00–21:00 with
                                    // a delay of 60 000 ms gives 20:01–21:01.
                                    if (programItem.getStartTime()
                                            + programItem.getLiveDelayTime() < ServerTimeUtils.getServerTime()
                                            && ServerTimeUtils.getServerTime() < programItem.getEndTime()
                                                    + programItem.getLiveDelayTime()) {
                                        // 直播节目
                                        if (CommonUtil.isBlank((programItem.getChannelUuid()))) {
                                            // 点播节目
                                            toPlayData.programSetId = programItem
                                                    .getProgramSeriesId();
                                            // An airing item with a blank channel uuid still opens
                                            // on demand by series id; with a uuid it opens that
                                            // channel instead.
                                            toPlayData.videoType = "kandian_dianbo";
                                        } else {
                                            toPlayData.uuid = programItem.getChannelUuid();
                                            toPlayData.videoType = "channel_zuixin";
                                        }
                                        toPlayData.lastProgramName = programItem.getProgramSeriesName();
                                        // Start and end go out in whole seconds: 72 000 500 ms
                                        // becomes 72 000, with the remainder dropped by integer
                                        // division.
                                        toPlayData.startTime = programItem.getStartTime() / 1000;
                                        toPlayData.endTime = programItem.getEndTime() / 1000;
                                    } else {
                                        // Outside the airing window, a blank content type or a
                                        // blank series id sends the item to its channel by uuid;
                                        // otherwise it opens on demand with an empty
                                        // lastProgramId.
                                        if (CommonUtil.isBlank(programItem.getContentType())
                                                || CommonUtil.isBlank(programItem.getProgramSeriesId())) {
                                            toPlayData.uuid = programItem.getChannelUuid();
                                            // 直播节目
                                            toPlayData.videoType = "channel_zuixin";
                                            toPlayData.lastProgramName = programItem.getProgramSeriesName();
                                            toPlayData.startTime = programItem.getStartTime() / 1000;
                                            toPlayData.endTime = programItem.getEndTime() / 1000;
                                        } else {
                                            // 点播节目
                                            toPlayData.videoType = "kandian_dianbo";
                                            toPlayData.lastProgramId = "";
                                            toPlayData.programSetId = programItem.getProgramSeriesId();
                                        }
                                    }
                                }
                                bundle.putSerializable("ToPlayData", toPlayData);
                                intent.putExtras(bundle);
                                context.startActivity(intent);
                            }
                        }
                    });

                    // 添加长按事件
                    curView.setOnLongClickListener(new OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // Long press toggles the delete icon; returning true consumes the
                            // event so no tap follows the press.
                            if (deleteIV.getVisibility() == View.VISIBLE) {
                                deleteIV.setVisibility(View.GONE);
                            } else {
                                deleteIV.setVisibility(View.VISIBLE);
                            }
                            return true;
                        }
                    });

                    deleteIV.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only notifies the listener; removing the item and refilling the
                            // timeline are left to the listener.
                            deleteListener.onItemDelete(programItem);
                        }
                    });

                    // 按内容类型设置显示
                    switch (programItem.getContentType()) {
                    // "watchtv" shows the channel/program block and "vod" the poster block; any
                    // other type leaves both blocks as the item layout defines them.
                    case "watchtv":// 正在看的直播
                        posterInfoLayout.setVisibility(View.GONE);
                        programInfoLayout.setVisibility(View.VISIBLE);
                        // logo显示
                        if (!CommonUtil.isBlank(programItem.getChannelLogo())) {
                            // The channel logo uses the loader's default display options, not
                            // posterOptions.
                            ImageLoader.getInstance().displayImage(programItem.getChannelLogo(),
                                    programInfoChannelIcon);
                        }

                        programInfoChannelNameTV.setText(programItem.getChannelName());
                        // The channel row is hidden only when both the logo and the name are
                        // blank.
                        if (CommonUtil.isBlank(programItem.getChannelLogo())
                                && CommonUtil.isBlank(programItem.getChannelName())) {
                            programInfoChannelLayout.setVisibility(View.GONE);
                        } else {
                            programInfoChannelLayout.setVisibility(View.VISIBLE);
                        }

                        // Each text row is shown only for a non-blank value and is otherwise GONE,
                        // so it takes no space.
                        if (!CommonUtil.isBlank(programItem.getProgramSeriesName())) {
                            programInfoJumingTV.setText(programItem.getProgramSeriesName());
                            programInfoJumingTV.setVisibility(View.VISIBLE);
                        } else {
                            programInfoJumingTV.setVisibility(View.GONE);
                        }
                        if (!CommonUtil.isBlank(programItem.getProgramSeriesDesc())) {
                            programInfoJujianjieTV.setText(programItem.getProgramSeriesDesc());
                            programInfoJujianjieTV.setVisibility(View.VISIBLE);
                        } else {
                            programInfoJujianjieTV.setVisibility(View.GONE);
                        }

                        if (!CommonUtil.isBlank(programItem.getReason())) {
                            programInfoRecReasonTV.setText(programItem.getReason());
                            programInfoRecReasonTV.setVisibility(View.VISIBLE);
                        } else {
                            programInfoRecReasonTV.setVisibility(View.GONE);
                        }
                        // This airing check uses the raw start and end with no live delay, unlike
                        // the tap handler.
                        if (programItem.getStartTime() < ServerTimeUtils.getServerTime()
                                && ServerTimeUtils.getServerTime() < programItem.getEndTime()) {
                            livingTV.setVisibility(View.VISIBLE);
                            // ApiUrls.defaultStatus equal to "0" picks the living label; any other
                            // value picks living2.
                            if (ApiUrls.defaultStatus.equals("0")) {
                                livingTV.setText(R.string.living);
                            } else {
                                livingTV.setText(R.string.living2);
                            }
                            markerIV.setImageResource(R.drawable.shape_circle_blue_border);
                            // The episode line needs both a number and a unit word: number "12"
                            // with word W gives "正在播出第12W".
                            if (!CommonUtil.isBlank(programItem.getSetNumber())
                                    && !CommonUtil.isBlank(programItem.getSetNumberWord())) {
                                programInfoNewTV.setText("正在播出第" + programItem.getSetNumber()
                                        + programItem.getSetNumberWord());
                                programInfoNewTV.setVisibility(View.VISIBLE);
                            } else {
                                programInfoNewTV.setVisibility(View.GONE);
                            }
                            // 直播进度
                            int progressVal = (int) (100 * Math.abs(ServerTimeUtils.getServerTime() - programItem.getStartTime())
                                    / (Math.abs(programItem.getEndTime() - programItem.getStartTime())));
                            // Percent elapsed. Start 20:00, end 21:00 and server time 20:15 give
                            // 100 * 900000 / 3600000 = 25. The enclosing check ensures end >
                            // start, so the divisor is never zero.
                            programInfoPB.setProgress(progressVal);
                            programInfoPB.setVisibility(View.VISIBLE);
                        } else {
                            livingTV.setVisibility(View.GONE);
                            markerIV.setImageResource(R.drawable.shape_circle_gray_border);
                            if (!CommonUtil.isBlank(programItem.getSetNumber())
                                    && !CommonUtil.isBlank(programItem.getSetNumberWord())) {
                                programInfoNewTV.setText("今天播出第" + programItem.getSetNumber()
                                        + programItem.getSetNumberWord());
                                programInfoNewTV.setVisibility(View.VISIBLE);
                                // INVISIBLE rather than GONE keeps the progress bar's space in the
                                // item.
                                programInfoPB.setVisibility(View.INVISIBLE);
                            } else {
                                programInfoNewTV.setVisibility(View.GONE);
                                programInfoPB.setVisibility(View.INVISIBLE);
                            }
                        }

                        break;
                    // On-demand items show the poster block with title and reason, a grey marker,
                    // no live label and no progress.
                    case "vod":// 点播
                        posterInfoLayout.setVisibility(View.VISIBLE);
                        programInfoLayout.setVisibility(View.GONE);
                        if (!CommonUtil.isBlank(programItem.getProgramSeriesName())) {
                            posterInfoTitleTV.setText(programItem.getProgramSeriesName());
                            posterInfoTitleTV.setVisibility(View.VISIBLE);
                        } else {
                            posterInfoTitleTV.setVisibility(View.GONE);
                        }

                        if (!CommonUtil.isBlank(programItem.getReason())) {
                            posterInfoRecReasonTV.setText(programItem.getReason());
                            posterInfoRecReasonTV.setVisibility(View.VISIBLE);
                        } else {
                            posterInfoRecReasonTV.setVisibility(View.GONE);
                        }
                        markerIV.setImageResource(R.drawable.shape_circle_gray_border);
                        livingTV.setVisibility(View.GONE);
                        programInfoPB.setVisibility(View.INVISIBLE);
                        break;
                    default:
                        break;
                    }
                }
            }
            // May be null (parent is not a column) or a blank View (no item at this position).
            return curView;
        }

        /**
         * Callback for the delete icon; getView calls it with the item bound to that row.
         */
        public static interface OnItemDeleteListener {

            public abstract void onItemDelete(ProgramMyslef program);

        }
    }

    /**
     * 按累计高度把条目交替填充到左右两列的线程
     */
    final class TimelineFillThread extends Thread {

        /**
         * Runs off the UI thread. It only reads the adapter's count and the columns' layout
         * params, and leaves every view change to updateHandler. updateHandler handles its
         * messages in the order they were sent, so message 2 (clear and greeting) comes before any
         * item.
         */
        public void run() {
            super.run();

            // Returns quietly when there is no adapter or the columns were never inflated.
            if (adapter == null || leftLayout == null || rightLayout == null) {
                return;
            }

            Log.d(TAG, "notifyDataSetChanged()------child count:" + adapter.getCount());

            // 一、清空列表
            updateHandler.sendEmptyMessage(2);

            // 二、填充列表
            for (int i = 0; i < adapter.getCount(); i++) {
                // Each pass adds both columns' layout-param heights to both totals. When the two
                // columns report the same height, the choice depends only on the +1 steps below:
                // index 0 goes left, 1 right, 2 left, and so on.
                leftHeight += leftLayout.getLayoutParams().height;
                rightHeight += rightLayout.getLayoutParams().height;

                // Ties go to the left column; the winner's total is raised by 1 so that the next
                // tie favours the other column.
                if (rightHeight >= leftHeight) {
                    // what 0 targets the left column and 1 the right; arg1 carries the adapter
                    // position.
                    Message msg = updateHandler.obtainMessage(0);
                    msg.arg1 = i;
                    updateHandler.sendMessage(msg);
                    leftHeight++;
                } else {
                    Message msg = updateHandler.obtainMessage(1);
                    msg.arg1 = i;
                    updateHandler.sendMessage(msg);
                    rightHeight++;
                }

                // The 10 ms pause spaces out item messages. An interrupt from setAdapter ends the
                // loop here, but messages already sent stay queued and are still handled.
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 更新UI块
     */
    Handler updateHandler = new Handler() {
        // Runs on the looper of the thread that created this layout. what 2 rebuilds the columns;
        // 0 and 1 each append one item view built by getView with the target column as parent.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            int childIndex = 0;
            switch (msg.what) {
            case 2:
                // Removes everything from an earlier fill, including the previous greeting views.
                leftLayout.removeAllViews();
                rightLayout.removeAllViews();
                // 列表非空时在右列顶部显示问候语和图片
                if (adapter.getCount() > 0) {
                    // The greeting name falls back from nick name to phone number to the visitor
                    // string, each when blank; getCurrUser() must return a user here.
                    String nickName = ScreenMovingCache.getInstance().getCurrUser().getNickName();
                    if (CommonUtil.isBlank(nickName)) {
                        nickName = ScreenMovingCache.getInstance().getCurrUser().getPhoneNo();
                    }
                    // Both greeting views share this single LayoutParams instance: full width,
                    // wrapped height and a dimen_20 left margin.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.dimen_20);
                    TextView honeyTextView = new TextView(context);
                    if (CommonUtil.isBlank(nickName)) {
                        nickName = context.getResources().getString(R.string.kandan_myself_honey_visitor);
                    }
                    // The kandan_myself_honey string followed by the name in Chinese quotes, at 17
                    // sp with dimen_5 padding on every side.
                    honeyTextView.setText(context.getResources().getString(R.string.kandan_myself_honey) + "“" + nickName + "”");
                    honeyTextView.setTextColor(context.getResources().getColor(R.color.font_color_black));
                    int padding = context.getResources().getDimensionPixelSize(R.dimen.dimen_5);
                    honeyTextView.setPadding(padding, padding, padding, padding);
                    honeyTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                    honeyTextView.setLayoutParams(layoutParams);
                    rightLayout.addView(honeyTextView);

                    ImageView honeyImageView = new ImageView(context);
					// A stored promptType of 0, also the default when unset, picks img_kandanmy;
					// any other value picks img_kandanmy_1.
					if (Prefs.getInt("promptType", 0) == 0) {
						honeyImageView.setImageResource(R.drawable.img_kandanmy);
					}else{
						honeyImageView.setImageResource(R.drawable.img_kandanmy_1);
					}
                    honeyImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    honeyImageView.setLayoutParams(layoutParams);
                    rightLayout.addView(honeyImageView);
                }
                break;
            case 0:
                childIndex = msg.arg1;
                // For a position the adapter no longer holds, getView returns a blank View, so a
                // list that shrank during a fill leaves empty children rather than items.
                leftLayout.addView(adapter.getView(childIndex, null, leftLayout));
                break;
            case 1:
                childIndex = msg.arg1;
                rightLayout.addView(adapter.getView(childIndex, null, rightLayout));
                break;

            }
        }
    };
}
