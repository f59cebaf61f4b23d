// Stand-in for the ad service (not rebuilt here): the assets of a native ad; none is ever served.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {

    // Advertiser name, or null.
    public abstract String b();

    // Body text.
    public abstract String c();

    // Call-to-action text.
    public abstract String d();

    // Headline.
    public abstract String e();

    // Icon, or null.
    public abstract Image f();

    // Media content.
    public abstract Drawable g();

    // Price, or null.
    public abstract String h();

    // Star rating, or null.
    public abstract Double j();

    // Store name, or null.
    public abstract String k();

    public abstract static class Image {
        public abstract Drawable a();
    }
}
