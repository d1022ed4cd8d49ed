// Stand-in for Huawei HMS analytics (the SDK can't be had here): events and profiles go nowhere.
package com.huawei.hms.analytics;

import android.os.Bundle;

public class HiAnalyticsInstance {
    public void setUserProfile(String name, String value) {
    }

    public void onEvent(String eventId, Bundle params) {
    }
}
