/* Stand-in for the Google Mobile Ads SDK class of this name, written for this project: no ad ever fills. */
package com.google.android.gms.ads;

/** Banner sizes; only the one the app uses. */
public final class AdSize
{
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize()
    {
    }
}
