// Stand-in for GroMore's banner ad: a yellow placeholder of the slot's size.
package com.bytedance.msdk.api.v2.ad.banner

import android.app.Activity
import android.graphics.Color
import android.view.View
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.v2.load
import com.bytedance.msdk.api.v2.placeholder
import com.bytedance.msdk.api.v2.slot.GMAdSlotBanner

class GMBannerAd(private val activity: Activity, private val adUnitId: String) {
    private var listener: GMBannerAdListener? = null
    var bannerView: View? = null
        private set

    fun setAdBannerListener(listener: GMBannerAdListener) {
        this.listener = listener
    }

    fun loadAd(slot: GMAdSlotBanner, callback: GMBannerAdLoadCallback) = load(adUnitId, {
        bannerView = placeholder(activity, Color.YELLOW, slot.width, slot.height) { listener?.onAdClicked() }
        callback.onAdLoaded()
        // Reports a show right after the load, attached or not, while the real banner reports a
        // show once it is displayed.
        listener?.onAdShow()
    }, callback::onAdFailedToLoad)

    fun destroy() {
        listener = null
    }
}

interface GMBannerAdLoadCallback {
    fun onAdLoaded()
    fun onAdFailedToLoad(error: AdError)
}

interface GMBannerAdListener {
    fun onAdShow()
    fun onAdClicked()
    fun onAdClosed()
}
