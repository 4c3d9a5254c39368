/*
 * Shows the detail panel for a program inside TeleplayDetailsActivity: a channel header or a
 * collapsible summary, a grid of episodes or scheduled programs, and a recommendation grid.
 * onAttach takes the host as the PlayCallback. onCreateView inflates the view once and runs
 * initView, which binds views, listeners, adapters and the full-list popup, and then runs
 * initData3, which reads the ToPlayData argument, fills seriesNames and requests recommendations.
 * Recommendation results are appended to recommendList in the API callbacks and shown through the
 * handler. Episode taps in either grid update the shared seriesAdapter and currentIndex and report
 * to the host; recommendation taps build a new ToPlayData and pass it to onPlay.
 */
package com.zalritix.videoplus.client.screenmoving.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.adapter.JujiListAdapter;
import com.zalritix.videoplus.client.screenmoving.adapter.MovieProgramAdapter;
import com.zalritix.videoplus.client.screenmoving.api.MovingApi;
import com.zalritix.videoplus.client.screenmoving.api.MovingApi.ResultCallback2;
import com.zalritix.videoplus.client.screenmoving.cache.ScreenMovingCache;
import com.zalritix.videoplus.client.screenmoving.storage.Prefs;
import com.zalritix.videoplus.client.screenmoving.entity.ContentItem;
import com.zalritix.videoplus.client.screenmoving.entity.EpgDetailData;
import com.zalritix.videoplus.client.screenmoving.entity.SearchResult;
import com.zalritix.videoplus.client.screenmoving.entity.ToPlayData;
import com.zalritix.videoplus.client.screenmoving.entity.User;
import com.zalritix.videoplus.client.screenmoving.exviews.GridViewWithHeaderAndFooter;
import com.zalritix.videoplus.client.screenmoving.exviews.NoScrollGridView;
import com.zalritix.videoplus.client.screenmoving.utils.CommonUtil;
import com.zalritix.videoplus.client.screenmoving.utils.ServerTimeUtils;
import com.zalritix.videoplus.client.screenmoving.window.OpenVipActivity;
import com.zalritix.videoplus.client.screenmoving.window.TeleplayDetailsActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 详情页
 */
public class ProgramDetailFragment extends Fragment {
    static final String TAG = ProgramDetailFragment.class.getSimpleName();

    /* ********************** UI ********************* */
    // 影片信息
    public TextView channelNameView;

    // 集数列表
    public GridView seriesGridView;
    /**
     * The same adapter backs both seriesGridView and the popup's allProgramGrid, so labels and the
     * playing highlight always match in the two grids.
     */
    public JujiListAdapter seriesAdapter;

    // 为你推荐
    public NoScrollGridView recommendGridView;
    TextView urlText;

    /* ********************** param ********************* */
    public EpgDetailData epgDetail = null;
    /**
     * Copied from the argument in initData3 and may be overwritten later in that method; every
     * "channel_" check made after that point sees the overwritten value.
     */
    public String playType;
    public User user;
    /**
     * Implemented by the host: onAttach assigns the TeleplayDetailsActivity to callback, so that
     * activity type must implement this interface for the assignment to compile.
     */
    public interface PlayCallback {
        void onPlay(Bundle bundle);//视频切换
        void onEpisodeSelected(int index);//剧集切换
    }

    /* ********************** 内部变量 ********************* */
    Context context;
    /**
     * The same object as activity, set in onAttach; it receives episode indexes from both episode
     * grids and a Bundle holding a new ToPlayData from recommendation taps.
     */
    PlayCallback callback;
    private View rootView;
    private Resources resources;
    private LinearLayout programInfoLayout1;
    private TeleplayDetailsActivity activity;
    private ToPlayData playData;

    // 剧集信息
    private LinearLayout programInfoLayout2;
    private ImageView channelIcon;

    // 影片信息
    TextView summaryText;
    private ImageView vipIcon;
    ImageView showMoreIcon;
    boolean expanded = false; // 简介展开状态的标志
    private List<String> seriesNames;

