/*
 * Turns OkHttp replies into typed results on the main thread. onResponse runs on an OkHttp worker
 * thread, parses the body with fastjson, converts it to the type taken from the ResultCallback
 * subclass and posts onSuccess. Read and parse errors and network failures all reach onError
 * through the same main-thread handler.
 */
package com.hk.briberio.base;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.util.TypeUtils;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 把返回的 JSON 解析成回调的类型，并在主线程回调；接口拒绝（status 不为 "0"）时先提示其 msg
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
            JSONObject answer = JSON.parseObject(response.body().string());
            final Object result = TypeUtils.cast(answer, callback.mType, ParserConfig.getGlobalInstance());
            // 接口拒绝时把 msg 提示给用户，界面仍照常回调
            final String msg = "0".equals(answer.getString("status")) ? null : answer.getString("msg");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (msg != null) {
                        Toast.makeText(SaflyApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
                    }
                    callback.onSuccess(result);
                }
            });
        } catch (final Exception e) {
            // Non-IO exceptions are wrapped so that a single failure path posts onError.
            onFailure(call, e instanceof IOException ? (IOException) e : new IOException(e));
        } finally {
            // Closing in finally releases the connection whether parsing succeeded or not.
            response.close();
        }
    }

    public static abstract class ResultCallback<T> {

        final Type mType;

        public ResultCallback() {
            Type superclass = getClass().getGenericSuperclass();
            // For an anonymous subclass such as new ResultCallback<AppBack>() { }, the type
            // argument is AppBack. A subclass without a type argument falls back to AppBack.class.
            mType = superclass instanceof ParameterizedType
                    ? ((ParameterizedType) superclass).getActualTypeArguments()[0] : AppBack.class;
        }

        public abstract void onSuccess(T t);

        public void onError(Exception e) {
            Log.e("OkHttp", String.valueOf(e));
        }
    }
}
