/*
 * Hosts an ad in a platform view and reports its events to Dart on an event channel named per
 * view, whose stream handler shares sinkRef. While sinkRef holds no sink, events are dropped.
 * Subclasses call showLoaded with their ad view and call end when the ad is over. end's dispose is
 * where each subclass destroys its ad.
 */
package tech.norrotro.pangolin_gromore.view

import android.content.Context
import android.view.View
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory
import tech.norrotro.pangolin_gromore.AdContext
import tech.norrotro.pangolin_gromore.AdManager
import java.util.concurrent.atomic.AtomicReference

/**
 * The banner, splash and feed views: the layout the ad goes into, and events fed as AdManager feeds them.
 */
abstract class AdView(binaryMessenger: BinaryMessenger, channelName: String) : PlatformView {
    protected val layout = AdManager.createLayout()
    private val sinkRef = AtomicReference<EventChannel.EventSink?>()

    init {
        val event = EventChannel(binaryMessenger, channelName)
        event.setStreamHandler(AdManager.InterstitialEventHandler(sinkRef, event))
    }

    protected fun send(event: String) {
        sinkRef.get()?.success(mapOf("event" to event))
    }

    /**
     * Sends the last event first, then closes the stream, then destroys the ad.
     */
    protected fun end(event: String) {
        send(event)
        sinkRef.get()?.endOfStream()
        dispose()
    }

    /**
     * Sends the size in dp, so that Dart can size the view.
     */
    protected fun showLoaded(adView: View?) {
        // The ad view is added before measuring so that the size covers it.
        layout.addView(adView)
        val size = AdContext.helper.measureView(layout)
        sinkRef.get()?.success(mapOf("event" to "onLoad", "width" to size.width, "height" to size.height))
    }

    override fun getView(): View = layout
}

/**
 * Makes a view from the creation params, a map with the ad unit code under "id".
 */
open class AdViewFactory(
        private val binaryMessenger: BinaryMessenger,
        private val makeView: (BinaryMessenger, Int, String) -> PlatformView
) : PlatformViewFactory(StandardMessageCodec.INSTANCE) {
    override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
        // Args that are not a map throw, and a missing id becomes the string "null".
        return makeView(binaryMessenger, viewId, (args as Map<*, *>)["id"].toString())
    }
}
