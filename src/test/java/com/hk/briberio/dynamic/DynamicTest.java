/*
 * Robolectric tests of the dynamics feature: the feed tab, a post's detail and photo gallery,
 * likes, comments and replies, deleting and reporting, profiles, posting with photos, and system
 * messages. Test data goes straight into the stub server's store tables (circles, circleComments,
 * msgs) through small helpers. Screens are then built with Robolectric and polled with
 * Backend.await until a list count or text shows that the answers arrived. Most outcomes are
 * checked again in the store rows. A @Before step resets ButterKnife's static tap flag so every
 * test starts with taps allowed.
 */
package com.hk.briberio.dynamic;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.foamtrace.photopicker.PhotoPickerActivity;
import com.hk.briberio.Backend;
import com.hk.briberio.MasterActivity;
import com.hk.briberio.R;
import com.hk.briberio.activity.dynamic.DynamicDetailActivity;
import com.hk.briberio.activity.dynamic.MessageActivity;
import com.hk.briberio.activity.dynamic.MessageDetailActivity;
import com.hk.briberio.activity.dynamic.MyGalleryViewActivity;
import com.hk.briberio.activity.dynamic.PersonalDynamicActivity;
import com.hk.briberio.activity.dynamic.ReportActivity;
import com.hk.briberio.activity.dynamic.SendDynamicActivity;
import com.hk.briberio.activity.my.PersonalInformationActivity;
import com.hk.briberio.activity.sport.SuccessActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.AccountApi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The dynamics (J43-J51): the feed tab, a post's detail and gallery, posting, reports, profiles, system messages. */
@RunWith(RobolectricTestRunner.class)
public class DynamicTest {
    /**
     * Static, so its count goes on across the tests of this class. Each author gets a new phone,
     * on a base other than the one Backend.login uses, so authors never clash with logged-in
     * users.
     */
    private static int authors;

    private static List<Map<String, Object>> rows(String table, String key, Object value) {
        return Backend.server.store.where(table, key, value);
    }

    private static Map<String, Object> author() {
        return AccountApi.newUser(Backend.server, String.valueOf(13700000000L + (++authors)), "123456");
    }

