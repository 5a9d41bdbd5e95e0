// Stand-in for the ad service's AdListener: only the callbacks the splash overrides.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }
}
