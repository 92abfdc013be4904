// Stand-in for Google Mobile Ads' AdSize, used because the ad SDK is an ad service that is not
// served here: only the banner size the callers ask for.
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
