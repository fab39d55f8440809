/*
 * Key-value store for user details and settings in one private preferences file, which is fetched
 * from the application instance on every call. The typed helpers wrap get and save with fixed
 * keys. Writes use apply, so memory updates at once and the disk write follows asynchronously.
 */
package com.hk.briberio.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.hk.briberio.base.SaflyApplication;

/**
 * 本地保存的用户信息与设置
 */
public class MySharedPreference {

    private static SharedPreferences sp() {
        return SaflyApplication.getInstance().getSharedPreferences("briberio", Context.MODE_PRIVATE);
    }

    public static String get(String key) {
        // A missing key reads as an empty string, never null.
        return sp().getString(key, "");
    }

    public static void save(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public static void remove(String key) {
        sp().edit().remove(key).apply();
    }

    public static void clear() {
        // Wipes every key in the file, including user id, token, phone and shop id.
        sp().edit().clear().apply();
    }

    public static String getUserId() {
        return get("user_id");
    }

    public static void saveUserId(String userId) {
        save("user_id", userId);
    }

    public static String getToken() {
        return get("user_token");
    }

    public static void saveToken(String token) {
        save("user_token", token);
    }

    public static String getPhone() {
        return get("user_phone");
    }

    public static void savePhone(String phone) {
        save("user_phone", phone);
    }

    public static String getShopId() {
        return get("shopId");
    }

    public static void saveShopId(String shopId) {
        save("shopId", shopId);
    }
}
