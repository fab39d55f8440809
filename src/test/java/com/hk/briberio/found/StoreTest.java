/*
 * Checks the store popup that the Sport tab shows on start: it lists stores near the saved
 * location. Confirming a store saves its id and shows it on the tab. Tapping the popup's current
 * banner page opens that store's detail screen.
 */
package com.hk.briberio.found;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hk.briberio.Backend;
import com.hk.briberio.MasterActivity;
import com.hk.briberio.R;
import com.hk.briberio.activity.sport.StoreActivity;
import com.hk.briberio.fragment.SportFragment;
import com.hk.briberio.utils.MySharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    @Test
    public void pickANearbyStore() throws Exception {
        Backend.login();
        // Saved before the activity is built, so the popup's nearby search uses these coordinates.
        MySharedPreference.save("latitude", "30.2100");
        MySharedPreference.save("longitude", "120.2100");
        MasterActivity m = FoundTest.master();
        View sport = Backend.tab(m, SportFragment.class);
        // Gives the Sport tab time to show its store popup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View root = pop.getContentView();
        TextView name = root.findViewById(R.id.tv_shop_name);
        Backend.await(() -> "滨江运动中心".equals(name.getText().toString()));
        // The counter reads one of three, so the nearest store is shown first.
        assertEquals("1/3", ((TextView) root.findViewById(R.id.tv_num)).getText().toString());
        root.findViewById(R.id.tv_confirm).performClick();
        // Confirming stores the id of the store on screen.
        assertEquals("2", MySharedPreference.getShopId());
        assertEquals("滨江运动中心", ((TextView) sport.findViewById(R.id.tv_store)).getText().toString());
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());

        sport.findViewById(R.id.ll_store).performClick();
        assertTrue(pop.isShowing());
        // The banner's first child is taken as its `ViewPager`.
        ViewPager pages = (ViewPager) ((ViewGroup) root.findViewById(R.id.banner)).getChildAt(0);
        for (int i = 0; i < pages.getChildCount(); i++) {
            // Only the page whose left edge matches the pager's scroll offset is the one on
            // screen, so just that page is clicked.
            if (pages.getChildAt(i).getLeft() == pages.getScrollX()) {
                pages.getChildAt(i).performClick();
            }
        }
        // `next` asserts a `StoreActivity` was started; the screen is then built from that intent.
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class, FoundTest.next(m, StoreActivity.class)).setup().get();
        TextView shop = store.findViewById(R.id.tv_shop_name);
        Backend.await(() -> "滨江运动中心".equals(shop.getText().toString()));
    }
}
