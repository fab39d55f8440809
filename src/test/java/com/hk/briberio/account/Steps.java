package com.hk.briberio.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.hk.briberio.Backend;
import com.hk.briberio.base.OkHttpManger;
import com.hk.briberio.utils.MySharedPreference;

import java.lang.reflect.Field;

import okhttp3.OkHttpClient;

import org.robolectric.Robolectric;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** What a user does on the account screens, and waiting for the answers. */
public final class Steps {
    private Steps() {
    }

    static <T extends Activity> T open(Class<T> c, Intent intent) {
        assertNotNull(Backend.server); // the app talks to the stub server from the first screen on
        MySharedPreference.save("curVersion", "1.0"); // the first-run guide was passed
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Runs the layout's android:onClick (or bound click) of the view, then waits for every answer. */
    static void click(Activity a, int id) throws Exception {
        a.findViewById(id).performClick();
        settle();
    }

    /** The next screen the activity opened (its class name), or null; permission requests are passed over. */
    static String next(Activity a) {
        Intent i = nextIntent(a);
        return i == null ? null : i.getComponent().getClassName();
    }

    static Intent nextIntent(Activity a) {
        Intent i;
        do {
            i = shadowOf(a).getNextStartedActivity();
        } while (i != null && i.getComponent() == null);
        return i;
    }

    /** Waits until no request is in flight and every answer has reached the screens. */
    public static void settle() throws Exception {
        Field f = OkHttpManger.class.getDeclaredField("client");
        f.setAccessible(true);
        final OkHttpClient client = (OkHttpClient) f.get(OkHttpManger.getInstance());
        Backend.await(() -> {
            if (client.dispatcher().runningCallsCount() > 0) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idle();
            return client.dispatcher().runningCallsCount() == 0;
        });
    }
}
