/*
 * Holds one process-wide networking object, built lazily by getInstance under LOCK with
 * double-checked locking. The constructor builds the OkHttpClient. init stores the application
 * context once and passes the config to applyConfig, which overwrites the read, write and connect
 * timeouts with 15 before building the ApiClient. createService depends on that ApiClient, so init
 * must be called before it. A main-looper Handler routes ResponseWrapper messages to the wrapped
 * call's success or error callback by message code.
 */
package com.renlavik.android.fila.speedy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import app.base.core.feature.net.ApiClient;
import app.base.core.feature.net.SpeedyConfig;
import app.base.core.feature.net.call.CloudResult;
import app.base.core.feature.net.call.ResultCall;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

/**
 * speedy 网络请求封装
 */
public final class Speedy {

    public Context context;
    public final OkHttpClient okHttpClient;
    public ApiClient apiClient;

    public static final Object LOCK = new Object();

    static final ScheduledThreadPoolExecutor postExecutor
            = new ScheduledThreadPoolExecutor(8);

    public Speedy() {
        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();
        okHttpClient = okHttpBuilder.build();

        //构建一个连接池
        OkHttpClient.Builder poolBuilder = new OkHttpClient.Builder();
        poolBuilder.connectionPool(new ConnectionPool(1, 1L, TimeUnit.MINUTES));

        poolBuilder.build();
    }


    public static Speedy instance;

    /**
     * Returns the same instance to every caller; the second null check inside the lock stops two
     * threads that both saw null from each constructing one.
     */
    public static Speedy getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new Speedy();
                }
            }
        }
        return instance;
    }

    public void init(@NonNull final Context context, @NonNull final SpeedyConfig cfg) {

        // Only the first call stores a context; later calls keep it but still reapply the config.
        if (this.context == null) {
            // The application context is kept so the long-lived singleton does not hold on to an
            // Activity.
            this.context = context.getApplicationContext();
        }

        applyConfig(cfg);
    }

    public final void applyConfig(@NonNull SpeedyConfig cfg) {
        // The caller's config object is mutated: any timeouts it carried are replaced by 15 each.
        cfg.readTimeout = 15;
        cfg.writeTimeout = 15;
        cfg.connectTimeout = 15;
        // Each call replaces the previous ApiClient; all of them share the one okHttpClient built
        // in the constructor.
        apiClient = new ApiClient(cfg, okHttpClient);
    }

    public <T> T createService(Class<T> service) {
        // Throws NullPointerException if init has not yet set apiClient.
        return apiClient.getServiceFactory().create(service);
    }

    public interface ResultCallback<T> {
        void onSuccess(T result);
        void onError(Throwable err);
    }

    public static class ResponseWrapper<T> {
        public ResultCall<CloudResult<T>> call;
        public CloudResult body;
        public Throwable error;
    }

    /**
     * Bound to the main looper, so the callbacks below run on the UI thread whatever thread sent
     * the message.
     */
    private static final Handler mHandler;
    static {
        mHandler = new Handler(Looper.getMainLooper(),
                new Handler.Callback() {

                    @SuppressWarnings({"unchecked", "rawtypes"})
                    @Override
                    public boolean handleMessage(Message msg) {
                        // msg.obj must be a ResponseWrapper, or this cast throws
                        // ClassCastException.
                        ResponseWrapper wrapper = (ResponseWrapper) msg.obj;
                        if (wrapper.call == null) {
                            Log.e("Speedy", "handleMessage rspCall is NULL!");
                            return true;
                        }

                        // 0: 成功, 1: 失败
                        switch (msg.what) {
                            case 0:
                                wrapper.call.onSuccess(wrapper.body);
                                break;
                            case 1:
                                wrapper.call.onError(wrapper.error);
                                break;
                        }
                        // Returning true marks the message as handled for every code, including
                        // codes other than 0 and 1, which are silently ignored.
                        return true;
                    }
                });
    }

    public static class CodeThrowable extends Throwable {
        public String code = "";
        public CodeThrowable(String msg) {
            super(msg);
        }
    }
}
