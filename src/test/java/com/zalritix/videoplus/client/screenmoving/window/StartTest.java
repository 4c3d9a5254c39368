package com.zalritix.videoplus.client.screenmoving.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.AppTest;
import com.zalritix.videoplus.client.screenmoving.TestBackend;
import com.zalritix.videoplus.client.screenmoving.api.ApiUrls;
import com.zalritix.videoplus.client.screenmoving.base.ViewPlusApplication;
import com.zalritix.videoplus.client.screenmoving.entity.User;
import com.zalritix.videoplus.client.screenmoving.fragments.ChoiceFavoriteFragment;
import com.zalritix.videoplus.client.screenmoving.fragments.DiscoverFragment;
import com.zalritix.videoplus.client.screenmoving.fragments.PersonalWindowFragment;
import com.zalritix.videoplus.client.screenmoving.fragments.WatchListFragment;
import com.zalritix.videoplus.client.screenmoving.storage.Base642;
import com.zalritix.videoplus.client.screenmoving.storage.Prefs;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Start-up, splash, guide, log-in, main screen (S1-S4, S6, S13, S14, S16). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Started once before all tests, so start-up requests, whose base URL is checked below, reach
     * it.
     */
    @BeforeClass
    public static void server() throws Exception {
        TestBackend.start();
    }

    /**
     * Consumes the next started activity from the queue; null when nothing was started.
     */
    private static String next(android.app.Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void s1_applicationStartsAndSplashRoutes() throws Exception {
        final Context app = RuntimeEnvironment.getApplication();
        assertTrue(ApiUrls.boxApiBaseUrl.startsWith("http://127.0.0.1:"));
        assertNotNull(ViewPlusApplication.getInstance().wordFilter);
        // the server-time request, sent after ServerCfg.xml is applied, is answered by the stand-in
        AppTest.waitUntil(() -> app.getSharedPreferences("viewplus_pref", 0).contains(Base642.encode("serverTimeDifference")));
        // the launcher's own intent, for a fresh user, a guided one and a logged-in one
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Resolves the launcher activity from the manifest instead of naming it, and takes the
        // first match.
        launcher.setClassName(app, app.getPackageManager().queryIntentActivities(launcher, 0).get(0).activityInfo.name);
        Class<?>[] targets = {GuiderActivity.class, LoginActivityWithChoice.class, MainActivity.class};
        String[] states = {"none", "isGuided", "isLogin"};
        for (int i = 0; i < 3; i++) {
            // Flags accumulate, since the loop never clears one: the third run has isGuided and
            // isLogin both true, so login must outrank the guide.
            Prefs.putBoolean2(states[i], true);
            AdActivity ad = Robolectric.buildActivity(AdActivity.class, launcher).setup().get();
            // Advances the main looper 3 s, so the splash's delayed routing must fire within that
            // time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertEquals(targets[i].getName(), next(ad));
            assertTrue(ad.isFinishing());
        }
    }

    @Test
    public void s2_guideLaterOpensFavouriteChoice() {
        GuiderActivity guide = Robolectric.buildActivity(GuiderActivity.class).setup().get();
        guide.findViewById(R.id.fragment_guider_button_connect).performClick();
        assertEquals(LoginActivity.class.getName(), next(guide));
        guide.findViewById(R.id.fragment_guider_button_later).performClick();
        // The fragment swap is queued on the main looper; idling runs it before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(guide.getSupportFragmentManager().findFragmentById(R.id.activity_guider_relativelayout_content) instanceof ChoiceFavoriteFragment);
    }

    @Test
    public void s3_loginShowsServerErrorThenStoresUser() throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.fragment_login_edittext_phone)).setText("13800000003");
        ((EditText) login.findViewById(R.id.fragment_login_edittext_password)).setText("wrong");
        // A wrong password must show the server's error and leave isLogin false.
        login.findViewById(R.id.fragment_login_button_login).performClick();
        AppTest.waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertFalse(Prefs.getBoolean("isLogin", false));
        assertFalse(ShadowToast.getTextOfLatestToast().isEmpty());

        ((EditText) login.findViewById(R.id.fragment_login_edittext_password)).setText("abc123");
        login.findViewById(R.id.fragment_login_button_login).performClick();
        AppTest.waitUntil(login::isFinishing);
        assertTrue(Prefs.getBoolean("isLogin", false));
        assertEquals("10003", Prefs.getString("uid", ""));
        // Exactly one User row for the uid: a login stores it once, never twice.
        assertEquals(1, DataSupport.where("uid = ?", "10003").find(User.class).size());
    }

    @Test
    public void s4_loginChoiceTryOpensMainAsGuest() {
        LoginActivityWithChoice choice = Robolectric.buildActivity(LoginActivityWithChoice.class).setup().get();
        choice.findViewById(R.id.fragment_login_button_try).performClick();
        // The guest path opens the main screen without setting isLogin.
        assertEquals(MainActivity.class.getName(), next(choice));
        assertFalse(Prefs.getBoolean("isLogin", false));
    }

    @Test
    public void s6_mainShowsTabsAndSwitches() {
        AppTest.bindServices();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(fragment(main) instanceof WatchListFragment);
        main.findViewById(R.id.mDiscover_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment(main) instanceof DiscoverFragment);
        main.findViewById(R.id.mPerson_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment(main) instanceof PersonalWindowFragment);
    }

    /**
     * Returns the first visible fragment, or null; this works only because hidden tabs report not
     * visible.
     */
    private static Fragment fragment(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) return f;
        }
        return null;
    }

    @Test
    public void s14_mainDownloadsTheWordList() throws Exception {
        // "违禁词" is only in the server's list, not in the shipped asset
        assertFalse(ViewPlusApplication.getInstance().wordFilter.containsSensitive("违禁词"));
        AppTest.bindServices();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Turns true only after MainActivity has fetched the server's list.
        AppTest.waitUntil(() -> ViewPlusApplication.getInstance().wordFilter.containsSensitive("违禁词"));
    }

    @Test
    public void s13_noNetworkClosesWhenConnected() {
        NoNetworkActivity screen = Robolectric.buildActivity(NoNetworkActivity.class).setup().get();
        screen.findViewById(R.id.checkNetwork).performClick();
        // The test environment reports a connection, so the check closes the screen right away.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void s16_testScreenShowsLoadingStates() {
        TestActivity screen = Robolectric.buildActivity(TestActivity.class).setup().get();
        android.view.View loading = screen.findViewById(R.id.loading_view);
        // Five seconds of clock let the screen reach state 3; the click toasts "refresh", and
        // three more seconds must hide the loading view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        loading.performClick(); // state 3 (no network): a click refreshes
        assertEquals("refresh", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(android.view.View.GONE, loading.getVisibility());
    }
}
