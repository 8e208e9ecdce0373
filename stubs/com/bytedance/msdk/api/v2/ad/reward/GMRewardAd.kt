// Stand-in for GroMore's rewarded video: a green placeholder dialog whose close verifies the reward.
package com.bytedance.msdk.api.v2.ad.reward

import android.app.Activity
import android.graphics.Color
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.reward.RewardItem
import com.bytedance.msdk.api.v2.GMFullScreenAd
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo

class GMRewardAd(activity: Activity, adUnitId: String) : GMFullScreenAd(adUnitId, Color.GREEN) {
    private var listener: GMRewardedAdListener? = null

    fun setRewardAdListener(listener: GMRewardedAdListener) {
        this.listener = listener
    }

    fun loadAd(slot: GMAdSlotRewardVideo, callback: GMRewardedAdLoadCallback) = load({
        callback.onRewardVideoAdLoad()
        callback.onRewardVideoCached()
    }, callback::onRewardVideoLoadFail)

    fun showRewardAd(activity: Activity) {
        show(activity, { listener?.onRewardClick() }, {
            // Verifies the reward on every close, whether or not the video was watched, while the
            // real ad verifies only when its reward conditions are met.
            listener?.onRewardVerify(RewardItem())
            listener?.onRewardedAdClosed()
        })
        listener?.onRewardedAdShow()
    }
}

interface GMRewardedAdLoadCallback {
    fun onRewardVideoAdLoad()
    fun onRewardVideoCached()
    fun onRewardVideoLoadFail(p0: AdError)
}

interface GMRewardedAdListener {
    fun onRewardVerify(p0: RewardItem)
    fun onRewardClick()
    fun onRewardedAdClosed()
    fun onRewardedAdShow()
    fun onRewardedAdShowFail(error: AdError)
    fun onSkippedVideo()
    fun onVideoComplete()
    fun onVideoError()
}
