/* Stand-in for the Google Mobile Ads SDK class of this name, written for this project: no ad ever fills. */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** A banner view that shows nothing; each request fails later with no fill. */
public class AdView extends View
{
    private String adUnitId;
    private AdListener listener;

    public AdView(Context context)
    {
        super(context);
    }

    public void setAdSize(AdSize size)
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
        Later.request("banner " + adUnitId, () -> {
            if (listener != null) listener.onAdFailedToLoad(Later.NO_FILL);
        });
    }
}