    // 集数列表
    PopupWindow popupWindow;
    private GridViewWithHeaderAndFooter allProgramGrid;// 整部影片数量多时, 用于展示全部剧集信息
    /**
     * Index into epgDetail.mPlayerList of the entry shown as playing; it is set from the argument
     * in initData3, stays 0 when nothing matches, and changes on each episode tap.
     */
    int currentIndex = 0;
    Button moreButton;
    private LinearLayout recommendLayout;
    /**
     * True when the detail's type code is "11" or "series", or when it has exactly one player
     * entry; it selects the 6-column name grid over the 1-column list of times and names.
     */
    private boolean isSeries = false;
    /**
     * Created empty in initView and only appended to by the recommendation callbacks; the
     * recommend adapter holds this same list, and recommendation taps index into it by position.
     */
    List<SearchResult> recommendList;
    private MovieProgramAdapter recommendAdapter;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment.
     * Every recommendation callback path (success, empty result, parse error or failure) posts
     * 108, so the section ends up either shown or hidden, and the layout and adapter change on
     * that thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg != null) {
                switch (msg.what) {
                case 108:
                    if (recommendList.size() > 0) {
                        recommendLayout.setVisibility(View.VISIBLE);
                        recommendAdapter.setProgramList(recommendList);
                        recommendAdapter.notifyDataSetChanged();
                    } else {
                        // An empty list hides the whole recommendation block, header included.
                        recommendLayout.setVisibility(View.GONE);
                    }
                    break;
                }
            }
        }
    };

    /**
     * 控制集数网格布局高度
     *
     * @param column 加载时网格布局的列数, 根据内容类型来确定
     * @param updateNows 为true时按内容计算完整高度并隐藏展开按钮, 否则只显示部分并显示展开按钮
     */
    private void updateSeriesGrid(int column, boolean updateNows) {
        // The grid must sit in a LinearLayout; otherwise this cast throws.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) seriesGridView.getLayoutParams();
        if (updateNows) {
            // Full height comes from CommonUtil.computeListHeight, given the column count,
            // dimen_50, dimen_5 and the adapter, so it grows with the number of entries and the
            // more button is no longer needed.
            params.height = (int) CommonUtil
                    .computeListHeight(column,
                            resources.getDimension(R.dimen.dimen_50),
                            resources.getDimension(R.dimen.dimen_5), seriesAdapter);
            moreButton.setVisibility(View.GONE);
        } else {
            // The collapsed height is dimen_160 for the 6-column name grid and dimen_150 for the
            // time list; the more button opens the popup, which holds every entry.
            float viewHeight = resources.getDimension(R.dimen.dimen_150);
            params.height = (int) (isSeries ? resources.getDimension(R.dimen.dimen_160) : viewHeight);
            moreButton.setVisibility(View.VISIBLE); // 自然要展开列表
        }
        // Setting the params again is what applies the changed height and requests a new layout.
        seriesGridView.setLayoutParams(params);
    }

    /**
     * 展现整个片源的数据: 频道节目显示频道信息, 其他显示影片简介; 并加载剧集列表和推荐
     */
    private void initData3() {
        Log.d(TAG, "initData() start");
        // Requires a ToPlayData under "ToPlayData" in the arguments; without it playData is null
        // and the next line throws.
        playData = (ToPlayData) getArguments().getSerializable("ToPlayData");
        this.epgDetail = playData.epgDetailData;
        this.playType = playData.videoType;
        // Channel types show the channel icon and name in place of the summary block.
        if (playType.contains("channel_")) {
            programInfoLayout2.setVisibility(View.VISIBLE);
            programInfoLayout1.setVisibility(View.GONE);
            String channelUuid = "";
            String channelName = "";
            // For "newWatchTv" the channel comes from the first player entry, so mPlayerList must
            // not be empty here; the name is the channel name, a full-width colon, then the movie
            // name.
            if (!CommonUtil.isBlank(playData.extraInfo)
                    && playData.extraInfo.equals("newWatchTv")) {
                channelUuid = epgDetail.mPlayerList.get(0).channelUuid;
                channelName = epgDetail.mPlayerList.get(0).channelName + "："
                        + epgDetail.mMovieName;
            } else {
                channelUuid = playData.uuid;
                channelName = playData.lastProgramName;
            }
            // The icon URL is looked up by channel UUID in the in-memory cache; a blank or missing
            // entry leaves the icon as it was inflated.
            String channelImgUrl = ScreenMovingCache.getInstance().keyValueCache
                    .get(channelUuid);
            if (!CommonUtil.isBlank(channelImgUrl)) {
                ImageLoader.getInstance().displayImage(channelImgUrl,
                        channelIcon);
            }
            channelNameView.setText(channelName);
        } else {
            programInfoLayout2.setVisibility(View.GONE);
            programInfoLayout1.setVisibility(View.VISIBLE);
            // A blank summary shows "无" and hides the expand icon, since there is nothing to
            // expand.
            if (CommonUtil.isBlank(epgDetail.mInformation)) {
                summaryText.setText("无");
                showMoreIcon.setVisibility(View.GONE);
            } else {
                summaryText.setText(epgDetail.mInformation);
                showMoreIcon.setVisibility(View.VISIBLE);
            }
        }
        if (epgDetail.mTypeCode.equals("11")
                || epgDetail.mTypeCode.equals("series")
                || epgDetail.mPlayerList.size() == 1) {
            // 剧集或者只有一集的节目按照剧集处理(显示节目名称)
            isSeries = true;
        }
        // Picks the first entry whose programId equals the argument's lastProgramId or that is
        // flagged current; if no entry matches, currentIndex stays 0.
        for (int i = 0; i < epgDetail.mPlayerList.size(); i++) {
            if (epgDetail.mPlayerList.get(i).programId.equals(playData.lastProgramId)
                    || epgDetail.mPlayerList.get(i).isCurrent) {
                currentIndex = i;
                break;
            }
        }
        // Builds one label per player entry in list order, so each grid position equals its
        // mPlayerList index, which the tap handlers rely on. Labels that are not for a series are
        // the formatted start time, two spaces, then the program name.
        for (int i = 0; i < epgDetail.mPlayerList.size(); i++) {
            if (isSeries) {
                seriesNames.add(epgDetail.mPlayerList.get(i).programName);
            } else {
                String startTimeStr = CommonUtil
                        .formatTimestamp(epgDetail.mPlayerList.get(i).startTime);
                seriesNames.add(startTimeStr + "  "
                        + epgDetail.mPlayerList.get(i).programName);
            }
        }
        //设定网格布局或列表布局
        if (isSeries) {
            this.seriesGridView.setNumColumns(6);
            seriesGridView.setVerticalSpacing((int) resources.getDimension(R.dimen.dimen_5));
            this.allProgramGrid.setNumColumns(6);
            allProgramGrid.setVerticalSpacing((int) resources.getDimension(R.dimen.dimen_5));
            // More than 18 names collapse the grid. For example, 20 episodes give a grid of
            // dimen_160 height with the more button visible, while 18 or fewer are sized to fit
            // every label.
            if (this.seriesNames.size() > 18) {
                updateSeriesGrid(6, false);
            } else {
                updateSeriesGrid(6, true);
            }
            seriesAdapter.setEpisodeList(seriesNames);
        } else {
            this.seriesGridView.setNumColumns(1);
            seriesGridView.setVerticalSpacing((int) resources.getDimension(R.dimen.dimen_1));
            this.allProgramGrid.setNumColumns(1);
            allProgramGrid.setVerticalSpacing((int) resources.getDimension(R.dimen.dimen_1));
            // The time list collapses above 3 entries: 4 entries get a dimen_150 list and a
            // visible more button.
            if (this.seriesNames.size() > 3) {
                updateSeriesGrid(1, false);
            } else {
                updateSeriesGrid(1, true);
            }
            seriesAdapter.setEpisodeListLeftAligned(seriesNames);
        }
        // Highlights the entry found above in both grids, since they share this adapter.
        seriesAdapter.playingIndex = currentIndex;
        seriesAdapter.notifyDataSetChanged();
        // 为你推荐
        if (!CommonUtil.isBlank(playData.extraInfo)) {
            if (playData.extraInfo.equals("vod")) {
                this.playType = "vod";
            } else {
                this.playType = "kandian_dianbo";
            }
        }
        // Channel plays request live recommendations for the current program window. uuid,
        // startTime and endTime from the argument are sent as strings, with isPlayOver "0".
        if (playType.contains("channel_")) { // 节目单
            Map<String, String> mediaplayerProgramReq = new HashMap<String, String>();
            mediaplayerProgramReq.put("type", "live");
            mediaplayerProgramReq.put("channelUuid", playData.uuid);
            mediaplayerProgramReq.put("startTime",
                    String.valueOf(playData.startTime));
            mediaplayerProgramReq.put("endTime",
                    String.valueOf(playData.endTime));
            mediaplayerProgramReq.put("isPlayOver", "0");
            MovingApi.getMediaplayerRecommendProgram2(context,
                    new ResultCallback2() {
                        @Override
                        public void onSuccess2(String result) {
                            try {
                                JSONObject jsonObj = new JSONObject(result);
                                // Results are appended in response order; a response without
                                // resultList adds nothing, and the handler then hides the block.
                                if (jsonObj.has("resultList")) {
                                    JSONArray jsonArray = jsonObj
                                            .optJSONArray("resultList");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        SearchResult searchResult = new SearchResult(
                                                jsonArray.optJSONObject(i));
                                        recommendList.add(searchResult);
                                    }
                                    handler.sendEmptyMessage(108);
                                } else { // 没有推荐信息
                                    handler.sendEmptyMessage(108);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A parse failure still posts 108, so the section is hidden if
                                // nothing was added.
                                handler.sendEmptyMessage(108);
                            }
                        }

                        @Override
                        public void onFailure2(String err) {
                            Log.e(TAG, "error result = " + err);
                            handler.sendEmptyMessage(108);
                        }
                    }, mediaplayerProgramReq);
        } else {
            // All other types request recommendations keyed by the detail's mId; a missing
            // resultList leaves the list empty.
            MovingApi.getVodRecommendProgram2(context, new ResultCallback2() {
                @Override
                public void onSuccess2(String result) {
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        JSONArray jsonArray = jsonObj
                                .optJSONArray("resultList");
                        if (jsonArray != null) { // 没有推荐信息时为null
                            for (int i = 0; i < jsonArray.length(); i++) {
                                SearchResult searchResult = new SearchResult(jsonArray.optJSONObject(i));
                                recommendList.add(searchResult);
                            }
                        }
                        handler.sendEmptyMessage(108);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(108);
                    }

                }
                @Override
                public void onFailure2(String err) {
                    Log.e(TAG, "error result = " + err);
                    handler.sendEmptyMessage(108);
                }
            }, epgDetail.mId);
        }
        Log.d(TAG, "initData() end");
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        this.context = activity;
        this.resources = this.context.getResources();
        this.activity = (TeleplayDetailsActivity) getActivity();
        callback = this.activity;
        user = ScreenMovingCache.getInstance().getCurrUser();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The inflated view is kept when the view is recreated. Setup and data loading run only on
        // the first call; later calls detach the cached view from its old parent so it can be
        // returned again, since a view can have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_movie_details_vod, container, false);
            initView(rootView);
            initData3();
        } else {
            final ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }

    private void initView(View rootView) {
        Log.d(TAG, "initView() start");
        //-----------------
        Log.d(TAG, "findViewById() start");
        vipIcon = (ImageView) rootView
                .findViewById(R.id.fragment_movie_details_vod_open_vip);

        summaryText = (TextView) rootView
                .findViewById(R.id.fragment_movie_details_vod_summary);
        showMoreIcon = (ImageView) rootView
                .findViewById(R.id.fragment_movie_details_vod_showmore);

        channelIcon = (ImageView) rootView.findViewById(R.id.fragment_movie_details_vod_channel_icon);
        channelNameView = (TextView) rootView.findViewById(R.id.fragment_movie_details_vod_channel_name);
        programInfoLayout1 = (LinearLayout) rootView.findViewById(R.id.fragment_movie_details_vod_program_info1);
        programInfoLayout2 = (LinearLayout) rootView.findViewById(R.id.fragment_movie_details_vod_program_info2);
        //集数列表
        seriesGridView = (GridView) rootView.findViewById(R.id.fragment_movie_details_vod_jujilist);
        recommendGridView = (NoScrollGridView) rootView.findViewById(R.id.fragment_movie_details_vod_recommendlist);
        recommendLayout = (LinearLayout) rootView.findViewById(R.id.fragment_movie_details_vod_recommendlist_layout);
        moreButton = (Button) rootView.findViewById(R.id.fragment_movie_details_vod_jujimore);
        urlText = (TextView) rootView.findViewById(R.id.fragment_movie_details_vod_url);
        Log.d(TAG, "findViewById() end");
        //-----------------
        Log.d(TAG, "setListener() start");
        vipIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OpenVipActivity.class);
                context.startActivity(intent);
            }
        });
        // 展示更多简介文字
        showMoreIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // expanded starts false, so the first tap limits the summary to 2 lines with the
                // spread icon and sets the flag; the next tap removes the limit with the shrink
                // icon and clears the flag.
                if (expanded) {
                    showMoreIcon.setImageResource(R.drawable.img_text_shrink);
                    summaryText.setMaxLines(Integer.MAX_VALUE);
                    summaryText.requestLayout();
                    expanded = false;
                } else {
                    showMoreIcon.setImageResource(R.drawable.img_text_spread);
                    summaryText.setMaxLines(2);
                    summaryText.requestLayout();
                    expanded = true;
                }
            }
        });

        seriesGridView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    final int position, long id) {
                // Stores the tapped position under playSeriesNum, then updates the highlight,
                // currentIndex and the host, and shows that entry's play URL and direct URL.
                Prefs.putInt2("playSeriesNum", position);
                if (playType.contains("channel_")) {
                    // Channel plays rewrite the header to the tapped entry's channel name and
                    // program name.
                    channelNameView.setText(epgDetail.mPlayerList.get(position).channelName + "：" + epgDetail.mPlayerList.get(position).programName);
                }
                seriesAdapter.playingIndex = position;
                seriesAdapter.notifyDataSetChanged();
                currentIndex = position;
                callback.onEpisodeSelected(currentIndex);
                urlText.setText("url:" + epgDetail.mPlayerList.get(currentIndex).playUrl
                                + "\nmobileUrl:" + epgDetail.mPlayerList.get(currentIndex).directUrl);
            }
        });
        recommendGridView .setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Builds a new ToPlayData with enterType "normal" from the tapped result; this
                // local variable hides the playData field inside the listener.
                SearchResult searchResult = recommendList.get(position);
                Bundle bundle = new Bundle();
                ToPlayData playData = new ToPlayData();
                playData.enterType = "normal";
                // A single content maps vod to "vod" and watchtv to "kandian_dianbo"; any other
                // single type ends the tap without playing anything.
                if (searchResult.contents.size() == 1) {
                    String contentType = searchResult.contents.get(0).contentType;
                    if (contentType.equals("vod")) {
                        playData.videoType = "vod";
                    } else if (contentType.equals("watchtv")) {
                        playData.videoType = "kandian_dianbo";
                    } else {
                        return;
                    }
                    playData.programSetId = searchResult.contents.get(0).contentInfo.programSetId;
                } else if (searchResult.contents.size() == 2) {
                    for (int i = 0; i < searchResult.contents.size(); i++) {
                        ContentItem item = searchResult.contents.get(i);
                        if (item.contentType.equals("live")) {
                            long startTime = Long
                                    .valueOf(item.contentInfo.startTime);
                            long endTime = Long
                                    .valueOf(item.contentInfo.endTime);
                            long currentStamp = ServerTimeUtils
                                    .getServerTime();
                            if (currentStamp > startTime
                                    && currentStamp < endTime) {
                                playData.uuid = item.contentInfo.channelUuid;
                                playData.programSetId = item.contentInfo.programSetId;
                                playData.videoType = "channel_zuixin";
                                playData.lastProgramName = item.contentInfo.programName;
                                // Times are divided by 1000 to give seconds; for example, 90000
                                // becomes 90.
                                playData.startTime = startTime / 1000;
                                playData.endTime = endTime / 1000;
                                break;
                            }
                        } else if (item.contentType.equals("replay")) {
                            long startTime = Long
                                    .valueOf(item.contentInfo.startTime);
                            long endTime = Long
                                    .valueOf(item.contentInfo.endTime);
                            playData.uuid = item.contentInfo.channelUuid;
                            playData.programSetId = item.contentInfo.programSetId;
                            playData.videoType = "channel_lookback";
                            playData.lastProgramName = item.contentInfo.programName;
                            playData.startTime = startTime / 1000;
                            playData.endTime = endTime / 1000;
                            break;
                        } else if (item.contentType.equals("watchtv")) {
                            // This reads the watchtv item that matched.
                            playData.programSetId = item.contentInfo.programSetId;
                            playData.videoType = "kandian_dianbo";
                            break;
                        }
                    }
                }
                // Results with any other number of contents, or two contents with no match, still
                // call onPlay with a ToPlayData that holds only enterType.
                bundle.putSerializable("ToPlayData", playData);
                callback.onPlay(bundle);
            }
        });
        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the full-list popup at the bottom of the window; moreButton only supplies
                // the window token.
                popupWindow.showAtLocation(moreButton, Gravity.BOTTOM,0,0);
            }
        });
        Log.d(TAG, "setListener() end");
        // ------------------
        seriesNames = new ArrayList<String>();
        seriesAdapter = new JujiListAdapter(context, false);
        seriesAdapter.setEpisodeList(seriesNames);
        seriesGridView.setAdapter(seriesAdapter);
        recommendList = new ArrayList<SearchResult>();
        recommendAdapter = new MovieProgramAdapter(context);
        recommendAdapter.setProgramList(recommendList);
        recommendGridView.setAdapter(recommendAdapter);
        Log.d(TAG, "initXuanjiList() start");
        // The popup lists every entry through the shared seriesAdapter.
        View pView = LayoutInflater.from(context).inflate(
                R.layout.popupwindow_allprogramlist, null);
        ImageView closeAllProgramList = (ImageView) pView
                .findViewById(R.id.popupwindow_allprogramlist_close);
        closeAllProgramList.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        allProgramGrid = (GridViewWithHeaderAndFooter) pView.findViewById(R.id.popupwindow_allprogramlist_jujilist);
        View headerView = LayoutInflater.from(this.context).inflate(R.layout.discover_gridviewheader, null);
        View footerView = LayoutInflater.from(this.context).inflate(R.layout.discover_gridviewheader, null);
        allProgramGrid.addFooterView(footerView);
        allProgramGrid.addHeaderView(headerView);
        // Follows the inline grid's selection steps, but skips the preference write, header update
        // and URL text, and then closes the popup.
        allProgramGrid.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    final int position, long id) {
                seriesAdapter.playingIndex = position;
                seriesAdapter.notifyDataSetChanged();
                currentIndex = position;
                callback.onEpisodeSelected(currentIndex);
                popupWindow.dismiss();
            }
        });
        allProgramGrid.setAdapter(seriesAdapter);
        // 控制popupWindow高度
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // Popup height is the display height minus dimen_266 minus the status bar height, taken as
        // the top of the visible frame. For example, a 1920 px display, a 600 px dimen_266 and a
        // 60 px top give 1260.
        int allProgramHeight = (int) context.getResources().getDimension(R.dimen.dimen_266);
        Rect frame = new Rect();
        this.activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        int alignTop = statusBarHeight;
        int alignBottom = display.getHeight() - allProgramHeight - alignTop;
        popupWindow = new PopupWindow(pView, ViewGroup.LayoutParams.MATCH_PARENT, alignBottom);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // 允许点击外部消失
        popupWindow.setOutsideTouchable(true);
        // 设置弹出框可获得焦点
        popupWindow.setFocusable(true);
        // 设置动画
        popupWindow.setAnimationStyle(R.style.morexuanji_popupwindow_anmi);
        Log.d(TAG, "initXuanjiList() end");
        // The VIP entry is hidden only when the comma-separated disableModule preference has an
        // item exactly equal to "vip". "ad,vip" hides it, while "vipx" or a blank value shows it.
        String disableModules = Prefs.getString("disableModule", "");
        List<String> disableModuleList = Arrays.asList(disableModules.split(","));
        if (CommonUtil.isBlank(disableModules)
                || !disableModuleList.contains("vip")) {
            vipIcon.setVisibility(View.VISIBLE);
        } else {
            vipIcon.setVisibility(View.GONE);
        }
        Log.d(TAG, "initView() end");
    }

    @Override
    public void onDestroyView() {
        // After the view is torn down, clears the support Fragment's private mChildFragmentManager
        // field by reflection. If the field is missing or not accessible, the wrapped
        // RuntimeException is thrown from onDestroyView.
        super.onDestroyView();
        try {
            Field childFragmentManager = Fragment.class
                    .getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

}
