/* Stand-in for the Google Mobile Ads SDK class of this name, written for this project: no ad ever fills. */
package com.google.android.gms.ads.reward;

/** A reward; none is ever given. */
public interface RewardItem
{
}
