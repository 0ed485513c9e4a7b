// Stand-in for Google Mobile Ads' RewardedVideoAd (not served by any registry here; an ad service
// is not rebuilt). It keeps the listener it is given and logs each request, but serves no ad, calls
// the listener back for none and so grants no reward.
package com.google.android.gms.ads.reward

import android.content.Context
import android.util.Log
import com.google.android.gms.ads.AdRequest

class RewardedVideoAd {
    var listener: RewardedVideoAdListener? = null
        private set

    fun setRewardedVideoAdListener(listener: RewardedVideoAdListener) {
        this.listener = listener
    }

    fun loadAd(adUnitId: String, adRequest: AdRequest) {
        Log.i(TAG, "rewarded video ad requested: $adUnitId")
    }

    fun pause(context: Context) {}

    fun resume(context: Context) {}

    fun destroy(context: Context) {}

    companion object {
        const val TAG = "Ads"
    }
}
