/*
 * Drives each screen that the sport tab opens, from the target wheel and the timed training
 * through the record, share, nearby ranking and sign-in screens. Each test logs in, seeds rows
 * into the stub backend's store, and builds the screen from the intent that SportTabTest.open
 * returns after tapping a view on a fresh home. It then waits with Backend.await for the screen's
 * asynchronous answers and checks the shown text, the toasts and the store. The store and the user
 * map from Backend.login are the state that the tests and the screens share.
 */
package com.hk.briberio.sport;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CalendarView;
import android.widget.TextView;

import com.hk.briberio.Backend;
import com.hk.briberio.R;
import com.hk.briberio.activity.JiBu.step.utils.SharedPreferencesUtils;
import com.hk.briberio.activity.my.NearbyRankActivity;
import com.hk.briberio.activity.my.SignActivity;
import com.hk.briberio.activity.my.SportsRecordActivity;
import com.hk.briberio.activity.sport.AimSettingActivity;
import com.hk.briberio.activity.sport.PracticeActivity;
import com.hk.briberio.activity.sport.ShareSportsActivity;
import com.hk.briberio.activity.sport.SportsAim;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.AccountApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens the sport tab opens: J13-J18, and SportsAim. */
@RunWith(RobolectricTestRunner.class)
public class SportScreensTest {

