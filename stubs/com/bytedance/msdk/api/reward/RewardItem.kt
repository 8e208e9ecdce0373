// Stand-in for GroMore's verified reward.
package com.bytedance.msdk.api.reward

class RewardItem
