/* Stand-in for the Google Mobile Ads SDK class of this name, written for this project: no ad ever fills. */
package com.google.android.gms.ads;

/** An ad request; it carries nothing. */
public class AdRequest
{
    public static final class Builder
    {
        public AdRequest build()
        {
            return new AdRequest();
        }
    }
}
