package com.hk.briberio.base;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 把返回的 JSON 解析成回调的类型，并在主线程回调
 */
public class OKHttpUICallback implements Callback {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ResultCallback callback;

    public OKHttpUICallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, final IOException e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(e);
            }
        });
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            final Object result = JSON.parseObject(response.body().string(), callback.mType);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(result);
                }
            });
        } catch (final Exception e) {
            onFailure(call, e instanceof IOException ? (IOException) e : new IOException(e));
        } finally {
            response.close();
        }
    }

    public static abstract class ResultCallback<T> {

        final Type mType;

        public ResultCallback() {
            Type superclass = getClass().getGenericSuperclass();
            mType = superclass instanceof ParameterizedType
                    ? ((ParameterizedType) superclass).getActualTypeArguments()[0] : AppBack.class;
        }

        public abstract void onSuccess(T t);

        public void onError(Exception e) {
            Log.e("OkHttp", String.valueOf(e));
        }
    }
}
