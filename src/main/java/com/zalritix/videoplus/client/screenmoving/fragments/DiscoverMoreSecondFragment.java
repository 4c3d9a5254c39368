/*
 * Shows one category's detail page: a row of second-level category tabs above a three-column grid
 * of program series for the selected tab, with pull-to-refresh and load-more paging. onCreateView
 * reads the arguments and calls loadSecondMenus. loadSecondMenus takes the tabs from the passed
 * JSON or from ScreenMovingCache and reports each outcome to MenuHander as a numeric message. The
 * handler redraws through initTabView, which builds the tabs and then either shows the selected
 * tab's cached list or starts loadProgramSeries. Both callbacks of that request post message 6,
 * which calls initTabView again. catgMenus, selectedIndex, programCache, pageNumber and
 * loadingMore are the state shared by these steps, and pageNumber becomes -1 once no more pages
 * are to be requested.
 */
package com.zalritix.videoplus.client.screenmoving.fragments;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.adapter.DiscoverSecondAdapter;
import com.zalritix.videoplus.client.screenmoving.api.MovingApi;
import com.zalritix.videoplus.client.screenmoving.utils.NetworkUtils;
import com.zalritix.videoplus.client.screenmoving.cache.ScreenMovingCache;
import com.zalritix.videoplus.client.screenmoving.entity.CatgMenuNew;
import com.zalritix.videoplus.client.screenmoving.entity.ProgramSeries;
import com.zalritix.videoplus.client.screenmoving.exviews.OnRcvScrollListener;
import com.zalritix.videoplus.client.screenmoving.utils.CommonUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分类详情页。
 */
public class DiscoverMoreSecondFragment extends Fragment {

    /**
     * Simple class name, used as the tag of every log line the fragment writes.
     */
    final String tag = DiscoverMoreSecondFragment.class.getSimpleName();

    /**
     * Set in onAttach. Inflation, the adapter, resources, the network check and both data requests
     * all use it, so none of them may run before the fragment is attached.
     */
    Context context;
    /**
     * Load-more indicator: onBottom shows it when it starts a request, and message 6 hides it
     * again.
     */
    View footerView;
    /**
     * Holds the grid. It is visible only while the selected tab has a non-empty cached list, and
     * message 6 stops its refresh spinner.
     */
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Cleared and refilled with one view per entry of catgMenus on each initTabView call.
     */
    LinearLayout tabContainer;
    /**
     * Shared status panel for the loading, empty, no-network and missing-id states. Its click
     * listener is replaced to match the state it last showed, and set to null when onCreateView or
     * initTabView start a load.
     */
    LinearLayout tipLayout;
    /**
     * Wraps the tab row. Messages 0 and 4 and the no-tabs case hide it; initTabView shows it once
     * there are tabs to draw.
     */
    RelativeLayout scrollLayout;
    private RelativeLayout bodyLayout;
    private RelativeLayout gridLayout;
    private RecyclerView recyclerView;
    /**
     * Three columns, so 18 items, the page size the paging code assumes, fill six rows.
     */
    private GridLayoutManager gridLayoutManager;
    /**
     * initTabView clears adapter.programs and copies the selected tab's cached list into it before
     * each notify call.
     */
    DiscoverSecondAdapter adapter;
    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that creates the fragment. The data callbacks post codes 0 to 6 to it, and every view change
     * that follows runs in handleMessage.
     */
    private Handler handler = new MenuHander(this);
    /**
     * Top-level category id from the arguments. A blank value makes the page show the missing-id
     * tip and load nothing.
     */
    private String catgId;
    /**
     * Optional JSON array of second-level categories from the arguments; when present it is used
     * instead of the ScreenMovingCache lookup.
     */
    private String subCatgs;
    //动画对象
    AnimationDrawable loadingAnimation;

    //存储数据集合
    volatile List<CatgMenuNew> catgMenus = new ArrayList<>();
    /**
     * Program lists keyed by second-level category id, grown page by page. A missing key means the
     * id is not loaded yet, and initTabView then requests it. An empty list means the id loaded
     * with no items, and initTabView shows the empty tip.
     */
    volatile Map<String, List<ProgramSeries>> programCache = new HashMap<>();

