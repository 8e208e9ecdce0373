// Stand-in for GroMore's load and show error.
package com.bytedance.msdk.api

class AdError(val message: String)
