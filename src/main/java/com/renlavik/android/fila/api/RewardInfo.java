/*
 * Carries a single ad source string that Gson serializes under the ad_source key.
 */
package com.renlavik.android.fila.api;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class RewardInfo {
    @SerializedName("ad_source")
    public String ad_source;

    public RewardInfo(String source) {
        ad_source = source;
    }
}