    /**
     * Inserts a post row directly into the "circles" table and returns it; later steps read its
     * "id". The photos go in as a modifiable ArrayList rather than the fixed-size list view that
     * Arrays.asList gives.
     */
    private static Map<String, Object> post(Map<String, Object> user, String memo, String... photos) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("userId", user.get("id"));
        c.put("memo", memo);
        c.put("setTime", "2024-05-01 10:00");
        c.put("photos", new ArrayList<>(Arrays.asList(photos)));
        return Backend.server.store.insert("circles", "id", c);
    }

    /**
     * Writes a real 40×30 JPEG into the cache dir and returns its path, for use as a picked or
     * taken photo.
     */
    private static String photo(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f.getPath();
    }

    /**
     * A top-level comment (isReply "0") on the post, addressed to the post's author through
     * toUserId.
     */
    private static Map<String, Object> comment(Map<String, Object> c, Map<String, Object> user, String memo) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("circleId", c.get("id"));
        m.put("userId", user.get("id"));
        m.put("toUserId", c.get("userId"));
        m.put("isReply", "0");
        m.put("memo", memo);
        m.put("createTime", "2024-05-01 11:00");
        return Backend.server.store.insert("circleComments", "id", m);
    }

    /** The app's 4th tab, on its first page (最新). */
    private static Activity feed() throws Exception {
        // The step service is set up first, so that when the home screen binds to it, it finds a
        // binder.
        Backend.stepService();
        Activity a = Robolectric.buildActivity(MasterActivity.class).setup().get();
        click(a.findViewById(R.id.ll_dynamic));
        // Waits until the feed list has any rows at all, so callers start on a loaded first page.
        Backend.await(() -> count(a, R.id.rv_fg_myorder_list) > 0);
        return a;
    }

    private static View row(Activity a, int list, int i) throws Exception {
        RecyclerView rv = a.findViewById(list);
        // findViewHolderForAdapterPosition is null for rows that are not laid out. The scroll is
        // repeated on every poll until row i is bound, so off-screen rows work too.
        Backend.await(() -> {
            rv.scrollToPosition(i);
            return rv.findViewHolderForAdapterPosition(i) != null;
        });
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static DynamicDetailActivity detail(Map<String, Object> c) throws Exception {
        // Ids go in as strings, the form the detail screen reads. The wait on the post's text
        // makes sure the detail request has answered before the caller acts.
        DynamicDetailActivity d = Robolectric.buildActivity(DynamicDetailActivity.class, new Intent()
                .putExtra("circleId", c.get("id").toString()).putExtra("toUserId", c.get("userId").toString())).setup().get();
        Backend.await(() -> c.get("memo").equals(text(d.getWindow().getDecorView(), R.id.tv_content)));
        return d;
    }

    /** The device's media store as the album pick reads it: one image at {@code path}. */
    public static class Gallery extends ContentProvider {
        /**
         * Set by the test before the album result is delivered. Every query returns this one path.
         */
        static String path;

        public boolean onCreate() { return true; }
        /**
         * Every argument is ignored: any query gets a single-row cursor whose only column is DATA.
         */
        public Cursor query(Uri u, String[] c, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }
        public String getType(Uri u) { return "image/jpeg"; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** A tap; ButterKnife's click listeners take the next tap only once the looper has run. */
    private static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger put on the view at y, moved to y2 and lifted there a second later (no fling), each event given at once. */
    private static void touch(View v, float y, float y2) {
        long t = SystemClock.uptimeMillis();
        // DOWN at x=10. The first MOVE reaches y2 after 50 ms. The second MOVE stays at y2 until
        // 1000 ms, so the speed measured at the lift is zero and no fling follows.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, y2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 10, y2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 10, y2, 0));
    }

    private static View popup(int id) {
        // findViewById gives null when the latest popup has no such view.
        // othersPostIsReportedNotDeleted relies on that to show the delete item is missing.
        PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return pw.getContentView().findViewById(id);
    }

    private static int count(Activity a, int id) {
        RecyclerView rv = a.findViewById(id);
        // Reads 0 until an adapter is set, so a wait can start polling before the list exists.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** A test that ended right after a ButterKnife tap leaves its debounce off (the re-enabling runnable is dropped). */
    @Before
    public void tapsEnabled() throws Exception {
        Field f = DebouncingOnClickListener.class.getDeclaredField("enabled");
        f.setAccessible(true);
        // The flag is static, so it is set with a null target. This also undoes a flag left off by
        // an earlier test in the same JVM.
        f.set(null, true);
    }

    @Test
    public void browseFeed() throws Exception {
        Backend.login();
        Map<String, Object> author = author();
        // Eleven posts is one more than the ten that fit on the first page, so paging on must
        // bring the eleventh.
        for (int i = 1; i <= 11; i++) {
            post(author, "run " + i);
        }
        Activity a = feed();
        RecyclerView rv = a.findViewById(R.id.rv_fg_myorder_list);
        Backend.await(() -> "run 11".equals(text(row(a, R.id.rv_fg_myorder_list, 0), R.id.tv_content)));
        // The newest post heads the list, and the first page holds exactly ten.
        assertEquals(10, count(a, R.id.rv_fg_myorder_list));
        rv.smoothScrollToPosition(9);
        // Advances the looper's clock by three seconds, so the smooth scroll runs to its end and
        // the list reaches its last row, which asks for the next page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Backend.await(() -> count(a, R.id.rv_fg_myorder_list) > 10);
        post(author, "run 12");
        // A pull to refresh starts again from the first page. The new post appears on top, and the
        // count falls back to ten instead of growing.
        Backend.pull(a.findViewById(R.id.srl_fg_myorder_refresh));
        Backend.await(() -> "run 12".equals(text(row(a, R.id.rv_fg_myorder_list, 0), R.id.tv_content)));
        assertEquals(10, count(a, R.id.rv_fg_myorder_list));
        click(a.findViewById(R.id.tv_send));
        assertEquals(SendDynamicActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        click(a.findViewById(R.id.tv_message));
        assertEquals(MessageActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void likeFromFeedAndDetail() throws Exception {
        Map<String, Object> me = Backend.login();
        Map<String, Object> c = post(author(), "like me");
        Activity a = feed();
        View item = row(a, R.id.rv_fg_myorder_list, 0);
        Backend.await(() -> "like me".equals(text(item, R.id.tv_content)));
        click(item.findViewById(R.id.img_btn_zan));
        // The like shows at once in the row's counter and leaves a circleGoods row with the
        // liker's id.
        Backend.await(() -> "1".equals(text(item, R.id.tv_zan_num)));
        assertEquals(me.get("id"), rows("circleGoods", "circleId", c.get("id")).get(0).get("userId"));
        click(item.findViewById(R.id.tv_content));
        Intent open = shadowOf(a).getNextStartedActivity();
        DynamicDetailActivity d = Robolectric.buildActivity(DynamicDetailActivity.class, open).setup().get();
        // The detail's like button becomes visible only after the detail has loaded. Tapping it
        // again removes the like in both places.
        Backend.await(() -> d.findViewById(R.id.img_btn_zan1).getVisibility() == View.VISIBLE);
        click(d.findViewById(R.id.img_btn_zan1));
        Backend.await(() -> "0".equals(text(d.getWindow().getDecorView(), R.id.tv_zan_num)));
        assertTrue(rows("circleGoods", "circleId", c.get("id")).isEmpty());
    }

    @Test
    public void detailAndGallery() throws Exception {
        Backend.login();
        Map<String, Object> author = author();
        // Two photo paths and one comment by a third user give the detail two photo cells and one
        // comment row.
        Map<String, Object> c = post(author, "two photos", "/img/a.png", "/img/b.png");
        comment(c, author(), "great");
        DynamicDetailActivity d = detail(c);
        Backend.await(() -> count(d, R.id.rv_list) == 2 && count(d, R.id.rv_list_comment) == 1);
        assertEquals("great", text(row(d, R.id.rv_list_comment, 0), R.id.tv_comment));
        // Tapping the second photo opens the gallery on that photo. So the gallery pages over both
        // photos and starts on index 1.
        click(row(d, R.id.rv_list, 1));
        Intent open = shadowOf(d).getNextStartedActivity();
        MyGalleryViewActivity g = Robolectric.buildActivity(MyGalleryViewActivity.class, open).setup().get();
        ViewPager vp = g.findViewById(R.id.view_pager);
        assertEquals(2, vp.getAdapter().getCount());
        assertEquals(1, vp.getCurrentItem());
        click(d.findViewById(R.id.iv_icon));
        // The avatar opens the author's profile by userId. The name link below opens
        // PersonalInformationActivity showing the author's name.
        assertEquals(author.get("id").toString(), shadowOf(d).getNextStartedActivity().getStringExtra("userId"));
        click(d.findViewById(R.id.tv_icon));
        PersonalInformationActivity p = Robolectric.buildActivity(PersonalInformationActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
        Backend.await(() -> author.get("userName").equals(text(p.getWindow().getDecorView(), R.id.tv_name)));
    }

    @Test
    public void commentAndReply() throws Exception {
        Backend.login();
        Map<String, Object> other = author();
        Map<String, Object> c = post(author(), "comment me");
        comment(c, other, "first");
        DynamicDetailActivity d = detail(c);
        EditText et = d.findViewById(R.id.et_comment);
        // A tap without movement gives the comment box focus. The looper is then idled so the
        // focus change takes effect.
        touch(et, 10, 10);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(et.isFocused());
        // Sending with an empty box adds no comment: the store still holds only the one inserted
        // earlier.
        et.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals(1, rows("circleComments", "circleId", c.get("id")).size());
        et.setText("nice");
        et.onEditorAction(EditorInfo.IME_ACTION_SEND);
        Backend.await(() -> count(d, R.id.rv_list_comment) == 2);
        // A plain comment is addressed to the post's author.
        assertEquals(c.get("userId"), rows("circleComments", "circleId", c.get("id")).get(1).get("toUserId"));
        // Tapping a comment makes the next message a reply to its writer. The new row shows the
        // reply form, and a message reaches that writer.
        click(row(d, R.id.rv_list_comment, 0));
        et.setText("thanks");
        et.onEditorAction(EditorInfo.IME_ACTION_SEND);
        Backend.await(() -> count(d, R.id.rv_list_comment) == 3);
        assertEquals("回复了 " + other.get("userName") + ":thanks", text(row(d, R.id.rv_list_comment, 2), R.id.tv_comment));
        assertTrue(rows("msgs", "userId", other.get("id")).get(0).get("memo").toString().contains("回复了你的评论：thanks"));
    }

    @Test
    public void deleteOwnCommentAndPost() throws Exception {
        Map<String, Object> me = Backend.login();
        Map<String, Object> c = post(me, "mine");
        Map<String, Object> cm = comment(c, me, "oops");
        DynamicDetailActivity d = detail(c);
        // A long press on one's own comment offers delete in a popup. Deleting removes the row
        // from the list and from the store.
        row(d, R.id.rv_list_comment, 0).performLongClick();
        click(popup(R.id.tv_del));
        Backend.await(() -> count(d, R.id.rv_list_comment) == 0);
        assertNull(Backend.server.store.find("circleComments", "id", cm.get("id")));
        click(d.findViewById(R.id.iv_more));
        click(popup(R.id.tv_del));
        // Deleting the whole post through the "more" popup closes the detail, and the circle row
        // is gone.
        Backend.await(d::isFinishing);
        assertNull(Backend.server.store.find("circles", "id", c.get("id")));
    }

    @Test
    public void othersPostIsReportedNotDeleted() throws Exception {
        Backend.login();
        Map<String, Object> c = post(author(), "not mine");
        DynamicDetailActivity d = detail(c);
        click(d.findViewById(R.id.iv_more));
        // For someone else's post the "more" popup has no delete item, only report. Report passes
        // the post id as "tag".
        assertNull(popup(R.id.tv_del));
        click(popup(R.id.tv_report));
        Intent report = shadowOf(d).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(c.get("id"), report.getStringExtra("tag"));
    }

    @Test
    public void profileAndPosts() throws Exception {
        Backend.login();
        Map<String, Object> author = author();
        // Only the older post has a photo. The profile counts both posts but its rv_my_dynamic
        // list holds a single item.
        post(author, "older", "/img/x.png");
        post(author, "newer");
        Activity a = feed();
        Backend.await(() -> "newer".equals(text(row(a, R.id.rv_fg_myorder_list, 0), R.id.tv_content)));
        click(row(a, R.id.rv_fg_myorder_list, 0).findViewById(R.id.iv_icon));
        Intent open = shadowOf(a).getNextStartedActivity();
        PersonalInformationActivity p = Robolectric.buildActivity(PersonalInformationActivity.class, open).setup().get();
        Backend.await(() -> "2".equals(text(p.getWindow().getDecorView(), R.id.tv_dynamic_num)) && count(p, R.id.rv_my_dynamic) == 1);
        assertEquals(author.get("userName"), text(p.getWindow().getDecorView(), R.id.tv_name));
        p.ownDynamic(null);
        PersonalDynamicActivity pd = Robolectric.buildActivity(PersonalDynamicActivity.class, shadowOf(p).getNextStartedActivity()).setup().get();
        // The full list of the author's posts shows both, newest first.
        Backend.await(() -> count(pd, R.id.rv_list) == 2);
        assertEquals("newer", text(row(pd, R.id.rv_list, 0), R.id.tv_content));
    }

    @Test
    public void ownPostsPageOnAndDelete() throws Exception {
        Map<String, Object> me = Backend.login();
        // Twelve posts give a full first page of ten and a second page of two.
        for (int i = 1; i <= 12; i++) {
            post(me, "day " + i);
        }
        PersonalDynamicActivity pd = Robolectric.buildActivity(PersonalDynamicActivity.class, new Intent().putExtra("userId", me.get("id").toString())).setup().get();
        Backend.await(() -> count(pd, R.id.rv_list) == 10);
        ((RecyclerView) pd.findViewById(R.id.rv_list)).smoothScrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Backend.await(() -> count(pd, R.id.rv_list) == 12);
        // Paged on, the list runs newest to oldest, so the last row is the first post.
        assertEquals("day 1", text(row(pd, R.id.rv_list, 11), R.id.tv_content));
        click(row(pd, R.id.rv_list, 0).findViewById(R.id.iv_more));
        click(popup(R.id.tv_del));
        // Deleting the top post leaves 11 rows on screen and 11 rows in the store, with the
        // next-newest on top.
        Backend.await(() -> count(pd, R.id.rv_list) == 11);
        assertEquals("day 11", text(row(pd, R.id.rv_list, 0), R.id.tv_content));
        assertEquals(11, rows("circles", "userId", me.get("id")).size());
        // after a pull to refresh, the next page adds to the first again
        Backend.pull(pd.findViewById(R.id.srl_fg_myorder_refresh));
        Backend.await(() -> count(pd, R.id.rv_list) == 10);
        ((RecyclerView) pd.findViewById(R.id.rv_list)).smoothScrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Of 11 posts left, the refreshed first page has 10 and paging on adds the last 1. That
        // gives 11 in all, showing the page counter restarted with the refresh.
        Backend.await(() -> count(pd, R.id.rv_list) == 11);
        click(row(pd, R.id.rv_list, 0).findViewById(R.id.iv_icon));
        assertEquals(me.get("id").toString(), shadowOf(pd).getNextStartedActivity().getStringExtra("userId"));
    }

    @Test
    public void oneDragAsksForOnePage() throws Exception {
        Map<String, Object> me = Backend.login();
        // 25 posts and 25 messages are enough for three pages each, so a second request during one
        // drag would show up as 30 rows.
        for (int i = 1; i <= 25; i++) {
            post(me, "lap " + i);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("userId", me.get("id"));
            m.put("memo", "note " + i);
            m.put("createTime", "2024-05-01 10:00:00");
            Backend.server.store.insert("msgs", "id", m);
        }
        Activity a = feed();
        dragOn(a, R.id.rv_fg_myorder_list);
        // a post deleted once the feed has paged on: the feed starts again from its first page, without it
        click(row(a, R.id.rv_fg_myorder_list, 0).findViewById(R.id.iv_more));
        click(popup(R.id.tv_del));
        // The newest post was deleted, so the next one is on top and the count is back to one page
        // of ten.
        Backend.await(() -> "lap 24".equals(text(row(a, R.id.rv_fg_myorder_list, 0), R.id.tv_content)));
        assertEquals(10, count(a, R.id.rv_fg_myorder_list));
        dragOn(Robolectric.buildActivity(PersonalDynamicActivity.class, new Intent().putExtra("userId", me.get("id").toString())).setup().get(), R.id.rv_list);
        // The same one-drag check runs on the user's own post list and on the messages list, which
        // is filled by the msgs rows inserted above.
        dragOn(Robolectric.buildActivity(MessageActivity.class).setup().get(), R.id.rv_list);
    }

    /** A drag at the end of the first page: the scroll state changes twice (dragging, idle) before the next page answers; one page comes. */
    private static void dragOn(Activity a, int list) throws Exception {
        Backend.await(() -> count(a, list) == 10);
        Thread.sleep(300);
        // Brings the tenth row into view, so the drag starts at the end of the first page.
        row(a, list, 9);
        // Dragging the finger up from 300 to 100 scrolls the list further down, past its last row.
        touch(a.findViewById(list), 300, 100);
        Backend.await(() -> count(a, list) >= 20);
        // A short real-time pause and a looper run give any second, duplicate request time to
        // land, so the exact count of 20 would catch it.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(20, count(a, list));
    }

    @Test
    public void postWithPhotos() throws Exception {
        Map<String, Object> me = Backend.login();
        SendDynamicActivity a = Robolectric.buildActivity(SendDynamicActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_list);
        click(rv.getChildAt(0).findViewById(R.id.img));
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(PhotoPickerActivity.class.getName(), pick.getComponent().getClassName());
        // The picker is opened to allow up to nine photos.
        assertEquals(9, pick.getIntExtra(PhotoPickerActivity.EXTRA_SELECT_COUNT, 0));
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result",
                new ArrayList<>(Arrays.asList(photo("p1.jpg"), photo("p2.jpg")))));
        ((EditText) a.findViewById(R.id.et_text)).setText("morning run");
        a.publish(null);
        // Publishing while the two uploads are running is refused with a toast: no success toast,
        // and the screen stays.
        assertEquals("正在上传图片，请稍后发布", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowToast.showedToast("发布成功"));
        assertFalse(a.isFinishing());
        // imgList holds the uploaded paths joined by commas. Two parts mean both uploads have
        // answered.
        Backend.await(() -> ReflectionHelpers.<String>getField(a, "imgList").split(",").length == 2);
        // Three cells: the two photos plus the cell that opened the picker.
        assertEquals(3, count(a, R.id.rv_list));
        ((EditText) a.findViewById(R.id.et_text)).setText("morning run");
        a.publish(null);
        Backend.await(() -> rows("circles", "userId", me.get("id")).size() == 1);
        Map<String, Object> c = rows("circles", "userId", me.get("id")).get(0);
        assertEquals("morning run", c.get("memo"));
        // The published post carries the text and both uploaded photos, and the screen closes.
        assertEquals(2, ((List<?>) c.get("photos")).size());
        assertTrue(a.isFinishing());
    }

    @Test
    public void emptyPostIsRefused() throws Exception {
        Map<String, Object> me = Backend.login();
        SendDynamicActivity a = Robolectric.buildActivity(SendDynamicActivity.class).setup().get();
        // With neither text nor photos, publishing is refused on screen and no circle row is
        // written.
        a.publish(null);
        assertEquals("请输入发布内容", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertTrue(rows("circles", "userId", me.get("id")).isEmpty());
    }

    @Test
    public void reportNeedsPhotoAndText() throws Exception {
        Map<String, Object> me = Backend.login();
        Map<String, Object> c = post(author(), "spam");
        // Granted up front so the camera and album actions go straight on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ActivityController<ReportActivity> ctl = Robolectric.buildActivity(ReportActivity.class,
                new Intent().putExtra("tag", c.get("id").toString())).setup();
        ReportActivity a = ctl.get();
        ((EditText) a.findViewById(R.id.et_send_text)).setText("ads everywhere");
        // Text alone is not enough: a photo is required first.
        a.send(null);
        assertEquals("请上传图片证据", ShadowToast.getTextOfLatestToast());
        a.addPhoto(null);
        click(popup(R.id.tv_do_photo));
        Backend.camera(a);
        List<Intent> sent = shadowOf(a.getApplication()).getBroadcastIntents();
        // After the camera's picture arrives, the screen broadcasts a media-scanner request for
        // the file.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, sent.get(sent.size() - 1).getAction());
        a.addPhoto(null);
        click(popup(R.id.tv_photo_selector));
        Intent album = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, album.getAction());
        Gallery.path = photo("evidence.jpg");
        // The album answer is a content URI under the "media" authority. Registering Gallery there
        // makes the screen's query return the evidence file's path.
        ShadowContentResolver.registerProviderInternal("media", new Gallery());
        // The result arrives between pause and resume, the order Android follows when the screen
        // comes back from the album.
        ctl.pause();
        shadowOf(a).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ctl.resume();
        ((EditText) a.findViewById(R.id.et_send_text)).setText("");
        // send is repeated on every poll until the refusal is the empty-text toast instead of the
        // missing-photo one. That shows the picked photo has been taken in.
        Backend.await(() -> {
            a.send(null);
            return "请输入举报内容".equals(ShadowToast.getTextOfLatestToast());
        });
        ((EditText) a.findViewById(R.id.et_send_text)).setText("ads everywhere");
        a.send(null);
        Backend.await(a::isFinishing);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SuccessActivity.class.getName(), next.getComponent().getClassName());
        // A sent report closes the screen and opens SuccessActivity with "举报" as its tag. The
        // report row in the store holds the text.
        assertEquals("举报", next.getStringExtra("tag"));
        assertEquals("ads everywhere", rows("circleReports", "userId", me.get("id")).get(0).get("memo"));
    }

    @Test
    public void systemMessages() throws Exception {
        Map<String, Object> me = Backend.login();
        ActivityController<MessageActivity> ctl = Robolectric.buildActivity(MessageActivity.class).setup();
        MessageActivity a = ctl.get();
        RecyclerView rv = a.findViewById(R.id.rv_list);
        // Waits until the message list holds three or more messages.
        Backend.await(() -> count(a, R.id.rv_list) >= 3);
        View first = rv.getChildAt(0);
        // The first message is unread and shows its red dot. Opening it brings up its detail with
        // the same text.
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_red_dot).getVisibility());
        String memo = ((TextView) first.findViewById(R.id.tv_content)).getText().toString();
        click(first.findViewById(R.id.ll_full));
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(MessageDetailActivity.class.getName(), open.getComponent().getClassName());
        MessageDetailActivity d = Robolectric.buildActivity(MessageDetailActivity.class, open).setup().get();
        Backend.await(() -> memo.equals(((TextView) d.findViewById(R.id.tv_content)).getText().toString()));
        // The detail's time has 16 characters, the length of a date with hours and minutes, as in
        // "yyyy-MM-dd HH:mm".
        assertEquals(16, ((TextView) d.findViewById(R.id.tv_time)).getText().length());
        // A pause and resume make the list show the message as read: its red dot is gone.
        ctl.pause().resume();
        Backend.await(() -> rv.getChildAt(0) != null && rv.getChildAt(0).findViewById(R.id.iv_red_dot).getVisibility() == View.GONE);
        // Marking all as read also clears the second row's dot.
        a.allRead(null);
        Backend.await(() -> rv.getChildAt(1).findViewById(R.id.iv_red_dot).getVisibility() == View.GONE);
        int before = count(a, R.id.rv_list);
        // The first row's swipe-menu item deletes the message. The list shrinks by one, and after
        // a reload the first row shows another message.
        click(Backend.menuItem(rv.getChildAt(0)));
        Backend.await(() -> count(a, R.id.rv_list) == before - 1);
        ctl.pause().resume();
        Backend.await(() -> !memo.equals(((TextView) rv.getChildAt(0).findViewById(R.id.tv_content)).getText().toString()));
    }
}
