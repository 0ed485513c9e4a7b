// Stand-in for Google Mobile Ads' InterstitialAd (not served by any registry here; an ad service is
// not rebuilt). It logs each request, serves no ad and calls its listener back for none.
package com.google.android.gms.ads

import android.content.Context
import android.util.Log

class InterstitialAd(context: Context) {
    var adUnitId: String? = null
    var adListener: AdListener? = null

    fun loadAd(adRequest: AdRequest) {
        Log.i(TAG, "interstitial ad requested: $adUnitId")
    }

    fun show() {}

    companion object {
        const val TAG = "Ads"
    }
}
