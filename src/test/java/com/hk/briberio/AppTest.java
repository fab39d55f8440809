/*
 * Robolectric tests that drive the app from its launcher. launch follows the first-start route
 * through the guide and back to the login screen. home first calls Backend.login and
 * Backend.stepService and grants the permissions, then follows the login screen on to the main
 * screen. Each test checks one part of start-up or the home shell through activity state, started
 * intents, saved preferences and toasts.
 */
package com.hk.briberio;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.widget.TextView;

import com.hk.briberio.account.Steps;
import com.hk.briberio.activity.login.GuideActivity;
import com.hk.briberio.activity.login.LoginActivity;
import com.hk.briberio.utils.MySharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import java.util.Map;
import java.util.TimerTask;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J01 (start and routing) and J11 (the home shell). */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * The two permissions the launcher asks for; newUserSeesLogIn checks that the request lists
     * exactly these, in this order.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE};

    /** The launcher: the first start of this version shows the guide, whose 跳过 comes back to the launcher. */
    private static LoginActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails early if the manifest's launcher activity stops being LoginActivity, since every
        // route below starts there.
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        LoginActivity first = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        // On a first start the launcher finishes itself and opens the guide, passing "1.0" in the
        // tag extra.
        assertTrue(first.isFinishing());
        Intent guide = shadowOf(first).getNextStartedActivity();
        assertEquals("1.0", guide.getStringExtra("tag"));
        GuideActivity g = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
        // Skipping with a null view is enough; the guide then starts the launcher again, and the
        // second LoginActivity is built from that intent.
        g.skip(null);
        return Robolectric.buildActivity(LoginActivity.class, shadowOf(g).getNextStartedActivity()).setup().get();
    }

    private static MasterActivity home() throws Exception {
        Backend.login();
        Backend.stepService();
        // Granted before launch so that the next activity the login screen starts is the home
        // screen, not a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        LoginActivity login = launch();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertTrue(login.isFinishing());
        return Robolectric.buildActivity(MasterActivity.class, next).setup().get();
    }

    private static int color(TextView tv) {
        return tv.getCurrentTextColor();
    }

    @Test
    public void newUserSeesLogIn() {
        LoginActivity login = launch();
        assertFalse(login.isFinishing());
        Intent asked = shadowOf(login).getNextStartedActivity();
        // Without the permissions, the first thing the login screen starts is the system
        // permission request, and nothing else follows it.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", asked.getAction());
        assertArrayEquals(PERMISSIONS, asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNotNull(login.findViewById(R.id.et_account));
    }

    @Test
    public void permittedStartTakesOneLocationFix() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PERMISSIONS);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        launch();
        // Waits until the app has asked for GPS updates before it sends a position, so that there
        // is a listener to receive it.
        Backend.await(() -> !shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        // the location SDK passes a GPS fix on once its 2 s interval has gone by on the clock
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.8566);
        fix.setLongitude(2.3522);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(fix);
        // The position is saved to preferences as text and arrives asynchronously, so latitude is
        // awaited before longitude is checked.
        Backend.await(() -> "48.8566".equals(MySharedPreference.get("latitude")));
        assertEquals("2.3522", MySharedPreference.get("longitude"));
    }

    @Test
    public void savedUserLandsOnSportTab() throws Exception {
        MasterActivity home = home();
        // A saved user starts on the sport tab: its fragment is shown and its label has the
        // selected colour.
        assertFalse(home.sportFragment.isHidden());
        assertEquals(home.getResources().getColor(R.color.navi_tab_seled), color(home.tv_sport));
    }

    @Test
    public void tabsSwitch() throws Exception {
        MasterActivity home = home();
        // After these clicks only the my tab's fragment is visible, its label has the selected
        // colour and the sport label has the unselected one.
        click(home, R.id.ll_found);
        assertTrue(home.sportFragment.isHidden());
        assertFalse(home.foundFragment.isHidden());
        click(home, R.id.ll_mall);
        click(home, R.id.ll_dynamic);
        click(home, R.id.ll_my);
        assertFalse(home.myFragment.isHidden());
        assertTrue(home.foundFragment.isHidden());
        assertTrue(home.mallFragment.isHidden());
        assertTrue(home.dynamicFragment.isHidden());
        assertEquals(home.getResources().getColor(R.color.navi_tab_seled), color(home.tv_my));
        assertEquals(home.getResources().getColor(R.color.navi_tab_unseled), color(home.tv_sport));
    }

    private static void click(MasterActivity home, int id) {
        Backend.click(home.findViewById(id));
    }

    @Test
    public void backTwiceExits() throws Exception {
        MasterActivity home = home();
        // A key other than back returns false, leaving it to the system.
        assertFalse(home.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));   // left to the system
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The first back press only shows this toast; the second one, sent straight after,
        // finishes the screen.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
    }

    @Test
    public void locationSentEachMinute() throws Exception {
        // The map returned by Backend.login is read below for the lat and lon values the location
        // report carries.
        final Map<String, Object> user = Backend.login();
        Backend.stepService();
        ActivityController<MasterActivity> controller = Robolectric.buildActivity(MasterActivity.class).setup();
        MasterActivity home = controller.get();
        // before any location fix: the store popup and the location report are answered, the user sees no error
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // Runs the timer task directly instead of waiting a minute; Steps.settle is called before
        // the checks.
        home.task.run();
        Steps.settle();
        // Even with no saved position the report goes out with a lat key, and no toast appears.
        assertTrue(user.containsKey("lat"));
        assertEquals(0, ShadowToast.shownToastCount());
        // The report reads the position from these two preference keys, the same keys the location
        // test awaits.
        MySharedPreference.save("latitude", "31.23");
        MySharedPreference.save("longitude", "121.47");
        home.task.run();
        Backend.await(() -> "31.23".equals(user.get("lat")) && "121.47".equals(user.get("lon")));
        // Destroying the screen has to cancel its Timer; a cancelled java.util.Timer throws
        // IllegalStateException on schedule, and the next assert relies on that.
        controller.destroy();
        // the timer stopped with the screen: it takes no more tasks
        assertThrows(IllegalStateException.class, () -> home.timer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 0));
    }

    @Test
    public void continueShoppingOpensMallTab() throws Exception {
        Backend.login();
        Backend.stepService();
        ActivityController<MasterActivity> controller = Robolectric.buildActivity(MasterActivity.class).setup();
        // The flag is set after setup, so only the pause and resume cycle can react to it.
        MySharedPreference.save("needGoMall", "true");
        controller.pause().resume();
        assertFalse(controller.get().mallFragment.isHidden());
        assertTrue(controller.get().sportFragment.isHidden());
        // The flag is read once and then cleared to an empty string, so a later resume stays on
        // the tab that is showing.
        assertEquals("", MySharedPreference.get("needGoMall"));
    }
}
