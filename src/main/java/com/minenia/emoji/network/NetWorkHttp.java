/*
 * Sends a GET request for each endpoint method and hands the parsed answer to an
 * HttpProtocol.Callback. The URL is sBaseUrl, then the endpoint path, then query pairs built from
 * request's varargs. The request runs on a cached thread pool, and Gson parses the body into the
 * endpoint's BaseBean subclass. Both results are posted to the main looper, so the callback never
 * runs on the worker thread. init must run before the first request, because request joins
 * sBaseUrl into the URL; unset, the URL starts with "null", URL parsing throws, and the callback
 * gets onFailed with code -1.
 */
package com.minenia.emoji.network;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import cn.dlc.commonlibrary.http.exception.ErrorMsgException;
import cn.dlc.commonlibrary.http.protocol.HttpProtocol;

import com.google.gson.Gson;
import com.minenia.emoji.R;
import com.minenia.emoji.network.bean.EmojiTtfBean;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's requests to its server. Each runs on a background thread and answers on the main
 * thread: onSuccess with the parsed answer whatever its code, onFailed when the request or the
 * parsing fails.
 */
public class NetWorkHttp {

    /**
     * Created when the class loads; every caller of get shares this one executor, handler and
     * Gson.
     */
    private static final NetWorkHttp sInstance = new NetWorkHttp();
    /** The server's address, read from R.string.server_url. */
    private static String sBaseUrl;

    /**
     * A cached pool reuses an idle thread or starts a new one, so concurrent requests run side by
     * side rather than queueing.
     */
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper, so posted callbacks run on the UI thread whichever thread called
     * request.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Gson mGson = new Gson();

    public static void init(Context context) {
        sBaseUrl = context.getString(R.string.server_url);
    }

    public static NetWorkHttp get() {
        return sInstance;
    }

    public void getNewList(HttpProtocol.Callback<HotListBean> callback, int page, int pageSize) {
        request("api/new", HotListBean.class, callback, "page", page, "pageSize", pageSize);
    }

    public void getHotList(HttpProtocol.Callback<HotListBean> callback, int page, int pageSize) {
        request("api/hot", HotListBean.class, callback, "page", page, "pageSize", pageSize);
    }

    public void getListByCate(HttpProtocol.Callback<CateListBean> callback, int page, int pageSize, String categray_id) {
        request("api/cate", CateListBean.class, callback, "page", page, "pageSize", pageSize, "categray_id", categray_id);
    }

    public void getDetail(HttpProtocol.Callback<ItemDetailBean> callback, String id) {
        request("api/detail", ItemDetailBean.class, callback, "id", id);
    }

    public void getKeywordList(HttpProtocol.Callback<KeywordListBean> callback) {
        request("api/keywords", KeywordListBean.class, callback);
    }

    public void getResult(HttpProtocol.Callback<CateListBean> callback, String keyword, int page, int pageSize) {
        request("api/search", CateListBean.class, callback, "keyword", keyword, "page", page, "pageSize", pageSize);
    }

    public void getEmojiTtf(HttpProtocol.Callback<EmojiTtfBean> callback, int page) {
        request("api/ttf", EmojiTtfBean.class, callback, "page", page);
    }

    public void getBanner(HttpProtocol.Callback<MainInnerSetBean> callback) {
        request("api/banner", MainInnerSetBean.class, callback);
    }

    public void getMainHotSet(HttpProtocol.Callback<MainHotSetBean> callback, int page, int pageSize) {
        request("api/hotset", MainHotSetBean.class, callback, "page", page, "pageSize", pageSize);
    }

    /** params are name and value pairs, sent in the query string. */
    private <T> void request(String path, Class<T> type, HttpProtocol.Callback<T> callback, Object... params) {
        Uri.Builder uri = Uri.parse(sBaseUrl + path).buildUpon();
        // Reads params two at a time, name then value, so their count must be even. For example
        // ("page", 2, "pageSize", 20) appends ?page=2&pageSize=20.
        for (int i = 0; i < params.length; i += 2) {
            uri.appendQueryParameter((String) params[i], String.valueOf(params[i + 1]));
        }
        String url = uri.build().toString();
        // From here on the work runs on a pool thread, and the method returns at once.
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // A timeout after 10 s throws, and the catch below reports it with code -1.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    int status = connection.getResponseCode();
                    // Any status other than 200, other 2xx codes included, is passed to onFailed
                    // as the code.
                    if (status != HttpURLConnection.HTTP_OK) {
                        fail(callback, status, new ErrorMsgException("HTTP " + status, null));
                        return;
                    }
                    T bean;
                    // The reader is closed when the try block ends, and the body is decoded as
                    // UTF-8.
                    try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                        bean = mGson.fromJson(reader, type);
                    }
                    // Gson returns null for an empty body, which is reported with the status 200
                    // as its code.
                    if (bean == null) {
                        fail(callback, status, new ErrorMsgException("empty answer", null));
                        return;
                    }
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(bean);
                        }
                    });
                } catch (Exception e) {
                    // Catches errors from the URL, the connection and JSON parsing alike; -1 keeps
                    // them apart from HTTP status codes.
                    fail(callback, -1, new ErrorMsgException(e.getMessage(), e));
                }
            }
        });
    }

    /**
     * Posting here means onFailed, like onSuccess, always runs on the main thread.
     */
    private <T> void fail(HttpProtocol.Callback<T> callback, int code, ErrorMsgException e) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailed(code, e);
            }
        });
    }
}
