/*
 * Receives the result of an interstitial ad load, records it in the activity's mInterstitialAd
 * field, and shows a loaded ad right away on the activity passed in.
 */
package com.example.teste

import android.util.Log
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

/**
 * Stores the loaded interstitial ad and shows it right away.
 */
internal class MainActivityLoadADs31(
    private val mainActivity: MainActivity,
    private val activity: MainActivity
): InterstitialAdLoadCallback() {


    override fun onAdFailedToLoad(adError: LoadAdError) {
        // A failed load leaves the field null, so any earlier ad stored there is dropped.
        mainActivity.mInterstitialAd = null
    }

    override fun onAdLoaded(interstitialAd: InterstitialAd) {
        mainActivity.mInterstitialAd = interstitialAd

        if (mainActivity.mInterstitialAd != null) {
            mainActivity.mInterstitialAd?.show(activity)
        } else {
            Log.d("TAG", "The interstitial ad wasn't ready yet.")
        }
    }
}
