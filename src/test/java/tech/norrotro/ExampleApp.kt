/*
 * Drives both plugins as a Flutter app would. Each plugin is attached to the engine and to an
 * activity, and later steps look up its handlers in messenger by channel name. Text steps become
 * method calls, view creations, taps and activity recreations. call and subscribe record every
 * answer and event both to stdout and to lists the tests read, and each step ends with idle so
 * that posted ad callbacks run before the next step.
 */
package tech.norrotro

import android.app.*
import android.content.ContextWrapper
import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.os.Looper
import android.view.View
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.*
import io.flutter.plugin.common.*
import io.flutter.plugin.platform.PlatformViewRegistry
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import tech.norrotro.native_dialog.NativeDialogPlugin
import tech.norrotro.pangolin_gromore.PangolinPlugin

/**
 * The example host. It does Flutter's part, both plugins attached to the engine and a Robolectric
 * activity, then plays the steps in -Dsteps, split by ";", printing each result and event.
 */
@RunWith(RobolectricTestRunner::class)
class ExampleApp {
    /**
     * This is a var because recreate swaps in a new activity, and later dialogs and views use that
     * one.
     */
    var activity: Activity = Robolectric.setupActivity(Activity::class.java)
    val messenger = BinaryMessenger()
    private val registry = PlatformViewRegistry()
    private val plugins = listOf<ActivityAware>(NativeDialogPlugin(), PangolinPlugin())
    /**
     * Holds events per event channel name, filled by subscribe; a reused name keeps adding to the
     * same list.
     */
    val streams = HashMap<String, MutableList<Any?>>()
    /**
     * View ids count from 0 in creation order across all view types, so the first view created
     * listens on, for example, bannerAdEvent_0.
     */
    private var nextViewId = 0
    /**
     * Remembers the dialog that idle last announced, so each dialog is printed only once.
     */
    private var shown: Dialog? = null

    init {
        // plugins is typed ActivityAware, so each one must also be a FlutterPlugin or construction
        // throws; a plugin is attached to the engine before the activity.
        for (plugin in plugins) {
            (plugin as FlutterPlugin).onAttachedToEngine(FlutterPlugin.FlutterPluginBinding(messenger, registry))
            plugin.onAttachedToActivity(ActivityPluginBinding(activity))
        }
    }

    @Test
    fun run() {
        // -Dsteps="back;recreate;" runs two steps; blank pieces left by doubled or trailing
        // separators are skipped.
        System.getProperty("steps", "").split(";").map { it.trim() }.filter { it.isNotEmpty() }.forEach {
            println("> $it")
            step(it)
        }
        finish()
    }

    /** `<channel> <method> [key=value ...]`, `<viewType> [key=value ...]` (a view with the next id), `tap <text>`, `tap ad`, `back`, `recreate`. */
    fun step(line: String) {
        val words = line.split(" ")
        // Args are split at the first "=", so a value may itself contain "="; "id=" maps id to an
        // empty string.
        val args = words.filter { "=" in it }.associate { it.substringBefore("=") to it.substringAfter("=") }
        when {
            // This is checked before the generic tap so that "tap ad" is not taken as a search for
            // a button labelled ad.
            line == "tap ad" -> ad()!!.performClick()
            words[0] == "tap" -> buttons(dialog() as AlertDialog).first { it.text.toString() == words[1] }.performClick()
            line == "back" -> dialog()?.onBackPressed()
            line == "recreate" -> recreate()
            // For example, "mob_banner_view id=9004" creates view 0 from the registered factory
            // with args {id=9004}, adds it to the activity and subscribes to bannerAdEvent_0.
            words[0] in registry.factories -> {
                val view = registry.factories.getValue(words[0]).create(activity, nextViewId, args).getView()
                activity.addContentView(view, view.layoutParams)
                // Subscribing happens after the view is created, because the view's constructor
                // sets the stream handler; nextViewId only increases here.
                subscribe(words[0].removePrefix("mob_").removeSuffix("_view") + "AdEvent_${nextViewId++}")
            }
            else -> call(words[0], words[1], args)
        }
        idle()
    }

    /** Sends a MethodCall as Dart does; after an ad load, subscribes to its events as Dart does, cancelling at their end. */
    fun call(channel: String, method: String, args: Map<String, Any?> = emptyMap()): MutableList<Any?> {
        // The returned list keeps filling after onMethodCall returns if the handler answers later,
        // which is why the tests hold onto it.
        val answers = ArrayList<Any?>()
        (messenger.handlers.getValue(channel) as MethodChannel.MethodCallHandler).onMethodCall(MethodCall(method, args), object : MethodChannel.Result {
            override fun success(result: Any?) = record(answers, method, result)
            override fun notImplemented() = record(answers, method, "notImplemented")
        })
        // answers[0] must already hold the ad's number: an answer of 3 subscribes to
        // insertAdEvent_3, and an empty list throws.
        if (method == "mob_insert_ad") subscribe("insertAdEvent_${answers[0]}")
        if (method == "mob_reward_ad") subscribe("rewardAdEvent_${answers[0]}")
        return answers
    }

    private fun subscribe(channel: String) {
        val events = streams.getOrPut(channel) { ArrayList() }
        // Throws if no handler is registered under that name.
        val handler = messenger.handlers.getValue(channel) as EventChannel.StreamHandler
        handler.onListen(null, object : EventChannel.EventSink {
            override fun success(event: Any?) = record(events, channel, event)
            // Records "end" last, then cancels the handler as Dart would.
            override fun endOfStream() {
                record(events, channel, "end")
                handler.onCancel(null)
            }
        })
    }

    private fun record(list: MutableList<Any?>, label: String, value: Any?) {
        println("$label: $value")
        list.add(value)
    }

    /** A configuration change. */
    private fun recreate() {
        // A fresh activity is made first, then each plugin is detached and reattached to it.
        activity = Robolectric.setupActivity(Activity::class.java)
        for (plugin in plugins) {
            plugin.onDetachedFromActivityForConfigChanges()
            plugin.onReattachedToActivityForConfigChanges(ActivityPluginBinding(activity))
        }
    }

    /**
     * Looks for the view tagged "ad" in the showing dialog's window if there is one, otherwise in
     * the activity's window.
     */
    fun ad(): View? = (dialog()?.window ?: activity.window).decorView.findViewWithTag("ad")

    /**
     * Returns the newest dialog only while it is still showing, so a dismissed dialog gives null.
     */
    fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /**
     * Keeps only buttons that have text, so a one-button alert lists just its positive button.
     */
    private fun buttons(dialog: AlertDialog) = listOf(BUTTON_POSITIVE, BUTTON_NEGATIVE).map { dialog.getButton(it) }.filter { it.text.isNotEmpty() }

    /** Runs what is due on the main looper and tells of a dialog that has come up. */
    fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = dialog()
        if (dialog == null || dialog == shown) return
        shown = dialog
        // A dialog that is not an AlertDialog is taken to be an ad's full-screen dialog.
        println(if (dialog !is AlertDialog) "an ad shows" else
            "dialog \"${shadowOf(dialog).title}\": ${shadowOf(dialog).message} ${buttons(dialog).map { it.text }}")
    }

    /** Lets the countdowns on the main looper run out. */
    fun finish() {
        // Runs delayed tasks as well, such as a splash's timed dismissal.
        shadowOf(Looper.getMainLooper()).runToEndOfTasks()
        idle()
    }
}

/**
 * Builds the map that AdView sends for a plain event, for comparison in the tests.
 */
fun event(name: String) = mapOf("event" to name)

/** The activity a dialog was built on. */
fun Dialog.activity() = (context as ContextWrapper).baseContext
