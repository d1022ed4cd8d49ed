package com.renlavik.android.fila.api;

import android.os.Build;

import androidx.annotation.Keep;

import e.h.c.q.c_2;

/**
 * Common request fields; OS version and model are read from Build when the object is created, and
 * platform defaults to 1.
 */
@Keep
public class NormalInfo {

    @c_2("key")
    public String _key;


    @c_2("time")
    public String _time;

    @c_2("channel")
    public String _channel;

    @c_2("os_version")
    public String _os_version = Build.VERSION.RELEASE;

    @c_2("platform")
    public int _platform = 1;
    @c_2("version_code")
    public long _version_code;
    @c_2("device_type")
    public String _device_type = Build.MODEL;
    @c_2("device_id")
    public String _device_id;
}
