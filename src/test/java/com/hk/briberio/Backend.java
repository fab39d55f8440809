package com.hk.briberio;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.content.ComponentName;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;

import com.hk.briberio.activity.JiBu.step.service.StepService;

import com.hk.briberio.base.OkHttpManger;
import com.hk.briberio.utils.MySharedPreference;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.AccountApi;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The stub backend for the tests: started once on a free port of 127.0.0.1, the app pointed at it.
 * Touch it (login, await...) before a test's first request.
 */
public final class Backend {

    public static final StubServer server;
    private static int users;

    static {
        try {
            server = StubServer.start(0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // per sandbox: a test class with its own Robolectric config gets its own copy of the app and of this server
        OkHttpManger.server = "http://127.0.0.1:" + server.port();
    }

    private Backend() {
    }

    /** Runs the main looper until the condition holds (answers arrive on it), failing after 10 s. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("condition not met in 10 s", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /**
     * Taps a view and runs the main looper. ButterKnife lets one tap through and opens again on the next turn of
     * the looper: a test that ends right after a tap would leave every later tap of the JVM shut.
     */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A pull to refresh on {@code swipe}: its listener called as the layout calls it. */
    public static void pull(View swipe) {
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
    }

    /** The first item (the app's delete) of the right menu that a SwipeMenuRecyclerView's row carries as its second child. */
    public static View menuItem(View row) {
        return ((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(0);
    }

    /** The view of the home's tab of this type (the looper and the calls settled first). */
    public static View tab(Activity a, Class<? extends Fragment> type) throws Exception {
        await(() -> true);
        for (Fragment f : ((MasterActivity) a).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** A new user with password "123456", saved as logged in the way LoginActivity saves it; returns its row. */
    public static Map<String, Object> login() {
        String phone = String.valueOf(13900000000L + (++users));
        Map<String, Object> user = AccountApi.newUser(server, phone, "123456");
        Map<String, Object> session = AccountApi.session(server, user);
        MySharedPreference.saveUserId((String) session.get("userId"));
        MySharedPreference.saveToken((String) session.get("token"));
        MySharedPreference.savePhone(phone);
        return user;
    }

    /** The host's part that Robolectric leaves undone: the step service runs, and binds when the app asks for it. */
    public static StepService stepService() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<StepService> service = Robolectric.buildService(StepService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, StepService.class), service.get().onBind(null));
        return service.create().get();
    }

    /** The device's camera: writes a picture where the capture the activity asked for points, and answers RESULT_OK. */
    public static void camera(Activity a) throws Exception {
        Intent capture = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        try (OutputStream out = new FileOutputStream(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(a).receiveResult(capture, Activity.RESULT_OK, null);
    }
}
