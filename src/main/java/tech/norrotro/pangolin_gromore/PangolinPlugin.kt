/*
 * Connects the Flutter engine to the ad code: registers three native view factories and the
 * "mob_method" channel, and stores the current activity in AdContext. onMethodCall forwards init,
 * interstitial and reward requests to AdManager with the call's id argument, and answers version
 * queries directly. The activity must be attached before any ad call, because AdManager reads it
 * through AdContext.
 */
package tech.norrotro.pangolin_gromore

import com.bytedance.msdk.api.v2.GMMediationAdSdk
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

import tech.norrotro.pangolin_gromore.view.banner.BannerViewFactory
import tech.norrotro.pangolin_gromore.view.feed.FeedViewFactory
import tech.norrotro.pangolin_gromore.view.splash.SplashViewFactory

class PangolinPlugin : FlutterPlugin, MethodCallHandler, ActivityAware {
    private lateinit var methodChannel: MethodChannel
    /**
     * Kept from attach so AdManager can open per-ad event channels on the same messenger.
     */
    private lateinit var binaryMessenger: BinaryMessenger

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        // Each attach and reattach replaces the process-wide activity in AdContext with the
        // current one.
        AdContext.helper.setActivity(binding.activity)
    }

    override fun onDetachedFromActivity() {

    }

    override fun onDetachedFromActivityForConfigChanges() {

    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        onAttachedToActivity(binding)
    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        binaryMessenger = flutterPluginBinding.binaryMessenger;
        val platformViewRegistry = flutterPluginBinding.platformViewRegistry
        // Dart must use these exact view type names; each factory receives the messenger to open
        // its own channels.
        platformViewRegistry.registerViewFactory("mob_banner_view", BannerViewFactory(binaryMessenger));
        platformViewRegistry.registerViewFactory("mob_splash_view", SplashViewFactory(binaryMessenger));
        platformViewRegistry.registerViewFactory("mob_feed_view", FeedViewFactory(binaryMessenger));
        methodChannel = MethodChannel(flutterPluginBinding.binaryMessenger, "mob_method");
        methodChannel.setMethodCallHandler(this);

    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        methodChannel.setMethodCallHandler(null)
    }

    /**
     * Arguments are turned into text with toString, so a missing "id" is passed on as the text
     * "null".
     */
    override fun onMethodCall(call: MethodCall, result: Result) {
        when (call.method) {
            "mob_init_ad" -> {
                // The reply is sent by initSdk, not here.
                AdManager.initSdk(call.argument<Any>("id").toString(),  call.argument<Any>("name").toString(), result)
            }
            "mob_insert_ad" -> {
                // AdManager answers with the new ad's event channel number; ad events arrive later
                // on that channel.
                AdManager.loadInterstitialAd( call.argument<Any>("id").toString(),binaryMessenger, result)
            }
            "mob_reward_ad" -> {
                AdManager.loadRewardAd(call.argument<Any>("id").toString(),binaryMessenger,result)
            }
            "mob_get_version" -> {
                // Answers with the SDK version reported by GMMediationAdSdk.
                result.success(GMMediationAdSdk.getSdkVersion());
            }
            else -> {
                result.notImplemented();
            }
        }
    }
}
