package com.zalritix.videoplus.client.screenmoving.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.AppTest;
import com.zalritix.videoplus.client.screenmoving.TestBackend;
import com.zalritix.videoplus.client.screenmoving.storage.Prefs;
import com.zalritix.videoplus.client.screenmoving.window.GuiderActivity;
import com.zalritix.videoplus.client.screenmoving.window.MainActivity;
import com.zalritix.videoplus.client.screenmoving.window.MineInfoActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Favourite tags and the personal tab (S5, S7). */
@RunWith(RobolectricTestRunner.class)
public class StartFragmentsTest {

    @Before
    public void server() throws Exception {
        // The backend runs before each test, since both tests log in against it.
        TestBackend.start();
    }

    @Test
    public void s5_favouriteTagsLoadAndSubmit() throws Exception {
        AppTest.logIn(AppTest.serverUser("10003"));
        final GuiderActivity guide = Robolectric.buildActivity(GuiderActivity.class).setup().get();
        guide.showChoiceFavorite();
        // The work posted by showChoiceFavorite runs before the tag view is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        final ViewGroup tags = (ViewGroup) guide.findViewById(R.id.fragment_searchresult_flowlayout_favoritewords);
        AppTest.waitUntil(() -> tags.getChildCount() > 0);
        assertEquals("动作", ((TextView) tags.getChildAt(0)).getText().toString());
        tags.getChildAt(0).performClick();
        guide.findViewById(R.id.fragment_choice_favorites_button_submit).performClick();
        // peek leaves the intent in place for getNextStartedActivity below. Waiting with get would
        // consume it.
        AppTest.waitUntil(() -> shadowOf(guide).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(Prefs.getBoolean("isGuided", false));
    }

    @Test
    public void s7_personalTabShowsUserUnreadAndOpensInfo() throws Exception {
        AppTest.logIn(AppTest.serverUser("10002"));
        // A type 7 message from 10001 to 10002 is posted before the main screen starts, so the
        // personal tab has something unread when it loads.
        AppTest.post("/message/send", new JSONObject("{\"from\":{\"uid\":\"10001\",\"nickname\":\"a\",\"jid\":\"\"},"
                + "\"to\":[{\"uid\":\"10002\",\"nickname\":\"b\",\"jid\":\"\"}],\"type\":\"7\",\"title\":\"t\",\"content\":\"{}\"}"));
        AppTest.bindServices();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.mPerson_layout).performClick();
        AppTest.waitUntil(() -> main.findViewById(R.id.newMsgTip_img).getVisibility() == View.VISIBLE);
        assertEquals(AppTest.serverUser("10002").getString("nickName"),
                ((TextView) main.findViewById(R.id.fragment_personal_window_textview_nickname)).getText().toString());
        main.findViewById(R.id.fragment_personal_window_header).performClick();
        // No wait is needed here, because the info screen starts directly on the click.
        assertEquals(MineInfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
