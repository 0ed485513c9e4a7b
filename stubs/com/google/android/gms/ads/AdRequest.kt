// Stand-in for Google Mobile Ads' AdRequest (not served by any registry here; an ad service is not
// rebuilt).
package com.google.android.gms.ads

class AdRequest private constructor() {
    class Builder {
        fun build(): AdRequest = AdRequest()
    }
}
