/*
 * Keeps one shared banner ad view and moves it between layouts across screens. Callers get the
 * shared instance through getInstance, then call create with the current activity and a container.
 * create builds and loads a new AdView only when none exists or the activity has changed, and then
 * moves it into the given container. The listener writes the load flag and the visibility of
 * whichever container was passed in last, so a container stays hidden until a load succeeds.
 */
package com.velrenix.fm.AdMobs;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.velrenix.fm.R;

import java.util.HashSet;
import java.util.Set;

public class CreateAdView
{
    /**
     * The single shared instance, created lazily by either getInstance overload; its creation is
     * not synchronized.
     */
    private static CreateAdView createAdd;

    private AdView adView;
    private LinearLayout bannerAddl;
    private AdRequest adRequest;
    private boolean IsFbAdloaded = false;
    /**
     * True only from a successful load until a close, leave or failure event; create reads it to
     * choose between showing the container at once and asking for a new load.
     */
    private boolean isAddLoaded = false;
    private Activity activity;

    private CreateAdView()
    {

    }

    public static CreateAdView getInstance()
    {
        if (createAdd == null)
        {
            createAdd = new CreateAdView();
        }

        return createAdd;
    }

    /**
     * Builds a new set of nine fixed strings on every call, so a caller can change the result
     * without affecting later calls.
     */
    public static  Set<String> getTestIds()
    {
        Set<String> set = new HashSet<>();
        set.add("A5706E051EC3016F9A0005521FFC590C");
        set.add("BD1130E01AFF60C19AFB3E6FA18D770F");
        set.add("3CE2E758B585E0994382AFA847C1B6A3");
        set.add("75CB087B2D403720B25906D0AB76D39A");
        set.add("F54E8E54ED161BD0B76A19A62152AF0E");
        set.add("D4BF940E3717A9662D7135580C20E654");
        set.add("E65549D214B2DFFF468F2DF303C0F59E");
        set.add("D115C32BDC75D8B18D3906B12899FB09");
        set.add("20F006057C36E5D7EFF33C0AA01A04BD");

        return  set;
    }

    public CreateAdView(Activity act)
    {
        this.activity = act;
    }

    /**
     * If an instance already exists, the activity passed here is not stored; create sets the
     * activity on each of its calls instead.
     */
    public static CreateAdView getInstance(Activity act)
    {
        if (createAdd == null)
        {
            createAdd = new CreateAdView(act);
        }

        return createAdd;
    }

    /**
     * The AdView is built on the first call and again for each new activity, so no banner keeps an
     * earlier activity. Calls from the same activity reuse it and attach it to the given layout.
     */
    public void create(Activity act, LinearLayout linearLayout)
    {
        this.activity = act;

        if (adView == null || adView.getContext() != activity)
        {
            isAddLoaded = false;
            adView= new AdView(activity);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(activity.getResources().getString(R.string.admob_banner_ads_id));
            adRequest = new AdRequest.Builder().build();

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // Reads the field when the callback runs, so the container shown is the one
                    // from the latest create call, not the one current when the load began.
                    bannerAddl.setVisibility(View.VISIBLE);
                    isAddLoaded = true;
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdClosed()
                {
                    isAddLoaded = false;
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    bannerAddl.setVisibility(View.GONE);
                    isAddLoaded = false;
                }

                @Override
                public void onAdLeftApplication() {
                    isAddLoaded = false;
                }
            });
            adView.loadAd(adRequest);
        }

        // Empties the previous container so the AdView, which can have only one parent, is free to
        // be added again; addView throws if the view still has a parent.
        if (bannerAddl != null)
        {
            bannerAddl.removeAllViews();
        }

        bannerAddl = linearLayout;
        bannerAddl.addView(adView);

        // Example: coming back to the same activity after a successful load keeps the flag true
        // and shows the banner at once; after a failure or close it loads again and hides the
        // container until onAdLoaded runs.
        if (!isAddLoaded)
        {
            adView.loadAd(adRequest);
            bannerAddl.setVisibility(View.GONE);
        }
        else
        {
            bannerAddl.setVisibility(View.VISIBLE);
        }
    }
}
