// Stand-in for the Pangle ad SDK (it can't be had here): the scene names an ad is shown in.
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {

    public enum RitScenes {
        CUSTOMIZE_SCENES
    }
}
