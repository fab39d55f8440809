/*
 * Single-method callback: stepChanged passes the new step total as an int.
 */
package com.hk.briberio.activity.JiBu.step.accelerometer;

/**
 * 用户实时监听步数的变化的类
 */

public interface StepValuePassListener {

    public void stepChanged(int steps);
}
