// Stand-in for the ad service (not rebuilt here): the assets of a native ad; none is ever served.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

/**
 * Here getMediaContent gives a Drawable, not a MediaContent.
 */
public abstract class NativeAd {

    // Advertiser name, or null.
    public abstract String getAdvertiser();

    // Body text.
    public abstract String getBody();

    // Call-to-action text.
    public abstract String getCallToAction();

    // Headline.
    public abstract String getHeadline();

    // Icon, or null.
    public abstract Image getIcon();

    // Media content.
    public abstract Drawable getMediaContent();

    // Price, or null.
    public abstract String getPrice();

    // Star rating, or null.
    public abstract Double getStarRating();

    // Store name, or null.
    public abstract String getStore();

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
