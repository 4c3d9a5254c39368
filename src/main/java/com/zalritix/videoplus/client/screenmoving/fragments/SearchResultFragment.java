/*
 * Runs a search screen where a keyword comes from typing, a hot-word tag, a history entry, an
 * optional "searchkey" argument or the speech dialog. Every path sets keyWords and pageIndex and
 * calls searchData3. searchData3 rewrites the comma-separated history in Prefs and sends a paged
 * request through MovingApi.search2. Search, hot-word and history callbacks post Message codes to
 * MessageHandler, which switches the screen between the result list and the tip, hot-word and
 * history panels. Because of this, handler must exist before any request or cache lookup starts,
 * and onCreateView creates it before calling initHotWords, initSearchHistory or searchData3.
 */
package com.zalritix.videoplus.client.screenmoving.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.adapter.SearchHistoryAdapter;
import com.zalritix.videoplus.client.screenmoving.adapter.SearchResultAdapter2;
import com.zalritix.videoplus.client.screenmoving.api.ApiUrls;
import com.zalritix.videoplus.client.screenmoving.api.MovingApi;
import com.zalritix.videoplus.client.screenmoving.cache.ScreenMovingCache;
import com.zalritix.videoplus.client.screenmoving.entity.MediaItem;
import com.zalritix.videoplus.client.screenmoving.exviews.FlowLayout;
import com.zalritix.videoplus.client.screenmoving.exviews.ListViewForScrollView;
import com.zalritix.videoplus.client.screenmoving.exviews.PopupHelper;
import com.zalritix.videoplus.client.screenmoving.exviews.pulltorefresh.PullToRefreshBase;
import com.zalritix.videoplus.client.screenmoving.exviews.pulltorefresh.PullToRefreshListView;
import com.zalritix.videoplus.client.screenmoving.storage.Prefs;
import com.zalritix.videoplus.client.screenmoving.utils.CommonUtil;
import com.zalritix.videoplus.client.screenmoving.utils.MessageJsonParser;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索界面
 * 
 */
public class SearchResultFragment extends Fragment implements SearchHistoryAdapter.HistoryListener {
    /**
     * Log tag shared by every method here and by MessageHandler.
     */
    final String tag = SearchResultFragment.class.getSimpleName();

    /**
     * Saved in onAttach and read by initView, resetHotWordsLinearLayout and the delete-button
     * listener for resources, so those need the fragment to be attached first.
     */
    Context                            context;

    /**
     * Taken from the system service in onAttach, apart from the inflater that onCreateView
     * receives; resetHotWordsLinearLayout uses it to build one tag view per hot word.
     */
    private LayoutInflater             inflater;

    /**
     * Static, so every instance of this fragment shares it. initSpeech and a successful onInit set
     * it true, a failing onInit sets it false, and the voice button reads it to choose between
     * showing the dialog and calling initSpeech again.
     */
    static boolean                     speechReady    = false;

    private SpeechRecognizer           speechRecognizer;
    /**
     * Built in initSpeech. recognizerListener is attached only when the voice button is about to
     * show it.
     */
    RecognizerDialog                   recognizerDialog;

    /**
     * Its editable flag is switched by the delete and cancel button, the text watcher and
     * onHistoryDelete; its entries come from searchData3, the history cache callback or
     * onHistoryDelete.
     */
    SearchHistoryAdapter               historyAdapter;
    private SearchResultAdapter2       resultAdapter;
    /**
     * searchData3 uses this to cut the stored history to its first five entries once it holds that
     * many or more.
     */
    private final int                  historyLimit   = 5;                                                // 历史记录上限

    private ListViewForScrollView      historyListView;
    Button                             historyDeleteButton;
    Button                             historyClearButton;
    EditText                           searchEdit;
    private ImageView                  searchIcon;
    ImageView                          voiceButton;
    ImageView                          resetButton;

    TextView                           tipsText;

    PullToRefreshListView              resultListView;
    /**
     * One-based page number sent with each request. A new keyword resets it to 1 and a pull from
     * the end adds 1; MessageHandler case 1 shows the empty tip only while it is 1.
     */
    int                                pageIndex      = 1;
    /**
     * The same list object is given to resultAdapter, so results from several pages collect here
     * and clearing it also clears the adapter's source.
     */
    ArrayList<MediaItem>               resultList     = new ArrayList<MediaItem>();
    /**
     * Keyword of the request most recently sent; MessageHandler gives it to resultAdapter when
     * results arrive.
     */
    private String                     searchKeyword  = "";

    LinearLayout                       historyContainer;
    LinearLayout                       hotWordsContainer;
    private FlowLayout                 hotWordsLayout;

    /**
     * Created in onCreateView. The search, hot-word and history callbacks all post to it, so none
     * of them may run before it exists.
     */
    MessageHandler                     handler;
    /**
     * Keyword that the pull-to-refresh listener searches again for the next page.
     */
    String                             keyWords;

