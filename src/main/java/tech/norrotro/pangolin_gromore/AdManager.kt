/*
 * Starts the GroMore mediation SDK and loads interstitial and reward ads that show themselves once
 * they are ready, reporting each ad's lifecycle to Dart on its own event channel. Each load bumps
 * a counter, opens an event channel named after it, returns that number to Dart at once so Dart
 * can listen, and then starts the load. An AtomicReference links the stream handler, which fills
 * it on listen and clears it on cancel, to the load callback and ad listener, which push maps such
 * as {"event": "onShow"} through it. Ending events send onDismiss or onError, close the stream and
 * destroy the ad.
 */
package tech.norrotro.pangolin_gromore

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.widget.FrameLayout

import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.reward.RewardItem
import com.bytedance.msdk.api.v2.GMAdConfig
import com.bytedance.msdk.api.v2.GMMediationAdSdk
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAd
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdListener
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdLoadCallback
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitialFull
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel

import java.util.concurrent.atomic.AtomicReference

@SuppressLint("StaticFieldLeak")
object AdManager {
    /**
     * The counters start at -1 so the first ad of each kind gets id 0; interstitial and reward ids
     * count separately and may repeat, but their channel name prefixes differ.
     */
    private var interstitialCount = -1
    private var rewardCount = -1
    /**
     * The layout uses the application context and wraps its content in both directions.
     */
    fun createLayout(): FrameLayout {
        val layout = FrameLayout(AdContext.helper.getContext())
        layout.layoutParams = createLayoutParams()
        return layout
    }