    //分类页选中的index
    volatile int selectedIndex = 0;
    //分页数据
    volatile int pageNumber = 1;
    /**
     * Gate for onBottom. It starts true so that no load-more happens before a list is drawn, is
     * set true when a page request starts, and is set false only when initTabView draws a cached
     * list. pageNumber above holds the last page requested for the shown tab, or -1 once paging
     * has ended.
     */
    volatile boolean loadingMore = true;
    /**
     * The page each second-level category had reached when its tab was left.
     */
    private Map<String, Integer> tabPages = new HashMap<>();

    /**
     * Keeps the attaching context for later view and network work.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Inflates the page, wires refresh and scroll handling, and shows a loading tip before asking
     * for the tabs. Arguments must be set, because getArguments() is dereferenced directly;
     * missing keys fall back to empty strings.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.d(tag, "onCreateView() start");

        // With no parent view group the fragment returns no view, and none of the setup below
        // runs.
        if (container == null) {
            return null;
        }

        // Inflated without a parent, so the layout params of the layout file's root are not
        // resolved against the container.
        View view = inflater.inflate(R.layout.fragment_discover_more_second, null);

        //获取bundle数据
        catgId = getArguments().getString("catgId", "");
        subCatgs = getArguments().getString("subCatgs", "");
        // secondCatgIndex arrives as a string and picks the tab selected first. A non-numeric
        // value makes Integer.valueOf throw NumberFormatException. A value at or past the tab
        // count sends initTabView to the nothing-to-show tip.
        String secondCatgIndex = getArguments().getString("secondCatgIndex", "");
        if (!CommonUtil.isBlank(secondCatgIndex)) {
            selectedIndex = Integer.valueOf(secondCatgIndex);
        }

        Log.d(tag, "initView() start");
        bodyLayout = (RelativeLayout) view.findViewById(R.id.fragment_discover_more_second_relativelayout_body);
        scrollLayout = (RelativeLayout) view.findViewById(R.id.fragment_discover_more_second_scroll_relativelayout);
        gridLayout = (RelativeLayout) view.findViewById(R.id.fragment_discover_more_second_relativelayout_grid);
        tabContainer = (LinearLayout) view.findViewById(R.id.fragment_discover_more_second_scroll_linearlayout);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.fragment_discover_more_second_swiperefreshlayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.blue, R.color.brown);
        footerView = view.findViewById(R.id.footerView);
        recyclerView = (RecyclerView) view.findViewById(R.id.fragment_discover_more_second_recyclerview);
        gridLayoutManager = new GridLayoutManager(context, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new DiscoverSecondAdapter(context, new ArrayList<ProgramSeries>());
        recyclerView.setAdapter(adapter);
        tipLayout = (LinearLayout) view.findViewById(R.id.fragment_discover_more_second_linearlayout_tip);

        //swipeRefreshLayout的下拉刷新事件
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            // Pull-to-refresh drops the selected tab's cached list and requests page 1 again. It
            // assumes catgMenus already holds the tabs, since catgMenus.get(selectedIndex) is read
            // directly.
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                //点击刷新时从缓存中删除该数据，从头开始获取数据
                String secondCatgId = catgMenus.get(selectedIndex).getCatgId();
                programCache.remove(secondCatgId);
                pageNumber = 1;
                // With the key gone, the response is stored as a new list rather than appended to
                // the old one. pageNumber 1 then makes initTabView redraw the whole grid.
                loadProgramSeries(secondCatgId);
            }
        });
        //recyclerView的滚动事件
        recyclerView.setOnScrollListener(new OnRcvScrollListener() {
            @Override
            public void onBottom() {
                super.onBottom();
                // A pageNumber of -1 means the last page was reached. A true loadingMore means a
                // request is pending or no list has been drawn yet. Either one blocks another
                // request.
                if (pageNumber > 0 && !loadingMore) {
                    Log.d(tag, "recyclerView scroll footer and pageNumber > 0,get more data");
                    // Example: after page 2 is shown, pageNumber becomes 3 and page 3 is
                    // requested. loadingMore stays true until the redraw that follows the
                    // response.
                    pageNumber++;
                    loadingMore = true;
                    Log.d(tag, "current pageNumber is " + pageNumber);
                    //加载更多
                    try {
                        footerView.setVisibility(View.VISIBLE);
                        String secondCatgId = catgMenus.get(selectedIndex).getCatgId();
                        loadProgramSeries(secondCatgId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.d(tag, "current pageNumber is " + pageNumber);
                    Log.d(tag, "no more scroll toot data");
                }
            }
        });

        //初始化请求分类页
        if (CommonUtil.isBlank(catgId)) {
            scrollLayout.setVisibility(View.INVISIBLE);
            swipeRefreshLayout.setVisibility(View.INVISIBLE);
            tipLayout.setVisibility(View.VISIBLE);
            ((TextView) tipLayout.findViewById(R.id.fragment_discover_more_second_textview_tip)).setText(R.string.catg_noid);
            ((ImageView) tipLayout.findViewById(R.id.fragment_discover_more_second_imageview_tip)).setImageResource(R.drawable.icon_kandan_empty);
            tipLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
        } else {
            // Hides the tabs and the grid and shows the animated loading tip until the first
            // handler message arrives.
            scrollLayout.setVisibility(View.INVISIBLE);
            swipeRefreshLayout.setVisibility(View.INVISIBLE);
            tipLayout.setVisibility(View.VISIBLE);
            ((TextView) tipLayout.findViewById(R.id.fragment_discover_more_second_textview_tip))
                    .setText(R.string.catg_refreshing);
            ((ImageView) tipLayout.findViewById(R.id.fragment_discover_more_second_imageview_tip))
                    .setImageResource(R.drawable.loading);
            // The previous AnimationDrawable is stopped before a new one is taken from the image
            // view.
            if (loadingAnimation != null) {
                try {
                    loadingAnimation.stop();
                    loadingAnimation = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The loading resource has to be an animation list; otherwise the cast to
            // AnimationDrawable throws ClassCastException.
            loadingAnimation = (AnimationDrawable) ((ImageView) tipLayout.findViewById(R.id.fragment_discover_more_second_imageview_tip))
                    .getDrawable();
            loadingAnimation.start();
            tipLayout.setOnClickListener(null);
            loadSecondMenus();
        }
        Log.d(tag, "initView() end");

        Log.d(tag, "onCreateView() end");
        return view;
    }

    /**
     * 初始化showTab
     */
    private void initTabView() {

        // Rebuilds the tab row, then decides what the content area shows for selectedIndex: the
        // cached list, a new request, or an empty, no-network or nothing-to-show tip. It runs
        // after handler messages 3, 5 and 6 and after each tab tap, so every call sets the
        // visibility of the views it touches itself.
        Log.d(tag, "initTabView()------start");

        LayoutInflater inflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Old tab views are removed first so that repeated calls do not stack duplicate tabs.
        tabContainer.removeAllViews();

        Log.d(tag, "initTabView()------seconMenuList.size():" + catgMenus.size() + "    selection:" + selectedIndex);

        // The cache callbacks reassign catgMenus to whatever list they pass, so it is checked for
        // null here.
        if (catgMenus != null && !catgMenus.isEmpty()) {
            for (int i = 0; i < catgMenus.size(); i++) {
                // Copied into a final local so that each click listener keeps its own tab index.
                final int index = i;
                View view = inflater.inflate(R.layout.view_secondmenu, null);
                final TextView textViewTitle = (TextView) view.findViewById(R.id.fragment_discover_more_second_scrollview_secondtextview);
                textViewTitle.setText(catgMenus.get(i).getCatgName());
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Records the page reached by the tab being left. The range check skips an
                        // index that no longer fits the tab list.
                        if (selectedIndex >= 0 && selectedIndex < catgMenus.size()) {
                            tabPages.put(catgMenus.get(selectedIndex).getCatgId(), pageNumber);
                        }
                        selectedIndex = index;
                        // Switching tabs resets paging to 1 but keeps programCache, so a tab
                        // visited before is drawn from its cached list without a new request.
                        // The page that tab had reached is restored afterwards for load-more.
                        pageNumber = 1;
                        initTabView();
                        String shownCatgId = catgMenus.get(index).getCatgId();
                        // Only a tab with a cached list gets its page back. An uncached tab keeps
                        // page 1, because the redraw above has just requested page 1 for it when
                        // the network is up.
                        if (programCache.get(shownCatgId) != null && tabPages.containsKey(shownCatgId)) {
                            pageNumber = tabPages.get(shownCatgId);
                        }
                    }
                });
                // Only the selected tab gets the highlight. The row is rebuilt from scratch on
                // each call, so an earlier highlight never lingers.
                if (i == selectedIndex) {
                    textViewTitle.setTextColor(context.getResources().getColor(R.color.blue));
                    textViewTitle.setBackgroundResource(R.drawable.layerlist_transparentbg_blue);
                }
                tabContainer.addView(view);
            }

            // Content is drawn only when the selected index is inside the tab list and its id is
            // non-blank. Otherwise the nothing-to-show tip appears, and tapping it redraws.
            if (catgMenus.size() > selectedIndex && !CommonUtil.isBlank(catgMenus.get(selectedIndex).getCatgId())) {
                //取节目系列的id去请求

                Log.d(tag, "initTabView()------initGridView");
                final String secondCatgId = catgMenus.get(selectedIndex).getCatgId();
                Log.d(tag, "initTabView()------initGridView------secondCatgId:" + secondCatgId);

                //取数据列表
                if (!CommonUtil.isBlank(secondCatgId)) {

                    Log.d(tag, "initTabView()------initGridView------secondCatgId not empty");
                    //判断有无缓存:有就去看下是否是空的，是那么显示空数据界面。不是直接调用显示数据；没有就加载
                    if (programCache.containsKey(secondCatgId) && programCache.get(secondCatgId) != null) {
                        Log.d(tag, "initTabView()------initGridView------secondCatgId:" + secondCatgId + " hasCache");
                        //判断是否有数据
                        if (programCache.get(secondCatgId).isEmpty()) {
                            swipeRefreshLayout.setVisibility(View.GONE);
                            showEmptyTip(secondCatgId);
                        } else {
                            swipeRefreshLayout.setVisibility(View.VISIBLE);
                            tipLayout.setVisibility(View.GONE);
                        }
                        scrollLayout.setVisibility(View.VISIBLE);

                        List<ProgramSeries> programList = programCache.get(secondCatgId);
                        // The adapter's list is refilled with the whole cached list every time;
                        // only the notify call below depends on the paging state.
                        adapter.programs.clear();
                        adapter.programs.addAll(programList);
                        // 18 is the page size this code assumes, since a response with fewer than
                        // 18 items ends paging in loadProgramSeries. pageNumber 1, as after a
                        // refresh or a tab switch, redraws everything.
                        if (pageNumber > 0) {
                            if (pageNumber == 1) {
                                adapter.notifyDataSetChanged();
                            } else {
                                // Page pageNumber has just been appended: its rows start at
                                // (pageNumber - 1) * 18 and run to the end of the list.
                                adapter.notifyItemRangeInserted((pageNumber - 1) * 18, adapter.getItemCount() - (pageNumber - 1) * 18);
                            }
                        } else if (adapter.getItemCount() <= 18) {
                            // A finished list of at most one page, for example 12 items with
                            // pageNumber -1, is redrawn whole.
                            adapter.notifyDataSetChanged();
                        } else {
                            // pageNumber is -1 after the last page, so the final page is taken
                            // from the item count. Example: 40 items gives a start of 36 and a
                            // count of 4; 36 items a start of 18 and a count of 18.
                            adapter.notifyItemRangeInserted((adapter.getItemCount() - 1) / 18 * 18,
                                    adapter.getItemCount() - (adapter.getItemCount() - 1) / 18 * 18);
                        }
                        // Load-more is allowed again only once a cached list is on screen, so
                        // onBottom cannot ask for a later page before page 1 has arrived.
                        loadingMore = false;
                    } else {
                        Log.d(tag, "initTabView()------initGridView------secondCatgId:" + secondCatgId + " noCache");
                        // There is no entry for this id yet, so the tip is shown over the hidden
                        // grid. With a network, the current pageNumber is requested.
                        scrollLayout.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setVisibility(View.INVISIBLE);
                        tipLayout.setVisibility(View.VISIBLE);
                        if (NetworkUtils.isNetworkAvailable(context)) {
                            ((TextView) tipLayout.findViewById(R.id.fragment_discover_more_second_textview_tip))
                                    .setText(R.string.catg_refreshing);
                            ((ImageView) tipLayout.findViewById(R.id.fragment_discover_more_second_imageview_tip))
                                    .setImageResource(R.drawable.loading);
                            if (loadingAnimation != null) {
                                try {
                                    loadingAnimation.stop();
                                    loadingAnimation = null;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // With pageNumber at -1 paging has ended, so the tip is hidden and no
                            // request is made. This keeps a response that left no cache entry from
                            // starting another request through message 6.
                            if (pageNumber != -1) {
                                loadingAnimation = (AnimationDrawable) ((ImageView) tipLayout.findViewById(R.id.fragment_discover_more_second_imageview_tip))
                                        .getDrawable();
                                loadingAnimation.start();
                                // Removes any retry action left from an earlier state, so a tap
                                // during loading does nothing.
                                tipLayout.setOnClickListener(null);
                                loadProgramSeries(secondCatgId);
                            } else {
                                tipLayout.setVisibility(View.GONE);
                            }

                        } else {
                            ((TextView) tipLayout.findViewById(R.id.fragment_discover_more_second_textview_tip))
                                    .setText(Html.fromHtml(context.getResources().getString(R.string.click_to_refresh)));
                            ((ImageView) tipLayout.findViewById(R.id.fragment_discover_more_second_imageview_tip))
                                    .setImageResource(R.drawable.no_network);

                            // A tap puts the loading tip back and requests this id's programs with
                            // the current pageNumber.
                            tipLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ((TextView) tipLayout.findViewById(R.id.fragment_discover_more_second_textview_tip))
                                            .setText(R.string.catg_refreshing);
                                    ((ImageView) tipLayout.findViewById(R.id.fragment_discover_more_second_imageview_tip))
                                            .setImageResource(R.drawable.loading);
                                    if (loadingAnimation != null) {
                                        try {
                                            loadingAnimation.stop();
                                            loadingAnimation = null;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    loadingAnimation = (AnimationDrawable) ((ImageView) tipLayout.findViewById(R.id.fragment_discover_more_second_imageview_tip))
                                            .getDrawable();
                                    loadingAnimation.start();
                                    loadProgramSeries(secondCatgId);
                                }
                            });
                        }
                    }
                } else {
                    //数据为空
                    Log.d(tag, "initTabView()------initGridView------secondCatgId is empty");
                    scrollLayout.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setVisibility(View.INVISIBLE);
                    showEmptyTip(secondCatgId);
                }
            } else {
                //数据为空
                Log.d(tag, "initTabView()------no data to initGridView");
                // The selected index is out of range or its id is blank. Tapping this tip only
                // redraws through initTabView; it does not reload any data.
                scrollLayout.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.INVISIBLE);
                tipLayout.setVisibility(View.VISIBLE);
                ((TextView) tipLayout.findViewById(R.id.fragment_discover_more_second_textview_tip))
                        .setText(R.string.catg_nosecond);
                ((ImageView) tipLayout.findViewById(R.id.fragment_discover_more_second_imageview_tip))
                        .setImageResource(R.drawable.icon_kandan_empty);
                tipLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((TextView) tipLayout.findViewById(R.id.fragment_discover_more_second_textview_tip))
                                .setText(R.string.catg_refreshing);
                        ((ImageView) tipLayout.findViewById(R.id.fragment_discover_more_second_imageview_tip))
                                .setImageResource(R.drawable.loading);
                        if (loadingAnimation != null) {
                            try {
                                loadingAnimation.stop();
                                loadingAnimation = null;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        loadingAnimation = (AnimationDrawable) ((ImageView) tipLayout.findViewById(R.id.fragment_discover_more_second_imageview_tip))
                                .getDrawable();
                        loadingAnimation.start();
                        initTabView();
                    }
                });
            }

            Log.d(tag, "initTabView()------start");
        } else {
            //缓存中没有二级菜单，隐藏ScrollView和gridView
            scrollLayout.setVisibility(View.INVISIBLE);
            // There are no tabs at all, so the tabs and grid are hidden. Tapping the tip asks for
            // the tabs again through loadSecondMenus.
            swipeRefreshLayout.setVisibility(View.INVISIBLE);
            tipLayout.setVisibility(View.VISIBLE);
            ((TextView) tipLayout.findViewById(R.id.fragment_discover_more_second_textview_tip))
                    .setText(R.string.catg_nosecond);
            ((ImageView) tipLayout.findViewById(R.id.fragment_discover_more_second_imageview_tip))
                    .setImageResource(R.drawable.icon_kandan_empty);
            tipLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((TextView) tipLayout.findViewById(R.id.fragment_discover_more_second_textview_tip))
                            .setText(R.string.catg_refreshing);
                    ((ImageView) tipLayout.findViewById(R.id.fragment_discover_more_second_imageview_tip))
                            .setImageResource(R.drawable.loading);
                    loadSecondMenus();
                }
            });
        }
    }

    /**
     * 解析传入的二级分类；没有传入时从缓存中获取二级菜单
     */
    public void loadSecondMenus() {
        // Gets the tab list and reports to MenuHander only through message codes: 3 when tabs are
        // ready, 5 for cached tabs, 0 when there are none, and 1, 2 or 4 for the cache's
        // no-network and loading states. A passed subCatgs takes priority over the cache lookup
        // keyed by catgId.
        if (!CommonUtil.isBlank(subCatgs)) {

            try {
                JSONArray subCatgJSONArray = new JSONArray(subCatgs);
                // The parsed tabs are collected here first, so a failure part way through leaves
                // the previous catgMenus intact.
                List<CatgMenuNew> subCatgMenuList = new ArrayList<>();

                // An empty array counts as no tabs: it posts 0 and leaves catgMenus as it was.
                if (subCatgJSONArray.length() > 0) {
                    for (int i = 0; i < subCatgJSONArray.length(); i++) {
                        subCatgMenuList.add(new CatgMenuNew(subCatgJSONArray.optJSONObject(i)));
                    }

                    if (catgMenus == null) {
                        catgMenus = new ArrayList<>();
                    } else {
                        catgMenus.clear();
                    }
                    catgMenus.addAll(subCatgMenuList);
                    handler.sendEmptyMessage(3);
                } else {
                    handler.sendEmptyMessage(0);
                }
            } catch (Exception e) {
                // Malformed JSON, or any other exception while building the tabs, is treated the
                // same as having no tabs.
                e.printStackTrace();
                handler.sendEmptyMessage(0);
            }
        } else {
            // Each callback only stores a list or posts a code. showLoading posts 2, which is only
            // logged, and hideLoading posts 4, which shows the loading tip.
            ScreenMovingCache.getInstance().getCatgSeconMenuCache(context, new ScreenMovingCache.DataCallback() {
                @Override
                public void showLoading() {
                    Log.d(tag, "getCatgSeconMenuCache()------noCache()------start");
                    handler.sendEmptyMessage(2);
                    Log.d(tag, "getCatgSeconMenuCache()------noCache()------end");
                }

                @Override
                public void showCache(Object data) {
                    Log.d(tag, "getCatgSeconMenuCache()------hasCache()------start");
                    // The list object the cache passes becomes catgMenus itself. The cast is
                    // unchecked, so a wrong element type fails only when an element is read.
                    catgMenus = (List<CatgMenuNew>) data;
                    handler.sendEmptyMessage(5);
                    Log.d(tag, "getCatgSeconMenuCache()------hasCache()------end");
                }

                @Override
                public void hideLoading() {
                    Log.d(tag, "getCatgSeconMenuCache()------loadingCache()------start");
                    handler.sendEmptyMessage(4);
                    Log.d(tag, "getCatgSeconMenuCache()------loadingCache()------end");
                }

                @Override
                public void showData(Object data) {
                    Log.d(tag, "getCatgSeconMenuCache()------newCache()------start");
                    catgMenus = (List<CatgMenuNew>) data;
                    handler.sendEmptyMessage(3);
                    Log.d(tag, "getCatgSeconMenuCache()------newCache()------end");
                }

                @Override
                public void showNoNetwork() {
                    Log.d(tag, "getCatgSeconMenuCache()------noNetWork()------start");
                    handler.sendEmptyMessage(1);
                    Log.d(tag, "getCatgSeconMenuCache()------noNetWork()------end");
                }

                @Override
                public void showEmpty() {
                    Log.d(tag, "getCatgSeconMenuCache()------noneCache()------start");
                    handler.sendEmptyMessage(0);
                    Log.d(tag, "getCatgSeconMenuCache()------noneCache()------end");
                }
            }, catgId);
        }
    }

    /**
     * 显示无上级分类之下的二级分类
     *
     * @param secondCatgId 当前二级id
     */
    void showEmptyTip(final String secondCatgId) {
        // Shows the empty tip for one second-level id. A tap turns it into the loading tip and
        // requests that id's programs again.
        tipLayout.setVisibility(View.VISIBLE);
        ((TextView) tipLayout.findViewById(R.id.fragment_discover_more_second_textview_tip)).setText(R.string.catg_nosecond);
        ((ImageView) tipLayout.findViewById(R.id.fragment_discover_more_second_imageview_tip)).setImageResource(R.drawable.icon_kandan_empty);
        tipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TextView) tipLayout.findViewById(R.id.fragment_discover_more_second_textview_tip))
                        .setText(R.string.catg_refreshing);
                ((ImageView) tipLayout.findViewById(R.id.fragment_discover_more_second_imageview_tip))
                        .setImageResource(R.drawable.loading);
                if (loadingAnimation != null) {
                    try {
                        loadingAnimation.stop();
                        loadingAnimation = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                loadingAnimation = (AnimationDrawable) ((ImageView) tipLayout.findViewById(R.id.fragment_discover_more_second_imageview_tip))
                        .getDrawable();
                loadingAnimation.start();
                loadProgramSeries(secondCatgId);
            }
        });
    }

    /**
     * 根据二级id取节目数据
     */
    public void loadProgramSeries(final String secondCatgId) {
        // Requests one page, the current pageNumber, for a second-level id and merges the result
        // into programCache. pageNumber is set to -1 when paging should stop, or rolled back by
        // one on failure, and message 6 then redraws through initTabView.
        Log.d(tag, "getCatgProgramSeries()------start");
        // The requested page is captured now, so a failure can roll back relative to it even if
        // pageNumber changes before the callback runs.
        final int requestedPage = pageNumber;
        MovingApi.getCatgProgramSeries(context, new MovingApi.ResultCallback2() {

            @Override
            public void onSuccess2(String result) {
                Log.d(tag, "getCatgProgramSeries()------onSuccess()------start");
                Log.d(tag, "getCatgProgramSeries()------onSuccess()------result:" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // count is read as the total item count and totalPage as the page count;
                    // optInt gives 0 for a missing key.
                    int preCount = jsonObject.optInt("count");
                    int currentPage = jsonObject.optInt("totalPage");
                    // Example: with totalPage 3, a request for page 3 sets -1, so onBottom asks
                    // for nothing more. A missing totalPage reads as 0, which also ends paging.
                    if (pageNumber >= currentPage) {
                        //没有更多数据了
                        pageNumber = -1;
                    }
                    // Without a programSeries array, programCache is left as it was.
                    if (jsonObject.has("programSeries")) {
                        JSONArray jsonArray = jsonObject.optJSONArray("programSeries");
                        List<ProgramSeries> programList = new ArrayList<>();
                        if (jsonArray != null) {
                            Log.d(tag, "getCatgProgramSeries()------onSuccess()------jsonArray not empty");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // A non-object element throws JSONException, which goes to the
                                // rollback below before anything is stored in the cache.
                                ProgramSeries program = new ProgramSeries(jsonArray.getJSONObject(i));
                                programList.add(program);
                            }

                            if (!programList.isEmpty()) {
                                Log.d(tag, "getCatgProgramSeries()------onSuccess()------programList not empty");
                                // A page shorter than 18 items is taken as the last one.
                                if (programList.size() < 18) {
                                    pageNumber = -1;
                                }
                                //如果已有该分类映射的数据 就判断是否需要刷新
                                if (programCache.containsKey(secondCatgId) && programCache.get(secondCatgId) != null) {
                                    //如果已经缓存的数据条数不少于总条数则不再请求更多数据
                                    if (programCache.get(secondCatgId).size() >= preCount) {
                                        pageNumber = -1;
                                    } else {
                                        programCache.get(secondCatgId).addAll(programList);
                                    }
                                } else {//如果本身没有分类映射，就添加到缓存
                                    // First page for this id: the new list becomes the cache entry
                                    // that later pages are appended to.
                                    programCache.put(secondCatgId, programList);
                                }
                            } else {
                                // An empty page ends paging and stores an empty list under the id,
                                // which initTabView shows as the empty tip.
                                pageNumber = -1;
                                programCache.put(secondCatgId, programList);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // This also overrides any -1 set earlier in this callback. Example: if page 3
                    // fails to parse, pageNumber goes back to 2 and the next onBottom asks for
                    // page 3 again; a failed page 1 stays 1.
                    pageNumber = requestedPage > 1 ? requestedPage - 1 : requestedPage;
                }
                // Posted after both a parse and a parse failure, so the spinner and footer are
                // always reset.
                handler.sendEmptyMessage(6);
                Log.d(tag, "getCatgProgramSeries()------onSuccess()------end");
            }

            @Override
            public void onFailure2(String message) {
                Log.d(tag, "getCatgProgramSeries()------onFailure()------start");
                Log.d(tag, "getCatgProgramSeries()------onFailure()------result:" + message);
                // Same rollback as a parse failure, so the failed page can be requested again.
                pageNumber = requestedPage > 1 ? requestedPage - 1 : requestedPage;
                handler.sendEmptyMessage(6);
                Log.d(tag, "getCatgProgramSeries()------onFailure()------end");
            }
        }, secondCatgId, pageNumber);
        Log.d(tag, "getCatgProgramSeries()------end");
    }

    /**
     * 消息处理类
     */
    final class MenuHander extends Handler {

        /**
         * Weak reference to the fragment; handleMessage drops a message once the reference has
         * been cleared.
         */
        WeakReference<Fragment> fragmentRef;

        MenuHander(Fragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        /**
         * Runs each code's view work on the handler's looper: 0 no tabs, 1 no network, 2 only
         * logging, 3 and 5 draw the tabs, 4 the loading tip, and 6 the end of a program request.
         */
        @Override
        public void handleMessage(Message msg) {

            Log.d(tag, "MenuHanlder------handleMessage()------start");

            Fragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                // No tabs: a tap on the tip shows loading and asks for the tabs again.
                case 0:
                    scrollLayout.setVisibility(View.INVISIBLE);
                    swipeRefreshLayout.setVisibility(View.INVISIBLE);
                    tipLayout.setVisibility(View.VISIBLE);
                    ((TextView) tipLayout.findViewById(R.id.fragment_discover_more_second_textview_tip))
                            .setText(R.string.catg_nosecond);
                    ((ImageView) tipLayout.findViewById(R.id.fragment_discover_more_second_imageview_tip))
                            .setImageResource(R.drawable.icon_kandan_empty);
                    tipLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.d(tag, "handleMessage()------noneCache------textviewtip_onclick-------getCatgSeconMenuCache");
                            ((TextView) tipLayout.findViewById(R.id.fragment_discover_more_second_textview_tip))
                                    .setText(R.string.catg_refreshing);
                            ((ImageView) tipLayout.findViewById(R.id.fragment_discover_more_second_imageview_tip))
                                    .setImageResource(R.drawable.loading);
                            if (loadingAnimation != null) {
                                try {
                                    loadingAnimation.stop();
                                    loadingAnimation = null;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            loadingAnimation = (AnimationDrawable) ((ImageView) tipLayout.findViewById(R.id.fragment_discover_more_second_imageview_tip))
                                    .getDrawable();
                            loadingAnimation.start();
                            loadSecondMenus();
                        }
                    });
                    break;
                // Changes only the tip's text and image; its visibility and click listener stay as
                // they were.
                case 1:
                    Log.d(tag, "handleMessage()------noNetWork");
                    ((TextView) tipLayout.findViewById(R.id.fragment_discover_more_second_textview_tip))
                            .setText(Html.fromHtml(context.getResources().getString(R.string.click_to_refresh)));
                    ((ImageView) tipLayout.findViewById(R.id.fragment_discover_more_second_imageview_tip))
                            .setImageResource(R.drawable.no_network);
                    break;
                case 2:
                    Log.d(tag, "handleMessage()------noCache");
                    break;
                case 3:
                    Log.d(tag, "handleMessage()------newCache");
                    initTabView();
                    break;
                case 4:
                    Log.d(tag, "handleMessage()------loading");
                    // Hides the tabs and grid and starts the tip animation, leaving the tip's
                    // visibility unchanged.
                    scrollLayout.setVisibility(View.INVISIBLE);
                    swipeRefreshLayout.setVisibility(View.INVISIBLE);
                    ((TextView) tipLayout.findViewById(R.id.fragment_discover_more_second_textview_tip))
                            .setText(R.string.catg_refreshing);
                    ((ImageView) tipLayout.findViewById(R.id.fragment_discover_more_second_imageview_tip))
                            .setImageResource(R.drawable.loading);
                    if (loadingAnimation != null) {
                        try {
                            loadingAnimation.stop();
                            loadingAnimation = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    loadingAnimation = (AnimationDrawable) ((ImageView) tipLayout.findViewById(R.id.fragment_discover_more_second_imageview_tip))
                            .getDrawable();
                    loadingAnimation.start();
                    break;
                case 5:
                    Log.d(tag, "handleMessage()------hasCache");
                    initTabView();
                    break;
                case 6:
                    Log.d(tag, "handleMessage()------getCatgProgramSeries");
                    // Stops the refresh spinner and hides the load-more footer before the redraw,
                    // which sets loadingMore false again when a cached list is shown.
                    swipeRefreshLayout.setRefreshing(false);
                    footerView.setVisibility(View.GONE);
                    initTabView();
                    break;
            }

            Log.d(tag, "MenuHanlder------handleMessage()------end");
        }
    }
}
