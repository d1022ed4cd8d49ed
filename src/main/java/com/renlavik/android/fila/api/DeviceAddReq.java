/*
 * Holds five device description strings that Gson serializes under the keys named on each field.
 * Fields the caller does not set stay null.
 */
package com.renlavik.android.fila.api;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class DeviceAddReq {
    @SerializedName("manufacture")
    public String manufacture;
    @SerializedName("brand")
    public String brand;
    @SerializedName("density")
    public String density;
    @SerializedName("resolution")
    public String resolution;
    @SerializedName("carrier")
    public String carrier;
}
