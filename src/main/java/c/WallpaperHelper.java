package c;

import android.content.Context;

import lockscreen.zipper.LockScreenService;

public class WallpaperHelper {

    /**
     * Shows the lock screen at once so the chosen zipper wallpaper is seen; the service reads the
     * wallpaper pref when it lays out the zipper.
     */
    public static void refresh(Context context) {
        // The choice must be saved before this call for the service to show it.
        LockScreenService.startLockScreen(context, true);
    }
}
