/*
 * Persists ad-reward state as Kotpref-backed preferences with false and zero defaults.
 */
package com.ixredex.watermark.helper

import com.chibatching.kotpref.KotprefModel

object AppPreference : KotprefModel() {
    var IS_AD_PERIOD_COMPLETE by booleanPref(false)
    var LAST_AD_REWARD_TIME by longPref(0L)
}
