/*
 * Integer codes that tag messages between a client and a server for requesting and returning step
 * counts.
 */
package com.hk.briberio.activity.JiBu.step.config;

public class Constant {
    /**
     * 客户端发送过来的消息
     */
    public static final int MSG_FROM_CLIENT = 0;
    /**
     * 服务器返回给客户端的消息
     */
    public static final int MSG_FROM_SERVER = 1;
    /**
     * 客户端向服务器请求最新的步数
     */
    public static final int REQUEST_SERVER = 2;
}
