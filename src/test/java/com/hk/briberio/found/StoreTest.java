package com.hk.briberio.found;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hk.briberio.Backend;
import com.hk.briberio.R;
import com.hk.briberio.activity.sport.MyChallengeActivity;
import com.hk.briberio.activity.sport.StoreActivity;
import com.hk.briberio.pop.PopStoreRecommend;
import com.hk.briberio.utils.MySharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    /** The Sport tab's store popup, over a plain screen of the app (SportFragment is not in the build yet). */
    @Test
    public void pickANearbyStore() throws Exception {
        Backend.login();
        MySharedPreference.save("latitude", "30.2100");
        MySharedPreference.save("longitude", "120.2100");
        MyChallengeActivity host = Robolectric.buildActivity(MyChallengeActivity.class).setup().get();
        TextView tvStore = new TextView(host);
        PopStoreRecommend pop = new PopStoreRecommend(host, tvStore);
        pop.show(host);
        View root = pop.getContentView();
        TextView name = root.findViewById(R.id.tv_shop_name);
        Backend.await(() -> "滨江运动中心".equals(name.getText().toString()));
        assertEquals("1/3", ((TextView) root.findViewById(R.id.tv_num)).getText().toString());

        root.findViewById(R.id.tv_confirm).performClick();
        assertEquals("2", MySharedPreference.getShopId());
        assertEquals("滨江运动中心", tvStore.getText().toString());
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());

        ViewPager pages = (ViewPager) ((ViewGroup) root.findViewById(R.id.banner)).getChildAt(0);
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i).getLeft() == pages.getScrollX()) {
                pages.getChildAt(i).performClick();
            }
        }
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals("30.2084", next.getStringExtra("lat"));
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class, next).setup().get();
        TextView shop = store.findViewById(R.id.tv_shop_name);
        Backend.await(() -> "滨江运动中心".equals(shop.getText().toString()));
    }
}
