// Stand-in for the ad SDK's banner size (com.google.android.gms.ads), which is not served here.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    final int width, height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    // The anchored adaptive banner size for a width in dp; the stand-in gives it a plain 50 dp height.
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, 50);
    }
}
