/*
 * Sends GET and multipart POST requests through one shared OkHttpClient and hands each reply to an
 * OKHttpUICallback. Before sending, it swaps the scheme and host of the given URL for the
 * configured server.
 */
package com.hk.briberio.base;

import java.io.File;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 网络请求。请求发往设置 briberio.server 给出的服务器（默认本机 http://127.0.0.1:8086），
 * 路径 /api/UserInterface/... 与参数不变。
 */
public class OkHttpManger {

    public static final String SERVER_SETTING = "briberio.server";
    public static final String DEFAULT_SERVER = "http://127.0.0.1:8086";

    /**
     * 请求发往的服务器：设置 briberio.server，默认本机
     */
    public static String server = System.getProperty(SERVER_SETTING, DEFAULT_SERVER);

    private static OkHttpManger instance;
    private final OkHttpClient client = new OkHttpClient();

    public static synchronized OkHttpManger getInstance() {
        if (instance == null) {
            instance = new OkHttpManger();
        }
        return instance;
    }

    /**
     * 代码里写的地址换成设置的服务器
     */
    static String toServer(String url) {
        return url.replaceFirst("^https?://[^/]+", server);
    }

    public <T> void getAsync(String url, OKHttpUICallback.ResultCallback<T> callback, Map<String, String> params) {
        // The resulting text must be a valid http or https URL. Otherwise HttpUrl.parse returns
        // null and newBuilder throws before any request is sent.
        HttpUrl.Builder builder = HttpUrl.parse(toServer(url)).newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        client.newCall(new Request.Builder().url(builder.build()).build()).enqueue(new OKHttpUICallback(callback));
    }

    public <T> void uploadMultiFile(String url, OKHttpUICallback.ResultCallback<T> callback, Map<String, String> params, File file) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                builder.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }
        // The file is always sent as a part named "file" with type image/jpeg, after the non-null
        // text fields.
        builder.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file));
        Request request = new Request.Builder().url(toServer(url)).post(builder.build()).build();
        client.newCall(request).enqueue(new OKHttpUICallback(callback));
    }
}
