/*
 * Retrofit interface for three POST endpoints, each taking a raw OkHttp body and returning a Call
 * of CloudResult. The cloud endpoint's payload is parsed into CloudBox and the other two into an
 * untyped Object. The constants hold the same relative paths as the annotations.
 */
package com.renlavik.android.fila.api;

import androidx.annotation.Keep;

import app.base.core.feature.net.call.CloudResult;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

@Keep
public interface ApiReq {

    String CLOUD = "cloud_config_filemanager.php";
    String ADD_INFO = "reward_add.php";
    String DEVICE_ADD = "device_add.php";

    @POST("cloud_config_filemanager.php")
    Call<CloudResult<CloudBox>> cloud(@Body RequestBody body);

    @POST("reward_add.php")
    Call<CloudResult<Object>> reportAdInfo(@Body RequestBody body);

    @POST("device_add.php")
    Call<CloudResult<Object>> deviceAdd(@Body RequestBody body);
}
