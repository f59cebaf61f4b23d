package helpers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import common.AppItem;
import lockscreen.zipper.MainActivity;
import lockscreen.zipper.R;
import lockscreen.zipper.ReviewTutorialActivity;

/**
 * The app's built-in image lists, read from the assets, and its store, share and feedback
 * actions.
 */
public class RateHelper {

    /**
     * Returns names only, in the order the asset manager lists them; an unreadable folder gives an
     * empty list.
     */
    static List<String> listAssets(String folder, Context context) {
        try {
            // Copied into an ArrayList so callers get a list they can change.
            return new ArrayList<>(Arrays.asList(context.getAssets().list(folder)));
        } catch (IOException e) {
            Log.e("RateHelper", "can't list assets " + folder);
            return new ArrayList<>();
        }
    }

    /**
     * Saved choices are indexes into these lists, so adding or renaming assets changes which item
     * an index means.
     */
    static List<String> listAssetPaths(String folder, Context context) {
        List<String> paths = new ArrayList<>();
        for (String name : listAssets(folder, context)) {
            // Full asset paths, ready for AssetManager.open or an android_asset URI.
            paths.add(folder + "/" + name);
        }
        return paths;
    }

    /**
     * File names in assets/wallpapers.
     */
    public static List<String> getWallpapers(Context context) {
        return listAssets("wallpapers", context);
    }

    /**
     * Asset paths of the zipper pulls.
     */
    public static List<String> getZippers(Context context) {
        return listAssetPaths("zippers", context);
    }

    /**
     * Asset paths of the zipper rows. Its one caller passes false; the flag changes nothing here.
     */
    public static List<String> getRows(Context context, boolean flag) {
        return listAssetPaths("rows", context);
    }

    /**
     * Opens this app's store page, then shows how to swipe up to its reviews.
     */
    public static void rateApp(Context context) {
        MainActivity.openStore(context.getPackageName(), context);
        context.startActivity(new Intent(context, ReviewTutorialActivity.class));
    }

    public static void shareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        context.startActivity(Intent.createChooser(intent, "Share"));
    }

    public static void sendFeedback(Context context) {
        // SENDTO with a bare mailto: limits the choice to email apps; no recipient is set.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        context.startActivity(intent);
    }

    /**
     * The list shown when no list was downloaded; icons are asset paths.
     */
    public static List<AppItem> getDefaultApps() {
        // Builds a fresh list on each call; the links are store package names.
        List<AppItem> apps = new ArrayList<>();
        apps.add(new AppItem("Zipper Wallpapers", "apps/app1.png", "lockscreen.zipper.wallpapers", ""));
        apps.add(new AppItem("Zipper Themes", "apps/app2.png", "lockscreen.zipper.themes", ""));
        return apps;
    }
}
