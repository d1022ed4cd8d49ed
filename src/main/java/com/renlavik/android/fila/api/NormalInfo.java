/*
 * Collects common request fields for Gson serialization. The OS release and device model are
 * filled from Build when the object is created, and platform starts at 1. The key, time, channel,
 * version code and device id stay null or 0 until the caller sets them.
 */
package com.renlavik.android.fila.api;

import android.os.Build;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class NormalInfo {

    @SerializedName("key")
    public String _key;


    @SerializedName("time")
    public String _time;

    @SerializedName("channel")
    public String _channel;

    @SerializedName("os_version")
    public String _os_version = Build.VERSION.RELEASE;

    @SerializedName("platform")
    public int _platform = 1;
    @SerializedName("version_code")
    public long _version_code;
    @SerializedName("device_type")
    public String _device_type = Build.MODEL;
    @SerializedName("device_id")
    public String _device_id;
}
