/*
 * Runs the discover tab: it shows a grid of column menus loaded through ScreenMovingCache, and
 * lets the user search by typed or spoken text. Cache callbacks and search results do not touch
 * views themselves; each posts an integer code to FragmentHandler. The handler then updates the
 * loading view, the refresh spinner and the adapter, or starts the next activity. The menu list
 * lives in menuAdapter, which the cache callbacks fill and codes 0 and 2 redraw. Voice input is
 * built lazily on a tap of the voice icon and feeds its text into the same searchData2 path as the
 * search box.
 */
package com.zalritix.videoplus.client.screenmoving.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.adapter.DiscoverMoreAdapter;
import com.zalritix.videoplus.client.screenmoving.api.MovingApi;
import com.zalritix.videoplus.client.screenmoving.cache.ScreenMovingCache;
import com.zalritix.videoplus.client.screenmoving.entity.CatgMenuNew;
import com.zalritix.videoplus.client.screenmoving.exviews.GridViewWithHeaderAndFooter;
import com.zalritix.videoplus.client.screenmoving.exviews.LoadingView;
import com.zalritix.videoplus.client.screenmoving.storage.Prefs;
import com.zalritix.videoplus.client.screenmoving.utils.CommonUtil;
import com.zalritix.videoplus.client.screenmoving.utils.MessageJsonParser;
import com.zalritix.videoplus.client.screenmoving.window.DiscoverMoreActivity;
import com.zalritix.videoplus.client.screenmoving.window.DiscoverMoreSecondActivity;
import com.zalritix.videoplus.client.screenmoving.window.LoginActivity;
import com.zalritix.videoplus.client.screenmoving.window.SearchResultActivity;
import com.zalritix.videoplus.client.screenmoving.window.YkqActivity;
import com.zalritix.videoplus.client.statistics.StatisticsReporter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * View references are stored in fields set in onCreateView; the listeners, the handler and
 * loadCacheData use them without null checks, so they rely on onCreateView having run first.
 */
public class DiscoverFragment extends Fragment {
    /**
     * Log tag, the simple class name, used by most log calls here.
     */
    final String tag = DiscoverFragment.class.getSimpleName();
    private ImageView connectImage;
    private ImageView searchImage;
    private ImageView discoverImage;
    /**
     * 发现更多页面GridView控件
     */
    private GridViewWithHeaderAndFooter gridView;
    private ImageView firstSearchImage;
    private ImageView voiceImage;
    private ImageView secondSearchImage;

    /**
     * Built with the no-argument Handler constructor during field initialisation, so messages are
     * handled on the Looper of the thread that constructs the fragment. It holds the fragment
     * weakly.
     */
    private final FragmentHandler messageHandler = new FragmentHandler(this);
    /**
     * 载入提示栏
     */
    LoadingView loadingView;
    /**
     * 滑动刷新控件
     */
    SwipeRefreshLayout refreshLayout;
    EditText searchEditText;
    /**
     * Holds the column list shared by the grid, the cache callbacks and the item click listener;
     * it starts with an empty list.
     */
    DiscoverMoreAdapter menuAdapter;

    View headerView;
    View footerView;

