package com.hk.briberio.found;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.hk.briberio.Backend;
import com.hk.briberio.R;
import com.hk.briberio.activity.find.ChallengeDetailActivity;
import com.hk.briberio.activity.my.H5Activity;
import com.hk.briberio.activity.sport.MyChallengeActivity;
import com.hk.briberio.fragment.FoundFragment;
import com.hk.briberio.utils.MySharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FoundTest {

    /** The Found tab as MasterActivity shows it, over a plain screen of the app (MasterActivity waits for all five tabs). */
    private MyChallengeActivity foundTab() {
        MyChallengeActivity host = Robolectric.buildActivity(MyChallengeActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FoundFragment()).commitNow();
        return host;
    }

    private ChallengeDetailActivity detail(String challengeId) throws Exception {
        ChallengeDetailActivity a = Robolectric.buildActivity(ChallengeDetailActivity.class,
                new Intent().putExtra("challengeId", challengeId)).setup().get();
        TextView action = a.findViewById(R.id.tv_action);
        Backend.await(() -> action.length() > 0);
        return a;
    }

    @Test
    public void readArticlesByCategory() throws Exception {
        Backend.login();
        MyChallengeActivity host = foundTab();
        host.findViewById(R.id.fl_fit_good).performClick();
        Backend.await(() -> host.findViewById(R.id.tl_my) != null);
        XTabLayout tabs = host.findViewById(R.id.tl_my);
        Backend.await(() -> tabs.getTabCount() == 2);
        assertEquals("健身知识", tabs.getTabAt(0).getText());
        ViewPager pager = host.findViewById(R.id.vp_my);
        RecyclerView list = pager.findViewById(R.id.rv_list);
        Backend.await(() -> list.getChildCount() == 2);
        assertEquals("跑前热身的五个动作", ((TextView) list.getChildAt(0)).getText().toString());
        list.getChildAt(0).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("tag").endsWith("/page/article2.html"));
        assertEquals("跑前热身的五个动作", MySharedPreference.get("H5Title"));
    }

    @Test
    public void joinAChallengeAndShareIt() throws Exception {
        Map<String, Object> user = Backend.login();
        MyChallengeActivity host = foundTab();
        RecyclerView list = host.findViewById(R.id.rv_list);
        Backend.await(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() > 1);
        list.getChildAt(1).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals("2", next.getStringExtra("challengeId"));

        ChallengeDetailActivity a = detail("2");
        TextView action = a.findViewById(R.id.tv_action);
        TextView num = a.findViewById(R.id.tv_num);
        assertEquals("报名参与挑战", action.getText().toString());
        int joined = Integer.parseInt(num.getText().toString());
        assertTrue(shadowOf(action).checkedPerformClick());
        Backend.await(() -> "已参与".equals(action.getText().toString()));
        assertEquals(String.valueOf(joined + 1), num.getText().toString());
        assertFalse(action.isClickable());
        assertEquals(1, Backend.server.store.where("challengeJoins", "userId", user.get("id")).size());

        a.share(null);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.fl_wechat_friends).performClick();
        Backend.await(() -> Backend.server.store.where("shares", "userId", user.get("id")).size() == 1);
        assertEquals("您还未安装微信", ShadowToast.getTextOfLatestToast());

        TextView again = detail("2").findViewById(R.id.tv_action);
        assertEquals("已参与", again.getText().toString());
        assertFalse(again.isClickable());
    }

    @Test
    public void startedOrEndedChallengeKeepsItsButtonOff() throws Exception {
        Backend.login();
        TextView started = detail("1").findViewById(R.id.tv_action);
        assertEquals("挑战赛已开始", started.getText().toString());
        assertFalse(started.isClickable());
        TextView ended = detail("3").findViewById(R.id.tv_action);
        assertEquals("挑战赛已结束", ended.getText().toString());
        assertFalse(ended.isClickable());
    }
}
