// Stand-in for GroMore's native express (feed) ads: each renders a cyan placeholder of the slot's size.
package com.bytedance.msdk.api.v2.ad.nativeAd

import android.app.Activity
import android.graphics.Color
import android.view.View
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.v2.load
import com.bytedance.msdk.api.v2.placeholder
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative

class GMUnifiedNativeAd(private val activity: Activity, private val adUnitId: String) {
    private var ads = listOf<GMNativeAd>()

    fun loadAd(slot: GMAdSlotNative, callback: GMNativeAdLoadCallback) = load(adUnitId, {
        // Always delivers exactly one ad, while the real SDK can return as many as the slot
        // requests.
        ads = listOf(GMNativeAd(activity, slot))
        callback.onAdLoaded(ads)
    }, callback::onAdLoadedFail)

    fun destroy() = ads.forEach { it.destroy() }
}

class GMNativeAd(private val activity: Activity, private val slot: GMAdSlotNative) {
    private var listener: GMNativeExpressAdListener? = null
    var expressView: View? = null
        private set

    fun setNativeAdListener(listener: GMNativeExpressAdListener) {
        this.listener = listener
    }

    fun render() {
        expressView = placeholder(activity, Color.CYAN, slot.width, slot.height) { listener?.onAdClick() }
        // Rendering succeeds at once here, while real rendering runs asynchronously and can fail.
        listener?.onRenderSuccess(slot.width.toFloat(), slot.height.toFloat())
        listener?.onAdShow()
    }

    fun destroy() {
        listener = null
    }
}

interface GMNativeAdLoadCallback {
    fun onAdLoaded(ads: List<GMNativeAd>)
    fun onAdLoadedFail(error: AdError)
}

interface GMNativeExpressAdListener {
    fun onAdClick()
    fun onAdShow()
    fun onRenderSuccess(width: Float, height: Float)
    fun onRenderFail(view: View?, message: String, code: Int)
}
