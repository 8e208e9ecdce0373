/*
 * Shows Android alert and confirm dialogs when Dart asks over the "native_dialog" method channel,
 * and replies with the button the user pressed. onAttachedToEngine registers this object as the
 * channel handler. onAttachedToActivity stores the activity that each dialog is built on.
 * onMethodCall sends "alert" and "confirm" to the matching builder, which keeps the call's Result
 * and completes it from a button listener: null for alert, true or false for confirm. Both dialogs
 * are non-cancelable, so back presses or outside touches do not close them without a reply.
 */
package tech.norrotro.native_dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class NativeDialogPlugin: FlutterPlugin, MethodCallHandler,ActivityAware {
  private lateinit var channel : MethodChannel
  /**
   * Set only by onAttachedToActivity, and replaced again on reattach after a configuration change;
   * it must be set before any dialog is built.
   */
  private lateinit var activity: Activity
  /**
   * The single positive button is the only way out of this dialog, so the pending Result is
   * completed exactly when it is tapped.
   */
  private fun showAlert(title:String,content:String,okText:String,result: Result) {
    AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(content)
            .setPositiveButton(okText,DialogInterface.OnClickListener { di, i -> onAlertConfirm(result, di, i) }
            ).setCancelable(false).show()
  }
  /**
   * Completes the alert call with null; the Dart side learns only that the dialog was
   * acknowledged.
   */
  private fun onAlertConfirm(result: Result,di:DialogInterface,i:Int){
    result.success(null)
  }
  /**
   * Positive maps to true and negative to false, so a Dart caller can branch on the boolean.
   */
  private fun showConfirm(title:String,content:String,okText:String,cancelText:String,result: Result) {
    AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(content)
            .setPositiveButton(okText, DialogInterface.OnClickListener { di, i -> onConfirmOk(result, di, i) })
            .setNegativeButton(cancelText, DialogInterface.OnClickListener { di, i -> onConfirmCancel(result, di, i) })
            .setCancelable(false)
            .show()
  }
  private fun onConfirmOk(result: Result,di:DialogInterface,i:Int){
    result.success(true)
  }
  private fun onConfirmCancel(result: Result,di:DialogInterface,i:Int){
    result.success(false)
  }
  override fun onAttachedToActivity(binding:ActivityPluginBinding){
    activity = binding.activity
  }
  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "native_dialog")
    channel.setMethodCallHandler(this)
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
  }

  /**
   * Arguments are read as Any? and turned into text with toString, so a missing key becomes the
   * literal text "null" in the dialog rather than failing; for example, an alert with no "okText"
   * shows a button labelled "null".
   */
  override fun onMethodCall(call: MethodCall, result: Result) {
    if (call.method == "alert") {
      showAlert(call.argument<Any>("title").toString(),call.argument<Any>("content").toString(),call.argument<Any>("okText").toString(),result)
    } else if(call.method == "confirm") {
      showConfirm(call.argument<Any>("title").toString(),call.argument<Any>("content").toString(),call.argument<Any>("okText").toString(),call.argument<Any>("cancelText").toString(),result)
    }else {
      // Any other method name tells Dart the method is not implemented.
      result.notImplemented()
    }
  }

  override fun onDetachedFromActivity() {

  }

  override fun onDetachedFromActivityForConfigChanges(){

  }

  /**
   * After rotation the activity instance changes, so the new one is stored for later dialogs.
   */
  override fun onReattachedToActivityForConfigChanges(binding:ActivityPluginBinding){
    onAttachedToActivity(binding)
  }

}
