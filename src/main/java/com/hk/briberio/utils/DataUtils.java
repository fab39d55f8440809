/*
 * Converts objects to JSON text with fastjson and back; parsing returns fastjson's generic
 * structures, not the original class.
 */
package com.hk.briberio.utils;

import com.alibaba.fastjson.JSON;

/**
 * 列表等对象与字符串互转，用于 Intent 传值
 */
public class DataUtils {

    public static String getStringFromObject(Object o) {
        return JSON.toJSONString(o);
    }

    public static Object getObjectFromString(String s) {
        return JSON.parse(s);
    }
}
