/*
 * Runs a splash screen that, after a fixed delay, makes sure the app may draw over other apps,
 * shows a full-screen interstitial ad if one has loaded, and then opens MainActivity. onCreate
 * records launch data, starts loading the ad, starts fetching a remote app list on a background
 * thread, and schedules the permission check. Every resume after the first repeats that check, so
 * returning from the overlay settings page or from the ad moves the flow on. Flags shared between
 * the lifecycle callbacks decide whether a pause finishes the activity, and keep MainActivity from
 * being started twice.
 */
package lockscreen.zipper;

import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import utils.Callback;
import utils.PrefsUtil;
import utils.ScreenUtil;
import utils.SwitchBinder;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class SplashScreen extends AppCompatActivity {

    boolean resume = false;
    /**
     * Created when the activity is constructed, so it posts to the main thread's looper; here it
     * only runs drawOnTopCheckTask.
     */
    Handler handler = new Handler();
    // after the splash delay, check the overlay permission if still in the foreground
    Runnable drawOnTopCheckTask = new Runnable() {
        @Override
        public void run() {
            Log.i("AdsLoader", "run");
            // If the activity is not in the foreground at the 5 s mark, nothing happens here; a
            // later onResume performs the check instead.
            if (resume) {
                checkDrawOnTop();
            }
        }
    };

    boolean checkedDrawOnTop = false;
    /**
     * Set by the ad load callback on failure, so showInterstitialThenNext goes straight on without
     * waiting for an ad.
     */
    boolean adFailed = false;
    /**
     * Guards openMainActivity, so the ad callbacks and repeated resumes together launch
     * MainActivity at most once.
     */
    boolean started = false;
    /**
     * False until the first onResume, which directly follows onCreate and must not run the check
     * early; every later resume runs checkDrawOnTop.
     */
    boolean firstResume = false;
    /**
     * This flag and overlayRequested each shield exactly one onPause from finishing the activity:
     * they are set before leaving for the ad or the settings page, and that onPause clears them.
     */
    boolean waitingAd = false;
    boolean overlayRequested = false;
    /**
     * Keeps the 500 ms polling in recheckOverlayPermission alive; onResume clears it, which ends
     * the loop.
     */
    boolean startCheckingOverlayPermission = false;

    private void checkDrawOnTop() {
        Log.i("AdsLoader", "checkDrawOnTop");
        if (!Settings.canDrawOverlays(this)) {
            showOpenDrawOnTopPermissionDialog();
        } else {
            this.checkedDrawOnTop = true;
            showInterstitialThenNext();
        }
    }

    /**
     * Does nothing when the permission is already granted. Otherwise polling starts before the
     * settings page opens, and overlayRequested is set so that the pause caused by leaving for
     * that page does not finish the splash.
     */
    private void requestOverlayPermission() {
        if (!Settings.canDrawOverlays(this)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));

            startCheckingOverlayPermission = true;
            // This first poll finds no permission, so it schedules the next poll 500 ms later.
            recheckOverlayPermission();
            overlayRequested = true;
            startActivityForResult(intent, 1);
        }

    }

    /**
     * A stored firstOpen of 0 marks a first run; writing "1" to it makes later launches skip this
     * block, so the defaults are written only once.
     */
    private void initDefaultPreferences() {
        int firstOpen = PrefsUtil.getInt("firstOpen", this);
        if (firstOpen == 0) {
            PrefsUtil.putString("zipperWallpaper", "1", this);
            PrefsUtil.putString("firstOpen", "1", this);
            PrefsUtil.putString("showDate", "1", this);
            PrefsUtil.putString("vibration", "1", this);
            PrefsUtil.putString("scrollToCenter", "0", this);
        }
    }

    /**
     * Reports true when canDrawOverlays throws, so only an explicit refusal counts as a missing
     * permission.
     */
    public boolean hasOverlayPermission() {
        boolean hasPerm = true;
        try {
            if (!Settings.canDrawOverlays(this)) {
                hasPerm = false;
            }
        } catch (Exception e) {
        }
        return hasPerm;
    }

    String moreAppsResult;
    /**
     * Downloads the text at the more_apps_url resource on a new thread, because network calls may
     * not run on the main thread, and stores it under the "moreApps" preference that
     * moreZippersActivity parses.
     */
    void fetchMoreApps() {
        Runnable moreAppsTask = new Runnable() {
            public void run() {

                moreAppsResult = "";

                HttpURLConnection conn = null;
                try {
                    String link = getString(R.string.more_apps_url);
                    URL url = new URL(link);
                    conn = (HttpURLConnection) url.openConnection();
                    // Only the connect step is limited to 60 s; no read timeout is set here.
                    conn.setConnectTimeout(60000);
                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(conn.getInputStream()));
                    String line;

                    while ((line = in.readLine()) != null) {

                        // Lines are joined with no separator, so a multi-line JSON reply becomes
                        // one string.
                        moreAppsResult += line;

                    }

                    in.close();
                } catch (Exception e) {
                    // On failure the result keeps whatever was read before the error, which may be
                    // the empty string.
                    Log.d("moreApps exception", e.toString());
                } finally {
                    // Also closes the reader's stream when the read fails partway.
                    if (conn != null) conn.disconnect();
                }

                Log.e("moreApps", "result " + moreAppsResult);

                // Anything without the word "apps", including an empty or failed download, clears
                // the preference, so the more-apps screen falls back to its built-in list.
                if (moreAppsResult == null || moreAppsResult.indexOf("apps") == -1) {
                    // result has no app list
                    PrefsUtil.putString("moreApps", "", getApplicationContext());
                } else {
                    // result has an app list, put it in prefs
                    PrefsUtil.putString("moreApps", moreAppsResult, getApplicationContext());
                }

            }

        };

        Thread t = new Thread(moreAppsTask);
        t.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Suppresses the transition animation into this screen.
        overridePendingTransition(0, 0);

        PrefsUtil.putString("wallpaperPreview", "-1", this);
        // Counts launches: a stored count of 4 becomes "5".
        int prevOpenes = PrefsUtil.getInt("openes1", this);
        PrefsUtil.putString("openes1", (prevOpenes + 1) + "", this);
        // Loading starts here so the ad has until the delayed check to arrive; if it has neither
        // loaded nor failed by then, showInterstitialThenNext moves on without it.
        loadInterstitial();

        setContentView(R.layout.splashscreen);

        saveScreenSize();

        ScreenUtil.init(this);

        initDefaultPreferences();

        // The permission check, and with it the way forward, starts only after 5 s.
        handler.postDelayed(drawOnTopCheckTask, 5000);

        fetchMoreApps();

    }

    @Override
    protected void onPause() {
        super.onPause();
        resume = false;
        // finish on backgrounding, unless the overlay settings page or an ad is showing
        if (!overlayRequested && !waitingAd) {
            finish();
        }

        // Both flags protect only the pause that follows their setting; the next pause finishes
        // the activity again.
        waitingAd = false;
        overlayRequested = false;

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from the settings page ends the polling loop; the check below then reads the
        // permission directly.
        startCheckingOverlayPermission = false;
        resume = true;
        if (!firstResume) {
            firstResume = true;
            Log.i("AdsLoader", "onResume firstResume");
        }
        else {
            Log.i("AdsLoader", "onResume");
            checkDrawOnTop();
        }

    }

    /**
     * getRealSize gives the full display including system bars, for example 1080 x 2340, which is
     * stored as strings in prefs and as ints in ScreenUtil.
     */
    void saveScreenSize() {
        Display d = getWindowManager().getDefaultDisplay();
        Point p = new Point();
        d.getRealSize(p);
        Log.e("screenSize3", p.x + "/" + p.y);
        PrefsUtil.putString("screenHeight", p.y + "", this);
        PrefsUtil.putString("screenWidth", p.x + "", this);
        ScreenUtil.screenWidth = p.x;
        ScreenUtil.screenHeight = p.y;

    }

    public InterstitialAd mInterstitialAd;
    /**
     * Loads asynchronously; later, one of the two callbacks sets either mInterstitialAd or
     * adFailed.
     */
    public void loadInterstitial() {
        Log.i("AdsLoader", "loadInter");
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // The mInterstitialAd reference will be null until
                // an ad is loaded.
                mInterstitialAd = interstitialAd;
                Log.i("AdsLoader", "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Log.d("AdsLoader", "onAdFailedToLoad"+loadAdError.toString());
                mInterstitialAd = null;
                adFailed = true;
            }
        });
    }

    void openMainActivity() {
        // Later calls return at once, whichever path reaches here first wins.
        if (started)
            return;
        started = true;

        Log.i("AdsLoader", "checkDrawOnTop");

        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);

        finish();
    }

    /**
     * The first callback starts the permission request and the second finishes the splash without
     * going further.
     */
    void showOpenDrawOnTopPermissionDialog() {

        SwitchBinder.showDialog(this, "Permission", "Draw on top permission is required to run this app", "Cancel", "Enable",
                new Callback() {
                    @Override
                    public void onResult(Object result) {

                        requestOverlayPermission();
                    }
                },
                new Callback() {
                    @Override
                    public void onResult(Object result) {

                        finish();
                    }
                });
    }

    void showInterstitialThenNext() {
        Log.i("AdsLoader", "checkDrawOnTop");
        // A failed load skips the ad entirely.
        if (adFailed) { openMainActivity(); return; }

        // An ad that has not loaded yet, or a paused activity, also goes straight to MainActivity
        // instead of waiting.
        if (resume && mInterstitialAd != null) {
            Log.i("AdsLoader", "showing interstitial");
            // Keeps the pause caused by the ad's own screen from finishing this activity before a
            // content callback can open MainActivity.
            waitingAd = true;
            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when fullscreen content is dismissed.
                    openMainActivity();
                    super.onAdDismissedFullScreenContent();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when fullscreen content failed to show.
                   openMainActivity();

                    super.onAdFailedToShowFullScreenContent(adError);
                }
            });
            mInterstitialAd.show(this);

        }

        else {
            Log.i("AdsLoader", "showInter passed to else nextActivity");
            openMainActivity();
        }
    }

    /**
     * Polls every 500 ms while startCheckingOverlayPermission is set; once the permission appears,
     * it relaunches SplashScreen with CLEAR_TOP to bring the app back from the settings page.
     */
    void recheckOverlayPermission() {
        if (hasOverlayPermission() && startCheckingOverlayPermission) {
            // overlay permission is obtained
            // restart activity

            Log.e("tag7", "startCheckingOverlayPermission truuuuuue");
            startCheckingOverlayPermission = false;

            Intent i = new Intent(this, SplashScreen.class);
            i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(i,1);

        } else if (startCheckingOverlayPermission){
            Log.e("tag7", "startCheckingOverlayPermission false");
            // permission not obtained, recheck after half a second
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.e("tag7", "startCheckingOverlayPermission call");
                    recheckOverlayPermission();
                }
            }, 500);
        }
    }

    // back is disabled on the splash screen
    @Override
    public void onBackPressed() {

    }
}
