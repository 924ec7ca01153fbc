/* Stand-in for the Google Mobile Ads SDK class of this name, written for this project: no ad ever fills. */
package com.google.android.gms.ads;

/** Ad events; every method is empty so callers override only what they need. */
public class AdListener
{
    public void onAdLoaded()
    {
    }

    public void onAdOpened()
    {
    }

    public void onAdClosed()
    {
    }

    public void onAdFailedToLoad(int errorCode)
    {
    }

    public void onAdLeftApplication()
    {
    }
}
