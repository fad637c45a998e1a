// Stands in for the ad configuration library: banner ads are always enabled.
package com.banana.lib;

import android.content.Context;

public final class AppSelfLib {
    private AppSelfLib() {
    }

    public static boolean isEnableBannerAds(Context context, String key, String date, boolean flag) {
        return true;
    }
}
