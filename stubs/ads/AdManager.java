// Stand-in for the ad service (not rebuilt here): serves no ads.
package ads;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

public class AdManager {

    private static final String TAG = "AdManager";
    // Marks the pending native ad answers, so release can drop them.
    private static final Object NATIVE_TOKEN = new Object();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void init() {
        Log.i(TAG, "init: stand-in ad service, no ads will be served");
    }

    public static void release() {
        handler.removeCallbacksAndMessages(NATIVE_TOKEN);
    }

    // Answers null on the main thread: there is never an ad to serve.
    public static void requestNativeAd(final AdCallback callback) {
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                callback.onAdResult(null);
            }
        }, NATIVE_TOKEN, SystemClock.uptimeMillis());
    }
}
