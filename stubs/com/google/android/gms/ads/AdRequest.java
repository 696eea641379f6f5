// Stand-in for the ad service's request: built and handed to AdView.loadAd, sent nowhere.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest
{
    public static class Builder
    {
        /**
         * Both arguments are dropped, unlike the SDK, whose builder keeps the extras for the
         * request.
         */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras)
        {
            return this;
        }

        public AdRequest build()
        {
            return new AdRequest();
        }
    }
}
