package com.hk.briberio.activity.JiBu.pedometer;

/**
 * onStep carries no data, so a listener that keeps a total must count calls itself.
 */
public interface StepListener {

    /**
     * Called to notify of a step event.
     */
    public void onStep();
}
