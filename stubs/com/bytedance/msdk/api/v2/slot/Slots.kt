// Stand-in for GroMore's ad slots. Only the size matters to the stand-in's placeholders.
package com.bytedance.msdk.api.v2.slot

class GMAdSlotOption {
    fun build() = this
}

object GMAdOptionUtil {
    fun getGMAdSlotGDTOption() = GMAdSlotOption()
    fun getGMAdSlotBaiduOption() = GMAdSlotOption()
}

class GMAdSlotInterstitialFull {
    /**
     * Every option is ignored and the built slot is empty, while the real builders keep these
     * settings for the ad request.
     */
    class Builder {
        fun setGMAdSlotBaiduOption(option: GMAdSlotOption) = this
        fun setGMAdSlotGDTOption(option: GMAdSlotOption) = this
        fun setMuted(muted: Boolean) = this
        fun setVolume(volume: Float) = this
        fun build() = GMAdSlotInterstitialFull()
    }
}

class GMAdSlotRewardVideo {
    class Builder {
        fun setMuted(muted: Boolean) = this
        fun setVolume(volume: Float) = this
        fun setGMAdSlotGDTOption(option: GMAdSlotOption) = this
        fun setGMAdSlotBaiduOption(option: GMAdSlotOption) = this
        fun setRewardName(rewardName: String) = this
        fun setRewardAmount(rewardAmount: Int) = this
        fun setUserID(userId: String) = this
        fun setOrientation(orientation: Int) = this
        fun build() = GMAdSlotRewardVideo()
    }
}

open class SizeBuilder<T>(private val make: (Int, Int) -> T) {
    private var width = 0
    private var height = 0
    fun setImageAdSize(width: Int, height: Int) = apply { this.width = width; this.height = height }
    fun build() = make(width, height)
}

class GMAdSlotBanner(val width: Int, val height: Int) {
    class Builder : SizeBuilder<GMAdSlotBanner>(::GMAdSlotBanner)
}

class GMAdSlotSplash(val width: Int, val height: Int) {
    class Builder : SizeBuilder<GMAdSlotSplash>(::GMAdSlotSplash)
}

class GMAdSlotNative(val width: Int, val height: Int) {
    class Builder : SizeBuilder<GMAdSlotNative>(::GMAdSlotNative)
}
