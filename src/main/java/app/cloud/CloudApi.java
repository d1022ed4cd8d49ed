/*
 * Sends JSON requests to the cloud service through a Retrofit service created once at class load.
 * buildRequestBody serializes each request model and, when device info exists, attaches an _info
 * block, a computed _key, and the app name and id. enqueue unwraps every CloudResult reply,
 * reports any failure through one error path, and posts results through the app's thread handler.
 * The first usable server time from a reply anchors currentTimestamp, which later request bodies
 * then use.
 */
package app.cloud;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.lorvidor.lazymelon.device.DeviceChecks;
import com.renlavik.android.fila.api.ApiReq;
import com.renlavik.android.fila.api.CloudBox;
import com.renlavik.android.fila.api.DeviceAddReq;
import com.renlavik.android.fila.api.NormalInfo;
import com.renlavik.android.fila.api.RewardInfo;
import com.renlavik.android.fila.core.App;
import com.renlavik.android.fila.speedy.Speedy;

import app.base.core.feature.net.call.CloudResult;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @Desc : 云端查询接口
 */
public class CloudApi {

    /**
     * Built during class initialization, so Speedy must be set up before CloudApi is first
     * touched.
     */
    public static final ApiReq api = Speedy.getInstance().createService(ApiReq.class);

    public static String appName = "filemanager";
    public static int appId = 29;

    /**
     * Both stay -1 until initServerTime accepts a server time; after that serverTime is above
     * 1000000 and baseTime holds the local seconds at that moment.
     */
    public static int serverTime = -1;
    public static int baseTime = -1;

