// Stand-in for Google Mobile Ads' RewardItem (not served by any registry here; an ad service is not
// rebuilt).
package com.google.android.gms.ads.reward

interface RewardItem
