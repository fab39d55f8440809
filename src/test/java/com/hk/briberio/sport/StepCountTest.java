/*
 * Feeds fake step-counter and accelerometer events through Robolectric's shadow sensor manager to
 * StepService and checks the counts that it reports and saves. The helpers here add a sensor and
 * send timed events; SportTabTest uses them too. A sensor must be added before the service starts
 * so that the service can register for it.
 */
package com.hk.briberio.sport;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.hk.briberio.activity.JiBu.step.service.StepService;
import com.hk.briberio.activity.JiBu.step.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The counting rules of StepService, fed through the host's sensor manager. */
@RunWith(RobolectricTestRunner.class)
public class StepCountTest {

    /**
     * The shadow of the application's sensor manager, which the service registers its listeners
     * with.
     */
    static ShadowSensorManager sensors() {
        return shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
    }

    /**
     * Makes the sensor known to the manager so that a service started later can find it by type.
     */
    static Sensor addSensor(int type) {
        Sensor sensor = ShadowSensor.newInstance(type);
        sensors().addSensor(sensor);
        return sensor;
    }

    /**
     * Times are given in ms and turned into the event's nanoseconds, so 1000 ms becomes
     * 1,000,000,000.
     */
    static void send(Sensor sensor, long ms, float... values) {
        sensors().sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values)
                .setTimestamp(ms * 1000000).build());
    }

    @Test
    public void stepCounterAddsToTodaysSavedCount() {
        // 100 steps already saved for today, which the counter adds to.
        new SharedPreferencesUtils(RuntimeEnvironment.getApplication()).saveTodayStep(100);
        Sensor counter = addSensor(Sensor.TYPE_STEP_COUNTER);
        StepService service = Robolectric.setupService(StepService.class);
        int[] shown = {-1};
        service.registerCallback(steps -> shown[0] = steps);
        send(counter, 1000, 5000);   // steps since boot: where today's counting starts
        // 5030 minus the 5000 baseline is 30, and added to the saved 100 that makes 130, both
        // shown and saved.
        send(counter, 2000, 5030);
        assertEquals(130, shown[0]);
        assertEquals(130, new SharedPreferencesUtils(RuntimeEnvironment.getApplication()).getTodayStep());
    }

    @Test
    public void accelerometerStepIsAPeakAQuarterSecondAfterTheLast() {
        Sensor acc = addSensor(Sensor.TYPE_ACCELEROMETER);
        StepService service = Robolectric.setupService(StepService.class);
        for (long ms : new long[]{1000, 1500, 1600, 2000}) {   // 1600 comes too soon
            // Each step is a peak of 13 followed 50 ms later by 9.8; the peaks at 1000, 1500 and
            // 2000 ms count, for 3 steps.
            send(acc, ms, 0, 0, 13f);
            send(acc, ms + 50, 0, 0, 9.8f);
        }
        send(acc, 3000, 0, 0, 10.5f);   // a shake under the peak
        assertEquals(3, service.getStepCount());
    }
}
