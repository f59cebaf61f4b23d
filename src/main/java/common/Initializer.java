package common;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * The start-up step the first splash screen waits for. It reports once, on the main thread,
 * after the screen that started it has finished creating.
 */
public class Initializer {

    public void start(final Activity activity, final OnDone onDone) {
        // Posting defers the report until the current main-thread work, such as the caller's
        // onCreate, has returned.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onDone.onResult(activity);
            }
        });
    }
}