    /**
     * 上报奖励信息
     *
     * @param info 奖励信息
     */
    public static void reportReward(String info) {

        // Results are ignored and errors only printed, so a failed report is not retried.
        reportAdInfo(new RewardInfo(info), new Speedy.ResultCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                // do nothing
            }

            @Override
            public void onError(Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * 获取云端数据
     *
     * @param callback 请求回调
     */
    public static void fetchCloudBox(Speedy.ResultCallback<CloudBox> callback) {
        enqueue(api.cloud(buildRequestBody(new CloudRequest())), callback);
    }

    /**
     * 设备信息上报
     *
     * @param deviceAddReq 设备添加请求
     * @param callback     回调
     */
    public static void addDevice(DeviceAddReq deviceAddReq, Speedy.ResultCallback<Object> callback) {
        enqueue(api.deviceAdd(buildRequestBody(deviceAddReq)), callback);
    }

    /**
     * 设备上报: the device the app runs on, sent once, when the user first agrees to the policy.
     */
    public static void addDevice(Context context) {
        // The device report carries maker, brand, density in dpi and resolution as width x height,
        // for example 1080x2400.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        DeviceAddReq req = new DeviceAddReq();
        req.manufacture = Build.MANUFACTURER;
        req.brand = Build.BRAND;
        req.density = String.valueOf(dm.densityDpi);
        req.resolution = dm.widthPixels + "x" + dm.heightPixels;
        // Without a telephony service the carrier is sent as an empty string.
        req.carrier = tm == null ? "" : tm.getNetworkOperatorName();
        addDevice(req, new Speedy.ResultCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
            }

            @Override
            public void onError(Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * 奖励上报
     *
     * @param info     请求体
     * @param callback 回调
     */
    public static void reportAdInfo(RewardInfo info, Speedy.ResultCallback<Object> callback) {
        enqueue(api.reportAdInfo(buildRequestBody(info)), callback);
    }

    /**
     * Any failure (an HTTP error, an empty body, a nonzero code or a null payload) reaches onError
     * as CodeThrowable "-1". The callback always runs through the app's thread handler, never
     * directly on Retrofit's thread.
     */
    public static <T> void enqueue(Call<CloudResult<T>> call, Speedy.ResultCallback<T> callback) {
        call.enqueue(new Callback<CloudResult<T>>() {
            @Override
            public void onResponse(Call<CloudResult<T>> call, Response<CloudResult<T>> response) {
                if (response == null || !response.isSuccessful()) {
                    // onFailure is called directly with a null call; only the throwable is passed
                    // on.
                    onFailure(null, new Speedy.CodeThrowable("-1"));
                    return;
                }
                CloudResult<T> data = response.body();

                if (data == null || data.code != 0) {
                    onFailure(null, new Speedy.CodeThrowable("-1"));
                } else {
                    // Read from any reply with code 0, even one whose data turns out null below.
                    if (data.serverTime > 0) {
                        initServerTime(data.serverTime);
                    }
                    if (data.data == null) {
                        onFailure(null, new Speedy.CodeThrowable("-1"));
                        return;
                    }
                    // Copied off the response thread, so UI code in onSuccess runs where the
                    // thread handler posts.
                    App.getInstance().threads.post(() -> callback.onSuccess(data.data));
                }
            }

            @Override
            public void onFailure(Call<CloudResult<T>> call, Throwable t) {
                App.getInstance().threads.post(() -> callback.onError(t));
            }
        });
    }

    /**
     * 构建请求体
     *
     * @param t   对应类型请求Model
     * @param <T> 请求Model
     * @return RequestBody
     */
    public static <T> RequestBody buildRequestBody(T t) {
        // Round-trips the model through Gson into a JsonObject, so extra fields can be added
        // beside its own.
        Gson gson = new Gson();
        NormalInfo normalInfo = App.getInstance().getNormalInfo();

        JsonObject bodyJO = gson.fromJson(gson.toJson(t), JsonObject.class);

        // Without device info the body is only the model's fields; no _info, app_name or app_id
        // are added.
        if (normalInfo != null) {
            // Alternating names and values, such as version_code then its number;
            // DeviceChecks.checkD receives this flat array with the same time.
            List<String> keys = new ArrayList<>();

            keys.add("version_code");
            keys.add(normalInfo._version_code + "");

            keys.add("device_id");
            keys.add(normalInfo._device_id);

            keys.add("channel");
            keys.add(normalInfo._channel);

            keys.add("platform");
            keys.add(normalInfo._platform + "");

            keys.add("os_version");
            keys.add(normalInfo._os_version);

            keys.add("device_type");
            keys.add(normalInfo._device_type);

            // One timestamp feeds both the key computation and _time, so the two always agree.
            final int time = currentTimestamp();

            keys.add("time");
            keys.add("" + time);

            keys.add("data");
            keys.add("hehe");

            String[] strings = new String[keys.size()];

            for (int i = 0; i < keys.size(); i++) {
                strings[i] = keys.get(i);
            }

            if (strings.length < 2) {
                Log.e("xxx", "array is NULL");
            } else {
                // Writes into the shared NormalInfo from App, so _key and _time persist on that
                // object between requests.
                normalInfo._key = DeviceChecks.checkD(time, strings);
            }

            normalInfo._time = time + "";

            bodyJO.add("_info", gson.toJsonTree(normalInfo));
            bodyJO.addProperty("app_name", appName);
            bodyJO.addProperty("app_id", appId);
        }

        String json = bodyJO.toString();

        return RequestBody.create(MediaType.parse("application/json"), json);
    }

    /**
     * Only the first accepted value counts; later calls return at once. Values of 1000000 or less
     * are ignored.
     */
    public static void initServerTime(int serverTime) {
        if (CloudApi.serverTime > 0) {
            return;
        }

        if (serverTime <= 1000000) {
            return;
        }

        CloudApi.serverTime = serverTime;
        baseTime = (int) (System.currentTimeMillis() / 1000);
    }

    public static int currentTimestamp() {
        if (serverTime == -1) {
            return (int) (System.currentTimeMillis() / 1000);
        } else {
            // Server time plus local seconds elapsed since it was recorded: serverTime 2000000
            // with baseTime 1999900 and a local clock of 1999950 gives 2000050.
            return serverTime + (int) (System.currentTimeMillis() / 1000) - baseTime;
        }
    }
}
