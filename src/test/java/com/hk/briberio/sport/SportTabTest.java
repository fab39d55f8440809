/*
 * Tests the home's sport tab, covering the step arc and its sync, the promo banners and news, and
 * leaving the home before its answers arrive. It also holds the helpers that SportScreensTest
 * uses: home() builds a home once the step service is bound, open() taps a view and returns the
 * started intent, answerAfter() holds one endpoint's answers, and title() reads an H5 page title.
 * Callers log in with Backend.login before calling home() or open().
 */
package com.hk.briberio.sport;

import android.content.Intent;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk.briberio.Backend;
import com.hk.briberio.MasterActivity;
import com.hk.briberio.R;
import com.hk.briberio.account.Steps;
import com.hk.briberio.activity.JiBu.view.StepArcView;
import com.hk.briberio.activity.mall.GoodsDetailActivity;
import com.hk.briberio.activity.my.H5Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import stubserver.Endpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sport tab: J12 (steps) and J20 (promos and news); helpers that open the tab's screens. */
@RunWith(RobolectricTestRunner.class)
public class SportTabTest {

    /** The logged-in user's home on the sport tab, once GetUserInfo has answered and the step service is bound. */
    static ActivityController<MasterActivity> home() throws Exception {
        // Backend.stepService() runs before the activity is set up.
        Backend.stepService();
        ActivityController<MasterActivity> home = Robolectric.buildActivity(MasterActivity.class).setup();
        // Waits until the home has bound the step service, which can happen after setup returns.
        Backend.await(() -> !shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
        // Runs whatever the binding posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(home.get()).clearNextStartedActivities();   // the location permission request
        return home;
    }

    /** Runs {@code leave} while the stub holds the answers from the first call of {@code name} on; they come after it. */
    static void answerAfter(String name, Runnable leave) throws Exception {
        // The original endpoint, which is wrapped now and put back in the finally block.
        Endpoint e = Backend.server.endpoints.get(name);
        CompletableFuture<Void> gate = new CompletableFuture<>();
        // Each request to this endpoint blocks on the gate in the server's handler until it opens,
        // then answers as before.
        Backend.server.endpoints.put(name, r -> {
            gate.join();
            return e.handle(r);
        });
        // The finally block opens the gate and restores the endpoint even if leave throws;
        // otherwise later requests would block forever.
        try {
            leave.run();
        } finally {
            gate.complete(null);
            Backend.server.endpoints.put(name, e);
        }
        // Steps.settle() runs only after the gate is open and the endpoint is back.
        Steps.settle();
    }

    /** Taps the tab's view, which must open the screen: its intent. */
    static Intent open(int id, Class<?> screen) throws Exception {
        // Builds a fresh home on each call, so it needs a logged-in user.
        MasterActivity home = home().get();
        Backend.click(home.findViewById(id));
        Intent next = shadowOf(home).getNextStartedActivity();
        // Fails here if the tap opened another screen.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The page title H5Activity shows when opened with {@code h5}. */
    static String title(Intent h5) {
        // Builds and sets up a whole H5Activity just to read its title view.
        return ((TextView) Robolectric.buildActivity(H5Activity.class, h5).setup().get().findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void stepsCountOnTheArcAndSync() throws Exception {
        Map<String, Object> user = Backend.login();
        // The sensor is added before home() so that the step service finds it when it starts.
        Sensor counter = StepCountTest.addSensor(Sensor.TYPE_STEP_COUNTER);
        MasterActivity home = home().get();
        StepArcView cc = home.findViewById(R.id.cc);
        // The first reading, 7000, is the baseline; the second, 7100, gives 100 steps.
        StepCountTest.send(counter, 1000, 7000);
        StepCountTest.send(counter, 2000, 7100);
        assertEquals("100", cc.getCurrentCount());
        Canvas canvas = new Canvas();
        cc.draw(canvas);
        // The second arc drawn is the progress arc; 100 of 200 is half, and 135 is half of a
        // 270-degree sweep.
        assertEquals(135f, shadowOf(canvas).getDrawnArc(1).sweepAngle, 0.1f);   // 100 of 200: no target set ("0")
        Backend.click(home.findViewById(R.id.tv_walk));
        assertEquals(View.VISIBLE, home.findViewById(R.id.fl_walk).getVisibility());
        // The sync is expected to write exactly one steps row for today.
        Backend.await(() -> Backend.server.store.where("steps", "userId", user.get("id")).size() == 1);
        Map<String, Object> today = Backend.server.store.where("steps", "userId", user.get("id")).get(0);
        assertEquals(LocalDate.now().toString(), today.get("date"));
        assertEquals("100", today.get("steps"));
    }

    @Test
    public void promosAndNews() throws Exception {
        Backend.login();
        MasterActivity home = home().get();
        TextView news = home.findViewById(R.id.tv_title1);
        // The banner's page views are read by reflection so that single pages can be clicked.
        List<ImageView> banners = ReflectionHelpers.getField(home.findViewById(R.id.banner), "pages");
        TextView older = home.findViewById(R.id.tv_title2);
        // Waits for both news titles and for more than three banner pages, so that index 3 exists.
        Backend.await(() -> news.getText().length() > 0 && older.getText().length() > 0 && banners.size() > 3);
        Backend.click(home.findViewById(R.id.v_top));
        Intent h5 = shadowOf(home).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), h5.getComponent().getClassName());
        String url = h5.getStringExtra("tag");
        // The "tag" extra holds the page URL; its path from "/page/" on must match a stored
        // article's articleUrl with the same title.
        assertEquals(news.getText(), Backend.server.store.find("articles", "articleUrl", url.substring(url.indexOf("/page/"))).get("title"));
        assertEquals(news.getText().toString(), title(h5));
        Backend.click(home.findViewById(R.id.v_bottom));
        assertEquals(older.getText().toString(), title(shadowOf(home).getNextStartedActivity()));
        banners.get(2).performClick();   // the second banner opens its page
        // The second banner's page URL points at the stub server on the local address and its
        // port.
        assertEquals("http://127.0.0.1:" + Backend.server.port() + "/page/goods2.html", shadowOf(home).getNextStartedActivity().getDataString());
        banners.get(3).performClick();   // the third banner (pages loop: [last, 1st .. nth, 1st])
        Intent goods = shadowOf(home).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        // The third ad with showType "1" supplies the productId passed to the goods screen.
        assertEquals(Backend.server.store.where("ads", "showType", "1").get(2).get("productId"), goods.getStringExtra("productId"));
    }

    /** The user leaves the home once the store popup is up. */
    private static void leave(ActivityController<MasterActivity> home) {
        // 50 ms lets the store popup show before the home is destroyed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        home.destroy();
    }

    @Test
    public void leavingTheHomeBeforeItsAnswersAndWalkingOn() throws Exception {
        Backend.login();
        Sensor counter = StepCountTest.addSensor(Sensor.TYPE_STEP_COUNTER);
        ActivityController<MasterActivity> home = home();
        // Starts a pull to refresh, and the home is left before it ends.
        Backend.pull(home.get().findViewById(R.id.sw_sport));
        leave(home);   // before the pull to refresh ends
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two seconds after destroy the home must have unbound the step service.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
        StepCountTest.send(counter, 1000, 7000);   // the service counts on with no screen to show it
        StepCountTest.send(counter, 2000, 7100);
        // A second home is left while GetNewArticleList answers are held, so they arrive after
        // destroy.
        answerAfter("GetNewArticleList", () -> leave(Robolectric.buildActivity(MasterActivity.class).setup()));
    }

    @Test
    public void noNewsYet() throws Exception {
        Backend.login();
        // An empty article list; put returns the original endpoint, which the finally block
        // restores.
        Endpoint e = Backend.server.endpoints.put("GetNewArticleList", r -> new ArrayList<>());
        try {
            MasterActivity home = home().get();
            Steps.settle();
            // With no articles the title stays empty and the home stays open.
            assertEquals("", ((TextView) home.findViewById(R.id.tv_title1)).getText().toString());
            assertFalse(home.isFinishing());
        } finally {
            Backend.server.endpoints.put("GetNewArticleList", e);
        }
    }
}
