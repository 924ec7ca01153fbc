/* Stand-in for the Google Mobile Ads SDK class of this name, written for this project: no ad ever fills. */
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;

/** A rewarded video that never loads; each request fails later with no fill. */
public class RewardedVideoAd
{
    private RewardedVideoAdListener listener;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener)
    {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request)
    {
        Log.i("Ads", "request rewarded " + adUnitId);
        // Error code 3: no fill.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onRewardedVideoAdFailedToLoad(3);
        });
    }

    public boolean isLoaded()
    {
        return false;
    }

    public void show()
    {
    }

    public void pause(Context context)
    {
    }

    public void resume(Context context)
    {
    }
}
