// Stand-in for GroMore's interstitial ad: a dialog holding a blue placeholder.
package com.bytedance.msdk.api.v2.ad.interstitialFull

import android.app.Activity
import android.graphics.Color
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.reward.RewardItem
import com.bytedance.msdk.api.v2.GMFullScreenAd
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitialFull

class GMInterstitialFullAd(activity: Activity, adUnitId: String) : GMFullScreenAd(adUnitId, Color.BLUE) {
    private var listener: GMInterstitialFullAdListener? = null

    /**
     * Reports the ad as cached right after it loads, while the real ad does so once its video is
     * cached.
     */
    fun loadAd(slot: GMAdSlotInterstitialFull, callback: GMInterstitialFullAdLoadCallback) = load({
        callback.onInterstitialFullAdLoad()
        callback.onInterstitialFullCached()
    }, callback::onInterstitialFullLoadFail)

    fun setAdInterstitialFullListener(listener: GMInterstitialFullAdListener) {
        this.listener = listener
    }

    fun showAd(activity: Activity) {
        show(activity, { listener?.onInterstitialFullClick() }, { listener?.onInterstitialFullClosed() })
        listener?.onInterstitialFullShow()
    }
}

interface GMInterstitialFullAdLoadCallback {
    fun onInterstitialFullAdLoad()
    fun onInterstitialFullCached()
    fun onInterstitialFullLoadFail(p0: AdError)
}

interface GMInterstitialFullAdListener {
    fun onAdLeftApplication()
    fun onAdOpened()
    fun onInterstitialFullClick()
    fun onInterstitialFullShow()
    fun onInterstitialFullShowFail(p0: AdError)
    fun onRewardVerify(p0: RewardItem)
    fun onSkippedVideo()
    fun onVideoComplete()
    fun onVideoError()
    fun onInterstitialFullClosed()
}
