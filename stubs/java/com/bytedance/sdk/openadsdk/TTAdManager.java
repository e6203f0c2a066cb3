// Stand-in for the ad service SDK (com.bytedance.sdk.openadsdk), which no registry serves and which
// is not rebuilt: it serves no ad.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }

    public void requestPermissionIfNecessary(Context context) {
    }
}
