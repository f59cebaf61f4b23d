package utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtil {

    /**
     * Both are zero until init or configureWindow runs.
     */
    public static int screenWidth;
    public static int screenHeight;

    public static void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    /**
     * A full-screen overlay covers the system bars too, so it takes the real screen size that
     * SplashScreen saved; before that is saved, the display metrics.
     */
    public static void configureWindow(Context context) {
        int width = PrefsUtil.getInt("screenWidth", context);
        int height = PrefsUtil.getInt("screenHeight", context);
        // If either size is unset, both fall back to the display metrics.
        if (width > 0 && height > 0) {
            screenWidth = width;
            screenHeight = height;
        } else {
            init(context);
        }
    }
}
