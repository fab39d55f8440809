/*
 * Single-method callback that receives an int step count through updateUi.
 */
package com.hk.briberio.activity.JiBu.step;

public interface UpdateUiCallBack {
    /**
     * 更新UI步数
     * @param stepCount
     */
    void updateUi(int stepCount);

}
