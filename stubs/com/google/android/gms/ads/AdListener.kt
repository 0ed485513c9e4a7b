// Stand-in for Google Mobile Ads' AdListener (not served by any registry here; an ad service is not
// rebuilt).
package com.google.android.gms.ads

abstract class AdListener {
    open fun onAdClosed() {}
    open fun onAdLeftApplication() {}
    open fun onAdFailedToLoad(errorCode: Int) {}
    open fun onAdLoaded() {}
}
