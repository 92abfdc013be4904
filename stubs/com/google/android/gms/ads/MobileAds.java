// Stand-in for Google Mobile Ads' MobileAds, used because the ad SDK is an ad service that is not
// served here: initializing does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationId) {
    }
}