    /**
     * 初始化引擎
     */
    void initSpeech() {
        // initListener receives the engine's init code later and can set speechReady back to
        // false.
        speechRecognizer = SpeechRecognizer.createRecognizer(getContext(), initListener);
        // A null "params" value clears earlier engine parameters before the ones below are set.
        speechRecognizer.setParameter("params", null);
        speechRecognizer.setParameter("engine_type", "cloud");
        speechRecognizer.setParameter("result_type", "json");

        // Two different constant strings are compared, so the else branch runs and sets zh_cn with
        // a mandarin accent.
        if ("mandarin".equals("en_us")) {
            speechRecognizer.setParameter("language", "en_us");
        } else {
            speechRecognizer.setParameter("language", "zh_cn");
            speechRecognizer.setParameter("accent", "mandarin");
        }
        speechRecognizer.setParameter("vad_bos", "4000");
        speechRecognizer.setParameter("vad_eos", "1000");
        speechRecognizer.setParameter("asr_ptt", "0");
        speechRecognizer.setParameter("audio_format", "wav");
        // The recorded audio is written as msc/iat.wav under the directory that
        // CommonUtil.getZalritixDirectory returns.
        speechRecognizer.setParameter("asr_audio_path", CommonUtil.getZalritixDirectory() + "/msc/iat.wav");
        
        recognizerDialog = new RecognizerDialog(getContext(), initListener);
        // Set before initListener reports back. If onInit later gets a non-zero code, it clears
        // this flag again.
        speechReady = true;
    }

    /**
     * 刷新推荐关键字
     */
    void resetHotWordsLinearLayout(String keyWords) {
        // Rebuilds the tag list from one comma-joined string, for example "a,b,c,d" gives four
        // tags. A blank string hides the panel.
        Log.d(tag, "resetHotWordsLinearLayout()------start");
        if (!CommonUtil.isBlank(keyWords)) {
            String[] keys = keyWords.split(",");
            // split drops trailing empty strings, so input such as ",,," gives zero keys and takes
            // the branch that hides the panel.
            if (null != keys && keys.length > 0) {
                // Old tags are removed first, so the cache callback and the network callback can
                // both call this method without doubling the tags.
                hotWordsLayout.removeAllViews();
                for (int i = 0; i < keys.length; i++) {
                    // No parent is passed, so the tag gets its layout parameters when it is added
                    // to the FlowLayout.
                    TextView tv = (TextView) inflater.inflate(R.layout.layout_textview_texttag,
                        null);
                    // The first three tags each get their own background and text color; the
                    // fourth tag and later ones share the gray default.
                    if (i == 0) {
                        tv.setBackgroundResource(R.drawable.selector_texttag_bg1);
                        tv.setTextColor(context.getResources().getColor(R.color.texttag_color1));
                    } else if (i == 1) {
                        tv.setBackgroundResource(R.drawable.selector_texttag_bg2);
                        tv.setTextColor(context.getResources().getColor(R.color.texttag_color2));
                    } else if (i == 2) {
                        tv.setBackgroundResource(R.drawable.selector_texttag_bg3);
                        tv.setTextColor(context.getResources().getColor(R.color.texttag_color3));
                    } else {
                        tv.setBackgroundResource(R.drawable.selector_texttag_bg);
                        tv.setTextColor(context.getResources().getColor(R.color.font_color_gray_black));
                    }
                    tv.setText(keys[i]);
                    // Tapping a tag searches its text from page 1, the same way a history tap
                    // does.
                    tv.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            String key = ((TextView) v).getText().toString();
                            searchEdit.setText(key);
                            SearchResultFragment.this.keyWords = key;
                            pageIndex = 1;
                            resultList.clear();
                            searchData3(SearchResultFragment.this.keyWords);
                        }
                    });
                    hotWordsLayout.addView(tv);
                }

