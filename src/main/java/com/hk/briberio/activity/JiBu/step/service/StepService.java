/*
 * Counts today's steps in a background service and reports each new total. onCreate loads the
 * saved count and registers a listener on the step counter, the step detector or, when the support
 * check fails, the accelerometer. Every sensor event first checks for a day change, then turns the
 * reading into a new total that stepChanged stores and pushes to the single registered callback.
 * Binding returns StepBinder so a client can read getStepCount and register its callback.
 */
package com.hk.briberio.activity.JiBu.step.service;

import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.IBinder;

import com.hk.briberio.activity.JiBu.pedometer.StepListener;
import com.hk.briberio.activity.JiBu.step.UpdateUiCallBack;
import com.hk.briberio.activity.JiBu.step.accelerometer.StepCountListener;
import com.hk.briberio.activity.JiBu.step.accelerometer.StepValuePassListener;
import com.hk.briberio.activity.JiBu.step.utils.SharedPreferencesUtils;
import com.hk.briberio.activity.JiBu.step.utils.StepCountModeDispatcher;

/**
 * 计步服务：有计步传感器时用它，没有时从加速度传感器的波峰判断步子；
 * 保存当天步数，每次变化回调界面
 */
public class StepService extends Service implements SensorEventListener, StepListener, StepCountListener, StepValuePassListener {
    /**
     * 加速度（去掉重力）超过 PEAK 算一个波峰，回落到 VALLEY 以下才等下一个波峰
     */
    private static final float PEAK = 2f;
    /**
     * With VALLEY at 0, the net acceleration must dip below gravity before the next step can
     * count; the gap between 0 and PEAK keeps jitter around one peak from counting twice.
     */
    private static final float VALLEY = 0f;
    /**
     * 两步之间至少 0.25 秒（纳秒）
     */
    private static final long MIN_STEP_INTERVAL = 250000000L;

    private StepBinder stepBinder = new StepBinder();
    private SensorManager sensorManager;
    private SharedPreferencesUtils sp;
    private UpdateUiCallBack mCallback;
    private String today;
    /**
     * 当天步数
     */
    private int currentStep;
    /**
     * 计步传感器开始计时的当天步数，和那时传感器的累计值（-1 为还没收到）
     */
    private int previousStepCount;
    private int hasStepCount = -1;
    private boolean overPeak;
    /**
     * Timestamp of the last counted step, in the sensor's nanosecond clock; it starts at 0, so the
     * first peak is measured against zero.
     */
    private long lastStepTime;

    public class StepBinder extends Binder {
        public StepService getService() {
            return StepService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sp = new SharedPreferencesUtils(this);
        today = SharedPreferencesUtils.today();
        currentStep = sp.getTodayStep();
        // Makes counter readings continue from the saved total instead of restarting at zero when
        // the service is recreated.
        previousStepCount = currentStep;
        startStepDetector();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return stepBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to restart the service after it is killed, which runs
        // onCreate again and reloads the saved count.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Unregisters from whichever sensor was chosen, so no events arrive after the service is
        // gone.
        sensorManager.unregisterListener(this);
        super.onDestroy();
    }

    public int getStepCount() {
        return currentStep;
    }

    public void registerCallback(UpdateUiCallBack callback) {
        mCallback = callback;
    }

    private void startStepDetector() {
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // Only the support check decides the branch; inside it, the cumulative counter is
        // preferred and the per-step detector is the fallback.
        if (StepCountModeDispatcher.isSupportStepCountSensor(this)) {
            Sensor countSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
            if (countSensor == null) {
                countSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
            }
            sensorManager.registerListener(this, countSensor, SensorManager.SENSOR_DELAY_NORMAL);
        } else {
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Checked on every event, so the first reading after midnight resets the totals and the
        // counter baseline before that reading is applied.
        if (!today.equals(SharedPreferencesUtils.today())) {
            // 过了零点，从 0 重新计
            today = SharedPreferencesUtils.today();
            currentStep = 0;
            previousStepCount = 0;
            // Setting -1 makes the next counter reading become the new baseline.
            hasStepCount = -1;
        }
        switch (event.sensor.getType()) {
            case Sensor.TYPE_STEP_COUNTER:
                // 传感器给的是开机以来的累计步数
                int counted = (int) event.values[0];
                if (hasStepCount < 0) {
                    hasStepCount = counted;
                }
                // Total = steps at baseline + readings since baseline. Example: 1200 saved today,
                // and a first reading of 5000 sets hasStepCount to 5000 and gives 1200; a later
                // reading of 5010 gives 1210.
                stepChanged(previousStepCount + counted - hasStepCount);
                break;
            case Sensor.TYPE_STEP_DETECTOR:
                onStep();
                break;
            case Sensor.TYPE_ACCELEROMETER:
                float x = event.values[0], y = event.values[1], z = event.values[2];
                // Magnitude of the acceleration vector minus standard gravity, so a phone held
                // still reads near 0 however it is held.
                float a = (float) Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
                // overPeak is set even when the interval check fails, so a peak that comes too
                // early is swallowed rather than counted later in the same swing.
                if (a > PEAK && !overPeak) {
                    overPeak = true;
                    if (event.timestamp - lastStepTime >= MIN_STEP_INTERVAL) {
                        lastStepTime = event.timestamp;
                        countStep();
                    }
                } else if (a < VALLEY) {
                    overPeak = false;
                }
                break;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * 计步传感器（单步）报一步
     */
    @Override
    public void onStep() {
        stepChanged(currentStep + 1);
    }

    /**
     * 加速度判断出一步
     */
    @Override
    public void countStep() {
        stepChanged(currentStep + 1);
    }

    @Override
    public void stepChanged(int steps) {
        // Single sink for all three detection paths: it updates the in-memory total, persists it
        // with today's date and notifies the callback if one is registered.
        currentStep = steps;
        sp.saveTodayStep(steps);
        if (mCallback != null) {
            mCallback.updateUi(steps);
        }
    }
}
