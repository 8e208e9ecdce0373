/*
 * Loads a banner ad whose slot is the screen width wide and a quarter of that high, then forwards
 * its show, click and close events to Dart. The listener is set before loading so that events
 * raised by the load reach it. A close or a failed load ends the stream and destroys the ad.
 */
package tech.norrotro.pangolin_gromore.view.banner

import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAd
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdListener
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdLoadCallback
import com.bytedance.msdk.api.v2.slot.GMAdSlotBanner
import io.flutter.plugin.common.BinaryMessenger
import tech.norrotro.pangolin_gromore.AdContext
import tech.norrotro.pangolin_gromore.view.AdView
import tech.norrotro.pangolin_gromore.view.AdViewFactory

class BannerViewFactory(binaryMessenger: BinaryMessenger) : AdViewFactory(binaryMessenger, ::BannerView)

class BannerView(binaryMessenger: BinaryMessenger, viewId: Int, adCode: String) : AdView(binaryMessenger, "bannerAdEvent_$viewId") {
    private val ad = GMBannerAd(AdContext.helper.getActivity(), adCode)

    init {
        val width = AdContext.helper.getScreenWidth()
        ad.setAdBannerListener(object : GMBannerAdListener {
            override fun onAdShow() = send("onShow")
            override fun onAdClicked() = send("onClick")
            override fun onAdClosed() = end("onDismiss")
        })
        // Integer division sets the height: a width of 320 gives a 320 by 80 slot, and 322 also
        // gives a height of 80.
        ad.loadAd(GMAdSlotBanner.Builder().setImageAdSize(width, width / 4).build(), object : GMBannerAdLoadCallback {
            override fun onAdLoaded() = showLoaded(ad.bannerView)
            override fun onAdFailedToLoad(error: AdError) = end("onError")
        })
    }

    override fun dispose() = ad.destroy()
}
