/*
 * Creates an OkHttpClient for one config from the shared client, using the config's read, write
 * and connect timeouts in seconds. It then builds a Retrofit instance on that client with Gson
 * conversion, and getServiceFactory hands out that one instance for creating service interfaces.
 */
package app.base.core.feature.net;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit service factory for one SpeedyConfig on top of the shared OkHttpClient.
 */
public class ApiClient {

    private final Retrofit retrofit;

    public ApiClient(SpeedyConfig cfg, OkHttpClient okHttpClient) {
        // newBuilder keeps the shared client's connection pool and dispatcher while letting the
        // timeouts differ. A timeout left at 0 means no timeout in OkHttp.
        OkHttpClient client = okHttpClient.newBuilder()
                .readTimeout(cfg.readTimeout, TimeUnit.SECONDS)
                .writeTimeout(cfg.writeTimeout, TimeUnit.SECONDS)
                .connectTimeout(cfg.connectTimeout, TimeUnit.SECONDS)
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(cfg.baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public Retrofit getServiceFactory() {
        return retrofit;
    }
}
