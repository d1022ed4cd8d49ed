/*
 * Process-wide bus that hands a Bundle to LiveData observers; postValue works from any thread, and
 * observers get only the latest posted value.
 */
package app.base;

import android.os.Bundle;

import androidx.lifecycle.MutableLiveData;

/**
 * 基于livedata的简易总线
 */
public final class BundleBus {

    public static BundleBus instance;

    public static BundleBus getInstance() {
        return instance;
    }

    static {
        instance = new BundleBus();
    }

    public final static MutableLiveData<Bundle> bundles = new MutableLiveData<Bundle>();

    public void postBundle(Bundle bundle) {
        bundles.postValue(bundle);
    }

}
