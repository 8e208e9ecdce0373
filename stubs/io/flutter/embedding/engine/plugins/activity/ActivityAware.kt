// Stand-in for the Flutter engine's activity attachment: the members this project calls.
package io.flutter.embedding.engine.plugins.activity

import android.app.Activity

interface ActivityAware {
    fun onAttachedToActivity(binding: ActivityPluginBinding)
    fun onDetachedFromActivityForConfigChanges()
    fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding)
    fun onDetachedFromActivity()
}

/**
 * Unlike Flutter's binding, this one gives only the activity.
 */
class ActivityPluginBinding(val activity: Activity)
