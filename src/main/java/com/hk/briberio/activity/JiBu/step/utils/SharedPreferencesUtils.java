/*
 * Persists today's step count together with the date it belongs to in a private preferences file,
 * so a count saved on an earlier day reads back as 0.
 */
package com.hk.briberio.activity.JiBu.step.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 保存当天的步数（连同日期，换了一天从 0 开始）
 */
public class SharedPreferencesUtils {

    private SharedPreferences sp;

    public SharedPreferencesUtils(Context context) {
        sp = context.getSharedPreferences("step", Context.MODE_PRIVATE);
    }

    public static String today() {
        // Date only, so two calls on the same calendar day return equal strings and comparisons
        // ignore the time.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    /**
     * 今天已记下的步数，记下的不是今天则为 0
     */
    public int getTodayStep() {
        return today().equals(sp.getString("date", "")) ? sp.getInt("step", 0) : 0;
    }

    public void saveTodayStep(int step) {
        // Date and count go in one edit so they are written together; apply commits
        // asynchronously.
        sp.edit().putString("date", today()).putInt("step", step).apply();
    }
}
