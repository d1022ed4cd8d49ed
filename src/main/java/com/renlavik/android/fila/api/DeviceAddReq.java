package com.renlavik.android.fila.api;

import androidx.annotation.Keep;

import e.h.c.q.c_2;

@Keep
public class DeviceAddReq {
    @c_2("manufacture")
    public String manufacture;
    @c_2("brand")
    public String brand;
    @c_2("density")
    public String density;
    @c_2("resolution")
    public String resolution;
    @c_2("carrier")
    public String carrier;
}
