package com.zalritix.videoplus.client.screenmoving.fragments;

import android.support.v4.app.Fragment;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.iflytek.cloud.SpeechRecognizer;
import com.zalritix.videoplus.client.screenmoving.AppTest;
import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.TestBackend;
import com.zalritix.videoplus.client.screenmoving.entity.MediaItem;
import com.zalritix.videoplus.client.screenmoving.exviews.FlowLayout;
import com.zalritix.videoplus.client.screenmoving.storage.Prefs;
import com.zalritix.videoplus.client.screenmoving.window.SearchResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.zalritix.videoplus.client.screenmoving.AppTest.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SearchResultFragmentTest {

    static SearchResultFragment open() throws Exception {
        TestBackend.start();
        SearchResultActivity activity = Robolectric.buildActivity(SearchResultActivity.class).setup().get();
        // A missing fragment fails here at once rather than as a null pointer later.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SearchResultFragment) return (SearchResultFragment) f;
        }
        throw new AssertionError("no search fragment");
    }

    static List<String> names(SearchResultFragment search) {
        List<String> names = new ArrayList<>();
        for (MediaItem item : search.resultList) names.add(item.name);
        return names;
    }

    @Test
    public void c5_hotWordsHistoryAndResults() throws Exception {
        final SearchResultFragment search = open();
        final FlowLayout hot = (FlowLayout) search.getView().findViewById(R.id.fragment_searchresult_flowlayout_hotwords);
        // The backend gives three hot words, with 功夫 first.
        waitUntil(() -> hot.getChildCount() == 3);
        assertEquals("功夫", ((TextView) hot.getChildAt(0)).getText().toString());
        hot.getChildAt(0).performClick();
        // Clicking a hot word searches for it, and two results contain 功夫.
        waitUntil(() -> search.resultList.size() == 2);
        assertTrue(names(search).contains("功夫小子") && names(search).contains("功夫之王"));

        search.searchEdit.setText("大城小事");
        search.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> names(search).equals(java.util.Collections.singletonList("大城小事")));
        // History is newest first and comma separated: 大城小事 was searched after 功夫.
        assertEquals("大城小事,功夫", Prefs.getString("searchHistory", ""));

        // history edit mode: deleting the last word leaves the other one alone
        search.historyDeleteButton.performClick();
        // Position 1 is the older word, 功夫. The row is built without a parent view.
        search.historyAdapter.getView(1, null, null).findViewById(R.id.layout_serach_history_item_imageview_delete).performClick();
        assertEquals("大城小事", Prefs.getString("searchHistory", ""));
    }

    @Test
    public void c6_voiceSearchFindsWhatWasSaid() throws Exception {
        final SearchResultFragment search = open();
        // Main-thread work left over from opening runs before voice input starts.
        ShadowLooper.idleMainLooper();
        // The recognizer is fed before the click, so the spoken text is ready when listening
        // begins.
        SpeechRecognizer.feed("长安月");
        search.voiceButton.performClick();
        // The main looper is run 2 seconds ahead so that delayed recognition callbacks fire.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        waitUntil(() -> names(search).contains("长安月"));
        assertEquals("长安月", search.searchEdit.getText().toString());
    }
}
