// Stand-in for Tencent TBS/X5's com.tencent.smtt.sdk.ValueCallback (the X5 SDK is not served):
// a result callback.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
