// Stand-in for the ad service SDK (com.bytedance.sdk.openadsdk), which no registry serves and which
// is not rebuilt: it serves no ad.
package com.bytedance.sdk.openadsdk;

public class TTAdNative {

    /** No ad is ever served: every load answers onError. */
    public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
        listener.onError(-1, "no ad");
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }
}
