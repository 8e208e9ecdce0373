// Stand-in for GroMore's splash ad: a magenta placeholder that closes itself after a countdown.
package com.bytedance.msdk.api.v2.ad.splash

import android.app.Activity
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.v2.load
import com.bytedance.msdk.api.v2.placeholder
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash

class GMSplashAd(private val activity: Activity, private val adUnitId: String) {
    private var listener: GMSplashAdListener? = null
    private var slot: GMAdSlotSplash? = null

    fun setAdSplashListener(listener: GMSplashAdListener) {
        this.listener = listener
    }

    fun loadAd(slot: GMAdSlotSplash, callback: GMSplashAdLoadCallback) = load(adUnitId, {
        this.slot = slot
        callback.onSplashAdLoadSuccess()
    }, callback::onSplashAdLoadFail)

    fun showAd(container: ViewGroup) {
        val slot = slot ?: return
        val view = placeholder(activity, Color.MAGENTA, slot.width, slot.height) { listener?.onAdClicked() }
        container.addView(view)
        listener?.onAdShow()
        // Closes itself after a fixed 3000 ms and never reports a skip, while the real splash can
        // be skipped by the user.
        Handler(Looper.getMainLooper()).postDelayed({
            container.removeView(view)
            listener?.onAdDismiss()
        }, 3000)
    }

    fun destroy() {
        listener = null
    }
}

interface GMSplashAdLoadCallback {
    fun onSplashAdLoadSuccess()
    fun onSplashAdLoadFail(error: AdError)
}

interface GMSplashAdListener {
    fun onAdShow()
    fun onAdClicked()
    fun onAdSkip()
    fun onAdDismiss()
}