    /**
     * Inserts one row, keyed on "id", into a stub table for the user, holding a date string and a
     * single value column; values are strings, as the screens compare them as text.
     */
    static void row(String table, Map<String, Object> user, String date, String key, String value) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("userId", user.get("id"));
        row.put("date", date);
        row.put(key, value);
        Backend.server.store.insert(table, "id", row);
    }

    /**
     * Throws if the id is missing or is not a TextView, so it only suits ids known to be text
     * views.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Reads the most recent PopupWindow, so it must be called right after the action that shows
     * the popup it wants.
     */
    static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Row {@code i} of the list once laid out. */
    static View item(RecyclerView rv, int i) {
        // The RecyclerView binds no children until it is measured and laid out; fixed exact specs
        // of 480 by 2000 force the rows that fit. A null result lets Backend.await keep polling
        // until row i is bound.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 2000);
        return rv.getChildCount() > i ? rv.getChildAt(i) : null;
    }

    @Test
    public void setTheDailyTarget() throws Exception {
        Map<String, Object> user = Backend.login();
        user.put("targetSteps", "6000");
        // Tapping the step arc on the home is what opens this screen; its intent builds the
        // activity.
        AimSettingActivity a = Robolectric.buildActivity(AimSettingActivity.class, SportTabTest.open(R.id.cc, AimSettingActivity.class)).setup().get();
        // The target "6000" set on the user map is loaded from the backend, so wait until it
        // shows.
        Backend.await(() -> text(a.getWindow().getDecorView(), R.id.tv_target).equals("6000"));
        View wheel = a.findViewById(R.id.wv_step_num);
        // Each wheel row is 36 dp, which the density turns into pixels (at density 1.0, three rows
        // are 108 px); the test expects this scroll to land on "5000".
        wheel.scrollTo(0, 3 * (int) (36 * a.getResources().getDisplayMetrics().density));   // three rows down
        assertEquals("5000", text(a.getWindow().getDecorView(), R.id.tv_target));
        // Calls the click handler directly with a null view, the same way the other handlers here
        // are called.
        a.confirm(null);
        Backend.await(() -> a.isFinishing());
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        // The saved target is expected to show up in the same map that Backend.login returned.
        assertEquals("5000", user.get("targetSteps"));
    }

    @Test
    public void sportsAimShowsTodaysStepsAndPicksTheTarget() {
        // Seeds today's count in the shared preferences before the screen reads it on creation.
        new SharedPreferencesUtils(RuntimeEnvironment.getApplication()).saveTodayStep(1234);
        SportsAim a = Robolectric.buildActivity(SportsAim.class).setup().get();
        assertEquals("1234", text(a.getWindow().getDecorView(), R.id.tv_steps_count));
        Backend.click(a.findViewById(R.id.tv_select_steps));
        assertEquals(AimSettingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void timedTraining() throws Exception {
        Map<String, Object> user = Backend.login();
        PracticeActivity a = Robolectric.buildActivity(PracticeActivity.class, SportTabTest.open(R.id.iv_start_practice, PracticeActivity.class)).setup().get();
        a.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);   // the host leaves the window hidden: the chronometer runs in a shown one
        // Lets the opening countdown run out, after which the countdown button is hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.GONE, a.findViewById(R.id.btnCountTimer).getVisibility());
        // 150 seconds of training time, which the test expects to be stored as trainingLength "2".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(150));
        // The pause comes before the finish tap, in the order a user would stop.
        a.findViewById(R.id.iv_pause).performClick();
        a.findViewById(R.id.iv_finish).performClick();
        assertTrue(a.isFinishing());
        Backend.await(() -> !Backend.server.store.where("trainings", "userId", user.get("id")).isEmpty());
        assertEquals("2", Backend.server.store.where("trainings", "userId", user.get("id")).get(0).get("trainingLength"));
        // A freshly built home must load the new total into both the day and the week counts.
        View tab = SportTabTest.home().get().getWindow().getDecorView();
        Backend.await(() -> text(tab, R.id.tv_day_num).equals("2") && text(tab, R.id.tv_week_num).equals("2"));
    }

    @Test
    public void sportsRecordOfAChosenDate() throws Exception {
        Map<String, Object> user = Backend.login();
        // Yesterday, so that picking it differs from the screen's default date, which shows "0".
        LocalDate day = LocalDate.now().minusDays(1);
        row("trainings", user, day.toString(), "trainingLength", "30");
        row("steps", user, day.toString(), "steps", "4000");
        SportsRecordActivity a = Robolectric.buildActivity(SportsRecordActivity.class, SportTabTest.open(R.id.tv_day_num, SportsRecordActivity.class)).setup().get();
        View v = a.getWindow().getDecorView();
        Backend.await(() -> text(v, R.id.tv_left_num).equals("0"));
        a.findViewById(R.id.iv_right).performClick();   // 步行 selected before the date is picked
        CalendarView cv = a.findViewById(R.id.cv_date);
        // CalendarView keeps its listener in its delegate, so reflection reads it to pick a day
        // without touch input; this depends on those platform field names.
        CalendarView.OnDateChangeListener pick = ReflectionHelpers.getField(ReflectionHelpers.getField(cv, "mDelegate"), "mOnDateChangeListener");
        // CalendarView months are zero-based, hence the minus one (for example, March is 2).
        pick.onSelectedDayChange(cv, day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        Backend.await(() -> text(v, R.id.tv_left_num).equals("4000"));
        assertEquals(day.getMonthValue() + "月" + day.getDayOfMonth() + "日", text(v, R.id.tv_date));
        // The right-hand value that the screen derives from 4000 steps is expected as "2.80", with
        // two decimals.
        assertEquals("2.80", text(v, R.id.tv_right_num));
        // The left button switches to training: one session of length 30 on that day.
        a.findViewById(R.id.iv_left).performClick();
        assertEquals("1", text(v, R.id.tv_left_num));
        assertEquals("30", text(v, R.id.tv_right_num));
    }

    @Test
    public void shareTodaysCardWithOwnPhoto() throws Exception {
        Map<String, Object> user = Backend.login();
        row("steps", user, LocalDate.now().toString(), "steps", "3000");
        // Granting both permissions up front keeps the upload and camera flows from stopping at a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ShareSportsActivity a = Robolectric.buildActivity(ShareSportsActivity.class, SportTabTest.open(R.id.iv_share, ShareSportsActivity.class)).setup().get();
        View v = a.getWindow().getDecorView();
        Backend.await(() -> text(v, R.id.tv_ranking).startsWith("附近排名第"));
        // The live step count stays 0 because no sensor event is sent, while the stored 3000 shows
        // as the sum.
        assertEquals("0", text(v, R.id.tv_step_num));
        assertEquals("3000", text(v, R.id.tv_steps_sum));

        // Opens the popup with the pick and take-photo choices.
        a.uploadPic(null);
        popup().findViewById(R.id.tv_pick_pic).performClick();
        // Writes a real 20 by 20 PNG so that the screen can decode the picked file.
        File photo = File.createTempFile("share", ".png");
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(photo));
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getPath());
        // Answers the picker the screen started for a result with the file path under
        // "select_result".
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", picked));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        a.uploadPic(null);
        popup().findViewById(R.id.tv_take_photo).performClick();
        // Clears the earlier toast so that the next check sees only the camera result's toast.
        ShadowToast.reset();
        Backend.camera(a);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        a.share(null);
        // Without WeChat installed the share stops at a toast, yet a share row is still expected
        // in the store.
        popup().findViewById(R.id.fl_wechat_friends).performClick();
        assertEquals("您还未安装微信", ShadowToast.getTextOfLatestToast());
        Backend.await(() -> !Backend.server.store.where("shares", "userId", user.get("id")).isEmpty());
    }

    @Test
    public void nearbyRankingOfToday() throws Exception {
        // Two logins: the second user becomes "me", with more steps, so "me" ranks first and the
        // other ranks second.
        Map<String, Object> other = Backend.login();
        row("steps", other, LocalDate.now().toString(), "steps", "800000");
        Map<String, Object> me = Backend.login();
        row("steps", me, LocalDate.now().toString(), "steps", "900000");
        NearbyRankActivity a = Robolectric.buildActivity(NearbyRankActivity.class, SportTabTest.open(R.id.iv_rank, NearbyRankActivity.class)).setup().get();
        View today = a.getSupportFragmentManager().getFragments().get(0).getView();
        RecyclerView rv = today.findViewById(R.id.rv_fg_myorder_list);
        // Waits until two rows are bound and the header shows my sum.
        Backend.await(() -> item(rv, 1) != null && text(today, R.id.tv_item_realtime_sum).equals("900000"));
        // At rank one the header shows an image; a text rank is used once the rank is four.
        assertEquals(View.VISIBLE, today.findViewById(R.id.img_item_realtime_ranking).getVisibility());
        assertEquals(me.get("userName"), text(item(rv, 0), R.id.tv_item_realtime_name));
        assertEquals("800000", text(item(rv, 1), R.id.tv_item_realtime_sum));
        for (int i = 0; i < 3; i++) {   // three others walk past me: a refresh shows me fourth
            // The extra users are created on the server without logging in, so "me" stays the
            // logged-in user; each has a distinct number.
            row("steps", AccountApi.newUser(Backend.server, "1370000000" + i, "123456"), LocalDate.now().toString(), "steps", "950000");
        }
        // A pull to refresh reloads the ranking with the three new leaders.
        Backend.pull(today.findViewById(R.id.srl_fg_myorder_refresh));
        Backend.await(() -> text(today, R.id.tv_item_realtime_ranking).equals("4"));
        assertEquals(View.VISIBLE, today.findViewById(R.id.tv_item_realtime_ranking).getVisibility());
        assertEquals(View.GONE, today.findViewById(R.id.img_item_realtime_ranking).getVisibility());
    }

    @Test
    public void signInThenOpenTheRedPacket() throws Exception {
        Map<String, Object> user = Backend.login();
        SignActivity a = Robolectric.buildActivity(SignActivity.class, SportTabTest.open(R.id.iv_red_pack, SignActivity.class)).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_list);
        // Waits for the first row to be bound and offering sign-in.
        Backend.await(() -> item(rv, 0) != null && text(item(rv, 0), R.id.tv_get).equals("立即签到"));
        item(rv, 0).findViewById(R.id.tv_get).performClick();
        // After signing in, the same row offers the packet and the header counts one.
        Backend.await(() -> text(item(rv, 0), R.id.tv_get).equals("立即领取"));
        assertEquals("1个红包", text(a.getWindow().getDecorView(), R.id.tv_num));
        item(rv, 0).findViewById(R.id.tv_get).performClick();
        // The popup is kept in a variable because its text is read after the asynchronous answer.
        View pop = popup();
        pop.findViewById(R.id.iv_open).performClick();
        Backend.await(() -> text(pop, R.id.tv_red_pack_content).equals("0.50"));
        // The opened amount is expected to be credited to the user's remainAmount.
        assertEquals("0.50", user.get("remainAmount"));
        Backend.await(() -> text(item(rv, 0), R.id.tv_get).equals("已领取"));
    }

    @Test
    public void leavingTheRankingBeforeItsAnswer() throws Exception {
        Backend.login();
        // The intent is taken first because open() itself builds a home and calls the backend.
        Intent open = SportTabTest.open(R.id.iv_rank, NearbyRankActivity.class);
        // The ranking screen is created and destroyed while GetMyRank answers are held, so they
        // arrive after destroy; the test passes if nothing throws.
        SportTabTest.answerAfter("GetMyRank", () -> Robolectric.buildActivity(NearbyRankActivity.class, open).setup().destroy());
    }
}
