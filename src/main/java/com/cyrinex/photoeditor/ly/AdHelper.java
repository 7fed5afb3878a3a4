package com.cyrinex.photoeditor.ly;

import android.content.Context;

/**
 * The app's own code in front of the ad service. The ad service here is a stand-in that serves
 * no full-screen ad, so showAd goes straight on to onAdDismissed.
 */
public class AdHelper {
    // Google's sample banner unit.
    public static String adUnitId = "ca-app-pub-3940256099942544/6300978111";
    private static AdHelper instance;

    public static AdHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AdHelper();
        }
        return instance;
    }

    public void showAd(AdDismissListener listener) {
        listener.onAdDismissed();
    }

    public interface AdDismissListener {
        void onAdDismissed();
    }
}
