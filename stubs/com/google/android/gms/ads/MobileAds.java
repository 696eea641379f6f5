// Stand-in for the ad service's entry point: initialize starts no service.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds
{
    /**
     * Empty here; the SDK's initialize starts the mobile ads SDK.
     */
    public static void initialize(Context context)
    {
    }
}
