// Stand-in for the Pangle ad SDK (it can't be had here): the callback of the SDK's dislike menu.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {

    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();

        void onRefuse();
    }
}
