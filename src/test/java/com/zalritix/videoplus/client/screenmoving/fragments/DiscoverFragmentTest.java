package com.zalritix.videoplus.client.screenmoving.fragments;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;

import com.iflytek.cloud.SpeechRecognizer;
import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.AppTest;
import com.zalritix.videoplus.client.screenmoving.TestBackend;
import com.zalritix.videoplus.client.screenmoving.entity.CatgMenuNew;
import com.zalritix.videoplus.client.screenmoving.window.MainActivity;
import com.zalritix.videoplus.client.screenmoving.window.SearchResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.zalritix.videoplus.client.screenmoving.AppTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DiscoverFragmentTest {

    @Test
    public void c2_showsCategoriesAndSearchOpensResults() throws Exception {
        TestBackend.start();
        AppTest.bindServices();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.mDiscover_layout).performClick();
        // the categories arrive after the grid's header and footer cells: wait for 电影 among them
        waitUntil(() -> {
            GridView grid = (GridView) main.findViewById(R.id.fragment_discover_recyclerView);
            for (int i = 0; grid != null && i < grid.getAdapter().getCount(); i++) {
                Object item = grid.getAdapter().getItem(i);
                if (item instanceof CatgMenuNew && "电影".equals(((CatgMenuNew) item).getCatgName())) return true;
            }
            return false;
        });

        EditText search = (EditText) main.findViewById(R.id.fragment_discover_edittext);
        search.setText("功夫");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(SearchResultActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("功夫", next[0].getStringExtra("searchkey"));
    }

    @Test
    public void c2_voiceSearchStillWorksWhenTheDiscoverPageIsOpenedAgain() throws Exception {
        TestBackend.start();
        AppTest.bindServices();
        // the voice button was tapped once on an earlier main screen
        ActivityController<MainActivity> earlier = Robolectric.buildActivity(MainActivity.class).setup();
        earlier.get().findViewById(R.id.mDiscover_layout).performClick();
        waitUntil(() -> earlier.get().findViewById(R.id.fragment_discover_imageview_voice) != null);
        earlier.get().findViewById(R.id.fragment_discover_imageview_voice).performClick();
        earlier.pause().stop().destroy();

        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.mDiscover_layout).performClick();
        waitUntil(() -> main.findViewById(R.id.fragment_discover_imageview_voice) != null);
        View voice = main.findViewById(R.id.fragment_discover_imageview_voice);
        voice.performClick();
        voice.performClick();
        SpeechRecognizer.feed("功夫");
        final Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(SearchResultActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("功夫", next[0].getStringExtra("searchkey"));
    }
}
