/*
 * Drives the Found tab's article and challenge flows end to end under Robolectric, against the
 * `Backend` test helper that logs in and answers the app's requests. Each test builds the real
 * `MasterActivity`, clicks through its tabs and checks the intents it starts. Screens opened by
 * those intents are not launched automatically, so the tests rebuild them from the captured
 * intent. `readFirstArticle` and `detail` are shared checks for the article pager and the
 * challenge detail screen.
 */
package com.hk.briberio.found;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.hk.briberio.Backend;
import com.hk.briberio.MasterActivity;
import com.hk.briberio.R;
import com.hk.briberio.account.Steps;
import com.hk.briberio.activity.JiBu.step.service.StepService;
import com.hk.briberio.activity.find.ChallengeDetailActivity;
import com.hk.briberio.activity.my.H5Activity;
import com.hk.briberio.activity.sport.FitGoodActivity;
import com.hk.briberio.activity.sport.MyChallengeActivity;
import com.hk.briberio.fragment.FoundFragment;
import com.hk.briberio.fragment.MyFragment;
import com.hk.briberio.fragment.SportFragment;
import com.hk.briberio.utils.MySharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FoundTest {

    /** The app's main screen; its Sport tab binds StepService, which the host gives it here. */
    static MasterActivity master() {
        Application app = RuntimeEnvironment.getApplication();
        // Hands a Robolectric-built `StepService` binder to any `bindService` call for that
        // component, so the Sport tab's binding connects instead of hanging.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, StepService.class),
                Robolectric.setupService(StepService.class).onBind(null));
        // `setup()` takes the activity through create, start, resume and visible, so its first tab
        // is laid out when this returns.
        return Robolectric.buildActivity(MasterActivity.class).setup().get();
    }

    /** The screen {@code a} opened last (the looper run first: ButterKnife's click guard re-arms on it). */
    static Intent next(Activity a, Class<?> c) throws Exception {
        Backend.await(() -> true);
        // Removes the intent from the shadow's queue, so each started screen can be taken only
        // once; if nothing was started this is null and the next line throws.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    /** The first article of the first category, in the pager of the tabbed screen {@code a}, opens in H5Activity. */
    private static void readFirstArticle(Activity a, View root) throws Exception {
        // Waits for the tab layout to exist and hold exactly two category tabs before reading the
        // first tab's label.
        Backend.await(() -> root.findViewById(R.id.tl_my) != null && ((XTabLayout) root.findViewById(R.id.tl_my)).getTabCount() == 2);
        assertEquals("健身知识", ((XTabLayout) root.findViewById(R.id.tl_my)).getTabAt(0).getText());
        // The list is looked up inside the pager, so it belongs to the page the pager currently
        // shows, which is the first category.
        RecyclerView list = root.findViewById(R.id.vp_my).findViewById(R.id.rv_list);
        Backend.await(() -> list.getChildCount() == 2);
        assertEquals("跑前热身的五个动作", ((TextView) list.getChildAt(0)).getText().toString());
        list.getChildAt(0).performClick();
        // The article opens as a web page whose address is passed in the `tag` extra.
        assertTrue(next(a, H5Activity.class).getStringExtra("tag").endsWith("/page/article2.html"));
        assertEquals("跑前热身的五个动作", MySharedPreference.get("H5Title"));
    }

    @Test
    public void readArticlesFromFoundTab() throws Exception {
        Backend.login();
        MasterActivity m = master();
        m.findViewById(R.id.ll_found).performClick();
        View found = Backend.tab(m, FoundFragment.class);
        found.findViewById(R.id.fl_fit_good).performClick();
        readFirstArticle(m, found);
    }

    @Test
    public void readArticlesFromSportCard() throws Exception {
        Backend.login();
        MasterActivity m = master();
        View card = Backend.tab(m, SportFragment.class).findViewById(R.id.fl_fit_good);
        // One-slot array, because the lambda can only capture effectively final locals yet must
        // hand the intent out.
        Intent[] open = new Intent[1];
        // The card is clicked again on each try until the started intent names the article
        // category; every try consumes one started intent through `next`.
        Backend.await(() -> {
            card.performClick();
            open[0] = next(m, FitGoodActivity.class);
            return open[0].getStringExtra("tag").contains("健身知识");
        });
        // Builds the screen from the captured intent, since Robolectric only records the start.
        FitGoodActivity f = Robolectric.buildActivity(FitGoodActivity.class, open[0]).setup().get();
        readFirstArticle(f, f.getWindow().getDecorView());
    }

    @Test
    public void articlePagesComeBackWithTheirViewAndOutliveARefresh() throws Exception {
        Backend.login();
        Backend.stepService();
        // Kept as a controller so the activity can be destroyed at the end.
        ActivityController<MasterActivity> c = Robolectric.buildActivity(MasterActivity.class).setup();
        MasterActivity m = c.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));   // the store popup of the Sport tab
        Backend.click(m.findViewById(R.id.ll_found));
        Backend.click(Backend.tab(m, FoundFragment.class).findViewById(R.id.fl_fit_good));
        FragmentManager fm = null;
        // Picks the child fragment manager of the `FoundFragment`; if none were found, `fm` stays
        // null and the next lookup throws.
        for (Fragment f : m.getSupportFragmentManager().getFragments()) {
            if (f instanceof FoundFragment) {
                fm = f.getChildFragmentManager();
            }
        }
        Fragment good = fm.getFragments().get(1);   // FgFoundGood, after the challenges
        readFirstArticle(m, good.getView());
        // its view made anew: the same two types, each page in the new pager
        fm.beginTransaction().detach(good).commitNow();
        fm.beginTransaction().attach(good).commitNow();
        Steps.settle();
        readFirstArticle(m, good.getView());
        // a pull to refresh, and the user leaves before it ends
        Backend.pull(good.getView().findViewById(R.id.sw_sport));
        // The activity is destroyed while the refresh is still pending; the two idle seconds let
        // its callbacks run afterwards, and the test passes only if none of them throws.
        c.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Opens the detail screen for an intent and waits until the action button has any text, so
     * callers read its final label and clickability.
     */
    private static ChallengeDetailActivity detail(Intent i) throws Exception {
        ChallengeDetailActivity a = Robolectric.buildActivity(ChallengeDetailActivity.class, i).setup().get();
        TextView action = a.findViewById(R.id.tv_action);
        Backend.await(() -> action.length() > 0);
        return a;
    }

    @Test
    public void joinAChallengeAndShareIt() throws Exception {
        Map<String, Object> user = Backend.login();
        MasterActivity m = master();
        m.findViewById(R.id.ll_found).performClick();
        RecyclerView list = Backend.tab(m, FoundFragment.class).findViewById(R.id.rv_list);
        // Needs all three challenges in the adapter and at least two rows laid out, since the
        // second row is clicked.
        Backend.await(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() > 1);
        list.getChildAt(1).performClick();
        Intent open = next(m, ChallengeDetailActivity.class);
        assertEquals("2", open.getStringExtra("challengeId"));

        ChallengeDetailActivity a = detail(open);
        TextView action = a.findViewById(R.id.tv_action);
        TextView num = a.findViewById(R.id.tv_num);
        assertEquals("报名参与挑战", action.getText().toString());
        // The join count is read as an integer; a non-numeric label would throw here.
        int joined = Integer.parseInt(num.getText().toString());
        // `checkedPerformClick` fails unless the button is visible and enabled, unlike a plain
        // `performClick`.
        assertTrue(shadowOf(action).checkedPerformClick());
        Backend.await(() -> "已参与".equals(action.getText().toString()));
        assertEquals(String.valueOf(joined + 1), num.getText().toString());
        assertFalse(action.isClickable());
        // Exactly one join row for this user reached the server, so the click is not sent twice.
        assertEquals(1, Backend.server.store.where("challengeJoins", "userId", user.get("id")).size());

        a.share(null);
        // The latest popup is the share sheet that `share` opened.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.fl_wechat_friends).performClick();
        // The share is recorded on the server even though the toast reports that WeChat is
        // missing.
        Backend.await(() -> Backend.server.store.where("shares", "userId", user.get("id")).size() == 1);
        assertEquals("您还未安装微信", ShadowToast.getTextOfLatestToast());

        // A fresh detail screen from the same intent must show the joined state from the server,
        // not from the first screen's memory.
        TextView again = detail(open).findViewById(R.id.tv_action);
        assertEquals("已参与", again.getText().toString());
        assertFalse(again.isClickable());

        m.findViewById(R.id.ll_my).performClick();
        Backend.tab(m, MyFragment.class).findViewById(R.id.ll_my_challenge).performClick();
        next(m, MyChallengeActivity.class);
    }

    @Test
    public void startedOrEndedChallengeKeepsItsButtonOff() throws Exception {
        Backend.login();
        // Intents are built by hand with ids that the fake server holds as already started (1) and
        // already ended (3).
        TextView started = detail(new Intent().putExtra("challengeId", "1")).findViewById(R.id.tv_action);
        assertEquals("挑战赛已开始", started.getText().toString());
        assertFalse(started.isClickable());
        TextView ended = detail(new Intent().putExtra("challengeId", "3")).findViewById(R.id.tv_action);
        assertEquals("挑战赛已结束", ended.getText().toString());
        assertFalse(ended.isClickable());
    }
}
