/*
 * Prepares images for upload with a sampled decode, then JPEG quality stepped down until the size
 * limit is met, and writes the result to a time-named file in the cache directory.
 */
package com.hk.briberio.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 上传前压缩图片
 */
public class Pic {

    /**
     * 压缩到 maxKb 以内的 jpg，写到缓存目录
     */
    public static File getUploadBmpFile(String path, int maxKb, Context context) throws IOException {
        Bitmap bitmap = CompressPic.compressPicSize(path, 1080, 1920);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality goes 90, 80 and so on, down to 10 at most; if even 10 exceeds maxKb, that last
        // output is kept. Sizes are floored to whole kilobytes, so 1023 bytes counts as 0.
        while (out.size() / 1024 > maxKb && quality > 10) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        File file = new File(context.getCacheDir(), "upload_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream fos = new FileOutputStream(file);
        try {
            out.writeTo(fos);
        } finally {
            fos.close();
        }
        return file;
    }

    public static Bitmap decodeBitmap(String path) {
        return CompressPic.compressPicSize(path, 720, 1280);
    }
}
