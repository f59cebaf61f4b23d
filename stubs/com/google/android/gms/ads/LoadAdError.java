// Stand-in for the ad service (not rebuilt here): the error of an ad that did not load.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
