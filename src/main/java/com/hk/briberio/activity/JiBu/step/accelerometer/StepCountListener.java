/*
 * Single-method callback carrying a countStep notification with no arguments.
 */
package com.hk.briberio.activity.JiBu.step.accelerometer;

public interface StepCountListener {

        public void countStep();
    }
