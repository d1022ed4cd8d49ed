package com.renlavik.android.fila.api;

import androidx.annotation.Keep;

import e.h.c.q.c_2;

/**
 * Body for reward_add reports, carrying only the ad source name.
 */
@Keep
public class RewardInfo {
    @c_2("ad_source")
    public String ad_source;

    public RewardInfo(String source) {
        ad_source = source;
    }
}
