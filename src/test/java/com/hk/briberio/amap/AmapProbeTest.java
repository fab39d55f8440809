package com.hk.briberio.amap;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.amap.api.location.APSService;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.hk.briberio.Backend;
import com.hk.briberio.MasterActivity;
import com.hk.briberio.utils.MySharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AmapProbeTest {

    @Test
    public void probe() throws Exception {
        ShadowLog.stream = System.out;
        Backend.login();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Backend.stepService();
        if (Boolean.getBoolean("aps")) {
            Intent bind = new Intent(app, APSService.class);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, APSService.class),
                    Robolectric.buildService(APSService.class, bind).create().get().onBind(bind));
        }
        System.out.println("PROBE setup start " + System.nanoTime() / 1000000);
        Robolectric.buildActivity(MasterActivity.class).setup();
        System.out.println("PROBE setup done " + System.nanoTime() / 1000000);
        long end = System.nanoTime() / 1000000 + Long.getLong("wait", 15000);
        boolean sent = false;
        while (System.nanoTime() / 1000000 < end && MySharedPreference.get("latitude").isEmpty()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!sent && !shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty()) {
                if (Boolean.getBoolean("advance")) {
                    org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(2));
                }
                Location fix = new Location(LocationManager.GPS_PROVIDER);
                fix.setLatitude(48.8566);
                fix.setLongitude(2.3522);
                fix.setAccuracy(5);
                fix.setAltitude(35);
                android.os.Bundle extras = new android.os.Bundle();
                extras.putInt("satellites", 8);
                fix.setExtras(extras);
                fix.setTime(System.currentTimeMillis());
                fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
                shadowOf(lm).simulateLocation(fix);
                sent = true;
                System.out.println("PROBE sent at " + android.os.SystemClock.elapsedRealtime());
            }
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("PROBE latitude=" + MySharedPreference.get("latitude")
                + " lon=" + MySharedPreference.get("longitude") + " clock=" + android.os.SystemClock.elapsedRealtime() + " toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
