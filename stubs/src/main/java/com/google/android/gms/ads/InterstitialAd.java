/* Stand-in for the Google Mobile Ads SDK class of this name, written for this project: no ad ever fills. */
package com.google.android.gms.ads;

import android.content.Context;

/** A full-screen ad that never loads; each request fails later with no fill. */
public class InterstitialAd
{
    private String adUnitId;
    private AdListener listener;

    public InterstitialAd(Context context)
    {
    }

    public void setAdUnitId(String adUnitId)
    {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener)
    {
        this.listener = listener;
    }

    public void loadAd(AdRequest request)
    {
        Later.request("interstitial " + adUnitId, () -> {
            if (listener != null) listener.onAdFailedToLoad(Later.NO_FILL);
        });
    }

    public boolean isLoaded()
    {
        return false;
    }

    public void show()
    {
    }
}
