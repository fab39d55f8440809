/*
 * Tests the shop side of the app under Robolectric against the Backend stub server: the Mall tab
 * home, category and search lists with sorting and paging, product detail, favourites, sharing and
 * the add-to-cart spec popup. Tests change server rows through Backend.server.store, and several
 * remove what they added or put back what they took, so later checks see the seeded goods,
 * categories and ads. Views outside a measured window are sized by hand with layout() before their
 * children are read. Screens a tap starts are taken from the shadow's next-started intent and
 * built with Robolectric.buildActivity.
 */
package com.hk.briberio.mall;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.hk.briberio.Backend;
import com.hk.briberio.MasterActivity;
import com.hk.briberio.R;
import com.hk.briberio.activity.TestActivity;
import com.hk.briberio.activity.mall.AllSortActivity;
import com.hk.briberio.activity.mall.FavoriteActivity;
import com.hk.briberio.activity.mall.GoodsDetailActivity;
import com.hk.briberio.activity.mall.GoodsListActivity;
import com.hk.briberio.activity.mall.SearchActivity;
import com.hk.briberio.fragment.MallFragment;
import com.hk.briberio.fragment.MyFragment;
import com.hk.briberio.fragment.SportFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MallTest {

    /** J25: Mall tab shows banner, notices in turn, categories and activity goods; 全部分类 lists every category. */
    @Test
    public void mallHomeAndAllSort() throws Exception {
        Backend.login();
        // master() starts the step service before building the main screen, because the Sport tab
        // binds it.
        ActivityController<MasterActivity> c = master();
        c.get().findViewById(R.id.ll_mall).performClick();
        View f = Backend.tab(c.get(), MallFragment.class);
        RecyclerView hot = f.findViewById(R.id.rv_list_hot);
        RecyclerView recommend = f.findViewById(R.id.rv_list_recommend);
        // One condition covers every part the tab loads, including the first notice, so no later
        // assert runs against a half-filled tab.
        Backend.await(() -> "热卖推荐".equals(text(f, R.id.tv_activity1)) && "运动鞋".equals(text(f, R.id.tv_shoes))
                && hot.getAdapter().getItemCount() == 2 && recommend.getAdapter().getItemCount() == 2
                && "商城满100元包邮".equals(notice(f)));
        // A second wait for the next notice shows that the TextSwitcher moves on to the following
        // item.
        Backend.await(() -> "新用户注册送10元优惠券".equals(notice(f)));
        assertEquals("新品推荐", text(f, R.id.tv_activity2));
        assertEquals("营养补剂", text(f, R.id.tv_parts));
        // The banner's first child is its ViewPager, and its adapter count is the number of banner
        // images, 5 here.
        assertEquals(5, ((android.support.v4.view.ViewPager) ((ViewGroup) f.findViewById(R.id.banner)).getChildAt(0)).getAdapter().getCount());

        f.findViewById(R.id.ll_search).performClick();
        // The search intent is only checked, not built into a screen, and reading it removes it
        // from the queue before the sort tap.
        assertEquals(SearchActivity.class.getName(), next(c.get()).getComponent().getClassName());
        Backend.await(() -> true);
        f.findViewById(R.id.iv_sort).performClick();
        Activity sort = Robolectric.buildActivity(AllSortActivity.class, next(c.get())).setup().get();
        RecyclerView rv = sort.findViewById(R.id.rv_list);
        // Both the adapter count and the laid-out child count must be 5, so that getChildAt(1)
        // below returns a real row.
        Backend.await(() -> rv.getAdapter().getItemCount() == 5 && layout(rv).getChildCount() == 5);
        // The second category row carries cat1Id 2 and the title 运动服 into the goods list intent.
        rv.getChildAt(1).performClick();
        Intent list = next(sort);
        assertEquals("mall", list.getStringExtra("tag"));
        assertEquals("2", list.getStringExtra("cat1Id"));
        assertEquals("运动服", list.getStringExtra("title"));
        c.destroy();
    }

    /** No notices, one activity and three categories: the tab shows what there is; the empty 4th tile opens nothing. */
    @Test
    public void mallHomeWithFewerRows() throws Exception {
        Backend.login();
        // Removes the notices (ads with showType 2), activity 2, and the categories at index 3 and
        // 4, before the tab loads.
        List<Map<String, Object>> ads = Backend.server.store.where("ads", "showType", "2");
        List<Map<String, Object>> act = Backend.server.store.where("activities", "activityId", "2");
        // subList(3, 5) covers index 3 and 4 only, and it is copied so the list drop walks over is
        // separate from the table it removes from.
        List<Map<String, Object>> cat = new ArrayList<>(Backend.server.store.rows("categories").subList(3, 5));
        drop("ads", ads);
        drop("activities", act);
        drop("categories", cat);
        // The finally block puts the rows back even when an assert fails, so tests that follow see
        // the full data.
        try {
            ActivityController<MasterActivity> c = master();
            c.get().findViewById(R.id.ll_mall).performClick();
            View f = Backend.tab(c.get(), MallFragment.class);
            Backend.await(() -> "热卖推荐".equals(text(f, R.id.tv_activity1)) && "健身器材".equals(text(f, R.id.tv_sports)));
            // With activity 2 and the 4th category gone, their labels stay empty rather than
            // keeping old text.
            assertEquals("", text(f, R.id.tv_activity2));
            assertEquals("", text(f, R.id.tv_parts));
            // Clears earlier started intents, so a null from next() proves that the ll_4 click
            // started nothing.
            shadowOf(c.get()).clearNextStartedActivities();
            Backend.click(f.findViewById(R.id.ll_4));
            assertNull(next(c.get()));
            c.destroy();
        } finally {
            back("ads", "id", ads);
            back("activities", "activityId", act);
            back("categories", "id", cat);
        }
    }

    /** Back pressed while the Mall tab's answers and a pull to refresh are still on their way. */
    @Test
    public void mallClosedWhileLoading() throws Exception {
        Backend.login();
        ActivityController<MasterActivity> c = master();
        // The busy-wait moves the real clock, while idleFor moves only the main looper's clock;
        // both advance before the tab is opened.
        long t0 = System.currentTimeMillis() + 1000;
        Backend.await(() -> System.currentTimeMillis() > t0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        c.get().findViewById(R.id.ll_mall).performClick();
        // Runs the tab switch now, so the MallFragment is in the list with its view before the
        // pull is made.
        c.get().getSupportFragmentManager().executePendingTransactions();
        for (Fragment fr : c.get().getSupportFragmentManager().getFragments()) {
            if (fr instanceof MallFragment) {
                Backend.pull(fr.getView().findViewById(R.id.sw_mall));
            }
        }
        // The screen is destroyed while the first answers and the refresh are still outstanding.
        c.destroy();
        // Lets a real second pass for late answers to arrive, then runs 3 s of queued looper work;
        // the test has no asserts and passes as long as none of that work throws.
        long t = System.currentTimeMillis() + 1000;
        Backend.await(() -> System.currentTimeMillis() > t);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /**
     * J26: a category's goods (SearchProduct by cat1Id), the sort buttons asking again in their order (a second shoe:
     * more sold, cheaper), a search list sorted too, and a row opening the detail.
     */
    @Test
    public void categoryGoods() throws Exception {
        Backend.login();
        // A copy of product 1 (轻量跑步鞋, 36 sold, 299.00) that has sold more (80) and costs less
        // (159.00), so each sort order puts one of the two shoes first.
        Map<String, Object> shoe = new HashMap<>(Backend.server.store.find("goods", "id", "1"));
        shoe.put("productName", "缓震跑步鞋");
        shoe.put("price", "159.00");
        shoe.put("saleNum", "80");
        Backend.server.store.insert("goods", "id", shoe);
        Activity a = Robolectric.buildActivity(GoodsListActivity.class, new Intent().putExtra("tag", "mall")
                .putExtra("cat1Id", "1").putExtra("title", "运动鞋")).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_list);
        // Waits for two laid-out rows, not only the adapter count, so that getChildAt(0) below is
        // a bound row.
        Backend.await(() -> rv.getAdapter().getItemCount() == 2 && layout(rv).getChildCount() == 2);
        assertEquals("运动鞋", text(a.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("轻量跑步鞋", text(rv.getChildAt(0), R.id.tv_title));
        assertEquals("已售36件", text(rv.getChildAt(0), R.id.tv_sold));

        // The tappable sort areas are the labels' parents, not the labels themselves.
        View bySale = (View) a.findViewById(R.id.tv_type3).getParent();
        View byPrice = (View) a.findViewById(R.id.tv_type4).getParent();
        // First sales tap sorts high to low: 80 before 36 puts 缓震跑步鞋 first with the order_desc
        // icon; the second tap flips to 36 before 80 with order_asc and the theme colour.
        sortsFirst(rv, bySale, "缓震跑步鞋");
        assertEquals(R.mipmap.order_desc, shadowOf(((android.widget.ImageView) a.findViewById(R.id.iv_type3)).getDrawable()).getCreatedFromResId());
        sortsFirst(rv, bySale, "轻量跑步鞋");
        assertEquals(R.mipmap.order_asc, shadowOf(((android.widget.ImageView) a.findViewById(R.id.iv_type3)).getDrawable()).getCreatedFromResId());
        assertEquals(a.getResources().getColor(R.color.theme), ((TextView) a.findViewById(R.id.tv_type3)).getCurrentTextColor());
        // First price tap puts 159 before 299, and the second tap reverses that. Going back to
        // sales then starts again at high to low, and tv_type1 returns 轻量跑步鞋 to the top.
        sortsFirst(rv, byPrice, "缓震跑步鞋");
        sortsFirst(rv, byPrice, "轻量跑步鞋");
        sortsFirst(rv, bySale, "缓震跑步鞋");
        sortsFirst(rv, a.findViewById(R.id.tv_type1), "轻量跑步鞋");

        // Row 0 is 轻量跑步鞋 after the tv_type1 tap, which is why the detail intent carries productId
        // 1.
        rv.getChildAt(0).performClick();
        Intent detail = next(a);
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("productId"));

        // Search mode sends key in place of cat1Id, and both shoes match 跑步鞋.
        Activity found = Robolectric.buildActivity(GoodsListActivity.class, new Intent().putExtra("tag", "search")
                .putExtra("key", "跑步鞋").putExtra("title", "跑步鞋")).setup().get();
        RecyclerView rv2 = found.findViewById(R.id.rv_list);
        Backend.await(() -> rv2.getAdapter().getItemCount() == 2);
        // A single price tap in the search list puts the cheaper shoe first, the same as in the
        // category list.
        sortsFirst(rv2, (View) found.findViewById(R.id.tv_type4).getParent(), "缓震跑步鞋");
        Backend.server.store.remove("goods", shoe);
    }

    /** J27: the Sport tab's search icon opens the search; a keyword lists the matching goods. */
    @Test
    public void searchByKeyword() throws Exception {
        Backend.login();
        ActivityController<MasterActivity> c = master();
        // The search icon is on the Sport tab, which master() shows first.
        Backend.tab(c.get(), SportFragment.class).findViewById(R.id.ic_search).performClick();
        SearchActivity s = Robolectric.buildActivity(SearchActivity.class, next(c.get())).setup().get();
        ((EditText) s.findViewById(R.id.et_search)).setText("T恤");
        // search(null) calls the button handler directly; it starts GoodsListActivity with tag
        // search.
        s.search(null);
        Intent i = next(s);
        assertEquals("search", i.getStringExtra("tag"));
        Activity a = Robolectric.buildActivity(GoodsListActivity.class, i).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_list);
        // Only one product matches T恤, 速干运动T恤.
        Backend.await(() -> rv.getAdapter().getItemCount() == 1 && layout(rv).getChildCount() == 1);
        assertEquals("速干运动T恤", text(rv.getChildAt(0), R.id.tv_title));
        c.destroy();
    }

    /** A search of more goods than a page: the end of the list brings the next page under the first. */
    @Test
    public void searchPagesOn() throws Exception {
        Backend.login();
        List<Map<String, Object>> socks = new ArrayList<>();
        // Adds 21 copies of product 3 named 运动袜1 to 运动袜21 with no activity. The original does not
        // match the key, so exactly 21 goods match.
        for (int i = 1; i <= 21; i++) {
            Map<String, Object> g = new HashMap<>(Backend.server.store.find("goods", "id", "3"));
            g.put("productName", "运动袜" + i);
            g.put("activityId", "");
            socks.add(Backend.server.store.insert("goods", "id", g));
        }
        Activity a = Robolectric.buildActivity(GoodsListActivity.class, new Intent().putExtra("tag", "search")
                .putExtra("key", "运动袜").putExtra("title", "运动袜")).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_list);
        // The first page holds 20 of the 21 matches.
        Backend.await(() -> rv.getAdapter().getItemCount() == 20);
        // Scrolling to the 20th row (index 19) reaches the end of the list, which triggers the
        // next page. idleFor lets the scroll and the load run, and the last product lands under
        // the first 20.
        rv.smoothScrollToPosition(19);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Backend.await(() -> rv.getAdapter().getItemCount() == 21);
        // drop gets the rows that insert returned, so it removes the same maps from the table.
        drop("goods", socks);
    }

    /** J28: photos, price, sold count, parameters, comments and the cart badge. */
    @Test
    public void productDetail() throws Exception {
        Map<String, Object> u = Backend.login();
        // The cart line is for product 2, yet product 1's page shows 1, so the badge counts the
        // user's cart lines, not this product's.
        Map<String, Object> line = new HashMap<>();
        line.put("userId", u.get("id"));
        line.put("productId", "2");
        line.put("specId", "21");
        line.put("productNum", "1");
        Backend.server.store.insert("carts", "id", line);
        GoodsDetailActivity d = detail("1");
        View root = d.getWindow().getDecorView();
        RecyclerView comments = d.findViewById(R.id.rv_fg_myorder_list);
        Backend.await(() -> "1".equals(text(root, R.id.tv_car_num)) && comments.getAdapter().getItemCount() > 0);
        // The price is split at the decimal point: 299.00 shows as "299." and "00".
        assertEquals("299.", text(root, R.id.tv_price));
        assertEquals("00", text(root, R.id.tv_price2));
        assertEquals("已售36件", text(root, R.id.tv_has_sold_out));
        // rv_list holds the two parameter rows of product 1.
        assertEquals(2, ((RecyclerView) d.findViewById(R.id.rv_list)).getAdapter().getItemCount());
        assertEquals(Backend.server.store.where("comments", "productId", "1").size(), comments.getAdapter().getItemCount());
        assertEquals(4, ((android.support.v4.view.ViewPager) ((ViewGroup) d.findViewById(R.id.banner)).getChildAt(0)).getAdapter().getCount());
        // Switching to comments hides the detail block ll_detail.
        d.comment(null);
        assertEquals(View.GONE, d.findViewById(R.id.ll_detail).getVisibility());
        // The comments list is laid out first so its last child exists; that row must carry the
        // picture-bearing comment.
        View oldest = layout(comments).getChildAt(comments.getChildCount() - 1);
        assertEquals("很轻，跑起来脚感不错。", text(oldest, R.id.tv_content));
        assertEquals(View.VISIBLE, oldest.findViewById(R.id.iv_pic1).getVisibility());
    }

    /** A whole-number price shows as 99.00, on the page and after choosing the spec. */
    @Test
    public void wholeNumberPrice() throws Exception {
        Backend.login();
        // A copy of product 3 with one spec priced "99", to check that a price with no decimals is
        // shown as "99." and "00".
        Map<String, Object> mat = new HashMap<>(Backend.server.store.find("goods", "id", "3"));
        Map<String, Object> spec = new HashMap<>(((List<Map<String, Object>>) mat.get("specList")).get(0));
        spec.put("price", "99");
        List<Map<String, Object>> specs = new ArrayList<>();
        specs.add(spec);
        mat.put("specList", specs);
        Backend.server.store.insert("goods", "id", mat);
        GoodsDetailActivity d = detail((String) mat.get("id"));
        assertEquals("99.", text(d.getWindow().getDecorView(), R.id.tv_price));
        assertEquals("00", text(d.getWindow().getDecorView(), R.id.tv_price2));
        View pop = specs(d);
        // Picks the only spec and confirms, and the decimals must stay 00 after the price is taken
        // from the chosen spec. The badge reaching 1 shows the add reached the cart.
        tag(pop, 0, 0).performClick();
        pop.findViewById(R.id.tvPopupSure).performClick();
        assertEquals("00", text(d.getWindow().getDecorView(), R.id.tv_price2));
        Backend.await(() -> "1".equals(text(d.getWindow().getDecorView(), R.id.tv_car_num)));
        Backend.server.store.remove("goods", mat);
    }

    /** J29: favourite the product, then take it back. */
    @Test
    public void favouriteAndUnfavourite() throws Exception {
        Map<String, Object> u = Backend.login();
        GoodsDetailActivity d = detail("3");
        // The favourite tap goes to the icon's parent; d.fav is the activity's own flag for the
        // state.
        View collect = (View) d.findViewById(R.id.iv_collect).getParent();
        collect.performClick();
        Backend.await(() -> d.fav);
        assertEquals(1, favs(u).size());
        assertEquals(R.mipmap.detail_collected, shadowOf(((android.widget.ImageView) d.findViewById(R.id.iv_collect)).getDrawable()).getCreatedFromResId());
        Backend.await(() -> true);
        collect.performClick();
        Backend.await(() -> !d.fav);
        assertEquals(0, favs(u).size());
    }

    /** J30: the favourites list from the My tab; a swipe menu delete removes the favourite. */
    @Test
    public void favouritesList() throws Exception {
        Map<String, Object> u = Backend.login();
        Map<String, Object> fav = new HashMap<>();
        fav.put("userId", u.get("id"));
        fav.put("productId", "4");
        // The favourite is inserted before the screen opens, so the first load lists product 4,
        // 乳清蛋白粉.
        Backend.server.store.insert("favs", "id", fav);
        ActivityController<MasterActivity> c = master();
        c.get().findViewById(R.id.ll_my).performClick();
        Backend.tab(c.get(), MyFragment.class).findViewById(R.id.fl_collection).performClick();
        FavoriteActivity a = Robolectric.buildActivity(FavoriteActivity.class, next(c.get())).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_list);
        Backend.await(() -> rv.getAdapter().getItemCount() == 1 && layout(rv).getChildCount() == 1);
        assertEquals("乳清蛋白粉", text(rv.getChildAt(0), R.id.tv_title));
        // Backend.menuItem gives the row's swipe-menu delete entry.
        Backend.menuItem(rv.getChildAt(0)).performClick();
        // The empty view ll_no_item appears once the only favourite is gone.
        Backend.await(() -> a.findViewById(R.id.ll_no_item).getVisibility() == View.VISIBLE);
        assertEquals(0, favs(u).size());
        c.destroy();
    }

    /** Two favourites deleted before the first answer: those two go, the third stays. */
    @Test
    public void twoFavouritesDeletedQuickly() throws Exception {
        Map<String, Object> u = Backend.login();
        // Favourites are added in the order 4, 1, 3, and rows 0 and 1 delete products 4 and 1,
        // leaving 防滑瑜伽垫.
        for (String id : new String[]{"4", "1", "3"}) {
            Map<String, Object> fav = new HashMap<>();
            fav.put("userId", u.get("id"));
            fav.put("productId", id);
            Backend.server.store.insert("favs", "id", fav);
        }
        FavoriteActivity a = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_list);
        Backend.await(() -> layout(rv).getChildCount() == 3);
        Backend.menuItem(rv.getChildAt(0)).performClick();
        // The real-time sleep lets the first answer arrive while the looper has not run it, so the
        // second delete must still pick row 1's product and not a row shifted by the first.
        Thread.sleep(500);   // the first answer is in, not yet shown
        Backend.menuItem(rv.getChildAt(1)).performClick();
        Backend.await(() -> favs(u).size() == 1 && rv.getAdapter().getItemCount() == 1);
        assertEquals("防滑瑜伽垫", text(layout(rv).getChildAt(0), R.id.tv_title));
    }

    /** J31: share through PopShare2. */
    @Test
    public void shareProduct() throws Exception {
        Map<String, Object> u = Backend.login();
        GoodsDetailActivity d = detail("1");
        d.share(null);
        // The share popup is the application's latest popup window.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        pop.getContentView().findViewById(R.id.fl_wechat_friends).performClick();
        // With WeChat not installed, the toast shows, yet the share row must still reach the
        // server.
        assertEquals("您还未安装微信", ShadowToast.getTextOfLatestToast());
        Backend.await(() -> !Backend.server.store.where("shares", "userId", u.get("id")).isEmpty());
    }

    /** J32: choose 黑色/42 and quantity 2, add to cart; the badge follows GetShoppingCart. */
    @Test
    public void addToCart() throws Exception {
        Map<String, Object> u = Backend.login();
        GoodsDetailActivity d = detail("1");
        View pop = specs(d);
        // Group 0 index 0 is 黑色, and group 1 index 1 is 42. tvPopupAdd raises the quantity from 1
        // to 2 before the confirm.
        tag(pop, 0, 0).performClick();
        tag(pop, 1, 1).performClick();
        assertEquals("¥ 299.00", text(pop, R.id.tv_pop_price));
        assertEquals("已选择: 黑色,42", text(pop, R.id.tv_has_choose));
        pop.findViewById(R.id.tvPopupAdd).performClick();
        pop.findViewById(R.id.tvPopupSure).performClick();
        // The badge shows 1 although the quantity is 2, since it counts lines. The spec line joins
        // colour, size and count with tabs.
        Backend.await(() -> "1".equals(text(d.getWindow().getDecorView(), R.id.tv_car_num)));
        assertEquals("已选\t黑色,42\t2个", text(d.getWindow().getDecorView(), R.id.tv_goodsdetail_spec));
        List<Map<String, Object>> cart = Backend.server.store.where("carts", "userId", u.get("id"));
        // 黑色/42 is spec 12 in the seeded goods.
        assertEquals("12", cart.get(0).get("specId"));
        assertEquals("2", cart.get(0).get("productNum"));
    }

    /** White/42 has no stock: after choosing 白色, 42 is greyed out and 40 stays open. */
    @Test
    public void soldOutCombinationGreyedOut() throws Exception {
        Backend.login();
        View pop = specs(detail("1"));
        // Picking 白色 (group 0 index 1) disables 42 (group 1 index 1), because that combination has
        // no stock, and keeps 40 (index 0) enabled.
        tag(pop, 0, 1).performClick();
        assertFalse(tag(pop, 1, 1).isEnabled());
        assertTrue(tag(pop, 1, 0).isEnabled());
    }

    /** No spec chosen, or a quantity under 1, is refused and nothing goes to the cart. */
    @Test
    public void noSpecOrQuantityUnderOneRefused() throws Exception {
        Map<String, Object> u = Backend.login();
        View pop = specs(detail("1"));
        // The checks run in a fixed order. With no spec chosen, 请选择规格 comes first; with 黑色/40 and
        // quantity 0, 请选择商品数量 follows.
        pop.findViewById(R.id.tvPopupSure).performClick();
        assertEquals("请选择规格", ShadowToast.getTextOfLatestToast());
        tag(pop, 0, 0).performClick();
        tag(pop, 1, 0).performClick();
        ((EditText) pop.findViewById(R.id.etPopupSum)).setText("0");
        pop.findViewById(R.id.tvPopupSure).performClick();
        assertEquals("请选择商品数量", ShadowToast.getTextOfLatestToast());
        ((EditText) pop.findViewById(R.id.etPopupSum)).setText("1");
        // A second tap on 40 deselects it, so even with quantity 1 the spec check refuses again.
        tag(pop, 1, 0).performClick();
        pop.findViewById(R.id.tvPopupSure).performClick();
        assertEquals("请选择规格", ShadowToast.getTextOfLatestToast());
        Backend.await(() -> true);
        assertTrue(Backend.server.store.where("carts", "userId", u.get("id")).isEmpty());
    }

    /** The spec-chip screen opens with its layout; a chip toggles. */
    @Test
    public void specChipScreenOpens() throws Exception {
        // TestActivity shows the spec chips with two rows, where the first chip is 黑色 and
        // selecting it toggles it.
        Activity t = Robolectric.buildActivity(TestActivity.class).setup().get();
        RecyclerView rv = t.findViewById(R.id.rv_list1);
        assertEquals(2, layout(rv).getChildCount());
        TextView chip = rv.getChildAt(0).findViewById(R.id.tv_item_goodsdetail_popupspec_spec);
        assertEquals("黑色", chip.getText().toString());
        chip.performClick();
        assertTrue(chip.isSelected());
    }

    /** Taps a sort button; the list asks again and shows {@code name} first. */
    private static void sortsFirst(RecyclerView rv, View button, String name) throws Exception {
        button.performClick();
        // Lays out the list on every check, so row 0 is rebound to the newly sorted data.
        Backend.await(() -> name.equals(text(layout(rv).getChildAt(0), R.id.tv_title)));
    }

    /**
     * Removes the given row maps from the table, one by one.
     */
    private static void drop(String table, List<Map<String, Object>> rows) {
        for (Map<String, Object> r : rows) {
            Backend.server.store.remove(table, r);
        }
    }

    /** Puts rows taken out by {@link #drop} back at the table's end, with their own ids. */
    private static void back(String table, String idKey, List<Map<String, Object>> rows) {
        for (Map<String, Object> r : rows) {
            // The id is read before insert because insert gives the row a new one; putting the old
            // id back lets rows that refer to it match again.
            Object id = r.get(idKey);
            Backend.server.store.insert(table, idKey, r).put(idKey, id);
        }
    }

    private static String notice(View mall) {
        // Reads the TextSwitcher's current child, which is the notice on show now.
        return ((TextView) ((TextSwitcher) mall.findViewById(R.id.tv_mall_notice)).getCurrentView()).getText().toString();
    }

    private static GoodsDetailActivity detail(String productId) throws Exception {
        GoodsDetailActivity d = Robolectric.buildActivity(GoodsDetailActivity.class,
                new Intent().putExtra("productId", productId)).setup().get();
        // An empty tv_price2 means the product has not loaded, so callers always get a filled
        // page.
        Backend.await(() -> ((TextView) d.findViewById(R.id.tv_price2)).length() > 0);
        return d;
    }

    /** Opens the spec popup from 加入购物车 and lays it out. */
    private static View specs(GoodsDetailActivity d) {
        d.add2Car(null);
        // The popup's content is laid out here because a popup is not measured by a window in
        // these tests.
        return layout(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
    }

    /** Value {@code i} of spec group {@code group} in the popup (laid out again after each pick). */
    private static View tag(View pop, int group, int i) {
        // Lays out the popup again on each call, because a pick can change other chips' enabled
        // state.
        RecyclerView rv = layout(pop).findViewById(R.id.rv_spec1);
        return ((ViewGroup) rv.getChildAt(group).findViewById(R.id.tfl)).getChildAt(i);
    }

    /** The app's main screen (its Sport tab binds the step service). */
    private static ActivityController<MasterActivity> master() {
        Backend.stepService();
        return Robolectric.buildActivity(MasterActivity.class).setup();
    }

    private static List<Map<String, Object>> favs(Map<String, Object> u) {
        return Backend.server.store.where("favs", "userId", u.get("id"));
    }

    private static Intent next(Activity a) {
        // Each call removes the intent it returns from the shadow's queue, and it returns null
        // when none is left.
        return shadowOf(a).getNextStartedActivity();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static <V extends View> V layout(V v) {
        // Uses an exact width of 1080 and an unspecified height, so a list is not cut to one
        // screen height and its rows get created.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        return v;
    }
}
