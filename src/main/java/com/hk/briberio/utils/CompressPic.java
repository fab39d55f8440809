/*
 * Decodes an image file at a reduced power-of-two sample size, using a bounds-only first pass and
 * then a real decode.
 */
package com.hk.briberio.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 按目标尺寸采样读取图片
 */
public class CompressPic {

    public static Bitmap compressPicSize(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Halving stops before either side would drop below its target: a 4000x6000 file with
        // target 1080x1920 gets sample 2 (2000x3000), because sample 4 would give a width of 1000.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
