/*
 * Loads a native express ad into a slot twice as wide as it is high and hosts the first ad's
 * rendered view. It works in two steps: the load callback attaches the listener and calls render,
 * and only a successful render sends onLoad with the measured size. A failed load or a failed
 * render ends the stream.
 */
package tech.norrotro.pangolin_gromore.view.feed

import android.view.View
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdLoadCallback
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeExpressAdListener
import com.bytedance.msdk.api.v2.ad.nativeAd.GMUnifiedNativeAd
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative
import io.flutter.plugin.common.BinaryMessenger
import tech.norrotro.pangolin_gromore.AdContext
import tech.norrotro.pangolin_gromore.view.AdView
import tech.norrotro.pangolin_gromore.view.AdViewFactory

class FeedViewFactory(binaryMessenger: BinaryMessenger) : AdViewFactory(binaryMessenger, ::FeedView)

class FeedView(binaryMessenger: BinaryMessenger, viewId: Int, adCode: String) : AdView(binaryMessenger, "feedAdEvent_$viewId") {
    private val ad = GMUnifiedNativeAd(AdContext.helper.getActivity(), adCode)

    init {
        val width = AdContext.helper.getScreenWidth()
        // A screen width of 320 gives a 320 by 160 slot.
        ad.loadAd(GMAdSlotNative.Builder().setImageAdSize(width, width / 2).build(), object : GMNativeAdLoadCallback {
            override fun onAdLoaded(ads: List<GMNativeAd>) {
                val nativeAd = ads.first()
                // The listener is attached before render so that the render result reaches it.
                nativeAd.setNativeAdListener(object : GMNativeExpressAdListener {
                    override fun onAdClick() = send("onClick")
                    override fun onAdShow() = send("onShow")
                    // The reported width and height are ignored, because showLoaded measures the
                    // view itself.
                    override fun onRenderSuccess(width: Float, height: Float) = showLoaded(nativeAd.expressView)
                    override fun onRenderFail(view: View?, message: String, code: Int) = end("onError")
                })
                nativeAd.render()
            }

            override fun onAdLoadedFail(error: AdError) = end("onError")
        })
    }

    override fun dispose() = ad.destroy()
}
