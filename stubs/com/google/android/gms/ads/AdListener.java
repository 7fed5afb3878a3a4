// Stand-in for the ad SDK's listener (com.google.android.gms.ads), which is not served here;
// the stand-in loads no ad, so it never calls it.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdLoaded() {
    }
}
