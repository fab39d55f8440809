/*
 * Reports whether the device can count steps, in one of two ways. The instance method asks the
 * package manager for the step-counter system feature, and the constructor stores that answer once
 * in hasSensor. The static method queries SensorManager for actual default sensors and accepts
 * either a step counter or a step detector, so the two checks can disagree on the same device.
 */
package com.hk.briberio.activity.JiBu.step.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

public class StepCountModeDispatcher {
    private boolean hasSensor;
    private Context context;

    public StepCountModeDispatcher(Context context) {
        this.context = context;
        // Evaluated once at construction, so hasSensor is fixed for the lifetime of this object.
        hasSensor = isSupportStepCountSensor();
    }

    /**
     * 判断设备是否具有计步传感器特性 API 19
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public boolean isSupportStepCountSensor() {
        // Checks only the declared system feature, not whether a Sensor object can be obtained.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER);
    }


    /**
     * 判断设备是否支持硬件计步
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean isSupportStepCountSensor(Context context) {
        SensorManager sensorManager = (SensorManager) context
                .getSystemService(Context.SENSOR_SERVICE);
        // 获取传感器类型来检测计步传感器是否存在
        Sensor countSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);

        Sensor detectorSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
        // Either sensor is enough, so a device with only a step detector and no step counter still
        // returns true.
        return countSensor != null || detectorSensor != null;
    }
}
