/*
 * Tests the GroMore plugin end to end through the example host. Every test starts with a fresh
 * host that has already initialised the SDK, then loads ads or creates views and compares the
 * recorded events in order. Expected sizes follow a 320 dp screen at density 1: a banner is 320 by
 * 80 and a feed is 320 by 160.
 */
package tech.norrotro.pangolin_gromore

import android.view.View
import com.bytedance.msdk.api.v2.GMMediationAdSdk
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tech.norrotro.ExampleApp
import tech.norrotro.activity
import tech.norrotro.event

/** The default screen is 320 dp wide at density 1. */
@RunWith(RobolectricTestRunner::class)
class PangolinPluginTest {
    private val host = ExampleApp()
    /**
     * Initialisation runs first in every test, because the stub's loads fail while no config is
     * stored.
     */
    private val init = host.call("mob_method", "mob_init_ad", mapOf("id" to "5001", "name" to "demo"))

    /**
     * The first answer is the ad's number on its event channel; the cast fails if the plugin
     * answered anything else.
     */
    private fun load(method: String, id: String) = host.call("mob_method", method, mapOf("id" to id))[0] as Int

    private fun onLoad(width: Float, height: Float) = mapOf("event" to "onLoad", "width" to width, "height" to height)

    @Test
    fun initInitializesTheSdkWithTheAppIdAndName() {
        assertEquals(listOf(true), init)
        assertEquals("5001", GMMediationAdSdk.config!!.appId)
        assertEquals("demo", GMMediationAdSdk.config!!.appName)
    }

    @Test
    fun interstitialShowsOnceLoadedAndEndsOnDismiss() {
        val channel = "insertAdEvent_${load("mob_insert_ad", "9001")}"
        val events = host.streams.getValue(channel)
        // Nothing has arrived yet: the load is posted to the main looper and only runs at idle.
        assertEquals(emptyList<Any?>(), events)
        host.idle()
        host.step("tap ad")
        host.step("back")
        assertEquals(listOf(event("onShow"), event("onClick"), event("onDismiss"), "end"), events)
        assertNull(host.dialog())
        assertFalse(channel in host.messenger.handlers)
    }

    @Test
    fun rewardIsVerifiedBeforeDismiss() {
        val channel = "rewardAdEvent_${load("mob_reward_ad", "9002")}"
        val events = host.streams.getValue(channel)
        host.idle()
        host.step("tap ad")
        host.step("back")
        // onReward comes between the click and the dismiss because closing the dialog verifies the
        // reward before reporting the close.
        assertEquals(listOf(event("onShow"), event("onClick"), event("onReward"), event("onDismiss"), "end"), events)
        assertFalse(channel in host.messenger.handlers)
    }

    @Test
    fun interstitialAndRewardNumbersCountSeparately() {
        val interstitial = load("mob_insert_ad", "9001")
        val reward = load("mob_reward_ad", "9002")
        // Each load of a kind takes the next number, counted separately from the other kind.
        assertEquals(interstitial + 1, load("mob_insert_ad", "9001"))
        assertEquals(reward + 1, load("mob_reward_ad", "9002"))
    }

    @Test
    fun failedLoadSendsErrorAndEndsTheStream() {
        // A blank id fails the load. The interstitial's failure runs during the feed step's idle,
        // so both errors are present by the time the assertions run.
        val events = host.streams.getValue("insertAdEvent_${load("mob_insert_ad", "")}")
        host.step("mob_feed_view id=")
        assertEquals(listOf(event("onError"), "end"), events)
        assertEquals(listOf(event("onError"), "end"), host.streams["feedAdEvent_0"])
        assertNull(host.dialog())
    }

    @Test
    fun versionIsTheSdks() {
        assertEquals(listOf(GMMediationAdSdk.getSdkVersion()), host.call("mob_method", "mob_get_version"))
    }

    @Test
    fun otherMethodsAreNotImplementedOnEitherChannel() {
        assertEquals(listOf("notImplemented"), host.call("mob_method", "mob_splash_ad"))
        assertEquals(listOf("notImplemented"), host.call("native_dialog", "prompt"))
    }

    @Test
    fun bannerSendsItsSizeThenShowsAndClicks() {
        host.step("mob_banner_view id=9004")
        host.step("tap ad")
        // onShow follows straight after the load, so both come before the click.
        assertEquals(listOf(onLoad(320f, 80f), event("onShow"), event("onClick")), host.streams["bannerAdEvent_0"])
    }

    @Test
    fun feedSendsItsSizeThenShows() {
        host.step("mob_feed_view id=9005")
        assertEquals(listOf(onLoad(320f, 160f), event("onShow")), host.streams["feedAdEvent_0"])
    }

    @Test
    fun splashShowsThenDismissesItself() {
        host.step("mob_splash_view id=9006")
        // The dismissal is posted 3 seconds later, so only onShow is present until finish runs the
        // looper out; a splash sends no onLoad.
        assertEquals(listOf(event("onShow")), host.streams["splashAdEvent_0"])
        host.finish()
        assertEquals(listOf(event("onShow"), event("onDismiss"), "end"), host.streams["splashAdEvent_0"])
        // Dismissal removes the placeholder from the layout.
        assertNull(host.ad())
    }

    @Test
    fun adsAndViewsUseTheReattachedActivity() {
        host.step("recreate")
        host.step("mob_banner_view id=9004")
        // The view was built on the recreated activity, not the first one.
        assertSame(host.activity, host.ad()!!.context)
        load("mob_insert_ad", "9001")
        host.idle()
        assertSame(host.activity, host.dialog()!!.activity())
    }

    @Test
    @Config(qualifiers = "xhdpi")
    fun measureViewGivesDp() {
        val view = View(host.activity).apply { minimumWidth = 300; minimumHeight = 100 }
        // xhdpi is density 2, so 300 by 100 px measure as 150 by 50 dp.
        assertEquals(ViewSize(150f, 50f), AdContext.helper.measureView(view))
    }
}
