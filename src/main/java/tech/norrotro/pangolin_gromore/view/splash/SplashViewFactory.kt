/*
 * Loads a splash ad into a 9:16 slot at the screen width and, once it loads, shows it straight
 * into the layout, so no onLoad size event is ever sent. Show, click and skip are forwarded, and a
 * dismissal or a failed load ends the stream and destroys the ad.
 */
package tech.norrotro.pangolin_gromore.view.splash

import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash
import io.flutter.plugin.common.BinaryMessenger
import tech.norrotro.pangolin_gromore.AdContext
import tech.norrotro.pangolin_gromore.view.AdView
import tech.norrotro.pangolin_gromore.view.AdViewFactory

class SplashViewFactory(binaryMessenger: BinaryMessenger) : AdViewFactory(binaryMessenger, ::SplashView)

class SplashView(binaryMessenger: BinaryMessenger, viewId: Int, adCode: String) : AdView(binaryMessenger, "splashAdEvent_$viewId") {
    private val ad = GMSplashAd(AdContext.helper.getActivity(), adCode)

    init {
        val width = AdContext.helper.getScreenWidth()
        ad.setAdSplashListener(object : GMSplashAdListener {
            override fun onAdShow() = send("onShow")
            override fun onAdClicked() = send("onClick")
            override fun onAdSkip() = send("onSkip")
            override fun onAdDismiss() = end("onDismiss")
        })
        // Multiplying before dividing keeps precision: 320 * 16 / 9 is 5120 / 9, which integer
        // division makes 568.
        ad.loadAd(GMAdSlotSplash.Builder().setImageAdSize(width, width * 16 / 9).build(), object : GMSplashAdLoadCallback {
            override fun onSplashAdLoadSuccess() = ad.showAd(layout)
            override fun onSplashAdLoadFail(error: AdError) = end("onError")
        })
    }

    override fun dispose() = ad.destroy()
}