                // When hot words arrive while results are on screen, the panel stays hidden so it
                // does not cover the list.
                if (resultListView.getVisibility() == View.VISIBLE) {
                    hotWordsContainer.setVisibility(View.GONE);
                } else {
                    hotWordsContainer.setVisibility(View.VISIBLE);
                }
            } else {
                hotWordsContainer.setVisibility(View.GONE);
            }
        } else {
            hotWordsContainer.setVisibility(View.GONE);
        }
        Log.d(tag, "resetHotWordsLinearLayout()------end");
    }

    /**
     * 单选删除
     */
    @Override
    public void onHistoryDelete(String value){
        // The adapter calls this with the history that is left, joined by commas. A non-blank
        // value replaces the list. A blank value means the last entry is gone, so edit mode ends,
        // the clear button is hidden, the delete label comes back and the panel is hidden.
        Log.d(tag, "deleeteBack()------keyWords:" + value);
        if(!CommonUtil.isBlank(value)){
            historyAdapter.setHistory(value.split(","));
            historyAdapter.notifyDataSetChanged();
        }else{
            historyAdapter.setHistory(new String[]{});
            historyAdapter.editable = false;
            historyAdapter.notifyDataSetChanged();
            historyClearButton.setVisibility(View.GONE);
            historyDeleteButton.setText(R.string.delete_btn);
            historyContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 查询
     */
    void searchData3(String keywords) {
        // Records the keyword in history, then asks for page pageIndex. The callbacks report back
        // through handler: code 0 carries a list of MediaItem, code 1 means no usable data and
        // code 2 means the request failed.
        Log.d(tag, "searchData()------start");
        // initView starts with pulling disabled; from the first search on, a pull from the end
        // loads the next page.
        resultListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // The loading popup is anchored to the search box. handleMessage dismisses it for every
        // message it gets.
        PopupHelper.showLoading2(getContext(), searchEdit);
        
        // History is one comma-separated string under the "searchHistory" key, newest entry first.
        String searchHistory = Prefs.getString("searchHistory", "");
        if(!CommonUtil.isBlank(searchHistory)){
            // The word goes first; a whole entry equal to it is taken out of the rest.
            String rest = ("," + searchHistory + ",").replace("," + keywords + ",", ",");
            // Example: stored "b,a,c" and keyword "a" give rest ",b,a,c," then ",b,c,"; the last
            // comma is cut to get ",b,c", and the stored value becomes "a,b,c".
            searchHistory = keywords + rest.substring(0, rest.length() - 1);
        }else{
            searchHistory = keywords;
        }
        
        // Example: "f,a,b,c,d,e" holds six entries, so the buffer keeps "f,a,b,c,d". With fewer
        // than five entries the buffer stays empty and the string is kept whole.
        String[] historys = searchHistory.split(",");
        StringBuffer buffer = new StringBuffer();
        if(historys.length >= historyLimit){
            for (int i = 0; i < historyLimit; i++) {
                if(i == 0){
                    buffer.append(historys[i]);
                }else{
                    buffer.append(",").append(historys[i]);
                }
            }
        }
        
        if(!CommonUtil.isBlank(buffer.toString())){
            searchHistory = buffer.toString();
        }
        // History is saved and shown before the request goes out, so it changes even when the
        // request fails.
        Prefs.putString2("searchHistory", searchHistory);
        historyAdapter.setHistory(searchHistory.split(","));
        historyAdapter.notifyDataSetChanged();
        
        // Saved here so MessageHandler case 0 can hand the adapter the keyword of this request.
        this.searchKeyword = keywords;
        MovingApi.search2(getContext(), new MovingApi.ResultCallback2() {

            @Override
            public void onSuccess2(String result) {

                Log.d(tag, "searchData()------onSuccess()------start");
                Log.d(tag, "searchData()------onSuccess()------result:" + result);
                if (CommonUtil.isBlank(result)) {
                    Toast.makeText(getContext(), R.string.discover_search_failed, Toast.LENGTH_SHORT).show();
                    handler.sendEmptyMessage(1);
                } else {
                    try {
                        JSONObject json = new JSONObject(result);
                        // Only a non-empty "programSeries" array produces results; each element
                        // becomes one MediaItem. The return after sending skips the code-1
                        // fallback below.
                        if (json.has("programSeries")) {
                            JSONArray jsonArray = json.getJSONArray("programSeries");
                            if (null != jsonArray && jsonArray.length() > 0) {
                                Log.d(tag, "searchData()------json start");
                                ArrayList<MediaItem> results = new ArrayList<MediaItem>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    results.add(new MediaItem(jsonArray.getJSONObject(i)));
                                }
                                Log.d(tag, "searchData()------json end");
                                if (!results.isEmpty()) {
                                    Message msg = handler.obtainMessage(0);
                                    msg.obj = results;
                                    handler.sendMessage(msg);
                                    return;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // A parse error falls through to the code-1 message below, the same as a
                        // missing or empty array.
                        e.printStackTrace();
                    }
                    // A blank result string shows a toast and also sends what=1, so
                    // onRefreshComplete is still called for this request.
                    handler.sendEmptyMessage(1);
                }
                Log.d(tag, "searchData()------onSuccess()------end");
            }

            @Override
            public void onFailure2(String result) {

                Log.d(tag, "searchData()------onFailure()------start");
                Log.d(tag, "searchData()------onFailure()------result:" + result);
                // Unlike code 1, code 2 shows the empty tip whatever page was asked for.
                handler.sendEmptyMessage(2); // 无法正确处理请求
                Log.d(tag, "searchData()------onFailure()------end");
            }

        }, keywords, pageIndex);
        Log.d(tag, "searchData()------end");
    }
 
    @Override
    public void onHistoryClick(String keyword) {
        Log.d(tag, "searchByKey()------keyWords:" + keyword);
        // setText also fires the text watcher, which swaps the voice button for the reset button.
        // keyWords is updated so that a later pull continues this keyword.
        searchEdit.setText(keyword);
        keyWords = keyword;
        pageIndex = 1;
        resultList.clear();
        searchData3(keyword);
    }

    /**
     * Code 0 means the engine started. Any other code clears speechReady and shows the code in a
     * toast, and the next tap on the voice button calls initSpeech again.
     */
    private InitListener      initListener = new InitListener() {

                                               @Override
                                               public void onInit(int code) {
                                                   Log.d(tag, "SpeechRecognizer init() code = " + code);
                                                   if (code != 0) {
                                                       speechReady = false;
                                                       Toast.makeText(getContext(), "语音初始化失败：" + code, Toast.LENGTH_SHORT)
                                                               .show();
                                                   } else {
                                                       speechReady = true;
                                                   }
                                               }
                                           };

    // 语音输入结果回调
    RecognizerDialogListener recognizerListener = new RecognizerDialogListener() {
                                               
                                               @Override
                                               public void onError(SpeechError error) {
                                                   // On an error the dialog is closed and nothing else
                                                   // changes.
                                                   Log.d(tag, "Speech RecognizerResult: " + "SpeechError");
                                                   if (recognizerDialog != null && recognizerDialog.isShowing()) {
                                                       recognizerDialog.dismiss();
                                                   }
                                               }
                                               
                                               @Override
                                               public void onResult(RecognizerResult recognizerResult, boolean isLast) {
                                                   Log.d(tag, "Speech RecognizerResult: " + "SpeechSuccess");
                                                   // The dialog is closed at the first result callback,
                                                   // whatever the value of isLast.
                                                   if (recognizerDialog != null && recognizerDialog.isShowing()) {
                                                       recognizerDialog.dismiss();
                                                   }
                                                   // MessageJsonParser turns the recognizer's JSON into
                                                   // plain text. The text is trimmed, and an empty
                                                   // result gives a toast instead of a search.
                                                   if(null != searchEdit){
                                                       String text = MessageJsonParser.parseSpeechResult(recognizerResult.getResultString());
                                                       Log.d(tag, "Speech RecognizerResult: " + text);
                                                       searchEdit.setText(text);
                                                       keyWords = searchEdit.getText().toString().trim();
                                                       if ("".equals(keyWords)) {
                                                           Toast.makeText(getContext(), R.string.str_no_input, Toast.LENGTH_SHORT).show();
                                                       } else {
                                                           pageIndex = 1;
                                                           resultList.clear();
                                                           searchData3(keyWords);
                                                       }
                                                   }
                                               }
                                           };

    @Override
    public void onAttach(Context context) {
        // Context and inflater are captured here, before onCreateView, because initView and
        // resetHotWordsLinearLayout both read them.
        super.onAttach(context);
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        // With no container, null is returned and nothing is set up, so handler and the views stay
        // null.
        if (container != null) {
            view = inflater.inflate(R.layout.fragment_searchresult, null);
            
            // The recognizer does not depend on the view, so it can be set up before initView.
            initSpeech();//初始化语音识别
            initView(view);
            
            // Created after initView, because handleMessage reaches the views, and before the
            // cache and search calls, because their callbacks post to it.
            handler = new MessageHandler(this);
            
            initHotWords();
            
            initSearchHistory();
            // An optional "searchkey" argument starts a search at once, with pageIndex still at
            // its default of 1.
            String searchKey = getArguments() == null ? null : getArguments().getString("searchkey");
            if (!CommonUtil.isBlank(searchKey)) {
                searchEdit.setText(searchKey);
                keyWords = searchKey;
                searchData3(searchKey);
            }
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (speechRecognizer != null) {
            speechRecognizer.cancel();
            speechRecognizer.destroy();
            speechRecognizer = null;
        }
    }

    /**
     * Finds every view, sets the start state (no results, no tip, hidden panels, voice button
     * shown) and wires the listeners. Each search trigger clears resultList, resets the page and
     * calls searchData3.
     */
    private void initView(View view) {
        Log.d(tag, "initView()------start");
        
        tipsText = (TextView) view.findViewById(R.id.fragment_searchresult_textview_tips);
        
        hotWordsLayout = (FlowLayout) view.findViewById(R.id.fragment_searchresult_flowlayout_hotwords);
        historyContainer = (LinearLayout) view.findViewById(R.id.fragment_searchresult_linearlayout_history);
        hotWordsContainer = (LinearLayout) view.findViewById(R.id.fragment_searchresult_linearlayout_hotwords);
        historyListView = (ListViewForScrollView) view.findViewById(R.id.fragment_searchresult_listview_history);
        resultListView = (PullToRefreshListView) view.findViewById(R.id.fragment_searchresult_listview_result);
        // Stays disabled until searchData3 switches it to pull-from-end.
        resultListView.setMode(PullToRefreshBase.Mode.DISABLED);
        searchEdit = (EditText) view.findViewById(R.id.fragment_searchresult_edittext_search);
        searchIcon = (ImageView) view.findViewById(R.id.fragment_searchresult_imageview_search);
        voiceButton = (ImageView) view.findViewById(R.id.fragment_searchresult_imageview_voice);
        resetButton = (ImageView) view.findViewById(R.id.fragment_searchresult_imageview_reset);
        historyDeleteButton = (Button) view.findViewById(R.id.fragment_searchresult_button_history_delete);
        historyClearButton = (Button) view.findViewById(R.id.fragment_searchresult_button_history_clear);
        searchEdit.clearFocus();
        resetButton.setVisibility(View.GONE);
        voiceButton.setVisibility(View.VISIBLE);
        
        tipsText.setVisibility(View.GONE);
        
        hotWordsLayout.setHorizontalSpacing(context.getResources().getDimensionPixelSize(R.dimen.dimen_10));
        hotWordsLayout.setVerticalSpacing(context.getResources().getDimensionPixelSize(R.dimen.dimen_10));
        
        hotWordsContainer.setVisibility(View.GONE);
        historyContainer.setVisibility(View.GONE); // 默认隐藏
        // History starts empty and is filled later by the history cache message or by searchData3.
        historyAdapter = new SearchHistoryAdapter(context, this, new String[] {});
        historyListView.setAdapter(historyAdapter);
        
        resultAdapter = new SearchResultAdapter2(getContext(), resultList);
        resultListView.setAdapter(resultAdapter);
        // A pull from the end asks for the next page of the same keyWords. searchData3 also moves
        // that keyword back to the front of the history.
        resultListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex++;
                searchData3(keyWords);
            }
        });
        
        // Any editor action, Enter included, runs a search. The keyboard is hidden in both
        // branches, and returning true consumes the action.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String keywords = searchEdit.getText().toString().trim();
                if (CommonUtil.isBlank(keywords)) {
                    Toast.makeText(getContext(), getString(R.string.str_no_input), Toast.LENGTH_SHORT).show();
                } else {
                    keyWords = keywords;
                    pageIndex = 1;
                    resultList.clear();
                    // The adapter is told at once, so the old rows disappear before the new
                    // request returns.
                    resultAdapter.notifyDataSetChanged();
                    searchData3(keywords);
                }
                ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                        searchEdit.getWindowToken(), 0);
                return true;
            }
        });
        
        searchIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                keyWords = searchEdit.getText().toString().trim();
                if (CommonUtil.isBlank(keyWords)) {
                    Toast.makeText(getContext(), getString(R.string.str_no_input), Toast.LENGTH_SHORT).show();
                } else {
                    pageIndex = 1;
                    resultList.clear();
                    resultAdapter.notifyDataSetChanged();
                    searchData3(keyWords);
                }
                ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                        searchEdit.getWindowToken(), 0);
            }
        });
        
        // When speech is not ready, the tap only retries initSpeech; the dialog opens on a later
        // tap. The result listener is attached again each time before the dialog is shown.
        voiceButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (speechReady) {
                    if (null != recognizerDialog && !recognizerDialog.isShowing()) {
                        recognizerDialog.setListener(recognizerListener);
                        recognizerDialog.show();
                    }
                } else {
                    initSpeech();
                }
            }
        });
        // Setting empty text fires the text watcher, which then shows the hot-word and history
        // panels and hides the result list.
        resetButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pageIndex = 1;
                resultList.clear();
                searchEdit.setText("");
                resetButton.setVisibility(View.GONE);
                voiceButton.setVisibility(View.VISIBLE);
            }
        });;
        // Only afterTextChanged acts. Non-blank text swaps the voice button for the reset button.
        // Empty text brings back the start panels, ends history edit mode and hides the results.
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d(tag, "onTextChanged()------start:" + start + ",before:" + before + ",count:" + count);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.d(tag, "beforeTextChanged()------start:" + start + ",count:" + count + ",after:" + after);
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s != null ? s.toString() : "";
                Log.d(tag, "afterTextChanged()------Editable:" + s.toString());
                if (!CommonUtil.isBlank(text)) { // 有输入文字
                    voiceButton.setVisibility(View.GONE);
                    resetButton.setVisibility(View.VISIBLE);
                } else {
                    voiceButton.setVisibility(View.VISIBLE);
                    resetButton.setVisibility(View.GONE);
                    tipsText.setVisibility(View.GONE);
                    hotWordsContainer.setVisibility(View.VISIBLE);
                    historyClearButton.setVisibility(View.GONE);
                    historyDeleteButton.setText(R.string.delete_btn);
                    historyAdapter.editable = false;
                    historyAdapter.notifyDataSetChanged();
                    historyContainer.setVisibility(View.VISIBLE);
                    resultListView.setVisibility(View.GONE);
                }
            }
        });
        
        // The button's label holds the mode: when it matches delete_btn, ignoring case, tapping
        // turns edit mode on and shows the clear button, otherwise it turns edit mode off. The
        // editable flag tells the adapter how to draw its rows.
        historyDeleteButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                String cancel = context.getResources().getString(R.string.delete_btn);
                if(historyDeleteButton.getText().toString().equalsIgnoreCase(cancel)){
                    historyAdapter.editable = true;
                    historyDeleteButton.setText(R.string.cancel_btn);
                    historyClearButton.setVisibility(View.VISIBLE);
                }else{
                    historyAdapter.editable = false;
                    historyDeleteButton.setText(R.string.delete_btn);
                    historyClearButton.setVisibility(View.GONE);
                }
                historyAdapter.notifyDataSetChanged();
            }
        });
        
        // Clearing empties the stored string and the adapter. The editable flag and the delete
        // button's label stay as they are.
        historyClearButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Prefs.putString2("searchHistory", "");
                historyAdapter.setHistory(new String[]{});
                historyAdapter.notifyDataSetChanged();
                historyContainer.setVisibility(View.GONE);
                historyClearButton.setVisibility(View.GONE);
            }
        });
        Log.d(tag, "initView()------end");
    }

    /**
     * 获取热门搜索关键字
     */
    private void initHotWords(){
        // Each DataCallback method posts its own handler code, so all view changes run in
        // handleMessage. Fresh data is saved to Prefs and drawn, cached data is only drawn, an
        // empty answer hides the panel and a missing network shows a toast.
        Log.d(tag, "initHotWords()------start");
        // The lookup key is appId and areaCode joined with a comma.
        String ids = ApiUrls.appId + "," + ApiUrls.areaCode;
        ScreenMovingCache.getInstance().getHotWords(context, ids, new ScreenMovingCache.DataCallback() {
            
            @Override
            public void showNoNetwork() {
                Log.d(tag, "initHotWords()------noNetWork()------start");
                handler.sendEmptyMessage(MessageHandler.MSG_GET_HOTWORDS_NO_NETWORK);
                Log.d(tag, "initHotWords()------noNetWork()------end");
            }
            
            @Override
            public void showLoading() {
                Log.d(tag, "initHotWords()------noCache()------start");
                handler.sendEmptyMessage(MessageHandler.MSG_GET_HOTWORDS_NO_CACHE);
                Log.d(tag, "initHotWords()------noCache()------end");
            }

            @Override
            public void showEmpty() {
                Log.d(tag, "initHotWords()------noneCache()------start");
                handler.sendEmptyMessage(MessageHandler.MSG_GET_HOTWORDS_NONE_CACHE);
                Log.d(tag, "initHotWords()------noneCache()------end");
            }

            @Override
            public void showData(Object result) {
                Log.d(tag, "initHotWords()------newCache()------start");
                Message msg = handler.obtainMessage(MessageHandler.MSG_GET_HOTWORDS_NEW_CACHE);
                msg.obj = result;
                handler.sendMessage(msg);
                Log.d(tag, "initHotWords()------newCache()------end");
            }

            @Override
            public void hideLoading() {
                Log.d(tag, "initHotWords()------loadingCache()------start");
                handler.sendEmptyMessage(MessageHandler.MSG_GET_HOTWORDS_LOADING_CACHE);
                Log.d(tag, "initHotWords()------loadingCache()------end");
            }

            @Override
            public void showCache(Object result) {
                Log.d(tag, "initHotWords()------hasCache()------start");
                Message msg = handler.obtainMessage(MessageHandler.MSG_GET_HOTWORDS_HAS_CACHE);
                msg.obj = result;
                handler.sendMessage(msg);
                Log.d(tag, "initHotWords()------hasCache()------end");
            }
        });
        Log.d(tag, "initHotWords()------end");
    }

    /**
     * 获取历史搜索关键字
     */
    private void initSearchHistory(){
        // Uses the same callback-to-code mapping as initHotWords. MessageHandler acts only on the
        // empty and cached cases and only logs the others.
        Log.d(tag, "initSearchHistory()------start");
        
        ScreenMovingCache.getInstance().getSearchHistory(new ScreenMovingCache.DataCallback() {
            
            @Override
            public void showNoNetwork() {
                Log.d(tag, "initSearchHistory()------noneCache()------start");
                handler.sendEmptyMessage(MessageHandler.MSG_GET_HISTORY_NO_NETWORK);
                Log.d(tag, "initSearchHistory()------noneCache()------end");
            }
            
            @Override
            public void showLoading() {
                Log.d(tag, "initSearchHistory()------noneCache()------start");
                handler.sendEmptyMessage(MessageHandler.MSG_GET_HISTORY_NO_CACHE);
                Log.d(tag, "initSearchHistory()------noneCache()------end");

            }
            
            @Override
            public void showEmpty() {
                Log.d(tag, "initSearchHistory()------noneCache()------start");
                handler.sendEmptyMessage(MessageHandler.MSG_GET_HISTORY_NONE_CACHE);
                Log.d(tag, "initSearchHistory()------noneCache()------end");
            }
            
            @Override
            public void showData(Object result) {
                Log.d(tag, "initSearchHistory()------noneCache()------start");
                Message msg = handler.obtainMessage(MessageHandler.MSG_GET_HISTORY_NEW_CACHE);
                msg.obj = result;
                handler.sendMessage(msg);
                Log.d(tag, "initSearchHistory()------noneCache()------end");
            }
            
            @Override
            public void hideLoading() {
                Log.d(tag, "initSearchHistory()------noneCache()------start");
                
                handler.sendEmptyMessage(MessageHandler.MSG_GET_HISTORY_LOADING_CACHE);
                Log.d(tag, "initSearchHistory()------noneCache()------end");
            }
            
            @Override
            public void showCache(Object result) {
                Log.d(tag, "initSearchHistory()------noneCache()------start");
                Message msg = handler.obtainMessage(MessageHandler.MSG_GET_HISTORY_HAS_CACHE);
                msg.obj = result;
                handler.sendMessage(msg);
                Log.d(tag, "initSearchHistory()------noneCache()------end");
                
            }
        });
        
        Log.d(tag, "initSearchHistory()------end");
    
    }
    
    /**
     * Inner class, so it reaches the fragment's views and fields directly; the weak reference is
     * checked so it does nothing after the fragment has been collected.
     */
    final class MessageHandler extends Handler {

        WeakReference<Fragment> fragmentRef;
        
        /**
         * Hot-word codes 1000 to 1005 and history codes 2000 to 2005 stay apart from codes 0 to 4,
         * which the search and tag paths use.
         */
        private static final int MSG_GET_HOTWORDS_NO_NETWORK = 1001;
        private static final int MSG_GET_HOTWORDS_NO_CACHE = 1002;
        private static final int MSG_GET_HOTWORDS_NEW_CACHE = 1003;
        private static final int MSG_GET_HOTWORDS_LOADING_CACHE = 1004;
        private static final int MSG_GET_HOTWORDS_HAS_CACHE = 1005;
        private static final int MSG_GET_HOTWORDS_NONE_CACHE = 1000;
        
        private static final int MSG_GET_HISTORY_NO_NETWORK = 2001;
        private static final int MSG_GET_HISTORY_NO_CACHE = 2002;
        private static final int MSG_GET_HISTORY_NEW_CACHE = 2003;
        private static final int MSG_GET_HISTORY_LOADING_CACHE = 2004;
        private static final int MSG_GET_HISTORY_HAS_CACHE = 2005;
        private static final int MSG_GET_HISTORY_NONE_CACHE = 2000;
        
        MessageHandler(Fragment fragment) {
            fragmentRef = new WeakReference<Fragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (fragmentRef.get() == null) { // 如果Fragment已经被回收，不再执行后续操作
                return;
            }
            // Every message closes the loading popup, including the hot-word and history ones.
            PopupHelper.dismissPopupWindow2();
            switch (msg.what) {
            // Each page is added to the rows already in resultList. For example, two pages of 10
            // items give 20 rows, and the result list then replaces the other panels.
            case 0:
                resultListView.onRefreshComplete();
                
                ArrayList<MediaItem> result = (ArrayList<MediaItem>) msg.obj;
                if (null != result && !result.isEmpty()) {
                    resultList.addAll(result);
                    resultAdapter.results = resultList;
                    resultAdapter.keyword = searchKeyword;
                    resultAdapter.notifyDataSetChanged();
                    tipsText.setVisibility(View.GONE);
                    hotWordsContainer.setVisibility(View.GONE);
                    historyContainer.setVisibility(View.GONE);
                    resultListView.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(getContext(), R.string.discover_search_empty_result, Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            // When a later page comes back empty, only the refresh ends and the rows already shown
            // stay. On page 1 the empty tip and the start panels return.
            case 1:
                resultListView.onRefreshComplete();
                if(pageIndex == 1){
                    tipsText.setText(R.string.discover_search_empty_result);
                    tipsText.setVisibility(View.VISIBLE);
                    hotWordsContainer.setVisibility(View.VISIBLE);
                    historyContainer.setVisibility(View.VISIBLE);
                    resultListView.setVisibility(View.GONE);
                }
                break;
            case 2:
                resultListView.onRefreshComplete();
                tipsText.setText(R.string.discover_search_empty_result);
                tipsText.setVisibility(View.VISIBLE);
                hotWordsContainer.setVisibility(View.VISIBLE);
                historyContainer.setVisibility(View.VISIBLE);
                resultListView.setVisibility(View.GONE);
                break;
            // Code 3 draws the hot words carried in msg.obj. Code 4 passes an empty string, which
            // hides the hot-word panel.
            case 3:
                ((SearchResultFragment) fragmentRef.get()).resetHotWordsLinearLayout((String) msg.obj);
                break;
            case 4:
                ((SearchResultFragment) fragmentRef.get()).resetHotWordsLinearLayout("");
                break;
            case MSG_GET_HOTWORDS_NO_NETWORK:
                Log.d(tag, "initHotWords()------noNetWork()");
                Toast.makeText(((SearchResultFragment) fragmentRef.get()).getContext(), R.string.str_no_network_tip, Toast.LENGTH_SHORT).show();
                break;
            case MSG_GET_HOTWORDS_NO_CACHE:
                Log.d(tag, "initHotWords()------noCache()");
                break;
            case MSG_GET_HOTWORDS_NONE_CACHE:
                Log.d(tag, "initHotWords()------noneCache()");
                ((SearchResultFragment) fragmentRef.get()).hotWordsContainer.setVisibility(View.GONE);
                break;
            // Fresh hot words are saved under "hotwords" before they are drawn. The panel is then
            // forced visible only when the adapter has no rows, which overrides the visibility
            // choice made in resetHotWordsLinearLayout.
            case MSG_GET_HOTWORDS_NEW_CACHE:
                Log.d(tag, "initHotWords()------newCache()");
                Prefs.putString2("hotwords", (String)msg.obj);
                ((SearchResultFragment) fragmentRef.get()).resetHotWordsLinearLayout((String) msg.obj);
                if(((SearchResultFragment) fragmentRef.get()).resultAdapter != null &&
                        ((SearchResultFragment) fragmentRef.get()).resultAdapter.getCount() > 0){
                    
                }else{
                    ((SearchResultFragment) fragmentRef.get()).hotWordsContainer.setVisibility(View.VISIBLE);
                }
                break;
            case MSG_GET_HOTWORDS_LOADING_CACHE:
                Log.d(tag, "initHotWords()------loadingCache()");
                break;
            // Same as the fresh case, but nothing is saved to Prefs.
            case MSG_GET_HOTWORDS_HAS_CACHE:
                Log.d(tag, "initHotWords()------hasCache()");
                ((SearchResultFragment) fragmentRef.get()).resetHotWordsLinearLayout((String) msg.obj);
                if(((SearchResultFragment) fragmentRef.get()).resultAdapter != null &&
                        ((SearchResultFragment) fragmentRef.get()).resultAdapter.getCount() > 0){
                    
                }else{
                    ((SearchResultFragment) fragmentRef.get()).hotWordsContainer.setVisibility(View.VISIBLE);
                }
                break;
            // Apart from the empty and cached cases below, history codes only log.
            case MSG_GET_HISTORY_NO_NETWORK:
                Log.d(tag, "initSearchHistory()------noNetWork()");
                break;
            case MSG_GET_HISTORY_NO_CACHE:
                Log.d(tag, "initSearchHistory()------noCache()");
                break;
            case MSG_GET_HISTORY_NEW_CACHE:
                Log.d(tag, "initSearchHistory()------newCache()");
                break;
            case MSG_GET_HISTORY_LOADING_CACHE:
                Log.d(tag, "initSearchHistory()------loadingCache()");
                break;            
            case MSG_GET_HISTORY_NONE_CACHE:
                Log.d(tag, "initSearchHistory()------noneCache()");
                ((SearchResultFragment) fragmentRef.get()).historyAdapter.setHistory(new String[]{});
                ((SearchResultFragment) fragmentRef.get()).historyAdapter.notifyDataSetChanged();
                ((SearchResultFragment) fragmentRef.get()).historyContainer.setVisibility(View.GONE);
                break;
            // Cached history is split on commas. The panel is shown only when there are no search
            // results, and a blank value empties and hides it.
            case MSG_GET_HISTORY_HAS_CACHE:
                Log.d(tag, "initSearchHistory()------hasCache()");
                String searchHistory = (String) msg.obj;
                if (!CommonUtil.isBlank(searchHistory)) {
                    ((SearchResultFragment) fragmentRef.get()).historyAdapter.setHistory(searchHistory.split(","));
                    ((SearchResultFragment) fragmentRef.get()).historyAdapter.notifyDataSetChanged();
                    if(((SearchResultFragment) fragmentRef.get()).resultAdapter != null
                            && ((SearchResultFragment) fragmentRef.get()).resultAdapter.getCount() > 0){
                        
                    }else{
                        ((SearchResultFragment) fragmentRef.get()).historyContainer.setVisibility(View.VISIBLE);
                    }
                } else {
                    ((SearchResultFragment) fragmentRef.get()).historyAdapter.setHistory(new String[]{});
                    ((SearchResultFragment) fragmentRef.get()).historyAdapter.notifyDataSetChanged();
                    ((SearchResultFragment) fragmentRef.get()).historyContainer.setVisibility(View.GONE);
                }
                break;
            default:
                break;
            }
        }

    }

}
