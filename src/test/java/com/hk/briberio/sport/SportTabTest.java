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

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The sport tab: J12 (steps) and J20 (promos and news); helpers that open the tab's screens. */
@RunWith(RobolectricTestRunner.class)
public class SportTabTest {

    /** The logged-in user's home on the sport tab, once GetUserInfo has answered and the step service is bound. */
    static ActivityController<MasterActivity> home() throws Exception {
        Backend.stepService();
        ActivityController<MasterActivity> home = Robolectric.buildActivity(MasterActivity.class).setup();
        Backend.await(() -> !shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(home.get()).clearNextStartedActivities();   // the location permission request
        return home;
    }

    /** Taps the tab's view, which must open the screen: its intent. */
    static Intent open(int id, Class<?> screen) throws Exception {
        MasterActivity home = home().get();
        Backend.click(home.findViewById(id));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The page title H5Activity shows when opened with {@code h5}. */
    static String title(Intent h5) {
        return ((TextView) Robolectric.buildActivity(H5Activity.class, h5).setup().get().findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void stepsCountOnTheArcAndSync() throws Exception {
        Map<String, Object> user = Backend.login();
        Sensor counter = StepCountTest.addSensor(Sensor.TYPE_STEP_COUNTER);
        MasterActivity home = home().get();
        StepArcView cc = home.findViewById(R.id.cc);
        StepCountTest.send(counter, 1000, 7000);
        StepCountTest.send(counter, 2000, 7100);
        assertEquals("100", cc.getCurrentCount());
        Canvas canvas = new Canvas();
        cc.draw(canvas);
        assertEquals(135f, shadowOf(canvas).getDrawnArc(1).sweepAngle, 0.1f);   // 100 of 200: no target set ("0")
        Backend.click(home.findViewById(R.id.tv_walk));
        assertEquals(View.VISIBLE, home.findViewById(R.id.fl_walk).getVisibility());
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
        List<ImageView> banners = ReflectionHelpers.getField(home.findViewById(R.id.banner), "pages");
        TextView older = home.findViewById(R.id.tv_title2);
        Backend.await(() -> news.getText().length() > 0 && older.getText().length() > 0 && banners.size() > 3);
        Backend.click(home.findViewById(R.id.v_top));
        Intent h5 = shadowOf(home).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), h5.getComponent().getClassName());
        String url = h5.getStringExtra("tag");
        assertEquals(news.getText(), Backend.server.store.find("articles", "articleUrl", url.substring(url.indexOf("/page/"))).get("title"));
        assertEquals(news.getText().toString(), title(h5));
        Backend.click(home.findViewById(R.id.v_bottom));
        assertEquals(older.getText().toString(), title(shadowOf(home).getNextStartedActivity()));
        banners.get(2).performClick();   // the second banner opens its page
        assertEquals("http://127.0.0.1:" + Backend.server.port() + "/page/goods2.html", shadowOf(home).getNextStartedActivity().getDataString());
        banners.get(3).performClick();   // the third banner (pages loop: [last, 1st .. nth, 1st])
        Intent goods = shadowOf(home).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals(Backend.server.store.where("ads", "showType", "1").get(2).get("productId"), goods.getStringExtra("productId"));
    }
}
