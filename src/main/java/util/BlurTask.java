package util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import d.BitmapUtils;

/**
 * Scales and blurs a bitmap off the main thread, then hands the result (null on failure) to the
 * callback on the main thread. Constructing it starts the work.
 */
public class BlurTask {

    public BlurTask(final Bitmap bitmap, final float scale, final int radius, final BlurCallback callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap blurred = null;
                try {
                    // Scaling first cuts the blur's work, which grows with the pixel count.
                    blurred = BitmapUtils.blur(BitmapUtils.scale(bitmap, scale, true), radius, true);
                } catch (Exception e) {
                    Log.e("BlurTask", "blur failed " + e);
                }
                final Bitmap result = blurred;
                // Posted even on failure, so the callback always hears back exactly once.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onBlurResult(result);
                    }
                });
            }
        }).start();
    }
}