    // 语音识别对象
    SpeechRecognizer speechRecognizer;
    // 语音识别对话框对象
    RecognizerDialog recognizerDialog;
    /**
     * Static, so all instances of this fragment share it. True means a recognizer and dialog have
     * been built, and the voice icon then shows the dialog instead of building them again;
     * initListener clears it when init fails.
     */
    static boolean speechReady = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(tag, "onCreateView() start");
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_discover, container, false);

        // init view
        Log.d(tag, "initView() start");
        connectImage = (ImageView) view.findViewById(R.id.fragment_discover_imageview_connect);
        connectImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // The stored isLogin flag, false when absent, picks YkqActivity for a logged-in
                // user and LoginActivity otherwise.
                if (Prefs.getBoolean("isLogin", false)) {
                    intent.setClass(getContext(), YkqActivity.class);
                } else {
                    intent.setClass(getContext(), LoginActivity.class);
                }
                getContext().startActivity(intent);
            }
        });

        searchImage = (ImageView) view.findViewById(R.id.fragment_discover_imageview_search);
        searchImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getContext(), SearchResultActivity.class);
                getContext().startActivity(intent);
            }
        });

        discoverImage = (ImageView) view.findViewById(R.id.fragment_discover_imageview);
        discoverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 启动发现更多Activity页面
                Intent intent = new Intent();
                intent.setClass(getContext(), DiscoverMoreActivity.class);
                startActivity(intent);
            }
        });

        loadingView = (LoadingView) view.findViewById(R.id.vod_load_view);
        // Tapping the loading view acts as a retry: it hides itself and reruns loadCacheData,
        // whose callbacks show it again on an empty or no-network result.
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingView.setVisibility(View.GONE);
                loadCacheData();
            }
        });

        gridView = (GridViewWithHeaderAndFooter) view.findViewById(R.id.fragment_discover_recyclerView);

        // Header and footer are two separate inflations of the same layout, made without a parent;
        // the footer is added before the header.
        headerView = inflater.inflate(R.layout.discover_gridviewheader, null);
        footerView = inflater.inflate(R.layout.discover_gridviewheader, null);
        gridView.addFooterView(footerView);
        gridView.addHeaderView(headerView);

        // 初始化“栏目菜单”适配器
        menuAdapter = new DiscoverMoreAdapter(getContext(), new ArrayList<CatgMenuNew>());
        // 设置“栏目菜单”适配器
        gridView.setAdapter(menuAdapter);

        /*GridView触摸监听事件*/
        gridView.setOnTouchListener(new View.OnTouchListener() {
            // Returning false leaves the event unconsumed, so the grid still scrolls and reports
            // item clicks.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 点击的栏目
                CatgMenuNew catgMenu = (CatgMenuNew) menuAdapter.getItem(position);
                // The chosen column's id, name and sub-columns go to the second-level page as the
                // extras catgId, catgName and subCatgs.
                Intent intent = new Intent();
                intent.setClass(getContext(), DiscoverMoreSecondActivity.class);
                intent.putExtra("catgId", catgMenu.getCatgId());
                intent.putExtra("catgName", catgMenu.getCatgName());
                intent.putExtra("subCatgs", catgMenu.getSubCatgs());
                startActivity(intent);
            }
        });

        firstSearchImage = (ImageView) view.findViewById(R.id.fragment_discover_imageview_firstsearch);
        firstSearchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here view is the fragment root captured from onCreateView, because the click
                // parameter is named v; the first search frame is hidden and the second one shown.
                FrameLayout firstFrameLayout = (FrameLayout) view.findViewById(R.id.fragment_discover_framelayout_firstsearch);
                FrameLayout secondFrameLayout = (FrameLayout) view.findViewById(R.id.fragment_discover_framelayout_secondsearch);

                firstFrameLayout.setVisibility(View.GONE);
                secondFrameLayout.setVisibility(View.VISIBLE);
            }
        });

        voiceImage = (ImageView) view.findViewById(R.id.fragment_discover_imageview_voice);
        voiceImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap, and any tap after a failed init, only builds the recognizer and
                // dialog; the dialog is shown on a later tap once speechReady is true.
                if (speechReady && recognizerDialog != null) {
                    if (recognizerDialog != null && !recognizerDialog.isShowing()) {
                        // 显示听写对话框
                        recognizerDialog.setListener(recognizerListener);
                        recognizerDialog.show();
                    }
                } else {
                    // 初始化语音识别
                    speechRecognizer = SpeechRecognizer.createRecognizer(getContext(), initListener);
                    // 清空参数
                    speechRecognizer.setParameter("params", null);
                    // 设置听写引擎
                    speechRecognizer.setParameter("engine_type", "cloud");
                    // 设置返回结果格式
                    speechRecognizer.setParameter("result_type", "json");
                    // 设置语言
                    String language = "mandarin";
                    // language is fixed to mandarin, so the else path always runs, giving language
                    // zh_cn with accent mandarin.
                    if (language.equals("en_us")) {
                        speechRecognizer.setParameter("language", "en_us");
                    } else {
                        // 设置语言
                        speechRecognizer.setParameter("language", "zh_cn");
                        // 设置语言区域
                        speechRecognizer.setParameter("accent", language);
                    }

                    //此处参数可根据实际业务需求进行设置，建议保持服务端默认(不设置参数)
                    // 设置前端点超时
                    speechRecognizer.setParameter("vad_bos", "4000");

                    // 设置后端点超时
                    speechRecognizer.setParameter("vad_eos", "1000");

                    // 设置标点符号
                    speechRecognizer.setParameter("asr_ptt", "0");

                    // 设置音频格式与保存路径
                    speechRecognizer.setParameter("audio_format", "wav");
                    // The recorded audio is written as iat.wav under the msc folder of
                    // CommonUtil.getZalritixDirectory().
                    speechRecognizer.setParameter("asr_audio_path", CommonUtil.getZalritixDirectory() + "/msc/iat.wav");

                    // 配置听写视图
                    recognizerDialog = new RecognizerDialog(getContext(), initListener);
                    // Set before initListener reports back; if init then fails, onInit turns it
                    // back to false so the next tap rebuilds.
                    speechReady = true;
                }
            }
        });

        searchEditText = (EditText) view.findViewById(R.id.fragment_discover_edittext);
        // Every editor action, whatever its actionId, is handled and consumed by returning true;
        // blank trimmed text only shows a toast, otherwise the spinner starts and the search runs.
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String searchStr = searchEditText.getText().toString().trim();
                // 搜索文字不为空时，执行搜索
                if (CommonUtil.isBlank(searchStr)) {
                    Toast.makeText(getContext(), getString(R.string.str_no_input), Toast.LENGTH_SHORT).show();
                } else {
                    refreshLayout.setRefreshing(true);
                    searchData2(searchStr);
                }
                return true;
            }
        });

        secondSearchImage = (ImageView) view.findViewById(R.id.fragment_discover_imageview_secondsearch);
        // Same blank check and search as the editor action above, for the second search icon.
        secondSearchImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String searchStr = searchEditText.getText().toString().trim();
                // 搜索文字不为空时，执行搜索
                if (CommonUtil.isBlank(searchStr)) {
                    Toast.makeText(getContext(), getString(R.string.str_no_input), Toast.LENGTH_SHORT).show();
                } else {
                    refreshLayout.setRefreshing(true);
                    searchData2(searchStr);
                }
            }
        });

        /*下拉刷新*/
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.fragment_discover_refresh);
        // The spinner cycles between the blue and brown color resources.
        refreshLayout.setColorSchemeResources(R.color.blue, R.color.brown);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the menu through the same loadCacheData path used at
                // startup.
                refreshLayout.setRefreshing(true);
                refreshData();
            }
        });

        // The first menu load runs on a new thread; Looper.prepare gives that thread a Looper
        // before loadCacheData runs, and the callbacks reach the views through messageHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                loadCacheData();
            }
        }).start();

        Log.d(tag, "onCreateView() end");
        return view;
    }

    /**
     * Only delegates to loadCacheData; the caller has already turned the spinner on.
     */
    private void refreshData() {
        Log.d(tag, "refreshData() start");
        loadCacheData();
        Log.d(tag, "refreshData() end");
    }

    /**
     * Asks ScreenMovingCache for the column menu and maps each callback to a handler code:
     * hideLoading sends 1 (spinner on), showCache 2, showData and showEmpty 0, and showNoNetwork
     * 4, while showLoading only logs. Code 2 always hides the loading view, but code 0 shows it
     * with status 2 when the adapter ends up with no items.
     */
    public final void loadCacheData() {
        Log.d(tag, "getCacheData() start");
        ScreenMovingCache.getInstance().getCatgMenu2(getContext(), new ScreenMovingCache.DataCallback() {

            @Override
            public void showLoading() {
                Log.d(tag, "getMenuCache()------noCache()------start");
                Log.d(tag, "getMenuCache()------noCache()------end");
            }

            @Override
            public void hideLoading() {
                Log.d(tag, "getMenuCache()------loadingCache()------start");
                // 显示刷新动画效果
                messageHandler.sendEmptyMessage(1);
                Log.d(tag, "getMenuCache()------loadingCache()------end");
            }

            @Override
            public void showCache(Object data) {
                Log.d(tag, "getMenuCache()------hasCache()------start");
                // The list reaches the adapter before code 2 is posted, so the handler redraws the
                // new contents.
                menuAdapter.removeExcluded((List<CatgMenuNew>) data);
                messageHandler.sendEmptyMessage(2);
                Log.d(tag, "getMenuCache()------hasCache()------end");
            }

            @Override
            public void showData(Object data) {
                Log.d(tag, "getMenuCache()------newCache()------start");
                // 更新主界面数据
                menuAdapter.removeExcluded((List<CatgMenuNew>) data);
                // Code 0 rather than 2, so an adapter left with no items shows the loading view
                // instead of an empty grid.
                messageHandler.sendEmptyMessage(0);
                Log.d(tag, "getMenuCache()------newCache()------end");
            }

            @Override
            public void showEmpty() {
                Log.d(tag, "getMenuCache()------noneCache()------start");
                // 刷新主界面显示
                messageHandler.sendEmptyMessage(0);
                Log.d(tag, "getMenuCache()------noneCache()------end");
            }

            @Override
            public void showNoNetwork() {
                Log.d(tag, "getMenuCache()------noNetWork()------start");
                // 显示无网络提示
                messageHandler.sendEmptyMessage(4);
                Log.d(tag, "getMenuCache()------noNetWork()------end");
            }
        });
        Log.d(tag, "getCacheData() end");
    }

    /**
     * 功能描述：送检索结果处理函数
     *
     * @param searchKey 搜索关键字
     */
    public final void searchData2(final String searchKey) {
        Log.d(tag, "searchData() start");
        // Each search is logged to StatisticsReporter as event 605 with a body such as text=news
        // for the key news, before the request is sent.
        final String content = "text=" + searchKey;
        Log.i("StatisticsModel", "searchData content=" + content);
        StatisticsReporter.getInstance().sendLog("605", "AppSearch", content);
        // The request passes searchKey and the constant 1 to MovingApi.search2; results come back
        // only as handler codes 5, 6 or 7.
        MovingApi.search2(getContext(), new MovingApi.ResultCallback2() {
            @Override
            public void onSuccess2(String returnMessage) {
                Log.d(tag, "searchData()------onSuccess()------start");
                Log.d(tag, "searchData()------onSuccess()------result:" + returnMessage);
                // A blank response is reported as a failure through handler message 6.
                if (CommonUtil.isBlank(returnMessage)) {
                    messageHandler.sendEmptyMessage(6);
                } else {
                    // The answer is the search JSON ({State, count, programSeries}): the names
                    // found go with message 5, which opens the result page; none gives message 7.
                    ArrayList<String> messageList = new ArrayList<String>();
                    // Parse errors are only printed. Names added before the error stay in the
                    // list, so a partial list still goes out as code 5, while a reply that is not
                    // a JSON object yields code 7.
                    try {
                        JSONArray series = new JSONObject(returnMessage).optJSONArray("programSeries");
                        for (int i = 0; series != null && i < series.length(); i++) {
                            // A series without a name still adds an entry, because optString
                            // returns a default instead of throwing.
                            messageList.add(series.getJSONObject(i).optString("name"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (messageList.isEmpty()) {
                        messageHandler.sendEmptyMessage(7);
                    } else {
                        // The list travels in msg.obj; the handler only checks that it is
                        // non-empty and then searches by the text box contents.
                        messageHandler.obtainMessage(5, messageList).sendToTarget();
                    }
                }
                Log.d(tag, "searchData()------onSuccess()------end");
            }

            @Override
            public void onFailure2(String returnMessage) {
                Log.d(tag, "searchData()------onFailure()------start");
                Log.d(tag, "searchData()------onFailure()------result:" + returnMessage);
                // Failures and blank replies share code 6, which shows a toast and stops the
                // spinner.
                messageHandler.sendEmptyMessage(6);
                Log.d(tag, "searchData()------onFailure()------end");
            }
        }, searchKey, 1);
        Log.d(tag, "searchData() end");
    }

    /**
     * 语音初始化监听器。
     */
    InitListener initListener = new InitListener() {
        @Override
        public void onInit(int code) {
            Log.d(tag, "SpeechRecognizer init() code = " + code);
            if (code != 0) {
                speechReady = false;
                Toast.makeText(getContext(), "语音初始化失败：" + code, Toast.LENGTH_SHORT).show();
            } else {
                speechReady = true;
            }
        }
    };

    /**
     * 语音识别监听器。
     */
    RecognizerDialogListener recognizerListener = new RecognizerDialogListener() {
        // Collects partial results across onResult calls until isLast; it is cleared after each
        // final result and on error, so text from one utterance does not carry into the next.
        private final StringBuilder speechText = new StringBuilder();

        @Override
        public void onResult(RecognizerResult resultBuffer, boolean isLast) {
            Log.d(tag, "Speech RecognizerResult: SpeechSuccess");
            // The dialog closes on the last piece even when the text box is null.
            if (isLast && recognizerDialog != null && recognizerDialog.isShowing()) {
                recognizerDialog.dismiss();
            }
            if (searchEditText != null) {
                // 解析语音转文字结果
                String result = MessageJsonParser.parseSpeechResult(resultBuffer.getResultString());
                Log.d(tag, "Speech RecognizerResult: " + result);
                speechText.append(result);
                // Partial results only accumulate; for example, pieces hello and world arriving
                // with isLast false and then true become a single search for helloworld.
                if (!isLast) {
                    return;
                }
                result = speechText.toString();
                speechText.setLength(0);
                searchEditText.setText(result);
                String searchStr = searchEditText.getText().toString().trim();
                // 搜索文字不为空时，执行搜索
                if ("".equals(searchStr)) {
                    Toast.makeText(getContext(), R.string.str_no_input, Toast.LENGTH_SHORT).show();
                } else {
                    searchData2(searchStr);
                }

            }
        }

        @Override
        public void onError(SpeechError error) {
            Log.d(tag, "Speech RecognizerResult: SpeechError");
            // Dropping the partial text keeps a failed utterance out of the next result.
            speechText.setLength(0);
            if (recognizerDialog != null && recognizerDialog.isShowing()) {
                recognizerDialog.dismiss();
            }
        }
    };

    /**
     * Applies all UI updates for the fragment. The codes are: 0 redraw or empty state, 1 spinner
     * on, 2 redraw, 3 empty state, 4 no-network state, 5 open search results, 6 search failure
     * toast, 7 empty search toast. Every listed code except 1 ends with the spinner off.
     */
    final class FragmentHandler extends Handler {
        WeakReference<Fragment> fragmentRef;

        FragmentHandler(Fragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            Fragment theFragment = fragmentRef.get();
            // Messages that arrive after the weakly held fragment has been collected are ignored.
            if (theFragment == null) {
                return;
            }
            switch (msg.what) {
                case 5:
                    @SuppressWarnings("unchecked")
                    ArrayList<String> messageList = (ArrayList<String>) msg.obj;
                    // 关闭当前刷新动画效果
                    refreshLayout.setRefreshing(false);
                    if (messageList != null && !messageList.isEmpty()) {
                        // The search key comes from the text box, not from msg.obj. The box is
                        // cleared before SearchResultActivity opens with that key under searchkey.
                        String key = searchEditText.getText().toString().trim();
                        searchEditText.setText("");
                        Intent intent = new Intent();
                        intent.setClass(getContext(), SearchResultActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("searchkey", key);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        Toast.makeText(getContext(), R.string.discover_search_failed, Toast.LENGTH_SHORT).show();
                    }
                    break;

                case 6:
                    Toast.makeText(getContext(), R.string.discover_search_failed, Toast.LENGTH_SHORT).show();
                    refreshLayout.setRefreshing(false);
                    break;

                case 7:
                    Toast.makeText(getContext(), R.string.discover_search_empty_result, Toast.LENGTH_SHORT).show();
                    // Clearing the box leaves it ready for a new query after an empty result.
                    searchEditText.setText("");
                    refreshLayout.setRefreshing(false);
                    break;

                case 0:
                    Log.d(tag, "count-------" + menuAdapter.getCount());
                    if (menuAdapter.getCount() > 0) {
                        loadingView.setVisibility(View.GONE);
                        menuAdapter.notifyDataSetChanged();
                    } else {
                        loadingView.setVisibility(View.VISIBLE);
                        loadingView.setStatue(2);
                    }
                    refreshLayout.setRefreshing(false);
                    break;

                case 2:
                    Log.d(tag, "count-------" + menuAdapter.getCount());
                    loadingView.setVisibility(View.GONE);
                    menuAdapter.notifyDataSetChanged();
                    refreshLayout.setRefreshing(false);
                    break;

                case 1:
                    refreshLayout.setRefreshing(true);
                    break;

                case 3:
                    // Same empty state that code 0 shows when the adapter has no items, but
                    // without checking the adapter.
                    loadingView.setVisibility(View.VISIBLE);
                    loadingView.setStatue(2);
                    refreshLayout.setRefreshing(false);
                    break;

                case 4:
                    loadingView.setVisibility(View.VISIBLE);
                    // Status 3 is used only for the no-network case, while the empty cases use
                    // status 2.
                    loadingView.setStatue(3);
                    refreshLayout.setRefreshing(false);
                    break;


                default:
                    break;
            }
        }
    }

    /**
     * These lifecycle hooks only log, apart from onDestroy.
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.d(tag, "onStart()------enter");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(tag, "onResume()------enter");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(tag, "onPause()------enter");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(tag, "onStop()------enter");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any running recognition before destroying the recognizer, then nulls the field
        // so a second call skips this block.
        if (speechRecognizer != null) {
            speechRecognizer.cancel();
            speechRecognizer.destroy();
            speechRecognizer = null;
        }
    }

}
