package com.milelia.cutter.merge.volumebooster.audio.utils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

/**
 * Loads the app's ads.
 */
public final class AdHelper {

    private AdHelper() {
    }

    /** Loads the ad with the given request, or with a test-device request when it is null. */
    public static void loadBannerAd(NativeExpressAdView adView, AdRequest request) {
        if (request == null) {
            request = new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .build();
        }
        adView.loadAd(request);
    }
}
