/* Part of the Google Mobile Ads stand-in written for this project (not an SDK class): shared "no fill" posting. */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/** Logs an ad request and runs its "no fill" answer later on the main thread, never at once. */
final class Later
{
    /** Error code 3: the request was fine but no ad filled. */
    static final int NO_FILL = 3;

    private Later()
    {
    }

    static void request(String what, Runnable failure)
    {
        Log.i("Ads", "request " + what);
        new Handler(Looper.getMainLooper()).post(failure);
    }
}
