// Stand-in for the ad service (not rebuilt here): the answer to a native ad request.
package ads;

public interface AdCallback {
    // The ad, or null when there is none to show.
    void onAdResult(Object ad);
}