    fun createLayoutParams(): FrameLayout.LayoutParams {
        return FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Replies true as soon as initialize returns, without waiting for any SDK callback.
     */
    fun initSdk(appId: String, appName: String, result: MethodChannel.Result) {
        GMMediationAdSdk.requestPermissionIfNecessary(AdContext.helper.getContext())

        val config: GMAdConfig = GMAdConfig.Builder()
                .setAppId(appId)
                .setAppName(appName)
                .setDebug(false)
                .setOpenAdnTest(false)
                .build()
        GMMediationAdSdk.initialize(AdContext.helper.getContext(), config)

        result.success(true)
    }

    fun loadInterstitialAd(adCode: String, binaryMessenger: BinaryMessenger, result: MethodChannel.Result) {
        val ad = GMInterstitialFullAd(AdContext.helper.getActivity(), adCode)
        val interstitialFullAdSlot: GMAdSlotInterstitialFull = GMAdSlotInterstitialFull.Builder()
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setMuted(false) // 全局设置广告是否静音
                .setVolume(0.5f)
                .build()
        interstitialCount++;
        // Example: the third interstitial load in a process uses id 2 and the channel
        // "insertAdEvent_2".
        val event = EventChannel(binaryMessenger, "insertAdEvent_$interstitialCount")
        val sinkRef = AtomicReference<EventChannel.EventSink?>()
        event.setStreamHandler(InterstitialEventHandler(sinkRef, event))
        // The id is returned before loading starts so Dart can listen on the channel; events fired
        // before onListen find a null sink and are dropped.
        result.success(interstitialCount)
        ad.loadAd(interstitialFullAdSlot, InterstitialLoadCallback(ad,sinkRef))
    }

    fun loadRewardAd(adCode: String, binaryMessenger: BinaryMessenger, result: MethodChannel.Result) {
        val ad = GMRewardAd(AdContext.helper.getActivity(), adCode)
        val rewardAdSlot = GMAdSlotRewardVideo.Builder()
                .setMuted(false) // 全局设置广告是否静音
                .setVolume(0.5f)
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setRewardName("amount") // 奖励的名称
                .setRewardAmount(1) // 奖励的数量
                .setUserID("userid")
                .setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .build()

        rewardCount++;
        val event = EventChannel(binaryMessenger, "rewardAdEvent_$rewardCount")
        val sinkRef = AtomicReference<EventChannel.EventSink?>()
        event.setStreamHandler(RewardEventHandler(sinkRef, event))
        result.success(rewardCount)
        // The listener is attached before loadAd, so show, click and close events reach the same
        // sink.
        ad.setRewardAdListener(RewardAdListener(sinkRef, ad))
        ad.loadAd(rewardAdSlot, RewardLoadCallback(ad, sinkRef))
    }

    /**
     * onCancel clears the holder and takes the handler off the messenger. Later ad events are then
     * silently skipped instead of reaching a cancelled stream.
     */
    class InterstitialEventHandler(private val sinkRef: AtomicReference<EventChannel.EventSink?>, private val event: EventChannel) : EventChannel.StreamHandler {
        /**
         * Stores the sink the ad callbacks will write to.
         */
        override fun onListen(arguments: Any?, sink: EventChannel.EventSink) {
            sinkRef.set(sink)
        }

        override fun onCancel(arguments: Any?) {
            sinkRef.set(null)
            event.setStreamHandler(null)
        }

    }

    /**
     * Handles the load result for one interstitial, using the sink holder shared with its stream
     * handler.
     */
    class InterstitialLoadCallback(private val ad: GMInterstitialFullAd, private val sinkRef: AtomicReference<EventChannel.EventSink?>) : GMInterstitialFullAdLoadCallback {

        /**
         * Interstitials are shown as soon as they load; reward ads wait for onRewardVideoCached.
         * If isReady is false, it ends as a failed load.
         */
        override fun onInterstitialFullAdLoad() {
            if (ad.isReady) {
                ad.setAdInterstitialFullListener(InterstitialAdListener(sinkRef, ad))
                ad.showAd(AdContext.helper.getActivity())
            } else {
                // If the stream was cancelled, both calls find null and do nothing, but the ad is
                // still destroyed.
                sinkRef.get()?.success(mapOf("event" to "onError"))
                sinkRef.get()?.endOfStream()
                ad.destroy()
            }
        }

        /**
         * Showing is triggered from onInterstitialFullAdLoad, so the cached callback has nothing
         * to do.
         */
        override fun onInterstitialFullCached() {

        }

        /**
         * A failed load reports onError, ends the stream and releases the ad; no later events
         * follow on this channel.
         */
        override fun onInterstitialFullLoadFail(p0: AdError) {
            sinkRef.get()?.success(mapOf("event" to "onError"))
            sinkRef.get()?.endOfStream()
            ad.destroy()
        }

        /**
         * Installed only once the ad is ready, just before showAd.
         */
        class InterstitialAdListener(private val sinkRef: AtomicReference<EventChannel.EventSink?>, private val ad: GMInterstitialFullAd) : GMInterstitialFullAdListener {
            override fun onAdLeftApplication() {


            }

            override fun onAdOpened() {


            }

            /**
             * Click, show and skip events leave the stream open; only close or show failure end
             * it.
             */
            override fun onInterstitialFullClick() {
                sinkRef.get()?.success(mapOf("event" to "onClick"))
            }

            override fun onInterstitialFullShow() {
                sinkRef.get()?.success(mapOf("event" to "onShow"))
            }

            override fun onInterstitialFullShowFail(p0: AdError) {
                sinkRef.get()?.success(mapOf("event" to "onError"))
                sinkRef.get()?.endOfStream()
                ad.destroy()
            }

            /**
             * Reward verification is not sent to Dart for interstitials.
             */
            override fun onRewardVerify(p0: RewardItem) {

            }

            override fun onSkippedVideo() {
                sinkRef.get()?.success(mapOf("event" to "onSkip"))
            }

            override fun onVideoComplete() {

            }

            override fun onVideoError() {


            }

            /**
             * Closing is the normal end: onDismiss is sent before the stream ends and the ad is
             * destroyed.
             */
            override fun onInterstitialFullClosed() {
                sinkRef.get()?.success(mapOf("event" to "onDismiss"))
                sinkRef.get()?.endOfStream()
                ad.destroy()
            }
        }
    }

    // Reward Ad
    class RewardEventHandler(private val sinkRef: AtomicReference<EventChannel.EventSink?>, private val event: EventChannel) : EventChannel.StreamHandler {
        /**
         * Same sink handling as InterstitialEventHandler, for reward ad channels.
         */
        override fun onListen(arguments: Any?, sink: EventChannel.EventSink) {
            sinkRef.set(sink)
        }

        override fun onCancel(arguments: Any?) {
            sinkRef.set(null)
            event.setStreamHandler(null)
        }

    }

    /**
     * Set on the ad before loading, so it receives every show-phase event of that reward ad.
     */
    class RewardAdListener(private val sinkRef: AtomicReference<EventChannel.EventSink?>, private val ad: GMRewardAd) : GMRewardedAdListener {
        /**
         * Sends onReward whenever verification fires; the contents of the reward item are not
         * checked or forwarded.
         */
        override fun onRewardVerify(p0: RewardItem) {
            sinkRef.get()?.success(mapOf("event" to "onReward"))
        }

        override fun onRewardClick() {
            sinkRef.get()?.success(mapOf("event" to "onClick"))
        }

        /**
         * Closing sends onDismiss, ends the stream and destroys the ad; the stream gets no further
         * events.
         */
        override fun onRewardedAdClosed() {
            sinkRef.get()?.success(mapOf("event" to "onDismiss"))
            sinkRef.get()?.endOfStream()
            ad.destroy()
        }

        override fun onRewardedAdShow() {
            sinkRef.get()?.success(mapOf("event" to "onShow"))
        }

        /**
         * A failed show is reported as onError and ends the stream like a closed ad.
         */
        override fun onRewardedAdShowFail(error: AdError) {
            sinkRef.get()?.success(mapOf("event" to "onError"))
            sinkRef.get()?.endOfStream()
            ad.destroy()
        }

        override fun onSkippedVideo() {
            sinkRef.get()?.success(mapOf("event" to "onSkip"))
        }

        override fun onVideoComplete() {

        }

        override fun onVideoError() {

        }

    }

    /**
     * Reward ads are shown from the cached callback rather than on load.
     */
    class RewardLoadCallback(private val ad: GMRewardAd, private val sinkRef: AtomicReference<EventChannel.EventSink?>) : GMRewardedAdLoadCallback {
        /**
         * Nothing happens on load; showing waits until onRewardVideoCached.
         */
        override fun onRewardVideoAdLoad() {

        }

        /**
         * A cached ad that reports not ready is treated as a failed load: onError, end of stream,
         * destroy.
         */
        override fun onRewardVideoCached() {
            if (ad.isReady) {
                ad.showRewardAd(AdContext.helper.getActivity())
            } else {
                sinkRef.get()?.success(mapOf("event" to "onError"))
                sinkRef.get()?.endOfStream()
                ad.destroy()
            }
        }

        override fun onRewardVideoLoadFail(p0: AdError) {
            sinkRef.get()?.success(mapOf("event" to "onError"))
            sinkRef.get()?.endOfStream()
            ad.destroy()
        }
    }

}
