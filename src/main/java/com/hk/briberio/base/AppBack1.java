package com.hk.briberio.base;

/**
 * 收藏状态接口的返回，与 AppBack 同一格式
 */
public class AppBack1 extends AppBack {
}
