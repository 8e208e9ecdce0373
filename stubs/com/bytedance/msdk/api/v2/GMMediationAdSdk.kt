// Stand-in for the GroMore mediation SDK, an ad service: no network; each ad is a solid placeholder
// view tagged "ad", and a load answers later on the main looper.
package com.bytedance.msdk.api.v2

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.bytedance.msdk.api.AdError

object GMMediationAdSdk {
    internal var config: GMAdConfig? = null

    /**
     * Does nothing here, while the real SDK requests the permissions it needs.
     */
    fun requestPermissionIfNecessary(context: Context) {}

    /**
     * Only stores the config for tests to read, while the real SDK starts its ad networks here.
     */
    fun initialize(context: Context, config: GMAdConfig) {
        this.config = config
    }

    fun getSdkVersion(): String = "stand-in 1.0"
}

class GMAdConfig(val appId: String, val appName: String) {
    class Builder {
        private var appId = ""
        private var appName = ""
        fun setAppId(appId: String) = apply { this.appId = appId }
        fun setAppName(appName: String) = apply { this.appName = appName }
        /**
         * This flag and the next are ignored, while the real builder passes both on to the SDK.
         */
        fun setDebug(debug: Boolean) = this
        fun setOpenAdnTest(openAdnTest: Boolean) = this
        fun build() = GMAdConfig(appId, appName)
    }
}

/** Fails before initialize or for a blank ad unit code, else loads. */
internal fun load(adUnitId: String, onLoad: () -> Unit, onFail: (AdError) -> Unit) {
    Handler(Looper.getMainLooper()).post {
        when {
            GMMediationAdSdk.config == null -> onFail(AdError("SDK not initialized"))
            adUnitId.isBlank() -> onFail(AdError("blank ad unit code"))
            else -> onLoad()
        }
    }
}

internal fun placeholder(context: Context, color: Int, width: Int, height: Int, onClick: () -> Unit) = View(context).apply {
    setBackgroundColor(color)
    tag = "ad"
    layoutParams = ViewGroup.LayoutParams(width, height)
    setOnClickListener { onClick() }
}

/** A full-screen ad: once loaded it is ready, and it shows as a dialog on the activity, closed by back. */
open class GMFullScreenAd(private val adUnitId: String, private val color: Int) {
    private var dialog: Dialog? = null
    var isReady = false
        private set

    internal fun load(onLoad: () -> Unit, onFail: (AdError) -> Unit) = load(adUnitId, { isReady = true; onLoad() }, onFail)

    internal fun show(activity: Activity, onClick: () -> Unit, onClose: () -> Unit) {
        dialog = Dialog(activity).apply {
            setContentView(placeholder(activity, color, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, onClick))
            setOnDismissListener { onClose() }
            show()
        }
    }

    fun destroy() {
        dialog?.dismiss()
    }
}
